/*
 * Builds a receipt screen from intent extras: a detail section of label/value rows, an amount
 * section whose values are stripped to digits and summed, and a total row. During onCreate it also
 * writes one history record, guarded by the static MainActivity.REQUEST_SAVE flag so that running
 * onCreate again does not log twice. The save button renders the receipt layout to a JPEG under
 * the external storage folder delima/invoice, posts a notification that opens it, and asks the
 * media scanner to index it. The favorite button stores the same label, class and data as a
 * favorite, and Back asks for confirmation before leaving and resetting the flag.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Favorites;
import com.dorrimex.delima.io.History;
import com.dorrimex.delima.io.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class InvoiceActivity extends Activity {

	/**
	 * Each entry of this array becomes one detail row; KEY_AMOUNT_LIST and KEY_AMOUNT_LIST2
	 * entries use the same label|value form.
	 */
	public static final String KEY_DETAIL_LIST = "detail_list";
	public static final String KEY_DETAIL_DATE = "date";
	public static final String KEY_DETAIL_TERMINAL = "terminal";
	public static final String KEY_DETAIL_TYPE = "type";
	public static final String KEY_DETAIL_ITEM = "item";
	public static final String KEY_AMOUNT_LIST = "amount_list";
	public static final String KEY_AMOUNT_LIST2 = "amount_list2";
	/**
	 * Entries are label + SEPARATOR + value. split takes a regex, so the code escapes this as \\|;
	 * unescaped, the pipe would match the empty string between every character.
	 */
	public static final String SEPARATOR = "|";
	public static final String KEY_LOG_CLASS = "log_class";
	public static final String KEY_LOG_LABEL = "log_label";
	public static final String KEY_LOG_MESSAGE = "log_message";
	public static final String KEY_LOG_DATA = "log_data";
	public static final String KEY_LOG_DURATION = "log_duration";
	public static final String KEY_LOG_RC = "log_rc";
	/**
	 * sts records which rendering path the latest save took and is read later in the same click to
	 * decide on recreate; tipe and tipe2 are set in onCreate and read by the save click.
	 */
	int sts = 0, sts2=0;
	String tipe,tipe2;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invoice);

		final Intent intent = getIntent();

		final Date currentDate = new Date();
		final View layout = findViewById(R.id.layout_sections);

		// Add detail data
		LinearLayout layoutDetail = (LinearLayout) findViewById(R.id.layout_section_detail);
		TextView detailTitle = (TextView) layoutDetail
				.findViewById(R.id.section_title);
		detailTitle.setText("Detil");

		//get data profile
		DatabaseHelper db = new DatabaseHelper(this);
		// Preferences are read once and the helper is closed at once; only the name is used, for
		// the first row.
		Preferences pref = db.getPreferences();
		db.close();
		ViewGroup group = layoutDetail;
		String name = pref.getName();
		generateRow(group, "Mitra MPO", name, Gravity.RIGHT);
		
		String date = intent.getStringExtra(KEY_DETAIL_DATE);
		if (date != null) {
			group = layoutDetail;
			generateRow(group, "Tanggal", date, Gravity.RIGHT);
		}
		else {
			// Without a date extra the current time is shown; kk is the 1-24 hour field of
			// Android's DateFormat.
			date = android.text.format.DateFormat.format("dd-MM-yyyy kk:mm:ss", currentDate).toString();
			group = layoutDetail;
			generateRow(group, "Tanggal", date, Gravity.RIGHT);
		}

		String terminal = intent.getStringExtra(KEY_DETAIL_TERMINAL);
		if (terminal != null) {
			group = layoutDetail;
			generateRow(group, "Terminal", terminal, Gravity.RIGHT);
		}

		String type = intent.getStringExtra(KEY_DETAIL_TYPE);
		group = layoutDetail;
		generateRow(group, "Tipe", type, Gravity.RIGHT);
		// tipe repeats the type extra so the log-date choice and the save click can test it; it
		// must not be null, since tipe.equals is called on it below.
		tipe = intent.getStringExtra(KEY_DETAIL_TYPE);
		tipe2 = ""+intent.getStringExtra("tipenya");
		System.out.println("TIPEE : '"+tipe2+"'");
		if(tipe2==null)
			tipe2="bukan Megaxus";
		System.out.println("TIPEE2 : '"+tipe2+"'");
		String item = intent.getStringExtra(KEY_DETAIL_ITEM);
		if (item != null) {
			group = layoutDetail;
			generateRow(group, "Item", item, Gravity.RIGHT);
		}

		String[] detailList = intent.getStringArrayExtra(KEY_DETAIL_LIST);
		if (detailList != null) {
			for (String detail : detailList) {
				// Without a limit, split drops trailing empty strings, so each entry needs text
				// after the pipe; "Label|" gives one element, and data[1] throws.
				String[] data = detail.split("\\" + SEPARATOR);
				group = layoutDetail;
				generateRow(group, data[0], data[1], Gravity.RIGHT);
			}
		}

		LinearLayout layoutAmount = (LinearLayout) findViewById(R.id.layout_section_amount);
		TextView amountTitle = (TextView) layoutAmount
				.findViewById(R.id.section_title);
		
		amountTitle.setText("Jumlah (Rp.)");

		// Rows from this optional list are shown in the amount section but are not added to
		// grandTotal.
		String[] costName2 = intent.getStringArrayExtra(KEY_AMOUNT_LIST2);
		if (costName2 != null) {
			// generate a row for each data
			DecimalFormat formatter = new DecimalFormat("#,##0.00");
			for (String costItem : costName2) {
				String[] data = costItem.split("\\" + SEPARATOR);
				group = layoutAmount;
				Integer total = 0;
				String input_a = data[1];
				// Every non-digit is removed before parsing, so "Rp 12.500" becomes 12500 and
				// shows as 12,500.00. A decimal part stays as digits too ("1.000,50" gives
				// 100050), and more digits than fit an int make Integer.valueOf throw.
				String input_b = input_a.replaceAll("[^\\d]", "");
				if (input_b.length() > 0) {
					total = Integer.valueOf(input_b);
				} else {
					total = 0;
				}
				generateRow(group, data[0], formatter.format(total),
						Gravity.RIGHT);
			}
		}

		String[] costName = intent.getStringArrayExtra(KEY_AMOUNT_LIST);

		int grandTotal = 0;

		// generate a row for each data
		DecimalFormat formatter = new DecimalFormat("#,##0.00");
		// This list is required: a missing extra makes the loop throw. Each parsed value is both
		// shown and added to grandTotal, e.g. entries 20000 and 2500 give a total row of
		// 22,500.00.
		for (String costItem : costName) {
			// The limit -1 keeps an empty value ("Biaya Loket|"), which counts as 0 below.
			String[] data = costItem.split("\\" + SEPARATOR, -1);
			group = layoutAmount;
			Integer total = 0;
			String input_a = data[1];
			String input_b = input_a.replaceAll("[^\\d]", "");
			if (input_b.length() > 0) {
				total = Integer.valueOf(input_b);
			} else {
				total = 0;
			}
			generateRow(group, data[0], formatter.format(total), Gravity.RIGHT);
			grandTotal += total;
		}

		LinearLayout layoutTotal = (LinearLayout) findViewById(R.id.layout_row_total);
		TextView labelTotal = (TextView) layoutTotal
				.findViewById(R.id.row_label);
		labelTotal.setText("Total");

		TextView valueTotal = (TextView) layoutTotal
				.findViewById(R.id.row_value);
		valueTotal.setGravity(Gravity.RIGHT);
		valueTotal.setText(formatter.format(grandTotal));

		String log_class = intent.getStringExtra(KEY_LOG_CLASS);
		String log_label = intent.getStringExtra(KEY_LOG_LABEL);
		String log_message = intent.getStringExtra(KEY_LOG_MESSAGE);
		String log_data = intent.getStringExtra(KEY_LOG_DATA);
		String log_rc = intent.getStringExtra(KEY_LOG_RC);
		// The log_rc extra must be present; "00" maps to History.STATUS_OK and any other code maps
		// to STATUS_FAIL.
		String log_status = log_rc.equals("00")?History.STATUS_OK:History.STATUS_FAIL;
		String log_duration = intent.getStringExtra(KEY_LOG_DURATION);
		String format  = java.text.DateFormat.getDateTimeInstance().format(new Date());
		// For PLN Prepaid, PLN Postpaid and Megaxus, the date extra is logged as sent; every other
		// type logs the current time in the default locale's date-time format.
		String log_date = tipe.equals("PLN Prepaid") || tipe.equals("PLN Postpaid") || tipe2.equals("Megaxus")?intent.getStringExtra(KEY_DETAIL_DATE):format;

		// adding data to log
		DatabaseHelper db2 = new DatabaseHelper(this);
		// REQUEST_SAVE is static and shared with MainActivity. A value of 0 lets this invoice log
		// once, and the code then sets it to 1, so a recreate() after saving, which runs onCreate
		// again, adds no duplicate row. Back followed by Yes sets it to 0 again.
		if (MainActivity.REQUEST_SAVE == 0) {
			db2.addHistory(new History(log_label, log_date, log_status, log_message, log_class, log_duration, log_data));
			MainActivity.REQUEST_SAVE = 1;
		}
		db2.close();

		// Save button
		Button btnSave = (Button) findViewById(R.id.button_save);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Enabling the drawing cache lets the other-types branch take the cached image; it
				// is turned off again after the save attempt.
				layout.setDrawingCacheEnabled(true);
				String extr = Environment.getExternalStorageDirectory()
						.toString();
				// For these types the layout is laid out with its layout-param width and height
				// and then drawn by hand onto a white ARGB_8888 bitmap of its current size; the
				// activity is recreated once the file is written.
				if(tipe.equals("PLN Prepaid") || tipe.equals("PLN Postpaid") || tipe2.equals("Megaxus")){
					sts=1;
					bitmap = Bitmap
							.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					canvas.drawColor(Color.WHITE);
					layout.layout(0, 0, layout.getLayoutParams().width, layout.getLayoutParams().height);
					layout.draw(canvas);
				}else {
					sts=0;
					// Other types take the view's drawing cache as the image.
					bitmap = Bitmap.createBitmap(layout.getDrawingCache());
				}
				String folderPath = extr + File.separator + "delima" + File.separator + "invoice";
				File mFolder = new File(folderPath);
				String s;
				if (!mFolder.isDirectory()) {
					// mkdirs creates any missing parent folders; its result is not checked, so a
					// failure only shows when the stream is opened below.
					mFolder.mkdirs();
				}

				// The name comes from currentDate, fixed when onCreate ran, so saving twice in one
				// activity instance writes to the same file name.
				s = DateFormat.format("yyMMddkkmmss", currentDate).toString()
						+ ".jpeg";
				File f = new File(mFolder, s);
				try {
					FileOutputStream fos = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(f), "image/jpeg");

					// The stack builder object will contain an artificial back
					// stack for the
					// started Activity.
					TaskStackBuilder stackBuilder = TaskStackBuilder
							.create(InvoiceActivity.this);
					// Adds the back stack for the Intent (but not the Intent
					// itself)
					stackBuilder.addParentStack(MainActivity.class);
					// Adds the Intent that starts the Activity to the top of
					// the stack
					stackBuilder.addNextIntent(intent);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and puts
					// the newest file's intent in it.
					PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
							PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							InvoiceActivity.this)
							.setSmallIcon(R.drawable.notification_icon)
							.setContentTitle("Invoice Saved")
							.setContentText("Click to view image.")
							.setContentIntent(resultPendingIntent)
							.setAutoCancel(true);
					NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// Notification id 0 means each save replaces the previous saved-invoice
					// notification.
					mNotifyMgr.notify(0, mBuilder.build());
					s = "Image saved.";
					if(sts==1){
						// Only the hand-drawn branch recreates; onCreate runs again, and
						// REQUEST_SAVE keeps it from logging another history row.
						InvoiceActivity.this.recreate();
					}
				} catch (Exception e) {
					Log.e("ERROR", e.toString());
					// Any failure in writing or notifying ends here and only changes the toast
					// text.
					s = "Saving failed.";
				}

				layout.setDrawingCacheEnabled(false);
				// The scan broadcast and the toast run after both outcomes, so a failed save still
				// asks the scanner about the path.
				Intent media = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(f);
				media.setData(uri);
				InvoiceActivity.this.sendBroadcast(media);
				Toast.makeText(InvoiceActivity.this, s, Toast.LENGTH_SHORT)
						.show();
			}
		});
		//favorite
		Button btnFav = (Button) findViewById(R.id.button_favorite);
		btnFav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// log_label, log_class and log_data are the onCreate locals; each click adds
				// another favorite row, and no check for an existing one is made here.
				DatabaseHelper db = new DatabaseHelper(InvoiceActivity.this);
				db.addFavorite(new Favorites(log_label, log_class, log_data));
				db.close();
				Toast.makeText(InvoiceActivity.this, "Transaction has been added to Favorite", Toast.LENGTH_SHORT).show();
				DatabaseHelper db2 = new DatabaseHelper(InvoiceActivity.this);
				// The full favorite list is read back only to print it.
				List<Favorites> favlist = db2.getAllFavorite();
				db2.close();
				Log.d("Reading: ", "Reading all favorite..");
				System.out.println("Semua Data Favorite " + favlist);
		    }
		});
	}

	private void generateRow(ViewGroup group, String label, String value,
			int gravity) {
		LayoutInflater inflater = getLayoutInflater();
		// Inflating with a null parent ignores the row root's layout attributes from XML; addView
		// then gives it the group's default layout params.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.invoice_row, null);

		TextView rowLabel = (TextView) layout.findViewById(R.id.row_label);
		rowLabel.setText(label);

		TextView rowValue = (TextView) layout.findViewById(R.id.row_value);
		rowValue.setGravity(gravity);
		rowValue.setText(value);

		group.addView(layout);
	}

	/**
	 * Back never calls super. Only Yes finishes the screen, resets REQUEST_SAVE so the next
	 * invoice logs its history, and plays the slide-out animation.
	 */
	@Override
	public void onBackPressed() {
		// do something here and don't write super.onBackPressed()
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					//Yes button clicked
					MainActivity.REQUEST_SAVE = 0;
					finish();
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					//No button clicked
					break;
				}
			}
		};
		new AlertDialog.Builder(this).setTitle("Info")
			.setMessage("Are you sure want to go Home page?")
			.setPositiveButton("Yes", dialogClickListener)
			.setNegativeButton("No", dialogClickListener).show();
	}
}
