/*
 * Base for outgoing requests: subclasses serialize their own fields with toJSONString, while url
 * and the reference returned by getRef stay outside that JSON.
 */
package com.dorrimex.delima.data;

import com.dorrimex.delima.MainActivity;

import org.json.JSONException;

public abstract class AbstractRequest {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRef() {
        return MainActivity.REF_DB;
    }

    public abstract String toJSONString() throws JSONException;
}
