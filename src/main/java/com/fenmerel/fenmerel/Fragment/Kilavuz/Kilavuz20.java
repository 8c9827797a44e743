/*
 * Last page, at tab index 20 of the Kilavuz pager; it only inflates fragment_kilavuz20, passing
 * false so the fragment framework attaches the view.
 */
package com.fenmerel.fenmerel.Fragment.Kilavuz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.R;

public class Kilavuz20 extends Fragment {

    public Kilavuz20() {
        // Required empty public constructor
    }
  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_kilavuz20, container, false);}
}
