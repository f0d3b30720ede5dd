/*
 * Holds the reply to a bank transfer and fills itself from the server's JSON through mapFields.
 * The code "rc" decides which fields are read: "00" fills the transfer details, and any other
 * value fills only msg. The getters and setters are plain field accessors, so values stay exactly
 * the strings the JSON held.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferBankResponse extends AbstractResponse {

    private String recipientName;
    private String recipientPhoneNum;
    private String kode_bank;
    private String no_rek;
    private String senderName;
    private String senderId;
    /**
     * Amounts stay as the server's strings, and no number parsing happens here.
     */
    private String amount;
    private String feeAmount;
    private String refCode;
    private String recipientNotif;
    private String terminal;
    private String trxid;
    private String konfirm;
    private String msg;

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientPhoneNum() {
        return recipientPhoneNum;
    }

    public void setRecipientPhoneNum(String recipientPhoneNum) {
        this.recipientPhoneNum = recipientPhoneNum;
    }

    public String getKode_bank() {
        return kode_bank;
    }

    public void setKode_bank(String kode_bank) {
        this.kode_bank = kode_bank;
    }

    public String getNo_rek() {
        return no_rek;
    }

    public void setNo_rek(String no_rek) {
        this.no_rek = no_rek;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getRecipientNotif() {
        return recipientNotif;
    }

    public void setRecipientNotif(String recipientNotif) {
        this.recipientNotif = recipientNotif;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTrxid() {
        return trxid;
    }

    public void setTrxid(String trxid) {
        this.trxid = trxid;
    }

    public String getKonfirm() {
        return konfirm;
    }

    public void setKonfirm(String konfirm) {
        this.konfirm = konfirm;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        // getString throws JSONException when "rc" is missing, so no other field is set in that
        // case.
        setResponCode(json.getString("rc"));

        // Only the exact string "00" counts as success. For example, "01" takes the else branch
        // and reads msg.
        if (getResponCode().equals("00")) {
            // Each getString in this branch throws JSONException on a missing key. Fields set
            // before the throw keep their new values, and the later ones keep their old ones.
            setRecipientName(json.getString("recipientname"));
            setRecipientPhoneNum(json.getString("recipientphonenum"));
            setKode_bank(json.getString("kode_bank"));
            setNo_rek(json.getString("no_rek"));
            setSenderName(json.getString("sendername"));
            setSenderId(json.getString("senderid"));
            setAmount(json.getString("amount"));
            // optString returns an empty string for a missing key, so a missing feeamount,
            // terminal, traxid or konfirm never stops the mapping.
            setFeeAmount(json.optString("feeamount"));
            setRefCode(json.getString("refcode"));
            setRecipientNotif(json.getString("recipientnotif"));
            setTerminal(json.optString("terminal"));
            setTrxid(json.optString("traxid"));
            setKonfirm(json.optString("konfirm"));
        } else {
            // On failure only msg is read, and it is required. On success this method never sets
            // msg.
            setMsg(json.getString("msg"));
        }
    }
}
