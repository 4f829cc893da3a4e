/*
 * Shows four toggle options and an apply button whose label and action change after first use.
 * Each option's int field holds 1 for the highlighted style and 0 for the plain one, and a tap
 * swaps both the style and the value; these fields are used only to pick the next style. The first
 * apply shows a dialog for two seconds, then turns the button into a launcher and disables the
 * options. Later taps show a second dialog and then open another installed app by package name.
 * Leaving the screen first shows the shared interstitial from Full when it is loaded.
 */
package com.selletor.gfxtool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class GfxActivity extends AppCompatActivity {

    private TextView cpu,gpu,ram,header,internet;
    private Button apply;
    private ImageView back;
    private AdView mAdView;
    /**
     * Both dialogs are built in onCreate and reused on every apply tap.
     */
    CustomProgressBar update,openfreefire;
    /**
     * Example: bcpu starts at 1, so the first tap on cpu switches it to the plain style. bram and
     * binternet start at 0, so their first tap highlights them. bapply moves from 0 to 1 once and
     * never goes back.
     */
    private int bcpu = 1,bgpu = 1,bram=0,binternet =0,bapply = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gfx);

        // Refreshes the shared interstitial so that onBackPressed can find a loaded one.
        Full.loadAd(this);
        // update is shown during the apply phase and openfreefire before the launch, and each is
        // built with its own constructor.
        update = new CustomProgressBar(this,1,2);
        openfreefire = new CustomProgressBar(this,1);
        init();
        loadBanner();
        clicklistner();

    }

    private void clicklistner() {
        cpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: bcpu is 1 at start, so the first tap takes the else branch, sets black
                // text on the gfx background and stores 0. The next tap restores white text on
                // gfx_green.
                if(bcpu == 0){
                    cpu.setTextColor(getResources().getColor(R.color.white));
                    cpu.setBackground(getResources().getDrawable(R.drawable.gfx_green));
                    bcpu = 1;
                }
                else if(bcpu == 1){
                    cpu.setTextColor(getResources().getColor(R.color.black));
                    cpu.setBackground(getResources().getDrawable(R.drawable.gfx));
                    bcpu = 0;
                }
            }
        });

        gpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bgpu == 0){
                    gpu.setTextColor(getResources().getColor(R.color.white));
                    gpu.setBackground(getResources().getDrawable(R.drawable.gfx_green));
                    bgpu = 1;
                }
                else if(bgpu == 1){
                    gpu.setTextColor(getResources().getColor(R.color.black));
                    gpu.setBackground(getResources().getDrawable(R.drawable.gfx));
                    bgpu = 0;
                }
            }
        });

        // The same two-state toggle as the others, applied through setBackgroundResource. internet
        // starts at 0, so its first tap turns it white on gfx_green.
        internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(binternet ==0){
                    internet.setTextColor(getResources().getColor(R.color.white));
                    internet.setBackgroundResource(R.drawable.gfx_green);
                    binternet = 1;
                }
                else if(binternet ==1){
                    internet.setTextColor(getResources().getColor(R.color.black));
                    internet.setBackgroundResource(R.drawable.gfx);
                    binternet = 0;
                }
            }
        });

        ram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bram ==0){
                    ram.setTextColor(getResources().getColor(R.color.white));
                    ram.setBackgroundResource(R.drawable.gfx_green);
                    bram = 1;
                }
                else if(bram ==1){
                    ram.setTextColor(getResources().getColor(R.color.black));
                    ram.setBackgroundResource(R.drawable.gfx);
                    bram = 0;
                }
            }
        });

        cpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bcpu ==0){
                    cpu.setTextColor(getResources().getColor(R.color.white));
                    cpu.setBackgroundResource(R.drawable.gfx_green);
                    bcpu = 1;
                }
                else if(bcpu ==1){
                    cpu.setTextColor(getResources().getColor(R.color.black));
                    cpu.setBackgroundResource(R.drawable.gfx);
                    bcpu = 0;
                }
            }
        });

        // The back arrow goes through onBackPressed, so it also shows the interstitial when one is
        // loaded.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bapply selects the step: 0 runs the two-second apply phase and 1 runs the launch
                // phase. A second tap during the delay still sees 0 and posts another delayed run.
                if(bapply == 0){
                    update.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After the delay, the dialog closes, the button switches to its
                            // launch state, and the four options are disabled so their state can
                            // no longer change.
                            update.cancel();
                            apply.setText("Start Game");
                            apply.setBackgroundResource(R.drawable.gfx_green);
                            bapply = 1;
                            cpu.setEnabled(false);
                            gpu.setEnabled(false);
                            ram.setEnabled(false);
                            internet.setEnabled(false);
                        }
                    },2000);
                }
                else if(bapply == 1){
                    openfreefire.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openfreefire.cancel();
                            freefire();

                        }
                    },2000);
                }
            }
        });
    }

    /**
     * getLaunchIntentForPackage returns null when that package is not installed or has no launcher
     * activity. In that case a toast asks for the install instead of starting anything.
     */
    private void freefire() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.dts.freefireth");
        if(intent != null){
            startActivity(intent);
        }else{
            Toast.makeText(this,"Please Install Free Fire Game",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs init to have set mAdView first, which the call order in onCreate ensures.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void init() {
        cpu = findViewById(R.id.gfx_cpu);
        gpu = findViewById(R.id.gfx_gpu);
        ram = findViewById(R.id.gfx_ram);
        header = findViewById(R.id.header_tv);
        apply = findViewById(R.id.gfx_apply);
        internet = findViewById(R.id.gfx_internet);
        back = findViewById(R.id.back_img);
        header.setText("GFX TOOL");
        MobileAds.initialize(this);
        mAdView = findViewById(R.id.gfx_adview);
    }



    @Override
    public void onBackPressed() {
        // Reads the interstitial that Full loaded last. Because onCreate calls Full.loadAd, it is
        // not null here.
        InterstitialAd mInterstitialAd = Full.getAd();
        // When the ad is ready, it is shown and the activity stays open until the ad closes; the
        // listener then starts a new load and runs the default back handling. Otherwise back takes
        // effect immediately.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    Full.loadAd(GfxActivity.this);
                    // The qualified super call reaches AppCompatActivity's handling from inside
                    // the anonymous listener. A plain onBackPressed() would re-enter this override
                    // and show the ad again.
                    GfxActivity.super.onBackPressed();
                }
            });
        }
        else {
            super.onBackPressed();
        }
    }
}
