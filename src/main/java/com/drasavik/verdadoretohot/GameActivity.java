/*
 * Runs the game screen: a swipe deck of truth-or-dare cards read from an asset file, two buttons
 * that force the next card's type, a sound on each swipe, and ads. initView fills a CardAdapter
 * line by line before attaching it to the deck. actions wires the buttons and swipe callbacks.
 * Every button tap and swipe goes through mostrarIntersicial, which counts actions down and shows
 * an interstitial when the count reaches zero.
 */
package com.drasavik.verdadoretohot;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.daprlabs.cardstack.SwipeDeck;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GameActivity extends AppCompatActivity {

    private Context context;
    private CardAdapter adapter;
    private SwipeDeck cardStack;
    private Button verdad, reto;
    private MediaPlayer mPlayer;
    InterstitialAd mInterstitialAd;
    /**
     * Actions left before the next interstitial. It starts at 10, is reset to 15 after a show, and
     * is set to 50 when an ad sends the user out of the app.
     */
    private int countAdd = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();


        setContentView(R.layout.activity_game);

        context = this;
        initView();
        actions();
        // The player is created after the listeners are wired. sound uses mPlayer, so swipes
        // depend on this line having run.
        mPlayer = MediaPlayer.create(context, R.raw.card);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        ads();
    }

    public void initView(){
        cardStack = (SwipeDeck) findViewById(R.id.swipe_deck);
        adapter = new CardAdapter(this);
        // Data is loaded before setAdapter, so the deck is built from the full list.
        readData(getString(R.string.fichero_name));
        cardStack.setAdapter(adapter);
        verdad = (Button) findViewById(R.id.button_verdad);
        reto = (Button) findViewById(R.id.button_reto);
    }


    //Control ADS
    public void ads(){
        //Load ad
        AdView mAdView = (AdView) findViewById(R.id.adView);
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        //Prepare and load intersicial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intersicial));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //Cargamos un nuevo intersicial
                requestNewInterstitial();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app through an ad moves the next interstitial 50 actions away,
                // overriding the 15 set when the ad was shown.
                countAdd = 50;
            }
        });
        requestNewInterstitial();
    }

    /**
     * Needs mInterstitialAd, so it is only called after ads() has created it.
     */
    private void requestNewInterstitial(){
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void mostrarIntersicial() {
        // Traced from the start: taps and swipes bring countAdd from 10 down to 0 on the tenth
        // action. That action shows the ad if it is loaded and resets the count to 15.
        countAdd--;
        if (countAdd == 0) {
            Log.i("Intersicial", "Mostramos");
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                countAdd = 15;
                requestNewInterstitial();
                Log.i("Intersicial", "Show");
            } else {
                // If the ad is not ready, the count goes back to 1, so the very next action
                // retries instead of waiting a full cycle.
                countAdd++;
                Log.i("Intersicial", "No está cargado");
            }
        }
    }

    private void actions(){
        verdad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setIsVerdad shuffles the cards and arms truth for one card. Setting the adapter
                // again rebuilds the deck from the new order.
                adapter.setIsVerdad();
                cardStack.setAdapter(adapter);
                mostrarIntersicial();

            }
        });

        reto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setIsReto();
                cardStack.setAdapter(adapter);
                mostrarIntersicial();
            }
        });

        cardStack.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                Log.i("MainActivity", "card was swiped left, position in adapter: " + position);
                sound();
                mostrarIntersicial();
            }

            @Override
            public void cardSwipedRight(int position) {
                Log.i("MainActivity", "card was swiped right, position in adapter: " + position);
                sound();
                mostrarIntersicial();
            }

            @Override
            public void cardsDepleted() {
                Log.i("MainActivity", "no more cards");
                // Reshuffles and arms truth when the deck runs out. Unlike the button handlers,
                // this callback does not call setAdapter.
                adapter.setIsVerdad();
            }

            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }
        });
    }

    /**
     * Leer fichero VerdadReto
     * @param fileName
     */
    public void readData(String fileName){
        AssetManager mngr = getAssets();
        InputStream stream = null;
        String line;

        try {
            stream = mngr.open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            //Leemos la primera línea del fichero
            line = reader.readLine();

            //Cargamos el resto de lineas mientras haya datos
            while(line != null){
                // Each line of the asset becomes one card, and VerdadReto decides how the line is
                // read. An empty file yields no cards.
                VerdadReto vr = new VerdadReto(line);
                adapter.addItem(vr);
                line = reader.readLine();
            }
        } catch (IOException e) {
            // On a read error, the cards added before it are kept and the game continues with
            // them.
            Log.e("Leer Data","Error al leer el archivo!, "+e.getMessage());
            Log.e("Leer Data","Error al leer el archivo!, "+e.getLocalizedMessage());
        } finally {
            if (stream != null) try { stream.close(); } catch (IOException e) { }
        }
    }

    private void sound(){
        mPlayer.start();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; sound must not be called after this.
        mPlayer.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
