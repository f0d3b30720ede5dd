/*
 * Looks up a postpaid mobile bill for a phone number and, when one is found, opens
 * SelularPascaBayarKonfActivity with its details. The stored preference type "3" selects one of
 * two paths, and the choice is made in the tap handler and again in responseReceived. For that
 * type, a BillPaymentRequest is sent, the PIN field is filled and hidden, and a customer name is
 * cut from the reply's bit 61 string. Otherwise, a TelkomGroupRequest carrying the chosen operator
 * and the PIN is sent. Both paths run HttpAsyncTask with this activity as listener, and both
 * callbacks dismiss the progress dialog the tap handler shows.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.BillPaymentRequest;
import com.dorrimex.delima.data.BillPaymentResponse;
import com.dorrimex.delima.data.TelkomGroupRequest;
import com.dorrimex.delima.data.TelkomGroupRespon;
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

public class SelularPascaBayarActivity extends Activity implements ResponseListener{
	Button btnSelular;
	Spinner kodeTipe;	
    Boolean isInternetPresent;
	EditText txtNoTel,txtPIN;
	TextView viewSaldoSelular;
	/**
	 * Loaded once in onCreate and read again by the callbacks. Because of this, the reply is
	 * parsed on the same type path as the request that was sent.
	 */
	Preferences pref;
	String pageLabel;
	ProgressDialog loadingdialog;
	String namaClass;
	Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.selularpascabayar_form);
        txtNoTel = (EditText)findViewById(R.id.txtNoTel);
        txtPIN = (EditText)findViewById(R.id.txtPIN);
        btnSelular = (Button)findViewById(R.id.btnSelular);
        kodeTipe = (Spinner)findViewById(R.id.kodeTipe);
        pageLabel="Selular Pasca Bayar";
        
        // No reference to the handler is kept after it is created.
        new CheckSaldoHandler(SelularPascaBayarActivity.this);
        
        try {
			// The spinner options come from the properties of type SelularPascabayarOpr. If
			// building them throws, the error is logged and onCreate goes on.
			PropertiesAdapter propertiesAdapter1 = new PropertiesAdapter(this, android.R.layout.simple_spinner_dropdown_item, PropertyUtils.generateProperties(getResources(),PropertyType.SelularPascabayarOpr));
			kodeTipe.setAdapter(propertiesAdapter1);
		} catch (Exception ex) {
			Logger.getLogger(TransferBankActivity.class.getName()).log(Level.SEVERE, null, ex);
		}
        
        // The detector is checked once here and captured by the tap listener below.
        ConnectionDetector conndet= new ConnectionDetector(this);
        // Connectivity is checked here and again on each tap.
        isInternetPresent=conndet.isConnectingToInternet();
        
        DatabaseHelper db = new DatabaseHelper(this);
    	pref = db.getPreferences();
    	
    	// For type "3" the PIN field gets a fixed value and is hidden, so validate's PIN check
    	// passes without any user input.
    	if (pref.getTypeEva().equalsIgnoreCase("3")) {
    		txtPIN.setText("111111");
    		txtPIN.setVisibility(View.GONE);
    	}
    	
    	// The preferences are already held in pref, so the database can be closed before any tap
    	// happens.
    	db.close();
    	
        btnSelular.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
                isInternetPresent=conndet.isConnectingToInternet();
                if(isInternetPresent)
                {
                // Either field being blank gives the same generic toast, since validate does not
                // say which field failed.
                if (!validate()) 
                {      
                    Toast.makeText(getBaseContext(), "Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                } else{
                	if(pref.getTypeEva().equalsIgnoreCase("3"))
            		{
                		// This path sends fixed index, product code, amount and fee values. The
                		// typed number is used as the bill number, as bit 61 and as the recipient
                		// number.
                		BillPaymentRequest request = new BillPaymentRequest();
                		request.setSessionid(pref.getSessionId());
                		request.setUname(pref.getUname());
                		// The terminal value is derived from the stored user name, while the
                		// transaction id is derived from a constant string.
                		request.setTerminal(AppUtils.generateTerminal(pref.getUname()));
                		request.setPassword(pref.getPassword());
                		request.setMercode(pref.getMercode());
                		request.setMernumber(pref.getMernumber());
                		request.setIdx("1");
                		request.setProdcode("010001");
                		request.setAmount("1");
                		request.setFeeAmount("1");
                		request.setBillnumber(txtNoTel.getText().toString());
                		request.setBit61(txtNoTel.getText().toString());
                		request.setRecnumber(txtNoTel.getText().toString());
                		request.setTraxId(AppUtils.generateTerminal("a12er34"));
                        request.setUrl("https://www.billing-service.example/mcjqmjson/billpaymentfc2.php");
                        new HttpAsyncTask(SelularPascaBayarActivity.this).execute(request);
            		}else{
                    TelkomGroupRequest request = new TelkomGroupRequest();
                    // The operator code is the value of the Property selected in the spinner.
                    request.setOpr(((Property)kodeTipe.getSelectedItem()).getValue());
                    request.setNotel(txtNoTel.getText().toString());
            		request.setPin(txtPIN.getText().toString());
            		request.setPhone(pref.getPhoneNumber());
            		request.setSessid(pref.getSessionId());
					request.setIdx("1");
					
					System.out.println(kodeTipe.getSelectedItem().toString());
            		System.out.println(txtNoTel.getText().toString());
            		System.out.println(pref.getPhoneNumber());
            		System.out.println("1");
					
                    request.setUrl("https://www.billing-service.example/mcjqmjson/telkomsel1.php");
                    new HttpAsyncTask(SelularPascaBayarActivity.this).execute(request);
            			}
                      
                    // Both request paths reach this line, so the dialog is always shown after a
                    // task has started.
                    loadingdialog = ProgressDialog.show(SelularPascaBayarActivity.this, "", "Mengirim...", true);
                    }
                }
                else{
                    final AlertDialog alertDialog = new AlertDialog.Builder(SelularPascaBayarActivity.this).create();
                    alertDialog.setTitle("Perhatian");
					 
                    // Setting Dialog Message
                    alertDialog.setMessage("Tidak Ada Koneksi Internet");
 
                    // Setting OK Button
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });                                        
                    alertDialog.show();

                }
            }
        });
        
        // The formData extra is optional. When it holds JSON with a "notel" key, that number is
        // appended to the phone field. A missing key or malformed JSON is caught and only printed.
        String  formdata=getIntent().getStringExtra("formData");
        System.out.println("form datanya "+formdata);
        if (formdata != null) {
        	try {
        		JSONObject obj = new JSONObject(formdata);
        		txtNoTel.append(obj.getString("notel"));
        	} catch (JSONException ex) {
        		System.out.println("Tidak ada dari history "+ex);
        	}
        }
    }

    /**
     * The fields are trimmed, so input made only of spaces fails validation.
     */
    private boolean validate() {
        if(txtNoTel.getText().toString().trim().isEmpty()) {
            return false;
        }else if (txtPIN.getText().toString().trim().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
    	finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    } 
    
	@Override
	public void responseReceived(JSONObject jsonObject) {
		// Dismissed first, so every branch below starts with the progress dialog already gone.
		loadingdialog.dismiss();
		// The same type test as in the tap handler, so the reply is mapped into the response class
		// that matches the request sent.
		if (pref.getTypeEva().equalsIgnoreCase("3"))
		{
			BillPaymentResponse response = new BillPaymentResponse();
			// A mapping failure is logged and processing goes on with whatever fields were filled.
			try {
				response.mapFields(jsonObject);
			} catch (JSONException ex) {
				Logger.getLogger(SelularPascaBayarActivity.class.getName()).log(Level.SEVERE, null, ex);
			}
			System.out.println("Bit 39 nya ============>" + response.getBit39());

			// Two levels of checks follow. responCode must be "00", and then bit39 must be "00" or
			// "0". Any other bit39 value is shown through Bit39TelkomMapping, and any other
			// responCode is shown as code and message.
			if (response.getResponCode().equalsIgnoreCase("00")) {

				if ((response.getBit39().equalsIgnoreCase("00"))||(response.getBit39().equalsIgnoreCase("0"))) {
					Intent intent = new Intent(getApplicationContext(), SelularPascaBayarKonfActivity.class);
					
					String isiBit61 = response.getBit61();
					// substring(19,20) takes the single character at index 19, so bit 61 must be
					// at least 20 characters long. That character picks the offset of the name.
					// For example, "2" reads characters 66 to 95, a 30-character slice that is
					// then trimmed.
					String jumlahBit61 = isiBit61.substring(19,20);
					System.out.println("Jumlah Billing nya" + jumlahBit61);

					// The sessionid extra is the constant "3", not the stored session id.
					intent.putExtra("sessionid", "3");
					intent.putExtra("terminal", response.getTerminal());
					intent.putExtra("notel",  txtNoTel.getText().toString());
					intent.putExtra("trxId", response.getTraxId());
					intent.putExtra("amount", response.getAmount());
					// Both opr and valOpr carry the same spinner value.
					intent.putExtra("opr",  ((Property)kodeTipe.getSelectedItem()).getValue());
					
					intent.putExtra("feeAdm", response.getFeeAmount());
					intent.putExtra("bit61", isiBit61);
					intent.putExtra("prodCode", response.getProdcode());
					intent.putExtra("recipientNumber", response.getBillnumber());
					intent.putExtra("valOpr",  ((Property)kodeTipe.getSelectedItem()).getValue());
					
					// The name offsets for "1", "2" and "3" start at 43, 66 and 89, which are 23
					// apart, and each slice is 30 characters. Each branch finishes this screen
					// after starting the confirmation screen.
					if (jumlahBit61.equalsIgnoreCase("1")) {
						intent.putExtra("recipientName",  isiBit61.substring(43,73).trim());
						startActivity(intent);
						finish();
					} else if (jumlahBit61.equalsIgnoreCase("2")) {
						intent.putExtra("recipientName",  isiBit61.substring(66,96).trim());
						startActivity(intent);
						finish();
					} else if (jumlahBit61.equalsIgnoreCase("3")) {
						intent.putExtra("recipientName",  isiBit61.substring(89,119).trim());
						startActivity(intent);
						finish();
					} else {
						
						// Any other character in that position ends here. The dialog sets only a
						// positive button, and both handled cases close this screen.
						DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					            switch (which){
					            case DialogInterface.BUTTON_POSITIVE:
					            	finish();
					                break;
					            case DialogInterface.BUTTON_NEGATIVE:
					            	finish();
					                break;
					            }
					        }
						};
						AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        				builder2.setTitle("INFO").setMessage("Tagihan Tidak Ditemukan" + "\n\n").setPositiveButton("OK",dialogClickListener2).show();
					}
				} else {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            switch (which){
				            case DialogInterface.BUTTON_POSITIVE:
				            	finish();
				                break;
				            case DialogInterface.BUTTON_NEGATIVE:
				            	finish();
				                break;
				            }
				        }
					};
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// The bit39 code is turned into display text by Bit39TelkomMapping, and OK
					// closes this screen.
					builder.setTitle("INFO").setMessage(Bit39TelkomMapping.getResult(response.getBit39()) + "\n\n").setPositiveButton("OK",dialogClickListener).show();
				}
			} else {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            switch (which){
			            case DialogInterface.BUTTON_POSITIVE:
			            	finish();
			                break;
			            case DialogInterface.BUTTON_NEGATIVE:
			            	finish();
			                break;
			            }
			        }
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The message reads as code, hyphen, message, for example "05-msg".
				builder.setTitle("INFO").setMessage(response.getResponCode()+ "-" + response.getMsg() + "\n\n").setPositiveButton("OK",dialogClickListener).show();
			}
		}
		else
		{
			TelkomGroupRespon response = new TelkomGroupRespon();
			try {
				response.mapFields(jsonObject);
			} catch (JSONException ex) {
				Logger.getLogger(SelularPascaBayarActivity.class.getName()).log(Level.SEVERE, null, ex);
			}
			
			// A non-null msg is treated as a reply to show, and pressing OK closes both the dialog
			// and this screen. A null msg means the bill details are present and are forwarded.
			if(response.getMsg() != null)
	        {    
	          final AlertDialog alertDialog = new AlertDialog.Builder(SelularPascaBayarActivity.this).create();
	    	    // Setting Dialog Title
	    	    alertDialog.setTitle("Info");
	    	 
	    	    // Setting Dialog Message
	    	    alertDialog.setMessage(response.getMsg());
	    	 
	    	    // Setting OK Button
	    	    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int which) {                    
	    	           alertDialog.dismiss();
	    	           finish();
	    	        }
	    	    });
	    	    // Showing Alert Message
	    	    alertDialog.show();
	        }
	        else
	        {   
			// Unlike the type "3" path, this screen is not finished, so going back from the
			// confirmation screen returns here.
			Intent intent = new Intent(getApplicationContext(), SelularPascaBayarKonfActivity.class);
			intent.putExtra("opr", response.getOpr()); 
			intent.putExtra("notel", response.getNotel());
			intent.putExtra("billname", response.getBillname());
			intent.putExtra("tagihan", response.getTagihan());
			intent.putExtra("fee", response.getFee());
			intent.putExtra("total", response.getTotal());
			intent.putExtra("conf", response.getConf());
			// The typed PIN is forwarded together with this class's name in namaClass.
			intent.putExtra("pin", txtPIN.getText().toString());
			intent.putExtra("namaClass", SelularPascaBayarActivity.class.getName());
			startActivity(intent);
	        }
		}
	}
	
	@Override
	public void responseError(int error) {
		// The error code is not used; every failure shows the same connection toast.
		loadingdialog.dismiss();
		Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
	}

}
