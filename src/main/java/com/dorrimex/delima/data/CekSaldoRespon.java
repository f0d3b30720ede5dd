/*
 * Reads responCode and, only when it is "00", the "amt" value, which is then required: a "00"
 * reply without it throws JSONException, and for other codes amt stays null.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CekSaldoRespon extends AbstractResponse {

    private String amt;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        setResponCode(json.getString("rc"));

        if (getResponCode().equals("00")) {
            setAmt(json.getString("amt"));
        }
    }
}
