/*
 * Sends just phone and a session id: toJSONString writes them under "phone" and "sessionid",
 * dropping either key whose value is null.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRequest extends AbstractRequest {

    String phone;
    String sessionId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The Java name sessionId maps to the all-lowercase key "sessionid", the same key spelling the
     * other requests here use.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toJSONString() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("phone", getPhone());
        obj.put("sessionid", getSessionId());

        return obj.toString();
    }
}
