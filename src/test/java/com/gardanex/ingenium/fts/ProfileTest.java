/*
 * Robolectric tests of the user profile screen, the profile editor, the language chooser and the
 * fees screens against the server inherited from ServerTest. A profile opens either from the home
 * page header for the signed-in user or from a user's row in the server's users table, as the
 * admission list does; its tabs are fragments of a ViewPager that page waits for. Admin tests
 * change batches and delete users and then read the server's tables; failure tests put statuses in
 * server.failing and expect one toast and a released screen. Preferences in "Mydata" are read to
 * check logout, saved edits and the language choice.
 */
package com.gardanex.ingenium.fts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardanex.ingenium.fts.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityEditUserProfile;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityFeesAdmin;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityHomePage;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivitySplash;
import com.gardanex.ingenium.fts.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.fts.Fragment.Admin.FragmentBatchFees;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    /**
     * Preferences file where the app keeps the session and profile values checked below.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
    }

    static ActivityUserProfile open(Intent intent) {
        return Robolectric.buildActivity(ActivityUserProfile.class, intent).setup().get();
    }

    /** Signs in and opens one's own profile from the home page's header. */
    static ActivityUserProfile ownProfile(String username, String password) {
        // signIn's result is the intent that starts the home page.
        ActivityHomePage home = Robolectric.buildActivity(ActivityHomePage.class, signIn(username, password)).setup().get();
        home.findViewById(R.id.ll_open_profile).performClick();
        return open(nextStarted(home));
    }

    /** Opens a user's profile as an admission user row does, with the row the stand-in gives. */
    ActivityUserProfile fromAdmission(int index) {
        // The copy keeps the removal of password out of the server's table.
        HashMap<String, Object> row = new HashMap<>(server.table("users").get(index));
        row.remove("password");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUserProfile.class);
        intent.putExtra("user_map", row);
        intent.putExtra("fromWhere", "admission");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return open(intent);
    }

    /** The view of a tab page (0 Details, 1 Batches, …). */
    static View page(FragmentActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.htab_viewpager);
        // The pager's fragments get their views only after it lays them out, so page waits for
        // both the adapter and the page's view.
        await(() -> pager.getAdapter() != null && ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView() != null);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Does not wait, so it relies on the click before it having already shown the confirmation
     * dialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static int rows(View page, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) page.findViewById(id)).getAdapter();
        // -1 marks a list with no adapter yet, so awaits on a count do not throw before loading
        // ends.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * A student's own profile shows the parent's name and no delete button, and logout clears the
     * session.
     */
    @Test
    public void ownProfileShowsTheDetailsAndLogsOut() {
        ActivityUserProfile profile = ownProfile("student", "student123");
        View details = page(profile, 0);
        assertEquals("Asha", text(details, R.id.tv_first_name));
        assertEquals("Ravi Rao", text(details, R.id.tv_parent_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_parent_name).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.iv_delete_user).getVisibility());

        details.findViewById(R.id.button_logout).performClick();
        assertEquals(ActivityLogin.class.getName(), nextStarted(profile).getComponent().getClassName());
        // Logout removes LoggedIn from the preferences.
        assertNull(prefs().getString("LoggedIn", null));
    }

    /**
     * An admin adds a batch to a user and then deletes that user.
     */
    @Test
    public void adminChangesAUsersBatchesAndDeletesTheUser() {
        signIn("admin", "admin123");
        ActivityUserProfile profile = fromAdmission(0);
        View batches = page(profile, 1);
        // One batch before the change.
        await(() -> rows(batches, R.id.rv_batches) == 1);
        batches.findViewById(R.id.button_change_batch).performClick();
        ViewGroup unselected = batches.findViewById(R.id.ll_unselected_batches);
        assertEquals("Class 10 Evening", text(unselected.getChildAt(0), R.id.tv_batch_name));
        unselected.getChildAt(0).performClick();
        batches.findViewById(R.id.tv_done_batches).performClick();
        confirm();
        await(() -> "Batches changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> rows(batches, R.id.rv_batches) == 2);
        // The server's second batch now lists the user among its members.
        assertTrue(((List<?>) server.table("batches").get(1).get("members")).contains(11.0));

        page(profile, 0).findViewById(R.id.iv_delete_user).performClick();
        confirm();
        await(() -> "User deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(profile.isFinishing());
        // ActivityAdmission.userDeleted is set so the admission list can react when shown again.
        assertTrue(ActivityAdmission.userDeleted);
        // Users row 0 is the student, so no "student" user remains.
        assertFalse(server.table("users").stream().anyMatch(u -> "student".equals(u.get("username"))));
    }

    /**
     * A failed batch load, batch change or delete ends with one toast and no spinner.
     */
    @Test
    public void failedBatchLoadChangeOrDeleteReleasesTheScreenAndSaysSo() {
        signIn("admin", "admin123");
        int toasts = ShadowToast.shownToastCount();
        server.failing.put("getBatchInformationOfUser", 500);
        View failed = page(fromAdmission(0), 1);
        // The failed load shows exactly one toast and hides its progress bar.
        await(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(View.GONE, failed.findViewById(R.id.progress_bar).getVisibility());

        server.failing.clear();
        ActivityUserProfile profile = fromAdmission(0);
        View batches = page(profile, 1);
        await(() -> rows(batches, R.id.rv_batches) == 1);
        batches.findViewById(R.id.button_change_batch).performClick();
        ((ViewGroup) batches.findViewById(R.id.ll_unselected_batches)).getChildAt(0).performClick();
        // An HTTP error, then a dropped connection.
        for (int failure : new int[] {500, 0}) {
            // The same selection is submitted again for each failure, since nothing was saved.
            server.failing.put("changeBatchOfUser", failure);
            int before = ShadowToast.shownToastCount();
            batches.findViewById(R.id.tv_done_batches).performClick();
            confirm();
            await(() -> ShadowToast.shownToastCount() == before + 1);
            assertEquals(View.GONE, batches.findViewById(R.id.progress_bar).getVisibility());
            if (failure == 500) assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        }

        // The user was deleted elsewhere meanwhile (a refused delete), then the connection drops.
        synchronized (server) {
            // Removing row 0 makes the next delete a refusal without any injected failure, which
            // is why -1 puts nothing in failing.
            server.table("users").remove(0);
        }
        for (int failure : new int[] {-1, 0}) {
            if (failure == 0) server.failing.put("deleteUser", 0);
            int before = ShadowToast.shownToastCount();
            page(profile, 0).findViewById(R.id.iv_delete_user).performClick();
            confirm();
            await(() -> ShadowToast.shownToastCount() == before + 1);
            // The confirmation dialog is closed and the profile stays open after each failed
            // delete.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(profile.isFinishing());
            if (failure == -1) assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * A teacher edits their own address, and the server, preferences and a reopened profile all
     * show it.
     */
    @Test
    public void editedOwnProfileIsSavedAndShown() {
        ActivityUserProfile profile = ownProfile("teacher", "teacher123");
        page(profile, 0).findViewById(R.id.iv_edit_user).performClick();
        ActivityEditUserProfile edit = Robolectric.buildActivity(ActivityEditUserProfile.class, nextStarted(profile)).setup().get();
        // No parent_name field is built for a teacher.
        assertNull(edit.findViewById(R.id.ll_fields).findViewWithTag("parent_name"));
        ((EditText) edit.findViewById(R.id.ll_fields).findViewWithTag("address")).setText("5 New Street");
        edit.findViewById(R.id.button_save).performClick();

        // The editor starts a new profile screen when saving; its details show the new address.
        View details = page(open(nextStarted(edit)), 0);
        assertEquals("5 New Street", text(details, R.id.tv_address));
        // Users row 2 is the teacher being edited.
        assertEquals("5 New Street", server.table("users").get(2).get("address"));
        assertEquals("5 New Street", prefs().getString("address", null));
    }

    /**
     * Choosing a language stores its id and restarts the app from the splash screen with the task
     * cleared.
     */
    @Test
    public void choosingALanguageStoresItAndRestartsTheApp() {
        ActivityUserProfile profile = ownProfile("admin", "admin123");
        page(profile, 0).findViewById(R.id.button_app_language).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        View english = ShadowDialog.getLatestDialog().findViewById(R.id.tv_language_name);
        ((ViewGroup) english.getParent().getParent()).getChildAt(1).performClick();
        confirm();
        Intent restart = nextStarted(profile);
        assertEquals("2.0", prefs().getString("language_id", null));
        assertEquals(ActivitySplash.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the old screens so the app comes back up under the new
        // language.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * The fees screen's three tabs list the batch members, and the batch fees fragment lists
     * batches.
     */
    @Test
    public void feesShowTheBatchMembersInThreeTabs() {
        ActivityFeesAdmin fees = Robolectric.buildActivity(ActivityFeesAdmin.class).setup().get();
        View students = page(fees, 0);
        ViewPager pager = fees.findViewById(R.id.htab_viewpager);
        assertEquals("Notifications", pager.getAdapter().getPageTitle(0));
        assertEquals("Summary", pager.getAdapter().getPageTitle(2));
        assertEquals(1, rows(students, R.id.rv_users));
        assertEquals("Dev Nair", text(((RecyclerView) students.findViewById(R.id.rv_users)).getChildAt(0), R.id.tv_name));
        assertEquals(1, rows(page(fees, 1), R.id.rv_users));
        assertEquals(1, rows(page(fees, 2), R.id.rv_users));

        FragmentBatchFees batchFees = new FragmentBatchFees();
        // commitNow attaches the fragment at once, so its view exists for the count.
        fees.getSupportFragmentManager().beginTransaction().add(android.R.id.content, batchFees).commitNow();
        assertEquals(10, rows(batchFees.getView(), R.id.rv_users));
    }

    @Test
    public void feesScreenOutlivesARefusedBatchRequest() {
        // A refused batch request must not crash the fees screen.
        server.failing.put("getBatchDetails", 500);
        ActivityFeesAdmin fees = Robolectric.buildActivity(ActivityFeesAdmin.class).setup().get();
        settle();
        // With the load refused the pager never gets an adapter.
        assertNull(((ViewPager) fees.findViewById(R.id.htab_viewpager)).getAdapter());
    }
}
