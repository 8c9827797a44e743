/*
 * Hosts the app's main screen: a fragment container switched by a bottom navigation bar and a side
 * drawer, with count badges on the fourth and fifth bottom items. onCreate reads the user's state
 * from the LOGIN preferences, opens a Socket.IO connection keyed by the user id, gathers ad
 * consent and builds the drawer toggle. onResume either schedules a repeating task that can call
 * updateUserData, or calls updateNotifications directly. Both POST to the server and then refresh
 * stored preferences and the badge counts. The prefs field, the two badge TextViews, the shared
 * selectedFragment slot and the interstitial-ad fields are shared across the lifecycle methods,
 * the callbacks and the click handlers.
 */
package com.fenmerel.fenmerel;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.fenmerel.fenmerel.Fragment.Blink;
import com.fenmerel.fenmerel.Fragment.Gift;
import com.fenmerel.fenmerel.Fragment.HomeFragment;
import com.fenmerel.fenmerel.Fragment.HomeFragment0;
import com.fenmerel.fenmerel.Fragment.Kilavuz.Kilavuz;
import com.fenmerel.fenmerel.Fragment.Latest;
import com.fenmerel.fenmerel.Fragment.MessageFragment;
import com.fenmerel.fenmerel.Fragment.NotificationFragment;
import com.fenmerel.fenmerel.Fragment.Onerilen;
import com.fenmerel.fenmerel.Fragment.Online;
import com.fenmerel.fenmerel.Fragment.PaylasimYapFragment;
import com.fenmerel.fenmerel.Fragment.Popular;
import com.fenmerel.fenmerel.Fragment.SearchFragment;
import com.fenmerel.fenmerel.Fragment.Takip;
import com.fenmerel.fenmerel.Fragment.Takipci;
import com.fenmerel.fenmerel.Fragment.Visit;
import com.fenmerel.fenmerel.Fragment.Vitrin;
import com.fenmerel.fenmerel.Fragment.buyCreditNav;
import com.fenmerel.fenmerel.Fragment.buyMembershipNav;
import com.fenmerel.fenmerel.Fragment.contactNav;
import com.fenmerel.fenmerel.Fragment.gainCreditNav;
import com.fenmerel.fenmerel.Fragment.latestPhotosNav;
import com.fenmerel.fenmerel.Fragment.logOutNav;
import com.fenmerel.fenmerel.Fragment.useCreditNav;
import com.fenmerel.fenmerel.Helpers.GoogleMobileAdsConsentManager;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer's item listener, so onNavigationItemSelected handles drawer taps; the
 * bottom bar uses the separate navigationItemSelectedListener field instead.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The LOGIN preferences file, opened first in onCreate; nearly every later read of user state
     * (uid, rank, ad_free, dondur) goes through it, so it must be set before any callback or
     * lifecycle method uses it.
     */
    SharedPreferences prefs;
    /**
     * Shared editor slot; each writer reassigns it from prefs.edit() just before writing, so no
     * edit carries over between methods.
     */
    SharedPreferences.Editor editor;
    /**
     * The bottom bar's first child; its children at index 3 and 4 are the item views that receive
     * the badges.
     */
    BottomNavigationMenuView bottomNavigationMenuView;
    Toolbar toolbar;
    /**
     * Created only on the first onResume and cancelled only in onDestroy, so it keeps firing while
     * the activity is stopped.
     */
    Timer timer;
    private DrawerLayout drawer;
    BottomNavigationView bottomNavigationView;
    private RequestQueue requestQueue;
    RequestOptions optionAvt;
    RequestOptions optionDrawerBg;
    NavigationView navigationView;
    ActionBarDrawerToggle toggle;
    /**
     * Item view at index 3 of the menu view, which unselectIcons treats as the heart item; the
     * notification badge is added to it.
     */
    BottomNavigationItemView itemViewNotif;
    /**
     * Item view at index 4, the message item; the message badge is added to it.
     */
    BottomNavigationItemView itemViewMsj;
    /**
     * Chosen once in onCreate from anasayfa_sec, and the same instance is put back each time the
     * home tab is selected.
     */
    Fragment homeFragment;
    /**
     * The two inflated badge layouts and the item views they are attached to.
     */
    View vNotif, vMsj, badgeNotif, badgeMsj;
    /**
     * tvNotif and tvMsj are the count labels inside the badges; hiding one with GONE hides its
     * count.
     */
    TextView toolbarTitle, tvNotif, tvMsj;
    LinearLayout drawerHeaderNameLayout;
    Button takipBtn, takipciBtn, ok;
    ImageView toolbarImg;
    Dialog dialog;
    Intent starterIntent;
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;

    /**
     * token stays empty until the Firebase token task succeeds and is sent as-is by
     * updateUserData; eposta goes into the socket query as uye_auth; hash is sent as auth_key with
     * every server request.
     */
    String foregroundTaskAppName = "", token = "", eposta = "", hash = "";
    /**
     * ilkGiris blocks interstitials and gates the review prompt; loopFunction ensures the timer is
     * scheduled once per instance and is reset in onDestroy; reklamGoster is reread from prefs
     * before each interstitial decision.
     */
    Boolean ilkGiris = false, loopFunction = false, kapat = false, reklamGoster;
    /**
     * One slot shared by the drawer, the bottom bar and the header buttons; each handler sets it
     * to null after committing, so a tap that picks no fragment finds it null and commits nothing.
     */
    Fragment selectedFragment = null;
    /**
     * dondur picks the toolbar icon and the welcome dialog (1 to 5); anasayfaSec 0 selects
     * HomeFragment0 and any other value HomeFragment; rutbe 5 hides the buy-membership button.
     */
    int uid = 0, rutbe, dondur, cins = 0, adFree = 0, anasayfaSec = 0;
    /**
     * Written only on the UI thread by the socket connect and disconnect listeners.
     */
    Boolean isConnected = false;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Atomic because both the consent callback and the direct check in onCreate may call
     * initializeMobileAdsSdk, and only the first call may proceed.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Non-null only between a successful load and the dismissal or failure callbacks;
     * showInterstitial shows it only while it is set.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set while a load is in flight so loadAd does not start a second one before the callback
     * returns.
     */
    private boolean adIsLoading;


    /**
     * Created and connected in onCreate, reconnected in onResume, disconnected in onStop and
     * onDestroy.
     */
    Socket mSocket;


    /**
     * No-argument constructor, which the platform needs to create the activity.
     */
    public MainActivity() {
    }

    /**
     * Returns the one connection this activity made; it is null until onCreate has built it.
     */
    public Socket getSocket() {
        return mSocket;
    }

    /**
     * Builds all state in order: preferences first, because the home choice, the socket query and
     * the ad setup all read them, then the socket, the views and badges, Firebase, ads, the drawer
     * toggle and the first fragment, and last the Volley queue and Glide options used when the
     * drawer opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Keeps the intent that launched the activity in a field.
        starterIntent = getIntent();

        // Values missing from the file fall back to the defaults given here, such as uid 0 and
        // reklam_goster true.
        prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
        ilkGiris = prefs.getBoolean("ilk_giris", false);

        uid = prefs.getInt("uid", 0);
        eposta = prefs.getString("uye_eposta", "");
        rutbe = prefs.getInt("uye_rutbe", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        adFree = prefs.getInt("ad_free", 0);
        dondur = prefs.getInt("dondur", 0);
        hash = prefs.getString("auth_key", "");
        anasayfaSec = prefs.getInt("anasayfa_sec", 0);
        reklamGoster = prefs.getBoolean("reklam_goster", true);

        // Example: anasayfa_sec 0 gives a HomeFragment0, and 1 or any other value gives a
        // HomeFragment.
        if (anasayfaSec == 0) homeFragment = new HomeFragment0();
        else homeFragment = new HomeFragment();


        // The review prompt is requested only when ilk_giris is false; onDestroy writes false to
        // that key on every teardown.
        if (!ilkGiris) {

            // Google play uygulama puanlama
            reviewManager = ReviewManagerFactory.create(MainActivity.this);
            // requestReviewFlow runs asynchronously; the flow is launched only when that task
            // succeeds, and a failed request is dropped without any message.
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // Flow işlemini başlat
                    reviewInfo = task.getResult();
                    // The completion listener below is empty, so the outcome of the review flow
                    // has no effect here.
                    Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);

                    flow.addOnCompleteListener(task1 -> {

                    });
                }

            });
        }

        // uid 0 means no stored login, so the activity asks to close.
        if (uid == 0) finish();

        try {
            IO.Options options = new IO.Options();

            // forceNew gives this instance its own connection instead of a shared one, and
            // reconnection lets the client retry after drops.
            options.forceNew = true;
            options.reconnection = true;

            // Example: uid 42 yields the query uye_id=42&uye_auth= followed by the stored e-mail
            // value.
            String uidStr = String.valueOf(uid);
            options.query = "uye_id=" + uidStr + "&uye_auth=" + eposta;
            Log.e("Socket bilgileri===", "uye_id=" + uidStr);
            mSocket = IO.socket("https://nodejs.app.example:3003/", options);
            // The listeners below are removed in onDestroy using these same field instances, so
            // the listener fields must not be reassigned.
            mSocket.connect();

            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            // A connect timeout is reported through the same handler as a connect error.
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.on("add-message-response", msjAlindi);
        } catch (URISyntaxException e) {
            // Thrown only when the fixed socket address cannot be parsed; wrapping it makes
            // onCreate fail at once.
            throw new RuntimeException(e);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarImg = findViewById(R.id.toolbarImg);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because the layout's own toolbarTitle view shows the
            // title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Bottom-bar taps go to the listener field declared further down, which swaps fragments
        // and may show an interstitial.
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

        // bildirim simgesi ==========
        bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0); // Menü simgeleri layout ödağını aldık.
        // Index 3 is the fourth bottom item; the badge is placed by position, so reordering the
        // menu moves it.
        vNotif = bottomNavigationMenuView.getChildAt(3);    //Bildirim simgesinin kendisini aldık
        itemViewNotif = (BottomNavigationItemView) vNotif;
        //Yeni İkon Ekleniyor..
        badgeNotif = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
        // Inflated with attachToRoot false and then added explicitly, so the badge becomes a child
        // of the item view rather than of the menu view.
        itemViewNotif.addView(badgeNotif);
        // The count label inside the badge; updateUserData, updateNotifications and the socket
        // message listener all write to it.
        tvNotif = badgeNotif.findViewById(R.id.notification_badge);
        // -------

        // mesaj simgesi ===========
        vMsj = bottomNavigationMenuView.getChildAt(4);    //Mesaj simgesinin kendisini aldık
        // Index 4 is the fifth bottom item, the one unselectIcons gives the message icon.
        itemViewMsj = (BottomNavigationItemView) vMsj;
        //Yeni İkon Ekleniyor..
        badgeMsj = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
        itemViewMsj.addView(badgeMsj);
        // Message count label, also updated by updateMsjIconBadge and updateNtfsWithOutDb.
        tvMsj = badgeMsj.findViewById(R.id.notification_badge);
        //────────────────────────────────────


        navigationView = findViewById(R.id.nav_view);


        drawer = findViewById(R.id.drawer_layout);

        // Firebase is initialised before the messaging instance is requested below.
        FirebaseApp.initializeApp(this);

        try {
            // Any exception from enabling auto-init is printed and ignored, so setup continues.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();

        }

        //Token çekme
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // On failure the token stays empty, and updateUserData then sends an empty token.
            if (!task.isSuccessful()) {
                return;
            }
            token = task.getResult();

        });

        /////////////

        AdView mAdView;
        mAdView = findViewById(R.id.adView);
        // Only ad_free 0 shows the banner and creates the consent manager; for any other value the
        // banner is gone and the manager stays null, which showInterstitial checks before loading.
        if (adFree == 0) {
            mAdView.setVisibility(View.VISIBLE);


            // Gather consent before initializing the Google Mobile Ads SDK.
            googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
            // The callback runs after the consent form flow; a consent error is only logged, and
            // ads are still initialised if consent from earlier allows requests.
            googleMobileAdsConsentManager.gatherConsent(this, consentError -> {
                if (consentError != null) {
                    // Consent not obtained in current session.
                    Log.w("TAG", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
                }

                // Both this callback and the check below can reach initializeMobileAdsSdk, but the
                // atomic flag lets it run once.
                if (googleMobileAdsConsentManager.canRequestAds()) {
                    initializeMobileAdsSdk();
                }

                // Rebuilds the options menu when the consent manager reports that privacy options
                // are required.
                if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                    // Regenerate the options menu to include a privacy setting.
                    invalidateOptionsMenu();
                }
            });

            // Attempt to load ads using consent obtained in the previous session.
            if (googleMobileAdsConsentManager.canRequestAds()) {
                // Uses consent kept from an earlier session so ads can start before the consent
                // callback returns.
                initializeMobileAdsSdk();
            }
        } else mAdView.setVisibility(View.GONE);
        ////////////////


        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /**
             * Drawer üzerindeki bazı özelliklerin görünürlüğü aşağıdaki gibi belirleniyor. Drawer menü NavigationView içinde..
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                // Each opening sends a new header request, so the follow counts and avatar reflect
                // what is stored at that moment.
                super.onDrawerOpened(drawerView);
                istekGonder();

                // Reads the activity's navigation view field; the header is at index 0.
                NavigationView navigationView = MainActivity.this.navigationView;
                View headerView = navigationView.getHeaderView(0);

                Menu menu = navigationView.getMenu();
                Button drawerBuyMembership = headerView.findViewById(R.id.drawer_buy_memberShip);
                MenuItem drawerAdFree = menu.findItem(R.id.drawer_close_ads);

                /*Reklam kapatma başla*/
                adFree = prefs.getInt("ad_free", 0);
                // Both values are reread because updateUserData may have stored a new rank or
                // ad_free since onCreate; this also refreshes the fields that showInterstitial and
                // updateUserData use.
                rutbe = prefs.getInt("uye_rutbe", 0);

                // Rank 5 hides the buy-membership button in the header; any other rank shows it.
                if (rutbe == 5) {
                    drawerBuyMembership.setVisibility(View.GONE);
                } else drawerBuyMembership.setVisibility(View.VISIBLE);

                // Any positive ad_free hides the remove-ads drawer item; 0 shows it.
                if (adFree > 0) drawerAdFree.setVisible(false);
                else drawerAdFree.setVisible(true);
                /* REKLAM KAPATMA BİTTİ*/
            }
        };
        // The first fragment also goes on the back stack, so the stack starts with one entry;
        // onBackPressed pops only above that, and at the first entry it closes the activity.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, homeFragment)
                .addToBackStack("tag")
                .commit();
        // The drawer indicator is turned off next, so this click listener is what opens the drawer
        // when the toolbar icon is tapped.
        toggle.setToolbarNavigationClickListener(view -> drawer.openDrawer(GravityCompat.START));

        // With the indicator off, the toolbar shows the home-as-up drawable chosen below instead
        // of the animated drawer icon.
        toggle.setDrawerIndicatorEnabled(false);
        Log.e("Main ", "ilkgiris:" + ilkGiris + " reklam_goster: " + reklamGoster);

        // dondur 1 shows the welcome dialog, whose dismissal stores 2 so later starts skip it; 2
        // and 3 get the sort icon, 4 and 5 the invisible-mode icon; a non-zero value outside 1 to
        // 5 sets no icon here, though onResume sets one.
        if (dondur != 0) {
            switch (dondur) {
                case 1:
                    toggle.setHomeAsUpIndicator(android.R.drawable.ic_menu_sort_by_size);
                    showHosgeldinDialog();
                    break;
                case 2:
                case 3:
                    toggle.setHomeAsUpIndicator(android.R.drawable.ic_menu_sort_by_size);
                    break;
                case 4:
                case 5:
                    toggle.setHomeAsUpIndicator(R.drawable.ic_invisible_with_menu);
                    break;

            }
        } else {
            toggle.setHomeAsUpIndicator(android.R.drawable.ic_menu_sort_by_size);
        }
        // The toggle is added as a listener so onDrawerOpened runs; syncState then applies the
        // icon chosen above.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Drawer menu taps are handled by onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);


        // Built on the application context; requests are tagged with this activity so onStop can
        // cancel them with cancelAll(this).
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        // Avatar options: a 200 by 200 circle crop cached on disk, with the genderless avatar used
        // both for a null URL (fallback) and for a failed load (error).
        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(200, 200)
                .fallback(R.drawable.genderless_avatar).error(R.drawable.genderless_avatar);

        // Header background options: same caching and placeholders without resizing; the blur is
        // added at load time.
        optionDrawerBg = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.genderless_avatar).error(R.drawable.genderless_avatar);

    }

    /**
     * Socket.IO runs its callbacks off the main thread, so each listener posts to the UI thread
     * and isConnected is only changed there; a second connect event only logs.
     */
    public Emitter.Listener onConnect = args -> {
        runOnUiThread(() -> {
            if (!isConnected) {
                Log.e("socket", "şimdi bağlandı");
                isConnected = true;
            } else
                Log.e("socket", "zaten bağlı");
        });
    };

    /**
     * Marks the socket as disconnected so the next connect event logs a fresh connection.
     */
    public Emitter.Listener onDisconnect = args -> {
        runOnUiThread(() -> {
            Log.e("socket", "diconnected");
            isConnected = false;
        });
    };

    /**
     * Handles both connect errors and connect timeouts by logging only; reconnection is left to
     * the client option set in onCreate.
     */
    public Emitter.Listener onConnectError = args -> {
        runOnUiThread(() -> {
            Log.e("socket", "Error connecting");
        });
    };

    /**
     * Each add-message-response event adds one to the message badge locally, without asking the
     * server.
     */
    public Emitter.Listener msjAlindi = args -> {
        runOnUiThread(() -> {
            updateNtfsWithOutDb();
        });
    };


    /**
     * Raises the message badge by one using its current text as the count; an empty label counts
     * as 0. Example: "3" becomes "4", and "" becomes "1". Text that is not a number is logged and
     * the label keeps its text but stays visible.
     */
    private void updateNtfsWithOutDb() {
        if (tvMsj != null) {
            tvMsj.setVisibility(View.VISIBLE);
            String mesajSayi = tvMsj.getText().toString();

            if (mesajSayi.equals("")) mesajSayi = "0";
            try {
                int y = Integer.parseInt(mesajSayi);
                y++;
                tvMsj.setText(String.valueOf(y));
                Log.e("updateNtfsWithOutDb", "" + y);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e("updateNtfsWithOutDb", "HATA!!!!");

            }


        }
    }

    /**
     * Shows the welcome dialog for dondur 1; closing it by the button or any other way fires the
     * dismiss listener, which stores dondur 2.
     */
    private void showHosgeldinDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_hosgeldin);
        // The window background is made transparent so only the layout's own background shows.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ok = dialog.findViewById(R.id.gorunmezOlOkBtn);

        dialog.show();
        // The button only dismisses; the preference write is left to the dismiss listener so it
        // also runs when the dialog is cancelled.
        ok.setOnClickListener(view1 -> {
            dialog.dismiss();

        });
        dialog.setOnDismissListener(dialogInterface -> {
            // apply writes in the background; the new value is read by the next onCreate and
            // onResume.
            editor = prefs.edit();
            editor.putInt("dondur", 2);
            editor.apply();

        });

    }

    /**
     * Only logs; the socket and requests stay active until onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Mainactivity", "============PAUSED");
    }

    /**
     * Cancels this activity's tagged Volley requests and drops the socket; onResume reconnects it
     * if a uid is still stored.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (requestQueue != null) requestQueue.cancelAll(this);

        mSocket.disconnect();
        Log.e("Mainactivity", "============STOPPED");
    }

    /**
     * Tears down everything onCreate and onResume started: the Volley queue, the timer, an open
     * dialog (closed so its window is not leaked), the socket listeners and the connection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
        if (timer != null) {
            timer.cancel();
            // purge drops the cancelled task from the timer's queue after cancel.
            timer.purge();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Cleared so a new instance's first onResume schedules its own timer.
        loopFunction = false;
        // Each off call uses the same listener object given to on in onCreate, which is what lets
        // it match and remove it.
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off("add-message-response", msjAlindi);

        mSocket.disconnect();

        // commit writes synchronously so ilk_giris false is stored before the activity is gone.
        editor = prefs.edit();
        editor.putBoolean("ilk_giris", false);
        editor.commit();
        Log.e("Mainactivity", "=========DESTROYED");

    }

    /**
     * Checks the login again on every return, because updateUserData and updateNotifications clear
     * the LOGIN file when the server reports secure false.
     */
    @Override
    protected void onResume() {
        super.onResume();

        int currentUid = prefs.getInt("uid", 0);
        // With a stored uid the socket is reconnected after onStop dropped it.
        if (currentUid == 0) finish();
        else mSocket.connect();


        // Closes the drawer left open when a drawer item started another activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        // Closes the drawer again, with animation, whether or not it was reported open.
        drawer.closeDrawer(GravityCompat.START, true);

        // Local copy that shadows the field; only the toolbar icon depends on it here, and the
        // field keeps its onCreate value.
        int dondur = prefs.getInt("dondur", 0);


        if (dondur > 3) {  // Üye görünmez moddaysa dondur değeri 4 veya 5
            toggle.setHomeAsUpIndicator(R.drawable.ic_invisible_with_menu);
        } else {
            toggle.setHomeAsUpIndicator(android.R.drawable.ic_menu_sort_by_size);
        }

        Log.e("Mainactivity", "RESUMED. dondur: " + dondur + " UID:" + currentUid);


        // Only the first resume of an instance schedules the repeating task; later resumes call
        // updateNotifications at once.
        if (!loopFunction) {
            Log.e("mainactivity", "========loopFunction has been set.");

            // Created during onResume on the main thread, so posted runnables run on the UI thread
            // while TimerTask.run itself runs on the timer thread.
            final Handler handler = new Handler();
            timer = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            try {
                                // getRunningTasks(1) returns at most one task; its top activity's
                                // package is looked up to get that app's label.
                                final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                String packageName = null;
                                packageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();

                                final PackageManager pm = MainActivity.this.getPackageManager();
                                try {
                                    // If the package is not found the label keeps its previous
                                    // value, and the comparison below uses that old label.
                                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                                    foregroundTaskAppName = packageInfo.applicationInfo.loadLabel(pm).toString();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // updateUserData runs only when the foreground app label equals
                                // this fixed string; on other ticks the task only logs.
                                if (foregroundTaskAppName.equals("ExampleApp")) {
                                    updateUserData();

                                }
                                Log.e("mainactivity", "======== BOOOOOOOOM!!!  5sc, Foreground App: " + foregroundTaskAppName);
                            } catch (Exception ignored) {

                            }

                        }
                    });
                }
            };
            // A delay of 0 runs the first tick at once.
            timer.schedule(doAsynchronousTask, 0, 420000); // her 7 dakikada bir çalışır
            loopFunction = true;
        } else {

            //Eğer loop fonksiyonu tekrar çalışırsa zaten bu sorguyu yapacak
            updateNotifications();

        }

    }

    /**
     * Only logs and lets the superclass build the menu; the consent callback calls
     * invalidateOptionsMenu, which runs this again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.v("Main", "onCreateOptionsMenu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only logs; the superclass handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("Main", "onOptionsItemSelected");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes all bottom items uncheckable so no bottom tab looks selected while a drawer screen is
     * shown; the bottom listener makes them checkable again.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
            bottomNavigationView.getMenu().getItem(i).setCheckable(false);
        }

        switch (item.getItemId()) {
            case R.id.drawer_gain_credit:
                selectedFragment = new gainCreditNav();
                break;
            case R.id.drawer_use_credit:
                selectedFragment = new useCreditNav();
                break;
            case R.id.drawer_buy_credit:
                selectedFragment = new buyCreditNav();
                break;
            case R.id.drawer_gift:
                selectedFragment = new Gift();
                break;
            case R.id.drawer_blink:
                selectedFragment = new Blink();
                break;
            // Opens the user's own profile as a new activity, so no fragment is committed and the
            // drawer stays open until onResume closes it.
            case R.id.drawer_profile:
                selectedFragment = null;
                Intent intent = new Intent(MainActivity.this, ProfilMy.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("uyeId", uid);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                break;
            case R.id.drawer_blocked_users:
                // Opens the profile screen with tabIndex 6 and no uyeId extra.
                intent = new Intent(MainActivity.this, ProfilMy.class);
                intent.putExtra("tabIndex", 6);
                startActivity(intent);
                break;
            case R.id.drawer_online_users:
                selectedFragment = new Online();
                break;
            case R.id.drawer_visit:
                selectedFragment = new Visit();
                break;
            case R.id.drawer_latest_photos:
                selectedFragment = new latestPhotosNav();
                break;
            case R.id.drawer_popular:
                selectedFragment = new Popular();
                break;
            case R.id.drawer_vitrin:
                selectedFragment = new Vitrin();
                break;
            case R.id.drawer_latest_users:
                selectedFragment = new Latest();
                break;
            case R.id.drawer_onerilen_uyeler:
                selectedFragment = new Onerilen();
                break;
            case R.id.drawer_contact:
                selectedFragment = new contactNav();
                break;
            case R.id.drawer_usage:
                selectedFragment = new Kilavuz();
                break;
            case R.id.drawer_settings:
                selectedFragment = null;
                // Opens the profile editor on tab index 2 for the current uid.
                intent = new Intent(MainActivity.this, ProfilDuzenle.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("uyeId", uid);
                intent.putExtra("tabIndex", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                break;
            case R.id.drawer_facebook:
                // Each social link first targets the installed app by restricting the intent to
                // its package; ActivityNotFoundException means that app is missing, and the same
                // page is then opened as a web URL.
                Uri fbIntentUri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/examplepage");
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, fbIntentUri);
                facebookIntent.setPackage("com.facebook.katana");
                try {
                    startActivity(facebookIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/examplepage")));
                }
                break;
            case R.id.drawer_twitter:
                Uri twitterIntentUri = Uri.parse("twitter://user?screen_name=example_account");
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, twitterIntentUri);
                twitterIntent.setPackage("com.twitter.android");
                try {
                    startActivity(twitterIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/#!/example_account")));
                }
                break;
            case R.id.drawer_instagram:
                Uri instagramIntentUri = Uri.parse("http://instagram.com/_u/example_account");
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, instagramIntentUri);
                instagramIntent.setPackage("com.instagram.android");
                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/example_account")));
                }
                break;
            case R.id.drawer_close_ads:
                // Starts the remove-ads purchase activity; no fragment is selected.
                startActivity(new Intent(MainActivity.this, AdFreeSatinAl.class));
                break;
            case R.id.drawer_logout:
                // Logout is handled by a fragment placed in the container like the other drawer
                // screens.
                selectedFragment = new logOutNav();
                break;
        }

        // Only fragment cases reach the commit; clearing the slot afterwards keeps link taps,
        // which leave it unchanged, from committing the last fragment again.
        if (selectedFragment != null) {
            drawer.closeDrawer(GravityCompat.START);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, selectedFragment)
                    .addToBackStack("tag")
                    .commit();
            selectedFragment = null;
        }
        // Returning true marks the drawer item as handled and selected.
        return true;
    }

    /**
     * Back first closes an open drawer; otherwise it pops one fragment or closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Log.e("Say", "===========" + getSupportFragmentManager().getBackStackEntryCount());
            // With more than one entry, the top entry is popped; otherwise the activity closes.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
                // Clears the kapat flag after a pop.
                kapat = false;
            } else {
                finish();
            }
        }


    }

    /**
     * Fills the drawer header: name and avatar come from prefs at once, the follow and follower
     * counts from a GET request.
     */
    private void istekGonder() {

        // Defaults cover a missing name and a missing avatar URL, so Glide always receives a URL.
        String uye_kadi = prefs.getString("uye_kadi", "Misafir");
        String avatarUrl = prefs.getString("avatar_url", "https://www.app.example/tema/default/images/genderless_avatar.jpg");
        Log.e("avtUrl", "================" + avatarUrl);

        View headerView = navigationView.getHeaderView(0);
        TextView nav_user = headerView.findViewById(R.id.drawer_kadi);
        nav_user.setText(uye_kadi);

        //Drawerda avatar çekme.-----------------------------------------------

        ImageView drawerAvatar = headerView.findViewById(R.id.drawer_avt);
        ImageView drawerBg = headerView.findViewById(R.id.drawerHeaderLayout);

        // Cross-fade is enabled so the new bitmap fades over any placeholder.
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build();

        // The avatar is circle-cropped, sized by optionAvt and shows the genderless avatar if
        // loading fails.
        Glide
                .with(this)
                .asBitmap()
                .apply(RequestOptions.circleCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load(avatarUrl)
                .apply(optionAvt)
                .into(drawerAvatar);

        // The same image is loaded again with a blur of radius 80 as the header background.
        Glide.with(this)
                .asBitmap()
                .load(avatarUrl)
                .apply(optionDrawerBg)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(80)))
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .into(drawerBg);


        // Drawer üzerindeki takip takipçi kısmı giriş yapan kullanıcı için Volley ile çekiliyor.

        drawerHeaderNameLayout = headerView.findViewById(R.id.drawerHeaderNameLayout);
        takipBtn = headerView.findViewById(R.id.drawerTakipBtn);
        takipciBtn = headerView.findViewById(R.id.drawerTakipciBtn);
        // uid, gender and auth key are passed as query parameters; the response must hold connect,
        // secure, success, takip and takipci.
        String request_url = "https://www.app.example/app/android/user_info.php?uid=" + uid + "&cins=" + cins + "&auth_key=" + hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // getBoolean and getString throw JSONException when a key is missing; that
                        // is caught below and printed, so one missing key leaves the header counts
                        // unchanged.
                        Boolean connect = jsonObject.getBoolean("connect");
                        Boolean secure = jsonObject.getBoolean("secure");
                        Boolean success = jsonObject.getBoolean("success");


                        String takip = jsonObject.getString("takip");
                        String takipci = jsonObject.getString("takipci");

                        // Checked in order connect, secure, success; when secure is false nothing
                        // is shown and nothing changes.
                        if (!connect) {

                            Toast.makeText(this, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                        } else if (secure) {

                            if (!success) {
                                Toast.makeText(this, "drawer doğrulama hatası", Toast.LENGTH_SHORT).show();
                            } else {

                                // The click on the header name is wired only after a successful
                                // response, and opens the user's own profile.
                                drawerHeaderNameLayout.setOnClickListener(view -> {
                                    Intent intent = new Intent(MainActivity.this, ProfilMy.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent.putExtra("uyeId", uid);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                                });

                                // The counts are shown as the server sent them, as text on the two
                                // buttons.
                                takipBtn.setText(takip);
                                takipciBtn.setText(takipci);

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // The order of the checks matters, because in Volley NoConnectionError is a
                    // subclass of NetworkError; checking NetworkError first would hide the more
                    // specific message. A timeout shows nothing.
                    if (error instanceof TimeoutError) {
                        // zaman aşımında kullanıcıya bir şey gösterilmiyor
                    } else if (error instanceof NoConnectionError) {

                        Toast.makeText(this, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();

                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(this, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                        //Error indicating that there was an Authentication Failure while performing the request
                    } else if (error instanceof ServerError) {
                        Toast.makeText(this, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                        //Indicates that the server responded with an error response

                    } else if (error instanceof NetworkError) {
                        Toast.makeText(this, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                        //Indicates that there was network error while performing the request

                    } else if (error instanceof ParseError) {
                        Toast.makeText(this, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                        //Indicates that the server response could not be parsed
                    }
                });
        // 15000 ms timeout with Volley's default retry count and backoff multiplier; with the
        // defaults of one retry and a multiplier of 1, the retry may wait up to 30000 ms.
        int myTimeOutMillis = getMyTimeOutMillis();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                myTimeOutMillis,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onStop cancel this request with cancelAll(this).
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);


    }

    /**
     * Puts the following list in the container with a back-stack entry, then closes the drawer and
     * hides the toolbar image.
     */
    public void takipBtnClicked(View view) {
        selectedFragment = new Takip();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, selectedFragment)
                .addToBackStack("tag")
                .commit();
        drawer.closeDrawer(GravityCompat.START);
        toolbarImg.setVisibility(View.GONE);
    }

    /**
     * Same flow as takipBtnClicked, for the followers list.
     */
    public void takipciBtnClicked(View view) {
        selectedFragment = new Takipci();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, selectedFragment)
                .addToBackStack("tag")
                .commit();
        drawer.closeDrawer(GravityCompat.START);
        toolbarImg.setVisibility(View.GONE);
    }

    /**
     * Same flow, for the membership purchase screen.
     */
    public void elitUyeOlBtnClicked(View view) {
        selectedFragment = new buyMembershipNav();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, selectedFragment)
                .addToBackStack("tag")
                .commit();
        drawer.closeDrawer(GravityCompat.START);
        toolbarImg.setVisibility(View.GONE);
    }

    /**
     * Restores checkable items that the drawer handler turned off, swaps the container to the
     * chosen tab and may then show an interstitial.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener
            = item -> {
        for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
            bottomNavigationView.getMenu().getItem(i).setCheckable(true);
        }
        switch (item.getItemId()) {
            case R.id.nav_home:
                // Home reuses the instance created in onCreate instead of a new one.
                selectedFragment = homeFragment;
                break;
            case R.id.nav_search:
                selectedFragment = new SearchFragment();
                break;
            case R.id.nav_add:
                selectedFragment = new PaylasimYapFragment();
                break;
            case R.id.nav_message:
                selectedFragment = new MessageFragment();
                break;
            case R.id.nav_heart:
                selectedFragment = new NotificationFragment();
                // Opening the notification tab hides the notification badge; the message tab
                // leaves its badge as is.
                tvNotif.setVisibility(View.GONE);
                break;
            // An unknown item only logs; the slot stays null, so nothing is committed and no ad is
            // attempted.
            default:
                Log.e("default", "çalıştı");

                break;


        }

        if (selectedFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, selectedFragment)
                    .addToBackStack("tag")
                    .commit();
            // Cleared after the commit so the next handler starts from null.
            selectedFragment = null;
            // Only runs after a fragment was committed, so every tab switch is a chance to show or
            // load an ad.
            showInterstitial();
        }
        return true;
    };

    /**
     * POSTs the user id, the rank field, the messaging token and the auth key, then stores the
     * returned account data in LOGIN prefs and refreshes both badges; secure false logs the user
     * out.
     */
    private void updateUserData() {
        String request_url = "https://www.app.example/app/android/updateUserData.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, request_url,
                response -> {
                    Log.e("updateUserData", response);
                    Log.e("Main Response token", "token set: " + (token != null && !token.isEmpty()));
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Boolean connect, secure, success,recognize;

                        connect = jsonObject.getBoolean("connect");
                        secure = jsonObject.getBoolean("secure");
                        success = jsonObject.getBoolean("success");
                        recognize = jsonObject.getBoolean("recognize");

                        if (!connect) {
                            Log.e("updateUserData", "connect =false");

                        } else if (!secure) {
                            Log.e("updateUserData", "secure =false");

                            // Local variable for the same LOGIN file that shadows the field; clear
                            // removes every key, including uid, so onResume finishes any later
                            // instance until the user logs in again.
                            SharedPreferences prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
                            Toast.makeText(MainActivity.this, "Güvenliğin için tekrar oturum açmalısın..(r)", Toast.LENGTH_LONG).show();
                            SharedPreferences.Editor editor_login = prefs.edit();
                            editor_login.clear();
                            editor_login.commit();

                            // The recognize flag goes to a separate RECOGNIZE file, which the
                            // clear above does not touch.
                            if(recognize){
                                SharedPreferences recognize_prefs = getSharedPreferences("RECOGNIZE", MODE_PRIVATE);
                                SharedPreferences.Editor editorRecognize = recognize_prefs.edit();
                                editorRecognize.putBoolean("recognize", true);
                                editorRecognize.commit();
                                Log.e("updateUserData", "recognize =true");

                            }

                            // Opens FirstOpen and closes this screen after the logout.
                            startActivity(new Intent(MainActivity.this, FirstOpen.class));
                            finish();

                        } else if (!success) {
                            Log.e("updateUserData", "succes =false");

                        } else {
                            // All values are read before anything is written, so a missing key
                            // throws before the editor runs and nothing is saved.
                            String ip = jsonObject.getString("ip_adresi");
                            // rutbe and adFree here are locals that shadow the fields; only prefs
                            // change, and the fields are refreshed from prefs the next time the
                            // drawer opens.
                            int rutbe = jsonObject.getInt("uye_rutbe");
                            int msj_hakki = jsonObject.getInt("msj_hakki");
                            int yeni_hediye = jsonObject.getInt("yeni_hediye");
                            int ceza = jsonObject.getInt("ceza");
                            int adFree = jsonObject.getInt("ad_free");

                            String bitisTarih = jsonObject.getString("elit_bitis_tarih");
                            String confirmcode = jsonObject.getString("confirmcode");


                            editor = prefs.edit();
                            editor.putString("ip_adresi", ip);
                            editor.putInt("uye_rutbe", rutbe);
                            editor.putInt("msj_hakki", msj_hakki);
                            editor.putInt("yeni_hediye", yeni_hediye);
                            editor.putInt("ceza", ceza);
                            editor.putInt("ad_free", adFree);
                            editor.putString("elit_bitis_tarih", bitisTarih);
                            editor.putString("confirmcode", confirmcode);
                            editor.apply();

                            //yeni mesaj veriyi almak ------------------------
                            int yeniMsj = jsonObject.getInt("yeniMsj");
                            // 0 hides the badge; any other count is shown as text. Example: 5
                            // shows "5".
                            if (yeniMsj == 0) {
                                tvMsj.setVisibility(View.GONE);

                            } else {
                                tvMsj.setVisibility(View.VISIBLE);
                                tvMsj.setText(String.valueOf(yeniMsj));

                            }

                            // Same rule for the notification badge.
                            int yeniNtf = jsonObject.getInt("yeniNtf");
                            if (yeniNtf == 0) {
                                tvNotif.setVisibility(View.GONE);

                            } else {
                                tvNotif.setVisibility(View.VISIBLE);
                                tvNotif.setText(String.valueOf(yeniNtf));

                            }
                            Log.e("bildirimMesaj", "bild:" + yeniNtf + " yeniMsj:" + yeniMsj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (error instanceof TimeoutError) {
                        // zaman aşımında bir şey yapılmıyor

                    } else if (error instanceof NoConnectionError) {
                        Log.e("updateUserData", "Sunucu ile bağlantı kurulamadı");
                    } else if (error instanceof AuthFailureError) {
                        Log.e("updateUserData", "Yetkilendirme sorunu yaşandı");

                        //Error indicating that there was an Authentication Failure while performing the request
                    } else if (error instanceof ServerError) {
                        Log.e("updateUserData", "Sunucu hatası algılandı");
                        //Indicates that the server responded with an error response

                    } else if (error instanceof NetworkError) {
                        Log.e("updateUserData", "İnternet bağlantınızı kontrol ediniz");

                        //Indicates that there was network error while performing the request
                    } else if (error instanceof ParseError) {
                        Log.e("updateUserData", "Veri çekilirken bir sorunla karşılaşıldı");

                        //Indicates that the server response could not be parsed
                    }
                }) {
            // Volley sends these as form fields of the POST body.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> logInParams = new HashMap<>();
                logInParams.put("uid", String.valueOf(uid));
                logInParams.put("rutbe", String.valueOf(rutbe));
                // Empty until the Firebase token task succeeds.
                logInParams.put("token", token);
                logInParams.put("auth_key", hash);

                return logInParams;
            }

        };

        // Uses the shared 15000 ms timeout and Volley's default retry settings.
        int myTimeOutMillis = getMyTimeOutMillis();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                myTimeOutMillis,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged so onStop cancels it together with the other requests of this activity.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Sets reklam_goster back to true first, then POSTs uid and auth key; success stores ayar and
     * refreshes both badges, and secure false logs the user out the same way updateUserData does.
     */
    public void updateNotifications() {
        editor = prefs.edit();
        // commit writes at once, so the next showInterstitial reads true.
        editor.putBoolean("reklam_goster", true);
        editor.commit();
        String request_url = "https://www.app.example/app/android/updateNotifications.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, request_url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Boolean connect, secure, success,recognize;

                        connect = jsonObject.getBoolean("connect");
                        secure = jsonObject.getBoolean("secure");
                        success = jsonObject.getBoolean("success");
                        recognize = jsonObject.getBoolean("recognize");

                        if (!connect) {

                            Log.e("updateNotifications", "connect =false");

                        } else if (!secure) {
                            Log.e("updateNotifications", "secure =false");

                            // Local variable for the same LOGIN file; clearing it removes uid, so
                            // onResume finishes the activity on later returns.
                            SharedPreferences prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
                            Toast.makeText(MainActivity.this, "Başka bir cihazda oturum açılmış olabilir. Güvenliğin için tekrar oturum açmalısın (r)", Toast.LENGTH_LONG).show();
                            SharedPreferences.Editor editor_login = prefs.edit();
                            editor_login.clear();
                            editor_login.commit();

                            // The recognize flag is stored in RECOGNIZE, which the clear above
                            // leaves in place.
                            if(recognize){
                                SharedPreferences recognize_prefs = getSharedPreferences("RECOGNIZE", MODE_PRIVATE);
                                SharedPreferences.Editor editorRecognize = recognize_prefs.edit();
                                editorRecognize.putBoolean("recognize", true);
                                editorRecognize.commit();
                                Log.e("updateNotifications", "recognize =true");

                            }

                            startActivity(new Intent(MainActivity.this, FirstOpen.class));
                            finish();

                        } else if (!success) {
                            Log.e("updateNotifications", "succes =false");

                        } else {
                            // ayar is stored before the badge keys are read, so it is kept even if
                            // a badge key is missing.
                            int ayar = jsonObject.getInt("ayar");
                            SharedPreferences prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
                            SharedPreferences.Editor editorAyar = prefs.edit();
                            editorAyar.putInt("ayar", ayar);
                            editorAyar.commit();
                            int yeniMsj = jsonObject.getInt("yeniMsj");
                            // 0 hides the message badge; any other count becomes its text.
                            if (yeniMsj == 0) {
                                tvMsj.setVisibility(View.GONE);

                            } else {
                                tvMsj.setVisibility(View.VISIBLE);
                                tvMsj.setText(String.valueOf(yeniMsj));

                            }

                            int yeniNtf = jsonObject.getInt("yeniNtf");
                            // Same rule for the notification badge.
                            if (yeniNtf == 0) {
                                tvNotif.setVisibility(View.GONE);

                            } else {
                                tvNotif.setVisibility(View.VISIBLE);
                                tvNotif.setText(String.valueOf(yeniNtf));

                            }
                            Log.e("bildirimMesaj2", "bild:" + yeniNtf + " yeniMsj:" + yeniMsj);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Errors are only logged here, unlike istekGonder, which shows toasts.
                    if (error instanceof TimeoutError) {
                        // zaman aşımında bir şey yapılmıyor

                    } else if (error instanceof NoConnectionError) {
                        Log.e("updateNotifications", "Sunucu ile bağlantı kurulamadı");
                    } else if (error instanceof AuthFailureError) {
                        Log.e("updateNotifications", "Yetkilendirme sorunu yaşandı");

                        //Error indicating that there was an Authentication Failure while performing the request
                    } else if (error instanceof ServerError) {
                        Log.e("updateNotifications", "Sunucu hatası algılandı");

                        //Indicates that the server responded with an error response

                    } else if (error instanceof NetworkError) {
                        Log.e("updateNotifications", "İnternet bağlantınızı kontrol ediniz");

                        //Indicates that there was network error while performing the request
                    } else if (error instanceof ParseError) {
                        Log.e("updateNotifications", "Veri çekilirken bir sorunla karşılaşıldı");

                        //Indicates that the server response could not be parsed
                    }
                }) {
            // Only the user id and auth key are sent, no rank or token.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> logInParams = new HashMap<>();
                logInParams.put("uid", String.valueOf(uid));
                logInParams.put("auth_key", hash);

                return logInParams;
            }

        };

        // 4000 ms, shorter than the shared 15000 ms; with Volley's default single retry and
        // multiplier of 1 the retry may wait up to 8000 ms.
        int myTimeOutMillis = 4000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                myTimeOutMillis,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets onStop cancel it.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);

    }


    /**
     * Resets the five bottom icons to their plain drawables by position; getItem throws if the
     * menu has fewer than five items.
     */
    public void unselectIcons() {
        // Looks the view up again, so this works from any caller after setContentView.
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        MenuItem item = bottomNavigationView.getMenu().getItem(0);
        MenuItem item2 = bottomNavigationView.getMenu().getItem(1);
        MenuItem item3 = bottomNavigationView.getMenu().getItem(2);
        MenuItem item4 = bottomNavigationView.getMenu().getItem(3);
        MenuItem item5 = bottomNavigationView.getMenu().getItem(4);
        item3.setIcon(R.drawable.ic_add);
        item.setIcon(R.drawable.ic_home);
        item4.setIcon(R.drawable.ic_heart);
        item5.setIcon(R.drawable.ic_message);
        item2.setIcon(R.drawable.ic_search);
    }

    /**
     * A positive count only changes the text and does not make the badge visible; 0 or less hides
     * it.
     */
    public void updateMsjIconBadge(int y) {
        if (y > 0) {
            tvMsj.setText(String.valueOf(y));
        } else tvMsj.setVisibility(View.GONE);
    }

    /**
     * Loads an interstitial ad.
     */
    public void loadAd() {
        // Request a new ad if one isn't already loaded.
        if (adIsLoading || interstitialAd != null) {
            Log.e("GEÇİŞ REKLAM", "loadAd return çalıştı");

            return;
        }
        Log.e("GEÇİŞ REKLAM", "loadAd devam..");
        // Set before the load starts, so a second call during the load returns at the guard.
        adIsLoading = true;
        InterstitialAd.load(
                this,
                AD_UNIT_ID,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The loaded ad is kept until it is shown and then dismissed, or fails to
                        // show; while it is set loadAd returns early.
                        interstitialAd = ad;
                        adIsLoading = false;
                        Log.e("GEÇİŞ REKLAM", "onAdLoaded");

                        // The callbacks below clear the field, which lets the next
                        // showInterstitial that does not show an ad load a new one.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd = null;
                                        Log.e("GEÇİŞ REKLAM", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.e("GEÇİŞ REKLAM", "The ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.e("GEÇİŞ REKLAM", "YÜKLENEMEDİ:/  " + loadAdError.getMessage());
                        // Both fields are reset so a later call can retry the load.
                        interstitialAd = null;
                        adIsLoading = false;
                    }
                });
    }

    /**
     * Shows the loaded ad or, if none is shown this time, tries to load one for later.
     */
    private void showInterstitial() {
        // Only ad_free == 1 returns here. With any other non-zero value, the manager is null and
        // the else branch below does not load an ad.
        if (adFree == 1) return;
        // Reread each time because updateNotifications sets it to true and other code may change
        // it.
        reklamGoster = prefs.getBoolean("reklam_goster", true);

        int randomNum = new Random().nextInt(5); // 0-4 arası; reklam yalnızca 3 gelirse gösterilir

        // All four must hold: an ad is loaded, reklam_goster is true, ilk_giris is false, and the
        // draw hit 3, about one tab switch in five. Example: with an ad loaded and a draw of 1,
        // the else branch runs and loadAd returns at once because an ad is already held.
        if (interstitialAd != null && reklamGoster && !ilkGiris && randomNum == 3) {
            interstitialAd.show(MainActivity.this);
            Log.e("GEÇİŞ REKLAM", "Göstermesi lazım");

        } else {
            Log.e("GEÇİŞ REKLAM", "Else çalıştı");

            // The manager is null when ad_free was not 0 at startup, so no ad is loaded for those
            // users.
            if (googleMobileAdsConsentManager == null || !googleMobileAdsConsentManager.canRequestAds()) {
                // The user has not yet provided their consent.
                Log.e("GEÇİŞ REKLAM", "CANT REQUEST ADS");
            } else {
                // The user has provided consent, but not all of the ad partners have initialized
                // the Mobile Ads SDK with the user's consent update. Load an ad to initialize the
                // remaining ad partners.
                loadAd();
                // Logged after the call, even when loadAd returned early.
                Log.e("GEÇİŞ REKLAM", "load oldu");

            }
        }
    }

    /**
     * getAndSet returns the previous value, so only the first call sees false and initialises;
     * every later call returns here.
     */
    private void initializeMobileAdsSdk() {
        if(isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // Both ads are requested only after initialisation completes: the interstitial through
            // loadAd and the banner from the layout.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Load an ad.
                loadAd();
                AdView mAdView = findViewById(R.id.adView);
                mAdView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Timeout for istekGonder and updateUserData: 15 * 1000 = 15000 ms.
     */
    public int getMyTimeOutMillis() {
        return 15 * 1000;
    }

}
