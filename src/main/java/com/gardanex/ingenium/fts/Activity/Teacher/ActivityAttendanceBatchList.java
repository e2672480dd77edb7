/*
 * Lists the batches to take attendance for. onCreate reads the stored user, institute and admin
 * values and calls getBatches, whose response passes each batch map to addBatch. Each row opens
 * ActivityAttendance for its batch. The screen reuses activity_attendance and the
 * recent_attendance_object row, so its title, list, empty text and back button ids match those on
 * the students screen.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's batches (all of the institute's for an admin); a batch opens its attendance with
 * "batch_name" and "client_batch_id", as a recent-attendance row on the home page does.
 */
public class ActivityAttendanceBatchList extends BaseActivity {

    /**
     * Read from "Mydata". An absent value falls back to its key name, which is then sent as is.
     */
    String client_client_id, client_user_id, isAdmin;
    LinearLayout ll_list;
    TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("attendance"));
        ll_list = findViewById(R.id.ll_list);
        tv_empty = findViewById(R.id.tv_empty);
        // Shown only when the batch request returns no rows.
        tv_empty.setText(getTextOfKey("no_batches"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getBatches();
    }

    public void getBatches() {
        ApiService apiService = new RetroClient().getApiService(this);
        apiService.getAllBatchesOfTeacherAdmin(client_client_id, isAdmin, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> batches = response.body().getResult();
                // With no batches, the empty text shows and no rows are added.
                if (batches.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < batches.size(); i++) {
                    addBatch(batches.get(i));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * final lets the click listener read the batch after this method returns.
     */
    public void addBatch(final Map batch) {
        View batchView = LayoutInflater.from(this).inflate(R.layout.recent_attendance_object, ll_list, false);
        ((TextView) batchView.findViewById(R.id.tv_name)).setText((String) batch.get("batch_name"));
        batchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAttendanceBatchList.this, ActivityAttendance.class);
                intent.putExtra("batch_name", (String) batch.get("batch_name"));
                // toString turns a numeric id into text such as "5.0", which ActivityAttendance
                // then wraps into "[5.0]".
                intent.putExtra("client_batch_id", batch.get("client_batch_id").toString());
                startActivity(intent);
            }
        });
        // Rows keep the order of the response.
        ll_list.addView(batchView);
    }
}
