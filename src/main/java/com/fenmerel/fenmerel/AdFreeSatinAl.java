/*
 * Sells a one-time ad-free product through Google Play Billing and records the purchase on a
 * backend server. onCreate builds the billing client and connects. Once connected, the product
 * details are queried and stored in billingFlowParams, which the button click needs before it can
 * launch the purchase flow. Purchases arrive in the purchases listener and are reported to the
 * server by istekGonderAdFree. Only after the server confirms success is the purchase consumed,
 * the ad_free flag stored and the buy button hidden. Every server request carries the uid and
 * auth_key read from the LOGIN preferences in onCreate.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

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

/**
 * Acts as its own click listener, and only btnAdfree is registered, so onClick treats any click as
 * a purchase request.
 */
public class AdFreeSatinAl extends AppCompatActivity implements View.OnClickListener {

   BillingClient billingClient;
   /**
    * Stays null until product details load, and onClick checks it, so clicks made before that do
    * nothing.
    */
   BillingFlowParams billingFlowParams;
   RequestQueue requestQueue;
   SharedPreferences prefs;
   Toolbar toolbar;
   Button btnAdfree;
   /**
    * snackMetin holds the Snackbar error text and hash is the auth_key sent to the server.
    * dialogText is shared by the response handler, the Toast and the GIF animation callback.
    */
   String snackMetin = "", hash, dialogText;
   Snackbar snack;
   View view;
   LinearLayout scrollView;
   /**
    * The result dialog and its views are rebuilt for each server response. They are kept in fields
    * so the animation and button callbacks can reach them.
    */
   Dialog confirmed;
   Activity activity = this;
   /**
    * uid falls back to 0 when the LOGIN preferences hold no value, and it is sent as-is.
    */
   int uid, gif;
   Button ok;
   TextView confirmText;
   GifImageView confirmedGifImgView;
   GifDrawable gifFromResource;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_adfree_satin_al);
      Window window;

      window = getWindow();
      // Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
      // take effect.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
      prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
      uid = prefs.getInt("uid", 0);
      hash = prefs.getString("auth_key", "");
      //atanıyor görünümler
      scrollView = findViewById(R.id.scrollView);
      //tanımlamalar bitti

      // TOOL BAR TANIMLARI
      toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      // getSupportActionBar can be null when the theme provides no action bar. Otherwise the up
      // arrow is enabled and the title blanked.
      if (getSupportActionBar() != null) {
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setTitle("");
      }

      btnAdfree = findViewById(R.id.btn_adfree);
      btnAdfree.setOnClickListener(this);
      // Built on the application context rather than the activity.
      requestQueue = Volley.newRequestQueue(getApplicationContext());

      PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
         @Override
         public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            // A null list can come with OK, so both are checked before iterating.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    list != null) {

               for (Purchase purchase : list) {

                  // tamamlanan satın alma sunucuya bildirilir
                  if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                     // Only PURCHASED items are reported to the server; this listener ignores
                     // PENDING ones.
                     istekGonderAdFree(purchase);
                  }
               }
            } else if (billingResult.getResponseCode() ==
                    BillingClient.BillingResponseCode.USER_CANCELED) {
               // iptal edildi
               Log.e("onPurchasesUpdated:", "CANCELED");
            } else {
               // Any other response code lands here, including OK with a null list.
               Toast.makeText(AdFreeSatinAl.this, "Bağlantı hazır değil. Tekrar tıkla.", Toast.LENGTH_LONG).show();
               Log.e("onPurchasesUpdated:", "ERROR");
            }
         }
      };

      // The billing library requires enablePendingPurchases before build succeeds.
      billingClient = BillingClient.newBuilder(this)
              .setListener(purchasesUpdatedListener)
              .enablePendingPurchases()
              .build();

      // Setup is asynchronous, so product details, and with them the working button, only appear
      // after onBillingSetupFinished.
      connectToGooglePlayBilling();
   }

   private void connectToGooglePlayBilling() {
      billingClient.startConnection(new BillingClientStateListener() {
         @Override
         public void onBillingSetupFinished(BillingResult billingResult) {

            // A non-OK setup result is dropped silently, so billingFlowParams stays null and
            // clicks do nothing.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

               Log.e("setup:", "bağlandı. durum: " + billingClient.getConnectionState());
               getProductDetails();
            }
         }
         @Override
         public void onBillingServiceDisconnected() {
            // bağlantı koptuğunda yeniden bağlanılır
            Log.e("BAĞLANTI:", "KOPTU!");
            // Reconnects immediately, with no limit, on every disconnect.
            connectToGooglePlayBilling();
         }
      });
   }

   private void getProductDetails() {
      Log.e("getProductDetails", "çalıştı");

      // Queries the single in-app product. The billing result code is not checked, only whether
      // any details came back.
      List<String> skuList = new ArrayList<>();
      skuList.add("com.fenmerel.adfree");
      SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
      params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

      billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
         @Override
         public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            if (list == null || list.isEmpty()) {
               return;
            }
            // Only the first entry is used, which matches the one product requested.
            SkuDetails skuDetails = list.get(0);
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            // The price string returned by Play is appended to the button label.
            String metin = "AdFree Reklamsız Kullanım Paketi " + skuDetails.getPrice();
            btnAdfree.setText(metin);
         }
      });
   }

   @Override
   public void onClick(View view) {
      //alışverişi başlat
      Log.e("btn", "clicked");
      if (billingFlowParams == null) {
         return;
      }
      // launchBillingFlow reports the outcome to purchasesUpdatedListener, not to this method.
      billingClient.launchBillingFlow(activity, billingFlowParams);
   }

   /**
    * Consumes the purchase by its token so Play no longer holds it as owned. It is called only
    * from the server's success branch, so a failed or rejected report leaves the purchase
    * unconsumed.
    */
   void handlePurchase(Purchase purchase) {
      //product consume
      ConsumeParams consumeParams =
              ConsumeParams.newBuilder()
                      .setPurchaseToken(purchase.getPurchaseToken())
                      .build();

      ConsumeResponseListener listener = new ConsumeResponseListener() {
         @Override
         public void onConsumeResponse(BillingResult billingResult, String outToken) {
            // consumeAsync runs after the caller has already stored ad_free, so a failure here is
            // only logged and does not undo that flag.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
               Log.e("onConsumeResponse:", "CONSUMED! ");
            } else {
               Log.e("onConsumeResponse:", "Hata verdi: " + billingResult.getDebugMessage());
               Log.e("handlepurchas:", "bağlantı durumu: " + billingClient.getConnectionState());
            }
         }
      };

      billingClient.consumeAsync(consumeParams, listener);
   }

   private void istekGonderAdFree(final Purchase purchase) {
      Log.e("istekGonderAdFree:", "adfree gönderildi");
      // Captured as final so getParams can read it when Volley builds the request body.
      final String orderId = purchase.getOrderId();
      StringRequest stringRequest = new StringRequest(Request.Method.POST,
              "https://www.app-service.example/app/android/islemler/satin_al_adfree.php",
              new com.android.volley.Response.Listener<String>() {
                 @Override
                 public void onResponse(String response) {

                    Log.e("adfree_satin_al", response);
                    try {
                       // getBoolean throws JSONException when a key is missing or not
                       // boolean-convertible. That skips the dialog and Toast entirely, and the
                       // catch only prints the trace.
                       JSONObject sonuc = new JSONObject(response);
                       Boolean connect = sonuc.getBoolean("connect");
                       Boolean yetki = sonuc.getBoolean("secure");
                       Boolean success = sonuc.getBoolean("success");

                       confirmed = new Dialog(AdFreeSatinAl.this);
                       confirmed.setContentView(R.layout.dialog_confirmed);
                       confirmText = confirmed.findViewById(R.id.confirmText);
                       ok = confirmed.findViewById(R.id.gorunmezOlOkBtn);

                       // The flags are checked in the order connect, secure, success. For example,
                       // connect true, secure false and success false shows the permission message
                       // and never reaches the generic one.
                       if (!connect) { // veritabanına bağlanamadı

                          gif = R.drawable.gif_fail;
                          confirmText.setTextColor(getResources().getColor(R.color.white));
                          dialogText = "Veritabanına bağlanılamadı. İnternet bağlantını kontrol et. ";
                          confirmText.setText(dialogText);
                          ok.setText(" Peki :( ");
                          ok.setVisibility(View.VISIBLE);
                       } else if (!yetki) { //yetki problemleri

                          gif = R.drawable.gif_fail;
                          confirmText.setTextColor(getResources().getColor(R.color.white));
                          dialogText = "Malesef bu işlem için iznin yok :(";
                          confirmText.setText(dialogText);
                          ok.setText(" Peki :( ");
                          ok.setVisibility(View.VISIBLE);
                       } else if (!success) { //diğer tüm sorunlar

                          gif = R.drawable.gif_fail;
                          confirmText.setTextColor(getResources().getColor(R.color.white));
                          dialogText = "Anlaşılmaz olaylarla karşı karşıyayız. Bunu bize bildirmelisin.";
                          confirmText.setText(dialogText);
                          ok.setText(" Allah Allah. N'oldu acaba.. ");
                          ok.setVisibility(View.VISIBLE);
                       } else { // success

                          // This path consumes the purchase, saves ad_free=1 with commit (written
                          // synchronously) and hides the buy button. Unlike the failure branches,
                          // it never sets ok's text or visibility here.
                          handlePurchase(purchase);
                          dialogText = "Başarıyla satın alındı!";
                          SharedPreferences.Editor editor = getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                          editor.putInt("ad_free", 1);
                          editor.commit();
                          btnAdfree.setVisibility(View.GONE);

                          gif = R.drawable.gif_confirm;
                          confirmText.setTextColor(getResources().getColor(R.color.colorAccent));
                       }

                       confirmedGifImgView = confirmed.findViewById(R.id.confirmedGifImgView);
                       // Decoding the GIF resource can throw IOException, which is caught together
                       // with JSONException below.
                       gifFromResource = new GifDrawable(getResources(), gif);
                       // The listener is attached only if the GIF is playing. When a loop
                       // completes, it sets the success text, or a generic message for every
                       // failure branch, then stops the GIF and shows ok.
                       if (gifFromResource.isPlaying()) {

                          gifFromResource.addAnimationListener(new AnimationListener() {
                             @Override
                             public void onAnimationCompleted(int loopNumber) {
                                if (success) {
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
                       // The Toast shows the chosen branch text before the dialog appears.
                       Toast.makeText(AdFreeSatinAl.this, dialogText, Toast.LENGTH_LONG).show();
                       confirmedGifImgView.setImageDrawable(gifFromResource);

                       if (confirmed.getWindow() != null) {

                          // A transparent window background leaves only the dialog layout visible.
                          confirmed.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                       }
                       // The response can arrive after the user has left, so the dialog is shown
                       // only while the activity is not finishing.
                       if (!activity.isFinishing()) confirmed.show();

                       ok.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                             confirmed.dismiss();
                          }
                       });
                    } catch (JSONException | IOException e) {
                       e.printStackTrace();
                    }
                 }
              },
              new com.android.volley.Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {

                    // Default text for any VolleyError subtype not matched below.
                    snackMetin = "Bir sorun yaşanıyor. Daha sonra tekrar denemelisin.";

                    if (error instanceof TimeoutError) {

                       Log.e("adfreeSatinal", "İstek zaman aşımına uğradı");
                       snackMetin = "İstek zaman aşımına uğradı";
                    } else if (error instanceof NoConnectionError) {

                       // This is tested before NetworkError because NoConnectionError is a
                       // subclass of it; reversing the order would route these errors to the
                       // NetworkError message.
                       Log.e("adfreeSatinal", "Sunucu ile bağlantı kurulamadı");
                       snackMetin = "Sunucu ile bağlantı kurulamadı";

                    } else if (error instanceof AuthFailureError) {

                       Log.e("adfreeSatinal", "Yetkilendirme sorunu yaşandı");
                       snackMetin = "Yetkilendirme sorunu yaşandı";

                    } else if (error instanceof ServerError) {

                       Log.e("adfreeSatinal", "Sunucu hatası algılandı");
                       snackMetin = "Sunucu hatası algılandı";

                    } else if (error instanceof NetworkError) {

                       Log.e("adfreeSatinal", "İnternet bağlantınızı kontrol ediniz");
                       snackMetin = "İnternet bağlantınızı kontrol ediniz";

                    } else if (error instanceof ParseError) {

                       Log.e("adfreeSatinal", "Veri çekilirken bir sorunla karşılaşıldı");
                       snackMetin = "Veri çekilirken bir sorunla karşılaşıldı";
                    }
                    // Anchored to scrollView and tinted with alertWarning. It is shown only while
                    // the activity is not finishing.
                    snack = Snackbar.make(scrollView, snackMetin, Snackbar.LENGTH_LONG);
                    view = snack.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.alertWarning));
                    if (!activity.isFinishing()) snack.show();
                 }
              }
      ) {

         @Override
         protected Map<String, String> getParams() {

            // Sent as form parameters of the POST body.
            Map<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(uid));
            params.put("auth_key", hash);
            params.put("orderId", orderId);

            return params;
         }
      };
      // The first attempt waits 15000 ms. With backoff multiplier 1, the default single retry
      // waits 15000 + 15000 × 1 = 30000 ms, so the server may receive the same orderId twice.
      int socketTimeout = 15000; //15 saniye
      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

      // Clearing the cache and disabling caching for this request makes the response come from the
      // server.
      requestQueue.getCache().clear();
      stringRequest.setShouldCache(false);
      stringRequest.setRetryPolicy(policy);
      requestQueue.add(stringRequest);
   }

   /**
    * Only logs the lifecycle event, as does onResume.
    */
   @Override
   protected void onPause() {

      Log.e("onPause:", "adfree");
      super.onPause();
   }

   @Override
   protected void onResume() {

      Log.e("ONRESUME:", "adfree");
      super.onResume();
   }

   @Override
   public boolean onSupportNavigateUp() {

      Log.e("up:", "adfree");
      // Ends the billing connection and cancels queued requests tagged with this activity before
      // finishing. Returning true marks up navigation as handled.
      billingClient.endConnection();
      if (requestQueue != null) {
         requestQueue.cancelAll(this);
      }
      finish();
      return true;
   }

   @Override
   public void onStop() {

      Log.e("onStop:", "adfree");
      // onStop and onDestroy repeat the same teardown, so endConnection can run more than once on
      // the same client.
      billingClient.endConnection();
      if (requestQueue != null) {
         requestQueue.cancelAll(this);
      }
      super.onStop();
   }

   @Override
   protected void onDestroy() {

      Log.e("onDestroy:", "adfree");
      billingClient.endConnection();
      if (requestQueue != null) {
         requestQueue.cancelAll(this);
      }
      super.onDestroy();
   }
}
