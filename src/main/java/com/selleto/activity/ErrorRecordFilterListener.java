/*
 * Maps each subject radio button to a subject code, stores it as the activity's current subject,
 * empties the record list and reloads it for that code. An id not listed leaves both the subject
 * and the list untouched.
 */
package com.selleto.activity;

import android.widget.RadioGroup;

final class ErrorRecordFilterListener implements RadioGroup.OnCheckedChangeListener {

	final ErrorRecordActivity activity;

	ErrorRecordFilterListener(ErrorRecordActivity erRecordActivity) {
		this.activity = erRecordActivity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup arg0, int checkedId) {
		switch (checkedId) {
		case R.id.radio_all:
			// Code 0 goes with the all button, and the other buttons get 1 to 9 in the order
			// listed below.
			activity.currentSubject = 0;
			// The list is emptied before loadRecords runs, so the reload starts from no records.
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		case R.id.radio_yingyu:
			activity.currentSubject = 1;
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		case R.id.radio_yuwen:
			activity.currentSubject = 2;
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		case R.id.radio_shuxue:
			activity.currentSubject = 3;
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		case R.id.radio_lishi:
			activity.currentSubject = 4;
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		case R.id.radio_zhengzhi:
			activity.currentSubject = 5;
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		case R.id.radio_wuli:
			activity.currentSubject = 6;
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		case R.id.radio_huaue:
			activity.currentSubject = 7;
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		case R.id.radio_dili:
			activity.currentSubject = 8;
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		case R.id.radio_shengwu:
			activity.currentSubject = 9;
			activity.records.clear();
			activity.loadRecords(activity.currentSubject);
			break;
		}
	}
}
