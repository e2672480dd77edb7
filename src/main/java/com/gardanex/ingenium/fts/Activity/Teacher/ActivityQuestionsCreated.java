package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

public class ActivityQuestionsCreated extends BaseActivity {
    public static Activity fa;

    public ActivityQuestionsCreated() {
        fa = this;
    }
}
