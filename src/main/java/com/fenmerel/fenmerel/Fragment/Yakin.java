package com.fenmerel.fenmerel.Fragment;

import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.R;

/**
 * "Yakınındaki Üyeler": members in the same city, as a grid (YakinGrid) and a list (YakinList).
 */
public class Yakin extends UyeSekmeleri {

    public Yakin() {
        super(R.layout.fragment_yakin, R.id.tabYakin, R.id.viewPagerYakin, "Yakınındaki Üyeler");
    }

    @Override
    Fragment[] sekmeler() {
        return new Fragment[] {new YakinGrid(), new YakinList()};
    }
}
