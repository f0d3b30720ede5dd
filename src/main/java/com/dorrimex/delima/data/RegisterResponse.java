/*
 * Reads a register reply from JSON: the rc code, then oldpin on success or msg otherwise.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResponse extends AbstractResponse {

    private String oldpin;
    private String msg;

    public String getOldpin() {
        return oldpin;
    }

    public void setOldpin(String oldpin) {
        this.oldpin = oldpin;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        setResponCode(json.getString("rc"));

        // Only one of oldpin and msg is set per reply, and the other stays as it was; a missing
        // field throws JSONException.
        if (getResponCode().equals("00")) {
            setOldpin(json.getString("oldpin"));
        } else {
            setMsg(json.getString("msg"));
        }
    }
}
