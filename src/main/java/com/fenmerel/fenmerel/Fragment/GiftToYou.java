/*
 * Shows a paged list of gift cards for the logged-in user, fetched from the server with the user
 * id and auth key read from the LOGIN preferences. onCreateView builds the view, and onViewCreated
 * creates one Volley queue and asks for a page. Later pages are requested by the scroll listener
 * when the last row is fully visible, or by the refresh button after an error. getData and the
 * response listeners share page, loading and the card list: page advances only after a successful
 * response, and loading stops a second request while one is pending. onStop cancels pending
 * requests by tag, and onStart sends again any request it cut off.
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
import com.fenmerel.fenmerel.Adapters.GiftsAdapter;
import com.fenmerel.fenmerel.Fragment.Items.GiftsCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.ProfilMy;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftToYou extends Fragment {
    View v;
    private SwipeRefreshLayout mSwipe;
    private ProgressBar progressBarLoading;
    /**
     * Looked up in the activity's layout, not this fragment's, so the spinner is shared with the
     * host screen; this fragment shows it for the first load and hides it after every response or
     * error.
     */
    public ProgressBar circleProgress;
    FloatingActionButton refreshBtn;
    Context mContext;
    MainActivity activity;
    Button btn1, btn2, btn3;
    LinearLayout noResult;


    private RecyclerView recyclerview;
    private RecyclerView.OnScrollListener prOnScrollListener;
    /**
     * Created in the constructor rather than in onCreateView, so cards from earlier pages stay in
     * the list when the view is rebuilt, for example after returning from the back stack.
     */
    private List<GiftsCard> IstGiftsCard;
    private RequestQueue requestQueue;
    GiftsAdapter giftsAdapter;
    String request_url;
    /**
     * page is the next page number to request: it starts at 1 and rises by one after each
     * successful response, so after pages 1 and 2 have loaded it is 3.
     */
    int uid = 0, cins = 0, kcins = 0, adFree = 0, page = 1;
    /**
     * loading is true from getData until a response or error arrives, and it stops the scroll
     * listener from queueing duplicates; resumeLoad records in onStop whether a request was cut
     * off, so onStart can send it again.
     */
    boolean loading = false, resumeLoad = false;
    String hash = "";


/**
 * Builds the list and the scroll listener up front; the listener is attached in onCreateView, so
 * it only fires once a view exists and progressBarLoading is set.
 */
