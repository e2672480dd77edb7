/*
 * Robolectric tests for the teacher's assignment flow. The flow runs from the question feed,
 * through question selection and the send screens, to the sent, draft and attachment lists, and
 * ends with a parent's view of homework. Screens are chained by reading the intent each one starts
 * and building the next activity from it, so every step checks where control goes. Pickers are
 * driven by calling their callbacks or pressing their buttons directly, and stored rows are read
 * back from the server's tables to check the exact values sent. Failure cases set server.failing
 * per call, including status 0, and check that spinners and dialogs are released.
 */
package com.gardanex.ingenium.fts;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.fts.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.fts.Activity.Student.ActivityStudentHomework;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAssignmentCreator;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAttachment;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityQuestionsCreated;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.fts.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.fts.Helper.DialogDate;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssignmentTest extends ServerTest {

    /**
     * Takes the intent that from started and checks that it targets type. The intent is returned
     * so extras can be checked or the next screen built from it.
     */
    static Intent next(Class<?> type, Activity from) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T open(Class<T> type, Activity from) {
        // Checks where the previous screen went, then builds that screen from the intent it used.
        return open(type, next(type, from));
    }

    /** Clicks a filter chip (or its cross) and waits for the list it reloads. */
    static void filter(Activity activity, LinearLayout chips, int index) {
        // A second tap on the same chip undoes the filter, as the drafts test shows with zero rows
        // and then two. Each tap reloads the list, so the helper waits for the load to finish.
        chips.getChildAt(index).performClick();
        awaitLoaded(activity);
    }

    static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView rv = activity.findViewById(id);
        // Waits both for the adapter and for the exact row count, so an adapter still holding old
        // data does not pass early.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // The list is given a 1080 by 1920 pixel layout so that view holders exist.
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // only rows that fit on one screen can be reached.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView rv, int position) {
        row(rv, position).performClick();
    }

    static void pickDate(AppCompatActivity activity, int field) {
        activity.findViewById(field).performClick();
        // The date picker fragment is added asynchronously, so the test waits for its tag before
        // calling onDateSet. The month argument is zero-based, so 0 appears as 01 in the
        // dd-MM-yyyy text shown.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("DatePicker") != null);
        ((DialogDate) activity.getSupportFragmentManager().findFragmentByTag("DatePicker")).onDateSet(null, 2030, 0, 15);
    }

    static void pickDuration(Activity activity, int field) {
        activity.findViewById(field).performClick();
        // The duration picker lives in the framework fragment manager, not the support one, under
        // the tag "dialog". Passing 1 hour and 30 minutes gives 90 × 60 × 1000 = 5,400,000 ms, the
        // duration stored by the send tests.
        await(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
        ((PickerDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).onTimeSet(null, 1, 30);
    }

    static Map<String, Object> last(List<Map<String, Object>> table) {
        // The most recently stored row. The table must not be empty.
        return table.get(table.size() - 1);
    }

    @Test
    public void questionFeedPicksTheFirstClassAndListsTheQuestionsOfTheChosenChapters() {
        signIn("teacher", "teacher123");
        ActivityAssignmentCreator creator = open(ActivityAssignmentCreator.class, new Intent());
        RecyclerView questions = list(creator, R.id.rv_questions, 4);
        assertEquals("Assignment Creator", creator.getTitle().toString());
        assertEquals("Total Questions : 4", ShadowToast.getTextOfLatestToast());
        list(creator, R.id.rv_class, 2);
        tap(list(creator, R.id.rv_subject, 3), 1);
        tap(list(creator, R.id.rv_chapter, 3), 2);
        await(() -> questions.getAdapter().getItemCount() == 1);
        assertEquals("Total Questions : 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionFeedHidesItsSpinnersWhenALoadFailsOrFindsNoClass() {
        signIn("teacher", "teacher123");
        // Each status, 500 and then 0, is tried against each load in turn: classes, questions,
        // then chapters. Each spinner must end up hidden. The failing map is cleared first, so
        // only one call fails at a time.
        for (int status : new int[]{500, 0}) {
            server.failing.clear();
            server.failing.put("getClassSubjectOfTeacher", status);
            ActivityAssignmentCreator noClasses = open(ActivityAssignmentCreator.class, new Intent());
            await(() -> noClasses.findViewById(R.id.progress_bar_classes).getVisibility() == View.GONE);

            server.failing.clear();
            server.failing.put("getQuestionsOfChapters", status);
            ActivityAssignmentCreator creator = open(ActivityAssignmentCreator.class, new Intent());
            await(() -> creator.findViewById(R.id.progress_bar_questions).getVisibility() == View.GONE);
            // The chapter call fails only after the creator has loaded its subjects, so the
            // subject tap reaches the failing chapter request.
            server.failing.put("getChaptersOfClassSubject", status);
            tap(list(creator, R.id.rv_subject, 3), 1);
            await(() -> creator.findViewById(R.id.progress_bar_chapters).getVisibility() == View.GONE);
        }
        server.failing.clear();
        // With the classes table emptied under the server's lock, the creator must show an empty
        // class list and not wait forever.
        synchronized (server) {
            server.table("classes").clear();
        }
        ActivityAssignmentCreator none = open(ActivityAssignmentCreator.class, new Intent());
        list(none, R.id.rv_class, 0);
    }

    @Test
    public void questionFeedLeftWhileItLoadsStaysQuiet() {
        signIn("teacher", "teacher123");
        for (int level : new int[]{R.id.rv_subject, R.id.rv_chapter}) {
            // For a subject tap and then a chapter tap, the screen is destroyed while the reload
            // is still pending. The two-second wall-clock wait lets any late response arrive after
            // destroy, and the test passes as long as nothing throws.
            ActivityController<ActivityAssignmentCreator> controller = Robolectric.buildActivity(ActivityAssignmentCreator.class, new Intent()).setup();
            list(controller.get(), R.id.rv_questions, 4);
            tap(controller.get().findViewById(level), 1);
            controller.pause().stop().destroy();
            long end = System.currentTimeMillis() + 2000;
            await(() -> System.currentTimeMillis() > end);
        }
    }

    @Test
    public void creatorSendsALiveTestToTheChosenBatchAndListsIt() throws Exception {
        signIn("teacher", "teacher123");
        ActivityAssignmentCreator creator = open(ActivityAssignmentCreator.class, new Intent());
        list(creator, R.id.rv_questions, 4);
        creator.findViewById(R.id.button_next).performClick();
        ActivityAssignmentQuestions questions = open(ActivityAssignmentQuestions.class, creator);
        list(questions, R.id.rv_questions, 4);
        questions.findViewById(R.id.button_next).performClick();

        ActivitySendAssignment send = open(ActivitySendAssignment.class, questions);
        send.findViewById(R.id.tv_live_test).performClick();
        send.findViewById(R.id.button_create_test).performClick();
        // Pressing create with nothing filled in shows all five error labels at once, before
        // anything is sent.
        for (int error : new int[]{R.id.tv_error_assignment_name, R.id.tv_error_select_batch, R.id.tv_error_due_date, R.id.tv_error_duration, R.id.tv_error_start_time}) {
            assertEquals(View.VISIBLE, send.findViewById(error).getVisibility());
        }
        ((EditText) send.findViewById(R.id.et_assignment_name)).setText("Maths test");
        ((ViewGroup) send.findViewById(R.id.ll_unselected_batches)).getChildAt(0).performClick();
        pickDate(send, R.id.tv_due_date);
        // After a date is picked, the hint label stays visible next to the date.
        assertEquals("15-01-2030", text(send, R.id.tv_due_date));
        assertEquals(View.VISIBLE, send.findViewById(R.id.tv_due_date_hint).getVisibility());
        pickDuration(send, R.id.tv_duration);
        pickTime(send, R.id.tv_start_time, 10, 0);
        send.findViewById(R.id.button_create_test).performClick();

        ActivityMyAssignments sent = open(ActivityMyAssignments.class, send);
        assertEquals("Assignment sent successfully", ShadowToast.getTextOfLatestToast());
        Map<String, Object> test = last(server.table("assignments"));
        assertEquals("live test", test.get("type"));
        // Numbers come back from the server's JSON as doubles, so ids are compared as 1.0 and so
        // on. The question, subject and chapter arrays are the selections carried through the
        // creator.
        assertEquals(List.of(1.0), test.get("batch_array"));
        assertEquals(List.of(1.0, 2.0, 3.0, 4.0), test.get("question_array"));
        assertEquals(List.of(61.0, 62.0), test.get("class_subject_id_list"));
        assertEquals(List.of(1.0, 2.0, 3.0), test.get("chapter_array"));
        assertEquals(5400000.0, test.get("duration"));
        // The start time is checked in epoch seconds, computed with the default time zone from the
        // picked date and time. Dividing by 1000.0 keeps it a double, matching the stored value.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").parse("15-01-2030 10:00").getTime() / 1000.0, test.get("start_date_epoch"));
        assertEquals(0.0, test.get("is_draft"));
        // Storing the test also sends a notification, whose text names the test type and the
        // chosen batch.
        assertEquals("Live test has been assigned to Class 6 Morning", last(server.table("notifications")).get("notification_text"));
        RecyclerView rows = list(sent, R.id.rv_student, 3);
        tap(rows, 0);
        // Rows opened from the sent list are marked "sent" in draftOrSent.
        assertEquals("sent", nextStarted(sent).getStringExtra("draftOrSent"));
    }

    /** The send screen reached from the creator, with a name, the first batch and a due date. */
    static ActivitySendAssignment sendScreen() {
        // Same path as the live-test case, stopping before the type, duration and time, so each
        // test sets only what it varies.
        ActivityAssignmentCreator creator = open(ActivityAssignmentCreator.class, new Intent());
        list(creator, R.id.rv_questions, 4);
        creator.findViewById(R.id.button_next).performClick();
        ActivityAssignmentQuestions questions = open(ActivityAssignmentQuestions.class, creator);
        list(questions, R.id.rv_questions, 4);
        questions.findViewById(R.id.button_next).performClick();
        ActivitySendAssignment send = open(ActivitySendAssignment.class, questions);
        ((EditText) send.findViewById(R.id.et_assignment_name)).setText("Maths test");
        ((ViewGroup) send.findViewById(R.id.ll_unselected_batches)).getChildAt(0).performClick();
        pickDate(send, R.id.tv_due_date);
        return send;
    }

    static void pickTime(Activity activity, int field, int hour, int minute) {
        activity.findViewById(field).performClick();
        // The time picker is a dialog, not a fragment, so the latest dialog is taken. The chosen
        // time is set on it and confirmed with its positive button, which runs the same callback
        // as a user would.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aLiveTestSetInTheNoonHourStartsAndIsAnalysedAtNoon() throws Exception {
        signIn("teacher", "teacher123");
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // Once without and once with an analysis time. An hour of 12 must stay midday in the
        // stored epoch and not be read as the hour after midnight.
        for (boolean analysis : new boolean[]{false, true}) {
            ActivitySendAssignment send = sendScreen();
            send.findViewById(R.id.tv_live_test).performClick();
            pickDuration(send, R.id.tv_duration);
            pickTime(send, R.id.tv_start_time, 12, 30);
            if (analysis) {
                send.findViewById(R.id.tv_analysis_date_yes).performClick();
                ((TextView) send.findViewById(R.id.tv_analysis_date)).setText("15-01-2030");
                pickTime(send, R.id.tv_analysis_time, 12, 45);
            }
            send.findViewById(R.id.button_create_test).performClick();
            next(ActivityMyAssignments.class, send);
            Map<String, Object> test = last(server.table("assignments"));
            assertEquals(format.parse("15-01-2030 12:30").getTime() / 1000.0, test.get("start_date_epoch"));
            if (analysis) assertEquals(format.parse("15-01-2030 12:45").getTime() / 1000.0, test.get("analysis_date_epoch"));
        }
    }

    @Test
    public void aFailedSendOrNotificationReleasesTheSendScreenAndSaysSo() {
        signIn("teacher", "teacher123");
        ActivitySendAssignment send = sendScreen();
        // Three failures in turn: a 500 on storing, a status 0 on storing, and a 500 on the
        // notification sent after storing. Each must dismiss the progress dialog and add a toast.
        // The generic text is checked only for the 500 cases.
        for (String[] failure : new String[][]{{"addHomeworkAssignment", "500"}, {"addHomeworkAssignment", "0"}, {"sendNotificationForBatch", "500"}}) {
            server.failing.clear();
            server.failing.put(failure[0], Integer.valueOf(failure[1]));
            // The toast count is taken before the click, so the wait below sees a new toast and
            // not one left from the previous failure.
            int toasts = ShadowToast.shownToastCount();
            send.findViewById(R.id.button_create_test).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertFalse(progress.isShowing());
            if (!failure[1].equals("0")) assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        }
        // The notification failure happens after the assignment was stored, so the last row
        // carries the typed name.
        assertEquals("Maths test", last(server.table("assignments")).get("test_name"));
    }

    @Test
    public void sentAssignmentsFilterOnTheServerAndSearchOnTheDevice() {
        signIn("teacher", "teacher123");
        ActivityMyAssignments sent = open(ActivityMyAssignments.class, new Intent());
        RecyclerView rows = list(sent, R.id.rv_student, 2);
        LinearLayout types = sent.findViewById(R.id.ll_types), classes = sent.findViewById(R.id.ll_class), batches = sent.findViewById(R.id.ll_batch);
        await(() -> classes.getChildCount() == 2);
        // The type and class chips filter on the server, since each tap waits for a reload. The
        // search box then narrows the loaded rows with no request, and "algebra" drops the one row
        // left.
        filter(sent, types, 1);
        assertEquals("Algebra live test", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        filter(sent, classes, 0);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals("No sent assignments available :(", text(sent, R.id.tv_no_user));
        // Tapping the same type chip again clears that filter before the first batch chip is
        // chosen, leaving one row.
        filter(sent, types, 1);
        filter(sent, batches, 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        ((EditText) sent.findViewById(R.id.et_search)).setText("algebra");
        await(() -> rows.getAdapter().getItemCount() == 0);
        ((EditText) sent.findViewById(R.id.et_search)).setText("fractions");
        await(() -> rows.getAdapter().getItemCount() == 1);
        tap(rows, 0);
        Intent opened = nextStarted(sent);
        assertEquals(ActivitySendAssignment.class.getName(), opened.getComponent().getClassName());
        // The sent row opens the send screen with its test id, as the text of a double, and with
        // the batches it went to.
        assertEquals("901.0", opened.getStringExtra("test_id"));
        assertEquals(1, ((List<?>) opened.getSerializableExtra("mapArrayListBatchs")).size());
    }

    @Test
    public void aSavedDraftIsListedAndSentFromTheDrafts() {
        signIn("teacher", "teacher123");
        Intent picked = new Intent().putExtra("chapter_array", "[1.0]").putExtra("class_subject_id_list", "[61.0]");
        ActivityAssignmentQuestions questions = open(ActivityAssignmentQuestions.class, picked);
        list(questions, R.id.rv_questions, 2);
        // Saving a draft without a name shows the name error and stays on the screen.
        questions.findViewById(R.id.button_save_draft).performClick();
        assertEquals(View.VISIBLE, questions.findViewById(R.id.tv_error_assignment_name).getVisibility());
        ((EditText) questions.findViewById(R.id.et_assignment_name)).setText("Fractions draft");
        questions.findViewById(R.id.button_save_draft).performClick();

        ActivityAllSavedDrafts drafts = open(ActivityAllSavedDrafts.class, questions);
        RecyclerView rows = list(drafts, R.id.rv_assignments, 2);
        LinearLayout classes = drafts.findViewById(R.id.ll_class);
        await(() -> classes.getChildCount() == 2);
        // A second tap on the same class chip brings both drafts back.
        filter(drafts, classes, 1);
        assertEquals(0, rows.getAdapter().getItemCount());
        filter(drafts, classes, 1);
        assertEquals(2, rows.getAdapter().getItemCount());
        tap(rows, 0);

        ActivitySendAssignment send = open(ActivitySendAssignment.class, drafts);
        // The send screen opened from a draft is filled with the draft's name.
        assertEquals("Fractions draft", text(send, R.id.et_assignment_name));
        ((ViewGroup) send.findViewById(R.id.ll_unselected_batches)).getChildAt(0).performClick();
        pickDate(send, R.id.tv_due_date);
        send.findViewById(R.id.button_create_test).performClick();
        next(ActivityMyAssignments.class, send);
        Map<String, Object> sentDraft = last(server.table("assignments"));
        assertEquals("Fractions draft", sentDraft.get("test_name"));
        // Once sent, the draft's row is stored with is_draft 0 and the chosen batch.
        assertEquals(0.0, sentDraft.get("is_draft"));
        assertEquals(List.of(1.0), sentDraft.get("batch_array"));

        // The per-subject drafts screen takes the class subject id as text and lists only that
        // subject's draft.
        ActivitySavedDrafts ofSubject = open(ActivitySavedDrafts.class, new Intent().putExtra("class_subject_id", "62.0").putExtra("fromWhere", "drafts"));
        list(ofSubject, R.id.rv_assignments, 1);
    }

    @Test
    public void draftsAndSentAssignmentsStopLoadingAndSaySoWhenTheServerFails() {
        signIn("teacher", "teacher123");
        server.failing.put("getFilters", 500);
        server.failing.put("getSentAssignmentsUsingFilter", 500);
        ActivityMyAssignments sent = open(ActivityMyAssignments.class, new Intent());
        awaitLoaded(sent);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the drafts screen must show its own error toast and cannot
        // pass on the one left by the sent screen.
        ShadowToast.reset();
        server.failing.put("getSavedHomeworksUsingFilters", 500);
        ActivityAllSavedDrafts drafts = open(ActivityAllSavedDrafts.class, new Intent());
        awaitLoaded(drafts);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        // Status 0 on the drafts call must still let the screen finish loading.
        server.failing.put("getSavedHomeworksUsingFilters", 0);
        ActivityAllSavedDrafts dropped = open(ActivityAllSavedDrafts.class, new Intent());
        awaitLoaded(dropped);
    }

    @Test
    public void aDragReleasedNearTheTopOpensTheFilters() {
        signIn("teacher", "teacher123");
        ActivityAllSavedDrafts drafts = open(ActivityAllSavedDrafts.class, new Intent());
        list(drafts, R.id.rv_assignments, 1);
        View sheet = drafts.findViewById(R.id.nsv), handle = drafts.findViewById(R.id.rl_scroll);
        // The sheet is put 200 dp from the top before the handle is released. Releasing there
        // moves it down by three quarters of the screen height, using integer division on the
        // pixel height.
        sheet.setY(200 * drafts.getResources().getDisplayMetrics().density);
        release(handle);
        assertEquals(drafts.getResources().getDisplayMetrics().heightPixels * 3 / 4, sheet.getTranslationY(), 0);
    }

    @Test
    public void aClassWithoutBatchesDropsTheBatchChosenBefore() {
        synchronized (server) {
            // The batch with client id 2 is removed, compared as a double because stored numbers
            // are doubles, so one class has no batches left.
            server.table("batches").removeIf(b -> Double.valueOf(2).equals(b.get("client_batch_id")));
        }
        signIn("teacher", "teacher123");
        ActivityMyAssignments sent = open(ActivityMyAssignments.class, new Intent());
        RecyclerView rows = list(sent, R.id.rv_student, 2);
        LinearLayout classes = sent.findViewById(R.id.ll_class), batches = sent.findViewById(R.id.ll_batch);
        await(() -> classes.getChildCount() == 2);
        // A batch is chosen and then a class with no batches. The earlier batch must be dropped,
        // or the filter would match nothing and the one matching row would not be shown.
        filter(sent, batches, 0);
        filter(sent, classes, 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Algebra live test", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void olderSendScreenSendsATestFromQuestionsAndAHomeworkDraft() {
        signIn("teacher", "teacher123");
        Intent picked = new Intent().putExtra("chapter_array", "[3.0]").putExtra("class_subject_id_list", "[62.0]");
        ActivityQuestionsCreated questions = open(ActivityQuestionsCreated.class, picked);
        list(questions, R.id.rv_questions, 1);
        // The older path: a demo test built from one chapter's questions is sent through
        // ActivitySend. That screen returns to the bottom navigation shell and not to the sent
        // list.
        questions.findViewById(R.id.button_demo_test).performClick();
        ActivitySend send = open(ActivitySend.class, questions);
        send.findViewById(R.id.button_show_batch).performClick();
        tap(list(send, R.id.rv_add, 2), 0);
        pickDate(send, R.id.cv_due_date);
        pickDuration(send, R.id.cv_duration);
        send.findViewById(R.id.button_create_test).performClick();
        next(ActivityBottomNavigationHamburger.class, send);
        Map<String, Object> test = last(server.table("assignments"));
        assertEquals("demo test", test.get("type"));
        // The question array holds the single question of the picked chapter, and the duration
        // comes from the 1 hour 30 minutes picker.
        assertEquals(List.of(4.0), test.get("question_array"));
        assertEquals(5400000.0, test.get("duration"));
        assertEquals("Demo test has been assigned to Class 6 Morning", last(server.table("notifications")).get("notification_text"));

        ActivitySavedDrafts drafts = open(ActivitySavedDrafts.class, new Intent().putExtra("class_subject_id", "62.0").putExtra("fromWhere", "drafts"));
        tap(list(drafts, R.id.rv_assignments, 1), 0);
        ActivitySend draft = open(ActivitySend.class, drafts);
        draft.findViewById(R.id.button_show_batch).performClick();
        tap(list(draft, R.id.rv_add, 1), 0);
        pickDate(draft, R.id.cv_due_date);
        draft.findViewById(R.id.button_create_test).performClick();
        next(ActivityBottomNavigationHamburger.class, draft);
        // Index 3 is the fourth stored row, the draft sent here.
        Map<String, Object> sentDraft = server.table("assignments").get(3);
        assertEquals("Plants draft", sentDraft.get("test_name"));
        assertEquals(0.0, sentDraft.get("is_draft"));
        assertEquals(List.of(1.0), sentDraft.get("batch_array"));
    }

    @Test
    public void olderSendScreenShowsItsDialogOnlyWhileSendingAndSetsANoonLiveTestAtNoon() throws Exception {
        signIn("teacher", "teacher123");
        Intent picked = new Intent().putExtra("chapter_array", "[3.0]").putExtra("class_subject_id_list", "[62.0]");
        ActivityQuestionsCreated questions = open(ActivityQuestionsCreated.class, picked);
        list(questions, R.id.rv_questions, 1);
        questions.findViewById(R.id.button_live_test).performClick();
        ActivitySend send = open(ActivitySend.class, questions);
        Dialog before = ShadowDialog.getLatestDialog();
        // Sending without a batch shows a toast and must not open a progress dialog, so the latest
        // dialog is still the one from before the click.
        send.findViewById(R.id.button_create_test).performClick();
        assertEquals("Select batch", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        send.findViewById(R.id.button_show_batch).performClick();
        tap(list(send, R.id.rv_add, 2), 0);
        pickDate(send, R.id.cv_due_date);
        pickDuration(send, R.id.cv_duration);
        pickTime(send, R.id.cv_starts_at, 12, 30);
        // Each step, storing the live test and then sending the notification, fails once with 500
        // and once with status 0. After each failure the progress dialog must be hidden and the
        // screen must stay open.
        for (String step : List.of("addLiveTest", "sendNotificationForBatch")) {
            for (int status : new int[]{500, 0}) {
                server.failing.clear();
                server.failing.put(step, status);
                send.findViewById(R.id.button_create_test).performClick();
                await(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertFalse(send.isFinishing());
            }
        }
        server.failing.clear();
        send.findViewById(R.id.button_create_test).performClick();
        next(ActivityBottomNavigationHamburger.class, send);
        // The start time picked in the noon hour is stored as midday.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").parse("15-01-2030 12:30").getTime() / 1000.0, last(server.table("assignments")).get("start_date_epoch"));
    }

    @Test
    public void anAttachmentIsPickedSentServedAndListed() throws Exception {
        signIn("teacher", "teacher123");
        ActivitySentAttachments sent = open(ActivitySentAttachments.class, new Intent());
        await(() -> "No sent attachments available".equals(text(sent, R.id.tv_no_user)));
        FloatingActionMenu menu = sent.findViewById(R.id.menu);
        // Clicks the first menu child that has a click listener and accepts the click, which opens
        // the attachment screen.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i).hasOnClickListeners() && menu.getChildAt(i).performClick()) break;
        }
        ActivityAttachment attach = open(ActivityAttachment.class, sent);
        attach.findViewById(R.id.button_send).performClick();
        for (int error : new int[]{R.id.tv_error_file, R.id.tv_error_attachment_name, R.id.tv_error_batch}) {
            assertEquals(View.VISIBLE, attach.findViewById(error).getVisibility());
        }
        attach.findViewById(R.id.button_choose_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(attach).getNextStartedActivityForResult();
        // The file chooser is a content-picking intent started for a result. The test answers it
        // with a file Uri, as the picker would.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(attach).getNextStartedActivity().getAction());
        // The .png suffix makes the attachment a type "image", which the opened viewer receives
        // later.
        File file = File.createTempFile("board", ".png");
        Files.write(file.toPath(), "Read chapter 1".getBytes(StandardCharsets.UTF_8));
        shadowOf(attach).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(file.getName(), text(attach, R.id.tv_file_name));
        ((EditText) attach.findViewById(R.id.et_attachment_name)).setText("Week 1 notes");
        LinearLayout batches = attach.findViewById(R.id.ll_batches);
        // The batches load as check boxes, so the test waits for both before ticking the first.
        await(() -> batches.getChildCount() == 2);
        ((CheckBox) batches.getChildAt(0)).setChecked(true);
        attach.findViewById(R.id.button_send).performClick();

        ActivitySentAttachments again = open(ActivitySentAttachments.class, attach);
        // The stored URL is read from the server's row, and the viewer must receive and load
        // exactly that.
        String url = (String) last(server.table("attachments")).get("attachment_url");
        tap(list(again, R.id.rv_student, 1), 0);
        Intent show = nextStarted(again);
        assertEquals(ActivityShowAttachment.class.getName(), show.getComponent().getClassName());
        assertEquals(url, show.getStringExtra("attachment_url"));
        assertEquals("Week 1 notes", show.getStringExtra("attachment_name"));
        assertEquals("image", show.getStringExtra("type"));
        WebView page = open(ActivityShowAttachment.class, show).findViewById(R.id.web_view);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        file.delete();
    }

    @Test
    public void sentAttachmentsSurviveAServerErrorAndTheDragReleaseTogglesTheBackdropOnce() {
        signIn("teacher", "teacher123");
        server.failing.put("getFilters", 500);
        server.failing.put("getAttachmentsUsingFilter", 500);
        ActivitySentAttachments sent = open(ActivitySentAttachments.class, new Intent());
        awaitLoaded(sent);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());

        View sheet = sent.findViewById(R.id.nsv), handle = sent.findViewById(R.id.rl_scroll);
        // With the sheet at 100 pixels, one release must move it down by three quarters of the
        // screen height, within one pixel. A second toggle would undo the move.
        sheet.setY(100);
        release(handle);
        assertEquals(sent.getResources().getDisplayMetrics().heightPixels * 3 / 4, sheet.getTranslationY(), 1);
    }

    @Test
    public void aFileAttachmentGoesToTheViewerAsOneEncodedParameter() {
        String url = "https://example.com/files/notes.pdf?token=a1&v=2";
        Intent show = new Intent().putExtra("attachment_url", url).putExtra("attachment_name", "Notes").putExtra("type", "file");
        WebView page = open(ActivityShowAttachment.class, show).findViewById(R.id.web_view);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // A file attachment is loaded as HTML around a document viewer address. The whole
        // attachment URL is percent-encoded into one url parameter, so its own ? and & characters
        // do not split the outer query.
        assertTrue(html.contains("\"https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fexample.com%2Ffiles%2Fnotes.pdf%3Ftoken%3Da1%26v%3D2\""));
    }

    @Test
    public void aParentSeesTheAssignmentsSentToTheChildsBatchesAndTheChildsAnswers() {
        synchronized (server) {
            // Removing the attempts at test 901 leaves the child without an attempt at the first
            // row, so tapping it only toasts.
            server.table("attempts").removeIf(at -> Double.valueOf(901).equals(at.get("test_id")));
        }
        signIn("parent", "parent123");
        ActivityStudentHomework homework = open(ActivityStudentHomework.class, new Intent());
        RecyclerView rows = list(homework, R.id.rv_assignments, 2);
        tap(rows, 0);
        assertEquals("Didn't attempt", ShadowToast.getTextOfLatestToast());
        tap(rows, 1);
        Intent show = nextStarted(homework);
        assertEquals(ActivityShowHomework.class.getName(), show.getComponent().getClassName());
        // The second row opens the child's answers with the test's name, and the answer list shows
        // each question with the child's answer.
        assertEquals("Science demo test", show.getStringExtra("test_name"));
        ActivityShowHomework answers = open(ActivityShowHomework.class, show);
        assertEquals("Asha Rao", text(answers, R.id.tv_name));
        assertEquals(List.of("Water boils at how many degrees C?\nAnswer: 100", "How do plants make food?\nAnswer: Photosynthesis"),
                AnalysisTest.items(answers.findViewById(R.id.lv_answers)));
    }
}
