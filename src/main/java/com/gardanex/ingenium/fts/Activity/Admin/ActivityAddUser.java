package com.gardanex.ingenium.fts.Activity.Admin;

import android.app.Activity;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

public class ActivityAddUser extends BaseActivity {
    public static Activity fa;

    public ActivityAddUser() {
        fa = this;
    }
}
