/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by any registry here).
 * Written from the app's calls only: the SOAP 1.1 version constant and the namespaces it uses.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public SoapEnvelope(int version) {
    }
}
