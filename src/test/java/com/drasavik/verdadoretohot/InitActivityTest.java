/*
 * Checks the entry screen and holds the helpers that other tests use to get past it. dialog and
 * click act on the latest dialog and idle the looper. open accepts the warning, presses a button
 * and returns the screen started. interstitialsShown counts "Show" log lines. The tests cover full
 * screen, the title image by locale, the warning text, and accept being stored in preferences so
 * the next start opens no new dialog. They also check that close finishes the screen and warns
 * again on the next start.
 */
package com.drasavik.verdadoretohot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    static AlertDialog dialog() {
        // The latest dialog created, even one that has since been dismissed.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the button's effects, such as dismissing, finishing or saving the
        // preference, happen before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app, accepts the warning and presses the given button: the screen it opens. */
    static Activity open(int button) {
        Activity init = Start.launch();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        init.findViewById(button).performClick();
        return Start.next(init);
    }

    static long interstitialsShown() {
        // Each interstitial shown is counted by a "Show" line under the tag "Intersicial"; the
        // count covers the whole test so far.
        return ShadowLog.getLogsForTag("Intersicial").stream().filter(l -> l.msg.equals("Show")).count();
    }

    private static int titleImage(Activity activity) {
        // The drawable resource the title image was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "es")
    public void entryScreenIsFullScreenWithSpanishTitleAndWarning() {
        Activity activity = Start.launch();

        assertTrue(activity instanceof InitActivity);
        // The window's FULLSCREEN flag bit must be set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(R.drawable.title, titleImage(activity));
        assertTrue(dialog().isShowing());
        // The warning's message text must be the content string.
        assertEquals(activity.getString(R.string.content),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    @Config(qualifiers = "en")
    public void englishTitleOtherwise() {
        Activity activity = Start.launch();

        assertEquals(R.drawable.titleen, titleImage(activity));
        assertEquals("Accept", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void acceptIsRememberedAndTheNextStartHasNoWarning() {
        Activity activity = Start.launch();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);

        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());
        // Accept must store true under "AlertContentPresented" in "prefesfile".
        assertTrue(activity.getSharedPreferences("prefesfile", Context.MODE_PRIVATE).getBoolean("AlertContentPresented", false));
        AlertDialog first = dialog();
        Start.launch();
        // The next start opens no dialog, so the latest one is still the first.
        assertEquals(first, dialog());
    }

    @Test
    public void closeFinishesAndTheNextStartWarnsAgain() {
        Activity activity = Start.launch();
        AlertDialog first = dialog();
        click(first, AlertDialog.BUTTON_NEGATIVE);

        // Close must finish the screen and store nothing, so the next start shows a new warning
        // that is showing.
        assertTrue(activity.isFinishing());
        Start.launch();
        assertNotEquals(first, dialog());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void buttonsOpenGameAndColaborate() {
        assertTrue(open(R.id.button_jugar) instanceof GameActivity);
        assertTrue(open(R.id.btn_colaborate) instanceof ColaboraActivity);
    }
}
