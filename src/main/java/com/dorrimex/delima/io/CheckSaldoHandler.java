/*
 * Drives the balance display on an activity. The constructor shows the balance stored in the local
 * database and wires the refresh icon to cekSaldo. cekSaldo builds a balance request from the
 * stored preferences and sends it on an HttpAsyncTask, with this handler as listener. The task
 * calls back responseReceived, which saves the new amount and shows it, or responseError, which
 * stops the spinner. The isLoading flag is set before a send and cleared on either path, so a
 * second tap cannot start another request while one is pending.
 */
package com.dorrimex.delima.io;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.MainActivity;
import com.dorrimex.delima.R;
import com.dorrimex.delima.data.CekSaldoRequest;
import com.dorrimex.delima.data.CekSaldoRespon;
import com.dorrimex.delima.properties.AppUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSaldoHandler implements ResponseListener {

    Activity activity;
    /**
     * True from the send in cekSaldo until a callback runs; while it is true, taps return early.
     */
    boolean isLoading;
    TextView txtViewSaldo;
    Typeface tf;
    Boolean isInternetPresent;
    ConnectionDetector conndet;

    /**
     * The activity's layout must already contain viewSaldoBiji and refreshSaldo, because both are
     * looked up by id and used at once.
     */
    public CheckSaldoHandler(Activity activity) {
        this.activity = activity;
        DatabaseHelper dh = new DatabaseHelper(activity);
        Preferences pref = dh.getPreferences();
        System.out.println("nomor akuh " + pref.getPhoneNumber());
        System.out.println("Saldo akuh " + pref.getSaldoSimpan());
        System.out.println("Norek akuh " + pref.getNomorRekening());
        System.out.println("Date akuh " + pref.getSessionDate());
        System.out.println("Id Eva akuh " + pref.getIdEva());

        txtViewSaldo = (TextView) activity.findViewById(R.id.viewSaldoBiji);
        // Shows the last stored balance at once, before any network call. For example, a stored
        // 150000 appears as "IDR. 150000 ,-".
        txtViewSaldo.setText("IDR. " + pref.getSaldoSimpan() + " ,-");
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/century.TTF");
        txtViewSaldo.setTypeface(tf);

        // Closed as soon as the preferences have been read; pref keeps the values already copied
        // into it.
        dh.close();

        ImageView refreshSaldo = (ImageView) activity.findViewById(R.id.refreshSaldo);
        isInternetPresent = new ConnectionDetector(activity).isConnectingToInternet();
        
        // Each tap runs the full connectivity check and request flow in cekSaldo.
        refreshSaldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                
                cekSaldo();
            }
        });

    }

    public void cekSaldo() {       
        // Connectivity is checked again on every call, so a link that dropped or came back since
        // construction is seen.
        isInternetPresent = new ConnectionDetector(activity).isConnectingToInternet();
        if(isInternetPresent){
            System.out.println("BAHAYA MEMOKOK " + isInternetPresent);
        // A tap while a request is pending is ignored. Only responseReceived or responseError
        // clears the flag.
        if (isLoading) {
            return;
        }
        isLoading = true;
        startLoading();

        DatabaseHelper dh = new DatabaseHelper(activity);
        Preferences pref = dh.getPreferences();
        // getTypeEva is dereferenced in the branch below, so a type must be stored or the
        // comparison fails.
        CekSaldoRequest cekSaldoRequest = new CekSaldoRequest();

        // type 3 accounts use merchant credentials instead of phone/session/pin
        if (pref.getTypeEva().equalsIgnoreCase("3")) {
            // The terminal value is derived from uname by AppUtils.generateTerminal on every
            // request and is not stored.
            String uname = pref.getUname();
            cekSaldoRequest.setUname(uname);
            cekSaldoRequest.setPassword(pref.getPassword());
            cekSaldoRequest.setMerCode(pref.getMercode());
            cekSaldoRequest.setMerNumber(pref.getMernumber());
            cekSaldoRequest.setTerminal(AppUtils.generateTerminal(uname));
            cekSaldoRequest.setUrl("https://www.service.example/mcjqmjson/checksaldofc3.php");
        } else {
            // Every account type other than "3" sends the phone number, session id and stored PIN
            // to a different endpoint.
            cekSaldoRequest.setPhone(pref.getPhoneNumber());
            cekSaldoRequest.setSessionid(pref.getSessionId());
            cekSaldoRequest.setPin(pref.getPinSimpan());
            cekSaldoRequest.setUrl("https://www.service.example/mcjqmjson/checksaldo.php");
        }      

        // Closed before sending; the request object already holds every value it needs.
        dh.close();

        // execute returns at once. The reply arrives later on the main thread, through
        // responseReceived or responseError on this handler.
        new HttpAsyncTask(CheckSaldoHandler.this).execute(cekSaldoRequest);
        } else {
            System.out.println("BAHAYA MEMAKAI " + isInternetPresent);
            // Without a connection no request is sent and isLoading is left unchanged. An alert
            // whose OK button dismisses it is shown instead.
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle("Perhatian");
            alertDialog.setMessage("Tidak Ada Koneksi Internet");          
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override 
            public void onClick(DialogInterface dialog, int which) {
                 alertDialog.dismiss(); 
            }
              });
            alertDialog.show();
        }
    }

    @Override
    public void responseReceived(JSONObject json) {
        CekSaldoRespon cekSaldoRespon = new CekSaldoRespon();
        try {
            cekSaldoRespon.mapFields(json);
        } catch (JSONException ex) {
            Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        // A reply without a balance (an error rc or a missing field) keeps the stored balance.
        if (cekSaldoRespon.getAmt() == null) {
            responseError(0);
            return;
        }
        // selisihWaktu is a static string shared by every task. It holds the mm:ss.SSS duration
        // from whichever request last finished its background work, and it is only printed here.
        String selisih = HttpAsyncTask.selisihWaktu;
        System.out.println("Waktu eksekusi dalam hitungan detik : " + selisih);
        DatabaseHelper dh = new DatabaseHelper(activity);
        Preferences pref = dh.getPreferences();
        // The new amount is written to the database first, so the constructor shows it the next
        // time the screen is built.
        pref.setSaldoSimpan(cekSaldoRespon.getAmt());
        dh.updatePreferences(pref);
        dh.close();
        System.out.println(cekSaldoRespon.getAmt());
        txtViewSaldo.setText("IDR. " + cekSaldoRespon.getAmt() + " ,-");
        // stopLoading acts only while the animation is still attached; the flag is cleared
        // afterwards either way.
        stopLoading();
        isLoading = false;
    }

    /**
     * Swaps the refresh icon for loading_circle and attaches the rotate animation. clearAnimation
     * first drops any earlier animation.
     */
    public void startLoading() {
        ImageView refreshSaldo = (ImageView) activity.findViewById(R.id.refreshSaldo);
        Drawable loading = activity.getResources().getDrawable(R.drawable.loading_circle);
        refreshSaldo.setImageDrawable(loading);
        Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
        refreshSaldo.clearAnimation();
        refreshSaldo.setAnimation(rotation);
    }

    public void stopLoading() {
        ImageView refreshSaldo = (ImageView) activity.findViewById(R.id.refreshSaldo);
        // An attached animation marks a load in progress. Without one, neither the icon reset nor
        // the toast happens, so repeated calls toast only once.
        if (refreshSaldo.getAnimation() != null) {
            refreshSaldo.clearAnimation();
            Drawable notLoading = activity.getResources().getDrawable(R.drawable.loading_circle);
            refreshSaldo.setImageDrawable(notLoading);
            Toast.makeText(activity, "Selesai Check Saldo", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void responseError(int errorCode) {
        ImageView refreshSaldo = (ImageView) activity.findViewById(R.id.refreshSaldo);
        if (refreshSaldo.getAnimation() != null) {
            refreshSaldo.clearAnimation();
            Drawable notLoading = activity.getResources().getDrawable(R.drawable.loading_circle);
            refreshSaldo.setImageDrawable(notLoading);
            Toast.makeText(activity, "Koneksi Error", Toast.LENGTH_SHORT).show();
        }
        // Cleared outside the if, so the next tap can send again even when no animation was
        // attached.
        isLoading = false;
    }

}
