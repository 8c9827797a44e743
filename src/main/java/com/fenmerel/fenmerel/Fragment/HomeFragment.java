/*
 * Shows a home feed with two server-backed lists: a vertical list of posts loaded page by page,
 * and a horizontal strip of member avatars above it that scrolls itself every 5 seconds. onAttach
 * stores the context, onCreateView reads session values from the "LOGIN" preferences and wires the
 * views, and onViewCreated gets the shared Volley queue and requests the first page of each list.
 * Scroll listeners request further pages. The sayfaYukleniyor flag keeps only one post-page
 * request in flight at a time. The four filter buttons persist a new payPref, empty the post list
 * and reload from page 1. An options-menu choice posts a home-screen preference to the server and
 * then restarts the host activity.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.fenmerel.fenmerel.Adapters.PaylasimAdapter;
import com.fenmerel.fenmerel.Adapters.VitrinHomeAdapter;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimCard;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimYorumlarCard;
import com.fenmerel.fenmerel.Fragment.Items.VitrinCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView casts mContext to MainActivity, so this fragment can only be hosted by
 * MainActivity, and onAttach must have run first to set mContext.
 */
public class HomeFragment extends Fragment {
    Snackbar snack;
    Context mContext;
    MainActivity activity;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageView toolbarImg;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    VitrinHomeAdapter vitrinHomeAdapter;
    PaylasimAdapter PaylasimAdapter;
    /**
     * Backing list handed to PaylasimAdapter in onCreateView. istekGonder appends a card for each
     * post on a successful page, and mListener empties it when the filter changes. Each response
     * path ends with notifyDataSetChanged so the adapter sees the change.
     */
    private List<PaylasimCard> IstPhotoCard = new ArrayList<>();
    /**
     * Backing list for VitrinHomeAdapter. istekGonderVitrin only ever appends to it, so avatar
     * pages accumulate for the life of the fragment.
     */
    private List<VitrinCard> IstvitrinCard = new ArrayList<>();
    LinearLayoutManager layoutManager;

    View rootView;
    private LinearLayout vitrineTasiLayout;
    Button vitrineTasiBtn, payPrefBtn1, payPrefBtn2, payPrefBtn3, payPrefBtn4, payPrefBtn5;
    /**
     * page is the next post page to request: it starts at 1, rises only after a response whose
     * connect, secure and success flags are all true, and resets to 1 on a filter change.
     * vitrinPage rises on every getVitrin call whatever the outcome. payPref is read as 1–4 by the
     * button code, and guvenliMod as 0 or 1 by the switch.
     */
    int uid=0, cins=0, adFree=0, aradigiCins=0, page = 1, payPref = 1, yeniHediye = 0, anasayfaSec, vitrinPage = 1, guvenliMod;
    /**
     * Both request builders overwrite request_url, so it only holds the most recently built URL.
     */
    String hash = "", request_url;
    /**
     * The timer pair is recreated by vitrinScroll on every onResume; onPause and onDestroy remove
     * the pending post through these fields.
     */
    private Runnable timerRunnable;
    private Handler timerHandler;

