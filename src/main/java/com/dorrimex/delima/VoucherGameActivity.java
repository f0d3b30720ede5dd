/*
 * Runs the game-voucher purchase screen: the user picks a dealer and a denomination from two
 * spinners, types a phone number or picks one from contacts, and sees a fee taken from a stored
 * setting or from the denomination label. The button validates the form, checks connectivity and
 * sends either a BillPaymentRequest (account type "3") or a VoucherGameRequest through
 * HttpAsyncTask, which reports back through responseReceived or responseError. For type "3"
 * accounts, a successful reply's bit 61 is parsed by doParsing into shared label/value fields and
 * flags, which then shape the detail list sent to InvoiceActivity. Other accounts are handed to
 * responseHandler. A "formData" intent extra holding earlier selections refills the phone number,
 * dealer and denomination when the screen opens.
 */
package com.dorrimex.delima;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.BillPaymentResponse;
import com.dorrimex.delima.data.VoucherGameRequest;
import com.dorrimex.delima.data.VoucherGameResponse;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.FeeSetting;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.AppUtils;
import com.dorrimex.delima.properties.Bit39TelkomMapping;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so HttpAsyncTask can call responseReceived or responseError with the
 * server result once a request started from the button finishes.
 */
public class VoucherGameActivity extends AbstractFormActivity implements ResponseListener {

    EditText txtNotel, txtPin, txtSetFee;
    /**
     * par1..par3 and val1..val3 hold the label/value pairs that doParsing pulls out of bit 61, and
     * responseReceived reads them to build detail_list; prodcode is the selected dealer key, set
     * by the denomination listener and read by doParsing.
     */
    String prodcode, formattedDate, namaClass, pageLabel, par1, val1, par2, val2, par3, val3;
    Button btnVoucherGame;
    Spinner listDealer, listDenom;
    private ImageView pickContact;
    Boolean isInternetPresent;
    /**
     * Assigned when a request is sent; both response callbacks dismiss it as their first step.
     */
    ProgressDialog loadingdialog;
    FeeSetting fee;
    /**
     * These flags pick the invoice layout: doParsing or parseVoucherDetails set one of them to 1,
     * and responseReceived reads them right after parsing.
     */
    int threePairs = 0;
    int codeOnly = 0;
    int serialAndCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature such as hiding the title has to be requested before any content is set,
        // so this comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.voucher_game);


        new CheckSaldoHandler(this);
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date date = new Date();
        formattedDate = dateFormat.format(date);
        System.out.println(formattedDate);

        // namaClass and pageLabel are only passed to responseHandler for the non-type-3 reply
        // path.
        namaClass = VoucherGameActivity.class.getName();
        pageLabel = "Voucher Game";

        //define component
        txtNotel = (EditText) findViewById(R.id.txtNotel);
        txtPin = (EditText) findViewById(R.id.txtPin);
        btnVoucherGame = (Button) findViewById(R.id.btnVoucherGame);
        listDealer = (Spinner) findViewById(R.id.listDealer);
        listDenom = (Spinner) findViewById(R.id.listDenom);
        pickContact = (ImageView) findViewById(R.id.pickContact);
        txtSetFee = (EditText) findViewById(R.id.txtSetFeeGame);
        final DatabaseHelper dbHelper = new DatabaseHelper(VoucherGameActivity.this);
        dbHelper.onUpdateSettingFee();
        dbHelper.close();
        // These Preferences provide the session, user and account values used in both request
        // types, and their account type picks the branch in the click handler and the dealer list.
        final Preferences pref = dbHelper.getPreferences();

        // The bill-payment request built for type "3" accounts never reads the PIN field, so here
        // the field is filled with a fixed value and hidden.
        if (pref.getTypeEva().equalsIgnoreCase("3")){
            txtPin.setText("111111");
            txtPin.setVisibility(View.GONE);
        }

        pickContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Request code 1 is the only activity result this screen asks for;
                // onActivityResult checks only the result code.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
            }
        });

        //bind spinner list
        PropertiesAdapter adapter = null;
        // The dealer list depends on the account type; if building it fails, the error is logged
        // and the spinner gets no adapter.
        try {
            if (pref.getTypeEva().equalsIgnoreCase("3")) {
                adapter = new PropertiesAdapter(this, android.R.layout.simple_spinner_dropdown_item, PropertyUtils.generateProperties(this.getResources(), PropertyType.GameOperatorFC));
            } else {
                adapter = new PropertiesAdapter(this, android.R.layout.simple_spinner_dropdown_item, PropertyUtils.generateProperties(this.getResources(), PropertyType.GameOperator));
            }
            listDealer.setAdapter(adapter);
        } catch (Exception ex) {
            Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        listDealer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                PropertiesAdapter adapter2 = null;
                PropertyType typeSpinner = null;
                // Maps the dealer position to its denomination list, so the order of entries in
                // both dealer lists has to match these cases: position 5, for example, loads
                // DenomGameMegaxus. A position above 6 leaves typeSpinner null.
                switch (pos) {
                    case 0:
                        typeSpinner = PropertyType.DenomGameGarena;
                        break;
                    case 1:
                        typeSpinner = PropertyType.DenomGameGemscool;
                        break;
                    case 2:
                        typeSpinner = PropertyType.DenomGameLyto;
                        break;
                    case 3:
                        typeSpinner = PropertyType.DenomGameMogplay;
                        break;
                    case 4:
                        typeSpinner = PropertyType.DenomGameMol;
                        break;
                    case 5:
                        typeSpinner = PropertyType.DenomGameMegaxus;
                        break;
                    case 6:
                        typeSpinner = PropertyType.DenomGameSteam;
                        break;
                }
                try {
                    // A new adapter is built on each dealer change; if that throws, the error is
                    // printed and the denomination spinner keeps its previous list.
                    adapter2 = new PropertiesAdapter(VoucherGameActivity.this, android.R.layout.simple_spinner_dropdown_item, PropertyUtils.generateProperties(VoucherGameActivity.this.getResources(), typeSpinner));
                    listDenom.setAdapter(adapter2);
                    // Reselects the denomination saved in formData by its display value, once the
                    // saved dealer's list is in place: setting the adapter resets the selection.
                    String formData = getIntent().getStringExtra("formData");
                    if (formData != null) {
                        String denomGame = new JSONObject(formData).getString("denomGame");
                        for (int i = 0; i < adapter2.getCount(); i++) {
                            if (adapter2.getItem(i).getValue().equals(denomGame)) {
                                listDenom.setSelection(i);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error: " + e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {
            }
        });

        ConnectionDetector cd = new ConnectionDetector(this);

        // Connectivity is read when the screen is created and again on each tap of the button.
        isInternetPresent = cd.isConnectingToInternet();

        btnVoucherGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validate checks only the phone and fee fields, so an empty PIN still lets a
                // request through.
                if (!validate()) {
                    Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                } else {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (pref.getTypeEva().equalsIgnoreCase("3")){
                            // For type "3" the typed phone number goes into billnumber, bit61 and
                            // recnumber alike, the dealer key becomes prodcode and the
                            // denomination key becomes the amount.
                            BillPaymentRequest billRequest = new BillPaymentRequest();
                            billRequest.setSessionid(pref.getSessionId());
                            billRequest.setUname(pref.getUname());
                            billRequest.setTerminal(AppUtils.generateTerminal(pref.getUname()));
                            billRequest.setPassword(pref.getPassword());
                            billRequest.setMercode(pref.getMercode());
                            billRequest.setMernumber(pref.getMernumber());
                            billRequest.setIdx("3");
                            billRequest.setProdcode(((Property) listDealer.getSelectedItem()).getKey());
                            billRequest.setAmount(((Property) listDenom.getSelectedItem()).getKey());
                            billRequest.setFeeAmount("1");
                            billRequest.setBillnumber(txtNotel.getText().toString());
                            billRequest.setBit61(txtNotel.getText().toString());
                            billRequest.setRecnumber(txtNotel.getText().toString());
                            billRequest.setTraxId(AppUtils.generateTerminal("and4"));
                            billRequest.setUrl("https://app.example/mcjqmjson/billpaymentfc2.php");
                            // The request runs in the background; responseReceived or
                            // responseError later dismisses the dialog created on the next line.
                            new HttpAsyncTask(VoucherGameActivity.this).execute(billRequest);
                            loadingdialog = ProgressDialog.show(VoucherGameActivity.this, "", "Meminta...", true);
                        } else {
                            // For other accounts the request carries the account's own phone
                            // number, the typed target number and the PIN, plus the dealer and
                            // denomination keys.
                            VoucherGameRequest voucherGameRequest = new VoucherGameRequest();
                            voucherGameRequest.setPhone(pref.getPhoneNumber());
                            voucherGameRequest.setSessid(pref.getSessionId());
                            voucherGameRequest.setOpr(((Property) listDealer.getSelectedItem()).getKey());
                            voucherGameRequest.setDenom(((Property) listDenom.getSelectedItem()).getKey());
                            voucherGameRequest.setNotel(txtNotel.getText().toString());
                            voucherGameRequest.setPin(txtPin.getText().toString());
                            voucherGameRequest.setUrl("https://app.example/mcjqmjson/McGamePros.php");
                            new HttpAsyncTask(VoucherGameActivity.this).execute(voucherGameRequest);
                            loadingdialog = ProgressDialog.show(VoucherGameActivity.this, "", "Meminta...", true);
                        }
                    } else {
                        // Without a connection nothing is sent; the dialog only closes itself.
                        final AlertDialog alertDialog = new AlertDialog.Builder(
                                VoucherGameActivity.this).create();

                        // Setting Dialog Title
                        alertDialog.setTitle("Perhatian");

                        // Setting Dialog Message
                        alertDialog.setMessage("Tidak Ada Koneksi Internet");

                        // Setting OK Button
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();

                            }
                        });

                        // Showing Alert Message
                        alertDialog.show();
                    }
                }
            }
        });

        listDenom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // prodcode is only refreshed here, so a denomination must have been selected
                // before a reply arrives, or doParsing sees a stale or null value.
                prodcode = ((Property) listDealer.getSelectedItem()).getKey();

                DatabaseHelper dbHelper = new DatabaseHelper(VoucherGameActivity.this);

                // The fee is looked up by dealer key and denomination key. A stored "0" means no
                // fee is set yet, so it is taken from the denomination label and saved back: label
                // "A / 10.500" splits on "/" to " 10.500", which is trimmed and loses its dots to
                // give "10500".
                fee = dbHelper.getSettingFee(((Property) listDealer.getSelectedItem()).getKey(), ((Property) listDenom.getSelectedItem()).getKey());
                if (fee.getValues().equals("0")) {
                    String hargafee = ((Property) listDenom.getSelectedItem()).getValue();
                    String[] hargafees = hargafee.split("/");
                    String feefinal = hargafees[1].trim().replace(".", "");
                    txtSetFee.setText(feefinal);
                    dbHelper.updateSettingFee(feefinal, ((Property) listDealer.getSelectedItem()).getKey(), ((Property) listDenom.getSelectedItem()).getKey());
                } else {
                    txtSetFee.setText(fee.getValues());
                }
                dbHelper.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        });

        // formData arrives when the screen is reopened with the log_data JSON built in
        // responseReceived; noHape is appended to the phone field.
        String formData = getIntent().getStringExtra("formData");
        System.out.println("form datanya " + formData);
        if (formData != null) {
            try {
                JSONObject jsonObject = new JSONObject(formData);
                txtNotel.append(jsonObject.getString("noHape"));
                String dealerGame = jsonObject.getString("dealerGame");
                // Matching is by display value, the same value saved as dealerGame in log_data.
                // The dealer listener then loads its denominations and reselects denomGame.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).getValue().equals(dealerGame)) {
                        listDealer.setSelection(i);
                        break;
                    }
                }
            } catch (JSONException ex) {
                System.out.println("Tidak ada dari history " + ex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first so the slide animation set just after it applies to leaving this
        // screen.
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * Returns false if the phone or fee field is empty after trimming, so a value of only spaces
     * also fails.
     */
    private boolean validate() {
        if (txtNotel.getText().toString().trim().isEmpty()) {
            return false;
        } else if (txtSetFee.getText().toString().trim().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void responseReceived(JSONObject answer) {
        // Dismissing first keeps the dialog from staying up whichever branch follows.
        loadingdialog.dismiss();

        // The account type is read again so the reply is handled by the same branch that built the
        // request.
        Preferences pref = new DatabaseHelper(this).getPreferences();
        final String responseTime = HttpAsyncTask.selisihWaktu;
        if (pref.getTypeEva().equalsIgnoreCase("3")){
            BillPaymentResponse payresponse = new BillPaymentResponse();
            try {
                // A mapping error is only logged; processing continues with whatever fields were
                // set.
                payresponse.mapFields(answer);
            } catch (JSONException ex) {
                Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
            // This JSON stores the display values of both spinners and the phone number; it
            // travels as log_data and comes back as formData to refill the form.
            final JSONObject myJson = new JSONObject();
            try {
                myJson.put("dealerGame", ((Property) listDealer.getSelectedItem()).getValue());
                myJson.put("denomGame", ((Property) listDenom.getSelectedItem()).getValue());
                myJson.put("noHape", txtNotel.getText());
            } catch (JSONException jsonException) {
                Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, jsonException);
            }
            // Concatenating with "" turns a null field into the text "null". If either field is
            // missing, the price is the part of the denomination label after "/" with dots
            // removed; otherwise the two are added, so amount "10000" and fee "1500" give "11500".
            String amount = payresponse.getAmount() + "";
            String fee = payresponse.getFeeAmount() + "";
            String amounts;
            if (amount.equals("null") || amount.equals("") || fee.equals("null") || fee.equals("")) {
                String amount2 = ((Property) listDenom.getSelectedItem()).getValue();
                String[] amounts2 = amount2.split("\\/");
                amounts2[1] = amounts2[1].replaceAll("\\.", "");
                amounts2[1] = amounts2[1].trim();
                amounts = amounts2[1];
            } else {
                amounts = String.valueOf(Integer.valueOf(amount) + Integer.valueOf(fee));
            }
            String bit61 = payresponse.getBit61();
            System.out.println("BIT61 NYA: "+bit61);

            Intent intent = new Intent(this, InvoiceActivity.class);
            final CharSequence dateTime = android.text.format.DateFormat.format("dd-MM-yyyy kk:mm:ss", new Date());
            intent.putExtra("date", dateTime.toString());

            intent.putExtra("log_class", VoucherGameActivity.class.getName());
            intent.putExtra("log_label", "Voucher Game");
            intent.putExtra("log_data", myJson.toString());
            intent.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
            intent.putExtra("terminal", payresponse.getTerminal());
            intent.putExtra("type", "Voucher Game");
            // The item text joins the dealer's display value and the denomination key with "/".
            intent.putExtra("item", ((Property) listDealer.getSelectedItem()).getValue() + "/" + ((Property) listDenom.getSelectedItem()).getKey());
            // A purchase counts as successful only when the response code is "00" and bit39 is
            // "00" or "0". Code "00" with any other bit39 shows the bit39 text from
            // Bit39TelkomMapping, and any other code shows the server message.
            if (payresponse.getResponCode().equalsIgnoreCase("00")) {
                if (payresponse.getBit39().equalsIgnoreCase("00") || payresponse.getBit39().equalsIgnoreCase("0")) {
                    // doParsing has to run before detail_list is built, because it fills the
                    // par/val fields and sets the layout flag read below.
                    doParsing(bit61);

                    intent.putExtra("log_message", "Pembelian Voucher Game " + ((Property) listDealer.getSelectedItem()).getValue() + " Denom Rp " + ((Property) listDenom.getSelectedItem()).getKey() + " Berhasil.");
                    intent.putExtra("log_rc", payresponse.getResponCode());
                    intent.putExtra("amount_list", new String[]{"Harga|" + amounts});
                    // The flags are tested in order threePairs, codeOnly, serialAndCode, so the first one set
                    // decides the layout.
                    if (this.threePairs == 1) {
                        intent.putExtra("tipenya", "Megaxus");
                        intent.putExtra("detail_list", new String[]{
                                "Nomor Telepon|" + txtNotel.getText().toString(),
                                par1 + "|" + val1,
                                par2 + "|" + val2,
                                par3 + "|" + val3,});
                    } else if (this.codeOnly == 1) {
                        intent.putExtra("detail_list", new String[]{
                                "Nomor Telepon|" + txtNotel.getText().toString(),
                                "Kode Voucher|" + val2,});
                    } else if (this.serialAndCode == 1) {
                        intent.putExtra("detail_list", new String[]{
                                "Nomor Telepon|" + txtNotel.getText().toString(),
                                "Serial Number|" + val1,
                                "Kode Voucher|" + val2,});
                    } else {
                        // In the default layout the labels come from parsing; for a dealer key
                        // that doParsing does not list, every label and value is the literal
                        // "null".
                        intent.putExtra("detail_list", new String[]{
                                "Nomor Telepon|" + txtNotel.getText().toString(),
                                par1 + "|" + val1,
                                par2 + "|" + val2,});
                    }
                    // Finishing after starting the invoice keeps Back from returning to the filled
                    // form.
                    this.startActivity(intent);
                    finish();
                } else {
                    // Both buttons close the screen, but only the positive one is attached to the
                    // dialog.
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

                    new AlertDialog.Builder(this)
                            .setTitle("INFO")
                            .setMessage(payresponse.getResponCode() + " - " + Bit39TelkomMapping.getResult(payresponse.getBit39()) + "\n\n")
                            .setPositiveButton("OK", dialogClickListener)
                            .show();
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

                new AlertDialog.Builder(this)
                        .setTitle("INFO")
                        .setMessage(payresponse.getResponCode() + " - " + payresponse.getMsg() + "\n\n")
                        .setPositiveButton("OK", dialogClickListener)
                        .show();
            }
        } else {
            // Other accounts get rc and msg only, shown and logged through responseHandler.
            VoucherGameResponse response = new VoucherGameResponse();
            JSONObject myJson = new JSONObject();
            try {
                response.mapFields(answer);
                myJson.put("dealerGame", ((Property) listDealer.getSelectedItem()).getValue());
                myJson.put("denomGame", ((Property) listDenom.getSelectedItem()).getValue());
                myJson.put("noHape", txtNotel.getText());
            } catch (JSONException ex) {
                Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
            // responseHandler receives the code, message, label, class name, duration and the form
            // JSON in one call.
            responseHandler(response.getResponCode(), response.getMsg(), pageLabel, namaClass, responseTime, myJson.toString());
        }
    }

    @Override
    public void responseError(int answerCode) {
        // Every error code shows the same toast, and the form stays open so the user can try
        // again.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // A cancelled pick leaves the phone field unchanged.
        if (resultCode == RESULT_OK) {
            try {
                final Uri contactData = data.getData();
                // Only the first row of the picked contact is read, to get its contact id.
                final Cursor c = managedQuery(contactData, null, null, null, null);
                ContentResolver cr = getContentResolver();
                if (c.moveToFirst()) {
                    String id = c.getString(c.getColumnIndexOrThrow(BaseColumns._ID));
                    String name = "", phone = "";
                    // Looks up the phone rows for that contact id; only the first row is used, so
                    // a contact with several numbers gives whichever number comes first.
                    Cursor phoneCursor = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id},
                            null
                    );

                    if (phoneCursor.moveToFirst()) {
                        name = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        phone = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));

                    }
                    // The cursor is closed even when it has no rows, and then name and phone stay
                    // empty.
                    phoneCursor.close();


                    // Drop the dashes and spaces of a stored "+62 857-..." number, then normalize
                    // the country prefix to a local number
                    phone = phone.replace("-", "").replace(" ", "");
                    // Traced: "+62 857-1234" becomes "+628571234" and then "08571234"; "628571234"
                    // becomes "08571234"; any other number is kept as it is.
                    if (phone.substring(0, 3).equals("+62")) {
                        txtNotel.setText("0" + phone.substring(3));
                    } else if (phone.substring(0, 2).equals("62")) {
                        txtNotel.setText("0" + phone.substring(2));
                    } else {
                        txtNotel.setText(phone);
                    }


                }
            } catch (IllegalArgumentException e) {
                // Any failure during the lookup is printed and the phone field keeps its old
                // value.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Extracts the voucher details from bit 61 according to the selected operator
    private void doParsing(String bit61) {
        // The dealer key picks the format of the text after the "1212;" marker: 778001, 778002,
        // 778003 and 778005, 778006 use parseVoucherDetails, 778004 reads three comma-separated
        // pairs, 778007 reads one code, and any other key gets "null" placeholders.
        if (prodcode.equals("778001")) {
            this.parseVoucherDetails(bit61);
        } else if (prodcode.equals("778002")) {
            this.parseVoucherDetails(bit61);
        } else if (prodcode.equals("778003")) {
            this.parseVoucherDetails(bit61);
        } else if (prodcode.equals("778004")) {
            this.threePairs = 1;
            // Expects three "label=value" pairs after the marker, separated by commas: "1212; A=1,
            // B=2, C=3" gives par1 "A", val1 "1", par2 "B", val2 "2", par3 "C", val3 "3".
            String[] arrb61 = bit61.split("1212;");
            String details = arrb61[1].trim();

            String[] pairs = details.split(",");

            String[] pair1 = pairs[0].trim().split("=");
            System.out.println("========================");
            System.out.println(pair1[0].trim() + " : " + pair1[1].trim());
            this.par1 = pair1[0].trim();
            this.val1 = pair1[1].trim();

            String[] pair2 = pairs[1].trim().split("=");
            System.out.println("========================");
            System.out.println(pair2[0].trim() + " : " + pair2[1].trim());
            this.par2 = pair2[0].trim();
            this.val2 = pair2[1].trim();

            String[] pair3 = pairs[2].trim().split("=");
            System.out.println("========================");
            System.out.println(pair3[0].trim() + " : " + pair3[1].trim());
            this.par3 = pair3[0].trim();
            this.val3 = pair3[1].trim();
        } else if (prodcode.equals("778005")) {
            this.parseVoucherDetails(bit61);
        } else if (prodcode.equals("778006")) {
            this.parseVoucherDetails(bit61);
        } else if (prodcode.equals("778007")) {
            // With exactly one "=" after the marker, val2 is the value up to the first ";", so
            // "Kode=XYZ;rest" gives "XYZ". Any other count falls back to parseVoucherDetails.
            this.codeOnly = 1;
            System.out.println("DATA BIT61: "+bit61);
            String[] arrb61 = bit61.split("1212;");
            String details = arrb61[1].trim();
            String[] segments = details.split("=");
            if (segments.length == 2) {
                try {
                    String[] valueParts = segments[1].split(";");
                    this.val2 = valueParts[0].trim();
                } catch (Exception ex) {
                    this.val2 = segments[1].trim();
                }
            } else {
                this.parseVoucherDetails(bit61);
            }
        } else {
            // These literal "null" strings end up as the labels and values of the default two-pair
            // layout.
            this.par1 = "null";
            this.val1 = "null";
            this.par2 = "null";
            this.val2 = "null";
        }


    }

    /**
     * Reads "label1=value1;label2=value2" after the marker: "SN=123;Kode=ABC" splits on "=" into
     * "SN", "123;Kode" and "ABC", giving par1 "SN", val1 "123", par2 "Kode" and val2 "ABC".
     */
    private void parseVoucherDetails(String bit61) {
        try {
            String[] arrb61 = bit61.split("1212;");
            String details = arrb61[1].trim();
            String[] segments = details.split("=");

            this.par1 = segments[0].trim();

            // When the value has no ";", valueParts[1] throws out of range, and the retry splits on
            // "," instead.
            try {
                // With "SN=123,Kode=ABC", splitting "123,Kode" on ";" yields one part, so
                // valueParts[1] throws and the catch splits on "," to get the same values.
                String[] valueParts = segments[1].split(";");
                this.val1 = valueParts[0].trim();
                this.par2 = valueParts[1].trim();
            } catch (Exception ex) {
                String[] valueParts = segments[1].split(",");
                this.val1 = valueParts[0].trim();
                this.par2 = valueParts[1].trim();
            }

            try {
                // val2 is the last value up to any ";". If there is no third segment, the retry in
                // the catch throws as well and the outer catch takes over.
                String[] lastParts = segments[2].split(";");
                this.val2 = lastParts[0].trim();
            } catch (Exception exx) {
                this.val2 = segments[2].trim();
            }
            System.out.println("========================");
            System.out.println(this.par1 + " : " + this.val1 + " // " + this.par2 + " : " + this.val2);
            System.out.println("========================");
        } catch (Exception ex) {
            // Fallback when the text does not fit the pattern: the invoice uses the code-only
            // layout and shows everything after the marker as the voucher code.
            codeOnly = 1;
            this.val2 = bit61.split("1212;")[1].trim();
        }
    }


}
