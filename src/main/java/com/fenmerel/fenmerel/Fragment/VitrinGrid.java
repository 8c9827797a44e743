/*
 * Shows a three-column grid of member photo cards from the showcase endpoint, loading page after
 * page as the user scrolls. onCreateView reads the user's id, gender, searched gender and auth key
 * from the LOGIN preferences and wires the grid. onViewCreated then builds a fresh Volley queue
 * for this view and requests a page at once. getData queues at most one request at a time through
 * the yukleniyor flag, and each successful response appends cards to the shared list and advances
 * page. onStop cancels the pending request and records in yenidenYukle whether one was lost, so
 * onStart can resend it; onDestroyView stops and drops the queue.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VitrinGrid extends Fragment {

    FotoListAdapter recycleradapter;
    View v, view;
    MainActivity activity;
    Context mContext;

    private SwipeRefreshLayout mSwipe;
    private RequestQueue requestQueue;
    private RecyclerView recyclerview;
    public ProgressBar circleProgress;
    private ProgressBar progressBarLoading;
    FloatingActionButton refreshBtn;
    Snackbar snack;

    /**
     * The adapter gets this list object itself and responses append into it. It belongs to the
     * fragment instance, so it survives view recreation along with page.
     */
    private List<FotoListCard> IstUserCard = new ArrayList<FotoListCard>();

    String request_url, hash = "";
    /**
     * page starts at 1 and advances only after a successful response. A rebuilt view keeps it, so
     * its first request continues after the cards already held.
     */
    int uid = 0, cins = 0, adFree = 0, aradigiCins = 0, page = 1;
    /**
     * yukleniyor is true while a request is in flight; yenidenYukle carries that state from onStop
     * to onStart.
     */
    boolean yukleniyor = false, yenidenYukle = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("VitrinGrid", "onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("VitrinGrid", "onCreateView1");
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_vitrin_grid, container, false);

        // mContext already holds the context stored by onAttach; the cast requires the host to be
        // MainActivity.
        mContext = this.mContext;
        activity = (MainActivity) mContext;

        SharedPreferences prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        adFree = prefs.getInt("ad_free", 0);
        aradigiCins = prefs.getInt("aradigi_cinsiyet", 0);
        hash = prefs.getString("auth_key", "");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.GONE);

        //-- Start SwipeRefreshLayout işlemleri --//
        recyclerview = v.findViewById(R.id.recycler_vitrinGrid);
        mSwipe = v.findViewById(R.id.swipe_vitrinGrid);


        //-- Start recyclerview işlemleri --//
        //Adaptere gönderilen veri listesini atıyoruz
        recycleradapter = new FotoListAdapter(this.mContext, IstUserCard);
        // GridLayoutManager extends LinearLayoutManager, which is why islastItemDisplaying can
        // cast it.
        RecyclerView.LayoutManager manager = new GridLayoutManager(this.mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
    recyclerview.setAdapter(recycleradapter);
        //RecyclerViewe verilerimiz atadık
        recyclerview.addOnScrollListener(prOnScrollListener);

        refreshBtn = v.findViewById(R.id.refreshBtn);
        // Refresh goes through getData, so a tap while a request is pending is ignored.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        mSwipe.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh does not reload in place. It swaps in a new Vitrin
                        // without a back stack entry, discarding this fragment with its list and
                        // page count.
                        Vitrin fragment = new Vitrin();
                        Log.e("tag", "refresh");

                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .commit();
                        // The spinner is stopped at once because nothing is loaded in this
                        // fragment.
                        mSwipe.setRefreshing(false);
                    }
                }
        );

        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceBundle) {
        super.onViewCreated(view, savedInstanceBundle);
        Log.e("vitringrid", "onViewCreated1");
        // A new queue is built for every view, because onDestroyView stops and nulls it; the
        // request below uses the kept page value.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        circleProgress.setVisibility(View.VISIBLE);
        getData();

        // A searched gender of 0 means none is set in the profile, so a long snackbar hint is
        // shown each time the view is created.
        if (aradigiCins == 0) {
            snack = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
            View snackView = snack.getView();
            snackView.setBackgroundColor(Color.parseColor("#31708f"));
            snack.setText("Profilinde, 'Aradığın cinsiyet' kriterini belirlediğinde, Vitrinde bu cinsiyetteki üyeleri göreceksin.");
            snack.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (yenidenYukle) {
            yenidenYukle = false;
            getData();
        }
    }

    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            // Remembers whether a request was cut off so onStart can send it again.
            yenidenYukle = yukleniyor;
            // Cleared because a cancelled request's listeners never run, and a stale true would
            // make getData's guard block the resend.
            yukleniyor = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    //-- End recyclerview işlemleri --//

    //-- Start Json get işlemleri --/
    private void getData() {

        // This guard is what makes repeated scroll and refresh calls safe while a page is pending.
        if (yukleniyor) {
            return;
        }
        refreshBtn.hide();
        requestQueue.getCache().clear();

        requestQueue.add(istekGonder(page));
        // Setting the flag after add is fine because Volley delivers responses on the main thread,
        // which cannot happen before this method returns.
        yukleniyor = true;
        Log.e("GET_DATA", "sayfa: " + page);
    }

    private StringRequest istekGonder(final int sayfa) {
        // cins and aradigiCins are sent along with the page and auth key.
        request_url = "https://www.appserver.example/app/android/vitrin.php?uid=" + uid + "&cins=" + cins + "&aradigiCins=" + aradigiCins + "&page=" + sayfa + "&auth_key=" + hash;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first so that a JSON failure below still allows the next load.
                yukleniyor = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!success) {
                        // An unsuccessful response leaves page unchanged, so each later scroll to
                        // the end asks for the same page and shows this toast again.
                        Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                    } else {
                        page++;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);

                            FotoListCard itemCard = new FotoListCard();
                            // Every card from this endpoint gets the fixed sayfa value
                            // "OnlineGrid" and photo id 0, and its photo is the avatar string.
                            itemCard.setSayfa("OnlineGrid");
                            itemCard.setUyeId(data.getInt("uye_id"));
                            itemCard.setKadi(data.getString("uye_kadi"));
                            itemCard.setFotoId(0);
                            itemCard.setFoto(data.getString("uye_avatar"));
                            itemCard.setOnline(data.getInt("online"));

                            IstUserCard.add(itemCard);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed JSON the list keeps what it had, and the refresh button lets
                    // the user retry the same page.
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    refreshBtn.show();
                }

                // Runs on every response path, so both spinners are always hidden once a reply
                // arrives.
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                yukleniyor = false;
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
                circleProgress.setVisibility(View.GONE);
                progressBarLoading.setVisibility(View.GONE);
                refreshBtn.show();
            }
        });
        // Volley's DefaultRetryPolicy: 15000 ms first attempt, one retry at 30000 ms with
        // multiplier 1.0, about 45 seconds in all before onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        // The tag lets onStop cancel this request with cancelAll(this).
        stringRequest.setTag(this);
        return stringRequest;
    }
    //-- End Json get işlemleri --/
    //-- Start LoadMore işlemleri --/
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This fires on every scroll event while the last grid cell is fully visible, but
            // getData ignores calls while a page is loading.
            if (islastItemDisplaying(recyclerView)) {

                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("vitrin", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }
    };

    /**
     * An empty grid returns false. In a three-column grid holding 7 cards, the last row has only
     * position 6, and the method returns true once that cell is completely visible.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
    //-- End LoadMore işlemleri --/
}
