/*
 * Lets a logged-in user type a feedback message of at least 10 characters and post it to the
 * server. onAttach stores the context, and onCreateView reads uid and auth_key from the "LOGIN"
 * SharedPreferences and binds the views. onViewCreated sets the toolbar title, creates the Volley
 * queue, and wires the reset button, the send button and a text watcher that reports the length.
 * gonder posts uid, the message and auth_key, then turns the JSON flags connect, secure and
 * success into a toast. The send button is hidden while a request runs and shown again by the
 * error paths or by the text watcher.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class contactNav extends Fragment {
    // RequestQueue Volley için gerekli
    MainActivity activity;
    /**
     * Stays null until onViewCreated creates it, which is why onStop and onDestroyView check for
     * null before using it.
     */
    RequestQueue requestQueue;
    String request_url;

    // Login olmuş kullanıcı bilgi değişkenleri
    int uid;
    int adFree = 0;
    String kadi;
    String eposta;
    String hash;


    // Activity nesneleri
    Context mContext;
    View rootView;
    TextInputEditText textInput;
    TextInputLayout til;
    //ImageButton metni sıfırlama butonu
    ImageButton reset_btn;
    //Text paylaşma buton
    Button paylasBtn;
    /**
     * Lives in the activity layout rather than this fragment's view, so it is looked up through
     * the activity.
     */
    ProgressBar circleProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        // Relies on onAttach having set mContext, which happens before onCreateView; a host that
        // is not MainActivity throws ClassCastException here.
        activity = (MainActivity) mContext;
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        // With no stored login, uid falls back to 0 and the strings fall back to empty; gonder
        // sends uid and hash as they are.
        uid = sharedpreferences.getInt("uid", 0);
        adFree = sharedpreferences.getInt("ad_free", 0);
        kadi = sharedpreferences.getString("uye_kadi", "");
        eposta = sharedpreferences.getString("uye_eposta", "");
        hash = sharedpreferences.getString("auth_key","");

        circleProgress = activity.findViewById(R.id.circleProgress);
        til = rootView.findViewById(R.id.til);
        textInput = rootView.findViewById(R.id.textInput);
        reset_btn = rootView.findViewById(R.id.reset_btn);
        paylasBtn = rootView.findViewById(R.id.paylasBtn);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = activity.findViewById(R.id.toolbar_title);
        title.setText("İletişim");
        activity.unselectIcons();

        // Built on the application context, so the queue is not bound to the activity instance.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());


        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, which shows the minimum-length error for the
                // new length of 0.
                textInput.setText("");
            }
        });
        paylasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A length above 9 means at least 10 characters, the same lower bound the watcher
                // uses; for example, 9 characters only produce the toast.
                if (textInput.length() > 9) {

                    gonder();
                } else {
                    Toast.makeText(mContext, "En az 10 karakter girmen gerekiyor", Toast.LENGTH_SHORT).show();
                }
            }
        });

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three bands: 0 to 9 shows the minimum error, 10 to 499 shows the count and
                // reveals the send button, and 500 or more shows the maximum message. For example,
                // 250 characters shows "250 karakter kullandın".
                int length = textInput.length();
                if (length < 10) {
                    til.setError("Minimum 10 karakter yazmalısın.");
                } else if (length >= 10 && length < 500) {
                    til.setError(length + " karakter kullandın");
                    // This is the only place that shows the button again after a successful send,
                    // because gonder hides it and the success path does not restore it.
                    paylasBtn.setVisibility(View.VISIBLE);
                } else if (length>499){
                    til.setError("Maksimum karakter sayısına ulaştın (500)");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) requestQueue.cancelAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) requestQueue.stop();
    }

    public void gonder() {
        // Hiding the button stops a second tap from sending the same text again while this request
        // is pending.
        paylasBtn.setVisibility(View.GONE);
        circleProgress.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/app/android/islemler/oneri.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden before parsing, so it goes away whichever branch follows.
                circleProgress.setVisibility(View.GONE);


                Log.d("gonder:", "=====================================");
                Log.d("gonder:", response);
                try {
                    // The response must be a JSON object with all three boolean fields; if any is
                    // missing, getBoolean throws and the catch block runs.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean connect, success, secure;
                    connect = jsonObject.getBoolean("connect");
                    secure = jsonObject.getBoolean("secure");
                    success = jsonObject.getBoolean("success");
                    // The flags are checked in the order connect, secure, success, and only the
                    // first false one picks the message; for example, connect true and secure
                    // false gives the permission toast.
                    if (connect) {
                        if (secure) {
                            if (success) {
                                Toast.makeText(mContext, "Önerin / şikayetin / düşüncen teknik ekibimize iletildi!", Toast.LENGTH_SHORT).show();
                                // Emptying the field sets the watcher to length 0, so the button
                                // stays hidden until the user types 10 to 499 characters.
                                textInput.setText("");

                            } else {
                                Toast.makeText(mContext, "Gönderme işlemi başarısız!.. ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "Bunun için izniniz yok..", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    // The button is restored here so the same text can be sent again after a parse
                    // failure.
                    paylasBtn.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of Volley's NetworkError, so it has to be tested
                // before the NetworkError branch to get its own message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(mContext, "Sunucu hatası", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                // This retry hint is shown after any specific message, and also on its own for
                // errors that match none of the branches.
                Toast.makeText(mContext, "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                circleProgress.setVisibility(View.GONE);
                paylasBtn.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("uid", String.valueOf(uid));
                postData.put("oneri", textInput.getText().toString());
                postData.put("auth_key", hash);
                return postData;
            }
        };

        // One retry with multiplier 1.0 lets Volley's DefaultRetryPolicy double the timeout for
        // the retry; for example, 10000 ms gives a first try of 10000 ms and a retry of 20000 ms.
        int timeOut = activity.getMyTimeOutMillis();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                timeOut,
                1,
                1.0f
        ));
        // The cache is cleared and caching is turned off so the POST always goes to the network
        // and no stored response is reused.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }
}
