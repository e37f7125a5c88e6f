/*
 * Drives the six column tabs from touch events. Pressing a tab gives it its highlighted image and
 * resets the other five to their plain images. Lifting the finger reloads the file list for the
 * new column with the current user, subject and grade. If a download is flagged, a new thread runs
 * the activity's refreshTask. Every event then closes a showing popup.
 */
package com.selleto.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles one of six tabs, identified by columnIndex 1 to 6, which becomes activity.column on
 * release. Any other index only closes the popup.
 */
final class SubjectTabTouchListener implements View.OnTouchListener {
	final FilelistActivity activity;
	/**
	 * Fixed per listener at construction; it selects which case below runs.
	 */
	int columnIndex;

	public SubjectTabTouchListener(FilelistActivity filelistActivity,
			int columnIndex) {
		this.activity = filelistActivity;
		this.columnIndex = columnIndex;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// Each case has the same steps; only the images differ. Tab n highlights with b(7-n)1, and
		// the plain images are b6 down to b1 for tabs one to six. For tab 3, the press sets b41 on
		// it and b6, b5, b3, b2, b1 on the others.
		switch (columnIndex) {

		// Actions other than down and up, such as ACTION_MOVE or ACTION_CANCEL, match neither
		// branch. A cancelled press keeps the highlight but leaves the column unchanged.
		case 1:
			// On press only images change, and the list is left alone until
			// the finger lifts.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundResource(R.drawable.b61);

				activity.secondTabButton.setBackgroundResource(R.drawable.b5);

				activity.thirdTabButton.setBackgroundResource(R.drawable.b4);

				activity.fourthTabButton.setBackgroundResource(R.drawable.b3);

				activity.fifthTabButton.setBackgroundResource(R.drawable.b2);

				activity.sixthTabButton.setBackgroundResource(R.drawable.b1);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundResource(R.drawable.b61);
				// column is set before the query, so getFilesByFilter and later polling of the
				// list read the new value.
				activity.column = columnIndex;
				activity.fileList = activity.courseDb.getFilesByFilter(activity.username,
						activity.column,activity.subject, activity.grade);
				activity.fileAdapter.setData(activity.fileList);
				activity.fileAdapter.notifyDataSetChanged();
				
				Log.e("TAG", "**************isdownload"+activity.isDownloading);

				// A fresh thread is started on every release while the flag is set, not once per
				// download.
				if(activity.isDownloading){
					new Thread(activity.refreshTask).start();	
				}

			}
			break;
		// Tab 2: highlighted with b51; the first tab goes back to b6 and tabs 3 to 6 to their
		// plain images.
		case 2:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundResource(R.drawable.b51);

				activity.firstTabButton.setBackgroundResource(R.drawable.b6);

				activity.thirdTabButton.setBackgroundResource(R.drawable.b4);

				activity.fourthTabButton.setBackgroundResource(R.drawable.b3);

				activity.fifthTabButton.setBackgroundResource(R.drawable.b2);

				activity.sixthTabButton.setBackgroundResource(R.drawable.b1);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundResource(R.drawable.b51);
				activity.column = columnIndex;
				activity.fileList = activity.courseDb.getFilesByFilter(activity.username,
						activity.column,activity.subject, activity.grade);
				activity.fileAdapter.setData(activity.fileList);
				activity.fileAdapter.notifyDataSetChanged();
				
				Log.e("TAG", "**************isdownload"+activity.isDownloading);
				if(activity.isDownloading){
					new Thread(activity.refreshTask).start();	
				}
			}
			break;
		// Tab 3: highlighted with b41; tabs 1, 2, 4, 5 and 6 get b6, b5, b3, b2 and b1.
		case 3:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundResource(R.drawable.b41);

				activity.firstTabButton.setBackgroundResource(R.drawable.b6);

				activity.secondTabButton.setBackgroundResource(R.drawable.b5);

				activity.fourthTabButton.setBackgroundResource(R.drawable.b3);

				activity.fifthTabButton.setBackgroundResource(R.drawable.b2);

