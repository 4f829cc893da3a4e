/*
 * Lets a signed-in user file a request to exchange coins for a diamond pack. The coin and diamond
 * amounts arrive as intent extras, the user types a player ID and picks a country, and pressing
 * the button writes a "Pending" entry under Withdraw/<uid>. While the screen is open, one live
 * listener keeps the email and coin balance from the Users node, and another keeps msgid in step
 * with a counter stored at Withdraw/<uid>/msgid/ids. After a successful write, the balance is
 * lowered on the server by the pack's cost, the counter moves up by one, and a dialog leads on to
 * DemoActivity. init must run first because the other setup calls use the views, user and
 * reference it assigns.
 */
package com.selletor.gfxtool;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;
import com.selletor.gfxtool.model.ProfileModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RedeemActivity extends AppCompatActivity {
private TextView howmuchcoin,howmuchdiamonds,email,header;
private EditText ffid;
private CountryCodePicker picker;
/**
 * Both hold the intent extras as text; coin is later parsed with Integer.parseInt, so it must hold
 * digits when a request is submitted.
 */
private String coin, diamonds;
FirebaseAuth auth;
FirebaseUser user;
private Button redeem;
private ImageView back;
/**
 * Balance from the user's profile, refreshed each time the profile listener fires.
 */
private int coins;
DatabaseReference reference;
CustomProgressBar bar;
/**
 * Used as the request's country until the picker reports a selection.
 */
private String country="India";
private AdView mAdView;
/**
 * Counter value stored as the request's "id"; "1" is the starting value and is written to the
 * database when no counter exists yet.
 */
String msgid="1";
/**
 * Kept so onDestroy can detach the same listener objects that were added.
 */
private ValueEventListener msgidListener,profileListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        Bundle bundle=getIntent().getExtras();
        // String.valueOf accepts an extra of any type; a missing key gives the text "null".
        coin=String.valueOf(bundle.get("coins"));
        diamonds=String.valueOf(bundle.get("diamond"));
        // init must come first: loadBanner, loaddata and getmessageid all use the views, user and
        // reference it sets up.
        init();
        loadBanner();
        clicklisner();
        loaddata();
        getmessageid();
    }

    private void loadBanner() {
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both references are rebuilt from the same paths used when the listeners were added, so
        // the same queries are detached.
        FirebaseDatabase.getInstance().getReference().child("Withdraw").child(user.getUid()).child("msgid").child("ids").removeEventListener(msgidListener);
        reference.child(user.getUid()).removeEventListener(profileListener);
    }

    private void getmessageid() {

        DatabaseReference msgidReference=FirebaseDatabase.getInstance().getReference().child("Withdraw").child(user.getUid()).child("msgid").child("ids");
        msgidListener=msgidReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The listener fires once with the current value and again on every change,
                // including the writes made by setData.
                if (dataSnapshot.exists())

                {
                    msgid=dataSnapshot.getValue().toString();

                }
                else
                {
                   // Seeds the counter with the default "1"; this write fires onDataChange again,
                   // this time with the node present.
                   msgidReference.setValue(msgid);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                Toast.makeText(RedeemActivity.this,"Error"+databaseError.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void clicklisner() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
        ffid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The button is enabled only when the trimmed ID is longer than five characters:
                // "12345" keeps it grey and disabled, "123456" turns it blue and enables it.
                String id=ffid.getText().toString().trim();
                if (id.length()>5){
                    redeem.setBackgroundColor(getResources().getColor(R.color.blue));
                    redeem.setEnabled(true);
                }
                if (id.length()<=5){
                    redeem.setBackgroundColor(getResources().getColor(R.color.grey));
                    redeem.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });
        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the write so a second tap cannot submit a duplicate request;
                // setData re-enables it only when the write fails.
                redeem.setEnabled(false);
                bar.show();
                setData(msgid,country,coins);

            }
        });
        picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Stores the country's display name, not its dialing code.
                country=picker.getSelectedCountryName();
            }
        });

    }

    private void loaddata() {
        howmuchdiamonds.setText("FREE FIRE "+diamonds+" DIAMONDS");
        howmuchcoin.setText(coin);

        profileListener=reference.child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Maps the whole Users/<uid> node onto ProfileModel on each change, so the email
                // and balance always show the latest stored values.
                ProfileModel profile=dataSnapshot.getValue(ProfileModel.class);
                email.setText(profile.getEmail());
                coins=profile.getCoins();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(RedeemActivity.this,"Error"+databaseError.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void init(){

        howmuchcoin=findViewById(R.id.textView38);
        howmuchdiamonds=findViewById(R.id.diamond_redeem);
        email=findViewById(R.id.email_tv);
        ffid=findViewById(R.id.editTextTextPersonName2);
        redeem=findViewById(R.id.button2);
        back=findViewById(R.id.back_img);
        header=findViewById(R.id.header_tv);
        picker=findViewById(R.id.ccp);

        header.setText("DIAMONDS");

        // The Mobile Ads SDK is initialized here, before loadBanner requests an ad.
        MobileAds.initialize(this);
        mAdView=findViewById(R.id.redeem_adview);



        auth=FirebaseAuth.getInstance();
        user=auth.getCurrentUser();
        // Points at the Users node, so children taken from it later are user ids.
        reference=FirebaseDatabase.getInstance().getReference().child("Users");

        bar =new CustomProgressBar(this);

    }
    private void setData(String value,String country,int availablecoins){

        Date c= Calendar.getInstance().getTime();
        // Formats as two-digit day, month and year; Locale.ENGLISH keeps the digits and separators
        // the same on every device locale.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
        String formattedDate = df.format(c);



            // The entry stores the cost as the coin text from the extras and uses the current
            // msgid counter as its "id", which RedeemFragment sorts on.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("uid", user.getUid());
            hashMap.put("diamonds", "FREE FIRE " + diamonds + " DIAMONDS");
            hashMap.put("name", "FREE FIRE");
            hashMap.put("status", "Pending");
            hashMap.put("coins", coin);
            hashMap.put("date", formattedDate);
            hashMap.put("country", country);
            hashMap.put("id", value);

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            // push().getKey() only creates a unique, time-ordered key on the client; nothing is
            // written until setValue.
            String key = databaseReference.push().getKey();
            databaseReference.child("Withdraw").child(user.getUid()).child(key).setValue(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // On failure the progress bar closes and the button is enabled again, and
                    // neither the balance nor the counter changes.
                    if (!task.isSuccessful()) {
                        bar.cancel();
                        redeem.setEnabled(true);
                        Toast.makeText(RedeemActivity.this,"Error"+task.getException().getMessage(),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // ServerValue.increment is applied atomically on the server: with coin "500"
                    // and a stored balance of 1200, the balance becomes 700 even if another write
                    // lands at the same moment.
                    reference.child(user.getUid()).child("coins").setValue(ServerValue.increment(-Integer.parseInt(coin)));
                    // Advances the counter, e.g. "3" to "4"; msgidListener receives the change and
                    // updates msgid for the next request.
                    databaseReference.child("Withdraw").child(user.getUid()).child("msgid").child("ids").setValue(String.valueOf(Integer.parseInt(value)+1));
                    bar.cancel();
                    dialogesuccess();

                }
            });
        }

    /**
     * The dialog cannot be cancelled, so OK is the only way out; it opens DemoActivity and
     * finishes this screen.
     */
    private void dialogesuccess() {
        Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Context.getDrawable(int) exists only from API 21, so older devices keep the default
        // dialog background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.view_background));
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.redeemsuccess);
        dialog.show();
        Button ok=dialog.findViewById(R.id.button3);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(RedeemActivity.this,DemoActivity.class));
                finish();
            }
        });
    }
}
