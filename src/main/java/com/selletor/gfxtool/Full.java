/*
 * Keeps one process-wide interstitial ad. loadAd replaces it with a new instance and starts
 * loading it, and getAd returns the latest instance, or null if loadAd has not run yet.
 */
package com.selletor.gfxtool;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Full{
    private static InterstitialAd mInterstitialAd;

    public static void loadAd(Context context){
        //LOAD AD
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    public static InterstitialAd getAd(){
        return  mInterstitialAd;
    }
}
