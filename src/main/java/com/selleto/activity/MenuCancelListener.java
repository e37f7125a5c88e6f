/*
 * Cancels the menu screen's dialog, so its cancel listener, if one is set, runs as the dialog
 * closes.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class MenuCancelListener implements DialogInterface.OnClickListener {

	MenuCancelListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	final MenuActivity activity;
}
