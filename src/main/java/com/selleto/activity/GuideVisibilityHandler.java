/*
 * Message 0 shows the open button and title image. Message 1 hides them with GONE, so they take no
 * layout space. Other codes are ignored.
 */
package com.selleto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class GuideVisibilityHandler extends Handler {

	final GuideActivity activity;

	GuideVisibilityHandler(GuideActivity guideActivity) {
		this.activity = guideActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 0) {
			activity.openButton.setVisibility(View.VISIBLE);
			activity.openTitleImage.setVisibility(View.VISIBLE);
		} else if (msg.what == 1) {
			activity.openButton.setVisibility(View.GONE);
			activity.openTitleImage.setVisibility(View.GONE);
		}
	}
}
