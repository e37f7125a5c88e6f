package com.selleto.activity;

import android.content.Intent;
import android.view.View;

final class ZhiFenClickListener implements View.OnClickListener {
	ZhiFenClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent2 = new Intent(activity, ZhiFenActivity.class);
		activity.startActivity(intent2);
	}

	final MenuActivity activity;
}
