/*
 * Binds each map in the list to one inflated gallery page. Picasso loads the URL into the picture
 * view and shows a default drawable while loading and on error, and the caption is set as plain
 * text. The list is kept by reference, so changes to it show only after the owner notifies the
 * adapter.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Introduction.ActivityClientAd;
import com.gardanex.ingenium.fts.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

/**
 * The gallery carousel: a picture ("image_url") with its caption ("text") per page.
 */
public class AdapterAdGallery extends RecyclerView.Adapter<AdapterAdGallery.IndexViewHolder> {
    Context context;
    /**
     * The caller's own list object, not a copy.
     */
    ArrayList<Map> mapArrayList;
    ActivityClientAd activityClientAd;
    private LayoutInflater inflater;

    public AdapterAdGallery(Context context, ArrayList<Map> mapArrayList, ActivityClientAd activityClientAd) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.activityClientAd = activityClientAd;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_ad_gallery, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        // Values are cast to String, so a non-string value under either key throws
        // ClassCastException. The same drawable serves as placeholder and error image.
        Picasso.with(context).load((String) mapArrayList.get(position).get("image_url"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(holder.iv_gallery);
        holder.tv_caption.setText((String) mapArrayList.get(position).get("text"));
    }

    @Override
    public int getItemCount() {
        // One page per map; an empty list shows no pages.
        return mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_gallery;
        TextView tv_caption;

        public IndexViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused each time RecyclerView rebinds it to
            // another position.
            iv_gallery = (ImageView) view.findViewById(R.id.iv_gallery);
            tv_caption = (TextView) view.findViewById(R.id.tv_caption);
        }
    }
}
