/*
 * Favorites tab of the home screen. onCreateView inflates the tab, reads every favorite through
 * DatabaseHelper into listDataFavorite, and wraps that list in an AdapterFavorite kept in a field.
 * reloadAdapter later refills the same list object in place and attaches the adapter only when
 * rows exist. It must run after onCreateView, which sets the list, the view and the adapter.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Favorites;
import com.dorrimex.delima.menu.AdapterFavorite;

import java.util.List;

public class TabFavorite extends Fragment {
	/**
	* Favorite tab in home screen
	*/
    private Activity activity;
    /**
     * The activity given here is replaced by getActivity() once the view is created.
     */
    public TabFavorite(Activity activity) {
        this.activity = activity;
    }
    // The framework rebuilds a saved tab through this constructor when it recreates the home
    // screen; onCreateView then takes the host activity.
    public TabFavorite() {
    }
	ListView listFavorite;
	List<Favorites> listDataFavorite;//contain all data
	private ListAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.tab_favorite, container, false);
		activity = getActivity();

		listFavorite = (ListView) view.findViewById(R.id.listFavorites);
		// With no adapter, or an empty one, the ListView shows this empty view instead of rows.
		listFavorite.setEmptyView(view.findViewById(R.id.empty_fav));
		
		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		List<Favorites> contents = dbHelper.getAllFavorite();
		dbHelper.close();

    	Log.d("Reading: ", "Reading all favorite..");
		
        System.out.println("Semua Data Favorite "+contents);
		listDataFavorite = contents;

		// The adapter is only kept here; reloadAdapter attaches it to the list.
		listAdapter = new AdapterFavorite(TabFavorite.this, listDataFavorite);
		
    	return view;
    }
	
    public void reloadAdapter() {
		// Clearing and then refilling keeps the list object that was passed to AdapterFavorite.
		listDataFavorite.clear();

		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		List<Favorites> contents = dbHelper.getAllFavorite();
		dbHelper.close();
		
        listDataFavorite.addAll(contents);
    	
    	// Setting a null adapter for an empty result makes the empty view show.
    	listFavorite.setAdapter(contents.isEmpty() ? null : listAdapter);
    	// Redraws the visible rows so they show the refilled data.
    	listFavorite.invalidateViews();
    }
}
