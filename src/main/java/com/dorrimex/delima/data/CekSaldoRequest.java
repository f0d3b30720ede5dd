/*
 * Holds eight strings (uname, password, merCode, merNumber, terminal, phone, sessionid, pin) and
 * serializes each under a lowercase key into one flat JSON object, doing no checks of its own.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CekSaldoRequest extends AbstractRequest {

    String uname;
    String password;
    /**
     * merCode and merNumber go out as "mercode" and "mernumber"; the keys differ from the Java
     * names only in case, and a rename must keep the lowercase keys.
     */
    String merCode;
    String merNumber;
    String terminal;
    String phone;
    String sessionid;
    String pin;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMerCode() {
        return merCode;
    }

    public void setMerCode(String merCode) {
        this.merCode = merCode;
    }

    public String getMerNumber() {
        return merNumber;
    }

    public void setMerNumber(String merNumber) {
        this.merNumber = merNumber;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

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

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Unset fields are omitted rather than sent as null, because JSONObject.put removes a key
        // when given null; e.g. with only phone and pin set, the string has just those two keys.
        JSONObject obj = new JSONObject();
        obj.put("uname", getUname());
        obj.put("password", getPassword());
        obj.put("mercode", getMerCode());
        obj.put("mernumber", getMerNumber());
        obj.put("terminal", getTerminal());
        obj.put("phone", getPhone());
        obj.put("sessionid", getSessionid());
        obj.put("pin", getPin());

        return obj.toString();
    }
}
