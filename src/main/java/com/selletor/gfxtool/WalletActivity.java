/*
 * Shows the signed-in user's coin balance, kept live from Users/<uid>, above a tabbed ViewPager
 * filled by FragmentAdapter, with a button that opens FreeFireDiamond. The balance listener is
 * added in getData and removed in onDestroy using the same path. init must run before the other
 * setup calls because they use the views, user and reference it assigns.
 */
package com.selletor.gfxtool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selletor.gfxtool.Adapters.FragmentAdapter;
import com.selletor.gfxtool.model.ProfileModel;

public class WalletActivity extends AppCompatActivity {
private TabLayout tablayout;
private TextView coins,redeem,header;
private ViewPager viewPager;
private ImageView back;
    FirebaseAuth auth;
    FirebaseUser user;
    DatabaseReference reference;
    CustomProgressBar customProgressBar;
    private AdView mAdView;
    private ValueEventListener profileListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        init();
        loadBanner();
        getData();
        clickListner();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the balance listener by rebuilding the path used in getData.
        reference.child("Users").child(user.getUid()).removeEventListener(profileListener);
    }

    private void loadBanner() {
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void getData() {

        // The listener fires once with the stored profile and again on every change, so the
        // balance updates after RedeemActivity deducts coins.
        profileListener=reference.child("Users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                ProfileModel profileModel=dataSnapshot.getValue(ProfileModel.class);
                // String.valueOf is needed because setText(int) would treat the number as a string
                // resource id.
                coins.setText(String.valueOf(profileModel.getCoins()));

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                Toast.makeText(WalletActivity.this,"Error"+databaseError.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void clickListner() {

       redeem.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // Opens FreeFireDiamond; this screen is not finished, so back navigation returns
               // here.
               startActivity(new Intent(WalletActivity.this,FreeFireDiamond.class));

           }
       });

       back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onBackPressed();
           }
       });
    }

    private void init() {


        coins= findViewById(R.id.wallet_coin_tv);
        redeem= findViewById(R.id.wallet_redeem_btn);
        header= findViewById(R.id.header_tv);
        back= findViewById(R.id.back_img);
        // The Mobile Ads SDK is initialized before loadBanner requests an ad.
        MobileAds.initialize(this);
        mAdView=findViewById(R.id.wallet_adview);
        header.setText("WALLET");

        viewPager=findViewById(R.id.view_pager);
        tablayout=findViewById(R.id.tab_layout);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // setupWithViewPager creates one tab for each adapter page and keeps the tabs and the
        // pages in sync.
        tablayout.setupWithViewPager(viewPager);
        customProgressBar =new CustomProgressBar(this);
        auth=FirebaseAuth.getInstance();
        user=auth.getCurrentUser();
        // Unlike RedeemActivity, this reference is the database root, so paths built from it begin
        // with "Users".
        reference= FirebaseDatabase.getInstance().getReference();

    }

}
