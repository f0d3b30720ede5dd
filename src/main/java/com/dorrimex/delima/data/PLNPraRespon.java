package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PLNPraRespon extends AbstractResponse {

    private String conf;
    private String msg;

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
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

        if (getResponCode().equals("00")) {
            setConf(json.getString("conf"));
            // optString yields an empty string when msg is absent, so on this path getMsg never
            // returns null.
            setMsg(json.optString("msg"));
        } else {
            setMsg(json.getString("msg"));
        }
    }
}
