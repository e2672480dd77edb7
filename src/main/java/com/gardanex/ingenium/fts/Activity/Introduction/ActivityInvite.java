package com.gardanex.ingenium.fts.Activity.Introduction;

public class ActivityInvite extends BaseActivity {
}
