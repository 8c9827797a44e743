/*
 * Robolectric tests, run by AppTestRunner against the replacement backend, drive the purchase,
 * credit-spending, rewarded-ad, guide and contact screens through their views. After each action
 * they check what the screen shows and what the backend database and the "LOGIN" shared
 * preferences then hold. Every test starts from a reset backend and logs a seeded member in
 * through TestSupport.login. Screens are reached through the drawer, through header buttons, or by
 * following the activity the previous screen started. The SQL checks refer to each member by
 * uye_id, matching the account the test logged in with.
 */
package com.fenmerel.fenmerel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenmerel.backend.Backend;
import com.fenmerel.fenmerel.Adapters.ViewPagerAdapter;
import com.fenmerel.fenmerel.Fragment.Kilavuz.Kilavuz;
import com.fenmerel.fenmerel.Fragment.contactNav;
import com.fenmerel.fenmerel.Fragment.gainCreditNav;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;

import static com.fenmerel.fenmerel.TestSupport.login;
import static com.fenmerel.fenmerel.TestSupport.next;
import static com.fenmerel.fenmerel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CreditsTest {

    /**
     * This is the toast every billing button must show when the billing library finds no Play
     * service.
     */
    private static final String UNPAID = "Bağlantı hazır değil. Tekrar tıkla.";

    @Before
    public void seed() {
        // The reset gives each test the same seeded rows, so fixed expectations such as elit_kredi
        // "0" or "42" hold whatever test ran before.
        Backend.reset();
    }

    /**
     * Calls MainActivity's navigation handler just as a tap on the menu item would. It idles the
     * main looper so the fragment transaction commits, then returns whatever fragment now sits in
     * fragment_container.
     */
    private static Fragment drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns the first column of the first row as a string, or null when there is no row. Numbers
     * come back as text, which is why the checks compare against "1", "0" or "60".
     */
    private static String sql(String query) throws Exception {
        try (Connection c = Backend.db(); ResultSet rs = c.createStatement().executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
    }

    /** Clicks each button; the real billing library finds no Play service and the screen says so each time. */
    private static void eachUnpaid(android.app.Activity screen, int... buttons) {
        // Clears earlier toasts, so the count below covers only these clicks.
        ShadowToast.reset();
        for (int b : buttons) {
            screen.findViewById(b).performClick();
            // Idling after each click lets the work posted by that click, including its toast, run
            // before the next button is pressed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // There is one toast per button, so five buttons give five toasts. Only the latest text is
        // compared, and it must equal UNPAID.
        assertEquals(buttons.length, ShadowToast.shownToastCount());
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void membershipPackagesAnswerUnpaidAndEftOpens() throws Exception {
        MainActivity main = login("mehmet@example.com", "sifre123");
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.drawer_buy_memberShip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.elitUyelik_satin_al_btn).performClick();
        ElitUyelikPaketleri paket = next(main, ElitUyelikPaketleri.class);
        eachUnpaid(paket, R.id.btn_bir_ay, R.id.btn_uc_ay, R.id.btn_alti_ay, R.id.btn_bir_yil, R.id.btn_adfree);
        // The refused taps leave uye_rutbe at 1 in the database: nothing was bought.
        assertEquals("1", sql("SELECT uye_rutbe FROM uyeler WHERE uye_id = 2"));
        // The EFT button starts ElitUyelikPaketleriEft, and the package screen finishes itself,
        // which isFinishing confirms.
        paket.findViewById(R.id.eftBtn).performClick();
        next(paket, ElitUyelikPaketleriEft.class);
        assertTrue(paket.isFinishing());
    }

    @Test
    public void creditPackagesAnswerUnpaidAndEftOpens() throws Exception {
        MainActivity main = login("mehmet@example.com", "sifre123");
        // Credit packages are reached through a drawer item, while membership packages above go
        // through the drawer header button.
        drawer(main, R.id.drawer_buy_credit);
        main.findViewById(R.id.elitKredi_satin_al_btn).performClick();
        ElitKrediPaketleri paket = next(main, ElitKrediPaketleri.class);
        eachUnpaid(paket, R.id.btn_yuz_kredi, R.id.btn_ikiyuz_kredi, R.id.btn_ucyuz_kredi, R.id.btn_dortyuz_kredi);
        assertEquals("0", sql("SELECT elit_kredi FROM uyeler WHERE uye_id = 2"));
        paket.findViewById(R.id.eftBtn).performClick();
        next(paket, ElitKrediPaketleriEft.class);
        assertTrue(paket.isFinishing());
    }

    @Test
    public void adFreeAndShowcaseAnswerUnpaid() throws Exception {
        MainActivity main = login("ayse@example.com", "sifre123");
        drawer(main, R.id.drawer_close_ads);
        AdFreeSatinAl adFree = next(main, AdFreeSatinAl.class);
        ShadowToast.reset();
        adFree.findViewById(R.id.btn_adfree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // without product details from Play the screen ignores the tap: nothing is shown or bought
        assertEquals(0, ShadowToast.shownToastCount());
        // The ignored tap leaves the ad_free column at 0.
        assertEquals("0", sql("SELECT ad_free FROM uyeler WHERE uye_id = 1"));

        // "Vitrine taşı" on an approved photo (FotoListAdapter) opens VitrinSelected with it
        Intent vitrin = new Intent(main, VitrinSelected.class).putExtra("fotoId", 2)
                .putExtra("foto", "https://www.app.example/uploads/avatars/u1_2.jpg");
        // setup() takes the activity through create, start and resume, so the button is live
        // before the click.
        VitrinSelected selected = Robolectric.buildActivity(VitrinSelected.class, vitrin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        selected.findViewById(R.id.vitrin_selected_tasiBtn).performClick();
        // Unlike the package screens, this button answers with its own message, and no vitrin row
        // is written for photo 2.
        assertEquals("Ödeme sistemi henüz hazır değil. Şimdi tekrar dene.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", sql("SELECT COUNT(*) FROM vitrin WHERE foto_id = 2"));
    }

    /** Presses a useCreditNav button, then "Evet", and returns the dialog once the reply is shown. */
    private static Dialog spend(MainActivity main, int button) {
        // Each call opens useCreditNav afresh through the drawer.
        drawer(main, R.id.drawer_use_credit);
        main.findViewById(button).performClick();
        // The confirmation is the latest dialog. Its title view is captured before "Evet" is
        // pressed so the wait can watch that same view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView baslik = dialog.findViewById(R.id.dialog_h);
        dialog.findViewById(R.id.dialog_yes).performClick();
        // Waits until the title is non-empty, the sign that the reply has been written into the
        // same dialog, which must still be showing.
        waitUntil("credit reply", () -> baslik.getText().length() > 0);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void spendingCreditsMakesElitAndLoginShowsIt() throws Exception {
        try (Connection c = Backend.db()) {
            // Seeds 100 credits directly in the database, before login, so the login copies them.
            c.createStatement().executeUpdate("UPDATE uyeler SET elit_kredi = 100 WHERE uye_id = 2");
        }
        MainActivity main = login("mehmet@example.com", "sifre123");
        Dialog dialog = spend(main, R.id.btn_biray_kredi_ile);
        // The expected end date is today plus one month, computed the same way the assertions
        // below need it.
        String bitis = LocalDate.now().plusMonths(1).toString();
        assertEquals("Başarılı!", ((TextView) dialog.findViewById(R.id.dialog_h)).getText().toString());
        assertEquals("Elit üyeliğin " + bitis + " tarihine kadar geçerli.",
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // 100 credits minus the one-month price leaves 60, so this package costs 40. The rank
        // becomes 5 and the end date is stored as "YYYY-MM-DD".
        assertEquals("60", sql("SELECT elit_kredi FROM uyeler WHERE uye_id = 2"));
        assertEquals("5", sql("SELECT uye_rutbe FROM uyeler WHERE uye_id = 2"));
        assertEquals(bitis, sql("SELECT elit_bitis_tarih FROM uyeler WHERE uye_id = 2"));
        // The reply is also copied into the LOGIN preferences. The end date is kept there as an
        // int, with the dashes of "YYYY-MM-DD" dropped to give the eight-digit YYYYMMDD.
        assertEquals(60, prefs().getInt("elit_kredi", 0));
        assertEquals(5, prefs().getInt("uye_rutbe", 0));
        assertEquals(Integer.parseInt(bitis.replace("-", "")), prefs().getInt("elit_bitis_tarih", 0));
    }

    @Test
    public void spendingWithoutEnoughCreditsShowsTheRefusal() throws Exception {
        MainActivity main = login("mehmet@example.com", "sifre123");
        // Member 2 holds 0 credits after the reset, since the 100 seeded by another test is gone.
        // The reply states that ad-free costs 60.
        Dialog dialog = spend(main, R.id.btn_adfree_kredi_ile);
        assertEquals("Hmm..", ((TextView) dialog.findViewById(R.id.dialog_h)).getText().toString());
        assertEquals("Bunun için 60 Elit Kredi gerekiyor, hesabında 0 Elit Kredi var.",
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("0", sql("SELECT ad_free FROM uyeler WHERE uye_id = 2"));
        // The default of -1 tells a stored 0 apart from a missing key, so this proves the app
        // wrote ad_free as 0.
        assertEquals(0, prefs().getInt("ad_free", -1));
    }

    @Test
    public void rewardedAdEarnsTheStatedCredits() throws Exception {
        MainActivity main = login("ayse@example.com", "sifre123");
        gainCreditNav kazan = (gainCreditNav) drawer(main, R.id.drawer_gain_credit);
        TextView izle = kazan.getView().findViewById(R.id.btn_reklam_izle);
        // The button becomes enabled only once the rewarded ad has loaded, so the test waits for
        // that before checking its text.
        waitUntil("rewarded ad", izle::isEnabled);
        assertEquals("Şimdi izle!", izle.getText().toString());
        izle.performClick();
        waitUntil("reward toast", () -> "Harika! 2 Kredi hesabına yüklendi!".equals(ShadowToast.getTextOfLatestToast()));
        // 42 is the member's seeded balance plus the 2 credits the toast announces.
        assertEquals("42", sql("SELECT elit_kredi FROM uyeler WHERE uye_id = 1"));
    }

    /**
     * Tab titles in tab order, 21 of them. Index 8 is "Paylaşım yapma", which the tabIndex 8 case
     * below must show.
     */
    private static final String[] BASLIK = {"Giriş", "Üyelik Sözleşmesi", "Gizlilik", "Koşullar", "Hesap Açma",
        "Kullanıcı Adı Belirleme", "Profil Doldurma", "Anasayfa", "Paylaşım yapma", "Yorum Yapma", "Mesajlaşma",
        "Vitrine Taşıma", "Satın Alma", "Hediyeler", "Paylaşım Şikayet", "Üye Engelleme", "Üye Şikayet",
        "Görünmezlik Modu", "Hesap Devre Dışı Bırakma", "Hesap Silme", "Politika İhlalleri"};

    /** Title of the guide page the pager shows now (the page's view must sit in this pager). */
    private static String page(Fragment guide) {
        // Looks up the adapter's fragment for the pager's current position.
        ViewPager pager = guide.getView().findViewById(R.id.viewPagerKilavuz);
        Fragment sayfa = ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // Both checks make sure this fragment is the live page inside this very pager, so the
        // title read below is the one on screen.
        assertTrue(sayfa.isResumed());
        assertEquals(pager, sayfa.getView().getParent());
        return ((TextView) sayfa.getView().findViewById(R.id.kilavuzBaslik)).getText().toString();
    }

    @Test
    public void guideShowsItsPagesAndOpensTheNotifiedOne() throws Exception {
        MainActivity main = login("ayse@example.com", "sifre123");
        Fragment guide = drawer(main, R.id.drawer_usage);
        TabLayout tabs = guide.getView().findViewById(R.id.tabKilavuz);
        assertEquals(BASLIK.length, tabs.getTabCount());
        for (int i = 0; i < BASLIK.length; i++) assertEquals(BASLIK[i], tabs.getTabAt(i).getText().toString());
        assertEquals("Giriş", page(guide));

        // a notification of kind 16 opens the guide on tab 8 (BildirimAdapter)
        Kilavuz kilavuz = new Kilavuz();
        Bundle args = new Bundle();
        args.putInt("tabIndex", 8);
        kilavuz.setArguments(args);
        // Opens the guide the same way a notification does, with tabIndex 8 in the arguments, and
        // adds it to the back stack.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, kilavuz).addToBackStack("tag").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paylaşım yapma", page(kilavuz));

        // opened again, the guide shows its pages again
        assertEquals("Giriş", page(drawer(main, R.id.drawer_usage)));
    }

    @Test
    public void suggestionIsSentAndStored() throws Exception {
        MainActivity main = login("elif@example.com", "sifre123");
        contactNav iletisim = (contactNav) drawer(main, R.id.drawer_contact);
        TextView metin = iletisim.getView().findViewById(R.id.textInput);
        // The text is longer than the 10-character minimum, so it is sent and stored as typed in
        // oneriler.
        metin.setText("Mesaj bildirimleri biraz geç geliyor.");
        iletisim.getView().findViewById(R.id.paylasBtn).performClick();
        waitUntil("sent", () -> "Önerin / şikayetin / düşüncen teknik ekibimize iletildi!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mesaj bildirimleri biraz geç geliyor.", sql("SELECT oneri FROM oneriler WHERE uye_id = 7"));
        // The field is cleared once the sending succeeds.
        assertEquals("", metin.getText().toString());
    }

    @Test
    public void shortSuggestionIsRefused() throws Exception {
        MainActivity main = login("elif@example.com", "sifre123");
        contactNav iletisim = (contactNav) drawer(main, R.id.drawer_contact);
        ((TextView) iletisim.getView().findViewById(R.id.textInput)).setText("Çok güzel");
        // "Çok güzel" is 9 characters, one short of the required 10, so the refusal comes without
        // a backend call and oneriler stays empty.
        iletisim.getView().findViewById(R.id.paylasBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("En az 10 karakter girmen gerekiyor", ShadowToast.getTextOfLatestToast());
        assertEquals("0", sql("SELECT COUNT(*) FROM oneriler"));
    }
}
