/*
 * Lists the subjects of one class, each held as a Map, and on tap opens one of two screens
 * depending on the fromWhere string given at construction. onBindViewHolder writes the subject
 * name and stores its "class_subject_id" on the name view as a tag. The view holder listens for
 * taps on its row layout, reads that tag back and forwards it as a string extra. It adds class_id
 * on the "admission" path and fromWhere on every other path.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * fromWhere selects the target screen on each tap, and a null value makes the tap throw
     * NullPointerException.
     */
    String class_id,fromWhere;
    private LayoutInflater inflater;
    
    public AdapterSubject(Context context, ArrayList<Map> mapArrayList,String class_id,String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.fromWhere = fromWhere;
        this.mapArrayList = mapArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSubject.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes, parent, false);
        AdapterSubject.IndexViewHolder indexViewHolder = new AdapterSubject.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterSubject.IndexViewHolder holder, int position) {
        holder.tv_subject_name.setText((String) mapArrayList.get(position).get("subject_name"));
        // The cast requires the map value to be a Double; toString later turns 12.0 into "12.0",
        // not "12", in the intent extra.
        holder.tv_subject_name.setTag((Double) mapArrayList.get(position).get("class_subject_id"));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are reused only for the same row.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_subject_name;
        LinearLayout object_layout;

        public IndexViewHolder(View view) {
            super(view);
            tv_subject_name = (TextView) view.findViewById(R.id.tv_class_name);
            object_layout = (LinearLayout) view.findViewById(R.id.object_layout);
            // The holder itself is the listener, so the tap handler can read this holder's current
            // views.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only taps whose view id is object_layout start a screen; any other view using this
            // listener is ignored.
            int i = v.getId();
            if (i == R.id.object_layout) {
                // Any fromWhere other than the exact string "admission" takes the drafts path.
                if (fromWhere.equals("admission"))
                {
                    Intent intent = new Intent(context, ActivityBatchName.class);
                    // The tag is read from this holder's own name view, so it holds the id of
                    // whichever row the holder is bound to at the moment of the tap.
                    intent.putExtra("class_subject_id",tv_subject_name.getTag().toString());
                    intent.putExtra("class_id",class_id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(context, ActivitySavedDrafts.class);
                    intent.putExtra("class_subject_id",tv_subject_name.getTag().toString());
                    // The caller's fromWhere value is handed on unchanged to the drafts screen.
                    intent.putExtra("fromWhere",fromWhere);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

        }
    }

}
