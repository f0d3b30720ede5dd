/*
 * Collects a phone number, an operator from a spinner and a PIN, sends one of two lookup requests
 * through HttpAsyncTask, and handles the reply in responseReceived. The reply either opens an info
 * dialog or forwards the bill details to TelkomGroupKonfActivity. The request type and the reply
 * parser both depend on pref.getTypeEva(). For "3" a BillPaymentRequest with idx "1" is built from
 * stored credentials; otherwise a TelkomGroupRequest carries the typed PIN. The Preferences read
 * in onCreate are shared by the click handler and both callbacks. loadingdialog is shown after
 * each send so that the callbacks can dismiss it.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.BillPaymentResponse;
import com.dorrimex.delima.data.TelkomGroupRequest;
import com.dorrimex.delima.data.TelkomGroupRespon;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.AppUtils;
import com.dorrimex.delima.properties.Bit39TelkomMapping;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the ResponseListener of every HttpAsyncTask it starts; both callbacks dismiss
 * loadingdialog, which is assigned right after each execute call.
 */
public class TelkomGroupActivity extends Activity implements ResponseListener {
	EditText txtNoTel, txtPIN;
	Spinner kodeTipe;
	Button btnTelkomGroup;
	Boolean isInternetPresent;
	Activity activity;
	ProgressDialog loadingdialog;
	/**
	 * Read once in onCreate. getTypeEva() equal to "3", compared ignoring case, picks the
	 * bill-payment flow in onCreate, the click handler and responseReceived alike.
	 */
	Preferences pref;

	TextView viewSaldoTelGroup;
	String pageLabel, namaClass;

