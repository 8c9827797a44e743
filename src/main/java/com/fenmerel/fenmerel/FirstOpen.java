/*
 * Runs the first-launch screen. It offers two ways in: a button that opens GirisEkrani, or Google
 * sign-in. A successful Google sign-in is checked against the server by googleUserCheck, and its
 * numeric result decides the next step: an error message, registration in KayitEkrani, or a login
 * through girisYap. A successful login saves the returned profile to the "LOGIN" preferences and
 * opens MainActivity. Both network calls go through the single requestQueue and are tagged with
 * this activity, so onDestroy can cancel whatever is still pending.
 */
package com.fenmerel.fenmerel;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstOpen extends AppCompatActivity {

    private static final int RC_SIGN_IN = 0; // A Unique Number to identify Ask for Google Sign In Intent request
    /**
     * Heading text; onCreate paints it with a multi-colour gradient shader instead of a flat
     * colour.
     */
    TextView hosgeldin;
    /**
     * Loaded once in onCreate from the "RECOGNIZE" preferences file; it stays false when the key
     * has never been written.
     */
    Boolean recognized = false;
    /**
     * Blurs the content behind it. It is set up in onCreate against the window's content view.
     */
    BlurView blurView;
    SharedPreferences recognizePrefs;
    /**
     * Hidden at start. The server responses make it visible again, and girisYap retints it to show
     * loading, warning or success.
     */
    private FloatingActionButton okBtn;
    /**
     * Spinner shown while either server request is in flight and hidden again by every response
     * and error path.
     */
    public ProgressBar circleProgress;
    /**
     * Created in onCreate with the application context. Both requests are added to this queue, and
     * it is stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private static final String url = "https://www.service.example/app/android/googleUserCheck.php";
    private static final String url2 = "https://www.service.example/app/android/login.php";

    /**
     * Built in onCreate with email scope. signIn, signOut and the check for a previous account all
     * use this same client.
     */
    GoogleSignInClient mGoogleSignInClient;

    /**
     * Sets up the visuals first: gradient text, blur, fullscreen mode and a slow panning
     * background image. It then prepares Google sign-in and wires the two buttons. The
     * connectivity check only warns the user; the screen still loads when offline.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_open);
        ImageView image = findViewById(R.id.image_first_open);
        okBtn = findViewById(R.id.okBtn);
        Button googleSignInBtn = findViewById(R.id.googleSignInBtn);
        final Button girisYapBtn = findViewById(R.id.girisYapBtn);
        okBtn.bringToFront();
        okBtn.setVisibility(View.INVISIBLE);
        circleProgress = findViewById(R.id.circleProgress_first_open);
        circleProgress.setVisibility(View.INVISIBLE);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        recognizePrefs = getSharedPreferences("RECOGNIZE",MODE_PRIVATE);
        recognized = recognizePrefs.getBoolean("recognize",false);
        hosgeldin = findViewById(R.id.hosgeldin);
        blurView = findViewById(R.id.blurView);
        // The gradient width comes from measuring a fixed sample string, not the heading's real
        // text, so the colour spread stays the same whatever the heading says.
        float width =hosgeldin.getPaint().measureText("Tianjin, China");
        // Eight colours with null positions are spaced evenly from (0,0) to (width, textSize), so
        // the gradient runs diagonally. CLAMP repeats the edge colour past the end. The first and
        // last colours are the same, so both ends match.
        Shader textShader=new LinearGradient(0, 0, width, hosgeldin.getTextSize(),
                new int[]{Color.parseColor("#EE0070"), Color.parseColor("#E91E63"), Color.parseColor("#9C27B0"),Color.parseColor("#673AB7"), Color.parseColor("#3F51B5"), Color.parseColor("#2196F3"), Color.parseColor("#03A9F4"), Color.parseColor("#EE0070") },
                null, Shader.TileMode.CLAMP);
        hosgeldin.getPaint().setShader(textShader);
        //Blur
        final View decorView = getWindow().getDecorView();
        final ViewGroup rootView = decorView.findViewById(android.R.id.content);
        final Drawable windowBackground = decorView.getBackground();
        // Using the background outline with clipToOutline clips the blurred area to the view's
        // background shape, so the blur does not spill past, for example, rounded corners.
        blurView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        blurView.setClipToOutline(true);
        // The blur samples rootView each frame, and windowBackground is drawn first so transparent
        // areas are not blurred as empty pixels; radius 20 sets how soft the result is.
        blurView.setupWith(rootView, new RenderScriptBlur(FirstOpen.this))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(20f);

        // The screen still finishes loading when offline; this only shows a red Snackbar so the
        // user knows sign-in requests are likely to fail.
        if(!networkConnection()){
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "İnternet bağlantınızı kontrol edin.", Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(Color.parseColor("#dd3f55"));
            snackbar.show();
        }
        android.view.Window window = getWindow();
        android.view.WindowManager windowManager = window.getWindowManager();
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN); //Bilgi çubuğu. statü bar. Görev çubuğu gizlensin
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        // The image is made 1.5 times the screen height wide, so it is wider than the screen and
        // can be panned. For a 1080x1920 screen it becomes 2880x1920.
        image.getLayoutParams().width = (int) (screenHeight * 1.5);
        image.getLayoutParams().height = (screenHeight);
        // Keyframes are spaced evenly over the 70 second duration, about 23 seconds per segment.
        // With 1080x1920, 1.4*1920-1080 = 1608, so the image moves from x=-600 to -1608, back to
        // 0, then to -1608 again. The right edge (2880-1608 = 1272) stays past the 1080 screen
        // edge. No repeat count is set, so the animation plays once.
        ObjectAnimator xTranslate = ObjectAnimator.ofFloat(image, "x", -600, -(1.4f * screenHeight - screenWidth), 0, -(1.4f * screenHeight - screenWidth));
        xTranslate.setDuration(70000);

        xTranslate.setInterpolator(new LinearInterpolator());
        xTranslate.start();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // If an account is still cached from an earlier run, it is signed out here. Pressing the
        // Google button then shows the account picker again instead of quietly reusing the old
        // account.
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(this);
        if(gsa!= null){
            signOut();
        }
        // Goes to GirisEkrani. Passing 0,0 to overridePendingTransition removes the switch
        // animation. This activity is not finished, so Back returns here.
        girisYapBtn.setOnClickListener(v -> {
            startActivity(new Intent(FirstOpen.this, GirisEkrani.class));
            overridePendingTransition(0, 0);
        });
        googleSignInBtn.setOnClickListener(v -> {
            signIn();
        });
    }
    /**
     * Starts the Google account picker. The result comes back in onActivityResult with requestCode
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    /**
     * Signs out asynchronously. The completion listener is empty, so callers go on without waiting
     * for the sign-out to finish.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }
    /**
     * Cancels every request tagged with this activity, so Volley delivers no response or error
     * callback to an activity that is gone, and then stops the queue's worker threads.
     */
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("requestCode=====", String.valueOf(requestCode));
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
    /**
     * getResult throws ApiException for any failed or cancelled sign-in. Both outcomes end in
     * updateUI: the account on success, or null on failure, which shows the error Snackbar.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully, show authenticated UI.
            updateUI(account);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Signed out, show unauthenticated UI.
            Log.w("TAG", "====================signInResult:failed code=" + e.getLocalizedMessage());
            updateUI(null);
        }
    }
    /**
     * Returns true only when there is an active network that reports both available and connected.
     * The null check comes first and short-circuits, so the next two calls never run on a null
     * network.
     */
    public boolean networkConnection(){
        ConnectivityManager ConnectionManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        return ConnectionManager.getActiveNetworkInfo()!= null &&
                ConnectionManager.getActiveNetworkInfo().isAvailable() &&
                ConnectionManager.getActiveNetworkInfo().isConnected();
    }
    /**
     * On success it signs the client out right away. The account object passed in still holds the
     * email, id and display name that googleUserCheck needs. Signing out means the next sign-in
     * shows the picker again.
     */
    void updateUI(GoogleSignInAccount account) {
        if (account != null) {
            // Signed in successfully, show authenticated UI.
            Log.w("TAG OKKKK", "Başarılı" + account.getDisplayName());
            signOut();
            googleUserCheck(account);
        } else {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Google ile bağlantı kurulamadı. Tekrar denemelisin", Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(Color.parseColor("#dd3f55"));
            snackbar.show();
        }
    }

    /**
     * Posts the account's email and id to the check endpoint and branches on the integer "result"
     * in the JSON reply. 0 shows a connection Snackbar. 1 goes to registration. 2 logs in through
     * girisYap. 3 shows the server's "bilgi" text in a dialog. Any other value shows a generic
     * Snackbar.
     */
    void googleUserCheck(GoogleSignInAccount account){
        circleProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            int yetki;
            circleProgress.setVisibility(View.INVISIBLE);
            Log.d("Json:", "=====================================");
            Log.e("Json:", response);
            try {
                // Both "result" and "bilgi" are read before any branch runs. If "bilgi" is
                // missing, even a result of 1 throws JSONException and ends in the Toast below.
                // For example, {"result":2,"bilgi":""} leads to girisYap.
                JSONObject object = new JSONObject(response);
                yetki = object.getInt("result");
                String bilgi = object.getString("bilgi");

                if (yetki == 0) {
                    Log.e("Json:", "success 0");
                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "Bağlantı kurulamadı. Daha sonra tekrar dene", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
                else if (yetki == 1) {
                    // Registration path. The email, Google account id and display name go to
                    // KayitEkrani as extras. finish() removes this screen, so Back does not return
                    // to it.
                    okBtn.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(FirstOpen.this, KayitEkrani.class);
                    intent.putExtra("eposta", account.getEmail());
                    intent.putExtra("sifre", account.getId());
                    intent.putExtra("kadi", account.getDisplayName());
                    startActivity(intent);
                    finish();
                }
                else if (yetki == 2) {
                    girisYap(account);

                }
                else if (yetki == 3) {
                    // The dialog's window background is made transparent so the custom layout's
                    // own shape shows. The No button is hidden, and the Yes button only dismisses
                    // the dialog, leaving the user on this screen.
                    final Dialog dialog = new Dialog(FirstOpen.this);
                    dialog.setContentView(R.layout.dialog_customable);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    Button dialogButtonYes = dialog.findViewById(R.id.dialog_yes);
                    Button dialogButtonNo = dialog.findViewById(R.id.dialog_no);
                    TextView h = dialog.findViewById(R.id.dialog_h);
                    TextView dialogText = dialog.findViewById(R.id.dialog_content);
                    h.setText("Başarılı değil!");
                    dialogText.setText(bilgi);
                    dialogButtonNo.setVisibility(View.GONE);
                    dialog.show();

                    dialogButtonYes.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                }
                else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "Birşeyler ters gitti!", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.parseColor("#3c763d"));
                    snackbar.show();
                }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                // The order matters. In Volley, NoConnectionError is a subclass of NetworkError,
                // so it is caught by the first branch before the general NetworkError branch.
                // Whatever specific Toast is shown, the retry Toast below always follows it.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Sunucu hatası", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                Toast.makeText(getApplicationContext(), "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                circleProgress.setVisibility(View.INVISIBLE);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("eposta", account.getEmail());
                    params.put("sifre", account.getId());
                    return params;
                }
            };
        // 20 second timeout with Volley's default single retry and backoff multiplier of 1, so the
        // retry waits up to 40 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The whole shared cache is cleared and this request is kept out of it, so the check
        // always goes to the server and is never answered from the cache.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);
        // The tag lets onDestroy's cancelAll(this) find this request.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Logs in with the Google account. It sends the email, the account id and google_sign=1, and
     * tints okBtn with the accent colour while waiting. A reply with "success" equal to 0 shows
     * the server message and leaves the user here. Any other value saves the full profile and
     * opens MainActivity.
     */
    private void girisYap(GoogleSignInAccount account) {
        circleProgress.setVisibility(View.VISIBLE);
        okBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url2, response -> {
            int success;
            String message;
            int uid, uye_guvenli_mod, uye_paylasim_tercih,uye_mesaj_tercih, uye_cinsiyet, ara_cinsiyet, boy, uye_yas, uye_sehir,
                    uye_meslek, uye_burc, uye_bildirim, yaziyor, online_dk, chat_friend, son_giris;
            String uye_kadi, uye_link, uye_eposta, uye_sifre, uye_avatar, avatar_url, ara, uye_hakkinda, elit_bitis_tarih;
            String confirmcode, ip_adresi, token, auth_key, k_cins_str;
            int uye_rutbe, medeni_hal, elit_kredi, yeni_hediye, bot, ceza, dondur, appRate,
                    msj_hakki, msj_hakki_gun, msj_hakki_ekle, oyladi, ad_free, yeni_mesaj;
            circleProgress.setVisibility(View.INVISIBLE);
            okBtn.setVisibility(View.VISIBLE);
            Log.d("Json:", "=====================================");
            try {
                JSONObject object = new JSONObject(response);
                // "success" and "bilgi" are required in every reply. If either is missing, a
                // JSONException is thrown and the catch block shows the data-error Toast.
                success = object.getInt("success");
                message = object.getString("bilgi");
                Log.e("json response:",message );
                if(success == 0){
                    okBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
                else {
                    okBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertSuccess)));
                    // Every profile field is read before any preference is written. If one field
                    // is missing, the JSONException is thrown before the editor exists, so nothing
                    // is partly saved.
                    uid = object.getInt("uid");
                    uye_kadi = object.getString("uye_kadi");
                    uye_link = object.getString("uye_link");
                    uye_eposta = object.getString("uye_eposta");
                    uye_sifre = object.getString("uye_sifre");
                    uye_guvenli_mod = object.getInt("guvenli_mod");
                    uye_paylasim_tercih = object.getInt("paylasim_tercih");
                    uye_mesaj_tercih = object.getInt("mesaj_tercih");
                    uye_avatar = object.getString("uye_avatar");
                    avatar_url = object.getString("avatar_url");
                    uye_cinsiyet = object.getInt("uye_cinsiyet");
                    ara_cinsiyet = object.getInt("aradigi_cinsiyet");
                    ara = object.getString("aradigi");
                    boy = object.getInt("boy");
                    uye_yas = object.getInt("uye_yas");
                    uye_sehir = object.getInt("uye_sehir");
                    medeni_hal = object.getInt("medeni_hal");
                    uye_meslek = object.getInt("meslek");
                    uye_burc = object.getInt("burc");
                    uye_hakkinda = object.getString("uye_hakkinda");
                    yeni_mesaj = object.getInt("yeni_mesaj");
                    uye_rutbe = object.getInt("uye_rutbe");
                    uye_bildirim = object.getInt("uye_bildirim");
                    chat_friend = object.getInt("chat_friend");
                    yaziyor = object.getInt("yaziyor");
                    son_giris = object.getInt("son_giris");
                    elit_bitis_tarih = object.getString("elit_bitis_tarih");
                    elit_kredi = object.getInt("elit_kredi");
                    yeni_hediye = object.getInt("yeni_hediye");
                    bot = object.getInt("bot");
                    ceza = object.getInt("ceza");
                    dondur = object.getInt("dondur");
                    appRate = object.getInt("app_rate");
                    msj_hakki = object.getInt("msj_hakki");
                    msj_hakki_gun = object.getInt("msj_hakki_gun");
                    msj_hakki_ekle = object.getInt("msj_hakki_ekle");
                    oyladi = object.getInt("oyladi");
                    online_dk = object.getInt("online_dk");
                    confirmcode  = object.getString("confirmcode");
                    ip_adresi = object.getString("ip_adresi");
                    ad_free = object.getInt("ad_free");
                    token = object.getString("token");
                    auth_key = object.getString("auth_key");
                    k_cins_str = object.getString("k_cins_str");

                    // Only the value 3 is changed, and it is stored as 1. All other dondur values
                    // are stored as received.
                    if(dondur == 3)
                        dondur = 1;
                    // Most keys keep the server's names, but "app_rate" is stored as "appRate".
                    // google_sign is set to 1 here, and ilk_giris and reklam_goster are set to
                    // fixed values whatever the server returned.
                    SharedPreferences preferences = getSharedPreferences("LOGIN",MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("ilk_giris", false);
                    editor.putBoolean("reklam_goster", true);
                    editor.putInt("uid", uid);
                    editor.putString("uye_kadi", uye_kadi);
                    editor.putString("uye_link", uye_link);
                    editor.putString("uye_eposta", uye_eposta);
                    editor.putInt("google_sign", 1);
                    editor.putString("uye_sifre", uye_sifre);
                    editor.putInt("guvenli_mod", uye_guvenli_mod);
                    editor.putInt("paylasim_tercih", uye_paylasim_tercih);
                    editor.putInt("mesaj_tercih", uye_mesaj_tercih);
                    editor.putString("uye_avatar", uye_avatar);
                    editor.putString("avatar_url", avatar_url);
                    editor.putInt("uye_cinsiyet", uye_cinsiyet);
                    editor.putInt("aradigi_cinsiyet", ara_cinsiyet);
                    editor.putString("aradigi", ara);
                    editor.putInt("boy", boy);
                    editor.putInt("uye_yas", uye_yas);
                    editor.putInt("uye_sehir", uye_sehir);
                    editor.putInt("medeni_hal", medeni_hal);
                    editor.putInt("meslek", uye_meslek);
                    editor.putInt("burc", uye_burc);
                    editor.putString("uye_hakkinda", uye_hakkinda);
                    editor.putInt("yeni_mesaj", yeni_mesaj);
                    editor.putInt("uye_rutbe", uye_rutbe);
                    editor.putInt("uye_bildirim", uye_bildirim);
                    editor.putInt("chat_friend", chat_friend);
                    editor.putInt("yaziyor", yaziyor);
                    editor.putInt("son_giris", son_giris);
                    editor.putString("elit_bitis_tarih", elit_bitis_tarih);
                    editor.putInt("elit_kredi", elit_kredi);
                    editor.putInt("yeni_hediye", yeni_hediye);
                    editor.putInt("bot", bot);
                    editor.putInt("ceza", ceza);
                    editor.putInt("dondur", dondur);
                    editor.putInt("appRate", appRate);
                    editor.putInt("msj_hakki", msj_hakki);
                    editor.putInt("msj_hakki_gun", msj_hakki_gun);
                    editor.putInt("msj_hakki_ekle", msj_hakki_ekle);
                    editor.putInt("oyladi", oyladi);
                    editor.putInt("online_dk", online_dk);
                    editor.putString("confirmcode", confirmcode);
                    editor.putString("ip_adresi", ip_adresi);
                    editor.putInt("ad_free", ad_free);
                    editor.putString("token", token);
                    editor.putString("auth_key", auth_key);
                    editor.putString("k_cins_str", k_cins_str);
                    // commit() writes synchronously, so the saved profile is on disk before
                    // MainActivity starts and reads it.
                    editor.commit();

                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.parseColor("#3c763d"));
                    snackbar.show();
                    // finish() removes this screen after a successful login, so Back does not
                    // return to the sign-in screen.
                    startActivity(new Intent(FirstOpen.this, MainActivity.class));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
            }
        },error -> {
            // Same error order as in googleUserCheck. This path also sets okBtn to the warning
            // tint, so the button's colour shows that the request failed.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                Toast.makeText(getApplicationContext(), "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(getApplicationContext(), "Sunucu hatası", Toast.LENGTH_SHORT).show();
            } else if (error instanceof NetworkError) {
                Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(getApplicationContext(), "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(getApplicationContext(), "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
            circleProgress.setVisibility(View.INVISIBLE);
            okBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("loginEposta",account.getEmail());
                params.put("loginSifre", account.getId());
                params.put("google_sign", "1");
                return params;
            }
        };
        // 15 second timeout with one retry. Unlike googleUserCheck, this request does not clear
        // the cache or turn caching off.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }
}
