/*
 * Shows a teacher's list of uploaded videos, narrowed by class and batch, under a backdrop panel
 * that the user can drag or tap away to reveal the filter chips. onCreate reads the client and
 * user ids from the "Mydata" preferences in initFront, wires the backdrop and search controls in
 * initBackdrop, then starts two asynchronous requests: getFilters fills the class and batch chip
 * rows, and getVideosUsingFilter loads the list. Tapping a chip stores its id in class_id or
 * client_batch_id and reloads the videos, and the cross chip clears that id and reloads. Those two
 * fields are the state every list request reads, and null stands for no filter of that kind.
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
import com.gardanex.ingenium.fts.Adapter.AdapterVideo;
import com.gardanex.ingenium.fts.Helper.NavigationIconClickListener;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityVideoTeacher extends BaseActivity {

    /**
     * class_id and client_batch_id hold the current filter selection and are sent with every video
     * request; null means that filter is not applied.
     */
    String client_client_id,client_user_id,client_id,class_id,client_batch_id;
    TextView tv_total_number_of_results,tv_no_videos;
    /**
     * Full filter lists from the last getFilters response; crossClicked rebuilds the batch row
     * from batch_array when a class selection is removed.
     */
    ArrayList<Map> class_array=new ArrayList<>(),batch_array=new ArrayList<>();
    LinearLayout ll_class,ll_batch,ll_tool_bar,ll_search_bar;
    EditText et_search;
    RecyclerView rv_video;
    ApiService apiService;
    RetroClient retroClient=new RetroClient();
    /**
     * Overwritten in initFront with the stored preference, so this default only lasts until
     * onCreate runs.
     */
    String isAdmin="true";
    AdapterVideo adapterVideo;
    ImageView iv_change_drop_down;
    /**
     * Holds the most recently constructed instance, assigned in the constructor, so other code can
     * reach this screen through the static field.
     */
    public static Activity fa;
    ProgressBar progress_bar_fields;
    int classIndex=0;
    ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<>();
    FloatingActionMenu floatingActionMenu;
    RelativeLayout rlnsv;

    public ActivityVideoTeacher() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_teacher);

        // Must be created before getFilters and getVideosUsingFilter, which both use apiService
        // straight away.
        apiService=retroClient.getApiService(this);
        View view=findViewById(R.id.layout_background);
        // initFront has to run before getVideosUsingFilter because it assigns progress_bar_fields
        // and tv_no_videos, which that method uses at once.
        initFront();
        initBackdrop(view);
        getFilters();//get class and batch .... needed to show filters
        // Both requests run at the same time; the first list load sees class_id and
        // client_batch_id still null, so it is unfiltered.
        getVideosUsingFilter();// Via apis
    }

    public void initFront() {

        SharedPreferences sharedPreferences=getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing preference falls back to its own key name as the value rather than to null.
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_id=sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");

        tv_total_number_of_results=(TextView)findViewById(R.id.tv_total_number_of_results);
        // Shows a zero count until the first video response replaces it.
        tv_total_number_of_results.setText(("0"+getTextOfKey("results")));

        rlnsv = findViewById(R.id.nsv);

        floatingActionMenu=(com.github.clans.fab.FloatingActionMenu)findViewById(R.id.menu);

        // Only the main menu button is listened to, so one tap opens the upload screen directly
        // without expanding the menu.
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivityVideoTeacher.this,ActivityUploadVideo.class);
                intent.putExtra("fromWhere","ActivityVideoStudent");
                startActivity(intent);
            }
        });

        tv_no_videos=(TextView)findViewById(R.id.tv_no_videos);
        progress_bar_fields=(ProgressBar)findViewById(R.id.progress_bar_fields);
        rv_video=(RecyclerView)findViewById(R.id.rv_video);

        LinearLayout rl_scroll=(LinearLayout)findViewById(R.id.rl_scroll);
        rl_scroll.setOnTouchListener(new View.OnTouchListener() {

            float dY;
            // Pixel sizes are worked out once when the listener is created: 56dp is the highest
            // the panel may be dragged, and 300dp is the release threshold.
            float fifty_six_dp= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getApplicationContext().getResources().getDisplayMetrics());
            float three_hundred_dp= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getApplicationContext().getResources().getDisplayMetrics());

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Stores the offset between the panel's top and the finger so the panel
                        // moves with the finger instead of jumping to it. Example: panel at y=400
                        // and finger at raw y=450 gives dY=-50, so moving the finger to 300 puts
                        // the panel at 250.
                        dY = rlnsv.getY() - motionEvent.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Moves that would put the panel's top above 56dp are ignored, so the
                        // panel stops there.
                        if((motionEvent.getRawY()+dY) >= fifty_six_dp)
                        {
                            rlnsv.setY(motionEvent.getRawY()+dY);
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Releasing with the panel's top at or above the 300dp mark fires the
                        // backdrop toggle; releasing lower leaves the panel where it was dropped.
                        if(rlnsv.getY() <= three_hundred_dp)
                        {
                            dropDownEvent();
                        }
                        return false;
                }
                return false;
            }
        });

    }

    public void initBackdrop(View view)
    {
        iv_change_drop_down=(ImageView)view.findViewById(R.id.iv_change_drop_down);
        // Both icons are the same drawable, so the toggle image does not change between the open
        // and closed states.
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(this,
                findViewById(R.id.nsv), new AccelerateDecelerateInterpolator(),
                getResources().getDrawable(R.drawable.shr_filter), // Menu open icon
                getResources().getDrawable(R.drawable.shr_filter))); // Menu close icon

        ImageView iv_back=(ImageView)view.findViewById(R.id.action_bar_back);
        TextView tv_class=(TextView)view.findViewById(R.id.tv_class);
        TextView tv_batch=(TextView)view.findViewById(R.id.tv_batch);
        tv_class.setText(getTextOfKey("class"));
        tv_batch.setText(getTextOfKey("batch"));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("videos"));

        ll_class=(LinearLayout)view.findViewById(R.id.ll_class);
        ll_batch=(LinearLayout)view.findViewById(R.id.ll_batch);

        et_search=(EditText)view.findViewById(R.id.et_search);
        et_search.setHint(getTextOfKey("search_for_videos"));
        ll_tool_bar=(LinearLayout)view.findViewById(R.id.ll_tool_bar);
        ll_search_bar=(LinearLayout)view.findViewById(R.id.ll_search_bar);

        ImageView iv_search=(ImageView)view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);

                // INVISIBLE rather than GONE keeps the toolbar's space, so the search bar takes
                // its place without the layout shifting.
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);

            }
        });

        ImageView iv_close_search=(ImageView)view.findViewById(R.id.iv_close_search);

        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSearchBar();
            }
        });

        setSearchBar();
    }

    /**
     * Reverses the search-icon click: it empties the field, drops focus, hides the keyboard and
     * brings the toolbar back.
     */
    public void closeSearchBar()
    {
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(ActivityVideoTeacher.this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    public void setSearchBar()
    {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if(adapterVideo !=null) {
                    String text = s.toString().toLowerCase(Locale.getDefault());
                    text = text.trim();
                }

            }
        });
    }

    /**
     * Reuses the toggle's own click handler so a drag release and a tap on the icon run the same
     * backdrop animation.
     */
    public void dropDownEvent()
    {
        iv_change_drop_down.performClick();
    }

    /**
     * Returns false before initBackdrop has assigned et_search.
     */
    public boolean checkSearchFocus()
    {
        if(et_search!=null)
        {
            return et_search.isFocused();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an active search, with the same steps as closeSearchBar, and only
        // leaves the screen when the search field is not focused.
        boolean check=checkSearchFocus();
        if(check)
        {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(ActivityVideoTeacher.this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    public void getFilters(){

        // The result map carries a "class" list and a "batch" list; each class entry also carries
        // its own "batch" list, which filterClicked uses.
        Call<SignUpResponse> call=apiService.getFilters(client_id);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A response without a body is passed to onFailure with the HTTP status message,
                // so both paths end in the same handler.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }

                Map map=response.body().getResult();
                class_array=(ArrayList<Map>)map.get("class");
                batch_array=(ArrayList<Map>)map.get("batch");

                setFilters(ll_class,class_array,"class");
                setFilters(ll_batch,batch_array,"batch");

            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Rebuilds a row with one chip per entry, inflating the class layout for "class" and the
     * subject layout for any other type; each chip's click passes its index on to filterClicked.
     */
    public void setFilters(LinearLayout ll,ArrayList<Map> arrayList,String filterType){

        ll.removeAllViews();
        LayoutInflater layoutInflater;
        View view;
        for(int i=0;i< arrayList.size();i++) {

            layoutInflater = LayoutInflater.from(getApplicationContext());
            if(filterType.equalsIgnoreCase("class"))
            {
                view = layoutInflater.inflate(R.layout.adapter_object_class_list, ll, false);
            }
            else
            {
                view = layoutInflater.inflate(R.layout.adapter_object_subject_list, ll, false);
            }

            TextView tv_class_name=(TextView)view.findViewById(R.id.tv_class_name);

            if(filterType.equalsIgnoreCase("class"))
            {
                tv_class_name.setText((String)arrayList.get(i).get("class_name"));
                // Rebuilding a non-empty row clears that row's selected id, so a row showing all
                // options always matches an unset filter.
                class_id=null;
            }
            else  if(filterType.equalsIgnoreCase("batch"))
            {
                tv_class_name.setText((String) arrayList.get(i).get("batch_name"));
                client_batch_id=null;
            }

            // An effectively final copy of the loop index is needed for the anonymous listener to
            // capture it.
            int finalI = i;
            tv_class_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterClicked(finalI, ll, arrayList, filterType);
                }
            });

            ll.addView(view);
        }
    }

    /**
     * Collapses the tapped row to a single highlighted chip followed by a cross chip, records the
     * chosen id, then reloads the videos.
     */
    public void filterClicked(int position,LinearLayout ll,ArrayList<Map> arrayList,String filterType)
    {

        View viewTextView;
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        if(filterType.equalsIgnoreCase("class"))
        {
            viewTextView = layoutInflater.inflate(R.layout.adapter_object_class_list, ll, false);
        }
        else
        {
            viewTextView = layoutInflater.inflate(R.layout.adapter_object_subject_list, ll, false);
        }
        TextView textView = (TextView) viewTextView.findViewById(R.id.tv_class_name);

        if(filterType.equalsIgnoreCase("class"))
        {
            textView.setText((String) arrayList.get(position).get("class_name"));
            // Ids come out of the map as Double, so String.valueOf turns 12 into "12.0", and that
            // text is what the request sends.
            class_id=String.valueOf((Double) arrayList.get(position).get("class_id"));
            // Swaps the batch row for the chosen class's own batches; if that list is not empty,
            // setFilters also clears client_batch_id.
            setFilters(ll_batch,(ArrayList<Map> )arrayList.get(position).get("batch"),"batch");
        }
        else  if(filterType.equalsIgnoreCase("batch"))
        {
            textView.setText((String) arrayList.get(position).get("batch_name"));
            client_batch_id=String.valueOf((Double)arrayList.get(position).get("client_batch_id"));
        }

        ll.removeAllViews();

        // The text view is still attached inside the freshly inflated layout, and a view that
        // already has a parent cannot be added to another ViewGroup, so it is detached first.
        if (textView.getParent() != null) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
        textView.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
        ll.addView(textView);

        View viewCross = layoutInflater.inflate(R.layout.object_cross, ll, false);
        viewCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossClicked(ll,arrayList,filterType);
            }
        });

        ll.addView(viewCross);
        getVideosUsingFilter();

    }

    /**
     * Puts the full row back and clears that filter. Clearing a class also restores the complete
     * batch row from batch_array, which resets client_batch_id when that list is not empty.
     */
    public void crossClicked(LinearLayout ll,ArrayList<Map> arrayList,String filterType)
    {
        if(filterType.equalsIgnoreCase("class"))
        {
            setFilters(ll_batch,batch_array,"batch");
            class_id=null;
        }
        else  if(filterType.equalsIgnoreCase("batch"))
        {
            client_batch_id=null;
        }
        setFilters(ll,arrayList,filterType);

        getVideosUsingFilter();
    }

    /**
     * Shows the progress bar, hides the empty message and requests videos using the current
     * class_id and client_batch_id; a successful response replaces the adapter entirely.
     */
    public void getVideosUsingFilter()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        tv_no_videos.setVisibility(View.GONE);

        Call<ClassSubjectResponse> call;

        call=apiService.getVideosUsingFilter(client_id, client_user_id, isAdmin, class_id, client_batch_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }

                // The response key is handed to the adapter together with the result rows.
                ArrayList<Map> result = response.body().getResult();
                String key=response.body().getKey();

                    // The count is updated even for an empty result, so it reads zero followed by
                    // the results text.
                    setTotalNumberOfResults(result.size());

                    if(result.size()==0){
                        tv_no_videos.setText("No videos uploaded.");
                        tv_no_videos.setVisibility(View.VISIBLE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);
                    // A new adapter and layout manager are set on every response instead of
                    // updating the existing adapter.
                    adapterVideo =new AdapterVideo(getApplicationContext(), result,key);
                    rv_video.setAdapter(adapterVideo);
                    rv_video.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_video);
                    rv_video.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure the progress bar is hidden and the error message is shown as a toast;
                // the list keeps whatever it showed before.
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void setTotalNumberOfResults(int size)
    {
        // The number is joined directly to the localized text, so 3 results gives "3" followed by
        // the "results" string.
        tv_total_number_of_results.setText((size)+getTextOfKey("results"));
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the slide-from-bottom layout animation, forces a rebind with notifyDataSetChanged, and
     * schedules the animation so it plays on the next layout pass. It needs an adapter already set
     * on the view, which is why it is called after setAdapter.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
