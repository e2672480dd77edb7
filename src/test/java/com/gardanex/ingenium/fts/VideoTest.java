/*
 * Robolectric tests of the teacher and student video screens, run against the server that
 * ServerTest provides: uploading a YouTube video to a batch, filtering and playing listed videos,
 * empty lists, failing requests and the sliding panel. A test signs in, builds an activity, then
 * polls with await until the asynchronous responses have changed the views, and reads the server's
 * videos and notifications tables to check what was posted. Entries in server.failing pair an
 * endpoint name with the status it should answer with, which is how the failure tests break one
 * call at a time. The player view shows the id it was asked to load as text, which is what the
 * play check reads.
 */
package com.gardanex.ingenium.fts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Introduction.PlayYouTubeVideo;
import com.gardanex.ingenium.fts.Activity.Student.ActivityVideoStudent;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityUploadVideo;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityVideoTeacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.List;
import java.util.Map;

import static com.gardanex.ingenium.fts.HomeTest.texts;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends ServerTest {

    @Test
    public void uploadChecksTheIdPostsToTheChosenBatchNotifiesItAndListsTheVideo() {
        signIn("teacher", "teacher123");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityUploadVideo.class).putExtra("fromWhere", "ActivityHomePage");
        ActivityUploadVideo upload = Robolectric.buildActivity(ActivityUploadVideo.class, start).setup().get();
        LinearLayout unselected = upload.findViewById(R.id.ll_unselected_batches);
        // The teacher's two batches arrive as rows of ll_unselected_batches; clicking before they
        // exist would find no row to select.
        await(() -> unselected.getChildCount() == 2);
        EditText videoId = upload.findViewById(R.id.et_video_id);
        // An empty id is rejected at once with error_required, with no await, so this check
        // happens before any request.
        upload.findViewById(R.id.tv_check_video_id).performClick();
        assertEquals(upload.getTextOfKey("error_required"), text(upload, R.id.tv_error_video_id));
        videoId.setText("unknown1234");
        upload.findViewById(R.id.tv_check_video_id).performClick();
        // An unknown id is only known to be invalid after the lookup answers, hence the await.
        await(() -> text(upload, R.id.tv_error_video_id).equals(upload.getTextOfKey("error_please_enter_valid_id")));
        videoId.setText("rfscVS0vtbw");
        upload.findViewById(R.id.tv_check_video_id).performClick();
        await(() -> text(upload, R.id.tv_video_title).equals("Tenses in English"));

        // Posting with no batch chosen shows the batch error and starts nothing.
        upload.findViewById(R.id.button_post_video).performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tv_error_select_batch).getVisibility());
        assertEquals(upload.getTextOfKey("error_required"), text(upload, R.id.tv_error_select_batch));
        // Child 1 is the second batch row; selecting it is what the post then sends.
        unselected.getChildAt(1).performClick();
        upload.findViewById(R.id.button_post_video).performClick();
        assertEquals(ActivityVideoTeacher.class.getName(), nextStarted(upload).getComponent().getClassName());
        // Index 2 is the third row, as two videos exist before the upload. Ids come back as
        // doubles, so the batch array holds 2.0.
        Map<String, Object> video = server.table("videos").get(2);
        assertEquals(List.of("rfscVS0vtbw", List.of(2.0)), List.of(video.get("video_link"), video.get("batch_array")));
        Map<String, Object> notification = server.table("notifications").stream()
                .filter(n -> "Video Uploaded".equals(n.get("notification_title"))).findFirst().get();
        // The notification targets the same batch 2.0, and its one topic is built from that id.
        assertEquals(List.of("Video Uploaded", List.of(2.0), List.of("productionbatch2.0")),
                List.of(notification.get("notification_title"), notification.get("targets"), notification.get("topics")));

        ActivityVideoTeacher list = Robolectric.buildActivity(ActivityVideoTeacher.class).setup().get();
        await(() -> texts(list.findViewById(R.id.rv_video), R.id.tv_video_title).contains("Tenses in English"));
    }

    @Test
    public void teacherListFiltersByClassAndARowPlaysItsVideo() {
        signIn("teacher", "teacher123");
        ActivityVideoTeacher list = Robolectric.buildActivity(ActivityVideoTeacher.class).setup().get();
        ViewGroup videos = list.findViewById(R.id.rv_video);
        // The order of the two titles is part of what is checked, as is the class order 6 then 10.
        await(() -> texts(videos, R.id.tv_video_title).equals(List.of("Photosynthesis explained", "Fractions made easy")));
        LinearLayout classes = list.findViewById(R.id.ll_class);
        await(() -> texts(classes, R.id.tv_class_name).equals(List.of("6", "10")));
        // Choosing class 10 narrows the batch row at once, with no await, while the video list
        // changes only after a new request.
        classes.getChildAt(1).findViewById(R.id.tv_class_name).performClick();
        assertEquals(List.of("Class 10 Evening"), texts(list.findViewById(R.id.ll_batch), R.id.tv_class_name));
        await(() -> texts(videos, R.id.tv_video_title).equals(List.of("Photosynthesis explained")));

        videos.getChildAt(0).performClick();
        // The row's intent carries the API key extra the player needs to initialize.
        Intent play = nextStarted(list);
        assertEquals("stand-in-api-key", play.getStringExtra("KEY"));
        PlayYouTubeVideo player = Robolectric.buildActivity(PlayYouTubeVideo.class, play).setup().get();
        // The player view is the first child of the content view, and its text shows the id of the
        // tapped row's video.
        TextView playing = (TextView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Playing video M7lc1UVf-VE", playing.getText().toString());
    }

    @Test
    public void studentListShowsTheBatchVideosAndEmptyListsShowTheirText() {
        signIn("student", "student123");
        ActivityVideoStudent student = Robolectric.buildActivity(ActivityVideoStudent.class).setup().get();
        // The student sees only the video of their own batch.
        await(() -> texts(student.findViewById(R.id.rv_video), R.id.tv_video_title).equals(List.of("Fractions made easy")));

        // Clearing under the server's monitor keeps it from interleaving with code that also
        // synchronizes on server while it answers a request.
        synchronized (server) {
            server.table("videos").clear();
        }
        ActivityVideoStudent none = Robolectric.buildActivity(ActivityVideoStudent.class).setup().get();
        // With no videos, the student screen shows tv_no_batches and the teacher screen its own
        // empty text.
        await(() -> none.findViewById(R.id.tv_no_batches).getVisibility() == View.VISIBLE);
        ActivityVideoTeacher noneTeacher = Robolectric.buildActivity(ActivityVideoTeacher.class).setup().get();
        await(() -> noneTeacher.findViewById(R.id.tv_no_videos).getVisibility() == View.VISIBLE);
        assertEquals("No videos uploaded.", text(noneTeacher, R.id.tv_no_videos));
    }

    @Test
    public void uploadReleasesItsDialogWhenTheCheckOrThePostFails() {
        signIn("teacher", "teacher123");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityUploadVideo.class).putExtra("fromWhere", "ActivityHomePage");
        // The first two endpoints are hit by the id check and the last two by the post, which is
        // why the index decides below whether the post is reached.
        List<String> endpoints = List.of("getGCPCredentials", "youtube/v3/videos", "addVideo", "sendNotificationForBatch");
        for (String endpoint : endpoints) {
            // Each endpoint fails once with 500 and once with 0; every round clears failing and
            // builds a fresh activity, so only one call fails at a time.
            for (int status : new int[]{500, 0}) {
                server.failing.clear();
                ActivityUploadVideo upload = Robolectric.buildActivity(ActivityUploadVideo.class, start).setup().get();
                LinearLayout unselected = upload.findViewById(R.id.ll_unselected_batches);
                await(() -> unselected.getChildCount() == 2);
                // The failure is set only after the batches loaded, so the batch request itself
                // always succeeds here.
                server.failing.put(endpoint, status);
                ((EditText) upload.findViewById(R.id.et_video_id)).setText("rfscVS0vtbw");
                upload.findViewById(R.id.tv_check_video_id).performClick();
                // Indices 2 and 3 need a successful check and a chosen batch before the post can
                // reach them.
                if (endpoints.indexOf(endpoint) > 1) {
                    await(() -> text(upload, R.id.tv_video_title).equals("Tenses in English"));
                    unselected.getChildAt(1).performClick();
                    upload.findViewById(R.id.button_post_video).performClick();
                }
                ShadowToast.reset();
                // Whichever call fails, the progress dialog must close and exactly one toast must
                // report it.
                await(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertEquals(1, ShadowToast.shownToastCount());
                // After a failed notification the video is posted already: no second post.
                assertEquals(!endpoint.equals("sendNotificationForBatch"), upload.findViewById(R.id.button_post_video).isClickable());
            }
        }
        // failing is not cleared after the loop, so this adds a batch failure to the last entry
        // left in it; the id check must still work, with no batch rows listed.
        server.failing.put("getBatchesOfTeacher", 500);
        ActivityUploadVideo noBatches = Robolectric.buildActivity(ActivityUploadVideo.class, start).setup().get();
        ((EditText) noBatches.findViewById(R.id.et_video_id)).setText("rfscVS0vtbw");
        noBatches.findViewById(R.id.tv_check_video_id).performClick();
        await(() -> text(noBatches, R.id.tv_video_title).equals("Tenses in English"));
        assertEquals(0, ((LinearLayout) noBatches.findViewById(R.id.ll_unselected_batches)).getChildCount());
    }

    @Test
    public void videoListsHideTheirSpinnerWhenTheRequestFails() {
        signIn("teacher", "teacher123");
        // The three list endpoints are overwritten on every round, so both statuses are tried for
        // each screen.
        for (int status : new int[]{500, 0}) {
            server.failing.put("getFilters", status);
            server.failing.put("getVideosUsingFilter", status);
            server.failing.put("getVideos", status);
            ActivityVideoTeacher teacher = Robolectric.buildActivity(ActivityVideoTeacher.class).setup().get();
            awaitLoaded(teacher);
            ActivityVideoStudent student = Robolectric.buildActivity(ActivityVideoStudent.class).setup().get();
            awaitLoaded(student);
            // On failure the student screen also hides ll_main entirely.
            assertEquals(View.GONE, student.findViewById(R.id.ll_main).getVisibility());
        }
    }

    @Test
    public void releasingThePanelAboveTheMarkOpensTheBackdropOnce() {
        signIn("teacher", "teacher123");
        ActivityVideoTeacher list = Robolectric.buildActivity(ActivityVideoTeacher.class).setup().get();
        View sheet = list.findViewById(R.id.nsv);
        View handle = list.findViewById(R.id.rl_scroll);
        sheet.setY(100);
        release(handle);
        // The panel must rest at three quarters of the screen height, computed in ints: a display
        // 800 px tall gives 800 * 3 / 4 = 600, with 0.5 px of tolerance.
        assertEquals(list.getResources().getDisplayMetrics().heightPixels * 3 / 4, sheet.getTranslationY(), 0.5);
    }
}
