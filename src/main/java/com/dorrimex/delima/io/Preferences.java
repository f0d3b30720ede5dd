/*
 * Holds the stored user settings in memory as strings. CheckSaldoHandler reads one from
 * DatabaseHelper.getPreferences, changes saldoSimpan and saves it back with updatePreferences.
 * Every value is kept as text, including the balance, PIN, session data, merchant credentials and
 * typeEva. The KEY_ constants are string names, one for each instance field.
 */
package com.dorrimex.delima.io;

public class Preferences {
    
    /**
     * Seventeen name constants, one per field below; nothing in this class reads them.
     */
    public final static String KEY_NAME = "name";
    public final static String KEY_PASSWORD = "password";
    public final static String KEY_PHONE = "no_hape";
    public final static String KEY_SESSION_ID = "session_id";
    public final static String KEY_SESSION_DATE = "session_date";
    public final static String KEY_REFDB = "db_ref";
    public final static String KEY_SALDO = "saldo";
    public final static String KEY_PIN = "pin";
    public final static String KEY_NOMOR_TUJUAN = "nomor_tujuan";
    public final static String KEY_NOMOR_REKENING = "nomor_rekening";
    public final static String KEY_ID_EVA = "id_eva";
    public final static String KEY_IMGPATH = "image_path";
    public final static String KEY_SMS = "key_sms";
    public final static String KEY_MERCODE = "mercode";
    public final static String KEY_MERNUMBER = "mernumber";
    public final static String KEY_UNAME = "uname";
    public final static String KEY_TYPE_EVA = "type_eva";
    
    /**
     * Fields have package access and no initial values, so a new object holds null in every field
     * until it is set.
     */
    String name;
    String sessionId;
    String refDb;
    String sessionDate;
    String phoneNumber;
    String password;   
    /**
     * Balance text exactly as the server sent it. CheckSaldoHandler shows it between "IDR. " and "
     * ,-" without parsing.
     */
    String saldoSimpan;
    String pinSimpan;
    String nomorTujuan;
    String nomorRekening;
    String idEva;
    String imgPath;
    String smsKey;
    /**
     * These three, together with password, are read only by the type "3" branch of the balance
     * request.
     */
    String mercode;
    String mernumber;
    String uname;
    /**
     * Chooses the balance request form in CheckSaldoHandler. "3" sends the uname, password,
     * mercode and mernumber fields; any other value sends phoneNumber, sessionId and pinSimpan. It
     * must not be null when that check runs.
     */
    String typeEva;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }
   
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }  
        
    public String getMernumber() {
        return mernumber;
    }

    public void setMernumber(String mernumber) {
        this.mernumber = mernumber;
    }

    public String getMercode() {
        return mercode;
    }

    public void setMercode(String mercode) {
        this.mercode = mercode;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTypeEva() {
        return typeEva;
    }

    public void setTypeEva(String typeEva) {
        this.typeEva = typeEva;
    }


    
    
    
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public String getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(String sessionDate) {
        this.sessionDate = sessionDate;
    }
    
    public String getSaldoSimpan() {
        return saldoSimpan;
    }

    public void setSaldoSimpan(String saldoSimpan) {
        this.saldoSimpan = saldoSimpan;
    }

    public String getNomorTujuan() {
        return nomorTujuan;
    }

    public void setNomorTujuan(String nomorTujuan) {
        this.nomorTujuan = nomorTujuan;
    }    
    
    public String getNomorRekening() {
        return nomorRekening;
    }

    public void setNomorRekening(String nomorRekening) {
        this.nomorRekening = nomorRekening;
    }
    
    public String getPinSimpan() {
        return pinSimpan;
    }

    public void setPinSimpan(String pinSimpan) {
        this.pinSimpan = pinSimpan;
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

    public String getRefDb() {
        return refDb;
    }

    public void setRefDb(String refDb) {
        this.refDb = refDb;
    }
}
