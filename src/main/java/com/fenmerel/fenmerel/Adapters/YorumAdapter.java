/*
 * Shows one post and its comments in a RecyclerView: position 0 is drawn as the full post card and
 * every later position as a comment card, each filled from a YorumCard in the shared list. The
 * constructor reads the signed-in member's values from the "LOGIN" preferences once.
 * onCreateViewHolder wires each card's buttons, and the handlers confirm with a dialog where
 * needed before calling islem. islem sends a GET request through the app-wide Volley queue and,
 * when the JSON reply arrives, changes the same holder's views or the list. paySahipId is set
 * while row 0 is bound and read by the comment rows, so the post row must be bound before comment
 * rows choose between delete and report.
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
import com.fenmerel.fenmerel.Fragment.Items.YorumCard;
import com.fenmerel.fenmerel.HashtagPaylasim;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Helpers.DialogHelper;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a list whose element 0 is the post and whose later elements are its comments; the
 * list is stored without copying, so removals done in islem change the caller's list too.
 */
public class YorumAdapter extends RecyclerView.Adapter<YorumAdapter.MyViewHolder> {
    /**
     * Overwritten each time a holder is created, right before handle() is called on that holder's
     * text view, so the field refers only to the latest helper.
     */
    private HashTagHelper mTextHashTagHelper;
    private Context mContext;
    private List<YorumCard> mData;
    /**
     * Queue taken from AppController and shared with the rest of the app; islem clears its whole
     * cache before each request.
     */
    private RequestQueue requestQueue;
    /**
     * Glide options built once in the constructor and reused for every bind.
     */
    private final RequestOptions optionAvt, optionFoto;
    /**
     * Scratch colour string written and read within a single onBindViewHolder call, like
     * begenBtnRenk and sessizBtnRenk below; they carry nothing from one row to the next.
     */
    private String sponsorRenk;
    /**
     * Member values read from preferences once; a missing key leaves 0, and guvenliMod equal to 1
     * hides photos whose onay value is 4.
     */
    private final int uid,cins,yas,sehir,guvenliMod;
    /**
     * Both values come from preferences and are appended to every request URL built in islem.
     */
    private final String avt,hash;
    private String begenBtnRenk;
    private String sessizBtnRenk;
    /**
     * Set from mContext in onCreateViewHolder and read in onBindViewHolder and the hashtag
     * handlers, which works because RecyclerView always creates a holder before binding it.
     */
    Activity activity;
    /**
     * Member id of the post's author, copied from element 0 when row 0 is bound; it stays 0 until
     * then, and comment rows compare it with uid to offer delete to the post's owner.
     */
    int paySahipId = 0;

