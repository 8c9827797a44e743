package com.fenmerel.fenmerel.Fragment;

import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.R;

/**
 * "Çevrimiçi Üyeler": the members online now, as a grid (OnlineGrid) and a list (OnlineList).
 */
public class Online extends UyeSekmeleri {

    public Online() {
        super(R.layout.fragment_online, R.id.tabOnline, R.id.viewPagerOnline, "Çevrimiçi Üyeler");
    }

    @Override
    Fragment[] sekmeler() {
        return new Fragment[] {new OnlineGrid(), new OnlineList()};
    }
}
