/*
 * Runs DownLoadActivity (a full sync) and CTDownLoadActivity (a download by date range) against
 * the StandInServer catalogue. The catalogue holds four packages: c1001.csw, c1007.csw, c1101.csw
 * and m2001.mer. Each test starts the menu, sets the reported free space, builds the activity and
 * waits with await until it finishes. It then checks file bytes, rows in FILE_INFO, content and
 * TEACHER_LX, toasts, dialogs and the status list. Failures come from pointing the HTTP proxy at a
 * server that answers with useless XML or at a closed port, and from a folder standing where a
 * file must be saved.
 */
package com.selleto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;

import com.selleto.exercisehtml.FileInfoParser;
import com.selleto.model.FileListInfo;
import com.selleto.stubs.StandInServer;
import com.selleto.util.CourseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

public class DownloadTest extends AppTestBase {

	static void post(String path, String xml) throws Exception {
		// Talks to the StandInServer directly on loopback, so the app's proxy setting plays no
		// part here.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Sends the XML as one form field named data, URL-encoded as UTF-8.
			out.write(("data=" + URLEncoder.encode(xml, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// Reading the reply to its end makes sure the server has handled the request before the
		// test goes on.
		c.getInputStream().readAllBytes();
	}

	@Test
	public void syncUploadsResultsFetchesRepliesAndDownloadsTheNewCourses() throws Exception {
		server.addUser("syncer", "pw", 4, 0); // a user of its own: the stand-in keeps its questions
		startMenu("syncer", "pw", 4);
		freeSpace(100000);
		// This row belongs to syncer and is not uploaded yet, so the sync should send it and set
		// isUpload to 1.
		CourseDatabase.db.execSQL("insert into content(UserName,saveTime,fileName,grade,subject,Colume,Title,testTime,uuid)"
				+ " values('syncer','t1','c1001.csw',4,3,2,'第一章 集合','2024-05-01 10-00-00','uuid-sync-1')");
		// Same course but owned by student1, so a sync run as syncer must leave it alone.
		CourseDatabase.db.execSQL("insert into content(UserName,saveTime,fileName,grade,subject,Colume,Title,testTime,uuid)"
				+ " values('student1','t2','c1001.csw',4,3,2,'第一章 集合','2024-05-01 11-00-00','uuid-sync-2')");
		// The local question waits for a reply (isReply 0). The post below gives the server the
		// same question so a reply can be attached to it.
		CourseDatabase.db.execSQL("insert into TEACHER_LX(UserName,topic,Content,Subject,AskDate,Grade,isReply)"
				+ " values('syncer','问题','内容',3,'2024-05-02 09:00:00',4,0)");
		post("/Android_Question/appinterface/upload.ashx", "<Upload><Question><UserId>syncer</UserId><Subject>3</Subject>"
				+ "<Topic>问题</Topic><Content>内容</Content><AskDate>2024-05-02 09:00:00</AskDate></Question></Upload>");
		// Attaches a reply to syncer's question, matched by its ask time.
		server.reply("syncer", "2024-05-02 09:00:00", "老师的回答", "", null);

		DownLoadActivity sync = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		await(sync::isFinishing);

		assertEquals("下载成功：共 4 份课件,成功下载 4 份，失败 0 份。", ShadowToast.getTextOfLatestToast());
		for (StandInServer.Entry e : server.catalogue()) {
			assertArrayEquals(e.bytes, Files.readAllBytes(dataFile("files/" + e.localName()).toPath()));
		}
		// Title, publish date, ColumnIdx 1 and isRead 0 must all come from the catalogue entry
		// 1101.
		assertEquals("第一章 集合 要点梳理|" + server.entry("1101").publishDate() + "|1|0",
				query("select Title||'|'||PublishDate||'|'||ColumnIdx||'|'||isRead from FILE_INFO where UserName=? and FileName=?",
						"syncer", "c1101.csw"));
		assertTrue(server.uploadedTests("syncer").containsKey("uuid-sync-1"));
		assertEquals("1", query("select isUpload from content where uuid='uuid-sync-1'"));
		assertEquals("0", query("select isUpload from content where uuid='uuid-sync-2'")); // another user's, not sent
		assertEquals("老师的回答|1", query("select Response||'|'||isReply from TEACHER_LX where UserName='syncer'"));
		Adapter status = ((ListView) sync.findViewById(R.id.list_synnetwork)).getAdapter();
		// The status list keeps one line per step, and item 4 is the upload result.
		assertEquals("上传测控信息数据成功！", status.getItem(4));
		assertEquals("下载任务结束......", status.getItem(status.getCount() - 1));
		assertEquals(View.VISIBLE, sync.findViewById(R.id.netEnd).getVisibility());
		assertEquals(View.GONE, sync.findViewById(R.id.loadProgressBar).getVisibility());
		// The sync clears isdownload; the default of true makes a missing key fail the check.
		assertFalse(prefs().getBoolean("isdownload", true));
		assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
	}

	@Test
	public void fileListSkipsEmptyNumbersAndStrayFileIdsAndStopsAtAnUnreadableDate() throws Exception {
		startMenu("student1", "pass123", 4);
		dataFile("xml").mkdirs();
		// The FileId 0 outside any FileInfo is a stray id. The first FileInfo is complete except
		// for an empty Version. The second FileInfo has a slash-separated PublishDate.
		Files.write(dataFile("xml/fileInfo.xml").toPath(), ("<FileList><FileId>0</FileId>"
				+ "<FileInfo><FileId>1</FileId><FileName>201405@a1</FileName><Title>甲</Title><PublishDate>2024-05-01 08:00:00</PublishDate>"
				+ "<Subject>3</Subject><Grade>4</Grade><Version></Version><ColumnIdx>1</ColumnIdx><FileSize>9</FileSize></FileInfo>"
				+ "<FileInfo><FileId>2</FileId><FileName>201405@a2</FileName><Title>乙</Title><PublishDate>2024/05/02</PublishDate></FileInfo>"
				+ "</FileList>").getBytes(StandardCharsets.UTF_8));
		List<?> list = FileInfoParser.loadFileInfos();
		// Only the first entry survives, because the parser stops at the second entry's date.
		assertEquals(1, list.size());
		FileListInfo f = (FileListInfo) list.get(0);
		// The empty Version reads as 0, so the expected line is 1|201405@a1|4|0|1|9.
		assertEquals("1|201405@a1|4|0|1|9", f.getFileId() + "|" + f.getFileName() + "|" + f.getGrade() + "|" + f.getVersion()
				+ "|" + f.getColumnIdx() + "|" + f.getFileSize());
	}

	static void fileRow(String user, String name, String date) throws Exception {
		// Title repeats the file name and ColumnIdx is always 1; only the user, name and date
		// vary.
		CourseDatabase.insertRow("FILE_INFO", new String[] { "UserName", "FileName", "Title", "PublishDate", "ColumnIdx" },
				new String[] { user, name, name, date, "1" });
		// The contents "old" let a test tell whether the sync rewrote the file.
		Files.write(dataFile("files/" + name).toPath(), "old".getBytes());
	}

	@Test
	public void syncDownloadsOnlyWhatTheUserHasNotGot() throws Exception {
		startMenu("student1", "pass123", 4);
		freeSpace(100000);
		for (String name : new String[] { "c1007.csw", "c1101.csw", "m2001.mer" }) {
			// student1 already has three of the four packages, so only c1001.csw is new for them.
			fileRow("student1", name, "2024-05-01");
		}
		// A row of another user does not count as student1 having c1001.csw.
		fileRow("student2", "c1001.csw", "2024-05-01");

		DownLoadActivity sync = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		await(sync::isFinishing);
		assertEquals("下载成功：共 1 份课件,成功下载 1 份，失败 0 份。", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(server.entry("1001").bytes, Files.readAllBytes(dataFile("files/c1001.csw").toPath()));
		// An existing package keeps its old bytes and is not downloaded again.
		assertEquals("old", new String(Files.readAllBytes(dataFile("files/c1007.csw").toPath())));

		DownLoadActivity again = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		await(again::isFinishing);
		// The second run finds all four packages present and downloads nothing.
		assertEquals("无新的课件需要下载！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lowSpaceDeletesCoursesOlderThanTheLimitThenDownloads() throws Exception {
		startMenu("student1", "pass123", 4);
		// Ten blocks is below the app's threshold, so the sync stops to ask before downloading.
		freeSpace(10);
		LocalDate today = LocalDate.now();
		// At 80 days old this row is past the limit and is deleted. The 70-day row stays, and the
		// row with an empty date is never deleted.
		fileRow("student1", "old.csw", today.minusDays(80).toString());
		fileRow("student1", "keep.csw", today.minusDays(70).toString());
		fileRow("student1", "undated.csw", "");

		DownLoadActivity sync = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		await(() -> "可用内存不足100M,是否删除两月前旧资料?".equals(message()));
		// Space is raised before answering, so the download can go on after the deletion.
		freeSpace(100000);
		answer(AlertDialog.BUTTON_POSITIVE);
		await(sync::isFinishing);

		assertTrue(ShadowToast.showedToast("成功删除旧文件，继续为您下载课件。"));
		// The three local rows have names outside the catalogue, so all four packages still
		// download.
		assertEquals("下载成功：共 4 份课件,成功下载 4 份，失败 0 份。", ShadowToast.getTextOfLatestToast());
		assertFalse(dataFile("files/old.csw").exists());
		assertEquals(null, query("select FileName from FILE_INFO where FileName='old.csw'"));
		assertTrue(dataFile("files/keep.csw").exists());
		assertEquals("keep.csw", query("select FileName from FILE_INFO where FileName='keep.csw'"));
		assertTrue(dataFile("files/undated.csw").exists());
	}

	@Test
	public void aCourseThatCannotBeSavedCountsAsFailed() throws Exception {
		startMenu("student1", "pass123", 4);
		freeSpace(100000);
		// With a directory at the package's path the file cannot be written, so that package
		// counts as failed while the other three succeed.
		assertTrue(dataFile("files/c1001.csw").mkdir()); // a folder in its place
		DownLoadActivity sync = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		await(sync::isFinishing);
		assertEquals("下载成功：共 4 份课件,成功下载 3 份，失败 1 份。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnreadableServerDateEndsTheSyncWithTheListFailed() throws Exception {
		startMenu("student1", "pass123", 4);
		HttpServer odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Answers every path with the same tiny XML body. The server date cannot be read from it,
		// so the sync fails before any download starts.
		odd.createContext("/", ex -> { // answers every request, the server date too, with the same text
			byte[] reply = "<a/>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		odd.start();
		try {
			// The proxy sends the app's HTTP requests to this server instead of the StandInServer.
			viaProxy(odd.getAddress().getPort(), () -> {
				DownLoadActivity sync = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
				await(sync::isFinishing);
				Adapter status = ((ListView) sync.findViewById(R.id.list_synnetwork)).getAdapter();
				assertEquals("下载文件列表失败！", status.getItem(status.getCount() - 1));
			});
		} finally {
			// Stopped in finally so the port does not stay bound after a failure.
			odd.stop(0);
		}
	}

	@Test
	public void lowSpaceWithNothingOldAsksToDeleteOtherFiles() throws Exception {
		startMenu("student1", "pass123", 4);
		// No rows are old enough, so agreeing to delete finds nothing to remove.
		freeSpace(10);
		DownLoadActivity sync = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		await(() -> "可用内存不足100M,是否删除两月前旧资料?".equals(message()));
		answer(AlertDialog.BUTTON_POSITIVE);
		await(() -> "无旧文件可删除，请删除其他文件！".equals(message()));
		// The second dialog keeps the activity open until it is answered.
		assertFalse(sync.isFinishing());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Pressing the button on that second dialog closes the activity with nothing downloaded.
		assertTrue(sync.isFinishing());
	}

	static void pick(CTDownLoadActivity screen, int button, LocalDate date) {
		screen.findViewById(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so May (month 5) is passed as 4.
		d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The button shows the chosen date as yyyy-MM-dd, matching LocalDate.toString.
		assertEquals(date.toString(), ((Button) screen.findViewById(button)).getText().toString());
	}

	@Test
	public void dateRangeDownloadFetchesTheCoursesOfThoseDays() throws Exception {
		startMenu("student1", "pass123", 4);
		freeSpace(100000);
		CTDownLoadActivity screen = Robolectric.buildActivity(CTDownLoadActivity.class).setup().get();
		LocalDate today = LocalDate.now();
		// The range defaults to the 14 days up to today.
		assertEquals(today.minusDays(14).toString(), ((Button) screen.findViewById(R.id.pickDate)).getText().toString());
		assertEquals(today.toString(), ((Button) screen.findViewById(R.id.pickDate2)).getText().toString());
		// Moving the start to two days ago narrows the range, which leaves c1101.csw outside it.
		pick(screen, R.id.pickDate, today.minusDays(2));

		screen.findViewById(R.id.mUpload).performClick();
		// The test device has no WiFi, so the download first asks before using mobile data.
		assertEquals("检测到您非WiFi网络，下载资料可能需较大流量，是否继续下载？", message());
		answer(AlertDialog.BUTTON_POSITIVE);
		await(screen::isFinishing);

		assertEquals("下载成功：共 3 份课件,成功下载 3 份，失败 0 份。", ShadowToast.getTextOfLatestToast());
		for (String id : new String[] { "1001", "1007", "2001" }) {
			StandInServer.Entry e = server.entry(id);
			assertArrayEquals(e.bytes, Files.readAllBytes(dataFile("files/" + e.localName()).toPath()));
		}
		assertFalse(dataFile("files/c1101.csw").exists());
		assertEquals("第二章 函数 综合训练|" + server.entry("2001").publishDate(),
				query("select Title||'|'||PublishDate from FILE_INFO where FileName='m2001.mer'"));
		// This screen finishes with result code 10, not RESULT_OK.
		assertEquals(10, shadowOf(screen).getResultCode());
	}

	@Test
	public void dateRangeDownloadWithoutTheFileListEndsWithItsFailure() throws Exception {
		startMenu("student1", "pass123", 4);
		freeSpace(100000);
		CTDownLoadActivity screen = Robolectric.buildActivity(CTDownLoadActivity.class).setup().get();
		// A closed port refuses the connection, so the file list cannot be fetched.
		viaProxy(closedPort(), () -> {
			screen.findViewById(R.id.mUpload).performClick();
			answer(AlertDialog.BUTTON_POSITIVE);
			await(screen::isFinishing);
		});
		Adapter status = ((ListView) screen.findViewById(R.id.list_synnetwork)).getAdapter();
		assertEquals("下载文件列表失败！", status.getItem(status.getCount() - 1));
	}

	@Test
	public void dateRangeDownloadRefusesReversedDatesLowSpaceAndNoNetwork() throws Exception {
		startMenu("student1", "pass123", 4);
		CTDownLoadActivity screen = Robolectric.buildActivity(CTDownLoadActivity.class).setup().get();
		View download = screen.findViewById(R.id.mUpload);
		LocalDate today = LocalDate.now();
		// An end 15 days back falls before the default start 14 days back, so the range counts as
		// reversed.
		pick(screen, R.id.pickDate2, today.minusDays(15));
		download.performClick();
		assertEquals("您选择的时间段格式不正确！", ShadowToast.getTextOfLatestToast());

		// An end equal to the start is accepted, so the next click reaches the space check.
		pick(screen, R.id.pickDate2, today.minusDays(14));
		freeSpace(10);
		download.performClick();
		assertEquals("您的剩余内存空间不足100M,请删除部分文件后再下载！", ShadowToast.getTextOfLatestToast());

		freeSpace(100000);
		// With space enough, the next check to fail is the network one.
		offline();
		download.performClick();
		assertEquals("无网络连接！", ShadowToast.getTextOfLatestToast());
		// The progress bar never shows, because the click stops before any download begins.
		assertEquals(View.GONE, screen.findViewById(R.id.loadProgressBar).getVisibility());
	}
}
