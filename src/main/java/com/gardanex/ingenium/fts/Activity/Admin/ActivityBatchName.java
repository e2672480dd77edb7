/*
 * Reuses the add-batch form with the description and date fields hidden, so only a name is
 * entered. On done it checks the name and reads the client and user ids from the "Mydata"
 * preferences. It then calls createBatch with a one-element class list and the class_subject_id
 * extra, passing null for the description, the subject list and the end date. A reply whose
 * success is 1 shows a toast and closes the screen; any other reply leaves it open.
 */
package com.gardanex.ingenium.fts.Activity.Admin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.R;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Names a new batch for the class subject picked in ActivitySubject (extras class_subject_id and
 * class_id, both Double text) and creates it.
 */
public class ActivityBatchName extends BaseActivity implements View.OnClickListener {
    EditText et_batch_name;
    ApiService apiService;
    /**
     * getApiService is called in onCreate, with this activity as the context.
     */
    RetroClient retroClient = new RetroClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch_form);
        apiService = retroClient.getApiService(this);

        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("batch_name"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.et_batch_description).setVisibility(View.GONE);
        findViewById(R.id.tv_session_end_date).setVisibility(View.GONE);
        et_batch_name = (EditText) findViewById(R.id.et_batch_name);
        et_batch_name.setHint(getTextOfKey("batch_name"));
        Button button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setText(getTextOfKey("done"));
        button_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
            return;
        }
        // The name is final because the callback below puts it in the toast.
        final String batch_name = et_batch_name.getText().toString().trim();
        if (batch_name.isEmpty()) {
            et_batch_name.setError(getTextOfKey("error_required"));
            return;
        }
        // The second argument of each getString is what is returned when that key is absent.
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        // No subject list: the batch takes the subject of its class subject.
        String class_array_json = new Gson().toJson(Collections.singletonList(getIntent().getStringExtra("class_id")));
        // Of the eight fields, only batch_name, the two ids, class_array_json and class_subject_id
        // carry values. A class_id of "3.0" becomes ["3.0"].
        apiService.createBatch(batch_name, null, sp.getString("client_client_id", "client_client_id"), sp.getString("client_user_id", "client_user_id"),
                class_array_json, null, null, getIntent().getStringExtra("class_subject_id")).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(@NonNull Call<ClassSubjectResponse> call, @NonNull Response<ClassSubjectResponse> response) {
                if (response.body().getSuccess() == 1) {
                    // The toast joins the name and the "created" text directly, with no separator
                    // added here.
                    Toast.makeText(getApplicationContext(), batch_name + getTextOfKey("created"), Toast.LENGTH_SHORT).show();
                    // Closing returns to the screen below, where the class subject was picked.
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ClassSubjectResponse> call, @NonNull Throwable t) {
            }
        });
    }
}
