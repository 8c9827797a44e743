// Replacement backend (stubs/backend), not the app's real server: account and session scripts
// login, register, googleUserCheck, sifremiUnuttum, anasayfa_sec, user_info,
// updateNotifications, updateUserData.
package com.fenmerel.backend;

import static com.fenmerel.backend.Util.i;
import static com.fenmerel.backend.Util.map;
import static com.fenmerel.backend.Util.s;

import java.util.Map;

/**
 * Binds eight script paths under P to handlers that read form fields from Util.Req, read and write
 * the uyeler table and its related tables through Util, and return maps that Backend turns into
 * JSON. Login and registration both finish in girisBilgisi, which re-reads the member row and
 * builds the full member payload. The session scripts start from Util.env(r) and do their work
 * only when Util.ok accepts that map. Login and registration each store a fresh auth_key from
 * Util.newKey.
 */
final class Account {
    private Account() {}

    /**
     * Backend looks a handler up by the exact request path, so P plus each script name must match
     * what the app requests.
     */
    static final String P = "/app/android/";

    /**
     * Backend.start calls this before the server starts; a second put under the same path would
     * replace the earlier handler.
     */
    static void register(Map<String, Util.Handler> routes) {
        routes.put(P + "login.php", Account::login);
        routes.put(P + "register.php", Account::kayit);
        routes.put(P + "googleUserCheck.php", Account::googleUserCheck);
        routes.put(P + "sifremiUnuttum.php", Account::sifremiUnuttum);
        routes.put(P + "islemler/anasayfa_sec.php", Account::anasayfaSec);
        routes.put(P + "user_info.php", Account::userInfo);
        routes.put(P + "updateNotifications.php", Account::updateNotifications);
        routes.put(P + "updateUserData.php", Account::updateUserData);
    }

    /**
     * These columns are copied into the login payload under their own names, INTS through i and
     * STRS through s.
     */
    private static final String[] INTS = {"guvenli_mod", "anasayfa_sec", "paylasim_tercih", "mesaj_tercih", "uye_cinsiyet",
        "aradigi_cinsiyet", "boy", "uye_yas", "uye_sehir", "medeni_hal", "meslek", "burc", "uye_rutbe", "uye_bildirim",
        "chat_friend", "yaziyor", "son_giris", "elit_kredi", "yeni_hediye", "bot", "ceza", "dondur", "app_rate", "msj_hakki",
        "msj_hakki_gun", "msj_hakki_ekle", "oyladi", "online_dk", "ad_free"};
    private static final String[] STRS = {"uye_kadi", "uye_link", "uye_eposta", "uye_sifre", "aradigi", "uye_hakkinda",
        "elit_bitis_tarih", "confirmcode", "ip_adresi", "token", "auth_key"};

    /** login.php / register.php success payload. */
    private static Map<String, Object> girisBilgisi(Map<String, Object> m, int uid) throws Exception {
        // The uid always comes from a row just found or just inserted, so the row is taken to
        // exist.
        Map<String, Object> u = Util.row("SELECT * FROM uyeler WHERE uye_id = ?", uid);
        m.put("uid", uid);
        for (String k : INTS) m.put(k, i(u.get(k)));
        for (String k : STRS) m.put(k, s(u.get(k)));
        // The same URL goes under both keys.
        String avatar = Util.avatarUrl(s(u.get("uye_avatar")));
        m.put("uye_avatar", avatar);
        m.put("avatar_url", avatar);
        m.put("yeni_mesaj", okunmamis(uid));
        // Gives the label of the gender the member searches for, for example 2 when the member's
        // own gender is 1.
        m.put("k_cins_str", Rows.label("aradigiCinsListe", i(u.get("aradigi_cinsiyet"))));
        return m;
    }

