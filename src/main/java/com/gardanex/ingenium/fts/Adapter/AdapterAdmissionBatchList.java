/*
 * Keeps the full list and a filtered view of it. Both start as the same list object, and the
 * filter replaces only the filtered reference, so binding and getItemCount always read the
 * filtered view. getBatch hides the two row shapes, so binding and searching read the same fields
 * in either mode. Searching keeps a row when its batch name or class contains the query.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityBatchInformation;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Batch cards showing "batch_name" and "class". In "admin" mode each row is a whole batch record
 * ("batch" plus "students", "teachers" and "admins", each with "active" and "pending" lists) and a
 * tap opens the batch information screen with it. In "user" mode the row is the batch itself and
 * a tap does nothing.
 */
public class AdapterAdmissionBatchList extends RecyclerView.Adapter<AdapterAdmissionBatchList.IndexViewHolder> implements Filterable {
    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * Starts as the same object as mapArrayList. publishResults replaces it with a new list, or
     * with mapArrayList itself on an empty query.
     */
    ArrayList<Map> mapArrayListFiltered;
    ActivityAdmission activityAdmission;
    /**
     * Compared case-insensitively with "admin"; any other value behaves like "user".
     */
    String mode;
    private LayoutInflater inflater;

    public AdapterAdmissionBatchList(Context context, ArrayList<Map> mapArrayList, ActivityAdmission activityAdmission, String mode) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.mapArrayListFiltered = mapArrayList;
        this.activityAdmission = activityAdmission;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAdmissionBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_admission_batch_list, parent, false);
        AdapterAdmissionBatchList.IndexViewHolder indexViewHolder = new AdapterAdmissionBatchList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterAdmissionBatchList.IndexViewHolder holder, final int position) {
        // Read from the filtered list, since position indexes what getItemCount reports.
        final Map row = mapArrayListFiltered.get(position);
        Map batch = getBatch(row);
        holder.tv_batch_name.setText((String) batch.get("batch_name"));
        holder.tv_class.setText((String) batch.get("class"));
        holder.object_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode.equalsIgnoreCase("admin")) {
                    Intent intent = new Intent(context, ActivityBatchInformation.class);
                    // The row is copied into a HashMap because the Map interface is not
                    // Serializable. The copy is shallow, so the nested lists are the row's own.
                    intent.putExtra("batch_map", new HashMap(row));
                    // NEW_TASK lets startActivity work even when the context is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The batch's own fields: under "batch" in "admin" mode, the row itself in "user" mode.
     */
    public Map getBatch(Map row) {
        // Case-insensitive, so "Admin" also reads the nested map.
        if (mode.equalsIgnoreCase("admin"))
            return (Map) row.get("batch");
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Each field is lowercased before the substring test, so the query "phy" keeps a
                // row whose class is "Physics". A row stays when either field matches, and null
                // fields are passed over.
                String charString = charSequence.toString();
                ArrayList<Map> filteredList;
                if (charString.isEmpty()) {
                    // An empty query restores the unfiltered list itself, not a copy.
                    filteredList = mapArrayList;
                } else {
                    filteredList = new ArrayList<>();
                    for (Map row : mapArrayList) {
                        Map batch = getBatch(row);
                        String batch_name = (String) batch.get("batch_name");
                        String class_name = (String) batch.get("class");
                        if ((batch_name != null && batch_name.toLowerCase().contains(charString))
                                || (class_name != null && class_name.toLowerCase().contains(charString)))
                            filteredList.add(row);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering. The cast holds because
                // performFiltering always stores an ArrayList of maps.
                mapArrayListFiltered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return this.mapArrayListFiltered.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_batch_name, tv_class;
        LinearLayout object_layout;

        public IndexViewHolder(View view) {
            super(view);
            tv_batch_name = (TextView) view.findViewById(R.id.tv_batch_name);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            object_layout = (LinearLayout) view.findViewById(R.id.object_layout);
        }
    }
}
