/*
 * Shows one shared photo post with its comments, loads the comments page by page from a server,
 * posts new comments and suggests hashtags while the user types. onCreate reads the post ids from
 * the intent and the login values from preferences into fields, wires the views, then calls
 * getData, which queues istekGonder for the current page and advances page. The scroll listener
 * calls getData again once the last row is fully visible, guarded by sayfaYukleniyor and sonSayfa.
 * Responses add YorumCard objects to IstYorumCard, the same list YorumAdapter renders. Every
 * request is tagged with the activity, so onDestroy can cancel them all together.
 */
package com.fenmerel.fenmerel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.fenmerel.fenmerel.Adapters.YorumAdapter;
import com.fenmerel.fenmerel.Fragment.Items.YorumCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Helpers.GoogleMobileAdsConsentManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaylasimActivity extends AppCompatActivity {
    /**
     * Reassigned by both istekGonder and sendYorum, so it only ever holds the URL of the most
     * recently built request.
     */
    String request_url;
    /**
     * The adapter holds this same list, so every add must be followed by a notify call on
     * recycleradapter or the view goes stale.
     */
    private List<YorumCard> IstYorumCard = new ArrayList<YorumCard>();
    private RecyclerView recyclerview;
    private RequestQueue requestQueue;
    YorumAdapter recycleradapter;
    TextInputEditText yorumGonderInput;
    FloatingActionButton item_yorumcard_yorumYap_emojiBtn,yorumSendBtn;
    public ProgressBar circleProgress;
    /**
     * fotoId, paylasanId, fotoKatId and yorumId come from intent extras; uid, adFree, cins and
     * kcins come from preferences. page is the next page number to request: it starts at 1 and
     * only getData advances it. pos is the index, within a response's data array, of the item
     * whose itemId matches yorumId.
     */
    int uid=0,adFree=0,fotoId,fotoKatId=0,paylasanId=0,cins=0,kcins=0,page=1,yorumId=0,pos=0;
    /**
     * avt and hash come from preferences and default to an empty string. metin only carries the
     * message handed to the Fail screen.
     */
    String avt,metin,hash;
    /**
     * Set true when tagDetect starts, and back to false when its response or error arrives.
     */
    Boolean progress = false;
    /**
     * sayfaYukleniyor is true from the moment getData queues a page until that page answers or
     * fails. sonSayfa is set once a later page reports no comments, and nothing in this class
     * clears it.
     */
    boolean sayfaYukleniyor = false, sonSayfa = false;
    View v;
    HorizontalScrollView emojilerSv;
    HashTagHelper mTextHashTagHelper;
    /**
     * Created while the activity is being constructed, so the delayed scroll it posts runs on that
     * same thread.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBarLoading;
    private SwipeRefreshLayout mSwipe;
    ListView tagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylasim);
        Log.e("tag","onCreate");
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        Toolbar toolbarPaylasim = findViewById(R.id.toolbarPaylasim);
        setSupportActionBar(toolbarPaylasim); // Setting toolbar as the ActionBar with setSupportActionBar() call
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbarPaylasim.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
            }
        });
        // The extras are read only when fotoId is present. Without it all four ids stay 0, and
        // requests are still sent with fotoId=0.
        if (getIntent().hasExtra("fotoId")){
            fotoId = getIntent().getIntExtra("fotoId", 0);
            paylasanId = getIntent().getIntExtra("paylasanId", 0);
            fotoKatId = getIntent().getIntExtra("fotoKatId", 0);
            yorumId = getIntent().getIntExtra("yorumId", 0);
        }
        // Any key missing from the LOGIN preferences falls back to 0 or an empty string.
        SharedPreferences prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
        uid=prefs.getInt("uid",0);
        adFree=prefs.getInt("ad_free",0);
        cins=prefs.getInt("uye_cinsiyet",0);
        avt=prefs.getString("uye_avatar","");
        kcins=prefs.getInt("aradigi_cinsiyet",0);
        hash=prefs.getString("auth_key", "");
        progressBarLoading=findViewById(R.id.progressBarLoading);
        circleProgress=findViewById(R.id.circleProgress);
        emojilerSv=findViewById(R.id.emojilerSv);
        emojilerSv.setHorizontalScrollBarEnabled(false);
        recyclerview=findViewById(R.id.recycler_paylasim_yorumlar);
        item_yorumcard_yorumYap_emojiBtn=findViewById(R.id.item_yorumcard_yorumYap_emojiBtn);
        yorumGonderInput=findViewById(R.id.item_yorumcard_yorumYap_textInput);
        yorumSendBtn=findViewById(R.id.item_yorumcard_yorumYap_sendBtn);
        mSwipe = findViewById(R.id.swipe_paylasim);
        // The adapter receives IstYorumCard by reference, so later changes to the list show up
        // without handing it over again.
        recycleradapter=new YorumAdapter(this,IstYorumCard);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(recycleradapter);
        // Paging runs entirely through this listener; the first page is requested directly at the
        // end of onCreate.
        recyclerview.addOnScrollListener(prOnScrollListener);
        tagList=findViewById(R.id.tagList);
        // Colours hashtags inside the input field. No click listener is given, because null is
        // passed.
        mTextHashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.hashtag), null);
        mTextHashTagHelper.handle(yorumGonderInput);

        // Pull-to-refresh does not reload in place. It finishes the activity and starts it again
        // with the same intent, so page, the list, sonSayfa and pos all start over.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag","refresh");
                Intent refresh = getIntent();
                finish();
                startActivity(refresh);
                overridePendingTransition( 0, 0);
                mSwipe.setRefreshing(false);
            }
        });
        AdView adView=findViewById(R.id.adView);
        // Only ad_free == 0 with ad consent shows and loads the banner. Otherwise it is hidden.
        if (adFree==0 && GoogleMobileAdsConsentManager.getInstance(getApplicationContext()).canRequestAds()){
            adView.setVisibility(View.VISIBLE);
            // Initialization gets an empty callback. loadAd is called straight after it without
            // waiting for that callback.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest req=new AdRequest.Builder().build();
            adView.loadAd(req);
        }else {
            adView.setVisibility(View.GONE);
        }


        yorumGonderInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field disables the send button; any other text enables it at the end of
                // this branch.
                boolean isEmpty = TextUtils.isEmpty(yorumGonderInput.getText());
                String metin = yorumGonderInput.getText().toString();
                int uzunluk = yorumGonderInput.length();

                if (isEmpty) {
                    yorumSendBtn.setEnabled(false);
                }else {
                    // The last word is the text after the last space. When there is no space,
                    // lastIndexOf returns -1, so the substring starts at 0 and takes the whole
                    // text. For "hello #ph" the result is "#ph". A '#' anywhere in that word
                    // matches, so "a#b" also triggers.
                    String lastWord=metin.substring(metin.lastIndexOf(" ") + 1);
                    if (lastWord.contains("#")){
                        // While the last word holds '#', every keystroke shows the suggestion
                        // list, hides the emoji row, turns pull-to-refresh off and sends a new
                        // tagDetect request. Earlier requests are not cancelled.
                        tagList.setVisibility(View.VISIBLE);
                        emojilerSv.setVisibility(View.GONE);
                        mSwipe.setEnabled(false);
                        tagDetect();
                    }else {
                        // Only the tag list and the swipe state are restored here; the emoji row
                        // is left as it is.
                        tagList.setVisibility(View.GONE);
                        mSwipe.setEnabled(true);
                    }
                    yorumSendBtn.setEnabled(true);                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        item_yorumcard_yorumYap_emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the emoji row between VISIBLE and GONE. Its initial visibility comes
                // from the layout.
                if(emojilerSv.getVisibility()==View.GONE){
                    emojilerSv.setVisibility(View.VISIBLE);
                }else {
                    emojilerSv.setVisibility(View.GONE);
                }
            }
        });

        yorumSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls before the text is checked, so even an empty tap scrolls. Text made only
                // of spaces is not empty, so it is sent.
                recyclerview.smoothScrollToPosition(1);
                String yrm=yorumGonderInput.getText().toString();
                Log.e("yorum",yrm);
                if(!yrm.isEmpty()){
                    sendYorum(yrm);

                }
            }
        });
        // This must run before getData below, because getData uses requestQueue right away.
        requestQueue= AppController.getInstance().getmRequestQueue();
        // The spinner stays up until the first page answers or fails.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }
    /**
     * Inserts the tapped TextView's text at the start of the input's current selection; a view
     * that is not a TextView is ignored. The text watcher runs afterwards as for any other edit.
     */
    public void emoji(View view){
        if(view instanceof TextView) {
            String emoji = ((TextView) view).getText().toString();
            int cursorPos = yorumGonderInput.getSelectionStart();
            Editable editable = yorumGonderInput.getText();
            editable.insert(cursorPos, emoji);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so the slide animation applies to the closing activity.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Cancels every request tagged with this activity in istekGonder, sendYorum and
            // tagDetect. Volley does not deliver callbacks for cancelled requests, so the handlers
            // never touch views that have been destroyed.
            requestQueue.cancelAll(this);
        }
    }

    /**
     * Posts the current input text and fills tagList with the hashtags the server returns.
     * Choosing one of them replaces the last word of the input.
     */
    public void tagDetect() {
        progress = true;
        progressBarLoading.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.sample-app.example/app/android/islemler/tagDetect.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBarLoading.setVisibility(View.GONE);
                progress = false;
                Log.d("tagDetect:","=====================================");

                Log.d("tagDetect:",response);
                try {
                    // connect, secure and success are checked in that order, and only the first
                    // false one is reported. If any of the three keys is missing, getBoolean
                    // throws into the catch, and the list is left as it was.
                    JSONObject obj = new JSONObject(response);
                    Boolean connect = obj.getBoolean("connect");
                    Boolean secure = obj.getBoolean("secure");
                    Boolean success = obj.getBoolean("success");

                    if (!connect) {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "veritabanına bağlanırken bir sorunla karşılaşıldı ", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(Color.parseColor("#dd3f55"));
                        snackbar.show();
                    } else if (!secure) {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Bunun için malesef yetkiniz yok: ", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(Color.parseColor("#dd3f55"));
                        snackbar.show();
                    } else if (!success) {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "birşeyler ters gitti! ", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(Color.parseColor("#dd3f55"));
                        snackbar.show();
                    } else {

                        // A new adapter and click listener are built for each successful response,
                        // replacing the ones set before.
                        ArrayList<String> list = new ArrayList<>();

                        JSONArray array = obj.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String hashtag = object.getString("hashtag");
                            list.add(hashtag);
                        }

                        final ArrayAdapter mArrayAdapter = new ArrayAdapter<String>(PaylasimActivity.this,
                                android.R.layout.simple_expandable_list_item_1, list);
                        tagList.setAdapter(mArrayAdapter);

                        tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Example: the input is "nice #ph" and "#photo" is chosen. The
                                // last space is at index 4, the prefix is "nice ", and the result
                                // is "nice #photo". With no space at all, the prefix is empty and
                                // the chosen item replaces the whole text.
                                String selectedItem = (String) mArrayAdapter.getItem(position);
                                String metin=yorumGonderInput.getText().toString();
                                String lastWord=metin.substring(metin.lastIndexOf(" ") + 1);
                                // replace only the last word with the chosen hashtag
                                String metin2=metin.substring(0, metin.lastIndexOf(" ") + 1) + selectedItem;

                                // setText runs the text watcher at once. If the chosen item holds
                                // '#', that shows the list and sends another tagDetect request;
                                // the GONE set below runs after it, so the list ends up hidden.
                                yorumGonderInput.setText(metin2);
                                // Moves the cursor to the end, so typing continues after the
                                // inserted hashtag.
                                yorumGonderInput.setSelection(yorumGonderInput.getText().length());
                                tagList.setVisibility(View.GONE);
                                Log.e("onItemClick","metin"+metin+"metin2"+metin2+" hashtag:"+selectedItem+" lastWord:"+lastWord);
                            }
                        });



                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be
                // tested before the NetworkError branch to get its own message. Timeouts and
                // missing connections share one message.
                if(error instanceof TimeoutError || error instanceof NoConnectionError){
                    Toast.makeText(getApplicationContext(), "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                }else if(error instanceof ServerError){
                    Toast.makeText(getApplicationContext(), "Sunucu hatası", Toast.LENGTH_SHORT).show();
                }else if(error instanceof NetworkError){
                    Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                }else if(error instanceof ParseError){
                    Toast.makeText(getApplicationContext(), "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }

                // This general message follows every error, including after one of the specific
                // messages above.
                Toast.makeText(getApplicationContext(), "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();

                progressBarLoading.setVisibility(View.GONE);
                progress = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // POST parameters of the request
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the request body, so "post" holds the
                // input text at that moment, not at the moment tagDetect was called.
                params.put("uid", String.valueOf(uid));
                params.put("post", yorumGonderInput.getText().toString());
                params.put("auth_key", hash);
                return params;

            }
        };
        // 5000 ms timeout with one retry. With a backoff multiplier of 1.0, Volley doubles the
        // timeout for the retry, 5000 + 5000 × 1.0 = 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                1.0f));

        // The tag lets onDestroy cancel this request.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);

    }

    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {

        //called when the scroll state changes
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        //called after a scroll; loads the next page once the last item is fully visible
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // RecyclerView also calls onScrolled with dx and dy of 0 after a layout whose visible
            // range changed. So if the first page fits on screen, page 2 is requested without any
            // scrolling.
            super.onScrolled(recyclerView, dx, dy);

            // A scroll callback in which the last item is fully visible requests the next page
            // and advances page, unless a page is still loading or the last page was reached.
            if(islastItemDisplaying(recyclerView) && !sayfaYukleniyor && !sonSayfa){
                getData();
                // Shown only after getData has queued the request; istekGonder's handlers hide it
                // again.
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("yorumlar","getItemCount:  "+recyclerView.getAdapter().getItemCount());
            }
        }
    };

    /**
     * Builds the GET request for one page of the post and its comments. The page parameter is
     * captured here, because getData advances the field right after queuing. Example: the first
     * call builds page=1 while the field moves to 2.
     */
    private StringRequest istekGonder(int page) {
        request_url = "https://www.sample-app.example/app/android/paylasim_ve_yorumlari.php?uid="+uid+"&fotoId="+fotoId+"&page="+page+"&auth_key="+hash;
        StringRequest request = new StringRequest(Request.Method.GET, request_url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.e("paylasim_ve_yorumlari",s);
                Log.e("onresponse page",String.valueOf(page));
                // Cleared before parsing, so a page that fails to parse does not block further
                // paging.
                sayfaYukleniyor = false;
                try {
                    JSONObject obj = new JSONObject(s);
                    Boolean connect = obj.getBoolean("connect");
                    Boolean secure = obj.getBoolean("secure");
                    Boolean successPaylasim = obj.getBoolean("successPaylasim");
                    Boolean successYorum = obj.getBoolean("successYorum");
                    if (!connect) {
                        Toast.makeText(PaylasimActivity.this, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        Toast.makeText(PaylasimActivity.this, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!successPaylasim && page==1) {
                        metin="Bu paylaşıma erişilemiyor. Silinmiş, ya da paylaşımın sahibi bu paylaşımı görmeni istemiyor olabilir.";
                        Intent intent = new Intent(PaylasimActivity.this, Fail.class);
                        intent.putExtra("metin", metin);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    else if (!successYorum && page>1) {
                        sonSayfa = true;
                    }
                    else {

                        JSONArray foundObjs = obj.getJSONArray("data");
                        for (int i = 0; i < foundObjs.length(); i++){
                            JSONObject objArr = foundObjs.getJSONObject(i);
                            // If several items match, the last one wins. If none match, pos keeps
                            // its earlier value, 0 at first. pos is only used for page 1, where
                            // this index matches the row index as long as the list was empty
                            // before this page.
                            if(objArr.getInt("itemId")==yorumId){
                                pos=i;
                            }

                            // Every key below is required. A missing one throws into the catch,
                            // and the items of this page added before it stay in the list.
                            YorumCard x = new YorumCard();
                            x.setUyeId(objArr.getInt("uye_id"));
                            x.setKadi(objArr.getString("uye_kadi"));
                            x.setAvt(objArr.getString("uye_avatar"));
                            x.setYorumText(objArr.getString("yorum_text"));
                            x.setPaylasimText(objArr.getString("paylasim_text"));
                            x.setRutbe(objArr.getString("uye_rutbe"));
                            x.setTarih(objArr.getString("tarih"));
                            x.setGoruntulenme(objArr.getString("goruntulenme"));
                            x.setFoto(objArr.getString("paylasim_foto"));
                            x.setItemId(objArr.getInt("itemId"));
                            x.setBegeni(objArr.getString("begeni"));
                            x.setYorum(objArr.getString("yorum"));
                            x.setTakip(objArr.getInt("takip"));
                            x.setKategori(objArr.getString("kategori"));
                            x.setSessiz(objArr.getInt("sessiz"));
                            x.setBegendimmi(objArr.getInt("begendimmi"));
                            x.setOnay(objArr.getInt("onay"));
                            IstYorumCard.add(x);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every branch, including error branches and parse failures, so the
                // list is always redrawn.
                recycleradapter.notifyDataSetChanged();
                // With a yorumId from the intent, page 1 scrolls to the matching row after 800 ms.
                if(yorumId!=0 && page==1){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerview.smoothScrollToPosition(pos);
                        }
                    },800);
                }
                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Unlike tagDetect, no general message follows. page has already been advanced in
                // getData, so the next scroll asks for the page after the one that failed.
                if(e instanceof TimeoutError){
                    Toast.makeText(PaylasimActivity.this, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                }else if(e instanceof NoConnectionError){
                    Toast.makeText(PaylasimActivity.this, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                }else if(e instanceof AuthFailureError){
                    Toast.makeText(PaylasimActivity.this, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                }else if(e instanceof ServerError){
                    Toast.makeText(PaylasimActivity.this, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                }else if(e instanceof NetworkError){
                    Toast.makeText(PaylasimActivity.this, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                }else if(e instanceof ParseError){
                    Toast.makeText(PaylasimActivity.this, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                // The first-load spinner is set INVISIBLE here, while the success path sets it
                // GONE.
                circleProgress.setVisibility(View.INVISIBLE);
                progressBarLoading.setVisibility(View.GONE);
                sayfaYukleniyor = false;
            }
        });
        // Each page is fetched fresh instead of being served from Volley's response cache.
        request.setShouldCache(false);
        request.setTag(this);
        return request;



    }

    /**
     * Posts the comment text with the post ids and the user's values. On success it inserts the
     * card the server returns and clears the input.
     */
    private void sendYorum(final String yorum) {
        request_url = "https://www.sample-app.example/app/android/islemler/sendYorum_yeni.php";

        StringRequest request = new StringRequest(Request.Method.POST, request_url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response tag",response);
                try {
                    JSONObject obj = new JSONObject(response);
                    Boolean connect = obj.getBoolean("connect");
                    Boolean secure = obj.getBoolean("secure");
                    Boolean success = obj.getBoolean("success");
                    // uyari is read before the flags are checked, so every response must contain
                    // it. Without it, getString throws and none of the branches below run.
                    String uyari=obj.getString("uyari");

                    if(!connect){
                        Toast.makeText(PaylasimActivity.this, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }else if(!secure){
                        Toast.makeText(PaylasimActivity.this, "Bunun için iznin yok. Yeniden oturum açmalısın", Toast.LENGTH_SHORT).show();
                    }else if(!success){
                        Toast.makeText(PaylasimActivity.this, uyari, Toast.LENGTH_LONG).show();
                    }else {
                        emojilerSv.setVisibility(View.GONE);
                        // Clearing the field fires the text watcher, which sees empty text and
                        // disables the send button.
                        yorumGonderInput.setText("");

                        JSONObject objArr = obj.getJSONObject("data");
                        YorumCard x = new YorumCard();
                        // The member id comes from the local uid; every other field comes from the
                        // response.
                        x.setUyeId(uid);
                        x.setKadi(objArr.getString("uye_kadi"));
                        x.setAvt(objArr.getString("uye_avatar"));
                        x.setYorumText(objArr.getString("yorum_text"));
                        x.setPaylasimText(objArr.getString("paylasim_text"));
                        x.setRutbe(objArr.getString("uye_rutbe"));
                        x.setTarih(objArr.getString("tarih"));
                        x.setGoruntulenme(objArr.getString("goruntulenme"));
                        x.setFoto(objArr.getString("paylasim_foto"));
                        x.setItemId(objArr.getInt("itemId"));
                        x.setBegeni(objArr.getString("begeni"));
                        x.setYorum(objArr.getString("yorum"));
                        x.setTakip(objArr.getInt("takip"));
                        x.setKategori(objArr.getString("kategori"));
                        x.setSessiz(objArr.getInt("sessiz"));
                        x.setBegendimmi(objArr.getInt("begendimmi"));
                        x.setOnay(objArr.getInt("onay"));
                        // A new comment goes in at index 1, so whatever is at index 0 stays first.
                        // It goes in at 0 only when the list is empty. The insert notice uses the
                        // index it went in at, and the scroll uses position 1.
                        if(IstYorumCard.isEmpty()){
                            IstYorumCard.add(0,x);
                            recycleradapter.notifyItemInserted(0);
                        }else {
                            IstYorumCard.add(1,x);
                            recycleradapter.notifyItemInserted(1);
                        }
                        // Position 1 matches the insert in the non-empty case; with a single item,
                        // the RecyclerView has no position 1 to reach.
                        recyclerview.smoothScrollToPosition(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every branch, including a parse failure.
                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a type-specific message is shown, and only the circle spinner is reset;
                // progressBarLoading is not touched here.
                if(error instanceof TimeoutError){
                    Toast.makeText(PaylasimActivity.this, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                }else if(error instanceof NoConnectionError){
                    Toast.makeText(PaylasimActivity.this, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                }else if(error instanceof AuthFailureError){
                    Toast.makeText(PaylasimActivity.this, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                }else if(error instanceof ServerError){
                    Toast.makeText(PaylasimActivity.this, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                }else if(error instanceof NetworkError){
                    Toast.makeText(PaylasimActivity.this, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                }else if(error instanceof ParseError){
                    Toast.makeText(PaylasimActivity.this, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                circleProgress.setVisibility(View.INVISIBLE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // POST parameters of the request
                Map<String, String> params = new HashMap<>();
                // Also read by Volley when the body is built; yorum is the text captured when the
                // button was tapped.
                params.put("uid", String.valueOf(uid));
                params.put("cins", String.valueOf(cins));
                params.put("avt",avt);
                params.put("paylasanId",String.valueOf(paylasanId));
                params.put("fotoKatId",String.valueOf(fotoKatId));
                params.put("fotoId",String.valueOf(fotoId));
                params.put("yorum",yorum);
                params.put("auth_key", hash);

                return params;
            }

        };

        // 15000 ms timeout with one retry. Volley doubles it for the retry, 15000 + 15000 × 1.0 =
        // 30000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                1.0f));
        // Empties the whole shared cache of the app-wide queue, not just the entries for this
        // screen.
        requestQueue.getCache().clear();
        request.setShouldCache(false);
        request.setTag(this);
        requestQueue.add(request);

    }
    /**
     * Queues the request for the current page, marks a load as running and then advances page, so
     * each call asks for the next page number. The first call requests page 1 and leaves page at
     * 2.
     */
    private void getData() {
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        sayfaYukleniyor = true;
        Log.e("page",String.valueOf(page));
        page++;
    }
    /**
     * True only when the adapter has items and the last completely visible position is the final
     * index. Example: with 10 items, position 9 gives true and position 8 gives false. The cast
     * relies on the LinearLayoutManager set in onCreate.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition();

            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
