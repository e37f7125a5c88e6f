/*
 * Shows the about layout in a dialog without a title bar; its close button gets a touch listener
 * that holds this dialog.
 */
package com.selleto.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

public final class AboutDialog extends Dialog {
	
	Context context;
	Button closeButton;

	public AboutDialog(Context context) {
		super(context);
		this.context = context;
		
		// Must come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.about);
		
		closeButton = (Button) findViewById(R.id.close);
		
		closeButton.setOnTouchListener(new CloseButtonTouchListener(this));		
		
	}
}
