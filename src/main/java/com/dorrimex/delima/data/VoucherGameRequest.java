/*
 * Holds the six string fields of a game voucher request and writes them as one JSON object. The
 * object also carries the ref value read through the inherited getRef.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherGameRequest extends AbstractRequest {
    
    String phone;    
    String notel;
    String sessid;
    String pin;
    String opr;
    String denom;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotel() {
        return notel;
    }

    public void setNotel(String notel) {
        this.notel = notel;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getOpr() {
        return opr;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }

    public String getDenom() {
        return denom;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    @Override
    public String toJSONString() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("sessid", getSessid());  
        obj.put("pin", getPin());
        obj.put("opr", getOpr());
        obj.put("denom", getDenom());
        obj.put("notel", getNotel());
        obj.put("ref", getRef());
        
        return obj.toString();
    }
}