    FloatingActionButton refreshBtn, giftBtnFab, adminFab;
    FrameLayout giftBtn;
    TextView giftBtnText;
    SwitchMaterial guvenliModSw;
    /**
     * collapsed records whether vitrineTasiLayout was last collapsed, so the scroll listener
     * expands it only once on returning to the top. progress is true while the kaydet request is
     * in flight.
     */
    Boolean collapsed = false, progress = false;
    private ProgressBar progressBarLoading;
    public ProgressBar circleProgress;
    RecyclerView recyclerview;
    private RecyclerView vitrinRecyclerview;
    private RequestQueue requestQueue;
    /**
     * Set in getData and cleared in both the response and error handlers of istekGonder;
     * onScrolled checks it so that reaching the bottom repeatedly does not enqueue duplicate page
     * requests.
     */
    private boolean sayfaYukleniyor = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("HomeFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("HomeFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        setHasOptionsMenu(true);
        // Views such as the toolbar, title and circleProgress live in the activity layout, not in
        // rootView, so they are looked up through the activity.
        activity = (MainActivity) mContext;
        toolbarTitle = activity.findViewById(R.id.toolbar_title);
        toolbarImg = activity.findViewById(R.id.toolbarImg);
        progressBarLoading = rootView.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        toolbar = activity.findViewById(R.id.toolbar);
        // Defaults apply when a key was never written: 0 for most values, 1 for paylasim_tercih
        // (the first filter button) and an empty auth_key.
        prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        aradigiCins = prefs.getInt("aradigi_cinsiyet", 0);
        payPref = prefs.getInt("paylasim_tercih", 1);
        adFree = prefs.getInt("ad_free", 0);
        yeniHediye = prefs.getInt("yeni_hediye", 0);
        hash = prefs.getString("auth_key", "");
        guvenliMod = prefs.getInt("guvenli_mod", 0);

        Log.e("HOME oncreate", "oncreate adFree:" + adFree + " cins:" + cins + " uid:" + uid + " aradigiCins:" + aradigiCins + " payPref:" + payPref);
        // circleProgress stays visible until the first post response or error hides it;
        // bringToFront keeps it above the fragment content.
        if (circleProgress != null) {
            circleProgress.setVisibility(View.VISIBLE);
            circleProgress.bringToFront();
        }
        // INVISIBLE keeps the bar's layout space reserved, so showing it later does not shift the
        // list.
        progressBarLoading.setVisibility(View.INVISIBLE);

        refreshBtn = rootView.findViewById(R.id.refreshBtn);
        giftBtnFab = rootView.findViewById(R.id.giftBtnFab);
        adminFab = rootView.findViewById(R.id.adminFab);
        giftBtn = rootView.findViewById(R.id.giftBtn);
        giftBtnText = rootView.findViewById(R.id.giftBtnText);
        guvenliModSw = rootView.findViewById(R.id.guvenliModSw);
        giftBtn.bringToFront();
        vitrineTasiLayout = rootView.findViewById(R.id.vitrineTasiLayout);
        recyclerview = rootView.findViewById(R.id.recycler_paylasimlar);
        vitrinRecyclerview = rootView.findViewById(R.id.recycler_vitrin_anasayfa);
        // Both adapters are built around the list fields, which later requests fill.
        PaylasimAdapter = new PaylasimAdapter(getContext(), IstPhotoCard);
        vitrinHomeAdapter = new VitrinHomeAdapter(getContext(), IstvitrinCard);
        vitrineTasiBtn = rootView.findViewById(R.id.vitrineTasiBtn);

        payPrefBtn1 = rootView.findViewById(R.id.payPrefBtn1);
        payPrefBtn2 = rootView.findViewById(R.id.payPrefBtn2);
        payPrefBtn3 = rootView.findViewById(R.id.payPrefBtn3);
        payPrefBtn4 = rootView.findViewById(R.id.payPrefBtn4);
        payPrefBtn5 = rootView.findViewById(R.id.payPrefBtn5);
        // Buttons 1–4 share mListener, which tells them apart by view id; button 5 instead opens
        // another screen.
        payPrefBtn1.setOnClickListener(mListener);
        payPrefBtn2.setOnClickListener(mListener);
        payPrefBtn3.setOnClickListener(mListener);
        payPrefBtn4.setOnClickListener(mListener);

        anasayfaSec = prefs.getInt("anasayfa_sec", 0);

        // Replacing the container and adding to the back stack lets the back button return to this
        // fragment, which then goes through onCreateView again.
        payPrefBtn5.setOnClickListener(v ->
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new GundemFragment()).addToBackStack("tag").commit());

