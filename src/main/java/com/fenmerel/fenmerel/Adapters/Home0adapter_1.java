/*
 * Shows VitrinCard entries as cells from the item_home0card_1 layout, each with an avt image and
 * kadi text. Each cell's click listener is attached once when its holder is created and opens
 * ProfilArk for the member at the cell's current position. Binding loads the image with Glide and
 * sets the text. The list is the caller's own instance, so changes to it need an adapter
 * notification.
 */
package com.fenmerel.fenmerel.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.Fragment.Items.VitrinCard;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;

import java.util.List;

public class Home0adapter_1 extends RecyclerView.Adapter<Home0adapter_1.MyViewHolder> {
    Context mContext;
    List<VitrinCard> mData;
    private Activity activity;
    RequestOptions optionAvt;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_home0card_1;
        private ImageView avt;
        private TextView kadi;

        public MyViewHolder(View itemView) {
            super(itemView);

            item_home0card_1 = itemView.findViewById(R.id.item_home0card_1);
            avt =itemView.findViewById(R.id.avt);
            kadi = itemView.findViewById(R.id.kadi);
        }
    }

    public Home0adapter_1(Context mContext, List<VitrinCard> mData) {
        this.mContext = mContext;
        this.mData = mData;

        // Shared by all binds: no disk caching, and a null model or a failed load shows
        // loading_shape. No size or crop is set, so Glide sizes the image to the target view.
        optionAvt = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).fallback(R.drawable.loading_shape).error(R.drawable.loading_shape);
    }

    @Override
    public Home0adapter_1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The cast requires mContext to be an Activity; any other context throws
        // ClassCastException when the first row is created.
        activity = (Activity) mContext;

        v = LayoutInflater.from(mContext).inflate(R.layout.item_home0card_1, parent, false);
        Home0adapter_1.MyViewHolder vHolder = new Home0adapter_1.MyViewHolder(v);

        vHolder.item_home0card_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position of NO_POSITION (-1), seen while a row is being removed or not yet
                // laid out, or one at or past the list end, shows an error toast instead of
                // opening a profile.
                if (vHolder.getBindingAdapterPosition() >= 0 && vHolder.getBindingAdapterPosition() < mData.size()) {
                    int profilId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    Intent intent = new Intent(mContext, ProfilArk.class);
                    // ProfilArk gets the member id as an int extra under uyeId.
                    intent.putExtra("uyeId", profilId);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return vHolder;
    }

    @Override
    public void onBindViewHolder(Home0adapter_1.MyViewHolder holder, int position) {
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // Glide cancels any earlier request on holder.avt, so a recycled cell does not keep the
        // previous member's image.
        Glide.with(mContext).asBitmap().transition(BitmapTransitionOptions.withCrossFade(factory)).load(mData.get(position).getAvt()).apply(optionAvt).into(holder.avt);
        holder.kadi.setText(mData.get(position).getKadi());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
