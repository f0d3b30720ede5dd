/*
 * Shows the settings menu, with AdapterPengaturan rows in the row_menu layout and clicks handled
 * by ActionPengaturan, and creates a CheckSaldoHandler each time it is created. There is no
 * account-type switch here, so all users get the same entries.
 */
package com.dorrimex.delima;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.menu.ActionPengaturan;
import com.dorrimex.delima.menu.AdapterPengaturan;

public class MenuPengaturanActivity extends AbstractActivity {
	ListView menuPengaturan;

	TextView viewSaldoPengaturan;

	
	protected int layoutId() {
		return R.layout.pengaturan_menu;
	}
	public void onCreate(Bundle savedInstanceState) {
	
	        super.onCreate(savedInstanceState);
	        
	        new CheckSaldoHandler(this);
	        
	        // Needs the pengaturan_menu layout set during super.onCreate, or this lookup would not
	        // find the list.
	        menuPengaturan = (ListView)findViewById(R.id.menupengaturan_list);
	        ListAdapter menuadapter= new AdapterPengaturan(this, R.layout.row_menu);
	        menuPengaturan.setAdapter(menuadapter);
	        menuPengaturan.setOnItemClickListener(new ActionPengaturan(this));
	        
	      
	    }
	

}
