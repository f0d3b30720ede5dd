/*
 * Base for screens that share a slide-in sidebar. onCreate inflates the subclass layout given by
 * layoutId(), then fills the sidebar list with one of two adapter and click-handler pairs, chosen
 * from stored preferences. It shows the stored name; tapping the name or the profile image opens
 * ProfileActivity. The activity is its own AnimationLayout listener, so back presses and touches
 * on the content close an open sidebar before anything else happens. A subclass layout must
 * contain the animation_layout, sidebar_list, txtName and potoProfil views, or the lookups return
 * null and the calls on them throw.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;

public abstract class AbstractActivity extends Activity implements AnimationLayout.Listener {
	
	private AnimationLayout mLayout;
	private ListView listView;
	private TextView txtName;
	private ImageView potoProfil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; Android throws if one is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
		setContentView(layoutId());

		mLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		mLayout.setListener(this);

		listView = (ListView) findViewById(R.id.sidebar_list);
		txtName = (TextView) findViewById(R.id.txtName);
		
		// Preferences are read once here and the helper is closed straight away; only the returned
		// object is used below.
		DatabaseHelper db = new DatabaseHelper(this);
		Preferences pref = db.getPreferences();
		db.close();
		
		// Only type "3", compared ignoring case, selects the FC adapter with LeftMenuActionFC; any
		// other value, including an empty string, gets the default pair.
		if (pref.getTypeEva().equalsIgnoreCase("3")) {
			ItemAdapterFC adapter = new ItemAdapterFC(this, R.layout.row);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new LeftMenuActionFC(this, mLayout));
		}else {
			ItemAdapter adapter = new ItemAdapter(this, R.layout.row);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new LeftMenuAction(this, mLayout));
		}
		
		
		
		System.out.println("Nama "+pref.getName());
		txtName.setText(pref.getName());
		
		potoProfil = (ImageView)findViewById(R.id.potoProfil);
		
		txtName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent profileIntent = new Intent(getApplicationContext(), ProfileActivity.class);
				startActivity(profileIntent);
				
			}
		});
		
		potoProfil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent profileIntent = new Intent(getApplicationContext(), ProfileActivity.class);
				startActivity(profileIntent);
				
			}
		});
		
	}


	@Override
	public void onBackPressed() {
		// While the sidebar is open, back only closes it; once it is closed, the activity finishes
		// with the reverse slide animation.
		if (mLayout.isOpening()) {
			mLayout.closeSidebar(true);
		} else {
			overridePendingTransition(R.anim.right_slide_out,R.anim.right_slide_in);
			super.onBackPressed();
		}

	}

	/**
	 * Opens the sidebar when it is closed and closes it when it is open, animated.
	 */
	public void onClickMenuLeft(View view) {
		mLayout.toggleSidebar(true);
	}

	/**
	 * The layout returned here is inflated in onCreate before any view lookup, so it must hold all
	 * the ids used there.
	 */
	abstract protected int layoutId();

	/**
	 * Called when the content is touched while the sidebar is opening; the sidebar is closed and
	 * true is returned to AnimationLayout each time.
	 */
	@Override
	public boolean onContentTouchedWhenOpening() {
		mLayout.closeSidebar(true);
		return true;
	}

	@Override
	public void onSidebarOpened() {
	}

	@Override
	public void onSidebarClosed() {
	}

}
