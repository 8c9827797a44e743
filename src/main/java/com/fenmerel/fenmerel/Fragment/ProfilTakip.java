/*
 * Shows a paged list of the members a profile follows, for the logged-in user's own profile or
 * another member's, loaded from a web service with Volley. onCreateView reads the login values and
 * picks the profile, and onViewCreated starts at page 1. getData queues the request built by
 * istekGonder, whose listener maps each JSON item to a UserCard in the list shared with
 * UsercardAdapter. A further page is requested when the last row is fully visible. isLoading keeps
 * one request in flight, restartOnStart lets a load cut short by onStop run again in onStart, and
 * hiding the fragment empties the list so it reloads when shown.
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
import com.fenmerel.fenmerel.Adapters.UsercardAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilTakip extends Fragment {
    View v;
    @SuppressLint("StaticFieldLeak")
    Activity activity;
    public ProgressBar circleProgress;
    @SuppressLint("StaticFieldLeak")
    Context mContext;
    RecyclerView recyclerview;
    TextView profil_takip_header;
    String request_url;
    private RequestQueue requestQueue;
    /**
     * Built on IstUserCard; every change to that list is followed by notifyDataSetChanged.
     */
    UsercardAdapter recycleradapter;
    FloatingActionButton refreshBtn;
    /**
     * page is the next page to request. It is 1 after onViewCreated or hiding and goes up by one
     * with each successful reply.
     */
    int uid = 0, arkId =0, cins=0, kcins=0, page = 1;
    private List<UserCard> IstUserCard = new ArrayList<>();
    String hash="";
    /**
     * isLoading is true from getData until a reply or error arrives, or until onStop or hiding
     * cancels the request. restartOnStart records at onStop whether a request was cut off.
     */
    private boolean isLoading = false, restartOnStart = false;

    private ProgressBar progressBarLoading;
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loading more starts only when the last item is completely visible. An empty list
            // never triggers it, so page 1 comes from onViewCreated, onStart, or
            // setUserVisibleHint after the list was emptied.
            if (islastItemDisplaying(recyclerView) && !isLoading) {
                // getData runs before the check below, but page changes only in the reply. The
                // check therefore sees the page being requested, and 2 or more means this is not
                // the first page.
                getData();
                if (page > 1) {  //Sayfa haricindeki tum sayfalamalarda progressBar'i goster
                    progressBarLoading.setVisibility(View.VISIBLE);
                }
                Log.e("onlineUsersNav","Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ProfilTakip","onCreate1");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_profil_takip, container, false);

        mContext = this.mContext;
        activity = (Activity) mContext;
        // mContext was set in onAttach, which comes before onCreateView; missing keys fall back to
        // the given defaults.
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sharedPrefs.getInt("uid", 0);
        cins = sharedPrefs.getInt("uye_cinsiyet", 0);
        kcins = sharedPrefs.getInt("aradigi_cinsiyet", 0);
        hash = sharedPrefs.getString("auth_key", "");


        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // Found in the host activity's layout, which must contain circleProgress for the later
        // setVisibility calls.
        circleProgress = activity.findViewById(R.id.circleProgress);
        recyclerview = v.findViewById(R.id.recycler_profil_takip);
        profil_takip_header = v.findViewById(R.id.profil_takip_header);

        recycleradapter = new UsercardAdapter(mContext, IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);

        // The user's own profile is used when the host class is named ProfilMy. Otherwise the host
        // must be a ProfilArk, whose getArkId gives the member shown, or the cast throws.
        if (activity != null && activity.getClass().getSimpleName().equals("ProfilMy")){
            arkId = uid;
        }
        else{arkId = ((ProfilArk) mContext).getArkId();}

        refreshBtn = v.findViewById(R.id.refreshBtn);
        // Manual retry after a failure; page was not advanced, so the same page is requested.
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
        // getData needs the queue, and onStop and setUserVisibleHint do nothing while it is null.
        requestQueue = AppController.getInstance().getmRequestQueue();
        circleProgress.setVisibility(View.VISIBLE);
        // The list belongs to the fragment instance, so a recreated view starts from page 1
        // without old rows.
        IstUserCard.clear();
        page = 1;
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled request delivers no callback to clear isLoading. The flag is therefore reset
        // here, after restartOnStart has saved whether a page was being fetched.
        if(requestQueue != null){
            requestQueue.cancelAll(this);
            restartOnStart = isLoading;
            isLoading = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only a load that onStop interrupted, then clears the flag so a later start does
        // not reload.
        if (restartOnStart && !isLoading) {
            getData();
        }
        restartOnStart = false;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // Loads only when an earlier hide has emptied the list and both the view and the queue
            // exist; a list that already has rows is kept.
            if (requestQueue != null && getView() != null && IstUserCard.isEmpty() && !isLoading) {
                circleProgress.setVisibility(View.VISIBLE);
                getData();
            }
            Log.e("profil Takip", "is visible!");
        } else {
            if(requestQueue != null) {
                // Cancels the request in flight and discards the rows, so the visible branch above
                // later finds an empty list and loads page 1 again.
                requestQueue.cancelAll(this);
                page = 1;
                isLoading = false;
                IstUserCard.clear();
                recycleradapter.notifyDataSetChanged();
            }
            Log.e("profil Takip", "is NOT visible!");
        }
    }

    private void getData(){
        // The button is shown again only when a request fails.
        refreshBtn.hide();
        // Set before queueing so the scroll listener does not fire a second request; the reply or
        // error listener resets it.
        isLoading = true;
        // Together with setShouldCache(false), clearing the cache makes every page come from the
        // server.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: " + page);
    }
    /**
     * Builds the GET request for page sayfa, rebuilding request_url on each call from the login
     * values and arkId.
     */
    private StringRequest istekGonder(final int sayfa){
        request_url = "https://www.sample-service.example/app/android/takip.php?uid="+uid+"&arkId="+arkId+"&cins="+cins+"&kcins="+kcins+"&page="+sayfa+"&auth_key="+hash;
        final StringRequest istek = new StringRequest(request_url, new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                Log.e("ProfilTakip","response geldi" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or mistyped key throws JSONException and jumps to the catch, which
                    // shows refreshBtn so the user can retry.
                    Boolean connect = jsonObject.getBoolean("connect");
                    Boolean secure = jsonObject.getBoolean("secure");
                    Boolean success = jsonObject.getBoolean("success");
                    // toplam feeds only the header. For example, 7 on another member's profile
                    // shows 7 followed by ekYazi, while 0 shows ekYazi2.
                    int count = jsonObject.getInt("toplam");
                    String ekYazi;
                    String ekYazi2;
                    Log.e("getItemCount: ",""+ recycleradapter.getItemCount());

                    if (arkId ==uid){
                        ekYazi = " kişiyi takip ediyorsun";
                        ekYazi2 = "Henüz kimseyi takip etmiyorsun. Hoşuna giden üyeleri takip ederek etkileşimini arttırmaya ne dersin? "; 
                    }
                    else{
                        ekYazi = " kişiyi takip ediyor";
                        ekYazi2 = "Henüz takip ettiği kimse yok.";
                    }
                    if (count>0){
                        profil_takip_header.setText(count+ekYazi);
                    }
                    else{
                        profil_takip_header.setText(ekYazi2);
                    }

                    // The header is written before these checks, so connect false still updates it
                    // and secure false overwrites it. Rows are added only when all three flags
                    // allow it.
                    if(!connect){
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }
                    else if(!secure){
                        profil_takip_header.setText("Bunun için iznin yok");
                    }
                    else  if(success){ // Eger cevap basarili ise
                        // Advanced before the rows are read, so a JSONException on a row leaves
                        // page moved on with that page's earlier rows kept.
                        page++;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            UserCard card = new UserCard();
                            card.setUyeId(c.getInt("uye_id"));
                            card.setRank(c.getString("uye_rutbe"));
                            card.setName(c.getString("uye_kadi"));
                            card.setAgeCity(c.getString("uye_yas_sehir"));
                            card.setJobStatusZodiac(c.getString("uye_meslek_medeni_burc"));
                            card.setAvt(c.getString("uye_avatar"));
                            card.setRate(c.getString("uye_rate"));
                            card.setOnline(c.getInt("online"));
                            IstUserCard.add(card);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshBtn.show();
                }
                // Runs after success and after a caught exception, so the progress bars and
                // isLoading are reset once a reply arrives.
                recycleradapter.notifyDataSetChanged();

                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.INVISIBLE);
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a Volley subclass of NetworkError, so it is tested first;
                // other error types get no toast.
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
                circleProgress.setVisibility(View.INVISIBLE);
                progressBarLoading.setVisibility(View.GONE);
                isLoading = false;
                // Lets the user retry the page that was not advanced.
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
        // Drives paging by returning true only for a non-empty list whose last row is completely
        // visible. For example, 20 rows need position 19. It casts to the LinearLayoutManager set
        // in onCreateView.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if(lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
            return true;
        }
        return false;
    }

}
