/*
 * Wraps one action string as {"action": ...}; if action was never set, put drops the key and
 * toJSONString returns {}.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CcopRegRequest extends AbstractRequest {

    String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toJSONString() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("action", getAction());

        return obj.toString();
    }
}
