/*
 * Runs the home screen after login. It shows the user's name and an optional profile photo, a
 * two-page ViewPager switched by two toggle-button tabs, and a sliding sidebar menu. onCreate
 * reads Preferences once, copies the ref db value into the static REF_DB, and picks the FC sidebar
 * adapter and action when the account type is "3". Each time the window gains focus, the tab pages
 * are refreshed and a new CheckSaldoHandler is created. Back closes an open sidebar first;
 * otherwise it asks to confirm exit, and confirming clears the session date and returns to
 * LoginActivityBisnis.
 */
package com.dorrimex.delima;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.menu.TabsPagerAdapter;

import java.io.File;

public class MainActivity extends FragmentActivity implements AnimationLayout.Listener {

	ListView listView;
	TextView viewSaldo;
    ImageView potoProfil;
	TextView txtName;
	/**
	 * Static and shared by the whole process. It holds "" until onCreate copies in the stored ref
	 * db value.
	 */
	public static String REF_DB = "";
	ToggleButton btnTabHistory;
	ToggleButton btnTabFavorite;
	public static final String TAG = "Demo";
	private TabsPagerAdapter mAdapter;
	private ViewPager viewPager;
	GestureDetector detector;
	protected AnimationLayout mLayout;
	protected ListView mList;
    public static int REQUEST_SAVE;
    
    /**
     * Runs on every focus gain, including first display and after a dialog closes. mAdapter is
     * already set in onCreate by then.
     */
    @Override
	  public void onWindowFocusChanged (boolean hasFocus){
	    if(hasFocus){
	      /*
	       * Refresh the tabs and the balance every time
	       * this activity comes to the foreground
	       */
		     mAdapter.updateTabView();
		    
		     // The handler is not kept in a field; only creating it is needed here.
		     new CheckSaldoHandler(this);
		     
	    }
	  }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Locks portrait so a rotation does not recreate the activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		
		setContentView(R.layout.activity_main);

		btnTabHistory = (ToggleButton) findViewById(R.id.btnTabHistory);
		txtName = (TextView) findViewById(R.id.txtName);
        potoProfil = (ImageView) findViewById(R.id.potoProfil);

		txtName.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                Intent profileIntent = new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(profileIntent);

            }
        });

        potoProfil.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                Intent profileIntent = new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(profileIntent);

            }
        });

        String root = Environment.getExternalStorageDirectory().toString();
        // The photo is read from <external storage>/delima/profileimg/profileimg.jpeg. If the file
        // is missing, the layout's default image stays.
        File myDir = new File(root, "delima" + File.separator + "profileimg");

        File file = new File(myDir, "profileimg.jpeg");

        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            potoProfil.setImageBitmap(bitmap);
        }


		DatabaseHelper db = new DatabaseHelper(this);
		Preferences pref = db.getPreferences();
		db.close();
		System.out.println("Nama " + pref.getName());
		System.out.println("DB Refff " + pref.getRefDb());
		MainActivity.REF_DB =pref.getRefDb();
		System.out.println("DB ReffX "+ REF_DB );
		txtName.setText(pref.getName());
		
		// The history tab starts checked and disabled, to match page 0, so tapping the current tab
		// does nothing. onPageSelected moves this state between the tabs.
		btnTabHistory.setChecked(true);
		btnTabHistory.setEnabled(false);
	       
		btnTabHistory.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// viewPager is assigned further down in onCreate. The field is read only at click
				// time, so it is set by then.
				viewPager.setCurrentItem(0);
				
			}
			
			
			
		});
		
		btnTabFavorite = (ToggleButton)findViewById(R.id.btnTabFavorite);
		btnTabFavorite.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				
			}
		});
		
		viewPager = (ViewPager)findViewById(R.id.pager);
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this);
		
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			
			// Tracks the tab that is currently checked and disabled. It starts as history,
			// matching page 0.
			private ToggleButton currentButton = btnTabHistory;

			public void onPageScrollStateChanged(int arg0) {
				
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			public void onPageSelected(int position) {
				currentButton.setChecked(false);
				currentButton.setEnabled(true);
				currentButton.invalidate();
				// Position 0 maps to history and any other position to favorite, so with two
				// pages, page 1 selects favorite.
				currentButton = (position == 0 ? btnTabHistory : btnTabFavorite);
				currentButton.setChecked(true);
				currentButton.setEnabled(false);
				currentButton.invalidate();
				
			}
		});
		

		mLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		mLayout.setListener(this);

		listView = (ListView) findViewById(R.id.sidebar_list);
		
		// Account type "3" gets ItemAdapterFC with LeftMenuActionFC, and every other type gets
		// ItemAdapter with LeftMenuAction. Each adapter is paired with its own click action.
		if(pref.getTypeEva().equalsIgnoreCase("3")){
			ListAdapter menuadapterfc = new ItemAdapterFC(this, R.layout.row);

			listView.setAdapter(menuadapterfc);

			listView.setOnItemClickListener(new LeftMenuActionFC(this, mLayout));	
		}else {
			ListAdapter menuadapter = new ItemAdapter(this, R.layout.row);

			listView.setAdapter(menuadapter);

			listView.setOnItemClickListener(new LeftMenuAction(this, mLayout));
		}

	}
	
	public void onClickMenuLeft(View v){
		mLayout.toggleSidebar(true);
	}

	public void onBackPressed() {
		// While the sidebar is open, back only closes it, and the exit dialog is not shown.
		if (mLayout.isOpening()) {
			mLayout.closeSidebar(true);
		} else {

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							DatabaseHelper db = new DatabaseHelper(MainActivity.this);
							Preferences pref = db.getPreferences();
							// The session date is set to "" rather than null, so the login
							// screens' null check still keeps the database on the next start.
							pref.setSessionDate("");
							db.updatePreferences(pref);
							db.close();
							Intent loginIntent = new Intent(MainActivity.this, LoginActivityBisnis.class);
							// CLEAR_TOP removes any activities above an existing
							// LoginActivityBisnis in the task, and finish() then drops this screen
							// as well.
							loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(loginIntent);
							//Yes button clicked
							finish();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Mobile Wallet").setMessage("Anda Yakin Untuk Keluar?").setPositiveButton("Ya", dialogClickListener)
					.setNegativeButton("Tidak", dialogClickListener).show();

		}
	}

	public void onSidebarOpened() {
		Log.d(TAG, "opened");
	}

	public void onSidebarClosed() {
		Log.d(TAG, "closed");
	}

	/**
	 * Returning true consumes the touch, so tapping the content while the sidebar opens only
	 * closes it.
	 */
	public boolean onContentTouchedWhenOpening() {
		Log.d(TAG, "going to close sidebar");
		mLayout.closeSidebar(true);
		return true;
	}

	/**
	 * Only prints the codes. No result changes the state of this screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.print("resultKODE "+ resultCode);
		System.out.print("requestKODE "+ requestCode);
	}
}
