/*
 * Shows a list of image file paths as a grid of thumbnails and turns a tap on a cell into a page
 * jump in the owning AlbumActivity. Each view holder sizes its image when it is created, using the
 * display width and the activity's size. Each bind loads the file into the cell and sets a click
 * listener that opens that index and then dismisses the activity's album dialog. The list is kept
 * by reference, so whoever passes it in must change it in place and notify the adapter.
 */
package com.tellerel.ephoto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.activity.AlbumActivity;
import com.tellerel.ephoto.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumGridAdapter extends RecyclerView.Adapter<AlbumGridAdapter.ItemViewHolder> {
    private static final int LAYOUT = R.layout.album_grid_item;
    private AlbumActivity albumActivity;
    /**
     * Kept as the caller's list, not a copy, so in-place edits plus notifyDataSetChanged are what
     * refresh the grid.
     */
    private final ArrayList<String> items;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iVRMImage;

        public ItemViewHolder(View view) {
            super(view);
            iVRMImage = view.findViewById(R.id.imageView);
            // One sixth of the display width fits the six-column grid, for example 1080 / 6 = 180
            // px per cell.
            int width = Util.getDisplayWidth(albumActivity)/6;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iVRMImage.getLayoutParams();
            layoutParams.width = width;
            // Height follows the activity size's height-to-width ratio, doubled: with size
            // 1600x1000 and width 180, 180 * 1000 * 2 / 1600 = 225 px.
            layoutParams.height = (int) (width * albumActivity.size.getHeight() * 2.0F / albumActivity.size.getWidth());
            iVRMImage.setLayoutParams(layoutParams);
        }
    }

    public AlbumGridAdapter(AlbumActivity activity, ArrayList<String> list) {
        this.albumActivity = activity;
        this.items = list;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LAYOUT, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, final int position) {
        ImageLoader.getInstance().displayImage("file://" + this.items.get(position), itemViewHolder.iVRMImage, Util.getDisplayOption());

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                albumActivity.openPageAtIndex(position);
                albumActivity.albumDialog.dismiss();
            }
        });
    }

    public int getItemCount() {
        return this.items.size();
    }
}
