/*
 * Reads the reply to a transfer confirmation. rc is required, and msg is optional on "00", where
 * it becomes an empty string when absent. On any other code msg is required, and a missing msg
 * throws JSONException.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMCKonfResponse extends AbstractResponse {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        setResponCode(json.getString("rc"));

        if (getResponCode().equals("00")) {
            setMsg(json.optString("msg"));
        } else {
            setMsg(json.getString("msg"));
        }
    }
}
