/*
 * Shows a two-tab screen in which a ViewPager linked to a TabLayout holds GiftToYou and GiftYou.
 * onViewCreated also sets the activity's toolbar title and calls its unselectIcons, relying on
 * mContext, stored in onAttach, being a MainActivity.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenmerel.fenmerel.Adapters.ViewPagerAdapter;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.tabs.TabLayout;

public class Gift extends Fragment {


    View v;
    Context mContext;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_gift, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity activity = (MainActivity) mContext;
        TextView toolbarTitle = activity.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Hediyeler");
        activity.unselectIcons();

        tabLayout = v.findViewById(R.id.tabGift);
        viewPager = v.findViewById(R.id.viewPagerGift);
        // The child fragment manager makes the tab fragments belong to this fragment, so they are
        // kept and destroyed along with it.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        // The order of the addFragment calls sets the tab order, and the second argument becomes
        // each tab's title.
        adapter.addFragment(new GiftToYou(), "Sana gelenler");
        adapter.addFragment(new GiftYou(), "Senin gönderdiklerin");

        viewPager.setAdapter(adapter);
        // Must follow setAdapter, because setupWithViewPager builds the tabs from the adapter's
        // pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
