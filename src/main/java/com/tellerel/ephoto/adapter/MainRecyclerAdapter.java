/*
 * Shows albums as cards with a cover image and a name, with card sizes worked out on every bind.
 * The width comes from the display and the height from whether the cover is landscape.
 * MainActivity's isDeleteAlbum flag picks what a tap does. In delete mode a card shows a delete
 * icon that removes the album by its password and rebuilds the list through initializeRecycler.
 * Otherwise a tap on the card opens InfoActivity for that album's password. The album list is held
 * by reference from the caller.
 */
package com.tellerel.ephoto.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellerel.ephoto.R;
import com.tellerel.ephoto.activity.InfoActivity;
import com.tellerel.ephoto.activity.MainActivity;
import com.tellerel.ephoto.model.Album;
import com.tellerel.ephoto.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainRecyclerAdapter extends RecyclerView.Adapter<MainRecyclerAdapter.ItemViewHolder> {
    private static final int LAYOUT = R.layout.main_recycle_item;
    private MainActivity mainActivity;
    private final ArrayList<Album> items;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout flMRMain;
        private final ImageView iVRMImage;
        private final ImageView iVRDelete;
        private final TextView tVRMName;

        public ItemViewHolder(View view) {
            super(view);
            flMRMain = view.findViewById(R.id.flMRMain);
            iVRMImage = view.findViewById(R.id.iVRMImage);
            iVRDelete = view.findViewById(R.id.iVRDelete);
            tVRMName = view.findViewById(R.id.tVRMName);
        }
    }

    public MainRecyclerAdapter(MainActivity activity, ArrayList<Album> list) {
        this.mainActivity = activity;
        this.items = list;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LAYOUT, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        ImageLoader imageLoader = ImageLoader.getInstance();

        imageLoader.displayImage("file://" + items.get(position).getImagePath(), holder.iVRMImage, Util.getDisplayOption());
        holder.tVRMName.setText(items.get(position).getAlbumName());

        // Both branches set the icon because holders are reused, so a card bound in delete mode
        // would otherwise keep its icon after the mode ends.
        if(mainActivity.isDeleteAlbum) {
            holder.iVRDelete.setVisibility(View.VISIBLE);
        } else {
            holder.iVRDelete.setVisibility(View.GONE);
        }

        // A card is about a 4.75th of the display width, truncated: 1080 / 4.75 = 227.37, giving
        // 227 px.
        int cardWidth = (int)(Util.getDisplayWidth(mainActivity)/4.75 );

        // The cover is decoded only to read its size for the choice below; a failed decode gives
        // null, which counts as 0x0.
        Bitmap bImage = imageLoader.loadImageSync("file://" + items.get(position).getImagePath());
        int height = bImage == null ? 0 : bImage.getHeight();
        int width = bImage == null ? 0 : bImage.getWidth();

        int cardHeight;
        // Wider-than-tall images get a card 5/6 as tall as it is wide; all others, square
        // and undecodable included, get 8/6. At width 227 that is 189 or 302.
        if(width>height) {
            cardHeight = 5*cardWidth/6;
        } else {
            cardHeight = 8*cardWidth/6;
        }
        // The cast needs flMRMain's parent in main_recycle_item to be a LinearLayout; any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.flMRMain.getLayoutParams();
        layoutParams.width = cardWidth;
        layoutParams.height = cardHeight;

        holder.flMRMain.setLayoutParams(layoutParams);

        holder.iVRDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Albums are deleted by password, and the whole recycler is rebuilt afterwards
                // instead of removing a single item.
                Util.deleteAlbum(items.get(position).getPassword(), mainActivity);
                mainActivity.initializeRecycler();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // While delete mode is on, tapping a card does nothing, so the delete icon is the
                // only action.
                if(!mainActivity.isDeleteAlbum) {
                    Intent intent = new Intent(mainActivity, InfoActivity.class);
                    intent.putExtra("password", items.get(position).getPassword());
                    mainActivity.startActivity(intent);
                }
            }
        });
    }

    public int getItemCount() {
        return this.items.size();
    }
}
