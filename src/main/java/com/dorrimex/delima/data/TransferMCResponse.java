/*
 * Maps a transfer JSON reply onto this object's fields. When rc is exactly "00" it copies six
 * string fields: pengirim, tujuan, amount, feeadm, berita and conf. For any other rc it copies
 * only msg, so callers must know which branch ran before reading. The rc value is compared here
 * but is not stored on the object.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMCResponse extends AbstractResponse {

    /**
     * Set only on the success branch of mapFields, so all six stay null after a failed reply.
     */
    private String pengirim;
    private String tujuan;
    private String amount;
    private String feeadm;
    private String berita;
    private String conf;
    /**
     * Filled only when rc is not "00", and left null on success.
     */
    private String msg;

    public String getPengirim() {
        return pengirim;
    }

    public void setPengirim(String pengirim) {
        this.pengirim = pengirim;
    }

    public String getTujuan() {
        return tujuan;
    }

    public void setTujuan(String tujuan) {
        this.tujuan = tujuan;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFeeadm() {
        return feeadm;
    }

    public void setFeeadm(String feeadm) {
        this.feeadm = feeadm;
    }

    public String getBerita() {
        return berita;
    }

    public void setBerita(String berita) {
        this.berita = berita;
    }

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }
    
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        String rc = json.getString("rc");
        System.out.println("pppppppp " + rc);
        // Only the exact string "00" counts as success; any other code, e.g. "05", takes the msg
        // branch.
        if (rc.equals("00")) {
            System.out.println("pengirim " + json.getString("pengirim"));
            System.out.println("tujuan " + json.getString("tujuan"));
            System.out.println("amount " + json.getString("amount"));
            System.out.println("feeadmin " + json.getString("feeadm"));
            System.out.println("berita " + json.getString("berita"));
            System.out.println("conf " + json.getString("conf"));
            
            setPengirim(json.getString("pengirim"));
            setTujuan(json.getString("tujuan"));
            setAmount(json.getString("amount"));
            setFeeadm(json.getString("feeadm"));
            setBerita(json.getString("berita"));
            setConf(json.getString("conf"));
            
            
        } else {
            System.out.println("Gagal dan gagal");
            setMsg(json.getString("msg"));
        }
    }
}
