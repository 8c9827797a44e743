/*
 * Lets the user write a post with hashtags, a category and an optional cropped picture, then sends
 * it to a server endpoint. onCreate reads stored login values and wires the views. The camera,
 * gallery and cropper-chooser paths each produce a Uri that goes to startCrop; the crop result in
 * onActivityResult becomes the Base64 JPEG string stringImage. Typing a last word that contains #
 * calls tagDetect, and tapping a suggestion replaces that word. The share button calls
 * istekGonder, which posts uid, picture, category index, text and auth key; the progress flag set
 * by both network methods makes the share button ignore taps while either request is pending.
 */
package com.fenmerel.fenmerel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all compose-screen state; fields are set in onCreate or by picker results and read later
 * by the listeners and the request builders.
 */
public class PaylasimYap extends AppCompatActivity {

    ImageView pay_resim;
    HorizontalScrollView emojilerSv;

    ListView tagList;
    HashTagHelper mTextHashTagHelper;
    TextInputEditText textInput;
    TextInputLayout til;

    LinearLayout resimSecBtns;
    ImageButton resetBtn,browseBtnBack,browseBtnDrv,browseBtnGlr,browseBtnCmr,emojiBtn,browseBtn;
    TextView bilgiTv;

    Spinner katSp;
    private RequestQueue requestQueue;

    Button paylasBtn;
    private ProgressBar progressBarLoading;
    /**
     * uid is sent with both requests; katPos is the spinner's current 0-based index and is sent as
     * the category.
     */
    int uid=0,cins=0,kcins=0,katPos,adFree=0;
    /**
     * Keeps a chooser result while the storage permission is requested, so
     * onRequestPermissionsResult can resume cropping with the same image.
     */
    Uri uri;
    /**
     * True from the moment istekGonder or tagDetect starts until its response or error arrives;
     * the share button checks it before sending.
     */
    Boolean progress=false;
    String confirmcode="", hash="";

