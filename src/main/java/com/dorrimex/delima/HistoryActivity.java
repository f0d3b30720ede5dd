/*
 * Shows online transaction history. onCreate reads the phone number and session id from
 * Preferences, sends a HistoryRequest immediately, and shows a progress dialog. responseReceived
 * maps the reply into a HistoryResponse and, on code "00", copies its ten data values into ten
 * fixed TextViews. A refused request or a failed connection shows a message instead.
 */
package com.dorrimex.delima;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.HistoryRequest;
import com.dorrimex.delima.data.HistoryResponse;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AbstractFormActivity implements ResponseListener {
    
    ProgressDialog loadingDialog;
    
    /**
     * One view per data slot; the reply fills data1 through data10 by position, so the layout
     * always has ten slots.
     */
    TextView txtData1,txtData2,txtData3,txtData4,txtData5,txtData6,txtData7,txtData8,txtData9,txtData10;
    
    /**
     * Shows the server's message when the request is refused.
     */
    TextView txtMsg;
    
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        
        setContentView(R.layout.history_online);
        
        txtMsg = (TextView)findViewById(R.id.txtMsg);
        txtData1 = (TextView)findViewById(R.id.data1);
        txtData2 = (TextView)findViewById(R.id.data2);
        txtData3 = (TextView)findViewById(R.id.data3);
        txtData4 = (TextView)findViewById(R.id.data4);
        txtData5 = (TextView)findViewById(R.id.data5);
        txtData6 = (TextView)findViewById(R.id.data6);
        txtData7 = (TextView)findViewById(R.id.data7);
        txtData8 = (TextView)findViewById(R.id.data8);
        txtData9 = (TextView)findViewById(R.id.data9);
        txtData10 = (TextView)findViewById(R.id.data10);
        
        DatabaseHelper db = new DatabaseHelper(this);
        //objek data dari tabel preferences
        Preferences data = db.getPreferences();
        
        // Closed right after reading, since only the two values below are needed.
        db.close();
        
        //kirim request minta data online
        
            HistoryRequest request = new HistoryRequest();

            request.setPhone(data.getPhoneNumber());
            System.out.println("nomor di history :" +data.getPhoneNumber());
            // The session id goes with the phone number; the server decides what to return from
            // this pair.
            request.setSessionId(data.getSessionId());
            request.setUrl("https://www.paygate.example/mcjqmjson/history.php");

            // The dialog is shown before the request starts, so it already exists when either
            // callback dismisses it.
            loadingDialog = ProgressDialog.show(HistoryActivity.this, "", "Meminta history...", true);

            new HttpAsyncTask(HistoryActivity.this).execute(request);
        
            
    }
   
    public void responseReceived(JSONObject rspn) {
        loadingDialog.dismiss();
        HistoryResponse respon = new HistoryResponse();
        
        try{
            respon.mapFields(rspn);
        }catch (JSONException ex){
            Logger.getLogger(HistoryActivity.class.getName()).log(Level.SEVERE, null, ex);
            // A reply that can't be mapped is treated like a connection failure. The early return
            // keeps the text views from being filled with partial data.
            responseError(0);
            return;
        }
        // A refused request has no rows; the server's message says why.
        if (!respon.getResponCode().equals("00")) {
            txtMsg.setText(rspn.optString("msg"));
            return;
        }
        
        // Each slot is set straight from the matching getter, with no formatting or check for
        // empty values.
        txtData1.setText(respon.getData1());
        txtData2.setText(respon.getData2());
        txtData3.setText(respon.getData3());
        txtData4.setText(respon.getData4());
        txtData5.setText(respon.getData5());
        txtData6.setText(respon.getData6());
        txtData7.setText(respon.getData7());
        txtData8.setText(respon.getData8());
        txtData9.setText(respon.getData9());
        txtData10.setText(respon.getData10());
        
    }

    
    /**
     * Called by the task on network failure, and also from responseReceived when mapping fails.
     */
    public void responseError(int errorCode) {
        loadingDialog.dismiss();
        
        Toast.makeText(getBaseContext(),
        "Koneksi error", Toast.LENGTH_LONG).show();
    }
    
}
