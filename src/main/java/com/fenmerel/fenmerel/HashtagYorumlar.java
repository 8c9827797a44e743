/*
 * Shows the comments carrying one hashtag, loaded page by page from a server with Volley POST
 * requests into a RecyclerView. onCreate reads the hashtag from the intent and the user's login
 * values and saved filter from SharedPreferences, then calls getData for the first page. getData
 * enqueues a request built by istekGonder, whose response handler appends cards to the shared
 * list, advances page and clears the loading flag. Four filter buttons (payPref 1 to 4) reset the
 * list and paging through mListener. The scroll listener loads the next page at the bottom and
 * collapses or expands the top layout. The istekNo counter makes handlers drop responses from
 * requests sent before the last filter change.
 */
package com.fenmerel.fenmerel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmerel.fenmerel.Adapters.YorumHashtagAdapter;
import com.fenmerel.fenmerel.Fragment.HomeFragment;
import com.fenmerel.fenmerel.Fragment.Items.YorumCard;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashtagYorumlar extends AppCompatActivity {

    /**
     * The adapter is built on this same list instance, so clear and add here followed by
     * notifyDataSetChanged are how the screen is updated.
     */
    private List<YorumCard> IstPhotoCard = new ArrayList<>();
    YorumHashtagAdapter YorumHashtagAdapter;
    RecyclerView recyclerview;
    private ProgressBar progressBarLoading;
    public ProgressBar circleProgress;
    private RequestQueue requestQueue;
    LinearLayout no_result;
    TextView islemMetni;
    Context mContext;
    int uid = 0;
    int cins = 0;
    int aradigiCins = 0;
    /**
     * Next page to ask for: starts at 1, goes back to 1 on a filter change, and grows by one only
     * on a success response.
     */
    int page = 1;
    /**
     * Filter choice 1 to 4, matching payPrefBtn1 to payPrefBtn4; it is saved under
     * "paylasim_tercih" so the screen reopens with the same filter.
     */
    int payPref = 1;
    String request_url;
    String hash = "";
    String hashtag, hashtagId;
    Button yorumSayiBtn;
    Button payPrefBtn1;
    Button payPrefBtn2;
    Button payPrefBtn3;
    Button payPrefBtn4;
    Snackbar snack;
    View view;
    Button paylasimSayiBtn;
    private LinearLayout vitrineTasiLayout;
    Toolbar toolbar;
    TextView toolbar_title;
    FloatingActionButton refreshBtn;
    /**
     * Remembers whether vitrineTasiLayout is collapsed, so the scroll listener expands it only
     * once after it was collapsed.
     */
    Boolean collapsed = false;
    LinearLayoutManager layoutManager;
    /**
     * Generation counter: each request captures its value when built, and its handlers return
     * early if a filter change has bumped it since.
     */
    int istekNo = 0;
    /**
     * True while a request is in flight; the scroll listener will not start another load while it
     * is set.
     */
    boolean yukleniyor = false;
    /**
     * Set when the server answers with success false; blocks further scroll loads until a filter
     * tap resets it.
     */
    boolean sonSayfa = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yorum_hashtag);
        mContext = this;

        requestQueue = Volley.newRequestQueue(getApplicationContext());
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        // Both extras are read only when hashtagId is present; otherwise hashtag and hashtagId
        // keep their null defaults for the title and the request parameters.
        if(getIntent().hasExtra("hashtagId")){
            hashtagId = getIntent().getStringExtra("hashtagId");
            hashtag = getIntent().getStringExtra("hashtag");
        }

        Log.e("hashtag", "onCreate hastag:"+hashtag);

        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        toolbar_title.setText(hashtag);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);//show back button
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
            }
        });

        // Login values default to 0, filter to 1 and auth key to empty when absent; all of them go
        // into every request's parameters.
        final SharedPreferences sharedPref = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sharedPref.getInt("uid",0);
        cins = sharedPref.getInt("uye_cinsiyet",0);
        aradigiCins = sharedPref.getInt("aradigi_cinsiyet",0);
        payPref = sharedPref.getInt("paylasim_tercih",1);
        hash = sharedPref.getString("auth_key", "");
        progressBarLoading = findViewById(R.id.progressBarLoading);
        circleProgress = findViewById(R.id.circleProgress);
        refreshBtn = findViewById(R.id.refreshBtn);
        vitrineTasiLayout = findViewById(R.id.vitrineTasiLayout);
        no_result = findViewById(R.id.no_result);
        islemMetni = findViewById(R.id.islemMetni);
        paylasimSayiBtn = findViewById(R.id.paylasimSayiBtn);
        yorumSayiBtn = findViewById(R.id.yorumSayiBtn);

        progressBarLoading.setVisibility(View.INVISIBLE);
        recyclerview = findViewById(R.id.recycler_yorumlar);
        // The adapter receives this activity and the card list that istekGonder fills.
        YorumHashtagAdapter = new YorumHashtagAdapter(HashtagYorumlar.this,  IstPhotoCard);

        // A single Snackbar is reused; each filter only swaps its text before showing it.
        snack = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
        view = snack.getView();
        view.setBackgroundColor(Color.parseColor("#3c763d"));

        payPrefBtn1 = findViewById(R.id.payPrefBtn1);
        payPrefBtn2 = findViewById(R.id.payPrefBtn2);
        payPrefBtn3 = findViewById(R.id.payPrefBtn3);
        payPrefBtn4 = findViewById(R.id.payPrefBtn4);

        // All four buttons share one listener, which tells them apart by view id.
        payPrefBtn1.setOnClickListener(mListener);
        payPrefBtn2.setOnClickListener(mListener);
        payPrefBtn3.setOnClickListener(mListener);
        payPrefBtn4.setOnClickListener(mListener);

        layoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(YorumHashtagAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addOnScrollListener(prOnScrollListener);

        // Refresh does not reset page, so after a failed request it asks again for the same page.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        paylasimSayiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HashtagPaylasim.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("hashtagId", String.valueOf(hashtagId));
                intent.putExtra("hashtag", hashtag);
                mContext.startActivity(intent);
                finish();
            }
        });

        // Label for the gender filter button: the searched gender wins when set (1 gives
        // "Erkekler", 2 gives "Kadınlar"), otherwise the opposite of the user's own. Example:
        // aradigiCins 0 and cins 1 give "Kadınlar".
        String cinsName = "";
        if(aradigiCins == 1) {
            cinsName = "Erkekler";
        }else if(aradigiCins == 2) {
            cinsName = "Kadınlar";
        }else if(cins == 1) {
            cinsName = "Kadınlar";
        }else{ //cins=2 veya arama sayfasında aranan cinsiyet gelmediyse erkek yapar
            cinsName = "Erkekler";
        }

        payPrefBtn2.setText(cinsName);

        // Highlights the saved filter; filter 1 shows no snackbar, and a value outside 1 to 4
        // falls through with payPrefBtn1 highlighted and no message.
        Button payPrefBtn = payPrefBtn1; //default seçili
        switch (payPref) {
            case 1:
                payPrefBtn = payPrefBtn1;
                break;
            case 2:
                payPrefBtn = payPrefBtn2;
                snack.setText("Yalnızca aradığın cinsiyettekilerin '"+hashtag+"' etiketli yorumlarını görüyorsun");
                snack.show();
                break;
            case 3:
                payPrefBtn = payPrefBtn3;
                snack.setText("Yalnızca takip ettiklerinin '"+hashtag+"' etiketli yorumlarını görüyorsun");
                snack.show();
                break;
            case 4:
                payPrefBtn = payPrefBtn4;
                snack.setText("'"+hashtag+"' etiketine sahip popüler yorumları görüntüleme sayısına göre görüyorsun");
                snack.show();
                break;
        }

        payPrefBtn.setBackgroundResource(R.drawable.bottom_selected);
        payPrefBtn.setTextColor(getResources().getColor(R.color.hashtag));

        // First page load, with page 1 and the saved filter.
        getData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (requestQueue != null) {
            // Cancels queued requests tagged with this activity when it leaves the screen.
            requestQueue.cancelAll(this);
        }

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the queue's dispatch threads since this queue belongs to this activity alone.
            requestQueue.stop();
        }
    }

    /**
     * Count of comment cards loaded so far across all fetched pages.
     */
    public int getItemCount() {
        return IstPhotoCard.size();
    }

    /**
     * Does not check yukleniyor itself; the scroll listener checks it before calling, while
     * refresh and filter taps call directly.
     */
    private void getData() {

        refreshBtn.hide();
        // Together with setShouldCache(false) in istekGonder, this keeps every page fetched fresh
        // from the server.
        requestQueue.getCache().clear();
        // The current page and filter are passed by value, so the request's parameters stay fixed
        // even if the fields change before it is sent.
        int sendpage = page;
        int sendpayPref = payPref;
        yukleniyor = true;
        requestQueue.add(istekGonder(sendpage, sendpayPref));
        Log.e("getData", "sayfa: "+sendpage);

    }

    /**
     * Filter tap: greys out all four buttons, highlights the tapped one, stores the new payPref,
     * then empties the list and restarts paging at page 1. Example: on page 3 of filter 1 with
     * istekNo 5, tapping payPrefBtn3 sets payPref 3, page 1, istekNo 6; a late filter 1 response
     * carrying 5 is then ignored.
     */
    private final View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Spinner brought to the front so it shows over the emptied list until a handler hides
            // it.
            circleProgress.setVisibility(View.VISIBLE);
            circleProgress.bringToFront();

            //butonu pasif yap alacağını görsün..
            payPrefBtn1.setBackgroundResource(R.drawable.bottom_unselected);
            payPrefBtn1.setTextColor(getResources().getColor(R.color.grey));
            payPrefBtn2.setBackgroundResource(R.drawable.bottom_unselected);
            payPrefBtn2.setTextColor(getResources().getColor(R.color.grey));
            payPrefBtn3.setBackgroundResource(R.drawable.bottom_unselected);
            payPrefBtn3.setTextColor(getResources().getColor(R.color.grey));
            payPrefBtn4.setBackgroundResource(R.drawable.bottom_unselected);
            payPrefBtn4.setTextColor(getResources().getColor(R.color.grey));

            switch (view.getId()) {
                case R.id.payPrefBtn1:
                    payPref = 1;
                    payPrefBtn1.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn1.setTextColor(getResources().getColor(R.color.hashtag));
                    break;
                case R.id.payPrefBtn2:
                    payPref = 2;
                    payPrefBtn2.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn2.setTextColor(getResources().getColor(R.color.hashtag));
                    snack.setText("Yalnızca aradığın cinsiyettekilerin '"+hashtag+"' etiketli yorumlarını görüyorsun");
                    snack.show();
                    break;
                case R.id.payPrefBtn3:
                    payPref = 3;
                    payPrefBtn3.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn3.setTextColor(getResources().getColor(R.color.hashtag));
                    snack.setText("Yalnızca takip ettiklerinin '"+hashtag+"' etiketli yorumlarını görüyorsun");
                    snack.show();
                    break;
                case R.id.payPrefBtn4:
                    payPref = 4;
                    payPrefBtn4.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn4.setTextColor(getResources().getColor(R.color.hashtag));
                    snack.setText("'"+hashtag+"' etiketine sahip popüler yorumları görüntüleme sayısına göre görüyorsun");
                    snack.show();
                    break;
            }

            SharedPreferences sharedPref = mContext.getSharedPreferences("LOGIN",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("paylasim_tercih", payPref);
            editor.apply();
            // The list must be emptied and the adapter told before the new request, or cards of
            // the old filter would stay above the new ones.
            IstPhotoCard.clear();
            YorumHashtagAdapter.notifyDataSetChanged();
            // Bumped before getData so the new request captures the new number while any older one
            // in flight is discarded.
            istekNo++;
            sonSayfa = false;
            page=1;
            getData();
        }
    };

    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // findFirstCompletelyVisibleItemPosition gives -1 when no item is fully visible, which
            // also counts as not 0 and collapses the layout.
            int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition);
            // Null when no row is laid out, as with an empty list; the layout state then stays as
            // it is.
            if(firstVisibleItem != null){
                // Expands only when the list is back at its very top: position 0 with its top edge
                // at 0.
                if (collapsed && firstVisibleItem.getTop() == 0 && firstVisibleItemPosition == 0) {
                    Log.e("-----", "açıl "+firstCompletelyVisibleItemPosition);
                    HomeFragment.expand(vitrineTasiLayout);
                    collapsed = false;
                } else if(firstCompletelyVisibleItemPosition != 0) {
                    Log.e("-----", "kapan "+firstCompletelyVisibleItemPosition);
                    HomeFragment.collapse(vitrineTasiLayout);
                    collapsed = true;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        // canScrollVertically(1) is false once the list cannot move further down, so reaching the
        // bottom, with no load pending and the last page not reached, requests the page held in
        // the page field. That field only advances after a successful response.
        if (!recyclerView.canScrollVertically(1) && !yukleniyor && !sonSayfa) {
            // Bottom spinner is shown only for scroll loads; filter taps use circleProgress
            // instead.
            progressBarLoading.setVisibility(View.VISIBLE);
            Log.e("canScrollVertically", "====================="+"Last");
            getData();
            }
        }
    };

    /**
     * Builds the POST request for one page; the payPref parameter hides the field, so getParams
     * sends the value captured in getData.
     */
    private StringRequest istekGonder(final int sayfa, final int payPref) {

        request_url = "https://www.app-server.example/app/android/yorumlar_hashtag.php";
        // Snapshot of the generation counter, compared in both handlers to drop stale answers.
        final int gonderilenNo = istekNo;

        StringRequest istekTalebi = new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (gonderilenNo != istekNo) {
                    return;
                }
                Log.e("hashtag resp", "response: " + response);
                try {

                    // getBoolean, getString and getInt throw JSONException for a missing key,
                    // which skips to the catch; the list is still notified and loaders hidden
                    // below.
                    JSONObject jsonResponse = new JSONObject(response);
                    Boolean connect = jsonResponse.getBoolean("connect");
                    Boolean secure = jsonResponse.getBoolean("secure");
                    Boolean success = jsonResponse.getBoolean("success");

                    String yorums = jsonResponse.getString("yorums");
                    String posts = jsonResponse.getString("posts");

                    // Total comment and post counts for the hashtag, shown as labels on the two
                    // buttons.
                    yorumSayiBtn.setText(yorums);
                    paylasimSayiBtn.setText(posts);

                    int toplam = jsonResponse.getInt("toplam");
                    // Reads the page field before it is incremented below, so the empty message
                    // appears only on the first page. Example: first request, toplam 0, page 1
                    // shows no_result.
                    if(toplam < 1 && page == 1) {
                        no_result.setVisibility(View.VISIBLE);
                        islemMetni.setText("Bu etikete sahip bir yorum bulunamadı.");
                    }else{
                        no_result.setVisibility(View.GONE);
                    }

                    Log.e("paylaşım page", String.valueOf(page));
                    Log.e("paylaşım resp", "success: " + success);
                    // Flags are checked in order connect, secure, success; only the first false
                    // one is reported.
                    if(!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }else if(!secure) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    }else if (!success) {
                        Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                        sonSayfa = true;
                    } else {

                        // Page advances only on a success response. After a connect or secure
                        // failure, or an error response, the next getData asks for the same page
                        // again; a success failure marks the last page (sonSayfa) and stops scroll
                        // loads until the filter changes.
                        page++;
                        // Each element becomes one YorumCard appended to the end of the list; a
                        // missing key throws mid-loop, keeping the cards already added and the
                        // page already advanced.
                        JSONArray dataArray = jsonResponse.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject yorumObject = dataArray.getJSONObject(i);
                            YorumCard yorumCard = new YorumCard();
                            yorumCard.setUyeId(yorumObject.getInt("uye_id"));
                            yorumCard.setYorumId(yorumObject.getInt("yorum_id"));
                            yorumCard.setKadi(yorumObject.getString("uye_kadi"));
                            yorumCard.setTarih(yorumObject.getString("tarih"));
                            yorumCard.setAvt(yorumObject.getString("avt"));
                            yorumCard.setItemId(yorumObject.getInt("fotoId"));
                            yorumCard.setYorum(yorumObject.getString("yorum"));
                            IstPhotoCard.add(yorumCard);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshBtn.show();
                }
                // Runs after both success and JSON failure; clearing yukleniyor lets the next
                // scroll to the bottom load again.
                YorumHashtagAdapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);
                yukleniyor = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stale answers from before a filter change return early and leave the UI to the
                // newer request.
                if (gonderilenNo != istekNo) {
                    return;
                }

                // Error types are tested from most to least specific; a type not listed shows no
                // toast but still resets the UI below.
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
                circleProgress.setVisibility(View.GONE);
                progressBarLoading.setVisibility(View.GONE);
                yukleniyor = false;
                // Page stays unchanged, so refresh or the next scroll load asks for the same page
                // again.
                refreshBtn.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("cins", String.valueOf(cins));
                params.put("uid", String.valueOf(uid));
                params.put("aradigiCins", String.valueOf(aradigiCins));
                // Uses the captured sayfa, not the page field, so the page sent matches the page
                // snapshot in getData.
                params.put("page", String.valueOf(sayfa));
                params.put("pref", String.valueOf(payPref));
                params.put("hashtagId", String.valueOf(hashtagId));
                params.put("hashtag", String.valueOf(hashtag));
                params.put("auth_key", hash);
                return params;
            }
        };

        int socketTimeout = 15000;
        // First try waits 15000 ms; with one retry and multiplier 1.0 the retry timeout becomes
        // 15000 + 15000 = 30000 ms, so up to about 45 s pass before the error handler runs.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        istekTalebi.setRetryPolicy(retryPolicy);
        istekTalebi.setShouldCache(false);

        return istekTalebi;
    }

}
