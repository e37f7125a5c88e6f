/*
 * Shows seven full-screen guide images in a swipeable ViewPager, with a cursor dot that slides
 * under them to mark the page. onCreate builds one stretched ImageView per drawable, gives the
 * list to ViewPagerAdapter and registers a page-change listener, an enter-button listener and a
 * pre-draw listener on the dot. moveCursor animates the dot from currentIndex to the given
 * position, so it must be called before currentIndex is updated to the new page.
 */
package com.selleto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.selleto.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// 此ACTIVITY用来处理引导页面的显示
public class GuideActivity extends Activity {

	/** 定义ViewPager对象 */
	private ViewPager viewPager;

	/** 定义一个ArrayList来存放View */
	private List<View> guidePages = new ArrayList<View>();

	ImageView openButton;
	/**
	 * The array order is the page order, and its length sets the number of pages.
	 */
	int[] guideImages = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3, R.drawable.guide_4, R.drawable.guide_5,
			R.drawable.guide_6, R.drawable.guide_7 };
	/** 记录当前选中位置 */
	int currentIndex = 0;
	ImageView cursorDot;
	ImageView openTitleImage;
	/**
	 * Distance the dot moves for each page; it is 0 until assigned, and at 0 moveCursor moves
	 * nothing.
	 */
	int cursorWidth;

	// HANDLER用来设置控制显示指引图标和文字
	@SuppressLint("HandlerLeak")
	Handler handler = new GuideVisibilityHandler(this);

	// 将底部光标从当前位置平移到指定位置
	void moveCursor(int position) {
		// Offsets are page index times cursorWidth; with cursorWidth 40, moving from page 1 to
		// page 3 slides the dot from x 40 to x 120.
		TranslateAnimation animation = new TranslateAnimation(cursorWidth * currentIndex,
				cursorWidth * position, 0.0F, 0.0F);
		animation.setDuration(300L);
		// Keeps the dot at its end offset after the animation; without it the dot would jump back
		// to its layout position.
		animation.setFillAfter(true);
		cursorDot.startAnimation(animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must follow requestWindowFeature, because window features can no longer be changed once
		// content is set.
		setContentView(R.layout.view);

		/** 将view装入一个ArrayList */
		for (int i = 0; i < guideImages.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(guideImages[i]);
			// FILL_PARENT together with FIT_XY stretches each image to fill the whole page,
			// ignoring its aspect ratio.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			guidePages.add(imageView);
		}

		cursorDot = (ImageView) findViewById(R.id.cur_dot);

		openButton = (ImageView) findViewById(R.id.open);
		openTitleImage = (ImageView) findViewById(R.id.opentitle);

		openButton.setOnClickListener(new GuideEnterClickListener(this));

		cursorDot.getViewTreeObserver().addOnPreDrawListener(new GuideWidthPreDrawListener(this)); // 获取布局参数

		ViewPagerAdapter viewpageradapter = new ViewPagerAdapter(guidePages);

		viewPager = (ViewPager) findViewById(R.id.contentPager);
		viewPager.setAdapter(viewpageradapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

}
