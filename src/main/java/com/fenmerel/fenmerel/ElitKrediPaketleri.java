/*
 * Sells four consumable credit packs through Google Play Billing and reports each completed
 * purchase to a backend so the credits are added to the user's account. onCreate reads the stored
 * login, wires the buttons, builds the billing client and starts connecting. Once connected,
 * product details are fetched and turned into launch parameters and priced button labels. A click
 * stores the pack size in elitVeri and launches the matching billing flow; the purchases listener
 * posts each purchased item to the server, and only a reply with all three flags true leads to
 * consuming the purchase and showing the success dialog.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ElitKrediPaketleri extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    Button btnYuzKredi;
    Button btnIkiyuzKredi;
    Button btnUcyuzKredi;
    Button btnDortyuzKredi;
    Button eftBtn;
    Button ok;
    RequestQueue requestQueue;
    BillingClient billingClient;
    /**
     * These stay null until getProductDetails receives product details; onClick passes whichever
     * one matches the clicked button to launchBillingFlow.
     */
    BillingFlowParams billingFlowYuz, billingFlowIkiyuz, billingFlowUcyuz, billingFlowDortyuz;
    SharedPreferences prefs;
    /**
     * Read once in onCreate from the LOGIN preferences, falling back to the defaults given there
     * when nothing is stored, and sent as uid with every credit request.
     */
    int uid;
    /**
     * Sent as auth_key in the request body next to uid.
     */
    String hash;
    ProgressBar circleProgress;

    GifImageView confirmedGifImgView;
    GifDrawable gifFromResource;
    /**
     * Drawable resource id picked by the reply branch in razadaKredi_Yukle, then loaded into
     * gifFromResource.
     */
    int gif;

    Activity activity = ElitKrediPaketleri.this;
    /**
     * Pack size set by the last button click (100, 200, 300 or 400); getParams reads it when
     * Volley builds the request body, so the value sent is whatever the latest click stored.
     */
    int elitVeri;
    /**
     * Shared between the reply handler and the GIF animation listener, which can overwrite it
     * after the dialog is already shown.
     */
    String dialogText;

    TextView confirmText;

    Dialog confirmed; //informative dialog

    LinearLayout scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elitkredi_paketleri);

        Window window = getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        hash = prefs.getString("auth_key", "");
        scrollView = findViewById(R.id.scrollView);

        //TOOLBAR
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Empty title so only the toolbar layout and the up arrow show.
            getSupportActionBar().setTitle("");
        }

        circleProgress = findViewById(R.id.circleProgress);
        btnYuzKredi = findViewById(R.id.btn_yuz_kredi);
        btnIkiyuzKredi = findViewById(R.id.btn_ikiyuz_kredi);
        btnUcyuzKredi = findViewById(R.id.btn_ucyuz_kredi);
        btnDortyuzKredi = findViewById(R.id.btn_dortyuz_kredi);

        eftBtn = findViewById(R.id.eftBtn);

        btnYuzKredi.setOnClickListener(this);
        btnIkiyuzKredi.setOnClickListener(this);
        btnUcyuzKredi.setOnClickListener(this);
        btnDortyuzKredi.setOnClickListener(this);

        // The EFT button shares this click handler and is matched by its id in onClick.
        eftBtn.setOnClickListener(this);

        // Built from the application context; the same queue is cleared and cancelled in the
        // lifecycle methods below.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The billing library calls this for every purchase update. Only an OK result with a
        // non-null list is processed, and within it only purchases in PURCHASED state are sent on;
        // pending ones are skipped here. A user cancel just logs, and any other code shows a toast
        // asking to tap again.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                //if item newly purchased
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
                        && purchases != null) {

                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            razadaKredi_Yukle(purchase);
                        }
                    }

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.e("onPurchasesUpdated:", "CANCELED");
                } else {
                    Toast.makeText(ElitKrediPaketleri.this, "Bağlantı hazır değil. Tekrar tıkla.", Toast.LENGTH_LONG).show();
                    //Handle any other error codes.
                    Log.e("onPurchasesUpdated:", "ERROR");
                }
            }
        };

        // The listener must be attached at build time, and pending purchases must be enabled
        // before build() for this version of the library.
        billingClient = BillingClient.newBuilder(ElitKrediPaketleri.this).setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();

        connectToGooglePlayBilling();
    }


    /**
     * startConnection is asynchronous: on an OK setup result the product details are requested,
     * while other setup codes return without doing anything, leaving the flow parameters null. On
     * a disconnect the method calls itself again at once, with no delay or retry limit.
     */
    private void connectToGooglePlayBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.e("setup:","bağlandı. durum: " + billingClient.getConnectionState());
                    getProductDetails();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e("BAĞLANTI:","KOPTU!");
                connectToGooglePlayBilling();
            }
        });
    }

    /**
     * Requests details for the four in-app product ids; the response listener runs later, after
     * the query completes.
     */
    private void getProductDetails() {
        Log.e("getProductDetails", "çalıştı");
        List<String> skuList = new ArrayList<>();
        skuList.add("com.fenmerel.yuzkredi");
        skuList.add("com.fenmerel.ikiyuzkredi");
        skuList.add("com.fenmerel.ucyuzkredi");
        skuList.add("com.fenmerel.dortyuzkredi");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {


                        // Entries are matched to buttons by list position, not by product id: the
                        // 100 pack takes index 3, 200 takes index 1, 300 takes index 2 and 400
                        // takes index 0. The mapping therefore depends on the order the library
                        // returns, and a list with fewer than four entries makes get throw
                        // IndexOutOfBoundsException.
                        SkuDetails bir_detay = skuDetailsList.get(3);
                        SkuDetails iki_detay = skuDetailsList.get(1);
                        SkuDetails uc_detay = skuDetailsList.get(2);
                        SkuDetails dort_detay = skuDetailsList.get(0);

                        billingFlowYuz = BillingFlowParams.newBuilder()
                                .setSkuDetails(bir_detay).build();
                        billingFlowIkiyuz = BillingFlowParams.newBuilder()
                                .setSkuDetails(iki_detay).build();
                        billingFlowUcyuz = BillingFlowParams.newBuilder()
                                .setSkuDetails(uc_detay).build();
                        billingFlowDortyuz = BillingFlowParams.newBuilder()
                                .setSkuDetails(dort_detay).build();



                        // Each label joins a fixed pack size with the store's formatted price
                        // string, e.g. the 100 pack shows "100 ElitKredi " followed by that
                        // product's price text.
                        String yuz_kredi = "100 ElitKredi " + bir_detay.getPrice();
                        String ikiyuz_kredi = "200 ElitKredi " + iki_detay.getPrice();
                        String ucyuz_kredi = "300 ElitKredi " + uc_detay.getPrice();
                        String dortyuz_kredi = "400 ElitKredi " + dort_detay.getPrice();

                        btnYuzKredi.setText(yuz_kredi);
                        btnIkiyuzKredi.setText(ikiyuz_kredi);
                        btnUcyuzKredi.setText(ucyuz_kredi);
                        btnDortyuzKredi.setText(dortyuz_kredi);
                    }
                });
    }

    /**
     * Consumes the purchase by its token so the same product can be bought again; the call is
     * asynchronous and its result is only logged. It is reached only from the server success
     * branch in razadaKredi_Yukle.
     */
    void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.e("onConsumeResponse:", "CONSUMED! ");
                } else {
                    Log.e("onConsumeResponse:", "Hata verdi: " + billingResult.getDebugMessage());
                    Log.e("handlepurchas:","bağlantı durumu: " + billingClient.getConnectionState());
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yuz_kredi:
                // elitVeri is set before the flow starts so the later server request carries the
                // chosen pack size.
                elitVeri = 100;
                billingClient.launchBillingFlow(activity, billingFlowYuz);
                break;
            case R.id.btn_ikiyuz_kredi:
                elitVeri = 200;
                billingClient.launchBillingFlow(activity, billingFlowIkiyuz);
                break;
            case R.id.btn_ucyuz_kredi:
                elitVeri = 300;
                billingClient.launchBillingFlow(activity, billingFlowUcyuz);
                break;
            case R.id.btn_dortyuz_kredi:
                elitVeri = 400;
                billingClient.launchBillingFlow(activity, billingFlowDortyuz);
                break;
            case R.id.eftBtn:
                // Replaces this screen with the EFT screen without animation; finish removes this
                // activity so back does not return here.
                Intent intent2 = new Intent(ElitKrediPaketleri.this, ElitKrediPaketleriEft.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * Toggles the four pack buttons together; the EFT button is not touched.
     */
    private void enableOrDisableButtons(boolean enabled) {
        btnYuzKredi.setEnabled(enabled);
        btnIkiyuzKredi.setEnabled(enabled);
        btnUcyuzKredi.setEnabled(enabled);
        btnDortyuzKredi.setEnabled(enabled);
    }

    /**
     * Posts one purchase to the backend with uid, auth_key, the order id and elitVeri, then shows
     * a result dialog. The reply must be JSON with the boolean keys connect, secure and success,
     * checked in that order; the first false one picks the failure text, and only all three true
     * counts as success.
     */
    private void razadaKredi_Yukle(Purchase purchase) {
        Toast.makeText(ElitKrediPaketleri.this, "Paketin yükleniyor. Lütfen bekle..", Toast.LENGTH_LONG).show();
        circleProgress.setVisibility(View.VISIBLE);


        // Held in a final local so the anonymous request subclass can read it in getParams.
        final String orderId = purchase.getOrderId();

        StringRequest kredi_yukle = new StringRequest(Request.Method.POST, "https://www.shop.example/app/android/islemler/satin_al.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("kredi_satin_al",response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when a key is missing or not a boolean,
                    // which jumps to the catch and skips the dialog.
                    Boolean connected = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");

                    confirmed = new Dialog(ElitKrediPaketleri.this);
                    confirmed.setContentView(R.layout.dialog_confirmed);
                    confirmText = confirmed.findViewById(R.id.confirmText);
                    ok = confirmed.findViewById(R.id.gorunmezOlOkBtn);

                    // In every failure branch the ok button is shown at once; in the success
                    // branch it is left as the layout sets it until the GIF animation completes.
                    if(!connected){

                        gif = R.drawable.gif_fail;
                        confirmText.setTextColor(getResources().getColor(R.color.white));
                        dialogText = "Veritabanına bağlanılamadı. İnternet bağlantını kontrol et. ";
                        confirmText.setText(dialogText);
                        ok.setText(" Peki :( ");
                        ok.setVisibility(View.VISIBLE);

                    } else if(!secure){

                        gif = R.drawable.gif_fail;
                        confirmText.setTextColor(getResources().getColor(R.color.white));
                        dialogText = "Malesef bu işlem için iznin yok :(";
                        confirmText.setText(dialogText);
                        ok.setText(" Peki :( ");
                        ok.setVisibility(View.VISIBLE);

                    } else if(!success){

                        gif = R.drawable.gif_fail;
                        confirmText.setTextColor(getResources().getColor(R.color.white));
                        dialogText = "Anlaşılmaz olaylarla karşı karşıyayız. Bunu bize bildirmelisin.";
                        confirmText.setText(dialogText);
                        ok.setText(" Allah Allah. N'oldu acaba.. ");
                        ok.setVisibility(View.VISIBLE);

                    } else {

                        // Consumption happens only after the server confirms all three flags, so a
                        // purchase the server does not accept stays unconsumed.
                        handlePurchase(purchase);

                        dialogText = "Başarıyla satın alındı!";
                        gif = R.drawable.gif_confirm;
                        confirmText.setTextColor(getResources().getColor(R.color.colorAccent));

                    }

                    confirmedGifImgView = confirmed.findViewById(R.id.confirmedGifImgView);
                    // The GifDrawable constructor can throw IOException, which is why the catch
                    // lists it next to JSONException.
                    gifFromResource = new GifDrawable(getResources(), gif);
                    if(gifFromResource.isPlaying()){
                        // Runs when an animation loop finishes: it rewrites the dialog text by the
                        // success flag, stops the GIF and reveals the ok button. The listener is
                        // only added if the drawable is already playing.
                        gifFromResource.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int loopNumber) {
                                if(success){
                                    dialogText = "Başarıyla satın alındı!";
                                    confirmText.setText(dialogText);
                                } else {
                                    dialogText = "Bilinmeyen bir sorunla karşılaştık.";
                                    confirmText.setText(dialogText);
                                    ok.setText(" Çözün o zaman ");
                                }
                                gifFromResource.stop();
                                ok.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Shows the text chosen by the branch above, so success and each failure also
                    // appear as a toast.
                    Toast.makeText(ElitKrediPaketleri.this, dialogText, Toast.LENGTH_LONG).show();
                    confirmedGifImgView.setImageDrawable(gifFromResource);
                    //transparent dialog background
                    if(confirmed.getWindow() != null)
                        confirmed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Showing a dialog from a finishing activity would fail, so show is skipped in
                    // that case.
                    if(!activity.isFinishing())
                        confirmed.show();

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmed.dismiss();
                        }
                    });

                    // The spinner is hidden only when the dialog path runs to the end, not in the
                    // catch.
                    circleProgress.setVisibility(View.GONE);

                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ElitKrediPaketleri.this, "İşlem gerçekleşmedi. Lütfen bizle iletişime geç.", Toast.LENGTH_LONG).show();
                }

                // Runs after both the normal path and the catch, so the pack buttons are always
                // enabled again once a reply is handled.
                enableOrDisableButtons(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError extends NetworkError in Volley, so it must be tested before
                // NetworkError to log its own message; errors of other types fall through to the
                // toast with no log line.
                if(error instanceof TimeoutError){
                    Log.e("updateUserData","İstek zaman aşımına uğradı");
                } else if(error instanceof NoConnectionError) {
                    Log.e("updateUserData","Sunucu ile bağlantı kurulamadı");
                } else if(error instanceof AuthFailureError) {
                    Log.e("updateUserData","Yetkilendirme sorunu yaşandı");
                } else if(error instanceof ServerError) {
                    Log.e("updateUserData","Sunucu hatası algılandı");
                } else if(error instanceof NetworkError) {
                    Log.e("updateUserData","İnternet bağlantınızı kontrol ediniz");
                } else if(error instanceof ParseError) {
                    Log.e("updateUserData","Veri çekilirken bir sorunla karşılaşıldı");
                }

                Toast.makeText(ElitKrediPaketleri.this, "İşlem gerçekleşmedi. Lütfen bizle iletişime geç.", Toast.LENGTH_LONG).show();
                enableOrDisableButtons(true);
                circleProgress.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                params.put("auth_key", hash);
                params.put("orderId", orderId);
                params.put("elitVeri", String.valueOf(elitVeri));
                return params;
            }
        };

        // 15-second timeout with Volley's default retry count and backoff multiplier.
        kredi_yukle.setRetryPolicy(new DefaultRetryPolicy(15000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clears every cached entry in the queue and turns caching off for this request, so the
        // reply always comes from the server.
        requestQueue.getCache().clear();
        kredi_yukle.setShouldCache(false);
        requestQueue.add(kredi_yukle);
    }

    @Override
    protected void onPause(){
        Log.e("onPause:", "kredi");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("ONRESUME:", "kredi");
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        Log.e("up:", "kredi");
        // Ends the billing connection and cancels requests tagged with this activity before
        // leaving; onStop and onDestroy do the same, so these calls can run more than once for one
        // exit.
        billingClient.endConnection();
        if (requestQueue != null)
            requestQueue.cancelAll(this);
        finish();
        return true;
    }

    @Override
    public void onStop(){
        Log.e("onStop:", "kredi");
        // Runs each time the activity stops; a new connection is started only from onCreate and
        // from the disconnect callback.
        billingClient.endConnection();
        if (requestQueue != null)
            requestQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e("onDestroy:", "kredi");
        // Last chance to release the billing client when the activity is destroyed without passing
        // through up navigation.
        billingClient.endConnection();
        if (requestQueue != null)
            requestQueue.cancelAll(this);
        super.onDestroy();
    }
}
