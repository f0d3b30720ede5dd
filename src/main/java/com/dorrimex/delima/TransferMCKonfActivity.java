/*
 * Shows the sender, destination, amount, fee and message returned by the transfer request and, on
 * confirmation, sends the server's conf value with the PIN and session to the confirmation
 * endpoint. The shown values, conf and the PIN all arrive as intent extras from
 * TransferMCActivity. The reply, together with the elapsed time kept by HttpAsyncTask and a JSON
 * of the transfer form, is handed to responseHandler from AbstractFormActivity.
 */
package com.dorrimex.delima;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.TransferMCKonfRequest;
import com.dorrimex.delima.data.TransferMCKonfResponse;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMCKonfActivity extends AbstractFormActivity implements ResponseListener {

    ProgressDialog loadingdialog;
    TextView txtPengirim, txtTujuan, txtAmount, txtFeeAdm, txtBerita;
    Button btnKonfirmasi, btnCancel;
    String pengirim, tujuan, amount, feeAdm, berita, status, namaClass, jenisTransaksi;
    String formattedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        jenisTransaksi = "Transfer sesama MC";
        formattedDate = DateFormat.getDateTimeInstance().format(new Date());
        System.out.println(formattedDate);
        setContentView(R.layout.transfer_mc_konf);
        txtPengirim = (TextView) findViewById(R.id.txtPengirim);
        txtTujuan = (TextView) findViewById(R.id.txtTujuan);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtFeeAdm = (TextView) findViewById(R.id.txtFeeAdm);
        txtBerita = (TextView) findViewById(R.id.txtBerita);
        btnKonfirmasi = (Button) findViewById(R.id.btnTransferMc);

        DatabaseHelper helper = new DatabaseHelper(this);
        // pref is final because the click listener reads phone and session from it when tapped; it
        // is read before the helper is closed at the end of onCreate.
        final Preferences pref = helper.getPreferences();

        Intent dataIntent = getIntent();
        pengirim = dataIntent.getStringExtra("pengirim");
        tujuan = dataIntent.getStringExtra("tujuan");
        amount = dataIntent.getStringExtra("amount");
        feeAdm = dataIntent.getStringExtra("feeAdm");
        berita = dataIntent.getStringExtra("berita");
        // conf is the server's value for this pending transfer; it and the PIN are captured by the
        // click listener rather than kept as fields.
        final String conf = dataIntent.getStringExtra("conf");
        final String pin = dataIntent.getStringExtra("pin");
        namaClass = dataIntent.getStringExtra("namaClass");

        txtPengirim.setText(pengirim);
        txtTujuan.setText(tujuan);
        txtAmount.setText(amount);
        txtFeeAdm.setText(feeAdm);
        txtBerita.setText(berita);

        System.out.println("ini adalah CONF : " + conf);


        btnKonfirmasi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TransferMCKonfRequest request = new TransferMCKonfRequest();
                request.setPhone(pref.getPhoneNumber());
                request.setConf(conf);
                request.setPin(pin);
                request.setSessionid(pref.getSessionId());
                request.setUrl("https://www.paygate.example/mcjqmjson/confirm.php");
                // The task reports to responseReceived or responseError, and both dismiss the
                // progress dialog shown next.
                new HttpAsyncTask(TransferMCKonfActivity.this).execute(request);
                loadingdialog = ProgressDialog.show(TransferMCKonfActivity.this, "", "Mengirim...", true);
            }
        });
        helper.close();
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen, since the transfer form has already finished.
        this.finish();
    }

    @Override
    public void responseReceived(JSONObject jo) {
        loadingdialog.dismiss();
        TransferMCKonfResponse response = new TransferMCKonfResponse();

        try {
            // On a mapping failure the error is logged and processing continues with whatever
            // fields were set.
            response.mapFields(jo);
        } catch (JSONException ex) {
            Logger.getLogger(TransferMCKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Read from a static field of HttpAsyncTask rather than from this reply.
        String waktu = HttpAsyncTask.selisihWaktu;
        JSONObject formData = new JSONObject();

        try {
            // The keys amount, noTujuan and berita are the ones TransferMCActivity reads from its
            // formData extra, so this JSON can refill that form.
            formData.put("amount", amount);
            formData.put("noTujuan", tujuan);
            formData.put("berita", berita);

            System.out.println(formData.toString());


        } catch (JSONException ex) {
            Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The response code and message go to responseHandler together with the label, origin
        // class name, elapsed time and form JSON, and it handles the outcome.
        responseHandler(response.getResponCode(), response.getMsg(), "Transfer MC", namaClass, waktu, formData.toString());
    }

    @Override
    public void responseError(int errorCode) {
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }
}
