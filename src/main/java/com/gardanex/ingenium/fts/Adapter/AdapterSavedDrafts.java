/*
 * Lists drafts or sent items. Each row shows a name and the raw "type" text, the name key being
 * chosen by homeworkOrAttachment, and the list can be searched by that name. mapArrayList holds
 * all rows, mapArrayListFiltered holds those on screen, and the filter swaps the latter. A tap
 * reads the tapped row from the shown list. The screen it opens is chosen first by
 * homeworkOrAttachment and then by the runtime class of the host activity. Extras are copied out
 * of the row's map, and test_id is turned from a Double into text.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.fts.Activity.Student.ActivityStudentHomework;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.fts.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists saved drafts, sent assignments ("homework") or sent attachments ("attachment"). A homework
 * row opens ActivitySendAssignment with its draftOrSent, or in ActivitySavedDrafts the older
 * ActivitySend, or for the student ActivityShowHomework; an attachment row opens
 * ActivityShowAttachment.
 */
public class AdapterSavedDrafts extends RecyclerView.Adapter<AdapterSavedDrafts.IndexViewHolder> implements Filterable {
    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * This is the list on screen; it starts as the same object as mapArrayList and is replaced by
     * publishResults.
     */
    ArrayList<Map> mapArrayListFiltered;
    /**
     * draftOrSent is "draft" or "sent"; homeworkOrAttachment is "homework" or "attachment".
     */
    String draftOrSent, homeworkOrAttachment;
    /**
     * The host activity both starts the next screen and, through its class, picks which screen the
     * homework branch opens.
     */
    Activity activity;

