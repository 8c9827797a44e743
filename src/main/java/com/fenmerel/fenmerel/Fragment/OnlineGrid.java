/*
 * Shows online members as a three-column photo grid, loaded one page at a time from a server
 * endpoint with Volley. onCreateView reads the login values from the "LOGIN" preferences and sets
 * up the grid. onViewCreated starts the first load, and later pages load when the last card is
 * fully visible or the refresh button is pressed. Every load goes through getData, whose isLoading
 * flag allows only one request at a time. onStop cancels the pending request by its tag, and
 * onStart sends it again.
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

public class OnlineGrid extends Fragment {
    /**
     * The adapter shares this list; responses only append to it and never clear it, so the grid
     * grows page by page.
     */
    private List<FotoListCard> IstUserCard = new ArrayList<>();
    View v;
    private RecyclerView recyclerview;
    MainActivity activity;
    FloatingActionButton refreshBtn;
    private ProgressBar progressBarLoading;
    private RequestQueue requestQueue;
    public ProgressBar circleProgress;
    String request_url;

    /**
     * page is the next page to request: it starts at 1 and goes up by one only after a response
     * whose connect, secure and success flags are all true.
     */
    int uid = 0, cins = 0, kcins = 0, adFree = 0, page = 1;
    String hash = "";
    /**
     * isLoading is true from getData until one of the listeners runs; resumeLoad records that
     * onStop cut a load short, so that onStart sends it again.
     */
    boolean isLoading = false, resumeLoad = false;
    Context mContext;
    FotoListAdapter recycleradapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("tag", "onCreateView1");
        v = inflater.inflate(R.layout.fragment_online_grid, container, false);
        // The cast requires the host to be MainActivity; mContext is set in onAttach, which runs
        // before this method in the fragment lifecycle.
        activity = (MainActivity) mContext;
        SharedPreferences login_sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = login_sp.getInt("uid", 0);
        cins = login_sp.getInt("uye_cinsiyet", 0);
        kcins = login_sp.getInt("aradigi_cinsiyet", 0);
        adFree = login_sp.getInt("ad_free", 0);
        hash = login_sp.getString("auth_key", "");
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // circleProgress comes from the activity's layout, not this fragment's, so this fragment
        // and both listeners all toggle the same indicator.
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = v.findViewById(R.id.recycler_onlineGrid);
        recycleradapter = new FotoListAdapter(mContext, IstUserCard);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);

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
        // The queue is created once per fragment instance and kept if the view is recreated;
        // building it from the application context stops it from holding on to the activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // Only the first load of a view shows circleProgress; later loads show progressBarLoading
        // instead.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (resumeLoad) {
            resumeLoad = false;
            getData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Volley calls neither listener for a cancelled request, so without this reset
            // isLoading would stay true and getData's guard would block every later load.
            requestQueue.cancelAll(this);
        }
        if (isLoading) {
            isLoading = false;
            resumeLoad = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This queue belongs to this fragment alone, so its threads are ended with it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Sends a request for the current page unless one is already pending, so repeated calls from
     * the scroll listener do nothing while a load is running.
     */
    private void getData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        refreshBtn.hide();
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData", "sayfa: " + page);
    }

    /**
     * Builds the GET request for one page from the values read in onCreateView; the page parameter
     * hides the field, so the URL keeps the page number from when the request was built.
     */
    private StringRequest istekGonder(int page) {
        request_url = "https://api.sample-host.example/app/android/cevrimici_uyeler.php?uid=" + uid + "&cins=" + cins + "&kcins=" + kcins + "&page=" + page + "&auth_key=" + hash;
        StringRequest json = new StringRequest(com.android.volley.Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response tag", response);
                Log.e("onresponse page", String.valueOf(OnlineGrid.this.page));
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Boolean connect = jsonObj.getBoolean("connect");
                    Boolean secure = jsonObj.getBoolean("secure");
                    Boolean success = jsonObj.getBoolean("success");
                    // The flags are checked in order and only the first false one shows a toast;
                    // in these cases no cards are added and page stays the same, so the next load
                    // asks for the same page again.
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!success) {
                        Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                    } else {
                        // page goes up before "data" is read, so a JSONException in the array or
                        // in a card still leaves page advanced, and any cards parsed before the
                        // failure stay in the list.
                        OnlineGrid.this.page++;
                        JSONArray jsonArr = jsonObj.getJSONArray("data");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject temp = jsonArr.getJSONObject(i);
                            FotoListCard itemUser = new FotoListCard();
                            itemUser.setSayfa("OnlineGrid");
                            itemUser.setUyeId(temp.getInt("uye_id"));
                            itemUser.setKadi(temp.getString("uye_kadi"));
                            itemUser.setFotoId(0);
                            itemUser.setFoto(temp.getString("uye_avatar"));
                            itemUser.setOnline(temp.getInt("online"));
                            IstUserCard.add(itemUser);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These steps run after a success, a false flag and a JSONException alike;
                // refreshBtn is not shown here, so after any response it stays hidden until the
                // error listener shows it.
                isLoading = false;
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError, so it must be tested first to
                // get its own message; error types not listed show no toast but still reset the
                // state below.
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
                isLoading = false;
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
                refreshBtn.show();
            }
        });
        int socketTimeout = activity.getMyTimeOutMillis();
        // DEFAULT_MAX_RETRIES allows one retry and DEFAULT_BACKOFF_MULT is 1, so the retry doubles
        // the timeout: for example, 5000 ms on the first try becomes 10000 ms on the retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        json.setRetryPolicy(policy);
        json.setShouldCache(false);
        // The tag lets onStop cancel only this fragment's requests with cancelAll(this).
        json.setTag(this);
        return json;
    }

    /**
     * Returns true when the adapter has items and its last one is completely on screen; with 30
     * cards, a fully visible position 29 gives true and position 28 gives false. The cast works
     * because GridLayoutManager extends LinearLayoutManager.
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
            // This runs on every scroll callback while the last card is visible; getData ignores
            // the call while isLoading is true, but progressBarLoading is still made visible each
            // time.
            if (islastItemDisplaying(recyclerView)) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }
    };

}
