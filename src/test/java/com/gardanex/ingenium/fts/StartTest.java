/*
 * Robolectric tests of the app's start-up path, where the splash activity sends a visitor to the
 * client-ad landing page or, once the Mydata preferences mark a user as signed in, to the home
 * page. Each test builds an activity, reads the intent it started and builds the next activity
 * from that intent, so the flow is checked screen by screen with the extras the app itself
 * attached. The landing-page tests also check the order of its headings, where its two buttons
 * lead, and that no main-looper task outlives a destroyed landing page.
 */
package com.gardanex.ingenium.fts;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.gardanex.ingenium.fts.Activity.Introduction.ActivityClientAd;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityCreateAccountUniqueID;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityHomePage;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row report two
     * different starts; if nothing was started it returns null and this throws a
     * NullPointerException.
     */
    static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void notSignedInShowsTheLandingPageInContentOrder() {
        // Nothing is written to the preferences in this test, so the splash is expected to start
        // the landing page.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent landing = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityClientAd.class.getName(), landing.getComponent().getClassName());

        ActivityClientAd ad = Robolectric.buildActivity(ActivityClientAd.class, landing).setup().get();
        LinearLayout ll_main = ad.findViewById(R.id.ll_main);
        List<String> headings = new ArrayList<>();
        // Only direct children that are TextViews are collected, and a Button counts as one, so
        // the list is the top-to-bottom order of the labels in ll_main.
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            if (ll_main.getChildAt(i) instanceof TextView) headings.add(((TextView) ll_main.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("ADDRESS & CONTACT", "TESTIMONIAL", "DIRECTOR'S MESSAGE", "RESULTS", "Gallery", "TEAM", "BATCH"), headings);

        // Each click queues one started intent and next() consumes it, so the second assertion
        // sees only the sign-up start.
        ad.findViewById(R.id.button_sign_in).performClick();
        assertEquals(ActivityLogin.class.getName(), next(ad));
        ad.findViewById(R.id.button_sign_up).performClick();
        assertEquals(ActivityCreateAccountUniqueID.class.getName(), next(ad));
    }

    @Test
    public void anEmptyPosterListKeepsTheLandingPageAndItsTimersEndWithIt() {
        // An empty posters list under the key named in the arrayList extra gives the page a
        // section with no items.
        HashMap<String, Object> content = new HashMap<>();
        content.put("posters", new ArrayList<>());
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), ActivityClientAd.class).putExtra("mapClientAd", content)
                .putStringArrayListExtra("arrayList", new ArrayList<>(List.of("posters")));
        Robolectric.buildActivity(ActivityClientAd.class, empty).setup();
        // Six seconds of main-looper time run the timers the page posted; any exception from them
        // fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent landing = shadowOf(Robolectric.buildActivity(ActivitySplash.class).setup().get()).getNextStartedActivity();
        ActivityController<ActivityClientAd> ad = Robolectric.buildActivity(ActivityClientAd.class, landing).setup();
        ad.get().findViewById(R.id.button_sign_in).performClick();
        // Driving the activity through pause, stop and destroy is what lets it cancel the
        // callbacks it posted.
        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Duration.ZERO here means the main looper has no task queued, so no timer survived the
        // destroyed page.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void signedInOpensTheHomePage() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the splash built next already reads these values;
        // LoggedIn set to true is what the assertion below expects to route to the home page.
        context.getSharedPreferences("Mydata", Context.MODE_PRIVATE).edit()
                .putString("LoggedIn", "true").putString("first_name", "Asha").putString("last_name", "Rao")
                .putString("role_role_id", "1.0").putString("client_user_id", "11.0")
                .putString("client_client_id", "1.0").putString("user_id", "1.0").commit();

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityHomePage.class.getName(), home.getComponent().getClassName());

        ActivityHomePage page = Robolectric.buildActivity(ActivityHomePage.class, home).setup().get();
        TextView greeting = page.findViewById(R.id.tv_greetings_message);
        // The greeting only has to contain the stored first name, not match a whole sentence.
        assertTrue(greeting.getText().toString().contains("Asha"));
    }
}
