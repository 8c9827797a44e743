/*
 * Robolectric tests that drive the member profile, profile-editing, gift and photo screens against
 * the in-process Backend, checking what shows on screen, what lands in the "LOGIN"
 * SharedPreferences and which database rows change. Each test logs in through TestSupport.login,
 * then opens screens either from the MainActivity drawer or by building an activity from an
 * Intent, and follows started activities with TestSupport.next. Button clicks start backend
 * requests whose replies arrive later, so every check of their effect goes through waitUntil or
 * runs the main looper's clock forward first. The private helpers at the end share that clock
 * handling, view searches and direct SQL reads and writes on Backend.db(), which is reset before
 * every test.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenmerel.backend.Backend;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zolad.zoominimageview.ZoomInImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;

import javax.imageio.ImageIO;

import static com.fenmerel.fenmerel.TestSupport.login;
import static com.fenmerel.fenmerel.TestSupport.next;
import static com.fenmerel.fenmerel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppTestRunner runs every test here, so the app classes and the Backend are loaded the way the
 * other app tests load them.
 */
@RunWith(AppTestRunner.class)
public class ProfilesTest {

    /**
     * Runs before every test so that each test starts from the same seeded rows; the exact counts
     * asserted below (one visit, three photos, forty credits) rely on nothing from an earlier test
     * remaining.
     */
    @Before
    public void seed() {
        // Without this reset, rows written by one test, such as blocks, ratings or a changed
        // password, would carry into the next and break its counts and logins.
        Backend.reset();
    }

    @Test
    public void ownProfileFromTheDrawerShowsHeaderAndTheChosenTab() throws Exception {
        // Logs in as member 9; the photo test further down reads that same member's rows with
        // uye_id = 9.
        MainActivity main = login("selin@example.com", "sifre123");
        // Opening the blocked-users drawer entry is expected to open ProfilMy on its last tab,
        // index 6, rather than on the first one.
        drawer(main, R.id.drawer_blocked_users);
        ProfilMy my = next(main, ProfilMy.class);
        ViewPager pager = my.findViewById(R.id.viewPagerProfil);
        // Tab selection is posted with a delay, so the clock has to move past it before
        // getCurrentItem is read.
        settle();
        assertEquals(6, pager.getCurrentItem());
        RecyclerView engelli = my.findViewById(R.id.recycler_profilim_engel);
        // rows lays the list out first, because a RecyclerView only has child views after a layout
        // pass; the loop waits until the blocked-member reply has filled it.
        waitUntil("blocked list", () -> rows(engelli) == 1);
        assertEquals("burak", text(engelli.getChildAt(0), R.id.item_usercard_engel_name));
        assertEquals("selin", String.valueOf(((CollapsingToolbarLayout) my.findViewById(R.id.collapsing_toolbar)).getTitle()));
        assertEquals("31, İstanbul", text(my, R.id.profilArk_sehir_yas));
        // The inner pager on the header is expected to hold one page for this member.
        assertEquals(1, ((ViewPager) my.findViewById(R.id.pager)).getAdapter().getCount());

        TabLayout tabs = my.findViewById(R.id.tabProfil);
        // Each entry is {tab index, header view id, expected header text}; the about tab (index 0)
        // comes last so the loop leaves the pager back on its first tab before the rank and zodiac
        // checks.
        Object[][] sekmeler = {{1, R.id.profil_takip_header, "1 kişiyi takip ediyorsun"},
            {2, R.id.profil_takipci_header, "Henüz seni takip eden üye yok. Biraz paylaşım yapmaya ne dersin?"},
            {3, R.id.profil_pay_header, "1 paylaşımın var"}, {4, R.id.profil_begeni_header, "1 paylaşımı beğendin"},
            {5, R.id.profil_foto_grid_header, "2 fotoğrafın var. Seçenekler için resimlere uzun bas."},
            {0, R.id.hakkindaTv, "Konserlere gitmeyi severim."}};
        for (Object[] sekme : sekmeler) {
            tabs.getTabAt((Integer) sekme[0]).select();
            // Each header is filled by its own backend reply, so the check waits per tab rather
            // than reading the text straight after select().
            waitUntil("tab " + sekme[0], () -> text(my, (Integer) sekme[1]).equals(sekme[2]));
        }
        assertEquals("Standart Üye", text(my, R.id.uye_rutbe));
        assertEquals("Balık", text(my, R.id.hakkindaBurcTv));

        // Turned while its header reply waits on the main thread: the reply must not reach the destroyed screen.
        drawer(main, R.id.drawer_profile);
        // Builds a second ProfilMy from the intent the drawer just started, and stops after resume
        // so its header request is still outstanding.
        ActivityController<ProfilMy> turning = Robolectric.buildActivity(ProfilMy.class, shadowOf(main).getNextStartedActivity())
                .create().start().resume();
        // Backend.awaitQuiet is called before recreate, so the header reply is posted to the main
        // thread while the first instance still exists; recreate then destroys that instance.
        Backend.awaitQuiet();
        // recreate returns the new instance; the header title must appear on it, which shows the
        // recreated screen requests and shows its header itself.
        ProfilMy turned = turning.recreate().get();
        waitUntil("header after turning", () -> "selin".equals(String.valueOf(
                ((CollapsingToolbarLayout) turned.findViewById(R.id.collapsing_toolbar)).getTitle())));
    }


