/*
 * Shows a paged list of user cards for one photo, whose id comes from the launching intent, using
 * the user id and auth key stored in the "LOGIN" preferences. getData marks a request as pending
 * and queues the Volley GET built by istekGonder for the current page. The response listener
 * parses the JSON, appends cards to the list the adapter shares, and advances the page only on
 * success. The error listener shows a toast and reveals the refresh button. isLoading is shared by
 * the scroll listener, onRestart and both callbacks so that only one page request is pending at a
 * time.
 */
package com.fenmerel.fenmerel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.fenmerel.fenmerel.Adapters.UsercardAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Helpers.GoogleMobileAdsConsentManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Begenenler extends AppCompatActivity {
    /**
     * The adapter built in onCreate holds this same list, and the response listener appends to it
     * before calling notifyDataSetChanged, so it must be changed in place rather than replaced.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    private RecyclerView recyclerview;
    UsercardAdapter recycleradapter;
    LinearLayoutManager layoutManager;
    Context mContext;
    /**
     * Sent as foto_id; it stays 0 when the intent carries no "fotoId" extra.
     */
    int fotoId;
    private SwipeRefreshLayout mSwipe;
    private ProgressBar progressBarLoading;
    public ProgressBar circleProgress;
    private RequestQueue requestQueue;
    String request_url;
    /**
     * Filled from the "LOGIN" preferences in onCreate; uid goes into every page request and is 0
     * when the key is missing.
     */
    int uid   =0;
    /**
     * Any nonzero value keeps the banner ad hidden.
     */
    int adFree   =0;
    int cins   =0;
    int kcins   =0;
    /**
     * One-based page number for the next request. It advances only after a response whose success
     * flag is true, so a failed or rejected request is retried for the same page.
     */
    int page =1;
    /**
     * Set by getData and cleared by either callback; while true, scrolling queues no further
     * request.
     */
    boolean isLoading = false;
    /**
     * Appended as auth_key; an empty string when nothing is stored.
     */
    String hash;
    String avt;

    FloatingActionButton refreshBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begenenler);
        mContext=this;
        // Shared queue, so onStop cancels only the requests tagged with this activity.
        requestQueue = AppController.getInstance().getmRequestQueue();
        Log.e("tag","onCreate");
        Window window = getWindow();
        // Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
        // take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        Toolbar mToolbar = findViewById(R.id.toolbarBegenenler);
        setSupportActionBar(mToolbar);
        if (null != getSupportActionBar()){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        }
        TextView toolbarText = findViewById(R.id.toolbar_title);
        toolbarText.setText("Beğenenler");

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
               overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
            }
        });

        if (getIntent().hasExtra("fotoId")) {
            fotoId= getIntent().getIntExtra("fotoId",0);
        }
        SharedPreferences loginPreferences = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = loginPreferences.getInt("uid",0);
        adFree=loginPreferences.getInt("ad_free",0);
        cins=loginPreferences.getInt("uye_cinsiyet",0);
        avt=loginPreferences.getString("uye_avatar","");
        kcins=loginPreferences.getInt("aradigi_cinsiyet",0);
        hash = loginPreferences.getString("auth_key","");
        progressBarLoading=findViewById(R.id.progressBarLoading);
        circleProgress = findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);
        recyclerview=findViewById(R.id.recycler_begenenler);
        mSwipe=findViewById(R.id.swipe_begenenler);
        recycleradapter=new UsercardAdapter(this,IstUserCard);
        layoutManager =new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(layoutManager);

        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);

        // Pull-to-refresh restarts the activity with the same intent instead of reloading in
        // place, so page, list and isLoading all start over; zero transitions hide the restart.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag","refresh");
                Intent intent=getIntent();
                finish();
                startActivity(intent);
                overridePendingTransition(0, 0);
                mSwipe.setRefreshing(false);

            }
        });

        refreshBtn = findViewById(R.id.refreshBtn);
        // Manual retry after an error. The error listener shows this button and getData hides it
        // again; it requests the same page because page did not advance.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        AdView adView=findViewById(R.id.adView);
         // reklam gösterilecek mi?
        if(adFree==0 && GoogleMobileAdsConsentManager.getInstance(getApplicationContext()).canRequestAds())
        {
            adView.setVisibility(View.VISIBLE);
            // The listener is empty, so loadAd below is issued without waiting for initialization
            // to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
        else {
            adView.setVisibility(View.GONE);
        }


        // First request, for page 1.
        getData();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(requestQueue != null) {
            // Volley skips the listeners of a cancelled request, so isLoading stays true after
            // this, which onRestart relies on.
            requestQueue.cancelAll(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A page request cancelled in onStop is sent again when the activity comes back.
        if(isLoading) {
            getData();
        }
    }
    /**
     * Runs on every scroll event; onScrollStateChanged only delegates to the base class.
     */
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Used only in the log message below.
            int lastitem = recyclerView.getAdapter().getItemCount();
            boolean lastItemVisible = islastItemDisplaying(recyclerView);
            // Asks for the current page whenever the last item is completely visible and no page
            // request is pending.
            if(lastItemVisible && !isLoading){
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav","Loadmore"+lastitem);
            }

        }
    };

    /**
     * True only when the list is non-empty and its last position is completely visible, e.g. with
     * 10 cards when findLastCompletelyVisibleItemPosition returns 9. An empty list returns false,
     * so scrolling an empty screen requests nothing. The cast relies on the LinearLayoutManager
     * set in onCreate.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView){
        if(recyclerView.getAdapter().getItemCount() != 0 ){
            int lastVisibleItemPosition =((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if(lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    private void getData() {
        refreshBtn.hide();
        // Set before the request is queued, so scroll events that arrive while it is pending do
        // not add a duplicate.
        isLoading = true;
        // Clears the whole cache of the shared queue, not only this screen's entries.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: "+page);

    }

    /**
     * Builds the request without queuing it. uid, fotoId and hash are read at call time, and sayfa
     * becomes the page parameter.
     */
    private StringRequest istekGonder(int sayfa)
    {
        request_url="https://www.service-host.example/app/android/begenenler.php?uid="+uid+"&foto_id="+fotoId+"&page="+sayfa+"&auth_key="+hash;

       StringRequest stringRequest= new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response tag",response);
                Log.e("onresponse page", String.valueOf(page));
                try {
                    // The reply must be an object with boolean connect, secure and success keys. A
                    // missing key throws JSONException, which is caught below, and the loading
                    // state is still reset.
                    JSONObject object= new JSONObject(response);
                    Boolean connect=object.getBoolean("connect");
                    Boolean secure=object.getBoolean("secure");
                    Boolean success=object.getBoolean("success");
                    // Checked in order, so a false connect shows its toast whatever the other
                    // flags say. When connect and secure are true but success is false, nothing is
                    // shown and page is unchanged.
                    if(!connect){
                        Toast.makeText(Begenenler.this, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();

                    }
                    else if(!secure){
                        Toast.makeText(Begenenler.this, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();

                    }
                    else if(success) {
                        // Advanced before the array is read, so if a later card fails to parse,
                        // page stays advanced and the cards added before the failure remain in the
                        // list.
                        page++;
                        JSONArray array=object.getJSONArray("data");
                        // An empty data array adds no cards but still advances page.
                        for(int i = 0; i<array.length(); i++)
                        {
                            JSONObject user = array.getJSONObject(i);
                            UserCard userCrd=new UserCard();
                            userCrd.setUyeId(user.getInt("uye_id"));
                            userCrd.setRank(user.getString("uye_rutbe"));
                            userCrd.setName(user.getString("uye_kadi"));
                            userCrd.setAgeCity(user.getString("uye_yas_sehir"));
                            userCrd.setJobStatusZodiac(user.getString("uye_meslek_medeni_burc"));
                            userCrd.setRate(user.getString("uye_rate"));
                            userCrd.setAvt(user.getString("uye_avatar"));
                            userCrd.setOnline(user.getInt("online"));
                            // Appended after the existing cards, so pages accumulate in the order
                            // they arrive.
                            IstUserCard.add(userCrd);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, after a rejected reply and after a JSON failure. Only the
                // error listener shows the refresh button, so none of these paths show it.
                isLoading = false;
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError extends NetworkError, so it must be tested first to get its
                // own message. Error types not listed here show no toast.
                if (error instanceof TimeoutError) {
                    Toast.makeText(Begenenler.this  ,
                            "İstek zaman aşımına uğradı",
                            Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(Begenenler.this  ,
                            "Sunucu ile bağlantı kurulamadı",
                            Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(Begenenler.this  ,
                            "Yetkilendirme sorunu yaşandı",
                            Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(Begenenler.this  ,
                            "Sunucu hatası algılandı",
                            Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(Begenenler.this  ,
                            "İnternet bağlantınızı kontrol ediniz",
                            Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(Begenenler.this  ,
                            "Veri çekilirken bir sorunla karşılaşıldı",
                            Toast.LENGTH_SHORT).show();
                }
                // Clears the pending flag so that scrolling or the refresh button can request the
                // same page again.
                isLoading = false;
                circleProgress.setVisibility(View.INVISIBLE);
                progressBarLoading.setVisibility(View.INVISIBLE);
                refreshBtn.show();
            }
        });

       // Each attempt may take 15 seconds, with Volley's default retry count and backoff
       // multiplier.
       stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        15000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
       // Responses are never stored, in addition to the cache clearing done in getData.
       stringRequest.setShouldCache(false);
       // The tag matches cancelAll(this) in onStop.
       stringRequest.setTag(Begenenler.this);

       return stringRequest;

    }

}
