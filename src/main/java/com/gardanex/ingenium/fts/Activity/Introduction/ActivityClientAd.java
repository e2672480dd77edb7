/*
 * Builds a scrolling promotional screen from a map of sections passed in the launching intent, and
 * lays the sections out in the order of a second list of section keys. onCreate binds the views,
 * then separateAd sends each key to a loader that appends a heading and an inflated template to
 * ll_main. The posters carousel is the exception: it fills a list already in the activity layout.
 * The posters, gallery and testimonial carousels each pair a horizontal snapping list with a
 * looped dot indicator and a five-second advance task on the shared handler, which onDestroy
 * clears. Contact rows turn numbers, emails and addresses into tappable text, and the skip button
 * jumps to the sign-in block at the bottom.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Adapter.AdapterAdGallery;
import com.gardanex.ingenium.fts.Adapter.AdapterAdTestimonial;
import com.gardanex.ingenium.fts.Adapter.AdapterClientAd;
import com.gardanex.ingenium.fts.Adapter.AdapterClientAdResult;
import com.gardanex.ingenium.fts.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * The activity is the click listener for the skip, sign-in and sign-up buttons, and onClick tells
 * them apart by view id.
 */
public class ActivityClientAd extends BaseActivity implements View.OnClickListener{
    /**
     * Every section except the posters carousel is appended to this container, so the order of
     * addView calls is the order on screen.
     */
    LinearLayout ll_main;
    RecyclerView rv_client_ad;
    String client_id;
    Button button_skip;
    // The carousels' timers post here; onDestroy removes them.
    final Handler handler = new Handler();

