/*
 * Shows three groups of buttons for the signed-in user's sharing, message and message-notification
 * settings, and saves a tapped choice to a server. onCreateView reads the current values and login
 * fields from the "LOGIN" shared preferences and highlights the matching button in each group.
 * Every button routes to onClick, which maps it to a column name and integer value and calls
 * kaydet. kaydet posts that pair with uid and auth_key through a Volley queue that lives from
 * onViewCreated to onDestroyView. On a success reply it writes the value back to the same
 * preferences and moves the highlight.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.fenmerel.fenmerel.ProfilDuzenle;
import com.fenmerel.fenmerel.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all thirteen buttons, so a single onClick dispatches on view id.
 */
public class ProfilDuzenleBildirimler extends Fragment implements View.OnClickListener {

    String avt;

    /**
     * Set in onAttach, which runs before onCreateView, so the later reads find the host context.
     */
    Context mContext;

    /**
     * Host activity cast from mContext; used to find the shared progress indicator and the content
     * view that anchors the Snackbar.
     */
    ProfilDuzenle activity;

    View v;

    Boolean kaydetBoo = false;

    int uid = 0;
    String kadi = "";
    int cins = 0;
    int kcins = 0;
    String hash = "";

    /**
     * Saved choices read from preferences; each picks which button of its group is highlighted
     * when the view is built. A later save updates the preferences but not these fields.
     */
    int payTercih;
    int msjTercih;
    int msjBildTercih;

    /**
     * Grouped by setting; a successful save resets every button of one group before highlighting
     * the tapped one.
     */
    private Button payTercihAyarBtn1, payTercihAyarBtn2, payTercihAyarBtn3, payTercihAyarBtn4;
    private Button msjTercihAyarBtn0, msjTercihAyarBtn1, msjTercihAyarBtn2, msjTercihAyarBtn3, msjTercihAyarBtn4;
    private Button msjBildTercihAyarBtn1, msjBildTercihAyarBtn2, msjBildTercihAyarBtn3, msjBildTercihAyarBtn4;

