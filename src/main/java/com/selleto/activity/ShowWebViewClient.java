/*
 * Keeps navigation inside the activity's WebView: every requested URL is loaded into the same
 * view, and the loading layout is hidden when a page finishes.
 */
package com.selleto.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ShowWebViewClient extends WebViewClient {
	final ShowWebViewActivity activity;

	ShowWebViewClient(ShowWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.activity.loadingLayout.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
