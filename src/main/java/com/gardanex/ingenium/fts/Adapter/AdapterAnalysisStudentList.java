/*
 * Shows one line per analysis record: a name chosen by mode, the batch name and the average as
 * text. mode is fixed when the adapter is built and drives both the displayed name and the search.
 * getName is the single place that picks the name field. Only "Creations" rows get a click
 * listener, which builds a RecyclerView in code and shows it in an AlertDialog.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAnalysis;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Analysis rows. "Creations" rows are assignments ("test_name", "batch_name"); "Students" and
 * "Teachers" rows are people ("first_name last_name", "batch_name"). Every row shows its
 * "average". A "Creations" row opens that test's results, student by student ("student_array"),
 * in a dialog over the list through AdapterTestAnalysisList; its context must be an activity.
 */
public class AdapterAnalysisStudentList extends RecyclerView.Adapter<AdapterAnalysisStudentList.IndexViewHolder> implements Filterable {
    Context context;
    ArrayList<Map> mapArrayList;
    ArrayList<Map> mapArrayListFiltered;
    /**
     * Compared case-insensitively; "Creations" selects test rows, and any other value selects
     * person rows.
     */
    String mode;
    ActivityAnalysis activityAnalysis;
    private LayoutInflater inflater;

    public AdapterAnalysisStudentList(Context context, ArrayList<Map> mapArrayList, String mode, ActivityAnalysis activityAnalysis) {
        // Delegates to the three-argument constructor, then keeps the analysis screen.
        this(context, mapArrayList, mode);
        this.activityAnalysis = activityAnalysis;
    }

    public AdapterAnalysisStudentList(Context context, ArrayList<Map> mapArrayList, String mode) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        // Both fields start as the same list; filtering replaces only mapArrayListFiltered.
        this.mapArrayListFiltered = mapArrayList;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAnalysisStudentList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_analysis_student_list, parent, false);
        AdapterAnalysisStudentList.IndexViewHolder indexViewHolder = new AdapterAnalysisStudentList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterAnalysisStudentList.IndexViewHolder holder, final int position) {
        // Read from the filtered list so positions match getItemCount.
        Map row = mapArrayListFiltered.get(position);
        holder.tv_name.setText(getName(row));
        holder.tv_detail.setText((String) row.get("batch_name"));
        // String.valueOf accepts any type, so a number such as 72.5 shows as "72.5" and a missing
        // average shows as "null".
        holder.tv_score.setText(String.valueOf(row.get("average")));
        // mode is the same for every row of this adapter, so recycled holders either all have a
        // listener or none do.
        if (mode.equalsIgnoreCase("Creations")) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTestAnalysis(row);
                }
            });
        }
    }

    /**
     * Builds the dialog's list in code, with no layout inflated. Each call makes a new
     * RecyclerView and adapter for that one test.
     */
    public void showTestAnalysis(Map row) {
        RecyclerView rv_student = new RecyclerView(context);
        rv_student.setLayoutManager(new LinearLayoutManager(context));
        // The cast assumes "student_array" holds string maps. test_id passes through
        // String.valueOf, so a numeric id arrives as text.
        rv_student.setAdapter(new AdapterTestAnalysisList(context, (ArrayList<Map<String, String>>) row.get("student_array"),
                String.valueOf(row.get("test_id")), (String) row.get("language_type"), (String) row.get("test_name")));
        // The title and the list come from the same row, and no buttons are added.
        new AlertDialog.Builder(context).setTitle((String) row.get("test_name")).setView(rv_student).show();
    }

    /**
     * Shared by binding and the filter, so a search matches exactly the name a row shows.
     */
    public String getName(Map row) {
        if (mode.equalsIgnoreCase("Creations"))
            return (String) row.get("test_name");
        // For person rows a missing part appears as "null" in the joined name.
        return row.get("first_name") + " " + row.get("last_name");
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> filteredList;
                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself.
                    filteredList = mapArrayList;
                } else {
                    filteredList = new ArrayList<>();
                    for (Map row : mapArrayList) {
                        String name = getName(row);
                        // With a query typed, a Creations row without a test name is left out. The
                        // name is lowercased before the substring test.
                        if (name != null && name.toLowerCase().contains(charString))
                            filteredList.add(row);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread and swaps the visible list before redrawing.
                mapArrayListFiltered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts only the rows that pass the current filter.
        return this.mapArrayListFiltered.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_detail, tv_score;

        public IndexViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
        }
    }
}
