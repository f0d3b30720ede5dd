package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpPulsaResponse extends AbstractResponse {

    private String terminal;
    private String amount;
    private String feeAmount;
    private String bit39;
    private String msg;

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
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

    public String getBit39() {
        return bit39;
    }

    public void setBit39(String bit39) {
        this.bit39 = bit39;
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
        // These three reads sit before the branch and use optString, so they are filled for any rc
        // and become empty strings when absent. The reply key for feeAmount is the lowercase
        // feeamount.
        setTerminal(json.optString("terminal"));
        setAmount(json.optString("amount"));
        setFeeAmount(json.optString("feeamount"));

        if (getResponCode().equals("00")) {
            setBit39(json.optString("bit39"));
            setMsg(json.optString("msg"));
        } else {
            // A non-"00" rc requires msg, so a missing key throws JSONException after the three
            // fields above are already set; bit39 stays null on this path.
            setMsg(json.getString("msg"));
        }
    }
}