    /**
     * Stores the list as given and reads the member's values from the "LOGIN" preferences, with 0
     * for any missing int. The context must be an Activity, because onCreateViewHolder casts it.
     */
    public YorumAdapter(Context mContext, List<YorumCard> mData) {
        this.mContext = mContext;
        this.mData = mData;
        requestQueue = AppController.getInstance().getmRequestQueue();
        SharedPreferences prefs = this.mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        this.uid = prefs.getInt("uid",0);
        this.cins = prefs.getInt("uye_cinsiyet",0);
        this.avt = prefs.getString("uye_avatar","");
        this.yas = prefs.getInt("uye_yas",0);
        this.sehir = prefs.getInt("uye_sehir",0);
        this.hash =  prefs.getString("auth_key","");
        this.guvenliMod = prefs.getInt("guvenli_mod",0);

        // Avatar loads are cropped to a circle and sized 200 by 200 pixels with no disk cache; a
        // null model shows the fallback drawable and a failed load shows the error drawable.
        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(200,200)
                .fallback(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
        // Post photos keep their own size and show a plain colour for a null model or a failed
        // load.
        optionFoto = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fallback(R.color.imageLoaderColor)
                .error(R.color.imageLoaderColor);
    }
    /**
     * Type 1, which getItemViewType gives only to position 0, inflates the post card and attaches
     * the post's listeners; any other type inflates the comment card. Listeners are attached once
     * per holder here rather than in onBindViewHolder, so each reads its row from
     * getBindingAdapterPosition at click time instead of keeping a position that could shift after
     * removals.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        // The cast throws ClassCastException if the adapter was built with a context that is not
        // an Activity; the field is shared by all holders.
        activity = (Activity) mContext;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View v;
        if(ViewType == 1){
            v = mInflater.inflate(R.layout.item_paylasim_card,parent,false);
            final MyViewHolder vHolder = new MyViewHolder(v);
            // Tapping a hashtag in the post text opens HashtagPaylasim with the tag in the
            // "hashtag" extra, then applies the slide animations on the activity.
            mTextHashTagHelper = HashTagHelper.Creator.create(mContext.getResources().getColor(R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String hashTag) {
                    Log.e("hashtag",""+hashTag);
                    Intent i = new Intent(mContext,HashtagPaylasim.class);
                    i.putExtra("hashtag",hashTag);
                    mContext.startActivity(i);
                    activity.overridePendingTransition(R.anim.enter_from_left,R.anim.exit_out_left);
                }
            });
            mTextHashTagHelper.handle(vHolder.tv_paylasim_text);

            // The post's header row opens the author's profile, reading the row at click time like
            // every other handler.
            vHolder.item_paylasim_card_first_ll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // getBindingAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the
                    // holder is not bound to an item, for example during a pending update; this
                    // check, repeated in each handler, also rejects a position past the end of a
                    // shrunk list and shows a toast instead.
                    if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                        int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                        // The author's id is passed as an int in the "uyeId" extra.
                        Intent i = new Intent(mContext, ProfilArk.class);
                        i.putExtra("uyeId", uyeId);
                        mContext.startActivity(i);
                    }else{
                        Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            vHolder.tv_takipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                        int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                        // The action is chosen from the button's current text: only the exact text
                        // "Takip et" sends takip_et. Anything else, including "Takip" set by
                        // onBindViewHolder and "Takip ediliyor" set after a successful follow,
                        // sends takibi_birak. Because islem puts "Takip et" back after
                        // takibi_birak succeeds, taps alternate between the two actions.
                        String phpSayfa = (vHolder.tv_takipBtn.getText().equals("Takip et")) ? "takip_et" : "takibi_birak";
                        // itemId is 0 because this action is about the member, whose id travels as
                        // arkId.
                        islem(uyeId, phpSayfa, vHolder, 0);
                    }else{
                        Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Sends begen with the author's id as arkId and the post id as itemId; the reply's
            // "islem" value, not the current colour, decides how islem tints the button.
            vHolder.tv_begenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                        int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                        int paylasimId = mData.get(vHolder.getBindingAdapterPosition()).getItemId();
                        islem(uyeId, "begen", vHolder, paylasimId);
                    }else{
                        Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Same request shape as begen; islem colours the mute button from the reply's "islem"
            // value.
            vHolder.tv_sessizBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                        int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                        int paylasimId = mData.get(vHolder.getBindingAdapterPosition()).getItemId();
                        islem(uyeId, "sessiz", vHolder, paylasimId);
                    }else{
                        Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The same button deletes the viewer's own post and reports anyone else's, matching
            // the icon chosen by the same uyeId == uid test in onBindViewHolder. Both paths send
            // the viewer's uid as arkId and the post id as itemId.
            vHolder.tv_sikayetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                        final int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                        final int fotoId = mData.get(vHolder.getBindingAdapterPosition()).getItemId();

                        AlertDialog.Builder alert = DialogHelper.alertBuilder(mContext);

                        if (uyeId == uid) {
                            alert.setMessage("Bu paylaşımı silmek istediğine emin misin?");
                            alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Log.e("alert", "yes");
                                    islem(uid, "silPaylasim", vHolder, fotoId);
                                }
                            });
                        } else {
                            alert.setMessage("Bu paylaşımı şikayet etmek istediğine emin misin?");
                            alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Log.e("alert", "yes");
                                    islem(uid, "sikayetPaylasim", vHolder, fotoId);
                                }
                            });
                        }
                        alert.setNegativeButton("Hayır", null);
                        // Not cancelable, so the dialog closes only through its buttons; "Hayır"
                        // has no listener and just closes it.
                        alert.setCancelable(false);
                        alert.show();
                    }else{
                        Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // For the viewer's own post this button pins it with basaTuttur10kredi; otherwise it
            // blocks the author with uyeEngelle. Unlike the delete and report paths, both send the
            // author's id as arkId, which for an own post equals uid.
            vHolder.tv_engelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                        final int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                        final int fotoId = mData.get(vHolder.getBindingAdapterPosition()).getItemId();

                        AlertDialog.Builder alert = DialogHelper.alertBuilder(mContext);

                        if (uyeId == uid) {
                            alert.setMessage("Bu paylaşımı başa tutturmak istiyor musun?");
                            alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Log.e("alert", "yes");
                                    // The reply may offer a second, dearer request; see the
                                    // basaTuttur10kredi case in islem.
                                    islem(uyeId, "basaTuttur10kredi", vHolder, fotoId);
                                }
                            });
                        } else {
                            alert.setMessage("Bu üyeyi engellemek istediğine emin misin?");
                            alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Log.e("alert engelle", "yes");
                                    islem(uyeId, "uyeEngelle", vHolder, fotoId);
                                }
                            });
                        }
                        alert.setNegativeButton("Vazgeç", null);
                        alert.setCancelable(false);
                        alert.show();
                    }else{
                        Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            return vHolder;
        }else{
            // Comment card: only the commenter's avatar and the delete or report button get
            // listeners, and the hashtag handler behaves as on the post card.
            v = mInflater.inflate(R.layout.item_yorumcard,parent,false);
            final MyViewHolder vHolder = new MyViewHolder(v);
            mTextHashTagHelper = HashTagHelper.Creator.create(mContext.getResources().getColor(R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String hashTag) {
                    Log.e("hashtag",""+hashTag);
                    Intent i = new Intent(mContext,HashtagPaylasim.class);
                    i.putExtra("hashtag",hashTag);
                    mContext.startActivity(i);
                    activity.overridePendingTransition(R.anim.enter_from_left,R.anim.exit_out_left);
                }
            });
            mTextHashTagHelper.handle(vHolder.tv_yorum);

            // Tapping the commenter's avatar opens their profile with the id in the "uyeId" extra.
            vHolder.tv_yorum_avt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                        int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                        Intent i = new Intent(mContext, ProfilArk.class);
                        i.putExtra("uyeId", uyeId);
                        mContext.startActivity(i);
                    }else{
                        Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Reads the comment's author and id at click time. The choice below also depends on
            // paySahipId, which is 0 until row 0 has been bound, so before that only the comment's
            // own author is offered delete.
            vHolder.tv_yorum_sikayetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((vHolder.getBindingAdapterPosition() >= 0) && (vHolder.getBindingAdapterPosition() < mData.size())) {
                        final int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                        final int yorumId = mData.get(vHolder.getBindingAdapterPosition()).getItemId();

                        AlertDialog.Builder alert = DialogHelper.alertBuilder(mContext);

                        // The comment's author or the post's owner gets delete and anyone else
                        // gets report. Both send the viewer's uid as arkId.
                        if ((uyeId == uid) || (paySahipId == uid)) {
                            alert.setMessage("Bu yorumu silmek istediğine emin misin?");
                            alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Log.e("alert", "yes");
                                    islem(uid, "silYorum", vHolder, yorumId);
                                }
                            });
                        } else {
                            alert.setMessage("Bu yorumu şikayet etmek istediğine emin misin?");
                            alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Log.e("alert", "yes");
                                    islem(uid, "sikayetYorum", vHolder, yorumId);
                                }
                            });
                        }
                        alert.setNegativeButton("Hayır", null);
                        alert.setCancelable(false);
                        alert.show();
                    }else{
                        Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return vHolder;
        }
    }

    /**
     * Row 0 fills the post card from element 0 and records paySahipId, and every later row fills a
     * comment card. Each branch touches only views from its own layout, whose counterparts are
     * null in the holder, so this split by position must match getItemViewType.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if(position==0){
            // Set before comment rows are bound in a normal top-down layout, so the comment rows
            // and their click handler can tell whether the viewer owns the post.
            paySahipId = mData.get(position).getUyeId();
            holder.tv_yorum_yazi.setText(" Yorum");
            holder.tv_yorumBtn.setVisibility(View.GONE);
            holder.tv_kadi.setText(mData.get(position).getKadi());
            holder.tv_rutbe.setText(mData.get(position).getRutbe());
            holder.tv_tarih.setText(mData.get(position).getTarih());
            // Post text arrives with &quot; entities. Only that entity is replaced, with an
            // apostrophe; any other entity is shown as it is.
            String metin = mData.get(position).getPaylasimText().replace("&quot;","\'");
            holder.tv_paylasim_text.setText(metin);
            holder.tv_kategori.setText(mData.get(position).getKategori());
            holder.tv_goruntulenme.setText(mData.get(position).getGoruntulenme());
            // The category "DİĞER" is hidden and any other is shown; both branches set visibility
            // because a recycled holder may carry the opposite state.
            if(mData.get(position).getKategori().equals("DİĞER")){
                holder.tv_kategori.setVisibility(View.GONE);
            }else{
                holder.tv_kategori.setVisibility(View.VISIBLE);
            }

            // Any date text containing "Sponsorlu" is coloured #e1af00, and any other date text is
            // coloured #C7C7C7.
            if(mData.get(position).getTarih().contains("Sponsorlu")){
                sponsorRenk = "#e1af00";
            }else{
                sponsorRenk = "#C7C7C7";
            }
            holder.tv_tarih.setTextColor(Color.parseColor(sponsorRenk));

            // getTakip above 0 gives the button the text "Takip" with style 2; the click handler
            // treats any text other than "Takip et" as followed and sends takibi_birak.
            if(mData.get(position).getTakip()>0){
                holder.tv_takipBtn.setText("Takip");
                holder.tv_takipBtn.setTextColor(Color.parseColor("#FFFFFF"));
                holder.tv_takipBtn.setBackgroundResource(R.drawable.button_stil_2);
            }else{
                holder.tv_takipBtn.setText("Takip et");
                holder.tv_takipBtn.setTextColor(Color.parseColor("#ff637f"));
                holder.tv_takipBtn.setBackgroundResource(R.drawable.button_stil_1);
            }
            // The like button, and the mute button below, are tinted #EE0070 when their flag is
            // above 0 and #C7C7C7 otherwise; islem later retints them from the server reply.
            if(mData.get(position).getBegendimmi()>0){
                begenBtnRenk = "#EE0070";
            }else{
                begenBtnRenk = "#C7C7C7";
            }
            holder.tv_begenBtn.setColorFilter(Color.parseColor(begenBtnRenk));

            // Counts arrive as strings and are compared with "0". With likes "3" and comments "0",
            // the likes block shows 3, the comments block is hidden, and the dot between them is
            // hidden because it shows only when both counts are non-zero.
            if(mData.get(position).getBegeni().equals("0")){
                holder.tv_begenme_Layout.setVisibility(View.GONE);
            }else{
                holder.tv_begenme_Layout.setVisibility(View.VISIBLE);
                holder.tv_begenSayi.setText(mData.get(position).getBegeni());
            }

            if(mData.get(position).getYorum().equals("0")){
                holder.tv_yorum_Layout.setVisibility(View.GONE);
            }else{
                holder.tv_yorum_Layout.setVisibility(View.VISIBLE);
                holder.tv_yorumSayi.setText(mData.get(position).getYorum());
            }
            if(!mData.get(position).getYorum().equals("0") && !mData.get(position).getBegeni().equals("0")){
                holder.tv_begeniYorum_dot.setVisibility(View.VISIBLE);
            }else{
                holder.tv_begeniYorum_dot.setVisibility(View.GONE);
            }

            if(mData.get(position).getSessiz()>0){
                sessizBtnRenk = "#EE0070";
            }else{
                sessizBtnRenk = "#C7C7C7";
            }
            holder.tv_sessizBtn.setColorFilter(Color.parseColor(sessizBtnRenk));
            Log.e("HOHHHHHH","==========ONAYYY=="+mData.get(position).getOnay());
            // One cross-fade factory per bind, shared by the avatar load and the photo load.
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
            Glide.with(mContext).asBitmap()
                    .transition(BitmapTransitionOptions.withCrossFade(factory))
                    .load(mData.get(position).getAvt())
                    .apply(optionAvt)
                    .into(holder.tv_paylasim_avt);
            // getFoto must not be null. An empty photo string hides both the photo and the notice.
            // Otherwise, onay 0 shows the notice without changing its text, onay 2 shows a
            // rejection text, and onay 4 with guvenliMod 1 shows an under-review text. Every other
            // case, including onay 4 with guvenliMod 0, loads the photo.
            if(mData.get(position).getFoto().equals("")){
                holder.tv_paylasim_foto.setVisibility(View.GONE);
                holder.item_paylasim_onay_metin.setVisibility(View.GONE);
            }else{
                if(mData.get(position).getOnay()==0){
                    holder.tv_paylasim_foto.setVisibility(View.GONE);
                    holder.item_paylasim_onay_metin.setVisibility(View.VISIBLE);
                }else if((mData.get(position).getOnay()==2)){
                    Log.e("HOHHHHHH","==========ONAYYY==girdii");
                    holder.tv_paylasim_foto.setVisibility(View.GONE);
                    holder.item_paylasim_onay_metin.setVisibility(View.VISIBLE);
                    holder.item_paylasim_onay_text.setText("Paylaşım resmi reddedildi");
                }else if(guvenliMod==1 && mData.get(position).getOnay()==4){
                    holder.tv_paylasim_foto.setVisibility(View.GONE);
                    holder.item_paylasim_onay_metin.setVisibility(View.VISIBLE);
                    holder.item_paylasim_onay_text.setText("Paylaşım resmi inceleniyor. \n Görüntülemek için güvenli modu kapat.");
                }else{
                    holder.item_paylasim_onay_metin.setVisibility(View.GONE);
                    holder.tv_paylasim_foto.setVisibility(View.VISIBLE);
                    Glide.with(mContext).asBitmap()
                            .transition(BitmapTransitionOptions.withCrossFade(factory))
                            .load(mData.get(position).getFoto())
                            .apply(optionFoto)
                            .into(holder.tv_paylasim_foto);
                }
            }
            // On the viewer's own post, the report and block buttons show the delete and pin icons
            // and the follow button is hidden, matching what their click handlers do under the
            // same test.
            if(mData.get(position).getUyeId()==this.uid){
                holder.tv_sikayetBtn.setImageResource(R.drawable.ic_delete);
                holder.tv_engelBtn.setImageResource(R.drawable.ic_attach);
                holder.tv_takipBtn.setVisibility(View.GONE);
            }else{
                holder.tv_sikayetBtn.setImageResource(R.drawable.ic_sikayet);
                holder.tv_engelBtn.setImageResource(R.drawable.ic_engel);
                holder.tv_takipBtn.setVisibility(View.VISIBLE);
            }
        }else if(position>0){
            // Shows the delete icon when the viewer wrote the comment or owns the post, the same
            // test the click handler uses; it relies on paySahipId having been set by row 0.
            if((mData.get(position).getUyeId()==this.uid)||(paySahipId==this.uid)){
                holder.tv_yorum_sikayetBtn.setImageResource(R.drawable.ic_delete);
            }else{
                holder.tv_yorum_sikayetBtn.setImageResource(R.drawable.ic_sikayet);
            }
            Log.e("YORUMLARDAKİ UYE İD",""+paySahipId);
            Log.e("YORUM UYE İD",""+mData.get(position).getUyeId());
            Log.e("SHAREDPREFS UYE İD",""+this.uid);

            String kadi = mData.get(position).getKadi();
            String yorum = mData.get(position).getYorumText();
            String tarih = mData.get(position).getTarih();

            // As with the post text, only &quot; is turned into an apostrophe, here in both the
            // comment text and the name; the date is shown unchanged.
            yorum = yorum.replace("&quot;","\'");
            kadi = kadi.replace("&quot;","\'");

            holder.tv_name.setText(kadi);
            holder.tv_yorum.setText(yorum);
            holder.tv_yorum_tarih.setText(tarih);
            // Glide refuses to start a load for a destroyed activity, so comment avatars are
            // skipped once the activity is gone.
            if(!activity.isDestroyed()){
                DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
                Glide.with(mContext).asBitmap()
                        .transition(BitmapTransitionOptions.withCrossFade(factory))
                        .load(mData.get(position).getAvt())
                        .apply(optionAvt)
                        .into(holder.tv_yorum_avt);
            }
        }
    }

    /**
     * Counts the post and its comments together: a post with 4 comments gives 5 rows.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Single holder for both layouts. Each field is looked up in the inflated view, and
     * findViewById returns null for ids the layout lacks, so code must touch only the fields that
     * belong to the row's view type, as onBindViewHolder and the listeners do.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_rutbe;
        private final TextView tv_kadi;
        private final TextView tv_tarih;
        private final TextView tv_paylasim_text;
        private final TextView tv_goruntulenme;
        private final TextView tv_kategori;
        private final TextView tv_name;
        private final TextView tv_yorum;
        private final TextView tv_yorum_tarih;
        private final ImageView tv_yorum_avt;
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
        private final FloatingActionButton tv_yorum_sikayetBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The lookups from here to the blank line are post-card views and are null in a holder
            // whose layout lacks these ids.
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

            // Comment-card views, null in a holder whose layout lacks these ids.
            tv_name = itemView.findViewById(R.id.item_yorumcard_name);
            tv_yorum = itemView.findViewById(R.id.item_yorumcard_yorum);
            tv_yorum_tarih = itemView.findViewById(R.id.item_paylasim_yorumlar_card_tarih);
            tv_yorum_avt = itemView.findViewById(R.id.item_yorumcard_avt);
            tv_yorum_sikayetBtn = itemView.findViewById(R.id.item_yorumcard_sikayetBtn);
        }
    }
    // Calls the server-side action page and updates the card according to its result
    private void islem(final int arkId,final String phpSayfa, final MyViewHolder holder, int itemId){
        // Sends one action request for the holder's row: phpSayfa names the server page, itemId
        // the post or comment, and arkId the other member, while the viewer's stored values and
        // key go with every call. Volley delivers the reply on the main thread, where the
        // listeners change only the given holder's views, show a toast or dialog, or edit mData
        // for silYorum. If the holder is no longer bound to a valid row, nothing is sent and a
        // toast is shown.
        if((holder.getBindingAdapterPosition() >= 0) && (holder.getBindingAdapterPosition() < mData.size())) {
            // Every request carries the same member fields in the same order; only the page name,
            // itemId and arkId vary between actions.
            String strURL = "https://www.sample-social.example/app/android/islemler/" + phpSayfa + ".php?uid=" + uid + "&cins=" + cins + "&avt=" + avt + "&yas=" + yas + "&sehir=" + sehir + "&itemId=" + itemId + "&arkId=" + arkId + "&auth_key=" + hash;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, strURL, new Response.Listener<String>() {
                // One builder per request, created when islem runs, so dialogs from overlapping
                // requests do not share messages or buttons.
                final AlertDialog.Builder alert = DialogHelper.alertBuilder(mContext);

                @Override
                public void onResponse(String sonuc) {
                    Log.e("yorumAdaptr resp", sonuc);
                    int begeniKad;
                    String begeniSay;
                    try {
                        JSONObject veriCevir = new JSONObject(sonuc);
                        // The reply must be a JSON object with the booleans connect, secure and
                        // success. A missing key or non-JSON text throws JSONException, which is
                        // printed and shown as a generic toast. The flags are checked in this
                        // order and the first false one picks the message.
                        boolean connect = veriCevir.getBoolean("connect");
                        boolean secure = veriCevir.getBoolean("secure");
                        boolean success = veriCevir.getBoolean("success");
                        if (!connect) {
                            Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                        } else if (!secure) {
                            Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                        } else if (!success) {
                            Toast.makeText(mContext, "İşlem gerçekleşmedi", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reached only when all three flags are true. Each case reads the
                            // extra key it needs, and a missing key throws JSONException, caught
                            // below. A page name not listed here changes nothing.
                            switch (phpSayfa) {
                                // A successful follow changes only the button; its new text "Takip
                                // ediliyor" makes the next tap send takibi_birak.
                                case "takip_et":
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
                                    // "islem" 1 greys the button as in an unliked bind. "islem" 2
                                    // tints it as in a liked bind and shows the count block, which
                                    // may have been hidden for a zero count. "begeni" holds the
                                    // new count as text and is written in every case.
                                    begeniKad = veriCevir.getInt("islem");
                                    begeniSay = veriCevir.getString("begeni");
                                    if (begeniKad == 1) {
                                        holder.tv_begenBtn.setColorFilter(Color.parseColor("#C7C7C7"));
                                    } else if (begeniKad == 2) {
                                        holder.tv_begenBtn.setColorFilter(Color.parseColor("#ee0070"));
                                        holder.tv_begenme_Layout.setVisibility(View.VISIBLE);
                                        holder.tv_begenSayi.setText(begeniSay);
                                    }
                                    holder.tv_begenSayi.setText(begeniSay);
                                    Log.e("begenme", "başarılı");
                                    break;
                                case "silPaylasim":
                                    // result 1 hides the whole card and opens MainActivity; any
                                    // other value only shows a toast.
                                    int silPaylasimResult = veriCevir.getInt("result");
                                    if (silPaylasimResult == 1) {
                                        Toast.makeText(mContext, "Paylaşım silindi", Toast.LENGTH_SHORT).show();
                                        holder.tv_paylasim_card.setVisibility(View.GONE);
                                        Intent intent = new Intent(mContext, MainActivity.class);
                                        mContext.startActivity(intent);
                                    } else {
                                        Toast.makeText(mContext, "Birşeyler ters gitti!", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "sikayetPaylasim":
                                    // result 1 gives the reported message and any other value the
                                    // already-reported message; the dialog only closes.
                                    int sikayetPaylasimResult = veriCevir.getInt("result");
                                    if (sikayetPaylasimResult == 1) {
                                        alert.setMessage("Şikayetin yönetime bildirildi.");
                                    } else {
                                        alert.setMessage("Bu paylaşımı daha önce şikayet ettin.");
                                    }
                                    alert.setPositiveButton("Tamam", null);
                                    alert.setCancelable(false);
                                    alert.show();
                                    Log.e("sikayetPaylasim", "başarılı");
                                    break;
                                case "uyeEngelle":
                                    // result 1 tints the block button as blocked and 2 greys it as
                                    // unblocked. 3 asks for e-mail verification without changing
                                    // the button, and any other value shows a generic error.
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
                                    // result 1 means not enough credit. result 2 means another
                                    // sponsored post is active, and the dialog's "Evet" calls
                                    // islem again with basaTuttur20kredi and the same arkId and
                                    // itemId; that call checks the holder's position again before
                                    // sending. result 3 means pinned, and anything else shows an
                                    // error.
                                    int ustkresult = veriCevir.getInt("result");
                                    if (ustkresult == 1) {
                                        alert.setMessage("Başa tutturmak için yeterli kredin yok.");
                                        alert.setPositiveButton("Tamam", null);
                                    } else if (ustkresult == 2) {
                                        alert.setMessage("Şu an Sponsorlu bir paylaşım mevcut. Yerine geçmek için 20 kredi kullanmalısın. 20 ElitKredi karşılığında Yeni Sponsorlu Paylaşım olmak ister misin?");
                                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Log.e("alert", "yes");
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
                                    Log.e("basaTuttur10kredi", "başarılı");
                                    break;
                                case "basaTuttur20kredi":
                                    // The codes differ from the 10-credit page: here 2 means
                                    // pinned, whereas that page uses 3 for pinned.
                                    int ustkfiyat = veriCevir.getInt("result");
                                    if (ustkfiyat == 1) {
                                        alert.setMessage("Başa tutturmak için yeterli kredin yok.");
                                        alert.setPositiveButton("Tamam", null);
                                    } else if (ustkfiyat == 2) {
                                        alert.setMessage("Başa tutturuldu! Paylaşımın yarım saat boyunca Sponsorlu olarak en başta gözükecek. Fakat unutma, süren dolmasa bile 20 kredi ile  paylaşımının yerine geçilebilir!..");
                                        alert.setPositiveButton("Tamam", null);
                                    } else {
                                        alert.setMessage("İşlemde hata yaşandı. Daha sonra tekrar dene.");
                                        alert.setPositiveButton("Tamam", null);
                                    }
                                    alert.setCancelable(false);
                                    alert.show();
                                    Log.e("basaTuttur20kredi", "başarılı");
                                    break;
                                case "silYorum":
                                    // The search starts at index 1, so the post at 0 is never
                                    // removed, and it removes only the first comment with a
                                    // matching id. With comments of id 7 and 9 at rows 1 and 2,
                                    // itemId 9 removes row 2 and notifies rows from 2 on. No
                                    // "result" key is read for this action.
                                    for (int silPos = 1; silPos < mData.size(); silPos++) {
                                        if (mData.get(silPos).getItemId() == itemId) {
                                            mData.remove(silPos);
                                            notifyItemRemoved(silPos);
                                            notifyItemRangeChanged(silPos, mData.size());
                                            break;
                                        }
                                    }
                                    Log.e("silYorum", "başarılı");
                                    break;
                                case "sikayetYorum":
                                    // Same handling as sikayetPaylasim, with the comment-specific
                                    // already-reported message for any result other than 1.
                                    int presult = veriCevir.getInt("result");
                                    if (presult == 1) {
                                        alert.setMessage("Şikayetin yönetime bildirildi.");
                                    } else {
                                        alert.setMessage("Bu yorumu daha önce şikayet ettin.");
                                    }
                                    alert.setPositiveButton("Tamam", null);
                                    alert.setCancelable(false);
                                    alert.show();
                                    Log.e("sikayetYorum", "başarılı");
                                    break;
                                case "sessiz":
                                    // Same codes as begen: 1 greys the mute button and 2 tints it;
                                    // there is no count to update.
                                    int sessizK = veriCevir.getInt("islem");
                                    if (sessizK == 1) {
                                        holder.tv_sessizBtn.setColorFilter(Color.parseColor("#C7C7C7"));
                                    } else if (sessizK == 2) {
                                        holder.tv_sessizBtn.setColorFilter(Color.parseColor("#ee0070"));
                                    }
                                    Log.e("sessiz", "başarılı");
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // Reached for non-JSON text or any missing key. Every case reads its keys
                        // before changing views, so a failure leaves the card unchanged.
                        e.printStackTrace();
                        Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // In Volley, NoConnectionError extends NetworkError, so it has to be tested
                    // before NetworkError to get its own message; an error that matches none of
                    // these types, such as a plain VolleyError, shows nothing.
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
            // 15000 ms timeout and no retry, so a toggle or a paid pin is never sent twice; a
            // failing request reaches the error listener after about 15 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    1.0f));
            // Clears the whole shared cache, not only this URL's entry, and the request itself is
            // marked uncacheable, so a repeated toggle always reaches the server.
            requestQueue.getCache().clear();
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);
        }else{
            // Reached when the row was removed or unbound between the tap and the call, for
            // example when a dialog's "Evet" is pressed after the list has changed.
            Toast.makeText(mContext, "Hay aksi. Tekrar denemelisin.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Row 0 is the post (type 1) and every other row is a comment (type 2), so three rows give the
     * types 1, 2, 2. onCreateViewHolder inflates by this value while onBindViewHolder branches on
     * position, so the two must agree.
     */
    @Override
    public int getItemViewType(int position){
        if(position == 0){
            return 1;
        }else{
            return 2;
        }
    }
}
