/*
 * Loads the newest member photos page by page and shows them in a vertical RecyclerView.
 * onCreateView reads the login values from the LOGIN prefs and wires up the list, pull-to-refresh
 * and retry button. onViewCreated then builds a Volley queue and asks for the first page. getData
 * sends istekGonder(page); a successful reply appends cards and advances page, so scrolling to the
 * last card asks for the next one. The loading flag keeps one request in flight at a time, and
 * onStop/onStart cancel a page that was interrupted and send it again later.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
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
import com.fenmerel.fenmerel.Adapters.LatestPhotosAdapter;
import com.fenmerel.fenmerel.Fragment.Items.LatestPhotosCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Son Fotoğraflar": the newest member photos from son_fotolar.php, one page at a time. Each
 * successful page is appended to IstLatestPhotos; a card tap opens the member's profile.
 */
public class latestPhotosNav extends Fragment {
    /**
     * This list grows across pages and is not cleared here. The adapter holds this same list, so
     * adding to it and then calling notifyDataSetChanged is how new cards appear.
     */
    private List<LatestPhotosCard> IstLatestPhotos = new ArrayList<>();
    private ProgressBar progressBarLoading;
    public ProgressBar circleProgress;
    View v;
    FloatingActionButton refreshBtn;
    Context mContext;
    String request_url;
    /**
     * uid, cins, kcins and hash are filled from the LOGIN prefs in onCreateView and sent with
     * every page request. Missing values fall back to 0 and an empty string.
     */
    int uid = 0;
    int cins = 0;
    int kcins = 0;
    private RecyclerView recyclerview;
    LatestPhotosAdapter recycleradapter;
    /**
     * The next page to ask for. It starts at 1 and rises by one only after a page comes back with
     * success, so a failed page is asked for again.
     */
    int page = 1;
    private RequestQueue requestQueue;
    MainActivity activity;
    String hash = "";
    private SwipeRefreshLayout mSwipe;
    /**
     * True from getData until a response or error arrives. The scroll listener checks it so the
     * same page is not requested twice at once.
     */
    private boolean loading = false;
    /**
     * Set in onStop when an in-flight request was cancelled, so onStart knows to send that page
     * again.
     */
    private boolean pendingReload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_latest_photos, container, false);
        // mContext comes from onAttach, which the framework calls before onCreateView, so it is
        // already set here.
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        cins = sp.getInt("uye_cinsiyet", 0);
        kcins = sp.getInt("aradigi_cinsiyet", 0);
        hash = sp.getString("auth_key", "");
        // The host must be MainActivity.
        activity = (MainActivity) this.mContext;
        TextView tb_title = activity.findViewById(R.id.toolbar_title);
        tb_title.setText("Son Fotoğraflar");
        activity.unselectIcons();

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // circleProgress belongs to the activity, not to this view. It covers the first load and
        // is hidden by both the response and error listeners.
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);
        recyclerview = v.findViewById(R.id.recycler_latest_photos);
        mSwipe = v.findViewById(R.id.swipe_latestPhotos);
        recycleradapter = new LatestPhotosAdapter(getContext(), IstLatestPhotos);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over with a new instance of this fragment.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new latestPhotosNav()).commit();
                // The swipe spinner is stopped at once because the replacement fragment does its
                // own first load.
                mSwipe.setRefreshing(false);
            }
        });
        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the current page. The failure that showed this button did not advance
                // page.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment gets its own queue, built on the application context. onDestroyView stops
        // it, and a recreated view builds a new one here.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    // Listenin sonuna gelindiğinde sonraki sayfa yüklenir
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: at the last of ten cards with loading false, page 2 is requested. Further
            // scroll events are ignored until a listener clears loading.
            if (islastItemDisplaying(recyclerView) && !loading) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
            }
        }
    };

    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // An empty list never counts as scrolled to the end, so the first page has to come from
        // onViewCreated.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            // Only a completely visible last card counts; with 10 items the position must be 9.
            // NO_POSITION is returned when no item is fully shown, and it never matches.
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            return lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Volley delivers a cancelled request to neither listener, so loading would stay true
            // and block all later pages. It is cleared here and the page is marked for reload.
            requestQueue.cancelAll(this);
            if (loading) {
                loading = false;
                pendingReload = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cancelled request did not advance page, so the same page is asked for again.
        if (pendingReload) {
            pendingReload = false;
            if (!loading) {
                getData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // Stopping halts the queue's dispatchers and it is not restarted, so a new view relies
            // on the queue made again in onViewCreated.
            requestQueue.stop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    private void getData() {
        // The retry button stays hidden while a request is out. The error listener or a parse
        // failure shows it again.
        refreshBtn.hide();
        loading = true;
        // Clearing the cache, together with setShouldCache(false) in istekGonder, makes each page
        // come from the network.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData", "sayfa: " + page);
    }

    private StringRequest istekGonder(final int page) {
        // The page parameter shadows the field, so the URL carries the value passed in by getData.
        request_url = "https://www.app.example/app/android/son_fotolar.php?uid=" + uid +
                "&cins=" + cins +
                "&kcins=" + kcins +
                "&page=" + page +
                "&auth_key=" + hash;
        StringRequest istek = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response tag", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // getBoolean throws JSONException when a flag is missing, which lands in the
                    // catch below.
                    Boolean connect_success = obj.getBoolean("connect");
                    Boolean oturum = obj.getBoolean("secure");
                    Boolean success = obj.getBoolean("success");
                    if (connect_success) {
                        if (oturum) {
                            if (success) {
                                // Example: page 1 succeeds, page becomes 2, and the next scroll
                                // asks for page=2. When success is false there are no more photos,
                                // so page stays where it is and a toast says so.
                                latestPhotosNav.this.page++;
                                JSONArray jsonArray = obj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject fotoObj = jsonArray.getJSONObject(i);
                                    // The constructor takes the name before the rank.
                                    IstLatestPhotos.add(new LatestPhotosCard(
                                            fotoObj.getInt("uye_id"),
                                            fotoObj.getString("uye_kadi"),
                                            fotoObj.getString("uye_rutbe"),
                                            fotoObj.getString("uye_yas_sehir"),
                                            fotoObj.getString("uye_meslek_medeni_burc"),
                                            fotoObj.getString("uye_avatar"),
                                            fotoObj.getString("tarih"),
                                            fotoObj.getInt("online"),
                                            fotoObj.getString("foto")));
                                }
                            } else {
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
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    // Of the failure paths in this response listener, only the parse failure shows
                    // the retry button again.
                    refreshBtn.show();
                }

                // These lines run after every branch above. They clear the spinners and let the
                // list show whatever was appended.
                loading = false;
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested
                // first or its message would never show. An error of any type not listed here
                // shows no toast.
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
                // page is unchanged here, so the retry button asks for the same page.
                loading = false;
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
                refreshBtn.show();
            }
        });
        // The tag lets onStop cancel a page that is still on its way.
        istek.setTag(this);
        istek.setShouldCache(false);
        return istek;
    }
}
