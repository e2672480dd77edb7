/*
 * Shows a notice and, when the send button is tapped, makes two chained network calls with it. The
 * client and user ids come from the "Mydata" shared preferences, and the notice text and batch id
 * list come from the launching intent. A progress dialog that cannot be cancelled covers both
 * calls. It closes when either call fails or the first reports anything but success 1. Only a
 * response to the second call finishes this screen.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the notice and sends it to the batches of "id_array" (e.g. "[3.0, 7.0]"): the notice is
 * stored, then pushed to the batch topics; the notice board opens after.
 */
public class ActivitySendNotice extends BaseActivity implements View.OnClickListener {

    /**
     * All four are read once in onCreate and reused by both requests.
     */
    String client_client_id, client_user_id, notice_message, id_array;
    ApiService apiService;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        apiService = new RetroClient().getApiService(this);
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When a key is missing, getString returns its own name as the default, so that literal
        // text is what the requests carry.
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        notice_message = getIntent().getStringExtra("notice_message");
        id_array = getIntent().getStringExtra("id_array");
        progressDialog = new ProgressDialog(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("send_notice"));
        ((TextView) findViewById(R.id.tv_top_line)).setText(notice_message);
        // Nothing loads on this screen, so the spinner is hidden and the content shown at once.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        Button button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setText(getTextOfKey("send"));
        button_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only other view given this listener, so every other click goes
        // back.
        if (v.getId() == R.id.button_ok) {
            sendNotice();
        } else {
            onBackPressed();
        }
    }

    public void sendNotice() {
        progressDialog.setMessage(getTextOfKey("sending_notice"));
        // Not cancelable, so the user cannot close it while requests run; only the callbacks below
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // id_array is sent exactly as received, brackets included. The last argument is a fixed
        // type string.
        apiService.sendNoticeToBatch(notice_message, id_array, client_user_id, client_client_id, "batch_notice").enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Any value other than 1 only closes the dialog and leaves the screen open, so the
                // user can press send again.
                if (response.body().getSuccess() == 1) {
                    // "[3.0, 7.0]" gives the topics ["productionbatch3.0","productionbatch7.0"].
                    ArrayList<String> topics = new ArrayList<>();
                    for (String batchId : id_array.replace("[", "").replace("]", "").replace(" ", "").split(",")) {
                        topics.add(getProductionOrDevelopment().toLowerCase() + "batch" + batchId);
                    }
                    // The topics travel as a JSON array string made by Gson, while id_array is
                    // sent again in its original form.
                    apiService.sendNotificationForBatch(notice_message, "Notice", "batch_notification", id_array, new Gson().toJson(topics), client_client_id, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            // Any HTTP response counts as sent here, whatever its body holds.
                            progressDialog.dismiss();
                            // Finishing removes this screen from the back stack, so pressing back
                            // on the notice board does not return here.
                            finish();
                            Toast.makeText(getApplicationContext(), getTextOfKey("notice_sent"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ActivitySendNotice.this, ActivityNoticeBoard.class);
                            intent.putExtra("fromWhere", "notice");
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            // Only the dialog closes; the notice was already stored by the first
                            // call, and the user stays on this screen.
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
