/*
 * Shows chapter names as tappable chips and, on each tap, asks the question feed host to reload
 * questions for the class and the chosen chapters. Selection lives in two fields: isAllSelected, a
 * "true" or "false" string, and chapter_id_array, the picked ids. onBindViewHolder reads both to
 * colour every chip. The click handler changes them and then calls notifyDataSetChanged so every
 * chip is redrawn. The host is called only when fromWhere equals "fragmentQuestionFeed", ignoring
 * case.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;

/**
 * Chapter chips for choosing which questions to load, the same way AdapterSubjectList picks
 * subjects. Position 0 is the "All" entry (id "chapter_id"): its id is never sent, and only the
 * other rows can be multi-selected.
 */
public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {
    Context context;
    /**
     * The name list and id list are read by the same index, so they must have the same order, and
     * getItemCount counts the names.
     */
    ArrayList<String> chapter_name_list;
    ArrayList<String> chapter_id_list;
    /**
     * Ids the user picked, in tap order. The id at position 0 is never added here.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    private LayoutInflater inflater;
    /**
     * isAllSelected is compared as text and starts as "true", so before any tap only position 0 is
     * drawn as picked.
     */
    String isAllSelected = "true", type, fromWhere, class_id;

    /**
     * The lists are kept by reference, so changes the caller makes to them show up at the next
     * rebind.
     */
    public AdapterChapterList(Context context, ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String type, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.chapter_name_list = chapter_name_list;
        this.chapter_id_list = chapter_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.type = type;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterChapterList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent with attachToRoot false, so the RecyclerView
        // attaches it itself.
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        AdapterChapterList.IndexViewHolder indexViewHolder = new AdapterChapterList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterChapterList.IndexViewHolder holder, final int position) {

        boolean picked;
        // While "All" is active, only position 0 is lit and the picked list is ignored. Otherwise
        // a row is lit when its id is in chapter_id_array. The click handler never adds position
        // 0's id, so in that case the "All" chip is drawn unpicked.
        if (isAllSelected.equalsIgnoreCase("true"))
            picked = position == 0;
        else
            picked = chapter_id_array.contains(chapter_id_list.get(position));
        if (picked) {
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        holder.tv_class_name.setText(chapter_name_list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with ids ["c0","a","b"]: tapping row 1 and then row 2 gives ["a","b"].
                // Tapping row 1 again leaves ["b"]. Tapping row 2 then empties the list, and the
                // next check falls into the reset branch.
                if (position != 0) {
                    // Tapping a picked chapter unpicks it; tapping an unpicked one adds it.
                    isAllSelected = "false";
                    if (chapter_id_array.contains(chapter_id_list.get(position)))
                        chapter_id_array.remove(chapter_id_list.get(position));
                    else
                        chapter_id_array.add(chapter_id_list.get(position));
                }
                // Tapping "All", or unpicking the last chapter, requests every id except the first.
                if (position == 0 || chapter_id_array.size() == 0) {
                    isAllSelected = "true";
                    // Clearing here keeps the picked list empty while "All" is lit, so the next
                    // chapter tap starts a new selection instead of adding to old picks.
                    chapter_id_array.clear();
                    // The ids are copied so that removing index 0 doesn't shrink chapter_id_list
                    // itself. With ids ["c0","a","b"], the request carries "[a, b]", as formatted
                    // by ArrayList.toString.
                    ArrayList<String> temp_chapter_id = new ArrayList<>();
                    temp_chapter_id.addAll(chapter_id_list);
                    temp_chapter_id.remove(0);
                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                        fragmentQuestionFeed.getQuestions(getClassId(), temp_chapter_id.toString());
                } else {
                    // Sends the picks as a list string in tap order, e.g. "[12.0, 11.0]".
                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                        fragmentQuestionFeed.getQuestions(getClassId(), getChapterIds());
                }
                // Every row is rebound because one tap can recolour other chips, for example "All"
                // turns off when the first chapter is picked.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The class id is fixed at construction and passed back with every question request.
     */
    public String getClassId() {
        return class_id;
    }

    /**
     * Formats the picked ids with ArrayList.toString, in brackets and separated by a comma and a
     * space. An empty list gives "[]", but the click handler never sends the list while it is
     * empty.
     */
    public String getChapterIds() {
        return chapter_id_array.toString();
    }

    @Override
    public int getItemCount() {
        return this.chapter_name_list.size();
    }

    /**
     * The holder keeps the chip's TextView so binding doesn't repeat findViewById.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }
}
