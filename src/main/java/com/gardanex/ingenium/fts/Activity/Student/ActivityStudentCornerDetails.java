/*
 * Reads the "subItem" map from the intent, puts its type_name in the title and its description in
 * the body, and makes the back icon act as Back.
 */
package com.gardanex.ingenium.fts.Activity.Student;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.R;

import java.util.Map;

/**
 * One item of students' corner ("subItem"): its name and its text.
 */
public class ActivityStudentCornerDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_corner_details);
        // Both values are cast to String, so they must be text; a missing key gives null, which
        // the TextView shows as empty.
        Map subItem = (Map) getIntent().getSerializableExtra("subItem");
        ((TextView) findViewById(R.id.tv_title)).setText((String) subItem.get("type_name"));
        ((TextView) findViewById(R.id.tv_description)).setText((String) subItem.get("description"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
