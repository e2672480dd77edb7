/*
 * Adds a Next button below the question feed's layout and remembers which chapters the feed last
 * loaded. getQuestions stores the chapter ids and then hands off to the parent. Each click then
 * sends those ids, along with the parent's class_subject_id_list, to the screen chosen by the host
 * activity.
 */
package com.gardanex.ingenium.fts.Fragment.Teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAssignmentCreator;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityQuestionsCreated;
import com.gardanex.ingenium.fts.R;

/**
 * The question feed under the name the creator screens use. Next takes the chapters whose
 * questions are listed on: in ActivityAssignmentCreator to ActivityAssignmentQuestions, in the
 * second home to ActivityQuestionsCreated.
 */
public class FragmentHomeworkCreator extends FragmentQuestionFeed {

    /**
     * The chapter ids last sent to getQuestionsOfChapters, e.g. "[1.0, 2.0]".
     */
    String chapter_array;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the parent's root view, which must be a LinearLayout; any other root type throws
        // ClassCastException here.
        LinearLayout v = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        Button button_next = new Button(getContext());
        // The id lets findViewById(R.id.button_next) find the button, even though it is built in
        // code.
        button_next.setId(R.id.button_next);
        button_next.setText(getTextOfKey("next"));
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is chosen on each click from the current host activity, not when the
                // view is created.
                Intent intent = new Intent(getContext(), getActivity() instanceof ActivityAssignmentCreator ? ActivityAssignmentQuestions.class : ActivityQuestionsCreated.class);
                // This is null if no getQuestions call has happened yet.
                intent.putExtra("chapter_array", chapter_array);
                intent.putExtra("class_subject_id_list", class_subject_id_list.toString());
                startActivity(intent);
            }
        });
        v.addView(button_next);
        return v;
    }

    @Override
    public void getQuestions(String class_id, String chapter_ids) {
        // Stored before the parent starts loading, so a click made while questions are still
        // loading already sends these ids.
        chapter_array = chapter_ids;
        super.getQuestions(class_id, chapter_ids);
    }
}
