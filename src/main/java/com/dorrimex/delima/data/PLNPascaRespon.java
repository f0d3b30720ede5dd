package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PLNPascaRespon extends AbstractResponse {

    private String idpel;
    private String billname;
    private String amount;
    private String feeadm;
    private String total;
    private String conf;
    private String msg;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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
        // getString throws JSONException when rc is absent, so mapping stops before any field is
        // set. The stored code is never null, which keeps the equals call below from failing.
        setResponCode(json.getString("rc"));

        if (getResponCode().equals("00")) {
            // All six reads use getString, so the first missing key throws JSONException. That
            // field and the ones after it stay unset, and msg is never read on this path.
            setIdpel(json.getString("idpel"));
            setBillname(json.getString("billname"));
            setAmount(json.getString("amount"));
            setFeeadm(json.getString("feeadm"));
            setTotal(json.getString("total"));
            setConf(json.getString("conf"));
        } else {
            // Only msg is read here; the bill fields keep whatever they held before, which is null
            // for a fresh object.
            setMsg(json.getString("msg"));
        }
    }
}
