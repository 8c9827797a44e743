/*
 * Shows recommended members as a three-column grid of photo cards, fetched page by page from a
 * server. onCreateView reads login values from the LOGIN preferences, istekGonder builds them into
 * a GET request, and getData puts that request on a Volley queue owned by this fragment. A
 * successful response appends parsed cards to IstUserCard, the list the adapter shares, and
 * advances page. When a scroll leaves the last item fully visible, the next page loads. The
 * yukleniyor and bekleyenIstek flags let onStop cancel an unanswered request and onStart send it
 * again for the same page.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmerel.fenmerel.Adapters.FotoListAdapter;
import com.fenmerel.fenmerel.Fragment.Items.FotoListCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnerilenGrid extends Fragment {
    private RecyclerView recyclerview;
    private ProgressBar progressBarLoading;


    /**
     * Handed to FotoListAdapter by reference. This fragment only appends to it and then calls
     * notifyDataSetChanged, so the grid keeps earlier pages.
     */
    private List<FotoListCard> IstUserCard = new ArrayList<>();
    View v;
    Context mContext;
    MainActivity activity;
    FloatingActionButton refreshBtn;
    public ProgressBar circleProgress;

    private RequestQueue requestQueue;
    FotoListAdapter recycleradapter;
    String request_url;

    int uid=0;
    int cins=0;
    int sehir=0;
    int adFree=0;
    int aradigiCins=0;

    /**
     * Next page to request, starting at 1. It rises only on a success response, so a failed or
     * unsuccessful request is repeated with the same number.
     */
    int page=1;
    String hash = "";
    /**
     * yukleniyor is true from getData until a response or error arrives. bekleyenIstek holds, from
     * onStop to onStart, whether such a request was cut off.
     */
    boolean yukleniyor = false;
    boolean bekleyenIstek = false;

    public OnerilenGrid() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("OnerilenGrid","onCreate1");
    }

    // Create view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("OnerilenGrid","onCreateView1");
        // Inflate the layout for this fragment
        v=inflater.inflate(R.layout.fragment_onerilen_grid, container, false);
        // Assumes the host is MainActivity. mContext was set in onAttach, which runs before this
        // method.
        activity = ((MainActivity)mContext);
        // Missing keys fall back to 0 or an empty string, and those values
        // are sent to the server as they are.
        SharedPreferences yetkimiGetir= mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = yetkimiGetir.getInt("uid", 0); cins = yetkimiGetir.getInt("uye_cinsiyet", 0); sehir = yetkimiGetir.getInt("uye_sehir", 0);
        adFree = yetkimiGetir.getInt("ad_free", 0);
        aradigiCins = yetkimiGetir.getInt("aradigi_cinsiyet", 0);
        hash = yetkimiGetir.getString("auth_key", "");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // Looked up on the activity, not in this fragment's view, because the spinner belongs to
        // the activity layout.
        circleProgress = activity.findViewById(R.id.circleProgress);

        progressBarLoading.setVisibility(View.GONE);


        recyclerview = v.findViewById(R.id.recycler_onerilenGrid);
        recycleradapter = new FotoListAdapter(mContext, IstUserCard);
        // GridLayoutManager is a LinearLayoutManager subclass, which lets islastItemDisplaying
        // cast it.
        RecyclerView.LayoutManager layoutmanager = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL,false);
        recyclerview.setLayoutManager(layoutmanager);
        recyclerview.setAdapter(recycleradapter);
        // Add the listener
        recyclerview.addOnScrollListener(prOnScrollListener);

        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button is visible only after an error, so this retries the page that failed.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });






        return v;
    }

    // Create view onCreated
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("Onerilengrid","onViewCreated1");

        // Created only if absent, so a view recreated on the same instance reuses the queue.
        // onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        // The activity spinner covers only this first load. Later pages show progressBarLoading.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    // Fragman durduğunda bu fragmana ait istekleri iptal ediyoruz
    @Override
    public void onStop() {
        super.onStop();

        if(requestQueue != null) {
            // Drops every request tagged with this fragment (istekGonder tags each one), so no
            // listener runs after the stop.
            requestQueue.cancelAll(this);
            // Remembers a cut-off request for onStart. page was not advanced, so that same page is
            // asked for again. Clearing yukleniyor lets the retry and scroll loads through.
            bekleyenIstek = yukleniyor;
            yukleniyor = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This queue belongs to this fragment alone, so its threads are ended with it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // False on a normal first start, where onViewCreated has already issued the first load.
        if (bekleyenIstek) {
            getData();
        }
    }
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    // Verileri request yapma metodu
    private void getData() {
        // Stays hidden until the error listener shows it again.
        refreshBtn.hide();
        // Clears the queue's whole cache. Requests are also marked not to cache, so each page
        // comes from the network.
        requestQueue.getCache().clear();
        bekleyenIstek = false;
        yukleniyor = true;
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: "+page);
    }

    // JSon Metodu
    private StringRequest istekGonder(int sayfa){
        // Example: uid 5, cins 1, aradigiCins 2, sehir 34 and sayfa 3 give
        // "?uid=5&cins=1&aradigiCins=2&sehir=34&page=3&auth_key=" followed by the stored key.
        request_url = "https://www.sample-host.example/app/android/onerilen_uyeler.php?uid="+uid+"&cins="+cins+"&aradigiCins="+aradigiCins+"&sehir="+sehir+"&page="+sayfa+"&auth_key="+hash;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if any of the three keys is missing. Control then jumps to
                    // the catch, leaving the list and page unchanged.
                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");

                    // getString also throws when queryyy is absent, so such a response goes to the
                    // catch like malformed JSON.
                    Log.e("queryyy", ""+jsonObject.getString("queryyy"));

                    // Checked in order connect, secure, success. Only the first false flag shows
                    // its message, and only full success adds cards.
                    if(connect) {
                        if(secure) {
                            if(success) {
                                // Advanced before parsing. A parse error partway through still
                                // moves to the next page and keeps the cards already added.
                                page = page+1;
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                    FotoListCard model = new FotoListCard();
                                    // Each card from this screen gets the label "OnlineGrid" and
                                    // photo id 0, whatever the response holds.
                                    model.setSayfa("OnlineGrid");
                                    model.setUyeId(jsonObject2.getInt("uye_id"));
                                    model.setKadi(jsonObject2.getString("uye_kadi"));
                                    model.setFotoId(0);
                                    model.setFoto(jsonObject2.getString("uye_avatar"));
                                    model.setOnline(jsonObject2.getInt("online"));
                                    IstUserCard.add(model);

                                }
                            } else {
                                // page stays the same here, so the next scroll to the end sends
                                // that page again.
                                Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both parsed and unparsable responses, so loading always ends and both
                // spinners hide. The refresh button stays hidden on this path.
                yukleniyor = false;
                recycleradapter.notifyDataSetChanged(); // Listeyi update ediyoruz
                progressBarLoading.setVisibility(View.GONE); // Yükleniyor objemizi gizliyoruz
                circleProgress.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError extends NetworkError, so it must be tested first. Error types
                // not listed show no message but still end loading.
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext,"İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(mContext,"Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext,"Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(mContext,"Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(mContext,"İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(mContext,"Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                yukleniyor = false;
                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE); // Dönen Yükleniyor göstergesini gizliyoruz
                // The refresh button comes back only on failures.
                refreshBtn.show();
            }
        });

        // The timeout comes from MainActivity. Retry count and backoff use Volley's defaults.
        int socketTimeout = activity.getMyTimeOutMillis();
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // important for caching:
        stringRequest.setShouldCache(false);
        // This tag is what cancelAll(this) in onStop matches. Here OnerilenGrid.this is the
        // fragment itself.
        stringRequest.setTag(OnerilenGrid.this);

        return stringRequest;
    }

    // İçerikte kaydır denildikten sonrası için Scroll Listener
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // This runs on every scroll callback, so each callback that finds the last item fully
            // visible queues another getData unless a page request is still pending.
            if (!yukleniyor && islastItemDisplaying(recyclerView)) {
                //Calling the method getdata again
                getData();
                // Shown after the request is queued. Both response and error listeners hide it.
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("Onerilen", "Loadmore" + recyclerView.getAdapter().getItemCount());

            }
        }
    };

    // Son öğenin tamamen görünüp görünmediğini kontrol eden metot
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // An empty adapter never counts as the end, so the empty grid before the first response
        // triggers no load.
        if (recyclerView.getAdapter().getItemCount() != 0) {

            LinearLayoutManager gridLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();

            // Example: with 12 cards, position 11 must be completely on screen. NO_POSITION (-1)
            // comes back when no item is fully visible.
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
