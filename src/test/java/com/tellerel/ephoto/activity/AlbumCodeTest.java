/*
 * Drives MainActivity through its code field and enter button against the stub album server. Each
 * test checks the progress text, the InfoActivity launch, the download-progress broadcasts and the
 * stored files. The activity is built on the first enter and then reused, and a text watcher
 * records every value the progress line takes. The stub server is started before each test, but
 * TestAlbums starts it only once per process.
 */
package com.tellerel.ephoto.activity;

import static com.tellerel.ephoto.TestAlbums.FIVE;
import static com.tellerel.ephoto.TestAlbums.SINGLE;
import static com.tellerel.ephoto.TestAlbums.prefs;
import static com.tellerel.ephoto.TestAlbums.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.TestAlbums;
import com.tellerel.ephoto.rest.RESTInteraction;
import com.tellerel.ephoto.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumCodeTest {
	/**
	 * Null until the first enter call builds the activity.
	 */
	private MainActivity activity;
	private TextView progressText;
	/** Every text that the progress line has shown. */
	private final List<String> shown = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		TestAlbums.startServer();
	}

	/**
	 * Only the first call builds the activity and attaches the watcher, so later calls reuse the
	 * same screen and keep appending to shown.
	 */
	private void enter(String code) {
		if (activity == null) {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			progressText = activity.findViewById(R.id.tvMProgressText);
			progressText.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				public void afterTextChanged(Editable s) {
					shown.add(s.toString());
				}
			});
		}
		((EditText) activity.findViewById(R.id.eTMPassword)).setText(code);
		activity.findViewById(R.id.btnMEnter).performClick();
	}

	/**
	 * Waits for the launch because a server check finishes later than the click. Taking the intent
	 * consumes it.
	 */
	private Intent startedInfo() throws InterruptedException {
		ShadowActivity shadow = shadowOf(activity);
		waitUntil(() -> shadow.peekNextStartedActivity() != null);
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void emptyAndUnknownCodesAreRefused() throws Exception {
		enter("  ");
		// A code of only spaces is refused at once, with no wait, so the message is already shown
		// when enter returns.
		assertEquals("Please enter a valid album code.", progressText.getText().toString());
		enter("nosuchalbum");
		// An unknown code shows "Verifying" right away and the refusal text only later. Afterwards
		// the button is visible again and the progress bar is gone.
		assertEquals("Verifying", progressText.getText().toString());
		waitUntil(() -> progressText.getText().toString().equals("Invalid album code."));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMEnter).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pbMProgress).getVisibility());
	}

	@Test
	public void newCodeDownloadsTheAlbumAndOpensItsInfoScreen() throws Exception {
		List<Integer> done = new ArrayList<>();
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Every broadcast carries a total of 7, which is logo plus five pages plus music,
				// matching the seven files checked below.
				assertEquals(7, intent.getIntExtra("total_downloads", -1));
				done.add(intent.getIntExtra("downloaded", -1));
			}
		}, new IntentFilter("com.tellerel.ephoto.DOWNLOAD_PROGRESS"), Context.RECEIVER_NOT_EXPORTED);
		enter(FIVE);
		assertEquals(FIVE, startedInfo().getStringExtra("password"));
		// These are the texts shown from the watcher's attachment up to the launch, in order.
		assertEquals(List.of("", "Verifying", "Getting album.", ""), shown);
		waitUntil(() -> done.size() == 7);
		// Progress counts up one at a time, with no gaps or repeats.
		assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), done);
		String[] files = new File(activity.getExternalFilesDir(null), FIVE).list();
		assertEquals(7, files.length);
		// -1 shows that the progress keys were removed once the download completed.
		assertEquals(-1, Util.getSharedPrefTotalDownloads(prefs(activity), FIVE));
		assertEquals(5, Util.getAllFilesFromSD(FIVE, activity).getImages().size());
	}

	@Test
	public void onePageAlbumReachesItsInfoScreen() throws Exception {
		enter(SINGLE);
		assertEquals(SINGLE, startedInfo().getStringExtra("password"));
		// The test ends only after Util.downloading is cleared.
		waitUntil(() -> !Util.downloading);
	}

	@Test
	public void storedCodeOpensItsInfoScreenWithoutTheServer() throws Exception {
		// The album is stored first, so the launch is checked without waiting: it must happen
		// within the click itself.
		TestAlbums.store(org.robolectric.RuntimeEnvironment.getApplication(), FIVE);
		enter(FIVE);
		// The intent is read with no wait, so a missing launch would fail here as a null intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(FIVE, intent.getStringExtra("password"));
		assertEquals(View.GONE, activity.findViewById(R.id.pbMProgress).getVisibility());
		assertEquals("", progressText.getText().toString());
	}

	/** An HTTP error and a network failure are failures, not "success". */
	@Test
	public void albumServerFailuresAreNotSuccess() {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		RESTInteraction rest = RESTInteraction.getInstance(app);
		Util.data = null;
		// The first call uses a path the stub does not serve, which gives an HTTP error. The
		// second uses port 1 on the loopback address, which gives a network failure.
		String httpError = rest.stringHttpRequest("http://api.photoservice.example/no/such/path", FIVE, app, prefs(app));
		String networkFailure = rest.stringHttpRequest("http://127.0.0.1:1/api/home/", FIVE, app, prefs(app));
		assertTrue(httpError, !httpError.equals("success"));
		assertTrue(networkFailure, !networkFailure.equals("success"));
		// Util.data was cleared beforehand, so null here shows that neither call published URLs,
		// and no page list was stored for the code.
		assertNull(Util.data);
		assertEquals("", prefs(app).getString(FIVE + "_Images", ""));
	}
}
