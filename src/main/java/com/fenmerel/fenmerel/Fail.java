package com.fenmerel.fenmerel;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown instead of a profile or post that cannot be opened. The reason comes in the "metin" extra;
 * "Geri" closes the screen.
 */
public class Fail extends AppCompatActivity {

    TextView failMetin;
    Button failGeriBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail);

        failMetin = findViewById(R.id.failMetin);
        failGeriBtn = findViewById(R.id.failGeriBtn);

        failMetin.setText(getIntent().getStringExtra("metin"));
        failGeriBtn.setOnClickListener(v -> finish());
    }
}
