/*
 * Collects eight strings (phone, pin, os, version, userName, password, keysms, terminal) and
 * serializes them into a flat JSON object. It does not decide which of them a given call needs;
 * fields left unset are simply absent from the output.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends AbstractRequest {

    String phone;
    String pin;
    String os;
    String version;
    String userName;
    String password;
    /**
     * keysms uses the same key name that AktivasiResponse and LoginResponse read from replies;
     * this class only carries whatever value the caller sets.
     */
    String keysms;
    String terminal;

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

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKeysms() {
        return keysms;
    }

    public void setKeysms(String keysms) {
        this.keysms = keysms;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    @Override
    public String toJSONString() throws JSONException {
        // put drops null values, so e.g. a request with only phone and pin set serializes to just
        // those two keys; userName is written under "username".
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("pin", getPin());
        obj.put("os", getOs());
        obj.put("version", getVersion());
        obj.put("username", getUserName());
        obj.put("password", getPassword());
        obj.put("keysms", getKeysms());
        obj.put("terminal", getTerminal());

        return obj.toString();
    }
}
