/*
 * Shows the signed-in user's notifications in a list that fills once the server replies. onCreate
 * binds the RecyclerView to arrayListNotification while it is still empty, then getNotifications
 * requests the rows with the stored user id and token. The reply either hands over to
 * Utility.logout when the session has ended, or turns each row into a Notification, appends it to
 * that same list and tells the adapter to redraw.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.Notification;
import com.gardanex.ingenium.fts.Adapter.AdapterNotificationList;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The notifications sent to the user (the shell's bell), newest first, as the server orders them.
 */
public class ActivityAllNotifications extends BaseActivity {

    RecyclerView rv_notifications;
    /**
     * The adapter is given this exact list in onCreate, and getNotifications fills it in place, so
     * new rows appear only after notifyDataSetChanged.
     */
    ArrayList<Notification> arrayListNotification = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_notifications);
        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("notifications"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rv_notifications = findViewById(R.id.rv_notifications);
        rv_notifications.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the request starts, so the screen shows an empty list
        // until the reply arrives.
        rv_notifications.setAdapter(new AdapterNotificationList(this, arrayListNotification));
        getNotifications();
    }

    public void getNotifications() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing value falls back to the key name itself as a literal string, not to null, and
        // that string is what gets sent.
        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        String token = sharedPreferences.getString("token", "token");
        new RetroClient().getApiService(this).getNotificationsOfUser(client_user_id, token).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status goes to Utility.logout and returns before the list is
                // touched.
                if (!response.body().getSession_status()) {
                    Utility.logout(ActivityAllNotifications.this, true);
                    return;
                }
                // Each row's fields are read into the Notification model by name.
                Gson gson = new Gson();
                for (Map notification : response.body().getResult()) {
                    // Serializing the map back to a JSON tree and parsing it again moves the loose
                    // map values into Notification's typed fields.
                    arrayListNotification.add(gson.fromJson(gson.toJsonTree(notification), Notification.class));
                }
                // Rows are appended to whatever the list already holds, and nothing clears it
                // first, so one full refresh after the loop covers every new row.
                rv_notifications.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }
}
