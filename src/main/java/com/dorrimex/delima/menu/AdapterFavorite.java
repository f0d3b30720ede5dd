package com.dorrimex.delima.menu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrimex.delima.R;
import com.dorrimex.delima.io.Favorites;

import java.util.List;

/**
 * Favorites on the home screen: one row per saved transaction, showing its label. Tapping a row
 * reopens the stored screen with its form data. The list is the caller's, refilled in place by
 * TabFavorite.
 */
public class AdapterFavorite extends BaseAdapter {

	private final Fragment fragment;
	private final List<Favorites> favorites;

	public AdapterFavorite(Fragment fragment, List<Favorites> favorites) {
		this.fragment = fragment;
		this.favorites = favorites;
	}

	@Override
	public int getCount() {
		return favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Favorites favorite = favorites.get(position);
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_row, parent, false);
		((TextView) rowView.findViewById(R.id.row_label)).setText(favorite.getPageLabel());
		((TextView) rowView.findViewById(R.id.row_value)).setText("");
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows saved without a screen name (some receipts) cannot be reopened.
				if (favorite.getClassName() != null) {
					Intent intent = new Intent().setClassName(v.getContext(), favorite.getClassName());
					intent.putExtra("formData", favorite.getFormData());
					fragment.startActivity(intent);
				}
			}
		});
		return rowView;
	}
}