    /**
     * image is read back from the crop preview; stringImage is its Base64 JPEG, empty when no
     * picture is attached, and is sent as foto.
     */
    Bitmap image;
    String stringImage="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylasim_yap);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#D33850'>Paylaşım Yap.. </font>"));
        }
        // Must run after setContentView so the root view exists; it walks the tree once, so views
        // added later get no keyboard-hiding listener.
        setupUI(findViewById(R.id.rootPaylasimYap));

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Missing keys fall back to 0 or an empty string, so a user who never logged in posts with
        // uid 0.
        SharedPreferences sharedPreferences=getSharedPreferences("LOGIN",MODE_PRIVATE);
        uid = sharedPreferences.getInt("uid",0);
        cins = sharedPreferences.getInt("uye_cinsiyet",0);//uyecinsiyeti
        kcins = sharedPreferences.getInt("aradigi_cinsiyet",0);
        adFree = sharedPreferences.getInt("ad_free",0);
        confirmcode = sharedPreferences.getString("confirmcode","");
        hash = sharedPreferences.getString("auth_key","");

        katSp = findViewById(R.id.katSp);
        pay_resim = findViewById(R.id.pay_resim);
        tagList = findViewById(R.id.tagList);
        bilgiTv = findViewById(R.id.bilgiTv);
        emojiBtn = findViewById(R.id.emojiBtn);
        // The preview and the share button start hidden; the share button appears only once the
        // text is non-empty.
        pay_resim.setVisibility(View.GONE);

        til = findViewById(R.id.til);
        til.setError(null);

        textInput = findViewById(R.id.textInput);
        browseBtn = findViewById(R.id.browse_btn); //ResimSeç Butonumuz
        resimSecBtns = findViewById(R.id.resimSecBtns); //Seçim butonlarımızın içinde bulunduğu layout
        browseBtnBack = findViewById(R.id.browse_btn_back); //Seçim butonlarını kapatma
        browseBtnCmr = findViewById(R.id.browse_btn_camera); //Kamera Seçimi
        browseBtnGlr = findViewById(R.id.browse_btn_gallery); //Galeri seçimi
        browseBtnDrv = findViewById(R.id.browse_btn_drive); //Drive dan seçme
        resetBtn = findViewById(R.id.reset_btn);
        paylasBtn = findViewById(R.id.paylasBtn);
        paylasBtn.setVisibility(View.GONE);
        progressBarLoading = findViewById(R.id.progressBarLoading);
        emojilerSv = findViewById(R.id.emojilerSv);
        emojilerSv.setHorizontalScrollBarEnabled(false);
        // Colors words that start with # inside the input as the user types.
        mTextHashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.hashtag), null);
        mTextHashTagHelper.handle(textInput);

        // The spinner position, not the label, is what gets sent, so the order of this array
        // decides which number each category sends.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.katListe,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        katSp.setAdapter(adapter);
        katSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                katPos=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //tıklama event dinleyicleri
        browseBtn.setOnClickListener(view -> {
          resimSecBtns.setVisibility(View.VISIBLE);
        });

        browseBtnBack.setOnClickListener(view -> {
            resimSecBtns.setVisibility(View.GONE);
        });

        browseBtnCmr.setOnClickListener(view -> {
           // Request code 10; without an output Uri the camera returns only a small thumbnail in
           // the data extra, which onActivityResult reads.
           Intent takePictIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
           startActivityForResult(takePictIntent,10);
        });

        browseBtnGlr.setOnClickListener(view -> {
            // Request code 20; the result carries the chosen image's content Uri.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, 20);
        });

        browseBtnDrv.setOnClickListener(view -> {
            // The library's chooser answers with its own PICK_IMAGE_CHOOSER_REQUEST_CODE, handled
            // in onActivityResult.
            CropImage.startPickImageActivity(this);
        });

        // Clearing stringImage is what removes the picture from the next post; hiding the preview
        // alone would still send it.
        resetBtn.setOnClickListener(view -> {
            pay_resim.setImageBitmap(null);
            pay_resim.setVisibility(View.GONE);
            stringImage = "";
        });

        emojiBtn.setOnClickListener(v -> {
            if(emojilerSv.getVisibility()==View.GONE){
               emojilerSv.setVisibility(View.VISIBLE);
            }
            else{
                emojilerSv.setVisibility(View.GONE);
            }
        });

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the programmatic setText made when a tag
                // suggestion is tapped.
                boolean isEmpty = TextUtils.isEmpty(textInput.getText());

                //toplam metni bir string değişkene aldık
                String strText = textInput.getText().toString();

                int textLength = textInput.length();
                // Only shows a message; nothing trims the text. With 350 characters the error
                // appears, with 349 it is cleared.
                if(textLength>349){ til.setError("Maksimum karakter sayısına ulaştın (350)"); }else{ til.setError(null); }

                if(isEmpty)
                {
                    paylasBtn.setVisibility(View.GONE);
                    bilgiTv.setText("Etiketlemek için kelimenin başına # koyabilirsin.");
                }
                else
                {
                    // lastIndexOf gives -1 when there is no space, so +1 yields 0 and the whole
                    // text is taken. Example: "good #su" gives "#su", and "#sun" gives "#sun".
                    String lastWord = strText.substring(strText.lastIndexOf(" ")+1);
                    bilgiTv.setText(textLength + " karakter kullandın. ");

                    // A # anywhere in the last word counts, so "a#b" also starts a lookup; each
                    // such keystroke sends a new tagDetect request with the full text.
                    if(lastWord.contains("#")){
                        tagList.setVisibility(View.VISIBLE);
                        tagDetect();
                    }
                    else{
                        tagList.setVisibility(View.GONE);
                    }
                    paylasBtn.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }});

        paylasBtn.setOnClickListener(v -> {
            // The button is hidden while the text is empty, but this check still covers a click
            // that arrives after the text is cleared.
            if (TextUtils.isEmpty(textInput.getText())){
                Toast.makeText(getApplicationContext(),"Boş paylaşım yapamazsın.",Toast.LENGTH_SHORT).show();
                til.setError("Birşeyler yazmalısın..");
            }else{
                // While a post or a tag lookup is pending, a tap does nothing and no message is
                // shown.
                if(!progress){ istekGonder(); }

            }
        });
    }




    /**
     * Adds the bitmap to the device's image collection under a timestamped name so the cropper
     * gets a readable content Uri; each call creates a new entry. Returns null when insertImage
     * returns null or throws IllegalStateException.
     */
    public Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = null;
        try {
            path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "IMG_" + System.currentTimeMillis(), null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (path != null) {
            return Uri.parse(path);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The four request codes are checked one after another; each of the three pick paths ends
        // in startCrop, and only the crop result sets stringImage.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK){
            if (data==null){
                resetBtn.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Resim seçilemedi", Toast.LENGTH_LONG).show();
            }else{
                // The thumbnail is scaled so its longer side is 500 pixels, then saved to get a
                // Uri for the cropper.
                Bitmap photo = getResizedBitmap((Bitmap) data.getExtras().get("data"),500);
                pay_resim.setVisibility(View.VISIBLE);
                resetBtn.setVisibility(View.VISIBLE);
                resimSecBtns.setVisibility(View.GONE);

                Uri uri =  getImageUri(getApplicationContext(),photo);
                if(uri != null){ startCrop(uri); }
            }
        }
        if (requestCode == 20 && resultCode == RESULT_OK) {
            if (data==null){
                resetBtn.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Resim seçilemedi", Toast.LENGTH_LONG).show();
            }else {
                // The stream is opened from the returned content Uri; a missing file or a denied
                // read ends the handler after a toast.
                Uri selectedImage = data.getData();
                InputStream imageStream;
                try {
                    imageStream = getContentResolver().openInputStream(selectedImage);
                } catch (FileNotFoundException | SecurityException e) {
                    Toast.makeText(getApplicationContext(), "Resim seçilemedi", Toast.LENGTH_LONG).show();
                    return;
                }

                // Scaled so the longer side is 500 pixels before it is saved again; the stream is
                // closed afterwards, and a close failure is only logged.
                Bitmap selectedBitmap = getResizedBitmap(BitmapFactory.decodeStream(imageStream),500);
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                pay_resim.setVisibility(View.VISIBLE);
                resimSecBtns.setVisibility(View.GONE);
                resetBtn.setVisibility(View.VISIBLE);
                // The preview shows the uncropped image until the crop result replaces it.
                pay_resim.setImageBitmap(selectedBitmap);

                Uri uri;
                try{
                    uri =  getImageUri(getApplicationContext(),selectedBitmap);
                }catch (NullPointerException e){
                    e.printStackTrace();
                    uri=null;
                }

                // With no Uri the crop step is skipped, so stringImage keeps whatever value it had
                // before.
                if(uri != null){ startCrop(uri);  }

            }
        }

        // When reading the chosen Uri needs storage permission, the Uri is parked in the field and
        // request code 0 is used; cropping then resumes in onRequestPermissionsResult.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                // For API >= 23 we need to check specifically that we have permissions to read external storage.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    this.uri = imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionRequester.requestPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }
                } else {
                    // no permissions required or already granted, can start crop image activity
                    startCrop(imageUri);
                }

            }


        }
            // The cropper returns the cropped file's Uri inside its own result object.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    if (result==null){
                        Toast.makeText(this,"Resim seçilirken bir sorunla karşılaştık.",Toast.LENGTH_LONG).show();
                        pay_resim.setVisibility(View.GONE);
                        resimSecBtns.setVisibility(View.VISIBLE);
                        resetBtn.setVisibility(View.GONE);
                    }
                    else
                    {
                        Uri resultUri = result.getUri();
                        pay_resim.setVisibility(View.VISIBLE);
                        resimSecBtns.setVisibility(View.GONE);
                        resetBtn.setVisibility(View.VISIBLE);
                        pay_resim.setImageURI(resultUri);

                        // Reads the bitmap back from the ImageView, which works because
                        // setImageURI leaves a BitmapDrawable there. It is encoded as JPEG at
                        // quality 100, and Base64.DEFAULT wraps the output with line breaks.
                        image = ((BitmapDrawable) pay_resim.getDrawable()).getBitmap();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] imageByteArray = byteArrayOutputStream.toByteArray();

                        stringImage = Base64.encodeToString(imageByteArray,Base64.DEFAULT);
                    }
                } else{
                    // A cancelled or failed crop hides the preview but leaves stringImage
                    // unchanged, so an earlier cropped picture is still sent with the post.
                    resetBtn.setVisibility(View.GONE);
                    pay_resim.setVisibility(View.GONE);
                    resimSecBtns.setVisibility(View.VISIBLE);
                    Toast.makeText(this,"Resim seçilirken bir sorunla karşılaştık.",Toast.LENGTH_LONG).show();
                }
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 matches the request made for the chooser path; cropping resumes only when the
        // first permission was granted and a parked Uri exists.
        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && uri != null) {
            startCrop(uri);
        }
    }

    //Kırpma ekranını başlatır
    private void startCrop(Uri uri) {
        // The full bitmap is loaded only to read its width; when loading fails no crop screen
        // opens.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(bitmap != null){

            int bmWidth = bitmap.getWidth();
            // Example: a 500 pixel wide camera image gives a minimum crop of 300x300 and a maximum
            // of 500x600; a 350 pixel wide image gives a minimum of 250.
            int minW = Math.min(bmWidth - 100, 300);

            // The result comes back through onActivityResult with
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setActivityTitle("Resmi Kırp..")
                    .setCropMenuCropButtonTitle("KIRP!")
                    .setMultiTouchEnabled(false)
                    .setAutoZoomEnabled(false)
                    .setMinCropResultSize(minW,minW)
                    .setMaxCropResultSize(bmWidth,bmWidth+100)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.cropImageBroundColor))
                    .setActivityMenuIconColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setGuidelinesColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .start(this);
        }
    }

    //ekranda backbutonuna tıklandığında önceki aktivitye açma
    @Override
    public boolean onSupportNavigateUp() {
        // Closing the activity returns to whatever screen opened it.
        finish();
        return true;
    }
    //tıklanan emojiyi imlecin bulunduğu yere ekler
    public void emoji(View ev){
        // The tapped view's own text is the emoji, so any TextView wired to this handler inserts
        // its label.
        if (ev instanceof TextView) {
            final String emoji = ((TextView) ev).getText().toString();
            // Inserts at the start of the selection; a selected range is not replaced, and the
            // emoji goes before it.
            int selection = textInput.getSelectionStart();
            Objects.requireNonNull(textInput.getText()).insert(selection, emoji);
        }
    }

    //util metodlar
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports it is accepting text, using the
        // focused view's window token.
        if(inputMethodManager.isAcceptingText()){
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0
            );
        }
    }

    /**
     * Recursively gives every view that is not an EditText a touch listener that hides the
     * keyboard; returning false lets each touch continue to the view's own handlers, so buttons
     * still work.
     */
    public void setupUI(View view) {
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(PaylasimYap.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    private void istekGonder(){
        // Sets the shared flag first so repeated taps are ignored; the button color signals that a
        // send is in progress.
        progress=true;
        progressBarLoading.setVisibility(View.VISIBLE);
        paylasBtn.setBackgroundColor(getResources().getColor(R.color.alertInfo));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/app/android/paylasim_yap.php", response-> {
            progressBarLoading.setVisibility(View.GONE);
            progress = false;

            Log.e("Paylaş:",response);
            try {
                // The response must hold the connect, secure and success booleans and bilgi; a
                // missing key or malformed body throws JSONException and is only logged.
                JSONObject jsonObject = new JSONObject(response);
                Boolean connect = jsonObject.getBoolean("connect");
                Boolean secure = jsonObject.getBoolean("secure");
                Boolean success = jsonObject.getBoolean("success");
                String bilgi = jsonObject.getString("bilgi");
                Log.e("json response:",bilgi);
                // The first false flag in the order connect, secure, success picks the message;
                // only when all three are true does the post count as done.
                if(!connect)
                {
                    paylasBtn.setBackgroundColor(getResources().getColor(R.color.alertDanger));
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), bilgi,Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
                else if(!secure)
                {
                    paylasBtn.setBackgroundColor(getResources().getColor(R.color.alertDanger));
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Bunun için malesef yetkiniz yok: "+bilgi,Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
                else if(!success)
                {
                    paylasBtn.setBackgroundColor(getResources().getColor(R.color.alertDanger));
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Başarısız! "+ bilgi,Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
                else
                {
                    paylasBtn.setBackgroundColor(getResources().getColor(R.color.alertSuccess));
                    // On success the activity opens MainActivity and closes itself, so the compose
                    // screen is not left on the back stack.
                    startActivity(new Intent(PaylasimYap.this, MainActivity.class));
                    finish();
                }

            } catch (JSONException e) {
                // Progress is already reset at this point, so the user can tap again, but no
                // message is shown and the button keeps its in-progress color.
                e.printStackTrace();
            }
        }, error -> {
            // method to handle errors.
            if ( error instanceof TimeoutError || error instanceof NoConnectionError) {
                Toast.makeText(getApplicationContext(),"İstek zaman aşımına uğradı",Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(getApplicationContext(),"Sunucu hatası",Toast.LENGTH_SHORT).show();
            } else if (error instanceof NetworkError) {
                Toast.makeText(getApplicationContext(),"İnternet bağlantınızı kontrol ediniz",Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(getApplicationContext(),"Veri çekilirken bir sorunla karşılaşıldı",Toast.LENGTH_SHORT).show();
            }
            // Shown after every error, on top of the specific message above.
            Toast.makeText(getApplicationContext(),"Lütfen daha sonra tekrar deneyiniz.",Toast.LENGTH_SHORT).show();

            progressBarLoading.setVisibility(View.INVISIBLE);
            progress = false;
            // Resets the flag so the user can retry; the warning color stays until the next
            // attempt.
            paylasBtn.setBackgroundColor(getResources().getColor(R.color.alertWarning));
        }) {
            @Override
            protected Map<String, String> getParams() {
                // below line we are creating a map for
                // storing our values in key and value pair.
                Map<String, String> params = new HashMap<>();
                // on below line we are passing our key
                // and value pair to our parameters.
                params.put("uid", String.valueOf(uid));
                // An empty string here means the post has no picture.
                params.put("foto", stringImage);
                // The 0-based spinner index, as set by the item-selected listener.
                params.put("kat", String.valueOf(katPos));
                params.put("text", Objects.requireNonNull(textInput.getText()).toString());
                params.put("hash", hash);

                // at last we are returning our params.
                return params;
            }
        };
        // Each attempt waits 15 seconds; with Volley's defaults of one retry and a multiplier of
        // 1, the retry waits 30, so a failure can take about 45 seconds to reach the error
        // listener.
        int socketTimeout = 15000; // 15 saniye
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        // Clears the whole queue's cache, and this request is also marked not to be cached, so
        // every send reaches the server.
        requestQueue.getCache().clear();
        stringRequest.setRetryPolicy(policy);
        // Tagging with the activity lets onDestroy cancel this request with cancelAll.
        stringRequest.setTag(this);
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    public void tagDetect(){
        // Sets the same flag istekGonder checks, so the share button is ignored while a lookup is
        // pending.
        progress=true;
        progressBarLoading.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/app/android/islemler/tagDetect.php", response-> {
            progressBarLoading.setVisibility(View.GONE);
            progress = false;
            Log.d("tagDetect:","=====================================");
            Log.d("tagDetect:",response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean connect = jsonObject.getBoolean("connect");
                boolean secure = jsonObject.getBoolean("secure");
                boolean success = jsonObject.getBoolean("success");

                // Same three-flag order as the post request, but with fixed messages instead of
                // the server's text.
                if(!connect)
                {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "veritabanına bağlanırken bir sorunla karşılaşıldı " ,Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();

                }
                else if(!secure)
                {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Bunun için malesef yetkiniz yok: " ,Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
                else if(!success)
                {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "birşeyler ters gitti! " ,Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.parseColor("#dd3f55"));
                    snackbar.show();
                }
                else
                {
                    // Collects the hashtag field of each element of the data array, keeping the
                    // server's order.
                    List<String> hash_names_array = new ArrayList<>();
                    JSONArray hashArray =   jsonObject.getJSONArray("data");
                    for(int i=0;i<hashArray.length();i++){
                        JSONObject hashObject = hashArray.getJSONObject(i);
                        hash_names_array.add(hashObject.getString("hashtag"));

                    }

                    // A new adapter is built for each response, replacing any earlier suggestion
                    // list.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                            android.R.layout.simple_expandable_list_item_1,
                            hash_names_array);


                    tagList.setAdapter(adapter);
                    ////tagList tıklama
                    tagList.setOnItemClickListener((parent, view, position, id) -> {

                        // Only the last word is replaced. Example: text "hello #su" with the item
                        // "X" becomes "hello X"; with no space in the text, the whole text is
                        // replaced.
                        String selectedItem = adapter.getItem(position);

                        String metin = Objects.requireNonNull(textInput.getText()).toString();
                        String lastWord = metin.substring(metin.lastIndexOf(" ")+1);

                        // yalnızca son kelime seçilen etiketle değiştirilir
                        String metin2 = metin.substring(0, metin.lastIndexOf(" ")+1) + selectedItem;

                        // setText fires the TextWatcher again, which may start another lookup and
                        // show the list; the hide below runs after that, so the list stays hidden
                        // until the next edit.
                        textInput.setText(metin2);
                        // Moves the cursor to the end so typing continues after the inserted tag.
                        textInput.setSelection(textInput.getText().length());

                        tagList.setVisibility(View.GONE);
                        Log.e("onItemClick","metin"+metin+"metin2"+metin2+" hashtag:"+selectedItem+" lastWord:"+lastWord);
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // method to handle errors.
            if ( error instanceof TimeoutError || error instanceof NoConnectionError) {
                Toast.makeText(getApplicationContext(),"İstek zaman aşımına uğradı",Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(getApplicationContext(),"Sunucu hatası",Toast.LENGTH_SHORT).show();
            } else if (error instanceof NetworkError) {
                Toast.makeText(getApplicationContext(),"İnternet bağlantınızı kontrol ediniz",Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(getApplicationContext(),"Veri çekilirken bir sorunla karşılaşıldı",Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(getApplicationContext(),"Lütfen daha sonra tekrar deneyiniz.",Toast.LENGTH_SHORT).show();

            progressBarLoading.setVisibility(View.INVISIBLE);
            progress = false;
        }) {
            @Override
            protected Map<String, String> getParams() {
                // below line we are creating a map for
                // storing our values in key and value pair.
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                params.put("post", Objects.requireNonNull(textInput.getText()).toString());
                params.put("auth_key", hash);
                // at last we are returning our params.
                return params;
            }
        };
        int socketTimeout = 15000; // 15 saniye
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        requestQueue.getCache().clear();
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the requests tagged with this activity, then stops its own queue.
        if(requestQueue != null) {
            // Cancelling by tag drops pending callbacks, so no listener touches the views after
            // the activity is gone.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards the saved view state as well, so on recreation the text,
        // the preview and the picture are not restored.
        outState.clear();
    }

    //Resmi yeniden boyutlandırmak için
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // Scales so the longer side equals maxSize and keeps the aspect ratio; smaller images are
        // scaled up too. Example with 500: 1000x500 gives 500x250, 600x900 gives 333x500, and a
        // square goes through the else branch to 500x500.
        int newWidth,newHeight;
        float ratio = (float) image.getWidth()/image.getHeight();
        if(ratio > 1){
            newWidth = maxSize;
            float scaledHeight = maxSize / ratio;
            newHeight= (int) scaledHeight;

        }else{
            newHeight = maxSize;
            float scaledWidth = maxSize * ratio;
            newWidth = (int) scaledWidth;
        }
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }

}
