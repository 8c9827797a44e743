/*
 * Builds a two-tab screen. After the view is inflated, it retitles the host activity's toolbar and
 * calls the activity's unselectIcons. It then fills a ViewPager with a VisitToYou page and a
 * VisitYou page, and links the TabLayout so the tabs follow the pager. The context saved in
 * onAttach is the activity used for all of this.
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

public class Visit extends Fragment{
    View v;
    ViewPagerAdapter adapter ;
    TabLayout tabLayout;
    ViewPager viewPager;

    Context mContext;

    public Visit(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_visit, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is set in onAttach, which the fragment lifecycle runs before onViewCreated. The
        // cast throws ClassCastException if the host is not a MainActivity.
        MainActivity activity = (MainActivity)mContext;
        TextView textView = activity.findViewById(R.id.toolbar_title);
        textView.setText("Ziyaretler");
        activity.unselectIcons();

        tabLayout = v.findViewById(R.id.tabVisit);
        viewPager = v.findViewById(R.id.viewPagerVisit);
        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new VisitToYou(),"Ziyaret Edenler");
        adapter.addFragment(new VisitYou(),"Sen");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
