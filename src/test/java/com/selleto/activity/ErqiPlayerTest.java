/*
 * Drives ErqiHtmlActivity, the player for composite question packages, under Robolectric. setUp
 * logs a student in and makes package 2001 available. open then builds the activity with the
 * extras the course list sends, and the tests act as the page's script through the JavaScript
 * interfaces registered on its WebView. A submission goes in through setJsResult and is then
 * checked in the content, exercise, subExercise and record tables and in the XML the server
 * received. Reopening with flag 10 or 200 and a saved saveTime covers read-only review and redo.
 */
package com.selleto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.selleto.util.CourseDatabase;
import com.selleto.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.TimerTask;

/** The .mer player (ErqiHtmlActivity) on the stand-in's composite package 2001 (column 5). */
public class ErqiPlayerTest extends AppTestBase {
	/**
	 * Every row a submission writes for this package carries this file name, so the queries below
	 * filter on it.
	 */
	static final String MER = "m2001.mer";
	/** 1 right; 2_1 judged wrong, 2_2 right, 2_3 free text; 3 (free text) left empty. */
	static final String ANSWERS = "{\"ckType\":\"1\",\"sckValues\":["
			+ "{\"ceId\":\"1\",\"ceUserChoise\":\"1\",\"ceCorrChoise\":\"1\",\"userScore\":\"2\",\"point\":\"2\"},"
			+ "{\"ceId\":\"2_2\",\"ceUserChoise\":\"0\",\"ceCorrChoise\":\"0\",\"userScore\":\"2\",\"point\":\"2\"}],"
			+ "\"fbType\":2,\"sfbValues\":[],\"jgType\":\"3\",\"sjgValues\":["
			+ "{\"jgId\":\"2_1\",\"userJgans\":[\"2\"],\"corrJgans\":[\"1\"],\"userScore\":\"0\",\"point\":\"1\"}],"
			+ "\"zgType\":\"6\",\"stextValues\":[{\"exeId\":\"2_3\",\"text\":\"一条直线\",\"point\":\"5\"}]}";

