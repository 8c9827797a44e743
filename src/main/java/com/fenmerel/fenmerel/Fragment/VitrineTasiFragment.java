/*
 * Loads a paged photo list for the stored user into a three-column grid using POST requests.
 * getData queues the request for the current page and advances page right away. The response
 * listener appends FotoListCard items, each marked with this fragment's name. When the server
 * reports no success, the listener sets sonSayfa to stop further paging and, for page 1, shows the
 * empty view whose button opens FotoYukleCrop. The yukleniyor flag keeps loads from overlapping.
 * onStop cancels a pending request and steps page back so that onStart repeats it, and the scroll
 * listener asks for more when the last cell is fully visible.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.android.volley.toolbox.Volley;
import com.fenmerel.fenmerel.Adapters.FotoListAdapter;
import com.fenmerel.fenmerel.FotoYukleCrop;
import com.fenmerel.fenmerel.Fragment.Items.FotoListCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VitrineTasiFragment extends Fragment {
    View v;
    private RequestQueue requestQueue;
    Context mContext;
    String request_url;
    RecyclerView recyclerview;
    LinearLayout noResult;
    Button fotoYukleBtn;
    /**
     * The adapter holds this list by reference; replies only append to it before
     * notifyDataSetChanged.
     */
    private List<FotoListCard> IstFotoListCard = new ArrayList<>();
    FotoListAdapter recycleradapter;
    MainActivity activity;
    public ProgressBar circleProgress;
    ImageView toolbarImg;
    int uid=0;
    int cins = 0;
    int kcins = 0;
    /**
     * Holds the next page to request: getData sends the current value and then increments it,
     * whatever the reply turns out to be.
     */
    int page =1;
    String hash="";
    /**
     * True while a request is pending; cleared by both listeners and by onStop.
     */
    boolean yukleniyor = false;
    /**
     * Set once a reply reports no success and never cleared in this class, so scrolling requests
     * no more pages for the rest of this fragment instance.
     */
    boolean sonSayfa = false;
    /**
     * Marks a load cancelled by onStop so that onStart repeats it.
     */
    boolean iptalEdildi = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("tag", "onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("tag", "onCreateView1");
        v = inflater.inflate(R.layout.fragment_vitrine_tasi, container, false);

        // mContext comes from onAttach; the preferences are read here, so they are read again each
        // time the view is created.
        activity = (MainActivity) mContext;

        // KAYITLI KULLANICI BİLGİLERİ
        SharedPreferences preferences = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = preferences.getInt("uid", 0);
        cins = preferences.getInt("uye_cinsiyet", 0);
        kcins = preferences.getInt("aradigi_cinsiyet", 0);
        hash = preferences.getString("auth_key","");

        // Both views belong to the activity's layout, so they are looked up on the activity rather
        // than on v.
        circleProgress = activity.findViewById(R.id.circleProgress);
        toolbarImg = activity.findViewById(R.id.toolbarImg);
        toolbarImg.setVisibility(View.GONE);

        //REFERERENCES
        recyclerview = v.findViewById(R.id.recycler_fotolist);
        noResult = v.findViewById(R.id.noResult);
        fotoYukleBtn = v.findViewById(R.id.fotoYukleBtn);
        recycleradapter = new FotoListAdapter(getContext(), IstFotoListCard);
        // GridLayoutManager extends LinearLayoutManager, which is why the cast in
        // islastItemDisplaying works for this grid.
        recyclerview.setLayoutManager(new GridLayoutManager(this.mContext,3));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("VitrineTasiFrag", "onViewCreated1");

        TextView toolbarTitle = activity.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Vitrine taşıyacağın Fotoğrafı Seç..");
        activity.unselectIcons();

        // A new queue is built for each view and stopped and dropped in onDestroyView.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }


    @Override
    public void onStop() {
        super.onStop();

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            // page was already advanced when getData queued the request, so stepping it back makes
            // the repeat in onStart ask for the same page; a cancelled page 2 leaves page at 2
            // instead of 3.
            if (yukleniyor) {
                yukleniyor = false;
                page -= 1;
                iptalEdildi = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps getData from touching a queue that onDestroyView has already
        // dropped.
        if (iptalEdildi && requestQueue != null) {
            iptalEdildi = false;
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a flag left from a stop would make onStart load again on top of the load
        // onViewCreated starts for the next view.
        iptalEdildi = false;
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }


    private void getData() {

        // Together with setShouldCache(false) in istekGonder, every page is fetched from the
        // network.
        requestQueue.getCache().clear();
        yukleniyor = true;
        requestQueue.add(istekGonder(page));
        Log.e("page", String.valueOf(page));
        // The request already holds its own page value from istekGonder, so this increment only
        // affects the next call.
        page += 1;
    }

    private StringRequest istekGonder(final int page) {

        request_url = "https://www.app-host.example/app/android/profil/fotolist.php";

        // POST request whose form fields come from getParams below.
        StringRequest istek = new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("vitrinetasiResp", response);
                // Inside these listeners page is the istekGonder parameter, the page this reply
                // answers, not the field.
                Log.e("onresponse page", String.valueOf(page));
                try {
                    JSONObject jobj = new JSONObject(response);
                    Boolean connect = jobj.getBoolean("connect");
                    Boolean secure = jobj.getBoolean("secure");
                    Boolean success = jobj.getBoolean("success");
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!success) {
                        // A false success ends paging; only a reply for page 1 shows the empty
                        // view and wires its button, while a later page hides it.
                        sonSayfa = true;
                        if (page == 1) {
                            noResult.setVisibility(View.VISIBLE);
                            fotoYukleBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens FotoYukleCrop with the enter_from_left and
                                    // exit_out_left transition.
                                    Intent goFotoYukleCrop = new Intent(mContext, FotoYukleCrop.class);
                                    startActivity(goFotoYukleCrop);
                                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                                }
                            });
                        }else{
                            noResult.setVisibility(View.GONE);
                        }
                    } else {

                        noResult.setVisibility(View.GONE);

                        JSONArray jsonArray = jobj.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            FotoListCard item = new FotoListCard();

                            item.setSayfa("VitrineTasiFragment");
                            item.setFotoId(jObject.getInt("id"));
                            item.setFoto(jObject.getString("foto"));

                            IstFotoListCard.add(item);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared after every reply, so the scroll listener may load again unless sonSayfa
                // was set.
                yukleniyor = false;
                recycleradapter.notifyDataSetChanged();
                circleProgress.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is a subclass of NetworkError in Volley, so it has to be
                // tested first or its own message would never show.
                if (error instanceof TimeoutError) {
                    // Show timeout error message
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

                // page is not stepped back here, so the next scroll-triggered load asks for the
                // page after the failed one.
                yukleniyor = false;
                circleProgress.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> ekle = new HashMap<>();
                // arkId and uid both carry the stored uid, arkCins and cins both carry cins, and
                // hepsi is always sent as "0".
                ekle.put("arkId", String.valueOf(uid));
                ekle.put("arkCins", String.valueOf(cins));
                ekle.put("uid", String.valueOf(uid));
                ekle.put("cins", String.valueOf(cins));
                // Uses the page captured by istekGonder, the page that getData passed in.
                ekle.put("page", String.valueOf(page));
                ekle.put("hepsi", String.valueOf(0));
                ekle.put("auth_key", hash);
                return ekle;
            }
        };

        // 15 second timeout per attempt, with Volley's default retry count and backoff multiplier.
        istek.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        istek.setShouldCache(false);
        // Tag matched by cancelAll(this) in onStop.
        istek.setTag(this);


        return istek;
    }


    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads only when no request is pending, the last page has not been reached and the
            // last cell is fully visible.
            if (!yukleniyor && !sonSayfa && islastItemDisplaying(recyclerView)) {
                getData();
                Log.e("fotolist", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }
    };

    /**
     * True only when the grid has items and the last one is completely visible; with 12 photos in
     * three columns, findLastCompletelyVisibleItemPosition must return 11, and NO_POSITION gives
     * false.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }
}
