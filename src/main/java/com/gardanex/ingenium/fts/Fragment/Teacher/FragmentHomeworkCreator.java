package com.gardanex.ingenium.fts.Fragment.Teacher;

public class FragmentHomeworkCreator extends FragmentQuestionFeed {
}
