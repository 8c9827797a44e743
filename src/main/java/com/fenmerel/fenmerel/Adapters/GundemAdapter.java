/*
 * Lists GundemCard entries as tappable rows, each showing the hashtag, its text and its puan
 * count. Tapping a row opens HashtagPaylasim with that row's id and hashtag, using a left-slide
 * transition. The adapter keeps the caller's list by reference and creates each row's click
 * listener once, resolving the position only when tapped.
 */
package com.fenmerel.fenmerel.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmerel.fenmerel.Fragment.Items.GundemCard;
import com.fenmerel.fenmerel.HashtagPaylasim;
import com.fenmerel.fenmerel.R;

import java.util.List;

public class GundemAdapter extends RecyclerView.Adapter<GundemAdapter.MyViewHolder> {
    Context mContext;
    List<GundemCard> mData;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView hashtag, text, puan;
        private LinearLayout item_gundemcard;

        public MyViewHolder(View itemView) {
            super(itemView);

            item_gundemcard = itemView.findViewById(R.id.item_gundemcard);
            hashtag = itemView.findViewById(R.id.hashtag);
            text = itemView.findViewById(R.id.text);
            puan = itemView.findViewById(R.id.hashtagPuan);
        }
    }

    public GundemAdapter(Context mContext, List<GundemCard> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.item_gundemcard, parent, false);
        MyViewHolder vHolder = new MyViewHolder(v);

        vHolder.item_gundemcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against NO_POSITION (-1) and against an index left stale after the list
                // shrinks; either case shows an error toast.
                if (vHolder.getBindingAdapterPosition() >= 0 && vHolder.getBindingAdapterPosition() < mData.size()) {
                    String hashtag = mData.get(vHolder.getBindingAdapterPosition()).getHashtag();
                    int hashtagId = mData.get(vHolder.getBindingAdapterPosition()).getId();
                    Intent intent = new Intent(mContext, HashtagPaylasim.class);
                    // The id is sent as a String extra, not an int, so the receiving screen has to
                    // read it as a string.
                    intent.putExtra("hashtagId", String.valueOf(hashtagId));
                    intent.putExtra("hashtag", hashtag);
                    // The transition override that follows casts mContext to Activity, so this
                    // adapter must be built with an Activity context or the tap throws
                    // ClassCastException.
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        String hashtag = mData.get(position).getHashtag();
        int puan = mData.get(position).getPuan();
        holder.hashtag.setText(hashtag);

        String text = mData.get(position).getText();
        // Only the &quot; entity is turned into an apostrophe; any other HTML entity stays as
        // written. A null text would throw here.
        text = text.replace("&quot;", "'");
        holder.text.setText(text);
        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource id.
        holder.puan.setText(String.valueOf(puan));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
