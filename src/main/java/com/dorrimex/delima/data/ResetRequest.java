package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetRequest extends AbstractRequest {

    String action;
    String username;
    String nohp;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNohp() {
        return nohp;
    }

    public void setNohp(String nohp) {
        this.nohp = nohp;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Only these three keys are written, with no phone, pin or session key. A null field
        // removes its key under org.json.
        JSONObject obj = new JSONObject();
        obj.put("action", getAction());
        obj.put("username", getUsername());
        obj.put("nohp", getNohp());

        return obj.toString();
    }
}
