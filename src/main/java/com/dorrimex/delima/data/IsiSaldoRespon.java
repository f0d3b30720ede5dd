/*
 * Parses a reply into responCode, virtualNumber and msg, with requirements that switch on the
 * code.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class IsiSaldoRespon extends AbstractResponse {

    private String virtualNumber;
    private String msg;

    public String getVirtualNumber() {
        return virtualNumber;
    }

    public void setVirtualNumber(String virtualNumber) {
        this.virtualNumber = virtualNumber;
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

        // On "00" virtualNumber is required (getString throws if absent) and msg is optional,
        // becoming "" if absent; on any other code msg is required and virtualNumber stays null.
        if (getResponCode().equals("00")) {
            setVirtualNumber(json.getString("virtualnumber"));
            setMsg(json.optString("msg"));
        } else {
            setMsg(json.getString("msg"));
        }
    }
}
