package com.gardanex.ingenium.fts.Fragment.Student;

import com.gardanex.ingenium.fts.Fragment.BaseFragment;

public class FragmentAnalysis extends BaseFragment {

    public FragmentAnalysis() {
    }
}
