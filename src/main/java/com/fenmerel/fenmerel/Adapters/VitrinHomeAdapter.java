/*
 * Shows a list of showcase cards, each with a circular avatar and its kadi text. Tapping a card
 * opens the profile screen for that card's member id. Avatars load through Glide with options
 * built once in the constructor. The click listener is created once per holder and looks up the
 * row position only when tapped.
 */
package com.fenmerel.fenmerel.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.fenmerel.fenmerel.Fragment.Items.VitrinCard;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;

import java.util.List;

public class VitrinHomeAdapter extends RecyclerView.Adapter<VitrinHomeAdapter.MyViewHolder> {
    /**
     * Assigned in onCreateViewHolder by casting the context, so the adapter must be given an
     * Activity context or creating the first row throws ClassCastException.
     */
    private Activity activity;
    Context mContext;
    List<VitrinCard> mData;
    RequestOptions optionAvt;

    public VitrinHomeAdapter(Context mContext, List<VitrinCard> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // Unlike the user card options, a null avatar model shows the fallback shape, and a failed
        // load shows the same shape.
        this.optionAvt = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).override(200,200).fallback(R.drawable.loading_shape).error(R.drawable.loading_shape);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Reassigned on every holder creation from the same context, so the value never changes
        // after the first row.
        activity = ((Activity) mContext);
        v = inflater.inflate(R.layout.item_vitrincard, parent, false);
        final MyViewHolder vHolder = new MyViewHolder(v);
        vHolder.item_vitrincard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time because the holder is rebound; -1 or an index past a shrunken
                // list shows the error toast instead.
                int adapterPosition = vHolder.getBindingAdapterPosition();
                if (adapterPosition < 0 || adapterPosition >= mData.size()) {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                } else {
                    int uye_id = mData.get(adapterPosition).getUyeId();
                    Intent intent = new Intent(mContext, ProfilArk.class);
                    // The profile screen receives the member id under the "uyeId" extra, the same
                    // key the user card adapter uses.
                    intent.putExtra("uyeId", uye_id);
                    mContext.startActivity(intent);
                }
            }
        });
        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A new crossfade factory is built on every bind; enabling crossfade fades the previous
        // image out while the new one fades in.
        DrawableCrossFadeFactory drawableCrossFadeFactory
                = new DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build();

        Glide.with(mContext)
                .asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(drawableCrossFadeFactory))
                .load(mData.get(position).getAvt())
                .apply(optionAvt)
                .into(holder.avt);
        // The kadi text is set right after the image request is queued, so it appears before the
        // avatar finishes loading.
        holder.kadi.setText(mData.get(position).getKadi());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row container, avatar and text views once per inflated layout for reuse across
     * binds.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_vitrincard;
        private ImageView avt;
        private TextView kadi;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            item_vitrincard = itemView.findViewById(R.id.item_vitrincard);
            avt = itemView.findViewById(R.id.item_vitrincard_avt);
            kadi = itemView.findViewById(R.id.item_vitrincard_kadi);
        }
    }
}
