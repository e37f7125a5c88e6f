/*
 * On finger release, opens FilelistActivity for the subject code given at construction, passed as
 * the "subject" extra. FLAG_ACTIVITY_NEW_TASK is set on the intent, and returning false lets the
 * touch continue to other handlers.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class SubjectTouchListener implements View.OnTouchListener {
	public SubjectTouchListener(MenuActivity activity, int subject)
	{
		this.activity = activity;
		touchCount = 0;
		resetCount = 0;
		this.subject = subject;
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			Intent intent = new Intent(activity, FilelistActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("subject", subject);
			activity.startActivity(intent);
		}
		return false;
	}

	final MenuActivity activity;
	int touchCount;
	int resetCount;
	int subject;
}
