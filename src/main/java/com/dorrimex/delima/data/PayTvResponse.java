package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTvResponse extends AbstractResponse {

    private String konfirm;
    private String idpel;
    private String billname;
    private String tagihan;
    private String feeadm;
    private String total;
    private String conf;
    private String msg;

    public String getKonfirm() {
        return konfirm;
    }

    public void setKonfirm(String konfirm) {
        this.konfirm = konfirm;
    }

    public String getIdpel() {
        return idpel;
    }

    public void setIdpel(String idpel) {
        this.idpel = idpel;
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

    public String getFeeadm() {
        return feeadm;
    }

    public void setFeeadm(String feeadm) {
        this.feeadm = feeadm;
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
        // getString throws JSONException when rc is absent, which ends mapping before any other
        // field is set and keeps the equals call below from seeing null.
        setResponCode(json.getString("rc"));

        if (getResponCode().equals("00")) {
            // Every read here uses optString, so a "00" reply carrying only rc still maps without
            // error and leaves all eight fields as empty strings.
            setKonfirm(json.optString("konfirm"));
            setIdpel(json.optString("idpel"));
            setBillname(json.optString("billname"));
            setTagihan(json.optString("tagihan"));
            setFeeadm(json.optString("feeadm"));
            setTotal(json.optString("total"));
            setConf(json.optString("conf"));
            setMsg(json.optString("msg"));
        } else {
            // With a non-"00" rc, a missing msg throws JSONException, and konfirm, idpel and the
            // amount fields are not touched.
            setMsg(json.getString("msg"));
        }
    }
}
