/*
 * Loads a member's profile details from the server into a scrolling page and lets the signed-in
 * user rate that member with stars. Android first calls onAttach, which stores the context, then
 * onCreate, which takes the shared Volley queue. onCreateView then reads the LOGIN preferences,
 * binds every view, takes the viewed member's id from the host activity and wires the rate button.
 * onViewCreated then starts the profile request (istekGonder), whose handler fills the views.
 * oyVer posts a rating and updates the average and the stored credit. onStop cancels an unfinished
 * profile load and marks it so that onStart sends it again.
 */
package com.fenmerel.fenmerel.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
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
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a ProfilArk, because onCreateView casts the attached context to it to
 * read the viewed member's id. The context must also be an Activity, for the progress bar lookup
 * and the isFinishing check.
 */
public class ProfilHakkinda extends Fragment {

    /**
     * mContext is the context handed to onAttach; activity is the same object cast to Activity in
     * onCreateView.
     */
    View v;Context mContext;Activity activity;
    private NestedScrollView profil_hakkinda;
    private TextView hakkinda_uye_rate;
    private CardView hakkindaCardview, aradigiCardview;
    /**
     * Found in the host activity's layout rather than this fragment's view. Both response handlers
     * for a received reply set it invisible.
     */
    public ProgressBar circleProgress;
    private RequestQueue requestQueue;
    private TextView hakkindaTv,aradigiTv,guvenPuanTv,guvenData1,guvenData2,guvenData3,guvenData4,guvenData5;
    private TextView aradigiYasTv,aradigiCinsTv,aradigiIliskiTv,hakkindaBoyTv,hakkindaKiloTv,hakkindaGozTv,hakkindaSacTv,
            hakkindaVucutTv,hakkindaEngelTv,hakkindaKayitTv, hakkindaBurcTv,hakkindaEgitimTv,hakkindaMeslekTv,hakkindaGelirTv,
            hakkindaMedeniTv, hakkindaCocukTv, hakkindaInancTv, hakkindaPolitikTv, hakkindaYasamTv, hakkindaSigaraTv, hakkindaAlkolTv;
    /**
     * These views take the response keys "1" to "26" and "48"; aykiri_cvp48 is declared and filled
     * between aykiri_cvp19 and aykiri_cvp20.
     */
    private TextView aykiri_cvp1,aykiri_cvp2,aykiri_cvp3,aykiri_cvp4,aykiri_cvp5,aykiri_cvp6,aykiri_cvp7,
            aykiri_cvp8,aykiri_cvp9,aykiri_cvp10,aykiri_cvp11,aykiri_cvp12,aykiri_cvp13,aykiri_cvp14,aykiri_cvp15,
            aykiri_cvp16,aykiri_cvp17,aykiri_cvp18,aykiri_cvp19,aykiri_cvp48,aykiri_cvp20,aykiri_cvp21,aykiri_cvp22,aykiri_cvp23,
            aykiri_cvp24,aykiri_cvp25,aykiri_cvp26;
    private Button profil_hakkinda_puanlaBtn;
    /**
     * kredi starts from elit_kredi in the LOGIN preferences, read in onCreateView, and is raised
     * by one on each gifted vote, which is also written back there.
     */
    int uid=0,kredi;
    /**
     * kadi and avt come from the LOGIN preferences and are sent only with a vote.
     */
    String kadi="",avt,request_url;
    int cins=0,kcins=0;
    String hash="";
    /**
     * Id of the member whose profile is shown, read from ProfilArk in onCreateView and sent as
     * arkId in both requests.
     */
    int arkId=0;
    /**
     * hakkindaBekliyor is true from the moment a profile request is queued until its response or
     * error arrives. hakkindaYenile records, at onStop, that a load was still in flight. Example:
     * the user leaves before the reply, so onStop copies true into hakkindaYenile and cancels the
     * request, and the next onStart sends istekGonder again.
     */
    private boolean hakkindaBekliyor, hakkindaYenile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so that the queue exists before onViewCreated sends the first request, and
        // for onStop's cancel.
        requestQueue = AppController.getInstance().getmRequestQueue();

