/*
 * Tests the question-and-reply flow for user student1 at grade 4. It covers composing in
 * SendMailActivity with a camera, gallery or thumbnail picture, and sending through
 * SubmitQuestionTask to FTP and the question server. It also covers listing and deleting in
 * TeacherLXActivity, reading a reply in MailContentActivity, and fetching replies in
 * CTDownLoadActivity. Each test starts from the menu opened in login() and reaches screens by
 * clicking buttons and passing the captured intents to Robolectric.buildActivity. MediaStand
 * answers media queries with its `picked` path, and the Gallery shadow records the path handed to
 * the gallery insert.
 */
package com.selleto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selleto.model.Lesson;
import com.selleto.stubs.StandInServer;
import com.selleto.util.CourseDatabase;
import com.selleto.util.FtpConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@Config(shadows = TeacherTest.Gallery.class)
public class TeacherTest extends AppTestBase {

	/**
	 * The logged-in menu every test starts from; its started intents lead to the compose and
	 * reply-list screens.
	 */
	private MenuActivity menu;
	/**
	 * Recreated before each test, so `picked` starts as null until a test sets it ahead of a
	 * gallery pick.
	 */
	private MediaStand media;

	/** The device's media provider, as far as the app uses it: a scanned file keeps its Uri, a picked image names its file. */
	public static class MediaStand extends ContentProvider {
		String picked;

		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the method name and always wraps `path` as a file Uri.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		/**
		 * Ignores the Uri, columns and filter: every query yields one row whose DATA column is
		 * `picked`, so any content Uri resolves to that same file.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picked });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** The device's gallery insert (Robolectric cannot decode a file through ImageDecoder on SDK 35). */
	@Implements(MediaStore.Images.Media.class)
	public static class Gallery extends ShadowMediaStore.ShadowImages.ShadowMedia {
		/**
		 * Static, so it outlives a test; login() clears it.
		 */
		static String inserted;

		@Implementation
		protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
			inserted = path;
			// A fixed Uri string; the tests only check the recorded path.
			return "content://media/external/images/media/8";
		}
	}

	@Before
	public void login() throws Exception {
		Gallery.inserted = null;
		ShadowBitmapFactory.setAllowInvalidImageData(false); // an unreadable file decodes to null, as on a device
		// Registering under the media authority routes the app's content-resolver calls for media
		// Uris to this provider.
		media = Robolectric.buildContentProvider(MediaStand.class).create(MediaStore.AUTHORITY).get();
		// The 4 is the grade: row() stores Grade "4" and every getQuestions call passes 4, so
		// these rows match.
		menu = startMenu("student1", "pass123", 4);
	}

