/*
 * A screen where the user spends stored credit on membership periods or ad-free use. It loads the
 * user id, ad-free flag and auth key from the "LOGIN" preferences, then wires the buttons. A tap
 * passes a numeric code to islem, which shows a shared confirm dialog. Confirming calls
 * istekGonder, which POSTs the code to the server. The response writes the new balance and status
 * to the same preferences and reuses that dialog to show the outcome. onAttach must run before
 * onCreateView, because the view setup reads mContext.
 */
package com.fenmerel.fenmerel.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared between the lifecycle methods and the network callbacks. One dialog and
 * its child views are created per view creation. Both the confirm step and the result step rewrite
 * their texts and listeners in place rather than building new dialogs.
 */
public class useCreditNav extends Fragment implements View.OnClickListener {
    Button gitBtn, birayBtn,ucayBtn,altiayBtn,biryilBtn,adfreeBtn,cevirBtn;
    View rootView;
    public ProgressBar circleProgress;
    Context mContext;
   TextInputEditText krediInput;
    MainActivity activity;
    /**
     * These are filled from preferences in onCreateView and default to 0 when a key is absent.
     * They are read once, so later writes through editor do not change them until the view is
     * recreated.
     */
    int uid=0,kredi=0,adfree=0;
    SharedPreferences prefs;
    Dialog dialog;
    TextView dialog_h,dialog_content,dialog_sb,adfree_text;
    Button no,ok;
    SharedPreferences.Editor editor;
    /**
     * hash is the stored auth_key, sent with each request. ilaveMesajHakki is sent verbatim as a
     * request parameter.
     */
    String hash="",ilaveMesajHakki="";
    private RequestQueue requestQueue;
    String request_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_use_credit, container, false);
        // The cast assumes the host is MainActivity. mContext is set in onAttach, which the
        // fragment lifecycle runs before onCreateView, so it is non-null here.
        activity = (MainActivity) mContext;
        // The queue is built on the application context rather than the activity. Each view
        // creation makes a new queue.
        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        prefs=mContext.getSharedPreferences("LOGIN",Context.MODE_PRIVATE);
        uid=prefs.getInt("uid",0);
        adfree=prefs.getInt("ad_free",0);
        kredi=prefs.getInt("elit_kredi",0);
        hash=prefs.getString("auth_key","");
        // The spinner lives in the activity's layout, not this fragment's, so it is looked up
        // through activity. Every later use null-checks it.
        circleProgress = activity.findViewById(R.id.circleProgress);
        birayBtn=rootView.findViewById(R.id.btn_biray_kredi_ile);
        ucayBtn=rootView.findViewById(R.id.btn_ucay_kredi_ile);
        altiayBtn=rootView.findViewById(R.id.btn_altiay_kredi_ile);
        biryilBtn=rootView.findViewById(R.id.btn_bir_yil_kredi_ile);
        adfreeBtn=rootView.findViewById(R.id.btn_adfree_kredi_ile);
        adfree_text=rootView.findViewById(R.id.adfree_text);
        gitBtn=rootView.findViewById(R.id.gitBtn);
        birayBtn.setOnClickListener(this);
        ucayBtn.setOnClickListener(this);
        altiayBtn.setOnClickListener(this);
        biryilBtn.setOnClickListener(this);
        adfreeBtn.setOnClickListener(this);
        gitBtn.setOnClickListener(this);
        // The dialog is built once here and repurposed by islem (confirm state) and by the
        // response handler (result state).
        dialog=new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_customable);
        // This removes the window's default background, so only the custom layout's own drawing is
        // visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_h=dialog.findViewById(R.id.dialog_h);
        dialog_content=dialog.findViewById(R.id.dialog_content);
        dialog_sb=dialog.findViewById(R.id.dialog_subcontent);
        no = dialog.findViewById(R.id.dialog_no);
        ok = dialog.findViewById(R.id.dialog_yes);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = activity.findViewById(R.id.toolbar_title);
        title.setText("Elit Kredinle Neler Yapabilirsin..");
        activity.unselectIcons();
        // A positive ad_free value means ad-free use is already active, so the option to buy it is
        // hidden.
        if(adfree>0) {
            adfree_text.setVisibility(View.GONE);
            adfreeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each purchase button maps to a code sent as veri, and all of them go to the same
        // krediyle_odeme endpoint. For example, the one-month button sends 1, three months sends
        // 3, six sends 6, one year sends 12 and ad-free sends 13.
        switch (view.getId()) {
            case R.id.btn_biray_kredi_ile:
                islem(1,"krediyle_odeme");
                break;
            case R.id.btn_ucay_kredi_ile:
                islem(3,"krediyle_odeme");
                break;
            case R.id.btn_altiay_kredi_ile:
                islem(6,"krediyle_odeme");
                break;
            case R.id.btn_bir_yil_kredi_ile:
                islem(12,"krediyle_odeme");
                break;
            case R.id.btn_adfree_kredi_ile:
                islem(13,"krediyle_odeme");
                break;
            // The screen is replaced with gainCreditNav and added to the back stack, so Back
            // returns here.
            case R.id.gitBtn:
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new gainCreditNav()).addToBackStack("tag").commit();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Volley's cancelAll with an object cancels queued requests whose tag equals that
            // object. onStop makes the same call, so running it twice is harmless.
            requestQueue.cancelAll(this);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }
    /**
     * The dialog is reset to its confirm state every time. The result state hides the No button
     * and rewires OK to plain dismiss, so both must be restored before showing.
     */
    private void islem(int veri, String s) {
        Log.e("ilaveMesajHakki","veri: "+veri +" s:"+s+" msh"+ilaveMesajHakki);
        dialog_h.setText("");
        dialog_content.setText("Devam edilsin mi?");
        ok.setText("Evet");
        no.setVisibility(View.VISIBLE);
        no.setText("Vazgeç");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
        // OK does not dismiss the dialog. It stays open until the response handler rewrites it and
        // shows it again.
        istekGonder(veri,s);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void istekGonder(int veri, String php_sayfa) {
        String request_url;
        if(circleProgress!=null) {
            circleProgress.setVisibility(View.VISIBLE);
            circleProgress.bringToFront();
        }
        // The endpoint name becomes the script path, so "krediyle_odeme" targets
        // krediyle_odeme.php.
        request_url = "https://www.app-server.example/app/android/islemler/"+php_sayfa+".php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The editor is created per response. apply at the end runs even if
                        // parsing throws, so any puts made before the exception are still saved.
                        editor = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit();
                        Log.e("usecreditresp:", response);
                        JSONObject jsonRootObject = null;
                        try {
                            jsonRootObject = new JSONObject(response);
                            // getBoolean, getString and getInt throw JSONException when a key is
                            // missing. All five keys must therefore be present, or control jumps
                            // to the catch with no toast.
                            Boolean connect = jsonRootObject.getBoolean("connect");
                            Boolean secure = jsonRootObject.getBoolean("secure");
                            Boolean success=jsonRootObject.getBoolean("success");
                            String bilgi = jsonRootObject.getString("bilgi");
                            int result = jsonRootObject.getInt("result");
                            // The flags are checked in order: connect, then secure, then success.
                            // The first false one shows its toast and skips every preference
                            // update, but the dialog is still shown afterwards.
                            if(!connect) {
                                Toast.makeText(mContext, "Veri tabanına bağlanırken sorun yaşandı", Toast.LENGTH_SHORT).show();
                            } else {
                                if(!secure) {
                                    Toast.makeText(mContext, "Bunun için iznin yok", Toast.LENGTH_SHORT).show();
                                } else {
                                    if(!success) {
                                        Toast.makeText(mContext, "İşlem gerçekleşmedi", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The balance is stored on any successful call, whether or
                                        // not result is 1. A refused purchase still refreshes the
                                        // saved credit.
                                        int krediSorgu = jsonRootObject.getInt("elit_kredi");
                                        editor.putInt("elit_kredi",krediSorgu);
                                        switch (php_sayfa) {
                                            case "krediyle_odeme":
                                                // result 1 means the purchase went through, so rank,
                                                // expiry and ad-free status are saved. Any other
                                                // value keeps the stored status, and the server's
                                                // bilgi text explains why.
                                                if(result==1) {
                                                    int uyeRutbe = jsonRootObject.getInt("uye_rutbe");
                                                    int elitBitis = jsonRootObject.getInt("elit_bitis_tarih");
                                                    int adfree=jsonRootObject.getInt("adfree");
                                                    editor.putInt("uye_rutbe", uyeRutbe);
                                                    editor.putInt("elit_bitis_tarih", elitBitis);
                                                    editor.putInt("ad_free", adfree);
                                                    dialog_h.setText("Başarılı!");
                                                    ok.setText("Oley!");
                                                } else {
                                                    dialog_h.setText("Hmm..");
                                                    ok.setText("Peki");
                                                }
                                                dialog_content.setText(bilgi);
                                                no.setVisibility(View.GONE);
                                                // After a result, OK only closes the dialog. islem
                                                // rewires it on the next tap.
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View view) {
                                                     dialog.dismiss();
                                                    }
                                                });
                                                break;
                                            // This branch serves the other endpoint name in the
                                            // same way, but it stores msj_hakki on success instead
                                            // of membership fields.
                                            case "krediyle_msj_hakki":
                                                if(result==1) {
                                                    int mesajHakki = jsonRootObject.getInt("msj_hakki");
                                                    editor.putInt("msj_hakki", mesajHakki);
                                                    dialog_h.setText("Başarılı!");
                                                    ok.setText("Oley!");
                                                } else {
                                                    dialog_h.setText("Hmm..");
                                                    ok.setText("Peki");
                                                }
                                                dialog_content.setText(bilgi);
                                                no.setVisibility(View.GONE);
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (circleProgress != null) {
                            circleProgress.setVisibility(View.GONE);
                        }
                        // apply writes asynchronously. Views reading these keys right away see the
                        // in-memory values.
                        editor.apply();
                        dialog.show();
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Volley's NoConnectionError is a subclass of NetworkError, so it must be
                        // tested first to get its own message. Error types not listed show
                        // nothing.
                        if (volleyError instanceof TimeoutError) {
                            Toast.makeText(mContext, "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof NoConnectionError) {
                            Toast.makeText(mContext, "Sunucu ile bağlantı kurulamadı", Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof AuthFailureError) {
                            Toast.makeText(mContext, "Yetkilendirme sorunu yaşandı", Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(mContext, "Sunucu hatası algılandı", Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof NetworkError) {
                            Toast.makeText(mContext, "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ParseError) {
                            Toast.makeText(mContext, "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(uid));
                params.put("veri", String.valueOf(veri));
                params.put("ilaveMesajHakki", ilaveMesajHakki);
                params.put("auth_key", hash);
                return params;
            }
        };
        // DefaultRetryPolicy uses a 15000 ms timeout with the library's default retry count and
        // backoff multiplier. Each retry raises the timeout by timeout times multiplier, for
        // example 15000 plus 15000 times 1 gives 30000 on a second try.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // The cache is cleared and caching is disabled for this request, so no stored response is
        // reused.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        // add returns as soon as the request is queued. This line therefore runs before any
        // response arrives, and the spinner is hidden right after queueing.
        if (circleProgress != null) {
            circleProgress.setVisibility(View.GONE);
        }
    }
}
