/*
 * Shows the chosen gift with the recipient's name and, on a tap, posts uid, arkId, the gift number
 * and auth_key through the app-wide Volley queue. The button is disabled while the request is out
 * and enabled again after any response or error. The reply's connect and secure flags choose an
 * error toast. Otherwise the server's bilgi text is shown, and success closes the screen.
 */
package com.fenmerel.fenmerel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.bumptech.glide.Glide;
import com.fenmerel.fenmerel.Helpers.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the gift picked in Hediye and sends it to the member arkId with hediyeGonder.php. The
 * gift number (1-12) is the grid position plus one.
 */
public class HediyeSelected extends AppCompatActivity {

    /**
     * gift and arkId default to 0 when the extras are missing. uid and hash come from the LOGIN
     * prefs.
     */
    int uid, arkId, gift;
    String hash;
    CharSequence arkKadi;
    ImageView hediyeImg;
    TextView hediyeText;
    Button gonderBtn;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hediye_selected);

        SharedPreferences preferences = getSharedPreferences("LOGIN", MODE_PRIVATE);
        uid = preferences.getInt("uid", 0);
        hash = preferences.getString("auth_key", "");

        gift = getIntent().getIntExtra("gift", 0);
        arkId = getIntent().getIntExtra("arkId", 0);
        // arkKadi is read as a CharSequence. If the extra is absent, the string concatenation
        // below prints it as null.
        arkKadi = getIntent().getCharSequenceExtra("arkKadi");

        hediyeImg = findViewById(R.id.hediyeSelectedImg);
        hediyeText = findViewById(R.id.hediyeSelectedText);
        gonderBtn = findViewById(R.id.hediyeGonderBtn);

        // The gift image is named by its number, so gift 3 loads 3.png.
        Glide.with(this)
                .load("https://www.app.example/uploads/gifts/" + gift + ".png")
                .into(hediyeImg);
        hediyeText.setText(arkKadi + " adlı üyeye bu hediyeyi gönder");

        // This is the shared queue from AppController, not a queue owned by this activity.
        requestQueue = AppController.getInstance().getmRequestQueue();
        gonderBtn.setOnClickListener(v -> hediyeGonder());
    }

    private void hediyeGonder() {
        // The button is disabled before sending so repeated taps cannot post the gift again while
        // a reply is pending.
        gonderBtn.setEnabled(false);

        StringRequest istek = new StringRequest(Request.Method.POST, "https://www.app.example/app/android/islemler/hediyeGonder.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("hediyeGonder", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean connect = obj.getBoolean("connect");
                            boolean secure = obj.getBoolean("secure");
                            // A missing flag throws JSONException. The catch only logs it, and the
                            // button is still re-enabled below.
                            boolean success = obj.getBoolean("success");
                            if (!connect) {
                                Toast.makeText(HediyeSelected.this, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure) {
                                Toast.makeText(HediyeSelected.this, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                            } else {
                                // bilgi says what happened (sent, or why not, e.g. too few credits).
                                Toast.makeText(HediyeSelected.this, obj.getString("bilgi"), Toast.LENGTH_LONG).show();
                                // On failure the screen stays open with the bilgi message shown,
                                // so the user can try again.
                                if (success) {
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This line runs after every outcome, including a parse failure, because
                        // it sits outside the try.
                        gonderBtn.setEnabled(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError extends NetworkError, so it is tested before it. Error types
                // not listed here show no toast.
                if (error instanceof TimeoutError) {
                    Toast.makeText(HediyeSelected.this, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(HediyeSelected.this, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(HediyeSelected.this, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(HediyeSelected.this, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(HediyeSelected.this, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(HediyeSelected.this, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                gonderBtn.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form body of the POST. Each value is turned into a
                // string, and hash is an empty string when no key was saved.
                Map<String, String> map = new HashMap<>();
                map.put("uid", String.valueOf(uid));
                map.put("arkId", String.valueOf(arkId));
                map.put("hediye", String.valueOf(gift));
                map.put("auth_key", hash);
                return map;
            }
        };

        // 15000 ms per attempt, one retry and a backoff of 1.0: the retry also waits 15000 ms, so
        // an unanswered send reports an error after about 30 seconds.
        istek.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // This clears the cache of the app-wide queue, not only entries for this request.
        // setShouldCache(false) keeps this reply out of it.
        requestQueue.getCache().clear();
        istek.setShouldCache(false);
        requestQueue.add(istek);
    }
}
