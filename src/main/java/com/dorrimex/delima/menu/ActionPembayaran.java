package com.dorrimex.delima.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorrimex.delima.BPJSActivity;
import com.dorrimex.delima.CicilanActivity;
import com.dorrimex.delima.PLNPascaActivity;
import com.dorrimex.delima.PLNPostActivity;
import com.dorrimex.delima.PayTvActivity;
import com.dorrimex.delima.PdamActivity;
import com.dorrimex.delima.SelularPascaBayarActivity;
import com.dorrimex.delima.TelkomGroupActivity;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;

/**
 * Taps on the payment menu, for both lists: targets[0] follows the rows of AdapterPembayaran
 * (personal), targets[1] those of AdapterPembayaranFC (business). Keep each in the order of its
 * adapter.
 */
public class ActionPembayaran implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private final int kind;
	private static final Class<?>[][] targets = new Class<?>[][] {
		{ PLNPascaActivity.class, PayTvActivity.class, TelkomGroupActivity.class, SelularPascaBayarActivity.class },
		{ PLNPostActivity.class, PdamActivity.class, BPJSActivity.class, CicilanActivity.class, PayTvActivity.class,
			TelkomGroupActivity.class, SelularPascaBayarActivity.class }
	};

	public ActionPembayaran(Activity activity) {
		this.activity = activity;
		this.kind = kind(activity);
	}

	/**
	 * The account kind as an index into the menus' per-kind arrays: 1 for a business account
	 * (type_eva "3"), 0 for a personal one. Also used by the purchase and settings menus.
	 */
	static int kind(Context context) {
		DatabaseHelper db = new DatabaseHelper(context);
		Preferences pref = db.getPreferences();
		db.close();
		return pref.getTypeEva().equalsIgnoreCase("3") ? 1 : 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(new Intent(activity, targets[kind][position]));
	}
}
