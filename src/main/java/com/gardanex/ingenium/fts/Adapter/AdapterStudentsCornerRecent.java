/*
 * Shows a list of recent items, each held as a Map, as cards in a RecyclerView, and opens a detail
 * screen when a card is tapped. The constructor keeps the caller's list and builds an inflater.
 * onCreateViewHolder inflates a card, and onBindViewHolder fills the title from the map's
 * "type_name" value and sets up the tap. The tap sends the whole map to
 * ActivityStudentCornerDetails as a Serializable extra.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.fts.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCornerRecent extends RecyclerView.Adapter<AdapterStudentsCornerRecent.IndexViewHolder> {
    Context context;
    /**
     * The list is held by reference, not copied, so changes the caller makes to it appear only
     * after the adapter is notified.
     */
    ArrayList<Map> arrayRecentItems;
    private LayoutInflater inflater;

    public AdapterStudentsCornerRecent(Context context, ArrayList<Map> arrayRecentItems) {
        this.context = context;
        this.arrayRecentItems = arrayRecentItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterStudentsCornerRecent.IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.adapter_object_students_corner_recent, viewGroup, false);
        AdapterStudentsCornerRecent.IndexViewHolder indexViewHolder = new AdapterStudentsCornerRecent.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterStudentsCornerRecent.IndexViewHolder holder, final int position) {
        // Captured as final so the click listener below sends the map that was bound to this row
        // at bind time.
        final Map recent_item = arrayRecentItems.get(position);
        holder.tv_feature_name.setText((String) recent_item.get("type_name"));
        // Every row gets the same background drawable, whatever its data holds.
        holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        holder.cv_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                // Starting an activity from a Context that is not an Activity requires this flag,
                // and the stored context may be of either kind.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The cast succeeds only if the map's runtime class implements Serializable, as
                // HashMap does; otherwise the tap throws ClassCastException.
                intent.putExtra("subItem",(Serializable) recent_item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the item id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a recycled holder is reused
        // only for the same position; onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.arrayRecentItems.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_feature_name;
        LinearLayout ll_image;
        CardView cv_feature;

        public IndexViewHolder(View view) {
            super(view);
            tv_feature_name = (TextView) view.findViewById(R.id.tv_feature_name);
            ll_image = (LinearLayout) view.findViewById(R.id.ll_image);
            cv_feature = (CardView) view.findViewById(R.id.cv_feature);
        }
    }

}
