/*
 * Shows a photo passed in by the caller and sells a one-time in-app product through Google Play
 * Billing to move that photo into a showcase, then reports the server's verdict in a dialog.
 * onCreate reads the login credentials and the photo extras, builds the BillingClient and
 * connects. Once setup succeeds, getProductDetails fills billingFlowParams, which onClick needs
 * before it can launch the purchase. A purchased result goes to istekGonderVitrin, which posts the
 * order to the server, and handlePurchase consumes the purchase only when the reply is fully
 * successful. Closing the dialog finishes the activity; up navigation, onStop and onDestroy end
 * the billing connection and cancel queued requests.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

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

public class VitrinSelected extends AppCompatActivity implements View.OnClickListener {

    /**
     * User id read from the "LOGIN" preferences; it is 0 when no login was stored.
     */
    int uid;
    /**
     * Id of the photo to move; 0 means none was given, and onCreate finishes the activity in that
     * case.
     */
    int fotoId;
    String hash, foto;
    Button ok, vitrinTasiBtn;
    /**
     * The dialog fields below are shared between the server response handler and the GIF animation
     * listener, which rewrites the text and shows the button later.
     */
    GifDrawable gifFromResource;
    GifImageView confirmedGifImgView;
    Dialog confirmed;
    int gif;
    LinearLayout container;
    String dialogText;
    TextView confirmText, vitrin_selected_header_text;


    private RequestQueue requestQueue;


    BillingClient billingClient;
    /**
     * Stays null until the product query returns at least one SkuDetails; onClick refuses to
     * launch the purchase while it is null.
     */
    BillingFlowParams billingFlowParams;
    public ProgressBar circleProgress;
    /**
     * Passed to launchBillingFlow and checked with isFinishing before the dialog is shown.
     */
    Activity activity = VitrinSelected.this;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitrin_selected);



        container = findViewById(R.id.container);



        // The title is built as an HTML font tag so Html.fromHtml can colour it, because a plain
        // string would take the theme colour.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            final String titleText = "<font color='#" + "D33850" + "'>" + "Vitrine Taşı.." + " </font>";
            getSupportActionBar().setTitle(Html.fromHtml(titleText));
        }


        vitrin_selected_header_text = findViewById(R.id.vitrin_selected_header_text);
        vitrinTasiBtn = findViewById(R.id.vitrin_selected_tasiBtn);
        vitrinTasiBtn.setOnClickListener(this);


        // Uses the application context so the queue is not bound to this activity's view
        // hierarchy.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("LOGIN",
                MODE_PRIVATE);
        // Defaults of 0 and an empty string are what the server receives when no login was stored.
        uid = preferences.getInt("uid", 0);
        hash = preferences.getString("auth_key", "");



        Intent intent = getIntent();
        // Without the extra, fotoId stays at its default of 0 and foto stays null.
        if (intent.hasExtra("fotoId")) {
            fotoId = intent.getIntExtra("fotoId", 0);
            foto = intent.getStringExtra("foto");
        }



        // One check covers both a missing extra and an extra whose value is 0.
        if (fotoId == 0){
            Toast.makeText(this, "Vitrine taşınacak resim bulunamadı. Bu durumu bize bildirmelisin.", Toast.LENGTH_LONG).show();
            finish();
        }



        // Receives the results of launchBillingFlow started in onClick.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener()  {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {


                // Response code 0 is BillingResponseCode.OK; the null check guards the list the
                // library may omit.
                if (billingResult.getResponseCode() == 0 && purchases != null){
                    for (Purchase purchase : purchases) {

                        // Purchases in any other state, such as pending, are not sent to the
                        // server here.
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {


                            istekGonderVitrin(purchase);

                        }
                    }
                }
                else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){

                    Log.e("onPurchasesUpdated:", "CANCELED");
                }
                else {

                    Toast.makeText(VitrinSelected.this, "Bağlantı hazır değil. Tekrar tıkla.", Toast.LENGTH_LONG).show();
                    Log.e("onPurchasesUpdated:", "ERROR");
                }
            }
        };

        // Registers the listener above, so every purchase result started from this client reaches
        // it.
        billingClient = BillingClient.newBuilder(VitrinSelected.this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        // Connection setup is asynchronous, so onClick can run before billingFlowParams exists and
        // then only shows a toast.
        connectToGooglePlayBilling();



        // Glide shows the placeholder colour when foto is null (fallback) or when loading fails
        // (error).
        RequestOptions requestOptions = new RequestOptions()
                .fallback( R.color.imageLoaderColor)
                .error( R.color.imageLoaderColor);


        ImageView imageView = findViewById(R.id.vitrin_full_image_view);

        final DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // asBitmap is needed so that BitmapTransitionOptions can apply the cross-fade to the
        // loaded image.
        Glide.with(this)
                .asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load(foto)
                .apply(requestOptions)
                .into(imageView);





    }




    /**
     * Starts the asynchronous billing setup; only an OK result goes on to the product query, and
     * any other setup code is dropped silently.
     */
    private void connectToGooglePlayBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    Log.e("setup:", "bağlandı. durum: " + billingClient.getConnectionState());
                    getProductDetails();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e("BAĞLANTI:", "KOPTU!");
                // Reconnects by calling itself, which registers a fresh state listener for each
                // attempt.
                connectToGooglePlayBilling();
            }
        });
    }

    /**
     * Asks the store for the details of the single consumable INAPP product that this screen
     * sells.
     */
    private void getProductDetails() {

        Log.e("getProductDetails", "çalıştı");

        List<String> skuList = new ArrayList<>();
        // This id must match the product configured in the Play Console, or the query returns an
        // empty list.
        skuList.add("com.fenmerel.vitrin");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            // A failed query leaves billingFlowParams unset; onClick then reports it
                            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                return;
                            }

                            // Only one id was requested, so the first entry is the product.
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();


                        }
        });



    }



    @Override
    public void onClick(View view) {


        // isReady is false before setup finishes and after endConnection, so a click in either
        // state falls through to the toast.
        if (billingClient != null && activity != null && billingFlowParams != null && billingClient.isReady()){

            billingClient.launchBillingFlow(activity, billingFlowParams);
        }
        else {
            Toast.makeText(this, "Ödeme sistemi henüz hazır değil. Şimdi tekrar dene.", Toast.LENGTH_LONG).show();
        }






    }



    /**
     * Consumes the purchase token so the same product can be bought again; the outcome is only
     * logged, and the dialog does not wait for it.
     */
    void handlePurchase(Purchase purchase) {

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            Log.e("onConsumeResponse:", "CONSUMED! ");


                        }
                        else {

                            Log.e("onConsumeResponse:", "Hata verdi: " + billingResult.getDebugMessage());
                            Log.e("handlepurchas:", "bağlantı durumu: " + billingClient.getConnectionState());

                        }
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);







    }



    /**
     * Sends the completed order to the server and turns its JSON reply into a dialog. The button
     * is disabled for the whole request and re-enabled in both the response path and the error
     * path.
     */
    private void istekGonderVitrin(Purchase purchase) {

        Log.e("istekGonderVitrin:", "vitrin gönderildi");

        // Captured as final so that the getParams override below can read it.
        final String orderId = purchase.getOrderId();


        vitrinTasiBtn.setEnabled(false);


        StringRequest satin_al_vitrin = new StringRequest(Request.Method.POST, "https://www.app.example/app/android/islemler/satin_al_vitrin.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        //{"connect":true,"secure":true,"success":true}

                        Log.e("satin_al_vitrin", response);


                        try {

                            // getBoolean throws JSONException when a key is missing; the catch
                            // below then skips the dialog entirely.
                            JSONObject jsonObject = new JSONObject(response);


                            Boolean connect = jsonObject.getBoolean("connect");
                            Boolean secure = jsonObject.getBoolean("secure");
                            final Boolean success = jsonObject.getBoolean("success");


                            // A new dialog is built for each reply, so the dialog fields always
                            // refer to the latest one.
                            confirmed = new Dialog(VitrinSelected.this);
                            confirmed.setContentView(R.layout.dialog_confirmed);
                            confirmText = confirmed.findViewById(R.id.confirmText);
                            ok = confirmed.findViewById(R.id.gorunmezOlOkBtn);




                            // The flags are tested in the order connect, secure, success, and the
                            // first false one picks the message. For example, connect true and
                            // secure false gives the permission message, and the OK button shows
                            // at once.
                            if (!connect) {
                                gif = R.drawable.gif_fail;
                                confirmText.setTextColor(getResources().getColor(R.color.white));
                                dialogText = "Veritabanına bağlanılamadı. İnternet bağlantını kontrol et. ";
                                confirmText.setText(dialogText);
                                ok.setText(" Peki :( ");
                                ok.setVisibility(View.VISIBLE);
                            }

                            else if (!secure) {
                                gif = R.drawable.gif_fail;
                                confirmText.setTextColor(getResources().getColor(R.color.white));
                                dialogText = "Malesef bu işlem için iznin yok :(";
                                confirmText.setText(dialogText);
                                ok.setText(" Peki :( ");
                                ok.setVisibility(View.VISIBLE);
                            }



                            else if (!success) {
                                gif = R.drawable.gif_fail;
                                confirmText.setTextColor(getResources().getColor(R.color.white));
                                dialogText = "Anlaşılmaz olaylarla karşı karşıyayız. Bunu bize bildirmelisin.";
                                confirmText.setText(dialogText);
                                ok.setText(" Allah Allah. N'oldu acaba.. ");
                                ok.setVisibility(View.VISIBLE);
                            }

                            else {

                                // Consumption happens only on this branch, which is reached only
                                // when connect, secure and success are all true.
                                handlePurchase(purchase);


                                dialogText = "Başarıyla satın alındı!";
                                gif = R.drawable.gif_confirm;
                                confirmText.setTextColor(getResources().getColor(R.color.colorAccent));

                            }




                            confirmedGifImgView = confirmed.findViewById(R.id.confirmedGifImgView);
                            // Loading the GIF resource can throw IOException, which the shared
                            // catch below handles.
                            gifFromResource = new GifDrawable(getResources(), gif);


                            // The listener is attached only if the drawable is already playing; on
                            // the first completed loop it replaces the text, stops the animation
                            // and reveals the button. On the failure paths this replaces the
                            // specific message with a generic one.
                            if (gifFromResource.isPlaying()) {
                                gifFromResource.addAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationCompleted(int loopNumber) {

                                        if (success) {


                                            dialogText = "Başarıyla satın alındı!";
                                            confirmText.setText(dialogText);
                                            ok.setText(" Sabahlar olmasın.. ");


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

                            // The toast shows the text chosen by the branch above, before any
                            // animation callback changes it.
                            Toast.makeText(VitrinSelected.this, dialogText, Toast.LENGTH_LONG).show();

                            confirmedGifImgView.setImageDrawable(gifFromResource);

                            // Makes the window background transparent so that only the dialog
                            // layout is visible.
                            if (confirmed.getWindow() != null) {
                                confirmed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }

                            // Showing a dialog on a finishing activity would leak its window, so
                            // in that case it is skipped.
                            if (!activity.isFinishing()) {
                                confirmed.show();
                            }

                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    confirmed.dismiss();
                                }
                            });

                            // Every way of closing the dialog, whether the button or back, ends
                            // this screen through this listener.
                            final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {


                                    finish();
                                    Log.e("confirmed dialog", "dismissed");
                                }
                            };

                            confirmed.setOnDismissListener(dismissListener);




                        } catch (JSONException | IOException e) {
                            // On a parse or GIF failure no dialog appears, and execution still
                            // reaches the re-enable below.
                            e.printStackTrace();
                        }

                        vitrinTasiBtn.setEnabled(true);







                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is a subclass of NetworkError, so it has to be tested before
                // NetworkError to get its own log line.
                if (error instanceof TimeoutError) {
                    Log.e("vitrinSelected", "İstek zaman aşımına uğradı");

                } else if (error instanceof NoConnectionError) {
                    Log.e("vitrinSelected", "Sunucu ile bağlantı kurulamadı");

                } else if (error instanceof AuthFailureError) {
                    Log.e("vitrinSelected", "Yetkilendirme sorunu yaşandı");

                } else if (error instanceof ServerError) {
                    Log.e("vitrinSelected", "Sunucu hatası algılandı");

                } else if (error instanceof NetworkError) {
                    Log.e("vitrinSelected", "İnternet bağlantınızı kontrol ediniz");

                } else if (error instanceof ParseError) {
                    Log.e("vitrinSelected", "Veri çekilirken bir sorunla karşılaşıldı");
                }

                // The user sees the same message whatever the error type; the detail goes only to
                // the log.
                Toast.makeText(VitrinSelected.this, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_LONG).show();
                vitrinTasiBtn.setEnabled(true);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as the form-encoded body of the POST; orderId comes from the purchase and
                // fotoId from the intent.
                Map<String, String> map = new HashMap<>();

                map.put("uid", String.valueOf(uid));
                map.put("auth_key", hash);
                map.put("orderId", orderId);
                map.put("fotoId", String.valueOf(fotoId));


                return map;
            }
        };

        // Timeout is 15000 ms with one retry; the backoff multiplier of 1.0 grows the retry's
        // timeout to 15000 + 15000 × 1.0 = 30000 ms.
        satin_al_vitrin.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // The cache is cleared and caching is turned off, so the reply always comes from the
        // server.
        requestQueue.getCache().clear();
        satin_al_vitrin.setShouldCache(false);
        requestQueue.add(satin_al_vitrin);



    }

    /**
     * onPause and onResume only log and defer to the superclass.
     */
    @Override
    protected void onPause() {

        Log.e("onPause:", "vitrin");
        super.onPause();
    }
    @Override
    protected void onResume() {

        Log.e("ONRESUME:", "vitrin");
        super.onResume();
    }
    @Override
    public boolean onSupportNavigateUp() {

        Log.e("up:", "vitrin");

        // The connection is ended before finishing, so no further billing callback reaches this
        // activity.
        billingClient.endConnection();

        if(requestQueue != null){
            // cancelAll with this activity as the tag cancels queued requests carrying that tag.
            requestQueue.cancelAll(this);
        }

        finish();
        return true;
    }

    @Override
    public void onStop() {

        Log.e("onStop:", "vitrin");

        // Ending the connection here makes isReady false, so a later click shows the not-ready
        // toast until a new connection is made.
        billingClient.endConnection();

        if(requestQueue != null){
            requestQueue.cancelAll(this);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        Log.e("onDestroy:", "vitrin");

        // endConnection may already have run in onStop or in up navigation; it is called again
        // here as the last chance before destruction.
        billingClient.endConnection();

        if(requestQueue != null){
            requestQueue.cancelAll(this);
        }

        super.onDestroy();
    }
}
