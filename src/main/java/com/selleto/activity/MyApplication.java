/*
 * Process-wide holder for two raw lists and a bitmap, all starting null.
 */
package com.selleto.activity;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.List;

public class MyApplication extends Application {
	public List entries = null;
	public List records = null;
	public Bitmap splashBitmap = null;
}
