/*
 * Base class for the Robolectric activity tests. Before each test it starts one shared
 * StandInServer and marks external storage mounted. After each test it closes the course database
 * and resets the app's static fields. A test calls startMenu first, because place, query and
 * dataFile depend on CourseDatabase.db and the data folder the menu creates. The other helpers
 * drive views and dialogs and read files and tables. await pumps the main looper until a condition
 * holds and no background job of the app is still on any thread's stack.
 */
package com.selleto.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selleto.stubs.StandInServer;
import com.selleto.util.CourseDatabase;
import com.selleto.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared set-up: the stand-ins, mounted storage, the app's static state reset, and the menu started once so the tables exist. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Captured when the class loads, so resetStatics can restore the folder after a test points
	 * ServerConfig.dataFolder elsewhere.
	 */
	static final String DATA_FOLDER = ServerConfig.dataFolder;
	/**
	 * Started once and kept for the whole JVM, so users and uploads added by one test are still
	 * present in later tests.
	 */
	static StandInServer server;

	@Before
	public void standInsAndStorage() throws Exception {
		if (server == null) {
			server = StandInServer.start();
		}
		// Runs before every test, so code that checks the storage state always finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void resetStatics() {
		// Closing and nulling the handle makes the next test's menu open course.db afresh instead
		// of reusing a connection from this test.
		if (CourseDatabase.db != null) {
			CourseDatabase.db.close();
			CourseDatabase.db = null;
		}
		MenuActivity.instance = null;
		ServerConfig.dataFolder = DATA_FOLDER;
		ServerConfig.sendFlag = false;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return context().getSharedPreferences("moon", Context.MODE_PRIVATE);
	}

	/** A logged-in user on a later run: the menu creates the data folder and course.db (its login start is dropped). */
	static MenuActivity startMenu(String user, String password, int grade) {
		// commit writes synchronously, so the menu reads these values when it is created on the
		// next line.
		prefs().edit().putBoolean("isFirst", false).putString("username", user)
				.putString("password", password).putInt("grade", grade).commit();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Drops the activities the menu queued during setup, so later checks of started activities
		// see only what the test itself caused.
		shadowOf(menu).clearNextStartedActivities();
		return menu;
	}

	static File dataFile(String name) {
		// Resolves under the external storage directory plus the current ServerConfig.dataFolder,
		// so it follows any change a test makes to the folder.
		return new File(Environment.getExternalStorageDirectory(), ServerConfig.dataFolder + "/" + name);
	}

	/** Puts stand-in catalogue package id into files/ with student1's FILE_INFO row; returns its file name. */
	static String place(String id) throws Exception {
		StandInServer.Entry e = server.entry(id);
		Files.write(dataFile("files/" + e.localName()).toPath(), e.bytes);
		// Needs CourseDatabase.db open, so call it only after startMenu.
		CourseDatabase.db.execSQL("insert into FILE_INFO (UserName,FileId,FileName,Title,Subject,Grade,Version,ColumnIdx)"
				+ " values (?,?,?,?,?,?,?,?)", new Object[] { "student1", e.fileId, e.localName(), e.title, e.subject,
						e.grade, e.version, e.column });
		return e.localName();
	}

	static void freeSpace(int blocks) {
		// Reports the same count as total, free and available blocks for the storage directory.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
	}

	static void offline() {
		// With no active network info the app sees no connection.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up go at (1,1) with the same timestamp, which amounts to a tap with no
		// movement.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Idling runs whatever the back press posted to the main looper before the caller checks
		// anything.
		idle();
	}

	/** The message of the latest alert dialog, or null when none was shown. */
	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a dialog with no message into the text "null", not into null.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Presses a button (DialogInterface.BUTTON_*) of the latest alert dialog. */
	static void answer(int button) {
		// Fails with a NullPointerException when no alert dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static TextView cell(ListView list, int position, int id) {
		// Builds a new row view (null convertView) from the adapter's data as it is now, not the
		// view on screen.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	static String text(ListView list, int position, int id) {
		return cell(list, position, id).getText().toString();
	}

	/** Waits (bounded) until done holds on the main looper and no job of the app's is running. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		// The loop keeps going while the condition is false or a job thread is alive. A condition
		// that is already true still waits for a running DownloadTask, for example. It gives up
		// after 30 seconds.
		while ((!done.getAsBoolean() || jobRunning()) && System.currentTimeMillis() < end) {
			idle();
			try {
				// The short sleep gives background threads time to run between looper pumps.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last pump delivers whatever the final job posted after the loop saw it end.
		idle();
		// Only the condition is asserted, so a job still running at the deadline does not fail the
		// test by itself.
		assertTrue("job did not end", done.getAsBoolean());
	}

	private static boolean jobRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				// Matches only top-level classes in those two packages that end in Task or
				// Runnable. com.selleto.activity.DownloadTask counts, but an inner class such as
				// X$1 does not, because \w excludes '$'. AppTestBase and DownloadTest do not end
				// that way, so the test thread never matches.
				if (e.getClassName().matches("com\\.selleto\\.(activity|update)\\.\\w*(Task|Runnable)")) {
					return true;
				}
			}
		}
		return false;
	}

	static String query(String sql, String... args) {
		Cursor c = CourseDatabase.db.rawQuery(sql, args);
		// Reads the first column of the first row, or gives null when the query returns no rows.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	static String page() throws Exception {
		return new String(Files.readAllBytes(dataFile("csw_data/data.html").toPath()), StandardCharsets.UTF_8);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A port on this machine where nothing listens. */
	static int closedPort() throws IOException {
		// Port 0 asks the system for a free port. The socket closes on return, so nothing listens
		// there afterwards.
		try (ServerSocket closed = new ServerSocket(0)) {
			return closed.getLocalPort();
		}
	}

	/** Runs the steps with the JVM's HTTP proxy on the given port, then points it back at the stand-in. */
	static void viaProxy(int port, Steps steps) throws Exception {
		String proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			steps.run();
		} finally {
			// Restored in finally, so a failed step does not leave later tests routed to the other
			// port.
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	/**
	 * Like Runnable, but it may throw checked exceptions, so lambdas can call throwing helpers
	 * such as await and Files.
	 */
	interface Steps {
		void run() throws Exception;
	}
}
