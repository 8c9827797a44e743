// Replacement backend (stubs/backend), not the app's real server: credits, Elit membership, ad-free,
// showcase purchases and the contact form:
// satin_al, satin_al_adfree, satin_al_vitrin, krediyle_odeme, kredi_yukle_odullu, oneri.
// The satin_al* scripts are reached only after a Google Play purchase, which can't happen here.
package com.fenmerel.backend;

import static com.fenmerel.backend.Util.i;
import static com.fenmerel.backend.Util.s;

import java.time.LocalDate;
import java.util.Map;

final class Credits {
    private Credits() {}

    static final String P = "/app/android/islemler/";

    static void register(Map<String, Util.Handler> routes) {
        routes.put(P + "satin_al.php", Credits::satinAl);
        routes.put(P + "satin_al_adfree.php", Credits::satinAlAdfree);
        routes.put(P + "satin_al_vitrin.php", Credits::satinAlVitrin);
        routes.put(P + "krediyle_odeme.php", Credits::krediyleOdeme);
        routes.put(P + "kredi_yukle_odullu.php", Credits::krediYukleOdullu);
        routes.put(P + "oneri.php", Credits::oneri);
    }

    /** Credits asked by krediyle_odeme for veri 1, 3, 6, 12 (months of Elit) and 13 (ad-free). */
    private static final Map<Integer, Integer> FIYAT = Map.of(1, 40, 3, 100, 6, 180, 12, 300, 13, 60);

    /** Records a Play order once; false when the order id is empty or already used. */
    private static boolean siparis(Util.Req r, String urun) throws Exception {
        String order = r.s("orderId");
        if (order.isEmpty() || Util.num("SELECT COUNT(*) FROM satin_almalar WHERE order_id = ?", order) > 0) return false;
        Util.exec("INSERT INTO satin_almalar (order_id, uye_id, urun, tarih) VALUES (?, ?, ?, ?)", order, r.uid(), urun, Util.now());
        return true;
    }

    /** Makes uid Elit for n more months (from today or from his current end date) and returns the new end date. */
    private static String elitUzat(int uid, int ay) throws Exception {
        LocalDate bugun = LocalDate.now(), bitis = bugun;
        String eski = s(Util.row("SELECT elit_bitis_tarih FROM uyeler WHERE uye_id = ?", uid).get("elit_bitis_tarih"));
        if (!eski.isEmpty() && LocalDate.parse(eski).isAfter(bugun)) bitis = LocalDate.parse(eski);
        String yeni = bitis.plusMonths(ay).toString();
        Util.exec("UPDATE uyeler SET uye_rutbe = CASE WHEN uye_rutbe < 5 THEN 5 ELSE uye_rutbe END, elit_bitis_tarih = ? WHERE uye_id = ?", yeni, uid);
        return yeni;
    }

    /** uid, auth_key, orderId, elitVeri: 100-400 credits, 3/4/5/6 = 1/3/6/12 months of Elit, 7 ad-free.
     *  The membership caller stores adFree, rutbe, elitBitis unless 404 / "". */
    static Object satinAl(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        int veri = r.i("elitVeri"), ay = veri == 3 ? 1 : veri == 4 ? 3 : veri == 5 ? 6 : veri == 6 ? 12 : 0;
        int adFree = 404, rutbe = 404;
        String bitis = "";
        if (!Util.ok(m) || !(veri >= 100 && veri <= 400 && veri % 100 == 0 || ay > 0 || veri == 7)) return m;
        if (!siparis(r, "elitVeri " + veri)) return m;
        if (veri >= 100) {
            Util.exec("UPDATE uyeler SET elit_kredi = elit_kredi + ? WHERE uye_id = ?", veri, r.uid());
        } else if (ay > 0) {
            bitis = elitUzat(r.uid(), ay);
            rutbe = Util.num("SELECT uye_rutbe FROM uyeler WHERE uye_id = ?", r.uid());
        } else {
            Util.exec("UPDATE uyeler SET ad_free = 1 WHERE uye_id = ?", r.uid());
            adFree = 1;
        }
        m.put("success", true);
        m.put("adFree", adFree);
        m.put("rutbe", rutbe);
        m.put("elitBitis", bitis);
        return m;
    }

