/*
 * Ends a form transaction. responseHandler shows the server message in a dialog that asks whether
 * to save the form as a favorite, and either button records a history entry before finishing the
 * activity. Favorite and history rows are written through a new DatabaseHelper that is opened and
 * closed on each call. The page label, class name, elapsed-time string and form data are stored as
 * passed; the response code is stored only as a status.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Favorites;
import com.dorrimex.delima.io.History;

import java.text.DateFormat;
import java.util.Date;

public class AbstractFormActivity extends Activity {
	
	protected void responseHandler(String responCode,String message,String pageLabel,String namaClass,String selisihTrx,String formData) {
		
		
		
		System.out.println(message);
		System.out.println("Respon Code ke Abstract form Activity "+responCode);
		System.out.println("Page Label "+pageLabel);
		System.out.println("Nama Classnya "+namaClass);
		System.out.println("Selisih "+selisihTrx);
		System.out.println("Form Data "+formData);
		
		// One listener serves both buttons: "Ya" saves the favorite and then the history, "Tidak"
		// saves only the history, and both finish. If the dialog is cancelled without pressing a
		// button, nothing is saved and the activity stays open.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    			   
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	
		        	simpanFavorite(pageLabel,namaClass,formData);
		        	
		        	simpanHistory(responCode,message,pageLabel,namaClass,selisihTrx, formData);
		            
		        	finish();
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		        		        	
		        	simpanHistory(responCode,message,pageLabel,namaClass,selisihTrx, formData);
		        	
		        	finish();
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delima").setMessage(message+"\n\nIngin simpan ke Favorite ?").setPositiveButton("Ya", dialogClickListener)
		    .setNegativeButton("Tidak", dialogClickListener).show();
		
	}

	protected void simpanHistory(String responCode,String message, String pageLabel, String namaClass, String selisihTrx, String formData) {
		 // The timestamp uses the device's default locale and time zone, so the stored text varies
		 // between devices.
		 String tanggal = DateFormat.getDateTimeInstance().format(new Date());
		 System.out.println(tanggal);
		 
		 String status;
		 // Only the exact code "00" gives STATUS_OK; any other value, such as "0" or "01", gives
		 // STATUS_FAIL, and a null code throws.
		 if (responCode.equals("00")) {
			 status = History.STATUS_OK;
		 } else {
			 status = History.STATUS_FAIL;
		 }
		 
		 DatabaseHelper db = new DatabaseHelper(this);
		 
		 db.addHistory(new History(pageLabel, tanggal, status, message, namaClass, selisihTrx, formData));
			
		 // Closing database connection
		 db.close();
		 
		 System.out.println(status);
		
	}

	protected void simpanFavorite(String pageLabel, String namaClass, String formData) {
		 // Favorites keep only the label, class name and form data; result and time go only into
		 // history.
		 DatabaseHelper db = new DatabaseHelper(this);
		 
		 db.addFavorite(new Favorites(pageLabel, namaClass, formData));
			
		 // Closing database connection
		 db.close();
		
	}

}
