/*
 * Shows batch chips in rows of adapter_object_subject_list, with one chip highlighted at a time.
 * selectedPosition holds the picked row; each bind paints that row solid blue with white text and
 * every other row outlined with black text. A tap stores the row's position and rebinds all rows
 * so the highlight moves. Then, only when fromWhere is "fragmentAnalysisAdmin", it asks that
 * fragment to load data for the class or the batch.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.fts.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.fts.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Batch chips by "batch_name". Row 0 is the host's "All" entry and starts picked: tapping it loads
 * the whole class again; any other row loads that batch by "client_batch_id".
 */
public class AdapterSortingBatchList extends RecyclerView.Adapter<AdapterSortingBatchList.IndexViewHolder> {
    Context context;
    FragmentAdmission fragmentAdmission;
    ActivityOfflineAssignment activityOfflineAssignment;
    FragmentAnalysisTeacher fragmentAnalysisTeacher;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    FragmentMyAssignments fragmentMyAssignments;
    ActivitySentAttachments activitySentAttachments;
    ArrayList<Map> batch_list;
    String fromWhere;
    /**
     * Starts at 0, so the first row is highlighted before any tap; it is never checked against the
     * list size, so a list shorter than selectedPosition + 1 highlights nothing.
     */
    int selectedPosition = 0;
    /**
     * Taken once from the constructor's context and reused for every new row.
     */
    private LayoutInflater inflater;

    public AdapterSortingBatchList(Context context, FragmentAdmission fragmentAdmission, ActivityOfflineAssignment activityOfflineAssignment, FragmentAnalysisTeacher fragmentAnalysisTeacher, FragmentAnalysisAdmin fragmentAnalysisAdmin, FragmentMyAssignments fragmentMyAssignments, ActivitySentAttachments activitySentAttachments, ArrayList<Map> batch_list, String fromWhere) {
        this.context = context;
        this.fragmentAdmission = fragmentAdmission;
        this.activityOfflineAssignment = activityOfflineAssignment;
        this.fragmentAnalysisTeacher = fragmentAnalysisTeacher;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        this.fragmentMyAssignments = fragmentMyAssignments;
        this.activitySentAttachments = activitySentAttachments;
        this.batch_list = batch_list;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSortingBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterSortingBatchList.IndexViewHolder indexViewHolder = new AdapterSortingBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterSortingBatchList.IndexViewHolder holder, final int position) {
        // Both branches set the background and the text colour, because a recycled row may still
        // carry the highlight of the row it showed before.
        if (position == selectedPosition) {
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        holder.tv_class_name.setText((String) batch_list.get(position).get("batch_name"));
        // A new listener is attached on every bind and captures this bind's position; the batch id
        // and name are read from batch_list only when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with rows All, A, B and B picked, tapping A sets selectedPosition to 1,
                // and notifyDataSetChanged repaints A solid and B outlined.
                selectedPosition = position;
                notifyDataSetChanged();
                if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin")) {
                    // The check is by position, so the All entry has to stay at index 0 of
                    // batch_list.
                    if (position == 0)
                        fragmentAnalysisAdmin.getForClass();
                    else
                        // Real batch ids are Doubles, so 5 is sent as "5.0".
                        fragmentAnalysisAdmin.getForBatch(String.valueOf(batch_list.get(position).get("client_batch_id")),
                                (String) batch_list.get(position).get("batch_name"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.batch_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }
}
