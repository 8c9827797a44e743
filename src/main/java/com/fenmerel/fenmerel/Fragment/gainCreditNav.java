/*
 * Lets a logged-in user watch a rewarded ad and then asks the server to credit the account.
 * onCreateView binds a send button that starts disabled and reads uid and auth_key from the
 * "LOGIN" SharedPreferences. onViewCreated loads a native ad into a template view and runs consent
 * gathering; once ads may be requested, initializeMobileAdsSdk starts the SDK once and loads the
 * rewarded ad. A button tap shows the loaded ad or starts a load. The reward callback calls
 * krediGonder, which posts uid and auth_key and reports the connect, secure and success flags. The
 * fields rewardedAd and isLoading together decide whether a tap shows an ad, loads one or does
 * nothing.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
import com.fenmerel.fenmerel.Helpers.GoogleMobileAdsConsentManager;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class gainCreditNav extends Fragment {
    MainActivity activity;
    /**
     * These defaults hold until onCreateView reads the stored login values.
     */
    int uid = 0 ;
    String hash = "";
    Context mContext;
    /**
     * Created in onCreateView only when it is null, so a recreated view reuses the same queue; it
     * is stopped only in onDestroy.
     */
    private RequestQueue requestQueue;
    String request_url;
    View rootView;
    /**
     * A non-null value means an ad is ready to show. It is set in onAdLoaded and cleared after a
     * dismissal, a failed show or a failed load, and loadRewardedAd does nothing while it is set.
     */
    private RewardedAd rewardedAd;

    Button btn_reklam_izle;
    public ProgressBar progressBarLoading;

    private final String TAG = "ÖDÜLLÜ REKLAM";

    // Bu Uygulamanın Ödüllü AdMob Id'si
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";

    /**
     * Both the consent callback and the direct check in onViewCreated can call
     * initializeMobileAdsSdk, and this flag lets only the first call go through.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * True from the start of a load until either load callback runs; the click handler will not
     * start a second load while it is set.
     */
    private boolean isLoading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gain_credit, container, false);
        activity = (MainActivity) mContext;
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        btn_reklam_izle = rootView.findViewById(R.id.btn_reklam_izle);
        progressBarLoading = rootView.findViewById(R.id.progressBarLoading);
        // Disabled until a rewarded ad has loaded or a load has failed; either load callback
        // enables it again.
        btn_reklam_izle.setEnabled(false);
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sharedpreferences.getInt("uid", 0);
        hash = sharedpreferences.getString("auth_key", "");

        btn_reklam_izle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If an ad is ready, the tap shows it; otherwise it starts a load unless one is
                // already running.
                if (rewardedAd != null) {
                    showRewardedVideo();
                } else {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");
                    if (!isLoading) loadRewardedAd();
                }
                // Every tap disables the button. It comes back only through a load callback; for
                // example, after the ad is dismissed a new load runs and onAdLoaded enables it.
                btn_reklam_izle.setEnabled(false);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) ((MainActivity) mContext).findViewById(R.id.toolbar_title)).setText("Elit Kredi Kazan");
        ((MainActivity) mContext).unselectIcons();

        // Yerel Reklam Yüklemesi

        AdLoader.Builder builder = new AdLoader.Builder(mContext, "ca-app-pub-0000000000000000/0000000002");
        // Each time a native ad arrives, the template view is looked up again in rootView and
        // given that ad.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                TemplateView template = rootView.findViewById(R.id.templateView);
                template.setNativeAd(nativeAd);
            }
        });

        AdLoader adLoader = builder.build();
        // This native ad request is sent right away, separately from the consent flow that
        // follows.
        adLoader.loadAd(new AdRequest.Builder().build());


        /* Reklam işlemleri */
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(mContext);
        // The callback logs any consent error, starts the SDK if ads may now be requested, and
        // refreshes the options menu when privacy options are required.
        googleMobileAdsConsentManager.gatherConsent(activity, consentError -> {
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.w(TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
            }

            if (googleMobileAdsConsentManager.canRequestAds()) {
                initializeMobileAdsSdk();
            } else {
                Log.d(TAG, "Ads cannot be requested without consent.");
            }

            if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                // Regenerate the options menu to include a privacy setting.
                ActivityCompat.invalidateOptionsMenu(activity);
            }
        });

        // SDK, önceki oturumdan onay varsa onay sonucunu beklemeden başlatılır.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            // With consent stored from an earlier session, the SDK starts at once; the guard flag
            // makes the later call from the consent callback return early.
            initializeMobileAdsSdk();
        } else {
            Log.d(TAG, "Waiting for consent before initializing ads.");
        }


    }

    private void loadRewardedAd() {
        // This guard keeps a new request from replacing an ad that has already loaded.
        if (rewardedAd == null) {
            isLoading = true;
            btn_reklam_izle.setEnabled(false);
            btn_reklam_izle.setText("Ödüllü Reklamın Yükleniyor..");
            progressBarLoading.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The activity is passed as the context for loading the ad.
            RewardedAd.load(
                    activity,
                    AD_UNIT_ID,
                    adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d(TAG, loadAdError.getMessage());
                            btn_reklam_izle.setEnabled(true);
                            progressBarLoading.setVisibility(View.GONE);
                            if (requestQueue != null) requestQueue.cancelAll(this);
                            // After a failed load the button is enabled with retry text, so a tap
                            // goes back through loadRewardedAd.
                            btn_reklam_izle.setText("Yeniden dene");
                            isLoading = false;
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            // Keeping the ad here lets the next tap reach showRewardedVideo.
                            rewardedAd = ad;
                            Log.d(TAG, "onAdLoaded");
                            isLoading = false;
                            btn_reklam_izle.setEnabled(true);
                            btn_reklam_izle.setText("Şimdi izle!");
                            progressBarLoading.setVisibility(View.GONE);
                        }
                    }
            );
        }
    }

    /**
     * Shows a rewarded video ad if one is loaded.
     */
    private void showRewardedVideo() {


        // Returns early when no ad has loaded, so show is never called on null.
        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            return;
        }

        // The callback is set before show so that both dismissal and a failed show clear the
        // reference and start a new load.
        rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "onAdShowedFullScreenContent");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(TAG, "onAdFailedToShowFullScreenContent");
                        // The failed ad is dropped before reloading, because loadRewardedAd does
                        // nothing while rewardedAd is non-null.
                        rewardedAd = null;
                        loadRewardedAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Referans null yapılır ki loadRewardedAd yeni reklam yükleyebilsin.
                        rewardedAd = null;
                        Log.d(TAG, "onAdDismissedFullScreenContent");
                        // After dismissal, a new ad is loaded only if consent still allows ad
                        // requests.
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            loadRewardedAd();
                        }
                    }
                });
        rewardedAd.show(
                activity,
                new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        Log.d("TAG", "The user earned the reward.");
                        // Each reward the SDK reports sends one credit request to the server.
                        krediGonder();
                    }
                });
    }


    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so the first call sees false and continues, and
        // every later call sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The rewarded ad load starts right after initialize is called, without waiting for the
        // completion callback.
        loadRewardedAd();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.cancelAll(this);
        // The queue is stopped in onDestroy rather than onDestroyView, matching its creation once
        // per fragment instance.
        if (requestQueue != null) requestQueue.stop();
        Log.e("gainCredit", "onDestroy");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This must run before onCreateView, which casts mContext to MainActivity and reads
        // preferences from it.
        this.mContext = context;
        Log.e("gainCredit", "onAttach");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) requestQueue.cancelAll(this);
        Log.e("gainCredit", "onStop");
    }

    private void krediGonder() {
        Log.e("krediGonder", "başladı");
        request_url = "https://www.app-host.example/app/android/islemler/kredi_yukle_odullu.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("paylaşım resp" , "response: "  + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The boxed Booleans are unboxed by the if tests below; a missing field throws
                    // JSONException before they are reached.
                    Boolean connect, success, secure;
                    connect = jsonObject.getBoolean("connect");
                    secure = jsonObject.getBoolean("secure");
                    success = jsonObject.getBoolean("success");
                    // The checks run in the order connect, secure, success, and the first false
                    // flag chooses the toast and the numbered log tag.
                    if (connect) {
                        if (secure) {
                            if (success) {
                                Toast.makeText(mContext, "Harika! 2 Kredi hesabına yüklendi!", Toast.LENGTH_LONG).show();
                                Log.e("KREDI" ,  "YÜKLENDİ!");
                            } else {
                                Toast.makeText(mContext, "İşlem başarısız! Bu durumu bize bildirmelisin.", Toast.LENGTH_LONG).show();
                                Log.e("KREDI" ,  "YÜKLENEMEDİ! 3");
                            }
                        } else {
                            Toast.makeText(mContext, "Bunun için iznin yok. Yeniden oturum açmalısın.", Toast.LENGTH_LONG).show();
                            Log.e("KREDI" ,  "YÜKLENEMEDİ! 2");
                        }
                    } else {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_LONG).show();
                        Log.e("KREDI" , "YÜKLENEMEDİ! 1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Sunucudan geçersiz yanıt alındı", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("KREDI" ,"YÜKLENEMEDİ! 4");
                // NoConnectionError is tested before NetworkError, its Volley superclass, so it
                // gets its own message; errors matching no branch only produce the log line.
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
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("uid", String.valueOf(uid));
                postData.put("auth_key", hash);
                return postData;
            }
        };

        // A fixed 15000 ms timeout, one retry and multiplier 1.0 make the retry wait 30000 ms
        // under Volley's DefaultRetryPolicy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                1.0f
        ));
        // The cache is cleared and caching is turned off so every credit request reaches the
        // server.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }


}
