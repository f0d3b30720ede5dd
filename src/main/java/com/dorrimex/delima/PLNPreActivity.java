/*
 * Shows a form for buying a token: an operator spinner fixed on its second entry, a denomination
 * spinner, a customer-number field and a PIN field. On a tap, the preferences' type value decides
 * the request. When it equals "3" (any case), the tap sends a BillPaymentRequest built from
 * preference fields and the chosen product and denomination; otherwise it sends a PayTvRequest
 * built from the operator, customer number and PIN. HttpAsyncTask sends the request and calls back
 * into this activity's ResponseListener methods. responseReceived then either starts a
 * confirmation activity and finishes, or shows an alert. pref, prodjenis, proddenom, amountHC and
 * loadingdialog carry state between these callbacks.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.dorrimex.delima.properties.Bit39TelkomMapping;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.List;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so that each HttpAsyncTask built with this activity can hand the
 * server reply back to responseReceived, or a failure to responseError.
 */
public class PLNPreActivity extends Activity implements ResponseListener {

    Spinner kodeTipe, bigDenom;
    TextView tvdenom, tvjenis;
    Button btnPayTv;
    Preferences pref;
    EditText txtNoPel, txtPIN;
    Boolean isInternetPresent;
    ProgressDialog loadingdialog;
    /**
     * prodjenis becomes the request's prodcode and proddenom its amount; amountHC keeps the amount
     * as it was sent, so the confirmation screen gets that value and not a later spinner change.
     */
    String namaClass, pageLabel, proddenom, prodjenis, prodcode, amountHC;

