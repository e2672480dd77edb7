/*
 * Exercises the screen that hosts the bottom bar and side drawer, with the stub server from
 * ServerTest behind it. Each test signs in through signIn first, which stores the session in
 * shared preferences, and then builds the shell from a fresh intent so the shell reads that stored
 * session. The helpers read the bottom bar's menu, the fragment placed in the frame, the drawer's
 * menu and the role switch inside one drawer item. The tests cover the tabs each role gets, the
 * drawer's profile and logout entries, the teacher/admin switch, the notification bell, back
 * handling and two hidden drawer entries.
 */
package com.gardanex.ingenium.fts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Introduction.ActivityAllNotifications;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityHomePage;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityInvite;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityProfile;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityWebView;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentNoticeBoard;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.gardanex.ingenium.fts.ProfileTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume, so its views, menus and first
     * fragment exist when it returns.
     */
    static ActivityBottomNavigationHamburger shell(Intent intent) {
        return Robolectric.buildActivity(ActivityBottomNavigationHamburger.class, intent).setup().get();
    }

    /**
     * signIn has to run first, because the shell builds its bar and drawer from the session that
     * sign-in stored. A null fromWhere leaves the extra out of the intent instead of putting an
     * extra whose value is null.
     */
    static ActivityBottomNavigationHamburger shell(String username, String password, String fromWhere) {
        signIn(username, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBottomNavigationHamburger.class);
        return shell(fromWhere == null ? intent : intent.putExtra("fromWhere", fromWhere));
    }

    /**
     * One view with this id carries the bar for every role; only its menu differs, as the first
     * test's item lists show.
     */
    static BottomNavigationView bar(ActivityBottomNavigationHamburger shell) {
        return shell.findViewById(R.id.bottom_navigation_teacher);
    }

    /** The bottom bar's items in order. */
    static List<Integer> items(ActivityBottomNavigationHamburger shell) {
        List<Integer> ids = new ArrayList<>();
        // Reads items by index, so the list keeps the menu's order, which the tests compare
        // exactly.
        for (int i = 0; i < bar(shell).getMenu().size(); i++) ids.add(bar(shell).getMenu().getItem(i).getItemId());
        return ids;
    }

    static Fragment shown(ActivityBottomNavigationHamburger shell) {
        // Idling first applies fragment transactions that a tab click has only posted. Without it,
        // the lookup could still return the previous fragment. The result is null when nothing has
        // been placed in the frame.
        shadowOf(Looper.getMainLooper()).idle();
        return shell.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    static Menu drawer(ActivityBottomNavigationHamburger shell) {
        return ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu();
    }

    static Switch roleSwitch(ActivityBottomNavigationHamburger shell) {
        // The switch is not a menu item itself; it sits inside the action view of one drawer item,
        // so it is found through that view.
        return drawer(shell).findItem(R.id.hamburger_switch_teacher_admin).getActionView().findViewById(R.id.switch_teacher_admin);
    }

    @Test
    public void bottomBarFollowsTheRoleAndEachTabShowsItsFragment() {
        ActivityBottomNavigationHamburger student = shell("student", "student123", null);
        assertEquals(List.of(R.id.student_navigation_notice_board, R.id.student_navigation_analysis,
                R.id.student_navigation_students_corner, R.id.student_navigation_homework), items(student));
        // For a student the homework tab is selected but no fragment is in the frame yet; only a
        // tab click puts one there.
        assertEquals(R.id.student_navigation_homework, bar(student).getSelectedItemId());
        assertNull(shown(student));
        student.findViewById(R.id.student_navigation_notice_board).performClick();
        assertTrue(shown(student) instanceof FragmentNoticeBoard);

        ActivityBottomNavigationHamburger teacher = shell("teacher", "teacher123", null);
        assertEquals(List.of(R.id.teacher_navigation_notice_board, R.id.teacher_navigation_analysis,
                R.id.teacher_navigation_homework_creator), items(teacher));
        assertEquals(R.id.teacher_navigation_homework_creator, bar(teacher).getSelectedItemId());
        assertTrue(shown(teacher) instanceof FragmentHomeworkCreator);
        teacher.findViewById(R.id.teacher_navigation_analysis).performClick();
        assertTrue(shown(teacher) instanceof FragmentAnalysisTeacher);

        // The admin is opened with fromWhere "notice", and the checks that follow show the shell
        // then starts on the notice board tab. The teacher above, opened without the extra, starts
        // on the homework creator.
        ActivityBottomNavigationHamburger admin = shell("admin", "admin123", "notice");
        assertEquals(List.of(R.id.admin_navigation_notice_board, R.id.admin_navigation_admission,
                R.id.admin_navigation_homework_creator, R.id.admin_navigation_analysis), items(admin));
        assertEquals(R.id.admin_navigation_notice_board, bar(admin).getSelectedItemId());
        assertTrue(shown(admin) instanceof FragmentNoticeBoard);
        admin.findViewById(R.id.admin_navigation_homework_creator).performClick();
        assertTrue(shown(admin) instanceof FragmentHomeworkCreator);
    }

    @Test
    public void drawerShowsTheUserOpensTheOwnProfileAsTheHomePageDoesAndLogsOut() {
        // The intent signIn returns is kept so the home page can be opened later and its profile
        // link compared with the drawer's.
        Intent home = signIn("teacher", "teacher123");
        ActivityBottomNavigationHamburger shell = shell(new Intent(RuntimeEnvironment.getApplication(), ActivityBottomNavigationHamburger.class));
        View header = ((NavigationView) shell.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Meera Iyer", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("teacher", ((TextView) header.findViewById(R.id.tv_username)).getText().toString());

        // performIdentifierAction runs the drawer's item handler just as a tap on the item would.
        drawer(shell).performIdentifierAction(R.id.hamburger_profile, 0);
        // The profile screen opened from the drawer forwards at once to another screen and
        // finishes. The intent it forwards must match the home page's profile link in component,
        // fromWhere "user" and user map.
        ActivityProfile profile = open(ActivityProfile.class, nextStarted(shell));
        Intent own = nextStarted(profile);
        assertTrue(profile.isFinishing());
        ActivityHomePage homePage = open(ActivityHomePage.class, home);
        homePage.findViewById(R.id.ll_open_profile).performClick();
        Intent fromHome = nextStarted(homePage);
        assertEquals(fromHome.getComponent(), own.getComponent());
        assertEquals("user", own.getStringExtra("fromWhere"));
        assertEquals(fromHome.getSerializableExtra("user_map"), own.getSerializableExtra("user_map"));

        // The topic is "productionuser" plus the stored user id. For example, an id of "15.0"
        // gives "productionuser15.0", the value SignInTest checks for the principal.
        String topic = "productionuser" + prefs().getString("client_user_id", null);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        // Logout has to do four things: unsubscribe from the user's topic, empty the preferences,
        // start the sign-in screen and finish the shell.
        drawer(shell).performIdentifierAction(R.id.hamburger_logout, 0);
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(ActivityLogin.class.getName(), nextStarted(shell).getComponent().getClassName());
        assertTrue(shell.isFinishing());
    }

    @Test
    public void switchTurnsATeacherWhoIsAlsoAdminIntoAdminAndBack() {
        // The principal account is both teacher and admin and signs in with role id "3.0". Turning
        // the switch on stores "4.0" and finishes the shell so that it restarts in the admin role.
        ActivityBottomNavigationHamburger teacher = shell("principal", "principal123", null);
        assertFalse(roleSwitch(teacher).isChecked());
        roleSwitch(teacher).setChecked(true);
        assertEquals("4.0", prefs().getString("role_role_id", null));
        assertTrue(teacher.isFinishing());

        // The shell restarts from the intent the finished shell started, and in the admin role it
        // opens on the analysis tab.
        ActivityBottomNavigationHamburger admin = shell(nextStarted(teacher));
        assertEquals(R.id.admin_navigation_analysis, bar(admin).getSelectedItemId());
        assertTrue(roleSwitch(admin).isChecked());
        roleSwitch(admin).setChecked(false);
        assertEquals("3.0", prefs().getString("role_role_id", null));
        assertTrue(admin.isFinishing());
        // Switching back stores "3.0", and the rebuilt teacher shell opens on the homework creator
        // tab.
        assertEquals(R.id.teacher_navigation_homework_creator, bar(shell(nextStarted(admin))).getSelectedItemId());
    }

    /**
     * Builds a row shaped like the server's notification table. The id and target are doubles, the
     * same type the stored role and user ids show ("3.0", "15.0"). The text is the title plus "
     * text", so a row's message can be checked from its title alone.
     */
    static Map<String, Object> sent(double id, String title, String type, double target, String time) {
        return Map.of("notification_id", id, "notification_title", title, "notification_text", title + " text",
                "notification_type", type, "targets", List.of(target), "time_of_notification", time);
    }

    @Test
    public void bellListsTheNotificationsSentToTheUserOrTheUsersBatchesNewestFirst() {
        ActivityBottomNavigationHamburger shell = shell("student", "student123", null);
        // The stub serves requests under its own lock, so rows are added while holding that lock.
        synchronized (server) {
            // Targets are 1, 2 and group 12. The expected list shows only the two batch-1 rows, so
            // batch 2 and group 12 do not reach this student. Row 5 has the larger time value, so
            // it comes before row 2.
            server.table("notifications").add(sent(2, "Homework", "batch_notification", 1, "1717000000"));
            server.table("notifications").add(sent(3, "Video Uploaded", "batch_notification", 2, "1717100000"));
            server.table("notifications").add(sent(4, "Notice", "group_notification", 12, "1717200000"));
            server.table("notifications").add(sent(5, "Live test", "batch_notification", 1, "1717300000"));
        }

        // Fires the toolbar's bell menu item, which starts the notifications screen.
        shadowOf(shell).clickMenuItem(R.id.action_notification);
        ActivityAllNotifications all = open(ActivityAllNotifications.class, nextStarted(shell));
        RecyclerView list = all.findViewById(R.id.rv_notifications);
        // The sign-in's own login alert comes first, ahead of the two batch-1 rows.
        AnalysisTest.awaitRows(list, R.id.tv_title, "Login Alert", "Live test", "Homework");
        // The third row is the "Homework" notification, so its message must be the title plus "
        // text".
        assertEquals("Homework text", ((TextView) list.getChildAt(2).findViewById(R.id.tv_notification_message)).getText().toString());
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnTwoPressesWithinTwoSeconds() {
        ActivityBottomNavigationHamburger shell = shell("student", "student123", null);
        DrawerLayout drawer = shell.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        int toasts = ShadowToast.shownToastCount();
        // The first back press only closes the drawer. It shows no toast and does not start the
        // exit countdown.
        shell.onBackPressed();
        // The drawer slides shut as a frame would move it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advancing the clock alone does not move the drawer. computeScroll lets its scroller take
        // the position that the elapsed second implies.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // With the drawer shut, back shows the "click again" toast and starts a two-second window.
        shell.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press only starts a new window and
        // does not finish the shell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        shell.onBackPressed();
        assertFalse(shell.isFinishing());
        // This press comes within the new window, so the shell finishes and starts the launcher's
        // home screen.
        shell.onBackPressed();
        assertTrue(shell.isFinishing());
        assertTrue(nextStarted(shell).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void hiddenInviteAndAboutKeepTheirScreens() throws IOException {
        // Contacts are read only with this permission granted. The provider returns one row
        // whatever the query asks, putting its values in the caller's column order, so the invite
        // screen must ask for the name first and the number second.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor contacts = new MatrixCursor(columns);
                contacts.addRow(new Object[]{"Ravi Rao", "9000000002"});
                return contacts;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        ActivityBottomNavigationHamburger shell = shell("teacher", "teacher123", null);
        // Both entries are hidden in the drawer, but performIdentifierAction still runs their
        // handlers, so the screens behind them stay reachable.
        assertFalse(drawer(shell).findItem(R.id.hamburger_invite).isVisible());
        assertFalse(drawer(shell).findItem(R.id.hamburger_about).isVisible());

        drawer(shell).performIdentifierAction(R.id.hamburger_invite, 0);
        ActivityInvite invite = open(ActivityInvite.class, nextStarted(shell));
        LinearLayout rows = invite.findViewById(R.id.ll_list);
        // One contact row from the provider gives exactly one row in the list.
        assertEquals(1, rows.getChildCount());
        assertEquals("Ravi Rao", ((TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent sms = nextStarted(invite);
        // Tapping a row starts an SMS to that contact's number, with the "invite_text" string as
        // the message body.
        assertEquals("smsto:9000000002", sms.getDataString());
        assertEquals(invite.getTextOfKey("invite_text"), sms.getStringExtra("sms_body"));

        drawer(shell).performIdentifierAction(R.id.hamburger_about, 0);
        ActivityWebView about = open(ActivityWebView.class, nextStarted(shell));
        // The about screen loads a bundled asset page. The last check confirms the file really
        // exists in the assets and that the URL was not merely set.
        String url = shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/about.html", url);
        assertNotNull(about.getAssets().open("about.html"));
    }
}
