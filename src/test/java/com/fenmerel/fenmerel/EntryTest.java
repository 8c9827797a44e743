/*
 * Robolectric tests of the entry flows: e-mail login and its refusals, the forgot-password screen,
 * and Google sign-in leading either to main or through registration, intro and home-type
 * selection. Each test checks what the screen shows (snackbar text, which activity was started)
 * and the stored state (LOGIN preferences, backend rows). Google sign-in is simulated by answering
 * the activity FirstOpen starts for a result with an account in the result intent. Steps that wait
 * for the backend use waitUntil, while checks made without a backend call only idle the main
 * looper.
 */
package com.fenmerel.fenmerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmerel.backend.Backend;
import com.fenmerel.fenmerel.Fragment.HomeFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashSet;

import static com.fenmerel.fenmerel.TestSupport.next;
import static com.fenmerel.fenmerel.TestSupport.uid;
import static com.fenmerel.fenmerel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class EntryTest {

    @Before
    public void setUp() {
        // Every test starts from the same seeded backend data.
        Backend.reset();
    }

    @Test
    public void loginWithEpostaStoresMemberAndOpensMain() throws Exception {
        MainActivity main = TestSupport.login("elif@example.com", "sifre123");
        SharedPreferences login = prefs();
        // The uid and auth_key stored in the preferences must match member 7's row, and the key
        // must equal the server's key exactly.
        assertEquals(7, login.getInt("uid", 0));
        assertEquals("elif", login.getString("uye_kadi", ""));
        assertEquals(query("SELECT auth_key FROM uyeler WHERE uye_id = 7"), login.getString("auth_key", ""));
        assertFalse(main.isFinishing());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnGirisEkrani() throws Exception {
        GirisEkrani yanlis = TestSupport.typeLogin("elif@example.com", "yanlis");
        // The refusal of a wrong password comes back from the backend asynchronously, hence the
        // wait. uid() staying 0 shows that no member was stored.
        waitUntil("refusal", () -> "E-posta veya şifre hatalı".equals(snackbar(yanlis)));
        assertFalse(yanlis.isFinishing());
        assertEquals(0, uid());

        // An empty password is refused on the device, so the snackbar is there after idling alone
        // and no activity is started.
        GirisEkrani bos = TestSupport.typeLogin("elif@example.com", "");
        assertEquals("Şifreni yazmadan hesap açamazsın", snackbar(bos));
        assertFalse(bos.isFinishing());
        assertNull(shadowOf(bos).getNextStartedActivity());
    }

    @Test
    public void loggedInMemberGoesFromGirisEkraniToMain() throws Exception {
        // Logs in first so the preferences hold member 2, then restarts the app through
        // Start.launch. The login screen must then lead straight to MainActivity for the stored
        // member.
        TestSupport.login("mehmet@example.com", "sifre123");
        FirstOpen first = (FirstOpen) Start.launch();
        first.findViewById(R.id.girisYapBtn).performClick();
        GirisEkrani giris = next(first, GirisEkrani.class);
        next(giris, MainActivity.class);
        assertEquals(2, uid());
    }

    @Test
    public void forgotPasswordShowsBilgiForKnownAndUnknownEposta() throws Exception {
        FirstOpen first = (FirstOpen) Start.launch();
        first.findViewById(R.id.girisYapBtn).performClick();
        GirisEkrani giris = next(first, GirisEkrani.class);
        giris.findViewById(R.id.forgotPassword).performClick();
        SifremiUnuttum unuttum = next(giris, SifremiUnuttum.class);
        TextView bilgi = unuttum.findViewById(R.id.bilgi);

        ((TextView) unuttum.findViewById(R.id.girisEposta)).setText("yok@example.com");
        unuttum.findViewById(R.id.girisBtn).performClick();
        waitUntil("unknown e-posta", () -> "Bu e-posta adresi sistemde kayıtlı değil.".equals(snackbar(unuttum)));
        assertEquals("Sistemde kayıtlı böyle bir e-mail yok.", bilgi.getText().toString());

        ((TextView) unuttum.findViewById(R.id.girisEposta)).setText("ayse@example.com");
        unuttum.findViewById(R.id.girisBtn).performClick();
        waitUntil("known e-posta", () -> bilgi.getText().toString().startsWith("Şifre yenileme talebin alındı"));
        // A known address adds one password request row for member 1.
        assertEquals("1", query("SELECT COUNT(*) FROM sifre_talepleri WHERE uye_id = 1"));
    }

    @Test
    public void googleSignUpRegistersAndReachesMainThroughIntroAndSecim() throws Exception {
        KayitEkrani kayit = googleToKayit("118200000000000000001", "deniz@example.com", "Deniz Kaya");
        fill(kayit, 8); // "25"
        kayit.findViewById(R.id.fabKayitBtn).performClick();
        // Registration is over when KayitEkrani finishes after the backend has answered.
        waitUntil("register.php", kayit::isFinishing);

        IntroPagerActivity intro = next(kayit, IntroPagerActivity.class);
        // Three taps step through the four intro pages, and the fourth tap starts SecimActivity.
        for (int i = 0; i < 4; i++) intro.findViewById(R.id.introDevamBtn).performClick();
        SecimActivity secim = next(intro, SecimActivity.class);
        secim.findViewById(R.id.arkadaslikBtn).performClick();
        // The OK button of the confirmation dialog commits the choice made with arkadaslikBtn.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitUntil("anasayfa_sec.php", secim::isFinishing);

        MainActivity main = next(secim, MainActivity.class);
        // A member who chose this home type lands on HomeFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        int uid = uid();
        // The joined row checks each registration field: the Google display name, 1 for the male
        // button, the city at spinner position 34, age 25 from position 8, 1 for the chosen home
        // type, and the Google id.
        assertEquals("Deniz Kaya|1|34|25|1|118200000000000000001", query("SELECT uye_kadi || '|' || uye_cinsiyet || '|' || uye_sehir"
                + " || '|' || uye_yas || '|' || anasayfa_sec || '|' || google_id FROM uyeler WHERE uye_id = " + uid));
    }

    @Test
    public void googleSignUpWithAgeNotChosenIsRefused() throws Exception {
        KayitEkrani kayit = googleToKayit("118200000000000000002", "ece@example.com", "Ece");
        // Position 0 is not an age, so the form refuses locally and no member row is created for
        // this address.
        fill(kayit, 0); // "Yaşını seç"
        kayit.findViewById(R.id.fabKayitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Şehir ve yaş bilgilerini seçmelisin", snackbar(kayit));
        assertFalse(kayit.isFinishing());
        assertEquals("0", query("SELECT COUNT(*) FROM uyeler WHERE uye_eposta = 'ece@example.com'"));
    }

    @Test
    public void knownGoogleAccountLogsIn() throws Exception {
        // This Google id belongs to seeded member 6, so FirstOpen logs the member in instead of
        // opening registration.
        FirstOpen first = googleSignIn("104729385610293847561", "ahmet.google@example.com", "Ahmet");
        waitUntil("googleUserCheck.php and login.php", first::isFinishing);
        next(first, MainActivity.class);
        assertEquals(6, uid());
        // A Google login sets the google_sign flag to 1 in the preferences.
        assertEquals(1, prefs().getInt("google_sign", 0));
    }

    @Test
    public void kayitLinksOpenKosullarAndGizlilik() throws Exception {
        KayitEkrani kayit = googleToKayit("118200000000000000003", "ipek@example.com", "İpek");
        kayit.findViewById(R.id.kosullar).performClick();
        next(kayit, Kosullar.class);
        kayit.findViewById(R.id.gizlilik).performClick();
        next(kayit, Gizlilik.class);
    }

    /** FirstOpen → Google sign-in; the sign-in activity answers with this account. */
    private static FirstOpen googleSignIn(String id, String eposta, String ad) throws Exception {
        // Taps the Google button, takes the intent FirstOpen started for a result, and answers it
        // with RESULT_OK.
        FirstOpen first = (FirstOpen) Start.launch();
        first.findViewById(R.id.googleSignInBtn).performClick();
        Intent signIn = shadowOf(first).getNextStartedActivityForResult().intent;
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, eposta, ad, ad, null, null, 0L, id, new HashSet<>());
        // The account travels under the "googleSignInAccount" extra of the result intent.
        shadowOf(first).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return first;
    }

    private static KayitEkrani googleToKayit(String id, String eposta, String ad) throws Exception {
        FirstOpen first = googleSignIn(id, eposta, ad);
        // FirstOpen finishes once the backend has checked the id. For an unknown id the next
        // activity is KayitEkrani.
        waitUntil("googleUserCheck.php", first::isFinishing);
        return next(first, KayitEkrani.class);
    }

    /** Male, İstanbul, the age at yasListe position yas, agreement ticked. */
    private static void fill(KayitEkrani kayit, int yas) {
        kayit.findViewById(R.id.selectMaleBtn).performClick();
        ((Spinner) kayit.findViewById(R.id.sehirSpinner)).setSelection(34);
        ((Spinner) kayit.findViewById(R.id.yasSpinner)).setSelection(yas);
        ((CheckBox) kayit.findViewById(R.id.agreeCheck)).setChecked(true);
        // Idling lets the listeners of the button, the spinners and the checkbox run before the
        // form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
    }

    /** Text of the snackbar the activity shows, or null. */
    private static String snackbar(Activity activity) {
        // Idles first so a pending Snackbar reaches the window. The text is then found by
        // material's snackbar_text id in the decor view, and the result is null when none is
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        View v = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static String query(String sql) throws Exception {
        try (Connection c = Backend.db(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            // Expects at least one row; with none, getString fails instead of returning null.
            rs.next();
            return rs.getString(1);
        }
    }
}
