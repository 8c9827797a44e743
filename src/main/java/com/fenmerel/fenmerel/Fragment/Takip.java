/*
 * Shows the user cards returned by the takip.php endpoint in a RecyclerView, loading them one page
 * at a time with Volley. onCreateView reads the login values from the LOGIN preferences and wires
 * up the list, the swipe, the refresh button and the bottom buttons. onViewCreated then builds the
 * request queue and asks for page 1. getData sends istekGonder for the current page, and a
 * successful response appends cards to IstUserCard, which the adapter shares, and advances page.
 * The scroll listener calls getData again once the last card is fully visible, the loading flag
 * keeps one page request in flight, and onStop/onStart cancel and resend a request cut off when
 * the fragment leaves the screen.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmerel.fenmerel.Adapters.TakipAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard_takip;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Takip extends Fragment{

    public Takip() {}

    View v;
    MainActivity activity;

    /**
     * Backing list handed to recycleradapter in onCreateView; this class only appends to it, so it
     * grows for the life of this instance.
     */
    private List<UserCard_takip> IstUserCard = new ArrayList<>();
    TakipAdapter recycleradapter;

    /**
     * Login values read in onCreateView and sent as query parameters; each falls back to 0 when
     * the preference is absent.
     */
    int uid = 0;
    int cins = 0;
    int kcins = 0;
    int adFree = 0;
    private RecyclerView recyclerview;
    private ProgressBar progressBarLoading;
    public ProgressBar circleProgress;
    Context mContext;
    Button btn3, btn2, btn1;
    private SwipeRefreshLayout mSwipe;
    private RequestQueue requestQueue;
    LinearLayout noResult;
    FloatingActionButton refreshBtn;
    String request_url;
    /**
     * Next page to request, starting at 1; advanced only after a successful response with data, so
     * a failed or empty response leaves it unchanged and the next load asks for the same page.
     */
    int page = 1;
    String hash = "";
    /**
     * True from getData until a response or error callback runs; the scroll listener skips loading
     * while it is set, so repeated scroll events at the bottom do not queue the same page twice.
     */
    boolean loading = false;
    /**
     * Set in onStop when a request was cancelled mid-flight, so onStart can send it again.
     */
    boolean stoppedLoading = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag","onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("tag","onCreateView1");
        v = inflater.inflate(R.layout.fragment_takip, container, false);
        // mContext was stored in onAttach, which runs before this; the cast means any host other
        // than MainActivity throws ClassCastException here.
        activity = (MainActivity) mContext;

        SharedPreferences prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        adFree = prefs.getInt("ad_free", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        kcins = prefs.getInt("aradigi_cinsiyet", 0);
        hash = prefs.getString("auth_key", "");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // circleProgress comes from the activity layout rather than v, so it is looked up on the
        // activity.
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);
        recyclerview = v.findViewById(R.id.recycler_takip);
        mSwipe = v.findViewById(R.id.swipe_takip);
        noResult = v.findViewById(R.id.noResult);
        btn1 = v.findViewById(R.id.btn1);
        btn2 = v.findViewById(R.id.btn2);
        btn3 = v.findViewById(R.id.btn3);

        // The adapter holds IstUserCard itself, so appending to the list and calling
        // notifyDataSetChanged is enough to show new cards.
        recycleradapter = new TakipAdapter(getContext(),IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag","refresh");
                // Refreshing swaps in a fresh Takip instead of reloading in place, which resets
                // page to 1 and empties the list; no back stack entry is added, so back does not
                // return to the old instance.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new Takip() ).commit();
                mSwipe.setRefreshing(false);
            }
        });

        refreshBtn = v.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failure: page was not advanced, so the same page is requested
                // again.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag","vitrin");
                // Each bottom button replaces the container and adds a back stack entry, so back
                // returns to this list.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new Vitrin() ).addToBackStack("tag").commit();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag","arabtn");
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new SearchFragment() ).addToBackStack("tag").commit();
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag","uyeGor");
                // go to latest fragment
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new Latest() ).addToBackStack("tag").commit();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("tag","onViewCreated1");

        TextView title = activity.findViewById(R.id.toolbar_title);
        title.setText("Takip Edilenler");

        activity.unselectIcons();

        // The queue is created here, after the views exist, and getData needs it; onDestroyView
        // stops it and the next onViewCreated builds a new one.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        // The activity-wide spinner covers the first load; later pages use progressBarLoading
        // instead.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Requests carry this fragment as their tag (see istekGonder), so only this screen's
            // requests are dropped, and Volley delivers no callback for them; loading therefore
            // keeps its value and is copied into stoppedLoading.
            requestQueue.cancelAll(this);
            stoppedLoading = loading;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stoppedLoading) {
            stoppedLoading = false;
            // Resends the page that was cut off; page was not advanced, so the same page is
            // requested.
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later onStart does not resend a request belonging to the destroyed
        // view.
        stoppedLoading = false;
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, which needs it for the preferences and the activity cast.
        this.mContext = context;
    }

    /**
     * Sends a request for the current page value; callers show their own progress indicator before
     * or after calling.
     */
    private void getData() {
        // Hidden while a request runs; only a failed request shows it again.
        refreshBtn.hide();
        loading = true;
        // Clearing the cache together with setShouldCache(false) means each page is fetched from
        // the server.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(this.page));
        Log.e("getData","sayfa: "+this.page);
    }
    private StringRequest istekGonder(final int sayfa) {

        // The URL carries the login values and the page passed in, so the handler below compares
        // against sayfa, the page this request was built for, rather than the field.
        request_url = "https://www.app.example/app/android/takip.php?uid="+ uid +"&cins="+ cins +"&kcins="+ kcins +"&page="+sayfa+"&auth_key="+ hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response tag",response);
                Log.e("onresponse page",String.valueOf(page));

                // A JSONException, including a missing connect, secure or success key or a missing
                // card field, skips the rest of the try and shows the retry button; the list
                // redraw and the loading reset below still run.
                try {
                    JSONObject json = new JSONObject(response);

                    // The flags are checked in order connect, secure, success; cards are read only
                    // when all three are true.
                    Boolean connect = json.getBoolean("connect");
                    Boolean secure = json.getBoolean("secure");
                    Boolean success = json.getBoolean("success");

                    // Eğer bağlantı problemi varsa
                    if (!connect) {
                        Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();

                    // Eğer bağlantı güvenliği problemi varsa
                    } else if(!secure) {
                        Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();

                    // Eğer başarılı değilse yani sonuç yoksa
                    } else if(!success) {
                        // ilk sayfa ise noresult göster
                        if(sayfa == 1) {
                            noResult.setVisibility(View.VISIBLE);
                        } else {
                            // For a later page an empty result only hides the message; page stays
                            // unchanged, so reaching the bottom again requests the same page.
                            noResult.setVisibility(View.GONE);
                        }
                    } else {
                        noResult.setVisibility(View.GONE);
                        JSONArray jsonArray = json.getJSONArray("data");
                        // Cards are gathered separately and added in one step, so a parse failure
                        // partway through a page adds none of its cards and leaves page unchanged.
                        List<UserCard_takip> pageItems = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++ ) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            UserCard_takip item = new UserCard_takip();
                            item.setUyeId(obj.getInt("uye_id"));
                            item.setRank(obj.getString("uye_rutbe"));
                            item.setName(obj.getString("uye_kadi"));
                            item.setAgeCity(obj.getString("uye_yas_sehir"));
                            item.setJobStatusZodiac(obj.getString("uye_meslek_medeni_burc"));
                            item.setAvt(obj.getString("uye_avatar"));
                            item.setOnline(obj.getInt("online"));
                            item.setTakipBtnText(obj.getString("takipBtnText"));
                            pageItems.add(item);
                        }
                        IstUserCard.addAll(pageItems);
                        // Advanced only after every card parsed; e.g. after page 1 arrives, the
                        // next getData requests page=2.
                        page++;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshBtn.show();
                }

                // Runs after every response outcome, including the toast branches and a JSON
                // failure, so both spinners hide and loading clears before another scroll can
                // trigger a load.
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
                loading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // first to get its own message; error types not listed get no toast.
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
                progressBarLoading.setVisibility(View.INVISIBLE);
                loading = false;
                refreshBtn.show();
            }
        });
        // 15000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 15 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        // The tag is what lets onStop cancel exactly this fragment's requests.
        stringRequest.setTag(this);
        return stringRequest;
    }

    // Aşağı kaydırırsa yeni sayfaları ekler
    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Loads the next page only when no request is running and the last card is fully on
            // screen; with an empty list this never fires, so page 1 comes from onViewCreated or
            // the retry button.
            if (!loading && islastItemDisplaying(recyclerView)) {
                getData();

                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav", "Loadmore"+recyclerView.getAdapter().getItemCount());
            }
        }
    };

    // Listenin sonuna gelindi mi
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // Example: with 20 cards, returns true once position 19 is fully visible; NO_POSITION
        // means no card is fully visible. Relies on the LinearLayoutManager set in onCreateView.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition =((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }

        return false;

    }
}
