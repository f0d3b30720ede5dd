/*
 * Runs a mobile airtime (pulsa) purchase screen. The user picks an operator and a denomination,
 * enters or picks a target number and a PIN, and the shown selling price comes from a
 * per-operator, per-denomination fee setting in the database. On a tap it builds one of two
 * request types, depending on whether prefz.getTypeEva() is "3", and sends it through
 * HttpAsyncTask. The reply arrives in responseReceived or responseError; it is then shown in
 * InvoiceActivity or passed to responseHandler. The screen can be prefilled from a "formData" JSON
 * extra, and responseReceived builds the same record for later reuse. The field fee is set by the
 * denomination listener and read again when the reply arrives.
 */
package com.dorrimex.delima;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.TopUpPulsaRequest;
import com.dorrimex.delima.data.TopUpPulsaResponse;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.FeeSetting;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.menu.PropertiesAdapterSortName;
import com.dorrimex.delima.properties.AppUtils;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;
import com.dorrimex.delima.properties.RCMapping;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResponseListener's responseReceived and responseError are the callbacks for the requests this
 * screen sends, and both dismiss loadingdialog, which the send button opens.
 */
public class TopUpPulsaActivity extends AbstractFormActivity implements ResponseListener {

    EditText txtNotel;
    EditText txtPin, txtHargaJual;
    Button btnTopUpPulsa;
    Spinner listOperator, listDenom;
    String[] opr;
    /**
     * Loaded once in onCreate; a getTypeEva() value of "3" switches the operator list, the request
     * type and the reply handling to the alternate flow.
     */
    Preferences prefz;
    /**
     * Opened right after a request is sent; both response callbacks dismiss it.
     */
    ProgressDialog loadingdialog;
    TextView viewSaldoTopUpPulsa;
    private ImageView pickContact;
    /**
     * Replaced on every denomination selection and read again in responseReceived, so it reflects
     * the last denomination the spinner reported.
     */
    FeeSetting fee;
    /**
     * Refreshed on every send tap, so the value taken at creation is not what gates a request.
     */
    boolean isInternetPresent;
    /**
     * pageLabel and namaClass are passed along to responseHandler whenever a reply is not shown as
     * an invoice.
     */
    String status, pageLabel, namaClass, prodcode;
    String formattedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this call comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.topup_pulsa);

        // Built for its side effects; the instance is not kept.
        new CheckSaldoHandler(this);


        formattedDate = DateFormat.getDateTimeInstance().format(new Date());
        System.out.println(formattedDate);


        namaClass = TopUpPulsaActivity.class.getName();
        pageLabel = "Top Up Pulsa";

        txtNotel = (EditText) findViewById(R.id.txtNotel);
        txtPin = (EditText) findViewById(R.id.txtPin);
        btnTopUpPulsa = (Button) findViewById(R.id.btnTopUpPulsa);
        listOperator = (Spinner) findViewById(R.id.listOperator);
        listDenom = (Spinner) findViewById(R.id.listDenom);

        pickContact = (ImageView) findViewById(R.id.pickContact);

        txtHargaJual = (EditText) findViewById(R.id.txtHargaJual);

        // The database helper is closed as soon as the preferences are read, so later database
        // work opens a new helper each time.
        DatabaseHelper db = new DatabaseHelper(TopUpPulsaActivity.this);
        prefz = db.getPreferences();
        db.close();


        // In the typeEva "3" flow the PIN field is filled with a fixed value and hidden, so
        // validate() passes on the number alone; that flow's request carries no PIN.
        if (prefz.getTypeEva().equalsIgnoreCase("3")) {
            txtPin.setText("111111");
            txtPin.setVisibility(View.GONE);
        }

        pickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 opens the contact picker; onActivityResult does not check the
                // code and handles any successful result.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
            }
        });

        // Declared outside the try so the formData prefill at the end of onCreate can search the
        // same operator adapter.
        PropertiesAdapterSortName adapterSort = null;
        try {
            // The typeEva "3" flow lists operators from CellularOperatorFC, and every other value
            // uses CellularOperator.
            if (prefz.getTypeEva().equalsIgnoreCase("3")) {
                adapterSort = new PropertiesAdapterSortName(
                        TopUpPulsaActivity.this, android.R.layout.simple_spinner_dropdown_item,
                        PropertyUtils.generateProperties(
                                getResources(), PropertyType.CellularOperatorFC));
                listOperator.setAdapter(adapterSort);
            } else {
                adapterSort = new PropertiesAdapterSortName(
                        TopUpPulsaActivity.this, android.R.layout.simple_spinner_dropdown_item,
                        PropertyUtils.generateProperties(
                                getResources(), PropertyType.CellularOperator));
                listOperator.setAdapter(adapterSort);
            }

        } catch (Exception ex) {

            Logger.getLogger(TopUpPulsaActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Each operator pick rebuilds the denomination spinner from that operator's denomination
        // type. The new list's selection then drives the denomination listener, which fills in the
        // price.
        listOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PropertyType denomType = null;
                // Case numbers are positions in the listOperator adapter, so they must match that
                // adapter's order. A position past 9 leaves denomType null, and the
                // denomination list is then built from that null.
                switch (position) {
                    case 0:
                        denomType = PropertyType.denomCellTsel;
                        break;
                    case 1:
                        denomType = PropertyType.DenomCellAxis;
                        break;
                    case 2:
                        denomType = PropertyType.DenomCellEsia;
                        break;
                    case 3:
                        denomType = PropertyType.DenomCellHepi;
                        break;
                    case 4:
                        denomType = PropertyType.DenomCellIm3;
                        break;
                    case 5:
                        denomType = PropertyType.DenomCellMentari;
                        break;
                    case 6:
                        denomType = PropertyType.DenomCellSmart;
                        break;
                    case 7:
                        denomType = PropertyType.DenomCellStarone;
                        break;
                    case 8:
                        denomType = PropertyType.DenomCellThree;
                        break;
                    case 9:
                        denomType = PropertyType.DenomCellXl;
                        break;
                }
                try {
                    PropertiesAdapter adapter = new PropertiesAdapter(TopUpPulsaActivity.this, android.R.layout.simple_spinner_dropdown_item,
                            PropertyUtils.generateProperties(
                                    getResources(), denomType));
                    System.out.println("ADAPTER DENOMNYA ADALAH : " + adapter);
                    listDenom.setAdapter(adapter);

                    // Read again on every operator pick. With no extra, the parse throws and is
                    // swallowed by the catch below, but the new adapter is already set by then.
                    String formData = getIntent().getStringExtra("formData");
                    JSONObject form = new JSONObject(formData);

                    // Matches by display value (getValue), the same value responseReceived stores
                    // under denomTopUp, and stops at the first match.
                    String denomTopUp = form.getString("denomTopUp");
                    if (denomTopUp != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            String disp = adapter.getItem(i).getValue();
                            if (disp.equals(denomTopUp)) {
                                listDenom.setSelection(i);
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Also reached when no formData was passed; it is then a normal path, not a
                    // failure.
                    System.out.print("Tidak mendapatkan jenis operator");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // get Internet status
        ConnectionDetector cd = new ConnectionDetector(this);
        // Connectivity is checked at creation and again on each tap of the button.
        isInternetPresent = cd.isConnectingToInternet();

        // Looks up the stored price for the selected operator key and denomination key. A stored
        // value of "0" means no price is saved yet, so it takes the part after '/' in the
        // denomination's display value, strips dots, shows it and saves it. For example, a display
        // value "A / 11.500" gives " 11.500", then "11.500", then "11500". The display value is
        // expected to contain a '/'.
        listDenom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A fresh helper for each selection, closed once the price has been read or saved.
                DatabaseHelper dbf = new DatabaseHelper(TopUpPulsaActivity.this);
                fee = dbf.getSettingFee(
                        ((Property) listOperator.getSelectedItem()).getKey(), ((Property) listDenom.getSelectedItem()).getKey());
                if (fee.getValues().equals("0")) {

                    String hargaJual = ((Property) listDenom.getSelectedItem()).getValue();
                    String nilaiHargaJual[] = hargaJual.split("/");

                    txtHargaJual.setText(nilaiHargaJual[1].trim().replace(".", ""));
                    // Saving the derived price replaces the "0" marker, so the next pick of this
                    // pair takes the else branch and shows the stored value.
                    dbf.updateSettingFee(nilaiHargaJual[1].trim().replace(".", ""),
                            ((Property) listOperator.getSelectedItem()).getKey(), ((Property) listDenom.getSelectedItem()).getKey());

                } else {
                    txtHargaJual.setText(fee.getValues());
                }
                dbf.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        });

        btnTopUpPulsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only that the number and PIN are non-empty; connectivity is checked next,
                // so an empty form never reaches the network check.
                if (validate()) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (prefz.getTypeEva().equalsIgnoreCase("3")) {

                            // The typeEva "3" flow sends a bill-payment request. The product code
                            // is the operator key and the amount is the denomination key, and the
                            // target number goes into billnumber, bit61 and recnumber alike.
                            BillPaymentRequest requests = new BillPaymentRequest();
                            requests.setSessionid(prefz.getSessionId());
                            requests.setUname(prefz.getUname());
                            requests.setTerminal(AppUtils.generateTerminal(prefz.getUname()));
                            requests.setPassword(prefz.getPassword());
                            requests.setMercode(prefz.getMercode());
                            requests.setMernumber(prefz.getMernumber());
                            requests.setIdx("3");
                            requests.setProdcode(((Property) listOperator.getSelectedItem()).getKey());
                            requests.setAmount(((Property) listDenom.getSelectedItem()).getKey());
                            requests.setFeeAmount("1");
                            requests.setBillnumber(txtNotel.getText().toString());
                            requests.setBit61(txtNotel.getText().toString());
                            requests.setRecnumber(txtNotel.getText().toString());
                            // The transaction id comes from the same generator as the terminal,
                            // seeded with a fixed string rather than the user name.
                            requests.setTraxId(AppUtils.generateTerminal("a12er34"));

                            requests.setUrl("https://www.payment-gateway.example/mcjqmjson/billpaymentfc2.php");
                            new HttpAsyncTask(TopUpPulsaActivity.this).execute(requests);

                        } else {

                            // The other flow sends the user's own phone number and session, the
                            // operator and denomination keys, the target number and the typed PIN.
                            TopUpPulsaRequest request = new TopUpPulsaRequest();
                            request.setPhone(prefz.getPhoneNumber());
                            request.setSessionid(prefz.getSessionId());
                            request.setOpr(((Property) listOperator.getSelectedItem()).getKey());
                            request.setDenom(((Property) listDenom.getSelectedItem()).getKey());
                            request.setNotel(txtNotel.getText().toString());
                            request.setPin(txtPin.getText().toString());

                            request.setUrl("https://www.payment-gateway.example/mcjqmjson/pulsapros.php");
                            new HttpAsyncTask(TopUpPulsaActivity.this).execute(request);
                        }
                        // Opened only after a request has been handed to HttpAsyncTask, so the
                        // no-internet and validation paths never leave a dialog for the callbacks
                        // to dismiss.
                        loadingdialog = ProgressDialog.show(TopUpPulsaActivity.this, "", "Meminta...", true);
                    } else {
                        // no Internet, so alert the user
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                TopUpPulsaActivity.this).create();

                        // Setting Dialog Title
                        alertDialog.setTitle("Perhatian");

                        // Setting Dialog Message
                        alertDialog.setMessage("Tidak Ada Koneksi Internet");

                        // Setting OK Button
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            // Dismisses the dialog only; nothing is sent, and the user can tap
                            // again once connected.
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        // Showing Alert Message
                        alertDialog.show();
                    }
                } else {
                    // Shown when either the number or the PIN is blank after trimming.
                    Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                }
            }
        });

        // A history record passed in by the caller. Its number is appended to the field, and its
        // operator is matched by display value and selected, which fires the operator listener.
        // That listener then selects the stored denomination from the same extra.
        String formData = getIntent().getStringExtra("formData");
        System.out.println("form datanya " + formData);

        if (formData != null) {

            try {

                JSONObject form = new JSONObject(formData);

                // Appends rather than replaces, so any text already in the field stays in front.
                txtNotel.append(form.getString("noHape"));
                String opr = form.getString("operator");

                // A stored operator that is not in the current list leaves the spinner on its
                // default item.
                for (int i = 0; i < adapterSort.getCount(); i++) {
                    String disp = adapterSort.getItem(i).getValue();
                    if (disp.equals(opr)) {
                        listOperator.setSelection(i);
                        break;
                    }

                }


            } catch (JSONException ex) {

                // A missing key such as noHape or operator lands here; any number appended before
                // the failure stays in the field.
                System.out.println("Tidak ada dari history " + ex);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Finishing first and then overriding the transition replaces the default back animation
        // with the slide used on entry.
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

    }

    /**
     * Only checks for non-blank text, with no format or length check on the number; in the typeEva
     * "3" flow the hidden PIN is always filled, so only the number is tested.
     */
    private boolean validate() {
        if (txtNotel.getText().toString().trim().isEmpty()) {
            return false;
        }
        if (txtPin.getText().toString().trim().isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public void responseReceived(JSONObject json) {
        // Dismissed first so the dialog closes whichever branch follows.
        loadingdialog.dismiss();

        TopUpPulsaResponse response = new TopUpPulsaResponse();

        DatabaseHelper db = new DatabaseHelper(TopUpPulsaActivity.this);
        // Reloaded from the database into a local that hides the field, so this branch test uses
        // the stored value at reply time.
        Preferences prefz = db.getPreferences();
        // A static value on HttpAsyncTask, passed on as the request duration with every outcome.
        String selisihWaktu = HttpAsyncTask.selisihWaktu;

        if (prefz.getTypeEva().equalsIgnoreCase("3")) {
            // This branch writes nothing to the database, so the helper is closed at once.
            db.close();
            try {
                // A mapping failure is only logged; the code below then reads from a partly filled
                // response.
                response.mapFields(json);

            } catch (JSONException ex) {
                Logger.getLogger(TopUpPulsaActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
            // History record that comes back later as formData, with the denomination value
            // that onCreate matches on.
            JSONObject form = new JSONObject();
            try {

                form.put("operator", ((Property) listOperator.getSelectedItem()).getValue());
                form.put("denomTopUp", ((Property) listDenom.getSelectedItem()).getValue());
                form.put("noHape", txtNotel.getText());

                System.out.println(form.toString());

            } catch (JSONException ex) {

                Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Prepared before the outcome is known but started only on the two success paths; the
            // other paths leave it unused.
            Intent intent = new Intent(TopUpPulsaActivity.this, InvoiceActivity.class);
            System.out.println("CLASS NAME: " + namaClass);
            intent.putExtra("log_class", TopUpPulsaActivity.class.getName());
            intent.putExtra("log_label", "PULSA");
            intent.putExtra("log_data", form.toString());
            intent.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
            intent.putExtra("terminal", response.getTerminal());
            intent.putExtra("type", "PULSA");
            // Combines the operator's display value with the denomination key, for example
            // "Op/10000".
            intent.putExtra("item", ((Property) listOperator.getSelectedItem()).getValue() + "/" + ((Property) listDenom.getSelectedItem()).getKey());


            if (fee.getValues().equals("0")) {
                String hrs = String.valueOf(Integer.parseInt(response.getFeeAmount()) + Integer.parseInt(response.getAmount()));
            }

            // Two levels of result code: getResponCode must be "00", and then getBit39 picks the
            // outcome. A bit39 of "00" or "0" is a plain success.
            if (response.getResponCode().equalsIgnoreCase("00")) {
                if (response.getBit39().equalsIgnoreCase("00") || response.getBit39().equalsIgnoreCase("0")) {

                    intent.putExtra("log_message", "Pembelian Pulsa " + ((Property) listOperator.getSelectedItem()).getValue() + " Denom Rp " + ((Property) listDenom.getSelectedItem()).getKey() + " Berhasil.");
                    intent.putExtra("log_rc", response.getResponCode());
                    intent.putExtra("amount_list", new String[]{"Harga|" + txtHargaJual.getText().toString()});

                    intent.putExtra("detail_list", new String[]{
                                    "Nomor Tujuan|" + txtNotel.getText().toString()
                            }
                    );

                    // Finishing after the invoice starts means back does not return to the filled
                    // form.
                    startActivity(intent);
                    finish();



                } else if (response.getBit39().equalsIgnoreCase("68") || response.getBit39().equalsIgnoreCase("82") || response.getBit39().equalsIgnoreCase("96")) {

                    // A bit39 of 68, 82 or 96 still opens the invoice, but with a message telling
                    // the user to contact the helpdesk if the credit does not arrive within an
                    // hour; the detail label also differs from the plain success path.
                    intent.putExtra("log_message", "Pembelian Pulsa " + ((Property) listOperator.getSelectedItem()).getValue() + " Denom Rp " + ((Property) listDenom.getSelectedItem()).getKey() + " Berhasil. Jika Pulsa tidak masuk dalam 1 jam, Hubungi Helpdesk Nusapay");
                    intent.putExtra("log_rc", response.getResponCode());
                    intent.putExtra("amount_list", new String[]{"Harga|" + txtHargaJual.getText().toString()});

                    intent.putExtra("detail_list", new String[]{
                                    "Nomor Pelanggan|" + txtNotel.getText().toString()
                            }
                    );

                    startActivity(intent);
                    finish();

                } else {

                    // Any other bit39 is a failure, and RCMapping turns the bit39 code into the
                    // text appended after the operator name.
                    String erorMessage = "Pembelian Pulsa " + ((Property) listOperator.getSelectedItem()).getValue() + " Gagal. ";
                    String allMessage = erorMessage + " - " + RCMapping.getResult(response.getBit39());
                    responseHandler(response.getResponCode(), allMessage, pageLabel, namaClass, selisihWaktu, form.toString());
                }

            } else {
                // When the outer code is not "00", the server's own message is passed on as it is.
                String erorMessage = response.getMsg();
                responseHandler(response.getResponCode(), erorMessage, pageLabel, namaClass, selisihWaktu, form.toString());
            }

        } else {
            // The non-"3" flow has no invoice step; every outcome, success or not, goes to
            // responseHandler with the code and message.
            try {
                response.mapFields(json);
            } catch (JSONException ex) {
                Logger.getLogger(TopUpPulsaActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Stored before the result code is checked, so the target number is remembered even
            // when the purchase fails.
            prefz.setNomorTujuan(txtNotel.getText().toString());
            db.updatePreferences(prefz);
            db.close();

            System.out.println("Opo iki rek.? " + response.getResponCode());
            System.out.println("Opo iki crut.? " + response.getMsg());

            // The same history record as the other branch, so either flow can be replayed through
            // formData.
            JSONObject form = new JSONObject();
            try {
                form.put("operator", ((Property) listOperator.getSelectedItem()).getValue());
                form.put("denomTopUp", ((Property) listDenom.getSelectedItem()).getValue());
                form.put("noHape", txtNotel.getText());
                System.out.println(form.toString());
            } catch (JSONException ex) {
                Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            responseHandler(response.getResponCode(), response.getMsg(), pageLabel, namaClass, selisihWaktu, form.toString());
        }
    }

    @Override
    public void responseError(int errorcode) {
        // Closes the dialog opened by the send tap; the form keeps its values, so the user can
        // retry.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error: " + errorcode,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Make sure the request was successful
        if (resultCode == RESULT_OK) {
            // Any exception in the lookup below is caught and printed, leaving the number field as
            // it was.
            try {

                Cursor cursor = managedQuery(i.getData(), null, null,
                        null, null);

                ContentResolver cr = getContentResolver();
                String phonenumber = "";
                // An empty result, such as a removed contact, sets nothing.
                if (cursor.moveToFirst()) {
                    // get the contact id from the Cursor
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    //retrieve the phone number from the contact id
                    Cursor ccur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    // if the cursor contains data, then grab the number
                    if (ccur.moveToFirst()) {
                        String name = ccur.getString(ccur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // Only the first phone row of the contact is used; a contact with no
                        // number leaves phonenumber empty.
                        phonenumber = ccur.getString(ccur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    ccur.close();

                    // Removes '-', '+' and spaces before the prefix check. For example, "+62
                    // 812-3456" becomes "628123456", which then matches the "62" test and is set
                    // as "08123456".
                    String number = phonenumber.replace("-", "").replace("+", "").replace(" ", "");
                    System.out.println("NOMORNYAAAAAAAAAAAa " + phonenumber);
                    System.out.println("BIJIJIJIJIaaa " + number);

                    // A number shorter than three characters, including the empty one from a
                    // contact with no phone, makes substring throw, and the catch below leaves the
                    // field unchanged.
                    if (number.substring(0, 3).equals("+62")) {
                        txtNotel.setText("0" + number.substring(3));
                    } else if (number.substring(0, 2).equals("62")) {
                        txtNotel.setText("0" + number.substring(2));
                    } else {
                        txtNotel.setText(number);
                    }
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
