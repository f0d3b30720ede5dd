/*
 * Runs a PLN postpaid bill inquiry form: the user enters a customer number and PIN, and after
 * validation and a connectivity check a bill payment request is sent through HttpAsyncTask. The
 * stored preferences are loaded once in onCreate and shared by the click handler and
 * responseReceived. The type value in those preferences picks both the request path and the
 * response path. For type "3", a successful reply's fixed-width bit61 string is cut into fields
 * and passed to PLNPostKonfActivity. Otherwise the reply is mapped as a PayTvResponse and may open
 * PayTvKonfActivity. The form can also be prefilled from history JSON passed as the formData
 * extra.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.BillPaymentResponse;
import com.dorrimex.delima.data.PayTvResponse;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.AppUtils;
import com.dorrimex.delima.properties.Bit39TelkomMapping;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so that HttpAsyncTask can deliver the request result back to this
 * form.
 */
public class PLNPostActivity extends Activity implements ResponseListener {

    Spinner kodeTipe, bigDenom;
    EditText txtNoPel, txtPIN;
    Button btnPayTv;

    ProgressDialog loadingdialog;

    TextView tvdenom, tvjenis;
    /**
     * prodjenis holds the key of the selected operator entry; amountHC is set to "0" when a
     * request is sent.
     */
    String prodjenis, prodcode, proddenom, amountHC, namaClass, pageLabel;
    Preferences pref;
    /**
     * Refreshed on each button press, so the value read in onCreate only reflects the state at
     * start.
     */
    Boolean isInternetPresent;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.pln_form);

        kodeTipe = (Spinner) findViewById(R.id.kodeTipe);
        bigDenom = (Spinner) findViewById(R.id.kodeDenomb);
        tvdenom = (TextView) findViewById(R.id.tvjdenomb);
        txtNoPel = (EditText) findViewById(R.id.txtNoPel);
        txtPIN = (EditText) findViewById(R.id.txtPIN);
        btnPayTv = (Button) findViewById(R.id.btnPayTv);

        namaClass = PLNPostActivity.class.getName();
        pageLabel = "PLN";

        new CheckSaldoHandler(PLNPostActivity.this);
        ConnectionDetector cd = new ConnectionDetector(PLNPostActivity.this);
        // Connectivity is checked here and again each time the button is pressed.
        isInternetPresent = cd.isConnectingToInternet();


        //mendapatkan session,uname,password,mercode diambil dari data preferences
        DatabaseHelper db = new DatabaseHelper(this);
        // Preferences are read once and kept; the database is closed right away because later code
        // only uses this object.
        pref = db.getPreferences();
        db.close();

        PropertiesAdapter kodeTipeAdapter = null;
        try {
            // For type "3", the PIN field is filled and hidden, so validate() passes on the PIN
            // check; both branches load the same PLNOpr list into the spinner.
            if (pref.getTypeEva().equalsIgnoreCase("3")) {
                txtPIN.setText("111111");
                txtPIN.setVisibility(View.GONE);
                kodeTipeAdapter = new PropertiesAdapter(this, android.R.layout.simple_spinner_dropdown_item, PropertyUtils.generateProperties(getResources(), PropertyType.PLNOpr));
                kodeTipe.setAdapter(kodeTipeAdapter);
            } else {
                kodeTipeAdapter = new PropertiesAdapter(this, android.R.layout.simple_spinner_dropdown_item, PropertyUtils.generateProperties(getResources(), PropertyType.PLNOpr));
                kodeTipe.setAdapter(kodeTipeAdapter);
            }
        } catch (Exception ex) {
            // Any failure here, including a null type value, leaves kodeTipeAdapter null and the
            // spinner without an adapter.
            Logger.getLogger(PLNPostActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The operator is fixed to the first entry and the spinner is disabled; the selection
        // listener below still fires when a selection is set in code.
        kodeTipe.setSelection(0);
        kodeTipe.setEnabled(false);

        kodeTipe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {


                // Position 0 hides the denomination label and spinner, and position 1 shows them;
                // both record the selected key, and the type spinner is hidden whichever position
                // is chosen.
                switch (position) {
                    case 0:
                        tvdenom.setVisibility(View.GONE);
                        bigDenom.setVisibility(View.GONE);
                        prodjenis = ((Property) kodeTipe.getSelectedItem()).getKey();
                        break;
                    case 1:
                        tvdenom.setVisibility(View.VISIBLE);
                        bigDenom.setVisibility(View.VISIBLE);
                        prodjenis = ((Property) kodeTipe.getSelectedItem()).getKey();
                        break;
                }
                kodeTipe.setVisibility(View.GONE);

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btnPayTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (validate()) {
                    // Connectivity is rechecked on each press; when offline, nothing is sent and
                    // no message is shown.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {

                        // Only type "3" builds and sends a request; for other types a valid press
                        // sends nothing.
                        if (pref.getTypeEva().equalsIgnoreCase("3")) {

                            BillPaymentRequest request = new BillPaymentRequest();
                            request.setSessionid(pref.getSessionId());
                            request.setUname(pref.getUname());
                            // The terminal value is derived from the stored user name by
                            // AppUtils.generateTerminal.
                            request.setTerminal(AppUtils.generateTerminal(pref.getUname()));
                            request.setPassword(pref.getPassword());
                            request.setMercode(pref.getMercode());
                            request.setMernumber(pref.getMernumber());
                            request.setIdx("1");
                            request.setProdcode("045010");
                            // The amount goes out as "0"; the amount and fee from the reply are
                            // passed on to the confirmation screen.
                            request.setAmount("0");
                            amountHC = "0";
                            request.setFeeAmount("1");
                            // The typed customer number is used as the bill number, bit61 and
                            // recipient number alike.
                            request.setBillnumber(txtNoPel.getText().toString());
                            request.setBit61(txtNoPel.getText().toString());
                            request.setRecnumber(txtNoPel.getText().toString());
                            request.setTraxId(AppUtils.generateTerminal("a12er34"));
                            request.setUrl("https://www.paygateway.example/jsonapi/billpaymentfc2.php");

                            // Runs asynchronously; the result comes back through responseReceived
                            // or responseError.
                            new HttpAsyncTask(PLNPostActivity.this).execute(request);

                            // Prints the request fields to standard output.
                            System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                            System.out.println(AppUtils.generateTerminal(pref.getUname()));
                            System.out.println(request.getUname());
                            System.out.println(request.getTerminal());
                            System.out.println(request.getMercode());
                            System.out.println(request.getMernumber());
                            System.out.println(request.getProdcode());
                            System.out.println(request.getAmount());
                            System.out.println(request.getBillnumber());
                            System.out.println(request.getBit61());
                            System.out.println(request.getRecnumber());
                            System.out.println(request.getTraxId());
                            System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                            // Shown only when a request was sent. responseReceived or
                            // responseError dismisses it.
                            loadingdialog = ProgressDialog.show(PLNPostActivity.this, "", "Meminta...", true);
                        }


                    }
                } else {
                    // Shown when the PIN or the customer number is empty after trimming.
                    Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                }
            }
        });


        // When opened from history, formData is a JSON string carrying "opr" and "idpel".
        Intent i = getIntent();
        String fromHistory = i.getStringExtra("formData");
        System.out.println("form datanya " + fromHistory);

        if (fromHistory != null) {
            try {
                JSONObject jsonObject = new JSONObject(fromHistory);
                String opr = jsonObject.getString("opr");

                // Selects the entry whose value equals opr; if none matches, the selection stays
                // at 0.
                for (int index = 0; index < kodeTipeAdapter.getCount(); index++) {
                    if (kodeTipeAdapter.getItem(index).getValue().equals(opr)) {
                        kodeTipe.setSelection(index);
                        break;

                    }

                }
                // Appends to the field, so the cursor ends up after the prefilled number.
                txtNoPel.append(jsonObject.getString("idpel"));

            } catch (JSONException ex) {
                // A missing key stops the prefill here, although a selection already made above is
                // kept.
                System.out.println("Tidak ada dari history " + ex);
            }

        }

    }

    /**
     * Whitespace-only input counts as empty. The PIN is checked first, then the customer number.
     */
    private boolean validate() {

        if (txtPIN.getText().toString().trim().isEmpty()) {
            return false;
        } else if (txtNoPel.getText().toString().trim().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {

        // Finishes before applying the slide animation, so the same transition plays on leaving as
        // on entering.
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

    }


    @Override
    public void responseReceived(JSONObject object) {

        // Dismissed first so that the dialog is gone on every path below.
        loadingdialog.dismiss();
        // Both buttons close the form; only a positive button is attached to the dialogs below.
        final AlertDialog.OnClickListener postklikresponse = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        PLNPostActivity.this.finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        PLNPostActivity.this.finish();
                }
            }
        };

        // Uses the same type check as the request, so a type "3" reply is parsed as a
        // BillPaymentResponse.
        if (pref.getTypeEva().equalsIgnoreCase("3")) {
            BillPaymentResponse res = new BillPaymentResponse();
            try {
                // A mapping failure is only logged; the checks below then run on whatever fields
                // were set.
                res.mapFields(object);
            } catch (JSONException ex) {
                Logger.getLogger(TelkomGroupActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Success needs response code "00" and a bit39 of "00" or "0". Any other bit39 value
            // shows its mapped message, and any other response code shows the code and message.
            if (res.getResponCode().equalsIgnoreCase("00")) {
                if (res.getBit39().equalsIgnoreCase("00") || res.getBit39().equalsIgnoreCase("0")) {
                    Intent i = new Intent(getApplicationContext(), PLNPostKonfActivity.class);
                    String bit61A = res.getBit61();
                    // The sessionid extra is passed as the fixed string "3".
                    i.putExtra("sessionid", "3");
                    i.putExtra("terminal", res.getTerminal());
                    i.putExtra("notel", txtNoPel.getText().toString());
                    i.putExtra("trxId", res.getTraxId());
                    i.putExtra("amount", res.getAmount());
                    i.putExtra("feeAdm", res.getFeeAmount());
                    i.putExtra("feeAgent", res.getFeeAgent());
                    i.putExtra("prodCode", res.getProdcode());
                    i.putExtra("bit61", bit61A);
                    i.putExtra("recipientNumber", res.getBillnumber());

                    // The bill count is the two characters at offsets 19–20, for example "02".
                    String jmBill = bit61A.substring(19, 21);
                    String noReff = null;
                    System.out.println("Jumlah Billing nya ==========> " + jmBill);
                    if (res.getResponCode().equalsIgnoreCase("00")) {
                        // The reference number is characters 21–52, trimmed.
                        i.putExtra("noReff", bit61A.substring(21, 53).trim());
                        noReff = bit61A.substring(21, 53).trim();
                        System.out.println("MASUK 00");
                    } else {
                        i.putExtra("noReff", bit61A.substring(21, 53).trim());
                        noReff = bit61A.substring(21, 53).trim();
                        System.out.println("MASUK !00");
                    }

                    i.putExtra("jmlBill", jmBill);
                    // Customer id is characters 0–12 and the name 85–109. The tariff joins 110–113
                    // with 114–122, stripping leading zeros while keeping a lone "0": "000001300"
                    // gives "1300", so the text ends "/1300 VA".
                    i.putExtra("idPelanggan", bit61A.substring(0, 13).trim());
                    i.putExtra("recipientName", bit61A.substring(85, 110).trim());
                    i.putExtra("tarifdaya", bit61A.substring(110, 114).trim() + "/" + bit61A.substring(114, 123).trim().replaceFirst("^0+(?!$)", "") + " VA");


                    System.out.println("PLN POSTPAID =================================");
                    System.out.println("PLN POSTPAID Jml Bill: " + jmBill);
                    System.out.println("PLN POSTPAID noReff: " + noReff);
                    System.out.println("PLN POSTPAID idPelanggan: " + bit61A.substring(0, 13).trim());
                    System.out.println("PLN POSTPAID recipientName: " + bit61A.substring(85, 110).trim());
                    System.out.println("PLN POSTPAID tarifdaya: " + bit61A.substring(110, 114).trim() + "/" + bit61A.substring(114, 123).trim().replaceFirst("^0+(?!$)", "") + " VA");
                    // each bill record in bit61 is 108 characters long; at most four are read
                    for (int cc = 0; cc < Integer.valueOf(jmBill); cc++) {
                        if (cc <= 3) {
                            // Builds month/year from two characters at 157+108cc and four at
                            // 153+108cc. The meter readings, twelve characters each, are joined
                            // with "-", and the bill amount is a further twelve characters.
                            i.putExtra("blnTahun" + cc, bit61A.substring((157 + (108 * cc)), (157 + (108 * cc)) + 2).trim() + "/" + bit61A.substring((153 + (108 * cc)), (153 + (108 * cc)) + 4));
                            i.putExtra("standMeter" + cc, bit61A.substring((225 + (108 * cc)), (225 + (108 * cc)) + 12).trim() + "-" + bit61A.substring((237 + (108 * cc)), (237 + (108 * cc)) + 12));
                            i.putExtra("tagihanPLN" + cc, bit61A.substring((249 + (108 * cc)), (249 + (108 * cc)) + 12).trim());

                            System.out.println("PLN POSTPAID Bulan " + cc + " =================================");
                            System.out.println("PLN POSTPAID blnTahun: " + bit61A.substring((157 + (108 * cc)), (157 + (108 * cc)) + 2).trim() + "/" + bit61A.substring((153 + (108 * cc)), (153 + (108 * cc)) + 4));
                            System.out.println("PLN POSTPAID standMeter: " + bit61A.substring((225 + (108 * cc)), (225 + (108 * cc)) + 12).trim() + "-" + bit61A.substring((237 + (108 * cc)), (237 + (108 * cc)) + 12));
                            System.out.println("PLN POSTPAID tagihanPLN: " + bit61A.substring((249 + (108 * cc)), (249 + (108 * cc)) + 12).trim());

                        }

                    }
                    System.out.println("=========================================");

                    // The form finishes after starting the confirmation screen, so Back does not
                    // return to it.
                    startActivity(i);
                    finish();

                } else {
                    // The bit39 code is turned into a message by Bit39TelkomMapping; pressing OK
                    // closes the form.
                    new AlertDialog.Builder(this).setTitle("INFO")
                            .setMessage(Bit39TelkomMapping.getResult(res.getBit39()) + "\n\n")
                            .setPositiveButton("OK", postklikresponse).show();


                }
            } else {
                // Shows the raw response code and message; OK closes the form.
                new AlertDialog.Builder(this).setTitle("INFO")
                        .setMessage(res.getResponCode() + "-" + res.getMsg() + "\n\n")
                        .setPositiveButton("OK", postklikresponse).show();
            }
        } else {
            // Non-type-"3" replies are mapped as PayTvResponse.
            PayTvResponse response = new PayTvResponse();

            try {
                response.mapFields(object);

            } catch (JSONException e) {

                Logger.getLogger(PLNPostActivity.class.getName()).log(Level.SEVERE, null, e);
            }
            // Compared case-sensitively, unlike the type "3" path.
            if (response.getResponCode().equals("00")) {

                // Only "yes" opens PayTvKonfActivity, passing the typed PIN and the selected
                // operator value.
                if (response.getKonfirm().equals("yes")) {
                    Intent intent = new Intent(getApplicationContext(), PayTvKonfActivity.class);
                    intent.putExtra("konfirm", response.getKonfirm());
                    intent.putExtra("idpel", response.getIdpel());
                    intent.putExtra("billname", response.getBillname());
                    intent.putExtra("tagihan", response.getTagihan());
                    intent.putExtra("feeadm", response.getFeeadm());
                    intent.putExtra("total", response.getTotal());
                    intent.putExtra("conf", response.getConf());
                    intent.putExtra("pin", txtPIN.getText().toString());
                    intent.putExtra("opr", ((Property) kodeTipe.getSelectedItem()).getValue());

                    startActivity(intent);
                    finish();
                } else {
                    System.out.println("msg " + response.getMsg() + "conf " + response.getConf());
                    // Shows the conf value and message; OK only closes the dialog and the form
                    // stays open.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage(response.getConf() + "\n" + response.getMsg());

                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }

            } else {
                // A non-"00" code shows just the message and leaves the form open for another try.
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage(response.getMsg());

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
    public void responseError(int errCode) {
        // As in the success path, the dialog is dismissed first; every error code gets the same
        // toast.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }

}
