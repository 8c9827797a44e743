/*
 * Shows recent members as a three-column photo grid, loaded page by page with GET requests that
 * carry the stored login values in the query string. onViewCreated creates the Volley queue once
 * per fragment and asks for the current page. The listener in istekGonder turns each member into a
 * FotoListCard, appends the page and redraws the adapter. Reaching the last fully visible cell or
 * tapping the refresh button asks for more, with loading guarding the scroll path. onStop cancels
 * tagged requests, and onStart resends one that was cut off.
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
import com.fenmerel.fenmerel.Fragment.Items.FotoListCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestGrid extends Fragment {

    Context mContext;
    View rootView;

    private RequestQueue requestQueue;
    String request_url;
    /**
     * Lives on the fragment instance, as does page, so when the view is rebuilt from the back
     * stack the earlier cards stay and onViewCreated asks for the following page.
     */
    private List<FotoListCard> IstUserCard = new ArrayList<>();
    FotoListAdapter recycleradapter;
    private RecyclerView recyclerview;
    FloatingActionButton refreshBtn;
    public ProgressBar circleProgress;
    private ProgressBar progressBarLoading;
    MainActivity activity;

    /**
     * Read from the LOGIN preferences in onCreateView; uid, cins, kcins and hash go into every
     * request URL.
     */
    int uid=0, cins=0,kcins=0, adFree=0;
    int page = 1;
    /**
     * loading is true from getData until either listener runs; reloadOnStart holds its value as it
     * stood at onStop.
     */
    boolean loading = false, reloadOnStart = false;
    String hash = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Log.e("tag","onCreateView1");
        rootView = inflater.inflate(R.layout.fragment_latest_grid, container, false);

        SharedPreferences pref = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        this.uid = pref.getInt("uid", 0);
        this.adFree = pref.getInt("ad_free", 0);
        this.cins = pref.getInt("uye_cinsiyet", 0);
        this.kcins = pref.getInt("aradigi_cinsiyet", 0);
        this.hash = pref.getString("auth_key","");

        // The host must be a MainActivity, since the shared spinner and the timeout are read from
        // it; any other host makes this cast throw ClassCastException.
        activity = (MainActivity) mContext;

        progressBarLoading = rootView.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = rootView.findViewById(R.id.recycler_latestGrid);
        recycleradapter = new FotoListAdapter(mContext, IstUserCard);
        // GridLayoutManager extends LinearLayoutManager, which the cast in islastItemDisplaying
        // relies on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3,RecyclerView.VERTICAL,false);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);

        refreshBtn = rootView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // page has not moved after a failure, so a tap retries the same page.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The queue outlives view rebuilds and is stopped only in onDestroy, so it is created only
        // for the first view.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        // The activity-wide spinner covers this load; both listeners hide it.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null)
            requestQueue.cancelAll(this);
        // A load cancelled here is requested again in onStart.
        reloadOnStart = loading;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a load cut off by onStop is resent; getData clears the flag again.
        if (reloadOnStart)
            getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null)
            requestQueue.stop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The refresh button stays hidden until a failed load shows it again.
     */
    private void getData() {
        loading = true;
        reloadOnStart = false;
        refreshBtn.hide();
        // Clearing the cache, together with setShouldCache(false) on the request, makes every page
        // come from the network.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: "+page);
    }

    /**
     * Unlike a POST body, the page number is fixed into the URL when the request is built;
     * loading keeps a second request for it from being queued.
     */
    private StringRequest istekGonder(int pageNumber) {
        // For uid 7, cins 1, kcins 2 and page 3 the query string begins
        // ?uid=7&cins=1&kcins=2&page=3, followed by the auth key.
        request_url = "https://www.app-host.example/app/android/son_uyeler.php?uid="+uid+"&cins="+cins+"&kcins="+kcins+"&page="+pageNumber+"&auth_key="+hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response tag",response);
                        Log.e("onresponse page", String.valueOf(page));
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean connect = jsonObject.getBoolean("connect");
                            Boolean secure = jsonObject.getBoolean("secure");
                            Boolean success = jsonObject.getBoolean("success");
                            // getBoolean throws JSONException if a key is missing, so a reply
                            // without all three flags takes the catch path; connect and secure
                            // refusals offer the refresh button.
                            if (!connect) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                                refreshBtn.show();
                            } else if (!secure) {
                                Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                                refreshBtn.show();
                            } else if (!success) {
                                // An unsuccessful reply leaves page as it was and the button
                                // hidden, so only a later scroll to the end asks for that page
                                // again.
                                Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                            } else {
                                // Cards are collected first; the list grows and the page moves
                                // forward only after the whole page has been parsed.
                                List<FotoListCard> yeniKartlar = new ArrayList<>();
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject JO = data.getJSONObject(i);
                                    FotoListCard fotoListCard = new FotoListCard();
                                    // Every card gets the page name OnlineGrid and photo id 0
                                    // alongside the member's own fields.
                                    fotoListCard.setSayfa("OnlineGrid");
                                    fotoListCard.setUyeId(JO.getInt("uye_id"));
                                    fotoListCard.setKadi(JO.getString("uye_kadi"));
                                    fotoListCard.setFotoId(0);
                                    fotoListCard.setFoto(JO.getString("uye_avatar"));
                                    fotoListCard.setOnline(JO.getInt("online"));
                                    yeniKartlar.add(fotoListCard);
                                }
                                IstUserCard.addAll(yeniKartlar);
                                page ++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                            refreshBtn.show();
                        }
                        // Cleared on every path through this listener, parse failures included, so
                        // scrolling can request again.
                        loading = false;
                        recycleradapter.notifyDataSetChanged();
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is tested before NetworkError because it is a subclass
                        // of it; in the other order its own message could never show.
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
                        circleProgress.setVisibility(View.INVISIBLE);
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        loading = false;
                        refreshBtn.show();
                    }
                });
        // One retry, with backoff multiplier 1.0: Volley adds timeout times multiplier on each
        // retry, so a 5000 ms timeout becomes 10000 ms for the second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(activity.getMyTimeOutMillis(), 1, 1.0f));
        stringRequest.setShouldCache(false);
        // The tag lets cancelAll(this) in onStop drop only this fragment's requests.
        stringRequest.setTag(this);
        return stringRequest;
    }

    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The loading check stops repeated scroll events from queuing a second request while
            // one is in flight.
            if (!loading && islastItemDisplaying(recyclerView)){
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("lstest grid","Loadmore"+recyclerView.getAdapter().getItemCount());
            }
        }
    };

    /**
     * In the three-column grid the last fully visible cell must be the final item; with 31 cards
     * that is position 30, alone in the last row. An empty grid returns false, leaving the first
     * load to onViewCreated.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
