/*
 * Drives the app's search, saved-search, inbox, chat, notification and push flows under
 * Robolectric, with Backend.reset() run before every test. Tests seed or read the backend's
 * database directly through yaz and deger and log in with TestSupport.login. They then act on
 * views with clicks, laid-out scrolls and synthetic touch events. The paused main looper is
 * advanced with bekle, and waitUntil polls for asynchronous answers. Started activities are read
 * from the shadow of the activity that started them, and fragments from the main container. The
 * chat tests fetch the chat page and post its form over plain HttpURLConnection, filling the form
 * from the page's HTML.
 */
package com.fenmerel.fenmerel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.fenmerel.backend.Backend;
import com.fenmerel.fenmerel.Helpers.AppController;
import com.fenmerel.fenmerel.Fragment.Kilavuz.Kilavuz;
import com.fenmerel.fenmerel.Fragment.MessageFragment;
import com.fenmerel.fenmerel.Fragment.NotificationFragment;
import com.fenmerel.fenmerel.Fragment.SearchFragment;
import com.fenmerel.fenmerel.Fragment.VitrineTasiFragment;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.fenmerel.fenmerel.TestSupport.login;
import static com.fenmerel.fenmerel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, saved searches, inbox, chat page, notifications and push. */
@RunWith(AppTestRunner.class)
public class SearchMessagesTest {

    @Before
    public void setUp() {
        // Each test inserts and updates rows, so this runs before every one of them and none
        // depends on another's writes.
        Backend.reset();
    }

    // Search by name: the app's SQL runs on the backend, results are paged, a card opens the profile.
    @Test
    public void searchByNameListsMembersPagedOpensProfileAndShowsEmptyView() throws Exception {
        // Seeds 22 members sharing the prefix, with son_giris 1 to 22. One search then fills a
        // 20-row first page and leaves 2 for the second.
        for (int n = 1; n <= 22; n++)
            yaz("INSERT INTO uyeler (uye_kadi, uye_eposta, uye_yas, son_giris) VALUES (?, ?, 25, ?)", "gezgin" + n, "gezgin" + n + "@example.com", n);
        MainActivity main = login("ayse@example.com", "sifre123");
        SearchFragment arama = aramaAc(main);
        ara(main, "gezgin");
        RecyclerView rv = arama.getView().findViewById(R.id.search_recycler);
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 20);
        // Scrolling to the end is what asks the list for its next page.
        sonaKaydir(rv);
        // every layout that shows the last row asks again until the page comes: members count, not rows
        waitUntil("second page", () -> rv.getAdapter().getItemCount() >= 22);
        View yukleniyor = arama.getView().findViewById(R.id.progressBarLoading);
        sonaKaydir(rv);
        // A further scroll past all 22 asks for a third page. Waiting for the loading indicator to
        // hide makes sure that answer has arrived before the list is counted.
        waitUntil("third page answered", () -> yukleniyor.getVisibility() != View.VISIBLE);
        // Names go through a HashSet, so this counts distinct members: 22 even if some page had
        // been appended twice.
        assertEquals("end of list", 22, new HashSet<>(adlar(rv)).size());

        View kart = satir(rv, 3);
        String ad = yazi(kart, R.id.item_userCard_name);
        assertTrue(ad.startsWith("gezgin"));
        kart.findViewById(R.id.item_usercard_id).performClick();
        Intent profil = basladi(main, ProfilArk.class);
        // The profile intent must carry the clicked member's database id, looked up here by the
        // name shown on the card.
        assertEquals(deger("SELECT uye_id FROM uyeler WHERE uye_kadi = ?", ad), profil.getIntExtra("uyeId", 0));

