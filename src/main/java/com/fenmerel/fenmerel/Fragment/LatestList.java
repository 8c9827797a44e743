/*
 * Shows a paged list of user cards fetched with Volley, one page per GET request, each page
 * appended to the list behind the RecyclerView adapter. onCreateView reads the session values from
 * the LOGIN preferences and wires up the list, the swipe gesture and the refresh button.
 * onViewCreated creates the request queue and asks for page 1. Scrolling to the last fully visible
 * card asks for the next page, gated by the loading and sonVeri flags. onStop cancels this
 * fragment's requests and records in resumeLoad whether one was cut off, so onStart can send it
 * again.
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

public class LatestList extends Fragment {
    /**
     * This is the same list object the adapter is built with, so cards appended here appear after
     * notifyDataSetChanged. It is never cleared; an empty list only comes with a new fragment
     * instance.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    private ProgressBar progressBarLoading;
    /**
     * Found in the host activity's layout, not in this fragment's view. It is shown for the first
     * load and hidden by both the success and the error listener.
     */
    public ProgressBar circleProgress;
    View v;
    FloatingActionButton refreshBtn;
    Context mContext;
    String request_url;
    /**
     * Session values filled in onCreateView, each 0 when its preference key is missing. uid, cins
     * and kcins go into the request query string.
     */
    int uid = 0;
    int cins = 0;
    int kcins = 0;
    int adFree = 0;
    private RecyclerView recyclerview;
    UsercardAdapter recycleradapter;
    /**
     * Next page to ask for, starting at 1. It advances only after a whole page has parsed, so a
     * page that failed is requested again.
     */
    int page = 1;
    /**
     * True from getData until a response or error arrives. It stops the scroll listener from
     * sending a second request while one is pending.
     */
    boolean loading = false;
    /**
     * Set once the server answers with success false. After that, scrolling asks for no more pages
     * in this instance.
     */
    boolean sonVeri = false;
    /**
     * Carries a pending load across a stop. onStop sets it to the value of loading when it cancels
     * requests, and getData clears it.
     */
    boolean resumeLoad = false;
    private RequestQueue requestQueue;
    MainActivity activity;
    String hash = "";
    private SwipeRefreshLayout mSwipe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("tag", "onCreateView1");
        v = inflater.inflate(R.layout.fragment_latest_list, container, false);
        // Relies on mContext, which onAttach sets before onCreateView runs.
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        adFree = sp.getInt("ad_free", 0);
        cins = sp.getInt("uye_cinsiyet", 0);
        kcins = sp.getInt("aradigi_cinsiyet", 0);
        hash = sp.getString("auth_key", "");
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity)this.mContext;
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);
        recyclerview = v.findViewById(R.id.recycler_latest_users);
        mSwipe = v.findViewById(R.id.swipe_latestUsers);
        recycleradapter = new UsercardAdapter(getContext(), IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        // The listener field is already initialised here, because field initialisers run before
        // any lifecycle callback.
        recyclerview.addOnScrollListener(prOnScrollListener);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Log.e("tag", "refresh");
                // Instead of reloading this list in place, this puts a new Latest fragment into
                // fragment_container. The swipe spinner is turned off at once because no load runs
                // in this fragment.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new Latest()).commit();
                mSwipe.setRefreshing(false);
            }

        });
        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the current page; page was not advanced by the failed attempt.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("tag", "onViewCreated1");
        // Created only once the view exists and stopped in onDestroyView. getData needs it, so no
        // request can be sent before this point.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    // Listenin sonuna gelindiğinde sonraki sayfa yüklenir
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // This fires on every scroll callback while the last item is fully visible. Only one
            // page request runs at a time, and none after the end of the data.
            if (islastItemDisplaying(recyclerView) && !loading && !sonVeri) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                String TAG = "latest list";
                Log.e(TAG,"Loadmore"+ recyclerView.getAdapter().getItemCount());
            }
        }
    };
    /**
     * True only when the adapter has cards and the last one is completely visible. For example,
     * with 10 cards, findLastCompletelyVisibleItemPosition must return 9. NO_POSITION means no
     * card is fully visible. The cast needs the LinearLayoutManager set in onCreateView.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            return lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1;
        }
        return false;
    }
    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // cancelAll(this) matches the tag set in istekGonder. A cancelled Volley request calls
            // neither listener, so loading is reset here and its old value is saved first.
            requestQueue.cancelAll(this);
            resumeLoad = loading;
            loading = false;
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // Resends the request that onStop cancelled, for the same page.
        if (resumeLoad) {
            getData();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
    private void getData(){

        // The refresh button is shown again by the error listener or a response that fails to parse.
        refreshBtn.hide();
        loading = true;
        resumeLoad = false;
        // Clears the whole queue cache before each request. Together with setShouldCache(false),
        // this makes every page come from the network.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: "+page);

    }

    /**
     * Builds the GET request for one page but does not send it. The session values and the page
     * number go into the query string, and request_url keeps the last URL built.
     */
    private StringRequest istekGonder(final int page) {
        request_url = "https://www.app-backend.example/app/android/son_uyeler.php?uid="+uid+
                "&cins="+cins+
                "&kcins="+kcins+
                "&page="+page+
                "&auth_key="+hash;
        StringRequest istek = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response tag",response);
                // The parameter page shadows the field, so the field is reached as
                // LatestList.this.page.
                Log.e("onresponse page", String.valueOf(LatestList.this.page));
                try {
                    JSONObject obj = new JSONObject(response);
                    // All three flags are read before any is tested, so a missing key throws
                    // JSONException into the catch block. Cards are read only when connect, secure
                    // and success are all true, tested in that order.
                    Boolean connect_success = obj.getBoolean("connect");
                    Boolean oturum = obj.getBoolean("secure");
                    Boolean success = obj.getBoolean("success");
                    if (connect_success) {
                        if (oturum) {
                            if (success) {
                                // page advances only after all items are parsed. If an item fails
                                // to parse, none of this page is added and the same page is asked
                                // for again.
                                List<UserCard> yeni = new ArrayList<>();
                                JSONArray jsonArray = obj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject uye = jsonArray.getJSONObject(i);
                                    UserCard item = new UserCard();
                                    item.setUyeId(uye.getInt("uye_id"));
                                    item.setRank(uye.getString("uye_rutbe"));
                                    item.setName(uye.getString("uye_kadi"));
                                    item.setAgeCity(uye.getString("uye_yas_sehir"));
                                    item.setJobStatusZodiac(uye.getString("uye_meslek_medeni_burc"));
                                    item.setRate(uye.getString("uye_rate"));
                                    item.setAvt(uye.getString("uye_avatar"));
                                    item.setOnline(uye.getInt("online"));

                                    yeni.add(item);
                                }
                                // Reached only when every item parsed, so a page is added entirely
                                // or not at all.
                                IstUserCard.addAll(yeni);
                                LatestList.this.page++;
                            } else {
                                // The refresh button stays hidden here, so nothing more is loaded
                                // unless the fragment is replaced.
                                sonVeri = true;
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
                    // A malformed body can be retried with the same page through this button.
                    refreshBtn.show();
                }

                // Reached from every branch above, including the catch, so the flag and both
                // spinners are reset after any delivered response.
                loading = false;
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // first or its toast would never show. Error types not listed show no toast but
                // still reset the state below.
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
                circleProgress.setVisibility(View.INVISIBLE);
                progressBarLoading.setVisibility(View.INVISIBLE);
                // The refresh button returns on this path, and it retries the same page.
                refreshBtn.show();
            }
        }

        );
        istek.setShouldCache(false);
        // This tag is what onStop's cancelAll(this) matches on.
        istek.setTag(this);
        return istek;
    }

}
