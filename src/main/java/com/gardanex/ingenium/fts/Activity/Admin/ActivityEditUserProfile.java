package com.gardanex.ingenium.fts.Activity.Admin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Helper.EditTextCustomClass;
import com.gardanex.ingenium.fts.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the text fields of "user_map" (the parent fields only for a student) and saves them with
 * updateUserProfile. On success the profile is opened again with the new values, in place of the
 * one below; for one's own profile (fromWhere "user") they are also stored in "Mydata".
 */
public class ActivityEditUserProfile extends BaseActivity implements View.OnClickListener {

    // user_map keys, which are also the "Mydata" keys, and the keys of their titles.
    static final String[] keys = {"first_name", "last_name", "contact", "parent_name", "parent_contact", "gender", "email", "address"};
    static final String[] titles = {"first_name", "last_name", "mobile_number", "parent_name", "parent_mobile_number", "gender", "email", "address"};

    Map user_map;
    String fromWhere;
    // Each field's EditText by its key; a field not shown is not sent, so the server keeps it.
    Map<String, EditTextCustomClass> fields = new HashMap<>();
    Button button_save;
    ProgressDialog progressDialog;

    ApiService apiService;
    RetroClient retroClient = new RetroClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);

        apiService = retroClient.getApiService(this);

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        fromWhere = getIntent().getStringExtra("fromWhere");
        boolean isStudent = Arrays.asList(((String) user_map.get("role_id")).split(",")).contains("1");

        LinearLayout ll_fields = (LinearLayout) findViewById(R.id.ll_fields);
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].startsWith("parent") && !isStudent)
                continue;
            TextView tv_title = new TextView(this);
            tv_title.setText(getTextOfKey(titles[i]));
            EditTextCustomClass et_field = new EditTextCustomClass(this);
            et_field.setTag(keys[i]);
            et_field.setText((String) user_map.get(keys[i]));
            ll_fields.addView(tv_title);
            ll_fields.addView(et_field);
            fields.put(keys[i], et_field);
        }

        button_save = (Button) findViewById(R.id.button_save);
        button_save.setText(getTextOfKey("save"));
        button_save.setOnClickListener(this);

        progressDialog = new ProgressDialog(ActivityEditUserProfile.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getTextOfKey("saving"));
    }

    public String getField(String key) {
        EditTextCustomClass et_field = fields.get(key);
        return et_field == null ? null : et_field.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        progressDialog.show();
        apiService.updateUserProfile(String.valueOf((Double) user_map.get("user_id")), getField("first_name"), getField("last_name"),
                getField("contact"), getField("parent_name"), getField("parent_contact"), getField("gender"), getField("email"),
                getField("address")).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                progressDialog.dismiss();
                if (response.body().getSuccess().doubleValue() == 1.0) {
                    for (String key : fields.keySet())
                        user_map.put(key, getField(key));
                    // The home page reads one's own name from "Mydata" when it shows again.
                    if (fromWhere.equalsIgnoreCase("user")) {
                        SharedPreferences.Editor editor = getSharedPreferences("Mydata", MODE_PRIVATE).edit();
                        for (String key : fields.keySet())
                            editor.putString(key, getField(key));
                        editor.apply();
                    }
                    Intent intent = new Intent(ActivityEditUserProfile.this, ActivityUserProfile.class);
                    intent.putExtra("user_map", (Serializable) user_map);
                    intent.putExtra("fromWhere", fromWhere);
                    // CLEAR_TOP closes the profile this screen was opened from, which shows the old values.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
