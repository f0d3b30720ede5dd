/*
 * Shows the bill found by TelkomGroupActivity, read from the launching intent's extras, and sends
 * the payment request when the button is pressed. The reply then goes to an invoice screen or to
 * the inherited responseHandler. As on the form screen, pref.getTypeEva() of "3" selects the
 * bill-payment flow: its extras (amount, fees, bit61, terminal, transaction id) fill the fields
 * and a BillPaymentRequest with idx "3" is sent. Otherwise the conf and PIN extras are sent in a
 * TelkomGroupKonfRequest. loadingdialog is created after each send and dismissed by both
 * callbacks, and the notel, valOpr and field texts set in onCreate are read again when the reply
 * arrives.
 */
package com.dorrimex.delima;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.BillPaymentResponse;
import com.dorrimex.delima.data.TelkomGroupKonfRequest;
import com.dorrimex.delima.data.TelkomGroupKonfRespon;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TelkomGroupKonfActivity extends AbstractFormActivity implements
ResponseListener {
	TextView txtOperator, txtNotel, txtBillName, txtTagihan, txtFee,
	txtTotal, viewTotal;
	Button btnSelularKonf;
	ProgressDialog loadingdialog;
	String opr, valOpr, notel, conf, pin, namaClass;
	Preferences pref;
	String formattedDate;
	String jenisTransaksi;
	TextView txtjumlahBil;
	

	/**
	 * Step index for the non-bill-payment confirmation request; the form screen's request uses
	 * "1".
	 */
	String idxnya = "2";
	String status;

	String feeAdmint;
	String recNumber;
	String bit61;
	String terminal;
	String trxID;


	public void onCreate(Bundle savedInstance) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstance);
		this.overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
		setContentView(R.layout.telkomgroup_konf);

		txtOperator = (TextView) findViewById(R.id.txtOperator);
		txtNotel = (TextView) findViewById(R.id.txtNotel);
		txtBillName = (TextView) findViewById(R.id.txtBillName);
		txtTagihan = (TextView) findViewById(R.id.txtTagihan);
		txtFee = (TextView) findViewById(R.id.txtFee);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		viewTotal = (TextView) findViewById(R.id.viewTotal);
		btnSelularKonf = (Button) findViewById(R.id.btnSelularKonf);
		txtjumlahBil= (TextView) findViewById(R.id.txtJumlahBil);

		DatabaseHelper db = new DatabaseHelper(TelkomGroupKonfActivity.this);
		pref = db.getPreferences();
		db.close();

		jenisTransaksi = "Telkom Group";
		formattedDate = DateFormat.getDateTimeInstance().format(new Date());
		System.out.println(formattedDate);

		Intent intent = getIntent();
		namaClass = intent.getStringExtra("namaClass");
		opr = intent.getStringExtra("valOpr");
		valOpr = intent.getStringExtra("valOpr");
		feeAdmint= intent.getStringExtra("feeAdm");
		String feeAgent= intent.getStringExtra("feeAgent");
		System.out.println(feeAgent + "==========================================fee agenttts");

		// fee extras are only sent on the bill payment flow
		String totFee = "";
		if (feeAdmint != null && feeAgent != null) {
			// Both fees are parsed as decimal integers and summed for the fee field, so "2500" and
			// "500" show "3000". A non-numeric value throws NumberFormatException in onCreate.
			int totalFee = Integer.parseInt(feeAdmint) + Integer.parseInt(feeAgent);
			totFee = "" + totalFee;
			System.out.println(totalFee + "===================================================");
		}

		if(pref.getTypeEva().equalsIgnoreCase("3")){
			String amount = intent.getStringExtra("amount");
			// Leading zeros are stripped while one digit is kept: "000150000" becomes "150000",
			// and "000" becomes "0" because the lookahead needs a digit left after the match.
			String amounts = amount.replaceAll("^0+(?=\\d+$)", "");
			txtTagihan.setText(amounts);
			recNumber = intent.getStringExtra("recipientNumber");
			txtBillName.setText(intent.getStringExtra("recipientName"));
			txtjumlahBil.setText(intent.getStringExtra("jumlahBil"));
			txtFee.setText(totFee);
			terminal = intent.getStringExtra("terminal");
			trxID = intent.getStringExtra("trxId");
			txtNotel.setText(notel = intent.getStringExtra("notel"));
			txtOperator.setText(valOpr);
			// This flow shows no separate total; the summed fee appears in txtFee.
			txtTotal.setVisibility(View.GONE);
			txtTotal.setText("0");
			bit61 = intent.getStringExtra("bit61");
			viewTotal.setVisibility(View.GONE);
		}else{
			String billName = intent.getStringExtra("billname");
			String tagihan = intent.getStringExtra("tagihan");
			String fee = intent.getStringExtra("fee");
			String total = intent.getStringExtra("total");
			conf = intent.getStringExtra("conf");
			pin = intent.getStringExtra("pin");
			notel = intent.getStringExtra("notel");

			txtOperator.setText(opr);
			txtNotel.setText(notel);
			txtBillName.setText(billName);
			txtTagihan.setText(tagihan);
			txtFee.setText(fee);
			txtTotal.setText(total);
		}

		btnSelularKonf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
