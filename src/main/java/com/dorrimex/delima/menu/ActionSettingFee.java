package com.dorrimex.delima.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorrimex.delima.SettingFeeActivity;
import com.dorrimex.delima.SettingGameActivity;

/**
 * Taps on the AdapterSettingFee rows: row 0 the pulsa fee table, row 1 the game voucher fee table.
 */
public class ActionSettingFee implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private static final Class<?>[] targets = new Class<?>[] { SettingFeeActivity.class, SettingGameActivity.class };

	public ActionSettingFee(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(new Intent(activity, targets[position]));
	}
}
