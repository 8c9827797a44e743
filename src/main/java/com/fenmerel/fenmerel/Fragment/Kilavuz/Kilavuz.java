/*
 * Builds a tabbed guide screen: onCreateView sets the host activity's toolbar title, clears its
 * selected icons, fills a ViewPagerAdapter with twenty-one page fragments and binds it to a
 * TabLayout. An optional tabIndex argument picks the tab that opens first. The context saved in
 * onAttach is what onCreateView casts to MainActivity.
 */
package com.fenmerel.fenmerel.Fragment.Kilavuz;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenmerel.fenmerel.Adapters.ViewPagerAdapter;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.tabs.TabLayout;

public class Kilavuz extends Fragment {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView.
     */
    Context mContext;
    View v;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    public Kilavuz() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v= inflater.inflate(R.layout.fragment_kilavuz, container, false);

        // The cast throws ClassCastException if any activity other than MainActivity hosts this
        // fragment.
        MainActivity mainActivity = (MainActivity) mContext;
        // Looked up on the activity, not on v, because the toolbar belongs to the activity's
        // layout.
        TextView baslik = mainActivity.findViewById(R.id.toolbar_title);
        baslik.setText("Kılavuz");
        mainActivity.unselectIcons();

        tabLayout=v.findViewById(R.id.tabKilavuz);
        viewPager=v.findViewById(R.id.viewPagerKilavuz);


        // Uses the child fragment manager because the pages live inside this fragment.
        adapter=new ViewPagerAdapter(getChildFragmentManager());
        // Insertion order fixes each tab's position: KilavuzN lands at index N, so tabIndex 5
        // opens Kullanıcı Adı Belirleme.
        adapter.addFragment(new Kilavuz0(),"Giriş");
        adapter.addFragment(new Kilavuz1(),"Üyelik Sözleşmesi");
        adapter.addFragment(new Kilavuz2(),"Gizlilik");
        adapter.addFragment(new Kilavuz3(),"Koşullar");
        adapter.addFragment(new Kilavuz4(),"Hesap Açma");
        adapter.addFragment(new Kilavuz5(),"Kullanıcı Adı Belirleme");
        adapter.addFragment(new Kilavuz6(),"Profil Doldurma");
        adapter.addFragment(new Kilavuz7(),"Anasayfa");
        adapter.addFragment(new Kilavuz8(),"Paylaşım yapma");
        adapter.addFragment(new Kilavuz9(),"Yorum Yapma");
        adapter.addFragment(new Kilavuz10(),"Mesajlaşma");
        adapter.addFragment(new Kilavuz11(),"Vitrine Taşıma");
        adapter.addFragment(new Kilavuz12(),"Satın Alma");
        adapter.addFragment(new Kilavuz13(),"Hediyeler");
        adapter.addFragment(new Kilavuz14(),"Paylaşım Şikayet");
        adapter.addFragment(new Kilavuz15(),"Üye Engelleme");
        adapter.addFragment(new Kilavuz16(),"Üye Şikayet");
        adapter.addFragment(new Kilavuz17(),"Görünmezlik Modu");
        adapter.addFragment(new Kilavuz18(),"Hesap Devre Dışı Bırakma");
        adapter.addFragment(new Kilavuz19(),"Hesap Silme");
        adapter.addFragment(new Kilavuz20(),"Politika İhlalleri");


        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        if (getArguments() != null)
        {
            // If the key is absent, getInt yields 0, which is the Giriş tab.
            int tabIndex = getArguments().getInt("tabIndex");


            // Set the selected indicator for the appropriate tab
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            // getTabAt returns null for an index outside 0 to 20, e.g. 25, which leaves the first
            // tab selected.
            if (tab != null) {
                tab.select();
            }
        }
        return  v;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