        ara(main, "kimseyok");
        rv.scrollBy(0, 500); // while the new search loads
        View bos = arama.getView().findViewById(R.id.noResult);
        waitUntil("empty view", () -> bos.getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // Detailed search: his sought gender, city, age range, photo, online, a profile filter, then Elit;
    //    the sheet opens again with the kept choices.
    @Test
    public void detailedSearchFindsMatchingMembersAndKeepsChoices() throws Exception {
        MainActivity main = login("mehmet@example.com", "sifre123");
        aramaAc(main);
        View v = filtreAc(main);
        ((Spinner) v.findViewById(R.id.sehirSpinner)).setSelection(34); // women of İstanbul: ayse 27, selin 31
        // Laid out again so the new Spinner selection is delivered to its listener, which
        // AdapterView does during layout, and so the age bar has a width for surukle.
        yerlestir(v.getRootView());
        // The age bar is added in code as the placeholder's first child, not declared by id.
        RangeSeekBar<?> yas = (RangeSeekBar<?>) ((FrameLayout) v.findViewById(R.id.seekbar_placeholder)).getChildAt(0);
        // Moves the lower thumb from 18 to 28.3 and the upper from 60 to 40.3 in age units. The
        // sheet keeps these as 28 and 40, as checked after reopening.
        surukle(yas, 18, 28.3);
        surukle(yas, 60, 40.3);
        v.findViewById(R.id.ara_fotolu_btn).performClick();
        v.findViewById(R.id.ara_online_btn).performClick();
        ((Spinner) v.findViewById(R.id.iliskiSpinner)).setSelection(3);
        yerlestir(v.getRootView());
        // Lets posted work from the clicks and selections run before OK is pressed.
        bekle(100);
        v.findViewById(R.id.okBtn).performClick();
        bekle(100);
        // OK must dismiss the sheet, so its tag is no longer found in the fragment manager.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("filtreleBottomSheet"));
        RecyclerView rv = ekran(main).getView().findViewById(R.id.search_recycler);
        waitUntil("results", () -> rv.getAdapter().getItemCount() > 0);
        assertEquals(List.of("selin"), adlar(rv));

        v = filtreAc(main);
        assertEquals(34, ((Spinner) v.findViewById(R.id.sehirSpinner)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) v.findViewById(R.id.iliskiSpinner)).getSelectedItemPosition());
        yas = (RangeSeekBar<?>) ((FrameLayout) v.findViewById(R.id.seekbar_placeholder)).getChildAt(0);
        assertEquals(List.of(28, 40), List.of(yas.getSelectedMinValue(), yas.getSelectedMaxValue()));
        // Elit is tapped on top of the kept filters, and OK is not pressed again, so the tap alone
        // must rerun the search; no Elit member matches, so the empty view shows.
        v.findViewById(R.id.ara_elit_btn).performClick();
        bekle(100);
        View bos = ekran(main).getView().findViewById(R.id.noResult);
        waitUntil("no Elit member matches", () -> bos.getVisibility() == View.VISIBLE);
    }

