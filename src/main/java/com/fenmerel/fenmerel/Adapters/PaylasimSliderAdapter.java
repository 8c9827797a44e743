/*
 * Shows a list of posts as swipeable pages, one page per PaylasimCard. Each time a page is built,
 * instantiateItem reads the login values from the "LOGIN" preferences, inflates a card, fills in
 * the author, text, date and counts, and colours the follow, like and mute controls from the
 * post's state. It compares the post's author id with the stored uid to choose whether the follow
 * button shows and which icons the two action buttons use. The inflated view is also the page's
 * key object, which isViewFromObject and destroyItem depend on. Nothing about the pages is saved
 * or restored.
 */
package com.fenmerel.fenmerel.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.Fragment.HomeFragment;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimCard;
import com.fenmerel.fenmerel.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class PaylasimSliderAdapter extends PagerAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<PaylasimCard> payList;

    /**
     * Keeps the caller's list by reference, so the pager sees later changes to that list. The
     * avatar options are built once and reused for every page: a circular crop at 200x200, no disk
     * cache, and the loading shape when the URL is null or the load fails.
     */
    public PaylasimSliderAdapter(Context context, List<PaylasimCard> paylasimlar) {
        this.context = context;
        this.payList = paylasimlar;
        inflater = LayoutInflater.from(context);
        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(200, 200)
                .fallback(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }

    @Override
    public int getCount() {
        // The page count always follows the current size of the shared list.
        return payList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's View itself, so a page matches its key only when both
        // are the same view object.
        return view.equals(object);
    }

    /**
     * Left empty, and saveState returns null, so no page state is kept when the pager's state is
     * saved and restored.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * These fields are shared by every page and are overwritten each time a page is built, so they
     * hold the values read for the most recently built page.
     */
    SharedPreferences prefs;
    int uid, cins, rutbe, yas, sehir, adFree, kredi;
    String hash;

    LinearLayout item_paylasim_card;

    RequestOptions optionAvt;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The preferences are read on every page build, so a page built after the stored login
        // changes uses the new uid. Any missing int key reads as 0 and any missing string key
        // reads as "".
        prefs = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        rutbe = prefs.getInt("uye_rutbe", 0);
        prefs.getString("uye_avatar", "");
        yas = prefs.getInt("uye_yas", 0);
        sehir = prefs.getInt("uye_sehir", 0);
        kredi = prefs.getInt("elit_kredi", 0);
        adFree = prefs.getInt("ad_free", 0);
        hash = prefs.getString("auth_key", "");

        // attachToRoot is false because the view is added to the container explicitly just before
        // it is returned.
        View view = inflater.inflate(R.layout.item_paylasim_card, container, false);

        final LinearLayout item_paylasim_onay_metin = view.findViewById(R.id.item_paylasim_onay_metin);
        final TextView item_paylasim_onay_text = view.findViewById(R.id.item_paylasim_onay_text);
        final LinearLayout item_paylasim_card = view.findViewById(R.id.item_paylasim_card);
        final TextView item_paylasim_rutbe = view.findViewById(R.id.item_paylasim_rutbe);
        final TextView item_paylasim_kadi = view.findViewById(R.id.item_paylasim_kadi);
        final TextView item_paylasim_tarih = view.findViewById(R.id.item_paylasim_tarih);
        TextView item_paylasim_metin = view.findViewById(R.id.item_paylasim_metin);
        final TextView item_paylasim_goruntulenme = view.findViewById(R.id.item_paylasim_goruntulenme);
        final ImageView item_paylasim_avt = view.findViewById(R.id.item_paylasim_avt);
        final FloatingActionButton item_paylasim_begenBtn = view.findViewById(R.id.item_paylasim_begenBtn);
        final TextView item_paylasim_begenSayi = view.findViewById(R.id.item_paylasim_begenSayi);
        FloatingActionButton item_paylasim_yorumBtn = view.findViewById(R.id.item_paylasim_yorumBtn);
        final TextView item_paylasim_yorumSayi = view.findViewById(R.id.item_paylasim_yorumSayi);
        final FloatingActionButton item_paylasim_sessizBtn = view.findViewById(R.id.item_paylasim_sessizBtn);
        final Button item_paylasim_takipBtn = view.findViewById(R.id.item_paylasim_takipBtn);
        final FloatingActionButton item_paylasim_sikayetBtn = view.findViewById(R.id.item_paylasim_sikayetBtn);
        final FloatingActionButton item_paylasim_engelBtn = view.findViewById(R.id.item_paylasim_engelBtn);
        final TextView item_paylasim_kategori = view.findViewById(R.id.item_paylasim_kategori);
        final LinearLayout item_paylasim_begenme_layout = view.findViewById(R.id.item_paylasim_begenme_layout);
        final LinearLayout item_paylasim_yorum_layout = view.findViewById(R.id.item_paylasim_yorum_layout);

        final TextView item_paylasim_begeniYorum_dot = view.findViewById(R.id.item_paylasim_begeniYorum_dot);
        TextView item_paylasim_yorumYazi = view.findViewById(R.id.item_paylasim_yorumYazi);
        RecyclerView item_paylasim_yorumlar_recycler = view.findViewById(R.id.item_paylasim_yorumlar_recycler);

        final TemplateView template = view.findViewById(R.id.templateView);
        LinearLayout ad_view_container = view.findViewById(R.id.adViewContainer);
        TextView ad_view_text = view.findViewById(R.id.adViewText);

        // A tap swaps the content of fragment_container for a new HomeFragment and puts the
        // transaction on the back stack, so Back returns to this screen. The cast needs the view's
        // context to be an AppCompatActivity.
        item_paylasim_card.setOnClickListener(v -> {
            ((AppCompatActivity) v.getContext()).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment())
                    .addToBackStack("tag20")
                    .commit();
            Toast.makeText(context, "Anasayfanda geçici olarak 'Paylaşımlar' gösteriliyor", Toast.LENGTH_LONG).show();
        });

        // The category row is always hidden, even though its text is set further down.
        item_paylasim_kategori.setVisibility(View.GONE);

        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true).build();

        // asBitmap is needed because the cross-fade uses BitmapTransitionOptions. The shared
        // avatar options are applied on top of that.
        Glide.with(context)
                .asBitmap()
                .load(payList.get(position).getAvt())
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .apply(optionAvt)
                .into(item_paylasim_avt);

        // The follow button is hidden on the viewer's own posts. On everyone else's posts it is
        // shown.
        if (payList.get(position).getUyeId() == uid) {
            item_paylasim_takipBtn.setVisibility(Button.GONE);
        } else {
            item_paylasim_takipBtn.setVisibility(Button.VISIBLE);
        }
        item_paylasim_kadi.setText(payList.get(position).getKadi());
        item_paylasim_rutbe.setText(payList.get(position).getRutbe());

        item_paylasim_tarih.setText(payList.get(position).getTarih());
        // Only the "&quot;" entity is turned into a single quote; any other entity is shown as raw
        // text. The text must be non-null.
        item_paylasim_metin.setText(payList.get(position).getMetin().replace("&quot;", "'"));

        item_paylasim_kategori.setText(payList.get(position).getKategori());
        item_paylasim_goruntulenme.setText(payList.get(position).getGoruntulenme());

        // A date text containing "Sponsorlu" marks a sponsored post, which gets its own date
        // colour instead of the usual grey.
        if (payList.get(position).getTarih().contains("Sponsorlu")) {
            item_paylasim_tarih.setTextColor(Color.parseColor("#e1af00"));
        } else {
            item_paylasim_tarih.setTextColor(Color.parseColor("#C7C7C7"));
        }

        // takip durum
        if (payList.get(position).getTakip() > 0) { // takip var
            // Any positive follow value counts as already following. Zero or a negative value
            // shows the "Takip et" style.
            item_paylasim_takipBtn.setText("Takip");
            item_paylasim_takipBtn.setTextColor(Color.parseColor("#FFFFFF"));
            item_paylasim_takipBtn.setBackgroundResource(R.drawable.button_stil_2);
        } else { // takip yok
            item_paylasim_takipBtn.setText("Takip et");
            item_paylasim_takipBtn.setTextColor(Color.parseColor("#ff637f"));
            item_paylasim_takipBtn.setBackgroundResource(R.drawable.button_stil_1);
        }

        // begeni durum
        if (payList.get(position).getBegendimmi() > 0) { // begendi
            // Any positive value tints the like button as liked. Otherwise it stays grey.
            item_paylasim_begenBtn.setColorFilter(Color.parseColor("#EE0070"));
        } else { // begenmedi
            item_paylasim_begenBtn.setColorFilter(Color.parseColor("#C7C7C7"));
        }

        // begeni sayisi durum
        if (payList.get(position).getBegeni().equals("0")) {
            // The like count is compared as the text "0", so only that exact string hides the row,
            // and the value must not be null.
            item_paylasim_begenme_layout.setVisibility(View.GONE);
        } else {
            item_paylasim_begenme_layout.setVisibility(View.VISIBLE);
            item_paylasim_begenSayi.setText(payList.get(position).getBegeni());
        }

        // yorum sayisi durum
        if (payList.get(position).getYorum().equals("0")) {
            item_paylasim_yorum_layout.setVisibility(View.GONE);
        } else {
            item_paylasim_yorum_layout.setVisibility(View.VISIBLE);
            item_paylasim_yorumSayi.setText(payList.get(position).getYorum());
            // The comment count must be a plain integer string, or parseInt throws
            // NumberFormatException. For example, "7" is above 5 and shows the link to all
            // comments, while "3" shows " Yorum".
            if (Integer.parseInt(payList.get(position).getYorum()) > 5) {
                item_paylasim_yorumYazi.setText(" Yorumun tümünü gör");
            } else {
                item_paylasim_yorumYazi.setText(" Yorum");
            }
        }

        // yorum sayisi ve begeni sayisi ayirim satiri
        if (payList.get(position).getYorum().equals("0") || payList.get(position).getBegeni().equals("0")) {
            // The separator dot shows only when both counts are non-zero. For example, likes "2"
            // with comments "0" hides it.
            item_paylasim_begeniYorum_dot.setVisibility(View.GONE);
        } else {
            item_paylasim_begeniYorum_dot.setVisibility(View.VISIBLE);
        }

        // sessiz durum
        if (payList.get(position).getSessiz() > 0) { // sessiz
            // Any positive mute value tints the mute button. Otherwise it stays grey.
            item_paylasim_sessizBtn.setColorFilter(Color.parseColor("#EE0070"));
        } else { // duyuru acik
            item_paylasim_sessizBtn.setColorFilter(Color.parseColor("#C7C7C7"));
        }

        // common buttons
        if (payList.get(position).getUyeId() == uid) { // own profile - delete post
            // Only the icons change here: a delete icon for the viewer's own post, and
            // report/block icons for anyone else's. No click actions are attached to these buttons
            // in this method.
            item_paylasim_sikayetBtn.setImageResource(R.drawable.ic_delete);
            item_paylasim_engelBtn.setImageResource(R.drawable.ic_attach);
        } else { // not own profile - complaint - block
            item_paylasim_sikayetBtn.setImageResource(R.drawable.ic_sikayet);
            item_paylasim_engelBtn.setImageResource(R.drawable.ic_engel);
        }

        // The view is attached to the container here and then returned as the key object for this
        // position.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object passed in is the View that instantiateItem returned, so the cast holds and
        // the same view is detached.
        container.removeView((View) object);
    }


}
