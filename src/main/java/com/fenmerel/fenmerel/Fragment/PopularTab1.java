/*
 * Shows a growing list of user cards in a RecyclerView, fetching one page of JSON at a time with a
 * Volley GET and appending each page to the list the adapter reads. onAttach stores the context,
 * onCreateView reads the login values from the "LOGIN" preferences and wires the list, swipe and
 * retry button, and onViewCreated builds the queue and asks for the first page. That order matters
 * because getData uses both refreshBtn and requestQueue. The page counter and the loading flag are
 * shared by getData, the two response listeners and the scroll listener: a page is requested only
 * while nothing is loading, and the counter moves on only after a successful reply.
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
import androidx.fragment.app.FragmentTransaction;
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
import com.fenmerel.fenmerel.Adapters.PopularUsersAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard_popular;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one popular-users tab; its list only ever grows, since nothing here clears
 * IstUserCard or resets page.
 */
public class PopularTab1 extends Fragment {
    View v;
    Context mContext;
    MainActivity activity;
    private RequestQueue requestQueue;
    String request_url;
    private ProgressBar progressBarLoading;
    public ProgressBar progressBarLinear;
    private RecyclerView recyclerview;
    /**
     * The adapter is given this very list, so rows added here show up after notifyDataSetChanged
     * without handing the adapter anything new.
     */
    private List<UserCard_popular> IstUserCard = new ArrayList<>();
    PopularUsersAdapter recycleradapter;
    private SwipeRefreshLayout mSwipe;
    /**
     * page is the next page to request: it starts at 1 and is raised only by a successful
     * response. uid, cins, kcins and the auth key are sent as query parameters.
     */
    int uid=0, cins=0,kcins=0, adFree=0, page=1;
    String hash = "";
    /**
     * True from getData until either listener runs; it keeps the scroll listener from queueing a
     * second request for the same page.
     */
    boolean loading = false;
    FloatingActionButton refreshBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag","onCreate1");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.e("tag","onCreateView1");
        v = inflater.inflate(R.layout.fragment_popular_tab_0,container,false);
        // mContext was set in onAttach, which always runs before onCreateView.
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        adFree = sp.getInt("ad_free", 0);
        cins = sp.getInt("uye_cinsiyet", 0);
        kcins = sp.getInt("aradigi_cinsiyet", 0);
        hash = sp.getString("auth_key", "");
        // The host must be MainActivity, otherwise this cast throws ClassCastException; the
        // activity later supplies the fragment manager and the request timeout.
        activity = (MainActivity)mContext;
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        progressBarLinear = v.findViewById(R.id.progressBarLinear);
        progressBarLoading.setVisibility(View.INVISIBLE);
        recyclerview = v.findViewById(R.id.recycler_popular_users);
        mSwipe = v.findViewById(R.id.swipe_popularUsers);

