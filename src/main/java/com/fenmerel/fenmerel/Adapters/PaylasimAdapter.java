/*
 * Binds a list of PaylasimCard posts into feed rows and turns taps into navigation or server
 * actions. onCreateViewHolder wires the row listeners once per holder, and each one reads the card
 * through the holder's current binding position, so a recycled holder acts on the card it now
 * shows. onBindViewHolder only sets the row's look. Actions go through onayla for confirmation or
 * straight to islem. islem sends a GET request with the session read from the LOGIN preferences
 * and updates the same holder from the JSON reply. A successful delete also shrinks the shared
 * mData list.
 */
package com.fenmerel.fenmerel.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.Begenenler;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimCard;
import com.fenmerel.fenmerel.HashtagPaylasim;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Helpers.DialogHelper;
import com.fenmerel.fenmerel.PaylasimActivity;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The post feed (home, hashtag and profile lists). Each row is an item_paylasim_card with the
 * first comments under it. The buttons send the same islemler actions as the post header of
 * YorumAdapter; a tap on the card opens the post, a tap on the like count opens its likers.
 */
public class PaylasimAdapter extends RecyclerView.Adapter<PaylasimAdapter.MyViewHolder> {
    /**
     * Replaced on each onCreateViewHolder call. Each helper created there stays attached to its
     * own holder's text view, so this field reaches only the newest one.
     */
    private HashTagHelper mTextHashTagHelper;
    private Context mContext;
    private List<PaylasimCard> mData;
    private RequestQueue requestQueue;
    /**
     * Built once in the constructor and applied on every bind. Avatars are circle-cropped at
     * 200x200, and neither kind is disk-cached. The fallback and error images show when the URL is
     * null or the load fails.
     */
    private final RequestOptions optionAvt, optionFoto;
    /**
     * Session values are copied from the LOGIN preferences once, at construction. A later
     * preference change, such as toggling guvenli_mod, is not seen by this adapter instance.
     */
    private final int uid, cins, yas, sehir, guvenliMod;
    private final String avt, hash;
    /**
     * Set from mContext on each onCreateViewHolder and used only for overridePendingTransition
     * after a screen is started.
     */
    Activity activity;

