/*
 * Shows a web page full screen, loading the "url" intent extra, or a bundled tip page from the
 * assets when no usable network is active. Page scripts get two bridges: demo.reject finishes the
 * activity and android.returnPre steps back in the page history. The back key steps back through
 * the history only when the activity was started with the registration address; otherwise it gets
 * the default handling.
 */
package com.selleto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowWebViewActivity extends Activity {
    WebView webView;
    final Context context = this;
    private String pageUrl;
    TextView progressText;
    LinearLayout loadingLayout;

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.new_reg);

        pageUrl = getIntent().getStringExtra("url");
        progressText = (TextView) findViewById(R.id.progressTv);
        loadingLayout = (LinearLayout) findViewById(R.id.llayout);

        webView = (WebView) findViewById(R.id.web_reg);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.requestFocus();
        // The second argument is the global name scripts use, such as window.demo; only methods
        // marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new DemoJavaScriptInterface(this), "demo");
        webView.addJavascriptInterface(new AndroidJavaScriptInterface(this), "android");

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network, or one that is not available, the local tip page loads instead.
        if (networkInfo != null && networkInfo.isAvailable()) {
            webView.loadUrl(pageUrl);
        } else {
            webView.loadUrl("file:///android_asset/tip/mytip.html");
        }

        webView.setWebViewClient(new ShowWebViewClient(this));
        webView.setWebChromeClient(new ShowWebChromeClient(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // pageUrl is the address this activity was started with, not the page now shown, so later
        // pages of the registration flow also step back.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()
                && pageUrl.equals("http://port.edu-app.example/android_v5/regcd/reguser.aspx")) {
            webView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    public static class AndroidJavaScriptInterface {
        final ShowWebViewActivity activity;

        public AndroidJavaScriptInterface(ShowWebViewActivity activity) {
            this.activity = activity;
        }

        /**
         * Goes back one page; on the first page nothing happens.
         */
        @JavascriptInterface
        public void returnPre() {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            }
        }
    }

    public static class DemoJavaScriptInterface {
        final ShowWebViewActivity activity;

        public DemoJavaScriptInterface(ShowWebViewActivity activity) {
            this.activity = activity;
        }

        /**
         * Closes the whole activity from the page.
         */
        @JavascriptInterface
        public void reject() {
            activity.finish();
        }
    }
}
