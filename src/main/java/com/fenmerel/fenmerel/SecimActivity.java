/*
 * Lets a logged-in user choose one of two home-page modes, sends that choice to the server, and
 * stores it locally once the server accepts it. onCreate reads uid and auth_key from the LOGIN
 * preferences and wires each button to showMyDialog, with choice 0 or 1. Confirming the dialog
 * calls kaydet, which posts uid, choice and hash through Volley. Only a response whose connect,
 * secure and success flags are all true saves the choice under anasayfa_sec and replaces this
 * screen with MainActivity. The progress flag is shared by the dialog and the request callbacks,
 * so a confirmation is ignored while a request is pending.
 */
package com.fenmerel.fenmerel;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecimActivity extends AppCompatActivity {

    Button askBtn, arkadaslikBtn;
    SharedPreferences prefs;
    ProgressBar progressBarLoading;
    Dialog dialog;
    SharedPreferences.Editor editor;
    Button ok,no;
    /**
     * True from the moment kaydet queues a request until either callback runs; the dialog's
     * confirm button checks it to avoid sending a second request.
     */
    Boolean progress = false;
    private RequestQueue requestQueue;
    /**
     * Default to 0 and an empty string when the LOGIN preferences hold no session; they are sent
     * as-is in getParams.
     */
    int uid = 0;
    String hash = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secim);

        // One queue for this activity, stopped in onDestroy so queued work does not outlive the
        // screen.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        prefs = getSharedPreferences("LOGIN",MODE_PRIVATE);
        uid = prefs.getInt("uid",0);
        hash = prefs.getString("auth_key","");
        askBtn = findViewById(R.id.askBtn);
        arkadaslikBtn = findViewById(R.id.arkadaslikBtn);
        progressBarLoading = findViewById(R.id.circleProgress);

        // askBtn maps to choice 0 and arkadaslikBtn to choice 1; that number is what is sent and
        // later stored under anasayfa_sec.
        askBtn.setOnClickListener(v -> showMyDialog(0));
        arkadaslikBtn.setOnClickListener(v -> showMyDialog(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Builds a new Dialog on every call and overwrites the dialog, ok and no fields. The secim
     * value reaches kaydet through the lambda capture, not through a field.
     */
    void showMyDialog(int secim) {
        dialog = new Dialog( SecimActivity.this);
        dialog.setContentView(R.layout.dialog_anasayfa_sec);
        if(dialog.getWindow() != null)
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ok = this.dialog.findViewById(R.id.okBtn);
        no = this.dialog.findViewById(R.id.noBtn);
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed either way. The request is skipped if one is already in
                // flight.
                if(!progress){
                    kaydet(secim);
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void kaydet(final int secim) {
        // Set before the request is queued so a quick second confirmation sees it.
        progress = true;
        String url = "https://www.service.example/app/android/islemler/anasayfa_sec.php";
        progressBarLoading.setVisibility(View.VISIBLE);

        final StringRequest req = new StringRequest( com.android.volley.Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        // Runs on the main thread. The spinner is hidden and the flag cleared
                        // before parsing, so both stay reset even if the JSON cannot be read.
                        progressBarLoading.setVisibility(View.GONE);
                        progress = false;
                        Log.e("Paylaş:", response );

                        try {
                            JSONObject obj = new JSONObject(response);
                            Boolean connect = obj.getBoolean("connect");
                            Boolean secure = obj.getBoolean("secure");
                            Boolean success = obj.getBoolean("success");
                            // The flags are checked in a fixed order and only the first false one
                            // is reported. For example, connect=true, secure=false shows the
                            // secure-connection message even if success is also false.
                            if(!connect){
                                Toast.makeText(getApplicationContext(), "Bağlanılamadı. Tekrar dene.",Toast.LENGTH_SHORT).show();
                            }
                            else if(!secure){
                                Toast.makeText(getApplicationContext(), "Güvenli bağlantı başarısız. Tekrar dene.",Toast.LENGTH_SHORT).show();
                            }
                            else if(!success){
                                Toast.makeText(getApplicationContext(), "İşlem başarısız. Tekrar dene.",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // apply writes asynchronously. The value is already in the
                                // in-memory preferences when MainActivity starts.
                                editor = prefs.edit();
                                editor.putInt("anasayfa_sec",secim);
                                editor.apply();
                                Intent intent = new Intent(SecimActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // In Volley, NoConnectionError is a subclass of NetworkError, so it must
                        // be tested before the NetworkError branch to get the timeout message.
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
                        // Shown after any specific message above, so most errors produce two
                        // toasts in a row.
                        Toast.makeText(getApplicationContext(),"Lütfen daha sonra tekrar deneyiniz.",Toast.LENGTH_SHORT).show();
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        progress = false;
                    }
                })
        {
            // Sent as form fields, so the values are strings. With no stored session this sends
            // uid 0 and an empty hash.
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("uid",String.valueOf(uid));
                params.put("secim",String.valueOf(secim));
                params.put("hash",hash);
                return params;
            }
        };

        // The first attempt gets a 15 second timeout; the retry count and backoff use Volley's
        // defaults.
        req.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Clears every cached response in this queue, not just entries for this request.
        requestQueue.getCache().clear();
        req.setShouldCache(false);

        requestQueue.add(req);
    }

}
