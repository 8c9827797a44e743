/*
 * Shows a paged list of posts carrying one hashtag, fetched with Volley POST requests and shown
 * through PaylasimAdapter. onCreate reads the tag from the intent and the user's id, gender
 * settings, feed preference and auth key from the "LOGIN" preferences, wires the four preference
 * tabs and the list, then calls getData for the first page. getData queues the request that
 * istekGonder builds; its response listener parses the JSON into PaylasimCard items appended to
 * IstPhotoCard, advances page and clears yukleniyor. Reaching the end of the list loads the next
 * page, and picking a tab cancels pending requests, empties the list and starts again from page 1.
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmerel.fenmerel.Adapters.PaylasimAdapter;
import com.fenmerel.fenmerel.Fragment.HomeFragment;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimCard;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimYorumlarCard;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashtagPaylasim extends AppCompatActivity {
    View placeholderView;
    View snackView;
    TextView toolbar_title;
    Toolbar toolbar;
    Button payPrefBtn1,payPrefBtn2,payPrefBtn3,payPrefBtn4,paylasimSayiBtn,yorumSayiBtn;
    Snackbar snack;
    /**
     * Reassigned on every istekGonder call before the request is built.
     */
    String request_url;
    public ProgressBar circleProgress;
    Context mContext;
    LinearLayoutManager layoutManager;
    private RequestQueue requestQueue;
    /**
     * Cards for every page loaded so far, in arrival order; appended after each successful
     * response and cleared only when the preference tab changes.
     */
    private List<PaylasimCard> IstPhotoCard = new ArrayList<>();
    private LinearLayout vitrineTasiLayout;
    /**
     * uid, cins, aradigiCins and payPref are loaded from preferences in onCreate and sent with
     * every request; page is the next page to ask for and only advances on a successful response,
     * so a failed request retries the same page.
     */
    int uid=0,cins=0,aradigiCins=0,page=1,payPref=1;
    /**
     * hash holds the stored auth_key sent with each request; hashtagId and hashtag come from the
     * intent extras, with "0" and "" kept when an extra is absent.
     */
    String hash ="",hashtagId="0",hashtag="";
    /**
     * Records that vitrineTasiLayout was collapsed by the scroll listener, so that it is expanded
     * again only after a collapse.
     */
    Boolean collapsed = false;
    /**
     * True from getData until the response or error listener finishes; it stops the scroll
     * listener from queuing a second request and tells onRestart that a load was cut off.
     */
    boolean yukleniyor = false;
    LinearLayout no_result;
    private ProgressBar progressBarLoading;
    PaylasimAdapter PaylasimAdapter;
    RecyclerView recyclerview;
    FloatingActionButton refreshBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylasim_hashtag);
        mContext = this;
        // Built on the application context and stopped in onDestroy; every request is tagged with
        // this activity so onStop and the tab listener can cancel them as a group.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        final Window window = getWindow();
        // The translucent flag is cleared and the system-bar-backgrounds flag added because
        // setStatusBarColor only takes effect under those window flags.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        if (getIntent().hasExtra("hashtagId")) { hashtagId = getIntent().getStringExtra("hashtagId"); }
        if (getIntent().hasExtra("hashtag")) { hashtag = getIntent().getStringExtra("hashtag"); }

        toolbar = findViewById(R.id.toolbar);
        toolbar_title= findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // Adds the prefix when it is missing, for example "yaz" becomes "#yaz"; a tag that already
        // holds "#" anywhere is left as it is, and an empty tag becomes "#". The prefixed form is
        // what gets shown, sent to the server and passed on to HashtagYorumlar.
        if(!hashtag.contains("#")){
            hashtag="#"+hashtag;
        }
        toolbar_title.setText(hashtag);
        Log.e("hashtag", "HashtagPaylasim oncreate tag:"+hashtag+" hash: "+hash);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow closes this screen with a slide-out-to-the-right animation
        // instead of the default transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
            }
        });

        // Defaults apply when the keys were never saved: 0 for the ids and genders, 1 (the first
        // tab) for the feed preference, and an empty auth key.
        SharedPreferences sharedPreferences = getSharedPreferences("LOGIN", MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid", 0);
        cins = sharedPreferences.getInt("uye_cinsiyet", 0);
        aradigiCins = sharedPreferences.getInt("aradigi_cinsiyet", 0);
        payPref = sharedPreferences.getInt("paylasim_tercih", 1);
        hash = sharedPreferences.getString("auth_key", "");

        progressBarLoading = findViewById(R.id.progressBarLoading);
        circleProgress = findViewById(R.id.circleProgress);
        refreshBtn = findViewById(R.id.refreshBtn);
        vitrineTasiLayout = findViewById(R.id.vitrineTasiLayout);
        no_result = findViewById(R.id.no_result);
        paylasimSayiBtn = findViewById(R.id.paylasimSayiBtn);
        yorumSayiBtn = findViewById(R.id.yorumSayiBtn);

        // The bottom loading bar starts hidden; the first load is shown only through the list
        // itself, while later loads switch this bar on.
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = findViewById(R.id.recycler_paylasimlar);
        // Cards appended to IstPhotoCard reach the screen only after the response listener calls
        // notifyDataSetChanged on this adapter.
        PaylasimAdapter = new PaylasimAdapter(this, IstPhotoCard);

        // One Snackbar is reused for every preference message; its text is replaced before each
        // show, and its background is set once here.
        snack = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
        snackView = snack.getView();
        snackView.setBackgroundColor(Color.parseColor("#3c763d"));

        payPrefBtn1 = findViewById(R.id.payPrefBtn1);
        payPrefBtn2 = findViewById(R.id.payPrefBtn2);
        payPrefBtn3 = findViewById(R.id.payPrefBtn3);
        payPrefBtn4 = findViewById(R.id.payPrefBtn4);

        payPrefBtn1.setOnClickListener(mListener);
        payPrefBtn2.setOnClickListener(mListener);
        payPrefBtn3.setOnClickListener(mListener);
        payPrefBtn4.setOnClickListener(mListener);

        layoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(PaylasimAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addOnScrollListener(prOnScrollListener);

        // The refresh button is hidden by getData and shown again only by the error listener, so
        // it retries the page that failed.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        // Opens the comments screen for the same tag and id, then finishes this activity so that
        // going back does not return here.
        yorumSayiBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent i =new Intent(mContext, HashtagYorumlar.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("hashtag", hashtag );
                i.putExtra("hashtagId", String.valueOf(hashtagId) );
                mContext.startActivity(i);
                finish();
            }
        });

        // Label for the second tab: aradigiCins 1 gives "Erkekler" and 2 gives "Kadınlar"; any
        // other value uses the opposite of the user's own gender, so cins 1 gives "Kadınlar" and
        // anything else gives "Erkekler".
        String cinsName ="";
        switch (this.aradigiCins) {
            case 0: default: if(cins==1){ cinsName="Kadınlar"; } else{ cinsName = "Erkekler"; } break;
            case 1: cinsName = "Erkekler"; break;
            case 2: cinsName = "Kadınlar"; break;
        }
        payPrefBtn2.setText(cinsName);

        Button payPrefBtn;
        // Restores the saved tab's highlight. Values 2 to 4 also show their Snackbar; a value
        // outside 1 to 4 highlights the first tab but keeps payPref unchanged, and that raw value
        // is still sent to the server.
        switch (this.payPref) {
            case 1: payPrefBtn = payPrefBtn1; break;
            case 2: payPrefBtn = payPrefBtn2;
                snack.setText("Yalnızca aradığın cinsiyettekilerin '"+hashtag+"' etiketli paylaşımlarını görüyorsun");snack.show();
                break;
            case 3: payPrefBtn = payPrefBtn3;
                snack.setText("Yalnızca takip ettiklerinin '"+hashtag+"' etiketli paylaşımlarını görüyorsun");snack.show();
                break;
            case 4: payPrefBtn = payPrefBtn4;
                snack.setText("'"+hashtag+"' etiketine sahip popüler paylaşımları görüntüleme sayısına göre görüyorsun");snack.show();
                break;
            default: payPrefBtn = payPrefBtn1; break;
        }
        payPrefBtn.setBackgroundResource(R.drawable.bottom_selected);
        payPrefBtn.setTextColor(getResources().getColor(R.color.hashtag));
        // First load, using page 1 and the restored preference.
        getData();
    }

    /**
     * overridePendingTransition(0, 0) turns off the window animation for leaving this screen.
     */
    @Override public void onBackPressed() {
        super.onBackPressed(); overridePendingTransition(0, 0);
    }

    @Override public void onPause() {
        super.onPause(); overridePendingTransition(0, 0);
    }

    /**
     * Cancelling by this activity's tag drops every queued or in-flight request, so none of their
     * listeners run; yukleniyor then stays true, and onRestart uses that to reload.
     */
    @Override public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the queue's dispatcher threads; the queue is not used after this.
            requestQueue.stop();
        }
    }

    @Override protected void onRestart() {
        super.onRestart();
        // Only a load that onStop cut off is repeated, and it asks for the same page because page
        // only advances on success.
        if (yukleniyor) {
            getData();
        }
    }

    /**
     * Number of cards loaded so far across all fetched pages.
     */
    public int getItemCount() {
        return IstPhotoCard.size();
    }

    /**
     * Queues one request for the current page and preference. It does not check yukleniyor itself:
     * the scroll listener checks it first, while the refresh button and the tab listener call it
     * directly.
     */
    private void getData() {
        refreshBtn.hide();
        yukleniyor = true;
        // Clears the queue's cache before each load; the request built by istekGonder also opts
        // out of caching, so every page comes from the server.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page,payPref));
        Log.e("getData", "sayfa: "+ page);
    }

    /**
     * Tab handler: resets all four tabs to the grey unselected look, highlights the one that was
     * clicked, stores its preference, and reloads the list from page 1.
     */
    private final View.OnClickListener mListener = new View.OnClickListener() {
        public void onClick(View v) {
            circleProgress.setVisibility(View.VISIBLE); circleProgress.bringToFront();
            payPrefBtn1.setBackgroundResource(R.drawable.bottom_unselected);payPrefBtn1.setTextColor(getResources().getColor(R.color.grey));
            payPrefBtn2.setBackgroundResource(R.drawable.bottom_unselected);payPrefBtn2.setTextColor(getResources().getColor(R.color.grey));
            payPrefBtn3.setBackgroundResource(R.drawable.bottom_unselected);payPrefBtn3.setTextColor(getResources().getColor(R.color.grey));
            payPrefBtn4.setBackgroundResource(R.drawable.bottom_unselected);payPrefBtn4.setTextColor(getResources().getColor(R.color.grey));
            switch (v.getId()) {
                case R.id.payPrefBtn1: payPref = 1;
                    payPrefBtn1.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn1.setTextColor(getResources().getColor(R.color.hashtag));
                    break;
                case R.id.payPrefBtn2: payPref = 2;
                    payPrefBtn2.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn2.setTextColor(getResources().getColor(R.color.hashtag));
                    snack.setText("Yalnızca aradığın cinsiyettekilerin '"+hashtag+"' etiketli paylaşımlarını görüyorsun");snack.show();
                    break;
                case R.id.payPrefBtn3: payPref = 3;
                    payPrefBtn3.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn3.setTextColor(getResources().getColor(R.color.hashtag));
                    snack.setText("Yalnızca takip ettiklerinin '"+hashtag+"' etiketli paylaşımlarını görüyorsun");snack.show();
                    break;
                case R.id.payPrefBtn4: payPref = 4;
                    payPrefBtn4.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn4.setTextColor(getResources().getColor(R.color.hashtag));
                    snack.setText("'"+hashtag+"' etiketine sahip popüler paylaşımları görüntüleme sayısına göre görüyorsun");snack.show();
                    break;
            }
            // Saved under the same key that onCreate reads, so the chosen tab comes back the next
            // time this screen opens.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
            editor.putInt("paylasim_tercih", payPref);editor.apply();
            // Cancel runs before the list is cleared so that a late response for the previous tab
            // cannot append its cards to the new list.
            requestQueue.cancelAll(HashtagPaylasim.this);
            IstPhotoCard.clear();
            PaylasimAdapter.notifyDataSetChanged();
            page =1;
            getData();
        }
    };

    /**
     * sayfa and payPref are captured when the request is built, while getParams reads cins, uid,
     * aradigiCins, hashtagId, hashtag and hash from the fields at send time. The payPref parameter
     * hides the field of the same name.
     */
    private StringRequest istekGonder(final int sayfa, final int payPref){
        request_url ="https://www.app-host.example/app/android/paylasimlar_hashtag.php";
        Log.e("request_url", "=== "+request_url);
        StringRequest sendRequest = new StringRequest(Request.Method.POST, request_url,
                new Response.Listener<String>() {@Override
                    public void onResponse(String response) {
                        Log.e("hashtag resp", "response: "+response);

                        try {
                            // Expected shape: connect, secure and success booleans, yorums and
                            // posts count strings, sayfa and toplam ints, and a data array. Any
                            // missing key throws JSONException, which skips the rest of the
                            // parsing but keeps the cards already added.
                            JSONObject object=new JSONObject(response);
                            Boolean connect = object.getBoolean("connect");
                            Boolean secure = object.getBoolean("secure");
                            Boolean success = object.getBoolean("success");
                            String yorums = object.getString("yorums");
                            String posts = object.getString("posts");
                            // The comment and post counts are shown before the connect and secure
                            // checks, so they update even when the server refuses the request.
                            yorumSayiBtn.setText(yorums);
                            paylasimSayiBtn.setText(posts);
                            int responsePage = object.getInt("sayfa");
                            Log.e("yollanan sayfa", String.valueOf(sayfa));
                            Log.e("dönen sayfa", String.valueOf(responsePage));
                            // The empty view appears only when toplam is below 1 and the field
                            // page is still 1. An empty later page hides it and leaves the earlier
                            // cards on screen.
                            if (object.getInt("toplam") < 1 && page == 1) {
                                no_result.setVisibility(View.VISIBLE);
                                Log.e("response","is empity");
                            } else {
                                no_result.setVisibility(View.GONE);
                                Log.e("response","is not empity");
                            }
                            // Checks run in order: a database failure, then a permission failure,
                            // each with its own toast. When success is false no cards are added
                            // and page does not advance.
                            if(connect==false){
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                if(secure==false){
                                    Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    if(success==true){
                                        // page advances before the items are parsed, so a
                                        // malformed item partway through the array still moves the
                                        // next request on to the following page.
                                        page++;
                                        JSONArray veriArray = object.getJSONArray("data");
                                        for(int i = 0; i < veriArray.length(); i++) {
                                            JSONObject veriObject = veriArray.getJSONObject(i);

                                            PaylasimCard PaylasimCard = new PaylasimCard();
                                            // Each getInt or getString throws when its key is
                                            // absent, which ends the whole loop at that item.
                                            PaylasimCard.setUyeId(veriObject.getInt("uye_id")); PaylasimCard.setRutbe(veriObject.getString("uye_rutbe"));
                                            PaylasimCard.setKadi(veriObject.getString("uye_kadi")); PaylasimCard.setTarih(veriObject.getString("tarih"));
                                            PaylasimCard.setGoruntulenme(veriObject.getString("goruntulenme")); PaylasimCard.setMetin(veriObject.getString("metin"));
                                            PaylasimCard.setAvt(veriObject.getString("uye_avatar")); PaylasimCard.setFoto(veriObject.getString("paylasim_foto"));
                                            PaylasimCard.setFotoId(veriObject.getInt("fotoId")); PaylasimCard.setBegeni(veriObject.getString("begeni"));
                                            PaylasimCard.setYorum(veriObject.getString("yorum"));

                                            PaylasimCard.setTakip(veriObject.getInt("takip")); PaylasimCard.setKategori(veriObject.getString("kategori"));
                                            PaylasimCard.setSessiz(veriObject.getInt("sessiz")); PaylasimCard.setBegendimmi(veriObject.getInt("begendimmi"));
                                            PaylasimCard.setOnay(veriObject.getInt("onay"));

                                            // getJSONArray throws when the key is absent. An empty
                                            // array leaves yorumlarInside null and skips
                                            // setYorumlarRV, so the card keeps whatever comment
                                            // list it starts with.
                                            JSONArray yorumlarArray = veriObject.getJSONArray("yorumlarArray");
                                            ArrayList<PaylasimYorumlarCard> yorumlarInside = null;

                                            if (yorumlarArray != null && yorumlarArray.length() > 0) {
                                                yorumlarInside = new ArrayList<>();
                                                for (int j = 0; j < yorumlarArray.length(); j++) {
                                                    PaylasimYorumlarCard InsideCard = new PaylasimYorumlarCard();
                                                    InsideCard.setUyeId(yorumlarArray.getJSONObject(j).getInt("uye_id"));
                                                    InsideCard.setAvt(yorumlarArray.getJSONObject(j).getString("avt"));
                                                    InsideCard.setKadi(yorumlarArray.getJSONObject(j).getString("kadi"));
                                                    InsideCard.setYorumText(yorumlarArray.getJSONObject(j).getString("yorum"));
                                                    InsideCard.setItemId(yorumlarArray.getJSONObject(j).getInt("itemId"));
                                                    yorumlarInside.add(InsideCard);
                                                }
                                                PaylasimCard.setYorumlarRV(yorumlarInside);
                                            }
                                            IstPhotoCard.add(PaylasimCard);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after a successful parse and after a JSONException alike: it
                        // refreshes the adapter, hides both spinners and clears the loading flag.
                        // The refresh button is not shown again on this path.
                        PaylasimAdapter.notifyDataSetChanged();
                        progressBarLoading.setVisibility(View.GONE);
                        circleProgress.setVisibility(View.GONE);
                        yukleniyor = false;
                    }
                },
                new Response.ErrorListener() {@Override
                public void onErrorResponse(VolleyError error)
                {
                    // Each Volley error type gets its own toast. NoConnectionError is checked
                    // before NetworkError because in Volley it extends NetworkError and would
                    // otherwise get the generic network message; any other error type shows no
                    // toast.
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
                    // Both spinners are hidden here too, as on the success path.
                    progressBarLoading.setVisibility(View.GONE);
                    circleProgress.setVisibility(View.GONE);
                    // Showing the refresh button and clearing yukleniyor lets either a tap or a
                    // further scroll retry the same page.
                    refreshBtn.show();
                    yukleniyor = false;
                }
            })
        {
            // Sent as POST form fields. String.valueOf turns a null hashtagId or hashtag into the
            // text "null" instead of throwing.
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("cins", String.valueOf(cins));
                params.put("uid", String.valueOf(uid));
                params.put("aradigiCins", String.valueOf(aradigiCins));
                params.put("page", String.valueOf(sayfa));
                params.put("pref", String.valueOf(payPref));
                params.put("hashtagId", String.valueOf(hashtagId));
                params.put("hashtag", String.valueOf(hashtag));
                params.put("auth_key", hash);
                return params;
            }
        };

        // 15 second initial timeout, with Volley's default retry count and backoff multiplier.
        sendRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        sendRequest.setShouldCache(false);
        // The activity tag is what cancelAll in onStop and in the tab listener match against.
        sendRequest.setTag(this);
        return sendRequest;
    }

    /**
     * Collapses vitrineTasiLayout once the list scrolls away from its first item and expands it
     * again when scrolled back to the very top; it checks only when the scroll state changes, not
     * on every pixel.
     */
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // firstItemPosition is the index of the first fully visible card, or -1 when none is
            // fully visible; top is the first card even partly visible.
            int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int top = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleView = layoutManager.findViewByPosition(top);

            if(firstVisibleView!=null) {
                // Expands only when the header was collapsed and card 0 sits exactly at the top
                // edge. Any other state in which card 0 is not fully visible, including -1,
                // collapses it, so collapse can run again while already collapsed.
                if (collapsed && (firstVisibleView.getTop() == 0) && (top == 0)) {
                    Log.e("-----", "açıl " + firstItemPosition);
                    HomeFragment.expand(vitrineTasiLayout);
                    collapsed = false;
                }
                else {
                    if (firstItemPosition != 0) {
                        Log.e("-----", "kapan " + firstItemPosition);
                        HomeFragment.collapse(vitrineTasiLayout);
                        collapsed =true;
                    }
                }
            }
        }
        // Loads the next page once the list reaches its end; because page only advances on
        // success, a retry after a failure asks for the same page.
        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(1) is false when the list cannot move further down. That
            // includes a list shorter than the screen, so a scroll callback there starts
            // another getData unless one is already pending.
            if (!recyclerView.canScrollVertically(1) && !yukleniyor) {
                // The bottom loading bar is shown here and hidden again by the response or error
                // listener.
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("canScrollVertically", "=====================Last");
                getData();
            }
        }
    };
}
