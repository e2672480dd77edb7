package com.gardanex.ingenium.fts.Service;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.fts.R;

/**
 * The application: holds the one Google Analytics tracker the screens report to, and gives
 * RetroClient a context where callers pass none.
 */
public class AnalyticsApplication extends Application {

    private static AnalyticsApplication instance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AnalyticsApplication getInstance() {
        return instance;
    }

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
