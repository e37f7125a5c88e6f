/*
 * Counts rapid taps on the version view; a gap of more than 2000 ms since the last tap resets the
 * count to 0.
 */
package com.selleto.activity;

import android.view.View;
import android.widget.Toast;

final class VersionTapListener implements View.OnClickListener {
	VersionTapListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		long tapTime = System.currentTimeMillis();
		if (tapTime - activity.lastTapTime > 2000L) {
			activity.pressCount = 0;
			activity.lastTapTime = System.currentTimeMillis();
		} else {
			// Each tap within 2 seconds of the previous one adds one, so the notice first shows on
			// the twelfth tap of a quick run and then on every further tap.
			activity.pressCount++;
			activity.lastTapTime = System.currentTimeMillis();
			if (activity.pressCount >= 11)
				Toast.makeText(activity, "版权所有：示例软件厂商", Toast.LENGTH_LONG).show();
		}
	}

	final MenuActivity activity;
}
