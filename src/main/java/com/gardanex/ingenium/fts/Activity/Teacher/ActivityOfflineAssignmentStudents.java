package com.gardanex.ingenium.fts.Activity.Teacher;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

public class ActivityOfflineAssignmentStudents extends BaseActivity {
}