	/**
	 * Holds the one live player. open closes any earlier one first, and a test that destroys the
	 * player itself sets this to null so closePlayer does not destroy it a second time.
	 */
	ActivityController<ErqiHtmlActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Runs AsyncTask work inline on the calling thread, so unpacking the package and writing
		// the page are done by the time open returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Uses grade 4, the same grade open passes as an extra.
		startMenu("student1", "pass123", 4);
		place("2001");
	}

	@After
	public void closePlayer() {
		// java.util.Timer runs its own thread, so it is cancelled before destroy; otherwise a
		// clock left running could outlive the test.
		if (controller != null) {
			if (controller.get().timer != null) {
				controller.get().timer.cancel();
			}
			controller.destroy();
		}
	}

	/** Starts the player as FilelistActivity does, with any more extras, and lets its tasks finish. */
	ErqiHtmlActivity open(Intent more) {
		// Reopening inside one test, as review and redo do, must leave only one activity and one
		// timer alive.
		closePlayer();
		// Building on the caller's Intent keeps extras such as flag, saveTime and errorExe,
		// because setClass and putExtra change that same Intent.
		Intent intent = more == null ? new Intent() : more;
		intent.setClass(context(), ErqiHtmlActivity.class).putExtra("cswFileName", MER).putExtra("functionId", 5)
				.putExtra("grade", 4).putExtra("subject", 3);
		// setup() takes the activity through create, start and resume and makes it visible, as a
		// real launch would.
		controller = Robolectric.buildActivity(ErqiHtmlActivity.class, intent).setup();
		idle();
		return controller.get();
	}

	/**
	 * Returns the object the activity registered under this name with addJavascriptInterface. The
	 * caller casts it to the interface class it expects, and calling it has the same effect as the
	 * page's script calling it.
	 */
	static Object bridge(ErqiHtmlActivity a, String name) {
		return shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface(name);
	}

	@Test
	public void opensTheCompositePackageAndShowsItsSubQuestions() throws Exception {
		ErqiHtmlActivity a = open(null);
		String html = page();
		// A flag title of 0 marks a fresh attempt; the review and redo tests expect 1 and 2.
		assertTrue(html.contains("<div id=\"flag\" title=\"0\">"));
		assertTrue(html.contains("class=\"sckDiv\" id=\"1\""));
		assertTrue(html.contains("class=\"sjgDiv\"  id=\"2_1\""));
		assertTrue(html.contains("class=\"sckDiv\" id=\"2_2\""));
		assertTrue(html.contains("class=\"stexa\" name=\"2_3,5\""));
		// Splitting on a marker that occurs exactly once in the middle of the page yields two
		// parts, so question 3's free-text box appears only once.
		assertEquals(2, html.split("class=\"stexa\" name=\"3,4.0\"").length);
		assertTrue(html.contains("id=\"data\">5,9,14</textarea>"));
		assertTrue(html.contains("id=\"submit\""));
		assertTrue(dataFile("csw_data/fetch_erqi.js").isFile());
		assertTrue(dataFile("csw_data/dot.png").isFile());
		WebView web = (WebView) a.findViewById(R.id.webView);
		// Robolectric's WebView loads nothing, so the assertion checks the file URL the activity
		// asked for, written with four slashes.
		assertEquals("file:////" + dataFile("csw_data/data.html").getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
		assertFalse(a.progressDialog.isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.timeTv).getVisibility());
		assertNotNull(a.timer);
		// The page-finished callback is called by hand because no real page load happens. The
		// loading layout is expected to be hidden within 500 ms of it.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, a.findViewById(R.id.llayout).getVisibility());

		// Back is ignored while the page has not reported full progress. After onProgressChanged
		// reports 100, the next back finishes the activity.
		back(a);
		assertFalse(a.isFinishing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		back(a);
		assertTrue(a.isFinishing());
		controller.destroy();
		// Set to null so closePlayer does not destroy the player again. Because closePlayer never
		// cancelled this timer, the exception below shows that destroying the activity cancelled
		// it.
		controller = null;
		assertThrows(IllegalStateException.class, () -> a.timer.schedule(new TimerTask() { public void run() {} }, 0));
	}

	@Test
	public void anEmptyFillInAnswerIsSaved() throws Exception {
		offline();
		ErqiHtmlActivity a = open(null);
		((ErqiHtmlActivity.SetJsResultJavascriptInterface) bridge(a, "obj")).setJsResult("{\"sfbValues\":[{\"fbId\":\"1\","
				+ "\"userFBans\":[],\"corrFBans\":[],\"userScore\":\"0\",\"point\":\"2\"}]}");
		// An empty userFBans array is stored as an empty string. Comparing with "" rather than
		// null checks that a value was written.
		assertEquals("", query("select userAnswer from exercise where saveTime=? and eIndex=1", a.saveTime));
	}

	@Test
	public void anEmptySelectionShowsEveryExercise() throws Exception {
		// An empty errorExe counts as no selection: the page carries the same data block as a
		// plain open.
		open(new Intent().putExtra("errorExe", ""));
		assertTrue(page().contains("id=\"data\">5,9,14</textarea>"));
	}

	@Test
	public void submitSavesTheSubQuestionsUploadsThemAndOpensTheRemedy() throws Exception {
		ErqiHtmlActivity a = open(null);
		((ErqiHtmlActivity.SetJsResultJavascriptInterface) bridge(a, "obj")).setJsResult(ANSWERS);

		// The userScore values in ANSWERS are 2, 2 and 0, which add up to the 4 expected here.
		assertEquals("1", query("select count(*) from content where totalScore=6 and userScore=4 and saveTime=?", a.saveTime));
		assertEquals("1", query("select count(*) from exercise where fileName=?", MER));
		assertEquals("1", query("select id from exercise where eIndex=1"));
		// The three sub-questions 2_1, 2_2 and 2_3 are stored as separate rows that share parentId
		// 2.
		assertEquals("3", query("select count(*) from subExercise where fileName=? and parentId='2'", MER));
		// A judgement answer array is stored joined with a trailing comma, so ["2"] becomes "2,".
		assertEquals("2,", query("select userAnswer from subExercise where subExeIndex='2_1' and testType=3"));
		assertEquals("一条直线", query("select userAnswer from subExercise where subExeIndex='2_3' and testType=6"));
		assertEquals("22-函数的性质", query("select subKnowledgeTitle from subExercise where subExeIndex='2_1'"));
		// Only 2_1 was judged wrong, and the record keeps its parent's index, "2". Redo later
		// reads this value back as errorExe.
		assertEquals("2", query("select kjExeIndex from record where kjName=?", MER));

		// The upload runs in the background, so the test polls until the content row is marked
		// uploaded.
		await(() -> "1".equals(query("select isUpload from content")));
		String uuid = query("select uuid from content where fileName=?", MER);
		String xml = server.uploadedTests("student1").get(uuid);
		// Four parts means the parent-ID tag occurs three times, once for each sub-question of
		// item 2.
		assertEquals(4, xml.split("<ParentQestionID>2</ParentQestionID>").length);
		assertTrue(xml.contains("<ParentQestionID>2</ParentQestionID><TestResultID>" + uuid + "</TestResultID><QestionID>1</QestionID>"));
		// In the upload, the judgement answer appears as a word rather than the stored "2,".
		assertTrue(xml.contains("<UserAnswer><![CDATA[错,]]></UserAnswer>"));
		assertTrue(xml.contains("<UserAnswer><![CDATA[一条直线]]></UserAnswer>"));

		// A column-7 FILE_INFO row with the same title as package 2001 is what makes hasDzxy true
		// and gives openDzxyKj a course to start.
		CourseDatabase.db.execSQL("insert into FILE_INFO (UserName,FileName,Title,Subject,Grade,Version,ColumnIdx)"
				+ " values ('student1','m2007.mer',?,3,4,3,7)", new Object[] { server.entry("2001").title });
		assertTrue(((ErqiHtmlActivity.HasDzxyJavascriptInterface) bridge(a, "dzxyObj")).hasDzxy());
		((ErqiHtmlActivity.OpenDzxyKjJavascriptInterface) bridge(a, "startObj")).openDzxyKj();
		idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ErqiHtmlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("m2007.mer", next.getStringExtra("cswFileName"));
		// The remedy course receives the record's wrong-item list as errorExe, and functionId 5 is
		// passed on unchanged.
		assertEquals("2", next.getStringExtra("errorExe"));
		assertEquals(5, next.getIntExtra("functionId", 0));
		// The player finishes itself when it hands over to the remedy course.
		assertTrue(a.isFinishing());
	}

	@Test
	public void savedSheetOpensReadOnlyWithTheStoredAnswersAndSelfScore() throws Exception {
		offline();
		ErqiHtmlActivity a = open(null);
		((ErqiHtmlActivity.SetJsResultJavascriptInterface) bridge(a, "obj")).setJsResult(ANSWERS);
		((ErqiHtmlActivity.SaveZGInputScoreJavascriptInterface) bridge(a, "zgInputObj")).saveZGScore("zgScore", "3");
		// saveZGScore stores 3 as the self-score for the free-text part, and idle lets any work it
		// posted run.
		idle();
		String saveTime = a.saveTime;

		// Flag 10 with a stored saveTime reopens that attempt read-only: flag title 1, no submit
		// button, and no clock or timer.
		a = open(new Intent().putExtra("flag", 10).putExtra("saveTime", saveTime));
		assertTrue(page().contains("<div id=\"flag\" title=\"1\">"));
		assertFalse(page().contains("id=\"submit\""));
		assertEquals(View.GONE, a.findViewById(R.id.timeTv).getVisibility());
		assertNull(a.timer);
		// In review, stored answers and scores are served to the page on request, keyed by
		// sub-question ID.
		ErqiHtmlActivity.GetUserDataJavascriptInterface data = (ErqiHtmlActivity.GetUserDataJavascriptInterface) bridge(a, "dataObj");
		ErqiHtmlActivity.GetUserScoreJavascriptInterface score = (ErqiHtmlActivity.GetUserScoreJavascriptInterface) bridge(a, "scoreObj");
		assertEquals("1", data.getUserData("1"));
		assertEquals("2,", data.getUserData("2_1"));
		// In this player, scores come back formatted as doubles, so 2 becomes "2.0".
		assertEquals("2.0", score.getUserScore("1"));
		assertEquals("0.0", score.getUserScore("2_1"));
		assertEquals("一条直线", ((ErqiHtmlActivity.GetZGSubExeDataJavascriptInterface) bridge(a, "zgSubExeObj")).getZGSubExeData("2_3"));
		// The value has the form "objective score,self-score": the 4 computed from ANSWERS and the
		// 3 saved above.
		assertEquals("4.0,3.0", ((ErqiHtmlActivity.GetDBTotalUserScoreJavascriptInterface) bridge(a, "dbTotalScoreObj")).getDBTotalUserScore());
	}

	@Test
	public void redoShowsOnlyTheWrongSubQuestionAndSavesAsColumn26() throws Exception {
		offline();
		ErqiHtmlActivity a = open(null);
		((ErqiHtmlActivity.SetJsResultJavascriptInterface) bridge(a, "obj")).setJsResult(ANSWERS);
		String saveTime = a.saveTime;

		// Redo is fed the record's own wrong-item list, here "2".
		String errorExe = query("select kjExeIndex from record where kjName=?", MER);
		a = open(new Intent().putExtra("flag", 200).putExtra("saveTime", saveTime).putExtra("errorExe", errorExe));
		String html = page();
		// Flag 200 gives flag title 2. Only the wrong sub-question 2_1 is shown; the right 2_2,
		// the free-text parts and item 1 are left out.
		assertTrue(html.contains("<div id=\"flag\" title=\"2\">"));
		assertTrue(html.contains("id=\"2_1\""));
		assertFalse(html.contains("id=\"2_2\""));
		assertFalse(html.contains("stexa"));
		assertFalse(html.contains("id=\"1\""));

		// The redo must save under a different saveTime from the first attempt, or the query below
		// could match the first content row.
		await(() -> !saveTime.equals(DateUtil.now())); // saveTime counts whole seconds
		((ErqiHtmlActivity.SetJsResultJavascriptInterface) bridge(a, "obj")).setJsResult("{\"sjgValues\":["
				+ "{\"jgId\":\"2_1\",\"userJgans\":[\"1\"],\"corrJgans\":[\"1\"],\"userScore\":\"1\",\"point\":\"1\"}]}");
		// A redo is saved in column 26 instead of the package's column 5.
		assertEquals("26", query("select Colume from content where saveTime=?", a.saveTime));
		// With its only wrong sub-question now answered right, no record row remains for redo.
		assertEquals("0", query("select count(*) from record"));
	}

	@Test
	public void pictureHintAndAlertOpenTheirScreens() {
		ErqiHtmlActivity a = open(null);
		((ErqiHtmlActivity.ImageJavascriptInterface) bridge(a, "demo")).click("dot.png", "16", "16");
		// The image bridge opens ClickImageViewActivity with the picture's name.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ClickImageViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("dot.png", next.getStringExtra("ImgName"));
		((ErqiHtmlActivity.ClickHintJavascriptInterface) bridge(a, "hint")).clickHint("定义域");
		// The hint screen starts from work posted to the main looper, so the looper is run before
		// the started intent is read.
		idle();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(HintActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("定义域", next.getStringExtra("hintData"));

		boolean[] confirmed = new boolean[1];
		WebView web = (WebView) a.findViewById(R.id.webView);
		// onJsAlert shows the message in a dialog. Pressing the positive button confirms the
		// JsResult, and its receiver sets the flag.
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", "请先作答", new JsResult(r -> confirmed[0] = true));
		assertEquals("请先作答", message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);
	}

	@Test
	public void homeKeyStopsTheSound() throws Exception {
		ErqiHtmlActivity a = open(null);
		String path = dataFile("csw_data/dot.png").getAbsolutePath();
		// A duration of 60000 ms and no preparation delay keep the fake player playing while the
		// broadcast is sent.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		((ErqiHtmlActivity.SoundJavascriptInterface) bridge(a, "androi")).startSound("dot.png");
		// Playback began, so the check below shows that the broadcast stopped it.
		assertTrue(a.mediaPlayer.isPlaying());
		// ACTION_CLOSE_SYSTEM_DIALOGS is what the system broadcasts when Home is pressed. The
		// player's receiver for it stops the sound.
		context().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		idle();
		assertFalse(a.mediaPlayer.isPlaying());
	}
}
