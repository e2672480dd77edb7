/*
 * Lets a teacher post a YouTube video to one or more of their batches, then notifies those batches
 * and returns to the teacher video list. init wires the views, reads the saved user id, client id
 * and token, and starts loading the teacher's batches. Check fetches an API key from the backend,
 * then looks up the video's details and thumbnail. A found video reveals the batch picker and the
 * post button. Post needs at least one selected batch; it calls addVideo and, only on success,
 * sendNotification. The two batch lists, video_id, the shared progress dialog and the post
 * button's clickable flag carry state between these asynchronous callbacks.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Introduction.PlayYouTubeVideo;
import com.gardanex.ingenium.fts.Activity.Model.BatchList;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.ResponseYouTubeDetails;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.fts.Helper.EditTextCustomClass;
import com.gardanex.ingenium.fts.Helper.TextViewCustomClass;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network call is asynchronous through Retrofit, so each step is continued inside the
 * previous call's callback. The fields below are the only state those callbacks share.
 */
public class ActivityUploadVideo extends BaseActivity implements View.OnClickListener {
    ApiService apiService;
    /**
     * The same client supplies the backend ApiService and, in showVideo, a separate YouTube
     * service.
     */
    RetroClient retroClient = new RetroClient();
    LinearLayout ll_video_id, ll_select_batch, ll_video, ll_remove, ll_unselected_batches, ll_selected_batches;
    Button button_post_video;
    ScrollView sv_selected_batches, sv_send_assignment;
    TextView tv_check_video, tv_video_title, tv_remove_video, tv_check_video_id, tv_et_video_id_hint, tv_error_video_id,
            tv_select_batch_hint, tv_error_select_batch, tv_done_batches, tv_selected,
            tv_instruction_1, tv_instruction_2, tv_instruction_3, tv_instruction_4;

    TextViewCustomClass tv_select_batches;
    CardView cv_select_batches;

    EditTextCustomClass et_video_id;

    String client_user_id, client_client_id, token, video_id, fromWhere, ProductionOrDevelopment;
    ProgressDialog progressDialog;

    YouTubeThumbnailView video_thumbnail_image_view;
    /**
     * The same Map objects move between these two lists as the teacher taps rows. Each Map is one
     * batch from the server, read by its "batch_name" and "client_batch_id" keys.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Set in the constructor, so it refers to the most recently constructed instance of this
     * screen.
     */
    public static Activity fa;


    public ActivityUploadVideo() {
        fa = this;
    }

