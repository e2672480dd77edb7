/*
 * Shows each map of the list as one poster row, loading the map's "image_url" with Picasso into
 * the row's ImageView. There is one row per map, and the holder keeps the ImageView so binding
 * needs no lookup. The list is kept by reference, so the caller's later changes appear after a
 * notify.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

/**
 * The poster carousel of the landing page. Each row shows the picture at "image_url".
 */
public class AdapterClientAd extends RecyclerView.Adapter<AdapterClientAd.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;

    public AdapterClientAd(Context context, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_client_ad, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        // Picasso loads asynchronously and shows the placeholder meanwhile. The same drawable is
        // used on error, so a bad or failing URL still leaves a picture. A non-String value under
        // "image_url" fails the cast.
        Picasso.with(context).load((String) mapArrayList.get(position).get("image_url"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.iv_poster);
    }

    @Override
    public int getItemCount() {
        // One row per map in the list.
        return mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_poster;

        public IndexViewHolder(View view) {
            super(view);
            iv_poster = (ImageView) view.findViewById(R.id.iv_poster);
        }
    }
}
