/*
 * Shows a scrolling list of recent-photo cards, one per LatestPhotosCard in the list passed to the
 * constructor. Each card gets its text fields, an online-status dot colour, a round avatar and a
 * larger photo, and both images load through Glide with disk caching off. A tap on the card's
 * first row opens ProfilArk for that entry's member id. The adapter keeps the caller's list, so
 * callers must notify the adapter after they change it.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.Fragment.Items.LatestPhotosCard;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;

import java.util.List;

public class LatestPhotosAdapter extends RecyclerView.Adapter<LatestPhotosAdapter.MyViewHolder> {

    Context mContext ;
    List<LatestPhotosCard> mData ;
    /**
     * Both option sets are built once in the constructor and reused on every bind. optionAvt crops
     * the avatar to a circle and decodes it at 200x200.
     */
    RequestOptions optionAvt, optionFoto;


    public LatestPhotosAdapter(Context mContext, List<LatestPhotosCard> mData) {
        this.mContext = mContext;
        this.mData = mData;

        // Request option for Glide
        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(200, 200)
                .fallback(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);

        // The photo gets no size override, so Glide sizes it to the target view and fits it inside
        // without cropping. A null URL or a failed load shows the loader colour instead.
        optionFoto = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fallback(R.color.imageLoaderColor)
                .error(R.color.imageLoaderColor);

    }


    @Override
    public LatestPhotosAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.item_latest_photos_card,parent,false);

        final MyViewHolder vHolder = new MyViewHolder(view);

        // The listener is attached once per holder, but holders are recycled. So the row is looked
        // up at tap time through getBindingAdapterPosition, not captured when the holder is
        // created.
        vHolder.item_latest_photos_card_first_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = vHolder.getBindingAdapterPosition();
                // NO_POSITION comes back while the row is being removed or its layout is pending.
                // Returning early avoids mData.get(-1).
                if (pos == RecyclerView.NO_POSITION) return;
                int uyeId = mData.get(pos).getUyeId();

                Intent intent = new Intent(mContext, ProfilArk.class);
                intent.putExtra("uyeId", uyeId);
                mContext.startActivity(intent);
            }
        });


        return vHolder;
    }

    @Override
    public void onBindViewHolder(LatestPhotosAdapter.MyViewHolder holder, final int position) {

        holder.tv_rank.setText(mData.get(position).getRank());
        holder.tv_name.setText(mData.get(position).getName());
        holder.tv_age_city.setText(mData.get(position).getAgeCity());
        holder.tv_job_status_zodiac.setText(mData.get(position).getJobStatusZodiac());
        holder.tv_time.setText(mData.get(position).getTime());

        String dotColor;
        // An online value of 1 or 2 picks one of two colours. Any other value, including 0 or a
        // negative, falls to the default grey tint.
        switch (mData.get(position).getOnline()) {
            case 1:
                dotColor = "#90DD05";
                break;
            case 2:
                dotColor = "#F7FF2C";
                break;
            default:
                dotColor = "#BBC0B8";
        }
        holder.tv_online.setColorFilter(Color.parseColor(dotColor));

        // A new factory is built on each bind. With cross-fade enabled, the placeholder fades out
        // while the loaded bitmap fades in, rather than the new image being drawn over it.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // asBitmap is used so that BitmapTransitionOptions applies. A null avatar URL shows the
        // fallback shape, and a failed request shows the error shape.
        Glide.with(mContext).asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load(mData.get(position).getAvt())
                .apply(optionAvt)
                .into(holder.avt);

        Glide.with(mContext).asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load(mData.get(position).getPhoto())
                .apply(optionFoto)
                .into(holder.tv_photo);

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so a list changed without a notify call
        // makes the count and the drawn rows disagree.
        return mData.size();
    }

    /**
     * Views are looked up once when the holder is built, so binding does no findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_latest_photos_card;
        private LinearLayout item_latest_photos_card_first_ll;
        private TextView tv_rank;
        private TextView tv_name;
        private TextView tv_age_city;
        private TextView tv_job_status_zodiac;
        private TextView tv_time;
        private ImageView tv_online;
        private ImageView avt;
        private ImageView tv_photo;

        public MyViewHolder(View itemView) {
            super(itemView);

            item_latest_photos_card = itemView.findViewById(R.id.item_latest_photos_card);
            item_latest_photos_card_first_ll = itemView.findViewById(R.id.item_latest_photos_card_first_ll);
            tv_rank = itemView.findViewById(R.id.item_latest_photos_rank);
            tv_name = itemView.findViewById(R.id.item_latest_photos_name);
            tv_age_city = itemView.findViewById(R.id.item_latest_photos_age_city);
            tv_job_status_zodiac = itemView.findViewById(R.id.item_latest_photos_job_status_zodiac);
            tv_time = itemView.findViewById(R.id.item_latest_photos_time);
            tv_online = itemView.findViewById(R.id.item_latest_photos_online);
            avt = itemView.findViewById(R.id.item_latest_photos_avt);
            tv_photo = itemView.findViewById(R.id.item_latest_photos_photo);

        }
    }


}
