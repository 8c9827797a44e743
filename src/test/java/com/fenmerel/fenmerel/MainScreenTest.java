/*
 * Robolectric tests of the main screen: each test logs a seed member in, usually through
 * TestSupport.login, then drives MainActivity's bottom bar, drawer menu, drawer header and
 * lifecycle and checks what appears. Rows are changed with exec either before login, so the app
 * reads them when it starts, or between pause and resume, so only the refresh on resume can see
 * them. The private helpers idle the main looper after every action, so posted fragment
 * transactions and network callbacks have run before an assertion reads the fragment container,
 * icons, badges, the "LOGIN" preferences, dialogs or the ad log.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fenmerel.backend.Backend;
import com.fenmerel.fenmerel.Fragment.Blink;
import com.fenmerel.fenmerel.Fragment.Gift;
import com.fenmerel.fenmerel.Fragment.HomeFragment;
import com.fenmerel.fenmerel.Fragment.HomeFragment0;
import com.fenmerel.fenmerel.Fragment.Kilavuz.Kilavuz;
import com.fenmerel.fenmerel.Fragment.Latest;
import com.fenmerel.fenmerel.Fragment.MessageFragment;
import com.fenmerel.fenmerel.Fragment.NotificationFragment;
import com.fenmerel.fenmerel.Fragment.Onerilen;
import com.fenmerel.fenmerel.Fragment.Online;
import com.fenmerel.fenmerel.Fragment.PaylasimYapFragment;
import com.fenmerel.fenmerel.Fragment.Popular;
import com.fenmerel.fenmerel.Fragment.SearchFragment;
import com.fenmerel.fenmerel.Fragment.Takip;
import com.fenmerel.fenmerel.Fragment.Takipci;
import com.fenmerel.fenmerel.Fragment.Visit;
import com.fenmerel.fenmerel.Fragment.Vitrin;
import com.fenmerel.fenmerel.Fragment.buyCreditNav;
import com.fenmerel.fenmerel.Fragment.buyMembershipNav;
import com.fenmerel.fenmerel.Fragment.contactNav;
import com.fenmerel.fenmerel.Fragment.gainCreditNav;
import com.fenmerel.fenmerel.Fragment.latestPhotosNav;
import com.fenmerel.fenmerel.Fragment.useCreditNav;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;

import static com.fenmerel.fenmerel.TestSupport.uid;
import static com.fenmerel.fenmerel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Restores the backend's seed data, so rows changed by exec in one test never reach the
        // next test.
        Backend.reset();
    }

    @Test
    public void bottomItemsOpenTheirFragmentsAndSelectTheirIcon() throws Exception {
        MainActivity main = TestSupport.login("mehmet@example.com", "sifre123");
        // Each row holds the bottom position, the fragment expected in the container and the
        // selected icon; home (position 0) comes last, so the loop starts away from the screen
        // shown after login and ends back on it.
        Object[][] items = {
            {1, SearchFragment.class, R.drawable.ic_search_selected}, {2, PaylasimYapFragment.class, R.drawable.ic_add_selected},
            {3, NotificationFragment.class, R.drawable.ic_heart_selected}, {4, MessageFragment.class, R.drawable.ic_mail_selected},
            {0, HomeFragment0.class, R.drawable.ic_home_selected}};
        for (Object[] item : items) {
            int pos = (Integer) item[0];
            tap(main, pos);
            assertEquals(item[1], shown(main).getClass());
            assertEquals(item[2], icon(main, pos));
            // Search is the one unselected icon checked on every pass: it must fall back to
            // ic_search whenever another item is chosen, so it is skipped only on its own pass.
            if (pos != 1) assertEquals(R.drawable.ic_search, icon(main, 1));
        }
        // After the loop, position 4 must show its unselected icon, ic_message, which is a
        // different resource from its selected ic_mail_selected.
        assertEquals(R.drawable.ic_message, icon(main, 4));
    }

    @Test
    public void postsHomeMemberGetsHomeFragment() throws Exception {
        MainActivity main = TestSupport.login("zeynep@example.com", "sifre123"); // anasayfa_sec 1
        // For this member the home slot holds HomeFragment, not the HomeFragment0 seen for mehmet;
        // tapping away and back must choose the same class again.
        assertTrue(shown(main) instanceof HomeFragment);
        tap(main, 1);
        tap(main, 0);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void drawerShowsMemberCountsAndRankDependentButtons() throws Exception {
        MainActivity elit = TestSupport.login("ayse@example.com", "sifre123");
        View header = openDrawer(elit);
        TextView takip = header.findViewById(R.id.drawerTakipBtn);
        // The counts arrive asynchronously from user_info.php, so the test polls the follow count
        // and then reads the follower count once, expecting both to come from the same response.
        waitUntil("user_info.php", () -> takip.getText().toString().equals("2 Takip"));
        assertEquals("4 Takipçi", ((TextView) header.findViewById(R.id.drawerTakipciBtn)).getText().toString());
        assertEquals("ayse", ((TextView) header.findViewById(R.id.drawer_kadi)).getText().toString());
        ImageView avatar = header.findViewById(R.id.drawer_avt);
        // loaded (cross-faded in, or straight from Glide's memory cache at its 200 px size), not the error drawable
        waitUntil("avatar", () -> avatar.getDrawable() instanceof TransitionDrawable
                || avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() == 200);
        // For this member the header hides the membership button and the menu shows the close-ads
        // item; the next test checks the opposite case.
        assertEquals(View.GONE, header.findViewById(R.id.drawer_buy_memberShip).getVisibility());
        assertTrue(drawerMenu(elit).findItem(R.id.drawer_close_ads).isVisible());

        // Header buttons replace the container's fragment just as drawer items do.
        takip.performClick();
        assertTrue(shown(elit) instanceof Takip);
        header.findViewById(R.id.drawerTakipciBtn).performClick();
        assertTrue(shown(elit) instanceof Takipci);
    }

    @Test
    public void drawerOfAdFreeStandardMemberOffersMembershipNotCloseAds() throws Exception {
        // Set before login, so the ad-free flag is already in the member's data when the drawer is
        // built.
        exec("UPDATE uyeler SET ad_free = 1 WHERE uye_id = 2");
        MainActivity adFree = TestSupport.login("mehmet@example.com", "sifre123");
        View header = openDrawer(adFree);
        assertFalse(drawerMenu(adFree).findItem(R.id.drawer_close_ads).isVisible());
        View uyelik = header.findViewById(R.id.drawer_buy_memberShip);
        assertEquals(View.VISIBLE, uyelik.getVisibility());
        uyelik.performClick();
        assertTrue(shown(adFree) instanceof buyMembershipNav);
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = TestSupport.login("mehmet@example.com", "sifre123");
        Object[][] items = {
            {R.id.drawer_gain_credit, gainCreditNav.class}, {R.id.drawer_use_credit, useCreditNav.class},
            {R.id.drawer_buy_credit, buyCreditNav.class}, {R.id.drawer_gift, Gift.class}, {R.id.drawer_blink, Blink.class},
            {R.id.drawer_profile, ProfilMy.class}, {R.id.drawer_blocked_users, ProfilMy.class},
            {R.id.drawer_online_users, Online.class}, {R.id.drawer_visit, Visit.class},
            {R.id.drawer_latest_photos, latestPhotosNav.class}, {R.id.drawer_popular, Popular.class},
            {R.id.drawer_vitrin, Vitrin.class}, {R.id.drawer_latest_users, Latest.class},
            {R.id.drawer_onerilen_uyeler, Onerilen.class}, {R.id.drawer_contact, contactNav.class},
            {R.id.drawer_usage, Kilavuz.class}, {R.id.drawer_settings, ProfilDuzenle.class},
            {R.id.drawer_facebook, Intent.ACTION_VIEW}, {R.id.drawer_twitter, Intent.ACTION_VIEW},
            {R.id.drawer_instagram, Intent.ACTION_VIEW}, {R.id.drawer_close_ads, AdFreeSatinAl.class}};
        for (Object[] item : items) {
            // Calls the listener directly instead of clicking a drawer row, then idles so that the
            // fragment transaction or startActivity has happened before the checks.
            main.onNavigationItemSelected(drawerMenu(main).findItem((Integer) item[0]));
            shadowOf(Looper.getMainLooper()).idle();
            // Popping the next started intent empties the queue entry, so each pass sees only what
            // its own item started; for fragment items the result is not used.
            Intent started = shadowOf(main).getNextStartedActivity();
            // String rows are external links (ACTION_VIEW with a data URI), Activity subclasses
            // are checked by component name, and any other class must be the fragment now in the
            // container.
            if (item[1] instanceof String) {
                assertEquals(item[1], started.getAction());
                assertNotNull(started.getData());
            } else if (Activity.class.isAssignableFrom((Class<?>) item[1])) {
                assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            } else {
                assertEquals(item[1], shown(main).getClass());
            }
        }
        // back shows the screen opened before
        main.onNavigationItemSelected(drawerMenu(main).findItem(R.id.drawer_gift));
        main.onNavigationItemSelected(drawerMenu(main).findItem(R.id.drawer_blink));
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gift.class, shown(main).getClass());
    }

    @Test
    public void resumeSetsBadgesFromUnreadNotificationsAndMessages() throws Exception {
        // The local login helper is used because it returns the controller, which is needed to
        // drive pause and resume.
        ActivityController<MainActivity> c = login("ayse@example.com");
        exec("INSERT INTO bildirimler (uye_id, tur, yapan, text, okundu) VALUES (1, 3, 9, 'profilini ziyaret etti', 0)");
        exec("INSERT INTO mesajlar (konusma_id, gonderen, alan, msj, okundu) VALUES (1, 2, 1, 'Orada mısın?', 0)");
        // The rows were inserted after login, so only the refresh that runs on resume can bring
        // them into the badges; the expected totals include rows already unread in the seed.
        c.pause().resume();
        MainActivity main = c.get();
        waitUntil("updateNotifications.php", () -> main.tvNotif.getText().toString().equals("5"));
        assertEquals(View.VISIBLE, main.tvNotif.getVisibility());
        assertEquals("2", main.tvMsj.getText().toString());
        assertEquals(View.VISIBLE, main.tvMsj.getVisibility());
    }

    @Test
    public void staleAuthKeyLogsOutToFirstOpen() throws Exception {
        ActivityController<MainActivity> c = login("mehmet@example.com");
        // The stored key no longer matches the backend's, so the check made on resume must log the
        // member out: uid() drops to 0, the activity finishes and FirstOpen is started.
        exec("UPDATE uyeler SET auth_key = 'baska-cihaz' WHERE uye_id = 2");
        c.pause().resume();
        waitUntil("secure:false", () -> uid() == 0);
        assertTrue(c.get().isFinishing());
        assertEquals(FirstOpen.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timerRefreshesRankAdFreeAndMessageRights() throws Exception {
        // Gives the shadow ActivityManager a single running task whose top activity is
        // MainActivity, so any query of running tasks during the test reports it on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The database is changed after the login screen has finished but before MainActivity is
        // built, so the preferences hold the old values and only the updateUserData.php refresh
        // can write 5, 1 and 0.
        GirisEkrani giris = TestSupport.typeLogin("mehmet@example.com", "sifre123");
        waitUntil("login", giris::isFinishing);
        exec("UPDATE uyeler SET uye_rutbe = 5, ad_free = 1, msj_hakki = 0 WHERE uye_id = 2");
        TestSupport.next(giris, MainActivity.class);
        waitUntil("updateUserData.php", () -> prefs().getInt("uye_rutbe", 0) == 5);
        assertEquals(1, prefs().getInt("ad_free", 0));
        // The default of -1 makes sure that the 0 read back was really written.
        assertEquals(0, prefs().getInt("msj_hakki", -1));
    }

    @Test
    public void socketMessageRaisesMessageBadge() throws Exception {
        MainActivity main = TestSupport.login("mehmet@example.com", "sifre123");
        // The event is emitted only after the socket client has connected.
        waitUntil("socket.io connection", () -> main.isConnected);
        // Member 2 is the one logged in; one incoming message must raise the message badge to "1".
        Backend.emitToUser(2, "add-message-response", Map.of("konusma_id", 1, "from", 1, "msj", "Selam"));
        waitUntil("add-message-response", () -> main.tvMsj.getVisibility() == View.VISIBLE);
        assertEquals("1", main.tvMsj.getText().toString());
    }

    @Test
    public void logoutClearsLoginAndShowsFirstOpen() throws Exception {
        MainActivity main = TestSupport.login("mehmet@example.com", "sifre123");
        // Logging out clears the stored uid, finishes MainActivity and leads to FirstOpen.
        main.onNavigationItemSelected(drawerMenu(main).findItem(R.id.drawer_logout));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, uid());
        assertTrue(main.isFinishing());
        TestSupport.next(main, FirstOpen.class);
    }

    @Test
    public void welcomeDialogShowsOnceAfterAFrozenAccountLogsIn() throws Exception {
        // With dondur 3 in the database, login opens a dialog; its OK button must write 2 under
        // "dondur" in the preferences.
        exec("UPDATE uyeler SET dondur = 3 WHERE uye_id = 2");
        MainActivity main = TestSupport.login("mehmet@example.com", "sifre123");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.gorunmezOlOkBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prefs().getInt("dondur", 0));
        main.onNavigationItemSelected(drawerMenu(main).findItem(R.id.drawer_logout));
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.login("mehmet@example.com", "sifre123");
        // After logging out and in again the latest dialog is still the same object, so no second
        // dialog was opened.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void invisibleModeShowsItsToolbarIcon() throws Exception {
        // With dondur 4 the toolbar's navigation icon is built from ic_invisible_with_menu.
        exec("UPDATE uyeler SET dondur = 4 WHERE uye_id = 2");
        MainActivity main = TestSupport.login("mehmet@example.com", "sifre123");
        Drawable icon = ((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon();
        assertEquals(R.drawable.ic_invisible_with_menu, shadowOf(icon).getCreatedFromResId());
    }

    @Test
    public void adsGoThroughStandIns() throws Exception {
        MainActivity main = TestSupport.login("mehmet@example.com", "sifre123");
        // The banner container is visible and its first child is a TextView reading "Reklam".
        ViewGroup banner = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Reklam", ((TextView) banner.getChildAt(0)).getText().toString());
        // A one-element array lets the lambda count its calls; 1 + n % 2 alternates taps between
        // positions 1 and 2 on each poll until the interstitial log line appears.
        int[] n = {0};
        waitUntil("interstitial shown", () -> {
            tap(main, 1 + n[0]++ % 2);
            return reklamLog().contains("The ad was shown.");
        });
        assertFalse(main.isFinishing()); // review and FCM token requests did not stop it
    }

    @Test
    public void adFreeMemberGetsNoAds() throws Exception {
        // Ad-free members must get neither the banner nor any line logged under the interstitial
        // tag.
        exec("UPDATE uyeler SET ad_free = 1 WHERE uye_id = 2");
        MainActivity adFree = TestSupport.login("mehmet@example.com", "sifre123");
        assertEquals(View.GONE, adFree.findViewById(R.id.adView).getVisibility());
        tap(adFree, 1);
        tap(adFree, 2);
        // reklamLog returns "" only when nothing was logged under the tag.
        assertEquals("", reklamLog());
    }

    /**
     * Logs in through the login screen and builds MainActivity from the intent it started; setup
     * runs create, start and resume, and the returned controller lets a test drive later lifecycle
     * steps.
     */
    private static ActivityController<MainActivity> login(String eposta) throws Exception {
        GirisEkrani giris = TestSupport.typeLogin(eposta, "sifre123");
        waitUntil("login", giris::isFinishing);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(giris).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Taps the bottom item at position pos. */
    private static void tap(MainActivity main, int pos) {
        // The bar's first child holds one item view per menu entry, in menu order, so pos indexes
        // both the views and the menu items.
        BottomNavigationView bottom = main.findViewById(R.id.bottom_navigation);
        ((ViewGroup) bottom.getChildAt(0)).getChildAt(pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(MainActivity main, int pos) {
        // Reads back the resource id the current menu icon was created from, which changes when
        // the activity swaps selected and unselected icons.
        return shadowOf(((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().getItem(pos).getIcon()).getCreatedFromResId();
    }

    private static Fragment shown(MainActivity main) {
        // Idles first so pending transactions have committed; the result is null if the container
        // is empty.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the drawer (without the slide, which needs drawing); returns its header. */
    private static View openDrawer(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Idling lets the header's views be in place before the header is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static Menu drawerMenu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    private static String reklamLog() {
        StringBuilder b = new StringBuilder();
        // Joins the messages logged under the interstitial tag, one per line.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("GEÇİŞ REKLAM")) b.append(l.msg).append('\n');
        return b.toString();
    }

    private static SharedPreferences prefs() {
        // The private "LOGIN" preferences store where the app keeps the member's data.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
    }

    private static void exec(String sql) throws Exception {
        // Runs one update straight on the backend's database on its own connection, which
        // try-with-resources closes.
        try (Connection c = Backend.db()) {
            c.createStatement().executeUpdate(sql);
        }
    }
}
