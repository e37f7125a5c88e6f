/*
 * Routes a web page's JavaScript alerts into native modal dialogs and mirrors page load progress
 * onto the hosting activity. An alert is answered only through its dialog's OK button, which
 * confirms the pending JsResult. Each progress update writes the activity's loadProgress, its
 * progress bar and its progress text.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class CustomWebChromeClient extends WebChromeClient {
    final ErqiHtmlActivity activity;

    CustomWebChromeClient(ErqiHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsResultConfirmListener(this, jsResult));
        // Not cancelable, so the back key cannot leave the page's alert unanswered.
        builder.setCancelable(false);
        builder.create();
        builder.show();
        // Returning true tells WebView the alert is handled here, so it waits for the JsResult
        // instead of showing its own.
        return true;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        System.out.println("newProgress: " + newProgress);
        // newProgress runs 0 to 100 and is kept in activity.loadProgress.
        activity.loadProgress = newProgress;
        ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.loadingProgress);
        progressBar.setProgress(newProgress);
        if(newProgress == 10) {
                                activity.progressView.setText("正在加载数据..." + newProgress + "%");
        }else{
                                activity.progressView.setText("正在加载数据..." + newProgress + "%");
        }

    }
}