        // Kept in a field because prOnScrollListener reads its visible positions to decide when to
        // collapse or expand the avatar header.
        layoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(PaylasimAdapter);
        recyclerview.addOnScrollListener(prOnScrollListener);
        // The avatar strip must use a LinearLayoutManager, since islastItemDisplaying casts to it;
        // horizontal orientation matches the sideways timer scroll.
        vitrinRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        vitrinRecyclerview.setAdapter(vitrinHomeAdapter);
        vitrinRecyclerview.addOnScrollListener(prOnScrollListenerVitrin);
        vitrineTasiBtn.setOnClickListener(v ->
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new VitrineTasiFragment()).addToBackStack("tag").commit());

        // getData does not reset page, so after a failed request this retries the same page. For
        // example, after two successful loads page is 3; if loading page 3 fails, page stays 3 and
        // the refresh button requests page 3 again.
        refreshBtn.setOnClickListener(v -> {
            progressBarLoading.setVisibility(View.VISIBLE);
            getData();
        });

        // The stored mode is applied before the listener below is attached, so restoring the
        // switch state does not rewrite preferences or show a snackbar.
        if (guvenliMod == 0) {
           guvenliModSw.setChecked(false);
        } else {
            guvenliModSw.setChecked(true);
        }

        // commit writes guvenli_mod synchronously and returns whether it succeeded; the colour
        // change and snackbar only happen on success. The guvenliMod field in this fragment is not
        // updated here.
        guvenliModSw.setOnCheckedChangeListener((compoundButton, b) -> {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();
            if(b){
                editor.putInt("guvenli_mod", 1);
                if(editor.commit()){
                    guvenliModSw.setTextColor(getResources().getColor(R.color.alertWarning));
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Onaydan geçmemiş paylaşım fotoları gizlenecek. Sayfayı yenile.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.alertWarning));
                    snackbar.show();
                }
            }else{
                editor.putInt("guvenli_mod", 0);
                if(editor.commit()){
                    guvenliModSw.setTextColor(getResources().getColor(R.color.alertInfo));
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Tüm resimler görünecek. Rahatsız olacağın bir fotoyla karşılaşırsan, paylaşımı şikayet et.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.alertInfo));
                    snackbar.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The request queue must be set before getVitrin and getData, because both add requests to
        // it.
        super.onViewCreated(view, savedInstanceState);
        // onStop undoes this toolbar swap and onResume reapplies it, so the logo shows only while
        // this screen is visible.
        toolbarTitle.setVisibility(View.GONE);
        toolbarImg.setVisibility(View.VISIBLE);
        requestQueue = AppController.getInstance().getmRequestQueue();
        getVitrin();
        getData();

        // aradigiCins wins when it is 1 or 2. Otherwise the label follows cins: cins 1 gives
        // "Kadınlar" and any other value gives "Erkekler". For example, aradigiCins 0 and cins 1
        // gives "Kadınlar", and aradigiCins 0 and cins 2 gives "Erkekler".
        String title = "Erkekler";
        if (aradigiCins == 1) {
            title = "Erkekler";
        } else if (aradigiCins == 2) {
            title = "Kadınlar";
        } else if (cins == 1) {
            title = "Kadınlar";
        }
        payPrefBtn2.setText(title);

        // A stored payPref outside 1–4 highlights button 1, but payPref keeps its value and is
        // still sent as pref. For example, payPref 7 highlights button 1 yet requests with pref=7.
        Button selectedBtn = null;
        switch (payPref) {
            case 1: selectedBtn = payPrefBtn1; break;
            case 2: selectedBtn = payPrefBtn2; break;
            case 3: selectedBtn = payPrefBtn3; break;
            case 4: selectedBtn = payPrefBtn4; break;
        }
        if (selectedBtn == null) {
            selectedBtn = payPrefBtn1;
        }
        selectedBtn.setBackgroundResource(R.drawable.bottom_selected);
        selectedBtn.setTextColor(getResources().getColor(R.color.colorAccent));

        // Bottom Navigation > İkon değişiklikleri
        ikonSec();


        // The gift click listener is attached only when there are new gifts, so the hidden button
        // has no handler.
        if(yeniHediye == 0){
            giftBtn.setVisibility(View.GONE);
        }else{
            giftBtn.setVisibility(View.VISIBLE);
            giftBtn.bringToFront();
            giftBtnText.setText(String.valueOf(yeniHediye));
            giftBtnFab.setOnClickListener(v -> activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Gift()).addToBackStack("tag").commit());
        }
    }

    // Bottom Navigation > İkon değişiklikleri
    private void ikonSec(){
        // Sets the home tab to its selected icon tinted with itemSelected and resets the other
        // tabs to their plain icons. It reads items 0–4, so the bottom navigation menu must have
        // at least five items.
        BottomNavigationMenuView menuView;
        BottomNavigationView bottomNavigationView;
        bottomNavigationView = activity.findViewById(R.id.bottom_navigation);
        menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        MenuItem mItem0 = bottomNavigationView.getMenu().getItem(0);
        MenuItem mItem1 = bottomNavigationView.getMenu().getItem(1);
        MenuItem mItem2 = bottomNavigationView.getMenu().getItem(2);
        MenuItem mItem3 = bottomNavigationView.getMenu().getItem(3);
        MenuItem mItem4 = bottomNavigationView.getMenu().getItem(4);
        mItem0.setIcon(R.drawable.ic_home_selected);
        // SRC_IN replaces the colour of every non-transparent pixel of the icon with the selected
        // colour while keeping its shape.
        mItem0.getIcon().setColorFilter(getResources().getColor(R.color.itemSelected), PorterDuff.Mode.SRC_IN);
        mItem3.setIcon(R.drawable.ic_heart);
        mItem1.setIcon(R.drawable.ic_search);
        mItem2.setIcon(R.drawable.ic_add);
        mItem4.setIcon(R.drawable.ic_message);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
        // Restores the text title for whatever screen comes next, reversing the swap made in
        // onViewCreated.
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarImg.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The only place mContext is set; everything in onCreateView depends on it.
        mContext = context;
    }

    /**
     * Each call creates a new Handler on the calling (main) thread's looper and a Runnable that
     * nudges the strip 140 px to the right with a decelerating curve, then reposts itself. The
     * first nudge comes 5 s after the call and the next ones follow every 5 s. Because onPause
     * removes the pending post before the next onResume calls this again, only one chain runs at a
     * time.
     */
    public void vitrinScroll() {
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                vitrinRecyclerview.smoothScrollBy(140, 0, new DecelerateInterpolator());
                timerHandler.postDelayed(this, 5000);
            }
        };
        timerHandler.postDelayed(timerRunnable, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null check covers a pause before any onResume has created the handler.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    @Override
    public void onDestroy() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        vitrinScroll();
        toolbarTitle.setVisibility(View.GONE);
        toolbarImg.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the refresh button, which only the error handler shows again, and clears the Volley
     * cache so no stored response is reused. It then sets the in-flight flag before enqueuing the
     * request for the current page and filter.
     */
    private void getData() {
        refreshBtn.hide();
        requestQueue.getCache().clear();
        sayfaYukleniyor = true;
        requestQueue.add(istekGonder(page, payPref));
        Log.e("guvenli_mod", "============="+ guvenliMod);
    }

    /**
     * Builds a GET for one feed page. The response is checked flag by flag, and the first false
     * flag among connect, secure and success shows its toast and leaves page unchanged. Only when
     * all three are true does page advance and each element of "data" become a PaylasimCard. The
     * page parameter shadows the field, so the field is updated through HomeFragment.this.page.
     */
    private StringRequest istekGonder(final int page, int pref) {
        final int pageNo = page;
        request_url = "https://www.app-server.example/app/android/paylasimlar_home.php?uid=" + uid + "&cins=" + cins + "&aradigiCins=" + aradigiCins + "&page=" + pageNo + "&pref=" + pref + "&auth_key=" + hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url, response -> {
            Log.e("paylaşım resp", "sayfa:" + pageNo +  "response: " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getBoolean throws JSONException when a key is missing or not boolean; the catch
                // below then skips parsing, but the code after it still runs.
                Boolean connect = jsonObject.getBoolean("connect");
                Boolean secure = jsonObject.getBoolean("secure");
                Boolean success = jsonObject.getBoolean("success");
                if (!connect) {
                    Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                } else if (!secure) {
                    Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                } else if (!success) {
                    // With success false, page is not advanced, so the next time the list reaches
                    // its bottom the same page is requested again.
                    Toast.makeText(mContext, "Şimdilik bu kadar", Toast.LENGTH_SHORT).show();
                } else {
                    // page is advanced before the items are parsed. If a JSONException occurs
                    // partway through, page stays advanced and the cards added before the failing
                    // element remain in the list.
                    HomeFragment.this.page++;
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        PaylasimCard paylasimCard = new PaylasimCard();
                        paylasimCard.setUyeId(object.getInt("uye_id"));
                        paylasimCard.setRutbe(object.getString("uye_rutbe"));
                        paylasimCard.setKadi(object.getString("uye_kadi"));
                        paylasimCard.setTarih(object.getString("tarih"));
                        paylasimCard.setGoruntulenme(object.getString("goruntulenme"));
                        paylasimCard.setMetin(object.getString("metin"));
                        paylasimCard.setAvt(object.getString("uye_avatar"));
                        paylasimCard.setFoto(object.getString("paylasim_foto"));
                        paylasimCard.setFotoId(object.getInt("fotoId"));
                        paylasimCard.setBegeni(object.getString("begeni"));
                        paylasimCard.setYorum(object.getString("yorum"));
                        paylasimCard.setTakip(object.getInt("takip"));
                        paylasimCard.setKategori(object.getString("kategori"));
                        paylasimCard.setSessiz(object.getInt("sessiz"));
                        paylasimCard.setBegendimmi(object.getInt("begendimmi"));
                        paylasimCard.setOnay(object.getInt("onay"));

                        // getJSONArray throws if the key is absent. An empty array leaves
                        // setYorumlarRV uncalled, so only posts with at least one comment get a
                        // comment list.
                        JSONArray yorumlarArray = object.getJSONArray("yorumlarArray");
                        if (yorumlarArray != null && yorumlarArray.length()>0) {
                            ArrayList<PaylasimYorumlarCard> yorumlar = new ArrayList<>();
                            for (int k = 0; k < yorumlarArray.length(); k++) {
                                PaylasimYorumlarCard paylasimYorumlarCard = new PaylasimYorumlarCard();
                                paylasimYorumlarCard.setUyeId(yorumlarArray.getJSONObject(k).getInt("uye_id"));
                                paylasimYorumlarCard.setAvt(yorumlarArray.getJSONObject(k).getString("avt"));
                                paylasimYorumlarCard.setKadi(yorumlarArray.getJSONObject(k).getString("kadi"));
                                paylasimYorumlarCard.setYorumText(yorumlarArray.getJSONObject(k).getString("yorum"));
                                paylasimYorumlarCard.setItemId(yorumlarArray.getJSONObject(k).getInt("itemId"));
                                yorumlar.add(paylasimYorumlarCard);
                            }
                            paylasimCard.setYorumlarRV(yorumlar);
                        }
                        IstPhotoCard.add(paylasimCard);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try/catch on every response, including parse failures, so the list
            // refreshes, both progress bars hide and the in-flight flag clears.
            PaylasimAdapter.notifyDataSetChanged();
            progressBarLoading.setVisibility(View.GONE);
            circleProgress.setVisibility(View.GONE);
            sayfaYukleniyor = false;
        }, error -> {
            // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be tested
            // before NetworkError to get its own message.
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
            sayfaYukleniyor = false;
            // The refresh button reappears only after a failed request, as the manual retry.
            refreshBtn.show();
        });

        // The timeout comes from the host activity. A backoff multiplier of 1.0 keeps each retry
        // at the same timeout instead of growing it.
        int timeOut = activity.getMyTimeOutMillis();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // Together with the cache clear in getData, this makes every page come from the network.
        stringRequest.setShouldCache(false);
        return stringRequest;
    }

    /**
     * vitrinPage advances right after enqueueing, regardless of the outcome, so a failed page is
     * not retried. For example, the first call requests page 1 and leaves vitrinPage at 2, and the
     * next call requests page 2.
     */
    private void getVitrin() {
        requestQueue.add(istekGonderVitrin(vitrinPage));
        vitrinPage++;
    }

    /**
     * Avatars are appended only when connect, secure and success are all true; that case also
     * makes the header layout visible. In any other case nothing is added, but the adapter is
     * still notified and the bottom bar is hidden.
     */
    private StringRequest istekGonderVitrin(final int page) {
        final int pageNo = page;
        request_url = "https://www.app-server.example/app/android/vitrin_home.php?uid=" + uid
                + "&cins=" + cins + "&aradigiCins=" + aradigiCins + "&page=" + pageNo + "&auth_key=" + hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");
                    if (connect && secure && success) {
                        vitrineTasiLayout.setVisibility(View.VISIBLE);
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            VitrinCard vitrinCard = new VitrinCard();
                            vitrinCard.setUyeId(object.getInt("uye_id"));
                            vitrinCard.setAvt(object.getString("uye_avatar"));
                            IstvitrinCard.add(vitrinCard);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vitrinHomeAdapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Of the error types, only NoConnectionError produces a message; other failures of
                // the avatar request pass silently.
                if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        });

        int timeOut = activity.getMyTimeOutMillis();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // Unlike the feed request, this one leaves Volley's default caching in place.
        return stringRequest;
    }

    /**
     * Returns true only when the adapter has items and the last fully visible position is the
     * final index. For example, with 8 items and position 7 fully visible it returns true; with an
     * empty adapter, or when nothing is fully visible (NO_POSITION), it returns false.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    /**
     * Expands the avatar header only when it is collapsed and the first post sits exactly at the
     * top (position 0 with a top edge of 0). It collapses the header when the first fully visible
     * post is not position 0; this includes NO_POSITION, which the manager returns when no item is
     * fully visible.
     */
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            View v = layoutManager.findViewByPosition(firstVisiblePos);
            ViewGroup.LayoutParams params = vitrinRecyclerview.getLayoutParams();
            if (v != null) {
                if (collapsed && v.getTop() == 0 && firstVisiblePos == 0) {
                    expand(vitrineTasiLayout);
                    // Heights are raw pixels, not dp, so the strip is 180 px expanded and 110 px
                    // collapsed on every screen density.
                    params.height = 180;
                    vitrinRecyclerview.setLayoutParams(params);
                    collapsed = false;
                } else if (firstVisibleItem != 0) {
                    collapse(vitrineTasiLayout);
                    params.height = 110;
                    vitrinRecyclerview.setLayoutParams(params);
                    collapsed = true;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(1) is false once the list can't move further down. Every scroll
            // callback at the bottom queues another page request unless one is already in flight.
            if (!recyclerView.canScrollVertically(1) && !sayfaYukleniyor) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        }
    };

    /**
     * Unlike the feed, there is no in-flight flag here: each onScrolled callback while the last
     * avatar is fully visible enqueues another page and advances vitrinPage.
     */
    private RecyclerView.OnScrollListener prOnScrollListenerVitrin = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (islastItemDisplaying(recyclerView)) {
                getVitrin();
            }
        }
    };

    /**
     * Measures the view at the parent's exact width with unconstrained height to find its natural
     * height, then grows it from 1 px to that height. On the final frame the height is set to
     * WRAP_CONTENT, so later content changes can resize it. The duration is 2 ms per dp: 300 px at
     * density 3 is 100 dp, giving 200 ms.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 2);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view linearly from its last measured height and sets it to GONE on the final
     * frame, leaving the height at its last interpolated value until expand resets it. The
     * duration is 5 ms per dp: 300 px at density 3 is 100 dp, giving 500 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) * 5);
        v.startAnimation(a);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The "paylasimlar" item is hidden here because this screen already shows posts; its
        // handler below only shows a notice.
        inflater.inflate(R.menu.menu_anasayfa, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemPaylasimlar = menu.findItem(R.id.paylasimlar);
        itemPaylasimlar.setVisible(false);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_loop);
        toolbar.setOverflowIcon(drawable);
    }

    /**
     * Every branch returns false. Only the "uyeler" item triggers work, sending choice 0 to
     * kaydet.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.paylasimlar:
                snack = Snackbar.make(activity.findViewById(android.R.id.content), "Zaten paylaşımlar gösteriliyor", Snackbar.LENGTH_LONG);
                snack.getView().setBackgroundColor(getResources().getColor(R.color.alertInfo));
                snack.show();
                return false;
            case R.id.uyeler:
                kaydet(0);
                return false;
        }
        return false;
    }

    /**
     * Posts the chosen home-screen option with uid, secim and hash as form parameters, supplied by
     * getParams. Only when connect, secure and success are all true is anasayfa_sec stored
     * locally, and then the activity is restarted. Any failed flag only shows a toast and leaves
     * the preference unchanged.
     */
    public void kaydet(int tercih) {
        final int secim = tercih;
        progress = true;
        circleProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-server.example/app/android/islemler/anasayfa_sec.php", new Response.Listener<String>() { @Override public void onResponse(String response) {
            circleProgress.setVisibility(View.GONE);
            progress = false;
            Log.e("Paylaş:", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                Boolean connect = jsonObject.getBoolean("connect");
                Boolean secure = jsonObject.getBoolean("secure");
                final Boolean success = jsonObject.getBoolean("success");
                if (!connect) { Toast.makeText(mContext, "Bağlanılamadı. Tekrar dene.", Toast.LENGTH_SHORT).show();
                } else if (!secure) {
                    Toast.makeText(mContext, "Güvenli bağlantı başarısız. Tekrar dene.", Toast.LENGTH_SHORT).show();
                } else if (!success) {  Toast.makeText(mContext, "İşlem başarısız. Tekrar dene.", Toast.LENGTH_SHORT).show();
                } else {
                    editor = prefs.edit();
                    editor.putInt("anasayfa_sec", secim);
                    editor.commit();
                    uyeleriGoster();
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
        }, error -> {
            if (error instanceof TimeoutError) {
                Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
            } else if (error instanceof NoConnectionError) {
                Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
            } else if (error instanceof AuthFailureError) {
            } else if (error instanceof ServerError) {
                Toast.makeText(mContext, "Sunucu hatası", Toast.LENGTH_SHORT).show();
            } else if (error instanceof NetworkError) {
                Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
            }
            // This general message is shown after every error, in addition to any specific message
            // above.
            Toast.makeText(mContext, "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
            circleProgress.setVisibility(View.INVISIBLE);
            progress = false;
        }) { @Override protected Map<String, String> getParams() {
            Map<String,String> params = new HashMap<String, String>();
            params.put("uid", String.valueOf(uid));
            params.put("secim", String.valueOf(secim));
            params.put("hash", hash);
            return params;
        }
        };
        // This request uses a fixed 15-second timeout rather than the activity's timeout used by
        // the list requests.
        int timeoutMillis = 15000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Finishes the host activity and relaunches it with its original intent, so the whole screen
     * is rebuilt after the preference change. The getActivity check skips this if the fragment has
     * already been detached when the response arrives.
     */
    private void uyeleriGoster() {
        if (getActivity() == null) return;
        activity.finish();
        startActivity(getActivity().getIntent());
    }

    /**
     * Resets all four filter buttons to unselected, then highlights the clicked one and sets
     * payPref to its number. It saves the choice, empties the post list and requests page 1 with
     * the new filter.
     */
    private final View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            circleProgress.setVisibility(View.VISIBLE);
            payPrefBtn1.setBackgroundResource(R.drawable.bottom_unselected);
            payPrefBtn1.setTextColor(getResources().getColor(R.color.grey));
            payPrefBtn2.setBackgroundResource(R.drawable.bottom_unselected);
            payPrefBtn2.setTextColor(getResources().getColor(R.color.grey));
            payPrefBtn3.setBackgroundResource(R.drawable.bottom_unselected);
            payPrefBtn3.setTextColor(getResources().getColor(R.color.grey));
            payPrefBtn4.setBackgroundResource(R.drawable.bottom_unselected);
            payPrefBtn4.setTextColor(getResources().getColor(R.color.grey));

            switch (v.getId()) {
                case R.id.payPrefBtn1:
                    payPref = 1;
                    payPrefBtn1.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn1.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case R.id.payPrefBtn2:
                    payPref = 2;
                    payPrefBtn2.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn2.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case R.id.payPrefBtn3:
                    payPref = 3;
                    payPrefBtn3.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn3.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case R.id.payPrefBtn4:
                    payPref = 4;
                    payPrefBtn4.setBackgroundResource(R.drawable.bottom_selected);
                    payPrefBtn4.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
            }
            // apply writes asynchronously, unlike the commit used by the safe-mode switch; the
            // in-memory payPref is already updated, so the reload does not depend on the write.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();
            editor.putInt("paylasim_tercih", payPref);
            editor.apply();
            // The list is emptied and page reset before getData so that the new filter's results
            // start from the first page; the adapter is refreshed when that response arrives.
            IstPhotoCard.clear();
            page = 1;
            getData();
        }
    };
}
