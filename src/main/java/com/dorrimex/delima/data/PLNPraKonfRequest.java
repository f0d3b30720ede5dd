package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PLNPraKonfRequest extends AbstractRequest {

    String sessid;
    String phone;
    String pin;
    String conf;

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Keys match the field names exactly, including sessid rather than sessionid. A null value
        // removes its key under org.json, so unset fields are left out of the output.
        JSONObject obj = new JSONObject();
        obj.put("sessid", getSessid());
        obj.put("phone", getPhone());
        obj.put("pin", getPin());
        obj.put("conf", getConf());

        return obj.toString();
    }
}
