package com.gardanex.ingenium.fts.Fragment.Admin;

import com.gardanex.ingenium.fts.Fragment.BaseFragment;

public class FragmentAdmission extends BaseFragment {

    public FragmentAdmission() {
    }

    public boolean checkSearchFocus() {
        return false;
    }

    public void removeSearchFocus() {
    }
}
