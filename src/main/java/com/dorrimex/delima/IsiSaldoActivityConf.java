/*
 * Shows a confirmation screen for a balance top-up whose amount, recipient, fee, terminal and
 * transaction id arrive as intent extras, and on button press sends a top-up request through
 * HttpAsyncTask with this activity as its ResponseListener. The request uses the user name and
 * password from preferences read once in onCreate. The click handler opens a progress dialog that
 * both callbacks, responseReceived and responseError, dismiss. A reply with code "00" opens
 * InvoiceActivity with receipt and log extras and closes this screen; any other reply or failure
 * shows a toast and leaves it open for another try.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.IsiSaldoRequest;
import com.dorrimex.delima.data.IsiSaldoRespon;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class IsiSaldoActivityConf extends Activity implements ResponseListener {

  String pageLabel;
  String namaClass;
  Button btnIsiSaldo;

  TextView txtAmount;
  TextView txtrecNumber;
  TextView txtrecName;
  TextView feeAdm;
  /**
   * Preferences snapshot loaded in onCreate; supplies the user name and password for every request
   * sent from this screen.
   */
  Preferences pref;

  /**
   * Set by the click handler right after the request starts; both listener callbacks dismiss it.
   */
  ProgressDialog loadingdialog;

  /**
   * Computed in onCreate but recomputed on each click, so only the value at click time decides
   * whether a request is sent.
   */
  Boolean isInternetPresent;
  String trxID;
  /**
   * Taken from the "terminal" extra; sent in the request and passed on to the invoice screen.
   */
  String terminal;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      // requestWindowFeature has to run before setContentView, or the framework rejects it.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      // animation
      this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
      setContentView(R.layout.isisaldo_konf);

      // A missing extra gives null, which TextView shows as empty text, so a missing amount or
      // recipient number later fails validate() with the "Tidak Boleh Kosong" toast.
      Intent in = getIntent();

      txtAmount = (TextView) findViewById(R.id.txtAmountCashin);
      txtAmount.setText(in.getStringExtra("amount"));
      txtrecNumber = (TextView) findViewById(R.id.txtNoTujuanCashin);
      txtrecNumber.setText(in.getStringExtra("recipientNumber"));

      btnIsiSaldo = (Button) findViewById(R.id.btnIsiSaldoKonf);
      
      txtrecName = (TextView) findViewById(R.id.txtNamaTujuanCashin);
      txtrecName.setText(in.getStringExtra("recipientName"));

      feeAdm = (TextView) findViewById(R.id.txtFeeAdmCashin);
      feeAdm.setText(in.getStringExtra("feeAdm"));
      
      terminal = in.getStringExtra("terminal");
      trxID = in.getStringExtra("trxId");

      ConnectionDetector conndet = new ConnectionDetector(IsiSaldoActivityConf.this);
      // Cek koneksi internet
      isInternetPresent = conndet.isConnectingToInternet();

      // The helper is closed straight after reading; only the Preferences object is kept.
      DatabaseHelper db = new DatabaseHelper(this);
      pref = db.getPreferences();
      db.close();

      btnIsiSaldo.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {

              // Connectivity is checked again here because it may have changed since the screen
              // opened.
              isInternetPresent = conndet.isConnectingToInternet();
              if (isInternetPresent) {

                  if (!validate()) {
                      Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                  } else {
                      IsiSaldoRequest isiSaldoRequest = new IsiSaldoRequest();
                      isiSaldoRequest.setUserName(pref.getUname());
                      isiSaldoRequest.setPassword(pref.getPassword());
                      isiSaldoRequest.setTerminal(terminal);
                      // The amount sent is the text shown on screen, unchanged, so it equals the
                      // "amount" extra.
                      isiSaldoRequest.setAmount(txtAmount.getText().toString());
                      isiSaldoRequest.setUrl("https://payments.example/api/cashinfc2.php");
                      // Runs asynchronously; the result comes back through responseReceived or
                      // responseError because this activity is passed as the listener.
                      new HttpAsyncTask(IsiSaldoActivityConf.this).execute(isiSaldoRequest);

                      loadingdialog = ProgressDialog.show(IsiSaldoActivityConf.this, "", "Process isiSaldo...", true);
                  }

              } else {

                  final AlertDialog alertDialog = new AlertDialog.Builder(IsiSaldoActivityConf.this).create();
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

  @Override
  public void onBackPressed() {
      // Calling overridePendingTransition after finish applies the slide animation to this exit.
      this.finish();
      this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
  }

	/**
      * Fungsi ini digunakan untuk mengecek apakah ada EditBox masih kosong atau tidak
      */
  	private boolean validate() {
  	    // Inputs are trimmed, so an amount of only spaces counts as empty; recipient name and fee
  	    // are not checked.
  	    if (this.txtAmount.getText().toString().trim().isEmpty()) {
  	        return false;
  	    } else if (this.txtrecNumber.getText().toString().trim().isEmpty()) {
  	        return false;
  	    } else {
  	        return true;
  	    }
  	} 
  	  
  	/**
  	 * Implementasi Listener untuk HTTP Response
  	 */
  	@Override
  	public void responseReceived(JSONObject response) {

  	    // Dismissed first so the dialog is gone on every path below, including the early return on
  	    // a mapping error.
  	    loadingdialog.dismiss();


  	    IsiSaldoRespon respon = new IsiSaldoRespon();

  	    // A mapping failure is logged and shown as an error; the screen stays open.
  	    try {
  	        // Fills respon's code and message from the JSON reply; a JSONException ends handling
  	        // here.
  	        respon.mapFields(response);
  	    } catch (JSONException ex) {
  	        Logger.getLogger(IsiSaldoActivity.class.getName()).log(Level.SEVERE, null, ex);
  	        Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
  	        return;
  	    }
  	    // Log payload holding the operation label and recipient number; if a put fails the error
  	    // is only logged and the payload is forwarded as far as it got.
  	    JSONObject dataLog = new JSONObject();
          try {
              dataLog.put("opr", "ISI SALDO");
              dataLog.put("idpel", txtrecNumber.getText().toString());
              System.out.println(dataLog.toString());
          } catch (JSONException ex) {
              Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
          }
  	    
          String msg = respon.getMsg();
          
          System.out.println(msg);
      

          // The intent is filled before the response code is checked but is only started for "00".
          Intent i = new Intent(IsiSaldoActivityConf.this, InvoiceActivity.class);
          System.out.println("CLASS NAME: "+namaClass);

          i.putExtra("log_class", IsiSaldoActivity.class.getName());
          i.putExtra("log_label", "ISI SALDO");
          i.putExtra("log_data", dataLog.toString());
          // Passes HttpAsyncTask's static selisihWaktu as it stands when this reply is handled.
          i.putExtra("log_duration", HttpAsyncTask.selisihWaktu);
          i.putExtra("terminal", terminal);
          i.putExtra("type", "DEPOSIT SALDO");
          i.putExtra("item", "ISI SALDO");
          i.putExtra("log_message", msg);
          i.putExtra("log_rc", respon.getResponCode());
          // Each entry is "label|value"; an amount of 50000 and fee of 2500 give "Total|50000" and
          // "Biaya Admin|2500".
          i.putExtra("amount_list", new String[] {
              "Total|" + txtAmount.getText().toString(),
              "Biaya Admin|" + feeAdm.getText().toString()
          });

          // Only "00" opens the receipt; any other reply shows its message and leaves the screen
          // open.
          if ("00".equals(respon.getResponCode())) {
              startActivity(i);
              finish();
          } else {
              Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
          }
  	}
  	
  	@Override
  	public void responseError(int type) {
  	    // The error type is not inspected; every failure shows the same toast and the screen stays
  	    // open so the user can press the button again.
  	    loadingdialog.dismiss();

  	    Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();

  	}
  	
  	
}
