/*
 * Collects phone, sessionid, idpel and pin for one request and turns them into a flat JSON string
 * in toJSONString, which overrides the AbstractRequest hook.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PLNPascaRequest extends AbstractRequest {

    String phone;
    String sessionid;
    String idpel;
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

    public String getIdpel() {
        return idpel;
    }

    public void setIdpel(String idpel) {
        this.idpel = idpel;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Each put stores the getter's current value under a fixed key. With org.json, a null
        // value removes the key, so a field left unset is missing from the string rather than sent
        // as null.
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("sessionid", getSessionid());
        obj.put("idpel", getIdpel());
        obj.put("pin", getPin());

        return obj.toString();
    }
}
