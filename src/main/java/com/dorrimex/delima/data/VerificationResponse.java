/*
 * Reads a verification reply. It stores rc as the response code, then stores sessionid when rc is
 * "00" and msg otherwise.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationResponse extends AbstractResponse {

    private String msg;
    
    private String sessionID;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {	
    	System.err.println("OTP Verify Response: " + json.toString());
    	
        setResponCode(json.getString("rc"));
        
        // A non-"00" code leaves sessionID null.
        if (getResponCode().equals("00")) {           
            setSessionID(json.getString("sessionid"));
        } else {
            setMsg(json.getString("msg"));
        }
    }

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
