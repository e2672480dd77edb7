/*
 * Robolectric tests that drive the admin screens against the test server and check their results.
 * Each test signs in as admin, opens a screen from an explicit intent, then clicks, types and
 * waits with await for replies to arrive. It checks screen text, started intents, toasts and the
 * rows in server.table. The helpers here build intents from extra pairs, click filter chips, lay
 * out a list so its rows exist, and press a dialog's positive button. Tests that put an endpoint
 * into server.failing make the server refuse it with 500, to check how the screens recover.
 */
package com.gardanex.ingenium.fts;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.gardanex.ingenium.fts.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAddDetails;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityBatchInformation;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.fts.Activity.Admin.ActivitySelectClassAndSubject;
import com.gardanex.ingenium.fts.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.fts.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.fts.Adapter.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * signIn, open, await, nextStarted, text, settle, release and server are inherited from
 * ServerTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmissionTest extends ServerTest {

    /**
     * Extras are name/value pairs: intent(X, "fromWhere", "admission") puts one extra. An odd
     * count throws when the loop reads past the last name.
     */
    static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** The i-th filter chip of a row (or its × once one is chosen). */
    static void chip(ViewGroup row, int i) {
        View chip = row.getChildAt(i);
        (chip.findViewById(R.id.tv_class_name) != null ? chip.findViewById(R.id.tv_class_name) : chip).performClick();
    }

    /** The i-th row of a list, laid out. */
    static View row(RecyclerView list, int i) {
        // A RecyclerView creates no child rows until it is measured and laid out. Without this,
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // i counts laid-out children, so it reaches only rows that fit within the 1920-pixel
        // height.
        return list.getChildAt(i);
    }

    /** Presses the latest dialog's positive button; its listener runs from the main looper. */
    static void confirm() {
        // android.R.id.button1 is the positive button of an AlertDialog or DatePickerDialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Runs the tasks the click posted, so their effects are visible to the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityAdmission admission() {
        ActivityAdmission admission = open(ActivityAdmission.class, intent(ActivityAdmission.class));
        // The user count and the type chips come from separate calls. Waiting for both means every
        // test starts from six users and four type chips.
        await(() -> text(admission, R.id.tv_total_number_of_results).equals("6 results")
                && ((ViewGroup) admission.findViewById(R.id.ll_types)).getChildCount() == 4);
        return admission;
    }

    @Test
    public void filtersSearchesAndSwitchesBetweenUsersAndBatches() {
        signIn("admin", "admin123");
        ActivityAdmission a = admission();
        LinearLayout types = a.findViewById(R.id.ll_types), classes = a.findViewById(R.id.ll_class), batches = a.findViewById(R.id.ll_batch);
        RecyclerView list = a.findViewById(R.id.rv_student);

        // Third type chip: six users narrow to two.
        chip(types, 2);
        await(() -> text(a, R.id.tv_total_number_of_results).equals("2 results"));
        chip(classes, 1);
        // A class chip also narrows the batch chips, here to one.
        assertEquals(1, batches.getChildCount());
        await(() -> text(a, R.id.tv_total_number_of_results).equals("1 results"));
        // Clicking the same position again hits the chosen chip's ×, which clears the class and
        // restores three batch chips and two results.
        chip(classes, 1);
        assertEquals(3, batches.getChildCount());
        await(() -> text(a, R.id.tv_total_number_of_results).equals("2 results"));
        chip(a.findViewById(R.id.ll_status), 1);
        // This status chip matches nobody, so the empty-list text shows in place of a count.
        await(() -> text(a, R.id.tv_no_user).equals("No entries found :(") && a.findViewById(R.id.tv_no_user).isShown());
        chip(a.findViewById(R.id.ll_status), 1);
        await(() -> text(a, R.id.tv_total_number_of_results).equals("2 results"));
        // The second type chip brings back all six users.
        chip(types, 1);
        await(() -> text(a, R.id.tv_total_number_of_results).equals("6 results"));
        ((EditText) a.findViewById(R.id.et_search)).setText("rao");
        // The search narrows the adapter itself, from six rows to two, not just the shown count.
        await(() -> list.getAdapter().getItemCount() == 2);

        // In the users view only the switch to batches is visible.
        assertTrue(a.findViewById(R.id.tv_batches).isShown() && !a.findViewById(R.id.tv_students).isShown());
        a.findViewById(R.id.tv_batches).performClick();
        await(() -> text(a, R.id.tv_total_number_of_results).equals("3 results"));
        chip(a.findViewById(R.id.ll_batch_class), 0);
        // A class chosen in the batch filter offers that class's two subjects and leaves two of
        // the three batches.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_subject)).getChildCount());
        await(() -> text(a, R.id.tv_total_number_of_results).equals("2 results"));
        assertEquals("Class 6 Morning", ((TextView) row(list, 0).findViewById(R.id.tv_batch_name)).getText().toString());
    }

    @Test
    public void exportsOnePdfRowPerListedUserOnceStorageIsGranted() throws Exception {
        signIn("admin", "admin123");
        ActivityAdmission a = admission();
        // The export name is fixed, so the test reads the same file the screen writes.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "UsersNewAdmin.pdf");

        a.findViewById(R.id.iv_download).performClick();
        confirm();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, confirming asks for storage access and writes no file.
        assertFalse(pdf.exists());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_download).performClick();
        confirm();
        // Only page 1 is read, so every user must fit on the first page.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        for (Map<String, Object> user : server.table("users")) {
            // The table holds pins as Double; intValue drops the ".0", so "12" is searched for
            // rather than "12.0".
            int pin = ((Double) user.get("pin")).intValue();
            // With limit -1 split keeps trailing empty pieces, so pieces minus one is the count of
            // matches. For example, "a12b" split on "12" gives two pieces, meaning one match. Each
            // pin must appear exactly once.
            assertEquals(1, text.split(String.valueOf(pin), -1).length - 1);
            assertTrue(text.contains(user.get("first_name") + " " + user.get("last_name")));
        }
    }

    @Test
    public void addsStudentsToAClassAndBatch() {
        signIn("admin", "admin123");
        ActivityAddUser addUser = open(ActivityAddUser.class, intent(ActivityAddUser.class, "fromWhere", "admission", "fromHomepage", "true"));
        ((ViewGroup) addUser.findViewById(R.id.ll_options)).getChildAt(0).performClick();
        ActivityAddDetails details = open(ActivityAddDetails.class, nextStarted(addUser));
        // One extra form gives two, and the loop names them in order.
        details.findViewById(R.id.tv_add_another).performClick();
        LinearLayout forms = details.findViewById(R.id.ll_users);
        String[] names = {"Nina", "Omar"};
        for (int i = 0; i < names.length; i++) ((EditText) forms.getChildAt(i).findViewById(R.id.et_first_name)).setText(names[i]);
        details.findViewById(R.id.button_ok).performClick();

        ActivitySelectClassAndSubject classStep = open(ActivitySelectClassAndSubject.class, nextStarted(details));
        GridView subjects = classStep.findViewById(R.id.grid_view_subjects);
        await(() -> subjects.getAdapter() != null);
        classStep.findViewById(R.id.button_ok).performClick();
        // OK with no subject chosen stays on the class step and shows a toast.
        assertEquals("Please select at least one subject", ShadowToast.getTextOfLatestToast());
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        classStep.findViewById(R.id.button_ok).performClick();

        ActivitySelectUserBatch batchStep = open(ActivitySelectUserBatch.class, nextStarted(classStep));
        LinearLayout batches = batchStep.findViewById(R.id.ll_unselected_batch);
        await(() -> batches.getChildCount() == 3);
        batchStep.findViewById(R.id.button_ok).performClick();
        assertEquals("Please select at least one batch", ShadowToast.getTextOfLatestToast());
        batches.getChildAt(0).performClick();
        batchStep.findViewById(R.id.button_ok).performClick();
        // The final confirm dialog sends the creation; the toast arrives when the server answers.
        confirm();
        await(() -> "Created".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivityAdmission.class.getName(), nextStarted(batchStep).getComponent().getClassName());

        ActivityAdmission a = open(ActivityAdmission.class, intent(ActivityAdmission.class));
        // Eight users are the six seeded ones plus the two just added.
        await(() -> text(a, R.id.tv_total_number_of_results).equals("8 results") && ((ViewGroup) a.findViewById(R.id.ll_batch)).getChildCount() == 3);
        // Filtering on the first batch shows six: the two new students are in it.
        chip(a.findViewById(R.id.ll_batch), 0);
        await(() -> text(a, R.id.tv_total_number_of_results).equals("6 results"));
        // Index 6 is the first user added after the six seeded rows; 1.0 is the student role.
        assertEquals(List.of(1.0), server.table("users").get(6).get("role_array"));
    }

    @Test
    public void adminsNeedAFirstNameSkipTheClassStepAndGetBothStaffRoles() {
        signIn("admin", "admin123");
        ActivityAddUser addUser = open(ActivityAddUser.class, intent(ActivityAddUser.class, "fromWhere", "admission", "fromHomepage", "true"));
        ((ViewGroup) addUser.findViewById(R.id.ll_options)).getChildAt(2).performClick();
        ActivityAddDetails details = open(ActivityAddDetails.class, nextStarted(addUser));
        EditText firstName = details.findViewById(R.id.et_first_name);
        assertFalse(details.findViewById(R.id.et_parent_name).isShown());
        details.findViewById(R.id.button_ok).performClick();
        assertEquals(details.getTextOfKey("error_required"), firstName.getError().toString());
        firstName.setText("Ravi");
        // Once a first name is set, OK goes straight to the batch step with no class step.
        details.findViewById(R.id.button_ok).performClick();

        ActivitySelectUserBatch batchStep = open(ActivitySelectUserBatch.class, nextStarted(details));
        LinearLayout batches = batchStep.findViewById(R.id.ll_unselected_batch);
        await(() -> batches.getChildCount() == 3);
        batches.getChildAt(1).performClick();
        batchStep.findViewById(R.id.button_ok).performClick();
        confirm();
        await(() -> "Created".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> admin = server.table("users").get(6);
        // An admin is created with both role ids 3.0 and 4.0.
        assertEquals(List.of(3.0, 4.0), admin.get("role_array"));
        // The second batch chip was clicked, so the new user's id must be among that batch's
        // members.
        assertTrue(((List<?>) server.table("batches").get(1).get("members")).contains(admin.get("client_user_id")));
    }

    @Test
    public void createsABatchOfTheChosenClassAndSubjects() {
        signIn("admin", "admin123");
        ActivityAddBatch addBatch = open(ActivityAddBatch.class, intent(ActivityAddBatch.class, "fromWhere", "admission", "fromHomepage", "true"));
        ((EditText) addBatch.findViewById(R.id.et_batch_name)).setText("Class 10 Weekend");
        addBatch.findViewById(R.id.tv_session_end_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 2 is March; this date later reads "31 Mar 2030".
        date.updateDate(2030, 2, 31);
        confirm();
        addBatch.findViewById(R.id.button_ok).performClick();

        ActivitySelectClassAndSubject classStep = open(ActivitySelectClassAndSubject.class, nextStarted(addBatch));
        GridView subjects = classStep.findViewById(R.id.grid_view_subjects);
        // The class seek bar starts at 6 on this screen.
        assertEquals(6, ((BubbleSeekBar) classStep.findViewById(R.id.class_seek_bar)).getProgress());
        ((BubbleSeekBar) classStep.findViewById(R.id.class_seek_bar)).setProgress(10);
        // Waits until class 10's subjects arrive, with English at index 1.
        await(() -> subjects.getAdapter() != null && subjects.getAdapter().getItem(1).equals("English"));
        subjects.performItemClick(subjects.getAdapter().getView(1, null, subjects), 1, 1);
        classStep.findViewById(R.id.button_ok).performClick();
        confirm();
        await(() -> "Class 10 Weekend created".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivityAdmission.class.getName(), nextStarted(classStep).getComponent().getClassName());

        ActivityAdmission a = admission();
        a.findViewById(R.id.tv_batches).performClick();
        // Four batches: the three seeded plus the new one.
        await(() -> text(a, R.id.tv_total_number_of_results).equals("4 results"));
        ((EditText) a.findViewById(R.id.et_search)).setText("10 weekend");
        RecyclerView list = a.findViewById(R.id.rv_student);
        await(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        ActivityBatchInformation info = open(ActivityBatchInformation.class, nextStarted(a));
        // Page 0 of the pager holds the batch details.
        View page = ((ViewPagerAdapter) ((ViewPager) info.findViewById(R.id.htab_viewpager)).getAdapter()).getItem(0).getView();
        assertEquals("Class 10 Weekend", ((TextView) page.findViewById(R.id.tv_batch_name)).getText().toString());
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_class)).getText().toString());
        assertEquals("31 Mar 2030", ((TextView) page.findViewById(R.id.tv_session_ends_on)).getText().toString());
    }

    @Test
    public void batchChartsOpenTheirTabWhereSelectedUsersAreDeleted() {
        signIn("admin", "admin123");
        ActivityAdmission a = admission();
        a.findViewById(R.id.tv_batches).performClick();
        await(() -> text(a, R.id.tv_total_number_of_results).equals("3 results"));
        row(a.findViewById(R.id.rv_student), 0).performClick();
        ActivityBatchInformation info = open(ActivityBatchInformation.class, nextStarted(a));
        ViewPager pager = info.findViewById(R.id.htab_viewpager);
        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
        // The batch screen has four tabs.
        assertEquals(4, ((TabLayout) info.findViewById(R.id.htab_tabs)).getTabCount());

        View details = pages.getItem(0).getView();
        String[] counts = {"2", "2", "1"};
        int[] ids = {R.id.tv_students_count, R.id.tv_teachers_count, R.id.tv_admins_count};
        // Counts for students, teachers and admins of the first batch, in that order.
        for (int i = 0; i < ids.length; i++) assertEquals(counts[i], ((TextView) details.findViewById(ids[i])).getText().toString());
        // The student chart's child 1 is the pending bar, and its first child shows the count.
        ViewGroup pendingStudents = (ViewGroup) ((ViewGroup) details.findViewById(R.id.bar_chart_students)).getChildAt(1);
        assertEquals("1", ((TextView) pendingStudents.getChildAt(0)).getText().toString());
        // Reads TabLayout's private listener list, to check later that jumping to a tab adds no
        // listener.
        List<?> tabListeners = ReflectionHelpers.getField(info.findViewById(R.id.htab_tabs), "selectedListeners");
        int listeners = tabListeners.size();
        pendingStudents.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the pending bar moves the pager to tab 1.
        assertEquals(1, pager.getCurrentItem());

        // The tab it opens lists the pending student first, and no tab listener is added.
        RecyclerView students = pages.getItem(1).getView().findViewById(R.id.rv_users);
        assertEquals(2, students.getAdapter().getItemCount());
        assertEquals("Dev Nair", ((TextView) row(students, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(listeners, tabListeners.size());
        // A long press starts selection mode. Selecting all and deleting empties the list and
        // hides the selection bar again.
        row(students, 0).performLongClick();
        assertTrue(info.findViewById(R.id.ll_selection_bar).isShown());
        info.findViewById(R.id.tv_select_all).performClick();
        info.findViewById(R.id.tv_delete).performClick();
        assertEquals(0, students.getAdapter().getItemCount());
        assertFalse(info.findViewById(R.id.ll_selection_bar).isShown());
    }

    @Test
    public void aSubjectOfAClassNamesANewBatchInAdmissionModeOnly() {
        signIn("admin", "admin123");
        ActivitySubject subjects = open(ActivitySubject.class, intent(ActivitySubject.class, "class_id", "10.0", "fromWhere", "admission"));
        RecyclerView list = subjects.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.object_layout).performClick();
        Intent naming = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("102.0", naming.getStringExtra("class_subject_id"));

        ActivityBatchName batchName = open(ActivityBatchName.class, naming);
        batchName.findViewById(R.id.button_ok).performClick();
        assertEquals(batchName.getTextOfKey("error_required"), ((EditText) batchName.findViewById(R.id.et_batch_name)).getError().toString());
        ((EditText) batchName.findViewById(R.id.et_batch_name)).setText("English 10");
        batchName.findViewById(R.id.button_ok).performClick();
        await(() -> "English 10 created".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> batch = server.table("batches").get(3);
        assertEquals(List.of(10.0, List.of(3.0)), List.of(batch.get("class_id"), batch.get("subject_ids")));

        ActivitySubject drafts = open(ActivitySubject.class, intent(ActivitySubject.class, "class_id", "10.0", "fromWhere", "assignment"));
        RecyclerView draftList = drafts.findViewById(R.id.recyclerView);
        await(() -> draftList.getAdapter() != null);
        row(draftList, 0).findViewById(R.id.object_layout).performClick();
        assertEquals(ActivitySavedDrafts.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminTabListsUsersAndTheShellsBackClearsItsSearchFirst() {
        signIn("admin", "admin123");
        // Touch mode is set before the shell opens, so focus behaves as it does after a touch on a
        // device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityBottomNavigationHamburger shell = open(ActivityBottomNavigationHamburger.class, intent(ActivityBottomNavigationHamburger.class));
        shell.findViewById(R.id.admin_navigation_admission).performClick();
        // The admission tab's views exist only once its fragment is shown, so the wait also checks
        // that et_search exists.
        await(() -> shell.findViewById(R.id.et_search) != null && text(shell, R.id.tv_total_number_of_results).equals("6 results"));
        assertEquals("Admission", shell.getTitle().toString());
        EditText search = shell.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText("shah");
        RecyclerView list = shell.findViewById(R.id.rv_student);
        await(() -> list.getAdapter().getItemCount() == 1);

        // The first back press only clears the focus and the search, which restores all six rows.
        shell.onBackPressed();
        assertFalse(search.isFocused());
        assertEquals("", search.getText().toString());
        await(() -> list.getAdapter().getItemCount() == 6);
        shell.onBackPressed();
        // With no search left, back asks for a second press instead of leaving.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void releasingTheSheetAtOrAboveTheMarkOpensTheFiltersAndBelowItLeavesThem() {
        signIn("admin", "admin123");
        ActivityAdmission a = admission();
        View sheet = a.findViewById(R.id.nsv), handle = a.findViewById(R.id.rl_scroll);
        DisplayMetrics metrics = a.getResources().getDisplayMetrics();
        // The mark is 300 dp in pixels; at density 2.0 it is 600.
        float mark = 300 * metrics.density;

        // A larger Y is lower on screen, so one pixel below the mark leaves the sheet where it was
        // released.
        sheet.setY(mark + 1);
        release(handle);
        assertEquals(mark + 1, sheet.getY(), 0.5f);
        sheet.setY(mark);
        release(handle);
        // Released at the mark, the sheet opens to three quarters of the screen height, using the
        // same integer division as the backdrop toggle.
        assertEquals(metrics.heightPixels * 3 / 4, sheet.getTranslationY(), 0.5f);
    }

    @Test
    public void refusedUserBatchAndFilterListsStopTheSpinnerAndSaySo() {
        signIn("admin", "admin123");
        // All three list calls are refused with 500.
        for (String endpoint : new String[]{"getFilters", "getUsersUsingFilter", "getBatchesUsingFilter"}) server.failing.put(endpoint, 500);
        ActivityAdmission a = open(ActivityAdmission.class, intent(ActivityAdmission.class));
        View spinner = a.findViewById(R.id.progress_bar_fields);
        // The toast shows the reason phrase of the refused reply.
        await(() -> spinner.getVisibility() == View.GONE && "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the first toast, so the next wait must see a new one.
        ShadowToast.reset();
        a.findViewById(R.id.tv_batches).performClick();
        // Switching to batches shows the spinner again before its own refused reply arrives.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        await(() -> spinner.getVisibility() == View.GONE && "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // No type chips are built when the filter call is refused.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.ll_types)).getChildCount());
    }

    @Test
    public void classStepOutlivesARefusedClassListAndAClassWithoutSubjectsAndReportsARefusedBatch() {
        signIn("admin", "admin123");
        Intent step = intent(ActivitySelectClassAndSubject.class, "fromWhere", "ActivityAddBatch", "fromHomepage", "true", "batch_name", "Class 10 Weekend");
        server.failing.put("getAllClassesWithSubjects", 500);
        ActivitySelectClassAndSubject refused = open(ActivitySelectClassAndSubject.class, step);
        settle();
        // With the class list refused, the grid never gets an adapter, and the screen stays open.
        assertNull(((GridView) refused.findViewById(R.id.grid_view_subjects)).getAdapter());

        server.failing.clear();
        // Emptying the first class's subjects gives a grid with zero items, which must still show.
        server.table("classes").get(0).put("subject_array", new ArrayList<>());
        ActivitySelectClassAndSubject classStep = open(ActivitySelectClassAndSubject.class, step);
        GridView subjects = classStep.findViewById(R.id.grid_view_subjects);
        await(() -> subjects.getAdapter() != null);
        assertEquals(0, subjects.getAdapter().getCount());
        ((BubbleSeekBar) classStep.findViewById(R.id.class_seek_bar)).setProgress(10);
        // Moving to class 10 loads its two subjects.
        await(() -> subjects.getAdapter().getCount() == 2);
        subjects.performItemClick(subjects.getAdapter().getView(1, null, subjects), 1, 1);
        server.failing.put("createBatch", 500);
        classStep.findViewById(R.id.button_ok).performClick();
        confirm();
        await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A refused createBatch shows a toast and keeps the class step open, so the choice can be
        // sent again.
        assertFalse(classStep.isFinishing());
    }

    @Test
    public void subjectsOfARefusedClassStopTheSpinnerAndSaySo() {
        signIn("admin", "admin123");
        server.failing.put("getSubjectsOfClass", 500);
        ActivitySubject subjects = open(ActivitySubject.class, intent(ActivitySubject.class, "class_id", "10.0", "fromWhere", "admission"));
        // The spinner must hide even though the subjects call was refused.
        await(() -> subjects.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
    }
}
