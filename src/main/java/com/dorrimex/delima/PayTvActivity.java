/*
 * Collects a Pay TV operator and customer number, sends an inquiry through HttpAsyncTask, and on a
 * successful reply opens PayTvKonfActivity; otherwise it shows a dialog. The stored preference
 * type picks one of two request and response shapes: when getTypeEva() is "3" the FC operator
 * list, a BillPaymentRequest and a BillPaymentResponse are used and the PIN field is hidden,
 * otherwise a PayTvRequest and a PayTvResponse with the typed PIN. The click handler starts the
 * task and then shows the progress dialog, which responseReceived or responseError, called back
 * through ResponseListener, dismisses. A "formData" JSON extra preselects the operator and fills
 * the customer number.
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
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.BillPaymentResponse;
import com.dorrimex.delima.data.PayTvRequest;
import com.dorrimex.delima.data.PayTvResponse;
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

public class PayTvActivity extends Activity implements ResponseListener {

    /**
     * Spinner of Property items: the key is sent as the operator or product code, and the value is
     * passed on as "opr" for logs and the invoice.
     */
    Spinner kodeTipe;
    EditText txtNoPel;
    EditText txtPIN;
    Button btnPayTv;
    /**
     * Set on each click; both callbacks dismiss it, so they rely on a click having started the
     * request.
     */
    ProgressDialog loadingdialog;
    String namaClass;
    String pageLabel;
    /**
     * Read once in onCreate; getTypeEva() here picks the same branch in onCreate, the click
     * handler and responseReceived, so the request and reply shapes match.
     */
    Preferences pref;
    Boolean isInternetPresent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.paytv_form);
        kodeTipe = (Spinner) findViewById(R.id.kodeTipe);
        txtNoPel = (EditText) findViewById(R.id.txtNoPel);
        txtPIN = (EditText) findViewById(R.id.txtPIN);
        btnPayTv = (Button) findViewById(R.id.btnPayTv);
        namaClass = PayTvActivity.class.getName();
        pageLabel = "Pay TV";
        new CheckSaldoHandler(this);
        // The same detector is captured by the click handler and queried again on each click.
        ConnectionDetector cd = new ConnectionDetector(PayTvActivity.this);
        isInternetPresent = cd.isConnectingToInternet();

        // Preferences are loaded once and the helper is closed at once; session, credentials,
        // phone and merchant data all come from pref.
        DatabaseHelper db = new DatabaseHelper(PayTvActivity.this);
        pref = db.getPreferences();
        db.close();
        // Stays null if building the adapter fails; the history block below iterates it.
        PropertiesAdapter dataAdapter2 = null;
        try {
            if (pref.getTypeEva().equalsIgnoreCase("3")) {
                // validate() rejects an empty PIN, so the hidden field gets a fixed value and only
                // the customer number must be typed in this flow.
                txtPIN.setText("111111");
                txtPIN.setVisibility(View.GONE);
                dataAdapter2 = new PropertiesAdapter(PayTvActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, PropertyUtils.
                        generateProperties(getResources(), PropertyType.PayTvOperatorFC));
                kodeTipe.setAdapter(dataAdapter2);
            } else {
                dataAdapter2 = new PropertiesAdapter(PayTvActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, PropertyUtils.
                        generateProperties(getResources(), PropertyType.PayTvOperator));
                kodeTipe.setAdapter(dataAdapter2);
            }
        } catch (Exception ex) {
            // An adapter failure is only logged, and the spinner is left without items.
            Logger.getLogger(PayTvActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        btnPayTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the PIN and the customer number must be non-blank.
                if (!validate()) {
                    Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                } else {
                    // Connectivity is read again on each click. With no connection the click
                    // has no effect.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (pref.getTypeEva().equalsIgnoreCase("3")) {
                            BillPaymentRequest payTvRequest = new BillPaymentRequest();
                            payTvRequest.setSessionid(pref.getSessionId());
                            payTvRequest.setUname(pref.getUname());
                            payTvRequest.setTerminal(AppUtils.generateTerminal(pref.getUname()));
                            payTvRequest.setPassword(pref.getPassword());
                            payTvRequest.setMercode(pref.getMercode());
                            payTvRequest.setMernumber(pref.getMernumber());
                            // The inquiry sends idx "1"; PayTvKonfActivity sends "3" for the FC
                            // payment and "2" for the PIN confirmation.
                            payTvRequest.setIdx("1");
                            payTvRequest.setProdcode(((Property) kodeTipe.getSelectedItem()).getKey());
                            // Amount "0" and fee "1" are sent on the inquiry; the real amount and
                            // fees come back in the reply and are forwarded to the confirmation
                            // screen.
                            payTvRequest.setAmount("0");
                            payTvRequest.setFeeAmount("1");
                            // The typed customer number fills three request fields: bill number,
                            // bit61 and recipient number.
                            payTvRequest.setBillnumber(txtNoPel.getText().toString());
                            payTvRequest.setBit61(txtNoPel.getText().toString());
                            payTvRequest.setRecnumber(txtNoPel.getText().toString());
                            // The terminal is derived from the username, the transaction id from a
                            // fixed seed.
                            payTvRequest.setTraxId(AppUtils.generateTerminal("a12er34"));
                            payTvRequest.setUrl("https://payments.example/json/billpaymentfc2.php");
                            // The activity is passed as listener, so the reply arrives in
                            // responseReceived.
                            new HttpAsyncTask(PayTvActivity.this).execute(payTvRequest);
                        } else {
                            PayTvRequest payTvRequest = new PayTvRequest();
                            System.out.println(txtNoPel.getText().toString());
                            System.out.println(pref.getPhoneNumber());
                            System.out.println("1");

                            // The PIN flow sends the spinner key as opr, plus the typed customer
                            // number, PIN, stored phone and session id.
                            payTvRequest.setOpr(((Property) kodeTipe.getSelectedItem()).getKey());
                            payTvRequest.setIdpel(txtNoPel.getText().toString());
                            payTvRequest.setPin(txtPIN.getText().toString());
                            payTvRequest.setPhone(pref.getPhoneNumber());
                            payTvRequest.setSessid(pref.getSessionId());
                            payTvRequest.setIdx("1");
                            payTvRequest.setUrl("https://payments.example/json/telepon1.php");
                            new HttpAsyncTask(PayTvActivity.this).execute(payTvRequest);
                        }
                        // The dialog is shown after execute(); responseReceived and responseError
                        // dismiss it.
                        loadingdialog = ProgressDialog.show(PayTvActivity.this, "", "Meminta...", true);
                    }
                }
            }
        });

        Intent intent = getIntent();
        // A form opened from history carries the earlier inquiry as a JSON string with "opr" and
        // "idpel".
        String jsonStringHist = intent.getStringExtra("formData");
        System.out.println("form datanya " + jsonStringHist);
        if (jsonStringHist != null) {
            try {
                JSONObject jsonHist = new JSONObject(jsonStringHist);
                // The stored opr is compared with each item's display value, not its key. For
                // example {"opr":"X","idpel":"123"} selects the first item whose getValue() equals
                // "X" and appends "123" to the still empty customer field.
                String opr = jsonHist.getString("opr");
                for (int i = 0; i < dataAdapter2.getCount(); i++) {
                    if (dataAdapter2.getItem(i).getValue().equals(opr)) {
                        kodeTipe.setSelection(i);
                        break;
                    }
                }
                txtNoPel.append(jsonHist.getString("idpel"));

            } catch (JSONException e) {
                // getString throws on a missing key, so a record without "opr" fills nothing, and
                // one without "idpel" keeps only the operator selection.
                System.out.println("Tidak ada dari history " + e);
            }
        }
    }

    /**
     * Trims before checking, so whitespace-only input counts as empty; in the FC flow the
     * prefilled PIN means only the customer number can fail.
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
        // Called after finish() so the closing transition uses the same slide animations as
        // opening.
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * Parses the reply with the class matching the request sent for the same preference type and
     * either moves on to confirmation or shows the error.
     */
    @Override
    public void responseReceived(JSONObject jSONObject) {
        loadingdialog.dismiss();
        if (pref.getTypeEva().equalsIgnoreCase("3")) {
            BillPaymentResponse payTvResponse = new BillPaymentResponse();
            try {
                // A JSONException is only logged; the code goes on with the same response object.
                payTvResponse.mapFields(jSONObject);
            } catch (JSONException ex) {
                Logger.getLogger(TelkomGroupActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
            System.out.println("Bit 39 nya ============>" + payTvResponse.getBit39());
            // Success needs two checks: response code "00", then bit39 "00" or "0"; each failure
            // level shows its own code in the dialog.
            if (payTvResponse.getResponCode().equalsIgnoreCase("00")) {
                if (payTvResponse.getBit39().equalsIgnoreCase("00") || payTvResponse.getBit39().equalsIgnoreCase("0")) {
                    Intent myIntent = new Intent(getApplicationContext(), PayTvKonfActivity.class);

                    String bit61 = payTvResponse.getBit61();

                    myIntent.putExtra("sessionid", "3");
                    myIntent.putExtra("terminal", payTvResponse.getTerminal());
                    // The typed customer number goes as "notel"; PayTvKonfActivity shows it as the
                    // customer id and sends it as bill number.
                    myIntent.putExtra("notel", txtNoPel.getText().toString());
                    myIntent.putExtra("trxId", payTvResponse.getTraxId());
                    myIntent.putExtra("amount", payTvResponse.getAmount());
                    myIntent.putExtra("feeAdm", payTvResponse.getFeeAmount());
                    myIntent.putExtra("feeAgent", payTvResponse.getFeeAgent());
                    myIntent.putExtra("prodCode", payTvResponse.getProdcode());
                    myIntent.putExtra("bit61", bit61);
                    myIntent.putExtra("recipientNumber", payTvResponse.getBillnumber());
                    // The customer name sits at a product-specific offset in bit61
                    if (payTvResponse.getProdcode().equalsIgnoreCase("001001")) {
                        // For this product the single character at index 19 of bit61 holds the
                        // number of bills.
                        String billCount = bit61.substring(19, 20);
                        System.out.println("Jumlah Billing nya ==========> " + billCount);
                        if (billCount.equalsIgnoreCase("1")) {
                            // One bill: the name is the 30 characters at 43..72. Each extra bill
                            // moves it 23 characters, so two bills give 66..95 and three give
                            // 89..118.
                            myIntent.putExtra("recipientName", bit61.substring(43, 73).trim());
                        } else if (billCount.equalsIgnoreCase("2")) {
                            myIntent.putExtra("recipientName", bit61.substring(66, 96).trim());
                        } else if (billCount.equalsIgnoreCase("3")) {
                            myIntent.putExtra("recipientName", bit61.substring(89, 119).trim());
                        } else {
                            // Any other count falls back to the one-bill offset.
                            myIntent.putExtra("recipientName", bit61.substring(43, 73).trim());
                        }
                    } else if (payTvResponse.getProdcode().equalsIgnoreCase("090001")) {
                        // Here the name is at 72..101 and the period text right after it, at
                        // 102..118.
                        myIntent.putExtra("recipientName", bit61.substring(72, 102).trim());
                        myIntent.putExtra("periode", bit61.substring(102, 119).trim());
                    } else if (payTvResponse.getProdcode().equalsIgnoreCase("006001")) {
                        // This product carries a 34-character name at 103..136; product codes not
                        // listed get no recipientName extra.
                        myIntent.putExtra("recipientName", bit61.substring(103, 137).trim());
                    }

                    // The confirmation screen uses this display value in its log data, log message
                    // and invoice item.
                    myIntent.putExtra("opr", ((Property) kodeTipe.getSelectedItem()).getValue());
                    startActivity(myIntent);
                    // The form is closed, so going back from the confirmation screen does not
                    // return to it.
                    finish();
                } else {
                    // Both buttons close the form, but only the positive OK button is added, so
                    // dismissing the error ends this screen.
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
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayTvActivity.this);
                    // Shows bit39 and the message when the response code was "00" but the
                    // transaction was refused.
                    builder.setTitle("INFO").setMessage(payTvResponse.getBit39() + "-" + payTvResponse.getMsg() + "\n\n").setPositiveButton("OK", dialogClickListener).show();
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
                AlertDialog.Builder builder = new AlertDialog.Builder(PayTvActivity.this);
                // Shows the response code and message when the response code was not "00".
                builder.setTitle("INFO").setMessage(payTvResponse.getResponCode() + "-" + payTvResponse.getMsg() + "\n\n").setPositiveButton("OK", dialogClickListener).show();
            }
        } else {
            PayTvResponse payTvResponse = new PayTvResponse();
            try {
                payTvResponse.mapFields(jSONObject);
            } catch (JSONException ex) {
                Logger.getLogger(PayTvActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            if (payTvResponse.getResponCode().equals("00")) {
                // Response code "00" without konfirm "yes" shows the conf and message text; OK
                // only dismisses the dialog, so the form stays open for another try.
                if (!payTvResponse.getKonfirm().equals("yes")) {
                    System.out.println("msg " + payTvResponse.getMsg() + "conf " + payTvResponse.getConf());
                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            PayTvActivity.this).create();
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage(payTvResponse.getConf() + "\n" + payTvResponse.getMsg());
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                } else {
                    // With konfirm "yes" the inquiry fields, the conf token and the typed PIN go
                    // to the confirmation screen, which sends PIN and conf back with the payment.
                    Intent myIntent = new Intent(getApplicationContext(), PayTvKonfActivity.class);

                    myIntent.putExtra("konfirm", payTvResponse.getKonfirm());
                    myIntent.putExtra("idpel", payTvResponse.getIdpel());
                    myIntent.putExtra("billname", payTvResponse.getBillname());
                    myIntent.putExtra("tagihan", payTvResponse.getTagihan());
                    myIntent.putExtra("feeadm", payTvResponse.getFeeadm());
                    myIntent.putExtra("total", payTvResponse.getTotal());
                    myIntent.putExtra("conf", payTvResponse.getConf());
                    myIntent.putExtra("pin", txtPIN.getText().toString());
                    myIntent.putExtra("opr", ((Property) kodeTipe.getSelectedItem()).getValue());
                    startActivity(myIntent);
                    finish();
                }

            } else {
                // Any other response code shows the message and keeps the form open.
                final AlertDialog alertDialog = new AlertDialog.Builder(
                        PayTvActivity.this).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage(payTvResponse.getMsg());
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        }
    }

    @Override
    public void responseError(int errorCode) {
        // A connection error keeps the form and its input, so the user can press the button again.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }
}
