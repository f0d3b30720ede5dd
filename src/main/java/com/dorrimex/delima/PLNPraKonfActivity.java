/*
 * Shows the server message forwarded from PLNPraActivity. A button tap sends a PLNPraKonfRequest
 * carrying the forwarded conf together with the session, phone and stored PIN from preferences.
 * The reply is mapped into PLNPraKonfRespon and handed to the inherited responseHandler, along
 * with the static HttpAsyncTask.selisihWaktu value and a formData JSON whose keys match those
 * PLNPraActivity reads to prefill its form.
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

import com.dorrimex.delima.data.PLNPraKonfRequest;
import com.dorrimex.delima.data.PLNPraKonfRespon;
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

public class PLNPraKonfActivity extends AbstractFormActivity implements ResponseListener {

 	TextView txtMsg;
 	Button btnPlnPraKonf;

 	ProgressDialog loadingdialog;
 	/**
 	 * Filled from intent extras in onCreate and read again in responseReceived.
 	 */
 	String status,
        formattedDate,
        jenisTransaksi,
        namaClass,
        idPelanggan,
        denom;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.plnpra_konf);

        txtMsg = (TextView)findViewById(R.id.txtMsg);
        btnPlnPraKonf = (Button)findViewById(R.id.btnPlnPraKonf);

        jenisTransaksi = "PLN Prabayar";

        DateFormat dateFormat = DateFormat.getDateTimeInstance(); //get current date time with Date()
        Date date = new Date();
        formattedDate = dateFormat.format(date);

        System.out.println(formattedDate);

        //get intent from PLNPraActivity
        Intent intent = getIntent();

        String msg = intent.getStringExtra("msg");
        final String conf = intent.getStringExtra("conf");
        // The sender's class name, passed through unchanged to responseHandler.
        namaClass = intent.getStringExtra("namaClass");
        // Key spelling must match what PLNPraActivity puts into the intent.
        idPelanggan=intent.getStringExtra("idPelanngan");
        denom=intent.getStringExtra("denom");

        //get preferences
        DatabaseHelper db = new DatabaseHelper(PLNPraKonfActivity.this);
        // Kept final so the click listener can use it after the helper is closed.
        final Preferences pref = db.getPreferences();

        db.close();
        
        // The replacement runs first, so the prefix cut counts characters after each <br> has
        // shrunk to one newline. The message must be at least 15 characters at that point, or
        // substring throws StringIndexOutOfBoundsException.
        msg = msg.replace("<br>", "\n");

        // drop the fixed 15-character prefix of the message
        msg = msg.substring(15);
        
        System.out.println(conf);
        System.out.println(msg);
        System.out.println(pref.getPhoneNumber());
        System.out.println(namaClass);

        //setText
        txtMsg.setText(msg);   
        
        btnPlnPraKonf.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                    String url="https://www.mcmobilecash.com/mcjqmjson/confirmplnpra.php";

                    PLNPraKonfRequest request=new PLNPraKonfRequest();
                    request.setSessid(pref.getSessionId());
                    request.setPhone(pref.getPhoneNumber());
                    // The PIN comes from stored preferences, not from anything typed on this
                    // screen.
                    request.setPin(pref.getPinSimpan());
                    request.setConf(conf);

                    request.setUrl(url);
                    new HttpAsyncTask(PLNPraKonfActivity.this).execute(request);

                    // Dismissed by whichever callback handles the result.
                    loadingdialog = ProgressDialog.show(PLNPraKonfActivity.this, "", "Mengirim...", true);                                  
                    
                }
        });    
    }

    public void responseReceived(JSONObject json) {
        

        loadingdialog.dismiss();

        PLNPraKonfRespon respon=new PLNPraKonfRespon();
              
        // A mapping failure is only logged, and processing continues with whatever fields were
        // set.
        try {
            respon.mapFields(json);
        } catch (JSONException ex) {
            Logger.getLogger(PLNPraKonfActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        String selisihWaktu = HttpAsyncTask.selisihWaktu;
        
        // org.json drops a key whose value is put as null. In that case PLNPraActivity's getString
        // on that key throws and its prefill stops there.
        JSONObject formData = new JSONObject();
        try {
            formData.put("idPelanggan", idPelanggan);
            formData.put("denomPlnPra", denom);
            System.out.println(formData.toString());
        } catch (JSONException ex) {
            Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Passes the response code, message, transaction label, sender class, timing value and
        // prefill JSON to the shared handler.
        responseHandler(respon.getResponCode(), respon.getMsg(), "PLN Prabayar", namaClass, selisihWaktu, formData.toString());
        
    }
    
    /**
     * Same handling as PLNPraActivity: the code is ignored and a generic toast is shown.
     */
    public void responseError(int res_code) {
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(),"Koneksi error", Toast.LENGTH_LONG).show();
    }

}
