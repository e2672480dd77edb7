package com.gardanex.ingenium.fts.Activity.Teacher;

import android.os.Bundle;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Fragment.Student.FragmentAnalysis;

/**
 * The student's analysis from the home page card (fromWhere "student"): FragmentAnalysis on its
 * own screen.
 */
public class ActivityIndividualStudentAnalysis extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FragmentAnalysis()).commit();
    }
}
