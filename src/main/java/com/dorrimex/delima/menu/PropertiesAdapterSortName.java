/*
 * Adapts key/value map entries into Property items whose names lose their leading sort character.
 * The copy is built once in the constructor, and getCount and getItem read from it rather than
 * from ArrayAdapter's own empty storage.
 */
package com.dorrimex.delima.menu;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dorrimex.delima.properties.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertiesAdapterSortName extends ArrayAdapter<Property> {

	private List<Property> propertyList;

	@SuppressWarnings("rawtypes")
	public PropertiesAdapterSortName(Context context, int textViewResourceId, List<Map.Entry> entryList ) {
		super(context, textViewResourceId);
		int count = entryList.size();
		propertyList = new ArrayList<Property>(count);
		for (int i = 0; i < count; i++) {
			// Keys must be at least one character long: an empty key makes substring(1, 0) throw,
			// while a key "2Nama" is stored as "Nama".
			Map.Entry entry = entryList.get(i);
			// The first character of the key is a sort prefix and is dropped for display
			propertyList.add(new Property(entry.getKey().toString().substring(1, entry.getKey().toString().length()), entry.getValue().toString() ));
		}
	}

	@Override
	public int getCount() {
		return propertyList.size();
	}

	@Override
	public Property getItem(int position) {
		return propertyList.get(position);
	}
}