	@Test
	public void aCameraPhotoIsShownEnlargedAndRemovable() throws Exception {
		SendMailActivity mail = compose("", "");
		ImageView preview = (ImageView) mail.findViewById(R.id.image_view);
		mail.findViewById(R.id.capture_btn).performClick();
		IntentForResult camera = shadowOf(mail).getNextStartedActivityForResult();
		// Robolectric also queues a for-result start among plain started activities, so clearing
		// stops the camera intent from being returned as the enlarge intent below.
		shadowOf(mail).clearNextStartedActivities();
		assertEquals(1, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is told to write to this file, so the test writes a 400×300 PNG there itself
		// before reporting RESULT_OK.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(dataFile("twImgDir"), photo.getParentFile());
		png(photo, 400, 300);
		shadowOf(mail).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), mail.imagePath);
		assertEquals(photo.getPath(), Gallery.inserted);
		// The 400-pixel photo is previewed 202 pixels wide; the same width is asserted for a
		// 96-pixel thumbnail and a 600-pixel reply picture.
		assertEquals(202, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		mail.findViewById(R.id.enlargeBt).performClick();
		Intent enlarge = shadowOf(mail).getNextStartedActivity();
		assertEquals(photo.getPath(), enlarge.getStringExtra("bitmapPath"));
		ShowBitmapActivity big = Robolectric.buildActivity(ShowBitmapActivity.class, enlarge).setup().get();
		assertTrue(((ImageView) big.findViewById(R.id.image_view)).getDrawable() instanceof BitmapDrawable);
		big.findViewById(R.id.close).performClick();
		assertTrue(big.isFinishing());

		// Deleting sets name and path to empty strings and restores the same defaultBitmap
		// instance; with no path, enlarging starts nothing.
		mail.findViewById(R.id.deleteImgBt).performClick();
		assertEquals("", mail.imageName);
		assertEquals("", mail.imagePath);
		assertSame(mail.defaultBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
		mail.findViewById(R.id.enlargeBt).performClick();
		assertNull(shadowOf(mail).getNextStartedActivity());
	}

	@Test
	public void aGalleryPictureComesByItsPathOrAsAThumbnailAndAnUnreadableOneIsRefused() throws Exception {
		SendMailActivity mail = compose("", "");
		ImageView preview = (ImageView) mail.findViewById(R.id.image_view);
		// The content Uri below is never looked up by its number: MediaStand returns this 300×200
		// file's path for it, which previews 137 pixels high.
		media.picked = png(new File(Environment.getExternalStorageDirectory(), "DCIM/g1.png"), 300, 200).getPath();
		pick(mail, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("g1.png", mail.imageName);
		assertEquals(media.picked, mail.imagePath);
		assertEquals(137, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
		// A file Uri to a path with no file is refused with a toast, and the earlier g1.png
		// selection stays in place.
		pick(mail, new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/g2.png"))));
		assertEquals("不支持的图片格式", ShadowToast.getTextOfLatestToast());
		assertEquals("g1.png", mail.imageName);

		// A text file behind a content Uri passes the lookup but does not decode as an image.
		File notes = new File(Environment.getExternalStorageDirectory(), "DCIM/notes.txt");
		Files.write(notes.toPath(), "not a picture".getBytes());
		media.picked = notes.getPath();
		pick(mail, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals("不支持的图片格式", ShadowToast.getTextOfLatestToast());
		mail.findViewById(R.id.enlargeBt).performClick();
		// Enlarging after this refusal still starts ShowBitmapActivity, which finishes as soon as
		// it is set up.
		assertTrue(Robolectric.buildActivity(ShowBitmapActivity.class, shadowOf(mail).getNextStartedActivity()).setup().get().isFinishing());

		// A result with only a "data" bitmap extra and no Uri is saved as an img_ file in twImgDir
		// asynchronously, hence the wait for the preview to show photoBitmap.
		pick(mail, new Intent().putExtra("data", Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888)));
		await(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() == mail.photoBitmap);
		assertEquals(202, mail.photoBitmap.getWidth());
		assertEquals(dataFile("twImgDir/" + mail.imageName).getPath(), mail.imagePath);
		assertTrue(mail.imageName.startsWith("img_") && new File(mail.imagePath).length() > 0);
	}

	@Test
	public void sendingIsGatedAndAnEmptyTitleOrContentIsRefused() {
		SendMailActivity mail = compose("", "内容");
		// Clicking send goes through the licence check, which shows the expired message here; that
		// is why validation is tested through checkInput and sending through send().
		touch(mail.findViewById(R.id.btn_mailSend));
		assertEquals(LoginTest.EXPIRED, message());
		assertFalse(SendMailActivity.checkInput(mail));
		assertEquals("主题不能为空!", ShadowToast.getTextOfLatestToast());
		mail.titleInput.setText("题目");
		// Content made only of spaces counts as empty.
		mail.contentInput.setText("  ");
		assertFalse(SendMailActivity.checkInput(mail));
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendPutsThePictureOnFtpAndTheQuestionOnTheServerThenListsIt() throws Exception {
		// The maths button is stored as subject "3", both on the server and in the local row read
		// back with subject 3.
		SendMailActivity mail = compose("三角形面积", "底乘高除以二？");
		((RadioButton) mail.findViewById(R.id.radio_shuxue)).setChecked(true);
		File picture = attach(mail, "img_abc.png");
		send(mail, "2024-05-06 07:08:09");

		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The picture is uploaded by its file name under question/student1/ and compared byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				Files.readAllBytes(new File(server.ftpRoot(), "question/student1/img_abc.png").toPath()));
		StandInServer.Question q = server.find("student1", "2024-05-06 07:08:09");
		assertEquals("3", q.subject);
		assertEquals("三角形面积", q.topic);
		assertEquals("底乘高除以二？", q.content);
		assertEquals("img_abc.png", q.imgName);
		// A sent question is stored locally with status 0 and the local picture path as its cover.
		Lesson row = (Lesson) CourseDatabase.getQuestions("student1", 3, 4).get(0);
		assertEquals(0, row.getLessonStatus());
		assertEquals(picture.getPath(), row.getLessonCover());
		assertEquals(TeacherLXActivity.class.getName(),
				shadowOf(mail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mail.isFinishing());
	}

	@Test
	public void aCancelledPhotoLeavesNoPictureAndTheQuestionStillGoes() throws Exception {
		SendMailActivity mail = compose("题目", "内容");
		mail.findViewById(R.id.capture_btn).performClick();
		IntentForResult camera = shadowOf(mail).getNextStartedActivityForResult();
		shadowOf(mail).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled capture leaves no file at the output path, so the question goes with an
		// empty imgName.
		assertFalse(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
		send(mail, "2024-05-06 07:10:00");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", server.find("student1", "2024-05-06 07:10:00").imgName);
	}

	@Test
	public void aFailedFtpUploadOrARefusedQuestionSaysSendFailed() throws Exception {
		SendMailActivity mail = compose("题目", "内容");
		attach(mail, "img_def.png");
		// FtpConfig.ftpPort is static and shared, so the original value is kept and restored in
		// the finally block even if send() throws.
		int port = FtpConfig.ftpPort;
		// Binding port 0 picks a free port, and try-with-resources closes it at once, so nothing
		// listens there and the upload cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			FtpConfig.ftpPort = closed.getLocalPort();
		}
		try {
			send(mail, "2024-05-06 07:20:00");
		} finally {
			FtpConfig.ftpPort = port;
		}
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("student1", "2024-05-06 07:20:00"));

		// Removing the picture means this second send has nothing to upload.
		mail.findViewById(R.id.deleteImgBt).performClick();
		mail.username = ""; // the stand-in refuses a question without a user: <UploadResult>1</UploadResult>
		send(mail, "2024-05-06 07:21:00");
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		// Subject 10 selects every subject, as the count of 2 after deleting one of three rows in
		// the reply-list test shows; an empty list means neither failed send was stored.
		assertTrue(CourseDatabase.getQuestions("student1", 10, 4).isEmpty());
		assertFalse(mail.isFinishing());
	}

	@Test
	public void repliesListShowsStatusBySubjectOpensAReplyWithItsFtpPictureAndDeletes() throws Exception {
		menu.findViewById(R.id.mButtonTm).performClick();
		IntentForResult open = shadowOf(menu).getNextStartedActivityForResult();
		// The reply list opens for result 20; with no rows it shows a message whose negative
		// button finishes the screen.
		assertEquals(20, open.requestCode);
		TeacherLXActivity empty = Robolectric.buildActivity(TeacherLXActivity.class, open.intent).setup().get();
		assertEquals("暂无老师来信。", message());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(empty.isFinishing());

		File replyImg = dataFile("replyImgDir/r1.png");
		replyImg.getParentFile().mkdirs();
		// The FTP file has the same name as the local path stored in ReplyImgName, and the
		// download writes it to that path.
		png(new File(server.ftpRoot(), "question/student1/r1.png"), 600, 300);
		// These rows have subjects 3, 1 and 0 and isReply 0, 1 and 2. The list shows them newest
		// ask date first, so isReply 2 gets the first status label, 1 the second and 0 the third.
		// Subject "0" shows the other-subject label, and the date is cut to the day.
		row("2024-01-01 08:00:00", "3", "0", null, null);
		row("2024-01-02 08:00:00", "1", "1", "老师的答复", replyImg.getPath());
		row("2024-01-03 08:00:00", "0", "2", "早先的答复", "");
		TeacherLXActivity lx = Robolectric.buildActivity(TeacherLXActivity.class, open.intent).setup().get();
		ListView list = (ListView) lx.findViewById(R.id.FileInfoList);
		assertEquals("已阅读 已回复 未回复", statuses(list));
		assertEquals("其他", text(list, 0, R.id.subject));
		assertEquals("2024-01-03", text(list, 0, R.id.date));
		((RadioButton) lx.findViewById(R.id.radio_shuxue)).setChecked(true);
		// The maths filter leaves only the subject-3 row, which has no reply.
		assertEquals("未回复", statuses(list));
		((RadioButton) lx.findViewById(R.id.radio_all)).setChecked(true);

		// Opening the replied row sets its status to 2 in the database at once and starts
		// MailContentActivity for result 10.
		list.performItemClick(null, 1, 1);
		assertEquals(2, ((Lesson) CourseDatabase.getQuestions("student1", 1, 4).get(0)).getLessonStatus());
		IntentForResult read = shadowOf(lx).getNextStartedActivityForResult();
		assertEquals(10, read.requestCode);
		MailContentActivity content = Robolectric.buildActivity(MailContentActivity.class, read.intent).setup().get();
		assertEquals("老师的答复", ((TextView) content.findViewById(R.id.response)).getText().toString());
		// The reply picture is fetched from FTP asynchronously and previewed 202 pixels wide from
		// the 600×300 file.
		await(() -> content.replyBitmap != null && content.replyBitmap.getWidth() == 202);
		assertSame(content.replyBitmap, ((BitmapDrawable) ((ImageView) content.findViewById(R.id.reply_img)).getDrawable()).getBitmap());
		assertTrue(replyImg.length() > 0);
		content.findViewById(R.id.reply_img).performClick();
		assertEquals(replyImg.getPath(), shadowOf(content).getNextStartedActivity().getStringExtra("bitmapPath"));
		// Returning RESULT_OK reloads the list, so the opened row now shows the first label.
		shadowOf(lx).receiveResult(read.intent, Activity.RESULT_OK, null);
		assertEquals("已阅读 已阅读 未回复", statuses(list));

		// Calls the listener directly: position 2 is the oldest, subject-3 row, and the listener
		// must return true and ask for confirmation before deleting.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2));
		assertEquals("确定要删除此项？", message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已阅读 已阅读", statuses(list));
		assertEquals(2, CourseDatabase.getQuestions("student1", 10, 4).size());
	}

	@Test
	public void aReplyPictureMissingOnTheServerSaysTheDownloadFailed() throws Exception {
		File replyImg = dataFile("replyImgDir/gone.png");
		replyImg.getParentFile().mkdirs();
		// gone.png exists neither locally nor under the FTP question folder, so the download
		// fails.
		row("2024-01-04 08:00:00", "1", "1", "答复", replyImg.getPath());
		Lesson lesson = (Lesson) CourseDatabase.getQuestions("student1", 1, 4).get(0);
		// The reply screen takes the Lesson row directly in its "teacherLX" extra.
		MailContentActivity content = Robolectric.buildActivity(MailContentActivity.class,
				new Intent().putExtra("teacherLX", lesson)).setup().get();
		await(() -> "回复图片下载失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(content.replyBitmap);
	}

	@Test
	public void aTeachersReplyArrivesByTheDownloadScreenAndCountsOnTheBadge() throws Exception {
		SendMailActivity mail = compose("问题", "内容");
		send(mail, "2024-05-06 08:00:00");
		// On the server side, adds reply text and a picture name to the question just sent.
		assertTrue(server.reply("student1", "2024-05-06 08:00:00", "这样做", "reply1.png", null));

		freeSpace(100000);
		CTDownLoadActivity dl = Robolectric.buildActivity(CTDownLoadActivity.class).setup().get();
		((Button) dl.findViewById(R.id.pickDate)).setText("2000-01-01");
		((Button) dl.findViewById(R.id.pickDate2)).setText("2000-01-02");
		// Starting the download asks for confirmation, and the screen finishes once the fetch is
		// done, which the test waits for.
		dl.findViewById(R.id.mUpload).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		await(dl::isFinishing);

		Lesson row = (Lesson) CourseDatabase.getQuestions("student1", 10, 4).get(0);
		// The fetched reply sets status 1 and stores the reply text in UnitName, the server's
		// answer date in ChapterName and the local reply picture path in LessonUrl.
		assertEquals(1, row.getLessonStatus());
		assertEquals("这样做", row.getUnitName());
		assertEquals(server.find("student1", "2024-05-06 08:00:00").answerDate, row.getChapterName());
		assertEquals(dataFile("replyImgDir/reply1.png").getPath(), row.getLessonUrl());
		// The badge stays hidden until the reply list returns RESULT_OK to the menu, which then
		// shows a count of 1.
		assertEquals(View.GONE, menu.findViewById(R.id.lslxnum).getVisibility());
		menu.findViewById(R.id.mButtonTm).performClick();
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.lslxnum).getVisibility());
		assertEquals("1", ((TextView) menu.findViewById(R.id.lslxnum)).getText().toString());
	}

	/**
	 * Opens the compose screen from the menu's started intent and fills in title and content;
	 * picture fields are left to each test.
	 */
	private SendMailActivity compose(String title, String content) {
		menu.findViewById(R.id.mButtonMd).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		SendMailActivity mail = Robolectric.buildActivity(SendMailActivity.class, intent).setup().get();
		mail.titleInput.setText(title);
		mail.contentInput.setText(content);
		return mail;
	}

	/**
	 * Clicks the local-picture button, checks that it asked for ACTION_PICK, and returns `result`
	 * with RESULT_OK.
	 */
	private static void pick(SendMailActivity mail, Intent result) {
		mail.findViewById(R.id.loaclBt).performClick();
		IntentForResult pick = shadowOf(mail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(mail).receiveResult(pick.intent, Activity.RESULT_OK, result);
	}

	/**
	 * Skips both camera and picker: writes a 300×200 PNG into the activity's image directory and
	 * sets its name and path fields directly.
	 */
	private static File attach(SendMailActivity mail, String name) throws Exception {
		File picture = png(new File(mail.imageDir, name), 300, 200);
		mail.imageName = name;
		mail.imagePath = picture.getPath();
		return picture;
	}

	/** What the send button starts behind the licence check. */
	private static void send(SendMailActivity mail, String askDate) throws Exception {
		// Runs the submit task on its own thread for this activity, with a fixed ask date so the
		// question can be found on the server afterwards.
		Thread t = new Thread(new SubmitQuestionTask(new SendMailTouchListener(mail), askDate));
		t.start();
		// Waits at most 20 s; idle() then runs work posted back to the main looper, such as toasts
		// and screen starts, before the caller asserts.
		t.join(20000);
		idle();
	}

	/**
	 * Inserts one TEACHER_LX row for student1 at grade 4; the topic embeds askDate, so each row
	 * differs.
	 */
	private static void row(String askDate, String subject, String isReply, String response, String replyImg) {
		CourseDatabase.insertRow("TEACHER_LX",
				new String[] { "UserName", "topic", "Content", "AskDate", "Subject", "Grade", "isReply", "Response", "ReplyImgName" },
				new String[] { "student1", "题" + askDate, "内容", askDate, subject, "4", isReply, response, replyImg });
	}

	/**
	 * Joins the status text of every list row with single spaces, in list order.
	 */
	private static String statuses(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(i == 0 ? "" : " ").append(text(list, i, R.id.isreply));
		}
		return sb.toString();
	}

	/**
	 * Writes an all-black RGB PNG of the given size, creating parent directories, and returns the
	 * same file.
	 */
	private static File png(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

}
