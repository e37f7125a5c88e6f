/*
 * Shows one image file full screen. The path comes from the "bitmapPath" intent extra, and the
 * file is decoded at a sample size fitted to the display. If the result is still larger it is
 * shrunk further with a matrix, and it is recycled in onDestroy. The close button finishes the
 * activity.
 */
package com.selleto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

public class ShowBitmapActivity extends Activity {
	private ImageView imageView;
	private Bitmap bitmap;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lslximg_view);
		imageView = (ImageView) findViewById(R.id.image_view);
		
		Intent intent = getIntent();
		String bitmapPath = intent.getStringExtra("bitmapPath");
		
		WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        
        int width = display.getWidth();
        int height = display.getHeight();
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);

    	int oHeight = options.outHeight;
        int oWidth = options.outWidth;
        int scale = 1;
        // The sample size is the larger of the rounded height and width ratios: a 4000 by 3000
        // picture on a 1080 by 1920 display gives round(3000/1920)=2 and round(4000/1080)=4, so 4,
        // decoding about 1000 by 750.
        if (oHeight > height || oWidth > width) {
            scale = Math.round((float)oHeight/height);
			int widthScale = Math.round((float)oWidth/width);
			scale = scale <= widthScale ? widthScale : scale;
		}
        
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(bitmapPath, options);
		// A missing or undecodable file leaves nothing to show.
		if (bitmap == null) {
			finish();
			return;
		}
		float fw = (float)width / bitmap.getWidth();
		float fh = (float)height / bitmap.getHeight();
		
		// Rounding can leave the decode larger than the display: 1500 wide on 1080 rounds to 1,
		// giving fw of about 0.72. The smaller of the two factors is then used for both axes, so
		// the whole picture fits and keeps its aspect ratio.
		if( fw < 1 || fh < 1){
			Matrix matrix = new Matrix();
		    if(fw > fh) {
		    	matrix.postScale(fh, fh);
		    } else {
		    	matrix.postScale(fw, fw);
		    }
		    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
		}
		imageView.setImageBitmap(bitmap);
		ImageButton close = (ImageButton) findViewById(R.id.close);
		close.setOnClickListener(new FinishActivityClickListener(this));
	}

	@Override
	protected void onDestroy() {
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// Only requests a garbage collection after the pixels are recycled.
		System.gc();
		super.onDestroy();
	}
}
