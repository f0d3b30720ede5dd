/*
 * Runs a login behind the splash layout. onCreate reads the credentials from intent extras and
 * sends one of two requests through HttpAsyncTask, with this activity as its ResponseListener. The
 * username/password request goes out when type is "3", and the phone/PIN request in every other
 * case. Both senders set flag and show loadingdialog, and both callbacks dismiss it. On code "00"
 * the login data is written to Preferences through DatabaseHelper and MainActivity is opened. Any
 * other code shows the server message, and a connection error closes the screen.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dorrimex.delima.data.LoginRequest;
import com.dorrimex.delima.data.LoginResponse;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.properties.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenLogin extends Activity implements ResponseListener {
	/**
	 * Keys of the intent extras that the caller supplies. The type extra must be present, because
	 * onCreate calls equalsIgnoreCase on it.
	 */
	private static final String KEY_NOPE = "nope";
	private static final String KEY_PIN = "pin";
	private static final String KEY_TYPE = "type";
	private static final String KEY_USERNAME = "userName";
	private static final String KEY_PASSWORD = "password";
    private static final String KEY_SMS_ACT = "keysms";
	private String nope;
	private String pin;
	private String type;
	ProgressDialog loadingdialog;
	private String userName;
	private String password;
	private String duaDigit;
	 private String keysms;
	String formattedDate;
	private String keySms2;
	private String sessionId;
	private String name;
	private String saldo;
	private String idEva;
	private String typeEva;
    private String refDb;


	int flag;
	Button btnVerify, btnKirimUlang;
	Preferences pref;
	Boolean isInternetPresent;
	String versionName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove judul pada
																// aplikasi
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		setContentView(R.layout.splash_screen);

		Intent intent = getIntent(); // Get intent
		nope = intent.getStringExtra(KEY_NOPE); // get no hp
		pin = intent.getStringExtra(KEY_PIN); // untuk pin
		type = intent.getStringExtra(KEY_TYPE);
		userName = intent.getStringExtra(KEY_USERNAME);
		password = intent.getStringExtra(KEY_PASSWORD);
        keysms = intent.getStringExtra(KEY_SMS_ACT);
		keySms2 = keysms;

        // type "3" picks the username/password login, and any other value picks the phone/PIN
        // login. formattedDate is computed only after the request starts, in yyyyMMdd form. It is
        // later saved as the session date.
        if (type.equalsIgnoreCase("3")) {
			    doLoginFC();// method untuk mengirim ke server request login
		 }else {
			 doLogin();// method untuk mengirim ke server request login
		 }
			// Calendar
			Calendar cal = Calendar.getInstance();
			// format date
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			// Ambil date dari cal time when
			formattedDate = formatter.format(cal.getTime());
		}

		/**
		 * Acts only when flag is 1, which both login methods set before sending. If mapFields
		 * throws, the error is logged and the response code is still read from res.
		 */
		@Override
		public void responseReceived(JSONObject jsonHasil) {
			// String response application
			if (flag == 1) {
				loadingdialog.dismiss(); // Tutup progress bar
				LoginResponse res = new LoginResponse();
				try {
					res.mapFields(jsonHasil);
				} catch (JSONException ex) {
					Logger.getLogger(LoginActivityPersonal.class.getName()).log(Level.SEVERE, null, ex);
				}

				// Codes 91 and 96 show the message. On OK the screen returns RESULT_CANCELED,
				// closes, and opens this package's market page.
				if (res.getResponCode().equals("91") || res.getResponCode().equals("96")) {

					System.out.println(res.getMessage());
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Perhatian");
					alertDialog.setMessage(res.getMessage());
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							setResult(Activity.RESULT_CANCELED);
							finish();
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("market://details?id=com.dorrimex.delima"));
							startActivity(i);
						}
					});
					alertDialog.show();

				} else if (res.getResponCode().equals("00")) {
					
					// Repeats the type test to choose which fields to save after a successful
					// login.
					if(!type.equalsIgnoreCase("3")){

                    duaDigit = res.getKeysms();
					sessionId = res.getSessionid();
					saldo = res.getSaldo();
					name = res.getName();
					idEva = res.getIdEva();
					typeEva = res.getTypeeva();

					DatabaseHelper databaseHandler = new DatabaseHelper(this);
					// The phone/PIN path edits the object returned by getPreferences rather than a
					// new one.
					Preferences setAllPref = databaseHandler.getPreferences();
					setAllPref.setPinSimpan(pin);
					setAllPref.setSessionId(sessionId);
					setAllPref.setPhoneNumber(nope);
					// Stores the yyyyMMdd date computed in onCreate.
					setAllPref.setSessionDate(formattedDate);
					setAllPref.setSaldoSimpan(saldo);
					setAllPref.setName(name);
					setAllPref.setIdEva(idEva);
					setAllPref.setTypeEva(typeEva);
					setAllPref.setRefDb(res.getRefDb());
					databaseHandler.updatePreferences(setAllPref);
					databaseHandler.close();

					// MainActivity is started for a result, with request code 7, while this
					// activity stays open.
					startActivityForResult(new Intent(getApplicationContext(), MainActivity.class),7);

					}else{

                        DatabaseHelper databaseHandler = new DatabaseHelper(this);
                        // The username/password path starts from a new Preferences object instead
                        // of the stored one. It fills only the fields set below.
                        Preferences setAllPreference = new Preferences();
                        setAllPreference.setSaldoSimpan(res.getSaldo());
                        setAllPreference.setPhoneNumber(res.getMerNumber());
                        setAllPreference.setName(res.getName());
                        setAllPreference.setIdEva(res.getIdEva());
                        setAllPreference.setTypeEva(res.getTypeeva());
                        setAllPreference.setUname(userName);
                        setAllPreference.setMercode(res.getMerchantCode());
						// The merchant number is stored twice: as given, as the phone number, and
						// with a "+" prefix as mernumber.
						setAllPreference.setMernumber("+"+res.getMerNumber());
                        setAllPreference.setPassword(password);
                        setAllPreference.setSmsKey(keysms);
                        setAllPreference.setRefDb(res.getRefDb());
                        databaseHandler.updatePreferences(setAllPreference);
                        databaseHandler.close();

                        startActivityForResult(new Intent(getApplicationContext(), MainActivity.class),7);

					}

				} else {

					// Any code other than 00, 91 or 96 shows the message, and OK returns
					// RESULT_CANCELED and closes the screen.
					System.out.println(res.getMessage());
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Perhatian");
					alertDialog.setMessage(res.getMessage());
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							setResult(Activity.RESULT_CANCELED);
							finish();
						}
					});
					alertDialog.show();

				}

			}

		}

		@Override
		public void responseError(int code) {
			// On a connection failure the screen closes without an explicit result, after a toast.
			loadingdialog.dismiss();
			Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onBackPressed() {

			// Leaving by back always reports RESULT_CANCELED to the caller.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}

		/**
		 * Sends the phone/PIN login. If the package lookup fails, versionName keeps its initial
		 * empty string. flag is set before sending so that responseReceived handles the reply.
		 * loadingdialog is assigned here, and whichever callback runs dismisses it.
		 */
		protected void doLogin() {
			try {
				versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName; // dapatkan version
															// name
			} catch (PackageManager.NameNotFoundException ex) {
				Logger.getLogger(LoginActivityPersonal.class.getName()).log(Level.SEVERE, null, ex);
			}

			flag = 1;
			LoginRequest req = new LoginRequest();
			req.setPhone(nope); // no hp
			req.setPin(pin);
			req.setOs("android"); // os android
			req.setVersion(versionName); // versi App

			req.setUrl("https://www.backend.example/mcjqmjson/login_verahay.php"); // send data ke php kirim ke

			// server melalui interface
			// respon listener
			new HttpAsyncTask(this).execute(req);
			loadingdialog = ProgressDialog.show(this, "", "Login...", true);
		}
		
		
    /**
     * Sends the username/password login to a different endpoint. It adds the SMS key and a
     * terminal value that AppUtils.generateTerminal builds from userName.
     */
    protected void doLoginFC() {
			try {
				versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName; // dapatkan version
															// name
			} catch (PackageManager.NameNotFoundException ex) {
				Logger.getLogger(LoginActivityPersonal.class.getName()).log(Level.SEVERE, null, ex);
			}

			flag = 1;
			LoginRequest req = new LoginRequest();
			req.setUserName(userName); // username
			req.setPassword(password); // password
			req.setOs("android"); // os android
			req.setVersion(versionName); // versi App
            req.setKeysms(keysms);
			req.setTerminal(AppUtils.generateTerminal(userName));

			req.setUrl("https://www.backend.example/mcjqmjson/loginfc2.php"); // send data ke php kirim ke

			// server melalui interface
			// respon listener
			new HttpAsyncTask(this).execute(req);
			loadingdialog = ProgressDialog.show(this, "", "Login...", true);
		}




}