    /** Unread messages to uid in conversations he has not deleted. */
    static int okunmamis(int uid) throws Exception {
        // Leaves out conversations the member deleted on their own side: with uye2 = 5 and sil2 =
        // 1, unread messages to 5 in that conversation are not counted. uid fills all three
        // placeholders.
        return Util.num("SELECT COUNT(*) FROM mesajlar m JOIN konusmalar k ON k.id = m.konusma_id WHERE m.alan = ? AND m.okundu = 0"
                + " AND NOT ((k.uye1 = ? AND k.sil1 = 1) OR (k.uye2 = ? AND k.sil2 = 1))", uid, uid, uid);
    }

    private static int yeniBildirim(int uid) throws Exception {
        return Util.num("SELECT COUNT(*) FROM bildirimler WHERE uye_id = ? AND okundu = 0", uid);
    }

    /** loginEposta, loginSifre (password, or the Google account id when google_sign=1). */
    static Object login(Util.Req r) throws Exception {
        // Only the e-mail is trimmed; the password is compared exactly as sent.
        String eposta = r.s("loginEposta").trim(), sifre = r.s("loginSifre");
        if (eposta.isEmpty() || sifre.isEmpty()) return map("success", 0, "bilgi", "E-posta ve şifre boş bırakılamaz");
        // Bot accounts (bot <> 0) cannot log in.
        Map<String, Object> u = Util.row("SELECT * FROM uyeler WHERE uye_eposta = ? AND bot = 0", eposta);
        // With google_sign=1 the value is compared raw with google_id. Otherwise a stored hash
        // must exist and match sha256 case-insensitively, so an account created through Google
        // (empty uye_sifre) cannot log in with a password.
        boolean dogru = u != null && (r.s("google_sign").equals("1") ? sifre.equals(s(u.get("google_id")))
                : !s(u.get("uye_sifre")).isEmpty() && Util.sha256(sifre).equalsIgnoreCase(s(u.get("uye_sifre"))));
        // An unknown e-mail and a wrong password get the same message.
        if (!dogru) return map("success", 0, "bilgi", "E-posta veya şifre hatalı");
        // The suspension check runs only after the credentials match.
        if (i(u.get("ceza")) > 0) return map("success", 0, "bilgi", "Hesabın askıya alındı.");
        int uid = i(u.get("uye_id"));
        // a new session key ends older sessions; a frozen account (dondur 3) is active again
        Util.exec("UPDATE uyeler SET auth_key = ?, son_giris = ?, ip_adresi = ?, dondur = CASE WHEN dondur = 3 THEN 0 ELSE dondur END"
                + " WHERE uye_id = ?", Util.newKey(), Util.now(), r.ip, uid);
        // girisBilgisi reads the row after the update, so the payload carries the new auth_key.
        Map<String, Object> m = girisBilgisi(map("success", 1, "bilgi", "Hoş geldin " + s(u.get("uye_kadi")) + "!"), uid);
        // The value taken before the update (for example 3) replaces the 0 that girisBilgisi read
        // after the update.
        m.put("dondur", i(u.get("dondur"))); // the app shows its welcome-back dialog for 3
        return m;
    }

