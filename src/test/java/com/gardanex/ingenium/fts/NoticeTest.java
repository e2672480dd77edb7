/*
 * Robolectric tests that drive the notice screens against the server inherited from ServerTest and
 * check both the screens and the server's tables afterwards. A teacher writes a notice on the
 * board (or the board tab of ActivityBottomNavigationHamburger), ActivityAddUser or
 * ActivitySelectNoticeUser picks the audience, and a batch, parent or send screen confirms and
 * returns to ActivityNoticeBoard. The helpers row, notices and batchPicker do the shared steps:
 * laying a list out, reading notice texts past the header row, and walking from the audience
 * choice to a batch choice. Every test signs in first. Tests that inject failures use the shared
 * server.failing map and clear it before the steps that must succeed.
 */
package com.gardanex.ingenium.fts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.fts.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityNoticeBoard;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySelectNoticeUser;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySendNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric so real activities, dialogs and toasts can be built and inspected in the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends ServerTest {

    /**
     * Expected texts of the notices in the server's notices table. Tests compare whole lists, so
     * both content and order count; a board that sees all three shows MEETING, MOCK_TEST, CLASS_6.
     */
    static final String MOCK_TEST = "Class 10 mock test on Saturday at 9 am.";
    static final String MEETING = "Parents' meeting on Friday at 5 pm.";
    static final String CLASS_6 = "Class 6 Morning starts at 8 from Monday.";

    /** Lays the list out and gives its row views. */
    static View row(RecyclerView rv, int position) {
        // RecyclerView binds view holders only during a layout pass, so it is measured and laid
        // out at a fixed 1000x4000 before lookup. A position whose holder is not bound still
        // returns null, and .itemView then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The notice texts a loaded board shows, in order, after its first row. */
    static List<String> notices(Activity host) {
        // Position 0 is a header row that holds the post field for users who may write; the
        // empty-board test shows it is there even with no notices.
        RecyclerView rv = host.findViewById(R.id.recycler_view_chat);
        // Waits until at least the header row is present, which marks the board as loaded.
        await(() -> rv.getAdapter().getItemCount() > 0);
        List<String> texts = new ArrayList<>();
        // Starts at 1 to skip the header: with 4 items, positions 1 to 3 give three notice texts.
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(rv, i).findViewById(R.id.tv_notice_text)).getText().toString());
        }
        return texts;
    }

    /**
     * Signs in as another user and reads a fresh board, so a test can check which notices reach
     * that recipient after a send.
     */
    static List<String> boardOf(String username, String password) {
        signIn(username, password);
        return notices(Robolectric.buildActivity(ActivityNoticeBoard.class).setup().get());
    }

    /**
     * Waits for the confirmation AlertDialog to be both latest and showing before pressing its
     * positive button, because some flows open it only after asynchronous work.
     */
    static void confirm() {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Intent that puts ActivityAddUser in notice mode with a fixed message. sendSMS travels as the
     * string "true" or "false", and fromHomepage is "true" here, whereas a board-started send
     * carries "false".
     */
    static Intent noticeIntent(String sendSMS) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityAddUser.class).putExtra("fromWhere", "notice")
                .putExtra("notice_message", "Holiday on Monday.").putExtra("sendSMS", sendSMS).putExtra("fromHomepage", "true");
    }

    /** ActivityAddUser in notice mode, its choice of audience, and the batch picker it opens. */
    static ActivitySelectUserBatch batchPicker(Intent addUser, int option, int batch) {
        // option is the index in ll_options (0 students, 1 parents, as the audience test shows);
        // batch indexes the three unselected batches.
        ActivityAddUser audience = Robolectric.buildActivity(ActivityAddUser.class, addUser).setup().get();
        ((LinearLayout) audience.findViewById(R.id.ll_options)).getChildAt(option).performClick();
        // nextStarted(audience) gives the intent the option click started, and the picker is built
        // from it so it receives the same extras.
        ActivitySelectUserBatch picker = Robolectric.buildActivity(ActivitySelectUserBatch.class, nextStarted(audience)).setup().get();
        LinearLayout unselected = picker.findViewById(R.id.ll_unselected_batch);
        // Three children means the batch list has loaded; clicking earlier would find no child.
        await(() -> unselected.getChildCount() == 3);
        unselected.getChildAt(batch).performClick();
        return picker;
    }

    /**
     * The principal sees all three notices, and typing a search term leaves only the matches.
     */
    @Test
    public void boardListsTheNoticesThatReachTheUserNewestFirstAndSearchFiltersThem() {
        signIn("principal", "principal123");
        ActivityNoticeBoard board = Robolectric.buildActivity(ActivityNoticeBoard.class).setup().get();
        // The principal's board holds a header with a post field, checked next.
        assertEquals(List.of(MEETING, MOCK_TEST, CLASS_6), notices(board));
        RecyclerView rv = board.findViewById(R.id.recycler_view_chat);
        assertNotNull(row(rv, 0).findViewById(R.id.et_your_post));

        ((EditText) board.findViewById(R.id.et_search)).setText("MOCK");
        // After filtering the count is 1 and that row is the notice itself, so no header row is
        // shown while a search is active.
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(MOCK_TEST, ((TextView) row(rv, 0).findViewById(R.id.tv_notice_text)).getText().toString());
    }

    /**
     * Covers an empty board for a student and a stored token the server rejects.
     */
    @Test
    public void emptyBoardSaysSoAndAnExpiredSessionSignsOut() {
        // Clearing the table makes the server return no notices.
        server.table("notices").clear();
        signIn("student", "student123");
        ActivityNoticeBoard board = Robolectric.buildActivity(ActivityNoticeBoard.class).setup().get();
        assertEquals(List.of(), notices(board));
        assertEquals("No notice available", ((TextView) board.findViewById(R.id.tv_no_notice)).getText().toString());
        // The student's header row has no post field.
        assertNull(row(board.findViewById(R.id.recycler_view_chat), 0).findViewById(R.id.et_your_post));

        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the next board reads the "expired" token.
        app.getSharedPreferences("Mydata", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        Robolectric.buildActivity(ActivityNoticeBoard.class).setup();
        // The board reacts to the rejected token by starting ActivityLogin; the wait covers the
        // asynchronous request.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        // Signing out removes the token from the same preferences file.
        assertFalse(app.getSharedPreferences("Mydata", Context.MODE_PRIVATE).contains("token"));
    }

    /**
     * A teacher reaches the board through the home screen's notice tab and sends a post from it.
     */
    @Test
    public void boardTabOfTheSecondHomeWritesAPostForATeacherAndSendsIt() {
        signIn("teacher", "teacher123");
        // fromWhere "notice" makes the home screen open on its board tab, which is why
        // notices(home) finds the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBottomNavigationHamburger.class).putExtra("fromWhere", "notice");
        ActivityBottomNavigationHamburger home = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class, intent).setup().get();
        assertEquals(List.of(MEETING, MOCK_TEST, CLASS_6), notices(home));
        View writeRow = row(home.findViewById(R.id.recycler_view_chat), 0);
        ((EditText) writeRow.findViewById(R.id.et_your_post)).setText("Bring your lab coats.");
        writeRow.findViewById(R.id.tv_send_notice).performClick();
        // The send button starts ActivityAddUser and carries the typed text as notice_message.
        Intent next = nextStarted(home);
        assertEquals(ActivityAddUser.class.getName(), next.getComponent().getClassName());
        assertEquals("Bring your lab coats.", next.getStringExtra("notice_message"));

        // Continues with the intent just started: students, second batch.
        ActivitySelectUserBatch picker = batchPicker(next, 0, 1);
        picker.findViewById(R.id.button_ok).performClick();
        confirm();
        // After confirmation the picker returns to the board and toasts "Notice sent.".
        assertEquals(ActivityNoticeBoard.class.getName(), nextStarted(picker).getComponent().getClassName());
        assertEquals("Notice sent.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The post field controls the send button and the counters, and the intent it starts carries
     * its extras through the choice of audience.
     */
    @Test
    public void writingANoticeCountsSmsAndLeadsToTheChoiceOfAudience() {
        signIn("teacher", "teacher123");
        ActivityNoticeBoard board = Robolectric.buildActivity(ActivityNoticeBoard.class).setup().get();
        notices(board);
        View writeRow = row(board.findViewById(R.id.recycler_view_chat), 0);
        EditText post = writeRow.findViewById(R.id.et_your_post);
        View send = writeRow.findViewById(R.id.tv_send_notice);
        // Whitespace only counts as empty, so send stays hidden.
        post.setText("   ");
        assertEquals(View.GONE, send.getVisibility());
        ((CheckBox) writeRow.findViewById(R.id.cb_sms)).setChecked(true);
        // The counters work on the trimmed text: the 172 typed characters become 170, which gives
        // an SMS count of 2.
        post.setText(" " + "x".repeat(170) + " ");
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals("SMS count: 2", ((TextView) writeRow.findViewById(R.id.tv_sms_count)).getText().toString());
        assertEquals("Characters: 170", ((TextView) writeRow.findViewById(R.id.tv_character_count)).getText().toString());
        send.performClick();

        Intent addUser = nextStarted(board);
        // The checked SMS box travels as the string "true"; a send from the board gives
        // fromHomepage "false".
        assertEquals("true", addUser.getStringExtra("sendSMS"));
        assertEquals("false", addUser.getStringExtra("fromHomepage"));
        ActivityAddUser audience = Robolectric.buildActivity(ActivityAddUser.class, addUser).setup().get();
        LinearLayout options = audience.findViewById(R.id.ll_options);
        String[] userTypes = {"students", "parents"};
        // Option 0 leads to students and option 1 to parents; both open ActivitySelectUserBatch
        // with the trimmed message and the same flags.
        for (int i = 0; i < 2; i++) {
            options.getChildAt(i).performClick();
            Intent next = nextStarted(audience);
            assertEquals(ActivitySelectUserBatch.class.getName(), next.getComponent().getClassName());
            assertEquals(userTypes[i], next.getStringExtra("user_type"));
            assertEquals("notice", next.getStringExtra("fromWhere"));
            assertEquals("x".repeat(170), next.getStringExtra("notice_message"));
            assertEquals("true", next.getStringExtra("sendSMS"));
            assertEquals("false", next.getStringExtra("fromHomepage"));
        }
    }

    /**
     * A batch notice is stored, pushed to the batch's topic, texted and shown on a student's
     * board.
     */
    @Test
    public void noticeToABatchIsStoredNotifiedTextedAndReachesItsStudents() {
        signIn("teacher", "teacher123");
        ActivitySelectUserBatch picker = batchPicker(noticeIntent("true"), 0, 1);
        LinearLayout selected = picker.findViewById(R.id.ll_selected_batch);
        // Clicking a selected batch moves it back, and clicking an unselected one adds it, so one
        // batch ends up selected.
        selected.getChildAt(0).performClick();
        ((LinearLayout) picker.findViewById(R.id.ll_unselected_batch)).getChildAt(0).performClick();
        assertEquals("1 selected", ((TextView) picker.findViewById(R.id.tv_selected)).getText().toString());
        picker.findViewById(R.id.button_ok).performClick();
        confirm();
        assertEquals(ActivityNoticeBoard.class.getName(), nextStarted(picker).getComponent().getClassName());
        // Both the picker and the ActivityAddUser instance that ActivityAddUser.fa holds finish,
        // so back does not return into the send flow.
        assertTrue(picker.isFinishing() && ActivityAddUser.fa.isFinishing());

        List<Map<String, Object>> notifications = server.table("notifications");
        // Only the newest notification is checked, since earlier entries may come from other
        // sends.
        assertEquals(List.of("productionbatch1.0"), notifications.get(notifications.size() - 1).get("topics"));
        assertEquals(List.of("9000000001", "9000000006"), server.table("sms").get(0).get("numbers"));
        // The student's board lists the new notice first, then CLASS_6, the only earlier notice
        // shown to them.
        assertEquals(List.of("Holiday on Monday.", CLASS_6), boardOf("student", "student123"));
    }

    /**
     * A notice to the parents of chosen students is stored, pushed to each parent's topic, texted
     * and shown on a parent's board.
     */
    @Test
    public void noticeToParentsOfChosenStudentsIsStoredNotifiedTextedAndReachesThem() {
        signIn("teacher", "teacher123");
        // Option 1 picks parents, and OK on the batch picker leads to ActivitySelectParents rather
        // than a send.
        ActivitySelectUserBatch picker = batchPicker(noticeIntent("true"), 1, 0);
        picker.findViewById(R.id.button_ok).performClick();
        ActivitySelectParents parents = Robolectric.buildActivity(ActivitySelectParents.class, nextStarted(picker)).setup().get();
        RecyclerView unselected = parents.findViewById(R.id.rv_unselected_batch);
        await(() -> unselected.getAdapter() != null);
        // The chosen batch has two students.
        assertEquals(2, unselected.getAdapter().getItemCount());
        ((CheckBox) parents.findViewById(R.id.cb_select_all)).setChecked(true);
        // Select all moves both students into the selected list.
        assertEquals(2, ((RecyclerView) parents.findViewById(R.id.rv_selected_batch)).getAdapter().getItemCount());
        parents.findViewById(R.id.button_ok).performClick();
        confirm();
        Intent board = nextStarted(parents);
        assertEquals(ActivityNoticeBoard.class.getName(), board.getComponent().getClassName());
        // The sender finds her notice on the board the send flow reopens.
        assertEquals(List.of("Holiday on Monday.", MEETING, MOCK_TEST, CLASS_6), notices(Robolectric.buildActivity(ActivityNoticeBoard.class, board).setup().get()));

        List<Map<String, Object>> notifications = server.table("notifications");
        // One topic per chosen parent, in the order the students were listed.
        assertEquals(List.of("productionuser11.0", "productionuser16.0"), notifications.get(notifications.size() - 1).get("topics"));
        assertEquals(List.of("9000000002", "9000000007"), server.table("sms").get(0).get("numbers"));
        // The parent sees the new notice and MEETING only.
        assertEquals(List.of("Holiday on Monday.", MEETING), boardOf("parent", "parent123"));
    }

    /**
     * ActivitySelectNoticeUser offers four audiences; batches go to ActivitySendNotice and parents
     * to ActivitySelectParents with default extras.
     */
    @Test
    public void olderPathSendsToBatchesAndPassesTheExtrasToTheParentPicker() {
        signIn("teacher", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySelectNoticeUser.class).putExtra("notice_message", "Sports day.");
        ActivitySelectNoticeUser audience = Robolectric.buildActivity(ActivitySelectNoticeUser.class, intent).setup().get();
        LinearLayout options = audience.findViewById(R.id.ll_options);
        assertEquals(4, options.getChildCount());
        String[] userTypes = {"Some teachers", "Some students", "Batches", "Parents"};
        Intent[] next = new Intent[4];
        // Each option starts a screen whose user_type is the option's label.
        for (int i = 0; i < 4; i++) {
            options.getChildAt(i).performClick();
            next[i] = nextStarted(audience);
            assertEquals(userTypes[i], next[i].getStringExtra("user_type"));
        }
        // Only indices 2 (Batches) and 3 (Parents) use ActivitySelectSomeNoticeUser; each picks
        // its first batch and replaces next[i] with the intent the picker started.
        for (int i = 2; i < 4; i++) {
            ActivitySelectSomeNoticeUser batches = Robolectric.buildActivity(ActivitySelectSomeNoticeUser.class, next[i]).setup().get();
            RecyclerView unselected = batches.findViewById(R.id.rv_unselected_batch);
            await(() -> unselected.getAdapter() != null);
            row(unselected, 0).performClick();
            batches.findViewById(R.id.button_ok).performClick();
            next[i] = nextStarted(batches);
        }
        // This path sets sendSMS "false" and fromHomepage "true" because it has no SMS box or
        // board origin.
        assertEquals("false", next[3].getStringExtra("sendSMS"));
        assertEquals("true", next[3].getStringExtra("fromHomepage"));
        ActivitySelectParents parents = Robolectric.buildActivity(ActivitySelectParents.class, next[3]).setup().get();
        RecyclerView students = parents.findViewById(R.id.rv_unselected_batch);
        await(() -> students.getAdapter() != null);
        row(students, 0).performClick();
        parents.findViewById(R.id.button_ok).performClick();
        confirm();
        assertEquals(ActivityNoticeBoard.class.getName(), nextStarted(parents).getComponent().getClassName());

        // next[2] now leads to ActivitySendNotice, which sends to the chosen batch.
        ActivitySendNotice send = Robolectric.buildActivity(ActivitySendNotice.class, next[2]).setup().get();
        send.findViewById(R.id.button_ok).performClick();
        assertEquals(ActivityNoticeBoard.class.getName(), nextStarted(send).getComponent().getClassName());
        // Only the batch send reaches the student, so "Sports day." appears once above CLASS_6.
        assertEquals(List.of("Sports day.", CLASS_6), boardOf("student", "student123"));
    }

    /**
     * Load failures leave each board usable, and a board tab rebuilt on its existing fragment does
     * not repeat notices.
     */
    @Test
    public void boardsSurviveAFailedLoadAndTheTabShowsEachNoticeOnceWhenItComesBack() {
        signIn("teacher", "teacher123");
        // 500 is an HTTP error and 0 a dropped connection; either way the progress bar must go
        // away and rl_notice stay visible.
        for (int status : new int[]{500, 0}) {
            server.failing.put("getAllNoticesOfUser", status);
            ActivityNoticeBoard failed = Robolectric.buildActivity(ActivityNoticeBoard.class).setup().get();
            await(() -> failed.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
            assertEquals(View.VISIBLE, failed.findViewById(R.id.rl_notice).getVisibility());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBottomNavigationHamburger.class).putExtra("fromWhere", "notice");
        ActivityBottomNavigationHamburger failedTab = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class, intent).setup().get();
        await(() -> failedTab.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        // Later loads succeed.
        server.failing.clear();

        // Another tab and back: the board's view is made again on the same fragment.
        ActivityBottomNavigationHamburger home = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class, intent).setup().get();
        assertEquals(List.of(MEETING, MOCK_TEST, CLASS_6), notices(home));
        // Switching to the analysis tab and popping back recreates the board fragment's view,
        // which reloads the notices.
        home.findViewById(R.id.teacher_navigation_analysis).performClick();
        // Runs pending main-thread work so the tab switch happens before the pop.
        shadowOf(Looper.getMainLooper()).idle();
        home.getSupportFragmentManager().popBackStackImmediate();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        await(() -> tab.getView().findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        // The same three notices, not six, show the reload replaces rather than appends.
        assertEquals(List.of(MEETING, MOCK_TEST, CLASS_6), notices(home));
    }

    /**
     * Picker load failures leave the pickers usable, and each failing send step closes its
     * progress dialog with one toast.
     */
    @Test
    public void noticePickersSurviveAFailedLoadAndAFailedSendStepClosesItsDialogAndSaysSo() {
        signIn("teacher", "teacher123");
        server.failing.put("getAllBatchesOfCoaching", 500);
        Intent older = new Intent(RuntimeEnvironment.getApplication(), ActivitySelectSomeNoticeUser.class).putExtra("user_type", "Parents").putExtra("notice_message", "Sports day.");
        ActivitySelectSomeNoticeUser batches = Robolectric.buildActivity(ActivitySelectSomeNoticeUser.class, older).setup().get();
        // ll_main showing is the sign that the failed batch load has ended.
        await(() -> batches.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        server.failing.clear();

        ActivitySelectUserBatch picker = batchPicker(noticeIntent("true"), 1, 0);
        picker.findViewById(R.id.button_ok).performClick();
        Intent students = nextStarted(picker);
        // With students failing to load, select all selects nothing ("0 selected").
        for (int status : new int[]{500, 0}) {
            server.failing.put("getStudentsOfBatchArray", status);
            ActivitySelectParents failed = Robolectric.buildActivity(ActivitySelectParents.class, students).setup().get();
            await(() -> failed.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
            ((CheckBox) failed.findViewById(R.id.cb_select_all)).setChecked(true);
            assertEquals("0 selected", ((TextView) failed.findViewById(R.id.tv_selected)).getText().toString());
        }
        server.failing.clear();

        ActivitySelectParents parents = Robolectric.buildActivity(ActivitySelectParents.class, students).setup().get();
        await(() -> ((RecyclerView) parents.findViewById(R.id.rv_unselected_batch)).getAdapter() != null);
        ((CheckBox) parents.findViewById(R.id.cb_select_all)).setChecked(true);
        // Each of the three server calls of a parent send is failed in turn with each status;
        // clearing first means only that step fails.
        for (String step : List.of("sendNoticeToUser", "sendNotificationForUser", "sendMessageToParent")) {
            for (int status : new int[]{500, 0}) {
                server.failing.clear();
                server.failing.put(step, status);
                // The toast count before the click allows checking exactly one new toast.
                int toasts = ShadowToast.shownToastCount();
                parents.findViewById(R.id.button_ok).performClick();
                confirm();
                await(() -> !ShadowDialog.getLatestDialog().isShowing());
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                // The screen stays open so the user can retry.
                assertFalse(parents.isFinishing());
            }
        }
    }

    /**
     * A refused batch list and each failing step of a batch send release the screen with a toast.
     */
    @Test
    public void aRefusedOrLostRequestOfTheBatchNoticeReleasesThePickerAndSaysSo() {
        signIn("teacher", "teacher123");
        server.failing.put("getAllBatchesOfCoaching", 500);
        ActivityAddUser audience = Robolectric.buildActivity(ActivityAddUser.class, noticeIntent("true")).setup().get();
        ((LinearLayout) audience.findViewById(R.id.ll_options)).getChildAt(0).performClick();
        ActivitySelectUserBatch refused = Robolectric.buildActivity(ActivitySelectUserBatch.class, nextStarted(audience)).setup().get();
        await(() -> refused.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        // On a refused batch list the toast shows the server's error text.
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());

        server.failing.clear();
        ActivitySelectUserBatch picker = batchPicker(noticeIntent("true"), 0, 1);
        for (String step : new String[]{"sendNoticeToBatch", "sendNotificationForBatch", "sendNoticeMessageToStudents"}) {
            for (int status : new int[]{500, 0}) {
                server.failing.clear();
                server.failing.put(step, status);
                // Resetting the toasts means a count of 1 below is the only toast of this attempt.
                ShadowToast.reset();
                picker.findViewById(R.id.button_ok).performClick();
                confirm();
                // The send shows a ProgressDialog after confirmation; the wait that follows checks
                // that it closes.
                await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
                ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
                await(() -> !sending.isShowing() && ShadowToast.shownToastCount() == 1);
                // Only the HTTP error has a fixed message; a dropped connection is checked by
                // count alone.
                if (status == 500) assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
                assertFalse(picker.isFinishing());
            }
        }
    }
}
