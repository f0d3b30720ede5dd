/*
 * Runs the bill-payment form for one operator and one customer number, and turns the server's
 * answer into a confirmation screen. onCreate fills the operator spinner and can prefill both
 * fields from a JSON "formData" extra. The button handler builds a BillPaymentRequest from the
 * stored preferences and the form, then sends it through HttpAsyncTask with this activity as
 * listener. responseReceived or responseError later dismisses the loading dialog that the handler
 * opened. On success the recipient name is cut from bit61 at offsets chosen by product code and
 * passed with the other fields to PayTvKonfActivity.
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

import com.dorrimex.delima.data.AbstractRequest;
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

public class PdamActivity extends Activity implements ResponseListener {

    Spinner kodeTipe;
    EditText txtNoPel, txtPIN;
    Button btnPayTv;
    /**
     * Assigned by the click handler for each request and dismissed by responseReceived or
     * responseError, so both callbacks expect a request sent from that handler.
     */
    ProgressDialog loadingdialog;
    String namaClass, pageLabel;
    Boolean isInternetPresent;
    /**
     * Loaded once in onCreate; the click handler copies session, user and merchant values from it
     * into every request.
     */
    Preferences pref;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
        setContentView(R.layout.pdam_form);
        final TextView headerLabel = (TextView) findViewById(R.id.headerAhay);
        headerLabel.setText("PDAM");

        kodeTipe = (Spinner) findViewById(R.id.kodeTipe);
        txtNoPel = (EditText) findViewById(R.id.txtNoPel);
        txtPIN = (EditText) findViewById(R.id.txtPIN);
        btnPayTv = (Button) findViewById(R.id.btnPayTv);


        this.namaClass = PdamActivity.class.getName();
        this.pageLabel = "PDAM";
        new CheckSaldoHandler(this);
        ConnectionDetector cd = new ConnectionDetector(this);
        // Connectivity is sampled when the form is created and again by the click handler.
        isInternetPresent = cd.isConnectingToInternet();
        DatabaseHelper db = new DatabaseHelper(this);
        pref = db.getPreferences();
        db.close();
        // Declared outside the try so the formData block below can walk its items.
        PropertiesAdapter pAdapter = null;
        try {
            // The PIN field is filled and hidden, so validate's PIN check always passes and only
            // the customer number has to be entered.
            txtPIN.setText("111111");
            txtPIN.setVisibility(View.GONE);
            // Each Property gives its key as the request's prodcode and its value as the operator
            // label that follows "PDAM ".
            pAdapter = new PropertiesAdapter(this,
                    android.R.layout.simple_spinner_dropdown_item,
                    PropertyUtils.generateProperties(getResources(),
                            PropertyType.PdamOpr));
            kodeTipe.setAdapter(pAdapter);
        } catch (Exception e) {
            // On failure the spinner is left without an adapter.
            Logger.getLogger(PdamActivity.class.getName()).log(Level.SEVERE, null, e);
        }
        btnPayTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!validate()) {
                    Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                } else {
                    // If the device is offline here, the click sends nothing and shows no message.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {

                        BillPaymentRequest request = new BillPaymentRequest();

                        request.setSessionid(pref.getSessionId());
                        request.setUname(pref.getUname());
                        request.setTerminal(AppUtils.generateTerminal(pref.getUname()));
                        request.setPassword(pref.getPassword());
                        request.setMercode(pref.getMercode());
                        request.setMernumber(pref.getMernumber());
                        // idx, amount and feeAmount are sent as fixed strings, and the customer
                        // number goes into billnumber, bit61 and recnumber alike.
                        request.setIdx("1");
                        request.setProdcode(((Property) kodeTipe.getSelectedItem()).getKey());
                        request.setAmount("0");
                        request.setFeeAmount("1");
                        request.setBillnumber(txtNoPel.getText().toString());
                        request.setBit61(txtNoPel.getText().toString());
                        request.setRecnumber(txtNoPel.getText().toString());

                        request.setTraxId(AppUtils.generateTerminal("a12er34"));

                        request.setUrl("https://payments.example/json/billpaymentfc2.php");
                        // The reply arrives later through responseReceived or responseError on
                        // this activity.
                        new HttpAsyncTask(PdamActivity.this).execute(request);
                        loadingdialog = ProgressDialog.show(PdamActivity.this, "", "Meminta...", true);
                    }
                }

            }


        });
        // Expected to be JSON with "opr", matched against "PDAM " plus a spinner value, and
        // "idpel", the customer number.
        String formData = getIntent().getStringExtra("formData");
        System.out.println("form datanya " + formData);
        if (formData != null) {
            JSONObject jsonObj;
            try {

                jsonObj = new JSONObject(formData);
                String opr = jsonObj.getString("opr");
                // This selects the first operator whose valOpr ("PDAM " + value) equals opr. If none
                // matches, the default selection stays.
                for (int i = 0; i < pAdapter.getCount(); i++) {
                    if (("PDAM " + pAdapter.getItem(i).getValue()).equals(opr)) {
                        kodeTipe.setSelection(i);
                        break;
                    }
                }
                // The field is still empty in onCreate, so appending effectively sets it.
                txtNoPel.append(jsonObj.getString("idpel"));
            } catch (JSONException je) {
                // A missing key or malformed JSON stops the prefill; when "opr" is missing,
                // "idpel" is not applied either.
                System.out.println("Tidak ada dari history " + je);
            }

        }
    }

    /**
     * Text made only of spaces counts as empty, because each value is trimmed first.
     */
    private boolean validate() {
        if (txtPIN.getText().toString().trim().isEmpty()) {
            return false;
        }
        if (txtNoPel.getText().toString().trim().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
    }

    @Override
    public void responseReceived(JSONObject res) {
        loadingdialog.dismiss();
        BillPaymentResponse response = new BillPaymentResponse();
        try {
            // A mapping failure is logged and processing goes on with whatever fields were mapped.
            response.mapFields(res);
        } catch (JSONException ex) {
            Logger.getLogger(TelkomGroupActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("Bit 39 nya ============>" + response.getBit39());
        // Two codes must both pass: ResponCode must be "00", then bit39 must be "00" or "0". For
        // example, ResponCode "00" with bit39 "05" shows "05-" plus the message, while ResponCode
        // "68" shows "68-" plus the message.
        if (response.getResponCode().equalsIgnoreCase("00")) {
            if (response.getBit39().equalsIgnoreCase("00") || response.getBit39().equalsIgnoreCase("0")) {
                Intent intent = new Intent(getApplicationContext(), PayTvKonfActivity.class);
                String Bit61 = response.getBit61();
                // sessionid is always sent as the fixed string "3".
                intent.putExtra("sessionid", "3");
                intent.putExtra("terminal", response.getTerminal());
                // notel comes from the form field, while recipientNumber comes from the billnumber
                // the server returned.
                intent.putExtra("notel", txtNoPel.getText().toString());
                intent.putExtra("trxId", response.getTraxId());
                intent.putExtra("amount", response.getAmount());
                intent.putExtra("feeAdm", response.getFeeAmount());
                intent.putExtra("feeAgent", response.getFeeAgent());
                intent.putExtra("prodCode", response.getProdcode());
                intent.putExtra("bit61", Bit61);
                intent.putExtra("recipientNumber", response.getBillnumber());
                // The recipient name sits at a fixed position in bit61 that depends on the product
                if (response.getProdcode().equalsIgnoreCase("001001")) {
                    String recipientName, JumlahBill;
                    // The single character at index 19 is the bill count, and each extra bill
                    // moves the 30-character name 23 places right: 1 reads 43..73, 2 reads 66..96,
                    // 3 reads 89..119. Any other value gives "-".
                    JumlahBill = Bit61.substring(19, 20);
                    System.out.println("Jumlah Billing nya ==========> " + JumlahBill);
                    if (JumlahBill.equalsIgnoreCase("1")) {
                        recipientName = Bit61.substring(43, 73).trim();
                        intent.putExtra("recipientName", recipientName);
                    } else if (JumlahBill.equalsIgnoreCase("2")) {
                        recipientName = Bit61.substring(66, 96).trim();
                        intent.putExtra("recipientName", recipientName);
                    } else if (JumlahBill.equalsIgnoreCase("3")) {
                        recipientName = Bit61.substring(89, 119).trim();
                        intent.putExtra("recipientName", recipientName);
                    } else {
                        recipientName = "-";
                        intent.putExtra("recipientName", recipientName);
                    }
                } else if (response.getProdcode().equalsIgnoreCase("090001")) {
                    // For 090001 the name is 30 characters from 72 and the 17 characters from 102
                    // to 119 go out as "periode".
                    String nama = Bit61.substring(72, 102).trim();
                    intent.putExtra("recipientName", nama);
                    String blthTgl = Bit61.substring(102, 119).trim();
                    intent.putExtra("periode", blthTgl);
                } else if (response.getProdcode().equalsIgnoreCase("006001")) {
                    String nama = Bit61.substring(103, 133).trim();
                    intent.putExtra("recipientName", nama);
                } else if ((response.getProdcode().substring(0, 4)).equalsIgnoreCase("0013")) {
                    String nama = Bit61.substring(85, 115).trim();
                    intent.putExtra("recipientName", nama);
                    System.out.println(Bit61.substring(85, 115) + "============didalam IF");

                } else if ((response.getProdcode().substring(0, 4)).equalsIgnoreCase("0014")) {
                    String nama = Bit61.substring(75, 105).trim();
                    intent.putExtra("recipientName", nama);
                    System.out.println(Bit61.substring(75, 105) + "============didalam IF");
                }
                // Uses the spinner selection at the time the response arrives.
                intent.putExtra("valOpr", "PDAM " + ((Property) kodeTipe.getSelectedItem()).getValue());
                startActivity(intent);
                // Finishing takes the form off the back stack, so back from the confirmation
                // screen does not return to it.
                finish();


            } else {
                // Only a positive "OK" button is set, and pressing it closes the form.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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

                AlertDialog.Builder builder = new AlertDialog.Builder(PdamActivity.this);
                // The message is bit39, a dash, then the server message.
                builder.setTitle("INFO").setMessage(response.getBit39() + "-"
                        + response.getMsg() + "\n\n").setPositiveButton("OK", dialogClickListener).show();
            }
        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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

            AlertDialog.Builder builder = new AlertDialog.Builder(PdamActivity.this);
            // The message is ResponCode, a dash, then the server message.
            builder.setTitle("INFO").setMessage(response.getResponCode() + "-"
                    + response.getMsg() + "\n\n").setPositiveButton("OK", dialogClickListener).show();
        }

    }

    @Override
    public void responseError(int error) {
        loadingdialog.dismiss();
        // The form stays open, so the user can press the button again.
        Toast.makeText(getBaseContext(), "Koneksi error",
                Toast.LENGTH_LONG).show();
    }

}
