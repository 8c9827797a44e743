package com.fenmerel.fenmerel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Terms of use, opened from the registration screen. It shows the guide's own "Koşullar" page.
 */
public class Kosullar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_kilavuz3);
    }
}
