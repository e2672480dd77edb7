package com.gardanex.ingenium.fts.Activity.Backend;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardanex.ingenium.fts.R;
import com.gardanex.ingenium.fts.Service.AnalyticsApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API services. The app API lives at the "root_url" that ActivityLogin stores in
 * "Mydata". Gson reads numbers inside maps as Double, which the callers cast to.
 */
public class RetroClient {

    public RetroClient() {
    }

    public ApiService getApiService(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String root_url = sp.getString("root_url", context.getString(R.string.root_url));
        return getRetrofit(root_url).create(ApiService.class);
    }

    /**
     * Callers pass no context, so the URL is read through the application.
     */
    public YouTubeApiService getYouTubeApiService() {
        return getRetrofit(AnalyticsApplication.getInstance().getString(R.string.youtube_url)).create(YouTubeApiService.class);
    }

    Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
