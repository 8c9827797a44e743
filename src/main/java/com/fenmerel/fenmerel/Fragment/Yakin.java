package com.fenmerel.fenmerel.Fragment;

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

/**
 * "Yakınındaki Üyeler": hosts the grid (YakinGrid) and list (YakinList) views of the same members in two tabs.
 * The children's swipe-to-refresh replaces this whole fragment with a new one.
 */
public class Yakin extends Fragment {
    //widgets
    TabLayout tabLayout;
    ViewPager viewPager;
    View rootView;

    Context mContext;
    ViewPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_yakin, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be MainActivity.
        MainActivity activity = (MainActivity) mContext;

        TextView tb_title = activity.findViewById(R.id.toolbar_title);
        tb_title.setText("Yakınındaki Üyeler");

        activity.unselectIcons();

        tabLayout = rootView.findViewById(R.id.tabYakin);
        viewPager = rootView.findViewById(R.id.viewPagerYakin);

        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new YakinGrid(), "Izgara");
        adapter.addFragment(new YakinList(), "Liste");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
}
