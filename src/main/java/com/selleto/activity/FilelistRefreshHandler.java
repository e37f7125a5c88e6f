package com.selleto.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 hands the reloaded list to the adapter and makes it redraw. DownloadPollRunnable sends it
 * after reloading the list.
 */
final class FilelistRefreshHandler extends Handler {
	final FilelistActivity activity;

	FilelistRefreshHandler(FilelistActivity filelistActivity) {
		this.activity = filelistActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {

		// Any other message value is ignored.
		switch (msg.what) {
			case 1:
				activity.fileAdapter.setData(activity.fileList);
				activity.fileAdapter.notifyDataSetChanged();
			
				break;
	
		}
		super.handleMessage(msg);
	}
}