	public void onCreate(Bundle savedInstance) {
		// Window features have to be requested before setContentView adds content, so this call
		// comes ahead of the layout being set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstance);
		this.overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
		setContentView(R.layout.telkomgroup_form);

		kodeTipe = (Spinner) findViewById(R.id.kodeTipe);
		txtNoTel = (EditText) findViewById(R.id.txtNoTel);
		txtPIN = (EditText) findViewById(R.id.txtPIN);
		btnTelkomGroup = (Button) findViewById(R.id.btnTelkomGroup);

		DatabaseHelper db = new DatabaseHelper(TelkomGroupActivity.this);
		pref = db.getPreferences();
		db.close();

		// In the bill-payment flow the user types no PIN: the field gets a fixed non-empty value
		// and is hidden so validate() still passes, and the BillPaymentRequest built on click does
		// not carry it.
		if(pref.getTypeEva().equalsIgnoreCase("3")){
			txtPIN.setText("111111");
			txtPIN.setVisibility(View.GONE);
		}
		
		namaClass = TelkomGroupActivity.class.getName();
		pageLabel = "Telkom Group";
		new CheckSaldoHandler(TelkomGroupActivity.this);

		PropertiesAdapter adapterTelkomGroup = null;

		// If building the list throws, the error is only logged, adapterTelkomGroup stays null and
		// the spinner is left without an adapter.
		try {
			adapterTelkomGroup = new PropertiesAdapter(TelkomGroupActivity.this,
					android.R.layout.simple_spinner_dropdown_item,
					PropertyUtils.generateProperties(getResources(),
							PropertyType.TelkomGroup));
			kodeTipe.setAdapter(adapterTelkomGroup);
		} catch (Exception ex) {
			Logger.getLogger(TelkomGroupActivity.class.getName()).log(
					Level.SEVERE, null, ex);
		}

		// Connectivity is read at creation and again on each click.
		isInternetPresent = new ConnectionDetector(this)
				.isConnectingToInternet();

		btnTelkomGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				isInternetPresent = new ConnectionDetector(TelkomGroupActivity.this)
						.isConnectingToInternet();
				if (isInternetPresent) {
					if (!validate()) {
						Toast.makeText(getBaseContext(), "Tidak Boleh Kosong",
								Toast.LENGTH_LONG).show();
					} else {
						// Inquiry for the bill-payment flow: idx "1", amount "0", the typed number
						// used as bill number, bit61 and recipient number, stored credentials, and
						// a terminal id generated from the username.
						if(pref.getTypeEva().equalsIgnoreCase("3")){
							BillPaymentRequest b1 = new BillPaymentRequest();
							b1.setSessionid(pref.getSessionId());
							b1.setUname(pref.getUname());
							b1.setTerminal(AppUtils.generateTerminal(pref.getUname()));
							b1.setPassword(pref.getPassword());
							b1.setMercode(pref.getMercode());
							b1.setMernumber(pref.getMernumber());
							b1.setIdx("1");
							b1.setProdcode("001001");
							b1.setAmount("0");
							b1.setFeeAmount("1");
							b1.setBillnumber(txtNoTel.getText().toString());
							b1.setBit61(txtNoTel.getText().toString());
							b1.setRecnumber(txtNoTel.getText().toString());
							b1.setTraxId(AppUtils.generateTerminal("a12er34"));
							b1.setUrl("https://www.payment-gateway.example/api/billpaymentfc2.php");
							new HttpAsyncTask(TelkomGroupActivity.this).execute(b1);
						}else{
							// Otherwise the typed PIN goes with the number, the stored phone and
							// the session id; the reply is later parsed as a TelkomGroupRespon.
							TelkomGroupRequest tg = new TelkomGroupRequest();
							tg.setOpr("Telkom");
							tg.setNotel(txtNoTel.getText().toString());
							tg.setPin(txtPIN.getText().toString());
							tg.setPhone(pref.getPhoneNumber());
							tg.setSessid(pref.getSessionId());
							tg.setIdx("1");
							tg.setUrl("https://www.payment-gateway.example/api/telepon1.php");
							// send request
							new HttpAsyncTask(TelkomGroupActivity.this).execute(tg);
						}

						// Shown only once a request has been handed to HttpAsyncTask;
						// responseReceived and responseError both dismiss it and rely on this
						// assignment.
						loadingdialog = ProgressDialog.show(TelkomGroupActivity.this,
								"", "Meminta...", true);
					}

				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(
							TelkomGroupActivity.this).create();
					alertDialog.setTitle("Perhatian");
					alertDialog.setMessage("Tidak Ada Koneksi Internet");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
								}
							});
					alertDialog.show();
				}
			}
		});

		// When the activity is opened with a formData extra, that extra is a JSON string that
		// pre-fills the form. The spinner moves to the first item whose value equals "opr", and
		// "notel" is appended to the number field. A missing key throws JSONException, which is
		// printed and stops pre-filling at that point, so a missing "notel" still leaves the
		// spinner moved.
		final String formData = getIntent().getStringExtra("formData");

		System.out.println("form datanya " + formData);
		if (formData != null) {
			try {
				JSONObject obj = new JSONObject(formData);
				String opr = obj.getString("opr");
				for (int i = 0; i < adapterTelkomGroup.getCount(); i++) {
					if (adapterTelkomGroup.getItem(i).getValue().equals(opr)) {
						kodeTipe.setSelection(i);
						break;
					}
				}
				txtNoTel.append(obj.getString("notel"));
			} catch (JSONException ex) {
				System.out.println("Tidak ada dari history " + ex);
			}
		}

	}

	/**
	 * Returns false when the trimmed PIN or the trimmed number is empty, so a number of only
	 * spaces fails. In the bill-payment flow the PIN is prefilled, so only the number decides.
	 */
	private boolean validate() {
		String pin = txtPIN.getText().toString().trim();
		String notel = txtNoTel.getText().toString().trim();

		if (pin.isEmpty()) {
			return false;
		} else if (notel.isEmpty()) {
			return false;
		} else
			return true;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
	}

	/**
	 * Dismisses the progress dialog first, then picks the reply parser by getTypeEva() again, so
	 * the flow matches the request that was sent.
	 */
	@Override
	public void responseReceived(JSONObject jSONObject) {
		loadingdialog.dismiss();

		if(pref.getTypeEva().equalsIgnoreCase("3")){
			BillPaymentResponse response = new BillPaymentResponse();

			try {
				// A JSONException is only logged; the checks below still run on the response as
				// mapFields left it.
				response.mapFields(jSONObject);
			} catch (JSONException ex) {
				Logger.getLogger(TelkomGroupActivity.class.getName()).log(
						Level.SEVERE, null, ex);
			}

			System.out.println("Bit 39 nya ============>"+ response.getBit39());
			// Success needs two codes: getResponCode() "00" for the request, then bit 39 "00" or
			// "0". A failed bit 39 is shown through its text mapping, and a failed response code
			// is shown as code and message.
			if (response.getResponCode().equalsIgnoreCase("00")) {
				if (response.getBit39().equalsIgnoreCase("00")
						|| response.getBit39().equalsIgnoreCase("0")) {

					Intent tgKonfIntent = new Intent(getApplicationContext(),
							TelkomGroupKonfActivity.class);

					String bit61 = response.getBit61();
					// Index 19 of bit61, a single character, is read as the bill count. "1", "2"
					// or "3" decide where the customer name sits; anything else shows the
					// bill-not-found dialog.
					String jumlahBil = bit61.substring(19, 20);

					System.out.println("Jumlah Billing nya ==========> "+ jumlahBil);

					tgKonfIntent.putExtra("sessionid", "3");
					tgKonfIntent.putExtra("terminal", response.getTerminal());
					tgKonfIntent.putExtra("notel", txtNoTel.getText().toString());
					tgKonfIntent.putExtra("trxId", response.getTraxId());
					tgKonfIntent.putExtra("amount", response.getAmount());
					tgKonfIntent.putExtra("feeAdm", response.getFeeAmount());
					tgKonfIntent.putExtra("feeAgent", response.getFeeAgent());
					tgKonfIntent.putExtra("bit61", bit61);
					tgKonfIntent.putExtra("jumlahBil", jumlahBil);
					tgKonfIntent.putExtra("recipientNumber", response.getBillnumber());
					
					if(jumlahBil.equalsIgnoreCase("1")){
						// The 30-character name starts at index 43 for one bill and 23 characters
						// later per extra bill: 66 for two, 89 for three. Each is read 30
						// characters long and trimmed.
						String recName1 = bit61.substring(43, 73).trim();
						tgKonfIntent.putExtra("recipientName", recName1);
						tgKonfIntent.putExtra("valOpr", ((Property) kodeTipe.getSelectedItem()).getValue());
						startActivity(tgKonfIntent);
						finish();
					}else if(jumlahBil.equalsIgnoreCase("2")){
						String recName2 = bit61.substring(66, 96).trim();
						tgKonfIntent.putExtra("recipientName", recName2);
						tgKonfIntent.putExtra("valOpr", ((Property) kodeTipe.getSelectedItem()).getValue());
						startActivity(tgKonfIntent);
						finish();
					}else if(jumlahBil.equalsIgnoreCase("3")){
						String recName3 = bit61.substring(89, 119).trim();
						tgKonfIntent.putExtra("recipientName", recName3);
						tgKonfIntent.putExtra("valOpr", ((Property) kodeTipe.getSelectedItem()).getValue());
						startActivity(tgKonfIntent);
						finish();
					}else{
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										finish();
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										finish();
										break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("INFO").setMessage("Tagihan Tidak Ditemukan\n\n").setPositiveButton("OK", dialogClickListener).show();
					}
				} else {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which){
								case DialogInterface.BUTTON_POSITIVE:
									finish();
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									finish();
									break;
							}
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("INFO").setMessage(Bit39TelkomMapping.getResult(response.getBit39())
							+ "\n\n").setPositiveButton("OK", dialogClickListener).show();
				}
			} else {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								finish();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								finish();
								break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("INFO").setMessage(response.getResponCode()
						+ "-" + response.getMsg() + "\n\n").setPositiveButton("OK", dialogClickListener).show();
			}
		}else{
			// A non-null getMsg() is taken as a refusal: the message is shown and OK closes the
			// activity. A null message means the lookup succeeded, and its fields go to the
			// confirmation screen.
			TelkomGroupRespon tg = new TelkomGroupRespon();
			try {
				tg.mapFields(jSONObject);
			} catch (JSONException ex) {
				Logger.getLogger(TelkomGroupActivity.class.getName()).log(
						Level.SEVERE, null, ex);
			}

			if (tg.getMsg() != null) {
				System.out.println(tg.getMsg());
				final AlertDialog alertDialog = new AlertDialog.Builder(
						TelkomGroupActivity.this).create();
				alertDialog.setTitle("Info");
				alertDialog.setMessage(tg.getMsg());
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						finish();
					}
				});
				alertDialog.show();

			} else {
				// move to konfirmasi page
				Intent tgKonfIntent = new Intent(getApplicationContext(),
						TelkomGroupKonfActivity.class);
				tgKonfIntent.putExtra("valOpr",
						((Property) kodeTipe.getSelectedItem()).getValue());
				tgKonfIntent.putExtra("notel", tg.getNotel());
				tgKonfIntent.putExtra("billname", tg.getBillname());
				tgKonfIntent.putExtra("tagihan", tg.getTagihan());
				tgKonfIntent.putExtra("fee", tg.getFee());
				tgKonfIntent.putExtra("total", tg.getTotal());
				tgKonfIntent.putExtra("conf", tg.getConf());
				// The typed PIN is forwarded because the confirmation screen sends it again with
				// conf in its own request.
				tgKonfIntent.putExtra("pin", txtPIN.getText().toString());
				tgKonfIntent.putExtra("namaClass",
						TelkomGroupActivity.class.getName());

				startActivity(tgKonfIntent);
				finish();
			}
		}
	}

	@Override
	public void responseError(int i) {
		// The error code is not used; the form stays open, so the user can press the button again.
		loadingdialog.dismiss();
		Toast.makeText(getBaseContext(), "Koneksi error",
				Toast.LENGTH_LONG).show();
	}

}
