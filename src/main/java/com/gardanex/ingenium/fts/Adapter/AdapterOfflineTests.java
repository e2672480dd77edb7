/*
 * Shows offline test maps and filters them by test name through Filterable. mapArrayList holds
 * every row and mapArrayListFiltered holds the rows on screen. Both start as the same list object.
 * The filter builds a new shown list on a worker thread and swaps it in on the main thread.
 * Binding and counting read only the shown list, and the marks label text comes from the host
 * activity's getTextOfKey.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists offline (paper) tests: name, total marks, date and the optional details.
 */
public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> implements Filterable {
    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * This is the list on screen; publishResults replaces it after each search.
     */
    ArrayList<Map> mapArrayListFiltered;
    ActivityOfflineAssignment activityOfflineAssignment;

    public AdapterOfflineTests(Context context, ArrayList<Map> mapArrayList, ActivityOfflineAssignment activityOfflineAssignment) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        // Both fields point to one list at the start, so until a filter runs, the caller's edits
        // show directly.
        this.mapArrayListFiltered = mapArrayList;
        this.activityOfflineAssignment = activityOfflineAssignment;
    }

    @Override
    public AdapterOfflineTests.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_offline_tests, parent, false);
        AdapterOfflineTests.IndexViewHolder indexViewHolder = new AdapterOfflineTests.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterOfflineTests.IndexViewHolder holder, final int position) {
        Map map = mapArrayListFiltered.get(position);
        holder.tv_test_name.setText((String) map.get("test_name"));
        // The list mixes server rows and rows built as text, so marks and date are shown with
        // String.valueOf whatever their type.
        holder.tv_total_marks.setText(activityOfflineAssignment.getTextOfKey("total_marks") + String.valueOf(map.get("total_marks")));
        holder.tv_test_date.setText(String.valueOf(map.get("test_date")));
        // Details are optional.
        if (map.get("test_details") != null) {
            holder.tv_test_details.setText((String) map.get("test_details"));
            holder.tv_test_details.setVisibility(View.VISIBLE);
        } else {
            holder.tv_test_details.setVisibility(View.GONE);
        }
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
                // An empty query brings back the full list object. Any other query builds a new
                // list of rows whose "test_name" contains it, ignoring case; for example, "unit"
                // matches "Unit Test 2". Rows without a name never match.
                String charString = charSequence.toString();
                ArrayList<Map> filteredList;
                if (charString.isEmpty()) {
                    filteredList = mapArrayList;
                } else {
                    filteredList = new ArrayList<>();
                    for (Map row : mapArrayList) {
                        String name = (String) row.get("test_name");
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
                // Android runs publishResults on the main thread, so the shown list is swapped and
                // redrawn here rather than in performFiltering. The cast holds because
                // performFiltering always returns an ArrayList.
                mapArrayListFiltered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_test_name, tv_total_marks, tv_test_date, tv_test_details;

        public IndexViewHolder(View view) {
            super(view);
            tv_test_name = (TextView) view.findViewById(R.id.tv_test_name);
            tv_total_marks = (TextView) view.findViewById(R.id.tv_total_marks);
            tv_test_date = (TextView) view.findViewById(R.id.tv_test_date);
            tv_test_details = (TextView) view.findViewById(R.id.tv_test_details);
        }
    }

}
