/*
 * Binds a list of videos to rows showing the title and a thumbnail that Glide loads from the image
 * path joined to IMAGE_BASE_URL. A tap on a row passes that video's url, description, title and
 * image path to the VideoPlaybackCallback, which decides how it is played.
 */
package com.brisania.education.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;
import com.brisania.education.interfaces.VideoPlaybackCallback;
import com.brisania.education.models.VideoItem;
import com.brisania.education.utils.AppConstants;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Lists videos with title and thumbnail; a tap hands the video to the callback.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private final Context context;
    private final List<VideoItem> items;
    private final VideoPlaybackCallback callback;

    public VideoListAdapter(Context context, List<VideoItem> items, VideoPlaybackCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // The image path is appended to IMAGE_BASE_URL with no separator added, so it must be a
        // relative path such as fractions.png.
        Glide.with(context).load(AppConstants.IMAGE_BASE_URL + item.getImage()).into(holder.thumbnailView);
        // The listener is replaced on each bind and captures this bind's item, so a recycled row
        // reports the video it now shows. The image is passed as the bare path, not the full
        // address.
        holder.itemView.setOnClickListener(view -> callback.onVideoLoaded(item.getUrl(),
                item.getDescription(), item.getTitle(), item.getImage()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView thumbnailView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_video_title);
            thumbnailView = itemView.findViewById(R.id.img_video_thumbnail);
        }
    }
}
