/*
 * Serializes pinbaru, pinbaru2, pinlama, phone and idx into one flat JSON object, the same keys as
 * GantiPinRequest plus "idx".
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class GantiPinRegisterRequest extends AbstractRequest {

    String pinbaru;
    String pinbaru2;
    String pinlama;
    String phone;
    /**
     * idx is sent as given under "idx"; nothing here builds or checks its value.
     */
    String idx;

    public String getPinbaru() {
        return pinbaru;
    }

    public void setPinbaru(String pinbaru) {
        this.pinbaru = pinbaru;
    }

    public String getPinbaru2() {
        return pinbaru2;
    }

    public void setPinbaru2(String pinbaru2) {
        this.pinbaru2 = pinbaru2;
    }

    public String getPinlama() {
        return pinlama;
    }

    public void setPinlama(String pinlama) {
        this.pinlama = pinlama;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    @Override
    public String toJSONString() throws JSONException {
        // put drops null values, so leaving idx unset produces exactly the JSON a GantiPinRequest
        // with the same four values would produce.
        JSONObject obj = new JSONObject();
        obj.put("pinbaru", getPinbaru());
        obj.put("pinbaru2", getPinbaru2());
        obj.put("pinlama", getPinlama());
        obj.put("phone", getPhone());
        obj.put("idx", getIdx());

        return obj.toString();
    }
}
