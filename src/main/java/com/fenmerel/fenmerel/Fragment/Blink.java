/*
 * Shows two child fragments in tabs. When the view is created, it sets the host activity's toolbar
 * title and clears the activity's icon selection. It then fills a pager adapter with BlinkToYou
 * first and BlinkYou second, and binds the tab strip to the pager so the tab labels come from the
 * adapter titles.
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

public class Blink extends Fragment {

    View v;
    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerAdapter adapter;
    /**
     * Set in onAttach and cast to MainActivity in onViewCreated, so this fragment only works
     * inside that activity.
     */
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_blink, container, false);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar title view belongs to the activity's layout, not to this fragment's view.
        MainActivity activity = ((MainActivity)mContext);
        TextView tv = activity.findViewById(R.id.toolbar_title);
        tv.setText("Göz Kırpmalar");
        activity.unselectIcons();

        tabLayout = v.findViewById(R.id.tabBlink);
        viewPager = v.findViewById(R.id.viewPagerBlink);
        // The child fragment manager ties the paged fragments to this fragment's lifecycle rather
        // than to the activity's.
        adapter =  new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new BlinkToYou(),  "Göz Kırpanlar");
        adapter.addFragment(new BlinkYou(),  "Sen");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

}