    // Saved searches: save two, open the list, delete one, run the other.
    @Test
    public void savedSearchesAreSavedRunAndDeleted() throws Exception {
        MainActivity main = login("ayse@example.com", "sifre123");
        SearchFragment arama = aramaAc(main);
        ara(main, "can");
        bekle(100);
        // First save: the dialog's text field gives it a name.
        arama.getView().findViewById(R.id.aramaKaydetBtn).performClick();
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        bul(ad.getWindow().getDecorView(), EditText.class).setText("Kahveciler");
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle(100);
        ara(main, "selin");
        bekle(100);
        arama.getView().findViewById(R.id.aramaKaydetBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        bekle(100);
        // Saved searches live in their own preferences file, one entry per search keyed by its
        // name, so two saves give two entries.
        SharedPreferences kayitli = RuntimeEnvironment.getApplication().getSharedPreferences("KAYITLI ARAMALAR", Context.MODE_PRIVATE);
        assertEquals(2, kayitli.getAll().size());

        arama.getView().findViewById(R.id.kayitliAramalarBtn).performClick();
        bekle(100);
        DialogFragment liste = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("kayitliAramalarFragment");
        RecyclerView rv = liste.getView().findViewById(R.id.recycler_kayitliAramalar);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The unnamed save is found by the start of its generated name.
        View tarihli = kayit(rv, "Kayıt ");
        tarihli.findViewById(R.id.item_kayitliAramacard_silBtn).performClick();
        bekle(100);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(List.of("Kahveciler"), new ArrayList<>(kayitli.getAll().keySet()));

        kayit(rv, "Kahveciler").findViewById(R.id.item_kayitliAramaCard).performClick();
        bekle(100);
        // Running a saved search closes the list dialog.
        assertFalse(liste.isAdded());
        RecyclerView sonuclar = ekran(main).getView().findViewById(R.id.search_recycler);
        waitUntil("saved search results", () -> sonuclar.getAdapter().getItemCount() > 0);
        assertEquals(List.of("can"), adlar(sonuclar));

        // a name search run over it is the one kept and saved after a trip to another tab and back
        ara(main, "selin");
        bekle(100);
        // Leaves for the add tab and comes back with the back key before saving.
        main.findViewById(R.id.nav_add).performClick();
        bekle(100);
        main.onBackPressed();
        bekle(100);
        ekran(main).getView().findViewById(R.id.aramaKaydetBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        bekle(100);
        // The stored value holds the search's SQL text, so the last name search shows up as its
        // quoted LIKE pattern.
        assertTrue(kayitli.getAll().values().stream().anyMatch(q -> q.toString().contains("'%selin%'")));
    }

    // Inbox: conversations with unread counts, open one, swipe-delete with undo, empty all, message choice.
    @Test
    public void inboxListsOpensDeletesUndoesEmptiesAndStoresChoice() throws Exception {
        // Clears member 1's about text so that tapping a conversation first prompts for that
        // profile field.
        yaz("UPDATE uyeler SET uye_hakkinda = '' WHERE uye_id = 1");
        MainActivity main = login("ayse@example.com", "sifre123");
        // Tracks Volley requests still in flight, added when queued and removed when finished; an
        // empty set means every answer has come back.
        Set<Object> acik = ConcurrentHashMap.newKeySet();
        AppController.getInstance().getmRequestQueue().addRequestEventListener((istek, olay) -> {
            if (olay == RequestQueue.RequestEvent.REQUEST_QUEUED) acik.add(istek);
            else if (olay == RequestQueue.RequestEvent.REQUEST_FINISHED) acik.remove(istek);
        });
        MessageFragment kutu = kutuAc(main);
        RecyclerView rv = kutu.getView().findViewById(R.id.recycler_messageBox);
        waitUntil("conversations", () -> rv.getAdapter().getItemCount() == 2);
        View ilk = satir(rv, 0);
        assertEquals("mehmet", yazi(ilk, R.id.kadi));
        // The first conversation has one unread message, shown in its counter.
        assertEquals("1", yazi(ilk, R.id.newMsgCounter));
        assertEquals("can", yazi(satir(rv, 1), R.id.kadi));

        // a missing profile field is asked for first; once it is filled in, the same row opens the chat
        satir(rv, 0).performClick();
        // Confirming the prompt leads to the profile edit screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        ProfilDuzenle ayar = TestSupport.next(main, ProfilDuzenle.class);
        TextView hakkinda = ayar.findViewById(R.id.InputHakkinda), aradigi = ayar.findViewById(R.id.inputAradigi);
        // The form counts as loaded once the sought-partner field has been filled.
        waitUntil("form", () -> aradigi.getText().length() > 0);
        hakkinda.setText("Kahveyi ve denizi severim.");
        ayar.findViewById(R.id.kaydetBtn_hakkinda).performClick();
        // Waits until saving has written the about text to the LOGIN preferences before the row is
        // tapped again.
        waitUntil("about text", () -> !prefs().getString("uye_hakkinda", "").isEmpty());
        satir(rv, 0).performClick();
        Intent pencere = basladi(main, MessageWindowPhp.class);
        // The chat opens with the partner's id, the conversation id and that row's unread count.
        assertEquals(2, pencere.getIntExtra("arkId", 0));
        assertEquals(1, pencere.getIntExtra("konusmaId", 0));
        assertEquals(1, pencere.getIntExtra("unreadMsg", 0));

        // (a row leaving the list shows its last row, which makes the inbox fetch its next page:
        // its answers are let in before each check)
        waitUntil("answers", acik::isEmpty);
        // Swiping row 1 away and then pressing the snackbar's undo must bring it back and leave
        // its stored delete flag at 0.
        solaKaydir(rv, 1);
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Waits 4 s, longer than the 3.6 s allowed for the next swipe's deletion, so a row that
        // survives shows undo cancelled the deletion rather than delaying it.
        bekle(4000);
        waitUntil("answers", acik::isEmpty);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(0, deger("SELECT sil2 FROM konusmalar WHERE id = 3"));

        // Without undo the deletion reaches the server, and sil2 turns 1 for conversation 3.
        solaKaydir(rv, 1);
        bekle(3600);
        waitUntil("conversation deleted", () -> deger("SELECT sil2 FROM konusmalar WHERE id = 3") == 1);
        // Leaving and reopening the inbox builds a new list, which must no longer contain the
        // deleted conversation.
        main.findViewById(R.id.nav_search).performClick();
        kutu = kutuAc(main);
        RecyclerView yeni = kutu.getView().findViewById(R.id.recycler_messageBox);
        waitUntil("inbox without it", () -> yeni.getAdapter().getItemCount() == 1);
        waitUntil("answers", acik::isEmpty);

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bosalt, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertEquals(0, yeni.getAdapter().getItemCount());
        bekle(3600);
        View bos = kutu.getView().findViewById(R.id.no_result);
        waitUntil("inbox emptied", () -> bos.getVisibility() == View.VISIBLE);
        assertEquals(1, deger("SELECT sil1 FROM konusmalar WHERE id = 1"));

        Spinner tercih = kutu.getView().findViewById(R.id.tercihSp);
        // Choice 2 must reach both the server and the LOGIN preferences; both are polled because
        // each write is asynchronous.
        tercih.setSelection(2);
        yerlestir(tercih.getRootView());
        waitUntil("choice stored", () -> deger("SELECT mesaj_tercih FROM uyeler WHERE uye_id = 1") == 2);
        waitUntil("choice kept", () -> prefs().getInt("mesaj_tercih", 0) == 2);
    }

    // Chat: the page's form stores a message; the receiver's socket, inbox and badge show it;
    //    MessageWindowPhp loads the page with the app's parameters and the conversation is read.
    @Test
    public void chatPageFormSendsMessageThatReachesReceiversSocketInboxAndBadge() throws Exception {
        MainActivity main = login("ayse@example.com", "sifre123");
        MessageFragment kutu = kutuAc(main);
        RecyclerView rv = kutu.getView().findViewById(R.id.recycler_messageBox);
        waitUntil("conversations", () -> rv.getAdapter().getItemCount() == 2);

        // A chat page URL as the sender would load it: the sender's own uid, the receiver as arkId
        // and the sender's auth key.
        String elif = "https://www.chat-site.example/app/chat.php?uid=7&eposta=elif@example.com&arkId=1&yas=29&rutbe=1"
                + "&uAvt=https://www.app.example/uploads/avatars/u7_1.jpg&konusmaId=0&unreadMsg=0&auth_key=anahtar7";
        // Posting the page's form sends the message as that member. The reply page echoes it, and
        // the sender's msj_hakki is then 9.
        String yanit = gonder(elif, http(elif, null), "Merhaba Ayşe, fotoğrafların çok güzel");
        assertTrue(yanit.contains("Merhaba Ayşe, fotoğrafların çok güzel"));
        assertEquals(9, deger("SELECT msj_hakki FROM uyeler WHERE uye_id = 7"));

        // The new conversation must appear without any action by the receiver, through the socket
        // that kutuAc waited for.
        waitUntil("inbox shows the new conversation", () -> rv.getAdapter().getItemCount() == 3);
        View yeni = satir(rv, 0);
        assertEquals("elif", yazi(yeni, R.id.kadi));
        assertEquals("Merhaba Ayşe, fotoğrafların çok güzel", yazi(yeni, R.id.msj));
        assertEquals("1", yazi(yeni, R.id.newMsgCounter));
        // rozet returns "" while the badge is hidden, so this waits for it to be shown with the
        // count 2.
        waitUntil("badge", () -> rozet(main).equals("2"));

        yeni.performClick();
        MessageWindowPhp pencere = TestSupport.next(main, MessageWindowPhp.class);
        String url = shadowOf((WebView) pencere.findViewById(R.id.msjWindowWebView)).getLastLoadedUrl();
        // The receiver's page URL swaps the roles: its own uid and address, with the sender as
        // arkId.
        assertTrue(url, url.startsWith("https://www.chat-site.example/app/chat.php?uid=1&eposta=ayse@example.com&arkId=7&"));
        // The URL ends with the auth key stored at login in the LOGIN preferences.
        assertTrue(url, url.endsWith("&auth_key=" + prefs().getString("auth_key", "")));
        // Loading that page shows the message and marks it read (okundu = 1).
        assertTrue(http(url, null).contains("Merhaba Ayşe, fotoğrafların çok güzel"));
        assertEquals(1, deger("SELECT okundu FROM mesajlar WHERE gonderen = 7 AND alan = 1"));
    }

    // Chat without message rights: the page sends to /odeme-, which opens MesajHakkinBitti → Elite packages.
    @Test
    public void chatWithoutMessageRightsOpensMesajHakkinBittiAndElitePackages() throws Exception {
        // With no message rights left for member 2, posting the form stores nothing and returns a
        // redirect instead.
        yaz("UPDATE uyeler SET msj_hakki = 0 WHERE uye_id = 2");
        MainActivity main = login("mehmet@example.com", "sifre123");
        MessageFragment kutu = kutuAc(main);
        RecyclerView rv = kutu.getView().findViewById(R.id.recycler_messageBox);
        waitUntil("conversation", () -> rv.getAdapter().getItemCount() == 1);
        satir(rv, 0).performClick();
        MessageWindowPhp pencere = TestSupport.next(main, MessageWindowPhp.class);
        WebView web = pencere.findViewById(R.id.msjWindowWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        String yanit = gonder(url, http(url, null), "Cumartesi sabah?");
        // Captures the redirect target that the reply names after url=, up to the closing quote.
        Matcher yonlen = Pattern.compile("url=(https://[^\"]+)\"").matcher(yanit);
        assertTrue(yanit, yonlen.find());
        assertEquals(0, deger("SELECT COUNT(*) FROM mesajlar WHERE msj = 'Cumartesi sabah?'"));

        // Hands that target to the page's WebViewClient as if the WebView followed it. The window
        // must close and start the out-of-rights screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, yonlen.group(1));
        assertTrue(pencere.isFinishing());
        MesajHakkinBitti bitti = TestSupport.next(pencere, MesajHakkinBitti.class);
        bitti.findViewById(R.id.elitUyelikPaketleriBtn).performClick();
        basladi(bitti, ElitUyelikPaketleri.class);
    }

    // Inbox rule: "only members with a photo" (3) needs an own photo; "only those you follow" (2) does not.
    @Test
    public void photoOnlyChoiceNeedsOwnPhoto() throws Exception {
        MainActivity main = login("burak@example.com", "sifre123");
        MessageFragment kutu = kutuAc(main);
        bekle(2100);
        Spinner tercih = kutu.getView().findViewById(R.id.tercihSp);
        // Choice 3 is refused for a member without an avatar photo, and a snackbar gives the
        // reason.
        tercih.setSelection(3);
        yerlestir(tercih.getRootView());
        bekle(100);
        assertEquals("Avatar fotoğrafın olmadan bu filtreyi kullanamazsın. En az bir foto yükle.",
                yazi(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        tercih.setSelection(2);
        yerlestir(tercih.getRootView());
        // Choice 2 has no photo rule and is stored for member 10.
        waitUntil("choice stored", () -> deger("SELECT mesaj_tercih FROM uyeler WHERE uye_id = 10") == 2);
    }

    // Notifications: paged, every kind opens the screen its tur names, the avatar opens the profile.
    @Test
    public void notificationsArePagedAndEachKindOpensItsScreen() throws Exception {
        // Every tur from 1 to 25 except 2. Each row's tarih is one second older than the previous
        // one, so rows list in array order, which the loop below relies on.
        int[] turler = {1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
        int simdi = (int) (System.currentTimeMillis() / 1000);
        for (int k = 0; k < turler.length; k++)
            yaz("INSERT INTO bildirimler (uye_id, tur, yapan, foto_id, text, tarih) VALUES (1, ?, 2, 2, ?, ?)", turler[k], "tur " + turler[k], simdi - k);
        MainActivity main = login("ayse@example.com", "sifre123");
        main.findViewById(R.id.nav_heart).performClick();
        bekle(100);
        RecyclerView rv = ekran(main).getView().findViewById(R.id.recycler_bildirimler);
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 20);
        sonaKaydir(rv);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() >= 30);
        // Listing the notifications leaves none of member 1's unread on the server.
        assertEquals(0, deger("SELECT COUNT(*) FROM bildirimler WHERE uye_id = 1 AND okundu = 0"));

        // beklenen[k] is what tapping the row for turler[k] should open, in the form acilan
        // returns. For example, turler[7] = 9 expects "ProfilMy tabIndex=5".
        String[] beklenen = {"ProfilArk uyeId=2", "ProfilArk uyeId=2", "PaylasimActivity fotoId=2 paylasanId=2", "PaylasimActivity fotoId=2 paylasanId=2",
            "ProfilArk uyeId=2", "ProfilArk uyeId=2", "VitrineTasiFragment", "ProfilMy tabIndex=5", "ProfilMy", "ProfilDuzenle",
            "PaylasimActivity fotoId=2 paylasanId=2", "ProfilDuzenle", "ProfilMy tabIndex=5", "ProfilMy tabIndex=5", "Kilavuz tabIndex=8",
            "Kilavuz tabIndex=9", "Kilavuz tabIndex=6", "Kilavuz tabIndex=5", "ProfilMy", "ProfilMy", "ProfilMy", "ProfilDuzenle tabIndex=1",
            "MessageWindowPhp arkId=2", "ProfilMy"};
        for (int k = 0; k < turler.length; k++) {
            // Fetched again each round because a fragment opened by the previous tap was popped
            // back, which can replace the list's view.
            RecyclerView liste = ekran(main).getView().findViewById(R.id.recycler_bildirimler);
            View satir = satir(liste, k);
            assertEquals("tur " + turler[k], yazi(satir, R.id.item_bildirimcard_text));
            satir.findViewById(R.id.main_layout).performClick();
            bekle(100);
            assertEquals("tur " + turler[k], beklenen[k], acilan(main));
        }
        // The avatar area of a row opens the actor's profile (yapan = 2), apart from the row's own
        // target.
        satir(ekran(main).getView().findViewById(R.id.recycler_bildirimler), 0).findViewById(R.id.item_bildirimcard_avt_ly).performClick();
        assertEquals(2, basladi(main, ProfilArk.class).getIntExtra("uyeId", 0));
    }

    // Push: the manifest's messaging service takes a new token (logged) and a message (handed to super).
    @Test
    public void pushServiceTakesNewTokenAndMessage() throws Exception {
        // Resolving the messaging action proves the manifest registers this service for it.
        Intent olay = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(olay, 0).serviceInfo.name);
        MyFirebaseMessagingService servis = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A NEW_TOKEN intent reaches the service's token callback, which must log the token under
        // YENI_TOKEN_YARATILDI.
        servis.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "yeni-jeton-1"));
        assertTrue(ShadowLog.getLogsForTag("YENI_TOKEN_YARATILDI").stream().anyMatch(l -> l.msg.equals("yeni-jeton-1")));
        // A RECEIVE intent with a message id is delivered as an incoming message; the test only
        // requires that handling it does not throw.
        servis.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m1")
                .putExtra("from", "fenmerel").putExtra("metin", "elif sana yazdı"));
    }

