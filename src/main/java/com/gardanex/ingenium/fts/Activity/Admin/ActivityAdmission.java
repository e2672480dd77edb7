/*
 * Drives an admin screen that lists users or batches from the backend, narrowed by filter chips
 * built from a filter catalogue the server supplies. onCreate reads session values from shared
 * preferences, wires the front list panel and the backdrop filter panel, then fetches the
 * catalogue and the first user list. Tapping a chip stores its id in a selection field, reduces
 * that row to the chip plus a cross, and refetches the current list. The cross clears the id and
 * rebuilds the row. The mode string usersOrBatches picks the endpoint, adapter and filter rows,
 * and mapUsers keeps the last fetched list for the PDF export.
 */
package com.gardanex.ingenium.fts.Activity.Admin;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterAdmissionBatchList;
import com.gardanex.ingenium.fts.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.fts.Helper.NavigationIconClickListener;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAdmission extends BaseActivity implements View.OnClickListener {
    TextView tv_users, tv_batches, tv_no_users, tv_total_number_of_results;
    LinearLayout ll_types, ll_users, ll_status, ll_user_class, ll_batch, ll_batches, ll_subject, ll_batch_class, ll_tool_bar, ll_search_bar;
    EditText et_search;
    ProgressBar progress_bar_fields;
    ImageView iv_change_drop_down, iv_download;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton fabAddUser, fabAddBatch;
    /**
     * usersOrBatches is the mode, either "users" or "batches", and it is compared
     * case-insensitively everywhere. The id fields hold the current filter selections as text. A
     * null id means that filter is not applied, and each id is passed as-is to the list endpoints.
     */
    String usersOrBatches = "users", client_id, client_user_id, token, role_id, status, class_id_user, client_batch_id, class_id_batch, subject_id;
    RecyclerView rv_student;

    /**
     * onPostResume reads this flag and clears it. When it is true on resume, the user list is
     * refetched once with the current filters and a toast is shown.
     */
    public static boolean userDeleted = false;
    /**
     * Points at the most recently constructed instance, assigned in the constructor, so other
     * classes can reach this activity.
     */
    public static Activity fa;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    AdapterAdmissionUserList adapterAdmissionUserList;
    AdapterAdmissionBatchList adapterAdmissionBatchList;
    RelativeLayout rlnsv;
    /**
     * Holds the last list returned by either list endpoint, so in batches mode it holds batch
     * entries. The export that reads it is only reachable from the download icon, which is hidden
     * in that mode.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    /**
     * These are the filter catalogues from getFilters. user_class_array and batch_class_array are
     * both filled from the same "class" entry. Its items also carry nested "batch" and "subject"
     * lists, which are used to narrow the other rows.
     */
    ArrayList<Map> role_array = new ArrayList<>();
    ArrayList<Map> status_array = new ArrayList<>();
    ArrayList<Map> user_class_array = new ArrayList<>();
    ArrayList<Map> batch_array = new ArrayList<>();
    ArrayList<Map> batch_class_array = new ArrayList<>();
    ArrayList<Map> subject_array = new ArrayList<>();

    /**
     * Runs when the framework instantiates the activity, before onCreate, so fa is set even before
     * any layout exists.
     */
    public ActivityAdmission(){
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admission);

        // apiService must exist before getFilters and getUsersUsingFilter run, because both
        // enqueue calls on it.
        apiService = retroClient.getApiService(this);

        View backdrop = findViewById(R.id.layout_background);
        // The order matters. initFront finds progress_bar_fields and rv_student, and initBackdrop
        // finds et_search and both toolbars. getUsersUsingFilter touches all of these, directly or
        // through closeSearchBar, so both init calls must finish before the first fetch.
        initFront();
        initBackdrop(backdrop);
        getFilters();
        getUsersUsingFilter();
    }

    public void initFront(){
        // Each value falls back to its own key name when missing, so an absent session still
        // yields a non-null string that is sent to the backend.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString( "client_user_id", "client_user_id" );
        token = sharedPreferences.getString( "token", "token" );
        client_id = sharedPreferences.getString( "client_client_id", "client_client_id" );
        
        tv_total_number_of_results = findViewById(R.id.tv_total_number_of_results);
        floatingActionMenu = findViewById(R.id.menu);
        rlnsv = findViewById(R.id.nsv);

        // The menu button toggles the mini buttons by hand through floatingButtonClickAction,
        // which adds them on open and removes them on close.
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingButtonClickAction();
            }
        });

        // The two mini buttons are built once here and are only attached to the menu while it is
        // open.
        fabAddUser = new FloatingActionButton(getApplicationContext());
        fabAddUser.setImageDrawable( getResources().getDrawable(R.drawable.ic_person_add_black_24dp) );
        setFABAttributes(fabAddUser, getTextOfKey("add_user"));
        fabAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityAdmission.this, ActivityAddUser.class);
                intent.putExtra("fromWhere", "admission");
                intent.putExtra("fromHomepage", "false");
                startActivity( intent );
            }
        });

        fabAddBatch = new FloatingActionButton(getApplicationContext());
        fabAddBatch.setImageDrawable( getResources().getDrawable(R.drawable.ic_group_add_black_24dp) );
        setFABAttributes(fabAddBatch, getTextOfKey("add_batch"));
        fabAddBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityAdmission.this, ActivityAddBatch.class);
                intent.putExtra("fromWhere", "admission");
                intent.putExtra("fromHomepage", "false");
                startActivity( intent );
            }
        });

        tv_no_users = findViewById(R.id.tv_no_user);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        iv_download = findViewById(R.id.iv_download);
        // The download icon shares this activity's onClick switch with the users and batches tabs.
        iv_download.setOnClickListener(this);
        rv_student = findViewById(R.id.rv_student);

        /*                          drag events                     */
        LinearLayout main = findViewById(R.id.rl_scroll);
        // Lets the user drag the front panel rlnsv vertically. At ACTION_DOWN, dY stores the
        // offset between the panel top and the finger. Each move then keeps that offset, so the
        // panel does not jump to put its top under the finger.
        main.setOnTouchListener(new View.OnTouchListener() {
            float dY;
            // These are converted to pixels once per listener. At density 3, 56dp is 168px and
            // 300dp is 900px.
            float fifty_six_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                    getApplicationContext().getResources().getDisplayMetrics());
            float three_hundred_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                    getApplicationContext().getResources().getDisplayMetrics());

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Returning true on down is needed to keep receiving the move and up
                        // events of the same gesture.
                        dY = rlnsv.getY() - event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        // If the panel is released with its top at or above the 300dp line,
                        // dropDownEvent fires the backdrop toggle. A release lower down leaves the
                        // panel where it was dropped.
                        if( rlnsv.getY() <= three_hundred_dp )
                            dropDownEvent();
                        return false;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // The panel is never moved above 56dp from the top. A move that would put
                        // it higher is ignored, but the gesture stays consumed. Example at density
                        // 3: a finger at raw y 400 with dY of -100 gives 300, which is at least
                        // 168, so the panel moves to 300.
                        if( event.getRawY() + dY >= fifty_six_dp )
                            rlnsv.setY(event.getRawY() + dY);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

    }

    public void initBackdrop(View backdrop){
        iv_change_drop_down = backdrop.findViewById(R.id.iv_change_drop_down);
        // The filter icon animates rlnsv, the same panel the drag listener moves. Both icons are
        // the same drawable, so the icon looks the same in both states.
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(
                this,
                findViewById(R.id.nsv),
                new AccelerateDecelerateInterpolator(),
                getResources().getDrawable(R.drawable.shr_filter), // Menu open icon
                getResources().getDrawable(R.drawable.shr_filter))); // Menu close icon

        ImageView action_bar_back = backdrop.findViewById(R.id.action_bar_back);
        action_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ll_types = backdrop.findViewById(R.id.ll_types);
        ll_status = backdrop.findViewById(R.id.ll_status);
        ll_user_class = backdrop.findViewById(R.id.ll_class);
        ll_batch = backdrop.findViewById(R.id.ll_batch);
        ll_batch_class = backdrop.findViewById(R.id.ll_batch_class);
        ll_subject = backdrop.findViewById(R.id.ll_subject);

        TextView tv_title = backdrop.findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("admission"));

        ll_users = backdrop.findViewById(R.id.ll_users);
        ll_batches = backdrop.findViewById(R.id.ll_batches);

        tv_users = backdrop.findViewById(R.id.tv_users);
        tv_users.setText( getTextOfKey("users") );
        tv_batches = backdrop.findViewById(R.id.tv_batches);
        tv_batches.setText( getTextOfKey("batches") );
        tv_users.setOnClickListener(this);
        tv_batches.setOnClickListener(this);

        TextView tv_user_class = backdrop.findViewById( R.id.tv_class );
        tv_user_class.setText( getTextOfKey("class") );
        TextView tv_user_batch = backdrop.findViewById( R.id.tv_batch );
        tv_user_batch.setText( getTextOfKey("batch") );
        TextView tv_user_type = backdrop.findViewById( R.id.tv_type );
        tv_user_type.setText( getTextOfKey("type") );
        TextView tv_status = backdrop.findViewById( R.id.tv_status );
        tv_status.setText( getTextOfKey("status") );
        TextView tv_class_2 = backdrop.findViewById( R.id.tv_class_2 );
        tv_class_2.setText( getTextOfKey("class") );
        TextView tv_subject = backdrop.findViewById( R.id.tv_subject );
        tv_subject.setText( getTextOfKey("subject"));

        et_search = backdrop.findViewById(R.id.et_search);
        et_search.setHint(getTextOfKey("search_for_users"));
        ll_tool_bar = backdrop.findViewById(R.id.ll_tool_bar);
        ll_search_bar = backdrop.findViewById(R.id.ll_search_bar);

        ImageView iv_search = backdrop.findViewById(R.id.iv_search);
        // Opening search swaps the toolbar for the search bar and asks for the soft keyboard. The
        // toolbar is hidden with INVISIBLE rather than GONE, so the layout keeps its space.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                closeSearchBar();
            }
        });

        // Installs the text watcher once. It keeps working across mode switches because it reads
        // usersOrBatches on every edit.
        setSearchBar();
    }

    /**
     * Clearing the text also fires the watcher, which resets the active adapter's filter to the
     * empty string.
     */
    public void closeSearchBar(){
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard( this );
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_users:
                et_search.setHint(getTextOfKey("search_for_users"));
                usersOrBatches = "users";
                ll_batches.setVisibility(View.GONE);
                ll_users.setVisibility(View.VISIBLE);
                tv_users.setBackground( getResources().getDrawable(R.drawable.solid_text_view_background_white) );
                tv_batches.setBackground( null );
                iv_download.setVisibility( View.VISIBLE );
                getUsersUsingFilter();
                break;

            case R.id.tv_batches:
                et_search.setHint(getTextOfKey("search_for_batches"));
                usersOrBatches = "batches";
                ll_users.setVisibility(View.GONE);
                ll_batches.setVisibility(View.VISIBLE);
                tv_users.setBackground( null );
                tv_batches.setBackground( getResources().getDrawable(R.drawable.solid_text_view_background_white) );
                iv_download.setVisibility( View.GONE );
                getBatchesUsingFilter();
                break;

            case R.id.iv_download:
                showDialog();
                break;
        }
    }

    /**
     * Simulates a tap on the filter icon, so the drag gesture reuses the
     * NavigationIconClickListener animation.
     */
    public void dropDownEvent(){
        iv_change_drop_down.performClick();
    }

    /**
     * Adds the mini buttons only when opening and removes all of them when closing, with different
     * menu padding for each state. Padding converts dp to px with rounding: at density 2, 10dp
     * becomes (int)(20 + 0.5) = 20px, and at density 1.5, 16dp becomes (int)(24.5) = 24px.
     */
    public void floatingButtonClickAction() {
        float density = getResources().getDisplayMetrics().density;
        if (!floatingActionMenu.isOpened()) {
            floatingActionMenu.addMenuButton(fabAddUser);
            floatingActionMenu.addMenuButton(fabAddBatch);
            floatingActionMenu.setPadding((int) (10 * density + 0.5f), (int) (20 * density + 0.5f),
                    (int) (10 * density + 0.5f), (int) (10 * density + 0.5f));
            floatingActionMenu.open(true);
        }
        else{
            floatingActionMenu.removeAllMenuButtons();
            floatingActionMenu.setPadding( (int)(20 * density + 0.5f), (int)(20 * density + 0.5f),
                    (int)(16 * density + 0.5f), (int)(12 * density + 0.5f) );
            floatingActionMenu.close(true);
        }
    }

    /**
     * All three colors are white, so the pressed and ripple states look the same as the resting
     * state. The label comes from the localized text table.
     */
    public void setFABAttributes(FloatingActionButton floatingActionButton, String label) {

        floatingActionButton.setLabelText(label);
        floatingActionButton.setButtonSize(FloatingActionButton.SIZE_MINI);

        floatingActionButton.setColorPressed(getResources().getColor(R.color.white));
        floatingActionButton.setColorNormal(getResources().getColor(R.color.white));
        floatingActionButton.setColorRipple(getResources().getColor(R.color.white));
    }

    /**
     * Every edit filters the current mode's adapter with the lowercased, trimmed text. If that
     * adapter has not been built yet, the edit is ignored. Example: typing "  Ann " in users mode
     * passes "ann" to the user adapter's filter.
     */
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
                if( usersOrBatches.equalsIgnoreCase("users") ) {
                    if (adapterAdmissionUserList != null) {
                        String text = s.toString().toLowerCase(Locale.getDefault()).trim();
                        adapterAdmissionUserList.getFilter().filter(text);
                    }
                }
                else if( usersOrBatches.equalsIgnoreCase("batches") ) {
                    if (adapterAdmissionBatchList != null) {
                        String text = s.toString().toLowerCase(Locale.getDefault()).trim();
                        adapterAdmissionBatchList.getFilter().filter(text);
                    }
                }
            }
        });
    }

    /**
     * The count is placed directly in front of the localized "results" text, so any space between
     * them must come from that text.
     */
    public void setTotalNumberOfResults( int data ){
        tv_total_number_of_results.setText( data + getTextOfKey("results") );
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the catalogue that feeds all six filter rows. A null body is routed to onFailure,
     * which is empty here. So on failure the rows stay empty and no message is shown.
     */
    public void getFilters(){
        Call<SignUpResponse> call2 = apiService.getFilters(client_id);
        call2.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                // The result maps each filter type to its list of entries. The keys read here are
                // role, status, class, batch and subject.
                Map<String, ArrayList<Map>> filters = response.body().getResult();

                role_array = filters.get("role");
                status_array = filters.get("status");
                user_class_array = filters.get("class");
                batch_array = filters.get("batch");
                setFilters(ll_types, role_array, "role");
                setFilters(ll_status, status_array, "status");
                setFilters(ll_user_class, user_class_array, "class");
                setFilters(ll_batch, batch_array, "batch");

                // The batches section gets its own class row, built from the same "class" list as
                // the users section.
                batch_class_array = filters.get("class");
                subject_array = filters.get("subject");
                setFilters(ll_batch_class, batch_class_array, "class");
                setFilters(ll_subject, subject_array, "subject");
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Rebuilds a filter row from scratch with one chip per entry. Classes use the class layout and
     * every other type uses the subject layout. filter_array must not be null. For role, status,
     * batch and subject, the matching selection field is set to null while entries are added. An
     * empty list only clears the row and leaves the field unchanged.
     */
    public void setFilters( LinearLayout ll_filter, ArrayList<Map> filter_array, String filter_type ){
        ll_filter.removeAllViews();
        for( int i = 0; i < filter_array.size(); i++ ){

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View v;
            if( filter_type.equalsIgnoreCase("class") ) {
                v = inflater.inflate(R.layout.adapter_object_class_list, ll_filter, false);
            }
            else{
                v = inflater.inflate( R.layout.adapter_object_subject_list, ll_filter, false );
            }
            TextView class_name = v.findViewById(R.id.tv_class_name);

            if( filter_type.equalsIgnoreCase("role") ){
                class_name.setText((String) filter_array.get(i).get("role"));
                role_id = null;
            }
            else if( filter_type.equalsIgnoreCase("status") ){
                class_name.setText((String) filter_array.get(i).get("key"));
                status = null;
            }
            else if( filter_type.equalsIgnoreCase("class") ){
                class_name.setText((String) filter_array.get(i).get("class_name"));
                if( usersOrBatches.equalsIgnoreCase("users") )
                    class_id_user = null;
                else if( usersOrBatches.equalsIgnoreCase("batch") )
                    class_id_batch = null;
            }
            else if( filter_type.equalsIgnoreCase("batch") ){
                class_name.setText((String) filter_array.get(i).get("batch_name"));
                client_batch_id = null;
            }
            else if( filter_type.equalsIgnoreCase("subject") ){
                class_name.setText((String) filter_array.get(i).get("subject_name"));
                subject_id = null;
            }


            // The index is copied into a final variable because the anonymous listener cannot
            // capture the changing loop variable.
            final int finalI = i;
            class_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterClicked(finalI, ll_filter, filter_array, filter_type);
                }
            });
            ll_filter.addView(v);
        }
    }

    /**
     * Applies a chip tap. It inflates a fresh chip rather than reusing the tapped one, fills it
     * from the entry at position, and stores that entry's id in the matching selection field. Ids
     * come out of the map as Double, so String.valueOf turns a role_id of 3 into "3.0", and that
     * text is what goes to the backend.
     */
    public void filterClicked(int position, LinearLayout ll_filter, ArrayList<Map> filter_array, String filter_type){

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v;
        if( filter_type.equalsIgnoreCase("class") ) {
            v = inflater.inflate( R.layout.adapter_object_class_list, ll_filter, false );
        }
        else{
            v = inflater.inflate( R.layout.adapter_object_subject_list, ll_filter, false );
        }
        TextView class_name = v.findViewById( R.id.tv_class_name );

        if( filter_type.equalsIgnoreCase("role") ){
            class_name.setText( (String) filter_array.get( position ).get("role") );
            role_id = String.valueOf( (Double) filter_array.get( position ).get("role_id") );
        }
        else if( filter_type.equalsIgnoreCase("status") ){
            class_name.setText( (String) filter_array.get( position ).get("key") );
            status = (String) filter_array.get( position ).get("value");
        }
        else if( filter_type.equalsIgnoreCase("class") ){
            class_name.setText( (String) filter_array.get( position ).get("class_name"));
            // Picking a class also narrows the dependent row. In users mode the batch row is
            // rebuilt from the class's nested "batch" list; in batches mode the subject row is
            // rebuilt from its "subject" list. setFilters then clears client_batch_id or
            // subject_id if that nested list has entries.
            if( usersOrBatches.equalsIgnoreCase("users") ) {
                class_id_user = String.valueOf((Double) filter_array.get(position).get("class_id"));
                setFilters( ll_batch, (ArrayList<Map>) filter_array.get( position ).get("batch"), "batch");
            }
            else if( usersOrBatches.equalsIgnoreCase("batches") ) {
                class_id_batch = String.valueOf((Double) filter_array.get(position).get("class_id"));
                setFilters( ll_subject, (ArrayList<Map>) filter_array.get( position ).get("subject"), "subject");
            }
        }
        else if( filter_type.equalsIgnoreCase("batch") ){
            class_name.setText( (String) filter_array.get( position ).get("batch_name") );
            client_batch_id = String.valueOf( (Double) filter_array.get( position ).get("client_batch_id") );
        }
        else if( filter_type.equalsIgnoreCase("subject") ){
            class_name.setText( (String) filter_array.get( position ).get("subject_name") );
            subject_id = String.valueOf( (Double) filter_array.get( position ).get("subject_id") );
        }

        // The row is then reduced to the selected chip followed by a cross.
        ll_filter.removeAllViews();

        // The TextView still belongs to the layout it was inflated into, and addView fails for a
        // view that already has a parent, so it is detached first.
        if( class_name.getParent() != null ){
            ((ViewGroup) class_name.getParent()).removeView(class_name);
        }
        class_name.setBackground( getResources().getDrawable( R.drawable.solid_text_view_background_white ) );
        ll_filter.addView(class_name);

        View cross = inflater.inflate( R.layout.object_cross, ll_filter, false);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crossClicked( ll_filter, filter_array, filter_type );
            }
        });
        ll_filter.addView(cross);

        // Each tap refetches right away, using every stored selection for the current mode and not
        // just this one.
        if( usersOrBatches.equalsIgnoreCase("users") )
            getUsersUsingFilter();
        else if( usersOrBatches.equalsIgnoreCase("batches") )
            getBatchesUsingFilter();
    }

    /**
     * Undoes a selection: clears the field for this type, rebuilds the row with all its entries
     * and refetches. Clearing a class also restores the full batch or subject row from the
     * catalogue, which also clears that row's selection when the catalogue list has entries.
     */
    public void crossClicked( LinearLayout ll_filter, ArrayList<Map> filter_array, String filter_type ){

        if( filter_type.equalsIgnoreCase("role") )
            role_id = null;
        else if( filter_type.equalsIgnoreCase("status") )
            status = null;
        else if( filter_type.equalsIgnoreCase("class") ) {
            if( usersOrBatches.equalsIgnoreCase("users") ) {
                setFilters( ll_batch, batch_array, "batch");
                class_id_user = null;
            }
            else if( usersOrBatches.equalsIgnoreCase("batches") ) {
                setFilters( ll_subject, subject_array, "subject");
                class_id_batch = null;
            }
        }
        else if( filter_type.equalsIgnoreCase("batch") )
            client_batch_id = null;
        else if( filter_type.equalsIgnoreCase("subject") )
            subject_id = null;

        // Rebuilding puts back one chip per entry in place of the selected chip and its cross.
        setFilters( ll_filter, filter_array, filter_type );
        if( usersOrBatches.equalsIgnoreCase("users") )
            getUsersUsingFilter();
        else if( usersOrBatches.equalsIgnoreCase("batches") )
            getBatchesUsingFilter();
    }

    /**
     * Fetches batches for the stored class and subject selections. The list is hidden and the
     * search bar closed first, so any text filter is dropped before the new adapter arrives.
     */
    public void getBatchesUsingFilter(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        closeSearchBar();

        Call<ClassSubjectResponse> call2 = apiService.getBatchesUsingFilter(class_id_batch, client_id, subject_id);
        call2.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }

                progress_bar_fields.setVisibility(View.GONE);

                ArrayList<Map> batch_result = response.body().getResult();

                // mapUsers now holds batch entries until the next user fetch.
                mapUsers = batch_result;

                setTotalNumberOfResults( mapUsers.size() );

                // With zero results, the empty message shows and the list stays hidden from the
                // earlier GONE. Otherwise the list is shown again.
                if( mapUsers.size() == 0 ){
                    tv_no_users.setText("No entries found :(");
                    tv_no_users.setVisibility(View.VISIBLE);
                }
                else{
                    tv_no_users.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                }

                // A new adapter is built for each response, so the search filter always starts
                // from the full result. Batches are shown in a two-column grid.
                adapterAdmissionBatchList = new AdapterAdmissionBatchList( ActivityAdmission.this, batch_result, ActivityAdmission.this, "admin" );
                rv_student.setAdapter( adapterAdmissionBatchList );
                rv_student.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A null body also ends up here, with the HTTP status message as the toast text.
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches users with the five stored selections, any of which may be null. The flow matches
     * getBatchesUsingFilter, but uses the user adapter and a vertical list.
     */
    public void getUsersUsingFilter(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        closeSearchBar();

        Call<ClassSubjectResponse> call2 = apiService.getUsersUsingFilter(class_id_user, client_id, status, client_batch_id, role_id);
        call2.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }

                progress_bar_fields.setVisibility(View.GONE);

                ClassSubjectResponse users = response.body();
                ArrayList<Map> user_result = users.getResult();

                mapUsers = user_result;

                setTotalNumberOfResults( mapUsers.size() );

                if( mapUsers.size() == 0 ){
                    tv_no_users.setText("No entries found :(");
                    tv_no_users.setVisibility(View.VISIBLE);
                }
                else{
                    tv_no_users.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                }

                // Replaces the user adapter that the search watcher filters.
                adapterAdmissionUserList = new AdapterAdmissionUserList( ActivityAdmission.this, user_result, ActivityAdmission.this );
                rv_student.setAdapter( adapterAdmissionUserList );
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an active search, using the same steps as closeSearchBar. Only when
        // the search field has no focus does back leave the screen.
        if( checkSearchFocus() ){
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard( this );
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Returns false until initBackdrop has found et_search.
     */
    public boolean checkSearchFocus(){
        if( et_search != null )
            return et_search.isFocused();
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag is cleared before refetching, so one deletion triggers exactly one refresh.
        if( userDeleted ){
            userDeleted = false;
            Toast.makeText(this, "refreshing", Toast.LENGTH_SHORT).show();
            getUsersUsingFilter();
        }
    }

    /**
     * Asks for confirmation before exporting. The message TextView is wrapped in a vertical
     * LinearLayout and padded in raw pixels (70, 50, 70, 0).
     */
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        final TextView tv = new TextView(this);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tv.setText(getTextOfKey("wish_to_download_pdf"));
        tv.setTextSize(18);
        tv.setPadding(70, 50, 70, 0);
        tv.setLayoutParams(params);
        ll.addView(tv);

        builder.setView(ll);
        builder.setNegativeButton(getTextOfKey("cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getTextOfKey("download"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is dismissed right after the permission check, whether the export ran
                // or a permission request was started.
                checkForWritePermission();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void checkForWritePermission(){
        // When write access is missing, this only requests it with code 123 and returns without
        // exporting. The export runs only when access is already granted.
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        else{
            createPdf();
        }
    }

    /**
     * Requests read and write storage access together, unless the device is below Lollipop or both
     * are already granted.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1); // your request code
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Builds the user export from mapUsers: a bold title line, then a four-column table with one
     * row per user. It writes to a fixed file name in the public Downloads directory, so each
     * export overwrites the previous one. Every entry must have a numeric "pin" and a string
     * "role_id", or the casts and intValue fail.
     */
    public void createPdf(){

        requestAppPermissions();

        Document doc = new Document();
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS ).toString();

            File dir = new File(path);
            if(!dir.exists())
                dir.mkdirs();

            String file_name = "UsersNew" + "Admin" + ".pdf";
            File file = new File(dir, file_name);

            try{
                // FileOutputStream creates or truncates the file. If the file cannot be opened,
                // the IOException skips both the PDF and the DownloadManager registration, and the
                // stack trace is printed.
                PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(file));
                Watermark watermark = new Watermark();
                // The page event is set before any content is added, so every page, including the
                // first, gets the watermark when it ends.
                writer.setPageEvent(watermark);

                doc.open();
                Paragraph p2 = new Paragraph();
                p2.add("\n");
                doc.add(p2);

                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                // Marking the first row as a header makes iText repeat the column titles at the
                // top of each page the table spans.
                table.setHeaderRows(1);

                Font f = new Font(Font.FontFamily.HELVETICA, 20.0f, Font.BOLD, BaseColor.BLACK);
                String itemName = "UsersNew" + "Admin";
                Chunk c = new Chunk( itemName + ".pdf" + "\n\n\n", f);
                doc.add(c);

                for( int i = 0 ; i < mapUsers.size() ; i++ ){
                    Font f1 = new Font(Font.FontFamily.HELVETICA, 12.0f, Font.BOLD, BaseColor.BLACK);
                    Chunk c1 = new Chunk(String.valueOf( i + 1 ) + ".  ", f1);

                    // Numeric map values arrive as Double. intValue drops the fraction, so a pin
                    // of 1042.0 prints as "1042".
                    Double pin = (Double) mapUsers.get(i).get("pin");

                    Paragraph p = new Paragraph();
                    p.add("\n");
                    p.add(c1);
                    p.add( (String) mapUsers.get(i).get("first_name")+
                            " " + (String) mapUsers.get(i).get("last_name") );
                    p.add( ", Unique ID =  " + String.valueOf( pin.intValue() ) );

                    // role_id is a comma-separated list of role codes that are mapped to names,
                    // and codes other than 1 to 4 are skipped. The snapshot taken before each
                    // append shows whether anything follows the leading space yet, so later names
                    // get a comma prefix. Example: "1,3" gives " Student", then " Student,
                    // Teacher".
                    String[] user_types = ( (String) mapUsers.get(i).get("role_id") ).split(",");
                    String user_types_as_string = " ";
                    StringBuilder sbuser = new StringBuilder();
                    sbuser.append( user_types_as_string );
                    for( int j = 0 ; j < user_types.length ; j++ ){
                        user_types_as_string = sbuser.toString();
                        if( user_types[j].equals("1") ){
                            sbuser.append("Student");
                        }
                        else if( user_types[j].equals("2") ){
                            if( user_types_as_string.equals(" ") )  sbuser.append("Parent");
                            else                                    sbuser.append(", Parent");
                        }
                        else if( user_types[j].equals("3") ){
                            if( user_types_as_string.equals(" ") )  sbuser.append("Teacher");
                            else                                    sbuser.append(", Teacher");
                        }
                        else if( user_types[j].equals("4") ){
                            if( user_types_as_string.equals(" ") )  sbuser.append("Admin");
                            else                                    sbuser.append(", Admin");
                        }
                    }

                    p.add( ", User type =  " + sbuser);

                    table.addCell( (String) mapUsers.get(i).get("first_name") + " "
                            + (String) mapUsers.get(i).get("last_name") );
                    // String.valueOf keeps a missing contact from failing and prints "null"
                    // instead.
                    table.addCell( String.valueOf( mapUsers.get(i).get("parent_contact") ) );
                    table.addCell( String.valueOf( pin.intValue() ) );
                    table.addCell( sbuser.toString() );

                }
                doc.add(table);
                // Closing the document flushes the PDF to the file, so file.length below is only
                // final after this call.
                doc.close();

            }
            catch (DocumentException e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // Registers the finished file with the system DownloadManager as a completed PDF
            // download. It is marked scannable by the media scanner and shown with a visible
            // notification, so it appears in the device's downloads list.
            DownloadManager downloadManager = (DownloadManager) getSystemService( Context.DOWNLOAD_SERVICE);

            downloadManager.addCompletedDownload(
                    file.getName(),
                    file.getName(),
                    true,
                    "application/pdf",
                    file.getAbsolutePath(),
                    file.length(),
                    true);
            Toast.makeText(this, "UsersNew" + "Admin" + ".pdf" + " is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page event that stamps a large, light-gray diagonal word behind each page's content.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL , BaseColor.LIGHT_GRAY));
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // getDirectContentUnder draws beneath the table and text. The point 298, 421 is about
            // the centre of iText's default A4 page (595 by 842 points), and 45 is the rotation in
            // degrees.
            ColumnText.showTextAligned(writer.getDirectContentUnder(), Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }
}
