/*
 * Robolectric tests of the member lists shown in MainActivity, run against the backend's seed
 * after a reset before each test. A test logs in with giris, opens a screen with ac, waits for its
 * fragment with ekran or selects a tab page with sayfa, and reads one text per row with metin
 * after forcing a layout tall enough to create every row. Clicking a row must start ProfilArk for
 * the right member, which profilArk checks; giris first empties the queue of started intents so
 * that only activities started by the test's own clicks are seen. Reflection reaches
 * SwipeRefreshLayout's listener to pull refreshes and an adapter's Volley queue to record the URLs
 * it requests; sql changes seed rows before or between steps.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.fenmerel.backend.Backend;
import com.fenmerel.fenmerel.Fragment.BlinkToYou;
import com.fenmerel.fenmerel.Fragment.BlinkYou;
import com.fenmerel.fenmerel.Fragment.GiftToYou;
import com.fenmerel.fenmerel.Fragment.GiftYou;
import com.fenmerel.fenmerel.Fragment.Latest;
import com.fenmerel.fenmerel.Fragment.LatestList;
import com.fenmerel.fenmerel.Fragment.Onerilen;
import com.fenmerel.fenmerel.Fragment.Online;
import com.fenmerel.fenmerel.Fragment.Popular;
import com.fenmerel.fenmerel.Fragment.PopularTab0;
import com.fenmerel.fenmerel.Fragment.PopularTab1;
import com.fenmerel.fenmerel.Fragment.PopularTab2;
import com.fenmerel.fenmerel.Fragment.SearchFragment;
import com.fenmerel.fenmerel.Fragment.Takip;
import com.fenmerel.fenmerel.Fragment.Takipci;
import com.fenmerel.fenmerel.Fragment.VisitToYou;
import com.fenmerel.fenmerel.Fragment.VisitYou;
import com.fenmerel.fenmerel.Fragment.Vitrin;
import com.fenmerel.fenmerel.Fragment.VitrineTasiFragment;
import com.fenmerel.fenmerel.Fragment.Yakin;
import com.fenmerel.fenmerel.Fragment.latestPhotosNav;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.fenmerel.fenmerel.TestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member lists (follows, gifts, winks, visits, popular, the member containers,
 *  latest photos, moving a photo to the showcase) against the replacement backend's seed. */
@RunWith(AppTestRunner.class)
public class MemberListsTest {

    @Before
    public void setUp() {
        // Restores the seed, so the rows inserted, updated or deleted by sql in one test never
        // reach another.
        Backend.reset();
    }

    @Test
    public void takipAndTakipciListFollowsFollowFromTheRowAndRefresh() throws Exception {
        // Member 1 follows elif and mehmet, listed in that order, and both rows start labelled as
        // followed.
        MainActivity main = giris("ayse@example.com");
        ac(main, R.id.drawerTakipBtn);
        RecyclerView rv = ekran(main, Takip.class).requireView().findViewById(R.id.recycler_takip);
        assertEquals(asList("elif", "mehmet"), metin(main, rv, R.id.item_usercard_takip_name));
        assertEquals(asList("Takip ediliyor", "Takip ediliyor"), metin(main, rv, R.id.item_usercard_takip_birak_btn));
        // The first row is elif, so the ProfilArk started by the tap must carry uyeId 7.
        rv.getChildAt(0).findViewById(R.id.item_usercard_takip_id).performClick();
        profilArk(main, 7);
        // islemler/takip_et.php and takibi_birak.php are the backend's Posts scripts (HomePostsTest): only the request is checked here
        List<String> istekler = istekler(rv.getAdapter());
        TextView birak = rv.getChildAt(0).findViewById(R.id.item_usercard_takip_birak_btn);
        birak.performClick();
        // The separators around each parameter pin the whole value: "uid=1&" cannot match uid=10
        // and "&arkId=7&" cannot match arkId=70.
        assertTrue(istekler.toString(), istekler.get(0).contains("/app/android/islemler/takibi_birak.php?uid=1&") && istekler.get(0).contains("&arkId=7&"));
        // the row keeps its new label through a redraw
        waitUntil("unfollowed", () -> birak.getText().toString().equals("Takip et"));
        // Forcing a rebind shows whether the new label is kept in the adapter's data rather than
        // only in the row's view.
        rv.getAdapter().notifyDataSetChanged();
        assertEquals(asList("Takip et", "Takip ediliyor"), metin(main, rv, R.id.item_usercard_takip_birak_btn));

        ac(main, R.id.drawerTakipciBtn);
        Takipci takipci = ekran(main, Takipci.class);
        rv = takipci.requireView().findViewById(R.id.recycler_takipci);
        assertEquals(asList("burak", "selin", "zeynep", "mehmet"), metin(main, rv, R.id.item_usercard_takip_name));
        assertEquals(asList("Takip et", "Takip et", "Takip et", "Takip ediliyor"), metin(main, rv, R.id.item_usercard_takip_birak_btn));
        istekler = istekler(rv.getAdapter());
        // Row 2 of the follower list is zeynep (member 3), shown as not followed, so tapping its
        // button must send takip_et.php with arkId=3.
        rv.getChildAt(2).findViewById(R.id.item_usercard_takip_birak_btn).performClick();
        assertTrue(istekler.toString(), istekler.get(0).contains("/app/android/islemler/takip_et.php?uid=1&") && istekler.get(0).contains("&arkId=3&"));

        // Pulling refresh replaces the fragment with a new instance, which must load the same four
        // followers again.
        cek(takipci.requireView());
        Takipci yeni = ekran(main, Takipci.class);
        assertNotSame(takipci, yeni);
        assertEquals(4, metin(main, yeni.requireView().findViewById(R.id.recycler_takipci), R.id.item_usercard_takip_name).size());
    }

