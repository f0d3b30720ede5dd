/*
 * Collects a customer ID, a denomination picked from a spinner and a PIN, and sends them as a
 * PLNPraRequest through HttpAsyncTask, with this activity passed in as the ResponseListener. Each
 * tap of the send button checks connectivity and runs validate() before the request is built. A
 * progress dialog then stays up until responseReceived or responseError dismisses it. A response
 * carrying a conf value hands the message, conf, customer ID and denomination value on to
 * PLNPraKonfActivity. Any other response is shown in a dialog. A "formData" JSON extra can prefill
 * the spinner and the ID field.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorrimex.delima.data.PLNPraRequest;
import com.dorrimex.delima.data.PLNPraRespon;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PLNPraActivity extends Activity implements ResponseListener {

    EditText txtIdPel, txtPin;
    Spinner listDenom;
    Button btnPLNPra;
    /**
     * Assigned only when a request is sent, and dismissed by both callbacks, so it is shared
     * between the click handler and the response path.
     */
    ProgressDialog loadingdialog;
    Boolean isInternetPresent;

    String pageLabel, namaClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.plnpra_form);
        
        txtIdPel = (EditText)findViewById(R.id.txtIdPel);
        listDenom = (Spinner)findViewById(R.id.listDenom);
        txtPin = (EditText)findViewById(R.id.txtPin);
        btnPLNPra = (Button)findViewById(R.id.btnPLNPra);

        pageLabel="PLN Prabayar";
        new CheckSaldoHandler(this);
        PropertiesAdapter adapter = null;
        try
        {
            // Spinner items are Property objects: the key goes into the request, while the value
            // is used for prefill matching and is forwarded to the confirmation screen.
            adapter=new PropertiesAdapter(this, android.R.layout.simple_spinner_dropdown_item, PropertyUtils.generateProperties(getResources(), PropertyType.DenomPlnPra));
            listDenom.setAdapter(adapter);
        }
        catch(Exception ex)
        {}

        // Captured by the click listener below, so connectivity is re-queried on every tap.
        ConnectionDetector cd = new ConnectionDetector(this);

        // Connectivity is sampled here and again on each tap of the send button.
        isInternetPresent = cd.isConnectingToInternet();

        new DatabaseHelper(this);

        btnPLNPra.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent){
                    if(validate()){
                        
                        String url="https://www.mcmobilecash.com/mcjqmjson/plnprepaid.php";

                        // Preferences are read fresh on each tap, and the helper is closed once
                        // the phone and session values have been copied into the request.
                        DatabaseHelper db = new DatabaseHelper(PLNPraActivity.this);
                        Preferences pref = db.getPreferences();

                        PLNPraRequest request=new PLNPraRequest();
                        request.setPhone(pref.getPhoneNumber());
                        request.setSessid(pref.getSessionId());
                        // Validation trims the text, but the untrimmed text is what gets sent.
                        request.setIdpel(txtIdPel.getText().toString());
                        // Sends the item's key, whereas the confirmation screen later receives its
                        // value.
                        request.setDenom(((Property)listDenom.getSelectedItem()).getKey());
                        request.setPin(txtPin.getText().toString());

                        System.out.println(pref.getPhoneNumber());
                        System.out.println(txtIdPel.getText().toString());
                        System.out.println(listDenom.getSelectedItem().toString());

                        db.close();

                        request.setUrl(url);
                        // The dialog is shown right after the request starts; responseReceived or
                        // responseError dismisses it.
                        new HttpAsyncTask(PLNPraActivity.this).execute(request);
                        loadingdialog = ProgressDialog.show(PLNPraActivity.this, "", "Mengirim...", true);                    
                    }
                    else {
                        Toast.makeText(getBaseContext(),"Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // Shown instead of sending when there is no connection; its OK button only
                    // closes it.
                    final AlertDialog alertDialog = new AlertDialog.Builder(PLNPraActivity.this).create();
                                 alertDialog.setTitle("Perhatian");
                                 alertDialog.setMessage("Tidak Ada Koneksi Internet");
                                 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                           alertDialog.dismiss();
                        }
                     });
                     alertDialog.show();
                }
            }
        });

        String formData = getIntent().getStringExtra("formData");
        System.out.println("form datanya "+formData);
        // Each key is read in order and a missing one throws JSONException, so prefill can stop
        // partway. For example, with denomPlnPra present and idPelanggan absent, the spinner moves
        // but the ID field stays unchanged.
        if(formData != null) try {
            JSONObject jsonObject=new JSONObject(formData);
            String denomPlnPra=jsonObject.getString("denomPlnPra");
            for (int i=0;i<adapter.getCount();i++)
                if (adapter.getItem(i).getValue().equals(denomPlnPra)){
                    listDenom.setSelection(i);
                    break;
                }
            // Appends to whatever the field already holds instead of replacing it.
            txtIdPel.append(jsonObject.getString("idPelanggan"));
        } catch (JSONException e){
            System.out.println("Tidak ada dari history "+e);
        }
    }

    /**
     * Trims before the emptiness check, so an ID of "   " fails. The denomination is not checked
     * here.
     */
    private boolean validate(){
        if(txtIdPel.getText().toString().trim().isEmpty())
        return false;

        if(txtPin.getText().toString().trim().isEmpty())
        return false;

        return true;
    }

    @Override
    public void onBackPressed() {
     // Runs the same slide animation on exit as on entry.
     finish();
     overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * Maps the server JSON into PLNPraRespon; a non-null conf selects the confirmation path.
     */
    public void responseReceived(JSONObject json) {
        

        loadingdialog.dismiss();

        PLNPraRespon respon=new PLNPraRespon();
              
        try {
            respon.mapFields(json);
        } catch (JSONException ex) {
            Logger.getLogger(PLNPraActivity.class.getName()).log(Level.SEVERE, null, ex);
            // A mapping failure is reported like a transport error, with the same connection
            // toast.
            responseError(0);
            return;
        }

        if(respon.getConf()!=null){

          // The ID and denomination are read from the views again at response time.
          Intent intent = new Intent(getApplicationContext(), PLNPraKonfActivity.class);
          intent.putExtra("msg", respon.getMsg());
          intent.putExtra("conf", respon.getConf());
          intent.putExtra("namaClass", PLNPraActivity.class.getName());
          // The key spelling "idPelanngan" must match the one PLNPraKonfActivity reads.
          intent.putExtra("idPelanngan", txtIdPel.getText().toString());
          intent.putExtra("denom",
                  ((Property)listDenom.getSelectedItem()).getValue());                 
          startActivity(intent);
        }

        else
        {
                System.out.println(respon.getMsg());
                // Without a conf value, the server message is treated as the final answer and
                // shown as is.
                final AlertDialog alertDialog = new AlertDialog.Builder(PLNPraActivity.this).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage(respon.getMsg());
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
           }});

            alertDialog.show();
        }
    }

    /**
     * The code is ignored; every error gets the same toast.
     */
    public void responseError(int res_code) {
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(),"Koneksi error", Toast.LENGTH_LONG).show();
    }
}
