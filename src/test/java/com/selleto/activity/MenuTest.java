/*
 * Covers the menu's side screens. LoginTest's helpers reach the login screen or a logged-in menu,
 * and startMenu starts the menu directly with a stored account. Web pages are checked by asserting
 * that the started intent targets ShowWebViewActivity and then building that activity from the
 * intent. The WebView shadow then gives the last loaded URL, the progress callbacks and the
 * JavaScript bridges. Other tests cover the download button after the expiry dialog, the reply
 * badge counted from TEACHER_LX, the about dialog's pressed image, the version-tap counter and the
 * exit confirmations on both screens.
 */
package com.selleto.activity;

import static com.selleto.activity.LoginTest.backToMenu;
import static com.selleto.activity.LoginTest.logIn;
import static com.selleto.activity.LoginTest.openLogin;
import static com.selleto.activity.LoginTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selleto.util.CourseDatabase;
import com.selleto.util.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Register and account pages, the download button, about, the version tap and exit. */
public class MenuTest extends AppTestBase {

	/**
	 * Registration URL; it is also the base of a follow-up link and the extra given to a page
	 * opened offline.
	 */
	static final String REGISTER = "http://portal.example/android_v5/regcd/reguser.aspx";

	static ShowWebViewActivity startPage(Intent intent) {
		// Fails if the button started some other screen, before the page is built from that
		// intent.
		assertEquals(ShowWebViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShowWebViewActivity.class, intent).setup().get();
	}

	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void press(View view, int action) {
		// Sends one event per call with the current uptime as both down time and event time, so a
		// test can check state between ACTION_DOWN and ACTION_UP.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	@Test
	public void registerOpensTheRegistrationPageWithItsLoadingStripAndScriptBridges() {
		LoginActivity login = openLogin(startApp());
		touch(login.registerButton);
		ShowWebViewActivity page = startPage(shadowOf(login).getNextStartedActivity());
		WebView web = (WebView) page.findViewById(R.id.web_reg);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(REGISTER, shadow.getLastLoadedUrl());

		// The chrome client is driven by hand: at 50 the loading strip is visible with text and
		// bar at 50, and at 100 it is gone.
		shadow.getWebChromeClient().onProgressChanged(web, 50);
		assertEquals(View.VISIBLE, page.findViewById(R.id.llayout).getVisibility());
		assertEquals("正在加载网页……50%", ((TextView) page.findViewById(R.id.progressTv)).getText().toString());
		assertEquals(50, ((ProgressBar) page.findViewById(R.id.loadingProgress)).getProgress());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, page.findViewById(R.id.llayout).getVisibility());

		// Returning true means the page client loads the link in the same WebView itself, as the
		// last loaded URL shows.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, REGISTER + "?step=2"));
		assertEquals(REGISTER + "?step=2", shadow.getLastLoadedUrl());
		ShowWebViewActivity.AndroidJavaScriptInterface android =
				(ShowWebViewActivity.AndroidJavaScriptInterface) shadow.getJavascriptInterface("android");
		android.returnPre(); // no history: stays
		assertEquals(0, shadow.getGoBackInvocations());
		// Once history is reported, returnPre goes back exactly once.
		shadow.setCanGoBack(true);
		android.returnPre();
		assertEquals(1, shadow.getGoBackInvocations());
		((ShowWebViewActivity.DemoJavaScriptInterface) shadow.getJavascriptInterface("demo")).reject();
		assertTrue(page.isFinishing());
	}

	@Test
	public void accountSettingsOpenTheUserInfoPageWithTheSaltedPasswordHash() {
		// The menu starts with a stored account and grade 4, so the account button builds its URL
		// from the stored password.
		MenuActivity menu = startMenu("student1", "pass123", 4);
		menu.findViewById(R.id.mButtonSet).performClick();
		ShowWebViewActivity page = startPage(shadowOf(menu).getNextStartedActivity());
		assertEquals("http://port.example/android_v5/userinfo/index.aspx?UserId=student1&id="
				+ Md5Util.md5Hex("pass123SALT_PLACEHOLDER"),
				shadowOf((WebView) page.findViewById(R.id.web_reg)).getLastLoadedUrl());
	}

