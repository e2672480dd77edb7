package com.gardanex.ingenium.fts.Fragment.Teacher;

import com.gardanex.ingenium.fts.Fragment.Student.FragmentAnalysis;

/**
 * The teacher's analysis tab: the same list as FragmentAnalysis, where the server gives a teacher
 * the assignments they sent with their students' average.
 */
public class FragmentAnalysisTeacher extends FragmentAnalysis {

    public FragmentAnalysisTeacher() {
    }
}
