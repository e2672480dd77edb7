/*
 * Lets a teacher pick students from the batches passed in id_array and send the notice text to
 * their parents. init reads the stored client ids and the intent extras, loadStudents fills the
 * left list, and addStudent, removeStudent and the select-all box move Map rows between
 * unselected_list and selected_list, which the two adapters show. The OK button turns the chosen
 * rows into id lists and asks for confirmation. sendNoticeToParents then chains a notice request,
 * a push request and, when sendSMS is "true", an SMS request, before closing the earlier screens
 * and opening the notice board.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.fts.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends BaseActivity implements View.OnClickListener {

    RecyclerView rv_selected,rv_unselected;
    TextView tv_title,tv_top_line,tv_unselected,tv_selected;
    /**
     * Rows of the first adapter. loadStudents replaces this reference once, before that adapter is
     * built, so every later move must change the list in place for the adapter to see it.
     */
    ArrayList<Map> unselected_list=new ArrayList<>();
    /**
     * Rows of the second adapter. It is never reassigned, and addForParent reads client_user_id
     * and user_user_id from its Map entries.
     */
    ArrayList<Map> selected_list=new ArrayList<>();
    /**
     * Both are built only in loadStudents and stay null until the student list arrives, which the
     * select-all listener checks before notifying them.
     */
    AdapterSelectParents adapterSelectParents,adapterSelectParents2;
    Button button_ok;
    /**
     * The two client ids come from the "Mydata" preferences and fall back to their own key names
     * when unset; id_array is the batch id list from the intent.
     */
    String client_client_id,client_user_id,id_array;
    String user_type;
    /**
     * Intent extras: the notice text, "true" to also send an SMS, and a flag that is compared with
     * "false" at the end of sending.
     */
    String notice_message,sendSMS,fromHomepage;
    RetroClient retroClient=new RetroClient();
    LinearLayout ll_main;
    ProgressBar progress_bar;
    CheckBox cb_select_all;
    ProgressDialog progressDialog;
    // "true" while the select-all box is unchecked only because a single item was removed
    String removeOnlySelectAll="false";
    /**
     * Must run after setContentView, because every view is looked up here; it also reads each
     * extra that onCreate and the send chain use later.
     */
    public void init(){
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        user_type = getIntent().getStringExtra("user");
        notice_message = getIntent().getStringExtra("notice_message");
        sendSMS = getIntent().getStringExtra("sendSMS");
        id_array = getIntent().getStringExtra("id_array");
        fromHomepage = getIntent().getStringExtra("fromHomepage");
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("select_students"));
        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        tv_unselected=(TextView)findViewById(R.id.tv_unselected);
        tv_selected=(TextView)findViewById(R.id.tv_selected);
        rv_selected=(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected=(RecyclerView)findViewById(R.id.rv_unselected_batch);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        cb_select_all=(CheckBox)findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the flag is "true", the box was unchecked from removeStudent, so the lists
                // are left as they are and only the counter is refreshed. The flag is reset after
                // every change, so the next toggle by the user moves whole lists again.
                if(removeOnlySelectAll.equalsIgnoreCase("false") && adapterSelectParents != null){
                    // Checking moves every unselected row to the selected list and unchecking
                    // moves them all back, so 2 selected and 5 unselected become 7 and 0 on check.
                    if(isChecked){
                        selected_list.addAll(unselected_list);
                        unselected_list.clear();
                    }
                    else{
                        unselected_list.addAll(selected_list);
                        selected_list.clear();
                    }
                    adapterSelectParents.notifyDataSetChanged();
                    adapterSelectParents2.notifyDataSetChanged();
                }
                tv_selected.setText(selected_list.size()+getTextOfKey("selected"));
                removeOnlySelectAll="false";
            }
        });
        tv_top_line.setText(getTextOfKey("info_students_whose_parents_to_be_notified"));
        tv_unselected.setText(getTextOfKey("student"));
        // The counter starts at "0" because selected_list starts empty.
        tv_selected.setText("0"+getTextOfKey("selected"));
        button_ok=(Button)findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);
        button_ok.setText(getTextOfKey("next"));
        // Created once and reused by every send.
        progressDialog=new ProgressDialog(this);
        ImageView iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_parents);
        init();
        // Only a case-insensitive "parents" type loads students, such as the "Parents" that
        // ActivitySelectSomeNoticeUser passes; for other types no request is made.
        if(user_type.equalsIgnoreCase("parents")){
            loadStudents();
        }
    }

    public void loadStudents(){
        // The batch id list string from the intent is passed to the student request unchanged.
        new RetroClient().getApiService(ActivitySelectParents.this).getStudentsOfBatchArray(id_array).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A response without a body goes to onFailure with the HTTP message, so the panel
                // is shown and the message is toasted in either case.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                // The list reference is swapped before the first adapter is built, so the adapter
                // and the field share one list from here on.
                unselected_list=response.body().getResult();
                adapterSelectParents=new AdapterSelectParents(ActivitySelectParents.this,"1",unselected_list,ActivitySelectParents.this,"batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false));
                adapterSelectParents2=new AdapterSelectParents(ActivitySelectParents.this,"2",selected_list,ActivitySelectParents.this,"batch");
                rv_selected.setAdapter(adapterSelectParents2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Moves the row at position to the end of the selected list and refreshes the counter. It
     * notifies neither adapter, and position must be a valid index of unselected_list.
     */
    public void addStudent(int position){
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
        tv_selected.setText(selected_list.size()+getTextOfKey("selected"));
    }

    /**
     * Moves the row back to the end of the unselected list. If the box was checked and rows now
     * sit unselected, it unchecks the box without moving the lists back.
     */
    public void removeStudent(int position){
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
        if(unselected_list.size()>0) {
            // The isChecked test matters: setChecked(false) on an unchecked box fires no listener,
            // so the flag would stay "true" and swallow the user's next toggle.
            if (cb_select_all.isChecked()) {
                removeOnlySelectAll = "true";
                cb_select_all.setChecked(false);
            }
        }
        tv_selected.setText(selected_list.size()+getTextOfKey("selected"));
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.button_ok){
            // OK acts only for the "parents" type.
            if(user_type.equalsIgnoreCase("parents")){
                addForParent();
            }
        }
    }

    /**
     * Each selected row's ids are cast to Double, so a value of another type throws.
     * String.valueOf then gives text such as "12.0", and the list's toString gives "[12.0, 15.0]".
     */
    public void addForParent(){
        ArrayList<String> client_user_ids=new ArrayList<>();
        ArrayList<String> user_user_ids=new ArrayList<>();
        for(int i=0;i<selected_list.size();i++){
            client_user_ids.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
            user_user_ids.add(String.valueOf((Double) selected_list.get(i).get("user_user_id")));
        }
        // The client_user_id values become the notice id list, and the user_user_id values become
        // the SMS list.
        showNoticeDialogue(client_user_ids.toString(),user_user_ids.toString());
    }

    /**
     * Nothing is sent until Yes is pressed. The two list strings are kept for that button, and
     * Cancel only closes the dialog.
     */
    public void showNoticeDialogue(final String id_array,final String parent_id_array){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView=new TextView(this);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setText(getTextOfKey("info_send_notice_to_parents"));
        textView.setTextSize(18f);
        textView.setPadding(70,50,70,0);
        textView.setLayoutParams(layoutParams);
        linearLayout.addView(textView);
        builder.setView(linearLayout);
        builder.setNegativeButton(getTextOfKey("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getTextOfKey("yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendNoticeToParents(id_array,parent_id_array);
            }
        });
        builder.show();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item is reported as handled, but only the home item closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Each later request starts only after the previous one reports success 1. The dialog cannot
     * be cancelled and is dismissed on the finishing paths below, or when a step is refused or
     * fails.
     */
    public void sendNoticeToParents(String id_array,String parent_id_array){
        // Here id_array is the parameter, the client_user_id list from addForParent, not the batch
        // list field of the same name.
        progressDialog.setMessage(getTextOfKey("sending_notice"));
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService apiService=retroClient.getApiService(ActivitySelectParents.this);
        // The app name is read once here and passed with the SMS request.
        final String app_name=getResources().getString(R.string.app_name);
        apiService.sendNoticeToUser(notice_message,id_array,client_user_id,client_client_id,"parent_notice").enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if(response.body() != null && response.body().getSuccess()==1) {
                    ArrayList<String> users_to_notify = new ArrayList<>();
                    // The list text is turned back into ids: "[12.0, 15.0]" becomes "12.0,15.0",
                    // then "12.0" and "15.0". With nothing selected the text is "[]", which splits
                    // into one empty id.
                    String ids = id_array.replace("[","").replace(" ","").replace("]","");
                    ArrayList<String> id_list = new ArrayList<>(Arrays.asList(ids.split(",")));
                    for (int i = 0; i < id_list.size(); i++) {
                        String id = id_list.get(i);
                        // Each id gets a "productionuser" or "developmentuser" prefix from the
                        // value getProductionOrDevelopment returns, so "12.0" becomes
                        // "productionuser12.0". For any other value the id is left out.
                        if(getProductionOrDevelopment().equals("Production")) {
                            users_to_notify.add("productionuser" + id);
                        }
                        else if(getProductionOrDevelopment().equals("Development")) {
                            users_to_notify.add("developmentuser" + id);
                        }
                    }
                    // The prefixed names are sent as a JSON array, such as ["productionuser12.0"],
                    // alongside the plain id_array.
                    String users_to_notify_json = new Gson().toJson(users_to_notify);
                    apiService.sendNotificationForUser(notice_message,"Notice","group_notification",id_array,users_to_notify_json,client_client_id,client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if(response.body() != null && response.body().getSuccess()==1) {
                                // With sendSMS "true", an SMS goes to parent_id_array, the
                                // user_user_id list, before the screen closes. Otherwise the
                                // screen closes at once.
                                if(sendSMS.equalsIgnoreCase("true")) {
                                    apiService.sendMessageToParent(notice_message,parent_id_array,app_name).enqueue(new Callback<ClassSubjectResponse>() {
                                        @Override
                                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                            // Any body counts as sent here; only a missing body
                                            // goes to onFailure.
                                            if (response.body() == null) {
                                                onFailure(call, new Throwable(response.message()));
                                                return;
                                            }
                                            // This screen and the earlier selection screens that
                                            // were opened are finished through their static fa
                                            // references, and then a fresh notice board is started.
                                            finish();
                                            progressDialog.dismiss();
                                            // When fromHomepage is "false", an opened
                                            // ActivityNoticeBoard is closed too, so only the newly
                                            // started one remains.
                                            if (fromHomepage.equalsIgnoreCase("false") && ActivityNoticeBoard.fa != null) {
                                                ActivityNoticeBoard.fa.finish();
                                            }
                                            if (ActivitySelectUserBatch.fa != null)
                                                ActivitySelectUserBatch.fa.finish();
                                            if (ActivityAddUser.fa != null)
                                                ActivityAddUser.fa.finish();
                                            Toast.makeText(getApplicationContext(), "Notice sent with SMS.", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ActivitySelectParents.this, ActivityNoticeBoard.class);
                                            intent.putExtra("fromWhere","notice");
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                else {
                                    // The same finishing path as after the SMS, with a different
                                    // toast.
                                    finish();
                                    progressDialog.dismiss();
                                    if(fromHomepage.equalsIgnoreCase("false") && ActivityNoticeBoard.fa != null) {
                                        ActivityNoticeBoard.fa.finish();
                                    }
                                    if (ActivitySelectUserBatch.fa != null)
                                        ActivitySelectUserBatch.fa.finish();
                                    if (ActivityAddUser.fa != null)
                                        ActivityAddUser.fa.finish();
                                    Toast.makeText(getApplicationContext(), "Notice sent.", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ActivitySelectParents.this, ActivityNoticeBoard.class);
                                    intent.putExtra("fromWhere","notice");
                                    startActivity(intent);
                                }
                            } else {
                                // A missing body, or a success value other than 1 from the push
                                // request, ends the chain here.
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // A missing body, or a success value other than 1 from the notice request,
                    // stops the chain before any push is sent.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
