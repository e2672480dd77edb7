package com.gardanex.ingenium.fts.Activity.Backend;

import com.gardanex.ingenium.fts.Activity.Model.ResponseYouTubeDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The video details endpoint of the YouTube Data API (youtube_url + "videos").
 */
public interface YouTubeApiService {

    @GET("videos")
    Call<ResponseYouTubeDetails> getDetailOfVideo(@Query("key") String key, @Query("part") String part, @Query("id") String id);
}
