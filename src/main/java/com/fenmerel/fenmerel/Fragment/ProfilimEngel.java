/*
 * Fetches pages of user cards with a form-encoded POST and shows them in a RecyclerView through
 * EngelAdapter. getData queues a request for the current page each time it is called, with no
 * guard of its own. It is called from onViewCreated, the refresh button, becoming visible with an
 * empty list, and the scroll listener, which alone checks loading. The response listener appends
 * cards only when the reply's captured page equals the current page, and only then does page
 * advance. The header text follows from toplam and the secure flag after each parsed reply.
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
import com.fenmerel.fenmerel.Adapters.EngelAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard_engel;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.ProfilArk;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a paged list of the users blocked by the logged-in user, loaded by POST from engel.php.
 * Each successful response for the current page appends that page to IstUserCard.
 */
public class ProfilimEngel extends Fragment {
    View v;
    int uid = 0;
    int arkId = 0;
    int cins = 0;
    int kcins = 0;
    /**
     * Next page to request, starting at 1. It is advanced only in onResponse, after a page's items
     * have all parsed.
     */
    int page = 1;
    /**
     * Set after each request is queued and cleared at the end of either listener. Only the scroll
     * listener reads it.
     */
    boolean loading = false;
    /**
     * Same list instance the adapter reads, so changes here show only after notifyDataSetChanged.
     */
    private List<UserCard_engel> IstUserCard = new ArrayList<>();
    EngelAdapter recycleradapter;
    RecyclerView recyclerview;
    private ProgressBar progressBarLoading;
    Context mContext;
    Activity activity;
    public ProgressBar circleProgress;
    private RequestQueue requestQueue;
    String hash = "";
    String request_url;
    FloatingActionButton refreshBtn;
    TextView profilim_engel_header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ProfilimEngel", "onCreate1");
    }

    public ProfilimEngel() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_profilim_engel, container, false);
        activity = (Activity) mContext;
        SharedPreferences pref = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = pref.getInt("uid", 0);
        cins = pref.getInt("uye_cinsiyet", 0);
        kcins= pref.getInt("aradigi_cinsiyet",0);
        hash= pref.getString("auth_key","");
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // circleProgress is found in the host activity's layout, not in this fragment's view.
        circleProgress= activity.findViewById(R.id.circleProgress);
        recyclerview = v.findViewById(R.id.recycler_profilim_engel);
        profilim_engel_header=v.findViewById(R.id.profilim_engel_header);
        recycleradapter = new EngelAdapter(getContext(), IstUserCard);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);
        // The host type is detected by its simple class name: ProfilMy gives uid, and any other
        // host, or a null activity, is cast to ProfilArk.
        if(activity!=null){
            if(activity.getClass().getSimpleName().equals("ProfilMy")){
                arkId=uid;
            }else{
                arkId=((ProfilArk) mContext).getArkId();
            }
        }else{
            arkId=((ProfilArk) mContext).getArkId();
        }
        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });



        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The queue is first fetched here, so setUserVisibleHint's requestQueue null check skips
        // loading until the view exists.
        requestQueue= AppController.getInstance().getmRequestQueue();
        circleProgress.setVisibility(View.VISIBLE);
        // Fragment fields outlive a destroyed view, so a recreated view starts again from an empty
        // list and page 1.
        IstUserCard.clear();
        page = 1;
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(requestQueue!=null){
            requestQueue.cancelAll(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext=context;
    }
    // Called when the fragment becomes visible or hidden to the user
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Log.e("profilim engel","is visible!");
            // A reload happens only when the list is empty, for example after a hide cleared it.
            if(requestQueue!=null && getView()!=null && IstUserCard.isEmpty()){
                getData();
            }

        } else {
            if(requestQueue!=null){
                requestQueue.cancelAll(this);
                page=1;
                IstUserCard.clear();
                recycleradapter.notifyDataSetChanged();
            }
            Log.e("profilim engel","is NOT visible!");
        }
    }

    /**
     * Each call queues a request for the current page, even if one is pending. Suppose two page-2
     * requests are queued: the first reply appends and sets page to 3, and the second has sayfa 2
     * ≠ 3, so it adds no cards.
     */
    private void getData() {
        refreshBtn.hide();
        // This clears the cache of the shared queue, covering entries of every request that uses
        // it, not only this one.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        loading = true;
        Log.e("getData", "sayfa: " + page);
    }

    /**
     * sayfa fixes the page for both the POST body and the sayfa == page check in onResponse.
     */
    private StringRequest istekGonder(final int sayfa) {
        request_url ="https://www.app-backend.example/app/android/my_profil/engel.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,request_url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ProfilimEngel", "response geldi:" + response);
                String profilim_engel_header_text="";
                JSONObject json;
                Boolean connect,secure,success;
                int toplam=0;
                try {
                    json = new JSONObject(response);
                    connect = json.getBoolean("connect");
                    secure = json.getBoolean("secure");
                    success = json.getBoolean("success");
                    // toplam is read before any status flag is checked, so a reply without it
                    // throws and goes to the catch block.
                    toplam=json.getInt("toplam");
                    Log.e("getItemCount: ",""+recycleradapter.getItemCount());

                    // The checks run in order: connect, then secure, then success. Only the last
                    // branch changes the list.
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        profilim_engel_header.setText("Bunun için iznin yok");
                    } else if (success && sayfa == page) {
                        // page advances only after every item has parsed, so a page that fails
                        // midway adds no cards and can be requested again.
                        JSONArray jsonArray = json.getJSONArray("data");
                        int len = jsonArray.length();
                        List<UserCard_engel> yeniKartlar = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            UserCard_engel userCard_engel = new UserCard_engel();

                            userCard_engel.setUyeId(jsonObject.getInt("uye_id"));
                            userCard_engel.setRank(jsonObject.getString("uye_rutbe"));
                            userCard_engel.setName(jsonObject.getString("uye_kadi"));
                            userCard_engel.setAgeCity(jsonObject.getString("uye_yas_sehir"));
                            userCard_engel.setJobStatusZodiac(jsonObject.getString("uye_meslek_medeni_burc"));
                            userCard_engel.setAvt(jsonObject.getString("uye_avatar"));
                            userCard_engel.setOnline(jsonObject.getInt("online"));
                            yeniKartlar.add(userCard_engel);
                        }
                        IstUserCard.addAll(yeniKartlar);
                        page++;
                    }
                    // This runs after the status branch and replaces any header set there,
                    // except the permission text. For example, toplam 3 gives "3 kişiyi
                    // engelledin. …".
                    if(secure && toplam>0){
                        profilim_engel_header_text=toplam+" kişiyi engelledin. Çok fazla üye engellemenin güvenilirlik puanına zarar vereceğini unutmamalısın.";
                        profilim_engel_header.setText(profilim_engel_header_text);
                    }else if(secure){
                        profilim_engel_header_text="Henüz kimseyi engellemedin";
                        profilim_engel_header.setText(profilim_engel_header_text);
                    }

                } catch (JSONException e) {
                    // A parse failure shows only the refresh button. No toast is shown here,
                    // unlike in the error listener.
                    e.printStackTrace();
                    refreshBtn.show();
                }
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.INVISIBLE);
                // loading is cleared last, after the list and spinners are updated, so the scroll
                // listener stays idle until this reply is handled.
                loading = false;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError in Volley, so it is checked
                // first to get its own message. Error types not listed show no toast.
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
                loading = false;
                refreshBtn.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                params.put("cins", String.valueOf(cins));
                params.put("page", String.valueOf(sayfa));
                params.put("hepsi", String.valueOf(0));
                params.put("auth_key", hash);
                return params;
            }
        };

        // Timeout 15000 ms with one retry. With the default backoff multiplier of 1 the retry
        // waits 30000 ms, so a call can take about 45 s in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        stringRequest.setShouldCache(false);
        return stringRequest;
    }

    /**
     * Returns true only when the adapter has items and the last position is completely visible. An
     * empty list always gives false, so scrolling never starts the first load.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {

        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;

    }

    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // onScrolled also fires on layout passes. While a page is still loading, calls that
            // find the last item fully visible queue no further request.
            if (!loading && islastItemDisplaying(recyclerView)) {
                getData();
                // page is still 1 until the first page has arrived, so the bottom spinner appears
                // only when loading further pages.
                if (page > 1) {
                    progressBarLoading.setVisibility(View.VISIBLE);
                }
                Log.e("onlineUsersNav", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }


        }
    };
}
