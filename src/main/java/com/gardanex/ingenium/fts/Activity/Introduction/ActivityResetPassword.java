package com.gardanex.ingenium.fts.Activity.Introduction;

public class ActivityResetPassword extends BaseActivity {
}
