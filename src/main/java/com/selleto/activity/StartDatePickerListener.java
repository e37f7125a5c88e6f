/*
 * Date-set callback that stores the picked year, month and day in the activity's start-date
 * fields, then refreshes the start-date text from them.
 */
package com.selleto.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDatePickerListener implements DatePickerDialog.OnDateSetListener {
	final CTDownLoadActivity activity;

	StartDatePickerListener(CTDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		activity.startYear = year;
		activity.startMonth = month;
		activity.startDay = day;
		activity.updateStartDateText();
	}
}
