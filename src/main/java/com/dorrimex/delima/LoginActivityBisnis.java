/*
 * Runs the business login screen: a tap on login checks connectivity and that both fields are
 * filled, then hands the user name and password to ActivityOTP without a request of its own.
 * onCreate also manages stored state: when any of several preference fields is null it deletes the
 * "delimaeMoney" database, fills in a saved user name, and compares the stored session date with
 * today's yyyyMMdd string. A match opens MainActivity straight away for a result; otherwise the
 * stored session id is blanked so the user has to log in again.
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
import android.widget.Toast;

import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoginActivityBisnis extends Activity
{
    Button btnLogin;
    EditText txtUsername;
    EditText txtPassword;
    Button btnAktivasi;

    public static final String URL_KLIKMC = "https://payments.example/api/";
    public static final String URL_KLIKMCPROD = "https://payments.example/api/";

    ProgressDialog loadingdialog;

    String versionName;

    Boolean isInternetPresent;
    // integer result
    public static final int RESULT_NONE = 0;
    /**
     * Used as the request code when MainActivity is started for a result.
     */
    public static final int RESULT_EXIT = 7;
    /**
     * formattedDate is set once in onCreate and used for the session comparison.
     */
    String formattedDate, userName, password;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.login_form_bisnis);

        
        final ConnectionDetector conndet = new ConnectionDetector(
                LoginActivityBisnis.this);

        btnLogin = (Button) findViewById(R.id.btnLoginBisnis);
        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnAktivasi = (Button) findViewById(R.id.btnAktivasi);

        
        btnLogin.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // The trimmed field text is what goes out below under the "hashedpassword" extra.
                password = txtPassword.getText().toString().trim();

                isInternetPresent = conndet.isConnectingToInternet();

                if (isInternetPresent)
                {
                    // validate() rechecks both fields after trimming, so spaces alone count as
                    // empty.
                    if (!validate()) {
                        Toast.makeText(getBaseContext(), "Tidak Boleh Kosong",
                                Toast.LENGTH_LONG).show();
                    } else {


                        // This screen is not finished, so back from ActivityOTP returns here.
                        Intent intent = new Intent(LoginActivityBisnis.this,
                                ActivityOTP.class);
                       
                        intent.putExtra("username", txtUsername.getText().toString().trim());
                        intent.putExtra("hashedpassword", password);

                        startActivity(intent);

                    }

                } else
                {

                    final AlertDialog alertDialog = new AlertDialog.Builder(LoginActivityBisnis.this).create();
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage("Tidak Ada Koneksi Internet");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }

            }
        });
        

        btnAktivasi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(LoginActivityBisnis.this, AktivasiActivity.class));
            }
        });

        // The reset control is looked up inline because no field holds it.
        findViewById(R.id.txtReset).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(LoginActivityBisnis.this, ResetPasswordActivity.class));
            }
        });

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        Preferences preferences = databaseHelper.getPreferences();

        Calendar c = Calendar.getInstance();
        // Pattern gives eight digits, year then month then day, the same form compared against the
        // stored session date.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        formattedDate = df.format(c.getTime());

        // If any listed preference is null the database is deleted and this helper is closed; the
        // already loaded preferences object is still used below.
        if(preferences.getIdEva() == null || preferences.getName() == null || preferences.getSaldoSimpan() == null || preferences.getSessionId() == null || preferences.getSessionDate() == null || preferences.getPassword() == null || preferences.getPhoneNumber() == null) {
            this.deleteDatabase("delimaeMoney");
            databaseHelper.close();
        }
        
        String uname = preferences.getUname();
        // A null or empty saved user name leaves the field blank.
        if(uname!=null && !uname.equals(""))
        	txtUsername.setText(uname);
        
        // A session stored earlier the same day skips the form; a blank date left by logout never
        // matches, so the form stays.
        if(preferences.getSessionDate() != null && preferences.getSessionDate().equals(formattedDate)) {
            startActivityForResult(new Intent(this, MainActivity.class), RESULT_EXIT);
        } else{
        	  // Only the session id is blanked; the stale session date stays stored.
        	  DatabaseHelper db = new DatabaseHelper(this);
              Preferences pref = db.getPreferences();
              pref.setSessionId("");
              db.updatePreferences(pref);
              db.close();
        }
    }

    /**
     * Fungsi ini digunakan untuk mengecek apakah ada EditBox masih kosong atau
     * tidak, untuk meneruskan ke proses login.
     */
    private boolean validate() {
        if (txtUsername.getText().toString().trim().isEmpty()) {
            return false;
        } else if (txtPassword.getText().toString().trim().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed()
    {
    	// Back closes the login screen outright.
    	finish();
    }
}
