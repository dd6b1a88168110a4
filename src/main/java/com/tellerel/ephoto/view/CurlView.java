package com.tellerel.ephoto.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tellerel.ephoto.activity.AlbumActivity;
import com.tellerel.ephoto.util.SoundManager;

/**
 * The album's sheets, turned by dragging. Index i shows, in two-page mode, the back of sheet i-1 on
 * the left and the front of sheet i on the right; in one-page mode the front of sheet i.
 */
public class CurlView extends GLSurfaceView {
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    /** Curl modes: no turn, a turn back (the left page), a turn forward (the right page). */
    private static final int CURL_NONE = 0, CURL_LEFT = 1, CURL_RIGHT = 2;
    private static final int ANIMATION_STEPS = 10;
    private static final long ANIMATION_STEP_MS = 15;

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    final CurlRenderer renderer = new CurlRenderer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PageProvider pageProvider;
    private SizeChangedObserver sizeChangedObserver;
    private int viewMode = SHOW_ONE_PAGE;
    private float[] margins = new float[4];
    private int currentIndex;
    private int curlMode = CURL_NONE;
    private boolean animating;
    private float lastX, startX;

    public CurlView(Context context) {
        this(context, null);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        updatePages();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        sizeChangedObserver = observer;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        updatePages();
    }

    /** Margins as fractions of the view's width and height. */
    public void setMargins(float left, float top, float right, float bottom) {
        margins = new float[]{left, top, right, bottom};
        updatePages();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Clamped to 0..getPageCount(). */
    public void setCurrentIndex(int index) {
        currentIndex = Math.max(0, Math.min(index, getPageCount()));
        updatePages();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) sizeChangedObserver.onSizeChanged(w, h);
        updatePages();
    }

    private int getPageCount() {
        return pageProvider == null ? 0 : pageProvider.getPageCount();
    }

    private boolean hasNextPage() {
        return currentIndex < getPageCount() - (viewMode == SHOW_ONE_PAGE ? 1 : 0);
    }

    /** Fills the shown sheets at the page size and hands them to the renderer. */
    private void updatePages() {
        int width = (int) (getWidth() * (1 - margins[0] - margins[2]));
        int height = (int) (getHeight() * (1 - margins[1] - margins[3]));
        if (viewMode == SHOW_TWO_PAGES) width /= 2;
        if (pageProvider == null || width <= 0 || height <= 0) return;
        CurlPage right = currentIndex < getPageCount() ? loadPage(currentIndex, width, height) : null;
        CurlPage left = viewMode == SHOW_TWO_PAGES && currentIndex > 0 ? loadPage(currentIndex - 1, width, height) : null;
        renderer.setPages(left, right);
        requestRender();
    }

    private CurlPage loadPage(int index, int width, int height) {
        CurlPage page = new CurlPage();
        pageProvider.updatePage(page, width, height, index);
        return page;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) return true;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                curlMode = CURL_NONE;
                if (x > getWidth() / 2f && hasNextPage()) curlMode = CURL_RIGHT;
                else if (x <= getWidth() / 2f && currentIndex > 0) curlMode = CURL_LEFT;
                startX = lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (curlMode != CURL_NONE) moveTo(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (curlMode != CURL_NONE) {
                    moveTo(x);
                    boolean complete = curlMode == CURL_RIGHT ? x < getWidth() / 2f : x > getWidth() / 2f;
                    animateTo(complete ? (curlMode == CURL_RIGHT ? 0 : getWidth()) : startX, complete);
                }
                break;
        }
        return true;
    }

    /** Turns forward, as if the right page were dragged from the right edge to the left edge. */
    public void cambiaAutoPaginaTOLeft() {
        if (animating || !hasNextPage()) return;
        curlMode = CURL_RIGHT;
        lastX = getWidth();
        animateTo(0, true);
    }

    /** Turns back, as if the left page were dragged from the left edge to the right edge. */
    public void cambiaAutoPaginaTORight() {
        if (animating || currentIndex <= 0) return;
        curlMode = CURL_LEFT;
        lastX = 0;
        animateTo(getWidth(), true);
    }

    /** Hands the leftward movement since the previous position to the album screen. */
    private void moveTo(float x) {
        float dx = lastX - x;
        lastX = x;
        ((AlbumActivity) getContext()).setllX(dx, curlMode);
    }

    /** Plays the rest of the movement to target, then completes the turn or lets the page fall back. */
    private void animateTo(final float target, final boolean complete) {
        animating = true;
        final float step = (target - lastX) / ANIMATION_STEPS;
        handler.postDelayed(new Runnable() {
            int done;

            @Override
            public void run() {
                done++;
                moveTo(done == ANIMATION_STEPS ? target : lastX + step);
                if (done < ANIMATION_STEPS) {
                    handler.postDelayed(this, ANIMATION_STEP_MS);
                    return;
                }
                if (complete) {
                    currentIndex += curlMode == CURL_RIGHT ? 1 : -1;
                    SoundManager.playFlip();
                }
                curlMode = CURL_NONE;
                animating = false;
                updatePages();
            }
        }, ANIMATION_STEP_MS);
    }
}
