/*
 * Completes account activation: it waits up to 30 seconds for an SMS whose last four characters
 * form the verification code, then sends the phone number and a key built from the two-digit part
 * in the intent, a dash and the four-digit code. SmsReceiver delivers messages to smsReceived once
 * this activity registers as its listener, and onDestroy unregisters it. The verify button stays
 * disabled until an SMS arrives or the countdown ends, after which the code can also be typed by
 * hand. Either server outcome shows a dialog and then opens LoginActivityBisnis.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.VerificationRequest;
import com.dorrimex.delima.data.VerificationResponse;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.io.SMSListener;
import com.dorrimex.delima.io.SmsReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends Activity implements ResponseListener, SMSListener {
    Button btnVerify;
    EditText txt2digit, txt4digit;
    TextView txtMohon;
    String formattedDate;
    ProgressDialog loadingdialog;
    /**
     * Built when the activity object is created, but its callbacks touch txtMohon and btnVerify,
     * so it can only be started after onCreate has found those views.
     */
    CountDownTimer timer = generateTimer();
    String versionName, smsKey;
    Boolean isInternetPresent;
    Preferences pref;
    private String duaDigit;
    private String nope;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.verify_form);
        Intent dataIntent = getIntent();
        // duaDigit is the two-digit prefix of the key and nope the phone number sent for
        // verification; both come from the launching intent.
        duaDigit = dataIntent.getStringExtra("keySms");
        nope = dataIntent.getStringExtra("phone");
        txt2digit = (EditText) findViewById(R.id.txt2digit);
        txt4digit = (EditText) findViewById(R.id.txt4digit);
        txtMohon = (TextView) findViewById(R.id.txtMohon);
        btnVerify = (Button) findViewById(R.id.btnVerifying);

        txt2digit.setText(duaDigit);

        // Started after the views are bound because onTick writes to txtMohon; registering the
        // listener lets an incoming SMS fill in the code on its own.
        timer.start();
        SmsReceiver.setListener(this);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        formattedDate = simpleDateFormat.format(calendar.getTime());

        // Disabled and dimmed until smsReceived or the timer's onFinish enables it again.
        btnVerify.setEnabled(false);
        btnVerify.setAlpha(0.5f);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doVerify();
            }
        });

        System.out.println("nomor dari intent " + nope);

    }

    @Override
    public void responseReceived(JSONObject jo) {
        loadingdialog.dismiss();
        VerificationResponse response = new VerificationResponse();
        try {
            response.mapFields(jo);

        } catch (JSONException ex) {
            Logger.getLogger(TelkomGroupActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Response code "00" is the only one treated as success; any other code shows the server's
        // message as a failure.
        if (response.getResponCode().equalsIgnoreCase("00")) {

            DatabaseHelper helper = new DatabaseHelper(this);
            pref = helper.getPreferences();
            // The verified key, e.g. prefix "12" and code "3456" giving "12-3456", is stored in
            // preferences and then read back.
            pref.setSmsKey(duaDigit + "-" + txt4digit.getText().toString());
            helper.updatePreferences(pref);
            pref = helper.getPreferences();
            helper.close();

            System.out.println("Ini panggilan dari kakak pertama " + pref.getSmsKey());

            final AlertDialog alertDialog = new AlertDialog.Builder(VerificationActivity.this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Aktivasi akun Anda berhasil, silahkan menggunakan password dan pin baru untuk bertransaksi");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                    // This screen is finished before the login screen starts, so it is not left
                    // behind the login screen.
                    Intent toLogin = new Intent(getApplicationContext(), LoginActivityBisnis.class);
                    finish();
                    startActivityForResult(toLogin, 7);

                }
            });
            alertDialog.show();


        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(VerificationActivity.this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Aktivasi akun Anda gagal, " + response.getMsg());
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                    Intent toLogin = new Intent(getApplicationContext(), LoginActivityBisnis.class);
                    finish();
                    startActivityForResult(toLogin, 7);
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void smsReceived(String messageText) {
        System.out.println("Jijijijiji " + messageText);
        // The last four characters become the code, e.g. a message ending in "3456" gives "3456".
        // A message shorter than four characters is no code and is dropped.
        if (messageText.length() < 4) {
            return;
        }
        // Fills the code field and builds smsKey in the same prefix-dash-code format that doVerify
        // sends.
        txt4digit.setText(messageText.substring(messageText.length() - 4, messageText.length()));
        smsKey = duaDigit + "-" + messageText.substring(messageText.length() - 4, messageText.length());
        System.out.println(smsKey);
        ConnectionDetector cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();

        // Enabling the button and cancelling the timer stop the countdown, whose text is then
        // cleared; verification still waits for a tap.
        btnVerify.setEnabled(true);
        btnVerify.setAlpha(1f);
        timer.cancel();
        txtMohon.setText("");

    }

    @Override
    public void responseError(int errorCode) {
        loadingdialog.dismiss();
        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
        // A network error closes this screen after the toast.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and unregisters from SmsReceiver so that neither calls back into the
        // views of a destroyed activity.
        timer.cancel();
        SmsReceiver.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED to a screen that started this one for a result.
        setResult(RESULT_CANCELED);
        finish();

    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.print("resultKODE " + resultCode);
        System.out.print("requestKODE " + requestCode);
        // RESULT_EXIT (7, also the request code used when opening login) closes this screen.
        if (resultCode == LoginActivityBisnis.RESULT_EXIT) {
            finish();
        }
    }

    protected CountDownTimer generateTimer() {
        // Counts 30 seconds in one-second ticks; the text shows whole seconds left by integer
        // division, e.g. 12400 ms shows 12. When it ends without an SMS, the button is enabled so
        // a code can be typed by hand.
        return new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                txtMohon.setText("Menunggu sms konfirmasi: " + millisUntilFinished / 1000 + " detik");

            }

            @Override
            public void onFinish() {
                btnVerify.setEnabled(true);
                btnVerify.setAlpha(1f);
            }
        };
    }

    /**
     * Connectivity is checked on each call; when online it sends the phone and the key built from
     * the prefix and the current code field, and when offline it only shows an alert.
     */
    protected void doVerify() {
        ConnectionDetector cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            final VerificationRequest request = new VerificationRequest();

            request.setPhone(nope);
            request.setKeysms(duaDigit + "-" + txt4digit.getText().toString());
            request.setUrl("https://www.paygate.example/mcjqmjson/smsverifyfc.php");
            new HttpAsyncTask(VerificationActivity.this).execute(request);
            // The dialog shown here is dismissed by responseReceived or responseError.
            loadingdialog = ProgressDialog.show(VerificationActivity.this, "", "Verifying...", true);

        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(VerificationActivity.this).create();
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
}
