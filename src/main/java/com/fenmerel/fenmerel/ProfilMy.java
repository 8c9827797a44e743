/*
 * Shows the signed-in member's own profile screen: a collapsing header with an avatar slider, a
 * status text and an online indicator, above seven tabbed fragments. onCreate reads the stored
 * login values, builds the toolbar, tabs and listeners, then calls istekGonder. istekGonder posts
 * the member id and auth key, and on a successful reply it writes account fields back to the same
 * preferences store, fills the header and calls init to build the avatar pager. The app-bar
 * listener switches the tab strip between icon-only and text-only forms as the header expands or
 * collapses, and the tab listener keeps the selected icon white and the others in the primary
 * color. Requests are tagged with the activity so onStop can cancel them, and onRestart sends a
 * fresh one.
 */
package com.fenmerel.fenmerel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenmerel.fenmerel.Adapters.SlidingImage_Adapter;
import com.fenmerel.fenmerel.Adapters.ViewPagerAdapter;
import com.fenmerel.fenmerel.Fragment.ProfilBegeni;
import com.fenmerel.fenmerel.Fragment.ProfilFotoGrid;
import com.fenmerel.fenmerel.Fragment.ProfilPaylasimlari;
import com.fenmerel.fenmerel.Fragment.ProfilTakip;
import com.fenmerel.fenmerel.Fragment.ProfilTakipci;
import com.fenmerel.fenmerel.Fragment.ProfilimEngel;
import com.fenmerel.fenmerel.Fragment.ProfilimHakkimda;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold views found in onCreate and state from the login preferences and the profile reply.
 * Several listeners registered in onCreate read fields assigned later in the same method, and they
 * rely on their callbacks running after onCreate returns.
 */
public class ProfilMy extends AppCompatActivity {
    public ProgressBar circleProgress;
    AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    ImageView miniAvt;
    LinearLayout hakkinda_miniAvtLayout;

    ImageView hakkinda__avt_yukleBtn;
    Button profilDuzenleBtn;
    FloatingActionButton profilMy_settingsBtn;

    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;

    /**
     * Member values read from the LOGIN preferences in onCreate, each defaulting to 0 when absent.
     * arkCins is later replaced by the uye_cinsiyet value of a successful profile reply.
     */
    int uid,cins,yas,sehir,arkId = 0,arkCins = 0;
    /**
     * Tab to open on launch, taken from the tabIndex intent extra. A value of 0 leaves the first
     * tab selected.
     */
    int tabIndex = 0;
    TextView profilArk_medeni_meslek_burc,profilArk_sehir_yas;
    ImageView profilArk_online;
    /**
     * hash carries the stored auth_key, which is sent with every profile request. An absent key
     * gives an empty string.
     */
    String avt,hash;

    /**
     * Menu kept from onCreateOptionsMenu so that onPrepareOptionsMenu can prepare it again after
     * the app-bar listener calls invalidateOptionsMenu.
     */
    private Menu collapsedMenu;
    /**
     * One Volley queue per activity: created in onCreate, cancelled by tag in onStop and stopped
     * in onDestroy.
     */
    private RequestQueue requestQueue;

    ViewPager mPager;
    /**
     * These are static, so the page position and page count are shared by every instance of this
     * activity. init resets NUM_PAGES and the pager listener updates currentPage.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * Avatar image URLs, empty until a successful reply replaces them and init hands them to the
     * slider adapter.
     */
    private String[] avtUrls = new String[]{};

