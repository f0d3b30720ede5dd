/*
 * Stores rc and msg from a voucher reply. Both branches of mapFields set the same two fields, so
 * the two cases differ only in what they print.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherGameResponse extends AbstractResponse {

    String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    @Override
    public void mapFields(JSONObject json) throws JSONException {
        
            String rc = json.getString("rc");
        if (rc.equals("00")) {
            System.out.println(rc);
            System.out.println(json.getString("msg"));
            
            setResponCode(json.getString("rc"));
            setMsg(json.getString("msg"));
            
        } else {
            System.out.println("Gagalnya kenapa");
            System.out.println(json.getString("msg"));
            setResponCode(json.getString("rc"));
            setMsg(json.getString("msg"));
            
        }
    }
}
