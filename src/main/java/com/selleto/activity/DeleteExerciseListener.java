/*
 * Confirmation handler that deletes one saved exercise: it removes matching rows from three
 * tables, drops the record from the activity's list, refreshes the adapter, reports the outcome in
 * a toast and dismisses the dialog.
 */
package com.selleto.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selleto.model.Record;
import com.selleto.util.CourseDatabase;

final class DeleteExerciseListener implements DialogInterface.OnClickListener {
	final ExerciseItemLongClickListener owner;
	private final String savedTime;
	private final String fileName;
	private final Record item;

	DeleteExerciseListener(ExerciseItemLongClickListener owner, String savedTime, String fileName,
			Record item) {
		this.owner = owner;
		this.savedTime = savedTime;
		this.fileName = fileName;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CourseDatabase.db.execSQL("delete from content where saveTime = ? and fileName=?",
				new Object[] { savedTime, fileName });
		CourseDatabase.db.execSQL("delete from exercise where saveTime = ? and fileName=?",
				new Object[] { savedTime, fileName });
		// The record table holds the file under kjName, so the same file name is matched against
		// that column here.
		CourseDatabase.db.execSQL("delete from record where saveTime = ? and kjName=?",
				new Object[] { savedTime, fileName });
		boolean result = owner.activity.records.remove(item);
		owner.activity.recordAdapter.setRecords(owner.activity.records);
		owner.activity.recordAdapter.notifyDataSetChanged();
		// The toast reflects only the in-memory list removal, because the three database deletes
		// above run whatever this result is.
		if (result) {
			Toast.makeText(owner.activity, "删除成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(owner.activity, "删除失败", Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
