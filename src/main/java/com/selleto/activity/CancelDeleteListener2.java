package com.selleto.activity;

import android.content.DialogInterface;

final class CancelDeleteListener2 implements DialogInterface.OnClickListener {
	final ExerciseItemLongClickListener owner;

	CancelDeleteListener2(ExerciseItemLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancelling only closes the prompt. No rows or list items change.
		dialog.dismiss();
	}
}
