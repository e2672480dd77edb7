/*
 * Lists the attachments the signed-in teacher has sent, narrowed by class and batch filter rows
 * fetched from the server. onCreate reads the stored ids, wires the draggable front panel and the
 * backdrop search bar, then requests both the filter lists and an unfiltered attachment list.
 * Tapping a class or batch row stores its id, collapses that group to the chosen row plus a cross,
 * and refetches; the cross restores the group and refetches. Each fetch builds a new
 * AdapterSavedDrafts, and the search box filters whichever adapter is current.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.fts.Helper.NavigationIconClickListener;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySentAttachments extends BaseActivity {

    /**
     * Assigned in the constructor, so it refers to the most recently created instance of this
     * activity.
     */
    public static Activity fa;
    AdapterSavedDrafts adapterSavedDrafts;
    ApiService apiService;
    ImageView iv_change_drop_down;
    RecyclerView rv_student;
    TextView tv_total_number_of_results,tv_no_users;
    LinearLayout ll_class,ll_batch,ll_search_bar,ll_tool_bar;
    FloatingActionMenu floatingActionMenu;
    ProgressBar progress_bar_fields;
    String client_client_id;
    String client_user_id;
    String client_batch_id,class_id,client_id;
    /**
     * Replaced by getFilters; batch_array keeps the full top-level batch list so crossClicked can
     * restore it after a class selection has narrowed the batch rows.
     */
    ArrayList<Map> class_array = new ArrayList<>();
    ArrayList<Map> batch_array = new ArrayList<>();
    EditText et_search;

    /**
     * Overwritten in initFront before any request is sent, so this default is never sent.
     */
    String isAdmin = "true";
    RelativeLayout rlnsv;
    int classIndex = 0;
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    RetroClient retroClient = new RetroClient();

    public ActivitySentAttachments(){
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_attachments);
        apiService = retroClient.getApiService(this);

        final View backdrop = findViewById(R.id.layout_background);
        tv_no_users = findViewById(R.id.tv_no_user);

        // initFront must run before getFilters and getAttachmentsUsingFilter because it loads the
        // ids they send and finds progress_bar_fields and rv_student; initBackdrop must run before
        // any search handling because it creates et_search.
        initFront();
        initBackdrop(backdrop);

        getFilters();
        getAttachmentsUsingFilter();
    }

    public void initFront(){
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
        // When a key is missing, the default is the key name itself, so a request would carry that
        // literal text as the id.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_id = sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        tv_total_number_of_results = findViewById(R.id.tv_total_number_of_results);
        rlnsv = (RelativeLayout) findViewById(R.id.nsv);
        floatingActionMenu = (FloatingActionMenu) findViewById(R.id.menu);
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySentAttachments.this,ActivityAttachment.class);
                intent.putExtra("fromWhere","admission");
                startActivity(intent);
            }
        });

        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        rv_student = (RecyclerView)findViewById(R.id.rv_student);
        LinearLayout rlScroll = findViewById(R.id.rl_scroll);
        // Drags the front panel vertically: DOWN stores the offset between the panel's top and the
        // finger, MOVE places the panel at finger plus offset, UP may toggle the backdrop.
        // Example: panel at 400px, finger at 450px gives dY = -50; moving the finger to 150px puts
        // the panel at 100px.
        rlScroll.setOnTouchListener(new View.OnTouchListener() {

            float dY;
            float fifty_six_dp = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 56, getApplicationContext().getResources()
                            .getDisplayMetrics());

            float three_hundred_dp = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 300, getApplicationContext().getResources()
                            .getDisplayMetrics());

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        dY = rlnsv.getY() - event.getRawY();
                        return true;


                    case MotionEvent.ACTION_MOVE:

                        // Moves whose target is above 56dp are ignored, so the panel never moves
                        // above that line; with 56dp equal to 147px, a target of 120px leaves the
                        // panel where it was.
                        if ((event.getRawY() + dY) >= fifty_six_dp) {
                            rlnsv.setY(event.getRawY() + dY);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // released within 300dp: toggle the backdrop once, otherwise leave it
                        if (rlnsv.getY() <= three_hundred_dp) {
                            dropDownEvent();
                        }
                        break;
                    default:
                        return false;
                }
                // UP falls through to here, so after a release the event is reported as not
                // consumed.
                return false;
            }
        });
    }

    public void initBackdrop(final View backdrop){
        iv_change_drop_down = backdrop.findViewById(R.id.iv_change_drop_down);
        // The listener receives the front panel view; dropDownEvent triggers it through
        // performClick.
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(
                this ,findViewById(R.id.nsv),new AccelerateDecelerateInterpolator(),getResources().getDrawable(R.drawable.shr_filter),getResources().getDrawable(R.drawable.shr_filter)
        ));
        final ImageView iv_back = backdrop.findViewById(R.id.action_bar_back);
        ((TextView)findViewById(R.id.tv_title)).setText(getTextOfKey("attachments"));
        ((TextView)findViewById(R.id.tv_class)).setText(getTextOfKey("class"));
        ((TextView)findViewById(R.id.tv_batch)).setText(getTextOfKey("batch"));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_class = backdrop.findViewById(R.id.ll_class);
        ll_batch = backdrop.findViewById(R.id.ll_batch);

        //////// search view work //////////////////////////

        et_search = backdrop.findViewById(R.id.et_search);
        et_search.setHint(getTextOfKey("search_for_attachments"));
        ll_tool_bar = backdrop.findViewById(R.id.ll_tool_bar);
        ll_search_bar = backdrop.findViewById(R.id.ll_search_bar);
        ImageView iv_search = backdrop.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);
            }
        });

        ImageView iv_close_search = backdrop.findViewById(R.id.iv_close_search);
        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchBar();
            }
        });
        // Attached once here; every later text change goes through this single watcher.
        setSearchBar();

    }

    public void closeSearchBar(){
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    public void setSearchBar(){

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is null until the first attachment response arrives, so typing
                // before then filters nothing; an adapter built by a later fetch starts unfiltered
                // even if text remains in the box.
                if(adapterSavedDrafts != null){
                    // The query is lowercased with the device locale and trimmed, so "  Maths " is
                    // filtered as "maths".
                    String text = s.toString().toLowerCase(Locale.getDefault()).trim();
                    adapterSavedDrafts.getFilter().filter(text);
                }
            }
        });
    }

    public void dropDownEvent(){
        iv_change_drop_down.performClick();
    }

    public boolean checkSearchFocus(){
        if(et_search != null){
            return et_search.isFocused();
        }else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // While the search box has focus, Back clears and closes the search bar (the same steps as
        // closeSearchBar) instead of leaving the screen.
        if(checkSearchFocus()){
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getFilters(){
        // A null body is forwarded to onFailure, which does nothing, so on any failure the filter
        // rows stay empty. The result must contain "class" and "batch" lists of maps for the casts
        // below to hold.
        apiService.getFilters(client_id).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                Map object = response.body().getResult();
                class_array = (ArrayList<Map>) object.get("class");
                batch_array = (ArrayList<Map>) object.get("batch");
                // Both groups start from the top-level lists; each class map also carries its own
                // nested "batch" list, which filterClicked uses.
                setFilters(ll_class,class_array,"class");
                setFilters(ll_batch,batch_array,"batch");
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Rebuilds a row group with one clickable row per map, and each row passes its index to
     * filterClicked. The matching id is cleared inside the loop, so a non-empty list resets that
     * selection while an empty list leaves it as it was.
     */
    public void setFilters(final LinearLayout ll, final ArrayList<Map> array, final String from){
        ll.removeAllViews();
        for(int i = 0; i<array.size();i++){
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View rowView;
            // "class" uses the class row layout; any other value uses the subject row layout.
            if(from.equalsIgnoreCase("class")){
                rowView = inflater.inflate(R.layout.adapter_object_class_list,ll,false);
            }else {
                rowView = inflater.inflate(R.layout.adapter_object_subject_list,ll,false);
            }

            TextView tv_class_name = rowView.findViewById(R.id.tv_class_name);
            if(from.equalsIgnoreCase("class")){
                tv_class_name.setText((String)array.get(i).get("class_name"));
                class_id = null;
            }else if(from.equalsIgnoreCase("batch")){
                tv_class_name.setText((String)array.get(i).get("batch_name"));
                client_batch_id = null;

            }
            final int finalI = i;
            tv_class_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterClicked(finalI,ll,array,from);
                }
            });

            ll.addView(rowView);
        }
    }
    /**
     * Inflates a fresh row for the chosen item, stores its id, replaces the whole group with that
     * row and a cross row, then refetches with the current class and batch ids.
     */
    public void filterClicked(int position, final LinearLayout ll,final ArrayList<Map> array,final String from){
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View rowView;
        if(from.equalsIgnoreCase("class")){
            rowView = inflater.inflate(R.layout.adapter_object_class_list,ll,false);
        }else {
            rowView = inflater.inflate(R.layout.adapter_object_subject_list,ll,false);
        }

        TextView tv_class_name = rowView.findViewById(R.id.tv_class_name);

        if(from.equalsIgnoreCase("class")){
            tv_class_name.setText((String)array.get(position).get("class_name"));

            // The value must be a Double; String.valueOf then produces text such as "12.0" for a
            // class id of 12, and that text is what the request sends.
            class_id = String.valueOf((Double)array.get(position).get("class_id"));

            // Rebuilds the batch rows from the chosen class's nested list; when that list is
            // non-empty, setFilters also clears client_batch_id, so the fetch below filters by
            // class alone.
            setFilters(ll_batch,(ArrayList<Map>) array.get(position).get("batch"),"batch");
        }
        else if(from.equalsIgnoreCase("batch")){
            tv_class_name.setText((String)array.get(position).get("batch_name"));

            client_batch_id = String.valueOf((Double)array.get(position).get("client_batch_id"));

        }
        ll.removeAllViews();
        // The row was inflated without attaching it, so its parent is normally null; this only
        // guards against addView failing on a view that already has a parent.
        if (rowView.getParent() != null) {
            ((ViewGroup)rowView.getParent()).removeView(rowView);
        }
        rowView.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
        ll.addView(rowView);
        /// add cross
        rowView = inflater.inflate(R.layout.object_cross,ll,false);
        // The cross is the group's second child and gets the same array, so crossClicked can
        // rebuild the full list.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossClicked(ll, array,from);
            }
        });
        ll.addView(rowView);

        getAttachmentsUsingFilter();
    }

    /**
     * Class cross: restores the full batch_array rows (which clears client_batch_id when that list
     * is non-empty) and clears class_id. Batch cross: clears only client_batch_id. Either way, the
     * group is rebuilt from its full array and the list is refetched.
     */
    public void crossClicked(LinearLayout ll, ArrayList<Map> array, String from){
        if(from.equalsIgnoreCase("class")){
            setFilters(ll_batch,batch_array,"batch");
            class_id = null;

        }else if(from.equalsIgnoreCase("batch")){
            client_batch_id = null;
        }
        setFilters(ll,array,from);

        getAttachmentsUsingFilter();
    }

    /**
     * Sends the current ids, which are null while no filter is chosen. Each response replaces the
     * adapter, so when requests overlap, whichever response arrives last decides the list shown.
     */
    public void getAttachmentsUsingFilter(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        // Hidden at the start of every fetch so an earlier "no results" message does not stay on
        // screen over new results.
        tv_no_users.setVisibility(View.GONE);

        apiService.getAttachmentsUsingFilter(client_id,client_user_id,isAdmin,class_id,client_batch_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    // Retrofit gives a null body for unsuccessful responses; the HTTP message is
                    // shown as a toast by onFailure.
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                ArrayList<Map> mapArrayList = response.body().getResult();

                setTotalNumberOfResults(mapArrayList.size());

                // The RecyclerView is still shown with an empty adapter; only the message signals
                // an empty result.
                if(mapArrayList.size() == 0){
                    tv_no_users.setText("No sent attachments available");
                    tv_no_users.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                adapterSavedDrafts = new AdapterSavedDrafts(ActivitySentAttachments.this,mapArrayList,"sent","attachment",ActivitySentAttachments.this);
                rv_student.setAdapter(adapterSavedDrafts);
                // A new layout manager is attached on every successful fetch along with the new
                // adapter.
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void setTotalNumberOfResults(int size){
        // The count is joined directly to the localized "results" text, with no separator added
        // here.
        tv_total_number_of_results.setText(String.valueOf(size)+getTextOfKey("results"));
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }


    /**
     * Loads the slide-from-bottom layout animation, notifies the adapter and schedules the
     * animation so rows animate in on the next layout; the adapter must already be set, as it is
     * just before the call.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView){
        final Context context = recyclerView.getContext();
        final LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context,R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(layoutAnimationController);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
