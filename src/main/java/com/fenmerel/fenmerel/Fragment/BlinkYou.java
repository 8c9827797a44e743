/*
 * Shows a paged list of user cards fetched from a server with Volley, and offers buttons that open
 * three other fragments. onCreateView reads the login values from the "LOGIN" preferences, and
 * those values build the request URL. getData queues istekGonder(page); its response listener
 * turns the JSON "data" array into UserCard objects, appends them to IstUserCard and refreshes the
 * adapter. The two listeners share the page counter and the isLoading flag: a successful page
 * advances page, and the scroll listener asks for more only when no request is in flight and the
 * last card is fully visible. The first load starts from onStart or setUserVisibleHint and is
 * guarded by _hasLoadedOnce.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Must be hosted by a MainActivity, because mContext is cast to it and its circleProgress view and
 * getMyTimeOutMillis are used.
 */
public class BlinkYou extends Fragment {


    View v;
    Context mContext;
    /**
     * Belongs to the activity's layout, not this fragment's. It is shown while the first page
     * loads and hidden by both the response and the error listener.
     */
    public ProgressBar circleProgress;
    MainActivity activity;

    RecyclerView recyclerview;
    private ProgressBar progressBarLoading;
    String request_url;
    /**
     * Cards from every loaded page pile up here. After the list is handed to UsercardAdapter, rows
     * are only appended, each time followed by notifyDataSetChanged.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    UsercardAdapter recycleradapter;
    private RequestQueue requestQueue;
    int uid = 0;
    int cins=0;
    int kcins=0;
    int adFree=0;
    /**
     * Next page to request, starting at 1. It advances only inside the success branch, so a failed
     * or empty page is asked for again with the same number.
     */
    int page = 1;
    LinearLayout noResult;
    Button btn1;
    Button btn2;
    Button btn3;
    String hash = "";

