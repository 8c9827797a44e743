/*
 * Shows nearby members as a vertical list of UserCard rows, fetched page by page with Volley. Each
 * page is appended to a list that a UsercardAdapter also holds. View setup reads filters and the
 * auth key from the LOGIN preferences, wires the list, swipe-to-refresh and a refresh button, and
 * starts the first load once the view exists. When no load is running, scrolling the last row
 * fully into view requests the next page. onStop cancels a pending load and marks it, onStart
 * reissues it, and onDestroyView stops and drops the queue.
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
import com.android.volley.Cache;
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

public class YakinList extends Fragment {

    /**
     * Backing list shared with the adapter. A successful reply appends a whole page at once, and
     * nothing here removes entries.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    private RecyclerView recyclerview;
    private RequestQueue requestQueue;
    Context mContext;
    MainActivity activity;
    /**
     * This progress indicator is found in the host activity's layout. It is shown for the first
     * load and hidden after every reply or error.
     */
    public ProgressBar circleProgress;
    FloatingActionButton refreshBtn;
    private SwipeRefreshLayout mSwipe;


    private ProgressBar progressBarLoading;
    int uid = 0;
    int sehir = 0;
    int cins = 0;
    int kcins = 0;
    int adFree = 0;
    /**
     * Next page to request, starting at 1. It moves on only after a reply whose flags are all true
     * and whose items all parsed, e.g. 1 becomes 2 after the first good reply.
     */
    int page = 1;
    String hash = "";
    /**
     * Set by getData and cleared by either listener. The scroll listener checks it, so a visible
     * last row does not send a second request while one is pending.
     */
    boolean loading = false;
    /**
     * Marks a load that onStop cancelled. onStart calls getData while it is set, and getData
     * clears it.
     */
    boolean loadCancelled = false;

    String request_url;

    UsercardAdapter recycleradapter;
    View v;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("tag", "onCreateView1");
        v = inflater.inflate(R.layout.fragment_yakin_list, container, false);
        // onAttach has stored mContext before this runs. Missing preference keys fall back to 0 or
        // to an empty auth key.
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        adFree = sp.getInt("ad_free", 0);
        sehir = sp.getInt("uye_sehir", 0);
        cins = sp.getInt("uye_cinsiyet", 0);
        kcins = sp.getInt("aradigi_cinsiyet", 0);
        hash = sp.getString("auth_key", "");
        // The host must be MainActivity or this cast throws. circleProgress is looked up in the
        // host's layout, not in this view.
        activity = (MainActivity) mContext;
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = v.findViewById(R.id.recycler_yakin_users);
        mSwipe = v.findViewById(R.id.swipe_yakin_users);
        recycleradapter = new UsercardAdapter(getContext(), IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);


        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag", "refresh");
                // Swipe-to-refresh does not reload in place. It replaces whatever is in
                // fragment_container with a new Yakin instance, and the spinner is stopped at once
                // rather than when data arrives.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new Yakin()).commit();
                mSwipe.setRefreshing(false);
            }
        });

        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only shown after a failed load. Failures never advance page, so
                // this retries the page that failed.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();

            }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("tag", "onViewCreated1");
        // The queue must exist before the first getData call below. onDestroyView nulls it, and a
        // recreated view builds a fresh one here.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        // The first page uses the activity-level spinner, while later pages use
        // progressBarLoading.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadCancelled) {
            // getData resets loadCancelled, so the cancelled page is reissued once.
            getData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Requests tagged with this fragment are dropped. A cancelled Volley request calls
            // neither listener, so loading is reset here and the load is marked for onStart.
            requestQueue.cancelAll(this);
            if (loading) {
                loading = false;
                loadCancelled = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.stop();
            // Nulled so that a later onStop skips cancelling. onViewCreated builds a new queue
            // when the view returns.
            requestQueue = null;
        }
    }


    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The loading check keeps repeated scroll callbacks from queuing the same page twice
            // while a reply is pending.
            if (!loading && islastItemDisplaying(recyclerView)) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("yakin list", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }

    };

    /**
     * True only for a non-empty list whose last row is fully visible. E.g. with 10 rows, position
     * 9 must be completely on screen.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    private void getData() {
        // getData itself does no pending-load check. The scroll listener checks loading first, and
        // the refresh button is only shown once a load has ended.
        loading = true;
        loadCancelled = false;
        // The button becomes visible again only when a load fails.
        refreshBtn.hide();
        // The queue's cache is emptied before each request. Together with setShouldCache(false)
        // below, this sends the request straight to the network.
        Cache cache = requestQueue.getCache();
        cache.clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData", "sayfa: " + page);
    }

    private StringRequest istekGonder(final int sayfa) {

        // sayfa is fixed when the request is built, while page may change before the response
        // comes back.
        request_url = "https://www.sample-site.example/app/android/yakin_uyeler.php?uid=" + uid + "&sehir=" + sehir + "&cins=" + cins + "&kcins=" + kcins + "&page=" + sayfa + "&auth_key=" + hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response tag", response);
                        Log.e("onresponse page", String.valueOf(page));
                        try {
                            JSONObject reader = new JSONObject(response);
                            // getBoolean throws JSONException when a flag is missing. The catch
                            // block then shows the refresh button and leaves page as it was.
                            Boolean connect = reader.getBoolean("connect");
                            Boolean secure = reader.getBoolean("secure");
                            Boolean success = reader.getBoolean("success");
                            // Flags are checked in the order connect, secure, success. The first
                            // false one shows its toast and leaves page and the list untouched, so
                            // the next scroll to the end asks for the same page.
                            if (!connect) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure) {
                                Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                            } else if (!success) {
                                Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                            } else {
                                // Incremented only after all of "data" is parsed. A parse failure
                                // keeps the page and adds none of its cards.
                                List<UserCard> yeniKartlar = new ArrayList<>();
                                JSONArray jsonArray = reader.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject USER = jsonArray.getJSONObject(i);
                                    UserCard card = new UserCard();
                                    card.setUyeId(USER.getInt("uye_id"));
                                    card.setRank(USER.getString("uye_rutbe"));
                                    card.setName(USER.getString("uye_kadi"));
                                    card.setAgeCity(USER.getString("uye_yas_sehir"));
                                    card.setJobStatusZodiac(USER.getString("uye_meslek_medeni_burc"));
                                    card.setRate(USER.getString("uye_rate"));
                                    card.setAvt(USER.getString("uye_avatar"));
                                    card.setOnline(USER.getInt("online"));

                                    yeniKartlar.add(card);
                                }   //FOR kapandı
                                IstUserCard.addAll(yeniKartlar);
                                page++;
                            }   //DURUM KONTROLLERİ BİTTİ
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                            refreshBtn.show();
                        }
                        // Reached after success, after any false flag, and after a JSON failure.
                        // So loading clears and both bars hide on every one of these paths.
                        loading = false;
                        recycleradapter.notifyDataSetChanged();
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley NoConnectionError is a subclass of NetworkError, so it is tested first
                // to get its own message. Unlisted error types show no toast, but still reset the
                // state below.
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
                loading = false;
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
                refreshBtn.show();
            }
        });

        // No retry policy is set, so Volley's default applies. The fragment tag matches
        // cancelAll(this) in onStop.
        stringRequest.setShouldCache(false);
        stringRequest.setTag(this);
        return stringRequest;
    }   //istekgonder bitti
}
