/*
 * Page at tab index 1 of the Kilavuz pager; it only inflates fragment_kilavuz1, passing false so
 * the fragment framework, not this code, attaches the view.
 */
package com.fenmerel.fenmerel.Fragment.Kilavuz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenmerel.fenmerel.R;

public class Kilavuz1 extends Fragment {

    public Kilavuz1() {
        // Required empty public constructor
    }
  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_kilavuz1, container, false);}
}
