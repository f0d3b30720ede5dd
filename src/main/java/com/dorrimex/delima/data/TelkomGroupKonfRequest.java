package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TelkomGroupKonfRequest extends AbstractRequest {

    String pin;
    String phone;
    String conf;
    String idx;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Values pass through unchanged. A null field drops its key under org.json instead of
        // appearing as null.
        JSONObject obj = new JSONObject();
        obj.put("pin", getPin());
        obj.put("phone", getPhone());
        obj.put("conf", getConf());
        obj.put("idx", getIdx());

        return obj.toString();
    }
}
