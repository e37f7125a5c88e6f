/*
 * Drives HtmlActivity, the single-package player, on packages 1001 and 1007. open builds the
 * activity with course-list extras plus optional ones such as flag, saveTime and errorExe. The
 * tests act as the page's script through its JavaScript bridges, then check the written page, the
 * database rows, the server upload and the screens that are started. One test also checks the
 * stream, file and zlib helpers the package loader uses. Every controller started is kept in
 * players so closePlayers can stop its timer and tear it down.
 */
package com.selleto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.widget.ImageView;
import android.widget.TextView;

import com.selleto.stubs.PackageMaker;
import com.selleto.util.CourseDatabase;
import com.selleto.util.FileUtil;
import com.selleto.util.ServerConfig;
import com.selleto.util.StreamUtils;
import com.selleto.util.ZlibUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;

/** The .csw player (HtmlActivity) on the stand-in's packages 1001 (column 2) and 1007 (column 7). */
public class HtmlPlayerTest extends AppTestBase {
	/** What fetch.js sends for 1001: 1 right, 2 half right, 3 right, 4 free text (subjective, 0). */
	static final String SUBMIT = "{\"fbType\":2,\"fbValues\":[{\"fbId\":\"2\",\"userFBans\":[\"1\",\"3\"],"
			+ "\"corrFBans\":[\"1\",\"2\"],\"userScore\":\"1\"}],\"jgType\":\"3\",\"jgValues\":[{\"jgId\":\"3\","
			+ "\"userJgans\":[\"1\"],\"corrJgans\":[\"1\"],\"userScore\":\"1\"}],\"ckType\":\"1\",\"ckValues\":"
			+ "[{\"ceId\":\"1\",\"ceUserChoise\":\"1\",\"ceCorrChoise\":\"1\",\"userScore\":\"2\"}],"
			+ "\"zgType\":\"6\",\"textValues\":[{\"exeId\":\"4\",\"text\":\"空集、{a}\"}]}";
	/**
	 * Every player started, in order. closePlayers tears down each one, so a test that tears one
	 * down itself first removes it from this list.
	 */
	final List<ActivityController<HtmlActivity>> players = new ArrayList<>();

	@Before
	public void setUp() {
		// AsyncTask work runs inline, so unpacking and page writing are done before open returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		startMenu("student1", "pass123", 4);
	}

	@After
	public void closePlayers() {
		for (ActivityController<HtmlActivity> c : players) {
			if (c.get().timer != null) {
				c.get().timer.cancel();
			}
			// Goes through pause and stop before destroy, in the order a real activity shuts down.
			c.pause().stop().destroy();
		}
	}

	/** Starts the player with the extras FilelistActivity.openCourseFile gives, plus those of more. */
	HtmlActivity open(String name, Intent more) {
		// functionId 2 and the grade and subject match what the remedy intent later carries for a
		// column-2 course.
		Intent intent = new Intent(context(), HtmlActivity.class).putExtra("cswFileName", name)
				.putExtra("functionId", 2).putExtra("grade", 4).putExtra("subject", 3);
		if (more != null) {
			// putExtras copies every extra of more, so more may carry only the keys a test needs.
			intent.putExtras(more);
		}
		return start(intent);
	}

	HtmlActivity start(Intent intent) {
		ActivityController<HtmlActivity> c = Robolectric.buildActivity(HtmlActivity.class, intent).setup();
		players.add(c);
		idle();
		return c.get();
	}

	/**
	 * The cast is unchecked so callers can assign straight to the interface type; a wrong type
	 * fails at that assignment.
	 */
	@SuppressWarnings("unchecked")
	static <T> T bridge(HtmlActivity p, String name) {
		return (T) shadowOf(p.webView).getJavascriptInterface(name);
	}