    /**
     * Order matters here: apiService and the preferences must be set before setBatches runs at the
     * end, because that request uses client_user_id and token.
     */
    public void init() {

        apiService = retroClient.getApiService(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("post_video"));
        ((TextView) findViewById(R.id.tv_instruction_posting_video)).setText(getTextOfKey("instruction_posting_video"));
        tv_instruction_1 = findViewById(R.id.tv_instruction_1);
        tv_instruction_1.setText(getTextOfKey("post_video_instruction_one"));
        tv_instruction_2 = findViewById(R.id.tv_instruction_2);
        tv_instruction_3 = findViewById(R.id.tv_instruction_3);
        tv_instruction_4 = findViewById(R.id.tv_instruction_4);
        tv_instruction_4.setText(getTextOfKey("post_video_instruction_four"));

        ((TextView) findViewById(R.id.tv_wrong_video)).setText(getTextOfKey("wrong_video"));
        tv_check_video = findViewById(R.id.tv_check_video);
        tv_check_video.setText(getTextOfKey("check_video_description"));
        ll_video_id = findViewById(R.id.ll_video_id);
        ll_video = findViewById(R.id.ll_video);
        ll_remove = findViewById(R.id.ll_remove);
        tv_video_title = findViewById(R.id.tv_video_title);
        tv_remove_video = findViewById(R.id.tv_remove_video);
        tv_remove_video.setText(getTextOfKey("remove"));
        tv_check_video_id = findViewById(R.id.tv_check_video_id);
        tv_check_video_id.setText(getTextOfKey("check"));

        video_thumbnail_image_view = findViewById(R.id.video_thumbnail_image_view);

        tv_remove_video.setOnClickListener(this);
        tv_check_video_id.setOnClickListener(this);

        ll_select_batch = findViewById(R.id.ll_select_batch);

        tv_select_batches = findViewById(R.id.tv_select_batches);
        tv_select_batches.setHint(getTextOfKey("select_batch"));
        tv_select_batch_hint = findViewById(R.id.tv_select_batch_hint);
        tv_select_batch_hint.setText(getTextOfKey("batch"));
        tv_error_select_batch = findViewById(R.id.tv_error_select_batch);
        tv_select_batches.setOnClickListener(this);
        ll_unselected_batches = findViewById(R.id.ll_unselected_batches);
        ll_selected_batches = findViewById(R.id.ll_selected_batches);
        tv_selected = findViewById(R.id.tv_selected);
        // Starts the counter at zero before any batch loads. changeBatchCount later writes the
        // same form, so 3 selected batches shows "3" followed by the "selected" text.
        tv_selected.setText("0" + getTextOfKey("selected"));
        ((TextView) findViewById(R.id.tv_unselected)).setText(getTextOfKey("batches"));
        sv_selected_batches = findViewById(R.id.sv_selected_batches);
        tv_done_batches = findViewById(R.id.tv_done_batches);
        tv_done_batches.setText(getTextOfKey("next"));
        tv_done_batches.setOnClickListener(this);
        cv_select_batches = findViewById(R.id.cv_select_batches);
        sv_send_assignment = findViewById(R.id.sv_send_assignment);

        // Read once here and compared only after a successful post, in sendNotification.
        fromWhere = getIntent().getStringExtra("fromWhere");

        String instruction_2 = getTextOfKey("post_video_instruction_two");
        String instruction_3 = getTextOfKey("post_video_instruction_three");
        String default_video_id = getTextOfKey("default_video_id");


        // Highlight the sample video id inside the instructions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Html.fromHtml with a flags argument exists only from API 24. On older devices the
            // sample id's text is coloured instead of getting a background highlight.
            instruction_2 = instruction_2.replaceAll(default_video_id, "<span style='background: yellow;'>" + default_video_id + "</span>");
            tv_instruction_2.setText(Html.fromHtml(instruction_2, Html.FROM_HTML_MODE_LEGACY));
            instruction_3 = instruction_3.replaceAll(default_video_id, "<span style='background: yellow;'>" + default_video_id + "</span>");
            tv_instruction_3.setText(Html.fromHtml(instruction_3, Html.FROM_HTML_MODE_LEGACY));
        } else {
            instruction_2 = instruction_2.replaceAll(default_video_id, "<font color='#f3f402'>" + default_video_id + "</font>");
            tv_instruction_2.setText(Html.fromHtml(instruction_2));
            instruction_3 = instruction_3.replaceAll(default_video_id, "<font color='#f3f402'>" + default_video_id + "</font>");
            tv_instruction_3.setText(Html.fromHtml(instruction_3));
        }


        // A missing preference falls back to its own key name as a literal string, for example
        // "token".
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        token = prefs.getString("token", "token");
        // sendNotification compares this value with "Production" and "Development" to build topic
        // names.
        ProductionOrDevelopment = getProductionOrDevelopment();

        // One dialog is reused for checking, uploading and notifying; each step sets its own
        // message before showing it.
        progressDialog = new ProgressDialog(this);

        et_video_id = findViewById(R.id.et_video_id);
        et_video_id.setHint(getTextOfKey("video_id"));
        tv_et_video_id_hint = findViewById(R.id.tv_et_video_id_hint);
        tv_error_video_id = findViewById(R.id.tv_error_video_id);
        tv_et_video_id_hint.setText(getTextOfKey("video_id"));
        // Gives the video id field the floating-label behaviour defined in setEditTextHintAspects.
        setEditTextHintAspects(et_video_id, getTextOfKey("video_id"), tv_et_video_id_hint);