    /** uid, auth_key, orderId (SKU com.fenmerel.adfree). */
    static Object satinAlAdfree(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (Util.ok(m) && siparis(r, "com.fenmerel.adfree"))
            m.put("success", Util.exec("UPDATE uyeler SET ad_free = 1 WHERE uye_id = ?", r.uid()) > 0);
        return m;
    }

    /** uid, auth_key, orderId, fotoId: the caller's approved photo goes into the showcase for 7 days. */
    static Object satinAlVitrin(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (Util.ok(m) && Util.num("SELECT COUNT(*) FROM fotolar WHERE id = ? AND uye_id = ? AND onay = 1", r.i("fotoId"), r.uid()) > 0
                && siparis(r, "com.fenmerel.vitrin")) {
            Util.insert("INSERT INTO vitrin (uye_id, foto_id, order_id, bitis) VALUES (?, ?, ?, ?)",
                    r.uid(), r.i("fotoId"), r.s("orderId"), Util.now() + 86400 * 7);
            m.put("success", true);
        }
        return m;
    }

    /** uid, veri (1/3/6/12 months of Elit, 13 ad-free), ilaveMesajHakki, auth_key. bilgi and result are
     *  always read; on success elit_kredi, and for result 1 uye_rutbe, elit_bitis_tarih (int yyyymmdd), adfree. */
    static Object krediyleOdeme(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("bilgi", "");
        m.put("result", 0);
        Integer fiyat = FIYAT.get(r.i("veri"));
        if (!Util.ok(m) || fiyat == null) return m;
        m.put("success", true);
        if (Util.exec("UPDATE uyeler SET elit_kredi = elit_kredi - ? WHERE uye_id = ? AND elit_kredi >= ?", fiyat, r.uid(), fiyat) == 0) {
            m.put("bilgi", "Bunun için " + fiyat + " Elit Kredi gerekiyor, hesabında "
                    + Util.num("SELECT elit_kredi FROM uyeler WHERE uye_id = ?", r.uid()) + " Elit Kredi var.");
        } else if (r.i("veri") == 13) {
            Util.exec("UPDATE uyeler SET ad_free = 1 WHERE uye_id = ?", r.uid());
            m.put("result", 1);
            m.put("bilgi", "Reklamsız kullanım hesabına tanımlandı.");
        } else {
            m.put("result", 1);
            m.put("bilgi", "Elit üyeliğin " + elitUzat(r.uid(), r.i("veri")) + " tarihine kadar geçerli.");
        }
        Map<String, Object> u = Util.row("SELECT elit_kredi, uye_rutbe, elit_bitis_tarih, ad_free FROM uyeler WHERE uye_id = ?", r.uid());
        m.put("elit_kredi", i(u.get("elit_kredi")));
        m.put("uye_rutbe", i(u.get("uye_rutbe")));
        m.put("elit_bitis_tarih", i(s(u.get("elit_bitis_tarih")).replace("-", "")));
        m.put("adfree", i(u.get("ad_free")));
        return m;
    }

    /** uid, auth_key: the reward of a watched rewarded ad, 2 credits. */
    static Object krediYukleOdullu(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (Util.ok(m)) m.put("success", Util.exec("UPDATE uyeler SET elit_kredi = elit_kredi + 2 WHERE uye_id = ?", r.uid()) > 0);
        return m;
    }

    /** uid, oneri, auth_key: stores the suggestion / complaint. */
    static Object oneri(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (Util.ok(m) && !r.s("oneri").trim().isEmpty()) {
            Util.insert("INSERT INTO oneriler (uye_id, oneri, tarih) VALUES (?, ?, ?)", r.uid(), r.s("oneri"), Util.now());
            m.put("success", true);
        }
        return m;
    }
}
