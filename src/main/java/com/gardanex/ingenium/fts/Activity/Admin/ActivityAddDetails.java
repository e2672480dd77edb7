package com.gardanex.ingenium.fts.Activity.Admin;

import android.app.Activity;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

public class ActivityAddDetails extends BaseActivity {
    public static Activity fa;

    public ActivityAddDetails() {
        fa = this;
    }
}