    public void init(){
        // When the key is absent, the default returned is the key name itself, not null.
        client_id=getSharedPreferences("Mydata",MODE_PRIVATE).getString("client_client_id","client_client_id");
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        rv_client_ad=(RecyclerView)findViewById(R.id.rv_client_ad);
        button_skip=(Button)findViewById(R.id.button_skip);
        button_skip.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_ad);
        // init must run first because every loader appends to ll_main, which is null until init
        // binds it.
        init();
        Intent intent=getIntent();
        // The intent must carry both extras; a null key list would throw on its first size() call
        // in separateAd.
        separateAd((Map) intent.getSerializableExtra("mapClientAd"),intent.getStringArrayListExtra("arrayList"));
    }

    /**
     * Sections are built in the order of the key list, and keys match case-insensitively, so
     * "Posters" also loads the posters. A key that matches none of the cases is skipped, and a
     * repeated key builds its section twice. The value for each key is cast to a list of maps,
     * except director_message, which is a single map.
     */
    public void separateAd(Map map, ArrayList<String> arrayList){
        for(int i=0;i<arrayList.size();i++){
            String s =arrayList.get(i);
            if(s.equalsIgnoreCase("posters"))
                loadClientAd((ArrayList<Map>)map.get("posters"));
            if(s.equalsIgnoreCase("address"))
                loadContactInfo((ArrayList<Map>) map.get("address"));
            if(s.equalsIgnoreCase("testimonial"))
                loadTestimonial((ArrayList<Map>) map.get("testimonial"));
            if(s.equalsIgnoreCase("director_message"))
                loadDirectorMessage((Map) map.get("director_message"));
            if(s.equalsIgnoreCase("result")){
                loadResults((ArrayList<Map>) map.get("result"));
            }
            if(s.equalsIgnoreCase("gallery")){
                loadGallery((ArrayList<Map>) map.get("gallery"));
            }
            if(s.equalsIgnoreCase("team")){
                loadTeam((ArrayList<Map>) map.get("team"));
            }
            if(s.equalsIgnoreCase("batches")){
                loadBatch((ArrayList<Map>) map.get("batches"));
            }
        }
        // Runs after the loop, so the sign-in block always comes after every section that was
        // requested.
        loadSignInUp();
    }

    /**
     * Appends a centred heading to ll_main, so it sits directly above whatever the calling loader
     * adds next.
     */
    public void setHeading(String s){
        TextView tv_heading=new TextView(ActivityClientAd.this);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this is 140 px above and 100 px below, whatever the screen
        // density.
        layoutParams.setMargins(0,140,0,100);
        // The typeface is loaded from assets again on every heading, because nothing caches it.
        tv_heading.setTypeface(Typeface.createFromAsset(getAssets(), "font/montserrat_semibold.ttf"));
        tv_heading.setTextColor(getResources().getColor(R.color.black_eight_seven));
        // setTextSize with only a float is in scaled pixels, so this size follows the user's font
        // scale.
        tv_heading.setTextSize(16);
        tv_heading.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv_heading.setLayoutParams(layoutParams);
        tv_heading.setText(s);
        ll_main.addView(tv_heading);
    }

    /**
     * The carousel, snap helper, indicator and timer set up here are repeated for the gallery and
     * testimonials. Each call runs its own timer on the activity's handler.
     */
    public void loadClientAd(ArrayList<Map> arrayList){
        // This looks the list up again by the same id as the field set in init, so both refer to
        // the same view, and nothing here adds it to ll_main.
        RecyclerView rv_client_ad=(RecyclerView)findViewById(R.id.rv_client_ad);
        rv_client_ad.setAdapter(new AdapterClientAd(ActivityClientAd.this,arrayList));

        SpeedyLinearLayoutManager ll=new SpeedyLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rv_client_ad.setLayoutManager(ll);
        // The snap helper settles each swipe or scroll on a single page, which is what lets the
        // timer move one poster at a time.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_client_ad);

        ScrollingPagerIndicator recyclerIndicator = (ScrollingPagerIndicator) findViewById(R.id.indicator);
        recyclerIndicator.attachToRecyclerView(rv_client_ad);
        // This always passes an odd dot count: 4 items give 5 visible dots and 3 items give 3. An
        // empty list gives 1.
        if(arrayList.size()%2==0){
            recyclerIndicator.setVisibleDotCount(arrayList.size()+1);
        }else recyclerIndicator.setVisibleDotCount(arrayList.size());
        // With the threshold equal to the item count, the indicator is shown for any list that
        // reaches it.
        recyclerIndicator.setVisibleDotThreshold(arrayList.size());
        recyclerIndicator.setDotColor(getResources().getColor(R.color.white));
        recyclerIndicator.setSelectedDotColor(getResources().getColor(R.color.red_original));
        // A looped indicator treats the last item as next to the first, which matches the timer
        // wrapping back toward the start.
        recyclerIndicator.setLooped(true);
        // A one-element array lets the anonymous Runnable write a value that a plain captured
        // local could not.
        final int[] pos = {0};

        // advance to the next item every 5 seconds
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The timer starts only for a non-empty list, so the modulo never divides by zero.
                // With 5 items and item 2 last visible, the target is 3.
                pos[0] =(ll.findLastVisibleItemPosition()) % arrayList.size();
                rv_client_ad.smoothScrollToPosition(pos[0] +1) ;

                // The task reposts itself, so it keeps firing every 5 seconds until onDestroy
                // removes its messages from this handler.
                handler.postDelayed(this, 5000);
            }

        };

        // The first advance comes 5 seconds after setup, not immediately, and never for an
        // empty list.
        if (!arrayList.isEmpty()) handler.postDelayed(runnable, 5000);

    }

    /**
     * Each result category gets its own inflated template with a title and a horizontal list, but
     * the whole group shares one heading.
     */
    public void loadResults(ArrayList<Map> arrayList){
        setHeading("RESULTS");
        for(int i=0;i<arrayList.size();i++){
            // Inflating without a parent drops the template root's layout_ attributes, so
            // ll_main's default layout params apply when it is added.
            View v_result_template= LayoutInflater.from(ActivityClientAd.this).inflate(R.layout.ad_result_template,null);
            TextView tv_result_category =v_result_template.findViewById(R.id.tv_result_category);
            RecyclerView rv_result=v_result_template.findViewById(R.id.rv_result);
            tv_result_category.setText((String) arrayList.get(i).get("title_text"));
            // The adapter takes this category's final_result list and the mode string "result";
            // loadTeam passes "team" to the same adapter.
            rv_result.setAdapter(new AdapterClientAdResult(ActivityClientAd.this,(ArrayList<Map>) arrayList.get(i).get("final_result"),"result"));
            rv_result.setLayoutManager(new GridLayoutManager(ActivityClientAd.this,2,GridLayoutManager.HORIZONTAL,false));
            // This replaces the grid manager set just above, so the results lay out as one
            // horizontal row.
            rv_result.setLayoutManager(new LinearLayoutManager(ActivityClientAd.this,LinearLayoutManager.HORIZONTAL,false));
            // Nested scrolling stays on, so this horizontal list works together with the enclosing
            // scroll view.
            rv_result.setNestedScrollingEnabled(true);
            ll_main.addView(v_result_template);

        }

    }

    /**
     * Works like the posters carousel, but on an inflated template that is appended to ll_main,
     * and with dark dots for the lighter background.
     */
    public void loadGallery(ArrayList<Map> arrayList){
        setHeading("Gallery");
        View v_gallery_template= LayoutInflater.from(ActivityClientAd.this).inflate(R.layout.ad_gallery_template,null);
        RecyclerView rv_gallery=v_gallery_template.findViewById(R.id.rv_gallery);
        // The activity is passed twice: once as the context and once as a third argument whose use
        // is up to the adapter.
        rv_gallery.setAdapter(new AdapterAdGallery(ActivityClientAd.this,arrayList,ActivityClientAd.this));

        SpeedyLinearLayoutManager ll=new SpeedyLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rv_gallery.setLayoutManager(ll);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_gallery);

        // The indicator is looked up inside the inflated template, not the activity, so this
        // carousel has its own dots.
        ScrollingPagerIndicator recyclerIndicator = v_gallery_template.findViewById(R.id.indicator);
        recyclerIndicator.attachToRecyclerView(rv_gallery);
        if(arrayList.size()%2==0){
            recyclerIndicator.setVisibleDotCount(arrayList.size()+1);
        }else recyclerIndicator.setVisibleDotCount(arrayList.size());
        recyclerIndicator.setVisibleDotThreshold(arrayList.size());
        recyclerIndicator.setDotColor(getResources().getColor(R.color.black_eight_seven));
        recyclerIndicator.setSelectedDotColor(getResources().getColor(R.color.red_original));
        recyclerIndicator.setLooped(true);
        final int[] pos = {0};

        // advance to the next item every 5 seconds
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // With 5 items and item 4 last visible, 4 % 5 is 0, so the list scrolls back to
                // item 1. If nothing is laid out yet, the manager reports -1, and -1 % 5 is -1 in
                // Java, so the target is 0.
                pos[0] =(ll.findLastVisibleItemPosition()) % arrayList.size();
                rv_gallery.smoothScrollToPosition(pos[0] +1) ;

                handler.postDelayed(this, 5000);
            }

        };

        // Like the posters timer, this starts only for a non-empty list, so the modulo in run()
        // always has a non-zero divisor.
        if (!arrayList.isEmpty()) handler.postDelayed(runnable, 5000);

        // The template is appended after the timer is scheduled, well before the first tick five
        // seconds later.
        ll_main.addView(v_gallery_template);

    }

    /**
     * Each batch gets its own template under one shared heading, and its subject names are joined
     * into one line.
     */
    public void loadBatch(ArrayList<Map> arrayList){
        setHeading("BATCH");
        for(int i=0;i<arrayList.size();i++){
            View v_batch_template= LayoutInflater.from(ActivityClientAd.this).inflate(R.layout.ad_batch_template,null);
            TextView tv_batch_name=v_batch_template.findViewById(R.id.tv_batch_name);
            TextView tv_batch_info=v_batch_template.findViewById(R.id.tv_batch_info);
            TextView tv_subject_info=v_batch_template.findViewById(R.id.tv_subject_info);
            TextView tv_commencement_date=v_batch_template.findViewById(R.id.tv_commencement_date);
            TextView tv_extra_info=v_batch_template.findViewById(R.id.tv_extra_info);
            // Every batch entry must carry a subject list, because its size is read without a null
            // check.
            ArrayList<Map> subject=(ArrayList<Map>)arrayList.get(i).get("subject");
            StringBuilder subject_name=new StringBuilder("");
            for(int j=0;j<subject.size();j++){
                // The separator depends on whether the builder is still empty, so ["Maths",
                // "Physics"] gives "Maths, Physics", and an empty first name makes the next one go
                // in with no comma.
                if(subject_name.toString().equalsIgnoreCase(""))
                    subject_name.append((String) subject.get(j).get("subject_name"));
                else
                    subject_name.append(", "+(String) subject.get(j).get("subject_name"));
            }

            tv_batch_name.setText((String) arrayList.get(i).get("batch_name"));
            tv_batch_info.setText((String) arrayList.get(i).get("info"));
            tv_subject_info.setText(subject_name);
            tv_commencement_date.setText((String) arrayList.get(i).get("starting_date"));
            // The extra-info line shows the entry's name field, not a field called extra.
            tv_extra_info.setText((String) arrayList.get(i).get("name"));
            ll_main.addView(v_batch_template);

        }

    }

    /**
     * Uses the same carousel setup as the gallery, with white dots and its own template and timer.
     */
    public void loadTestimonial(ArrayList<Map> arrayList){
        setHeading("TESTIMONIAL");

        View v_testimonial_template= LayoutInflater.from(ActivityClientAd.this).inflate(R.layout.ad_testimonial_template,null);
        RecyclerView rv_testimonial=v_testimonial_template.findViewById(R.id.rv_testimonial);
        rv_testimonial.setAdapter(new AdapterAdTestimonial(ActivityClientAd.this,arrayList,ActivityClientAd.this));

        SpeedyLinearLayoutManager ll=new SpeedyLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rv_testimonial.setLayoutManager(ll);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_testimonial);

        // The indicator is found inside this template, so it tracks only the testimonial list.
        ScrollingPagerIndicator recyclerIndicator = v_testimonial_template.findViewById(R.id.indicator);
        recyclerIndicator.attachToRecyclerView(rv_testimonial);
        if(arrayList.size()%2==0){
            recyclerIndicator.setVisibleDotCount(arrayList.size()+1);
        }else recyclerIndicator.setVisibleDotCount(arrayList.size());
        recyclerIndicator.setVisibleDotThreshold(arrayList.size());
        recyclerIndicator.setDotColor(getResources().getColor(R.color.white));
        recyclerIndicator.setSelectedDotColor(getResources().getColor(R.color.red_original));
        recyclerIndicator.setLooped(true);
        final int[] pos = {0};

        // advance to the next item every 5 seconds
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                pos[0] =(ll.findLastVisibleItemPosition()) % arrayList.size();
                rv_testimonial.smoothScrollToPosition(pos[0] +1) ;

                // Reposts on the shared handler, so this carousel stops only when onDestroy clears
                // the handler.
                handler.postDelayed(this, 5000);
            }

        };

        if (!arrayList.isEmpty()) handler.postDelayed(runnable, 5000);

        ll_main.addView(v_testimonial_template);
    }

    /**
     * Reuses the results template for a single team row: the category title is hidden and the
     * adapter gets the mode "team".
     */
    public void loadTeam(ArrayList<Map> arrayList){
        setHeading("TEAM");
        View v_result_template= LayoutInflater.from(ActivityClientAd.this).inflate(R.layout.ad_result_template,null);
        TextView tv_result_category =v_result_template.findViewById(R.id.tv_result_category);
        // GONE also removes the title's space, so the team list sits right under the TEAM heading.
        tv_result_category.setVisibility(View.GONE);
        RecyclerView rv_result=v_result_template.findViewById(R.id.rv_result);
        rv_result.setAdapter(new AdapterClientAdResult(this,arrayList,"team"));
        rv_result.setLayoutManager(new GridLayoutManager(ActivityClientAd.this,2,GridLayoutManager.HORIZONTAL,false));
        // As in loadResults, the linear manager replaces the grid, so the team shows as one
        // horizontal row.
        rv_result.setLayoutManager(new LinearLayoutManager(ActivityClientAd.this,LinearLayoutManager.HORIZONTAL,false));
        rv_result.setNestedScrollingEnabled(true);
        ll_main.addView(v_result_template);

    }


    /**
     * Fills one message card from a single map with image_url, name and text.
     */
    public void loadDirectorMessage(Map map){
        setHeading("DIRECTOR'S MESSAGE");

        View v_directors_message_template= LayoutInflater.from(ActivityClientAd.this).inflate(R.layout.directors_message_template,null);
        TextView tv_name=v_directors_message_template.findViewById(R.id.tv_name);
        TextView tv_message =v_directors_message_template.findViewById(R.id.tv_message);
        CircleImageView civ_profile=v_directors_message_template.findViewById(R.id.civ_profile);


        // Picasso shows the male profile drawable while loading and also when the load fails, so
        // the avatar is never left blank.
        Picasso.with(this).load((String) map.get("image_url"))
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(civ_profile);
        tv_name.setText((String) map.get("name"));
        tv_message.setText((String) map.get("text"));
        ll_main.addView(v_directors_message_template);
    }

    /**
     * Builds one contact block for each address entry, with tappable address, phone and email
     * lines.
     */
    public void loadContactInfo(ArrayList<Map> arrayList){
        setHeading("ADDRESS & CONTACT");
        for(int i =0;i<arrayList.size();i++){
            View v_address= LayoutInflater.from(ActivityClientAd.this).inflate(R.layout.ad_address_template,null);
            TextView tv_address=v_address.findViewById(R.id.tv_address);
            TextView tv_phone=v_address.findViewById(R.id.tv_phone);
            TextView tv_email=v_address.findViewById(R.id.tv_email);
            View view=v_address.findViewById(R.id.view);
            // Only the last block's divider is hidden, and INVISIBLE keeps its space so every
            // block has the same height.
            if(i==arrayList.size()-1)view.setVisibility(View.INVISIBLE);
            ArrayList<Map> mapContact=(ArrayList<Map>) arrayList.get(i).get("address_contact");
            StringBuilder email = new StringBuilder("");
            ArrayList<String > arrayList_email=new ArrayList<>();
            StringBuilder mobile = new StringBuilder("");
            ArrayList<String > arrayList_mobile=new ArrayList<>();
            // Contacts are split by type into a joined display string and a list of single values;
            // types other than mobile and email are ignored.
            for(int j=0;j<mapContact.size();j++){
                if(((String) mapContact.get(j).get("contact_type")).equalsIgnoreCase("mobile")){
                    String mob=(String) mapContact.get(j).get("contact");
                    arrayList_mobile.add(mob);
                    if(mobile.toString().equalsIgnoreCase("")){
                        mobile.append(mob);
                    }else
                        mobile.append(", "+ mob);
                }else if(((String) mapContact.get(j).get("contact_type")).equalsIgnoreCase("email")){
                    String eml=(String) mapContact.get(j).get("contact");
                    arrayList_email.add(eml);
                    if(email.toString().equalsIgnoreCase("")){
                        email.append(eml);
                    }else
                        email.append(", "+ eml);
                }
            }

            // each entry after the first is preceded by ", " (2 chars)
            SpannableString mobileSp = new SpannableString(mobile);
            // k tracks where the previous entry ended. For "123, 4567", the first span covers 0 to
            // 3 and k becomes 3, then the second skips the separator to cover 5 to 9 and k becomes
            // 9.
            int k = 0;
            for (int j = 0; j < arrayList_mobile.size(); j++){
                final String val = arrayList_mobile.get(j);
                if(j==0){
                    mobileSp.setSpan(new myClickableSpan(j,"mobile",val), k , k + val.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mobileSp.setSpan(new ForegroundColorSpan(Color.BLACK), k , k + val.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    k=k+val.length();
                }else{
                    // These offsets match the text only if the joined string put ", " before every
                    // entry after the first, in the same order as the list.
                    mobileSp.setSpan(new myClickableSpan(j,"mobile",val), k+2, k + val.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mobileSp.setSpan(new ForegroundColorSpan(Color.BLACK), k+2 , k + val.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    k=k+val.length()+2;
                }
            }

            // Email spans use the same offset walk as the phone numbers, with k reset to 0 for the
            // new string.
            SpannableString mailSp = new SpannableString(email);
            k = 0;
            for (int j = 0; j < arrayList_email.size(); j++){
                final String val = arrayList_email.get(j);
                if(j==0){
                    mailSp.setSpan(new myClickableSpan(j,"email",val), k , k + val.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mailSp.setSpan(new ForegroundColorSpan(Color.BLACK), k , k + val.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    k=k+val.length();
                }else{
                    mailSp.setSpan(new myClickableSpan(j,"email",val), k+2, k + val.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mailSp.setSpan(new ForegroundColorSpan(Color.BLACK), k+2 , k + val.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    k=k+val.length()+2;
                }
            }

            // TextUtils.isEmpty is true for both null and "", so an address entry with no text
            // hides the whole address line.
            if(TextUtils.isEmpty((String) arrayList.get(i).get("address_text")))tv_address.setVisibility(View.GONE);
            else {
                String address_text=(String) arrayList.get(i).get("address_text");
                SpannableString adSp = new SpannableString(address_text);
                // The whole address is one clickable span, so a tap anywhere on it opens a maps
                // search for the full text.
                adSp.setSpan(new myClickableSpan(0,"address",address_text), 0 , address_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adSp.setSpan(new ForegroundColorSpan(Color.BLACK), 0 , address_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_address.setText(adSp);
                // Without LinkMovementMethod, a TextView does not send taps to a ClickableSpan, so
                // the links would never fire.
                tv_address.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // A block with no mobile contacts hides the phone line and leaves mobileSp unused.
            if(TextUtils.isEmpty(mobile.toString()))tv_phone.setVisibility(View.GONE);
            else{
                tv_phone.setText(mobileSp);
                tv_phone.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if(TextUtils.isEmpty(email.toString()))tv_email.setVisibility(View.GONE);
            else{
                tv_email.setText(mailSp);
                tv_email.setMovementMethod(LinkMovementMethod.getInstance());
            }

            ll_main.addView(v_address);
        }

    }

    /**
     * Adds the sign-in and sign-up buttons as the last child of ll_main, which is where the skip
     * button scrolls to.
     */
    public void loadSignInUp(){
        View v_sign_up= LayoutInflater.from(ActivityClientAd.this).inflate(R.layout.ad_sign_template,null);
        Button button_sign_in=v_sign_up.findViewById(R.id.button_sign_in);
        Button button_sign_up=v_sign_up.findViewById(R.id.button_sign_up);
        button_sign_in.setOnClickListener(ActivityClientAd.this);
        button_sign_up.setOnClickListener(ActivityClientAd.this);
        ll_main.addView(v_sign_up);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback on this handler, so this one call stops all
        // the carousel timers. Without it, the reposting tasks would keep running after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_sign_in:
                // finish is called before startActivity, so this screen leaves the back stack and
                // back does not return to it.
                finish();
                startActivity(new Intent(ActivityClientAd.this,ActivityLogin.class));
                break;
            case R.id.button_sign_up:
                finish();
                startActivity(new Intent(ActivityClientAd.this,ActivityCreateAccountUniqueID.class));
                break;
            case R.id.button_skip:
                // The scroll is posted so it runs after any pending layout, when the scroll view
                // knows its full content height.
                final ScrollView scrollview = ((ScrollView) findViewById(R.id.scrollView));
                scrollview.post(new Runnable() {
                    public void run() {
                        // FOCUS_DOWN scrolls to the bottom, where loadSignInUp put the sign-in
                        // block.
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;


            default:
                break;
        }
    }

    /**
     * A clickable span that holds one contact value and picks its action from the type string:
     * "mobile", "email" or "address". Any other type does nothing.
     */
    public class myClickableSpan extends ClickableSpan{
        int pos;
        String value;
        String type;

        /**
         * The constructor is private, but the enclosing activity can still call it, so only the
         * activity creates these spans.
         */
        private myClickableSpan(int i, String type, String value) {
            this.pos = i;
            this.value=value;
            this.type=type;
        }

        @Override
        public void onClick(View widget) {
            if(type.equalsIgnoreCase("mobile")){
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + value));
                startActivity(intent);
            }else if (type.equalsIgnoreCase("email")){
                // SENDTO with a mailto URI narrows the choice to email apps, and the chooser lets
                // the user pick one.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",value, null));
                startActivity(Intent.createChooser(intent, "Send email..."));
            }else if(type.equalsIgnoreCase("address")){
                // The raw address text is appended as the query of a maps search URL and opened
                // with ACTION_VIEW.
                String uri = "http://maps.google.co.in/maps?q="+value;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        }

    }

    /**
     * A linear layout manager whose smooth scrolls run at a fixed time per pixel, so the carousel
     * moves at an even pace.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {

        /**
         * 100 ms per inch is four times LinearSmoothScroller's default of 25, so these scrolls are
         * slower than the default.
         */
        private static final float MILLISECONDS_PER_INCH = 100f; // bigger = slower

        public SpeedyLinearLayoutManager(Context context) {
            super(context);
        }
        public SpeedyLinearLayoutManager(Context context, int orientation,boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
        public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // RecyclerView.smoothScrollToPosition hands off to this method, so every carousel tick
            // builds a new scroller here.
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return super.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // This gives milliseconds per pixel. At 480 dpi it is about 0.21 ms, so a
                    // 1080-pixel page takes roughly 225 ms.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };

            smoothScroller.setTargetPosition(position);
            // startSmoothScroll stops any smooth scroll that is still running before it starts
            // this one.
            startSmoothScroll(smoothScroller);
        }
    }

}
