/*
 * Opens the bank transfer screen for a tap on the single-row business transfer menu.
 */
package com.dorrimex.delima.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorrimex.delima.TransferBankActivity;

/**
 * Taps on the AdapterTransferFC row: row 0 "Transfer Bank".
 */
public class ActionTransferFC implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private static final Class<?>[] targets = new Class<?>[] { TransferBankActivity.class };

	public ActionTransferFC(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only position 0 is valid, and any other index throws ArrayIndexOutOfBoundsException.
		activity.startActivity(new Intent(activity, targets[position]));
	}
}
