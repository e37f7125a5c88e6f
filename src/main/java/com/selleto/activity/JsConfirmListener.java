package com.selleto.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener {
	final HtmlChromeClient client;
	private final JsResult result;
	
	JsConfirmListener(HtmlChromeClient paramHtmlChromeClient, JsResult paramJsResult)
    {
      this.client = paramHtmlChromeClient;
      this.result = paramJsResult;
    }
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
		result.confirm();
    }
}
