/*
 * Runs the PIN-change screen. At creation it logs every stored history and favorite row, then
 * optionally pre-fills the three PIN fields from a JSON "formData" extra. A click validates the
 * fields and compares the two new PINs, then sends a GantiPinRequest through HttpAsyncTask. On a
 * "00" reply the new PIN is saved to Preferences, and responseHandler reports either a fixed
 * success text or the server's msg.
 */
package com.dorrimex.delima;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrimex.delima.data.GantiPinRequest;
import com.dorrimex.delima.data.GantiPinRespon;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Favorites;
import com.dorrimex.delima.io.History;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GantiPinActivity extends AbstractFormActivity implements ResponseListener{
    
    public static final String TAG = "Demo";
    EditText pinBaru;
    EditText pinBaru2;
    EditText pinLama;
    Button btnChangePin;
    ProgressDialog loadingdialog;
    
    /**
     * Set once in onCreate, not on each click, so every click uses the connectivity found when the
     * screen was created.
     */
    Boolean isInternetPresent;
    
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        
        
        DatabaseHelper db = new DatabaseHelper(this);
        
        // Captured by the click listener to supply the phone number, and read before the debug
        // dump below.
        Preferences data = db.getPreferences();
        
         Log.d("Reading: ", "Reading all contacts..");
                // Both tables are read only to write one debug line per row; nothing on the screen
                // uses them.
                List<History> history = db.getAllHistory();
                List<Favorites> favorites = db.getAllFavorite();
                
         for (History hs : history) {
            String log = "Id: "+hs.getPageId()+" ,Jenis: " + hs.getPageLabel() + 
                    " ,Tanggal: " +
                    hs.getTanggalTransaksi() + " ,Status: " + 
                    hs.getStatus()+" ,Message: "+hs.getMessage()+
                    " ,Nama Class: "+hs.getClassName()+" ,Waktu Eksekusi: "+hs.getSelisihTrx();
                    
            Log.d("TABEL HISTORY: ", log);
        	}
                for (Favorites fs : favorites) {
                    String log = "Id: "+fs.getPageId()+" ,Jenis: " + fs.getPageLabel() + 
                    " ,Nama Class: "+fs.getClassName();
                    
                    Log.d("TABEL FAVORITE: ", log);


                }
        db.close();
                
                
        
        setContentView(R.layout.change_pin);
        
        pinBaru = (EditText)findViewById(R.id.txtPinBaru);
        pinBaru2 = (EditText)findViewById(R.id.txtPinBaru2);
        pinLama = (EditText)findViewById(R.id.txtPinLama);
        
        btnChangePin = (Button)findViewById(R.id.btnChangePin);
        
        //ini untuk mengisi form dari data history
        Intent intent = this.getIntent();
        // Set when the screen is opened from a stored history entry. The JSON is expected to carry
        // the keys pinbaru, pinbaru2 and pinlama.
        String formData = intent.getStringExtra("formData");
        
        if(formData!=null){
            try {
                JSONObject formObj = new JSONObject(formData);
                
                
                 // append adds to any existing text. The fields fill in order, so if "pinlama" is
                 // missing the JSONException fires after the two new-PIN fields are already
                 // filled, leaving the old-PIN field empty.
                 pinBaru.append(formObj.getString("pinbaru"));
                 pinBaru2.append(formObj.getString("pinbaru2"));
                 pinLama.append(formObj.getString("pinlama"));
                 
                 
            } catch (JSONException ex) {
                 // Any parse or missing-key failure only prints this line, and the form stays as
                 // far as it got.
                 System.out.println("Tidak ada dari history");
            }
            
        }
                
        ConnectionDetector cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        
        btnChangePin.setOnClickListener(new OnClickListener(){

            public void onClick(View view) {
                
                                    
                // Compared untrimmed, so "1234" and "1234 " differ, though validate trims when
                // testing for emptiness.
                String pin1 = pinBaru.getText().toString();
                String pin2 = pinBaru2.getText().toString();
                
                if(isInternetPresent){
                    // Order of checks: connectivity, then non-empty fields (one shared toast),
                    // then new-PIN match, and only then a request.
                    if(validate()){
                        if(pin1.equals(pin2)){
                            GantiPinRequest request = new GantiPinRequest();

                            request.setPinbaru(pinBaru.getText().toString());
                            request.setPinbaru2(pinBaru2.getText().toString());
                            request.setPinlama(pinLama.getText().toString());
                            request.setPhone(data.getPhoneNumber());
                            // The request goes through the same task type as the other forms, so
                            // the reply comes back through responseReceived or responseError on
                            // this activity.
                            request.setUrl("https://www.paygate.example/mcjqmjson/changepin.php");

                            new HttpAsyncTask(GantiPinActivity.this).execute(request);

                            // Must be set before a reply can arrive, since both callbacks dismiss
                            // it.
                            loadingdialog = ProgressDialog.show(GantiPinActivity.this, "", "Mengirim...", true);
                            
                            }else{
                                Toast.makeText(getBaseContext(),
                                    "Konfirmasi pin baru Anda salah", Toast.LENGTH_LONG).show();
                            }
                    }else{
                        Toast.makeText(getBaseContext(),
                            "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                    }
                    
                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(GantiPinActivity.this).create();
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
        db.close();
    }
    
    
     @Override
    public void onBackPressed(){
        finish(); //Backs to previous Activity
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

    }
    
    /**
     * Unlike the password screen, this reports nothing itself; the caller shows a single "Tidak
     * Boleh Kosong" toast for any empty field.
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

    
    public void responseReceived(JSONObject rspn) {
        loadingdialog.dismiss();
        GantiPinRespon respon = new GantiPinRespon();
        try{
            // A mapping failure is only logged, and the code check below still runs on whatever
            // respon holds.
            respon.mapFields(rspn);
        }catch (JSONException ex){
            Logger.getLogger(GantiPinActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        String waktuEksekusi = HttpAsyncTask.selisihWaktu;
        System.out.println("Waktu eksekusi dalam hitungan detik : " + HttpAsyncTask.selisihWaktu);
        
        
        DatabaseHelper db = new DatabaseHelper(this);
        
        Preferences data = db.getPreferences();
        
        // Only the exact code "00" counts as success here.
        if(respon.getResponCode().equals("00")){
            // Saves the confirmation field's text, which matched the first field when the request
            // was sent.
            data.setPinSimpan(pinBaru2.getText().toString());
            db.updatePreferences(data);
            db.close();
        }
        
        // An empty object, so the form data passed on is "{}".
        JSONObject formData = new JSONObject();
        
        
        // On "00" the message is fixed; for any other code, the server's "msg" field is passed
        // along with that code.
        responseHandler(respon.getResponCode(),respon.getResponCode().equals("00")?"Sukses Ganti PIN, Silahkan Gunakan PIN Baru Untuk Transaksi":rspn.optString("msg"),    "Ganti PIN",GantiPinActivity.class.getName(),waktuEksekusi,formData.toString());
        
        
    }

    
    /**
     * Connection failure: closes the dialog and shows a toast, with nothing saved.
     */
    public void responseError(int errorCode) {
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(),
        "Koneksi error", Toast.LENGTH_LONG).show();
    }

    

    
   
   
}
