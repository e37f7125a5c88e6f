/*
 * Turns a WebView's JavaScript alerts into native dialogs and copies page load progress into the
 * activity: the loadProgress field, the loadingProgress bar and the progressTv label.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class HtmlChromeClient extends WebChromeClient {
    final HtmlActivity activity;
	
	HtmlChromeClient(HtmlActivity activity)
    {
      this.activity = activity;
    }
	
	/**
	 * 处理javascript中的alert
	 */   
	@Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) { 
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("提示");
      builder.setMessage(message);
      builder.setPositiveButton(android.R.string.ok, new JsConfirmListener(this, result));
      // Not cancelable, so the dialog can only close through OK, which confirms the JsResult.
      builder.setCancelable(false);
      builder.create();
      builder.show();
      // Returning true tells the WebView that this client handles the alert; the page's alert()
      // waits until JsConfirmListener confirms.
      return true;
    }
  
	@Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      System.out.println("newProgress: " + newProgress);
      // newProgress runs from 0 to 100; for example, 45 sets the bar to 45 and ends the label with
      // 45%.
      activity.loadProgress = newProgress;
      ((ProgressBar)activity.findViewById(R.id.loadingProgress)).setProgress(newProgress);
      if (newProgress == 10)
        activity.progressTv.setText("正在加载数据..." + newProgress + "%");
      else
        activity.progressTv.setText("正在加载数据..." + newProgress + "%");
    }
}
