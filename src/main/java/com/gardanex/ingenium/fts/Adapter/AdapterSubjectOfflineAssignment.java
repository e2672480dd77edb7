/*
 * Shows subjects as toggleable chips and collects the tapped ones into a selection list that the
 * caller reads through getFinalSubjectList. The constructor writes a "marks" value of "0" into
 * every subject map, changing the caller's maps in place. A tap adds or removes that row's map in
 * arrayListSubjectSelected and redraws all rows. onBindViewHolder colours each row by whether its
 * map is in that list.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {
    Context context;
    ActivityAddOfflineAssignment activityAddOfflineAssignment;
    /**
     * This empty list is replaced by the constructor argument, so the adapter shares the caller's
     * list.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Holds references to the same map objects as arrayListSubject, in tap order.
     */
    ArrayList<Map> arrayListSubjectSelected = new ArrayList<>();
    LinearLayout ll_subjects;
    TextView tv_total_marks;
    private LayoutInflater inflater;

    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks) {
        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;
        inflater = LayoutInflater.from(context);
        // Every subject starts with marks "0", and since the maps are shared, the caller sees the
        // new key too.
        for (int i=0; i<arrayListSubject.size(); i++)
        { arrayListSubject.get(i).put("marks","0");}
    }

    @Override
    public AdapterSubjectOfflineAssignment.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterSubjectOfflineAssignment.IndexViewHolder indexViewHolder = new AdapterSubjectOfflineAssignment.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterSubjectOfflineAssignment.IndexViewHolder holder, final int position) {

        // contains compares maps with equals, that is, by entries, so two subjects with identical
        // keys and values both show as selected when either is picked.
        if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);
        }
        // The cast requires "subject_name" to hold a String.
        holder.tv_class_name.setText((String) arrayListSubject.get(position).get("subject_name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove also goes by equals and drops the first equal map, so a second tap on a
                // row clears its selection.
                if (arrayListSubjectSelected.contains(arrayListSubject.get(position)))
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                else arrayListSubjectSelected.add(arrayListSubject.get(position));
                // Rebinds every row so each colour matches the new selection.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the live selection list itself in tap order, so later taps still change what the
     * caller holds.
     */
    public ArrayList<Map> getFinalSubjectList()
    {
        return arrayListSubjectSelected;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are reused only for the same row.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.arrayListSubject.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }
}
