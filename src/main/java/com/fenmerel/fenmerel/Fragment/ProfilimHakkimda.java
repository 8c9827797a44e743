/*
 * Shows the signed-in user's own profile details and account status inside the host ProfilMy
 * activity. The user id and auth key come from the "LOGIN" preferences and are posted to a profile
 * endpoint, and the JSON reply fills dozens of text views and two card colours. Membership level
 * (rutbe) decides what is visible and what is locked. The fragment then checks six fields against
 * fixed marker phrases and, if any match, opens a reusable dialog that sends the user to
 * ProfilDuzenle. onStop cancels the request by tag and onStart sends it again if it was cancelled,
 * so a stopped screen refreshes when it returns.
 */
package com.fenmerel.fenmerel.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenmerel.fenmerel.ElitUyelikPaketleri;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.ProfilDuzenle;
import com.fenmerel.fenmerel.ProfilMy;
import com.fenmerel.fenmerel.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a ProfilMy, because onCreateView casts the attached Context to it. onAttach
 * must set mContext before onCreateView runs, which the fragment lifecycle guarantees.
 */
public class ProfilimHakkimda extends Fragment {
    View v;
    ProfilMy activity;
    Context mContext;
    /**
     * Filled from the server reply in istekGonder; rutbe is compared against 1, 5, 10 and 15 to
     * pick the label and what is unlocked.
     */
    int rutbe, adFree, dondur, kredi, msjHakki;
    /**
     * hash holds the "auth_key" preference and is sent as a POST parameter; it stays "" when no
     * key was saved.
     */
    String request_url, rutbeText, adFreeStr = "", elitBitisTarih = "", hash = "";
    /**
     * Read from "LOGIN" preferences with a default of 0, so a missing login posts uid "0". cins ==
     * 2 hides the elite end-date row.
     */
    int  uid = 0, cins = 0, kcins = 0;
    private CardView hakkindaCardview,aradigiCardview;
    /**
     * h, con and subCon are views of the dialog built in onCreateView; every other view here comes
     * from the fragment's layout.
     */
    private TextView hakkinda_uye_id,con, h, hakkinda_uye_rutbe, hakkinda_uye_rate, adfreeTv,hakkindaTv,aradigiTv,guvenPuanTv,
                     guvenData1, guvenData2, guvenData3, guvenData4, guvenData5 , aradigiYasTv,aradigiCinsTv,
                     aradigiIliskiTv,hakkindaBoyTv,hakkindaKiloTv,hakkindaGozTv,hakkindaSacTv,hakkindaVucutTv,hakkindaEngelTv,
                     hakkindaKayitTv,hakkindaBurcTv,hakkindaEgitimTv,hakkindaMeslekTv,hakkindaGelirTv,hakkindaMedeniTv,
                     hakkindaCocukTv,hakkindaInancTv,hakkindaPolitikTv,hakkindaYasamTv,hakkindaSigaraTv,hakkindaAlkolTv,
                      elit_bitis_tarih, hakkinda_kredi,aykiri_cvp1,aykiri_cvp2,aykiri_cvp3,aykiri_cvp4,aykiri_cvp5,aykiri_cvp6,
                      aykiri_cvp7,aykiri_cvp8,aykiri_cvp9,aykiri_cvp10,aykiri_cvp11,aykiri_cvp12,
                      aykiri_cvp13,aykiri_cvp14,aykiri_cvp15,aykiri_cvp16,aykiri_cvp17,aykiri_cvp18,
                      aykiri_cvp19,aykiri_cvp20,aykiri_cvp21,aykiri_cvp22,aykiri_cvp23,aykiri_cvp24,
                      aykiri_cvp25,aykiri_cvp26, aykiri_cvp48, hakkinda_msj_hakki, subCon ;
    private NestedScrollView profil_hakkinda;
    /**
     * Looked up in the host activity's layout, not the fragment's, so the spinner is shared with
     * the activity.
     */
    public ProgressBar  circleProgress;
    private Dialog dialog;
    private Button ok, no, elitUyeOlBtn;
    private RequestQueue requestQueue;
    private LinearLayout elitBitisLayout, hakkimda_msj_hakki_layout;
    /**
     * Last request sent; onStart checks whether onStop cancelled it, to decide on a resend.
     */
    private Request<String> sonIstek;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_profilim_hakkimda, container, false);

        // Fails with ClassCastException if the attaching context is not a ProfilMy.
        activity = ((ProfilMy) mContext);
        // All four values fall back to 0 or "" when absent, and those defaults are then posted
        // as-is.
        SharedPreferences prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid",0);
        cins = prefs.getInt("uye_cinsiyet",0);
        kcins = prefs.getInt("aradigi_cinsiyet",0);
        hash = (prefs.getString("auth_key", ""));
        circleProgress = activity.findViewById(R.id.circleProgress);
        profil_hakkinda     =   v.findViewById(R.id.profil_hakkinda);
        hakkinda_uye_id     =   v.findViewById(R.id.uye_id);
        hakkinda_uye_rutbe  =   v.findViewById(R.id.uye_rutbe);
        elit_bitis_tarih    =   v.findViewById(R.id.elit_bitis_tarih);
        elitBitisLayout     =   v.findViewById(R.id.elitBitisLayout);
        hakkinda_kredi      =   v.findViewById(R.id.elit_kredi);
        hakkimda_msj_hakki_layout   =   v.findViewById(R.id.hakkimda_msj_hakki_layout);
        hakkinda_msj_hakki  =   v.findViewById(R.id.msj_hakki);
        adfreeTv            =   v.findViewById(R.id.adfree);
        elitUyeOlBtn        =   v.findViewById(R.id.elitUyeOlBtn);
        hakkinda_uye_rate   =   v.findViewById(R.id.hakkinda_uye_rate);
        hakkindaCardview    =   v.findViewById(R.id.hakkindaCardview);
        aradigiCardview     =   v.findViewById(R.id.aradigiCardview);
        hakkindaTv          =   v.findViewById(R.id.hakkindaTv);
        aradigiTv           =   v.findViewById(R.id.aradigiTv);
        guvenPuanTv         =   v.findViewById(R.id.guvenpuan);
        guvenData1          =   v.findViewById(R.id.guvenData1);
        guvenData2          =   v.findViewById(R.id.guvenData2);
        guvenData3          =   v.findViewById(R.id.guvenData3);
        guvenData4          =   v.findViewById(R.id.guvenData4);
        guvenData5          =   v.findViewById(R.id.guvenData5);
        aradigiYasTv        =   v.findViewById(R.id.aradigiYasTv);
        aradigiCinsTv       =   v.findViewById(R.id.aradigiCinsTv);
        aradigiIliskiTv     =   v.findViewById(R.id.aradigiIliskiTv);
        hakkindaBoyTv       =   v.findViewById(R.id.hakkindaBoyTv);
        hakkindaKiloTv      =   v.findViewById(R.id.hakkindaKiloTv);
        hakkindaGozTv       =   v.findViewById(R.id.hakkindaGozTv);
        hakkindaSacTv       =   v.findViewById(R.id.hakkindaSacTv);
        hakkindaVucutTv     =   v.findViewById(R.id.hakkindaVucutTv);
        hakkindaEngelTv     =   v.findViewById(R.id.hakkindaEngelTv);
        hakkindaKayitTv     =   v.findViewById(R.id.hakkindaKayitTv);
        hakkindaBurcTv      =   v.findViewById(R.id.hakkindaBurcTv);
        hakkindaEgitimTv    =   v.findViewById(R.id.hakkindaEgitimTv);
        hakkindaMeslekTv    =   v.findViewById(R.id.hakkindaMeslekTv);
        hakkindaGelirTv     =   v.findViewById(R.id.hakkindaGelirTv);
        hakkindaMedeniTv    =   v.findViewById(R.id.hakkindaMedeniTv);
        hakkindaCocukTv     =   v.findViewById(R.id.hakkindaCocukTv);
        hakkindaInancTv     =   v.findViewById(R.id.hakkindaInancTv);
        hakkindaPolitikTv   =   v.findViewById(R.id.hakkindaPolitikTv);
        hakkindaYasamTv     =   v.findViewById(R.id.hakkindaYasamTv);
        hakkindaSigaraTv    =   v.findViewById(R.id.hakkindaSigaraTv);
        hakkindaAlkolTv     =   v.findViewById(R.id.hakkindaAlkolTv);
        aykiri_cvp1         =   v.findViewById(R.id.aykiri_cvp1);
        aykiri_cvp2         =   v.findViewById(R.id.aykiri_cvp2);
        aykiri_cvp3         =   v.findViewById(R.id.aykiri_cvp3);
        aykiri_cvp4         =   v.findViewById(R.id.aykiri_cvp4);
        aykiri_cvp5         =   v.findViewById(R.id.aykiri_cvp5);
        aykiri_cvp6         =   v.findViewById(R.id.aykiri_cvp6);
        aykiri_cvp7         =   v.findViewById(R.id.aykiri_cvp7);
        aykiri_cvp8         =   v.findViewById(R.id.aykiri_cvp8);
        aykiri_cvp9         =   v.findViewById(R.id.aykiri_cvp9);
        aykiri_cvp10        =   v.findViewById(R.id.aykiri_cvp10);
        aykiri_cvp11        =   v.findViewById(R.id.aykiri_cvp11);
        aykiri_cvp12        =   v.findViewById(R.id.aykiri_cvp12);
        aykiri_cvp13        =   v.findViewById(R.id.aykiri_cvp13);
        aykiri_cvp14        =   v.findViewById(R.id.aykiri_cvp14);
        aykiri_cvp15        =   v.findViewById(R.id.aykiri_cvp15);
        aykiri_cvp16        =   v.findViewById(R.id.aykiri_cvp16);
        aykiri_cvp17        =   v.findViewById(R.id.aykiri_cvp17);
        aykiri_cvp18        =   v.findViewById(R.id.aykiri_cvp18);
        aykiri_cvp19        =   v.findViewById(R.id.aykiri_cvp19);
        aykiri_cvp48        =   v.findViewById(R.id.aykiri_cvp48);
        aykiri_cvp20        =   v.findViewById(R.id.aykiri_cvp20);
        aykiri_cvp21        =   v.findViewById(R.id.aykiri_cvp21);
        aykiri_cvp22        =   v.findViewById(R.id.aykiri_cvp22);
        aykiri_cvp23        =   v.findViewById(R.id.aykiri_cvp23);
        aykiri_cvp24        =   v.findViewById(R.id.aykiri_cvp24);
        aykiri_cvp25        =   v.findViewById(R.id.aykiri_cvp25);
        aykiri_cvp26        =   v.findViewById(R.id.aykiri_cvp26);


        // One dialog is built per view creation and reused by profilKntrl, which only changes its
        // texts and click listeners before showing it.
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_customable);
        // getWindow() can be null before the dialog is attached. With a transparent
        // window background, only the custom layout's own background is visible.
        if (dialog.getWindow() != null){
            dialog.getWindow().
                    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // These lookups search the dialog's content view, set just above, so setContentView must
        // come first or they return null.
        no = dialog.findViewById(R.id.dialog_no);
        ok = dialog.findViewById(R.id.dialog_yes);
        h = dialog.findViewById(R.id.dialog_h);
        con = dialog.findViewById(R.id.dialog_content);
        subCon = dialog.findViewById(R.id.dialog_subcontent);


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestQueue = AppController.getInstance().getmRequestQueue();


        // First load happens here. onStart follows, but it resends only a cancelled request, so
        // the two do not double up on first display.
        istekGonder();

        elitUyeOlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the packages screen and finishes the host activity. The user therefore
                // does not return to this profile by going back.
                Intent intent = new Intent(mContext, ElitUyelikPaketleri.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

    }




    @Override
    public void onAttach(Context mContext) {

        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sonIstek != null && sonIstek.isCanceled()) {
            istekGonder();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

    /**
     * POSTs uid and auth_key and, on reply, fills the whole screen. Success requires "connect",
     * "secure" and "success" all true, tested in that order, so the first false one picks the
     * single Toast shown. Any missing key throws JSONException, which skips the rest of the
     * filling and only prints a stack trace.
     */
    private void istekGonder() {

        request_url = "https://www.uyeservis.example/app/android/my_profil/profilim_hakkimda.php";

        StringRequest pro_request = new StringRequest(Request.Method.POST,request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden first, so the spinner disappears even if parsing later throws.
                circleProgress.setVisibility(View.INVISIBLE);
                Log.e("ProfilimHakkimda ", "response geldi:"+response);
                try {
                    JSONObject pro_cevap = new JSONObject(response);
                    // getBoolean throws JSONException if a key is missing or not boolean-like, so
                    // a reply without these three keys shows no Toast and fills nothing.
                    Boolean connect = pro_cevap.getBoolean("connect");
                    Boolean secure = pro_cevap.getBoolean("secure");
                    Boolean success = pro_cevap.getBoolean("success");

                    if(!connect){
                        Toast.makeText(mContext,"Veri tabanına bağlanırken sorun yaşandı",Toast.LENGTH_SHORT).show();
                    }else if(!secure){
                        Toast.makeText(mContext,"Bunun için izniniz yok!",Toast.LENGTH_SHORT).show();
                    }else if(!success){
                        Toast.makeText(mContext,"Anlaşılamayan bir sorun var. Bize bildirmen gerekebilir.",Toast.LENGTH_SHORT).show();
                    }else{
                        rutbe = pro_cevap.getInt("uye_rutbe");
                        adFree = pro_cevap.getInt("ad_free");
                        dondur = pro_cevap.getInt("dondur");
                        kredi = pro_cevap.getInt("elit_kredi");
                        elitBitisTarih = pro_cevap.getString("elit_bitis_tarih");
                        msjHakki = pro_cevap.getInt("msj_hakki");



                        // Level 5 hides the message-allowance row and the upgrade button. Other
                        // levels leave them as the layout declares.
                        if (rutbe==5){
                            if (hakkimda_msj_hakki_layout!=null){
                                hakkimda_msj_hakki_layout.setVisibility(View.GONE);
                            }
                            if (elitUyeOlBtn!=null){
                                elitUyeOlBtn.setVisibility(View.GONE);
                            }

                        }

                        // Every getString here throws if its key is missing, so one absent key
                        // aborts all the setText calls below.
                        String guvenPuan= pro_cevap.getString("guvenPuan");
                        String guvenBilgi=pro_cevap.getString("sikayetData");
                        String guvenBilgi2=pro_cevap.getString("engellenData");
                        String guvenBilgi3=pro_cevap.getString("sikayetData2");
                        String guvenBilgi4=pro_cevap.getString("engelleData");
                        String guvenBilgi5=pro_cevap.getString("confirmData");
                        String puan= pro_cevap.getString("uye_rate");
                        String cinsBround = pro_cevap.getString("cinsBround");
                        String kCinsBround = pro_cevap.getString("kCinsBround");

                        // The reply uses numeric string keys "1" to "50". Keys 1–26 and 48 go to
                        // the aykiri_cvp views, 27–31 to the about and looking-for texts, 32–47
                        // plus 49 and 50 to the detail rows.
                        String aykiri_cvp_1 = pro_cevap.getString("1");
                        String aykiri_cvp_2 = pro_cevap.getString("2");
                        String aykiri_cvp_3 = pro_cevap.getString("3");
                        String aykiri_cvp_4 = pro_cevap.getString("4");
                        String aykiri_cvp_5 = pro_cevap.getString("5");
                        String aykiri_cvp_6 = pro_cevap.getString("6");
                        String aykiri_cvp_7 = pro_cevap.getString("7");
                        String aykiri_cvp_8 = pro_cevap.getString("8");
                        String aykiri_cvp_9 = pro_cevap.getString("9");
                        String aykiri_cvp_10 = pro_cevap.getString("10");
                        String aykiri_cvp_11 = pro_cevap.getString("11");
                        String aykiri_cvp_12 = pro_cevap.getString("12");
                        String aykiri_cvp_13 = pro_cevap.getString("13");
                        String aykiri_cvp_14 = pro_cevap.getString("14");
                        String aykiri_cvp_15 = pro_cevap.getString("15");
                        String aykiri_cvp_16 = pro_cevap.getString("16");
                        String aykiri_cvp_17 = pro_cevap.getString("17");
                        String aykiri_cvp_18 = pro_cevap.getString("18");
                        String aykiri_cvp_19 = pro_cevap.getString("19");
                        String aykiri_cvp_20 = pro_cevap.getString("20");
                        String aykiri_cvp_21 = pro_cevap.getString("21");
                        String aykiri_cvp_22 = pro_cevap.getString("22");
                        String aykiri_cvp_23 = pro_cevap.getString("23");
                        String aykiri_cvp_24 = pro_cevap.getString("24");
                        String aykiri_cvp_25 = pro_cevap.getString("25");
                        String aykiri_cvp_26 = pro_cevap.getString("26");

                        String hakkinda_tv = pro_cevap.getString("27");
                        String aradigi_tv = pro_cevap.getString("28");
                        String aradigiYas_tv = pro_cevap.getString("29");
                        String aradigiCins_tv = pro_cevap.getString("30");
                        String aradigiIliski_tv = pro_cevap.getString("31");

                        String hakkindaBoy_tv = pro_cevap.getString("32");
                        String hakkindaKilo_tv = pro_cevap.getString("33");
                        String hakkindaGoz_tv = pro_cevap.getString("34");
                        String hakkindaSac_tv = pro_cevap.getString("35");
                        String hakkindaVucut_tv = pro_cevap.getString("36");
                        String hakkindaEngel_tv = pro_cevap.getString("37");
                        String hakkindaEgitim_tv = pro_cevap.getString("38");
                        String hakkindaMeslek_tv = pro_cevap.getString("39");
                        String hakkindaGelir_tv = pro_cevap.getString("40");
                        String hakkindaMedeni_tv = pro_cevap.getString("41");
                        String hakkindaCocuk_tv = pro_cevap.getString("42");
                        String hakkindaInanc_tv = pro_cevap.getString("43");
                        String hakkindaPolitik_tv = pro_cevap.getString("44");
                        String hakkindaYasam_tv = pro_cevap.getString("45");
                        String hakkindaSigara_tv = pro_cevap.getString("46");
                        String hakkindaAlkol_tv = pro_cevap.getString("47");
                        String aykiri_cvp_48 = pro_cevap.getString("48");
                        String hakkindaKayit_tv = pro_cevap.getString("49");
                        String hakkindaBurc_tv = pro_cevap.getString("50");

                        hakkinda_uye_rate.setText(puan);

                        // Below level 5 the score text is replaced by a prompt, and tapping it
                        // opens the packages screen without finishing the host. Level 5 and above
                        // show the server's guvenPuan. Example: rutbe 1 shows the prompt, rutbe 10
                        // shows the score.
                        if (rutbe<5){

                            guvenPuanTv.setText("Görebilmek için Elit Üye olmalısın. Üyelik paketleri için dokun");

                            guvenPuanTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition
                                    // when the packages screen opens.
                                    Intent intent = new Intent(mContext, ElitUyelikPaketleri.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(intent);
                                }
                            });

                        }else {
                            guvenPuanTv.setText(guvenPuan);
                        }
                        elit_bitis_tarih.setText(elitBitisTarih);


                        hakkinda_uye_id.setText(String.valueOf(uid));
                        // Only 0 counts as off; any other value, such as 1 or 2, displays "On".
                        if (adFree == 0){
                            adFreeStr="Off";
                        }else {
                            adFreeStr="On";
                        }
                        adfreeTv.setText(adFreeStr);

                        // Only levels 1, 5, 10 and 15 have labels; any other value, such as 3,
                        // shows an empty string.
                        if (rutbe==1){
                            rutbeText="Standart Üye";
                        }else if (rutbe==5){
                            rutbeText="Elit Üye";
                        }else if (rutbe==10){
                            rutbeText="Editör";
                        }else if (rutbe==15){
                            rutbeText="Yönetici";
                        }
                        else {
                            rutbeText="";
                        }
                        // cins comes from stored preferences, not from the reply, so this row
                        // follows the saved gender value even if the server's data differs.
                        if(cins==2){
                            elitBitisLayout.setVisibility(View.GONE);
                        }else {
                            elitBitisLayout.setVisibility(View.VISIBLE);
                        }

                        hakkinda_uye_rutbe.setText(rutbeText);
                        hakkinda_kredi.setText(String.valueOf(kredi));
                        hakkinda_msj_hakki.setText(String.valueOf(msjHakki));

                        guvenData1.setText(guvenBilgi);
                        guvenData2.setText(guvenBilgi2);
                        guvenData3.setText(guvenBilgi3);
                        guvenData4.setText(guvenBilgi4);
                        guvenData5.setText(guvenBilgi5);

                        // cinsBround and kCinsBround must be strings Color.parseColor accepts,
                        // such as "#RRGGBB" or a named colour. Otherwise it throws
                        // IllegalArgumentException, which the JSONException handler below does not
                        // catch.
                        hakkindaCardview.setCardBackgroundColor(Color.parseColor(cinsBround));
                        aradigiCardview.setCardBackgroundColor(Color.parseColor(kCinsBround));

                        hakkindaTv.setText(hakkinda_tv);
                        aradigiTv.setText(aradigi_tv);
                        aradigiYasTv.setText(aradigiYas_tv);
                        aradigiCinsTv.setText(aradigiCins_tv);
                        aradigiIliskiTv.setText(aradigiIliski_tv);

                        hakkindaBoyTv.setText(hakkindaBoy_tv);
                        hakkindaKiloTv.setText(hakkindaKilo_tv);
                        hakkindaGozTv.setText(hakkindaGoz_tv);
                        hakkindaSacTv.setText(hakkindaSac_tv);
                        hakkindaVucutTv.setText(hakkindaVucut_tv);
                        hakkindaEngelTv.setText(hakkindaEngel_tv);
                        hakkindaKayitTv.setText(hakkindaKayit_tv);
                        hakkindaBurcTv.setText(hakkindaBurc_tv);
                        hakkindaEgitimTv.setText(hakkindaEgitim_tv);
                        hakkindaMeslekTv.setText(hakkindaMeslek_tv);
                        hakkindaGelirTv.setText(hakkindaGelir_tv);
                        hakkindaMedeniTv.setText(hakkindaMedeni_tv);
                        hakkindaCocukTv.setText(hakkindaCocuk_tv);
                        hakkindaInancTv.setText(hakkindaInanc_tv);
                        hakkindaPolitikTv.setText(hakkindaPolitik_tv);
                        hakkindaYasamTv.setText(hakkindaYasam_tv);
                        hakkindaSigaraTv.setText(hakkindaSigara_tv);
                        hakkindaAlkolTv.setText(hakkindaAlkol_tv);

                        aykiri_cvp1.setText(aykiri_cvp_1);
                        aykiri_cvp2.setText(aykiri_cvp_2);
                        aykiri_cvp3.setText(aykiri_cvp_3);
                        aykiri_cvp4.setText(aykiri_cvp_4);
                        aykiri_cvp5.setText(aykiri_cvp_5);
                        aykiri_cvp6.setText(aykiri_cvp_6);
                        aykiri_cvp7.setText(aykiri_cvp_7);
                        aykiri_cvp8.setText(aykiri_cvp_8);
                        aykiri_cvp9.setText(aykiri_cvp_9);
                        aykiri_cvp10.setText(aykiri_cvp_10);
                        aykiri_cvp11.setText(aykiri_cvp_11);
                        aykiri_cvp12.setText(aykiri_cvp_12);
                        aykiri_cvp13.setText(aykiri_cvp_13);
                        aykiri_cvp14.setText(aykiri_cvp_14);
                        aykiri_cvp15.setText(aykiri_cvp_15);
                        aykiri_cvp16.setText(aykiri_cvp_16);
                        aykiri_cvp17.setText(aykiri_cvp_17);
                        aykiri_cvp18.setText(aykiri_cvp_18);
                        aykiri_cvp19.setText(aykiri_cvp_19);
                        aykiri_cvp48.setText(aykiri_cvp_48);
                        aykiri_cvp20.setText(aykiri_cvp_20);
                        aykiri_cvp21.setText(aykiri_cvp_21);
                        aykiri_cvp22.setText(aykiri_cvp_22);
                        aykiri_cvp23.setText(aykiri_cvp_23);
                        aykiri_cvp24.setText(aykiri_cvp_24);
                        aykiri_cvp25.setText(aykiri_cvp_25);
                        aykiri_cvp26.setText(aykiri_cvp_26);

                        // All six strings came from getString above, so the check passes whenever
                        // parsing reached this point.
                        if (hakkinda_tv !=null && aradigi_tv!=null && hakkindaBoy_tv!=null && hakkindaBurc_tv!=null
                                && hakkindaMeslek_tv!=null && hakkindaMedeni_tv!=null){
                            profilKntrl(hakkinda_tv,aradigi_tv,hakkindaBoy_tv,hakkindaBurc_tv,
                                    hakkindaMeslek_tv,hakkindaMedeni_tv);

                        }

                    }

                } catch (JSONException e) {
                    // Parse failures only print a trace; the screen keeps whatever was set before
                    // the exception.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError iErr) {



                // Branch order matters: NoConnectionError is a subclass of NetworkError in Volley,
                // so it must be tested before NetworkError or its message would never appear. Any
                // VolleyError type not listed shows no Toast.
                if (mContext!=null){
                    if(iErr instanceof TimeoutError){
                        Toast.makeText(mContext,"İstek zaman aşımına uğradı",Toast.LENGTH_SHORT).show();
                    } else if(iErr instanceof NoConnectionError){
                        Toast.makeText(mContext,"Sunucu ile bağlantı kurulamadı",Toast.LENGTH_SHORT).show();
                    } else if(iErr instanceof AuthFailureError){
                        Toast.makeText(mContext,"Yetkilendirme sorunu yaşandı",Toast.LENGTH_SHORT).show();
                    } else if(iErr instanceof ServerError){
                        Toast.makeText(mContext,"Sunucu hatası algılandı",Toast.LENGTH_SHORT).show();
                    } else if(iErr instanceof NetworkError){
                        Toast.makeText(mContext,"İnternet bağlantınızı kontrol ediniz",Toast.LENGTH_SHORT).show();
                    } else if(iErr instanceof ParseError){
                        Toast.makeText(mContext,"Veri çekilirken bir sorunla karşılaşıldı",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid",String.valueOf(uid));
                params.put("auth_key",hash);
                return params;
            }

        };

        // A 15000 ms initial timeout and one retry. Volley grows the timeout by current × 1.0 per
        // retry, so the retry waits 30000 ms and a silent server takes about 45 s before
        // TimeoutError.
        pro_request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // The tag is this fragment, matching onStop's cancelAll(this); a different tag would let
        // the request outlive the stop.
        pro_request.setTag(this);
        // Stored before enqueueing so onStart can later see whether this exact request was
        // cancelled.
        sonIstek = pro_request;
        // Clears the entire cache of the shared queue, not only this URL's entry, and then marks
        // this request as uncacheable so every load hits the server.
        requestQueue.getCache().clear();
        pro_request.setShouldCache(false);
        requestQueue.add(pro_request);
    }

    /**
     * Looks for fixed marker substrings in six profile texts and, if any matches, lists the
     * missing fields in the dialog. The header sentence is always present, and one bullet is
     * appended per matching field in a fixed order. Example: if hakkindaTv contains "henüz bir
     * bilgi" and hakkindaBoyTv contains "109 cm", the list is the header, then "• Kendini Nasıl
     * Tarif Ediyorsun?", then "• Boyun?". If no marker matches, nothing is shown.
     */
    public void profilKntrl(String hakkindaTv, String aradigiTv, String hakkindaBoyTv, String hakkindaBurcTv,
                            String hakkindaMeslekTv, String hakkindaMedeniTv){
        Log.e("profilKntrl", hakkindaTv+" | "+aradigiTv+" | "+hakkindaBoyTv+" | "+hakkindaBurcTv+" | "+
                hakkindaMeslekTv+" | "+hakkindaMedeniTv);
        String content = "";
        // contains is case-sensitive and must match the server's wording exactly; a change of text
        // on the server side stops the dialog from appearing for that field.
        if (hakkindaTv.contains("henüz bir bilgi") || aradigiTv.contains("henüz bir bilgi")
                || hakkindaBoyTv.contains("109 cm") || hakkindaBurcTv.contains("Burç belirsiz")
                || hakkindaMeslekTv.contains("İş bilgisi yok")
                || hakkindaMedeniTv.contains("Medeni durumu gizli")){

            // The first bullet is folded into the header string, so both branches start content
            // with the same sentence.
            if (hakkindaTv.contains("henüz bir bilgi")){

                content = "Aşağıda belirtilen alanları doldurmazsan, mesaj atma da dahil bazı özellikleri " +
                        "kullanamazsın.\n\n\n• Kendini Nasıl Tarif Ediyorsun?\n";

            }else {
                content = "Aşağıda belirtilen alanları doldurmazsan, mesaj atma da dahil bazı özellikleri " +
                        "kullanamazsın.\n\n\n";
            }
            if (aradigiTv.contains("henüz bir bilgi")){

                content += "• Aradığın Kişiyi Nasıl Tarif Ediyorsun?\n";
            }
            if (hakkindaBoyTv.contains("109 cm")){

                content += "• Boyun?\n";
            }
            if (hakkindaBurcTv.contains("Burç belirsiz")){

                content += "• Burcun?\n";
            }
            if (hakkindaMeslekTv.contains("İş bilgisi yok")){

                content += "• Mesleğin?\n";
            }
            if (hakkindaMedeniTv.contains("Medeni durumu gizli")){

                content += "• Medeni Durumun?\n";
            }


            // The dialog is shared, so these texts overwrite whatever an earlier call set.
            h.setText("Eksikler Var!");

            con.setText("Profilindeki zorunlu alanlardan aşağıdakileri doldurmamışsın.");



            subCon.setText(content);
            ok.setText("Doldur");
            no.setText("Vazgeç");


            // Listeners are replaced on every call; each show runs only the latest pair.
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the edit screen, dismisses the dialog before the host finishes, and
                    // applies the slide animation. overridePendingTransition must follow
                    // startActivity to affect this transition.
                    Intent intent = new Intent(mContext, ProfilDuzenle.class);
                    mContext.startActivity(intent);
                    dialog.dismiss();
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                    activity.finish();

                }
            });



            // Showing a dialog for an activity that is finishing can raise a window token error.
            // The check also skips the dialog when the user already left via the upgrade button.
            if(!activity.isFinishing()){
                dialog.show();
            }

        }
    }

}
