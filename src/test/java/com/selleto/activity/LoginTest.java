/*
 * Drives the login screen the way the app reaches it: a cold start builds the menu with the
 * first-run flag cleared, the menu's pending request-10 start becomes a real LoginActivity,
 * credentials are typed and submitted, and the login's result is fed back to the menu. MenuTest
 * reuses these static helpers, and they must be called in the order startApp, openLogin, logIn,
 * backToMenu. Tests check the stored preferences, the menu's button states and the dialogs after a
 * login. They also cover the messages for wrong, empty, refused and offline attempts, and the
 * update offer that follows the version StandInServer publishes.
 */
package com.selleto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import com.selleto.stubs.StandInServer;
import com.selleto.util.Md5Util;
import com.selleto.util.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Login from the app's own start (menu → login, request 10), its error paths and the update offer. */
public class LoginTest extends AppTestBase {

	/**
	 * Dialog text expected when a login reports the account as not valid; MenuTest compares the
	 * download button's dialog against it too.
	 */
	static final String EXPIRED = "您的使用期限已到，请联系客服进行续费，联系电话：400-000-0000";

	/**
	 * Runs after every test, so a version published by one update test cannot make later tests see
	 * an offer; null is the state the tests that expect no offer begin from.
	 */
	@After
	public void unpublish() {
		StandInServer.setPublishedVersion(null);
	}

