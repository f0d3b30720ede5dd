/*
 * Collects a customer ID and PIN for a PLN postpaid inquiry, sends them, and opens
 * PLNPascaKonfActivity with the result. Each click rechecks connectivity and requires both fields
 * to be non-empty. It then builds a PLNPascaRequest from the stored preferences and the inputs and
 * starts an HttpAsyncTask with this activity as listener. The progress dialog shown then is
 * dismissed by responseReceived or responseError. A reply carrying a message is shown in an alert;
 * any other reply passes its fields and the typed PIN on. When started with a "formData" JSON
 * extra, the ID field is prefilled from its "idPelanggan".
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.PLNPascaRequest;
import com.dorrimex.delima.data.PLNPascaRespon;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PLNPascaActivity extends Activity implements ResponseListener{

	protected AnimationLayout mLayout;
	protected ListView mList;
	String namaClass;
	Boolean isInternetPresent;
	String pageLabel;
	Activity activity;
	TextView viewSaldoPLNPasca;
	EditText txtIdPel, txtPin;
	Button btnPLNPasca;
	ProgressDialog loadingdialog;
	ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		setContentView(R.layout.plnpasca_form);
		
		txtIdPel = (EditText) findViewById(R.id.txtIdPel);
		txtPin = (EditText) findViewById(R.id.txtPin);
		btnPLNPasca = (Button) findViewById(R.id.btnPLNPasca);
		
		namaClass = PLNPascaActivity.class.getName();
		pageLabel = "PLN Pasca Bayar";
		
		new CheckSaldoHandler(this);
		
		// The detector is kept as a local that the click listener captures for its own check.
		ConnectionDetector connectionDetector = new ConnectionDetector(
				this);
		// Connectivity is checked here and again on each click.
		isInternetPresent = connectionDetector.isConnectingToInternet();
		
		btnPLNPasca.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connectivity is re-read on every click, so the result stored in onCreate does
				// not decide whether a request is sent.
				isInternetPresent = connectionDetector.isConnectingToInternet();
				if (isInternetPresent) {
					if (!validate()) {
						Toast.makeText(getBaseContext(),
								"Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
						
					} else {
						PLNPascaRequest r = new PLNPascaRequest();

						// Preferences are loaded on each click, so the request carries the session
						// id and phone number stored at that moment.
						DatabaseHelper dbHelper = new DatabaseHelper(PLNPascaActivity.this);
						Preferences pref = dbHelper.getPreferences();
						dbHelper.close();
						
						r.setPhone(pref.getPhoneNumber());
						r.setSessionid(pref.getSessionId());
						r.setIdpel(txtIdPel.getText().toString());
						r.setPin(txtPin.getText().toString());
						
						System.out.println(pref.getPhoneNumber());
						System.out.println(txtIdPel.getText().toString());
						
						r.setUrl("https://api.payment.example/json/pln.php");
						new HttpAsyncTask(PLNPascaActivity.this).execute(r);
						// Created after the task starts. Both callbacks dismiss it.
						loadingdialog = ProgressDialog.show(PLNPascaActivity.this, "",
								"Mengirim...", true);
					}
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(
							PLNPascaActivity.this).create();
					alertDialog.setTitle("Perhatian");
					alertDialog.setMessage("Tidak Ada Koneksi Internet");

					// Setting OK Button
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// alertDialog is captured from the enclosing scope, so the
									// button closes the dialog it belongs to.
									alertDialog.dismiss();
								}
							});
					alertDialog.show();
				}
				
			}
		});
		
		Intent intent = getIntent();
		String formData = intent.getStringExtra("formData");
		System.out.println("form datanya " + formData);
		if (formData != null) {
			try {
				JSONObject jsonObject = new JSONObject(formData);
				// append adds to any text already in the field rather than replacing it. A JSON
				// object without "idPelanggan" throws JSONException, which the catch below
				// handles.
				txtIdPel.append(jsonObject.getString("idPelanggan"));
			} catch (JSONException e) {
				System.out.println("Tidak ada dari history " + e);
			}
		}
	}
	
	@Override
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}
	
	public void onSidebarOpened() {

	}

	public void onSidebarClosed() {
		
	}

	public boolean onContentTouchedWhenOpening() {
		Log.d("Demo", "going to close sidebar");
		mLayout.closeSidebar(true);
		return true;
	}
	
	private boolean validate(){
		// Because of trim, input made only of whitespace counts as empty. Both fields must have
		// content for validate to return true.
		if (txtIdPel.getText().toString().trim().isEmpty() ) {
			return false;
		} else if (txtPin.getText().toString().trim().isEmpty() ) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void responseReceived(JSONObject response) {
		loadingdialog.dismiss();
		PLNPascaRespon r = new PLNPascaRespon();
		try {
			r.mapFields(response);
		} catch (JSONException ex) {
			Logger.getLogger(PLNPascaActivity.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Any non-null message, even an empty one, is treated as a refusal and shown with the
		// admin hint. Only a reply with no message moves on to confirmation.
		if (r.getMsg() != null) {
			System.out.println(r.getMsg());
			AlertDialog alertDialog = new AlertDialog.Builder(
					PLNPascaActivity.this).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage(r.getMsg() + ", atau hubungi admin");
			
			// Setting OK Button
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		} else {
			Intent intent = new Intent(getApplicationContext(), PLNPascaKonfActivity.class);
			intent.putExtra("idpel", r.getIdpel());
			intent.putExtra("billname", r.getBillname());
			intent.putExtra("amount", r.getAmount());
			intent.putExtra("feeadm", r.getFeeadm());
			intent.putExtra("total", r.getTotal());
			intent.putExtra("conf", r.getConf());
			// The PIN comes from the input field, not the reply. This activity is not finished, so
			// going back returns to the filled form.
			intent.putExtra("pin", txtPin.getText().toString());
			intent.putExtra("namaClass", PLNPascaActivity.class.getName());
			startActivity(intent);
		}
	}

	@Override
	public void responseError(int errorCode) {
		// Dismisses the dialog and keeps the form as typed so the request can be retried.
		loadingdialog.dismiss();
		Toast.makeText(getBaseContext(), "Koneksi error",
				Toast.LENGTH_LONG).show();
	}
}
