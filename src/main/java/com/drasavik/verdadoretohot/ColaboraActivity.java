/*
 * Lets a user submit a new truth or dare to the Firebase Realtime Database, and shows banner and
 * interstitial ads. onCreate binds the spinner, text fields and send button, points mDatabase at
 * the colaborations node and loads the ads. send checks the message and pushes a RetosDB record
 * under a generated key. It may then show an interstitial, clears the fields and opens a thank-you
 * dialog whose button closes the activity.
 */
package com.drasavik.verdadoretohot;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jaredrummler.materialspinner.MaterialSpinner;

import mehdi.sakout.fancybuttons.FancyButton;

public class ColaboraActivity extends AppCompatActivity {

    MaterialSpinner spinner;
    EditText et_msg, et_autor;
    FancyButton btn_send;
    Context context;
    /**
     * Type chosen by the last send. It persists between calls, so a spinner index other than 0 or
     * 1 reuses the previous value.
     */
    boolean isReto = false;
    InterstitialAd mInterstitialAd;
    boolean hasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colabora);
        context = this;
        // This must be set before any send, because writeNewReto uses mDatabase without a null
        // check.
        mDatabase = FirebaseDatabase.getInstance().getReference("colaborations");

        spinner = (MaterialSpinner) findViewById(R.id.spinner);
        et_msg = (EditText) findViewById(R.id.editText_msg);
        et_autor = (EditText) findViewById(R.id.editText_autor);
        btn_send = (FancyButton) findViewById(R.id.btn_save);

        // Index 0 is truth and index 1 is dare; send maps these indices to isReto.
        spinner.setItems(new String[]{context.getResources().getString(R.string.verdad), context.getResources().getString(R.string.reto)});
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

            }

        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        ads();
    }

    private void writeNewReto(boolean reto, String msg, String autor) {
        // push() creates a new child with a unique, time-ordered key, so two submissions never
        // overwrite each other.
        String colaboration_id = mDatabase.push().getKey();
        RetosDB retosDB= new RetosDB(reto,msg, autor);
        mDatabase.child(colaboration_id).setValue(retosDB);
    }

    private void send(){
        String msg = et_msg.getText().toString();
        String autor = et_autor.getText().toString();
        int position = spinner.getSelectedIndex();

        // Any other index leaves isReto unchanged.
        if (position == 0){
            isReto = false;
        }else if (position == 1){
            isReto = true;
        }
        // Only an exactly empty message is rejected; a message made of spaces is stored.
        if (msg.equals("")){
            Toast.makeText(context, context.getString(R.string.msg_empty), Toast.LENGTH_SHORT).show();
        }else {
            writeNewReto(isReto, msg, autor);
            // This is called before the fields are cleared because mostrarIntersicial reads the
            // message length from et_msg.
            mostrarIntersicial();
            et_msg.setText("");
            et_autor.setText("");
            thankYouAlert();
        }
    }

    private DatabaseReference mDatabase;

    private void thankYouAlert(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(context.getString(R.string.title_thank));

        // set dialog message
        alertDialogBuilder
                .setMessage(context.getString(R.string.thank_you))
                .setPositiveButton("ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Closes the activity once the user acknowledges the thanks.
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }



    /**
     * Needs mInterstitialAd to exist, so it only runs after ads() has created it.
     */
    private void requestNewInterstitial(){
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void mostrarIntersicial() {
        // Only short messages trigger the ad, meaning 15 characters or fewer. A 12-character
        // message qualifies and a 16-character one does not. Nothing is shown if the ad has not
        // finished loading.
        if (et_msg.getText().toString().length() <= 15) {
            Log.i("Intersicial", "Mostramos");
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                requestNewInterstitial();
                Log.i("Intersicial", "Show");
            }
        }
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

        // After each interstitial closes, a fresh one is requested, so the next short submission
        // can show it.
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
            }
        });
        requestNewInterstitial();
    }


}
