/*
 * Gives the album viewer's bottom control bar: buttons for first, previous, next and last page,
 * zoom in and out, autoplay, the thumbnail grid and back. It drives AlbumActivity state directly.
 * Every control except back first calls removeHideBottom, then checks the activity's modes before
 * acting. Paging and grid buttons are ignored while zoomed or autoplaying. The zoom buttons are
 * blocked only by autoplay, and autoplay only by zoom. Page moves go through the activity's curl
 * view and its container's x offset.
 */
package com.tellerel.ephoto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.activity.AlbumActivity;
import com.tellerel.ephoto.util.Constant;

public class AlbumBottomDialog extends Dialog implements View.OnClickListener {
    AlbumActivity albumActivity;

    public AlbumBottomDialog(Context context) {
        super(context);
        // The context must be an AlbumActivity; any other context throws ClassCastException here.
        albumActivity = (AlbumActivity)context;
    }
    public AlbumBottomDialog(Context context, int themeResID) {
        super(context, themeResID);
        albumActivity = (AlbumActivity)context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.dialog_album_bottom);

        // Returning false leaves the touch unconsumed, so the child buttons still get their
        // clicks. Only ACTION_DOWN is checked, so a gesture calls removeHideBottom once.
        findViewById(R.id.llDABMain).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    albumActivity.removeHideBottom(true);
                }
                return false;
            }
        });

        findViewById(R.id.btnAFirst).setOnClickListener(this);
        findViewById(R.id.btnAPrev).setOnClickListener(this);
        findViewById(R.id.btnAZoom).setOnClickListener(this);
        findViewById(R.id.btnAZoomOut).setOnClickListener(this);
        findViewById(R.id.btnAutoplay).setOnClickListener(this);
        findViewById(R.id.btnANext).setOnClickListener(this);
        findViewById(R.id.btnALast).setOnClickListener(this);
        findViewById(R.id.iVDBack).setOnClickListener(this);
        findViewById(R.id.showGrid).setOnClickListener(this);
        findViewById(R.id.llDABottom).setOnClickListener(this);
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.showGrid) {
            albumActivity.removeHideBottom(true);
            if(albumActivity.isZoomed || albumActivity.isAutoPlaying) return;

            // show() must come before initializeRecycler. AlbumDialog builds its RecyclerView in
            // onCreate, which runs on the first show, so filling it earlier would hit a null view.
            albumActivity.albumDialog.show();
            albumActivity.albumDialog.initializeRecycler(albumActivity.data.getImages());
        }
        else if (viewId == R.id.btnAFirst) {
            albumActivity.removeHideBottom(true);
            if(albumActivity.isZoomed || albumActivity.isAutoPlaying) return;
            // Jumping to the first page moves the curl container left by a quarter of the size
            // width, using integer division: width 1600 gives -400. Jumping to the last page below
            // mirrors this with +400.
            albumActivity.llCurlContainer.setX(-albumActivity.size.getWidth()/4);
            albumActivity.mCurlView.setCurrentIndex(0);
        }
        else if (viewId == R.id.btnAPrev) {
            albumActivity.removeHideBottom(false);
            if(albumActivity.isZoomed || albumActivity.isAutoPlaying) return;
            // Previous is ignored on the first page, index 0, so the curl view is never asked to
            // turn past it.
            if (albumActivity.mCurlView.getCurrentIndex() <= 0) return;
            albumActivity.mCurlView.cambiaAutoPaginaTORight();
        }
        else if (viewId == R.id.btnAZoom) {
            albumActivity.removeHideBottom(true);
            if(albumActivity.isAutoPlaying) return;
            albumActivity.setZoom( Constant.ZOOM_IN);
        }
        else if (viewId == R.id.btnAZoomOut) {
            albumActivity.removeHideBottom(true);
            if(albumActivity.isAutoPlaying) return;
            albumActivity.setZoom( Constant.ZOOM_OUT);
        }
        else if (viewId == R.id.btnAutoplay) {
            albumActivity.removeHideBottom(true);
            if(albumActivity.isZoomed) return;
            albumActivity.autoChangePage();
        }
        else if (viewId == R.id.btnANext) {
            albumActivity.removeHideBottom(false);
            if(albumActivity.isZoomed || albumActivity.isAutoPlaying) return;
            // Next stops at the last index, size - 1: with 10 images, index 9 is the last one that
            // can be shown.
            if (albumActivity.mCurlView.getCurrentIndex() >= albumActivity.data.getImages().size() - 1) return;
            albumActivity.mCurlView.cambiaAutoPaginaTOLeft();
        }
        else if (viewId == R.id.btnALast) {
            albumActivity.removeHideBottom(true);
            if(albumActivity.isZoomed || albumActivity.isAutoPlaying) return;
            albumActivity.llCurlContainer.setX(albumActivity.size.getWidth()/4);
            albumActivity.mCurlView.setCurrentIndex(albumActivity.data.getImages().size()-1);
        }
        else if (viewId == R.id.llDABottom) {
            albumActivity.removeHideBottom(false);
        }
        else if (viewId == R.id.iVDBack) {
            dismiss();
            albumActivity.onBackPressed();
        }
    }
}
