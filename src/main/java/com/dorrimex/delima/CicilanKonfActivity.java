/*
 * Shows the installment details found by CicilanActivity and, on a tap, sends the payment, then
 * routes the result to InvoiceActivity on success or to responseHandler, inherited from
 * AbstractFormActivity, otherwise. Each step branches on pref.getTypeEva(). Type "3" sends a
 * BillPaymentRequest with idx "3" and the inquiry's terminal, trxId, prodCode and bit61. Any other
 * type sends a PayTvKonfRequest carrying the pin and conf token to the confirm endpoint. The same
 * test is made in onCreate, the click handler and responseReceived, so the three must agree. The
 * progress dialog opened on a tap is dismissed by either callback.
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

public class CicilanKonfActivity extends AbstractFormActivity implements
        ResponseListener {
    Button btnPayTvKonf;
    String namaClass, idpel, opr, jenisTransaksi;
    String formattedDate;
    TextView txtIdPel, txtBillName, txtTagihan, txtNoPolisi, txtNoAngsuran, txtJatuhTempo, txtDenda, txtFee, txtTotal, viewTotal, lbltypeKend, txttypeKend;
    String pin, conf, recNumber, terminal, status, trxID, prodCode, feeAdmint, bit61, valOpr;
    /**
     * The idx value is sent only by the PayTvKonfRequest branch.
     */
    String idxnya = "2";
    Preferences pref;
    ProgressDialog loadingdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.cicilan_konf);

        txtIdPel = (TextView) findViewById(R.id.txtIdPel);
        txtBillName = (TextView) findViewById(R.id.txtBillName);
        txtTagihan = (TextView) findViewById(R.id.txtTagihan);
        txtFee = (TextView) findViewById(R.id.txtFee);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        btnPayTvKonf = (Button) findViewById(R.id.btnPayTvKonf);
        viewTotal = (TextView) findViewById(R.id.viewTotal);

        txtNoPolisi = (TextView) findViewById(R.id.txtnoPolisi);
        txtNoAngsuran = (TextView) findViewById(R.id.txtnoAngsuran);
        txtJatuhTempo = (TextView) findViewById(R.id.txtJatuhTempo);
        txtDenda = (TextView) findViewById(R.id.txtDenda);

        jenisTransaksi = "Cicilan Kredit";

        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date date = new Date();
        formattedDate = dateFormat.format(date);
        System.out.println(formattedDate);

        DatabaseHelper dbHandler = new DatabaseHelper(this);
        pref = dbHandler.getPreferences();
        dbHandler.close();
        Intent i = getIntent();
        String feeAgent = i.getStringExtra("feeAgent");
        feeAdmint = i.getStringExtra("feeAdm");
        // The shown fee is the sum of the two extras, for example "2500" + "500" gives 3000. This
        // runs before the type check, so in both branches the two extras must hold decimal
        // integers, or parseInt throws.
        int totalFee = Integer.parseInt(feeAdmint) + Integer.parseInt(feeAgent);
        String fee = totalFee + "";
        System.out.println(totalFee + "===================================================");
        // Only typeEva "3" fills the views from the extras; other types leave them at their layout
        // defaults and keep only the PIN and conf token.
        if (pref.getTypeEva().equalsIgnoreCase("3")){
            txtTotal.setVisibility(View.GONE);
            txtTotal.setText("0");
            // Strips leading zeros from an all-digit amount but keeps the last digit, so
            // "000150000" becomes "150000" and "000" becomes "0".
            txtTagihan.setText(i.getStringExtra("amount").replaceAll("^0+(?=\\d+$)", ""));
            recNumber = i.getStringExtra("recipientNumber");
            txtBillName.setText(i.getStringExtra("recipientName"));
            txtFee.setText(fee);
            terminal = i.getStringExtra("terminal");
            trxID = i.getStringExtra("trxId");
            // idpel is both shown and kept for the log data built in responseReceived.
            txtIdPel.setText(idpel = i.getStringExtra("notel"));
            // opr and valOpr both come from the same extra: opr goes into the log data and valOpr
            // into the success message.
            opr = i.getStringExtra("valOpr");
            txtTotal.setVisibility(View.GONE);
            txtTotal.setText("0");
            txtNoPolisi.setText(i.getStringExtra("noPolisi"));
            txtNoAngsuran.setText(i.getStringExtra("noAngsuran"));
            txtJatuhTempo.setText(i.getStringExtra("jatuhTempo"));
            // Removes leading zeros but never the last character, so "0000025000" becomes "25000"
            // and "00000" becomes "0".
            txtDenda.setText(i.getStringExtra("denda").replaceFirst("^0+(?!$)", ""));
            viewTotal.setVisibility(View.GONE);
            bit61 = i.getStringExtra("bit61");
            prodCode = i.getStringExtra("prodCode");
            valOpr = i.getStringExtra("valOpr");

            lbltypeKend = (TextView) findViewById(R.id.lbltypeKend);
            txttypeKend = (TextView) findViewById(R.id.txttypeKend);
            // CicilanActivity extracts the vehicle type only for 020003, so its row is hidden for
            // 020013.
            if (prodCode.equalsIgnoreCase("020013")){
                txttypeKend.setVisibility(View.GONE);
                lbltypeKend.setVisibility(View.GONE);
            }else {
                txttypeKend.setText(i.getStringExtra("typeKend"));
            }
        } else {
            // The confirm request of other types sends the PIN and conf token of the inquiry.
            pin = i.getStringExtra("pin");
            conf = i.getStringExtra("conf");
        }
        btnPayTvKonf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pref.getTypeEva().equalsIgnoreCase("3")) {
                    BillPaymentRequest payRequest = new BillPaymentRequest();
                    payRequest.setSessionid(pref.getSessionId());
                    payRequest.setIdx("3");
                    // The amount and fee are read back from the views, so the stripped amount and
                    // the summed fee are what get sent.
                    payRequest.setAmount(txtTagihan.getText().toString());
                    payRequest.setFeeAmount(txtFee.getText().toString());
                    payRequest.setRecnumber(recNumber);
                    payRequest.setRecipientName(txtBillName.getText().toString());
                    // Here the merchant number is "+" plus the stored phone number, whereas the
                    // inquiry sent pref.getMernumber().
                    payRequest.setMernumber("+" + pref.getPhoneNumber());
                    payRequest.setMercode(pref.getMercode());
                    payRequest.setUname(pref.getUname());
                    payRequest.setPassword(pref.getPassword());
                    payRequest.setTerminal(terminal);
                    payRequest.setBillnumber(txtIdPel.getText().toString());
                    payRequest.setTraxId(trxID);
                    payRequest.setProdcode(prodCode);
                    payRequest.setBit61(bit61);
                    payRequest.setUrl("https://api.payments.example/json/billpaymentfc2.php");

                    // The reply comes back through responseReceived or responseError on this
                    // activity.
                    new HttpAsyncTask(CicilanKonfActivity.this).execute(payRequest);

                } else {
                    PayTvKonfRequest payRequest = new PayTvKonfRequest();
                    payRequest.setPin(pin);
                    payRequest.setPhone(pref.getPhoneNumber());
                    payRequest.setConf(conf);
                    payRequest.setIdx(idxnya);
                    payRequest
                            .setUrl("https://api.payments.example/json/confirm.php");
                    new HttpAsyncTask(CicilanKonfActivity.this).execute(payRequest);
                }
                // The dialog is opened for both branches, so both callbacks can dismiss it.
                loadingdialog = ProgressDialog.show(CicilanKonfActivity.this, "", "Meminta...", true);

            }
        });


    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void responseReceived(JSONObject response) {
        loadingdialog.dismiss();
        // The elapsed time is read from a static field of HttpAsyncTask after the request
        // completes.
        String selisihWaktu = HttpAsyncTask.selisihWaktu;
        // The keys match what CicilanActivity reads from "formData". For types other than "3", opr
        // and idpel are null, and org.json's put drops null values, so this gives "{}".
        JSONObject regData = new JSONObject();
        try {
            regData.put("opr", opr);
            regData.put("idpel", idpel);
            System.out.println(regData.toString());
        } catch (JSONException ex) {
            Logger.getLogger(CicilanKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

        Intent i = new Intent(this, InvoiceActivity.class);
        System.out.println("CLASS NAME: " + namaClass);
        // log_class names the input screen, not this confirm screen.
        i.putExtra("log_class", CicilanActivity.class.getName());
        i.putExtra("log_label", "CICILAN");
        i.putExtra("log_data", regData.toString());
        i.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
        i.putExtra("terminal", terminal);
        i.putExtra("type", "ADIRA");
        i.putExtra("item", opr);
        // For type "3", only a response code of "00" with bit 39 of "00" or "0" opens the invoice;
        // every other case goes to responseHandler.
        if (pref.getTypeEva().equalsIgnoreCase("3")){
            BillPaymentResponse billPayResp = new BillPaymentResponse();
            try {
                billPayResp.mapFields(response);
            } catch (JSONException ex) {
                Logger.getLogger(CicilanKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (billPayResp.getResponCode().equalsIgnoreCase("00")) {
                if (billPayResp.getBit39().equalsIgnoreCase("00")||(billPayResp.getBit39().equalsIgnoreCase("0"))) {
                    // The message is built from valOpr, the bill number from the reply, the shown
                    // name and the reply amount.
                    i.putExtra("log_message", "Pembayaran " + valOpr + " No.Bill "
                            + billPayResp.getBillnumber() + " a/n "+txtBillName.getText().toString()+" Seejumlah Rp. "+billPayResp.getAmount()+"" + ", Telah Berhasil.");
                    i.putExtra("log_rc", billPayResp.getResponCode());
                    // Each entry is a "label|value" pair.
                    i.putExtra("amount_list", new String[]{"Total|" + billPayResp.getAmount(),"Biaya Admin|"+txtFee.getText()});
                    i.putExtra("detail_list", new String[]{"Nama Pelanggan|" +txtBillName.getText().toString(), "Nomor Pelanggan|" +billPayResp.getBillnumber()});
                    startActivity(i);
                    finish();

                } else {
                    // When the response code succeeds but bit 39 fails, bit 39 is passed on as the
                    // code.
                    String message = billPayResp.getBit39() + " - " + billPayResp.getMsg();
                    responseHandler(billPayResp.getBit39(), message, jenisTransaksi, namaClass,
                            selisihWaktu, regData.toString());
                }

            }else{
                String message = billPayResp.getResponCode() + " - " + billPayResp.getMsg();
                responseHandler(billPayResp.getResponCode(), message, jenisTransaksi, namaClass,
                        selisihWaktu, regData.toString());
            }
        }else{
            PayTvResponse payTvResponse = new PayTvResponse();

            try {
                payTvResponse.mapFields(response);
            } catch (JSONException ex) {
                Logger.getLogger(CicilanKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
            // For other types, every outcome, success or not, goes to responseHandler with the
            // reply's code and message, and no invoice is opened here.
            responseHandler(payTvResponse.getResponCode(), payTvResponse.getMsg(), jenisTransaksi, namaClass,
                    selisihWaktu, regData.toString());

        }

    }

    @Override
    public void responseError(int errorCode) {
        // On a connection error the screen stays open, and the user may tap confirm again.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }
}
