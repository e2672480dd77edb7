/*
 * Gson fills both fields by name from the reply JSON, and each result row stays an untyped Map.
 */
package com.gardanex.ingenium.fts.Activity.Model;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reply of getBatchesOfTeacher.
 */
public class BatchList {

    Boolean session_status;
    ArrayList<Map> result;

    public Boolean getSession_status() {
        return session_status;
    }

    public ArrayList<Map> getResult() {
        return result;
    }
}
