/*
 * Shows one of two layouts on the posting screen, chosen by the stored confirmcode. onCreateView
 * reads the login values from the "LOGIN" preferences and looks up the views. onViewCreated sets
 * the toolbar title, marks the third bottom-navigation item as selected through ikonSec, and wires
 * the button of whichever layout is visible. The confirmed layout's button opens PaylasimYap. The
 * other layout's button swaps the container to HomeFragment and opens ProfilDuzenle. mContext must
 * be set by onAttach before onCreateView runs, because both the preferences and the MainActivity
 * cast depend on it.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.PaylasimYap;
import com.fenmerel.fenmerel.ProfilDuzenle;
import com.fenmerel.fenmerel.R;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class PaylasimYapFragment extends Fragment {
    private RequestQueue requestQueue;

    Button secBtn, dogrulaBtn;
    Context mContext;
    ImageView pay_resim;
    LinearLayout paylasimYapLayout_0, paylasimYapLayout_1;
    MainActivity activity;

    String request_url;
    /**
     * Each of these keeps its default of 0 when the preference key is missing, so an empty
     * preference file leaves uid at 0.
     */
    int uid=0, cins=0, kcins=0, adFree=0, page=1;
    /**
     * Both stay "" when the keys are absent, and an empty confirmcode leads to the unconfirmed
     * layout in onViewCreated.
     */
    String confirmcode="", hash="";
    View rootView;

    public PaylasimYapFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_paylasim_yap, container, false);
        // mContext is assigned in onAttach, which runs before onCreateView, so the preferences can
        // be read here.
        SharedPreferences pref = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = pref.getInt("uid",0);
        cins = pref.getInt("uye_cinsiyet",0);
        kcins = pref.getInt("aradigi_cinsiyet",0);
        adFree = pref.getInt("ad_free",0);
        confirmcode = pref.getString("confirmcode","");
        hash = pref.getString("auth_key","");
        // The cast only works when the host activity is a MainActivity; any other host throws
        // ClassCastException at this point.
        activity = (MainActivity)mContext;

        pay_resim = rootView.findViewById(R.id.pay_resim);
        secBtn = rootView.findViewById(R.id.pay_resim_secBtn);
        dogrulaBtn = rootView.findViewById(R.id.dogrulaBtn);

        paylasimYapLayout_1 = rootView.findViewById(R.id.paylasim_yap_confirmLayout_1);
        paylasimYapLayout_0 = rootView.findViewById(R.id.paylasim_yap_confirmLayout_0);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar belongs to the activity's layout rather than to rootView, so it is looked up
        // through activity.
        TextView tb_title = activity.findViewById(R.id.toolbar_title);
        tb_title.setText("Paylaşım Yap");

        ikonSec();

        requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());

        // Only the exact string "1" counts as confirmed; "", "0" or any other value shows layout 0
        // and wires dogrulaBtn instead of secBtn.
        if(confirmcode.equals("1")){
            paylasimYapLayout_1.setVisibility(View.VISIBLE);
            paylasimYapLayout_0.setVisibility(View.GONE);

            secBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent2 = new Intent(mContext, PaylasimYap.class);
                    intent2.putExtra("uid", uid);
                    mContext.startActivity(intent2);
                }
            });

        }else{
            paylasimYapLayout_1.setVisibility(View.GONE);
            paylasimYapLayout_0.setVisibility(View.VISIBLE);

            dogrulaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getFragmentManager can return null once the fragment is detached; in that
                    // case the container swap is skipped, but ProfilDuzenle is still started.
                    if(getFragmentManager() != null) {
                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment()).commit();
                    }
                    Intent intent3 = new Intent(mContext, ProfilDuzenle.class);
                    intent3.putExtra("uyeId", uid);
                    // The extra tabIndex 2 asks ProfilDuzenle to open on its third tab; uid is
                    // passed under the key "uyeId".
                    intent3.putExtra("tabIndex", 2);
                    startActivity(intent3);

                    if (getActivity() != null) {
                        // overridePendingTransition is called right after startActivity, so this
                        // animation pair applies to the ProfilDuzenle transition.
                        getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_left);
                    }
                }
            });

        }

        ikonSec();
    }

    /**
     * Reads the menu items by fixed index 0 to 4, so the bottom menu needs at least five items, or
     * getItem throws. Item 2 gets the selected icon with its tint, and the other four are reset to
     * their plain icons.
     */
    private void ikonSec() {
        BottomNavigationView bottomNavigationView = activity.findViewById(R.id.bottom_navigation);
        BottomNavigationMenuView view = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        MenuItem homeItem = bottomNavigationView.getMenu().getItem(0);
        MenuItem searchItem = bottomNavigationView.getMenu().getItem(1);
        MenuItem paylasimItem = bottomNavigationView.getMenu().getItem(2);
        MenuItem heartItem = bottomNavigationView.getMenu().getItem(3);
        MenuItem messageItem = bottomNavigationView.getMenu().getItem(4);

        paylasimItem.setIcon(R.drawable.ic_add_selected);
        // SRC_IN replaces the drawable's colour with itemSelected but keeps its alpha, so the icon
        // shape is preserved.
        paylasimItem.getIcon().setColorFilter(getResources().getColor(R.color.itemSelected), PorterDuff.Mode.SRC_IN);
        homeItem.setIcon(R.drawable.ic_home);
        heartItem.setIcon(R.drawable.ic_heart);
        messageItem.setIcon(R.drawable.ic_message);
        searchItem.setIcon(R.drawable.ic_search);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Only requests tagged with this fragment are cancelled; requests on the same queue
            // with other tags keep running.
            requestQueue.cancelAll(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // The queue is stopped and set to null, so the next onViewCreated builds a fresh one,
            // and the null checks in onStop and here skip a queue that is already released.
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
