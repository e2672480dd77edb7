package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * One of the two student lists of ActivitySelectParents: list "1" holds the unselected students,
 * list "2" the selected ones. A tap moves the student to the other list through the activity.
 */
public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {
    Context context;
    String list;
    ArrayList<Map> mapArrayList;
    ActivitySelectParents activitySelectParents;
    String type;

    public AdapterSelectParents(Context context, String list, ArrayList<Map> mapArrayList, ActivitySelectParents activitySelectParents, String type) {
        this.context = context;
        this.list = list;
        this.mapArrayList = mapArrayList;
        this.activitySelectParents = activitySelectParents;
        this.type = type;
    }

    @Override
    public AdapterSelectParents.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.object_select_batch, parent, false);
        AdapterSelectParents.IndexViewHolder indexViewHolder = new AdapterSelectParents.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterSelectParents.IndexViewHolder holder, final int position) {
        Map map = mapArrayList.get(position);
        holder.tv_batch_name.setText(map.get("first_name") + " " + map.get("last_name"));
        // Selected rows are tinted like the selected batches of ActivitySelectUserBatch. mutate()
        // keeps the tint off the rows of the other list.
        if (list.equals("2"))
            holder.tv_batch_name.getBackground().mutate().setTint(activitySelectParents.getVariantThreeColor());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_batch_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_batch_name = (TextView) view.findViewById(R.id.tv_batch_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The activity moves the map between its two lists; both lists are then redrawn.
            if (list.equals("1"))
                activitySelectParents.addStudent(position);
            else
                activitySelectParents.removeStudent(position);
            ((RecyclerView) activitySelectParents.findViewById(R.id.rv_unselected_batch)).getAdapter().notifyDataSetChanged();
            ((RecyclerView) activitySelectParents.findViewById(R.id.rv_selected_batch)).getAdapter().notifyDataSetChanged();
        }
    }

}