    @Test
    public void anotherMembersProfileShowsHeaderRecordsTheVisitAndOpensTheChat() throws Exception {
        // Logs in as member 1, the id that the visit and notification rows below use as the
        // visitor.
        login("ayse@example.com", "sifre123");
        // Opens the profile of member 7 directly by intent, the way a list card does.
        ProfilArk ark = profile(7);
        assertEquals("29, İzmir", text(ark, R.id.profilArk_sehir_yas));
        waitUntil("about tab", () -> text(ark, R.id.hakkindaTv).equals("Gün batımı fotoğrafları çekerim."));
        // Simply opening another member's profile is expected to store exactly one visit row and
        // one notification of type 3 for the visited member.
        assertEquals(1L, count("ziyaretler WHERE ziyaret_eden = 1 AND ziyaret_edilen = 7"));
        assertEquals(1L, count("bildirimler WHERE uye_id = 7 AND tur = 3 AND yapan = 1"));

        ark.findViewById(R.id.profilArk_msjBtn).performClick();
        Intent chat = shadowOf(ark).getNextStartedActivity();
        assertEquals(MessageWindowPhp.class.getName(), chat.getComponent().getClassName());
        // The chat screen is told which member to talk to through the int extra "arkId"; 0 is the
        // default when it is missing, so 7 shows the extra was set.
        assertEquals(7, chat.getIntExtra("arkId", 0));
    }

    @Test
    public void profileButtonsBlinkFollowBlockReportAndRate() throws Exception {
        login("ayse@example.com", "sifre123");
        ProfilArk ark = profile(7);
        ark.findViewById(R.id.profilArk_blinkBtn).performClick();
        // The blink is only checked through its database row, since the button gives no lasting
        // on-screen change to wait on.
        waitUntil("blink", () -> count("goz_kirpmalar WHERE kirpan = 1 AND kirpilan = 7") == 1);
        // The follow button toggles, so its first press removes the seeded follow and the second
        // press adds it back; the expected counts are 0 then 1.
        ark.findViewById(R.id.profilArk_followBtn).performClick(); // ayse already follows elif
        waitUntil("unfollow", () -> count("takipler WHERE takip_eden = 1 AND takip_edilen = 7") == 0);
        ark.findViewById(R.id.profilArk_followBtn).performClick();
        waitUntil("follow", () -> count("takipler WHERE takip_eden = 1 AND takip_edilen = 7") == 1);

        Toolbar bar = ark.findViewById(R.id.anim_toolbar);
        // Menu actions are fired through performIdentifierAction on the toolbar menu, as a tap on
        // the item would do.
        bar.getMenu().performIdentifierAction(R.id.menu_engelBtn, 0);
        // The block item's title switches between block and unblock after the reply, so the title
        // is what the test waits on before reading the engeller row.
        waitUntil("block", () -> "Engeli Kaldır".contentEquals(bar.getMenu().findItem(R.id.menu_engelBtn).getTitle()));
        assertEquals(1L, count("engeller WHERE engelleyen = 1 AND engellenen = 7"));
        bar.getMenu().performIdentifierAction(R.id.menu_engelBtn, 0);
        waitUntil("unblock", () -> "Engelle".contentEquals(bar.getMenu().findItem(R.id.menu_engelBtn).getTitle()));
        assertEquals(0L, count("engeller WHERE engelleyen = 1 AND engellenen = 7"));

        bar.getMenu().performIdentifierAction(R.id.menu_sikayetBtn, 0);
        // The report item opens an AlertDialog with an EditText for the reason; find takes the
        // first EditText in the dialog's view tree.
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        find(reason.getWindow().getDecorView(), EditText.class).setText("Rahatsız edici mesajlar");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("report", () -> dialogText().contains("Şikayetin KalpBağı Ekibine gönderildi!"));
        // The typed reason is stored unchanged as sebep for reporter 1 and target 7.
        assertEquals("Rahatsız edici mesajlar", db("SELECT sebep FROM sikayetler WHERE sikayet_eden = 1 AND hedef_id = 7"));

        ark.findViewById(R.id.profil_hakkinda_puanlaBtn).performClick();
        AlertDialog stars = (AlertDialog) ShadowDialog.getLatestDialog();
        // setRating is set on the first RatingBar in the dialog, and the positive button then
        // sends it.
        find(stars.getWindow().getDecorView(), RatingBar.class).setRating(4);
        stars.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("rating", () -> dialogText().contains("Puanladın!"));
        // The member's shown score becomes 4.0, the only vote in oylar for member 7 after this
        // test's reset.
        assertEquals("4.0", text(ark, R.id.hakkinda_uye_rate));
        assertEquals(4.0, db("SELECT oy FROM oylar WHERE oylayan = 1 AND oylanan = 7"));
        // The rater's elit_kredi is expected to be 41 after rating, a balance held in the uyeler
        // row of member 1.
        assertEquals(41, db("SELECT elit_kredi FROM uyeler WHERE uye_id = 1"));
    }