    @Test
    public void giftBlinkAndVisitTabsListWhatTheBackendHoldsAndOpenProfiles() throws Exception {
        MainActivity main = giris("ayse@example.com");
        // drawer item, tab, page, list, text view, its texts (gifts: the message), the row tapped, whose profile opens
        Object[][] sekmeler = {
            {R.id.drawer_gift, 0, GiftToYou.class, R.id.recycler_giftToYou, R.id.item_gifts_text, asList("Güzel gülüşüne"), R.id.item_gifts_card_first_ll, 2},
            {R.id.drawer_gift, 1, GiftYou.class, R.id.recycler_giftYou, R.id.item_gifts_text, asList("Teşekkürler"), R.id.item_gifts_card_first_ll, 2},
            {R.id.drawer_blink, 0, BlinkToYou.class, R.id.recycler_blinkToYou, R.id.item_userCard_name, asList("mehmet", "ahmet"), R.id.item_usercard_id, 6},
            {R.id.drawer_blink, 1, BlinkYou.class, R.id.recycler_blinkYou, R.id.item_userCard_name, asList("can"), R.id.item_usercard_id, 8},
            {R.id.drawer_visit, 0, VisitToYou.class, R.id.recycler_visitToYou, R.id.item_userCard_name, asList("can", "mehmet"), R.id.item_usercard_id, 2},
            {R.id.drawer_visit, 1, VisitYou.class, R.id.recycler_visitYou, R.id.item_userCard_name, asList("mehmet"), R.id.item_usercard_id, 2},
        };
        // Each pass reopens the screen from the drawer, then selects the tab, because the previous
        // pass's row tap left MainActivity for ProfilArk.
        for (Object[] s : sekmeler) {
            ac(main, (int) s[0]);
            RecyclerView rv = sayfa(main, (int) s[1], (Class<? extends Fragment>) s[2]).findViewById((int) s[3]);
            List<?> metinler = (List<?>) s[5];
            assertEquals(metinler, metin(main, rv, (int) s[4]));
            // The last row is tapped, so the member id in column 7 belongs to the last name in
            // column 5.
            rv.getChildAt(metinler.size() - 1).findViewById((int) s[6]).performClick();
            profilArk(main, (int) s[7]);
        }
    }

