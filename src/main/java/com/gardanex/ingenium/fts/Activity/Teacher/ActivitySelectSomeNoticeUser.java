/*
 * Shows every batch of the stored client and lets the user move batches between an unselected and
 * a selected list. init reads the user_type extra and sets the labels. onCreate loads batches only
 * for "Batches" and "Parents", and addBatch and removeBatch move rows by position. On OK,
 * "Batches" finishes this screen and ActivitySelectNoticeUser and hands the batch id list to
 * ActivitySendNotice. "Parents" keeps this screen open and opens ActivitySelectParents with the
 * same list.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterSelectNoticeUser;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectSomeNoticeUser extends BaseActivity implements View.OnClickListener {

    RecyclerView rv_selected,rv_unselected;
    TextView tv_top_line,tv_unselected,tv_selected;
    /**
     * loadBatches replaces this reference with the fetched list before building the first adapter,
     * so later moves must change it in place.
     */
    ArrayList<Map> unselected_list=new ArrayList<>();
    ArrayList<Map> selected_list=new ArrayList<>();
    ApiService apiService;
    Button button_ok;
    String client_client_id,user_type,notice_text;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    /**
     * Set in the constructor, so it always holds the most recently created instance.
     */
    public static Activity fa;
    RetroClient retroClient=new RetroClient();

    public ActivitySelectSomeNoticeUser(){
        fa=this;
    }

    public void init(){
        apiService=retroClient.getApiService(this);
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Falls back to the key name itself when the preference is unset.
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        user_type = getIntent().getStringExtra("user_type");
        notice_text = getIntent().getStringExtra("notice_message");
        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        tv_unselected=(TextView)findViewById(R.id.tv_unselected);
        tv_selected=(TextView)findViewById(R.id.tv_selected);
        rv_selected=(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected=(RecyclerView)findViewById(R.id.rv_unselected_batch);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        button_ok=(Button)findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);
        // Matching is case-sensitive. "Some teachers" and "Some students" only set labels, because
        // neither one loads data or acts on OK.
        if(user_type.equals("Some teachers")){
            tv_top_line.setText("Select teachers: ");
            tv_unselected.setText("Total teachers");
            tv_selected.setText("Selected teachers");
        }
        else if(user_type.equals("Some students")){
            tv_top_line.setText("Select students: ");
            tv_unselected.setText("Total students");
            tv_selected.setText("Selected students");
        }
        else if(user_type.equals("Batches")){
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
        else if(user_type.equals("Parents")){
            tv_top_line.setText("Select batches: ");
            tv_unselected.setText("Total batches");
            tv_selected.setText("Selected batches");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        init();
        // Other types never call loadBatches, so both lists stay empty.
        if(user_type.equals("Batches")){
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
        else if(user_type.equals("Parents")){
            getSupportActionBar().setTitle("Select batches");
            loadBatches();
        }
    }

    public void loadBatches(){
        apiService.getAllBatchesOfCoaching(client_client_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body goes to onFailure, which shows the panel without any message.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                unselected_list=response.body().getResult();
                AdapterSelectNoticeUser adapterSelectStudentBatch=new AdapterSelectNoticeUser(getApplicationContext(),"1",unselected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_unselected.setAdapter(adapterSelectStudentBatch);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false));
                AdapterSelectNoticeUser adapterSelectStudentBatch2=new AdapterSelectNoticeUser(getApplicationContext(),"2",selected_list,ActivitySelectSomeNoticeUser.this,"batch");
                rv_selected.setAdapter(adapterSelectStudentBatch2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.button_ok){
            if(user_type.equals("Batches")){
                addForBatch();
            }
            else if(user_type.equals("Parents")){
               addForParent();
            }
        }
    }


    /**
     * Batch ids are cast to Double and printed, so batches 3 and 7 become "[3.0, 7.0]". This
     * screen and ActivitySelectNoticeUser are both finished before ActivitySendNotice starts with
     * that list and the user type.
     */
    public void addForBatch(){
        ArrayList<String> client_batch_ids=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            client_batch_ids.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        finish();
        ActivitySelectNoticeUser.fa.finish();
        Intent intent=new Intent(ActivitySelectSomeNoticeUser.this, ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_message",notice_text);
        intent.putExtra("id_array",client_batch_ids.toString());
        startActivity(intent);
    }

    /**
     * Builds the same batch list but leaves this screen open. ActivitySelectParents gets the list
     * as id_array, with user "Parents", sendSMS "false" and fromHomepage "true", so no SMS is sent
     * and an open notice board is not closed at the end.
     */
    public void addForParent(){
        ArrayList<String> client_batch_ids=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            client_batch_ids.add(String.valueOf((Double) selected_list.get(i).get("client_batch_id")));
        }
        Intent intent=new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectParents.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_message",notice_text);
        intent.putExtra("id_array",client_batch_ids.toString());
        intent.putExtra("sendSMS","false");
        intent.putExtra("fromHomepage","true");
        startActivity(intent);
    }

    /**
     * Moves the row at position to the end of the selected list. It updates no counter and no
     * adapter, and position must be a valid index of unselected_list.
     */
    public void addBatch(int position){
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    /**
     * Moves the row at position back to the end of the unselected list; position must be a valid
     * index of selected_list.
     */
    public void removeBatch(int position){
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
    }


    /**
     * Back does not return through the stack: it finishes this screen and starts
     * ActivitySelectNoticeUser again with user "To" and the notice text.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent=new Intent(ActivitySelectSomeNoticeUser.this, ActivitySelectNoticeUser.class);
        intent.putExtra("user","To");
        intent.putExtra("notice_message",notice_text);
        startActivity(intent);
    }
}
