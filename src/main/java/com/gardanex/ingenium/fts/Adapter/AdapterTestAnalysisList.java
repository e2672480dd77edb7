/*
 * Lists students with their result for one test. It sends a screen-view hit to Google Analytics
 * when the adapter is built, and opens a student's homework view when a row marked attempted is
 * tapped. The role read from SharedPreferences picks the screen name and the click event text,
 * matching "3.0" to the teacher wording and "4.0" to the admin wording. onBindViewHolder stores
 * the row position and an attempt flag as tags on the holder's text views. The holder's click
 * handler reads those tags back to choose between ActivityShowHomework and a toast.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.fts.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.fts.R;
import com.gardanex.ingenium.fts.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTestAnalysisList extends RecyclerView.Adapter<AdapterTestAnalysisList.IndexViewHolder> {
    Context context;
    ArrayList<Map<String, String>> student_array;
    /**
     * test_id, language_type and test_name are the same for every row and are passed unchanged to
     * the homework screen.
     */
    String test_id, language_type, test_name, role_role_id;
    private LayoutInflater inflater;
    Tracker mTracker;

    public AdapterTestAnalysisList(Context context, ArrayList<Map<String, String>> student_array, String test_id, String language_type, String test_name) {
        this.context = context;
        this.language_type = language_type;
        this.student_array = student_array;
        this.test_id = test_id;
        this.test_name = test_name;
        inflater = LayoutInflater.from(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // With no stored role, the default is the literal string "role_role_id", which matches
        // neither role, so no screen name is set and no click event is sent.
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0"))
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        else if (role_role_id.equals("4.0"))
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        // The screen-view hit is sent on every construction, even when neither role matched above.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public AdapterTestAnalysisList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_homework_test_list, parent, false);
        AdapterTestAnalysisList.IndexViewHolder indexViewHolder = new AdapterTestAnalysisList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterTestAnalysisList.IndexViewHolder holder, final int position) {

        Map<String, String> map = student_array.get(position);
        // String concatenation turns a missing name part into the text "null".
        holder.tv_name.setText(map.get("first_name") + " " + map.get("last_name"));
        // The position tag lets the click handler find this student's map again without keeping
        // the adapter position itself.
        holder.tv_name.setTag(position);
        // Only the exact lowercase "attempted" counts as attempted, and a map with no "status"
        // entry throws NullPointerException here.
        if (map.get("status").equals("attempted")) {
            holder.tv_marks.setText(map.get("score"));
            // The click decision is made from the tag, not from the shown text, because for
            // attempted rows the shown text is the score.
            holder.tv_marks.setTag("Attempted");
        } else {
            holder.tv_marks.setText("Not attempted");
            holder.tv_marks.setTag("Not attempted");
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.student_array.size();
    }

    /**
     * The holder itself is the click listener, so the handler reads the tags on this holder's own
     * views.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_marks;
        LinearLayout object_layout;

        public IndexViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_marks = (TextView) view.findViewById(R.id.tv_marks);
            object_layout = (LinearLayout) view.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.object_layout) {

                // An event is logged for every tap on a row, whether or not the student attempted,
                // and only for the two known roles.
                if (role_role_id.equals("3.0"))
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for individual student's analysis of individual test").build());
                else if (role_role_id.equals("4.0"))
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for individual student's analysis of individual test").build());

                // Rows tagged "Not attempted" only show a short toast and open nothing.
                if (tv_marks.getTag().toString().equals("Attempted")) {
                    Intent intent = new Intent(context, ActivityShowHomework.class);
                    // The tag is parsed back to a position, e.g. "3" selects student_array.get(3).
                    intent.putExtra("student_id", student_array.get(Integer.valueOf(tv_name.getTag().toString())).get("client_user_id"));
                    // The name shown on the row, first and last joined by a space, is reused
                    // rather than read again from the map.
                    intent.putExtra("student_name", tv_name.getText().toString());
                    intent.putExtra("fromWhere", "teacher");
                    intent.putExtra("test_name", test_name);
                    intent.putExtra("language_type", language_type);
                    intent.putExtra("test_id", test_id);
                    // This flag is set because the adapter starts the activity from its stored
                    // Context, which need not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else
                    Toast.makeText(context, "Didn't attempt", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
