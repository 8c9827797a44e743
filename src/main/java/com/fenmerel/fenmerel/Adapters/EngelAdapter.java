/*
 * Lists blocked members and lets the user toggle a block on each row through a server call. Every
 * row starts out drawn as blocked. Tapping a row's button sends a GET request with the logged-in
 * member's id and key, and the JSON reply decides whether the row is redrawn as blocked or
 * unblocked and which dialog message appears. Members unblocked during this adapter's life are
 * kept in kaldirilanlar, which onBindViewHolder reads so recycled rows show the state the server
 * last returned. Login values are read from the LOGIN shared preferences once, in the constructor.
 */
package com.fenmerel.fenmerel.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Fragment.Items.UserCard_engel;
import com.fenmerel.fenmerel.Helpers.DialogHelper;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EngelAdapter extends RecyclerView.Adapter<EngelAdapter.MyViewHolder> {

    private Context mContext;
    private List<UserCard_engel> mData;

    private RequestOptions optionAvt;

    private RequestQueue requestQueue;

    // Members unblocked from this list, so a recycled row is drawn in the right state.
    private final Set<Integer> kaldirilanlar = new HashSet<>();

    /**
     * uid and hash are read once from LOGIN and sent with every block request. When an entry is
     * missing, the preference default is what gets sent.
     */
    private int uid;
    private int cins;
    private String avt;
    private int yas;
    private int sehir;
    private String hash;

    public ProgressBar circleProgress;

    public EngelAdapter(Context mContext, List<UserCard_engel> mData) {
        this.mContext = mContext;
        this.mData = mData;

        // All adapter instances use the app's shared Volley queue.
        requestQueue = AppController.getInstance().getmRequestQueue();

        SharedPreferences shpref = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = shpref.getInt("uid", 0);
        cins = shpref.getInt("uye_cinsiyet", 0);
        avt = shpref.getString("uye_avatar", "");
        yas = shpref.getInt("uye_yas", 0);
        sehir = shpref.getInt("uye_sehir", 0);
        hash = shpref.getString("auth_key", "");

        // Same avatar options as the notification list, but at 200x200 px.
        optionAvt = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).override(200, 200).fallback(R.drawable.loading_shape).error(R.drawable.loading_shape);

    }

    @NonNull
    @Override
    public EngelAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View v = mInflater.inflate(R.layout.item_usercard_engel, parent, false);
        final EngelAdapter.MyViewHolder vHolder = new EngelAdapter.MyViewHolder(v);

        // The listener is set once per holder and reads the bound position at tap time, so a
        // recycled holder acts on the member it currently shows.
        vHolder.engelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A position of -1 (NO_POSITION) during pending updates, or an index past a shrunk
                // list, shows the retry toast and sends no request.
                if (vHolder.getBindingAdapterPosition() >= 0 && vHolder.getBindingAdapterPosition() < mData.size()) {

                    int arkId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();

                    // The holder is passed along so the reply can restyle the tapped button
                    // directly, without a rebind.
                    istekGonder(arkId, vHolder);

                } else {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return vHolder;
    }



    @Override
    public void onBindViewHolder(@NonNull EngelAdapter.MyViewHolder holder, int position) {

        // All views are set on every bind because holders are reused across members.
        holder.tv_rank.setText(mData.get(position).getRank());
        holder.tv_name.setText(mData.get(position).getName());
        holder.tv_age_city.setText(mData.get(position).getAgeCity());
        holder.tv_job_status_zodiac.setText(mData.get(position).getJobStatusZodiac());

        final int uyeId = mData.get(position).getUyeId();
        // A member counts as blocked unless this adapter has seen the server confirm an unblock.
        // For example, member 42 shows "engelli kaldır" until a reply with result 2 adds 42 to the
        // set. From then on, any rebind of that row shows "engelle" and an enabled, clickable row.
        boolean engelli = !kaldirilanlar.contains(uyeId);
        holder.engelBtn.setTextColor(Color.parseColor(engelli ? "#ffffff" : "#ff637f"));
        holder.engelBtn.setText(engelli ? "engelli kaldır" : "engelle");
        holder.engelBtn.setBackgroundResource(engelli ? R.drawable.button_stil_2 : R.drawable.button_stil_1);
        // Blocked rows are disabled and get a null listener. Setting the listener on every bind,
        // either to null or to a new one, keeps a recycled row from keeping the previous member's
        // profile click.
        holder.item_usercard_engel.setEnabled(!engelli);
        holder.item_usercard_engel.setOnClickListener(engelli ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfilArk.class);
                intent.putExtra("uyeId", uyeId);
                mContext.startActivity(intent);
            }
        });



        // Maps the online value to a tint for the status icon. 1 and 2 get their own colours,
        // while 0 and any value outside 0 to 2 keep the initial colour.
        String onlineColor = "#BBC0B8";
        int isOnline = mData.get(position).getOnline();
        switch (isOnline) {
            case 0:
                onlineColor = "#BBC0B8";
                break;
            case 1:
                onlineColor = "#90DD05";
                break;
            case 2:
                onlineColor = "#F7FF2C";
                break;
        }
        holder.tv_online.setColorFilter(Color.parseColor(onlineColor));

        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // Uses optionAvt, so a null avatar or a failed load shows the loading shape.
        Glide.with(mContext).asBitmap().transition(BitmapTransitionOptions.withCrossFade(factory)).load(mData.get(position).getAvt()).apply(optionAvt).into(holder.avt);

    }



    @Override
    public int getItemCount() {
        return mData.size();
    }




    //CARD LAYOUT
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_usercard_engel;
        private TextView tv_rank;
        private TextView tv_name;
        private TextView tv_age_city;
        private TextView tv_job_status_zodiac;
        private ImageView tv_online;
        private ImageView avt;

        private Button engelBtn;

        public MyViewHolder(View itemView) {
            super(itemView);

            item_usercard_engel = itemView.findViewById(R.id.item_usercard_engel_id);
            tv_rank = itemView.findViewById(R.id.item_usercard_engel_rank);
            tv_name = itemView.findViewById(R.id.item_usercard_engel_name);
            tv_age_city = itemView.findViewById(R.id.item_usercard_engel_age_city);
            tv_job_status_zodiac = itemView.findViewById(R.id.item_usercard_engel_job_status_zodiac);
            tv_online =  itemView.findViewById(R.id.item_usercard_engel_online);
            avt = itemView.findViewById(R.id.item_usercard_engel_avt);

            engelBtn = itemView.findViewById(R.id.item_usercard_engel_birak_btn);

        }
    }


    /**
     * Sends one block toggle for arkId and applies the reply to holder. The request carries no
     * wanted state, so the server's result, not the row's drawn state, decides whether the member
     * ends up blocked or unblocked.
     */
    private void istekGonder(final int arkId, final MyViewHolder holder) {

        // arkId, uid and hash are concatenated into the query string as they are. Volley delivers
        // the reply on the main thread, so the listeners below can touch views directly.
        String url = "https://api.sample-app.example/app/android/islemler/uyeEngelle.php?uid=" + uid + "&arkId=" + arkId + "&auth_key=" + hash;

        StringRequest fStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("unf Response tag", response);

                        // A builder is created for every reply, but it is shown only when connect,
                        // secure and success are all true.
                        AlertDialog.Builder builder = DialogHelper.alertBuilder(mContext);

                            try {
                                // getBoolean and getInt throw JSONException for a missing or
                                // wrongly typed key; the outer catch only logs it, and the user
                                // sees nothing.
                                JSONObject obj = new JSONObject(response);
                                Boolean connect = obj.getBoolean("connect");
                                Boolean secure = obj.getBoolean("secure");
                                Boolean success = obj.getBoolean("success");

                                // The three flags are checked in order, and only the first false
                                // one is reported. For example, connect true and secure false
                                // gives the permission toast even if success is also false.
                                if (!connect) {
                                    Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                                } else if (!secure) {
                                    Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                                } else if (!success) {
                                    Toast.makeText(mContext, "İşlem gerçekleşmedi", Toast.LENGTH_SHORT).show();
                                } else {

                                    int result = obj.getInt("result");

                                    // Result 1 means the member is now blocked: the row is
                                    // restyled like a freshly bound blocked row, and the id leaves
                                    // kaldirilanlar so later binds agree.
                                    if (result == 1) {


                                        builder.setMessage("Üyeyi engelledin. Sayfa yenilendiğinde Artık paylaşımlarınızı, yorumlarınızı, bildirimlerinizi, mesajlarınızı ve profilinizi görmeyeceksiniz. ");
                                        holder.engelBtn.setTextColor(Color.parseColor("#ffffff"));
                                        holder.engelBtn.setText("engelli kaldır");

                                        holder.engelBtn.setBackgroundResource(R.drawable.button_stil_2);

                                        holder.item_usercard_engel.setEnabled(false);
                                        holder.item_usercard_engel.setOnClickListener(null);
                                        kaldirilanlar.remove(arkId);

                                    } else if (result == 2) {

                                        // Result 2 means the block was lifted: the id joins
                                        // kaldirilanlar, and the row becomes enabled and opens
                                        // that member's profile.
                                        builder.setMessage("Üyenin engeli kaldırıldı.");
                                        kaldirilanlar.add(arkId);

                                        holder.engelBtn.setTextColor(Color.parseColor("#ff637f"));
                                        holder.engelBtn.setText("engelle");

                                        holder.engelBtn.setBackgroundResource(R.drawable.button_stil_1);

                                        holder.item_usercard_engel.setEnabled(true);
                                        holder.item_usercard_engel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext, ProfilArk.class);
                                                intent.putExtra("uyeId", arkId);
                                                mContext.startActivity(intent);
                                            }
                                        });

                                    } else if (result == 3) {
                                        // Result 3 and any other value only set the dialog
                                        // message; the row's styling and the set stay unchanged.
                                        builder.setMessage("Bir üyeyi engellemek için e-postanı doğrulaman gerekir. Menü > Ayarlar sayfasını ziyaret etmelisin.");
                                    } else {
                                        builder.setMessage("İşlemde hata yaşandı. Daha sonra tekrar dene.");
                                    }

                                    builder.setPositiveButton("Tamam", null);

                                    try {
                                        // show throws BadTokenException when the Activity behind
                                        // mContext is no longer running. It is caught so that a
                                        // reply arriving after the user has left the screen does
                                        // not crash the app.
                                        builder.show();
                                    } catch (WindowManager.BadTokenException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it
                // is tested first to get its own message. Error types not listed here show
                // nothing.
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


        // Timeout is 15000 ms with no retry, so the toggle is never sent twice; an unreachable
        // server fails after about 15 s.
        fStringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                1.0f));

        // Clearing empties the whole cache of the shared queue, not just this URL. With
        // setShouldCache(false), the reply is also never stored, so every tap reaches the server.
        requestQueue.getCache().clear();
        fStringRequest.setShouldCache(false);
        // add returns at once, and the listeners above run later, possibly after the row has been
        // scrolled away or rebound.
        requestQueue.add(fStringRequest);
    }


}
