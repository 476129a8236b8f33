/*
 * Receives a SoapData result: the response object with the request's tag, or an error text.
 */
package com.melrevan.app.https;

import org.ksoap2.serialization.SoapObject;

public interface SoapListener {
    void onSoapResponse(SoapObject response, int id);

    void onSoapError(String error);
}
