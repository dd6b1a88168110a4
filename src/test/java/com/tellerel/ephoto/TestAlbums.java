package com.tellerel.ephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tellerel.ephoto.model.Data;
import com.tellerel.ephoto.rest.RESTInteraction;
import com.tellerel.ephoto.util.Util;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import albumserver.AlbumServer;

/** The stub album server and albums stored the way the app's download stores them. */
public final class TestAlbums {
	public static final String FIVE = "five", SINGLE = "single";
	public static final String URL = "http://api.photoservice.example/api/home/";
	private static boolean serverStarted;

	/** Starts the stub server once, on the port that the proxy setting names. */
	public static synchronized void startServer() throws Exception {
		if (!serverStarted) {
			AlbumServer.start(Integer.getInteger("http.proxyPort"), albumFolder(""));
			serverStarted = true;
		}
	}

	public static File albumFolder(String code) {
		return new File(System.getProperty("stub.albums"), code);
	}

	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.tellerel.ephoto.shared_pref", Context.MODE_PRIVATE);
	}

	/** Checks the code with the stub server and downloads all of the album's files. */
	public static void store(Context context, String code) throws Exception {
		startServer();
		assertEquals("success", RESTInteraction.getInstance(context).stringHttpRequest(URL, code, context, prefs(context)));
		Data data = Util.data;
		Util.downloadFileFromURL(code, data.getLogo(), context);
		for (String image : data.getImages()) Util.downloadFileFromURL(code, image, context);
		Util.downloadFileFromURL(code, data.getAudio(), context);
		Util.downloading = false;
	}

	/** Runs the main looper, 10 ms a step, until the condition holds, for at most 10 s. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) return;
		}
		fail("condition not reached in 10 s");
	}
}
