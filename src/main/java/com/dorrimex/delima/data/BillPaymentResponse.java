/*
 * Parses a payment reply: responCode from "rc", then, when rc is "00", bit39 strictly and nine
 * other fields leniently; for any other code only msg is read, and there it is required.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentResponse extends AbstractResponse {

    private String bit39;
    private String bit61;
    private String terminal;
    private String traxId;
    private String amount;
    private String feeAmount;
    private String feeAgent;
    private String prodcode;
    private String billnumber;
    private String msg;

    public String getBit39() {
        return bit39;
    }

    public void setBit39(String bit39) {
        this.bit39 = bit39;
    }

    public String getBit61() {
        return bit61;
    }

    public void setBit61(String bit61) {
        this.bit61 = bit61;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTraxId() {
        return traxId;
    }

    public void setTraxId(String traxId) {
        this.traxId = traxId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getFeeAgent() {
        return feeAgent;
    }

    public void setFeeAgent(String feeAgent) {
        this.feeAgent = feeAgent;
    }

    public String getProdcode() {
        return prodcode;
    }

    public void setProdcode(String prodcode) {
        this.prodcode = prodcode;
    }

    public String getBillnumber() {
        return billnumber;
    }

    public void setBillnumber(String billnumber) {
        this.billnumber = billnumber;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        setResponCode(json.getString("rc"));

        // In this branch bit39 uses getString, so a missing key throws JSONException, while the
        // other nine use optString and become "" when absent; e.g. a reply holding only rc "00"
        // and bit39 leaves msg, amount and the rest as empty strings rather than null.
        if (getResponCode().equals("00")) {
            setBit39(json.getString("bit39"));
            setBit61(json.optString("bit61"));
            setTerminal(json.optString("terminal"));
            setTraxId(json.optString("traxid"));
            setAmount(json.optString("amount"));
            setFeeAmount(json.optString("feeamount"));
            setFeeAgent(json.optString("feeagent"));
            setProdcode(json.optString("prodcode"));
            setBillnumber(json.optString("billnumber"));
            setMsg(json.optString("msg"));
        } else {
            // msg must be present on this path or the parse throws; every field other than
            // responCode and msg stays null, so reading amount or traxId after a non-"00" reply
            // gives null, not "".
            setMsg(json.getString("msg"));
        }
    }
}
