package com.gardanex.ingenium.fts.Activity.Introduction;

public class ActivityAllNotifications extends BaseActivity {
}
