package com.selleto.activity;

import android.webkit.JavascriptInterface;

public class ShowWebViewActivity$DemoJavaScriptInterface {
    final ShowWebViewActivity activity;

    public ShowWebViewActivity$DemoJavaScriptInterface(ShowWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Called from page script as demo.reject(). It closes the activity.
     */
    @JavascriptInterface
    public void reject() {
        activity.finish();
    }
}