    @Test
    public void emptyListsOfferTheirButtons() throws Exception {
        // Deleting the follows made by member 9 (selin) leaves her follow list empty, so its empty
        // state and its buttons appear.
        sql("DELETE FROM takipler WHERE takip_eden = 9");
        MainActivity main = giris("selin@example.com");
        int[] b = {R.id.btn1, R.id.btn2, R.id.btn3};
        // opener, tab (-1: none), page, its three buttons, where they lead
        Object[][] ekranlar = {
            {R.id.drawerTakipBtn, -1, Takip.class, b, Vitrin.class, SearchFragment.class, Latest.class},
            {R.id.drawerTakipciBtn, -1, Takipci.class, b, VitrineTasiFragment.class, ProfilMy.class, Latest.class},
            {R.id.drawer_gift, 0, GiftToYou.class, b, VitrineTasiFragment.class, ProfilMy.class, Onerilen.class},
            {R.id.drawer_gift, 1, GiftYou.class, b, Vitrin.class, SearchFragment.class, Onerilen.class},
            {R.id.drawer_blink, 0, BlinkToYou.class, b, VitrineTasiFragment.class, ProfilMy.class, Onerilen.class},
            {R.id.drawer_blink, 1, BlinkYou.class, b, Vitrin.class, SearchFragment.class, Onerilen.class},
            {R.id.drawer_visit, 0, VisitToYou.class, new int[] {R.id.vitrinBtn, R.id.paylasimBtn, R.id.uyeGorBtn},
                VitrineTasiFragment.class, ProfilMy.class, Onerilen.class},
            {R.id.drawer_visit, 1, VisitYou.class, new int[] {R.id.vitrinBtn, R.id.araBtn, R.id.uyeGorBtn},
                Vitrin.class, SearchFragment.class, Onerilen.class},
        };
        // Each screen is checked for all three of its buttons, and each button is column 3's id at
        // index i, leading to column 4 + i.
        for (Object[] e : ekranlar) {
            for (int i = 0; i < 3; i++) {
                // The screen is reopened before each button because the previous click moved the
                // container or started another activity.
                ac(main, (int) e[0]);
                Class<? extends Fragment> c = (Class<? extends Fragment>) e[2];
                // A tab of -1 means the fragment itself fills the container; otherwise the page is
                // reached by selecting that tab.
                View v = (int) e[1] < 0 ? ekran(main, c).requireView() : sayfa(main, (int) e[1], c);
                // The empty state is waited for once per screen; later passes reopen the same
                // screen and click at once.
                if (i == 0) waitUntil(c.getSimpleName() + " empty", () -> v.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);
                v.findViewById(((int[]) e[3])[i]).performClick();
                Class<?> hedef = (Class<?>) e[4 + i];
                // ProfilMy is an activity, checked by its intent with tabIndex 3; any other target
                // must become the container's fragment.
                if (hedef == ProfilMy.class) {
                    Intent intent = shadowOf(main).getNextStartedActivity();
                    assertEquals(ProfilMy.class.getName(), intent.getComponent().getClassName());
                    assertEquals(3, intent.getIntExtra("tabIndex", 0));
                } else {
                    ekran(main, (Class<? extends Fragment>) hedef);
                }
            }
        }
    }

    @Test
    public void popularTabsAreOrderedByWhatTheBackendCounts() throws Exception {
        // Adds a count of 5 for member 3's visits to member 7 (elif); the third tab then expects
        // elif ahead of ayse.
        sql("INSERT INTO ziyaretler (ziyaret_eden, ziyaret_edilen, tarih, sayi) VALUES (3, 7, 0, 5)");
        MainActivity main = giris("mehmet@example.com");
        ac(main, R.id.drawer_popular);
        ekran(main, Popular.class);
        // Each of the three popular tabs has its own order and member set, so the same seed gives
        // three different lists.
        assertEquals(asList("ayse", "elif", "zeynep"), metin(main, sayfa(main, 0, PopularTab0.class).findViewById(R.id.recycler_popular_users), R.id.name));
        assertEquals(asList("ayse", "elif"), metin(main, sayfa(main, 1, PopularTab1.class).findViewById(R.id.recycler_popular_users), R.id.name));
        RecyclerView rv = sayfa(main, 2, PopularTab2.class).findViewById(R.id.recycler_popular_users);
        assertEquals(asList("elif", "ayse"), metin(main, rv, R.id.name));
        rv.getChildAt(0).findViewById(R.id.id).performClick();
        profilArk(main, 7);
    }