        button_post_video = findViewById(R.id.button_post_video);
        button_post_video.setText(getTextOfKey("post_video"));
        button_post_video.setOnClickListener(this);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Batches arrive asynchronously and fill both the unselected list and its layout in the
        // response callback.
        setBatches();

    }

    /**
     * Makes the TextView act as a floating label for the field. On focus, the label shows and the
     * inline hint is cleared; the label is red if the field has an error, otherwise the accent
     * colour. On losing focus, the label turns grey or red, and the inline hint is restored.
     */
    public void setEditTextHintAspects(EditTextCustomClass editText, String hint_name, TextView textView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textView.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textView.setTextColor(getAccentColor());
                    }
                    textView.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textView.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    // The label is hidden only when the field is empty; once text exists, the
                    // label stays as the only visible name for the field.
                    if (TextUtils.isEmpty(editText.getText())) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    editText.setHint(hint_name);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        init();

    }

    /**
     * A null body is routed to onFailure, whose body is empty, so the picker simply stays empty.
     */
    public void setBatches() {
        Call<BatchList> call_batch = apiService.getBatchesOfTeacher(client_user_id, token);
        call_batch.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                // A false session status logs the user out instead of showing batches.
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_list = response.body().getResult();
                    // Each batch is recorded in the data list and also gets a tappable row, in
                    // server order.
                    for (int i = 0; i < batch_list.size(); i++) {
                        unselected_batch_list.add(batch_list.get(i));
                        addUnselectedBatches(batch_list.get(i));
                    }
                } else {
                    Utility.logout(getApplicationContext(), true);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }


    /**
     * Inflates a row without attaching it and then adds it, so the row gets the container's layout
     * params. A tap moves the same Map to the selected list, drops this row and builds a fresh row
     * in the selected panel. The moved batch is appended at the end, so the order follows the tap
     * order.
     */
    public void addUnselectedBatches(final Map batch) {
        final View layout = LayoutInflater.from(this).inflate(R.layout.object_select_batch, ll_unselected_batches, false);
        TextView batch_name = layout.findViewById(R.id.tv_batch_name);
        batch_name.setText((String) batch.get("batch_name"));
        ll_unselected_batches.addView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_batch_list.add(batch);
                unselected_batch_list.remove(batch);
                ll_unselected_batches.removeView(layout);
                addSelectedBatches(batch);
            }
        });
        // Also runs when a batch is moved back; by then it has already been removed from
        // selected_batch_list, so the count shown drops by one.
        changeBatchCount();

    }

    /**
     * Builds the row in the selected panel, tinted with the theme's variant colour. Tapping it
     * reverses the move made in addUnselectedBatches.
     */
    public void addSelectedBatches(final Map batch) {

        final View layout = LayoutInflater.from(this).inflate(R.layout.object_select_batch, ll_selected_batches, false);
        TextView batch_name = layout.findViewById(R.id.tv_batch_name);
        batch_name.setText((String) batch.get("batch_name"));
        // Drawable.setTint is available only from API 21, so older devices get a flat background
        // colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            batch_name.getBackground().setTint(getVariantThreeColor());
        } else {
            batch_name.setBackgroundColor(getVariantThreeColor());
        }
        ll_selected_batches.addView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselected_batch_list.add(batch);
                selected_batch_list.remove(batch);
                ll_selected_batches.removeView(layout);
                addUnselectedBatches(batch);
            }
        });
        // Posted so the scroll runs after the new row has been laid out; an immediate fullScroll
        // would use the old content height and miss the last row.
        sv_selected_batches.post(new Runnable() {
            @Override
            public void run() {
                sv_selected_batches.fullScroll(View.FOCUS_DOWN);
            }
        });
        changeBatchCount();

    }

    public void changeBatchCount() {
        int size = selected_batch_list.size();
        tv_selected.setText((size + getTextOfKey("selected")));

    }

    /**
     * Any menu item ends in onBackPressed and reports the event as handled; the home item also
     * calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Returns to the empty entry state and hides the picker and post button. The batches
            // already selected stay in selected_batch_list.
            case R.id.tv_remove_video:
                ll_video_id.setVisibility(View.VISIBLE);
                tv_check_video.setVisibility(View.GONE);
                ll_video.setVisibility(View.GONE);
                ll_remove.setVisibility(View.GONE);
                ll_select_batch.setVisibility(View.GONE);
                et_video_id.setText("");
                button_post_video.setVisibility(View.GONE);
                break;

            case R.id.tv_check_video_id:
                checkforError();
                break;

            case R.id.button_post_video:
                checkBatch();
                break;

            // Shows the batch picker card in place of the form; Done swaps them back.
            case R.id.tv_select_batches:
                cv_select_batches.setVisibility(View.VISIBLE);
                sv_send_assignment.setVisibility(View.GONE);
                break;

            case R.id.tv_done_batches:
                cv_select_batches.setVisibility(View.GONE);
                sv_send_assignment.setVisibility(View.VISIBLE);
                tv_select_batch_hint.setVisibility(View.VISIBLE);
                // Summarises at most two names. For example, batches A, B, C and D give "A, B +2",
                // and a single batch A gives "A".
                int size = selected_batch_list.size();
                if (size != 0) {
                    if (size == 1) {
                        tv_select_batches.setText((String) selected_batch_list.get(0).get("batch_name"));
                    } else if (size == 2) {
                        tv_select_batches.setText((String) selected_batch_list.get(0).get("batch_name") + ", " + (String) selected_batch_list.get(1).get("batch_name"));
                    } else {
                        tv_select_batches.setText((String) selected_batch_list.get(0).get("batch_name") + ", " + (String) selected_batch_list.get(1).get("batch_name") + " " + "+" + String.valueOf(size - 2));

                    }

                } else {
                    // With nothing selected, the label hides and the text clears so the field's
                    // hint shows again.
                    tv_select_batch_hint.setVisibility(View.INVISIBLE);
                    tv_select_batches.setText("");
                }
                break;
        }
    }


    /**
     * video_id holds the entered id. Empty input shows the required error and sends no
     * request. Otherwise the API key is fetched first, and only then is the video looked up.
     */
    public void checkforError() {
        // Kept in a field because the key callback below reads it; each check overwrites it.
        video_id = et_video_id.getText().toString();
        Boolean haveError = false;
        if (TextUtils.isEmpty(video_id)) {
            haveError = true;
            et_video_id.setHaveError(true);
            tv_error_video_id.setText(getTextOfKey("error_required"));
            tv_et_video_id_hint.setTextColor(getResources().getColor(R.color.red));
            tv_error_video_id.setVisibility(View.VISIBLE);
        } else {
            et_video_id.setHaveError(false);
            if (et_video_id.hasFocus()) {
                tv_et_video_id_hint.setTextColor(getAccentColor());
            } else {
                tv_et_video_id_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
            }
            tv_error_video_id.setVisibility(View.GONE);
        }
        // Refreshes the drawable so the field's error look follows the flag set above, in both
        // branches.
        et_video_id.refreshDrawableState();

        if (!haveError) {
            progressDialog.setMessage(getTextOfKey("checking"));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The post button stays unclickable until the YouTube details response arrives in
            // showVideo, or a request fails.
            button_post_video.setClickable(false);
            // The backend returns the key inside its result map under "key". That one key is used
            // both for the details request and for the thumbnail view.
            Call<SignUpResponse> gcp_call = apiService.getGCPCredentials();
            gcp_call.enqueue(new Callback<SignUpResponse>() {
                @Override
                public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }
                    Map responseMap = response.body().getResult();
                    String KEY = (String) responseMap.get("key");
                    showVideo(KEY, video_id);
                }

                @Override
                public void onFailure(Call<SignUpResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    button_post_video.setClickable(true);
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Starts three things at once: the details request, the thumbnail load and the playback click
     * handler. The thumbnail and handler are set up even when the details later show that the id
     * matches no video.
     */
    public void showVideo(String KEY, final String VIDEO_ID) {

        // Asks only for the "snippet" part, which carries the title read below.
        Call<ResponseYouTubeDetails> youTubeDetailCall = retroClient.getYouTubeApiService().getDetailOfVideo(KEY, "snippet", VIDEO_ID);
        youTubeDetailCall.enqueue(new Callback<ResponseYouTubeDetails>() {
            @Override
            public void onResponse(Call<ResponseYouTubeDetails> call, Response<ResponseYouTubeDetails> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                // Dismissing here and in onFailure ends the wait that checkforError started.
                progressDialog.dismiss();
                button_post_video.setClickable(true);
                ArrayList<Map> items = response.body().getItems();
                // No items means YouTube found no video for this id. The field shows the
                // invalid-id error and the entry layout stays as it is.
                if (items.size() == 0) {
                    et_video_id.setHaveError(true);
                    tv_error_video_id.setText(getTextOfKey("error_please_enter_valid_id"));
                    tv_et_video_id_hint.setTextColor(getResources().getColor(R.color.red));
                    tv_error_video_id.setVisibility(View.VISIBLE);
                    et_video_id.refreshDrawableState();
                } else {
                    // Only the first item is used; its snippet.title becomes the displayed title.
                    Map video_item = items.get(0);
                    Map snippet = (Map) video_item.get("snippet");
                    String Video_title = (String) snippet.get("title");
                    ll_video_id.setVisibility(View.GONE);
                    tv_check_video.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.VISIBLE);
                    ll_remove.setVisibility(View.VISIBLE);
                    ll_select_batch.setVisibility(View.VISIBLE);
                    tv_video_title.setText(Video_title);
                    button_post_video.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseYouTubeDetails> call, Throwable t) {
                progressDialog.dismiss();
                button_post_video.setClickable(true);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Initialization and thumbnail errors have empty handlers, so the thumbnail view just
        // stays blank in those cases.
        video_thumbnail_image_view.initialize(KEY, new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                youTubeThumbnailLoader.setVideo(VIDEO_ID);

                youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                    @Override
                    public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                        // The loader is released once the single thumbnail is drawn; it is not
                        // needed afterwards.
                        youTubeThumbnailLoader.release();
                    }

                    @Override
                    public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                    }
                });

            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });

        // Replaced on every successful check call, so playback always uses the latest id and key.
        ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityUploadVideo.this, PlayYouTubeVideo.class);
                intent.putExtra("videoId", VIDEO_ID);
                intent.putExtra("KEY", KEY);
                startActivity(intent);

            }
        });

    }


    /**
     * Always sets the "required" message, then shows or hides it. It also switches the hint
     * between red and grey, and stores the flag on the custom view so its drawable state can
     * reflect it.
     */
    public void setErrorToTextView(Boolean error_boolean, TextViewCustomClass textViewCustom, TextView tv_hint, TextView tv_error) {
        tv_error.setText(getTextOfKey("error_required"));
        if (error_boolean) {
            tv_error.setVisibility(View.VISIBLE);
            tv_hint.setTextColor(getResources().getColor(R.color.red));
        } else {
            tv_error.setVisibility(View.GONE);
            tv_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }
        textViewCustom.setHaveError(error_boolean);
        textViewCustom.refreshDrawableState();
    }

    /**
     * Builds parallel id and name lists in selection order. The id is cast to Double, so a server
     * id of 12 becomes the string "12.0".
     */
    public void checkBatch() {
        boolean haveError = false;
        ArrayList<String> batch_array = new ArrayList<>();
        ArrayList<String> batch_name_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }
        // An empty selection only shows the required error; nothing is sent.
        if (selected_batch_list.size() == 0) {
            haveError = true;
            setErrorToTextView(true, tv_select_batches, tv_select_batch_hint, tv_error_select_batch);
        } else {
            setErrorToTextView(false, tv_select_batches, tv_select_batch_hint, tv_error_select_batch);
        }


        if (!haveError) {
            postVideo(batch_array, batch_name_array);
        }
    }


    /**
     * Reads the id again from the field rather than the video_id field. The list is sent in its
     * toString form, for example "[12.0, 15.0]".
     */
    public void postVideo(final ArrayList<String> batch_array, final ArrayList<String> batch_name_array) {

        progressDialog.setMessage(getTextOfKey("uploading_video"));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Blocks another tap on Post until the add request or a later step finishes.
        button_post_video.setClickable(false);
        Call<SignUpAfterOtpResponse> call = apiService.addVideo(client_user_id, et_video_id.getText().toString(), batch_array.toString());
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Success is reported as a number, so it is compared with 1.0; a null body takes
                // the failure branch.
                if (response.body() != null && response.body().getSuccess() == 1.0) {
                    // Strips the list brackets, so "[A, B]" becomes "A, B" for the message text.
                    String batch_names = batch_name_array.toString().replace("[", "").replace("]", "");
                    // The dialog stays up and the button stays blocked here, because
                    // sendNotification finishes the flow.
                    sendNotification("New video has been added in " + batch_names + " by your institute. Watch it in the video section." + batch_names,
                            "Video Uploaded", "batch_notification", batch_array.toString());

                } else {
                    progressDialog.dismiss();
                    button_post_video.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                button_post_video.setClickable(true);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Turns the bracketed id list into one topic per batch. For example, "[12.0, 15.0]" loses its
     * brackets and spaces, splits into "12.0" and "15.0", and gives "productionbatch12.0" and
     * "productionbatch15.0" in Production. Any other environment value adds no topics.
     */
    public void sendNotification(String text, String title, String type, String batch_id) {
        ArrayList<String> topics = new ArrayList<>();

        // One notification topic per batch, prefixed by the environment
        String batch_ids = batch_id.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> batch_array =
                new ArrayList<String>(Arrays.asList(batch_ids.split(",")));
        for (int i = 0; i < batch_array.size(); i++) {
            if (ProductionOrDevelopment.equals("Production")) {
                topics.add("productionbatch" + batch_array.get(i));
            } else if (ProductionOrDevelopment.equals("Development")) {
                topics.add("developmentbatch" + batch_array.get(i));
            }

        }
        // Sends the topics as a JSON array string, such as ["productionbatch12.0"], next to the
        // raw batch_id string.
        Gson gson = new Gson();
        String topic_json = gson.toJson(topics);
        Call<ClassSubjectResponse> call = apiService.sendNotificationForBatch(
                text, title, type, batch_id, topic_json, client_client_id, client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() != null && response.body().getSuccess() == 1.0) {
                    // finish only schedules the close, so the dismiss, the toast and the new
                    // activity below still run.
                    finish();
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Video Uploaded", Toast.LENGTH_SHORT).show();
                    // This branch runs only when the server reports success 1.0. It closes this
                    // screen and, unless it was opened from the home page, the open teacher video
                    // list through its static reference. It then starts a fresh list so the new
                    // video appears there.
                    if (!fromWhere.equalsIgnoreCase("ActivityHomePage")) {
                        ActivityVideoTeacher.fa.finish();
                    }
                    // Opens a new teacher video list, so the just-posted video appears there.
                    startActivity(new Intent(ActivityUploadVideo.this, ActivityVideoTeacher.class));
                } else {
                    // On failure the dialog closes but the screen stays open, so the teacher can
                    // read the message.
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
    }

}
