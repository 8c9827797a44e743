/*
 * Shows a paged list of member cards from a POST search endpoint, and lets the user run a username
 * search, save the current search under a name, and open the filter and saved-search sheets.
 * Submitting in the SearchView builds the statement held in query, resets page and the card list,
 * and calls getData. getData queues the request built by istekGonder, and a successful reply
 * appends cards and advances page. Scrolling until the last card is fully visible calls getData
 * again while no request is pending. yukleniyor and istekIptal coordinate these loads with onStop
 * and onStart, and each request is tagged with the fragment so cancelAll can drop it.
 */
package com.fenmerel.fenmerel.Fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmerel.fenmerel.Adapters.UsercardAdapter;
import com.fenmerel.fenmerel.Fragment.Items.UserCard;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    Context mContext;
    MainActivity activity;
    String query="";
    /**
     * Backing list handed to the adapter. Because it is a field, cards survive a view rebuild, and
     * new pages are appended to it in place.
     */
    private List<UserCard> IstUserCard = new ArrayList<>();
    UsercardAdapter recycleradapter;
    RecyclerView recyclerview;
    private RequestQueue requestQueue;
    Button filtreleBtn, aramaKaydetBtn, kayitliAramalarBtn;
    /**
     * page is the next page to ask for: it starts at 1, is reset to 1 on a new submit and grows by
     * one on each successful reply. uid, cins, kcins and adFree come from the LOGIN preferences
     * and default to 0.
     */
    int uid=0, cins=0, adFree =0, kcins=0, page=1;
    /**
     * yukleniyor is true from getData until a reply or error arrives, and it blocks
     * scroll-triggered loads. istekIptal records that onStop cancelled a pending request, so
     * onStart can resend it.
     */
    boolean yukleniyor = false, istekIptal = false;
    String request_url;
    String hash="";
    private TextView toolbarTitle;
    private LinearLayout noResult;
    FloatingActionButton refreshBtn;
    private ProgressBar progressBarLoading;
    public ProgressBar circleProgress;
    private TextView query_textview;
    View v;
    private SearchView searchView = null;
    SearchView.OnQueryTextListener queryTextListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_search, container, false);
        setHasOptionsMenu(true);

        //Toolbar Ayarlari
        Activity mainActivity = (MainActivity) mContext;
        // toolbar_title and circleProgress belong to the host activity's layout, not this
        // fragment's, so they are looked up through the activity.
        toolbarTitle = mainActivity.findViewById(R.id.toolbar_title);

        filtreleBtn = v.findViewById(R.id.search_filtrele_btn);
        query_textview = v.findViewById(R.id.query_textview);
        noResult = v.findViewById(R.id.noResult);
        aramaKaydetBtn = v.findViewById(R.id.aramaKaydetBtn);
        kayitliAramalarBtn = v.findViewById(R.id.kayitliAramalarBtn);
        mContext.getSharedPreferences("ARAMA", Context.MODE_PRIVATE).edit().apply();
        SharedPreferences prefs = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        // Missing keys give 0 and an empty auth_key. These values are sent with every search
        // request.
        uid = prefs.getInt("uid", 0);
        cins = prefs.getInt("uye_cinsiyet", 0);
        kcins = prefs.getInt("aradigi_cinsiyet", 0);
        adFree = prefs.getInt("ad_free", 0);
        hash = prefs.getString("auth_key", "");
        // On a return from the back stack the fragment keeps the search it last ran.
        if (getArguments() != null && query.isEmpty()) {
            query = getArguments().getString("query");
        }

        progressBarLoading = v.findViewById(R.id.progressBarLoading);
        circleProgress = mainActivity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = v.findViewById(R.id.search_recycler);
        // The adapter wraps the same list object, so later add and clear calls on IstUserCard only
        // need a notifyDataSetChanged.
        recycleradapter = new com.fenmerel.fenmerel.Adapters.UsercardAdapter(this.getContext(), IstUserCard);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(recycleradapter);
        // Drives pagination: reaching the end of the list loads the next page.
        recyclerview.addOnScrollListener(prOnScrollListener);