	/** A later cold start: the menu, which asks for the login screen. */
	static MenuActivity startApp() {
		// Clearing isFirst before setup() skips the first-run path, so the menu's next started
		// activity is the login request that openLogin looks for.
		prefs().edit().putBoolean("isFirst", false).commit();
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	static LoginActivity openLogin(MenuActivity menu) {
		// Peek rather than get leaves the request queued, so backToMenu can consume the same
		// intent later.
		ShadowActivity.IntentForResult next = shadowOf(menu).peekNextStartedActivityForResult();
		// Fails early if the menu started the login with any code other than 10, the request that
		// backToMenu replays.
		assertEquals(10, next.requestCode);
		// The login is built from the menu's own intent, so any extras the menu attached reach it.
		return Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
	}

	/** Hands the finished login screen's result back to the menu. */
	static void backToMenu(MenuActivity menu, LoginActivity login) {
		// get consumes the request that openLogin peeked; receiveResult matches this same intent
		// to the pending request code.
		ShadowActivity.IntentForResult next = shadowOf(menu).getNextStartedActivityForResult();
		shadowOf(menu).receiveResult(next.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// Callers assert right after this, so idle() first runs whatever the menu posted while
		// handling the result.
		idle();
	}

	static void logIn(LoginActivity login, String user, String password) {
		login.userNameEdit.setText(user);
		login.passwordEdit.setText(password);
		touch(login.loginButton);
		// Submission ends asynchronously; waiting until the progress dialog is hidden covers both
		// success and failure, so callers can assert either outcome.
		await(() -> !login.loginProgressDialog.isShowing());
	}

	static int image(ImageView view) {
		// Gives the drawable resource id the image was created from, so an avatar can be compared
		// with R.drawable constants.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loginStoresTheAccountGreysSubjectsForTheGradeAndShowsTheExpiryDialog() {
		MenuActivity menu = startApp();
		LoginActivity login = openLogin(menu);
		// The server reports this account as grade 9 with isvalid 0, which produces both the
		// greyed subjects and the expiry dialog checked below.
		logIn(login, "student9", "pass999");
		assertTrue(login.isFinishing());
		assertEquals("student9", prefs().getString("username", ""));
		assertEquals("pass999", prefs().getString("password", ""));
		assertEquals(9, prefs().getInt("grade", -1));
		assertEquals(0, prefs().getInt("isvalid", -1));

		backToMenu(menu, login);
		// For grade 9 these six subject buttons are disabled while math stays enabled; physics
		// also switches to its greyed background.
		for (int id : new int[] { R.id.mButtonPhysics, R.id.mButtonChemistry, R.id.mButtonPolitical,
				R.id.mButtonHistory, R.id.mButtonGeography, R.id.mButtonBiont }) {
			assertFalse(menu.findViewById(id).isEnabled());
		}
		assertEquals(R.drawable.wuli_h, shadowOf(menu.findViewById(R.id.mButtonPhysics).getBackground()).getCreatedFromResId());
		assertTrue(menu.findViewById(R.id.mButtonMath).isEnabled());
		assertEquals(EXPIRED, message());
	}

	@Test
	public void markupInThePasswordIsSentEncodedAndTheAvatarFollowsTheSexNextTime() {
		LoginActivity login = openLogin(startApp());
		assertEquals(R.drawable.boyimg, image((ImageView) login.findViewById(R.id.img)));
		// Spaces around the user name are trimmed before saving, and a password containing markup
		// characters must still log in, so the request has to carry it encoded.
		logIn(login, " student2 ", "p&<>\"'2");
		assertTrue(login.isFinishing());
		assertEquals(1, prefs().getInt("sex", -1));

		// A fresh login screen built without the menu's intent reads the stored name and sex; sex
		// 1 replaces the default boy avatar with the girl image.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("student2", next.userNameEdit.getText().toString());
		assertEquals(R.drawable.girlimg, image((ImageView) next.findViewById(R.id.img)));
	}

	@Test
	public void anotherGradeThanTheStoredOneOpensTheAccountPageInstead() {
		// A stored grade of 4 differs from the grade 9 this account returns, so the menu starts
		// the account page instead of its usual flow.
		prefs().edit().putInt("grade", 4).commit();
		MenuActivity menu = startApp();
		LoginActivity login = openLogin(menu);
		logIn(login, "student9", "pass999");
		backToMenu(menu, login);
		assertFalse(ServerConfig.sendFlag);
		// The expected URL carries the user id and an MD5 of the password joined with the fixed
		// suffix, computed here with the same helper.
		assertEquals("http://port.edu-portal.example/android_v5/userinfo/index.aspx?UserId=student9&id="
				+ Md5Util.md5Hex("pass999SALT_PLACEHOLDER"),
				shadowOf(menu).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void wrongPasswordOrAnEmptyFieldKeepsTheLoginOpen() {
		LoginActivity login = openLogin(startApp());
		logIn(login, "student1", "pass124");
		assertEquals("用户名或者密码错误，请重新输入！", message());
		assertFalse(login.isFinishing());
		assertEquals("", prefs().getString("username", ""));

		// A password of only spaces is refused locally, so the button is touched directly; the
		// message appears at once, without any wait.
		login.passwordEdit.setText("  ");
		touch(login.loginButton);
		assertEquals("用户名或密码不能为空！", message());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aRefusedLoginRequestSaysTheNetworkFailed() throws Exception {
		LoginActivity login = openLogin(startApp());
		// A proxy on a closed port makes the request fail at connect time, which gives the network
		// message rather than a login refusal.
		viaProxy(closedPort(), () -> logIn(login, "student1", "pass123"));
		assertEquals("网络异常，请检查您的网络！", message());
		assertFalse(login.isFinishing());
		assertEquals("", prefs().getString("username", ""));
	}

	@Test
	public void withoutNetworkOnlyTheSavedAccountLogsIn() {
		// Without network only the saved user name is accepted: the other name is refused with a
		// local message, and the saved one finishes the login.
		prefs().edit().putString("username", "student1").putString("password", "pass123").commit();
		MenuActivity menu = startApp();
		offline();
		LoginActivity login = openLogin(menu);
		login.userNameEdit.setText("student2");
		touch(login.loginButton);
		assertEquals("无网络连接,本地无此用户信息！", message());
		assertFalse(login.isFinishing());

		login.userNameEdit.setText("student1");
		touch(login.loginButton);
		assertTrue(login.isFinishing());
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndOpened() throws Exception {
		// Publishing a version above the running one makes the check that runs when the login
		// opens offer an update.
		StandInServer.setPublishedVersion("5.0.1.0");
		LoginActivity login = openLogin(startApp());
		awaitOffer();
		answer(DialogInterface.BUTTON_POSITIVE);
		// updateDialog stays null until the offer is accepted, hence the null check; it hides once
		// the download ends.
		await(() -> login.updateDialog != null && !login.updateDialog.isShowing());

		Intent open = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());
		// The served apk is the single .apk under the server's update directory, and the opened
		// file must match it byte for byte.
		File served = new File(StandInServer.dataDir(), "update").listFiles((dir, name) -> name.endsWith(".apk"))[0];
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(open.getData().getPath()).toPath()));
		// After completion the progress text is left at 100%.
		assertEquals("正在下载最新版本...100%", login.updateMessageView.getText().toString());
	}

	@Test
	public void sameVersionOffersNothingAndRefusedOrFailedUpdatesEndQuietly() throws Exception {
		openLogin(startApp());
		// A written update.xml shows that the version check ran; with no newer version published,
		// no offer dialog appears.
		await(() -> dataFile("update.xml").length() > 0); // and the check has ended
		assertNull(message());

		StandInServer.setPublishedVersion("5.0.1.0");
		LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
		awaitOffer();
		// Declining closes the offer without ever creating the download dialog.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(refused.updateDialog);

		LoginActivity failed = Robolectric.buildActivity(LoginActivity.class).setup().get();
		awaitOffer();
		// Accepting while behind the closed-port proxy makes the apk fetch fail; the wait ends at
		// the failure toast, and the download dialog must then be hidden.
		viaProxy(closedPort(), () -> { // the apk cannot be fetched
			answer(DialogInterface.BUTTON_POSITIVE);
			await(() -> ShadowToast.getTextOfLatestToast() != null);
		});
		assertEquals("下载最新版本失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(failed.updateDialog.isShowing());
	}

	/** Waits for the update offer of the login screen just started. */
	private static void awaitOffer() {
		// The dialog must both exist and be showing, because the latest dialog may be an earlier
		// screen's offer that is already dismissed.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(message().endsWith("有新版本，立即更新?"));
	}
}
