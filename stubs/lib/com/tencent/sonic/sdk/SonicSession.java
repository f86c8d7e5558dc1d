/*
 * Stand-in for the Sonic web-loading SDK, which no registry here serves: a session for one
 * address that loads it into the web view bound to it, and lets the view go on destroy().
 */
package com.tencent.sonic.sdk;

import android.webkit.WebView;

public class SonicSession {

    private final String url;
    private WebView webView;

    public SonicSession(String url) {
        this.url = url;
    }

    public void bindWebView(WebView view) {
        webView = view;
        webView.loadUrl(url);
    }

    public void destroy() {
        webView = null;
    }
}
