/*
 * Displays one photo, whose address arrives in the foto intent extra, on a screen with a black
 * status bar and a toolbar up arrow that closes it. onCreate sets up the window and toolbar, logs
 * the member and photo ids from the extras, and hands the address to Glide. Glide decodes the
 * image as a bitmap and cross-fades it into the image view.
 */
package com.fenmerel.fenmerel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class ShowFoto extends AppCompatActivity {


    int uid, arkId, fotoId;
    String hash, foto;
    public ProgressBar circleProgress;
    Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_foto);
        Window window = getWindow();
        if (window != null) {
            // The translucent flag must be cleared and the system-bar background flag added, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        toolbar = findViewById(R.id.show_foto_toolbar);
        setSupportActionBar( toolbar );
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A null title leaves only the up arrow on the toolbar.
            getSupportActionBar().setTitle(null);
        }
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        hash = prefs.getString("auth_key", "");

        Intent intent = getIntent();
        arkId    = intent.getIntExtra("uyeId", 0 );
        fotoId    = intent.getIntExtra("fotoId", 0 );
        foto   = intent.getStringExtra("foto");

        Log.e("","arkId:" + arkId + " fotoId:" + fotoId + " foto:" + foto );

        // In Glide, the fallback colour is used when foto is null (extra absent), and the error
        // colour is used when loading the address fails.
        RequestOptions options = new RequestOptions()
                .fallback( R.color.imageLoaderColor )
                .error( R.color.imageLoaderColor );
        ImageView kapak = findViewById(R.id.show_foto_img);

        // With cross-fade enabled, the previous drawable fades out as the bitmap fades in, instead
        // of being covered by it.
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build();

        Glide.with( this )
                .asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .load( foto )
                .apply( options )
                .into( kapak );

    }
    @Override
    public boolean onSupportNavigateUp() {

        // Up only closes this screen, returning to whichever activity opened it.
        finish();
        return true;
    }

}
