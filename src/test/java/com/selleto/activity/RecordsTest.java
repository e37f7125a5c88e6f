/*
 * Checks the menu's record screens against rows written straight into CourseDatabase. The error
 * book reads record rows, test records read content together with exercise and record, knowledge
 * and ability analysis read exercise, and recent scores read content. Each test starts the menu
 * for one user in grade 4 and seeds rows, including some that must be left out: another user's,
 * another grade's or ones whose file is missing. It then opens the screen through the menu button
 * that starts it. Assertions cover list order, subject and band filters, the intents started by
 * item clicks, deletion across tables and which chart views are added.
 */
package com.selleto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selleto.util.CourseDatabase;
import com.selleto.view.BarChartView;
import com.selleto.view.DialGaugeView;
import com.selleto.view.DualGaugeView;
import com.selleto.view.NLFXBottomView;
import com.selleto.view.PercentageGaugeView;
import com.selleto.view.ScoreChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/**
 * The insert helpers fix grade 4, and the user too where the table needs one, so tests pass only
 * the columns they vary.
 */
public class RecordsTest extends AppTestBase {

	/**
	 * Default user for exercise and file rows; tests name student2 explicitly for rows that must
	 * be excluded.
	 */
	static final String U = "student1";

	/** Starts the menu for student1 in grade 4 (高一), so every subject radio is shown. */
	static MenuActivity menu() {
		return startMenu(U, "pass123", 4);
	}