	@Test
	public void opensThePackageWritesItsPageAndRunsTheClock() throws Exception {
		HtmlActivity p = open(place("1001"), null);
		String html = page();
		assertTrue(html.contains("第一章 集合"));
		assertTrue(html.contains("<div class=\"choise\" id=\"1\""));
		assertTrue(html.contains("<textarea id='1001'  class=\"stexa\" name=\"4\""));
		assertTrue(html.contains("<div id=\"flag\" title=\"0\">") && html.contains("id=\"submit\""));
		// Choice 1 is shown as the letter B, which matches the "B" that appears in the upload.
		assertTrue(html.contains(">B</span></div><div id=\"analysis\""));
		assertTrue(dataFile("csw_data/dot.png").isFile() && dataFile("csw_data/fetch.js").isFile());
		assertEquals("file:////" + dataFile("csw_data/data.html").getAbsolutePath(),
				shadowOf(p.webView).getLastLoadedUrl());
		// The loading layout stays visible until the page reports that it has finished.
		assertEquals(View.VISIBLE, p.findViewById(R.id.llayout).getVisibility());

		TextView clock = (TextView) p.findViewById(R.id.timeTv);
		assertEquals(View.VISIBLE, clock.getVisibility());
		// The clock advances once a second in mm:ss form, so within a few seconds it shows 00:01
		// to 00:09.
		await(() -> clock.getText().toString().matches("00:0[1-9]"));
		// 10 × 3600 − 1 = 35999 s. One tick makes 36000 s, shown with an hours part as 10:00:00,
		// and crossing that mark shows the toast.
		p.coastTime = 10 * 3600 - 1;
		p.handler.sendEmptyMessage(p.tickMessage);
		idle();
		assertEquals("10:00:00", clock.getText().toString());
		assertEquals("你做题用时过长，请尽快提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyFillInAnswerIsSaved() throws Exception {
		offline();
		HtmlActivity p = open(place("1001"), null);
		((HtmlActivity.SetJsResultJavascriptInterface) bridge(p, "obj")).setJsResult("{\"fbValues\":[{\"fbId\":\"2\","
				+ "\"userFBans\":[],\"corrFBans\":[],\"userScore\":\"0\"}]}");
		// An empty fill-in answer is stored as an empty string rather than left unset.
		assertEquals("", query("select userAnswer from exercise where saveTime=? and eIndex=2", p.saveTime));
	}

	@Test
	public void missingFileOrPackageWithoutXmlGivesItsToast() throws Exception {
		// With no file the player shows a toast and loads no page.
		HtmlActivity p = open("gone.csw", null);
		assertEquals("文件不存在或已被删,请重新下载!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p.webView).getLastLoadedUrl());

		// The package has only a text entry and no XML course content, so a different toast is
		// shown and still no page loads.
		Files.write(dataFile("files/bare.csw").toPath(),
				PackageMaker.build("空", 4, 3, 3, 2, "9", "readme.txt", "<content/>".getBytes(), null));
		p = open("bare.csw", null);
		assertEquals("找不到对应课件！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p.webView).getLastLoadedUrl());
	}

	/** The bytes in two reads: the first read gives only the first ten. */
	static InputStream inTwoReads(byte[] b) {
		// b must hold at least ten bytes. The first read stops at the end of the first ten, which
		// forces the helpers to loop.
		return new SequenceInputStream(new ByteArrayInputStream(b, 0, 10), new ByteArrayInputStream(b, 10, b.length - 10));
	}

	@Test
	public void packageHelpersTakeShortReadsAndReportBrokenInput() throws Exception {
		byte[] data = "0123456789abcdefghij".getBytes();
		// readLimitedStream keeps reading until it has all 20 bytes, even though the first read
		// returns only 10.
		assertArrayEquals(data, StreamUtils.readLimitedStream(inTwoReads(data), 20).readAllBytes());
		File part = dataFile("files/part.bin");
		StreamUtils.saveStreamToFile(inTwoReads(data), 20, part.getPath());
		assertArrayEquals(data, Files.readAllBytes(part.toPath()));
		// A missing parent directory makes saveStreamToFile throw IOException.
		assertThrows(IOException.class, () -> StreamUtils.saveStreamToFile(inTwoReads(data), 20, dataFile("no/part.bin").getPath()));
		FileInputStream closed = new FileInputStream(part);
		closed.close();
		// A stream that fails to read makes readLimitedStream return null instead of throwing.
		assertNull(StreamUtils.readLimitedStream(closed, 20));

		ServerConfig.dataFolder = "fresh";
		// resolveDataFile creates the parent directory of the path it returns.
		assertTrue(new File(FileUtil.resolveDataFile("x")).getParentFile().isDirectory());

		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
			out.write(server.entry("1001").bytes);
		}
		// Half of a valid deflate stream, so the data ends mid-stream.
		byte[] truncated = Arrays.copyOf(z.toByteArray(), z.size() / 2);
		FutureTask<byte[]> inflate = new FutureTask<>(() -> ZlibUtil.inflate(truncated));
		Thread inflating = new Thread(inflate);
		inflating.setDaemon(true); // a hang must not keep the test run alive
		inflating.start();
		// Truncated input is expected to come back unchanged. The ten-second limit on another
		// thread turns a hang into a failure.
		assertArrayEquals(truncated, inflate.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void submitSavesTheRowsSelfScoreAndUploads() throws Exception {
		String name = place("1001");
		HtmlActivity p = open(name, null);
		((HtmlActivity.SetJsResultJavascriptInterface) bridge(p, "obj")).setJsResult(SUBMIT);
		// The objective scores in SUBMIT are 2 + 1 + 1 = 4; the free-text item adds nothing.
		assertEquals("4.0", ((HtmlActivity.GetTotalUserScoreJavascriptInterface) bridge(p, "totalScoreObj"))
				.getTotalUserScore());
		((HtmlActivity.SaveZGInputScoreJavascriptInterface) bridge(p, "zgInputObj")).saveZGScore("zgScore", "3");

		String t = p.saveTime;
		// The content row holds the package total, the 4 just computed, the self-score of 3 saved
		// above, and the user and title.
		assertEquals("10.0|4.0|3.0|student1|第一章 集合", query("select totalScore||'|'||userScore||'|'||zgScore||'|'||UserName"
				+ "||'|'||Title from content where fileName=? and saveTime=?", name, t));
		// Each row reads eIndex:userAnswer:testAnswer:score:correctCount. Item 2 stores "1,3"
		// against "1,2", scores 1.0 and gets correctCount 0. The judgement item keeps a trailing
		// comma, and the free-text item has an empty testAnswer and score 0.0.
		assertEquals("1:1:1:2.0:1|2:1,3:1,2:1.0:0|3:1,:1,:1.0:1|4:空集、{a}::0.0:0", query("select group_concat(eIndex||':'"
				+ "||userAnswer||':'||testAnswer||':'||score||':'||correctCount,'|') from (select * from exercise"
				+ " where saveTime=? order by eIndex)", t));
		assertEquals("12|集合的含义", query("select knowledgeId||'|'||knowledgeTitle from exercise where eIndex=1"));
		// kjExeIndex lists only item 2, the one objective item answered partly wrong, followed by
		// column 2.
		assertEquals("2|2", query("select kjExeIndex||'|'||Colume from record where kjName=? and saveTime=?", name, t));

		await(() -> "1".equals(query("select isUpload from content where saveTime=?", t)));
		String xml = server.uploadedTests("student1").get(query("select uuid from content where saveTime=?", t));
		assertTrue(xml.contains("<FileId>c1001</FileId>") && xml.contains("<Point>10</Point><Score>4</Score>"));
		assertTrue(xml.contains("<QestionID>1</QestionID>")
				&& xml.contains("<UserAnswer><![CDATA[B]]></UserAnswer><TestAnswer><![CDATA[B]]></TestAnswer>"));
		// Taken out of players so closePlayers does not destroy it again. Because this timer was
		// never cancelled here, the exception below shows that destroy cancelled it.
		players.remove(0).pause().stop().destroy();
		assertThrows(IllegalStateException.class, () -> p.timer.schedule(new TimerTask() { public void run() {} }, 0));
	}

	@Test
	public void reviewShowsTheStoredAttemptReadOnly() throws Exception {
		offline();
		String name = place("1001");
		HtmlActivity first = open(name, null);
		// item 1 sent in the sub-exercise form this time
		((HtmlActivity.SetJsResultJavascriptInterface) bridge(first, "obj")).setJsResult(SUBMIT.replace(
				"{\"ceId\":\"1\",\"ceUserChoise\":\"1\",\"ceCorrChoise\":\"1\",\"userScore\":\"2\"}",
				"{\"cseId\":\"1\",\"cseVales\":[{\"cseSId\":\"1_0\",\"cseSValues\":{\"cseUserChoise\":\"1\","
						+ "\"cseCorrChoise\":\"1\",\"userScore\":\"2\"}}]}"));
		((HtmlActivity.SaveZGInputScoreJavascriptInterface) bridge(first, "zgInputObj")).saveZGScore("zgScore", "3");

		// Item 1 was sent in the sub-exercise form above, but the review below still reads back
		// its answer "1" and score "2".
		HtmlActivity p = open(name, new Intent().putExtra("flag", 10).putExtra("saveTime", first.saveTime));
		String html = page();
		assertTrue(html.contains("<div id=\"flag\" title=\"1\">") && !html.contains("id=\"submit\""));
		// In review, the answer block is rendered visible.
		assertTrue(html.contains("<div id=\"answer\" style=\"font-family:contentFont;display:'';"));
		assertEquals(View.GONE, p.findViewById(R.id.timeTv).getVisibility());
		assertNull(p.timer);
		assertEquals("1", ((HtmlActivity.GetUserDataJavascriptInterface) bridge(p, "dataObj")).getUserData("1"));
		// An item with no stored answer gives an empty string rather than null.
		assertEquals("", ((HtmlActivity.GetUserDataJavascriptInterface) bridge(p, "dataObj")).getUserData("9"));
		assertEquals("2", ((HtmlActivity.GetUserScoreJavascriptInterface) bridge(p, "scoreObj")).getUserScore("1"));
		assertEquals("空集、{a}",
				((HtmlActivity.GetTextAreaDataJavascriptInterface) bridge(p, "txDataObj")).getTextAreaData("4"));
		assertEquals("4.0,3.0", ((HtmlActivity.GetDBTotalUserScoreJavascriptInterface) bridge(p, "dbTotalScoreObj"))
				.getDBTotalUserScore());
		// Opening a saved attempt for review adds no second content row.
		assertEquals("1", query("select count(*) from content"));
	}

	@Test
	public void redoShowsTheWrongItemsAndReplacesTheRecord() throws Exception {
		offline();
		String name = place("1001");
		// Adds a redo record for items 2 and 4 under an older saveTime. The redo below must
		// replace this record rather than add another.
		CourseDatabase.db.execSQL("insert into record (UserName,saveTime,kjName,kjExeIndex,subjectId,grade,Colume)"
				+ " values ('student1','2014-05-01 10-00-00',?,'2,4',3,4,2)", new Object[] { name });
		HtmlActivity p = open(name,
				new Intent().putExtra("flag", 200).putExtra("errorExe", "2,4").putExtra("saveTime", "2014-05-01 10-00-00"));
		String html = page();
		assertTrue(html.contains("<div id=\"flag\" title=\"2\">") && html.contains("id=\"submit\""));
		assertTrue(html.contains("class=\"fillblank\"  id=\"2\"") && html.contains("class=\"stexa\" name=\"4\""));
		assertFalse(html.contains("class=\"choise\"") || html.contains("class=\"jgchoise\""));
		// With only items 2 and 4 shown, the data block differs from the 5,5,10 of a full page.
		assertTrue(html.contains("<textarea style=\"display:none\" id=\"data\">2,5,7</textarea>"));

		((HtmlActivity.SetJsResultJavascriptInterface) bridge(p, "obj")).setJsResult("{\"fbType\":2,\"fbValues\":"
				+ "[{\"fbId\":\"2\",\"userFBans\":[\"1\",\"0\"],\"corrFBans\":[\"1\",\"2\"],\"userScore\":\"1\"}],"
				+ "\"zgType\":\"6\",\"textValues\":[{\"exeId\":\"4\",\"text\":\"\"}]}");
		// A single record row remains. It carries the new saveTime and lists only item 2, which is
		// still wrong.
		assertEquals(p.saveTime + "|2", query("select group_concat(saveTime||'|'||kjExeIndex) from record where kjName=?", name));
		// The redo is saved in column 26. The 1.0 is the score of the one objective item sent.
		assertEquals("26|1.0", query("select Colume||'|'||userScore from content where saveTime=?", p.saveTime));
	}

	@Test
	public void anEmptyWrongItemListShowsEveryExercise() throws Exception {
		offline();
		open(place("1001"), new Intent().putExtra("errorExe", ""));
		// An empty errorExe gives the same data block as opening the full package.
		assertTrue(page().contains("<textarea style=\"display:none\" id=\"data\">5,5,10</textarea>"));
	}

	@Test
	public void remedyOpensTheColumn7CourseOnTheWrongItems() throws Exception {
		offline();
		String name = place("1001");
		HtmlActivity p = open(name, null);
		((HtmlActivity.SetJsResultJavascriptInterface) bridge(p, "obj")).setJsResult(SUBMIT);
		HtmlActivity.HasDzxyJavascriptInterface dzxy = bridge(p, "dzxyObj");
		HtmlActivity.OpenDzxyKjJavascriptInterface startObj = bridge(p, "startObj");
		// With no column-7 course matching this package, hasDzxy is false, openDzxyKj shows a
		// toast and the player stays open.
		assertFalse(dzxy.hasDzxy());
		startObj.openDzxyKj();
		assertEquals("找不到对应的课件", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());

		// Placing package 1007 adds the matching column-7 course, so the same bridge objects now
		// find it.
		place("1007");
		assertTrue(dzxy.hasDzxy());
		startObj.openDzxyKj();
		assertTrue(p.isFinishing());
		Intent next = shadowOf(p).getNextStartedActivity();
		// The remedy gets the wrong-item list "2" as errorExe and keeps functionId 2.
		assertEquals("c1007.csw|2|2", next.getStringExtra("cswFileName") + "|" + next.getStringExtra("errorExe")
				+ "|" + next.getIntExtra("functionId", 0));
		start(next);
		String html = page();
		// The remedy page greets the student by name and names the package where the mistakes were
		// made; it shows only item 2.
		assertTrue(html.contains("student1 同学，你在第一章 集合 中有些题目做错了"));
		assertTrue(html.contains("class=\"fillblank\"  id=\"2\"") && !html.contains("class=\"choise\""));

		// Deleting the original package's row makes hasDzxy false again, so the lookup needs both
		// rows to exist.
		CourseDatabase.db.execSQL("delete from FILE_INFO where FileName=?", new Object[] { name });
		assertFalse(dzxy.hasDzxy());
	}

	@Test
	public void soundPictureHintAlertAndBack() throws Exception {
		offline();
		HtmlActivity p = open(place("1001"), null);
		String dot = dataFile("csw_data/dot.png").getAbsolutePath();
		// Registers the file with the fake media player so that startSound can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dot), new ShadowMediaPlayer.MediaInfo());
		((HtmlActivity.SoundJavascriptInterface) bridge(p, "androi")).startSound("dot.png");
		assertTrue(p.mediaPlayer.isPlaying());

		((HtmlActivity.ImageJavascriptInterface) bridge(p, "demo")).click("dot.png", "16", "16");
		Intent image = shadowOf(p).getNextStartedActivity();
		assertEquals("dot.png", image.getStringExtra("ImgName"));
		ClickImageViewActivity viewer = Robolectric.buildActivity(ClickImageViewActivity.class, image).setup().get();
		ImageView iv = (ImageView) viewer.findViewById(R.id.image_view);
		// The viewer shows the picture 16 pixels wide.
		assertEquals(16, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		// Touching the image closes the viewer.
		touch(iv);
		assertTrue(viewer.isFinishing());
		((HtmlActivity.ImageJavascriptInterface) bridge(p, "demo")).click("gone.png", "16", "16");
		// For a picture that does not exist, the viewer finishes at once.
		assertTrue(Robolectric.buildActivity(ClickImageViewActivity.class, shadowOf(p).getNextStartedActivity()).setup().get().isFinishing());
		((MyApplication) context()).splashBitmap = Bitmap.createBitmap(300, 20, Bitmap.Config.ARGB_8888);
		DoubleImageViewActivity big = Robolectric.buildActivity(DoubleImageViewActivity.class).setup().get();
		assertEquals(big.screenWidth, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.image_view)).getDrawable()).getBitmap().getWidth());

		// Hint terms in the page call hint.clickHint with the term. The markup around the term is
		// escaped, so the shown "<" becomes &lt;.
		assertTrue(page().contains("onclick=\"hint.clickHint('自然数')\">自然数 n&lt;3</u>"));
		((HtmlActivity.ClickHintJavascriptInterface) bridge(p, "hint")).clickHint("集合#s");
		idle();
		Intent hint = shadowOf(p).getNextStartedActivity();
		HintActivity hintScreen = Robolectric.buildActivity(HintActivity.class, hint).setup().get();
		// The hint term, including "#s", reaches the hint screen unchanged.
		assertEquals("集合#s", ((TextView) hintScreen.findViewById(R.id.hintPos)).getText().toString());

		boolean[] confirmed = new boolean[1];
		JsResult result = new JsResult(r -> confirmed[0] = true);
		// The alert's message is shown in a dialog. Confirming it calls the JsResult's receiver.
		shadowOf(p.webView).getWebChromeClient().onJsAlert(p.webView, "", "请作答", result);
		assertEquals("请作答", message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);

		// Back does nothing while loading is unfinished.
		back(p);
		assertFalse(p.isFinishing());
		shadowOf(p.webView).getWebChromeClient().onProgressChanged(p.webView, 100);
		// Progress is shown as text ending in the percentage.
		assertEquals("正在加载数据...100%", p.progressTv.getText().toString());
		shadowOf(p.webView).getWebViewClient().onPageFinished(p.webView, "");
		// Once the page has finished, the loading layout is hidden within 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, p.contentLayout.getVisibility());
		// With the hint frame open, back first hides the frame without finishing. A second back
		// then finishes the activity.
		p.hintFrame.setVisibility(View.VISIBLE);
		back(p);
		assertEquals(View.GONE, p.hintFrame.getVisibility());
		assertFalse(p.isFinishing());
		back(p);
		assertTrue(p.isFinishing());
	}
}
