/*
 * Caches the five TextViews of one exercise row, plus the adapter that created it.
 */
package com.selleto.adapter;

import android.widget.TextView;

final class ExerciseHolder {
	TextView type;
	TextView title;
	TextView publisher;
	TextView grade;
	TextView version;

	final ExerciseListAdapter owner;

	ExerciseHolder(ExerciseListAdapter owner) {
		this.owner = owner;
	}
}