				activity.sixthTabButton.setBackgroundResource(R.drawable.b1);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundResource(R.drawable.b41);
				activity.column = columnIndex;
				activity.fileList = activity.courseDb.getFilesByFilter(activity.username,
						activity.column,activity.subject, activity.grade);
				activity.fileAdapter.setData(activity.fileList);
				activity.fileAdapter.notifyDataSetChanged();
				
				Log.e("TAG", "**************isdownload"+activity.isDownloading);
				if(activity.isDownloading){
					new Thread(activity.refreshTask).start();	
				}

			}
			break;
		// Tab 4: highlighted with b31; tabs 1, 2, 3, 5 and 6 get b6, b5, b4, b2 and b1.
		case 4:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundResource(R.drawable.b31);

				activity.firstTabButton.setBackgroundResource(R.drawable.b6);

				activity.secondTabButton.setBackgroundResource(R.drawable.b5);

				activity.thirdTabButton.setBackgroundResource(R.drawable.b4);

				activity.fifthTabButton.setBackgroundResource(R.drawable.b2);

				activity.sixthTabButton.setBackgroundResource(R.drawable.b1);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundResource(R.drawable.b31);
				activity.column = columnIndex;
				activity.fileList = activity.courseDb.getFilesByFilter(activity.username,
						activity.column,activity.subject, activity.grade);
				activity.fileAdapter.setData(activity.fileList);
				activity.fileAdapter.notifyDataSetChanged();
				
				Log.e("TAG", "**************isdownload"+activity.isDownloading);
				if(activity.isDownloading){
					new Thread(activity.refreshTask).start();	
				}

			}
			break;
		// Tab 5: highlighted with b21; tabs 1 to 4 get b6 to b3 and tab 6 gets b1.
		case 5:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundResource(R.drawable.b21);

				activity.firstTabButton.setBackgroundResource(R.drawable.b6);

				activity.secondTabButton.setBackgroundResource(R.drawable.b5);

				activity.thirdTabButton.setBackgroundResource(R.drawable.b4);

				activity.fourthTabButton.setBackgroundResource(R.drawable.b3);

				activity.sixthTabButton.setBackgroundResource(R.drawable.b1);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundResource(R.drawable.b21);
				activity.column = columnIndex;
				activity.fileList = activity.courseDb.getFilesByFilter(activity.username,
						activity.column,activity.subject, activity.grade);
				activity.fileAdapter.setData(activity.fileList);
				activity.fileAdapter.notifyDataSetChanged();
				
				Log.e("TAG", "**************isdownload"+activity.isDownloading);
				if(activity.isDownloading){
					new Thread(activity.refreshTask).start();	
				}

			}
			break;
		// Tab 6: highlighted with b11; tabs 1 to 5 get b6 to b2. Release sets column to 6.
		case 6:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundResource(R.drawable.b11);

				activity.firstTabButton.setBackgroundResource(R.drawable.b6);

				activity.secondTabButton.setBackgroundResource(R.drawable.b5);

				activity.thirdTabButton.setBackgroundResource(R.drawable.b4);

				activity.fourthTabButton.setBackgroundResource(R.drawable.b3);

				activity.fifthTabButton.setBackgroundResource(R.drawable.b2);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundResource(R.drawable.b11);
				activity.column = columnIndex;
				activity.fileList = activity.courseDb.getFilesByFilter(activity.username,
						activity.column,activity.subject, activity.grade);
				activity.fileAdapter.setData(activity.fileList);
				activity.fileAdapter.notifyDataSetChanged();
				
				Log.e("TAG", "**************isdownload"+activity.isDownloading);
				if(activity.isDownloading){
					new Thread(activity.refreshTask).start();	
				}

			}
			break;
		}
		
		// Runs for every event on every tab, including ACTION_DOWN, so merely pressing a tab
		// already closes the popup.
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}

		// Returning false passes the event on to the view's onTouchEvent. The ACTION_UP branch is
		// reached only if the view consumes ACTION_DOWN, as a clickable view does.
		return false;
	}
}
