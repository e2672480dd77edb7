package com.gardanex.ingenium.fts.Activity.Introduction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The launcher. A logged-in user goes straight to the home page. Anyone else sees the landing
 * page, built from assets/landing_content.json: its sections are shown in the order the file
 * lists them.
 */
public class ActivitySplash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        if (sp.getString("LoggedIn", "").equalsIgnoreCase("true")) {
            startActivity(new Intent(ActivitySplash.this, ActivityHomePage.class));
        } else {
            try {
                InputStreamReader reader = new InputStreamReader(getAssets().open("landing_content.json"), "UTF-8");
                // A LinkedHashMap keeps the file's key order, which is the display order.
                LinkedHashMap<String, Object> mapClientAd = new Gson().fromJson(reader, new TypeToken<LinkedHashMap<String, Object>>() {
                }.getType());
                reader.close();
                Intent intent = new Intent(ActivitySplash.this, ActivityClientAd.class);
                intent.putExtra("mapClientAd", mapClientAd);
                intent.putStringArrayListExtra("arrayList", new ArrayList<>(mapClientAd.keySet()));
                startActivity(intent);
            } catch (IOException e) {
                startActivity(new Intent(ActivitySplash.this, ActivityLogin.class));
            }
        }
        finish();
    }
}
