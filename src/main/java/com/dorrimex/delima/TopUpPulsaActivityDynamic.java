/*
 * Runs a pulsa top-up form whose operator and denomination choices come from a server list rather
 * than fixed resources. onCreate loads stored preferences and calls doHitDenom, which sends a
 * "getdenom" request with status 1. responseReceived then builds the operator, row and provider
 * lists and fills the operator spinner. Choosing an operator filters those rows into the
 * denomination spinner, and submitting sends a BillPaymentRequest with status 2, whose reply opens
 * InvoiceActivity or goes to responseHandler. The status field decides how each reply is read, and
 * a "formData" intent extra can prefill the number and operator.
 */
package com.dorrimex.delima;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.CCopReqResponse;
import com.dorrimex.delima.data.CcopRegRequest;
import com.dorrimex.delima.data.TopUpPulsaResponse;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.AppUtils;
import com.dorrimex.delima.properties.RCMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpAsyncTask reports back through responseReceived or responseError of this listener.
 */
public class TopUpPulsaActivityDynamic extends AbstractFormActivity implements ResponseListener {
    ProgressDialog loadingdialog;
    /*Pull Data*/
    Preferences pref;
    /*Connection*/
    ConnectionDetector conndet;
    Boolean isInternetPresent;
    /**
     * Holds 0 before any request, 1 while the denomination list is awaited and 2 once a payment is
     * sent. responseReceived acts only on 1 or 2, and nothing resets it, so a later reply is read
     * under the last value set.
     */
    private int status = 0;
    /**
     * Parallel to keyDenomHarga after an operator is chosen: entry i is the "operator/prodcode"
     * provider of denomination row i.
     */
    private List keyProdcode;
    /**
     * Sorted, de-duplicated operator names shown in the operator spinner; also searched to restore
     * an operator from history.
     */
    private List keyOperator;
    private List keyDenomHarga;
    /**
     * Every server row as "operator / denom / provider", kept unfiltered so each operator change
     * can filter it again.
     */
    private List keyDenom;
    String prodcodes;
    String hargajuals;
    String denoms;
    InputMethodManager inputManager;
    /*Atribute*/
    EditText nopel;
    EditText pin;
    Button btn_submit;
    Spinner jenisDenom;
    Spinner jenisOperator;
    PropertiesAdapter opAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

        setContentView(R.layout.topup_pulsa);

        new CheckSaldoHandler(this);

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        conndet = new ConnectionDetector(getApplicationContext());

        DatabaseHelper db = new DatabaseHelper(this);
        pref = db.getPreferences();
        // The database is only needed to read preferences; pref keeps the session, user and
        // merchant values used later in the payment request.
        db.close();

        jenisOperator = (Spinner) findViewById(R.id.listOperator);
        jenisDenom = (Spinner) findViewById(R.id.listDenom);
        btn_submit = (Button) findViewById(R.id.btnTopUpPulsa);
        nopel = (EditText) findViewById(R.id.txtNotel);
        pin = (EditText) findViewById(R.id.txtPin);

        // The operator spinner stays empty until the reply to this request fills it, so validate
        // fails until then.
        doHitDenom();

        jenisOperator.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sop = jenisOperator.getSelectedItem().toString();

                System.err.println("Oprnya " + sop);

                keyDenomHarga = new ArrayList<>();
                // the provider ("operator/prodcode") of each denomination shown, in the same order
                keyProdcode = new ArrayList<>();

                // entries are "operator / denom / price / operator / prodcode"
                for (int j=0;j < keyDenom.size();j++){
                    // For example, if the operator is "OPA", denom is "10000/11500" and provider
                    // is "OPA/P10", the row "OPA / 10000/11500 / OPA/P10" splits into five parts.
                    // That adds "OPA/P10" to keyProdcode and "10.000 / 11.500" to the display
                    // list, with grouping from the default locale turned into dots.
                    String[] spx = keyDenom.get(j).toString().split("\\/");
                    // The match ignores case, so a row whose operator differs from the spinner
                    // text only in case is still listed.
                    if(spx[0].trim().equalsIgnoreCase(sop)){
                        keyProdcode.add(spx[3].trim() + "/" + spx[4].trim());
                        keyDenomHarga.add(String.format("%,d", Integer.valueOf(spx[1].trim())).replace(',','.') + " / " + String.format("%,d", Integer.valueOf(spx[2].trim())).replace(',','.'));
                    }
                }
                try {

                    // The adapter keeps the list order, so the denomination spinner position is
                    // also the index into keyProdcode.
                    jenisDenom.setAdapter(new ArrayAdapter(TopUpPulsaActivityDynamic.this, android.R.layout.simple_spinner_dropdown_item, keyDenomHarga));

                } catch (Exception e) {
                    System.err.println("ERROR LOAD SPINNER " + e.getMessage());
                }

