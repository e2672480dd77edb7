package com.gardanex.ingenium.fts.Activity.Introduction;

public class ActivityCreateAccountUsernamePassword extends BaseActivity {
}
