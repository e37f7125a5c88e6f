/*
 * OK-button handler for the JavaScript alert dialog; confirming the stored JsResult lets the
 * paused page script continue.
 */
package com.selleto.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultConfirmListener implements DialogInterface.OnClickListener {
    final CustomWebChromeClient owner;
    private final JsResult result;

    JsResultConfirmListener(CustomWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
