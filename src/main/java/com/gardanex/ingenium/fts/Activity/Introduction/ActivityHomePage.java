/*
 * Builds the home dashboard. After the layout is set, init reads the signed-in user's details from
 * the "Mydata" preferences. onCreate then hides cards according to the stored role id and routes
 * every card and shortcut to this activity's onClick, which opens the matching screen. One
 * recent-data request fills the notices, videos, attendance and admission sections; the video
 * section also needs a key request and then one detail request per video. The greeting and profile
 * picture are reloaded from preferences on each resume. The user and client ids and the token live
 * in static fields, so every instance shares them and init, the profile click and writeAPost each
 * rewrite them.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Model.ResponseYouTubeDetails;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.fts.Activity.Student.ActivityStudentHomework;
import com.gardanex.ingenium.fts.Activity.Student.ActivityStudentsCorner;
import com.gardanex.ingenium.fts.Activity.Student.ActivityVideoStudent;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAnalysis;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAssignmentCreator;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAttendanceBatchList;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityNoticeBoard;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityUploadVideo;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityVideoTeacher;
import com.gardanex.ingenium.fts.Helper.EditTextCustomClass;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ithebk.barchart.BarChart;
import me.ithebk.barchart.BarChartModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for all cards and shortcuts; onClick dispatches on the id of
 * the clicked view.
 */
public class ActivityHomePage extends BaseActivity implements View.OnClickListener {

    TextView tv_create_homework;
    /**
     * Handle on the "Mydata" preference file, assigned in init and again in loadProfileImage, so
     * it is set by the time any click can arrive.
     */
    SharedPreferences sharedPreferences;
    AlertDialog alert;
    /**
     * Profile values cached from preferences. In init and loadProfileImage a missing key falls
     * back to the key's own name, so an absent first name shows as "first_name". The profile click
     * re-reads them with empty-string defaults instead.
     */
    String first_name, last_name, isAdmin, isTeacher, isParent, username, role_role_id, profile_image;
    Bundle bundle;
    ImageView iv_profile;
    LinearLayout ll_open_profile;
    ProgressDialog progressDialog;
    /**
     * Static reference to the most recently constructed instance; each new ActivityHomePage
     * overwrites it in its constructor, before onCreate runs.
     */
    public static Activity fa;

    public ActivityHomePage() {
        fa = this;
    }

    //Retrofit
    static RetroClient retroClient = new RetroClient();
    /**
     * Built from the shared static client in init. Every backend call here goes through it, except
     * the video-detail lookup, which uses retroClient's separate video service.
     */
    ApiService apiService;

    /**
     * These are static, so all instances share them; init, the profile click and writeAPost each
     * overwrite them from preferences. getRecentData sends the two ids.
     */
    static String client_client_id;
    static String client_user_id;
    /**
     * Assigned in onCreate from getProductionOrDevelopment, before init runs.
     */
    static String ProductionOrDevelopment;
    static String token;
    TextView tv_greetings_message;

    /**
     * Returns the application context rather than this activity, so the caller gets a context that
     * is not tied to this screen's lifetime.
     */
    public Context get_Context() {
        return getApplicationContext();
    }

    /**
     * Must run after setContentView, because it looks up views, and before getRecentData, which
     * needs apiService. It reads every profile field from preferences, each defaulting to its own
     * key name, then labels the homework shortcut and all section titles.
     */
    public void init() {
        apiService = retroClient.getApiService(this);
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        isTeacher = sharedPreferences.getString("isTeacher", "isTeacher");
        isParent = sharedPreferences.getString("isParent", "isParent");
        username = sharedPreferences.getString("username", "username");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        token = sharedPreferences.getString("token", "token");

        progressDialog = new ProgressDialog(ActivityHomePage.this);

        tv_create_homework = (TextView) findViewById(R.id.tv_create_homework);
        tv_create_homework.setText(getTextOfKey("lets_go"));
        tv_create_homework.setOnClickListener(this);
        setTitles();
    }

