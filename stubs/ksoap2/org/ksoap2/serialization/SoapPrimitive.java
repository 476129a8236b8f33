/*
 * Stand-in for ksoap2's SoapPrimitive: a text leaf of a reply, whose toString() is its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
