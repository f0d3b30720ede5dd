/*
 * History tab of the home screen. onCreateView inflates the tab, reads all history entries through
 * DatabaseHelper into listDataHistory, and builds an AdapterHistory over that list. reloadAdapter
 * refills the same list object from the database and attaches the adapter to the expandable list
 * only when entries exist. It relies on onCreateView having set the list, the view and the
 * adapter.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.History;
import com.dorrimex.delima.menu.AdapterHistory;

import java.util.List;

public class TabHistory extends Fragment {
	/**
	* History tab in home screen
	*/
    private Activity activity;
    /**
     * The activity given here is overwritten by getActivity() in onCreateView.
     */
    public TabHistory(Activity activity) {
        this.activity = activity;
    }
    // The framework rebuilds a saved tab through this constructor when it recreates the home
    // screen; onCreateView then takes the host activity.
    public TabHistory() {
    }

	ExpandableListView expListView;
	ExpandableListAdapter listAdapter;
	List<History> listDataHistory;//contain all data

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.tab_history, container, false);
		activity = getActivity();

		expListView = (ExpandableListView) view.findViewById(R.id.listHistorie);
		// The expandable list shows this view whenever it has no adapter or an empty one.
		expListView.setEmptyView(view.findViewById(R.id.empty));
		
		DatabaseHelper dbHelper = new DatabaseHelper(activity);

    	Log.d("Reading: ", "Reading all history..");
        List<History> contents = dbHelper.getAllHistory();
        dbHelper.close();
		
		listDataHistory = contents;
		
		// Kept in a field until reloadAdapter attaches it.
		listAdapter = new AdapterHistory(TabHistory.this, listDataHistory);
		
		
    	return view;
	}
	
	public void reloadAdapter() {
		// Refilling in place keeps the list object that AdapterHistory was built with.
		listDataHistory.clear();

		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		List<History> contents = dbHelper.getAllHistory();
		dbHelper.close();
		
        listDataHistory.addAll(contents);
    	
		// A null adapter for an empty result lets the empty view show in place of groups.
		expListView.setAdapter(contents.isEmpty() ? null : listAdapter);
		expListView.invalidateViews();
		
    }
}