    /**
     * Fills each fixed heading in the dashboard cards with the text getTextOfKey returns for a set
     * key. The three active labels share the "active" key and the three inactive labels share
     * "inactive".
     */
    public void setTitles() {
        /*Notice Board*/
        ((TextView) findViewById(R.id.tv_notice_board)).setText(getTextOfKey("notice_board"));
        ((TextView) findViewById(R.id.tv_latest_notices)).setText(getTextOfKey("latest_notices"));

        /*Attendance*/
        ((TextView) findViewById(R.id.tv_attendance)).setText(getTextOfKey("attendance"));
        ((TextView) findViewById(R.id.tv_attendance_description)).setText(getTextOfKey("attendance_description"));
        ((TextView) findViewById(R.id.tv_recent_attendance)).setText(getTextOfKey("recent_attendance"));
        /*Attachments*/
        ((TextView) findViewById(R.id.tv_attachment)).setText(getTextOfKey("send_photos_and_files"));
        ((TextView) findViewById(R.id.tv_attachment_description)).setText(getTextOfKey("send_photos_and_files_description"));

        /*Offline Assignments*/
        ((TextView) findViewById(R.id.tv_offline_assignment)).setText(getTextOfKey("offline_assignments"));
        ((TextView) findViewById(R.id.tv_offline_assignment_description)).setText(getTextOfKey("offline_assignments_description"));

        /*Analysis*/
        ((TextView) findViewById(R.id.tv_analysis)).setText(getTextOfKey("analysis"));
        ((TextView) findViewById(R.id.tv_analysis_description)).setText(getTextOfKey("analysis_description"));

        /*Sent Assignments*/
        ((TextView) findViewById(R.id.tv_sent_assignments)).setText(getTextOfKey("sent_assignments"));
        ((TextView) findViewById(R.id.tv_sent_assignments_description)).setText(getTextOfKey("sent_assignments_description"));

        /*Saved Assignments*/
        ((TextView) findViewById(R.id.tv_saved_assignments)).setText(getTextOfKey("saved_assignments"));
        ((TextView) findViewById(R.id.tv_saved_assignments_description)).setText(getTextOfKey("saved_assignments_description"));

        /* Video View */
        ((TextView) findViewById(R.id.tv_videos)).setText(getTextOfKey("videos"));
        ((TextView) findViewById(R.id.tv_latest_videos)).setText(getTextOfKey("latest_videos"));


        /* Admission */
        ((TextView) findViewById(R.id.tv_admission)).setText(getTextOfKey("admission"));
        ((TextView) findViewById(R.id.tv_students)).setText(getTextOfKey("student"));
        ((TextView) findViewById(R.id.tv_teachers)).setText(getTextOfKey("teacher"));
        ((TextView) findViewById(R.id.tv_admins)).setText(getTextOfKey("admin"));
        ((TextView) findViewById(R.id.tv_students_active)).setText(getTextOfKey("active"));
        ((TextView) findViewById(R.id.tv_teachers_active)).setText(getTextOfKey("active"));
        ((TextView) findViewById(R.id.tv_admins_active)).setText(getTextOfKey("active"));
        ((TextView) findViewById(R.id.tv_students_inactive)).setText(getTextOfKey("inactive"));
        ((TextView) findViewById(R.id.tv_teachers_inactive)).setText(getTextOfKey("inactive"));
        ((TextView) findViewById(R.id.tv_admins_inactive)).setText(getTextOfKey("inactive"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before init and the lookups below call findViewById, or
        // those lookups return null.
        setContentView(R.layout.activity_home_page);
        Utility.setIs_logged_out();
        // Assigned before init, so the static field already holds its value for the rest of setup.
        ProductionOrDevelopment = getProductionOrDevelopment();
        init();

        // The cards are looked up as locals; after onCreate only their listeners and the view tree
        // keep them reachable.
        CardView cv_fees = findViewById(R.id.cv_fees);
        CardView cv_admission = findViewById(R.id.cv_admission);
        CardView cv_notice = findViewById(R.id.cv_notice);
        CardView cv_attendance = findViewById(R.id.cv_attendance);
        CardView cv_offline_assignments = findViewById(R.id.cv_offline_assignments);
        CardView cv_attachments = findViewById(R.id.cv_attachments);
        CardView cv_sent_assignment = findViewById(R.id.cv_sent_assignment);
        CardView cv_saved_assignment = findViewById(R.id.cv_saved_assignment);
        CardView cv_analysis = findViewById(R.id.cv_analysis);
        CardView cv_assignment = findViewById(R.id.cv_assignment);
        CardView cv_students_corner = findViewById(R.id.cv_students_corner);
        CardView cv_video = findViewById(R.id.cv_video);
        LinearLayout ll_homework_creator = findViewById(R.id.ll_homework_creator);
        TextView tv_add_user = findViewById(R.id.tv_add_user);
        tv_add_user.setText(getTextOfKey("add_user"));
        TextView tv_add_batch = findViewById(R.id.tv_add_batch);
        tv_add_batch.setText(getTextOfKey("add_batch"));
        TextView tv_upload_a_video = findViewById(R.id.tv_upload_a_video);
        tv_upload_a_video.setText(getTextOfKey("upload_a_video"));
        TextView tv_write_a_post = findViewById(R.id.tv_write_a_post);
        tv_write_a_post.setText(getTextOfKey("write_a_post"));
        tv_add_user.setOnClickListener(this);
        tv_add_batch.setOnClickListener(this);
        tv_upload_a_video.setOnClickListener(this);
        tv_write_a_post.setOnClickListener(this);
        // The fees card is hidden for every role, before the role checks run.
        cv_fees.setVisibility(View.GONE);
        // Role ids are stored as decimal text, so the comparisons use "1.0" rather than "1". Any
        // other value, including the "role_role_id" fallback, hides only the fees card.
        if (role_role_id.equals("1.0")) {
            /******** Student ********/
            cv_admission.setVisibility(View.GONE);
            cv_attendance.setVisibility(View.GONE);
            cv_offline_assignments.setVisibility(View.GONE);
            cv_attachments.setVisibility(View.GONE);
            ll_homework_creator.setVisibility(View.GONE);
            findViewById(R.id.ll_write_a_post).setVisibility(View.GONE);
            findViewById(R.id.ll_post_a_video).setVisibility(View.GONE);
        } else if (role_role_id.equals("2.0")) {
            /******* Parent ********/

        } else if (role_role_id.equals("3.0")) {
            /******* Teacher ********/
            cv_assignment.setVisibility(View.GONE);
            // Role "3.0" hides the assignment card and the students' corner; role "2.0" above
            // hides nothing.
            cv_students_corner.setVisibility(View.GONE);
        } else if (role_role_id.equals("4.0")) {
            // Role "4.0" hides the same two cards as role "3.0".
            cv_assignment.setVisibility(View.GONE);
            cv_students_corner.setVisibility(View.GONE);
        }
        // Listeners are set on every card whatever the role; the visibility set above decides
        // which cards the user can actually tap.
        cv_fees.setOnClickListener(this);
        cv_admission.setOnClickListener(this);
        cv_notice.setOnClickListener(this);
        cv_attendance.setOnClickListener(this);
        cv_offline_assignments.setOnClickListener(this);
        cv_attachments.setOnClickListener(this);
        cv_sent_assignment.setOnClickListener(this);
        cv_saved_assignment.setOnClickListener(this);
        cv_analysis.setOnClickListener(this);
        cv_assignment.setOnClickListener(this);
        cv_students_corner.setOnClickListener(this);
        cv_video.setOnClickListener(this);
        ll_open_profile = findViewById(R.id.ll_open_profile);
        ll_open_profile.setOnClickListener(this);
        // iv_profile and tv_greetings_message must be found before showNavigations below, because
        // it writes to both of them.
        iv_profile = findViewById(R.id.iv_profile);
        tv_greetings_message = findViewById(R.id.tv_greetings_message);
        ((TextView) findViewById(R.id.tv_innovation_description)).setText(getTextOfKey("innovation_description"));

        // Builds the heading from two separately coloured pieces: the "witness_the" text in the
        // app blue, followed directly by the "innovation" text in red. No separator is added
        // between them.
        TextView  tv_witness_the_innovation= findViewById(R.id.tv_witness_the_innovation);
        SpannableStringBuilder spannableStringBuilderDesc = new SpannableStringBuilder();
        String witnessTheText = getTextOfKey("witness_the");

        SpannableString blueSpannable= new SpannableString(witnessTheText);
        blueSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ingenium_blue)), 0, witnessTheText.length(), 0);
        spannableStringBuilderDesc.append(blueSpannable);

