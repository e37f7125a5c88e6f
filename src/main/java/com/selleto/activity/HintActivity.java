/*
 * Shows the text from the "hintData" extra in a TextView, and finishes the activity when the user
 * touches outside its window.
 */
package com.selleto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HintActivity extends Activity {

	private String hintText;
	private TextView hintView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hint);
		setFinishOnTouchOutside(true);
		hintView = (TextView)findViewById(R.id.hintPos);
		hintText = this.getIntent().getStringExtra("hintData");
		hintView.setText(hintText);
		super.onCreate(savedInstanceState);
	}
}
