package com.gardanex.ingenium.fts.Activity.Model;

import java.util.Map;

/**
 * Reply of getFilters and getGCPCredentials. The result is a raw Map, because callers read it as
 * differently typed maps.
 */
public class SignUpResponse {

    Map result;

    public Map getResult() {
        return result;
    }
}
