/*
 * Shows a RecyclerView of followed-user cards from UserCard_takip items, each with a follow button
 * whose label doubles as its state. A row tap opens ProfilArk for that member. A button tap calls
 * istekGonder, which sends a Volley GET to a follow or unfollow endpoint carrying the signed-in
 * member's stored profile values and auth key. On a successful JSON reply the item's button text
 * is updated in the list, and the visible button is restyled only when gosteriyor confirms the
 * holder still shows that same item. onBindViewHolder applies the same text and style from the
 * item whenever the row is rebound.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.fenmerel.fenmerel.Fragment.Items.UserCard_takip;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TakipAdapter extends RecyclerView.Adapter<TakipAdapter.MyViewHolder> {

    private Context mContext;
    private List<UserCard_takip> mData;
    private RequestQueue requestQueue;
    /**
     * These profile values and the auth key are read once from the LOGIN preferences in the
     * constructor and sent as query parameters with every follow request. Missing keys default to
     * 0 or an empty string.
     */
    private int uid;
    private int cins;
    private String avt;
    private int yas;
    private int sehir;
    private String hash;
    private RequestOptions optionAvt;
    public ProgressBar circleProgress;
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_usercard_takip;
        private TextView tv_rank;
        private TextView tv_name;
        private TextView tv_age_city;
        private TextView tv_job_status_zodiac;
        private ImageView tv_online;
        private ImageView avt;
        private Button takipBtn;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            item_usercard_takip = itemView.findViewById(R.id.item_usercard_takip_id);
            tv_rank = itemView.findViewById(R.id.item_usercard_takip_rank);
            tv_name = itemView.findViewById(R.id.item_usercard_takip_name);
            tv_age_city = itemView.findViewById(R.id.item_usercard_takip_age_city);
            tv_job_status_zodiac = itemView.findViewById(R.id.item_usercard_takip_job_status_zodiac);
            tv_online = itemView.findViewById(R.id.item_usercard_takip_online);
            avt = itemView.findViewById(R.id.item_usercard_takip_avt);
            takipBtn = itemView.findViewById(R.id.item_usercard_takip_birak_btn);
        }
    }

    public TakipAdapter(Context mContext, List<UserCard_takip> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // All adapter instances use the app's shared Volley queue.
        requestQueue = AppController.getInstance().getmRequestQueue();

        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid", 0);
        cins = sharedPreferences.getInt("uye_cinsiyet", 0);
        avt = sharedPreferences.getString("uye_avatar", "");
        yas = sharedPreferences.getInt("uye_yas", 0);
        sehir = sharedPreferences.getInt("uye_sehir", 0);

        //auth_key
        hash = sharedPreferences.getString("auth_key", "");

        // Avatar options are a circle crop at 200x200 with no disk cache, showing loading_shape
        // both for a null URL (fallback) and for a failed load.
        optionAvt = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(200, 200).fallback(R.drawable.loading_shape).error(R.drawable.loading_shape);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_usercard_takip, parent, false);
        MyViewHolder vHolder = new MyViewHolder(view);

        // Listeners are attached once per holder and resolve the position at each click, so they
        // act on whatever item the holder is bound to at that moment.
        vHolder.item_usercard_takip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refuses taps with a toast while the holder has no binding position (-1) or a
                // position past the end of the list, which can happen mid-update, instead of
                // indexing out of range.
                if (vHolder.getBindingAdapterPosition() < 0 || vHolder.getBindingAdapterPosition() >= mData.size()) {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    return;
                }

                int uyeId = mData.get(vHolder.getAdapterPosition()).getUyeId();

                Intent intent = new Intent(mContext, ProfilArk.class);
                intent.putExtra("uyeId", uyeId);

                mContext.startActivity(intent);
            }
        });

        vHolder.takipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (vHolder.getBindingAdapterPosition() < 0 || vHolder.getBindingAdapterPosition() >= mData.size()) {
                    Toast.makeText(mContext, "Sistem hatası. Birazdan tekrar dene.", Toast.LENGTH_SHORT).show();
                    return;
                }

                int arkId = mData.get(vHolder.getBindingAdapterPosition()).getUyeId();

                // The button's current label decides the action. Exactly "Takip et" sends
                // takip_et, and any other label, including "Takip ediliyor", sends takibi_birak.
                if (vHolder.takipBtn.getText().equals("Takip et")) {
                    String takipEt = "takip_et";
                    istekGonder(arkId, takipEt, vHolder);
                } else {
                    String bırak = "takibi_birak";
                    istekGonder(arkId, bırak, vHolder);
                }
            }
        });

        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.tv_rank.setText(mData.get(position).getRank());
        holder.tv_name.setText(mData.get(position).getName());
        holder.tv_age_city.setText(mData.get(position).getAgeCity());
        holder.tv_job_status_zodiac.setText(mData.get(position).getJobStatusZodiac());
        int online = mData.get(position).getOnline();

        // Label and style come from the item on each bind, so a recycled holder never keeps
        // another row's follow state. "Takip ediliyor" gets white text on button_stil_2, and
        // anything else gets #ff637f on button_stil_1, matching the styling istekGonder applies on
        // success.
        holder.takipBtn.setText(mData.get(position).getTakipBtnText());
        if (mData.get(position).getTakipBtnText().equals("Takip ediliyor")) {
            holder.takipBtn.setTextColor(Color.parseColor("#ffffff"));
            holder.takipBtn.setBackgroundResource(R.drawable.button_stil_2);
        } else {
            holder.takipBtn.setTextColor(Color.parseColor("#ff637f"));
            holder.takipBtn.setBackgroundResource(R.drawable.button_stil_1);
        }

        //Online İcon Rengini belirle
        String colorCode = "#BBC0B8";

        // Online values 1 and 2 each pick their own tint, and any other value keeps #BBC0B8.
        switch(online){
            case 1:
                colorCode = "#90DD05";
                break;
            case 2:
                colorCode = "#F7FF2C";
                break;
            default:
                break;
        }
        holder.tv_online.setColorFilter(Color.parseColor(colorCode));

        DrawableCrossFadeFactory drawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        Glide.with(mContext)
                .asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(drawableCrossFadeFactory))
                .load(mData.get(position).getAvt())
                .apply(optionAvt)
                .into(holder.avt);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * phpSayfa names the endpoint script and must be takip_et or takibi_birak for a reply to
     * change anything. Any other name still sends a request, but a success updates neither the
     * item nor the button. The holder must have a valid binding position, which both click paths
     * check before calling.
     */
    private void istekGonder(int arkId, String phpSayfa, @NonNull MyViewHolder holder) {
        // The item is captured now, before the network round trip, so the reply updates this user
        // even if the list shifts or the holder is rebound in the meantime.
        final UserCard_takip item = mData.get(holder.getBindingAdapterPosition());

        // Example: phpSayfa takip_et, uid 7 and arkId 42 give
        // .../islemler/takip_et.php?uid=7&cins=...&arkId=42&auth_key=..., with each stored value
        // appended in this fixed order.
        final String URL_DATA = "https://www.app.example/app/android/islemler/" + phpSayfa + ".php?uid=" + uid +
                "&cins=" + cins + "&avt=" + avt + "&yas=" + yas +
                "&sehir=" + sehir + "&arkId=" + arkId + "&auth_key=" + hash;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("unf Response tag", response);
                        try {
                            // The reply must carry boolean connect, secure and success keys,
                            // checked in that order, and the first false one picks the toast. A
                            // missing key or a non-JSON body throws JSONException, which is only
                            // printed, so the user sees nothing and the button stays as it was.
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean connect = jsonObject.getBoolean("connect");
                            Boolean secure = jsonObject.getBoolean("secure");
                            Boolean success = jsonObject.getBoolean("success");

                            if (!connect) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!secure) {
                                    Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!success) {
                                        Toast.makeText(mContext, "İşlem gerçekleşmedi", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Both success branches write the model first, so a later
                                        // rebind shows the new label even when the view check
                                        // below fails.
                                        if (phpSayfa.equals("takip_et")) {
                                            item.setTakipBtnText("Takip ediliyor");
                                            // The view is touched only if this holder still shows
                                            // the captured item, so a reply arriving after
                                            // recycling does not restyle another user's button.
                                            if (gosteriyor(holder, item)) {
                                                holder.takipBtn.setText("Takip ediliyor");
                                                holder.takipBtn.setTextColor(Color.parseColor("#ffffff"));
                                                holder.takipBtn.setBackgroundResource(R.drawable.button_stil_2);
                                            }
                                        } else if (phpSayfa.equals("takibi_birak")) {
                                            item.setTakipBtnText("Takip et");
                                            if (gosteriyor(holder, item)) {
                                                holder.takipBtn.setText("Takip et");
                                                holder.takipBtn.setTextColor(Color.parseColor("#ff637f"));
                                                holder.takipBtn.setBackgroundResource(R.drawable.button_stil_1);
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // before NetworkError to get its own message. An error type that matches none of
                // these branches shows no toast.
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
        // Sets a 15000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clears the whole cache of the shared queue, not just the entries for this URL. Together
        // with marking this request uncacheable, this makes each follow or unfollow reach the
        // server.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);

        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Compares by reference, not equals, so an item with equal content at the same position still
     * counts as different. Example: if the list was replaced and position 3 now holds a new object
     * for the same user, this returns false and only the stored old item is changed.
     */
    private boolean gosteriyor(@NonNull MyViewHolder holder, UserCard_takip item) {
        int pos = holder.getBindingAdapterPosition();
        return pos >= 0 && pos < mData.size() && mData.get(pos) == item;
    }


}
