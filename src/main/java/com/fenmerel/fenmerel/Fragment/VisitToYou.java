/*
 * Shows a paged list of user cards fetched with Volley, appending each successful page to
 * IstUserCard as the user scrolls to the end. onAttach stores the context, onCreateView reads the
 * login values and wires the views and buttons, and onViewCreated creates the request queue and
 * asks for the first page. The page counter, the loading flag and reloadOnStart are shared by the
 * scroll listener, the lifecycle methods and the response callbacks. Together they stop scrolling
 * from starting a second request while one is pending, and they replay a request that onStop cut
 * off.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.Intent;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmerel.fenmerel.Adapters.UsercardAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.ProfilMy;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitToYou extends Fragment {
    View v;
    Context mContext;
    MainActivity activity;
    /**
     * Backing list handed to UsercardAdapter. Each successful response appends to it and nothing
     * here clears it, so pages accumulate in order.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    UsercardAdapter recycleradapter;
    private RecyclerView recyclerview;
    private RequestQueue requestQueue;
    private ProgressBar progressBarLoading;
    public ProgressBar circleProgress;
    LinearLayout noResult;
    Button   vitrinBtn, paylasimBtn, uyeGorBtn;
    String request_url;
    private SwipeRefreshLayout mSwipe;
    FloatingActionButton refreshBtn;
    /**
     * loading is true from getData until either callback runs. reloadOnStart remembers, from
     * onStop to onStart, that a request was cancelled while still pending.
     */
    private boolean loading = false, reloadOnStart = false;

    /**
     * page is the next page to request. It starts at 1 and advances only after a successful
     * response, so a failed or cancelled request is retried with the same number.
     */
    int uid =0, cins=0, kcins=0, adFree = 0, page=1;
    String hash="";

    public VisitToYou() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("tag", "onCreateView1");
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_visit_to_you, container, false);
        // mContext was stored by onAttach, which runs before onCreateView, so the cast to
        // MainActivity can happen here.
        activity = (MainActivity) mContext;
         Log.e("tag", "onCreate1");
        // Values come from the "LOGIN" preferences and fall back to 0, or to an empty hash, when
        // absent. uid and hash go into every request URL.
        SharedPreferences prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        cins = prefs.getInt("uye_cinsiyet",0);
        adFree = prefs.getInt("ad_free",0);
        kcins = prefs.getInt("aradigi_cinsiyet",0);
        hash = prefs.getString("auth_key", "");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // circleProgress belongs to the activity's layout, not this fragment's, so it is looked up
        // through the activity.
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = v.findViewById(R.id.recycler_visitToYou);
        noResult = v.findViewById(R.id.noResult);
        vitrinBtn = v.findViewById(R.id.vitrinBtn);
        paylasimBtn = v.findViewById(R.id.paylasimBtn);
        uyeGorBtn = v.findViewById(R.id.uyeGorBtn);
         recycleradapter = new UsercardAdapter(getContext(), IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);
        mSwipe = v.findViewById(R.id.swipe_visitToYou);
        refreshBtn = v.findViewById(R.id.refreshBtn);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag", "refresh");
                // Pull-to-refresh does not reload in place. It replaces the container with a new
                // Visit, which builds new tab fragments whose page counter starts again at 1, and
                // then stops the spinner at once.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new Visit())
                        .commit();
                mSwipe.setRefreshing(false);
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error listener shows this button, so a click retries the page that
                // failed; getData hides the button again.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        vitrinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "vitrin");
                // Added to the back stack so Back returns to this screen.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new VitrineTasiFragment())
                        .addToBackStack("tag")
                        .commit();
            }
        });

        paylasimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "paybtn");
                Intent intent = new Intent(mContext, ProfilMy.class);
                intent.putExtra("tabIndex", 3);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
            }
        });

        uyeGorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "uyeGor");
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new Onerilen())
                        .addToBackStack("tag")
                        .commit();
            }
        });

        return v;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("tag", "onViewCreated1");
        // The queue is created once per fragment instance on the application context. Requests are
        // tagged with this fragment so they can be cancelled as a group.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // The activity-level spinner covers the first load, and both response callbacks hide it.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replays a request that onStop cancelled. The flag is reset first so the replay happens
        // once, and loading is checked so a pending request is not duplicated.
        if (reloadOnStart) {
            reloadOnStart = false;
            if (!loading) getData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Drops every pending request tagged with this fragment, so no callback touches the
            // views while the fragment is stopped.
            requestQueue.cancelAll(this);
            // Because the cancelled callback will not run, loading is copied into reloadOnStart
            // and then cleared. Otherwise loading would stay true and block the scroll listener
            // for good.
            reloadOnStart = loading;
            loading = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * Every page load goes through here. It marks loading before enqueueing, and it clears the
     * queue cache so an earlier response is not served.
     */
    private void getData() {
        refreshBtn.hide();
        loading = true;
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData", "sayfa: "+page);
    }

    private StringRequest istekGonder(int sayfa) {
        // Builds a GET URL carrying uid, the requested page and hash as query parameters, rebuilt
        // on each call.
        request_url = "https://www.app-host.example/app/android/ziyaretciler.php?uid="+uid+"&page="+sayfa+"&auth_key="+hash;

        StringRequest postRequest = new StringRequest(Request.Method.GET, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response tag", response);
                        Log.e("onresponse page", String.valueOf(page));
                        // Cleared before parsing, so a JSONException still leaves the list able to
                        // request again.
                        loading = false;
                        try {
                            // Expects boolean connect, secure and success flags, checked in that
                            // order. A missing flag throws JSONException and skips the rest.
                            JSONObject obj = new JSONObject(response);
                            boolean connect_status = obj.getBoolean("connect");
                            boolean secure_status = obj.getBoolean("secure");
                            boolean success_status = obj.getBoolean("success");

                            if (!connect_status) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure_status) {
                                Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                            } else if (!success_status) {
                                // Empty view only when the first page has no results
                                if(sayfa==1) noResult.setVisibility(View.VISIBLE);
                                else noResult.setVisibility(View.GONE);
                            } else {
                                // The counter moves on before the items are read. For example,
                                // once page 1 succeeds, the next scroll to the end asks for page
                                // 2.
                                noResult.setVisibility(View.GONE);
                                page++;
                                // Each element becomes a UserCard and every field is required, so
                                // a missing key throws and ends the loop.
                                JSONArray jsonPostArray = obj.getJSONArray("data");

                                for (int i = 0; i < jsonPostArray.length(); i++) {
                                    JSONObject jsonPostObj = jsonPostArray.getJSONObject(i);

                                    UserCard usercard = new UserCard();
                                    usercard.setUyeId(jsonPostObj.getInt("uye_id"));
                                    usercard.setRank(jsonPostObj.getString("uye_rutbe"));
                                    usercard.setName(jsonPostObj.getString("uye_kadi"));
                                    usercard.setAgeCity(jsonPostObj.getString("uye_yas_sehir"));
                                    usercard.setJobStatusZodiac(jsonPostObj.getString("uye_meslek_medeni_burc"));
                                    usercard.setRate(jsonPostObj.getString("uye_rate"));
                                    usercard.setAvt(jsonPostObj.getString("uye_avatar"));
                                    usercard.setOnline(jsonPostObj.getInt("online"));

                                    IstUserCard.add(usercard);
                                }
                                recycleradapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs outside the try, so both spinners are hidden whether or not
                        // parsing succeeded.
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        // NoConnectionError is a subclass of NetworkError, so it must be tested
                        // first to get its own message. Error types not listed here get no toast.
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
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);
                        // Only failures bring the refresh button back, which offers a manual retry
                        // of the same page.
                        refreshBtn.show();
                    }
                }
        );
        // A 15000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        int timeout = 15000; //15 seconds
        RetryPolicy policy = new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        // Caching is off, matching the cache clear in getData, so each page is fetched from the
        // server.
        postRequest.setShouldCache(false);
        postRequest.setTag(this);
        return postRequest;
    }

    // Loads the next page once the last item is fully visible
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // onScrolled fires repeatedly during a scroll. The loading flag stops this from
            // enqueuing more than one request for the same end of the list.
            if (!loading && islastItemDisplaying(recyclerView)){
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav", "Loadmore");
            }
        }
    };

    /**
     * Returns true when the adapter has items and the last completely visible position is the
     * final index. With 10 cards, position 9 fully on screen gives true, while position 8 or
     * NO_POSITION gives false.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // An empty list never reports true, so the first page has to come from onViewCreated
        // rather than from scrolling.
        if (recyclerView.getAdapter().getItemCount() != 0){
            int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem == recyclerView.getAdapter().getItemCount()-1) return true;
        }
        return false;
    }
}
