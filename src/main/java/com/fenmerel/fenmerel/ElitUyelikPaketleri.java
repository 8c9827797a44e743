/*
 * Sells one-off Google Play in-app packages (four membership durations and an ad-free package) and
 * records each completed purchase on a backend over Volley. onCreate reads the user id and auth
 * key from the "LOGIN" preferences, wires the package buttons to onClick, and builds a
 * BillingClient whose listener passes each purchased item to istekGonderUyelik. Once the billing
 * connection is up, getProductDetails loads the product details, builds one BillingFlowParams per
 * package and writes the prices onto the buttons. A click stores a package code in elitVeri and
 * launches the matching flow. The server call posts that code with the order id; on success the
 * purchase is consumed and the returned membership values are saved to preferences. The billing
 * connection and queued requests are closed on navigate-up, stop and destroy.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.annotation.NonNull;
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

public class ElitUyelikPaketleri extends AppCompatActivity implements View.OnClickListener {

    LinearLayout scrollView;
    Toolbar toolbar;

    /**
     * Holds a drawable resource id chosen by the server-response branch. It is then loaded into a
     * GifDrawable, so it must point to a GIF resource.
     */
    int gif; // kullanicinin basarili veya basarisizligini belirtmek icin yolladigimiz progress dialog -alert dialog u- ile beraber gosterecegimiz gif dosyasi
    String dialogText;

    /**
     * Kept as a field so anonymous listeners can reach the activity, where this would mean the
     * listener itself; it is used by launchBillingFlow and by the isFinishing check.
     */
    Activity activity = this;
    /**
     * Read once in onCreate and sent with every purchase request. Defaults are 0 for uid and an
     * empty string for hash when nothing is stored.
     */
    int uid;
    String hash;

    ProgressBar circleProgress;
    /**
     * The dialog and its views are rebuilt on every server response. They are fields so the
     * animation listener and the ok-button listener can reach them after the response handler
     * returns.
     */
    Dialog confirmed;
    TextView confirmText;
    Button ok;
    GifDrawable gifFromResource;
    GifImageView confirmedGifImgView;
    RequestQueue requestQueue;
    BillingClient billingClient;

    /**
     * These stay null until the product-details callback in getProductDetails has run. onClick
     * passes whichever one matches the tapped button to launchBillingFlow.
     */
    BillingFlowParams billingFlowParams1;
    BillingFlowParams billingFlowParams3;
    BillingFlowParams billingFlowParams6;
    BillingFlowParams billingFlowParams12;
    BillingFlowParams billingFlowParamsAdFree;

    Button btnBirAy, btnUcAy, btnAltiAy, btnBirYil, btnAdfree; // xml ile bagla
    Button googlePlayBtn;
    Button eftBtn;

    /**
     * Set by onClick to 3, 4, 5, 6 or 7 for one, three, six and twelve months and ad-free.
     * getParams reads it only when Volley builds the request body, so the value sent is the one
     * from the last tap.
     */
    int elitVeri; // secilen paketin kodu - sunucuya gonderilir

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elit_uyelik_paketleri);

        // Clearing the translucent flag and enabling system-bar drawing are both needed for
        // setStatusBarColor to take effect.
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        // The same "LOGIN" file is written again by istekGonderUyelik after a successful purchase.
        prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        hash = prefs.getString("auth_key", "");

        scrollView = findViewById(R.id.scrollView);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        circleProgress = findViewById(R.id.circleProgress);

        //dinleyicilerin tanimlanmasi icin buton tanimlamalari
        btnBirAy = findViewById(R.id.btn_bir_ay);
        btnUcAy = findViewById(R.id.btn_uc_ay);
        btnAltiAy = findViewById(R.id.btn_alti_ay);
        btnBirYil = findViewById(R.id.btn_bir_yil);
        btnAdfree = findViewById(R.id.btn_adfree);

        googlePlayBtn = findViewById(R.id.googlePlayBtn);
        eftBtn = findViewById(R.id.eftBtn);

        // butonlarin tiklanmasi icin dinleyici tanimlama
        btnBirAy.setOnClickListener(this);
        btnUcAy.setOnClickListener(this);
        btnAltiAy.setOnClickListener(this);
        btnBirYil.setOnClickListener(this);
        btnAdfree.setOnClickListener(this);

        eftBtn.setOnClickListener(this);

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Routes billing results. With OK and a non-null list, each purchase goes through the
        // state check below. USER_CANCELED only logs. Any other code shows a toast asking the user
        // to tap again.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null){
                    for(Purchase purchase : purchases){

                        // Purchases in any other state, such as pending, are not sent to the
                        // server from here.
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

                            istekGonderUyelik(purchase);
                        }
                    }
                }

                else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){

                    Log.e("onPurchasesUpdated:","CANCELED");

                }

                else {
                    Toast.makeText(ElitUyelikPaketleri.this,"Bağlantı hazır değil. Tekrar tıkla.",Toast.LENGTH_LONG).show();
                    Log.e("onPurchasesUpdated:","ERROR");
                }

            }
        };

        // The Billing Library requires pending-purchase support to be enabled before build(). The
        // listener set here receives every flow started by onClick.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        connectToGooglePlayBilling();
    }

    /**
     * Google Play bağlantısını kurar; bağlantı koptuğunda kendisini tekrar çağırarak yeniden bağlanır.
     */
    private void connectToGooglePlayBilling() {

        // Setup is asynchronous. Only an OK result loads product details; other setup codes end
        // here with no retry. A disconnect calls this method again at once, opening a new
        // connection without any delay.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.e("setup:" ,"bağlandı. durum: " + billingClient.getConnectionState());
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
     * Sistemden product (ürün) detaylarını çekiyor.
     * type olarak inapp veriyoruz.
     * skuList'e productId (urun kimligi) veriyoruz.
     * Bu kimlik google play de girdigimiz ürünün belirleyicisi.
     */
    private void getProductDetails(){

        Log.e("getProductDetails","çalıştı");

        // These five product ids are queried together as one-time in-app products. That is why
        // handlePurchase consumes them: a consumed product can be bought again.
        List<String> skuList = new ArrayList<> ();
        skuList.add("com.fenmerel.biray");
        skuList.add("com.fenmerel.ucay");
        skuList.add("com.fenmerel.altiay");
        skuList.add("com.fenmerel.biryil");
        skuList.add("com.fenmerel.adfree");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {

                    // Entries in the result list are mapped to packages by fixed position,
                    // regardless of the order of skuList: 0 ad-free, 1 six months, 2 one month, 3
                    // one year, 4 three months.
                    SkuDetails birAySku = skuDetailsList.get(2);
                    SkuDetails ucAySku = skuDetailsList.get(4);
                    SkuDetails altiAySku = skuDetailsList.get(1);
                    SkuDetails birYilSku = skuDetailsList.get(3);
                    SkuDetails adFreeSku = skuDetailsList.get(0);

                    billingFlowParams1 = BillingFlowParams.newBuilder().setSkuDetails(birAySku).build();
                    billingFlowParams3 = BillingFlowParams.newBuilder().setSkuDetails(ucAySku).build();
                    billingFlowParams6 = BillingFlowParams.newBuilder().setSkuDetails(altiAySku).build();
                    billingFlowParams12 = BillingFlowParams.newBuilder().setSkuDetails(birYilSku).build();
                    billingFlowParamsAdFree = BillingFlowParams.newBuilder().setSkuDetails(adFreeSku).build();

                    // butonlarda ne görüneceğini belirtiyoruz

                    String birAy,ucAy, altiAy, birYil,adFreeStr;

                    // getPrice returns the store's formatted price string. For example, the
                    // one-month button reads "1 Ay " followed by that string.
                    birAy = "1 Ay " + birAySku.getPrice();
                    ucAy = "En Popüler 3 Ay " + ucAySku.getPrice();
                    altiAy = "6 Ay " + altiAySku.getPrice();
                    birYil = "En İyi Fiyat 1 Yıl " + birYilSku.getPrice();
                    adFreeStr = "AdFree Reklamsız Kullanım Paketi " + adFreeSku.getPrice();

                    btnBirAy.setText(birAy);
                    btnUcAy.setText(ucAy);
                    btnAltiAy.setText(altiAy);
                    btnBirYil.setText(birYil);
                    btnAdfree.setText(adFreeStr);
                });
    }


    /**
     * Satın alınan ürünü tüketir (consume) ve sonucu loglar.
     * @param purchase tüketilecek ürün
     */
    void handlePurchase(Purchase purchase) {

        // The token identifies the purchase to be consumed. This method is called only from the
        // success branch of istekGonderUyelik, so a purchase is consumed only after the server has
        // reported success.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() { /// Burda bize yine google API response döndürüyor
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                // The consume result is only logged. A failed consume is not retried, and the user
                // is not told.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // ürün tüketildi.
                    Log.e("onConsumeResponse:", "CONSUMED! ");
                }

                else {
                    Log.e("onConsumeResponse:", "Hata verdi: " + billingResult.getDebugMessage());
                    Log.e("handlepurchas:","bağlantı durumu: " + billingClient.getConnectionState());
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    public void onClick(View v) {

        // Guards against a click arriving when no client exists. billingClient itself is assigned
        // in onCreate.
        if(billingClient == null){
            Toast.makeText(this,"Hay aksi. Tekrar denemelisin",Toast.LENGTH_LONG).show();
            return;
        }

        // Each package case stores its code before launching the flow. For example, tapping
        // btn_uc_ay sets elitVeri to 4 and opens billingFlowParams3, and that 4 is later posted as
        // elitVeri.
        switch (v.getId()){

            case R.id.btn_alti_ay:

                elitVeri = 5;
                billingClient.launchBillingFlow(activity , billingFlowParams6);
                break;

            case R.id.btn_bir_ay:

                elitVeri = 3;
                billingClient.launchBillingFlow(activity , billingFlowParams1);
                break;

            case R.id.btn_uc_ay:

                elitVeri = 4;
                billingClient.launchBillingFlow(activity , billingFlowParams3);
                break;

            case R.id.btn_bir_yil:

                elitVeri = 6;
                billingClient.launchBillingFlow(activity , billingFlowParams12);
                break;

            case R.id.btn_adfree:

                elitVeri = 7;
                billingClient.launchBillingFlow(activity , billingFlowParamsAdFree);
                break;

            case R.id.eftBtn:

                // Switches to the EFT screen with no transition animation and finishes this one.
                // Finishing runs onStop and onDestroy, which end the billing connection.
                Intent yonlendir = new Intent(ElitUyelikPaketleri.this,ElitUyelikPaketleriEft.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                startActivity(yonlendir);
                finish();

                break;
        }
    }

    /**
     *
     * @param value bir tıklamadan sonra durumunden değiştirip
     * tekrar aktif yada pasif duruma getirmek için
     */
    private void enableOrDisableButtons(boolean value){

        // Applies one enabled state to all five package buttons. In this class it is called only
        // with true, after a server response or error.
        btnBirAy.setEnabled(value);
        btnUcAy.setEnabled(value);
        btnAltiAy.setEnabled(value);
        btnBirYil.setEnabled(value);
        btnAdfree.setEnabled(value);
    }

    /**
     * Satın almanın orderId'sini ve seçilen paket kodunu sunucuya gönderir,
     * sonucu bir dialog ile gösterir.
     * @param purchase Google Play'den gelen satın alma
     */
    private void istekGonderUyelik(Purchase purchase){

        // The spinner shown here is hidden again after the dialog is set up, or in the error
        // listener.
        Toast.makeText(this, "Paketin yükleniyor. Lütfen bekle..", Toast.LENGTH_LONG).show();
        circleProgress.setVisibility(View.VISIBLE);

        // Declared final so the anonymous getParams can capture it.
        final String orderId = purchase.getOrderId();

        // Posts the purchase to the backend. The reply must be JSON with booleans connect, secure
        // and success; on success it also needs adFree, rutbe and elitBitis. Any missing key
        // throws JSONException and reaches the catch below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.paket-servisi.example/app/android/islemler/satin_al.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("uyelik_satin_al", response);

                try {
                    // cevap cekme islemi
                    JSONObject jsonObject = new JSONObject(response);

                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");

                    confirmed = new Dialog(ElitUyelikPaketleri.this);
                    confirmed.setContentView(R.layout.dialog_confirmed);

                    confirmText = confirmed.findViewById(R.id.confirmText);
                    ok = confirmed.findViewById(R.id.gorunmezOlOkBtn);

                    // The flags are checked in order: connect, then secure, then success. The
                    // first false flag picks the fail GIF and its message, and the ok button is
                    // shown immediately.
                    if (!connect){
                        gif = R.drawable.gif_fail; // dialogda göstereceğimiz gifin id'si
                        confirmText.setTextColor(getResources().getColor(R.color.white));
                        dialogText = "Veritabanına bağlanılamadı. İnternet bağlantını kontrol et. ";
                        confirmText.setText(dialogText);
                        ok.setText(" Peki :( ");
                        ok.setVisibility(View.VISIBLE);
                    }
                    else if (!secure){
                        gif = R.drawable.gif_fail;
                        confirmText.setTextColor(getResources().getColor(R.color.white));
                        dialogText = "Malesef bu işlem için iznin yok :(";
                        confirmText.setText(dialogText);
                        ok.setText(" Peki :( ");
                        ok.setVisibility(View.VISIBLE);
                    }
                    else if (!success){
                        gif = R.drawable.gif_fail;
                        confirmText.setTextColor(getResources().getColor(R.color.white));
                        dialogText = "Anlaşılmaz olaylarla karşı karşıyayız. Bunu bize bildirmelisin.";
                        confirmText.setText(dialogText);
                        ok.setText(" Allah Allah. N'oldu acaba.. ");
                        ok.setVisibility(View.VISIBLE);
                    }
                    else {

                        // Only on this branch is the purchase consumed and the membership data
                        // stored. The ok button is left hidden here and is revealed by the
                        // animation listener.
                        handlePurchase(purchase);

                        dialogText = "Başarıyla satın alındı!";

                        SharedPreferences.Editor editor = getSharedPreferences("LOGIN", MODE_PRIVATE).edit();

                        int ad_free = jsonObject.getInt("adFree");
                        int uye_rutbe = jsonObject.getInt("rutbe");
                        String tarih = jsonObject.getString("elitBitis");

                        // A value of 404 or an empty date means "leave the stored value". For
                        // example, adFree 404, rutbe 2 and elitBitis "" write only uye_rutbe.
                        // commit writes synchronously before the dialog is built.
                        if(ad_free != 404) editor.putInt("ad_free", ad_free);
                        if(uye_rutbe != 404) editor.putInt("uye_rutbe", uye_rutbe);
                        if(!tarih.isEmpty()) editor.putString("elit_bitis_tarih", tarih);
                        editor.commit();

                        gif = R.drawable.gif_confirm;
                        confirmText.setTextColor(getResources().getColor(R.color.colorAccent));
                        }

                    confirmedGifImgView = confirmed.findViewById(R.id.confirmedGifImgView);
                    // Building a GifDrawable from a resource can throw IOException, which is why
                    // the catch also handles IOException.
                    gifFromResource = new GifDrawable( getResources(), gif );

                    if(gifFromResource.isPlaying()){

                        // Registered only if the drawable reports it is playing. When a loop
                        // completes, the listener resets the text by the success flag, stops the
                        // GIF and shows the ok button. On the failure branches it replaces the
                        // specific message with a generic one.
                        gifFromResource.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int loopNumber) {

                                if (success){
                                    dialogText = "Başarıyla satın alındı!";
                                    confirmText.setText(dialogText);

                                } else{
                                    dialogText = "Bilinmeyen bir sorunla karşılaştık.";
                                    confirmText.setText(dialogText);
                                    ok.setText(" Çözün o zaman ");

                                }
                                gifFromResource.stop();
                                ok.setVisibility(View.VISIBLE);

                            }
                        });
                    }

                    // Shows whatever message the branch above chose, so the text also reaches the
                    // user outside the dialog.
                    Toast.makeText(ElitUyelikPaketleri.this, dialogText, Toast.LENGTH_LONG).show();

                    confirmedGifImgView.setImageDrawable(gifFromResource);

                    if (confirmed.getWindow() != null) {
                        confirmed.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }

                    // Showing a dialog on an activity that is finishing can fail with a window
                    // token error, so the dialog is skipped in that case.
                    if(!activity.isFinishing()){
                        confirmed.show();
                    }

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            confirmed.dismiss();
                        }
                    });
                    // alert tamamlandı

                    circleProgress.setVisibility(View.GONE);

                } catch (JSONException | IOException e) {

                    e.printStackTrace();

                    Toast.makeText(ElitUyelikPaketleri.this, "İşlem gerçekleşmedi. Lütfen bizle iletişime geç.", Toast.LENGTH_LONG).show();
                }

                // Runs after either a parsed reply or a caught exception, so the buttons end up
                // enabled on both paths.
                enableOrDisableButtons(true);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The order of checks matters. In Volley, NoConnectionError is a subclass of
                // NetworkError, so it must be tested before NetworkError to get its own log line.
                if (error instanceof TimeoutError) {
                    Log.e("updateUserData", "İstek zaman aşımına uğradı");
                } else if (error instanceof NoConnectionError) {
                    Log.e("updateUserData", "Sunucu ile bağlantı kurulamadı");
                } else if (error instanceof AuthFailureError) {
                    Log.e("updateUserData", "Yetkilendirme sorunu yaşandı");
                } else if (error instanceof ServerError) {
                    Log.e("updateUserData", "Sunucu hatası algılandı");
                } else if (error instanceof NetworkError) {
                    Log.e("updateUserData", "İnternet bağlantınızı kontrol ediniz");
                } else if (error instanceof ParseError) {
                    Log.e("updateUserData", "Veri çekilirken bir sorunla karşılaşıldı");
                }

                // Every kind of error ends with the same toast, and the spinner is hidden and the
                // buttons re-enabled.
                Toast.makeText(ElitUyelikPaketleri.this, "İşlem gerçekleşmedi. Lütfen bizle iletişime geç.", Toast.LENGTH_LONG).show();;

                enableOrDisableButtons(true);
                circleProgress.setVisibility(View.GONE);
            }

        }) {
            // Volley calls this when it builds the form body. It sends the user id, auth key,
            // order id and the current package code as strings.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                params.put("auth_key", hash);
                params.put("orderId",orderId);
                params.put("elitVeri",String.valueOf(elitVeri));

                return params;
            }
        };

        //Başarısızde yeniden Deneme
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue sends the request asynchronously. Both listeners above then run on the main
        // thread.
        requestQueue.add(stringRequest);
    }

    // uygulama arka plana alındığında sistem tarafından çağrılır
    @Override
    protected void onPause() {
        // Only logs the lifecycle event; no billing or network state changes here.
        Log.e("onPause:","uyelik");
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Only logs. The billing connection is not reopened here.
        Log.e("ONRESUME:","uyelik");
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        Log.e("up:","uyelik");

        // Ends billing and drops queued requests tagged with this activity before finishing.
        // Returning true marks the up navigation as handled.
        billingClient.endConnection();

        if(requestQueue != null){
            requestQueue.cancelAll(this);
        }

        finish();
        return true;
    }

    @Override
    public void onStop() {
        Log.e("onStop:","uyelik");
        // Same cleanup as navigate-up. It runs whenever the screen leaves view, including after
        // the EFT redirect.
        billingClient.endConnection();

        if(requestQueue != null){
            requestQueue.cancelAll(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e("onDestroy:","uyelik");
        // Repeats the stop-time cleanup so the connection and the tagged requests are released
        // when the activity is destroyed.
        billingClient.endConnection();

        if(requestQueue != null){
            requestQueue.cancelAll(this);
        }
        super.onDestroy();
    }
}
