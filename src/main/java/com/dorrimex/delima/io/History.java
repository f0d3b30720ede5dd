/*
 * Holds one history record: an int pageId plus strings for the label, tanggalTransaksi, status,
 * message, className, selisihTrx and formData. STATUS_OK and STATUS_FAIL are the two status texts
 * defined here. The status field itself accepts any string, because no setter or constructor
 * checks it.
 */
package com.dorrimex.delima.io;

public class History {
    
	/**
	 * Constants meant for the status field; setStatus stores whatever string it is given.
	 */
	public static final String STATUS_OK = "Sukses";
	public static final String STATUS_FAIL = "Gagal";

    private int pageId;
    private String pageLabel;
    private String tanggalTransaksi;
    private String status;
    private String message;
    private String className;
    private String selisihTrx;
    private String formData;

    /**
     * Leaves pageId at 0 and every string field null.
     */
    public History() {
    }

    public History(int pageId, String pageLabel, String tanggalTransaksi, String status, String message, String className, String selisihTrx, String formData) {
        this.pageId = pageId;
        this.pageLabel = pageLabel;
        this.tanggalTransaksi = tanggalTransaksi;
        this.status = status;
        this.message = message;
        this.className = className;
        this.selisihTrx = selisihTrx;
        this.formData = formData;
    }

    /**
     * Same as the eight-argument form without pageId, which stays 0 until setPageId is called.
     */
    public History(String pageLabel, String tanggalTransaksi, String status, String message, String className, String selisihTrx, String formData) {
        this.pageLabel = pageLabel;
        this.tanggalTransaksi = tanggalTransaksi;
        this.status = status;
        this.message = message;
        this.className = className;
        this.selisihTrx = selisihTrx;
        this.formData = formData;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public String getTanggalTransaksi() {
        return tanggalTransaksi;
    }

    public void setTanggalTransaksi(String tanggalTransaksi) {
        this.tanggalTransaksi = tanggalTransaksi;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSelisihTrx() {
        return selisihTrx;
    }

    public void setSelisihTrx(String selisihTrx) {
        this.selisihTrx = selisihTrx;
    }
    
    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

}