        String innovationText = getTextOfKey("innovation");
        SpannableString redSpannable= new SpannableString(innovationText);
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, innovationText.length(), 0);
        spannableStringBuilderDesc.append(redSpannable);
        // BufferType.SPANNABLE keeps the colour spans when the text is set on the view.
        tv_witness_the_innovation.setText(spannableStringBuilderDesc, TextView.BufferType.SPANNABLE);

        // Runs loadProfileImage, which sets the greeting and the profile picture; onResume repeats
        // this later.
        showNavigations();
        // Starts the asynchronous dashboard request; the sections keep their layout state until it
        // answers.
        getRecentData();
    }

    /**
     * Fetches the dashboard data for the stored user and client ids. The result map must hold
     * "notice", "video" and "attendance" lists and an "admission" map. Each loader calls size() or
     * get() on its part, so a missing key ends in a NullPointerException inside this callback.
     */
    public void getRecentData() {

        apiService.getRecentData(client_user_id, client_client_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // A response without a body, such as an HTTP error, is routed to onFailure. That
                // method does nothing, so every section keeps its layout state.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                Map<String, Object> result = response.body().getResult();
                ArrayList<Map> arrayListNotice = (ArrayList<Map>) result.get("notice");
                ArrayList<Map> arrayListVideo = (ArrayList<Map>) result.get("video");
                ArrayList<Map> arrayListAttendance = (ArrayList<Map>) result.get("attendance");
                Map<String, Object> map_admission = (Map<String, Object>) result.get("admission");
                // The four loaders run in this order on the main thread, and each fills only its
                // own container.
                loadNotice(arrayListNotice);
                loadVideo(arrayListVideo);
                loadAttendance(arrayListAttendance);
                loadAdmission(map_admission);
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Inflates one row per notice into ll_notices and shows the container only when the list is
     * non-empty. Each entry needs "first_name", "last_name", "notice_text", "profile_image" and
     * "time_of_notice", the last as digit text that Long.parseLong accepts. Rows are appended
     * rather than replaced, so a second call would add a second set.
     */
    public void loadNotice(ArrayList<Map> arrayListNotice) {
        LinearLayout ll_notices = findViewById(R.id.ll_notices);
        if (arrayListNotice.size() != 0) {
            ll_notices.setVisibility(View.VISIBLE);
            for (int i = 0; i < arrayListNotice.size(); i++) {
                View noticeView = LayoutInflater.from(this).inflate(R.layout.adapter_object_notice, ll_notices, false);
                TextView tv_notice_text = noticeView.findViewById(R.id.tv_notice_text);
                TextView tv_notice_title = noticeView.findViewById(R.id.tv_notice_title);
                TextView tv_date = noticeView.findViewById(R.id.tv_date);
                CircleImageView civ_profile = noticeView.findViewById(R.id.profile_image);
                Map noticeMap = arrayListNotice.get(i);
                // String concatenation prints a missing name part as the text "null".
                tv_notice_title.setText(noticeMap.get("first_name") + " " + noticeMap.get("last_name"));
                long time_of_notice = Long.parseLong((String) noticeMap.get("time_of_notice"));
                tv_notice_text.setText((String) noticeMap.get("notice_text"));
                tv_notice_text.setEnabled(false);
                tv_notice_text.setEnabled(true);
                // The parsed timestamp is handed to Utility.getDateCurrentTimeZone to build the
                // date label.
                tv_date.setText(Utility.getDateCurrentTimeZone(time_of_notice));
                // NO_CACHE makes Picasso skip its disk cache for this load, so a changed picture
                // at the same address is fetched again. The placeholder shows while loading and
                // stays if the load fails.
                Picasso.with(this).load((String) noticeMap.get("profile_image")).placeholder(R.drawable.profile_male).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_male).into(civ_profile);
                ll_notices.addView(noticeView);
            }
        }
    }

    /**
     * Does nothing for an empty list, leaving ll_videos as laid out. Otherwise it first fetches a
     * key from getGCPCredentials, then adds one row per video. The container becomes visible only
     * once that key arrives, so a failed key request shows no videos at all.
     */
    public void loadVideo(ArrayList<Map> arrayListVideo) {
        LinearLayout ll_videos = findViewById(R.id.ll_videos);
        if (arrayListVideo.size() != 0) {

            apiService.getGCPCredentials().enqueue(new Callback<SignUpResponse>() {
                @Override
                public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }
                    Map<String, Object> result = response.body().getResult();
                    // The same key is passed to every row, where it is used for both the title
                    // lookup and the thumbnail view.
                    String KEY = (String) result.get("key");
                    ll_videos.setVisibility(View.VISIBLE);
                    for (int i = 0; i < arrayListVideo.size(); i++) {
                        View videoView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_object_video, ll_videos, false);
                        TextView tv_video_title = videoView.findViewById(R.id.tv_video_title);
                        LinearLayout ll_object = videoView.findViewById(R.id.ll_object);
                        YouTubeThumbnailView video_thumbnail_image_view = videoView.findViewById(R.id.video_thumbnail_image_view);
                        Map videoMap = arrayListVideo.get(i);
                        // video_link is used as the bare video id, both for the detail request and
                        // for the thumbnail.
                        String video_id = (String) videoMap.get("video_link");
                        // Each call starts its own detail request, so n videos lead to n requests
                        // whose titles may arrive in any order. Each response writes only to its
                        // own row's title view.
                        showVideo(KEY, video_id, tv_video_title, ll_object, video_thumbnail_image_view);
                        ll_videos.addView(videoView);
                    }
                }

                @Override
                public void onFailure(Call<SignUpResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Wires one video row. It requests the video's snippet to set the title, loads the thumbnail
     * through the player library's thumbnail view, and makes the row open PlayYouTubeVideo. All
     * three use the same key and id and run independently of one another.
     */
    public void showVideo(String KEY, String video_id, TextView tv_video_title, LinearLayout ll_object, YouTubeThumbnailView video_thumbnail_image_view) {

        // Requests only the "snippet" part; the title is read from items[0].snippet.title.
        retroClient.getYouTubeApiService().getDetailOfVideo(KEY, "snippet", video_id).enqueue(new Callback<ResponseYouTubeDetails>() {
            @Override
            public void onResponse(Call<ResponseYouTubeDetails> call, Response<ResponseYouTubeDetails> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                ArrayList<Map> arrayListItems = response.body().getItems();
                // An empty items list, for example for an unknown id, leaves the row's title as it
                // was inflated.
                if (arrayListItems.size() != 0) {
                    Map itemsMap = arrayListItems.get(0);
                    Map snippetMap = (Map) itemsMap.get("snippet");
                    String title = (String) snippetMap.get("title");
                    tv_video_title.setText(title);
                }
            }

            @Override
            public void onFailure(Call<ResponseYouTubeDetails> call, Throwable t) {

            }
        });

        // Thumbnail initialisation is asynchronous; on success the loader is pointed at this row's
        // video id.
        video_thumbnail_image_view.initialize(KEY,
                new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youtubeThumbnailView,
                                                        final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                        youTubeThumbnailLoader.setVideo(video_id);
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                // The loader is released once its image is in place, since each
                                // row needs only one thumbnail.
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                            }
                        });
                    }

                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView,
                                                        YouTubeInitializationResult youTubeInitializationResult) {
                    }
                });
        // The click handler is set straight away, so the row can be tapped before its title or
        // thumbnail has loaded.
        ll_object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player screen receives the id under "videoId" and the key under "KEY".
                Intent startVideoIntent = new Intent(ActivityHomePage.this, PlayYouTubeVideo.class);
                startVideoIntent.putExtra("videoId", video_id);
                startVideoIntent.putExtra("KEY", KEY);
                startActivity(startVideoIntent);
            }
        });
    }

    /**
     * Hides the attendance section when the list is empty. Otherwise it appends one row per batch
     * to ll_recent_attendance; each row shows the batch name and picture and opens
     * ActivityAttendance for that batch.
     */
    public void loadAttendance(ArrayList<Map> arrayListAttendance) {
        LinearLayout ll_attendance = findViewById(R.id.ll_attendance);
        if (arrayListAttendance.size() == 0) {
            ll_attendance.setVisibility(View.GONE);
        } else {
            ll_attendance.setVisibility(View.VISIBLE);
            LinearLayout ll_recent_attendance = findViewById(R.id.ll_recent_attendance);

            for (int i = 0; i < arrayListAttendance.size(); i++) {
                View attendanceView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.recent_attendance_object, ll_recent_attendance, false);
                LinearLayout ll_batch = attendanceView.findViewById(R.id.ll_batch);
                TextView tv_name = attendanceView.findViewById(R.id.tv_name);
                CircleImageView civ_profile = attendanceView.findViewById(R.id.profile_image);
                Map attendance_batch = arrayListAttendance.get(i);
                tv_name.setText((String) attendance_batch.get("batch_name"));
                Picasso.with(this).load((String) attendance_batch.get("profile_image")).placeholder(R.drawable.profile_male).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_male).into(civ_profile);
                // attendance_batch is a fresh local in each iteration, so each row's listener
                // opens its own batch.
                ll_batch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ActivityAttendance.class);
                        intent.putExtra("batch_name", (String) attendance_batch.get("batch_name"));
                        // toString() accepts the id whether it arrives as text or as a number; a
                        // numeric 5 held as a Double would be sent as "5.0".
                        intent.putExtra("client_batch_id", attendance_batch.get("client_batch_id").toString());
                        startActivity(intent);
                    }
                });
                ll_recent_attendance.addView(attendanceView);
            }
        }
    }

    /**
     * Draws one two-part bar per user group. Each count must be present as a Double, or the
     * unboxing cast fails. Values are truncated to int before being added, so 12.0 active and 3.0
     * pending students give a bar maximum of 15 with segments of 12 and 3.
     */
    public void loadAdmission(Map<String, Object> map_admission) {
        double active_students = (Double) map_admission.get("active_students");
        double pending_students = (Double) map_admission.get("pending_students");
        double active_teachers = (Double) map_admission.get("active_teachers");
        double pending_teachers = (Double) map_admission.get("pending_teachers");
        double active_admins = (Double) map_admission.get("active_admins");
        double pending_admins = (Double) map_admission.get("pending_admins");
        // Active segments use the theme accent colour from getAccentColor; pending segments use
        // grey.
        int active_color = getAccentColor();
        int inactive_color = getResources().getColor(R.color.grey);
        BarChart bar_chart_students = findViewById(R.id.bar_chart_students);
        BarChart bar_chart_teachers = findViewById(R.id.bar_chart_teachers);
        BarChart bar_chart_admins = findViewById(R.id.bar_chart_admins);
        TextView tv_students_count = findViewById(R.id.tv_students_count);
        TextView tv_teachers_count = findViewById(R.id.tv_teachers_count);
        TextView tv_admins_count = findViewById(R.id.tv_admins_count);
        // Teachers and admins follow the same pattern, each with its own chart and count label.
        setAttributesToBar(1, (int) active_students + (int) pending_students, (int) active_students, active_color, (int) pending_students, inactive_color, bar_chart_students, tv_students_count);
        setAttributesToBar(2, (int) active_teachers + (int) pending_teachers, (int) active_teachers, active_color, (int) pending_teachers, inactive_color, bar_chart_teachers, tv_teachers_count);
        setAttributesToBar(3, (int) active_admins + (int) pending_admins, (int) active_admins, active_color, (int) pending_admins, inactive_color, bar_chart_admins, tv_admins_count);
    }

    /**
     * Sets the chart's maximum to max, writes max into tv_end_value, and adds one bar made of an
     * active segment followed by an inactive one, each labelled with its own count. Callers pass
     * max as the sum of both counts, so the two segments together fill the bar; max is 0 when both
     * counts are 0.
     */
    public void setAttributesToBar(int which_barchart, int max, int active_users, int active_color, int inactive_users, int inactive_color, BarChart barChart, TextView tv_end_value) {
        barChart.setBarMaxValue(max);
        tv_end_value.setText(String.valueOf(max));
        BarChartModel bar_chart_model_active = new BarChartModel();
        bar_chart_model_active.setBarValue(active_users);
        bar_chart_model_active.setBarColor(active_color);
        bar_chart_model_active.setBarTag("active");
        bar_chart_model_active.setBarText(String.valueOf(active_users));
        BarChartModel bar_chart_model_inactive = new BarChartModel();
        bar_chart_model_inactive.setBarValue(inactive_users);
        bar_chart_model_inactive.setBarColor(inactive_color);
        bar_chart_model_inactive.setBarTag("inactive");
        bar_chart_model_inactive.setBarText(String.valueOf(inactive_users));
        List<BarChartModel> barChartModelArrayList = new ArrayList<>();
        barChartModelArrayList.add(bar_chart_model_active);
        barChartModelArrayList.add(bar_chart_model_inactive);
        barChart.addBar(barChartModelArrayList);
    }


    /**
     * Chooses the greeting by the device's local hour: 0-3 gives "hi", the first name and the
     * too-early line; 4-11 gives morning, 12-15 afternoon and 16-23 evening, each followed by the
     * name and the "dot" text. For example, at 14:30 HOUR_OF_DAY is 14, so the afternoon text is
     * used. Together the four ranges cover every value HOUR_OF_DAY returns.
     */
    public void setGreetings() {
        Calendar calendar = Calendar.getInstance();
        int hour_of_the_day_24 = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour_of_the_day_24 >= 0 && hour_of_the_day_24 < 4) {
            // In this branch the name follows the greeting on the first line and the message comes
            // after the line break; the other branches put the name on the second line.
            tv_greetings_message.setText(getTextOfKey("hi") + first_name + "," + "\n" + getTextOfKey("too_early_today"));
        } else if (hour_of_the_day_24 >= 4 && hour_of_the_day_24 < 12) {
            tv_greetings_message.setText(getTextOfKey("good_morning") + "\n" + first_name + getTextOfKey("dot"));
        } else if (hour_of_the_day_24 >= 12 && hour_of_the_day_24 < 16) {
            tv_greetings_message.setText(getTextOfKey("good_afternoon") + "\n" + first_name + getTextOfKey("dot"));
        } else if (hour_of_the_day_24 >= 16 && hour_of_the_day_24 < 24) {
            tv_greetings_message.setText(getTextOfKey("good_evening") + "\n" + first_name + getTextOfKey("dot"));
        }
    }

    /**
     * Delegates to loadProfileImage, which sets both the picture and the greeting.
     */
    public void showNavigations() {
        loadProfileImage();
    }

    @Override
    protected void onResume() {
        // Reloads the picture and greeting before super.onResume. Changes saved to preferences on
        // another screen, such as a new profile picture or first name, therefore appear when the
        // user returns here.
        loadProfileImage();
        super.onResume();
    }

    /**
     * Re-reads the picture address and first name, with key names as defaults, refreshes the
     * greeting, then loads the picture. Unlike the notice rows, this load does not set NO_CACHE,
     * so Picasso may serve a cached copy.
     */
    public void loadProfileImage() {
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        first_name = sharedPreferences.getString("first_name", "first_name");
        setGreetings();
        Picasso.with(this).load(profile_image).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(iv_profile);
    }

    @Override
    public void onBackPressed() {
        // Back presses go through doubleBackPress instead of closing the screen at once.
        doubleBackPress();
    }

    /**
     * True for 2000 ms after a first back press; a delayed Runnable resets it.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * The first press sets the flag and shows a hint toast. A second press within 2000 ms finishes
     * this activity and starts the home screen as a new task, which sends the app to the
     * background. After the delay the Runnable clears the flag, so a press at 2.5 s counts as a
     * first press again.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getTextOfKey("info_double_click_back"), Toast.LENGTH_SHORT).show();
        // new Handler() binds to the calling thread's looper, here the main thread, so the reset
        // runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Dispatches on the view id. Most ids open one fixed screen; the analysis and video cards pick
     * a student or staff screen by role "1.0"; the profile entry packs the stored profile into a
     * map. Ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_homework:
                startActivity(new Intent(ActivityHomePage.this, ActivityAssignmentCreator.class));
                break;

            case R.id.cv_fees:
                // Opens an ACTION_VIEW intent for a fixed web address and lets the system choose
                // which app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=Hxy8BZGQ5Jo")));
                break;

            case R.id.ll_open_profile:
                Intent intent = new Intent(ActivityHomePage.this, ActivityUserProfile.class);
                Map<String, Object> map = new HashMap<>();
                // Every field is re-read here with an empty-string default, overwriting the
                // instance and static values that init set.
                first_name = sharedPreferences.getString("first_name", "");
                last_name = sharedPreferences.getString("last_name", "");
                isAdmin = sharedPreferences.getString("isAdmin", "");
                isTeacher = sharedPreferences.getString("isTeacher", "");
                isParent = sharedPreferences.getString("isParent", "");
                username = sharedPreferences.getString("username", "");
                role_role_id = sharedPreferences.getString("role_role_id", "");
                client_user_id = sharedPreferences.getString("client_user_id", "");
                client_client_id = sharedPreferences.getString("client_client_id", "");
                profile_image = sharedPreferences.getString("profile_image", "");
                token = sharedPreferences.getString("token", "");
                String gender = sharedPreferences.getString("gender", "");
                String birthdate = sharedPreferences.getString("birthdate", "");
                String email = sharedPreferences.getString("email", "");
                String address = sharedPreferences.getString("address", "");
                String user_id = sharedPreferences.getString("user_id", "");
                String contact = sharedPreferences.getString("contact", "");
                String user_user_id = sharedPreferences.getString("user_user_id", "");
                String pin = sharedPreferences.getString("pin", "");
                String white_list_id = sharedPreferences.getString("white_list_id", "");
                String parent_name = sharedPreferences.getString("parent_name", "");
                String parent_contact = sharedPreferences.getString("parent_contact", "");
                map.put("first_name", first_name);
                map.put("last_name", last_name);
                map.put("profile_image", profile_image);
                map.put("contact", contact);
                map.put("gender", gender);
                map.put("email", email);
                map.put("address", address);
                map.put("birthday", birthdate);
                map.put("username", username);
                // FragmentUserDetails reads role ids as "1,3"-style text, so the stored "1.0" goes as "1".
                map.put("role_id", role_role_id.replace(".0", ""));
                map.put("parent_name", parent_name);
                map.put("parent_contact", parent_contact);
                // client_client_id, client_user_id and user_id must be stored as numeric text; an
                // empty or missing value makes Double.parseDouble throw NumberFormatException
                // before the screen starts. They go into the map as Double values.
                map.put("client_client_id", Double.parseDouble(client_client_id));
                map.put("client_user_id", Double.parseDouble(client_user_id));
                map.put("user_id", Double.parseDouble(user_id));
                intent.putExtra("fromWhere", "user");
                // HashMap is Serializable, so the cast lets the whole map travel as one extra
                // under "user_map".
                intent.putExtra("user_map", (Serializable) map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_add_user:
                // Add user and add batch both pass fromWhere "admission" and fromHomepage "true"
                // to the next screen.
                Intent intent_add_user = new Intent(ActivityHomePage.this, ActivityAddUser.class);
                intent_add_user.putExtra("fromWhere", "admission");
                intent_add_user.putExtra("fromHomepage", "true");
                startActivity(intent_add_user);
                break;
            case R.id.tv_add_batch:
                Intent intent_add_batch = new Intent(ActivityHomePage.this, ActivityAddBatch.class);
                intent_add_batch.putExtra("fromWhere", "admission");
                intent_add_batch.putExtra("fromHomepage", "true");
                startActivity(intent_add_batch);
                break;
            case R.id.tv_upload_a_video:
                Intent intent_upload_a_video = new Intent(ActivityHomePage.this, ActivityUploadVideo.class);
                intent_upload_a_video.putExtra("fromWhere", "ActivityHomePage");
                startActivity(intent_upload_a_video);
                break;
            case R.id.tv_write_a_post:
                writeAPost();
                break;
            case R.id.cv_admission:
                startActivity(new Intent(ActivityHomePage.this, ActivityAdmission.class));
                break;
            case R.id.cv_notice:
                startActivity(new Intent(ActivityHomePage.this, ActivityNoticeBoard.class));
                break;
            case R.id.cv_attendance:
                startActivity(new Intent(ActivityHomePage.this, ActivityAttendanceBatchList.class));
                break;
            case R.id.cv_offline_assignments:
                startActivity(new Intent(ActivityHomePage.this, ActivityOfflineAssignment.class));
                break;
            case R.id.cv_attachments:
                startActivity(new Intent(ActivityHomePage.this, ActivitySentAttachments.class));
                break;
            case R.id.cv_sent_assignment:
                startActivity(new Intent(ActivityHomePage.this, ActivityMyAssignments.class));
                break;
            case R.id.cv_saved_assignment:
                startActivity(new Intent(ActivityHomePage.this, ActivityAllSavedDrafts.class));
                break;
            case R.id.cv_analysis:
                // Students (role "1.0") get their own analysis screen with fromWhere "student";
                // every other role, including the empty default, gets the general analysis screen.
                if (role_role_id.equals("1.0")) {
                    Intent intent_analysis_student = new Intent(ActivityHomePage.this, ActivityIndividualStudentAnalysis.class);
                    intent_analysis_student.putExtra("fromWhere", "student");
                    startActivity(intent_analysis_student);
                } else {
                    startActivity(new Intent(ActivityHomePage.this, ActivityAnalysis.class));
                }
                break;
            case R.id.cv_students_corner:
                startActivity(new Intent(ActivityHomePage.this, ActivityStudentsCorner.class));
                break;
            case R.id.cv_assignment:
                startActivity(new Intent(ActivityHomePage.this, ActivityStudentHomework.class));
                break;
            case R.id.cv_video:
                // Same role split as the analysis card: role "1.0" opens the student video list,
                // and every other role opens the teacher video list.
                if (role_role_id.equals("1.0")) {
                    startActivity(new Intent(ActivityHomePage.this, ActivityVideoStudent.class));
                } else {
                    startActivity(new Intent(ActivityHomePage.this, ActivityVideoTeacher.class));
                }
                break;

        }
    }

    /**
     * Opens a dialog for composing a notice. It contains the post field with a floating label, an
     * SMS checkbox that reveals the character and SMS counters, and a send button shown only while
     * the trimmed text is non-empty. Send passes the trimmed text and the checkbox to sendNotice,
     * and the close icon dismisses the dialog held in alert.
     */
    public void writeAPost() {
        alert = new AlertDialog.Builder(this).create();
        // The inflated card is wrapped in a vertical LinearLayout, which becomes the dialog's
        // view.
        LinearLayout ll_write_a_post = new LinearLayout(this);
        ll_write_a_post.setOrientation(LinearLayout.VERTICAL);
        View add_note_dialog = LayoutInflater.from(this).inflate(R.layout.card_view_write_a_post, ll_write_a_post, false);
        ll_write_a_post.addView(add_note_dialog);
        // This local preferences handle shadows the field. The role and user id read here
        // overwrite the shared fields.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        // This local profile_image shadows the field, so the field keeps the value it already had.
        String profile_image = sharedPreferences.getString("profile_image", "profile_image");
        CircleImageView profile_image_view = add_note_dialog.findViewById(R.id.profile_image);
        CheckBox cb_sms = add_note_dialog.findViewById(R.id.cb_sms);
        Picasso.with(this).load(profile_image).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image_view);
        EditTextCustomClass et_your_post = add_note_dialog.findViewById(R.id.et_your_post);
        et_your_post.setHint(getTextOfKey("write_a_post"));
        TextView tv_et_your_post_hint = add_note_dialog.findViewById(R.id.tv_et_your_post_hint);
        tv_et_your_post_hint.setText(getTextOfKey("your_post"));
        TextView tv_create_post = add_note_dialog.findViewById(R.id.tv_create_post);
        tv_create_post.setText(getTextOfKey("create_post"));
        TextView tv_send_notice = add_note_dialog.findViewById(R.id.tv_send_notice);
        tv_send_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotice(et_your_post.getText().toString().trim(), cb_sms);
            }
        });
        TextView tv_sms_count = add_note_dialog.findViewById(R.id.tv_sms_count);
        TextView tv_character_count = add_note_dialog.findViewById(R.id.tv_character_count);
        LinearLayout ll_character_count = add_note_dialog.findViewById(R.id.ll_character_count);
        cb_sms.setText(getTextOfKey("also_send_sms"));
        // The counters start at zero; the TextWatcher below updates them on each edit.
        tv_character_count.setText(getTextOfKey("characters") + "0");
        tv_sms_count.setText(getTextOfKey("sms_count") + "0");
        tv_send_notice.setText(getTextOfKey("send"));
        ImageView iv_close = add_note_dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        // Installed before the dialog shows, so the floating-label behaviour applies from the
        // first focus.
        setEditTextHintAspects(et_your_post, getTextOfKey("write_a_post"), tv_et_your_post_hint);
        cb_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The counters are visible only while SMS sending is ticked, but their text keeps
                // updating either way.
                if (isChecked) {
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts use the trimmed text, so leading and trailing spaces are not counted and
                // a post of only spaces keeps the send button hidden.
                if (s.toString().trim().length() > 0) {
                    tv_send_notice.setVisibility(View.VISIBLE);
                    tv_character_count.setText(getTextOfKey("characters") + "" + s.toString().trim().length());
                    // The SMS count is the trimmed length divided by 161, plus one: 1 to 160
                    // characters give 1, 161 gives 2, and 322 gives 3.
                    tv_sms_count.setText(getTextOfKey("sms_count") + "" + ((s.toString().trim().length() / 161) + 1));
                } else {
                    tv_send_notice.setVisibility(View.GONE);
                    tv_character_count.setText(getTextOfKey("characters") + "0");
                    tv_sms_count.setText(getTextOfKey("sms_count") + "" + 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        alert.setView(ll_write_a_post);
        // The dialog is shown only after all listeners are in place.
        alert.show();
    }

    /**
     * Makes the post field's hint act as a floating label. On focus, the inline hint is cleared
     * and the label above is shown, red when isHaveError() is true and in the accent colour
     * otherwise. On losing focus, the label turns red or the thirty_eight_percent_black colour,
     * hides only if the field is empty, and the inline hint returns as centerHint.
     */
    public void setEditTextHintAspects(EditTextCustomClass your_post, String centerHint, TextView textview_center_hint) {
        your_post.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (your_post.isHaveError()) {
                        your_post.refreshDrawableState();
                        textview_center_hint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textview_center_hint.setTextColor(getAccentColor());
                    }
                    textview_center_hint.setVisibility(View.VISIBLE);
                    your_post.setHint("");
                } else {
                    if (your_post.isHaveError()) {
                        your_post.refreshDrawableState();
                        textview_center_hint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textview_center_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    // INVISIBLE rather than GONE keeps the label's space, so the layout does not
                    // shift when it hides.
                    if (TextUtils.isEmpty(your_post.getText()))
                        textview_center_hint.setVisibility(View.INVISIBLE);
                    your_post.setHint(centerHint);
                }
            }
        });
    }

    /**
     * Hands the notice to ActivityAddUser with fromWhere "notice", the message, and sendSMS set to
     * the text "true" or "false" from the checkbox. Empty text is not checked here; the send
     * button is visible only while the trimmed text is non-empty. The dialog stays open when the
     * next screen starts.
     */
    public void sendNotice(String notice_message, CheckBox cb_sms) {
        Intent intent = new Intent(ActivityHomePage.this, ActivityAddUser.class);
        intent.putExtra("fromWhere", "notice");
        intent.putExtra("fromHomepage", "true");
        if (cb_sms.isChecked()) {
            intent.putExtra("sendSMS", "true");
        } else {
            intent.putExtra("sendSMS", "false");
        }
        intent.putExtra("notice_message", notice_message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
