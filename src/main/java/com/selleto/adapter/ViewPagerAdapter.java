/*
 * Serves a fixed list of page views to a ViewPager. instantiateItem adds the page's view to the
 * pager and returns that view as the page key. isViewFromObject matches keys by identity, and
 * destroyItem removes the same view again. Each list element must be a View, and the container
 * must be a ViewPager.
 */
package com.selleto.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

/**
 * ViewPager配置
 *
 */
public final class ViewPagerAdapter extends PagerAdapter {
	private List views;
	
	public ViewPagerAdapter(List views){
		this.views = views;
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * Removes the view at that position, the same object instantiateItem added and returned.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Returns the page view itself as its key, which isViewFromObject(View, Object) matches by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View) views.get(position), 0);
		return views.get(position);
	}

}
