/*
 * Fills its display fields from the extras for the current preference type, and its click handler
 * sends either a BillPaymentRequest with idx "3" or a PayTvKonfRequest with idx "2". The branch
 * state set in onCreate (terminal, trxID, prodCode, bit61, recNumber for FC; conf and pin
 * otherwise) is exactly what the click handler reads, so the two flows must stay in step.
 * responseReceived builds log data and InvoiceActivity extras; a refused FC payment goes instead
 * to responseHandler, inherited from AbstractFormActivity.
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

/**
 * Confirmation screen that shows the inquiry result and sends the payment on click. A paid FC reply
 * and every PIN-flow reply go on to InvoiceActivity, labelled as PDAM or TV by product code.
 */
public class PayTvKonfActivity extends AbstractFormActivity implements ResponseListener {

    TextView txtIdPel;
    TextView txtBillName;
    TextView txtTagihan;
    TextView txtFee;
    TextView txtTotal;
    Button btnPayTvKonf;
    ProgressDialog loadingdialog;
    String pin;
    String conf;
    String namaClass;
    String idpel;
    String terminal;
    String trxID;
    String prodCode;
    String feeAdmint;
    String bit61;
    /**
     * Only the PIN-flow confirmation sends this value.
     */
    String idxnya = "2";
    String formattedDate;
    String jenisTransaksi;
    Preferences pref;
    /**
     * Looked up only in the FC branch, so it stays null in the PIN flow; the invoice amount list
     * checks for that.
     */
    TextView FeeLoket;
    TextView viewTotal;
    String recNumber;
    String opr;
    /**
     * Read from a "valOpr" extra; used only when prodCode starts with "0013" or "0014".
     */
    String valopr;
    String status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.paytv_konf);
        txtIdPel = (TextView) findViewById(R.id.txtIdPel);
        txtBillName = (TextView) findViewById(R.id.txtBillName);
        txtTagihan = (TextView) findViewById(R.id.txtTagihan);
        txtFee = (TextView) findViewById(R.id.txtFee);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        btnPayTvKonf = (Button) findViewById(R.id.btnPayTvKonf);
        viewTotal = (TextView) findViewById(R.id.viewTotal);
        jenisTransaksi = "TV Berbayar";
        formattedDate = DateFormat.getDateTimeInstance().format(new Date());
        System.out.println(formattedDate);
        DatabaseHelper db = new DatabaseHelper(PayTvKonfActivity.this);
        pref = db.getPreferences();
        db.close();


        Intent intent = getIntent();
        // Admin and agent fees are read for both flows but displayed only in the FC branch.
        feeAdmint = intent.getStringExtra("feeAdm");
        String FeeAgent = intent.getStringExtra("feeAgent");

        if (pref.getTypeEva().equalsIgnoreCase("3")) {
            txtTotal.setVisibility(View.GONE);
            txtTotal.setText("0");
            String amount = intent.getStringExtra("amount");
            // Strip leading zeros, keeping at least one digit
            amount = amount.replaceAll("^0+(?=\\d+$)", "");
            txtTagihan.setText(amount);
            // The recipient number is held here and sent as recnumber with the payment.
            recNumber = intent.getStringExtra("recipientNumber");
            txtBillName.setText(intent.getStringExtra("recipientName"));
            txtFee.setText(feeAdmint);
            FeeLoket = (TextView) findViewById(R.id.txtFeeLoketPayTv);

            FeeLoket.setText(FeeAgent);

            terminal = intent.getStringExtra("terminal");
            trxID = intent.getStringExtra("trxId");
            // The form puts the customer number as "notel"; the log data keeps it as idpel.
            txtIdPel.setText(idpel = intent.getStringExtra("notel"));
            txtTotal.setVisibility(View.GONE);
            txtTotal.setText("0");
            viewTotal.setVisibility(View.GONE);
            bit61 = intent.getStringExtra("bit61");
            // prodCode is set only in this branch, so it stays null in the PIN flow, and
            // responseReceived checks for null before using it.
            prodCode = intent.getStringExtra("prodCode");
            opr = intent.getStringExtra("opr");
            // valOpr replaces opr in the log data and invoice item for PDAM (prodCode "0013"/"0014").
            valopr = intent.getStringExtra("valOpr");

        } else {
            // These keys match the extras PayTvActivity puts in its PIN flow.
            idpel = intent.getStringExtra("idpel");
            String billName = intent.getStringExtra("billname");
            String tagihan = intent.getStringExtra("tagihan");
            String feeAdm = intent.getStringExtra("feeadm");
            String total = intent.getStringExtra("total");
            conf = intent.getStringExtra("conf");
            pin = intent.getStringExtra("pin");
            opr = intent.getStringExtra("opr");

            txtIdPel.setText(idpel);
            txtBillName.setText(billName);
            txtTagihan.setText(tagihan);
            txtFee.setText(feeAdm);
            txtTotal.setText(total);
        }

        namaClass = intent.getStringExtra("namaClass");

        btnPayTvKonf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The FC payment reads amount, fee, name and bill number back from the screen, so
                // it sends the amount with leading zeros removed.
                if (pref.getTypeEva().equalsIgnoreCase("3")) {
                    BillPaymentRequest billPaymentRequest = new BillPaymentRequest();
                    billPaymentRequest.setSessionid(pref.getSessionId());
                    billPaymentRequest.setIdx("3");
                    billPaymentRequest.setAmount(txtTagihan.getText().toString());
                    billPaymentRequest.setFeeAmount(txtFee.getText().toString());
                    billPaymentRequest.setRecnumber(recNumber);
                    billPaymentRequest.setRecipientName(txtBillName.getText().toString());
                    // The merchant number sent here is "+" followed by the stored phone number.
                    billPaymentRequest.setMernumber("+" + pref.getPhoneNumber());
                    billPaymentRequest.setMercode(pref.getMercode());
                    billPaymentRequest.setUname(pref.getUname());
                    billPaymentRequest.setPassword(pref.getPassword());
                    billPaymentRequest.setTerminal(terminal);
                    billPaymentRequest.setBillnumber(txtIdPel.getText().toString());
                    billPaymentRequest.setTraxId(trxID);
                    billPaymentRequest.setProdcode(prodCode);
                    billPaymentRequest.setBit61(bit61);
                    billPaymentRequest.setUrl("https://payments.example/json/billpaymentfc2.php");
                    new HttpAsyncTask(PayTvKonfActivity.this).execute(billPaymentRequest);
                } else {
                    PayTvKonfRequest payTvKonfRequest = new PayTvKonfRequest();
                    payTvKonfRequest.setPin(pin);
                    payTvKonfRequest.setPhone(pref.getPhoneNumber());
                    payTvKonfRequest.setConf(conf);
                    payTvKonfRequest.setIdx(idxnya);
                    payTvKonfRequest.setUrl("https://payments.example/json/confirm.php");
                    new HttpAsyncTask(PayTvKonfActivity.this).execute(payTvKonfRequest);
                }

                // Shown after the task starts; both callbacks dismiss it.
                loadingdialog = ProgressDialog.show(PayTvKonfActivity.this, "", "Meminta...", true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void responseReceived(JSONObject jSONObject) {
        loadingdialog.dismiss();
        // Log data with opr and idpel, passed both to InvoiceActivity and to responseHandler.
        JSONObject object = new JSONObject();
        try {
            // Codes starting "0013" or "0014" log valopr; any other code, or a null prodCode in
            // the PIN flow, logs opr.
            if (prodCode != null && (prodCode.substring(0, 4).equals("0013") || prodCode.substring(0, 4).equals("0014"))) {
                object.put("opr", valopr);
            } else {
                object.put("opr", opr);
            }
            object.put("idpel", idpel);
            System.out.println(object.toString());
        } catch (JSONException ex) {
            Logger.getLogger(PayTvKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        Intent intent = new Intent(PayTvKonfActivity.this, InvoiceActivity.class);
        System.out.println("CLASS NAME: " + namaClass);

        // Product codes starting with 0013/0014 are water (PDAM) bills
        if (prodCode != null && (prodCode.substring(0, 4).equals("0013") || prodCode.substring(0, 4).equals("0014"))) {
            intent.putExtra("log_class", PdamActivity.class.getName());
            intent.putExtra("type", "PDAM");
            intent.putExtra("item", valopr);
            intent.putExtra("log_label", "PDAM");
        } else {
            intent.putExtra("log_class", PayTvActivity.class.getName());
            intent.putExtra("type", "TV Berbayar");
            intent.putExtra("item", opr);
            intent.putExtra("log_label", "TV Berbayar");
        }

        intent.putExtra("log_data", object.toString());
        // The duration is read from the static field HttpAsyncTask.selisihWaktu.
        intent.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
        intent.putExtra("terminal", terminal);
        if (pref.getTypeEva().equalsIgnoreCase("3")) {
            BillPaymentResponse billPaymentResponse = new BillPaymentResponse();
            try {
                billPaymentResponse.mapFields(jSONObject);
            } catch (JSONException ex) {
                Logger.getLogger(TelkomGroupKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            // The same two-level success check as the inquiry: response code "00", then bit39 "00"
            // or "0".
            if (billPaymentResponse.getResponCode().equalsIgnoreCase("00")) {
                if (billPaymentResponse.getBit39().equalsIgnoreCase("00") || billPaymentResponse.getBit39().equalsIgnoreCase("0")) {
                    // Adds admin fee and agent fee as integers, for example "2500" and "1000" give
                    // "3500"; both must be plain integer text or Integer.parseInt throws.
                    String fee = Integer.parseInt(txtFee.getText().toString()) + Integer.parseInt(FeeLoket.getText().toString()) + "";
                    intent.putExtra("log_message", "Pembayaran " + opr + " No.Bill " + billPaymentResponse.getBillnumber() + " a/n " + txtBillName.getText().toString() + " Sejumlah Rp. " + billPaymentResponse.getAmount() + ", Telah Berhasil.");
                    intent.putExtra("log_rc", billPaymentResponse.getResponCode());
                    // Each entry is "label|value"; the fee line shows the combined fee, not the
                    // admin fee alone.
                    intent.putExtra("amount_list", new String[]{
                        "Total|" + billPaymentResponse.getAmount(),
                        "Fee Admin|" + fee
                    });
                    // The name comes from the screen, the number from the reply.
                    intent.putExtra("detail_list", new String[]{
                        "Nama Pelanggan|" + txtBillName.getText().toString(),
                        "Nomor Pelanggan|" + billPaymentResponse.getBillnumber()
                    });

                } else {
                    String msg = billPaymentResponse.getBit39() + " - " + billPaymentResponse.getMsg();
                    // This path puts no log_rc on the intent, so the invoice is not started below.
                    responseHandler(billPaymentResponse.getResponCode(), msg, jenisTransaksi, namaClass, HttpAsyncTask.selisihWaktu, object.toString());
                }
            } else {
                String msg = billPaymentResponse.getResponCode() + " - " + billPaymentResponse.getMsg();
                responseHandler(billPaymentResponse.getResponCode(), msg, jenisTransaksi, namaClass, HttpAsyncTask.selisihWaktu, object.toString());
            }
        } else {
            PayTvResponse payTvResponse = new PayTvResponse();
            try {
                payTvResponse.mapFields(jSONObject);
            } catch (JSONException ex) {
                Logger.getLogger(TelkomGroupKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            // In the PIN flow every reply, success or not, goes to the invoice with its message
            // and response code.
            intent.putExtra("log_message", payTvResponse.getMsg());
            intent.putExtra("log_rc", payTvResponse.getResponCode());

            // FeeLoket is null in this flow, so the agent fee line is empty.
            intent.putExtra("amount_list", new String[]{
                "Total|" + payTvResponse.getTotal(),
                "Biaya Admin|" + payTvResponse.getFeeadm(),
                "Biaya Loket|" + (FeeLoket != null ? FeeLoket.getText().toString() : "")
            });
        }

        // A refused FC payment has gone to responseHandler's dialog, which finishes this screen.
        if (intent.getStringExtra("log_rc") == null) return;
        // The confirmation screen closes after opening the invoice, so back does not resend the
        // payment from here.
        startActivity(intent);
        finish();
    }

    @Override
    public void responseError(int errorCode) {
        // After a connection error the screen stays, and the button sends the same payment request
        // again.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }
}
