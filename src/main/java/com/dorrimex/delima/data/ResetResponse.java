/*
 * Reads a reset reply from JSON; rc and msg are both required whatever the code, so a reply
 * lacking either makes mapFields throw JSONException.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetResponse extends AbstractResponse {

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
        setMsg(json.getString("msg"));
    }
}
