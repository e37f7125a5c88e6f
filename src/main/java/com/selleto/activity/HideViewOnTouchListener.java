/*
 * Hides the activity's hint frame on any touch. It returns false, so the touched view still
 * receives the event for its own handling.
 */
package com.selleto.activity;

import android.view.MotionEvent;
import android.view.View;

final class HideViewOnTouchListener implements View.OnTouchListener {
	
    final ErqiHtmlActivity activity;

    HideViewOnTouchListener(ErqiHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        activity.hintFrame.setVisibility(View.GONE);
        return false;
    }
}
