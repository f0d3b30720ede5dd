/*
 * Parses a reply into responCode, keySms and phone; the last two are read only when rc is "00".
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AktivasiResponse extends AbstractResponse {

    private String keySms;
    private String phone;

    public String getKeySms() {
        return keySms;
    }

    public void setKeySms(String keySms) {
        this.keySms = keySms;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        setResponCode(json.getString("rc"));

        // getString throws JSONException if "keysms" or "phone" is missing on this path, with
        // responCode already set; for any other rc both fields stay null.
        if (getResponCode().equals("00")) {
            setKeySms(json.getString("keysms"));
            setPhone(json.getString("phone"));
        }
    }
}
