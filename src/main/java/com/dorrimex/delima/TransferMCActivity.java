/*
 * Collects a transfer amount, destination phone, message and PIN, sends them to the transfer
 * endpoint and, when the server answers without a message, hands the reply to
 * TransferMCKonfActivity for confirmation. The form is prefilled with the destination from the
 * last reply that reached the confirmation step, and may be refilled from a formData JSON extra; a
 * contact picker can also set the destination. A tap on the transfer button validates, checks
 * connectivity, starts an HttpAsyncTask and shows a progress dialog, which responseReceived or
 * responseError later dismiss. A reply that goes on to confirmation stores the destination back
 * into preferences so the next visit starts with it.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.TransferMCRequest;
import com.dorrimex.delima.data.TransferMCResponse;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMCActivity extends Activity implements ResponseListener {

    EditText amount, destPhone, pin, berita;
    Button btnTransferMC;
    ProgressDialog loadingdialog;
    Boolean isInternetPresent;
    TextView viewSaldoTransferMc;
    String namaClass, pageLabel, phoneLogin1, sessionLogin1;
    Activity activity;
    private ImageView pickContact;
    int PICK_CONTACT;
    /**
     * Request code given to startActivityForResult when the contact picker is opened.
     */
    private final int PICK = 1;
    private int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // setContentView; the soft keyboard is kept hidden when the screen opens.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.transfer_mc);
        amount = (EditText) findViewById(R.id.txtAmount);
        destPhone = (EditText) findViewById(R.id.txtTelepon);
        berita = (EditText) findViewById(R.id.txtBerita);
        pin = (EditText) findViewById(R.id.txtPin);
        btnTransferMC = (Button) findViewById(R.id.btnTransferMc);
        this.pickContact = (ImageView) findViewById(R.id.pickContact);
        pageLabel = "Transfer MC";

        pickContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == pickContact) {
                    //ini contact yang bisa di pilih
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        // The picked contact URI comes back through onActivityResult, which turns
                        // it into a phone number for destPhone.
                        startActivityForResult(intent, PICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        DatabaseHelper helper = new DatabaseHelper(this);
        Preferences pref = helper.getPreferences();
        helper.close();

        System.out.println("Nomor tujuan " + pref.getNomorTujuan());
        // Starts the destination with the number saved by the last reply that went on to
        // confirmation; formData below can overwrite it.
        destPhone.setText(pref.getNomorTujuan());

        new CheckSaldoHandler(this);
        ConnectionDetector cd = new ConnectionDetector(this);
        // Connectivity is read when the screen opens and again on each tap of the transfer
        // button.
        isInternetPresent = cd.isConnectingToInternet();

        btnTransferMC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isInternetPresent = cd.isConnectingToInternet();
                // Validation runs before the connectivity result is used, so an incomplete form
                // gets the empty-field toast even when offline.
                if (!validate()) {
                    Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                } else if (isInternetPresent) {
                    TransferMCRequest request = new TransferMCRequest();
                    DatabaseHelper helper = new DatabaseHelper(TransferMCActivity.this);
                    Preferences pref = helper.getPreferences();
                    helper.close();

                    // Sender phone and session come from stored preferences, read again on each
                    // tap, while PIN, amount, message and destination are taken from the fields as
                    // typed, without trimming.
                    request.setPhone(pref.getPhoneNumber());
                    request.setSessionId(pref.getSessionId());
                    request.setPin(pin.getText().toString());
                    request.setAmount(amount.getText().toString());
                    request.setNews(berita.getText().toString());
                    request.setDestPhone(destPhone.getText().toString());
                    request.setUrl("https://www.paygate.example/mcjqmjson/transfermc.php");
                    // The task calls back into responseReceived or responseError on this activity,
                    // and both dismiss the progress dialog shown right after, so they rely on
                    // loadingdialog having been set here.
                    new HttpAsyncTask(TransferMCActivity.this).execute(request);
                    loadingdialog = ProgressDialog.show(TransferMCActivity.this, "", "Mengirim...", true);
                } else {
                    final AlertDialog alertDialog = new AlertDialog.Builder(TransferMCActivity.this).create();
                    alertDialog.setTitle("Perhatian");
                    alertDialog.setMessage("Tidak Ada Koneksi Internet");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        String formData = getIntent().getStringExtra("formData");
        System.out.println("form datanya " + formData);

        // Fills the form from a JSON holding amount, noTujuan and berita. The history destination
        // replaces the one prefilled from preferences; append adds to whatever the other fields
        // already hold. A missing key throws at that key, and fields filled before it keep their
        // values.
        if (formData != null) {
            try {
                JSONObject obj = new JSONObject(formData);
                amount.append(obj.getString("amount"));
                destPhone.setText(obj.getString("noTujuan"));
                berita.append(obj.getString("berita"));

            } catch (JSONException ex) {
                System.out.println("Tidak ada dari history " + ex);
            }
        }
    }

    /**
     * Returns false when any of PIN, amount, message or destination is empty after trimming; for
     * example, a message of three spaces trims to an empty string and fails. Only emptiness is
     * checked, not the format of the number or amount.
     */
    private boolean validate() {
        boolean valid = true;
        String inputPin = pin.getText().toString().trim();
        String inputAmount = amount.getText().toString().trim();
        String inputBerita = berita.getText().toString().trim();
        String inputDest = destPhone.getText().toString().trim();

        if (inputPin.isEmpty()) {
            valid = false;
        } else if (inputAmount.isEmpty()) {
            valid = false;
        } else if (inputBerita.isEmpty()) {
            valid = false;
        } else if (inputDest.isEmpty()) {
            valid = false;
        }

        return valid;
    }

    @Override
    public void onBackPressed() {
        // Finishes and plays the same slide animation used on entry.
        this.finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void responseReceived(JSONObject jo) {
        loadingdialog.dismiss();
        TransferMCResponse response = new TransferMCResponse();
        try {
            // A mapping failure is logged and shown as an error; the form stays open.
            response.mapFields(jo);
        } catch (JSONException ex) {
            Logger.getLogger(TransferMCActivity.class.getName()).log(Level.SEVERE, null, ex);
            Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
            return;
        }

        // A non-null msg is shown in a dialog and the form stays open with its input for another
        // try.
        if (response.getMsg() != null) {
            System.out.println(response.getMsg());
            final AlertDialog alertDialog = new AlertDialog.Builder(TransferMCActivity.this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage(response.getMsg());
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            // Saves the destination so onCreate prefills it next time, then forwards the reply's
            // fields plus the typed PIN, which the confirmation screen sends along with the conf
            // value.
            DatabaseHelper helper = new DatabaseHelper(this);
            Preferences pref = helper.getPreferences();
            pref.setNomorTujuan(destPhone.getText().toString());
            helper.updatePreferences(pref);
            helper.close();

            Intent toKonfirmasi = new Intent(getApplicationContext(), TransferMCKonfActivity.class);
            toKonfirmasi.putExtra("pengirim", response.getPengirim());
            toKonfirmasi.putExtra("tujuan", response.getTujuan());
            toKonfirmasi.putExtra("amount", response.getAmount());
            toKonfirmasi.putExtra("feeAdm", response.getFeeadm());
            toKonfirmasi.putExtra("berita", response.getBerita());
            toKonfirmasi.putExtra("conf", response.getConf());
            toKonfirmasi.putExtra("pin", pin.getText().toString());
            // The confirmation screen reads this class name as namaClass and passes it on with the
            // final result.
            toKonfirmasi.putExtra("namaClass", TransferMCActivity.class.getName());

            startActivity(toKonfirmasi);
            // Finishing here removes the form, so leaving the confirmation screen does not come
            // back to it.
            finish();
        }
    }

    @Override
    public void responseError(int errorCode) {
        // Dismisses the dialog shown at submit and reports a connection error; the fields keep
        // their input.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only the contact picker is started for a result here, so any RESULT_OK is read as a
        // picked contact; a cancelled pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            try {

                Cursor cursor = managedQuery(data.getData(), null, null, null,
                        null);


                ContentResolver cr = getContentResolver();

                String name = "";
                String number = "";

                if (cursor.moveToFirst()) {
                    // The contact's _ID from the picked row selects that contact's rows in the
                    // phone-number table; only the first row's name and number are read.
                    String contactId =
                            cursor.getString(cursor.getColumnIndexOrThrow(Phone._ID));

                    Cursor phones = cr.query(Phone.CONTENT_URI,
                            null, Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);


                    if (phones.moveToFirst()) {
                        name = phones.getString(phones.getColumnIndex(
                                Phone.DISPLAY_NAME));
                        number = phones.getString(phones.getColumnIndex(
                                Phone.NUMBER));

                    }
                    phones.close();


                    // Numbers starting with +62 get a leading 0 in its place, e.g. "+6281234567"
                    // becomes "081234567"; others are used as given. A number shorter than three
                    // characters, such as the empty default when the contact has no phone row,
                    // makes substring throw, and the catch below leaves the field unchanged.
                    if(number.substring(0,3).equals("+62")){
                        destPhone.setText("0" + number.substring(3));
                    }else {
                        destPhone.setText(number);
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
