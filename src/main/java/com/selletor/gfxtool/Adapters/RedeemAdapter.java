/*
 * Lists redeem records in a RecyclerView. Each redeem_item row's holder finds five text views
 * once. Binding copies a RedeemModels' name, diamond pack, date, status and coin cost into them.
 * The list is read in place, so rows keep its order and count.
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
import com.selletor.gfxtool.model.RedeemModels;

import java.util.ArrayList;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.ViewHolder> {
    private final Context context;
    /**
     * This is the caller's own list, read on every bind and count. A change to it needs a notify
     * call on the adapter before the rows update.
     */
    private final ArrayList<RedeemModels> list;

    public RedeemAdapter(Context context, ArrayList<RedeemModels> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.redeem_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions come from getItemCount, so they stay below the list size as long as the list
        // isn't changed without a notify.
        RedeemModels model = list.get(position);
        holder.name.setText(model.getName());
        holder.diamonds.setText(model.getDiamonds());
        holder.date.setText(model.getDate());
        holder.status.setText(model.getStatus());
        holder.coins.setText(model.getCoins());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, diamonds, date, status, coins;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.redeem_name);
            diamonds = itemView.findViewById(R.id.redeem_diamonds);
            date = itemView.findViewById(R.id.redeem_date);
            status = itemView.findViewById(R.id.redeem_status);
            coins = itemView.findViewById(R.id.redeem_coins);
        }
    }
}
