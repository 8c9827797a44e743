/*
 * Sign-in screen: on launch, a nonzero uid in the "LOGIN" preferences sends the user straight to
 * MainActivity; otherwise the form is built with a gradient title and a slowly panning background
 * image. Tapping the sign-in button checks the two fields and connectivity, then calls
 * istekGonder. istekGonder posts the email and password to the login URL through Volley. A success
 * reply copies the profile fields into "LOGIN" and opens MainActivity, while refusals and errors
 * show messages and reset the button. The progress flag is set on send and cleared in each
 * callback, so taps cannot queue a second request; onDestroy cancels requests tagged with this
 * activity.
 */
package com.fenmerel.fenmerel;

import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GirisEkrani extends AppCompatActivity {
    TextView hosgeldin, forgotPassword;
    private TextInputLayout tilGirisEposta, tilGirisSifre;
    private TextInputEditText girisEposta, girisSifre;
    /**
     * True from istekGonder until either Volley callback runs. The click handler sends only while
     * it is false, so repeated taps during a pending login are dropped.
     */
    private Boolean progress=false;
    public ProgressBar circleProgress;
    private FloatingActionButton girisBtn;


    /*
    * Login adresine post olarak gönderilen değişkenler:
    * loginEposta,loginSifre,google_sign
    * */


    private static final String url = "https://www.service.example/app/android/login.php";
    /**
     * Compared in onActivityResult to accept an account-name result.
     */
    private static final int REQUEST_CODE_EMAIL = 1;
    /**
     * Created only in the signed-out branch of onCreate, so it stays null when the activity
     * forwards straight to MainActivity; onDestroy checks for that.
     */
    private RequestQueue requestQueue;

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giris_ekrani);

        // "LOGIN" is the store that istekGonder fills on a successful sign-in, so an earlier
        // sign-in leaves a nonzero uid here.
        SharedPreferences pref = getSharedPreferences("LOGIN", MODE_PRIVATE);
        SharedPreferences pref2 = getSharedPreferences("RECOGNIZE", MODE_PRIVATE);

        // 0 is the default for a missing key and is treated as signed out.
        int uid = pref.getInt("uid",0);
        String auth_key = pref.getString("auth_key", "");
        Boolean req = pref2.getBoolean("recognize",false);
        Log.e("BİLGİ==================", "uid: " + uid);
        Log.e("BİLGİ==================", "req: " + req);


        // Signed-in path: opens MainActivity without animation and finishes without any view
        // lookups, so girisBtn, requestQueue and the other fields stay unset for this instance.
        if( uid != 0){
            Intent i = new Intent(GirisEkrani.this, MainActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }else {




            ImageView view = findViewById(R.id.image);

            hosgeldin = findViewById(R.id.hosgeldin);
            // The gradient spans the width this paint would need for a fixed sample string, not
            // the view's own text; with CLAMP, any text past that width keeps the last color.
            float width = hosgeldin.getPaint().measureText("Tianjin, China");

            // Seven colors with null positions are spread evenly from (0,0) to (width, text size),
            // so the gradient runs diagonally across one line height.
            Shader textShader = new LinearGradient(0, 0, width, hosgeldin.getTextSize(),
                    new int[]{
                            Color.parseColor("#F44336"),
                            Color.parseColor("#E91E63"),
                            Color.parseColor("#9C27B0"),
                            Color.parseColor("#673AB7"),
                            Color.parseColor("#3F51B5"),
                            Color.parseColor("#2196F3"),
                            Color.parseColor("#03A9F4"),

                    }, null, Shader.TileMode.CLAMP);
            hosgeldin.getPaint().setShader(textShader);

            tilGirisEposta = findViewById(R.id.tilGirisEposta);
            girisEposta = findViewById(R.id.girisEposta);
            tilGirisSifre = findViewById(R.id.tilGirisSifre);
            girisSifre = findViewById(R.id.girisSifre);

            circleProgress = findViewById(R.id.circleProgress_giris);
            // Hidden until istekGonder shows it, and hidden again by either response callback.
            circleProgress.setVisibility(View.INVISIBLE);
            girisBtn = findViewById(R.id.girisBtn);

            forgotPassword = findViewById(R.id.forgotPassword);

            // Built with the application context so the queue does not hold on to this activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());


            // Get the Display Screen size
            Window window = getWindow();
            WindowManager wm = window.getWindowManager();
            // Hide status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Display d = wm.getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            int screenWidth = size.x;
            int height = size.y;

            // The image is 1.5 times the screen height wide and full height; a 1920-pixel-tall
            // screen gives 2880x1920.
            view.getLayoutParams().width = (int) (height * 1.5);
            view.getLayoutParams().height = height;

            // Pans the image left, back, then left again. On a 1080x1920 screen the offset is
            // -(1920*1.4-1080) = -1608, so x goes 0, -1608, 0, -1608 over 200 seconds at constant
            // speed, about 67 seconds per leg, and ends at -1608.
            ObjectAnimator mover = ObjectAnimator.ofFloat(view, "x", 0f, -(height * 1.4F - screenWidth), 0f, -(height * 1.4F - screenWidth));
            mover.setDuration(200000);
            mover.setInterpolator(new LinearInterpolator());
            mover.start();

            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the password reset screen without a transition; this screen stays on
                    // the back stack, unlike the MainActivity paths, which finish it.
                    startActivity( new Intent(GirisEkrani.this,SifremiUnuttum.class));
                    overridePendingTransition(0, 0);
                }
            });


            girisBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // TextUtils.isEmpty treats null or zero-length text as empty; whitespace-only
                    // input counts as filled.
                    boolean isEmptyEposta =  TextUtils.isEmpty(girisEposta.getText());
                    boolean isEmptySifre =  TextUtils.isEmpty(girisSifre.getText());
                    String errorhint = " ";

                    // Clears earlier errors so only the fields failing this check are marked.
                    tilGirisSifre.setError(null);
                    tilGirisEposta.setError(null);

                    // With both fields empty a toast appears as well as the snackbar below; in
                    // every other case the keyboard is hidden.
                    if( isEmptyEposta && isEmptySifre ) {
                        Toast.makeText(getApplicationContext(),"Gerekli alanları doldurmalısın",Toast.LENGTH_SHORT).show();
                    }else {
                        hideSoftKeyboard(GirisEkrani.this);
                    }

                    // The password is checked before the email, so when both are empty the email
                    // message overwrites the password one and the snackbar names the email.
                    if (isEmptyEposta || isEmptySifre ) {
                        if( isEmptySifre ) {
                            tilGirisSifre.setError(" !");
                            errorhint ="Şifreni yazmadan hesap açamazsın";
                        }
                        if( isEmptyEposta ) {
                            tilGirisEposta.setError(" !");
                            errorhint ="E-postanı yazmadan hesap açamazsın";
                        }

                        Snackbar snack = Snackbar.make(findViewById(android.R.id.content), errorhint, Snackbar.LENGTH_LONG);
                        View view = snack.getView();
                        view.setBackgroundColor(Color.parseColor("#dd3f55"));
                        snack.show();
                    }else {
                        // Sends only if online and no login is pending; a tap while progress is
                        // true does nothing and shows no message.
                        if( networkConnection() ) {
                            if (!progress) {
                                istekGonder();
                            }
                        }else {
                            Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "İnternet bağlantınızı kontrol edin.", Snackbar.LENGTH_LONG);
                            View view = snack.getView();
                            view.setBackgroundColor(Color.parseColor("#dd3f55"));
                            snack.show();
                        }
                    }
                }
            });

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for REQUEST_CODE_EMAIL fills the email field with the returned
        // account name; any other result leaves the field unchanged.
        if (requestCode == REQUEST_CODE_EMAIL && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            girisEposta.setText(accountName);
        }
    }

    private void istekGonder() {



        // Set before queuing so the click handler refuses further sends; the accent tint marks the
        // button as busy.
        progress = true;
        circleProgress.setVisibility(View.VISIBLE);
        girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)));






        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The busy state is reset before parsing, so it is cleared even when the
                        // reply is not valid JSON and the catch block runs.
                        circleProgress.setVisibility(View.INVISIBLE);
                        progress = false;
                        Log.d("Json:", "=====================================" );



                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The reply must be a JSON object with success and bilgi; bilgi is the
                            // text shown to the user in both branches. Zero means refused and any
                            // other value is treated as accepted.
                            int success = jsonObject.getInt("success");
                            String message = jsonObject.getString("bilgi");
                            Log.e("json response:",message);

                            if ( success == 0 ) {

                                // login basarisiz

                                girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                                Snackbar snack = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                                View view = snack.getView();
                                view.setBackgroundColor(Color.parseColor("#dd3f55"));
                                snack.show();

                            } else {
                                // login basarili

                                girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertSuccess)));

                                // Every key is read before anything is written, so a missing or
                                // mistyped key throws JSONException and nothing is stored; the
                                // catch path shows a retry toast instead.
                                int uid = jsonObject.getInt("uid");
                                String uye_kadi = jsonObject.getString("uye_kadi");
                                String uye_link = jsonObject.getString("uye_link");
                                String uye_eposta = jsonObject.getString("uye_eposta");
                                String uye_sifre = jsonObject.getString("uye_sifre");
                                int guvenli_mod = jsonObject.getInt("guvenli_mod");
                                int anasayfa_sec = jsonObject.getInt("anasayfa_sec");
                                int paylasim_tercih = jsonObject.getInt("paylasim_tercih");
                                int mesaj_tercih = jsonObject.getInt("mesaj_tercih");
                                String uye_avatar = jsonObject.getString("uye_avatar");
                                String avatar_url = jsonObject.getString("avatar_url");
                                int uye_cinsiyet = jsonObject.getInt("uye_cinsiyet");
                                int aradigi_cinsiyet = jsonObject.getInt("aradigi_cinsiyet");
                                String aradigi = jsonObject.getString("aradigi");
                                int boy = jsonObject.getInt("boy");
                                int uye_yas = jsonObject.getInt("uye_yas");
                                int uye_sehir = jsonObject.getInt("uye_sehir");
                                int medeni_hal = jsonObject.getInt("medeni_hal");
                                int meslek = jsonObject.getInt("meslek");
                                int burc = jsonObject.getInt("burc");
                                String uye_hakkinda = jsonObject.getString("uye_hakkinda");
                                int yeni_mesaj = jsonObject.getInt("yeni_mesaj");
                                int uye_rutbe = jsonObject.getInt("uye_rutbe");
                                int uye_bildirim = jsonObject.getInt("uye_bildirim");
                                int chat_friend = jsonObject.getInt("chat_friend");
                                int yaziyor = jsonObject.getInt("yaziyor");
                                int son_giris = jsonObject.getInt("son_giris");
                                String elit_bitis_tarih = jsonObject.getString("elit_bitis_tarih");
                                int elit_kredi = jsonObject.getInt("elit_kredi");
                                int yeni_hediye = jsonObject.getInt("yeni_hediye");
                                int bot = jsonObject.getInt("bot");
                                int ceza = jsonObject.getInt("ceza");
                                int dondur = jsonObject.getInt("dondur");
                                int appRate = jsonObject.getInt("app_rate");
                                int msj_hakki = jsonObject.getInt("msj_hakki");
                                int msj_hakki_gun = jsonObject.getInt("msj_hakki_gun");
                                int msj_hakki_ekle = jsonObject.getInt("msj_hakki_ekle");
                                int oyladi = jsonObject.getInt("oyladi");
                                int online_dk = jsonObject.getInt("online_dk");
                                String confirmcode = jsonObject.getString("confirmcode");
                                String ip_adresi = jsonObject.getString("ip_adresi");
                                int ad_free = jsonObject.getInt("ad_free");
                                String token = jsonObject.getString("token");
                                String auth_key = jsonObject.getString("auth_key");
                                String k_cins_str = jsonObject.getString("k_cins_str");

                                // A dondur of 3 is stored as 1; other values are kept as sent.
                                if(dondur == 3){
                                    dondur = 1;
                                }

                                SharedPreferences login = getSharedPreferences("LOGIN", MODE_PRIVATE);
                                SharedPreferences.Editor edit = login.edit();

                                // ilk_giris, reklam_goster and google_sign are fixed values set
                                // here rather than taken from the reply; google_sign 0 matches the
                                // parameter sent in getParams.
                                edit.putBoolean("ilk_giris", false);
                                edit.putBoolean("reklam_goster", true);
                                edit.putInt("uid", uid);
                                edit.putString("uye_kadi", uye_kadi);
                                edit.putString("uye_link", uye_link);
                                edit.putString("uye_eposta", uye_eposta);
                                edit.putInt("google_sign", 0);
                                edit.putString("uye_sifre", uye_sifre);
                                edit.putInt("guvenli_mod", guvenli_mod);
                                edit.putInt("anasayfa_sec", anasayfa_sec);
                                edit.putInt("paylasim_tercih", paylasim_tercih);
                                edit.putInt("mesaj_tercih", mesaj_tercih);
                                edit.putString("uye_avatar", uye_avatar);
                                edit.putString("avatar_url", avatar_url);
                                edit.putInt("uye_cinsiyet", uye_cinsiyet);
                                edit.putInt("aradigi_cinsiyet", aradigi_cinsiyet);
                                edit.putString("aradigi", aradigi);
                                edit.putInt("boy", boy);
                                edit.putInt("uye_yas", uye_yas);
                                edit.putInt("uye_sehir", uye_sehir);
                                edit.putInt("medeni_hal", medeni_hal);
                                edit.putInt("meslek", meslek);
                                edit.putInt("burc", burc);
                                edit.putString("uye_hakkinda", uye_hakkinda);
                                edit.putInt("yeni_mesaj", yeni_mesaj);
                                edit.putInt("uye_rutbe", uye_rutbe);
                                edit.putInt("uye_bildirim", uye_bildirim);
                                edit.putInt("chat_friend", chat_friend);
                                edit.putInt("yaziyor", yaziyor);
                                edit.putInt("son_giris", son_giris);
                                edit.putString("elit_bitis_tarih", elit_bitis_tarih);
                                edit.putInt("elit_kredi", elit_kredi);
                                edit.putInt("yeni_hediye", yeni_hediye);
                                edit.putInt("bot", bot);
                                edit.putInt("ceza", ceza);
                                edit.putInt("dondur", dondur);
                                // The reply key app_rate is stored under appRate, while the other
                                // keys keep their reply names.
                                edit.putInt("appRate", appRate);
                                edit.putInt("msj_hakki", msj_hakki);
                                edit.putInt("msj_hakki_gun", msj_hakki_gun);
                                edit.putInt("msj_hakki_ekle", msj_hakki_ekle);
                                edit.putInt("oyladi", oyladi);
                                edit.putInt("online_dk", online_dk);
                                edit.putString("confirmcode", confirmcode);
                                edit.putString("ip_adresi", ip_adresi);
                                edit.putInt("ad_free", ad_free);
                                edit.putString("token", token);
                                edit.putString("auth_key", auth_key);
                                edit.putString("k_cins_str", k_cins_str);

                                // commit writes synchronously, so uid and the other values are on
                                // disk before MainActivity starts and before this screen next
                                // checks uid.
                                edit.commit();
                                Snackbar snack = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                                View view = snack.getView();
                                view.setBackgroundColor(Color.parseColor("#3c763d"));
                                snack.show();

                                // Finishing removes this screen, so back does not return to the
                                // form.
                                Intent mainintent = new Intent(GirisEkrani.this, MainActivity.class);
                                startActivity(mainintent);
                                finish();


                            }

                        } catch (JSONException e) {
                            // Reached for invalid JSON or any missing key. progress was already
                            // cleared, so the user can tap again.
                            e.printStackTrace();
                            girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                            Toast.makeText(getApplicationContext(), "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {


                        // NoConnectionError is a subclass of NetworkError in Volley, so it has to
                        // be matched first; otherwise it would get the connection message below.
                        // Error types matched by no branch show only the generic toast.
                        if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(), "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(getApplicationContext(), "Sunucu hatası", Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ParseError) {
                            Toast.makeText(getApplicationContext(), "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                        }


                        // Shown after any branch, so a matched error produces two toasts in a row.
                        Toast.makeText(getApplicationContext(), "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();

                        // Same reset as the success path: a new attempt is allowed and the button
                        // takes the warning tint.
                        circleProgress.setVisibility(View.INVISIBLE);
                        progress = false;
                        girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("loginEposta", girisEposta.getText().toString());
                params.put("loginSifre", girisSifre.getText().toString() );
                params.put("google_sign", "0");


                return params;
            }
        };

        // 15-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag matches cancelAll(this) in onDestroy, so a pending login's callbacks do not run
        // after the activity is gone.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is cancelled at stop, so a login sent before leaving still gets its reply.
        if (requestQueue != null) {
            // Cancelling drops callbacks for requests tagged with this activity; stop then halts
            // this activity's own queue dispatchers.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    public void hesapAc(View view) {
        Intent upIntent = new Intent(this, MainActivity.class);
        // navigateUpTo returns to MainActivity, finishing this activity and any above MainActivity
        // if it is already in the task; the transition override removes the animation.
        NavUtils.navigateUpTo(this, upIntent);
        overridePendingTransition(0, 0);
    }

    public boolean networkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports both available and connected; no
        // active network gives false rather than an exception.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {

            return true;
        } else {

            return false;
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the call is skipped and the
        // keyboard is left as it is.
        if( activity.getCurrentFocus() != null ) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }

    }


}