    RequestOptions optionAvt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every getter supplies a default, so a missing login entry yields uid 0 and an empty auth
        // key rather than an exception.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("LOGIN",
                MODE_PRIVATE);
        uid = sharedPref.getInt("uid",0);
        cins = sharedPref.getInt("uye_cinsiyet",0);
        avt = sharedPref.getString("uye_avatar","");
        yas = sharedPref.getInt("uye_yas",0);
        sehir = sharedPref.getInt("uye_sehir",0);
        hash = sharedPref.getString("auth_key","");

        // Created before istekGonder is first called at the end of onCreate, because that call
        // adds to this queue.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        setContentView(R.layout.activity_profil_my);
        toolbar = findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // selectTabIndex posts its work to run 100 ms later, so it can be called here before
        // tabLayout and viewPager are assigned further down. The same extra is read and applied
        // again after the tabs are built.
        tabIndex = getIntent().getIntExtra("tabIndex",0);
        if (tabIndex > 0) {
            selectTabIndex(tabIndex);
        }

        circleProgress = findViewById(R.id.circleProgress);

        appBarLayout = findViewById(R.id.appbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextColor(ColorStateList.valueOf(Color.WHITE));

        miniAvt = findViewById(R.id.hakkinda_mini_avt);
        hakkinda__avt_yukleBtn = findViewById(R.id.hakkinda__avt_yukleBtn);
        hakkinda_miniAvtLayout = findViewById(R.id.hakkinda_mini_avt_layout);
        profilMy_settingsBtn = findViewById(R.id.profilMy_settingsBtn);
        profilArk_medeni_meslek_burc = findViewById(R.id.profilArk_medeni_meslek_burc);
        profilArk_sehir_yas = findViewById(R.id.profilArk_sehir_yas);
        profilDuzenleBtn = findViewById(R.id.profilDuzenleBtn);
        profilArk_online = findViewById(R.id.profilArk_online);
        // The listener reports EXPANDED, COLLAPSED or IDLE, and the switch matches on the enum
        // name. The body uses tabLayout, which is assigned below, so it depends on no state change
        // arriving before onCreate finishes.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state.name()) {
                    case "EXPANDED":
                        toolbar.setBackgroundResource(0);
                        ProfilMy.this.invalidateOptionsMenu();
                        break;
                    case "COLLAPSED":
                        // Collapsed header: the mini avatar is shown on top, and the toolbar gets
                        // a gradient with a fade-in. Every tab then drops its icon for a text
                        // label, with tab 0 taking an empty label.
                        miniAvt.setVisibility(View.VISIBLE);
                        miniAvt.bringToFront();
                        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.colorAccent));
                        toolbar.setBackground(getResources().getDrawable(R.drawable.gradient));
                        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                        Animation fadeIn1 = AnimationUtils.loadAnimation(ProfilMy.this, R.anim.fade_in);
                        toolbar.startAnimation(fadeIn1);

                        // Indices 0 to 6 match the seven fragments added to the adapter below, in
                        // the same order.
                        tabLayout.getTabAt(0).setIcon(null);
                        tabLayout.getTabAt(1).setIcon(null);
                        tabLayout.getTabAt(2).setIcon(null);
                        tabLayout.getTabAt(3).setIcon(null);
                        tabLayout.getTabAt(4).setIcon(null);
                        tabLayout.getTabAt(5).setIcon(null);
                        tabLayout.getTabAt(6).setIcon(null);

                        tabLayout.getTabAt(0).setText("");
                        tabLayout.getTabAt(1).setText("Takip");
                        tabLayout.getTabAt(2).setText("Takipçiler");
                        tabLayout.getTabAt(3).setText("Paylaşımların");
                        tabLayout.getTabAt(4).setText("Begenilerin");
                        tabLayout.getTabAt(5).setText("Fotoğrafların");
                        tabLayout.getTabAt(6).setText("Engellediklerin");
                        break;
                    // Any partially scrolled state restores the icon-only tabs. Texts are set to
                    // null so that only the icons show.
                    case "IDLE":
                        ProfilMy.this.invalidateOptionsMenu();
                        toolbar.setBackgroundResource(0);
                        tabLayout.setBackgroundColor(Color.TRANSPARENT);
                        miniAvt.setVisibility(View.INVISIBLE);
                        tabLayout.setSelectedTabIndicatorColor(ProfilMy.this.getResources().getColor(R.color.colorAccent));
                        tabLayout.getTabAt(0).setIcon(R.drawable.ic_info);
                        tabLayout.getTabAt(1).setIcon(R.drawable.ic_person);
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_people);
                        tabLayout.getTabAt(3).setIcon(R.drawable.ic_fire);
                        tabLayout.getTabAt(4).setIcon(R.drawable.ic_heart_selected);
                        tabLayout.getTabAt(5).setIcon(R.drawable.ic_foto);
                        tabLayout.getTabAt(6).setIcon(R.drawable.ic_engel);

                        tabLayout.getTabAt(0).setText(null);
                        tabLayout.getTabAt(1).setText(null);
                        tabLayout.getTabAt(2).setText(null);
                        tabLayout.getTabAt(3).setText(null);
                        tabLayout.getTabAt(4).setText(null);
                        tabLayout.getTabAt(5).setText(null);
                        tabLayout.getTabAt(6).setText(null);

                        // All seven icons are first tinted with the primary color, then the
                        // selected one is tinted white, matching the rule in onTabSelected.
                        // getIcon is non-null here because the icons were set just above.
                        int selectedTabPosition = tabLayout.getSelectedTabPosition();
                        for(int i=0; i < 7; i++) {
                            int tabIconColor = ContextCompat.getColor(ProfilMy.this, R.color.colorPrimary);
                            tabLayout.getTabAt(i).getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
                        }
                        int selectedIconColor = ContextCompat.getColor(ProfilMy.this, R.color.white);
                        tabLayout.getTabAt(selectedTabPosition).getIcon().setColorFilter(selectedIconColor, PorterDuff.Mode.SRC_IN);
                        break;
                }


            }
        });

        // The order of addFragment fixes tab positions 0 to 6, which the icon, label and tabIndex
        // code relies on. The null titles leave tab text to the icon and label code.
        tabLayout = findViewById(R.id.tabProfil);
        viewPager = findViewById(R.id.viewPagerProfil);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProfilimHakkimda(),null);
        adapter.addFragment(new ProfilTakip(),null);
        adapter.addFragment(new ProfilTakipci(),null);
        adapter.addFragment(new ProfilPaylasimlari(),null);
        adapter.addFragment(new ProfilBegeni(),null);
        adapter.addFragment(new ProfilFotoGrid(),null);
        adapter.addFragment(new ProfilimEngel(),null);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter, so the icons below can only be set
        // after this call.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));

        tabLayout.getTabAt(0).setIcon(R.drawable.ic_info);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_person);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_people);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_fire);
        tabLayout.getTabAt(4).setIcon(R.drawable.ic_heart_selected);
        tabLayout.getTabAt(5).setIcon(R.drawable.ic_foto);
        tabLayout.getTabAt(6).setIcon(R.drawable.ic_engel);
        //default icon style
        for(int i=0; i<7; i++) {
            // Runs once for each tab, 0 to 6, giving every icon the unselected primary tint.
            int tabIconColor = ContextCompat.getColor(this, R.color.colorPrimary);
            tabLayout.getTabAt(i).getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
        }
        // Tab 0 is the one selected after setup, so its icon alone is tinted white.
        int selectedIconColor = ContextCompat.getColor(this, R.color.white);
        tabLayout.getTabAt(0).getIcon().setColorFilter(selectedIconColor, PorterDuff.Mode.SRC_IN);


        tabLayout.setTabRippleColor(null);

        // Extending ViewPagerOnTabSelectedListener keeps the default move of the pager to the
        // tapped tab through the super calls, while adding the icon tinting.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Icons are null while the header is collapsed, since the COLLAPSED branch removes
                // them, so the tint is skipped then.
                if(tab.getIcon()!= null) {
                    int selectedTabIconColor = ContextCompat.getColor(ProfilMy.this, R.color.white);
                    tab.getIcon().setColorFilter(selectedTabIconColor, PorterDuff.Mode.SRC_IN);
                }
                // The mini avatar layout belongs to the first tab only and is hidden, taking no
                // space, on every other tab.
                if(tab.getPosition() == 0) {
                    hakkinda_miniAvtLayout.setVisibility(View.VISIBLE);
                } else {
                    hakkinda_miniAvtLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if(tab.getIcon() != null) {
                    int tabIconColor = ContextCompat.getColor(ProfilMy.this, R.color.colorPrimary);
                    tab.getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });

        // Sent after all views are found, because the reply handler writes to the header views and
        // the progress bar.
        istekGonder();

        // Each of the navigation handlers here finishes this activity after starting the next one.
        // This screen is therefore rebuilt through onCreate when reopened, not through onRestart.
        profilDuzenleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfilMy.this, ProfilDuzenle.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                finish();
            }
        });

        profilMy_settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfilMy.this, ProfilDuzenle.class);
                // Passes tabIndex 1 as an extra to the edit screen. The account-settings menu item
                // passes 2, and the edit button passes none.
                intent.putExtra("tabIndex",1);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                finish();
            }
        });

        // Second application of the extra, now that tabLayout and viewPager are assigned. Both
        // posted runnables target the same index.
        tabIndex = getIntent().getIntExtra("tabIndex",0);
        if (tabIndex > 0) {
            selectTabIndex(tabIndex);
        }


        hakkinda__avt_yukleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilMy.this, FotoYukleCrop.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                finish();
            }
        });



    }

    /**
     * Builds the avatar slider from avtUrls. It is called on each successful reply, so a refresh
     * sets a new adapter and binds the indicator to the new list.
     */
    private void init() {
        mPager = findViewById(R.id.pager);

        mPager.setAdapter(new SlidingImage_Adapter(ProfilMy.this,avtUrls));

        CirclePageIndicator indicator = (CirclePageIndicator)
                findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // The indicator radius is 5 dp converted to pixels: at a density of 2.0 this is 10 px.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);

        // NUM_PAGES follows the list length: 3 URLs give 3 pages, and an empty array in the reply
        // gives 0.
        NUM_PAGES =avtUrls.length;

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only the selected position is tracked; the scroll callbacks are left empty.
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

    /**
     * The 100 ms delay lets onCreate finish assigning and setting up the tabs before the strip is
     * scrolled and the pager moved. tabIndex is final so that the runnable can capture it.
     */
    private void selectTabIndex(final int tabIndex){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.setScrollPosition(tabIndex,0,true);
                viewPager.setCurrentItem(tabIndex);
            }
        }, 100);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Prepares the menu saved in onCreateOptionsMenu rather than the menu argument passed in.
        return super.onPrepareOptionsMenu(collapsedMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is stored so that onPrepareOptionsMenu can use it.
        getMenuInflater().inflate(R.menu.menu_profil_my, menu);
        this.collapsedMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow closes the screen with the right-side animation, the reverse of the
            // left-side animation used when opening other screens.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                return true;

            case R.id.menu_hesap_ayarlari:
                Intent intent = new Intent(ProfilMy.this, ProfilDuzenle.class);
                intent.putExtra("tabIndex",2);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                finish();
                return true;
            default:
                // Other items are matched by title text. A title of sendMessageBtn only shows a
                // toast, then falls through to the default handling.
                if("sendMessageBtn".equals(String.valueOf(item.getTitle()))) {
                    Toast.makeText(this, "clicked Message", Toast.LENGTH_SHORT).show();
                }

                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The transition call made after finishing replaces the default exit animation with the
        // right-side slide.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
        Log.e("onBackPressed", "onBackPressed");

    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels every request tagged with this activity, including the profile request, so no
        // reply handler touches the views while the screen is stopped.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to a stopped screen reloads the profile, since onStop cancelled any request
        // that was still pending.
        istekGonder();
    }

    public void istekGonder() {
        // POST request whose parameters come from getParams below. The first listener decodes the
        // JSON reply, and the error listener maps Volley failures to toasts.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/app/android/profilArk.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden on both the reply path and the error path.
                        circleProgress.setVisibility(View.INVISIBLE);
                        Log.e("ProfilMy Response tag", "geldi");
                        try {
                            // Flags are checked in the order connect, secure, success. Each
                            // failure shows its own toast and stops there. getBoolean throws when
                            // a flag is missing, which lands in the catch below with nothing
                            // updated.
                            JSONObject obj = new JSONObject(response);
                            Boolean connect = obj.getBoolean("connect");
                            Boolean secure = obj.getBoolean("secure");
                            Boolean success = obj.getBoolean("success");
                            if (!connect) {
                                Toast.makeText(ProfilMy.this, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!secure) {
                                    Toast.makeText(ProfilMy.this, "Bunun için izniniz yok..", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!success) {
                                        Toast.makeText(ProfilMy.this, "Hesabına erişilemiyor.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // All fields are read before anything is written. A
                                        // missing or wrongly typed key therefore throws
                                        // JSONException before the preferences or the views
                                        // change.
                                        JSONArray avtUrlsJSON = obj.getJSONArray("avtUrls");
                                        String uye_kadi = obj.getString("uye_kadi");
                                        String uye_avatar = obj.getString("uye_avatar");
                                        String uye_yas_sehir = obj.getString("uye_yas_sehir");
                                        String uye_medeni_meslek_burc = obj.getString("uye_medeni_meslek_burc");
                                        int online = obj.getInt("online");
                                        arkCins = obj.getInt("uye_cinsiyet");
                                        int uye_rutbe = obj.getInt("uye_rutbe_int");
                                        int ad_free = obj.getInt("ad_free");
                                        int dondur = obj.getInt("dondur");
                                        int elit_kredi = obj.getInt("elit_kredi");
                                        String bitis_tarih = obj.getString("elit_bitis_tarih");
                                        String confirmcode = obj.getString("confirmcode");

                                        // commit writes synchronously and returns only once the
                                        // values are saved, so later reads of LOGIN see them.
                                        SharedPreferences sharedPref = ProfilMy.this.getSharedPreferences("LOGIN", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putString("avatar_url", uye_avatar);
                                        editor.putInt("ad_free", ad_free);
                                        editor.putInt("dondur", dondur);
                                        editor.putInt("uye_rutbe", uye_rutbe);
                                        editor.putInt("elit_kredi", elit_kredi);
                                        editor.putString("elit_bitis_tarih", bitis_tarih);
                                        editor.putString("confirmcode", confirmcode);
                                        editor.commit();

                                        // For example, an avtUrls array of two strings becomes a
                                        // two-element array, and init shows two slider pages.
                                        avtUrls = toStringArray(avtUrlsJSON);
                                        init();

                                        collapsingToolbar.setTitle(uye_kadi);
                                        profilArk_sehir_yas.setText(uye_yas_sehir);
                                        profilArk_medeni_meslek_burc.setText(uye_medeni_meslek_burc);

                                        // The mini avatar is circle-cropped to 100 by 100 and
                                        // cached on disk in both source and transformed forms. A
                                        // null URL uses the fallback drawable, and a failed load
                                        // uses the error drawable.
                                        optionAvt = new RequestOptions()
                                                .circleCrop()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .override(100, 100)
                                                .fallback(R.drawable.genderless_avatar)
                                                .error(R.drawable.genderless_avatar);
                                        // The load is skipped once the activity is finishing, so
                                        // Glide is not bound to an activity that is on its way
                                        // out.
                                        if (!ProfilMy.this.isFinishing()) {
                                            Glide.with(ProfilMy.this)
                                                    .asBitmap()
                                                    .load(uye_avatar)
                                                    .apply(optionAvt)
                                                    .into(miniAvt);
                                        }
                                        String onlineinfo;
                                        // Online status values 0, 1 and 2 each pick a color for
                                        // the indicator tint. Any other value falls back to the
                                        // status-0 color.
                                        switch (online) {
                                            case 0:
                                                onlineinfo = "#BBC0B8";
                                                break;
                                            case 1:
                                                onlineinfo = "#90DD05";
                                                break;
                                            case 2:
                                                onlineinfo = "#F7FF2C";
                                                break;
                                            default:
                                                onlineinfo = "#BBC0B8";
                                                break;
                                        }
                                        profilArk_online.setColorFilter(Color.parseColor(onlineinfo));

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged. The progress bar is already hidden,
                            // and the header keeps its previous contents.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                circleProgress.setVisibility(View.INVISIBLE);
                // NoConnectionError is a subclass of NetworkError in Volley, so it is tested first
                // to get its own message. Errors that match no branch, such as a plain
                // VolleyError, show no toast.
                if (error instanceof TimeoutError) {
                    Toast.makeText(ProfilMy.this, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(ProfilMy.this, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ProfilMy.this, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ProfilMy.this, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ProfilMy.this, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {

                    Toast.makeText(ProfilMy.this, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // arkId and uid both carry the stored uid, and the auth key saved at login is sent
                // alongside them.
                Map<String, String> parametre = new HashMap<String, String>();
                parametre.put("arkId",String.valueOf(uid));
                parametre.put("uid",String.valueOf(uid));
                parametre.put("auth_key",hash);
                return parametre;
            }
        };
        // 15 s timeout and one retry. The backoff multiplier of 1 keeps the retry at the same 15 s
        // timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        // Clearing the cache and disabling caching for this request make every call reach the
        // server, so onRestart shows fresh data.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);
        // This tag is what cancelAll(this) in onStop matches.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads. Glide requests are paused on the
        // application context when the screen is destroyed.
        if (requestQueue != null) requestQueue.stop();
        Glide.with(getApplicationContext()).pauseRequests();
    }

    /**
     * Converts a JSON array to strings position by position. A null array gives null, and an empty
     * array gives an empty String[].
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
}
