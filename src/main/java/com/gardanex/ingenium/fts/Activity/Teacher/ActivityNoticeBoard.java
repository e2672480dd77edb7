/*
 * Loads the signed-in user's notices into a list, with a search bar that filters the loaded
 * entries on the device. onCreate reads the user ids and token from preferences, binds the list
 * and starts the request through setUpNoticeList, then binds the search views. The adapter holds a
 * reference to noticeList, so the response handler fills that same list and notifies the adapter
 * instead of making a new one. A reply whose session status is false logs the user out.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.Notice;
import com.gardanex.ingenium.fts.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNoticeBoard extends BaseActivity {

    RecyclerView rv_notice;
    private AdapterNoticeBoard adapterNoticeBoard;
    /**
     * Shared with the adapter and only appended to, so every change must be followed by a notify
     * call.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    ProgressBar progressBar;
    TextView tv_no_notice;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String client_user_id;
    String client_client_id;
    String role_role_id;
    String isAdmin;
    private LinearLayoutManager mLinearLayout;
    RelativeLayout rl_notice;
    EditText et_search;
    LinearLayout ll_tool_bar, ll_search_bar;
    String token;

    /**
     * Holds the most recently constructed instance; each new construction replaces it.
     */
    public static Activity fa;
    public ActivityNoticeBoard() { fa = this; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board);
        apiService = retroClient.getApiService(this);
        // Each default is the key name itself, so a missing value is sent as that literal text.
        SharedPreferences sharedPreferences = getSharedPreferences ("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");
        token = sharedPreferences.getString("token","token");

        tv_no_notice = (TextView) findViewById(R.id.tv_no_notice);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        rv_notice = (RecyclerView) findViewById(R.id.recycler_view_chat);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("notice_board"));

        ImageView back_button = (ImageView) findViewById(R.id.iv_back);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The request starts before the search views are bound; Retrofit delivers the reply later
        // on the main thread, after onCreate has returned.
        setUpNoticeList();

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint(getTextOfKey("search_for_notices"));
        ll_tool_bar = (LinearLayout) findViewById(R.id.ll_tool_bar);
        ll_search_bar = (LinearLayout) findViewById(R.id.ll_search_bar);

        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);
            }
        });

        ImageView iv_close_search = (ImageView) findViewById(R.id.iv_close_search);
        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchBar();
            }
        });

        setSearchBar();
    }

    @Override
    public void onBackPressed() {
        // Back closes the search bar while the search box has focus and leaves the screen
        // otherwise.
        if (checkSearchFocus()) {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public boolean checkSearchFocus() {
        // Covers the case where et_search has not been bound yet.
        if (et_search != null) {
            return et_search.isFocused();
        } else {
            return false;
        }
    }

    public void setSearchBar() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextChanged Event
                if(adapterNoticeBoard != null) {
                    String searchText = s.toString().toLowerCase(Locale.getDefault()).trim();
                    adapterNoticeBoard.getFilter().filter(searchText);
                }
            }
        });
    }

    public void closeSearchBar(){
        // Clearing the text also runs the adapter filter again with an empty string.
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    public void setUpNoticeList(){
        // The adapter is given noticeList itself, so items added later appear after
        // notifyDataSetChanged.
        adapterNoticeBoard = new AdapterNoticeBoard(this, noticeList,"forum");
        mLinearLayout = new LinearLayoutManager(getApplicationContext());
        // setHasFixedSize tells the RecyclerView its own size does not change with the adapter's
        // contents.
        rv_notice.setHasFixedSize(true);
        rv_notice.setLayoutManager(mLinearLayout);
        mLinearLayout.setReverseLayout(false);
        mLinearLayout.setStackFromEnd(false);
        rv_notice.setAdapter(adapterNoticeBoard);
        loadNotices();
    }

    public void loadNotices(){
        // rl_notice stays hidden until a reply or a failure arrives.
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        Call<ClassSubjectResponse> call4 = apiService.getAllNoticesOfUser(client_user_id,client_client_id,isAdmin,token);
        call4.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                // A false session status logs the user out instead of showing notices, and leaves
                // rl_notice and the spinner as they were.
                if (response.body().getSession_status() == true) {
                    ArrayList<Map> result_array = response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);

                    // A fixed first entry goes ahead of the fetched notices, so the list holds the
                    // results plus one item; e.g. 3 notices give 4 rows.
                    Notice dummyNotice = new Notice("first_name","last_name","","notice_time",1D,1D,"profile_image");
                    noticeList.add(dummyNotice);
                    for(int i=0;i<result_array.size();i++){
                        String first_name = (String) result_array.get(i).get("first_name");
                        String last_name = (String) result_array.get(i).get("last_name");
                        String profile_image = (String) result_array.get(i).get("profile_image");
                        String notice_text = (String) result_array.get(i).get("notice_text");
                        String time_of_notice = (String) result_array.get(i).get("time_of_notice");
                        // Numeric fields arrive as Double and are passed to Notice unchanged.
                        Double notice_id = (Double) result_array.get(i).get("notice_id");
                        Double client_user_client_user_id = (Double) result_array.get(i).get("client_user_client_user_id");
                        Notice notice = new Notice(first_name,last_name,notice_text,time_of_notice,client_user_client_user_id,notice_id,profile_image);
                        noticeList.add(notice);
                    }
                    adapterNoticeBoard.notifyDataSetChanged();
                    // The progress bar is hidden on this path and after a failed request. After a
                    // logout it stays as it was.
                    progressBar.setVisibility(View.INVISIBLE);

                    // The empty message depends on the server count, so it shows even though the
                    // list still holds the fixed first entry.
                    if(result_array.size() == 0){
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                } else {
                    Utility.logout(getApplicationContext(),true);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failure still shows rl_notice, so the list area is not left hidden, and shows
                // the error message in a toast.
                progressBar.setVisibility(View.INVISIBLE);
                rl_notice.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
