/*
 * Shows a paged list of notification cards fetched with Volley through the app-wide queue from
 * AppController, each page appended to the list the BildirimAdapter draws. onCreateView reads the
 * session values and wires up the list, the swipe gesture and the refresh button. onViewCreated
 * marks the fourth bottom-navigation item as selected and asks for page 1, and onResume sets the
 * toolbar title. Scrolling to the last fully visible card asks for the next page unless yukleniyor
 * shows one pending. onStop cancels this fragment's requests, and iptalEdildi lets onStart send
 * the cut-off one again.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenmerel.fenmerel.Adapters.BildirimAdapter;
import com.fenmerel.fenmerel.Fragment.Items.BildirimCard;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    /**
     * This is the same list object the adapter is built with. Cards are appended one by one and
     * never removed; an empty list only comes with a new fragment instance.
     */
    private List<BildirimCard> IstBildirimCard = new ArrayList<>();
    private ProgressBar progressBarLoading;
    /**
     * Found in the host activity's layout. It is shown for the first load and hidden by both
     * listeners.
     */
    public ProgressBar circleProgress;
    View v;
    FloatingActionButton refreshBtn;
    Context mContext;
    String request_url;
    int uid = 0;
    int cins = 0;
    int kcins = 0;
    int adFree = 0;
    RecyclerView recyclerview;
    BildirimAdapter recycleradapter;
    /**
     * Next page to ask for, starting at 1. Here it advances as soon as a response reports success,
     * before that page's items are read.
     */
    int page = 1;
    /**
     * The shared queue from AppController, not one owned by this fragment. That is why it is never
     * stopped here, and onStop cancels only requests tagged with this fragment.
     */
    private RequestQueue requestQueue;
    MainActivity activity;
    String hash = "";
    private SwipeRefreshLayout mSwipe;
    /**
     * True from getData until a response or error arrives. The scroll listener sends nothing while
     * it is set.
     */
    private boolean yukleniyor = false;
    /**
     * Set by onStop when it cancelled a pending request. onStart then clears it and sends the
     * request again.
     */
    private boolean iptalEdildi = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("BİLDİRİMLER","onCreate");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("BİLDİRİMLER","onCreateView");
        v = inflater.inflate(R.layout.fragment_notification, container, false);
        // The host must be a MainActivity for this cast. It uses mContext, which onAttach sets
        // before onCreateView.
        activity = (MainActivity)this.mContext ;
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sp.getInt("uid", 0);
        cins = sp.getInt("uye_cinsiyet", 0);
        kcins = sp.getInt("aradigi_cinsiyet", 0);
        adFree = sp.getInt("ad_free", 0);
        hash = sp.getString("auth_key", "");
        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // Looked up in the activity, so the activity's layout must contain circleProgress.
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);
        recyclerview = v.findViewById(R.id.recycler_bildirimler);
        mSwipe = v.findViewById(R.id.swipe_bildirimler);
        recycleradapter = new BildirimAdapter(getContext(), IstBildirimCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Log.e("tag", "refresh");
                // Replaces this fragment with a fresh NotificationFragment. The new instance
                // starts at page 1 with an empty list and reads the preferences again.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new NotificationFragment()).commit();
                mSwipe.setRefreshing(false);
            }

        });
        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the current value of page.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("BİLDİRİMLER","onViewCreated");
        // Needs the activity's bottom_navigation view, which is why it runs here, after the view
        // has been created.
        ikonSec();
        requestQueue = AppController.getInstance().getmRequestQueue();
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }
    /**
     * Marks the menu item at index 3 as selected: it gets the selected heart icon, tinted with
     * itemSelected. The items at indexes 0, 1, 2 and 4 get their plain icons back, so the menu
     * needs at least five items.
     */
    private void ikonSec(){
        final BottomNavigationView bottomNavigationView = activity.findViewById(R.id.bottom_navigation);
        BottomNavigationMenuView mbottomNavigationMenuView = (BottomNavigationMenuView)bottomNavigationView.getChildAt(0);
        final MenuItem onlineUsers = bottomNavigationView.getMenu().getItem(0);
        final MenuItem search = bottomNavigationView.getMenu().getItem(1);
        final MenuItem asklist = bottomNavigationView.getMenu().getItem(2);
        final MenuItem notification = bottomNavigationView.getMenu().getItem(3);
        final MenuItem message = bottomNavigationView.getMenu().getItem(4);
        //bildirim menüsü seçili yapılıyor.
        notification.setIcon(R.drawable.ic_heart_selected);
        // setIcon has to come first, because the tint goes onto whatever drawable getIcon returns
        // at that moment.
        notification.getIcon().setColorFilter(getResources().getColor(R.color.itemSelected),PorterDuff.Mode.SRC_IN);
        onlineUsers.setIcon(R.drawable.ic_home);
        message.setIcon(R.drawable.ic_message);
        asklist.setIcon(R.drawable.ic_add);
        search.setIcon(R.drawable.ic_search);
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("BİLDİRİMLER","onResume");
        // Runs on every resume, so the title is set again each time this fragment comes back on
        // screen. The activity must contain toolbar_title.
        TextView toolbarTitle = activity.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Bildirimler");
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    // Listenin sonuna gelindiğinde sonraki sayfa yüklenir
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Fires on every scroll callback while the last card is fully visible. No new
            // request is sent while one is still pending.
            if (islastItemDisplaying(recyclerView) && !yukleniyor) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                String TAG = "onlineUsersNav";
                Log.e(TAG,"Loadmore"+ recyclerView.getAdapter().getItemCount());
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before getData, which also clears it, so each stop leads to at most one resend.
        if (iptalEdildi) {
            iptalEdildi = false;
            getData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // A cancelled Volley request calls neither listener, so yukleniyor is reset here after
            // saving its value in iptalEdildi.
            requestQueue.cancelAll(this);
            iptalEdildi = yukleniyor;
            yukleniyor = false;
        }
    }
    /**
     * Hides the retry button, marks a load as pending and queues the request for the current page.
     * getData needs the queue from onViewCreated and the button from onCreateView.
     */
    private void getData(){
        refreshBtn.hide();
        // This clears the cache of the shared queue, so it affects every cached entry in it, not
        // just this fragment's.
        requestQueue.getCache().clear();
        yukleniyor = true;
        iptalEdildi = false;
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: "+page);
    }
    /**
     * Builds the GET request for one page but does not send it. uid, page and the auth key go into
     * the query string, and request_url keeps the last URL built.
     */
    private StringRequest istekGonder(final int page) {
        request_url = "https://www.app-backend.example/app/android/bildirimler.php?uid="+uid+
                "&page="+page+
                "&auth_key="+hash;

        StringRequest istek = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("bildirimlerresp",response);
                // The parameter page shadows the field, so the field is reached as
                // NotificationFragment.this.page.
                Log.e("bildirimlerresp page", String.valueOf(NotificationFragment.this.page));
                try {
                    JSONObject obj = new JSONObject(response);
                    // All three flags are read before any is tested, so a missing key throws into
                    // the catch block. Items are read only when connect, secure and success are
                    // all true.
                    Boolean connect_success = obj.getBoolean("connect");
                    Boolean oturum = obj.getBoolean("secure");
                    Boolean success = obj.getBoolean("success");
                    if (connect_success) {
                        if (oturum) {
                            if (success) {
                                NotificationFragment.this.page++;
                                JSONArray jsonArray = obj.getJSONArray("data");
                                // Each notification is added to the list as soon as it is parsed.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject bildirim = jsonArray.getJSONObject(i);
                                    BildirimCard item = new BildirimCard();
                                    item.setTur(bildirim.getInt("tur"));
                                    item.setUyeId(bildirim.getInt("uye_id"));
                                    item.setfUyeId(bildirim.getInt("fUyeId"));
                                    item.setFotoId(bildirim.getInt("foto_id"));
                                    item.setKategori(bildirim.getInt("kategori"));

                                    item.setName(bildirim.getString("uye_kadi"));

                                    item.setAvt(bildirim.getString("uye_avatar"));
                                    item.setText(bildirim.getString("text"));
                                    item.setPaylasimFoto(bildirim.getString("paylasim_foto"));

                                    IstBildirimCard.add(item);
                                }

                            }
                        } else {
                            Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Only the stack trace is printed here: no toast and no retry button. The flag
                    // and spinners below are still reset.
                    e.printStackTrace();
                }
                // Reached from every branch above, including the catch, so scrolling can trigger
                // the next request again.
                yukleniyor = false;
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // before NetworkError. Error types not listed show no toast but still reset the
                // state below.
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
                yukleniyor = false;
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
                refreshBtn.show();
            }
        }

        );
        // The timeout comes from the host activity. With Volley's defaults of one retry and a
        // backoff multiplier of 1, a 5000 ms timeout grows to 10000 ms for the retry.
        int socketTimeout = activity.getMyTimeOutMillis();
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        istek.setRetryPolicy(policy);
        istek.setShouldCache(false);
        // This tag is what onStop's cancelAll(this) matches on in the shared queue.
        istek.setTag(NotificationFragment.this);
        return istek;
    }

    /**
     * True only when the adapter has cards and the last one is completely visible. For example,
     * with 20 cards, findLastCompletelyVisibleItemPosition must return 19; NO_POSITION means no
     * card is fully visible. The cast needs the LinearLayoutManager set in onCreateView.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            return lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1;
        }
        return false;
    }
}
