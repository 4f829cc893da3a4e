/*
 * Signs the user in with a Google account through Firebase Auth and creates a profile on first
 * sign-in. The button starts the Google sign-in screen; onActivityResult turns the returned
 * account's ID token into a Firebase credential, and on success the code checks whether Users/uid
 * exists. Existing users go straight to DemoActivity. New users first take a referral code from a
 * shared counter at Refer/code through a transaction, then updateUI writes their starting profile
 * and a Daily Check date before opening DemoActivity. A listener that lives as long as the
 * activity keeps nextReferCode in step with that counter and seeds the counter when it is absent.
 */
package com.selletor.gfxtool;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class GoogleLoginActivity extends AppCompatActivity {
    /**
     * Request code that ties the sign-in result in onActivityResult back to the intent started by
     * signIn.
     */
    private static final int RC_SIGN_IN = 123;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    CustomProgressBar customProgressBar;
    DatabaseReference reference;
    /**
     * Fallback counter value, used to seed Refer/code when it does not exist and inside the
     * transaction when the node reads as null; the listener overwrites it with the stored value
     * whenever one exists.
     */
    private String nextReferCode="100";
    private ValueEventListener referListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);
    
        customProgressBar=new CustomProgressBar(GoogleLoginActivity.this);
        reference= FirebaseDatabase.getInstance().getReference();
        DatabaseReference refer=FirebaseDatabase.getInstance().getReference().child("Refer").child("code");
        referListener=refer.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the counter is missing, the current fallback is written, which fires this
                // listener again with the node now present.
                if (snapshot.exists()){
                    nextReferCode=snapshot.getValue().toString();
                }else {
                    refer.setValue(nextReferCode);
                }
            }
        
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(GoogleLoginActivity.this, "Error"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        
        
        // Configure Google Sign In
        mAuth = FirebaseAuth.getInstance();
    
        // requestIdToken with the web client id is needed for account.getIdToken() to return a
        // token that the Firebase credential below can use.
        GoogleSignInOptions gso=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestIdToken(getString(R.string.default_web_client_id)).
                requestEmail().
                build();
        mGoogleSignInClient = GoogleSignIn.getClient(GoogleLoginActivity.this, gso);
        
        ConstraintLayout signInButton=findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(v -> {
            // The progress bar stays up across the sign-in screen and the database calls; the
            // Firebase callbacks below cancel it when they finish or fail.
            customProgressBar.show();
            signIn();
        });
        
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the counter listener from the same Refer/code path it was added to in onCreate.
        reference.child("Refer").child("code").removeEventListener(referListener);
    }
    
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Other request codes are left to the superclass call above.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("dhoni", "firebaseAuthWithGoogle:" + account.getId());
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed
                Log.w("dhoni", "Google sign in failed", e);
            }
        }
    }
    
    private void firebaseAuthWithGoogle(String idToken) {
        // Only the ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(GoogleLoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, open home or create the user's profile
                            Log.d("dhoni", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
    
                            // A single read decides between the returning-user and first-sign-in
                            // paths; it does not stay attached.
                            reference.child("Users").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()){
                                        customProgressBar.cancel();
                                        startActivity(new Intent(GoogleLoginActivity.this,DemoActivity.class));
                                        finish();
                                    }else {
                                        // The transaction reserves one code atomically, so two new
                                        // users signing in at once receive different codes.
                                        reference.child("Refer").child("code").runTransaction(new Transaction.Handler() {
                                            @NonNull
                                            @Override
                                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                // A null value means the local cache has nothing
                                                // yet; the fallback is used, and the database reruns
                                                // this with the stored value if it differs. The
                                                // stored value must parse as a decimal integer.
                                                String code=currentData.getValue()==null ? nextReferCode : currentData.getValue().toString();
                                                // The counter is advanced by one and stored back as
                                                // a string, matching how the listener and the seed
                                                // write it.
                                                currentData.setValue(String.valueOf(Integer.parseInt(code)+1));
                                                return Transaction.success(currentData);
                                            }
    
                                            @Override
                                            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                                if (committed){
                                                    // The user's code is the value that was current
                                                    // before the increment: if the counter held 105, the
                                                    // transaction writes 106 and the user gets 105; with
                                                    // no counter and the fallback 100, the node becomes
                                                    // 101 and the user gets 100.
                                                    String referCode=String.valueOf(Integer.parseInt(currentData.getValue().toString())-1);
                                                    updateUI(user, user.getEmail(),user.getDisplayName(),referCode);
                                                }else {
                                                    customProgressBar.cancel();
                                                    Toast.makeText(GoogleLoginActivity.this, "Error"+error.getMessage(),Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
    
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    customProgressBar.cancel();
                                    Toast.makeText(GoogleLoginActivity.this,"1allu...",Toast.LENGTH_SHORT).show();
                                    Toast.makeText(GoogleLoginActivity.this, "Error"+error.getMessage(),Toast.LENGTH_SHORT).show();
        
                                }
                            });
                            
                        } else {
                            customProgressBar.cancel();
                            // If sign in fails, display a message to the user.
                            Log.w("dhoni", "signInWithCredential:failure", task.getException());
                            
                            Toast.makeText(GoogleLoginActivity.this,"Error"+task.getException(),Toast.LENGTH_LONG).show();
                            
                            Toast.makeText(GoogleLoginActivity.this,"Login Failed...",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    
    private void updateUI(FirebaseUser user,String email,String name,String referCode) {
        HashMap<String,Object> data=new HashMap<>();
        // A new profile starts with zero coins and ten each of spins and scratchs; refercode holds
        // the code reserved by the transaction.
        data.put("name",name.toString());
        data.put("email",email.toString());
        data.put("uid",user.getUid());
        data.put("coins",0);
        data.put("spins",10);
        data.put("scratchs",10);
        data.put("refercode",referCode);
        // Expects a photo URL on the account, as name and email above are expected to be present.
        data.put("Image",user.getPhotoUrl().toString());
        
        // Computes the day before today as two-digit day/month/year; Calendar.add handles
        // rollover, so on the first of a month it yields the last day of the previous month.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.setTime(c);
        cal.add(Calendar.DATE, -1);
        String yesterday = df.format(cal.getTime());
        
        // This write is not awaited; only the Users write below decides when the screen moves on.
        FirebaseDatabase.getInstance().getReference().child("Daily Check").child(user.getUid()).child("date").setValue(yesterday);
    
        // setValue replaces the whole Users/uid node with the map, and the next screen opens only
        // after that write completes successfully.
        reference.child("Users").child(user.getUid()).setValue(data)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()){
                        customProgressBar.cancel();
                        Toast.makeText(GoogleLoginActivity.this, "Login Successfully...", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(GoogleLoginActivity.this,DemoActivity.class));
                        finish();
                    }else {
                        customProgressBar.cancel();
                        Toast.makeText(GoogleLoginActivity.this, "Error : "+task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
