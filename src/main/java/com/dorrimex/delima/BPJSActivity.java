/*
 * Collects a customer number and month choice, sends them as a BillPaymentRequest through
 * HttpAsyncTask, and handles the reply through the ResponseListener callbacks. onCreate fills the
 * two spinners, loads the stored Preferences and wires the send button. The click handler
 * normalizes the number, builds bit61bln and shows a progress dialog, which both responseReceived
 * and responseError dismiss. bilnumb and bit61bln are set at send time and read again when the
 * confirmation Intent is built, so they carry state from the click to the reply.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.BillPaymentResponse;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.AppUtils;
import com.dorrimex.delima.properties.Bit39TelkomMapping;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BPJSActivity extends Activity implements ResponseListener{
	ProgressDialog loadingdialog;
	/**
	 * bilnumb and bit61bln are written only by the click handler and read later in
	 * responseReceived, so they always describe the most recent send.
	 */
	String namaClass, pageLabel, bilnumb, bit61bln;
	Spinner kodeTipe, bulan;
	EditText txtNoPelBpjs;
	Button btnBpjs;
	TextView viewSaldoSelular;
	Boolean isInternetPresent;
	Preferences pref;
	Activity activity;
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		setContentView(R.layout.bpjs);
		txtNoPelBpjs=(EditText)findViewById(R.id.txtNoPelbpjs);
		btnBpjs=(Button)findViewById(R.id.btnBpjs);
		kodeTipe=(Spinner)findViewById(R.id.kodeTipebpjs);
		bulan=(Spinner)findViewById(R.id.bulanbpjs);
		pageLabel="BPJS VA Keluarga";
		new CheckSaldoHandler(this);
		// Each spinner is filled in its own try block, so a failure while building one adapter is
		// logged and still lets the other spinner be populated.
		try{
			Context k = this;
			PropertiesAdapter typeAdapter = new PropertiesAdapter(
			k,
			android.R.layout.simple_spinner_dropdown_item,
			PropertyUtils.generateProperties(k.getResources(), PropertyType.Bpjs));
			kodeTipe.setAdapter(typeAdapter);
		}
		catch(Exception ex){
			Logger.getLogger(TransferBankActivity.class.getName()).log(Level.SEVERE, null, ex);			
		}
		try{
			Context k = this;
			PropertiesAdapter typeAdapter = new PropertiesAdapter(
			k,
			android.R.layout.simple_spinner_dropdown_item,
			PropertyUtils.generateProperties(k.getResources(), PropertyType.Bulan));
			bulan.setAdapter(typeAdapter);
		}
		catch(Exception ex){
			Logger.getLogger(TransferBankActivity.class.getName()).log(Level.SEVERE, null, ex);			
		}					
		ConnectionDetector cd = new ConnectionDetector(this);		 
		// Connectivity is checked here and again by the click handler.
		isInternetPresent = cd.isConnectingToInternet();
		// Preferences are read once and the database is closed at once; the session, user name,
		// password and merchant values in pref are reused for every request sent from this screen.
		DatabaseHelper db=new DatabaseHelper(this);
		pref=db.getPreferences();
		db.close();
		btnBpjs.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					if (validate()) {
						bilnumb = txtNoPelBpjs.getText().toString().trim();
						// A number starting with "000" keeps everything from index 2 and gets the
						// prefix "88888". For example, "0001234" becomes "88888" + "01234" =
						// "8888801234". A number starting with "8888" and any other number pass
						// through unchanged.
						if (bilnumb.startsWith("000")) {
							bilnumb = "88888"
									+ bilnumb.substring(2, (bilnumb.length()));
							System.out.println("Hasil substr: " + bilnumb);
						} else if (bilnumb.startsWith("8888")) {
							System.out.println("Hasil substr: " + bilnumb);
						}
						// The request key is the normalized number followed by the key of the
						// selected month entry, with no separator.
						bit61bln = bilnumb.trim()
								+ ((Property) bulan.getSelectedItem())
										.getKey();

						BillPaymentRequest request=new BillPaymentRequest();
						request.setSessionid(pref.getSessionId());
						request.setUname(pref.getUname());
						request.setTerminal(AppUtils.generateTerminal(pref.getUname()));
						request.setPassword(pref.getPassword());
						request.setMercode(pref.getMercode());
						request.setMernumber(pref.getMernumber());
						// The same bit61bln value is sent as the bill number, bit61 and recipient
						// number.
						request.setIdx("1");
						request.setProdcode(((Property)(kodeTipe.getSelectedItem())).getKey());
						request.setBillnumber(bit61bln);
						request.setBit61(bit61bln);
						request.setRecnumber(bit61bln);
						// The terminal is derived from the user name, while the transaction id is
						// derived from a fixed seed through the same helper.
						request.setTraxId(AppUtils.generateTerminal("a12er34"));
						request.setUrl("https://www.payment.example/mcjqmjson/billpaymentfc2.php");

						// The request runs asynchronously. The modal dialog opened next stays up
						// until responseReceived or responseError dismisses it.
						new HttpAsyncTask(BPJSActivity.this).execute(request);
						loadingdialog = ProgressDialog.show(BPJSActivity.this, "",
								"Mengirim...", true);
					} else {
						// Shown when validate fails, that is, when the number is blank or the
						// month key is "00".
						Toast.makeText(getBaseContext(), "Tidak Boleh Kosong",
								Toast.LENGTH_LONG).show();
					}
				}
				else{
					final AlertDialog alertDialog = new AlertDialog.Builder(
							BPJSActivity.this).create();
					alertDialog.setTitle("Perhatian");

					alertDialog.setMessage("Tidak Ada Koneksi Internet");

					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
								}
							});
					alertDialog.show();
				}
			}
		});
		// When the screen is opened with a formData extra, its "notel" field is added to the
		// number box. Missing or malformed JSON is only printed and leaves the box as it was.
		String formData=getIntent().getStringExtra("formData");
		System.out.println("form datanya "+formData);
		if(formData!=null){
			try{
				JSONObject arrRetur=new JSONObject(formData);
				// append keeps any text already in the field instead of replacing it.
				txtNoPelBpjs.append(arrRetur.getString("notel"));		 
			}catch(JSONException ex){
			System.out.println("Tidak ada dari history "+ex);
			}
		}
	}
	/**
	 * Fails when the trimmed number is empty or when the selected month has key "00"; any other
	 * month key passes.
	 */
	private boolean validate(){
			if (((txtNoPelBpjs.getText().toString().trim().isEmpty())) || (((Property)(bulan.getSelectedItem())).getKey().equals("00"))) {
				return false;
			}
			return true;			
	}
	/**
	 * Finishes with the same slide animations that onCreate uses on entry.
	 */
	public void onBackPressed() {
			finish();
			overridePendingTransition(R.anim.right_slide_in,
	            R.anim.right_slide_out);			
	}
	/**
	 * The progress dialog is dismissed first in every case. The reply is only examined when the
	 * stored type is "3", and any other type leaves the screen open with no further feedback.
	 */
	public void responseReceived(JSONObject response) {
		loadingdialog.dismiss();
		if(pref.getTypeEva().equalsIgnoreCase("3")){
			BillPaymentResponse respons=new BillPaymentResponse();
			try {
				// If mapping throws, the error is logged and the checks below run on whatever
				// fields were mapped.
				respons.mapFields(response);
			} catch (JSONException e) {
				Logger.getLogger(TelkomGroupActivity.class.getName()).log(Level.SEVERE, null, e);			
			}
			System.out.println("Bit 39 nya ============>"+respons.getBit39());
			// A response code of "00" with bit39 "0" or "00" counts as success. A non-zero amount
			// then opens the confirmation screen, and amount "0" means the bill is already paid.
			if (respons.getResponCode().equalsIgnoreCase("00")) {
				if (respons.getBit39().equalsIgnoreCase("0") || respons.getBit39().equalsIgnoreCase("00")) {
					if (!respons.getAmount().equalsIgnoreCase("0")) {
		                        Intent intent = new Intent(getApplicationContext(), BPJSKonfActivity.class);
		                        String bit61 = respons.getBit61();
								intent.putExtra("sessionid", "3");
								intent.putExtra("terminal", respons.getTerminal());
								intent.putExtra("trxId", respons.getTraxId());
								intent.putExtra("amount", respons.getAmount());
								intent.putExtra("opr", ((Property)(kodeTipe.getSelectedItem())).getValue());
								intent.putExtra("feeAdm", respons.getFeeAmount());
								intent.putExtra("feeAgent", respons.getFeeAgent());
								intent.putExtra("noVAKel", bilnumb.trim());
								intent.putExtra("bit61", bit61);
								intent.putExtra("bit61bln", bit61bln);
								intent.putExtra("prodCode", respons.getProdcode());
								intent.putExtra("recipientNumber", respons.getBillnumber());
								// Fixed offsets in bit61: characters 16 to 17 are passed on as the
								// month count, 18 to 35 as the member count, and 923 to 934 as the
								// premium, so bit61 must be at least 935 characters long or
								// substring throws.
								intent.putExtra("jmlBulan", bit61.substring(16, 18));
								// Parsing and re-formatting strips padding, so a field such as
								// "000000000000000003" is passed on as "3".
								intent.putExtra("jmlAnggota", String.valueOf(Integer.valueOf(bit61.substring(18, 36).trim())));
								intent.putExtra("totalPremi", bit61.substring(923, 935));
								// The same premium slice is parsed to an int, so "000000150000"
								// becomes "150000"; totalPremi keeps the padded text.
								intent.putExtra("SaldoBpjs", Integer.toString(Integer.parseInt(bit61.substring(923, 935))));
								intent.putExtra("valOpr", ((Property)(kodeTipe.getSelectedItem())).getValue());
								startActivity(intent);
		                        finish();
		                    } else {
		                        // Pressing OK finishes this activity, so the user goes back to the
		                        // previous screen.
		                        DialogInterface.OnClickListener diClickListener2 = new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		                                switch (which) {
		                                    case DialogInterface.BUTTON_POSITIVE:
		                                        finish();
		                                        break;

		                                    case DialogInterface.BUTTON_NEGATIVE:
		                                        finish();
		                                        break;
		                                }
		                            }
		                        };
		                        new AlertDialog.Builder(BPJSActivity.this)
		                                .setTitle("INFO")
		                                .setMessage("Tagihan Sudah Terbayar")
		                                .setPositiveButton("OK", diClickListener2)
		                                .show();
		                    }
					 
		                } else {
		                    DialogInterface.OnClickListener diClickListener3 = new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                            switch (which) {
		                                case DialogInterface.BUTTON_POSITIVE:
		                                    finish();
		                                    break;

		                                case DialogInterface.BUTTON_NEGATIVE:
		                                    finish();
		                                    break;
		                            }
		                        }
		                    };
		                    new AlertDialog.Builder(BPJSActivity.this)
		                            .setTitle("INFO")
		                            .setMessage(Bit39TelkomMapping.getResult(respons.getBit39()) + "\n\n")
		                            .setPositiveButton("OK", diClickListener3)
		                            .show();
		                }
		            } else {
		                DialogInterface.OnClickListener diClickListener4 = new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        switch (which) {
		                            case DialogInterface.BUTTON_POSITIVE:
		                                finish();
		                                break;

		                            case DialogInterface.BUTTON_NEGATIVE:
		                                finish();
		                                break;
		                        }
		                    }
		                };
		                new AlertDialog.Builder(BPJSActivity.this)
		                        .setTitle("INFO")
		                        .setMessage(respons.getResponCode() + "-" + respons.getMsg() + "\n\n")
		                        .setPositiveButton("OK", diClickListener4)
		                        .show();
		            }
		        }
		}

        @Override
        public void responseError(int responseCode) {
            // A transport failure only dismisses the progress dialog and shows a toast, so the
            // user stays on the form and can send again.
            loadingdialog.dismiss();
            Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();

        }
	}