        recycleradapter = new PopularUsersAdapter(getContext(), IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag", "refresh");
                // A swipe does not reload this list in place; it replaces the whole container with
                // a new Popular fragment.
                FragmentTransaction fT = activity.getSupportFragmentManager().beginTransaction();
                fT.replace(R.id.fragment_container, new Popular()).commit();
                // The indicator is stopped at once because no load is tracked for the swipe
                // itself.
                mSwipe.setRefreshing(false);
            }
        });
        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button is only shown after an error, and page did not advance then, so
                // this resends the page that failed.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e("tag","onViewCreated1");
        // The queue is kept when only the view is rebuilt while the fragment lives, so returning
        // to this tab does not create a second one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // The linear bar marks the first load; later pages use progressBarLoading instead.
        progressBarLinear.setVisibility(View.VISIBLE);
        this.getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue!=null){
            requestQueue.cancelAll(this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is reused across views, so it is stopped only when the fragment itself goes.
        if (requestQueue != null) { requestQueue.stop(); requestQueue = null; }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
    /**
     * Hides the retry button, marks a load in progress and queues the request for the current
     * page. Clearing the cache, together with setShouldCache(false), makes every page come from
     * the network.
     */
    private void getData(){
        this.refreshBtn.hide();
        this.loading = true;
        this.requestQueue.getCache().clear();
        this.requestQueue.add(this.istekGonder(page));
        Log.e("getData", "sayfa: "+page );
    }
    /**
     * The page argument shadows the field: the URL uses the argument, while the listener advances
     * the field. For example, a good reply to page 1 sets the field to 2, so the next scroll asks
     * for page 2.
     */
    private StringRequest istekGonder(int page){
        this.request_url = "https://www.sample-host.example/app/android/popular_uyeler1.php?uid="+uid+"&cins="+cins+"&kcins="+kcins+"&page="+page+"&auth_key="+this.hash;
        StringRequest istek = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response tag", response);
                Log.e("onresponse page", String.valueOf(PopularTab1.this.page));
                JSONObject object;
                JSONArray data = null;
                try {
                    int i = 0;
                    object = new JSONObject(response);
                    // getBoolean throws JSONException when a key is missing or not a boolean; the
                    // catch below then skips all rows, but the flags and bars are still reset.
                    Boolean boolConnect = object.getBoolean("connect");
                    Boolean boolSecure = object.getBoolean("secure");
                    Boolean boolSuccess = object.getBoolean("success");
                    // The three flags are checked in order, and the first false one shows its
                    // toast and adds nothing. When success is false, page stays the same, so the
                    // next scroll to the bottom asks for that page again.
                    if (!boolConnect){
                        Toast.makeText(PopularTab1.this.mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }
                    else if (!boolSecure){
                        Toast.makeText(PopularTab1.this.mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    }
                    else if (!boolSuccess){
                        Toast.makeText(PopularTab1.this.mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // page is raised before the cards are parsed, so if one card fails partway
                        // through, the page still counts as loaded and the cards read before it
                        // stay in the list.
                        PopularTab1.this.page++;
                        data = object.getJSONArray("data");
                        while (i<data.length()) {
                            JSONObject c;
                            c = data.getJSONObject(i);
                            UserCard_popular card_content = new UserCard_popular();
                            card_content.setUyeId(c.getInt("uye_id"));
                            card_content.setRank(c.getString("uye_rutbe"));
                            card_content.setName(c.getString("uye_kadi"));
                            card_content.setAgeCity(c.getString("uye_yas_sehir"));
                            card_content.setJobStatusZodiac(c.getString("uye_meslek_medeni_burc"));
                            card_content.setRate(c.getString("uye_rate"));
                            card_content.setAvt(c.getString("uye_avatar"));
                            card_content.setOnline(c.getInt("online"));
                            IstUserCard.add(card_content);
                            i++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reset after the try block so that a failed parse still lets the user scroll for
                // more.
                loading = false;
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                progressBarLinear.setVisibility(View.INVISIBLE);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError in Volley, so it has to be
                // tested first or the general branch would catch it. Other error types get no
                // toast but still reset the state below.
                if(error instanceof TimeoutError){
                    Toast.makeText(PopularTab1.this.mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof NoConnectionError){
                    Toast.makeText(PopularTab1.this.mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof AuthFailureError){
                    Toast.makeText(PopularTab1.this.mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof ServerError){
                    Toast.makeText(PopularTab1.this.mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof NetworkError){
                    Toast.makeText(PopularTab1.this.mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof ParseError){
                    Toast.makeText(PopularTab1.this.mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                loading = false;
                progressBarLinear.setVisibility(View.INVISIBLE);
                progressBarLoading.setVisibility(View.INVISIBLE);
                // Offers a manual retry, because automatic paging by scrolling will not fetch a
                // page the list has not reached.
                refreshBtn.show();
            }
        });
        // The timeout comes from the activity, with Volley's default retry count and backoff
        // multiplier.
        istek.setRetryPolicy(new DefaultRetryPolicy(this.activity.getMyTimeOutMillis(),DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        istek.setShouldCache(false);
        return istek;
    }
    // Loads the next page once the last item is fully visible.
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Runs on every scroll event; the loading check means only the first event that
            // reaches the bottom starts a request.
            if (!loading && islastItemDisplaying(recyclerView))
            {
                PopularTab1.this.getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("latest list","Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }
    };
    /**
     * True only when the last adapter item is fully on screen. With 10 items, a last fully visible
     * position of 9 gives true. An empty list gives false, so the first page must come from
     * onViewCreated. NO_POSITION, when no item is fully visible, also gives false.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView)
    {
        if (recyclerView.getAdapter().getItemCount() != 0)
        {
            int lastVisibleItemposition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemposition != RecyclerView.NO_POSITION && lastVisibleItemposition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
