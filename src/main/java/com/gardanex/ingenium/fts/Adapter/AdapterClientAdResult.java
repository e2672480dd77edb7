/*
 * Lists people from maps. Each row has a round picture loaded by Picasso from "image_url", the
 * "name" text, and a second line whose key depends on mode. The mode is fixed at construction and
 * compared ignoring case. Each bind reads all three values from the row's map.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One person per row: "image_url" and "name". In mode "result" the second line is the
 * student's "text" (the score); in mode "team" it is the member's "designation".
 */
public class AdapterClientAdResult extends RecyclerView.Adapter<AdapterClientAdResult.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayList;
    String mode;
    private LayoutInflater inflater;

    public AdapterClientAdResult(Context context, ArrayList<Map> mapArrayList, String mode) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_client_ad_result, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        Map map = mapArrayList.get(position);
        // The placeholder shows while loading and the same drawable replaces a failed load, so
        // every row gets some picture.
        Picasso.with(context).load((String) map.get("image_url"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.civ_profile);
        holder.tv_name.setText((String) map.get("name"));
        // Only "team", in any case, reads "designation". Every other mode value, not only
        // "result", falls through to "text".
        if (mode.equalsIgnoreCase("team"))
            holder.tv_text.setText((String) map.get("designation"));
        else
            holder.tv_text.setText((String) map.get("text"));
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    /**
     * The holder looks up the picture and both text views once, so binding only sets values.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_profile;
        TextView tv_name, tv_text;

        public IndexViewHolder(View view) {
            super(view);
            civ_profile = (CircleImageView) view.findViewById(R.id.civ_profile);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_text = (TextView) view.findViewById(R.id.tv_text);
        }
    }
}
