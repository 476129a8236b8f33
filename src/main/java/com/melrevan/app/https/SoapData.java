/*
 * Performs one SOAP 1.1 call on its own thread and reports the result to a SoapListener. run wraps
 * soapParams in an envelope, posts it to url with the given SOAPAction, and passes the response
 * object with webServiceTag to onSoapResponse. Failures go to onSoapError on this same thread, so
 * listeners must post any UI work to the main looper.
 */
package com.melrevan.app.https;

import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapData extends Thread {

    private SoapListener listener;

    private String soapAction;
    private String methodName;

    private String namespace;
    private String url;

    private SoapObject soapParams;

    private int webServiceTag;

    public SoapData(String soapAction, String methodName, String namespace,
                         String url, SoapObject soapParams, SoapListener listener,
                         int webServiceTag) {
        Log.e("entered", "entered");
        this.soapAction = soapAction;
        this.methodName = methodName;
        this.namespace = namespace;
        this.url = url;
        this.soapParams = soapParams;
        this.listener = listener;

        this.webServiceTag = webServiceTag;
        Log.e("soapAction", "soapAction  " + soapAction);
    }

    public void run() {

        // Gives the thread a looper for the error paths' Looper.loop.
        Looper.prepare();
        try {
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Uses ksoap2's .NET-style encoding for the request.
            soapEnvelope.dotNet = true;

            soapEnvelope.setOutputSoapObject(soapParams);

            HttpTransportSE transport = new HttpTransportSE(url);

            transport.call(soapAction, soapEnvelope);

            // A reply that is not a SoapObject fails this cast and is reported by the general
            // catch.
            SoapObject result = (SoapObject) soapEnvelope.getResponse();

            // The tag is passed through unchanged so the listener can tell which call answered.
            sendResponse(result, webServiceTag);
        } catch (IOException e) {
            e.printStackTrace();
            sendError("No data found");
            // loop runs what the first error posted to this thread's looper, then returns, since
            // the looper is quit; only then does the second error come.
            Looper.myLooper().quitSafely();
            Looper.loop();
            sendError("No data found");
        } catch (Exception e) {
            e.printStackTrace();
            sendError("No data found");
            Looper.myLooper().quitSafely();
            Looper.loop();
            sendError("Time out Exception.");
        }
    }

    private void sendResponse(SoapObject response, int pageId) {

        // With no listener, the result is only logged.
        if (listener != null)
            listener.onSoapResponse(response, pageId);
        else
            Log.e("response", "response" + response);
    }

    private void sendError(String error) {

        if (listener != null)
            listener.onSoapError(error);
        else
            Log.e("error", "error" + error);
    }

}
