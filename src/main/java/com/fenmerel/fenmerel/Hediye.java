/*
 * Shows a grid of gifts from ImageAdapter for sending to another member. The member's arkId and
 * arkKadi come from the intent, and tapping a cell opens HediyeSelected with them plus the chosen
 * position. Up navigation closes the screen.
 */
package com.fenmerel.fenmerel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmerel.fenmerel.Adapters.ImageAdapter;

public class Hediye extends AppCompatActivity {

    int arkId = 0;
    CharSequence arkKadi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hediye);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#D33850'>Bir Hediye Seç.. </font>"));
        }
        getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);

        if (getIntent().hasExtra("arkId")) {
            // Both extras are read only when arkId is present; arkId otherwise stays 0.
            arkId = getIntent().getIntExtra("arkId",0);
            arkKadi = getIntent().getCharSequenceExtra("arkKadi");
        }
        Log.e("arkid", "ark: "+arkId);
        GridView gridview = findViewById(R.id.grid_view);
        gridview.setAdapter(new ImageAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent next = new Intent(getApplicationContext(), HediyeSelected.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // "id" is the zero-based grid position, while "gift" below is one-based. Example:
                // the first cell sends id 0 and gift 1.
                next.putExtra("id", (position));
                next.putExtra("arkId", arkId);
                next.putExtra("arkKadi", arkKadi);
                next.putExtra("gift", (position+1));
                startActivity(next);

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
