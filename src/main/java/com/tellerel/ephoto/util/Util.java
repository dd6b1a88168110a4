package com.tellerel.ephoto.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tellerel.ephoto.model.Album;
import com.tellerel.ephoto.model.Data;
import com.tellerel.ephoto.model.Size;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class Util {
	private static final String SHARED_PREF = "com.tellerel.ephoto.shared_pref";
	private static final String[] DETAILS = {"heading", "name", "studio", "city", "phone", "_Logo", "_Audio", "_Images"};
	private static final String TOTAL = "_total_downloads";
	private static final String DONE = "_downloaded";

	/** The download URLs of the album that the album server has just accepted. */
	public static Data data;
	/** True while an album's files are being downloaded. */
	public static boolean downloading;

	/**
	 * Downloads url into the album's folder, as the last path segment of the URL.
	 */
	public static void downloadFileFromURL(String dir, String url, Context context) {
		downloading = true;
		File folder = new File(context.getExternalFilesDir(null), dir);
		folder.mkdirs();
		File file = new File(folder, getLastPathComponent(url));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("Util", "download of " + url + " failed", e);
			file.delete();
		}
	}

	public static void saveIntoSharedPref(SharedPreferences sp, String dir, int total, int done) {
		sp.edit().putInt(dir + TOTAL, total).putInt(dir + DONE, done).commit();
	}

	/** -1 when no progress is stored, which with getSharedPrefDownloaded means the download is complete. */
	public static int getSharedPrefTotalDownloads(SharedPreferences sp, String password) {
		return sp.getInt(password + TOTAL, -1);
	}

	public static int getSharedPrefDownloaded(SharedPreferences sp, String password) {
		return sp.getInt(password + DONE, -1);
	}

	/** Drops the progress only: the details and URLs stay, so an interrupted download can resume. */
	public static void deleteIntoSharedPref(SharedPreferences sp, String dir) {
		sp.edit().remove(dir + TOTAL).remove(dir + DONE).commit();
	}

	/** One album for each folder that holds at least one of its pages. */
	public static ArrayList<Album> getAlbums(Context context) {
		ArrayList<Album> albums = new ArrayList<Album>();
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		File[] folders = context.getExternalFilesDir(null).listFiles(File::isDirectory);
		if (folders == null) return albums;
		Arrays.sort(folders);
		for (File folder : folders) {
			String password = folder.getName();
			ArrayList<String> images = getAllFilesFromSD(password, context).getImages();
			if (images.size() > 0) albums.add(new Album(password, sp.getString(password + "heading", ""), images.get(0)));
		}
		return albums;
	}

	public static boolean isAlbumExist(ArrayList<Album> albums, String password) {
		for (Album album : albums) {
			if (album.getPassword().equals(password)) return true;
		}
		return false;
	}

	/** Removes the album's folder and everything stored about it. */
	public static void deleteAlbum(String password, Context context) {
		File folder = new File(context.getExternalFilesDir(null), password);
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) file.delete();
		}
		folder.delete();
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (String key : DETAILS) editor.remove(password + key);
		editor.commit();
		deleteIntoSharedPref(sp, password);
	}

	/**
	 * The local paths of the album's logo, pages (in album order) and music, each only when its
	 * file is on storage.
	 */
	public static Data getAllFilesFromSD(String password, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		File folder = new File(context.getExternalFilesDir(null), password);
		Data local = new Data();
		local.setLogo(localPath(folder, sp.getString(password + "_Logo", "")));
		local.setAudio(localPath(folder, sp.getString(password + "_Audio", "")));
		try {
			JSONArray urls = new JSONArray(sp.getString(password + "_Images", "[]"));
			for (int i = 0; i < urls.length(); i++) {
				String path = localPath(folder, urls.getString(i));
				if (path != null) local.getImages().add(path);
			}
		} catch (Exception e) {
			Log.e("Util", "bad page list of " + password, e);
		}
		return local;
	}

	private static String localPath(File folder, String url) {
		File file = new File(folder, getLastPathComponent(url));
		return url.length() > 0 && file.isFile() ? file.getAbsolutePath() : null;
	}

	public static String getLastPathComponent(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public static DisplayImageOptions getDisplayOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	public static int getDisplayWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** The theme's action bar size, or 0 when it gives none. */
	public static int getActionBarHeight(Activity activity) {
		TypedValue value = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
		}
		return 0;
	}

	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Decodes with the largest power-of-two sample size that keeps the bitmap no smaller than asked. */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The open album: two pages side by side, each with the first page's proportions, as large as
	 * fits the display less the status and action bars.
	 */
	public static Size calculateAlbumSize(Context context, String firstPagePath) {
		Activity activity = (Activity) context;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(firstPagePath, options);
		int maxWidth = getDisplayWidth(activity);
		int maxHeight = getDisplayHeight(activity) - getStatusBarHeight(activity) - getActionBarHeight(activity);
		int width = maxWidth;
		int height = (int) ((long) width * options.outHeight / (2L * options.outWidth));
		if (height > maxHeight) {
			height = maxHeight;
			width = (int) (2L * height * options.outWidth / options.outHeight);
		}
		return new Size(width, height);
	}

	/** The page mirrored left to right, as the back of a curled sheet is seen. */
	public static Bitmap flipBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}

	/** The two bitmaps side by side. */
	public static Bitmap combineImages(Bitmap left, Bitmap right) {
		Bitmap combined = Bitmap.createBitmap(left.getWidth() + right.getWidth(), Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(combined);
		canvas.drawBitmap(left, 0, 0, null);
		canvas.drawBitmap(right, left.getWidth(), 0, null);
		return combined;
	}
}
