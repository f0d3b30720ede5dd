/*
 * Holds userName, password, os, version, terminal and amount, and writes them into a flat JSON
 * object; amount travels as a string exactly as set.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class IsiSaldoRequest extends AbstractRequest {

    /**
     * Fields are package-private, so same-package code can assign them without the setters; either
     * way toJSONString reads them through the getters.
     */
    String userName;
    String password;
    String os;
    String version;
    String terminal;
    String amount;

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

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String toJSONString() throws JSONException {
        JSONObject obj = new JSONObject();
        // userName maps to the all-lowercase key "username", and nulls are dropped by put, so e.g.
        // an unset version yields JSON with five keys.
        obj.put("username", getUserName());
        obj.put("password", getPassword());
        obj.put("os", getOs());
        obj.put("version", getVersion());
        obj.put("terminal", getTerminal());
        obj.put("amount", getAmount());

        return obj.toString();
    }
}
