/*
 * Robolectric tests run the home page, the attendance screens and the students' corner against the
 * test server inherited from ServerTest. The shared helper home() signs in as one role, builds the
 * home page and waits until its video titles match. It then checks the greeting, notices and
 * recent attendance, clicks every visible action, and compares the started screens with an
 * expected list. The error test makes one endpoint fail at a time, removing each failure before
 * adding the next.
 */
package com.gardanex.ingenium.fts;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Introduction.ActivityHomePage;
import com.gardanex.ingenium.fts.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.fts.Activity.Student.ActivityStudentsCorner;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAttendanceBatchList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * signIn, await, settle, nextStarted and server come from ServerTest; every test here signs in
 * before building a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /** The home page's cards and quick actions, in screen order. */
    static final int[] ACTIONS = {R.id.ll_open_profile, R.id.tv_create_homework, R.id.tv_upload_a_video, R.id.cv_assignment,
            R.id.cv_students_corner, R.id.cv_notice, R.id.cv_attendance, R.id.cv_attachments, R.id.cv_offline_assignments,
            R.id.cv_analysis, R.id.cv_sent_assignment, R.id.cv_saved_assignment, R.id.cv_video, R.id.tv_add_user, R.id.tv_add_batch, R.id.cv_fees};

    /**
     * Reads the TextView with the given id from each direct child of rows, in child order. An
     * empty group gives an empty list, and a row without that id throws. For a RecyclerView only
     * the attached child rows are read.
     */
    static List<String> texts(ViewGroup rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Each bar chart as "active/pending of max". */
    static String bars(ActivityHomePage home, int chart, int max) {
        // Reads the first TextView of column 0 and of column 1, then the separate max label, so
        // "1/1 of 2" means 1 active, 1 pending and a max of 2.
        ViewGroup columns = home.findViewById(chart);
        return ((TextView) ((ViewGroup) columns.getChildAt(0)).getChildAt(0)).getText() + "/"
                + ((TextView) ((ViewGroup) columns.getChildAt(1)).getChildAt(0)).getText() + " of " + ((TextView) home.findViewById(max)).getText();
    }

    /**
     * The password is always username + "123". Only the video list is awaited, so the notice and
     * attendance checks that follow count on that data having loaded by the time the titles match.
     */
    static ActivityHomePage home(String username, String name, List<String> notices, List<String> videos, List<String> attendance, String screens) {
        ActivityHomePage home = Robolectric.buildActivity(ActivityHomePage.class, signIn(username, username + "123")).setup().get();
        LinearLayout ll_videos = home.findViewById(R.id.ll_videos);
        await(() -> texts(ll_videos, R.id.tv_video_title).equals(videos));
        assertTrue(((TextView) home.findViewById(R.id.tv_greetings_message)).getText().toString().contains(name));
        assertEquals(notices, texts(home.findViewById(R.id.ll_notices), R.id.tv_notice_text));
        assertEquals(attendance, texts(home.findViewById(R.id.ll_recent_attendance), R.id.tv_name));
        List<String> opened = new ArrayList<>();
        for (int id : ACTIONS) {
            // Hidden actions are skipped, so screens lists only what this role can reach, in
            // ACTIONS order.
            if (!home.findViewById(id).isShown()) continue;
            home.findViewById(id).performClick();
            // The regex drops everything up to the last dot, so a short name such as
            // ".Activity.Student.ActivityStudentsCorner" becomes "ActivityStudentsCorner".
            opened.add(nextStarted(home).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // Names are joined with single spaces, so the expected string must match both the order
        // and the count exactly.
        assertEquals(screens, String.join(" ", opened));
        return home;
    }

    @Test
    public void homePageShowsEachRolesRecentDataAndOpensWhatTheRoleMaySee() {
        String notice = "Class 6 Morning starts at 8 from Monday.";
        // A student gets eight screens and none of the staff actions such as creating homework or
        // adding users.
        home("student", "Asha", List.of(notice), List.of("Fractions made easy"), List.of("Class 6 Morning"),
                "ActivityUserProfile ActivityStudentHomework ActivityStudentsCorner ActivityNoticeBoard ActivityIndividualStudentAnalysis "
                        + "ActivityMyAssignments ActivityAllSavedDrafts ActivityVideoStudent");
        home("parent", "Ravi", List.of("Parents' meeting on Friday at 5 pm."), List.of("Fractions made easy"), List.of("Class 6 Morning"),
                "ActivityUserProfile ActivityAssignmentCreator ActivityUploadVideo ActivityStudentHomework ActivityStudentsCorner "
                        + "ActivityNoticeBoard ActivityAttendanceBatchList ActivitySentAttachments ActivityOfflineAssignment ActivityAnalysis "
                        + "ActivityMyAssignments ActivityAllSavedDrafts ActivityVideoTeacher ActivityAddUser ActivityAddBatch");
        // Admin and teacher share these 13 screens. No role's list reaches a screen after
        // ActivityAddBatch, so the fees card is never shown for these users.
        String staff = "ActivityUserProfile ActivityAssignmentCreator ActivityUploadVideo ActivityNoticeBoard ActivityAttendanceBatchList "
                + "ActivitySentAttachments ActivityOfflineAssignment ActivityAnalysis ActivityMyAssignments ActivityAllSavedDrafts "
                + "ActivityVideoTeacher ActivityAddUser ActivityAddBatch";
        ActivityHomePage admin = home("admin", "Kiran", List.of("Parents' meeting on Friday at 5 pm.", "Class 10 mock test on Saturday at 9 am.", notice),
                List.of("Photosynthesis explained"), List.of("Class 10 Evening"), staff);
        // Each string is active/pending of max per chart: students are 1 active and 1 pending of
        // 2, and teachers and admins are 2 active and 0 pending of 2.
        assertEquals(List.of("1/1 of 2", "2/0 of 2", "2/0 of 2"), List.of(bars(admin, R.id.bar_chart_students, R.id.tv_students_count),
                bars(admin, R.id.bar_chart_teachers, R.id.tv_teachers_count), bars(admin, R.id.bar_chart_admins, R.id.tv_admins_count)));
        ActivityHomePage teacher = home("teacher", "Meera", List.of("Parents' meeting on Friday at 5 pm.", "Class 10 mock test on Saturday at 9 am.", notice), List.of("Photosynthesis explained", "Fractions made easy"),
                List.of("Class 10 Evening", "Class 6 Morning"), staff);

        ((ViewGroup) teacher.findViewById(R.id.ll_videos)).getChildAt(1).performClick();
        Intent play = nextStarted(teacher);
        // Clicking the second video row starts PlayYouTubeVideo, carrying the video id and the key
        // as string extras.
        assertEquals(List.of("PlayYouTubeVideo", "aqz-KE-bpKQ", "stand-in-api-key"), List.of(play.getComponent().getShortClassName()
                .replaceAll(".*\\.", ""), play.getStringExtra("videoId"), play.getStringExtra("KEY")));
        // A recent-attendance row opens that batch's attendance.
        ((ViewGroup) teacher.findViewById(R.id.ll_recent_attendance)).getChildAt(1).performClick();
        Intent batch = nextStarted(teacher);
        assertEquals(ActivityAttendance.class.getName(), batch.getComponent().getClassName());
        assertEquals("Class 6 Morning", batch.getStringExtra("batch_name"));
        // The batch id arrives as the text of a floating-point number, so batch 1 is passed as
        // "1.0".
        assertEquals("1.0", batch.getStringExtra("client_batch_id"));
    }

    @Test
    public void anHttpErrorOnTheRecentDataTheVideoKeyOrAVideoTitleLeavesThatPartEmpty() {
        Intent start = signIn("teacher", "teacher123");
        // The entry is keyed by endpoint and gives it status 500, so only the recent-data call
        // fails here.
        server.failing.put("getRecentData", 500);
        ActivityHomePage home = Robolectric.buildActivity(ActivityHomePage.class, start).setup().get();
        // A failure leaves nothing to wait for, so the test settles and then checks that no notice
        // rows were added.
        settle();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ll_notices)).getChildCount());

        server.failing.remove("getRecentData");
        server.failing.put("getGCPCredentials", 500);
        ActivityHomePage noKey = Robolectric.buildActivity(ActivityHomePage.class, start).setup().get();
        // Waiting for three notices shows that recent data loads again once that failure is
        // removed, so an empty video list can only come from the key failure.
        await(() -> ((ViewGroup) noKey.findViewById(R.id.ll_notices)).getChildCount() == 3);
        settle();
        assertEquals(0, ((ViewGroup) noKey.findViewById(R.id.ll_videos)).getChildCount());

        server.failing.remove("getGCPCredentials");
        server.failing.put("youtube/v3/videos", 500);
        LinearLayout videos = Robolectric.buildActivity(ActivityHomePage.class, start).setup().get().findViewById(R.id.ll_videos);
        await(() -> videos.getChildCount() == 2);
        settle();
        // The two video rows are still created, but the titles stay empty when the title lookup
        // fails.
        assertEquals(List.of("", ""), texts(videos, R.id.tv_video_title));
    }

    @Test
    public void attendanceListsTheUsersOrChildsBatchesAndABatchItsStudents() {
        signIn("teacher", "teacher123");
        // No Intent is passed, so the list depends only on the session that signIn left behind.
        ActivityAttendanceBatchList list = Robolectric.buildActivity(ActivityAttendanceBatchList.class).setup().get();
        LinearLayout batches = list.findViewById(R.id.ll_list);
        await(() -> texts(batches, R.id.tv_name).equals(List.of("Class 6 Morning", "Class 10 Evening")));
        batches.getChildAt(0).performClick();
        Intent open = nextStarted(list);
        // The first row is "Class 6 Morning", so its id "1.0" also opens the screen that the home
        // page's recent-attendance row opens.
        assertEquals("1.0", open.getStringExtra("client_batch_id"));

        ActivityAttendance attendance = Robolectric.buildActivity(ActivityAttendance.class, open).setup().get();
        assertEquals("Class 6 Morning", ((TextView) attendance.findViewById(R.id.tv_title)).getText().toString());
        await(() -> texts(attendance.findViewById(R.id.ll_list), R.id.tv_name).equals(List.of("Asha Rao", "Dev Nair")));

        // A parent's list has the child's batch.
        signIn("parent", "parent123");
        // After signing in as parent, a fresh list shows only the child's single batch.
        LinearLayout childBatches = Robolectric.buildActivity(ActivityAttendanceBatchList.class).setup().get().findViewById(R.id.ll_list);
        await(() -> texts(childBatches, R.id.tv_name).equals(List.of("Class 6 Morning")));
    }

    @Test
    public void studentsCornerListsItsItemsAndAnItemOpensItsDetails() {
        signIn("student", "student123");
        ActivityStudentsCorner corner = Robolectric.buildActivity(ActivityStudentsCorner.class).setup().get();
        RecyclerView items = corner.findViewById(R.id.rv_students_corner);
        // RecyclerView rows are plain child views, so texts() reads their feature names in display
        // order.
        await(() -> texts(items, R.id.tv_feature_name).equals(List.of("Study tips", "Career guidance")));
        items.getChildAt(1).performClick();

        ActivityStudentCornerDetails details = Robolectric.buildActivity(ActivityStudentCornerDetails.class, nextStarted(corner)).setup().get();
        assertEquals("Career guidance", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        // Only the start of the description is checked, so longer text after it still passes.
        assertTrue(((TextView) details.findViewById(R.id.tv_description)).getText().toString().startsWith("Talk to your teachers"));
    }
}
