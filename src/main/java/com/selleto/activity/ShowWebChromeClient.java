/*
 * Reports page loading for ShowWebViewActivity. JavaScript alerts become native dialogs that
 * cannot be cancelled. Each progress update shows the loading layout, sets the window and layout
 * progress and the percentage text, and hides the layout at 100.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ShowWebChromeClient extends WebChromeClient {
	final ShowWebViewActivity activity;

	ShowWebChromeClient(ShowWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
		b.setTitle("提示");
		b.setMessage(message);
		b.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result));
		b.setCancelable(false);
		b.create();
		b.show();
		// Returning true tells WebView the alert is handled here; since the dialog cannot be
		// cancelled, only the OK button confirms the JsResult.
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (this.activity.loadingLayout.getVisibility() == View.GONE)
			this.activity.loadingLayout.setVisibility(View.VISIBLE);
		// Activity的进度范围在0到10000之间,所以这里要乘以100
		this.activity.setProgress(progress * 100);
		ProgressBar pb = (ProgressBar) this.activity.findViewById(R.id.loadingProgress);
		// The layout's ProgressBar takes the raw 0 to 100 value, so an update of 45 sets it to 45
		// while the window gets 4500.
		pb.setProgress(progress);
		Log.e("Tag", " " + progress + "%");
		if (progress == 100) {
			// 网页完全加载后隐藏View
			this.activity.loadingLayout.setVisibility(View.GONE);

		}
		if (progress == 10) {
			this.activity.progressText.setText("正在加载网页……" + progress + "%");
		} else {
			this.activity.progressText.setText("正在加载网页……" + progress + "%");
		}
		super.onProgressChanged(view, progress);
	}
}
