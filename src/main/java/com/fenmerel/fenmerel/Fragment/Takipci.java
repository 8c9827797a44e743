/*
 * Shows the user cards returned by the takipci.php endpoint in a RecyclerView, fetched page by
 * page with Volley. onCreateView reads the login values from the LOGIN preferences and wires up
 * the list, the swipe, the refresh button and three buttons. One of those buttons opens the
 * ProfilMy activity, and the other two swap fragments. onViewCreated creates the request queue and
 * asks for page 1. After that, getData sends istekGonder for the current page, the response
 * appends cards to the shared IstUserCard list and advances page, and the scroll listener requests
 * the next page at the bottom. isLoading allows one request at a time, and reloadOnStart lets a
 * request cut off by onStop be sent again in onStart.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.Intent;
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
import com.fenmerel.fenmerel.ProfilMy;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Takipci extends Fragment{

    public Takipci() { }

    View v;
    MainActivity activity;

    /**
     * Backing list handed to recycleradapter; this class only appends to it, card by card, as
     * responses arrive.
     */
    private List<UserCard_takip> IstUserCard = new ArrayList<>();
    TakipAdapter recycleradapter;

    /**
     * Login values read in onCreateView and sent as query parameters; each falls back to 0 when
     * the preference is absent.
     */
    int uid = 0;
    int cins = 0;
    int adFree = 0;
    int kcins = 0;
    RecyclerView recyclerview;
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
     * Next page to request, starting at 1; advanced only in the success branch, so a failed or
     * empty response leaves the same page to be requested next.
     */
    int page = 1;
    String hash = "";
    /**
     * True while a request is outstanding; the scroll listener skips loading while it is set, so
     * repeated scroll events at the bottom send one request.
     */
    private boolean isLoading = false;
    /**
     * Set by onStop when it cancels an outstanding request, and consumed by the next onStart.
     */
    private boolean reloadOnStart = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag","onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("tag","onCreateView1");
        v = inflater.inflate(R.layout.fragment_takipci, container, false);
        // mContext was stored in onAttach, which runs earlier; the cast means any host other than
        // MainActivity throws ClassCastException here.
        activity = (MainActivity) mContext;

        SharedPreferences prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        adFree = prefs.getInt("ad_free", 0);
        kcins = prefs.getInt("aradigi_cinsiyet", 0);
        hash = prefs.getString("auth_key", "");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // circleProgress comes from the activity layout rather than v.
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);
        recyclerview = v.findViewById(R.id.recycler_takipci);
        mSwipe = v.findViewById(R.id.swipe_takipci);
        noResult = v.findViewById(R.id.noResult);
        btn1 = v.findViewById(R.id.btn1);
        btn2 = v.findViewById(R.id.btn2);
        btn3 = v.findViewById(R.id.btn3);

        // The adapter holds IstUserCard itself, so new cards appear after notifyDataSetChanged
        // without handing it a new list.
        recycleradapter = new TakipAdapter(getContext(),IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        recyclerview.addOnScrollListener(prOnScrollListener);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag","refresh");
                // Refreshing replaces this screen with a fresh Takipci, which resets page to 1 and
                // empties the list; no back stack entry is added.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new Takipci() ).commit();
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
                // Adds a back stack entry, so back returns to this list.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new VitrineTasiFragment() ).addToBackStack("tag").commit();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag","paybtn");

                // Unlike the other buttons, this one leaves for the ProfilMy activity, passing
                // tabIndex 3, and uses the left-slide animations.
                Intent intent = new Intent(mContext, ProfilMy.class);
                intent.putExtra("tabIndex", 3);
                startActivity(intent);

                activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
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
        title.setText("takipçiler");

        activity.unselectIcons();

        // The queue is created here, after the views exist; getData needs it, onDestroyView stops
        // it, and the next onViewCreated builds a new one.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        // The activity-wide spinner covers the first load; later pages use progressBarLoading.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Requests carry this fragment as their tag, so only this screen's requests are
            // dropped and Volley delivers no callback for them.
            requestQueue.cancelAll(this);
        }
        if (isLoading) {
            // No callback will clear isLoading for the cancelled request, so it is reset here and
            // reloadOnStart marks that onStart should resend it.
            isLoading = false;
            reloadOnStart = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resends only if no other request started in between; the flag is cleared either way, so
        // one stop leads to at most one resend.
        if (reloadOnStart && !isLoading) {
            getData();
        }
        reloadOnStart = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    private void getData() {
        // Hidden during a request; only a failed request shows it again.
        isLoading = true;
        refreshBtn.hide();
        // Clearing the cache together with setShouldCache(false) means each page is fetched from
        // the server.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(this.page));
        Log.e("getData","sayfa: "+this.page);
    }
    private StringRequest istekGonder(final int sayfa) {

        // The URL carries the login values and the page passed in; the handler compares against
        // sayfa, the page this request was built for.
        request_url = "https://www.app.example/app/android/takipci.php?uid="+ uid +"&cins="+ cins +"&kcins="+ kcins +"&page="+sayfa+"&auth_key="+ hash;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response tag",response);
                Log.e("onresponse page",String.valueOf(page));

                // A JSONException, including a missing connect, secure or success key or card
                // field, skips the rest of the try and shows the retry button; the lines after the
                // try still run.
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
                            // the same, so reaching the bottom again requests that page again.
                            noResult.setVisibility(View.GONE);
                        }
                    } else {
                        noResult.setVisibility(View.GONE);
                        // page advances before the cards are parsed, and cards go straight into
                        // IstUserCard, so a JSON failure partway through keeps the cards already
                        // added and the next load asks for the following page; e.g. page 2 failing
                        // at its third card leaves two of its cards and page=3.
                        page++;
                        JSONArray jsonArray = json.getJSONArray("data");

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
                            IstUserCard.add(item);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshBtn.show();
                }

                // Runs after every response outcome, including toast branches and a JSON failure,
                // so a later scroll can load again and both spinners hide.
                isLoading = false;
                recycleradapter.notifyDataSetChanged();
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError in Volley, so it is tested first
                // to get its own message; error types not listed get no toast.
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
                isLoading = false;
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
                refreshBtn.show();
            }
        });
        // 15000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 15 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        // The tag lets onStop cancel exactly this fragment's requests.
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

            // Loads the next page only when no request is running and the last card is fully
            // visible; with an empty list it never fires, so page 1 comes from onViewCreated or
            // the retry button.
            if (!isLoading && islastItemDisplaying(recyclerView)) {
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
