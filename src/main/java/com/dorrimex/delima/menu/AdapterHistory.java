/*
 * Feeds an expandable list from a shared list of History entries. Each entry is shown as a group
 * row over a single detail row. Both rows are built by the row helper from the invoice_row layout,
 * and only the detail row reacts to taps, by reopening a screen. Counts and items are read from
 * the list on every call, so the owner's in-place changes show once the list view redraws.
 */
package com.dorrimex.delima.menu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorrimex.delima.R;
import com.dorrimex.delima.io.History;

import java.util.List;

/**
 * Local history on the home screen: one group per transaction (label and date) with one child
 * (status and message). Tapping the child reopens the stored screen with its form data. The list
 * is the caller's, refilled in place by TabHistory.
 */
public class AdapterHistory extends BaseExpandableListAdapter {

	private final Fragment fragment;
	private final List<History> histories;

	public AdapterHistory(Fragment fragment, List<History> histories) {
		this.fragment = fragment;
		this.histories = histories;
	}

	@Override
	public int getGroupCount() {
		return histories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, so childPosition is always 0 in the methods below.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return histories.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child shows the same History as its group, only different fields of it.
		return histories.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions. With hasStableIds false, the list does not rely on them to keep
		// rows across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		History history = histories.get(groupPosition);
		return row(parent, history.getPageLabel(), history.getTanggalTransaksi());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final History history = histories.get(groupPosition);
		View rowView = row(parent, history.getStatus(), history.getMessage());
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows saved without a screen name (some receipts) cannot be reopened.
				if (history.getClassName() != null) {
					// The stored name must be a full activity class name in this app. An unknown
					// name makes startActivity throw ActivityNotFoundException.
					Intent intent = new Intent().setClassName(v.getContext(), history.getClassName());
					intent.putExtra("formData", history.getFormData());
					// Starting through the fragment requires it to be attached to an activity when
					// the tap arrives.
					fragment.startActivity(intent);
				}
			}
		});
		return rowView;
	}

	private View row(ViewGroup parent, String label, String value) {
		// convertView is ignored, so every call inflates a new row. Attaching to parent is false
		// because the list adds the view itself.
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_row, parent, false);
		((TextView) rowView.findViewById(R.id.row_label)).setText(label);
		((TextView) rowView.findViewById(R.id.row_value)).setText(value);
		return rowView;
	}
}
