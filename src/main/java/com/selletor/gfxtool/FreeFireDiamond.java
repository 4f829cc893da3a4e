/*
 * Offers four diamond packs priced in coins and opens the redeem screen for a pack the user can
 * afford. onCreate must call init first, since the banner, the balance listener and the click
 * handlers all use the views and Firebase references it fills. A live listener on the user's
 * profile keeps the shown balance and the checkcoin field current. Each card compares that field
 * with its price and either passes the pack's diamonds and coins to RedeemActivity or shows a
 * dialog that leads to LuckyDiamond. onDestroy detaches the listener.
 */
package com.selletor.gfxtool;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selletor.gfxtool.model.ProfileModel;

public class FreeFireDiamond extends AppCompatActivity {
    private TextView coin;
    private TextView header;
    private ImageView back;
    private CardView firstCard,secondCard,thirdCard,fourthCard;
    private AdView mAdView;
    FirebaseAuth mauth;
    DatabaseReference reference;
    FirebaseUser user;
    /**
     * Latest coin balance from the profile listener; it stays 0 until the first snapshot arrives,
     * so a tap before then takes the insufficient branch.
     */
    int checkcoin;
    private ValueEventListener profileListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_fire_diamond);
        init();
        loadBanner();
        loaddata();
        clickListner();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in loaddata from the same Users/uid reference, so it no
        // longer updates this activity's views after destruction.
        reference.child("Users").child(user.getUid()).removeEventListener(profileListener);
    }
    
    private void loadBanner() {
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    
    private void clickListner() {
        back.setOnClickListener(view -> {
            onBackPressed();
        });
        
        // Each card pairs a price with a pack: 6000 coins for 50 diamonds, 11500 for 100, 25000
        // for 310 and 40000 for 520. With a balance of 12000, the first two cards open
        // RedeemActivity and the other two show the dialog.
        firstCard.setOnClickListener(view -> {
            // The check uses >=, so a balance exactly equal to the price is enough.
            if (checkcoin>=6000){
                Intent intent=new Intent(FreeFireDiamond.this,RedeemActivity.class);
                intent.putExtra("diamond",50);
                intent.putExtra("coins",6000);
                startActivity(intent);
            }else {
                insufficient();
            }
        });
        
        secondCard.setOnClickListener(view -> {
            if (checkcoin>=11500){
                Intent intent=new Intent(FreeFireDiamond.this,RedeemActivity.class);
                intent.putExtra("diamond",100);
                intent.putExtra("coins",11500);
                startActivity(intent);
            }else {
                insufficient();
            }
        });
        
        thirdCard.setOnClickListener(view -> {
            if (checkcoin>=25000){
                Intent intent=new Intent(FreeFireDiamond.this,RedeemActivity.class);
                intent.putExtra("diamond",310);
                intent.putExtra("coins",25000);
                startActivity(intent);
            }else {
                insufficient();
            }
        });
        
        fourthCard.setOnClickListener(view -> {
            if (checkcoin>=40000){
                Intent intent=new Intent(FreeFireDiamond.this,RedeemActivity.class);
                intent.putExtra("diamond",520);
                intent.putExtra("coins",40000);
                startActivity(intent);
            }else {
               insufficient();
            }
        });
        
    }
    
    private void insufficient(){
        Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Context.getDrawable(int) needs API level 21, so older devices keep the default dialog
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            dialog.getWindow().setBackgroundDrawable(this.getDrawable(R.drawable.view_background));
        }
        // The content view must be set before findViewById, which searches the dialog's inflated
        // layout for the earn button.
        dialog.setContentView(R.layout.insufficient);
        dialog.show();
        TextView btn=dialog.findViewById(R.id.earn_btn);
        btn.setOnClickListener(view -> {
            startActivity(new Intent(FreeFireDiamond.this,LuckyDiamond.class));
            // Finishing removes this screen, so going back from LuckyDiamond does not return here.
            finish();
        });
    }
    
    private void init() {
        coin=findViewById(R.id.ff_coin_tv);
        header=findViewById(R.id.header_tv);
        back=findViewById(R.id.back_img);
        firstCard=findViewById(R.id.first_cv);
        secondCard=findViewById(R.id.second_cv);
        thirdCard=findViewById(R.id.third_cv);
        fourthCard=findViewById(R.id.fourth_cv);
        header.setText("TOP UP");
        MobileAds.initialize(this);
        mAdView=findViewById(R.id.free_adview);
        mauth=FirebaseAuth.getInstance();
        // Assumes a signed-in user; the uid used by loaddata and onDestroy comes from here.
        user=mauth.getCurrentUser();
        reference=FirebaseDatabase.getInstance().getReference();
    }
    
    private void loaddata() {
        profileListener=reference.child("Users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProfileModel model=snapshot.getValue(ProfileModel.class);
                // Expects the profile node to exist and map onto ProfileModel; the same value
                // drives both the label and the price checks.
                coin.setText(String.valueOf(model.getCoins()));
                checkcoin=model.getCoins();
            }
    
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(FreeFireDiamond.this, "Error"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
