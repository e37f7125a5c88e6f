package com.selleto.activity;

import android.webkit.JavascriptInterface;

public class ShowWebViewActivity$AndroidJavaScriptInterface {
    final ShowWebViewActivity activity;

    public ShowWebViewActivity$AndroidJavaScriptInterface(ShowWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Called from page script as android.returnPre(). It does nothing when there is no history.
     */
    @JavascriptInterface
    public void returnPre() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }
}
