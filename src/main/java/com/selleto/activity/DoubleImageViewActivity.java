/*
 * Shows the application's shared splash bitmap enlarged by the integer "flag" intent extra
 * (default 2), in a view with no title bar. If the enlarged size would not fit the screen, it
 * shrinks the image to fit instead. Touches on the image go to a DoubleImageTouchListener built
 * with this activity.
 */
package com.selleto.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;

public class DoubleImageViewActivity extends Activity {
	int screenHeight;
	int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.double_view);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		new ImageView(this);
		ImageView imageView = (ImageView) findViewById(R.id.image_view);
		Bitmap bitmap = ((MyApplication) getApplication()).splashBitmap;
		int scale = getIntent().getIntExtra("flag", 2);
		int w = scale * bitmap.getWidth();
		int h = scale * bitmap.getHeight();
		// Example: a 200x150 bitmap with scale 2 becomes 400x300, which fits a 480x800 screen, so
		// a plain scaled copy is used.
		if (screenWidth >= w && screenHeight >= h) {
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		}  else {
			float scaleWidth = ((float) screenWidth) / w;
			float scaleHeight = ((float) screenHeight) / h;
			if (scaleWidth < 1 || scaleHeight < 1) {
				Matrix matrix = new Matrix();
				// The factors are for the enlarged size, so the original is enlarged first.
				matrix.postScale(scale, scale);
				// The smaller factor is applied to both axes, so both sides fit and the aspect
				// ratio is kept. Example: 400x300 on a 320x480 screen gives 0.8 and 1.6, so 0.8 is
				// used and the result is 320x240.
				if (scaleWidth > scaleHeight) {
					matrix.postScale(scaleHeight, scaleHeight);
				} else {
					matrix.postScale(scaleWidth, scaleWidth);
				}
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
		}
		imageView.setImageBitmap(bitmap);
		imageView.setOnTouchListener(new DoubleImageTouchListener(this));
	}
}
