package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferBankKonfRespon extends AbstractResponse {

    private String amount;
    private String feeAmount;
    private String norek;
    private String msg;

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

    public String getNorek() {
        return norek;
    }

    public void setNorek(String norek) {
        this.norek = norek;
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

        if (getResponCode().equals("00")) {
            setAmount(json.getString("amount"));
            // Only feeamount uses optString, so it becomes an empty string when absent. The reply
            // keys no_rek and feeamount fill the fields norek and feeAmount.
            setFeeAmount(json.optString("feeamount"));
            // If no_rek is missing, JSONException is thrown after amount and feeAmount are already
            // set; msg is not read on this path.
            setNorek(json.getString("no_rek"));
        } else {
            setMsg(json.getString("msg"));
        }
    }
}
