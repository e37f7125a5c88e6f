/*
 * Toggles the popup on each click: a showing popup is dismissed, otherwise it drops down under the
 * clicked view.
 */
package com.selleto.activity;

import android.view.View;

final class FilelistPopupToggleListener implements View.OnClickListener {

	final FilelistActivity activity;

	FilelistPopupToggleListener(FilelistActivity filelistActivity) {
		this.activity = filelistActivity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		} else {
			// Offsets are in pixels: 45 right and 13 up from the anchor's lower-left corner.
			activity.popupWindow.showAsDropDown(v, 45, -13);
		}
	}
}
