/*
 * Runs a registration screen that collects a username, gender, city and age, shows them against an
 * animated background, and posts them with the e-mail and password from the launching Intent.
 * onCreate wires every listener, and the floating button's handler checks the inputs before
 * calling istekGonder. istekGonder sends one Volley POST at a time, guarded by the progress flag,
 * and reads the JSON reply. A success reply is copied into the LOGIN preferences and opens
 * IntroPagerActivity; a failure reply marks the fields it names. The request carries this activity
 * as its tag so onDestroy can cancel it, and a "recognize" flag in the RECOGNIZE preferences
 * blocks sending altogether.
 */
package com.fenmerel.fenmerel;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields because the click, spinner and Volley callbacks all read and write
 * it; the selections are only read when the floating button is pressed.
 */
public class KayitEkrani extends AppCompatActivity {
    private RequestQueue requestQueue;
    private TextInputLayout tilKayitKadi;
    private TextInputEditText kayitKadi;
    private CheckBox agreeCheck;
    private ImageView selectMaleBtn, selectFemaleBtn;
    private FloatingActionButton kayitBtn;
    /**
     * Text of the selected age spinner item. It stays empty until the spinner reports a selection,
     * and an empty value does not match the placeholder check in the submit handler.
     */
    private String kayitYas = "";
    /**
     * kayitSehir is the selected city spinner position, with 0 counting as no city; kayitCins is 0
     * for none, 1 after the "Erkek" button and 2 after the "Kadın" button. Both are sent as
     * numbers in getParams.
     */
    private int kayitSehir = 0, kayitCins = 0;
    /**
     * Endpoint that receives the registration POST built in istekGonder.
     */
    private static final String url = "https://www.app.example/app/android/register.php";
    public ProgressBar circleProgress;
    /**
     * True while a registration request is in flight; the submit handler skips istekGonder while
     * it is set, and both Volley callbacks clear it.
     */
    private Boolean progress = false;
    TextView kayitHeaderText, gizlilik, kosullar;
    Dialog dialogIzin, dialogGizlilik;
    SharedPreferences recognizePrefs;
    /**
     * Loaded from the RECOGNIZE preferences in onCreate; when true, istekGonder refuses to send
     * and only shows a snackbar.
     */
    Boolean recognized = false;
    /**
     * Values passed in by the launching Intent; sifre is sent twice and eposta once in getParams,
     * and kadi pre-fills the username field.
     */
    String eposta, sifre, kadi;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kayit_ekrani);

        // Called right after setContentView so the whole inflated tree gets the keyboard-hiding
        // touch listeners.
        setupUI(findViewById(R.id.rootKayitEkrani));

        eposta = getIntent().getStringExtra("eposta");
        sifre = getIntent().getStringExtra("sifre");
        kadi = getIntent().getStringExtra("kadi");

        String kayitHeader;
        // A missing or empty name falls back to a guest header, and kadi is set to "Misafir" so
        // the username field is never left empty by default.
        if (kadi != null && !kadi.isEmpty()){
            // The user's name is used as the log tag here, not as the message.
            Log.d(kadi, "eposta ve şifre ==========================");
            // Only the text before the first space reaches the greeting; a two-word name shows
            // just its first word, and a name without spaces is used whole.
            String[] name = kadi.split(" ");
            kayitHeader = "Hoşgeldin " + name[0] + "!\n Seç ve devam et";
        }else {
            kayitHeader = "Hoşgeldin Misafir!\n Seç ve devam et";
            kadi = "Misafir";
        }

        ImageView imageKayit = findViewById(R.id.imageKayit);
        kayitHeaderText = findViewById(R.id.kayitHeaderText);
        kayitHeaderText.setText(kayitHeader);
        tilKayitKadi = findViewById(R.id.tilKayitKadi);
        kayitKadi = findViewById(R.id.kayitKadi);
        kayitKadi.setText(kadi);
        agreeCheck = findViewById(R.id.agreeCheck);
        circleProgress = findViewById(R.id.circleProgress_kayit);
        // Hidden at start; istekGonder shows it and both response callbacks hide it again.
        circleProgress.setVisibility(View.INVISIBLE);
        kayitBtn = findViewById(R.id.fabKayitBtn);
        // Raised above its siblings so the background image and other views cannot cover the
        // button.
        kayitBtn.bringToFront();

        // Instantiate the RequestQueue.
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());

        // RECOGNIZE PREF
        recognizePrefs = getSharedPreferences("RECOGNIZE", MODE_PRIVATE);
        recognized = recognizePrefs.getBoolean("recognize", false);

        // GIZLILIK POLITIKASI
        gizlilik = findViewById(R.id.gizlilik);
        // Adds the underline bit to the existing paint flags with OR, so the other flags on these
        // link-style labels are kept.
        gizlilik.setPaintFlags(gizlilik.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        kosullar = findViewById(R.id.kosullar);
        kosullar.setPaintFlags(kosullar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        gizlilik.setOnClickListener(v -> {
            Intent intent = new Intent(KayitEkrani.this, Gizlilik.class);
            startActivity(intent);
            // Zero enter and exit animations make the policy screens replace this one instantly.
            overridePendingTransition(0, 0);
        });

        kosullar.setOnClickListener(v -> {
            Intent intent = new Intent(KayitEkrani.this, Kosullar.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        });

        // Only a warning at start-up; the submit handler checks the connection again before
        // sending.
        if (!networkConnection()){
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "İnternet bağlantınızı kontrol edin.", Snackbar.LENGTH_LONG);
            View snackView = snackbar.getView();
            snackView.setBackgroundColor(Color.parseColor("#dd3f55"));
            snackbar.show();
        }

        // Arkaplandaki resmi hareket ettir
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        // Fullscreen is set before the screen size is read for the image sizing below.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;
        // The image is made 1.5 times the screen height wide and exactly as tall, so there is
        // extra width to pan across.
        imageKayit.getLayoutParams().width = (int)(height*1.5);
        imageKayit.getLayoutParams().height = height;

        // Target x leaves the image's right edge past the screen edge. On a 1080x1920 screen the
        // image is 2880 wide and hedefX is -(2688-1080) = -1608, so the right edge stops at 1272,
        // beyond the 1080 width.
        float hedefX = -(1.4f*height-width);
        // Keyframes 0, hedefX, 0, hedefX pan left, back, then left again once. The 200000 ms
        // duration with a linear interpolator keeps the drift slow and steady, and it ends shifted
        // left.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageKayit, "x", 0, hedefX, 0, hedefX);
        objectAnimator.setDuration(200000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();

        findViewById(R.id.girisYapBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Opens FirstOpen without finishing this screen, so back navigation returns here.
            Intent intent = new Intent(KayitEkrani.this, FirstOpen.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.selectMaleBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button views are looked up again on each click and stored in the fields; the
                // chosen button is drawn fully opaque (255) and the other dimmed (100).
                selectMaleBtn = findViewById(R.id.selectMaleBtn);
                selectFemaleBtn = findViewById(R.id.selectFemaleBtn);
                TextView cinsText = findViewById(R.id.cinsText);
                selectMaleBtn.setImageAlpha(255);
                selectFemaleBtn.setImageAlpha(100);
                cinsText.setText("Erkek");
                // Code 1 is what getParams later sends as p5.
                kayitCins = 1;
            }
        });

        findViewById(R.id.selectFemaleBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMaleBtn = findViewById(R.id.selectMaleBtn);
                selectFemaleBtn = findViewById(R.id.selectFemaleBtn);
                TextView cinsText = findViewById(R.id.cinsText);
                selectMaleBtn.setImageAlpha(100);
                selectFemaleBtn.setImageAlpha(255);
                cinsText.setText("Kadın");
                // Code 2 is what getParams later sends as p5.
                kayitCins = 2;
            }
        });

        Spinner sehirSpinner = findViewById(R.id.sehirSpinner);
        // City and age lists come from array resources; the city position and the age item text
        // are what the listeners below store.
        ArrayAdapter<CharSequence> sehirAdapter = ArrayAdapter.createFromResource(this, R.array.sehirListe, android.R.layout.simple_spinner_item);
        sehirAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sehirSpinner.setAdapter(sehirAdapter);

        Spinner yasSpinner = findViewById(R.id.yasSpinner);
        ArrayAdapter<CharSequence> yasAdapter = ArrayAdapter.createFromResource(this, R.array.yasListe, android.R.layout.simple_spinner_item);
        yasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yasSpinner.setAdapter(yasAdapter);

        sehirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the position, not the label, so the server receives the list index and
                // index 0 means nothing was chosen.
                kayitSehir = i;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        yasSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the item's text, which is compared with the placeholder "Yaşını seç" on
                // submit and sent as p7.
                kayitYas = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        findViewById(R.id.fabKayitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The five checks are computed once per press from the current field and selection
                // state.
                Boolean kadiBos = TextUtils.isEmpty(kayitKadi.getText());
                Boolean yasSecilmedi = kayitYas.equals("Yaşını seç");
                Boolean sehirSecilmedi = kayitSehir == 0;
                Boolean cinsSecilmedi = kayitCins == 0;
                Boolean kosullarOnaylandi = agreeCheck.isChecked();

                // Clears any earlier username error, including one set from a server reply, before
                // checking again.
                tilKayitKadi.setError(null);

                // Extra toast only when username, city, age and gender are all missing; the else
                // branch below still runs and shows its snackbar too.
                if (kadiBos && sehirSecilmedi && yasSecilmedi && cinsSecilmedi) {
                    Toast.makeText(getApplicationContext(), "Gerekli alanları doldurmalısın", Toast.LENGTH_SHORT).show();
                }
                if (!kadiBos && kosullarOnaylandi && !sehirSecilmedi && !yasSecilmedi && !cinsSecilmedi) { // kullanıcı adı boş değil, şartları okudu, şehir seçilmiş, yaş seçilmiş, cinsiyet seçilmiş
                    // Checked again here because the connection may have dropped since start-up;
                    // no request is sent while offline.
                    if (!networkConnection()){
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "İnternet bağlantınızı kontrol edin.", Snackbar.LENGTH_LONG);
                        View snackView = snackbar.getView();
                        snackView.setBackgroundColor(Color.parseColor("#dd3f55"));
                        snackbar.show();
                    }else{
                        // Ignores repeated taps while a request is running, so one press sends at
                        // most one registration.
                        if (!progress){
                            istekGonder();
                        }
                    }
                }else{
                    // Each failed check overwrites alert, so only the last failing check's message
                    // is shown. Order of priority from low to high is username, terms, city or
                    // age, gender; with a blank name and no gender, only the gender message
                    // appears.
                    String alert = "";
                    if (kadiBos){
                        tilKayitKadi.setError("");
                        alert = "Kullanıcı adını boş bırakmamalısın";
                    }
                    if (!kosullarOnaylandi){
                        // Red marks the unchecked terms box; the grey branch restores it once it
                        // is checked.
                        agreeCheck.setTextColor(Color.RED);
                        alert = "Kişisel verilerin kullanımı ve Gizlilik politikalarımızı okuyup kabul etmeden hesap açamazsın";
                    }else {
                         agreeCheck.setTextColor(Color.parseColor("#AAAAAA"));
                    }
                    // One missing value highlights both spinners together and one message covers
                    // both.
                    if (sehirSecilmedi || yasSecilmedi){
                        Spinner yasSpinner = findViewById(R.id.yasSpinner);
                        Spinner sehirSpinner = findViewById(R.id.sehirSpinner);
                        yasSpinner.setBackgroundColor(Color.parseColor("#ffced4"));
                        sehirSpinner.setBackgroundColor(Color.parseColor("#ffced4"));
                        alert = "Şehir ve yaş bilgilerini seçmelisin";
                    }else {
                        Spinner yasSpinner = findViewById(R.id.yasSpinner);
                        Spinner sehirSpinner = findViewById(R.id.sehirSpinner);
                        yasSpinner.setBackgroundColor(Color.parseColor("#ffffff"));
                        sehirSpinner.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    if (cinsSecilmedi){
                        TextView cinsText = findViewById(R.id.cinsText);
                        String cins = "Cinsiyetini belirlemeyi unuttun.";
                        cinsText.setTextColor(Color.RED);
                        alert = cins;

                        // The gender label's text is replaced with the reminder; it only changes
                        // back when a gender button is tapped.
                        cinsText.setText(cins);
                    }else{
                        TextView cinsText = findViewById(R.id.cinsText);
                        cinsText.setTextColor(Color.parseColor("#cc928f"));
                    }
                    // Shown on every failed validation, even when alert was never set.
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), alert, Snackbar.LENGTH_LONG);
                    View snackView = snackbar.getView();
                    snackView.setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard only while an input method is taking text, using the window token of
     * the currently focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0
            );
        }
    }

    /**
     * Walks the view tree recursively. Every view that is not an EditText, containers included,
     * gets a touch listener that hides the keyboard, so touching outside a text field closes it
     * while text fields keep it open.
     */
    public void setupUI(View view) {
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(KayitEkrani.this);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view's own handling.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            // Recurses into each child, so nested layouts at any depth are covered.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }



    /**
     * Cleans up work that could outlive the activity: queued or running requests and open dialogs.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (requestQueue != null) {
            // Cancels by the tag set in istekGonder, so a reply arriving after destroy is not
            // delivered to the listeners that touch this activity's views; the queue is then
            // stopped.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }

        // Each dialog is dismissed only if it was created and is still showing.
        if (dialogGizlilik != null){
            if (dialogGizlilik.isShowing()){
                dialogGizlilik.dismiss();
            }
        }

        if (dialogIzin != null){
            if (dialogIzin.isShowing()){
                dialogIzin.dismiss();
            }
        }
    }

    /**
     * Sends the registration POST unless the device is flagged as recognized. It sets progress,
     * shows the spinner and tints the button with the accent color before queuing the request.
     */
    private void istekGonder(){

        // The recognized branch only shows a message; progress stays false and nothing is queued.
        if (recognized){
            String s = "";
            if (recognized) s = ".";
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Kayıt oluşturmana izin verilmemektedir." + s, Snackbar.LENGTH_LONG);
            View snackView = snackbar.getView();
            snackView.setBackgroundColor(Color.parseColor("#dd3f55"));
            snackbar.show();
        } else{
            progress = true;
            circleProgress.setVisibility(View.VISIBLE);
            // Button color signals state: accent while sending, alertWarning on failure,
            // alertSuccess on success.
            kayitBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)));
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Progress is reset first so a reply that fails JSON parsing still allows
                    // another attempt.
                    circleProgress.setVisibility(View.INVISIBLE);
                    progress = false;
                    Log.d("Json:", "=====================================");

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // success, r1 to r6 are all required; a missing key makes JSONObject
                        // throw, which lands in the catch with the warning tint and a retry toast.
                        int success = jsonObject.getInt("success");
                        String r1 = jsonObject.getString("r1");
                        String r2 = jsonObject.getString("r2");
                        String r3 = jsonObject.getString("r3");
                        String r4 = jsonObject.getString("r4");
                        String r5 = jsonObject.getString("r5");
                        String r6 = jsonObject.getString("r6");

                        // Only 0 counts as failure; any other value takes the success branch.
                        if (success == 0) { //error
                            Log.e("Json:", "success 0");
                            kayitBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                            // r6 is the server's summary message and is shown for both outcomes.
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), r6, Snackbar.LENGTH_LONG);
                            View snackView = snackbar.getView();
                            snackView.setBackgroundColor(Color.parseColor("#dd3f55"));
                            snackbar.show();
                            // r1 carries a username error, shown on the text field when not empty.
                            if (!r1.equals("")){
                                tilKayitKadi.setError(r1);
                            }
                            // r4 carries a longer explanation shown in a dialog; its "no" button
                            // is hidden so it acts as a one-button notice that closes on "yes".
                            if (!r4.equals("")){
                                Dialog dialogAuth = new Dialog(KayitEkrani.this);
                                dialogAuth.setContentView(R.layout.dialog_customable);
                                if (dialogAuth.getWindow() != null) {
                                    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                                    dialogAuth.getWindow().setBackgroundDrawable(colorDrawable);
                                }

                                Button btn_yes = dialogAuth.findViewById(R.id.dialog_yes);
                                Button btn_no = dialogAuth.findViewById(R.id.dialog_no);
                                TextView txt = dialogAuth.findViewById(R.id.dialog_h);
                                TextView txt_icerik = dialogAuth.findViewById(R.id.dialog_content);
                                txt.setText("Başarılı değil!");
                                txt_icerik.setText(r4);
                                btn_no.setVisibility(View.GONE);
                                dialogAuth.show();
                                btn_yes.setOnClickListener(view -> dialogAuth.dismiss());
                            }
                            // r5 carries a gender-related message shown on the gender label in
                            // red.
                            if (!r5.equals("")) {
                                TextView cinsText = findViewById(R.id.cinsText);
                                cinsText.setTextColor(Color.RED);
                                cinsText.setText(r5);
                            }
                        }else{
                            Log.e("Json:", "success 1");
                            kayitBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertSuccess)));
                            SharedPreferences.Editor mEditor;

                            // Every field is read before any preference is written, so a missing
                            // key throws before the editor is touched and the LOGIN preferences
                            // stay as they were.
                            int dönenUid = jsonObject.getInt("uid");
                            String dönenUyeKadi = jsonObject.getString("uye_kadi");
                            String dönenUyeLink = jsonObject.getString("uye_link");
                            String dönenUyeEposta = jsonObject.getString("uye_eposta");
                            String dönenUyeSifre = jsonObject.getString("uye_sifre");
                            int dönenGüvenliMod = jsonObject.getInt("guvenli_mod");
                            int dönenPaylaşımTercih = jsonObject.getInt("paylasim_tercih");
                            int dönenMesajTercih = jsonObject.getInt("mesaj_tercih");
                            String dönenUyeAvatar = jsonObject.getString("uye_avatar");
                            String dönenAvatarUrl = jsonObject.getString("avatar_url");
                            int dönenUyeCinsiyet = jsonObject.getInt("uye_cinsiyet");
                            int dönenAradigiCinsiyet = jsonObject.getInt("aradigi_cinsiyet");
                            String dönenAradigi = jsonObject.getString("aradigi");
                            int dönenBoy = jsonObject.getInt("boy");
                            int dönenUyeYas = jsonObject.getInt("uye_yas");
                            int dönenUyeSehir = jsonObject.getInt("uye_sehir");
                            int dönenMedeniHal = jsonObject.getInt("medeni_hal");
                            int dönenMeslek = jsonObject.getInt("meslek");
                            String dönenUyeHakkinda = jsonObject.getString("uye_hakkinda");
                            int dönenYeniMesaj = jsonObject.getInt("yeni_mesaj");
                            int dönenUyeRutbe = jsonObject.getInt("uye_rutbe");
                            int dönenUyeBildirim = jsonObject.getInt("uye_bildirim");
                            int dönenChatFriend = jsonObject.getInt("chat_friend");
                            int dönenYaziyor = jsonObject.getInt("yaziyor");
                            int dönenSonGiris = jsonObject.getInt("son_giris");
                            String dönenElitBitisTarih = jsonObject.getString("elit_bitis_tarih");
                            int dönenElitKredi = jsonObject.getInt("elit_kredi");
                            int dönenYeniHediye = jsonObject.getInt("yeni_hediye");
                            int dönenBot = jsonObject.getInt("bot");
                            int dönenCeza = jsonObject.getInt("ceza");
                            int dönenDondur = jsonObject.getInt("dondur");
                            int dönenAppRate = jsonObject.getInt("app_rate");
                            int dönenMsjHakki = jsonObject.getInt("msj_hakki");
                            int dönenMsjHakkiGun = jsonObject.getInt("msj_hakki_gun");
                            int dönenMsjHakkiEkle = jsonObject.getInt("msj_hakki_ekle");
                            int dönenOyladi = jsonObject.getInt("oyladi");
                            int dönenOnlineDk = jsonObject.getInt("online_dk");
                            String dönenIpAdresi = jsonObject.getString("ip_adresi");
                            int dönenAdFree = jsonObject.getInt("ad_free");
                            String dönenToken = jsonObject.getString("token");
                            String dönenAuthKey = jsonObject.getString("auth_key");
                            String dönenK_Cins_Str = jsonObject.getString("k_cins_str");

                            // Saves the session into the LOGIN preferences, mostly under the same
                            // names the server uses. anasayfa_sec, ilk_giris, reklam_goster,
                            // google_sign and confirmcode are fixed values set by this screen
                            // rather than read from the reply.
                            mEditor = getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            mEditor.putInt("anasayfa_sec", 0);
                            mEditor.putBoolean("ilk_giris", true);
                            mEditor.putBoolean("reklam_goster", false);
                            mEditor.putInt("uid", dönenUid);
                            mEditor.putString("uye_kadi",dönenUyeKadi);
                            mEditor.putString("uye_link",dönenUyeLink);
                            mEditor.putString("uye_eposta",dönenUyeEposta);
                            mEditor.putInt("google_sign", 1);
                            mEditor.putString("uye_sifre",dönenUyeSifre);
                            mEditor.putInt("guvenli_mod",dönenGüvenliMod);
                            mEditor.putInt("paylasim_tercih",dönenPaylaşımTercih);
                            mEditor.putInt("mesaj_tercih",dönenMesajTercih);
                            mEditor.putString("uye_avatar",dönenUyeAvatar);
                            mEditor.putString("avatar_url",dönenAvatarUrl);
                            mEditor.putInt("uye_cinsiyet",dönenUyeCinsiyet);
                            mEditor.putInt("aradigi_cinsiyet",dönenAradigiCinsiyet);
                            mEditor.putString("aradigi",dönenAradigi);
                            mEditor.putInt("boy",dönenBoy);
                            mEditor.putInt("uye_yas",dönenUyeYas);
                            mEditor.putInt("uye_sehir",dönenUyeSehir);
                            mEditor.putInt("medeni_hal",dönenMedeniHal);
                            mEditor.putInt("meslek",dönenMeslek);
                            mEditor.putString("uye_hakkinda",dönenUyeHakkinda);
                            mEditor.putInt("yeni_mesaj",dönenYeniMesaj);
                            mEditor.putInt("uye_rutbe",dönenUyeRutbe);
                            mEditor.putInt("uye_bildirim",dönenUyeBildirim);
                            mEditor.putInt("chat_friend",dönenChatFriend);
                            mEditor.putInt("yaziyor",dönenYaziyor);
                            mEditor.putInt("son_giris",dönenSonGiris);
                            mEditor.putString("elit_bitis_tarih",dönenElitBitisTarih);
                            mEditor.putInt("elit_kredi",dönenElitKredi);
                            mEditor.putInt("yeni_hediye",dönenYeniHediye);
                            mEditor.putInt("bot",dönenBot);
                            mEditor.putInt("ceza",dönenCeza);
                            mEditor.putInt("dondur",dönenDondur);
                            // The reply key "app_rate" is stored as "appRate"; readers of these
                            // preferences must use that name.
                            mEditor.putInt("appRate",dönenAppRate);
                            mEditor.putInt("msj_hakki",dönenMsjHakki);
                            mEditor.putInt("msj_hakki_gun",dönenMsjHakkiGun);
                            mEditor.putInt("msj_hakki_ekle",dönenMsjHakkiEkle);
                            mEditor.putInt("oyladi",dönenOyladi);
                            mEditor.putInt("online_dk",dönenOnlineDk);
                            mEditor.putString("confirmcode", "1");
                            mEditor.putString("ip_adresi",dönenIpAdresi);
                            mEditor.putInt("ad_free",dönenAdFree);
                            mEditor.putString("token",dönenToken);
                            mEditor.putString("auth_key",dönenAuthKey);
                            mEditor.putString("k_cins_str",dönenK_Cins_Str);
                            // commit writes synchronously, so the saved session already exists
                            // when IntroPagerActivity starts below.
                            mEditor.commit();

                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), r6, Snackbar.LENGTH_LONG);
                            View snackView = snackbar.getView();
                            snackView.setBackgroundColor(Color.parseColor("#3c763d"));
                            snackbar.show();
                            Intent intent = new Intent(KayitEkrani.this, IntroPagerActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack after a successful
                            // registration.
                            finish();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        kayitBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                        Toast.makeText(getApplicationContext(), "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // NoConnectionError is a subclass of NetworkError in Volley, so it has to be
                    // tested before the NetworkError branch; it shares the timeout message.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(getApplicationContext(), "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getApplicationContext(), "Sunucu hatası", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(getApplicationContext(), "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    }
                    // The general retry toast is shown after every error, following the specific
                    // message if one matched.
                    Toast.makeText(getApplicationContext(), "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                    circleProgress.setVisibility(View.INVISIBLE);
                    // Clearing progress lets the user press the button again after a failed
                    // request.
                    progress = false;
                    kayitBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    String sehirString = String.valueOf(kayitSehir);
                    String cinsString = String.valueOf(kayitCins);

                    Map<String, String> params = new HashMap<>();
                    // requireNonNull throws if the field's Editable is null; the submit handler
                    // has already rejected an empty username.
                    params.put("p1", Objects.requireNonNull(kayitKadi.getText()).toString());
                    // The password from the Intent is sent twice, as p2 and p3.
                    params.put("p2", sifre);
                    params.put("p3", sifre);
                    params.put("p4", eposta);
                    // Gender as its numeric code and city as its spinner position, both converted
                    // to strings because the form body only holds strings.
                    params.put("p5", cinsString);
                    params.put("p6", sehirString);
                    params.put("p7", kayitYas);
                    // p8 and p9 are fixed markers sent with every registration from this screen.
                    params.put("p8", "google_sign");
                    params.put("p9", "1");

                    return params;
                }
            };
            // Timeout of 20000 ms per attempt, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Clearing the cache and disabling caching means each submission reaches the server
            // and no stored reply is reused.
            requestQueue.getCache().clear();
            stringRequest.setShouldCache(false);
            // The activity itself is the tag that onDestroy passes to cancelAll.
            stringRequest.setTag(this);
            requestQueue.add(stringRequest);
        }
    }

    //--internet baglantisini kontrol et--//
    public boolean networkConnection(){
        // True only when there is an active network that is both available and connected; no
        // active network gives false without the other checks.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected();
    }
}
