package com.selleto.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selleto.stubs.StandInFtp;
import com.selleto.stubs.StandInServer;
import com.selleto.util.CourseDatabase;
import com.selleto.util.FtpConfig;
import com.selleto.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared set-up: mounted storage, the app's static state reset, and the menu started once so the tables exist. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static StandInServer server;
	static StandInFtp ftp;

	/** Starts the HTTP and FTP stand-ins once, and points the proxy settings and FtpConfig at them. */
	static StandInServer standIns() throws Exception {
		if (server == null) {
			ftp = StandInFtp.start(Files.createTempDirectory("ftp").toFile());
			server = StandInServer.start(ftp.root());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			FtpConfig.hostAddress = "127.0.0.1";
			FtpConfig.ftpPort = ftp.port();
		}
		return server;
	}

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void resetStatics() {
		if (CourseDatabase.db != null) {
			CourseDatabase.db.close();
			CourseDatabase.db = null;
		}
		MenuActivity.instance = null;
		ServerConfig.dataFolder = "ZXBv5";
		ServerConfig.sendFlag = false;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return context().getSharedPreferences("moon", Context.MODE_PRIVATE);
	}

	/** A logged-in user on a later run: the menu creates the data folder and course.db. */
	static MenuActivity startMenu(String user, String password, int grade) {
		prefs().edit().putBoolean("isFirst", false).putString("username", user)
				.putString("password", password).putInt("grade", grade).commit();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		shadowOf(menu).getNextStartedActivity();
		return menu;
	}

	static File dataFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), ServerConfig.dataFolder + "/" + name);
	}

	static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Waits (bounded) until done holds on the main looper, then for the app's job threads to end. */
	static void await(BooleanSupplier done) {
		try {
			long end = System.currentTimeMillis() + 30000;
			while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
				idle();
				Thread.sleep(20);
			}
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement e : t.getStackTrace()) {
					if (e.getClassName().matches("com\\.selleto\\.activity\\.\\w*(Task|Runnable)")) {
						t.join(30000);
					}
				}
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
		assertTrue("job did not end", done.getAsBoolean());
	}

	static String query(String sql, String... args) {
		Cursor c = CourseDatabase.db.rawQuery(sql, args);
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
}
