/*
 * Takes the package manager's launch intent for this package and turns its component name into an
 * Activity class. It builds that activity from the intent through to visible, then prints the
 * title, the switch and hint button labels, and every chapter row.
 */
package com.qualetia.objectivemathematics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test: launches the manifest's MAIN/LAUNCHER activity under Robolectric,
 * as Android would, and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the launch component is not an Activity, before any screen is
        // built.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("== " + screen.getTitle());
        System.out.println("[" + ((TextView) screen.findViewById(R.id.nightMode)).getText() + "]");
        System.out.println("[" + ((TextView) screen.findViewById(R.id.hint)).getText() + "]");
        ListView chapters = screen.findViewById(R.id.chapters);
        for (int i = 0; i < chapters.getCount(); i++) {
            System.out.println(chapters.getItemAtPosition(i));
        }
    }
}
