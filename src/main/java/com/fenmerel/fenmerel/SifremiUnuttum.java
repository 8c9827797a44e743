/*
 * Password-reset screen: the user enters an e-mail address and the server is asked to send a new
 * password for it. onCreate first sends a user with a stored uid straight to MainActivity.
 * Otherwise it sets up a full-screen view with a slowly panning background and buttons that switch
 * to the login or sign-up screens. The send button validates the field and connectivity, then
 * calls istekGonder. That method posts the address through Volley and shows the server's bilgi
 * text in a coloured snackbar and in bilgiTv. The progress flag, the spinner and the button tint
 * change together across the request and its callbacks.
 */
package com.fenmerel.fenmerel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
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

public class SifremiUnuttum extends AppCompatActivity {

    /**
     * Shared by the two navigation listeners. Each listener assigns it just before starting the
     * screen.
     */
    Intent intent;
    private RequestQueue requestQueue;
    private static final String url = "https://www.service.example/app/android/sifremiUnuttum.php";
    private TextInputLayout tilGirisEposta;
    private TextInputEditText girisEposta;
    private FloatingActionButton girisBtn;
    /**
     * Set by istekGonder and cleared by both callbacks. The send listener checks it so only one
     * request is in flight at a time.
     */
    private Boolean progress = false;
    public ProgressBar circleProgress;
    private TextView bilgiTv;



