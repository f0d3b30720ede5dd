/*
 * Collects fifteen string fields (sessionid, uname, terminal, password, mercode, mernumber, idx,
 * prodcode, amount, feeAmount, billnumber, bit61, recnumber, traxId, recipientName) and writes
 * each under its own lowercase key into one flat JSON object. Nothing here checks, combines or
 * derives values; callers fill the fields through the setters, or directly since they are
 * package-private, and then call toJSONString.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentRequest extends AbstractRequest {

    String sessionid;
    String uname;
    String terminal;
    String password;
    String mercode;
    String mernumber;
    String idx;
    String prodcode;
    /**
     * amount and feeAmount are Strings, so they go out as JSON strings rather than numbers, and
     * any digits, separators or decimals pass through exactly as set.
     */
    String amount;
    String feeAmount;
    String billnumber;
    /**
     * bit61 is copied into the JSON unchanged under "bit61"; this class neither builds nor parses
     * its content.
     */
    String bit61;
    String recnumber;
    String traxId;
    String recipientName;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMercode() {
        return mercode;
    }

    public void setMercode(String mercode) {
        this.mercode = mercode;
    }

    public String getMernumber() {
        return mernumber;
    }

    public void setMernumber(String mernumber) {
        this.mernumber = mernumber;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getProdcode() {
        return prodcode;
    }

    public void setProdcode(String prodcode) {
        this.prodcode = prodcode;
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

    public String getBillnumber() {
        return billnumber;
    }

    public void setBillnumber(String billnumber) {
        this.billnumber = billnumber;
    }

    public String getBit61() {
        return bit61;
    }

    public void setBit61(String bit61) {
        this.bit61 = bit61;
    }

    public String getRecnumber() {
        return recnumber;
    }

    public void setRecnumber(String recnumber) {
        this.recnumber = recnumber;
    }

    public String getTraxId() {
        return traxId;
    }

    public void setTraxId(String traxId) {
        this.traxId = traxId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Java names with capitals map to lowercase keys (feeAmount to "feeamount", traxId to
        // "traxid", recipientName to "recipientname"), so renaming a field must leave these key
        // strings as they are. Any field still null is dropped from the output, since put removes
        // a key given null; e.g. an unset bit61 yields fourteen keys.
        JSONObject obj = new JSONObject();
        obj.put("sessionid", getSessionid());
        obj.put("uname", getUname());
        obj.put("terminal", getTerminal());
        obj.put("password", getPassword());
        obj.put("mercode", getMercode());
        obj.put("mernumber", getMernumber());
        obj.put("idx", getIdx());
        obj.put("prodcode", getProdcode());
        obj.put("amount", getAmount());
        obj.put("feeamount", getFeeAmount());
        obj.put("billnumber", getBillnumber());
        obj.put("bit61", getBit61());
        obj.put("recnumber", getRecnumber());
        obj.put("traxid", getTraxId());
        obj.put("recipientname", getRecipientName());

        return obj.toString();
    }
}
