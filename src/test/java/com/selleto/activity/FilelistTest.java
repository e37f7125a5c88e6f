/*
 * Exercises FilelistActivity, the course list for one subject. Rows are written straight into
 * FILE_INFO, the screen is built with a subject extra, and the assertions read its ListView
 * adapter and row views. The tests cover filtering by user, subject and column, date order and
 * read colouring, switching subject and column, following a running download, and which player a
 * tapped row starts.
 */
package com.selleto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.selleto.model.FileListInfo;
import com.selleto.util.CourseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;

public class FilelistTest extends AppTestBase {

	/**
	 * Inserts one course row. FileId repeats FileName, and grade 4, version 3 and FileSize 359 are
	 * fixed, so only user, subject, column, date and read state vary.
	 */
	static void row(String user, String name, String title, String date, int subject, int column, int isRead) {
		CourseDatabase.insertRow("FILE_INFO",
				new String[] { "UserName", "FileId", "FileName", "Title", "PublishDate", "Subject", "Grade", "Version",
						"ColumnIdx", "FileSize", "isRead" },
				new String[] { user, name, name, title, date, String.valueOf(subject), "4", "3", String.valueOf(column),
						"359", String.valueOf(isRead) });
	}

	/**
	 * Passes only the subject, so the screen opens on its default column.
	 */
	static FilelistActivity open(int subject) {
		return Robolectric.buildActivity(FilelistActivity.class,
				new Intent(context(), FilelistActivity.class).putExtra("subject", subject)).setup().get();
	}

	static ListView list(FilelistActivity screen) {
		return (ListView) screen.findViewById(R.id.FileInfoList);
	}

	@Test
	public void menuSubjectOpensItsCoursesByColumnAndThePopupSwitchesSubject() {
		MenuActivity menu = startMenu("student1", "pass123", 4);
		// Only the two rows for student1, subject 3 and column 1 should be listed. The student2
		// row, the column-2 row and the subject-1 row are filtered out.
		row("student1", "c1101.csw", "第一章 集合 要点梳理", "2024-05-03 08:00:00", 3, 1, 0);
		row("student1", "c1102.csw", "第二章 函数 要点梳理", "2024-05-05", 3, 1, 1);
		row("student2", "c1103.csw", "别人的课件", "2024-05-06", 3, 1, 0);
		row("student1", "c1001.csw", "第一章 集合", "2024-05-01", 3, 2, 0);
		row("student1", "e1001.csw", "Unit 1", "2024-05-01", 1, 2, 0);

		touch(menu.findViewById(R.id.mButtonMath));
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("subject", 0));
		FilelistActivity screen = Robolectric.buildActivity(FilelistActivity.class, intent).setup().get();
		ListView list = list(screen);
		assertEquals(2, list.getAdapter().getCount());
		// The list is ordered newest PublishDate first, so 2024-05-05 comes before 2024-05-03.
		assertEquals("第二章 函数 要点梳理", text(list, 0, R.id.title));
		assertEquals("第二章 函数 要点梳理|2024-05-05", ((FileListInfo) list.getAdapter().getItem(0)).getTitle() + "|"
				+ ((FileListInfo) list.getAdapter().getItem(0)).getPublishDate());
		// The row is split into category, date, grade and version fields. The category comes from
		// the end of the title, and the time part of "2024-05-03 08:00:00" is dropped.
		assertEquals("要点梳理|2024-05-03|高一|人民教育出版社", text(list, 1, R.id.leibie) + "|" + text(list, 1, R.id.fabu)
				+ "|" + text(list, 1, R.id.gread) + "|" + text(list, 1, R.id.banben));
		// A read row (isRead 1) is drawn black, and an unread row is drawn in #065493.
		assertEquals(Color.BLACK, cell(list, 0, R.id.title).getCurrentTextColor());
		assertEquals(Color.parseColor("#065493"), cell(list, 1, R.id.title).getCurrentTextColor());
		assertEquals(View.GONE, screen.findViewById(R.id.MSJT).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());

