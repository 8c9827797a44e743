/*
 * Shows a conversation inside a WebView. The partner's id, name, avatar, conversation id and
 * unread count come from intent extras, and the user's own id, age, rank, avatar, e-mail and
 * `auth_key` come from the "LOGIN" preferences. All of these go into the query string of the chat
 * page URL. The toolbar shows the partner's name and avatar. A custom `WebViewClient` keeps
 * same-host https links inside the WebView, sends other links to external apps, and switches to
 * `MesajHakkinBitti` when one specific URL is requested or finishes loading. On destroy, all
 * WebView cookies, history and cache are cleared and the WebView is torn down.
 */
package com.fenmerel.fenmerel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MessageWindowPhp extends AppCompatActivity {

    String webViewUrl;
    WebView webView;
    public ProgressBar circleProgress;
    String arkKadi, arkAvt, uAvt;
    /**
     * Every id and count defaults to 0 when the matching extra or preference is absent.
     */
    int uid = 0, yas = 0, rutbe = 0, arkId = 0, konusmaId = 0, unreadMsg = 0;
    String uEposta;
    View v;
    String hash = "";
    TextView toolbar_title;
    RequestOptions optionAvt;
    ImageView backArrow, avt;
    Toolbar toolbar;
    Boolean progress = false;
    /**
     * Set from the "fromProfile" extra; when true, tapping the title only closes this screen
     * instead of opening `ProfilArk`.
     */
    Boolean fromProfile = false;
    private Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_window_php);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        //toolbar coding
        toolbar = findViewById(R.id.toolbarMessageWindowPhp);
        toolbar_title = findViewById(R.id.toolbar_title);
        backArrow = findViewById(R.id.backArrow);
        avt = findViewById(R.id.avt);
        webView = findViewById(R.id.msjWindowWebView);
        circleProgress = findViewById(R.id.circleProgress);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        // `overridePendingTransition` right after `finish()` sets the slide animation used for
        // leaving this screen.
        backArrow.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);

        });

        // Avatars are circle-cropped to 100x100, and `loading_shape` is shown both for a null
        // source (fallback) and for a failed load (error).
        optionAvt = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(100, 100)
                .fallback(R.drawable.loading_shape)
                .error(R.drawable.loading_shape);

        // The extras are only read when "arkId" is present; otherwise `arkKadi` and `arkAvt` stay
        // null, the title shows nothing and Glide shows the fallback drawable.
        if (getIntent().hasExtra("arkId")) {
            arkId = getIntent().getIntExtra("arkId", 0);
            arkKadi = getIntent().getStringExtra("arkKadi");
            arkAvt = getIntent().getStringExtra("arkAvt");
            konusmaId = getIntent().getIntExtra("konusmaId", 0);
            unreadMsg = getIntent().getIntExtra("unreadMsg", 0);
            unreadMsg = getIntent().getIntExtra("unreadMsg", 0);
            fromProfile = getIntent().getBooleanExtra("fromProfile", false);
            Log.e("veriler====", "========== arkId:" + arkId + "  arkkadi:" + arkKadi + " avt: " + arkAvt + "  konusmaId:" + konusmaId + "  unreadMsj: " + unreadMsg);
        }

        SharedPreferences prefs = getSharedPreferences("LOGIN", MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        yas = prefs.getInt("uye_yas", 0);
        rutbe = prefs.getInt("uye_rutbe", 0);
        uAvt = prefs.getString("uye_avatar", "");
        uEposta = prefs.getString("uye_eposta", "");
        hash = prefs.getString("auth_key", "");

        toolbar_title.setText(arkKadi);
        // Unless the screen was opened from a profile, a title tap opens `ProfilArk` for `arkId`
        // without animation; in both cases this screen closes, so coming from a profile simply
        // returns there.
        toolbar_title.setOnClickListener(view -> {
            if (!fromProfile) {
                Intent intent = new Intent(this, ProfilArk.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("uyeId", arkId);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
            finish();

        });

        avt.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
        });

        Glide
                .with(MessageWindowPhp.this)
                .asBitmap()
                .load(arkAvt)
                .apply(optionAvt)
                .into(avt);


        // `Uri.encode` keeps "@" in the e-mail and ":" and "/" in the avatar URL and escapes
        // everything else, so an e-mail "a b@c" becomes "a%20b@c"; numeric values are appended as
        // is.
        webViewUrl = "https://www.chat-site.example/app/chat.php?uid=" + uid + "&eposta=" + Uri.encode(uEposta, "@") + "&arkId=" + arkId + "&yas=" + yas + "&rutbe=" + rutbe + "&uAvt=" + Uri.encode(uAvt, ":/") + "&konusmaId=" + konusmaId + "&unreadMsg=" + unreadMsg + "&auth_key=" + Uri.encode(hash);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // `LOAD_CACHE_ELSE_NETWORK` uses any cached copy of a page, even a stale one, before going
        // to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.w("Webview", "shouldOverrideUrlLoading. yüklenen URL: " + url);
                // The spinner is hidden again in `onPageFinished`, or right away in the
                // external-app branch, where no page loads here.
                circleProgress.setVisibility(View.VISIBLE);
                //yuklenen sayfa paketler sayfasi ise acil mesaj hakki al sayfasına ekstra yonlendir
                if (url.equals(
                        "https://www.chat-site.example/odeme-")) {
                    Intent intent = new Intent(MessageWindowPhp.this, MesajHakkinBitti.class);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                    startActivity(intent);
                    finish();
                } else if (isChatSiteUrl(url)) {
                    // Links whose host matches the initial chat URL and whose scheme is https are
                    // loaded in this same WebView.
                    view.loadUrl(url);
                } else {
                    circleProgress.setVisibility(View.GONE);
                    try {
                        // Any other link, including plain http on the same host, goes to whatever
                        // app handles ACTION_VIEW; if none exists it is only logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.w("Webview", "URL acilamadi: " + url);
                    }
                }
                //return the result
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The same URL check runs here too, because pages loaded through `loadUrl` do not
                // pass through `shouldOverrideUrlLoading`.
                Log.w("Webview", "URL yüklendi: " + Uri.parse(url).getPath());
                circleProgress.setVisibility(View.GONE);
                //yuklenen sayfa paketler sayfasi ise acil mesaj hakki al sayfasına ekstra yonlendir
                if (url.equals(
                        "https://www.chat-site.example/odeme-")) {
                    Intent intent = new Intent(MessageWindowPhp.this, MesajHakkinBitti.class);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.w("webview", "Error: " + description);
                Toast toast = Toast.makeText(MessageWindowPhp.this, "Mesajlar yüklenemedi!" + description, Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(webViewUrl);
        webView.requestFocus(View.FOCUS_DOWN);
        // On each press and release the WebView takes focus if it lacks it, so focusable page
        // content can be focused; returning false lets the WebView still handle the touch.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Depends on `webViewUrl` already being set. It returns false when the scheme is not https,
     * when either host is missing, or when the hosts differ (compared case-insensitively).
     */
    private boolean isChatSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = Uri.parse(webViewUrl).getHost();
        return "https".equalsIgnoreCase(uri.getScheme())
                && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check guards against a WebView that `destroyWebView` has already cleared.
        if (webView != null) {
            destroyWebView();
        }


    }

    /**
     * On API 22 and later, `removeAllCookies` plus `flush` persists the removal; older versions go
     * through `CookieSyncManager`. Either way, every WebView cookie of the app is removed, not
     * just this page's.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.e("clearCookies", "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.e("clearCookies", "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Teardown order: cookies, history and cache (true also deletes disk files) are cleared, the
     * page is replaced with about:blank, and the WebView is paused, emptied and destroyed. The
     * field is then set to null, so the WebView must not be used afterwards.
     */
    public void destroyWebView() {
        clearCookies(this);
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        webView = null;
        Log.e("destroywebview", "yes");
    }

}
