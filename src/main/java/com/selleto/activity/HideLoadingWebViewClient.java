package com.selleto.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HideLoadingWebViewClient extends WebViewClient {
    final ErqiHtmlActivity activity;

    HideLoadingWebViewClient(ErqiHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        try {
            // Waits 500 ms before hiding contentLayout; an interrupt is only printed.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.contentLayout.setVisibility(View.GONE);
        super.onPageFinished(webView, str);

    }
}
