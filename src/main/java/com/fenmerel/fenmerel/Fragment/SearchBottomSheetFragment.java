/*
 * Shows a bottom sheet of member-search filters, restores their last values from the "ARAMA"
 * preferences, and turns each choice into a SQL WHERE fragment held in its own ...Q field. Every
 * spinner and toggle button rewrites its fragment and, after its first callback, calls
 * sonuclariGoster. That method saves the state with kaydet, joins all fragments into one SELECT,
 * and hands it to a new SearchFragment that replaces the contents of fragment_container. onAttach
 * must run before onCreateView, because mContext is used there to open both preference files and
 * build the range bar.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmerel.fenmerel.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Filter state lives in instance fields that the anonymous listeners created in onCreateView read
 * and write directly, so a change made by one listener is seen by the next query any other control
 * triggers.
 */
public class SearchBottomSheetFragment extends BottomSheetDialogFragment{

    Button buttonOk;
    FloatingActionButton kadiYazBtn;
    /**
     * Assigned in onAttach and null before it; onCreateView, the range bar and the name dialog all
     * depend on it.
     */
    Context mContext;
    ImageButton yasAraBtn;
    Button araOnlineBtn, araFotoluBtn, araElitBtn, aramaSifirlaBtn;
    /**
     * Opened on the "ARAMA" file in onCreateView; kaydet writes back under the same keys it is
     * read from there.
     */
    SharedPreferences prefs;
    /**
     * Replaced with a fresh editor on every kaydet call.
     */
    SharedPreferences.Editor editor;
    /**
     * Read only for two integers that decide which gender, and therefore which detail table, the
     * search starts with.
     */
    private SharedPreferences loginPrefs;
    /**
     * cinsx is "e" or "k" and picks the detail table named in kCinsDb, which the query joins as
     * alias d; the cins spinner later overwrites kCinsDb with the same mapping.
     */
    String kadi, cinsx, kCinsDb;
    TextView kadiAraText;
    int uCins, kCinsx;
    /**
     * Each ...Q string is either empty, meaning that filter is off, or a condition ending in AND,
     * so any subset can be chained in front of the closing condition in sonuclariGoster; query
     * keeps the last assembled statement.
     */
    String kadiQ = "", cinsQ, yasAltQ, yasUstQ, sehirQ, fotoluQ, elitQ, medeniQ, iliskiQ, cocukQ, egitimQ, meslekQ, gelirQ,
            burcQ, sigaraQ, alkolQ, inancQ, vucutQ, boyQ, kiloQ, gozQ, sacQ, engelQ, orderQ, query;

    /**
     * Restored values from preferences; yasAlt and yasUst default to the 18 and 60 ends of the
     * range bar, and every spinner value is a list position where 0 means no filter.
     */
    int cins = 0, cinsPos = 0, yasAlt = 18, yasUst = 60, sehir = 0, sehirPos = 0,
        medeni=0, iliski=0, cocuk=0, egitim=0, meslek=0, gelir=0, burc=0, sigara=0, alkol=0, inanc=0,
        vucut=0, boy=0, kilo=0, goz=0, sac=0, engel=0;
    /**
     * Current spinner positions as set by the listeners; kaydet saves these rather than the
     * restored values above.
     */
    int medeniPos=0, iliskiPos=0, cocukPos=0, egitimPos=0, meslekPos=0, gelirPos=0, burcPos=0, sigaraPos=0,
            alkolPos=0, inancPos=0, vucutPos=0, boyPos=0, kiloPos=0, gozPos=0, sacPos=0, engelPos=0;

    /**
     * Every fragment starts empty and the order starts on newest uye_id, so a query built before
     * any listener runs concatenates empty text instead of "null".
     */
    public SearchBottomSheetFragment() {
        // Required empty public constructor.
        orderQ=" ORDER BY u.uye_id DESC ";
        fotoluQ="";
        elitQ="";
        kadiQ = "";
        cinsQ = "";
        yasAltQ = "";
        yasUstQ = "";
        sehirQ = "";
        medeniQ = "";
        iliskiQ = "";
        cocukQ = "";
        egitimQ = "";
        meslekQ = "";
        gelirQ = "";
        burcQ = "";
        sigaraQ = "";
        alkolQ = "";
        inancQ = "";
        vucutQ = "";
        boyQ = "";
        kiloQ = "";
        gozQ = "";
        sacQ = "";
        engelQ = "";
    }

