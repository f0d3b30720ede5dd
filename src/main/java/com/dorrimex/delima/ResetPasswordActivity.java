/*
 * Collects a username and phone number, checks connectivity and that both fields are filled, then
 * sends a reset request through HttpAsyncTask and waits for the ResponseListener callbacks. The
 * tap handler shows a progress dialog after starting the task, and whichever callback fires
 * dismisses it. A reply code of 0 or 00 shows the server message with a button that closes this
 * screen. Any other code shows the code and message and keeps the form open. A reply that cannot
 * be mapped goes through responseError instead.
 */
package com.dorrimex.delima;

import android.app.Activity;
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

import com.dorrimex.delima.data.ResetRequest;
import com.dorrimex.delima.data.ResetResponse;
import com.dorrimex.delima.io.AlertDialogManager;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity implements ResponseListener {
	
	public static final String TAG = "Demo";
	Button btnReset;
	EditText nohp, username;
	Boolean isInternetPresent;
	ProgressDialog loadingdialog;
	private AlertDialogManager alert = new AlertDialogManager();
	
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		setContentView(R.layout.reset_form);
		
		username = (EditText)findViewById(R.id.txtUsername);
        nohp = (EditText)findViewById(R.id.txtHp);
        btnReset = (Button)findViewById(R.id.btnReset);
        // Declared final so the anonymous click listener below can capture it.
        final ConnectionDetector conndet = new ConnectionDetector(this);

        btnReset.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Connectivity is read again on every tap, so a connection lost after the screen
        		// opened is still caught.
        		isInternetPresent=conndet.isConnectingToInternet();
        		if (isInternetPresent) {
        			// validate shows its own toast when it fails, so this branch adds no message
        			// of its own.
        			if (validate()) {
        				ResetRequest request = new ResetRequest();
        				request.setAction("reset");
        				// The trimmed values are sent, which are the same strings validate checked
        				// as non-empty.
        				request.setUsername(username.getText().toString().trim());
        				request.setNohp(nohp.getText().toString().trim());
        				request.setUrl("https://www.billing-service.example/mcjqmjson/resetGBILL.php");
        				// The task runs in the background and reports back to this activity
        				// through responseReceived or responseError.
        				new HttpAsyncTask(ResetPasswordActivity.this).execute(request);
        				// The indeterminate dialog is stored in a field so the callbacks can
        				// dismiss it.
        				loadingdialog = ProgressDialog.show(ResetPasswordActivity.this, "", "Mereset Password...", true);
        			}
        		} else {
        			final AlertDialog alertDialog = new AlertDialog.Builder(
                            ResetPasswordActivity.this).create();

                    // Setting Dialog Title
                    alertDialog.setTitle("Info");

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
        
        findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
		        // The transition is overridden after finish so that closing the screen plays the
		        // back animation instead of the default one.
		        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
			}
		});
	}

	public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
	
	/**
	 * Only the first empty field is reported, with the username checked first. A value made only
	 * of spaces counts as empty because it is trimmed.
	 */
	private boolean validate() {
	    if(username.getText().toString().trim().isEmpty()) {
	        Toast.makeText(getBaseContext(), "Username tidak boleh kosong", Toast.LENGTH_LONG).show();
	        return false;
	    }else if (nohp.getText().toString().trim().isEmpty()) {
	    	Toast.makeText(getBaseContext(), "Nomor Handphone tidak boleh kosong", Toast.LENGTH_LONG).show();
	        return false;
	    }
	    return true;
	}

	@Override
	public void responseReceived(JSONObject jsonObject) {
		// Dismissed before any branching, so the spinner goes away on success, on failure and on a
		// reply that cannot be mapped.
		loadingdialog.dismiss();
		ResetResponse response = new ResetResponse();
		// A reply that lacks its fields counts as a failed request.
		try {
			response.mapFields(jsonObject);
		} catch (JSONException e) {
			responseError(0);
			return;
		}
		// Both "0" and "00" count as success. Any other code, for example "14", falls to the else
		// branch.
		if ((response.getResponCode().equalsIgnoreCase("0"))||(response.getResponCode().equalsIgnoreCase("00"))) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			        	// Only a positive button is set, so this case is the only one handled. It
			        	// closes the screen with the back animation.
			        	ResetPasswordActivity.this.finish();
						overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
			            break;
			        }
			    }
			};
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			builder.setTitle("Info").setMessage(response.getMsg())
	    	.setPositiveButton("Login", dialogClickListener).show();
		}else {
			// The listener does nothing; pressing the button only closes the dialog, which
			// AlertDialog buttons do by default.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			    }
			};
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			// The message reads as code, dash, message; for example, code 14 with message "x"
			// shows "14 - x".
			builder.setTitle("Info").setMessage(response.getResponCode()+" - "+response.getMsg())
	    	.setPositiveButton("Ok", dialogClickListener).show();
		}
	}

	@Override
	public void responseError(int error) {
		// The error code is not used; every failure shows the same string resource.
		loadingdialog.dismiss();
		alert.showAlertDialog(ResetPasswordActivity.this, "Info", getString(R.string.msg_error), false);
	}

}
