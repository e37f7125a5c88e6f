/*
 * Handles the OK button of the dialog shown for a page's JavaScript alert, confirming the JsResult
 * so the page's script can continue.
 */
package com.selleto.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	final ShowWebChromeClient client;
	private final JsResult result;

	JsAlertOkListener(ShowWebChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		this.result.confirm();
	}
}
