/*
 * Radio-group callback that filters the activity's record list by subject. Each of the ten known
 * buttons maps to a subject code from 0 to 9. The code is stored on the activity, and records are
 * reloaded from the database for the current user, grade and that code. The adapter is then handed
 * the new list and told to redraw.
 */
package com.selleto.activity;

import android.widget.RadioGroup;


final class SubjectFilterListener implements RadioGroup.OnCheckedChangeListener {
	final CeJiActivity activity;

	SubjectFilterListener(CeJiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
			case R.id.radio_all :
				activity.selectedSubject = 0;
				// The old list is emptied, and the list returned by getContents becomes
				// activity.records, which item clicks and deletions index by position.
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				// Reassigning activity.records does not reach the adapter by itself, so the new
				// list is passed to it explicitly before the redraw.
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			// Every other case repeats the same four steps and differs only in the subject code it
			// stores, 1 through 9.
			case R.id.radio_yingyu :
				activity.selectedSubject = 1;
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			case R.id.radio_yuwen :
				activity.selectedSubject = 2;
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			case R.id.radio_shuxue :
				activity.selectedSubject = 3;
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			case R.id.radio_lishi :
				activity.selectedSubject = 4;
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			case R.id.radio_zhengzhi :
				activity.selectedSubject = 5;
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			case R.id.radio_wuli :
				activity.selectedSubject = 6;
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			case R.id.radio_huaue :
				activity.selectedSubject = 7;
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			case R.id.radio_dili :
				activity.selectedSubject = 8;
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			case R.id.radio_shengwu :
				activity.selectedSubject = 9;
				activity.records.clear();
				activity.records = activity.courseDatabase.getContents(activity.username, activity.grade, activity.selectedSubject);
				activity.recordAdapter.setRecords(activity.records);
				activity.recordAdapter.notifyDataSetChanged();
				break;
			// An unrecognised checked id leaves the subject code, the list and the adapter as they
			// were.
			default :
				break;
		}
	}
}
