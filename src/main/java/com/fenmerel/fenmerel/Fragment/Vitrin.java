package com.fenmerel.fenmerel.Fragment;

import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.R;

/**
 * "Vitrin": the members in the showcase, as a grid (VitrinGrid) and a list (VitrinList).
 */
public class Vitrin extends UyeSekmeleri {

    public Vitrin() {
        super(R.layout.fragment_vitrin, R.id.tabVitrin, R.id.viewPagerVitrin, "Vitrin");
    }

    @Override
    Fragment[] sekmeler() {
        return new Fragment[] {new VitrinGrid(), new VitrinList()};
    }
}