    public PaylasimAdapter(Context mContext, List<PaylasimCard> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // Uses the application-wide Volley queue from AppController; islem clears that queue's
        // cache before each request.
        requestQueue = AppController.getInstance().getmRequestQueue();
        // Missing keys fall back to 0 or an empty string, and islem sends those defaults to the
        // server unchanged.
        SharedPreferences prefs = this.mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        this.uid = prefs.getInt("uid", 0);
        this.cins = prefs.getInt("uye_cinsiyet", 0);
        this.avt = prefs.getString("uye_avatar", "");
        this.yas = prefs.getInt("uye_yas", 0);
        this.sehir = prefs.getInt("uye_sehir", 0);
        this.hash = prefs.getString("auth_key", "");
        this.guvenliMod = prefs.getInt("guvenli_mod", 0);

        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(200, 200)
                .fallback(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
        optionFoto = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fallback(R.color.imageLoaderColor)
                .error(R.color.imageLoaderColor);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext must be an Activity, or this cast throws ClassCastException when the first row
        // is created.
        activity = (Activity) mContext;
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_paylasim_card, parent, false);
        final MyViewHolder vHolder = new MyViewHolder(v);

        // A tapped hashtag opens HashtagPaylasim with the tag text. The helper colours the tags in
        // the post text view it is attached to two lines below.
        mTextHashTagHelper = HashTagHelper.Creator.create(mContext.getResources().getColor(R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onHashTagClicked(String hashTag) {
                Log.e("hashtag", "" + hashTag);
                Intent i = new Intent(mContext, HashtagPaylasim.class);
                i.putExtra("hashtag", hashTag);
                mContext.startActivity(i);
                // The animation is applied to activity, the Activity captured when this holder was
                // created.
                activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
            }
        });
        mTextHashTagHelper.handle(vHolder.tv_paylasim_text);
        // Saves the layout's original waiting-approval text in the tag. Binding overwrites this
        // TextView with the rejected or under-review messages, so for onay 0 it must restore the
        // original on a recycled holder.
        vHolder.item_paylasim_onay_text.setTag(vHolder.item_paylasim_onay_text.getText());

        // Avatar and name row → the author's profile.
        vHolder.item_paylasim_card_first_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getBindingAdapterPosition returns -1 while the holder is detached or being
                // removed, and the list can shrink after a delete. Both bounds are therefore
                // checked before mData.get.
                if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                    int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    Intent i = new Intent(mContext, ProfilArk.class);
                    i.putExtra("uyeId", uyeId);
                    mContext.startActivity(i);
                } else {
                    // Reached when the holder has no valid position, for example on a tap during
                    // the removal animation after a delete.
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The card itself, the comment button and the comment count open the post page.
        View.OnClickListener paylasimAc = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post page receives the post id and its author's id. The same listener object
                // serves the three views set below.
                if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                    PaylasimCard card = mData.get(vHolder.getBindingAdapterPosition());
                    Intent intent = new Intent(mContext, PaylasimActivity.class);
                    intent.putExtra("fotoId", card.getFotoId());
                    intent.putExtra("paylasanId", card.getUyeId());
                    mContext.startActivity(intent);
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        vHolder.tv_paylasim_card.setOnClickListener(paylasimAc);
        vHolder.tv_yorumBtn.setOnClickListener(paylasimAc);
        // The comment count row opens the full post rather than a separate comment list.
        vHolder.tv_yorum_Layout.setOnClickListener(paylasimAc);

        // The like count opens the list of members who liked the post.
        vHolder.tv_begenme_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                    Intent intent = new Intent(mContext, Begenenler.class);
                    // Begenenler receives only the post id, not the author.
                    intent.putExtra("fotoId", mData.get(vHolder.getBindingAdapterPosition()).getFotoId());
                    mContext.startActivity(intent);
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        vHolder.tv_takipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                    int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    // Only the label "Takip et" means follow; any other label means unfollow.
                    String phpSayfa = (vHolder.tv_takipBtn.getText().equals("Takip et")) ? "takip_et" : "takibi_birak";
                    // Following applies to a member rather than a post, so the post id is sent as
                    // 0 and arkId carries the author's id. The label set on success decides what
                    // the next tap sends.
                    islem(uyeId, phpSayfa, vHolder, 0);
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        vHolder.tv_begenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                    int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    int paylasimId = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                    // The server toggles the like. The islem field of its reply says which way it
                    // went, so the button colour follows the server, not the previous colour.
                    islem(uyeId, "begen", vHolder, paylasimId);
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        vHolder.tv_sessizBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                    int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    int paylasimId = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();
                    // Same toggle pattern as begen: the reply's islem field decides the mute
                    // button's colour.
                    islem(uyeId, "sessiz", vHolder, paylasimId);
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Own post: delete. Someone else's post: report. Both send the viewer's uid as arkId.
        vHolder.tv_sikayetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                    final int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    final int fotoId = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();

                    // Delete or report is chosen by comparing the card's author with the logged-in
                    // uid. This matches the icon swap in onBindViewHolder.
                    if (uyeId == uid) {
                        onayla("Bu paylaşımı silmek istediğine emin misin?", "Hayır", uid, "silPaylasim", vHolder, fotoId);
                    } else {
                        onayla("Bu paylaşımı şikayet etmek istediğine emin misin?", "Hayır", uid, "sikayetPaylasim", vHolder, fotoId);
                    }
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Own post: pin it to the top with credits. Someone else's post: block its author.
        vHolder.tv_engelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                    final int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    final int fotoId = mData.get(vHolder.getBindingAdapterPosition()).getFotoId();

                    // Pinning passes uyeId, which equals uid in this branch. Blocking passes the
                    // author's id as arkId.
                    if (uyeId == uid) {
                        onayla("Bu paylaşımı başa tutturmak istiyor musun?", "Vazgeç", uyeId, "basaTuttur10kredi", vHolder, fotoId);
                    } else {
                        onayla("Bu üyeyi engellemek istediğine emin misin?", "Vazgeç", uyeId, "uyeEngelle", vHolder, fotoId);
                    }
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set once per holder. Nested scrolling is off so the comment list does not scroll on its
        // own inside the feed.
        vHolder.tv_yorumlar_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        vHolder.tv_yorumlar_recycler.setNestedScrollingEnabled(false);

        return vHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Only sets views from the card; all click behaviour was wired in onCreateViewHolder. Most
        // branches below set both states because the holder may still show an earlier card.
        PaylasimCard card = mData.get(position);

        holder.tv_kadi.setText(card.getKadi());
        holder.tv_rutbe.setText(card.getRutbe());
        holder.tv_tarih.setText(card.getTarih());
        // The &quot; entity is shown as a single quote; for example &quot;hi&quot; becomes 'hi'.
        holder.tv_paylasim_text.setText(card.getMetin().replace("&quot;", "'"));
        holder.tv_kategori.setText(card.getKategori());
        holder.tv_goruntulenme.setText(card.getGoruntulenme());
        // The category label is hidden only for exactly "DİĞER". Any other value, including an
        // empty string, is shown.
        if (card.getKategori().equals("DİĞER")) {
            holder.tv_kategori.setVisibility(View.GONE);
        } else {
            holder.tv_kategori.setVisibility(View.VISIBLE);
        }

        // A date containing "Sponsorlu" marks a pinned post.
        if (card.getTarih().contains("Sponsorlu")) {
            holder.tv_tarih.setTextColor(Color.parseColor("#e1af00"));
        } else {
            holder.tv_tarih.setTextColor(Color.parseColor("#C7C7C7"));
        }

        // A getTakip value above zero means the viewer already follows the author. The label is
        // then "Takip", which is not "Takip et", so a tap sends takibi_birak.
        if (card.getTakip() > 0) {
            holder.tv_takipBtn.setText("Takip");
            holder.tv_takipBtn.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tv_takipBtn.setBackgroundResource(R.drawable.button_stil_2);
        } else {
            holder.tv_takipBtn.setText("Takip et");
            holder.tv_takipBtn.setTextColor(Color.parseColor("#ff637f"));
            holder.tv_takipBtn.setBackgroundResource(R.drawable.button_stil_1);
        }

        // A getBegendimmi value above zero colours the like button as liked.
        if (card.getBegendimmi() > 0) {
            holder.tv_begenBtn.setColorFilter(Color.parseColor("#EE0070"));
        } else {
            holder.tv_begenBtn.setColorFilter(Color.parseColor("#C7C7C7"));
        }

        // Counts are strings; only "0" hides a counter, and the dot shows only between two counters.
        if (card.getBegeni().equals("0")) {
            // When the row is hidden its count text is not set, so it may keep an earlier card's
            // number until it is shown again.
            holder.tv_begenme_Layout.setVisibility(View.GONE);
        } else {
            holder.tv_begenme_Layout.setVisibility(View.VISIBLE);
            holder.tv_begenSayi.setText(card.getBegeni());
        }
        if (card.getYorum().equals("0")) {
            holder.tv_yorum_Layout.setVisibility(View.GONE);
        } else {
            holder.tv_yorum_Layout.setVisibility(View.VISIBLE);
            holder.tv_yorumSayi.setText(card.getYorum());
            // The comment count must be a decimal integer string, or parseInt throws. For example,
            // "12" shows " Yorumun tümünü gör" and "3" shows " Yorum".
            if (Integer.parseInt(card.getYorum()) > 5) {
                holder.tv_yorum_yazi.setText(" Yorumun tümünü gör");
            } else {
                holder.tv_yorum_yazi.setText(" Yorum");
            }
        }
        // Example: begeni "4" with yorum "0" hides the dot; two non-zero counts show it.
        if (!card.getYorum().equals("0") && !card.getBegeni().equals("0")) {
            holder.tv_begeniYorum_dot.setVisibility(View.VISIBLE);
        } else {
            holder.tv_begeniYorum_dot.setVisibility(View.GONE);
        }

        // A getSessiz value above zero colours the mute button as active.
        if (card.getSessiz() > 0) {
            holder.tv_sessizBtn.setColorFilter(Color.parseColor("#EE0070"));
        } else {
            holder.tv_sessizBtn.setColorFilter(Color.parseColor("#C7C7C7"));
        }

        // One cross-fade factory is reused for both the avatar load and the photo load of this
        // bind.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        // Glide cancels any earlier load on the same ImageView, so a recycled avatar does not
        // receive the previous card's image.
        Glide.with(mContext).asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load(card.getAvt())
                .apply(optionAvt)
                .into(holder.tv_paylasim_avt);

        // Same photo rules as the post page: no photo, waiting approval (onay 0), rejected (2),
        // under review while safe mode is on (4), otherwise shown.
        if (card.getFoto().equals("")) {
            // An empty photo URL hides both the photo and the status message.
            holder.tv_paylasim_foto.setVisibility(View.GONE);
            holder.item_paylasim_onay_metin.setVisibility(View.GONE);
        } else {
            if (card.getOnay() == 0) {
                holder.tv_paylasim_foto.setVisibility(View.GONE);
                holder.item_paylasim_onay_metin.setVisibility(View.VISIBLE);
                // Restores the waiting-approval text saved in the tag in onCreateViewHolder.
                holder.item_paylasim_onay_text.setText((CharSequence) holder.item_paylasim_onay_text.getTag());
            } else if (card.getOnay() == 2) {
                holder.tv_paylasim_foto.setVisibility(View.GONE);
                holder.item_paylasim_onay_metin.setVisibility(View.VISIBLE);
                holder.item_paylasim_onay_text.setText("Paylaşım resmi reddedildi");
            } else if (guvenliMod == 1 && card.getOnay() == 4) {
                holder.tv_paylasim_foto.setVisibility(View.GONE);
                holder.item_paylasim_onay_metin.setVisibility(View.VISIBLE);
                holder.item_paylasim_onay_text.setText("Paylaşım resmi inceleniyor. \n Görüntülemek için güvenli modu kapat.");
            } else {
                holder.item_paylasim_onay_metin.setVisibility(View.GONE);
                holder.tv_paylasim_foto.setVisibility(View.VISIBLE);
                Glide.with(mContext).asBitmap()
                        .transition(BitmapTransitionOptions.withCrossFade(factory))
                        .load(card.getFoto())
                        .apply(optionFoto)
                        .into(holder.tv_paylasim_foto);
            }
        }

        // The block colour is set only by an uyeEngelle reply in islem. It is cleared here so a
        // recycled holder does not show another row's block state.
        holder.tv_engelBtn.clearColorFilter();
        // On the viewer's own post, report and block become delete and pin and the follow button
        // is hidden. The uid checks in those listeners make the same choice.
        if (card.getUyeId() == this.uid) {
            holder.tv_sikayetBtn.setImageResource(R.drawable.ic_delete);
            holder.tv_engelBtn.setImageResource(R.drawable.ic_attach);
            holder.tv_takipBtn.setVisibility(View.GONE);
        } else {
            holder.tv_sikayetBtn.setImageResource(R.drawable.ic_sikayet);
            holder.tv_engelBtn.setImageResource(R.drawable.ic_engel);
            holder.tv_takipBtn.setVisibility(View.VISIBLE);
        }

        // The first comments come with the post; a post without comments has no list (null).
        if (card.getYorumlarRV() == null) {
            holder.tv_yorumlar_recycler.setVisibility(View.GONE);
        } else {
            holder.tv_yorumlar_recycler.setVisibility(View.VISIBLE);
            // A new PaylasimYorumlarAdapter is made on each bind from the card's comment list. The
            // layout manager set in onCreateViewHolder is kept.
            holder.tv_yorumlar_recycler.setAdapter(new PaylasimYorumlarAdapter(mContext, card.getYorumlarRV()));
        }
    }

