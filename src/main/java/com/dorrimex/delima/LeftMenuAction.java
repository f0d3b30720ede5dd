/*
 * Handles taps on the eight-entry side menu by list position, opening the matching screen through
 * changeActivity or, for the last entry, asking for logout confirmation. Confirmed logout blanks
 * the stored session id and date, then opens the login screen. changeActivity closes the sidebar
 * on the UI thread, starts the target unless it is MainActivity, and finishes the current activity
 * unless it is MainActivity.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;

public class LeftMenuAction implements AdapterView.OnItemClickListener
{
	private Activity activity;
	private AnimationLayout animLayout;
	String msgLogOut = "Anda yakin ingin Keluar ?";
	
	public LeftMenuAction(Activity act, AnimationLayout al)
	{
		this.activity = act;
		this.animLayout = al;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Case numbers follow the row order of ItemAdapter; reordering either side sends taps to
		// the wrong screen.
		switch (position)
		{
			case 0:
			{
				System.out.println("Home");
				changeActivity(MainActivity.class);
			}
			break;
			
			case 1:
			{
				System.out.println("Isi saldo");
				changeActivity(IsiSaldoActivity.class);
				
			}
			break;
			
			case 2:
			{
				System.out.println("Transfer");
				changeActivity(MenuTransferActivity.class);
			}
			break;
			case 3 :{
				System.out.println("Menu Pembelian");
				changeActivity(MenuPembelianActivity.class);
			}
			break;
			case 4 :{
				System.out.println("Menu Pembayaran");
				changeActivity(MenuPembayaranActivity.class);
			}
			break;
			case 5 :{
				System.out.println("History Online");
				changeActivity(HistoryActivity.class);
			}
			break;
			case 6:
			{
				System.out.println("Pengaturan");
				changeActivity(MenuPengaturanActivity.class);
			}
			break;
			case 7:
			{
				System.out.println("Ini Log Out");
				// One listener serves both buttons; "Tidak" does nothing beyond the dialog closing
				// itself.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which)
				        {
							case DialogInterface.BUTTON_POSITIVE:
								
								// With session id and date blank, the login screen's same-day
								// check cannot match, so the user has to log in again.
								DatabaseHelper db = new DatabaseHelper(activity);
								Preferences pref = db.getPreferences();
								pref.setSessionId("");
								pref.setSessionDate("");
								db.updatePreferences(pref);
								db.close();
								
								changeActivity(LoginActivityBisnis.class);
								
							break;
					
							case DialogInterface.BUTTON_NEGATIVE:

							break;
				        }
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Sample Mobile");
				builder.setMessage(msgLogOut).setPositiveButton("Ya", dialogClickListener)
				    .setNegativeButton("Tidak", dialogClickListener).show();
			}
			break;
		}
	}

	private void changeActivity(final Class target)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// For Home nothing new is started; the sidebar closes with true and only a
				// non-main activity is finished.
				boolean isMainActivity = target.equals(MainActivity.class);
				animLayout.closeSidebar(isMainActivity);
				
				if (!isMainActivity)
				{
					Intent intent = new Intent(activity, target);
					// CLEAR_TOP removes any activities above an existing instance of the target in
					// the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
				
				// MainActivity is never finished here, while any other screen is closed once the
				// target has been started.
				if (!(activity instanceof MainActivity))
				{
					activity.finish();
				}
			}
		});
	}
}
