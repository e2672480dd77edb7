/*
 * Shows subject names as selectable chips. Row 0 acts as an "all" entry, and the other rows toggle
 * single subjects. Selection lives in isAllSelected and subject_id_array: onBindViewHolder colours
 * rows from that state, and each tap updates it, calls getChapters on the fragment that fromWhere
 * names, then redraws every row. The name and id lists run in parallel, and index 0 of the id list
 * is treated as the "all" placeholder, which is dropped whenever every real id is sent.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {
    Context context;
    ArrayList<String> subject_name_list;
    ArrayList<String> subject_id_list;
    /**
     * Ids of the individually picked subjects, in tap order; it is cleared whenever the all entry
     * takes over.
     */
    ArrayList<String> subject_id_array = new ArrayList<>();
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    private LayoutInflater inflater;
    /**
     * The flag is kept as the string "true" or "false" and compared ignoring case; it starts as
     * "true" unless fromWhere is fragmentHomeworkCreator.
     */
    String isAllSelected = "true", fromWhere, class_id;

    /**
     * Only the fragment named by fromWhere is ever called, so the other reference is not used; a
     * fromWhere matching neither name updates selection but reloads nothing.
     */
    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // For the homework creator nothing is highlighted at first, because the all row is not
        // marked and no ids are picked yet.
        if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
            isAllSelected = "false";
    }

    @Override
    public AdapterSubjectList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterSubjectList.IndexViewHolder indexViewHolder = new AdapterSubjectList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterSubjectList.IndexViewHolder holder, final int position) {

        // In the all state only row 0 is filled blue; otherwise a row is filled when its id is in
        // subject_id_array, and row 0 never is, because tapping it goes down the all path.
        if (isAllSelected.equalsIgnoreCase("true")) {
            if (position == 0) {
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        } else {
            if (subject_id_array.contains(subject_id_list.get(position))) {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            } else {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }
        }
        holder.tv_class_name.setText(subject_name_list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This position was captured at bind time, so the listener depends on
                // notifyDataSetChanged rebinding rows after each change.
                if (position == 0) {
                    isAllSelected = "true";
                    subject_id_array.clear();
                    // Copies all ids minus the placeholder at index 0; for ids x, 5, 7 the
                    // fragment receives "[5, 7]", the ArrayList toString form.
                    ArrayList<String> temp_subject_id = new ArrayList<>();
                    temp_subject_id.addAll(subject_id_list);
                    temp_subject_id.remove(0);
                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                        fragmentQuestionFeed.getChapters(getClassId(),temp_subject_id.toString());
                    else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
                        fragmentHomeworkCreator.getChapters(getClassId(),temp_subject_id.toString());

                } else {
                    isAllSelected = "false";
                    // Each tap toggles the row: a picked subject is removed, and an unpicked one
                    // is added at the end.
                    if (subject_id_array.contains(subject_id_list.get(position)))
                        subject_id_array.remove(subject_id_list.get(position));
                    else
                        subject_id_array.add(subject_id_list.get(position));

                    // Unpicking the last subject falls back to the all state and requests every
                    // real subject, the same as tapping row 0.
                    if (subject_id_array.size() == 0) {
                        isAllSelected = "true";
                        subject_id_array.clear();
                        ArrayList<String> temp_subject_id = new ArrayList<>();
                        temp_subject_id.addAll(subject_id_list);
                        temp_subject_id.remove(0);
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                            fragmentQuestionFeed.getChapters(getClassId(),temp_subject_id.toString());
                        else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
                            fragmentHomeworkCreator.getChapters(getClassId(),temp_subject_id.toString());
                    }
                    else {
                        // Sends only the picked ids in tap order; for example, picking 7 then 5
                        // sends "[7, 5]".
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                            fragmentQuestionFeed.getChapters(getClassId(),getSubjectIds());
                        else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
                            fragmentHomeworkCreator.getChapters(getClassId(),getSubjectIds());
                    }
                    
                }
                
                // Rebinds every row so all colours follow the new state, including rows this tap
                // did not touch.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    /**
     * Returns the picked ids in ArrayList toString form, for example "[5, 7]", or "[]" when none
     * are picked.
     */
    public String getSubjectIds() {
        return subject_id_array.toString();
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
        // Row count follows the name list, so the id list must be at least as long, because
        // binding and taps index it by the same position.
        return this.subject_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }
}
