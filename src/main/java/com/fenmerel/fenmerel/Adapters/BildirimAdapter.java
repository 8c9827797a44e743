/*
 * Shows notification rows from a list of BildirimCard and turns taps into navigation. Each holder
 * gets its three click listeners once, when it is created. At tap time they read the row's current
 * adapter position and check it against the list. They then start an activity or swap a fragment
 * into the host activity's container, using that card's fields. The avatar area opens the other
 * member's profile, the shared-photo area opens the post, and the row itself picks a screen by the
 * card's getTur code. onBindViewHolder only fills text and images, so the listeners keep working
 * when a holder is recycled to another row.
 */
package com.fenmerel.fenmerel.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.Fragment.Items.BildirimCard;
import com.fenmerel.fenmerel.Fragment.Kilavuz.Kilavuz;
import com.fenmerel.fenmerel.Fragment.VitrineTasiFragment;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.MessageWindowPhp;
import com.fenmerel.fenmerel.PaylasimActivity;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.ProfilDuzenle;
import com.fenmerel.fenmerel.ProfilMy;
import com.fenmerel.fenmerel.R;

import java.util.List;

/**
 * Needs a Context that is a MainActivity: onCreateViewHolder casts it, and both the fragment swaps
 * and the chat slide transition go through that activity.
 */
public class BildirimAdapter extends RecyclerView.Adapter<BildirimAdapter.MyViewHolder> {

    Context mContext;
    MainActivity activity;
    List<BildirimCard> mData;
    /**
     * Shared by the row-click cases that assign it; each of those cases builds a new Intent before
     * using it, so no extras carry over from an earlier tap.
     */
    Intent intent;
    RequestOptions optionAvt;
    RequestOptions optionFoto;

    public BildirimAdapter(Context mContext, List<BildirimCard> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // Avatar requests are circle-cropped to 100x100 px with no disk cache. The loading shape
        // is shown when the source is null (fallback) or when the load fails (error).
        optionAvt = new RequestOptions().circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(100,100)
                .fallback(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
        // Shared-post thumbnails are center-cropped to 150x150 px with no disk cache; unlike the
        // avatar options, no fallback or error drawable is set here.
        optionFoto = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).override(150,150);
    }

    @Override
    public BildirimAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The cast throws ClassCastException if the adapter was built with any other Context. The
        // cached reference is read later by the row-click cases that swap fragments or set a
        // transition.
        activity = (MainActivity) mContext;
        View v = mInflater.inflate(R.layout.item_bildirimcard,parent,false);
        // Declared final so the anonymous listeners below can ask the holder for its position at
        // click time, instead of using a position captured now that would go stale after inserts
        // or removals.
        final MyViewHolder vHolder = new MyViewHolder(v);

