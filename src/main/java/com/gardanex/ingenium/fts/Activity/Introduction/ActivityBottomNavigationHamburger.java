/*
 * Hosts the main signed-in screen: a toolbar with a notification bell, a hamburger drawer and a
 * bottom navigation bar. The menus and the starting tab depend on the role id stored in the
 * "Mydata" preferences. onCreate reads those preferences in init, then showNavigations builds both
 * menus, subscribes to the role's notifications and opens a first fragment. Role switches and
 * logout unsubscribe the current role, rewrite or clear the preferences with commit, finish this
 * instance and start a new one (or the login screen), so every role change goes through a full
 * restart. Bottom tab selections swap fragments into one frame through replaceFragment, and most
 * actions send an analytics event.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.fts.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.fts.Fragment.Student.FragmentAnalysis;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;
import com.gardanex.ingenium.fts.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivityBottomNavigationHamburger extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Points to the most recently constructed instance; each new instance overwrites it in the
     * constructor.
     */
    public static Activity fa;
    /**
     * Defaults to "homework" and is replaced by the launching intent's extra in init.
     * showNavigations treats only "notice" (ignoring case) specially, and every tab selection
     * later sets it to "forum".
     */
    String fromWhere = "homework";
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    static RetroClient retroClient;
    /**
     * Kept as one instance, unlike the other tabs' fragments, which are created fresh on each
     * selection. onBackPressed queries this same object for search focus, and the admission tab
     * reuses it.
     */
    FragmentAdmission fragmentAdmission = new FragmentAdmission();
    /**
     * Filled from preferences in init. When a key is missing, the value is the key name itself;
     * for example isAdmin becomes "isAdmin", which counts as not "false" in showNavigations.
     */
    String first_name, last_name, isAdmin, isTeacher, isParent;
    static String ProductionOrDevelopment;
    String username;
    /**
     * Compared exactly against "1.0" student, "2.0" parent, "3.0" teacher and "4.0" admin. Any
     * other value, including the missing-key default "role_role_id", matches no branch, so no
     * subscription happens and no bottom menu is inflated.
     */
    String role_role_id;
    /**
     * Static, so every instance's init overwrites these and they can be read without an instance;
     * they default to their key names when absent.
     */
    static String client_user_id, client_client_id;
    String profile_image;
    static String token;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    CircleImageView iv_profile;

    static {
        // Created once, when the class is loaded, and shared by all instances.
        retroClient = new RetroClient();
    }

    public ActivityBottomNavigationHamburger() {
        fa = this;
    }

    Bundle bundle;
    Tracker mTracker;

    /**
     * Returns the application context, which outlives this activity.
     */
    public Context get_Context() {
        return getApplicationContext();
    }

    /**
     * Must run after setContentView, since it looks up the toolbar and drawer, and before
     * showNavigations, which uses the role, flags and fromWhere read here. Sends a "Home Screen"
     * screen view, loads the cached user fields, links the toolbar to the drawer toggle and reads
     * the optional fromWhere extra.
     */
    public void init() {
        // Get tracker.
        mTracker = ((AnalyticsApplication) getApplicationContext()).getDefaultTracker();

        // Set screen name.
        mTracker.setScreenName("Home Screen");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Every read uses its own key as its default, so a cleared store after logout yields
        // strings such as "first_name" rather than null.
        sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);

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
        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's hamburger icon match the drawer's current open or closed
        // state.
        toggle.syncState();


        Intent intent = getIntent();

        // Overrides the "homework" default only when the launching intent carries the extra.
        if (intent.hasExtra("fromWhere")) {
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setIs_logged_out();
        setContentView(R.layout.activity_bottom_navigation_hamburger);

        // Kept in a static field, so the value from the latest created instance is visible
        // class-wide.
        ProductionOrDevelopment = getProductionOrDevelopment();
        // Order matters: init reads the role and flags that showNavigations needs to build the
        // menus.
        init();
        showNavigations();
    }

    /**
     * Builds the drawer menu for the stored role, fills the drawer header, then inflates the
     * role's bottom menu and selects a starting tab. Role switches restart the activity, so this
     * runs once for each role an instance is created with.
     */
    public void showNavigations() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The teacher drawer menu is used for every role, and items a role should not see are
        // hidden below; Invite and About are hidden for everyone.
        navigationView.inflateMenu(R.menu.hamburger_navigation_teacher);

        navigationView.getMenu().findItem(R.id.hamburger_invite).setVisible(false);
        navigationView.getMenu().findItem(R.id.hamburger_about).setVisible(false);


        // Students and parents get their own notification subscription and never see the
        // teacher/admin switch or the parent switch.
        if (role_role_id.equals("1.0")) {//student logged in
            Utility.subscribeStudentForNotifications(this);
            navigationView.getMenu().findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            navigationView.getMenu().findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("2.0")) {//parent logged in
            Utility.subscribeParentForNotifications(this);
            navigationView.getMenu().findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            navigationView.getMenu().findItem(R.id.hamburger_switch_to_parent).setVisible(false);
        } else if (role_role_id.equals("3.0")) {//teacher logged in
            Utility.subscribeTeacherForNotifications(this);
            // Any value other than the exact string "false" shows the switch, including the
            // default "isAdmin". The switch starts unchecked with the teacher label accented;
            // turning it on calls switchToAdmin, which restarts the activity as role "4.0".
            if (!isAdmin.equals("false")) {
                MenuItem checkable = navigationView.getMenu().findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_teacher = (TextView) checkable.getActionView().findViewById(R.id.tv_teacher);
                tv_teacher.setTextColor(getAccentColor());
                final Switch checkableSwitch = (Switch) checkable.getActionView().findViewById(R.id.switch_teacher_admin);
                // The initial state is set before the listener is attached, so setting it does not
                // trigger a role switch.
                checkableSwitch.setChecked(false);

                checkableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                        if (b) {
                            switchToAdmin();
                        }
                    }
                });
            }
            if (isParent.equals("false")) {
                navigationView.getMenu().findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }
        } else if (role_role_id.equals("4.0")) {//admin logged in
            Utility.subscribeAdminForNotifications(this);
            // Mirrors the teacher case: the switch starts checked with the admin label accented,
            // and turning it off calls switchToTeacher to restart as role "3.0".
            if (isTeacher.equals("false")) {
                navigationView.getMenu().findItem(R.id.hamburger_switch_teacher_admin).setVisible(false);
            } else {
                MenuItem checkable = navigationView.getMenu().findItem(R.id.hamburger_switch_teacher_admin).setVisible(true);
                TextView tv_admin = (TextView) checkable.getActionView().findViewById(R.id.tv_admin);
                tv_admin.setTextColor(getAccentColor());
                final Switch checkableSwitch = (Switch) checkable.getActionView().findViewById(R.id.switch_teacher_admin);
                checkableSwitch.setChecked(true);
                checkableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                        if (!b) {
                            switchToTeacher();
                        }
                    }
                });
            }
            if (isParent.equals("false")) {
                navigationView.getMenu().findItem(R.id.hamburger_switch_to_parent).setVisible(false);
            }

        }

        // Hides the parent-switch item for every role, whatever the isParent checks above decided.
        navigationView.getMenu().findItem(R.id.hamburger_switch_to_parent).setVisible(false);

        // Header view 0 is the drawer header; its name, username and avatar are filled from the
        // cached preference values.
        View headerLayout = navigationView.getHeaderView(0);

        TextView tv_name = (TextView) headerLayout.findViewById(R.id.tv_name);
        TextView tv_username = (TextView) headerLayout.findViewById(R.id.tv_username);
        iv_profile = (CircleImageView) headerLayout.findViewById(R.id.iv_profile);

        tv_name.setText(first_name + " " + last_name);
        tv_username.setText(username);

        // iv_profile has to be assigned just above, because loadProfileImage draws into it.
        loadProfileImage();


        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation_teacher);
        // The listener is set before the programmatic performClick calls below, so those clicks
        // are delivered to it.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Students and parents share the student bottom menu.
        if (role_role_id.equals("1.0")) {//student logged in
            navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("2.0")) {//parent logged in
            navigation.inflateMenu(R.menu.bottom_navigation_student);
        } else if (role_role_id.equals("3.0")) {//teacher logged in
            navigation.inflateMenu(R.menu.bottom_navigation_teacher);
        } else if (role_role_id.equals("4.0")) {//admin logged in
            navigation.inflateMenu(R.menu.bottom_navigation_admin);
        }

        // Picks the starting tab. With fromWhere "notice" and role "1.0", this first branch is
        // taken but neither inner test matches, so no tab is clicked and no fragment is placed.
        if (fromWhere.equalsIgnoreCase("notice")) {
            if (role_role_id.equalsIgnoreCase("3.0")) {
                navigation.findViewById(R.id.teacher_navigation_notice_board).performClick();
                // Besides the tab click, the notice board is placed directly under the tag
                // "notice".
                replaceFragment(new FragmentNoticeBoard(), "notice");
            } else if (role_role_id.equalsIgnoreCase("4.0")) {
                navigation.findViewById(R.id.admin_navigation_notice_board).performClick();
                replaceFragment(new FragmentNoticeBoard(), "notice");
            }
        } else if (role_role_id.equals("1.0")) {//student logged in
            navigation.findViewById(R.id.student_navigation_homework).performClick();
        } else if (role_role_id.equals("2.0")) {//parent logged in
            navigation.findViewById(R.id.student_navigation_homework).performClick();
        } else if (role_role_id.equals("3.0")) {//teacher logged in
            // Teachers start on the homework creator and admins on analysis; each also gets a
            // direct replaceFragment call after the click.
            navigation.findViewById(R.id.teacher_navigation_homework_creator).performClick();
            replaceFragment(new FragmentHomeworkCreator(), "attendance");
        } else if (role_role_id.equals("4.0")) {//admin logged in
            navigation.findViewById(R.id.admin_navigation_analysis).performClick();
            replaceFragment(new FragmentAnalysisAdmin(), "homework");
        }

    }

    @Override
    protected void onResume() {
        // Runs on each return to the screen, so a profile_image value saved to preferences since
        // the last load is picked up. iv_profile is already set because onCreate precedes
        // onResume.
        loadProfileImage();
        super.onResume();
    }

    public void loadProfileImage() {
        // Rereads the preference instead of using the field, so a value written after init is
        // used.
        sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        // Picasso shows the male profile drawable while loading and also when loading fails.
        Picasso.with(this).load(profile_image).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(iv_profile);
    }

    /**
     * Handles bottom tab selections. Each listed item sends an analytics event, sets fromWhere to
     * "forum", puts the same value in a fresh bundle and, for most items, swaps the fragment.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // A fresh bundle is created on each selection. replaceFragment reads this
            // field, so the bundle must be filled before that call.
            bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.student_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student notice clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragment(new FragmentNoticeBoard(), "forum");
                    break;

                case R.id.teacher_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice board clicked by teacher")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragment(new FragmentNoticeBoard(), "forum");
                    break;

                case R.id.student_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Student analysis clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragment(new FragmentAnalysis(), "forum");
                    break;

                case R.id.teacher_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by teacher")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragment(new FragmentAnalysisTeacher(), "forum");
                    break;

                case R.id.teacher_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Assignment creator clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragment(new FragmentHomeworkCreator(), "forum");
                    break;

                // Student corner and student homework only send the event and fill the bundle; no
                // fragment transaction is made in these two cases.
                case R.id.student_navigation_students_corner:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Student corner clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    break;

                case R.id.student_navigation_homework:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Student assignments clicked")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    break;


                case R.id.admin_navigation_notice_board:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Admin clicked on notice board")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragment(new FragmentNoticeBoard(), "forum");
                    break;

                case R.id.admin_navigation_admission:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Admission")
                            .setAction("Admin clicked on admission")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    // Reuses the single fragmentAdmission object rather than a new one, under the
                    // tag "admission".
                    replaceFragment(fragmentAdmission, "admission");
                    break;

                case R.id.admin_navigation_homework_creator:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Assignment")
                            .setAction("Admin clicked on assignment creator")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragment(new FragmentHomeworkCreator(), "forum");
                    break;

                case R.id.admin_navigation_analysis:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Analysis clicked by admin")
                            .build());
                    fromWhere = "forum";
                    bundle.putString("fromWhere", "forum");
                    replaceFragment(new FragmentAnalysisAdmin(), "forum");
                    break;

            }

            // Returning true for every id, including ids not listed, keeps the tapped item shown
            // as selected.
            return true;
        }
    };


    /**
     * Moves the user to the admin role. It unsubscribes the current role's notifications, stores
     * "4.0" and restarts this activity, so showNavigations subscribes and builds the menus for
     * admin. commit writes synchronously, so the new instance's init already reads "4.0".
     */
    public void switchToAdmin() {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to admin clicked")
                .build());

        // role_role_id still holds the value read in init, so this unsubscribes the role being
        // left.
        if (role_role_id.equals("4.0")) {
            Utility.unsubscribeAdminForNotifications(this);
        } else if (role_role_id.equals("3.0")) {
            Utility.unsubscribeTeacherForNotifications(this);
        } else if (role_role_id.equals("1.0")) {
            Utility.unsubscribeStudentForNotifications(this);
        } else if (role_role_id.equals("2.0")) {
            Utility.unsubscribeParentForNotifications(this);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("role_role_id", "4.0");
        editor.commit();
        // The old instance finishes, and the new one starts from onCreate and rereads the
        // preferences.
        finish();
        startActivity(new Intent(this, ActivityBottomNavigationHamburger.class));
    }

    /**
     * Same sequence as switchToAdmin but stores "3.0", so the restarted activity comes up with the
     * teacher menus and subscription.
     */
    public void switchToTeacher() {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User switch")
                .setAction("Switch to teacher clicked")
                .build());

        if (role_role_id.equals("4.0")) {
            Utility.unsubscribeAdminForNotifications(this);
        } else if (role_role_id.equals("3.0")) {
            Utility.unsubscribeTeacherForNotifications(this);
        } else if (role_role_id.equals("1.0")) {
            Utility.unsubscribeStudentForNotifications(this);
        } else if (role_role_id.equals("2.0")) {
            Utility.unsubscribeParentForNotifications(this);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("role_role_id", "3.0");
        editor.commit();
        finish();
        startActivity(new Intent(this, ActivityBottomNavigationHamburger.class));
    }

    /**
     * Handles drawer items: profile, logout, invite, switch to parent and about. Every path,
     * including unknown ids, ends by closing the drawer and returning true.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.hamburger_profile) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Profile")
                    .setAction("Profile clicked")
                    .build());
            startActivity(new Intent(this, ActivityProfile.class));
        } else if (id == R.id.hamburger_logout) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Logout")
                    .setAction("Logout clicked")
                    .build());
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Logging you out...");
            dialog.show();

            // Unsubscribes before the store is cleared, while role_role_id still holds the role
            // being left.
            if (role_role_id.equals("4.0")) {
                Utility.unsubscribeAdminForNotifications(this);
            } else if (role_role_id.equals("3.0")) {
                Utility.unsubscribeTeacherForNotifications(this);
            } else if (role_role_id.equals("1.0")) {
                Utility.unsubscribeStudentForNotifications(this);
            } else if (role_role_id.equals("2.0")) {
                Utility.unsubscribeParentForNotifications(this);
            }

            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
            // clear removes every key in "Mydata", so a later init reads only the key-name
            // defaults.
            sharedPreferences.edit().clear().commit();
            finish();
            startActivity(new Intent(this, ActivityLogin.class));
        } else if (id == R.id.hamburger_invite) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Invite")
                    .setAction("Invite clicked")
                    .build());
            // Opens the invite screen directly when the contacts permission is already held.
            // Otherwise it requests the permission with MY_PERMISSIONS_REQUEST_READ_CONTACTS and
            // continues in onRequestPermissionsResult; both rationale branches make the same
            // request.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.READ_CONTACTS)) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                } else {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                    // MY_PERMISSIONS_REQUEST_READ_CONTACTS is an
                    // app-defined int constant. The callback method gets the
                    // result of the request.
                }
            } else {
                startActivity(new Intent(this, ActivityInvite.class));
            }
        } else if (id == R.id.hamburger_switch_to_parent) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("User switch")
                    .setAction("Switch to parent clicked")
                    .build());

            // Same leave-role sequence as switchToAdmin but stores "2.0"; the restarted activity
            // then shows the student bottom menu used for parents.
            if (role_role_id.equals("4.0")) {
                Utility.unsubscribeAdminForNotifications(this);
            } else if (role_role_id.equals("3.0")) {
                Utility.unsubscribeTeacherForNotifications(this);
            } else if (role_role_id.equals("1.0")) {
                Utility.unsubscribeStudentForNotifications(this);
            } else if (role_role_id.equals("2.0")) {
                Utility.unsubscribeParentForNotifications(this);
            }

            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("role_role_id", "2.0");
            editor.commit();
            finish();
            startActivity(new Intent(this, ActivityBottomNavigationHamburger.class));
        } else if (id == R.id.hamburger_about) {
            startActivity(new Intent(this, ActivityWebView.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Request code 0 ties the contacts request made from the drawer to the result handler below.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    /**
     * Handles only the contacts request: the invite screen opens when the first result is granted,
     * and nothing happens on denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(new Intent(this, ActivityInvite.class));

                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling takes the first case that applies: close an open drawer, clear search
        // focus in the admission fragment, then the two-press exit.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentAdmission.checkSearchFocus()) {
            fragmentAdmission.removeSearchFocus();
        } else {
            doubleBackPress();
        }
    }

    /**
     * Example: a press at t=0 sets the flag and shows the toast. A press at t=1.5 s finds the flag
     * true and leaves to the home screen. A press at t=2.5 s finds it reset and starts over.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            // The home intent with FLAG_ACTIVITY_NEW_TASK sends the user to the launcher after
            // this activity finishes.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The no-argument Handler uses the calling thread's looper, here the main thread, so the
        // reset runs on the UI thread 2000 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Puts the given fragment into fragment_frame with the activity's current bundle as its
     * arguments, so callers must fill bundle first. Each call records a back-stack entry, so the
     * stack grows with every tab change.
     */
    public void replaceFragment(Fragment fragment, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("bottom_navigation_teacher");

        fragment.setArguments(bundle);

        transaction.replace(R.id.fragment_frame, fragment);

        transaction.addToBackStack(tag);
        transaction.commit();
    }

    // Menu icons are inflated just as they were with actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The icon is mutated before tinting, so the grey filter applies only to this drawable and
        // not to other users of the same resource.
        getMenuInflater().inflate(R.menu.menu_notification_bell, menu);
        Drawable drawable = menu.findItem(R.id.action_notification).getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The search item from the same menu is kept in search_item and hidden on this screen.
        search_item = menu.findItem(R.id.action_search);
        search_item.setVisible(false);

        return true;
    }

    /**
     * Badge text view and the count it shows; the count starts at 10, and setupBadge reads both.
     */
    TextView textNotificationCount;
    int mNotificationCount = 10;

    /**
     * The badge is hidden when the count is 0. Otherwise it shows the count capped at 99, for
     * example 150 shows "99". Visibility changes only when it differs, and nothing happens while
     * textNotificationCount is null.
     */
    private void setupBadge() {

        if (textNotificationCount != null) {
            if (mNotificationCount == 0) {
                if (textNotificationCount.getVisibility() != View.GONE) {
                    textNotificationCount.setVisibility(View.GONE);
                }
            } else {
                textNotificationCount.setText(String.valueOf(Math.min(mNotificationCount, 99)));
                if (textNotificationCount.getVisibility() != View.VISIBLE) {
                    textNotificationCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    MenuItem search_item;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The bell sends an analytics event and opens the notifications list; any other item
            // goes to the default handling.
            case R.id.action_notification: {

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Notification")
                        .setAction("Notification bell clicked")
                        .build());

                startActivity(new Intent(this, ActivityAllNotifications.class));
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }

    }


}
