/*
 * Lists the questions of the chosen chapters and turns them into a draft or a send request.
 * onCreate runs init before getQuestions, because init reads the stored user fields and intent
 * extras and creates apiService, and getQuestions needs both. The question response fills
 * question_id_list, the state that saveDraft and sendWithBatches both serialize.
 * ActivityQuestionsCreated overrides init and reuses sendWithBatches, so these methods must keep
 * working with the name field and the two bottom buttons hidden.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The questions of the chapters picked in the creator (extras chapter_array and
 * class_subject_id_list), which become the assignment. "Save draft" stores them under the name
 * given here as a homework draft; Next loads the batches the user may send to and opens
 * ActivitySendAssignment.
 */
public class ActivityAssignmentQuestions extends BaseActivity {
    /**
     * Set by the constructor. A subclass constructor runs this one too, so this field also points
     * at an ActivityQuestionsCreated, which keeps its own fa as well.
     */
    public static Activity fa;
    EditText et_assignment_name;
    TextView tv_title, tv_error_assignment_name;
    RecyclerView rv_questions;
    /**
     * Filled in init. When a stored preference is absent, its key name is the default, and that
     * text is what the API calls receive.
     */
    String client_user_id, client_client_id, isAdmin, first_name, last_name, chapter_array, class_subject_id_list;
    /**
     * Ids of the listed questions as Double text, so toString() gives "[1.0, 2.0]".
     */
    ArrayList<String> question_id_list = new ArrayList<>();
    /**
     * apiService is built from it in init, so no request may start before init runs.
     */
    RetroClient retroClient = new RetroClient();
    ApiService apiService;

    public ActivityAssignmentQuestions() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_questions);
        init();
        getQuestions();
    }

    /**
     * Public and overridable: the subclass calls this first and then hides or adds views, so every
     * lookup here must find its id in the shared layout.
     */
    public void init() {
        apiService = retroClient.getApiService(this);
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");
        client_client_id = sp.getString("client_client_id", "client_client_id");
        isAdmin = sp.getString("isAdmin", "isAdmin");
        first_name = sp.getString("first_name", "first_name");
        last_name = sp.getString("last_name", "last_name");
        // Both extras are passed on unchanged: to the question request and the draft here, and to
        // the next screen in sendWithBatches.
        chapter_array = getIntent().getStringExtra("chapter_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("questions"));
        et_assignment_name = findViewById(R.id.et_assignment_name);
        et_assignment_name.setHint(getTextOfKey("assignment_name"));
        tv_error_assignment_name = findViewById(R.id.tv_error_assignment_name);
        tv_error_assignment_name.setText(getTextOfKey("error_required"));
        rv_questions = findViewById(R.id.rv_questions);
        TextView button_save_draft = findViewById(R.id.button_save_draft);
        button_save_draft.setText(getTextOfKey("save_draft"));
        button_save_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft();
            }
        });
        TextView button_next = findViewById(R.id.button_next);
        button_next.setText(getTextOfKey("next"));
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Save draft, Next passes the name as typed, empty or not, as test_name.
                Intent intent = new Intent(ActivityAssignmentQuestions.this, ActivitySendAssignment.class);
                intent.putExtra("fromWhere", "activityAssignmentCreator");
                intent.putExtra("test_name", et_assignment_name.getText().toString());
                // The next screen opens only after the batch request answers, since the remaining
                // extras are added in its callback.
                sendWithBatches(intent);
            }
        });
    }

    public void getQuestions() {
        apiService.getQuestionsOfChapters(chapter_array).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Each result row is a map. The Double cast shows that ids arrive as numbers, so
                // an id of 12 is stored as "12.0".
                ArrayList<Map> mapArrayList = response.body().getResult();
                for (int i = 0; i < mapArrayList.size(); i++)
                    question_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("question_id")));
                // With seven rows, the title reads the questions text followed by " : 7".
                tv_title.setText(getTextOfKey("questions") + " : " + mapArrayList.size());
                rv_questions.setAdapter(new AdapterQuestionList(ActivityAssignmentQuestions.this, mapArrayList));
                rv_questions.setLayoutManager(new LinearLayoutManager(ActivityAssignmentQuestions.this, LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Adds the questions, their class subjects and chapters and the batches the user may send to
     * (mapArrayListBatchs) to the send screen's intent and opens it.
     */
    public void sendWithBatches(Intent intent) {
        // A fresh request runs on each tap, and the intent carries the ids held when the answer
        // comes back.
        apiService.getAllBatchesOfTeacherAdmin(client_client_id, isAdmin, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                intent.putExtra("question_array", question_id_list.toString());
                intent.putExtra("class_subject_id_list", class_subject_id_list);
                intent.putExtra("chapter_array", chapter_array);
                // The result ArrayList goes in as a Serializable extra holding the batch maps.
                intent.putExtra("mapArrayListBatchs", response.body().getResult());
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Stores the questions as a homework draft (is_draft "1", no batches or dates yet), then shows
     * the saved drafts in place of the creator screens.
     */
    public void saveDraft() {
        String test_name = et_assignment_name.getText().toString();
        // An empty name shows the required error and stops before any request.
        if (TextUtils.isEmpty(test_name)) {
            tv_error_assignment_name.setVisibility(View.VISIBLE);
            return;
        }
        // Hides an error left from an earlier attempt.
        tv_error_assignment_name.setVisibility(View.GONE);
        // The author is sent as first and last name joined by one space, and the questions go in
        // the same "[12.0, 15.0]" form that Next sends.
        apiService.addHomeworkAssignment(null, test_name, null, "homework", null, "1", client_user_id, client_client_id,
                first_name + " " + last_name, "[]", question_id_list.toString(), class_subject_id_list, chapter_array).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Any other success value leaves the user on this screen with no message.
                if (response.body().getSuccess() == 1) {
                    Toast.makeText(getApplicationContext(), getTextOfKey("draft_saved"), Toast.LENGTH_SHORT).show();
                    // Closes the creator and any open drafts list before starting a new drafts
                    // list, so back does not return to the creator or to an older list.
                    if (ActivityAssignmentCreator.fa != null)
                        ActivityAssignmentCreator.fa.finish();
                    if (ActivityAllSavedDrafts.fa != null)
                        ActivityAllSavedDrafts.fa.finish();
                    finish();
                    startActivity(new Intent(ActivityAssignmentQuestions.this, ActivityAllSavedDrafts.class));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
            }
        });
    }
}
