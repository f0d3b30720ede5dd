/*
 * Shows the fee-settings menu as a list built by AdapterSettingFee with row_menu rows.
 * ActionSettingFee handles item clicks, and a CheckSaldoHandler is created for this activity
 * without being kept.
 */
package com.dorrimex.delima;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.menu.ActionSettingFee;
import com.dorrimex.delima.menu.AdapterSettingFee;

public class SettingFeeMenu extends AbstractActivity{
	
	TextView viewSaldoPengaturan;
	ListView menuPengaturan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		menuPengaturan = (ListView) findViewById(R.id.settingfee_list);
		
		new CheckSaldoHandler(this);
		
        AdapterSettingFee adapter = new AdapterSettingFee(this, R.layout.row_menu);
        menuPengaturan.setAdapter(adapter);

        menuPengaturan.setOnItemClickListener(new ActionSettingFee(this));
	}

	@Override
	protected int layoutId() {
		// onCreate looks up settingfee_list in this layout.
		return R.layout.setting_fee_menu;
	}
	
}
