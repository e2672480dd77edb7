/*
 * Shows each student map as one row holding the student's full name. The name is "first_name" and
 * "last_name" joined by a space, or blank when the map has no first name. There is one row per
 * map, and the holder keeps the single TextView.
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
 * Fee rows of a batch's students. Its only caller passes empty maps, so a row shows "first_name
 * last_name" only when the map has them.
 */
public class AdapterFeesStudents extends RecyclerView.Adapter<AdapterFeesStudents.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayList;
    RecyclerView recyclerView;
    private LayoutInflater inflater;

    public AdapterFeesStudents(Context context, ArrayList<Map> mapArrayList, RecyclerView recyclerView) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterFeesStudents.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_fees_students, parent, false);
        AdapterFeesStudents.IndexViewHolder indexViewHolder = new AdapterFeesStudents.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterFeesStudents.IndexViewHolder holder, final int position) {
        Map student = mapArrayList.get(position);
        // Only first_name is checked, so a map with a first name but no last name shows "X null".
        // The else branch must set "" because holders are recycled and would otherwise keep the
        // previous row's name.
        if (student.get("first_name") != null)
            holder.tv_name.setText((String) student.get("first_name") + " " + (String) student.get("last_name"));
        else
            holder.tv_name.setText("");
    }

    @Override
    public int getItemCount() {
        return this.mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
