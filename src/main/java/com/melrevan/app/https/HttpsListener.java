/*
 * Receives an HttpsPost result: the whole body with its pageId, or an error text.
 */
package com.melrevan.app.https;

public interface HttpsListener {
    void onResponse(String response, int pageId);

    void onError(String error);
}
