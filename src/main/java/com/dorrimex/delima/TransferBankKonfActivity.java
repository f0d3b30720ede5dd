/*
 * Shows the details returned by the first transfer stage and, when the button is tapped, sends
 * them back as the second stage with index "2". All data arrives as intent extras from
 * TransferBankActivity, and the preferences' typeEva value "3" selects which views are shown,
 * which fields are sent and which endpoint is used. The reply handler builds a JSON log of bank
 * name, account, phone, amount and message, using the keys that TransferBankActivity reads from
 * its formData extra. Response code "00" opens InvoiceActivity with that log, and any other code
 * is passed to responseHandler from AbstractFormActivity.
 */
package com.dorrimex.delima;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.TransferBankKonfRequest;
import com.dorrimex.delima.data.TransferBankKonfRespon;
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

public class TransferBankKonfActivity extends AbstractFormActivity implements ResponseListener {

	TextView txtRecipientName,txtDestPhone,txtKodeBank,txtNoRek,txtBerita,txtSenderId,txtSenderName,txtAmount,txtRefCode,lblRefCode,txtFeeAmount,lblFeeAmount;
	Button btnTransBankKonf;
	Preferences pref;
	Activity activity;
	ProgressDialog loadingdialog;
	TextView lblKodeBank, lblNamaBank;
	String namaClass,status;
	String formattedDate;
	/**
	 * Extras are copied into fields so the click handler and responseReceived can use them after
	 * onCreate returns.
	 */
	private String konfirm,recipientName,recipientPhoneNum,kodeBank,namaBank,noRek,berita,senderName,senderId,amount,reff,refnotif,pin,feeAmount;
	private String terminal, traxId, refCode;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		this.setContentView(R.layout.transfer_bank_konf);
		txtRecipientName = (TextView)findViewById(R.id.txtRecipientName);
		txtDestPhone = (TextView)findViewById(R.id.txtDestPhone);
		txtKodeBank = (TextView)findViewById(R.id.txtKodeBank);
		txtNoRek = (TextView)findViewById(R.id.txtNoRek);
		txtBerita = (TextView)findViewById(R.id.txtBerita);
		txtSenderId = (TextView)findViewById(R.id.txtSenderId);
		txtSenderName = (TextView)findViewById(R.id.txtSenderName);
		txtAmount = (TextView)findViewById(R.id.txtAmount);
		lblRefCode = (TextView)findViewById(R.id.lblRefCode);
		txtRefCode = (TextView)findViewById(R.id.txtRefCode);
		lblFeeAmount = (TextView)findViewById(R.id.lblFeeAmount);
		txtFeeAmount = (TextView)findViewById(R.id.txtFeeAmount);
		btnTransBankKonf = (Button)findViewById(R.id.btnTransBankKonf);
		lblKodeBank = (TextView)findViewById(R.id.lblKodeBank);
		lblNamaBank = (TextView)findViewById(R.id.lblNamaBank);
		// The database stays open until the end of onCreate, after the click handler is set up.
		DatabaseHelper db = new DatabaseHelper(this);
		pref = db.getPreferences();
		
		formattedDate = DateFormat.getDateTimeInstance().format(new Date());
		System.out.println(formattedDate);
		
		Intent intent = getIntent(); 
		konfirm = intent.getStringExtra("konfirm");
		recipientName = intent.getStringExtra("recipientName");
		recipientPhoneNum = intent.getStringExtra("recipientPhone");
		kodeBank = intent.getStringExtra("kodeBank");
		namaBank = intent.getStringExtra("namaBank");
		noRek = intent.getStringExtra("noRek");
		berita = intent.getStringExtra("berita");
		senderName = intent.getStringExtra("senderName");
		senderId = intent.getStringExtra("senderId");
		amount = intent.getStringExtra("amount");
		reff = intent.getStringExtra("reff");
		refnotif = intent.getStringExtra("refnotif");
		pin = intent.getStringExtra("pin");
		namaClass = intent.getStringExtra("namaClass");
		terminal = intent.getStringExtra("terminal");
		traxId = intent.getStringExtra("traxId");
		refCode = intent.getStringExtra("reffCode");
		feeAmount = intent.getStringExtra("feeAmount");
		
		// Type "3" shows the bank name in txtKodeBank along with the fee and hides the reference
		// code; other types show the bank code and reference code and hide the fee and the bank
		// name label.
		if(pref.getTypeEva().equalsIgnoreCase("3")){
			txtRecipientName.setText(recipientName);
			txtDestPhone.setText(intent.getStringExtra("recipientPhone"));
			txtKodeBank.setText(namaBank);
			txtNoRek.setText(noRek);
			txtFeeAmount.setText(intent.getStringExtra("feeAmount"));
			txtBerita.setText(berita);
			txtSenderId.setText(senderId);
			txtSenderName.setText(senderName);
			txtAmount.setText(amount); 
			lblKodeBank.setVisibility(View.GONE);
			lblRefCode.setVisibility(View.GONE);
			txtRefCode.setVisibility(View.GONE);
		} else {
			lblFeeAmount.setVisibility(View.GONE);
			txtFeeAmount.setVisibility(View.GONE);
			lblNamaBank.setVisibility(View.GONE);
			txtRecipientName.setText(recipientName);
			txtDestPhone.setText(recipientPhoneNum);
			txtKodeBank.setText(kodeBank);
			txtNoRek.setText(noRek);
			txtBerita.setText(berita);
			txtSenderId.setText(senderId);
			txtSenderName.setText(senderName);
			txtAmount.setText(amount); 
			txtRefCode.setText(reff);
		}
		
