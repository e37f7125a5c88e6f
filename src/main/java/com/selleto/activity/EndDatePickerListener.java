/*
 * Date-set callback that copies the picked year, month and day into the activity's end-date fields
 * and then refreshes their displayed text.
 */
package com.selleto.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EndDatePickerListener implements DatePickerDialog.OnDateSetListener {
	final CTDownLoadActivity activity;

	EndDatePickerListener(CTDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		activity.endYear = year;
		activity.endMonth = month;
		activity.endDay = day;
		activity.updateEndDateText();
	}
}
