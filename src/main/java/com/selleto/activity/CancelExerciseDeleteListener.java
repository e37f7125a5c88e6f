/*
 * Button handler that the exercise-delete confirmation, opened from an
 * ExerciseItemLongClickListener, uses for its cancel choice.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class CancelExerciseDeleteListener implements DialogInterface.OnClickListener {
	final ExerciseItemLongClickListener owner;

	CancelExerciseDeleteListener(ExerciseItemLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancelling only closes the prompt. No rows or list items change.
		dialog.dismiss();
	}
}
