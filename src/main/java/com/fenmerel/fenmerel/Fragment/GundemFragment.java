/*
 * Shows a paged list of hashtag cards fetched by POST from a server, narrowed by a search term or
 * switched to a random listing. onViewCreated builds the Volley queue and asks for page 1. getData
 * queues the request from istekGonder, whose listener parses the cards into IstGundemCard,
 * advances page and redraws the adapter. Scrolling to the last card, the refresh button, a search
 * query and a menu selection all call getData again; the last two first reset page and the list
 * and cancel this fragment's pending requests. The loading flag guards the scroll path, and
 * onStop/onStart use it to resend a cancelled load.
 */
package com.fenmerel.fenmerel.Fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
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
import com.fenmerel.fenmerel.Adapters.GundemAdapter;
import com.fenmerel.fenmerel.Fragment.Items.GundemCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GundemFragment extends Fragment {

    Context mContext;
    View rootView;

    private RequestQueue requestQueue;
    String request_url;
    /**
     * Shared with GundemAdapter by reference; it is cleared on a new search or menu selection and
     * only grows in the response listener, after which notifyDataSetChanged redraws it.
     */
    private List<GundemCard> IstGundemCard = new ArrayList<>();
    GundemAdapter recycleradapter;
    RecyclerView recyclerview;

    FloatingActionButton refreshBtn;
    MainActivity activity;
    public ProgressBar circleProgress;
    private ProgressBar progressBarLoading;
    private TextView toolbarTitle;
    ImageView toolbarImg;
    TextView noResult;

    /**
     * rastgele is 0 until a menu item is selected, then 1 for every later request from this
     * instance, since no shown code sets it back.
     */
    int uid=0, cins=0,kcins=0, rastgele = 0;
    private SwipeRefreshLayout mSwipe;
    /**
     * Next page to ask the server for; starts at 1, grows by one per successful response and
     * returns to 1 when the search term or mode changes.
     */
    int page = 1;
    /**
     * loading is true from getData until a listener runs; interrupted records that onStop
     * cancelled such a request so onStart can send it again.
     */
    boolean loading = false, interrupted = false;
    String hash = "";
    /**
     * Search term sent as the par parameter; empty means no filter.
     */
    String par = "";

    SearchView.OnQueryTextListener queryTextListener;
    private SearchView searchView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Log.e("tag","onCreateView1");
        rootView = inflater.inflate(R.layout.fragment_gundem, container, false);

        setHasOptionsMenu(true);

        // mContext is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is non-null here.
        SharedPreferences pref = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        this.uid = pref.getInt("uid", 0);
        this.cins = pref.getInt("uye_cinsiyet", 0);
        this.kcins = pref.getInt("aradigi_cinsiyet", 0);
        this.hash = pref.getString("auth_key","");

        // The host must be a MainActivity, because the toolbar, the shared spinner and the timeout
        // come from it; any other host makes this cast throw ClassCastException.
        activity = (MainActivity) mContext;
        toolbarTitle = activity.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Gündem");
        activity.unselectIcons();
        toolbarImg = activity.findViewById(R.id.toolbarImg);
        toolbarImg.setVisibility(View.GONE);

        progressBarLoading = rootView.findViewById(R.id.progressBarLoading);
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = rootView.findViewById(R.id.recycler_gundem);
        mSwipe = rootView.findViewById(R.id.swipe_gundem);
        noResult = rootView.findViewById(R.id.noResult);

        recycleradapter = new GundemAdapter(getContext(), IstGundemCard);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(recycleradapter);
        // Triggers the next page load when the last card becomes fully visible.
        recyclerview.addOnScrollListener(prOnScrollListener);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("tag","refresh");
                // Refresh swaps in a brand-new GundemFragment, so page, list and search term all
                // start over; because the transaction goes on the back stack, Back returns to this
                // instance.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new GundemFragment()).addToBackStack("tag").commit();
                // The new fragment shows its own spinner, so the swipe indicator is stopped at
                // once.
                mSwipe.setRefreshing(false);
            }
        });

        refreshBtn = rootView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // page only advances on success, so after a failure a tap asks for the same page
                // again.
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh queue is made for each view, because onDestroyView stops the previous one.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        // The activity-wide spinner covers the first load; both listeners hide it.
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        Log.i("onCreateOptionsMenu","giriş");
        inflater.inflate(R.menu.search_hashtag, menu);
        MenuItem searchItem = menu.findItem(R.id.action_hashtag);
        SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null)
            searchView = (SearchView) searchItem.getActionView();
        else
            Log.i("searchView","not found");
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
            // Both callbacks restart at page 1 with the new term; clearing the list and cancelling
            // tagged requests keeps a late reply for the old term from being appended.
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Runs on every change of the text, so typing "abc" sends three page-1
                    // requests, each cancelling the one before it if that one is still pending.
                    Log.i("onQueryTextChange", newText);
                    par = newText;
                    page = 1;
                    IstGundemCard.clear();
                    requestQueue.cancelAll(GundemFragment.this);
                    getData();
                    toolbarTitle.setText("");
                    Log.e("toolbarTitle","hide");
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("onQueryTextSubmit", query);
                    par = query;
                    page = 1;
                    IstGundemCard.clear();
                    noResult.setVisibility(View.GONE);
                    requestQueue.cancelAll(GundemFragment.this);
                    getData();
                    Snackbar bar = Snackbar.make(activity.findViewById(android.R.id.content), "'" + query + "' adlı etiketler aranıyor..", Snackbar.LENGTH_LONG);
                    View v = bar.getView();
                    v.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView tv = v.findViewById(R.id.snackbar_text);
                    tv.setTextColor(getResources().getColor(R.color.colorAccent));
                    // On M and above the snackbar text is centred with text alignment; older
                    // versions centre it with horizontal gravity instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    else
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    bar.show();
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("onOptionsItemSelected","yes");
        // Any menu item, whatever its id, switches to the random listing: the term is dropped,
        // page restarts at 1 and pending requests are cancelled so their cards are not mixed in.
        this.par = "";
        this.page = 1;
        this.rastgele = 1;
        IstGundemCard.clear();
        requestQueue.cancelAll(this);
        getData();
        // Returning false leaves the selection unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resends a load that onStop cancelled; the cancelled request never advanced page, so the
        // same page is asked for.
        if (interrupted) {
            interrupted = false;
            getData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelled requests reach neither listener, so loading would stay true; its value is kept
        // in interrupted for onStart to act on.
        interrupted = loading;
        if (requestQueue != null)
            requestQueue.cancelAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view that loads again comes with a new queue from onViewCreated, so a pending resend
        // is dropped.
        interrupted = false;
        if (requestQueue != null)
            requestQueue.stop();
    }

    private void getData() {
        noResult.setVisibility(View.GONE);
        refreshBtn.hide();
        loading = true;
        // Clearing the cache, together with setShouldCache(false) on the request, makes every page
        // come from the network.
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder());
        Log.e("getData","sayfa: "+page);
    }

    /**
     * getParams reads page, rastgele and par when Volley writes the POST body, so the values sent
     * are those current when the request goes out, not when it is built.
     */
    private StringRequest istekGonder() {
        request_url = "https://www.app-host.example/app/android/gundem.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Gundemresp",response);
                        Log.e("onresponse page", String.valueOf(page));
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException if a key is missing or not boolean,
                            // sending control to the catch; the checks run in order, so a false
                            // connect hides the other two flags.
                            Boolean connect = jsonObject.getBoolean("connect");
                            Boolean secure = jsonObject.getBoolean("secure");
                            Boolean success = jsonObject.getBoolean("success");
                            if (!connect) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!secure) {
                                Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                            } else if (!success) {
                                // An empty result on page 1 shows the no-result text; on later
                                // pages nothing is shown and page stays put, so the next scroll to
                                // the end asks for it again.
                                if (page==1)
                                    noResult.setVisibility(View.VISIBLE);
                            } else {
                                // After page 1 succeeds, the next scroll-triggered request sends
                                // page=2.
                                page ++;
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject JO = data.getJSONObject(i);
                                    GundemCard gundemCard = new GundemCard();
                                    gundemCard.setId(JO.getInt("id"));
                                    gundemCard.setPuan(JO.getInt("puan"));
                                    gundemCard.setHashtag(JO.getString("hashtag"));
                                    gundemCard.setText(JO.getString("text"));
                                    IstGundemCard.add(gundemCard);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, a server-side refusal and a parse failure alike, so
                        // scrolling can load again and the spinners go away; the refresh button
                        // stays hidden on these paths.
                        loading = false;
                        recycleradapter.notifyDataSetChanged();
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is tested before NetworkError because it is a subclass
                        // of it; in the other order its own message could never show. Other
                        // VolleyError types show no toast but still reach the steps below.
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
                        loading = false;
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);
                        refreshBtn.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page",String.valueOf(page));
                params.put("rastgele",String.valueOf(rastgele));
                params.put("par",par);
                return params;
            }
        };
        // One retry, with backoff multiplier 1.0: Volley adds timeout times multiplier on each
        // retry, so a 5000 ms timeout becomes 10000 ms for the second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(activity.getMyTimeOutMillis(), 1, 1.0f));
        stringRequest.setShouldCache(false);
        // The tag lets cancelAll(this) in onStop, the search callbacks and the menu handler drop
        // only this fragment's requests.
        stringRequest.setTag(this);
        return stringRequest;
    }

    private RecyclerView.OnScrollListener prOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The loading check stops repeated scroll events from queuing a second request while
            // one is in flight.
            if (!loading && islastItemDisplaying(recyclerView)){
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("GundemFrag","Loadmore"+recyclerView.getAdapter().getItemCount());
            }
        }
    };

    /**
     * True only when the adapter has items and the last fully visible position is the last index;
     * with 20 cards that means position 19. An empty list returns false, so the first page comes
     * from onViewCreated instead.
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
