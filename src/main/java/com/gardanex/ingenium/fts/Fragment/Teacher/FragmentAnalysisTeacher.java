package com.gardanex.ingenium.fts.Fragment.Teacher;

import com.gardanex.ingenium.fts.Fragment.BaseFragment;

public class FragmentAnalysisTeacher extends BaseFragment {

    public FragmentAnalysisTeacher() {
    }
}
