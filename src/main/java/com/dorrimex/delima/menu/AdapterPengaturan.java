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

/**
 * Settings menu, one list per account kind. Rows and order match the targets of
 * ActionPengaturan for the same kind.
 */
public class AdapterPengaturan extends ArrayAdapter<String> {

	private final Context context;
	private final int rowResourceId;
	/**
	 * Index 0 for a personal account, 1 for a business one (ActionPembayaran.kind).
	 */
	private final int kind;
	/**
	 * Icon asset names, read by position in parallel with menus, one array per kind.
	 */
	private static final String[][] items = new String[][] {
		{ "ganti_pin.png", "setting.png" },
		{ "ganti_pin.png", "setting.png" }
	};
	private static final String[][] menus = new String[][] {
		{ "Ganti PIN", "Pengaturan Fee" },
		{ "Ganti Password", "Pengaturan Fee" }
	};

	public AdapterPengaturan(Context context, int rowResourceId) {
		this(context, rowResourceId, ActionPembayaran.kind(context));
	}

	private AdapterPengaturan(Context context, int rowResourceId, int kind) {
		// The superclass takes its row count from the menus of this kind.
		super(context, rowResourceId, menus[kind]);
		this.context = context;
		this.rowResourceId = rowResourceId;
		this.kind = kind;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(rowResourceId, parent, false);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
		TextView textView = (TextView) rowView.findViewById(R.id.textView);
		textView.setText(menus[kind][position]);
		InputStream inputstream = null;
		// A missing or unreadable asset is only logged, and the row is still returned with its
		// label.
		try {
			inputstream = context.getAssets().open(items[kind][position]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(inputstream, null);
		imageView.setImageDrawable(drawable);
		return rowView;
	}
}
