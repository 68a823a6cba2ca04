/*
 * Keeps one process-wide ad helper that builds banner and interstitial requests and decides when
 * to show the interstitial. Activities get it through getAdManager. They call firstRun to create
 * the interstitial and start loading it, then call show, which displays it on a random draw. When
 * an interstitial is closed, its listener loads the next one into the same object, so the single
 * ad field is reused from then on.
 */
package com.beltavel.descargarimagenes;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AdManager {


    /**
     * Set true on the first firstRun call, so later calls on this instance create no further
     * interstitial.
     */
    private boolean runned = false;

    public static final String AD_ID = "ca-app-pub-0000000000000000/1111111111";


    public static final String INT_ID = "ca-app-pub-0000000000000000/2222222222";

    // probabilidad de mostrar un anuncio intersticial
    public static final double probability = 0.55;


    private static AdManager instance;

    /**
     * Null until createInterstial runs; while it is null, show logs an error instead of showing
     * anything.
     */
    public InterstitialAd ad = null;

    public static String TEST_DEVICE ="JJ";

    private Context context;



    public AdManager(Context context){
        this.context = context;
    }




    private AdRequest requestNewInterstitial() {

        return new AdRequest.Builder()
                .addTestDevice(TEST_DEVICE)
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
    }






    private void setAd(final InterstitialAd ia) {
        AdRequest req = requestNewInterstitial();
        ia.loadAd(req);
    }


    public void firstRun(){

        if (!runned) {
            createInterstial();
        }

        runned=true;

    }


    private static final Random rng = new Random();


    public InterstitialAd createInterstial(){
            // Create an ad.
         final InterstitialAd ia = new InterstitialAd(context);

         // Reloading on close keeps this same object ready for the next show call without building
         // a new ad.
         ia.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                setAd(ia);
            }
        });

        ia.setAdUnitId(INT_ID);

        setAd(ia);

        ad = ia;

        return ia;
    }



    public void show(){



        if(ad!=null) {

            // nextDouble is in [0, 1), so with probability 0.55 about 55% of calls show the ad;
            // for example p = 0.31 shows it and p = 0.80 does not.
            double p = rng.nextDouble();

            Log.v("adProb",p+"");

            if (p<=probability) {
                ad.show();
            }
        }
        else {
            Log.e("adProb","Add error.");
        }
    }


    public static AdManager getAdManager(Context context) {
        // The application Context of the first caller is kept for the whole process, so no
        // activity is held; contexts passed later are ignored.
        if (instance == null)
            instance = new AdManager(context.getApplicationContext());

        return instance;
    }

    /**
     * Same test-device request as requestNewInterstitial; activities load their banners with it.
     */
    public AdRequest getRequest(){

        return new AdRequest.Builder()
                .addTestDevice(TEST_DEVICE)
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

    }


    public AdView setAdUnit(AdView mAdView){

        mAdView.setAdUnitId(AD_ID);

        return mAdView;
    }



}