		// JCCK switches to column 2, which holds only c1001.csw.
		touch(screen.findViewById(R.id.JCCK));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("c1001.csw", ((FileListInfo) list.getAdapter().getItem(0)).getFileName());

		// The popup switches subject but keeps the chosen column: e1001.csw is the subject-1
		// course in column 2.
		screen.findViewById(R.id.subject).performClick();
		assertTrue(screen.popupWindow.isShowing());
		screen.popupWindow.getContentView().findViewById(R.id.yingyuBt).performClick();
		assertFalse(screen.popupWindow.isShowing());
		assertEquals("e1001.csw", ((FileListInfo) list.getAdapter().getItem(0)).getFileName());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void emptyFirstColumnSaysSo() {
		startMenu("student1", "pass123", 4);
		// No rows exist for subject 9, so the default column is empty and a dialog says so.
		open(9);
		assertEquals("此栏目暂无课件。", message());
	}

	@Test
	public void listFollowsARunningDownload() throws Exception {
		startMenu("student1", "pass123", 4);
		// With isdownload set, the screen keeps polling the table for new rows until the flag is
		// cleared.
		prefs().edit().putBoolean("isdownload", true).commit();
		FilelistActivity screen = open(3);
		row("student1", "c1101.csw", "第一章 集合 要点梳理", "2024-05-03", 3, 1, 0);
		prefs().edit().putBoolean("isdownload", false).commit();
		// Waits for the poller thread to end after its last pass. The main looper is not run
		// meanwhile, so nothing it posted has been applied yet.
		while (Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains("DownloadPollRunnable"))) {
			Thread.sleep(20); // the poller's last pass, the main looper held
		}
		assertEquals(0, list(screen).getAdapter().getCount()); // its data change on the UI thread only
		// Once queued main-thread work runs, the new row appears.
		await(() -> list(screen).getAdapter().getCount() == 1);
	}

	@Test
	public void tappingACourseMarksItReadAndOpensItsPlayer() throws Exception {
		startMenu("student1", "pass123", 4);
		row("student1", "c1101.csw", "第一章 集合 要点梳理", "2024-05-03", 3, 1, 0);
		row("student1", "m2001.mer", "第二章 函数", "2024-05-02", 3, 1, 0);
		row("student1", "gone.csw", "已删除", "2024-05-01", 3, 1, 0);
		// One byte is enough because the screen only checks that the file exists before starting a
		// player.
		Files.write(dataFile("files/c1101.csw").toPath(), new byte[1]);
		Files.write(dataFile("files/m2001.mer").toPath(), new byte[1]);
		FilelistActivity screen = open(3);
		ListView list = list(screen);

		// Position 0 is c1101.csw, the newest row.
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult csw = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(HtmlActivity.class.getName(), csw.intent.getComponent().getClassName());
		assertEquals(10, csw.requestCode);
		assertEquals("c1101.csw|1|4|3", csw.intent.getStringExtra("cswFileName") + "|" + csw.intent.getIntExtra("functionId", 0)
				+ "|" + csw.intent.getIntExtra("grade", 0) + "|" + csw.intent.getIntExtra("subject", 0));
		// Returning RESULT_OK for request code 10 marks that row read in the adapter.
		shadowOf(screen).receiveResult(csw.intent, Activity.RESULT_OK, null);
		assertEquals(1, ((FileListInfo) list.getAdapter().getItem(0)).getIsRead());

		// A .mer file opens ErqiHtmlActivity rather than HtmlActivity.
		list.performItemClick(null, 1, 1);
		assertEquals(ErqiHtmlActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// gone.csw has a row but no file, so nothing is started and a toast says so.
		list.performItemClick(null, 2, 2);
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		assertEquals("文件不存在或已被删,请重新下载!", ShadowToast.getTextOfLatestToast());
	}
}
