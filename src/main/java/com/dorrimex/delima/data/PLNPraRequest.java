package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PLNPraRequest extends AbstractRequest {

    String phone;
    String sessid;
    String idpel;
    String denom;
    String pin;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getIdpel() {
        return idpel;
    }

    public void setIdpel(String idpel) {
        this.idpel = idpel;
    }

    public String getDenom() {
        return denom;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Values are written exactly as set, with no formatting or check, so denom goes out in
        // whatever string form the caller gave. A null field removes its key under org.json
        // instead of being sent as null.
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("sessid", getSessid());
        obj.put("idpel", getIdpel());
        obj.put("denom", getDenom());
        obj.put("pin", getPin());

        return obj.toString();
    }
}
