/*
 * Caches one row's five TextViews so ScoreListAdapter can refill recycled views.
 */
package com.selleto.adapter;

import android.widget.TextView;

final class ScoreHolder {

    TextView fileName;
    TextView grade;
    TextView subject;
    TextView taskCount;
    TextView score;

    final ScoreListAdapter owner;

    ScoreHolder(ScoreListAdapter owner) {
        this.owner = owner;
    }
}
