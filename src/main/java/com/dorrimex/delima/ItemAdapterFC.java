/*
 * Supplies the rows of a seven-entry side menu, pairing each label with an icon read from the
 * app's assets. The label and icon arrays are parallel, and their order matches the position
 * numbers that LeftMenuActionFC switches on. Each call to getView builds a new row from the given
 * layout.
 */
package com.dorrimex.delima;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ItemAdapterFC extends ArrayAdapter<String>
{
	/**
	 * Menu labels; index i must stay in step with items[i] and with the case numbers in
	 * LeftMenuActionFC.
	 */
	private final static String[] menus = new String[] {
		"Home", "Tambah Saldo", "Beli", "Bayar", "History Online", "Profil & Pengaturan", "Logout"
	};
	
	/**
	 * Asset file names for the icons, one per label; two labels may share a file.
	 */
	private final String[] items = new String[] {
		"home.png", "isisaldo.png", "pembelian.png", "pembelian.png", "riwayat.png", "setting.png", "logout.png"
	};
	
	private final Context context;
	private final int rowResourceId;
  
	public ItemAdapterFC(Context context, int textViewResourceId)
	{
		// Passing menus to the superclass makes the adapter's count the label count, seven.
		super(context, textViewResourceId, menus);
		this.context = context;
		this.rowResourceId = textViewResourceId;
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call; attachToRoot false leaves adding it to the list
		// view.
		View view = inflater.inflate(rowResourceId, parent, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageViews);
		TextView  textView  = (TextView)  view.findViewById(R.id.textView );
		
		textView.setText(menus[position]);
		
		InputStream is = null;
		
		try
		{
			is = context.getAssets().open(items[position]); 
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		Drawable d = Drawable.createFromStream(is, null);
		imageView.setImageDrawable(d);
		// The stream is closed only when it was opened; the drawable has already been decoded by
		// now.
		if (is != null)
		{
			try
			{
				is.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}

		return view;
	}
}
