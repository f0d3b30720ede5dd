/*
 * Opens the transfer screen for the tapped row of the personal transfer menu by indexing a fixed
 * array of two screens.
 */
package com.dorrimex.delima.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorrimex.delima.TransferBankActivity;
import com.dorrimex.delima.TransferMCActivity;

/**
 * Taps on the AdapterTransfer rows: row 0 "Transfer eMoney", row 1 "Transfer Bank".
 */
public class ActionTransfer implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private static final Class<?>[] targets = new Class<?>[] { TransferMCActivity.class, TransferBankActivity.class };

	public ActionTransfer(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap at position 1 starts TransferBankActivity, and any position past 1 throws
		// ArrayIndexOutOfBoundsException.
		activity.startActivity(new Intent(activity, targets[position]));
	}
}
