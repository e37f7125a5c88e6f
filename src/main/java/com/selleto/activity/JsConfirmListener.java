/*
 * OK-button handler for the JavaScript alert dialog; confirming the JsResult releases the page's
 * waiting alert() call so its script goes on.
 */
package com.selleto.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener {
	final HtmlChromeClient client;
	private final JsResult result;
	
	JsConfirmListener(HtmlChromeClient client, JsResult result)
    {
      this.client = client;
      this.result = result;
    }
	
	public final void onClick(DialogInterface dialog, int which)
    {
		result.confirm();
    }
}
