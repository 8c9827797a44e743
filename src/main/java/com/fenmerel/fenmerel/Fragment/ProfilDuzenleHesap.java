/*
 * Edits the signed-in member's account settings inside the ProfilDuzenle activity: e-mail, user
 * name, password, age, city, Google link, e-mail verification, invisibility, freezing and
 * deletion. Member data is read from the "LOGIN" SharedPreferences into fields in onCreateView.
 * Each change goes out as a Volley POST carrying uid and the stored auth key, and a successful
 * JSON reply is written back into the same preferences and fields. Buttons reach kaydet through
 * onClick and spinners reach it through CustomItemSelectedListener, while Google linking,
 * verification and deletion use their own request methods. The dialog widgets h, con, subCon, ok
 * and no are shared fields that each dialog setup repoints, and logOut clears the preferences and
 * returns to FirstOpen.
 */
package com.fenmerel.fenmerel.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.fenmerel.fenmerel.FirstOpen;
import com.fenmerel.fenmerel.ProfilDuzenle;
import com.fenmerel.fenmerel.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements View.OnClickListener so the save buttons, the account buttons and the Google info
 * button share one onClick handler that picks the action by view id.
 */
public class ProfilDuzenleHesap extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; the spinner listener also borrows its window token to hide the
     * keyboard.
     */
    View v;
    /**
     * Set in onAttach, which runs before onCreateView, and read by almost every method for
     * preferences, resources, dialogs and toasts.
     */
    Context mContext;
    /**
     * mContext cast to ProfilDuzenle in onCreateView, so the host must be that activity or the
     * cast throws ClassCastException; it supplies the snackbar root and the shared progress bar.
     */
    ProfilDuzenle activity;
    /**
     * Created in onViewCreated; signIn and signOut both need it to exist.
     */
    GoogleSignInClient mGoogleSignInClient;

    /**
     * prefs is the "LOGIN" store read at view creation; editor is taken fresh from the same store
     * before each write rather than reused.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Gate for spinner saves: false while spinners deliver their initial selection and while the
     * fragment is stopped, and set true by a runnable delayed 2000 ms.
     */
    private Boolean kaydetBoo = false;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int RC_SIGN_IN = 0;

    CardView updateSifreCardview;
    private TextInputLayout tilUpdateEposta, tilUpdateKadi, tilUpdateYeniSifre, tilUpdateYeniSifreTekrar;
    private TextInputEditText InputUpdateEposta, InputUpdateKadi, InputUpdateMevcutSifre, InputUpdateYeniSifre, InputUpdateYeniSifreTekrar;
    /**
     * ok and no are reassigned to whichever dialog is being built, so any code that sets their
     * text or listeners must first point them at its own dialog.
     */
    private Button googleSignInBtn, googleSignInBilgiBtn, kaydetBtn_eposta, kaydetBtn_kadi, kaydetBtn_sifre, hesap_dondurBtn, hesap_invisibleBtn,
            hesap_silBtn, no, ok;
    private Spinner yasSp, sehirSp;
    private TextView googleSignInText;

    /**
     * dondur as this code uses it: 3 after a successful freeze, 4 after entering invisibility, 0
     * after leaving it; gif holds the drawable resource id picked for the result dialog.
     */
    private int uid=0, cins=0, dondur, gif;
    /**
     * Mirrors of stored member data sent in requests; eposta changes after an e-mail save or a
     * Google link so later requests send the new address.
     */
    private String kadi = "", eposta, hash = "";
    /**
     * confirmCode is "1" when verified, "" when no link was requested, and "bekliyor" after a link
     * was sent; request_url is used only by hesapSil.
     */
    private String confirmCode, request_url;
    /**
     * Shared text views repointed by epostaOnaylaUyari, the Google info dialog and hesapSil; a
     * late reply writes into whichever dialog they last pointed at.
     */
    private TextView h, con, confirmText, subCon;

    /**
     * One queue per view lifetime: created in onViewCreated, cancelled and stopped in
     * onDestroyView.
     */
    private RequestQueue requestQueue;
    /**
     * dialog is built once per view and reused by the freeze, invisibility and delete buttons with
     * different texts; dialog2 is the verification dialog, confirmed the animated result,
     * eraseAcountDialog the deletion progress.
     */
    private Dialog dialog, dialog2, confirmed, eraseAcountDialog;

    /**
     * Kept as fields so the animation-completed listener can stop the GIF and the dialog can show
     * it.
     */
    private GifDrawable gifFromResource;
    private GifImageView confirmedGifImgView;

    /**
     * Last validation message written by CustomTextWatcher.
     */
    private String uyari="";
    /**
     * Lives in the activity layout, not in this fragment, and is shown and hidden by each request
     * method.
     */
    public ProgressBar circleProgress;
    /**
     * yasPos is the age spinner index derived from yas; googleSign is 1 when the account is linked
     * to Google.
     */
    private int yas, yasPos=0, sehir, kredi, googleSign;

    // Hesap dondur invisible dialog
    private TextView invisibleDialogKrediInfoText, gorunmezOlHeader, gorunmezOlContent;
    /**
     * Text placed into invisibleDialogKrediInfoText; each account button sets its own before
     * showing the shared dialog.
     */
    private String dialogText;

    /**
     * Only delegates to super; setup happens in onCreateView and onViewCreated.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads member state from preferences before binding views, so later methods read these fields
     * instead of preferences; missing keys fall back to 0 or an empty string.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_profil_duzenle_hesap, container, false);
        activity = (ProfilDuzenle) mContext;

        prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        googleSign = prefs.getInt("google_sign", 0);
        kadi = prefs.getString("uye_kadi", "");
        cins = prefs.getInt("uye_cinsiyet", 0);
        eposta = prefs.getString("uye_eposta", "");
        confirmCode = prefs.getString("confirmcode", "");
        yas = prefs.getInt("uye_yas", 0);
        sehir = prefs.getInt("uye_sehir", 0);
        dondur = prefs.getInt("dondur", 0);
        kredi = prefs.getInt("elit_kredi", 0);
        hash = prefs.getString("auth_key", "");

        updateSifreCardview                  = v.findViewById(R.id.updateSifreCardview);
        // Looked up in the activity, not in v, so the progress bar must exist in the host layout;
        // this fragment only toggles its visibility.
        circleProgress                       = activity.findViewById(R.id.circleProgress);
        tilUpdateEposta                      = v.findViewById(R.id.tilUpdateEposta);
        tilUpdateKadi                        = v.findViewById(R.id.tilUpdateKadi);
        tilUpdateYeniSifre                   = v.findViewById(R.id.tilUpdateYeniSifre);
        tilUpdateYeniSifreTekrar             = v.findViewById(R.id.tilUpdateYeniSifreTekrar);
        InputUpdateEposta                    = v.findViewById(R.id.InputUpdateEposta);
        InputUpdateKadi                      = v.findViewById(R.id.InputUpdateKadi);
        InputUpdateMevcutSifre               = v.findViewById(R.id.InputUpdateMevcutSifre);
        InputUpdateYeniSifre                 = v.findViewById(R.id.InputUpdateYeniSifre);
        InputUpdateYeniSifreTekrar           = v.findViewById(R.id.InputUpdateYeniSifreTekrar);
        googleSignInBtn                      = v.findViewById(R.id.googleSignInBtn);
        googleSignInBilgiBtn                 = v.findViewById(R.id.googleSignInBilgiBtn);
        kaydetBtn_eposta                     = v.findViewById(R.id.kaydetBtn_eposta);
        kaydetBtn_kadi                       = v.findViewById(R.id.kaydetBtn_kadi);
        kaydetBtn_sifre                      = v.findViewById(R.id.kaydetBtn_sifre);
        hesap_dondurBtn                      = v.findViewById(R.id.hesap_dondurBtn);
        hesap_invisibleBtn                   = v.findViewById(R.id.hesap_invisibleBtn);
        hesap_silBtn                         = v.findViewById(R.id.hesap_silBtn);
        sehirSp                              = v.findViewById(R.id.spinnerSehir);
        yasSp                                = v.findViewById(R.id.spinnerYas);
        googleSignInText                     = v.findViewById(R.id.googleSignInText);

        // Gorunmez ol dialog
        dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_gorunmez_ol);
        // Bu işlem, dialog köşelerini oval yapmak için gerekli
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // These views belong to the reusable dialog only; the buttons repoint ok and no back to it
        // before each use because other dialogs take over those fields.
        invisibleDialogKrediInfoText             = dialog.findViewById(R.id.invisibleDialogKrediInfoText);
        gorunmezOlHeader                         = dialog.findViewById(R.id.gorunmezOlHeader);
        gorunmezOlContent                        = dialog.findViewById(R.id.gorunmezOlContent);
        no                                       = dialog.findViewById(R.id.gorunmezOlVazgecBtn);
        ok                                       = dialog.findViewById(R.id.gorunmezOlOkBtn);

        // Returns the root before listeners are attached; wiring happens in onViewCreated once the
        // view exists.
        return v;
    }

    /**
     * Runs after onCreateView, so every view and prefs-derived field is present; sets UI state
     * from googleSign, confirmCode, dondur, yas and sehir, then attaches listeners.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built on the application context so the queue does not hold the activity; a new queue is
        // made each time the view is recreated.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());


        // google ile giriş yapmışsa
        if (googleSign==1){
            // Linked accounts hide e-mail and password editing because the address comes from
            // Google; the button shows the linked address and restarts sign-in when tapped.
            googleSignInText.setText("Hesabın bağlandığı e-postayı değiştirmek için tıkla");
            googleSignInBtn.setText(eposta);
            googleSignInBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_stil_5));

            tilUpdateEposta.setVisibility(View.GONE);
            updateSifreCardview.setVisibility(View.GONE);
        }else {
            googleSignInText.setText("Tek tıkla giriş yapabilmek için;");
            googleSignInBtn.setText("HESABINI GOOGLE'A BAĞLA");
            googleSignInBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_stil_4));

            tilUpdateEposta.setVisibility(View.VISIBLE);
            updateSifreCardview.setVisibility(View.VISIBLE);
        }

        // ==========GOOGLE İLE GİRİŞ YAP =====================
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // requestEmail makes account.getEmail available to googleUserCheck, which sends it to the
        // server.
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        if (account!=null){
            signOut(); // önceki oturumun izlerini temizlemek için
        }
        // Each tap opens the Google account chooser; the result comes back through
        // onActivityResult.
        googleSignInBtn.setOnClickListener(view1 -> signIn());

        // =============================
        kaydetBoo = false;
        // All of these share onClick, which switches on the view id.
        kaydetBtn_eposta.setOnClickListener(this);
        kaydetBtn_kadi.setOnClickListener(this);
        kaydetBtn_sifre.setOnClickListener(this);
        hesap_dondurBtn.setOnClickListener(this);
        hesap_invisibleBtn.setOnClickListener(this);
        hesap_silBtn.setOnClickListener(this);
        googleSignInBilgiBtn.setOnClickListener(this);

        //setting edttexts
        InputUpdateEposta.setText(eposta);
        // Any confirmCode other than "1" colors the address with the warning color, "1" with the
        // success color.
        if(!confirmCode.equals("1")){
            InputUpdateEposta.setTextColor(getResources().getColor(R.color.alertWarning));
        }else{
            InputUpdateEposta.setTextColor(getResources().getColor(R.color.alertSuccess));
        }

        InputUpdateKadi.setText(kadi);

        //text watchers
        InputUpdateEposta.addTextChangedListener(new CustomTextWatcher(tilUpdateEposta, kaydetBtn_eposta));
        // Each watcher validates only its own field and toggles the save button paired with it;
        // both new-password fields share kaydetBtn_sifre.
        InputUpdateKadi.addTextChangedListener(new CustomTextWatcher(tilUpdateKadi, kaydetBtn_kadi));
        InputUpdateYeniSifre.addTextChangedListener(new CustomTextWatcher(tilUpdateYeniSifre, kaydetBtn_sifre));
        InputUpdateYeniSifreTekrar.addTextChangedListener(new CustomTextWatcher(tilUpdateYeniSifreTekrar, kaydetBtn_sifre));

        // eğer görünmezlik modundaysa butonunu seçimli göster
        if (dondur > 3){
            // Threshold 3 means the freeze value 3 leaves this button unselected, while the stored
            // 4 from entering invisibility shows it selected with the cancel text.
            hesap_invisibleBtn.setBackgroundResource(R.drawable.button_stil_5);
            hesap_invisibleBtn.setText("Görünmezliği iptal et");
        }else {
            hesap_invisibleBtn.setBackgroundResource(R.drawable.bottom_unselected);
            hesap_invisibleBtn.setText("Görünmez ol");
        }

        // Spinner positions map directly to the stored city index, so sehir 0 selects the first
        // entry.
        ArrayAdapter<CharSequence> adapterSehir = ArrayAdapter.createFromResource(v.getContext(), R.array.sehirListe, android.R.layout.simple_spinner_item);
        adapterSehir.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sehirSp.setAdapter(adapterSehir);
        sehirSp.setSelection(sehir);

        ArrayAdapter<CharSequence> adapterYas = ArrayAdapter.createFromResource(v.getContext(), R.array.yasListe, android.R.layout.simple_spinner_item);
        adapterYas.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        yasSp.setAdapter(adapterYas);
        // yaş 0 ise ilk konum, değilse (yaş - 17). konum seçilir
        if (yas==0){
            yasPos=yas;
        }else {
            // Worked values: yas 18 selects position 1 and yas 25 selects position 8, while an
            // unknown age 0 stays at position 0.
            yasPos=yas-17;
        }
        // Selection is set before listeners are attached; any selection callback that still
        // arrives later is held back by kaydetBoo.
        yasSp.setSelection(yasPos);
        Log.e("yasLOg", "yaspos"+yasPos);
        Log.e("yasLOg", "yas"+yas);

        // e-posta doğrulama uyarı göster
        if (!confirmCode.equals("1")) {
            // Empty code opens the not-verified form with no request; any other non-"1" value
            // opens the waiting form and checks status at once.
            epostaOnaylaUyari(confirmCode);
        }

        // Must come after both setSelection calls; it also starts the timer that opens kaydetBoo.
        setOnItemSelectedListeners();
    }

    /**
     * Started from the fragment, so the fragment's onActivityResult receives the reply under
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs the client out with an empty completion listener, so the next chooser is not bound to
     * a cached account.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(activity, task -> {
                });
    }

    /**
     * Only RC_SIGN_IN replies are handled here; other request codes stop after super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        Log.d("requestCode=====", String.valueOf(requestCode));
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
    /**
     * getResult with ApiException.class turns a failed or cancelled sign-in into ApiException, so
     * every failure ends in updateUI(null).
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("TAG", "====================signInResult:failed code=" + e.getLocalizedMessage());
            updateUI(null);
        }
    }

    /**
     * A non-null account triggers a local sign-out and then the server link request, which reads
     * only the account's e-mail and id; null shows a failure snackbar.
     */
    @SuppressLint("SetTextI18n")
    void updateUI (GoogleSignInAccount account) {
        if (account != null) {
            Log.w("TAG OKKKK", "Başarılı" + account.getDisplayName() + " " + account.getEmail());

            signOut();
            googleUserCheck(account);
        } else {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Google ile bağlantı kurulamadı. Tekrar denemelisin", Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(Color.parseColor("#dd3f55"));
            snackbar.show();
        }
    }

    /**
     * Asks the server to link the Google address to this uid. Result 0 shows a generic failure, 1
     * to 3 show the server's bilgi text, and any other value counts as linked: prefs get the
     * address and google_sign 1, and the layout switches to the linked state the same way
     * onViewCreated does.
     */
    void googleUserCheck(GoogleSignInAccount account) {
        circleProgress.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.app-backend.example/app/android/my_profil/googleBaglanti.php", response -> {

            // Hidden before parsing so the spinner also clears when the JSON is malformed.
            circleProgress.setVisibility(View.INVISIBLE);

            Log.d("Json:", "=====================================");
            Log.e("Json:", response);

            try {
                JSONObject jsonObject = new JSONObject(response);

                int result = jsonObject.getInt("result");
                String message = jsonObject.getString("bilgi");

                // Both failure branches share the same snackbar styling and differ only in where
                // the text comes from.
                if (result == 0){
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Bağlantı kurulamadı. Daha sonra tekrar dene", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
                else if (result == 1 || result == 2 || result == 3){
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
                else {
                    // The eposta field is updated too, so later kaydet and dogrula requests send
                    // the linked address.
                    editor = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();
                    editor.putString("uye_eposta", account.getEmail());
                    eposta = account.getEmail();
                    editor.putInt("google_sign", 1);
                    // apply writes in the background; the in-memory fields already reflect the new
                    // state for this view.
                    editor.apply();

                    googleSignInText.setText("Hesabın bağlandığı e-postayı değiştirmek için tıkla");
                    googleSignInBtn.setText(eposta);
                    googleSignInBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_stil_5));
                    tilUpdateEposta.setVisibility(View.GONE);
                    updateSifreCardview.setVisibility(View.GONE);

                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Hesap Google'a bağlandı!", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.parseColor("#3c763d"));
                    snackbar.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, e -> {
            // Hata var ise
            if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
            } else if (e instanceof ServerError) {
                Toast.makeText(mContext, "Sunucu hatası", Toast.LENGTH_SHORT).show();
            } else if (e instanceof NetworkError) {
                Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
            } else if (e instanceof ParseError) {
                Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(mContext, "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
            circleProgress.setVisibility(View.INVISIBLE);
        }){
            // The Google account id goes in the sifre slot, and the auth key is sent as authKey
            // here, not auth_key as in the other requests.
            protected Map<String,String> getParams() {
                Map<String,String> parametreler = new HashMap<>();
                parametreler.put("uid", String.valueOf(uid));
                parametreler.put("mevEposta", eposta);  // mevcut e-posta
                parametreler.put("eposta", account.getEmail());  // google e-postası
                parametreler.put("sifre", account.getId());      // google hesap kimliği
                parametreler.put("authKey", hash);
                return parametreler;
            }
        };

        // 20 s first timeout with one retry; Volley's DefaultRetryPolicy adds timeout times
        // multiplier on retry, so with multiplier 1 the retry waits 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        // Tag lets logOut and onDestroyView drop this request with cancelAll(this).
        request.setTag(this);
        // Clears the whole queue cache and skips caching this request so each reply comes from the
        // network.
        requestQueue.getCache().clear();
        request.setShouldCache(false);
        requestQueue.add(request);
    }
    // ==========GOOGLE İLE GİRİŞ YAP =====================

    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void setOnItemSelectedListeners() {
        // Both spinners share CustomItemSelectedListener, which tells them apart by the view
        // passed in.
        yasSp.setOnItemSelectedListener(new CustomItemSelectedListener(yasSp));
        sehirSp.setOnItemSelectedListener(new CustomItemSelectedListener(sehirSp));

        // yas ve sehir spinnerlarının ilk seçiminde otomatik kaydetmeyi önlemek için 2 sn sonra kaydetmeye izin ver.
        Handler handler = new Handler();
        // Handler without arguments binds to the calling thread's looper, here the main thread, so
        // the flag changes on the UI thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                kaydetBoo = true;
            }
        }, 2000);
    }

    @SuppressLint("SetTextI18n")
    private void epostaOnaylaUyari(String epostaValue) {
        Log.e("confirmCode", "==================" + epostaValue );

        dialog2 = new Dialog(mContext);
        dialog2.setContentView(R.layout.dialog_customable);

        // Bu işlem, dialog köşelerini oval yapmak için gerekli
        if (dialog2.getWindow() != null) {
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        no               = dialog2.findViewById(R.id.dialog_no);
        ok               = dialog2.findViewById(R.id.dialog_yes);
        h                = dialog2.findViewById(R.id.dialog_h);
        con              = dialog2.findViewById(R.id.dialog_content);
        subCon           = dialog2.findViewById(R.id.dialog_subcontent);

        String metin;
        // Empty value means no link was ever requested, so the dialog only offers to send one.
        if (epostaValue.equals("")){
            h.setText("E-postanı Doğrulamadın!");
            con.setText("E-postanı doğrulamadan tüm özelliklerden faydalanamazsın.");
            metin = " Sisteme kaydettiğin '"+eposta+"' adresine bir doğrulama linki yollayacağız.\n";
            ok.setText("Doğrula");
        }
        else {
            h.setText("Doğrulama Bekleniyor!");
            con.setText("E-postana gönderdiğimiz linke tıklamadan doğrulama yapamazsın.");
            metin = "Sisteme kaydettiğin '"+eposta+"' adresine bir doğrulama linki yollamıştık. E-postamızı bulamadıysan(Spam kutusuna da bak) tekrar yolla.\n";

            ok.setText("Tekrar Doğrula");
            // Status 0 asks the server for the current state without sending a link; its reply may
            // replace the texts set here while the dialog is open.
            dogrula(0);
        }
        // Appended in both branches, so the address warning follows either opening text.
        metin += "'"+eposta+"' gerçek ve aktif bir E-posta adresi değilse işlem başarısız olur. Bu durumda E-posta adresini gerçek ve aktif bir adresle güncellemelisin. Hiç sorun yaşamamak istiyorsan Gmail kullanmanı şiddetle öneririz.";
        subCon.setText(metin);
        no.setText("Vazgeç");

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        // ok sends status 1, asking the server to send a verification link.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dogrula(1);
            }
        });

        dialog2.show();
    }

    /**
     * Sends uid, kadi, eposta, status and auth_key. The reply is checked in order connect, secure,
     * success, and only when all are true does result pick the outcome: 3 verified, 2 failure, 4
     * still waiting, any other value means a link was sent.
     */
    private void dogrula(final int epostaYollansin) {
        circleProgress.setVisibility(View.VISIBLE);
        // Brings the activity's progress bar above its siblings so it is not hidden behind the
        // fragment.
        circleProgress.bringToFront();

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.app-backend.example/app/android/islemler/eposta_dogrula.php", response -> {
            Log.e("dogrula ", " response geldi:" + response);
            // Defaults used only if the flags fail; a JSON error jumps past the setText calls, so
            // the dialog keeps its previous texts.
            String h_ = "", con_ = "", subCon_="";
            try {
                JSONObject jsonObject = new JSONObject(response);
                Boolean connect = jsonObject.getBoolean("connect");
                Boolean secure = jsonObject.getBoolean("secure");
                Boolean success = jsonObject.getBoolean("success");
                int result = jsonObject.getInt("result");

                if (!connect){
                    h_ = "Hata!";
                    con_ = "Veri tabanına bağlanırken sorun yaşandı";
                    subCon_ = "Yeniden dene.";
                    ok.setText("Tekrar Dene");
                    no.setText("Vazgeç");
                }
                else if (!secure){
                    h_ = "Hata!";
                    con_ = "Güvenlik duvarını geçemedin. Yeniden oturum açman gerekebilir.";
                    subCon_ = "Bu durum başka bir cihazdan oturum açıldığında yaşanmaktadır. Bunu da kontrol etmek isteyebilirsin.";
                    ok.setText("Tekrar Dene");
                    no.setText("Vazgeç");
                }
                else if (!success){
                    h_ = "Hata!";
                    con_ = "İşlem başarısız oldu. E-postan gerçek ve aktif bir e posta olmayabilir.";
                    subCon_ = "E-postanı kontrol et, gerekirse gerçek ve çalıştığından emin olduğun bir E-posta adresi ile sisteme kayıtlı E-postanı değiştir ve tekrar dene.";
                    ok.setText("Tekrar Dene");
                    no.setText("Vazgeç");
                }
                else {
                    // Preferences change only on the all-true path; the failure branches leave
                    // confirmcode as it was.
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();

                    // başarıyla doğrulandı
                    if (result == 3){
                        h_ = "Doğrulandı!";
                        con_ = "E-postanın Doğrulama işlemi başarılı oldu!";
                        subCon_ = "Artık engelleme, paylaşım yapma, üye profillerini puanlama gibi işlemleri yapabileceksin.";
                        // Storing "1" stops onViewCreated from opening this dialog again and
                        // colors the address as verified.
                        editor.putString("confirmcode", "1");
                        no.setText("Oh be..");
                        ok.setVisibility(View.GONE);
                    }
                    // tekrar eposta dogrula istek başarısız
                    else if (result == 2){
                        h_ = "Hata!";
                        con_ = "İşlem başarısız oldu. E-postan gerçek ve aktif bir e posta olmayabilir.";
                        subCon_ = "E-postanı kontrol et, gerekirse gerçek ve çalıştığından emin olduğun bir E-posta adresi ile sisteme kayıtlı E-postanı değiştir ve tekrar dene.";
                        ok.setText("Tekrar Dene");
                        no.setText("Vazgeç");
                    }

                    // doğrulama bekleniyor
                    else if (result == 4){
                        h_ = "Doğrulama Bekleniyor!";
                        con_ = "E-postana gönderdiğimiz linke tıklamadan doğrulama yapamazsın.";
                        subCon_ = "Sisteme kaydettiğin '"+eposta+"' adresine bir doğrulama linki yollamıştık. E-postamızı bulamadıysan(Spam kutusuna da bak) tekrar yolla.\n'"+eposta+"' gerçek ve aktif bir E-posta adresi değilse işlem başarısız olur. Bu durumda E-posta adresini gerçek ve aktif bir adresle güncellemelisin.";
                        ok.setText("Tekrar Doğrula");
                        no.setText("Kapat");
                    }

                    // epostaya link gönderildi
                    else {
                        h_ = "Link Gönderildi!";
                        con_ = "Doğrulama bekleniyor!";
                        subCon_ = "Şimdi, E-postana gidip yolladığımız maili aç. Doğrulama linkine tıkla. Bu kadar! (Yolladığımız maili bulamazsan SPAM klasörüne mutlaka bak. Orada kesin göreceksin.) Eğer maili açamıyorsan bizden gelen tüm mailleri sil. Sonra uygulamamıza girip tekrar doğrulama yap. Açılır.";
                        // "bekliyor" makes the next view build open the waiting form, which calls
                        // dogrula(0).
                        editor.putString("confirmcode", "bekliyor");
                        no.setText("Kapat");
                        ok.setVisibility(View.GONE);
                    }

                    // commit writes synchronously, so the new code is on disk before the dialog
                    // closes.
                    editor.commit();
                }

                // Texts land in whichever dialog h, con and subCon point to at reply time,
                // normally dialog2.
                h.setText(h_);
                con.setText(con_);
                subCon.setText(subCon_);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
                // Reattached on every reply; from any outcome, ok retries with status 1.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dogrula(1);
                    }
                });

            } catch (JSONException ee) {
                ee.printStackTrace();
            }
            // Runs after the catch as well, so the progress bar clears even when parsing fails.
            circleProgress.setVisibility(View.GONE);

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Hata var ise
                circleProgress.setVisibility(View.GONE);
                if (mContext != null) {
                    // NoConnectionError is tested before NetworkError because Volley's
                    // NoConnectionError extends NetworkError; in the other order it would show the
                    // network message.
                    if (e instanceof TimeoutError) {
                        Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof NoConnectionError) {
                        Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof AuthFailureError) {
                        Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof ServerError) {
                        Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof NetworkError) {
                        Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof ParseError) {
                        Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }){
            protected Map<String,String> getParams() {
                Map<String,String> parametreler = new HashMap<>();
                parametreler.put("uid", String.valueOf(uid));
                parametreler.put("kadi", kadi);
                parametreler.put("eposta", eposta);
                // 0 for a status check, 1 to send a link.
                parametreler.put("status", String.valueOf(epostaYollansin));
                parametreler.put("auth_key", hash);
                return parametreler;
            }
        };

        // 15 s first attempt and one retry; with backoff multiplier 1 the retry timeout doubles to
        // 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        requestQueue.getCache().clear();
        request.setShouldCache(false);
        request.setTag(this);
        requestQueue.add(request);
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        InputUpdateEposta.clearFocus();
        InputUpdateKadi.clearFocus();
        InputUpdateMevcutSifre.clearFocus();
        InputUpdateYeniSifre.clearFocus();
        InputUpdateYeniSifreTekrar.clearFocus();

        switch (v.getId()) {
            case R.id.googleSignInBilgiBtn:
                Log.d("", "tıklandıı=================");
                // Information dialog only: ok dismisses it and no is hidden; it takes over the
                // shared h, con, subCon, ok and no fields.
                final Dialog googleDialog = new Dialog(getActivity());
                googleDialog.setContentView(R.layout.dialog_customable);

                // Bu işlem, dialog köşelerini oval yapmak için gerekli
                if (googleDialog.getWindow() != null) {
                    googleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                no               = googleDialog.findViewById(R.id.dialog_no);
                ok               = googleDialog.findViewById(R.id.dialog_yes);
                h                = googleDialog.findViewById(R.id.dialog_h);
                con              = googleDialog.findViewById(R.id.dialog_content);
                subCon           = googleDialog.findViewById(R.id.dialog_subcontent);

                h.setText("Google ile bağlanmak");
                con.setText("Hesabını Google'a bağlamak, Elitaşk'a e-posta ya da şifre yazmadan tek tuşla giriş yapabilmeni sağlamaktadır. 'Google ile bağlan' tuşunu kullanarak, bağladığın e-postanı seçip giriş yapars" +
                        "ın. Şifre unutmak gibi bir derdin olmaz. ");


                subCon.setText("Önemli: Hesap Google'a bağlandığında artık şifre devre dışı kaldığından, e-posta ve şifreyle giriş bölümünden giriş yapamazsın. Bağlı e-postanı değiştirdiğinde de bu durum geçerlidir. Bir kez bağlandıktan sonra, web ve app'te Google ile giriş yapabilirsin.");

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        googleDialog.dismiss();
                    }
                });
                no.setVisibility(View.GONE);


                // Not shown while the activity is finishing, since a dialog cannot attach to a
                // window that is going away.
                if (!requireActivity().isFinishing()) {
                    googleDialog.show();
                }
                break;
            case R.id.kaydetBtn_eposta:
                // Text sent untrimmed; requireNonNull throws if the field reports no Editable.
                String epostaText=Objects.requireNonNull(InputUpdateEposta.getText()).toString();
                // The second argument names the server page; par carries the new value while
                // parInt and the password slots go out as 0 and empty.
                kaydet(kaydetBtn_eposta, "eposta", epostaText,0,"","","");
                break;
            case R.id.kaydetBtn_kadi:
                String kadiText=Objects.requireNonNull(InputUpdateKadi.getText()).toString();
                kaydet(kaydetBtn_kadi, "kadi", kadiText,0,"","", "");
                break;
            case R.id.kaydetBtn_sifre:
                String mevSif=Objects.requireNonNull(InputUpdateMevcutSifre.getText()).toString();
                String yeniSif=Objects.requireNonNull(InputUpdateYeniSifre.getText()).toString();
                String yeniSifTek=Objects.requireNonNull(InputUpdateYeniSifreTekrar.getText()).toString();
                // The three password fields travel in mevSif, yeniSif and yeniSifTek with an empty
                // par; no client-side check compares the two new values.
                kaydet(kaydetBtn_sifre, "sifre", "",0, mevSif,yeniSif,yeniSifTek);
                break;
            case R.id.hesap_dondurBtn:
                hesap_invisibleBtn.setBackgroundResource(R.drawable.bottom_unselected);
                // Repointed because ok and no may still belong to dialog2, the Google dialog or
                // the delete dialog.
                ok = dialog.findViewById(R.id.gorunmezOlOkBtn);
                no = dialog.findViewById(R.id.gorunmezOlVazgecBtn);
                gorunmezOlHeader.setText("Hesabını Devre Dışı Bırak");
                dialogText = "Dondurmak istediğine emin misin? ";
                gorunmezOlContent.setText("Hesabını devre dışı bıraktığında, yönetim dahil kimse tarafından görünmezsin ama tüm profil bilgilerin saklanır. Vitrinden (varsa) resimlerin kaldırılır. Onayladığında, sistem otomatik olarak çıkış yapacak. Tekrar giriş yaparsan hesabın otomatik olarak aktive edilecek.");
                no.setText("Hayır");
                ok.setText("Evet eminim");
                invisibleDialogKrediInfoText.setText(dialogText);
                // Listeners set after show still apply because clicks arrive later on the UI
                // thread.
                dialog.show();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then kaydet with sayfa dondur; its success path shows
                        // the result dialog and logs out.
                        kaydet(hesap_dondurBtn, "dondur","", 0,"","","");
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        hesap_dondurBtn.setBackgroundResource(R.drawable.bottom_unselected);
                    }
                });
                break;
            case R.id.hesap_invisibleBtn:
                ok = dialog.findViewById(R.id.gorunmezOlOkBtn);
                no = dialog.findViewById(R.id.gorunmezOlVazgecBtn);
                // dondur değerine göre görünmez ol olayını başlat veya iptal et
                dondur = prefs.getInt("dondur",0);
                // Example: 0 (never invisible) opens the enter text with the credit notice; 4
                // after a successful enter opens the exit text with an empty notice.
                if (dondur < 3) {
                    dialogText = "50 ElitKredi karşılığında bu özelliği kulanabilirsin. Görünmez olmak istediğine emin misin? ";
                    gorunmezOlHeader.setText("Görünmez Ol");
                    gorunmezOlContent.setText("Görünmezlik özelliği ile, uygulamada aktif olmana rağmen hiç bir üye tarafından görünmezsin. Profilin, Paylaşımların, beğenilerin, yorumların dahil hiç bir bilgi üyeler tarafından görüntülenmez. Üyelerin profillerine girdiğinde kendilerine girdiğine dair bildirim gitmez. Detaylı arama sonuçlarında Vitrinde ve önerilen üyeler listesinde görünmezsin. Kısacası tamamen görünmez olursun. Yalnızca mesaj attığın üyeler profilini görüntüleyebilirler.");
                } else {
                    // görünmez modundan çıkma
                    dialogText = "";
                    gorunmezOlHeader.setText("Görünmezlik Modundan Çık");
                    gorunmezOlContent.setText("Çıkmak istediğine emin misin?");
                }
                invisibleDialogKrediInfoText.setText(dialogText);
                dialog.show();
                no.setText("Hayır");
                ok.setText("Evet, işleme başla");
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The same sayfa serves both directions; the server's alert reports which
                        // one happened.
                        kaydet(hesap_invisibleBtn, "invisible","",0,"","","");
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        hesap_invisibleBtn.setBackgroundResource(R.drawable.bottom_unselected);
                    }
                });
                break;
            case R.id.hesap_silBtn:
                ok = dialog.findViewById(R.id.gorunmezOlOkBtn);
                no = dialog.findViewById(R.id.gorunmezOlVazgecBtn);
                gorunmezOlHeader.setText("Hesabını Kalıcı Olarak Sil");
                dialogText = "Hesabını tamamen sildiğinde veritabanındaki tüm verilerin silinir ve geri GETİREMEYİZ. Daha sonra tekrar geldiğinde tüm profilini tekrar doldurmak ve resimlerini baştan yüklemek zorunda kalırsın. Dondurmakla silmek arasındaki tek fark verilerinin korunmasıdır.\n \n Yine de silmek istediğine emin misin?";
                gorunmezOlContent.setText("Dondurmak yerine kalıcı olarak silmek istediğine emin misin?");
                ok.setText("sil");
                no.setText("vazgeç");
                // The long warning goes in the credit-info view while the short question goes in
                // the content view.
                invisibleDialogKrediInfoText.setText(dialogText);
                dialog.show();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Deletion starts at stage avatarlar, the only stage that opens the
                        // progress dialog.
                        hesapSil("avatarlar");
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        hesap_silBtn.setBackgroundResource(R.drawable.bottom_unselected);
                    }
                });
                break;
        }
    }

    /**
     * Runs account deletion as a chain of server stages. Each successful reply names the next
     * stage in par, and this method calls itself with it until par is sonlandir. Only the
     * avatarlar stage builds eraseAcountDialog and repoints the shared fields, so later stages
     * update the same dialog.
     */
    @SuppressLint("SetTextI18n")
    private void hesapSil(String param){

        if (param.equals("avatarlar")){
            eraseAcountDialog = new Dialog(getActivity());
            eraseAcountDialog.setContentView(R.layout.dialog_customable);

            if (eraseAcountDialog.getWindow() != null) {
                eraseAcountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            no               = eraseAcountDialog.findViewById(R.id.dialog_no);
            ok               = eraseAcountDialog.findViewById(R.id.dialog_yes);
            h                = eraseAcountDialog.findViewById(R.id.dialog_h);
            con              = eraseAcountDialog.findViewById(R.id.dialog_content);
            subCon           = eraseAcountDialog.findViewById(R.id.dialog_subcontent);

            h.setText("Başlıyoruz..");
            con.setText("Hesap silme işlemlerin tamamlanana dek beklemelisin.");
            subCon.setText("Tüm verilerini siliyoruz. Bu biraz zaman alabilir. İşlemler tamamlanana dek beklemen gerekiyor..");
            // No buttons while stages run; the final stage brings ok back.
            ok.setVisibility(View.GONE);
            no.setVisibility(View.GONE);

            if(!requireActivity().isFinishing() ) {
                eraseAcountDialog.show();
            }
        }

        request_url = "https://www.app-backend.example/app/android/islemler/silHesap.php";
        StringRequest request = new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Gundemresp", response);
                Log.e("onresponse page", param);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");

                    // connect false or secure false shows a toast and ends the chain; with success
                    // false and the others true, no branch runs and the chain also stops, leaving
                    // the wait dialog open.
                    if (!connect){
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }
                    else if (!secure){
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                    } else if (success){
                        String par = jsonObject.getString("par");
                        // metin is only logged; the dialog texts are fixed in code.
                        String metin = jsonObject.getString("metin");
                        Log.e("metin", metin);

                        // sonlandir is the final stage; any other par is fed back as the next
                        // stage.
                        if (par.equals("sonlandir")){
                            circleProgress.setVisibility(View.INVISIBLE);

                            h.setText("Hesabın Silindi..");
                            con.setText("Hesap silme işlemlerin tamamlandı.");
                            subCon.setText("Seni tekrar aramızda görmeyi çok istiyoruz. Tekrar görüşene dek, aşkla kal!..");
                            no.setVisibility(View.GONE);
                            ok.setVisibility(View.VISIBLE);
                            ok.setText("Hoşçakalın!..");

                            // Calling show on a dialog that is already showing keeps it on screen
                            // with its final texts.
                            if(!requireActivity().isFinishing() ) {
                                eraseAcountDialog.show();
                            }

                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    eraseAcountDialog.dismiss();
                                }
                            });

                            // Any way the final dialog closes ends in logOut, since the account no
                            // longer exists on the server.
                            eraseAcountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    logOut();
                                }
                            });
                        } else {
                            // sunucunun döndürdüğü sonraki aşamayla devam et
                            hesapSil(par);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {

                // Hata var ise
                if (e instanceof TimeoutError) {
                    Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                } else if (e instanceof NoConnectionError) {
                    Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                } else if (e instanceof AuthFailureError) {
                    Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                } else if (e instanceof ServerError) {
                    Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                } else if (e instanceof NetworkError) {
                    Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                } else if (e instanceof ParseError) {
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }

                circleProgress.setVisibility(View.INVISIBLE);
            }
        }){
            protected Map<String,String> getParams() {
                Map<String,String> parametreler = new HashMap<>();
                // The current stage, uid, cins and auth key go with every stage; sebep is always
                // empty.
                parametreler.put("par", param);
                parametreler.put("uid", String.valueOf(uid));
                parametreler.put("cins", String.valueOf(cins));
                parametreler.put("auth_key", hash);
                parametreler.put("sebep", "");
                return parametreler;
            }
        };

        // Each stage gets 15 s and one 30 s retry, so a long chain can take a while on a slow
        // link.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        requestQueue.getCache().clear();
        request.setShouldCache(false);
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Generic save: posts to the page named sayfa with every profile field plus par, parInt and
     * the three password strings, whatever is being saved. v is the control that triggered it and
     * stays disabled until a reply or error. On an all-true reply, sayfa picks which preferences
     * and fields change, and invisible and dondur also open an animated result dialog.
     */
    private void kaydet(final View v, final String sayfa, final String par, final int parInt, final String mevSif, final String yeniSif, final String yeniSifTek){

        circleProgress.setVisibility(View.VISIBLE);

        // kaydet diyerek başlatılan işlemde tekrar tekrar başlatılmaması için butonu disabled yapıyoruz. Yanıt gelince enabled yapıp tıklanabilir yapacağız.
        if (v!=null && v.isEnabled()){
            v.setEnabled(false);
            v.setBackgroundResource(R.drawable.button_stil_2);
        }

        // sayfa becomes the script name, so each sayfa value selects a different page under the
        // same path.
        String url = "https://www.app-backend.example/app/android/my_profil/profil_duzenle/"+sayfa+".php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onResponse(String response) {

                // Progress hidden and v re-enabled before parsing, so a malformed reply still
                // frees the control.
                circleProgress.setVisibility(View.GONE);
                if (v!=null && !v.isEnabled()){
                    v.setEnabled(true);
                }
                Log.e("HESAP KAYDET ", "sayfa:"+sayfa+" response:"+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");
                    // alert is both the failure reason and, for invisible and dondur, the result
                    // code; a missing key throws and ends handling of this reply.
                    String alert = jsonObject.getString("alert");
                    int yeniKredi;
                    // All three failure flags show the same prefix followed by alert.
                    if (!connect){
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Başarısız.. "+alert, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.alertWarning));
                        snackbar.show();
                    }
                    else if (!secure){
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Başarısız.. "+alert, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.alertWarning));
                        snackbar.show();
                    } else if (!success){
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Başarısız.. "+alert, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.alertWarning));
                        snackbar.show();
                    }
                    else {
                        editor = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();
                        switch (sayfa) {
                            case "eposta":
                                // A new address also resets confirmcode to empty, so the next view
                                // build opens the not-verified dialog.
                                eposta = par;
                                editor.putString("uye_eposta", par);
                                editor.putString("confirmcode", "");
                                break;
                            case "kadi":
                                kadi = par;
                                editor.putString("uye_kadi", par);
                                break;
                            case "sifre":
                                // Stores parInt, which the password button always passes as 0.
                                editor.putInt("uye_sifre", parInt);
                                break;
                            case "sehir":
                                editor.putInt("uye_sehir", parInt);
                                break;
                            case "yas":
                                // City is stored as the spinner position and age as the parsed
                                // number, which onViewCreated turns back into yas minus 17.
                                editor.putInt("uye_yas", parInt);
                                break;
                            case "invisible":
                                // A new result dialog per reply; ok is repointed to its button, so
                                // later code touching ok acts on this dialog.
                                confirmed = new Dialog(mContext);
                                confirmed.setContentView(R.layout.dialog_confirmed);
                                confirmText       = confirmed.findViewById(R.id.confirmText);
                                ok               = confirmed.findViewById(R.id.gorunmezOlOkBtn);

                                // yeniKredi is required on this path; a missing key throws
                                // JSONException before anything is committed.
                                yeniKredi = jsonObject.getInt("yeniKredi");
                                kredi = yeniKredi;

                                // alert 1 means invisibility was entered (dondur 4), 2 means it
                                // was left (dondur 0), 3 means too few credits, and anything else
                                // is unknown; success texts wait for the GIF to finish.
                                switch (alert) {
                                    case "1":
                                        gif = R.drawable.gif_confirm;
                                        confirmText.setTextColor(getResources().getColor(R.color.colorAccent));
                                        dondur = 4;
                                        break;
                                    case "2":
                                        gif = R.drawable.gif_confirm;
                                        confirmText.setTextColor(getResources().getColor(R.color.colorAccent));
                                        dondur = 0;
                                        break;
                                    case "3":
                                        gif = R.drawable.gif_fail;
                                        confirmText.setTextColor(getResources().getColor(R.color.white));
                                        confirmText.setText("Malesef yeterli ElitKredin yok.");
                                        ok.setText(" Peki :( ");
                                        ok.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        confirmText.setTextColor(getResources().getColor(R.color.white));
                                        confirmText.setText("Bilinmeyen bir sorunla karşılaştık");
                                        gif = R.drawable.gif_fail;
                                        ok.setText(" E çözün o zaman.. ");
                                        ok.setVisibility(View.VISIBLE);
                                        break;
                                }
                                confirmedGifImgView = confirmed.findViewById(R.id.confirmedGifImgView);
                                // The GifDrawable constructor can throw IOException, which is why
                                // the catch below lists it.
                                gifFromResource = new GifDrawable(getResources(), gif);
                                // Listener added only if the GIF is playing; for alerts 1 and 2
                                // the final text and the visible ok button come only from this
                                // listener.
                                if(gifFromResource.isPlaying()){
                                    gifFromResource.addAnimationListener(new AnimationListener() {
                                        @Override
                                        public void onAnimationCompleted(int loopNumber) {
                                            switch (alert) {
                                                case "1":
                                                    confirmText.setText("Tamamen Görünmez Oldun!");
                                                    hesap_invisibleBtn.setText("Görünmezliği iptal et");
                                                    break;
                                                case "2":
                                                    confirmText.setText("Görünmezlikten Çıktın!");
                                                    hesap_invisibleBtn.setText("Görünmez ol");
                                                    hesap_invisibleBtn.setBackgroundResource(R.drawable.bottom_unselected);
                                                    break;
                                                case "3":
                                                    break;
                                                default:
                                                    confirmText.setText("Bilinmeyen bir sorunla karşılaştık.");
                                                    ok.setText(" Çözün o zaman ");
                                                    break;
                                            }
                                            // Stops after the first completed loop so the
                                            // animation does not repeat under the final text.
                                            gifFromResource.stop();
                                            ok.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                confirmedGifImgView.setImageDrawable(gifFromResource);
                                if (confirmed.getWindow() != null) {
                                    confirmed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                                confirmed.show();
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmed.dismiss();
                                    }
                                });

                                // Credits and dondur are written with the same editor and
                                // committed below.
                                editor.putInt("elit_kredi", kredi);
                                editor.putInt("dondur", dondur);
                                break;
                            case "dondur":
                                confirmed = new Dialog(mContext);
                                confirmed.setContentView(R.layout.dialog_confirmed);
                                confirmText       = confirmed.findViewById(R.id.confirmText);
                                ok               = confirmed.findViewById(R.id.gorunmezOlOkBtn);

                                // alert 1 means frozen (dondur 3), 2 means too few credits, and
                                // anything else is unknown.
                                switch (alert) {
                                    case "1":
                                        gif = R.drawable.gif_confirm;
                                        confirmText.setTextColor(getResources().getColor(R.color.colorAccent));
                                        dondur = 3;
                                        break;
                                    case "2":
                                        gif = R.drawable.gif_fail;
                                        confirmText.setTextColor(getResources().getColor(R.color.white));
                                        confirmText.setText("Malesef bu işlem için yeterli ElitKredin yok.");
                                        ok.setText(" Peki :( ");
                                        ok.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        confirmText.setTextColor(getResources().getColor(R.color.white));
                                        confirmText.setText("Bilinmeyen bir sorunla karşılaştık");
                                        gif = R.drawable.gif_fail;
                                        ok.setText(" Çözün o zaman.. ");
                                        ok.setVisibility(View.VISIBLE);
                                        break;
                                }
                                confirmedGifImgView = confirmed.findViewById(R.id.confirmedGifImgView);
                                gifFromResource = new GifDrawable(getResources(), gif);
                                if(gifFromResource.isPlaying()){
                                    gifFromResource.addAnimationListener(new AnimationListener() {
                                        @Override
                                        public void onAnimationCompleted(int loopNumber) {
                                            // Only alert 1 changes the text after the animation;
                                            // alert 2 keeps the credit message set above.
                                            if (alert.equals("1")) {
                                                confirmText.setText("Hesabın devre dışı bırakıldı!");
                                                hesap_dondurBtn.setBackgroundResource(R.drawable.button_stil_5); // işlem bittiğinde butonu seçimli göster
                                                dondur = 3;
                                            }else if (!alert.equals("2")) {
                                                confirmText.setText("Bilinmeyen bir sorunla karşılaştık.");
                                                ok.setText(" Çözün o zaman ");
                                            }
                                            gifFromResource.stop();
                                            ok.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                confirmedGifImgView.setImageDrawable(gifFromResource);
                                if (confirmed.getWindow() != null) {
                                    confirmed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                                confirmed.show();
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dismiss listener is removed first so logOut runs
                                        // once from the click, not again from onDismiss.
                                        confirmed.setOnDismissListener(null);
                                        confirmed.dismiss();
                                        if (alert.equals("1")) {
                                            logOut();
                                        }
                                    }
                                });
                                // Covers closing by back press or outside touch: a successful
                                // freeze logs out whichever way the dialog closes.
                                confirmed.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        confirmed.dismiss();
                                        if (alert.equals("1")) {
                                            logOut();
                                        }
                                    }
                                });

                                editor.putInt("dondur", dondur);
                                break;
                            case "hesapSil":
                                editor.putInt("uye_yas", parInt);
                                break;
                        }
                        // commit blocks until the write is done, so any logOut that follows clears
                        // the already-written values.
                        editor.commit();

                        // Worked cases: invisible with alert 1 or 2 and dondur with 1 count as
                        // success; invisible with 3, dondur with 2, or any other alert count as
                        // failure, so v keeps its waiting background and no snackbar shows.
                        boolean basarisiz = (sayfa.equals("invisible") && !alert.equals("1") && !alert.equals("2"))
                                || (sayfa.equals("dondur") && !alert.equals("1"));
                        if (v!=null && !basarisiz){
                            // v may be a spinner row view, so the success style can land on that
                            // row as well as on buttons.
                            v.setBackgroundResource(R.drawable.button_stil_5);
                        }
                        if (!basarisiz) {
                            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Kaydedildi", Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(Color.parseColor("#3c763d"));
                            snackbar.show();
                        }
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {

                // Hata var ise
                if (mContext!=null) {
                    if (e instanceof TimeoutError) {
                        Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof NoConnectionError) {
                        Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof AuthFailureError) {
                        Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof ServerError) {
                        Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof NetworkError) {
                        Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                    } else if (e instanceof ParseError) {
                        Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    }
                }

                circleProgress.setVisibility(View.GONE);
                if (v!=null){
                    v.setEnabled(true);
                }
            }
        }){
            // Every page receives the full parameter set; fields the action does not use go as 0
            // or empty strings.
            protected Map<String,String> getParams() {
                Map<String,String> parametreler = new HashMap<>();
                parametreler.put("uid", String.valueOf(uid));
                parametreler.put("kadi", kadi);
                parametreler.put("eposta", eposta);
                parametreler.put("cins", String.valueOf(cins));
                parametreler.put("par", par);
                parametreler.put("parInt", String.valueOf(parInt));
                parametreler.put("mevSif", mevSif);
                parametreler.put("yeniSif", yeniSif);
                parametreler.put("yeniSifTek", yeniSifTek);
                parametreler.put("auth_key", hash);
                return parametreler;
            }
        };

        // 15 s first attempt, one 30 s retry.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        requestQueue.getCache().clear();
        request.setShouldCache(false);
        request.setTag(this);
        requestQueue.add(request);
    }

    // Her input için bir CustomTextWatcher koyuyoruz. 2 parametre alıyor. İkincisinde inputun bağlı olduğu kaydet butonunu belirtiyoruz.
    private class CustomTextWatcher implements TextWatcher {

        private TextInputLayout til;
        private Button kBtn;

        private CustomTextWatcher(TextInputLayout til, Button kBtn) {
            this.til = til;
            this.kBtn = kBtn;
        }
        /**
         * Runs on every edit and decides the error text and the save button's visibility from the
         * length alone.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int minText = 2;
            int minVali = 3;
            int maxText = 18;
            int maxVali = 19;

            // Compares by reference to the e-mail save button to switch to e-mail limits,
            // accepting 12 to 100 characters instead of 3 to 18.
            if (kBtn == kaydetBtn_eposta){
                minText = 11;
                minVali = 12;
                maxText = 100;
                maxVali = 101;
            }

            if (s.length() == 0 ){
                kBtn.setVisibility(View.INVISIBLE);
                til.setError(null);
            }else if (s.length() > 0 && s.length() < minVali){
                uyari = "En az "+minText+" karakter girmelisin.";
                kBtn.setVisibility(View.INVISIBLE);
                til.setError(uyari);
            } else {
                if(s.length()>minText && s.length() < maxVali ) {
                    // The new-password field never shows kaydetBtn_sifre itself; only the repeat
                    // field reveals it, though an invalid length in either field hides it.
                    if (til!=tilUpdateYeniSifre){
                        kBtn.setVisibility(View.VISIBLE);
                    }

                    til.setError(null);
                }
                else {
                    uyari = "Maksimum karakter sayısına ulaştın (" + maxText + ")";
                    til.setError(uyari);
                    kBtn.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Saves age or city when the user picks an item; callbacks while kaydetBoo is false are
     * ignored but still hide the keyboard.
     */
    private class CustomItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private View spinner;
        private CustomItemSelectedListener(View spin) {
            spinner = spin;
        }
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            // Default par is the position as text, used as-is for the city.
            String par = String.valueOf(pos);
            if (kaydetBoo){
                if (spinner == yasSp){
                    // Age is saved by its item text rather than its position: item "25" gives par
                    // "25" and yasInt 25, while non-numeric text leaves yasInt at 0 and is only
                    // printed.
                    par = parent.getItemAtPosition(pos).toString();
                    int yasInt = 0;
                    try
                    {
                        yasInt = Integer.parseInt(par);
                    }
                    catch(NumberFormatException nfe)
                    {
                        System.out.println("Could not parse " + nfe);
                    }

                    // view is the selected row inside the spinner and may be null, which kaydet
                    // tolerates by skipping its styling.
                    kaydet(view,"yas", par, yasInt,"","","");
                }else {
                    // City goes out as its position in both par and parInt.
                    kaydet(view,"sehir", par, pos,"","","");
                }

                Log.e("onItemSelected", " par: "+par+" int: "+pos);
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Uses the fragment root v for the window token, since the listener has no view of its
            // own.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            InputUpdateEposta.clearFocus();
            InputUpdateKadi.clearFocus();
            InputUpdateMevcutSifre.clearFocus();
            InputUpdateYeniSifre.clearFocus();
            InputUpdateYeniSifreTekrar.clearFocus();
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Cancels tagged requests and closes kaydetBoo so no late reply or spinner event saves after
     * the session ends, then clears every LOGIN key synchronously before starting FirstOpen and
     * finishing the host.
     */
    private void logOut() {
        if (requestQueue!= null){
            requestQueue.cancelAll(this);
            kaydetBoo = false;
        }

        editor = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        startActivity(new Intent(mContext, FirstOpen.class));
        activity.finish();
    }

    /**
     * Captures the context that onCreateView and every request method use.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop closes kaydetBoo. Once the spinner listeners are attached, saving opens again
        // after 2 s, as on the first open.
        if (yasSp != null && yasSp.getOnItemSelectedListener() != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    kaydetBoo = true;
                }
            }, 2000);
        }
    }

    /**
     * requestQueue is non-null only after onViewCreated, so the gate closes only once listeners
     * could exist.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue!= null){
            kaydetBoo = false;
        }
    }

    /**
     * stop halts the queue's dispatcher threads after pending tagged requests are dropped;
     * onViewCreated builds a new queue if the view returns.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }
}
