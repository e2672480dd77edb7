/*
 * Robolectric tests that sign in as a teacher, admin, student or parent and drive the analysis
 * screens and the offline-test screens against the test server held in the inherited server field.
 * Each test builds an activity, waits for its rows through awaitRows or await, and then checks row
 * texts, scores, toasts and the intents started next. Failure cases put a call name and an HTTP
 * status into server.failing before the screen loads, and clear it again when later steps need
 * normal answers. The static helpers read row texts from both RecyclerViews and plain
 * LinearLayouts. AssignmentTest also calls items.
 */
package com.gardanex.ingenium.fts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.fts.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityAnalysis;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.fts.Helper.DialogDate;
import com.github.clans.fab.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest extends ServerTest {

    /** The texts of the view id in each row of a list (a RecyclerView is laid out first). */
    static List<String> texts(ViewGroup list, int id) {
        // A RecyclerView has no child rows until it is measured and laid out. Forcing an exact
        // 1080 by 4000 pixel size makes it bind as many rows as fit, which covers the short lists
        // used here. A LinearLayout already holds its children and is read as it is.
        if (list instanceof RecyclerView) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Children without a view of this id are skipped, so headers or other row types do not
            // add entries to the list.
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    static void awaitRows(ViewGroup list, int id, String... expected) {
        // Polls until the row texts equal the expected list exactly, in order and in count. If
        // await gives up with an AssertionError, the same comparison is repeated as an
        // assertEquals, so the failure message shows both the expected and the actual lists.
        try {
            await(() -> texts(list, id).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), texts(list, id));
        }
    }

    /**
     * Returns the row whose view of this id shows exactly this text.
     */
    static View row(ViewGroup list, int id, String text) {
        List<String> texts = texts(list, id);
        // This check makes the unbounded loop below safe. The text is known to be among the
        // children, so the loop stops at that row before it runs past getChildCount. When several
        // rows match, the first one is returned.
        assertTrue(text + " in " + texts, texts.contains(text));
        for (int i = 0; ; i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) return list.getChildAt(i);
        }
    }

    /** The first view of the type in root's tree. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: root itself is tested first, then each child subtree from
        // left to right, so the shallowest, leftmost match wins. It returns null when nothing
        // matches.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static List<String> items(ListView list) {
        // The adapter is set once the list's data arrives, so the items are read only after that.
        // Each entry is the item's toString, which the answer screens fill as question and answer
        // text.
        await(() -> list.getAdapter() != null);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i).toString());
        return items;
    }

    static ActivityBottomNavigationHamburger shell(String username, String password) {
        // The bottom navigation shell is built after sign-in, so it opens with the session of the
        // given role.
        signIn(username, password);
        return Robolectric.buildActivity(ActivityBottomNavigationHamburger.class).setup().get();
    }

    @Test
    public void analysisListsAssignmentsAndStudentsByClassAndSearchAndSignsOutAnExpiredSession() {
        signIn("teacher", "teacher123");
        ActivityAnalysis analysis = Robolectric.buildActivity(ActivityAnalysis.class).setup().get();
        assertEquals("Analysis", ((TextView) analysis.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = analysis.findViewById(R.id.rv_student);
        TextView total = analysis.findViewById(R.id.tv_total_number_of_results);
        TextView none = analysis.findViewById(R.id.tv_no_user);
        LinearLayout classes = analysis.findViewById(R.id.ll_class);
        // The opening view lists assignments, with scores shown as decimals and the total given as
        // a count with "Results".
        awaitRows(rv, R.id.tv_name, "Fractions homework", "Algebra live test");
        assertEquals(Arrays.asList("50.0", "0.0"), texts(rv, R.id.tv_score));
        assertEquals("2 Results", total.getText().toString());

        // Two class chips load separately from the rows, so the test waits for them before tapping
        // one.
        await(() -> classes.getChildCount() == 2);
        row(classes, R.id.tv_class_name, "10").performClick();
        awaitRows(rv, R.id.tv_name, "Algebra live test");
        // Once a class is chosen, only the students tab is shown and the users tab is hidden. The
        // students view of this class then has no entries.
        assertTrue(analysis.findViewById(R.id.tv_students).isShown() && !analysis.findViewById(R.id.tv_users).isShown());
        analysis.findViewById(R.id.tv_students).performClick();
        await(() -> none.getVisibility() == View.VISIBLE && total.getText().toString().equals("0 Results"));
        assertEquals("No entries found :(", none.getText().toString());

        // Tapping the second chip switches the list to two students with their scores.
        classes.getChildAt(1).performClick();
        awaitRows(rv, R.id.tv_name, "Asha Rao", "Dev Nair");
        assertEquals(Arrays.asList("75.0", "50.0"), texts(rv, R.id.tv_score));
        ((EditText) analysis.findViewById(R.id.et_search)).setText(" DEV ");
        awaitRows(rv, R.id.tv_name, "Dev Nair");

        // A stored token of "expired" in the "Mydata" preferences makes the next analysis screen
        // start the login screen and remove the token.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        sp.edit().putString("token", "expired").commit();
        ActivityAnalysis expired = Robolectric.buildActivity(ActivityAnalysis.class).setup().get();
        assertEquals(ActivityLogin.class.getName(), nextStarted(expired).getComponent().getClassName());
        assertNull(sp.getString("token", null));
    }

    @Test
    public void adminAnalysisTabGivesTeachersOrStudentsOfAClassOrBatch() {
        // As admin, the analysis tab lists teachers while the switch is off and students while it
        // is on.
        ActivityBottomNavigationHamburger shell = shell("admin", "admin123");
        RecyclerView classes = shell.findViewById(R.id.rv_class);
        RecyclerView batches = shell.findViewById(R.id.rv_batch);
        RecyclerView people = shell.findViewById(R.id.rv_student);
        TextView none = shell.findViewById(R.id.tv_no_user);
        awaitRows(people, R.id.tv_name, "Meera Iyer", "Anil Menon");
        assertEquals(Arrays.asList("50.0", "75.0"), texts(people, R.id.tv_score));
        assertEquals(Arrays.asList("6", "10"), texts(classes, R.id.tv_class_name));
        // The batch chips start with "All" followed by the batches of the class shown first.
        assertEquals(Arrays.asList("All", "Class 6 Morning", "Class 6 Weekend"), texts(batches, R.id.tv_class_name));

        ((Switch) shell.findViewById(R.id.Switch)).setChecked(true);
        awaitRows(people, R.id.tv_name, "Asha Rao", "Dev Nair");
        row(classes, R.id.tv_class_name, "10").performClick();
        // The two empty-list messages differ: one is for a class with no students, the other for a
        // chosen batch with no students.
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No student available", none.getText().toString());
        row(batches, R.id.tv_class_name, "Class 10 Evening").performClick();
        await(() -> none.getText().toString().equals("No student available in this user_map"));

        ((Switch) shell.findViewById(R.id.Switch)).setChecked(false);
        awaitRows(batches, R.id.tv_class_name, "All", "Class 6 Morning", "Class 6 Weekend");
        row(batches, R.id.tv_class_name, "Class 6 Morning").performClick();
        awaitRows(people, R.id.tv_name, "Meera Iyer", "Anil Menon");
    }

    @Test
    public void adminAnalysisTabReleasesItsSpinnersOnAnErrorAndShowsNoClassesWhenThereAreNone() {
        // Only the overall analysis call fails, with status 500. The class list still appears, and
        // the fields spinner must be hidden along with the toast.
        server.failing.put("getOverallAnalysisOfAllTeachersOfCoachingOfClass", 500);
        ActivityBottomNavigationHamburger shell = shell("admin", "admin123");
        // The classes are shown, so the analysis was asked for; its spinner is gone.
        await(() -> shell.findViewById(R.id.rv_class).getVisibility() == View.VISIBLE && shell.findViewById(R.id.progress_bar_fields).getVisibility() == View.GONE);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());

        // Failing the class and batch call with 503 while switching to students must hide both the
        // class and the batch spinners, with the status text shown as the toast.
        server.failing.put("getClassWithBatchesOfTeacher", 503);
        ((Switch) shell.findViewById(R.id.Switch)).setChecked(true);
        await(() -> "Service Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, shell.findViewById(R.id.progress_bar_classes).getVisibility());
        assertEquals(View.GONE, shell.findViewById(R.id.progress_bar_batches).getVisibility());

        server.failing.clear();
        // The batches table is emptied while holding the server object's lock.
        synchronized (server) {
            server.table("batches").clear();
        }
        ((Switch) shell.findViewById(R.id.Switch)).setChecked(false);
        RecyclerView classes = shell.findViewById(R.id.rv_class);
        await(() -> classes.getVisibility() == View.VISIBLE);
        // With no batches stored, the class list is still shown but its adapter holds no rows.
        assertEquals(0, classes.getAdapter().getItemCount());
    }

    @Test
    public void analysisStopsLoadingAndSaysSoWhenTheServerFails() {
        signIn("teacher", "teacher123");
        // All three load calls fail with 500. The spinner must be hidden after the first load and
        // again after the students tab triggers a second load.
        server.failing.put("getFilters", 500);
        server.failing.put("getAssignmentAnalysisUsingFilter", 500);
        server.failing.put("getOverallAnalysisUsingFilter", 500);
        ActivityAnalysis analysis = Robolectric.buildActivity(ActivityAnalysis.class).setup().get();
        View progress = analysis.findViewById(R.id.progress_bar_fields);
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        analysis.findViewById(R.id.tv_students).performClick();
        await(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void anAssignmentRowListsItsStudentsAndAnAttemptOpensTheAnswers() {
        signIn("teacher", "teacher123");
        ActivityAnalysis analysis = Robolectric.buildActivity(ActivityAnalysis.class).setup().get();
        RecyclerView rv = analysis.findViewById(R.id.rv_student);
        awaitRows(rv, R.id.tv_name, "Fractions homework", "Algebra live test");
        // Tapping an assignment row opens a dialog holding a RecyclerView of that assignment's
        // students, which find digs out of the dialog's decor view.
        row(rv, R.id.tv_name, "Fractions homework").performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView results = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(Arrays.asList("Asha Rao", "Dev Nair"), texts(results, R.id.tv_name));
        // A student who attempted shows marks as scored/total, and the other shows "Not
        // attempted". Tapping the second student only raises a toast and starts nothing.
        assertEquals(Arrays.asList("1/2", "Not attempted"), texts(results, R.id.tv_marks));
        row(results, R.id.tv_name, "Dev Nair").performClick();
        assertEquals("Didn't attempt", ShadowToast.getTextOfLatestToast());
        row(results, R.id.tv_name, "Asha Rao").performClick();

        Intent show = nextStarted(analysis);
        assertEquals(ActivityShowHomework.class.getName(), show.getComponent().getClassName());
        // The student id comes through as the text of a double, with ".0" on the end, and
        // fromWhere tells the answer screen that a teacher opened it.
        assertEquals("11.0", show.getStringExtra("student_id"));
        assertEquals("teacher", show.getStringExtra("fromWhere"));
        ActivityShowHomework answers = Robolectric.buildActivity(ActivityShowHomework.class, show).setup().get();
        assertEquals("Asha Rao", ((TextView) answers.findViewById(R.id.tv_name)).getText().toString());
        // Each answer item is the question, a line break, then "Answer: " and the student's
        // answer.
        assertEquals(Arrays.asList("1/2 + 1/4 = ?\nAnswer: 3/4", "2/3 of 9 = ?\nAnswer: 3"),
                items(answers.findViewById(R.id.lv_answers)));
    }

    @Test
    public void studentAndParentSeeTheStudentsOwnAnalysis() {
        // As the home page's Analysis card opens it for a student.
        signIn("student", "student123");
        // The student's own analysis needs fromWhere set to "student" in the intent.
        Intent card = new Intent(RuntimeEnvironment.getApplication(), ActivityIndividualStudentAnalysis.class).putExtra("fromWhere", "student");
        ActivityIndividualStudentAnalysis mine = Robolectric.buildActivity(ActivityIndividualStudentAnalysis.class, card).setup().get();
        RecyclerView rv = mine.findViewById(R.id.rv_student);
        awaitRows(rv, R.id.tv_name, "Fractions homework", "Science demo test");
        assertEquals(Arrays.asList("50.0", "100.0"), texts(rv, R.id.tv_score));

        ActivityBottomNavigationHamburger parent = shell("parent", "parent123");
        parent.findViewById(R.id.student_navigation_analysis).performClick();
        // The parent's analysis appears inside the shell after its navigation item is tapped, so
        // the view is looked up only once it exists.
        await(() -> parent.findViewById(R.id.rv_student) != null);
        awaitRows(parent.findViewById(R.id.rv_student), R.id.tv_score, "50.0", "100.0");
    }

    @Test
    public void offlineTestsAreListedByClassAndSearchOrSaySoWhenThereAreNone() {
        signIn("teacher", "teacher123");
        ActivityOfflineAssignment offline = Robolectric.buildActivity(ActivityOfflineAssignment.class).setup().get();
        RecyclerView rv = offline.findViewById(R.id.rv_student);
        LinearLayout classes = offline.findViewById(R.id.ll_class);
        // Offline tests are counted with a lowercase "results". The class chips and search narrow
        // the rows the same way as on the analysis screen.
        awaitRows(rv, R.id.tv_test_name, "Unit test 1", "Half-yearly English");
        assertEquals("2 results", ((TextView) offline.findViewById(R.id.tv_total_number_of_results)).getText().toString());
        await(() -> classes.getChildCount() == 2);
        row(classes, R.id.tv_class_name, "10").performClick();
        awaitRows(rv, R.id.tv_test_name, "Half-yearly English");
        // Tapping the second chip brings both tests back.
        classes.getChildAt(1).performClick();
        awaitRows(rv, R.id.tv_test_name, "Unit test 1", "Half-yearly English");
        ((EditText) offline.findViewById(R.id.et_search)).setText("unit");
        awaitRows(rv, R.id.tv_test_name, "Unit test 1");

        signIn("parent", "parent123");
        // Signing in as the parent, who has no offline tests, shows the empty-state text instead
        // of rows.
        ActivityOfflineAssignment none = Robolectric.buildActivity(ActivityOfflineAssignment.class).setup().get();
        TextView message = none.findViewById(R.id.tv_no_user);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No offline test available", message.getText().toString());
    }

    @Test
    public void offlineTestsStopLoadingAndSaySoWhenTheServerFails() {
        signIn("teacher", "teacher123");
        server.failing.put("getFilters", 500);
        server.failing.put("getOfflineTestsUsingFilter", 500);
        ActivityOfflineAssignment offline = Robolectric.buildActivity(ActivityOfflineAssignment.class).setup().get();
        awaitLoaded(offline);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        // A failure entry with status 0 is tried as well. The screen must still finish loading,
        // and no toast text is checked for that case.
        server.failing.put("getOfflineTestsUsingFilter", 0);
        ActivityOfflineAssignment dropped = Robolectric.buildActivity(ActivityOfflineAssignment.class).setup().get();
        awaitLoaded(dropped);
    }

    @Test
    public void addingAnOfflineTestNeedsItsFieldsAndABatchThenListsItsStudents() {
        signIn("teacher", "teacher123");
        ActivityOfflineAssignment offline = Robolectric.buildActivity(ActivityOfflineAssignment.class).setup().get();
        ViewGroup menu = offline.findViewById(R.id.menu);
        // Only the floating action buttons inside the menu are clicked, which starts the add
        // screen.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof FloatingActionButton) menu.getChildAt(i).performClick();
        }
        ActivityAddOfflineAssignment add = Robolectric.buildActivity(ActivityAddOfflineAssignment.class, nextStarted(offline)).setup().get();
        // Pressing next with the name and due date empty marks both as "Required" and starts
        // nothing.
        add.findViewById(R.id.button_next).performClick();
        assertEquals("Required", ((EditText) add.findViewById(R.id.et_assignment_name)).getError().toString());
        assertEquals("Required", ((TextView) add.findViewById(R.id.tv_due_date)).getError().toString());
        assertNull(shadowOf(add).getNextStartedActivity());

        ((EditText) add.findViewById(R.id.et_assignment_name)).setText("Weekly quiz");
        ((EditText) add.findViewById(R.id.et_total_marks)).setText("20");
        add.findViewById(R.id.tv_due_date).performClick();
        await(() -> add.getSupportFragmentManager().findFragmentByTag("date") != null);
        ((DialogDate) add.getSupportFragmentManager().findFragmentByTag("date")).onDateSet(null, 2024, 8, 20);
        assertNull(((TextView) add.findViewById(R.id.tv_due_date)).getError());
        RecyclerView subjects = add.findViewById(R.id.rv_subjects);
        // The subjects load on their own, so the test waits for Maths before choosing it.
        await(() -> texts(subjects, R.id.tv_class_name).contains("Maths"));
        row(subjects, R.id.tv_class_name, "Maths").performClick();
        add.findViewById(R.id.button_next).performClick();
        Intent choose = nextStarted(add);
        assertEquals("ActivityAddOfflineAssignment", choose.getStringExtra("fromWhere"));

        ActivitySelectUserBatch select = Robolectric.buildActivity(ActivitySelectUserBatch.class, choose).setup().get();
        LinearLayout unselected = select.findViewById(R.id.ll_unselected_batch);
        awaitRows(unselected, R.id.tv_batch_name, "Class 6 Morning", "Class 10 Evening");
        row(unselected, R.id.tv_batch_name, "Class 6 Morning").performClick();
        select.findViewById(R.id.button_ok).performClick();
        // Confirming a batch stores the test, shows a toast, starts the students list, and
        // finishes the add, batch and offline screens together.
        Intent students = nextStarted(select);
        assertEquals("Offline test added", ShadowToast.getTextOfLatestToast());
        await(add::isFinishing);
        assertTrue(select.isFinishing() && offline.isFinishing());
        // Index 2 is the third stored row, the one just added after the two listed before. Its
        // subject array keeps the chosen subject's name.
        Map<String, Object> stored = server.table("offline_tests").get(2);
        assertEquals("Maths", ((Map<?, ?>) ((List<?>) stored.get("subject_array")).get(0)).get("subject_name"));

        ActivityOfflineAssignmentStudents list = Robolectric.buildActivity(ActivityOfflineAssignmentStudents.class, students).setup().get();
        assertEquals("Weekly quiz", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("Asha Rao", "Dev Nair"), items(list.findViewById(R.id.lv_students)));
        ActivityOfflineAssignment again = Robolectric.buildActivity(ActivityOfflineAssignment.class).setup().get();
        // A fresh offline screen lists the new test after the two earlier ones.
        awaitRows(again.findViewById(R.id.rv_student), R.id.tv_test_name, "Unit test 1", "Half-yearly English", "Weekly quiz");
    }

    @Test
    public void offlineBatchPickerReleasesOnARefusedListAndStaysOnARefusedTest() {
        signIn("teacher", "teacher123");
        // The batch picker is opened with the extras the add screen passes, so it can be tested
        // without going through that screen.
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), ActivitySelectUserBatch.class).putExtra("fromWhere", "ActivityAddOfflineAssignment")
                .putExtra("AssignmentName", "Weekly quiz").putExtra("TotalMarks", "20").putExtra("TestDate", "2024-09-20").putExtra("hasSubject", "false");
        server.failing.put("getAllBatchesOfTeacherAdmin", 500);
        ActivitySelectUserBatch refused = Robolectric.buildActivity(ActivitySelectUserBatch.class, choose).setup().get();
        // When the batch list call fails, the main layout is shown again and the status text
        // appears as a toast.
        await(() -> refused.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());

        server.failing.clear();
        server.failing.put("addOfflineTest", 500);
        ActivitySelectUserBatch select = Robolectric.buildActivity(ActivitySelectUserBatch.class, choose).setup().get();
        LinearLayout unselected = select.findViewById(R.id.ll_unselected_batch);
        awaitRows(unselected, R.id.tv_batch_name, "Class 6 Morning", "Class 10 Evening");
        unselected.getChildAt(0).performClick();
        select.findViewById(R.id.button_ok).performClick();
        // When storing the test fails, the picker shows a generic toast, keeps its layout visible
        // and does not finish, so the teacher can try again.
        await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_main).getVisibility());
        assertFalse(select.isFinishing());
    }
}
