package com.fenmerel.fenmerel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Privacy policy, opened from the registration screen. It shows the guide's own "Gizlilik" page.
 */
public class Gizlilik extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_kilavuz2);
    }
}
