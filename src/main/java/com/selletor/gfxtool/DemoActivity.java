/*
 * Sets up a toolbar with a navigation drawer, starts an interstitial ad load through Full, and
 * initializes the OneSignal push library. It then wires the views in a fixed order: init finds
 * them, and loadBanner, setImages and clicklistner use them, so those three must run after init.
 * Drawer items open store pages, external profile pages, a share chooser, an about dialog or the
 * login screen. A back press first closes an open drawer; otherwise two presses within two seconds
 * are needed to leave the activity.
 */
package com.selletor.gfxtool;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

public class DemoActivity extends AppCompatActivity {

    /**
     * img1 to img6 receive remote images in setImages, and the four layout fields are the tiles
     * that clicklistner makes tappable.
     */
    private ImageView img1,img2,img3,img4,img5,img6;
    private LinearLayout wallpaperl;
    private ConstraintLayout windiamond,gfx,headshotl;
    private AdView mAdView;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later. A second press
     * while it is true leaves the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Passed to OneSignal.setAppId in onCreate.
     */
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    /**
     * customProgressBar is created once in onCreate, while aboutDialog is rebuilt each time the
     * about menu item is chosen.
     */
    CustomProgressBar customProgressBar,aboutDialog;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_demo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toggle links the toolbar's navigation button to the drawer, and syncState makes its
        // icon match whether the drawer is currently open or closed.
        drawerLayout = findViewById(R.id.drawer_layout1);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view1);


        // Starts the shared interstitial load in Full. This activity never shows it, but
        // GfxActivity reads it back through Full.getAd.
        Full.loadAd(this);
        customProgressBar = new CustomProgressBar(this);

        // The first level sends verbose output to logcat, and the second turns off on-screen log
        // alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE,OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        // init must come first, because loadBanner, setImages and clicklistner all dereference
        // fields that init fills and would throw a NullPointerException if run earlier.
        init();
        loadBanner();
        setImages();
        clicklistner();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {


                // Each branch compares the tapped item's id. An id that matches none of them does
                // nothing, yet returning true still marks the item as selected.
                int id = item.getItemId();

                if(id == R.id.nav_rate){
                    // The market: scheme opens the store app. If no activity handles it, the same
                    // details page is opened as a web URL instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="+getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        +getPackageName())));
                    }
                }
                else if(id == R.id.nav_home){
                    // Goes through this class's onBackPressed, so an open drawer closes. If the
                    // drawer were already closed, the call would start the double-press exit
                    // check.
                    onBackPressed();
                }
                else if(id == R.id.nav_instagram){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_profile")));
                }
                else if(id == R.id.nav_telegram){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/sample_channel")));
                }
                else if(id == R.id.nav_youtube) {
                    Toast.makeText(DemoActivity.this, "Coming Very Soon", Toast.LENGTH_SHORT).show();
                }
                else if(id == R.id.nav_share){
                    // Shares a plain-text store link for this package through a chooser, so the
                    // user picks the receiving app.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    String link = "http://play.google.com/store/apps/details?id="+getPackageName();
                    i.putExtra(Intent.EXTRA_SUBJECT,"Get A Perfect Headshot");
                    i.putExtra(Intent.EXTRA_TEXT,link);
                    startActivity(Intent.createChooser(i,"share Using"));
                }
                else if(id == R.id.nav_about) {
                    // A new dialog is built on every tap and replaces the previous reference in
                    // aboutDialog.
                    aboutDialog = new CustomProgressBar(DemoActivity.this, 1, 2, 3, 4);
                    aboutDialog.show();
                }
                else if(id == R.id.nav_profile) {
                    startActivity(new Intent(DemoActivity.this,GoogleLoginActivity.class));
                }
                return true;
            }
        });
    }




    /**
     * Requires init to have set mAdView. The banner is requested once, when the activity is
     * created.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void setImages() {
        // Each call fetches one remote image. fit() resizes it to the target view's measured size
        // and waits until that view has been laid out.
        Picasso.get().load("https://i.pinimg.com/564x/4e/18/9a/4e189a660b0ae9d2688fb2fb09732d2e.jpg").fit().into(img1);
        Picasso.get().load("https://i.pinimg.com/564x/1b/fc/33/1bfc33bbfd743ff33d467b2c5679a138.jpg").fit().into(img2);
        Picasso.get().load("https://i.pinimg.com/564x/2b/e8/6e/2be86ea13e197596c406d2ac75003cdf.jpg").fit().into(img3);
        Picasso.get().load("https://i.pinimg.com/564x/58/1c/e8/581ce87016e4e595ff4f735cb8d1e50d.jpg").fit().into(img4);
        Picasso.get().load("https://i.pinimg.com/564x/9d/0f/94/9d0f94d2be9cd7494d77222cdd0959f9.jpg").fit().into(img5);
        Picasso.get().load("https://i.pinimg.com/564x/68/06/8a/68068af4d2c968b190f58617507aad06.jpg").fit().into(img6);
    }

    /**
     * Each of the four tiles opens a different activity, and wallpaperl leads to the same screen
     * as wallpaperclick.
     */
    private void clicklistner() {
        wallpaperl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DemoActivity.this,MainActivity.class));
            }
        });

        windiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DemoActivity.this,GoogleLoginActivity.class));
            }
        });

        gfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DemoActivity.this,GfxActivity.class));
            }
        });
        headshotl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DemoActivity.this,ForDeviceActivity.class));
            }
        });
    }

    private void init() {
        gfx = findViewById(R.id.all_gfx);
        headshotl = findViewById(R.id.all_headshot);
        windiamond = findViewById(R.id.all_windiamonds);
        wallpaperl = findViewById(R.id.all_wallpaper_card);
        img1 = findViewById(R.id.all_img_1);
        img2 = findViewById(R.id.all_img_2);
        img3 = findViewById(R.id.all_img_3);
        img4 = findViewById(R.id.all_img_4);
        img5 = findViewById(R.id.all_img_5);
        img6 = findViewById(R.id.all_img_6);
        MobileAds.initialize(this);
        mAdView = findViewById(R.id.all_adview);
        windiamond.setEnabled(true);
    }

    /**
     * Public with a single View parameter, which is the signature a layout onClick attribute
     * needs. It starts the same activity as the wallpaperl tile.
     */
    public void wallpaperclick(View view) {
        startActivity(new Intent(DemoActivity.this,MainActivity.class));
    }


    @Override
    public void onBackPressed() {

        // An open drawer consumes the press, so that press never counts toward the exit check.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else {
            // This is the second press within the window, so the default handling finishes the
            // activity.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler posts to the main thread's looper, since onBackPressed runs there. After
            // 2000 ms the flag resets, so presses more than two seconds apart each only show the
            // toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