    @SuppressWarnings("rawtypes")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.pln_form);

        TextView titleHead = (TextView) findViewById(R.id.titleHead);
        titleHead.setText("Token PLN");

        kodeTipe = (Spinner) findViewById(R.id.kodeTipe);
        bigDenom = (Spinner) findViewById(R.id.kodeDenomb);
        tvdenom = (TextView) findViewById(R.id.tvjdenomb);

        txtNoPel = (EditText) findViewById(R.id.txtNoPel);
        txtPIN = (EditText) findViewById(R.id.txtPIN);
        btnPayTv = (Button) findViewById(R.id.btnPayTv);

        namaClass = PLNPreActivity.class.getName();
        pageLabel = "PLN";
        // The handler created here is not stored in any field.
        new CheckSaldoHandler(this);

        ConnectionDetector cd = new ConnectionDetector(this);
        // This first reading is replaced on every button tap, so only the tap-time value decides
        // whether a request is sent.
        isInternetPresent = cd.isConnectingToInternet();

        // The preferences are read once and the database is closed right away; every later
        // callback uses this same pref object.
        DatabaseHelper db = new DatabaseHelper(this);
        pref = db.getPreferences();
        db.close();

        PropertiesAdapter adapter = null;
        // Both branches give the operator spinner the same PLNOpr list. The "3" branch also fills
        // the PIN with a fixed value and hides the field, so validate() passes on the customer
        // number alone. If building the list throws, the error is logged and adapter stays null.
        try {
            if (pref.getTypeEva().equalsIgnoreCase("3")) {
                txtPIN.setText("111111");
                txtPIN.setVisibility(View.GONE);
                adapter = new PropertiesAdapter(this,
                        android.R.layout.simple_spinner_dropdown_item,
                        PropertyUtils.generateProperties(this.getResources(), PropertyType.PLNOpr));
                this.kodeTipe.setAdapter(adapter);
            } else {
                adapter = new PropertiesAdapter(this,
                        android.R.layout.simple_spinner_dropdown_item,
                        PropertyUtils.generateProperties(this.getResources(), PropertyType.PLNOpr));
                this.kodeTipe.setAdapter(adapter);
            }
        } catch (Exception ex) {
            Logger.getLogger(PLNPreActivity.class.getName()).log(Level.SEVERE,
                    null, ex);
        }

        // The operator is forced to entry 1 and the user cannot change it. The listener set below
        // still receives this selection once the spinner is laid out, and that call fills the
        // denomination spinner.
        kodeTipe.setSelection(1);
        kodeTipe.setEnabled(false);

        kodeTipe.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                PropertyType typeProp;

                // Position 0 hides the denomination label and spinner and loads no denomination
                // type. Position 1 shows them and loads the PLNDenom list. Either case first
                // stores the operator key in prodjenis.
                switch (position) {
                    case 0:
                        typeProp = null;
                        tvdenom.setVisibility(View.GONE);
                        bigDenom.setVisibility(View.GONE);
                        prodjenis = ((Property) kodeTipe.getSelectedItem())
                                .getKey();
                        break;
                    case 1:
                        typeProp = PropertyType.PLNDenom;
                        tvdenom.setVisibility(View.VISIBLE);
                        bigDenom.setVisibility(View.VISIBLE);
                        prodjenis = ((Property) kodeTipe.getSelectedItem())
                                .getKey();
                        break;
                    default:
                        typeProp = null;
                        break;
                }

                // The operator spinner is hidden whichever position was chosen, so after the first
                // selection the user sees only the denomination spinner.
                kodeTipe.setVisibility(View.GONE);
                try {
                    List<Entry> denomProperties = PropertyUtils.generateProperties(
                            PLNPreActivity.this.getResources(), typeProp);
                    PropertiesAdapter denomAdapter = new PropertiesAdapter(
                            PLNPreActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, denomProperties);
                    bigDenom.setAdapter(denomAdapter);
                    // This runs after the switch, so once the denomination list loads, prodjenis
                    // always holds this fixed product code and the operator key stored above is
                    // dropped. It keeps that key only if building the list threw first.
                    prodjenis = "070006";

                    // Each denomination choice writes the key of the selected entry into
                    // proddenom, and the next tap sends it as the amount.
                    bigDenom.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> denomParent,
                                                   View denomView, int denomPosition, long denomId) {
                            // Positions 0 to 6 all do the same thing: choosing index 3 stores the
                            // key of the fourth entry. A selection at position 7 or higher leaves
                            // proddenom unchanged.
                            switch (denomPosition) {
                                case 0:
                                    proddenom = ((Property) bigDenom
                                            .getSelectedItem()).getKey();
                                    break;
                                case 1:
                                    proddenom = ((Property) bigDenom
                                            .getSelectedItem()).getKey();
                                    break;
                                case 2:
                                    proddenom = ((Property) bigDenom
                                            .getSelectedItem()).getKey();
                                    break;
                                case 3:
                                    proddenom = ((Property) bigDenom
                                            .getSelectedItem()).getKey();
                                    break;
                                case 4:
                                    proddenom = ((Property) bigDenom
                                            .getSelectedItem()).getKey();
                                    break;
                                case 5:
                                    proddenom = ((Property) bigDenom
                                            .getSelectedItem()).getKey();
                                    break;
                                case 6:
                                    proddenom = ((Property) bigDenom
                                            .getSelectedItem()).getKey();
                                    break;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> denomParent) {
                        }
                    });
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnPayTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the tap when the PIN or the customer number is blank after trimming.
                if (!validate()) {
                    Toast.makeText(getBaseContext(), "Tidak Boleh Kosong",
                            Toast.LENGTH_LONG).show();
                } else {
                    // isInternetPresent is read again on each tap. When it is false, a tap
                    // sends nothing and shows no message.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // Bill-payment path. Session, user name, password and merchant fields come
                        // from the saved preferences, and the terminal is derived from the user
                        // name.
                        if (pref.getTypeEva().equalsIgnoreCase("3")) {
                            BillPaymentRequest reqBill = new BillPaymentRequest();
                            reqBill.setSessionid(pref.getSessionId());
                            reqBill.setUname(pref.getUname());
                            reqBill.setTerminal(AppUtils.generateTerminal(pref.getUname()));
                            reqBill.setPassword(pref.getPassword());
                            reqBill.setMercode(pref.getMercode());
                            reqBill.setMernumber(pref.getMernumber());
                            // idx is always "1" on this path and on the other one.
                            reqBill.setIdx("1");
                            reqBill.setProdcode(prodjenis);
                            reqBill.setAmount(proddenom);
                            // Copies the amount here because responseReceived puts it on the
                            // confirmation intent as "amount".
                            amountHC = proddenom;
                            reqBill.setFeeAmount("1");
                            // The same customer number goes into the bill number, bit61 and
                            // recipient number fields.
                            reqBill.setBillnumber(txtNoPel.getText().toString());
                            reqBill.setBit61(txtNoPel.getText().toString());
                            reqBill.setRecnumber(txtNoPel.getText().toString());
                            // The transaction id comes from generateTerminal on a fixed string,
                            // not on the user name as the terminal does.
                            reqBill.setTraxId(AppUtils.generateTerminal("a12er34"));
                            reqBill.setUrl("https://billing.example/mcjqmjson/billpaymentfc2.php");
                            new HttpAsyncTask(PLNPreActivity.this).execute(reqBill);
                            // Prints the main request fields to standard output between two marker
                            // lines.
                            System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                            System.out.println(AppUtils.generateTerminal(pref.getUname()));//terminal
                            System.out.println(reqBill.getUname());
                            System.out.println(reqBill.getTerminal());
                            System.out.println(reqBill.getMercode());
                            System.out.println(reqBill.getMernumber());
                            System.out.println(reqBill.getProdcode());
                            System.out.println(reqBill.getAmount());
                            System.out.println(reqBill.getBillnumber());
                            System.out.println(reqBill.getBit61());
                            System.out.println(reqBill.getRecnumber());
                            System.out.println(reqBill.getTraxId());
                            System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                        } else {

                            // Inquiry path. The operator key comes from the spinner, the PIN from
                            // the visible field, and the phone and session from the preferences.
                            PayTvRequest tokenInquiry = new PayTvRequest();
                            System.out.println(txtNoPel.getText().toString());
                            System.out.println(pref.getPhoneNumber());
                            System.out.println("1");
                            tokenInquiry.setOpr(((Property) kodeTipe.getSelectedItem())
                                    .getKey());
                            tokenInquiry.setIdpel(txtNoPel.getText().toString());
                            tokenInquiry.setPin(txtPIN.getText().toString());
                            tokenInquiry.setPhone(pref.getPhoneNumber());
                            tokenInquiry.setSessid(pref.getSessionId());
                            tokenInquiry.setIdx("1");
                            tokenInquiry.setUrl("https://billing.example/mcjqmjson/telepon1.php");

                            new HttpAsyncTask(PLNPreActivity.this).execute(tokenInquiry);
                        }
                        // The dialog is shown after the request has been started. Both
                        // responseReceived and responseError dismiss loadingdialog, so they depend
                        // on this assignment having been made first.
                        loadingdialog = ProgressDialog.show(
                                PLNPreActivity.this, "", "Meminta...", true);
                    }
                }
            }
        });

        // When opened from history, formData is a JSON object with "opr" and "idpel". The first
        // adapter entry whose value equals "opr" is selected, and "idpel" is appended to the
        // customer-number field. If either key is missing, the JSONException is printed and the
        // rest of the restore is skipped.
        String formData = getIntent().getStringExtra("formData");
        System.out.println("form datanya " + formData);
        if (formData != null) {
            try {
                JSONObject jsonObj = new JSONObject(formData);
                String savedOpr = jsonObj.getString("opr");
                // Entries are matched on getValue(), the same value responseReceived sends as the
                // "opr" extra. A programmatic setSelection still works even though the spinner is
                // disabled.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).getValue().equals(
                            savedOpr)) {
                        kodeTipe.setSelection(i);
                        break;
                    }
                }

                txtNoPel.append(jsonObj.getString("idpel"));
            } catch (JSONException e) {
                System.out.println("Tidak ada dari history " + e);
            }
        }
    }

    /**
     * Returns false when the PIN or the customer number is empty or only whitespace. For type "3"
     * the PIN is prefilled, so only the customer number can fail this check.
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
        // finish() comes first, and the transition override that follows applies the slide
        // animations to this closing.
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void responseReceived(JSONObject result) {
        // Dismissed before the reply is parsed, so the dialog closes on every reply, even one that
        // fails to map.
        loadingdialog.dismiss();
        // The type check matches the one used when sending, so each reply is read with the
        // response class of the request that produced it.
        if (pref.getTypeEva().equalsIgnoreCase("3")) {
            BillPaymentResponse inqBillResponse = new BillPaymentResponse();
            // A mapping error is only logged. Processing then goes on with whatever fields
            // mapFields had set.
            try {
                inqBillResponse.mapFields(result);
            } catch (JSONException ex) {
                Logger.getLogger(TelkomGroupActivity.class.getName()).log(
                        Level.SEVERE, null, ex);
            }

            System.out.println("Bit 39 nyaa ============>" + inqBillResponse.getBit39());
            System.out.println("RespondCode nyaa ============>" + inqBillResponse.getResponCode());
            System.out.println("Product Code nyaa ============>" + inqBillResponse.getProdcode());
            // Success needs responCode "00" and bit39 "00" or "0". Any other bit39 shows the text
            // from Bit39TelkomMapping, and any other responCode shows the code and message.
            if (inqBillResponse.getResponCode().equalsIgnoreCase("00")) {
                if (inqBillResponse.getBit39().equalsIgnoreCase("00") || inqBillResponse.getBit39().equalsIgnoreCase("0")) {
                    Intent paymentKonf = new Intent(getApplicationContext(), PLNKonfActivity.class);
                    String bit61 = inqBillResponse.getBit61();

                    // The "sessionid" extra is always the literal "3", not the stored session id.
                    paymentKonf.putExtra("sessionid", "3");
                    paymentKonf.putExtra("terminal", inqBillResponse.getTerminal());
                    paymentKonf.putExtra("notel", txtNoPel.getText().toString());
                    paymentKonf.putExtra("trxId", inqBillResponse.getTraxId());
                    paymentKonf.putExtra("amount", amountHC);
                    paymentKonf.putExtra("feeAdm", inqBillResponse.getFeeAmount());
                    paymentKonf.putExtra("feeAgent", inqBillResponse.getFeeAgent());
                    paymentKonf.putExtra("prodCode", inqBillResponse.getProdcode());
                    paymentKonf.putExtra("bit61", bit61);
                    paymentKonf.putExtra("recipientNumber", inqBillResponse.getBillnumber());
                    // bit61 is read as a fixed-width record: the character at index 19 is the bill
                    // count. This line needs bit61 to be at least 20 characters long.
                    String jumlahTag = bit61.substring(19, 20);
                    System.out.println("Jumlah Billing nya ==========> " + jumlahTag);

                    // Only a count of "1" adds the customer id (84–95), name (107–132), tariff and
                    // power (132–145) and reference (20–52) extras; bit61 must then be at least
                    // 145 characters long. Any other count starts the confirmation screen without
                    // these four extras.
                    if (jumlahTag.equalsIgnoreCase("1")) {
                        //JUMLAH TAGIHAN 1
                        paymentKonf.putExtra("idPelanggan", bit61.substring(84, 95).trim());
                        paymentKonf.putExtra("recipientName", bit61.substring(107, 132).trim());
                        // The regex removes leading zeros but keeps a final zero. A power field
                        // "000001300" becomes "1300", and "000000000" becomes "0". The extra then
                        // reads "<chars 132–136>/1300 VA".
                        paymentKonf.putExtra("tarifdaya", bit61.substring(132, 136).trim() + "/" + bit61.substring(136, 145).trim().replaceFirst("^0+(?!$)", "") + " VA");
                        paymentKonf.putExtra("noReff", bit61.substring(20, 52).trim());
                    }

                    // Sends the operator's value, not its key, matching what the history restore
                    // in onCreate compares against.
                    paymentKonf.putExtra("opr", ((Property) kodeTipe.getSelectedItem()).getValue());
                    startActivity(paymentKonf);
                    finish();
                } else {

                    // Both buttons close the activity. Only a positive button is added, so OK ends
                    // the screen after a bit39 failure.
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

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("INFO").setMessage(Bit39TelkomMapping.getResult(inqBillResponse.getBit39()) + "\n\n").setPositiveButton("OK", dialogClickListener).show();

                }
            } else {
                // After a non-"00" response code, OK likewise closes the activity.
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

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("INFO").setMessage(inqBillResponse.getResponCode() + "-" + inqBillResponse.getMsg() + "\n\n").setPositiveButton("OK", dialogClickListener).show();
            }

        } else {
            // Inquiry reply. A mapping error is logged and the reply is still checked.
            PayTvResponse token = new PayTvResponse();
            try {
                token.mapFields(result);
            } catch (JSONException ex) {
                Logger.getLogger(PLNPreActivity.class.getName()).log(
                        Level.SEVERE, null, ex);
            }

            // These checks are case-sensitive, unlike the equalsIgnoreCase checks on the
            // bill-payment path.
            if (token.getResponCode().equals("00")) {
                // Only a konfirm of "yes" moves on. The typed PIN and the operator value go to
                // PayTvKonfActivity with the reply fields, and this activity finishes.
                if (token.getKonfirm().equals("yes")) {
                    Intent a = new Intent(getApplicationContext(),
                            PayTvKonfActivity.class);
                    a.putExtra("konfirm", token.getKonfirm());
                    a.putExtra("idpel", token.getIdpel());
                    a.putExtra("billname", token.getBillname());
                    a.putExtra("tagihan", token.getTagihan());
                    a.putExtra("feeadm", token.getFeeadm());
                    a.putExtra("total", token.getTotal());
                    a.putExtra("conf", token.getConf());
                    a.putExtra("pin", txtPIN.getText().toString());
                    a.putExtra("opr", ((Property) kodeTipe.getSelectedItem()).getValue());
                    startActivity(a);
                    finish();
                } else {
                    System.out.println("msg " + token.getMsg() + "conf "
                            + token.getConf());
                    // When konfirm is anything but "yes", the alert shows conf and msg. OK only
                    // dismisses it, so the form stays open for another try.
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .create();
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage(token.getConf() + "\n"
                            + token.getMsg());
                    alertDialog.setButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            } else {
                // A non-"00" code shows only msg, and the form also stays open.
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage(token.getMsg());
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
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
        // The form stays open with its inputs intact, so the user can tap again after the "Koneksi
        // error" toast.
        loadingdialog.dismiss();
        Toast.makeText(PLNPreActivity.this.getBaseContext(), "Koneksi error",
                Toast.LENGTH_LONG).show();
    }
}
