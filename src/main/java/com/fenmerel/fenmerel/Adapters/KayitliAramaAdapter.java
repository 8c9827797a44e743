/*
 * Lists saved searches kept in the KAYITLI ARAMALAR shared preferences, one row per
 * KayitliAramaCard showing its getKadi text and query. Tapping a row replaces the activity's
 * fragment_container with a new SearchFragment that receives the saved query. The delete button
 * removes the entry from the preferences, the list and the view. Both listeners are attached on
 * every bind and read the holder's position at tap time, so they act on whatever entry the row
 * currently shows.
 */
package com.fenmerel.fenmerel.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmerel.fenmerel.Fragment.Items.KayitliAramaCard;
import com.fenmerel.fenmerel.Fragment.SearchFragment;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class KayitliAramaAdapter extends RecyclerView.Adapter<KayitliAramaAdapter.MyViewHolder> {
    Context mContext;
    List<KayitliAramaCard> mData;
    /**
     * Holds the query of the last tapped row; it is overwritten on each tap and only passed on to
     * sonuclariGoster.
     */
    String query;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_kayitliAramaCard;
        private TextView Item_kayitliAramaKadi, item_kayitliAramaQuery;
        private FloatingActionButton item_kayitliAramacard_silBtn;

        public MyViewHolder(View itemView) {
            super(itemView);

            item_kayitliAramaCard = itemView.findViewById(R.id.item_kayitliAramaCard);
            Item_kayitliAramaKadi = itemView.findViewById(R.id.item_kayitliAramaKadi);
            item_kayitliAramaQuery = itemView.findViewById(R.id.item_kayitliAramaQuery);
            item_kayitliAramacard_silBtn = itemView.findViewById(R.id.item_kayitliAramacard_silBtn);
        }
    }

    public KayitliAramaAdapter(Context mContext, List<KayitliAramaCard> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.item_kayitli_arama, parent, false);
        MyViewHolder vHolder = new MyViewHolder(v);

        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.Item_kayitliAramaKadi.setText(mData.get(holder.getBindingAdapterPosition()).getKadi());
        holder.item_kayitliAramaQuery.setText(mData.get(holder.getBindingAdapterPosition()).getQuery());
        // An empty query is only logged; the row is still shown and stays tappable.
        if(mData.get(holder.getBindingAdapterPosition()).getQuery().equals("")){
            Log.e("query boş", "GElmedi");
        }

        // Listeners are replaced on each bind, so a recycled row does not keep the handlers of the
        // entry it showed before.
        holder.item_kayitliAramaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps on a row that is being removed or not yet laid out, where the
                // position is NO_POSITION.
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                query = mData.get(holder.getBindingAdapterPosition()).getQuery();
                sonuclariGoster(query, true, 1);
            }
        });

        holder.item_kayitliAramacard_silBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The stored search is keyed by its getKadi value, so that is the key removed;
                // apply() writes the change in the background.
                mContext.getSharedPreferences("KAYITLI ARAMALAR", Context.MODE_PRIVATE).edit().remove(mData.get(holder.getBindingAdapterPosition()).getKadi()).apply();
                // The list is the caller's own instance, so this removal also changes the caller's
                // data.
                mData.remove(holder.getBindingAdapterPosition());
                // The position is read after the removal and still gives the removed index,
                // because the adapter has not yet been told of the change; this lets
                // notifyItemRemoved animate the right row.
                notifyItemRemoved(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Requires mContext to be an AppCompatActivity that has a fragment_container view. Only
     * searchQuery is used: it goes into the fragment's arguments under query, and replace drops
     * whatever fragment was shown there.
     */
    public void sonuclariGoster(String searchQuery, boolean onayli, int sekil) {
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        SearchFragment fragment = new SearchFragment();

        Bundle bundle = new Bundle();
        bundle.putString("query", searchQuery);
        fragment.setArguments(bundle);

        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
        Log.e("SonuçlariGoster()", "çalıştı. Query: " + searchQuery);
    }
}
