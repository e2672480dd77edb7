/*
 * Shows each user map as a row with a full name and a "contact" line; there is one row per map.
 * The name is "first_name" and "last_name" joined by one space. What a row shows comes only from
 * its map, not from mode or the stored RecyclerView.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Users of one fees tab by "first_name last_name" and "contact". The mode is the tab name
 * (Notifications, Batches or Summary); the rows look the same in each.
 */
public class AdapterFees extends RecyclerView.Adapter<AdapterFees.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayList;
    RecyclerView recyclerView;
    String mode;
    private LayoutInflater inflater;

    public AdapterFees(Context context, ArrayList<Map> mapArrayList, RecyclerView recyclerView, String mode) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.recyclerView = recyclerView;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterFees.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_fees, parent, false);
        AdapterFees.IndexViewHolder indexViewHolder = new AdapterFees.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterFees.IndexViewHolder holder, final int position) {
        Map user = mapArrayList.get(position);
        // With string concatenation, a missing name part shows as the text "null". For example,
        // "A" with no last name gives "A null".
        holder.tv_name.setText((String) user.get("first_name") + " " + (String) user.get("last_name"));
        holder.tv_contact.setText((String) user.get("contact"));
    }

    @Override
    public int getItemCount() {
        // One row per map in the list.
        return this.mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_contact;

        public IndexViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_contact = (TextView) view.findViewById(R.id.tv_contact);
        }
    }
}
