/*
 * Shows a student's list of videos. onCreate reads the stored client id, user id, token and role
 * from the "Mydata" preferences, binds the views and then calls getVideos right away. getVideos
 * asks the API for the videos of that client and user; the asynchronous callback either fills the
 * RecyclerView through AdapterVideo or shows the empty-list text. The static fa field points at
 * the instance most recently built, because the constructor sets it.
 */
package com.gardanex.ingenium.fts.Activity.Student;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterVideo;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityVideoStudent extends BaseActivity {

    RecyclerView rv_video;
    AdapterVideo adapterVideo;
    String client_client_id, client_user_id, token, role_role_id;
    TextView tv_no_batches;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    /**
     * Each new instance overwrites this reference in its constructor, so it always names the
     * latest one created.
     */
    public static Activity fa;

    public ActivityVideoStudent() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each default is the key's own name, so a missing preference gives that literal string
        // (for example "client_client_id") instead of null, and that string is what gets sent to
        // the API.
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        rv_video = findViewById(R.id.rv_video);
        tv_no_batches = findViewById(R.id.tv_no_batches);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        ll_main = findViewById(R.id.ll_main);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getVideos();
    }

    /**
     * The content stays hidden and the spinner stays visible until a response arrives; a failure
     * hides the spinner and shows its message.
     */
    public void getVideos() {
        ll_main.setVisibility(View.GONE);
        progress_bar_fields.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService(this);
        // Only the client and user ids are sent; the token and role read above are not used in
        // this request.
        Call<ClassSubjectResponse> call = apiService.getVideos(client_client_id, client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A response without a body, such as an error status, is passed into onFailure
                // with the HTTP message, so the spinner and toast handling lives in one place.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                ArrayList<Map> video_list = response.body().getResult();
                // The key from the response body goes to the adapter along with the list.
                String key = response.body().getKey();
                // A non-empty list reveals ll_main and hides the empty text; an empty one shows
                // tv_no_batches and keeps ll_main hidden, and both branches hide the spinner.
                if (video_list.size() != 0) {
                    adapterVideo = new AdapterVideo(getApplicationContext(), video_list, key);
                    rv_video.setAdapter(adapterVideo);
                    // The layout manager is set after the adapter on every response, so each
                    // reload replaces both.
                    rv_video.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_batches.setVisibility(View.GONE);
                } else {
                    tv_no_batches.setVisibility(View.VISIBLE);
                    ll_main.setVisibility(View.GONE);
                    progress_bar_fields.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