    /** p1 username, p2/p3 password (the Google account id), p4 e-mail, p5 gender, p6 city, p7 age,
     *  p8 "google_sign", p9 "1". */
    static Object kayit(Util.Req r) throws Exception {
        String kadi = r.s("p1").trim(), sifre = r.s("p2"), eposta = r.s("p4").trim();
        int cins = r.i("p5"), sehir = r.i("p6"), yas = r.i("p7");
        boolean google = r.s("p8").equals("google_sign") && r.s("p9").equals("1");
        // r1 to r6 each hold at most one message for their field; the password checks can fill r2
        // or r3, but not both.
        String r1 = "", r2 = "", r3 = "", r4 = "", r5 = "", r6 = "";
        // Names of 3 to 30 characters pass, both ends included.
        if (kadi.length() < 3 || kadi.length() > 30) r1 = "Kullanıcı adı 3-30 karakter olmalı";
        else if (Util.num("SELECT COUNT(*) FROM uyeler WHERE uye_kadi = ?", kadi) > 0) r1 = "Bu kullanıcı adı alınmış";
        if (sifre.isEmpty()) r2 = "Şifre boş bırakılamaz";
        else if (!sifre.equals(r.s("p3"))) r3 = "Şifreler aynı değil";
        if (!eposta.contains("@")) r4 = "Geçerli bir e-posta adresi gerekli.";
        else if (Util.num("SELECT COUNT(*) FROM uyeler WHERE uye_eposta = ?", eposta) > 0)
            r4 = "Bu e-posta adresiyle daha önce kayıt olunmuş. Giriş yapmayı dene.";
        if (cins != 1 && cins != 2) r5 = "Cinsiyetini seçmelisin";
        if (sehir < 1 || yas < 18) r6 = "Şehir ve yaşını seçmelisin";
        // The first error found, in the order r1 to r6, goes into r6 after the prefix. If only r4
        // is set, r6 becomes "Kayıt olunamadı: " followed by the r4 text.
        for (String e : new String[] {r1, r2, r3, r4, r5, r6})
            if (!e.isEmpty()) return map("success", 0, "r1", r1, "r2", r2, "r3", r3, "r4", r4, "r5", r5, "r6", "Kayıt olunamadı: " + e);
        int now = Util.now();
        // A Google account keeps an empty uye_sifre, stores the id in google_id and sets
        // confirmcode "1". The searched gender is the opposite one: 1 gives 2, and 2 gives 1.
        int uid = Util.insert("INSERT INTO uyeler (uye_kadi, uye_eposta, uye_sifre, google_id, uye_cinsiyet, aradigi_cinsiyet, uye_yas,"
                + " uye_sehir, son_giris, kayit_tarih, confirmcode, ip_adresi, auth_key) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                kadi, eposta, google ? "" : Util.sha256(sifre), google ? sifre : "", cins, cins == 1 ? 2 : 1, yas, sehir, now, now,
                google ? "1" : "", r.ip, Util.newKey());
        // The detail row goes to uyeler_e_detay for gender 1 and to uyeler_k_detay for gender 2.
        Util.exec("INSERT INTO " + (cins == 1 ? "uyeler_e_detay" : "uyeler_k_detay") + " (uye_id) VALUES (?)", uid);
        return girisBilgisi(map("success", 1, "r1", "", "r2", "", "r3", "", "r4", "", "r5", "", "r6", "Kayıt tamamlandı, hoş geldin " + kadi + "!"), uid);
    }

    /** eposta, sifre (Google account id) → result 1 not registered, 2 registered (log in), 3 refused. */
    static Object googleUserCheck(Util.Req r) throws Exception {
        String eposta = r.s("eposta").trim(), id = r.s("sifre");
        if (eposta.isEmpty() || id.isEmpty()) return map("result", 0, "bilgi", "Google hesabı bilgisi alınamadı");
        // Unlike login, this query does not filter out bot accounts.
        Map<String, Object> u = Util.row("SELECT google_id, ceza FROM uyeler WHERE uye_eposta = ?", eposta);
        if (u == null) return map("result", 1, "bilgi", "Bu Google hesabıyla kayıt yok, kayıt ekranına geçiliyor.");
        // A suspended account gets result 3 before the id is even compared.
        if (i(u.get("ceza")) > 0) return map("result", 3, "bilgi", "Hesabın askıya alınmış.");
        if (!id.equals(s(u.get("google_id"))))
            return map("result", 3, "bilgi", "Bu e-posta adresi bu Google hesabına bağlı değil. E-posta ve şifrenle giriş yapabilirsin.");
        return map("result", 2, "bilgi", "Giriş yapılıyor");
    }

