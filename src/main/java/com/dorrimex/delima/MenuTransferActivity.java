/*
 * Shows the transfer menu. After the superclass setup it creates a CheckSaldoHandler, reads the
 * stored account type, and picks both the list adapter and the click handler from it. Type "3"
 * gets AdapterTransferFC with ActionTransferFC, and any other type gets AdapterTransfer with
 * ActionTransfer.
 */
package com.dorrimex.delima;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.menu.ActionTransfer;
import com.dorrimex.delima.menu.ActionTransferFC;
import com.dorrimex.delima.menu.AdapterTransfer;
import com.dorrimex.delima.menu.AdapterTransferFC;

public class MenuTransferActivity extends AbstractActivity {
	
	private ListView menuTransfer;
	
	private TextView viewSaldoTransfer;
	@Override
	protected int layoutId() {
		return R.layout.transfer_menu;
	}
	public void onCreate(Bundle savedInstanceState) {
	
	        super.onCreate(savedInstanceState);
	        
	        new CheckSaldoHandler(this);
	        
	        // The Preferences object is used after db.close(), so only values already read into it
	        // are relied on here.
	        DatabaseHelper db = new DatabaseHelper(this);
			Preferences pref = db.getPreferences();
			db.close();
	        
	        menuTransfer = (ListView)findViewById(R.id.menutransfer_list);
	        
			// Unlike the payment menu, the type switches the click handler together with the
			// adapter, so each list is paired with its own action.
			if(pref.getTypeEva().equalsIgnoreCase("3")){
				ListAdapter menuadapterfc = new AdapterTransferFC(this, R.layout.row_menu);
				menuTransfer.setAdapter(menuadapterfc);
		        menuTransfer.setOnItemClickListener(new ActionTransferFC(this));
				
			}else {
				ListAdapter menuadapter = new AdapterTransfer(this, R.layout.row_menu);
				menuTransfer.setAdapter(menuadapter);
		        menuTransfer.setOnItemClickListener(new ActionTransfer(this));
				
			}
	        
	    }
	
}
