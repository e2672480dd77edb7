package com.gardanex.ingenium.fts.Activity.Introduction;

public class ActivityWebView extends BaseActivity {
}
