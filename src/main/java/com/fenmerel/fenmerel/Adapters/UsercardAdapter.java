/*
 * Binds a list of user cards into a RecyclerView. Each row gets its rank, name, age/city,
 * job/status/zodiac and rate texts, an online indicator tinted by status code, and a circular
 * avatar loaded with Glide. The ad-free flag is read once from the "LOGIN" preferences in the
 * constructor. onBindViewHolder then uses it to decide whether certain rows also show a native ad
 * template or a promo image. Click listeners are attached once per holder in onCreateViewHolder
 * and look up the row only when tapped, so a recycled holder opens the profile of whatever card it
 * currently shows.
 */
package com.fenmerel.fenmerel.Adapters;

import static android.content.Context.MODE_PRIVATE;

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
import com.fenmerel.fenmerel.Fragment.Items.UserCard;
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

public class UsercardAdapter extends RecyclerView.Adapter<UsercardAdapter.MyViewHolder> {
    Context mContext;
    List<UserCard> mData;
    /**
     * Glide options shared by every avatar: circular crop, no disk cache, 200x200 pixels, and the
     * loading shape when a load fails.
     */
    RequestOptions optionAvt;
    /**
     * Read only at construction, so a later change to the preference is not seen by this adapter
     * instance; 0 means ads are shown.
     */
    private final int adFree;

    public UsercardAdapter(Context mContext, List<UserCard> mData) {
        this.mContext = mContext;
        this.mData = mData;


        SharedPreferences sharedPreferences = mContext.getSharedPreferences("LOGIN",MODE_PRIVATE);
        // Defaults to 0 when the key is missing, so a user without the key is treated as not
        // ad-free.
        adFree = sharedPreferences.getInt("ad_free",0);


        this.optionAvt = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).override(200,200).error(R.drawable.loading_shape);

        // Starts the Mobile Ads SDK; the completion callback is empty, so construction and binding
        // never wait for it.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.item_usercard, parent, false);
        final MyViewHolder holder = new MyViewHolder(v);
        holder.item_usercard.setOnClickListener(view -> {
            // The position is read at click time rather than captured when the holder is created,
            // because the same holder is rebound to different rows.
            int adapterPosition = holder.getBindingAdapterPosition();
            // A holder that is being removed or is not yet bound reports NO_POSITION (-1), and the
            // list may have shrunk since binding; both cases show an error toast instead of
            // indexing out of range.
            if (adapterPosition < 0 || adapterPosition >= mData.size()) {
                Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
            } else {
                int uye_id = mData.get(adapterPosition).getUyeId();
                Intent intent = new Intent(mContext, ProfilArk.class);
                // The profile screen receives the member id under the "uyeId" extra.
                intent.putExtra("uyeId", uye_id);
                mContext.startActivity(intent);
            }
        });
        // The promo image opens a store listing through an ACTION_VIEW intent with a market URI.
        holder.laviReklam.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.example.partnerapp"));
            mContext.startActivity(intent);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv_rank.setText(mData.get(position).getRank());

        String name = mData.get(position).getName();
        // Only the &quot; entity becomes a single quote; any other entity is shown as received.
        String new_name = name.replace("&quot;", "'");
        holder.tv_name.setText(new_name);


        holder.tv_age_city.setText(mData.get(position).getAgeCity());
        holder.tv_job_status_zodiac.setText(mData.get(position).getJobStatusZodiac());
        holder.tv_rate.setText(mData.get(position).getRate());


        String hex;
        // Code 1 gives green and 2 gives yellow; any other value, including 0 or an unknown code,
        // falls through to grey.
        switch (mData.get(position).getOnline()) {
            case 1:
                hex = "#90DD05";
                break;
            case 2:
                hex = "#F7FF2C";
                break;
            default:
                hex = "#BBC0B8";
                break;
        }
        int color = Color.parseColor(hex);
        // The colour is applied as a filter over the indicator image, so the drawable's own
        // colours are replaced by the tint.
        holder.tv_online.setColorFilter(color);


        DrawableCrossFadeFactory drawableCrossFadeFactory
                = new DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build();

        // The circle-crop transform and crossfade are set before load, and optionAvt is applied
        // afterwards to add its size, cache and error settings.
        Glide.with(mContext)
                .asBitmap()
                .apply(RequestOptions.circleCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade(drawableCrossFadeFactory))
                .load(mData.get(position).getAvt())
                .apply(optionAvt)
                .into(holder.avt);


        // Native ads at fixed positions; position 13 shows the promo banner
        if (adFree == 0) {
            // For example, position 5 shows the template and hides the promo, position 13 shows
            // only the promo, and position 7 hides both.
            if (position == 1 || position == 5 || position == 23 || position == 33 || position == 43 || position == 53 || position == 63) {
                holder.template.setVisibility(View.VISIBLE);
                holder.laviReklam.setVisibility(View.GONE);

                // The template's tag records whether an ad has already loaded into it. Only a
                // Boolean true skips the request; null, a non-Boolean tag or false all start a new
                // load.
                Object isLoaded = holder.template.getTag();

                if (isLoaded == null || !(isLoaded instanceof Boolean) || !((Boolean) isLoaded)) {
                    AdLoader.Builder builder = new AdLoader.Builder(mContext, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                    builder.forNativeAd(
                            new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd) {
                                    // The ad is handed to the template as soon as it arrives.
                                    holder.template.setNativeAd(nativeAd);
                                }
                            })
                            .withAdListener(
                                    new AdListener() {
                                        // Setting the tag to true lets later binds of this holder
                                        // at an ad position skip the reload.
                                        @Override
                                        public void onAdLoaded() {
                                            // Reklam başarıyla yüklendi
                                            holder.template.setTag(true);
                                        }
                                    })
                            .build().loadAd(new AdRequest.Builder().build());
                }


            } else if (position == 13) {
                // Both views are set explicitly on every path because a recycled holder may still
                // carry the ad or promo visibility from its previous position.
                holder.template.setVisibility(View.GONE);
                holder.laviReklam.setVisibility(View.VISIBLE);
            } else {
                holder.template.setVisibility(View.GONE);
                holder.laviReklam.setVisibility(View.GONE);
            }
        } else {
            // Ad-free users get both views hidden at every position.
            holder.template.setVisibility(View.GONE);
            holder.laviReklam.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Looks up each row's views once per inflated layout so binding does not repeat findViewById;
     * tv_online is an ImageView, tinted during binding.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_rank, tv_name, tv_age_city, tv_job_status_zodiac, tv_rate;
        private ImageView tv_online, avt, laviReklam;
        private LinearLayout item_usercard;
        private TemplateView template;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            item_usercard = itemView.findViewById(R.id.item_usercard_id);
            tv_rank = itemView.findViewById(R.id.tv_rank);
            tv_name = itemView.findViewById(R.id.item_userCard_name);
            tv_age_city = itemView.findViewById(R.id.item_userCard_age_city);
            tv_job_status_zodiac = itemView.findViewById(R.id.item_userCard_job_status_zodiac);
            tv_rate = itemView.findViewById(R.id.item_userCard_rate);
            tv_online = itemView.findViewById(R.id.item_userCard_online);
            avt = itemView.findViewById(R.id.item_userCard_avt);
            template = itemView.findViewById(R.id.templateView);
            laviReklam = itemView.findViewById(R.id.lavi_reklam);
        }
    }
}
