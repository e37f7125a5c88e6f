/*
 * Each click builds a new AboutDialog for the menu activity and shows it; no earlier instance is
 * reused.
 */
package com.selleto.activity;

import android.view.View;

final class MenuDialogClickListener implements View.OnClickListener {

	MenuDialogClickListener(MenuActivity activity) {
		this.activity = activity;
	}

    /**
     * 显示关于对话框
     */
    public final void onClick(View view) {
        new AboutDialog(activity).show();
    }

	final MenuActivity activity;

}
