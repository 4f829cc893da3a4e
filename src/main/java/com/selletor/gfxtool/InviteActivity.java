/*
 * Shows the user's referral code, lets them share it, and lets them redeem someone else's code
 * once for coins. All database access goes through reference, which points at the Users node. Two
 * live listeners on the user's own profile fill the code label and hide the redeem button once
 * redeemed is true, and onDestroy detaches both. Redeeming looks up profiles whose refercode
 * equals the entered text, then runs a transaction over the Users node that credits both sides and
 * marks the user as redeemed.
 */
package com.selletor.gfxtool;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.selletor.gfxtool.model.ProfileModel;

public class InviteActivity extends AppCompatActivity {

    private TextView refercode;
    private TextView copy;
    private TextView facebook;
    private TextView whatsapp;
    private TextView more;
    private TextView header;
    private String refer;
    private ImageView back;
    private Button redeem;
    FirebaseAuth auth;
    FirebaseUser user;
    DatabaseReference reference;
    private AdView mAdView;
    /**
     * Uid of the profile that owns the entered code; set in redeemQuery just before the
     * transaction that reads it.
     */
    private String oppositeUid;
    CustomProgressBar customProgressBar;
    /**
     * Both are attached to Users/uid, and onDestroy removes them from that same reference.
     */
    private ValueEventListener redeemListener,profileListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        init();
        loadBanner();
        getprofiledata();
        redeemAvailable();
        clicklistner();

    }

    private void loadBanner() {
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reference.child(user.getUid()).removeEventListener(redeemListener);
        reference.child(user.getUid()).removeEventListener(profileListener);
    }

    private void redeemAvailable() {
        redeemListener=reference.child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Only an explicit redeemed value changes the button; a profile without that child
                // leaves it as the layout defines it.
                if (snapshot.exists()) {
                    if (snapshot.hasChild("redeemed")) {
                        boolean redeemed=snapshot.child("redeemed").getValue(Boolean.class);
                        if (redeemed){
                            redeem.setVisibility(View.GONE);
                            redeem.setEnabled(false);
                        }else {
                            redeem.setEnabled(true);
                            redeem.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void clicklistner() {
        back.setOnClickListener(v -> {
            onBackPressed();
        });

        more.setOnClickListener(v -> {
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            // The subject carries the code held in refer, which stays null until the profile
            // listener has delivered data.
            String subject="Refer Code ="+refer;
            String body="http://play.google.com/store/apps/details?id="+getPackageName();

            intent.putExtra(Intent.EXTRA_SUBJECT,subject);
            intent.putExtra(Intent.EXTRA_TEXT,body);
            startActivity(Intent.createChooser(intent,"shere Using"));
        });

        redeem.setOnClickListener(v -> {
            Dialog dialog=new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().setBackgroundDrawable(this.getDrawable(R.drawable.view_background));
            }
            dialog.setContentView(R.layout.redeemcode);
            dialog.show();
            Button code_btn=dialog.findViewById(R.id.code_btn);
            EditText textcode=dialog.findViewById(R.id.code_tv);
            code_btn.setOnClickListener(v1 -> {
                String code=textcode.getText().toString().trim();
                if (code.isEmpty()){
                    textcode.setError("Please Enter Code");
                }else if (code.equals(refercode.getText().toString().trim())){
                    Toast.makeText(InviteActivity.this,"You Cannot Use Your Own referal Code..",Toast.LENGTH_SHORT).show();
                }else {
                    redeemQuery(code,dialog,textcode);

                }
            });
        });
    }

    private void redeemQuery(String code,Dialog dialog,EditText textcode) {

        // An equalTo query on refercode returns every profile whose code matches exactly; a miss
        // leaves the dialog open and marks the field invalid.
        reference.orderByChild("refercode").equalTo(code).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    dialog.dismiss();
                    customProgressBar.show();
                    for (DataSnapshot ds:snapshot.getChildren()){
                       oppositeUid=ds.getKey();
                       // The transaction covers the whole Users node so both profiles are read and
                       // written together; the database may run doTransaction more than once if
                       // the data changes concurrently.
                       reference.runTransaction(new Transaction.Handler() {
                           @NonNull
                           @Override
                           public Transaction.Result doTransaction(@NonNull MutableData snapshot) {
                               ProfileModel friendProfile=snapshot.child(oppositeUid).getValue(ProfileModel.class);
                               ProfileModel ownProfile=snapshot.child(user.getUid()).getValue(ProfileModel.class);
                               if (friendProfile==null || ownProfile==null){
                                   // Nothing cached yet: the database runs this again with what it stores.
                                   return Transaction.success(snapshot);
                               }
                               // Checking redeemed inside the transaction, not only through the
                               // hidden button, stops a second redeem from crediting coins again;
                               // abort leaves the data unchanged.
                               if (Boolean.TRUE.equals(snapshot.child(user.getUid()).child("redeemed").getValue(Boolean.class))){
                                   return Transaction.abort();
                               }
                               // Both sides gain 100 coins: a friend at 250 and a user at 40 end
                               // at 350 and 140.
                               int friendCoins=friendProfile.getCoins()+100;
                               int ownCoins=ownProfile.getCoins()+100;
                               snapshot.child(oppositeUid).child("coins").setValue(friendCoins);
                               snapshot.child(user.getUid()).child("coins").setValue(ownCoins);
                               // Setting redeemed in the same write makes the redeem listener hide
                               // the button once the commit lands.
                               snapshot.child(user.getUid()).child("redeemed").setValue(true);
                               return Transaction.success(snapshot);
                           }

                           @Override
                           public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                               customProgressBar.cancel();
                               if (committed){
                                   Toast.makeText(InviteActivity.this,"Cograts",Toast.LENGTH_SHORT).show();
                               }else if (error!=null){
                                   Toast.makeText(InviteActivity.this,"Error"+error.getMessage(),Toast.LENGTH_SHORT).show();
                               }
                           }
                       });
                    }
                }else {
                    textcode.setError("Invalid Referal Code");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    private void init() {
        refercode=findViewById(R.id.refer_tv);
        copy=findViewById(R.id.copy_tv);
        facebook=findViewById(R.id.facebook_tv);
        whatsapp=findViewById(R.id.whatsapp_tv);
        more=findViewById(R.id.more_tv);
        header=findViewById(R.id.header_tv);
        back=findViewById(R.id.back_img);
        redeem=findViewById(R.id.redeem_btn);
        header.setText("INVITE");
        MobileAds.initialize(this);
        mAdView=findViewById(R.id.invite_adview);

        customProgressBar=new CustomProgressBar(this);
        auth=FirebaseAuth.getInstance();
        user=auth.getCurrentUser();
        // Points at Users rather than the root, so child(uid) here is a profile and the
        // runTransaction in redeemQuery spans all profiles.
        reference= FirebaseDatabase.getInstance().getReference().child("Users");

    }

    private void getprofiledata() {
        // Shown until the first profile snapshot arrives; the listener cancels it on each update.
        customProgressBar.show();
        profileListener=reference.child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProfileModel model=snapshot.getValue(ProfileModel.class);
                // Expects the profile to exist; the code fills both the label used by the
                // self-code check and the refer field used when sharing.
                refercode.setText(String.valueOf(model.getRefercode()));
                refer=model.getRefercode();
                customProgressBar.cancel();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
