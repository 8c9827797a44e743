package com.fenmerel.fenmerel;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * How to pay for an Elit membership package by EFT / havale instead of Google Play.
 */
public class ElitUyelikPaketleriEft extends AppCompatActivity {

    Button geriBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elit_uyelik_paketleri_eft);

        geriBtn = findViewById(R.id.eftGeriBtn);
        geriBtn.setOnClickListener(v -> finish());
    }
}
