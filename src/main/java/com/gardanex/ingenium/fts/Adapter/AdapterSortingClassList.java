/*
 * Shows class chips from class_name_list and highlights the one at selectedPosition, the same way
 * the batch chips do. class_name_list and class_id_list are read at the same index, so they must
 * stay parallel, and the id list must be at least as long as the name list, which sets
 * getItemCount. A tap moves the highlight by rebinding all rows. When fromWhere is
 * "fragmentAnalysisAdmin", it also passes the host an index into mapArrayClassesWithBatch found by
 * getClassIndex, not the chip's own position.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Class chips of the admin analysis. The first class starts picked, because the host loads it by
 * itself. A tap picks the class and makes the host load its batches.
 */
public class AdapterSortingClassList extends RecyclerView.Adapter<AdapterSortingClassList.IndexViewHolder> {
    Context context;
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    /**
     * The host's full class list; getClassIndex reads each map's "class_id" as a Double.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    FragmentAnalysisAdmin fragmentAnalysisAdmin;
    String fromWhere;
    int selectedPosition = 0;
    private LayoutInflater inflater;

    public AdapterSortingClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, ArrayList<Map> mapArrayClassesWithBatch, FragmentAnalysisAdmin fragmentAnalysisAdmin, String fromWhere) {
        this.context = context;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.mapArrayClassesWithBatch = mapArrayClassesWithBatch;
        this.fragmentAnalysisAdmin = fragmentAnalysisAdmin;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSortingClassList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        AdapterSortingClassList.IndexViewHolder indexViewHolder = new AdapterSortingClassList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterSortingClassList.IndexViewHolder holder, final int position) {
        // Both branches reset the style, because recycled rows keep whatever the previous bind
        // set.
        if (position == selectedPosition) {
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        holder.tv_class_name.setText(class_name_list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (fromWhere.equalsIgnoreCase("fragmentAnalysisAdmin"))
                    fragmentAnalysisAdmin.setBatches(getClassIndex(position));
            }
        });
    }

    /**
     * setBatches indexes the host's full class list, which may repeat a class; this is the first
     * entry of that list with the chip's class id (the chip's own position when nothing repeats).
     */
    public int getClassIndex(int position) {
        // Worked example: class_id values 3.0, 3.0 and 5.0 with class_id_list "3.0" and "5.0";
        // chip 1 looks for "5.0", which String.valueOf(5.0) matches at i = 2, so 2 is returned.
        for (int i = 0; i < mapArrayClassesWithBatch.size(); i++) {
            if (String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")).equals(class_id_list.get(position)))
                return i;
        }
        // If no entry matches, the chip's position is used unchanged, and it equals the matching
        // index only when both lists line up one to one.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.class_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }
}