    /**
     * Lives in the activity's layout rather than this fragment's, so it is looked up through
     * activity.
     */
    public ProgressBar circleProgress;
    String request_url;
    /**
     * Exists only between onViewCreated and onDestroyView; kaydet adds its requests here.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        v = inflater.inflate(R.layout.fragment_profil_duzenle_bildirimler, container, false);

        // Keeps the context already stored by onAttach. The cast below throws ClassCastException
        // if the host is not a ProfilDuzenle.
        mContext = ProfilDuzenleBildirimler.this.mContext;

        activity = (ProfilDuzenle) mContext;

        // Missing keys fall back to 0 or an empty string.
        SharedPreferences preferences = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);

        uid = preferences.getInt("uid", 0);
        kadi = preferences.getString("uye_kadi", "");
        avt = preferences.getString("uye_avatar", "");
        cins = preferences.getInt("uye_cinsiyet", 0);
        kcins = preferences.getInt("aradigi_cinsiyet", 0);
        hash = preferences.getString("auth_key", "");

        // A missing key yields 0, which highlights no sharing button but does highlight
        // msjTercihAyarBtn0 and msjBildTercihAyarBtn1.
        payTercih = preferences.getInt("paylasim_tercih", 0);
        msjTercih = preferences.getInt("mesaj_tercih", 0);
        msjBildTercih = preferences.getInt("msj_bild_tercih", 0);

        // The indicator is looked up in the activity's layout, not in v, because it does not
        // belong to this fragment's layout.
        circleProgress = activity.findViewById(R.id.circleProgress);

        payTercihAyarBtn1 = v.findViewById(R.id.payTercihAyarBtn1);
        payTercihAyarBtn2 = v.findViewById(R.id.payTercihAyarBtn2);
        payTercihAyarBtn3 = v.findViewById(R.id.payTercihAyarBtn3);
        payTercihAyarBtn4 = v.findViewById(R.id.payTercihAyarBtn4);
        msjTercihAyarBtn0 = v.findViewById(R.id.msjTercihAyarBtn0);
        msjTercihAyarBtn1 = v.findViewById(R.id.msjTercihAyarBtn1);
        msjTercihAyarBtn2 = v.findViewById(R.id.msjTercihAyarBtn2);
        msjTercihAyarBtn3 = v.findViewById(R.id.msjTercihAyarBtn3);
        msjTercihAyarBtn4 = v.findViewById(R.id.msjTercihAyarBtn4);
        msjBildTercihAyarBtn1 = v.findViewById(R.id.msjBildTercihAyarBtn1);
        msjBildTercihAyarBtn2 = v.findViewById(R.id.msjBildTercihAyarBtn2);
        msjBildTercihAyarBtn3 = v.findViewById(R.id.msjBildTercihAyarBtn3);
        msjBildTercihAyarBtn4 = v.findViewById(R.id.msjBildTercihAyarBtn4);


        payTercihAyarBtn1.setOnClickListener(this);
        payTercihAyarBtn2.setOnClickListener(this);
        payTercihAyarBtn3.setOnClickListener(this);
        payTercihAyarBtn4.setOnClickListener(this);
        msjTercihAyarBtn0.setOnClickListener(this);
        msjTercihAyarBtn1.setOnClickListener(this);
        msjTercihAyarBtn2.setOnClickListener(this);
        msjTercihAyarBtn3.setOnClickListener(this);
        msjTercihAyarBtn4.setOnClickListener(this);
        msjBildTercihAyarBtn1.setOnClickListener(this);
        msjBildTercihAyarBtn2.setOnClickListener(this);
        msjBildTercihAyarBtn3.setOnClickListener(this);
        msjBildTercihAyarBtn4.setOnClickListener(this);


        // Each stays null when its stored value matches no case, leaving that group with nothing
        // highlighted.
        View bl = null, bl2 = null, bl3 = null;

        // Values 1 to 4 map to the buttons of the same number; for example a stored 3 highlights
        // payTercihAyarBtn3.
        switch (payTercih) {
            case 1:
                bl = payTercihAyarBtn1;
                break;
            case 2:
                bl = payTercihAyarBtn2;
                break;
            case 3:
                bl = payTercihAyarBtn3;
                break;
            case 4:
                bl = payTercihAyarBtn4;
                break;
        }
        switch (msjTercih) {
            case 0:
                bl2 = msjTercihAyarBtn0;
                break;
            case 1:
                bl2 = msjTercihAyarBtn1;
                break;
            case 2:
                bl2 = msjTercihAyarBtn2;
                break;
            case 3:
                bl2 = msjTercihAyarBtn3;
                break;
            case 4:
                bl2 = msjTercihAyarBtn4;
                break;
        }
        Log.e("msjter", "" + msjTercih);
        // Offset by one from the button names: a stored 0 selects msjBildTercihAyarBtn1 and a
        // stored 3 selects msjBildTercihAyarBtn4, matching the values onClick sends for those
        // buttons.
        switch (msjBildTercih) {
            case 0:
                bl3 = msjBildTercihAyarBtn1;
                break;
            case 1:
                bl3 = msjBildTercihAyarBtn2;
                break;
            case 2:
                bl3 = msjBildTercihAyarBtn3;
                break;
            case 3:
                bl3 = msjBildTercihAyarBtn4;
                break;
        }

        if (bl != null) {
            bl.setBackgroundResource(R.drawable.button_stil_5);
        }
        if (bl2 != null) {
            bl2.setBackgroundResource(R.drawable.button_stil_5);
        }
        if (bl3 != null) {
            bl3.setBackgroundResource(R.drawable.button_stil_5);
        }


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the application context so the queue does not hold the activity. kaydet needs
        // it non-null, which holds once the view exists and its buttons can be tapped.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
    }

    @Override
    public void onDestroyView() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers once the view is gone.
            requestQueue.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onClick(View view) {
        // Each case passes the tapped button, the preference column it belongs to and the value to
        // store; for example msjTercihAyarBtn2 sends "mesaj_tercih" with 2.
        switch (view.getId()) {
            case R.id.payTercihAyarBtn1:
                kaydet(payTercihAyarBtn1, "paylasim_tercih", 1);
                break;
            case R.id.payTercihAyarBtn2:
                kaydet(payTercihAyarBtn2, "paylasim_tercih", 2);
                break;
            case R.id.payTercihAyarBtn3:
                kaydet(payTercihAyarBtn3, "paylasim_tercih", 3);
                break;
            case R.id.payTercihAyarBtn4:
                kaydet(payTercihAyarBtn4, "paylasim_tercih", 4);
                break;
            case R.id.msjTercihAyarBtn0:
                kaydet(msjTercihAyarBtn0, "mesaj_tercih", 0);
                break;
            case R.id.msjTercihAyarBtn1:
                kaydet(msjTercihAyarBtn1, "mesaj_tercih", 1);
                break;
            case R.id.msjTercihAyarBtn2:
                kaydet(msjTercihAyarBtn2, "mesaj_tercih", 2);
                break;
            case R.id.msjTercihAyarBtn3:
                kaydet(msjTercihAyarBtn3, "mesaj_tercih", 3);
                break;
            case R.id.msjTercihAyarBtn4:
                kaydet(msjTercihAyarBtn4, "mesaj_tercih", 4);
                break;
            // Notification values run 0 to 3 while the buttons are numbered 1 to 4, so
            // msjBildTercihAyarBtn1 stores 0.
            case R.id.msjBildTercihAyarBtn1:
                kaydet(msjBildTercihAyarBtn1, "msj_bild_tercih", 0);
                break;
            case R.id.msjBildTercihAyarBtn2:
                kaydet(msjBildTercihAyarBtn2, "msj_bild_tercih", 1);
                break;
            case R.id.msjBildTercihAyarBtn3:
                kaydet(msjBildTercihAyarBtn3, "msj_bild_tercih", 2);
                break;
            case R.id.msjBildTercihAyarBtn4:
                kaydet(msjBildTercihAyarBtn4, "msj_bild_tercih", 3);
                break;
        }
    }

    /**
     * Sends one setting change to the server and applies it locally only after the reply confirms
     * success. bl is the button to highlight, sutun is both the server column and the preference
     * key, and par is the value.
     */
    private void kaydet(final View bl, final String sutun, final int par) {

        // Shown here and hidden first thing in both listeners, so it clears whatever the outcome.
        circleProgress.setVisibility(View.VISIBLE);

        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.app-server.example/app/android/my_profil/profil_duzenle/hesapAyarKaydet.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        circleProgress.setVisibility(View.GONE);

                        Log.e("Bilds KAYDET==", " response geldi");

                        try {

                            // The body must be a JSON object; anything else throws and lands in
                            // the catch below.
                            JSONObject object = new JSONObject(response);

                            // getBoolean throws JSONException if a flag is missing, and the catch
                            // below prints it and shows a generic message.
                            Boolean connect = object.getBoolean("connect");
                            Boolean secure = object.getBoolean("secure");
                            Boolean success = object.getBoolean("success");

                            // Flags are tested in the order connect, secure, success, so only the
                            // first false one is reported.
                            if (!connect) {

                                // Veri tabanına bağlanılamadıysa

                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure) {

                                Toast.makeText(mContext, "Bunun için iznin yok!", Toast.LENGTH_SHORT).show();
                            } else if (!success) {

                                // Veri güncellenemedi

                                String alert = object.getString("alert");
                                // The server's alert text is appended to the message. A missing
                                // alert key throws in getString before this toast and ends in the
                                // catch.
                                Toast.makeText(mContext, "Üzgünüm kaydedemem.. " + alert, Toast.LENGTH_LONG).show();
                            } else {

                                // Güncellendiği için yeni bilgileri sharedPreferences ile android tarafına aktar

                                String txt = "";

                                // Writes to the same "LOGIN" file that onCreateView reads, so the
                                // fragment starts from the saved value the next time it builds its
                                // view.
                                SharedPreferences preferences = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();

                                // Clears every button in the saved group before the tapped one is
                                // marked, so only bl stays highlighted in that group.
                                switch (sutun) {
                                    case "paylasim_tercih":
                                        txt = "Paylaşım tercihin";
                                        editor.putInt("paylasim_tercih", par);
                                        payTercihAyarBtn1.setBackgroundResource(R.drawable.bottom_unselected);
                                        payTercihAyarBtn2.setBackgroundResource(R.drawable.bottom_unselected);
                                        payTercihAyarBtn3.setBackgroundResource(R.drawable.bottom_unselected);
                                        payTercihAyarBtn4.setBackgroundResource(R.drawable.bottom_unselected);
                                        break;
                                    case "mesaj_tercih":
                                        txt = "Mesaj tercihin";
                                        editor.putInt("mesaj_tercih", par);
                                        msjTercihAyarBtn0.setBackgroundResource(R.drawable.bottom_unselected);
                                        msjTercihAyarBtn1.setBackgroundResource(R.drawable.bottom_unselected);
                                        msjTercihAyarBtn2.setBackgroundResource(R.drawable.bottom_unselected);
                                        msjTercihAyarBtn3.setBackgroundResource(R.drawable.bottom_unselected);
                                        msjTercihAyarBtn4.setBackgroundResource(R.drawable.bottom_unselected);
                                        break;
                                    case "msj_bild_tercih":
                                        txt = "Mesaj bildirim tercihin";
                                        editor.putInt("msj_bild_tercih", par);
                                        msjBildTercihAyarBtn1.setBackgroundResource(R.drawable.bottom_unselected);
                                        msjBildTercihAyarBtn2.setBackgroundResource(R.drawable.bottom_unselected);
                                        msjBildTercihAyarBtn3.setBackgroundResource(R.drawable.bottom_unselected);
                                        msjBildTercihAyarBtn4.setBackgroundResource(R.drawable.bottom_unselected);
                                        break;
                                }

                                // apply writes to disk asynchronously; the in-memory preferences
                                // already hold the new value.
                                editor.apply();

                                // Seçer yap
                                bl.setBackgroundResource(R.drawable.button_stil_5);

                                // Kaydedildi mesajı göster
                                Snackbar mSnackbar = Snackbar.make(activity.findViewById(android.R.id.content), txt + " Kaydedildi!",
                                        Snackbar.LENGTH_SHORT);

                                // Tints the confirmation bar's background with a fixed color.
                                mSnackbar.getView().setBackgroundColor(Color.parseColor("#3c763d"));

                                mSnackbar.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                circleProgress.setVisibility(View.GONE);
                // Toasts need a context, so nothing is shown without one. An error type that
                // matches no branch also shows nothing.
                if (mContext != null) {
                    // In Volley, NoConnectionError extends NetworkError, so it is tested first;
                    // otherwise the generic network message would take its place.
                    if (error instanceof TimeoutError) {
                        Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NoConnectionError) {
                        Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                // Sent as form fields of the POST body. uid and hash are the values read in
                // onCreateView.
                parameters.put("uid", String.valueOf(uid));
                parameters.put("sutun", sutun);
                parameters.put("par", String.valueOf(par));
                parameters.put("auth_key", hash);

                return parameters;
            }
        };

        // 15-second initial timeout with one retry, and the timeout is grown by the default
        // backoff multiplier before the second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Clearing the cache and marking the request uncacheable means no stored reply can answer
        // it, so each save reaches the server.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);

        requestQueue.add(stringRequest);
    }
}
