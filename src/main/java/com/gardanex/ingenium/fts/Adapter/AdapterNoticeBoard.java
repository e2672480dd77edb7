/*
 * Shows a notice board list in a RecyclerView, where row 0 can be a header slot and every other
 * row shows one Notice. The header is a composer for writing a post unless the stored role is
 * "1.0" or "2.0", in which case it is an empty view. Whether row 0 is a header is decided the same
 * way in getItemViewType and onBindViewHolder: it must be position 0 and the filtered list must be
 * as long as the full list. The Filter matches notice text and swaps in a new filtered list, which
 * changes that size test. Tapping send in the composer opens ActivityAddUser with the typed
 * message and an SMS choice.
 */
package com.gardanex.ingenium.fts.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.fts.Activity.Model.Notice;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Helper.EditTextCustomClass;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;
import com.gardanex.ingenium.fts.Service.AnalyticsApplication;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Static so the static nested holders and setEditTextHintAspects can reach it, which also
     * means each new adapter overwrites it for all of them. Holders cast it to BaseActivity and
     * AnalyticsApplication, so it must be an Activity of that kind.
     */
    static Context context = null;
    private List<Notice> mForumList;
    /**
     * Starts as the very same list object as mForumList; only publishResults replaces it.
     */
    private List<Notice> mForumListFiltered;
    LayoutInflater inflater;
    String fromWhere = "";
    String role_role_id;
    String client_user_id;
    String profile_image_string;

    public AdapterNoticeBoard(Context contxt, List<Notice> forumList, String fromWhere) {
        context = contxt;
        mForumList = forumList;
        mForumListFiltered = forumList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // When a key is missing, its default is the key name itself, so a missing role matches
        // none of "1.0" to "4.0" and gets the composer header.
        SharedPreferences prefs = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id = prefs.getString("role_role_id", "role_role_id");
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        profile_image_string = prefs.getString("profile_image", "profile_image");
    }

    @Override
    public int getItemCount() {
        return mForumListFiltered.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header type needs position 0 and matching sizes; for example, if a filter keeps 5 of
        // 12 notices, every row including position 0 is type 1.
        if (mForumListFiltered != null) {
            if (position == 0 && mForumList.size() == mForumListFiltered.size()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view;
        switch (viewType) {
            case 0:
                // Both header layouts use view type 0, so the role alone decides which holder is
                // built.
                if (role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, parent, false);
                    viewHolder = new NothingViewHolder(view);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_post_notice, parent, false);
                    viewHolder = new WritePostHolder(view);
                }
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_notice, parent, false);
                viewHolder = new NoticeViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView profile_image;
        EditTextCustomClass et_your_post;
        TextView tv_send_notice, tv_et_your_post_hint, tv_sms_count, tv_character_count, tv_latest_notices;
        CheckBox cb_sms;
        LinearLayout ll_character_count;
        /**
         * Left null until onBindViewHolder copies the adapter's role in; onClick reads it.
         */
        String role_role_id;
        Tracker mTracker;

        public WritePostHolder(View itemView) {
            super(itemView);
            // A screen-view hit is sent every time a composer holder is created, not once per
            // screen.
            mTracker = ((AnalyticsApplication) context.getApplicationContext()).getDefaultTracker();
            mTracker.setScreenName("Notice board screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            profile_image = itemView.findViewById(R.id.profile_image);
            et_your_post = itemView.findViewById(R.id.et_your_post);
            et_your_post.setHint(((BaseActivity) context).getTextOfKey("write_a_post"));
            tv_et_your_post_hint = itemView.findViewById(R.id.tv_et_your_post_hint);
            tv_et_your_post_hint.setText(((BaseActivity) context).getTextOfKey("your_post"));
            tv_latest_notices = itemView.findViewById(R.id.tv_latest_notices);
            tv_latest_notices.setText(((BaseActivity) context).getTextOfKey("latest_notices"));
            tv_send_notice = itemView.findViewById(R.id.tv_send_notice);
            tv_send_notice.setOnClickListener(this);
            tv_sms_count = itemView.findViewById(R.id.tv_sms_count);
            tv_character_count = itemView.findViewById(R.id.tv_character_count);
            cb_sms = itemView.findViewById(R.id.cb_sms);
            cb_sms.setText(((BaseActivity) context).getTextOfKey("also_send_sms"));
            tv_character_count.setText(((BaseActivity) context).getTextOfKey("characters") + "0");
            tv_sms_count.setText(((BaseActivity) context).getTextOfKey("sms_count") + "0");
            tv_send_notice.setText(((BaseActivity) context).getTextOfKey("send"));
            ll_character_count = itemView.findViewById(R.id.ll_character_count);

            setEditTextHintAspects(et_your_post, ((BaseActivity) context).getTextOfKey("write_a_post"), tv_et_your_post_hint);

            cb_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The character and SMS counters are visible only while the SMS box is
                    // checked.
                    if (b) {
                        ll_character_count.setVisibility(View.VISIBLE);
                    } else {
                        ll_character_count.setVisibility(View.GONE);
                    }
                }
            });

            et_your_post.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Counts use the trimmed text, so leading and trailing spaces are ignored. SMS
                    // count is length / 161 + 1: 160 chars gives 1, 161 gives 2, 322 gives 3.
                    if (charSequence.toString().trim().length() > 0) {
                        tv_send_notice.setVisibility(View.VISIBLE);
                        tv_character_count.setText(((BaseActivity) context).getTextOfKey("characters") + charSequence.toString().trim().length());
                        tv_sms_count.setText(((BaseActivity) context).getTextOfKey("sms_count") + (charSequence.toString().trim().length() / 161 + 1));
                    } else {
                        // Send stays hidden while the post is blank or only whitespace.
                        tv_send_notice.setVisibility(View.GONE);
                        tv_character_count.setText(((BaseActivity) context).getTextOfKey("characters") + "0");
                        tv_sms_count.setText(((BaseActivity) context).getTextOfKey("sms_count") + "0");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_send_notice:
                    // Analytics events are sent only for roles "3.0" and "4.0"; any other role
                    // opens the next screen without an event.
                    if (role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Teacher clicked to write a post")
                            .build());
                    } else if (role_role_id.equals("4.0")){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Teacher clicked to write a post")
                                .build());
                    }
                    // The trimmed message and the SMS choice travel as string extras
                    // ("true"/"false"), not booleans.
                    Intent intent = new Intent(context, ActivityAddUser.class);
                    intent.putExtra("fromWhere", "notice");
                    intent.putExtra("fromHomepage", "false");
                    if (cb_sms.isChecked()) {
                        intent.putExtra("sendSMS", "true");
                    } else {
                        intent.putExtra("sendSMS", "false");
                    }
                    intent.putExtra("notice_message", et_your_post.getText().toString().trim());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_notice_text, tv_notice_title;
        CircleImageView profile_image;
        LinearLayout ll_main;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            ll_main = itemView.findViewById(R.id.ll_main);
            tv_notice_title = itemView.findViewById(R.id.tv_notice_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_notice_text = itemView.findViewById(R.id.tv_notice_text);
            profile_image = itemView.findViewById(R.id.profile_image);
        }
    }

    public static class NothingViewHolder extends RecyclerView.ViewHolder {
        public NothingViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it reads mForumList at filtering time.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs off the main thread, so the list the adapter shows is replaced only in
                // publishResults, on the main thread.
                List<Notice> listFiltered;
                // An empty query restores the same full list object, so the sizes match again and
                // the header returns at position 0.
                if (charString.isEmpty()) {
                    listFiltered = mForumList;
                } else {
                    List<Notice> filteredList = new LinkedList<>();
                    for (Notice row : mForumList) {
                        // Case-insensitive substring match on notice_text: query "Exam" keeps a
                        // notice reading "final exam dates". A null notice_text would throw here.
                        if (row.notice_text.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    listFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = listFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and redraws everything, since items may have been added
                // or removed anywhere.
                mForumListFiltered = (List<Notice>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Same test as getItemViewType, so the cast below matches the holder created for this
        // position.
        if (position == 0 && mForumListFiltered.size() == mForumList.size()) {
            // Roles "1.0" and "2.0" got a NothingViewHolder, which has nothing to bind.
            if (!role_role_id.equals("1.0") && !role_role_id.equals("2.0")) {
                WritePostHolder noteFormViewHolder = (WritePostHolder) holder;
                // Handed over here because the static holder cannot read the adapter's field.
                noteFormViewHolder.role_role_id = role_role_id;
                Picasso.with(context).load(profile_image_string).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(noteFormViewHolder.profile_image);
            }
        } else {
            final Notice forum = mForumListFiltered.get(position);
            NoticeViewHolder noteViewHolder = (NoticeViewHolder) holder;
            noteViewHolder.tv_notice_title.setText(forum.first_name + " " + forum.last_name);
            // Long.parseLong throws NumberFormatException if notice_time is null or not a whole
            // number.
            long time_of_notice = Long.parseLong(forum.notice_time);
            noteViewHolder.tv_notice_text.setText(forum.notice_text);
            // Disabled and re-enabled, so it ends enabled; the same toggle runs again in
            // onViewAttachedToWindow.
            noteViewHolder.tv_notice_text.setEnabled(false);
            noteViewHolder.tv_notice_text.setEnabled(true);
            noteViewHolder.tv_date.setText(Utility.getDateCurrentTimeZone(time_of_notice));
           // NetworkPolicy.NO_CACHE makes Picasso skip its disk cache for author images, while the
           // header image is loaded with default caching.
           Picasso.with(context).load(forum.profile_image).placeholder(R.drawable.profile_male).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_male).into(noteViewHolder.profile_image);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Any position other than 0 is cast as a notice row.
        if (holder.getAdapterPosition() != 0) {
            NoticeViewHolder noteViewHolder = (NoticeViewHolder) holder;
            noteViewHolder.tv_notice_text.setEnabled(false);
            noteViewHolder.tv_notice_text.setEnabled(true);
        }
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so an id follows the row slot, not the notice, when
        // filtering reorders rows.
        return pos;
    }

    /**
     * Makes the label act as a floating hint. On focus, the label is shown in red if the field
     * reports an error, otherwise in the theme's accentColor, and the inline hint is cleared. On
     * losing focus, the label turns red or the thirty_eight_percent_black color, is hidden only if
     * the field is empty, and the inline hint is restored.
     */
    public static void setEditTextHintAspects(final EditTextCustomClass editText, final String hintText, final TextView hintTextView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        hintTextView.setTextColor(context.getResources().getColor(R.color.red));
                    } else {
                        TypedValue typedValue = new TypedValue();
                        Resources.Theme theme = context.getTheme();
                        // Resolves the theme attribute, following references, so typedValue.data
                        // holds the packed color int.
                        theme.resolveAttribute(R.attr.accentColor, typedValue, true);
                        @ColorInt int color = typedValue.data;
                        hintTextView.setTextColor(color);
                    }
                    hintTextView.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        hintTextView.setTextColor(context.getResources().getColor(R.color.red));
                    } else {
                        hintTextView.setTextColor(context.getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    if (TextUtils.isEmpty(editText.getText())) {
                        // INVISIBLE rather than GONE keeps the label's space, so the field does
                        // not shift when the label hides.
                        hintTextView.setVisibility(View.INVISIBLE);
                    }
                    editText.setHint(hintText);
                }
            }
        });
    }
}
