/*
 * Caches one row's five TextViews so ReviewListAdapter can refill recycled views.
 */
package com.selleto.adapter;

import android.widget.TextView;

final class ReviewHolder {
	TextView subject;
	TextView column;
	TextView title;
	TextView grade;
	TextView updateTime;

	final ReviewListAdapter owner;

	ReviewHolder(ReviewListAdapter owner) {
		this.owner = owner;
	}
}
