/*
 * Loads the page named by the "brochure" extra into the layout's WebView, which runs JavaScript
 * and keeps link taps inside itself; Back walks the page history before leaving the screen.
 */
package com.melrevan.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrevan.app.R;

/**
 * Shows the address of the "brochure" extra; Back goes back in the page first.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView rather than being handed to a
        // browser app.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl(getIntent().getStringExtra("brochure"));
    }

    @Override
    public void onBackPressed() {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
