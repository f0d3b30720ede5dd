/*
 * Registers a new user from phone, name, city and ID number fields. Connectivity is sampled once
 * in onCreate. The button checks it, validates, turns a leading zero of the phone into "62" and
 * sends a RegisterRequest through HttpAsyncTask. responseReceived either shows the server message
 * and closes, or on "00" saves the converted phone and opens GantiPinRegisterActivity with the
 * returned old PIN. The field nope carries the converted phone from the click to the response.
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

import com.dorrimex.delima.data.AbstractRequest;
import com.dorrimex.delima.data.RegisterRequest;
import com.dorrimex.delima.data.RegisterResponse;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements ResponseListener {
    Button btnRegister;
    EditText txtNope, txtReference, txtNama, txtKota, txtNoIdentitas;
    ProgressDialog loadingdialog;
    Spinner jenisIdentitas;
    /**
     * Set by the click handler and read by responseReceived to store the registered phone.
     */
    String nope;
    /**
     * Sampled only in onCreate; the click handler uses this stored value rather than checking
     * again.
     */
    Boolean isInternetPresent;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.register_form);

        txtNope = (EditText) findViewById(R.id.txtNope);
        txtNama = (EditText) findViewById(R.id.txtNama);
        txtKota= (EditText) findViewById(R.id.txtKota);
        txtNoIdentitas= (EditText) findViewById(R.id.txtNoIdentitas);
        jenisIdentitas= (Spinner) findViewById(R.id.jenisIdentitas);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        try {
        	
            PropertiesAdapter pAdapter = new PropertiesAdapter(this,
                    android.R.layout.simple_spinner_dropdown_item,
                    PropertyUtils.generateProperties(getResources(),
                            PropertyType.RegistrasiJenisId));
            // If building the adapter fails, the error is logged and the spinner stays empty.
            jenisIdentitas.setAdapter(pAdapter);
        } catch (Exception e) {
            Logger.getLogger(TransferBankActivity.class.getName()).log(Level.SEVERE, null, e);
        }
        ConnectionDetector cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline is reported before validation, so empty fields are not flagged while
                // there is no connection.
                if (isInternetPresent) {
                    if (!validate()) {
                        Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                    } else {


                        String phone=txtNope.getText().toString();
                        // The converted number is both sent and kept in nope for saving after a
                        // successful reply.
                        nope=  convertNope(phone);
                        RegisterRequest request = new RegisterRequest();
                        request.setPhone(nope);
                        System.out.println("Ini yang akan dikirim "+nope);
                        request.setName(txtNama.getText().toString());
                        request.setCity(txtKota.getText().toString());
                        request.setKtp(txtNoIdentitas.getText().toString());
                        // Reference and idx are sent as fixed values.
                        request.setReference("Delima eMoney");
                        request.setIdx("1");
                        request.setUrl("https://payments.example/json/register.php");
                        HttpAsyncTask task = new HttpAsyncTask(RegisterActivity.this);
                        task.execute(request);
                        // The dialog is dismissed by responseReceived or responseError.
                        loadingdialog = ProgressDialog.show(RegisterActivity.this, "", "Registering...", true);

                    }
                } else {
                    final AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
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

    }
    //Menghilangkan nol dan digantikan 62
    public static String convertNope(String nope){
        // Needs a non-empty string. Only one leading zero is replaced: "08123" gives "628123" and
        // "00812" gives "620812", while " 0812" is unchanged because its first character is a
        // space.
        if(nope.charAt(0)=='0'){
            System.out.println("Masuk awalnya NOL");
            String withoutZero =nope.substring(1, nope.length());
            System.out.println("BIJI : "+withoutZero);
            nope="62"+withoutZero;
            System.out.println("hasil hilang nol : "+nope);
        }
        return nope;
    }

    @Override
    public void onBackPressed() {
        super.finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * Each field is trimmed first, so text made only of spaces counts as empty.
     */
    private boolean validate() {
        if (txtNope.getText().toString().trim().isEmpty()) {
            return false;
        }
        if (txtNama.getText().toString().trim().isEmpty()) {
            return false;
        }
        if (txtKota.getText().toString().trim().isEmpty()) {
            return false;
        }
        if (txtNoIdentitas.getText().toString().trim().isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public void responseReceived(JSONObject res) {
        loadingdialog.dismiss();
        RegisterResponse response = new RegisterResponse();
        try {
            response.mapFields(res);
        } catch (JSONException ex) {
            Logger.getLogger(RegisterActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("OLDPIN " + response.getOldpin() +"biji "+ response.getMsg() +"biji "+ response.getResponCode());
        // Comparing from the literal also covers a null ResponCode, which is treated as a failure.
        if(!"00".equals(response.getResponCode())){
        	System.out.println(response.getMsg());
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage(response.getMsg());
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    // Closing the dialog also closes the registration form.
                    finish();
                }
            });
            alertDialog.show();
        } else {

            DatabaseHelper db = new DatabaseHelper(this);
            // A fresh Preferences carrying only the converted phone number is handed to
            // updatePreferences.
            Preferences pref = new Preferences();
            pref.setPhoneNumber(nope);
            db.updatePreferences(pref);
            db.close();

            // The form is finished so that back from the PIN screen does not return to it.
            this.finish();
            Intent intent = new Intent(getApplicationContext(), GantiPinRegisterActivity.class);

            // The server's old PIN is passed on for GantiPinRegisterActivity to use.
            intent.putExtra("oldpin", response.getOldpin());
            startActivity(intent);



        }

    }

    @Override
    public void responseError(int error) {
        loadingdialog.dismiss();
        // The form stays open, so registration can be tried again.
        Toast.makeText(getBaseContext(), "Koneksi error",
                Toast.LENGTH_LONG).show();
    }

}
