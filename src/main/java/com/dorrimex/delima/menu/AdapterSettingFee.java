/*
 * Builds a two-row list of fee-setting entries. Each row is inflated from the caller's layout, its
 * text is taken from menus and its icon is decoded from the assets file at the same index in
 * items. The adapter's item count comes from menus, so items must have at least as many entries.
 */
package com.dorrimex.delima.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrimex.delima.R;

import java.io.IOException;
import java.io.InputStream;

public class AdapterSettingFee extends ArrayAdapter<String> {
	
	private final Context context;
	private final int rowResourceId;
	/**
	 * Both rows point at the same asset, so the two fee settings show one shared icon; index i
	 * here always pairs with menus[i].
	 */
	private final String[] items = new String[] { "ganti_pin.png", "ganti_pin.png"};
	private static final String[] menus = new String[] {
		"Pengaturan Fee Pulsa", 	
		"Pengaturan Fee Voucher Game"
		};

		public AdapterSettingFee(Context context, int rowResourceId) {
			super(context, rowResourceId, menus);
			this.context = context;
			this.rowResourceId = rowResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(rowResourceId, parent, false);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
			TextView textView = (TextView) rowView.findViewById(R.id.textView);
			textView.setText(menus[position]);
			InputStream inputstream = null;
			try {
				inputstream = context.getAssets().open(items[position]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Drawable drawable = Drawable.createFromStream(inputstream, null);
			imageView.setImageDrawable(drawable);
			// The stream is closed only when the asset was actually opened; a failed open has
			// already been printed and leaves it null.
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return rowView;
		}
	}
