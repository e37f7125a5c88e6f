/*
 * On any touch, hides activity.hintFrame with GONE, which frees its layout space, and returns
 * false so the touched view still handles the event.
 */
package com.selleto.activity;

import android.view.MotionEvent;
import android.view.View;

final class HideOnTouchListener implements View.OnTouchListener {
	final HtmlActivity activity;
	
	HideOnTouchListener(HtmlActivity activity)
    {
      this.activity = activity;
    }
	
	public final boolean onTouch(View v, MotionEvent event)
    {
		activity.hintFrame.setVisibility(View.GONE);
		return false;
    }
}
