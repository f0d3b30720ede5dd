package com.dorrimex.delima.menu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorrimex.delima.TabFavorite;
import com.dorrimex.delima.TabHistory;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	private Activity activity;
	TabHistory history;
	TabFavorite favorite;
	
	public TabsPagerAdapter(FragmentManager fm, Activity parentActivity) {
		super(fm);
		activity = parentActivity;
	}

	@Override
	public Fragment getItem(int index) {
		// Each tab's fragment is created once and kept, so updateTabView can reach it later. Any
		// index other than 0 or 1 returns null.
		switch (index) {
		case 0:
			if (history == null) {
				history = new TabHistory(activity);
			}
			
			return history;
		case 1:
			if (favorite == null) {
				favorite = new TabFavorite(activity);
			}
			
			return favorite;
		}
		return null;
	}

	/**
	 * When the home screen is recreated, the pager reuses the tabs the framework restored without
	 * calling getItem, so the tab it hands back is kept here for updateTabView too.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		Fragment fragment = (Fragment) super.instantiateItem(container, index);
		if (index == 0) {
			history = (TabHistory) fragment;
		} else {
			favorite = (TabFavorite) fragment;
		}
		return fragment;
	}

	/**
	 * Must match the number of cases in getItem.
	 */
	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * Only reloads tabs whose fragment getItem has already created.
	 */
	public void updateTabView() {
		if (history != null) {
			history.reloadAdapter();
		}
		
		if (favorite != null) {
			favorite.reloadAdapter();
		}
	}
}
