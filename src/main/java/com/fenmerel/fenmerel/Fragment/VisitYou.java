/*
 * Shows a paged, vertically scrolling list of user cards fetched from the server's visitors
 * endpoint, and offers buttons that swap in other fragments. onCreateView reads the user's id and
 * auth key from the LOGIN preferences and wires the list, while onViewCreated creates a Volley
 * queue that lives until onDestroy. The first page is requested from setUserVisibleHint once the
 * fragment is visible. Later pages come from the scroll listener when the last card is fully
 * shown, or from the refresh button after a failure. Each successful response appends cards to the
 * list the adapter shares and advances page; isLoading blocks overlapping scroll loads and marks a
 * request cancelled by onStop so onStart resends it.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class VisitYou extends Fragment {

    private ProgressBar progressBarLoading;
    /**
     * This is the activity's own spinner, looked up through the activity rather than this layout,
     * and it is hidden after every response or error.
     */
    public ProgressBar circleProgress;
    FloatingActionButton refreshBtn;
    Button vitrinBtn, araBtn, uyeGorBtn;
    LinearLayout noResult;

    View v;
    MainActivity activity;
    Context mContext;

    private RequestQueue requestQueue;
    RecyclerView recyclerview;

    /**
     * The adapter receives this list object itself; responses append into it and then notify the
     * adapter, so assigning a new list here would leave the adapter showing the old one.
     */
    private List<UserCard> IstUserCard = new ArrayList<UserCard>();
    UsercardAdapter recycleradapter;

    /**
     * page is the next page to request. It starts at 1 and moves forward only after a response
     * with success true, so a failed page is asked for again on the next load.
     */
    int uid = 0, cins = 0,kcins=0, adFree = 0, page = 1;
    String request_url, hash="";

    /**
     * Set once the first visible load has started, so later visibility changes do not fetch page 1
     * again.
     */
    private boolean _hasLoadedOnce= false;

    /**
     * True from the moment a request is queued until its response or error arrives; onStop cancels
     * without clearing it, which is how onStart knows to resend.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("tag", "onCreateView1");
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_visit_you, container, false);

        // mContext already holds the context stored by onAttach, which the fragment lifecycle runs
        // before onCreateView; the cast below requires the host to be MainActivity.
        mContext = this.mContext;
        activity = (MainActivity) mContext;

        // Missing keys fall back to 0 and an empty auth key, and those values go into the request
        // URL unchanged.
        SharedPreferences prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        adFree = prefs.getInt("ad_free", 0);
        kcins = prefs.getInt("aradigi_cinsiyet", 0);
        hash= prefs.getString("auth_key","");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = v.findViewById(R.id.recycler_visitYou);
        noResult = v.findViewById(R.id.noResult);
        vitrinBtn = v.findViewById(R.id.vitrinBtn);
        araBtn = v.findViewById(R.id.araBtn);
        uyeGorBtn = v.findViewById(R.id.uyeGorBtn);


        //-- Start recyclerview işlemleri --//
        //Adaptere gönderilen veri listesini atıyoruz

        recycleradapter = new UsercardAdapter(getContext(), IstUserCard);
        // A vertical LinearLayoutManager is what islastItemDisplaying casts to when it checks for
        // the last card.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(manager);

        recyclerview.setAdapter(recycleradapter);
        //RecyclerViewe verilerimiz atadık
        recyclerview.addOnScrollListener(prOnScrollListener);

        refreshBtn = v.findViewById(R.id.refreshBtn);
        // Refresh requests the current page again; getData hides this button and the error
        // listener shows it.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        vitrinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Vitrin fragment = new Vitrin();
                Log.e("tag", "vitrin");

                // Each navigation button replaces the whole container and adds the change to the
                // back stack, so Back returns here; the view is rebuilt but this instance keeps
                // its list, page and queue.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack("tag")
                        .commit();
            }
        });

        araBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                SearchFragment searchFragment = new SearchFragment();
                Log.e("tag", "arabtn");

                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, searchFragment)
                        .addToBackStack("tag")
                        .commit();
            }
        });
        uyeGorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Onerilen onerilen = new Onerilen();
                Log.e("tag", "uyeGor");

                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, onerilen)
                        .addToBackStack("tag")
                        .commit();
            }
        });

        return v;
    }
    public void onViewCreated(View view, Bundle savedInstanceBundle) {

        super.onViewCreated(view, savedInstanceBundle);
        Log.e("tag", "onViewCreated1");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // The spinner shows until page 1 has been asked for, but the request itself waits for
        // setUserVisibleHint.
        if (!_hasLoadedOnce) {
            circleProgress.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // A request that onStop cancelled left isLoading true, so it is sent again here for the
        // same page.
        if (isLoading) {
            getData();
        }
    }
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // cancelAll(this) matches the tag set in istekGonder, so only this fragment's requests
            // are dropped and their listeners never run.
            requestQueue.cancelAll(this);
        }
    }

    // The queue outlives the view (onViewCreated reuses it), so it is stopped only here.
    @Override
    public void onDestroy() {
        super.onDestroy();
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible is false until the view is attached, so a hint delivered earlier triggers
        // nothing and _hasLoadedOnce stays false.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser && !_hasLoadedOnce) {
                circleProgress.setVisibility(View.VISIBLE);
                getData();
                _hasLoadedOnce = true;
            }
        }
    }
    //-- End recyclerview işlemleri --//

    //-- Start Json get işlemleri --/
    private void getData() {

        // getData itself does not check isLoading; only the scroll path does, so a refresh tap
        // always queues a request.
        refreshBtn.hide();
        isLoading = true;
        // Clearing the cache here together with setShouldCache(false) means every page is fetched
        // from the server.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData", "sayfa: " + page);
    }

    private StringRequest istekGonder(final int sayfa) {
        // The query carries the user id, the page passed in and the stored auth key.
        request_url = "https://www.appserver.example/app/android/ziyaretlerin.php?uid=" + uid+ "&page="+sayfa+"&auth_key="+hash;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first so that even a JSON failure below still lets scrolling trigger
                // another load.
                isLoading = false;
                Log.e("Response tag", response);
                Log.e("onresponse page",String.valueOf(page));

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when a flag is missing, which jumps to the
                    // catch and leaves the list unchanged.
                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!success) {
                        // An unsuccessful first page means there are no visitors at all, shown by
                        // noResult; on a later page it only marks the end, so the placeholder
                        // stays hidden over the cards already listed.
                        if (sayfa == 1) {
                            noResult.setVisibility(View.VISIBLE);
                        } else {
                            noResult.setVisibility(View.GONE);
                        }
                    } else {
                        noResult.setVisibility(View.GONE);
                        // page advances before the array is read, so if item 3 of a page fails to
                        // parse, items 0 to 2 stay in the list and the rest of that page is never
                        // requested.
                        page++;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            UserCard userCard = new UserCard();
                            userCard.setUyeId(data.getInt("uye_id"));
                            userCard.setRank(data.getString("uye_rutbe"));
                            userCard.setName(data.getString("uye_kadi"));
                            userCard.setAgeCity(data.getString("uye_yas_sehir"));
                            userCard.setJobStatusZodiac(data.getString("uye_meslek_medeni_burc"));
                            userCard.setRate(data.getString("uye_rate"));
                            userCard.setAvt(data.getString("uye_avatar"));
                            userCard.setOnline(data.getInt("online"));

                            IstUserCard.add(userCard);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every path, including the catch, so both spinners are always hidden once
                // a response arrives.
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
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
                refreshBtn.show();
            }
        });
        // Volley's DefaultRetryPolicy: 15000 ms first attempt, one retry, and multiplier 1.0
        // raises the retry timeout to 30000 ms, so a dead server takes about 45 seconds to reach
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        // The tag lets onStop cancel this request by passing the fragment to cancelAll.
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
            // The isLoading check stops repeated scroll callbacks at the bottom from queueing
            // duplicate requests for the same page.
            if (!isLoading && islastItemDisplaying(recyclerView)) {

                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav", "Loadmore");
            }
        }
    };

    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // An empty list returns false, so the first page never comes from scrolling. With 10
        // cards, a fully visible last card gives position 9 = 10 - 1 and returns true; if it is
        // only partly visible, position 8 returns false.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
    //-- End LoadMore işlemleri --/

}
