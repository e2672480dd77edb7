/*
 * Requests one student's answers to one test with the stored session token and lists them as plain
 * text rows, each a question above its answer. Title and student name come from the intent extras,
 * and the back icon acts as Back. A reply with session_status false logs the user out through
 * Utility.logout; a network failure leaves the list empty.
 */
package com.gardanex.ingenium.fts.Activity.Student;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One student's answers to one test (extras "student_id", "student_name", "test_id",
 * "test_name"): each question with the answer given.
 */
public class ActivityShowHomework extends BaseActivity {

    ListView lv_answers;
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_homework);
        apiService = new RetroClient().getApiService(this);
        lv_answers = findViewById(R.id.lv_answers);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("test_name"));
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("student_name"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getAnswers();
    }

    public void getAnswers() {
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        Call<ClassSubjectResponse> call = apiService.getAnswersOfStudent(getIntent().getStringExtra("test_id"),
                getIntent().getStringExtra("student_id"), sp.getString("token", "token"));
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // session_status picks the branch: true lists the answers, false hands off to
                // Utility.logout with the application context.
                if (response.body().getSession_status()) {
                    ArrayList<String> rows = new ArrayList<>();
                    for (Map answer : response.body().getResult()) {
                        // For example, question "What is 2+2?", answer "4" and an answer label
                        // "Answer: " give "What is 2+2?\nAnswer: 4". No separator is added, so the
                        // label text must carry its own, and a missing entry prints as "null".
                        rows.add(answer.get("question") + "\n" + getTextOfKey("answer") + answer.get("answer"));
                    }
                    // simple_list_item_1 shows the newline as a second line within the row.
                    lv_answers.setAdapter(new ArrayAdapter<>(ActivityShowHomework.this, android.R.layout.simple_list_item_1, rows));
                } else {
                    Utility.logout(getApplicationContext(), true);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }
}