        vHolder.avt_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBindingAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder
                // is unbound or an update is pending, and the upper bound covers a list that has
                // shrunk. Either case shows a retry toast instead of opening anything.
                if (vHolder.getBindingAdapterPosition()>=0 && vHolder.getBindingAdapterPosition() < mData.size()){
                    int arkId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    //0, 4 ve 5 numaralı üyelerin profili açılmaz
                    if (!(arkId == 0 || arkId == 4 || arkId == 5)) {
                        Intent intent = new Intent(mContext, ProfilArk.class);
                        // ProfilArk receives the member id under the key uyeId; the row-click path
                        // below and the unblocked rows in EngelAdapter use the same key.
                        intent.putExtra("uyeId", arkId);
                        mContext.startActivity(intent);
                    }
                }else{
                    Toast.makeText(mContext, "Birazdan tekrar dene." , Toast.LENGTH_SHORT).show();
                }

            }
        });

        vHolder.pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same position check as the avatar listener. The post screen gets three
                // ids from the card: the photo, the member who shared it, and its category.
                if (vHolder.getBindingAdapterPosition()>=0 && vHolder.getBindingAdapterPosition() < mData.size()){
                    int fotoId = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                    int paylasanId = mData.get(vHolder.getBindingAdapterPosition()).getfUyeId();
                    int kategori =  mData.get(vHolder.getBindingAdapterPosition()).getKategori();

                    Intent intent = new Intent(mContext, PaylasimActivity.class);
                    intent.putExtra("fotoId", fotoId);
                    intent.putExtra("paylasanId", paylasanId);
                    intent.putExtra("fotoKatId", kategori);
                    mContext.startActivity(intent);

                }else{
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene." , Toast.LENGTH_SHORT).show();
                }
            }
        });

        vHolder.main_ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vHolder.getBindingAdapterPosition()>=0 && vHolder.getBindingAdapterPosition() < mData.size()) {

                    // Dispatches on the card's type code. Codes not listed here, such as 2, fall
                    // out of the switch, so the tap does nothing and shows no toast.
                    switch (mData.get(vHolder.getBindingAdapterPosition()).getTur()){

                        case 1:
                        case 3:
                        case 6:
                        case 7:

                            // Same rule as the avatar listener: ids 0, 4 and 5 never open a
                            // profile, so for these cards the row tap is silently ignored.
                            int arkId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                            //0, 4 ve 5 numaralı üyelerin profili açılmaz
                            if (!(arkId == 0 || arkId == 4 || arkId == 5)) {
                                Intent profileIntent = new Intent(mContext, ProfilArk.class);
                                profileIntent.putExtra("uyeId", arkId);
                                mContext.startActivity(profileIntent);
                            }
                            break;

                        case 4:
                        case 5:
                        case 12:

                            int fotoId = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                            int paylasanId = mData.get(vHolder.getBindingAdapterPosition()).getfUyeId();
                            int kategori = mData.get(vHolder.getBindingAdapterPosition()).getKategori();

                            // Starts the post screen with the same three extras as the photo-area
                            // listener, so tapping either the row or the thumbnail of these cards
                            // opens the same screen.
                            intent = new Intent(mContext, PaylasimActivity.class);
                            intent.putExtra("fotoId", fotoId);
                            intent.putExtra("paylasanId", paylasanId);
                            intent.putExtra("fotoKatId", kategori);
                            mContext.startActivity(intent);
                            Log.e("veriler", "fotoId" + fotoId + " paylasanId" + paylasanId + " fotoKatId" + kategori);


                            break;

                        case 8:
                            // VitrineTasiFragment replaces whatever is in fragment_container, and
                            // addToBackStack lets the back button bring the previous fragment
                            // back.
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new VitrineTasiFragment()).addToBackStack("tag").commit();
                            break;

                        case 9:
                        case 14:
                        case 15:
                            // Codes 9, 14 and 15 pass tabIndex 5 to ProfilMy, while codes 10, 20,
                            // 21, 22 and 25 below start ProfilMy with no extra at all.
                            intent = new Intent(mContext, ProfilMy.class);
                            intent.putExtra("tabIndex", 5);
                            mContext.startActivity(intent);

                            break;

                        case 10:
                        case 20:
                        case 21:
                        case 22:
                        case 25:

                            intent = new Intent(mContext, ProfilMy.class);
                            mContext.startActivity(intent);
                            break;
                        case 11:
                        case 13:

                            // Codes 11 and 13 open ProfilDuzenle with no extras, while code 23
                            // further down passes tabIndex 1.
                            intent = new Intent(mContext, ProfilDuzenle.class);
                            mContext.startActivity(intent);

                            break;

                        case 16:

                            // Codes 16 to 19 each open a fresh Kilavuz fragment with a tabIndex
                            // argument: 16 gives 8, 17 gives 9, 18 gives 6 and 19 gives 5. For
                            // example, a card of type 17 replaces the container with a Kilavuz
                            // whose Bundle holds tabIndex 9.
                            Kilavuz kilavuz1 = new Kilavuz();
                            Bundle args1 = new Bundle();
                            args1.putInt("tabIndex", 8);
                            kilavuz1.setArguments(args1);

                            activity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container, kilavuz1)
                                    .addToBackStack("tag")
                                    .commit();
                            break;
                        case 17:

                            Kilavuz kilavuz2 = new Kilavuz();
                            Bundle args2 = new Bundle();
                            args2.putInt("tabIndex", 9);
                            kilavuz2.setArguments(args2);


                            activity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container, kilavuz2)
                                    .addToBackStack("tag")
                                    .commit();
                            break;
                        case 18:

                            Kilavuz kilavuz3 = new Kilavuz();
                            Bundle args3 = new Bundle();
                            args3.putInt("tabIndex", 6);
                            kilavuz3.setArguments(args3);


                            activity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container, kilavuz3)
                                    .addToBackStack("tag")
                                    .commit();
                            break;
                        case 19:

                            Kilavuz kilavuz4 = new Kilavuz();
                            Bundle args4 = new Bundle();
                            args4.putInt("tabIndex", 5);
                            kilavuz4.setArguments(args4);

                            activity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container, kilavuz4)
                                    .addToBackStack("tag")
                                    .commit();
                            break;

                        case 23:
                            intent = new Intent(mContext, ProfilDuzenle.class);
                            intent.putExtra("tabIndex", 1);
                            mContext.startActivity(intent);
                            break;

                        case 24:

                            // The chat screen receives the card's member id, display name and
                            // avatar under arkId, arkKadi and arkAvt. Unlike the profile paths, no
                            // member ids are excluded here.
                            int ark_id = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                            String name = mData.get(vHolder.getBindingAdapterPosition()).getName();
                            String avt = mData.get(vHolder.getBindingAdapterPosition()).getAvt();

                            intent = new Intent(mContext, MessageWindowPhp.class);
                            intent.putExtra("arkId", ark_id);
                            intent.putExtra("arkKadi", name);
                            intent.putExtra("arkAvt", avt);
                            mContext.startActivity(intent);
                            // overridePendingTransition only affects the transition when it is
                            // called right after startActivity, which is why it follows that call
                            // here.
                            activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);

                            break;



                    }
                }else{
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene." , Toast.LENGTH_SHORT).show();
                }
            }
        });
        return vHolder;
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Runs on every bind, including binds of recycled holders, so every view it touches has to
        // be set on each call.
        holder.tv_name.setText(mData.get(position).getName());

        String html = mData.get(position).getText();
        // Only the &quot; entity is replaced, with an apostrophe. For example, say &quot;hi&quot;
        // shows as say 'hi'. Other entities stay as written.
        html = html.replace("&quot;", "\'");
        holder.tv_text.setText(html);

        // A new cross-fade factory is built for each bind. setCrossFadeEnabled(true) makes the old
        // image fade out while the new one fades in.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        // The avatar goes through optionAvt, so a null avatar value or a failed load shows the
        // loading shape instead of the previous member's picture.
        Glide.with(mContext).asBitmap().transition(BitmapTransitionOptions.withCrossFade(factory)).load(mData.get(position).getAvt()).apply(optionAvt).into(holder.avt);


            //paylaşım resmi yoksa gizle
            if (mData.get(position).getPaylasimFoto().equals("")) {
                Log.e("Paylaşım Foto", "GElmedi");
                // Visibility is set in both branches because holders are reused: a row hidden for
                // a card without a photo must be shown again when it is bound to a card that has
                // one. getPaylasimFoto must not return null, since equals is called on it.
                holder.pay_layout.setVisibility(View.GONE);
            } else {

                holder.pay_layout.setVisibility(View.VISIBLE);
                // thumbnail(0.25f) first shows the image at a quarter of the target size, about a
                // quarter of the 150x150 override, and then swaps in the full load.
                Glide.with(mContext).asBitmap().transition(BitmapTransitionOptions.withCrossFade(factory))
                        .load(mData.get(position).getPaylasimFoto()).thumbnail(0.25f).apply(optionFoto).into(holder.tv_foto);
            }



    }



    @Override
    public int getItemCount() {
        // Counts the live list, so any change to the list given to the constructor must be
        // followed by a notify call for the rows to match.
        return mData.size();
    }

    /**
     * Looks up the row's views once per inflated item_bildirimcard, so binds and click listeners
     * use the stored references.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * pay_layout is the area hidden for cards without a photo; avt_ly and main_ly are the
         * avatar and whole-row tap targets.
         */
        private LinearLayout pay_layout, avt_ly, main_ly;
        private ImageView tv_foto;
        private ImageView avt;

        private TextView tv_name;
        private TextView tv_text;


        public MyViewHolder(View itemView) {
            super(itemView);

            pay_layout = itemView.findViewById(R.id.item_bildirimcard_paylasim_layout);
            avt_ly = itemView.findViewById(R.id.item_bildirimcard_avt_ly);
            main_ly = itemView.findViewById(R.id.main_layout);
            tv_name = itemView.findViewById(R.id.item_bildirimcard_name);
            tv_text = itemView.findViewById(R.id.item_bildirimcard_text);

            tv_foto = itemView.findViewById(R.id.item_bildirimcard_paylasim_foto);
            avt = itemView.findViewById(R.id.item_bildirimcard_avt);

        }
    }


}
