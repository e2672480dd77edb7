/*
 * Binds each map in the list to one inflated testimonial page. Picasso fills a circular photo
 * view, showing a default drawable while loading and on error. The words and author name are set
 * as plain text. The caller's list is kept by reference, so additions show only after the owner
 * notifies the adapter.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Introduction.ActivityClientAd;
import com.gardanex.ingenium.fts.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The testimonial carousel: photo ("image_url"), words ("text") and author ("name") per page.
 */
public class AdapterAdTestimonial extends RecyclerView.Adapter<AdapterAdTestimonial.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayList;
    ActivityClientAd activityClientAd;
    private LayoutInflater inflater;

    public AdapterAdTestimonial(Context context, ArrayList<Map> mapArrayList, ActivityClientAd activityClientAd) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.activityClientAd = activityClientAd;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_ad_testimonial, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        // The map is fetched once and read for all three fields.
        Map map = mapArrayList.get(position);
        // Casting to String means a non-string value under "image_url", "text" or "name" throws
        // ClassCastException.
        Picasso.with(context).load((String) map.get("image_url"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.civ_profile);
        holder.tv_message.setText((String) map.get("text"));
        holder.tv_name.setText((String) map.get("name"));
    }

    @Override
    public int getItemCount() {
        // One page per map; an empty list shows no pages.
        return mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        /**
         * CircleImageView draws the loaded photo cropped to a circle.
         */
        CircleImageView civ_profile;
        TextView tv_message, tv_name;

        public IndexViewHolder(View view) {
            super(view);
            // Looked up once per holder; recycling rebinds these same views to other maps.
            civ_profile = (CircleImageView) view.findViewById(R.id.civ_profile);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
