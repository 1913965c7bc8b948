/*
 * Shows the start screen with a language-specific title image and a banner ad. A play button opens
 * GameActivity and a collaborate button opens ColaboraActivity. A non-cancellable content notice
 * asks the user to accept or close, and it appears on every launch until the user accepts.
 * Acceptance is stored in private shared preferences.
 */
package com.drasavik.verdadoretohot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mehdi.sakout.fancybuttons.FancyButton;

public class InitActivity extends AppCompatActivity {
    ImageView imageView;
    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file that holds the AlertContentPresented flag.
     */
    final String PREFESFILE = "prefesfile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();


        setContentView(R.layout.activity_init);

        Button b = (Button) findViewById(R.id.button_jugar);
        FancyButton btn_colaborate = (FancyButton) findViewById(R.id.btn_colaborate);
        imageView = (ImageView) findViewById(R.id.imageView2);
        ponerTitulo();

        // This is assigned before alertContent runs, because the notice's accept button writes
        // through this field.
        sharedpreferences = getSharedPreferences(PREFESFILE, Context.MODE_PRIVATE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irAlJuego();
            }
        });
        btn_colaborate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irAColaborar();
            }
        });

        // The notice keeps appearing until it is accepted. Closing the app instead stores nothing,
        // so the notice returns on the next launch.
        if (!sharedpreferences.getBoolean("AlertContentPresented",false)){
            alertContent();
        }

        ads();
    }

    public void ponerTitulo(){
        // The image depends on the idioma string resource: "es" selects title and any other value
        // selects titleen. Below Lollipop nothing is set and the layout's own image stays.
        if(getString(R.string.idioma).equals("es")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                imageView.setImageDrawable(getDrawable(R.drawable.title));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                imageView.setImageDrawable(getDrawable(R.drawable.titleen));
            }
        }
    }

    public void irAlJuego(){
        Intent i = new Intent(this, GameActivity.class);
        startActivity(i);
    }

    public void irAColaborar(){
        Intent i = new Intent(this, ColaboraActivity.class);
        startActivity(i);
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
    }

    private void alertContent(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog is not cancellable, so back or an outside tap cannot dismiss it without a
        // choice.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(getString(R.string.content));

        alertDialogBuilder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //Pulso Aceptar
                dialog.dismiss();

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("AlertContentPresented", true);
                // commit writes synchronously, so the flag is saved before the dialog's work ends.
                editor.commit();
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.close_app), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Cierra la aplicación
                dialogInterface.dismiss();
                // Finishes this activity only, and the flag stays unset.
                finish();

            }
        });
        //Muestra el alert
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

 }
