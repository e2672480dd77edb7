package com.gardanex.ingenium.fts.Activity.Admin;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

public class ActivityEditUserProfile extends BaseActivity {
}
