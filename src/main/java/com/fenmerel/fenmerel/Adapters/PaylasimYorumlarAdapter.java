/*
 * Lists a post's comments in a RecyclerView and lets the user delete their own comments or report
 * other people's. The constructor reads the logged-in user's values and auth key once and gets the
 * app-wide Volley queue. onCreateViewHolder wires each holder's listeners a single time, and every
 * listener looks up its row through getBindingAdapterPosition when it is clicked. Hashtag taps
 * open HashtagPaylasim, and avatar or name taps open ProfilArk. The action button asks for
 * confirmation and then calls islem, whose response either shows the report result or removes the
 * deleted comment from mData by its id and notifies the adapter.
 */
package com.fenmerel.fenmerel.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenmerel.fenmerel.Fragment.Items.PaylasimYorumlarCard;
import com.fenmerel.fenmerel.HashtagPaylasim;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Helpers.DialogHelper;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaylasimYorumlarAdapter extends RecyclerView.Adapter<PaylasimYorumlarAdapter.MyViewHolder> {

    private Context mContext;
    private List<PaylasimYorumlarCard> mData;
    private Activity activity;

    /**
     * A new helper is created for every holder and stored here, so this field only ever refers to
     * the helper of the most recently created holder.
     */
    private HashTagHelper mTextHashTagHelper;

    /**
     * These are read once in the constructor. A login change afterwards is not seen until a new
     * adapter is made, and islem sends these values as query parameters.
     */
    private int uid, cins, yas, sehir;
    private String avt;

    private String hash;

    private RequestQueue requestQueue;

    private RequestOptions optionAvt;

    /**
     * The list is kept by reference, and islem removes items from it directly. A missing uid reads
     * as 0.
     */
    public PaylasimYorumlarAdapter(Context mContext, List<PaylasimYorumlarCard> mData) {
        this.mContext = mContext;
        this.mData = mData;

        requestQueue = AppController.getInstance().getmRequestQueue();

        SharedPreferences prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        avt = prefs.getString("uye_avatar", "");
        yas = prefs.getInt("uye_yas", 0);
        sehir = prefs.getInt("uye_sehir", 0);
        hash = prefs.getString("auth_key", "");

        // Unlike the slider, these options set no fallback or error drawable.
        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(200, 200);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // kept so the hashtag click can apply a slide transition.
        activity = (Activity) mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_paylasim_yorumlar_card, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);

        // The helper reports the tapped tag's text, which is passed to HashtagPaylasim as the
        // "hashtag" extra. The transition is applied after startActivity so that it affects the
        // activity being opened.
        mTextHashTagHelper = HashTagHelper.Creator.create(mContext.getResources().getColor(R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onHashTagClicked(String hashtag) {
                Log.e("hashtag", "" + hashtag);
                Intent i = new Intent(mContext, HashtagPaylasim.class);
                i.putExtra("hashtag", hashtag);
                mContext.startActivity(i);
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                }
            }
        });
        // The helper is attached to the text view once here, so the comment text set later in
        // onBindViewHolder is scanned for hashtags on every bind.
        mTextHashTagHelper.handle(holder.tv_yorum);

        // The position is read at click time. It is -1 when the holder is not bound to a row, and
        // the bounds check then shows an error toast instead of indexing the list.
        holder.avt.setOnClickListener(view1 -> {
            if ((holder.getBindingAdapterPosition() >= 0) && (holder.getBindingAdapterPosition() < mData.size())) {
                int arkId = mData.get(holder.getBindingAdapterPosition()).getUyeId();
                Log.e("yorum uye", " uyeId: " + arkId);
                Intent gt = new Intent(mContext, ProfilArk.class);
                gt.putExtra("uyeId", arkId);
                mContext.startActivity(gt);
            } else {
                Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
            }
        });

        // This does the same as the avatar tap, so tapping either the name or the picture opens
        // the author's profile.
        holder.tv_kadi.setOnClickListener(view1 -> {
            if ((holder.getBindingAdapterPosition() >= 0) && (holder.getBindingAdapterPosition() < mData.size())) {
                int arkId = mData.get(holder.getBindingAdapterPosition()).getUyeId();
                Log.e("yorum uye", " uyeId: " + arkId);
                Intent gt = new Intent(mContext, ProfilArk.class);
                gt.putExtra("uyeId", arkId);
                mContext.startActivity(gt);
            } else {
                Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
            }
        });

        // The comment's author is compared with the stored uid to choose the action. The viewer's
        // own comment gets "silYorum" (delete) and anyone else's gets "sikayetYorum" (report).
        holder.tv_sikayetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                if ((holder.getBindingAdapterPosition() >= 0) && (holder.getBindingAdapterPosition() < mData.size())) {
                    int arkId = mData.get(position).getUyeId();
                    // The id is captured when the dialog opens, so if rows shift before the user
                    // confirms, the request still names the same comment.
                    int yorumId = mData.get(position).getItemId();
                    AlertDialog.Builder alertBuilder = DialogHelper.alertBuilder(mContext);
                    if (arkId == uid) {
                        alertBuilder.setMessage("Bu yorumu silmek istediğine emin misin?");
                        alertBuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.e("alert", "yes");
                                // The first argument is the logged-in uid, so the arkId query
                                // value carries the viewer's id, not the comment author's.
                                islem(uid, "silYorum", holder, yorumId);
                            }
                        });
                    } else {
                        alertBuilder.setMessage("Bu yorumu şikayet etmek istediğine emin misin?");
                        alertBuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.e("alert", "yes");
                                islem(uid, "sikayetYorum", holder, yorumId);
                            }
                        });
                    }
                    // A null listener just dismisses the dialog without sending anything.
                    alertBuilder.setNegativeButton("Hayır", null);
                    alertBuilder.show();
                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String kadi = mData.get(position).getKadi();
        String yorum = mData.get(position).getYorumText();
        holder.tv_kadi.setText(kadi);
        holder.tv_yorum.setText(yorum);

        // This icon choice uses the same author-equals-uid test as the click listener, so the
        // delete icon appears exactly on the rows that lead to deletion.
        if (mData.get(position).getUyeId() == uid) {
            holder.tv_sikayetBtn.setImageResource(R.drawable.ic_delete);
        } else {
            holder.tv_sikayetBtn.setImageResource(R.drawable.ic_sikayet);
        }

        // animate to image
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true).build();

        Glide.with(mContext)
                .asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load(mData.get(position).getAvt())
                .apply(optionAvt)
                .into(holder.avt);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Sends a GET to the endpoint named phpSayfa, with login values and the auth key in the query
     * string. The response must hold the booleans connect, secure and success. A missing key or
     * non-JSON body throws JSONException, which is printed and shown to the user as a toast.
     */
    private void islem(int arkId, String phpSayfa, final MyViewHolder hldr, int itemId) {

        // The values are joined into the query string without URL encoding. The avatar string and
        // auth key must therefore contain no characters such as "&", "=" or spaces, or the
        // parameters the server reads will change.
        String mUrl = "https://www.social-posts.example/app/android/islemler/" + phpSayfa + ".php?uid=" + uid + "&cins=" + cins + "&avt=" + avt + "&yas=" + yas + "&sehir=" + sehir + "&itemId=" + itemId + "&arkId=" + arkId + "&auth_key=" + hash;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A fresh builder is made for each response, but it is shown only in the report
                // case.
                AlertDialog.Builder alertBuilder = DialogHelper.alertBuilder(mContext);

                try {
                    JSONObject jObj = new JSONObject(response);
                    Boolean server_connect = jObj.getBoolean("connect");
                    Boolean server_access = jObj.getBoolean("secure");
                    Boolean server_operation = jObj.getBoolean("success");

                    // The three flags are checked in order, and the first false one decides the
                    // toast. For example, connect true, secure false and success true shows the
                    // permission message.
                    if (!server_connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!server_access) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!server_operation) {
                            Toast.makeText(mContext, "İşlem gerçekleşmedi", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the two endpoint names used by the click listener are handled.
                            // Any other name does nothing after success.
                            switch (phpSayfa) {

                                case "sikayetYorum":
                                    // A result of 1 means the report was recorded now. Any other
                                    // value shows the already-reported message, and a missing
                                    // "result" key throws the JSONException handled below.
                                    int sikayet = jObj.getInt("result");
                                    if (sikayet == 1) {
                                        alertBuilder.setMessage("Şikayetin yönetime bildirildi.");
                                    } else {
                                        alertBuilder.setMessage("Bu yorumu daha önce şikayet ettin.");
                                    }
                                    alertBuilder.setPositiveButton("Tamam", null);
                                    alertBuilder.show();
                                    Log.e("sikayetYorum", "başarılı");
                                    break;

                                case "silYorum":
                                    // Removal looks up the row by the yorumId when the response
                                    // arrives, so shifted rows do not change which one is removed.
                                    for (int i = 0; i < mData.size(); i++) {
                                        if (mData.get(i).getItemId() == itemId) {
                                            mData.remove(i);
                                            notifyItemRemoved(i);
                                            break;
                                        }
                                    }
                                    Log.e("silYorum", "başarılı");
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first to get its own message. Error types not listed here show no toast.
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

        // Each try waits 15 seconds and one retry is allowed. A backoff multiplier of 1.0 keeps
        // the retry's timeout at 15 seconds as well.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // This empties the cache of the shared app-wide queue, which affects every request using
        // that queue. The response of this request is not cached.
        requestQueue.getCache().clear();
        strReq.setShouldCache(false);
        requestQueue.add(strReq);
    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById. The
     * adapter reads these private fields directly, which works because this is a nested class.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout tv_paylasim_yorumlar_card;
        private TextView tv_kadi;
        private TextView tv_rutbe;
        private TextView tv_yorum;
        private ImageView avt;
        private FloatingActionButton tv_sikayetBtn;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_paylasim_yorumlar_card = itemView.findViewById(R.id.item_paylasim_yorumlar_card);

            tv_kadi = itemView.findViewById(R.id.item_paylasim_yorumlar_card_kadi);
            tv_yorum = itemView.findViewById(R.id.item_paylasim_yorumlar_card_yorum);

            avt = itemView.findViewById(R.id.item_paylasim_yorumlar_card_avt);

            tv_sikayetBtn = itemView.findViewById(R.id.item_paylasim_yorumlar_card_sikayetBtn);

        }
    }
}
