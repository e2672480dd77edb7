/*
 * Binds each row to a YouTube id taken from the map's "video_link" and fills the row from two
 * asynchronous sources. On every bind, a Data API request for the "snippet" part goes out through
 * RetroClient, and on success the first item's title is written into the holder. Every bind also
 * initializes the row's YouTubeThumbnailView with KEY and loads that id's thumbnail. Neither
 * source touches the row until its callback runs, and both failure callbacks leave the row as it
 * was. When the row is tapped, the same KEY is handed to PlayYouTubeVideo together with the id.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.PlayYouTubeVideo;
import com.gardanex.ingenium.fts.Activity.Model.ResponseYouTubeDetails;
import com.gardanex.ingenium.fts.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists videos by their YouTube id ("video_link"): the title comes from the YouTube Data API, the
 * thumbnail from YouTubeThumbnailView, and a tap opens the player. Works like
 * ActivityHomePage.showVideo.
 */
public class AdapterVideo extends RecyclerView.Adapter<AdapterVideo.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayList;
    String KEY;
    /**
     * One client for the adapter, shared by every bind's title request.
     */
    RetroClient retroClient = new RetroClient();

    public AdapterVideo(Context context, ArrayList<Map> mapArrayList, String KEY) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.KEY = KEY;
    }

    @Override
    public AdapterVideo.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_video, parent, false);
        AdapterVideo.IndexViewHolder indexViewHolder = new AdapterVideo.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterVideo.IndexViewHolder holder, final int position) {
        // Declared final so the API callback, the thumbnail callbacks and the click listener below
        // all see this bind's id.
        final String video_id = (String) mapArrayList.get(position).get("video_link");

        retroClient.getYouTubeApiService().getDetailOfVideo(KEY, "snippet", video_id).enqueue(new Callback<ResponseYouTubeDetails>() {
            @Override
            public void onResponse(Call<ResponseYouTubeDetails> call, Response<ResponseYouTubeDetails> response) {
                // An empty items list leaves the title as it was; otherwise only the first item's
                // snippet title is used.
                ArrayList<Map> arrayListItems = response.body().getItems();
                if (arrayListItems.size() != 0) {
                    Map snippetMap = (Map) arrayListItems.get(0).get("snippet");
                    holder.tv_video_title.setText((String) snippetMap.get("title"));
                }
            }

            @Override
            public void onFailure(Call<ResponseYouTubeDetails> call, Throwable t) {

            }
        });

        // A new thumbnail initialization starts on every bind, and the loader it hands back is
        // given exactly one video.
        holder.video_thumbnail_image_view.initialize(KEY,
                new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youtubeThumbnailView,
                                                        final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                        youTubeThumbnailLoader.setVideo(video_id);
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                // The loader is released once the single image it was set up for
                                // has loaded.
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                            }
                        });
                    }

                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView,
                                                        YouTubeInitializationResult youTubeInitializationResult) {
                    }
                });

        // The context is the application context, so the player needs a new task.
        holder.ll_object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startVideoIntent = new Intent(context, PlayYouTubeVideo.class);
                startVideoIntent.putExtra("videoId", video_id);
                startVideoIntent.putExtra("KEY", KEY);
                startVideoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startVideoIntent);
            }
        });
    }

    /**
     * Ids equal positions, so an item's id changes when rows before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.mapArrayList.size();
    }

    /**
     * Holds the title text, the tappable row layout and the thumbnail view of
     * adapter_object_video.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_video_title;
        LinearLayout ll_object;
        YouTubeThumbnailView video_thumbnail_image_view;

        public IndexViewHolder(View view) {
            super(view);
            tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
            ll_object = (LinearLayout) view.findViewById(R.id.ll_object);
            video_thumbnail_image_view = (YouTubeThumbnailView) view.findViewById(R.id.video_thumbnail_image_view);
        }
    }

}
