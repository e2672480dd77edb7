package com.gardanex.ingenium.fts.Activity.Model;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reply of the YouTube videos endpoint: items[i].snippet.title is read.
 */
public class ResponseYouTubeDetails {

    ArrayList<Map> items;

    public ArrayList<Map> getItems() {
        return items;
    }
}
