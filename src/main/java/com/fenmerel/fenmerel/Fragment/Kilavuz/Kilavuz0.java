/*
 * Page at tab index 0 of the Kilavuz pager, shown first by default; it inflates fragment_kilavuz0
 * with attachToRoot false, leaving attachment to the fragment framework.
 */
package com.fenmerel.fenmerel.Fragment.Kilavuz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.R;

public class Kilavuz0 extends Fragment {

    public Kilavuz0() {
        // Required empty public constructor
    }
  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_kilavuz0, container, false);}
}
