/*
 * Shows online members as a vertical list of user cards, loaded one page at a time from the same
 * endpoint with Volley. onViewCreated gets the request queue from AppController and asks for the
 * first page. Further pages load when the last card is fully visible and no load is running, or
 * when the refresh button is pressed. The response listener appends cards and advances page.
 * onStop cancels this fragment's request by tag and notes whether a load was running, and onStart
 * adds the request again.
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenmerel.fenmerel.Adapters.UsercardAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineList extends Fragment {
    /**
     * The adapter shares this list; it only grows, by one page of cards per successful response.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    View v;
    RecyclerView recyclerview;
    MainActivity activity;
    FloatingActionButton refreshBtn;
    private ProgressBar progressBarLoading;
    private RequestQueue requestQueue;
    public ProgressBar circleProgress;
    String request_url;
    UsercardAdapter recycleradapter;
    /**
     * page starts at 1 and goes up only after a response whose three flags are all true, so a page
     * that failed is asked for again.
     */
    int uid = 0, cins = 0, kcins = 0, adFree = 0, page = 1;
    String hash = "";
    /**
     * loading blocks the scroll listener while a page is pending; resumeRequest carries that state
     * from onStop to onStart.
     */
    boolean loading = false, resumeRequest = false;
    private SwipeRefreshLayout mSwipe;
    Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("tag", "onCreateView1");
        v = inflater.inflate(R.layout.fragment_online_list, container, false);
        activity = (MainActivity) mContext;
        SharedPreferences login_sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = login_sp.getInt("uid", 0);
        cins = login_sp.getInt("uye_cinsiyet", 0);
        kcins = login_sp.getInt("aradigi_cinsiyet", 0);
        adFree = login_sp.getInt("ad_free", 0);
        hash = login_sp.getString("auth_key", "");
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);
        recyclerview = v.findViewById(R.id.recycler_online_users);
        mSwipe = v.findViewById(R.id.swipe_onlineUsers);

        recycleradapter = new UsercardAdapter(getContext(), IstUserCard);

        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);

        // A swipe does not reload this list in place: it commits a new Online fragment into
        // fragment_container and turns off the refresh spinner at once, without waiting for any
        // load.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag", "refresh");
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Online()).commit();
                mSwipe.setRefreshing(false);
            }
        });

        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The queue comes from AppController rather than being built here, and none of this
        // fragment's callbacks stops it.
        requestQueue = AppController.getInstance().getmRequestQueue();
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            // Volley calls neither listener for a cancelled request, so loading keeps its value;
            // copying it into resumeRequest records whether a page was still pending.
            resumeRequest = loading;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (resumeRequest) {
            resumeRequest = false;
            // The request is added directly, not through getData, so loading, still true from
            // before onStop, keeps the scroll listener blocked until this request's listener
            // clears it. The request asks for the same page that was cancelled, because page only
            // advances on a response.
            requestQueue.add(istekGonder(page));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * There is no loading check here: the scroll listener checks loading before calling, and the
     * refresh button hidden here is shown again only by the error listener, after it has cleared
     * loading.
     */
    private void getData() {
        refreshBtn.hide();
        loading = true;
        resumeRequest = false;
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData", "sayfa: " + page);
    }

    /**
     * Builds the GET request for one page from the preference values read in onCreateView; the
     * page parameter hides the field, so the URL keeps the page number from when the request was
     * built.
     */
    private StringRequest istekGonder(int page) {
        request_url = "https://api.sample-host.example/app/android/cevrimici_uyeler.php?uid=" + uid + "&cins=" + cins + "&kcins=" + kcins + "&page=" + page + "&auth_key=" + hash;
        StringRequest json = new StringRequest(com.android.volley.Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response tag", response);
                Log.e("onresponse page", String.valueOf(OnlineList.this.page));
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Boolean connect = jsonObj.getBoolean("connect");
                    Boolean secure = jsonObj.getBoolean("secure");
                    Boolean success = jsonObj.getBoolean("success");
                    // Only the first false flag, checked in the order connect, secure, success,
                    // shows a toast; none of these cases adds cards or advances page.
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!success) {
                        Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                    } else {
                        // page goes up before "data" is read, so a JSONException in the array or
                        // in any card field still leaves it advanced, and cards parsed before the
                        // failure stay in the list.
                        OnlineList.this.page++;
                        JSONArray jsonArr = jsonObj.getJSONArray("data");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject temp = jsonArr.getJSONObject(i);
                            UserCard itemUser = new UserCard();
                            itemUser.setUyeId(temp.getInt("uye_id"));
                            itemUser.setRank(temp.getString("uye_rutbe"));
                            itemUser.setName(temp.getString("uye_kadi"));
                            itemUser.setAgeCity(temp.getString("uye_yas_sehir"));
                            itemUser.setJobStatusZodiac(temp.getString("uye_meslek_medeni_burc"));
                            itemUser.setRate(temp.getString("uye_rate"));
                            itemUser.setAvt(temp.getString("uye_avatar"));
                            itemUser.setOnline(temp.getInt("online"));
                            IstUserCard.add(itemUser);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a success, a false flag and a parse failure alike; refreshBtn stays
                // hidden after any response, since only the error listener shows it.
                loading = false;
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError extends NetworkError, so it has to be tested first; error
                // types not listed show no toast but still reset loading and both progress
                // indicators.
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
        int socketTimeout = activity.getMyTimeOutMillis();
        // One retry with a backoff multiplier of 1, so for example a 5000 ms timeout becomes 10000
        // ms on the retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        json.setRetryPolicy(policy);
        json.setShouldCache(false);
        // The tag lets onStop's cancelAll(this) remove only this fragment's requests.
        json.setTag(OnlineList.this);
        return json;
    }

    /**
     * Returns true only when the list has items and its last one is completely visible; with 10
     * cards that is position 9. An empty list never starts paging, so the first page is requested
     * only from onViewCreated.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                return true;
            }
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
            // The loading check stops repeated scroll callbacks from adding a request for each
            // callback while a page is still pending, since getData itself has no guard.
            if (!loading && islastItemDisplaying(recyclerView)) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }
    };

}
