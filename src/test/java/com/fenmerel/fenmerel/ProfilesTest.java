package com.fenmerel.fenmerel;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenmerel.backend.Backend;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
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

@RunWith(AppTestRunner.class)
public class ProfilesTest {

    @Before
    public void seed() {
        Backend.reset();
    }

    @Test
    public void ownProfileFromTheDrawerShowsHeaderAndTheChosenTab() throws Exception {
        MainActivity main = login("selin@example.com", "sifre123");
        drawer(main, R.id.drawer_blocked_users);
        ProfilMy my = next(main, ProfilMy.class);
        ViewPager pager = my.findViewById(R.id.viewPagerProfil);
        settle();
        assertEquals(6, pager.getCurrentItem());
        RecyclerView engelli = my.findViewById(R.id.recycler_profilim_engel);
        waitUntil("blocked list", () -> rows(engelli) == 1);
        assertEquals("burak", text(engelli.getChildAt(0), R.id.item_usercard_engel_name));
        assertEquals("selin", String.valueOf(((CollapsingToolbarLayout) my.findViewById(R.id.collapsing_toolbar)).getTitle()));
        assertEquals("31, İstanbul", text(my, R.id.profilArk_sehir_yas));
        assertEquals(1, ((ViewPager) my.findViewById(R.id.pager)).getAdapter().getCount());

        ((TabLayout) my.findViewById(R.id.tabProfil)).getTabAt(5).select();
        waitUntil("photos tab", () -> text(my, R.id.profil_foto_grid_header).startsWith("2 fotoğrafın var"));
        ((TabLayout) my.findViewById(R.id.tabProfil)).getTabAt(0).select();
        waitUntil("about tab", () -> text(my, R.id.hakkindaTv).equals("Konserlere gitmeyi severim."));
        assertEquals("Standart Üye", text(my, R.id.uye_rutbe));
        assertEquals("Balık", text(my, R.id.hakkindaBurcTv));
    }


    @Test
    public void anotherMembersProfileShowsHeaderRecordsTheVisitAndOpensTheChat() throws Exception {
        login("ayse@example.com", "sifre123");
        ProfilArk ark = profile(7);
        assertEquals("29, İzmir", text(ark, R.id.profilArk_sehir_yas));
        waitUntil("about tab", () -> text(ark, R.id.hakkindaTv).equals("Gün batımı fotoğrafları çekerim."));
        assertEquals(1L, count("ziyaretler WHERE ziyaret_eden = 1 AND ziyaret_edilen = 7"));
        assertEquals(1L, count("bildirimler WHERE uye_id = 7 AND tur = 3 AND yapan = 1"));

        ark.findViewById(R.id.profilArk_msjBtn).performClick();
        Intent chat = shadowOf(ark).getNextStartedActivity();
        assertEquals(MessageWindowPhp.class.getName(), chat.getComponent().getClassName());
        assertEquals(7, chat.getIntExtra("arkId", 0));
    }

    @Test
    public void profileButtonsBlinkFollowBlockReportAndRate() throws Exception {
        login("ayse@example.com", "sifre123");
        ProfilArk ark = profile(7);
        ark.findViewById(R.id.profilArk_blinkBtn).performClick();
        waitUntil("blink", () -> count("goz_kirpmalar WHERE kirpan = 1 AND kirpilan = 7") == 1);
        ark.findViewById(R.id.profilArk_followBtn).performClick(); // ayse already follows elif
        waitUntil("unfollow", () -> count("takipler WHERE takip_eden = 1 AND takip_edilen = 7") == 0);
        ark.findViewById(R.id.profilArk_followBtn).performClick();
        waitUntil("follow", () -> count("takipler WHERE takip_eden = 1 AND takip_edilen = 7") == 1);

        Toolbar bar = ark.findViewById(R.id.anim_toolbar);
        bar.getMenu().performIdentifierAction(R.id.menu_engelBtn, 0);
        waitUntil("block", () -> "Engeli Kaldır".contentEquals(bar.getMenu().findItem(R.id.menu_engelBtn).getTitle()));
        assertEquals(1L, count("engeller WHERE engelleyen = 1 AND engellenen = 7"));
        bar.getMenu().performIdentifierAction(R.id.menu_engelBtn, 0);
        waitUntil("unblock", () -> "Engelle".contentEquals(bar.getMenu().findItem(R.id.menu_engelBtn).getTitle()));
        assertEquals(0L, count("engeller WHERE engelleyen = 1 AND engellenen = 7"));

        bar.getMenu().performIdentifierAction(R.id.menu_sikayetBtn, 0);
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        find(reason.getWindow().getDecorView(), EditText.class).setText("Rahatsız edici mesajlar");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("report", () -> dialogText().contains("Şikayetin KalpBağı Ekibine gönderildi!"));
        assertEquals("Rahatsız edici mesajlar", db("SELECT sebep FROM sikayetler WHERE sikayet_eden = 1 AND hedef_id = 7"));

        ark.findViewById(R.id.profil_hakkinda_puanlaBtn).performClick();
        AlertDialog stars = (AlertDialog) ShadowDialog.getLatestDialog();
        find(stars.getWindow().getDecorView(), RatingBar.class).setRating(4);
        stars.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("rating", () -> dialogText().contains("Puanladın!"));
        assertEquals("4.0", text(ark, R.id.hakkinda_uye_rate));
        assertEquals(4.0, db("SELECT oy FROM oylar WHERE oylayan = 1 AND oylanan = 7"));
        assertEquals(41, db("SELECT elit_kredi FROM uyeler WHERE uye_id = 1"));
    }

