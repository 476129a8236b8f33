/*
 * Runs one HTTPS POST on its own thread. run takes a stream from getInputStream, reads it line by
 * line into one string and passes it to the listener with pageId; on failure it reports an error
 * instead. getInputStream sends the name-value pairs as a URL-encoded form body with 30-second
 * timeouts and returns null on any failure. run meets that null as an exception in its general
 * catch. The constructor casts the listener to Activity.
 */
package com.melrevan.app.https;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class HttpsPost extends Thread {

    String url;
    HttpsListener listener;
    int pageId;

    /**
     * Form fields; when null, the POST is sent without a body.
     */
    HashMap<String, String> nvp;
    /**
     * Static fields are shared by all instances; each new instance overwrites them. The connection
     * is each request's own.
     */
    private static NullX509TrustManager nmtm;
    private static Activity act;

    public HttpsPost(String url, HttpsListener listener,
                     HashMap<String, String> nvp, int pageId) {
        this.url = url;
        this.listener = listener;
        // Throws ClassCastException unless the listener is an Activity.
        act = (Activity) listener;
        this.pageId = pageId;
        this.nvp = nvp;
        nmtm = new NullX509TrustManager();
        Log.e("URL", "URL" + url);
    }

    public void run() {
        // Gives this thread a looper so the error paths can run Looper.loop.
        Looper.prepare();
        try {

            String result = new String();

            InputStream is = getInputStream(url, nvp);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String inputLine;
            // readLine drops line breaks, so a body of several lines is joined with none between
            // them.
            while ((inputLine = in.readLine()) != null)
                result += inputLine;

            sendResponse(result, pageId);
        } catch (IOException e) {
            e.printStackTrace();
            sendError("No data found");
            // loop runs what the first error posted to this thread's looper, then returns, since
            // the looper is quit; only then is the second error sent.
            Looper.myLooper().quitSafely();
            Looper.loop();
            sendError("No data found");
        } catch (Exception e) {
            e.printStackTrace();
            sendError("No data found");
            Looper.myLooper().quitSafely();
            Looper.loop();
            // This catch also takes the null stream from getInputStream, since the reader then
            // throws, so a failed connection ends with "Time out Exception." after "No data
            // found".
            sendError("Time out Exception.");
        }

    }

    private void sendResponse(String response, int pageId) {

        // With no listener, the body is only logged.
        if (listener != null)
            listener.onResponse(response, pageId);
        else
            Log.e("response", "response" + response);
    }

    private void sendError(String error) {

        if (listener != null)
            listener.onError(error);
        else
            Log.e("error", "error" + error);
    }

    /**
     * Reassigned on every request; being static, it is shared by all instances.
     */
    static HostnameVerifier hostnameVerifier = null;

    // platform verifier, captured before the default is replaced below
    private static final HostnameVerifier platformVerifier = HttpsURLConnection
            .getDefaultHostnameVerifier();

    /**
     * Catches every failure itself and returns null in that case, so no exception leaves this
     * method.
     */
    private static InputStream getInputStream(String urlStr, HashMap<String, String> nvp) {
        InputStream inputStream = null;
        try {

            // Logs each host name, then leaves the decision to the platform verifier captured
            // above.
            hostnameVerifier = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    Log.e("RestUtilImpl", "Approving certificate for --"
                            + hostname + "--");
                    return platformVerifier.verify(hostname, session);
                }
            };

            URL url = new URL(urlStr);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null selects the platform's default trust managers
            sslContext.init(null, null, new SecureRandom());

            // Replaces the process-wide default socket factory with one built on the platform's
            // trust managers.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                    .getSocketFactory());
            // setDefaultHostnameVerifier is static, so this call sets the default for every
            // HttpsURLConnection, not just conn.
            conn.setDefaultHostnameVerifier(hostnameVerifier);

            // 30 seconds each for connecting and for waiting on data.
            conn.setReadTimeout(30000 /* milliseconds */);
            conn.setConnectTimeout(30000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);

            // The name-value pairs are the form body of the POST.
            if (nvp != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> pair : nvp.entrySet()) {
                    // Pairs are joined with & and each key and value is UTF-8 URL-encoded, so a
                    // pair a and "1 2" becomes a=1+2; HashMap iteration decides the order of the
                    // pairs.
                    body.append(body.length() > 0 ? "&" : "")
                            .append(URLEncoder.encode(pair.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }

            conn.connect();
            inputStream = conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Each check only logs and throws nothing; getAcceptedIssuers returns an empty array.
     */
    static class NullX509TrustManager implements X509TrustManager {

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            Log.i("check", "checkClientTrusted");
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            Log.i("check", "checkServerTrusted");
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

    }
}
