package com.tellerel.ephoto.view;

import static com.tellerel.ephoto.TestAlbums.FIVE;
import static com.tellerel.ephoto.TestAlbums.prefs;
import static com.tellerel.ephoto.TestAlbums.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.TestAlbums;
import com.tellerel.ephoto.activity.AlbumActivity;
import com.tellerel.ephoto.util.Constant;
import com.tellerel.ephoto.util.SoundManager;
import com.tellerel.ephoto.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The page viewer on the five-page album: sheets, turning, controls, autoplay, music, zoom, grid. */
@RunWith(RobolectricTestRunner.class)
public class AlbumViewerTest {
	private ActivityController<AlbumActivity> controller;
	private AlbumActivity activity;
	private CurlView curl;
	private File album;

	@Before
	public void openAlbum() throws Exception {
		Util.initImageLoader(RuntimeEnvironment.getApplication());
		TestAlbums.store(RuntimeEnvironment.getApplication(), FIVE);
		album = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), FIVE);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(album, "music.wav").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
		controller = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("password", FIVE)).setup();
		activity = controller.get();
		curl = activity.mCurlView;
	}

	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void drag(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = curl.getHeight() / 2f;
		curl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		curl.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		curl.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
		advance(500);
	}

	private Dialog showBottomDialog() {
		View main = activity.findViewById(R.id.llBottomMain);
		shadowOf(main).getOnTouchListener().onTouch(main, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return ShadowDialog.getLatestDialog();
	}

	/** The colour of a page file at a fraction of its width, half way down. */
	private int pageColor(int page, float x) {
		Bitmap bitmap = BitmapFactory.decodeFile(new File(album, "page" + page + ".png").getAbsolutePath());
		return bitmap.getPixel((int) (x * bitmap.getWidth()), bitmap.getHeight() / 2);
	}

	private static int color(Bitmap bitmap, float x) {
		return bitmap.getPixel((int) (x * bitmap.getWidth()), bitmap.getHeight() / 2);
	}

	private MediaPlayer player() {
		return ReflectionHelpers.getField(activity, "mp");
	}

	@Test
	public void sheetsTurnByDraggingWithTheContainerAndFlipSound() {
		curl.setCurrentIndex(1);
		// Right: the front of sheet 1 (page 3); left: the back of sheet 0 (page 2, mirrored).
		assertEquals(pageColor(3, 0.25f), color(curl.renderer.rightPage.frontTexture, 0.25f));
		assertEquals(pageColor(2, 0.75f), color(curl.renderer.leftPage.backTexture, 0.25f));
		curl.setCurrentIndex(9);
		assertEquals(3, curl.getCurrentIndex());
		assertNull(curl.renderer.rightPage);
		activity.findViewById(R.id.btnAFirst).performClick();
		assertEquals(-activity.size.getWidth() / 4f, activity.llCurlContainer.getX(), 0.01);

		drag(curl.getWidth() - 1, curl.getWidth() * 0.7f);
		assertEquals(0, curl.getCurrentIndex());
		drag(curl.getWidth() - 1, 0);
		assertEquals(1, curl.getCurrentIndex());
		assertEquals(0f, activity.llCurlContainer.getX(), 0.01);
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.flip));
		drag(1, curl.getWidth() - 1);
		assertEquals(0, curl.getCurrentIndex());

		curl.setCurrentIndex(2);
		controller.recreate();
		assertEquals(2, controller.get().mCurlView.getCurrentIndex());
	}

	@Test
	public void controlsMoveThePagesAndTheBottomDialogHidesAfterNineSeconds() {
		activity.findViewById(R.id.btnANext).performClick();
		advance(500);
		assertEquals(1, curl.getCurrentIndex());
		activity.findViewById(R.id.btnALast).performClick();
		assertEquals(3, curl.getCurrentIndex());
		assertEquals(activity.size.getWidth() / 4f, activity.llCurlContainer.getX(), 0.01);
		activity.findViewById(R.id.btnAPrev).performClick();
		advance(500);
		assertEquals(2, curl.getCurrentIndex());

		Dialog dialog = showBottomDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnAFirst).performClick();
		assertEquals(0, curl.getCurrentIndex());
		assertFalse(dialog.isShowing());
		dialog = showBottomDialog();
		dialog.findViewById(R.id.btnANext).performClick();
		advance(500);
		assertEquals(1, curl.getCurrentIndex());
		dialog.findViewById(R.id.btnAPrev).performClick();
		advance(500);
		assertEquals(0, curl.getCurrentIndex());
		dialog.findViewById(R.id.btnALast).performClick();
		assertEquals(3, curl.getCurrentIndex());

		dialog = showBottomDialog();
		advance(8900);
		assertTrue(dialog.isShowing());
		advance(200);
		assertFalse(dialog.isShowing());
		activity.findViewById(R.id.iVABack).performClick();
		assertTrue(activity.isFinishing());
		dialog = showBottomDialog();
		controller.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		Handler handler = ReflectionHelpers.getField(activity, "mHandler");
		assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(activity, "runnable")));
	}

	@Test
	public void autoplayTurnsEveryNineSecondsAndStops() throws Exception {
		activity.findViewById(R.id.btnAutoplay).performClick();
		assertTrue(activity.isAutoPlaying);
		ImageView autoplay = showBottomDialog().findViewById(R.id.btnAutoplay);
		assertEquals(R.drawable.autoplay, shadowOf(autoplay.getDrawable()).getCreatedFromResId());
		waitUntil(() -> curl.getCurrentIndex() == 1);
		activity.findViewById(R.id.btnANext).performClick();
		advance(500);
		assertEquals(1, curl.getCurrentIndex());
		autoplay.performClick();
		assertFalse(activity.isAutoPlaying);
		assertEquals(R.drawable.no_autoplay, shadowOf(autoplay.getDrawable()).getCreatedFromResId());

		curl.setCurrentIndex(2);
		autoplay.performClick();
		waitUntil(() -> curl.getCurrentIndex() == 3);
		Thread.sleep(7000);
		assertTrue(activity.isAutoPlaying);
		waitUntil(() -> !activity.isAutoPlaying);
		assertEquals(R.drawable.no_autoplay, shadowOf(autoplay.getDrawable()).getCreatedFromResId());
		assertEquals(3, curl.getCurrentIndex());
	}

	@Test
	public void musicLoopsWithTheScreenAndStartsWhenTheDownloadEnds() {
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());
		controller.pause();
		assertFalse(player().isPlaying());
		controller.resume();
		assertTrue(player().isPlaying());

		Util.saveIntoSharedPref(prefs(activity), FIVE, 7, 6);
		controller = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("password", FIVE)).setup();
		activity = controller.get();
		assertNull(player());
		for (String code : new String[]{TestAlbums.SINGLE, FIVE}) {
			activity.sendBroadcast(new Intent("com.tellerel.ephoto.DOWNLOAD_PROGRESS").setPackage(activity.getPackageName())
					.putExtra("total_downloads", 7).putExtra("downloaded", 7).putExtra("password", code));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(code.equals(FIVE), player() != null);
		}
		assertTrue(player().isPlaying());
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.flags & Context.RECEIVER_NOT_EXPORTED);
	}

	@Test
	public void zoomShowsTheSpreadUnmirroredInThreeSteps() {
		float[] levels = {Constant.ZOOM_1, Constant.ZOOM_2, Constant.ZOOM_3, Constant.ZOOM_3};
		ImageView zoomView = activity.findViewById(R.id.iVZoomView);
		for (float level : levels) {
			activity.findViewById(R.id.btnAZoom).performClick();
			assertEquals(level, (float) ReflectionHelpers.getField(activity, "ZOOM_LEBEL"), 0);
		}
		Bitmap shown = ((BitmapDrawable) zoomView.getDrawable()).getBitmap();
		assertEquals(activity.size.getWidth() / 2, shown.getWidth());
		assertEquals(pageColor(1, 0.25f), color(shown, 0.25f));
		assertEquals(View.GONE, curl.getVisibility());
		assertTrue(activity.isZoomed);
		activity.findViewById(R.id.btnALast).performClick();
		activity.findViewById(R.id.showAGrid).performClick();
		assertEquals(0, curl.getCurrentIndex());
		assertFalse(activity.albumDialog.isShowing());
		for (int i = 0; i < 3; i++) activity.findViewById(R.id.btnAZoomOut).performClick();
		assertEquals(View.VISIBLE, curl.getVisibility());
		assertFalse(activity.isZoomed);

		curl.setCurrentIndex(1);
		activity.findViewById(R.id.btnAZoom).performClick();
		shown = ((BitmapDrawable) zoomView.getDrawable()).getBitmap();
		for (float x : new float[]{0.1f, 0.4f}) {
			assertEquals(pageColor(2, x * 2), color(shown, x));
			assertEquals(pageColor(3, x * 2), color(shown, 0.5f + x));
		}
		activity.findViewById(R.id.btnAZoomOut).performClick();
		assertEquals(pageColor(2, 0.2f), color(((BitmapDrawable) zoomView.getDrawable()).getBitmap(), 0.1f));
		assertFalse(activity.isZoomed);

		curl.setCurrentIndex(3);
		activity.findViewById(R.id.btnAZoom).performClick();
		activity.findViewById(R.id.btnAZoomOut).performClick();
		assertEquals(pageColor(5, 0.2f), color(((BitmapDrawable) zoomView.getDrawable()).getBitmap(), 0.2f));
	}

	@Test
	public void gridOpensTheSheetOfATappedPage() {
		activity.findViewById(R.id.showAGrid).performClick();
		Dialog grid = activity.albumDialog;
		assertTrue(grid.isShowing());
		advance(100);
		RecyclerView thumbnails = grid.findViewById(R.id.rVAlbumGrid);
		assertEquals(5, thumbnails.getAdapter().getItemCount());
		thumbnails.getChildAt(3).performClick();
		assertEquals(2, curl.getCurrentIndex());
		assertFalse(grid.isShowing());
		activity.findViewById(R.id.showAGrid).performClick();
		grid.findViewById(R.id.showGrid).performClick();
		assertFalse(grid.isShowing());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.showAGrid).performClick();
		grid.findViewById(R.id.iVDBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
