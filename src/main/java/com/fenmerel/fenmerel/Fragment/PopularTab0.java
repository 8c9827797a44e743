/*
 * Loads a paged list of popular users from a server with Volley and shows it in a RecyclerView.
 * getData refuses to run while a load is in flight, then queues the request built by istekGonder
 * for the current page. The response handler checks the connect, secure and success flags before
 * appending cards to IstUserCard and moving page forward. A failed success flag marks the list as
 * ended, which stops loading on scroll. More pages are pulled when the last row is fully visible.
 * onStop and onStart together re-issue a load that was cut off when the fragment stopped.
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

public class PopularTab0 extends Fragment {
    private RequestQueue requestQueue;

    Context mContext;
    MainActivity activity;
    public ProgressBar progressBarLinear;
    private ProgressBar progressBarLoading;
    FloatingActionButton refreshBtn;

    /**
     * The list is created in the constructor and shared with each adapter built in onCreateView,
     * so cards already loaded stay when the view is recreated.
     */
    private List<UserCard_popular> IstUserCard;
    PopularUsersAdapter recycleradapter;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout mSwipe;

    int uid=0,cins=0,kcins=0, adFree=0;
    /**
     * The next page to request. It starts at 1 and grows only after a response whose success flag
     * is true, so a failed page is requested again on retry.
     */
    int page=1;
    String hash="";
    View rootView;
    String request_url;
    /**
     * isLoading blocks overlapping requests, reloadOnStart carries an interrupted load across
     * onStop and onStart, and listEnded stops scroll-triggered paging.
     */
    boolean isLoading = false, reloadOnStart = false, listEnded = false;

    public PopularTab0(){
        IstUserCard = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("tag", "onCreateView1");

        rootView =  inflater.inflate(R.layout.fragment_popular_tab_0, container, false);
        SharedPreferences pref = mContext.getSharedPreferences("LOGIN",Context.MODE_PRIVATE);
        uid = pref.getInt("uid",0);
        adFree = pref.getInt("ad_free",0);
        cins = pref.getInt("uye_cinsiyet",0);
        kcins = pref.getInt("aradigi_cinsiyet",0);
        hash = pref.getString("auth_key", "");
        activity = (MainActivity)mContext;

        progressBarLoading = rootView.findViewById(R.id.progressBarLoading);
        progressBarLinear = rootView.findViewById(R.id.progressBarLinear);
        // The round progress bar is for follow-up pages and retries; the linear bar covers the
        // first load started in onViewCreated.
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = rootView.findViewById(R.id.recycler_popular_users);
        mSwipe = rootView.findViewById(R.id.swipe_popularUsers);
        // The adapter holds the same list object, so cards added in onResponse appear after
        // notifyDataSetChanged.
        recycleradapter = new PopularUsersAdapter(getContext(), IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag", "refresh");
                // Pull-to-refresh does not reload this list in place. It replaces the whole
                // Popular fragment in the activity container, which rebuilds all three tabs from
                // page 1. The spinner is turned off straight away.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,  new Popular()).commit();
                mSwipe.setRefreshing(false);
            }
        });

        refreshBtn = rootView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is shown only by the error listener and hidden by getData, so it acts
                // as a retry for the same page after a failed request.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("tag", "onViewCreated1");
        // getData needs this queue. For that reason, the first load starts only after the queue
        // exists, and not in onCreateView.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        progressBarLinear.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            // A cancelled request never calls back, so isLoading would stay true and block every
            // later load. Saving it in reloadOnStart and clearing it lets onStart re-issue the
            // request; for example, if page 3 was in flight at onStop, page 3 is requested again
            // on the next onStart.
            reloadOnStart = isLoading;
            isLoading = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (reloadOnStart) {
            reloadOnStart = false;
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // The queue is stopped but not set to null; the next onViewCreated replaces it with a
            // new queue.
            requestQueue.stop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    private void getData() {
        // Scroll events arrive in bursts, and this guard keeps them from sending several requests
        // for the same page.
        if (isLoading) return;
        isLoading = true;
        refreshBtn.hide();

        // The cache is cleared here and the request is marked not to cache, so each page is
        // fetched from the server.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));

        Log.e("getData", "sayfa: "+page);
    }

    private StringRequest istekGonder(int sayfa){
        // The query string carries the stored uid, cins, kcins and hash together with the
        // requested page number.
        request_url = "https://www.app-server.example/app/android/popular_uyeler0.php?uid="+uid+"&cins="+cins+"&kcins="+kcins+"&page="+sayfa+"&auth_key="+hash;

        StringRequest istek = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response tag", response);
                Log.e("onresponse page", String.valueOf(page));
                try {
                    JSONObject object = new JSONObject(response);

                    // If any of the three flags is missing, getBoolean throws JSONException. The
                    // catch below handles it: no cards are added, but the bars are hidden and
                    // isLoading is reset.
                    Boolean connect = object.getBoolean("connect");
                    Boolean secure = object.getBoolean("secure");
                    Boolean success = object.getBoolean("success");

                    // The flags are checked in order, connect, then secure, then success, and only
                    // the first one that fails shows a toast.
                    if(!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }else if(!secure){
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    }else if(!success){
                        Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                        // listEnded only stops the scroll listener; the retry button and onStart
                        // can still call getData.
                        listEnded = true;
                    }else{
                        // page moves forward before the array is parsed. If a card fails to parse
                        // partway through, the cards before it stay and that page is not requested
                        // again; for example, a successful page 1 makes the next request ask for
                        // page 2.
                        page += 1;
                        JSONArray data = object.getJSONArray("data");

                        for (int i=0;i<data.length();i++)
                        {
                            JSONObject c = data.getJSONObject(i);
                            UserCard_popular user_pop = new UserCard_popular();

                            user_pop.setUyeId(c.getInt("uye_id"));
                            user_pop.setRank(c.getString("uye_rutbe"));
                            user_pop.setName(c.getString("uye_kadi"));
                            user_pop.setAgeCity(c.getString("uye_yas_sehir"));
                            user_pop.setJobStatusZodiac(c.getString("uye_meslek_medeni_burc"));
                            user_pop.setRate(c.getString("uye_rate"));
                            user_pop.setAvt(c.getString("uye_avatar"));
                            user_pop.setOnline(c.getInt("online"));

                            IstUserCard.add(user_pop);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Notify adapter about data changes
                recycleradapter.notifyDataSetChanged();
                // These lines run after the try block on each path that ends normally, including a
                // caught JSONException, so the spinners are hidden and new loads are allowed
                // again.
                progressBarLoading.setVisibility(View.INVISIBLE);
                progressBarLinear.setVisibility(View.INVISIBLE);
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of Volley's NetworkError, so it is checked first
                // to get its own message. Error types not listed here show no toast, but still
                // reach the reset below.
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext,"İstek zaman aşımına uğradı",Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(mContext,"Sunucu ile bağlantı kurulamadı",Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext,"Yetkilendirme sorunu yaşandı",Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(mContext,"Sunucu hatası algılandı",Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(mContext,"İnternet bağlantınızı kontrol ediniz",Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(mContext,"Veri çekilirken bir sorunla karşılaşıldı",Toast.LENGTH_SHORT).show();
                }

                progressBarLinear.setVisibility(View.INVISIBLE);
                progressBarLoading.setVisibility(View.INVISIBLE);
                isLoading = false;
                refreshBtn.show();
            }
        });

        // The timeout comes from MainActivity, while the retry count and backoff use Volley's
        // defaults.
        int socketTimeout = activity.getMyTimeOutMillis();
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        istek.setRetryPolicy(policy);
        istek.setShouldCache(false);
        // The tag ties this request to cancelAll(this) in onStop.
        istek.setTag(this);

        return istek;
    }

    /**
     * Returns true only when the list is not empty and its last adapter position is completely
     * visible. For example, with 20 items, a last completely visible position of 19 returns true.
     * When no row is fully visible, the position is NO_POSITION and the result is false. An empty
     * list also returns false, so the first page always comes from onViewCreated rather than from
     * scrolling.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView)
    {
        if (recyclerView.getAdapter().getItemCount() != 0)
        {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // All three checks must pass, so scrolling neither starts a second request while one
            // is pending nor asks for more after the server has signalled the end.
            if (!isLoading && !listEnded && islastItemDisplaying(recyclerView))
            {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("latest list", "Loadmore"+recyclerView.getAdapter().getItemCount());
            }
        }
    };
}
