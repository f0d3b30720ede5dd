/*
 * Request body for verification, written as a JSON object holding the phone and keysms fields.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationRequest extends AbstractRequest {

    String phone;
    String keysms;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKeysms() {
        return keysms;
    }

    public void setKeysms(String keysms) {
        this.keysms = keysms;
    }

    @Override
    public String toJSONString() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("keysms", getKeysms());

        return obj.toString();
    }

}
