/*
 * Exercises the app end to end under Robolectric against an in-process backend: the members home,
 * the posts feed with its filters and paging, posting a photo, a post's own page, another member's
 * post, likers, trending tags, the verification gate and a stale session key. Each test logs in
 * through TestSupport, taps real views, waits with TestSupport.waitUntil for the asynchronous
 * Volley replies, and then reads the database through the num, exec and insert helpers over
 * Backend.db(). setUp resets the backend and counts the shared queue's requests in flight in
 * yolda, and several waits need that count back at zero. The row helper scrolls a position into
 * view and lets the looper and backend settle, so the view it returns is not rebound under an
 * assertion.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.fenmerel.backend.Backend;
import com.fenmerel.fenmerel.Fragment.GundemFragment;
import com.fenmerel.fenmerel.Fragment.HomeFragment;
import com.fenmerel.fenmerel.Fragment.HomeFragment0;
import com.fenmerel.fenmerel.Fragment.Latest;
import com.fenmerel.fenmerel.Fragment.Onerilen;
import com.fenmerel.fenmerel.Fragment.Online;
import com.fenmerel.fenmerel.Fragment.PaylasimYapFragment;
import com.fenmerel.fenmerel.Fragment.Popular;
import com.fenmerel.fenmerel.Fragment.Vitrin;
import com.fenmerel.fenmerel.Fragment.Yakin;
import com.fenmerel.fenmerel.Fragment.latestPhotosNav;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode runs real drawing code, which the posting test needs for the Bitmap it
 * fills and compresses to a JPEG file.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePostsTest {

    /** Requests of the shared Volley queue sent and not yet answered. */
    private final AtomicInteger yolda = new AtomicInteger();

    /**
     * Runs before every test, so each test starts from the reset backend data and a zero request
     * count.
     */
    @Before
    public void setUp() {
        // Clears what an earlier test wrote (inserted posts, deletions, changed preferences and
        // keys), so the counts and rows asserted below come from the backend's starting data only.
        Backend.reset();
        // The queue is reached through the AppController singleton, so every screen's requests
        // pass this listener. A queued event adds one and a finished event takes one off, so yolda
        // reaching 0 means no reply is still pending.
        AppController.getInstance().getmRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) yolda.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) yolda.decrementAndGet();
        });
    }

    /**
     * Covers the members home: its seven member rows, the slider, the profile a showcase row
     * opens, the eight "see all" buttons and the switch to the posts home.
     */
    @Test
    public void membersHomeShowsTheRowsAndSliderOpensListsAndProfilesAndSwitchesToPosts() throws Exception {
        // This member's stored home choice leads to HomeFragment0, the members grid, right after
        // login.
        MainActivity main = TestSupport.login("mehmet@example.com", "sifre123");
        assertTrue(fragment(main) instanceof HomeFragment0);
        // mehmet looks for women: each row holds the women the backend has for it
        int[] satirlar = {R.id.recycler_vitrin, R.id.recycler_cevrimici, R.id.recycler_yakin, R.id.recycler_popular,
            R.id.recycler_son, R.id.recycler_yeni, R.id.recycler_oneri};
        // Pairs index for index with satirlar and holds names in list order. The fifth row expects
        // one name twice, so the row is compared as a list and not as a set.
        String[][] beklenen = {{"elif", "ayse"}, {"ayse", "elif", "selin"}, {"ayse", "selin"}, {"ayse", "elif", "zeynep", "selin"},
            {"selin", "elif", "ayse", "zeynep", "ayse"}, {"selin", "elif", "zeynep", "ayse"}, {"elif", "selin", "zeynep"}};
        // For each row the test waits until its adapter exists, because each row fills from its
        // own request, and then reads every row's name view through texts.
        for (int i = 0; i < satirlar.length; i++) {
            RecyclerView rv = main.findViewById(satirlar[i]);
            TestSupport.waitUntil("row " + i, () -> rv.getAdapter() != null);
            assertEquals(Arrays.asList(beklenen[i]), texts(rv, R.id.kadi));
        }
        // The slider's adapter is set synchronously but filled later, so the wait is on its page
        // count reaching 7 rather than on the adapter being present.
        ViewPager slider = main.findViewById(R.id.pagerPaylar);
        TestSupport.waitUntil("slider", () -> slider.getAdapter().getCount() == 7);

        // Tapping the first showcase card starts ProfilArk and passes the tapped member as the
        // uyeId extra, here 7.
        row(main.findViewById(R.id.recycler_vitrin), 0).performClick();
        Intent profil = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfilArk.class.getName(), profil.getComponent().getClassName());
        assertEquals(7, profil.getIntExtra("uyeId", 0));

        // butonlar and ekranlar are paired by index, eight each: every button must replace the
        // fragment in the container with the class at the same index.
        int[] butonlar = {R.id.vitrin_button, R.id.cevrimici_button, R.id.yakin_button, R.id.popular_button, R.id.son_button,
            R.id.yeni_button, R.id.oneri_button, R.id.slider_paylar_button};
        Class<?>[] ekranlar = {Vitrin.class, Online.class, Yakin.class, Popular.class, latestPhotosNav.class, Latest.class,
            Onerilen.class, HomeFragment.class};
        // After each screen the loop goes back home and waits for all requests to finish. Without
        // that wait the next click could land on a home that is still reloading, and the rows
        // checked after the loop could be half-filled.
        for (int i = 0; i < butonlar.length; i++) {
            main.findViewById(butonlar[i]).performClick();
            idle();
            assertTrue(ekranlar[i].getSimpleName(), ekranlar[i].isInstance(fragment(main)));
            nav(main, R.id.nav_home);
            TestSupport.waitUntil("home " + i, () -> yolda.get() == 0);
        }
        // each return home lists each row's members once
        for (int i = 0; i < satirlar.length; i++) assertEquals(Arrays.asList(beklenen[i]), texts(main.findViewById(satirlar[i]), R.id.kadi));

        // The posts menu item stores anasayfa_sec = 1 for member 2 and finishes the activity. The
        // next MainActivity then opens HomeFragment, the posts home.
        shadowOf(main).clickMenuItem(R.id.paylasimlar);
        TestSupport.waitUntil("restart", main::isFinishing);
        assertEquals(1, num("SELECT anasayfa_sec FROM uyeler WHERE uye_id = 2"));
        assertTrue(fragment(TestSupport.next(main, MainActivity.class)) instanceof HomeFragment);
    }

    /**
     * Covers the posts home: paging to the end, four feed filters saved as paylasim_tercih, the
     * showcase strip, safe mode hiding a photo under review, and switching back to the members
     * home.
     */
    @Test
    public void postsHomePagesFiltersOpensShowcaseAndTrendingSwitchesSafeModeAndBack() throws Exception {
        // Adds 20 posts by member 8, numbered 1 to 20 from SYSTEM_RANGE, each dated that many
        // seconds before the timestamp of one day ago. This gives the feed more than one page:
        // post 1 is one day and one second old, post 20 is one day and 20 seconds old.
        exec("INSERT INTO paylasimlar (uye_id, metin, tarih) SELECT 8, CONCAT('Eski paylaşım ', \"X\"), ? - \"X\" FROM SYSTEM_RANGE(1, 20)",
                (int) (System.currentTimeMillis() / 1000) - 86400);
        // postsHome sets the posts feed as this member's home before login, so MainActivity opens
        // on the feed without a restart.
        MainActivity main = postsHome("mehmet@example.com");
        RecyclerView feed = main.findViewById(R.id.recycler_paylasimlar);
        // The first page holds exactly 20 cards, and its first card is the sponsored, pinned post,
        // as the date line containing the sponsored label shows.
        TestSupport.waitUntil("first page", () -> feed.getAdapter().getItemCount() == 20);
        assertEquals("Cumartesi konser var mı bilen? #muzik", text(row(feed, 0), R.id.item_paylasim_metin));
        assertTrue(text(row(feed, 0), R.id.item_paylasim_tarih).contains("Sponsorlu"));
        // Scrolling far past the end makes the feed's scroll listener ask for the next page, which
        // brings at least 27 cards. A second scroll finds nothing more and shows the end-of-list
        // toast.
        feed.scrollBy(0, 1000000);
        TestSupport.waitUntil("second page", () -> feed.getAdapter().getItemCount() >= 27);
        feed.scrollBy(0, 1000000);
        TestSupport.waitUntil("end of list", () -> "Şimdilik bu kadar".equals(ShadowToast.getTextOfLatestToast()));
        // A set is used because the scroll listener may load a page twice. 27 distinct texts means
        // no post was lost between pages.
        assertEquals(27, new HashSet<>(texts(feed, R.id.item_paylasim_metin)).size());

        // 3 Takip: mehmet follows ayse; 2 the women he looks for; 4 most viewed after the pinned post; 1 all
        String konser = "Cumartesi konser var mı bilen? #muzik", izmir = "İzmir'de gün batımı #gunbatimi #izmir";
        // Filter 3 shows only followed members' posts, and the choice is written to
        // paylasim_tercih. The wait also needs yolda at 0 so that an older page reply cannot
        // overwrite the filtered list after the check.
        main.findViewById(R.id.payPrefBtn3).performClick();
        TestSupport.waitUntil("followed", () -> yolda.get() == 0 && metinler(feed).equals(Set.of("Boğaz'da kahve keyfi #istanbul #kahve")));
        assertEquals(3, num("SELECT paylasim_tercih FROM uyeler WHERE uye_id = 2"));
        // Filter 2 narrows the feed to members of the gender this member looks for. The feed is
        // compared as a set of texts, since order and repeats are not what is checked here.
        main.findViewById(R.id.payPrefBtn2).performClick();
        TestSupport.waitUntil("women", () -> yolda.get() == 0 && metinler(feed).equals(Set.of(konser, izmir,
                "Ankara'da kitap kulübü kuruyoruz #kitap", "Boğaz'da kahve keyfi #istanbul #kahve")));
        assertEquals(2, num("SELECT paylasim_tercih FROM uyeler WHERE uye_id = 2"));
        // Filter 4 orders by views and filter 1 shows all. In both the pinned post stays first and
        // only the second card differs. The saved preference is 4 for i = 0 and 1 for i = 1.
        int[] butonlar = {R.id.payPrefBtn4, R.id.payPrefBtn1};
        String[] ikinci = {izmir, "Kamp ateşi başında gece"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(butonlar[i]).performClick();
            // the feed's scroll listener may ask for the same page again while the list is empty
            TestSupport.waitUntil("filter " + i, () -> feed.getAdapter().getItemCount() >= 20 && yolda.get() == 0);
            assertEquals(konser, text(row(feed, 0), R.id.item_paylasim_metin));
            assertEquals(ikinci[i], text(row(feed, 1), R.id.item_paylasim_metin));
            assertEquals(i == 0 ? 4 : 1, num("SELECT paylasim_tercih FROM uyeler WHERE uye_id = 2"));
        }

        // The posts home has its own two-card showcase strip, and its first card opens the same
        // member 7 profile as the members home showcase.
        RecyclerView vitrin = main.findViewById(R.id.recycler_vitrin_anasayfa);
        TestSupport.waitUntil("showcase", () -> vitrin.getAdapter().getItemCount() == 2);
        row(vitrin, 0).performClick();
        assertEquals(7, shadowOf(main).getNextStartedActivity().getIntExtra("uyeId", 0));

        // the post under review (onay 4) shows its picture until safe mode is on and the page is opened again
        assertEquals(View.VISIBLE, row(feed, 1).findViewById(R.id.item_paylasim_foto).getVisibility());
        ((SwitchCompat) main.findViewById(R.id.guvenliModSw)).setChecked(true);
        assertEquals(1, main.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getInt("guvenli_mod", 0));
        // Leaving for the trending screen and coming home rebuilds the feed fragment, so its
        // RecyclerView is looked up again. The rebuilt card reads the new safe-mode flag, hides
        // the photo and shows the under-review notice instead.
        main.findViewById(R.id.payPrefBtn5).performClick();
        idle();
        assertTrue(fragment(main) instanceof GundemFragment);
        nav(main, R.id.nav_home);
        RecyclerView yeni = main.findViewById(R.id.recycler_paylasimlar);
        assertEquals("Kamp ateşi başında gece", text(row(yeni, 1), R.id.item_paylasim_metin));
        assertEquals(View.GONE, row(yeni, 1).findViewById(R.id.item_paylasim_foto).getVisibility());
        assertTrue(text(row(yeni, 1), R.id.item_paylasim_onay_text).startsWith("Paylaşım resmi inceleniyor"));

        // The members menu item reverses the earlier switch: anasayfa_sec goes back to 0 and the
        // restarted MainActivity opens HomeFragment0.
        shadowOf(main).clickMenuItem(R.id.uyeler);
        TestSupport.waitUntil("restart", main::isFinishing);
        assertEquals(0, num("SELECT anasayfa_sec FROM uyeler WHERE uye_id = 2"));
        assertTrue(fragment(TestSupport.next(main, MainActivity.class)) instanceof HomeFragment0);
    }

    /**
     * Covers posting: an empty post is refused, an unreadable picked file is refused, a photo
     * removed again is not sent, and a photo with a category and a completed hashtag is saved and
     * shown in the feed.
     */
    @Test
    public void postingAPhotoWithACategoryAndTagPutsItInTheFeed() throws Exception {
        // The add tab shows PaylasimYapFragment, whose picture button starts the separate
        // PaylasimYap activity that does the posting.
        MainActivity main = TestSupport.login("zeynep@example.com", "sifre123");
        nav(main, R.id.nav_add);
        assertTrue(fragment(main) instanceof PaylasimYapFragment);
        main.findViewById(R.id.pay_resim_secBtn).performClick();
        PaylasimYap ilk = TestSupport.next(main, PaylasimYap.class);

        // With neither text nor photo, the share button only shows the empty-post toast and the
        // activity stays open.
        ilk.findViewById(R.id.paylasBtn).performClick();
        assertEquals("Boş paylaşım yapamazsın.", ShadowToast.getTextOfLatestToast());
        // The gallery picker is answered with a URI to a file that was never written, so loading
        // it fails and the could-not-pick toast appears.
        ilk.findViewById(R.id.browse_btn_gallery).performClick();
        Uri silinmis = Uri.fromFile(new File(ilk.getCacheDir(), "silinmis.jpg"));
        shadowOf(ilk).receiveResult(shadowOf(ilk).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(silinmis));
        assertEquals("Resim seçilemedi", ShadowToast.getTextOfLatestToast());

        // Writes a real 640 by 480 blue JPEG into the cache, so the picker and cropper below have
        // an image they can decode.
        File resim = new File(ilk.getCacheDir(), "secilen.jpg");
        Bitmap bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(resim)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        resimSec(ilk, resim);
        // a photo taken off again is not sent
        ilk.findViewById(R.id.reset_btn).performClick();
        ((TextView) ilk.findViewById(R.id.textInput)).setText("Yalnız yazı");
        // Typing starts a hashtag lookup. Sharing waits for progress to clear, because a share
        // tapped while a lookup is running would race with it.
        TestSupport.waitUntil("tag lookup", () -> !ilk.progress);
        ilk.findViewById(R.id.paylasBtn).performClick();
        TestSupport.waitUntil("text sent", ilk::isFinishing);
        assertEquals(1, num("SELECT COUNT(*) FROM paylasimlar WHERE uye_id = 3 AND metin = 'Yalnız yazı' AND foto = ''"));

        // The second post goes through a fresh PaylasimYap, because the first one finished after
        // sending.
        main.findViewById(R.id.pay_resim_secBtn).performClick();
        PaylasimYap yap = TestSupport.next(main, PaylasimYap.class);
        resimSec(yap, resim);
        assertEquals(View.VISIBLE, yap.findViewById(R.id.pay_resim).getVisibility());

        ((Spinner) yap.findViewById(R.id.katSp)).setSelection(6);
        TextView metin = yap.findViewById(R.id.textInput);
        // Typing a partial hashtag fills the tag list with suggestions from the backend. Tapping
        // the first one, the full tag, replaces the partial word in the text box.
        metin.setText("Deniz kenarında #kah");
        ListView etiketler = yap.findViewById(R.id.tagList);
        TestSupport.waitUntil("tag suggestions", () -> etiketler.getAdapter() != null && !etiketler.getAdapter().isEmpty());
        assertEquals("#kahve", etiketler.getAdapter().getItem(0));
        etiketler.performItemClick(null, 0, 0);
        assertEquals("Deniz kenarında #kahve", metin.getText().toString());
        TestSupport.waitUntil("tag lookup", () -> !yap.progress);
        yap.findViewById(R.id.paylasBtn).performClick();
        TestSupport.waitUntil("sent", yap::isFinishing);

        // One row must match all at once: the completed text, category 6, a non-empty photo,
        // approval state 0, and a link in hashtag_paylasim to hashtag row 2.
        assertEquals(1, num("SELECT COUNT(*) FROM paylasimlar WHERE uye_id = 3 AND metin = 'Deniz kenarında #kahve' AND kat = 6"
                + " AND foto <> '' AND onay = 0 AND id IN (SELECT paylasim_id FROM hashtag_paylasim WHERE hashtag_id = 2)"));
        // Finishing the activity starts a new MainActivity, whose feed shows the new post as its
        // second card with the category label and the approval notice visible.
        RecyclerView feed = TestSupport.next(yap, MainActivity.class).findViewById(R.id.recycler_paylasimlar);
        TestSupport.waitUntil("feed", () -> feed.getAdapter().getItemCount() > 1);
        View kart = row(feed, 1);
        assertEquals("Deniz kenarında #kahve", text(kart, R.id.item_paylasim_metin));
        assertEquals("SEYAHAT", text(kart, R.id.item_paylasim_kategori));
        assertEquals(View.VISIBLE, kart.findViewById(R.id.item_paylasim_onay_metin).getVisibility());
    }

    /**
     * Covers a member's own post page: loading it counts a view, a tagged comment notifies others,
     * comments are deleted, the post is pinned with credits, and the post is deleted with its
     * comments.
     */
    @Test
    public void ownPostPageTakesACommentAndDeletesReportsPinsAndDeletes() throws Exception {
        // Card 6 of this member's posts feed is her own post, post 1 in the database, which is the
        // row the later queries check.
        MainActivity main = postsHome("ayse@example.com");
        PaylasimActivity sayfa = openPost(main, 6);
        RecyclerView rv = sayfa.findViewById(R.id.recycler_paylasim_yorumlar);
        // The page list holds the post card first and then its comments, newest first, so 3 items
        // means the post plus two comments.
        TestSupport.waitUntil("post and comments", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Boğaz'da kahve keyfi #istanbul #kahve", text(row(rv, 0), R.id.item_paylasim_metin));
        assertEquals(Arrays.asList("Ben de oraya bayılıyorum #kahve", "Çok güzel görünüyor!"),
                Arrays.asList(text(row(rv, 1), R.id.item_yorumcard_yorum), text(row(rv, 2), R.id.item_yorumcard_yorum)));
        // Opening the page raised the stored view count of post 1; 13 is the count the starting
        // data leads to after this one visit.
        assertEquals(13, num("SELECT goruntulenme FROM paylasimlar WHERE id = 1"));

        // The comment box uses the same partial-tag completion as the posting screen before
        // sending. The new comment appears at row 1, above the older ones.
        TextView giris = sayfa.findViewById(R.id.item_yorumcard_yorumYap_textInput);
        giris.setText("Bir sonraki sefere #kah");
        ListView etiketler = sayfa.findViewById(R.id.tagList);
        TestSupport.waitUntil("tag suggestions", () -> etiketler.getAdapter() != null && !etiketler.getAdapter().isEmpty());
        etiketler.performItemClick(null, 0, 0);
        sayfa.findViewById(R.id.item_yorumcard_yorumYap_sendBtn).performClick();
        TestSupport.waitUntil("comment", () -> rv.getAdapter().getItemCount() == 4);
        assertEquals("Bir sonraki sefere #kahve", text(row(rv, 1), R.id.item_yorumcard_yorum));
        // Sending the comment writes a type 5 notification by member 1 for post 1 to each of
        // members 2 and 3, two rows in total.
        assertEquals(2, num("SELECT COUNT(*) FROM bildirimler WHERE uye_id IN (2, 3) AND tur = 5 AND yapan = 1 AND foto_id = 1"));

        // on her own post she deletes someone else's comment, then her own
        row(rv, 3).findViewById(R.id.item_yorumcard_sikayetBtn).performClick();
        yes("Bu yorumu silmek istediğine emin misin?");
        TestSupport.waitUntil("other's comment removed", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals(0, num("SELECT COUNT(*) FROM yorumlar WHERE id = 1"));
        row(rv, 1).findViewById(R.id.item_yorumcard_sikayetBtn).performClick();
        yes("Bu yorumu silmek istediğine emin misin?");
        TestSupport.waitUntil("comment removed", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(0, num("SELECT COUNT(*) FROM yorumlar WHERE yorum = 'Bir sonraki sefere #kahve'"));

        // selin's post is pinned: 10 credits are not enough to replace it, 20 are
        row(rv, 0).findViewById(R.id.item_paylasim_engelBtn).performClick();
        assertTrue(answer("Bu paylaşımı başa tutturmak istiyor musun?").startsWith("Şu an Sponsorlu bir paylaşım mevcut."));
        // answer(null) confirms the warning dialog without checking its question. After pinning,
        // member 1 has 20 credits left, post 1 has an end time set, and post 6 lost its
        // sponsorship.
        assertTrue(answer(null).startsWith("Başa tutturuldu!"));
        assertEquals(20, num("SELECT elit_kredi FROM uyeler WHERE uye_id = 1"));
        assertEquals(1, num("SELECT COUNT(*) FROM paylasimlar WHERE sponsor_bitis > 0 AND id = 1"));
        assertEquals(0, num("SELECT sponsor_bitis FROM paylasimlar WHERE id = 6"));

        // On her own post the report button offers deletion. After the deleted toast the page
        // starts MainActivity, and the post and all its comments are gone from the database.
        row(rv, 0).findViewById(R.id.item_paylasim_sikayetBtn).performClick();
        yes("Bu paylaşımı silmek istediğine emin misin?");
        TestSupport.waitUntil("deleted", () -> "Paylaşım silindi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(sayfa).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, num("SELECT COUNT(*) FROM paylasimlar WHERE id = 1"));
        assertEquals(0, num("SELECT COUNT(*) FROM yorumlar WHERE paylasim_id = 1"));
    }

    /**
     * Covers actions on another member's post: like, follow and unfollow, mute, one report only,
     * and block, after which the post page refuses to open.
     */
    @Test
    public void anotherMembersPostIsLikedFollowedMutedReportedOnceAndItsWriterBlocked() throws Exception {
        MainActivity main = TestSupport.login("zeynep@example.com", "sifre123");
        // Card 3 of this member's feed is post 4, written by member 7, which the notification and
        // table queries below refer to.
        PaylasimActivity sayfa = openPost(main, 3);
        RecyclerView rv = sayfa.findViewById(R.id.recycler_paylasim_yorumlar);
        TestSupport.waitUntil("post", () -> rv.getAdapter().getItemCount() == 2);
        View kart = row(rv, 0);
        assertEquals("İzmir'de gün batımı #gunbatimi #izmir", text(kart, R.id.item_paylasim_metin));

        // The like count on the card updates from the reply to 3, and member 7 gets a type 4
        // notification for post 4.
        kart.findViewById(R.id.item_paylasim_begenBtn).performClick();
        TestSupport.waitUntil("liked", () -> text(kart, R.id.item_paylasim_begenSayi).equals("3"));
        assertEquals(1, num("SELECT COUNT(*) FROM bildirimler WHERE uye_id = 7 AND tur = 4 AND yapan = 3 AND foto_id = 4"));

        // The follow button toggles: the first tap adds a takipler row and a type 1 notification,
        // the second removes the row, and the button text follows each state.
        TextView takip = kart.findViewById(R.id.item_paylasim_takipBtn);
        takip.performClick();
        TestSupport.waitUntil("followed", () -> takip.getText().toString().equals("Takip ediliyor"));
        assertEquals(1, num("SELECT COUNT(*) FROM takipler WHERE takip_eden = 3 AND takip_edilen = 7"));
        assertEquals(1, num("SELECT COUNT(*) FROM bildirimler WHERE uye_id = 7 AND tur = 1 AND yapan = 3"));
        takip.performClick();
        TestSupport.waitUntil("unfollowed", () -> takip.getText().toString().equals("Takip et"));
        assertEquals(0, num("SELECT COUNT(*) FROM takipler WHERE takip_eden = 3 AND takip_edilen = 7"));

        // Muting is shown only by the mute icon's pink SRC_ATOP color filter;
        // PorterDuffColorFilter compares by color and mode, so a new instance can be matched with
        // equals.
        ImageView sessiz = kart.findViewById(R.id.item_paylasim_sessizBtn);
        sessiz.performClick();
        PorterDuffColorFilter pembe = new PorterDuffColorFilter(Color.parseColor("#ee0070"), PorterDuff.Mode.SRC_ATOP);
        TestSupport.waitUntil("muted", () -> pembe.equals(sessiz.getColorFilter()));
        assertEquals(1, num("SELECT COUNT(*) FROM sessizler WHERE uye_id = 3 AND paylasim_id = 4"));

        // The same report is sent twice. The second reply says it was already reported, and
        // sikayetler still holds a single row.
        kart.findViewById(R.id.item_paylasim_sikayetBtn).performClick();
        assertEquals("Şikayetin yönetime bildirildi.", answer("Bu paylaşımı şikayet etmek istediğine emin misin?"));
        kart.findViewById(R.id.item_paylasim_sikayetBtn).performClick();
        assertEquals("Bu paylaşımı daha önce şikayet ettin.", answer("Bu paylaşımı şikayet etmek istediğine emin misin?"));
        assertEquals(1, num("SELECT COUNT(*) FROM sikayetler WHERE sikayet_eden = 3 AND tur = 'paylasim' AND hedef_id = 4"));

        // Confirming the block writes one engeller row from member 3 to member 7.
        kart.findViewById(R.id.item_paylasim_engelBtn).performClick();
        assertTrue(answer("Bu üyeyi engellemek istediğine emin misin?").startsWith("Üyeyi engelledin."));
        assertEquals(1, num("SELECT COUNT(*) FROM engeller WHERE engelleyen = 3 AND engellenen = 7"));

        // opened again, the blocked member's post is out of reach
        PaylasimActivity tekrar = Robolectric.buildActivity(PaylasimActivity.class, sayfa.getIntent()).setup().get();
        TestSupport.waitUntil("refused", tekrar::isFinishing);
        Fail fail = TestSupport.next(tekrar, Fail.class);
        assertTrue(((TextView) fail.findViewById(R.id.failMetin)).getText().toString().startsWith("Bu paylaşıma erişilemiyor."));
    }

    /**
     * The like area of card 6 opens Begenenler, which lists the three likers in the order the
     * backend returns them.
     */
    @Test
    public void likersOfAPostOpenFromItsCard() throws Exception {
        MainActivity main = TestSupport.login("zeynep@example.com", "sifre123");
        RecyclerView feed = main.findViewById(R.id.recycler_paylasimlar);
        TestSupport.waitUntil("feed", () -> feed.getAdapter().getItemCount() == 7);
        row(feed, 6).findViewById(R.id.item_paylasim_begenme_layout).performClick();
        Begenenler begenenler = TestSupport.next(main, Begenenler.class);
        RecyclerView rv = begenenler.findViewById(R.id.recycler_begenenler);
        TestSupport.waitUntil("likers", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("selin", "zeynep", "mehmet"), texts(rv, R.id.item_userCard_name));
    }

    /**
     * Covers trending tags: ranking, search, a tag's posts with their filters, and the tag's
     * comments with report, delete and a jump to the commented post.
     */
    @Test
    public void trendingTagsLeadToTheirPostsAndComments() throws Exception {
        // Adds a comment by member 8 on post 5 and links it to hashtag 2. insert returns its
        // generated id, which the report query and the final intent extra check.
        int yorum = insert("INSERT INTO yorumlar (paylasim_id, uye_id, yorum, tarih) VALUES (5, 8, 'Ben de gittim #kahve', 0)");
        exec("INSERT INTO hashtag_yorum (hashtag_id, yorum_id) VALUES (2, ?)", yorum);
        MainActivity main = TestSupport.login("zeynep@example.com", "sifre123");
        // The fifth filter button opens the trending screen as a fragment, hence the idle before
        // looking up its list.
        main.findViewById(R.id.payPrefBtn5).performClick();
        idle();
        RecyclerView gundem = main.findViewById(R.id.recycler_gundem);
        TestSupport.waitUntil("trending", () -> gundem.getAdapter().getItemCount() == 7);
        assertEquals(Arrays.asList("#kahve", "#istanbul"), texts(gundem, R.id.hashtag).subList(0, 2));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_hashtag).getActionView()).setQuery("kah", false);
        TestSupport.waitUntil("search", () -> new HashSet<>(texts(gundem, R.id.hashtag)).equals(Set.of("#kahve")));

        // The tag page shows two posts and two comments, one of them the comment inserted above.
        // Filter 3 leaves only the followed member's post, and filter 1 restores both.
        row(gundem, 0).performClick();
        HashtagPaylasim etiket = TestSupport.next(main, HashtagPaylasim.class);
        RecyclerView posts = etiket.findViewById(R.id.recycler_paylasimlar);
        String dukkan = "Yeni bir kahve dükkanı keşfettim #kahve", bogaz = "Boğaz'da kahve keyfi #istanbul #kahve";
        TestSupport.waitUntil("tag posts", () -> metinler(posts).equals(Set.of(dukkan, bogaz)));
        assertEquals("2 Paylaşım", ((TextView) etiket.findViewById(R.id.paylasimSayiBtn)).getText().toString());
        assertEquals("2 Yorum", ((TextView) etiket.findViewById(R.id.yorumSayiBtn)).getText().toString());
        assertEquals(dukkan, text(row(posts, 0), R.id.item_paylasim_metin));
        etiket.findViewById(R.id.payPrefBtn3).performClick();
        TestSupport.waitUntil("followed only", () -> metinler(posts).equals(Set.of(bogaz)));
        etiket.findViewById(R.id.payPrefBtn1).performClick();
        TestSupport.waitUntil("all", () -> metinler(posts).equals(Set.of(dukkan, bogaz)));

        // The comment count button opens HashtagYorumlar, whose first two rows are the inserted
        // comment and then an older comment on the same tag.
        etiket.findViewById(R.id.yorumSayiBtn).performClick();
        HashtagYorumlar yorumlar = TestSupport.next(etiket, HashtagYorumlar.class);
        RecyclerView rv = yorumlar.findViewById(R.id.recycler_yorumlar);
        TestSupport.waitUntil("tag comments", () -> rv.getAdapter().getItemCount() >= 2);
        assertEquals(Arrays.asList("Ben de gittim #kahve", "Ben de oraya bayılıyorum #kahve"), texts(rv, R.id.yorum).subList(0, 2));
        // Row 0 belongs to someone else, so its button reports it. Row 1 is this member's own
        // comment, so the same button deletes comment 2 and its row leaves the list.
        row(rv, 0).findViewById(R.id.sikayetBtn).performClick();
        yes("Bu yorumu şikayet etmek istediğine emin misin?");
        TestSupport.waitUntil("reported", () -> num("SELECT COUNT(*) FROM sikayetler WHERE sikayet_eden = 3 AND tur = 'yorum' AND hedef_id = " + yorum) == 1);
        row(rv, 1).findViewById(R.id.sikayetBtn).performClick();
        yes("Bu yorumu silmek istediğine emin misin?");
        TestSupport.waitUntil("deleted", () -> num("SELECT COUNT(*) FROM yorumlar WHERE id = 2") == 0);
        TestSupport.waitUntil("row gone", () -> !texts(rv, R.id.yorum).contains("Ben de oraya bayılıyorum #kahve"));

        // Tapping a comment row opens PaylasimActivity with the post id as fotoId and the comment
        // id as yorumId.
        row(rv, 0).findViewById(R.id.okBtnLy).performClick();
        Intent post = shadowOf(yorumlar).getNextStartedActivity();
        assertEquals(PaylasimActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(5, post.getIntExtra("fotoId", 0));
        assertEquals(yorum, post.getIntExtra("yorumId", 0));
    }

    /**
     * Covers a member who has not verified an email: the post form stays hidden, the verify button
     * leads to the settings tab, and blocking is refused.
     */
    @Test
    public void unverifiedMemberIsSentToVerificationAndCannotBlock() throws Exception {
        MainActivity main = TestSupport.login("burak@example.com", "sifre123");
        nav(main, R.id.nav_add);
        // For an unverified member the confirm layout of the add screen stays gone. The verify
        // button opens ProfilDuzenle on tab index 2.
        assertEquals(View.GONE, main.findViewById(R.id.paylasim_yap_confirmLayout_1).getVisibility());
        main.findViewById(R.id.dogrulaBtn).performClick();
        idle();
        Intent ayarlar = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfilDuzenle.class.getName(), ayarlar.getComponent().getClassName());
        assertEquals(2, ayarlar.getIntExtra("tabIndex", 0));

        // the posts feed under it: selin, who blocked burak, is missing from it
        RecyclerView feed = main.findViewById(R.id.recycler_paylasimlar);
        // Six cards, not seven, because a member who blocked this one is filtered out of the feed.
        TestSupport.waitUntil("feed", () -> feed.getAdapter().getItemCount() == 6);
        assertEquals("Kamp ateşi başında gece", text(row(feed, 0), R.id.item_paylasim_metin));
        row(feed, 0).findViewById(R.id.item_paylasim_engelBtn).performClick();
        // Confirming a block returns the verify-first message, and no engeller row exists for
        // member 10.
        assertTrue(answer("Bu üyeyi engellemek istediğine emin misin?").startsWith("Bir üyeyi engellemek için e-postanı doğrulaman gerekir."));
        assertEquals(0, num("SELECT COUNT(*) FROM engeller WHERE engelleyen = 10"));
    }

    /**
     * Changing auth_key in the database after login leaves the app with an old key, so the next
     * like is refused with the no-permission toast and no begeniler row is written.
     */
    @Test
    public void anActionWithAStaleSessionKeyIsRefused() throws Exception {
        MainActivity main = TestSupport.login("zeynep@example.com", "sifre123");
        RecyclerView feed = main.findViewById(R.id.recycler_paylasimlar);
        TestSupport.waitUntil("feed", () -> feed.getAdapter().getItemCount() == 7);
        exec("UPDATE uyeler SET auth_key = 'baska-cihaz' WHERE uye_id = 3");
        row(feed, 0).findViewById(R.id.item_paylasim_begenBtn).performClick();
        TestSupport.waitUntil("refused", () -> "Bunun için izniniz yok".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, num("SELECT COUNT(*) FROM begeniler WHERE uye_id = 3 AND paylasim_id = 6"));
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        // Runs every task queued on the main looper, so clicks, fragment transactions and posted
        // callbacks take effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns whatever fragment currently sits in the container, or null if none was added.
     */
    private static Fragment fragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Selecting a bottom navigation item swaps the fragment through a transaction, which only runs
     * when the looper is idled.
     */
    private static void nav(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
    }

    /** Sets the member's home to the posts feed, then logs in. */
    private static MainActivity postsHome(String eposta) throws Exception {
        // The home choice is read at login, so it must be written before TestSupport.login for the
        // posts home to open directly.
        exec("UPDATE uyeler SET anasayfa_sec = 1 WHERE uye_eposta = ?", eposta);
        return TestSupport.login(eposta, "sifre123");
    }

    /** Taps the feed card at pos and opens the post page it asked for. */
    private static PaylasimActivity openPost(MainActivity main, int pos) {
        // Waits until the feed has more than pos cards, so the row exists before it is tapped. The
        // card view itself, not a button on it, opens the post page.
        RecyclerView feed = main.findViewById(R.id.recycler_paylasimlar);
        TestSupport.waitUntil("feed", () -> feed.getAdapter().getItemCount() > pos);
        row(feed, pos).findViewById(R.id.item_paylasim_card).performClick();
        return TestSupport.next(main, PaylasimActivity.class);
    }

    /** The view of the row at pos, scrolled into sight. */
    private static View row(RecyclerView rv, int pos) {
        // Scrolling may load another page, whose reply rebinds the rows. Idling, waiting for the
        // backend to go quiet and idling again lets that rebind finish first. pos must be below
        // the item count, or no holder is found and itemView fails.
        rv.scrollToPosition(pos);
        idle();
        Backend.awaitQuiet(); // a page the scroll asked for would rebind the rows
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The post texts of a feed, without the repeats its scroll listener can load. */
    private static Set<String> metinler(RecyclerView rv) {
        // Every row is scrolled into view to read it, so on long feeds this can itself load pages.
        return new HashSet<>(texts(rv, R.id.item_paylasim_metin));
    }

    /** The text of view id in every row, in list order. */
    private static List<String> texts(RecyclerView rv, int id) {
        // The item count is read again on each pass, so rows that arrive while scrolling through
        // the list are also read.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), id));
        return out;
    }

    private static String text(View v, int id) {
        // The view found by id must be a TextView, or the cast fails.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Checks the confirmation shown, says yes. */
    private static Dialog yes(String soru) {
        // Acts on the dialog shown most recently, which must be an AlertDialog. A null question
        // skips the check of its message and still confirms.
        Dialog d = ShadowDialog.getLatestDialog();
        if (soru != null) assertEquals(soru, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    /** Picks the image file from the drive button and takes the cropper's result. */
    private static void resimSec(PaylasimYap yap, File resim) {
        // The drive button starts a picker for a result. Answering it with the file's URI makes
        // PaylasimYap start the cropper, whose intent is then run as a real CropImageActivity.
        yap.findViewById(R.id.browse_btn_drive).performClick();
        Intent secici = shadowOf(yap).getNextStartedActivityForResult().intent;
        shadowOf(yap).receiveResult(secici, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(resim)));
        Intent kirpma = shadowOf(yap).getNextStartedActivityForResult().intent;
        CropImageActivity kirp = Robolectric.buildActivity(CropImageActivity.class, kirpma).setup().get();
        ViewGroup ekran = (ViewGroup) ((ViewGroup) kirp.findViewById(android.R.id.content)).getChildAt(0);
        // The cropper's root view must use the app's crop background color; the click on the
        // second child of that root produces the crop result, which is handed back to PaylasimYap.
        assertEquals(ContextCompat.getColor(kirp, R.color.cropImageBroundColor), ((ColorDrawable) ekran.getBackground()).getColor());
        ekran.getChildAt(1).performClick();
        shadowOf(yap).receiveResult(kirpma, shadowOf(kirp).getResultCode(), shadowOf(kirp).getResultIntent());
    }

    /** Says yes to the confirmation shown and returns the message of the dialog that answers. */
    private static String answer(String soru) {
        // After confirming, waits until a new dialog replaces the confirmed one, since the reply
        // opens its own dialog, and then returns that dialog's message.
        Dialog d = yes(soru);
        TestSupport.waitUntil("answer", () -> ShadowDialog.getLatestDialog() != d);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static int num(String sql) {
        // Returns the first column of the first row, or 0 when there are no rows. It is called
        // inside waitUntil lambdas, which cannot throw checked exceptions, so SQL errors are
        // rethrown as AssertionError and fail the test.
        try (Connection c = Backend.db(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getInt(1) : 0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void exec(String sql, Object... a) throws Exception {
        // Binds the arguments to the placeholders in order, JDBC indexes counting from 1, so a
        // call must pass exactly one value for each question mark.
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < a.length; i++) p.setObject(i + 1, a[i]);
            p.executeUpdate();
        }
    }

    private static int insert(String sql) throws Exception {
        // Takes no parameters and returns the first generated key, the new row's id; the statement
        // must insert exactly one row for that key to be the one meant.
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
            p.executeUpdate();
            ResultSet k = p.getGeneratedKeys();
            k.next();
            return k.getInt(1);
        }
    }
}
