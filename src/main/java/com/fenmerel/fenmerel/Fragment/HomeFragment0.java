/*
 * Builds the home screen: when its view is created it fills seven horizontal member rows and a
 * post slider from the backend, each row through istekGonder, which appends parsed cards to a list
 * owned by the fragment and then attaches that list's adapter, and the slider through
 * istekGonder2. The user's uid, cins, sehir, aradigiCins and auth hash are read from the LOGIN
 * preferences in onCreateView and reused by every request, so onAttach must run before
 * onCreateView and both before onViewCreated. Every request carries one shared tag, so
 * onDestroyView can cancel them together. The fragment also runs the rating and gift dialogs, a
 * consent-gated native ad, the section buttons that swap in other fragments, and a menu action
 * that saves the home choice through kaydet and then recreates the activity.
 */
package com.fenmerel.fenmerel.Fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import com.fenmerel.fenmerel.AdFreeSatinAl;
import com.fenmerel.fenmerel.Adapters.Home0adapter_1;
import com.fenmerel.fenmerel.Adapters.Home0adapter_2;
import com.fenmerel.fenmerel.Adapters.PaylasimSliderAdapter;
import com.fenmerel.fenmerel.ElitUyelikPaketleri;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimCard;
import com.fenmerel.fenmerel.Fragment.Items.VitrinCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Helpers.GoogleMobileAdsConsentManager;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Also serves as the click listener for the eight section buttons wired in onCreateView; onClick
 * routes them by view id.
 */
public class HomeFragment0 extends Fragment implements View.OnClickListener{
    MainActivity activity;

    public HomeFragment0() {
        // Required empty public constructor
    }

    Snackbar snack;
    /**
     * Timeout in milliseconds for the save request in kaydet; the row and slider requests keep
     * Volley's default retry policy.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    CardView bilgiCard;
    TextView toolbarTitle, reklamHeader;
    ImageView toolbarImg;
    LinearLayout paketReklami, reklamContent;
    Toolbar toolbar;
    Button vitrineTasiBtn, elitUyelikAlBtn;
    ImageButton instaLogo;
    private long appRaterExpires;
    Button reklamKaldirBtn, btnCevrimici, btnVitrin,btnYakin,btnPopular,btnSonFotolar,btnYeni, btnOneri;
    Button kapatBilgiCardBtn, btnPaylar;
    Button like_btn_ok, like_btn_no;
    TemplateView template;
    Boolean reklamGoster, saklaBilgiCard;
    public ProgressBar circleProgress;
    Home0adapter_1 home0adapter1, home0adapter5;
    Home0adapter_2 home0adapter2, home0adapter3, home0adapter4, home0adapter6, home0adapter7;
    Context mContext; Dialog magazayaGitHediyesiz;
    View rootView;

    private RequestQueue requestQueue;
    private RecyclerView vitrinRecyclerview, cevrimiciRecyclerview, yakinRecyclerview, popularRecyclerview, sonFotolarRecyclerview, yeniRecyclerview, oneriRecyclerview;
    private SwipeRefreshLayout mSwipe;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private AdLoader adLoader;
    /**
     * Tag set on every request this fragment sends (rows, slider and save), so a single cancelAll
     * call in onDestroyView drops all of them.
     */
    private final Object istekEtiketi = new Object();
    /**
     * ayar is the upper bound of the gift button draw in onCreateView and payPref is sent as pref
     * by the slider request; both are overwritten from preferences in onCreateView.
     */
    int ayar, payPref = 1;
    int uid = 0; int cins = 0, sehir = 0, aradigiCins = 0, adFree = 0;
    Boolean progress = false;
    String hash = "";