    @Test
    public void blockedOrDeletedMemberOpensFailWithTheServersText() throws Exception {
        // Logs in as member 10, the id that the inserted block row and the final visit count use.
        login("burak@example.com", "sifre123");
        // Adds a block by member 10 of member 2 straight into the database, so opening member 2
        // meets the rule for profiles the viewer has blocked.
        dbUpdate("INSERT INTO engeller (engelleyen, engellenen) VALUES (10, 2)");
        // Each failText call opens a profile the server refuses; 9, 2 and 99 are expected to give
        // three different refusal texts, the last for an id with no member row.
        assertEquals("Üyenin hesabına erişilemiyor. Hesabı silinmiş, ya da profilini görmeni istemiyor olabilir.", failText(9));
        assertEquals("Engellediğin üyelerin profilini göremezsin. Menüden engellediğin üyeler listesine giderek üyenin engelini kaldırabilirsin.",
                failText(2));
        assertEquals("Üyenin hesabına erişilemiyor. Hesabı silinmiş olabilir.", failText(99));
        // A refused profile open is expected to record no visit by member 10 at all.
        assertEquals(0L, count("ziyaretler WHERE ziyaret_eden = 10"));
    }

    @Test
    public void incompleteOwnProfileLeadsFromTheMessageButtonToSettings() throws Exception {
        // Clears member 1's zodiac value before login, so the logged-in profile counts as
        // incomplete for messaging.
        dbUpdate("UPDATE uyeler SET burc = 0 WHERE uye_id = 1");
        login("ayse@example.com", "sifre123");
        ProfilArk ark = profile(7);
        ark.findViewById(R.id.profilArk_msjBtn).performClick();
        Dialog eksik = ShadowDialog.getLatestDialog();
        // id 0 makes text read the dialog_subcontent view itself as a TextView.
        String eksikler = text(eksik.findViewById(R.id.dialog_subcontent), 0);
        // The list names only the missing fields: the zodiac line is present and the height line
        // is not, since only burc was cleared.
        assertTrue(eksikler.contains("• Burcun?"));
        assertFalse(eksikler.contains("• Boyun?"));
        eksik.findViewById(R.id.dialog_yes).performClick();
        assertEquals(ProfilDuzenle.class.getName(), shadowOf(ark).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileActionsNeedAVerifiedEmailAndAReason() throws Exception {
        // Member 10 is used here; the verification test shows that member's confirmcode is not yet
        // "1", so block and rating are expected to be refused.
        login("burak@example.com", "sifre123");
        ProfilArk ark = profile(7);
        Toolbar bar = ark.findViewById(R.id.anim_toolbar);
        bar.getMenu().performIdentifierAction(R.id.menu_engelBtn, 0);
        waitUntil("block refused", () -> dialogText().contains("Bunun için izin yok:("));
        ark.findViewById(R.id.profil_hakkinda_puanlaBtn).performClick();
        AlertDialog stars = (AlertDialog) ShadowDialog.getLatestDialog();
        find(stars.getWindow().getDecorView(), RatingBar.class).setRating(5);
        stars.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("rating refused", () -> dialogText().contains("Çok pardon :("));
        bar.getMenu().performIdentifierAction(R.id.menu_sikayetBtn, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("empty reason", () -> dialogText().contains("Lütfen şikayet sebebini içeren bir açıklama gir."));
        // The three counts are summed so one assertion shows that no block, vote or report row for
        // member 10 was written by any of the refused actions.
        assertEquals(0L, count("engeller WHERE engelleyen = 10") + count("oylar WHERE oylayan = 10") + count("sikayetler WHERE sikayet_eden = 10"));
    }

    @Test
    public void giftFromTheProfileIsStoredForBothLists() throws Exception {
        login("ayse@example.com", "sifre123");
        ProfilArk ark = profile(7);
        ark.findViewById(R.id.profilArk_giftBtn).performClick();
        Hediye hediye = next(ark, Hediye.class);
        GridView grid = hediye.findViewById(R.id.grid_view);
        // The gift grid's adapter is expected to offer 12 gifts.
        assertEquals(12, grid.getAdapter().getCount());
        // performItemClick needs a child view, so the adapter builds one for position 2; the item
        // id passed is also 2.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        HediyeSelected secilen = next(hediye, HediyeSelected.class);
        assertEquals("elif adlı üyeye bu hediyeyi gönder", text(secilen, R.id.hediyeSelectedText));
        secilen.findViewById(R.id.hediyeGonderBtn).performClick();
        // Sending finishes HediyeSelected once the reply is handled, so isFinishing is the signal
        // the gift was stored.
        waitUntil("gift sent", secilen::isFinishing);
        assertEquals("Hediyen elif adlı üyeye gönderildi!", ShadowToast.getTextOfLatestToast());
        // Position 2 in the grid is expected to be stored as gift number 3 from sender 1 to
        // receiver 7.
        assertEquals(3, db("SELECT hediye FROM hediyeler WHERE gonderen = 1 AND alan = 7"));
        // The receiver's yeni_hediye becomes 1, the flag for the receiver's own gift list.
        assertEquals(1, db("SELECT yeni_hediye FROM uyeler WHERE uye_id = 7"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the cropped file
    public void photoUploadThenAvatarDeleteAndFullScreen() throws Exception {
        // Member 9 starts with two photos, as the photo tab header in the first test reads.
        MainActivity main = login("selin@example.com", "sifre123");
        drawer(main, R.id.drawer_profile);
        ProfilMy my = next(main, ProfilMy.class);
        my.findViewById(R.id.hakkinda__avt_yukleBtn).performClick();
        FotoYukleCrop yukle = next(my, FotoYukleCrop.class);
        // The criteria button opens a dialog, and its yes button must close it.
        yukle.findViewById(R.id.btnKriter).performClick();
        Dialog kriterler = ShadowDialog.getLatestDialog();
        assertTrue(kriterler.isShowing());
        kriterler.findViewById(R.id.dialog_yes).performClick();
        assertFalse(kriterler.isShowing());

        yukle.findViewById(R.id.browse_btn_gallery).performClick();
        // The gallery result points at a cache file that is never written, so the screen cannot
        // read it and answers with a toast that no image was chosen.
        Uri silinmis = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "silinmis.jpg"));
        shadowOf(yukle).receiveResult(shadowOf(yukle).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(silinmis));
        assertEquals("Resim seçilmedi", ShadowToast.getTextOfLatestToast());

        yukle.findViewById(R.id.browse_btn_drive).performClick();
        Intent secici = shadowOf(yukle).getNextStartedActivity();
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "secilen.jpg");
        // A real 600 by 800 JPEG is written to the cache so the crop screen and
        // ImageView.setImageURI have something to decode.
        BufferedImage resim = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(resim, "jpg", jpeg);
        shadowOf(yukle).receiveResult(secici, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        Intent kirpma = shadowOf(yukle).getNextStartedActivity();
        // The crop screen is built from the intent FotoYukleCrop started, and its first Button in
        // the window is pressed to finish the crop.
        CropImageActivity kirp = Robolectric.buildActivity(CropImageActivity.class, kirpma).setup().get();
        find(kirp.getWindow().getDecorView(), Button.class).performClick();
        // The crop activity's own result code and intent are handed back to FotoYukleCrop as the
        // answer to its crop request.
        shadowOf(yukle).receiveResult(kirpma, shadowOf(kirp).getResultCode(), shadowOf(kirp).getResultIntent());
        yukle.findViewById(R.id.btn_foto_gonder).performClick();
        waitUntil("upload", yukle::isFinishing);
        // The newest photo row by id is the uploaded one; its name is kept to check the avatar
        // later.
        String yeni = (String) db("SELECT foto_adi FROM fotolar WHERE uye_id = 9 ORDER BY id DESC");
        // Two seeded photos plus the upload give 3 rows for member 9.
        assertEquals(3L, count("fotolar WHERE uye_id = 9"));

        ProfilMy fotolar = next(yukle, ProfilMy.class);
        settle();
        RecyclerView grid = fotolar.findViewById(R.id.recycler_profil_fotoGrid);
        // The grid is fed by the photos tab's reply, so the test waits until three rows are laid
        // out.
        waitUntil("photos tab", () -> rows(grid) == 3);
        // settled waits for the next-page request the scroll listener starts, since its answer
        // rebinds rows and would move the rows between taps.
        settled(grid);
        // Index 0 in the options list is delete and index 1 sets the photo as profile picture, and
        // the positive button confirms the choice.
        grid.getChildAt(0).findViewById(R.id.fotolistcard_img).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Profil resmi yap
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The avatar change is checked in two places: the uyeler row and the avatar_url
        // preference, which ends with the new file name.
        waitUntil("avatar", () -> yeni.equals(db("SELECT uye_avatar FROM uyeler WHERE uye_id = 9")));
        waitUntil("avatar in prefs", () -> prefs().getString("avatar_url", "").endsWith(yeni));

        grid.getChildAt(1).findViewById(R.id.fotolistcard_img).performLongClick(); // the pending photo offers only Sil
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the grid shows 2 rows, and settled again lets the rebind finish before
        // the next tap.
        waitUntil("photo deleted", () -> rows(grid) == 2);
        settled(grid);
        // The deleted photo's row is gone from fotolar.
        assertEquals(0L, count("fotolar WHERE foto_adi = 'u9_2.jpg'"));

        // A short tap on the remaining row at index 1 opens ShowFoto with the full photo address
        // in the "foto" extra.
        grid.getChildAt(1).findViewById(R.id.fotolistcard_img).performClick();
        ShowFoto tam = next(fotolar, ShowFoto.class);
        assertEquals("https://www.app.example/uploads/avatars/u9_1.jpg", tam.getIntent().getStringExtra("foto"));
        // The full-screen image view must be a ZoomInImageView, so the photo can be zoomed.
        assertTrue(tam.findViewById(R.id.show_foto_img) instanceof ZoomInImageView);
    }

    @Test
    public void settingsAboutTextLookedForAndAnswersAreSavedAndMirrored() throws Exception {
        MainActivity main = login("ayse@example.com", "sifre123");
        drawer(main, R.id.drawer_profile);
        ProfilMy my = next(main, ProfilMy.class);
        my.findViewById(R.id.profilDuzenleBtn).performClick();
        ProfilDuzenle ayar = next(my, ProfilDuzenle.class);
        TextView hakkinda = ayar.findViewById(R.id.InputHakkinda);
        // The form is filled by a reply, so typing before the stored about text arrives would be
        // overwritten.
        waitUntil("form", () -> hakkinda.getText().toString().equals("Kahveyi, denizi ve uzun yürüyüşleri severim."));
        // settle moves past the form's delayed save gate, so the first save below is not ignored.
        settle();
        hakkinda.setText("Yeni şehirler görmeyi ve fotoğraf çekmeyi severim.");
        ayar.findViewById(R.id.kaydetBtn_hakkinda).performClick();
        waitUntil("about text", () -> prefs().getString("uye_hakkinda", "").startsWith("Yeni şehirler"));
        ((TextView) ayar.findViewById(R.id.inputAradigi)).setText("Doğayı ve hayvanları seven biri.");
        ayar.findViewById(R.id.kaydetBtn_aradigi).performClick();
        waitUntil("looked-for text", () -> prefs().getString("aradigi", "").equals("Doğayı ve hayvanları seven biri."));
        ((TextView) ayar.findViewById(R.id.input_aykiri_cvp1)).setText("Sahilde gün doğumu");
        ayar.findViewById(R.id.kaydetBtn_aykiri_cvp1).performClick();
        // The first answer is mirrored to no preference checked here, so its wait reads
        // uyeler_k_detay directly.
        waitUntil("answer 1", () -> "Sahilde gün doğumu".equals(db("SELECT cvp1 FROM uyeler_k_detay WHERE uye_id = 1")));
        // choose makes the spinner report the selection once, as on a device; position 3 is
        // expected to save burc 3.
        choose(ayar.findViewById(R.id.spinnerHakkindaBurc), 3);
        waitUntil("zodiac", () -> prefs().getInt("burc", 0) == 3);
        choose(ayar.findViewById(R.id.spinnerHakkindaBoy), 10);
        // Height position 10 is expected to be saved as 119, so positions and stored values differ
        // for this spinner.
        waitUntil("height", () -> prefs().getInt("boy", 0) == 119);

        assertEquals("Yeni şehirler görmeyi ve fotoğraf çekmeyi severim.", db("SELECT uye_hakkinda FROM uyeler WHERE uye_id = 1"));
        assertEquals("Doğayı ve hayvanları seven biri.", db("SELECT aradigi FROM uyeler WHERE uye_id = 1"));
        assertEquals(3, db("SELECT burc FROM uyeler WHERE uye_id = 1"));
        assertEquals(119, db("SELECT boy FROM uyeler WHERE uye_id = 1"));
    }

    @Test
    public void settingsPreferencesAreSaved() throws Exception {
        ProfilDuzenle ayar = settings("ayse@example.com");
        // The buttons' numeric suffixes are expected to match the saved value for the post and
        // message filters, but msjBildTercihAyarBtn4 saves 3.
        ayar.findViewById(R.id.payTercihAyarBtn3).performClick();
        waitUntil("post filter", () -> prefs().getInt("paylasim_tercih", 0) == 3);
        ayar.findViewById(R.id.msjTercihAyarBtn2).performClick();
        waitUntil("message filter", () -> prefs().getInt("mesaj_tercih", 0) == 2);
        ayar.findViewById(R.id.msjBildTercihAyarBtn4).performClick();
        waitUntil("message notifications", () -> prefs().getInt("msj_bild_tercih", 0) == 3);
        assertEquals(3, db("SELECT paylasim_tercih FROM uyeler WHERE uye_id = 1"));
        assertEquals(2, db("SELECT mesaj_tercih FROM uyeler WHERE uye_id = 1"));
        assertEquals(3, db("SELECT msj_bild_tercih FROM uyeler WHERE uye_id = 1"));
    }

    @Test
    public void accountEpostaUserNameAndPasswordAreChangedOrRefused() throws Exception {
        ProfilDuzenle ayar = settings("ayse@example.com");
        TextView kadi = ayar.findViewById(R.id.InputUpdateKadi), eposta = ayar.findViewById(R.id.InputUpdateEposta);
        kadi.setText("mehmet");
        ayar.findViewById(R.id.kaydetBtn_kadi).performClick();
        // A user name that another member already has is refused with a Snackbar, which shown
        // finds after moving the clock.
        waitUntil("name refused", () -> shown(ayar, "Başarısız.. Bu kullanıcı adı alınmış."));
        kadi.setText("ayse_deniz");
        ayar.findViewById(R.id.kaydetBtn_kadi).performClick();
        waitUntil("name", () -> prefs().getString("uye_kadi", "").equals("ayse_deniz"));
        // Waits out the Snackbars shown so far, so the next refusal's Snackbar is not collected
        // while it waits in the queue.
        snackbarsGone();
        eposta.setText("ayse.example.com");
        ayar.findViewById(R.id.kaydetBtn_eposta).performClick();
        waitUntil("e-posta refused", () -> shown(ayar, "Başarısız.. Geçerli bir e-posta adresi girmelisin."));
        eposta.setText("ayse.deniz@example.com");
        ayar.findViewById(R.id.kaydetBtn_eposta).performClick();
        waitUntil("e-posta", () -> prefs().getString("uye_eposta", "").equals("ayse.deniz@example.com"));
        // The default "1" is used so the assertion tells a missing key apart from a stored empty
        // confirmcode; changing the e-mail empties it.
        assertEquals("", prefs().getString("confirmcode", "1"));

        snackbarsGone();
        ((TextView) ayar.findViewById(R.id.InputUpdateMevcutSifre)).setText("yanlis123");
        ((TextView) ayar.findViewById(R.id.InputUpdateYeniSifre)).setText("yeniSifre7");
        ((TextView) ayar.findViewById(R.id.InputUpdateYeniSifreTekrar)).setText("yeniSifre7");
        ayar.findViewById(R.id.kaydetBtn_sifre).performClick();
        // A wrong current password is refused even though the new password and its repeat match.
        waitUntil("password refused", () -> shown(ayar, "Başarısız.. Mevcut şifren hatalı."));
        ((TextView) ayar.findViewById(R.id.InputUpdateMevcutSifre)).setText("sifre123");
        ayar.findViewById(R.id.kaydetBtn_sifre).performClick();
        // The stored password is a SHA-256 hex digest of the new password; equalsIgnoreCase allows
        // either letter case in the stored hex.
        String yeniSifre = sha256("yeniSifre7");
        waitUntil("password", () -> yeniSifre.equalsIgnoreCase((String) db("SELECT uye_sifre FROM uyeler WHERE uye_id = 1")));

        assertEquals("ayse_deniz", db("SELECT uye_kadi FROM uyeler WHERE uye_id = 1"));
        assertEquals("ayse.deniz@example.com", db("SELECT uye_eposta FROM uyeler WHERE uye_id = 1"));
        assertEquals("", db("SELECT confirmcode FROM uyeler WHERE uye_id = 1"));
    }

    @Test
    public void accountCityAndAgeAreSavedAndAnUnchosenAgeIsRefused() throws Exception {
        ProfilDuzenle ayar = settings("ayse@example.com");
        // City position 6 is expected to be saved as city 6.
        choose(ayar.findViewById(R.id.spinnerSehir), 6);
        waitUntil("city", () -> prefs().getInt("uye_sehir", 0) == 6);
        snackbarsGone();
        // Age position 0 is no age, and saving it is refused with the 18 to 70 range message.
        choose(ayar.findViewById(R.id.spinnerYas), 0);
        waitUntil("age refused", () -> shown(ayar, "Başarısız.. Yaşını seçmelisin (18-70)."));
        choose(ayar.findViewById(R.id.spinnerYas), 12);
        // Age position 12 is expected to be saved as 29.
        waitUntil("age", () -> prefs().getInt("uye_yas", 0) == 29);
        assertEquals(6, db("SELECT uye_sehir FROM uyeler WHERE uye_id = 1"));
        assertEquals(29, db("SELECT uye_yas FROM uyeler WHERE uye_id = 1"));
    }

    @Test
    public void invisibleModeAndFreezingAreRefusedWithoutEnoughCredits() throws Exception {
        // Member 1 starts with 40 credits, below what either action costs.
        ProfilDuzenle ayar = settings("ayse@example.com"); // 40 ElitKredi
        ayar.findViewById(R.id.hesap_invisibleBtn).performClick();
        // Both actions ask first, and gorunmezOlOkBtn confirms; the same button id later closes
        // the answer dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.gorunmezOlOkBtn).performClick();
        waitUntil("invisible refused", () -> dialogShows("Malesef yeterli ElitKredin yok."));
        // The dialog plays a GIF before the text; moving the clock past it checks the refusal text
        // is still shown afterwards.
        settle(); // the text stays once the GIF has played
        assertTrue(dialogText().contains("Malesef yeterli ElitKredin yok."));
        ShadowDialog.getLatestDialog().findViewById(R.id.gorunmezOlOkBtn).performClick();
        ayar.findViewById(R.id.hesap_dondurBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gorunmezOlOkBtn).performClick();
        waitUntil("freezing refused", () -> dialogShows("Malesef bu işlem için yeterli ElitKredin yok."));
        settle();
        assertTrue(dialogText().contains("Malesef bu işlem için yeterli ElitKredin yok."));
        assertEquals(0, db("SELECT dondur FROM uyeler WHERE uye_id = 1"));
        // Neither refusal may change dondur or take credits.
        assertEquals(40, db("SELECT elit_kredi FROM uyeler WHERE uye_id = 1"));
        // a refused freeze keeps her logged in
        ShadowDialog.getLatestDialog().findViewById(R.id.gorunmezOlOkBtn).performClick();
        settle();
        assertEquals(1, prefs().getInt("uid", 0));
        assertEquals(null, shadowOf(ayar).getNextStartedActivity());
    }

    @Test
    public void invisibleModeAndFreezingSpendCreditsAndFreezingLogsOut() throws Exception {
        // Raises member 1's credits to 120 before login so both paid actions go through.
        dbUpdate("UPDATE uyeler SET elit_kredi = 120 WHERE uye_id = 1");
        ProfilDuzenle ayar = settings("ayse@example.com");
        ayar.findViewById(R.id.hesap_invisibleBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gorunmezOlOkBtn).performClick();
        waitUntil("invisible", () -> dialogShows("Tamamen Görünmez Oldun!"));
        ShadowDialog.getLatestDialog().findViewById(R.id.gorunmezOlOkBtn).performClick();
        // Invisible mode sets dondur to 4 and takes 50 credits: 120 becomes 70.
        assertEquals(4, prefs().getInt("dondur", 0));
        assertEquals(70, prefs().getInt("elit_kredi", 0));
        assertEquals(4, db("SELECT dondur FROM uyeler WHERE uye_id = 1"));
        ayar.findViewById(R.id.hesap_dondurBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gorunmezOlOkBtn).performClick();
        waitUntil("frozen", () -> dialogShows("Hesabın devre dışı bırakıldı!")); // once its GIF has played
        // Freezing changes dondur to 3 and takes another 50 credits: 70 becomes 20.
        assertEquals(3, db("SELECT dondur FROM uyeler WHERE uye_id = 1"));
        assertEquals(20, db("SELECT elit_kredi FROM uyeler WHERE uye_id = 1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.gorunmezOlOkBtn).performClick();
        // Closing the frozen-account dialog leads to FirstOpen and clears the stored uid to 0.
        next(ayar, FirstOpen.class);
        assertEquals(0, prefs().getInt("uid", 0));
    }

    @Test
    public void verifyingTheEpostaSendsALinkThatVerifies() throws Exception {
        ProfilDuzenle ayar = settings("burak@example.com");
        // Member 10's settings screen opens with the reminder dialog for an unverified e-mail.
        waitUntil("reminder", () -> dialogText().contains("E-postanı Doğrulamadın!"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        waitUntil("link sent", () -> dialogText().contains("Link Gönderildi!"));
        // Sending the link sets confirmcode to "bekliyor" in both the preferences and the uyeler
        // row.
        assertEquals("bekliyor", prefs().getString("confirmcode", ""));
        assertEquals("bekliyor", db("SELECT confirmcode FROM uyeler WHERE uye_id = 10"));
        // Opens the verification page with the member's stored dogrulama_kodu as the token, as
        // following the mailed link would.
        HttpURLConnection link = (HttpURLConnection) new URL("https://www.app.example/app/verify.php?token="
                + db("SELECT dogrulama_kodu FROM uyeler WHERE uye_id = 10")).openConnection();
        assertTrue(new String(link.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("E-posta adresin doğrulandı."));
        // After the page confirms, the member's confirmcode is "1".
        assertEquals("1", db("SELECT confirmcode FROM uyeler WHERE uye_id = 10"));
    }

    @Test
    public void linkingGoogleReplacesEpostaAndPasswordUnlessTheAccountIsTaken() throws Exception {
        ProfilDuzenle ayar = settings("ayse@example.com");
        ayar.findViewById(R.id.googleSignInBtn).performClick();
        // The first Google id is already linked to another member, so linking it to member 1 is
        // refused.
        googleAnswers(ayar, "104729385610293847561", "ayse.google@example.com"); // ahmet's Google account
        waitUntil("refused", () -> shown(ayar, "Bu Google hesabı başka bir üyeye bağlı."));
        ayar.findViewById(R.id.googleSignInBtn).performClick();
        googleAnswers(ayar, "118204765390127734455", "ayse.google@example.com");
        // A free Google id links: google_sign becomes 1 in the preferences.
        waitUntil("linked", () -> prefs().getInt("google_sign", 0) == 1);
        assertEquals("ayse.google@example.com", prefs().getString("uye_eposta", ""));
        assertEquals("118204765390127734455", db("SELECT google_id FROM uyeler WHERE uye_id = 1"));
        assertEquals("ayse.google@example.com", db("SELECT uye_eposta FROM uyeler WHERE uye_id = 1"));
        // Linking replaces the e-mail with the Google one and empties the stored password.
        assertEquals("", db("SELECT uye_sifre FROM uyeler WHERE uye_id = 1"));
    }

    @Test
    public void deletingTheAccountRemovesItsDataAndReturnsToFirstOpen() throws Exception {
        // Deletes member 8, whose rows are counted across tables below.
        ProfilDuzenle ayar = settings("can@example.com");
        ayar.findViewById(R.id.hesap_silBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gorunmezOlOkBtn).performClick();
        waitUntil("deleted", () -> dialogText().contains("Hesabın Silindi.."));
        // The deletion dialog's yes button logs out and finishes the settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        waitUntil("logged out", ayar::isFinishing);
        next(ayar, FirstOpen.class);
        // The counts are summed so one assertion shows that the member row and its posts,
        // comments, follows in either direction and photos are all gone.
        assertEquals(0L, count("uyeler WHERE uye_id = 8") + count("paylasimlar WHERE uye_id = 8") + count("yorumlar WHERE uye_id = 8")
                + count("takipler WHERE takip_eden = 8 OR takip_edilen = 8") + count("fotolar WHERE uye_id = 8"));
        assertEquals(0, prefs().getInt("uid", 0));
    }

    // ---------------------------------------------------------------- helpers

    private static void drawer(MainActivity main, int id) {
        // Selecting the drawer entry through onNavigationItemSelected starts the same activity a
        // tap would, without opening the drawer.
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    /** Runs the main looper past the app's short postDelayed steps (tab selection, save gates). */
    private static void settle() {
        // 2100 ms is the clock step the tests use to move past the app's delayed steps; idleFor
        // runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** Opens a member's profile the way the list cards do (ProfilArk with extra uyeId) and waits for its header. */
    private static ProfilArk profile(int uyeId) {
        // The profile id travels as the int extra "uyeId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilArk.class).putExtra("uyeId", uyeId);
        ProfilArk ark = Robolectric.buildActivity(ProfilArk.class, intent).setup().get();
        // An empty or null title means the header reply has not been applied yet, so both are
        // waited out.
        waitUntil("profile header", () -> ((CollapsingToolbarLayout) ark.findViewById(R.id.collapsing_toolbar)).getTitle() != null
                && ((CollapsingToolbarLayout) ark.findViewById(R.id.collapsing_toolbar)).getTitle().length() > 0);
        return ark;
    }

    /** Opens a profile that the server refuses and returns the text of the Fail screen it leads to. */
    private static String failText(int uyeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilArk.class).putExtra("uyeId", uyeId);
        ProfilArk ark = Robolectric.buildActivity(ProfilArk.class, intent).setup().get();
        // A refused profile finishes itself and starts Fail, so isFinishing is the signal to read
        // the Fail screen.
        waitUntil("refusal", ark::isFinishing);
        return text(next(ark, Fail.class), R.id.failMetin);
    }

    /** Logs in and opens the settings from the drawer (account tab). */
    private static ProfilDuzenle settings(String eposta) throws Exception {
        MainActivity main = login(eposta, "sifre123");
        drawer(main, R.id.drawer_settings);
        ProfilDuzenle ayar = next(main, ProfilDuzenle.class);
        // settle lets the settings screen's delayed steps run before the caller types or clicks.
        settle();
        return ayar;
    }

    /** Answers the Google sign-in screen the fragment started with the given account. */
    private static void googleAnswers(Activity a, String id, String eposta) throws Exception {
        // The sign-in button starts an activity for result; that recorded request is the one
        // answered here.
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        GoogleSignInAccount hesap = GoogleSignInAccount.zab("{\"id\":\"" + id + "\",\"email\":\"" + eposta
                + "\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}");
        // The account is returned under the "googleSignInAccount" extra with RESULT_OK, as a
        // completed sign-in.
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", hesap));
    }

    /** Whether the screen shows the text; runs the clock on so a queued Snackbar gets its turn. */
    private static boolean shown(Activity a, String text) {
        // 300 ms lets a queued Snackbar take its turn before the window text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return Start.screen(a.getWindow().getDecorView()).contains(text);
    }

    /** Chooses a spinner item as a user does, and runs the clock until the spinner tells its listener.
     *  Robolectric's spinner shadow would also call the listener at once, a second save that no device makes. */
    private static void choose(Spinner spinner, int position) {
        // The property is set only around setSelection and cleared in finally, so other tests keep
        // the default spinner shadow even if setSelection throws.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // The real spinner reports its selection from a posted step, so the clock must run before
        // the save starts.
        settle();
    }

    /** Runs the clock past the Snackbars shown: material holds a queued Snackbar only weakly, so one
     *  queued behind them could be collected before its turn. */
    private static void snackbarsGone() {
        // Eight seconds is the clock step used to let the Snackbars already shown leave the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 bytes, two characters per byte, so the result
     * is always 64 characters.
     */
    private static String sha256(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    /** Whether the dialog shown last has the text; runs the clock on (GIF loops, Snackbar turns). */
    private static boolean dialogShows(String text) {
        // The clock runs first so a looping GIF or a queued Snackbar can change the dialog before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return dialogText().contains(text);
    }

    /** Every text of the dialog shown last. */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog shown yet the result is an empty string, so a contains check is simply
        // false until one appears.
        return d == null ? "" : Start.screen(d.getWindow().getDecorView());
    }

    /**
     * Depth-first search that checks v itself first, then each child in order, and returns the
     * first view of the type, or null when the tree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    private static long count(String fromWhere) {
        // COUNT(*) is read as a Number so the result is a long whichever numeric type the driver
        // returns.
        return ((Number) db("SELECT COUNT(*) FROM " + fromWhere)).longValue();
    }

    private static SharedPreferences prefs() {
        // "LOGIN" is the preferences file the app keeps the logged-in member's data in, such as
        // uid, e-mail and credits.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
    }

    /** Lays the grid out until the next-page request its scroll listener starts is answered (the answer
     *  rebinds every row), so the rows hold their positions while the test taps them. */
    private static void settled(RecyclerView grid) {
        // The loading indicator sits next to the grid in the same parent, so it is looked up from
        // there.
        View yukleniyor = ((View) grid.getParent()).findViewById(R.id.progressBarLoading);
        waitUntil("grid settled", () -> rows(grid) > 0 && yukleniyor.getVisibility() != View.VISIBLE);
        // One more layout after the wait lets the child views pick up the rebound rows.
        rows(grid);
    }

    private static int rows(RecyclerView rv) {
        // The list is measured and laid out at a fixed 1080 by 1920 because the test window gives
        // it no layout of its own; only after layout does it create its row views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Counts laid-out rows, which can be fewer than the adapter holds if they do not fit in
        // 1920 pixels.
        return rv.getChildCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the TextView with this id inside v (id 0: v itself). */
    private static String text(View v, int id) {
        // Throws a ClassCastException when the view found is not a TextView, and a
        // NullPointerException when the id is not found.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /** First column of the first row of a query on the backend's database (null when none). */
    private static Object db(String sql, Object... args) {
        // try-with-resources closes the statement and connection after each query, so every call
        // gets its own connection from Backend.db().
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1, hence i + 1.
            for (int i = 0; i < args.length; i++) p.setObject(i + 1, args[i]);
            ResultSet rs = p.executeQuery();
            // Only the first column of the first row is returned, so a query with several matches
            // gives whichever row the database lists first.
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException e) {
            // SQLException is checked, so it is wrapped as an unchecked exception that fails the
            // test at once.
            throw new IllegalStateException(e);
        }
    }

    private static void dbUpdate(String sql, Object... args) {
        // The same connection and parameter handling as db, but for statements that change rows
        // and return nothing.
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) p.setObject(i + 1, args[i]);
            p.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
