/*
 * Runs the second login step. On start it sends the username and password from the launching
 * intent as a login request. A "00" reply starts a 30-second countdown and puts the returned key
 * in the first box while the user waits for an SMS code. The four-digit code, typed or filled in
 * from an SMS, is sent with that key as a verification request; a "00" reply writes the held login
 * data and the new session id to Preferences and opens MainActivity. The int flag records which
 * request is pending, so the shared responseReceived knows which reply type to parse.
 */
package com.dorrimex.delima;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.LoginRequest;
import com.dorrimex.delima.data.LoginResponse;
import com.dorrimex.delima.data.VerificationRequest;
import com.dorrimex.delima.data.VerificationResponse;
import com.dorrimex.delima.io.AlertDialogManager;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.io.SMSListener;
import com.dorrimex.delima.io.SmsReceiver;
import com.dorrimex.delima.properties.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ActivityOTP extends Activity implements ResponseListener, SMSListener {
    
    
    ProgressDialog loadingdialog;
    
    EditText txt2digit;
    EditText txt4digit;

    
    TextView txtMohon;
    
    Button btnVerify;
    Button btnKirimUlang;
    
    /**
     * Created once in onCreate and reused: each successful login starts it, and it is cancelled
     * when a four-character code is entered or the screen is destroyed.
     */
    CountDownTimer timer; 

    boolean gotSMS = false;
    
    //ambil data username dan password
    private Intent dariLogin;
    
    private String username;
    private String password;
    
    private ConnectionDetector conn;
    
    /**
     * Key returned by the login reply; it becomes the prefix of the code sent for verification.
     */
    private String duaDigit;
    
    /**
     * 0 before any request, 1 after doLogin (also after a resend), 2 after doVerify;
     * responseReceived and smsReceived branch on it.
     */
    int flag;
    
    /**
     * Values from the last "00" login reply, held in memory and saved to Preferences only after
     * verification succeeds.
     */
    private String loginSaldo;
    private String loginMerNumber;
    private String loginName;
    private String loginEVA;
    private String loginTypeEva;
    private String loginMerCode;
    /**
     * Same merchant number as loginMerNumber but with a leading "+"; for example "628123" becomes
     * "+628123". It is stored as mernumber, while the plain form is stored as the phone number.
     */
    private String loginmerNumber;
    private String loginRefdb;
    String versionName;

    private String sessionId;
    private String saldo;
    private String idEva;
    private String name;
    
    /**
     * Plain merchant number from the login reply, sent as the phone in doVerify; it stays null
     * until a "00" login reply arrives.
     */
    String phoneNumber;


    /**
     * Today's date as eight digits, year then month then day; it is saved as the session date
     * after verification.
     */
    String formattedDate;
    AlertDialogManager alert = new AlertDialogManager();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_verifikasi);

        
        dariLogin = getIntent();
        username = dariLogin.getStringExtra("username");
        // Read from the "hashedpassword" extra, sent unchanged in each login request, and stored
        // in Preferences after verification.
        password = dariLogin.getStringExtra("hashedpassword");

        
        txt2digit = (EditText) findViewById(R.id.digitpin1);
        txt4digit = (EditText) findViewById(R.id.digitpin2);
        
        txtMohon = (TextView) findViewById(R.id.tvMohon);

        btnVerify = (Button) findViewById(R.id.btnVerifikasi);
        btnKirimUlang = (Button) findViewById(R.id.btnKirimUlang);



        // The timer must exist before doLogin, because a successful login reply starts it.
        timer = generateTimer();

        doLogin();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        formattedDate = dateformat.format(calendar.getTime());

        // Registers this activity with the static SmsReceiver; onDestroy removes it again.
        SmsReceiver.setListener(this);

        // Verify stays disabled and resend invisible until a four-character code exists or the
        // countdown ends.
        btnVerify.setEnabled(false);
        btnVerify.setAlpha(0.5f);

        btnKirimUlang.setAlpha(0.0f);

        txt4digit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only a length of exactly four acts. It stops the countdown, hides resend and
				// attaches a fresh Verify click handler, replacing the one set the previous time
				// the length reached four.
				if (s.length() == 4) {
					timer.cancel();
					
					btnVerify.setEnabled(true);
					btnVerify.setAlpha(1.0f);
					
					txtMohon.setText("");
					btnKirimUlang.setAlpha(0.0f);
					btnKirimUlang.setEnabled(false);
					
					btnVerify.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							// Four spaces pass the length check above but are rejected here after
							// trimming.
							if (txt4digit.getText().toString().trim().isEmpty()) {
								Toast.makeText(getBaseContext(), "Kode Verifikasi tidak boleh kosong", Toast.LENGTH_LONG)
									.show();
							}else {
								doVerify(phoneNumber);
							}
						}
					});
				}
				
			}
		});

		ImageView imgBack = (ImageView)findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
 
    }

	@Override
	public void responseReceived(JSONObject msg) {
		// Every reply closes the progress dialog opened by the request that produced it.
		loadingdialog.dismiss();
		
		if (flag == 1) {
			LoginResponse response = new LoginResponse();
			// A JSONException is ignored and the code checks below still run on whatever the
			// response holds.
			try {
				response.mapFields(msg);
			}catch (JSONException e){
					
			}
			
			// For "96", the only button returns RESULT_CANCELED to the caller and closes the
			// screen.
			if (response.getResponCode().equals("96")) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				switch (which){
	    				case DialogInterface.BUTTON_POSITIVE:	    			
	    					setResult(RESULT_CANCELED, null);
	    					finish();
	    					break;	    			
	    				}    		
	    			}
	    		};
	    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Info").setMessage(response.getMessage())
				   .setPositiveButton("Kembali", dialogClickListener)
				    .show();
			}else if (response.getResponCode().equals("00")){
				// The countdown starts only after a "00" login, including one triggered by resend.
				timer.start();
				
				loginSaldo = response.getSaldo();
				loginMerNumber = response.getMerNumber();
				loginName = response.getName();
				loginEVA = response.getIdEva();
				loginTypeEva = response.getTypeeva();
				loginMerCode = response.getMerchantCode();
				loginmerNumber = "+"+response.getMerNumber();
				loginRefdb = response.getRefDb();
				// The key is kept for doVerify and shown in the first box so the user can match it
				// with the SMS.
				duaDigit = response.getKeysms();

				
				txt2digit.setText(response.getKeysms());
				phoneNumber = response.getMerNumber();
				txt4digit.requestFocus();
			}else {
				// Any other login code shows the message in a dialog that cannot be cancelled; its
				// OK closes the screen with the back animation.
				final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
						ActivityOTP.this).create();
				alertDialog.setTitle("Info");
				alertDialog.setMessage(response.getMessage());
				alertDialog.setCancelable(false);
				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
								finish();

								overridePendingTransition(
										R.anim.activity_back_in,
										R.anim.activity_back_out);
							}
						});
				alertDialog.show();
			}
				
			
		}else if (flag == 2){

			
			VerificationResponse response = new VerificationResponse();
			try {
				response.mapFields(msg);
			} catch (JSONException e) {

			}
			

			// On success, all held login fields and the new session id are written in a single
			// updatePreferences call. A failed verification leaves Preferences unchanged and the
			// user can retry.
			if (response.getResponCode().equals("00") ){
				DatabaseHelper db = new DatabaseHelper(this);
				
				Preferences pref = db.getPreferences();
				
				pref.setSaldoSimpan(loginSaldo);
				pref.setPhoneNumber(loginMerNumber);
				pref.setName(loginName);
				pref.setIdEva(loginEVA);
				pref.setTypeEva(loginTypeEva);
				pref.setUname(username);
				pref.setMercode(loginMerCode);
				pref.setMernumber(loginmerNumber);

				pref.setPassword(password);
				pref.setRefDb(loginRefdb);
				
				pref.setSessionDate(formattedDate);
				pref.setSessionId(response.getSessionID());
				
				db.updatePreferences(pref);
				
				db.close();
				
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				
				finish();

			}else {
				alert.showAlertDialog(ActivityOTP.this, "Info", response.getMsg(), false);
			}
		}
		
		
	}

	protected void doVerify(String phone) {
		flag = 2;
		VerificationRequest request = new VerificationRequest();
		request.setPhone(phone);
		// The code is sent as key, dash, then the typed digits; for example, key "AB" and input
		// "1234" give "AB-1234".
		request.setKeysms(duaDigit+"-"+txt4digit.getText().toString());
		request.setUrl("https://www.wallet-service.example/jsonapi/smsverifyfc.php");

		HttpAsyncTask task = new HttpAsyncTask(this);
		task.execute(request);
		// The progress dialog opened here is closed in responseReceived or responseError.
		loadingdialog = ProgressDialog.show(ActivityOTP.this, "",
				"Memvalidasi OTP. . .", true);
	}
	
	protected void doLogin() {
		
		// If the package lookup fails, versionName is left as it was (null on the first call) and
		// sent that way.
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		    versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		// Set before the request is sent so the reply is parsed as a login reply; a resend also
		// moves the flag from 2 back to 1.
		flag = 1;
		
		LoginRequest request = new LoginRequest();
		request.setUserName(username);
		request.setPassword(password);
		request.setOs("android");
		request.setVersion(versionName);
		request.setKeysms("");
		// The terminal value is derived from the username by AppUtils; login sends an empty SMS
		// key.
		request.setTerminal(AppUtils.generateTerminal(username));
		request.setUrl("https://www.wallet-service.example/jsonapi/loginfc2.php");

		HttpAsyncTask task = new HttpAsyncTask(this);
		task.execute(request);
		loadingdialog = ProgressDialog.show(ActivityOTP.this, "", "Memvalidasi akun...", true);
	}
  
   	   
	@Override
	public void smsReceived(String messageText) {
		
		
		// The text "TimeOut" is ignored. Otherwise the message is split on "-" and the first four
		// characters of the second part become the code; for example "AB-1234xy" gives "1234".
		// Messages with no second part, or a second part shorter than four characters, are
		// ignored.
		if (!messageText.equals("TimeOut")){
			String [] sms = messageText.split("\\-");
			
			if (sms.length < 2 || sms[1].length() < 4) {
				return;
			}
			
			// Setting the text fires afterTextChanged, which cancels the countdown and attaches
			// the Verify handler.
			txt4digit.setText(sms[1].substring(0,4));
						
			btnVerify.setEnabled(true);
			btnVerify.setAlpha(1.0f);
			
			btnKirimUlang.setEnabled(false);
			btnKirimUlang.setAlpha(0.0f);
			txtMohon.setText("");
			
			gotSMS = true;
			
			// Verification is resent automatically only when one has already been sent (flag 2);
			// after a login alone, the user taps Verify.
			if (flag == 2) {
				doVerify(phoneNumber);
			}			
		}
		
		
	}
	
	@Override
	public void responseError(int errorCode) {
		// The flag is left unchanged, so the next reply is parsed as the same request type.
		loadingdialog.dismiss();
		alert.showAlertDialog(ActivityOTP.this, "Info", getString(R.string.msg_error), false);
		
	}

	@Override
	protected void onDestroy() {
		// Cancels a running countdown so onTick no longer updates views of a destroyed screen.
		timer.cancel();
		SmsReceiver.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling setResult, so the caller receives Android's default
		// RESULT_CANCELED.
		finish();
	}

	protected CountDownTimer generateTimer() {
		// 30 seconds in 1-second ticks; each tick shows whole seconds left, so 29500 ms shows as
		// 29.
		return new CountDownTimer(30000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				txtMohon.setText("Menunggu sms konfirmasi: "+millisUntilFinished/1000+" detik");
				
				btnKirimUlang.setEnabled(false);
				btnKirimUlang.setAlpha(0.0f);
			}
			
			@Override
			public void onFinish() {
				// When the countdown ends, resend appears; tapping it repeats doLogin, which
				// restarts the countdown if the new login returns "00".
				txtMohon.setText("Kirim ulang?");
				
				btnKirimUlang.setEnabled(true);
				btnKirimUlang.setAlpha(1.0f);
				
				btnKirimUlang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						doLogin();
						
						
						
					}
				});
			}
		};
	}
}
