/*
 * Shows the personal login form, fills in the phone field from stored preferences, and passes the
 * typed number and PIN to SplashScreenLogin, which carries on the login. onCreate reads the stored
 * Preferences once and deletes the "delimaeMoney" database when any required field is null. It
 * also checks connectivity once, and the login button relies on that stored answer.
 * SplashScreenLogin is started for a result, and a returned RESULT_EXIT closes this screen as
 * well.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoginActivityPersonal extends Activity {

	Button btnLogin;
	Button btnRegister;
	Boolean isInternetPresent;

	EditText txtPhoneNum;
	EditText txtPin;
	
	ProgressDialog loadingdialog;
	
	String nope;
	String pin;
	String formattedDate;
	public static final String URL_KLIKMC = "https://cash-service.example/jsonapi/";
	// Exit code
	public static final int RESULT_NONE = 0x0;
	/**
	 * Result code that onActivityResult treats as "close this screen too"; any other code leaves
	 * the login form open.
	 */
	public static final int RESULT_EXIT = 0x7;
	
	
	String versionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        // Must come before setContentView, because Android refuses window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.login_form);
        
        btnLogin = (Button) findViewById(R.id.btnLogin);
        txtPhoneNum = (EditText) findViewById(R.id.txtPhoneNum);
        txtPin = (EditText) findViewById(R.id.txtPin);
        btnRegister=(Button)findViewById(R.id.btnRegisters);
        String deviceName = Build.MODEL;
    	String deviceMan = Build.MANUFACTURER;
    	System.out.println("Device Name : "+deviceName+"\nDevice Manufacture : "+deviceMan);
    	
    	
        
    	Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// Kept in yyyyMMdd form, eight digits with no separators, and only printed here.
		formattedDate = df.format(c.getTime());
        
        btnRegister.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					Intent registerIntent = new Intent(getApplicationContext(),RegisterActivity.class);
					startActivity(registerIntent);
					
				}
		});
        
    	   
    	DatabaseHelper db = new DatabaseHelper(this);
        Preferences pref = db.getPreferences();
        System.out.println("Cek NULL ato engganya "+(pref.getIdEva()==null)+" "+(pref.getName()==null)+" "+(pref.getSaldoSimpan()==null)+" "+(pref.getSessionId()==null)+" "+(pref.getSessionDate()==null)+" "+(pref.getPinSimpan()==null));
        // The database is dropped if any of these eight fields is null, so a partly filled profile
        // is not reused. The pref object was read before the delete, so savedNumber below still
        // comes from the old values.
        if(pref.getIdEva()==null||pref.getName()==null||pref.getSaldoSimpan()==null||pref.getSessionId()==null||pref.getSessionDate()==null||pref.getPinSimpan()==null||pref.getPhoneNumber()==null||pref.getTypeEva()==null){
        	deleteDatabase("delimaeMoney");
        	System.out.println("database terhapus dong dengan indahnya");
        }
        db.close();
        String savedNumber = pref.getPhoneNumber();
        System.out.println("Ini ampunan "+savedNumber);
        if(savedNumber != null && !savedNumber.equals("")){
	        // Turns a stored international number into local form, e.g. "628123" becomes "0" +
	        // "8123" = "08123". A saved number that does not start with "62" leaves the field
	        // empty.
	        if(savedNumber.substring(0, 2).equals("62")){
	        	System.out.println("Masuk awalnya NOL");
	        	String localNumber = savedNumber.substring(2, savedNumber.length());
	        	System.out.println("BIJI : "+ localNumber);
	        	localNumber = "0"+localNumber;
	        	txtPhoneNum.setText(localNumber);
	        }
        }
		
		final ConnectionDetector cd = new ConnectionDetector(this);

		 // Checked only once, at creation. The login click reads this stored value, so a change in
		 // connectivity is not seen until the activity is created again.
		 isInternetPresent = cd.isConnectingToInternet();
		 
		 System.out.println("Session date pas login : "+pref.getSessionDate());
		 System.out.println("Date yg udah di delete : "+formattedDate);
			 
        btnLogin.setOnClickListener(new View.OnClickListener(){
			
			
			public void onClick(View v) {
				if(isInternetPresent)
		        {
					// The nested branches give three outcomes: no connection shows an alert, empty
					// fields show a toast, and otherwise the splash screen starts.
					if (validate()) {
						pin = txtPin.getText().toString();
						String inputNumber = txtPhoneNum.getText().toString();
						// Number Management
						nope = RegisterActivity.convertNope(inputNumber);
						System.out.println("ini yang akan dikirim login "+nope);
						Intent loginIntent = new Intent(getApplicationContext(), SplashScreenLogin.class);
						loginIntent.putExtra("nope", nope);
						loginIntent.putExtra("pin", pin);
						loginIntent.putExtra("type", "1");
						
				        // Request code 7 is not checked on return. onActivityResult reacts only to
				        // the result code.
				        startActivityForResult(loginIntent, 7);
					
				    }else{
				        // notifies user
				        Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
				    }
					
				}else{
                    AlertDialog alertDialog = new AlertDialog.Builder(LoginActivityPersonal.this).create();

                    // Setting Dialog Title
                    alertDialog.setTitle("Perhatian");

                    // Setting Dialog Message
                    alertDialog.setMessage("Tidak Ada Koneksi Internet");

                    // Setting OK Button
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    // Showing Alert Message
                    alertDialog.show();
				}
			}
		});
	}
	
	/**
	 * Returns true only when both fields hold something other than whitespace. A value of only
	 * spaces counts as empty, but the untrimmed text is what gets sent.
	 */
	private boolean validate() {
		if(txtPhoneNum.getText().toString().trim().isEmpty()){
			return false;
		}else if(txtPin.getText().toString().trim().isEmpty()){
			return false;
			
		}else {
			return true;
		}
    }

    @Override
    public void onBackPressed() {
        finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("BIJIJIJIJIIJIJIJIJIJIJII "+ resultCode);
		System.out.println("BIJIJIJI////////////// "+ requestCode);

		// Any started activity that returns RESULT_EXIT (7) closes this screen, which lets the
		// splash flow close the login form behind it.
		if (resultCode == RESULT_EXIT) {
			finish();
		}
	}
	 
	 
}
