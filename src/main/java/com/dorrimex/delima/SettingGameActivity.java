/*
 * Shows and edits a stored fee for each game-voucher operator and denomination pair. The operator
 * spinner is filled from the GameOperatorFC properties. Picking an operator swaps in a matching
 * denomination list and preselects the denomination named in the intent's formData JSON. Picking a
 * denomination loads its fee through DatabaseHelper, first deriving and saving a default when the
 * stored fee reads "0". The button writes the edited text back and shows a dialog with the result.
 * Both the denomination listener and the button read the selected item of both spinners, so each
 * spinner needs an adapter and a selection first.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.FeeSetting;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SettingGameActivity extends Activity{
	Spinner listOperator;
	Spinner listDenom;
	EditText txtSetFee;
	Button updateFee;
	/**
	 * Holds the FeeSetting last loaded for the selected operator and denomination; the
	 * denomination listener replaces it on every selection.
	 */
	FeeSetting fee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		setContentView(R.layout.setting_fee);

		listOperator = (Spinner) findViewById(R.id.listOperatorSet);
		listDenom = (Spinner) findViewById(R.id.listDenomSet);
		txtSetFee = (EditText) findViewById(R.id.txtSetFee);
		updateFee = (Button) findViewById(R.id.btnSetFee);

		// If building the operator list fails, only a log entry is written and the operator
		// spinner stays without an adapter, so neither listener below ever fires.
		try {
			PropertiesAdapter adapter = new PropertiesAdapter(this,
					android.R.layout.simple_spinner_dropdown_item,
					PropertyUtils.generateProperties(getResources(), PropertyType.GameOperatorFC));
			listOperator.setAdapter(adapter);
		} catch (Exception e) {
			Logger.getLogger(TopUpPulsaActivity.class.getName()).log(Level.SEVERE, null, e);
		}

		listOperator.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
				// Positions above 6 leave type null, and null is then handed to
				// generateProperties.
				PropertyType type = null;
				// Positions follow the order of the GameOperatorFC entries, as in VoucherGameActivity.
				switch (position){
					case 0:
						type = PropertyType.DenomGameGarena;
						break;
					case 1:
						type = PropertyType.DenomGameGemscool;
						break;
					case 2:
						type = PropertyType.DenomGameLyto;
						break;
					case 3:
						type = PropertyType.DenomGameMogplay;
						break;
					case 4:
						type = PropertyType.DenomGameMol;
						break;
					case 5:
						type = PropertyType.DenomGameMegaxus;
						break;
					case 6:
						type = PropertyType.DenomGameSteam;
						break;
				}

				try {
					// A fresh adapter is built on every operator change, so the denomination list
					// always belongs to the operator just picked.
					PropertiesAdapter adapter = new PropertiesAdapter(SettingGameActivity.this,
							android.R.layout.simple_spinner_dropdown_item,
							PropertyUtils.generateProperties(getResources(), type));
					System.out.println("ADAPTER DENOMNYA ADALAH : "+adapter);
					listDenom.setAdapter(adapter);


					// The formData extra is parsed again on each operator change. A missing
					// "denomTopUp" key makes getString throw, which the catch below swallows after
					// the new denomination adapter is already in place.
					String dataNew = getIntent().getStringExtra("formData");
					JSONObject jsonObj = new JSONObject(dataNew);
					String denom = jsonObj.getString("denomTopUp");
					if (denom != null) {

						// Scans the items in order and selects the first whose value equals the
						// requested denomination exactly. With no match, the spinner keeps its
						// default selection.
						for (int i = 0; i < adapter.getCount(); i++) {
							if (adapter.getItem(i).getValue().equals(denom)) {
								listDenom.setSelection(i);
								break;
							}
						}
					}
				}catch (Exception e){
					System.out.print("Tidak mendapatkan jenis operator");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		listDenom.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				DatabaseHelper dbHelper = new DatabaseHelper(SettingGameActivity.this);
				// The fee row is looked up by the operator key and the denomination key together.
				fee = dbHelper.getSettingFee(((Property) listOperator.getSelectedItem()).getKey(), ((Property) listDenom.getSelectedItem()).getKey());
				// A stored fee of "0" counts as not set. The default is shown and also saved, so
				// later selections read it from the database. For example, a value "A/2500" splits
				// into ["A","2500"], and "2500" is both displayed and stored.
				if(fee.getValues().equals("0")) {
					// Default fee is the part after "/" in the denom value
					String denom = ((Property) listDenom.getSelectedItem()).getValue();
					String[] arrayValue = denom.split("/");
					txtSetFee.setText(arrayValue[1].trim());
					dbHelper.updateSettingFee(arrayValue[1].trim(), ((Property) listOperator.getSelectedItem()).getKey(), ((Property) listDenom.getSelectedItem()).getKey());
				}else{
					txtSetFee.setText(fee.getValues());
				}
				// The helper is closed only after both the read and the possible write, since the
				// write reuses it.
				dbHelper.close();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
					 {
				throw new UnsupportedOperationException("Not supported yet.");
			}
		});

		updateFee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DatabaseHelper dbHelper = new DatabaseHelper(SettingGameActivity.this);
				// The text is stored as typed. update is the count returned by updateSettingFee.
				int update = dbHelper.updateSettingFee(txtSetFee.getText().toString(), ((Property) listOperator.getSelectedItem()).getKey(), ((Property) listDenom.getSelectedItem()).getKey());
				dbHelper.close();

				// A positive count gives the success dialog; zero or less gives the failure
				// dialog. Both dialogs only dismiss themselves, and the screen stays open.
				if(update > 0){
					final AlertDialog alertDialog = new AlertDialog.Builder(SettingGameActivity.this).create();
					alertDialog.setTitle("INFO");
					alertDialog.setMessage("Update Fee Berhasil");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});

					alertDialog.show();
				}else{
					final AlertDialog alertDialog = new AlertDialog.Builder(SettingGameActivity.this).create();
					alertDialog.setTitle("INFO");
					alertDialog.setMessage("Update Fee GAGAL !!!!");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});

					alertDialog.show();
				}
			}
		});
	}
}
