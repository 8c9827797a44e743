package com.fenmerel.fenmerel.Fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenmerel.fenmerel.Adapters.ViewPagerAdapter;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The member-list containers (Latest, Online, Vitrin, Onerilen, Yakin): a toolbar title and two
 * tabs, "Izgara" and "Liste", the grid and the list view of the same members. The children's
 * swipe-to-refresh replaces the whole container with a new one.
 */
abstract class UyeSekmeleri extends Fragment {
    private final int tabId, pagerId;
    private final String baslik;

    UyeSekmeleri(int layout, int tabId, int pagerId, String baslik) {
        super(layout);
        this.tabId = tabId;
        this.pagerId = pagerId;
        this.baslik = baslik;
    }

    /** New grid and list fragments, in tab order. */
    abstract Fragment[] sekmeler();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be MainActivity.
        MainActivity activity = (MainActivity) requireActivity();

        TextView tb_title = activity.findViewById(R.id.toolbar_title);
        tb_title.setText(baslik);

        activity.unselectIcons();

        TabLayout tabLayout = view.findViewById(tabId);
        ViewPager viewPager = view.findViewById(pagerId);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        Fragment[] f = sekmeler();
        adapter.addFragment(f[0], "Izgara");
        adapter.addFragment(f[1], "Liste");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
