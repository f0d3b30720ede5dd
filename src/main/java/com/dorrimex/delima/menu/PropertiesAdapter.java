/*
 * Adapts a list of key/value map entries into Property items for a list view. The constructor
 * copies each entry's key and value as strings into its own list. getCount and getItem serve that
 * copy instead of ArrayAdapter's storage, which the super call leaves empty.
 */
package com.dorrimex.delima.menu;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dorrimex.delima.properties.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertiesAdapter extends ArrayAdapter<Property> {

	private List<Property> propertyList;

	@SuppressWarnings("rawtypes")
	public PropertiesAdapter(Context context, int textViewResourceId, List<Map.Entry> entryList ) {
		super(context, textViewResourceId);
		int count = entryList.size();
		propertyList = new ArrayList<Property>(count);
		for (int i = 0; i < count; i++) {
			Map.Entry entry = entryList.get(i);
			// toString is called on both key and value, so every entry needs non-null ones.
			propertyList.add(new Property(entry.getKey().toString(), entry.getValue().toString() ));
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
