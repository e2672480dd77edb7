package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

public class ActivityAssignmentCreator extends BaseActivity {
    public static Activity fa;

    public ActivityAssignmentCreator() {
        fa = this;
    }
}
