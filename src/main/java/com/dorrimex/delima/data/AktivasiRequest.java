/*
 * Carries username, passSementara, passBaru, pinSementara and pinBaru, and serializes them into
 * one flat JSON object whose keys are the lowercased field names; url and getRef from the base
 * class are not part of that JSON.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AktivasiRequest extends AbstractRequest {

    /**
     * Fields are package-private, so code in this package can assign them directly without the
     * setters; toJSONString still reads them through the getters.
     */
    String username;
    String passSementara;
    String passBaru;
    String pinSementara;
    String pinBaru;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassSementara() {
        return passSementara;
    }

    public void setPassSementara(String passSementara) {
        this.passSementara = passSementara;
    }

    public String getPassBaru() {
        return passBaru;
    }

    public void setPassBaru(String passBaru) {
        this.passBaru = passBaru;
    }

    public String getPinSementara() {
        return pinSementara;
    }

    public void setPinSementara(String pinSementara) {
        this.pinSementara = pinSementara;
    }

    public String getPinBaru() {
        return pinBaru;
    }

    public void setPinBaru(String pinBaru) {
        this.pinBaru = pinBaru;
    }

    @Override
    public String toJSONString() throws JSONException {
        // A field still null here is left out of the output, because JSONObject.put with a null
        // value removes the key instead of writing null; e.g. with only username set the result is
        // {"username":"..."}.
        JSONObject obj = new JSONObject();
        obj.put("username", getUsername());
        obj.put("passsementara", getPassSementara());
        obj.put("passbaru", getPassBaru());
        obj.put("pinsementara", getPinSementara());
        obj.put("pinbaru", getPinBaru());

        return obj.toString();
    }
}
