/*
 * Robolectric tests of the smaller screens, each checking what a user sees and what the screen
 * does next. They cover the cover's timed move to the guide and the guide's pages. They also cover
 * the about page's theme and listener cleanup, the deals and joke lists loaded from files on the
 * test server, sending feedback and picking a city. Screens that load data are awaited through
 * TestServer.waitFor, which keeps running the main looper until the loaded views appear.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2197.*;
import com.torvivex.client.config.AppConfig;
import com.torvivex.client.theme.ThemeLoader;
import com.torvivex.client.theme.ThemeResManager;
import com.torvivex.client.util.SharedPreUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void coverOpensGuideAfterDelay() {
		CoverActivity cover = Robolectric.setupActivity(CoverActivity.class);
		assertNotNull(((ImageView) cover.findViewById(R.id.cover_img)).getDrawable());
		// Nothing is started before looper time passes, so the move to the guide is delayed and
		// not done during setup.
		assertNull(shadowOf(cover).getNextStartedActivity());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(GuideActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cover.isFinishing());
	}

	@Test
	public void coverDestroyedEarlyStartsNothing() {
		ActivityController<CoverActivity> controller = Robolectric.buildActivity(CoverActivity.class).setup();
		// Destroyed before the delay runs out; the test expects the pending start to be dropped
		// with the activity.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void guideShowsPagesClearsApkAndClosesOnLastButton() throws Exception {
		File apk = AppConfig.getInstance().getAPKFile();
		apk.getParentFile().mkdirs();
		// A leftover APK file that opening the guide is expected to delete.
		Files.write(apk.toPath(), new byte[10]);
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		assertFalse(apk.exists());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Lets the pager lay out the pages around the new position before their buttons are
		// searched.
		ShadowLooper.idleMainLooper();
		// The order of the pager's children need not match page order, so every child is checked
		// and only a visible start button is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.guide_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aboutShowsVersionInThemeAndBackCloses() throws Exception {
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity about = controller.get();
		assertEquals("about us", text(about, R.id.title_text));
		assertEquals("1.0", text(about, R.id.app_version));
		int back = about.getResources().getColor(R.color.titlebar_back);
		// The title bar colours must come from the theme resources, so they are compared with the
		// same colour ids.
		assertEquals(back, ((ColorDrawable) about.findViewById(R.id.include1).getBackground()).getColor());
		int title = about.getResources().getColor(R.color.titlebar_title_text);
		assertEquals(title, ((TextView) about.findViewById(R.id.title_text)).getCurrentTextColor());
		about.findViewById(R.id.btn_left).performClick();
		assertTrue(about.isFinishing());
		controller.pause().stop().destroy();
		// The listener list is private, so it is read through reflection. After destroy it must no
		// longer hold the activity, or a closed screen would stay referenced.
		Field f = ThemeLoader.class.getDeclaredField("mListeners");
		f.setAccessible(true);
		ThemeLoader loader = ThemeResManager.getInstance(about).getThemeLoader();
		assertFalse(((List<?>) f.get(loader)).contains(about));
	}

	@Test
	public void dealsListShowsDealsOfCategory() throws Exception {
		// The id extra "3" selects the file deals/3.json on the server.
		TestServer.put("deals/3.json", "[{\"name\":\"Noodles\"},{\"name\":\"Coffee\"}]");
		final DealsListActivity deals = Robolectric.buildActivity(DealsListActivity.class,
				new Intent().putExtra("title", "Food").putExtra("id", "3")).setup().get();
		assertEquals("Food", text(deals, R.id.title_text));
		// Right after setup the stored referer is the empty string.
		assertEquals("", SharedPreUtil.getReferer(deals));
		final ListView list = (ListView) deals.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals("Noodles", list.getAdapter().getItem(0).toString());
		assertEquals("Coffee", list.getAdapter().getItem(1).toString());
		deals.findViewById(R.id.btn_left).performClick();
		assertTrue(deals.isFinishing());
	}

	@Test
	public void dealsListWithoutExtrasSaysLoadFailed() throws Exception {
		// Without a title or an id the load fails and the state text says so; no adapter is ever
		// set.
		final DealsListActivity deals = Robolectric.setupActivity(DealsListActivity.class);
		TestServer.waitFor(() -> text(deals, R.id.state_text).equals("Load failed"));
		assertNull(((ListView) deals.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void feedbackSendsTextWithUidAndCloses() throws Exception {
		final FeedBackActivity fb = Robolectric.setupActivity(FeedBackActivity.class);
		((TextView) fb.findViewById(R.id.feedback_text)).setText("slow start");
		fb.findViewById(R.id.feedback_send).performClick();
		TestServer.waitFor(() -> fb.isFinishing());
		assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
		// TorvivexServer appends every form POST that names no served file to received/NAME.txt,
		// NAME being the request path with non-word characters removed. This file therefore holds
		// the request's decoded fields.
		String got = new String(Files.readAllBytes(new File(TestServer.root, "received/feedback.txt").toPath()));
		assertTrue(got, got.contains("content=slow start") && got.contains("uid=0"));
	}

	@Test
	public void feedbackRefusesEmptyText() throws Exception {
		FeedBackActivity fb = Robolectric.setupActivity(FeedBackActivity.class);
		fb.findViewById(R.id.feedback_send).performClick();
		// The short sleep gives any background send time to reach the server. The received folder
		// is made on the first unmatched POST, so its absence means nothing was sent.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals("Please type your feedback", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(TestServer.root, "received").exists());
		assertFalse(fb.isFinishing());
	}

	@Test
	public void jokesListsFirstPage() throws Exception {
		// Page 1 of joke id 7; opening the screen is expected to load the first page.
		TestServer.put("joke/7/1.json", "[{\"content\":\"Joke one\"},{\"content\":\"Joke two\"}]");
		JokeActivity joke = Robolectric.buildActivity(JokeActivity.class, new Intent().putExtra("jokeId", "7")).setup().get();
		final ListView list = (ListView) joke.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Joke two", list.getAdapter().getItem(1).toString());
	}

	@Test
	public void locationReturnsPickedCity() {
		LocationActivity location = Robolectric.setupActivity(LocationActivity.class);
		ListView list = (ListView) location.findViewById(R.id.list);
		String[] cities = location.getResources().getStringArray(R.array.cities);
		assertEquals(cities.length, list.getAdapter().getCount());
		// Clicks position 1, the second city; the name comes back in the result intent's "city"
		// extra.
		list.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
		assertEquals(cities[1], shadowOf(location).getResultIntent().getStringExtra("city"));
		assertTrue(location.isFinishing());
	}
}