    FloatingActionButton refreshBtn;
    /**
     * Set after the first load so that later visibility changes or restarts do not trigger another
     * initial load.
     */
    private boolean _hasLoadedOnce = false;
    /**
     * True from getData until either listener runs. It blocks scroll-triggered loads, and onStart
     * uses it to resend a request that onStop cancelled.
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

        v = inflater.inflate(R.layout.fragment_blink_you, container, false);
        // onAttach runs before onCreateView, so mContext is already set here.
        activity = (MainActivity) mContext;
        SharedPreferences pref = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = pref.getInt("uid", 0);
        cins = pref.getInt("uye_cinsiyet", 0);
        kcins = pref.getInt("aradigi_cinsiyet", 0);
        adFree = pref.getInt("ad_free", 0);
        // Missing keys fall back to uid 0 and an empty auth key, and both go straight into the
        // request URL.
        hash = pref.getString("auth_key", "");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // Looked up in the activity rather than in v, because the view lives outside this
        // fragment.
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.GONE);
        refreshBtn = v.findViewById(R.id.refreshBtn);
        recyclerview = v.findViewById(R.id.recycler_blinkYou);
        noResult = v.findViewById(R.id.noResult);
        btn1 = v.findViewById(R.id.btn1);
        btn2 = v.findViewById(R.id.btn2);
        btn3 = v.findViewById(R.id.btn3);
        recycleradapter = new UsercardAdapter(getContext(), IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        // Drives pagination: reaching the bottom of the list calls getData for the next page.
        recyclerview.addOnScrollListener(prOnScrollListener);

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBarLoading.setVisibility(View.VISIBLE);
                // Resends the current page; since page only advances on success, this is the page
                // that last failed.
                getData();
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "vitrin");
                // Each of the three buttons replaces fragment_container and adds the transaction
                // to the back stack, so pressing back returns to this list.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new Vitrin())
                        .addToBackStack("tag")
                        .commit();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "arabtn");
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new SearchFragment())
                        .addToBackStack("tag")
                        .commit();
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "uyeGor");
                activity.getSupportFragmentManager()
                        .beginTransaction()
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
        // The queue is built once per fragment instance from the application context. The null
        // check stops a second queue being made when the view is rebuilt, for example when
        // returning from the back stack.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        circleProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A request cancelled by onStop never reaches a listener, so isLoading stays true and the
        // request is sent again here. Otherwise the first load happens only if the fragment is
        // visible to the user and has not loaded yet.
        if (isLoading) {
            getData();
        } else if (getUserVisibleHint() && !_hasLoadedOnce) {
            getData();
            _hasLoadedOnce = true;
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
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Matches the tag set in istekGonder, so only this fragment's requests are dropped; a
            // cancelled request calls neither listener.
            requestQueue.cancelAll(this);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the view exists, when circleProgress is still null. In that
        // case nothing happens here and onStart does the first load.
        if (this.isVisible()) {
            if (isVisibleToUser && !_hasLoadedOnce) {
                circleProgress.setVisibility(View.VISIBLE);
                getData();
                _hasLoadedOnce = true;
            }
        }
    }



    private void getData() {
        isLoading = true;
        refreshBtn.hide();
        // Together with setShouldCache(false), this makes every page come from the network rather
        // than a stored copy.
        requestQueue.getCache().clear();
        // page is read at call time and passed as sayfa, which the listener uses for the page-1
        // empty check, while the field page itself is what gets incremented.
        requestQueue.add(istekGonder(page));

        Log.e("getData", "sayfa: "+String.valueOf(page));
    }

    private StringRequest istekGonder(final int sayfa) {
        // The query carries uid, the page number and the stored auth key.
        request_url = "https://www.datingapp.example/app/android/goz_kirptiklarin.php?uid="+uid
                +"&page="+sayfa
                +"&auth_key="+hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isLoading = false;
                Log.e("Response tag", response);
                Log.e("onresponse page", String.valueOf(page));
                try {
                    JSONObject obj = new JSONObject(response);
                    // getBoolean throws JSONException on a missing key. Control then jumps to the
                    // catch, but the adapter is still notified and the progress bars are still
                    // hidden.
                    Boolean connect = obj.getBoolean("connect");
                    Boolean secure = obj.getBoolean("secure");
                    Boolean success = obj.getBoolean("success");

                    if (!connect){

                        Toast.makeText(mContext,"Veri tabanına bağlanırken sorun yaşandı",Toast.LENGTH_SHORT).show();

                    } else if (!secure){

                        Toast.makeText(mContext,"Bunun için izniniz yok",Toast.LENGTH_SHORT).show();

                    }else if (!success){
                        // An unsuccessful page 1 means there are no cards at all, so noResult is
                        // shown. On later pages it only marks the end of the list. For example, if
                        // page 3 fails this way, page stays 3 and the next scroll to the bottom
                        // asks for page 3 again.
                        if (sayfa == 1){
                            noResult.setVisibility(View.VISIBLE);
                        }else{
                            noResult.setVisibility(View.GONE);
                        }
                    }else{
                        noResult.setVisibility(View.GONE);
                        // page is advanced before the rows are parsed, so a bad row still moves to
                        // the next page, and rows parsed before the error stay in the list.
                        page++;
                        JSONArray a = obj.getJSONArray("data");

                        for(int i=0;i<a.length();i++) {

                            JSONObject row = a.getJSONObject(i);

                            UserCard istUser = new UserCard();

                            int uye_id = row.getInt("uye_id");
                            String uye_rank = row.getString("uye_rutbe");
                            String uye_name = row.getString("uye_kadi");
                            String uye_age_citi = row.getString("uye_yas_sehir");
                            String uye_jobStatusZodiac = row.getString("uye_meslek_medeni_burc");
                            String uye_rate = row.getString("uye_rate");
                            String uye_avt = row.getString("uye_avatar");
                            int online = row.getInt("online");

                            istUser.setUyeId(uye_id);
                            istUser.setRank(uye_rank);
                            istUser.setName(uye_name);
                            istUser.setAgeCity(uye_age_citi);
                            istUser.setJobStatusZodiac(uye_jobStatusZodiac);
                            istUser.setRate(uye_rate);
                            istUser.setAvt(uye_avt);
                            istUser.setOnline(online);

                            IstUserCard.add(istUser);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every response, including parse failures, so the list and the
                // progress bars never stay stale.
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first to get its own message. Errors of other types get no toast but still reset
                // the state below.
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext,"İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    // NoConnectionError
                    Toast.makeText(mContext,"Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    // AuthFailureError
                    Toast.makeText(mContext,"Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    // ServerError
                    Toast.makeText(mContext,"Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    // NetworkError
                    Toast.makeText(mContext,"İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    // ParseError
                    Toast.makeText(mContext,"Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                isLoading = false;
                circleProgress.setVisibility(View.GONE);
                progressBarLoading.setVisibility(View.GONE);
                // The refresh button is only shown after an error; getData hides it again.
                refreshBtn.show();
            }
        });



        // The timeout comes from the activity; retries and backoff use Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(activity.getMyTimeOutMillis(),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        stringRequest.setShouldCache(false);
        // This tag is what cancelAll(this) in onStop matches.
        stringRequest.setTag(this);

        return stringRequest;
    }

    // Loads the next page once the last item is fully visible
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // onScrolled fires many times during a scroll, and isLoading prevents a duplicate
            // request for the same page. RecyclerView also calls it after a layout pass, so if the
            // cards all fit on screen the next page loads without the user scrolling.
            if (!isLoading && islastItemDisplaying(recyclerView)) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav", "Loadmore");
            }

        }
    };

    /**
     * With 10 cards this returns true only when position 9 is entirely on screen. An empty adapter
     * returns false, so an empty list does not keep requesting pages.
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

}
