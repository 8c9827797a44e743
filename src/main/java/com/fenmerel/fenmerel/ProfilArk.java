/*
 * Shows another member's profile and lets the viewer act on it. onCreate reads the member id from
 * the launching intent and the viewer's own fields from the "LOGIN" preferences. It then builds a
 * six-tab pager and a collapsing app bar whose look switches between expanded, collapsed and idle
 * states, and calls istekGonder to post for the profile. A successful reply fills the header, the
 * avatar slider (through init) and the button tints, while a failure reply opens Fail instead.
 * Buttons and menu items go through profilArk_btn_clicked, which posts to an endpoint named after
 * the action and reacts to its integer "result". Messaging is gated by profilKontrol.
 */
package com.fenmerel.fenmerel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenmerel.fenmerel.Adapters.SlidingImage_Adapter;
import com.fenmerel.fenmerel.Adapters.ViewPagerAdapter;
import com.fenmerel.fenmerel.Fragment.ProfilBegeni;
import com.fenmerel.fenmerel.Fragment.ProfilFotoGrid;
import com.fenmerel.fenmerel.Fragment.ProfilHakkinda;
import com.fenmerel.fenmerel.Fragment.ProfilPaylasimlari;
import com.fenmerel.fenmerel.Fragment.ProfilTakip;
import com.fenmerel.fenmerel.Fragment.ProfilTakipci;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Helpers.GoogleMobileAdsConsentManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilArk extends AppCompatActivity {

    /**
     * Taken from AppController in onCreate and shared by both request methods; each of them clears
     * this queue's cache before adding its request.
     */
    private RequestQueue requestQueue;
    /**
     * Text handed to Fail under the "metin" extra when the profile reply reports a failure.
     */
    private String metin;
    /**
     * The viewer's own id from the "LOGIN" preferences, 0 if absent; it is sent as "uid" with
     * every request and compared with arkId to detect the viewer's own profile.
     */
    private int uid = 0;
    /**
     * The displayed member's id from the "uyeId" extra; it is sent as "arkId" in every request and
     * passed to Hediye and MessageWindowPhp.
     */
    private int arkId = 0;
    /**
     * cins, avt, yas and sehir come from the viewer's own stored profile and are only sent as
     * parameters by profilArk_btn_clicked.
     */
    private int cins;
    private String avt;
    private int yas;
    private int sehir;
    /**
     * Stored "auth_key", sent unchanged as "auth_key" in both kinds of request.
     */
    private String hash;
    /**
     * The viewer's own fields that profilKontrol checks before messaging; they are read once in
     * onCreate, so edits made elsewhere are seen only when this activity is created again.
     */
    private String hakkinda, aradigi;
    private int boy, meslek, medeni, burc;
    /**
     * Made visible when a button request starts and hidden as the first step of every response and
     * error handler.
     */
    public ProgressBar circleProgress;
    /**
     * Built in the success branch of istekGonder; optionAvt2 circle-crops to 100x100 for the mini
     * avatar.
     */
    RequestOptions optionAvt, optionAvt2;
    Toolbar toolbar;
    /**
     * The menu handed to onCreateOptionsMenu; it is null until then, which is why the COLLAPSED
     * branch checks it before adding its item.
     */
    private Menu collapsedMenu;
    AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    LinearLayout hakkinda_miniAvtLayout;
    ImageView miniAvt;
    TextView profilArk_medeni_meslek_burc, profilArk_sehir_yas;
    ImageButton profilArk_blinkBtn, profilArk_giftBtn, profilArk_followBtn, profilArk_msjBtn;
    ImageView profilArk_online;
    /**
     * The member's "uye_cinsiyet" from a successful profile reply; it stays 0 before that, which
     * is what getArkCins returns meanwhile.
     */
    private int arkCins;

    /**
     * Static avatar slider set up by init and set to null in onDestroy; currentPage follows the
     * page chosen through the indicator.
     */
    private static ViewPager mPager;
    private static int currentPage;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;

    /**
     * Both come from a successful profile reply and are passed to MessageWindowPhp; they stay 0 if
     * messaging is opened before that reply.
     */
    private int konusmaId = 0;
    private int unreadMsg = 0;
    /**
     * The member's avatar URL from the reply, empty until then; it is loaded into miniAvt and
     * passed as "arkAvt".
     */
    private String avtUrl = "";
    /**
     * Refreshed from the collapsing toolbar title just before Hediye or MessageWindowPhp is
     * started, so it holds the member name only after the title was set on success.
     */
    CharSequence arkKadi = "";

    /**
     * Stored "ad_free" flag; any nonzero value keeps the ad hidden.
     */
    int adFree = 0;
    /**
     * Result of the latest profilKontrol call made by the message button or the toolbar message
     * item.
     */
    Boolean profilKntrl=false;

    /**
     * Empty until a successful reply replaces it through toStringArray; init builds the slider
     * from whatever array is here at that moment.
     */
    private String[] avtUrls = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without the extra, arkId keeps 0 and the next check closes the screen.
        if (getIntent().hasExtra("uyeId")){
            arkId = getIntent().getIntExtra("uyeId",0);
        }

        // Zero and two fixed ids are never shown; the return is needed because finish() alone does
        // not stop the rest of onCreate.
        if (arkId == 0 || arkId == 4 || arkId == 5){
            finish();
            return;
        }

        requestQueue = AppController.getInstance().getmRequestQueue();

        final SharedPreferences user = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = user.getInt("uid",0);

        // Kendi profiline bakıyorsa kendi profil sayfasına yönlendir
        if (arkId == uid ){
            // The hand-off has no animation on either side: NO_ANIMATION on start and
            // overridePendingTransition(0,0) on finish.
            final Intent nextIntent = new Intent(this, ProfilMy.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            nextIntent.putExtra("uyeId",uid);
            startActivity(nextIntent);
            overridePendingTransition(0,0);
            finish();
        }

        // Missing preference values fall back to 0 or "", which profilKontrol later treats as
        // unfilled fields.
        cins = user.getInt("uye_cinsiyet",0);
        avt = user.getString("uye_avatar","");
        yas = user.getInt("uye_yas",0);
        sehir = user.getInt("uye_sehir",0);
        hash = user.getString("auth_key","");

        hakkinda = user.getString("uye_hakkinda","");
        aradigi = user.getString("aradigi","");
        boy = user.getInt("boy",0);
        meslek = user.getInt("meslek",0);
        medeni = user.getInt("medeni_hal",0);
        burc = user.getInt("burc",0);

        adFree = user.getInt("ad_free",0);

        setContentView(R.layout.activity_profil_ark);

        toolbar = findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        circleProgress = findViewById(R.id.circleProgress);
        appBarLayout = findViewById(R.id.appbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextColor(ColorStateList.valueOf(Color.WHITE));
        miniAvt = findViewById(R.id.hakkinda_mini_avt);
        hakkinda_miniAvtLayout = findViewById(R.id.hakkinda_mini_avt_layout);
        profilArk_medeni_meslek_burc = findViewById(R.id.profilArk_medeni_meslek_burc);
        profilArk_sehir_yas = findViewById(R.id.profilArk_sehir_yas);
        profilArk_blinkBtn = findViewById(R.id.profilArk_blinkBtn);
        profilArk_giftBtn = findViewById(R.id.profilArk_giftBtn);
        profilArk_followBtn = findViewById(R.id.profilArk_followBtn);
        profilArk_msjBtn = findViewById(R.id.profilArk_msjBtn);
        profilArk_online = findViewById(R.id.profilArk_online);

        // Çubuk tablayout tanımlamaları.
        tabLayout = findViewById(R.id.tabProfil);
        viewPager = findViewById(R.id.viewPagerProfil);
        // With saving disabled the pager keeps no page across recreation, so it starts again on
        // the first tab.
        viewPager.setSaveEnabled(false);
        // The order of addFragment fixes tab positions 0 to 5, which every getTabAt index and the
        // position 0 check in onTabSelected rely on.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProfilHakkinda(), null);
        adapter.addFragment(new ProfilTakip(), null);
        adapter.addFragment(new ProfilTakipci(), null);
        adapter.addFragment(new ProfilPaylasimlari(), null);
        adapter.addFragment(new ProfilBegeni(), null);
        adapter.addFragment(new ProfilFotoGrid(), null);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(0..5) return tabs only
        // from this point on.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent)); // Tab altı çizgi rengi
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_info);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_person);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_people);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_fire);
        tabLayout.getTabAt(4).setIcon(R.drawable.ic_heart_selected);
        tabLayout.getTabAt(5).setIcon(R.drawable.ic_foto);
        // tüm tabların rengini ayarlama PorterDuff ile
        for (int i = 0; i < 6; i++) {
            int color = ContextCompat.getColor(ProfilArk.this, R.color.colorPrimary);
            tabLayout.getTabAt(i).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        int color = ContextCompat.getColor(ProfilArk.this, R.color.white);
        tabLayout.getTabAt(0).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN); //sadece 0. tabın rengini beyaz yap
        tabLayout.setTabRippleColor(null); // tıklandığında oluşan yuvarlak animasyonunu kapatıyor.

        // The switch compares state.name() strings, so a state named anything other than these
        // three falls through with no change.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state.name()) {
                    case "EXPANDED": // expanded olduğunda
                        //obje gösterme işlemleri
                        toolbar.setBackgroundResource(0);
                        profilArk_msjBtn.setVisibility(View.VISIBLE);
                        invalidateOptionsMenu();
                        break;
                    case "COLLAPSED": // collapsed olduğunda
                        //obje gösterme işlemleri
                        miniAvt.setVisibility(View.VISIBLE);
                        profilArk_msjBtn.setVisibility(View.GONE);
                        miniAvt.bringToFront();
                        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.colorAccent));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_chat);
                        drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                        if (collapsedMenu != null) {
                            collapsedMenu.add("sendMessageBtn").setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }

                        toolbar.setBackground(getResources().getDrawable(R.drawable.gradient));
                        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        //toolbarı animasyonla göster
                        Animation animation = AnimationUtils.loadAnimation(ProfilArk.this, R.anim.fade_in);
                        toolbar.startAnimation(animation);
                        // Collapse olduğunda tab textleri
                        tabLayout.getTabAt(0).setIcon(null);
                        tabLayout.getTabAt(1).setIcon(null);
                        tabLayout.getTabAt(2).setIcon(null);
                        tabLayout.getTabAt(3).setIcon(null);
                        tabLayout.getTabAt(4).setIcon(null);
                        tabLayout.getTabAt(5).setIcon(null);
                        tabLayout.getTabAt(0).setText("");
                        tabLayout.getTabAt(1).setText("Takip");
                        tabLayout.getTabAt(2).setText("Takipçiler");
                        tabLayout.getTabAt(3).setText("Paylaşımları");
                        tabLayout.getTabAt(4).setText("Begenileri");
                        tabLayout.getTabAt(5).setText("Fotoğrafları");
                        break;
                    case "IDLE": // iki durumda da değilse ya da eğer idle ise
                        //obje gösterme işlemleri
                        profilArk_msjBtn.setVisibility(View.VISIBLE);
                        invalidateOptionsMenu();
                        toolbar.setBackgroundResource(0);
                        tabLayout.setBackgroundColor(Color.TRANSPARENT);
                        miniAvt.setVisibility(View.INVISIBLE);
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent)); // Tab altı çizgi rengi
                        tabLayout.getTabAt(0).setIcon(R.drawable.ic_info);
                        tabLayout.getTabAt(1).setIcon(R.drawable.ic_person);
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_people);
                        tabLayout.getTabAt(3).setIcon(R.drawable.ic_fire);
                        tabLayout.getTabAt(4).setIcon(R.drawable.ic_heart_selected);
                        tabLayout.getTabAt(5).setIcon(R.drawable.ic_foto);
                        tabLayout.getTabAt(0).setText(null);
                        tabLayout.getTabAt(1).setText(null);
                        tabLayout.getTabAt(2).setText(null);
                        tabLayout.getTabAt(3).setText(null);
                        tabLayout.getTabAt(4).setText(null);
                        tabLayout.getTabAt(5).setText(null);
                        // The icons were just set again as fresh drawables, so all six are tinted
                        // anew and then only the selected one is whitened; with tab 3 selected,
                        // tabs 0, 1, 2, 4 and 5 end colorPrimary and tab 3 white.
                        int selectedTabPos = tabLayout.getSelectedTabPosition();
                        // 6 tabın rengini colorPrimary yap PorterDuff ile.
                        for (int i = 0; i < 6; i++) {
                            int color = ContextCompat.getColor(ProfilArk.this, R.color.colorPrimary);
                            tabLayout.getTabAt(i).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }
                        int color = ContextCompat.getColor(ProfilArk.this, R.color.white);
                        tabLayout.getTabAt(selectedTabPos).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN); //seçili tabın rengini değiştir
                        break;
                }
            }
        });

        // The super calls keep the pager in step with the tabs; the overrides only add the icon
        // tint and the mini-avatar layout visibility.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Icons are null while the bar is collapsed, so the tint is skipped then.
                if (tab.getIcon() != null) {
                    int color = ContextCompat.getColor(ProfilArk.this, R.color.white);
                    tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }

                // The mini-avatar layout shows only on tab 0 and is hidden for the other five
                // tabs.
                if (tab.getPosition() == 0){
                    hakkinda_miniAvtLayout.setVisibility(View.VISIBLE);
                } else {
                    hakkinda_miniAvtLayout.setVisibility(View.GONE);
                }

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if (tab.getIcon() != null) {
                    int color = ContextCompat.getColor(ProfilArk.this, R.color.colorPrimary);
                    tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });

        profilArk_blinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilArk_btn_clicked("blink","");
            }
        });
        profilArk_giftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read at click time, so the member name is passed only once the
                // profile reply has set it.
                arkKadi = collapsingToolbar.getTitle();
                ProfilArk.this.startActivity(new Intent(ProfilArk.this, Hediye.class).putExtra("arkId", arkId).putExtra("arkKadi", arkKadi));
            }
        });
        profilArk_followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilArk_btn_clicked("follow_unfollow","");
            }
        });

        profilArk_msjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When profilKontrol returns false it has already shown its own dialog, so nothing
                // else happens here.
                profilKntrl = profilKontrol(hakkinda,aradigi,boy,meslek,medeni,burc);
                if (profilKntrl) {
                    arkKadi = collapsingToolbar.getTitle();
                    Intent next = new Intent(ProfilArk.this, MessageWindowPhp.class);
                    next.putExtra("arkId", arkId);
                    next.putExtra("arkKadi", arkKadi);
                    next.putExtra("arkAvt", avtUrl);
                    next.putExtra("konusmaId", konusmaId);
                    next.putExtra("unreadMsg", unreadMsg);
                    // "fromProfile" is set only on this path; the toolbar message item starts the
                    // same activity without it.
                    next.putExtra("fromProfile", true);
                    startActivity(next);
                    overridePendingTransition(R.anim.enter_from_left,R.anim.exit_out_left);
                }
            }
        });

        // Called only after all views and listeners are wired, because its response handler writes
        // straight into them.
        istekGonder();

        //Google AdMob
        AdView mAdView = findViewById(R.id.adView);
        // The ad is shown only when the viewer is not ad-free and the consent manager allows ad
        // requests; otherwise the view is removed from layout.
        if (adFree == 0 && GoogleMobileAdsConsentManager.getInstance(getApplicationContext()).canRequestAds()){
            mAdView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after avtUrls is replaced, since the adapter and page count are taken from the
     * array at call time; each successful reply sets a new adapter.
     */
    private void init() {

        mPager = findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImage_Adapter(ProfilArk.this,avtUrls));

        CirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        // The radius is given in dp and converted to pixels, so at density 2.0 it becomes 10 px.
        indicator.setRadius(5 * density);

        final int NUM_PAGES = avtUrls.length;
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public int getArkId(){ // her çağrıldığında o anda gösterilen user ID'sini döndürecek
        return arkId;
    }

    /**
     * arkCins is filled only in the success branch of istekGonder, so this returns 0 before that
     * reply arrives.
     */
    public int getArkCins(){ // her çağrıldığında o anda gösterilen user cinsiyetini döndürecek
        return arkCins;
    }
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(collapsedMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so that the COLLAPSED branch and both response handlers can add items or retitle
        // menu_engelBtn later.
        collapsedMenu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id){
            case android.R.id.home:
                finish();
                return true;
            // Blocking sends an empty reason; only the sikayet path fills the reason parameter.
            case R.id.menu_engelBtn:
                profilArk_btn_clicked("engel","");
                return true;
            case R.id.menu_sikayetBtn:
                // The dialog only collects the text; the reason is trimmed and sent even when
                // empty, and the server's result code decides which dialog follows in
                // profilArk_btn_clicked.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Şikayet Nedenini Yaz");
                final EditText input = new EditText(this);
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                input.setHint("Üyeden niçin rahatsız oldun?");
                builder.setView(input);
                builder.setPositiveButton("       Gönder", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String m_sebep = input.getText().toString().trim();
                        profilArk_btn_clicked("sikayet",m_sebep);
                    }
                });
                builder.setNegativeButton("       Vazgeç", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                return true;
            default:
                // The item added in the COLLAPSED branch has no id from menu_main, so it arrives
                // here and is matched by its title; it runs the same profilKontrol gate as the
                // message button.
                if (item.getTitle() == "sendMessageBtn"){
                    profilKntrl = profilKontrol(hakkinda,aradigi,boy,meslek,medeni,burc);
                    if (profilKntrl) {
                        arkKadi = collapsingToolbar.getTitle();
                        Intent next = new Intent(this, MessageWindowPhp.class);
                        next.putExtra("arkId", arkId);
                        next.putExtra("arkKadi", arkKadi);
                        next.putExtra("arkAvt", avtUrl);
                        next.putExtra("konusmaId", konusmaId);
                        next.putExtra("unreadMsg", unreadMsg);
                        startActivity(next);
                        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_out_left);
                    }
                }
        }

        // Items handled above have already returned true; only unmatched items and the
        // title-matched message item reach the default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts arkId, uid and auth_key to the profile endpoint; the reply either fills the screen or
     * replaces it with Fail.
     */
    private void istekGonder() {
        // İstek göndereceğimiz gerçek fonksiyon

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.kalpbagi.example/app/android/profilArk.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing so the spinner clears whatever the outcome,
                        // including a JSON error.
                        circleProgress.setVisibility(View.INVISIBLE);
                        Log.e("ProfilArk Response tag", "geldi: " + response);
                        try {
                            // All five flags are read before any branch, so a reply missing any of
                            // them goes straight to the catch and leaves the screen unfilled.
                            JSONObject jRoot = new JSONObject(response);
                            Boolean connect = jRoot.getBoolean("connect");
                            Boolean secure = jRoot.getBoolean("secure");
                            Boolean success = jRoot.getBoolean("success");
                            Boolean engelliyim = jRoot.getBoolean("engelliyim");
                            Boolean engel = jRoot.getBoolean("engel");

                            // Flags are tested in order connect, secure, success; only a reply
                            // that passes all three reaches the profile fields.
                            if (connect == false) {
                                Toast.makeText(ProfilArk.this, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else {
                                if (secure == false) {
                                    Toast.makeText(ProfilArk.this, "Bunun için izniniz yok..(01)", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (success == false) {
                                        // Every failure reply ends on Fail with its own text;
                                        // engelliyim is checked first, then engel, and otherwise a
                                        // general unreachable-account text is used.
                                        if (engelliyim){
                                            metin = "Üyenin hesabına erişilemiyor. Hesabı silinmiş, ya da profilini görmeni istemiyor olabilir.";
                                            Intent nextIntent = new Intent(ProfilArk.this, Fail.class);
                                            nextIntent.putExtra("metin",metin);
                                            startActivity(nextIntent);
                                            // finish() followed by overridePendingTransition(0,0)
                                            // swaps the screen for Fail without an exit animation.
                                            finish();
                                            overridePendingTransition(0,0);
                                        } else {
                                            if (engel) {
                                                metin = "Engellediğin üyelerin profilini göremezsin. Menüden engellediğin üyeler listesine giderek üyenin engelini kaldırabilirsin.";
                                                Intent nextIntent = new Intent(ProfilArk.this, Fail.class);
                                                nextIntent.putExtra("metin",metin);
                                                startActivity(nextIntent);
                                                finish();
                                                overridePendingTransition(0,0);
                                            } else {
                                                metin = "Üyenin hesabına erişilemiyor. Hesabı silinmiş olabilir.";
                                                Intent nextIntent = new Intent(ProfilArk.this, Fail.class);
                                                nextIntent.putExtra("metin",metin);
                                                startActivity(nextIntent);
                                                finish();
                                                overridePendingTransition(0,0);
                                            }
                                        }
                                    } else {

                                        // Each key is read with a throwing getter before any view
                                        // is touched, so one missing key leaves the whole header
                                        // empty.
                                        JSONArray ava_array = jRoot.getJSONArray("avtUrls");
                                        String uye_kadi = jRoot.getString("uye_kadi");
                                        avtUrl = jRoot.getString("uye_avatar");
                                        String yas_sehir = jRoot.getString("uye_yas_sehir");
                                        String medeni_meslek_burc = jRoot.getString("uye_medeni_meslek_burc");
                                        int uye_online = jRoot.getInt("online");
                                        arkCins = jRoot.getInt("uye_cinsiyet");
                                        konusmaId = jRoot.getInt("konusma_id");
                                        unreadMsg = jRoot.getInt("unread_msg");

                                        //----------------- Boolean
                                        Boolean takip = jRoot.getBoolean("takip");
                                        Boolean blink = jRoot.getBoolean("blink");

                                        // avtUrls must be assigned before init runs, because init
                                        // builds the slider from it.
                                        avtUrls = toStringArray(ava_array);
                                        ProfilArk.this.init();
                                        collapsingToolbar.setTitle(uye_kadi);
                                        profilArk_sehir_yas.setText(yas_sehir);
                                        profilArk_medeni_meslek_burc.setText(medeni_meslek_burc);

                                        optionAvt = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                                        optionAvt2 = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(100, 100);
                                        // The reply can arrive after the user has left; loading is
                                        // skipped then so Glide is not started on a finishing
                                        // activity.
                                        if (!ProfilArk.this.isFinishing()) {
                                            Glide.with(ProfilArk.this).asBitmap().load(avtUrl).apply(optionAvt2).into(miniAvt);
                                        }

                                        // Online yeşil, boştaysa sarı, kapalıysa gri
                                        String online = "#BBC0B8";
                                        switch (uye_online){
                                            case 1:
                                                online = "#90DD05";
                                                break;
                                            case 2:
                                                online = "#F7FF2C";
                                                break;
                                        }
                                        profilArk_online.setColorFilter(Color.parseColor(online));

                                        // Both tints are only switched on here; a false flag
                                        // leaves the button's look from the layout unchanged.
                                        if (blink){ // Eğer dürtüldüyse
                                            profilArk_blinkBtn.setColorFilter(getResources().getColor(R.color.alertDanger), PorterDuff.Mode.SRC_ATOP);
                                        }

                                        if (takip){ // Eğer takip ediliyorsa
                                            profilArk_followBtn.setImageResource(R.drawable.ic_person_eksilt);
                                            profilArk_followBtn.setColorFilter(getResources().getColor(R.color.alertDanger), PorterDuff.Mode.SRC_ATOP);
                                        }

                                        // This branch only runs for a successful reply and relies
                                        // on onCreateOptionsMenu having already set collapsedMenu.
                                        if (engel){
                                            collapsedMenu.findItem(R.id.menu_engelBtn).setTitle("Engeli Kaldır");
                                        }
                                    }
                                }
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                circleProgress.setVisibility(View.INVISIBLE);
                // NoConnectionError is a subclass of NetworkError in Volley, so it is tested first
                // to get its own message; errors matching none of these show no toast.
                if (error instanceof TimeoutError) {
                    Toast.makeText(ProfilArk.this, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(ProfilArk.this, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ProfilArk.this, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ProfilArk.this, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ProfilArk.this, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(ProfilArk.this, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("arkId", String.valueOf(arkId));
                params.put("uid", String.valueOf(uid));
                params.put("auth_key", hash);
                return params;
            }
        };

        request.setShouldCache(false);
        // A 15 s first timeout with one retry and multiplier 1.0 means the retry waits 15000 +
        // 15000 × 1.0 = 30000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // This empties the cache of the whole shared queue, not just an entry for this request.
        requestQueue.getCache().clear();
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Glide is paused on the application context, which reaches requests started from other
        // screens as well; mPager is static, so it is nulled to drop this activity's view.
        super.onDestroy();
        Glide.with(getApplicationContext()).pauseRequests();
        mPager = null;
    }

    /**
     * A null array gives null and an empty one gives a zero-length array; optString turns each
     * element into text, so [1, "b"] becomes {"1", "b"}.
     */
    public static String[] toStringArray(JSONArray array) {
        if(array==null)
            return null;

        String[] arr=new String[array.length()];
        for(int i=0; i<arr.length; i++) {
            arr[i]=array.optString(i);
        }
        return arr;
    }


    /**
     * m_islem picks the endpoint by appending ".php" to a fixed base path, so "follow_unfollow"
     * posts to follow_unfollow.php; sikayet_sebep is filled only for "sikayet".
     */
    private void profilArk_btn_clicked(final String m_islem,final String sikayet_sebep) {


        // Shown here and hidden as the first step of either listener.
        circleProgress.setVisibility(View.VISIBLE);
        String fileName = "" + m_islem + ".php";
        String url =  "https://www.kalpbagi.example/app/android/profil/islemler/"+fileName+"";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                circleProgress.setVisibility(View.INVISIBLE);
                Log.e("profilArk btns", "click response geldi");
                try {
                    JSONObject jRoot = new JSONObject(response);
                    Boolean connect = jRoot.getBoolean("connect");
                    Boolean secure = jRoot.getBoolean("secure");
                    Boolean success = jRoot.getBoolean("success");

                    // The same connect, secure, success order as in istekGonder; every failed flag
                    // ends in a toast only.
                    if (connect == false) {
                        Toast.makeText(ProfilArk.this, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else {
                        if (secure == false) {
                            Toast.makeText(ProfilArk.this, "Oturum kapatılıyor..", Toast.LENGTH_SHORT).show();
                        } else {
                            if (success == false) {
                                Toast.makeText(ProfilArk.this, "İşlem gerçekleştirilirken bir sorun çıktı :(", Toast.LENGTH_SHORT).show();
                            } else {

                                int result;
                                // Yapılan işleme göre dönen sonucu işle
                                switch (m_islem){
                                    case "blink":
                                        result = jRoot.getInt("result");
                                        // Only result 1 changes the tint; any other value leaves
                                        // the button as it was.
                                        if (result == 1) {
                                            profilArk_blinkBtn.setColorFilter(getResources().getColor(R.color.alertDanger), PorterDuff.Mode.SRC_ATOP);
                                        }
                                        break;
                                    case "follow_unfollow":
                                        result = jRoot.getInt("result");
                                        // The follow button follows the server's answer: 1 shows
                                        // the remove icon in the danger tint, and any other value
                                        // shows the add icon in white.
                                        if (result == 1) {
                                            profilArk_followBtn.setImageResource(R.drawable.ic_person_eksilt);
                                            profilArk_followBtn.setColorFilter(getResources().getColor(R.color.alertDanger), PorterDuff.Mode.SRC_ATOP);
                                        } else {
                                            profilArk_followBtn.setImageResource(R.drawable.ic_person_add);
                                            profilArk_followBtn.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                                        }
                                        break;
                                    case "sikayet":
                                        result = jRoot.getInt("result");
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfilArk.this);
                                        // Result codes 1, 2 and 3 each get their own dialog text,
                                        // and any other value gets a generic failure title.
                                        if (result == 1){
                                            builder.setMessage("Lütfen şikayet sebebini içeren bir açıklama gir.");
                                        } else if (result == 2){
                                            builder.setTitle("Bu üyeyi daha önce 3 defa şikayet ettin. Bir üyeyi en fazla 3 kere şikayet edebilirsin.'");
                                        } else if (result == 3){
                                            builder.setTitle("Şikayetin KalpBağı Ekibine gönderildi!");
                                            builder.setMessage("Gerekli kontrolleri yapacak, şikayetini titizlikle değerlendireceğiz. Unutmamanda fayda var; bir üyenin şikayet edilmesi hesabının derhal silinmesi/ceza alması gerektiği anlamına gelmez.");
                                        } else {
                                            builder.setTitle("Şikayet işlemi başarısıs oldu.");
                                        }
                                        builder.setPositiveButton("       Anladım", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.show();
                                        break;
                                    case "engel":
                                        result = jRoot.getInt("result");
                                        AlertDialog.Builder builder2 = new AlertDialog.Builder(ProfilArk.this);
                                        // Results 1 and 2 retitle menu_engelBtn to match the new
                                        // state, 3 explains a missing precondition, and anything
                                        // else reports failure.
                                        if (result == 1) {
                                            builder2.setTitle("Üye engellendi!!");
                                            collapsedMenu.findItem(R.id.menu_engelBtn).setTitle("Engeli Kaldır");
                                        } else if (result == 2) {
                                            builder2.setTitle("Üyenin engeli kaldırıldı.");
                                            collapsedMenu.findItem(R.id.menu_engelBtn).setTitle("Engelle");
                                        } else if (result == 3) {
                                            builder2.setTitle("Bunun için izin yok:(");
                                            builder2.setMessage("Bir üyeyi engellemek için e-postanı doğrulaman gerekir. Menü > Ayarlar sayfasını ziyaret etmelisin.");
                                        } else {
                                            builder2.setTitle("Engel işlemi başarısıs oldu.");
                                        }
                                        builder2.setPositiveButton("       Anladım", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        // Guarded because this reply can arrive after the activity
                                        // has started finishing, and a dialog cannot be shown for
                                        // a finishing window then.
                                        if (!ProfilArk.this.isFinishing()) {
                                            builder2.show();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                circleProgress.setVisibility(View.INVISIBLE);
                if (error instanceof TimeoutError) {
                    Toast.makeText(ProfilArk.this, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(ProfilArk.this, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ProfilArk.this, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ProfilArk.this, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ProfilArk.this, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(ProfilArk.this, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every action gets the same parameter set; "sebep" is the empty string for every
                // action except "sikayet".
                Map<String, String> params = new HashMap<>();
                params.put("arkId", String.valueOf(arkId));
                params.put("uid", String.valueOf(uid));
                params.put("cins", String.valueOf(cins));
                params.put("avt", String.valueOf(avt));
                params.put("yas", String.valueOf(yas));
                params.put("sehir", String.valueOf(sehir));
                params.put("sebep", sikayet_sebep);
                params.put("auth_key", hash);
                return params;
            }
        };

        // The timeout, retry and cache settings match istekGonder: a 15 s first try and one retry
        // at 30 s.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.getCache().clear();
        request.setShouldCache(false);
        requestQueue.add(request);
    }


    /**
     * Checks the values the caller passes in, which are the viewer's fields read in onCreate; on
     * any gap it shows a dialog listing the gaps and returns false at once.
     */
    private Boolean profilKontrol(String hakkinda, String aradigi, int boy, int meslek, int medeni, int burc) {
        Log.e("veriler", hakkinda + " | " + aradigi + " | " + boy + " | " + burc + " | " + meslek + " | " + medeni);

        // boy counts as missing below 110, so the stored default 0 or a value of 105 fails while
        // 110 passes; the other three numbers fail below 1, and the two texts fail when empty.
        if (hakkinda.isEmpty() || aradigi.isEmpty() || boy < 110 || meslek < 1 || medeni < 1 || burc < 1) {
            // One bullet is appended per missing field, in the order hakkinda, aradigi, boy, burc,
            // meslek, medeni; with hakkinda empty and boy 0 the list has exactly two bullets.
            String message = "Aşağıda belirtilen alanları doldurmazsan, mesaj atma da dahil bazı özellikleri kullanamazsın.\n\n\n";
            if (hakkinda.isEmpty()) {
                message += "• Kendini Nasıl Tarif Ediyorsun?\n";
            }
            if (aradigi.isEmpty()) {
                message += "• Aradığın Kişiyi Nasıl Tarif Ediyorsun?\n";
            }
            if (boy < 110) {
                message += "• Boyun?\n";
            }
            if (burc < 1) {
                message += "• Burcun?\n";
            }
            if (meslek < 1) {
                message += "• Mesleğin?\n";
            }
            if (medeni < 1) {
                message += "• Medeni Durumun?\n";
            }

            final Dialog dialog = new Dialog(ProfilArk.this);
            dialog.setContentView(R.layout.dialog_customable);
            if (dialog.getWindow() != null) {
                // The transparent window background lets the custom layout's own shape show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            Button buttonNo = dialog.findViewById(R.id.dialog_no);
            Button buttonYes = dialog.findViewById(R.id.dialog_yes);
            TextView content_h = dialog.findViewById(R.id.dialog_h);
            TextView content = dialog.findViewById(R.id.dialog_content);
            TextView subcontent = dialog.findViewById(R.id.dialog_subcontent);
            content_h.setText("Eksikler Var!");
            content.setText("Profilindeki zorunlu alanlardan aşağıdakileri doldurmamışsın.");
            subcontent.setText(message);
            buttonYes.setText("Doldur");
            buttonNo.setText("Vazgeç");
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Going to ProfilDuzenle also finishes this profile, so the viewer comes back to it
            // only by opening it again.
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nxt = new Intent(ProfilArk.this, ProfilDuzenle.class);
                    ProfilArk.this.startActivity(nxt);
                    dialog.dismiss();
                    overridePendingTransition(R.anim.enter_from_left,R.anim.exit_out_left);
                    ProfilArk.this.finish();
                }
            });
            dialog.show();

            // false is returned while the dialog is still on screen; the callers only act on true,
            // so the message screen is never started on this path.
            return false;
        } else {
            return true;
        }
    }
}