    @Test
    public void memberContainersShowTheSameMembersInGridAndListOpenProfilesAndRefresh() throws Exception {
        MainActivity main = giris("mehmet@example.com");
        // opener (Yakin from the members home), container, members seen by mehmet (a man seeking women, İstanbul)
        Object[][] kaplar = {
            {R.id.yakin_button, Yakin.class, asList("ayse", "selin"), asList(1, 9)},
            {R.id.drawer_latest_users, Latest.class, asList("selin", "elif", "zeynep", "ayse"), asList(9, 7, 3, 1)},
            {R.id.drawer_online_users, Online.class, asList("ayse", "elif", "selin"), asList(1, 7, 9)},
            {R.id.drawer_vitrin, Vitrin.class, asList("elif", "ayse"), asList(7, 1)},
            {R.id.drawer_onerilen_uyeler, Onerilen.class, asList("selin", "elif", "zeynep"), asList(9, 7, 3)},
        };
        // Each row holds the opener, the container class, the names mehmet must see in order, and
        // the matching member ids.
        for (Object[] k : kaplar) {
            ac(main, (int) k[0]);
            Class<? extends Fragment> c = (Class<? extends Fragment>) k[1];
            Fragment kap = ekran(main, c);
            // Laying out the window creates the container's pages, so both its recyclers exist
            // before they are searched.
            layout(main);
            RecyclerView izgara = null, liste = null;
            // The container holds a grid and a list; the one with a GridLayoutManager is the grid
            // and the other is taken as the list.
            for (RecyclerView rv : bul(kap.requireView(), RecyclerView.class))
                if (rv.getLayoutManager() instanceof GridLayoutManager) izgara = rv; else liste = rv;
            assertEquals(c.getSimpleName(), k[2], metin(main, izgara, R.id.fotolistcard_kadi));
            assertEquals(c.getSimpleName(), k[2], metin(main, liste, R.id.item_userCard_name));
            List<?> idler = (List<?>) k[3];
            // The first grid cell must open the first id and the last list row the last id, so
            // both views hold the same members in the same order.
            izgara.getChildAt(0).findViewById(R.id.fotolistcard_img).performClick();
            profilArk(main, (int) idler.get(0));
            liste.getChildAt(idler.size() - 1).findViewById(R.id.item_usercard_id).performClick();
            profilArk(main, (int) idler.get(idler.size() - 1));
            // A refresh must put a new instance of the same container class in place.
            cek(kap.requireView());
            assertNotSame(kap, ekran(main, c));
        }
    }

    @Test
    public void listsComeInPagesOfTwentyUntilTheEnd() throws Exception {
        // SYSTEM_RANGE(1, 25) yields X from 1 to 25, so 25 members named yeni1 to yeni25 are added
        // with the current time as their join time, making them the newest.
        sql("INSERT INTO uyeler (uye_kadi, uye_eposta, uye_cinsiyet, uye_yas, uye_sehir, son_giris, kayit_tarih)"
                + " SELECT 'yeni' || \"X\", 'yeni' || \"X\" || '@example.com', 1, 30, 6, 0,"
                + " CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) AS INT) FROM SYSTEM_RANGE(1, 25)");
        MainActivity main = giris("ayse@example.com");
        ac(main, R.id.drawer_latest_users);
        ekran(main, Latest.class);
        RecyclerView rv = sayfa(main, 1, LatestList.class).findViewById(R.id.recycler_latest_users);
        // The first page holds exactly 20 rows.
        waitUntil("page 1", () -> rv.getAdapter().getItemCount() == 20);
        // Showing row 19, the last one loaded, makes the list ask for the next page.
        rv.scrollToPosition(19);
        layout(main);
        // every layout that shows the last row asks again until the page comes: members count, not rows
        waitUntil("page 2", () -> rv.getAdapter().getItemCount() >= 29);
        List<String> adlar = metin(main, rv, R.id.item_userCard_name); // all rows shown: asks for page 3
        waitUntil("end of the list", () -> "Şimdilik bu kadar".equals(ShadowToast.getTextOfLatestToast()));
        // The HashSet counts distinct names, so rows repeated by the repeated requests cannot
        // raise the count.
        assertEquals(29, new HashSet<>(adlar).size()); // 25 new members, then burak, can, ahmet, mehmet
    }

