/*
 * Builds a list of user forms inside ll_users. It starts with one form and adds another each time
 * "add another" is tapped. The user_type extra, compared with "student" ignoring case, decides
 * three things: whether each form hides the parent fields, which keys next() reads, and which
 * screen next() opens. next() walks the forms in order and stops at the first one with no first
 * name. If every form has one, it serialises the collected maps with Gson into a single extra. The
 * constructor stores each instance in the static fa.
 */
package com.gardanex.ingenium.fts.Activity.Admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes the details of one or more users of the type in the "user_type" extra (student, teacher
 * or admin). Next passes them on as user_details_json: students to ActivitySelectClassAndSubject,
 * teachers and admins straight to ActivitySelectUserBatch.
 */
public class ActivityAddDetails extends BaseActivity implements View.OnClickListener {
    public static Activity fa;
    /**
     * user_type must not be null, because addUserForm, next and the intent choice all call
     * equalsIgnoreCase on it.
     */
    String user_type, fromHomepage;
    LinearLayout ll_users;

    public ActivityAddDetails() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);

        user_type = getIntent().getStringExtra("user_type");
        fromHomepage = getIntent().getStringExtra("fromHomepage");

        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("add_user"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        ll_users = (LinearLayout) findViewById(R.id.ll_users);
        TextView tv_add_another = (TextView) findViewById(R.id.tv_add_another);
        tv_add_another.setText(getTextOfKey("add_another"));
        tv_add_another.setOnClickListener(this);
        Button button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setText(getTextOfKey("next"));
        button_ok.setOnClickListener(this);

        // The first form is added only after ll_users has been found, because addUserForm inflates
        // into it.
        addUserForm();
    }

    /**
     * Adds an empty form for one more user. Only students have the parent's name and number.
     */
    public void addUserForm() {
        // With attachToRoot false, inflate returns the form itself and takes its layout params
        // from ll_users; the form joins the list only through addView below.
        View form = LayoutInflater.from(this).inflate(R.layout.object_user_details, ll_users, false);
        ((EditText) form.findViewById(R.id.et_first_name)).setHint(getTextOfKey("first_name"));
        ((EditText) form.findViewById(R.id.et_last_name)).setHint(getTextOfKey("last_name"));
        ((EditText) form.findViewById(R.id.et_contact)).setHint(getTextOfKey("mobile_number"));
        ((EditText) form.findViewById(R.id.et_parent_name)).setHint(getTextOfKey("parent_name"));
        ((EditText) form.findViewById(R.id.et_parent_contact)).setHint(getTextOfKey("parent_mobile_number"));
        // GONE makes the hidden parent fields take no space. Their hints are still set, but next()
        // never reads them for non-students.
        if (!user_type.equalsIgnoreCase("student")) {
            form.findViewById(R.id.et_parent_name).setVisibility(View.GONE);
            form.findViewById(R.id.et_parent_contact).setVisibility(View.GONE);
        }
        ll_users.addView(form);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add_another:
                addUserForm();
                break;
            case R.id.button_ok:
                next();
                break;
        }
    }

    /**
     * Every form needs a first name. The users go on as a JSON list of maps with the keys the
     * user rows have: first_name, last_name, contact and, for students, parent_name and
     * parent_contact.
     */
    public void next() {
        ArrayList<Map<String, String>> users = new ArrayList<>();
        // Forms are read in the order they were added, so the JSON list keeps that order.
        for (int i = 0; i < ll_users.getChildCount(); i++) {
            View form = ll_users.getChildAt(i);
            EditText et_first_name = (EditText) form.findViewById(R.id.et_first_name);
            // Checking stops at the first blank first name. With three forms where the second is
            // blank, the error appears on the second and nothing is sent, even though the first
            // form was already read.
            if (et_first_name.getText().toString().trim().isEmpty()) {
                et_first_name.setError(getTextOfKey("error_required"));
                return;
            }
            // A LinkedHashMap keeps insertion order, so Gson writes the keys as first_name,
            // last_name, contact, then the parent keys. A blank last name or contact is stored as
            // "".
            Map<String, String> user = new LinkedHashMap<>();
            user.put("first_name", et_first_name.getText().toString().trim());
            user.put("last_name", ((EditText) form.findViewById(R.id.et_last_name)).getText().toString().trim());
            user.put("contact", ((EditText) form.findViewById(R.id.et_contact)).getText().toString().trim());
            if (user_type.equalsIgnoreCase("student")) {
                user.put("parent_name", ((EditText) form.findViewById(R.id.et_parent_name)).getText().toString().trim());
                user.put("parent_contact", ((EditText) form.findViewById(R.id.et_parent_contact)).getText().toString().trim());
            }
            users.add(user);
        }

        // "Student" in any letter case goes on to pick a class and subjects; "teacher" or "admin"
        // skips that step.
        Intent intent = new Intent(this, user_type.equalsIgnoreCase("student") ? ActivitySelectClassAndSubject.class : ActivitySelectUserBatch.class);
        intent.putExtra("fromWhere", "ActivityAddDetails");
        intent.putExtra("fromHomepage", fromHomepage);
        intent.putExtra("user_type", user_type);
        // One student with only a first name "A" becomes
        // [{"first_name":"A","last_name":"","contact":"","parent_name":"","parent_contact":""}].
        intent.putExtra("user_details_json", new Gson().toJson(users));
        startActivity(intent);
    }
}
