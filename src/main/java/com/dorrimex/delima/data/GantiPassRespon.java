/*
 * Keeps only responCode from "rc"; a reply without "rc" makes mapFields throw JSONException.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class GantiPassRespon extends AbstractResponse {

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        setResponCode(json.getString("rc"));
    }
}
