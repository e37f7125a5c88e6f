/*
 * On each page change, moves the cursor and sends visibility messages to the activity's handler.
 */
package com.selleto.activity;

final class GuidePageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity guideActivity) {
		this.activity = guideActivity;
	}

	@Override
	public final void onPageSelected(final int position) {
		activity.moveCursor(position);
		// Reaching the last page sends message 0 after 500 ms. Leaving it sends message 1 after
		// 100 ms.
		if (position == activity.guideImages.length - 1) {
			activity.handler.sendEmptyMessageDelayed(0, 500L);
		} else if (activity.currentIndex == activity.guideImages.length - 1) {
			activity.handler.sendEmptyMessageDelayed(1, 100L);
		}
		// Updated last so the check above still sees the previous page.
		activity.currentIndex = position;
	}
}
