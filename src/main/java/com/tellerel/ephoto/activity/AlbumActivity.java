/*
 * Shows an album's images as a page-curl book with looping background audio, buttons for
 * navigation, zoom and timed autoplay, and a bottom control dialog that hides itself. The album's
 * file list is loaded through Util using the "password" intent extra, and PageProvider turns it
 * into curl pages that hold two images each. The curl container is shifted sideways so that a lone
 * first or last image sits centred, and setllX moves it while a curl is dragged. Zoom and autoplay
 * lock each other out through the isZoomed and isAutoPlaying flags. The download broadcast
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.tellerel.ephoto.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.dialog.AlbumBottomDialog;
import com.tellerel.ephoto.dialog.AlbumDialog;
import com.tellerel.ephoto.model.Data;
import com.tellerel.ephoto.model.Size;
import com.tellerel.ephoto.util.Constant;
import com.tellerel.ephoto.util.SoundManager;
import com.tellerel.ephoto.util.Util;
import com.tellerel.ephoto.view.CurlPage;
import com.tellerel.ephoto.view.CurlView;
import com.tellerel.ephoto.view.TouchImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AlbumActivity extends Activity implements
        View.OnClickListener {

    /**
     * Current zoom step; setZoom moves it one step between Constant.NO_ZOOM and Constant.ZOOM_3.
     */
    private float ZOOM_LEBEL;
    private boolean isVisible;
    /**
     * isBVisible tracks whether albumBottomDialog is showing, so repeated touches restart the hide
     * delay instead of showing the dialog again.
     */
    public boolean isZoomed, isAutoPlaying, isBVisible;
    private View llBottom;
    private SharedPreferences sharedPreferences;
    public Size size;
    public Data data;
    public CurlView mCurlView;
    private TouchImageView iVZoomView;
    public FrameLayout llCurlContainer;
    private MediaPlayer mp;
    private Timer timer;
    /**
     * handler carries autoplay ticks and mHandler carries the hide runnable, so
     * handler.removeCallbacksAndMessages(null) in autoChangePage never drops a pending hide.
     */
    private Handler handler, mHandler;
    private int deviceWidth, deviceHeight;
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    private AlbumBottomDialog albumBottomDialog;
    public AlbumDialog albumDialog;
    private String password;

    /**
     * Hides the bottom dialog once its delay runs out; the flag check makes a late run after a
     * manual dismiss do nothing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isBVisible) {
                albumBottomDialog.dismiss();
                isBVisible = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        filter = new IntentFilter();
        filter.addAction("com.tellerel.ephoto.DOWNLOAD_PROGRESS");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println(intent);
                if (intent.getAction().equals("com.tellerel.ephoto.DOWNLOAD_PROGRESS")) {
                    // The broadcast is acted on only when at least one of the two counts is
                    // present; the defaults 100 and 1 in the next check keep a message with one
                    // missing count from matching.
                    if (!(intent.getIntExtra("total_downloads", -1) == -1 && intent.getIntExtra("downloaded", -1) == -1)) {
                        // When this album's download count reaches the total, the file list is
                        // re-read from storage and the audio is started.
                        if (intent.getIntExtra("total_downloads", 100) == intent.getIntExtra("downloaded", 1) && password.equals(intent.getStringExtra("password"))) {
                            data = Util.getAllFilesFromSD(password, AlbumActivity.this);
                            audioPlayer(data.getAudio());
                        }
                    }
                }
            }
        };
        // init reads data.getImages().get(0) to size the album, so an album with no images fails
        // here.
        init();
    }

    private void init() {
        SoundManager.getInstance();
        SoundManager.initSounds(this);
        SoundManager.loadSounds();
        mHandler = new Handler();
        handler = new Handler();
        albumBottomDialog = new AlbumBottomDialog(this, R.style.BottomDialogSlideAnim);
        albumBottomDialog.create();
        albumDialog = new AlbumDialog(this, R.style.DialogSlideAnim);
        ZOOM_LEBEL = Constant.NO_ZOOM;
        sharedPreferences = getSharedPreferences("com.tellerel.ephoto.shared_pref", MODE_PRIVATE);
        password = getIntent().getStringExtra("password");
        data = Util.getAllFilesFromSD(password, this);
        // The album size comes from the first image alone, and every page bitmap and container
        // offset below depends on it.
        size = Util.calculateAlbumSize(this, data.getImages().get(0));
        int index = 0;

        // Restores the page index returned by onRetainNonConfigurationInstance when the activity
        // is recreated after a configuration change.
        if (getLastNonConfigurationInstance() != null) {
            index = (Integer) getLastNonConfigurationInstance();
        }
        iVZoomView = findViewById(R.id.iVZoomView);
        mCurlView = findViewById(R.id.curl);
        llCurlContainer = findViewById(R.id.llCurlContainer);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCurlView.getLayoutParams();
        params.width = size.getWidth();
        params.height = size.getHeight();
        mCurlView.setLayoutParams(params);
        mCurlView.setPageProvider(new PageProvider());
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());
        mCurlView.setZOrderOnTop(true);
        if (data != null && data.getImages().size() > 0) {
            mCurlView.setCurrentIndex(index);
        }

        findViewById(R.id.iVABack).setOnClickListener(this);
        llBottom = findViewById(R.id.llBottom);
        if (data != null && data.getImages().size() > 0) {
            findViewById(R.id.btnAFirst).setOnClickListener(this);
            findViewById(R.id.btnAPrev).setOnClickListener(this);
            findViewById(R.id.btnAZoom).setOnClickListener(this);
            findViewById(R.id.btnAZoomOut).setOnClickListener(this);
            findViewById(R.id.btnAutoplay).setOnClickListener(this);
            findViewById(R.id.btnANext).setOnClickListener(this);
            findViewById(R.id.btnALast).setOnClickListener(this);
            findViewById(R.id.showAGrid).setOnClickListener(this);
            findViewById(R.id.llBottomMain).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        autoHideBottom();
                    }
                    return false;
                }
            });

        }

        deviceWidth = Util.getDisplayWidth(this);
        deviceHeight = Util.getDisplayHeight(this);
        // Shifts the container left by a quarter of the album width so the single first image sits
        // in the centre; for a 1000-pixel album the X is -250.
        llCurlContainer.setX(-size.getWidth() / 4);
    }

    /**
     * Called on each touch-down on the bottom area: the first touch shows the dialog and schedules
     * a hide in 9 seconds, and later touches push that hide back to 9 seconds from now.
     */
    private void autoHideBottom() {
        if (!isBVisible) {
            albumBottomDialog.show();
            mHandler.postDelayed(runnable, 9000);
            isBVisible = true;
        } else {
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 9000);
        }
    }

    /**
     * Restarts the 9-second hide countdown, and with isRemove true also dismisses the dialog at
     * once.
     */
    public void removeHideBottom(boolean isRemove) {
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 9000);
        if (isRemove) {
            albumBottomDialog.dismiss();
            isBVisible = false;
        }
    }

    /**
     * Each call creates a new looping player and replaces mp without releasing the player it held;
     * a failure in setup is printed and leaves mp set but not playing.
     */
    public void audioPlayer(String fileName) {
        mp = new MediaPlayer();
        try {
            mp.setDataSource(fileName);
            mp.setLooping(true);
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the logo, then each image in list order, then the audio, one after another on a
     * single background thread, all from the same base path.
     */
    private void downloadFiles(String path, Data data) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Util.downloadFileFromURL(path, data.getLogo(), AlbumActivity.this);
                for (int i = 0; i < data.getImages().size(); i++) {
                    Util.downloadFileFromURL(path, data.getImages().get(i), AlbumActivity.this);
                }
                Util.downloadFileFromURL(path, data.getAudio(), AlbumActivity.this);
            }
        });

        // Start the thread
        thread.start();
    }

    /**
     * Landscape shows two pages with no margins; portrait shows one page with a 10% margin on each
     * side.
     */
    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        public void onSizeChanged(int w, int h) {
            if (w > h) {
                mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
                mCurlView.setMargins(0f, 0f, 0f, 0f);
            } else {
                mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
                mCurlView.setMargins(.1f, .1f, .1f, .1f);
            }
        }
    }

    /**
     * Shifts the container by 40% of x while the curl is on one of the two pages at either end,
     * then keeps it inside the range for that end. total_i is ceil(images / 2): 5 images give 3
     * and 4 images give 2.
     */
    public void setllX(float x, int curlMode) {
        System.out.println("llCurlContainer.getX() " + llCurlContainer.getX() + " mCurlView.getX() " + mCurlView.getX());
        int total_i;
        if (data.getImages().size() % 2 == 0) {
            total_i = data.getImages().size() / 2;
        } else {
            total_i = (data.getImages().size() + 1) / 2;
        }
        if (mCurlView.getCurrentIndex() == 0) {
            if (curlMode == 2) {
                llCurlContainer.setX(llCurlContainer.getX() + x * 0.4f);
            }
        }
        if (mCurlView.getCurrentIndex() == 1) {
            if (curlMode == 1) {
                llCurlContainer.setX(llCurlContainer.getX() + x * 0.4f);
            }
        }
        if (mCurlView.getCurrentIndex() == total_i) {
            if (curlMode == 1) {
                llCurlContainer.setX(llCurlContainer.getX() + x * 0.4f);
            }
        }
        if (mCurlView.getCurrentIndex() == total_i - 1) {
            if (curlMode == 2) {
                llCurlContainer.setX(llCurlContainer.getX() + x * 0.4f);
            }
        }
        // At the start pages the X is kept between -width/4 and 0. The tests use the position
        // projected by another 0.4*x, so the clamp acts one step early; with a width of 1000, X =
        // -10 and x = 30 give -10 + 12 >= 0, and X becomes 0.
        if (mCurlView.getCurrentIndex() == 0 || mCurlView.getCurrentIndex() == 1) {
            if (llCurlContainer.getX() + x * 0.4f >= 0) {
                llCurlContainer.setX(0);
            }
            if (llCurlContainer.getX() + x * 0.4f <= -size.getWidth() / 4) {
                llCurlContainer.setX(-size.getWidth() / 4);
            }
        } else if (mCurlView.getCurrentIndex() == total_i || mCurlView.getCurrentIndex() == total_i - 1) {
            if (llCurlContainer.getX() + x * 0.4f <= 0) {
                llCurlContainer.setX(0);
            }
            if (llCurlContainer.getX() + x * 0.4f >= size.getWidth() / 4) {
                llCurlContainer.setX(size.getWidth() / 4);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The navigation buttons slide llBottom down by its own height and clear isBVisible before
        // the zoom and autoplay checks, so the bar hides even when the action itself is blocked.
        int id = v.getId();
        if (id == R.id.showAGrid) {
            if (!isZoomed && !isAutoPlaying) {
                albumDialog.show();
                albumDialog.initializeRecycler(data.getImages());
            }
        } else if (id == R.id.btnAFirst) {
            llBottom.animate().translationY(llBottom.getHeight());
            isBVisible = false;
            if (!isZoomed && !isAutoPlaying) {
                // Going to the first page resets the offset that centres the lone first image, the
                // same value init uses.
                llCurlContainer.setX(-size.getWidth() / 4);
                mCurlView.setCurrentIndex(0);
            }
        } else if (id == R.id.btnAPrev) {
            llBottom.animate().translationY(llBottom.getHeight());
            isBVisible = false;
            // Prev is ignored on page 0, so the curl never runs past the first page.
            if (!isZoomed && !isAutoPlaying && mCurlView.getCurrentIndex() > 0) {
                mCurlView.cambiaAutoPaginaTORight();
            }
        } else if (id == R.id.btnAZoom) {
            if (!isAutoPlaying) {
                setZoom(Constant.ZOOM_IN);
            }
        } else if (id == R.id.btnAZoomOut) {
            if (!isAutoPlaying) {
                setZoom(Constant.ZOOM_OUT);
            }
        } else if (id == R.id.btnAutoplay) {
            if (!isZoomed) {
                llBottom.animate().translationY(llBottom.getHeight());
                isBVisible = false;
                autoChangePage();
            }
        } else if (id == R.id.btnANext) {
            llBottom.animate().translationY(llBottom.getHeight());
            isBVisible = false;
            // The upper bound compares a page index with the image count minus one, not with the
            // page count.
            if (!isZoomed && !isAutoPlaying && (mCurlView.getCurrentIndex() < data.getImages().size() - 1)) {
                mCurlView.cambiaAutoPaginaTOLeft();
            }
        } else if (id == R.id.btnALast) {
            llBottom.animate().translationY(llBottom.getHeight());
            isBVisible = false;
            if (!isZoomed && !isAutoPlaying) {
                // Jumping to the last page shifts the container right by a quarter width to centre
                // a lone last image, and sets the current index to the last image index.
                llCurlContainer.setX(size.getWidth() / 4);
                mCurlView.setCurrentIndex(data.getImages().size() - 1);
            }
        } else if (id == R.id.iVABack) {
            onBackPressed();
        }
    }

    /**
     * Toggles autoplay. When starting, a Timer fires at once and then every 9 seconds, and each
     * tick posts to the main handler to turn one page forward. The ticks stop themselves when the
     * current index reaches total_i.
     */
    public void autoChangePage() {
        int total_i;
        if (data.getImages().size() % 2 == 0) {
            total_i = data.getImages().size() / 2;
        } else {
            total_i = (data.getImages().size() + 1) / 2;
        }
        // The button shows R.drawable.autoplay while playing and R.drawable.no_autoplay while
        // stopped.
        if (!isAutoPlaying) {
            ImageView imageView = albumBottomDialog.findViewById(R.id.btnAutoplay);
            imageView.setImageResource(R.drawable.autoplay);
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The flag is checked inside the posted runnable because it is flipped
                            // at the end of this method; the first tick is queued on the main
                            // thread and runs only after this call has returned and set
                            // isAutoPlaying to true.
                            if (mCurlView.getCurrentIndex() == total_i) {
                                timer.cancel();
                                handler.removeCallbacksAndMessages(null);
                                ((ImageView) albumBottomDialog.findViewById(R.id.btnAutoplay)).setImageResource(R.drawable.no_autoplay);
                                isAutoPlaying = false;
                            } else {
                                if (isAutoPlaying) {
                                    mCurlView.cambiaAutoPaginaTOLeft();
                                }
                            }
                        }
                    });
                }
            }, 0, 9000);
        } else {
            timer.cancel();
            handler.removeCallbacksAndMessages(null);
            ImageView imageView = albumBottomDialog.findViewById(R.id.btnAutoplay);
            imageView.setImageResource(R.drawable.no_autoplay);
        }
        // Flipped last, so both branches above read the state from before the toggle.
        isAutoPlaying = !isAutoPlaying;
    }

    /**
     * Builds the zoom bitmap for the visible spread and steps the zoom level. Page 0 shows image 0
     * and page total_i shows the last image, each at half width. Any other page k combines images
     * 2k-1 and 2k, so page 2 shows images 3 and 4.
     */
    public void setZoom(int zoom_state) {
        if (zoom_state == Constant.ZOOM_IN) {
            int total_i;
            if (data.getImages().size() % 2 == 0) {
                total_i = data.getImages().size() / 2;
            } else {
                total_i = (data.getImages().size() + 1) / 2;
            }
            if (data != null && mCurlView.getCurrentIndex() == 0) {
                iVZoomView.setImageBitmap(loadBitmap(size.getWidth() / 2, size.getHeight(), 0, 1));
            } else if (data != null && mCurlView.getCurrentIndex() == total_i) {
                iVZoomView.setImageBitmap(loadBitmap(size.getWidth() / 2, size.getHeight(), data.getImages().size() - 1, 1));
            } else {
                int i = mCurlView.getCurrentIndex() * 2;
                iVZoomView.setImageBitmap(Util.combineImages(loadBitmap(size.getWidth() / 2, size.getHeight(), i - 1, 1), loadBitmap(size.getWidth() / 2, size.getHeight(), i, 1)));
            }
            iVZoomView.setVisibility(View.VISIBLE);
            mCurlView.setVisibility(View.GONE);
            // Zoom in moves NO_ZOOM to ZOOM_1, centred at (0.5, 0.5), then to ZOOM_2 and ZOOM_3.
            // At ZOOM_3 the level stays where it is but the bitmap is still reloaded.
            if (ZOOM_LEBEL == Constant.NO_ZOOM) {
                ZOOM_LEBEL = Constant.ZOOM_1;
                iVZoomView.setZoom(ZOOM_LEBEL, 0.5f, 0.5f);
            } else if (ZOOM_LEBEL == Constant.ZOOM_1) {
                ZOOM_LEBEL = Constant.ZOOM_2;
                iVZoomView.setZoom(ZOOM_LEBEL);
            } else if (ZOOM_LEBEL == Constant.ZOOM_2) {
                ZOOM_LEBEL = Constant.ZOOM_3;
                iVZoomView.setZoom(ZOOM_LEBEL);
            }
            isZoomed = true;
        } else if (zoom_state == Constant.ZOOM_OUT) {
            int total_i;
            if (data.getImages().size() % 2 == 0) {
                total_i = data.getImages().size() / 2;
            } else {
                total_i = (data.getImages().size() + 1) / 2;
            }
            if (data != null && mCurlView.getCurrentIndex() == 0) {
                iVZoomView.setImageBitmap(loadBitmap(size.getWidth() / 2, size.getHeight(), 0, 1));
            } else if (data != null && mCurlView.getCurrentIndex() == total_i) {
                iVZoomView.setImageBitmap(loadBitmap(size.getWidth() / 2, size.getHeight(), data.getImages().size() - 1, 1));
            } else {
                int i = mCurlView.getCurrentIndex() * 2;
                iVZoomView.setImageBitmap(Util.combineImages(loadBitmap(size.getWidth() / 2, size.getHeight(), i - 1, 1), loadBitmap(size.getWidth() / 2, size.getHeight(), i, 1)));
            }
            // Zoom out steps back from ZOOM_3 to ZOOM_2 to ZOOM_1. Leaving ZOOM_1 brings back the
            // curl view and clears isZoomed; at NO_ZOOM the bitmap is rebuilt and nothing else
            // changes.
            if (ZOOM_LEBEL == Constant.ZOOM_3) {
                iVZoomView.setVisibility(View.VISIBLE);
                mCurlView.setVisibility(View.GONE);
                ZOOM_LEBEL = Constant.ZOOM_2;
                iVZoomView.setZoom(ZOOM_LEBEL);
            } else if (ZOOM_LEBEL == Constant.ZOOM_2) {
                iVZoomView.setVisibility(View.VISIBLE);
                mCurlView.setVisibility(View.GONE);
                ZOOM_LEBEL = Constant.ZOOM_1;
                iVZoomView.setZoom(ZOOM_LEBEL);
            } else if (ZOOM_LEBEL == Constant.ZOOM_1) {
                ZOOM_LEBEL = Constant.NO_ZOOM;
                mCurlView.setVisibility(View.VISIBLE);
                isZoomed = false;
                iVZoomView.resetZoom();
                iVZoomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps an image index from the grid dialog to a curl position. Index 0 and the last index
     * return early with their edge offsets. An even index i goes to page i/2 and an odd one to i/2
     * + 1, so 3 and 4 both open page 2 and the container is centred at X = 0.
     */
    public void openPageAtIndex(int index) {
        if (index == 0) {
            llCurlContainer.setX(-size.getWidth() / 4);
            mCurlView.setCurrentIndex(0);
            return;
        } else if (index == data.getImages().size() - 1) {
            llCurlContainer.setX(size.getWidth() / 4);
            mCurlView.setCurrentIndex(data.getImages().size() - 1);
            return;
        } else if (index % 2 == 0) {
            mCurlView.setCurrentIndex(index / 2);
        } else {
            mCurlView.setCurrentIndex((index / 2) + 1);
        }
        llCurlContainer.setX(0);
    }

    /**
     * Pauses the curl rendering and the audio, and unregisters the receiver that onResume
     * registered, so the two calls stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        mCurlView.onPause();
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
            }
        }
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCurlView.onResume();
        if (mp != null) {
            if (!mp.isPlaying()) {
                mp.start();
            }
        }
        // Start the audio only once; later resumes continue the existing player
        if (mp == null && Util.getSharedPrefDownloaded(sharedPreferences, password) == -1 && Util.getSharedPrefTotalDownloads(sharedPreferences, password) == -1) {
            audioPlayer(data.getAudio());
        }
        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from posting page turns after the activity is
        // gone; the bottom dialog and its pending hide go with the window.
        super.onDestroy();
        // Stops and releases the player so its decoder and file handle are freed when the activity
        // ends.
        if (mp != null) {
            mp.stop();
            mp.release();
        }
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacks(runnable);
        albumBottomDialog.dismiss();
    }

    /**
     * Renders image index onto a white width x height bitmap, scaled to fit inside a 2-pixel grey
     * border. CURL 1 draws the image as it is; any other value draws it flipped, for the back of a
     * curl page.
     */
    private Bitmap loadBitmap(int width, int height, int index, int CURL) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFFFFFF);
        Canvas c = new Canvas(b);
        Drawable d = null;
        if (CURL == 1) {
            d = new BitmapDrawable(getResources(), Util.decodeSampledBitmapFromFile(data.getImages().get(index), width, height));
        } else {
            d = new BitmapDrawable(getResources(), Util.flipBitmap(Util.decodeSampledBitmapFromFile(data.getImages().get(index), width, height)));
        }
        int margin = 2;
        int border = 2;
        Rect r = new Rect(0, 0, width, height);
        int imageWidth = r.width() - (margin + border);
        // The image keeps its aspect ratio: it is fitted to the width minus 4 pixels, and refitted
        // to the height if it is too tall. In a 500x800 bitmap a 1000x500 image becomes 496x248.
        int imageHeight = imageWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        if (imageHeight > r.height() - (margin + border)) {
            imageHeight = r.height() - (margin + border);
            imageWidth = imageHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight();
        }
        // Continuing the example, the grey rectangle spans left 0 to right 500 and top 274 to
        // bottom 526, centred with room for the border.
        r.left += ((r.width() - imageWidth) / 2) - margin;
        r.right = r.left + imageWidth + margin + border;
        r.top += ((r.height() - imageHeight) / 2) - margin;
        r.bottom = r.top + imageHeight + margin + border;

        Paint p = new Paint();
        p.setColor(0xFF808080);
        c.drawRect(r, p);
        // Insetting by the 2-pixel margin leaves left 2, right 498, top 276 and bottom 524, so
        // exactly 496x248 of image is drawn and the grey shows around it.
        r.left += margin;
        r.right -= margin;

        r.top += margin;
        r.bottom -= margin;

        d.setBounds(r);
        d.draw(c);
        return b;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return mCurlView.getCurrentIndex();
    }

    private class PageProvider implements CurlView.PageProvider {

        /**
         * Two images make one page, so the count is ceil(images / 2): 5 images give 3 pages. An
         * album with no images gives 0.
         */
        public int getPageCount() {
            if (data != null && data.getImages().size() > 0) {
                if (data.getImages().size() % 2 == 0) {
                    return data.getImages().size() / 2;
                } else {
                    return data.getImages().size() / 2 + 1;
                }
            } else {
                return 0;
            }
        }

        /**
         * Page index holds image 2*index on its front and image 2*index+1 on its back, the back
         * drawn flipped so it reads correctly once the page is turned.
         */
        public void updatePage(CurlPage page, int width, int height, int index) {
            int firstImage = index * 2;
            int secondImage = firstImage + 1;
            if (data != null && data.getImages().size() > 0) {
                // A lone final image, as with odd image counts, or a one-image album is drawn on
                // both sides, and the back is given an almost opaque white tint.
                if (data.getImages().size() == 1 || firstImage == data.getImages().size() - 1) {
                    Bitmap front = loadBitmap(width, height, firstImage, 1);
                    page.setTexture(front, CurlPage.SIDE_BOTH);
                    page.setColor(Color.argb(250, 255, 255, 255), CurlPage.SIDE_BACK);
                } else {
                    Bitmap front = loadBitmap(width, height, firstImage, 1);
                    Bitmap back = loadBitmap(width, height, secondImage, 2);
                    page.setTexture(front, CurlPage.SIDE_FRONT);
                    page.setTexture(back, CurlPage.SIDE_BACK);
                }
            }

        }
    }
}