    /**
     * One list per row, in the order vitrin, cevrimici, yakin, populer, son, yeni, oneri; each is
     * owned by this fragment, wrapped by its adapter in onViewCreated and filled by istekGonder.
     */
    private final List<VitrinCard> vitrinCard1 = new ArrayList<>();
    private final List<VitrinCard> vitrinCard2 = new ArrayList<>();
    private final List<VitrinCard> vitrinCard3 = new ArrayList<>();
    private final List<VitrinCard> vitrinCard4 = new ArrayList<>();
    private final List<VitrinCard> vitrinCard5 = new ArrayList<>();
    private final List<VitrinCard> vitrinCard6 = new ArrayList<>();
    private final List<VitrinCard> vitrinCard7 = new ArrayList<>();
    private List<PaylasimCard> listPaylasimCard = new ArrayList<>();
    private ViewPager mPager; private PaylasimSliderAdapter paylasimSliderAdapter;
    private ScrollingPagerIndicator indicator;
    private int currentPage = 0;
    /**
     * Guards MobileAds.initialize in initializeMobileAdsSdk so it runs at most once per fragment
     * instance.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    Boolean ilkGiris, iletisimeGitsin;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home0, container, false);

        setHasOptionsMenu(true);
        // mContext was stored in onAttach; the cast throws ClassCastException if the host is not a
        // MainActivity, and later code relies on activity for the toolbar, spinner and bottom
        // navigation views, which live outside this fragment's layout.
        activity = (MainActivity) mContext;

        requestQueue = AppController.getInstance().getmRequestQueue();
        // Each value read below has a default for a missing key, and those defaults are sent to
        // the server unchanged by the requests.
        prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);

        toolbar = activity.findViewById(R.id.toolbar);
        toolbarTitle = activity.findViewById(R.id.toolbar_title);
        toolbarImg = activity.findViewById(R.id.toolbarImg);
        bilgiCard = rootView.findViewById(R.id.home0_bilgiCard);
        vitrineTasiBtn = rootView.findViewById(R.id.vitrineTasiBtn);
        reklamGoster = prefs.getBoolean("reklam_goster", true);
        saklaBilgiCard = prefs.getBoolean("saklaBilgiCard", false);
        appRaterExpires = (prefs.getLong("app_rater_expires", 0));

        ayar = prefs.getInt("ayar", 10);
        // ayar becomes the bound of Random.nextInt below, which needs a positive bound, so a
        // stored 0 is raised to 1; with the default 10 the gift button has a one in ten chance of
        // showing.
        if (ayar == 0) ayar = 1;
        uid = prefs.getInt("uid", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        aradigiCins = prefs.getInt("aradigi_cinsiyet", 0);
        sehir = prefs.getInt("uye_sehir", 0);
        adFree = prefs.getInt("ad_free", 0);
        ilkGiris = prefs.getBoolean("ilk_giris", false);
        payPref = prefs.getInt("paylasim_tercih", 1);
        hash = prefs.getString("auth_key", "");

        template = rootView.findViewById(R.id.templateView);

        activity.unselectIcons();
        reklamKaldirBtn = rootView.findViewById(R.id.reklamKaldirBtn);
        kapatBilgiCardBtn = rootView.findViewById(R.id.kapatBilgiCardBtn);
        instaLogo = rootView.findViewById(R.id.instaLogo);
        circleProgress = activity.findViewById(R.id.circleProgress);
        mSwipe = rootView.findViewById(R.id.swipe_home0);
        vitrinRecyclerview = rootView.findViewById(R.id.recycler_vitrin);
        cevrimiciRecyclerview = rootView.findViewById(R.id.recycler_cevrimici);
        yakinRecyclerview = rootView.findViewById(R.id.recycler_yakin);
        popularRecyclerview = rootView.findViewById(R.id.recycler_popular);
        sonFotolarRecyclerview = rootView.findViewById(R.id.recycler_son);
        yeniRecyclerview = rootView.findViewById(R.id.recycler_yeni);
        oneriRecyclerview = rootView.findViewById(R.id.recycler_oneri);

        // Rows with a LinearLayoutManager scroll as a single horizontal line; the
        // GridLayoutManager rows use span count 2 with horizontal orientation, so their cards fill
        // two rows and scroll sideways.
        vitrinRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        cevrimiciRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        yakinRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false));
        popularRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false));
        sonFotolarRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false));
        yeniRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        oneriRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false));

        btnVitrin = rootView.findViewById(R.id.vitrin_button);
        btnCevrimici = rootView.findViewById(R.id.cevrimici_button);
        btnYakin = rootView.findViewById(R.id.yakin_button);
        btnPopular = rootView.findViewById(R.id.popular_button);
        btnSonFotolar = rootView.findViewById(R.id.son_button);
        btnYeni = rootView.findViewById(R.id.yeni_button);
        btnOneri = rootView.findViewById(R.id.oneri_button);
        btnPaylar = rootView.findViewById(R.id.slider_paylar_button);
        paketReklami = rootView.findViewById(R.id.paketReklami);

        btnVitrin.setOnClickListener(this); btnCevrimici.setOnClickListener(this); btnYakin.setOnClickListener(this);
        btnPopular.setOnClickListener(this); btnSonFotolar.setOnClickListener(this); btnYeni.setOnClickListener(this);
        btnOneri.setOnClickListener(this); btnPaylar.setOnClickListener(this);

        indicator = rootView.findViewById(R.id.indicator);
        mPager = rootView.findViewById(R.id.pagerPaylar);
        // The slider adapter wraps listPaylasimCard itself, so istekGonder2 only has to add cards
        // to that list and notify the adapter.
        paylasimSliderAdapter = new PaylasimSliderAdapter(getContext(), listPaylasimCard);
        mPager.setAdapter(paylasimSliderAdapter);
        indicator.attachToPager(mPager);

        vitrineTasiBtn.setOnClickListener(view -> {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    new VitrineTasiFragment()).addToBackStack("tag11").commit();
        });
        TextView elitKazanBtn = rootView.findViewById(R.id.elitKazanBtn);
        reklamHeader = rootView.findViewById(R.id.reklamHeader);
        reklamContent = rootView.findViewById(R.id.reklamContent);
        elitUyelikAlBtn = rootView.findViewById(R.id.elitUyelikAlBtn);
        like_btn_no = rootView.findViewById(R.id.like_btn_no);
        like_btn_ok = rootView.findViewById(R.id.like_btn_ok);
        String activityAdi = String.valueOf(activity);
        // iletisimeGitsin decides whether the dislike dialog can open the contact fragment: it is
        // true only when the activity's string form contains MainActivity, and otherwise the
        // dialog shows written directions instead.
        iletisimeGitsin = activityAdi.contains("MainActivity");
        // This header view is inflated only for its context, which comes from mContext; the
        // dislike dialog later casts that context to AppCompatActivity to reach its fragment
        // manager.
        View bottomSheetRating = LayoutInflater.from(mContext).inflate(R.layout.item_home_header, container, false);

        // RATING ALERT. //
        Dialog hediyeKazanDialog = new Dialog(mContext);
        // Three dialogs are built once per view with transparent window backgrounds so the
        // layouts' own shapes show: the gift offer, the store prompt it leads to, and
        // magazayaGitHediyesiz, whose texts and buttons are set by whichever like button is
        // pressed.
        hediyeKazanDialog.setContentView(R.layout.dialog_hediye_uyelik_kazan);
        hediyeKazanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Dialog magazayaGitDialog = new Dialog(mContext);
        magazayaGitDialog.setContentView(R.layout.dialog_magazaya_git);
        magazayaGitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // MAGAZAYA GIT //
        magazayaGitHediyesiz = new Dialog(mContext);
        magazayaGitHediyesiz.setContentView(R.layout.dialog_customable);
        magazayaGitHediyesiz.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int min = 1;
        int finish = ayar;      /// BURASI SEÇİLEN AYARA GÖRE DEĞİŞİYOR.
        // The draw is uniform over 1..ayar: nextInt(finish - min + 1) gives 0..ayar-1 and adding
        // min shifts it up. For ayar 10 the bound is 10 - 1 + 1 = 10, so random is 1 with
        // probability 1/10 and the gift button shows; for ayar 1 it is always 1.
        int random = new Random().nextInt((finish - min + 1)) + min;

        if (random == 1){
            elitKazanBtn.setVisibility(View.VISIBLE);
            elitKazanBtn.setOnClickListener(view -> {
                hediyeKazanDialog.show();
            });
        } else {
            elitKazanBtn.setVisibility(View.GONE);
        }

        // Closing the info card is stored as saklaBilgiCard, so the check just below keeps the
        // card hidden on every later creation of this view.
        kapatBilgiCardBtn.setOnClickListener(view -> {
            bilgiCard.setVisibility(View.GONE);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("saklaBilgiCard", true);
            editor.apply();
        });

        if (saklaBilgiCard) bilgiCard.setVisibility(View.GONE);

        Button hediyeKazanOkBtn = hediyeKazanDialog.findViewById(R.id.hediyeKazanOkBtn);
        Button hediyeKazanVazgecBtn = hediyeKazanDialog.findViewById(R.id.hediyeKazanVazgecBtn);
        Button magazayaGitBtn = magazayaGitDialog.findViewById(R.id.magazayaGitBtn);
        // Gift flow: elitKazanBtn opens the gift dialog, its OK button opens the store dialog, and
        // that dialog's button runs mListener2.
        hediyeKazanOkBtn.setOnClickListener(view -> {
            magazayaGitDialog.show();
        });

        hediyeKazanVazgecBtn.setOnClickListener(view -> hediyeKazanDialog.dismiss());
        magazayaGitBtn.setOnClickListener(mListener2);

        Button btYes = magazayaGitHediyesiz.findViewById(R.id.dialog_yes);
        Button btNo = magazayaGitHediyesiz.findViewById(R.id.dialog_no);
        TextView tvHeader = magazayaGitHediyesiz.findViewById(R.id.dialog_h);
        TextView  tvContent = magazayaGitHediyesiz.findViewById(R.id.dialog_content);

        // The like button sets the header, content, button texts and listeners of the shared
        // magazayaGitHediyesiz dialog before showing it; its positive button sends the user to the
        // store through mListener2.
        like_btn_ok.setOnClickListener(view -> {
            tvHeader.setText("Teşekkürler!..\uD83D\uDE0D"); tvContent.setText("Lütfen bize olan sevgini Google Play'de göstermek için otuz saniyeni ayır ❤");
            btYes.setText("Bizi puanla!"); btNo.setText("Şimdi değil");
            btYes.setOnClickListener(mListener2);
            btNo.setOnClickListener(view1 -> magazayaGitHediyesiz.dismiss());
            magazayaGitHediyesiz.show();
        });

        // The dislike path offers the contact screen instead of the store, and its Not now button
        // postpones the rating prompt by one day rather than the week set by mListener2.
        like_btn_no.setOnClickListener(view -> {
            tvHeader.setText("Bizi çok üzdün\uD83D\uDE14"); tvContent.setText("Uygulama hakkındaki düşüncelerini bize iletmek ister misin? Fikirlerini önemsiyoruz.");
            btYes.setVisibility(View.VISIBLE); btYes.setText("İletişime git"); btNo.setText("Şimdi değil");
            // When the contact fragment can be opened it replaces the main container with a back
            // stack entry, so Back returns here; otherwise the dialog stays open with directions,
            // the yes button hidden and the no button relabelled.
            btYes.setOnClickListener(view1 -> {
                if (iletisimeGitsin){
                    AppCompatActivity activity = ((AppCompatActivity) bottomSheetRating.getContext());
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                            new contactNav()).addToBackStack("tag12").commit();
                    magazayaGitHediyesiz.dismiss();
                } else {
                    tvContent.setText("Anasayfadaki menüye gir ve menünün altındaki iletişim linkine dokun.");
                    btYes.setVisibility(View.GONE);
                    btNo.setText("Tamam");
                }
            });
            btNo.setOnClickListener(view1 -> {
                SharedPreferences.Editor editor = prefs.edit();
                // One day is 1000 * 60 * 60 * 24 = 86,400,000 ms, added to the current time to
                // form the app_rater_expires deadline; commit writes it synchronously before the
                // dialog closes.
                long currentTimeMillis = System.currentTimeMillis();
                long expires = 1000 * 60 * 60 * 24;   // Bir gün ertele
                editor.putLong("app_rater_expires", currentTimeMillis + expires);
                editor.commit();
                magazayaGitHediyesiz.dismiss();
            });
            magazayaGitHediyesiz.show();
        });

        return rootView;
    }

    /**
     * Shared by the ad header, the ad content and the elite membership button, which are wired
     * only when ads are on; it opens the ElitUyelikPaketleri activity through the host activity.
     */
    private final View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(mContext, ElitUyelikPaketleri.class);
            activity.startActivity(intent);
        }
    };

    /** Rating meselesinin alertlerinin onClick tanımlamaları **/
    private final View.OnClickListener mListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            // Opens the app's own store listing through the market scheme, then moves the rating
            // deadline a week ahead and closes the shared rating dialog.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenmerel.fenmerel"));
            mContext.startActivity(intent);
            SharedPreferences.Editor editor = prefs.edit();
            long currentTimeMillis = System.currentTimeMillis();
            // A week is 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which still fits in int
            // arithmetic (limit 2,147,483,647) before it is added to the long current time.
            long expires = 1000 * 60 * 60 * 24 * 7; // Bir hafta ertele
            editor.putLong("app_rater_expires", currentTimeMillis + expires);
            editor.commit();
            magazayaGitHediyesiz.dismiss();
            Log.e("appRaterVerileri", "milis: " + currentTimeMillis + " expires: " + (currentTimeMillis + expires));
        }
    };
    /** Rating meselesinin alertlerinin onClick tanımlamaları **/

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner and toolbar logo belong to the activity; onStop turns the toolbar title back
        // on, so the logo is shown here and again in onResume while this screen is visible.
        circleProgress.setVisibility(View.VISIBLE); toolbarTitle.setVisibility(View.GONE);
        toolbarImg.setVisibility(View.VISIBLE); ikonSec();

        // Adapters are rebuilt for each new view but over the same final lists, which live as long
        // as the fragment instance; the vitrin and son rows use Home0adapter_1 and the other five
        // use Home0adapter_2.
        home0adapter1 = new Home0adapter_1(getContext(),vitrinCard1);
        home0adapter2 = new Home0adapter_2(getContext(),vitrinCard2);
        home0adapter3 = new Home0adapter_2(getContext(),vitrinCard3);
        home0adapter4 = new Home0adapter_2(getContext(),vitrinCard4);
        home0adapter5 = new Home0adapter_1(getContext(),vitrinCard5);
        home0adapter6 = new Home0adapter_2(getContext(),vitrinCard6);
        home0adapter7 = new Home0adapter_2(getContext(),vitrinCard7);

        // The lists are emptied before the requests go out because istekGonder only appends;
        // without this, a view recreated on the same fragment instance would show every card
        // twice.
        vitrinCard1.clear(); vitrinCard2.clear(); vitrinCard3.clear(); vitrinCard4.clear(); vitrinCard5.clear(); vitrinCard6.clear(); vitrinCard7.clear();
        istekGonder("vitrin",home0adapter1, vitrinRecyclerview,vitrinCard1);
        istekGonder("cevrimici",home0adapter2, cevrimiciRecyclerview,vitrinCard2);
        istekGonder("yakin",home0adapter3, yakinRecyclerview,vitrinCard3);
        istekGonder("populer",home0adapter4, popularRecyclerview,vitrinCard4);
        istekGonder("son",home0adapter5, sonFotolarRecyclerview,vitrinCard5);
        istekGonder("yeni",home0adapter6, yeniRecyclerview,vitrinCard6);
        istekGonder("oneri",home0adapter7, oneriRecyclerview,vitrinCard7);
        istekGonder2();

        // Refreshing swaps in a brand new HomeFragment0 without a back stack entry, so the whole
        // screen, including its lists and ad state, is rebuilt and all eight requests run again;
        // the old layout's refresh indicator is stopped at once.
        mSwipe.setOnRefreshListener(() -> {
            Log.e("tag", "refresh");
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment0()).commit();
            mSwipe.setRefreshing(false);
        });

        // No ad UI is set up on the first login, when ad_free holds any non-zero value, or when
        // reklam_goster is false; then the remove-ads button, the package promo and the native
        // template are hidden.
        if (ilkGiris|| adFree != 0 || !reklamGoster) {
            reklamKaldirBtn.setVisibility(View.GONE);
            paketReklami.setVisibility(View.GONE);
            template.setVisibility(View.GONE);
        } else {
            reklamHeader.setOnClickListener(mListener);
            reklamContent.setOnClickListener(mListener);
            elitUyelikAlBtn.setOnClickListener(mListener);
            reklamKaldirBtn.setOnClickListener(view12 -> startActivity(new Intent(activity, AdFreeSatinAl.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)));

            final String AdID ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; //GERÇEK REKLAM

            // The loader puts each loaded native ad into the template view; it waits in adLoader
            // until initializeMobileAdsSdk starts its single load.
            AdLoader.Builder builder = new AdLoader.Builder(mContext, AdID);
            builder.forNativeAd(nativeAd -> template.setNativeAd(nativeAd));
            adLoader = builder.build();
            googleMobileAdsConsentManager =  GoogleMobileAdsConsentManager.getInstance(mContext);
            // Consent is gathered asynchronously. The SDK initialisation is also attempted
            // straight away below, using consent already stored from an earlier session, if any.
            googleMobileAdsConsentManager.gatherConsent(
                activity, error -> {
                    if (error != null) {
                        Log.w("REKLAM", String.format("%s: %s", error.getErrorCode(), error.getMessage()));}
                        if (googleMobileAdsConsentManager.canRequestAds()) {initializeMobileAdsSdk(); }
                        else { Log.w("REKLAM", "Reklam izni yok"); }
                        if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) { ActivityCompat.invalidateOptionsMenu(activity); }
                    }
            );
            if (googleMobileAdsConsentManager.canRequestAds()) {initializeMobileAdsSdk();}
            else {Log.w("REKLAM", "Reklam izni bekleniyor");}
        }

        // setPackage limits the intent to the Instagram app; when no app can take it,
        // startActivity throws ActivityNotFoundException and the same profile is opened with a
        // plain web intent instead.
        instaLogo.setOnClickListener(view1 -> {
            Uri uri = Uri.parse("http://instagram.com/_u/example_profile");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            likeIng.setPackage("com.instagram.android");
            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/example_profile")));
            }
        });
    }

    /**
     * Marks the home tab as selected in the activity's bottom navigation: item 0 gets the selected
     * home icon tinted with itemSelected through SRC_IN, and items 1 to 4 get their plain icons
     * back. The menu must hold at least five items or getItem throws.
     */
    private void ikonSec() {
        BottomNavigationView bottomNavigationView = activity.findViewById(R.id.bottom_navigation);
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        MenuItem menuItem1 = bottomNavigationView.getMenu().getItem(0);
        MenuItem menuItem2 = bottomNavigationView.getMenu().getItem(1);
        MenuItem menuItem3 = bottomNavigationView.getMenu().getItem(2);
        MenuItem menuItem4 = bottomNavigationView.getMenu().getItem(3);
        MenuItem menuItem5 = bottomNavigationView.getMenu().getItem(4);

        menuItem1.setIcon(R.drawable.ic_home_selected); final int itemSelected = getResources().getColor(R.color.itemSelected);
        menuItem1.getIcon().setColorFilter(itemSelected, PorterDuff.Mode.SRC_IN);
        menuItem4.setIcon(R.drawable.ic_heart); menuItem2.setIcon(R.drawable.ic_search); menuItem3.setIcon(R.drawable.ic_add); menuItem5.setIcon(R.drawable.ic_message);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen shows the toolbar title again and hides the logo, undoing what
        // onViewCreated and onResume set.
        if (requestQueue!= null) {requestQueue.cancelAll(this); toolbarTitle.setVisibility(View.VISIBLE);
            toolbarImg.setVisibility(View.GONE); listPaylasimCard = new ArrayList<>();}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) requestQueue.cancelAll(istekEtiketi);
        // A save cancelled here never reaches its listeners, so its flag is cleared here.
        progress = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext is set here before onCreateView runs and is then used for the activity cast,
        // preferences, dialogs, adapters and toasts.
        this.mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume because onStop turns the toolbar title back on when
        // another screen takes over.
        toolbarTitle.setVisibility(View.GONE);
        toolbarImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_anasayfa, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // The uyeler item is hidden on this screen, and the toolbar overflow button is given the
        // ic_loop drawable.
        menu.findItem(R.id.uyeler).setVisible(false);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_loop);
        toolbar.setOverflowIcon(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.uyeler: {
                snack = Snackbar.make(activity.findViewById(android.R.id.content), "Zaten üyeler gösteriliyor", Snackbar.LENGTH_LONG);
                snack.getView().setBackgroundColor(getResources().getColor(R.color.alertInfo));
                snack.show();
                break;
            }
            case R.id.paylasimlar: {    /// Burdan Paylaşımlara kaydet
                // Choosing paylasimlar saves value 1 as the home choice unless a save is already
                // pending; as the last case, the missing break cannot fall into another branch.
                if (!progress) kaydet(1);
            }
        }
        // Returning false for every item leaves the event unconsumed, so the framework can keep
        // offering the item to other handlers.
        return false;
    }

    /**
     * Saves deger as the user's home screen choice (secim) on the server. The progress flag is set
     * here and cleared in both listeners (or in onDestroyView), so the menu handler cannot start a
     * second save while one is pending.
     */
    public void kaydet(int deger) {
        progress = true;
        circleProgress.setVisibility(View.VISIBLE);
        String URL_AYAR = "https://www.app-backend.example/app/android/islemler/anasayfa_sec.php";
        // The reply listener clears the spinner and the flag before parsing, then tests connect,
        // secure and success in that order and shows a toast for the first one that is false.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_AYAR, response -> {
            circleProgress.setVisibility(View.GONE);
            progress = false;

            Log.e("Paylaş:", response);
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(response);
                // A missing key throws JSONException, which is printed and reported with a toast.
                // By then progress has already been cleared and the spinner hidden.
                Boolean connect = jsonObj.getBoolean("connect");
                Boolean secure = jsonObj.getBoolean("secure");
                Boolean success = jsonObj.getBoolean("success");

                if (!connect){
                    Toast.makeText(mContext, "Bağlanılamadı. Tekrar dene.", Toast.LENGTH_SHORT).show();
                } else if (!secure){
                    Toast.makeText(mContext, "Güvenli bağlantı başarısız. Tekrar dene.", Toast.LENGTH_SHORT).show();
                } else if (!success){
                    Toast.makeText(mContext, "İşlem başarısız. Tekrar dene.", Toast.LENGTH_SHORT).show();

                } else{
                    // Only a full success stores anasayfa_sec locally, synchronously through
                    // commit, and then recreates the activity.
                    editor = prefs.edit(); editor.putInt("anasayfa_sec", deger); editor.commit();
                    paylasimlariGoster();
                }
            } catch (JSONException e) {e.printStackTrace();
                Toast.makeText(mContext, "İşlem başarısız. Tekrar dene.", Toast.LENGTH_SHORT).show();}
        }, error -> {
            // NoConnectionError is a subclass of NetworkError in Volley, so testing it together
            // with TimeoutError first gives it the timeout message. Each listed type gets its own
            // toast, and the generic retry-later toast below is shown for every error, so those
            // types produce two toasts.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
            else if (error instanceof ServerError) Toast.makeText(mContext, "Sunucu hatası", Toast.LENGTH_SHORT).show();
            else if (error instanceof NetworkError) Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
            else if (error instanceof ParseError) Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();

            Toast.makeText(mContext, "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
            circleProgress.setVisibility(View.INVISIBLE);
            progress = false;
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("uid",String.valueOf(uid));
                params.put("secim",String.valueOf(deger));
                params.put("hash", hash);
                return params;
            }
        };
        // Each attempt waits up to DEFAULT_TIMEOUT, 15,000 ms, with Volley's default retry count
        // and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The whole shared queue cache is cleared and this POST is marked as not cacheable, so the
        // save is neither answered from nor stored in the cache.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false); stringRequest.setTag(istekEtiketi); requestQueue.add(stringRequest);
    }

    private void paylasimlariGoster() {
        // finish closes the host activity and startActivity relaunches it with the intent it was
        // started with, giving a fresh activity and home screen.
        activity.finish(); startActivity(getActivity().getIntent());
    }

    /**
     * Loads one member row. phpSayfa picks the endpoint; uid, cins, sehir and aradigiCins go in
     * the query string. The reply must carry connect, secure and success booleans, checked in that
     * order, plus a data array whose items have uye_id, uye_avatar and uye_kadi. Items are
     * appended to the given list, which onViewCreated empties first.
     */
    private void istekGonder(final String phpSayfa, RecyclerView.Adapter adapter, RecyclerView recyclerView, List<VitrinCard> vitrinCard) {
        circleProgress.setVisibility(View.VISIBLE);
        // For phpSayfa yakin with uid 42, cins 1, sehir 34 and aradigiCins 2, the request goes to
        // yakin.php under home0 with the query uid=42&cins=1&sehir=34&aradigiCins=2; all values
        // are ints, so no encoding is needed.
        String URL_VITRIN = "https://www.app-backend.example/app/android/home0/"+phpSayfa+".php?uid="+uid+"&cins="+cins+"&sehir="+sehir+"&aradigiCins="+aradigiCins;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_VITRIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ISTEKGONDER"+phpSayfa, response);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(response);
                    Boolean connect = jsonObj.getBoolean("connect");
                    Boolean secure = jsonObj.getBoolean("secure");
                    Boolean success = jsonObj.getBoolean("success");
                    if (!connect){Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure){Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!success){Toast.makeText(mContext, "Başarısız.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each item is appended as it is parsed; if one lacks a key, getInt or
                        // getString throws, the loop stops, and the cards already added stay in
                        // the list and are shown once the adapter is attached.
                        JSONArray data = jsonObj.getJSONArray("data");
                        for (int i=0; i<data.length();i++){
                            JSONObject obj = data.getJSONObject(i);
                            VitrinCard kart = new VitrinCard();
                            kart.setUyeId( obj.getInt("uye_id") );
                            kart.setAvt( obj.getString("uye_avatar") );
                            kart.setKadi(obj.getString("uye_kadi") );
                            vitrinCard.add(kart);
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, "exeption oldu", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                circleProgress.setVisibility(View.INVISIBLE);
                // The adapter is attached only after a reply is handled, so the row stays empty
                // until then. The spinner is hidden and the adapter attached on a refusal, a JSON
                // error or a network error too, showing whatever was added so far.
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only NoConnectionError shows a message; timeout, auth, server, network and parse
                // errors are matched but show nothing.
                if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
                circleProgress.setVisibility(View.INVISIBLE);
                recyclerView.setAdapter(adapter);
            }
        });
        stringRequest.setTag(istekEtiketi);
        requestQueue.add(stringRequest);
    } /** istekGonder methodu sonu **/

    private void istekGonder2() {
        // The slider always asks for page 0 with slideSayfasi=true and the stored post preference
        // payPref (default 1); unlike istekGonder it sends no sehir and does not touch the
        // spinner.
        String URL_PAYLASIM = "https://www.app-backend.example/app/android/paylasimlar_home.php?uid="+uid+"&cins="+cins+"&aradigiCins="+aradigiCins+
                "&page=0&pref="+payPref+"&slideSayfasi=true";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PAYLASIM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("PAYLISTresponse", response);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(response);
                    Boolean connect = jsonObj.getBoolean("connect");
                    Boolean secure = jsonObj.getBoolean("secure");
                    Boolean success = jsonObj.getBoolean("success");
                    if (!connect){
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure){
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (!success){
                        Toast.makeText(mContext, "Başarısız.", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray data = jsonObj.getJSONArray("data");
                        for (int i=0; i<data.length();i++){
                            JSONObject obj = data.getJSONObject(i);
                            PaylasimCard paylasimCard = new PaylasimCard();
                            paylasimCard.setUyeId( obj.getInt("uye_id") );
                            paylasimCard.setRutbe( obj.getString("uye_rutbe") );
                            paylasimCard.setKadi( obj.getString("uye_kadi") );
                            paylasimCard.setTarih( obj.getString("tarih") );
                            paylasimCard.setGoruntulenme( obj.getString("goruntulenme") );
                            paylasimCard.setMetin( obj.getString("metin") );
                            paylasimCard.setAvt( obj.getString("uye_avatar") );
                            paylasimCard.setFoto( obj.getString("paylasim_foto") );
                            paylasimCard.setFotoId( obj.getInt("fotoId") );
                            paylasimCard.setBegeni( obj.getString("begeni") );
                            paylasimCard.setYorum( obj.getString("yorum") );
                            paylasimCard.setTakip( obj.getInt("takip") );
                            paylasimCard.setKategori( obj.getString("kategori") );
                            paylasimCard.setSessiz( obj.getInt("sessiz") );
                            paylasimCard.setBegendimmi( obj.getInt("begendimmi") );
                            paylasimCard.setOnay( obj.getInt("onay") );
                            listPaylasimCard.add(paylasimCard);
                            // The adapter is notified after each added card rather than once after
                            // the loop, so cards parsed before a missing key still appear in the
                            // slider.
                            paylasimSliderAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, "exeption oldu", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors on the slider request are ignored: no toast is shown and the slider keeps
            // whatever cards it already holds.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        stringRequest.setTag(istekEtiketi);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {    // ANA MENU İLE İLGİLİ BUTON İŞLEMLERİ
        // Each section button replaces the main container with its list fragment. Vitrin and
        // cevrimici are committed without a back stack entry, so Back does not return here from
        // them; the other six are pushed with their own tags, and the slider button also shows a
        // toast saying posts are shown temporarily.
        switch (view.getId()) {
            case R.id.vitrin_button:
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Vitrin()).commit();
                break;
            case R.id.cevrimici_button:
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Online()).commit();
                break;
            case R.id.yakin_button:
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Yakin()).addToBackStack("tag13").commit();
                break;
            case R.id.popular_button:
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Popular()).addToBackStack("tag14").commit();
                break;
            case R.id.son_button:
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new latestPhotosNav()).addToBackStack("tag15").commit();
                break;
            case R.id.yeni_button:
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Latest()).addToBackStack("tag16").commit();
                break;
            case R.id.oneri_button:
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Onerilen()).addToBackStack("tag17").commit();
                break;
            case R.id.slider_paylar_button:
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment()).addToBackStack("tag18").commit();
                Toast.makeText(mContext, "Anasayfanda geçici olarak 'Paylaşımlar' gösteriliyor", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first call in this fragment instance
        // reaches MobileAds.initialize. The ad loader built for the current view loads once and is
        // then dropped, since the consent callback and the direct call may both arrive here.
        if (!isMobileAdsInitializeCalled.getAndSet(true)) {
            MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {}
            });
        }
        if (adLoader != null) { adLoader.loadAd(new AdRequest.Builder().build()); adLoader = null; }
    }
}
