/*
 * Shows a list of GiftsCard entries in a RecyclerView, one inflated item_giftscard row per entry.
 * onCreateViewHolder builds each row once and attaches a tap handler that looks up the row's
 * current binding position when tapped. onBindViewHolder then fills the texts, a tint on the
 * online icon and two Glide images from the entry at the given position. The list is kept by
 * reference, so getItemCount and each bind see the caller's current contents, and the caller must
 * notify the adapter after changing it.
 */
package com.fenmerel.fenmerel.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.Fragment.Items.GiftsCard;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;

import java.util.List;

public class GiftsAdapter extends RecyclerView.Adapter<GiftsAdapter.MyViewHolder> {
    Context mContext;
    List<GiftsCard> mData;
    /**
     * Built once in the constructor and reused for every bind, so each image load shares the same
     * crop, size and placeholder settings.
     */
    RequestOptions optionAvt, optionFoto;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_rank, tv_name, tv_age_city, tv_job_status_zodiac, tv_time, tv_when, tv_text;
        private LinearLayout item_gifts_card, item_gifts_card_first_ll;
        private ImageView tv_online, avt, tv_photo;

        public MyViewHolder(View itemView) {
            super(itemView);

            item_gifts_card = itemView.findViewById(R.id.item_gifts_card);
            item_gifts_card_first_ll = itemView.findViewById(R.id.item_gifts_card_first_ll);
            tv_rank = itemView.findViewById(R.id.item_gifts_rank);
            tv_name = itemView.findViewById(R.id.item_gifts_name);
            tv_age_city = itemView.findViewById(R.id.item_gifts_age_city);
            tv_job_status_zodiac = itemView.findViewById(R.id.item_gifts_job_status_zodiac);
            tv_time = itemView.findViewById(R.id.item_gifts_time);
            tv_when = itemView.findViewById(R.id.item_gifts_when);
            tv_online = itemView.findViewById(R.id.item_gifts_online);
            avt = itemView.findViewById(R.id.item_gifts_avt);
            tv_photo = itemView.findViewById(R.id.item_gifts_photo);
            tv_text = itemView.findViewById(R.id.item_gifts_text);
        }
    }

    public GiftsAdapter(Context mContext, List<GiftsCard> mData) {
        this.mContext = mContext;
        this.mData = mData;

        // The avt image is circle-cropped and decoded at 200x200, and the photo is center-cropped
        // at 500x500. Neither is written to Glide's disk cache, and a null model or a failed load
        // shows the given placeholder instead.
        optionAvt = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).override(200, 200).fallback(R.drawable.loading_shape).error(R.drawable.loading_shape);
        optionFoto = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).override(500, 500).fallback(R.color.imageLoaderColor).error(R.color.imageLoaderColor);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.item_giftscard, parent, false);
        MyViewHolder vHolder = new MyViewHolder(v);
        vHolder.getBindingAdapterPosition();

        // The listener is set once per holder rather than on every bind, so it must find the
        // position at tap time instead of capturing it here.
        vHolder.item_gifts_card_first_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBindingAdapterPosition returns NO_POSITION (-1) while the row is being
                // removed or before layout, and can point past the end after the list shrinks;
                // both cases fall to the error toast instead of indexing the list.
                if (vHolder.getBindingAdapterPosition() >= 0 && vHolder.getBindingAdapterPosition() < mData.size()) {
                    int giftsProfilId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    Intent intent = new Intent(mContext, ProfilArk.class);
                    // The profile screen receives the member id as an int extra under the key
                    // uyeId.
                    intent.putExtra("uyeId", giftsProfilId);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv_rank.setText(mData.get(position).getRank());
        holder.tv_name.setText(mData.get(position).getName());
        holder.tv_age_city.setText(mData.get(position).getAgeCity());
        holder.tv_job_status_zodiac.setText(mData.get(position).getJobStatusZodiac());
        holder.tv_time.setText(mData.get(position).getTime());
        holder.tv_when.setText(mData.get(position).getWhen());
        holder.tv_text.setText(mData.get(position).getText());

        // Default tint for any online code other than 1 or 2, including 0 or negative values.
        String onlineColor = "#BBC0B8";
        switch (mData.get(position).getOnline()) {
            case 1: {
                onlineColor = "#90DD05";
                break;
            }
            case 2: {
                onlineColor = "#F7FF2C";
                break;
            }
        }

        // The filter is set on every bind because a recycled view keeps the tint of the row it
        // showed before.
        holder.tv_online.setColorFilter(Color.parseColor(onlineColor));

        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // Glide cancels any earlier request into the same ImageView, so a recycled row does not
        // end up showing a stale image.
        Glide.with(mContext).asBitmap().transition(BitmapTransitionOptions.withCrossFade(factory)).load(mData.get(position).getAvt()).apply(optionAvt).into(holder.avt);
        Glide.with(mContext).asBitmap().transition(BitmapTransitionOptions.withCrossFade(factory)).load(mData.get(position).getPhoto()).apply(optionFoto).into(holder.tv_photo);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
