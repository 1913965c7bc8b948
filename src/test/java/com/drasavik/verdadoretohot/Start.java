/*
 * Acts both as a runnable test that prints a screen and as the launcher for the other tests.
 * launch resolves the manifest's launcher intent, and next follows the last intent an activity
 * started. Both pass through start, which builds the activity with Robolectric, brings it to
 * resumed and idles the main looper. print walks the visible view tree depth first, printing texts
 * and image resource names.
 */
package com.drasavik.verdadoretohot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app inside Robolectric the way Android does, from the launch intent that the manifest
 * declares, and prints what the screen shows. -Dqualifiers=en starts it in English.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // The qualifiers must be set before launch so that resources resolve in that locale.
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        Activity activity = launch();
        System.out.println("Screen " + activity.getLocalClassName() + ":");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog is printed, because the latest dialog is returned even after it
        // has been dismissed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    /** Starts the activity that the manifest marks MAIN/LAUNCHER. */
    static Activity launch() {
        // Every media source reports 60000 ms of duration and 0 ms of preparation, so the game's
        // MediaPlayer can be set up from any source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // If the package declares no launcher activity, the intent is null and start fails.
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    static Activity next(Activity from) {
        // Takes the oldest intent still queued and removes it, so each call follows a different
        // start.
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup brings the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs posted work, such as showing the warning dialog, before the caller looks at the
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // GONE and INVISIBLE views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView or an ImageView without a drawable prints nothing, since neither is a
        // ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // An id of 0 means the drawable was not created from a resource, so "?" is printed.
            System.out.println("  image: " + (id > 0 ? view.getResources().getResourceEntryName(id) : "?"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
