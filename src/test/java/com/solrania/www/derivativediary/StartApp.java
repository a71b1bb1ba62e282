/*
 * Finds the launcher by asking the package manager for the package's launch intent, so whichever
 * activity the manifest marks as the launcher is used. That class is loaded by name and built by
 * Robolectric with the same intent.
 */
package com.solrania.www.derivativediary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the Android host: launches the app's launcher activity from its
 * launcher intent, as Android's launcher would, and prints what the screen loads and which
 * activity it opens. An example, not a test: the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the lifecycle through resume, so whatever the activity loads or starts on
        // the way is visible below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        WebView page = activity.findViewById(R.id.wv_news_detail);
        // Null when the launcher opened no other activity during setup; the last line prints that
        // case as "nothing".
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + launcher.getSimpleName() + " (application " + app.getClass().getSimpleName() + ")");
        System.out.println("screen loads: " + shadowOf(page).getLastLoadedUrl());
        System.out.println("opens: " + (next == null ? "nothing" : next.getComponent().getClassName() + " " + next.getExtras()));
    }
}
