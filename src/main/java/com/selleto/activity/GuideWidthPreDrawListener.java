/*
 * Stores the cursor dot's current width before every draw and returns true so drawing goes ahead.
 */
package com.selleto.activity;

import android.view.ViewTreeObserver;

final class GuideWidthPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final GuideActivity activity;

	GuideWidthPreDrawListener(GuideActivity guideActivity) {
		this.activity = guideActivity;
	}

	@Override
	public final boolean onPreDraw() {
		activity.cursorWidth = activity.cursorDot.getWidth();
		return true;
	}
}
