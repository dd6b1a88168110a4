/*
 * Drives the main screen under Robolectric with no albums stored: its empty layout, the side menu
 * with its two web pages, and leaving by pressing back twice. The drawer and back-press checks
 * move the main looper's clock forward by hand, because both depend on time passing.
 */
package com.tellerel.ephoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tellerel.ephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The start: the main screen with nothing stored. */
	@Test
	public void mainScreenShowsCodeFieldAndEnter() {
		// setup() takes the activity to resumed and visible, so its views exist and are laid out
		// before the checks.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.eTMPassword) instanceof EditText);
		assertEquals("Enter", ((Button) activity.findViewById(R.id.btnMEnter)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iVMMenuIcon).getVisibility());
		// With nothing stored, the album list is gone and the delete icon is invisible but still
		// keeps its place.
		assertEquals(View.GONE, activity.findViewById(R.id.llRecyclerContainer).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.iVMDelete).getVisibility());
	}

	/** Runs the drawer's slide, which moves on each frame that draws it. */
	private static void settle(DrawerLayout drawer) {
		// Fifty steps of 20 ms give the slide one second of looper time, and computeScroll moves
		// the drawer one step, as a drawn frame would.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
	}

	@Test
	public void sideMenuOpensTheAboutAndContactPages() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		View menu = activity.findViewById(R.id.sVMainMenu);
		activity.findViewById(R.id.iVMMenuIcon).performClick();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(menu));
		activity.findViewById(R.id.llMMHome).performClick();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(menu));

		// Each entry holds the expected header, which is also the asset's file name, and the row's
		// id as text, so one array can hold both.
		String[][] pages = {{"About Us", "" + R.id.llMMAboutUs}, {"Contact Us", "" + R.id.llMMContactUs}};
		for (String[] page : pages) {
			activity.findViewById(Integer.parseInt(page[1])).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(SimpleWebviewActivity.class.getName(), intent.getComponent().getClassName());
			SimpleWebviewActivity web = Robolectric.buildActivity(SimpleWebviewActivity.class, intent).setup().get();
			assertEquals(page[0], ((TextView) web.findViewById(R.id.tVSWHeader)).getText().toString());
			String url = "file:///android_asset/" + page[0] + ".html";
			assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wVSimple)).getLastLoadedUrl());
			// open throws when the asset is absent, so this checks that the loaded page exists.
			web.getAssets().open(page[0] + ".html").close();
			web.findViewById(R.id.btnSWBack).performClick();
			assertTrue(web.isFinishing());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onBackPressed();
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Waiting 2.1 s lets the two-second window lapse, so the next press counts as a first
		// press again. Resetting the toasts keeps the first toast from satisfying the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		activity.onBackPressed();
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A press right after the toast falls inside the window and finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
