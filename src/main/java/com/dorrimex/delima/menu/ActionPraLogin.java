package com.dorrimex.delima.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorrimex.delima.LoginActivityBisnis;
import com.dorrimex.delima.LoginActivityPersonal;
import com.dorrimex.delima.LoginActivityPra;

/**
 * Taps on the AdapterPraLogin rows: row 0 "Login Personal", row 1 "Login Bisnis". The login screen
 * is started for a result so that LoginActivityPra closes too when it returns RESULT_EXIT.
 */
public class ActionPraLogin implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private static final Class<?>[] targets = new Class<?>[] { LoginActivityPersonal.class, LoginActivityBisnis.class };

	public ActionPraLogin(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivityForResult(new Intent(activity, targets[position]), LoginActivityPra.RESULT_EXIT);
	}
}
