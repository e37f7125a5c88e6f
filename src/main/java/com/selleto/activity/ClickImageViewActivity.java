/*
 * Shows the image file named by the "ImgName" extra at a larger size, full screen with no title
 * bar. The image is shown at double size if that fits the screen; otherwise it is doubled and then
 * scaled down by the smaller of the width and height ratios. The activity closes itself when the
 * file cannot be opened or decoded.
 */
package com.selleto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 点击已经下载好了的ImageView时
 * 显示下载的大图的界面
 */

public class ClickImageViewActivity extends Activity {

    /**
     * Width and height come from the default display's metrics and are the limits for the enlarged
     * image.
     */
    int screenWidth;

    int screenHeight;

    private String imageName;

    /**
     * 创建ClickImageView时，进行的初始化设置
     * 获取对象，加载布局文件，设定各对象实例
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.double_view);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        ImageView singleImageView = new ImageView(ClickImageViewActivity.this);

        ImageView doubleImageView = (ImageView) findViewById(R.id.image_view);

        Intent intent = getIntent();
        imageName = intent.getStringExtra("ImgName");

        FileInputStream input = null;
        try {
            // The extra name is turned into a full path by StoragePaths.getDataFilePath.
            input = new FileInputStream(com.selleto.util.StoragePaths.getDataFilePath(imageName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing or unreadable file leaves nothing to show.
            finish();
            return;
        }

        BufferedInputStream bufferStream = new BufferedInputStream(input);

        System.out.println(bufferStream);

        // decodeStream returns null when the data is not an image, and that case finishes the
        // activity below.
        Bitmap bitmap = BitmapFactory.decodeStream(bufferStream);

        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            finish();
            return;
        }

        // A 300x200 image doubles to 600x400; on a 1080x1920 screen that fits, so it is simply
        // scaled to double size.
        int bitmapWidth = 2 * bitmap.getWidth();
        int bitmapHeight = 2 * bitmap.getHeight();
        if (screenWidth >= bitmapWidth && screenHeight >= bitmapHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
        } else {

            // Example: 800x600 doubles to 1600x1200; on a 1080x1920 screen xRatio is 0.675 and
            // yRatio 1.6. The smaller ratio, 0.675, is applied, which gives 1080x810.
            float xRatio = (float) screenWidth / (float) bitmapWidth;

            float yRatio = (float) screenHeight / (float) bitmapHeight;

            if (xRatio < 1 || yRatio < 1) {

                Matrix matrix = new Matrix();
                // The ratios are for the doubled size, so the original is doubled first.
                matrix.postScale(2, 2);

                if (xRatio > yRatio) {
                    matrix.postScale(yRatio, yRatio);
                } else {
                    matrix.postScale(xRatio, xRatio);
                }

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }

        doubleImageView.setImageBitmap(bitmap);

        doubleImageView.setOnTouchListener(new ClickImageTouchListener(this));
    }
}