    /**
     * Each ...Ara flag starts false and is set at the end of its listener's first callback, which
     * comes from the selection made in onCreateView, so restoring saved state does not start a
     * search; online, fotolu and elit mirror the three toggle buttons.
     */
    Boolean cinsAra = false, yasAra = false, sehirAra = false, medeniAra = false, iliskiAra = false, cocukAra = false,
            egitimAra = false, meslekAra = false, gelirAra = false, burcAra = false, sigaraAra = false, alkolAra = false,
            inancAra = false, vucutAra = false, boyAra = false, kiloAra = false, gozAra = false, sacAra = false, engelAra = false,
            online = false, fotolu=false, elit=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, so it runs here rather than in
        // onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.AppBottomSheetDialogTheme);
    }

    Spinner cinsSp, vucutSp, sehirSp, medeniSp, iliskiSp, cocukSp, egitimSp, meslekSp, gelirSp, burcSp, sigaraSp,
            alkolSp, inancSp, boySp, kiloSp, gozSp, sacSp, engelSp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_search_bottom_sheet, container, false);

        // Throws if onAttach has not stored the context yet.
        loginPrefs = this.mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        // Both values default to 0 when the key is absent, which sends the switch below to its
        // fallback branch.
        uCins = loginPrefs.getInt("uye_cinsiyet", 0);
        kCinsx = loginPrefs.getInt("aradigi_cinsiyet", 0);

        prefs = mContext.getSharedPreferences("ARAMA", Context.MODE_PRIVATE);
        // An empty string when nothing was saved; the text view filled from it is what later
        // searches read.
        kadi=prefs.getString("kadi","");

        // aranacak kullanıcı cinsiyeti ve listedeki spinner
        switch (kCinsx){
            // kCinsx 1 gives "e" and spinner position 0, 2 gives "k" and position 1; any other
            // value falls back on uCins: uCins 1 gives "k"/1 and anything else "e"/0, so kCinsx 0
            // with uCins 2 yields "e"/0.
            case 1:
                cinsx="e";
                cinsPos=0;
                break;
            case 2:
                cinsx="k";
                cinsPos=1;
                break;
            case 0:
            default:
                if(uCins==1){ cinsx="k"; cinsPos=1;}else{ cinsx="e"; cinsPos=0;};
                break;
        }
        // For example cinsx "k" gives "uyeler_k_detay", the table joined as d in the query.
        kCinsDb = "uyeler_"+cinsx+"_detay";

        // Defaults match the 18..60 range set on the bar below.
        yasAlt=prefs.getInt("yasAlt",18);
        yasUst=prefs.getInt("yasUst",60);

        // A spinner position, used only for setSelection; the listener turns the position into
        // SQL.
        sehir=prefs.getInt("sehir",0);

        // The three toggle flags decide below which button turns green and which fragment and
        // ordering the first query uses.
        online=prefs.getBoolean("online",false);
        fotolu=prefs.getBoolean("fotolu",false);
        elit=prefs.getBoolean("elit",false);
        // Saved spinner positions; each is passed to setSelection after its adapter is set.
        medeni=prefs.getInt("medeni",0);
        iliski=prefs.getInt("iliski",0);
        cocuk=prefs.getInt("cocuk",0);
        egitim=prefs.getInt("egitim",0);
        meslek=prefs.getInt("meslek",0);
        gelir=prefs.getInt("gelir",0);
        burc=prefs.getInt("burc",0);
        sigara=prefs.getInt("sigara",0);
        alkol=prefs.getInt("alkol",0);
        inanc=prefs.getInt("inanc",0);
        vucut=prefs.getInt("vucut",0);
        boy=prefs.getInt("boy",0);
        kilo=prefs.getInt("kilo",0);
        goz=prefs.getInt("goz",0);
        sac=prefs.getInt("sac",0);
        engel=prefs.getInt("engel",0);

        // All widgets come from the inflated sheet layout except the range bar, which is built in
        // code.
        cinsSp = v.findViewById(R.id.cinsSpinner);
        sehirSp = v.findViewById(R.id.sehirSpinner);

        buttonOk = v.findViewById(R.id.okBtn);
        yasAraBtn = v.findViewById(R.id.yasAraBtn);
        kadiYazBtn = v.findViewById(R.id.kadiYazBtn);
        kadiAraText = v.findViewById(R.id.kadiAraText);
        araOnlineBtn = v.findViewById(R.id.ara_online_btn);
        araFotoluBtn = v.findViewById(R.id.ara_fotolu_btn);
        araElitBtn = v.findViewById(R.id.ara_elit_btn);
        medeniSp = v.findViewById(R.id.medeniSpinner);
        iliskiSp = v.findViewById(R.id.iliskiSpinner);
        cocukSp = v.findViewById(R.id.cocukSpinner);
        egitimSp = v.findViewById(R.id.egitimSpinner);
        meslekSp = v.findViewById(R.id.meslekSpinner);
        gelirSp = v.findViewById(R.id.gelirSpinner);
        burcSp = v.findViewById(R.id.burcSpinner);
        sigaraSp = v.findViewById(R.id.sigaraSpinner);
        alkolSp = v.findViewById(R.id.alkolSpinner);
        inancSp = v.findViewById(R.id.inancSpinner);
        vucutSp = v.findViewById(R.id.vucutSpinner);
        boySp = v.findViewById(R.id.boySpinner);
        kiloSp = v.findViewById(R.id.kiloSpinner);
        gozSp = v.findViewById(R.id.gozSpinner);
        sacSp = v.findViewById(R.id.sacSpinner);
        engelSp = v.findViewById(R.id.engelSpinner);
        aramaSifirlaBtn= v.findViewById(R.id.aramaSifirlaBtn);

        // Created in code and added to the placeholder FrameLayout; its listener is attached
        // further down, so the initial values set here are not reported to it.
        RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(mContext);
        // Saved bounds outside 18..60 are handed to the bar as they are; the bar itself offers
        // only this range.
        seekBar.setRangeValues(18, 60);
        seekBar.setSelectedMinValue(yasAlt);
        seekBar.setSelectedMaxValue(yasUst);
        seekBar.setTextAboveThumbsColor(getResources().getColor(R.color.colorPrimary));

        FrameLayout layout = v.findViewById(R.id.seekbar_placeholder);
        layout.addView(seekBar);

        // sonuclariGoster and kaydet read the name from this text view, not from the kadi field.
        kadiAraText.setText(kadi);

        // Rebuilds the toggle fragments from the saved flags so the first query matches the
        // buttons; buttons turn green only when on and keep their layout colour otherwise.
        if (online) {
            araOnlineBtn.setTextColor(getResources().getColor(R.color.green));
            orderQ=" ORDER BY u.son_giris DESC ";
        } else
            orderQ=" ORDER BY u.uye_id DESC ";

        if (fotolu){
            araFotoluBtn.setTextColor(getResources().getColor(R.color.green));
            fotoluQ=" u.uye_avatar !='' AND ";
        } else
            fotoluQ="";

        if (elit){
            araElitBtn.setTextColor(getResources().getColor(R.color.green));
            elitQ=" u.uye_rutbe = 5 AND ";
        } else
            elitQ="";

        // Opens a dialog with an EditText for a name filter; the result goes into kadiAraText.
        kadiYazBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder;
                final String  temizVazgec;

                builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Aradığın Kullanıcı Adını Yaz");

                final EditText input = new EditText(mContext);
                // Re-read from the text view each time so the dialog starts from what is shown
                // now, not from the restored value.
                kadi = kadiAraText.getText().toString();
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

                // With no name the negative button reads "vazgeç"; with a name it reads "temizle";
                // both labels run the same handler that empties the text view.
                if (kadi.equals("")){
                    input.setHint("Kullanıcı Adı");
                    temizVazgec="vazgeç";
                } else {
                    input.setText(kadi);
                    temizVazgec="temizle";
                }

                builder.setView(input);

