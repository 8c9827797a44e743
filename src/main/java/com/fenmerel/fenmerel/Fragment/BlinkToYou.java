/*
 * Shows a paged list of user cards loaded with Volley. onCreateView reads login values from
 * SharedPreferences and wires the list and the button handlers. onViewCreated then creates the
 * request queue and asks for page 1. Each successful response adds its cards to the shared list,
 * moves page forward and clears the loading flag. The scroll listener asks for the next page when
 * the last card is fully visible, until a later page comes back without success. Errors show a
 * message and reveal a retry button, which asks for the same page again.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmerel.fenmerel.Adapters.UsercardAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.ProfilMy;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlinkToYou extends Fragment {

    View v;
    MainActivity activity;
    public ProgressBar circleProgress;
    LinearLayout noResult;
    Button btn1, btn2, btn3;
    UsercardAdapter recycleradapter;
    private ProgressBar progressBarLoading;
    /**
     * Backing list shared with the adapter. Responses only append to it and nothing here clears
     * it, so a swipe refresh replaces the whole Blink fragment instead of reloading this list.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    private RecyclerView recyclerview;
    private RequestQueue requestQueue;
    FloatingActionButton refreshBtn;
    String request_url;

    /**
     * page is the next page to ask for. It starts at 1 and rises only after a successful response,
     * so a failed request or a retry asks for the same page again.
     */
    int uid = 0, cins = 0, kcins = 0, adFree = 0, page = 1;
    String hash = "";
    /**
     * loading blocks overlapping requests while one is running. endReached stops scroll paging
     * once a page after the first returns success false.
     */
    boolean loading = false, endReached = false;
    Context mContext;
    private SwipeRefreshLayout mSwipe;

    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Load the next page once the last item is fully visible
            if (!loading && !endReached && islastItemDisplaying(recyclerView)){
                // getData sets loading to true at once, so the many onScrolled calls during one
                // fling add only one request.
                BlinkToYou.this.getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav","Loadmore");
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("BlinkToYou", "onCreate1");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("tag", "onCreateView1");
        v = inflater.inflate(R.layout.fragment_blink_to_you, container, false);
        // onAttach runs before onCreateView, so mContext is already set when it is cast here.
        activity = (MainActivity)mContext;
        // Keys that are missing fall back to 0 or an empty string. uid and hash become query
        // parameters of every request.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid", 0);
        cins = sharedPreferences.getInt("uye_cinsiyet", 0);
        kcins = sharedPreferences.getInt("aradigi_cinsiyet", 0);
        adFree = sharedPreferences.getInt("ad_free", 0);
        hash = sharedPreferences.getString("auth_key", "");

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        // Looked up in the activity's layout. It is shown only for the first load and hidden by
        // both response paths.
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        refreshBtn = v.findViewById(R.id.refreshBtn);

        recyclerview = v.findViewById(R.id.recycler_blinkToYou);
        noResult = v.findViewById(R.id.noResult);
        btn1 = v.findViewById(R.id.btn1);
        btn2 = v.findViewById(R.id.btn2);
        btn3 = v.findViewById(R.id.btn3);

        recycleradapter = new UsercardAdapter(getContext(), IstUserCard);

        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);

        recyclerview.addOnScrollListener(prOnScrollListener);

        mSwipe = v.findViewById(R.id.swipe_blinkToYou);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("BlinkToYou", "refresh");
                // A refresh swaps in a new Blink fragment, so a new BlinkToYou starts again at
                // page 1 with an empty list.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new Blink()).addToBackStack("tag").commit();
                mSwipe.setRefreshing(false);
            }
        });

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarLoading.setVisibility(View.VISIBLE);
                // page was not moved forward by the failed request, so this asks for the same page
                // again.
                getData();
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "vitrin");
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new VitrineTasiFragment()).addToBackStack("tag").commit();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "paybtn");
                Intent intent = new Intent(mContext, ProfilMy.class);
                intent.putExtra("tabIndex", 3);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "uyeGor");
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new Onerilen()).addToBackStack("tag").commit();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("BlinkToYou", "onViewCreated1");

        // getData needs this queue, so it must exist before the first getData call made just
        // below.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) requestQueue.cancelAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        Log.e("BlinkToYou", "onAttach");
    }

    private void getData(){
        // The retry button stays hidden while a request runs, and only the error listener shows it
        // again.
        refreshBtn.hide();
        loading = true;

        // Clearing the cache here, together with setShouldCache(false) on the request, makes each
        // page come from the network.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));

        Log.e("BlinkToYou getData","sayfa: " + page );
    }

    private StringRequest istekGonder(final int sayfa) {

        // Built again on every call with the page given as sayfa, which overwrites the field.
        request_url = "https://www.app-server.example/app/android/goz_kirpanlar.php" +
                "?uid=" + uid +
                "&page=" + sayfa +
                "&auth_key=" + hash;

        StringRequest stringRequest = new StringRequest(request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("BlinkToYou resp", response);
                        Log.e("onresponse page", String.valueOf(page));

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If any of these three keys is missing, getBoolean throws. That drops
                            // into the catch, which leaves page unchanged, so the same page is
                            // requested next time.
                            boolean connect = jsonObject.getBoolean("connect");
                            boolean secure = jsonObject.getBoolean("secure");
                            boolean success = jsonObject.getBoolean("success");

                            if (!connect){
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure){
                                Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                            } else if (!success){
                                // On page 1, success false means there are no results at all, so
                                // the empty-state layout is shown. On a later page it means the
                                // list has run out, and endReached stops further scroll loads.
                                if (sayfa == 1) {
                                    noResult.setVisibility(View.VISIBLE);
                                } else {
                                    noResult.setVisibility(View.GONE);
                                    endReached = true;
                                }
                            } else {
                                noResult.setVisibility(View.GONE);
                                // page goes up before parsing. If a card lacks a field, getInt or
                                // getString throws: earlier cards stay in the list, page stays
                                // advanced and notifyDataSetChanged is skipped.
                                page++;
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    UserCard userCard = new UserCard();
                                    userCard.setUyeId(data.getInt("uye_id"));
                                    userCard.setRank(data.getString("uye_rutbe"));
                                    userCard.setName(data.getString("uye_kadi"));
                                    userCard.setAgeCity(data.getString("uye_yas_sehir"));
                                    userCard.setJobStatusZodiac(data.getString("uye_meslek_medeni_burc"));
                                    userCard.setRate(data.getString("uye_rate"));
                                    userCard.setAvt(data.getString("uye_avatar"));
                                    userCard.setOnline(data.getInt("online"));
                                    IstUserCard.add(userCard);
                                }
                                // Redraws the whole list, because the adapter holds the same list
                                // object that was just appended to.
                                recycleradapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the server-flag branches and after a JSON failure alike. It
                        // clears loading so the next scroll can start a request.
                        progressBarLoading.setVisibility(View.GONE);
                        circleProgress.setVisibility(View.GONE);
                        loading = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // In Volley, NoConnectionError is a subclass of NetworkError, so it has to
                        // be checked before NetworkError to get its own message. Any other
                        // VolleyError shows no toast but still resets the state below.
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
                        circleProgress.setVisibility(View.GONE);
                        progressBarLoading.setVisibility(View.GONE);
                        loading = false;
                        // The retry button comes back only on this error path.
                        refreshBtn.show();
                    }
                });

        // The activity supplies one shared timeout for this request.
        int myTimeOutMillis = activity.getMyTimeOutMillis();

        // Allows one retry, with a backoff multiplier of 1.0. In Volley the retry timeout becomes
        // the current timeout plus that timeout times the multiplier. For example, 10000 ms gives
        // a first attempt of 10000 ms and a retry of 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(myTimeOutMillis, 1,
                1.0f));
        stringRequest.setShouldCache(false);
        return stringRequest;
    }

    /**
     * Returns true only when the list is not empty and the last completely visible position equals
     * the item count minus one. For example, with 20 cards and position 19 fully shown, it returns
     * true. An empty list returns false, so scrolling cannot start a load before the first page
     * arrives.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView){
        if (recyclerView.getAdapter().getItemCount()!=0){
            // The cast depends on the LinearLayoutManager set in onCreateView. NO_POSITION comes
            // back when no item is fully visible.
            int lastVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition!=RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount()-1) {
                return true;
            }
        }
        return false;
    }

}
