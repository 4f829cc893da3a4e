/*
 * Lists the signed-in user's redemption requests in a RecyclerView, kept live from Withdraw/<uid>.
 * Each change rebuilds the list from scratch: the msgid counter child is skipped, the remaining
 * children are mapped to RedeemModels, and the order is reversed. The listener is added in
 * onCreateView and removed in onDestroyView.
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
import com.selletor.gfxtool.Adapters.RedeemAdapter;
import com.selletor.gfxtool.model.RedeemModels;

import java.util.ArrayList;
import java.util.Collections;

public class RedeemFragment extends Fragment {
    FirebaseAuth auth;
    FirebaseUser user;
    RecyclerView recyclerView;
    /**
     * Shared with RedeemAdapter, so changes to it show once notifyDataSetChanged is called.
     */
    ArrayList<RedeemModels>list;
    RedeemAdapter redeemAdapter;
    DatabaseReference database;
    ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_redeem, container, false);
        auth=FirebaseAuth.getInstance();
        user=auth.getCurrentUser();
        recyclerView=v.findViewById(R.id.redeem_cycle);
        database= FirebaseDatabase.getInstance().getReference();
         recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        list=new ArrayList<>();
        redeemAdapter=new RedeemAdapter(container.getContext(),list);
        recyclerView.setAdapter(redeemAdapter);


        // Values are sorted by "id", which setData stores as text; Firebase compares string values
        // lexicographically, so "10" sorts before "9".
        listener=database.child("Withdraw").child(user.getUid()).orderByChild("id").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first because each callback delivers the full node, and old rows would
                // otherwise be repeated.
                list.clear();
                for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                    // The counter node sits beside the requests under the same parent but is not a
                    // request.
                    if ("msgid".equals(dataSnapshot.getKey())){
                        continue;
                    }

                    RedeemModels model=dataSnapshot.getValue(RedeemModels.class);

                    list.add(model);

                }

                // Reverses the ascending order so the entry with the greatest id comes first.
                Collections.reverse(list);
                redeemAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rebuilds the same path and ordering used when the listener was added, so the matching
        // query is detached.
        database.child("Withdraw").child(user.getUid()).orderByChild("id").removeEventListener(listener);
    }
}
