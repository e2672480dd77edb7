/*
 * Reuses the parent's question loading and batch fetch. In init it hides the name field and the
 * draft and next buttons and shows three type buttons. Each tap builds an ActivitySend intent and
 * hands it to sendWithBatches.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardanex.ingenium.fts.R;

/**
 * The older twin of ActivityAssignmentQuestions, for the second home's creator: the same questions,
 * sent as homework, a live test or a demo test through ActivitySend (fromWhere "recent").
 */
public class ActivityQuestionsCreated extends ActivityAssignmentQuestions {
    /**
     * Hides the parent's fa. The parent constructor also runs, so both fields point at this
     * instance.
     */
    public static Activity fa;

    public ActivityQuestionsCreated() {
        fa = this;
    }

    @Override
    public void init() {
        super.init();
        findViewById(R.id.et_assignment_name).setVisibility(View.GONE);
        findViewById(R.id.ll_assignment_buttons).setVisibility(View.GONE);
        findViewById(R.id.ll_test_types).setVisibility(View.VISIBLE);
        // The homework button sends testType null; the live test button sends "test" and "live".
        setType(R.id.button_homework, "homework", "homework", null);
        setType(R.id.button_live_test, "live_test", "test", "live");
        setType(R.id.button_demo_test, "demo_test", "test", "demo");
    }

    public void setType(int id, String key, String homeworkOrTest, String testType) {
        TextView button = findViewById(id);
        button.setText(getTextOfKey(key));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityQuestionsCreated.this, ActivitySend.class);
                intent.putExtra("fromWhere", "recent");
                intent.putExtra("homeworkOrTest", homeworkOrTest);
                intent.putExtra("testType", testType);
                // The parent adds the question ids, subjects, chapters and batches, then starts
                // the screen.
                sendWithBatches(intent);
            }
        });
    }
}
