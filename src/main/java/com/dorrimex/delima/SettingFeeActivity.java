/*
 * Lets the user set a fee per cellular operator and denomination, stored through DatabaseHelper.
 * The operator spinner lists CellularOperatorFC properties. Picking an operator loads that
 * operator's denominations and preselects the one matching "denomTopUp" in the "formData" intent
 * JSON. Picking a denomination reads the stored fee; a stored "0" is replaced by the text after
 * "/" in the denomination's value and written back. The button writes the field's text for the
 * selected operator and denomination keys, and reports success when the update count is above
 * zero.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.FeeSetting;
import com.dorrimex.delima.menu.PropertiesAdapter;
import com.dorrimex.delima.menu.PropertiesAdapterSortName;
import com.dorrimex.delima.properties.Property;
import com.dorrimex.delima.properties.PropertyType;
import com.dorrimex.delima.properties.PropertyUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SettingFeeActivity extends Activity {

    Spinner listOperator;
    Spinner listDenom;
    EditText txtSetFee;
    Button updateFee;

    /**
     * Holds the FeeSetting last read for the selected operator and denomination keys.
     */
    FeeSetting fee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The keyboard stays closed until the fee field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.setting_fee);

        listOperator = (Spinner)findViewById(R.id.listOperatorSet);
        listDenom = (Spinner)findViewById(R.id.listDenomSet);
        txtSetFee = (EditText)findViewById(R.id.txtSetFee);
        updateFee = (Button)findViewById(R.id.btnSetFee);

        //Setting List Operator Spinner
        try {
            // Operators are sorted by name here; the denomination lists below use the plain
            // PropertiesAdapter.
            PropertiesAdapterSortName adapter = new PropertiesAdapterSortName(this, android.R.layout.simple_spinner_dropdown_item, PropertyUtils.generateProperties(getResources(),  PropertyType.CellularOperatorFC));
            listOperator.setAdapter(adapter);
        } catch (Exception e) {
            // On failure the operator spinner gets no adapter, and nothing further loads.
            Logger.getLogger(TopUpPulsaActivity.class.getName()).log(Level.SEVERE, null, e);
        }

        //List Operator Spinner didetect
        listOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PropertyType type = null;
                // Positions follow the order of the CellularOperatorFC entries, as in
                // TopUpPulsaActivity. A position past 9 leaves type null and passes it to
                // generateProperties.
                switch (position) {

                    case 0: type = PropertyType.denomCellTsel;
                        break;
                    case 1: type = PropertyType.DenomCellAxis;
                        break;
                    case 2: type = PropertyType.DenomCellEsia;
                        break;
                    case 3: type = PropertyType.DenomCellHepi;
                        break;
                    case 4: type = PropertyType.DenomCellIm3;
                        break;
                    case 5: type = PropertyType.DenomCellMentari;
                        break;
                    case 6: type = PropertyType.DenomCellSmart;
                        break;
                    case 7: type = PropertyType.DenomCellStarone;
                        break;
                    case 8: type = PropertyType.DenomCellThree;
                        break;
                    case 9: type = PropertyType.DenomCellXl;
                        break;
                }
                try  {
                    // The denomination adapter is rebuilt on each operator pick, which fires the
                    // denomination listener for the new list.
                    PropertiesAdapter adapter = new PropertiesAdapter(SettingFeeActivity.this, android.R.layout.simple_spinner_dropdown_item, PropertyUtils.generateProperties(getResources(), type));
                    System.out.println("ADAPTER DENOMNYA ADALAH : "+adapter);
                    listDenom.setAdapter(adapter);
                    Intent myIntent = getIntent();
                    // If formData is missing, is not JSON or lacks denomTopUp, an exception
                    // reaches the catch below. The new list is already set, so only the
                    // preselection is skipped.
                    String strformData = myIntent.getStringExtra("formData");
                    JSONObject formData = new JSONObject(strformData);
                    String denom = formData.getString("denomTopUp");
                    if(denom != null) {
                        for(int i=0;i<adapter.getCount();i++) {
                            // Matching is on the property value, not the key, and the loop stops
                            // at the first match.
                            if(adapter.getItem(i).getValue().equals(denom)) {
                                listDenom.setSelection(i); break;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.print("Tidak mendapatkan jenis operator");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        listDenom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position,long id) {
                DatabaseHelper helper=new DatabaseHelper(SettingFeeActivity.this);
                // The fee is looked up by the keys of both selected properties.
                fee=helper.getSettingFee(((Property)listOperator.getSelectedItem()).getKey(),((Property)listDenom.getSelectedItem()).getKey());
                // "0" counts as no fee set. For a value such as "10000 / 500", the split gives
                // "10000 " and " 500", so "500" is shown and stored.
                if(fee.getValues().equals("0")){
                    String[] text = ((Property) listDenom.getSelectedItem()).getValue().split("/");
                    txtSetFee.setText(text[1].trim());
                    helper.updateSettingFee(text[1].trim(), ((Property)listOperator.getSelectedItem()).getKey(),((Property)listDenom.getSelectedItem()).getKey());
                }
                else{
                    txtSetFee.setText(fee.getValues());
                }

                // Each selection opens and closes its own helper.
                helper.close();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        });

        updateFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelper helper=new DatabaseHelper(SettingFeeActivity.this);
                // The field text is stored as typed, and the returned count decides which dialog
                // appears.
                int update=helper.updateSettingFee(txtSetFee.getText().toString(),((Property)listOperator.getSelectedItem()).getKey(),((Property)listDenom.getSelectedItem()).getKey());
                helper.close();
                // A count of zero or less means no row matched the operator and denomination keys.
                if (update >0 ){
                    AlertDialog alertDialog = new AlertDialog.Builder(SettingFeeActivity.this).create();
                    alertDialog.setTitle("INFO");
                    alertDialog.setMessage("Update Fee Berhasil");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }else{

                    AlertDialog alertDialog = new AlertDialog.Builder(SettingFeeActivity.this).create();
                    alertDialog.setTitle("INFO");
                    alertDialog.setMessage("Update Fee GAGAL !!!!");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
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
