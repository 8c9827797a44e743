/*
 * Lets a signed-in user edit stored profile answers, which are free-text fields and dropdown
 * choices. Each answer has a numeric cvpId that is both its key in the load response and the id
 * posted when saving it. onCreateView binds the views and gives each text field a length-checking
 * watcher. onViewCreated fills every spinner from a string array and calls istekGonder, which
 * loads the saved answers, writes them into the form and only then attaches the spinner listeners.
 * Text answers are saved through onClick and spinner answers through CustomItemSelectedListener
 * while the shared kaydetBoo gate is open; both paths end in kaydet, which may copy the saved
 * value into the LOGIN preferences.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenmerel.fenmerel.ProfilDuzenle;
import com.fenmerel.fenmerel.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a ProfilDuzenle activity, because onCreateView casts the attached context to
 * that type and finds circleProgress in that activity's layout. One instance listens to all
 * twenty-two save buttons and tells them apart by view id in onClick.
 */
public class ProfilDuzenleHakkinda extends Fragment implements View.OnClickListener{

    RequestOptions optionAvt;
    NestedScrollView profil_hakkinda;
    CardView hakkindaCardview;
    CardView aradigiCardview;
    ProfilDuzenle activity;

    /**
     * Text fields whose content is saved under the cvpId equal to their suffix: input_aykiri_cvp1
     * to input_aykiri_cvp19 use 1 to 19 and input_aykiri_cvp48 uses 48. InputHakkinda uses 27 and
     * inputAradigi uses 28. istekGonder reads each field back from the JSON key with the same
     * number.
     */
    private TextInputEditText InputHakkinda, inputAradigi;
    private TextInputEditText input_aykiri_cvp1, input_aykiri_cvp2, input_aykiri_cvp3, input_aykiri_cvp4, input_aykiri_cvp5, input_aykiri_cvp6, input_aykiri_cvp7;
    private TextInputEditText input_aykiri_cvp8,input_aykiri_cvp9,input_aykiri_cvp10,input_aykiri_cvp11,input_aykiri_cvp12,input_aykiri_cvp13,input_aykiri_cvp14;
    private TextInputEditText input_aykiri_cvp15,input_aykiri_cvp16,input_aykiri_cvp17,input_aykiri_cvp18,input_aykiri_cvp19, input_aykiri_cvp48;
    /**
     * Each layout shows the length error for the field with the same suffix, set by that field's
     * CustomTextWatcher.
     */
    private TextInputLayout tilHakkinda, tilAradigi;
    private TextInputLayout til_aykiri_cvp1,til_aykiri_cvp2,til_aykiri_cvp3,til_aykiri_cvp4,til_aykiri_cvp5,til_aykiri_cvp6,til_aykiri_cvp7;
    private TextInputLayout til_aykiri_cvp8,til_aykiri_cvp9,til_aykiri_cvp10,til_aykiri_cvp11,til_aykiri_cvp12,til_aykiri_cvp13,til_aykiri_cvp14;
    private TextInputLayout til_aykiri_cvp15,til_aykiri_cvp16,til_aykiri_cvp17,til_aykiri_cvp18,til_aykiri_cvp19, til_aykiri_cvp48;
    /**
     * Spinners whose selected position is the saved answer. The cvpId each one sends is fixed in
     * setOnItemSelectedListeners and matches the key istekGonder loads its position from. For
     * example, spinnerHakkindaBurc saves and loads under 50.
     */
    private Spinner spinnerAradigiYas, spinnerAradigiCins, spinnerAradigiIliski, spinnerHakkindaBoy,spinnerHakkindaKilo,spinnerHakkindaGoz;
    private Spinner spinnerHakkindaSac, spinnerHakkindaVucut, spinnerHakkindaEngel, spinnerHakkindaBurc, spinnerHakkindaEgitim,spinnerHakkindaMeslek;
    private Spinner spinnerHakkindaGelir, spinnerHakkindaMedeni,spinnerHakkindaCocuk,spinnerHakkindaInanc,spinnerHakkindaPolitik,spinnerHakkindaYasam;
    private Spinner spinnerHakkindaAlkol, spinnerHakkindaSigara;
    /**
     * spinner_aykiri_cvp1 to spinner_aykiri_cvp7 map in order onto cvpIds 20 to 26, both when
     * loading and when saving, and they all send tur 1.
     */
    private Spinner spinner_aykiri_cvp1, spinner_aykiri_cvp2, spinner_aykiri_cvp3, spinner_aykiri_cvp4, spinner_aykiri_cvp5,spinner_aykiri_cvp6,spinner_aykiri_cvp7;
    /**
     * Each button's visibility is driven by the watcher of the field with the same suffix. It is
     * shown only while the text is 15 to 349 characters long, so onClick normally runs only for
     * text in that range.
     */
    private Button kaydetBtn_hakkinda, kaydetBtn_aradigi, kaydetBtn_aykiri_cvp1, kaydetBtn_aykiri_cvp2, kaydetBtn_aykiri_cvp3, kaydetBtn_aykiri_cvp4, kaydetBtn_aykiri_cvp5;
    private Button kaydetBtn_aykiri_cvp6, kaydetBtn_aykiri_cvp7,kaydetBtn_aykiri_cvp8, kaydetBtn_aykiri_cvp9,kaydetBtn_aykiri_cvp10,kaydetBtn_aykiri_cvp11,kaydetBtn_aykiri_cvp12;
    private Button kaydetBtn_aykiri_cvp13, kaydetBtn_aykiri_cvp14,kaydetBtn_aykiri_cvp15, kaydetBtn_aykiri_cvp16,kaydetBtn_aykiri_cvp17,kaydetBtn_aykiri_cvp18,kaydetBtn_aykiri_cvp19, kaydetBtn_aykiri_cvp48;

    /**
     * Progress indicator that belongs to the host activity. The load listener hides it with GONE
     * and the save listener with INVISIBLE.
     */
    public ProgressBar circleProgress;

    /**
     * Gate for spinner saves. It is false until 2000 ms after setOnItemSelectedListeners runs, and
     * false from onStop until onStart, so only selections made inside that window call kaydet.
     */
    Boolean kaydetBoo = false;
    /**
     * Root view inflated in onCreateView. Every field, layout, spinner and button is looked up in
     * it, so the layout resource must define each of those ids.
     */
    View v;
    /**
     * Set in onAttach before onCreateView runs. It is used for the preferences, the toasts, the
     * adapters and the queue's application context. Both error listeners check it for null before
     * showing a toast.
     */
    Context mContext;

    /**
     * uid, kadi, cins and hash are copied from the LOGIN preferences in onCreateView. getParams
     * reads these fields when each request body is built, so a request carries the values from
     * view creation, not any later preference change.
     */
    int uid = 0;
    String kadi= "";
    String avt;
    int cins=0;
    int kcins=0;
    String hash="";
    /**
     * Shared by every CustomTextWatcher. Each watcher overwrites it with its message just before
     * setting that message on its own layout, so at any moment it holds the text from whichever
     * field was edited last.
     */
    String uyari ="";

