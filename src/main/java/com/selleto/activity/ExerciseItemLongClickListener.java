package com.selleto.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.selleto.model.Record;

final class ExerciseItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CeJiActivity activity;

	ExerciseItemLongClickListener(CeJiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The save time and the file name together select the rows deleted on confirmation.
		Record item = activity.records.get(position);
		String savedTime = item.getSaveTime();
		String fileName = item.getFileName();
		new AlertDialog.Builder(activity).setMessage("确定要删除此项？")
				.setPositiveButton("确定", new DeleteExerciseListener(this, savedTime, fileName, item))
				.setNegativeButton("取消", new CancelExerciseDeleteListener(this))
				.create().show();
		// The long press is consumed, so the item click does not fire as well.
		return true;
	}
}
