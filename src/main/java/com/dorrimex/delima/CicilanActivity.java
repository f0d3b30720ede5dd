/*
 * Runs the first, inquiry step of a multi-finance installment payment: the user picks a product
 * and enters a customer number, and the app sends a BillPaymentRequest through HttpAsyncTask.
 * onCreate loads the stored credentials into pref, fills the spinner from PropertyUtils, and may
 * prefill the form from a JSON "formData" extra. A tap validates the form, rechecks connectivity,
 * sends the request and opens a progress dialog; responseReceived or responseError must then
 * dismiss that dialog. A reply is accepted only when both the response code and bit 39 show
 * success, and its fields are then cut from bit61 and passed to CicilanKonfActivity.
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
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.AppUtils;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CicilanActivity extends Activity implements ResponseListener {
    Spinner kodeTipe;
    EditText txtNoPel, txtPIN;
    Button btnPayTv;
    String namaClass, pageLabel;
    Boolean isInternetPresent;
    Preferences pref;
    /**
     * Set only when a tap sends a request; both callbacks dismiss it, so they rely on a request
     * having been sent from this screen.
     */
    ProgressDialog loadingdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.pdam_form);

        ((TextView) findViewById(R.id.headerAhay)).setText("Multi Finance");

        kodeTipe = (Spinner) findViewById(R.id.kodeTipe);
        txtNoPel = (EditText) findViewById(R.id.txtNoPel);
        txtPIN = (EditText) findViewById(R.id.txtPIN);
        btnPayTv = (Button) findViewById(R.id.btnPayTv);

        namaClass = CicilanActivity.class.getName();
        pageLabel = "Multi Finance";

        // The instance is not kept, so only the work done by its constructor has any effect.
        new CheckSaldoHandler(this);
        ConnectionDetector cd = new ConnectionDetector(this);
        // Connectivity is read at creation and again on each tap. While it is false, taps on the
        // pay button send nothing and show no message.
        isInternetPresent = cd.isConnectingToInternet();

        DatabaseHelper dbHandler = new DatabaseHelper(this);
        // Credentials are read once here and reused by every later tap; the helper is closed right
        // after the read.
        pref = dbHandler.getPreferences();
        dbHandler.close();
        PropertiesAdapter listProperties = null;
        try {
            // A fixed, hidden PIN makes the PIN check in validate pass, so only the customer
            // number decides whether a request is sent.
            txtPIN.setText("111111");
            txtPIN.setVisibility(View.GONE);
            // Each Property supplies a key, which is sent as prodcode, and a value, which is
            // matched against the history "opr" and passed on as valOpr.
            listProperties = new PropertiesAdapter(this, android.R.layout.simple_spinner_dropdown_item,
                    PropertyUtils.generateProperties(getResources(), PropertyType.CicilanOpr));
            kodeTipe.setAdapter(listProperties);
        } catch (Exception ex) {
            // If building the adapter fails, the error is logged and the spinner is left without
            // items.
            Logger.getLogger(CicilanActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

        btnPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        BillPaymentRequest billPaymentRequest = new BillPaymentRequest();
                        billPaymentRequest.setSessionid(pref.getSessionId());
                        billPaymentRequest.setUname(pref.getUname());
                        // The terminal id is derived from the user name, and the confirm screen
                        // sends it back unchanged.
                        billPaymentRequest.setTerminal(AppUtils.generateTerminal(pref.getUname()));
                        billPaymentRequest.setPassword(pref.getPassword());
                        billPaymentRequest.setMercode(pref.getMercode());
                        billPaymentRequest.setMernumber(pref.getMernumber());
                        // This request sends idx "1", while the confirm screen sends "3" to the
                        // same endpoint.
                        billPaymentRequest.setIdx("1");
                        billPaymentRequest.setProdcode(((Property) kodeTipe.getSelectedItem()).getKey());
                        // The amount and fee are fixed placeholders here; the real amount is read
                        // from the reply.
                        billPaymentRequest.setAmount("0");
                        billPaymentRequest.setFeeAmount("1");
                        // The one customer number fills billnumber, bit61 and recnumber alike.
                        billPaymentRequest.setBillnumber(txtNoPel.getText().toString());
                        billPaymentRequest.setBit61(txtNoPel.getText().toString());
                        billPaymentRequest.setRecnumber(txtNoPel.getText().toString());
                        // The transaction id is generated from a fixed seed string, not from any
                        // user input.
                        billPaymentRequest.setTraxId(AppUtils.generateTerminal("a12er34"));
                        billPaymentRequest.setUrl("https://api.payments.example/json/billpaymentfc2.php");
                        // The request runs asynchronously, and its outcome comes back to this
                        // activity through responseReceived or responseError.
                        new HttpAsyncTask(CicilanActivity.this).execute(billPaymentRequest);
                        loadingdialog = ProgressDialog.show(CicilanActivity.this, "", "Meminta...", true);
                    }
                }else{
                    Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                }
            }
        });


        // The extra is a JSON object with "opr" and "idpel", the same keys CicilanKonfActivity
        // writes into log_data. For example, {"opr":"X","idpel":"123"} selects the first spinner
        // item whose value is "X" and appends "123" to the number field.
        String data = getIntent().getStringExtra("formData");
        System.out.println("form datanya " + data);
        if (data != null) {
            try {
                JSONObject jObj = new JSONObject(data);
                String opr = jObj.getString("opr");
                for (int i = 0; i < listProperties.getCount(); i++) {
                    if (listProperties.getItem(i).getValue().equals(opr)) {
                        kodeTipe.setSelection(i);
                        break;
                    }
                }
                // append adds to any text already in the field instead of replacing it.
                txtNoPel.append(jObj.getString("idpel"));
            } catch (JSONException e) {
                // Bad JSON or a missing key is only printed. If just "idpel" is missing, the
                // spinner selection has already been applied.
                System.out.println("Tidak ada dari history " + e);
            }
        }

    }
    /**
     * Returns false when either field is empty after trimming, so input made only of spaces counts
     * as empty.
     */
    private boolean validate() {
        if(txtPIN.getText().toString().trim().isEmpty()||txtNoPel.getText().toString().trim().isEmpty()){
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void responseReceived(JSONObject response) {
        // The progress dialog is dismissed before parsing, so it closes even when mapping fails.
        loadingdialog.dismiss();
        BillPaymentResponse billPayResp = new BillPaymentResponse();
        try {
            // A mapping failure is logged and parsing goes on with whatever fields were filled.
            billPayResp.mapFields(response);
        } catch (JSONException ex) {
            Logger.getLogger(TelkomGroupActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

        System.out.println("Bit 39 nya ============>" + billPayResp.getBit39());
        // Success needs two case-insensitive checks: response code "00", then bit 39 "00" or "0".
        if (billPayResp.getResponCode().equalsIgnoreCase("00")) {
            if (billPayResp.getBit39().equalsIgnoreCase("00")||(billPayResp.getBit39().equalsIgnoreCase("0"))) {
                Intent i = new Intent(getApplicationContext(), CicilanKonfActivity.class);
                String bit61 = billPayResp.getBit61();
                // The session id extra is the fixed string "3", not the stored session.
                i.putExtra("sessionid", "3");
                i.putExtra("terminal", billPayResp.getTerminal());
                i.putExtra("notel", txtNoPel.getText().toString());
                i.putExtra("trxId", billPayResp.getTraxId());
                i.putExtra("amount", billPayResp.getAmount());
                i.putExtra("feeAdm", billPayResp.getFeeAmount());
                i.putExtra("feeAgent", billPayResp.getFeeAgent());
                i.putExtra("prodCode", billPayResp.getProdcode());
                i.putExtra("bit61", bit61);
                i.putExtra("recipientNumber", billPayResp.getBillnumber());
                // bit61 is a fixed-width record whose field offsets depend on the product
                if (billPayResp.getProdcode().equalsIgnoreCase("020013")){
                    // Precondition: bit61 must be at least 180 characters for 020013 and 257 for
                    // 020003, or substring throws. Offsets are begin-inclusive and end-exclusive,
                    // so (85,129) takes 44 characters. Other product codes add no detail extras,
                    // and those reach the next screen as null.
                    i.putExtra("recipientName", bit61.substring(85,129).trim());
                    i.putExtra("noPolisi", bit61.substring(130,143).trim());
                    i.putExtra("noAngsuran", bit61.substring(143,146).trim());
                    i.putExtra("jatuhTempo", bit61.substring(147,156).trim());
                    i.putExtra("denda", bit61.substring(169,180).trim());
                }else if (billPayResp.getProdcode().equalsIgnoreCase("020003")){
                    i.putExtra("recipientName", bit61.substring(71,115).trim());
                    i.putExtra("typeKend", bit61.substring(116,157).trim());
                    i.putExtra("noPolisi", bit61.substring(183,192).trim());
                    // For 020003 the installment number is taken from the start of the record,
                    // offsets 0 to 8.
                    i.putExtra("noAngsuran", bit61.substring(0,9).trim());
                    i.putExtra("jatuhTempo", bit61.substring(199,208).trim());
                    i.putExtra("denda", bit61.substring(246,257).trim());
                }
                // valOpr is the spinner selection at the moment the reply arrives.
                i.putExtra("valOpr", ((Property)kodeTipe.getSelectedItem()).getValue());
                startActivity(i);
                // The screen is finished, so pressing back on the confirm screen does not return
                // here.
                finish();

            } else {
                // Only the positive button is attached, so OK closes this screen.
                DialogInterface.OnClickListener dialogOk = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                finish();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                finish();
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setTitle("INFO")
                        .setMessage(billPayResp.getBit39() + "-" + billPayResp.getMsg() + "\n\n")
                        .setPositiveButton("OK", dialogOk).show();
            }


        } else {
            // This dialog has no listener, so after a failed response code the form stays open for
            // another try.
            new AlertDialog.Builder(this)
                    .setTitle("INFO")
                    .setMessage(billPayResp.getResponCode() + "-" + billPayResp.getMsg() + "\n\n")
                    .setPositiveButton("OK", null).show();
        }
    }

    @Override
    public void responseError(int errorCode) {
        // On a connection error the form stays open with its input, and the user may tap again.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }
}
