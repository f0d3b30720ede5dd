/*
 * Shows the pre-login landing screen: a list built by AdapterPraLogin whose item clicks go to
 * ActionPraLogin. On creation it makes the same stored-preferences check as the personal login
 * screen and deletes the "delimaeMoney" database when any required field is null. It closes itself
 * when started with the extra "Exit me" set to true, or when a started activity returns
 * RESULT_EXIT.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.menu.ActionPraLogin;
import com.dorrimex.delima.menu.AdapterPraLogin;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoginActivityPra extends Activity {

	Boolean isInternetPresent;

	ProgressDialog loadingdialog;
	
	String formattedDate;
	public static final String URL_KLIKMC ="https://mobile-api.example/msdn/";
	// Exit code
	ListView praLoginMenu;
	public static final int RESULT_NONE = 0x0;
	public static final int RESULT_EXIT = 0x7;
	TextView txtUserGuide;
	
	
	String versionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// finish() does not stop onCreate. The rest of this method still runs, and the activity is
		// closed afterwards.
		if (getIntent().getBooleanExtra("Exit me", false)) {
			finish();
		}
		
        // Requested before super.onCreate and setContentView, since window features cannot be
        // added once content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.login_form_pra);
       
        txtUserGuide = (TextView) findViewById(R.id.txtUserGuidePra);
        String deviceName = Build.MODEL;
    	String deviceMan = Build.MANUFACTURER;
    	System.out.println("Device Name : "+deviceName+"\nDevice Manufacture : "+deviceMan);
    	
    	
        
    	Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		formattedDate = df.format(c.getTime());
        praLoginMenu = (ListView)findViewById(R.id.pralogin_list);
        // Each menu row is inflated from row_menu, and ActionPraLogin receives this activity so
        // its clicks can act from here.
        ListAdapter menuadapter= new AdapterPraLogin(this, R.layout.row_menu); 
        praLoginMenu.setAdapter(menuadapter);
        praLoginMenu.setOnItemClickListener(new ActionPraLogin(this));
        
        
    	   
    	DatabaseHelper db = new DatabaseHelper(this);
        Preferences pref = db.getPreferences();
        System.out.println("Cek NULL ato engganya "+(pref.getIdEva()==null)+" "+(pref.getName()==null)+" "+(pref.getSaldoSimpan()==null)+" "+(pref.getSessionId()==null)+" "+(pref.getSessionDate()==null)+" "+(pref.getPinSimpan()==null));
        // Same rule as the personal login: one null among these eight fields wipes the database.
        // The already-read pref keeps its old values for the prints below.
        if(pref.getIdEva()==null||pref.getName()==null||pref.getSaldoSimpan()==null||pref.getSessionId()==null||pref.getSessionDate()==null||pref.getPinSimpan()==null||pref.getPhoneNumber()==null||pref.getTypeEva()==null){
        	deleteDatabase("delimaeMoney");
        	System.out.println("database terhapus dong dengan indahnya");
        }
        db.close();
		final ConnectionDetector cd = new ConnectionDetector(this);

		// Checked once, at creation.
		isInternetPresent = cd.isConnectingToInternet();
		 
		 System.out.println("Session date pas login : "+pref.getSessionDate());
		 System.out.println("Date yg udah di delete : "+formattedDate);
	}

    @Override
    public void onBackPressed() {
        finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("BIJIJIJIJIIJIJIJIJIJIJII "+ resultCode);
		System.out.println("BIJIJIJI////////////// "+ requestCode);

		// Only the result code matters: 7 closes this screen whatever request started the child.
		if (resultCode == RESULT_EXIT) {
			finish();
		}
	}
	 
	 
}
