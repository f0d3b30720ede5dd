/*
 * Sends an account activation form: username, temporary and new password, and temporary and new
 * PIN. The fields can be prefilled from a "formData" JSON extra. The button posts them as an
 * activation request if a connection was found when the screen opened. responseReceived branches
 * on the code: "00" deletes the local database and opens VerificationActivity with the returned
 * SMS key and phone, "1" shows a failure dialog, and "99" shows a message whose OK opens
 * LoginActivityBisnis. The database named "delimaeMoney" is also deleted each time this screen is
 * created.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrimex.delima.data.AktivasiRequest;
import com.dorrimex.delima.data.AktivasiResponse;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.ResponseListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AktivasiActivity extends Activity implements ResponseListener {

    public static final String TAG = "Demo";
    /**
     * Checked once in onCreate; every later tap uses that result even if the network has changed
     * since.
     */
    Boolean isInternetPresent = false;

   
    ProgressDialog loadingdialog;

    EditText username;
    EditText passSementara;
    EditText passBaru;
    EditText pinSementara;
    EditText pinBaru;
    
    
    
  
    Button btnAktivasi;

  
    @Override
    public void onCreate(Bundle savedInstanceState)
    {   	    	
  	  requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  	  overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);	   
  	 // The database named "delimaeMoney" is deleted each time this screen is created, so
  	 // activation starts without it.
  	 DatabaseHelper db = new DatabaseHelper(this);
      deleteDatabase("delimaeMoney");
      db.close();
     
      
	   setContentView(R.layout.aktivasi_form);

	   username = (EditText)findViewById(R.id.txtUsername);
	   passSementara = (EditText)findViewById(R.id.txtPassSementara);
	   passBaru = (EditText)findViewById(R.id.txtPassBaru);
	   pinSementara = (EditText)findViewById(R.id.txtPinSementara);
	   pinBaru = (EditText)findViewById(R.id.txtPinBaru);

	   btnAktivasi = (Button)findViewById(R.id.btnAktivasi);
	   // Only the four password and PIN fields are refilled; the username is left for the user to
	   // type.
	   String formData = getIntent().getStringExtra("formData");
 	  if (formData != null) {
  	  JSONObject form;
		try {
			form = new JSONObject(formData);
			
			// Text is appended to the fields rather than replacing them. A missing key throws at
			// that point, so fields before it are filled and fields after it stay empty.
			passSementara.append(form.getString("passSementara"));
			passBaru.append(form.getString("passBaru"));
			pinSementara.append(form.getString("pinSementara"));
			pinBaru.append(form.getString("pinBaru"));
		
		} catch (JSONException e) {
			System.out.println("Tidak ada dari history");
		}
 	  }
 	  
	    ConnectionDetector cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        

    	   
    	   btnAktivasi.setOnClickListener(new View.OnClickListener() {			
  			@Override
  			public void onClick(View v) {
  				
  			

  	            // Without a connection at startup, only an info dialog is shown and no request is
  	            // sent.
  	            if (isInternetPresent) {
  				
  	            	

  	            	// validate fails if any of the five fields is empty after trimming.
  	            	if (!validate()) {
						Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG)
							.show();
					}else {
						AktivasiRequest request = new AktivasiRequest();
			 
						request.setUsername(username.getText().toString());
						// An exception from a setter is logged at SEVERE and the request is still
						// built and sent.
						try {
							// Only the temporary password is trimmed; the username, new password
							// and both PINs are sent as typed.
							request.setPassSementara(passSementara.getText().toString().trim());
						} catch (Exception ex) {
							Logger.getLogger(AktivasiActivity.class.getName()).log(
									Level.SEVERE, null, ex);
						}
						try {
							request.setPassBaru(passBaru.getText().toString());
						} catch (Exception ex) {
							Logger.getLogger(AktivasiActivity.class.getName()).log(
									Level.SEVERE, null, ex);
						}
						request.setPinSementara(pinSementara.getText().toString());
						request.setPinBaru(pinBaru.getText().toString());
						
						request.setUrl("https://www.wallet-service.example/jsonapi/activatefc.php");

						HttpAsyncTask task = new HttpAsyncTask(AktivasiActivity.this);
						task.execute(request);
						// The progress dialog opened here is closed in responseReceived or
						// responseError.
						loadingdialog = ProgressDialog.show(AktivasiActivity.this, "", "Mengirim...", true); 
					}
					
	            	
	            	
	            	
	            	
	                
	 
		        } else {
  	           
  	           final AlertDialog alertDialog = new AlertDialog.Builder(AktivasiActivity.this).create();
	            alertDialog.setTitle("Info");
	            alertDialog.setMessage("Tidak Ada Koneksi Internet");
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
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
	public void onBackPressed() {
		// Back finishes the screen with the same slide animation pair used when it opened.
		finish();
		
		overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
	}
	
	private boolean validate() {
		// Returns false at the first blank field; the check order does not change the result.
		if(passSementara.getText().toString().trim().isEmpty())
            return false;
		if(passBaru.getText().toString().trim().isEmpty())
			return false;
		if(pinSementara.getText().toString().trim().isEmpty())
            return false;
        if(username.getText().toString().trim().isEmpty())
            return false;
        if(pinBaru.getText().toString().trim().isEmpty())
            return false;
        return true;
    }
	
	@Override
	public void responseReceived(JSONObject msg){
		loadingdialog.dismiss();
		
		AktivasiResponse response = new AktivasiResponse();
		try {
			response.mapFields(msg);
		} catch (JSONException ex) {
			Logger.getLogger(AktivasiActivity.class.getName()).log(
					Level.SEVERE, null, ex);
		}
		
		// Copies the static HttpAsyncTask.selisihWaktu value and prints it to standard output.
		String selisihTrx = HttpAsyncTask.selisihWaktu;
	       
	       System.out.println("Waktu eksekusi dalam hitungan detik : "+HttpAsyncTask.selisihWaktu);
	       
		// Codes other than "00", "1" and "99" show nothing once the progress dialog has closed.
		if (response.getResponCode().equals("00")){
			// On success the local database is deleted again before verification starts.
			DatabaseHelper db = new DatabaseHelper(this);
			deleteDatabase("delimaeMoney");
			db.close();
			
			Intent toVerify;
			// VerificationActivity receives the SMS key and phone under the "keySms" and "phone"
			// extras.
			toVerify = new Intent(getApplicationContext(),VerificationActivity.class);
			toVerify.putExtra("keySms", response.getKeySms());
			toVerify.putExtra("phone",response.getPhone());
			finish();				
			
			startActivityForResult(toVerify, 7);
			
		}else if (response.getResponCode().equals("1")){
			 final AlertDialog alertDialog = new AlertDialog.Builder(AktivasiActivity.this).create();
	            alertDialog.setTitle("Info");
	            alertDialog.setMessage("Aktivasi gagal");
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                alertDialog.dismiss();
	                }
	            }); 
		        alertDialog.show(); 
		}else if (response.getResponCode().equals("99")){
			  
			 
			 // For "99", this screen stays open behind LoginActivityBisnis, which opens when the
			 // user taps OK.
			 final AlertDialog alertDialog = new AlertDialog.Builder(AktivasiActivity.this).create();
	            alertDialog.setTitle("Info");
	            alertDialog.setMessage("Password berhasil di update, Silahkan login untuk ganti pin pada menu Ganti PIN agar dapat bertransaksi");
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                alertDialog.dismiss();
	        
	                Intent toLogin;
					toLogin = new Intent(getApplicationContext(),LoginActivityBisnis.class);
					startActivityForResult(toLogin, 7);   
	                }
	            }); 
		        alertDialog.show(); 
			
		}
		
			
		
	}

	@Override
	public void responseError(int errorCode) {
		// On a network error, a toast is shown and the form keeps its input, so the user can tap
		// the button again.
		loadingdialog.dismiss();
		Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();

	}


}
