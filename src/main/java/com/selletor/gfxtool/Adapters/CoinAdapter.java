/*
 * Lists coin-history entries in a RecyclerView. Each row inflates coin_item, and its holder looks
 * up the four text views once. Binding then only copies a CoinModel's title, date, time and coins
 * into them. Rows follow the list the adapter was given, in that list's order.
 */
package com.selletor.gfxtool.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletor.gfxtool.R;
import com.selletor.gfxtool.model.CoinModel;

import java.util.ArrayList;

public class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is kept by reference, not copied. Entries added to it show up only after
     * the adapter is notified of the change.
     */
    private final ArrayList<CoinModel> list;

    public CoinAdapter(Context context, ArrayList<CoinModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.coin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoinModel model = list.get(position);
        holder.title.setText(model.getTitle());
        holder.date.setText(model.getDate());
        holder.time.setText(model.getTime());
        holder.coins.setText(model.getCoins());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, date, time, coins;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.coin_title);
            date = itemView.findViewById(R.id.coin_date);
            time = itemView.findViewById(R.id.coin_time);
            coins = itemView.findViewById(R.id.coin_coins);
        }
    }
}
