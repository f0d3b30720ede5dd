/*
 * Shows the payment menu. After the superclass setup it creates a CheckSaldoHandler, reads the
 * stored account type, and fills the list from AdapterPembayaranFC for type "3" or
 * AdapterPembayaran otherwise. Both adapter variants share the same ActionPembayaran click
 * handler.
 */
package com.dorrimex.delima;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.menu.ActionPembayaran;
import com.dorrimex.delima.menu.AdapterPembayaran;
import com.dorrimex.delima.menu.AdapterPembayaranFC;

public class MenuPembayaranActivity extends AbstractActivity {
	ListView menuPembayaran;
	public static final String TAG = "Demo";

	TextView viewSaldoPembayaran;

	protected int layoutId() {
		return R.layout.pembayaran_menu;
	}
	public void onCreate(Bundle savedInstanceState) {
		
		        super.onCreate(savedInstanceState);
		        
		        new CheckSaldoHandler(this);
		        
		        // findViewById runs right after super.onCreate, so the layout from layoutId must
		        // already be in place.
		        menuPembayaran = (ListView)findViewById(R.id.menupembayaran_list);
		        DatabaseHelper db = new DatabaseHelper(this);
				Preferences pref = db.getPreferences();
				db.close();
			// Only the adapter changes with the type. Clicks on either list go to
			// ActionPembayaran, unlike the transfer menu, which also swaps its handler.
			if(pref.getTypeEva().equalsIgnoreCase("3")){
				ListAdapter menuadapterFC = new AdapterPembayaranFC(this, R.layout.row_menu);
				menuPembayaran.setAdapter(menuadapterFC);
			}else{
				ListAdapter menuadapter = new AdapterPembayaran(this, R.layout.row_menu);
				menuPembayaran.setAdapter(menuadapter);
			}

		        // Attached after the adapter is set, so both variants get the same handler.
		        menuPembayaran.setOnItemClickListener(new ActionPembayaran(this));
		        
		    }
	
}