    /** email → a password-reset request for a member who has a password. */
    static Object sifremiUnuttum(Util.Req r) throws Exception {
        Map<String, Object> u = Util.row("SELECT uye_id, uye_sifre FROM uyeler WHERE uye_eposta = ? AND bot = 0", r.s("email").trim());
        // success is false only for an unknown e-mail. A Google account gets result 2 and no reset
        // request is stored.
        if (u == null) return map("success", false, "bilgi", "Bu e-posta adresi sistemde kayıtlı değil.", "result", 0);
        if (s(u.get("uye_sifre")).isEmpty())
            return map("success", true, "bilgi", "Bu hesap Google ile açılmış; şifre yerine Google ile giriş yapabilirsin.", "result", 2);
        // The stored request holds a fresh key and the current time.
        Util.insert("INSERT INTO sifre_talepleri (uye_id, kod, tarih) VALUES (?, ?, ?)", u.get("uye_id"), Util.newKey(), Util.now());
        return map("success", true, "bilgi", "Şifre yenileme talebin alındı; bağlantı e-posta adresine gönderilecek.", "result", 1);
    }

    /** uid, secim (0 members home, 1 posts home), hash. */
    static Object anasayfaSec(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        int secim = r.i("secim");
        if (Util.ok(m) && (secim == 0 || secim == 1))
            m.put("success", Util.exec("UPDATE uyeler SET anasayfa_sec = ? WHERE uye_id = ?", secim, r.uid()) > 0);
        return m;
    }

    /** Drawer: following / follower counts as button texts. */
    static Object userInfo(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        // The empty texts are set before the session check, so a rejected reply still carries both
        // keys.
        m.put("takip", "");
        m.put("takipci", "");
        if (!Util.ok(m)) return m;
        m.put("success", true);
        // Members with dondur of 3 or more are not counted; the reply reads, for example, "12
        // Takip".
        m.put("takip", Util.num("SELECT COUNT(*) FROM takipler t JOIN uyeler u ON u.uye_id = t.takip_edilen"
                + " WHERE t.takip_eden = ? AND u.dondur < 3", r.uid()) + " Takip");
        m.put("takipci", Util.num("SELECT COUNT(*) FROM takipler t JOIN uyeler u ON u.uye_id = t.takip_eden"
                + " WHERE t.takip_edilen = ? AND u.dondur < 3", r.uid()) + " Takipçi");
        return m;
    }

    /** Session check on every resume: badges and the 'ayar' setting; recognize = suspended member. */
    static Object updateNotifications(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        // Computed before the session check, so even a rejected reply reports a suspension.
        m.put("recognize", Util.num("SELECT ceza FROM uyeler WHERE uye_id = ?", r.uid()) > 0);
        if (!Util.ok(m)) return m;
        // Each accepted resume refreshes son_giris.
        Util.exec("UPDATE uyeler SET son_giris = ? WHERE uye_id = ?", Util.now(), r.uid());
        m.put("success", true);
        m.put("ayar", Util.num("SELECT deger FROM ayarlar WHERE ad = 'ayar'"));
        m.put("yeniMsj", okunmamis(r.uid()));
        m.put("yeniNtf", yeniBildirim(r.uid()));
        return m;
    }

    /** uid, rutbe, token (FCM), auth_key: stores the token, returns fresh member data and badges. */
    static Object updateUserData(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("recognize", Util.num("SELECT ceza FROM uyeler WHERE uye_id = ?", r.uid()) > 0);
        if (!Util.ok(m)) return m;
        // The token is stored exactly as sent.
        Util.exec("UPDATE uyeler SET son_giris = ?, ip_adresi = ?, token = ? WHERE uye_id = ?", Util.now(), r.ip, r.s("token"), r.uid());
        // The row is read after the update, so ip_adresi in the reply is this request's address.
        Map<String, Object> u = Util.row("SELECT * FROM uyeler WHERE uye_id = ?", r.uid());
        m.put("success", true);
        for (String k : new String[] {"uye_rutbe", "msj_hakki", "yeni_hediye", "ceza", "ad_free"}) m.put(k, i(u.get(k)));
        for (String k : new String[] {"ip_adresi", "elit_bitis_tarih", "confirmcode"}) m.put(k, s(u.get(k)));
        m.put("yeniMsj", okunmamis(r.uid()));
        m.put("yeniNtf", yeniBildirim(r.uid()));
        return m;
    }
}
