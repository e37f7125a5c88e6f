package com.selleto.activity;

import android.view.View;
import android.widget.Toast;

final class VersionTapListener implements View.OnClickListener {
	VersionTapListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		long currentBackPressTime = System.currentTimeMillis();
		if (currentBackPressTime - activity.lastBackTime > 2000L) {
			activity.pressCount = 0;
			activity.lastBackTime = System.currentTimeMillis();
		} else {
			activity.pressCount++;
			activity.lastBackTime = System.currentTimeMillis();
			if (activity.pressCount >= 11)
				Toast.makeText(activity, "版权所有：示例软件厂商", Toast.LENGTH_LONG).show();
		}
	}

	final MenuActivity activity;
}
