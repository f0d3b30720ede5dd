package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpPulsaRequest extends AbstractRequest {

    String phone;
    /**
     * Serialized under the key sessionid, as in PLNPascaRequest, while several other requests in
     * this package send sessid.
     */
    String sessionid;
    String opr;
    String denom;
    String notel;
    String pin;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getOpr() {
        return opr;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }

    public String getDenom() {
        return denom;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    public String getNotel() {
        return notel;
    }

    public void setNotel(String notel) {
        this.notel = notel;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Values go out exactly as set, so denom and notel keep whatever string form the caller
        // used. A null field removes its key under org.json.
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("sessionid", getSessionid());
        obj.put("opr", getOpr());
        obj.put("denom", getDenom());
        obj.put("notel", getNotel());
        obj.put("pin", getPin());

        return obj.toString();
    }
}
