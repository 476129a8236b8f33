/*
 * Declares the same two callbacks as SoapListener but as a separate type, so a SoapListener1
 * cannot be handed to SoapData.
 */
package com.melrevan.app.https;

import org.ksoap2.serialization.SoapObject;

public interface SoapListener1 {
    public void onSoapResponse(SoapObject response, int id);

    public void onSoapError(String error);
}
