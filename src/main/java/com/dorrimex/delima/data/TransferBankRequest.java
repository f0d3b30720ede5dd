package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferBankRequest extends AbstractRequest {

    String no_rek;
    String notel_penerima;
    String amount;
    String berita;
    String idx;
    String type;
    String mernumber;
    String kode_bank;
    String mercode;
    /**
     * The only camel-case field here; its wire key, sendername, is fixed in toJSONString, so
     * renaming the field leaves the key unchanged.
     */
    String senderName;
    /**
     * Sent under the key uname, whereas TransferBankKonfRequest sends its userName field as
     * username.
     */
    String uname;
    String password;
    String terminal;
    String phone;

    public String getNo_rek() {
        return no_rek;
    }

    public void setNo_rek(String no_rek) {
        this.no_rek = no_rek;
    }

    public String getNotel_penerima() {
        return notel_penerima;
    }

    public void setNotel_penerima(String notel_penerima) {
        this.notel_penerima = notel_penerima;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBerita() {
        return berita;
    }

    public void setBerita(String berita) {
        this.berita = berita;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMernumber() {
        return mernumber;
    }

    public void setMernumber(String mernumber) {
        this.mernumber = mernumber;
    }

    public String getKode_bank() {
        return kode_bank;
    }

    public void setKode_bank(String kode_bank) {
        this.kode_bank = kode_bank;
    }

    public String getMercode() {
        return mercode;
    }

    public void setMercode(String mercode) {
        this.mercode = mercode;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toJSONString() throws JSONException {
        // With org.json a null value removes the key, so unset fields are absent from the output.
        // This request has no pin or sessid key, unlike TransferBankKonfRequest.
        JSONObject obj = new JSONObject();
        obj.put("no_rek", getNo_rek());
        obj.put("notel_penerima", getNotel_penerima());
        obj.put("amount", getAmount());
        obj.put("berita", getBerita());
        obj.put("idx", getIdx());
        obj.put("type", getType());
        obj.put("mernumber", getMernumber());
        obj.put("kode_bank", getKode_bank());
        obj.put("mercode", getMercode());
        // The lowercase key is fixed here regardless of the field name, so a receiver expecting
        // sendername keeps working if senderName is renamed.
        obj.put("sendername", getSenderName());
        obj.put("uname", getUname());
        obj.put("password", getPassword());
        obj.put("terminal", getTerminal());
        obj.put("phone", getPhone());

        return obj.toString();
    }
}