    Button giriseDonBtn,hesapAcBtn;
    ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sifremi_unuttum);

        SharedPreferences prefs = getSharedPreferences("LOGIN",MODE_PRIVATE);
        int uid = prefs.getInt("uid",0);
        Log.d("BİLGİ==================", "uid: " + uid);
        // A non-zero uid means a stored session. In that branch the views and the request queue
        // are never set up, which is why onStop and onDestroy check the queue for null.
        if(uid != 0){
            // Zaten giriş yapmış, direkt anasayfaya git demektir.
            Intent intent = new Intent(SifremiUnuttum.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else{

            final ImageView arkaPlan  = findViewById(R.id.image);
            logo = findViewById(R.id.logo);
            logo.bringToFront();
            tilGirisEposta = findViewById(R.id.tilGirisEposta);
            girisEposta  = findViewById(R.id.girisEposta);
            circleProgress = findViewById(R.id.circleProgress_giris);
            circleProgress.setVisibility(View.INVISIBLE);
            girisBtn = findViewById(R.id.girisBtn);
            bilgiTv  = findViewById(R.id.bilgi);
            giriseDonBtn = findViewById(R.id.giriseDonBtn);
            hesapAcBtn = findViewById(R.id.hesapAcBtn);

            requestQueue = Volley.newRequestQueue(getApplicationContext());

            Window w = getWindow();
            android.view.WindowManager wm = w.getWindowManager();
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //get the height of screen
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            // The background is sized to a 3:2 box as tall as the screen. For example, on a
            // 1080x2000 screen it becomes 3000 wide and 2000 high.
            arkaPlan.getLayoutParams().width = (int) (height * 1.5);
            arkaPlan.getLayoutParams().height = height;

            // Arka plan görseli iki kez sola kayar
            float kayma = -(height * 1.4f - width);
            // The keyframes 0, kayma, 0, kayma make three legs of equal length. Over 200000 ms
            // each leg takes about 66.7 seconds at constant speed, and the animation stops at the
            // shifted position.
            ObjectAnimator translateAnimX = ObjectAnimator.ofFloat(arkaPlan, "x", 0, kayma, 0, kayma);
            translateAnimX.setDuration(200000);
            translateAnimX.setInterpolator(new LinearInterpolator());
            translateAnimX.start();




            giriseDonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    intent = new Intent(SifremiUnuttum.this, GirisEkrani.class);
                    startActivity(intent);
                    finish();
                    // Zero animation resources switch screens with no transition. This must be
                    // called right after startActivity or finish to take effect.
                    overridePendingTransition( 0, 0);
                }
            });

            hesapAcBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    intent = new Intent(SifremiUnuttum.this, FirstOpen.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition( 0, 0);
                }
            });

            girisBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Uses the editable directly, so an empty field is caught but a field holding
                    // only spaces counts as filled.
                    boolean epostaBos = TextUtils.isEmpty(girisEposta.getText());
                    // Clears any error mark from a previous press before the checks run again.
                    tilGirisEposta.setError(null);

                    if(epostaBos){
                        Toast.makeText(getApplicationContext(), "Gerekli alanı doldurmalısın",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // The keyboard is hidden only when there is something to send, so the user
                        // can keep typing into the empty field.
                        hideSoftKeyboard(SifremiUnuttum.this);
                    }

                    if(epostaBos){
                        tilGirisEposta.setError(" !");
                        Snackbar nullSnackbar = Snackbar.make(findViewById(android.R.id.content),"E-postanı yazmadan yeni şifre isteyemezsin", Snackbar.LENGTH_LONG);
                        View nullSnackView = nullSnackbar.getView();
                        nullSnackView.setBackgroundColor(Color.parseColor("#dd3f55"));
                        nullSnackbar.show();
                    }
                    else if (!networkConnection()){
                        Snackbar nullSnackbar = Snackbar.make(findViewById(android.R.id.content),"İnternet bağlantınızı kontrol edin.", Snackbar.LENGTH_LONG);
                        View nullSnackView = nullSnackbar.getView();
                        nullSnackView.setBackgroundColor(Color.parseColor("#dd3f55"));
                        nullSnackbar.show();
                    }
                    else if(!progress){
                        istekGonder();
                    }
                }
            });
        }





    }
    private void istekGonder(){
        progress = true;
        circleProgress.setVisibility(View.VISIBLE);
        // The accent tint marks the button as busy. Each callback replaces it with a success or
        // warning colour.
        girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)));
        StringRequest req = new StringRequest( com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                circleProgress.setVisibility(View.INVISIBLE);
                // Reset before parsing, so a later JSON failure cannot leave the screen stuck in
                // the busy state.
                progress = false;

                Log.d("Json:", "=====================================");
                Log.d("Json:", response );
                try {
                    JSONObject obj = new JSONObject(response);
                    Boolean success = obj.getBoolean("success");
                    // All three keys are required. A missing one throws before the snackbar is
                    // built, so a toast is shown instead; progress is already reset.
                    String bilgi = obj.getString("bilgi");
                    int result = obj.getInt("result");

                    Log.e("json response:", bilgi);
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),bilgi, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();

                    // success=false means the address was not found. The server's bilgi goes in
                    // the snackbar while bilgiTv gets a fixed message. Otherwise result 1 is shown
                    // in green, and any other result in warning colours. In both cases bilgi is
                    // also copied into bilgiTv.
                    if(!success){
                        girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                        snackBarView.setBackgroundColor(Color.parseColor("#dd3f55"));
                        bilgiTv.setText("Sistemde kayıtlı böyle bir e-mail yok.");
                    }
                    else{
                        if(result == 1){
                            girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertSuccess)));
                            snackBarView.setBackgroundColor(Color.parseColor("#3c763d"));
                        }
                        else{
                            girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                            snackBarView.setBackgroundColor(Color.parseColor("#EE0070"));
                        }
                        bilgiTv.setText(bilgi);
                    }
                    snackbar.show();


                } catch (JSONException e) {
                    e.printStackTrace();
                    girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                    Toast.makeText(getApplicationContext(), "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // NoConnectionError extends NetworkError in Volley, so this branch must
                        // precede the NetworkError check to keep its own message.
                        if (error instanceof TimeoutError ||
                                error instanceof NoConnectionError){
                            Toast.makeText(getApplicationContext(),"İstek zaman aşımına uğradı",Toast.LENGTH_SHORT).show();
                        }
                        else if (error instanceof ServerError){
                            Toast.makeText(getApplicationContext(),"Sunucu hatası", Toast.LENGTH_SHORT).show();
                        }
                        else if (error instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(),"İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                        }
                        else if (error instanceof ParseError) {
                            Toast.makeText(getApplicationContext(), "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                        }
                        // Always follows the specific message, if any, and the state is then reset
                        // as in a failed response.
                        Toast.makeText(getApplicationContext(),"Lütfen daha sonra tekrar deneyiniz.",Toast.LENGTH_SHORT).show();
                        circleProgress.setVisibility(View.INVISIBLE);
                        progress = false;
                        girisBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.alertWarning)));
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("email", String.valueOf(girisEposta.getText()));
                return params;
            }
        };
        // 15 second timeout for the first attempt, with Volley's default retry count and backoff.
        req.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Empties the whole queue's cache. The request is also excluded from caching so a repeat
        // attempt always reaches the server.
        requestQueue.getCache().clear();
        req.setShouldCache(false);

        requestQueue.add(req);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network; the null test must come
     * first to avoid a NullPointerException. The method asks for it three times, so the three
     * checks can see different snapshots if connectivity changes in between.
     */
    public boolean networkConnection() {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected();
    }

    /**
     * Static, so any activity can use it. It quietly does nothing when there is no activity, no
     * input service, no focused view or no window token, since the keyboard can only be closed
     * through a focused window's token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if(activity == null) return;
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if(activity.getCurrentFocus() == null) return;
            if (activity.getCurrentFocus().getWindowToken() == null) return;
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
