/*
 * Shows a confirmation screen for a premium payment covering one to seven members, then submits
 * it. onCreate reads the intent extras and binds views through callParams. It then calls one
 * methodAnggotaN, which cuts fixed-width member records out of the bit61 string and formats their
 * amounts as "Rp" text with dot grouping. The confirm button builds a BillPaymentRequest from the
 * extras and stored preferences, runs it through HttpAsyncTask and opens a progress dialog;
 * responseReceived or responseError dismiss that dialog and handle the outcome. A full success on
 * the type "3" path opens InvoiceActivity with label|value lists, and every other reply goes to
 * responseHandler. callParams must run before any view is touched, and the member methods need
 * bit61, totalPremi and totalFee already read.
 */
package com.dorrimex.delima;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.BillPaymentResponse;
import com.dorrimex.delima.data.TelkomGroupKonfRespon;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to HttpAsyncTask on confirm; the two ResponseListener callbacks below close the
 * dialog opened at that moment and deal with the reply.
 */
public class BPJSKonfActivity extends AbstractFormActivity implements ResponseListener {
    /**
     * Read once in onCreate; supplies the session id, phone number, merchant code, user name,
     * password and the type value that picks the reply path.
     */
    Preferences pref;
    /**
     * Money values exist in two copies: totalPremi and totalFee are replaced by "Rp" display text
     * in methodAnggotaN, while totalPremikirim and totalFee2 keep plain digits for the request,
     * the sums and the invoice. Fields numbered 1 to 7 hold the bit61 slices of member slot N, and
     * slots above jmlAnggota stay null.
     */
    String valOpr, totalPremi, totalPremikirim, nopel1, nopel2, nopel3, nopel4, nopel5, nopel6, nopel7, cabang1, cabang2, cabang3, cabang4, cabang5, cabang6, cabang7,
            premi1, premi2, premi3, premi4, premi5, premi6, premi7, nama1, nama2, nama3, nama4, nama5, nama6, nama7, saldo1, saldo2, saldo3, saldo4, saldo5, saldo6, saldo7,
            bit61, bit61bln, noVAKel, jmlBulan, jmlAnggota, namaClass, terminal, totalFee, totalFee2, totalPremiFee, trxID, prodCode, feeAmount, feeAgent, tagihan, fee, recNumber, billname, pin,total, conf, notel;
    /**
     * Bound by callParams; the numbered views form seven rows that mirror the numbered string
     * fields.
     */
    TextView txtOperator, tvNomorAnggota1, tvNomorAnggota2, tvNomorAnggota3, tvNomorAnggota4, tvNomorAnggota5, tvNomorAnggota6, tvNomorAnggota7, tvCabang1, tvCabang2, tvCabang3,
            tvCabang4, tvCabang5, tvCabang6, tvCabang7, tvPremi1, tvPremi2, tvPremi3, tvPremi4, tvPremi5, tvPremi6, tvPremi7, tvNamaPel1, tvNamaPel2, tvNamaPel3, tvNamaPel4, tvNamaPel5,
            tvNamaPel6, tvNamaPel7, tvSaldo1, tvSaldo2, tvSaldo3, tvSaldo4, tvSaldo5, tvSaldo6, tvSaldo7, txtJmlBulanBPJS, txtJmlAnggotaBPJS, txtNoVAKeluargaBPJS, txtTotTagihanBPJS, txtFee;
    Button btnKonfirmBPJS;
    ProgressDialog loadingdialog;
    /**
     * One row container per member slot; methodAnggotaN makes only the first N visible and leaves
     * the rest as the layout defines them.
     */
    LinearLayout layoutBPJS1, layoutBPJS2, layoutBPJS3, layoutBPJS4, layoutBPJS5, layoutBPJS6, layoutBPJS7;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.bpjskonf);

        // Must follow setContentView, because findViewById only finds views of the inflated
        // layout, and must precede the setText calls below, which would throw on null fields.
        callParams();

        // The helper is closed right after reading, and pref is kept as a field for the click and
        // reply handlers.
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        pref = databaseHelper.getPreferences();
        databaseHelper.close();
        Intent intent = getIntent();
        bit61 = intent.getStringExtra("bit61");
        bit61bln = intent.getStringExtra("bit61bln");
        noVAKel = intent.getStringExtra("noVAKel");
        jmlBulan = intent.getStringExtra("jmlBulan");
        jmlAnggota = intent.getStringExtra("jmlAnggota");
        totalPremi = intent.getStringExtra("totalPremi");
        // Strips leading zeros but keeps at least one digit, since the lookahead needs digits
        // through the end: "000150000" becomes "150000" and "000" becomes "0". A value containing
        // a non-digit is left as it is, and a missing extra throws on this call.
        totalPremi = totalPremi.replaceAll("^0+(?=\\d+$)", "");
        // Running the same pattern again yields the same digits; this copy stays unformatted for
        // the request amount and the sum below, while totalPremi is later turned into display
        // text.
        totalPremikirim = totalPremi.replaceAll("^0+(?=\\d+$)", "");
        // Holds the same extra as noVAKel and serves as the customer number in the log data and
        // the success message.
        notel = intent.getStringExtra("noVAKel");

        txtNoVAKeluargaBPJS.setText(noVAKel);
        txtJmlBulanBPJS.setText(jmlBulan);
        txtJmlAnggotaBPJS.setText(jmlAnggota);
        feeAgent = intent.getStringExtra("feeAgent");
        feeAmount = intent.getStringExtra("feeAdm");
        // Both fee extras must be decimal integer strings, or parseInt throws
        // NumberFormatException. Example: feeAgent "2500" and feeAdm "1000" give "3500".
        totalFee = "" + (Integer.parseInt(feeAgent) + Integer.parseInt(feeAmount));
        // Same sum as totalFee, kept as plain digits because totalFee is overwritten with display
        // text by methodAnggotaN.
        totalFee2 = "" + (Integer.parseInt(feeAgent) + Integer.parseInt(feeAmount));
        // Premium plus both fees, e.g. 150000 + 3500 gives "155500"; used in the success message
        // of responseReceived.
        totalPremiFee = String.valueOf(Integer.valueOf(totalFee2) + Integer.valueOf(totalPremikirim));
        terminal = intent.getStringExtra("terminal");
        trxID = intent.getStringExtra("trxId");

        String opr = intent.getStringExtra("opr");
        txtOperator.setText(opr);
        prodCode = intent.getStringExtra("prodCode");
        valOpr = intent.getStringExtra("valOpr");
        // Picks the renderer by exact string match, so only "1" to "7" work; "0", "01" or "8"
        // match none and leave every row hidden as laid out, the total and fee unformatted and
        // nama1 null. A missing extra throws here.
        if (jmlAnggota.equals("1")) {
            methodAnggota1();
        } else if (jmlAnggota.equals("2")) {
            methodAnggota2();
        } else if (jmlAnggota.equals("3")) {
            methodAnggota3();
        } else if (jmlAnggota.equals("4")) {
            methodAnggota4();
        } else if (jmlAnggota.equals("5")) {
            methodAnggota5();
        } else if (jmlAnggota.equals("6")) {
            methodAnggota6();
        } else if (jmlAnggota.equals("7")) {
            methodAnggota7();
        }
        // Each click builds and sends a fresh request and opens a new progress dialog.
        btnKonfirmBPJS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The amount is the plain premium without fees, the fee field carries only feeAdm,
                // and bit61bln serves as both bill number and recipient number.
                BillPaymentRequest request = new BillPaymentRequest();
                request.setSessionid(pref.getSessionId());
                request.setIdx("3");
                request.setAmount(totalPremikirim);
                request.setFeeAmount(feeAmount);
                request.setBillnumber(bit61bln);
                request.setRecnumber(bit61bln);
                // The recipient name is the text of the first member row, which holds the
                // 50-character name slice only if a methodAnggotaN ran.
                request.setRecipientName(tvNamaPel1.getText().toString());
                // The stored phone number is sent with a leading "+".
                request.setMernumber("+" + pref.getPhoneNumber());
                request.setMercode(pref.getMercode());
                request.setUname(pref.getUname());
                request.setPassword(pref.getPassword());
                request.setTerminal(terminal);
                request.setTraxId(trxID);
                request.setProdcode(prodCode);
                request.setBit61(bit61);
                request.setUrl("https://api.example/mcjqmjson/billpaymentfc2.php");
                // The reply callbacks dismiss loadingdialog, which is assigned right after the
                // task starts.
                new HttpAsyncTask(BPJSKonfActivity.this).execute(request);
                loadingdialog = ProgressDialog.show(BPJSKonfActivity.this, "", "Mengirim...", true);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Finishes first, then sets the animation used for the closing transition.
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }


    @Override
    public void responseReceived(JSONObject result) {
        // Dismissed before any parsing, so the dialog closes even if mapping fails below.
        loadingdialog.dismiss();
        String label = valOpr;
        String duration = HttpAsyncTask.selisihWaktu;
        // Log payload with the customer number and operator value, handed on as a string on every
        // path.
        JSONObject data = new JSONObject();

        try {
            data.put("notel", notel);
            data.put("opr", valOpr);
            System.out.println(data.toString());
        } catch (JSONException ex) {
            Logger.getLogger(BPJSActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The stored type value chooses the reply format: "3" maps into BillPaymentResponse and
        // can open the invoice, while any other value maps into TelkomGroupKonfRespon and goes
        // straight to responseHandler.
        if (pref.getTypeEva().equalsIgnoreCase("3")) {
            // The intent gets its log and item extras before the outcome is known; it is started
            // only on full success.
            Intent intent = new Intent(BPJSKonfActivity.this, InvoiceActivity.class);
            System.out.println("CLASS NAME: " + namaClass);
            intent.putExtra("log_class", BPJSActivity.class.getName());
            intent.putExtra("log_label", label);
            intent.putExtra("log_data", data.toString());
            intent.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
            intent.putExtra("terminal", terminal);
            intent.putExtra("type", "BPJS");
            intent.putExtra("item", valOpr);
            BillPaymentResponse response = new BillPaymentResponse();
            try {
                // A mapping failure is only logged, so the checks below run on whatever fields
                // were filled.
                response.mapFields(result);
            } catch (JSONException ex) {
                Logger.getLogger(BPJSKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Success needs both the outer response code "00" and bit39 equal to "00" or "0"; each
            // failure sends a code and the server message to responseHandler.
            if (response.getResponCode().equalsIgnoreCase("00")) {
                if (response.getBit39().equalsIgnoreCase("00") || response.getBit39().equalsIgnoreCase("0")) {
                    // Quotes totalPremiFee, the premium plus both fees in plain digits, and the
                    // name text from the first member row.
                    intent.putExtra("log_message", "Pembayaran " + valOpr + " No. Pelanggan " + notel + " a/n " + tvNamaPel1.getText().toString() + " Sejumlah Rp. " + totalPremiFee + ", Telah Berhasil.");
                    intent.putExtra("log_rc", response.getResponCode());

                    // Entries are "label|value" strings; the total is the server's amount, and the
                    // admin fee is the plain agent-plus-admin sum.
                    intent.putExtra("amount_list", new String[]{
                            "Total|" + response.getAmount(),
                            "Biaya Admin|" + totalFee2,
                    });

                    // The reference is characters 935 through 966 of the reply's bit61, 32
                    // characters, so that field must hold at least 967 characters or substring
                    // throws. nama1 is trimmed because its slice is a fixed 50 characters wide.
                    intent.putExtra("detail_list", new String[]{
                            "No Referensi|" + response.getBit61().substring(935,967),
                            "Nomor VA|" + noVAKel,
                            "Nama Pelanggan|" + nama1.trim() + " (" + txtJmlAnggotaBPJS.getText() + " Peserta)",
                            "Periode|" + txtJmlBulanBPJS.getText() + " Bln",

                    });

                    // The timestamp comes from the device clock when the reply is handled.
                    intent.putExtra("date", DateFormat.format("dd-MM-yyyy kk:mm:ss", new Date()).toString());

                    // Finishing after starting the invoice removes this screen from the back
                    // stack, so back does not return to a completed confirmation.
                    startActivity(intent);
                    finish();
                } else {
                    // Shows bit39 with the message, while the code handed on is the outer response
                    // code, which is "00" in this branch.
                    String s = response.getBit39() + " - " + response.getMsg();
                    responseHandler(response.getResponCode(), s, label, namaClass, HttpAsyncTask.selisihWaktu, data.toString());
                }
            } else {
                // Outer failure: the message is prefixed with the outer code itself.
                String s = response.getResponCode() + " - " + response.getMsg();
                responseHandler(response.getResponCode(), s, label, namaClass, HttpAsyncTask.selisihWaktu, data.toString());
            }
        } else {
            // This path hands on the server message without a code prefix and uses the duration
            // read on entry.
            TelkomGroupKonfRespon response = new TelkomGroupKonfRespon();
            try {
                response.mapFields(result);
            } catch (JSONException ex) {
                Logger.getLogger(BPJSKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
            }
            responseHandler(response.getResponCode(), response.getMsg(), label, namaClass, duration, data.toString());
        }
    }

    @Override
    public void responseError(int error) {
        // Closes the dialog opened on click and shows a toast; the button stays usable for another
        // attempt.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up every view by id in the bpjskonf layout; an id absent from it leaves a null field
     * that throws on first use.
     */
    private void callParams() {
        txtOperator = (TextView) findViewById(R.id.txtOperator);
        txtNoVAKeluargaBPJS = (TextView) findViewById(R.id.txtNoVAKeluargaBPJS);
        txtJmlBulanBPJS = (TextView) findViewById(R.id.txtJmlBulanBPJS);
        txtJmlAnggotaBPJS = (TextView) findViewById(R.id.txtJmlAnggotaBPJS);
        tvNomorAnggota1 = (TextView) findViewById(R.id.tvNomorAnggota1);
        tvCabang1 = (TextView) findViewById(R.id.tvCabang1);
        tvNamaPel1 = (TextView) findViewById(R.id.tvNamaPel1);
        tvPremi1 = (TextView) findViewById(R.id.tvPremi1);
        tvSaldo1 = (TextView) findViewById(R.id.tvSaldo1);
        tvNomorAnggota2 = (TextView) findViewById(R.id.tvNomorAnggota2);
        tvCabang2 = (TextView) findViewById(R.id.tvCabang2);
        tvNamaPel2 = (TextView) findViewById(R.id.tvNamaPel2);
        tvPremi2 = (TextView) findViewById(R.id.tvPremi2);
        tvSaldo2 = (TextView) findViewById(R.id.tvSaldo2);
        tvNomorAnggota3 = (TextView) findViewById(R.id.tvNomorAnggota3);
        tvCabang3 = (TextView) findViewById(R.id.tvCabang3);
        tvNamaPel3 = (TextView) findViewById(R.id.tvNamaPel3);
        tvPremi3 = (TextView) findViewById(R.id.tvPremi3);
        tvSaldo3 = (TextView) findViewById(R.id.tvSaldo3);
        tvNomorAnggota4 = (TextView) findViewById(R.id.tvNomorAnggota4);
        tvCabang4 = (TextView) findViewById(R.id.tvCabang4);
        tvNamaPel4 = (TextView) findViewById(R.id.tvNamaPel4);
        tvPremi4 = (TextView) findViewById(R.id.tvPremi4);
        tvSaldo4 = (TextView) findViewById(R.id.tvSaldo4);
        tvNomorAnggota5 = (TextView) findViewById(R.id.tvNomorAnggota5);
        tvCabang5 = (TextView) findViewById(R.id.tvCabang5);
        tvNamaPel5 = (TextView) findViewById(R.id.tvNamaPel5);
        tvPremi5 = (TextView) findViewById(R.id.tvPremi5);
        tvSaldo5 = (TextView) findViewById(R.id.tvSaldo5);
        tvNomorAnggota6 = (TextView) findViewById(R.id.tvNomorAnggota6);
        tvCabang6 = (TextView) findViewById(R.id.tvCabang6);
        tvNamaPel6 = (TextView) findViewById(R.id.tvNamaPel6);
        tvPremi6 = (TextView) findViewById(R.id.tvPremi6);
        tvSaldo6 = (TextView) findViewById(R.id.tvSaldo6);
        tvNomorAnggota7 = (TextView) findViewById(R.id.tvNomorAnggota7);
        tvCabang7 = (TextView) findViewById(R.id.tvCabang7);
        tvNamaPel7 = (TextView) findViewById(R.id.tvNamaPel7);
        tvPremi7 = (TextView) findViewById(R.id.tvPremi7);
        tvSaldo7 = (TextView) findViewById(R.id.tvSaldo7);
        txtTotTagihanBPJS = (TextView) findViewById(R.id.txtTotTagihanBPJS);
        txtFee = (TextView) findViewById(R.id.txtFee);
        btnKonfirmBPJS = (Button) findViewById(R.id.btnKonfirmBPJS);
        layoutBPJS1 = (LinearLayout) findViewById(R.id.layoutBPJS1);
        layoutBPJS2 = (LinearLayout) findViewById(R.id.layoutBPJS2);
        layoutBPJS3 = (LinearLayout) findViewById(R.id.layoutBPJS3);
        layoutBPJS4 = (LinearLayout) findViewById(R.id.layoutBPJS4);
        layoutBPJS5 = (LinearLayout) findViewById(R.id.layoutBPJS5);
        layoutBPJS6 = (LinearLayout) findViewById(R.id.layoutBPJS6);
        layoutBPJS7 = (LinearLayout) findViewById(R.id.layoutBPJS7);
    }

    /**
     * Member records in bit61 start at offset 36 and repeat every 125 characters. Inside a record:
     * number 0–16, five skipped characters, branch 21–51, name 51–101, saldo 101–113, premi
     * 113–125. For N members bit61 needs at least 36 + 125·N characters, here 161.
     */
    private void methodAnggota1() {
        layoutBPJS1.setVisibility(View.VISIBLE);
        nopel1 = bit61.substring(36, 52);
        cabang1 = bit61.substring(57, 87);
        nama1 = bit61.substring(87, 137);
        premi1 = bit61.substring(149, 161);
        saldo1 = bit61.substring(137, 149);
        // The 12-character slices must parse as int: "000000150000" gives 150000, "%,d" groups it
        // as "150,000" under a comma-grouping default locale, and the replace yields "Rp 150.000".
        // Values above 2147483647 or containing spaces throw NumberFormatException.
        premi1 = "Rp " + String.format("%,d", Integer.valueOf(premi1)).replaceAll("\\,", ".");
        saldo1 = "Rp " + String.format("%,d", Integer.valueOf(saldo1)).replaceAll("\\,", ".");
        tvNomorAnggota1.setText(nopel1);
        tvCabang1.setText(cabang1);
        tvNamaPel1.setText(nama1);
        tvPremi1.setText(premi1);
        tvSaldo1.setText(saldo1);
        // From here totalPremi is display text and no longer parses, so numeric uses take
        // totalPremikirim; "150000" becomes "Rp 150.000".
        totalPremi = "Rp " + String.format("%,d", Integer.valueOf(totalPremi)).replaceAll("\\,", ".");
        txtTotTagihanBPJS.setText(totalPremi);
        // Same for the fee: "3500" becomes "Rp 3.500", while totalFee2 keeps "3500".
        totalFee = "Rp " + String.format("%,d", Integer.valueOf(totalFee)).replaceAll("\\,", ".");
        txtFee.setText(totalFee);
    }

    /**
     * Record 1 as in methodAnggota1 plus record 2 at offset 161 = 36 + 125; bit61 needs at least
     * 286 characters.
     */
    private void methodAnggota2() {
        layoutBPJS1.setVisibility(View.VISIBLE);
        layoutBPJS2.setVisibility(View.VISIBLE);
        nopel1 = bit61.substring(36, 52);
        cabang1 = bit61.substring(57, 87);
        nama1 = bit61.substring(87, 137);
        premi1 = bit61.substring(149, 161);
        saldo1 = bit61.substring(137, 149);
        premi1 = "Rp " + String.format("%,d", Integer.valueOf(premi1)).replaceAll("\\,", ".");
        saldo1 = "Rp " + String.format("%,d", Integer.valueOf(saldo1)).replaceAll("\\,", ".");
        // Record 2 uses record 1's offsets shifted by 125: number 161–177, branch 182–212, name
        // 212–262, saldo 262–274, premi 274–286.
        nopel2 = bit61.substring(161, 177);
        cabang2 = bit61.substring(182, 212);
        nama2 = bit61.substring(212, 262);
        premi2 = bit61.substring(274, 286);
        saldo2 = bit61.substring(262, 274);
        premi2 = "Rp " + String.format("%,d", Integer.valueOf(premi2)).replaceAll("\\,", ".");
        saldo2 = "Rp " + String.format("%,d", Integer.valueOf(saldo2)).replaceAll("\\,", ".");
        tvNomorAnggota1.setText(nopel1);
        tvCabang1.setText(cabang1);
        tvNamaPel1.setText(nama1);
        tvPremi1.setText(premi1);
        tvSaldo1.setText(saldo1);
        tvNomorAnggota2.setText(nopel2);
        tvCabang2.setText(cabang2);
        tvNamaPel2.setText(nama2);
        tvPremi2.setText(premi2);
        tvSaldo2.setText(saldo2);
        // Each member method reformats totalPremi and totalFee in place, so only one may run per
        // onCreate; a second call would fail to parse the "Rp" text.
        totalPremi = "Rp " + String.format("%,d", Integer.valueOf(totalPremi)).replaceAll("\\,", ".");
        txtTotTagihanBPJS.setText(totalPremi);
        totalFee = "Rp " + String.format("%,d", Integer.valueOf(totalFee)).replaceAll("\\,", ".");
        txtFee.setText(totalFee);

    }

    /**
     * Three records, the last ending at offset 411.
     */
    private void methodAnggota3() {
        layoutBPJS1.setVisibility(View.VISIBLE);
        layoutBPJS2.setVisibility(View.VISIBLE);
        layoutBPJS3.setVisibility(View.VISIBLE);
        nopel1 = bit61.substring(36, 52);
        cabang1 = bit61.substring(57, 87);
        nama1 = bit61.substring(87, 137);
        premi1 = bit61.substring(149, 161);
        saldo1 = bit61.substring(137, 149);
        premi1 = "Rp " + String.format("%,d", Integer.valueOf(premi1)).replaceAll("\\,", ".");
        saldo1 = "Rp " + String.format("%,d", Integer.valueOf(saldo1)).replaceAll("\\,", ".");
        nopel2 = bit61.substring(161, 177);
        cabang2 = bit61.substring(182, 212);
        nama2 = bit61.substring(212, 262);
        premi2 = bit61.substring(274, 286);
        saldo2 = bit61.substring(262, 274);
        premi2 = "Rp " + String.format("%,d", Integer.valueOf(premi2)).replaceAll("\\,", ".");
        saldo2 = "Rp " + String.format("%,d", Integer.valueOf(saldo2)).replaceAll("\\,", ".");
        // Record 3 begins at 36 + 2·125 = 286.
        nopel3 = bit61.substring(286, 302);
        cabang3 = bit61.substring(307, 337);
        nama3 = bit61.substring(337, 387);
        premi3 = bit61.substring(399, 411);
        saldo3 = bit61.substring(387, 399);
        premi3 = "Rp " + String.format("%,d", Integer.valueOf(premi3)).replaceAll("\\,", ".");
        saldo3 = "Rp " + String.format("%,d", Integer.valueOf(saldo3)).replaceAll("\\,", ".");
        tvNomorAnggota1.setText(nopel1);
        tvCabang1.setText(cabang1);
        tvNamaPel1.setText(nama1);
        tvPremi1.setText(premi1);
        tvSaldo1.setText(saldo1);
        tvNomorAnggota2.setText(nopel2);
        tvCabang2.setText(cabang2);
        tvNamaPel2.setText(nama2);
        tvPremi2.setText(premi2);
        tvSaldo2.setText(saldo2);
        tvNomorAnggota3.setText(nopel3);
        tvCabang3.setText(cabang3);
        tvNamaPel3.setText(nama3);
        tvPremi3.setText(premi3);
        tvSaldo3.setText(saldo3);
        totalPremi = "Rp " + String.format("%,d", Integer.valueOf(totalPremi)).replaceAll("\\,", ".");
        txtTotTagihanBPJS.setText(totalPremi);
        totalFee = "Rp " + String.format("%,d", Integer.valueOf(totalFee)).replaceAll("\\,", ".");
        txtFee.setText(totalFee);
    }

    /**
     * Four records, the last ending at offset 536.
     */
    private void methodAnggota4() {
        layoutBPJS1.setVisibility(View.VISIBLE);
        layoutBPJS2.setVisibility(View.VISIBLE);
        layoutBPJS3.setVisibility(View.VISIBLE);
        layoutBPJS4.setVisibility(View.VISIBLE);
        nopel1 = bit61.substring(36, 52);
        cabang1 = bit61.substring(57, 87);
        nama1 = bit61.substring(87, 137);
        premi1 = bit61.substring(149, 161);
        saldo1 = bit61.substring(137, 149);
        premi1 = "Rp " + String.format("%,d", Integer.valueOf(premi1)).replaceAll("\\,", ".");
        saldo1 = "Rp " + String.format("%,d", Integer.valueOf(saldo1)).replaceAll("\\,", ".");
        nopel2 = bit61.substring(161, 177);
        cabang2 = bit61.substring(182, 212);
        nama2 = bit61.substring(212, 262);
        premi2 = bit61.substring(274, 286);
        saldo2 = bit61.substring(262, 274);
        premi2 = "Rp " + String.format("%,d", Integer.valueOf(premi2)).replaceAll("\\,", ".");
        saldo2 = "Rp " + String.format("%,d", Integer.valueOf(saldo2)).replaceAll("\\,", ".");
        nopel3 = bit61.substring(286, 302);
        cabang3 = bit61.substring(307, 337);
        nama3 = bit61.substring(337, 387);
        premi3 = bit61.substring(399, 411);
        saldo3 = bit61.substring(387, 399);
        premi3 = "Rp " + String.format("%,d", Integer.valueOf(premi3)).replaceAll("\\,", ".");
        saldo3 = "Rp " + String.format("%,d", Integer.valueOf(saldo3)).replaceAll("\\,", ".");
        // Record 4 begins at 36 + 3·125 = 411.
        nopel4 = bit61.substring(411, 427);
        cabang4 = bit61.substring(432, 462);
        nama4 = bit61.substring(462, 512);
        premi4 = bit61.substring(524, 536);
        saldo4 = bit61.substring(512, 524);
        premi4 = "Rp " + String.format("%,d", Integer.valueOf(premi4)).replaceAll("\\,", ".");
        saldo4 = "Rp " + String.format("%,d", Integer.valueOf(saldo4)).replaceAll("\\,", ".");
        tvNomorAnggota1.setText(nopel1);
        tvCabang1.setText(cabang1);
        tvNamaPel1.setText(nama1);
        tvPremi1.setText(premi1);
        tvSaldo1.setText(saldo1);
        tvNomorAnggota2.setText(nopel2);
        tvCabang2.setText(cabang2);
        tvNamaPel2.setText(nama2);
        tvPremi2.setText(premi2);
        tvSaldo2.setText(saldo2);
        tvNomorAnggota3.setText(nopel3);
        tvCabang3.setText(cabang3);
        tvNamaPel3.setText(nama3);
        tvPremi3.setText(premi3);
        tvSaldo3.setText(saldo3);
        tvNomorAnggota4.setText(nopel4);
        tvCabang4.setText(cabang4);
        tvNamaPel4.setText(nama4);
        tvPremi4.setText(premi4);
        tvSaldo4.setText(saldo4);
        totalPremi = "Rp " + String.format("%,d", Integer.valueOf(totalPremi)).replaceAll("\\,", ".");
        txtTotTagihanBPJS.setText(totalPremi);
        totalFee = "Rp " + String.format("%,d", Integer.valueOf(totalFee)).replaceAll("\\,", ".");
        txtFee.setText(totalFee);
    }

    /**
     * Five records, the last ending at offset 661.
     */
    private void methodAnggota5() {
        layoutBPJS1.setVisibility(View.VISIBLE);
        layoutBPJS2.setVisibility(View.VISIBLE);
        layoutBPJS3.setVisibility(View.VISIBLE);
        layoutBPJS4.setVisibility(View.VISIBLE);
        layoutBPJS5.setVisibility(View.VISIBLE);
        nopel1 = bit61.substring(36, 52);
        cabang1 = bit61.substring(57, 87);
        nama1 = bit61.substring(87, 137);
        premi1 = bit61.substring(149, 161);
        saldo1 = bit61.substring(137, 149);
        premi1 = "Rp " + String.format("%,d", Integer.valueOf(premi1)).replaceAll("\\,", ".");
        saldo1 = "Rp " + String.format("%,d", Integer.valueOf(saldo1)).replaceAll("\\,", ".");
        nopel2 = bit61.substring(161, 177);
        cabang2 = bit61.substring(182, 212);
        nama2 = bit61.substring(212, 262);
        premi2 = bit61.substring(274, 286);
        saldo2 = bit61.substring(262, 274);
        premi2 = "Rp " + String.format("%,d", Integer.valueOf(premi2)).replaceAll("\\,", ".");
        saldo2 = "Rp " + String.format("%,d", Integer.valueOf(saldo2)).replaceAll("\\,", ".");
        nopel3 = bit61.substring(286, 302);
        cabang3 = bit61.substring(307, 337);
        nama3 = bit61.substring(337, 387);
        premi3 = bit61.substring(399, 411);
        saldo3 = bit61.substring(387, 399);
        premi3 = "Rp " + String.format("%,d", Integer.valueOf(premi3)).replaceAll("\\,", ".");
        saldo3 = "Rp " + String.format("%,d", Integer.valueOf(saldo3)).replaceAll("\\,", ".");
        nopel4 = bit61.substring(411, 427);
        cabang4 = bit61.substring(432, 462);
        nama4 = bit61.substring(462, 512);
        premi4 = bit61.substring(524, 536);
        saldo4 = bit61.substring(512, 524);
        premi4 = "Rp " + String.format("%,d", Integer.valueOf(premi4)).replaceAll("\\,", ".");
        saldo4 = "Rp " + String.format("%,d", Integer.valueOf(saldo4)).replaceAll("\\,", ".");
        // Record 5 begins at 36 + 4·125 = 536.
        nopel5 = bit61.substring(536, 552);
        cabang5 = bit61.substring(557, 587);
        nama5 = bit61.substring(587, 637);
        premi5 = bit61.substring(649, 661);
        saldo5 = bit61.substring(637, 649);
        premi5 = "Rp " + String.format("%,d", Integer.valueOf(premi5)).replaceAll("\\,", ".");
        saldo5 = "Rp " + String.format("%,d", Integer.valueOf(saldo5)).replaceAll("\\,", ".");
        tvNomorAnggota1.setText(nopel1);
        tvCabang1.setText(cabang1);
        tvNamaPel1.setText(nama1);
        tvPremi1.setText(premi1);
        tvSaldo1.setText(saldo1);
        tvNomorAnggota2.setText(nopel2);
        tvCabang2.setText(cabang2);
        tvNamaPel2.setText(nama2);
        tvPremi2.setText(premi2);
        tvSaldo2.setText(saldo2);
        tvNomorAnggota3.setText(nopel3);
        tvCabang3.setText(cabang3);
        tvNamaPel3.setText(nama3);
        tvPremi3.setText(premi3);
        tvSaldo3.setText(saldo3);
        tvNomorAnggota4.setText(nopel4);
        tvCabang4.setText(cabang4);
        tvNamaPel4.setText(nama4);
        tvPremi4.setText(premi4);
        tvSaldo4.setText(saldo4);
        tvNomorAnggota5.setText(nopel5);
        tvCabang5.setText(cabang5);
        tvNamaPel5.setText(nama5);
        tvPremi5.setText(premi5);
        tvSaldo5.setText(saldo5);
        totalPremi = "Rp " + String.format("%,d", Integer.valueOf(totalPremi)).replaceAll("\\,", ".");
        txtTotTagihanBPJS.setText(totalPremi);
        totalFee = "Rp " + String.format("%,d", Integer.valueOf(totalFee)).replaceAll("\\,", ".");
        txtFee.setText(totalFee);
    }

    /**
     * Six records, the last ending at offset 786.
     */
    private void methodAnggota6() {
        layoutBPJS1.setVisibility(View.VISIBLE);
        layoutBPJS2.setVisibility(View.VISIBLE);
        layoutBPJS3.setVisibility(View.VISIBLE);
        layoutBPJS4.setVisibility(View.VISIBLE);
        layoutBPJS5.setVisibility(View.VISIBLE);
        layoutBPJS6.setVisibility(View.VISIBLE);
        nopel1 = bit61.substring(36, 52);
        cabang1 = bit61.substring(57, 87);
        nama1 = bit61.substring(87, 137);
        premi1 = bit61.substring(149, 161);
        saldo1 = bit61.substring(137, 149);
        premi1 = "Rp " + String.format("%,d", Integer.valueOf(premi1)).replaceAll("\\,", ".");
        saldo1 = "Rp " + String.format("%,d", Integer.valueOf(saldo1)).replaceAll("\\,", ".");
        nopel2 = bit61.substring(161, 177);
        cabang2 = bit61.substring(182, 212);
        nama2 = bit61.substring(212, 262);
        premi2 = bit61.substring(274, 286);
        saldo2 = bit61.substring(262, 274);
        premi2 = "Rp " + String.format("%,d", Integer.valueOf(premi2)).replaceAll("\\,", ".");
        saldo2 = "Rp " + String.format("%,d", Integer.valueOf(saldo2)).replaceAll("\\,", ".");
        nopel3 = bit61.substring(286, 302);
        cabang3 = bit61.substring(307, 337);
        nama3 = bit61.substring(337, 387);
        premi3 = bit61.substring(399, 411);
        saldo3 = bit61.substring(387, 399);
        premi3 = "Rp " + String.format("%,d", Integer.valueOf(premi3)).replaceAll("\\,", ".");
        saldo3 = "Rp " + String.format("%,d", Integer.valueOf(saldo3)).replaceAll("\\,", ".");
        nopel4 = bit61.substring(411, 427);
        cabang4 = bit61.substring(432, 462);
        nama4 = bit61.substring(462, 512);
        premi4 = bit61.substring(524, 536);
        saldo4 = bit61.substring(512, 524);
        premi4 = "Rp " + String.format("%,d", Integer.valueOf(premi4)).replaceAll("\\,", ".");
        saldo4 = "Rp " + String.format("%,d", Integer.valueOf(saldo4)).replaceAll("\\,", ".");
        nopel5 = bit61.substring(536, 552);
        cabang5 = bit61.substring(557, 587);
        nama5 = bit61.substring(587, 637);
        premi5 = bit61.substring(649, 661);
        saldo5 = bit61.substring(637, 649);
        premi5 = "Rp " + String.format("%,d", Integer.valueOf(premi5)).replaceAll("\\,", ".");
        saldo5 = "Rp " + String.format("%,d", Integer.valueOf(saldo5)).replaceAll("\\,", ".");
        // Record 6 begins at 36 + 5·125 = 661.
        nopel6 = bit61.substring(661, 677);
        cabang6 = bit61.substring(682, 712);
        nama6 = bit61.substring(712, 762);
        premi6 = bit61.substring(774, 786);
        saldo6 = bit61.substring(762, 774);
        premi6 = "Rp " + String.format("%,d", Integer.valueOf(premi6)).replaceAll("\\,", ".");
        saldo6 = "Rp " + String.format("%,d", Integer.valueOf(saldo6)).replaceAll("\\,", ".");
        tvNomorAnggota1.setText(nopel1);
        tvCabang1.setText(cabang1);
        tvNamaPel1.setText(nama1);
        tvPremi1.setText(premi1);
        tvSaldo1.setText(saldo1);
        tvNomorAnggota2.setText(nopel2);
        tvCabang2.setText(cabang2);
        tvNamaPel2.setText(nama2);
        tvPremi2.setText(premi2);
        tvSaldo2.setText(saldo2);
        tvNomorAnggota3.setText(nopel3);
        tvCabang3.setText(cabang3);
        tvNamaPel3.setText(nama3);
        tvPremi3.setText(premi3);
        tvSaldo3.setText(saldo3);
        tvNomorAnggota4.setText(nopel4);
        tvCabang4.setText(cabang4);
        tvNamaPel4.setText(nama4);
        tvPremi4.setText(premi4);
        tvSaldo4.setText(saldo4);
        tvNomorAnggota5.setText(nopel5);
        tvCabang5.setText(cabang5);
        tvNamaPel5.setText(nama5);
        tvPremi5.setText(premi5);
        tvSaldo5.setText(saldo5);
        tvNomorAnggota6.setText(nopel6);
        tvCabang6.setText(cabang6);
        tvNamaPel6.setText(nama6);
        tvPremi6.setText(premi6);
        tvSaldo6.setText(saldo6);
        totalPremi = "Rp " + String.format("%,d", Integer.valueOf(totalPremi)).replaceAll("\\,", ".");
        txtTotTagihanBPJS.setText(totalPremi);
        totalFee = "Rp " + String.format("%,d", Integer.valueOf(totalFee)).replaceAll("\\,", ".");
        txtFee.setText(totalFee);
    }

    /**
     * Seven records, the highest slot; bit61 needs at least 911 characters.
     */
    private void methodAnggota7() {
        layoutBPJS1.setVisibility(View.VISIBLE);
        layoutBPJS2.setVisibility(View.VISIBLE);
        layoutBPJS3.setVisibility(View.VISIBLE);
        layoutBPJS4.setVisibility(View.VISIBLE);
        layoutBPJS5.setVisibility(View.VISIBLE);
        layoutBPJS6.setVisibility(View.VISIBLE);
        layoutBPJS7.setVisibility(View.VISIBLE);
        nopel1 = bit61.substring(36, 52);
        cabang1 = bit61.substring(57, 87);
        nama1 = bit61.substring(87, 137);
        premi1 = bit61.substring(149, 161);
        saldo1 = bit61.substring(137, 149);
        premi1 = "Rp " + String.format("%,d", Integer.valueOf(premi1)).replaceAll("\\,", ".");
        saldo1 = "Rp " + String.format("%,d", Integer.valueOf(saldo1)).replaceAll("\\,", ".");
        nopel2 = bit61.substring(161, 177);
        cabang2 = bit61.substring(182, 212);
        nama2 = bit61.substring(212, 262);
        premi2 = bit61.substring(274, 286);
        saldo2 = bit61.substring(262, 274);
        premi2 = "Rp " + String.format("%,d", Integer.valueOf(premi2)).replaceAll("\\,", ".");
        saldo2 = "Rp " + String.format("%,d", Integer.valueOf(saldo2)).replaceAll("\\,", ".");
        nopel3 = bit61.substring(286, 302);
        cabang3 = bit61.substring(307, 337);
        nama3 = bit61.substring(337, 387);
        premi3 = bit61.substring(399, 411);
        saldo3 = bit61.substring(387, 399);
        premi3 = "Rp " + String.format("%,d", Integer.valueOf(premi3)).replaceAll("\\,", ".");
        saldo3 = "Rp " + String.format("%,d", Integer.valueOf(saldo3)).replaceAll("\\,", ".");
        nopel4 = bit61.substring(411, 427);
        cabang4 = bit61.substring(432, 462);
        nama4 = bit61.substring(462, 512);
        premi4 = bit61.substring(524, 536);
        saldo4 = bit61.substring(512, 524);
        premi4 = "Rp " + String.format("%,d", Integer.valueOf(premi4)).replaceAll("\\,", ".");
        saldo4 = "Rp " + String.format("%,d", Integer.valueOf(saldo4)).replaceAll("\\,", ".");
        nopel5 = bit61.substring(536, 552);
        cabang5 = bit61.substring(557, 587);
        nama5 = bit61.substring(587, 637);
        premi5 = bit61.substring(649, 661);
        saldo5 = bit61.substring(637, 649);
        premi5 = "Rp " + String.format("%,d", Integer.valueOf(premi5)).replaceAll("\\,", ".");
        saldo5 = "Rp " + String.format("%,d", Integer.valueOf(saldo5)).replaceAll("\\,", ".");
        nopel6 = bit61.substring(661, 677);
        cabang6 = bit61.substring(682, 712);
        nama6 = bit61.substring(712, 762);
        premi6 = bit61.substring(774, 786);
        saldo6 = bit61.substring(762, 774);
        premi6 = "Rp " + String.format("%,d", Integer.valueOf(premi6)).replaceAll("\\,", ".");
        saldo6 = "Rp " + String.format("%,d", Integer.valueOf(saldo6)).replaceAll("\\,", ".");
        // Record 7 begins at 36 + 6·125 = 786, and its premi ends at 911.
        nopel7 = bit61.substring(786, 802);
        cabang7 = bit61.substring(807, 837);
        nama7 = bit61.substring(837, 887);
        premi7 = bit61.substring(899, 911);
        saldo7 = bit61.substring(887, 899);
        premi7 = "Rp " + String.format("%,d", Integer.valueOf(premi7)).replaceAll("\\,", ".");
        saldo7 = "Rp " + String.format("%,d", Integer.valueOf(saldo7)).replaceAll("\\,", ".");
        tvNomorAnggota1.setText(nopel1);
        tvCabang1.setText(cabang1);
        tvNamaPel1.setText(nama1);
        tvPremi1.setText(premi1);
        tvSaldo1.setText(saldo1);
        tvNomorAnggota2.setText(nopel2);
        tvCabang2.setText(cabang2);
        tvNamaPel2.setText(nama2);
        tvPremi2.setText(premi2);
        tvSaldo2.setText(saldo2);
        tvNomorAnggota3.setText(nopel3);
        tvCabang3.setText(cabang3);
        tvNamaPel3.setText(nama3);
        tvPremi3.setText(premi3);
        tvSaldo3.setText(saldo3);
        tvNomorAnggota4.setText(nopel4);
        tvCabang4.setText(cabang4);
        tvNamaPel4.setText(nama4);
        tvPremi4.setText(premi4);
        tvSaldo4.setText(saldo4);
        tvNomorAnggota5.setText(nopel5);
        tvCabang5.setText(cabang5);
        tvNamaPel5.setText(nama5);
        tvPremi5.setText(premi5);
        tvSaldo5.setText(saldo5);
        tvNomorAnggota6.setText(nopel6);
        tvCabang6.setText(cabang6);
        tvNamaPel6.setText(nama6);
        tvPremi6.setText(premi6);
        tvSaldo6.setText(saldo6);
        tvNomorAnggota7.setText(nopel7);
        tvCabang7.setText(cabang7);
        tvNamaPel7.setText(nama7);
        tvPremi7.setText(premi7);
        tvSaldo7.setText(saldo7);
        totalPremi = "Rp " + String.format("%,d", Integer.valueOf(totalPremi)).replaceAll("\\,", ".");
        txtTotTagihanBPJS.setText(totalPremi);
        totalFee = "Rp " + String.format("%,d", Integer.valueOf(totalFee)).replaceAll("\\,", ".");
        txtFee.setText(totalFee);
    }

}
