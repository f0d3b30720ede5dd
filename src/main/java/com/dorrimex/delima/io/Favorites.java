/*
 * Plain holder for one favourites entry: an int pageId plus three strings for the label, the class
 * name and the saved form data.
 */
package com.dorrimex.delima.io;

public class Favorites {

    private int pageId;
    private String pageLabel;
    private String className;
    private String formData;

    /**
     * Leaves pageId at 0 and all three strings null.
     */
    public Favorites() {
    }

    public Favorites(int pageId, String pageLabel, String className, String formData) {
        this.pageId = pageId;
        this.pageLabel = pageLabel;
        this.className = className;
        this.formData = formData;
    }

    /**
     * Leaves pageId at 0 until setPageId is called. The four-argument form is the only constructor
     * that sets it.
     */
    public Favorites(String pageLabel, String className, String formData) {
        this.pageLabel = pageLabel;
        this.className = className;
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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

}
