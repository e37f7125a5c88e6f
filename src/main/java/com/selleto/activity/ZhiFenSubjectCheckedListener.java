/*
 * Reloads knowledge points when a subject tab in ZhiFenActivity is picked. Each case sets type (1
 * to 9 for the radio_ tabs, 0 for R.id.all) and clears the old list. It then fetches a new list
 * from courseDb.getKnowledgePoints with the username, grade and type, hands it to the adapter and
 * resets the score tabs to the all-levels radio. An id not listed leaves everything unchanged.
 */
package com.selleto.activity;

import android.util.Log;
import android.widget.RadioGroup;

final class ZhiFenSubjectCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final ZhiFenActivity activity;

	ZhiFenSubjectCheckedListener(ZhiFenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_yingyu:
			this.activity.type = 1;
			// clear() empties the previous list object in place before the field is pointed at the
			// new one, so anything still holding the previous object sees it empty.
			this.activity.knowledgePoints.clear();
			// Arguments go in as username, grade, type, with grade before type, unlike
			// getQuestions on the question screen.
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			// The adapter must be given the new list object; the old one was just cleared and
			// would show nothing.
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			// Checking the all-levels radio resets the score filter for the new subject. If it was
			// already checked, the group's change listener does not fire, but the adapter already
			// holds the full list set just above.
			this.activity.allLevelRadio.setChecked(true);
			break;
		case R.id.radio_yuwen:
			// Same steps as the first case with type 2; the later cases differ only in the number
			// stored.
			this.activity.type = 2;
			this.activity.knowledgePoints.clear();
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.allLevelRadio.setChecked(true);
			break;
		case R.id.radio_shuxue:
			this.activity.type = 3;
			this.activity.knowledgePoints.clear();
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.allLevelRadio.setChecked(true);
			break;
		case R.id.radio_lishi:
			this.activity.type = 4;
			this.activity.knowledgePoints.clear();
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.allLevelRadio.setChecked(true);
			break;
		case R.id.radio_zhengzhi:
			this.activity.type = 5;
			this.activity.knowledgePoints.clear();
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.allLevelRadio.setChecked(true);
			break;
		case R.id.radio_wuli:
			this.activity.type = 6;
			this.activity.knowledgePoints.clear();
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.allLevelRadio.setChecked(true);
			break;
		case R.id.radio_huaue:
			this.activity.type = 7;
			this.activity.knowledgePoints.clear();
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.allLevelRadio.setChecked(true);
			break;
		case R.id.radio_dili:
			this.activity.type = 8;
			this.activity.knowledgePoints.clear();
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.allLevelRadio.setChecked(true);
			break;
		case R.id.radio_shengwu:
			this.activity.type = 9;
			this.activity.knowledgePoints.clear();
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.allLevelRadio.setChecked(true);
			break;
		case R.id.all:
			this.activity.type = 0;
			this.activity.knowledgePoints.clear();
			this.activity.knowledgePoints = this.activity.courseDb.getKnowledgePoints(this.activity.username, this.activity.grade,
					this.activity.type);
			// Logs the size of the list fetched for type 0; no other case logs.
			Log.e("TAG", "sublist.size:" + this.activity.knowledgePoints.size());
			this.activity.adapter.setData(this.activity.knowledgePoints);
			this.activity.adapter.notifyDataSetChanged();
			this.activity.allLevelRadio.setChecked(true);
			break;

		}
	}
}