        Log.e("ProfilHakkinda","onCreate1");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_profil_hakkinda, container, false);
        // Read on every view creation. A missing key gives 0 or an empty string, and those
        // defaults are sent to the server as they are.
        SharedPreferences hesabim = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        // Throws ClassCastException if the attached context is not an Activity.
        activity = (Activity) mContext;
        uid = hesabim.getInt("uid",0);
        kadi = hesabim.getString("uye_kadi","");
        avt = hesabim.getString("uye_avatar","");
        cins = hesabim.getInt("uye_cinsiyet",0);
        kcins = hesabim.getInt("aradigi_cinsiyet",0);
        kredi = hesabim.getInt("elit_kredi",0);
        hash = hesabim.getString("auth_key","");
        circleProgress = activity.findViewById(R.id.circleProgress);
        profil_hakkinda = v.findViewById(R.id.profil_hakkinda);
        hakkinda_uye_rate = v.findViewById(R.id.hakkinda_uye_rate);
        hakkindaCardview = v.findViewById(R.id.hakkindaCardview);
        aradigiCardview = v.findViewById(R.id.aradigiCardview);
        profil_hakkinda_puanlaBtn = v.findViewById(R.id.profil_hakkinda_puanlaBtn);
        hakkindaTv = v.findViewById(R.id.hakkindaTv);
        aradigiTv = v.findViewById(R.id.aradigiTv);
        guvenPuanTv = v.findViewById(R.id.guvenpuan);
        guvenData1 = v.findViewById(R.id.guvenData1);
        guvenData2 = v.findViewById(R.id.guvenData2);
        guvenData3 = v.findViewById(R.id.guvenData3);
        guvenData4 = v.findViewById(R.id.guvenData4);
        guvenData5 = v.findViewById(R.id.guvenData5);
        aradigiYasTv = v.findViewById(R.id.aradigiYasTv);
        aradigiCinsTv = v.findViewById(R.id.aradigiCinsTv);
        aradigiIliskiTv = v.findViewById(R.id.aradigiIliskiTv);
        hakkindaBoyTv = v.findViewById(R.id.hakkindaBoyTv);
        hakkindaKiloTv = v.findViewById(R.id.hakkindaKiloTv);
        hakkindaGozTv = v.findViewById(R.id.hakkindaGozTv);
        hakkindaSacTv = v.findViewById(R.id.hakkindaSacTv);
        hakkindaVucutTv = v.findViewById(R.id.hakkindaVucutTv);
        hakkindaEngelTv = v.findViewById(R.id.hakkindaEngelTv);
        hakkindaKayitTv = v.findViewById(R.id.hakkindaKayitTv);
        hakkindaBurcTv = v.findViewById(R.id.hakkindaBurcTv);
        hakkindaEgitimTv = v.findViewById(R.id.hakkindaEgitimTv);
        hakkindaMeslekTv = v.findViewById(R.id.hakkindaMeslekTv);
        hakkindaGelirTv = v.findViewById(R.id.hakkindaGelirTv);
        hakkindaMedeniTv = v.findViewById(R.id.hakkindaMedeniTv);
        hakkindaCocukTv = v.findViewById(R.id.hakkindaCocukTv);
        hakkindaInancTv = v.findViewById(R.id.hakkindaInancTv);
        hakkindaPolitikTv = v.findViewById(R.id.hakkindaPolitikTv);
        hakkindaYasamTv = v.findViewById(R.id.hakkindaYasamTv);
        hakkindaSigaraTv = v.findViewById(R.id.hakkindaSigaraTv);
        hakkindaAlkolTv = v.findViewById(R.id.hakkindaAlkolTv);
        aykiri_cvp1 = v.findViewById(R.id.aykiri_cvp1);
        aykiri_cvp2 = v.findViewById(R.id.aykiri_cvp2);
        aykiri_cvp3 = v.findViewById(R.id.aykiri_cvp3);
        aykiri_cvp4 = v.findViewById(R.id.aykiri_cvp4);
        aykiri_cvp5 = v.findViewById(R.id.aykiri_cvp5);
        aykiri_cvp6 = v.findViewById(R.id.aykiri_cvp6);
        aykiri_cvp7 = v.findViewById(R.id.aykiri_cvp7);
        aykiri_cvp8 = v.findViewById(R.id.aykiri_cvp8);
        aykiri_cvp9 = v.findViewById(R.id.aykiri_cvp9);
        aykiri_cvp10 = v.findViewById(R.id.aykiri_cvp10);
        aykiri_cvp11 = v.findViewById(R.id.aykiri_cvp11);
        aykiri_cvp12 = v.findViewById(R.id.aykiri_cvp12);
        aykiri_cvp13 = v.findViewById(R.id.aykiri_cvp13);
        aykiri_cvp14 = v.findViewById(R.id.aykiri_cvp14);
        aykiri_cvp15 = v.findViewById(R.id.aykiri_cvp15);
        aykiri_cvp16 = v.findViewById(R.id.aykiri_cvp16);
        aykiri_cvp17 = v.findViewById(R.id.aykiri_cvp17);
        aykiri_cvp18 = v.findViewById(R.id.aykiri_cvp18);
        aykiri_cvp19 = v.findViewById(R.id.aykiri_cvp19);
        aykiri_cvp48 = v.findViewById(R.id.aykiri_cvp48);
        aykiri_cvp20 = v.findViewById(R.id.aykiri_cvp20);
        aykiri_cvp21 = v.findViewById(R.id.aykiri_cvp21);
        aykiri_cvp22 = v.findViewById(R.id.aykiri_cvp22);
        aykiri_cvp23 = v.findViewById(R.id.aykiri_cvp23);
        aykiri_cvp24 = v.findViewById(R.id.aykiri_cvp24);
        aykiri_cvp25 = v.findViewById(R.id.aykiri_cvp25);
        aykiri_cvp26 = v.findViewById(R.id.aykiri_cvp26);


        // The cast fails with ClassCastException unless the host is a ProfilArk, so this fragment
        // can only live in that activity.
        ProfilArk profilArk = (ProfilArk) mContext;
        arkId = profilArk.getArkId();

        // Each click builds a new dialog holding a five-star RatingBar that starts at 0. Pressing
        // OK sends the chosen value through oyVer, and closing the dialog any other way sends
        // nothing.
        profil_hakkinda_puanlaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final RatingBar rb = new RatingBar(mContext);

                builder.setIcon(android.R.drawable.btn_star_big_on);
                rb.setRating(0);
                rb.setNumStars(5);
                builder.setTitle("Puanla!!");
                builder.setView(rb);
                builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A rating of 0, left when the user never touches the stars, is still
                        // sent; the server's result code decides whether it counts.
                        float oy = rb.getRating();
                        oyVer(oy);
                        dialog.dismiss();
                    }
                });
                builder.show();
                // Set after show() because the RatingBar only gets layout params once the dialog
                // has added it to its layout; before that getLayoutParams() returns null.
                // WRAP_CONTENT keeps the bar to the width of its stars.
                rb.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });


        return v;
    }

    /**
     * The request starts here, after onCreateView has bound all the fields that the response
     * handler writes to.
     */
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        istekGonder();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreateView relies on this being set, and Android calls onAttach before onCreate and
        // onCreateView.
        this.mContext = context;
    }

    /**
     * Posts the rating for arkId with the user's login data. On a successful reply it shows a
     * result dialog, replaces the displayed average and may add one elit credit. The request is
     * not tagged, so onStop does not cancel it.
     */
    private void oyVer(final float oy){

        //istek gönder
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app.example/app/android/profil/islemler/oyver.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                circleProgress.setVisibility(View.INVISIBLE);
                Log.e("ProfilHakkinda ", "oyver response geldi:" + response);
                    /*
                    * RESPONSES:
                    * 1 = Basari
                    * 2 = Mail onay yok
                    * 3 = Oy = 0
                    * */
                try {


                    // Input that is not JSON, or that lacks connect, secure or success, throws
                    // JSONException. The exception is only printed, so the user sees no message.
                    JSONObject jsonObject = new JSONObject(response);

                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");
                    // hediyeVerdi is read before the connect/secure/success checks. A response
                    // without it counts as no gift.
                    int hediyeVerdi = jsonObject.optInt("hediyeVerdi");

                    // The flags are checked in order: a false connect wins over secure, and secure
                    // over success, so each reply gives at most one toast.
                    if (connect == false) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (secure == false) {
                        Toast.makeText(mContext, "Bunun için iznin yok!", Toast.LENGTH_SHORT).show();
                    } else if (success == false) {
                        Toast.makeText(mContext, "İşlem sırasında bir sorun yaşandı.", Toast.LENGTH_SHORT).show();
                    } else if (success == true) {
                        // result and hediye are required for every result code, so a reply missing
                        // either one throws before any dialog is built.
                        int result = jsonObject.getInt("result");
                        String hediye = jsonObject.getString("hediye");

                        final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                        // A result other than 1, 2 or 3 leaves the dialog without a title or
                        // message, but it is still shown with its button.
                        if (result == 1) {
                            alert.setTitle("Puanladın!");
                            alert.setMessage("Sarı yıldız, verilen puanların ortalamasıdır. Puanın, üyenin ortalamasına eklendi. " + hediye);
                            // The server's new average replaces the displayed one; for example,
                            // 4.5 is shown as "4.5".
                            Double ortalamaOy = jsonObject.getDouble("ortalamaOy");
                            hakkinda_uye_rate.setText(String.valueOf(ortalamaOy));
                            if (hediyeVerdi == 1) {
                                // The field is updated too, so a second gifted vote in the same
                                // view adds on top of the first.
                                int yeniKredi = kredi + 1;
                                kredi = yeniKredi;
                                // Writing it back lets later reads of elit_kredi see the new
                                // value. Example: with kredi 3 and hediyeVerdi 1, the field
                                // becomes 4 and 4 is stored. apply() saves in the background.
                                SharedPreferences shared = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = shared.edit();
                                editor.putInt("elit_kredi", yeniKredi);
                                editor.apply();
                            }

                        } else if (result == 2) {
                            alert.setTitle("Çok pardon :(");
                            alert.setMessage("Üyeyi puanlamak için E-postanı doğrulaman gerekiyor! Menü > Ayarlardan E-postanı doğrula.");
                        } else if (result == 3) {
                            alert.setTitle("Bi' Dakka!");
                            alert.setMessage("Puanlamak için en az 1 puan vermelisin!");
                        }
                        alert.setPositiveButton("       Tamamdır", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        // Skips the dialog when the host activity is finishing, since a dialog
                        // cannot be attached to a window that is going away.
                        if (!activity.isFinishing()) {
                            alert.show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley's NoConnectionError is a subclass of NetworkError, so it must be tested
                // first to get its own message. An error of any other type shows no toast.
                if (mContext != null) {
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

            // Sent as form fields. oy is the float's text, so 4 stars becomes "4.0" and three and
            // a half stars becomes "3.5".
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("arkId", String.valueOf(arkId));
                params.put("oy", String.valueOf(oy));
                params.put("uid", String.valueOf(uid));
                params.put("kadi", kadi);
                params.put("cins", String.valueOf(cins));
                params.put("avt", avt);
                params.put("auth_key",hash);
                return params;
            }
        };

        // Waits 15 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 15, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This clears the whole cache of the shared queue, not just entries for this URL, so it
        // affects every request that uses AppController's queue.
        requestQueue.getCache().clear();

        // Without setTag, cancelAll(this) in onStop leaves this vote running, and its handlers may
        // still run after the fragment has stopped.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only if onStop found the previous profile load unfinished; a completed or failed
        // load is not repeated.
        if (hakkindaYenile) {
            istekGonder();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must be captured before cancelAll, because a cancelled request delivers neither its
        // response nor its error, so hakkindaBekliyor would not be cleared afterward.
        hakkindaYenile = hakkindaBekliyor;
        if (requestQueue != null){
            // Only requests tagged with this fragment are cancelled, which means the profile
            // request from istekGonder.
            requestQueue.cancelAll(this);
        }
    }

    /**
     * Posts arkId, uid and auth_key and fills the trust, rating, profile and answer views from the
     * JSON reply. It keeps the hakkindaBekliyor and hakkindaYenile flags that onStop and onStart
     * use to resume a load that was cut off.
     */
    private void istekGonder() {

        //istek gönder
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app.example/app/android/profil/hakkinda.php", new Response.Listener<String>() {@Override
        public void onResponse(String response) {
            circleProgress.setVisibility(View.INVISIBLE);
            // Cleared before parsing, so a reply that fails to parse still counts as finished and
            // is not resent on the next onStart.
            hakkindaBekliyor = false;
            Log.e("ProfilHakkinda ", "response geldi");

            try{
                JSONObject jsonObject = new JSONObject(response);

                Boolean connect = jsonObject.getBoolean("connect");
                Boolean secure = jsonObject.getBoolean("secure");
                Boolean success = jsonObject.getBoolean("success");

                // When success is false, no branch runs and the views keep whatever they showed
                // before.
                if(connect == false){
                    Toast.makeText( mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT ).show();
                }else if(secure == false){
                    Toast.makeText( mContext, "Bunun için izniniz yok!", Toast.LENGTH_SHORT ).show();
                }else if(success == true){
                    // Every key is read before any view changes, so a single missing key throws
                    // JSONException and leaves the whole page as it was.
                    String guvenPuan = jsonObject.getString("guvenPuan");
                    String sikayetData = jsonObject.getString("sikayetData");
                    String engellenData = jsonObject.getString("engellenData");
                    String sikayetData2 = jsonObject.getString("sikayetData2");
                    String engelleData = jsonObject.getString("engelleData");
                    String confirmData = jsonObject.getString("confirmData");
                    String uyeRate = jsonObject.getString("uye_rate");
                    String cinsBround = jsonObject.getString("cinsBround");
                    String kCinsBround = jsonObject.getString("kCinsBround");
                    String data1 = jsonObject.getString("1");
                    String data2 = jsonObject.getString("2");
                    String data3 = jsonObject.getString("3");
                    String data4 = jsonObject.getString("4");
                    String data5 = jsonObject.getString("5");
                    String data6 = jsonObject.getString("6");
                    String data7 = jsonObject.getString("7");
                    String data8 = jsonObject.getString("8");
                    String data9 = jsonObject.getString("9");
                    String data10 = jsonObject.getString("10");
                    String data11 = jsonObject.getString("11");
                    String data12 = jsonObject.getString("12");
                    String data13 = jsonObject.getString("13");
                    String data14 = jsonObject.getString("14");
                    String data15 = jsonObject.getString("15");
                    String data16 = jsonObject.getString("16");
                    String data17 = jsonObject.getString("17");
                    String data18 = jsonObject.getString("18");
                    String data19 = jsonObject.getString("19");
                    String data20 = jsonObject.getString("20");
                    String data21 = jsonObject.getString("21");
                    String data22 = jsonObject.getString("22");
                    String data23 = jsonObject.getString("23");
                    String data24 = jsonObject.getString("24");
                    String data25 = jsonObject.getString("25");
                    String data26 = jsonObject.getString("26");
                    String data27 = jsonObject.getString("27");
                    String data28 = jsonObject.getString("28");
                    String data29 = jsonObject.getString("29");
                    String data30 = jsonObject.getString("30");
                    String data31 = jsonObject.getString("31");
                    String data32 = jsonObject.getString("32");
                    String data33 = jsonObject.getString("33");
                    String data34 = jsonObject.getString("34");
                    String data35 = jsonObject.getString("35");
                    String data36 = jsonObject.getString("36");
                    String data37 = jsonObject.getString("37");
                    String data38 = jsonObject.getString("38");
                    String data39 = jsonObject.getString("39");
                    String data40 = jsonObject.getString("40");
                    String data41 = jsonObject.getString("41");
                    String data42 = jsonObject.getString("42");
                    String data43 = jsonObject.getString("43");
                    String data44 = jsonObject.getString("44");
                    String data45 = jsonObject.getString("45");
                    String data46 = jsonObject.getString("46");
                    String data47 = jsonObject.getString("47");
                    String data48 = jsonObject.getString("48");
                    String data49 = jsonObject.getString("49");
                    String data50 = jsonObject.getString("50");

                    hakkinda_uye_rate.setText(uyeRate);
                    guvenPuanTv.setText(guvenPuan);
                    guvenData1.setText(sikayetData);
                    guvenData2.setText(engellenData);
                    guvenData3.setText(sikayetData2);
                    guvenData4.setText(engelleData);
                    guvenData5.setText(confirmData);
                    // cinsBround and kCinsBround must be colour strings that Color.parseColor
                    // accepts, such as "#RRGGBB". Other text throws IllegalArgumentException,
                    // which the JSONException catch does not cover.
                    hakkindaCardview.setCardBackgroundColor(Color.parseColor(cinsBround));
                    aradigiCardview.setCardBackgroundColor(Color.parseColor(kCinsBround));
                    // Keys "27" to "47", "49" and "50" go to the hakkinda and aradigi views. "49"
                    // and "50" are set before "38" only by their place in this list; the key
                    // decides which view each value reaches.
                    hakkindaTv.setText(data27);
                    aradigiTv.setText(data28);
                    aradigiYasTv.setText(data29);
                    aradigiCinsTv.setText(data30);
                    aradigiIliskiTv.setText(data31);
                    hakkindaBoyTv.setText(data32);
                    hakkindaKiloTv.setText(data33);
                    hakkindaGozTv.setText(data34);
                    hakkindaSacTv.setText(data35);
                    hakkindaVucutTv.setText(data36);
                    hakkindaEngelTv.setText(data37);
                    hakkindaKayitTv.setText(data49);
                    hakkindaBurcTv.setText(data50);
                    hakkindaEgitimTv.setText(data38);
                    hakkindaMeslekTv.setText(data39);
                    hakkindaGelirTv.setText(data40);
                    hakkindaMedeniTv.setText(data41);
                    hakkindaCocukTv.setText(data42);
                    hakkindaInancTv.setText(data43);
                    hakkindaPolitikTv.setText(data44);
                    hakkindaYasamTv.setText(data45);
                    hakkindaSigaraTv.setText(data46);
                    hakkindaAlkolTv.setText(data47);
                    // Keys "1" to "26" and "48" fill the aykiri_cvp views, matched by number.
                    aykiri_cvp1.setText(data1);
                    aykiri_cvp2.setText(data2);
                    aykiri_cvp3.setText(data3);
                    aykiri_cvp4.setText(data4);
                    aykiri_cvp5.setText(data5);
                    aykiri_cvp6.setText(data6);
                    aykiri_cvp7.setText(data7);
                    aykiri_cvp8.setText(data8);
                    aykiri_cvp9.setText(data9);
                    aykiri_cvp10.setText(data10);
                    aykiri_cvp11.setText(data11);
                    aykiri_cvp12.setText(data12);
                    aykiri_cvp13.setText(data13);
                    aykiri_cvp14.setText(data14);
                    aykiri_cvp15.setText(data15);
                    aykiri_cvp16.setText(data16);
                    aykiri_cvp17.setText(data17);
                    aykiri_cvp18.setText(data18);
                    aykiri_cvp19.setText(data19);
                    aykiri_cvp48.setText(data48);
                    aykiri_cvp20.setText(data20);
                    aykiri_cvp21.setText(data21);
                    aykiri_cvp22.setText(data22);
                    aykiri_cvp23.setText(data23);
                    aykiri_cvp24.setText(data24);
                    aykiri_cvp25.setText(data25);
                    aykiri_cvp26.setText(data26);

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        }, new Response.ErrorListener() {@Override
        public void onErrorResponse(VolleyError error) {
            // Clearing the flag on failure means onStop will not schedule a reload for a request
            // that has already ended.
            hakkindaBekliyor = false;
            if(mContext != null) {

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
        }){

            // Only the viewed member, the user id and the auth key are sent; the vote's extra
            // fields are not needed here.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("arkId", String.valueOf(arkId));
                params.put("uid", String.valueOf(uid));
                params.put("auth_key",hash);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000*15, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        // The tag is what lets onStop's cancelAll(this) find and stop this request.
        stringRequest.setTag(this);
        // Set before queueing so the request counts as pending for its whole flight.
        // hakkindaYenile is cleared because this call is the reload it asked for.
        hakkindaBekliyor = true;
        hakkindaYenile = false;
        requestQueue.add(stringRequest);
    }

}
