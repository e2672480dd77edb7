/*
 * Reads the notice text from the launching intent, shows it under the title and fills a vertical
 * list with four recipient rows built by addOption. onCreate must set ll_options before the
 * addOption calls, because each call adds its row to that layout at once. The row listeners read
 * notice_message only when tapped, after onCreate has set it.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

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
 * Who a notice goes to: each row opens ActivitySelectSomeNoticeUser with its user_type, which that
 * screen compares exactly, and the notice text.
 */
public class ActivitySelectNoticeUser extends BaseActivity {
    /**
     * Assigned in the constructor, so after several launches it refers to the most recently
     * created instance.
     */
    public static Activity fa;
    LinearLayout ll_options;
    String notice_message;

    public ActivitySelectNoticeUser() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        // The same text is shown at the top of this screen and forwarded to every row's target
        // screen.
        notice_message = getIntent().getStringExtra("notice_message");
        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("send_notice_to"));
        ((TextView) findViewById(R.id.tv_top_line)).setText(notice_message);
        ll_options = (LinearLayout) findViewById(R.id.ll_options);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first argument is the translated label the user sees. The second is a fixed English
        // value passed on, so translation never changes what the next screen receives. Rows appear
        // in the order of these calls.
        addOption(getTextOfKey("some_teachers"), "Some teachers");
        addOption(getTextOfKey("some_students"), "Some students");
        addOption(getTextOfKey("batches"), "Batches");
        addOption(getTextOfKey("parents"), "Parents");
    }

    /**
     * Inflates with attachToRoot false so the row is added exactly once, by addView below. The
     * user_type is captured for the click listener.
     */
    public void addOption(String text, final String user_type) {
        View row = LayoutInflater.from(this).inflate(R.layout.object_select_batch, ll_options, false);
        ((TextView) row.findViewById(R.id.tv_batch_name)).setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySelectNoticeUser.this, ActivitySelectSomeNoticeUser.class);
                intent.putExtra("user_type", user_type);
                // Read from the field at tap time, not when the row is built.
                intent.putExtra("notice_message", notice_message);
                startActivity(intent);
            }
        });
        ll_options.addView(row);
    }
}
