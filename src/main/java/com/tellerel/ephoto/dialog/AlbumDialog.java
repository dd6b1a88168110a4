/*
 * Shows all pages of the album as a six-column grid of thumbnails, in a dialog over AlbumActivity.
 * The RecyclerView and its adapter are built in onCreate, so initializeRecycler only works after
 * the dialog has been shown at least once. initializeRecycler swaps the contents of the one list
 * the adapter holds and then notifies it. The grid toggle closes the dialog, and the back icon
 * also passes the back press to the owning activity.
 */
package com.tellerel.ephoto.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.activity.AlbumActivity;
import com.tellerel.ephoto.adapter.AlbumGridAdapter;
import com.tellerel.ephoto.view.SpacesItemDecoration;

import java.util.ArrayList;

public class AlbumDialog extends Dialog {
    Context mContext;
    private ArrayList<String> items;
    private RecyclerView rVAlbumGrid;

    public AlbumDialog(Context context) {
        super(context);
        mContext = context;
    }
    public AlbumDialog(Context context, int themeResID) {
        super(context, themeResID);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.album_dialog);
        findViewById(R.id.showGrid).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.iVDBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                ((Activity)mContext).onBackPressed();
            }
        });

        init();
    }

    private void init() {
        mContext.getResources().getDimensionPixelSize(R.dimen.spacing);
        items = new ArrayList<>();
        rVAlbumGrid = findViewById(R.id.rVAlbumGrid);
        // Six columns match AlbumGridAdapter, which sizes each cell to a sixth of the display
        // width.
        rVAlbumGrid.setLayoutManager(new GridLayoutManager(getContext(), 6));
        rVAlbumGrid.setItemAnimator(new DefaultItemAnimator());
        rVAlbumGrid.addItemDecoration(new SpacesItemDecoration(6, 0, true));
        // mContext must be an AlbumActivity, or the cast throws; the adapter gets this same items
        // list by reference.
        rVAlbumGrid.setAdapter(new AlbumGridAdapter((AlbumActivity)mContext, items));
    }

    public void initializeRecycler(ArrayList<String> data) {
        // The list is changed in place rather than replaced, because the adapter holds this
        // instance; an empty data list just empties the grid.
        items.clear();
        items.addAll(data);
        rVAlbumGrid.getAdapter().notifyDataSetChanged();
    }
}
