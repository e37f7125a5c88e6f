/*
 * Hides the activity's content layout shortly after each page finishes loading in the web view.
 */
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
    public final void onPageFinished(WebView webView, String url) {
        // Hides contentLayout 500 ms later, without holding the main thread.
        webView.postDelayed(() -> activity.contentLayout.setVisibility(View.GONE), 500L);
        // The base call still runs at once; only the hide is delayed.
        super.onPageFinished(webView, url);

    }
}
