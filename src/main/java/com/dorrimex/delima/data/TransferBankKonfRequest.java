package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferBankKonfRequest extends AbstractRequest {

    /**
     * Fields are package-private, so other classes in this package can assign them directly
     * without the setters.
     */
    String no_rek;
    String nama_penerima;
    String notel_penerima;
    String amount;
    String berita;
    String idx;
    String type;
    /**
     * Sent under the key mernumber, not merNumber. The wire key is fixed in toJSONString, so
     * renaming the field does not change it.
     */
    String merNumber;
    String senderId;
    String kode_bank;
    String mercode;
    String nama_pengirim;
    String userName;
    String password;
    String terminal;
    String traxId;
    String feeAmount;
    String refCode;
    String pin;
    String phone;
    String sessid;
    String id_pengirim;
    String notif;

    public String getNo_rek() {
        return no_rek;
    }

    public void setNo_rek(String no_rek) {
        this.no_rek = no_rek;
    }

    public String getNama_penerima() {
        return nama_penerima;
    }

    public void setNama_penerima(String nama_penerima) {
        this.nama_penerima = nama_penerima;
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

    public String getMerNumber() {
        return merNumber;
    }

    public void setMerNumber(String merNumber) {
        this.merNumber = merNumber;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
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

    public String getNama_pengirim() {
        return nama_pengirim;
    }

    public void setNama_pengirim(String nama_pengirim) {
        this.nama_pengirim = nama_pengirim;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getTraxId() {
        return traxId;
    }

    public void setTraxId(String traxId) {
        this.traxId = traxId;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getId_pengirim() {
        return id_pengirim;
    }

    public void setId_pengirim(String id_pengirim) {
        this.id_pengirim = id_pengirim;
    }

    public String getNotif() {
        return notif;
    }

    public void setNotif(String notif) {
        this.notif = notif;
    }

    @Override
    public String toJSONString() throws JSONException {
        // A null value removes the key under org.json, so any field the caller never set is absent
        // from the string rather than sent as null. All twenty-three puts run in sequence on this
        // one object.
        JSONObject obj = new JSONObject();
        obj.put("no_rek", getNo_rek());
        obj.put("nama_penerima", getNama_penerima());
        obj.put("notel_penerima", getNotel_penerima());
        obj.put("amount", getAmount());
        obj.put("berita", getBerita());
        obj.put("idx", getIdx());
        obj.put("type", getType());
        // From here the camel-case fields map to lowercase keys: merNumber to mernumber, senderId
        // to senderid, userName to username, traxId to traxid, feeAmount to feeamount and refCode
        // to refcode. Changing a key string here changes what the receiver sees, even though the
        // field keeps its name.
        obj.put("mernumber", getMerNumber());
        obj.put("senderid", getSenderId());
        obj.put("kode_bank", getKode_bank());
        obj.put("mercode", getMercode());
        obj.put("nama_pengirim", getNama_pengirim());
        obj.put("username", getUserName());
        obj.put("password", getPassword());
        obj.put("terminal", getTerminal());
        obj.put("traxid", getTraxId());
        obj.put("feeamount", getFeeAmount());
        obj.put("refcode", getRefCode());
        obj.put("pin", getPin());
        obj.put("phone", getPhone());
        obj.put("sessid", getSessid());
        // Keys with underscores, such as id_pengirim, no_rek and kode_bank, are written exactly as
        // the field names.
        obj.put("id_pengirim", getId_pengirim());
        obj.put("notif", getNotif());

        return obj.toString();
    }
}
