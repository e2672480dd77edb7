/*
 * Which constructor is used sets the mode. The Activity form only lists users and opens profiles;
 * the RecyclerView form also allows long-press selection. Selection state lives in isSelecting and
 * selectedList, which all bound rows share. Every change calls notifyDataSetChanged so that each
 * checkbox is rebound from selectedList. ActivityBatchInformation's toolbar is switched through
 * its static setToolbar when a selection starts and when it is cancelled.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Admin.ActivityBatchInformation;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists users by "first_name last_name" and "username". A tap opens the user's profile. In the
 * batch pages (the RecyclerView form) a long press starts a selection that the batch toolbar
 * completes with selectAll, cancelSelection or deleteSelected.
 */
public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {
    Context context;
    ArrayList<Map> mapArrayList;
    ArrayList<Map> mapArrayListFiltered;
    /**
     * contains and remove use Map equality, so two users with identical fields count as one
     * selected entry.
     */
    ArrayList<Map> selectedList = new ArrayList<>();
    Activity activity;
    /**
     * Non-null only with the second constructor, and that is what enables long-press selection.
     */
    RecyclerView recyclerView;
    boolean isSelecting = false;
    private LayoutInflater inflater;

    public AdapterAdmissionUserList(Context context, ArrayList<Map> mapArrayList, Activity activity) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.mapArrayListFiltered = mapArrayList;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    public AdapterAdmissionUserList(Context context, ArrayList<Map> mapArrayList, RecyclerView recyclerView) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.mapArrayListFiltered = mapArrayList;
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAdmissionUserList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_admission_user_list, parent, false);
        AdapterAdmissionUserList.IndexViewHolder indexViewHolder = new AdapterAdmissionUserList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterAdmissionUserList.IndexViewHolder holder, final int position) {
        final Map user = mapArrayListFiltered.get(position);
        // A missing name part shows as "null", since string concatenation turns null into that
        // text.
        holder.tv_name.setText((String) user.get("first_name") + " " + (String) user.get("last_name"));
        holder.tv_username.setText((String) user.get("username"));

        if (isSelecting) {
            holder.cb_select.setVisibility(View.VISIBLE);
            // The checked state is set on every bind because holders are recycled between users.
            holder.cb_select.setChecked(selectedList.contains(user));
        } else {
            holder.cb_select.setVisibility(View.GONE);
        }

        holder.object_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While selecting, a tap toggles membership instead of opening the profile.
                // Selection stays on even after the last user is removed.
                if (isSelecting) {
                    if (selectedList.contains(user))
                        selectedList.remove(user);
                    else
                        selectedList.add(user);
                    notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    // A shallow HashMap copy makes the row serializable for the intent.
                    intent.putExtra("user_map", new HashMap(user));
                    intent.putExtra("fromWhere", "admission");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        // Only the batch pages can act on a selection, so only they start one.
        holder.object_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the press unconsumed, both in list-only mode and during a
                // selection already running.
                if (recyclerView == null || isSelecting)
                    return false;
                isSelecting = true;
                // The pressed user becomes the first one selected.
                selectedList.add(user);
                ActivityBatchInformation.setToolbar(true);
                notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * Selects only the users currently visible under the filter. It turns selection on but does
     * not call setToolbar itself.
     */
    public void selectAll() {
        isSelecting = true;
        selectedList.clear();
        selectedList.addAll(mapArrayListFiltered);
        notifyDataSetChanged();
    }

    /**
     * Clears both selection state and toolbar, then redraws so every checkbox hides.
     */
    public void cancelSelection() {
        isSelecting = false;
        selectedList.clear();
        ActivityBatchInformation.setToolbar(false);
        notifyDataSetChanged();
    }

    /**
     * Removes the picked users from this list only; no request is sent.
     */
    public void deleteSelected() {
        // Both lists are rebuilt as copies instead of edited in place, so the list the caller
        // passed in keeps all its users. For example, with A, B and C listed and B selected, both
        // lists become [A, C].
        ArrayList<Map> remaining = new ArrayList<>(mapArrayList);
        remaining.removeAll(selectedList);
        mapArrayList = remaining;
        ArrayList<Map> remainingFiltered = new ArrayList<>(mapArrayListFiltered);
        remainingFiltered.removeAll(selectedList);
        mapArrayListFiltered = remainingFiltered;
        // Clears selectedList, hides the toolbar and redraws the shortened list.
        cancelSelection();
    }

    /**
     * Lets the batch screen tell whether a selection is in progress.
     */
    public boolean getIsSelecting() {
        return isSelecting;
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
                        // First and last names are joined with a space before the lowercase test,
                        // so "ann sm" matches "Ann Smith". A null username is skipped.
                        String name = row.get("first_name") + " " + row.get("last_name");
                        String username = (String) row.get("username");
                        if (name.toLowerCase().contains(charString) || (username != null && username.toLowerCase().contains(charString)))
                            filteredList.add(row);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces only the filtered reference; mapArrayList keeps every user.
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
        TextView tv_name, tv_username;
        CheckBox cb_select;
        LinearLayout object_layout;

        public IndexViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            cb_select = (CheckBox) view.findViewById(R.id.cb_select);
            object_layout = (LinearLayout) view.findViewById(R.id.object_layout);
        }
    }
}
