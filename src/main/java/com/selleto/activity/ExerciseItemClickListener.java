package com.selleto.activity;

import android.view.View;
import android.widget.AdapterView;

import com.selleto.model.Record;

final class ExerciseItemClickListener implements AdapterView.OnItemClickListener {
	final CeJiActivity activity;

	ExerciseItemClickListener(CeJiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// position indexes activity.records, so the adapter must show that same list in the same
		// order.
		Record item = activity.records.get(position);
		String fileName = item.getFileName();
		CeJiActivity.openRecord(activity, fileName, item);
	}
}
