/*
 * Sets the title and requests the assignment analysis with the stored client user ID, client ID
 * and token, with the other two arguments null. The result rows go to ActivitySavedDrafts.showList
 * in "sent" mode with the no-assignments text, and drawing the list is left to showList.
 */
package com.gardanex.ingenium.fts.Activity.Student;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.fts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's assignments (the Assignment card for students and parents): for them
 * getAssignmentAnalysisUsingFilter answers with those sent to the student's batches, each with the
 * student's (a parent's child's) result in "student_array". A row opens ActivityShowHomework.
 */
public class ActivityStudentHomework extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_list);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("assignments"));
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        // A missing preference is sent as its own key name, for example "client_user_id", rather
        // than as an empty value.
        new RetroClient().getApiService(this).getAssignmentAnalysisUsingFilter(sp.getString("client_user_id", "client_user_id"), null,
                sp.getString("client_client_id", "client_client_id"), null, sp.getString("token", "token")).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The mode "sent" and the empty-list text are the only things this screen chooses;
                // the rows go to showList unchanged.
                ActivitySavedDrafts.showList(ActivityStudentHomework.this, response.body().getResult(), "sent", getTextOfKey("no_assignments"));
            }

            // A network failure leaves the screen with only its title.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }
}
