/*
 * Shows a confirmation screen for a PLN Postpaid bill payment and then submits it. onCreate copies
 * the inquiry data from the launching Intent into fields and fills up to four month rows with the
 * period, meter readings and amount. It also wires the confirm button to send a BillPaymentRequest
 * through HttpAsyncTask while a progress dialog is shown. The task answers through
 * responseReceived or responseError, and both close that dialog. responseReceived checks the
 * stored eVa type, then the response code and bit 39, and either opens InvoiceActivity with paid
 * or pending details or shows an INFO dialog that ends the activity. The month count, last period
 * and last meter reading set in onCreate reach responseReceived through fields.
 */
package com.dorrimex.delima;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.BillPaymentResponse;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.properties.Bit39TelkomMapping;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity untuk konfirmasi pembayaran PLN Postpaid
 */
public class PLNPostKonfActivity extends AbstractFormActivity implements ResponseListener {

    /**
     * Views are looked up once in onCreate. Rows 1 to 4 each pair a period, a meter range and an
     * amount, and each row is shown only by the branch that covers that month.
     */
    TextView idpel, billname, tardaya, blth1, stndmeter1, stndmeter2, stndmeter3, stndmeter4, totTagihan;
    TextView blth2, blth3, blth4, tagihan1, tagihan2, tagihan3, tagihan4, tvPostFeeAdmin, tvPostFeeAgen;
    /**
     * Containers for the four month rows. A branch makes a row visible only when that month is
     * part of the bill; the rows not set visible keep whatever visibility the layout gives them.
     */
    LinearLayout linbln1, linbln2, linbln3, linbln4;
    Button btnPlnPascaKonf;
    /**
     * Most of these are copied from Intent extras in onCreate and read later by the click handler
     * and by responseReceived. jmlhBulan, jmlhBulanSisa, blnakhr and meterakhir are derived from
     * the bill count instead, and feeAdm and feeAgent may be replaced by defaults when a response
     * arrives.
     */
    String prodcode, billNumb, recNumb, recName, feeAdm, namaClass, jenisTransaksi, tarifDaya, reffid, terminal, feeAgent, jmlhBulan, blnakhr, meterakhir, jmlhBulanSisa, amount, Bit61, trxID;
    /**
     * Preferences are read once in onCreate. They supply the session, the credentials and the
     * merchant data for the request, and the eVa type that responseReceived checks.
     */
    Preferences pref;

    String status;
    /**
     * Assigned only when the confirm button is pressed. Both response callbacks dismiss it, so
     * they depend on the request having been sent from that click.
     */
    ProgressDialog loadingdialog;
    String formattedDate;

