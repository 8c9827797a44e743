/*
 * Lets a logged-in user take or pick a photo, crop it to a fixed 30:36 frame, and upload it to the
 * server as Base64 JPEG in a form POST. Camera and gallery results are first scaled so their
 * longer side is 500 pixels. They are then written to the media store to get a Uri and handed to
 * startCrop; photos from the cropper library's chooser go to startCrop directly. The crop result
 * fills pay_resim and stringImage, which istekGonder later sends together with uid, cins and hash,
 * read from the LOGIN preferences in onCreate. The visibility of the send, reset and criteria
 * buttons follows the user through this flow, and a successful upload and every back or up path
 * open ProfilMy and finish this activity.
 */
package com.fenmerel.fenmerel;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FotoYukleCrop extends AppCompatActivity {

    /**
     * Base64 of the cropped JPEG, set only in the crop-success branch of onActivityResult; it
     * stays empty until a crop succeeds, and istekGonder sends whatever it holds at send time.
     */
    String stringImage = "";
    /**
     * Last cropped bitmap, read back from pay_resim's drawable after the crop result is shown.
     */
    Bitmap image = null;
    /**
     * Filled from preferences in onCreate, so uid and cins fall back to 0 and hash to an empty
     * string when the keys are missing.
     */
    int uid = 0;
    String hash = "";
    int cins = 0;
    /**
     * Holds the chooser's image while the storage permission request is pending, so
     * onRequestPermissionsResult can still start the crop.
     */
    Uri uri;
    private ProgressBar progressBarLoading;
    /**
     * Created once in onCreate on the application context; onStop cancels requests and onDestroy
     * stops the queue.
     */
    private RequestQueue requestQueue;
    ImageView pay_resim;
    ImageButton browseBtnCmr, browseBtnGlr, browseBtnDrv;
    Button btn_foto_gonder, btnKriter, geriBtn;
    ImageButton resetBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_foto_yukle_crop);

        // The up arrow this enables is handled by onSupportNavigateUp.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        SharedPreferences myPrefs = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        uid = myPrefs.getInt("uid", 0);
        cins = myPrefs.getInt("uye_cinsiyet", 0);
        hash = myPrefs.getString("auth_key", "");

        pay_resim = findViewById(R.id.pay_resim);
        browseBtnCmr = findViewById(R.id.browse_btn_camera);
        browseBtnGlr = findViewById(R.id.browse_btn_gallery);
        browseBtnDrv = findViewById(R.id.browse_btn_drive);
        resetBtn = findViewById(R.id.reset_btn);

        btnKriter = findViewById(R.id.btnKriter);
        progressBarLoading = findViewById(R.id.progressBarLoading_crop);
        geriBtn = findViewById(R.id.geriBtn);
        btn_foto_gonder = findViewById(R.id.btn_foto_gonder);

        // Shows the photo criteria dialog, which closes only through its yes button or the
        // platform's default cancel.
        btnKriter.setOnClickListener(v -> {
            final Dialog gonderDialog = new Dialog(FotoYukleCrop.this);
            gonderDialog.setContentView(R.layout.dialog_foto_onay_kriterleri);

            if (gonderDialog.getWindow() != null) {
                gonderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            Button evetBtnDil = gonderDialog.findViewById(R.id.dialog_yes);
            evetBtnDil.setOnClickListener(v1 -> {
               gonderDialog.dismiss();
            });

            // Showing a dialog on an activity that is already finishing can throw a window token
            // error, so the dialog is skipped then.
            if (!isFinishing()) {
                gonderDialog.show();
            }
        });


        btn_foto_gonder.setOnClickListener(v -> {
            if (btn_foto_gonder.isEnabled()) {
                // Hiding the send button while the progress bar shows keeps a second tap from
                // starting another upload; istekGonder's error callback makes the button visible
                // again.
                progressBarLoading.setVisibility(View.VISIBLE);
                btn_foto_gonder.setVisibility(View.GONE);
                istekGonder();
            } else {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content),
                                "İşlem devam ediyor. Beklemelisin..",
                                Snackbar.LENGTH_SHORT);
                View snackView = snackbar.getView();
                snackView.setBackgroundColor(Color.parseColor("#dd3f55"));
                snackbar.show();
            }


        });

        // Returns to the profile screen without a tab extra, unlike onSupportNavigateUp and a
        // successful upload.
        geriBtn.setOnClickListener(v -> {
            Intent intent = new Intent(FotoYukleCrop.this, ProfilMy.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
            finish();
        });

        // Without an output Uri the camera returns only a small bitmap in the "data" extra;
        // onActivityResult handles it under request code 10.
        browseBtnCmr.setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 10));

        // Gallery results come back under request code 20.
        browseBtnGlr.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 20));

        // The library's chooser answers with its own request code, handled after the switch in
        // onActivityResult.
        browseBtnDrv.setOnClickListener(v -> CropImage.startPickImageActivity(FotoYukleCrop.this));

        // Reset clears only the preview and the buttons; stringImage keeps its last value.
        resetBtn.setOnClickListener(v -> {
            pay_resim.setImageBitmap(null);
            btn_foto_gonder.setVisibility(View.GONE);
            btnKriter.setVisibility(View.VISIBLE);
        });


    }



    /**
     * Gives a bitmap a content Uri by inserting it into the device's media store, because the
     * cropper takes a Uri, not a bitmap. It returns null when the insert yields no path or throws
     * IllegalStateException.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = null;
        try
        {
            // The title carries the current time in milliseconds, so repeated inserts get
            // different names.
            path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage,
                    "IMG_"+ System.currentTimeMillis(), null);
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        if (path != null) {
            return Uri.parse(path);
        }
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch handles camera and gallery codes, and the two if blocks after it run on every
        // call but act only on the cropper library's own request codes.
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bmp;
        InputStream imageStream;
        // Match the request 'pic id with requestCode
        switch(requestCode) {
            case 10:
                if (resultCode == RESULT_OK){
                    // The camera thumbnail is scaled up to a 500-pixel longer side; for example,
                    // 160x120 becomes 500x375. A missing extra reaches getResizedBitmap as null,
                    // and it returns null.
                    bmp = getResizedBitmap((Bitmap) data.getExtras().get("data"), 500);

                    if (bmp == null){
                        pay_resim.setVisibility(View.GONE);
                        resetBtn.setVisibility(View.GONE);
                        btnKriter.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Hay aksi! Tekrar denemelisin", Toast.LENGTH_LONG).show();
                    } else {
                        pay_resim.setVisibility(View.VISIBLE);
                        resetBtn.setVisibility(View.VISIBLE);
                        btnKriter.setVisibility(View.GONE);
                        // If the media store insert fails, no crop is started and the UI stays in
                        // the state set just above.
                        Uri imageUri = getImageUri(getApplicationContext(), bmp);
                        if (imageUri != null) {
                            startCrop(imageUri);
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Resim seçilmedi", Toast.LENGTH_LONG).show();
                }
                break;
            case 20:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    try {
                        // An unreadable or forbidden Uri ends this case with a toast; the break
                        // leaves the switch, not the method.
                        imageStream = getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException | SecurityException e) {
                        Toast.makeText(getApplicationContext(), "Resim seçilmedi", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // decodeStream returns null for data it cannot decode, and getResizedBitmap
                    // passes that null on to the check below.
                    bmp = getResizedBitmap(BitmapFactory.decodeStream(imageStream), 500);
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bmp == null){
                        pay_resim.setVisibility(View.GONE);
                        resetBtn.setVisibility(View.GONE);
                        btnKriter.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Resim seçilmedi", Toast.LENGTH_LONG).show();
                    } else {
                        pay_resim.setVisibility(View.VISIBLE);
                        resetBtn.setVisibility(View.VISIBLE);
                        btnKriter.setVisibility(View.GONE);
                        // The resized gallery image shows as a preview until the crop result
                        // replaces it.
                        pay_resim.setImageBitmap(bmp);
                        Uri img = null;
                        try{
                            img = getImageUri(getApplicationContext(), bmp);
                        } catch (NullPointerException e){
                            e.printStackTrace();
                        }

                        if (img != null) {
                            startCrop(img);
                        }
                    }
                }

                break;
            default:
                break;
        }




        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                uri = imageUri;
                // requestPermissions exists only from API 23, so the call is guarded; the answer
                // arrives in onRequestPermissionsResult with request code 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            } else {
                // no permissions required or already granted, can start crop image activity
                startCrop(imageUri);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                pay_resim.setVisibility(View.VISIBLE);
                resetBtn.setVisibility(View.VISIBLE);
                btn_foto_gonder.setVisibility(View.VISIBLE);
                btnKriter.setVisibility(View.GONE);
                pay_resim.setImageURI(resultUri);

                // Takes the bitmap back out of the view instead of decoding resultUri a second
                // time; this relies on setImageURI having produced a BitmapDrawable.
                image = ((BitmapDrawable) pay_resim.getDrawable()).getBitmap();

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 100 keeps JPEG loss low but makes the payload large, and Base64.DEFAULT
                // inserts line breaks every 76 characters of the encoded string sent as
                // fotoString.
                image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                stringImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

            } else {
                // A cancelled or failed crop returns the screen to its start state, with only the
                // criteria button shown.
                pay_resim.setVisibility(View.GONE);
                resetBtn.setVisibility(View.GONE);
                btn_foto_gonder.setVisibility(View.GONE);
                btnKriter.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Resim seçilirken bir sorunla karşılaştık.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The crop starts only for request 0 with the first permission granted and a saved uri; a
        // denial leaves the screen unchanged.
        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && uri != null) {
            startCrop(uri);
        }
    }


    /**
     * Scales the bitmap so its longer side equals maxSize and keeps the aspect ratio, truncating
     * the other side; smaller images are scaled up. For example, 4000x3000 gives a ratio of 1.333
     * and 500x375, 3000x4000 gives a ratio of 0.75 and 375x500, and a square goes to the else
     * branch as 500x500.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        if (image == null) {
            Log.e("ERR", "getResizedBitmap image is null");
            return null;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    private void startCrop(Uri imageUri) {
        // Fixes the crop frame to 30:36 (5:6) with a minimum window of 500 by 550 and no zoom
        // beyond 1. The result comes back to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .setActivityTitle("Resmi Kırp..")
                .setCropMenuCropButtonTitle("KIRP!")
                .setAutoZoomEnabled(false)
                .setMaxZoom(1)
                .setMinCropWindowSize(500, 550)
                .setAspectRatio(30, 36)
                .start(this);
    }

    @Override
    public void onBackPressed() {
        // Hardware back behaves like geriBtn: it opens the profile without a tab extra and
        // finishes.
        Intent intent = new Intent(FotoYukleCrop.this, ProfilMy.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
        finish();
    }

    private void istekGonder() {
        Log.e("FotoYukle STARted:", "yes");

        // The button colour signals progress: info while the request runs, then danger, success or
        // warning depending on the outcome.
        btn_foto_gonder.setBackgroundColor(getResources().getColor(R.color.alertInfo));

        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.app.example/app/android/islemler/fotoYukle.php",
                response -> {
                    Log.e("FotoYukle Crop:" , response);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // getBoolean and getString throw JSONException when a key is missing or of
                        // the wrong type. The catch only prints it, so the user sees no message
                        // beyond the hidden progress bar.
                        Boolean connect = jsonObject.getBoolean("connect");
                        Boolean secure = jsonObject.getBoolean("secure");
                        Boolean bSuccess = jsonObject.getBoolean("success");
                        String uyari = jsonObject.getString("uyari");


                        Log.e("json response:" , uyari);
                        // The checks run in the order connect, secure, success, and the first
                        // false flag alone decides the message shown.
                        if (!connect) {
                            btn_foto_gonder.setBackgroundColor(getResources().getColor(R.color.alertDanger));

                            Snackbar snackbar = Snackbar
                                    .make(findViewById(android.R.id.content),
                                            "Veritabanına bağlanılamadı. ",
                                            Snackbar.LENGTH_LONG);
                            View snackView = snackbar.getView();
                            snackView.setBackgroundColor(Color.parseColor("#dd3f55"));
                            snackbar.show();
                        } else if (!secure) {
                            btn_foto_gonder.setBackgroundColor(getResources().getColor(R.color.alertDanger));

                            Snackbar snackbar = Snackbar
                                    .make(findViewById(android.R.id.content),
                                            "Bunun için malesef yetkiniz yok. " + uyari,
                                            Snackbar.LENGTH_LONG);
                            View snackView = snackbar.getView();
                            snackView.setBackgroundColor(Color.parseColor("#dd3f55"));
                            snackbar.show();
                        } else if (!bSuccess) {
                            btn_foto_gonder.setBackgroundColor(getResources().getColor(R.color.alertDanger));

                            Snackbar snackbar = Snackbar
                                    .make(findViewById(android.R.id.content),
                                            "birşeyler ters gitti! " + uyari,
                                            Snackbar.LENGTH_LONG);
                            View snackView = snackbar.getView();
                            snackView.setBackgroundColor(Color.parseColor("#dd3f55"));
                            snackbar.show();
                        } else {
                            btn_foto_gonder.setBackgroundColor(getResources().getColor(R.color.alertSuccess));
                            Intent intent = new Intent(FotoYukleCrop.this, ProfilMy.class);
                            // tabIndex 5 selects the tab ProfilMy opens on, the same value
                            // onSupportNavigateUp passes.
                            intent.putExtra("tabIndex", 5);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both the parsed path and the JSONException path, so the spinner
                    // always stops once a response arrives.
                    progressBarLoading.setVisibility(View.GONE);
                },
                error -> {
                    // In Volley, NoConnectionError extends NetworkError, so it must be tested
                    // before NetworkError to get the timeout text instead of the connection text.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(getApplicationContext(),
                                "İstek zaman aşımına uğradı", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getApplicationContext(),
                                "Sunucu hatası", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getApplicationContext(),
                                "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(getApplicationContext(),
                                "Veri çekilirken bir sorunla karşılaşıldı", Toast.LENGTH_SHORT).show();
                    }
                    // This generic retry toast follows every error, including error types that
                    // match none of the branches above.
                    Toast.makeText(getApplicationContext(), "Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                    // Shows the send button again with the warning colour, so the user can retry
                    // with the same stringImage.
                    btn_foto_gonder.setVisibility(View.VISIBLE);
                    btnKriter.setVisibility(View.GONE);
                    btn_foto_gonder.setBackgroundColor(getResources().getColor(R.color.alertWarning));
                    progressBarLoading.setVisibility(View.GONE);
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                params.put("cins", String.valueOf(cins));
                params.put("fotoString", stringImage);
                params.put("auth_key", hash);
                return params;
            }
        };
        // The timeout starts at 10 s with one retry, and a backoff multiplier of 1 adds the
        // current timeout, so the retry waits 20 s.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        // Clearing the queue cache and turning off caching keeps a stored answer from being
        // delivered in place of a live upload.
        requestQueue.getCache().clear();
        sr.setShouldCache(false);
        requestQueue.add(sr);
    }



    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue ends its dispatcher threads once the activity is gone.
            requestQueue.stop();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Unlike back and geriBtn, the up arrow reopens the profile on tab 5.
        Intent intent = new Intent(FotoYukleCrop.this, ProfilMy.class);
        intent.putExtra("tabIndex", 5);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
        finish();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the view state that super saved, so a recreated activity
        // starts from its layout defaults with no preview.
        outState.clear();
    }
}
