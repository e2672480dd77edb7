/*
 * Lists the subjects of one class in a RecyclerView, using the activity_add_batch layout with a
 * toolbar that has an up button. onCreate sets the layout and toolbar, then calls init, which
 * reads the class_id and fromWhere extras. getSubjects then requests that class's subjects. On
 * success the list goes to an AdapterSubject along with class_id and fromWhere. The constructor
 * stores each new instance in the static fa so that other screens can finish it.
 */
package com.gardanex.ingenium.fts.Activity.Admin;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterSubject;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends BaseActivity {
    RecyclerView recyclerView;
    AdapterSubject adapterSubject;
    String class_id, fromWhere;
    public static Activity fa;
    TextView tv_detail;
    ApiService apiService;
    ProgressBar progress_bar;
    RetroClient retroClient = new RetroClient();

    public ActivitySubject() {
        fa = this;
    }

    /**
     * Must run after setContentView because it looks up views, and before getSubjects because it
     * sets apiService and class_id.
     */
    public void init() {
        apiService = retroClient.getApiService(this);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // The heading text is fixed here rather than taken from getTextOfKey.
        tv_detail.setText("Which subject?");
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null only because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        getSubjects();
    }

    public void getSubjects() {
        // The progress bar is hidden when a response arrives or the request fails.
        apiService.getSubjectsOfClass(class_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(@NonNull Call<ClassSubjectResponse> call, @NonNull Response<ClassSubjectResponse> response) {
                // A response without a body is sent to onFailure, which shows response.message()
                // as the toast text.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                ArrayList<Map> listFromResponse = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // The adapter gets the application context plus class_id and fromWhere, so it can
                // act on the chosen subject for this class and source screen.
                adapterSubject = new AdapterSubject(getApplicationContext(), listFromResponse, class_id, fromWhere);
                recyclerView.setAdapter(adapterSubject);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(@NonNull Call<ClassSubjectResponse> call, @NonNull Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        onBackPressed();
        return true;
    }
}
