package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends AbstractRequest {

    /**
     * Package-private fields can be set directly by other classes in this package, bypassing the
     * setters.
     */
    String phone;
    String name;
    String city;
    String ktp;
    String reference;
    String idx;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getKtp() {
        return ktp;
    }

    public void setKtp(String ktp) {
        this.ktp = ktp;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Values are sent unchanged and unchecked. With org.json a null value removes the key, so
        // an unset field such as reference is omitted from the string rather than sent as null.
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("name", getName());
        obj.put("city", getCity());
        obj.put("ktp", getKtp());
        obj.put("reference", getReference());
        obj.put("idx", getIdx());

        return obj.toString();
    }
}
