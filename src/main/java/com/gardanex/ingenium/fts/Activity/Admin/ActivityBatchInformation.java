package com.gardanex.ingenium.fts.Activity.Admin;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

public class ActivityBatchInformation extends BaseActivity {
    public static void setToolbar(boolean visible) {
    }
}
