/*
 * Holds three strings, operator, denom and values, with plain getters and setters. No check or
 * conversion is done, so numbers stay as text.
 */
package com.dorrimex.delima.io;

public class FeeSetting {

    private String operator;
    private String denom;
    private String values;

    /**
     * Leaves all three fields null.
     */
    public FeeSetting() {
    }

    public FeeSetting(String operator, String denom, String values) {
        this.operator = operator;
        this.denom = denom;
        this.values = values;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getDenom() {
        return denom;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

}
