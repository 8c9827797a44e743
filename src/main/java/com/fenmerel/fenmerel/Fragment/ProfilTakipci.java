/*
 * Loads pages of user cards from a remote GET endpoint and shows them in a RecyclerView, appending
 * each successful page to IstUserCard. getData is the one place requests are queued. It is reached
 * from onViewCreated, the refresh button, scrolling to a fully visible last item, becoming visible
 * with an empty list, and onStart after a stop cancelled a pending request. The shared loading
 * flag makes getData queue nothing while it is true, and both listeners clear it. Requests carry
 * this fragment as their tag, so onStop and hiding can drop them with cancelAll(this).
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

public class ProfilTakipci extends Fragment {
    View v;
    int uid = 0;
    /**
     * Whose list is requested: uid when the host activity is ProfilMy, otherwise the value from
     * ProfilArk.getArkId(). onResponse also compares it with uid to pick the header wording.
     */
    int arkId = 0;
    int cins = 0;
    int kcins = 0;
    /**
     * Next page to request, starting at 1. It advances only on a connected, secure, successful
     * response.
     */
    int page = 1;
    /**
     * True from getData until a listener runs, or until onStop or hiding cancels the request.
     * While true, getData returns without queuing.
     */
    private boolean loading = false;
    /**
     * Set by onStop when a request was cancelled while pending. onStart then asks again for the
     * same page, since page has not advanced.
     */
    private boolean reload = false;
    /**
     * Same list instance the adapter reads, so every clear or add here needs notifyDataSetChanged
     * before the screen matches.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    UsercardAdapter recycleradapter;
    RecyclerView recyclerview;
    private ProgressBar progressBarLoading;
    /**
     * Assigned in onAttach, which the fragment lifecycle runs before onCreateView, so it is
     * already set when onCreateView reads preferences.
     */
    Context mContext;
    Activity activity;
    public ProgressBar circleProgress;
    private RequestQueue requestQueue;
    String hash = "";
    String request_url;
    FloatingActionButton refreshBtn;
    TextView profil_takipci_header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ProfilTakipci", "onCreate1");
    }

    public ProfilTakipci() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_profil_takipci, container, false);
        // mContext is the host given to onAttach; it is cast to Activity so views outside this
        // fragment's layout can be found.
        activity = (Activity) mContext;
        // Missing keys fall back to 0, or to "" for auth_key.
        SharedPreferences pref = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = pref.getInt("uid", 0);
        cins = pref.getInt("uye_cinsiyet", 0);
        kcins= pref.getInt("aradigi_cinsiyet",0);
        hash= pref.getString("auth_key","");
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // circleProgress lives in the host activity's layout, not in this fragment's view, so its
        // visibility is shared with the activity.
        circleProgress= activity.findViewById(R.id.circleProgress);
        recyclerview = v.findViewById(R.id.recycler_profil_takipci);
        profil_takipci_header=v.findViewById(R.id.profil_takipci_header);

        recycleradapter = new UsercardAdapter(mContext, IstUserCard);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);
        // The host type is detected by its simple class name. An activity named ProfilMy shows the
        // user's own list; any other host, or a null activity, is cast to ProfilArk.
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
                // The bottom spinner is shown before getData. If getData returns early because a
                // request is pending, the spinner stays until that request finishes.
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
        // Fragment fields outlive a destroyed view, so the list and page are reset to start a
        // recreated view from page 1.
        IstUserCard.clear();
        page = 1;
        getData();
    }

    // Called when the fragment becomes visible or hidden to the user
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Log.e("profil Takipçi","is visible!");
            // A reload happens only when the list is empty, for example after a hide cleared it,
            // so switching back to a filled list sends no request.
            if (requestQueue != null && getView() != null && IstUserCard.isEmpty()) {
                circleProgress.setVisibility(View.VISIBLE);
                getData();
            }

        } else {
            // A cancelled Volley request calls neither listener, so loading is cleared here.
            // Otherwise every later getData would return early.
            if(requestQueue!=null){
                requestQueue.cancelAll(this);
                loading = false;
                page=1;
                IstUserCard.clear();
                recycleradapter.notifyDataSetChanged();
            }
            Log.e("profil Takipçi","is NOT visible!");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(requestQueue!=null){
            requestQueue.cancelAll(this);
            // Remembers whether a request was pending before the cancel, so onStart can request
            // that page again.
            reload = loading;
            loading = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (reload) {
            reload = false;
            getData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext=context;
    }

    /**
     * Hides the refresh button while a request is pending. A failed request or an unreadable reply
     * shows the button again.
     */
    private void getData() {
        if (loading) {
            return;
        }
        loading = true;
        refreshBtn.hide();
        // This clears the cache of the shared queue, covering entries of every request that uses
        // it, not only this one.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData", "sayfa: " + page);
    }

    private StringRequest istekGonder(final int sayfa) {
        // Every parameter travels in the query string. sayfa is the page value captured when
        // getData built the request.
        request_url ="https://www.app-backend.example/app/android/takipci.php?" +
                "uid="+uid+
                "&arkId="+arkId+
                "&cins="+cins+
                "&kcins="+kcins+
                "&page="+sayfa+
                "&auth_key="+hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,request_url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so even a reply that throws lets the next scroll or
                // button press send a request.
                loading = false;
                Log.e("ProfilTakipci", "response geldi:" + response);

                Log.e("ProfilTakipci onresp p", String.valueOf(page));
                String profil_takipci_header_text="";
                JSONObject json;
                Boolean connect,secure,success;
                int toplam=0;
                try {
                    json = new JSONObject(response);
                    connect = json.getBoolean("connect");
                    secure = json.getBoolean("secure");
                    success = json.getBoolean("success");
                    // toplam is read before any status flag is checked, so a reply without it
                    // throws and goes to the catch block before any status handling.
                    toplam=json.getInt("toplam");
                    Log.e("getItemCount: ",""+recycleradapter.getItemCount());
                    String benim= " takipçin var";
                    String arkss=" takipçisi var";
                    String bos="Henüz seni takip eden üye yok. Biraz paylaşım yapmaya ne dersin?";
                    String arkbos="Henüz onu takip eden kimse yok";
                    String sayiEki;
                    // arkId equal to uid selects the own-profile texts. For example, toplam 5 on
                    // the user's own profile sets the header to "5 takipçin var". With toplam 0
                    // the matching empty text is used.
                    if(arkId==uid){
                        sayiEki=benim;
                        profil_takipci_header_text=bos;
                    }else{
                        sayiEki=arkss;
                        profil_takipci_header_text=arkbos;
                    }
                    if(toplam>0){
                        profil_takipci_header_text=toplam+sayiEki;
                        profil_takipci_header.setText(profil_takipci_header_text);
                    }else{
                        profil_takipci_header.setText(profil_takipci_header_text);
                    }

                    // The checks run in order: connect, then secure, then success. A !secure reply
                    // replaces the header set just above with the permission text.
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    } else if (!secure) {
                        profil_takipci_header.setText("Bunun için iznin yok");
                    } else if (success) {
                        // page advances before the data array is parsed. If an item throws midway,
                        // the cards added before it stay in the list and the counter has already
                        // moved.
                        page++;
                        JSONArray jsonArray = json.getJSONArray("data");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            UserCard userCard = new UserCard();

                            userCard.setUyeId(jsonObject.getInt("uye_id"));

                            userCard.setRank(jsonObject.getString("uye_rutbe"));
                            userCard.setName(jsonObject.getString("uye_kadi"));
                            userCard.setAgeCity(jsonObject.getString("uye_yas_sehir"));
                            userCard.setJobStatusZodiac(jsonObject.getString("uye_meslek_medeni_burc"));
                            userCard.setAvt(jsonObject.getString("uye_avatar"));
                            userCard.setRate(jsonObject.getString("uye_rate"));
                            userCard.setOnline(jsonObject.getInt("online"));
                            IstUserCard.add(userCard);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    refreshBtn.show();
                }
                // Runs after both the parsed and the exception paths, so the spinners are hidden
                // and the list is redrawn either way.
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.GONE);
                circleProgress.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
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
                refreshBtn.show();
            }
        });

        // Timeout 15000 ms with one retry. With the default backoff multiplier of 1 the retry
        // waits 15000 + 15000 × 1 = 30000 ms, so a call can take about 45 s before
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        stringRequest.setShouldCache(false);
        // This tag is what cancelAll(this) in onStop and setUserVisibleHint matches.
        stringRequest.setTag(ProfilTakipci.this);
        return stringRequest;
    }

    /**
     * Returns true only when the adapter has items and the last position is completely visible.
     * For example, with 10 items and last completely visible position 9 it is true. An empty list
     * always gives false, so scrolling never starts the first load.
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

            // onScrolled also fires after layout changes, not only on user drags. A request is
            // queued on such a call while the last item stays fully visible and none is pending.
            if (islastItemDisplaying(recyclerView)) {
                getData();
                // page is still 1 until the first page arrives, so the bottom spinner appears only
                // when loading further pages. circleProgress covers the first load.
                if (page > 1) {
                    progressBarLoading.setVisibility(View.VISIBLE);
                }
                Log.e("profil takipçi", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }


        }
    };
}
