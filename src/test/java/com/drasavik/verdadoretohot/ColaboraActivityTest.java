/*
 * Drives the contribution screen, reached from the entry screen, and checks what lands in the
 * in-memory database tree that FirebaseDatabase.getInstance() shares with the app. A sent
 * suggestion must be stored under "colaborations/" with its kind, message and author. The fields
 * must then be cleared, and a thanks dialog must appear whose accept button closes the screen. An
 * empty message must only show a toast, and a short one must also show an interstitial. Each test
 * opens the screen with InitActivityTest.open and fills it with send, which idles the main looper
 * so queued work has run before the asserts.
 */
package com.drasavik.verdadoretohot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ColaboraActivityTest {

    /**
     * The very map the database writes into, so stored values are read back directly; keys sort by
     * path, so push keys give entries in send order.
     */
    private final TreeMap<String, Object> stored = FirebaseDatabase.getInstance().values;

    /**
     * The database is a static singleton, so values put by an earlier test could still be there;
     * clearing makes counts such as 2 and isEmpty depend on this test alone.
     */
    @Before
    public void emptyDatabase() {
        stored.clear();
    }

    /** Picks the other kind in the spinner: its popup lists only the one not selected. */
    private static void pickOther(Activity colabora) {
        MaterialSpinner spinner = colabora.findViewById(R.id.spinner);
        spinner.expand();
        // Runs any work queued by expand before the list is touched; position 0 is its single
        // entry.
        shadowOf(Looper.getMainLooper()).idle();
        spinner.getListView().performItemClick(null, 0, 0);
    }

    private static void send(Activity colabora, String msg, String autor) {
        ((EditText) colabora.findViewById(R.id.editText_msg)).setText(msg);
        ((EditText) colabora.findViewById(R.id.editText_autor)).setText(autor);
        colabora.findViewById(R.id.btn_save).performClick();
        // Idling after the click lets the toast, dialog or screen change caused by saving happen
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendStoresTheSuggestionUnderANewKeyThenThanksAndCloses() {
        Activity colabora = InitActivityTest.open(R.id.btn_colaborate);
        pickOther(colabora);
        assertEquals(colabora.getString(R.string.reto), ((MaterialSpinner) colabora.findViewById(R.id.spinner)).getText().toString());
        // pickOther must have switched the spinner to reto, so this suggestion is stored with reto
        // true.
        send(colabora, "Baila sobre una mesa sin musica", "Ana");

        assertEquals("", ((TextView) colabora.findViewById(R.id.editText_msg)).getText().toString());
        assertEquals("", ((TextView) colabora.findViewById(R.id.editText_autor)).getText().toString());
        // This 31-character message shows no interstitial, unlike the 15-character one in
        // shortMessageShowsTheInterstitial.
        assertEquals(0, InitActivityTest.interstitialsShown());
        AlertDialog thanks = InitActivityTest.dialog();
        assertTrue(thanks.isShowing());
        InitActivityTest.click(thanks, AlertDialog.BUTTON_POSITIVE);
        assertTrue(colabora.isFinishing());

        // Reopened without pickOther, so the spinner keeps its first kind; the author is left
        // empty to show that it is optional.
        colabora = InitActivityTest.open(R.id.btn_colaborate);
        send(colabora, "¿Que es lo que mas te asusta?", "");

        // Push keys are "-" plus the time zero-padded to 16 digits and strictly growing, e.g.
        // "-0001765912345678" then "-0001765912345679", so entry 0 is the first send.
        List<Map.Entry<String, Object>> entries = new ArrayList<>(stored.entrySet());
        assertEquals(2, entries.size());
        RetosDB reto = (RetosDB) entries.get(0).getValue(), verdad = (RetosDB) entries.get(1).getValue();
        assertTrue(entries.get(0).getKey().startsWith("colaborations/"));
        assertTrue(reto.reto);
        assertEquals("Baila sobre una mesa sin musica", reto.msg);
        assertEquals("Ana", reto.autor);
        // The unchanged spinner yields a verdad, stored as reto false.
        assertFalse(verdad.reto);
        assertEquals("¿Que es lo que mas te asusta?", verdad.msg);
    }

    @Test
    public void emptyMessageOnlyShowsAToast() {
        Activity colabora = InitActivityTest.open(R.id.btn_colaborate);
        send(colabora, "", "Ana");

        // An empty message gives the msg_empty toast, stores nothing and leaves the author text in
        // place.
        assertEquals(colabora.getString(R.string.msg_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(stored.isEmpty());
        assertEquals("Ana", ((TextView) colabora.findViewById(R.id.editText_autor)).getText().toString());
    }

    @Test
    public void shortMessageShowsTheInterstitial() {
        Activity colabora = InitActivityTest.open(R.id.btn_colaborate);
        send(colabora, "Canta un himno!", "");

        // One interstitial, counted from log lines, and the suggestion is still stored once.
        assertEquals(1, InitActivityTest.interstitialsShown());
        assertEquals(1, stored.size());
    }
}
