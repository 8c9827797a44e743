/*
 * Settings screen with three fragments in a `ViewPager` linked to a `TabLayout`. An optional
 * "tabIndex" extra picks the starting tab, which is applied shortly after creation. Leaving by the
 * up arrow or the back button closes this screen and opens `ProfilMy` with a slide animation.
 */
package com.fenmerel.fenmerel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenmerel.fenmerel.Adapters.ViewPagerAdapter;
import com.fenmerel.fenmerel.Fragment.ProfilDuzenleBildirimler;
import com.fenmerel.fenmerel.Fragment.ProfilDuzenleHakkinda;
import com.fenmerel.fenmerel.Fragment.ProfilDuzenleHesap;
import com.google.android.material.tabs.TabLayout;

public class ProfilDuzenle extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Page positions follow the `addFragment` order: 0 is `ProfilDuzenleHakkinda`, 1 is
     * `ProfilDuzenleBildirimler`, 2 is `ProfilDuzenleHesap`.
     */
    int tabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_profil_duzenle);
            tabLayout = findViewById(R.id.tabProfilDuzenle);
            viewPager = findViewById(R.id.viewPagerProfilDuzenle);
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new ProfilDuzenleHakkinda(), "Profilini Düzenle");
            adapter.addFragment(new ProfilDuzenleBildirimler(), "Genel Ayarlar");
            adapter.addFragment(new ProfilDuzenleHesap(), "Hesap Ayarların");
            viewPager.setAdapter(adapter);
            // This linking keeps the tab indicator and the swiped page in step in both directions.
            tabLayout.setupWithViewPager(viewPager);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // `Html.fromHtml` turns the font tag into a coloured action-bar title.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#D33850'>Ayarlar..</font>"));
            }

            tabIndex = getIntent().getIntExtra("tabIndex", 0);
            // Only values above 0 are applied, because page 0 is already shown after `setAdapter`.
            if (tabIndex > 0) {
                selectTabIndex(tabIndex);
            }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes this screen and explicitly starts `ProfilMy` instead of relying on
        // the back stack.
        finish();
        Intent intent = new Intent(ProfilDuzenle.this, ProfilMy.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, `ProfilMy` is started the same way the up arrow does
        // it.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(ProfilDuzenle.this, ProfilMy.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
    }

    private void selectTabIndex(int index) {
        // The selection runs 100 ms after being posted, after `onCreate` returns. For "tabIndex"
        // 2, the indicator moves to the third tab and the pager switches to `ProfilDuzenleHesap`.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.setScrollPosition(index, 0f, true);
                viewPager.setCurrentItem(index);
            }
        }, 100);
    }

}
