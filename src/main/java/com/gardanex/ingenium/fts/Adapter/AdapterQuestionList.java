/*
 * Shows each question map as a numbered row: the number is the row's position plus one and the
 * text is the map's "question". There is one row per map, kept in list order, and the holder keeps
 * both TextViews.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Numbered question texts ("question") of the picked chapters.
 */
public class AdapterQuestionList extends RecyclerView.Adapter<AdapterQuestionList.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;

    public AdapterQuestionList(Context context, ArrayList<Map> mapArrayList) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterQuestionList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_question_list, parent, false);
        AdapterQuestionList.IndexViewHolder indexViewHolder = new AdapterQuestionList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterQuestionList.IndexViewHolder holder, final int position) {
        // Numbering follows the adapter position, so position 0 shows "1.". It reflects list
        // order, not any id in the map.
        holder.tv_question_number.setText((position + 1) + ".");
        holder.tv_question.setText((String) mapArrayList.get(position).get("question"));
    }

    @Override
    public int getItemCount() {
        // One row per question map.
        return this.mapArrayList.size();
    }

    /**
     * The holder looks up the number and question views once per created view.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_number, tv_question;

        public IndexViewHolder(View view) {
            super(view);
            tv_question_number = (TextView) view.findViewById(R.id.tv_question_number);
            tv_question = (TextView) view.findViewById(R.id.tv_question);
        }
    }
}
