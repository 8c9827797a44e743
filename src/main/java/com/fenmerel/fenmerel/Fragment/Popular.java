/*
 * Hosts three ranking tabs, PopularTab0, PopularTab1 and PopularTab2, in a ViewPager linked to a
 * TabLayout. Once the view exists, it sets the toolbar title and clears the bottom-navigation
 * icons through MainActivity.unselectIcons. It then builds the pager adapter on the child fragment
 * manager, labels and styles the tabs, and attaches a listener. That listener swaps the header
 * text in tv and the note in ack to match the selected tab, and also lets the pager follow tab
 * clicks.
 */
package com.fenmerel.fenmerel.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenmerel.fenmerel.Adapters.ViewPagerAdapter;
import com.fenmerel.fenmerel.MainActivity;
import com.fenmerel.fenmerel.R;
import com.google.android.material.tabs.TabLayout;

public class Popular extends Fragment {
    //widgets
    TabLayout tabLayout;
    /**
     * Pages are supplied by ViewPagerAdapter; tabLayout takes its tabs from this pager.
     */
    ViewPager viewPager;
    View rootView;
    /**
     * tv holds the short header for the current ranking, and ack holds the footnote under it; both
     * are rewritten whenever a tab is selected.
     */
    TextView tv, ack;

    Context mContext;
    ViewPagerAdapter adapter;

    /**
     * tabIconColor1 is assigned but not read in the code shown; tabIconColor0 tints the icon of a
     * tab when it is deselected.
     */
    int tabIconColor0, tabIconColor1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_popular, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mContext comes from onAttach and must be a MainActivity for this cast and for
        // unselectIcons to work.
        MainActivity activity = (MainActivity)mContext;

        TextView tb_title = activity.findViewById(R.id.toolbar_title);
        tb_title.setText("En Popüler Üyeler");

        activity.unselectIcons();

        tabLayout = rootView.findViewById(R.id.tabPopular);
        viewPager = rootView.findViewById(R.id.viewPagerPopular);
        tv = rootView.findViewById(R.id.tanim);
        ack = rootView.findViewById(R.id.aciklama);
        // The note is set here for tab 0, because the listener only runs on later selection
        // changes and the first page would otherwise start without text.
        ack.setText("*Son 30 günde aktif olmamış üyeler takipçi listesinde görünmez");

        // Using the child fragment manager makes the three tab fragments children of this
        // fragment, so they are replaced along with it.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new PopularTab0(), null);
        adapter.addFragment(new PopularTab1(), null);
        adapter.addFragment(new PopularTab2(), null);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page. The adapter titles are null, so the
        // tab labels are set by hand below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));

        tabIconColor1 = ContextCompat.getColor(mContext, R.color.colorPrimaryDark);
        tabIconColor0 = ContextCompat.getColor(mContext, R.color.grey);

        // getTabAt(0..2) only returns tabs after setupWithViewPager has run with three pages;
        // calling it earlier would return null here.
        tabLayout.getTabAt(0).setText("En Çok Takip Edilen");
        tabLayout.getTabAt(1).setText("Paylaşımları En Çok Beğenilen");
        tabLayout.getTabAt(2).setText("Profili En Çok Görüntülenen");

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF0000"));
        // Converts 5 dp to pixels; for example, a display density of 2.0 gives an indicator height
        // of 10 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (5 * getResources().getDisplayMetrics().density));
        // The first colour is for unselected tab text and the second is for the selected tab.
        tabLayout.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#ffffff"));

        // Extending ViewPagerOnTabSelectedListener and calling super in each callback keeps the
        // pager switching pages when a tab is tapped.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Any position other than 0 or 1 goes to the else branch; with three pages, that
                // is position 2.
                if(tab.getPosition()==0){
                    tv.setText("Takipçi");
                    ack.setText("*Son 30 günde aktif olmamış üyeler takipçi listesinde görünmez");
                }else if(tab.getPosition()==1){
                    tv.setText("Beğeni");
                    ack.setText("*Son 30 günde aktif olmamış üyeler beğeni listesinde görünmez");
                }else{
                    tv.setText("Ziyaret");
                    ack.setText("*Son 30 günde aktif olmamış üyeler ziyaret listesinde görünmez");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                // None of these tabs is given an icon, so getIcon returns null and the tint step
                // is skipped.
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(tabIconColor0, PorterDuff.Mode.SRC_IN);
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
}