    @Test
    public void listsLeaveOutBlockedMembersAndRefuseAStaleSession() throws Exception {
        // Member 8 (can) blocking member 1 removes can from member 1's visitors, leaving only
        // mehmet of the seed's can and mehmet.
        sql("INSERT INTO engeller (engelleyen, engellenen) VALUES (8, 1)");
        MainActivity main = giris("ayse@example.com");
        ac(main, R.id.drawer_visit);
        RecyclerView rv = sayfa(main, 0, VisitToYou.class).findViewById(R.id.recycler_visitToYou);
        assertEquals(asList("mehmet"), metin(main, rv, R.id.item_userCard_name));

        // With a changed key the follow list is refused: a toast, no rows, and noResult stays
        // hidden, so a refusal is never shown as an empty list.
        sql("UPDATE uyeler SET auth_key = 'baska-cihaz' WHERE uye_id = 1");
        ac(main, R.id.drawerTakipBtn);
        View takip = ekran(main, Takip.class).requireView();
        waitUntil("refusal", () -> "Bunun için izniniz yok".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) takip.findViewById(R.id.recycler_takip)).getAdapter().getItemCount());
        assertEquals(View.GONE, takip.findViewById(R.id.noResult).getVisibility());
    }

    @Test
    public void latestPhotosShowTheNewestPhotosAndOpenTheirMembers() throws Exception {
        MainActivity main = giris("mehmet@example.com");
        ac(main, R.id.drawer_latest_photos);
        RecyclerView rv = ekran(main, latestPhotosNav.class).requireView().findViewById(R.id.recycler_latest_photos);
        // Newest photo first; ayse appears twice because each row is one photo, not one member.
        assertEquals(asList("selin", "elif", "ayse", "zeynep", "ayse"), metin(main, rv, R.id.item_latest_photos_name));
        // The first row's time is shown as text relative to now.
        assertEquals("8 gün önce", metin(main, rv, R.id.item_latest_photos_time).get(0));
        rv.getChildAt(0).findViewById(R.id.item_latest_photos_card_first_ll).performClick();
        profilArk(main, 9);
    }

    // The two VitrineTasi tests need profil/fotolist.php (a backend Profiles script).
    @Test
    public void vitrineTasiListsOwnPhotosAndOpensVitrinSelected() throws Exception {
        // elif has exactly one own photo; tapping it starts VitrinSelected with that photo's id 6
        // and its image URL.
        MainActivity main = giris("elif@example.com");
        ac(main, R.id.vitrineTasiBtn);
        RecyclerView rv = ekran(main, VitrineTasiFragment.class).requireView().findViewById(R.id.recycler_fotolist);
        waitUntil("own photos", () -> rv.getAdapter().getItemCount() == 1);
        layout(main);
        rv.getChildAt(0).findViewById(R.id.fotolistcard_img).performClick();
        Intent secilen = shadowOf(main).getNextStartedActivity();
        assertEquals(VitrinSelected.class.getName(), secilen.getComponent().getClassName());
        assertEquals(6, secilen.getIntExtra("fotoId", 0));
        assertTrue(secilen.getStringExtra("foto").endsWith("/u7_1.jpg"));
    }

    @Test
    public void vitrineTasiWithoutPhotosOffersTheUpload() throws Exception {
        // burak has no photos, so the empty state offers the upload button, which starts
        // FotoYukleCrop.
        MainActivity main = giris("burak@example.com");
        ac(main, R.id.vitrineTasiBtn);
        View v = ekran(main, VitrineTasiFragment.class).requireView();
        waitUntil("no photos", () -> v.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.fotoYukleBtn).performClick();
        assertEquals(FotoYukleCrop.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity giris(String eposta) throws Exception {
        MainActivity main = TestSupport.login(eposta, "sifre123");
        // Drains every intent started so far, including any started during login, so profilArk and
        // the other checks see only what the test's own clicks start.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        return main;
    }

    private static void sql(String sql) throws Exception {
        // Both the statement and the connection are closed by try-with-resources.
        try (Connection c = Backend.db(); PreparedStatement p = c.prepareStatement(sql)) {
            p.executeUpdate();
        }
    }

    /** A drawer item, or else a button of the drawer header or of the screen shown. */
    private static void ac(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The id is looked up in the drawer menu first, then the drawer header, then the whole
        // activity, and the first match is used.
        if (nav.getMenu().findItem(id) != null) main.onNavigationItemSelected(nav.getMenu().findItem(id));
        else if (nav.getHeaderView(0).findViewById(id) != null) nav.getHeaderView(0).findViewById(id).performClick();
        else main.findViewById(id).performClick();
        // Idling runs the transaction or activity start that the click posted.
        shadowOf(main.getMainLooper()).idle();
    }

    /** The fragment shown in the main container, once it is one of class c with a view. */
    private static <T extends Fragment> T ekran(MainActivity main, Class<T> c) {
        // Polls because the transaction and the fragment's view may still be pending after the
        // click.
        waitUntil(c.getSimpleName(), () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return c.isInstance(f) && f.getView() != null;
        });
        return c.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /** Selects tab i of the tab screen shown and returns the view of its page of class c. */
    private static View sayfa(MainActivity main, int i, Class<? extends Fragment> c) {
        // The container fragment is read once; its tabs and pages are looked up inside its view
        // and its child fragment manager.
        Fragment kap = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitUntil("tabs", () -> kap.getView() != null);
        // Only the first TabLayout found in the container's view is used.
        bul(kap.requireView(), TabLayout.class).get(0).getTabAt(i).select();
        List<View> v = new ArrayList<>();
        // The pager creates pages only when laid out, so each poll lays the window out before
        // looking; v may collect several views but only the first is returned.
        waitUntil(c.getSimpleName(), () -> {
            layout(main);
            for (Fragment f : kap.getChildFragmentManager().getFragments())
                if (c.isInstance(f) && f.getView() != null) v.add(f.getView());
            return !v.isEmpty();
        });
        return v.get(0);
    }

    /** Measures and lays the window out as a 1080x1920 screen, so pages and rows get made. */
    private static void layout(Activity a) {
        // Two passes, because views added during the first pass, such as new pages or rows, are
        // measured and placed only by the second.
        View d = a.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            d.layout(0, 0, 1080, 1920);
            shadowOf(a.getMainLooper()).idle();
        }
    }

    /** The texts of view id in all rows of rv, once it has rows (laid out tall enough for all). */
    private static List<String> metin(Activity a, RecyclerView rv, int id) {
        // Waits for the adapter to hold rows, then lays the window out so the recycler has a width
        // and a position.
        waitUntil("rows", () -> rv.getAdapter().getItemCount() > 0);
        layout(a);
        // A 20000 px height makes the recycler create a child for every row, so child i is row i
        // unless the list has been scrolled.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getTop() + 20000);
        List<String> l = new ArrayList<>();
        // Every row must contain a TextView with the given id.
        for (int i = 0; i < rv.getChildCount(); i++) l.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return l;
    }

    /**
     * Depth-first search that includes the starting view itself.
     */
    private static <T extends View> List<T> bul(View v, Class<T> c) {
        List<T> l = new ArrayList<>();
        if (c.isInstance(v)) l.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(bul(((ViewGroup) v).getChildAt(i), c));
        return l;
    }

    /** Pulls the screen's swipe-to-refresh: runs the listener the screen set on it. */
    private static void cek(View root) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field; calling onRefresh directly has
        // the same effect as a pull, without the gesture, which needs drawing.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(bul(root, SwipeRefreshLayout.class).get(0))).onRefresh();
    }

    /** URLs the adapter's own request queue is given from now on. */
    private static List<String> istekler(Object adapter) throws Exception {
        // getDeclaredField looks only in the adapter's own class, so the requestQueue field must
        // be declared there.
        Field f = adapter.getClass().getDeclaredField("requestQueue");
        f.setAccessible(true);
        // A CopyOnWriteArrayList because Volley may report events on its own threads while the
        // test reads the list.
        List<String> l = new CopyOnWriteArrayList<>();
        ((RequestQueue) f.get(adapter)).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) l.add(request.getUrl());
        });
        return l;
    }

    /**
     * Pops the next started intent: it must be ProfilArk, and the default of 0 fails the check
     * when no uyeId extra was set.
     */
    private static void profilArk(Activity a, int uyeId) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(ProfilArk.class.getName(), intent.getComponent().getClassName());
        assertEquals(uyeId, intent.getIntExtra("uyeId", 0));
    }
}
