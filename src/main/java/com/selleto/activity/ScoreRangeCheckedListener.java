package com.selleto.activity;

import android.widget.RadioGroup;

import com.selleto.model.Progress;

import java.util.List;

/**
 * Filters knowledgePoints by percentage score into filteredList for the selected score tab.
 */
final class ScoreRangeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final ZhiFenActivity activity;

	ScoreRangeCheckedListener(ZhiFenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == this.activity.allLevelRadio.getId()) {
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
		} else if (checkedId == this.activity.bestRadio.getId()) {
			// filteredList is shared by all bands, so it is cleared before each refill.
			this.activity.filteredList.clear();
			for (Progress p : (List<Progress>) this.activity.knowledgePoints) {
				// The percentage is score*100/pointSum truncated toward zero, e.g. score 17 with
				// pointSum 20 gives 85, a "better" item. With a pointSum of 0 the float division gives
				// Infinity (cast to Integer.MAX_VALUE) or NaN (cast to 0).
				int score = (int) (p.getScore() * 100.0F / p.getPointSum());
				// The bands are 90 and up, 80 to 89, 60 to 79, and below 60, so each item falls
				// into exactly one band.
				if (score >= 90) {
					this.activity.filteredList.add(p);
				}
			}
			this.activity.adapter.setData(this.activity.filteredList);
			this.activity.adapter.notifyDataSetChanged();
		} else if (checkedId == this.activity.betterRadio.getId()) {
			this.activity.filteredList.clear();
			for (Progress p : (List<Progress>) this.activity.knowledgePoints) {
				int score = (int) (p.getScore() * 100.0F / p.getPointSum());
				if (score >= 80 && score < 90) {
					this.activity.filteredList.add(p);
				}
			}
			this.activity.adapter.setData(this.activity.filteredList);
			this.activity.adapter.notifyDataSetChanged();
		} else if (checkedId == this.activity.goodRadio.getId()) {
			this.activity.filteredList.clear();
			for (Progress p : (List<Progress>) this.activity.knowledgePoints) {
				int score = (int) (p.getScore() * 100.0F / p.getPointSum());
				if (score >= 60 && score < 80) {
					this.activity.filteredList.add(p);
				}
			}
			this.activity.adapter.setData(this.activity.filteredList);
			this.activity.adapter.notifyDataSetChanged();
		} else if (checkedId == this.activity.badRadio.getId()) {
			this.activity.filteredList.clear();
			for (Progress p : (List<Progress>) this.activity.knowledgePoints) {
				int score = (int) (p.getScore() * 100.0F / p.getPointSum());
				if (score < 60) {
					this.activity.filteredList.add(p);
				}
			}
			this.activity.adapter.setData(this.activity.filteredList);
			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
