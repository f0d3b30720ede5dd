/*
 * Runs the password-change screen: a click checks connectivity, validates the three fields,
 * applies the password rule and the match check, then sends a GantiPassRequest through
 * HttpAsyncTask with a progress dialog shown. The server's reply comes back through the
 * ResponseListener callbacks, and this activity is passed as that listener. On success the new
 * password is written to the stored Preferences before responseHandler reports the outcome. The
 * trimmed new-password values are held in fields so the click handler and responseReceived share
 * them.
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

import com.dorrimex.delima.data.GantiPassRequest;
import com.dorrimex.delima.data.GantiPassRespon;
import com.dorrimex.delima.io.AlertDialogManager;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.properties.AppUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GantiPassActivity extends AbstractFormActivity implements ResponseListener{
    
    public static final String TAG = "Demo";
    EditText passBaru;
    EditText passBaru2;
    EditText passLama;
    /**
     * Trimmed copies of the two new-password fields, set on each click and read again in
     * responseReceived when the success path stores the password.
     */
    String passbaru1;
    String passbaru2;
    Button btnChangePass;
    ProgressDialog loadingdialog;
    
    /**
     * Rechecked on every click, so a change in connectivity after the screen opened is taken into
     * account.
     */
    Boolean isInternetPresent;
    
    AlertDialogManager alert = new AlertDialogManager();
    
    public void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature has to be requested before content is set, which is why it comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        
        setContentView(R.layout.change_pass);
        
        DatabaseHelper db = new DatabaseHelper(this);
        
        // Read once when the screen is created; the click listener captures this object to fill in
        // the phone number and uname.
        Preferences data = db.getPreferences();
        
        db.close();
        
        passBaru = (EditText)findViewById(R.id.txtPassBaru);
        passBaru2 = (EditText)findViewById(R.id.txtPassBaru2);
        passLama = (EditText)findViewById(R.id.txtPassLama);
        
        btnChangePass = (Button)findViewById(R.id.btnChangePass);
        
        ConnectionDetector cd = new ConnectionDetector(this);
        btnChangePass.setOnClickListener(new OnClickListener(){

            
            public void onClick(View view) {
                
                isInternetPresent = cd.isConnectingToInternet();
                
                try{
                    // Trimming here means " abc " and "abc" count as equal in the match check
                    // below.
                    passbaru1 = passBaru.getText().toString().trim();
                    passbaru2 = passBaru2.getText().toString().trim();
                }catch(Exception ex){
                    Logger.getLogger(GantiPassActivity.class.getName()).log(Level.SEVERE, null, ex);
                }
                if(isInternetPresent){
                    // Checks run in this order: non-empty fields, then the password rule, then the
                    // match, and each failure stops with its own message.
                    if(validate()){
                        // The rule check gets the raw, untrimmed text, while the equality check
                        // below uses the trimmed copies.
                        if(!AppUtils.passWordAllowed(passBaru.getText().toString())){
                            alert.showAlertDialog(GantiPassActivity.this, "Info",
                                        "Kata Sandi Baru harus menyertakan karakter spesial, angka, huruf besar dan huruf kecil dengan panjang minimal 8 karakter\n\nContoh: Password@123", false);
                        }else{
                            if(passbaru1.equals(passbaru2)){
                            GantiPassRequest request = new GantiPassRequest();

                            request.setPinbaru(passbaru1);
                            request.setPinbaru2(passbaru2);
                            try{
                                // If reading the old password throws, the error is logged and the
                                // request is still sent without it.
                                request.setPinlama(passLama.getText().toString().trim());
                            }catch(Exception ex){
                                Logger.getLogger(GantiPassActivity.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            request.setPhone(data.getPhoneNumber());


                            request.setUname(data.getUname());
                            request.setUrl("https://www.paygate.example/mcjqmjson/changepass.php");

                            // The request runs off the caller's thread, and the result arrives
                            // later in responseReceived or responseError.
                            new HttpAsyncTask(GantiPassActivity.this).execute(request);

                            // responseReceived and responseError both dismiss this dialog, so it
                            // must be assigned on every path that starts a request.
                            loadingdialog = ProgressDialog.show(GantiPassActivity.this, "", "Mengirim...", true);
                            }else{
                                Toast.makeText(getBaseContext(),
                                    "Konfirmasi password baru Anda salah", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }else{
                    // The dialog is shown only when the per-click check finds no connection; its
                    // OK button just closes it.
                    AlertDialog alertDialog = new AlertDialog.Builder(GantiPassActivity.this).create();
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
        
        findViewById(R.id.imgBack).setOnClickListener(new OnClickListener(){

            public void onClick(View v) {
                finish(); //Backs to previous Activity
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

            }
        
        });
    
    }
    
    
     @Override
    public void onBackPressed(){
        finish(); //Backs to previous Activity
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

    }
    
    /**
     * Returns false at the first empty field, checked in the order new, confirmation, old, after
     * showing that field's toast. Text that is only spaces counts as empty.
     */
    private boolean validate(){
        if(passBaru.getText().toString().trim().isEmpty()){
            Toast.makeText(getBaseContext(),
                "Password baru tidak boleh kosong", Toast.LENGTH_LONG).show();
            return false;
        }else{
            if(passBaru2.getText().toString().trim().isEmpty()){
                Toast.makeText(getBaseContext(),
                    "Password baru tidak boleh kosong", Toast.LENGTH_LONG).show(); 
                return false;  
            }else{
                if(passLama.getText().toString().trim().isEmpty()){
                    Toast.makeText(getBaseContext(),
                    "Password lama tidak boleh kosong", Toast.LENGTH_LONG).show();    
                    return false;
                }else{
                    return true;
                }

            }
        
        }
    
    }

    
    public void responseReceived(JSONObject rspn) {
        loadingdialog.dismiss();
        GantiPassRespon respon = new GantiPassRespon();
        try{
            // A mapping failure is logged but does not stop the method, so the code check below
            // runs on whatever respon holds.
            respon.mapFields(rspn);
        }catch (JSONException ex){
            Logger.getLogger(GantiPassActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        String waktuEksekusi = HttpAsyncTask.selisihWaktu;
        System.out.println("Waktu eksekusi dalam hitungan detik : " + HttpAsyncTask.selisihWaktu);
        
        // Always empty here, so responseHandler receives "{}" as the form data.
        JSONObject formData = new JSONObject();
        
        
        DatabaseHelper db = new DatabaseHelper(this);
        
        Preferences data = db.getPreferences();
        
        
        // Both "00" and "0" count as success. The single | evaluates both equals calls.
        if(respon.getResponCode().equals("00")|respon.getResponCode().equals("0")){
            // Stores passbaru2. On this path it equals passbaru1, because the request was only
            // sent after they matched.
            data.setPassword(passbaru2);
            
            db.updatePreferences(data);
            responseHandler("00","Sukses Ganti Password, Silahkan Gunakan Password Baru Untuk Transaksi",                "Ganti Password",GantiPassActivity.class.getName(),waktuEksekusi,formData.toString());
            
        }else{
            responseHandler(respon.getResponCode(),"Gagal Ganti Password!!!","Ganti Password", GantiPassActivity.class.getName(),waktuEksekusi,formData.toString());
     
        }
        
        db.close();
    }

    
    /**
     * Network failure: closes the progress dialog and shows a connection-error toast, leaving the
     * fields unchanged.
     */
    public void responseError(int errorCode) {
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(),
        "Koneksi error", Toast.LENGTH_LONG).show();
    }

    

    
   
   
}
