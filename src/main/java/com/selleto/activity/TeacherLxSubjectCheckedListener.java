/*
 * Reloads the question list when a subject tab is picked. Each case sets subjectId and asks
 * courseDb.getQuestions for the activity's username, that subject and the current grade. It then
 * replaces teacherMessages with the result and tells the adapter to redraw. Because
 * teacherMessages is replaced rather than refilled, the click and long-click listeners that index
 * it by position afterward see the new list.
 */
package com.selleto.activity;

import android.widget.RadioGroup;

final class TeacherLxSubjectCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final TeacherLXActivity activity;

	TeacherLxSubjectCheckedListener(TeacherLXActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// subjectId carries the subject: 1 to 9 for the named tabs, 0 for radio_qita and 10 for
		// radio_all. An id not listed here leaves subjectId and the list unchanged.
		switch (checkedId) {
		case R.id.radio_yingyu:
			// subjectId is stored on the activity before the query, so the value passed to
			// getQuestions and the one the activity keeps always agree.
			this.activity.subjectId = 1;
			// The grade already held by the activity is used; this listener runs only on a subject
			// change, so a grade change elsewhere does not reload here.
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			// setData hands over the fresh list and notifyDataSetChanged then redraws; without the
			// notify, the list view would keep showing the old rows.
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			// The break keeps one tab from falling into the next case, which would overwrite
			// subjectId and run a second query.
			break;
		case R.id.radio_yuwen:
			// Same steps as the case above with subject 2; every later case differs only in the
			// number it stores.
			this.activity.subjectId = 2;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;
		case R.id.radio_shuxue:
			this.activity.subjectId = 3;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;

		case R.id.radio_lishi:
			this.activity.subjectId = 4;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;

		case R.id.radio_zhengzhi:
			this.activity.subjectId = 5;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;
		case R.id.radio_wuli:
			this.activity.subjectId = 6;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;
		case R.id.radio_huaue:
			this.activity.subjectId = 7;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;
		case R.id.radio_dili:
			this.activity.subjectId = 8;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;
		case R.id.radio_shengwu:
			this.activity.subjectId = 9;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;
		case R.id.radio_qita:
			this.activity.subjectId = 0;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;
		case R.id.radio_all:
			// 10 is passed to getQuestions like any other subject number; what rows it selects is
			// decided inside getQuestions.
			this.activity.subjectId = 10;
			this.activity.teacherMessages = this.activity.courseDb.getQuestions(this.activity.username, this.activity.subjectId,
					this.activity.grade);
			this.activity.adapter.setData(this.activity.teacherMessages);
			this.activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
