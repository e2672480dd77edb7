package com.gardanex.ingenium.fts.Activity.Model;

/**
 * Reply that only carries a numeric success.
 */
public class SaveDraftResponse {

    Double success;

    public Double getSuccess() {
        return success;
    }
}
