/*
 * Shows batch names from a list of maps in rows of object_select_batch and turns a row tap into a
 * call on ActivitySend. The host builds one instance per list, each with its own map list and a
 * list tag of "1" or "2". That tag decides both the tint in onBindViewHolder and whether a tap
 * adds or removes. The adapter itself never edits its map list or calls a notify method, so after
 * a tap the rows change only through the host.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * One of the two batch lists of ActivitySend: list "1" holds the unselected batches, list "2" the
 * selected ones. A tap hands the position to the activity, which moves the batch and rebuilds
 * both adapters.
 */
public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {
    /**
     * The list tag: "1" marks the unselected list; any other value gets no tint, and a tap on it
     * calls removeBatchOrStudent.
     */
    Context context;
    String list, fromWhere;
    ActivitySend activitySend;
    ActivitySendAssignment activitySendAssignment;
    ArrayList<Map> mapArrayList;

    public AdapterSendBatchList(Context context, String list, ActivitySend activitySend, ActivitySendAssignment activitySendAssignment, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.list = list;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
        this.mapArrayList = mapArrayList;
        this.fromWhere = fromWhere;
    }

    @Override
    public AdapterSendBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.object_select_batch, parent, false);
        AdapterSendBatchList.IndexViewHolder indexViewHolder = new AdapterSendBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterSendBatchList.IndexViewHolder holder, final int position) {
        holder.tv_batch_name.setText((String) mapArrayList.get(position).get("batch_name"));
        // Selected rows are tinted like the selected batches of ActivitySelectUserBatch. mutate()
        // keeps the tint off the rows of the other list.
        if (list.equals("2"))
            holder.tv_batch_name.getBackground().mutate().setTint(activitySend.getVariantThreeColor());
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
            // getAdapterPosition() is read at tap time, so the index matches the row's current
            // place in mapArrayList rather than the position it was bound with.
            int position = getAdapterPosition();
            // Taps act only when fromWhere is exactly "activitySend"; for any other value a tap
            // does nothing.
            if (fromWhere.equals("activitySend")) {
                if (list.equals("1"))
                    activitySend.addBatchOrStudent(position);
                else
                    activitySend.removeBatchOrStudent(position);
            }
        }
    }

}
