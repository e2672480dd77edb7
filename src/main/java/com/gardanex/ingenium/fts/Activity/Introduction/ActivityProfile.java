package com.gardanex.ingenium.fts.Activity.Introduction;

public class ActivityProfile extends BaseActivity {
}
