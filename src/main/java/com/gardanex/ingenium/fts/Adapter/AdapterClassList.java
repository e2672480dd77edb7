/*
 * Shows class names as single-choice chips. The one highlighted chip is held in selectedPosition,
 * which starts at 0. A tap stores its position and rebinds all rows so the old chip turns off.
 * When fromWhere equals "fragmentQuestionFeed" (ignoring case), the tap also hands that class's id
 * to the host's assignSubject. The name and id lists are read by the same index.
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
import java.util.Map;

/**
 * Class chips of the question feed. The first class starts picked, because the host assigns its
 * subjects by itself. A tap picks the class and makes the host load that class's subjects.
 */
public class AdapterClassList extends RecyclerView.Adapter<AdapterClassList.IndexViewHolder> {
    Context context;
    ArrayList<String> class_name_list;
    ArrayList<String> class_id_list;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    ArrayList<Map> mapArrayList;
    String fromWhere;
    /**
     * A single index means exactly one chip is lit at any time; it is position 0 until the first
     * tap.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;

    public AdapterClassList(Context context, ArrayList<String> class_name_list, ArrayList<String> class_id_list, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.class_name_list = class_name_list;
        this.class_id_list = class_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.mapArrayList = mapArrayList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterClassList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_class_list, parent, false);
        AdapterClassList.IndexViewHolder indexViewHolder = new AdapterClassList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterClassList.IndexViewHolder holder, final int position) {
        // The look is derived only from selectedPosition, so a recycled view always gets the right
        // colours for its new row.
        if (position == selectedPosition) {
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        holder.tv_class_name.setText(class_name_list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is stored before notifyDataSetChanged so the rebind sees the new
                // choice. It is the position captured when this row was bound.
                selectedPosition = position;
                notifyDataSetChanged();
                // For any other fromWhere value, a tap only moves the highlight.
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                    fragmentQuestionFeed.assignSubject(class_id_list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows are counted by the name list, so the id list must be at least as long.
        return this.class_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }
}
