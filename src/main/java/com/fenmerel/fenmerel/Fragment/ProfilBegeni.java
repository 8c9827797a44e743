/*
 * Shows a paged list of posts liked by one profile's owner, fetched as JSON over HTTP with Volley
 * and shown through PaylasimAdapter in a RecyclerView. onAttach stores the context; onCreateView
 * reads login values from the "LOGIN" preferences, wires the list and chooses the profile id;
 * onViewCreated creates the queue and starts the first fetch. getData queues the request that
 * istekGonder builds for the current page, and its success listener parses cards into
 * IstPhotoCard, advances page and refreshes the adapter. The scroll listener calls getData again
 * when the last row is fully visible, and the yukleniyor flag, set in getData and cleared by both
 * listeners, keeps a second request from being queued while one is pending.
 */
package com.fenmerel.fenmerel.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.fenmerel.fenmerel.Adapters.PaylasimAdapter;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimCard;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimYorumlarCard;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilBegeni extends Fragment {
    private RequestQueue requestQueue;
    FloatingActionButton refreshBtn;
    /**
     * Card list handed to PaylasimAdapter at construction; the response listener clears it on page
     * 1 and appends parsed cards, then calls notifyDataSetChanged, so changes to it must be
     * followed by that call.
     */
    private List<PaylasimCard> IstPhotoCard = new ArrayList<>();
    RecyclerView recyclerview;
    public ProgressBar circleProgress;
    PaylasimAdapter paylasimAdapter;
    /**
     * Rebuilt on every istekGonder call, so it holds only the most recently requested URL.
     */
    String request_url;
    View v;
    /**
     * Set in onAttach; onCreateView and onViewCreated read it, so they depend on attach having run
     * first, which the fragment lifecycle ensures.
     */
    Context mContext;
    TextView profil_pay_header;
    Activity activity;
    private ProgressBar progressBarLoading;
    /**
     * uid, cins and kcins come from preferences and default to 0; arkId is the profile whose likes
     * are requested; page is the next page to ask for, starting at 1.
     */
    int uid=0,arkId=0,cins=0,kcins=0,page=1;
    /**
     * True from getData until either listener finishes; the scroll listener checks it so fast
     * scrolling does not queue duplicate page requests.
     */
    private boolean yukleniyor = false;
    /**
     * Auth key read from preferences in onCreateView and sent as the auth_key query value.
     */
    String hash = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ProfilPay","onCreate1");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_profil_begeni, container, false);
        // Requires the attached context to be an Activity, otherwise this cast throws
        // ClassCastException.
        activity = (Activity) mContext;
        SharedPreferences prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid= prefs.getInt("uid",0);
        cins= prefs.getInt("uye_cinsiyet",0);
        kcins= prefs.getInt("aradigi_cinsiyet",0);
        hash= prefs.getString("auth_key","");
        progressBarLoading=v.findViewById(R.id.progressBarLoading);
        // This spinner is looked up in the host activity's layout, not in this fragment's view, so
        // it is shared with the activity and must exist there or later calls on it throw
        // NullPointerException.
        circleProgress=activity.findViewById(R.id.circleProgress);
        recyclerview = v.findViewById(R.id.recycler_profil_begeni);
        profil_pay_header=v.findViewById(R.id.profil_begeni_header);
        paylasimAdapter = new PaylasimAdapter(getContext(), IstPhotoCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(paylasimAdapter);
        // The listener is a field initialized at declaration, so it already exists when it is
        // registered here.
        recyclerview.addOnScrollListener(prOnScrollListener);
        // The host activity's simple class name decides whose likes are loaded. Under ProfilMy it
        // is the user's own uid; any other host is cast to ProfilArk, which supplies arkId through
        // getArkId(), and throws ClassCastException if it is not one.
        if(activity.getClass().getSimpleName().equals("ProfilMy"))
        {
            arkId=uid;
        }
        else {
            arkId=((ProfilArk) mContext).getArkId();
        }
        refreshBtn = v.findViewById(R.id.refreshBtn);

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh shows the bottom spinner and fetches the current value of page without
                // resetting it; after two successful pages page is 3, so refresh asks for page 3.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });
        return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The queue is created here once per instance, after onCreateView, and getData uses it, so
        // no fetch may start before this point. It is built on the application context so it does not hold this
        // fragment's context.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        // The list is emptied before the first fetch so a recreated view does not show cards left
        // over from an earlier one.
        circleProgress.setVisibility(View.VISIBLE);
        IstPhotoCard.clear();
        getData();
    }
    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Pending requests are cancelled by this fragment as tag so their listeners do not
            // touch views once the fragment stops.
            requestQueue.cancelAll(this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is reused across views, so it is stopped only when the fragment itself goes.
        if (requestQueue != null) { requestQueue.stop(); requestQueue = null; }
    }

    @Override
    public void onAttach(Context context) {

        //this is where I assign the
        //context to mContext
        super.onAttach(context);
        this.mContext = context;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("profil Begeniler" ,"is visible!");
        }
        else {
            // When hidden, requests are cancelled and page goes back to 1; the list is not cleared
            // here, but the next page-1 response clears it before adding cards.
            if(requestQueue!=null){requestQueue.cancelAll(this);page=1;}
            Log.e("profil Begeniler", "is NOT visible!");
        }
    }

    private void getData() {
        // The refresh button stays hidden while loading and reappears only after a parse failure
        // or a network error.
        refreshBtn.hide();
        yukleniyor = true;
        // Clearing the cache together with setShouldCache(false) in istekGonder makes every page
        // come from the server.
        requestQueue.getCache().clear();
        requestQueue.add(this.istekGonder(this.page));
        Log.e("getData","sayfa: "+page);
    }
    // Http İsteği gönderme metodu
    private StringRequest istekGonder(int page) {
        // Each query value is an int except auth_key; page is the argument passed in, which
        // getData takes from the field.
        request_url = "https://www.app-host.example/app/android/profil/begenmeler.php?uid="+uid+"&arkId="+arkId+"&cins="+cins+"&kcins="+kcins+"&page="+page+"&auth_key="+hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("profil Begeniler" ,"response geldi");

                        // Response Uygulama tarafında ayrıştırılıyor...
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // getBoolean and getInt throw JSONException when a key is missing or
                            // of the wrong type, sending control to the catch block, so these four
                            // keys must be present.
                            Boolean connect =jsonResponse.getBoolean("connect");
                            Boolean secure = jsonResponse.getBoolean("secure");
                            Boolean success = jsonResponse.getBoolean("success");
                            int toplam=jsonResponse.getInt("toplam");
                            String hdrArk=" paylaşımı beğendin";
                            String hdrMy=" Paylaşımı beğendi";
                            String emptyTextArk="Henüz paylaşım beğenmedin. Anasayfadaki paylaşımları beğenerek etkileşimlerini arttırmaya ve daha çok insanla kaynaşmaya ne dersin?";
                            String emptyTextMy="Henüz beğendiği bir paylaşım yok";
                            // When the profile is the user's own, the second-person header and
                            // empty text replace the third-person ones.
                            if(arkId==uid)
                            {
                                hdrMy=hdrArk;
                                emptyTextMy=emptyTextArk;
                            }
                            // The header is set from toplam before connect or secure is checked;
                            // toplam 5 yields "5" followed by the chosen suffix, and 0 or less
                            // shows the empty-state text.
                            if(toplam>0)
                            {
                                String header=toplam+hdrMy;
                                profil_pay_header.setText(header);
                            }
                            else {
                                profil_pay_header.setText(emptyTextMy);
                            }
                            // Checks go in order: no connection only shows a toast, not secure
                            // overwrites the header, and success false adds nothing while the
                            // spinners still hide below.
                            if (!connect) {
                                Toast.makeText(mContext,"Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            }
                            else if(!secure){
                                profil_pay_header.setText("Bunun için iznin yok");
                            }
                            else if (success){
                                // Page 1 replaces the list instead of appending, and page is
                                // incremented before the data is parsed, so a JSONException midway
                                // leaves page advanced and keeps the cards already added.
                                if (ProfilBegeni.this.page == 1) ProfilBegeni.this.IstPhotoCard.clear();
                                ProfilBegeni.this.page++;
                                // A missing "data" array throws here and goes to the catch block.
                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // This local card is added to the list field, which is reached
                                    // through ProfilBegeni.this.
                                    PaylasimCard paylasimCard = new PaylasimCard();
                                    paylasimCard.setUyeId(obj.getInt("uye_id"));
                                    paylasimCard.setRutbe(obj.getString("uye_rutbe"));
                                    paylasimCard.setKadi(obj.getString("uye_kadi"));
                                    paylasimCard.setTarih(obj.getString("tarih"));
                                    paylasimCard.setGoruntulenme(obj.getString("goruntulenme"));
                                    paylasimCard.setMetin(obj.getString("metin"));
                                    paylasimCard.setAvt(obj.getString("uye_avatar"));
                                    paylasimCard.setFoto(obj.getString("paylasim_foto"));
                                    paylasimCard.setFotoId(obj.getInt("fotoId"));
                                    paylasimCard.setBegeni(obj.getString("begeni"));
                                    paylasimCard.setYorum(obj.getString("yorum"));
                                    paylasimCard.setTakip(obj.getInt("takip"));
                                    paylasimCard.setKategori(obj.getString("kategori"));
                                    paylasimCard.setSessiz(obj.getInt("sessiz"));
                                    paylasimCard.setBegendimmi(obj.getInt("begendimmi"));
                                    paylasimCard.setOnay(obj.getInt("onay"));
                                    // yorumlar append ediliyor
                                    JSONArray ja=obj.getJSONArray("yorumlarArray");
                                    // Comments are attached only when the array has entries; with
                                    // an empty array the card's comment list is not set.
                                    if (ja != null && ja.length() > 0) {
                                        ArrayList<PaylasimYorumlarCard> yorum=new ArrayList<>();
                                        for (int k = 0; k < ja.length(); k++) {
                                            PaylasimYorumlarCard yorumDetay=new PaylasimYorumlarCard();
                                            yorumDetay.setUyeId(ja.getJSONObject(k).getInt("uye_id"));
                                            yorumDetay.setAvt(ja.getJSONObject(k).getString("avt"));
                                            yorumDetay.setKadi(ja.getJSONObject(k).getString("kadi"));
                                            yorumDetay.setYorumText(ja.getJSONObject(k).getString("yorum"));
                                            yorumDetay.setItemId(ja.getJSONObject(k).getInt("itemId"));
                                            yorum.add(yorumDetay);
                                        }
                                        paylasimCard.setYorumlarRV(yorum);
                                    }
                                    ProfilBegeni.this.IstPhotoCard.add(paylasimCard);
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            // A malformed response is logged and reported, and the refresh button
                            // returns. Execution falls through, so the
                            // adapter still refreshes and the spinners still hide.
                            e.printStackTrace();
                            Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                            refreshBtn.show();
                        }
                        // Runs after every outcome of the try block, including flagged failures
                        // and parse errors, so the list and spinners are always updated.
                        paylasimAdapter.notifyDataSetChanged();
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);
                        // Clearing the flag lets the next scroll to the end load again; when
                        // success was false page did not change, so that scroll asks for the same
                        // page.
                        yukleniyor = false;
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // In Volley NoConnectionError is a subclass of NetworkError, so it must be tested
                // before NetworkError to get its own message; other unlisted error types show no
                // toast.
                if( volleyError instanceof TimeoutError)
                {
                    Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                }
                else if(volleyError instanceof NoConnectionError)
                {
                    Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                }
                else if(volleyError instanceof AuthFailureError)
                {
                    Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                }
                else if(volleyError instanceof ServerError)
                {
                    Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                }
                else if(volleyError instanceof NetworkError)
                {
                    Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                }
                else if(volleyError instanceof ParseError)
                {
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                }
                // Both spinners hide and the flag clears on any error so scrolling can retry.
                circleProgress.setVisibility(View.INVISIBLE);
                progressBarLoading.setVisibility(View.INVISIBLE);
                yukleniyor = false;
                // getData hid the refresh button, and it reappears here, after an error.
                refreshBtn.show();
            }
        });
        // Each attempt waits up to 15 seconds, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15*1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are not stored in the cache, matching the cache clear in getData.
        stringRequest.setShouldCache(false);
        return stringRequest;
    }
    // Liste aşağı kaydırıldığında yeni sayfayı çekmek için scroll listener kullanılıyor
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A new page loads only when no request is pending and the final row is fully visible.
            if (!yukleniyor && islastItemDisplaying(recyclerView)) {
                getData();
                // The bottom spinner is shown only for later pages; page was already advanced by
                // earlier successful responses, so after the first page loads it is 2 and the
                // spinner appears.
                if(page>1){progressBarLoading.setVisibility(View.VISIBLE);}
                Log.e("profil pay","Loadmore"+recyclerView.getAdapter().getItemCount());
            }
        }
    };
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // An empty list never counts as scrolled to the end, so the first page has to come from
        // onViewCreated or the refresh button.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            // The cast relies on the LinearLayoutManager set in onCreateView.
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            // With 10 items this is true only when index 9 is completely visible; NO_POSITION
            // means no row is fully visible.
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
