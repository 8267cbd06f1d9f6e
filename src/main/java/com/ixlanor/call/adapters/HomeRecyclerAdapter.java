/*
 * Feeds a RecyclerView with call items, one item_phone row each. The first row plays the item's
 * video in a loop; the others load the item's preview image with Glide, using a placeholder. The
 * avatar alternates by row parity, and the name is fixed. A row tap passes the row position to the
 * listener set through setOnItemClickListener.
 */
package com.ixlanor.call.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixlanor.call.R;
import com.ixlanor.call.beans.CallContent;
import com.ixlanor.call.beans.CustomVideoView;

import java.util.List;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so later changes to the caller's list show here after the adapter is
     * notified.
     */
    private List<CallContent.CallData.CallItem> items;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Must be set before any row is tapped, since onClick calls it without a null check.
     */
    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public HomeRecyclerAdapter(Context context, List<CallContent.CallData.CallItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_phone, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        CallContent.CallData.CallItem item = items.get(i);
        // Both branches set the visibility of the video and the image, so a recycled holder never
        // keeps the other row kind's view showing.
        if (i == 0) {
            viewHolder.videoItem.setVisibility(View.VISIBLE);
            viewHolder.bgItem.setVisibility(View.GONE);
            viewHolder.videoItem.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set once the player is prepared, so the video restarts when it
                    // ends.
                    mp.setLooping(true);
                }
            });
            viewHolder.videoItem.setVideoPath(item.getVideo());
            viewHolder.videoItem.start();
        } else {
            viewHolder.videoItem.setVisibility(View.GONE);
            viewHolder.bgItem.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.getPreview())
                    .placeholder(R.drawable.review)
                    .error(R.drawable.review)
                    .into(viewHolder.bgItem);
        }

        // Even positions get the alisa avatar and odd ones the adrian avatar.
        if (i % 2 == 0) {
            viewHolder.titleItem.setImageResource(R.drawable.alisa);
        } else {
            viewHolder.titleItem.setImageResource(R.drawable.adrian);
        }

        viewHolder.nameTvItem.setText("Matt");


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position bound at this time, not the holder's current position.
                listener.onItemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bg_item)
        ImageView bgItem;
        @BindView(R.id.title_item)
        ImageView titleItem;
        @BindView(R.id.nameTv_item)
        TextView nameTvItem;
        @BindView(R.id.phoneTv_item)
        TextView phoneTvItem;
        @BindView(R.id.refuse_item)
        ImageView refuseItem;
        @BindView(R.id.accept_item)
        ImageView acceptItem;
        @BindView(R.id.video_item)
        CustomVideoView videoItem;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through HomeRecyclerAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
