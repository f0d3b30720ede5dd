package com.dorrimex.delima.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorrimex.delima.GantiPassActivity;
import com.dorrimex.delima.GantiPinActivity;
import com.dorrimex.delima.SettingFeeMenu;

/**
 * Taps on the AdapterPengaturan rows. A personal account changes its PIN, a business account its
 * password; both reach the fee tables. targets[kind] follows the rows AdapterPengaturan shows.
 */
public class ActionPengaturan implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private final int kind;
	private static final Class<?>[][] targets = new Class<?>[][] {
		{ GantiPinActivity.class, SettingFeeMenu.class },
		{ GantiPassActivity.class, SettingFeeMenu.class }
	};

	public ActionPengaturan(Activity activity) {
		this.activity = activity;
		this.kind = ActionPembayaran.kind(activity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(new Intent(activity, targets[kind][position]));
	}
}
