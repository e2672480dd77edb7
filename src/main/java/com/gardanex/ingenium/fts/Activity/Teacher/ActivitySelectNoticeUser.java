package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

public class ActivitySelectNoticeUser extends BaseActivity {
    public static Activity fa;

    public ActivitySelectNoticeUser() {
        fa = this;
    }
}