    String request_url;
    /**
     * Single queue shared by istekGonder and kaydet. It lives from the first onViewCreated until
     * onDestroy and survives view recreation in between.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ProfilDuzenleHakkinda" , "onCreate");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself once onCreateView returns.
        v = inflater.inflate(R.layout.fragment_profil_duzenle_hakkinda,  container, false);
        Log.e("ProfilDuzenleHakkinda" , "onCreateView");

        // mContext is set in onAttach
        activity = (ProfilDuzenle) mContext;

        // Missing keys fall back to uid 0 and empty strings, and these
        // defaults are still sent unchanged with every request.
        SharedPreferences preferences =  mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = preferences.getInt("uid", 0);
        // kadi and cins are posted only with saves in kaydet, while uid and hash go out with both
        // the load and every save.
        kadi = preferences.getString("uye_kadi", "");
        avt = preferences.getString("uye_avatar", "");
        cins = preferences.getInt("uye_cinsiyet", 0);
        kcins = preferences.getInt("aradigi_cinsiyet", 0);
        hash = preferences.getString("auth_key", "");

        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.genderless_avatar)
                .error(R.drawable.genderless_avatar);

        // circleProgress lives in the activity layout, not in v, so it is looked up through the
        // activity. Both response listeners call setVisibility on it without a null check, so that
        // id must exist in the host layout.
        circleProgress = activity.findViewById(R.id.circleProgress);

        //EŞLEŞTİRME
        profil_hakkinda = v.findViewById(R.id.profil_hakkinda);
        hakkindaCardview = v.findViewById(R.id.hakkindaCardview);
        aradigiCardview = v.findViewById(R.id.aradigiCardview);
        //layout
        tilHakkinda = v.findViewById(R.id.tilHakkinda);
        tilAradigi = v.findViewById(R.id.tilAradigi);
        // Layouts, fields, spinners and buttons are all dereferenced below without null checks.
        // Removing any of these ids from the layout makes view creation throw.
        til_aykiri_cvp1 = v.findViewById(R.id.til_aykiri_cvp1);
        til_aykiri_cvp2 = v.findViewById(R.id.til_aykiri_cvp2);
        til_aykiri_cvp3 = v.findViewById(R.id.til_aykiri_cvp3);
        til_aykiri_cvp4 = v.findViewById(R.id.til_aykiri_cvp4);
        til_aykiri_cvp5 = v.findViewById(R.id.til_aykiri_cvp5);
        til_aykiri_cvp6 = v.findViewById(R.id.til_aykiri_cvp6);
        til_aykiri_cvp7 = v.findViewById(R.id.til_aykiri_cvp7);
        til_aykiri_cvp8 = v.findViewById(R.id.til_aykiri_cvp8);
        til_aykiri_cvp9 = v.findViewById(R.id.til_aykiri_cvp9);
        til_aykiri_cvp10 = v.findViewById(R.id.til_aykiri_cvp10);
        til_aykiri_cvp11 = v.findViewById(R.id.til_aykiri_cvp11);
        til_aykiri_cvp12 = v.findViewById(R.id.til_aykiri_cvp12);
        til_aykiri_cvp13 = v.findViewById(R.id.til_aykiri_cvp13);
        til_aykiri_cvp14 = v.findViewById(R.id.til_aykiri_cvp14);
        til_aykiri_cvp15 = v.findViewById(R.id.til_aykiri_cvp15);
        til_aykiri_cvp16 = v.findViewById(R.id.til_aykiri_cvp16);
        til_aykiri_cvp17 = v.findViewById(R.id.til_aykiri_cvp17);
        til_aykiri_cvp18 = v.findViewById(R.id.til_aykiri_cvp18);
        til_aykiri_cvp19 = v.findViewById(R.id.til_aykiri_cvp19);
        til_aykiri_cvp48 = v.findViewById(R.id.til_aykiri_cvp48);
        //textview
        InputHakkinda = v.findViewById(R.id.InputHakkinda);
        inputAradigi = v.findViewById(R.id.inputAradigi);
        input_aykiri_cvp1 = v.findViewById(R.id.input_aykiri_cvp1);
        input_aykiri_cvp2 = v.findViewById(R.id.input_aykiri_cvp2);
        input_aykiri_cvp3 = v.findViewById(R.id.input_aykiri_cvp3);
        input_aykiri_cvp4 = v.findViewById(R.id.input_aykiri_cvp4);
        input_aykiri_cvp5 = v.findViewById(R.id.input_aykiri_cvp5);
        input_aykiri_cvp6 = v.findViewById(R.id.input_aykiri_cvp6);
        input_aykiri_cvp7 = v.findViewById(R.id.input_aykiri_cvp7);
        input_aykiri_cvp8 = v.findViewById(R.id.input_aykiri_cvp8);
        input_aykiri_cvp9 = v.findViewById(R.id.input_aykiri_cvp9);
        input_aykiri_cvp10 = v.findViewById(R.id.input_aykiri_cvp10);
        input_aykiri_cvp11 = v.findViewById(R.id.input_aykiri_cvp11);
        input_aykiri_cvp12 = v.findViewById(R.id.input_aykiri_cvp12);
        input_aykiri_cvp13 = v.findViewById(R.id.input_aykiri_cvp13);
        input_aykiri_cvp14 = v.findViewById(R.id.input_aykiri_cvp14);
        input_aykiri_cvp15 = v.findViewById(R.id.input_aykiri_cvp15);
        input_aykiri_cvp16 = v.findViewById(R.id.input_aykiri_cvp16);
        input_aykiri_cvp17 = v.findViewById(R.id.input_aykiri_cvp17);
        input_aykiri_cvp18 = v.findViewById(R.id.input_aykiri_cvp18);
        input_aykiri_cvp19 = v.findViewById(R.id.input_aykiri_cvp19);
        input_aykiri_cvp48 = v.findViewById(R.id.input_aykiri_cvp48);
        //spinner
        spinnerAradigiYas = v.findViewById(R.id.spinnerAradigiYas);
        spinnerAradigiCins = v.findViewById(R.id.spinnerAradigiCins);
        spinnerAradigiIliski = v.findViewById(R.id.spinnerAradigiIliski);
        spinnerHakkindaBoy = v.findViewById(R.id.spinnerHakkindaBoy);
        spinnerHakkindaKilo = v.findViewById(R.id.spinnerHakkindaKilo);
        spinnerHakkindaGoz = v.findViewById(R.id.spinnerHakkindaGoz);
        spinnerHakkindaSac = v.findViewById(R.id.spinnerHakkindaSac);
        spinnerHakkindaVucut = v.findViewById(R.id.spinnerHakkindaVucut);
        spinnerHakkindaEngel = v.findViewById(R.id.spinnerHakkindaEngel);
        spinnerHakkindaBurc = v.findViewById(R.id.spinnerHakkindaBurc);
        spinnerHakkindaEgitim = v.findViewById(R.id.spinnerHakkindaEgitim);
        spinnerHakkindaMeslek = v.findViewById(R.id.spinnerHakkindaMeslek);
        spinnerHakkindaGelir = v.findViewById(R.id.spinnerHakkindaGelir);
        spinnerHakkindaMedeni = v.findViewById(R.id.spinnerHakkindaMedeni);
        spinnerHakkindaCocuk = v.findViewById(R.id.spinnerHakkindaCocuk);
        spinnerHakkindaInanc = v.findViewById(R.id.spinnerHakkindaInanc);
        spinnerHakkindaPolitik = v.findViewById(R.id.spinnerHakkindaPolitik);
        spinnerHakkindaYasam = v.findViewById(R.id.spinnerHakkindaYasam);
        spinnerHakkindaAlkol = v.findViewById(R.id.spinnerHakkindaAlkol);
        spinnerHakkindaSigara = v.findViewById(R.id.spinnerHakkindaSigara);
        spinner_aykiri_cvp1 = v.findViewById(R.id.spinner_aykiri_cvp1);
        spinner_aykiri_cvp2 = v.findViewById(R.id.spinner_aykiri_cvp2);
        spinner_aykiri_cvp3 = v.findViewById(R.id.spinner_aykiri_cvp3);
        spinner_aykiri_cvp4 = v.findViewById(R.id.spinner_aykiri_cvp4);
        spinner_aykiri_cvp5 = v.findViewById(R.id.spinner_aykiri_cvp5);
        spinner_aykiri_cvp6 = v.findViewById(R.id.spinner_aykiri_cvp6);
        spinner_aykiri_cvp7 = v.findViewById(R.id.spinner_aykiri_cvp7);
        //button
        kaydetBtn_hakkinda = v.findViewById(R.id.kaydetBtn_hakkinda);
        kaydetBtn_aradigi = v.findViewById(R.id.kaydetBtn_aradigi);
        kaydetBtn_aykiri_cvp1 = v.findViewById(R.id.kaydetBtn_aykiri_cvp1);
        kaydetBtn_aykiri_cvp2 = v.findViewById(R.id.kaydetBtn_aykiri_cvp2);
        kaydetBtn_aykiri_cvp3 = v.findViewById(R.id.kaydetBtn_aykiri_cvp3);
        kaydetBtn_aykiri_cvp4 = v.findViewById(R.id.kaydetBtn_aykiri_cvp4);
        kaydetBtn_aykiri_cvp5 = v.findViewById(R.id.kaydetBtn_aykiri_cvp5);
        kaydetBtn_aykiri_cvp6 = v.findViewById(R.id.kaydetBtn_aykiri_cvp6);
        kaydetBtn_aykiri_cvp7 = v.findViewById(R.id.kaydetBtn_aykiri_cvp7);
        kaydetBtn_aykiri_cvp8 = v.findViewById(R.id.kaydetBtn_aykiri_cvp8);
        kaydetBtn_aykiri_cvp9 = v.findViewById(R.id.kaydetBtn_aykiri_cvp9);
        kaydetBtn_aykiri_cvp10 = v.findViewById(R.id.kaydetBtn_aykiri_cvp10);
        kaydetBtn_aykiri_cvp11 = v.findViewById(R.id.kaydetBtn_aykiri_cvp11);
        kaydetBtn_aykiri_cvp12 = v.findViewById(R.id.kaydetBtn_aykiri_cvp12);
        kaydetBtn_aykiri_cvp13 = v.findViewById(R.id.kaydetBtn_aykiri_cvp13);
        kaydetBtn_aykiri_cvp14 = v.findViewById(R.id.kaydetBtn_aykiri_cvp14);
        kaydetBtn_aykiri_cvp15 = v.findViewById(R.id.kaydetBtn_aykiri_cvp15);
        kaydetBtn_aykiri_cvp16 = v.findViewById(R.id.kaydetBtn_aykiri_cvp16);
        kaydetBtn_aykiri_cvp17 = v.findViewById(R.id.kaydetBtn_aykiri_cvp17);
        kaydetBtn_aykiri_cvp18 = v.findViewById(R.id.kaydetBtn_aykiri_cvp18);
        kaydetBtn_aykiri_cvp19 = v.findViewById(R.id.kaydetBtn_aykiri_cvp19);
        kaydetBtn_aykiri_cvp48 = v.findViewById(R.id.kaydetBtn_aykiri_cvp48);

        // Each watcher ties one field to its own layout and save button. The watchers are attached
        // before istekGonder fills the fields, so the loaded text also passes through them and
        // sets each button's first visibility. For example, a loaded answer of 40 characters shows
        // its button at once, while an empty one keeps it hidden.
        InputHakkinda.addTextChangedListener(new CustomTextWatcher(tilHakkinda, kaydetBtn_hakkinda));
        inputAradigi.addTextChangedListener(new CustomTextWatcher(tilAradigi, kaydetBtn_aradigi));
        input_aykiri_cvp1.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp1, kaydetBtn_aykiri_cvp1));
        input_aykiri_cvp2.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp2, kaydetBtn_aykiri_cvp2));
        input_aykiri_cvp3.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp3, kaydetBtn_aykiri_cvp3));
        input_aykiri_cvp4.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp4, kaydetBtn_aykiri_cvp4));
        input_aykiri_cvp5.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp5, kaydetBtn_aykiri_cvp5));
        input_aykiri_cvp6.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp6, kaydetBtn_aykiri_cvp6));
        input_aykiri_cvp7.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp7, kaydetBtn_aykiri_cvp7));
        input_aykiri_cvp8.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp8, kaydetBtn_aykiri_cvp8));
        input_aykiri_cvp9.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp9, kaydetBtn_aykiri_cvp9));
        input_aykiri_cvp10.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp10, kaydetBtn_aykiri_cvp10));
        input_aykiri_cvp11.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp11, kaydetBtn_aykiri_cvp11));
        input_aykiri_cvp12.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp12, kaydetBtn_aykiri_cvp12));
        input_aykiri_cvp13.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp13, kaydetBtn_aykiri_cvp13));
        input_aykiri_cvp14.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp14, kaydetBtn_aykiri_cvp14));
        input_aykiri_cvp15.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp15, kaydetBtn_aykiri_cvp15));
        input_aykiri_cvp16.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp16, kaydetBtn_aykiri_cvp16));
        input_aykiri_cvp17.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp17, kaydetBtn_aykiri_cvp17));
        input_aykiri_cvp18.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp18, kaydetBtn_aykiri_cvp18));
        input_aykiri_cvp19.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp19, kaydetBtn_aykiri_cvp19));
        input_aykiri_cvp48.addTextChangedListener(new CustomTextWatcher(til_aykiri_cvp48, kaydetBtn_aykiri_cvp48));

        // Every button shares this fragment as its click listener. Adding a text answer therefore
        // needs a registration here and a matching case in onClick.
        kaydetBtn_hakkinda.setOnClickListener(this);
        kaydetBtn_aradigi.setOnClickListener(this);
        kaydetBtn_aykiri_cvp1.setOnClickListener(this);
        kaydetBtn_aykiri_cvp2.setOnClickListener(this);
        kaydetBtn_aykiri_cvp3.setOnClickListener(this);
        kaydetBtn_aykiri_cvp4.setOnClickListener(this);
        kaydetBtn_aykiri_cvp5.setOnClickListener(this);
        kaydetBtn_aykiri_cvp6.setOnClickListener(this);
        kaydetBtn_aykiri_cvp7.setOnClickListener(this);
        kaydetBtn_aykiri_cvp8.setOnClickListener(this);
        kaydetBtn_aykiri_cvp9.setOnClickListener(this);
        kaydetBtn_aykiri_cvp10.setOnClickListener(this);
        kaydetBtn_aykiri_cvp11.setOnClickListener(this);
        kaydetBtn_aykiri_cvp12.setOnClickListener(this);
        kaydetBtn_aykiri_cvp13.setOnClickListener(this);
        kaydetBtn_aykiri_cvp14.setOnClickListener(this);
        kaydetBtn_aykiri_cvp15.setOnClickListener(this);
        kaydetBtn_aykiri_cvp16.setOnClickListener(this);
        kaydetBtn_aykiri_cvp17.setOnClickListener(this);
        kaydetBtn_aykiri_cvp18.setOnClickListener(this);
        kaydetBtn_aykiri_cvp19.setOnClickListener(this);
        kaydetBtn_aykiri_cvp48.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("ProfilDuzenleHakkinda" , "onViewCreated");
        // The queue is created only here, and both istekGonder and kaydet need it, so neither may
        // run before onViewCreated. A later view reuses the queue made for the first one.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());

        //SPINNER
        ArrayAdapter<CharSequence> adapter_aradigiYas = ArrayAdapter.createFromResource(mContext, R.array.aradigiYasAraligiListe,android.R.layout.simple_spinner_item);  // bileşen metod
        // Each fixed-list spinner shows its array with the platform's single-line item and a
        // single-choice dropdown row. The saved answer is the index in the array, so reordering an
        // array changes which entry a stored answer points to.
        adapter_aradigiYas.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerAradigiYas.setAdapter(adapter_aradigiYas);

        ArrayAdapter<CharSequence> adapter_aradigiCins = ArrayAdapter.createFromResource(mContext, R.array.aradigiCinsListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_aradigiCins.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerAradigiCins.setAdapter(adapter_aradigiCins);

        ArrayAdapter<CharSequence> adapter_iliskisi = ArrayAdapter.createFromResource(mContext, R.array.iliskiListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_iliskisi.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerAradigiIliski.setAdapter(adapter_iliskisi);

        // boyListe positions are tied to stored values by the offset of 109 applied in
        // onItemSelected and removed in istekGonder, so entry p stands for stored value p + 109.
        ArrayAdapter<CharSequence> adapter_boy = ArrayAdapter.createFromResource(mContext, R.array.boyListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_boy.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaBoy.setAdapter(adapter_boy);

        // kiloListe uses the same scheme with an offset of 34, so entry p stands for stored value
        // p + 34.
        ArrayAdapter<CharSequence> adapter_kilo = ArrayAdapter.createFromResource(mContext, R.array.kiloListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_kilo.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaKilo.setAdapter(adapter_kilo);

        ArrayAdapter<CharSequence> adapter_goz = ArrayAdapter.createFromResource(mContext, R.array.gozListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_goz.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaGoz.setAdapter(adapter_goz);

        ArrayAdapter<CharSequence> adapter_sac = ArrayAdapter.createFromResource(mContext, R.array.sacListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_sac.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaSac.setAdapter(adapter_sac);

        ArrayAdapter<CharSequence> adapter_vucut = ArrayAdapter.createFromResource(mContext, R.array.vucutListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_vucut.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaVucut.setAdapter(adapter_vucut);

        ArrayAdapter<CharSequence> adapter_engel = ArrayAdapter.createFromResource(mContext, R.array.engelListe, android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_engel.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaEngel.setAdapter(adapter_engel);

        ArrayAdapter<CharSequence> adapter_burc = ArrayAdapter.createFromResource(mContext, R.array.burcListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_burc.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaBurc.setAdapter(adapter_burc);

        ArrayAdapter<CharSequence> adapter_egitim = ArrayAdapter.createFromResource(mContext, R.array.egitimListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_egitim.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaEgitim.setAdapter(adapter_egitim);

        ArrayAdapter<CharSequence> adapter_meslek = ArrayAdapter.createFromResource(mContext, R.array.meslekListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_meslek.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaMeslek.setAdapter(adapter_meslek);

        ArrayAdapter<CharSequence> adapter_gelir = ArrayAdapter.createFromResource(mContext, R.array.gelirListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_gelir.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaGelir.setAdapter(adapter_gelir);

        ArrayAdapter<CharSequence> adapter_medeni = ArrayAdapter.createFromResource(mContext, R.array.medeniListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_medeni.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaMedeni.setAdapter(adapter_medeni);

        ArrayAdapter<CharSequence> adapter_cocuk = ArrayAdapter.createFromResource(mContext, R.array.cocukListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_cocuk.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaCocuk.setAdapter(adapter_cocuk);

        ArrayAdapter<CharSequence> adapter_inanc = ArrayAdapter.createFromResource(mContext, R.array.inancListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_inanc.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaInanc.setAdapter(adapter_inanc);

        ArrayAdapter<CharSequence> adapter_politik = ArrayAdapter.createFromResource(mContext, R.array.politikListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_politik.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaPolitik.setAdapter(adapter_politik);

        ArrayAdapter<CharSequence> adapter_yasam = ArrayAdapter.createFromResource(mContext, R.array.yasamListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_yasam.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaYasam.setAdapter(adapter_yasam);

        ArrayAdapter<CharSequence> adapter_alkol = ArrayAdapter.createFromResource(mContext, R.array.alkolListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_alkol.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaAlkol.setAdapter(adapter_alkol);

        ArrayAdapter<CharSequence> adapter_sigara = ArrayAdapter.createFromResource(mContext, R.array.sigaraListe,android.R.layout.simple_spinner_item);  // bileşen metod
        adapter_sigara.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerHakkindaSigara.setAdapter(adapter_sigara);

        // The seven aykiri spinners use custom_spinner_layout_1 both for the closed view and for
        // the dropdown rows, each with its own aykiriListe array.
        ArrayAdapter<CharSequence> adapter_cvp1 = ArrayAdapter.createFromResource(mContext, R.array.aykiriListe1,R.layout.custom_spinner_layout_1);  // bileşen metod
        adapter_cvp1.setDropDownViewResource(R.layout.custom_spinner_layout_1);
        spinner_aykiri_cvp1.setAdapter(adapter_cvp1);
        ArrayAdapter<CharSequence> adapter_cvp2 = ArrayAdapter.createFromResource(mContext, R.array.aykiriListe2,R.layout.custom_spinner_layout_1);  // bileşen metod
        adapter_cvp2.setDropDownViewResource(R.layout.custom_spinner_layout_1);
        spinner_aykiri_cvp2.setAdapter(adapter_cvp2);
        ArrayAdapter<CharSequence> adapter_cvp3 = ArrayAdapter.createFromResource(mContext, R.array.aykiriListe3,R.layout.custom_spinner_layout_1);  // bileşen metod
        adapter_cvp3.setDropDownViewResource(R.layout.custom_spinner_layout_1);
        spinner_aykiri_cvp3.setAdapter(adapter_cvp3);
        ArrayAdapter<CharSequence> adapter_cvp4 = ArrayAdapter.createFromResource(mContext, R.array.aykiriListe4,R.layout.custom_spinner_layout_1);  // bileşen metod
        adapter_cvp4.setDropDownViewResource(R.layout.custom_spinner_layout_1);
        spinner_aykiri_cvp4.setAdapter(adapter_cvp4);
        ArrayAdapter<CharSequence> adapter_cvp5 = ArrayAdapter.createFromResource(mContext, R.array.aykiriListe5,R.layout.custom_spinner_layout_1);  // bileşen metod
        adapter_cvp5.setDropDownViewResource(R.layout.custom_spinner_layout_1);
        spinner_aykiri_cvp5.setAdapter(adapter_cvp5);
        ArrayAdapter<CharSequence> adapter_cvp6 = ArrayAdapter.createFromResource(mContext, R.array.aykiriListe6,R.layout.custom_spinner_layout_1);  // bileşen metod
        adapter_cvp6.setDropDownViewResource(R.layout.custom_spinner_layout_1);
        spinner_aykiri_cvp6.setAdapter(adapter_cvp6);
        ArrayAdapter<CharSequence> adapter_cvp7 = ArrayAdapter.createFromResource(mContext, R.array.aykiriListe7,R.layout.custom_spinner_layout_1);  // bileşen metod
        adapter_cvp7.setDropDownViewResource(R.layout.custom_spinner_layout_1);
        spinner_aykiri_cvp7.setAdapter(adapter_cvp7);

        // Called last so that every adapter is in place before the response calls setSelection on
        // the spinners. The response is delivered later on the main thread in any case, because
        // Volley runs requests asynchronously.
        istekGonder();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreateView depends on this value both for the cast to ProfilDuzenle and for reading
        // the preferences.
        mContext = context;
    }

    /**
     * Called only from istekGonder's success branch, after every loaded position has been set. If
     * the load fails, is refused or fails to parse, the spinners never get listeners and changes
     * to them are never sent. The second argument is tur: 2 for the two spinners whose positions
     * are offset, 1 for the rest.
     */
    private void setOnItemSelectedListeners(){
        spinnerAradigiYas.setOnItemSelectedListener(new CustomItemSelectedListener(29 , 1));
        spinnerAradigiCins.setOnItemSelectedListener(new CustomItemSelectedListener(30 , 1));
        spinnerAradigiIliski.setOnItemSelectedListener(new CustomItemSelectedListener(31 , 1));
        // boy and kilo are the only spinners with tur 2, and their cvpIds 32 and 33 are the two
        // cases that onItemSelected shifts before sending.
        spinnerHakkindaBoy.setOnItemSelectedListener(new CustomItemSelectedListener(32 , 2));
        spinnerHakkindaKilo.setOnItemSelectedListener(new CustomItemSelectedListener(33 , 2));
        spinnerHakkindaGoz.setOnItemSelectedListener(new CustomItemSelectedListener(34 , 1));
        spinnerHakkindaSac.setOnItemSelectedListener(new CustomItemSelectedListener(35 , 1));
        spinnerHakkindaVucut.setOnItemSelectedListener(new CustomItemSelectedListener(36 , 1));
        spinnerHakkindaEngel.setOnItemSelectedListener(new CustomItemSelectedListener(37 , 1));
        // Burc saves under 50, outside the 29 to 47 run of its neighbours, which matches the key
        // 50 that istekGonder reads it from.
        spinnerHakkindaBurc.setOnItemSelectedListener(new CustomItemSelectedListener(50 , 1));
        spinnerHakkindaEgitim.setOnItemSelectedListener(new CustomItemSelectedListener(38 , 1));
        spinnerHakkindaMeslek.setOnItemSelectedListener(new CustomItemSelectedListener(39 , 1));
        spinnerHakkindaGelir.setOnItemSelectedListener(new CustomItemSelectedListener(40 , 1));
        spinnerHakkindaMedeni.setOnItemSelectedListener(new CustomItemSelectedListener(41 , 1));
        spinnerHakkindaCocuk.setOnItemSelectedListener(new CustomItemSelectedListener(42 , 1));
        spinnerHakkindaInanc.setOnItemSelectedListener(new CustomItemSelectedListener(43 , 1));
        spinnerHakkindaPolitik.setOnItemSelectedListener(new CustomItemSelectedListener(44 , 1));
        spinnerHakkindaYasam.setOnItemSelectedListener(new CustomItemSelectedListener(45 , 1));
        spinnerHakkindaSigara.setOnItemSelectedListener(new CustomItemSelectedListener(46 , 1));
        spinnerHakkindaAlkol.setOnItemSelectedListener(new CustomItemSelectedListener(47 , 1));
        // The aykiri spinners take cvpIds 20 to 26 in suffix order, the same keys istekGonder
        // loads their positions from.
        spinner_aykiri_cvp1.setOnItemSelectedListener(new CustomItemSelectedListener(20 , 1));
        spinner_aykiri_cvp2.setOnItemSelectedListener(new CustomItemSelectedListener(21 , 1));
        spinner_aykiri_cvp3.setOnItemSelectedListener(new CustomItemSelectedListener(22 , 1));
        spinner_aykiri_cvp4.setOnItemSelectedListener(new CustomItemSelectedListener(23 , 1));
        spinner_aykiri_cvp5.setOnItemSelectedListener(new CustomItemSelectedListener(24 , 1));
        spinner_aykiri_cvp6.setOnItemSelectedListener(new CustomItemSelectedListener(25 , 1));
        spinner_aykiri_cvp7.setOnItemSelectedListener(new CustomItemSelectedListener(26 , 1));

        // Selections fired while the listeners are being attached are ignored for 2 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Written on the main thread, the same thread on which onItemSelected reads it and
                // onStart and onStop write it.
                kaydetBoo = true;
            }
        }, 2000 );
    }

    /**
     * Bound to one spinner's cvpId and tur. On each selection it converts the position into the
     * answer string and, only while kaydetBoo is true, passes it to kaydet.
     */
    private class CustomItemSelectedListener implements AdapterView.OnItemSelectedListener{
        private int cvpId = 0;
        private int tur = 1;
        /**
         * Both values are fixed per spinner when it is registered, so the field defaults 0 and 1
         * are always replaced.
         */
        private CustomItemSelectedListener(int cvpId, int tur){
            this.cvpId = cvpId;
            this.tur = tur;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

            // Shifts the positions of boy and kilo back to the stored scale, the reverse of the
            // subtraction in istekGonder. For example, boy position 66 sends 175 (66 + 109) and
            // kilo position 36 sends 70 (36 + 34). Every other spinner sends its raw position.
            switch (cvpId){
                case 32 : //boy
                    pos += 109;
                    break;
                case 33 : //kilo
                    pos += 34;
                    break;
            }
            // The string carries the shifted value. kaydet's success branch parses it back to an
            // int for the preferences, so stored boy values are on the shifted scale.
            String posStr = String.valueOf(pos);
            // A selection that arrives while the gate is closed is dropped, not queued. The
            // spinner then shows a value that nothing sends unless it is selected again later.
            if(kaydetBoo) {
                kaydet(cvpId, tur, posStr);
                Log.e("onItemSelected", "===================cvpId: "+cvpId+" posStr: "+posStr+" id: "+id+" tur: "+tur);
            } else {
                Log.e("KAYDET", "=================== DENEME YAPTI: kaydetboo allahtan false.. ");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    @Override
    public void onClick(View view) { //BUTON İÇİN
        //klavyeyi kapat
        InputMethodManager inputManager = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the clicked button's window token, which closes the keyboard whichever field in
        // that window had it open.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Each case pairs a button id with its field and cvpId. A new text answer needs a field, a
        // layout, a button, a watcher, a click registration, a case here and a matching key read
        // in istekGonder.
        switch (view.getId()){
            case R.id.kaydetBtn_hakkinda:
                // Only this case moves focus onto its button before clearing focus from the field.
                kaydetBtn_hakkinda.requestFocus();
                // TextUtils.isEmpty returns true for null as well. The separate null test keeps
                // the later toString call from being reached with a null value.
                if (InputHakkinda.getText() != null && !TextUtils.isEmpty(InputHakkinda.getText())) {
                    InputHakkinda.clearFocus();
                    kaydet(27,0,InputHakkinda.getText().toString());
                } else {
                    // Empty input only produces a toast; no request is sent.
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aradigi:
                if (inputAradigi.getText() != null && !TextUtils.isEmpty(inputAradigi.getText())) {
                    String aradigi = inputAradigi.getText().toString();
                    inputAradigi.clearFocus();
                    // 28 is the key istekGonder reads inputAradigi from, so the saved text reloads
                    // into the same field. A successful save also copies it into the aradigi
                    // preference.
                    kaydet(28,0,aradigi );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp1:
                if (input_aykiri_cvp1.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp1.getText())) {
                    String cvp = input_aykiri_cvp1.getText().toString();
                    input_aykiri_cvp1.clearFocus();
                    // Text answers 1 to 19 save under the number of their suffix, with tur 0 like
                    // every text answer.
                    kaydet(1,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp2:
                if (input_aykiri_cvp2.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp2.getText())) {
                    String cvp = input_aykiri_cvp2.getText().toString();
                    input_aykiri_cvp2.clearFocus();
                    kaydet(2,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp3:
                if (input_aykiri_cvp3.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp3.getText())) {
                    String cvp = input_aykiri_cvp3.getText().toString();
                    input_aykiri_cvp3.clearFocus();
                    kaydet(3,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp4:
                // Unlike the other cases, this one clears focus before the emptiness check, so the
                // field loses focus even when nothing is sent.
                input_aykiri_cvp4.clearFocus();
                if (input_aykiri_cvp4.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp4.getText())) {
                    String cvp = input_aykiri_cvp4.getText().toString();
                    kaydet(4,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp5:
                if (input_aykiri_cvp5.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp5.getText())) {
                    String cvp = input_aykiri_cvp5.getText().toString();
                    input_aykiri_cvp5.clearFocus();
                    kaydet(5,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp6:
                if (input_aykiri_cvp6.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp6.getText())) {
                    String cvp = input_aykiri_cvp6.getText().toString();
                    input_aykiri_cvp6.clearFocus();
                    kaydet(6,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp7:
                if (input_aykiri_cvp7.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp7.getText())) {
                    String cvp = input_aykiri_cvp7.getText().toString();
                    input_aykiri_cvp7.clearFocus();
                    kaydet(7,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp8:
                if (input_aykiri_cvp8.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp8.getText())) {
                    String cvp = input_aykiri_cvp8.getText().toString();
                    input_aykiri_cvp8.clearFocus();
                    kaydet(8,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp9:
                if (input_aykiri_cvp9.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp9.getText())) {
                    String cvp = input_aykiri_cvp9.getText().toString();
                    input_aykiri_cvp9.clearFocus();
                    kaydet(9,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp10:
                if (input_aykiri_cvp10.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp10.getText())) {
                    String cvp = input_aykiri_cvp10.getText().toString();
                    input_aykiri_cvp10.clearFocus();
                    kaydet(10,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp11:
                if (input_aykiri_cvp11.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp11.getText())) {
                    String cvp = input_aykiri_cvp11.getText().toString();
                    input_aykiri_cvp11.clearFocus();
                    kaydet(11,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp12:
                if (input_aykiri_cvp12.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp12.getText())) {
                    String cvp = input_aykiri_cvp12.getText().toString();
                    input_aykiri_cvp12.clearFocus();
                    kaydet(12,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp13:
                if (input_aykiri_cvp13.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp13.getText())) {
                    String cvp = input_aykiri_cvp13.getText().toString();
                    input_aykiri_cvp13.clearFocus();
                    kaydet(13,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp14:
                if (input_aykiri_cvp14.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp14.getText())) {
                    String cvp = input_aykiri_cvp14.getText().toString();
                    input_aykiri_cvp14.clearFocus();
                    kaydet(14,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp15:
                if (input_aykiri_cvp15.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp15.getText())) {
                    String cvp = input_aykiri_cvp15.getText().toString();
                    input_aykiri_cvp15.clearFocus();
                    kaydet(15,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp16:
                if (input_aykiri_cvp16.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp16.getText())) {
                    String cvp = input_aykiri_cvp16.getText().toString();
                    input_aykiri_cvp16.clearFocus();
                    kaydet(16,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp17:
                if (input_aykiri_cvp17.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp17.getText())) {
                    String cvp = input_aykiri_cvp17.getText().toString();
                    input_aykiri_cvp17.clearFocus();
                    kaydet(17,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp18:
                if (input_aykiri_cvp18.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp18.getText())) {
                    String cvp = input_aykiri_cvp18.getText().toString();
                    input_aykiri_cvp18.clearFocus();
                    kaydet(18,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp19:
                if (input_aykiri_cvp19.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp19.getText())) {
                    String cvp = input_aykiri_cvp19.getText().toString();
                    input_aykiri_cvp19.clearFocus();
                    kaydet(19,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaydetBtn_aykiri_cvp48:
                if (input_aykiri_cvp48.getText() != null && !TextUtils.isEmpty(input_aykiri_cvp48.getText())) {
                    String cvp = input_aykiri_cvp48.getText().toString();
                    input_aykiri_cvp48.clearFocus();
                    // 48 is read back from key 48 in istekGonder, so this field reloads with the
                    // other text answers even though its number is outside their 1 to 19 run.
                    kaydet(48,0,cvp );
                } else {
                    Toast.makeText(mContext , "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs after every case, so the clicked button ends up with focus once its field has been
        // cleared.
        view.requestFocus();
    }

    //CUSTOM WATCHER
    private class CustomTextWatcher implements TextWatcher{

        /**
         * The layout that shows this watcher's error and the button whose visibility follows the
         * text length. Both are fixed when the watcher is created.
         */
        private TextInputLayout til;
        private Button kBtn;

        private CustomTextWatcher(TextInputLayout til, Button kBtn){
            this.til = til;
            this.kBtn = kBtn;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Only onTextChanged acts, and it sorts the new length into four bands. A length of 0
            // hides the button and clears the error. 1 to 14 hides it and shows the minimum
            // message. 15 to 349 shows it with no error. 350 or more hides it and shows the
            // maximum message. For example, 14 characters keep the button hidden, 15 and 349 show
            // it, and 350 hides it again.
            if(charSequence.length() == 0){
                kBtn.setVisibility(View.INVISIBLE);
                til.setError(null);
            }else if(charSequence.length() > 0 && charSequence.length() < 15){
                // The message is stored in the shared uyari before it is set on this watcher's
                // layout.
                uyari = "En az 15 karakter girmelisin.";
                kBtn.setVisibility(View.INVISIBLE);
                til.setError(uyari);
            }else if(charSequence.length() > 14 && charSequence.length() < 350){
                // This is the only band that shows the button, which is what keeps onClick from
                // sending text shorter than 15 or longer than 349 characters.
                kBtn.setVisibility(View.VISIBLE);
                til.setError(null);
            }else {
                // A length of exactly 350 lands here, because the previous band stops at 349.
                uyari = "Maksimum karakter sayısına ulaştın (350)";
                til.setError(uyari);
                kBtn.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    // istekGonder()
    private void istekGonder() {
        // POSTs uid and auth_key to load every saved answer. The listener fills the form and then
        // arms the spinner listeners. It is called only from onViewCreated, so each new view
        // triggers one load.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.app-host.example/app/android/my_profil/profil_duzenle/verileri_cek.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing, so the indicator goes away whatever the response
                        // contains.
                        circleProgress.setVisibility(View.GONE);
                        Log.e("ProfilDüzenleHakkinda ", "response geldi:" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The three flags are read in this order, and each getBoolean throws
                            // if its key is missing or not a boolean, which lands in the catch
                            // below. connect is tested first and secure second, so a response with
                            // both false shows only the connection toast.
                            Boolean connect = jsonObject.getBoolean("connect");
                            Boolean secure = jsonObject.getBoolean("secure");
                            Boolean success = jsonObject.getBoolean("success");
                            if (!connect) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure) {
                                Toast.makeText(mContext, "Bunun için izniniz yok!", Toast.LENGTH_SHORT).show();
                            } else {
                                // When connect and secure are true but success is false, nothing
                                // is shown, the form stays empty and the spinner listeners are
                                // never attached.
                                if (success) {
                                    String hakkinda = "";
                                    String aradigi = "";
                                    String aykiri_cvp1, aykiri_cvp2, aykiri_cvp3, aykiri_cvp4, aykiri_cvp5, aykiri_cvp6, aykiri_cvp7;
                                    String aykiri_cvp8, aykiri_cvp9, aykiri_cvp10, aykiri_cvp11, aykiri_cvp12, aykiri_cvp13, aykiri_cvp14;
                                    String aykiri_cvp15,aykiri_cvp16,aykiri_cvp17,aykiri_cvp18,aykiri_cvp19, aykiri_cvp48;
                                    // The zero defaults are all overwritten below because every
                                    // key is read unconditionally. They only give the variables a
                                    // value before assignment.
                                    int yas = 0;
                                    int cins2 = 0;
                                    int iliski = 0;
                                    int boy = 0;
                                    int kilo =0;
                                    int goz = 0;
                                    int sac =0;
                                    int vucut = 0;
                                    int engel = 0;
                                    int burc = 0;
                                    int egitim = 0;
                                    int meslek = 0;
                                    int gelir = 0;
                                    int medeni = 0;
                                    int cocuk = 0;
                                    int inanc = 0;
                                    int politik = 0;
                                    int yasam = 0;
                                    int sigara = 0;
                                    int alkol = 0;
                                    int aykiri1 = 0;
                                    int aykiri2 = 0;
                                    int aykiri3 = 0;
                                    int aykiri4 = 0;
                                    int aykiri5 = 0;
                                    int aykiri6 = 0;
                                    int aykiri7 = 0;
                                    // Every value is read before any view changes, so a single
                                    // missing or mistyped key throws before the form is touched
                                    // and only the data-error toast appears. Keys 1 to 19 and 48
                                    // hold text answers, 27 and 28 the two longer texts, and 20 to
                                    // 26, 29 to 47 and 50 hold spinner positions.
                                    aykiri_cvp1 = jsonObject.getString("1");
                                    aykiri_cvp2 = jsonObject.getString("2");
                                    aykiri_cvp3 = jsonObject.getString("3");
                                    aykiri_cvp4 = jsonObject.getString("4");
                                    aykiri_cvp5 = jsonObject.getString("5");
                                    aykiri_cvp6 = jsonObject.getString("6");
                                    aykiri_cvp7 = jsonObject.getString("7");
                                    aykiri_cvp8 = jsonObject.getString("8");
                                    aykiri_cvp9 = jsonObject.getString("9");
                                    aykiri_cvp10 = jsonObject.getString("10");
                                    aykiri_cvp11 = jsonObject.getString("11");
                                    aykiri_cvp12 = jsonObject.getString("12");
                                    aykiri_cvp13 = jsonObject.getString("13");
                                    aykiri_cvp14 = jsonObject.getString("14");
                                    aykiri_cvp15 = jsonObject.getString("15");
                                    aykiri_cvp16 = jsonObject.getString("16");
                                    aykiri_cvp17 = jsonObject.getString("17");
                                    aykiri_cvp18 = jsonObject.getString("18");
                                    aykiri_cvp19 = jsonObject.getString("19");
                                    // getInt also accepts numeric strings. The values go straight
                                    // to setSelection as indices into the arrays set in
                                    // onViewCreated.
                                    aykiri1 = jsonObject.getInt("20");
                                    aykiri2 = jsonObject.getInt("21");
                                    aykiri3 = jsonObject.getInt("22");
                                    aykiri4 = jsonObject.getInt("23");
                                    aykiri5 = jsonObject.getInt("24");
                                    aykiri6 = jsonObject.getInt("25");
                                    aykiri7 = jsonObject.getInt("26");
                                    hakkinda = jsonObject.getString("27");
                                    aradigi = jsonObject.getString("28");
                                    yas = jsonObject.getInt("29");
                                    cins2 = jsonObject.getInt("30");
                                    iliski = jsonObject.getInt("31");
                                    boy = jsonObject.getInt("32");
                                    kilo = jsonObject.getInt("33");
                                    goz = jsonObject.getInt("34");
                                    sac = jsonObject.getInt("35");
                                    vucut = jsonObject.getInt("36");
                                    engel = jsonObject.getInt("37");
                                    egitim = jsonObject.getInt("38");
                                    meslek = jsonObject.getInt("39");
                                    gelir = jsonObject.getInt("40");
                                    medeni = jsonObject.getInt("41");
                                    cocuk = jsonObject.getInt("42");
                                    inanc = jsonObject.getInt("43");
                                    politik = jsonObject.getInt("44");
                                    yasam = jsonObject.getInt("45");
                                    sigara = jsonObject.getInt("46");
                                    alkol = jsonObject.getInt("47");
                                    aykiri_cvp48 = jsonObject.getString("48");
                                    burc = jsonObject.getInt("50");

                                    //hakkinda ayarla
                                    InputHakkinda.setText(hakkinda);
                                    // Each setText runs the field's watcher, which shows or hides
                                    // its save button according to the loaded length.
                                    inputAradigi.setText(aradigi);
                                    spinnerAradigiYas.setSelection(yas);
                                    // Key 30 holds the position for spinnerAradigiCins. A later
                                    // save of that spinner also updates aradigi_cinsiyet in the
                                    // preferences.
                                    spinnerAradigiCins.setSelection(cins2);
                                    spinnerAradigiIliski.setSelection(iliski);

                                    // Stored boy values sit 109 above the position, so a stored
                                    // 175 selects position 66. A stored 0 is kept as 0 and selects
                                    // the first entry.
                                    if(boy == 0){
                                        boy = 0;
                                    }else {
                                        boy = boy - 109;
                                    }
                                    spinnerHakkindaBoy.setSelection(boy);

                                    // Kilo uses an offset of 34 in the same way, so a stored 70
                                    // selects position 36 and a stored 0 selects the first entry.
                                    if(kilo == 0){
                                        kilo = 0;
                                    }else {
                                        kilo = kilo - 34;
                                    }
                                    spinnerHakkindaKilo.setSelection(kilo);

                                    // The remaining personal spinners take their stored positions
                                    // directly, without any offset.
                                    spinnerHakkindaGoz.setSelection(goz);
                                    spinnerHakkindaSac.setSelection(sac);
                                    spinnerHakkindaVucut.setSelection(vucut);
                                    spinnerHakkindaEngel.setSelection(engel);
                                    spinnerHakkindaBurc.setSelection(burc);
                                    spinnerHakkindaEgitim.setSelection(egitim);
                                    spinnerHakkindaMeslek.setSelection(meslek);
                                    spinnerHakkindaGelir.setSelection(gelir);
                                    spinnerHakkindaMedeni.setSelection(medeni);
                                    spinnerHakkindaCocuk.setSelection(cocuk);
                                    spinnerHakkindaInanc.setSelection(inanc);
                                    spinnerHakkindaPolitik.setSelection(politik);
                                    spinnerHakkindaYasam.setSelection(yasam);
                                    spinnerHakkindaSigara.setSelection(sigara);
                                    spinnerHakkindaAlkol.setSelection(alkol);

                                    // Setting the text answers here runs their watchers as well.
                                    // Because no spinner has a listener yet, the order of these
                                    // setters relative to the setSelection calls has no effect on
                                    // saving.
                                    input_aykiri_cvp1.setText(aykiri_cvp1);
                                    input_aykiri_cvp2.setText(aykiri_cvp2);
                                    input_aykiri_cvp3.setText(aykiri_cvp3);
                                    input_aykiri_cvp4.setText(aykiri_cvp4);
                                    input_aykiri_cvp5.setText(aykiri_cvp5);
                                    input_aykiri_cvp6.setText(aykiri_cvp6);
                                    input_aykiri_cvp7.setText(aykiri_cvp7);
                                    input_aykiri_cvp8.setText(aykiri_cvp8);
                                    input_aykiri_cvp9.setText(aykiri_cvp9);
                                    input_aykiri_cvp10.setText(aykiri_cvp10);
                                    input_aykiri_cvp11.setText(aykiri_cvp11);
                                    input_aykiri_cvp12.setText(aykiri_cvp12);
                                    input_aykiri_cvp13.setText(aykiri_cvp13);
                                    input_aykiri_cvp14.setText(aykiri_cvp14);
                                    input_aykiri_cvp15.setText(aykiri_cvp15);
                                    input_aykiri_cvp16.setText(aykiri_cvp16);
                                    input_aykiri_cvp17.setText(aykiri_cvp17);
                                    input_aykiri_cvp18.setText(aykiri_cvp18);
                                    input_aykiri_cvp19.setText(aykiri_cvp19);
                                    input_aykiri_cvp48.setText(aykiri_cvp48);

                                    //spinner ayarla
                                    spinner_aykiri_cvp1.setSelection(aykiri1);
                                    // The aykiri positions come from keys 21 to 26 in spinner
                                    // order, following key 20 for the first spinner.
                                    spinner_aykiri_cvp2.setSelection(aykiri2);
                                    spinner_aykiri_cvp3.setSelection(aykiri3);
                                    spinner_aykiri_cvp4.setSelection(aykiri4);
                                    spinner_aykiri_cvp5.setSelection(aykiri5);
                                    spinner_aykiri_cvp6.setSelection(aykiri6);
                                    spinner_aykiri_cvp7.setSelection(aykiri7);

                                    // Attached only after every setSelection and behind the 2000
                                    // ms gate, so only selections the user makes later are saved.
                                    setOnItemSelectedListeners();

                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object ends here as well, as does any
                            // missing or mistyped key.
                            e.printStackTrace();
                            Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The checks run from specific to general. In Volley, NoConnectionError is
                        // a subclass of NetworkError, so it must be tested first to get its own
                        // message. VolleyError types not listed here produce no toast.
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The load sends only uid and auth_key, while kaydet also sends kadi, cins and the
                // answer fields.
                params.put("uid", String.valueOf(uid));
                params.put("auth_key", hash);
                return params;
            }
        };

        // Each attempt waits 15000 ms and one retry is allowed. With the default multiplier of 1,
        // Volley doubles the timeout to 30000 ms for the retry, so an unresponsive server yields a
        // TimeoutError after about 45 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clear cache
        requestQueue.getCache().clear();
        // The whole queue cache was just emptied and this request is kept out of it, so each load
        // is answered from the network.
        stringRequest.setShouldCache(false); // set whether or not should be cached

        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }//istekGonder son

    @Override
    public void onStart() {
        // spinnerAradigiYas acts as a marker here: its listener is set only by
        // setOnItemSelectedListeners, so a non-null listener means a load succeeded for the
        // current view.
        super.onStart();
        // Spinner saves resume once the listeners from a successful load are attached.
        if (spinnerAradigiYas != null && spinnerAradigiYas.getOnItemSelectedListener() != null)
            kaydetBoo = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests queued under this fragment as their tag are cancelled. Resetting kaydetBoo
        // stops spinner saves until onStart or setOnItemSelectedListeners arms it again.
        if(requestQueue != null)
            requestQueue.cancelAll(this);
        kaydetBoo = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is reused across views, so it is stopped only when the fragment itself goes.
        if (requestQueue != null) { requestQueue.stop(); requestQueue = null; }
    }


    //============== cvp Kaydet ================
    private void kaydet(final int cvpId, final int tur, final String cvp) {
        //cvpkaydet
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/app/android/my_profil/profil_duzenle/cvpKaydet.php",
                new Response.Listener<String>() {
                    // Runs on the main thread when the save answer arrives. It uses the cvpId and
                    // cvp captured by kaydet to decide what to write back.
                    @Override
                    public void onResponse(String response) {
                        // Uses INVISIBLE rather than the GONE used after loading, so the indicator
                        // keeps its layout space after a save.
                        circleProgress.setVisibility(View.INVISIBLE);
                        Log.e("cvpkaydet ", " response geldi:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Same flag order and handling as the load: a missing or mistyped flag
                            // throws into the catch and shows the data-error toast.
                            Boolean connect = jsonObject.getBoolean("connect");
                            Boolean secure = jsonObject.getBoolean("secure");
                            Boolean success = jsonObject.getBoolean("success");
                            if (!connect) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure) {
                                Toast.makeText(mContext, "Bunun için iznin yok!", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only a confirmed save touches the preferences and shows the
                                // Snackbar.
                                if (success) {
                                    //sesssiona yükle
                                    SharedPreferences.Editor editor =  mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();
                                    // Only cvpIds 27, 28, 30, 32, 39, 41 and 50 are copied into
                                    // LOGIN. Every other id leaves the preferences unchanged, and
                                    // commit still runs with no edits.
                                    switch (cvpId){
                                        case 27:
                                            editor.putString("uye_hakkinda", cvp);
                                            break;
                                        case 28:
                                            editor.putString("aradigi", cvp);
                                            break;
                                        case 30:
                                            // parseInt does not throw here, because 30, 32, 39, 41
                                            // and 50 are sent only by spinner listeners, whose cvp
                                            // is String.valueOf of a position. For 32 the stored
                                            // boy is the shifted value, for example 175 for
                                            // position 66.
                                            editor.putInt("aradigi_cinsiyet", Integer.parseInt(cvp));
                                            break;
                                        case 32:
                                            editor.putInt("boy", Integer.parseInt(cvp));
                                            break;
                                        case 39:
                                            editor.putInt("meslek", Integer.parseInt(cvp));
                                            break;
                                        case 41:
                                            editor.putInt("medeni_hal", Integer.parseInt(cvp));
                                            break;
                                        case 50:
                                            editor.putInt("burc", Integer.parseInt(cvp));
                                            break;
                                    }
                                    // commit writes the preferences synchronously on this thread,
                                    // so the new values are stored before the Snackbar appears.
                                    editor.commit();

                                    // Anchored to the activity's content view rather than to this
                                    // fragment's view, with a fixed background color set on the
                                    // Snackbar's own view.
                                    Snackbar sc = Snackbar.make(activity.findViewById(android.R.id.content), "Kaydedildi!", Snackbar.LENGTH_SHORT);
                                    sc.getView().setBackgroundColor(Color.parseColor("#3c763d"));
                                    sc.show();
                                } else {
                                    // alert is read only on refusal. If it is missing, getString
                                    // throws and the catch below shows a generic toast instead.
                                    String alert = jsonObject.getString("alert");
                                    // Shown with LENGTH_LONG, with the server's alert text
                                    // appended to the message.
                                    Toast.makeText(mContext, "Üzgünüm kaydedemem.. " + alert, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same mapping as the load's error listener. After a failed save, the
                        // field or spinner keeps showing the value that was not stored.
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every save posts uid, kadi, cins and auth_key alongside the answer itself. The
                // answer is sent as cvpId, cvp as text, and tur, which is 0 from onClick and 1 or
                // 2 from the spinner listeners.
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                params.put("kadi", kadi);
                params.put("cins", String.valueOf(cins));
                params.put("tur", String.valueOf(tur));
                params.put("cvp", cvp);
                params.put("cvpId", String.valueOf(cvpId));
                params.put("auth_key", hash);
                return params;
            }
        };

        // Same 15000 ms timeout and single retry as the load, so a save can take about 45 seconds
        // before its TimeoutError toast appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clear cache
        requestQueue.getCache().clear();
        // The whole queue cache is cleared on each save as well, not only this request's entry,
        // and the request is kept out of the cache.
        stringRequest.setShouldCache(false); // set whether or not should be cached

        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }

}