    @Test
    public void blockedOrDeletedMemberOpensFailWithTheServersText() throws Exception {
        login("burak@example.com", "sifre123");
        dbUpdate("INSERT INTO engeller (engelleyen, engellenen) VALUES (10, 2)");
        assertEquals("Üyenin hesabına erişilemiyor. Hesabı silinmiş, ya da profilini görmeni istemiyor olabilir.", failText(9));
        assertEquals("Engellediğin üyelerin profilini göremezsin. Menüden engellediğin üyeler listesine giderek üyenin engelini kaldırabilirsin.",
                failText(2));
        assertEquals("Üyenin hesabına erişilemiyor. Hesabı silinmiş olabilir.", failText(99));
        assertEquals(0L, count("ziyaretler WHERE ziyaret_eden = 10"));
    }

    @Test
    public void incompleteOwnProfileLeadsFromTheMessageButtonToSettings() throws Exception {
        dbUpdate("UPDATE uyeler SET burc = 0 WHERE uye_id = 1");
        login("ayse@example.com", "sifre123");
        ProfilArk ark = profile(7);
        ark.findViewById(R.id.profilArk_msjBtn).performClick();
        Dialog eksik = ShadowDialog.getLatestDialog();
        String eksikler = text(eksik.findViewById(R.id.dialog_subcontent), 0);
        assertTrue(eksikler.contains("• Burcun?"));
        assertFalse(eksikler.contains("• Boyun?"));
        eksik.findViewById(R.id.dialog_yes).performClick();
        assertEquals(ProfilDuzenle.class.getName(), shadowOf(ark).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileActionsNeedAVerifiedEmailAndAReason() throws Exception {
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
        assertEquals(0L, count("engeller WHERE engelleyen = 10") + count("oylar WHERE oylayan = 10") + count("sikayetler WHERE sikayet_eden = 10"));
    }

    @Test
    public void giftFromTheProfileIsStoredForBothLists() throws Exception {
        login("ayse@example.com", "sifre123");
        ProfilArk ark = profile(7);
        ark.findViewById(R.id.profilArk_giftBtn).performClick();
        Hediye hediye = next(ark, Hediye.class);
        GridView grid = hediye.findViewById(R.id.grid_view);
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        HediyeSelected secilen = next(hediye, HediyeSelected.class);
        assertEquals("elif adlı üyeye bu hediyeyi gönder", text(secilen, R.id.hediyeSelectedText));
        secilen.findViewById(R.id.hediyeGonderBtn).performClick();
        waitUntil("gift sent", secilen::isFinishing);
        assertEquals("Hediyen elif adlı üyeye gönderildi!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, db("SELECT hediye FROM hediyeler WHERE gonderen = 1 AND alan = 7"));
        assertEquals(1, db("SELECT yeni_hediye FROM uyeler WHERE uye_id = 7"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the cropped file
    public void photoUploadThenAvatarDeleteAndFullScreen() throws Exception {
        MainActivity main = login("selin@example.com", "sifre123");
        drawer(main, R.id.drawer_profile);
        ProfilMy my = next(main, ProfilMy.class);
        my.findViewById(R.id.hakkinda__avt_yukleBtn).performClick();
        FotoYukleCrop yukle = next(my, FotoYukleCrop.class);
        yukle.findViewById(R.id.btnKriter).performClick();
        Dialog kriterler = ShadowDialog.getLatestDialog();
        assertTrue(kriterler.isShowing());
        kriterler.findViewById(R.id.dialog_yes).performClick();
        assertFalse(kriterler.isShowing());

        yukle.findViewById(R.id.browse_btn_drive).performClick();
        Intent secici = shadowOf(yukle).getNextStartedActivity();
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "secilen.jpg");
        BufferedImage resim = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(resim, "jpg", jpeg);
        shadowOf(yukle).receiveResult(secici, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        Intent kirpma = shadowOf(yukle).getNextStartedActivity();
        CropImageActivity kirp = Robolectric.buildActivity(CropImageActivity.class, kirpma).setup().get();
        find(kirp.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(yukle).receiveResult(kirpma, shadowOf(kirp).getResultCode(), shadowOf(kirp).getResultIntent());
        yukle.findViewById(R.id.btn_foto_gonder).performClick();
        waitUntil("upload", yukle::isFinishing);
        String yeni = (String) db("SELECT foto_adi FROM fotolar WHERE uye_id = 9 ORDER BY id DESC");
        assertEquals(3L, count("fotolar WHERE uye_id = 9"));

        ProfilMy fotolar = next(yukle, ProfilMy.class);
        settle();
        RecyclerView grid = fotolar.findViewById(R.id.recycler_profil_fotoGrid);
        waitUntil("photos tab", () -> rows(grid) == 3);
        grid.getChildAt(0).findViewById(R.id.fotolistcard_img).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Profil resmi yap
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("avatar", () -> yeni.equals(db("SELECT uye_avatar FROM uyeler WHERE uye_id = 9")));
        waitUntil("avatar in prefs", () -> prefs().getString("avatar_url", "").endsWith(yeni));

        grid.getChildAt(1).findViewById(R.id.fotolistcard_img).performLongClick(); // the pending photo offers only Sil
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("photo deleted", () -> rows(grid) == 2);
        assertEquals(0L, count("fotolar WHERE foto_adi = 'u9_2.jpg'"));

        grid.getChildAt(1).findViewById(R.id.fotolistcard_img).performClick();
        ShowFoto tam = next(fotolar, ShowFoto.class);
        assertEquals("https://www.app.example/uploads/avatars/u9_1.jpg", tam.getIntent().getStringExtra("foto"));
        assertTrue(tam.findViewById(R.id.show_foto_img) instanceof ZoomInImageView);
    }

    // ---------------------------------------------------------------- helpers

    private static void drawer(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    /** Runs the main looper past the app's short postDelayed steps (tab selection, save gates). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** Opens a member's profile the way the list cards do (ProfilArk with extra uyeId) and waits for its header. */
    private static ProfilArk profile(int uyeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilArk.class).putExtra("uyeId", uyeId);
        ProfilArk ark = Robolectric.buildActivity(ProfilArk.class, intent).setup().get();
        waitUntil("profile header", () -> ((CollapsingToolbarLayout) ark.findViewById(R.id.collapsing_toolbar)).getTitle() != null
                && ((CollapsingToolbarLayout) ark.findViewById(R.id.collapsing_toolbar)).getTitle().length() > 0);
        return ark;
    }

    /** Opens a profile that the server refuses and returns the text of the Fail screen it leads to. */
    private static String failText(int uyeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilArk.class).putExtra("uyeId", uyeId);
        ProfilArk ark = Robolectric.buildActivity(ProfilArk.class, intent).setup().get();
        waitUntil("refusal", ark::isFinishing);
        return text(next(ark, Fail.class), R.id.failMetin);
    }

    /** Every text of the dialog shown last. */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : Start.screen(d.getWindow().getDecorView());
    }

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
        return ((Number) db("SELECT COUNT(*) FROM " + fromWhere)).longValue();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", 0);
    }

    private static int rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the TextView with this id inside v (id 0: v itself). */
    private static String text(View v, int id) {
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /** First column of the first row of a query on the backend's database (null when none). */
    private static Object db(String sql, Object... args) {
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) p.setObject(i + 1, args[i]);
            ResultSet rs = p.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void dbUpdate(String sql, Object... args) {
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) p.setObject(i + 1, args[i]);
            p.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
