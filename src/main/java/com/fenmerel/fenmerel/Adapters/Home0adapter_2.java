/*
 * Binds VitrinCard entries to cells from the item_home0card_2 layout, showing each entry's avt
 * image and kadi text. The holder is created with a single click listener that resolves the cell's
 * binding position at tap time and opens ProfilArk for that member. The list is stored by
 * reference from the caller, so any change to it must be followed by an adapter notification.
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

public class Home0adapter_2 extends RecyclerView.Adapter<Home0adapter_2.MyViewHolder> {
    Context mContext;
    List<VitrinCard> mData;
    private Activity activity;
    RequestOptions optionAvt;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_home0card_2;
        private ImageView avt;
        private TextView kadi;

        public MyViewHolder(View itemView) {
            super(itemView);

            item_home0card_2 = itemView.findViewById(R.id.item_home0card_2);
            avt = itemView.findViewById(R.id.avt);
            kadi = itemView.findViewById(R.id.kadi);
        }
    }

    public Home0adapter_2(Context mContext, List<VitrinCard> mData) {
        this.mContext = mContext;
        this.mData = mData;

        // One option set for all loads: nothing goes to the disk cache, and loading_shape stands
        // in when the model is null or the load fails. No override size is given, so the image is
        // fitted to the view.
        optionAvt = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).fallback(R.drawable.loading_shape).error(R.drawable.loading_shape);
    }

    @Override
    public Home0adapter_2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Casting here means the adapter must be given an Activity context; otherwise creating the
        // first holder throws ClassCastException.
        activity = (Activity) mContext;

        v = LayoutInflater.from(mContext).inflate(R.layout.item_home0card_2, parent, false);
        Home0adapter_2.MyViewHolder vHolder = new Home0adapter_2.MyViewHolder(v);

        vHolder.item_home0card_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is checked at tap time because a cell being removed reports
                // NO_POSITION (-1) and a shrunk list can leave it out of range; both show the
                // error toast.
                if (vHolder.getBindingAdapterPosition() >= 0 && vHolder.getBindingAdapterPosition() < mData.size()) {
                    int profilId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    Intent intent = new Intent(mContext, ProfilArk.class);
                    // The member id travels as an int extra under the uyeId key.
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
    public void onBindViewHolder(Home0adapter_2.MyViewHolder holder, int position) {
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // Loading into holder.avt cancels whatever request the recycled cell had before, so an old
        // image cannot land on the new entry.
        Glide.with(mContext).asBitmap().transition(BitmapTransitionOptions.withCrossFade(factory)).load(mData.get(position).getAvt()).apply(optionAvt).into(holder.avt);
        holder.kadi.setText(mData.get(position).getKadi());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
