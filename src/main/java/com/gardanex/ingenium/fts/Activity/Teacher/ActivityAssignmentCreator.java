/*
 * Opens the first screen of a new assignment: it shows the localized title and, only on a fresh
 * start, puts FragmentHomeworkCreator into fragment_frame. Its constructor stores the instance in
 * the static fa so later screens can close it.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.fts.R;

/**
 * First step of a new assignment: the class, subject, chapter and question cascade of
 * FragmentHomeworkCreator, whose Next opens ActivityAssignmentQuestions.
 */
public class ActivityAssignmentCreator extends BaseActivity {
    /**
     * Set to the newest instance. ActivityAssignmentQuestions.saveDraft finishes it through this
     * field when it is non-null.
     */
    public static Activity fa;

    public ActivityAssignmentCreator() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_creator);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("assignment_creator"));
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame, new FragmentHomeworkCreator()).commit();
    }
}