// The amount sent is the displayed, zero-stripped text, and the fee is feeAdmint alone, not the
// sum shown; terminal and trxID are the ones returned by the inquiry.
if(pref.getTypeEva().equalsIgnoreCase("3")){
	
						BillPaymentRequest b2 = new BillPaymentRequest();
						b2.setSessionid(pref.getSessionId());

						b2.setIdx("3");

						b2.setAmount(txtTagihan.getText().toString());
						b2.setFeeAmount(feeAdmint);
						b2.setRecnumber(recNumber);
						b2.setBit61(bit61);
						b2.setRecipientName(txtBillName.getText().toString());
						// Here the merchant number is the stored phone number with a "+" prefix,
						// while the inquiry sent pref.getMernumber().
						b2.setMernumber("+"+pref.getPhoneNumber());
						b2.setMercode(pref.getMercode());
						b2.setUname(pref.getUname());
						b2.setPassword(pref.getPassword());
						b2.setTerminal(terminal);
						b2.setBillnumber(txtNotel.getText().toString());
						b2.setTraxId(trxID);
						b2.setProdcode("001001");
						b2.setUrl("https://www.payment-gateway.example/api/billpaymentfc2.php");
						new HttpAsyncTask(TelkomGroupKonfActivity.this).execute(b2);
				}else{
					TelkomGroupKonfRequest tg2 = new TelkomGroupKonfRequest();
					tg2.setPin(pin);
					tg2.setPhone(pref.getPhoneNumber());
					tg2.setConf(conf);
					tg2.setIdx(idxnya);
					tg2.setUrl("https://www.payment-gateway.example/api/telepon.php");
					new HttpAsyncTask(TelkomGroupKonfActivity.this).execute(tg2);
				}

				// Created after execute on both paths; both callbacks dismiss it.
				loadingdialog = ProgressDialog.show(TelkomGroupKonfActivity.this,
							"", "Meminta...", true);
			
			}
		});

	}	

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
	}

	@Override
	public void responseReceived(JSONObject jSONObject) {
		loadingdialog.dismiss();
		// The duration is read from HttpAsyncTask's static selisihWaktu when the reply arrives and
		// is passed on for logging.
		String logDuration = HttpAsyncTask.selisihWaktu;

		// logData holds the number and operator; its string goes out as log_data or to
		// responseHandler.
		JSONObject logData = new JSONObject();
		try {

			logData.put("notel", notel);
			logData.put("opr", valOpr);

			System.out.println(logData.toString());

		} catch (JSONException ex) {
			Logger.getLogger(VoucherGameActivity.class.getName()).log(
					Level.SEVERE, null, ex);
		}

		if(pref.getTypeEva().equalsIgnoreCase("3")){
			// The invoice intent is filled with log extras before the reply is parsed, but it is
			// started only on success.
			Intent tgOutputIntent = new Intent(this,
					InvoiceActivity.class);

			System.out.println("CLASS NAME: " + namaClass);
			tgOutputIntent.putExtra("log_class",
					TelkomGroupActivity.class.getName());

			tgOutputIntent.putExtra("log_label",
					"Telkom Group");
			tgOutputIntent.putExtra("log_data",
					logData.toString());
			tgOutputIntent.putExtra("log_duration",
					HttpAsyncTask.selisihWaktu);
			tgOutputIntent.putExtra("terminal", terminal);
			tgOutputIntent.putExtra("type",jenisTransaksi);
			tgOutputIntent.putExtra("item", opr);

			BillPaymentResponse response = new BillPaymentResponse();

			try {
				response.mapFields(jSONObject);
			} catch (JSONException ex) {
				Logger.getLogger(TelkomGroupKonfActivity.class.getName())
				.log(Level.SEVERE, null, ex);
			}

			// Same two-level check as the inquiry: response code "00", then bit 39 "00" or "0".
			// Either failure goes to the inherited responseHandler with a "code - message" text.
			if (response.getResponCode().equalsIgnoreCase("00")) {
				if (response.getBit39().equalsIgnoreCase("00")
						|| response.getBit39().equalsIgnoreCase("0")) {
					tgOutputIntent.putExtra(
							"log_message",
							"Pembayaran "+valOpr+" No.Bill "+response.getBillnumber()+" a/n "+txtBillName.getText().toString()+
							" Seejumlah Rp. " + response.getAmount()+ ", Telah Berhasil.");

					tgOutputIntent.putExtra("log_rc",
							response.getResponCode());

					// Each entry is a "label|value" pair, such as "Total|150000", with the fee
					// entry taken from the summed figure on screen.
					tgOutputIntent.putExtra("amount_list",
							new String[] {
							"Total|" + response.getAmount(),
							"Biaya Admin|" + txtFee.getText() });

					tgOutputIntent.putExtra("detail_list",
							new String[] {
									"Nama Pelanggan|" +  txtBillName.getText().toString(),
							"Nomor Pelanggan|" + response.getBillnumber()});
					
				} else {
					String msg = response.getBit39() + " - " + response.getMsg();
					responseHandler(response.getResponCode(), msg,
							("Telkom Group"), namaClass, logDuration,
							logData.toString());
				}
			} else {
				String msg2 = response.getResponCode() + " - " + response.getMsg();
				responseHandler(response.getResponCode(), msg2,
						("Telkom Group"), namaClass, logDuration,
						logData.toString());
			}
			
			// Only a success opens the invoice; a refusal has gone to responseHandler's dialog.
			if (tgOutputIntent.getStringExtra("log_rc") == null) return;
			startActivity(tgOutputIntent);
			finish();
			
		}else{
			// In the other flow every reply, success or not, goes to responseHandler with the
			// mapped code and message.
			TelkomGroupKonfRespon tg2 = new TelkomGroupKonfRespon();
			try {
				tg2.mapFields(jSONObject);
			} catch (JSONException ex) {
				Logger.getLogger(TelkomGroupKonfActivity.class.getName()).log(
						Level.SEVERE, null, ex);
			}

			responseHandler(tg2.getResponCode(), tg2.getMsg(),
					("Telkom Group"), namaClass, logDuration, logData.toString());
		}
	}

	@Override
	public void responseError(int i) {
		// The error code is ignored; the screen stays open so the payment can be sent again.
		loadingdialog.dismiss();
		Toast.makeText(getBaseContext(), "Koneksi error",
				Toast.LENGTH_LONG).show();
	}

}
