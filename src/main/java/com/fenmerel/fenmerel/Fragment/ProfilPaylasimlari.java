/*
 * Shows a paged list of posts for a profile, either the logged-in user's own or another member's,
 * fetched from a web service with Volley. onCreateView reads the login values from
 * SharedPreferences, wires the RecyclerView and decides whose posts to load, and onViewCreated
 * resets to page 1 and sends the first request. getData queues the request built by istekGonder,
 * whose listener turns the JSON reply into PaylasimCard items, appends them to the list the
 * adapter shows and advances the page. The flags yukleniyor and yenidenYukle keep one request in
 * flight and let a cancelled load run again when the fragment starts or becomes visible.
 */
package com.fenmerel.fenmerel.Fragment;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.fenmerel.fenmerel.Adapters.PaylasimAdapter;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimCard;
import com.fenmerel.fenmerel.Fragment.Items.PaylasimYorumlarCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilPaylasimlari extends Fragment {
    View v;
    /**
     * Host activity, cast from the context saved in onAttach; used to find circleProgress and to
     * decide whose posts are listed.
     */
    @SuppressLint("StaticFieldLeak")
    Activity activity;
    /**
     * Looked up in the host activity's layout, not this fragment's view; shown for the first page
     * and hidden after any response or error.
     */
    public ProgressBar circleProgress;
    @SuppressLint("StaticFieldLeak")
    Context mContext;
    RecyclerView recyclerview;
    TextView profil_pay_header;
    String request_url;
    private RequestQueue requestQueue;
    FloatingActionButton refreshBtn;
    PaylasimAdapter paylasimAdapter;
    /**
     * uid, cins and kcins come from the LOGIN preferences and arkId is the profile whose posts are
     * listed. page is the next page to request: it starts at 1, advances only on a successful
     * reply, and goes back to 1 when the fragment is hidden or its view is created again.
     */
    int uid = 0, arkId =0, cins=0, kcins=0, page = 1;
    /**
     * List handed to PaylasimAdapter; the fragment appends to it and clears it, then calls
     * notifyDataSetChanged.
     */
    private List<PaylasimCard> IstPhotoCard = new ArrayList<>();
    String hash="";

    private ProgressBar progressBarLoading;
    /**
     * yukleniyor is true while a request from getData is in flight and stops the scroll listener
     * from sending another. yenidenYukle marks a load that was cancelled or a list that was
     * emptied, so onStart or becoming visible sends the request again.
     */
    private boolean yukleniyor = false, yenidenYukle = false;

    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only logs. Loading below starts when canScrollVertically(1) turns false at the
            // bottom, and the yukleniyor check keeps repeated scroll callbacks from queueing
            // duplicate requests for the same page.
            if (islastItemDisplaying(recyclerView)) {
                Log.e("profil pay","Loadmore" + recyclerView.getAdapter().getItemCount());
            }
            //Kullanici asagi dogru kaydiriyor
            // -1 yukari dogru
            if (!recyclerView.canScrollVertically(1) && !yukleniyor) {
                // page already holds the next page here, so after the first successful load it is
                // 2 and the small bar appears; the first load shows circleProgress instead.
                if (page > 1) {  //Sayfa haricindeki tum sayfalamalarda progressBar'i goster
                    progressBarLoading.setVisibility(View.VISIBLE);
                }
                Log.e("canScrollVertically","profil pay=====================Last");
                getData();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ProfilPay","onCreate1");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_profil_paylasimlar, container, false);

        mContext = this.mContext;
        activity = (Activity) mContext;
        // mContext was stored in onAttach, which runs before onCreateView; missing keys fall back
        // to the given defaults.
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sharedPrefs.getInt("uid", 0);
        cins = sharedPrefs.getInt("uye_cinsiyet", 0);
        kcins = sharedPrefs.getInt("aradigi_cinsiyet", 0);
        hash = sharedPrefs.getString("auth_key", "");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // The activity layout must contain this view, or the later setVisibility calls fail with a
        // NullPointerException.
        circleProgress = activity.findViewById(R.id.circleProgress);
        recyclerview = v.findViewById(R.id.recycler_profil_pay);
        profil_pay_header = v.findViewById(R.id.profil_pay_header);

        // The adapter receives the same list object that the response listener appends to.
        paylasimAdapter = new PaylasimAdapter(getContext(), IstPhotoCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(paylasimAdapter);
        // islastItemDisplaying casts to the LinearLayoutManager set here.
        recyclerview.addOnScrollListener(prOnScrollListener);


        // When the host class is named ProfilMy, the user's own posts are listed. Any other host
        // is cast to ProfilArk for the viewed member's id, so a host of another type throws
        // ClassCastException.
        if (activity != null && activity.getClass().getSimpleName().equals("ProfilMy")){
            arkId = uid;
        }
        else{arkId = ((ProfilArk) mContext).getArkId();}

        refreshBtn = v.findViewById(R.id.refreshBtn);
        // Manual retry. The button is shown only by the error listener, and a failed call does not
        // advance page, so the same page is requested again.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getData needs the queue, and onStop and setUserVisibleHint skip their work while it is
        // still null.
        requestQueue = AppController.getInstance().getmRequestQueue();
        circleProgress.setVisibility(View.VISIBLE);
        // The list field outlives the view, so each new view starts from an empty list on page 1.
        IstPhotoCard.clear();
        page = 1;
        yenidenYukle = false;
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancelAll(this) drops requests tagged with this fragment, so no callback will clear
        // yukleniyor. If a request was in flight, it is flagged for reload instead.
        if(requestQueue != null){
            requestQueue.cancelAll(this);
            if (yukleniyor) {
                yenidenYukle = true;
                yukleniyor = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only a load that was interrupted by onStop or by hiding, and only while a view
        // exists to show it.
        if (yenidenYukle && !yukleniyor && getView() != null) {
            getData();
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Hiding cancels this fragment's requests, empties the list back to page 1 and flags a reload;
     * showing it again sends that reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (yenidenYukle && !yukleniyor && getView() != null) {
                getData();
            }

            Log.e("profil PAylaşımlar", "is visible!");
        } else {
            // This does nothing until onViewCreated has set the queue.
            if(requestQueue != null) {
                requestQueue.cancelAll(this);
                page = 1;
                IstPhotoCard.clear();
                paylasimAdapter.notifyDataSetChanged();
                yukleniyor = false;
                yenidenYukle = true;
            }
            Log.e("profil PAylaşımlar", "is NOT visible!");
        }
    }

    /**
     * Sends one request for the current page. The scroll listener and onStart check yukleniyor
     * before calling it. Clearing the queue's cache, together with setShouldCache(false), makes
     * each page come from the server.
     */
    private void getData(){
        refreshBtn.hide();
        yukleniyor = true;
        yenidenYukle = false;
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: " + page);
    }
    /**
     * Builds the GET request for page sayfa from the login values and arkId, overwriting
     * request_url on each call. Both listeners clear yukleniyor and hide the progress bars.
     */
    private StringRequest istekGonder(final int sayfa){

        request_url = "https://www.sample-service.example/app/android/profil/paylasimlar.php?uid="+uid+"&arkId="+arkId+"&cins="+cins+"&kcins="+kcins+"&page="+sayfa+"&auth_key="+hash;
        final StringRequest istek = new StringRequest(request_url, new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                Log.e("profil paylaşımları","response geldi" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or mistyped key makes getBoolean or getInt throw JSONException.
                    // Parsing then stops and control jumps to the catch, while the progress bars
                    // are still hidden afterwards.
                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");
                    // toplam sets only the header. For example, 12 on the user's own profile shows
                    // 12 followed by ekYazi, while 0 or less shows ekYazi2.
                    int count = jsonObject.getInt("toplam");
                    String ekYazi;
                    String ekYazi2;
                    if (arkId ==uid){
                        ekYazi = " paylaşımın var";
                        ekYazi2 = "Henüz paylaşım yapmadın. Anasayfada paylaşım yaparak etkileşimlerini arttırmaya ve daha çok insanla kaynaşmaya ne dersin?";
                    }
                    else{
                        ekYazi = " Paylaşım yaptı";
                        ekYazi2 = "Henüz paylaşım yapmadı";
                    }
                    if (count>0){
                        profil_pay_header.setText(count+ekYazi);
                    }
                    else{
                        profil_pay_header.setText(ekYazi2);
                    }

                    // The header is written before these checks, so connect false still updates it
                    // and secure false overwrites it. Items are read only when all three flags
                    // allow it.
                    if(!connect){
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }
                    else if(!secure){
                        profil_pay_header.setText("Bunun için iznin yok");
                    }
                    else  if(success){ // Eger cevap basarili ise
                            // page advances before the items are read, so a JSONException on one
                            // item leaves page moved on while the items before it stay in the
                            // list.
                            page++;
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                PaylasimCard card = new PaylasimCard();
                                card.setUyeId(c.getInt("uye_id"));
                                card.setRutbe(c.getString("uye_rutbe"));
                                card.setKadi(c.getString("uye_kadi"));
                                card.setTarih(c.getString("tarih"));
                                card.setGoruntulenme(c.getString("goruntulenme")); 
                                card.setMetin(c.getString("metin"));
                                card.setAvt(c.getString("uye_avatar")); 
                                card.setFoto(c.getString("paylasim_foto"));
                                card.setFotoId(c.getInt("fotoId"));
                                card.setBegeni(c.getString("begeni"));
                                card.setYorum(c.getString("yorum"));
                                card.setTakip(c.getInt("takip")); 
                                card.setKategori(c.getString("kategori"));
                                card.setSessiz(c.getInt("sessiz")); 
                                card.setBegendimmi(c.getInt("begendimmi"));
                                card.setOnay(c.getInt("onay"));

                                JSONArray yorumlarArray = c.getJSONArray("yorumlarArray"); 
                                // A comment list is set on the card only when the post has at
                                // least one comment.
                                if(yorumlarArray != null && yorumlarArray.length() > 0){
                                    ArrayList<PaylasimYorumlarCard> yorumRVList = new ArrayList<>();
                                    for (int yIndex = 0; yIndex < yorumlarArray.length(); yIndex++) {
                                        PaylasimYorumlarCard cardYorum = new PaylasimYorumlarCard();
                                        cardYorum.setUyeId(yorumlarArray.getJSONObject(yIndex).getInt("uye_id"));
                                        cardYorum.setAvt(yorumlarArray.getJSONObject(yIndex).getString("avt"));
                                        cardYorum.setKadi(yorumlarArray.getJSONObject(yIndex).getString("kadi"));
                                        cardYorum.setYorumText(yorumlarArray.getJSONObject(yIndex).getString("yorum")); 
                                        cardYorum.setItemId(yorumlarArray.getJSONObject(yIndex).getInt("itemId")); 
                                        yorumRVList.add(cardYorum);
                                    }
                                    card.setYorumlarRV(yorumRVList);
                                }

                                IstPhotoCard.add(card);
                            }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a successful parse and after a caught JSONException alike, so the
                // loading state is cleared whenever a reply arrives.
                paylasimAdapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
                yukleniyor = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley NoConnectionError is a subclass of NetworkError, so it must be tested
                // first. Error types not listed here get no toast.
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
                // The button comes back so the user can retry the page that was not advanced.
                circleProgress.setVisibility(View.INVISIBLE);
                progressBarLoading.setVisibility(View.INVISIBLE);
                yukleniyor = false;
                refreshBtn.show();
            }
        });
        // 15000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        istek.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        istek.setShouldCache(false);
        // cancelAll(this) in onStop and setUserVisibleHint matches this tag.
        istek.setTag(this);
        return istek;
    }


    //Recycler Viewin asagi dogru kaydirildigini anlamak icin metod
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // True only when the list is non-empty and its last item is completely visible. For
        // example, with 10 items the last fully visible position must be 9.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if(lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
            return true;
        }
        return false;
    }

}
