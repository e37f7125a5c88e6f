/*
 * Broadcast receiver that, on any intent it receives, posts the stopSoundMessage code to the
 * ErqiHtmlActivity handler, whatever the intent holds.
 */
package com.selleto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseDialogReceiver extends BroadcastReceiver {
	final ErqiHtmlActivity activity;

	CloseDialogReceiver(ErqiHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handler.sendEmptyMessage(activity.stopSoundMessage);
	}
}
