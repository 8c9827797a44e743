/*
 * Shows a profile's photos as a three-column grid and loads them page by page from a server with
 * Volley POST requests. When the view is built, the signed-in user's id, gender values and auth
 * key are read from the LOGIN preferences, and the profile to show is taken from the host
 * activity. Once the view exists the first page is requested. Each successful response appends its
 * cards to the list the adapter was built with and advances the page counter. Scrolling to the
 * last fully visible item or tapping refresh asks for the next page, and the pending flag keeps
 * only one request in flight.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.fenmerel.fenmerel.Adapters.FotoListAdapter;
import com.fenmerel.fenmerel.Fragment.Items.FotoListCard;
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

public class ProfilFotoGrid extends Fragment {

    Context mContext;
    public ProgressBar circleProgress;
    private ProgressBar progressBarLoading;
    /**
     * Backing list handed to the adapter at construction; cards are only ever appended to it,
     * followed by notifyDataSetChanged.
     */
    private List<FotoListCard> IstUserCard = new ArrayList<>();
    View fragmentView;
    TextView profil_foto_grid_header;

    private RequestQueue requestQueue;
    String request_url;
    FotoListAdapter recycleradapter;
    private RecyclerView recyclerview;
    FloatingActionButton refreshBtn;
    Activity activity;
    /**
     * Id and gender of the profile whose photos are shown; they equal uid and cins when the host
     * is the user's own profile.
     */
    int arkId = 0;
    int arkCins = 0;
    int uid = 0;
    int cins = 0;
    int kcins = 0;
    /**
     * Next page to request, starting at 1; it grows by one per successful response and is never
     * reset.
     */
    int page = 1;
    /**
     * True from getData until a response or error arrives; it stops the scroll listener and
     * onStart from queuing a second request.
     */
    boolean yukleniyor = false;
    /**
     * Set by onStop when it cancels a pending request, so onStart knows to issue it again.
     */
    boolean iptalEdildi = false;
    String hash = "";
    String fotoGrid, fotoSuffix, noFotoText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ProfilFotoGrid","onCreate1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_profil_foto_grid, container, false);

        // mContext is assigned in onAttach, which runs before onCreateView, so it is already set
        // here.
        activity = (Activity) mContext;
        SharedPreferences ayarlar = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = ayarlar.getInt("uid",0);
        cins = ayarlar.getInt("uye_cinsiyet",0);
        kcins = ayarlar.getInt("aradigi_cinsiyet",0);
        hash = ayarlar.getString("auth_key","");

        progressBarLoading = fragmentView.findViewById(R.id.progressBarLoading);
        // Looked up in the activity's layout, not the fragment's, so this spinner belongs to the
        // host screen.
        circleProgress = activity.findViewById(R.id.circleProgress);
        progressBarLoading.setVisibility(View.INVISIBLE);

        recyclerview = fragmentView.findViewById(R.id.recycler_profil_fotoGrid);
        profil_foto_grid_header = fragmentView.findViewById(R.id.profil_foto_grid_header);

        recycleradapter = new FotoListAdapter(mContext, IstUserCard);
        // Three columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3,GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(recycleradapter);

        recyclerview.addOnScrollListener(prOnScrollListener);

        if (activity != null) {
            String aktiviteAdi = activity.getClass().getSimpleName();
            // For ProfilMy the target is the signed-in user, which makes arkId equal uid and
            // selects the own-profile texts in the response handler; any other host is cast to
            // ProfilArk and supplies the target.
            if (aktiviteAdi.equals("ProfilMy")) {
                arkId = uid;
                arkCins = cins;
            }else {
                ProfilArk activity = (ProfilArk) mContext;
                arkId = activity.getArkId();
                arkCins = activity.getArkCins();
            }
        }

        refreshBtn = fragmentView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBarLoading.setVisibility(View.VISIBLE);
                getData();
            }
        });
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The queue is only assigned here, and getData uses it, so no request can be made before
        // this runs.
        requestQueue = AppController.getInstance().getmRequestQueue();
        circleProgress.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Matches the tag set on every request built by istekGonder. Volley delivers neither a
            // response nor an error for a cancelled request, so the pending flag is cleared here
            // or it would stay true and block all later loads.
            requestQueue.cancelAll(this);
            if (yukleniyor) {
                yukleniyor = false;
                iptalEdildi = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cancelled request never advanced page, so this asks for the same page again, unless
        // one is already pending.
        if (iptalEdildi) {
            iptalEdildi = false;
            if (!yukleniyor) {
                getData();
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    /**
     * The refresh button stays hidden while a request is pending. Only the error listener and a
     * malformed response show it again.
     */
    private void getData() {
        // Set before queuing so a scroll callback arriving before the response cannot start a
        // second request.
        yukleniyor = true;
        refreshBtn.hide();
        // This clears the cache of the shared application queue, not only this fragment's entries.
        requestQueue.getCache().clear();
        // The current page value is passed in and fixed into the request's parameters, so later
        // changes to page do not affect it.
        requestQueue.add(istekGonder(page));
        Log.e("fotolist getData","sayfa: " + page);
    }

    private StringRequest istekGonder(int sayfa) {
        request_url = "https://www.fotoapp.example/app/android/profil/fotolist.php";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing so that a malformed response still allows another
                        // load.
                        yukleniyor = false;
                        // parse JSON
                        JSONObject obj = null;
                        try {
                            Log.e("fotolist resp", response);
                            obj = new JSONObject(response);
                            // Each getter throws JSONException if its key is missing or cannot be
                            // converted. The catch then shows refresh, and the header and list
                            // stay unchanged.
                            Boolean connected = obj.getBoolean("connect");
                            Boolean secured = obj.getBoolean("secure");
                            Boolean basarili = obj.getBoolean("success");
                            int toplam = obj.getInt("toplam");

                            // Own profile when the target is the signed-in user. For example, with
                            // toplam 4 on one's own profile the header becomes "4" followed by the
                            // own-profile suffix.
                            if (arkId == uid) {
                                fotoGrid = "ProfilFotoGridMy";
                                fotoSuffix = " fotoğrafın var. Seçenekler için resimlere uzun bas.";
                                noFotoText = "Henüz fotoğraf yüklemedin. Fotoğraf yükleyerek etkileşimlerini 10 kata kadar arttırabileceğini biliyor musun??";
                            }else {
                                fotoGrid = "ProfilFotoGrid";
                                fotoSuffix = " fotoğrafı var";
                                noFotoText = "Henüz fotoğraf yüklemedi";
                            }

                            // The header is set from toplam before the connect and secure checks,
                            // so a later denial overwrites it with the permission message.
                            if (toplam > 0) {
                                profil_foto_grid_header.setText(toplam+fotoSuffix);
                            }else {
                                profil_foto_grid_header.setText(noFotoText);
                            }

                            // Eğer bağlanıyorsa veriyi güncelle.
                            if (connected == false) {
                                // No cards are added and page stays the same in this branch.
                                Toast.makeText(mContext,"Veri tabanına bağlanırken sorun yaşandı",Toast.LENGTH_SHORT).show();
                            }else {
                                // Bağlantı başarılı
                                if (secured == false) {
                                    // Kullanıcıya izni olmadığını bildir.
                                    profil_foto_grid_header.setText("Bunun için iznin yok");
                                    Toast.makeText(mContext,"Bunun için izniniz yok",Toast.LENGTH_SHORT).show();
                                }else {
                                    // Güvenlik kontrolü sağlandı.
                                    if (basarili) {
                                        // The page advances only on success, so after a failure
                                        // the same page is requested again. It advances after the
                                        // whole array is parsed, so a parse error partway through
                                        // keeps the same page and adds none of its cards.
                                        List<FotoListCard> yeniKartlar = new ArrayList<>();
                                        // The data array is read only when success is true; a
                                        // false success adds nothing and leaves the page
                                        // unchanged.
                                        JSONArray jsonArray = obj.getJSONArray("data");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // veriTipi: JSON Objesi olduğu için
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            // Cards'a değerleri ata
                                            FotoListCard card = new FotoListCard();
                                            // Every card carries the grid name chosen above, which
                                            // differs between one's own profile and someone
                                            // else's.
                                            card.setSayfa(fotoGrid);
                                            card.setFotoId(jsonObject.getInt("id"));
                                            card.setFoto(jsonObject.getString("foto"));
                                            card.setOnay(jsonObject.getInt("onay"));
                                            card.setFotoAdi(jsonObject.getString("fotoAdi"));
                                            yeniKartlar.add(card);
                                        }
                                        IstUserCard.addAll(yeniKartlar);
                                        page++;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            refreshBtn.show();
                        }
                        // Runs after success, after the failure branches and after a parse error
                        // alike; both spinners are hidden in every case.
                        recycleradapter.notifyDataSetChanged();

                        progressBarLoading.setVisibility(View.INVISIBLE);
                        circleProgress.setVisibility(View.INVISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError in Volley, so it is tested first
                // to get its own message. Error types not listed show no toast but still reach the
                // reset below.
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
                // Clearing the flag and showing refresh lets the user retry the same page, since
                // page was not advanced.
                yukleniyor = false;
                progressBarLoading.setVisibility(View.INVISIBLE);
                circleProgress.setVisibility(View.INVISIBLE);
                refreshBtn.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body; sayfa is the page captured when
                // the request was created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("arkId", String.valueOf(arkId));
                params.put("arkCins", String.valueOf(arkCins));
                params.put("uid",String.valueOf(uid));
                params.put("cins",String.valueOf(cins));
                params.put("page", String.valueOf(sayfa));
                params.put("hepsi", String.valueOf(1));
                params.put("auth_key",hash);
                return params;
            }
        };
        // Initial timeout of 15000 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        // Tagging with the fragment lets onStop cancel exactly these requests.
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

            // This runs on every scroll callback while the last item is fully visible, and a new
            // page request is queued only when none is pending.
            if (!yukleniyor && islastItemDisplaying(recyclerView)) {
                getData();
                // The loading bar is shown after queuing, while the refresh path shows it before;
                // both are hidden by either listener.
                progressBarLoading.setVisibility(View.VISIBLE);
                Log.e("lstest grid", "Loadmore" + recyclerView.getAdapter().getItemCount());
            }
        }
    };
    /**
     * GridLayoutManager extends LinearLayoutManager, so the cast below holds for this grid. For
     * example, with 12 items, the method returns true only when position 11 is completely visible.
     */
    private boolean islastItemDisplaying(RecyclerView recyclerView) {
        // An empty adapter always yields false, so scrolling never starts the first load; that one
        // comes from onViewCreated, onStart or refresh.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
