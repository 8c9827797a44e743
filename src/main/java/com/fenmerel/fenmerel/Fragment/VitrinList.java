/*
 * Loads paged user cards from a server into a vertical list and asks for the next page whenever
 * the last card becomes fully visible. getData marks a load as in progress and queues the request
 * built by istekGonder. The response listener parses cards into IstUserCard, advances page only on
 * success and refreshes the adapter, while the error listener shows a toast and reveals the
 * refresh button. The loading flag is shared by the scroll listener, both listeners and the
 * lifecycle callbacks, so only one page request is outstanding at a time. onStop cancels that
 * request by tag and onStart sends it again for the same page.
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

import androidx.fragment.app.Fragment;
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

public class VitrinList extends Fragment {
    View v;
    private RequestQueue requestQueue;
    Context mContext;
    String request_url;
    RecyclerView recyclerview;
    /**
     * Backing list handed to the adapter by reference; replies only append to it and then call
     * notifyDataSetChanged, so a refresh adds cards rather than replacing them.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    UsercardAdapter recycleradapter;
    MainActivity activity;
    public ProgressBar circleProgress;
    FloatingActionButton refreshBtn;
    private ProgressBar progressBarLoading;
    int uid = 0;
    int cins = 0;
    int adFree = 0;
    int aradigiCins = 0;
    /**
     * Next page to request; starts at 1 and is advanced only inside a successful reply, so a
     * failed or cancelled load is retried for the same page.
     */
    int page = 1;
    String hash="";
    /**
     * True from getData until either listener runs; the scroll listener checks it so a second
     * request is not queued while one is pending.
     */
    boolean loading = false;
    /**
     * Set when onStop cancels a request that was still loading, so onStart knows to send it again.
     */
    boolean reload = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("VitrinList", "onCreate1");
        // mContext is set in onAttach, which runs before onCreate, so the cast sees the hosting
        // activity; a host that is not MainActivity throws ClassCastException here.
        activity = (MainActivity) mContext;

        // KAYITLI KULLANICI BİLGİLERİ
        SharedPreferences preferences = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        // Each value falls back to 0, or an empty string for the hash, when the "LOGIN"
        // preferences lack it; istekGonder puts them into the request URL.
        uid = preferences.getInt("uid", 0);
        cins = preferences.getInt("uye_cinsiyet", 0);
        adFree = preferences.getInt("ad_free", 0);
        aradigiCins = preferences.getInt("aradigi_cinsiyet", 0);
        hash = preferences.getString("auth_key","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("VitrinList", "onCreateView1");
        v = inflater.inflate(R.layout.fragment_vitrin_list, container, false);
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // circleProgress belongs to the activity's layout, not this fragment's, so it is looked up
        // on the activity.
        circleProgress = activity.findViewById(R.id.circleProgress);
        refreshBtn = v.findViewById(R.id.refreshBtn);


        // Only the bottom loader starts hidden; the activity's circleProgress covers the first
        // load started in onViewCreated.
        progressBarLoading.setVisibility(View.INVISIBLE);


        //REFERERENCES
        recyclerview = v.findViewById(R.id.recycler_vitrinList);
        recycleradapter = new UsercardAdapter(getContext(), IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(this.mContext));
        recyclerview.setAdapter(recycleradapter);
        // The scroll listener below calls getData for the next page once the last row is fully in
        // view.
        recyclerview.addOnScrollListener(prOnScrollListener);

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed load left page unchanged, so this retries the same page.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("vitrinlist", "onViewCreated1");

        // The queue is created once the view exists and dropped in onDestroyView; getData and
        // onStart rely on it being non-null, so a recreated view gets a fresh queue.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (requestQueue != null) {
            // Removes queued or running requests tagged with this fragment (see setTag in
            // istekGonder), so their listeners do not run while the fragment is stopped.
            requestQueue.cancelAll(this);
            // loading is left true, so the scroll listener stays blocked until the re-sent request
            // answers.
            if (loading)
                reload = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (reload) {
            reload = false;
            // Adds the request directly instead of calling getData, so the cache clear and button
            // hide are skipped; page still names the cancelled page because it advances only on
            // success.
            requestQueue.add(istekGonder(page));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // Stopping and nulling the queue makes onViewCreated build a new one for the next
            // view.
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

    }

    private void getData() {
        // The refresh button stays hidden while a request is pending. A failed load (error
        // listener or unreadable reply) shows it again.
        refreshBtn.hide();
        loading = true;
        reload = false;

        // Together with setShouldCache(false) in istekGonder, every page is fetched from the
        // network.
        requestQueue.getCache().clear();

        requestQueue.add(istekGonder(page));

        Log.e("getData", "sayfa: "+page);
    }

    private StringRequest istekGonder(final int page) {

        // GET URL carrying the stored login values and the requested page; for page 3 the query
        // includes "&page=3" before the auth_key value.
        request_url = "https://www.app-host.example/app/android/vitrin.php?uid=" + uid + "&cins=" + cins + "&aradigiCins=" + aradigiCins + "&page=" + page + "&auth_key=" + hash;

        StringRequest istek = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // getBoolean throws JSONException when a key is missing or not boolean, which
                    // lands in the catch and shows the refresh button.
                    Boolean connect = jobj.getBoolean("connect");
                    Boolean secure = jobj.getBoolean("secure");
                    Boolean success = jobj.getBoolean("success");
                    // Checked in order connect, secure, success; only when all three are true are
                    // cards added. A false success shows a toast but leaves page unchanged, so
                    // further scrolling asks for the same page again.
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!success) {
                        Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                    } else {

                        // Advanced before parsing, so if a later card fails to parse the next load
                        // still asks for the following page.
                        VitrinList.this.page += 1;
                        JSONArray jsonArray = jobj.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            UserCard item = new UserCard();

                            // A missing field or wrong type throws JSONException; cards parsed
                            // earlier in this reply stay in the list.
                            item.setUyeId(jObject.getInt("uye_id"));
                            item.setRank(jObject.getString("uye_rutbe"));
                            item.setName(jObject.getString("uye_kadi"));
                            item.setAgeCity(jObject.getString("uye_yas_sehir"));
                            item.setJobStatusZodiac(jObject.getString("uye_meslek_medeni_burc"));
                            item.setRate(jObject.getString("uye_rate"));
                            item.setAvt(jObject.getString("uye_avatar"));
                            item.setOnline(jObject.getInt("online"));
                            IstUserCard.add(item);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    refreshBtn.show();
                }
                // Reached after every reply, parsed or not, so the loading flag is cleared and
                // both spinners hidden.
                loading = false;
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.GONE);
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

                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);
                loading = false;

                refreshBtn.show();
            }
        });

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
            // onScrolled fires on every scroll step; the loading check keeps repeated calls from
            // queueing duplicates while a page is pending.
            if (!loading && islastItemDisplaying(recyclerView)) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("vitrinList", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }
    };

    /**
     * True only when the adapter has items and the last one is completely on screen; with 20 cards
     * findLastCompletelyVisibleItemPosition must return 19, and NO_POSITION, when no row is fully
     * visible, gives false.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter().getItemCount() != 0) {
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {

                    return true;
                }
            }
        }
        return false;
    }


}
