/*
 * Entry screen where the user types an album code. A code already on the device opens InfoActivity
 * directly; any other code is checked with the server by LoginAsync, and on success downloadFiles
 * fetches logo, images and audio on a background thread, storing and broadcasting progress after
 * each file. InfoActivity is opened from that thread (through the main-thread handler) once the
 * second image, or the only image, is saved, while the rest keeps downloading. The screen also
 * lists stored albums, toggles a delete mode for that list, offers drawer links to local HTML
 * pages, and asks for two back presses to exit.
 */
package com.tellerel.ephoto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.adapter.MainRecyclerAdapter;
import com.tellerel.ephoto.model.Album;
import com.tellerel.ephoto.model.Data;
import com.tellerel.ephoto.rest.RESTInteraction;
import com.tellerel.ephoto.util.Util;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Toggled by the delete icon; public because the recycler adapter is given this activity.
	 */
	public boolean isDeleteAlbum;
	private SharedPreferences sharedPreferences;
	/**
	 * Set on the first back press and cleared 2000 ms later by a posted runnable.
	 */
	private boolean backPressedOnce;
	private DrawerLayout mDrawerLayout;
	private ScrollView sVMainMenu;
	private ImageView iVMMenuIcon, iVMDelete;
	private EditText eTMPassword;
	private Button btnMEnter;
	private TextView tvMProgressText;
	private ProgressBar pbMProgress;
	/**
	 * Both are created on the main thread; handler carries UI work out of the download thread,
	 * mHandler delays clearing of status messages.
	 */
	private Handler handler, mHandler;
	private LinearLayout llMTop, llMCenter, llMBottom, llMMContent;
	private ArrayList<Album> albums;
	private int displayHeight, displayWidth;
	/**
	 * Posted 9000 ms after an error message so the message clears itself.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (tvMProgressText != null) tvMProgressText.setText("");
		}
	};
	private LinearLayout.LayoutParams lllParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init();
	}

	private void init() {
		mHandler = new Handler();
		Util.initImageLoader(getApplicationContext());
		displayWidth = Util.getDisplayWidth(MainActivity.this);
		// Usable height is the screen height minus action bar and status bar; the sections below
		// are sized from it.
		displayHeight = Util.getDisplayHeight(MainActivity.this) - (Util.getActionBarHeight(MainActivity.this) + Util.getStatusBarHeight(MainActivity.this));
		sharedPreferences = getSharedPreferences("com.tellerel.ephoto.shared_pref", MODE_PRIVATE);
		handler = new Handler();
		mDrawerLayout = findViewById(R.id.drawer_layout);
		iVMMenuIcon = findViewById(R.id.iVMMenuIcon);
		iVMDelete = findViewById(R.id.iVMDelete);
		eTMPassword = findViewById(R.id.eTMPassword);
		tvMProgressText = findViewById(R.id.tvMProgressText);
		sVMainMenu = findViewById(R.id.sVMainMenu);
		pbMProgress = findViewById(R.id.pbMProgress);
		btnMEnter = findViewById(R.id.btnMEnter);
		btnMEnter.setOnClickListener(this);
		iVMDelete.setOnClickListener(this);
		findViewById(R.id.llMMHome).setOnClickListener(this);
		findViewById(R.id.llMMAboutUs).setOnClickListener(this);
		findViewById(R.id.llMMContactUs).setOnClickListener(this);
		iVMMenuIcon.setOnClickListener(this);

		DrawerLayout.LayoutParams llParams = (DrawerLayout.LayoutParams) sVMainMenu.getLayoutParams();
		// The drawer menu takes a third of the screen width.
		llParams.width = displayWidth / 3;
		sVMainMenu.setLayoutParams(llParams);

		llMMContent = findViewById(R.id.llMMContent);
		FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) llMMContent.getLayoutParams();
		flParams.height = displayHeight;
		llMMContent.setLayoutParams(flParams);

		llMTop = findViewById(R.id.llMTop);
		lllParams = (LinearLayout.LayoutParams) llMTop.getLayoutParams();
		// Top, center and bottom take 1.5, 2 and 0.7 fifths of the usable height; with 1000 px
		// that is 300, 400 and 140.
		lllParams.height = (int) (displayHeight * 1.5 / 5.0);
		llMTop.setLayoutParams(lllParams);
		llMCenter = findViewById(R.id.llMCenter);
		lllParams = (LinearLayout.LayoutParams) llMCenter.getLayoutParams();
		lllParams.height = ((displayHeight) * 2) / 5;
		llMCenter.setLayoutParams(lllParams);
		llMBottom = findViewById(R.id.llMBottom);
		lllParams = (LinearLayout.LayoutParams) llMBottom.getLayoutParams();
		lllParams.height = (int) (displayHeight * 0.7 / 5.0);
		llMBottom.setLayoutParams(lllParams);

		eTMPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing again clears any status or error message.
				if (s.length() > 0) tvMProgressText.setText("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iVMMenuIcon) {
			mDrawerLayout.openDrawer(sVMainMenu);
		} else if (id == R.id.llMMHome) {
			mDrawerLayout.closeDrawer(sVMainMenu);
			closeKeyPad(MainActivity.this, eTMPassword);
		} else if (id == R.id.llMMContactUs) {
			closeKeyPad(MainActivity.this, eTMPassword);
			Intent intent = new Intent(MainActivity.this, SimpleWebviewActivity.class);
			intent.putExtra("header", "Contact Us");
			intent.putExtra("intent_url", "file:///android_asset/Contact Us.html");
			startActivity(intent);
		} else if (id == R.id.llMMAboutUs) {
			closeKeyPad(MainActivity.this, eTMPassword);
			Intent intent2 = new Intent(MainActivity.this, SimpleWebviewActivity.class);
			intent2.putExtra("header", "About Us");
			intent2.putExtra("intent_url", "file:///android_asset/About Us.html");
			startActivity(intent2);
		} else if (id == R.id.iVMDelete) {
			// The icon shows "done" while delete mode is on; the list is rebuilt so its items
			// follow the new mode.
			if (isDeleteAlbum) {
				isDeleteAlbum = !isDeleteAlbum;
				iVMDelete.setImageResource(R.drawable.delete);
			} else {
				isDeleteAlbum = !isDeleteAlbum;
				iVMDelete.setImageResource(R.drawable.done);
			}
			initializeRecycler();
		} else if (id == R.id.btnMEnter) {
			closeKeyPad(MainActivity.this, eTMPassword);
			// The trimmed code decides the path; the field is cleared right after either path
			// starts.
			if (eTMPassword.getText().toString().trim().length() > 0) {
				if (Util.isAlbumExist(albums, eTMPassword.getText().toString().trim())) {
					Intent i = new Intent(MainActivity.this, InfoActivity.class);
					i.putExtra("password", eTMPassword.getText().toString().trim());
					startActivity(i);
				} else
					new LoginAsync().execute(eTMPassword.getText().toString().trim());
				eTMPassword.setText("");
			} else {
				tvMProgressText.setText("Please enter a valid album code.");
				mHandler.postDelayed(runnable, 9000);
			}
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around the request in doInBackground;
	 * the button stays hidden and the spinner shown until downloadFiles or the failure branch
	 * restores them.
	 */
	private class LoginAsync extends AsyncTask<String, Integer, String> {
		RESTInteraction restInteraction;
		String password = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnMEnter.setVisibility(View.GONE);
			pbMProgress.setVisibility(View.VISIBLE);
			tvMProgressText.setText("Verifying");
			restInteraction = RESTInteraction.getInstance(MainActivity.this.getApplicationContext());
		}

		@Override
		protected String doInBackground(String... params) {
			password = params[0];
			// On success the album description is read from Util.data in onPostExecute.
			return restInteraction.stringHttpRequest("http://api.photoservice.example/api/home/", password, getApplicationContext(), sharedPreferences);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("TAG", "onPostExecute: "+result );
			// Any result other than "success" is treated as an invalid code.
			if (result.equals("success")) {
				tvMProgressText.setText("Getting album.");
				downloadFiles(password, Util.data);
			} else {
				btnMEnter.setVisibility(View.VISIBLE);
				pbMProgress.setVisibility(View.GONE);
				tvMProgressText.setText("Invalid album code.");
				mHandler.postDelayed(runnable, 9000);
			}
		}
	}

	/**
	 * Hides the soft keyboard through the window token of the given field.
	 */
	public static void closeKeyPad(Context context, EditText editText) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * The list is rebuilt on every resume, so albums added or removed while away show up on
	 * return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initializeRecycler();
	}

	public void initializeRecycler() {
		albums = Util.getAlbums(MainActivity.this);
		// With no stored albums the delete icon is made invisible and the list container removed.
		if (albums.size() > 0) {
			iVMDelete.setVisibility(View.VISIBLE);
			findViewById(R.id.llRecyclerContainer).setVisibility(View.VISIBLE);
			RecyclerView rVMain = findViewById(R.id.rVMain);
			rVMain.setLayoutManager(new LinearLayoutManager(MainActivity.this));
			rVMain.setItemAnimator(new DefaultItemAnimator());
			rVMain.setAdapter(new MainRecyclerAdapter(MainActivity.this, albums));
		} else {
			iVMDelete.setVisibility(View.INVISIBLE);
			findViewById(R.id.llRecyclerContainer).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the first exits; otherwise a toast explains.
		if (backPressedOnce) super.onBackPressed();
		else {
			backPressedOnce = true;
			Toast.makeText(MainActivity.this, "Press again to exit", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 2000);
		}
	}

	public interface OnLoginCompleteListener {
		void onLoginComplete(final String result);
	}

	private void downloadFiles(final String dir, final Data data) {
		// Order is logo, images, audio; total is images+2 and each stored count is also broadcast.
		// With 3 images the broadcasts are 1, 2, 3, 4, then 5 after the audio, and done equal to
		// total clears Util.downloading in broadcastDownload.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int totalDownload = data.getImages().size() + 2;
				Util.downloadFileFromURL(dir, data.getLogo(), MainActivity.this);
				Util.saveIntoSharedPref(sharedPreferences, dir, totalDownload, 1);
				broadcastDownload(dir, 1, totalDownload);
				for (int i = 0; i < data.getImages().size(); i++) {
					Util.downloadFileFromURL(dir, data.getImages().get(i), MainActivity.this);
					Util.saveIntoSharedPref(sharedPreferences, dir, totalDownload, i + 2);
					broadcastDownload(dir, i + 2, totalDownload);
					// Fires after the second image (progress 3) or after a lone image; with no
					// images the loop never runs and InfoActivity is not opened here. Views and
					// startActivity need the main thread, hence the handler.
					if (i == 1 || data.getImages().size() == 1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								tvMProgressText.setText("");
								btnMEnter.setVisibility(View.VISIBLE);
								pbMProgress.setVisibility(View.GONE);
								Intent intent = new Intent(MainActivity.this, InfoActivity.class);
								intent.putExtra("total_downloads", Util.data.getImages().size() + 2);
								intent.putExtra("downloaded", 1);
								intent.putExtra("password", dir);
								startActivity(intent);
							}
						});
					}
				}
				Util.downloadFileFromURL(dir, data.getAudio(), MainActivity.this);
				Util.deleteIntoSharedPref(sharedPreferences, dir);
				broadcastDownload(dir, totalDownload, totalDownload);
			}
		});
		thread.start();
	}


	/**
	 * setPackage keeps delivery inside this app; the last call, with done equal to total, clears
	 * Util.downloading.
	 */
	public void broadcastDownload(String finalName, int done, int total) {
		Intent intent = new Intent();
		intent.putExtra("downloaded", done);
		intent.putExtra("total_downloads", total);
		intent.putExtra("password", finalName);
		intent.setAction("com.tellerel.ephoto.DOWNLOAD_PROGRESS");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		if (done == total)
			Util.downloading = false;
	}

}
