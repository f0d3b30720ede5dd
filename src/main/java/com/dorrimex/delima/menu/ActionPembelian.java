/*
 * Maps a tap on the purchase menu to the screen to open. It picks one of two target arrays by the
 * account kind fixed at construction.
 */
package com.dorrimex.delima.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorrimex.delima.PLNPraActivity;
import com.dorrimex.delima.PLNPreActivity;
import com.dorrimex.delima.PLNiframeActivity;
import com.dorrimex.delima.TopUpPulsaActivity;
import com.dorrimex.delima.TopUpPulsaActivityDynamic;
import com.dorrimex.delima.VoucherGameActivity;

/**
 * Taps on the AdapterPembelian rows. targets[kind] follows the rows AdapterPembelian shows for
 * the same kind (0 personal, 1 business).
 */
public class ActionPembelian implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private final int kind;
	private static final Class<?>[][] targets = new Class<?>[][] {
		{ TopUpPulsaActivity.class, VoucherGameActivity.class, PLNPraActivity.class },
		{ TopUpPulsaActivity.class, TopUpPulsaActivityDynamic.class, VoucherGameActivity.class, PLNPreActivity.class,
			PLNiframeActivity.class }
	};

	public ActionPembelian(Activity activity) {
		this.activity = activity;
		// The kind is read from the stored preferences once, so a change of account type only
		// takes effect on a new instance.
		this.kind = ActionPembayaran.kind(activity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes targets[kind] directly. For a business account, row 1 opens
		// TopUpPulsaActivityDynamic, and a position past the end of the array throws
		// ArrayIndexOutOfBoundsException.
		activity.startActivity(new Intent(activity, targets[kind][position]));
	}
}
