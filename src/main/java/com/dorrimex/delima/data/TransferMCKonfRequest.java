/*
 * Builds the JSON body of a transfer confirmation request from four string fields. toJSONString
 * writes them under the keys phone, conf, pin and sessionid.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMCKonfRequest extends AbstractRequest {

    String phone;
    String conf;
    String pin;
    String sessionid;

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

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    @Override
    public String toJSONString() throws JSONException {
        // org.json drops a key whose value is null, so an unset field is absent from the output
        // rather than sent as null.
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("conf", getConf());
        obj.put("pin", getPin());
        obj.put("sessionid", getSessionid());

        return obj.toString();
    }
}
