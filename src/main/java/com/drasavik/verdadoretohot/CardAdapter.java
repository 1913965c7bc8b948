/*
 * Supplies the swipe deck with cards built from VerdadReto items, each shown as either a truth or
 * a dare. Items are appended one at a time with addItem. Then setIsVerdad or setIsReto shuffles
 * the list, arms a one-shot mode flag and asks the deck to redraw. getView inflates or reuses a
 * card layout, fills in the title, text and flag icon, and wires three share icons. Each icon
 * captures the card as a PNG on external storage and sends it to a single app through an
 * ACTION_SEND intent.
 */
package com.drasavik.verdadoretohot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class CardAdapter extends BaseAdapter {

    /**
     * Cards in display order. mixCards shuffles this list in place, so the positions used by
     * getItem and getView follow the latest shuffle.
     */
    private ArrayList<VerdadReto> data;
    private Context context;
    /**
     * One-shot mode flags. getView honours whichever flag is set for the next card it binds, then
     * clears both, so later cards fall back to a random choice between truth and dare. isVerdad
     * wins if both flags are set.
     */
    private boolean isVerdad = false;
    private boolean isReto = false;
    private TextView textView_swipe;
    private ArrayList<Integer> numSalido = new ArrayList<>();
    private NativeExpressAdView mNativeAd;
    private boolean nativoLoaded = false;
    private static final int AD_TYPE = 2;
    private static final int CARD_TYPE = 1;
    /**
     * getView treats a recycled view equal to this one as the ad card, and only looks up its swipe
     * hint instead of binding card content.
     */
    private View viewAd;
    private int positionAdd = 5;
    private boolean isNativeShow = false;
    private int  numPositionsAdelantadasAd = 15, numFirstTimeAd = 5;

    public CardAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Each call notifies observers, so loading N lines triggers N change notifications. Items keep
     * insertion order until a mode setter shuffles them.
     */
    public void addItem(VerdadReto item){
        data.add(item);
        notifyDataSetChanged();
    }

    /**
     * Observers are not notified here; the next addItem or mode setter does that.
     */
    public void resetAdaptador(){
        data = new ArrayList<>();
    }

    public void setIsVerdad(){
        isVerdad = true;

        // Shuffling before the notification makes the deck redraw with the new order. The flag set
        // above applies to the first card bound afterwards.
        mixCards();
        notifyDataSetChanged();
        positionAdd = numFirstTimeAd;
    }

    public void setIsReto(){
        isReto = true;
        mixCards();
        notifyDataSetChanged();
        positionAdd = numFirstTimeAd;
    }

    private void mixCards(){
        Collections.shuffle(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list is shuffled.
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup viewGroup) {
        View v = convertView;

           // A layout is inflated only when the deck has no view to recycle; otherwise the old
           // card's widgets are rebound below.
           if (v == null){
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           v = mInflater.inflate(R.layout.cardview, viewGroup, false);
        }
        if (!v.equals(viewAd)) {

            final ImageView whatsapp = (ImageView) v.findViewById(R.id.imageView_whats);
            final ImageView facebook = (ImageView) v.findViewById(R.id.imageView_face);
            final ImageView twitter = (ImageView) v.findViewById(R.id.imageView_twitter);
            final TextView textView = (TextView) v.findViewById(R.id.textView_frase);
            TextView titulo = (TextView) v.findViewById(R.id.textView_titulo);

            final RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.RelativeLayout_card);
            ImageView flag = (ImageView)v.findViewById(R.id.imageView_flag);

            if (isVerdad) {
                titulo.setText(context.getString(R.string.verdad));
                textView.setText(data.get(position).getVerdad());


            } else if (isReto) {
                titulo.setText(context.getString(R.string.reto));
                textView.setText(data.get(position).getReto());

            } else {
                // nextInt(2) yields 0 or 1, so exactly one branch runs. Each card is a truth or a
                // dare with equal odds, picked anew every time the card is bound.
                final int num;
                Random r = new Random();
                num = r.nextInt(2);

                if (num == 0) {
                    titulo.setText(context.getString(R.string.verdad));
                    textView.setText(data.get(position).getVerdad());
                } else if (num == 1) {
                    titulo.setText(context.getString(R.string.reto));
                    textView.setText(data.get(position).getReto());
                }
            }
            // Clearing both flags here makes the chosen mode apply to a single bind. For example,
            // after setIsReto the first card bound shows a dare and the following ones are random.
            isReto = false;
            isVerdad = false;

            // The flag icon follows the title text rather than the branch taken. Below Lollipop no
            // icon is set, because Context.getDrawable(int) needs API 21, so a recycled view keeps
            // its previous icon.
            if (titulo.getText().toString().equals(context.getString(R.string.verdad))){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    flag.setImageDrawable(context.getDrawable(R.drawable.flag));
                }
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    flag.setImageDrawable(context.getDrawable(R.drawable.flag2));
                }
            }

            // Each listener captures this card's layout and icons, so sharing snapshots the card
            // the listener was bound with. The three listeners differ only in the target package.
            whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share("com.whatsapp", context.getString(R.string.share_text), relativeLayout, whatsapp, facebook, twitter);
                }
            });

            facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share("com.facebook.katana", context.getString(R.string.share_text), relativeLayout, whatsapp, facebook, twitter);

                }
            });

            twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share("com.twitter.android", context.getString(R.string.share_text), relativeLayout, whatsapp, facebook, twitter);

                }
            });


        }else{
            textView_swipe = (TextView) v.findViewById(R.id.textView_swipeCard);



        }

        return v;
    }

    private void buscarAddNativo(View v, ViewGroup viewGroup){
        viewAd = v;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewAd = mInflater.inflate(R.layout.list_item_nativo_ad, viewGroup, false);

        mNativeAd = (NativeExpressAdView) viewAd.findViewById(R.id.nativeAd);
        AdRequest adRequest = new AdRequest.Builder().
                build();
        mNativeAd.loadAd(adRequest);

        mNativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("Nativo", "onLoaded");


                nativoLoaded = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Log.i("Nativo", "onClosed");

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Log.i("Nativo", "FailedToload");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                Log.i("Nativo", "LeftApp");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("Nativo", "Open");
            }
        });
    }


    private class MyCountDown extends CountDownTimer{
        long duration, interval;
        TextView textView;

        public MyCountDown(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            start();
            this.textView = textView;
            textView.setVisibility(View.INVISIBLE);
            Log.i("Nativo","start");
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            textView.setVisibility(View.VISIBLE);
            Log.i("Nativo","finish");
        }
    }

    /**
     * The share icons are hidden while the layout is captured so they stay out of the shared
     * image, then shown again before the intent starts. setPackage limits the share to one app; if
     * that app is missing, ActivityNotFoundException shows no_app. A null drawing cache or an
     * unwritten file surfaces as NullPointerException, shows the icons again and shows no_share.
     */
    private void share(String via,String text, RelativeLayout layout, ImageView whatsapp, ImageView face, ImageView twitter){
 try {
     whatsapp.setVisibility(View.GONE);
     face.setVisibility(View.GONE);
     twitter.setVisibility(View.GONE);
     Uri imageUri = Uri.fromFile(getFile(createScreenShot(layout)));
     Intent shareIntent = new Intent();
     shareIntent.setAction(Intent.ACTION_SEND);
     shareIntent.setPackage(via);
     shareIntent.putExtra(Intent.EXTRA_TEXT, text);
     shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
     shareIntent.setType("image/*");
     shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
     whatsapp.setVisibility(View.VISIBLE);
     face.setVisibility(View.VISIBLE);
     twitter.setVisibility(View.VISIBLE);
     try {
         context.startActivity(shareIntent);
     } catch (ActivityNotFoundException e) {
         Toast.makeText(context, context.getString(R.string.no_app), Toast.LENGTH_SHORT).show();
     }
 }catch (NullPointerException e){
     whatsapp.setVisibility(View.VISIBLE);
     face.setVisibility(View.VISIBLE);
     twitter.setVisibility(View.VISIBLE);
     Toast.makeText(context, context.getString(R.string.no_share), Toast.LENGTH_SHORT).show();
 }
    }

    /**
     * Turns on the view's drawing cache and returns that cache's bitmap. The bitmap can be null,
     * for example for a view too large to cache, and share depends on that null being passed on to
     * getFile.
     */
    private Bitmap createScreenShot(RelativeLayout view){
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    /**
     * Obtenemos archivo imagen para compartir
     *
     * @param bmp mapa de bits
     * @return file para compartir, o null si no se pudo escribir
     */
    private File getFile(final Bitmap bmp) {
        File file = null;
        // Images go into a folder named after the app at the root of external storage. The result
        // of mkdirs is not checked, so a failed create shows up as FileNotFoundException below.
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
        File dir = new File(file_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in milliseconds names the file, so each share writes a new file, and
        // none are deleted here.
        file = new File(dir, System.currentTimeMillis() + ".png");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);

            // PNG is lossless, so the quality value 85 has no effect. A null bitmap throws
            // NullPointerException here, which neither catch handles. finally still closes the
            // stream, the exception reaches share, and the empty file that was just created stays
            // on disk.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 85, fOut)) throw new IOException("PNG not written");
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            // This runs on every path, including the uncaught NullPointerException. Any close
            // error here is dropped, and closing the stream again after a successful write has no
            // effect.
            if (fOut != null) try { fOut.close(); } catch (IOException e) { }
        }
        // Null when writing failed.
        return file;
    }



}
