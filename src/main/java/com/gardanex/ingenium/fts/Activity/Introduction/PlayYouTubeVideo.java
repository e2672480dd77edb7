package com.gardanex.ingenium.fts.Activity.Introduction;

public class PlayYouTubeVideo extends BaseActivity {
}
