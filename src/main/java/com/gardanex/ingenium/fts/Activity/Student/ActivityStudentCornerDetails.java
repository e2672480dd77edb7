package com.gardanex.ingenium.fts.Activity.Student;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

public class ActivityStudentCornerDetails extends BaseActivity {
}