    public AdapterSavedDrafts(Context context, ArrayList<Map> mapArrayList, String draftOrSent, String homeworkOrAttachment, Activity activity) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.mapArrayListFiltered = mapArrayList;
        this.draftOrSent = draftOrSent;
        this.homeworkOrAttachment = homeworkOrAttachment;
        this.activity = activity;
    }

    @Override
    public AdapterSavedDrafts.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_saved_drafts, parent, false);
        AdapterSavedDrafts.IndexViewHolder indexViewHolder = new AdapterSavedDrafts.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterSavedDrafts.IndexViewHolder holder, final int position) {
        Map map = mapArrayListFiltered.get(position);
        // The row text comes from getName, so what is shown and what is searched always use the
        // same key.
        holder.tv_name.setText(getName(map));
        // The type is shown as stored, for example "live test".
        holder.tv_type.setText((String) map.get("type"));
    }

    /**
     * The row's main text, which is also what the search matches.
     */
    public String getName(Map map) {
        // Any mode other than "attachment", ignoring case, reads "test_name". A row without that
        // key returns null.
        if (homeworkOrAttachment.equalsIgnoreCase("attachment"))
            return (String) map.get("attachment_name");
        else
            return (String) map.get("test_name");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.mapArrayListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> filteredList;
                // An empty query restores the full list object. Otherwise only rows whose name
                // contains the query, ignoring case, are kept in a new list.
                if (charString.isEmpty()) {
                    filteredList = mapArrayList;
                } else {
                    filteredList = new ArrayList<>();
                    for (Map row : mapArrayList) {
                        // The name comes from getName, so attachments are searched by
                        // "attachment_name" and everything else by "test_name". Rows with no name
                        // are skipped.
                        String name = getName(row);
                        if (name != null && name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This runs on the main thread, which is why the shown list is replaced and
                // redrawn here. performFiltering always returns an ArrayList, so the cast holds.
                mapArrayListFiltered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The holder is its own click listener. It is registered once on object_layout when created
     * rather than on every bind.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_type;
        LinearLayout object_layout;

        public IndexViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            object_layout = (LinearLayout) view.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place, and it is read from the filtered
            // list because that is what the user sees. This keeps the tap correct after a search
            // changes the rows.
            Map map = mapArrayListFiltered.get(getAdapterPosition());
            // Attachment mode is checked first, so it opens the viewer whatever the host activity
            // is.
            if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
                Intent intent = new Intent(activity, ActivityShowAttachment.class);
                intent.putExtra("attachment_url", (String) map.get("attachment_url"));
                intent.putExtra("attachment_name", (String) map.get("attachment_name"));
                intent.putExtra("type", (String) map.get("type"));
                activity.startActivity(intent);
            } else if (activity instanceof ActivityStudentHomework) {
                // The student (a parent's child) and their result, as the analysis screens give them.
                Map student = ((List<Map>) map.get("student_array")).get(0);
                // The status must equal "attempted" exactly, case included. Any other value shows
                // a toast and opens nothing.
                if (!student.get("status").equals("attempted")) {
                    Toast.makeText(activity, "Didn't attempt", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(activity, ActivityShowHomework.class);
                intent.putExtra("fromWhere", "student");
                intent.putExtra("student_id", (String) student.get("client_user_id"));
                // A missing name part is joined as the text "null".
                intent.putExtra("student_name", student.get("first_name") + " " + student.get("last_name"));
                // test_id is turned into text the same way as in the other two branches.
                intent.putExtra("test_id", String.valueOf((Double) map.get("test_id")));
                intent.putExtra("test_name", (String) map.get("test_name"));
                intent.putExtra("language_type", (String) map.get("language_type"));
                activity.startActivity(intent);
            } else if (activity instanceof ActivitySavedDrafts) {
                // ActivitySend takes the type as homeworkOrTest and testType: "live test" gives
                // "test" and "live".
                String type = (String) map.get("type");
                Intent intent = new Intent(activity, ActivitySend.class);
                intent.putExtra("fromWhere", "draft");
                intent.putExtra("draftOrSent", draftOrSent);
                // Only a type of exactly "homework" stays "homework". For "homework", testType
                // also stays "homework", because there is no " test" to strip.
                intent.putExtra("homeworkOrTest", type.equals("homework") ? "homework" : "test");
                // replace removes every " test" in the type, not just a trailing one.
                intent.putExtra("testType", type.replace(" test", ""));
                intent.putExtra("test_id", String.valueOf((Double) map.get("test_id")));
                intent.putExtra("test_name", (String) map.get("test_name"));
                intent.putExtra("current_language_type", (String) map.get("language_type"));
                intent.putExtra("question_array", (String) map.get("question_array"));
                intent.putExtra("class_subject_id_list", (String) map.get("class_subject_id_list"));
                // The batch value goes through as a Serializable extra, so it must be a
                // serializable object such as a parsed list, or the cast fails.
                intent.putExtra("mapArrayListBatchs", (Serializable) map.get("batch"));
                activity.startActivity(intent);
            } else {
                // Ids arrive as Doubles, so test_id is sent as text such as "12.0". The batches
                // all start unselected in ActivitySendAssignment.
                Intent intent = new Intent(activity, ActivitySendAssignment.class);
                // fromWhere tells ActivitySendAssignment that it was opened from this list.
                intent.putExtra("fromWhere", "adapterSavedDrafts");
                intent.putExtra("draftOrSent", draftOrSent);
                intent.putExtra("test_id", String.valueOf((Double) map.get("test_id")));
                intent.putExtra("test_name", (String) map.get("test_name"));
                // The map's language_type is passed as "original_language_type" here, while
                // ActivitySend receives the same value as "current_language_type".
                intent.putExtra("original_language_type", (String) map.get("language_type"));
                intent.putExtra("question_array", (String) map.get("question_array"));
                intent.putExtra("class_subject_id_list", (String) map.get("class_subject_id_list"));
                // chapter_array is passed only in this branch, not to ActivitySend.
                intent.putExtra("chapter_array", (String) map.get("chapter_array"));
                intent.putExtra("mapArrayListBatchs", (Serializable) map.get("batch"));
                activity.startActivity(intent);
            }
        }
    }

}
