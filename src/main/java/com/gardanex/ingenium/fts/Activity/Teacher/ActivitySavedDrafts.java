/*
 * Lists the saved drafts of one class subject. onCreate asks for all saved homework of the user,
 * with no filter, and keeps the rows whose class_subject_id_list holds the given id. It hands them
 * to showList, a static helper that fills this layout's empty text and RecyclerView for whichever
 * activity passes itself in.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The saved drafts of one class subject (extra class_subject_id, e.g. "61.0", from AdapterSubject).
 * A row opens ActivitySend, which finishes this screen once the draft is sent.
 */
public class ActivitySavedDrafts extends BaseActivity {
    /**
     * Set to the newest instance in the constructor, so other screens can finish it.
     */
    public static Activity fa;

    public ActivitySavedDrafts() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_list);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("saved_assignments"));
        // Compared as text, so it must have the same form as the list entries: "61" would not
        // match "61.0".
        String class_subject_id = getIntent().getStringExtra("class_subject_id");
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        // The last filter is null; subject filtering happens on this side, below.
        new RetroClient().getApiService(this).getSavedHomeworksUsingFilters(sp.getString("client_user_id", "client_user_id"),
                sp.getString("isAdmin", "isAdmin"), sp.getString("client_client_id", "client_client_id"), null).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> drafts = new ArrayList<>();
                for (Map map : response.body().getResult()) {
                    // "[61.0, 62.0]" becomes "61.0", "62.0".
                    String ids = ((String) map.get("class_subject_id_list")).replace("[", "").replace(" ", "").replace("]", "");
                    // Whole-element match, so "61.0" does not match a draft listing only "161.0".
                    if (Arrays.asList(ids.split(",")).contains(class_subject_id))
                        drafts.add(map);
                }
                showList(ActivitySavedDrafts.this, drafts, "draft", getTextOfKey("no_saved_assignments"));
            }

            // On failure showList is not called, and the list stays unset.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Fills activity_assignment_list: the rows through AdapterSavedDrafts, or the empty text.
     */
    public static void showList(BaseActivity activity, ArrayList<Map> rows, String draftOrSent, String emptyText) {
        TextView tv_no_user = activity.findViewById(R.id.tv_no_user);
        tv_no_user.setText(emptyText);
        // Both states are set, so calling again with new rows updates the empty text either way.
        tv_no_user.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
        RecyclerView rv_assignments = activity.findViewById(R.id.rv_assignments);
        // The type is fixed to "homework" for every caller.
        rv_assignments.setAdapter(new AdapterSavedDrafts(activity, rows, draftOrSent, "homework", activity));
        rv_assignments.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }
}