	/** Clicks a menu button and starts the screen it asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(MenuActivity menu, int button, Class<T> screen) {
		menu.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is matched to
		// exactly one start.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen receives the menu's intent together with its extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void sql(String sql, Object... args) {
		// Values go in as bound arguments, so titles and times never have to be quoted inside the
		// SQL text.
		CourseDatabase.db.execSQL(sql, args);
	}

	static void content(String user, String time, String file, int subject, int column, String title, int score) {
		// Every content row gets grade 4 and the same uuid; subject and Colume are numeric codes
		// that the screens show as names, and userScore is the recorded score.
		sql("insert into content(UserName,saveTime,fileName,grade,subject,Colume,Title,userScore,uuid) values(?,?,?,4,?,?,?,?,'u')",
				user, time, file, subject, column, title, score);
	}

	static void exercise(String time, String file, int index, int subject, int level, String knowledge, float point, float score) {
		// Exercise rows always use U and grade 4; point is the full mark and score is the mark
		// earned, which the analysis screens turn into percentages, e.g. 9 of 10 is 90.
		sql("insert into exercise(UserName,saveTime,fileName,eIndex,level,point,subjectId,gradeId,knowledgeTitle,score) values(?,?,?,?,?,?,?,4,?,?)",
				U, time, file, index, level, point, subject, knowledge, score);
	}

	static void record(String user, String time, String file, String indexes, int subject, int grade, int column) {
		// kjExeIndex holds the wrong exercises' indexes as a comma list; grade is a parameter so
		// that a row from another grade can be seeded.
		sql("insert into record(UserName,saveTime,kjName,kjExeIndex,subjectId,grade,Colume) values(?,?,?,?,?,?,?)",
				user, time, file, indexes, subject, grade, column);
	}

	static void fileInfo(String file, String title) throws Exception {
		// A record opens only when its file exists under files/, so a matching empty file is
		// created; createNewFile returns false, failing the assert, if the file already exists.
		sql("insert into FILE_INFO(UserName,FileName,Title,Grade) values(?,?,?,4)", U, file, title);
		assertTrue(dataFile("files/" + file).createNewFile());
	}

	static String count(String table, String time) {
		// Counts the rows with exactly this save time, returned as text.
		return query("select count(*) from " + table + " where saveTime=?", time);
	}

	static void draw(View view) {
		// Drawing onto an 800×800 bitmap runs the view's drawing code, so any exception there
		// fails the test.
		view.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void errorBookListsNewestFirstFiltersAndOpensTheFileInRedoMode() throws Exception {
		MenuActivity menu = menu();
		fileInfo("a.csw", "分数练习");
		fileInfo("b.mer", "阅读理解");
		// Of the five rows only three are listed: the student2 row and the grade 5 row are
		// excluded, leaving a.csw, b.mer and gone.csw.
		record(U, "2024-03-01 08-00-00", "a.csw", "1,3", 3, 4, 2);
		record(U, "2024-03-05 09-30-00", "b.mer", "2", 2, 4, 5);
		record(U, "2024-02-01 08-00-00", "gone.csw", "4", 2, 4, 2);
		record("student2", "2024-03-06 08-00-00", "a.csw", "1", 3, 4, 2);
		record(U, "2024-03-07 08-00-00", "a.csw", "1", 3, 5, 2);

		ErrorRecordActivity book = open(menu, R.id.mButtonError, ErrorRecordActivity.class);
		ListView list = (ListView) book.findViewById(R.id.FileInfoList);
		// Newest first puts b.mer at row 0, and its time is shown with colons in the time part
		// instead of the stored dashes.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("语文", text(list, 0, R.id.subject));
		assertEquals("综合训练", text(list, 0, R.id.colume));
		assertEquals("阅读理解", text(list, 0, R.id.showTitle));
		assertEquals("高一", text(list, 0, R.id.grade));
		assertEquals("2024-03-05 09:30:00", text(list, 0, R.id.updateTime));

		// Row 0 opens ErqiHtmlActivity; row 2 is gone.csw, whose file was never created, so it
		// gives the missing-file toast instead.
		list.performItemClick(null, 0, 0);
		assertEquals(ErqiHtmlActivity.class.getName(),
				shadowOf(book).getNextStartedActivityForResult().intent.getComponent().getClassName());
		list.performItemClick(null, 2, 2);
		assertEquals("文件不存在或已被删,请重新下载!", ShadowToast.getTextOfLatestToast());

		// The subject-3 radio reloads the list and leaves only a.csw, which opens HtmlActivity for
		// result with request 10 and flag 200 and passes along the file name, save time and
		// wrong-exercise list.
		book.findViewById(R.id.radio_shuxue).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("分数练习", text(list, 0, R.id.showTitle));
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult redo = shadowOf(book).getNextStartedActivityForResult();
		assertEquals(HtmlActivity.class.getName(), redo.intent.getComponent().getClassName());
		assertEquals(10, redo.requestCode);
		assertEquals("a.csw", redo.intent.getStringExtra("cswFileName"));
		assertEquals("2024-03-01 08-00-00", redo.intent.getStringExtra("saveTime"));
		assertEquals("1,3", redo.intent.getStringExtra("errorExe"));
		assertEquals(200, redo.intent.getIntExtra("flag", -1));

		// The redo saved anew: the list reloads on return.
		sql("delete from record where kjName='a.csw'");
		record(U, "2024-03-08 08-00-00", "a.csw", "3", 3, 4, 26);
		// Handing back a result makes the screen query again, so the replacement row with its
		// later time is what shows.
		shadowOf(book).receiveResult(redo.intent, Activity.RESULT_OK, null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2024-03-08 08:00:00", text(list, 0, R.id.updateTime));
	}

	@Test
	public void testRecordsListFilterOpenReadOnlyAndDeleteOnLongPress() throws Exception {
		MenuActivity menu = menu();
		fileInfo("a.csw", "分数练习");
		fileInfo("b.mer", "阅读理解");
		// student2's content row is excluded, leaving two entries. The two exercise rows and the
		// record row share b.mer's save time, which the delete below relies on.
		content(U, "2024-03-01 08-00-00", "a.csw", 3, 2, "分数练习", 80);
		content(U, "2024-03-02 10-00-00", "b.mer", 2, 26, "阅读理解", 60);
		content("student2", "2024-03-03 10-00-00", "b.mer", 2, 2, "阅读理解", 60);
		exercise("2024-03-02 10-00-00", "b.mer", 2, 2, 0, "古诗", 10, 0);
		exercise("2024-03-02 10-00-00", "b.mer", 5, 2, 0, "古诗", 10, 0);
		record(U, "2024-03-02 10-00-00", "b.mer", "2,5", 2, 4, 26);

		CeJiActivity ceji = open(menu, R.id.mButtonCj, CeJiActivity.class);
		assertNull(message());
		ListView list = (ListView) ceji.findViewById(R.id.cejilist);
		// Newest first puts b.mer at row 0; its column 26 is shown under the error-book name.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("阅读理解", text(list, 0, R.id.filename));
		assertEquals("高一", text(list, 0, R.id.grade));
		assertEquals("语文", text(list, 0, R.id.subject));
		assertEquals("2024-03-02 10:00:00", text(list, 0, R.id.date));
		assertEquals("错题本", text(list, 0, R.id.colume));

		// A column-26 entry opens ErqiHtmlActivity with the record's list 2,5, ctFlag 1 and flag
		// 10, while the column-2 entry a.csw opens HtmlActivity without errorExe.
		list.performItemClick(null, 0, 0);
		Intent erqi = shadowOf(ceji).getNextStartedActivity();
		assertEquals(ErqiHtmlActivity.class.getName(), erqi.getComponent().getClassName());
		assertEquals("2,5", erqi.getStringExtra("errorExe"));
		assertEquals("1", erqi.getStringExtra("ctFlag"));
		assertEquals(10, erqi.getIntExtra("flag", -1));

		ceji.findViewById(R.id.radio_shuxue).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("基础测控", text(list, 0, R.id.colume));
		list.performItemClick(null, 0, 0);
		Intent html = shadowOf(ceji).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
		assertEquals("a.csw", html.getStringExtra("cswFileName"));
		assertEquals("2024-03-01 08-00-00", html.getStringExtra("saveTime"));
		assertEquals(10, html.getIntExtra("flag", -1));
		assertFalse(html.hasExtra("errorExe"));

		// Back on all, a long press on row 0 asks for confirmation. Confirming deletes every row
		// with b.mer's save time from content, exercise and record, while a.csw's content row
		// stays.
		ceji.findViewById(R.id.radio_all).performClick();
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertEquals("确定要删除此项？", message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("0", count("content", "2024-03-02 10-00-00"));
		assertEquals("0", count("exercise", "2024-03-02 10-00-00"));
		assertEquals("0", count("record", "2024-03-02 10-00-00"));
		assertEquals("1", count("content", "2024-03-01 08-00-00"));
	}

	@Test
	public void noTestRecordsShowsTheDialogWhoseSecondButtonLeaves() {
		// With no content rows the screen shows a dialog at once, and its negative button finishes
		// the screen.
		CeJiActivity ceji = open(menu(), R.id.mButtonCj, CeJiActivity.class);
		assertEquals("您还未测试过，暂无测试记录。", message());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ceji.isFinishing());
	}

	@Test
	public void knowledgePointScoresFilterBySubjectAndBand() {
		MenuActivity menu = menu();
		// Subject 3 gets two knowledge points, (10+9) of 20 = 95 and 7 of 10 = 70; subject 2 gets
		// 5 of 10 = 50. The student2 row scoring 0 must not pull the 95 down.
		exercise("2024-03-01 08-00-00", "a.csw", 1, 3, 0, "分数", 10, 10);
		exercise("2024-03-01 08-00-00", "a.csw", 2, 3, 0, "分数", 10, 9);
		exercise("2024-03-01 08-00-00", "a.csw", 3, 3, 0, "函数", 10, 7);
		exercise("2024-03-02 08-00-00", "b.mer", 1, 2, 0, "古诗", 10, 5);
		sql("insert into exercise(UserName,saveTime,fileName,eIndex,level,point,subjectId,gradeId,knowledgeTitle,score)"
				+ " values('student2','t9','a.csw',1,0,10,3,4,'分数',0)");

		ZhiFenActivity zf = open(menu, R.id.mButtonZF, ZhiFenActivity.class);
		assertNull(message());
		ListView list = (ListView) zf.findViewById(R.id.zsdlist);
		// Rows are grouped per knowledge point, so the two exercises on one point make a single
		// entry whose question count is 2, giving three entries in all.
		assertEquals(3, list.getAdapter().getCount());

		// The three percentages fall into the three bands: 95 into best, 70 into good and 50 into
		// bad.
		zf.findViewById(R.id.radio_best).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("分数", text(list, 0, R.id.filename));
		assertEquals("数学", text(list, 0, R.id.subject));
		assertEquals("高一", text(list, 0, R.id.grade));
		assertEquals("2", text(list, 0, R.id.tinum));
		assertEquals("95 分", text(list, 0, R.id.score));
		zf.findViewById(R.id.radio_good).performClick();
		assertEquals("函数", text(list, 0, R.id.filename));
		zf.findViewById(R.id.radio_bad).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("古诗", text(list, 0, R.id.filename));
		assertEquals("50 分", text(list, 0, R.id.score));

		// A subject change reloads and puts the band back to all.
		zf.findViewById(R.id.radio_shuxue).performClick();
		assertTrue(zf.allLevelRadio.isChecked());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void abilityAnalysisDrawsOneChartByTheNumberOfLevels() {
		MenuActivity menu = menu();
		// Subject 3 has level 0 at 8 of 10 = 80 and level 1 at (2+5) of 20 = 35, giving two labels
		// and percents 80, 35. Subject 4 has one level, subject 5 three and subject 6 four, each
		// at 50; student2's zero is excluded.
		exercise("t1", "a.csw", 1, 3, 0, "k", 10, 8);
		exercise("t1", "a.csw", 2, 3, 1, "k", 10, 2);
		exercise("t1", "a.csw", 3, 3, 1, "k", 10, 5);
		exercise("t1", "a.csw", 4, 4, 2, "k", 10, 10);
		sql("insert into exercise(UserName,saveTime,fileName,eIndex,level,point,subjectId,gradeId,knowledgeTitle,score)"
				+ " values('student2','t9','a.csw',1,0,10,3,4,'k',0)");
		for (int level = 0; level < 3; level++) {
			exercise("t2", "c.csw", level, 5, level, "k", 10, 5);
		}
		for (int level = 0; level < 4; level++) {
			exercise("t3", "d.csw", level, 6, level, "k", 10, 5);
		}

		// Math is selected on open, and its two levels add a DualGaugeView followed by an
		// NLFXBottomView.
		NengFenActivity nf = open(menu, R.id.mButtonNf, NengFenActivity.class);
		assertTrue(nf.mathRadio.isChecked());
		ViewGroup charts = nf.chartLayout;
		assertEquals(2, charts.getChildCount());
		assertTrue(charts.getChildAt(0) instanceof DualGaugeView);
		assertTrue(charts.getChildAt(1) instanceof NLFXBottomView);
		assertArrayEquals(new String[] { "识记", "理解" }, nf.labels);
		assertArrayEquals(new int[] { 80, 35 }, nf.percents);
		draw(charts.getChildAt(0));
		draw(charts.getChildAt(1));

		// These cases walk the seeded subjects with one, three and four levels, and each chart
		// type is matched to its level count; the bottom view stays as the second child, and the
		// last case leaves four percents of 50.
		Object[][] cases = { { R.id.radio_lishi, DialGaugeView.class }, { R.id.radio_zhengzhi, PercentageGaugeView.class },
				{ R.id.radio_wuli, BarChartView.class } };
		for (Object[] c : cases) {
			nf.findViewById((Integer) c[0]).performClick();
			assertEquals(2, charts.getChildCount());
			assertEquals(c[1], charts.getChildAt(0).getClass());
			draw(charts.getChildAt(0));
			draw(charts.getChildAt(1));
		}
		assertArrayEquals(new int[] { 50, 50, 50, 50 }, nf.percents);

		// This subject has none of the seeded rows, so only a dial is added and labels is left
		// null.
		nf.findViewById(R.id.yingRadioBt).performClick();
		assertEquals(1, charts.getChildCount());
		assertTrue(charts.getChildAt(0) instanceof DialGaugeView);
		assertNull(nf.labels);
		draw(charts.getChildAt(0));
	}

	@Test
	public void recentScoresChartTheLastTenOfTheSubject() {
		MenuActivity menu = menu();
		for (int day = 1; day <= 12; day++) {
			// Twelve subject-1 rows, one per day, score 5 to 60; the 99 row is in column 5, and
			// the chart must leave it out.
			content(U, String.format("2024-01-%02d 08-00-00", day), "a.csw", 1, 2, "t", day * 5);
		}
		content(U, "2024-01-20 08-00-00", "b.csw", 1, 5, "t", 99);

		JinQuActivity jq = open(menu, R.id.mButtonJq, JinQuActivity.class);
		TextView caption = (TextView) jq.findViewById(R.id.score_show_txt);
		assertEquals("英语最近10次的成绩", caption.getText().toString());
		// Only the last ten by time are kept, oldest first, so days 3 to 12 give 15 to 60, with
		// dates shown as month/day.
		assertArrayEquals(new float[] { 15, 20, 25, 30, 35, 40, 45, 50, 55, 60 }, jq.scores, 0);
		assertEquals("01/03", jq.dates[0]);
		assertEquals("01/12", jq.dates[9]);
		ViewGroup layout = (ViewGroup) jq.findViewById(R.id.bmpZhuZhuang);
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof ScoreChartView);
		draw(layout.getChildAt(0));

		jq.findViewById(R.id.radio_shuxue).performClick();
		// With no rows for the subject the caption says so and scores is empty, yet the chart must
		// still draw.
		assertEquals("还没有进行过测试", caption.getText().toString());
		assertEquals(0, jq.scores.length);
		draw(layout.getChildAt(0));

		// This row's save time uses colons, unlike the others; switching away and back reloads,
		// and the date then appears as the full stored string rather than month/day.
		content(U, "2024-02-01 08:00:00", "c.csw", 3, 2, "t", 70);
		jq.findViewById(R.id.radio_yuwen).performClick();
		jq.findViewById(R.id.radio_shuxue).performClick();
		assertEquals("2024-02-01 08:00:00", jq.dates[0]);
	}
}
