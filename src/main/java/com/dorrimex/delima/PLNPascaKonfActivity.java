/*
 * Shows the postpaid electricity bill details passed in through intent extras and, when the
 * confirm button is pressed, sends a confirmation request built from the stored phone number,
 * session id, the passed conf value and PIN. The request goes out through HttpAsyncTask with this
 * activity as the listener. The progress dialog is created right after the request starts, and
 * both callbacks dismiss it. A successful reply is mapped and handed, with the elapsed time and a
 * small JSON of the customer id, to the inherited responseHandler.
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

import com.dorrimex.delima.data.PLNPascaKonfRequest;
import com.dorrimex.delima.data.PLNPascaKonfRespon;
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

public class PLNPascaKonfActivity extends AbstractFormActivity implements ResponseListener {

    TextView idpel, billname, amount, feeadm, total;
    Button btnPlnPascaKonf;
    ProgressDialog loadingdialog;
    String namaClass, status, jenisTransaksi, formattedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must come before setContentView, because the window feature has to be requested before
        // any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.plnpasca_konf);

        idpel = (TextView) findViewById(R.id.tvPostIdPel);
        billname = (TextView) findViewById(R.id.tvPostNama);
        amount = (TextView) findViewById(R.id.txtAmount);
        feeadm = (TextView) findViewById(R.id.txtFeeAdm);
        total = (TextView) findViewById(R.id.txtTotal);
        btnPlnPascaKonf = (Button) findViewById(R.id.btnPlnPascaKonf);


        jenisTransaksi = "PLN Pasca Bayar";

        // Uses the device's default locale and time zone; the result is only printed here.
        DateFormat df = DateFormat.getDateTimeInstance();
        formattedDate = df.format(new Date());
        System.out.println(formattedDate);

        Intent i = getIntent();
        // Declared final so the click listener below can capture them; any missing extra comes
        // back as null.
        final String vidpel = i.getStringExtra("idpel");
        final String vbillname = i.getStringExtra("billname");
        final String vamount = i.getStringExtra("amount");
        final String vfeeadm = i.getStringExtra("feeadm");
        final String vtotal = i.getStringExtra("total");
        final String conf = i.getStringExtra("conf");
        final String vpin = i.getStringExtra("pin");
        namaClass = i.getStringExtra("namaClass");


        // The database is opened only to read preferences; the listener keeps the pref object, so
        // closing db at the end of onCreate does not affect later clicks.
        DatabaseHelper db = new DatabaseHelper(this);
        final Preferences pref = db.getPreferences();

        idpel.setText(vidpel);
        billname.setText(vbillname);
        amount.setText(vamount);
        feeadm.setText(vfeeadm);
        total.setText(vtotal);

        System.out.println("ini adalah CONF : " + conf);

        btnPlnPascaKonf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PLNPascaKonfRequest request = new PLNPascaKonfRequest();
                request.setPhone(pref.getPhoneNumber());
                request.setSessionid(pref.getSessionId());
                request.setConf(conf);
                request.setPin(vpin);
                request.setUrl("https://www.paygateway.example/jsonapi/confirm.php");
                new HttpAsyncTask(PLNPascaKonfActivity.this).execute(request);
                // Assigned after the request is started; responseReceived and responseError rely
                // on this field to dismiss it.
                loadingdialog = ProgressDialog.show(PLNPascaKonfActivity.this, "", "Mengirim...", true);
            }
        });
        db.close();

    }

    @Override
    public void responseReceived(JSONObject object) {

        loadingdialog.dismiss();

        PLNPascaKonfRespon response = new PLNPascaKonfRespon();

        try {
            // If mapping fails, the error is only logged and the response is still used with
            // whatever fields were set.
            response.mapFields(object);

        } catch (JSONException e) {

            Logger.getLogger(PLNPascaKonfActivity.class.getName()).log(Level.SEVERE, null, e);
        }

        // Read from a static field of HttpAsyncTask, so it reflects the timing that class last
        // stored.
        String duration = HttpAsyncTask.selisihWaktu;
        JSONObject json = new JSONObject();

        try {
            // Only the customer id shown on screen is recorded in this JSON.
            json.put("idPelanggan", idpel.getText().toString());
            System.out.println(json.toString());
        } catch (JSONException ex) {
            Logger.getLogger(PLNPascaActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        responseHandler(response.getResponCode(), response.getMsg(), "PLN Pasca Bayar", namaClass, duration, json.toString());
    }

    @Override
    public void responseError(int errCode) {
        // The error code is ignored; every failure shows the same toast.
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
    }

}
