// Replacement backend (stubs/backend), not the app's real server: member list scripts
// follows, gifts, winks, visits, popular, latest, online, showcase,
// suggested and near members, latest photos. All GET, flags + data (member rows, Rows.user), 20 rows a page.
package com.fenmerel.backend;

import static com.fenmerel.backend.Util.i;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Lists {
    private Lists() {}

    static final String P = "/app/android/";

    static void register(Map<String, Util.Handler> routes) {
        routes.put(P + "takip.php", r -> takip(r, "takip_edilen", "takip_eden"));
        routes.put(P + "takipci.php", r -> takip(r, "takip_eden", "takip_edilen"));
        routes.put(P + "gifts_to_you.php", r -> hediyeler(r, "gonderen", "alan"));
        routes.put(P + "gifts_you.php", r -> hediyeler(r, "alan", "gonderen"));
        routes.put(P + "goz_kirpanlar.php", r -> iliski(r, "goz_kirpmalar", "kirpan", "kirpilan"));
        routes.put(P + "goz_kirptiklarin.php", r -> iliski(r, "goz_kirpmalar", "kirpilan", "kirpan"));
        routes.put(P + "ziyaretciler.php", r -> iliski(r, "ziyaretler", "ziyaret_eden", "ziyaret_edilen"));
        routes.put(P + "ziyaretlerin.php", r -> iliski(r, "ziyaretler", "ziyaret_edilen", "ziyaret_eden"));
        // popular: members active in the last 30 days, by followers / likes on their posts / profile views
        routes.put(P + "popular_uyeler0.php", r -> populer(r, "SELECT COUNT(*) FROM takipler t JOIN uyeler f ON f.uye_id = t.takip_eden"
                + " WHERE t.takip_edilen = u.uye_id AND f.dondur < 3"));
        routes.put(P + "popular_uyeler1.php", r -> populer(r, "SELECT COUNT(*) FROM begeniler b JOIN paylasimlar p ON p.id = b.paylasim_id"
                + " WHERE p.uye_id = u.uye_id"));
        routes.put(P + "popular_uyeler2.php", r -> populer(r, "SELECT COALESCE(SUM(z.sayi), 0) FROM ziyaretler z WHERE z.ziyaret_edilen = u.uye_id"));
        routes.put(P + "son_uyeler.php", r -> liste(r, "SELECT u.* FROM uyeler u WHERE" + UYE + "ORDER BY u.kayit_tarih DESC, u.uye_id DESC", arg(r)));
        routes.put(P + "cevrimici_uyeler.php", r -> liste(r, "SELECT u.* FROM uyeler u WHERE" + UYE + "AND u.son_giris > ?"
                + " ORDER BY u.son_giris DESC", arg(r, Util.now() - 1800)));
        routes.put(P + "yakin_uyeler.php", r -> liste(r, "SELECT u.* FROM uyeler u WHERE" + UYE + "AND u.uye_sehir = ?"
                + " ORDER BY u.son_giris DESC", arg(r, r.i("sehir"))));
        routes.put(P + "vitrin.php", Lists::vitrin);
        routes.put(P + "onerilen_uyeler.php", Lists::onerilen);
        routes.put(P + "son_fotolar.php", Lists::sonFotolar);
    }

    /** Condition on members u a list may show the viewer: visible (Rows.gorunur), not himself, not a
     *  system account, of the sought gender (kcins or aradigiCins, 0 = any). Values: arg(r, …). */
    private static final String UYE = Rows.gorunur("u") + "AND u.uye_id <> ? AND u.bot = 0 AND (? = 0 OR u.uye_cinsiyet = ?) ";

    private static Object[] arg(Util.Req r, Object... more) {
        int k = r.has("aradigiCins") ? r.i("aradigiCins") : r.i("kcins");
        Object[] a = new Object[5 + more.length];
        a[0] = a[1] = a[2] = r.uid();
        a[3] = a[4] = k;
        System.arraycopy(more, 0, a, 5, more.length);
        return a;
    }

    /** One response row from one database row. */
    interface Satir {
        Map<String, Object> of(Map<String, Object> row) throws Exception;
    }

    private static Map<String, Object> liste(Util.Req r, String sql, Object... a) throws Exception {
        return liste(r, Rows::user, sql, a);
    }

    /** Flags + data: the page of sql's rows made by satir; success when the page has rows. */
    private static Map<String, Object> liste(Util.Req r, Satir satir, String sql, Object... a) throws Exception {
        Map<String, Object> m = Util.env(r);
        List<Object> data = new ArrayList<>();
        if (Util.ok(m)) for (Map<String, Object> u : Util.rows(sql + Util.page(r), a)) data.add(satir.of(u));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    /** Members the subject (arkId, else the caller) follows / who follow him; toplam is read before
     *  the flags; takipBtnText tells whether the caller follows the row. */
    static Object takip(Util.Req r, String uyeKolon, String konuKolon) throws Exception {
        int konu = r.has("arkId") ? r.i("arkId") : r.uid();
        String from = " FROM takipler t JOIN uyeler u ON u.uye_id = t." + uyeKolon + " WHERE t." + konuKolon + " = ? AND" + Rows.gorunur("u");
        Map<String, Object> m = liste(r, u -> {
            Map<String, Object> row = Rows.user(u);
            row.put("takipBtnText", i(u.get("takipte")) > 0 ? "Takip ediliyor" : "Takip et");
            return row;
        }, "SELECT u.*, (SELECT COUNT(*) FROM takipler WHERE takip_eden = ? AND takip_edilen = u.uye_id) AS takipte" + from
                + "ORDER BY t.tarih DESC", r.uid(), konu, r.uid(), r.uid());
        m.put("toplam", Util.ok(m) ? Util.num("SELECT COUNT(*)" + from, konu, r.uid(), r.uid()) : 0);
        return m;
    }

    /** Winks or visits between the caller (kolon) and others (uyeKolon), newest first. */
    static Object iliski(Util.Req r, String tablo, String uyeKolon, String kolon) throws Exception {
        return liste(r, "SELECT u.* FROM " + tablo + " x JOIN uyeler u ON u.uye_id = x." + uyeKolon + " WHERE x." + kolon + " = ? AND"
                + Rows.gorunur("u") + "ORDER BY x.tarih DESC", r.uid(), r.uid(), r.uid());
    }

    /** Gifts received (kolon alan) or sent (kolon gonderen): the other member, the gift picture and message. */
    static Object hediyeler(Util.Req r, String uyeKolon, String kolon) throws Exception {
        return liste(r, h -> {
            Map<String, Object> row = Rows.user(h);
            int t = i(h.get("hediye_tarih"));
            row.put("tarih", Rows.tarih(t));
            row.put("nezaman", Rows.nezaman(t));
            row.put("hediye", Util.giftUrl(i(h.get("hediye_no"))));
            row.put("text", Util.s(h.get("hediye_metin")));
            return row;
        }, "SELECT u.*, h.hediye AS hediye_no, h.metin AS hediye_metin, h.tarih AS hediye_tarih FROM hediyeler h JOIN uyeler u"
                + " ON u.uye_id = h." + uyeKolon + " WHERE h." + kolon + " = ? AND" + Rows.gorunur("u") + "ORDER BY h.tarih DESC, h.id DESC",
                r.uid(), r.uid(), r.uid());
    }

    /** Members with a count above 0 (sayi: SQL on member u), highest first. */
    static Object populer(Util.Req r, String sayi) throws Exception {
        return liste(r, "SELECT * FROM (SELECT u.*, (" + sayi + ") AS sayi FROM uyeler u WHERE" + UYE + "AND u.son_giris > ?) x"
                + " WHERE x.sayi > 0 ORDER BY x.sayi DESC, x.son_giris DESC", arg(r, Util.now() - 30 * 86400));
    }

    /** Members with a running showcase slot, newest slot first; the picture is the showcased photo. */
    static Object vitrin(Util.Req r) throws Exception {
        return liste(r, u -> {
            Map<String, Object> row = Rows.user(u);
            row.put("uye_avatar", Util.avatarUrl(Util.s(u.get("vitrin_foto"))));
            return row;
        }, "SELECT u.*, f.foto_adi AS vitrin_foto FROM vitrin v JOIN uyeler u ON u.uye_id = v.uye_id JOIN fotolar f ON f.id = v.foto_id"
                + " WHERE" + UYE + "AND v.id = (SELECT MAX(id) FROM vitrin WHERE uye_id = u.uye_id AND bitis > ?) ORDER BY v.id DESC",
                arg(r, Util.now()));
    }

    /** Suggested: of the sought gender, seeking the caller's gender, not yet followed; own city first. */
    static Object onerilen(Util.Req r) throws Exception {
        String sql = "SELECT u.* FROM uyeler u WHERE" + UYE + "AND u.aradigi_cinsiyet IN (0, ?)"
                + " AND u.uye_id NOT IN (SELECT takip_edilen FROM takipler WHERE takip_eden = ?)"
                + " ORDER BY CASE WHEN u.uye_sehir = ? THEN 0 ELSE 1 END, u.son_giris DESC";
        Map<String, Object> m = liste(r, sql, arg(r, r.i("cins"), r.uid(), r.i("sehir")));
        m.put("queryyy", sql); // read before the flags (a debug echo in OnerilenGrid)
        return m;
    }

    /** Newest approved photos of members the caller may see, with the member. */
    static Object sonFotolar(Util.Req r) throws Exception {
        return liste(r, f -> {
            Map<String, Object> row = Rows.user(f);
            row.put("tarih", Rows.nezaman(i(f.get("foto_tarih"))));
            row.put("foto", Util.avatarUrl(Util.s(f.get("foto_adi"))));
            return row;
        }, "SELECT u.*, f.foto_adi, f.tarih AS foto_tarih FROM fotolar f JOIN uyeler u ON u.uye_id = f.uye_id WHERE f.onay = 1 AND"
                + UYE + "ORDER BY f.tarih DESC, f.id DESC", arg(r));
    }
}
