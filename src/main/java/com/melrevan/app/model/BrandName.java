/*
 * Wraps a single string value, set at construction and replaceable through the setter.
 */
package com.melrevan.app.model;

public class BrandName {
    private String Value;

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public BrandName(String value) {
        Value = value;
    }
}
