package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TelkomGroupRespon extends AbstractResponse {

    private String opr;
    private String notel;
    private String billname;
    private String tagihan;
    private String fee;
    private String total;
    private String conf;
    private String msg;

    public String getOpr() {
        return opr;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }

    public String getNotel() {
        return notel;
    }

    public void setNotel(String notel) {
        this.notel = notel;
    }

    public String getBillname() {
        return billname;
    }

    public void setBillname(String billname) {
        this.billname = billname;
    }

    public String getTagihan() {
        return tagihan;
    }

    public void setTagihan(String tagihan) {
        this.tagihan = tagihan;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        // getString throws JSONException if rc is absent, so nothing else is set and the equals
        // call below never sees null.
        setResponCode(json.getString("rc"));

        if (getResponCode().equals("00")) {
            // Only opr uses optString and becomes an empty string when absent. The getString calls
            // after it throw JSONException on the first missing key, leaving that field and the
            // rest unset, and msg is not read on this path.
            setOpr(json.optString("opr"));
            setNotel(json.getString("notel"));
            setBillname(json.getString("billname"));
            setTagihan(json.getString("tagihan"));
            setFee(json.getString("fee"));
            setTotal(json.getString("total"));
            setConf(json.getString("conf"));
        } else {
            setMsg(json.getString("msg"));
        }
    }
}
