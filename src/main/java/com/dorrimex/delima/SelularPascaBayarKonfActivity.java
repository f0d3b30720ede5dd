/*
 * Confirmation screen for a postpaid cellular bill. In onCreate it loads the stored Preferences
 * once. If getTypeEva is "3" it fills the labels from one set of intent extras; otherwise it uses
 * another set, and the rest goes into fields. The confirm button sends either a BillPaymentRequest
 * or a TelkomGroupKonfRequest through HttpAsyncTask with this activity as listener, then shows a
 * progress dialog. responseReceived maps the JSON reply to the matching response type: a type "3"
 * success opens InvoiceActivity, and every other outcome goes to responseHandler. The three type
 * checks read the same pref object, and each branch uses fields that only its own onCreate branch
 * fills.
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

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SelularPascaBayarKonfActivity extends AbstractFormActivity implements ResponseListener {

    Button btnSelularKonf;
    Preferences pref;
    ProgressDialog loadingdialog;
    TextView txtOperator;
    TextView txtNotel;
    TextView txtBillName;
    TextView txtTagihan;
    TextView txtFee;
    TextView txtTotal;
    TextView viewTotal;
    TextView viewFeeLoketTelkom;

    /**
     * conf, pin and namaClass are filled only outside type "3". recNumber, terminal, trxID, bit61,
     * prodCode and valOpr are filled only in type "3". notel is filled in both.
     */
    String conf;
    String notel;
    String bit61;
    String valOpr;
    String billname;
    String tagihan;
    String fee;
    String total;
    String pin;
    String prodCode;
    String terminal;
    String recNumber;
    String trxID;
    String namaClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.selularpascabayar_konf);

        txtOperator = (TextView)findViewById(R.id.txtOperator);
        txtNotel = (TextView)findViewById(R.id.txtNotel);
        txtBillName = (TextView)findViewById(R.id.txtBillName);
        txtTagihan = (TextView)findViewById(R.id.txtTagihan);
        txtFee = (TextView)findViewById(R.id.txtFee);
        txtTotal = (TextView)findViewById(R.id.txtTotal);
        btnSelularKonf = (Button)findViewById(R.id.btnSelularKonf);
        viewTotal = (TextView)findViewById(R.id.viewTotal);

        // The helper is opened only to read the preferences and is closed at once; pref stays in
        // use by the click and response handlers.
        DatabaseHelper db = new DatabaseHelper(this);
        pref = db.getPreferences();
        db.close();

        Intent myIntent = getIntent();
        // In type "3" the bill comes from the "amount" and "feeAdm" extras and the total row is
        // hidden, so no total is shown or sent.
        if(pref.getTypeEva().equalsIgnoreCase("3")){
            txtTotal.setVisibility(View.GONE);
            txtTotal.setText("0");
            // Leading zeros are stripped as follows: "000150" becomes "150", "000" becomes "0"
            // because the lookahead needs one digit left, and "0012a" stays unchanged.
            String amount = myIntent.getStringExtra("amount");

            // strip leading zeros from the amount
            txtTagihan.setText(amount.replaceAll("^0+(?=\\d+$)", ""));
            recNumber = myIntent.getStringExtra("recipientNumber");
            txtBillName.setText(myIntent.getStringExtra("recipientName"));
            txtFee.setText(myIntent.getStringExtra("feeAdm"));
            terminal = myIntent.getStringExtra("terminal");
            trxID = myIntent.getStringExtra("trxId");
            // The assignment stores notel for the log JSON built in responseReceived.
            txtNotel.setText(notel = myIntent.getStringExtra("notel"));
            String operator = myIntent.getStringExtra("opr");

            txtOperator.setText(operator);
            txtTotal.setVisibility(View.GONE);
            txtTotal.setText("0");
            // The total's label is hidden along with its value.
            viewTotal.setVisibility(View.GONE);
            bit61 = myIntent.getStringExtra("bit61");
            prodCode = myIntent.getStringExtra("prodCode");
            valOpr = myIntent.getStringExtra("valOpr");
        }
        else{
            if (viewFeeLoketTelkom != null) {
                viewFeeLoketTelkom.setVisibility(View.GONE);
            }
            String operator = myIntent.getStringExtra("opr");
            notel = myIntent.getStringExtra("notel");
            billname = myIntent.getStringExtra("billname");
            tagihan = myIntent.getStringExtra("tagihan");
            fee = myIntent.getStringExtra("fee");
            total = myIntent.getStringExtra("total");
            // conf is passed back unchanged in the confirmation request.
            conf = myIntent.getStringExtra("conf");
            pin =  myIntent.getStringExtra("pin");
            namaClass = myIntent.getStringExtra("namaClass");

            txtOperator.setText(operator);
            txtNotel.setText(notel);
            txtBillName.setText(billname);
            txtTagihan.setText(tagihan);
            txtFee.setText(fee);
            txtTotal.setText(total);
        }

        btnSelularKonf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type "3" request reads amount, fee, name and bill number from the labels, so
                // it sends the zero-stripped amount.
                if (pref.getTypeEva().equalsIgnoreCase("3")){
                    BillPaymentRequest req=new BillPaymentRequest();
                    req.setSessionid(pref.getSessionId());
                    req.setIdx("3");
                    req.setAmount(txtTagihan.getText().toString());
                    req.setFeeAmount(txtFee.getText().toString());
                    req.setRecnumber(recNumber);
                    req.setRecipientName(txtBillName.getText().toString());
                    // The merchant number is the stored phone number with "+" in front.
                    req.setMernumber("+" + pref.getPhoneNumber());
                    req.setMercode(pref.getMercode());
                    req.setUname(pref.getUname());
                    req.setPassword(pref.getPassword());
                    req.setTerminal(terminal);
                    req.setBillnumber(txtNotel.getText().toString());
                    req.setTraxId(trxID);
                    req.setProdcode(prodCode);
                    req.setBit61(bit61);
                    req.setUrl("https://pay.example/json/billpaymentfc2.php");
                    // HttpAsyncTask calls back into responseReceived or responseError on this
                    // activity.
                    new HttpAsyncTask(SelularPascaBayarKonfActivity.this).execute(req);
                }
                else{
                    // Outside type "3" only pin, phone and conf are sent, with idx "2".
                    TelkomGroupKonfRequest req = new TelkomGroupKonfRequest();
                    req.setPin(pin);
                    req.setPhone(pref.getPhoneNumber());
                    req.setConf(conf);
                    req.setIdx("2");
                    req.setUrl("https://pay.example/json/telkomsel1.php");
                    new HttpAsyncTask(SelularPascaBayarKonfActivity.this).execute(req);
                }
                // The dialog opens after the task starts; responseReceived or responseError
                // dismisses it.
                loadingdialog = ProgressDialog.show(SelularPascaBayarKonfActivity.this, "", "Mengirim...", true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish comes first so that overridePendingTransition applies the slide animation to this
        // activity's exit.
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void responseReceived(JSONObject json) {
        loadingdialog.dismiss();
        // The static field is read when the response arrives and serves as the request duration.
        String waktu = HttpAsyncTask.selisihWaktu;
        JSONObject logData = new JSONObject();
        // valOpr is set only in type "3"; org.json's put with a null value stores no key.
        try {
            logData.put("notel",notel);
            logData.put("opr", valOpr);
            System.out.println(logData.toString());
        } catch (JSONException ex) {
            Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

        if(pref.getTypeEva().equalsIgnoreCase("3")){
            Intent myIntent = new Intent(this, InvoiceActivity.class);
            System.out.println("CLASS NAME: "+namaClass);
            // These extras feed InvoiceActivity's record of the payment; log_data carries the
            // notel/opr JSON.
            myIntent.putExtra("log_class", SelularPascaBayarActivity.class.getName());
            myIntent.putExtra("log_label", "Selular Pascabayar");
            myIntent.putExtra("log_data", logData.toString());
            myIntent.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
            myIntent.putExtra("terminal", terminal);
            myIntent.putExtra("type", "Telkom Group");
            myIntent.putExtra("item", "HALO");

            BillPaymentResponse res = new BillPaymentResponse();
            try {
                // A mapping failure is only logged, and the code checks below still run on res.
                res.mapFields(json);
            } catch (JSONException ex) {
                Logger.getLogger(TelkomGroupKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Success needs responCode "00" and bit39 "00" or "0". For example, responCode "00"
            // with bit39 "51" goes to the else branch with the message "51 - " plus the response
            // msg.
            if (res.getResponCode().equalsIgnoreCase("00")){
                if (res.getBit39().equalsIgnoreCase("00") || res.getBit39().equalsIgnoreCase("0")){
                    myIntent.putExtra("log_message", "Pembayaran "+valOpr+" No.Bill "+res.getBillnumber()+" a/n "+txtBillName.getText().toString()+" Seejumlah Rp. "+res.getAmount()+", Telah "+ "Berhasil" +".");
                    myIntent.putExtra("log_rc", res.getResponCode());
                    // Entries are "label|value" strings, e.g. "Total|50000".
                    myIntent.putExtra("amount_list", new String[] {"Total|"+res.getAmount(),"Biaya Admin|"+txtFee.getText()});
                    myIntent.putExtra("detail_list", new String[] {"Nama Pelanggan|"+txtBillName.getText().toString(),"Nomor Pelanggan|"+res.getBillnumber()});
                    startActivity(myIntent);
                    // finish removes this screen, so back from the invoice does not return to the
                    // confirm button.
                    finish();
                }else{
                    String msg_err2=res.getBit39()+" - "+res.getMsg();
                    responseHandler(res.getResponCode(), msg_err2, "Selular Pascabayar", namaClass, HttpAsyncTask.selisihWaktu, logData.toString());
                 }
           }
            else{
                // A failed responCode such as "05" becomes "05 - " plus the msg.
                String msg_err1=res.getResponCode()+" - "+res.getMsg();
                responseHandler(res.getResponCode(), msg_err1, "Selular Pascabayar", namaClass, HttpAsyncTask.selisihWaktu, logData.toString());
            }
        }
        else{
            TelkomGroupKonfRespon res = new TelkomGroupKonfRespon();
            try {
                res.mapFields(json);
            } catch (JSONException ex) {
                Logger.getLogger(SelularPascaBayarKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Outside type "3" the response code and raw message go straight to responseHandler,
            // with the duration captured at the top.
            responseHandler(res.getResponCode(),res.getMsg(), "Selular Pascabayar", namaClass, waktu, logData.toString());
        }
    }

    @Override
    public void responseError(int error_code) {
        // Only the dialog and a toast are handled here, and the user may press confirm again.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }
}
