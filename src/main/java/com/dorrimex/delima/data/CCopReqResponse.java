/*
 * Parses a reply whose "data" value, when rc is "00", is kept as text.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CCopReqResponse extends AbstractResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        setResponCode(json.getString("rc"));

        if (getResponCode().equals("00")) {
            // json.get accepts any JSON type and toString renders it, so a nested object or array
            // under "data" is stored as its JSON text; a missing key throws.
            setData(json.get("data").toString());
        }
    }
}
