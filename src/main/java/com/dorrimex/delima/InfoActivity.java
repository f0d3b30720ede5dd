/*
 * Shows a title-less screen whose text comes from the MSG string extra of the starting intent, and
 * closes with a slide animation when Back is pressed.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

/**
 * An activity that shows a message passed in the intent.
 *
 */
public class InfoActivity extends Activity {

    /**
     * Intent extra key read in onCreate; a missing extra leaves the text view empty.
     */
    public static final String MSG = "msg";

    TextView txtMsg;
    Button btnOkInfo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.info_activity);

        txtMsg = (TextView) findViewById(
                R.id.txtMsg);
        btnOkInfo = (Button) findViewById(
                R.id.btnOkInfo);

        String message = getIntent().getStringExtra(MSG);
        txtMsg.setText(message);
            
        btnOkInfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                
            }
        });
        
    }
    
    @Override
    public void onBackPressed(){
        finish();
        // Called right after finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
