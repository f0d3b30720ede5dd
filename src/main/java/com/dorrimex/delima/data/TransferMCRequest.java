/*
 * Builds the JSON body of an eMoney transfer request from six string fields set by the caller.
 * toJSONString writes each field under a lower-case key, so sessionId goes out as "sessionid" and
 * destPhone as "destphone".
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMCRequest extends AbstractRequest {

    String phone;
    String sessionId;
    String pin;
    String amount;
    String news;
    String destPhone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getDestPhone() {
        return destPhone;
    }

    public void setDestPhone(String destPhone) {
        this.destPhone = destPhone;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Fields left null are omitted, because org.json removes a key put with a null value. The
        // amount is sent as whatever string was set.
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("sessionid", getSessionId());
        obj.put("pin", getPin());
        obj.put("amount", getAmount());
        obj.put("news", getNews());
        obj.put("destphone", getDestPhone());

        return obj.toString();
    }
}
