/*
 * Leaves the guide by starting MenuActivity and finishing this activity, so pressing back from the
 * menu does not return here.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class GuideEnterClickListener implements View.OnClickListener {

	final GuideActivity activity;

	GuideEnterClickListener(GuideActivity guideActivity) {
		this.activity = guideActivity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(activity, MenuActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
