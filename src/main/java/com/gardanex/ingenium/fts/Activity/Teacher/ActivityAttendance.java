/*
 * Shows the students of one batch. onCreate titles the screen with the batch name from the extras
 * and asks for the students of that single batch. The response inflates one row per student, with
 * name and photo, into ll_list.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The batch "batch_name" (id "client_batch_id", e.g. "5.0") and its students.
 */
public class ActivityAttendance extends BaseActivity {

    /**
     * Rows are added to it in response order.
     */
    LinearLayout ll_list;
    TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("batch_name"));
        ll_list = findViewById(R.id.ll_list);
        tv_empty = findViewById(R.id.tv_empty);
        // Set now, but shown only when the response has no students.
        tv_empty.setText(getTextOfKey("no_students"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Wraps the id as a one-element array text, so "5.0" is sent as "[5.0]".
        getStudents("[" + getIntent().getStringExtra("client_batch_id") + "]");
    }

    public void getStudents(String id_array) {
        ApiService apiService = new RetroClient().getApiService(this);
        apiService.getStudentsOfBatchArray(id_array).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> students = response.body().getResult();
                // An empty result shows the empty text, and the loop adds nothing.
                if (students.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < students.size(); i++) {
                    Map student = students.get(i);
                    // Inflated against ll_list for its layout params but not attached; addView
                    // below attaches it.
                    View studentView = LayoutInflater.from(ActivityAttendance.this).inflate(R.layout.recent_attendance_object, ll_list, false);
                    ((TextView) studentView.findViewById(R.id.tv_name)).setText(student.get("first_name") + " " + student.get("last_name"));
                    CircleImageView profile_image = studentView.findViewById(R.id.profile_image);
                    // profile_male shows while the image loads and when it fails to load.
                    Picasso.with(ActivityAttendance.this).load((String) student.get("profile_image")).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
                    ll_list.addView(studentView);
                }
            }

            // On failure nothing is added, and this code does not show the empty text.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }
}
