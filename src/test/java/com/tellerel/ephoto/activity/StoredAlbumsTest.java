/*
 * Before each test, stores two albums through the stub album server, then drives the screens that
 * read them: the main list and its delete mode, and the info screen with its size, details,
 * download progress and resume. Each album keeps its files in a folder named by its code and its
 * details and URLs in the shared preferences, as TestAlbums.store leaves them. Images arrive
 * through the image loader, so checks on a drawable wait with waitUntil.
 */
package com.tellerel.ephoto.activity;

import static com.tellerel.ephoto.TestAlbums.FIVE;
import static com.tellerel.ephoto.TestAlbums.SINGLE;
import static com.tellerel.ephoto.TestAlbums.prefs;
import static com.tellerel.ephoto.TestAlbums.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.TestAlbums;
import com.tellerel.ephoto.model.Size;
import com.tellerel.ephoto.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StoredAlbumsTest {
	private Context app;

	@Before
	public void storeAlbums() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The loader must be initialised before any screen asks it for an image; the call does
		// nothing when it already is.
		Util.initImageLoader(app);
		TestAlbums.store(app, FIVE);
		TestAlbums.store(app, SINGLE);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenListsStoredAlbums() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.rVMain);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llRecyclerContainer).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iVMDelete).getVisibility());
		assertEquals(2, list.getChildCount());
		// Util.getAlbums sorts the folders by name, so "five" comes before "single" and the rows
		// read Summer Wedding, then Portrait.
		assertEquals("Summer Wedding", text(list.getChildAt(0), R.id.tVRMName));
		assertEquals("Portrait", text(list.getChildAt(1), R.id.tVRMName));
		ImageView cover = list.getChildAt(1).findViewById(R.id.iVRMImage);
		// The cover comes later through the image loader, so the test waits for it before clicking
		// the row.
		waitUntil(() -> cover.getDrawable() != null);
		list.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(SINGLE, intent.getStringExtra("password"));
	}

	@Test
	public void mainScreenListsAnAlbumWhoseCoverCannotBeDecoded() throws Exception {
		// Replaces the first page of FIVE with an empty file. It still counts as stored for
		// getAlbums, but no bitmap can be decoded from it, and the list must still show both
		// albums.
		new FileOutputStream(new File(new File(app.getExternalFilesDir(null), FIVE), "page1.png")).close();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rVMain)).getChildCount());
	}

	@Test
	public void deleteModeRemovesAlbums() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView delete = activity.findViewById(R.id.iVMDelete);
		// The first click turns delete mode on and swaps the icon to done; the last click in this
		// test turns it off again.
		delete.performClick();
		assertEquals(R.drawable.done, shadowOf(delete.getDrawable()).getCreatedFromResId());
		// Runs what the click posted to the main looper before the rows are checked.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = activity.findViewById(R.id.rVMain);
		list.getChildAt(0).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iVRDelete).getVisibility());
		list.getChildAt(0).findViewById(R.id.iVRDelete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting Summer Wedding removes its folder, and Util.deleteAlbum clears its details and
		// page URLs along with the progress.
		assertFalse(new File(app.getExternalFilesDir(null), FIVE).exists());
		assertEquals("", prefs(app).getString(FIVE + "heading", ""));
		assertEquals("", prefs(app).getString(FIVE + "_Images", ""));
		assertEquals(1, list.getChildCount());
		list.getChildAt(0).findViewById(R.id.iVRDelete).performClick();
		// Removing the last album hides the list and the delete icon.
		assertEquals(View.GONE, activity.findViewById(R.id.llRecyclerContainer).getVisibility());
		assertEquals(View.INVISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(R.drawable.delete, shadowOf(delete.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void infoScreenShowsTheAlbumAndOpensTheViewer() throws Exception {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, new Intent().putExtra("password", FIVE)).setup().get();
		View root = activity.getWindow().getDecorView();
		assertEquals("Summer Wedding", text(root, R.id.tVIHeading));
		assertEquals("Anna and Ben,", text(root, R.id.tVIName));
		assertEquals("Light Room Studio,", text(root, R.id.tVIStudio));
		assertEquals("Springfield", text(root, R.id.tVICity));
		assertEquals("000 000 0000", text(root, R.id.tVIPhone));
		// calculateAlbumSize gives the size of two pages side by side, and the cover view must
		// take exactly that size.
		Size size = Util.calculateAlbumSize(activity, Util.getAllFilesFromSD(FIVE, activity).getImages().get(0));
		ImageView cover = activity.findViewById(R.id.iVIMain);
		assertEquals(size.getWidth(), cover.getWidth());
		assertEquals(size.getHeight(), cover.getHeight());
		// The check expects a first page 60 wide and 80 high: a width of 480 gives 480 × 80 / (2 ×
		// 60) = 320.
		assertEquals(size.getHeight(), size.getWidth() * 80 / (2 * 60));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		ImageView logo = activity.findViewById(R.id.iVILogo);
		waitUntil(() -> logo.getDrawable() != null);
		cover.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(FIVE, intent.getStringExtra("password"));
		activity.findViewById(R.id.iVIBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void infoScreenFollowsProgressAndResumesAnInterruptedDownload() throws Exception {
		File logo = new File(new File(app.getExternalFilesDir(null), FIVE), "logo.png");
		File lastPage = new File(logo.getParentFile(), "page5.png");
		// Drops the logo and the last page, so the album looks half downloaded.
		assertTrue(logo.delete() && lastPage.delete());
		// The saved counts, 5 of 7, are what the progress bar starts from while downloading is
		// set.
		Util.saveIntoSharedPref(prefs(app), FIVE, 7, 5);
		Util.downloading = true;
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, new Intent().putExtra("password", FIVE)).setup().get();
		ProgressBar progress = activity.findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(7, progress.getMax());
		assertEquals(5, progress.getProgress());
		// The broadcasts carry counts only. The bar follows them to 7 and hides, yet the logo
		// stays missing because nothing was downloaded.
		app.sendBroadcast(new Intent("com.tellerel.ephoto.DOWNLOAD_PROGRESS").setPackage(app.getPackageName())
				.putExtra("total_downloads", 7).putExtra("downloaded", 6));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, progress.getProgress());
		app.sendBroadcast(new Intent("com.tellerel.ephoto.DOWNLOAD_PROGRESS").setPackage(app.getPackageName())
				.putExtra("total_downloads", 7).putExtra("downloaded", 7));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, progress.getVisibility());
		assertFalse(logo.exists());

		// With downloading cleared, a fresh info screen resumes from the URLs that stay in the
		// preferences. The wait ends once the progress keys are gone, which
		// getSharedPrefTotalDownloads reports as -1, and downloading is false again.
		Util.downloading = false;
		Robolectric.buildActivity(InfoActivity.class, new Intent().putExtra("password", FIVE)).setup();
		waitUntil(() -> Util.getSharedPrefTotalDownloads(prefs(app), FIVE) == -1 && !Util.downloading);
		assertTrue(logo.isFile() && lastPage.isFile());
	}
}
