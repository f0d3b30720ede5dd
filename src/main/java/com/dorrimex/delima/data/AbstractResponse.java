/*
 * Base for parsed replies: the subclasses here all fill responCode from the "rc" key in mapFields,
 * then may read further keys depending on that code.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractResponse {

    private String responCode;

    public String getResponCode() {
        return responCode;
    }

    public void setResponCode(String responCode) {
        this.responCode = responCode;
    }

    public abstract void mapFields(JSONObject json) throws JSONException;
}
