/*
 * Shows a growing list of user cards from a second endpoint, fetching one page of JSON at a time
 * with a Volley GET and appending each page to the adapter's list. After onAttach has stored the
 * context, onCreateView wires the views and onViewCreated builds a new queue and asks for page 1.
 * Each request is tagged with the fragment, so onStop can cancel it; onStop stores whether a load
 * was cut off, and onStart sends that page again. page and loading are shared by getData, the
 * listeners and the scroll listener, and page moves on only after a successful reply.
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

public class PopularTab2 extends Fragment {
    View v;
    Context mContext;
    MainActivity activity;
    private RequestQueue requestQueue;
    String request_url;
    private ProgressBar progressBarLoading;
    public ProgressBar progressBarLinear;
    private RecyclerView recyclerview;
    /**
     * The adapter holds this same list, so appended cards appear after notifyDataSetChanged.
     */
    private List<UserCard_popular> IstUserCard = new ArrayList<>();
    PopularUsersAdapter recycleradapter;
    private SwipeRefreshLayout mSwipe;
    /**
     * page is the next page to request, starting at 1. The other ints and hash are read from
     * preferences and sent as query parameters.
     */
    int uid=0, cins=0,kcins=0, adFree=0, page=1;
    String hash = "";
    FloatingActionButton refreshBtn;
    /**
     * resumeLoad records, across onStop and onStart, that a request was cancelled before it
     * finished.
     */
    boolean loading = false, resumeLoad = false;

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
        // Depends on mContext from onAttach, which runs before this.
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        adFree = sp.getInt("ad_free", 0);
        cins = sp.getInt("uye_cinsiyet", 0);
        kcins = sp.getInt("aradigi_cinsiyet", 0);
        hash = sp.getString("auth_key", "");
        // The host must be MainActivity or this cast throws; it supplies the fragment manager and
        // the request timeout.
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
                // A swipe swaps in a new Popular fragment rather than clearing this list and page
                // counter.
                FragmentTransaction fT = activity.getSupportFragmentManager().beginTransaction();
                fT.replace(R.id.fragment_container, new Popular()).commit();
                mSwipe.setRefreshing(false);
            }
        });
        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visible after an error; page is unchanged then, so the failed page is asked
                // for again.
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
        // A fresh queue is made for each new view; onDestroyView stops the previous one.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        progressBarLinear.setVisibility(View.VISIBLE);
        this.getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue!=null){
            requestQueue.cancelAll(this);
        }
        // The cancelled request will call neither listener, so loading would stay true and block
        // paging. The pending state is moved into resumeLoad, and loading is cleared.
        resumeLoad = loading;
        loading = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resends the interrupted page. For example, if the fragment stops while page 3 is
        // loading, resumeLoad is true, and onStart calls getData with page still 3.
        if (resumeLoad && !loading && requestQueue!=null){
            getData();
        }
        // Cleared in every case, so an interrupted load is resent at most once per restart.
        resumeLoad = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue!=null){
            // stop halts the queue's dispatch threads; the reference is kept, and onViewCreated
            // replaces it.
            requestQueue.stop();
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
    /**
     * Hides retry, marks a load in progress, clears the cache and queues the current page. With
     * setShouldCache(false), every page comes from the network.
     */
    private void getData(){
        this.refreshBtn.hide();
        loading = true;
        this.requestQueue.getCache().clear();
        this.requestQueue.add(this.istekGonder(page));
        Log.e("getData", "sayfa: "+page );
    }
    /**
     * The page argument shadows the field: the URL uses the argument, and a successful reply
     * raises the field.
     */
    private StringRequest istekGonder(int page){
        request_url = "https://www.sample-host.example/app/android/popular_uyeler2.php?uid="+uid+"&cins="+cins+"&kcins="+kcins+"&page="+page+"&auth_key="+this.hash;
        final StringRequest istek = new StringRequest(Request.Method.GET, this.request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response tag", response);
                Log.e("onresponse page", String.valueOf(PopularTab2.this.page));
                // Cleared before parsing, so even a JSONException below leaves scrolling able to
                // ask for more.
                loading = false;
                JSONObject object;
                JSONArray data = null;
                try {
                    int i = 0;
                    object = new JSONObject(response);
                    Boolean boolConnect = object.getBoolean("connect");
                    Boolean boolSecure = object.getBoolean("secure");
                    Boolean boolSuccess = object.getBoolean("success");
                    // Checked in order: connect, then secure, then success. Any false flag shows a
                    // toast and adds no rows, and page is not advanced, so the same page is
                    // requested on the next scroll.
                    if (!boolConnect){
                        Toast.makeText(PopularTab2.this.mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }
                    else if (!boolSecure){
                        Toast.makeText(PopularTab2.this.mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    }
                    else if (!boolSuccess){
                        Toast.makeText(PopularTab2.this.mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Raised before the cards are parsed: if a card fails partway, the page
                        // still counts as loaded, and the cards already added stay.
                        PopularTab2.this.page++;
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
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                progressBarLinear.setVisibility(View.INVISIBLE);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError extends NetworkError in Volley, so it is tested before the
                // broader branch. Unlisted error types show no toast but still reset the state.
                if(error instanceof TimeoutError){
                    Toast.makeText(PopularTab2.this.mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof NoConnectionError){
                    Toast.makeText(PopularTab2.this.mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof AuthFailureError){
                    Toast.makeText(PopularTab2.this.mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof ServerError){
                    Toast.makeText(PopularTab2.this.mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof NetworkError){
                    Toast.makeText(PopularTab2.this.mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof ParseError){
                    Toast.makeText(PopularTab2.this.mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                loading = false;
                progressBarLoading.setVisibility(View.INVISIBLE);
                progressBarLinear.setVisibility(View.INVISIBLE);
                // The only way to retry after an error, because scrolling will not fetch a page
                // the list has not reached.
                refreshBtn.show();
            }
        });
        // The timeout comes from the activity, with Volley's default retry count and backoff
        // multiplier.
        istek.setRetryPolicy(new DefaultRetryPolicy(activity.getMyTimeOutMillis(),DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets requestQueue.cancelAll(this) in onStop find this request.
        istek.setTag(this);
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
            // Checked on every scroll event; loading stops repeat events at the bottom from
            // queueing duplicate requests.
            if (!loading && islastItemDisplaying(recyclerView))
            {
                PopularTab2.this.getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("latest list","Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }
    };
    /**
     * True only when the last item is fully visible. With 10 items, position 9 gives true. An
     * empty list or NO_POSITION gives false, so the first page must come from onViewCreated.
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
