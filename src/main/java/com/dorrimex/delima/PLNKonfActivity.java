/*
 * Shows the confirmation screen for a PLN prepaid purchase from the previous step's intent extras,
 * sends the payment when the button is pressed, and turns the server reply into an InvoiceActivity
 * receipt. onCreate loads the stored preferences once and fills views and fields according to
 * pref.getTypeEva(). The click handler and responseReceived branch on that same value, so the
 * request that is sent and the response class that parses the reply stay paired. The click starts
 * an HttpAsyncTask with this activity as its listener and shows a progress dialog, which
 * responseReceived or responseError dismisses. On success, the receipt rows are cut from
 * fixed-width fields inside bit61.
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
import com.dorrimex.delima.data.PayTvKonfRequest;
import com.dorrimex.delima.data.PayTvResponse;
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

public class PLNKonfActivity extends AbstractFormActivity implements
		ResponseListener {
	/**
	 * idxnya is only sent as the idx of the confirm request built in the non-"3" branch.
	 */
	String conf, pin, idxnya = "2";
	Button btnPayTvKonf;
	TextView txtIdPel, txtTagihan, txtFee, viewTotal, txtBillName, txtIdPel2,
			FeeLoket;
	TextView txtTotal;
	String status, formattedDate;
	ProgressDialog loadingdialog;
	String trxID, terminal, feeAdmint, jenisTransaksi, recNumber, prodCode,
			opr, bit61, valopr;
	Preferences pref;
	String namaClass, tarifdaya, noreff, idpel2, idpel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
		setContentView(R.layout.paytv_konf);
		txtIdPel = (TextView) findViewById(R.id.txtIdPel);
		txtIdPel2 = (TextView) findViewById(R.id.headPel);
		txtBillName = (TextView) findViewById(R.id.txtBillName);
		txtTagihan = (TextView) findViewById(R.id.txtTagihan);
		txtFee = (TextView) findViewById(R.id.txtFee);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		btnPayTvKonf = (Button) findViewById(R.id.btnPayTvKonf);
		viewTotal = (TextView) findViewById(R.id.viewTotal);

		jenisTransaksi = "PLN";
		txtIdPel2.setText("Nomor Pelanggan");
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		Date date = new Date();
		formattedDate = dateFormat.format(date);
		System.out.println(formattedDate);
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		pref = dbHelper.getPreferences();
		dbHelper.close();
		Intent intent = this.getIntent();
		tarifdaya = intent.getStringExtra("tarifdaya");
		feeAdmint = intent.getStringExtra("feeAdm");
		noreff = intent.getStringExtra("noReff");
		idpel2 = intent.getStringExtra("idPelanggan");
		String feeAgent = intent.getStringExtra("feeAgent");
		try {
			// strip leading zeros from the reference number when it is numeric
			int NoRef = Integer.valueOf(noreff);
			// For example "000123" becomes "123". Text with non-digits, or a value beyond int
			// range, throws, and the original string is kept.
			noreff = String.valueOf(NoRef);
		} catch (Exception e) {
			// Don't do anything if the no reff is not integer
		}

		// Type "3" fills the payment request fields. Any other type takes the PIN and confirmation
		// code of its inquiry, and looks up FeeLoket for the receipt.
		if (pref.getTypeEva().equalsIgnoreCase("3")) {
			txtTotal.setVisibility(View.GONE);
			txtTotal.setText("0");
			String amount = intent.getStringExtra("amount");
			// Strips leading zeros but keeps at least one digit: "000150000" becomes "150000" and
			// "000" becomes "0". The lookahead needs the rest to be all digits, so "00a1" is left
			// unchanged.
			String hasil = amount.replaceAll("^0+(?=\\d+$)", "");

			txtTagihan.setText(hasil);
			recNumber = intent.getStringExtra("recipientNumber");
			txtBillName.setText(intent.getStringExtra("recipientName"));
			txtFee.setText(feeAdmint);
			FeeLoket = (TextView) findViewById(R.id.txtFeeLoketPayTv);
			FeeLoket.setText(feeAgent);
			terminal = intent.getStringExtra("terminal");
			trxID = intent.getStringExtra("trxId");
			txtIdPel.setText(intent.getStringExtra("notel"));
			txtTotal.setVisibility(View.GONE);
			txtTotal.setText("0");
			viewTotal.setVisibility(View.GONE);
			bit61 = intent.getStringExtra("bit61");
			prodCode = intent.getStringExtra("prodCode");
			opr = intent.getStringExtra("opr");
			// valopr is assigned only in this branch. responseReceived uses it for the receipt
			// item and the "opr" log field.
			valopr = "PLN Prepaid";
		} else {
			conf = intent.getStringExtra("conf");
			pin = intent.getStringExtra("pin");
			// FeeLoket is bound in both branches because responseReceived reads its text either
			// way. Here it keeps whatever text the layout gives it.
			FeeLoket = (TextView) findViewById(R.id.txtFeeLoketPayTv);
		}
		namaClass = intent.getStringExtra("namaClass");
		btnPayTvKonf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pref is never reassigned, so this check picks the same branch that onCreate
				// chose.
				if (pref.getTypeEva().equalsIgnoreCase("3")) {
					BillPaymentRequest r = new BillPaymentRequest();
					r.setSessionid(pref.getSessionId());
					r.setIdx("3");
					// Amount, fee, recipient name and bill number are read back from the views
					// that onCreate filled, not from the intent.
					r.setAmount(txtTagihan.getText().toString());
					r.setFeeAmount(txtFee.getText().toString());
					r.setRecnumber(recNumber);
					r.setRecipientName(txtBillName.getText().toString());
					// The merchant number gets a "+" prefix. The confirm request in the other
					// branch sends the stored phone number without one.
					r.setMernumber("+" + pref.getPhoneNumber());
					r.setMercode(pref.getMercode());
					r.setUname(pref.getUname());
					r.setPassword(pref.getPassword());
					r.setTerminal(terminal);
					r.setBillnumber(txtIdPel.getText().toString());
					r.setTraxId(trxID);
					r.setProdcode(prodCode);
					r.setBit61(bit61);

					r.setUrl("https://api.payment.example/json/billpaymentfc2.php");
					new HttpAsyncTask(PLNKonfActivity.this).execute(r);
				} else {
					PayTvKonfRequest r = new PayTvKonfRequest();
					r.setPin(pin);
					r.setPhone(pref.getPhoneNumber());
					r.setConf(conf);
					r.setIdx(idxnya);
					r.setUrl("https://api.payment.example/json/confirm.php");
					new HttpAsyncTask(PLNKonfActivity.this).execute(r);
				}
				// The dialog is shown after the task starts. Both listener callbacks dismiss it.
				loadingdialog = ProgressDialog.show(PLNKonfActivity.this, "",
						"Meminta...", true);
			}
		});
	}

	@Override
	public void responseReceived(JSONObject formData) {
		// Relies on loadingdialog having been created by the click that started this request.
		loadingdialog.dismiss();
		JSONObject json_data = new JSONObject();
		System.out.println("formData : " + formData);
		try {
			// json_data becomes the log payload, passed as log_data to the invoice or as the last
			// argument of responseHandler.
			json_data.put("opr", valopr);
			// the meter number shown, which PLNPreActivity fills back into txtNoPel
			json_data.put("idpel", txtIdPel.getText().toString());
			System.out.println(json_data.toString());
		} catch (JSONException e) {
			Logger.getLogger(PLNKonfActivity.class.getName()).log(
					Level.SEVERE, null, e);
		}
		Intent intent = new Intent(this, InvoiceActivity.class);
		// The log entry points back at PLNPreActivity, the form that can refill the meter number
		// from log_data.
		intent.putExtra("log_class", PLNPreActivity.class.getName());
		intent.putExtra("type", "PLN Prepaid");
		intent.putExtra("item", valopr + " / " + txtTagihan.getText().toString());
		intent.putExtra("log_label", "PLN Prepaid");
		intent.putExtra("log_data", json_data.toString());
		// selisihWaktu is read as a static field of HttpAsyncTask, not from this response.
		intent.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
		intent.putExtra("terminal", terminal);
		if (pref.getTypeEva().equalsIgnoreCase("3")) {
			BillPaymentResponse r = new BillPaymentResponse();
			try {
				r.mapFields(formData);
			} catch (JSONException ex) {
				Logger.getLogger(TelkomGroupKonfActivity.class.getName()).log(
						Level.SEVERE, null, ex);
			}
			// Decided in two stages: responCode must be "00", then bit39 "00" or "0" means
			// success, "68" means pending, and any other value goes to responseHandler.
			String respCode = r.getResponCode();
			if (respCode.equalsIgnoreCase("00")) {
				if (r.getBit39().equalsIgnoreCase("00")
						|| r.getBit39().equalsIgnoreCase("0")) {
					System.out.println("BILL PAY RESP : " + r);
					String bit61 = r.getBit61();
					System.out.println(bit61);
					System.out
							.println("XXXXMXMMXMXMXMXMXMXXMXMXMXMMXMXMXMMX");
					// Every slice below assumes bit61 is at least 439 characters long. A shorter
					// string makes substring throw StringIndexOutOfBoundsException.
					System.out.println("Administrasi PLN : "
							+ bit61.substring(245, 257).trim() + "'");
					System.out.println("Materai : "
							+ bit61.substring(257, 269).trim() + "'");
					System.out.println("PPN : "
							+ bit61.substring(269, 281).trim() + "'");
					System.out.println("PPJ : "
							+ bit61.substring(281, 293).trim() + "'");
					System.out.println("Angsuran : "
							+ bit61.substring(293, 305).trim() + "'");
					System.out.println("Harga Listrik : "
							+ bit61.substring(305, 317).trim() + "'");
					System.out.println("Jumlah KWh : "
							+ bit61.substring(317, 328).trim() + "'");
					System.out.println("Token : "
							+ bit61.substring(328, 348).trim() + "'");
					System.out.println("Inq Reff : "
							+ bit61.substring(348, 380).trim() + "'");
					System.out.println("Info : "
							+ bit61.substring(380, 439).trim() + "'");
					System.out
							.println("XXXXMXMMXMXMXMXMXMXXMXMXMXMMXMXMXMMX");
					// Adds the admin fee and the counter fee as ints, so "2500" and "1000" give
					// "3500". Non-numeric text in either view throws NumberFormatException.
					String biayaAgent = ""
							+ (Integer.parseInt(txtFee.getText().toString()) + Integer
									.parseInt(FeeLoket.getText().toString()));
					intent.putExtra("log_message", "Pembayaran " + opr
							+ " No.Bill " + r.getBillnumber() + " a/n "
							+ txtBillName.getText().toString()
							+ " Sejumlah Rp. " + r.getAmount()
							+ ", Telah Berhasil.");
					intent.putExtra("log_rc", r.getResponCode());
					intent.putExtra("date", android.text.format.DateFormat
							.format("dd-MM-yyyy kk:mm:ss", new java.util.Date())
							.toString());
					// The token is the trimmed slice from offset 328 to 348, the same field that
					// is printed as "Token" above.
					String token = bit61.substring(328, 348).trim();
					StringBuilder tokenNew = new StringBuilder(token);
					// Each insert counts the dashes already added, so a 20-character token such as
					// "12345678901234567890" becomes "1234-5678-9012-3456-7890", which splits into
					// five groups of four.
					tokenNew.insert(4, '-');
					tokenNew.insert(9, '-');
					tokenNew.insert(14, '-');
					tokenNew.insert(19, '-');
					String[] token_splited = tokenNew.toString().split("\\-");
					System.out.println("TOKEN1: " + token_splited[0]);
					System.out.println("TOKEN2: " + token_splited[1]);
					System.out.println("TOKEN3: " + token_splited[2]);
					System.out.println("TOKEN4: " + token_splited[3]);
					System.out.println("TOKEN5: " + token_splited[4]);
					// The first four groups keep a trailing dash and go on the "Token" row. The
					// last group goes on the following unlabeled row, so the token spans two
					// receipt lines.
					String tokenPre = token_splited[0] + "-" + token_splited[1]
							+ "-" + token_splited[2] + "-" + token_splited[3]
							+ "-";
					String tokenAfter = token_splited[4];
					// amount_list2 holds the cost breakdown sliced from bit61. amount_list holds
					// the total and the agent fee.
					intent.putExtra(
							"amount_list2",
							new String[] {
									"Biaya Admin|"
											+ bit61.substring(245, 257).trim(),
									"Biaya Materai|"
											+ bit61.substring(257, 269).trim(),
									"PPN|" + bit61.substring(269, 281).trim(),
									"PPJ|" + bit61.substring(281, 293).trim(),
									"Angsuran|"
											+ bit61.substring(293, 305).trim(),
									"Biaya Token|"
											+ bit61.substring(305, 317).trim() });
					intent.putExtra("amount_list", new String[] {
							"Total|" + r.getAmount(), "Biaya Agen|" + biayaAgent });
					intent.putExtra("detail_list",
							new String[] {
									"Nomor Meter|" + r.getBillnumber(),
									"ID Pelanggan|"
											+ bit61.substring(84, 95).trim(),
									"Nama Pelanggan|"
											+ bit61.substring(107, 132).trim(),
									"Tarif Daya|" + tarifdaya,
									"No Reff|" + noreff,
									"Jumlah KWh|"
											+ bit61.substring(317, 328).trim(),
									"Token|" + tokenPre, "|" + tokenAfter });
					startActivity(intent);
					// Finishing the activity takes it off the back stack, so back navigation from
					// the invoice does not return to this confirmation.
					finish();
				} else if (r.getBit39().equalsIgnoreCase("68")) {
					String biayaAgen = ""
							+ (Integer.parseInt(txtFee.getText().toString()) + Integer
									.parseInt(FeeLoket.getText().toString()));
					intent.putExtra("log_message", "Pembayaran " + opr
							+ " No.Bill " + r.getBillnumber() + " a/n "
							+ txtBillName.getText().toString()
							+ " Sejumlah Rp. " + r.getAmount()
							+ ", PENDING, Dimohon menghubungi helpdesk (555-0100) untuk info lebih lanjut!.");
					intent.putExtra("log_rc", r.getBit39());
					intent.putExtra("date", android.text.format.DateFormat
							.format("dd-MM-yyyy kk:mm:ss", new java.util.Date())
							.toString());
					intent.putExtra("amount_list", new String[] {
							"Total|" + r.getAmount(), "Biaya Agen|" + biayaAgen });
					intent.putExtra("detail_list",
							new String[] {
									"Nomor Meter|" + r.getBillnumber(),
									"ID Pelanggan|" + idpel2,
									"Nama Pelanggan|"
											+ txtBillName.getText().toString(),
									"Tarif Daya|" + tarifdaya,
									"No Reff|" + noreff,
									"Keterangan|Transaksi anda PENDING, Dimohon menghubungi helpdesk (555-0100) untuk info lebih lanjut!" });
					startActivity(intent);
					finish();
				} else {
					String log_message = r.getBit39() + " - " + r.getMsg();
					// Neither failure path finishes the activity, so the confirmation screen stays
					// open after responseHandler runs.
					responseHandler(r.getResponCode(), log_message,
							jenisTransaksi, namaClass, HttpAsyncTask.selisihWaktu,
							json_data.toString());
				}

			} else {
				String log_message = r.getResponCode() + " - " + r.getMsg();
				responseHandler(r.getResponCode(), log_message, jenisTransaksi,
						namaClass, HttpAsyncTask.selisihWaktu, json_data.toString());
			}
		} else {
			// In this branch the invoice opens whatever the response code is, and the code and
			// message are only passed along as log_rc and log_message.
			PayTvResponse r = new PayTvResponse();
			try {
				r.mapFields(formData);
			} catch (JSONException ex) {
				Logger.getLogger(TelkomGroupKonfActivity.class.getName()).log(
						Level.SEVERE, null, ex);
			}
			intent.putExtra("log_message", r.getMsg());
			intent.putExtra("log_rc", r.getResponCode());
			intent.putExtra(
					"amount_list",
					new String[] {
							"Total|" + r.getTotal(),
							"Biaya Admin|" + r.getFeeadm(),
							"Biaya Loket|" + FeeLoket.getText().toString() });
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void responseError(int errorCode) {
		// Dismisses the dialog that the click showed and leaves the screen open so the user can
		// press the button again.
		loadingdialog.dismiss();
		Toast.makeText(getBaseContext(), "Koneksi error",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		// Leaving uses the same slide animation as entering.
		finish();
		overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
	}
}