		btnTransBankKonf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TransferBankKonfRequest tr = new TransferBankKonfRequest();
				tr.setNo_rek(noRek);
				tr.setNama_penerima(recipientName);
				tr.setNotel_penerima(recipientPhoneNum);
				tr.setAmount(amount);
				tr.setBerita(berita);
				// Index "2" marks the processing stage; TransferBankActivity sent "1".
				tr.setIdx("2");
				if(pref.getTypeEva().equalsIgnoreCase("3")){
					tr.setType("3");
					// The merchant number gets the same "+" prefix as in the first stage.
					tr.setMerNumber("+"+pref.getPhoneNumber());
					tr.setSenderId(senderId);
					tr.setKode_bank(kodeBank);
					tr.setMercode(pref.getMercode());
					tr.setNama_pengirim(pref.getName());
					tr.setUserName(pref.getUname());
					tr.setPassword(pref.getPassword());
					tr.setTerminal(terminal);
					tr.setTraxId(traxId);
					tr.setFeeAmount(feeAmount);
					// This reference comes from the "reffCode" extra, while the non-"3" branch
					// sends the "reff" extra.
					tr.setRefCode(refCode);
					tr.setUrl("https://www.payments.example/mcjqmjson/bankTransferfc2.php");
				} else {
					// The PIN comes from the extra filled with the stored PIN, and the session id
					// is read from preferences.
					tr.setPin(pin);
					tr.setPhone(pref.getPhoneNumber());
					tr.setSessid(pref.getSessionId());
					tr.setNotel_penerima(recipientPhoneNum);
					tr.setBerita(berita);
					tr.setNo_rek(noRek);
					tr.setKode_bank(kodeBank);
					tr.setNama_pengirim(senderName);
					tr.setId_pengirim(senderId);
					tr.setAmount(amount);
					tr.setRefCode(reff);
					tr.setNotif(refnotif);
					tr.setUrl("https://www.payments.example/mcjqmjson/bankTransferPros.php");
				}
				
				// This activity receives the reply through responseReceived or responseError.
				HttpAsyncTask httpAsyncTask = new HttpAsyncTask(TransferBankKonfActivity.this);
			    httpAsyncTask.execute(tr);
			    loadingdialog = ProgressDialog.show(TransferBankKonfActivity.this, "", "Mengirim...", true);
			}
		});
		
		db.close();
	}
	
	@Override
	public void responseReceived(JSONObject response) {
		loadingdialog.dismiss();
		
		TransferBankKonfRespon tr = new TransferBankKonfRespon();
        try {
            // A mapping failure is only logged; processing continues with whatever fields were
            // mapped.
            tr.mapFields(response);
        } catch (JSONException ex)
        {
            Logger.getLogger(TransferBankKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        System.out.println("MERAH "+tr.getResponCode());
        System.out.println("HIJAU "+tr.getMsg());
        
        // Elapsed time shared as a static field of HttpAsyncTask and forwarded as the log
        // duration.
        String selisih = HttpAsyncTask.selisihWaktu;
        // Log entries come from the extras, not from the response, so they match what was shown on
        // screen.
        JSONObject log = new JSONObject();
		try {
			log.put("namaBank", namaBank);
			log.put("norek", noRek);
			log.put("nopeTujuan", recipientPhoneNum);
			log.put("nominal", amount);
			log.put("berita", berita);
			System.out.println(log.toString());
		} catch (JSONException e) {
			Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, e);
		}

		// Only response code "00" counts as success and opens the invoice.
		if(tr.getResponCode().equalsIgnoreCase("00")){
			Intent intent = new Intent(this, InvoiceActivity.class);
			System.out.println( "CLASS NAME: " + namaClass );
			intent.putExtra("log_class", TransferBankActivity.class.getName());
			intent.putExtra("log_label", "Bank Transfer");
			intent.putExtra("log_data", log.toString());
			intent.putExtra("log_duration", selisih);
			
			intent.putExtra("terminal", terminal);
			intent.putExtra("type", "Bank Transfer");
			intent.putExtra("log_message", "Transfer Bank Berhasil. ke rek : " + namaBank + "-" + noRek + ". sejumlah IDR. "+amount );
			intent.putExtra("log_rc",tr.getResponCode());
			// Each entry is a "label|value" string, e.g. an amount of 50000 gives "Total|50000".
			intent.putExtra("amount_list", new String[] {
		        "Total|" + tr.getAmount(),
		        "Biaya Admin|" + tr.getFeeAmount()
		    });
			intent.putExtra("detail_list", new String[] {
			    "Nama Bank|" + namaBank,
			    "Nomor Rekening|" + tr.getNorek(),
			    "Nama Penerima|" + recipientName
			});
			startActivity(intent);
			finish();

		} else {
        
			// Non-success codes go to the shared handler with the code, message, label,
			// originating class name, duration and log.
			responseHandler(
					tr.getResponCode(),
					tr.getMsg(),
					"Transfer Bank", 
					namaClass, 
					selisih,
					log.toString() );
        }
	}

	@Override
	public void responseError(int statusCode) {
		// Any request failure closes the dialog and shows a generic connection error; the screen
		// stays open for another tap.
		loadingdialog.dismiss();
		Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
	}
}
