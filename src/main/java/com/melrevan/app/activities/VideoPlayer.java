/*
 * Plays a page in a WebView with JavaScript on, loading the address passed in the "videoId" extra.
 * When the page asks for full screen, the chrome client swaps the activity's whole content for a
 * black container that holds the page's view, and on exit it restores the original layout.
 * mCustomView is non-null only while full screen is showing, and both the chrome client and the
 * back handler use it to decide what to do. Back leaves full screen first, then steps back through
 * the web history, and only then closes the activity.
 */
package com.melrevan.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melrevan.app.R;

public class VideoPlayer extends Activity
{
    /**
     * An inner class, so it reads and writes the activity's fullscreen fields directly.
     */
    public class MyWebChromeClient extends WebChromeClient {
        /**
         * One shared full-size layout used for both the container and the page's view.
         */
        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The original root layout is found here, on first entry to full screen, and kept so
            // onHideCustomView can restore it.
            mContentView = (RelativeLayout) findViewById(R.id.activity_main);
            mContentView.setVisibility(View.GONE);
            mCustomViewContainer = new FrameLayout(VideoPlayer.this);
            mCustomViewContainer.setLayoutParams(LayoutParameters);
            mCustomViewContainer.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(LayoutParameters);
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
            // Replaces the whole activity content with the container, which leaves the WebView's
            // layout detached until exit.
            setContentView(mCustomViewContainer);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            } else {
                // Hide the custom view.
                mCustomView.setVisibility(View.GONE);
                // Remove the custom view from its container.
                mCustomViewContainer.removeView(mCustomView);
                // Cleared before the callback so a later onShowCustomView is accepted.
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();
                // Show the content view.
                mContentView.setVisibility(View.VISIBLE);
                // Puts the saved root layout, with the WebView, back as the activity content.
                setContentView(mContentView);
            }
        }
    }

    private WebView myWebView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout mCustomViewContainer;
    private MyWebChromeClient mWebChromeClient = null;
    private View mCustomView;
    private RelativeLayout mContentView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_player);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The extra holds the full address to load, not an id on its own; without extras url
            // stays null.
            url = extras.getString("videoId");

        }
        myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        mWebChromeClient = new MyWebChromeClient();
        myWebView.setWebChromeClient(mWebChromeClient);
        // The chrome client is set before loading, so fullscreen requests from the first page are
        // handled.
        myWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed()
    {
        // Checks in order: leave full screen, then go back in page history, then let the default
        // behaviour close the activity.
        if (mCustomView != null) {
            mWebChromeClient.onHideCustomView();
        } else if (myWebView.canGoBack()) {
            myWebView.goBack();
        }else{
            super.onBackPressed();
        }
    }
}
