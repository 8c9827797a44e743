// Stand-in for Android Image Cropper's CropImageActivity (com.theartofdev.edmodo.cropper), not the
// real library. Shows the source image and a crop button; the button cuts the largest centred
// rectangle of the requested aspect ratio (any ratio if none) that fits the maximum result size,
// writes it as JPEG to the cache dir and returns its Uri with RESULT_OK.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {
    private Bitmap kaynak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            kaynak = BitmapFactory.decodeStream(getContentResolver().openInputStream(intent.getParcelableExtra(CropImage.EXTRA_SOURCE)));
        } catch (FileNotFoundException e) {
            finish();
            return;
        }
        if (intent.hasExtra(CropImage.EXTRA_TITLE)) setTitle(intent.getCharSequenceExtra(CropImage.EXTRA_TITLE));

        LinearLayout ekran = new LinearLayout(this);
        ekran.setOrientation(LinearLayout.VERTICAL);
        if (intent.hasExtra(CropImage.EXTRA_BACKGROUND)) ekran.setBackgroundColor(intent.getIntExtra(CropImage.EXTRA_BACKGROUND, 0));
        CropImageView onizleme = new CropImageView(this, null);
        onizleme.setImageBitmap(kaynak);
        ekran.addView(onizleme, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button kirp = new Button(this);
        CharSequence yazi = intent.getCharSequenceExtra(CropImage.EXTRA_BUTTON);
        kirp.setText(yazi != null ? yazi : "Kırp");
        kirp.setOnClickListener(v -> kirp());
        ekran.addView(kirp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(ekran);
    }

    /**
     * The library lets the user move and resize a crop window; this stub never lets the user
     * choose the area and only computes it from the extras.
     */
    private void kirp() {
        Intent intent = getIntent();
        int maxW = intent.getIntExtra(CropImage.EXTRA_MAX_W, 0), maxH = intent.getIntExtra(CropImage.EXTRA_MAX_H, 0);
        int ax = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), ay = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int w = maxW > 0 ? Math.min(kaynak.getWidth(), maxW) : kaynak.getWidth();
        int h = maxH > 0 ? Math.min(kaynak.getHeight(), maxH) : kaynak.getHeight();
        if (ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax) w = h * ax / ay;
            else h = w * ay / ax;
        }
        Bitmap kirpik = Bitmap.createBitmap(kaynak, (kaynak.getWidth() - w) / 2, (kaynak.getHeight() - h) / 2, w, h);
        File dosya = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(dosya)) {
            kirpik.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finish();
            return;
        }
        // The library stores a CropImage.ActivityResult here, read back with
        // CropImage.getActivityResult; this stub stores only the file Uri.
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(dosya)));
        finish();
    }
}