    @Override
    public int getItemCount() {
        // Reads mData directly, so a delete in islem lowers the count as soon as the card is
        // removed.
        return mData.size();
    }

    /**
     * Looks up every view of item_paylasim_card once; the listeners and binding then use these
     * fields instead of searching the view again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_rutbe;
        private final TextView tv_kadi;
        private final TextView tv_tarih;
        private final TextView tv_paylasim_text;
        private final TextView tv_goruntulenme;
        private final TextView tv_kategori;
        private final LinearLayout tv_paylasim_card;
        private final LinearLayout item_paylasim_card_first_ll;
        private final LinearLayout item_paylasim_onay_metin;
        private final LinearLayout tv_begenme_Layout;
        private final LinearLayout tv_yorum_Layout;
        private final TextView tv_yorum_yazi;
        private final TextView tv_begeniYorum_dot;
        private final ImageView tv_paylasim_avt;
        private final ImageView tv_paylasim_foto;
        private final TextView tv_begenSayi;
        private final TextView tv_yorumSayi;
        private final TextView item_paylasim_onay_text;
        private final Button tv_takipBtn;
        private final FloatingActionButton tv_begenBtn;
        private final FloatingActionButton tv_yorumBtn;
        private final FloatingActionButton tv_sessizBtn;
        private final FloatingActionButton tv_sikayetBtn;
        private final FloatingActionButton tv_engelBtn;
        private final RecyclerView tv_yorumlar_recycler;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_paylasim_onay_metin = itemView.findViewById(R.id.item_paylasim_onay_metin);
            item_paylasim_onay_text = itemView.findViewById(R.id.item_paylasim_onay_text);
            tv_paylasim_card = itemView.findViewById(R.id.item_paylasim_card);
            item_paylasim_card_first_ll = itemView.findViewById(R.id.item_paylasim_card_first_ll);
            tv_rutbe = itemView.findViewById(R.id.item_paylasim_rutbe);
            tv_kadi = itemView.findViewById(R.id.item_paylasim_kadi);
            tv_tarih = itemView.findViewById(R.id.item_paylasim_tarih);
            tv_paylasim_foto = itemView.findViewById(R.id.item_paylasim_foto);
            tv_paylasim_text = itemView.findViewById(R.id.item_paylasim_metin);
            tv_goruntulenme = itemView.findViewById(R.id.item_paylasim_goruntulenme);
            tv_begenme_Layout = itemView.findViewById(R.id.item_paylasim_begenme_layout);
            tv_yorum_Layout = itemView.findViewById(R.id.item_paylasim_yorum_layout);
            tv_begeniYorum_dot = itemView.findViewById(R.id.item_paylasim_begeniYorum_dot);
            tv_yorum_yazi = itemView.findViewById(R.id.item_paylasim_yorumYazi);
            tv_paylasim_avt = itemView.findViewById(R.id.item_paylasim_avt);
            tv_begenBtn = itemView.findViewById(R.id.item_paylasim_begenBtn);
            tv_begenSayi = itemView.findViewById(R.id.item_paylasim_begenSayi);
            tv_yorumBtn = itemView.findViewById(R.id.item_paylasim_yorumBtn);
            tv_yorumSayi = itemView.findViewById(R.id.item_paylasim_yorumSayi);
            tv_sessizBtn = itemView.findViewById(R.id.item_paylasim_sessizBtn);
            tv_takipBtn = itemView.findViewById(R.id.item_paylasim_takipBtn);
            tv_sikayetBtn = itemView.findViewById(R.id.item_paylasim_sikayetBtn);
            tv_engelBtn = itemView.findViewById(R.id.item_paylasim_engelBtn);
            tv_kategori = itemView.findViewById(R.id.item_paylasim_kategori);
            tv_yorumlar_recycler = itemView.findViewById(R.id.item_paylasim_yorumlar_recycler);
        }
    }

    /** Asks before an islem: "Evet" sends it, the other button (hayir) only closes the dialog. */
    private void onayla(String soru, String hayir, final int arkId, final String phpSayfa, final MyViewHolder holder, final int itemId) {
        AlertDialog.Builder alert = DialogHelper.alertBuilder(mContext);
        alert.setMessage(soru);
        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // holder is captured, so islem re-checks its position when Evet is tapped, which
                // may be after the list has changed.
                islem(arkId, phpSayfa, holder, itemId);
            }
        });
        alert.setNegativeButton(hayir, null);
        // Back and outside touches do not close the dialog, so the member must choose one of the
        // two buttons.
        alert.setCancelable(false);
        alert.show();
    }

    // Sends one islemler action for the post on this row and updates the row from the reply.
    private void islem(final int arkId, final String phpSayfa, final MyViewHolder holder, final int itemId) {
        // The position is checked when the request is made. The holder may be rebound again before
        // the reply arrives.
        if ((holder.getBindingAdapterPosition() >= 0) && (holder.getBindingAdapterPosition() < mData.size())) {
            // Every action goes to a page named by phpSayfa with the same query. It carries the
            // viewer's session values from the constructor, plus itemId (the post id, or 0 for
            // follow) and arkId.
            String strURL = "https://www.app.example/app/android/islemler/" + phpSayfa + ".php?uid=" + uid + "&cins=" + cins + "&avt=" + avt + "&yas=" + yas + "&sehir=" + sehir + "&itemId=" + itemId + "&arkId=" + arkId + "&auth_key=" + hash;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, strURL, new Response.Listener<String>() {
                // One builder per request; only the report, block and pin branches show it.
                final AlertDialog.Builder alert = DialogHelper.alertBuilder(mContext);

                @Override
                public void onResponse(String sonuc) {
                    Log.e("paylasimAdptr resp", sonuc);
                    try {
                        // connect, secure and success must all be present. A missing key or a
                        // non-JSON reply throws JSONException, which is only logged, so the row
                        // stays unchanged.
                        JSONObject veriCevir = new JSONObject(sonuc);
                        boolean connect = veriCevir.getBoolean("connect");
                        boolean secure = veriCevir.getBoolean("secure");
                        boolean success = veriCevir.getBoolean("success");
                        // The flags are checked in order, so only the first false one gets a
                        // toast. The action-specific fields are read only when all three are true.
                        if (!connect) {
                            Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                        } else if (!secure) {
                            Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                        } else if (!success) {
                            Toast.makeText(mContext, "İşlem gerçekleşmedi", Toast.LENGTH_SHORT).show();
                        } else {
                            switch (phpSayfa) {
                                case "takip_et":
                                    // The new label is not "Takip et", so the next tap on this row
                                    // sends takibi_birak.
                                    holder.tv_takipBtn.setText("Takip ediliyor");
                                    holder.tv_takipBtn.setTextColor(Color.parseColor("#ffffff"));
                                    holder.tv_takipBtn.setBackgroundResource(R.drawable.button_stil_2);
                                    break;
                                case "takibi_birak":
                                    holder.tv_takipBtn.setText("Takip et");
                                    holder.tv_takipBtn.setTextColor(Color.parseColor("#ff637f"));
                                    holder.tv_takipBtn.setBackgroundResource(R.drawable.button_stil_1);
                                    break;
                                case "begen":
                                    // islem 1 = like taken back, 2 = liked; begeni is the new count.
                                    int begeniKad = veriCevir.getInt("islem");
                                    String begeniSay = veriCevir.getString("begeni");
                                    if (begeniKad == 1) {
                                        holder.tv_begenBtn.setColorFilter(Color.parseColor("#C7C7C7"));
                                    } else if (begeniKad == 2) {
                                        holder.tv_begenBtn.setColorFilter(Color.parseColor("#ee0070"));
                                        holder.tv_begenme_Layout.setVisibility(View.VISIBLE);
                                    }
                                    // The count text is set for both islem values. The dot between
                                    // the counters is not touched here.
                                    holder.tv_begenSayi.setText(begeniSay);
                                    break;
                                case "silPaylasim":
                                    if (veriCevir.getInt("result") == 1) {
                                        Toast.makeText(mContext, "Paylaşım silindi", Toast.LENGTH_SHORT).show();
                                        // In a list the deleted post is taken out of it.
                                        int pos = holder.getBindingAdapterPosition();
                                        // The position is read again at reply time because rows
                                        // above may have been removed since the tap.
                                        // notifyItemRemoved then updates only that row.
                                        if (pos >= 0 && pos < mData.size()) {
                                            mData.remove(pos);
                                            notifyItemRemoved(pos);
                                        }
                                    } else {
                                        Toast.makeText(mContext, "Birşeyler ters gitti!", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "sikayetPaylasim":
                                    // A result of 1 means the report was recorded. Any other value
                                    // is shown as an earlier report of the same post.
                                    if (veriCevir.getInt("result") == 1) {
                                        alert.setMessage("Şikayetin yönetime bildirildi.");
                                    } else {
                                        alert.setMessage("Bu paylaşımı daha önce şikayet ettin.");
                                    }
                                    alert.setPositiveButton("Tamam", null);
                                    alert.setCancelable(false);
                                    alert.show();
                                    break;
                                case "uyeEngelle":
                                    // result 1 means blocked, 2 unblocked, 3 an e-mail
                                    // verification is needed, and anything else an error. Only 1
                                    // and 2 recolour the block button.
                                    int islem = veriCevir.getInt("result");
                                    if (islem == 1) {
                                        alert.setMessage("Üyeyi engelledin. Sayfa yenilendiğinde Artık paylaşımlarınızı, yorumlarınızı, bildirimlerinizi, mesajlarınızı ve profilinizi görmeyeceksiniz. ");
                                        holder.tv_engelBtn.setColorFilter(Color.parseColor("#EE0070"));
                                    } else if (islem == 2) {
                                        alert.setMessage("Üyenin engeli kaldırıldı.");
                                        holder.tv_engelBtn.setColorFilter(Color.parseColor("#C7C7C7"));
                                    } else if (islem == 3) {
                                        alert.setMessage("Bir üyeyi engellemek için e-postanı doğrulaman gerekir. Menü > Ayarlar sayfasını ziyaret etmelisin.");
                                    } else {
                                        alert.setMessage("İşlemde hata yaşandı. Daha sonra tekrar dene.");
                                    }
                                    alert.setPositiveButton("Tamam", null);
                                    alert.setCancelable(false);
                                    alert.show();
                                    break;
                                case "basaTuttur10kredi":
                                    int ustkresult = veriCevir.getInt("result");
                                    // result 1 means not enough credit. 2 means another post is
                                    // pinned, and the member is offered the 20-credit replacement.
                                    // 3 means pinned, and anything else an error.
                                    if (ustkresult == 1) {
                                        alert.setMessage("Başa tutturmak için yeterli kredin yok.");
                                        alert.setPositiveButton("Tamam", null);
                                    } else if (ustkresult == 2) {
                                        alert.setMessage("Şu an Sponsorlu bir paylaşım mevcut. Yerine geçmek için 20 kredi kullanmalısın. 20 ElitKredi karşılığında Yeni Sponsorlu Paylaşım olmak ister misin?");
                                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Sends a second request for the same post and
                                                // holder. Its reply is handled by the
                                                // basaTuttur20kredi case, where result 2 means
                                                // pinned.
                                                islem(arkId, "basaTuttur20kredi", holder, itemId);
                                            }
                                        });
                                        alert.setNegativeButton("Vazgeç", null);
                                    } else if (ustkresult == 3) {
                                        alert.setMessage("Başa tutturuldu! Paylaşımın yarım saat boyunca Sponsorlu olarak en başta gözükecek. Fakat unutma, süren dolmasa bile 20 kredi ile  paylaşımının yerine geçilebilir!..");
                                        alert.setPositiveButton("Tamam", null);
                                    } else {
                                        alert.setMessage("İşlemde hata yaşandı. Daha sonra tekrar dene.");
                                        alert.setPositiveButton("Tamam", null);
                                    }
                                    alert.setCancelable(false);
                                    alert.show();
                                    break;
                                case "basaTuttur20kredi":
                                    int ustkfiyat = veriCevir.getInt("result");
                                    if (ustkfiyat == 1) {
                                        alert.setMessage("Başa tutturmak için yeterli kredin yok.");
                                    } else if (ustkfiyat == 2) {
                                        alert.setMessage("Başa tutturuldu! Paylaşımın yarım saat boyunca Sponsorlu olarak en başta gözükecek. Fakat unutma, süren dolmasa bile 20 kredi ile  paylaşımının yerine geçilebilir!..");
                                    } else {
                                        alert.setMessage("İşlemde hata yaşandı. Daha sonra tekrar dene.");
                                    }
                                    alert.setPositiveButton("Tamam", null);
                                    alert.setCancelable(false);
                                    alert.show();
                                    break;
                                case "sessiz":
                                    // islem 1 shows mute as off and 2 as on; other values leave
                                    // the button unchanged.
                                    int sessizK = veriCevir.getInt("islem");
                                    if (sessizK == 1) {
                                        holder.tv_sessizBtn.setColorFilter(Color.parseColor("#C7C7C7"));
                                    } else if (sessizK == 2) {
                                        holder.tv_sessizBtn.setColorFilter(Color.parseColor("#ee0070"));
                                    }
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // In Volley, NoConnectionError is a subclass of NetworkError, so it is checked
                    // first to get its own message. Error types not listed here show nothing.
                    if (error instanceof TimeoutError) {
                        Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NoConnectionError) {
                        Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // A 15000 ms timeout with 0 retries, so each action is sent once and a slow server
            // ends in the timeout toast.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            // The shared queue's whole cache is cleared and this request is not cached, so the
            // reply is never served from cache.
            requestQueue.getCache().clear();
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);
        } else {
            // Shown when the row had no valid position at the moment islem was called.
            Toast.makeText(mContext, "Hay aksi. Tekrar denemelisin.", Toast.LENGTH_SHORT).show();
        }
    }
}
