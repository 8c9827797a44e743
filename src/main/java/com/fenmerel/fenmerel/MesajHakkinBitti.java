/*
 * Screen for a user who has run out of message rights: it reads the stored `msj_hakki_ekle` value,
 * shows it with a floor of 5, and wires three buttons. One button opens `ElitUyelikPaketleri`, one
 * reveals the `ogrenLy` section, and one shows a single-button dialog that is built once in
 * `onCreate` and reused. The user id and `auth_key` are read from the "LOGIN" preferences but are
 * only logged or stored here. The toolbar's up arrow closes the screen.
 */
package com.fenmerel.fenmerel;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class MesajHakkinBitti extends AppCompatActivity {
    /**
     * `msj_hakki_ekle` holds the count shown in `ilaveMsjHakkiBtn` and is never below 5 after
     * `onCreate`.
     */
    int msj_hakki_ekle, uid;
    Button elitUyelikPaketleriBtn;
    TextView ilaveMsjHakkiBtn;
    Button ogrenBtn, ok,no, msjHakkiLazimBtn;
    Dialog dialog;
    TextView h, con, subCon;
    String hash;
    LinearLayout ogrenLy;
    public ProgressBar circleProgress;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msj_hakkin_bitti);

        // Clearing the translucent flag and adding the system-bar-backgrounds flag are what let
        // `setStatusBarColor` actually paint the status bar.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));

        //toolbar coding start
        toolbar = findViewById(R.id.show_foto_toolbar);
        setSupportActionBar(toolbar);
        // `setTitle(null)` leaves only the toolbar's own layout visible, while the up arrow stays
        // enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        //toolbar coding finish

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        // If the key is missing the default is 5, and stored values below 5 are raised to it: a
        // stored 2 shows 5, a stored 8 shows 8.
        msj_hakki_ekle = prefs.getInt("msj_hakki_ekle", 5);
        if (msj_hakki_ekle < 5) msj_hakki_ekle = 5;
        hash = (prefs.getString("auth_key", ""));
        Log.e("", "arkId:" + msj_hakki_ekle + " foto:" + uid);

        elitUyelikPaketleriBtn = findViewById(R.id.elitUyelikPaketleriBtn);
        ogrenBtn = findViewById(R.id.ogrenBtn);
        ogrenLy = findViewById(R.id.ogrenLy);
        ilaveMsjHakkiBtn = findViewById(R.id.ilaveMsjHakkiBtn);
        // The value is converted to a String because `setText(int)` would treat the number as a
        // resource id.
        ilaveMsjHakkiBtn.setText(String.valueOf(msj_hakki_ekle));

        // The dialog is created once and kept in a field, so every `show()` reuses the same views
        // and texts.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_customable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // These lookups go through the dialog because the views belong to `dialog_customable`, so
        // they only work after `dialog.setContentView`.
        no = dialog.findViewById(R.id.dialog_no);
        ok = dialog.findViewById(R.id.dialog_yes);
        h = dialog.findViewById(R.id.dialog_h);
        con = dialog.findViewById(R.id.dialog_content);
        subCon = dialog.findViewById(R.id.dialog_subcontent);

        h.setText("Acil Mesaj Hakkına mı ihtiyacın var?");
        con.setText("'Menü -> ElitKredimle Neler Yapabilirim?'");
        subCon.setText("Hemen ana ekranda sol üstteki menüye dokun ve bu sayfaya git. ElitKredilerinle mesaj hakkı alabilirsin.");
        ok.setText("Çok iyimiş yaa! Ha şöyle..");
        // Hiding the second button leaves the dialog with a single confirm action.
        no.setVisibility(View.GONE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is only dismissed, not discarded, so `msjHakkiLazimBtn` can show it
                // again.
                dialog.dismiss();
            }
        });

        elitUyelikPaketleriBtn.setOnClickListener(view -> {
            Intent intent = new Intent(MesajHakkinBitti.this, ElitUyelikPaketleri.class);
            startActivity(intent);
        });


        ogrenBtn.setOnClickListener(view -> {
            // Nothing in this screen hides `ogrenLy` again, so it stays visible once revealed.
            ogrenLy.setVisibility(View.VISIBLE);

        });

        msjHakkiLazimBtn = findViewById(R.id.msjHakkiLazimBtn);
        msjHakkiLazimBtn.setOnClickListener(view -> dialog.show());


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up action as handled after closing this screen.
        finish();
        return true;
    }
}
