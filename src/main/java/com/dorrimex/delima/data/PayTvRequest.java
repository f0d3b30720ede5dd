package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTvRequest extends AbstractRequest {

    /**
     * Fields are package-private, so other classes in this package can read or change them
     * directly without the setters.
     */
    String opr;
    String idpel;
    String pin;
    String phone;
    String sessid;
    String idx;

    public String getOpr() {
        return opr;
    }

    public void setOpr(String opr) {
        this.opr = opr;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Each put copies the current getter value. Any field still null drops its key under
        // org.json rather than appearing as a JSON null.
        JSONObject obj = new JSONObject();
        obj.put("opr", getOpr());
        obj.put("idpel", getIdpel());
        obj.put("pin", getPin());
        obj.put("phone", getPhone());
        obj.put("sessid", getSessid());
        obj.put("idx", getIdx());

        return obj.toString();
    }
}
