/*
 * Shows recommended members as a vertical list of detailed user cards, loaded page by page from
 * the server. onCreateView reads login values from the LOGIN preferences. onViewCreated makes a
 * fresh Volley queue and loads the first page, and scrolling until the last item is fully visible
 * loads the next. getData refuses to queue while yukleniyor is set, and each response or error
 * clears that flag. onStop cancels this fragment's requests and sets iptalEdildi for an
 * interrupted load, so onStart can resend it. onDestroyView stops the queue, and a pull to refresh
 * swaps in a new Onerilen fragment.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.fenmerel.fenmerel.Adapters.UsercardAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnerilenList extends Fragment {

    // Variables
    private RecyclerView recyclerview;
    private SwipeRefreshLayout mSwipe;
    private ProgressBar progressBarLoading;


    /**
     * Shared by reference with UsercardAdapter. This fragment only appends to it and then notifies
     * the adapter.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    View v;
    Context mContext;
    MainActivity activity;
    FloatingActionButton refreshBtn;
    public ProgressBar circleProgress;

    private RequestQueue requestQueue;
    UsercardAdapter recycleradapter;
    String request_url;

    int uid=0;
    int cins=0;
    int adFree=0;
    int aradigiCins=0;
    int sehir=0;

    /**
     * Next page to request, starting at 1. It rises only on a success response, so failures repeat
     * the same number.
     */
    int page=1;
    String hash = "";

    /**
     * yukleniyor blocks a second getData while a request is unanswered. iptalEdildi marks a
     * request that onStop cut off, so onStart sends it again.
     */
    boolean yukleniyor = false;
    boolean iptalEdildi = false;

    public OnerilenList() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("OnerilenList","onCreate1");
    }

    // Create view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("OnerilenList","onCreateView1");
        // Inflate the layout for this fragment
        v=inflater.inflate(R.layout.fragment_onerilen_list, container, false);
        // Assumes the host is MainActivity. mContext is set in onAttach, which runs before this
        // method.
        activity = ((MainActivity)mContext);
        // Missing keys become 0 or an empty string and are sent in the
        // request URL as they are.
        SharedPreferences yetkimiGetir= mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = yetkimiGetir.getInt("uid", 0); cins = yetkimiGetir.getInt("uye_cinsiyet", 0); sehir = yetkimiGetir.getInt("uye_sehir", 0);
        adFree = yetkimiGetir.getInt("ad_free", 0);
        aradigiCins = yetkimiGetir.getInt("aradigi_cinsiyet", 0);
        hash = yetkimiGetir.getString("auth_key", "");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        refreshBtn = v.findViewById(R.id.refreshBtn);

        progressBarLoading.setVisibility(View.INVISIBLE);


        recyclerview = v.findViewById(R.id.recycler_onerilenList);
        mSwipe = v.findViewById(R.id.swipe_onerilenList);
        recycleradapter = new UsercardAdapter(getContext(), IstUserCard);
        // A LinearLayoutManager, which matches the cast in islastItemDisplaying.
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(layoutmanager);
        recyclerview.setAdapter(recycleradapter);
        // Add the listener
        recyclerview.addOnScrollListener(prOnScrollListener);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag", "refresh");
                // Refresh does not reset page or the list here. Instead, a new Onerilen fragment
                // replaces the contents of fragment_container.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new Onerilen())
                        .commit();
                // Ends the pull indicator at once, since nothing else here turns it off.
                mSwipe.setRefreshing(false);
            }

        });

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
        Log.e("Onerilenlist","onViewCreated1");

        // A new queue for each created view. onDestroyView stops the previous one, so a recreated
        // view never sends on a stopped queue.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());

        // The activity spinner covers only this first load. Later pages show progressBarLoading.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    // Fragman durduğunda bu fragmana ait istekleri iptal ediyoruz
    @Override
    public void onStop() {
        super.onStop();

        if(requestQueue != null) {
            // Removes every request tagged with this fragment, so their listeners never run after
            // the stop.
            requestQueue.cancelAll(this);
            // Only an unanswered request is remembered. Because page was not advanced, onStart
            // asks for that same page.
            if (yukleniyor) {
                yukleniyor = false;
                iptalEdildi = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before getData, so each interruption causes only one resend.
        if (iptalEdildi) {
            iptalEdildi = false;
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // Paired with onViewCreated, which builds a new queue whenever the view returns.
            requestQueue.stop();
        }
    }

    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void getData() {
        // Scroll callbacks and the refresh button can call this while a page is pending. Only the
        // first call queues a request; the rest return here.
        if (yukleniyor) return;
        yukleniyor = true;
        refreshBtn.hide();
        // Clears the queue's whole cache. Requests are also marked not to cache, so pages always
        // come from the network.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: "+page);
    }

    // JSon metodu
    private StringRequest istekGonder(int sayfa){
        // Example: uid 5, cins 1, aradigiCins 2, sehir 34 and sayfa 3 give
        // "?uid=5&cins=1&aradigiCins=2&sehir=34&page=3&auth_key=" followed by the stored key.
        request_url = "https://www.sample-host.example/app/android/onerilen_uyeler.php?uid="+uid+"&cins="+cins+"&aradigiCins="+aradigiCins+"&sehir="+sehir+"&page="+sayfa+"&auth_key="+hash;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if any of the three keys is missing. That jumps to the
                    // catch with the list and page unchanged.
                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");

                    // Checked in order connect, secure, success. Only the first false flag shows
                    // its message, and only full success adds cards.
                    if(connect) {
                        if(secure) {
                            if(success) {
                                // Advanced before parsing. A parse error partway through still
                                // moves to the next page and keeps the cards added so far.
                                page = page+1;
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    UserCard model = new UserCard();
                                    model.setUyeId(jsonObject2.getInt("uye_id"));
                                    model.setRank(jsonObject2.getString("uye_rutbe"));
                                    model.setName(jsonObject2.getString("uye_kadi"));
                                    // uye_yas_sehir and uye_meslek_medeni_burc are copied as
                                    // single strings without being split.
                                    model.setAgeCity(jsonObject2.getString("uye_yas_sehir"));
                                    model.setJobStatusZodiac(jsonObject2.getString("uye_meslek_medeni_burc"));
                                    model.setRate(jsonObject2.getString("uye_rate"));
                                    model.setAvt(jsonObject2.getString("uye_avatar"));
                                    model.setOnline(jsonObject2.getInt("online"));
                                    IstUserCard.add(model);

                                }
                            } else {
                                // page is unchanged, so reaching the end again resends this same
                                // page.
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
                // Reached for both parsed and unparsable responses. The adapter refreshes and the
                // spinners hide before yukleniyor is cleared for the next load.
                recycleradapter.notifyDataSetChanged(); // Listeyi update ediyoruz
                progressBarLoading.setVisibility(View.GONE); // Yükleniyor objemizi gizliyoruz
                circleProgress.setVisibility(View.GONE);
                yukleniyor = false;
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
                circleProgress.setVisibility(View.GONE);
                progressBarLoading.setVisibility(View.GONE);
                yukleniyor = false;
                // Only failures show the refresh button.
                refreshBtn.show();
            }
        });

        // The timeout comes from MainActivity. Retry count and backoff use Volley's defaults.
        int socketTimeout = activity.getMyTimeOutMillis();
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // important for caching:
        stringRequest.setShouldCache(false);
        // The tag that onStop matches with cancelAll(this).
        stringRequest.setTag(this);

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

            // This fires on every scroll callback; getData ignores calls while a request for the
            // current page is still pending.
            if (islastItemDisplaying(recyclerView)) {
                //Calling the method getdata again
                getData();
                // Shown even when getData returned early because a page was already pending. That
                // request's listener hides it.
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("OnerilenList", "Loadmore" + recyclerView.getAdapter().getItemCount());

            }
        }
    };

    // Son öğenin tamamen görünüp görünmediğini kontrol eden metot
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // An empty adapter never counts as the end, so the empty list before the first response
        // loads nothing from scrolling.
        if (recyclerView.getAdapter().getItemCount() != 0) {

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            // Example: with 20 cards, position 19 must be completely visible. NO_POSITION (-1)
            // comes back when no item is fully shown.
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
