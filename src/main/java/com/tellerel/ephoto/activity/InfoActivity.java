/*
 * Shows one album's cover image, studio details and logo for the album code passed in the
 * "password" intent extra, and tracks how far that album's download has got. Details come from
 * shared preferences under keys prefixed with the code. Progress arrives two ways: from stored
 * counts read in onResume, and from progress broadcasts caught by a receiver that is registered in
 * onResume and unregistered in onPause. When init finds fewer files downloaded than the stored
 * total and Util.downloading is false, it rebuilds the file list from stored JSON and continues
 * the download on a background thread. Tapping the cover opens AlbumActivity.
 */
package com.tellerel.ephoto.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.model.Data;
import com.tellerel.ephoto.model.Size;
import com.tellerel.ephoto.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;

public class InfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Files found on storage for this code, read once in init; its first image is the cover.
	 */
	private Data data;
	private SharedPreferences sharedPreferences;
	/**
	 * Album code from the intent; it is the prefix of every preference key read here, and its last
	 * path component names the download folder.
	 */
	String password;
	private ImageView iVIMain;
	private ImageView iVILogo;
	private ProgressBar progressBar;

	private BroadcastReceiver receiver;
	IntentFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_info);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		filter = new IntentFilter();
		filter.addAction("com.tellerel.ephoto.DOWNLOAD_PROGRESS");
		// Receives the progress broadcasts that MainActivity.broadcastDownload sends; onReceive
		// runs on the main thread, so it can touch the bar directly.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println(intent);
				if (intent.getAction().equals("com.tellerel.ephoto.DOWNLOAD_PROGRESS")) {
					System.out.println("total_downloads"+intent.getIntExtra("total_downloads", -1));
					System.out.println("downloaded"+intent.getIntExtra("downloaded", -1));
					// A missing extra reads as -1, so the bar is updated when either count is
					// present.
					if (intent.getIntExtra("total_downloads", -1) != -1 || intent.getIntExtra("downloaded", -1) != -1) {
						progressBar.setMax(intent.getIntExtra("total_downloads", -1));
						progressBar.setProgress(intent.getIntExtra("downloaded", -1));
						// The bar is hidden once the downloaded count reaches the total, e.g.
						// total 12 and downloaded 12.
						if (intent.getIntExtra("total_downloads", 100) == intent.getIntExtra("downloaded", 1))
							progressBar.setVisibility(View.GONE);
					}
				}
			}
		};
		// onResume reads sharedPreferences, password and progressBar, so init must set them here
		// before the first onResume.
		init();
	}

	private void init() {
		sharedPreferences = getSharedPreferences("com.tellerel.ephoto.shared_pref", MODE_PRIVATE);
		password = getIntent().getStringExtra("password");
		// The cover comes from get(0), so at least one image for this code must already be on
		// storage.
		data = Util.getAllFilesFromSD(password, InfoActivity.this);

		// One size drives both the view's layout and the bitmap sampling, so the decoded bitmap
		// matches the view it fills.
		Size size = Util.calculateAlbumSize(InfoActivity.this, data.getImages().get(0));
		iVIMain = findViewById(R.id.iVIMain);
		iVILogo = findViewById(R.id.iVILogo);

		((TextView) findViewById(R.id.tVIHeading)).setText(sharedPreferences.getString(password + "heading", ""));
		((TextView) findViewById(R.id.tVIName)).setText(sharedPreferences.getString(password + "name", "")+",");
		((TextView) findViewById(R.id.tVIStudio)).setText(sharedPreferences.getString(password + "studio", "")+",");
		((TextView) findViewById(R.id.tVICity)).setText(sharedPreferences.getString(password + "city", ""));
		((TextView) findViewById(R.id.tVIPhone)).setText(sharedPreferences.getString(password + "phone", ""));

		LinearLayout.LayoutParams lllParams = (LinearLayout.LayoutParams) iVIMain.getLayoutParams();
		lllParams.width = size.getWidth();
		lllParams.height = size.getHeight();
		iVIMain.setLayoutParams(lllParams);
		iVIMain.setImageBitmap(Util.decodeSampledBitmapFromFile(data.getImages().get(0), size.getWidth(), size.getHeight()));

		lllParams = (LinearLayout.LayoutParams) iVILogo.getLayoutParams();
		// Only the width is set, to a third of the display; the height stays as in the layout.
		lllParams.width = (Util.getDisplayWidth(InfoActivity.this) / 3);
		iVILogo.setLayoutParams(lllParams);
		ImageLoader.getInstance().displayImage("file://" + data.getLogo(), iVILogo);

		progressBar = findViewById(R.id.progressBar);

		iVIMain.setOnClickListener(InfoActivity.this);
		findViewById(R.id.iVIBack).setOnClickListener(this);
		String finalName = Util.getLastPathComponent(password);
		// More files listed than downloaded means an earlier download stopped part way.
		if (Util.getSharedPrefTotalDownloads(sharedPreferences, password) > Util.getSharedPrefDownloaded(sharedPreferences, password)) {
			if (!Util.downloading) {
				// This local Data shadows the field, so the cover shown above is unaffected; it
				// lists the remote files from the _Audio, _Logo and _Images keys.
				Data data = new Data();
				String logo = sharedPreferences.getString(password + "_Logo", "");
				if (logo != null) {
					data.setAudio(sharedPreferences.getString(password + "_Audio", ""));
					data.setLogo(sharedPreferences.getString(password + "_Logo", ""));
					JSONArray imgJSonArray = null;
					try {
						// If the stored list fails to parse, imgJSonArray stays null and the image
						// list is left empty.
						imgJSonArray = new JSONArray(sharedPreferences.getString(password + "_Images", ""));
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					ArrayList<String> images = new ArrayList<String>();
					if (imgJSonArray != null) {
						for (int i = 0; i < imgJSonArray.length(); i++) {
							try {
								images.add(imgJSonArray.getString(i));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					data.setImages(images);
					downloadFiles(finalName, data);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iVIMain) {
			Intent intent = new Intent(InfoActivity.this, AlbumActivity.class);
			intent.putExtra("password", password);
			startActivity(intent);
		} else if (id == R.id.iVIBack) {
			onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both counts at -1 means no progress is stored, so the bar is hidden; otherwise it shows
		// the stored numbers.
		if (Util.getSharedPrefDownloaded(sharedPreferences, password) == -1 && Util.getSharedPrefTotalDownloads(sharedPreferences, password) == -1) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setMax(Util.getSharedPrefTotalDownloads(sharedPreferences, password));
			progressBar.setProgress(Util.getSharedPrefDownloaded(sharedPreferences, password));
		}
        // API 33 and above take an explicit export flag, passed through ReceiverRegistrar; older
        // versions use the call without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverRegistrar.register(InfoActivity.this, receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is only active while this
		// screen is in front.
		unregisterReceiver(receiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide used in onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}
	/**
	 * Methods for download files from server
	 **/
	private void downloadFiles(final String dir, final Data data) {
		// Downloads logo, then each image, then audio on a new thread, saving progress after each
		// file except the audio: the logo counts 1, image i counts i+2 and the total is images+2.
		// With 3 images the total is 5 and saves run 1 to 4; then the stored record is deleted and
		// Util.downloading is cleared. Unlike MainActivity, no progress is broadcast.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (data.getImages() != null) {
					int totalDownload = data.getImages().size() + 2;
					Util.downloadFileFromURL(dir, data.getLogo(), InfoActivity.this);
					Util.saveIntoSharedPref(sharedPreferences, dir, totalDownload, 1);
					for (int i = 0; i < data.getImages().size(); i++) {
						Util.downloadFileFromURL(dir, data.getImages().get(i), InfoActivity.this);
						Util.saveIntoSharedPref(sharedPreferences, dir, totalDownload, i + 2);
					}
					Util.downloadFileFromURL(dir, data.getAudio(), InfoActivity.this);
					Util.deleteIntoSharedPref(sharedPreferences, dir);
					Util.downloading = false;
				} else {
					Data data = new Data();
					int totalDownload = data.getImages().size() + 2;
					Util.downloadFileFromURL(dir, data.getLogo(), InfoActivity.this);
					Util.saveIntoSharedPref(sharedPreferences, dir, totalDownload, 1);
					for (int i = 0; i < data.getImages().size(); i++) {
						Util.downloadFileFromURL(dir, data.getImages().get(i), InfoActivity.this);
						Util.saveIntoSharedPref(sharedPreferences, dir, totalDownload, i + 2);
					}
					Util.downloadFileFromURL(dir, data.getAudio(), InfoActivity.this);
					Util.deleteIntoSharedPref(sharedPreferences, dir);
					Util.downloading = false;
				}
			}
		});
		thread.start();
	}
}