    // ------------------------------------------------------------------ helpers

    private static void bekle(long ms) {
        // Runs main-looper tasks due within ms while advancing the paused clock; every timed or
        // posted UI step depends on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static SharedPreferences prefs() {
        // The LOGIN preferences hold the logged-in member's fields that tests read, such as
        // auth_key, uye_hakkinda and mesaj_tercih.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
    }

    private static Fragment ekran(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static SearchFragment aramaAc(MainActivity main) {
        main.findViewById(R.id.nav_search).performClick();
        bekle(100);
        SearchFragment arama = (SearchFragment) ekran(main);
        View bos = arama.getView().findViewById(R.id.noResult);
        // The search tab first shows the empty view; waiting for it ensures the initial search has
        // finished before a new one starts.
        waitUntil("empty first search", () -> bos.getVisibility() == View.VISIBLE);
        return arama;
    }

    /** Opens the inbox once the socket is up (the inbox then follows its events instead of polling). */
    private static MessageFragment kutuAc(MainActivity main) {
        waitUntil("socket", () -> main.getSocket().connected());
        main.findViewById(R.id.nav_message).performClick();
        bekle(100);
        return (MessageFragment) ekran(main);
    }

    /** SearchFragment's "Detaylı Ara" → the filter sheet, laid out; returns its view. */
    private static View filtreAc(MainActivity main) {
        ekran(main).getView().findViewById(R.id.search_filtrele_btn).performClick();
        bekle(100);
        // The sheet is found by its tag and then laid out so its views have sizes.
        View v = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("filtreleBottomSheet")).getView();
        yerlestir(v.getRootView());
        bekle(100);
        return v;
    }

