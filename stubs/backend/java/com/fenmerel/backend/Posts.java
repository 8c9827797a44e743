// Replacement backend (stubs/backend), not the app's real server: home screens, posts (paylaşım),
// comments (yorum) and hashtags, the post/comment/follow/block actions under
// islemler/ and the profile post tabs (profil/paylasimlar, profil/begenmeler).
package com.fenmerel.backend;

import static com.fenmerel.backend.Util.i;
import static com.fenmerel.backend.Util.map;
import static com.fenmerel.backend.Util.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Posts {
    private Posts() {}

    static final String P = "/app/android/";

    static void register(Map<String, Util.Handler> routes) {
        for (String satir : new String[] {"vitrin", "cevrimici", "yakin", "populer", "son", "yeni", "oneri"})
            routes.put(P + "home0/" + satir + ".php", r -> home0(r, satir));
        routes.put(P + "paylasimlar_home.php", Posts::paylasimlarHome);
        routes.put(P + "vitrin_home.php", Posts::vitrinHome);
        routes.put(P + "gundem.php", Posts::gundem);
        routes.put(P + "paylasimlar_hashtag.php", Posts::paylasimlarHashtag);
        routes.put(P + "yorumlar_hashtag.php", Posts::yorumlarHashtag);
        routes.put(P + "paylasim_ve_yorumlari.php", Posts::paylasimVeYorumlari);
        routes.put(P + "islemler/sendYorum_yeni.php", Posts::sendYorum);
        routes.put(P + "islemler/tagDetect.php", Posts::tagDetect);
        routes.put(P + "paylasim_yap.php", Posts::paylasimYap);
        routes.put(P + "begenenler.php", Posts::begenenler);
        routes.put(P + "profil/paylasimlar.php", r -> profilListesi(r, " AND p.uye_id = ?", " ORDER BY p.tarih DESC, p.id DESC"));
        routes.put(P + "profil/begenmeler.php", r -> profilListesi(r, " AND p.id IN (SELECT paylasim_id FROM begeniler WHERE uye_id = ?)",
                " ORDER BY (SELECT b.tarih FROM begeniler b WHERE b.paylasim_id = p.id AND b.uye_id = ?) DESC"));
        for (String islem : new String[] {"takip_et", "takibi_birak", "begen", "sessiz", "silPaylasim", "sikayetPaylasim", "uyeEngelle",
                "basaTuttur10kredi", "basaTuttur20kredi", "silYorum", "sikayetYorum"})
            routes.put(P + "islemler/" + islem + ".php", r -> islem(r, islem));
    }

    // ---------------------------------------------------------------- rows

    private static final String PAYLASIM = "SELECT p.*, u.uye_kadi, u.uye_rutbe, u.uye_avatar FROM paylasimlar p JOIN uyeler u ON u.uye_id = p.uye_id WHERE";

    /** Post row for the viewer, with the latest three comments he may see. */
    static Map<String, Object> postRow(Map<String, Object> p, int viewer) throws Exception {
        int id = i(p.get("id")), yazar = i(p.get("uye_id"));
        List<Object> yorumlar = new ArrayList<>();
        for (Map<String, Object> y : Util.rows("SELECT y.id, y.uye_id, y.yorum, u.uye_kadi, u.uye_avatar FROM yorumlar y JOIN uyeler u ON u.uye_id = y.uye_id"
                + " WHERE y.paylasim_id = ? AND" + Rows.gorunur("u") + "ORDER BY y.id DESC LIMIT 3", id, viewer, viewer))
            yorumlar.add(map("uye_id", i(y.get("uye_id")), "avt", Util.avatarUrl(s(y.get("uye_avatar"))), "kadi", s(y.get("uye_kadi")),
                    "yorum", s(y.get("yorum")), "itemId", i(y.get("id"))));
        int kat = i(p.get("kat"));
        return map("uye_id", yazar, "uye_rutbe", Rows.rutbe(i(p.get("uye_rutbe"))), "uye_kadi", s(p.get("uye_kadi")),
                "tarih", (i(p.get("sponsor_bitis")) > Util.now() ? "Sponsorlu · " : "") + Rows.nezaman(i(p.get("tarih"))),
                "goruntulenme", i(p.get("goruntulenme")) + " görüntülenme", "metin", s(p.get("metin")),
                "uye_avatar", Util.avatarUrl(s(p.get("uye_avatar"))), "paylasim_foto", Util.postUrl(s(p.get("foto"))), "fotoId", id,
                "begeni", String.valueOf(Util.num("SELECT COUNT(*) FROM begeniler WHERE paylasim_id = ?", id)),
                "yorum", String.valueOf(Util.num("SELECT COUNT(*) FROM yorumlar WHERE paylasim_id = ?", id)),
                "takip", Util.num("SELECT COUNT(*) FROM takipler WHERE takip_eden = ? AND takip_edilen = ?", viewer, yazar),
                "kategori", kat == 0 ? "DİĞER" : Rows.label("katListe", kat),
                "sessiz", Util.num("SELECT COUNT(*) FROM sessizler WHERE uye_id = ? AND paylasim_id = ?", viewer, id),
                "begendimmi", Util.num("SELECT COUNT(*) FROM begeniler WHERE uye_id = ? AND paylasim_id = ?", viewer, id),
                "onay", i(p.get("onay")), "yorumlarArray", yorumlar);
    }

    /** Comment row (y.* with its author's columns). */
    private static Map<String, Object> yorumRow(Map<String, Object> y) {
        return map("uye_id", i(y.get("uye_id")), "uye_kadi", s(y.get("uye_kadi")), "uye_avatar", Util.avatarUrl(s(y.get("uye_avatar"))),
                "yorum_text", s(y.get("yorum")), "paylasim_text", "", "uye_rutbe", Rows.rutbe(i(y.get("uye_rutbe"))),
                "tarih", Rows.nezaman(i(y.get("tarih"))), "goruntulenme", "", "paylasim_foto", "", "itemId", i(y.get("id")),
                "begeni", "0", "yorum", "0", "takip", 0, "kategori", "", "sessiz", 0, "begendimmi", 0, "onay", 0);
    }

    /** The post with its author's columns when the viewer may see it, else null. */
    private static Map<String, Object> gorunurPaylasim(int id, int viewer) throws Exception {
        return Util.row(PAYLASIM + " p.id = ? AND" + Rows.gorunur("u"), id, viewer, viewer);
    }

    /** Feed filter on members u (pref 1 all, 2 the sought gender named on button 2, 3 members the
     *  viewer follows, 4 all, by views); its parameters are added to a. */
    private static String filtre(Util.Req r, List<Object> a) {
        int pref = r.i("pref"), aranan = r.i("aradigiCins");
        if (pref == 2) {
            a.add(aranan == 1 || aranan == 2 ? aranan : r.i("cins") == 1 ? 2 : 1);
            return " AND u.uye_cinsiyet = ?";
        }
        if (pref == 3) {
            a.add(r.uid());
            return " AND u.uye_id IN (SELECT takip_edilen FROM takipler WHERE takip_eden = ?)";
        }
        return "";
    }

    /** Posts the viewer may see matching kosul (its parameters in a), one page, as post rows. */
    private static List<Object> paylasimlar(int viewer, String kosul, List<Object> a, int page) throws Exception {
        List<Object> args = new ArrayList<>(Arrays.asList(viewer, viewer));
        args.addAll(a);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : Util.rows(PAYLASIM + Rows.gorunur("u") + kosul + Util.page(page), args.toArray())) out.add(postRow(p, viewer));
        return out;
    }

    private static int say(int viewer, String kosul, List<Object> a) throws Exception {
        List<Object> args = new ArrayList<>(Arrays.asList(viewer, viewer));
        args.addAll(a);
        return Util.num("SELECT COUNT(*) FROM paylasimlar p JOIN uyeler u ON u.uye_id = p.uye_id WHERE" + Rows.gorunur("u") + kosul, args.toArray());
    }

    /** Pinned post first, then the newest (for pref 4 the most viewed). */
    private static String sira(Util.Req r, List<Object> a) {
        a.add(Util.now());
        return " ORDER BY CASE WHEN p.sponsor_bitis > ? THEN 1 ELSE 0 END DESC, " + (r.i("pref") == 4 ? "p.goruntulenme DESC, " : "") + "p.tarih DESC, p.id DESC";
    }

    // ---------------------------------------------------------------- home screens

    /** Showcase members (the showcased photo as avatar), sought gender cins (0 any). */
    private static List<Map<String, Object>> vitrin(int viewer, int cins, int page) throws Exception {
        return Util.rows("SELECT u.uye_id, u.uye_kadi, f.foto_adi AS avatar FROM vitrin v JOIN uyeler u ON u.uye_id = v.uye_id"
                + " JOIN fotolar f ON f.id = v.foto_id WHERE v.bitis > ? AND (? = 0 OR u.uye_cinsiyet = ?) AND" + Rows.gorunur("u")
                + "ORDER BY v.id DESC" + Util.page(page), Util.now(), cins, cins, viewer, viewer);
    }

    /** home0/<satir>.php?uid=&cins=&sehir=&aradigiCins= (no session key): one row of the members home. */
    static Object home0(Util.Req r, String satir) throws Exception {
        int uid = r.uid(), cins = r.i("aradigiCins");
        String kosul = " AND u.bot = 0 AND u.uye_id <> ? AND (? = 0 OR u.uye_cinsiyet = ?) AND" + Rows.gorunur("u");
        String uye = "SELECT u.uye_id, u.uye_kadi, u.uye_avatar AS avatar FROM uyeler u WHERE ";
        List<Object> a = new ArrayList<>();
        String sql;
        switch (satir) {
            case "cevrimici":
                sql = uye + "u.son_giris > ?" + kosul + "ORDER BY u.son_giris DESC";
                a.add(Util.now() - 1800);
                break;
            case "yakin":
                sql = uye + "u.uye_sehir = ?" + kosul + "ORDER BY u.son_giris DESC";
                a.add(r.i("sehir"));
                break;
            case "populer":
                sql = uye + "1 = 1" + kosul + "ORDER BY (SELECT COUNT(*) FROM takipler t WHERE t.takip_edilen = u.uye_id) DESC, u.son_giris DESC";
                break;
            case "son":
                sql = "SELECT u.uye_id, u.uye_kadi, f.foto_adi AS avatar FROM fotolar f JOIN uyeler u ON u.uye_id = f.uye_id WHERE f.onay = 1"
                        + kosul + "ORDER BY f.tarih DESC";
                break;
            case "yeni":
                sql = uye + "1 = 1" + kosul + "ORDER BY u.kayit_tarih DESC";
                break;
            case "oneri":
                sql = uye + "u.uye_avatar <> '' AND u.uye_id NOT IN (SELECT takip_edilen FROM takipler WHERE takip_eden = ?)" + kosul
                        + "ORDER BY u.son_giris DESC";
                a.add(uid);
                break;
            default:
                sql = null;
        }
        a.addAll(Arrays.asList(uid, cins, cins, uid, uid));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> u : sql == null ? vitrin(uid, cins, 1) : Util.rows(sql + Util.page(1), a.toArray()))
            data.add(map("uye_id", i(u.get("uye_id")), "uye_avatar", Util.avatarUrl(s(u.get("avatar"))), "uye_kadi", s(u.get("uye_kadi"))));
        return map("connect", true, "secure", true, "success", !data.isEmpty(), "data", data);
    }

    /** Posts feed (uid, cins, aradigiCins, page, pref, auth_key; the choice is kept as paylasim_tercih)
     *  and the members-home slider (page=0, slideSayfasi=true, no session key). */
    static Object paylasimlarHome(Util.Req r) throws Exception {
        boolean slider = r.s("slideSayfasi").equals("true");
        Map<String, Object> m = slider ? map("connect", true, "secure", true, "success", false) : Util.env(r);
        if (!Util.ok(m)) return m;
        int pref = r.i("pref");
        if (!slider && pref >= 1 && pref <= 4) Util.exec("UPDATE uyeler SET paylasim_tercih = ? WHERE uye_id = ?", pref, r.uid());
        List<Object> a = new ArrayList<>();
        String kosul = filtre(r, a);
        List<Object> data = paylasimlar(r.uid(), kosul + sira(r, a), a, r.i("page"));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    /** Showcase strip of the posts home: uid, cins, aradigiCins, page, auth_key. */
    static Object vitrinHome(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m)) return m;
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> u : vitrin(r.uid(), r.i("aradigiCins"), r.i("page")))
            data.add(map("uye_id", i(u.get("uye_id")), "uye_avatar", Util.avatarUrl(s(u.get("avatar")))));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    // ---------------------------------------------------------------- hashtags

    private static final Pattern ETIKET = Pattern.compile("#[\\p{L}\\p{N}_]+");

    /** Ids of the #tags in a text, creating new ones; each use adds a point to the tag. */
    private static Set<Integer> etiketle(String metin) throws Exception {
        Set<Integer> ids = new LinkedHashSet<>();
        Matcher mt = ETIKET.matcher(metin);
        while (mt.find()) {
            Map<String, Object> h = Util.row("SELECT id FROM hashtagler WHERE hashtag = ?", mt.group());
            int id = h == null ? Util.insert("INSERT INTO hashtagler (hashtag) VALUES (?)", mt.group()) : i(h.get("id"));
            if (ids.add(id)) Util.exec("UPDATE hashtagler SET puan = puan + 1 WHERE id = ?", id);
        }
        return ids;
    }

    /** The tag by hashtagId when > 0, else by its text; 0 when unknown. */
    private static int etiket(Util.Req r) throws Exception {
        if (r.i("hashtagId") > 0) return r.i("hashtagId");
        return Util.num("SELECT id FROM hashtagler WHERE hashtag = ?", r.s("hashtag").trim());
    }

    /** The two tab captions: "N Paylaşım", "N Yorum" the viewer may see with this tag. */
    private static void etiketSayilari(Map<String, Object> m, int et, int viewer) throws Exception {
        m.put("yorums", Util.num("SELECT COUNT(*) FROM yorumlar y JOIN uyeler u ON u.uye_id = y.uye_id JOIN paylasimlar p ON p.id = y.paylasim_id"
                + " JOIN uyeler pu ON pu.uye_id = p.uye_id WHERE y.id IN (SELECT yorum_id FROM hashtag_yorum WHERE hashtag_id = ?) AND"
                + Rows.gorunur("u") + "AND" + Rows.gorunur("pu"), et, viewer, viewer, viewer, viewer) + " Yorum");
        m.put("posts", say(viewer, " AND p.id IN (SELECT paylasim_id FROM hashtag_paylasim WHERE hashtag_id = ?)", List.of(et)) + " Paylaşım");
    }

    /** gundem.php: page, rastgele (1 = random order), par (search text). */
    static Object gundem(Util.Req r) throws Exception {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> h : Util.rows("SELECT * FROM hashtagler WHERE hashtag LIKE ? ORDER BY "
                + (r.i("rastgele") == 1 ? "RAND()" : "puan DESC, id") + Util.page(r), "%" + r.s("par").trim() + "%"))
            data.add(map("id", i(h.get("id")), "puan", i(h.get("puan")), "hashtag", s(h.get("hashtag")), "text", s(h.get("text"))));
        return map("connect", true, "secure", true, "success", !data.isEmpty(), "data", data);
    }

    /** tagDetect.php: uid, post (the whole text), auth_key → tags starting like its last word. */
    static Object tagDetect(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        List<Object> data = new ArrayList<>();
        m.put("data", data);
        if (!Util.ok(m)) return m;
        String post = r.s("post"), son = post.substring(post.lastIndexOf(' ') + 1);
        if (son.contains("#"))
            for (Map<String, Object> h : Util.rows("SELECT hashtag FROM hashtagler WHERE hashtag LIKE ? ORDER BY puan DESC, hashtag LIMIT 10",
                    son.substring(son.indexOf('#')) + "%"))
                data.add(map("hashtag", s(h.get("hashtag"))));
        m.put("success", true);
        return m;
    }

    /** paylasimlar_hashtag.php: posts with a tag, filtered by pref. */
    static Object paylasimlarHashtag(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        int viewer = r.uid(), et = Util.ok(m) ? etiket(r) : 0;
        etiketSayilari(m, et, viewer);
        List<Object> a = new ArrayList<>(List.of(et));
        String kosul = " AND p.id IN (SELECT paylasim_id FROM hashtag_paylasim WHERE hashtag_id = ?)" + filtre(r, a);
        m.put("sayfa", r.i("page"));
        m.put("toplam", say(viewer, kosul, a));
        if (!Util.ok(m)) return m;
        List<Object> data = paylasimlar(viewer, kosul + sira(r, a), a, r.i("page"));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    /** yorumlar_hashtag.php: comments with a tag, filtered by pref on their writers (4 = by the post's views). */
    static Object yorumlarHashtag(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        int viewer = r.uid(), et = Util.ok(m) ? etiket(r) : 0;
        etiketSayilari(m, et, viewer);
        List<Object> a = new ArrayList<>(Arrays.asList(et, viewer, viewer, viewer, viewer));
        String kaynak = " FROM yorumlar y JOIN uyeler u ON u.uye_id = y.uye_id JOIN paylasimlar p ON p.id = y.paylasim_id"
                + " JOIN uyeler pu ON pu.uye_id = p.uye_id WHERE y.id IN (SELECT yorum_id FROM hashtag_yorum WHERE hashtag_id = ?) AND"
                + Rows.gorunur("u") + "AND" + Rows.gorunur("pu") + filtre(r, a);
        m.put("toplam", Util.num("SELECT COUNT(*)" + kaynak, a.toArray()));
        if (!Util.ok(m)) return m;
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> y : Util.rows("SELECT y.*, u.uye_kadi, u.uye_avatar" + kaynak + " ORDER BY "
                + (r.i("pref") == 4 ? "p.goruntulenme DESC, " : "") + "y.id DESC" + Util.page(r), a.toArray()))
            data.add(map("uye_id", i(y.get("uye_id")), "yorum_id", i(y.get("id")), "uye_kadi", s(y.get("uye_kadi")),
                    "tarih", Rows.nezaman(i(y.get("tarih"))), "avt", Util.avatarUrl(s(y.get("uye_avatar"))),
                    "fotoId", i(y.get("paylasim_id")), "yorum", s(y.get("yorum"))));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    // ---------------------------------------------------------------- post page, comments, posting

    /** paylasim_ve_yorumlari.php: uid, fotoId, page, auth_key. Page 1: the post (counted as a view)
     *  then the newest comments; later pages: further comments. */
    static Object paylasimVeYorumlari(Util.Req r) throws Exception {
        Map<String, Object> m = map("connect", true, "secure", Util.secure(r), "successPaylasim", false, "successYorum", false);
        if (!Util.ok(m)) return m;
        int viewer = r.uid(), id = r.i("fotoId"), page = Math.max(r.i("page"), 1);
        Map<String, Object> p = gorunurPaylasim(id, viewer);
        if (p == null) return m;
        m.put("successPaylasim", true);
        List<Object> data = new ArrayList<>();
        if (page == 1) {
            Util.exec("UPDATE paylasimlar SET goruntulenme = goruntulenme + 1 WHERE id = ?", id);
            p.put("goruntulenme", i(p.get("goruntulenme")) + 1);
            Map<String, Object> k = postRow(p, viewer);
            data.add(map("uye_id", k.get("uye_id"), "uye_kadi", k.get("uye_kadi"), "uye_avatar", k.get("uye_avatar"), "yorum_text", "",
                    "paylasim_text", k.get("metin"), "uye_rutbe", k.get("uye_rutbe"), "tarih", k.get("tarih"), "goruntulenme", k.get("goruntulenme"),
                    "paylasim_foto", k.get("paylasim_foto"), "itemId", id, "begeni", k.get("begeni"), "yorum", k.get("yorum"), "takip", k.get("takip"),
                    "kategori", k.get("kategori"), "sessiz", k.get("sessiz"), "begendimmi", k.get("begendimmi"), "onay", k.get("onay")));
        }
        List<Map<String, Object>> yorumlar = Util.rows("SELECT y.*, u.uye_kadi, u.uye_rutbe, u.uye_avatar FROM yorumlar y JOIN uyeler u ON u.uye_id = y.uye_id"
                + " WHERE y.paylasim_id = ? AND" + Rows.gorunur("u") + "ORDER BY y.id DESC" + Util.page(page), id, viewer, viewer);
        for (Map<String, Object> y : yorumlar) data.add(yorumRow(y));
        m.put("successYorum", !yorumlar.isEmpty());
        m.put("data", data);
        return m;
    }

    /** A notification to member kime (tur per BildirimAdapter: 1 follow, 4 like, 5 comment),
     *  replacing the same earlier one. */
    private static void bildir(int kime, int tur, int yapan, int paylasim, String text) throws Exception {
        Util.exec("DELETE FROM bildirimler WHERE uye_id = ? AND tur = ? AND yapan = ? AND foto_id = ?", kime, tur, yapan, paylasim);
        Util.insert("INSERT INTO bildirimler (uye_id, tur, yapan, foto_id, text, tarih) VALUES (?, ?, ?, ?, ?, ?)", kime, tur, yapan, paylasim, text, Util.now());
    }

    /** sendYorum_yeni.php: uid, cins, avt, paylasanId, fotoKatId, fotoId, yorum, auth_key. The post's
     *  owner and earlier commenters who have not muted it are notified. */
    static Object sendYorum(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("uyari", "");
        if (!Util.ok(m)) return m;
        int uid = r.uid(), id = r.i("fotoId");
        String yorum = r.s("yorum").trim();
        Map<String, Object> p = gorunurPaylasim(id, uid);
        if (p == null) m.put("uyari", "Bu paylaşıma yorum yapamazsın.");
        else if (yorum.isEmpty()) m.put("uyari", "Boş yorum gönderemezsin.");
        if (p == null || yorum.isEmpty()) return m;
        int yid = Util.insert("INSERT INTO yorumlar (paylasim_id, uye_id, yorum, tarih) VALUES (?, ?, ?, ?)", id, uid, yorum, Util.now());
        for (int et : etiketle(yorum)) Util.exec("INSERT INTO hashtag_yorum (hashtag_id, yorum_id) VALUES (?, ?)", et, yid);
        int sahip = i(p.get("uye_id"));
        for (Map<String, Object> u : Util.rows("SELECT u.uye_id FROM uyeler u WHERE (u.uye_id = ? OR u.uye_id IN (SELECT uye_id FROM yorumlar WHERE paylasim_id = ?))"
                + " AND u.uye_id <> ? AND u.uye_id NOT IN (SELECT uye_id FROM sessizler WHERE paylasim_id = ?) AND" + Rows.gorunur("u"), sahip, id, uid, id, uid, uid)) {
            int kime = i(u.get("uye_id"));
            bildir(kime, 5, uid, id, (kime == sahip ? "paylaşımına" : "yorum yaptığın paylaşıma") + " yorum yaptı: \"" + yorum + "\"");
        }
        m.put("success", true);
        m.put("data", yorumRow(Util.row("SELECT y.*, u.uye_kadi, u.uye_rutbe, u.uye_avatar FROM yorumlar y JOIN uyeler u ON u.uye_id = y.uye_id WHERE y.id = ?", yid)));
        return m;
    }

    /** paylasim_yap.php: uid, foto (Base64 JPEG or ""), kat, text, hash. A picture waits for approval (onay 0). */
    static Object paylasimYap(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("bilgi", "Oturumun doğrulanamadı, yeniden giriş yapmalısın.");
        if (!Util.ok(m)) return m;
        String text = r.s("text").trim(), foto = r.s("foto").trim();
        if (!"1".equals(s(Util.row("SELECT confirmcode FROM uyeler WHERE uye_id = ?", r.uid()).get("confirmcode")))) {
            m.put("bilgi", "Paylaşım yapmak için e-posta adresini doğrulamalısın.");
        } else if (text.isEmpty() && foto.isEmpty()) {
            m.put("bilgi", "Boş paylaşım yapamazsın.");
        } else {
            String dosya = foto.isEmpty() ? "" : Util.saveJpeg("posts", foto);
            int id = Util.insert("INSERT INTO paylasimlar (uye_id, metin, foto, kat, tarih, onay) VALUES (?, ?, ?, ?, ?, ?)",
                    r.uid(), text, dosya, r.i("kat"), Util.now(), dosya.isEmpty() ? 1 : 0);
            for (int et : etiketle(text)) Util.exec("INSERT INTO hashtag_paylasim (hashtag_id, paylasim_id) VALUES (?, ?)", et, id);
            m.put("success", true);
            m.put("bilgi", dosya.isEmpty() ? "Paylaşımın yayınlandı." : "Paylaşımın yayınlandı; resmi onaylandıktan sonra görünecek.");
        }
        return m;
    }

    /** begenenler.php: uid, foto_id, page, auth_key → member rows of the likers, latest first. */
    static Object begenenler(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m)) return m;
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> u : Util.rows("SELECT u.* FROM begeniler b JOIN uyeler u ON u.uye_id = b.uye_id WHERE b.paylasim_id = ? AND"
                + Rows.gorunur("u") + "ORDER BY b.tarih DESC" + Util.page(r), r.i("foto_id"), r.uid(), r.uid()))
            data.add(Rows.user(u));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    /** profil/paylasimlar.php, profil/begenmeler.php: uid, arkId, cins, kcins, page, auth_key; toplam always. */
    static Object profilListesi(Util.Req r, String kosul, String sira) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("toplam", 0);
        if (!Util.ok(m)) return m;
        int ark = r.i("arkId");
        m.put("toplam", say(r.uid(), kosul, List.of(ark)));
        List<Object> data = paylasimlar(r.uid(), kosul + sira, sira.contains("?") ? Arrays.asList(ark, ark) : List.of(ark), r.i("page"));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    // ---------------------------------------------------------------- actions

    /** islemler/<islem>.php?uid=&cins=&avt=&yas=&sehir=&itemId=&arkId=&auth_key= (TakipAdapter and
     *  EngelAdapter send no itemId): the flags plus what the card shows. */
    static Object islem(Util.Req r, String islem) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m)) return m;
        int uid = r.uid(), ark = r.i("arkId"), item = r.i("itemId"), now = Util.now();
        switch (islem) {
            case "takip_et":
                if (ark == uid || Util.num("SELECT COUNT(*) FROM uyeler u WHERE u.uye_id = ? AND u.bot = 0 AND" + Rows.gorunur("u"), ark, uid, uid) == 0)
                    return m;
                if (Util.num("SELECT COUNT(*) FROM takipler WHERE takip_eden = ? AND takip_edilen = ?", uid, ark) == 0) {
                    Util.exec("INSERT INTO takipler (takip_eden, takip_edilen, tarih) VALUES (?, ?, ?)", uid, ark, now);
                    bildir(ark, 1, uid, 0, "seni takip etmeye başladı");
                }
                break;
            case "takibi_birak":
                Util.exec("DELETE FROM takipler WHERE takip_eden = ? AND takip_edilen = ?", uid, ark);
                break;
            case "begen": {
                Map<String, Object> p = gorunurPaylasim(item, uid);
                if (p == null) return m;
                boolean begendi = Util.exec("DELETE FROM begeniler WHERE uye_id = ? AND paylasim_id = ?", uid, item) == 0;
                int sahip = i(p.get("uye_id"));
                if (begendi) {
                    Util.exec("INSERT INTO begeniler (uye_id, paylasim_id, tarih) VALUES (?, ?, ?)", uid, item, now);
                    if (sahip != uid && Util.num("SELECT COUNT(*) FROM sessizler WHERE uye_id = ? AND paylasim_id = ?", sahip, item) == 0)
                        bildir(sahip, 4, uid, item, "paylaşımını beğendi");
                }
                m.put("islem", begendi ? 2 : 1);
                m.put("begeni", String.valueOf(Util.num("SELECT COUNT(*) FROM begeniler WHERE paylasim_id = ?", item)));
                break;
            }
            case "sessiz": {
                if (gorunurPaylasim(item, uid) == null) return m;
                boolean sessiz = Util.exec("DELETE FROM sessizler WHERE uye_id = ? AND paylasim_id = ?", uid, item) == 0;
                if (sessiz) Util.exec("INSERT INTO sessizler (uye_id, paylasim_id) VALUES (?, ?)", uid, item);
                m.put("islem", sessiz ? 2 : 1);
                break;
            }
            case "silPaylasim": {
                boolean sil = Util.num("SELECT COUNT(*) FROM paylasimlar WHERE id = ? AND uye_id = ?", item, uid) > 0;
                if (sil) {
                    Util.exec("DELETE FROM hashtag_yorum WHERE yorum_id IN (SELECT id FROM yorumlar WHERE paylasim_id = ?)", item);
                    for (String t : new String[] {"yorumlar", "begeniler", "sessizler", "hashtag_paylasim"})
                        Util.exec("DELETE FROM " + t + " WHERE paylasim_id = ?", item);
                    Util.exec("DELETE FROM bildirimler WHERE foto_id = ?", item);
                    Util.exec("DELETE FROM paylasimlar WHERE id = ?", item);
                }
                m.put("result", sil ? 1 : 0);
                break;
            }
            case "sikayetPaylasim":
            case "sikayetYorum": {
                String tur = islem.equals("sikayetYorum") ? "yorum" : "paylasim";
                boolean yeni = Util.num("SELECT COUNT(*) FROM sikayetler WHERE sikayet_eden = ? AND tur = ? AND hedef_id = ?", uid, tur, item) == 0;
                if (yeni) Util.insert("INSERT INTO sikayetler (sikayet_eden, tur, hedef_id, tarih) VALUES (?, ?, ?, ?)", uid, tur, item, now);
                m.put("result", yeni ? 1 : 0);
                break;
            }
            case "uyeEngelle":
                if (Util.exec("DELETE FROM engeller WHERE engelleyen = ? AND engellenen = ?", uid, ark) > 0) {
                    m.put("result", 2);
                } else if (!"1".equals(s(Util.row("SELECT confirmcode FROM uyeler WHERE uye_id = ?", uid).get("confirmcode")))) {
                    m.put("result", 3);
                } else if (ark == uid || Util.num("SELECT COUNT(*) FROM uyeler WHERE uye_id = ? AND bot = 0", ark) == 0) {
                    m.put("result", 0);
                } else {
                    Util.exec("INSERT INTO engeller (engelleyen, engellenen, tarih) VALUES (?, ?, ?)", uid, ark, now);
                    m.put("result", 1);
                }
                break;
            case "basaTuttur10kredi":
            case "basaTuttur20kredi": {
                // 10 credits: 1 too few credits, 2 another post is pinned, 3 pinned; 20 credits
                // (replaces the pinned one): 1 too few, 2 pinned. Pinned for half an hour.
                boolean yirmi = islem.equals("basaTuttur20kredi");
                int fiyat = yirmi ? 20 : 10;
                if (Util.num("SELECT COUNT(*) FROM paylasimlar WHERE id = ? AND uye_id = ?", item, uid) == 0) m.put("result", 0);
                else if (Util.num("SELECT elit_kredi FROM uyeler WHERE uye_id = ?", uid) < fiyat) m.put("result", 1);
                else if (!yirmi && Util.num("SELECT COUNT(*) FROM paylasimlar WHERE sponsor_bitis > ? AND id <> ?", now, item) > 0) m.put("result", 2);
                else {
                    Util.exec("UPDATE uyeler SET elit_kredi = elit_kredi - ? WHERE uye_id = ?", fiyat, uid);
                    Util.exec("UPDATE paylasimlar SET sponsor_bitis = 0 WHERE sponsor_bitis > ?", now);
                    Util.exec("UPDATE paylasimlar SET sponsor_bitis = ? WHERE id = ?", now + 1800, item);
                    m.put("result", yirmi ? 2 : 3);
                }
                break;
            }
            case "silYorum": {
                // the writer or the post's owner; the card drops the row on success
                boolean sil = Util.num("SELECT COUNT(*) FROM yorumlar y JOIN paylasimlar p ON p.id = y.paylasim_id WHERE y.id = ? AND (y.uye_id = ? OR p.uye_id = ?)",
                        item, uid, uid) > 0;
                if (sil) {
                    Util.exec("DELETE FROM hashtag_yorum WHERE yorum_id = ?", item);
                    Util.exec("DELETE FROM yorumlar WHERE id = ?", item);
                }
                m.put("result", sil ? 1 : 0);
                m.put("success", sil);
                return m;
            }
            default:
                return m;
        }
        m.put("success", true);
        return m;
    }
}
