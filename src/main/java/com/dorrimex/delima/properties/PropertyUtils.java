/*
 * Loads key/value pairs from a properties file bundled under the app's assets and returns them
 * sorted for display. generateProperties maps the PropertyType to a file name and a sort mode. It
 * then opens properties/<name>, loads it into java.util.Properties and copies the entries into a
 * list. That list is sorted by a comparator that orders numerically when both sides parse as int.
 * The raw Map.Entry list it returns matches the constructor parameter of PropertiesAdapter and
 * PropertiesAdapterSortName.
 */
package com.dorrimex.delima.properties;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertyUtils {
	@SuppressWarnings("rawtypes")
	public static List<Map.Entry> generateProperties( Resources res, PropertyType propType ) throws Exception{
		String src = null;
		// Operator and bank lists are sorted by value, everything else by key
		boolean sortValue = false;
		switch (propType) {
		case CellularOperator:
			src = "operator-cellular.properties";
			sortValue = true;
			break;
		case CellularOperatorFC:
			src = "operator-cellular-fc.properties";
			sortValue = true;
			break;
		case GameOperator:
			src = "operator-game.properties";
			sortValue = true;
			break;
		case GameOperatorFC:
			src = "operator-game-fc2.properties";
			sortValue = true;
			break;
		case PayTvOperator:
			src = "operator-paytv.properties";
			sortValue = true;
			break;
		case PayTvOperatorFC:
			src = "operator-paytv-fc.properties";
			sortValue = true;
			break;
		case BankCode:
			src = "bank-code.properties";
			sortValue = true;
			break;
		case BankCodeFC:
			src = "bank-code-fc.properties";
			sortValue = true;
			break;
		case DenomCellAs:
			src = "denom/denom-cell-as.properties";
			break;
		case DenomCellAxis:
			src = "denom/denom-cell-axis.properties";
			break;
		case DenomCellEsia:
			src = "denom/denom-cell-esia.properties";
			break;
		case DenomCellFlexi:
			src = "denom/denom-cell-flexi.properties";
			break;
		case DenomCellFren:
			src = "denom/denom-cell-fren.properties";
			break;
		case DenomCellHepi:
			src = "denom/denom-cell-hepi.properties";
			break;
		case DenomCellIm3:
			src = "denom/denom-cell-im3.properties";
			break;
		case DenomCellMentari:
			src = "denom/denom-cell-mentari.properties";
			break;
		case DenomCellSimpati:
			src = "denom/denom-cell-simpati.properties";
			break;
		case DenomCellSmart:
			src = "denom/denom-cell-smart.properties";
			break;
		case DenomCellStarone:
			src = "denom/denom-cell-starone.properties";
			break;
		case DenomCellThree:
			src = "denom/denom-cell-three.properties";
			break;
		case DenomCellXl:
			src = "denom/denom-cell-xl.properties";
			break;
		case DenomGameAngellove:
			src = "denom/denom-game-angellove.properties";
			break;
		case DenomGameKreon:
			src = "denom/denom-game-kreon.properties";
			break;
		case DenomGameNusol:
			src = "denom/denom-game-nusol.properties";
			break;
		case DenomGameZynga:
			src = "denom/denom-game-zynga.properties";
			break;
		case DenomGameGarena:
			src = "denom/denom-game-garena.properties";
			break;
		case DenomGameGemscool:
			src = "denom/denom-game-gemscool.properties";
			break;
		case DenomGameLyto:
			src = "denom/denom-game-lyto.properties";
			break;
		case DenomGameMogplay:
			src = "denom/denom-game-mogplay.properties";
			break;
		case DenomGameMol:
			src = "denom/denom-game-mol.properties";
			break;
		case DenomGameMegaxus:
			src = "denom/denom-game-megaxus.properties";
			break;
		case DenomGameSteam:
			src = "denom/denom-game-steam.properties";
			break;
		case DenomPlnPra:
			src = "denom/denom-pln.properties";
			break;
		// DenomPlnPra and PLNDenom read the same file, so they yield identical lists.
		case PLNDenom:
			src = "denom/denom-pln.properties";
			break;
		case TelkomGroup:
			src = "telkom-group.properties";
			break;
		case TelkomGroupFC:
			src = "telkom-group-fc.properties";
			break;
		case RegistrasiJenisId:
			src = "jenisid-register.properties";
			break;
		case SelularPascabayarOpr:
			src = "selularpascabayar-opr.properties";
			break;
		case PLNOpr:
			src = "pln.properties";
			break;
		case CicilanOpr:
			src = "cicilan.properties";
			break;
		case yptTelkom:
			src = "yptTelkom.properties";
			break;
		case denomCellTsel:
			src = "denom/denom-cell-tsel.properties";
			break;
		case PdamOpr:
			src = "pdam.properties";
			break;
		case Bpjs:
			src = "bpjs.properties";
			break;
		case Bulan:
			src = "bulan.properties";
			break;	
		default:
			break;
		}
		
		List<Map.Entry> entryList = null;
		// Get AssetManager from res
		AssetManager am = res.getAssets(); 
		// src is relative to the properties folder of the assets, so DenomCellXl opens
		// properties/denom/denom-cell-xl.properties.
		InputStream input = am.open("properties/" + src);       
		// Create a new Properties object 
		Properties properties = new Properties(); 
		// load prop from input 
		try {
			properties.load(input);     
		} finally {
			// Runs in finally so the stream is closed even when load throws; that exception still
			// reaches the caller.
			input.close();
		}
		// Create a list from Properties
		ArrayList<Map.Entry> list  = new ArrayList<Map.Entry>(properties.entrySet());
		entryList = list;

		
		// sortValue is assigned inside the switch, so it is not final and cannot be captured by
		// the anonymous comparator directly.
		final boolean sortValueResult = sortValue;
		// Compare numerically when possible, otherwise by natural ordering
		Collections.sort(entryList, new Comparator() {
			@SuppressWarnings("unchecked")
			public int compare(Object o1, Object o2) {    
				Map.Entry entry1 = (Map.Entry) o1; 
				Map.Entry entry2 = (Map.Entry) o2;

				Object v1 = sortValueResult ? entry1.getValue() : entry1.getKey();
				Object v2 = sortValueResult ? entry2.getValue() : entry2.getKey();
				// Each pair is decided on its own: "9" and "10" compare numerically as 9 < 10, but
				// if either side is not an int the pair falls back to string order, where "10"
				// comes before "abc".
				try {
					Integer i1 = Integer.parseInt(v1.toString());
					Integer i2 = Integer.parseInt(v2.toString()); 
					return (i1.compareTo(i2));
				} catch (Exception e) {
					// The fallback casts to Comparable; entries loaded by Properties hold Strings,
					// so this is case-sensitive String.compareTo.
					return (( Comparable  ) ( v1 ) ).compareTo(( Comparable ) ( v2 ));
				}
			};
		});
		return entryList;
	}

}
