package com.selleto.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.aa;
import android.view.View;

import java.util.List;

/**
 * ViewPager配置
 *
 */
public final class ViewPagerAdapter extends aa {
	private List views;
	
	public ViewPagerAdapter(List views){
		this.views = views;
	}
	
	@Override
	public int a() {
		return views.size();
	}

	@Override
	public void b(View container, int position) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public boolean a(View view, Object object) {
		return view == object;
	}

	/**
	 * Returns the page view itself as its key, which a(View, Object) matches by identity.
	 */
	@Override
	public Object a(View container, int position) {
		((ViewPager)container).addView((View) views.get(position), 0);
		return views.get(position);
	}

}
