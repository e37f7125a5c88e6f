/*
 * Drives app start-up through MenuActivity under Robolectric and checks which screen comes next.
 * On a first run, read from the "isFirst" preference, the menu sends the user through the
 * seven-page GuideActivity, whose last page leads back to the menu. A later run asks for
 * LoginActivity instead, and removed external storage ends the start.
 */
package com.selleto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsTheGuideAndItsLastPageEntersTheMenu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(menu.isFinishing());
		// The preference defaults to true here, so false proves the menu wrote it during start-up.
		assertFalse(prefs().getBoolean("isFirst", true));
		assertTrue(dataFile("files").isDirectory());
		assertTrue(dataFile("course.db").isFile());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		View open = guide.findViewById(R.id.open);
		assertEquals(7, pager.getAdapter().getCount());
		// Steps one page at a time up to index 6, the last of the seven pages.
		for (int page = 1; page < 7; page++) {
			pager.setCurrentItem(page);
		}
		// Advances the paused main looper by 600 ms so that work posted by the page change runs
		// before visibility is checked.
		shadowOf(guide.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, open.getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.opentitle).getVisibility());

		// Leaving the last page must hide the open button again within 200 ms; going back to page
		// 6 shows it again before the click.
		pager.setCurrentItem(5);
		shadowOf(guide.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, open.getVisibility());
		pager.setCurrentItem(6);
		shadowOf(guide.getMainLooper()).idleFor(Duration.ofMillis(600));

		open.performClick();
		assertEquals(MenuActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunOpensTheLogin() {
		prefs().edit().putBoolean("isFirst", false).commit();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ShadowActivity.IntentForResult next = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		// The menu waits for the login result under request code 10, so it must stay open.
		assertEquals(10, next.requestCode);
		assertFalse(menu.isFinishing());
	}

	@Test
	public void unmountedStorageEndsTheStart() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertTrue(menu.isFinishing());
		assertEquals("请插入sdcard！", ShadowToast.getTextOfLatestToast());
	}
}
