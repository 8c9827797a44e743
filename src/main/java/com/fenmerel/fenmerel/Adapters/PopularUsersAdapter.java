/*
 * Fills a RecyclerView of ranked user cards from a list of UserCard_popular items. Each row is
 * numbered by position, gets a tinted online icon and a circular avatar loaded with Glide, and a
 * row tap opens ProfilArk with the member id. When the stored ad_free preference is 0, fixed
 * positions also show either a native ad in a TemplateView or a promo image that opens a store
 * listing. The ad-free flag and the avatar load options are read once in the constructor and
 * shared by every bind, so a later change to the preference shows up only in a new adapter.
 */
package com.fenmerel.fenmerel.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import com.fenmerel.fenmerel.Fragment.Items.UserCard_popular;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public class PopularUsersAdapter extends RecyclerView.Adapter<PopularUsersAdapter.MyViewHolder> {

    Context mContext;
    List<UserCard_popular> mData;
    /**
     * Copied once from the LOGIN preferences. A value of 0 means ads are shown, and any other
     * value hides both ad views on every row.
     */
    private int adFree = 0;
    RequestOptions optionAvt;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_usercard_popular;
        private TextView tv_rank;
        private TextView tv_name;
        private TextView tv_age_city;
        private TextView tv_job_status_zodiac;
        private TextView tv_rate;
        private ImageView tv_online;
        private ImageView avt;
        private TemplateView template;
        private ImageView laviReklam;
        private TextView siraNo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            item_usercard_popular = itemView.findViewById(R.id.id);
            tv_rank = itemView.findViewById(R.id.tv_rank);
            tv_name = itemView.findViewById(R.id.name);
            tv_age_city = itemView.findViewById(R.id.age_city);
            tv_job_status_zodiac = itemView.findViewById(R.id.job_status_zodiac);
            tv_rate = itemView.findViewById(R.id.rate);
            tv_online = itemView.findViewById(R.id.online);
            avt = itemView.findViewById(R.id.avt);
            template = itemView.findViewById(R.id.templateView);
            laviReklam = itemView.findViewById(R.id.lavi_reklam);
            siraNo = itemView.findViewById(R.id.siraNo);

        }
    }

    public PopularUsersAdapter(Context mContext, List<UserCard_popular> mData) {
        this.mContext = mContext;
        this.mData = mData;
        SharedPreferences sPref = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        adFree = sPref.getInt("ad_free", 0);

        // Built once and reused by every avatar load: a circle crop at 200x200 with no disk
        // caching, showing loading_shape if the load fails.
        optionAvt = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(200, 200).error(R.drawable.loading_shape);

        //mobilads için init
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            // The init callback is empty, so the ad requests made in onBindViewHolder do not wait
            // for initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_usercard_popular, parent, false);
        MyViewHolder vHolder = new MyViewHolder(view);
        // Listeners are set once per holder here, not once per bind, so they look up the row's
        // position at click time and follow whatever item the holder currently shows.
        vHolder.item_usercard_popular.setOnClickListener(view1 -> {

            int adapterPosition = vHolder.getAdapterPosition();
            // A negative position (RecyclerView's NO_POSITION, -1) means the holder is not tied to
            // an item, for example during a layout change, so the tap is refused with a toast
            // instead of indexing mData.
            if (adapterPosition < 0) {
                Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                return;
            }
            int uyeId = mData.get(adapterPosition).getUyeId();
            Intent intent = new Intent(mContext, ProfilArk.class);
            intent.putExtra("uyeId", uyeId);
            mContext.startActivity(intent);

        });

        // The promo image is visible only at position 13, and tapping it opens the store listing
        // through an ACTION_VIEW market link.
        vHolder.laviReklam.setOnClickListener(view12 -> {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.partnerapp"));
            mContext.startActivity(in);
        });
        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The rank label is one-based: position 0 shows "#1" and position 9 shows "#10".
        String sira = "#" + String.valueOf(position + 1);
        holder.siraNo.setText(sira);
        holder.tv_rank.setText(mData.get(position).getRank());
        holder.tv_name.setText(mData.get(position).getName());
        holder.tv_age_city.setText(mData.get(position).getAgeCity());
        holder.tv_job_status_zodiac.setText(mData.get(position).getJobStatusZodiac());
        holder.tv_rate.setText(mData.get(position).getRate());
        int online = mData.get(position).getOnline();

        // Online İcon Rengini belirle
        String colorCode = "#BBC0B8";
        // Online values 1 and 2 each pick their own tint, and any other value keeps the default
        // #BBC0B8.
        switch (online) {
            case 1:
                colorCode = "#90DD05";
                break;
            case 2:
                colorCode = "#F7FF2C";
                break;
        }
        holder.tv_online.setColorFilter(Color.parseColor(colorCode));

        DrawableCrossFadeFactory drawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // circleCropTransform is applied first and optionAvt afterwards, so optionAvt's size,
        // cache and error settings are merged in on top.
        Glide.with(mContext)
                .asBitmap()
                .apply(RequestOptions.circleCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade(drawableCrossFadeFactory))
                .load(mData.get(position).getAvt())
                .apply(optionAvt)
                .into(holder.avt);

        if (adFree == 0) {
            // Ad slots are fixed positions. Indices 1, 5, 23, 33, 43, 53 and 63 get a native ad,
            // index 13 gets the promo image, and all other rows hide both, so a list shorter than
            // 2 items shows no ad.
            if (position == 1 || position == 5 || position == 23 || position == 33 || position == 43 || position == 53 || position == 63) {
                holder.template.setVisibility(View.VISIBLE);
                holder.laviReklam.setVisibility(View.GONE);
                // A request is skipped only when the template's tag is Boolean true. The tag stays
                // on the recycled view, so a holder that has already loaded an ad keeps it at any
                // later ad slot and sends no new request.
                if (holder.template.getTag() == null || !(holder.template.getTag() instanceof Boolean) || !((Boolean) holder.template.getTag())) {
                    AdLoader.Builder bAdLoader = new AdLoader.Builder(mContext, "YOUR_AD_UNIT_ID");
                    bAdLoader.forNativeAd(
                                    new NativeAd.OnNativeAdLoadedListener() {
                                        @Override
                                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                            holder.template.setNativeAd(nativeAd);
                                        }
                                    })
                            .withAdListener(
                                    new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            // The tag is marked here, when the load succeeds,
                                            // rather than when the request is sent. A failed load
                                            // therefore leaves the tag unset, and the next bind of
                                            // this holder at an ad slot tries again.
                                            holder.template.setTag(true);
                                        }

                                    })
                            .build()
                            .loadAd(new AdRequest.Builder().build());
                }
            } else if (position == 13) {
                holder.template.setVisibility(View.GONE);
                holder.laviReklam.setVisibility(View.VISIBLE);
            } else {
                holder.template.setVisibility(View.GONE);
                holder.laviReklam.setVisibility(View.GONE);
            }
        } else {
            // Ad-free users never see either ad view, whatever the position.
            holder.template.setVisibility(View.GONE);
            holder.laviReklam.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