public GiftToYou(){
    IstGiftsCard = new ArrayList<>();

    prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Loading more starts only once the last row is completely visible and no page load is
            // pending. The page requested is whatever page holds when getData runs.
            if (!loading && islastItemDisplaying(recyclerView)) {
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav", "Loadmore");
            }
        }
    };
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag","onCreate1");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        Log.e("tag","onCreateView1");


        v = inflater.inflate(R.layout.fragment_gift_to_you, container, false);
        // The host must be a MainActivity or this cast throws; mContext is set in onAttach, which
        // runs before this method.
        activity = (MainActivity)mContext;

        // Missing keys fall back to 0 and the empty string, and
        // those values go into the request URL as they are.
        SharedPreferences sp = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sp.getInt("uid",0);
        cins = sp.getInt("uye_cinsiyet",0);
        adFree = sp.getInt("ad_free",0);
        kcins = sp.getInt("aradigi_cinsiyet",0);
        hash = sp.getString("auth_key","");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);


        refreshBtn =v.findViewById(R.id.refreshBtn);

        recyclerview = v.findViewById(R.id.recycler_giftToYou);

        noResult = v.findViewById(R.id.noResult);

        btn1 = v.findViewById(R.id.btn1);
        btn2 = v.findViewById(R.id.btn2);
        btn3 = v.findViewById(R.id.btn3);

        // Each new view gets a new adapter over the same list, so cards that were already loaded
        // appear at once.
        giftsAdapter = new GiftsAdapter(getContext(),IstGiftsCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(giftsAdapter);

        recyclerview.addOnScrollListener(prOnScrollListener);

        mSwipe = v.findViewById(R.id.swipe_giftToYou);
        // A pull does not reload this list; it puts a new Gift fragment on the back stack, and
        // setRefreshing(false) is needed because nothing else stops the spinner.
        mSwipe.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        Log.e("tag","refresh");
                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new Gift())
                                .addToBackStack("tag")
                                .commit();

                        mSwipe.setRefreshing(false);

                    }
                }
        );
        // The button is shown only by the error listener; tapping it asks for the same page again,
        // since page was not advanced.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();

            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("tag","vitrin");
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,new VitrineTasiFragment())
                        .addToBackStack("tag")
                        .commit();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("tag","paybtn");
                Intent intent = new Intent(mContext, ProfilMy.class);
                intent.putExtra("tabIndex",3);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("tag","uyeGor");
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,new Onerilen())
                        .addToBackStack("tag")
                        .commit();
            }
        });



        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("tag","onViewCreated1");


        // The queue is created once per fragment instance and kept when the view is rebuilt; it
        // uses the application context, so it does not hold the activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        circleProgress.setVisibility(View.VISIBLE);
        // Runs on every view creation, so after a return from the back stack it fetches the
        // current value of page and appends those cards to the ones kept in the list.
        getData();

    }

    // cancel the Volley Request to the server
    @Override
    public void onStop() {
        super.onStop();
        if(requestQueue != null) {
            requestQueue.cancelAll(this);
        }
        // Volley delivers no callback for a cancelled request, so loading is saved into resumeLoad
        // and then cleared; without this the scroll listener would stay blocked.
        resumeLoad = loading;
        loading = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resends the page that onStop cut off; getData resets resumeLoad.
        if (resumeLoad) {
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }



    private void getData(){

        // Hides the retry button while a request runs; only the error listener shows it again.
        refreshBtn.hide();
        loading = true;
        resumeLoad = false;
        // Clearing the cache, together with setShouldCache(false) on the request, makes each page
        // come from the server.
        requestQueue.getCache().clear();
        // Sends the current page without advancing it; page moves on only in the success branch of
        // the response.
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: " + page);

    }

    /**
     * Builds, but does not send, the GET request for page sayfa; its listeners read sayfa for the
     * no-result check and update the shared page, loading and card list.
     */
    private StringRequest istekGonder(int sayfa) {


        // uid and hash are appended to the query string exactly as they were read from
        // preferences.
        request_url = "https://www.app-server.example/app/android/gifts_to_you.php?uid=" + uid + "&page=" + sayfa +  "&auth_key=" + hash;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first, so every later exit, including a JSONException, leaves
                        // the scroll listener free to request again.
                        loading = false;

                        Log.e("Response tag",response);

                        Log.e("onresponse page", String.valueOf(page));

                        try {

                            JSONObject obj = new JSONObject (response);


                            // getBoolean throws JSONException when a key is missing or not a
                            // boolean; the catch below only prints the trace, so the user sees
                            // nothing.
                            boolean connect = obj.getBoolean("connect");
                            boolean secure = obj.getBoolean("secure");
                            boolean success = obj.getBoolean("success");

                            // The flags are checked in order and only the first false one is
                            // reported; cards are read only when all three are true.
                            if (!connect) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure) {
                                Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                            } else if (!success) {

                                // A false success on page 1 means the user has no gifts, so the
                                // noResult view is shown; on later pages it only hides that view.
                                // Page is not advanced here, so reaching the bottom again asks for
                                // the same page.
                                if(sayfa == 1){
                                    noResult.setVisibility(View.VISIBLE);
                                }else{
                                    noResult.setVisibility(View.GONE);
                                }


                            } else {
                                noResult.setVisibility(View.GONE);
                                // Advanced before the cards are parsed, so the next getData asks
                                // for the following page, for example 2 after 1.
                                page++;
                                JSONArray data = obj.getJSONArray("data");


                                // Every field is required; a missing one throws and ends the loop,
                                // and cards added before it stay in the list.
                                for (int i = 0; i < data.length(); i++) {

                                    JSONObject gift = data.getJSONObject(i);

                                    GiftsCard giftsCard = new GiftsCard();
                                    giftsCard.setUyeId(gift.getInt("uye_id"));
                                    giftsCard.setRank(gift.getString("uye_rutbe"));
                                    giftsCard.setName(gift.getString("uye_kadi"));
                                    giftsCard.setAgeCity(gift.getString("uye_yas_sehir"));
                                    giftsCard.setJobStatusZodiac(gift.getString("uye_meslek_medeni_burc"));
                                    giftsCard.setTime(gift.getString("tarih"));
                                    giftsCard.setWhen(gift.getString("nezaman"));
                                    giftsCard.setAvt(gift.getString("uye_avatar"));
                                    giftsCard.setOnline(gift.getInt("online"));
                                    giftsCard.setPhoto(gift.getString("hediye"));
                                    giftsCard.setText(gift.getString("text"));

                                    IstGiftsCard.add(giftsCard);

                                }
                                // Called only in the success branch; the other branches leave the
                                // list unchanged.
                                giftsAdapter.notifyDataSetChanged();


                            }

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }


                        // Runs after the try/catch, so both spinners are hidden on every outcome
                        // of a response.
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first; error types not named here show no toast but still reset the state below.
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

                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
                // The retry button returns only on a transport error, not when the server answers
                // with a false flag.
                refreshBtn.show();
            }
        });
        // Allows one retry; with the default backoff multiplier of 1 the retry waits twice as
        // long, for example 5000 ms and then 10000 ms.
        int timeout = activity.getMyTimeOutMillis();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        stringRequest.setShouldCache(false);
        // The tag is this fragment, which is the value onStop passes to cancelAll.
        stringRequest.setTag(this);
        return stringRequest;
    }

    /**
     * Returns true only when the list has rows and the last one is completely on screen; with 10
     * rows, position 9 must be fully visible. A partly visible last row gives false, and the cast
     * requires a LinearLayoutManager.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
