/*
 * Shows a three-column grid of nearby members, fetched page by page from a server endpoint with
 * Volley. Each page's cards are appended to a list that a FotoListAdapter also holds. View setup
 * reads the member's filters and auth key from the LOGIN preferences, builds the grid, and starts
 * the first load once the view exists. More pages load when a scroll leaves the last item fully
 * visible, or when the refresh button is tapped after a failure. The yukleniyor flag keeps one
 * request in flight, and onStop/onStart cancel and reissue a load that was pending when the
 * fragment left the screen.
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
import com.android.volley.Cache;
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

public class YakinGrid extends Fragment {

    /**
     * Backing list handed to the adapter. Each successful reply appends to it and nothing here
     * removes entries, so pages pile up in the order they arrive.
     */
    private List<FotoListCard> IstUserCard = new ArrayList<>();
    private RecyclerView recyclerview;
    private RequestQueue requestQueue;
    Context mContext;
    MainActivity activity;
    /**
     * This progress indicator lives in the host activity's layout, not in this fragment's view. It
     * is shown for the first load and hidden after every reply or error.
     */
    public ProgressBar circleProgress;
    FloatingActionButton refreshBtn;


    private ProgressBar progressBarLoading;
    int uid = 0;
    int sehir = 0;
    int cins = 0;
    int kcins = 0;
    int adFree = 0;
    /**
     * Next page number to request, starting at 1. It advances by one on each reply whose connect,
     * secure and success flags are all true, e.g. 1 becomes 2 after the first good reply.
     */
    int page = 1;
    String hash = "";
    /**
     * True while a request is queued or in flight. getData returns at once while it is set, so
     * repeated scroll events or taps issue only one request.
     */
    boolean yukleniyor = false;
    /**
     * Set by onStop when it cancelled a pending load, so onStart knows to send that page again.
     */
    boolean iptalEdildi = false;

    String request_url;

    FotoListAdapter recycleradapter;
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
        v = inflater.inflate(R.layout.fragment_yakin_grid, container, false);
        // The lifecycle runs onAttach, which stores mContext, before onCreateView, so mContext is
        // set here. Missing keys fall back to 0 or to an empty auth key.
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        adFree = sp.getInt("ad_free", 0);
        sehir = sp.getInt("uye_sehir", 0);
        cins = sp.getInt("uye_cinsiyet", 0);
        kcins = sp.getInt("aradigi_cinsiyet", 0);
        hash = sp.getString("auth_key", "");
        // The host must be MainActivity or this cast throws. The circleProgress lookup and the
        // request timeout both depend on it.
        activity = (MainActivity) mContext;
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = v.findViewById(R.id.recycler_yakinGrid);
        recycleradapter = new FotoListAdapter(mContext, IstUserCard);
        //set grid layout manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        // GridLayoutManager extends LinearLayoutManager, which is why islastItemDisplaying can
        // cast this grid's manager to LinearLayoutManager.
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);




        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar is shown before getData runs. If a load is already pending, the
                // call returns and the bar stays up until that load ends.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();

            }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The queue must exist before the first getData call below. A fresh queue is built each
        // time the view is recreated.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());

        // The first page uses the activity-level spinner, while later pages use
        // progressBarLoading.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Cancelling by the tag set in istekGonder drops this fragment's requests. A cancelled
            // Volley request calls neither listener, so the flag is reset here, or getData would
            // stay blocked.
            requestQueue.cancelAll(this);
        }
        if (yukleniyor) {
            yukleniyor = false;
            iptalEdildi = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reissues the cancelled load for the same page, since page only advances on a successful
        // reply.
        if (iptalEdildi) {
            iptalEdildi = false;
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // Stops the queue along with the view. onViewCreated makes a new one if the view comes
            // back.
            requestQueue.stop();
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
            // This fires on every scroll callback while the last item is in view. getData's
            // yukleniyor check turns the extra calls into no-ops, but the bar is still made
            // visible.
            if (islastItemDisplaying(recyclerView)) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("lstest grid", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }

    };

    /**
     * True only when the adapter has items and the last one is fully visible. E.g. with 7 cards
     * (positions 0 to 6), position 6 must be completely on screen, and an empty list never
     * triggers a load.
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
        // Kept because onCreateView, the toasts and the queue all need a Context, and onAttach
        // runs before any of them.
        this.mContext = context;
    }

    private void getData() {
        if (yukleniyor) {
            return;
        }
        yukleniyor = true;
        // The button stays hidden until a failed load (error listener or unreadable reply) shows
        // it again.
        refreshBtn.hide();
        // The queue's cache is emptied before each request. Together with setShouldCache(false)
        // below, this sends the request straight to the network.
        Cache cache = requestQueue.getCache();
        cache.clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData", "sayfa: " + page);
    }

    private StringRequest istekGonder(final int sayfa) {

        // sayfa is captured when the request is built. By the time the response arrives, page
        // may have moved.
        request_url = "https://www.sample-site.example/app/android/yakin_uyeler.php?uid=" + uid + "&sehir=" + sehir + "&cins=" + cins + "&kcins=" + kcins + "&page=" + sayfa + "&auth_key=" + hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response tag", response);
                        Log.e("onresponse page", String.valueOf(page));
                        try {
                            JSONObject reader = new JSONObject(response);
                            // getBoolean throws JSONException when a flag is missing. That lands
                            // in the catch block, which shows the refresh button.
                            Boolean connect = reader.getBoolean("connect");
                            Boolean secure = reader.getBoolean("secure");
                            Boolean success = reader.getBoolean("success");
                            // Flags are checked in the order connect, secure, success. The first
                            // false one shows its toast, adds no cards and leaves page unchanged,
                            // so a later scroll asks for the same page again.
                            if (!connect) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure) {
                                Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                            } else if (!success) {
                                Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                            } else {
                                // page advances before "data" is read. If parsing fails partway,
                                // this page is still counted, and the cards built before the
                                // failing item stay in the list.
                                page++;
                                JSONArray jsonArray = reader.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject USER = jsonArray.getJSONObject(i);
                                    FotoListCard card = new FotoListCard();
                                    // Every card here gets this same label string and a photo id
                                    // of 0, and the adapter receives them exactly as set.
                                    card.setSayfa("OnlineGrid");
                                    card.setUyeId(USER.getInt("uye_id"));
                                    card.setKadi(USER.getString("uye_kadi"));
                                    card.setFotoId(0);
                                    card.setFoto(USER.getString("uye_avatar"));
                                    card.setOnline(USER.getInt("online"));

                                    IstUserCard.add(card);
                                }   //FOR kapandı

                            }   //DURUM KONTROLLERİ BİTTİ
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                            refreshBtn.show();
                        }
                        // Reached after success, after any false flag, and after a JSON failure.
                        // So in all of these cases the flag clears and both progress bars hide.
                        yukleniyor = false;
                        recycleradapter.notifyDataSetChanged();
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley NoConnectionError is a subclass of NetworkError, so it must be tested
                // first to get its own message. Error types not listed show no toast, but still
                // reset the state below.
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
                yukleniyor = false;
                circleProgress.setVisibility(View.INVISIBLE);
                progressBarLoading.setVisibility(View.INVISIBLE);
                refreshBtn.show();
            }
        });

        // Each attempt waits the host activity's timeout, with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = activity.getMyTimeOutMillis();
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        stringRequest.setShouldCache(false);
        // Using the fragment itself as the tag matches requestQueue.cancelAll(this) in onStop.
        stringRequest.setTag(this);
        return stringRequest;
    }   //istekgonder bitti

}
