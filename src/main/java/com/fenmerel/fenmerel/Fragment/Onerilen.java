package com.fenmerel.fenmerel.Fragment;

import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.R;

/**
 * "Önerilen Üyeler": suggested members, as a grid (OnerilenGrid) and a list (OnerilenList).
 */
public class Onerilen extends UyeSekmeleri {

    public Onerilen() {
        super(R.layout.fragment_onerilen, R.id.tabOnerilen, R.id.viewPagerOnerilen, "Önerilen Üyeler");
    }

    @Override
    Fragment[] sekmeler() {
        return new Fragment[] {new OnerilenGrid(), new OnerilenList()};
    }
}
