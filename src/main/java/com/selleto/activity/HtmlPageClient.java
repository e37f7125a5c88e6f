/*
 * Once the WebView reports that a page has finished loading, this client waits 500 ms and then
 * hides activity.contentLayout.
 */
package com.selleto.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HtmlPageClient extends WebViewClient {
    final HtmlActivity activity;
    
    HtmlPageClient(HtmlActivity activity)
    {
      this.activity = activity;
    }
    
    public final void onPageFinished(WebView view, String url) {
        // postDelayed runs the lambda on the WebView's UI thread, where visibility changes must
        // happen.
        view.postDelayed(() -> activity.contentLayout.setVisibility(View.GONE), 500);
        super.onPageFinished(view, url);
    }
}