	@Test
	public void downloadButtonShowsTheExpiryDialogAfterLoginAndNoNetworkOffline() {
		MenuActivity menu = startApp();
		LoginActivity login = openLogin(menu);
		logIn(login, "student1", "pass123");
		backToMenu(menu, login);
		// The login's expiry dialog is dismissed and the started activities are cleared first, so
		// the null check below proves the download button started nothing.
		answer(DialogInterface.BUTTON_POSITIVE); // the login's own expiry dialog
		shadowOf(menu).clearNextStartedActivities();
		menu.findViewById(R.id.mButtonDl).performClick();
		assertEquals(LoginTest.EXPIRED, message());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());

		// When offline, the same button reports no network instead of the expiry text.
		offline();
		menu.findViewById(R.id.mButtonDl).performClick();
		assertEquals("无网络连接", message());
	}

	@Test
	public void afterTheFirstLoginTheReplyBadgeCountsForTheUserLoggedIn() {
		MenuActivity menu = startApp();
		// Seeds one replied question for this user and grade before the login.
		CourseDatabase.db.execSQL("insert into TEACHER_LX(UserName,topic,Content,Subject,AskDate,Grade,isReply)"
				+ " values('student1','问题','内容',3,'2024-05-02 09:00:00',4,1)");
		LoginActivity login = openLogin(menu);
		logIn(login, "student1", "pass123");
		backToMenu(menu, login);
		// Coming back with request 20 makes the menu recount replies for the logged-in user, and
		// the badge shows the single seeded row.
		menu.onActivityResult(20, Activity.RESULT_OK, null); // back from the download list
		assertEquals("1", ((TextView) menu.findViewById(R.id.lslxnum)).getText().toString());
	}

	@Test
	public void withoutNetworkRegisterAndAccountPagesAreRefused() {
		MenuActivity menu = startApp();
		LoginActivity login = openLogin(menu);
		// Once offline, register on the login and account on the menu both give the same
		// no-network text, one as a dialog and one as a toast.
		offline();
		touch(login.registerButton);
		assertEquals("无网络连接！", message());
		menu.findViewById(R.id.mButtonSet).performClick();
		assertEquals("无网络连接！", ShadowToast.getTextOfLatestToast());
		// the latest start is still the login screen (Robolectric hands back the latest first)
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// A page opened offline anyway loads the bundled tip page from assets instead of the
		// requested URL.
		ShowWebViewActivity page = startPage(new Intent(menu, ShowWebViewActivity.class).putExtra("url", REGISTER));
		assertEquals("file:///android_asset/tip/mytip.html",
				shadowOf((WebView) page.findViewById(R.id.web_reg)).getLastLoadedUrl());
	}

	@Test
	public void aboutDialogClosesWithThePressedImage() {
		MenuActivity menu = startMenu("student1", "pass123", 4);
		menu.findViewById(R.id.mButtonAbout).performClick();
		AboutDialog about = (AboutDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		View close = about.findViewById(R.id.close);
		// Down swaps in the pressed image and keeps the dialog open; up restores the normal image
		// and dismisses the dialog.
		press(close, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.close2, background(close));
		assertTrue(about.isShowing());
		press(close, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.close, background(close));
		assertFalse(about.isShowing());
	}

	@Test
	public void twelveQuickVersionTapsShowTheCopyright() {
		View bt = startMenu("student1", "pass123", 4).findViewById(R.id.bt);
		for (int i = 0; i < 11; i++) {
			bt.performClick();
		}
		assertNull(ShadowToast.getTextOfLatestToast());
		bt.performClick();
		assertEquals("版权所有：示例软件厂商", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnTheLoginAsksAndConfirmingEndsLoginAndMenu() {
		MenuActivity menu = startApp();
		LoginActivity login = openLogin(menu);
		// Back on the login asks for confirmation instead of finishing. Declining keeps it, while
		// confirming finishes both login and menu and clears MenuActivity.instance.
		back(login);
		assertTrue(message().startsWith("确定要退出"));
		assertFalse(login.isFinishing());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(login.isFinishing());

		back(login);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
		assertTrue(menu.isFinishing());
		assertNull(MenuActivity.instance);
	}

	@Test
	public void backOnTheMenuAsksAndConfirmingEndsTheApp() {
		MenuActivity menu = startApp();
		// On the menu, confirming also kills the process, which ShadowProcess records.
		back(menu);
		assertTrue(message().startsWith("确定要退出"));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());

		back(menu);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
