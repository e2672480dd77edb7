/*
 * Binds a list of Notification objects to rows showing title, message and a formatted time. It
 * also holds a helper that turns a seconds timestamp into a local date string.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Model.Notification;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdapterNotificationList extends RecyclerView.Adapter<AdapterNotificationList.IndexViewHolder> {
    Context context;
    /**
     * Held by reference; changes made to this list by the caller appear only after the adapter is
     * notified.
     */
    ArrayList<Notification> arrayListNotificationSnapshot;
    private LayoutInflater inflater;

    public AdapterNotificationList(Context context, ArrayList<Notification> arrayListNotificationSnapshot) {
        this.context = context;
        this.arrayListNotificationSnapshot = arrayListNotificationSnapshot;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_notification_list, parent, false);
        return new IndexViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_notification_message.setText(arrayListNotificationSnapshot.get(position).notification_text);
        // The tag is reset on every bind because recycled views carry the tag from their previous
        // position.
        holder.tv_notification_message.setTag(position);
        // Long.parseLong throws NumberFormatException if the stored time is null or not a whole
        // number.
        long time_of_notification = Long.parseLong(arrayListNotificationSnapshot.get(position).time_of_notification);
        holder.tv_date.setText(Utility.getDateCurrentTimeZone(time_of_notification));
        holder.tv_title.setText(arrayListNotificationSnapshot.get(position).notification_title);
    }

    @Override
    public int getItemCount() {
        return arrayListNotificationSnapshot.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_notification_message, tv_date, tv_title;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_notification_message = itemView.findViewById(R.id.tv_notification_message);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            object_layout = itemView.findViewById(R.id.object_layout);
            // Taps reach onClick, whose body is empty, so a tap does nothing.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Treats the timestamp as seconds and multiplies by 1000; for example, 3600 becomes 3,600,000
     * ms. It then adds the default zone's offset for that instant and formats the shifted time.
     * Any exception is swallowed and "" is returned.
     */
    public String getDateCurrentTimeZone(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(timestamp * 1000);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // Quoted parts are emitted as literal text, so every result ends in " at HH:mm pm",
            // with HH on the 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd',' yyyy 'at' HH:mm 'pm'");
            Date currenTimeZone = calendar.getTime();
            return sdf.format(currenTimeZone);
        } catch (Exception e) {
        }
        return "";
    }
}
