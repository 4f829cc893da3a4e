/*
 * Shows the signed-in user's coin history as a list with the highest id first. onCreateView binds
 * a RecyclerView to an adapter that shares one list, then subscribes to the user's CoinHistory
 * entries ordered by id. Each change refills that list in place and tells the adapter to redraw.
 * onDestroyView detaches the subscription so no callback runs after the view is gone.
 */
package com.selletor.gfxtool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selletor.gfxtool.Adapters.CoinAdapter;
import com.selletor.gfxtool.model.CoinModel;

import java.util.ArrayList;
import java.util.Collections;

public class CoinFragment extends Fragment {
    
    RecyclerView recyclerView;
    CoinAdapter coinAdapter;
    FirebaseAuth auth;
    FirebaseUser user;
    DatabaseReference database;
    
    /**
     * The same instance handed to the adapter; the listener edits it in place, so replacing it
     * with a new list would leave the adapter showing stale rows.
     */
    ArrayList<CoinModel>list;
    ValueEventListener listener;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_coin, container, false);
        
        auth=FirebaseAuth.getInstance();
        // Assumes someone is signed in: the uid read later in this fragment comes from this user.
        user=auth.getCurrentUser();
        
        recyclerView=view.findViewById(R.id.coin_recycle);
        
        database=FirebaseDatabase.getInstance().getReference();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        list=new ArrayList<CoinModel>();
        coinAdapter=new CoinAdapter(container.getContext(),list);
        recyclerView.setAdapter(coinAdapter);
        
        listener=database.child("CoinHistory").child(user.getUid()).orderByChild("id").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first so each snapshot replaces the rows instead of appending to the
                // previous ones.
                list.clear();
                for (DataSnapshot ds:snapshot.getChildren()){
                    CoinModel model=ds.getValue(CoinModel.class);
                    list.add(model);
                }
                // The query returns children in ascending id order; reversing shows the largest id
                // first, so ids 1, 2, 3 appear as 3, 2, 1.
                Collections.reverse(list);
                coinAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            
            }
        });
        
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Builds the same path and ordering used at registration so the listener stored in
        // onCreateView is removed from it.
        database.child("CoinHistory").child(user.getUid()).orderByChild("id").removeEventListener(listener);
    }
}
