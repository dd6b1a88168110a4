/*
 * Shows one web page inside a WebView under a header, both taken from the "intent_url" and
 * "header" intent extras. The page is loaded on every resume, links open inside the same view, and
 * the view is destroyed with the activity.
 */
package com.tellerel.ephoto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellerel.ephoto.R;

public class SimpleWebviewActivity extends Activity {

	private WebView wVSimple;
	private String url = "";
	private ImageView iVWLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_webview);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		url = getIntent().getStringExtra("intent_url");
		((TextView) findViewById(R.id.tVSWHeader)).setText(getIntent().getStringExtra("header"));
		wVSimple = findViewById(R.id.wVSimple);
		LinearLayout.LayoutParams lllParams = (LinearLayout.LayoutParams) wVSimple.getLayoutParams();
		// This weight sets the WebView's share of the parent's space against its siblings'
		// weights.
		lllParams.weight = 9.95f;
		wVSimple.setLayoutParams(lllParams);
		wVSimple.setWebViewClient(new MyBrowser());
		wVSimple.getSettings().setLoadsImagesAutomatically(true);
		wVSimple.getSettings().setJavaScriptEnabled(true);
		wVSimple.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		findViewById(R.id.btnSWBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here means the page reloads each time the screen comes back to the front.
		wVSimple.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy so the WebView's resources are released with the
		// activity.
		wVSimple.destroy();
		super.onDestroy();
	}

	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading it here keeps every link inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}
}