//------------------------------------------------------------------------------------------------------------------------
        refreshBtn = v.findViewById(R.id.refreshBtn);
        // Refresh re-requests the current page. It is shown only after a request error, and
        // getData hides it again.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });
        return v;
    }

/**
 * Gives the second bottom-navigation item the selected icon tinted with itemSelected, and sets
 * fixed icons on the other four. It reads activity, so it must run after onViewCreated assigns
 * that field.
 */
private void ikonSec(){
    BottomNavigationView bottomNavigationView = activity.findViewById(R.id.bottom_navigation);
    BottomNavigationMenuView mbottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
    MenuItem MyhomeIcon = bottomNavigationView.getMenu().getItem(0);
    MenuItem MysearchIcon = bottomNavigationView.getMenu().getItem(1);
    MenuItem MyFavIcon = bottomNavigationView.getMenu().getItem(2);
    MenuItem MyMsgIcon = bottomNavigationView.getMenu().getItem(3);
    MenuItem MyNoteIcon = bottomNavigationView.getMenu().getItem(4);
    MysearchIcon.setIcon(R.drawable.ic_search_selected);
    MysearchIcon.getIcon().setColorFilter(getResources().getColor(R.color.itemSelected), PorterDuff.Mode.SRC_IN);
    MyhomeIcon.setIcon(R.drawable.ic_home);
    MyMsgIcon.setIcon(R.drawable.ic_heart);
    MyFavIcon.setIcon(R.drawable.ic_add);
    MyNoteIcon.setIcon(R.drawable.ic_message);
}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // activity is set here rather than in onAttach, so ikonSec and onCreateOptionsMenu rely on
        // this line having run first.
        activity = (MainActivity) mContext;
        toolbarTitle.setText("Kullanıcı adı arama");
        ikonSec();

        filtreleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchBottomSheetFragment searchBottomSheetFragment = new SearchBottomSheetFragment();
                searchBottomSheetFragment.show(getFragmentManager(), "filtreleBottomSheet");
            }
        });

        aramaKaydetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("Bu Kayıt İçin İsim Belirle");
                final EditText input = new EditText(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                input.setLayoutParams(lp);
                input.setHint("Kayıt adını yaz");
                alert.setView(input);

                // An empty name falls back to the prefix plus the current date and time to the
                // second. The stored value is the current query string, and an entry with the same
                // name is overwritten.
                alert.setPositiveButton("                 Tamam",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                       String tarihSaat= new SimpleDateFormat("dd.MM.yyyy,HH:mm:ss", Locale.getDefault()).format(new Date());
                        String kayitAdi = input.getText().toString().trim();
                        if(kayitAdi.equals("")){
                            kayitAdi ="Kayıt "+tarihSaat;
                        }
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("KAYITLI ARAMALAR", Context.MODE_PRIVATE).edit();
                        editor.putString(kayitAdi, query);
                        // commit writes synchronously, so the entry is stored before the
                        // confirmation snackbar appears.
                        editor.commit();
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Arama '"+kayitAdi+"' Adıyla kaydedildi!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(Color.parseColor("#3c763d"));//green
                        snackbar.show();
                    }
                });

                // Always names the entry by timestamp, so two saves in the same second share a key
                // and the later one replaces the earlier.
                alert.setNeutralButton("              İsim belirlemeden kaydet",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tarihSaat= new SimpleDateFormat("dd.MM.yyyy,HH:mm:ss", Locale.getDefault()).format(new Date());
                        String kayitAdi = "Kayıt "+tarihSaat;
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("KAYITLI ARAMALAR", Context.MODE_PRIVATE).edit();
                        editor.putString(kayitAdi, query);
                        editor.commit();
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Arama Tarih-Saat Gurubu ile Adlandırıldı.", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(Color.parseColor("#3c763d"));//green
                        snackbar.show();
                    }
                });

                alert.setNegativeButton("              Vazgeç", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                alert.show();

            }
        });

        kayitliAramalarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kayitliAramalarFragment kayitliAramalar = new kayitliAramalarFragment();
                kayitliAramalar.show(getFragmentManager(), "kayitliAramalarFragment");
            }
        });


        // The queue outlives the view. A rebuilt view reuses the queue made on first display, and
        // onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        circleProgress.setVisibility(View.VISIBLE);
        // IstUserCard and page survive a view rebuild. On a return to this fragment, this call
        // therefore asks for the page after those already listed instead of starting over.
        getData();
    }

    /**
     * Resends a request that onStop cancelled, unless another load is already running. istekIptal
     * is then cleared so a later start does not resend it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (istekIptal && !yukleniyor) {
            getData();
        }
        istekIptal = false;
    }

    /**
     * Cancels every request tagged with this fragment. Volley delivers no callback for a cancelled
     * request, so yukleniyor is reset here or it would stay true and block scroll loading. A
     * pending load leaves istekIptal true for onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            istekIptal = yukleniyor;
            yukleniyor = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * mContext is the first field set in the lifecycle, and onCreateView and onViewCreated cast it
     * to MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        // Associate searchable configuration with the SearchView
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Replaces the toolbar's overflow icon while this menu is shown.
        Drawable favImg = ContextCompat.getDrawable(mContext, R.drawable.ic_heart);
        Toolbar mytoolbar = activity.findViewById(R.id.toolbar);
        mytoolbar.setOverflowIcon(favImg);

        SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // The searchable configuration is taken from the host activity's component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    // Typing only clears the toolbar title and logs the text. Nothing is searched
                    // until the user submits.
                    toolbarTitle.setText("");
                    Log.e("toolbarTitle", "hide");




                    return true;
                }

                // The parameter shadows the field of the same name, which is why the field is
                // written through SearchFragment.this.query.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("onQueryTextSubmit", query);

                    // Escape quotes so the search text stays inside the LIKE literal
                    String aranan = query.replace("\\", "\\\\").replace("'", "''");
                    // Example: input a'b stores a statement with LIKE '%a''b%' AND dondur < 3. A
                    // backslash is doubled before quotes are handled, so a\ becomes a\\.
                    SearchFragment.this.query ="SELECT * FROM uyeler WHERE uye_kadi LIKE '%"+aranan+"%' AND dondur < 3 ";
                    query_textview.setText(SearchFragment.this.query);

                    // A reply to the previous search still in flight must not be added to this one.
                    requestQueue.cancelAll(SearchFragment.this);
                    // Resetting page and clearing the list make the coming reply fill the list
                    // from page 1.
                    page =1;
                    IstUserCard.clear();
                    recycleradapter.notifyDataSetChanged();
                    noResult.setVisibility(View.GONE);

                    getData();
                    // Restyles the filter button after a search has been submitted.
                    filtreleBtn.setBackgroundResource(R.drawable.button_stil_5);
                    filtreleBtn.setTextColor(getResources().getColor(R.color.white));
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "'"+query+"' adlı üyeler aranıyor. Filtreler 'Detaylı Ara' butonunda!..", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    // The cast assumes the snackbar view sits in a FrameLayout. Gravity TOP moves
                    // the bar to the top of the screen.
                    FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)snackbarView.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    snackbarView.setLayoutParams(params);
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.colorAccent));
                    // setTextAlignment is used from API 23 (M); older versions centre the text
                    // through gravity instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        //noinspection deprecation
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    snackbar.show();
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

        // Only action_options is handled: it replaces this fragment in fragment_container with
        // Onerilen and adds the change to the back stack. false is returned in every case, so
        // normal menu processing continues.
        switch (item.getItemId()) {
            case R.id.action_options:
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new Onerilen()).addToBackStack("tag").commit();
                return false;

            default:
                break;
        }
        return false;
    }

    /**
     * Every load goes through here. It hides the no-result view and the refresh button, marks a
     * load as pending, and queues a request for the current page. Clearing the cache here,
     * together with setShouldCache(false), makes each page come from the server.
     */
    private void getData() {
        noResult.setVisibility(View.GONE);
        refreshBtn.hide();
        yukleniyor = true;
        requestQueue.getCache().clear();
        requestQueue.add(istekGonder(page));
        Log.e("getData","sayfa: "+page);

    }
    /**
     * Builds the POST request for one page. sayfa is fixed when the request is built, but
     * getParams reads query and the login fields only when Volley sends it.
     */
    private StringRequest istekGonder(final int sayfa) {
        request_url = "https://api.example/app/android/ara.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, request_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Cleared first so that every branch, including a parse failure, lets the
                        // next scroll load again.
                        yukleniyor = false;

                        try {
                            JSONObject obj = new JSONObject(response);
                            // getBoolean throws JSONException when a key is missing, which jumps
                            // to the catch. The list is then refreshed and the spinners hidden,
                            // but the refresh button stays hidden.
                            Boolean isConnected = obj.getBoolean("connect");
                            Boolean isSecure = obj.getBoolean("secure");
                            Boolean success = obj.getBoolean("success");
                            if (!isConnected) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else if (!isSecure) {
                                Toast.makeText(mContext, "Bunun için izniniz yok", Toast.LENGTH_SHORT).show();
                            } else if (!success) {
                                // An unsuccessful reply shows the empty view only for the first
                                // page. On later pages page stays the same, so the next scroll to
                                // the end asks for the same page again.
                                if(page==1){
                                    noResult.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                    // page advances before the items are parsed. A bad item
                                    // therefore still moves on to the next page, and cards parsed
                                    // before it stay in the list. Example: after page 1 succeeds,
                                    // page is 2 and the next scroll requests page 2.
                                    page++;
                                    JSONArray data = obj.getJSONArray("data");

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        UserCard usercard = new UserCard();

                                        usercard.setUyeId(jsonObject.getInt("uye_id"));
                                        usercard.setRank(jsonObject.getString("uye_rutbe"));
                                        usercard.setName(jsonObject.getString("uye_kadi"));
                                        usercard.setAgeCity(jsonObject.getString("uye_yas_sehir"));
                                        usercard.setJobStatusZodiac(jsonObject.getString("uye_meslek_medeni_burc"));
                                        usercard.setRate(jsonObject.getString("uye_rate"));
                                        usercard.setAvt(jsonObject.getString("uye_avatar"));
                                        usercard.setOnline(jsonObject.getInt("online"));
                                        IstUserCard.add(usercard);
                                    }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        recycleradapter.notifyDataSetChanged();
                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);

                    }
                },
                new Response.ErrorListener() {
                    // Each listed Volley error type gets its own toast, and any other type only
                    // hides the spinners. In every case the refresh button appears, and it retries
                    // the same page because page did not change.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        yukleniyor = false;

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
                        refreshBtn.show();
                    }
                }) {

            // query carries the statement built on submit, or the string passed in the fragment
            // arguments.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("query", query);
                params.put("uid", String.valueOf(uid));
                params.put("cins", String.valueOf(cins));
                params.put("kcins", String.valueOf(kcins));
                params.put("page", String.valueOf(sayfa));
                params.put("auth_key",hash);

                return params;
            }

        };
        int socketTimeout = 15000;//15 saniye timeout
        // A socket timeout of 15000 ms with Volley's default retry count. With a backoff
        // multiplier of 1.0, Volley adds the full current timeout on each retry, so the first
        // retry waits 30000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        // The tag lets cancelAll(this) in onStop and on submit drop exactly this fragment's
        // requests.
        stringRequest.setTag(this);
        return stringRequest;
    }
    private RecyclerView.OnScrollListener prOnScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        // This fires on every scroll step, so yukleniyor is what keeps a burst of events from
        // queuing several requests for the same page.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Load the next page once the last item is fully visible
            if(!yukleniyor && islastItemDisplaying(recyclerView)){
                getData();
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("onlineUsersNav","Loadmore"+recyclerView.getAdapter().getItemCount());


            }
        }
    };

    /**
     * Returns true only when the list is not empty and its last position is fully on screen.
     * Example: with 20 cards, findLastCompletelyVisibleItemPosition must return 19, while a partly
     * visible last card or NO_POSITION gives false. An empty list never triggers loading, so after
     * an empty first page only refresh or a new submit loads again.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }

}
