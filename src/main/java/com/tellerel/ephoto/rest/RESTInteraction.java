/*
 * Checks an album code by posting it as a URL-encoded form field and reading a JSON answer. When
 * the answer is accepted, it writes the album's details and file URLs into the given preferences
 * under keys that start with the code, then publishes the URLs through the static Util.data.
 * Util.getAllFilesFromSD and Util.deleteAlbum later read and remove those same keys. One lazily
 * created instance is shared, and it keeps no state of its own.
 */
package com.tellerel.ephoto.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tellerel.ephoto.model.Data;
import com.tellerel.ephoto.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Talks to the album server: checks an album code and stores what the server tells of the album.
 */
public class RESTInteraction {
	private static RESTInteraction instance;

	private RESTInteraction() {
	}

	public static synchronized RESTInteraction getInstance(Context context) {
		if (instance == null) instance = new RESTInteraction();
		return instance;
	}

	/**
	 * Posts the code to url. When the server accepts it, stores the album's details and download
	 * URLs under the code, sets Util.data to those URLs and returns "success"; otherwise returns
	 * what went wrong.
	 */
	public String stringHttpRequest(String url, String password, Context context, SharedPreferences sp) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(("password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
				}
				// Any status but 200, for example 404, returns "HTTP 404" before the body is read,
				// so nothing is stored.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "HTTP " + connection.getResponseCode();
				}
				JSONObject answer = new JSONObject(read(connection.getInputStream()));
				// A missing status counts as a refusal, and a missing message falls back to
				// "refused".
				if (!"success".equals(answer.optString("status"))) {
					return answer.optString("message", "refused");
				}
				// A missing images, logo or audio field throws here. The catch below handles it,
				// so nothing is committed and Util.data keeps its old value.
				JSONArray images = answer.getJSONArray("images");
				Data data = new Data();
				data.setLogo(answer.getString("logo"));
				data.setAudio(answer.getString("audio"));
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < images.length(); i++) list.add(images.getString(i));
				data.setImages(list);
				SharedPreferences.Editor editor = sp.edit();
				// Each key is the code followed directly by the field, so code "five" gives
				// "fiveheading", which is one of the keys Util.deleteAlbum removes.
				for (String key : new String[]{"heading", "name", "studio", "city", "phone"}) {
					editor.putString(password + key, answer.optString(key));
				}
				editor.putString(password + "_Logo", data.getLogo());
				editor.putString(password + "_Audio", data.getAudio());
				// The page URLs are kept as JSON array text, which getAllFilesFromSD parses back
				// to find the local pages in album order.
				editor.putString(password + "_Images", images.toString());
				editor.commit();
				// Util.data is set only after the commit, so the URLs become visible only once the
				// details are stored.
				Util.data = data;
				return "success";
			} finally {
				// Runs on every return path, including the early refusals.
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("RESTInteraction", "album code check failed", e);
			// Every failure becomes a string starting with "error: " rather than an exception, so
			// callers only need to compare the result with "success".
			return "error: " + e;
		}
	}

	/**
	 * Closes the stream when done and decodes the whole body as UTF-8.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
			return out.toString("UTF-8");
		}
	}
}
