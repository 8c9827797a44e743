// Replacement backend (stubs/backend), not the app's real server: profile, photo, gift and settings
// scripts (with engel.php and the gift script of HediyeSelected).
package com.fenmerel.backend;

import static com.fenmerel.backend.Util.i;
import static com.fenmerel.backend.Util.map;
import static com.fenmerel.backend.Util.s;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class Profiles {
    private Profiles() {}

    static final String P = "/app/android/";
    /** ElitKredi price of invisible mode and of freezing the account. */
    static final int KREDI = 50;

    static void register(Map<String, Util.Handler> routes) {
        routes.put(P + "profilArk.php", Profiles::profilArk);
        routes.put(P + "profil/hakkinda.php", r -> hakkindaCevap(r, false));
        routes.put(P + "my_profil/profilim_hakkimda.php", r -> hakkindaCevap(r, true));
        routes.put(P + "profil/fotolist.php", Profiles::fotolist);
        routes.put(P + "my_profil/engel.php", Profiles::engelListe);
        routes.put(P + "profil/islemler/blink.php", Profiles::blink);
        routes.put(P + "profil/islemler/follow_unfollow.php", Profiles::takip);
        routes.put(P + "profil/islemler/engel.php", Profiles::engel);
        routes.put(P + "profil/islemler/sikayet.php", Profiles::sikayet);
        routes.put(P + "profil/islemler/oyver.php", Profiles::oyver);
        routes.put(P + "islemler/hediyeGonder.php", Profiles::hediyeGonder);
        routes.put(P + "islemler/fotoYukle.php", Profiles::fotoYukle);
        routes.put(P + "islemler/profilYap.php", Profiles::profilYap);
        routes.put(P + "islemler/silFoto.php", Profiles::silFoto);
        routes.put(P + "islemler/eposta_dogrula.php", Profiles::epostaDogrula);
        routes.put("/app/verify.php", Profiles::dogrulamaLinki);
        routes.put(P + "islemler/silHesap.php", Profiles::silHesap);
        routes.put(P + "my_profil/googleBaglanti.php", Profiles::googleBaglanti);
        String d = P + "my_profil/profil_duzenle/";
        routes.put(d + "verileri_cek.php", Profiles::verileriCek);
        routes.put(d + "cvpKaydet.php", Profiles::cvpKaydet);
        routes.put(d + "hesapAyarKaydet.php", Profiles::hesapAyarKaydet);
        for (String sayfa : new String[] {"eposta", "kadi", "sifre", "sehir", "yas", "invisible", "dondur"})
            routes.put(d + sayfa + ".php", r -> hesap(r, sayfa));
    }

    // ---------------------------------------------------------------- profile header and about tab

    static Map<String, Object> uye(int id) throws Exception {
        return Util.row("SELECT * FROM uyeler WHERE uye_id = ?", id);
    }

    static boolean engelli(int engelleyen, int engellenen) throws Exception {
        return Util.num("SELECT COUNT(*) FROM engeller WHERE engelleyen = ? AND engellenen = ?", engelleyen, engellenen) > 0;
    }

    static int konusma(int a, int b) throws Exception {
        return Util.num("SELECT id FROM konusmalar WHERE (uye1 = ? AND uye2 = ?) OR (uye1 = ? AND uye2 = ?)", a, b, b, a);
    }

    static void bildirim(int alan, int tur, int yapan, String text) throws Exception {
        Util.insert("INSERT INTO bildirimler (uye_id, tur, yapan, text, tarih) VALUES (?, ?, ?, ?, ?)", alan, tur, yapan, text, Util.now());
    }

    /** arkId, uid: header of a profile; a visit is recorded when someone else's profile is opened. */
    static Object profilArk(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        int uid = r.uid(), ark = r.i("arkId");
        m.put("engelliyim", engelli(ark, uid));
        m.put("engel", engelli(uid, ark));
        if (!Util.ok(m)) return m;
        Map<String, Object> u = uye(ark);
        // frozen accounts are gone; invisible ones show only to members they talk with
        if (u == null || i(u.get("bot")) > 0 || uid != ark && (i(u.get("dondur")) == 3
                || (i(u.get("dondur")) == 4 || i(u.get("dondur")) == 5) && konusma(uid, ark) == 0)
                || Boolean.TRUE.equals(m.get("engelliyim")) || Boolean.TRUE.equals(m.get("engel")))
            return m;
        m.put("success", true);
        List<String> avt = new ArrayList<>();
        for (Map<String, Object> f : Util.rows("SELECT foto_adi FROM fotolar WHERE uye_id = ? AND onay = 1 ORDER BY foto_adi = ? DESC, tarih DESC",
                ark, s(u.get("uye_avatar"))))
            avt.add(Util.avatarUrl(s(f.get("foto_adi"))));
        if (avt.isEmpty()) avt.add(Util.DEFAULT_AVATAR);
        m.put("avtUrls", avt);
        m.put("uye_kadi", s(u.get("uye_kadi")));
        m.put("uye_avatar", Util.avatarUrl(s(u.get("uye_avatar"))));
        m.put("uye_yas_sehir", Rows.yasSehir(u));
        m.put("uye_medeni_meslek_burc", Rows.meslekMedeniBurc(u));
        m.put("online", Rows.online(u));
        m.put("uye_cinsiyet", i(u.get("uye_cinsiyet")));
        int k = konusma(uid, ark);
        m.put("konusma_id", k);
        m.put("unread_msg", Util.num("SELECT COUNT(*) FROM mesajlar WHERE konusma_id = ? AND alan = ? AND okundu = 0", k, uid));
        m.put("takip", Util.num("SELECT COUNT(*) FROM takipler WHERE takip_eden = ? AND takip_edilen = ?", uid, ark) > 0);
        m.put("blink", Util.num("SELECT COUNT(*) FROM goz_kirpmalar WHERE kirpan = ? AND kirpilan = ?", uid, ark) > 0);
        m.put("uye_rutbe_int", i(u.get("uye_rutbe")));
        for (String c : new String[] {"ad_free", "dondur", "elit_kredi"}) m.put(c, i(u.get(c)));
        m.put("elit_bitis_tarih", s(u.get("elit_bitis_tarih")));
        m.put("confirmcode", s(u.get("confirmcode")));
        if (uid != ark) {
            if (Util.exec("UPDATE ziyaretler SET sayi = sayi + 1, tarih = ? WHERE ziyaret_eden = ? AND ziyaret_edilen = ?", Util.now(), uid, ark) == 0)
                Util.insert("INSERT INTO ziyaretler (ziyaret_eden, ziyaret_edilen, tarih) VALUES (?, ?, ?)", uid, ark, Util.now());
            int d = Util.num("SELECT dondur FROM uyeler WHERE uye_id = ?", uid);
            if (d != 4 && d != 5) bildirim(ark, 3, uid, "profilini ziyaret etti");
        }
        return m;
    }

    /** cvpId → {"u" uyeler or "d" detail table, column, string-array of the choice ("" = free text)}. */
    private static final Map<Integer, String[]> ALAN = new LinkedHashMap<>();

    static {
        for (int n = 1; n <= 19; n++) ALAN.put(n, new String[] {"d", "cvp" + n, ""});
        ALAN.put(48, new String[] {"d", "cvp48", ""});
        for (int n = 20; n <= 26; n++) ALAN.put(n, new String[] {"d", "cvp" + n, "aykiriListe" + (n - 19)});
        for (String x : new String[] {"27 u uye_hakkinda -", "28 u aradigi -", "29 d aradigi_yas aradigiYasAraligiListe",
            "30 u aradigi_cinsiyet aradigiCinsListe", "31 d iliski_tur iliskiListe", "32 u boy boyListe", "33 d kilo kiloListe",
            "34 d goz gozListe", "35 d sac sacListe", "36 d vucut vucutListe", "37 d engel engelListe", "38 d egitim egitimListe",
            "39 u meslek meslekListe", "40 d gelir gelirListe", "41 u medeni_hal medeniListe", "42 d cocuk cocukListe",
            "43 d inanc inancListe", "44 d politik politikListe", "45 d yasam yasamListe", "46 d sigara sigaraListe",
            "47 d alkol alkolListe", "50 u burc burcListe"}) {
            String[] p = x.split(" ");
            ALAN.put(Integer.parseInt(p[0]), new String[] {p[1], p[2], p[3].equals("-") ? "" : p[3]});
        }
    }

    /** Spinner position of a stored value: height is kept in cm (position + 109), weight in kg (+ 34). */
    private static int konum(int cvpId, int deger) {
        return cvpId == 32 ? Math.max(deger - 109, 0) : cvpId == 33 ? Math.max(deger - 34, 0) : deger;
    }

    static String detay(int cins) { return cins == 1 ? "uyeler_e_detay" : "uyeler_k_detay"; }

    /** Stored answers of member id: cvpId → raw value (text or int). */
    private static Map<Integer, Object> cevaplar(Map<String, Object> u) throws Exception {
        Map<String, Object> d = Util.row("SELECT * FROM " + detay(i(u.get("uye_cinsiyet"))) + " WHERE uye_id = ?", u.get("uye_id"));
        Map<Integer, Object> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, String[]> e : ALAN.entrySet()) {
            String[] a = e.getValue();
            Object v = a[0].equals("u") ? u.get(a[1]) : d == null ? null : d.get(a[1]);
            out.put(e.getKey(), a[2].isEmpty() ? s(v) : i(v));
        }
        return out;
    }

    private static String renk(int cins) { return cins == 1 ? "#E3F2FD" : cins == 2 ? "#FCE4EC" : "#FFFFFF"; }

    /** hakkinda.php (arkId) and profilim_hakkimda.php (own): trust lines and display texts 1–50. */
    static Object hakkindaCevap(Util.Req r, boolean kendi) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m)) return m;
        int id = kendi ? r.uid() : r.i("arkId");
        Map<String, Object> u = uye(id);
        if (u == null || !kendi && (engelli(id, r.uid()) || engelli(r.uid(), id))) return m;
        m.put("success", true);
        if (kendi) {
            m.put("uye_rutbe", i(u.get("uye_rutbe")));
            for (String c : new String[] {"ad_free", "dondur", "elit_kredi"}) m.put(c, i(u.get(c)));
            m.put("elit_bitis_tarih", s(u.get("elit_bitis_tarih")));
            m.put("msj_hakki", i(u.get("msj_hakki")));
        }
        int sikayet = Util.num("SELECT COUNT(*) FROM sikayetler WHERE tur = 'uye' AND hedef_id = ?", id);
        int engellenen = Util.num("SELECT COUNT(*) FROM engeller WHERE engellenen = ?", id);
        boolean onayli = s(u.get("confirmcode")).equals("1");
        m.put("guvenPuan", "Güven puanı: " + Math.max(0, 100 - 10 * sikayet - 5 * engellenen - (onayli ? 0 : 20)) + "/100");
        m.put("sikayetData", sikayet + " kez şikayet edildi");
        m.put("engellenData", engellenen + " üye tarafından engellendi");
        m.put("sikayetData2", Util.num("SELECT COUNT(*) FROM sikayetler WHERE sikayet_eden = ?", id) + " kez şikayet etti");
        m.put("engelleData", Util.num("SELECT COUNT(*) FROM engeller WHERE engelleyen = ?", id) + " üyeyi engelledi");
        m.put("confirmData", onayli ? "E-posta adresi doğrulandı" : "E-posta adresi doğrulanmadı");
        m.put("uye_rate", Rows.rate(id));
        m.put("cinsBround", renk(i(u.get("uye_cinsiyet"))));
        m.put("kCinsBround", renk(i(u.get("aradigi_cinsiyet"))));
        for (Map.Entry<Integer, Object> e : cevaplar(u).entrySet()) {
            int n = e.getKey();
            String[] a = ALAN.get(n);
            String t = a[2].isEmpty() ? s(e.getValue()) : Rows.label(a[2], konum(n, i(e.getValue())));
            if (t.isEmpty())
                t = n == 27 ? "Kendisi hakkında henüz bir bilgi girmedi." : n == 28 ? "Aradığı kişi hakkında henüz bir bilgi girmedi."
                        : n == 32 ? "Belirtilmedi (109 cm)" : n == 39 ? "İş bilgisi yok" : n == 41 ? "Medeni durumu gizli"
                        : n == 50 ? "Burç belirsiz" : a[2].isEmpty() ? "Cevaplanmadı" : "Belirtilmedi";
            m.put(String.valueOf(n), t);
        }
        m.put("49", Rows.tarih(i(u.get("kayit_tarih"))).substring(0, 10));
        return m;
    }

    // ---------------------------------------------------------------- photos and blocked list

    /** arkId, uid, page, hepsi: own grid (hepsi 1) shows every photo with its state, others only approved ones. */
    static Object fotolist(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("toplam", 0);
        if (!Util.ok(m)) return m;
        int ark = r.i("arkId");
        boolean hepsi = ark == r.uid() && r.i("hepsi") == 1;
        String sart = " FROM fotolar WHERE uye_id = ?" + (hepsi ? " AND onay <> 4" : " AND onay = 1");
        if (ark != r.uid() && (engelli(ark, r.uid()) || engelli(r.uid(), ark))) return m;
        m.put("toplam", Util.num("SELECT COUNT(*)" + sart, ark));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> f : Util.rows("SELECT *" + sart + " ORDER BY tarih DESC, id DESC" + Util.page(r), ark))
            data.add(map("id", i(f.get("id")), "foto", Util.avatarUrl(s(f.get("foto_adi"))), "onay", i(f.get("onay")), "fotoAdi", s(f.get("foto_adi"))));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    /** uid, page: the members uid blocked. */
    static Object engelListe(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("toplam", 0);
        if (!Util.ok(m)) return m;
        m.put("toplam", Util.num("SELECT COUNT(*) FROM engeller WHERE engelleyen = ?", r.uid()));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> u : Util.rows("SELECT u.* FROM engeller e JOIN uyeler u ON u.uye_id = e.engellenen WHERE e.engelleyen = ?"
                + " ORDER BY e.tarih DESC" + Util.page(r), r.uid()))
            data.add(Rows.user(u));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    // ---------------------------------------------------------------- profile buttons

    /** The other member of a profile action, or null when he can't be acted on (self, gone, blocked). */
    private static Map<String, Object> hedef(Util.Req r) throws Exception {
        int ark = r.i("arkId");
        Map<String, Object> u = uye(ark);
        return u == null || ark == r.uid() || i(u.get("bot")) > 0 || i(u.get("dondur")) == 3 ? null : u;
    }

    static Object blink(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m) || hedef(r) == null || engelli(r.i("arkId"), r.uid()) || engelli(r.uid(), r.i("arkId"))) return m;
        m.put("success", true);
        if (Util.num("SELECT COUNT(*) FROM goz_kirpmalar WHERE kirpan = ? AND kirpilan = ?", r.uid(), r.i("arkId")) > 0) {
            m.put("result", 2);
            return m;
        }
        Util.insert("INSERT INTO goz_kirpmalar (kirpan, kirpilan, tarih) VALUES (?, ?, ?)", r.uid(), r.i("arkId"), Util.now());
        bildirim(r.i("arkId"), 6, r.uid(), "sana göz kırptı");
        m.put("result", 1);
        return m;
    }

    static Object takip(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m) || hedef(r) == null) return m;
        m.put("success", true);
        if (Util.exec("DELETE FROM takipler WHERE takip_eden = ? AND takip_edilen = ?", r.uid(), r.i("arkId")) > 0) {
            m.put("result", 2);
        } else if (engelli(r.i("arkId"), r.uid()) || engelli(r.uid(), r.i("arkId"))) {
            m.put("result", 0);
        } else {
            Util.insert("INSERT INTO takipler (takip_eden, takip_edilen, tarih) VALUES (?, ?, ?)", r.uid(), r.i("arkId"), Util.now());
            bildirim(r.i("arkId"), 1, r.uid(), "seni takip etmeye başladı");
            m.put("result", 1);
        }
        return m;
    }

    /** Block toggle: 1 blocked, 2 unblocked, 3 e-mail not verified. */
    static Object engel(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m) || hedef(r) == null) return m;
        m.put("success", true);
        if (Util.exec("DELETE FROM engeller WHERE engelleyen = ? AND engellenen = ?", r.uid(), r.i("arkId")) > 0) {
            m.put("result", 2);
        } else if (!s(uye(r.uid()).get("confirmcode")).equals("1")) {
            m.put("result", 3);
        } else {
            Util.insert("INSERT INTO engeller (engelleyen, engellenen, tarih) VALUES (?, ?, ?)", r.uid(), r.i("arkId"), Util.now());
            m.put("result", 1);
        }
        return m;
    }

    /** Report with a reason: 1 empty reason, 2 already reported 3 times, 3 sent. */
    static Object sikayet(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m) || hedef(r) == null) return m;
        m.put("success", true);
        String sebep = r.s("sebep").trim();
        if (sebep.isEmpty()) m.put("result", 1);
        else if (Util.num("SELECT COUNT(*) FROM sikayetler WHERE sikayet_eden = ? AND tur = 'uye' AND hedef_id = ?", r.uid(), r.i("arkId")) >= 3)
            m.put("result", 2);
        else {
            Util.insert("INSERT INTO sikayetler (sikayet_eden, tur, hedef_id, sebep, tarih) VALUES (?, 'uye', ?, ?, ?)",
                    r.uid(), r.i("arkId"), sebep, Util.now());
            m.put("result", 3);
        }
        return m;
    }

    /** arkId, oy (1–5): one rating per pair; the first rating of a member earns 1 ElitKredi. */
    static Object oyver(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("hediyeVerdi", 0);
        if (!Util.ok(m) || hedef(r) == null) return m;
        m.put("success", true);
        m.put("hediye", "");
        double oy = Math.min(5, Double.parseDouble(r.s("oy").isEmpty() ? "0" : r.s("oy")));
        int uid = r.uid(), ark = r.i("arkId");
        if (!s(uye(uid).get("confirmcode")).equals("1")) m.put("result", 2);
        else if (oy < 1) m.put("result", 3);
        else {
            if (Util.exec("UPDATE oylar SET oy = ?, tarih = ? WHERE oylayan = ? AND oylanan = ?", oy, Util.now(), uid, ark) == 0) {
                Util.insert("INSERT INTO oylar (oylayan, oylanan, oy, tarih) VALUES (?, ?, ?, ?)", uid, ark, oy, Util.now());
                Util.exec("UPDATE uyeler SET elit_kredi = elit_kredi + 1 WHERE uye_id = ?", uid);
                m.put("hediyeVerdi", 1);
                m.put("hediye", "Üyeyi ilk kez puanladığın için 1 ElitKredi kazandın!");
            }
            m.put("result", 1);
            m.put("ortalamaOy", Double.parseDouble(Rows.rate(ark)));
        }
        return m;
    }

    /** uid, arkId, hediye (1–12): stores the gift for GiftToYou / GiftYou. */
    static Object hediyeGonder(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("bilgi", "");
        if (!Util.ok(m)) return m;
        int hediye = r.i("hediye"), ark = r.i("arkId");
        Map<String, Object> u = hedef(r);
        if (hediye < 1 || hediye > 12) m.put("bilgi", "Böyle bir hediye yok.");
        else if (u == null || engelli(ark, r.uid()) || engelli(r.uid(), ark)) m.put("bilgi", "Bu üyeye hediye gönderilemiyor.");
        else {
            Util.insert("INSERT INTO hediyeler (gonderen, alan, hediye, tarih) VALUES (?, ?, ?, ?)", r.uid(), ark, hediye, Util.now());
            Util.exec("UPDATE uyeler SET yeni_hediye = yeni_hediye + 1 WHERE uye_id = ?", ark);
            m.put("success", true);
            m.put("bilgi", "Hediyen " + s(u.get("uye_kadi")) + " adlı üyeye gönderildi!");
        }
        return m;
    }

    // ---------------------------------------------------------------- photo upload and long-press actions

    /** uid, fotoString (Base64 JPEG): a new approved photo; it becomes the avatar when there is none. */
    static Object fotoYukle(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("uyari", "");
        if (!Util.ok(m)) return m;
        byte[] jpeg;
        try {
            jpeg = Base64.getMimeDecoder().decode(r.s("fotoString"));
        } catch (IllegalArgumentException e) {
            jpeg = new byte[0];
        }
        if (jpeg.length == 0 || ImageIO.read(new ByteArrayInputStream(jpeg)) == null) {
            m.put("uyari", "Gönderilen dosya bir resim değil.");
            return m;
        }
        String ad = Util.saveJpeg("avatars", r.s("fotoString"));
        Util.insert("INSERT INTO fotolar (uye_id, foto_adi, onay, tarih) VALUES (?, ?, 1, ?)", r.uid(), ad, Util.now());
        Util.exec("UPDATE uyeler SET uye_avatar = ? WHERE uye_id = ? AND uye_avatar = ''", ad, r.uid());
        m.put("success", true);
        return m;
    }

    /** uid, fotoId: an own approved photo becomes the avatar (result 1; 2 = not possible). */
    static Object profilYap(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("avtUrl", Util.avatarUrl(Util.ok(m) ? s(uye(r.uid()).get("uye_avatar")) : ""));
        if (!Util.ok(m)) return m;
        Map<String, Object> f = Util.row("SELECT foto_adi FROM fotolar WHERE id = ? AND uye_id = ? AND onay = 1", r.i("fotoId"), r.uid());
        m.put("success", true);
        m.put("result", f == null ? 2 : 1);
        if (f != null) {
            Util.exec("UPDATE uyeler SET uye_avatar = ? WHERE uye_id = ?", f.get("foto_adi"), r.uid());
            m.put("avtUrl", Util.avatarUrl(s(f.get("foto_adi"))));
        }
        return m;
    }

    /** uid, fotoId: deletes an own photo (result 1; 2 = it was the avatar, which is now empty). */
    static Object silFoto(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("avtUrl", "");
        if (!Util.ok(m)) return m;
        Map<String, Object> f = Util.row("SELECT foto_adi FROM fotolar WHERE id = ? AND uye_id = ?", r.i("fotoId"), r.uid());
        m.put("success", true);
        if (f == null) {
            m.put("result", 0);
            return m;
        }
        Util.exec("DELETE FROM fotolar WHERE id = ?", r.i("fotoId"));
        Files.deleteIfExists(Backend.uploads().resolve("avatars").resolve(s(f.get("foto_adi"))));
        boolean avatar = Util.exec("UPDATE uyeler SET uye_avatar = '' WHERE uye_id = ? AND uye_avatar = ?", r.uid(), f.get("foto_adi")) > 0;
        m.put("result", avatar ? 2 : 1);
        return m;
    }

    // ---------------------------------------------------------------- settings

    /** uid: the edit form's raw values (texts, spinner positions, height cm and weight kg). */
    static Object verileriCek(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m)) return m;
        m.put("success", true);
        for (Map.Entry<Integer, Object> e : cevaplar(uye(r.uid())).entrySet()) m.put(String.valueOf(e.getKey()), e.getValue());
        return m;
    }

    /** uid, tur (0 text, 1 position, 2 cm / kg), cvp, cvpId: saves one answer. */
    static Object cvpKaydet(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("alert", "");
        if (!Util.ok(m)) return m;
        String[] a = ALAN.get(r.i("cvpId"));
        String cvp = r.s("cvp").trim();
        Object deger = cvp;
        if (a == null) {
            m.put("alert", "Böyle bir soru yok.");
            return m;
        }
        if (a[2].isEmpty()) {
            if (cvp.isEmpty() || cvp.length() > 350) {
                m.put("alert", "Cevap 1-350 karakter olmalı.");
                return m;
            }
        } else {
            int n = i(cvp), id = r.i("cvpId"), k = konum(id, n);
            // position 0 ("Seçilmedi") arrives as 0, as 109 cm or as 34 kg
            if (!cvp.matches("\\d+") || (k > 0 ? Rows.label(a[2], k).isEmpty() : n != 0 && n != (id == 32 ? 109 : id == 33 ? 34 : 0))) {
                m.put("alert", "Geçersiz seçim.");
                return m;
            }
            deger = n;
        }
        Map<String, Object> u = uye(r.uid());
        if (a[0].equals("d")) {
            String t = detay(i(u.get("uye_cinsiyet")));
            Util.exec("INSERT INTO " + t + " (uye_id) SELECT ? WHERE NOT EXISTS (SELECT 1 FROM " + t + " WHERE uye_id = ?)", r.uid(), r.uid());
            Util.exec("UPDATE " + t + " SET " + a[1] + " = ? WHERE uye_id = ?", deger, r.uid());
        } else {
            Util.exec("UPDATE uyeler SET " + a[1] + " = ? WHERE uye_id = ?", deger, r.uid());
        }
        m.put("success", true);
        return m;
    }

    private static final Map<String, int[]> TERCIH = Map.of(
            "paylasim_tercih", new int[] {1, 4}, "mesaj_tercih", new int[] {0, 4}, "msj_bild_tercih", new int[] {0, 3});

    /** uid, sutun, par: post filter, message filter, message notification setting. */
    static Object hesapAyarKaydet(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("alert", "");
        if (!Util.ok(m)) return m;
        int[] aralik = TERCIH.get(r.s("sutun"));
        if (aralik == null || !r.s("par").matches("\\d+") || r.i("par") < aralik[0] || r.i("par") > aralik[1]) {
            m.put("alert", "Geçersiz ayar.");
            return m;
        }
        Util.exec("UPDATE uyeler SET " + r.s("sutun") + " = ? WHERE uye_id = ?", r.i("par"), r.uid());
        m.put("success", true);
        return m;
    }

    /** eposta, kadi, sifre, sehir, yas, invisible, dondur: par / parInt / mevSif, yeniSif, yeniSifTek. */
    static Object hesap(Util.Req r, String sayfa) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("alert", "");
        if (!Util.ok(m)) return m;
        int uid = r.uid();
        Map<String, Object> u = uye(uid);
        String par = r.s("par").trim(), hata = "";
        int kredi = i(u.get("elit_kredi")), dondur = i(u.get("dondur"));
        switch (sayfa) {
            case "eposta":
                if (!par.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) hata = "Geçerli bir e-posta adresi girmelisin.";
                else if (Util.num("SELECT COUNT(*) FROM uyeler WHERE uye_eposta = ? AND uye_id <> ?", par, uid) > 0)
                    hata = "Bu e-posta adresi başka bir üyeye ait.";
                else Util.exec("UPDATE uyeler SET uye_eposta = ?, confirmcode = '', dogrulama_kodu = '' WHERE uye_id = ?", par, uid);
                break;
            case "kadi":
                if (par.length() < 3 || par.length() > 18) hata = "Kullanıcı adı 3-18 karakter olmalı.";
                else if (Util.num("SELECT COUNT(*) FROM uyeler WHERE uye_kadi = ? AND uye_id <> ?", par, uid) > 0) hata = "Bu kullanıcı adı alınmış.";
                else Util.exec("UPDATE uyeler SET uye_kadi = ? WHERE uye_id = ?", par, uid);
                break;
            case "sifre":
                String yeni = r.s("yeniSif");
                if (s(u.get("uye_sifre")).isEmpty()) hata = "Hesabın Google'a bağlı, şifren yok.";
                else if (!Util.sha256(r.s("mevSif")).equalsIgnoreCase(s(u.get("uye_sifre")))) hata = "Mevcut şifren hatalı.";
                else if (yeni.length() < 3 || yeni.length() > 18) hata = "Yeni şifre 3-18 karakter olmalı.";
                else if (!yeni.equals(r.s("yeniSifTek"))) hata = "Yeni şifreler aynı değil.";
                else Util.exec("UPDATE uyeler SET uye_sifre = ? WHERE uye_id = ?", Util.sha256(yeni), uid);
                break;
            case "sehir":
                if (Rows.label("sehirListe", r.i("parInt")).isEmpty()) hata = "Şehrini seçmelisin.";
                else Util.exec("UPDATE uyeler SET uye_sehir = ? WHERE uye_id = ?", r.i("parInt"), uid);
                break;
            case "yas":
                if (r.i("parInt") < 18 || r.i("parInt") > 70) hata = "Yaşını seçmelisin (18-70).";
                else Util.exec("UPDATE uyeler SET uye_yas = ? WHERE uye_id = ?", r.i("parInt"), uid);
                break;
            case "invisible": // 1 now invisible, 2 visible again, 3 not enough credits
                if (dondur == 4 || dondur == 5) {
                    Util.exec("UPDATE uyeler SET dondur = 0 WHERE uye_id = ?", uid);
                    m.put("alert", "2");
                } else if (kredi < KREDI) {
                    m.put("alert", "3");
                } else {
                    kredi -= KREDI;
                    Util.exec("UPDATE uyeler SET dondur = 4, elit_kredi = ? WHERE uye_id = ?", kredi, uid);
                    m.put("alert", "1");
                }
                m.put("yeniKredi", kredi);
                break;
            case "dondur": // 1 frozen (the showcase photos leave), 2 not enough credits
                if (kredi < KREDI) {
                    m.put("alert", "2");
                } else {
                    Util.exec("UPDATE uyeler SET dondur = 3, elit_kredi = elit_kredi - ? WHERE uye_id = ?", KREDI, uid);
                    Util.exec("DELETE FROM vitrin WHERE uye_id = ?", uid);
                    m.put("alert", "1");
                }
                break;
            default:
                break;
        }
        m.put("success", hata.isEmpty());
        if (!hata.isEmpty()) m.put("alert", hata);
        return m;
    }

    /** uid, status (0 check, 1 send a link): result 3 verified, 4 waiting, 2 bad address, 1 link sent. */
    static Object epostaDogrula(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("result", 0);
        if (!Util.ok(m)) return m;
        Map<String, Object> u = uye(r.uid());
        m.put("success", true);
        String eposta = s(u.get("uye_eposta"));
        if (s(u.get("confirmcode")).equals("1")) m.put("result", 3);
        else if (r.i("status") != 1) m.put("result", 4);
        else if (!eposta.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) m.put("result", 2);
        else {
            String kod = Util.newKey();
            Util.exec("UPDATE uyeler SET confirmcode = 'bekliyor', dogrulama_kodu = ? WHERE uye_id = ?", kod, r.uid());
            // no mail goes out from here: the link is written to the server log
            System.out.println("fenmerel backend: verification link for " + eposta + ": " + Util.SITE + "/app/verify.php?token=" + kod);
            m.put("result", 1);
        }
        return m;
    }

    /** The e-mail verification link: token → confirmcode '1'. */
    static Object dogrulamaLinki(Util.Req r) throws Exception {
        boolean ok = !r.s("token").isEmpty()
                && Util.exec("UPDATE uyeler SET confirmcode = '1', dogrulama_kodu = '' WHERE dogrulama_kodu = ?", r.s("token")) > 0;
        return "<html><body><p>" + (ok ? "E-posta adresin doğrulandı." : "Bu doğrulama bağlantısı geçersiz.") + "</p></body></html>";
    }

    /** uid, mevEposta, eposta (Google), sifre (Google account id), authKey: 4 linked; 1-3 refused; 0 no data. */
    static Object googleBaglanti(Util.Req r) throws Exception {
        String eposta = r.s("eposta").trim(), id = r.s("sifre");
        if (eposta.isEmpty() || id.isEmpty()) return map("result", 0, "bilgi", "");
        if (!Util.secure(r)) return map("result", 1, "bilgi", "Oturumun geçersiz, tekrar giriş yapmalısın.");
        if (Util.num("SELECT COUNT(*) FROM uyeler WHERE google_id = ? AND uye_id <> ?", id, r.uid()) > 0)
            return map("result", 2, "bilgi", "Bu Google hesabı başka bir üyeye bağlı.");
        if (Util.num("SELECT COUNT(*) FROM uyeler WHERE uye_eposta = ? AND uye_id <> ?", eposta, r.uid()) > 0)
            return map("result", 3, "bilgi", "Bu e-posta adresi başka bir üyeye ait.");
        // password login ends: the member signs in with Google from now on
        Util.exec("UPDATE uyeler SET uye_eposta = ?, google_id = ?, uye_sifre = '', confirmcode = '1' WHERE uye_id = ?", eposta, id, r.uid());
        return map("result", 4, "bilgi", "Hesabın Google'a bağlandı.");
    }

    /** par (step), uid: deletes the member and everything of his in one step, then answers "sonlandir". */
    static Object silHesap(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m)) return m;
        int uid = r.uid();
        for (Map<String, Object> f : Util.rows("SELECT foto_adi FROM fotolar WHERE uye_id = ?", uid))
            Files.deleteIfExists(Backend.uploads().resolve("avatars").resolve(s(f.get("foto_adi"))));
        Util.exec("DELETE FROM hashtag_yorum WHERE yorum_id IN (SELECT id FROM yorumlar WHERE uye_id = ?"
                + " OR paylasim_id IN (SELECT id FROM paylasimlar WHERE uye_id = ?))", uid, uid);
        for (String t : new String[] {"hashtag_paylasim", "begeniler", "sessizler", "yorumlar"})
            Util.exec("DELETE FROM " + t + " WHERE paylasim_id IN (SELECT id FROM paylasimlar WHERE uye_id = ?)", uid);
        String[] silinecek = {"uyeler_e_detay uye_id", "uyeler_k_detay uye_id", "fotolar uye_id", "paylasimlar uye_id", "yorumlar uye_id",
            "begeniler uye_id", "sessizler uye_id", "takipler takip_eden", "takipler takip_edilen", "engeller engelleyen",
            "engeller engellenen", "ziyaretler ziyaret_eden", "ziyaretler ziyaret_edilen", "goz_kirpmalar kirpan",
            "goz_kirpmalar kirpilan", "hediyeler gonderen", "hediyeler alan", "mesajlar gonderen", "mesajlar alan", "konusmalar uye1",
            "konusmalar uye2", "bildirimler uye_id", "bildirimler yapan", "oylar oylayan", "oylar oylanan", "sikayetler sikayet_eden",
            "vitrin uye_id", "oneriler uye_id", "sifre_talepleri uye_id", "uyeler uye_id"};
        for (String t : silinecek) {
            String[] p = t.split(" ");
            Util.exec("DELETE FROM " + p[0] + " WHERE " + p[1] + " = ?", uid);
        }
        m.put("success", true);
        m.put("par", "sonlandir");
        m.put("metin", "Üyelik ve tüm veriler silindi.");
        return m;
    }
}
