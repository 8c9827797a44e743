// Replacement backend (stubs/backend), not the app's real server: inbox and chat
// (mesajGetir, islemler/silKonusma, silTumMesajlar, msjTercihDgstr and the HTML page /app/chat.php
// that MessageWindowPhp shows in its WebView) and the notification list (bildirimler).
package com.fenmerel.backend;

import static com.fenmerel.backend.Util.i;
import static com.fenmerel.backend.Util.map;
import static com.fenmerel.backend.Util.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Messages {
    private Messages() {}

    /** Where the chat page sends a member whose message rights are used up (MessageWindowPhp opens MesajHakkinBitti). */
    static final String ODEME = "https://www.chat-site.example/odeme-";

    static void register(Map<String, Util.Handler> routes) {
        routes.put(Account.P + "mesajGetir.php", Messages::mesajGetir);
        routes.put(Account.P + "islemler/silKonusma.php", Messages::silKonusma);
        routes.put(Account.P + "islemler/silTumMesajlar.php", Messages::silTumMesajlar);
        routes.put(Account.P + "islemler/msjTercihDgstr.php", Messages::msjTercihDgstr);
        routes.put(Account.P + "bildirimler.php", Messages::bildirimler);
        routes.put("/app/chat.php", Messages::chat);
    }

    /** The conversations uid has not deleted, with the other member as u (two uid + four more parameters). */
    private static final String KONUSMALARIM = " FROM konusmalar k JOIN uyeler u ON u.uye_id = CASE WHEN k.uye1 = ? THEN k.uye2 ELSE k.uye1 END"
            + " WHERE ((k.uye1 = ? AND k.sil1 = 0) OR (k.uye2 = ? AND k.sil2 = 0)) AND" + Rows.gorunur("u");

    /** uid, sayfa (20, 40, … = how many conversations), auth_key; newest first. */
    static Object mesajGetir(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        m.put("toplam", 0);
        if (!Util.ok(m)) return m;
        int uid = r.uid();
        m.put("toplam", Util.num("SELECT COUNT(*)" + KONUSMALARIM, uid, uid, uid, uid, uid));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> k : Util.rows("SELECT k.id AS konusma_id, k.son_msj, k.tarih AS son_tarih, u.*" + KONUSMALARIM
                + " ORDER BY k.tarih DESC, k.id DESC LIMIT ?", uid, uid, uid, uid, uid, Math.max(r.i("sayfa"), Util.PAGE))) {
            int counter = Util.num("SELECT COUNT(*) FROM mesajlar WHERE konusma_id = ? AND alan = ? AND okundu = 0", k.get("konusma_id"), uid);
            data.add(map("konusma_id", i(k.get("konusma_id")), "uye_id", i(k.get("uye_id")), "uye_avatar", Util.avatarUrl(s(k.get("uye_avatar"))),
                    "uye_kadi", s(k.get("uye_kadi")), "uye_cinsiyet", i(k.get("uye_cinsiyet")), "uye_rutbe", i(k.get("uye_rutbe")),
                    "yas_sehir", Rows.yasSehir(k), "msj", s(k.get("son_msj")), "counter", counter, "okundu", counter == 0 ? 1 : 0,
                    "online", Rows.online(k), "tarih", Rows.nezaman(i(k.get("son_tarih")))));
        }
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }

    /** Hides conversation konusmaId for uid (the other member keeps it; a new message brings it back). */
    static Object silKonusma(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        int uid = r.uid();
        if (Util.ok(m)) m.put("success", Util.exec("UPDATE konusmalar SET sil1 = CASE WHEN uye1 = ? THEN 1 ELSE sil1 END,"
                + " sil2 = CASE WHEN uye2 = ? THEN 1 ELSE sil2 END WHERE id = ? AND (uye1 = ? OR uye2 = ?)", uid, uid, r.i("konusmaId"), uid, uid) > 0);
        return m;
    }

    /** Hides all of uid's conversations. */
    static Object silTumMesajlar(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        int uid = r.uid();
        if (!Util.ok(m)) return m;
        Util.exec("UPDATE konusmalar SET sil1 = CASE WHEN uye1 = ? THEN 1 ELSE sil1 END, sil2 = CASE WHEN uye2 = ? THEN 1 ELSE sil2 END"
                + " WHERE uye1 = ? OR uye2 = ?", uid, uid, uid, uid);
        m.put("success", true);
        return m;
    }

    /** pos = new mesaj_tercih (msjTercihListe: 0 everyone … 4 only Elite). */
    static Object msjTercihDgstr(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        int pos = r.i("pos");
        if (Util.ok(m) && pos >= 0 && pos <= 4)
            m.put("success", Util.exec("UPDATE uyeler SET mesaj_tercih = ? WHERE uye_id = ?", pos, r.uid()) > 0);
        return m;
    }

    /** Why member `to` takes no message from `from` (a block or his mesaj_tercih), "" when he does. */
    static String kabulEtmez(int from, int to) throws Exception {
        if (Util.num("SELECT COUNT(*) FROM engeller WHERE (engelleyen = ? AND engellenen = ?) OR (engelleyen = ? AND engellenen = ?)",
                from, to, to, from) > 0)
            return "Bu üyeyle mesajlaşamazsın.";
        Map<String, Object> a = Util.row("SELECT mesaj_tercih, uye_cinsiyet FROM uyeler WHERE uye_id = ?", to);
        Map<String, Object> g = Util.row("SELECT uye_yas, uye_avatar, uye_rutbe FROM uyeler WHERE uye_id = ?", from);
        int tercih = i(a.get("mesaj_tercih")), yas = i(g.get("uye_yas"));
        boolean olur = true;
        if (tercih == 1) { // "18-24" … "55 ve üstü"; not set = everyone
            String[] aralik = Rows.label("aradigiYasAraligiListe", Util.num("SELECT aradigi_yas FROM "
                    + (i(a.get("uye_cinsiyet")) == 1 ? "uyeler_e_detay" : "uyeler_k_detay") + " WHERE uye_id = ?", to)).split("[^0-9]+");
            olur = aralik[0].isEmpty() || yas >= i(aralik[0]) && (aralik.length < 2 || yas <= i(aralik[1]));
        } else if (tercih == 2) {
            olur = Util.num("SELECT COUNT(*) FROM takipler WHERE takip_eden = ? AND takip_edilen = ?", to, from) > 0;
        } else if (tercih == 3) {
            olur = !s(g.get("uye_avatar")).isEmpty();
        } else if (tercih == 4) {
            olur = i(g.get("uye_rutbe")) >= 5;
        }
        return olur ? "" : "Bu üye mesaj alma tercihini '" + Rows.label("msjTercihListe", tercih) + "' olarak belirlemiş.";
    }

    /** The chat page: GET (uid, eposta, arkId, yas, rutbe, uAvt, konusmaId, unreadMsg, auth_key) shows the
     *  conversation with arkId and marks his messages read; its form POSTs the same fields plus msj. A
     *  member below Elite spends one msj_hakki per message and, with none left, is sent to ODEME. */
    static Object chat(Util.Req r) throws Exception {
        int uid = r.uid(), ark = r.i("arkId");
        Map<String, Object> o = Util.row("SELECT uye_kadi FROM uyeler WHERE uye_id = ? AND bot = 0 AND uye_id <> ?", ark, uid);
        if (!Util.secure(r) || o == null) return sayfa("Sohbet", "<p class=uyari>Bunun için iznin yok.</p>");
        StringBuilder b = new StringBuilder();
        String msj = r.s("msj").trim();
        if (r.method.equals("POST") && !msj.isEmpty()) {
            String neden = kabulEtmez(uid, ark);
            Map<String, Object> ben = Util.row("SELECT uye_rutbe, msj_hakki FROM uyeler WHERE uye_id = ?", uid);
            boolean elit = i(ben.get("uye_rutbe")) >= 5;
            if (!neden.isEmpty()) b.append("<p class=uyari>").append(esc(neden)).append("</p>");
            else if (!elit && i(ben.get("msj_hakki")) <= 0) return "<meta http-equiv=\"refresh\" content=\"0;url=" + ODEME + "\">";
            else {
                if (!elit) Util.exec("UPDATE uyeler SET msj_hakki = msj_hakki - 1 WHERE uye_id = ?", uid);
                Sockets.mesaj(uid, map("to", ark, "msj", msj));
            }
        }
        int kid = Util.num("SELECT id FROM konusmalar WHERE (uye1 = ? AND uye2 = ?) OR (uye1 = ? AND uye2 = ?)", uid, ark, ark, uid);
        Util.exec("UPDATE mesajlar SET okundu = 1 WHERE konusma_id = ? AND alan = ?", kid, uid);
        for (Map<String, Object> m : Util.rows("SELECT gonderen, msj, tarih FROM mesajlar WHERE konusma_id = ? ORDER BY id", kid))
            b.append("<p class=").append(i(m.get("gonderen")) == uid ? "ben" : "o").append('>').append(esc(s(m.get("msj"))))
                    .append(" <small>").append(Rows.nezaman(i(m.get("tarih")))).append("</small></p>");
        b.append("<form method=post action=chat.php>");
        for (Map.Entry<String, String> e : r.params.entrySet())
            if (!e.getKey().equals("msj"))
                b.append("<input type=hidden name=\"").append(esc(e.getKey())).append("\" value=\"").append(esc(e.getValue())).append("\">");
        b.append("<textarea name=msj required></textarea><button type=submit>Gönder</button></form>");
        return sayfa(s(o.get("uye_kadi")), b.toString());
    }

    private static String sayfa(String baslik, String govde) {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content=\"width=device-width\"><title>" + esc(baslik)
                + "</title><style>p{padding:6px 10px;border-radius:8px;max-width:80%}.ben{background:#dcf8c6;margin-left:auto}"
                + ".o{background:#eee}.uyari{background:#f2dede}textarea{width:100%}</style></head><body>" + govde + "</body></html>";
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** uid, page, auth_key: uid's notifications, newest first; reading them marks them read. */
    static Object bildirimler(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m)) return m;
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> n : Util.rows("SELECT b.tur, b.yapan, b.foto_id, b.text, u.uye_kadi, u.uye_avatar, p.uye_id AS f_uye, p.kat, p.foto"
                + " FROM bildirimler b LEFT JOIN uyeler u ON u.uye_id = b.yapan LEFT JOIN paylasimlar p ON p.id = b.foto_id"
                + " WHERE b.uye_id = ? ORDER BY b.tarih DESC, b.id DESC" + Util.page(r), r.uid()))
            data.add(map("tur", i(n.get("tur")), "uye_id", i(n.get("yapan")), "fUyeId", i(n.get("f_uye")), "foto_id", i(n.get("foto_id")),
                    "kategori", i(n.get("kat")), "uye_kadi", s(n.get("uye_kadi")), "uye_avatar", Util.avatarUrl(s(n.get("uye_avatar"))),
                    "text", s(n.get("text")), "paylasim_foto", Util.postUrl(s(n.get("foto")))));
        Util.exec("UPDATE bildirimler SET okundu = 1 WHERE uye_id = ?", r.uid());
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }
}