    /** Types into the toolbar's SearchView and submits. */
    private static void ara(MainActivity main, String metin) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The SearchView exists only after the action view is expanded; setQuery with submit true
        // runs the search at once.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(metin, true);
    }

    private static void yerlestir(View v) {
        // Measures and lays out at a fixed 1080 by 1920 so RecyclerView can bind rows and touch
        // coordinates fall on real positions.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static View satir(RecyclerView rv, int pos) {
        // Scrolling and then laying out makes the row at pos bound. Without it,
        // findViewHolderForAdapterPosition returns null for a row off screen.
        rv.scrollToPosition(pos);
        yerlestir(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void sonaKaydir(RecyclerView rv) {
        yerlestir(rv);
        // A scroll of 2^20 px overshoots any list here, so the last row comes into view.
        rv.scrollBy(0, 1 << 20);
        yerlestir(rv);
    }

    private static List<String> adlar(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        // Each row is brought on screen in turn, so lists longer than one screen are read in full.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) l.add(yazi(satir(rv, i), R.id.item_userCard_name));
        return l;
    }

    private static View kayit(RecyclerView rv, String adBasi) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (yazi(satir(rv, i), R.id.item_kayitliAramaKadi).startsWith(adBasi)) return satir(rv, i);
        throw new AssertionError("no saved search " + adBasi);
    }

    private static String yazi(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String rozet(MainActivity main) {
        View rozet = main.findViewById(R.id.nav_message).findViewById(R.id.notification_badge);
        // A hidden badge reads as an empty string.
        return rozet.getVisibility() == View.VISIBLE ? ((TextView) rozet).getText().toString() : "";
    }

    /**
     * Depth-first search that returns the first view of the class, the root itself included, or
     * null when none is found.
     */
    private static <T extends View> T bul(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = bul(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    private static Intent basladi(android.app.Activity from, Class<?> cls) {
        // Takes the next started intent off the shadow's queue, so each call consumes one start;
        // it fails unless that intent targets cls.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** What a notification tap opened: the started screen and its extras, or the fragment swapped in (then back). */
    private static String acilan(MainActivity main) {
        Intent i = shadowOf(main).getNextStartedActivity();
        if (i != null) {
            // Keeps only the simple name after the last dot, then appends whichever of the five
            // extras are present, as in "PaylasimActivity fotoId=2 paylasanId=2".
            StringBuilder s = new StringBuilder(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            for (String k : new String[] {"uyeId", "fotoId", "paylasanId", "tabIndex", "arkId"})
                if (i.hasExtra(k)) s.append(' ').append(k).append('=').append(i.getIntExtra(k, 0));
            return s.toString();
        }
        Fragment f = ekran(main);
        // Kilavuz is reported with its tabIndex argument; any other fragment by class name only.
        String s = f instanceof Kilavuz ? "Kilavuz tabIndex=" + f.getArguments().getInt("tabIndex") : f.getClass().getSimpleName();
        assertTrue(f instanceof Kilavuz || f instanceof VitrineTasiFragment);
        // Popping back returns to the notifications list so the next row can be tapped.
        main.getSupportFragmentManager().popBackStackImmediate();
        bekle(100);
        assertTrue(ekran(main) instanceof NotificationFragment);
        return s;
    }

    /** Drags a thumb of the age RangeSeekBar from one value to another, as a finger would. */
    private static void surukle(RangeSeekBar<?> bar, double from, double to) throws Exception {
        // The library's private padding field is read by reflection to map age values to pixels.
        Field f = RangeSeekBar.class.getDeclaredField("padding");
        f.setAccessible(true);
        float pad = f.getFloat(bar), w = bar.getWidth() - 2 * pad;
        // Maps the 18 to 60 scale linearly across the width between the paddings. With pad 20 and
        // width 1040, w is 1000, so 28.3 lands at 20 + 10.3/42 × 1000 ≈ 265.
        float x0 = pad + (float) (from - 18) / 42 * w, x1 = pad + (float) (to - 18) / 42 * w, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event, two moves and an up, each 50 ms apart, make up the drag that the bar's
        // touch handling reads.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** Swipes a conversation row to the left with a finger until it has slid out of the list. */
    private static void solaKaydir(RecyclerView rv, int pos) {
        View row = satir(rv, pos);
        // Starts at 90% of the list's width, on the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x = rv.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 90 px each take the finger 900 px to the left.
        for (int k = 1; k <= 10; k++) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x - k * 90, y, 0));
        boolean[] cikti = {false};
        // Registered before release so the removal caused by the swipe is seen; it records only a
        // removal that starts at pos.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                cikti[0] |= start == pos;
            }
        });
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 900, y, 0));
        // Gives the swipe's animation and removal one second to finish.
        bekle(1000);
        assertTrue("row swiped away", cikti[0]);
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With a form the request becomes a POST with a URL-encoded body; otherwise it stays a
        // GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole body as UTF-8; an error status makes getInputStream throw.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Fills the chat page's form (its hidden fields and the message) and posts it to the form's action. */
    private static String gonder(String sayfaUrl, String sayfa, String msj) throws Exception {
        // The action is taken as-is from the unquoted attribute and resolved against the page URL,
        // so a relative action works.
        Matcher form = Pattern.compile("<form method=post action=([^>]+)>").matcher(sayfa);
        assertTrue(sayfa, form.find());
        StringBuilder alanlar = new StringBuilder();
        Matcher m = Pattern.compile("<input type=hidden name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(sayfa);
        while (m.find()) alanlar.append(kodla(m.group(1))).append('=').append(kodla(m.group(2))).append('&');
        alanlar.append("msj=").append(kodla(msj));
        return http(new URL(new URL(sayfaUrl), form.group(1)).toString(), alanlar.toString());
    }

    private static String kodla(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void yaz(String sql, Object... a) throws Exception {
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            // Binds parameters in order, 1-based as JDBC requires.
            for (int i = 0; i < a.length; i++) p.setObject(i + 1, a[i]);
            p.executeUpdate();
        }
    }

    private static int deger(String sql, Object... a) {
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < a.length; i++) p.setObject(i + 1, a[i]);
            ResultSet rs = p.executeQuery();
            // Returns the first column of the first row as an int, or -1 when the query returns no
            // row.
            return rs.next() ? rs.getInt(1) : -1;
        } catch (Exception e) {
            // SQL failures become assertion errors, so the helper declares no checked exception
            // and can be used inside waitUntil lambdas.
            throw new AssertionError(e);
        }
    }
}
