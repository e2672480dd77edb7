/*
 * Gathers an offline test's name, total marks, description, date and chosen subjects, and passes
 * them as extras to ActivitySelectUserBatch. The subjects come from getFilters for the stored
 * client and fill a horizontal list; its adapter also receives the subject container and the
 * total-marks field. Required fields are checked together before leaving. A receiver registered in
 * onCreate and unregistered in onDestroy closes the screen on the "finish_activity" broadcast, so
 * it stays open under the batch screen until then.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.fts.Helper.DialogDate;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of an offline (paper) test: name, total marks, description, date and subjects. Next
 * goes on to ActivitySelectUserBatch, which adds the test and then sends "finish_activity", on
 * which this screen closes.
 */
public class ActivityAddOfflineAssignment extends BaseActivity implements View.OnClickListener {

    EditText et_assignment_name, et_total_marks, et_description;
    TextView tv_due_date;
    LinearLayout ll_due_date, ll_subjects;
    RecyclerView rv_subjects;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    ApiService apiService;

    /**
     * Ignores the intent's contents: any "finish_activity" broadcast that reaches it closes this
     * screen.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_assignment);
        apiService = new RetroClient().getApiService(this);

        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("add_offline_assignment"));
        et_assignment_name = findViewById(R.id.et_assignment_name);
        et_assignment_name.setHint(getTextOfKey("assignment_name"));
        et_total_marks = findViewById(R.id.et_total_marks);
        et_total_marks.setHint(getTextOfKey("total_marks"));
        et_description = findViewById(R.id.et_description);
        et_description.setHint(getTextOfKey("description"));
        ll_due_date = findViewById(R.id.ll_due_date);
        tv_due_date = findViewById(R.id.tv_due_date);
        tv_due_date.setHint(getTextOfKey("test_date"));
        tv_due_date.setOnClickListener(this);
        ll_subjects = findViewById(R.id.ll_subjects);
        ((TextView) findViewById(R.id.tv_subject)).setText(getTextOfKey("subject"));
        rv_subjects = findViewById(R.id.rv_subjects);
        Button button_next = findViewById(R.id.button_next);
        button_next.setText(getTextOfKey("next"));
        button_next.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // The flags overload exists from API 33 (TIRAMISU). RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from this app and the system, and older versions fall back to the plain
        // overload.
        IntentFilter intentFilter = new IntentFilter("finish_activity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(broadcastReceiver, intentFilter);

        getSubjects();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver left registered when the activity is
        // destroyed is leaked.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public void getSubjects() {
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        // A missing client ID is sent as the literal "client_client_id".
        Call<SignUpResponse> call = apiService.getFilters(sp.getString("client_client_id", "client_client_id"));
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // Gson's untyped parsing turns a JSON array into an ArrayList of maps, and this
                // unchecked cast relies on that.
                ArrayList<Map> subjects = (ArrayList<Map>) response.body().getResult().get("subject");
                // The adapter is created only when this reply arrives; next() reads the chosen
                // subjects from it.
                adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(ActivityAddOfflineAssignment.this,
                        subjects, ActivityAddOfflineAssignment.this, ll_subjects, et_total_marks);
                rv_subjects.setAdapter(adapterSubjectOfflineAssignment);
                // Subjects scroll horizontally in a single row.
                rv_subjects.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon, the date text and the Next button all register this listener and are told
        // apart by view ID.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_due_date) {
            // The dialog gets the date row container; next() later reads the chosen date from
            // tv_due_date's text.
            new DialogDate(ll_due_date, "ActivitySend").show(getSupportFragmentManager(), "date");
        } else if (v.getId() == R.id.button_next) {
            next();
        }
    }

    /** Marks every missing field at once; with all there, goes on to choose the batches. */
    public void next() {
        // Each empty required field gets its own error, because the loop does not stop at the
        // first one. For example, a filled name with empty marks and date marks two fields and
        // returns; description is optional.
        boolean complete = true;
        // EditText extends TextView, so one TextView array holds the two inputs and the date
        // label.
        for (TextView field : new TextView[]{et_assignment_name, et_total_marks, tv_due_date}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getTextOfKey("error_required"));
                complete = false;
            }
        }
        if (!complete)
            return;

        ArrayList<Map> subjects = adapterSubjectOfflineAssignment.getFinalSubjectList();
        Intent intent = new Intent(this, ActivitySelectUserBatch.class);
        intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
        intent.putExtra("AssignmentName", et_assignment_name.getText().toString().trim());
        intent.putExtra("TotalMarks", et_total_marks.getText().toString().trim());
        intent.putExtra("Description", et_description.getText().toString().trim());
        // The date text is passed as shown, without trimming.
        intent.putExtra("TestDate", tv_due_date.getText().toString());
        // Sent as the text "true" or "false": two chosen subjects give "true", and none gives
        // "false".
        intent.putExtra("hasSubject", String.valueOf(subjects.size() != 0));
        // A fresh ArrayList, a Serializable type, selects the Serializable putExtra overload; it
        // is a shallow copy of the chosen list.
        intent.putExtra("ArrayListSubject", new ArrayList<>(subjects));
        // This screen is not finished here. It stays under the batch screen until the
        // "finish_activity" broadcast arrives, so Back returns to the filled form.
        startActivity(intent);
    }
}
