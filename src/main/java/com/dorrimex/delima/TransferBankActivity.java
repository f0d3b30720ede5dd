/*
 * Collects a bank transfer's account number, recipient phone, amount and message, sends them as
 * the first stage of a transfer through HttpAsyncTask, and on a reply without a message opens
 * TransferBankKonfActivity with the server's details. The preferences' typeEva value "3" selects a
 * separate bank list, different request fields, a different endpoint and a different set of
 * confirmation extras, and every such branch repeats that same test. Preferences are read once in
 * onCreate and written back, with account and phone only, after a successful reply. Replies arrive
 * through the ResponseListener callbacks, which close the progress dialog opened when the request
 * is sent, and a "formData" JSON extra can prefill the form from history.
 */
package com.dorrimex.delima;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.TransferBankRequest;
import com.dorrimex.delima.data.TransferBankResponse;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.AppUtils;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class TransferBankActivity extends Activity implements ResponseListener {

	Activity activity;
	// Loaded from DatabaseHelper in onCreate; read when building the request and updated with the
	// last account and phone after a successful reply.
	Preferences pref;
	Spinner kodeBank;
	// Created only when a request is sent; both response callbacks dismiss it, so they expect a
	// request to have been sent first.
	ProgressDialog loadingdialog;
	EditText txtNoRek, txtNoHpTujuan, txtAmount, txtBerita;
	Button btnTransBank;
	private ImageView pickContact;
	TextView viewSaldoTransferBank;
	String namaClass,pageLabel;
	Boolean stateToggleFavorite;
	Boolean isInternetPresent;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		this.setContentView(R.layout.transfer_bank);
		kodeBank = (Spinner) findViewById(R.id.kodeBank);
		txtNoRek = (EditText) findViewById(R.id.txtNoRek);
		txtNoHpTujuan = (EditText) findViewById(R.id.txtNoHpTujuan);
		txtAmount = (EditText) findViewById(R.id.txtAmount);
		txtBerita = (EditText)findViewById(R.id.txtBerita);
		btnTransBank = (Button) findViewById(R.id.btnTransBank);
		pickContact = (ImageView) findViewById(R.id.pickContact);		
		
		namaClass = TransferBankActivity.class.getName();
		pageLabel = "Transfer Bank";
		// Starts the system contact picker with request code 1; the result is handled in
		// onActivityResult, which does not check the request code.
		pickContact.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  if (v == pickContact) {
	            	  try {
	                      Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	                      startActivityForResult(contactPickerIntent, 1);
	                  } catch (Exception e) {
	                      e.printStackTrace();
	                  }
	              }
		      }
		});
		
		// The helper is opened only to read preferences and is closed at once; the Preferences
		// object stays in use for the rest of the activity.
		DatabaseHelper db = new DatabaseHelper(this);
		pref = db.getPreferences();
		db.close();
		// Prefills the account and phone saved by responseReceived after the last successful
		// first-stage reply.
		txtNoRek.setText(pref.getNomorRekening());
		txtNoHpTujuan.setText(pref.getNomorTujuan());
		new CheckSaldoHandler(this);
		
		PropertiesAdapter adpAdapter = null;
		try {
			// Type "3" uses the BankCodeFC property list and all other types use BankCode; the
			// selected Property's key is sent as the bank code and its value is shown as the bank
			// name.
			if(pref.getTypeEva().equalsIgnoreCase("3")){
				adpAdapter = new PropertiesAdapter(this, android.R.layout.simple_spinner_dropdown_item,PropertyUtils.generateProperties(getResources(), PropertyType.BankCodeFC));
				kodeBank.setAdapter(adpAdapter);
			} else {
				adpAdapter = new PropertiesAdapter(this, android.R.layout.simple_spinner_dropdown_item,PropertyUtils.generateProperties(getResources(), PropertyType.BankCode));
				kodeBank.setAdapter(adpAdapter);
			}
			
		} catch (Exception ex) {
			// On failure the error is logged and the spinner keeps no adapter.
			Logger.getLogger(TransferBankActivity.class.getName()).log(Level.SEVERE, null, ex);
		}
		
		ConnectionDetector cd = new ConnectionDetector(this);
		// Connectivity is sampled when the screen is created and again on each tap of the send
		// button.
		isInternetPresent = cd.isConnectingToInternet();
		
		btnTransBank.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Every one of the four fields must be non-blank before anything is sent.
				if (!validate()) {
					Toast.makeText(getBaseContext(), "Tidak Boleh Kosong",Toast.LENGTH_LONG).show();
					return;
				} else{
					// Connectivity is checked again here, so a connection that drops after the
					// screen opens is still caught.
					isInternetPresent = cd.isConnectingToInternet();
					if(isInternetPresent){
						TransferBankRequest tr = new TransferBankRequest();
						tr.setNo_rek(txtNoRek.getText().toString());
						tr.setNotel_penerima(txtNoHpTujuan.getText().toString());
						tr.setAmount(txtAmount.getText().toString());
						tr.setBerita(txtBerita.getText().toString());
						// Index "1" marks the first stage; the confirmation screen sends "2" for
						// the same transfer.
						tr.setIdx("1");
						if(pref.getTypeEva().equalsIgnoreCase("3")){
							tr.setType("3");
							// The merchant number is the stored phone number with a "+" prepended.
							tr.setMernumber("+"+pref.getPhoneNumber());
							tr.setKode_bank(((Property)kodeBank.getSelectedItem()).getKey());
							tr.setMercode(pref.getMercode());
							tr.setSenderName(pref.getName());
							tr.setUname(pref.getUname());
							tr.setPassword(pref.getPassword());
							// The terminal value is derived from the username by AppUtils and is
							// echoed back in the response for the confirmation stage.
							tr.setTerminal(AppUtils.generateTerminal(pref.getUname()));
							tr.setUrl("https://www.payments.example/mcjqmjson/bankTransferfc2.php");
						} else {
							System.out.println(((Property) kodeBank.getSelectedItem()).getKey());
							tr.setKode_bank(((Property)kodeBank.getSelectedItem()).getKey());
							tr.setPhone(pref.getPhoneNumber());
							tr.setType("1");
							tr.setUrl("https://www.payments.example/mcjqmjson/bankTransfer.php");
						}
						
						
						// The activity is passed as the listener, so the reply comes back through
						// responseReceived or responseError.
						HttpAsyncTask httpAsyncTask = new HttpAsyncTask(TransferBankActivity.this);
						httpAsyncTask.execute(tr);						
						loadingdialog = ProgressDialog.show(TransferBankActivity.this, "", "Mengirim...", true);
					} else {
						// Without a connection nothing is sent and a single-button alert is shown
						// instead.
						AlertDialog alertDialog = new AlertDialog.Builder(
								TransferBankActivity.this).create();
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
			}
		});
		
		//ini if dari history
        String formData = getIntent().getStringExtra("formData");
        System.out.println("form datanya " + formData);
        // The JSON keys namaBank, norek, nopeTujuan, nominal and berita are the same keys
        // TransferBankKonfActivity writes into its log data.
        if (formData != null) {
            try {
                JSONObject jsonObject = new JSONObject(formData);
                String namaBanks = jsonObject.getString("namaBank");
                // Matches on the display value, not the key, because history stores the bank name;
                // the first matching entry is selected.
                for (int i = 0; i < adpAdapter.getCount(); i++) {
                    if (adpAdapter.getItem(i).getValue().equals(namaBanks)){
                    	kodeBank.setSelection(i);
                    	break;                    	
                    }
                    
                }
                // The history account and phone replace the ones prefilled from preferences.
                txtNoRek.setText(jsonObject.getString("norek"));
                txtNoHpTujuan.setText(jsonObject.getString("nopeTujuan"));
                // append adds the history value after any text already in these fields rather than
                // replacing it.
                txtAmount.append(jsonObject.getString("nominal"));
                txtBerita.append(jsonObject.getString("berita"));

            } catch (JSONException ex) {
                // A missing key stops filling at that field. Fields filled before it keep their
                // values.
                System.out.println("Tidak ada dari history " + ex);
            }

        }

    }

	// Handles the contact picker result by loading the picked contact, finding its phone rows by
	// contact id and writing the first number into the recipient phone field.
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
			super.onActivityResult(reqCode, resultCode, data);
		            if (resultCode == Activity.RESULT_OK) {
		            	  try {
		            		  	Uri contactData = data.getData();
		            		  	Cursor c = managedQuery(contactData, null, null, null, null);
		            		  	ContentResolver cr = getContentResolver();
						          if (c.moveToFirst()) {
						                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
						                
						                
						                String prefix = "";
						                String no = "";
					                    String name = "";
					                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?", new String[]{ id }, null);
					                    // The break means only the first phone row of the contact
					                    // is read.
					                    while (pCur.moveToFirst()) {
					                        name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					                        no = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					                        break;
					                    }
					                    pCur.close();
					                    // A "+62" prefix is turned into a leading zero, e.g.
					                    // "+628123456" becomes "08123456"; any other number, such
					                    // as "08123456", is used unchanged.
					                    prefix = no.substring(0, 3);
					                    if (prefix.equals("+62")){
					                    	txtNoHpTujuan.setText( "0" + no.substring(3));
					                    
					                    } else {
					                    	txtNoHpTujuan.setText(no);
					                    }
						            }
		            
		            	} catch (IllegalArgumentException ae){
		            		// Lookup errors are printed and the phone field keeps its previous
		            		// text.
		            		ae.printStackTrace();
		            	}
		            	catch (Exception ae){
		            		ae.printStackTrace();
		            	}
		            }

	}

	// Finishes directly with the same slide animation used on entry.
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
	}
	// Returns false at the first blank field; text made only of spaces counts as blank because it
	// is trimmed, e.g. "  " becomes "" and fails.
	@SuppressLint("NewApi")
	private boolean validate() {

		if (txtNoRek.getText().toString().trim().isEmpty()) {
			return false;
		}
		
		if (txtNoHpTujuan.getText().toString().trim().isEmpty()) {
			return false;
		}
		
		if (txtAmount.getText().toString().trim().isEmpty()) {
			return false;
		}
		
		if (txtBerita.getText().toString().trim().isEmpty()) {
			return false;
		}

		return true;
	}

	// Maps the first-stage reply; a non-null message keeps the user on the form, and only a reply
	// without a message moves on to confirmation.
	@Override
	public void responseReceived(JSONObject response) {
		loadingdialog.dismiss();
		
		TransferBankResponse tr = new TransferBankResponse();
		try {
			// A mapping failure is logged and shown as an error; the form stays open.
			tr.mapFields(response);
		} catch (JSONException ex) {
			Logger.getLogger(TransferBankActivity.class.getName()).log(
					Level.SEVERE, null, ex);
			// Mapping failures show the same text as a network failure.
			Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The message text is shown as returned in an Info dialog, and the entered values stay in
		// place for another attempt.
		if( tr.getMsg()!=null){
			System.out.println(tr.getMsg());
			AlertDialog alertDialog = new AlertDialog.Builder(TransferBankActivity.this).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage(tr.getMsg());
			alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		} else {
			//ini bikin update preferences, buat ngesave nomer
			DatabaseHelper db = new DatabaseHelper(this);
			// Saved so the next visit prefills the account and phone through onCreate.
			pref.setNomorRekening(txtNoRek.getText().toString());
			pref.setNomorTujuan(txtNoHpTujuan.getText().toString());
			db.updatePreferences(pref);
			db.close();
			
			Intent general = new Intent(getApplicationContext(), TransferBankKonfActivity.class);
			// Type "3" passes fee, terminal and transaction id, and sends the reference code under
			// both "reff" and "reffCode"; the other type passes the confirmation flag and the
			// stored PIN instead.
			if(pref.getTypeEva().equalsIgnoreCase("3")){
				general.putExtra("type", "3");
				general.putExtra("recipientName", tr.getRecipientName());
				general.putExtra("recipientPhone", tr.getRecipientPhoneNum());
				// The bank name comes from the spinner's current selection, not from the response.
				general.putExtra("namaBank", ((Property) kodeBank.getSelectedItem()).getValue());
				general.putExtra("kodeBank", tr.getKode_bank());
				general.putExtra("noRek", tr.getNo_rek());
				general.putExtra("berita", txtBerita.getText().toString());
				general.putExtra("senderName", tr.getSenderName());
				general.putExtra("senderId", tr.getSenderId());
				general.putExtra("amount", tr.getAmount());
				general.putExtra("feeAmount", tr.getFeeAmount());
				general.putExtra("reff", tr.getRefCode());
				general.putExtra("refnotif", tr.getRecipientNotif());
				general.putExtra("terminal", tr.getTerminal());
				general.putExtra("traxId", tr.getTrxid());
				general.putExtra("namaClass", TransferBankActivity.class.getName());
				general.putExtra("reffCode", tr.getRefCode());
				
			} else {
				general.putExtra("konfirm", tr.getKonfirm());
				general.putExtra("recipientName", tr.getRecipientName());
				general.putExtra("recipientPhone", tr.getRecipientPhoneNum());
				general.putExtra("pin", pref.getPinSimpan());
				general.putExtra("namaBank", ((Property) kodeBank.getSelectedItem()).getValue());
				general.putExtra("kodeBank", tr.getKode_bank());
				general.putExtra("noRek", tr.getNo_rek());
				general.putExtra("berita", txtBerita.getText().toString());
				general.putExtra("senderName", tr.getSenderName());
				general.putExtra("senderId", tr.getSenderId());
				general.putExtra("amount", tr.getAmount());
				general.putExtra("reff", tr.getRefCode());
				general.putExtra("refnotif", tr.getRecipientNotif());
				general.putExtra("namaClass", TransferBankActivity.class.getName());
			}
			
			startActivity(general);
			// Finishing the form means back navigation from confirmation does not return here.
			finish();
		}
	}

	// Any request failure closes the dialog and shows a generic connection error; the form keeps
	// its input.
	@Override
	public void responseError(int statusCode) {
		loadingdialog.dismiss();
		Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
	}
}
