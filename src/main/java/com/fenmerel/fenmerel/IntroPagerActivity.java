/*
 * Shows four guide pages in a ViewPager with one button below them. Each tap moves one page
 * forward, and on the last page the tap starts SecimActivity and finishes this activity, so
 * pressing back does not return to the intro. A page-change listener keeps the button's label in
 * step with the selected page.
 */
package com.fenmerel.fenmerel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenmerel.fenmerel.Adapters.ViewPagerAdapter;
import com.fenmerel.fenmerel.Fragment.Kilavuz.Kilavuz0;
import com.fenmerel.fenmerel.Fragment.Kilavuz.Kilavuz10;
import com.fenmerel.fenmerel.Fragment.Kilavuz.Kilavuz6;
import com.fenmerel.fenmerel.Fragment.Kilavuz.Kilavuz7;

/**
 * First steps after registration: a few pages of the guide, then SecimActivity, where the new
 * member picks the home page type.
 */
public class IntroPagerActivity extends AppCompatActivity {

    ViewPager viewPager;
    Button devamBtn;
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_pager);

        viewPager = findViewById(R.id.introViewPager);
        devamBtn = findViewById(R.id.introDevamBtn);

        // Pages are added in the order they are shown. The adapter's count, four here, drives both
        // the label and the click logic, so adding a page needs no other change.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Kilavuz0(), "Giriş");
        adapter.addFragment(new Kilavuz6(), "Profil Doldurma");
        adapter.addFragment(new Kilavuz7(), "Anasayfa");
        adapter.addFragment(new Kilavuz10(), "Mesajlaşma");
        viewPager.setAdapter(adapter);

        // The button reads "Başla" on the last page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires only when the page changes, so the label on the first page
                // is the one the layout gives the button.
                devamBtn.setText(position == adapter.getCount() - 1 ? "Başla" : "Devam");
            }
        });

        devamBtn.setOnClickListener(v -> {
            // With four pages, taps on positions 0, 1 and 2 move forward and the tap on position 3
            // starts SecimActivity. EntryTest relies on exactly four taps.
            if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                startActivity(new Intent(IntroPagerActivity.this, SecimActivity.class));
                finish();
            }
        });
    }
}
