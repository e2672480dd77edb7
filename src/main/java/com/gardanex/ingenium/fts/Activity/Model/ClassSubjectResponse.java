package com.gardanex.ingenium.fts.Activity.Model;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reply with a list result. session_status false means the token is no longer valid; key is the
 * YouTube API key sent with video lists.
 */
public class ClassSubjectResponse {

    ArrayList<Map> result;
    Double success;
    Boolean session_status;
    String key;

    public ArrayList<Map> getResult() {
        return result;
    }

    public Double getSuccess() {
        return success;
    }

    public Boolean getSession_status() {
        return session_status;
    }

    public String getKey() {
        return key;
    }
}
