/*
 * Records the subject of the question being composed as activity.subjectId, a code from 0 to 9
 * chosen by the checked radio button.
 */
package com.selleto.activity;

import android.widget.RadioGroup;

final class SubjectCheckListener implements RadioGroup.OnCheckedChangeListener {
	SubjectCheckListener(SendMailActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id outside these cases leaves subjectId at its previous value; radio_qita is the one
		// choice mapped to 0.
		switch (checkedId) {
			case R.id.radio_yingyu:
				activity.subjectId = 1;
				break;
			case R.id.radio_yuwen:
				activity.subjectId = 2;
				break;
			case R.id.radio_shuxue:
				activity.subjectId = 3;
				break;
			case R.id.radio_lishi:
				activity.subjectId = 4;
				break;
			case R.id.radio_zhengzhi:
				activity.subjectId = 5;
				break;
			case R.id.radio_wuli:
				activity.subjectId = 6;
				break;
			case R.id.radio_huaue:
				activity.subjectId = 7;
				break;
			case R.id.radio_dili:
				activity.subjectId = 8;
				break;
			case R.id.radio_shengwu:
				activity.subjectId = 9;
				break;
			case R.id.radio_qita:
				activity.subjectId = 0;
				break;
		}
	}

	final SendMailActivity activity;
}
