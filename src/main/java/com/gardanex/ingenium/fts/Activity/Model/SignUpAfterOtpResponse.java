package com.gardanex.ingenium.fts.Activity.Model;

import java.util.Map;

/**
 * Reply with a map result and a numeric success (1 means done).
 */
public class SignUpAfterOtpResponse {

    Map<String, Object> result;
    Double success;

    public Map<String, Object> getResult() {
        return result;
    }

    public Double getSuccess() {
        return success;
    }
}