                String formData = getIntent().getStringExtra("formData");

                // When history is present, each selection looks up the saved operator.
                // setSelection to a new index fires this listener again; on that pass the index is
                // already chosen, so the spinner does not fire a third time.
                if(formData != null) {
                    try {
                        JSONObject obj_form = new JSONObject(formData);

                        // The second space-separated word of the saved operator is used; a value
                        // with no space throws, and the empty catch leaves the selection as it is.
                        String history_operator = obj_form.getString("operator").split("\\ ")[1].trim();
                        for(int k = 0; k < keyOperator.size(); k++) {
                            if(keyOperator.get(k).toString().equals(history_operator)) {
                                jenisOperator.setSelection(k);
                                break;
                            }
                        }
                    } catch (Exception e) {}
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before any dialog or progress view appears.
                inputManager.hideSoftInputFromWindow(TopUpPulsaActivityDynamic.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                isInternetPresent = conndet.isConnectingToInternet();
                if (isInternetPresent) {
                    // A failed check only shows a dialog; no request is sent and status is left
                    // unchanged.
                    if (!validate()) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(TopUpPulsaActivityDynamic.this).create();
                        alertDialog.setTitle("Info");
                        alertDialog.setMessage("Periksa kembali inputan anda");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        // Set before sending so responseReceived reads the reply as a payment
                        // result.
                        status = 2;
                        // The display text "10.000 / 11.500" splits into the amount "10.000 " and
                        // the price " 11.500".
                        String[] amounts = jenisDenom.getSelectedItem().toString().split("\\/");
                        // keyProdcode is indexed by the denomination position: the operator
                        // listener lists the provider of each denomination it shows, so an
                        // operator with several providers sends the one of the chosen row.
                        String[] prodcodes = keyProdcode.get(jenisDenom.getSelectedItemPosition()).toString().split("\\/");


                        // The billnumber, bit61 and recnumber fields all carry the same
                        // destination number typed by the user.
                        BillPaymentRequest request = new BillPaymentRequest();
                        request.setSessionid(pref.getSessionId());
                        request.setUname(pref.getUname());
                        request.setTerminal(AppUtils.generateTerminal(pref.getUname()));
                        request.setPassword(pref.getPassword());
                        request.setMercode(pref.getMercode());
                        request.setMernumber(pref.getMernumber());
                        request.setIdx("3");
                        // "OPA/P10" gives prodcode "P10".
                        request.setProdcode(prodcodes[1]);
                        // Dots from the display formatting are removed, so "10.000 " becomes
                        // "10000".
                        request.setAmount(amounts[0].trim().replace(".",""));
                        request.setFeeAmount("1");
                        request.setBillnumber(nopel.getText().toString());
                        request.setBit61(nopel.getText().toString());
                        request.setRecnumber(nopel.getText().toString());
                        request.setTraxId(AppUtils.generateTerminal("a12er34"));
                        request.setUrl("https://www.payment-service.example/mcjqmjson/billpaymentfc2.php");

                        new HttpAsyncTask(TopUpPulsaActivityDynamic.this).execute(request);
                        // The dialog stays up until responseReceived or responseError dismisses
                        // it.
                        loadingdialog = ProgressDialog.show(TopUpPulsaActivityDynamic.this, "", "Processing your request...", true);
                    }
                } else {
                    final AlertDialog alertDialog = new AlertDialog.Builder(TopUpPulsaActivityDynamic.this).create();
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage("Tidak Ada Koneksi Internet");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        /* INTENT DINAMIS */
        try {
            // Prefills the destination number from a history entry; the operator is restored in
            // the selection listener once the lists exist.
            String formData = getIntent().getStringExtra("formData");

            if (formData != null) {
                try {
                    JSONObject obj = new JSONObject(formData);
                    // append adds to any text already in the field; a missing "noHape" key throws
                    // JSONException, which is only printed.
                    nopel.append(obj.getString("noHape"));
                } catch (JSONException e) {
                    System.out.println("Tidak ada dari history "+e);
                }
            }
        } catch (Exception e) {
            System.out.println("Tidak ada dari history "+e.getMessage());
        }
    }

    /**
     * Fetches the operator and denomination list. Without a connection the form cannot be filled,
     * so dismissing the dialog closes the activity.
     */
    private void doHitDenom() {
        isInternetPresent = conndet.isConnectingToInternet();
        if (isInternetPresent) {
            status = 1;

            CcopRegRequest request = new CcopRegRequest();
            request.setAction("getdenom");
            request.setUrl("https://www.payment-service.example/mcjqmjson/cekDenomPulsa.php");

            new HttpAsyncTask(TopUpPulsaActivityDynamic.this).execute(request);
            loadingdialog = ProgressDialog.show(TopUpPulsaActivityDynamic.this, "", "Mendapatkan Data Operator...", true);
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(TopUpPulsaActivityDynamic.this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Tidak Ada Koneksi Internet");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    TopUpPulsaActivityDynamic.this.finish();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void responseReceived(JSONObject json) {
        // Assumes a progress dialog was shown for this request; both request paths set
        // loadingdialog right after sending.
        loadingdialog.dismiss();
        if (status == 1) {
            JSONArray jArr;
            CCopReqResponse response = new CCopReqResponse();

            try {
                // A JSONException leaves the response unmapped, and the response-code check below
                // still runs on it.
                response.mapFields(json);
            } catch (JSONException ex) {

            }
            if (response.getResponCode().equals("00")) {
                String datas = response.getData();

                try {
                    // The data field is itself a JSON array encoded as a string; each element is
                    // read as a string and parsed again as an object.
                    jArr = new JSONArray(datas);

                    keyOperator = new ArrayList();
                    keyProdcode = new ArrayList();
                    keyDenom= new ArrayList();

                    // TreeSets sort and de-duplicate: providers "OPB/Q5", "OPA/P10" and "OPA/P20"
                    // give operators [OPA, OPB].
                    Set<String> setOperator = new TreeSet<>();
                    Set<String> setProdcode = new TreeSet<>();


                    for(int i=0; i < jArr.length(); i++) {
                        String json_object = jArr.getString(i);
                        JSONObject object = new JSONObject(json_object);
                        // The text before the first slash of provider is taken as the operator
                        // name.
                        String[] spop = object.getString("provider").split("\\/");

                        setOperator.add(spop[0]);
                        setProdcode.add(object.getString("provider"));
                        // keyDenom keeps every row, including repeated operators, with its
                        // provider. The operator listener filters these rows by name.
                        keyDenom.add(spop[0]+" / "+object.getString("denom")+" / "+object.getString("provider"));
                    }

                    keyOperator.addAll(setOperator);
                    // This sorted provider list is replaced by the per-denomination list each time
                    // an operator is selected, and submit reads that replacement.
                    keyProdcode.addAll(setProdcode);

                    try {
                        // Once the spinner has an adapter it selects the first operator and fires
                        // the selection listener, which fills the denomination spinner.
                        jenisOperator.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, keyOperator));
                    } catch (Exception e){
                        System.err.println("ERROR LOAD SPINNER " + e.getMessage());
                    }

                } catch (Exception ex) {
                    // A parse failure leaves the lists partly built; if it happens before the
                    // adapter is set, the operator spinner stays empty.
                    System.out.println("Opr "+ex.getMessage());
                }
            } else {
                // Only the positive "Kembali" button closes the activity.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                TopUpPulsaActivityDynamic.this.finish();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Info")
                        .setMessage(response.getResponCode() + " - Gagal mendapatkan data Operator")
                        .setPositiveButton("Kembali", dialogClickListener)
                        .show();
            }
        } else if (status == 2) {
            TopUpPulsaResponse response = new TopUpPulsaResponse();
            try {
                response.mapFields(json);
            } catch (JSONException ex) {
                Logger.getLogger(TopUpPulsaActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            String selisihWaktu = HttpAsyncTask.selisihWaktu;
            // The keys "operator" and "noHape" match those read from formData in onCreate, so this
            // receipt can later prefill a repeat purchase.
            JSONObject receipt = new JSONObject();
            try {
                receipt.put("operator", jenisOperator.getSelectedItem().toString());
                receipt.put("denomTopUp", jenisDenom.getSelectedItem().toString());
                receipt.put("noHape", nopel.getText());
                System.out.println(receipt.toString());
            } catch (JSONException ex) {
                Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            String label = "Top Up Pulsa";
            String type = "PULSA";

            String clsNm = TopUpPulsaActivityDynamic.class.getName();

            // The invoice gets the terminal from the reply, the log data and duration, and the
            // operator/denomination text as the item.
            Intent iv = new Intent(this, InvoiceActivity.class);
            System.out.println("CLASS NAME: " + clsNm);
            iv.putExtra("log_class", TopUpPulsaActivity.class.getName());
            iv.putExtra("log_label", "PULSA");
            iv.putExtra("log_data", receipt.toString());
            iv.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
            iv.putExtra("terminal", response.getTerminal());
            iv.putExtra("type", type);
            iv.putExtra("item", jenisOperator.getSelectedItem().toString() + "/" + jenisDenom.getSelectedItem().toString());
            // Takes the price half of the display text with dots removed, so " 11.500" becomes "
            // 11500", still with its leading space.
            String hargaPulsa = jenisDenom.getSelectedItem().toString().split("\\/")[1].replace(".", "");
            // A "00" response code only means the request was handled; bit39 then decides success,
            // pending or failure.
            if (response.getResponCode().equalsIgnoreCase("00")) {
                // Both "00" and "0" in bit39 count as success.
                if (response.getBit39().equalsIgnoreCase("00") ||
                        response.getBit39().equalsIgnoreCase("0")    ) {
                    iv.putExtra("log_message","Pembelian Pulsa " +
                            jenisOperator.getSelectedItem().toString() +
                            " Denom Rp " + jenisDenom.getSelectedItem().toString() + " Berhasil.");
                    iv.putExtra("log_rc", response.getResponCode());
                    iv.putExtra("amount_list", new String[]{"Harga" + "|" + hargaPulsa});
                    iv.putExtra("detail_list", new String[]{"Nomor Tujuan" + "|" + nopel.getText().toString()});
                    startActivity(iv);
                    finish();
                } else if (response.getBit39().equalsIgnoreCase("68") ||
                        response.getBit39().equalsIgnoreCase("82") ||
                        response.getBit39().equalsIgnoreCase("96")) {
                    // pending codes are reported as success with a follow-up hint
                    iv.putExtra("log_message","Pembelian Pulsa " +
                            jenisOperator.getSelectedItem().toString() +
                            " Denom Rp " + jenisDenom.getSelectedItem().toString() + " Berhasil. Jika Pulsa tidak masuk dalam 1 jam, Hubungi Helpdesk Nusapay");
                    iv.putExtra("log_rc", response.getResponCode());
                    iv.putExtra("amount_list", new String[]{"Harga" + "|" + hargaPulsa});
                    iv.putExtra("detail_list", new String[]{"Nomor Tujuan" + "|" + nopel.getText().toString()});
                    startActivity(iv);
                    finish();
                } else {
                    // Any other bit39 value is turned into a readable reason through RCMapping and
                    // passed with the receipt to responseHandler.
                    String errCode = "Pembelian Pulsa " + jenisOperator.getSelectedItem().toString() + " Gagal. ";
                    errCode += " - " + RCMapping.getResult(response.getBit39());
                    responseHandler(response.getResponCode(), errCode, label, clsNm, selisihWaktu, receipt.toString());
                }
            } else {
                // When the response code itself is not "00", the server message is shown instead
                // of a mapped bit39 reason.
                String errCode = response.getMsg();
                responseHandler(response.getResponCode(), errCode, label, clsNm, selisihWaktu, receipt.toString());
            }
        }
    }

    @Override
    public void responseError(int code) {
        // status keeps its value and the form stays open, so the user can submit again.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error: " + code, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Closes the form with the same slide animation used when it opened.
        this.finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * Only checks that the destination number is not blank after trimming and that a denomination
     * is chosen, which needs the operator list to have come. The PIN field is not checked here.
     */
    private boolean validate() {
        return !nopel.getText().toString().trim().isEmpty() && jenisDenom.getSelectedItem() != null;
    }
}
