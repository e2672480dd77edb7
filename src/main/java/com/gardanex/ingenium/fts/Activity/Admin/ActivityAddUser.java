/*
 * Shows a list of tappable rows built at run time by addOption; which rows appear depends on the
 * fromWhere extra. For "notice", the message is shown at the top above two rows. Each row forwards
 * the message, the sendSMS flag and fromHomepage to ActivitySelectUserBatch with its own user
 * type. For "admission", three rows open ActivityAddDetails with the type student, teacher or
 * admin. init must run after setContentView, because it looks up the views that both modes fill
 * in.
 */
package com.gardanex.ingenium.fts.Activity.Admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.R;

/**
 * The first step of two flows, chosen by the "fromWhere" extra: "notice" (who a written post goes
 * to) and "admission" (adding users). Each choice is a row of ll_options.
 */
public class ActivityAddUser extends BaseActivity {
    public static Activity fa;
    TextView tv_title, tv_top_line;
    LinearLayout ll_options;
    String fromWhere, fromHomepage, notice_message, sendSMS;

    public ActivityAddUser() {
        fa = this;
    }

    /**
     * Reads fromWhere, which onCreate compares right after. A missing extra leaves it null.
     */
    public void init() {
        fromWhere = getIntent().getStringExtra("fromWhere");
        fromHomepage = getIntent().getStringExtra("fromHomepage");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_top_line = (TextView) findViewById(R.id.tv_top_line);
        ll_options = (LinearLayout) findViewById(R.id.ll_options);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        init();
        // Any other fromWhere value leaves ll_options empty, with only the back arrow working.
        if (fromWhere.equalsIgnoreCase("notice")) {
            showNoticeOptions();
        } else if (fromWhere.equalsIgnoreCase("admission")) {
            showAdmissionOptions();
        }
    }

    /**
     * Notice mode: Students or Parents, each opening the batch picker with the post's extras.
     */
    public void showNoticeOptions() {
        notice_message = getIntent().getStringExtra("notice_message");
        sendSMS = getIntent().getStringExtra("sendSMS");
        tv_title.setText(getTextOfKey("send_notice_to"));
        tv_top_line.setText(notice_message);
        // "students" and "parents" are the plural user_type values sent on, unlike the singular
        // ones that admission sends to ActivityAddDetails.
        addOption(getTextOfKey("student"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNoticeBatches("students");
            }
        });
        addOption(getTextOfKey("parents"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNoticeBatches("parents");
            }
        });
    }

    /**
     * Every extra is read from fields that showNoticeOptions set before the rows existed, so a tap
     * always sends the message shown at the top.
     */
    public void selectNoticeBatches(String user_type) {
        Intent intent = new Intent(ActivityAddUser.this, ActivitySelectUserBatch.class);
        intent.putExtra("fromWhere", "notice");
        intent.putExtra("user_type", user_type);
        intent.putExtra("notice_message", notice_message);
        intent.putExtra("sendSMS", sendSMS);
        intent.putExtra("fromHomepage", fromHomepage);
        startActivity(intent);
    }

    /**
     * Admission mode: the type of the users to add (student, teacher or admin), whose details
     * ActivityAddDetails then takes.
     */
    public void showAdmissionOptions() {
        tv_title.setText(getTextOfKey("add_user"));
        tv_top_line.setVisibility(View.GONE);
        // Each string is both the key for its row's label and the user_type extra, so a row's text
        // and the type it sends always match.
        String[] user_types = {"student", "teacher", "admin"};
        // The final loop variable lets each listener capture its own value, so each row opens the
        // form for its own type.
        for (final String user_type : user_types) {
            addOption(getTextOfKey(user_type), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityAddUser.this, ActivityAddDetails.class);
                    intent.putExtra("user_type", user_type);
                    intent.putExtra("fromHomepage", fromHomepage);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Rows reuse the batch-list row layout and write the label into its tv_batch_name. The
     * listener is set on the whole row, so a tap anywhere on it counts.
     */
    public void addOption(String text, View.OnClickListener listener) {
        View row = LayoutInflater.from(this).inflate(R.layout.object_select_batch, ll_options, false);
        ((TextView) row.findViewById(R.id.tv_batch_name)).setText(text);
        row.setOnClickListener(listener);
        ll_options.addView(row);
    }
}
