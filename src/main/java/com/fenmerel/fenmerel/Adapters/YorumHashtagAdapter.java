/*
 * Shows a list of comment cards (YorumCard) on the hashtag comments screen, each with its author
 * name, comment text, avatar and a report-or-delete button. The constructor reads the signed-in
 * member's data from the "LOGIN" shared preferences. onCreateViewHolder attaches click listeners,
 * and each listener reads the card at the holder's current binding position. onBindViewHolder
 * fills the text and shows a delete icon when the card's author id equals uid. islem sends a GET
 * request through the app-wide Volley queue. When a delete succeeds, it removes the card from the
 * same list object the caller passed in, so the caller sees the removal too.
 */
package com.fenmerel.fenmerel.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.fenmerel.fenmerel.HashtagYorumlar;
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
 * Adapter whose rows come directly from mData. Every click and every network reply resolves its
 * card through that list, never through a copied snapshot.
 */
public class YorumHashtagAdapter extends RecyclerView.Adapter<YorumHashtagAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Assigned only in onCreateViewHolder by casting mContext, so mContext must be a
     * HashtagYorumlar activity. Otherwise the first holder creation throws ClassCastException.
     */
    private Activity activity;
    private List<YorumCard> mData;
    /**
     * hash holds the stored auth_key and is sent URL-encoded with every islem request. It is ""
     * when the key is absent.
     */
    private String sponsorRenk, begenBtnRenk, sessizBtnRenk, hash;
    /**
     * Signed-in member values read once in the constructor. Each one is 0 when its preference key
     * is missing, so uid 0 means no stored login.
     */
    private int uid, cins, yas, sehir;
    private String avt;

    /**
     * Replaced every time a holder is created, so the field only refers to the helper of the most
     * recently created row.
     */
    private HashTagHelper mTextHashTagHelper;

    private RequestQueue requestQueue;
    private RequestOptions optionAvt;

    public YorumHashtagAdapter(Context mContext, List<YorumCard> mData) {
        this.mContext = mContext;
        this.mData = mData;
        requestQueue = AppController.getInstance().getmRequestQueue();

        // The preferences are read once here. A login change after the adapter is built is not
        // seen until a new adapter is made.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid", 0);
        cins = sharedPreferences.getInt("uye_cinsiyet", 0);
        avt = sharedPreferences.getString("uye_avatar", "");
        yas = sharedPreferences.getInt("uye_yas", 0);
        sehir = sharedPreferences.getInt("uye_sehir", 0);
        hash = sharedPreferences.getString("auth_key", "");

        // Avatar options: circular crop, no disk cache, decoded at 200x200. A null URL (fallback)
        // or a failed load (error) both show loading_shape.
        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(200, 200)
                .fallback(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        activity = (HashtagYorumlar) mContext;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View v = mInflater.inflate(R.layout.item_yorumcard_hashtag, parent, false);
        final MyViewHolder vHolder = new MyViewHolder(v);

        // A new HashTagHelper is made per holder so hashtags in that row's comment text are
        // coloured with R.color.hashtag. The null argument passes no click listener to the helper.
        mTextHashTagHelper = HashTagHelper.Creator.create(mContext.getResources().getColor(R.color.hashtag), null);
        mTextHashTagHelper.handle(vHolder.tv_yorum);

        vHolder.tv_yorum_avt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getBindingAdapterPosition returns -1 (NO_POSITION) for a holder that is being
                // removed or is not yet bound. Checking against mData.size() avoids an
                // IndexOutOfBoundsException after a removal, and such taps show an error toast
                // instead.
                if ((vHolder.getBindingAdapterPosition() >= 0)&&(vHolder.getBindingAdapterPosition() < mData.size())) {
                    final int uyeId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    Intent i = new Intent(mContext, ProfilArk.class);
                    i.putExtra("uyeId", uyeId);
                    mContext.startActivity(i);
                    // Called after startActivity so the slide-in animation applies to this
                    // transition.
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                } else
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping the comment text opens the post it belongs to, passing only the post id as
        // fotoId.
        vHolder.tv_yorum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((vHolder.getBindingAdapterPosition() >= 0)&&(vHolder.getBindingAdapterPosition() < mData.size())) {
                    final int fotoId = mData.get(vHolder.getBindingAdapterPosition()).getItemId();
                    Intent i = new Intent(mContext, PaylasimActivity.class);
                    i.putExtra("fotoId", fotoId);
                    mContext.startActivity(i);
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                } else
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
            }
        });

        vHolder.tv_yorum_sikayetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((vHolder.getBindingAdapterPosition() >= 0)&&(vHolder.getBindingAdapterPosition() < mData.size())) {
                    // arkId is the comment author's member id and itemId is the comment id. Both
                    // are read when the button is tapped, so a dialog opened before a list change
                    // still uses the values captured here.
                    final int arkId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();
                    final int itemId = mData.get(vHolder.getBindingAdapterPosition()).getYorumId();

                    AlertDialog.Builder builder = DialogHelper.alertBuilder(mContext);

                    // A member's own comment leads to delete (silYorum), while anyone else's leads
                    // to report (sikayetYorum). Both branches pass the signed-in uid as the arkId
                    // argument of islem.
                    if (arkId == uid) {
                        builder.setMessage("Bu yorumu silmek istediğine emin misin?");
                        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.e("alert", "yes");
                                islem(uid, "silYorum", vHolder, itemId);
                            }
                        });
                    } else {
                        builder.setMessage("Bu yorumu şikayet etmek istediğine emin misin?");
                        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.e("alert", "yes");
                                islem(uid, "sikayetYorum", vHolder, itemId);
                            }
                        });
                    }
                    // A null listener makes "Hayır" just dismiss the dialog with no request.
                    builder.setNegativeButton("Hayır", null);
                    builder.show();
                } else
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
            }
        });

        // Unlike the text tap, this also passes yorumId, so the post screen receives which comment
        // was chosen.
        vHolder.okBtnLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((vHolder.getBindingAdapterPosition() >= 0)&&(vHolder.getBindingAdapterPosition() < mData.size())) {
                    final int fotoId = mData.get(vHolder.getBindingAdapterPosition()).getItemId();
                    final int yorumId = mData.get(vHolder.getBindingAdapterPosition()).getYorumId();

                    Intent i = new Intent(mContext, PaylasimActivity.class);
                    i.putExtra("fotoId", fotoId);
                    i.putExtra("yorumId", yorumId);
                    mContext.startActivity(i);
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                } else
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
            }
        });

        return vHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        String kadi = mData.get(position).getKadi();
        String yorum = mData.get(position).getYorum();

        holder.tv_name.setText(kadi);
        holder.tv_yorum.setText(yorum);

        // Both branches set the icon because holders are recycled. A holder that last showed an
        // own comment would otherwise keep the delete icon.
        if (mData.get(position).getUyeId() == uid)
            holder.tv_yorum_sikayetBtn.setImageResource(R.drawable.ic_delete);
        else
            holder.tv_yorum_sikayetBtn.setImageResource(R.drawable.ic_sikayet);

        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        // The avatar is loaded as a bitmap with a cross-fade. Glide ties the load to mContext, and
        // loading into the same ImageView replaces any earlier request from a recycled row.
        Glide.with(mContext).asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load(mData.get(position).getAvt()).apply(optionAvt)
                .into(holder.tv_yorum_avt);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the views of item_yorumcard_hashtag so binding and listeners avoid repeated
     * findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_yorum, tv_name, tv_yorum_tarih;
        private ImageView tv_yorum_avt;
        private LinearLayout item_yorumcard, tv_pay_layout, okBtnLy;
        private FloatingActionButton tv_yorum_sikayetBtn;

        public MyViewHolder(View view) {
            super(view);
            item_yorumcard = view.findViewById(R.id.item_yorumcard_hashtag);
            tv_pay_layout = view.findViewById(R.id.item_yorumcard_paylasim_layout);
            tv_name = view.findViewById(R.id.kadi);
            tv_yorum = view.findViewById(R.id.yorum);
            tv_yorum_tarih = view.findViewById(R.id.tarih);

            tv_yorum_avt = view.findViewById(R.id.avt);

            tv_yorum_sikayetBtn = view.findViewById(R.id.sikayetBtn);
            okBtnLy = view.findViewById(R.id.okBtnLy);
        }
    }

    /**
     * Builds a GET URL whose path segment is the operation name, so "silYorum" requests
     * silYorum.php. The reply is then handled according to that name.
     */
    private void islem(final int arkId, final String islem, final MyViewHolder vHolder, final int itemId) {
        // Only avt and hash go through Uri.encode. The int values are appended as decimal text,
        // e.g. uid=42&cins=1&yas=25.
        String url = "https://www.app-host.example/app/android/islemler/" + islem + ".php?"
                + "uid=" + uid + "&cins=" + cins + "&avt=" + Uri.encode(avt) + "&yas=" + yas + "&sehir=" + sehir
                + "&itemId=" + itemId + "&arkId=" + arkId + "&auth_key=" + Uri.encode(hash);

        final StringRequest req = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            // Created when the listener object is built, that is, when the request is created, and
            // reused when the report reply arrives.
            final AlertDialog.Builder builder = DialogHelper.alertBuilder(mContext);

            @Override
            public void onResponse(String response) {
                Log.e("unf Response tag", response);
                try {

                    JSONObject obj = new JSONObject(response);
                    // getBoolean and getInt throw JSONException when a key is missing or has the
                    // wrong type. That exception is caught below, logged and shown as a generic
                    // toast.
                    Boolean connect = obj.getBoolean("connect");
                    Boolean secure = obj.getBoolean("secure");
                    Boolean success = obj.getBoolean("success");

                    // The flags are checked in the order connect, secure, success. The first false
                    // one picks the single toast shown; the delete or report handling runs only
                    // when all three are true.
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!success) {
                        Toast.makeText(mContext, "İşlem gerçekleşmedi", Toast.LENGTH_SHORT).show();
                    } else if (islem.equals("silYorum")) {
                        // The deleted comment is looked up by its id when the reply arrives.
                        for (int i = 0; i < mData.size(); i++) {
                            // Matching by comment id rather than by the tapped position keeps the
                            // right card even if the list shifted while the request was in flight.
                            // If no card matches, the list is left as is.
                            if (mData.get(i).getYorumId() == itemId) {
                                mData.remove(i);
                                // Notifying the exact index lets RecyclerView animate the removal
                                // and shift later rows. For example, removing index 2 of 5 leaves
                                // 4 rows, and the old index 3 becomes 2.
                                notifyItemRemoved(i);
                                break;
                            }
                        }
                    } else {
                        // Only a result of 1 counts as a new report; any other number shows the
                        // "already reported" message. A missing result key throws and ends in the
                        // generic toast.
                        int result = obj.getInt("result");
                        if (result == 1){
                            builder.setMessage("Şikayetin yönetime bildirildi.");
                        } else {
                            builder.setMessage("Bu yorumu daha önce şikayet ettin.");
                        }
                        builder.setPositiveButton("Tamam", null);
                        builder.show();

                        Log.e("sikayetYorum", "başarılı");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError extends NetworkError in Volley, so it is tested before
                // NetworkError, which would otherwise catch it first. An error matching none of
                // these types shows no message.
                if (error instanceof TimeoutError)
                    Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                else if (error instanceof NoConnectionError)
                    Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                else if (error instanceof AuthFailureError)
                    Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                else if (error instanceof ServerError)
                    Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                else if (error instanceof NetworkError)
                    Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                else if (error instanceof ParseError)
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
            }
        });
        // 15000 ms initial timeout with 1 retry and a multiplier of 1.0. Volley grows the timeout
        // by itself times the multiplier, so the retry waits up to 30000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // This clears the cache of the whole shared queue, so cached responses of every other
        // request using AppController's queue are dropped as well.
        requestQueue.getCache().clear();
        // The reply reflects a state change on the server, so it is not stored and a repeated
        // request always reaches the network.
        req.setShouldCache(false);
        requestQueue.add(req);
    }
}
