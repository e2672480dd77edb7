/*
 * Shows one offline test and the students it covers. onCreate reads the test map from the extras
 * and fills the title and a detail line with total marks and date. getStudents then asks for the
 * students of every batch in the map's batch_array and lists their names.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An offline test ("test_map": the stored test as addOfflineTest returns it) with the students of
 * its batches.
 */
public class ActivityOfflineAssignmentStudents extends BaseActivity {

    /**
     * Needs test_name, total_marks, test_date and batch_array, which the title, the detail line
     * and the student request read.
     */
    Map test_map;
    ListView lv_students;
    TextView tv_no_user;
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment_students);
        apiService = new RetroClient().getApiService(this);
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        lv_students = findViewById(R.id.lv_students);
        tv_no_user = findViewById(R.id.tv_no_user);
        ((TextView) findViewById(R.id.tv_title)).setText((String) test_map.get("test_name"));
        ((TextView) findViewById(R.id.tv_detail)).setText(getTextOfKey("total_marks") + test_map.get("total_marks") + "   " + test_map.get("test_date"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getStudents();
    }

    public void getStudents() {
        // Gson turns batch_array back into JSON text, so a list holding 5.0 and 7.0 is sent as
        // "[5.0,7.0]".
        Call<ClassSubjectResponse> call = apiService.getStudentsOfBatchArray(new Gson().toJson(test_map.get("batch_array")));
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Each name is first and last name joined by a space.
                ArrayList<String> names = new ArrayList<>();
                for (Map student : response.body().getResult()) {
                    names.add(student.get("first_name") + " " + student.get("last_name"));
                }
                // An empty result shows the no-students text. The adapter is still set, over an
                // empty list.
                if (names.size() == 0) {
                    tv_no_user.setText(getTextOfKey("no_students_in_batches"));
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                lv_students.setAdapter(new ArrayAdapter<>(ActivityOfflineAssignmentStudents.this, android.R.layout.simple_list_item_1, names));
            }

            // On failure no adapter is set, and the list stays blank.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }
}
