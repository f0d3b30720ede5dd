/*
 * Lets the user request a cash-in reservation. The amount comes either from one of three fixed
 * radio buttons or from the typed field, which is regrouped with commas as the user types and
 * clears the radios. The submit click checks connectivity and input, rejects amounts under 10,000,
 * sends an IsiSaldoRequest built from the stored preferences through HttpAsyncTask, and shows a
 * progress dialog. Results arrive through the ResponseListener callbacks of this activity, which
 * is handed to the task. On code "00" the returned virtual number is logged to history, shown and
 * copied to the clipboard; otherwise the server message is shown. chosenAmount, pref and
 * loadingdialog are the state shared across these steps.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrimex.delima.data.IsiSaldoRequest;
import com.dorrimex.delima.data.IsiSaldoRespon;
import com.dorrimex.delima.io.CheckSaldoHandler;
import com.dorrimex.delima.io.ConnectionDetector;
import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.History;
import com.dorrimex.delima.io.HttpAsyncTask;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.io.ResponseListener;
import com.dorrimex.delima.properties.AppUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class IsiSaldoActivity extends Activity implements ResponseListener {

    Button btnIsiSaldo;
    TextView viewSaldoIsiSaldo;
    // Progress Dialog
    ProgressDialog loadingdialog;
    String namaClass;
    String pageLabel;
    ConnectionDetector conndet;
    String versionName;
    Boolean isInternetPresent;
    EditText nominal;
    RadioButton radio10, radio50, radio100;
    RadioGroup radioGroup;
    /**
     * Holds digits only. A radio sets a fixed value, and the submit click replaces it with the
     * typed text, commas removed, when no radio is checked.
     */
    String chosenAmount;
    /**
     * Loaded once in onCreate; supplies the username, password, terminal seed and phone number.
     */
    Preferences pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // menghilangkan titlebar
      	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Plays the slide animation as this screen opens.
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

        setContentView(R.layout.isi_saldo_form);
        conndet = new ConnectionDetector(IsiSaldoActivity.this);

        // Used as the history label of a successful reservation.
        pageLabel = "Reserve Cashin";

        new CheckSaldoHandler(IsiSaldoActivity.this);

        try {
            // If the package lookup fails, versionName stays null and is sent that way.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // display text
        nominal = (EditText) findViewById(R.id.input_nominal);
        btnIsiSaldo = (Button) findViewById(R.id.btnIsiSaldo);
        ImageView back = (ImageView) findViewById(R.id.btnBack);
        radioGroup = (RadioGroup) findViewById(R.id.radioAmount);
        radio10 = (RadioButton) findViewById(R.id.radio10);
        radio50 = (RadioButton) findViewById(R.id.radio50);
        radio100 = (RadioButton) findViewById(R.id.radio100);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
        
        // mendapatkan preferences
        DatabaseHelper db = new DatabaseHelper(this);
        pref = db.getPreferences();
        db.close();
        
        // check nominal
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                {
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        // Each radio sets a fixed amount. A clearCheck passes -1, matches no case
                        // and leaves chosenAmount unchanged.
                        switch (checkedId)
                        {
                            case R.id.radio10:
                                // do operations specific to this selection
                            	chosenAmount = "10000";
                                break;
                            case R.id.radio50:
                                // do operations specific to this selection
                            	chosenAmount = "50000";
                                break;
                            case R.id.radio100:
                                // do operations specific to this selection
                            	chosenAmount = "100000";
                                break;
                            
                        }
                    }
                }
                );
        
        nominal.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              // Typing any character unchecks the radios, so a typed amount takes precedence over
              // an earlier radio choice; chosenAmount keeps the radio value until the submit click
              // reads the text.
              if(nominal.getText().length() > 0){
                radioGroup.clearCheck();
                radio10.setChecked(false);
                radio50.setChecked(false);
                radio100.setChecked(false);
              }
            }

            @Override
            public void afterTextChanged(Editable s) {
            	// The watcher detaches itself before setText and reattaches at the end; otherwise
            	// the setText below would call afterTextChanged again without end.
            	nominal.removeTextChangedListener(this);
                if(nominal.getText().length() > 0){
                	try {
                		 
                        String givenstring = s.toString();
                        Long longval;
                        // Commas from the previous formatting are removed and the digits
                        // regrouped, e.g. typing 5 after "1,234" gives "12345" and then "12,345".
                        // Text that is not a whole number throws, is caught, and stays as typed.
                        if (givenstring.contains(",")) {
                            givenstring = givenstring.replaceAll(",", "");
                        }
                        longval = Long.parseLong(givenstring);
                        // Locale.US fixes the grouping mark as a comma, matching the commas
                        // stripped here and in the submit click.
                        DecimalFormat formatter = (DecimalFormat)NumberFormat.getInstance(Locale.US);
                        formatter.applyPattern("#,###,###,###");
                        String formattedString = formatter.format(longval);
                
                        nominal.setText(formattedString);
                        // The cursor is moved to the end because adding commas changes the text
                        // length.
                        nominal.setSelection(nominal.getText().length());
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                	        	
                }
            nominal.addTextChangedListener(this);
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                            int after) {
				
			}
        });
        btnIsiSaldo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	//ambil data text radio button yang dipilih
            	int selectedId = radioGroup.getCheckedRadioButtonId();
                // With nothing checked the id is -1, findViewById returns null and indexOfChild
                // returns -1, so the typed amount is used.
                RadioButton checkedRadioButton = (RadioButton)findViewById(selectedId);
                int index = radioGroup.indexOfChild(checkedRadioButton);

                if(index == -1){
                	String cekNominal = nominal.getText().toString().trim();
                    // E.g. "50,000" becomes "50000".
                    cekNominal = cekNominal.replaceAll("\\,","");
                	chosenAmount =  cekNominal;
                }
            	// cek connection is available
                isInternetPresent = conndet.isConnectingToInternet();
                // check for Internet status
                if (isInternetPresent) {
	                if(!validate()){
	    				Toast.makeText(getBaseContext(), "Periksa kembali inputan anda!", Toast.LENGTH_LONG).show();
	    			} else {
	    			
	    				// A value that is not an int, such as empty text or anything above
	    				// 2147483647, leaves amount at 0, so the minimum check rejects it.
	    				Integer amount = 0;
	    				try {
	                        amount = Integer.valueOf(chosenAmount);
	                    } catch (Exception e) {
	                    }
	                    if(amount < 10000){
	                        Toast.makeText(getBaseContext(), "Cash in minimal Rp 10.000", Toast.LENGTH_LONG).show();
	                    } else {
                        IsiSaldoRequest request = new IsiSaldoRequest();
	                	request.setUserName(pref.getUname());
	            		request.setPassword(pref.getPassword());
	            		request.setOs("android");
	            		request.setVersion(versionName);
	            		request.setTerminal(AppUtils.generateTerminal(pref.getUname())); 
	            		request.setAmount(chosenAmount);
                        request.setUrl("https://www.cashin.example/json/reserveCashin.php");
	            		// The task is given this activity as its listener, so its result comes to
	            		// responseReceived or responseError below.
	            		HttpAsyncTask task = new HttpAsyncTask(IsiSaldoActivity.this);
	            		task.execute(request);
	                	// Progress Dialog
	            		loadingdialog = ProgressDialog.show(IsiSaldoActivity.this, "", "Meminta...", true);
	                    }
	    			}
                } else {
                    Toast.makeText(getBaseContext(), "Tidak ada koneksi Internet", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Clears the amount input.
     *
     */
    public void doClear(View view) {
        nominal.setText("");
    }

    @Override
    public void onBackPressed() {
            finish();
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
	
	/**
	 * Passes when the typed field has non-blank text or any radio is checked; the size of the
	 * amount is checked separately in the click.
	 */
	private boolean validate() {
		boolean valid = false;
		if (!nominal.getText().toString().trim().isEmpty()) {
			valid = true;
		}else if (radioGroup.getCheckedRadioButtonId() != -1) {
            valid = true;
        }
		return valid;
	}
	
	@Override
	public void responseReceived(JSONObject response) {
		// dismiss the loading dialog
        loadingdialog.dismiss();
        IsiSaldoRespon respon = new IsiSaldoRespon();
        try {
			// A JSONException during mapping is swallowed, and the method goes on with whatever
			// was mapped.
			respon.mapFields(response);
		} catch (JSONException e) {
		}
        // The duration is read from HttpAsyncTask's static selisihWaktu field, not from this
        // response.
        String log_duration = HttpAsyncTask.selisihWaktu;
		
		// prepare send data for the log
		JSONObject sendData = new JSONObject();
		// The logged data records the operator label, the requested amount and the user's phone
		// number as a JSON string.
		try {
			sendData.put("operator", "Reserve Cashin");
			sendData.put("denomTopUp", chosenAmount);
			sendData.put("noHape", pref.getPhoneNumber());
			System.out.println(sendData.toString());
		} catch (JSONException ex) {
			Logger.getLogger(VoucherGameActivity.class.getName()).log(Level.SEVERE, null, ex);
		}
		String log_data = sendData.toString();
		final String log_class = IsiSaldoActivity.class.getName();
		
		// "00" means success, and only then is history saved, with the code and amount in its
		// text; other codes show the server message and save nothing.
		if(respon.getResponCode().equals("00")){
			String vc="-";
			// vc stays "-" if reading the virtual number throws, and that dash is then logged,
			// shown and copied.
			try {
			    vc = respon.getVirtualNumber();
				System.out.println("Reserve Cashin Kodenya : "+vc);
			}catch (Exception e){

			}
			simpanHistory(respon.getResponCode(), "Kode Reserve Cashin anda "+vc+", dengan nominal Rp "+chosenAmount+",-", pageLabel, log_class, log_duration, log_data);
			final AlertDialog alertDialog = new AlertDialog.Builder(IsiSaldoActivity.this).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage("Kode Bayar anda: "+vc+"\n\nBatasan waktu untuk pembayaran selama 1 jam.\n\n(Kode Bayar sudah ter-Copy secara otomatis)");
			// OK closes both the dialog and the screen.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					alertDialog.dismiss();
					finish();
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
			});

			alertDialog.show();
			// The code is put on the clipboard under the label virtualNumber while the dialog is
			// showing.
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText("virtualNumber", vc);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(getBaseContext(), "Copied into clipboard", Toast.LENGTH_LONG).show();
		} else {
			final AlertDialog alertDialog = new AlertDialog.Builder(IsiSaldoActivity.this).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage(respon.getMsg());
			// Here OK only closes the dialog and leaves the form open for another try.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					alertDialog.dismiss();
				}
			});

			alertDialog.show();
		}
	}
	
	/**
	 * Any request failure ends here: the dialog closes, a toast is shown, and no history is saved.
	 */
	@Override
	public void responseError(int error) {
		// dismiss the loading dialog
        loadingdialog.dismiss();
		Toast.makeText(getBaseContext(), "Koneksi error", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Writes one history row stamped with the current time in the default locale's format. A code
	 * of "00" is stored as Sukses and any other code as Gagal; the helper is built on the
	 * application context.
	 */
	public void simpanHistory(String respCode, String text, String log_label, String log_class, String log_duration, String log_data){
		String currentDateString = java.text.DateFormat.getDateTimeInstance().format(new Date());
        String log_status = respCode.equals("00")?"Sukses":"Gagal";
		DatabaseHelper dbls = new DatabaseHelper(getApplicationContext());
        dbls.addHistory(new History(log_label, currentDateString, log_status, text, log_class, log_duration, log_data));
        dbls.close();
	}
    
}