// Set up the buttons
                builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed before use, so "  ali " becomes "ali".
                        String m_Text = input.getText().toString().trim();
                        kadiAraText.setText(m_Text);
                        // Searches at once but keeps the sheet open.
                        sonuclariGoster(false, "kadi");
                    }
                });

                builder.setNegativeButton(temizVazgec, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing starts no search; the empty name reaches the query and
                        // preferences on the next sonuclariGoster or kaydet.
                        kadiAraText.setText("");
                        dialog.cancel();
                    }
                });

                builder.show();

            }
        });

        // cins seçim spinner yükleyici
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(v.getContext(),R.array.cinsListe, android.R.layout.simple_spinner_item);
        // Dropdown rows use the single-choice layout so the current position shows as checked.
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cinsSp.setAdapter(adapter);
        // Position comes from the gender switch above, not from ARAMA preferences; kaydet never
        // saves it.
        cinsSp.setSelection(cinsPos);

        cinsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // The reset button reselects this same position, so a reset keeps the chosen
                // gender.
                cinsPos=posProf;

                // Unlike the other spinners, position 0 still filters: 0 gives uye_cinsiyet 1 with
                // the "e" table, any other position gives 2 with the "k" table; cinsQ stays empty
                // until this first runs.
                if(cinsPos==0) {
                    cinsQ= "u.uye_cinsiyet= 1 AND ";
                    kCinsDb = "uyeler_e_detay";
                }
                else{
                    cinsQ= "u.uye_cinsiyet= 2 AND ";
                    kCinsDb = "uyeler_k_detay";
                }
                // Skips the first callback, which comes from the initial setSelection, so opening
                // the sheet does not search.
                if(cinsAra) {
                    sonuclariGoster(false, "cins");
                }
                cinsAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // şehir seçim spinner yükleyici
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(v.getContext(),R.array.sehirListe, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sehirSp.setAdapter(adapter2);
        // Restores the saved position; the first callback it causes builds sehirQ without
        // searching.
        sehirSp.setSelection(sehir);

        sehirSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                sehirPos = posProf;
                // Position 0 removes the city filter; any other position is used as the value, so
                // position 5 gives "u.uye_sehir=5 AND"; the query builder puts a space after each
                // fragment.
                if(sehirPos==0)
                    sehirQ= "";
                else
                    sehirQ= "u.uye_sehir="+posProf+" AND";

                if(sehirAra)
                    sonuclariGoster(false, "şehir");
                sehirAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

            // Age changes are only stored, not searched: after the first callback each change
            // calls kaydet, and the new bounds reach the results on the next sonuclariGoster, e.g.
            // from yasAraBtn.
            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

                    // The bar reports inclusive bounds, which sonuclariGoster widens by one for
                    // its strict comparisons.
                    yasAlt = minValue;
                    yasUst = maxValue;
                    if(yasAra)
                        kaydet();
                    yasAra=true;
                    Log.e("RangeSeekBar", minValue + "-" + maxValue);
                }
            });

            // Makes the listener fire during a drag, so kaydet runs repeatedly while the thumb
            // moves.
            seekBar.setNotifyWhileDragging(true);

        // Toggles sorting: on sorts by u.son_giris descending and turns the button green, off
        // returns to u.uye_id descending and grey; each press searches without closing the sheet.
        araOnlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!online) {
                    araOnlineBtn.setTextColor(getResources().getColor(R.color.green));
                    orderQ=" ORDER BY u.son_giris DESC ";
                    sonuclariGoster(false, "ara yeşil");
                    online = true;
                }
                else {
                    araOnlineBtn.setTextColor(getResources().getColor(R.color.grey));
                    orderQ=" ORDER BY u.uye_id DESC ";
                    sonuclariGoster(false, "ara gri");
                    online = false;
                }
            }
        });

        // Toggles a condition that keeps only rows whose u.uye_avatar is not empty, and searches
        // at once.
        araFotoluBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!fotolu) {
                    araFotoluBtn.setTextColor(getResources().getColor(R.color.green));
                    fotoluQ=" u.uye_avatar !='' AND ";
                    sonuclariGoster(false, "fotolu yeşil");
                    fotolu = true;
                }
                else {
                    araFotoluBtn.setTextColor(getResources().getColor(R.color.grey));
                    fotoluQ="";
                    sonuclariGoster(false, "fotolu gri");
                    fotolu = false;
                }

            }
        });

        // Toggles the u.uye_rutbe = 5 condition, and searches at once.
        araElitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!elit) {
                    araElitBtn.setTextColor(getResources().getColor(R.color.green));
                    elitQ=" u.uye_rutbe = 5 AND ";
                    sonuclariGoster(false, "elit yeşil");
                    elit = true;
                }
                else {
                    araElitBtn.setTextColor(getResources().getColor(R.color.grey));
                    elitQ="";
                    sonuclariGoster(false, "elit gri");
                    elit = false;
                }
            }
        });

        // medeni hal seçim spinner yükleyici
        ArrayAdapter<CharSequence> medeniAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.medeniListe, android.R.layout.simple_spinner_item);
        medeniAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        medeniSp.setAdapter(medeniAdapter);
        // Restores the saved position; the first callback it causes only builds the fragment.
        medeniSp.setSelection(medeni);

        medeniSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position 0 drops the condition; position n becomes "u.medeni_hal=n AND", e.g. 2
                // gives "u.medeni_hal=2 AND".
                medeniPos = posProf;
                if(medeniPos==0)
                    medeniQ= "";
                else
                    medeniQ= "u.medeni_hal="+posProf+" AND";

                if(medeniAra)
                    sonuclariGoster(false, "medeni");
                medeniAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // ilişki durumu seçim spinner yükleyici
        ArrayAdapter<CharSequence> iliskiAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.iliskiListe, android.R.layout.simple_spinner_item);
        iliskiAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        iliskiSp.setAdapter(iliskiAdapter);
        iliskiSp.setSelection(iliski);

        iliskiSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Uses the alias d, so the condition reads the detail table picked by the gender
                // choice; position 3 gives "d.iliski_tur=3 AND".
                iliskiPos = posProf;
                if(iliskiPos==0)
                    iliskiQ= "";
                else
                    iliskiQ= "d.iliski_tur="+posProf+" AND";

                if(iliskiAra)
                    sonuclariGoster(false, "ilişki");
                iliskiAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // çocuk sayısı seçim spinner yükleyici
        ArrayAdapter<CharSequence> cocukAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.cocukListe, android.R.layout.simple_spinner_item);
        cocukAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cocukSp.setAdapter(cocukAdapter);
        cocukSp.setSelection(cocuk);

        cocukSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Unqualified column name, e.g. position 2 gives "cocuk=2 AND"; 0 drops the
                // condition.
                cocukPos = posProf;
                if(cocukPos==0)
                    cocukQ= "";
                else
                    cocukQ= "cocuk="+posProf+" AND";

                if(cocukAra)
                    sonuclariGoster(false, "çocuk");
                cocukAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // eğitim seviyesi seçim spinner yükleyici
        ArrayAdapter<CharSequence> egitimAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.egitimListe, android.R.layout.simple_spinner_item);
        egitimAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        egitimSp.setAdapter(egitimAdapter);
        egitimSp.setSelection(egitim);

        egitimSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "egitim=n AND", 0 drops it; the first callback builds the
                // fragment without searching.
                egitimPos = posProf;
                if(egitimPos==0)
                    egitimQ= "";
                else
                    egitimQ= "egitim="+posProf+" AND";

                if(egitimAra)
                    sonuclariGoster(false, "eğitim");
                egitimAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // meslek seçim spinner yükleyici
        ArrayAdapter<CharSequence> meslekAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.meslekListe, android.R.layout.simple_spinner_item);
        meslekAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        meslekSp.setAdapter(meslekAdapter);
        meslekSp.setSelection(meslek);

        meslekSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Same pattern: position 4 gives "meslek=4 AND", 0 gives no condition.
                meslekPos = posProf;
                if(meslekPos==0)
                    meslekQ= "";
                else
                    meslekQ= "meslek="+posProf+" AND";

                if(meslekAra)
                    sonuclariGoster(false, "meslek");
                meslekAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // gelir seçim spinner yükleyici
        ArrayAdapter<CharSequence> gelirAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.gelirListe, android.R.layout.simple_spinner_item);
        gelirAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        gelirSp.setAdapter(gelirAdapter);
        gelirSp.setSelection(gelir);

        gelirSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "gelir=n AND"; 0 removes the income condition.
                gelirPos = posProf;
                if(gelirPos==0)
                    gelirQ= "";
                else
                    gelirQ= "gelir="+posProf+" AND";

                if(gelirAra)
                    sonuclariGoster(false, "gelir");
                gelirAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // burç seçim spinner yükleyici
        ArrayAdapter<CharSequence> burcAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.burcListe, android.R.layout.simple_spinner_item);
        burcAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        burcSp.setAdapter(burcAdapter);
        burcSp.setSelection(burc);

        burcSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "burc=n AND", e.g. 7 gives "burc=7 AND"; 0 removes it.
                burcPos = posProf;
                if(burcPos==0)
                    burcQ= "";
                else
                    burcQ= "burc="+posProf+" AND";

                if(burcAra)
                    sonuclariGoster(false, "burç");
                burcAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // sigara seçim spinner yükleyici
        ArrayAdapter<CharSequence> sigaraAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.sigaraListe, android.R.layout.simple_spinner_item);
        sigaraAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sigaraSp.setAdapter(sigaraAdapter);
        sigaraSp.setSelection(sigara);

        sigaraSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "sigara=n AND"; 0 removes it.
                sigaraPos = posProf;
                if(sigaraPos==0)
                    sigaraQ= "";
                else
                    sigaraQ= "sigara="+posProf+" AND";

                if(sigaraAra)
                    sonuclariGoster(false, "sigara");
                sigaraAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // alkol seçim spinner yükleyici
        ArrayAdapter<CharSequence> alkolAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.alkolListe, android.R.layout.simple_spinner_item);
        alkolAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        alkolSp.setAdapter(alkolAdapter);
        alkolSp.setSelection(alkol);

        alkolSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "alkol=n AND"; 0 removes it.
                alkolPos = posProf;
                if(alkolPos==0)
                    alkolQ= "";
                else
                    alkolQ= "alkol="+posProf+" AND";

                if(alkolAra)
                    sonuclariGoster(false, "alkol");
                alkolAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // inanç seçim spinner yükleyici
        ArrayAdapter<CharSequence> inancAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.inancListe, android.R.layout.simple_spinner_item);
        inancAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        inancSp.setAdapter(inancAdapter);
        inancSp.setSelection(inanc);

        inancSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "inanc=n AND"; 0 removes it.
                inancPos = posProf;
                if(inancPos==0)
                    inancQ= "";
                else
                    inancQ= "inanc="+posProf+" AND";

                if(inancAra)
                    sonuclariGoster(false, "inanç");
                inancAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // vücut seçim spinner yükleyici
        ArrayAdapter<CharSequence> vucutAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.vucutListe, android.R.layout.simple_spinner_item);
        vucutAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        vucutSp.setAdapter(vucutAdapter);
        vucutSp.setSelection(vucut);

        vucutSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "vucut=n AND"; 0 removes it.
                vucutPos = posProf;
                if(vucutPos==0)
                    vucutQ= "";
                else
                    vucutQ= "vucut="+posProf+" AND";

                if(vucutAra)
                    sonuclariGoster(false, "vücut");
                vucutAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // boy seçim spinner yükleyici
        ArrayAdapter<CharSequence> boyAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.aramaBoyListe, android.R.layout.simple_spinner_item);
        boyAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        boySp.setAdapter(boyAdapter);
        boySp.setSelection(boy);

        boySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                boyPos = posProf;
                // Positions 1 to 9 map to a ten-unit band from 100+10p to 109+10p, so position 4
                // gives 140..149; position 10 is open-ended at 200; 0 clears it, and any position
                // without a case leaves boyQ as it was.
                switch (boyPos){
                    case 0: boyQ= ""; break;
                    case 1: boyQ= "boy >= 110 AND boy <= 119 AND"; break;
                    case 2: boyQ= "boy >= 120 AND boy <= 129 AND"; break;
                    case 3: boyQ= "boy >= 130 AND boy <= 139 AND"; break;
                    case 4: boyQ= "boy >= 140 AND boy <= 149 AND"; break;
                    case 5: boyQ= "boy >= 150 AND boy <= 159 AND"; break;
                    case 6: boyQ= "boy >= 160 AND boy <= 169 AND"; break;
                    case 7: boyQ= "boy >= 170 AND boy <= 179 AND"; break;
                    case 8: boyQ= "boy >= 180 AND boy <= 189 AND"; break;
                    case 9: boyQ= "boy >= 190 AND boy <= 199 AND"; break;
                    case 10: boyQ= "boy >= 200 AND"; break;
                }

                if(boyAra)
                    sonuclariGoster(false, "boy");
                boyAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // kilo seçim spinner yükleyici
        ArrayAdapter<CharSequence> kiloAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.aramaKiloListe, android.R.layout.simple_spinner_item);
        kiloAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        kiloSp.setAdapter(kiloAdapter);
        kiloSp.setSelection(kilo);

        kiloSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                kiloPos = posProf;
                // Positions 1 to 9 map to a band from 30+10p to 39+10p, so position 3 gives
                // 60..69; position 10 is open-ended at 130; 0 clears it, and any position without
                // a case leaves kiloQ as it was.
                switch (kiloPos){
                    case 0: kiloQ= ""; break;
                    case 1: kiloQ= "kilo >= 40 AND kilo <= 49 AND"; break;
                    case 2: kiloQ= "kilo >= 50 AND kilo <= 59 AND"; break;
                    case 3: kiloQ= "kilo >= 60 AND kilo <= 69 AND"; break;
                    case 4: kiloQ= "kilo >= 70 AND kilo <= 79 AND"; break;
                    case 5: kiloQ= "kilo >= 80 AND kilo <= 89 AND"; break;
                    case 6: kiloQ= "kilo >= 90 AND kilo <= 99 AND"; break;
                    case 7: kiloQ= "kilo >= 100 AND kilo <= 109 AND"; break;
                    case 8: kiloQ= "kilo >= 110 AND kilo <= 119 AND"; break;
                    case 9: kiloQ= "kilo >= 120 AND kilo <= 129 AND"; break;
                    case 10: kiloQ= "kilo >= 130 AND"; break;
                }

                if(kiloAra)
                    sonuclariGoster(false, "kilo");
                kiloAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // göz seçim spinner yükleyici
        ArrayAdapter<CharSequence> gozAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.gozListe, android.R.layout.simple_spinner_item);
        gozAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        gozSp.setAdapter(gozAdapter);
        gozSp.setSelection(goz);

        gozSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "goz=n AND"; 0 removes it.
                gozPos = posProf;
                if(gozPos==0)
                    gozQ= "";
                else
                    gozQ= "goz="+posProf+" AND";

                if(gozAra)
                    sonuclariGoster(false, "göz");
                gozAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // saç seçim spinner yükleyici
        ArrayAdapter<CharSequence> sacAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.sacListe, android.R.layout.simple_spinner_item);
        sacAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sacSp.setAdapter(sacAdapter);
        sacSp.setSelection(sac);

        sacSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "sac=n AND"; 0 removes it.
                sacPos = posProf;
                if(sacPos==0)
                    sacQ= "";
                else
                    sacQ= "sac="+posProf+" AND";

                if(sacAra)
                    sonuclariGoster(false, "saç");
                sacAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // engel seçim spinner yükleyici
        ArrayAdapter<CharSequence> engelAdapter = ArrayAdapter.createFromResource(v.getContext(),R.array.engelListe, android.R.layout.simple_spinner_item);
        engelAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        engelSp.setAdapter(engelAdapter);
        engelSp.setSelection(engel);

        engelSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posProf, long id) {
                // Position n becomes "engel=n AND"; 0 removes it.
                engelPos = posProf;
                if(engelPos==0)
                    engelQ= "";
                else
                    engelQ= "engel="+posProf+" AND";

                if(engelAra)
                    sonuclariGoster(false, "engel");
                engelAra=true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Resets the filters but calls neither kaydet nor sonuclariGoster itself; each spinner
        // whose position actually changes reports it, and since its flag is already true, that
        // listener runs a search.
        aramaSifirlaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                kadiAraText.setText("");
                // Reselects the current gender position, so the gender filter and detail table
                // stay as they are.
                cinsSp.setSelection(cinsPos);
                sehirSp.setSelection(0);
                // The fields are set along with the bar so the next query uses 18..60 whether or
                // not the bar reports the change.
                seekBar.setSelectedMinValue(18);
                yasAlt=18;
                seekBar.setSelectedMaxValue(60);
                yasUst=60;
                araOnlineBtn.setTextColor(getResources().getColor(R.color.grey));
                online=false;
                // Toggles are reset by field and colour only; their fragments clear without
                // starting a search.
                orderQ=" ORDER BY u.uye_id DESC ";
                araFotoluBtn.setTextColor(getResources().getColor(R.color.grey));
                fotolu=false;
                fotoluQ="";
                araElitBtn.setTextColor(getResources().getColor(R.color.grey));
                elit=false;
                elitQ="";
                // Moving a spinner from a non-zero position to 0 clears its fragment through its
                // listener.
                medeniSp.setSelection(0);
                iliskiSp.setSelection(0);
                cocukSp.setSelection(0);
                egitimSp.setSelection(0);
                meslekSp.setSelection(0);
                gelirSp.setSelection(0);
                burcSp.setSelection(0);
                sigaraSp.setSelection(0);
                alkolSp.setSelection(0);
                inancSp.setSelection(0);
                vucutSp.setSelection(0);
                boySp.setSelection(0);
                kiloSp.setSelection(0);
                gozSp.setSelection(0);
                sacSp.setSelection(0);
                engelSp.setSelection(0);

            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only path that closes the sheet after searching.
                sonuclariGoster(true, "sonuçları göster buton");
        }
        });

        yasAraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reruns the search with the current fields, which is how age bar changes reach
                // the results.
                sonuclariGoster(false, "yaş ara button");
            }
        });



        return v;


    }

    /**
     * Saves state, rebuilds every fragment that depends on text or the age bounds, assembles the
     * SQL, shows it in a new SearchFragment, and closes the sheet only when dismiss is true;
     * kaynak is used only in the log line.
     */
    public void sonuclariGoster(boolean dismiss, String kaynak) {
        // Runs first so the stored preferences match the query about to be shown.
        kaydet();
        // An empty name drops the LIKE condition; otherwise the text is matched anywhere inside
        // u.uye_kadi.
        if(kadiAraText.getText().toString().isEmpty())
            kadiQ = "";
        else
            // kullanıcı adı SQL metnine gömülmeden önce kaçış karakterleriyle korunur
            kadiQ = " u.uye_kadi LIKE '%"+kadiAraText.getText().toString().replace("\\", "\\\\").replace("'", "''")+"%' AND ";

        // Strict comparisons with widened bounds give an inclusive range: yasAlt 25 and yasUst 30
        // give "u.uye_yas > 24" and "u.uye_yas < 31", which matches ages 25 to 30.
        yasAltQ = "u.uye_yas > "+(yasAlt-1)+" AND";
        yasUstQ = "u.uye_yas < "+(yasUst+1)+" AND";

        // Every fragment is empty or ends in AND, so the chain always closes with "uye_rutbe !=15"
        // before the ORDER BY; with defaults and gender position 0 it reads "... WHERE u.dondur <
        // 3 AND u.uye_cinsiyet= 1 AND u.uye_yas > 17 AND u.uye_yas < 61 AND ... uye_rutbe !=15
        // ORDER BY u.uye_id DESC".
        query = "SELECT * FROM uyeler as u "
                + "INNER JOIN "+kCinsDb+" as d "
                + "ON d.uye_id = u.uye_id WHERE u.dondur < 3 AND "
                + cinsQ + " "
                + yasAltQ + " "
                + yasUstQ + " "
                + sehirQ + " "
                + kadiQ + " "
                + fotoluQ + " "
                + elitQ + " "
                + medeniQ + " "
                + iliskiQ + " "
                + cocukQ + " "
                + egitimQ + " "
                + meslekQ + " "
                + gelirQ + " "
                + burcQ + " "
                + sigaraQ + " "
                + alkolQ + " "
                + inancQ + " "
                + vucutQ + " "
                + boyQ + " "
                + kiloQ + " "
                + gozQ + " "
                + sacQ + " "
                + engelQ + " "
                + "uye_rutbe !=15 " + orderQ;

        // A new results fragment is made on every call and gets the finished SQL under the "query"
        // key.
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        searchFragment.setArguments(bundle);

        // With no fragment manager, as when the sheet is detached, the results are not replaced,
        // but dismiss and the log line still run.
        if(this.getFragmentManager() != null)
            this.getFragmentManager().beginTransaction().replace(R.id.fragment_container, searchFragment).commit();
        // Only the OK button passes true; every other caller leaves the sheet open.
        if (dismiss)
            this.dismiss();
        Log.e("SonuçlariGoster()", "çalıştı: " + kaynak);
    }

    /**
     * Writes the name text and the current positions and flags under the same keys onCreateView
     * reads; the gender choice is not stored because it is rebuilt from LOGIN preferences each
     * time.
     */
    public void kaydet(){
        editor = prefs.edit();
        editor.putString("kadi", kadiAraText.getText().toString());
        editor.putInt("yasAlt", yasAlt);
        editor.putInt("yasUst", yasUst);
        // Stores sehirPos, set by the listener, not the restored sehir.
        editor.putInt("sehir", sehirPos);
        editor.putBoolean("online", online);
        editor.putBoolean("fotolu", fotolu);
        editor.putBoolean("elit", elit);
        editor.putInt("medeni", medeniPos);
        editor.putInt("iliski", iliskiPos);
        editor.putInt("cocuk", cocukPos);
        editor.putInt("egitim", egitimPos);
        editor.putInt("meslek", meslekPos);
        editor.putInt("gelir", gelirPos);
        editor.putInt("burc", burcPos);
        editor.putInt("sigara", sigaraPos);
        editor.putInt("alkol", alkolPos);
        editor.putInt("inanc", inancPos);
        editor.putInt("vucut", vucutPos);
        editor.putInt("boy", boyPos);
        editor.putInt("kilo", kiloPos);
        editor.putInt("goz", gozPos);
        editor.putInt("sac", sacPos);
        editor.putInt("engel", engelPos);
        // apply changes the in-memory preferences at once and writes the file in the background.
        editor.apply();
    }

    /**
     * Keeps the host context for onCreateView, the range bar and the name dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        // Saves once more before the fragment goes, so changes that started no search, such as the
        // toggles set by the reset button, are kept.
        kaydet();
        super.onDestroy();
        Log.e("destr", "yes");
    }

}
