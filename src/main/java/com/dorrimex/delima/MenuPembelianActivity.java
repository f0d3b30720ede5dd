/*
 * Shows the purchase menu, with AdapterPembelian rows in the row_menu layout and clicks handled by
 * ActionPembelian, and creates a CheckSaldoHandler each time it is created. It reads no stored
 * preferences, so every account type sees the same list.
 */
package com.dorrimex.delima;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.menu.ActionPembelian;
import com.dorrimex.delima.menu.AdapterPembelian;

public class MenuPembelianActivity extends AbstractActivity {
	ListView menuPembelian;

	TextView viewSaldoPembelian;
	
	protected int layoutId() {
		return R.layout.pembelian_menu;
	}
	public void onCreate(Bundle savedInstanceState) {
	
	        super.onCreate(savedInstanceState);
	        
	        new CheckSaldoHandler(this);
	        
	        // Looked up after super.onCreate, so the pembelian_menu layout must already be set for
	        // this lookup to find the list.
	        menuPembelian = (ListView)findViewById(R.id.menupembelian_list);
	        ListAdapter menuadapter= new AdapterPembelian(this, R.layout.row_menu);
	        menuPembelian.setAdapter(menuadapter);
	        menuPembelian.setOnItemClickListener(new ActionPembelian(this));
	        
	       
	    }
	
	


}
