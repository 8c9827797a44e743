package com.fenmerel.fenmerel.Fragment;

import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.R;

/**
 * "Son Üyeler": the newest members, as a grid (LatestGrid) and a list (LatestList).
 */
public class Latest extends UyeSekmeleri {

    public Latest() {
        super(R.layout.fragment_latest, R.id.tabLatest, R.id.viewPagerLatest, "Son Üyeler");
    }

    @Override
    Fragment[] sekmeler() {
        return new Fragment[] {new LatestGrid(), new LatestList()};
    }
}
