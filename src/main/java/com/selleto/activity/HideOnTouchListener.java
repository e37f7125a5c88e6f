package com.selleto.activity;

import android.view.MotionEvent;
import android.view.View;

final class HideOnTouchListener implements View.OnTouchListener {
	final HtmlActivity activity;
	
	HideOnTouchListener(HtmlActivity paramHtmlActivity)
    {
      this.activity = paramHtmlActivity;
    }
	
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
		activity.hintFrame.setVisibility(View.GONE);
		return false;
    }
}
