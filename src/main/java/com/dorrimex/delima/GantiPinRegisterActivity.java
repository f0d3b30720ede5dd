/*
 * Runs the PIN change that follows registration, using the change_pin layout with the old-PIN
 * field pre-filled from the "oldpin" intent extra. A click checks connectivity and non-empty
 * fields, then sends a GantiPinRegisterRequest with idx "2" through HttpAsyncTask. A "00" reply
 * saves the new PIN into Preferences. No message is shown for either outcome, and responseHandler
 * is not called.
 */
package com.dorrimex.delima;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrimex.delima.data.GantiPinRegisterRequest;
import com.dorrimex.delima.data.GantiPinRespon;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GantiPinRegisterActivity extends AbstractFormActivity implements ResponseListener{
    
    /**
     * Intent extra key whose value fills the old-PIN field.
     */
    private static final String OLD_PIN = "oldpin";
    EditText pinBaru;
    EditText pinBaru2;
    EditText pinLama;
    Button btnChangePin;
    ProgressDialog loadingdialog;
    
    Boolean isInternetPresent;
    
    String oldPin;
    
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        
        setContentView(R.layout.change_pin);
        
        pinBaru = (EditText)findViewById(R.id.txtPinBaru);
        pinBaru2 = (EditText)findViewById(R.id.txtPinBaru2);
        pinLama = (EditText)findViewById(R.id.txtPinLama);
        
        btnChangePin = (Button)findViewById(R.id.btnChangePin);
        
        // If the extra is absent this is null, and the old-PIN field is then left empty for the
        // user to type.
        oldPin = this.getIntent().getStringExtra(OLD_PIN);
        
        pinLama.setText(oldPin);
        
        
        ConnectionDetector cd = new ConnectionDetector(this);
        // Connectivity is read once here, so clicks reflect the state when the screen opened.
        isInternetPresent = cd.isConnectingToInternet();
        
        DatabaseHelper db = new DatabaseHelper(this);
        
        // Read once and captured by the click listener for the phone number.
        Preferences data =  db.getPreferences();
        
        db.close();
        System.out.println("Nomor setelah registrasi "+data.getPhoneNumber());
                
        
        btnChangePin.setOnClickListener(new OnClickListener(){

            
            public void onClick(View view) {
                
                if(isInternetPresent){
                    // Only emptiness is checked. Both new-PIN fields go to the server as entered,
                    // with no local comparison between them.
                    if(validate()){
                        GantiPinRegisterRequest request = new GantiPinRegisterRequest();

                        request.setPinbaru(pinBaru.getText().toString());
                        request.setPinbaru2(pinBaru2.getText().toString());
                        request.setPinlama(pinLama.getText().toString());
                        request.setPhone(data.getPhoneNumber());
                        // Sent as the request's idx value. The plain PIN screen does not set this
                        // field.
                        request.setIdx("2");
                        request.setUrl("https://www.paygate.example/mcjqmjson/changepin.php");

                        new HttpAsyncTask(GantiPinRegisterActivity.this).execute(request);

                        // Both callbacks dismiss this dialog, so it is created on every path that
                        // sends a request.
                        loadingdialog = ProgressDialog.show(GantiPinRegisterActivity.this, "", "Mengirim...", true);
                    }else{
                        Toast.makeText(getBaseContext(),
                            "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                    }
                    
                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(GantiPinRegisterActivity.this).create();
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage("Tidak Ada Koneksi Internet");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener(){

                        
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
                
        });
    }
    
    
     @Override
    public void onBackPressed(){
        finish(); //Backs to previous Activity
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

    }
    
    /**
     * Returns false if any of the three fields is empty or only spaces. The caller shows one
     * shared toast.
     */
    private boolean validate(){
        if(pinBaru.getText().toString().trim().isEmpty()){
            return false;
        }else{
            if(pinBaru2.getText().toString().trim().isEmpty()){
                return false;  
            }else{
                if(pinLama.getText().toString().trim().isEmpty()){
                    return false;
                }else{
                    return true;
                }

            }
        
        }
    
    }

    
    /**
     * Handles the reply without showing any message: it maps the fields, prints the timing value,
     * and on "00" saves the new PIN.
     */
    public void responseReceived(final JSONObject rspn) {
        
        loadingdialog.dismiss();
            
            GantiPinRespon respon = new GantiPinRespon();
            try{
                respon.mapFields(rspn);
            }catch (JSONException ex){
                Logger.getLogger(GantiPinActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            System.out.println("Waktu eksekusi dalam hitungan detik : " + HttpAsyncTask.selisihWaktu);
            
            
            DatabaseHelper db = new DatabaseHelper(this);
        
            Preferences data = db.getPreferences();
            
            // On any other code nothing is stored and the screen stays open with its fields as
            // they were.
            if(respon.getResponCode().equals("00")){
                data.setPinSimpan(pinBaru2.getText().toString());
                db.updatePreferences(data);
            }
            db.close();
            
    }

    
    /**
     * Connection failure: closes the dialog and shows a toast.
     */
    public void responseError(int errorCode) {
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(),
        "Koneksi error", Toast.LENGTH_LONG).show();
    }

    

    
   
   
}
