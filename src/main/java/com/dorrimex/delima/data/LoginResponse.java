/*
 * Parses a login reply: on rc "00" it fills keysms, sessionid, saldo, name, idEva, typeeva,
 * merNumber, merchantCode and refDb, four of them required; on any other code it reads only the
 * required "msg" into message.
 */
package com.dorrimex.delima.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends AbstractResponse {

    private String keysms;
    private String sessionid;
    private String saldo;
    private String name;
    private String idEva;
    private String typeeva;
    private String merNumber;
    private String merchantCode;
    private String refDb;
    private String message;

    public String getKeysms() {
        return keysms;
    }

    public void setKeysms(String keysms) {
        this.keysms = keysms;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdEva() {
        return idEva;
    }

    public void setIdEva(String idEva) {
        this.idEva = idEva;
    }

    public String getTypeeva() {
        return typeeva;
    }

    public void setTypeeva(String typeeva) {
        this.typeeva = typeeva;
    }

    public String getMerNumber() {
        return merNumber;
    }

    public void setMerNumber(String merNumber) {
        this.merNumber = merNumber;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getRefDb() {
        return refDb;
    }

    public void setRefDb(String refDb) {
        this.refDb = refDb;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void mapFields(JSONObject json) throws JSONException {
        setResponCode(json.getString("rc"));

        // saldo, name, ideva and typeeva use getString and throw JSONException when missing,
        // ending the parse with responCode, keysms and sessionid already set; the other five use
        // optString and become "" when absent.
        if (getResponCode().equals("00")) {
            setKeysms(json.optString("keysms"));
            setSessionid(json.optString("sessionid"));
            setSaldo(json.getString("saldo"));
            setName(json.getString("name"));
            setIdEva(json.getString("ideva"));
            setTypeeva(json.getString("typeeva"));
            setMerNumber(json.optString("mernumber"));
            // The key "mercode" is stored in merchantCode, the one field here whose name does not
            // follow its key.
            setMerchantCode(json.optString("mercode"));
            // refDb is only stored here; AbstractRequest.getRef reads MainActivity.REF_DB instead,
            // and nothing in these classes copies this value there.
            setRefDb(json.optString("refdb"));
        } else {
            // On this path every field except responCode and message stays null, and a reply
            // without "msg" throws; note the key "msg" lands in the field named message.
            setMessage(json.getString("msg"));
        }
    }
}
