/*
 * Exercises the game screen, opened through the entry screen in Spanish unless a test overrides
 * the locale. The deck shows one card at a time from the asset named by fichero_name, and the
 * verdad and reto buttons change its phrase and flag. Drags through SwipeDeck must swipe cards,
 * play a sound and write "MainActivity" log lines until the deck runs out. Interstitials are
 * counted from log lines, and the share icons must write a PNG and start a send intent. openGame
 * sets game and deck before each test, and the helpers read the top card, which is always child 0.
 */
package com.drasavik.verdadoretohot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daprlabs.cardstack.SwipeDeck;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class GameActivityTest {

    private Activity game;
    private SwipeDeck deck;

    @Before
    public void openGame() {
        game = InitActivityTest.open(R.id.button_jugar);
        deck = game.findViewById(R.id.swipe_deck);
    }

    /**
     * The file name comes from a string resource, so it follows the locale qualifier;
     * englishDeckReadsItsOwnFile relies on this.
     */
    private List<String> cardsFile() throws Exception {
        return new BufferedReader(new InputStreamReader(game.getAssets().open(game.getString(R.string.fichero_name))))
                .lines().collect(Collectors.toList());
    }

    /**
     * The deck holds only its top card, so child 0 is the card on show.
     */
    private String text(int id) {
        return ((TextView) deck.getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * The drawable resource the flag was created from: flag for a verdad, flag2 for a reto.
     */
    private int flag() {
        return shadowOf(((ImageView) deck.getChildAt(0).findViewById(R.id.imageView_flag)).getDrawable()).getCreatedFromResId();
    }

    private void drag(float dx) {
        // Gestures start at the deck's centre and move only sideways, by dx.
        float x = deck.getWidth() / 2f, y = deck.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves: if a card view took the DOWN, the first move can be spent taking the gesture
        // from it, and the second one then moves the card itself; UP swipes only when |dx| exceeds
        // a third of the width.
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deckShowsACardOfTheCardsFile() throws Exception {
        List<String> lines = cardsFile();
        String[] first = lines.get(0).split(";");

        // The asset has 12 lines, each "verdad;reto".
        assertEquals(12, lines.size());
        assertEquals(1, deck.getChildCount());
        // Which side of the first line shows first is not fixed, so both cases are accepted, each
        // with its matching flag.
        if (text(R.id.textView_titulo).equals("Verdad")) {
            assertEquals(first[0], text(R.id.textView_frase));
            assertEquals(R.drawable.flag, flag());
        } else {
            assertEquals("Reto", text(R.id.textView_titulo));
            assertEquals(first[1], text(R.id.textView_frase));
            assertEquals(R.drawable.flag2, flag());
        }
    }

    @Test
    @Config(qualifiers = "en")
    public void englishDeckReadsItsOwnFile() throws Exception {
        // The English deck's first phrase must come from the first line of its own file.
        assertTrue(cardsFile().get(0).contains(text(R.id.textView_frase)));
    }

    @Test
    public void verdadAndRetoButtonsPickTheNextCard() throws Exception {
        game.findViewById(R.id.button_verdad).performClick();
        assertEquals("Verdad", text(R.id.textView_titulo));
        assertEquals(R.drawable.flag, flag());
        // A verdad is the part before ';' of some line, and a reto the part after it, checked at
        // 258.
        assertTrue(cardsFile().stream().anyMatch(line -> line.startsWith(text(R.id.textView_frase) + ";")));

        game.findViewById(R.id.button_reto).performClick();
        assertEquals("Reto", text(R.id.textView_titulo));
        assertEquals(R.drawable.flag2, flag());
        assertTrue(cardsFile().stream().anyMatch(line -> line.endsWith(";" + text(R.id.textView_frase))));
    }

    @Test
    public void swipesBringTheNextCardWithSoundUntilTheDeckRunsOut() {
        // The adapter is read by reflection to get the card count and the second card.
        CardAdapter adapter = ReflectionHelpers.getField(game, "adapter");
        // Half the width is more than a third, so this swipes position 0 to the left, logs it and
        // starts the sound player.
        drag(-deck.getWidth() / 2f);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").get(0).msg.endsWith("swiped left, position in adapter: 0"));
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(game, "mPlayer").isPlaying());
        VerdadReto second = (VerdadReto) adapter.getItem(1);
        assertTrue(text(R.id.textView_frase).equals(second.getVerdad()) || text(R.id.textView_frase).equals(second.getReto()));

        // A fifth of the width is under a third, so nothing is swiped or logged, and the card goes
        // back to translation 0.
        drag(deck.getWidth() / 5f);
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").size());
        assertEquals(0f, deck.getChildAt(0).getTranslationX(), 0f);

        // With n cards, n-1 more right swipes cover positions 1 to n-1; after the last one the
        // position equals n, "no more cards" is logged and the deck is left empty.
        for (int i = 1; i < adapter.getCount(); i++) {
            drag(deck.getWidth() / 2f);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        assertTrue(logs.get(1).msg.endsWith("swiped right, position in adapter: 1"));
        assertEquals("no more cards", logs.get(logs.size() - 1).msg);
        assertEquals(0, deck.getChildCount());
    }

    @Test
    public void interstitialOnTheTenthActionThenEveryFifteen() {
        View verdad = game.findViewById(R.id.button_verdad);
        // Nine clicks and then a swipe make ten actions, so both kinds of action count toward the
        // first interstitial.
        for (int i = 0; i < 9; i++) {
            verdad.performClick();
        }
        assertEquals(0, InitActivityTest.interstitialsShown());
        drag(-deck.getWidth() / 2f);
        assertEquals(1, InitActivityTest.interstitialsShown());

        // Actions 11 to 24 show nothing, and action 25, fifteen after the first show, shows the
        // second.
        for (int i = 0; i < 14; i++) {
            verdad.performClick();
        }
        assertEquals(1, InitActivityTest.interstitialsShown());
        verdad.performClick();
        assertEquals(2, InitActivityTest.interstitialsShown());

        for (int i = 0; i < 14; i++) {
            verdad.performClick();
        }
        // Keeps the activity's own ad to put back at 307.
        InterstitialAd loaded = ReflectionHelpers.getField(game, "mInterstitialAd");
        // A new InterstitialAd has never loaded, so at action 40 it is not shown; the test expects
        // the show to happen on the very next action, 41, once the loaded ad is back.
        ReflectionHelpers.setField(game, "mInterstitialAd", new InterstitialAd(game));
        verdad.performClick();
        assertEquals(2, InitActivityTest.interstitialsShown());
        ReflectionHelpers.setField(game, "mInterstitialAd", loaded);
        verdad.performClick();
        assertEquals(3, InitActivityTest.interstitialsShown());
    }

    @Test
    public void shareSavesThePictureAndSendsItToThatApp() {
        View card = deck.getChildAt(0);
        card.findViewById(R.id.imageView_whats).performClick();

        // The share saves exactly one non-empty PNG into the "VerdadReto" folder on external
        // storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "VerdadReto").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent must target the package named here and carry share_text and the saved
        // file's Uri.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(game.getString(R.string.share_text), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(saved[0]), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.VISIBLE, card.findViewById(R.id.imageView_whats).getVisibility());

        // With this flag set, starting an activity that nothing resolves fails, so the other share
        // icon must give the no_app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        card.findViewById(R.id.imageView_face).performClick();
        assertEquals(game.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutStorageShowsNoShareAndKeepsTheIcons() throws Exception {
        // A plain file named "VerdadReto" stands where the folder should be, so no picture can be
        // saved there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VerdadReto").createNewFile());
        View card = deck.getChildAt(0);
        card.findViewById(R.id.imageView_whats).performClick();

        // That failure must give only the no_share toast, start no activity and keep both icons
        // visible.
        assertEquals(game.getString(R.string.no_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(View.VISIBLE, card.findViewById(R.id.imageView_whats).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.imageView_twitter).getVisibility());
    }

    @Test
    public void backClosesTheGameAndReleasesItsSound() {
        game.onBackPressed();
        assertTrue(game.isFinishing());
        // Destroying the activity must release its player, leaving it in the END state.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(game);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ReflectionHelpers.<MediaPlayer>getField(game, "mPlayer")).getState());
    }
}