    /**
     * Reads the extras, renders the bill rows and the total, loads the preferences, and binds the
     * confirm button. An extra that is missing or not numeric makes parsing throw here, and the
     * screen then fails to open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.plnpos_konf);
        idpel = ((TextView) findViewById(R.id.tvPostIdPel));
        billname = ((TextView) findViewById(R.id.tvPostNama));
        tardaya = ((TextView) findViewById(R.id.tvPostTarDay));
        tvPostFeeAdmin = ((TextView) findViewById(R.id.tvPostFeeAdmin));
        tvPostFeeAgen = ((TextView) findViewById(R.id.tvPostFeeAgen));
        linbln1 = ((LinearLayout) findViewById(R.id.layoutPost1));
        blth1 = ((TextView) findViewById(R.id.tvPostBlTh1));
        stndmeter1 = ((TextView) findViewById(R.id.tvPostStndMet1));
        tagihan1 = ((TextView) findViewById(R.id.tvPostTagihan1));
        linbln2 = ((LinearLayout) findViewById(R.id.layoutPost2));
        blth2 = ((TextView) findViewById(R.id.tvPostBlTh2));
        stndmeter2 = ((TextView) findViewById(R.id.tvPostStndMet2));
        tagihan2 = ((TextView) findViewById(R.id.tvPostTagihan2));
        linbln3 = ((LinearLayout) findViewById(R.id.layoutPost3));
        blth3 = ((TextView) findViewById(R.id.tvPostBlTh3));
        stndmeter3 = ((TextView) findViewById(R.id.tvPostStndMet3));
        tagihan3 = ((TextView) findViewById(R.id.tvPostTagihan3));
        linbln4 = ((LinearLayout) findViewById(R.id.layoutPost4));
        blth4 = ((TextView) findViewById(R.id.tvPostBlTh4));
        stndmeter4 = ((TextView) findViewById(R.id.tvPostStndMet4));
        tagihan4 = ((TextView) findViewById(R.id.tvPostTagihan4));
        totTagihan = ((TextView) findViewById(R.id.tvPostTotTagihan));
        btnPlnPascaKonf = ((Button) findViewById(R.id.btnPlnPascaKonf));
        jenisTransaksi = "PLN Postpaid";
        // Formatted with the default locale's date-time style. It is only printed, and the invoice
        // builds its own date string later.
        formattedDate = DateFormat.getDateTimeInstance().format(new Date());
        System.out.println(formattedDate);

        Intent intent = getIntent();
        Bit61 = intent.getStringExtra("bit61");
        prodcode = intent.getStringExtra("prodCode");
        feeAdm = intent.getStringExtra("feeAdm");
        feeAgent = intent.getStringExtra("feeAgent");
        recNumb = intent.getStringExtra("recipientNumber");
        recName = intent.getStringExtra("recipientName");
        terminal = intent.getStringExtra("terminal");
        billNumb = intent.getStringExtra("idPelanggan");
        trxID = intent.getStringExtra("trxId");
        tarifDaya = intent.getStringExtra("tarifdaya");
        reffid = intent.getStringExtra("noReff");
        amount = intent.getStringExtra("amount");
        idpel.setText(intent.getStringExtra("idPelanggan"));
        billname.setText(intent.getStringExtra("recipientName"));
        tardaya.setText(intent.getStringExtra("tarifdaya"));
        tvPostFeeAdmin.setText("Rp " + feeAdm);
        tvPostFeeAgen.setText("Rp " + feeAgent);
        // The bill count picks how many month rows to fill. Any value other than "01", "02" or
        // "03" takes the last branch, which fills four rows. A missing extra makes equals throw a
        // NullPointerException.
        String jmlBill = intent.getStringExtra("jmlBill");
        if (jmlBill.equals("01")) {
            linbln1.setVisibility(View.VISIBLE);
            blth1.setText(intent.getStringExtra("blnTahun0"));
            // The meter extra is a "start-end" pair. Each half is parsed as an int, grouped with
            // "%,d", and its commas are turned into dots; for example "00012345-00012500" becomes
            // "12.345-12.500" when the default locale groups with commas. A value with no "-"
            // throws ArrayIndexOutOfBoundsException.
            stndmeter1.setText((String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter0").split("\\-")[0])).replaceAll("\\,", ".") + "-" + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter0").split("\\-")[1])).replaceAll("\\,", ".")));
            tagihan1.setText("Rp " + String.format("%,d", Integer.valueOf(intent.getStringExtra("tagihanPLN0"))).replaceAll("\\,", "."));
            jmlhBulan = "1";
            // The unpaid remainder is the bill count minus the months shown. "01" gives 0, while
            // the last branch gives 0 for "04" and 2 for "06".
            jmlhBulanSisa = String.valueOf(Integer.valueOf(jmlBill) - 1);
            // blnakhr and meterakhir record the period and the meter text of the last row filled.
            // responseReceived uses them for the period range and for the end meter reading.
            blnakhr = blth1.getText().toString();
            meterakhir = stndmeter1.getText().toString();
            totTagihan.setText("Rp " + String.format("%,d", Integer.valueOf(intent.getStringExtra("tagihanPLN0"))).replaceAll("\\,", "."));
        } else if (jmlBill.equals("02")) {
            linbln1.setVisibility(View.VISIBLE);
            blth1.setText(intent.getStringExtra("blnTahun0"));
            stndmeter1.setText(String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter0").split("\\-")[0])).replaceAll("\\,", ".") + "-"
                    + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter0").split("\\-")[1])).replaceAll("\\,", "."));
            // Each amount is kept as an int so the branch total can be added up. For example,
            // 150000 + 125000 is shown as "Rp 275.000".
            int tagihanPLN0 = Integer.valueOf(intent.getStringExtra("tagihanPLN0"));
            tagihan1.setText("Rp " + String.format("%,d", tagihanPLN0).replaceAll("\\,", "."));

            jmlhBulan = "2";
            jmlhBulanSisa = String.valueOf(Integer.valueOf(jmlBill) - 2);

            linbln2.setVisibility(View.VISIBLE);
            blth2.setText(intent.getStringExtra("blnTahun1"));
            stndmeter2.setText((String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter1").split("\\-")[0])).replaceAll("\\,", ".") + "-" + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter1").split("\\-")[1])).replaceAll("\\,", ".")));
            int tagihanPLN1 = Integer.valueOf(intent.getStringExtra("tagihanPLN1"));
            tagihan2.setText("Rp " + String.format("%,d", tagihanPLN1).replaceAll("\\,", "."));
            totTagihan.setText("Rp " + String.format("%,d", tagihanPLN0 + tagihanPLN1).replaceAll("\\,", "."));

            blnakhr = blth2.getText().toString();
            meterakhir = stndmeter2.getText().toString();
        } else if (jmlBill.equals("03")) {
            linbln1.setVisibility(View.VISIBLE);
            blth1.setText(intent.getStringExtra("blnTahun0"));
            stndmeter1.setText(String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter0").split("\\-")[0])).replaceAll("\\,", ".") + "-"
                    + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter0").split("\\-")[1])).replaceAll("\\,", "."));
            int tagihanPLN0 = Integer.valueOf(intent.getStringExtra("tagihanPLN0"));
            tagihan1.setText("Rp " + String.format("%,d", tagihanPLN0).replaceAll("\\,", "."));
            jmlhBulan = "3";
            jmlhBulanSisa = String.valueOf(Integer.valueOf(jmlBill) - 3);

            linbln2.setVisibility(View.VISIBLE);
            blth2.setText(intent.getStringExtra("blnTahun1"));
            stndmeter2.setText(String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter1").split("\\-")[0])).replaceAll("\\,", ".") + "-"
                    + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter1").split("\\-")[1])).replaceAll("\\,", "."));
            int tagihanPLN1 = Integer.valueOf(intent.getStringExtra("tagihanPLN1"));
            tagihan2.setText("Rp " + String.format("%,d", tagihanPLN1).replaceAll("\\,", "."));

            linbln3.setVisibility(View.VISIBLE);
            blth3.setText(intent.getStringExtra("blnTahun2"));
            stndmeter3.setText(String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter2").split("\\-")[0])).replaceAll("\\,", ".") + "-"
                    + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter2").split("\\-")[1])).replaceAll("\\,", "."));
            int tagihanPLN2 = Integer.valueOf(intent.getStringExtra("tagihanPLN2"));
            tagihan3.setText("Rp " + String.format("%,d", tagihanPLN2).replaceAll("\\,", "."));
            totTagihan.setText("Rp " + String.format("%,d", tagihanPLN0 + tagihanPLN1 + tagihanPLN2).replaceAll("\\,", "."));
            blnakhr = blth3.getText().toString();
            meterakhir = stndmeter3.getText().toString();
        } else {
            linbln1.setVisibility(View.VISIBLE);
            blth1.setText(intent.getStringExtra("blnTahun0"));
            stndmeter1.setText(String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter0").split("\\-")[0])).replaceAll("\\,", ".") + "-"
                    + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter0").split("\\-")[1])).replaceAll("\\,", "."));
            int tagihanPLN0 = Integer.valueOf(intent.getStringExtra("tagihanPLN0"));
            tagihan1.setText("Rp " + String.format("%,d", tagihanPLN0).replaceAll("\\,", "."));
            jmlhBulan = "4";
            jmlhBulanSisa = String.valueOf(Integer.valueOf(jmlBill) - 4);

            linbln2.setVisibility(View.VISIBLE);
            blth2.setText(intent.getStringExtra("blnTahun1"));
            stndmeter2.setText(String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter1").split("\\-")[0])).replaceAll("\\,", ".") + "-"
                    + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter1").split("\\-")[1])).replaceAll("\\,", "."));
            int tagihanPLN1 = Integer.valueOf(intent.getStringExtra("tagihanPLN1"));
            tagihan2.setText("Rp " + String.format("%,d", tagihanPLN1).replaceAll("\\,", "."));

            linbln3.setVisibility(View.VISIBLE);
            blth3.setText(intent.getStringExtra("blnTahun2"));
            stndmeter3.setText(String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter2").split("\\-")[0])).replaceAll("\\,", ".") + "-"
                    + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter2").split("\\-")[1])).replaceAll("\\,", "."));
            int tagihanPLN2 = Integer.valueOf(intent.getStringExtra("tagihanPLN2"));
            tagihan3.setText("Rp " + String.format("%,d", tagihanPLN2).replaceAll("\\,", "."));

            linbln4.setVisibility(View.VISIBLE);
            blth4.setText(intent.getStringExtra("blnTahun3"));
            stndmeter4.setText(String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter3").split("\\-")[0])).replaceAll("\\,", ".") + "-"
                    + String.format("%,d", Integer.valueOf(intent.getStringExtra("standMeter3").split("\\-")[1])).replaceAll("\\,", "."));
            int tagihanPLN3 = Integer.valueOf(intent.getStringExtra("tagihanPLN3"));
            tagihan4.setText("Rp " + String.format("%,d", tagihanPLN3).replaceAll("\\,", "."));
            totTagihan.setText("Rp " + String.format("%,d", tagihanPLN0 + tagihanPLN1 + tagihanPLN2 + tagihanPLN3).replaceAll("\\,", "."));
            blnakhr = blth4.getText().toString();
            meterakhir = stndmeter4.getText().toString();
        }

        // The total label ends up showing the raw amount extra without grouping, whichever branch
        // ran. That same amount is what the request sends.
        totTagihan.setText("Rp " + amount);
        namaClass = intent.getStringExtra("namaClass");


        // The helper is opened only to read the preferences and is closed at the end of onCreate.
        // Later code uses the pref field, not the database.
        final DatabaseHelper db = new DatabaseHelper(this);
        pref = db.getPreferences();

        btnPlnPascaKonf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds the payment from the stored session and credentials together with the
                // inquiry extras. The merchant number gets a leading "+", and the product code
                // sent is the literal below, while the prodcode extra appears only in the log
                // data.
                BillPaymentRequest transreq = new BillPaymentRequest();
                transreq.setSessionid(pref.getSessionId());
                transreq.setIdx("3");
                transreq.setAmount(amount);
                transreq.setFeeAmount(feeAdm);
                transreq.setRecnumber(recNumb);
                transreq.setRecipientName(recName);
                transreq.setMernumber("+" + pref.getPhoneNumber());
                transreq.setMercode(pref.getMercode());
                transreq.setUname(pref.getUname());
                transreq.setPassword(pref.getPassword());
                transreq.setTerminal(terminal);
                transreq.setBillnumber(billNumb);
                transreq.setTraxId(trxID);
                transreq.setProdcode("045010");
                transreq.setBit61(Bit61);
                // Fixes the endpoint that HttpAsyncTask sends this request to.
                transreq.setUrl("https://api.payment.example/mcjqmjson/billpaymentfc2.php");

                // The task starts before the progress dialog is shown. The callbacks dismiss the
                // dialog through the loadingdialog field, which this click sets.
                new HttpAsyncTask(PLNPostKonfActivity.this).execute(transreq);
                loadingdialog = ProgressDialog.show(PLNPostKonfActivity.this, "", "Mengirim...", true);

            }
        });

        // Runs once the listener is set. Only pref, read earlier, is used afterwards.
        db.close();
    }

    /**
     * Handles the server's JSON. The result is mapped into a BillPaymentResponse only when the eVa
     * type is "3", and it then leads to either an invoice screen or an INFO dialog.
     */
    @Override
    public void responseReceived(JSONObject result) {
        loadingdialog.dismiss();

        // log_data holds the product code from the extras and the customer id from the screen. It
        // is passed to the invoice as a JSON string, and a JSONException while filling it is only
        // logged.
        JSONObject log_data = new JSONObject();
        System.out.println("formData : " + result);

        try {
            log_data.put("opr", prodcode);
            log_data.put("idpel", idpel.getText().toString());
            System.out.println(log_data.toString());
        } catch (JSONException ex) {
            Logger.getLogger(PLNPostKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
        }


        // Integer.valueOf throws on a null or non-numeric amount before any branch runs. For
        // example, "275000" becomes "275.000" under comma grouping.
        String amountFormated = String.format("%,d", Integer.valueOf(amount)).replaceAll("\\,", ".");
        Intent intent = new Intent(PLNPostKonfActivity.this, InvoiceActivity.class);
        intent.putExtra("log_class", PLNPostActivity.class.getName());
        intent.putExtra("type", "PLN Postpaid");
        intent.putExtra("item", "Rp " + amountFormated);
        intent.putExtra("log_label", "PLN Postpaid");
        intent.putExtra("log_data", log_data.toString());
        // The log extras tell InvoiceActivity what happened and how. log_duration is read from the
        // static HttpAsyncTask.selisihWaktu field.
        intent.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
        intent.putExtra("terminal", terminal);

        // Only an eVa type of "3", with case ignored, processes the response. Any other value only
        // shows a toast, and the activity stays open.
        if (pref.getTypeEva().equalsIgnoreCase("3")) {

            BillPaymentResponse response = new BillPaymentResponse();
            try {
                // A mapping failure is only logged, and the code then reads whatever fields the
                // response object holds.
                response.mapFields(result);
            } catch (JSONException ex) {
                Logger.getLogger(TelkomGroupKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
            }

            System.out.println("XXXXMXMMXMXMXMXMXMXXMXMXMXMMXMXMXMMX");
            // The meter range on the invoice joins the start of the first month with the end of
            // the last month. For example, rows "12.345-12.500" and "12.500-12.650" give
            // "12.345-12.650".
            String periode = blth1.getText().toString();
            String jmlhMeter1 = stndmeter1.getText().toString().split("\\-")[0];
            String jmlhMeter2 = meterakhir.split("\\-")[1];

            // One month shows only its own period. Several months show "first ~ last", for example
            // "JAN 2024 ~ MAR 2024" when those are the first and last row texts.
            if (!jmlhBulan.equals("1")) {
                periode = periode + " ~ " + blnakhr;
            }


            System.out.println("XXXXMXMMXMXMXMXMXMXXMXMXMXMMXMXMXMMX");
            System.out.println("BIT 39  NYAAAAAA: " + response.getBit39());
            System.out.println("RESPON CODE  NYAAAAAA: " + response.getResponCode());


            // Only response code "00" goes on to the bit 39 check. Any other code shows the code
            // and the message in a dialog.
            if (response.getResponCode().equalsIgnoreCase("00")) {
                // The fees arrive as text. Here the literal string "null" is replaced by
                // defaults, for the paid and the pending branch alike.
                if (feeAdm.equals("null")) {
                    feeAdm = "800";
                }

                if (feeAgent.equals("null")) {
                    feeAgent = "1700";
                }

                // Bit 39 "00" or "0" leads to the paid invoice, "68" leads to the pending invoice,
                // and any other value leads to a dialog with the mapped text.
                if (response.getBit39().equalsIgnoreCase("00") || response.getBit39().equalsIgnoreCase("0")) {


                    // The agent fee on the invoice is admin fee plus agent fee. With both defaults
                    // this is 800 + 1700 = 2500, and parseInt throws if either value is not
                    // numeric.
                    String biayaAgen = "" + (Integer.parseInt(feeAdm) + Integer.parseInt(feeAgent));

                    intent.putExtra("log_message", "Pembayaran " + jenisTransaksi + " No.Bill " + response.getBillnumber() + " a/n " + recName + " Sejumlah Rp. " + response.getAmount() + ", Telah Berhasil.");
                    intent.putExtra("log_rc", response.getResponCode());
                    System.out.println("Totalx : " + response.getAmount());
                    System.out.println("Biaya Agenx : " + biayaAgen);
                    System.out.println("ID Pelangganx : " + response.getBillnumber());
                    System.out.println("Nama Pelangganx : " + recName);
                    System.out.println("No Reffx : " + reffid);
                    System.out.println("Tarif Dayax : " + tarifDaya);
                    System.out.println("Jumlah Meterx : " + jmlhMeter1 + "-" + jmlhMeter2);

                    System.out.println("Periodex : " + periode);
                    System.out.println("Jumlah Bulan Terbayarx : " + jmlhBulan + " bulan");
                    System.out.println("Tagihan Belum Lunasx : " + jmlhBulanSisa + " bulan");


                    intent.putExtra("date", android.text.format.DateFormat.format("dd-MM-yyyy kk:mm:ss", new java.util.Date()).toString());
                    // amount_list and detail_list entries are "label|value" strings. amount_list2
                    // is passed empty in this branch.
                    intent.putExtra("amount_list2", new String[]{
                    });
                    intent.putExtra("amount_list", new String[]{
                            "Total|" + response.getAmount(),
                            "Biaya Agen|" + biayaAgen
                    });

                    intent.putExtra("detail_list", new String[]{
                            "ID Pelanggan|" + response.getBillnumber(),
                            "Nama Pelanggan|" + recName,
                            "No Reff|" + reffid,
                            "Tarif Daya|" + tarifDaya,
                            "Jumlah Meter|" + jmlhMeter1 + "-" + jmlhMeter2,
                            "Periode|" + periode,
                            "Jumlah Bulan Terbayar|" + jmlhBulan + " bulan",
                            "Tagihan Belum Lunas|" + jmlhBulanSisa + " bulan",

                    });
                    // finish removes this confirmation screen, so going back from the invoice does
                    // not return here.
                    startActivity(intent);

                    finish();
                } else if (response.getBit39().equalsIgnoreCase("68")) {
                    // In the pending case the invoice uses billNumb from the extras instead of the
                    // response bill number. log_rc carries bit 39 rather than the response code.
                    String biayaAgen = "" + (Integer.parseInt(feeAdm) + Integer.parseInt(feeAgent));
                    intent.putExtra("log_message", "Pembayaran " + jenisTransaksi + " No.Bill " + response.getBillnumber() + " a/n " + recName + " Sejumlah Rp. " + response.getAmount() + ", PENDING, Dimohon menghubungi helpdesk (1500000) untuk info lebih lanjut!.");
                    intent.putExtra("log_rc", response.getBit39());
                    intent.putExtra("date", android.text.format.DateFormat.format("dd-MM-yyyy kk:mm:ss", new java.util.Date()).toString());
                    intent.putExtra("amount_list", new String[]{
                            "Total|" + response.getAmount(),
                            "Biaya Agen|" + biayaAgen,


                    });

                    intent.putExtra("detail_list", new String[]{
                            "ID Pelanggan|" + billNumb,
                            "Nama Pelanggan|" + recName,
                            "Tarif Daya|" + tarifDaya,
                            "No Reff|" + reffid,
                            "Keterangan|" + "Transaksi anda PENDING, Dimohon menghubungi helpdesk (1500000) untuk info lebih lanjut!",
                    });

                    startActivity(intent);
                    finish();
                } else {
                    // Only an OK button is added, so closing the dialog through it finishes the
                    // activity.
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

                    // The dialog text is whatever Bit39TelkomMapping returns for this bit 39
                    // value.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder
                            .setTitle("INFO")
                            .setMessage(Bit39TelkomMapping.getResult(response.getBit39()) + "\n\n")

                            .setPositiveButton("OK", dialogClickListener).show();
                }
            } else {
                // Shows "code-message" from the response. Pressing OK finishes the activity.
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

                builder
                        .setTitle("INFO")
                        .setMessage(response.getResponCode() + "-" + response.getMsg() + "\n\n")

                        .setPositiveButton("OK", dialogClickListener).show();
            }
        } else {
            // No invoice is opened and the activity stays on screen.
            Toast.makeText(getBaseContext(), "Type eVa Tidak Valid", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * The error code is not used. The dialog is closed and a toast shown, and the screen stays
     * open so the button can be pressed again.
     */
    @Override
    public void responseError(int error) {
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();

    }
}
