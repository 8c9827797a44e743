// Replacement backend (stubs/backend), not the app's real server: the row shapes shared by many
// scripts and the display texts of stored choice positions.
package com.fenmerel.backend;

import java.io.File;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Rows {
    private Rows() {}

    private static Map<String, List<String>> arrays;

    /** Text at position n of the app's string-array (src/main/res/values/arrays.xml, or the
     *  folder in -Dfenmerel.res.dir); "" for position 0 ("not set") or an unknown position. */
    public static synchronized String label(String array, int n) throws Exception {
        if (arrays == null) {
            arrays = new HashMap<>();
            String res = System.getProperty("fenmerel.res.dir", Backend.dir().resolve("../../src/main/res").toString());
            File f = new File(res, "values/arrays.xml");
            if (f.exists()) {
                NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName("string-array");
                for (int i = 0; i < l.getLength(); i++) {
                    Element a = (Element) l.item(i);
                    List<String> items = new ArrayList<>();
                    NodeList it = a.getElementsByTagName("item");
                    for (int j = 0; j < it.getLength(); j++) items.add(it.item(j).getTextContent().replace("\\'", "'").replace("\\\"", "\""));
                    arrays.put(a.getAttribute("name"), items);
                }
            }
        }
        List<String> items = arrays.get(array);
        return items == null || n <= 0 || n >= items.size() ? "" : items.get(n);
    }

    /** Member list row (also serves the grid screens, which read a subset of it). */
    public static Map<String, Object> user(Map<String, Object> u) throws Exception {
        int id = Util.i(u.get("uye_id"));
        return Util.map("uye_id", id, "uye_rutbe", rutbe(Util.i(u.get("uye_rutbe"))), "uye_kadi", Util.s(u.get("uye_kadi")),
                "uye_yas_sehir", yasSehir(u), "uye_meslek_medeni_burc", meslekMedeniBurc(u), "uye_rate", rate(id),
                "uye_avatar", Util.avatarUrl(Util.s(u.get("uye_avatar"))), "online", online(u));
    }

    /** Rank text of list rows: 5 Elit Üye, 10 Editör, 15 Yönetici, otherwise "". */
    public static String rutbe(int r) {
        return r == 5 ? "Elit Üye" : r == 10 ? "Editör" : r == 15 ? "Yönetici" : "";
    }

    /** "28, İzmir". */
    public static String yasSehir(Map<String, Object> u) throws Exception {
        String sehir = label("sehirListe", Util.i(u.get("uye_sehir")));
        return Util.i(u.get("uye_yas")) + (sehir.isEmpty() ? "" : ", " + sehir);
    }

    /** "Memur, Bekar, Koç" (the parts that are set). */
    public static String meslekMedeniBurc(Map<String, Object> u) throws Exception {
        List<String> p = new ArrayList<>();
        for (String t : new String[] {label("meslekListe", Util.i(u.get("meslek"))), label("medeniListe", Util.i(u.get("medeni_hal"))),
                label("burcListe", Util.i(u.get("burc")))})
            if (!t.isEmpty()) p.add(t);
        return String.join(", ", p);
    }

    /** Average score from ratings, "4.5"; "0" when nobody rated. */
    public static String rate(int uid) throws Exception {
        Map<String, Object> m = Util.row("SELECT AVG(oy) AS o FROM oylar WHERE oylanan = ?", uid);
        Object o = m == null ? null : m.get("o");
        return o == null ? "0" : String.format(Locale.ROOT, "%.1f", ((Number) o).doubleValue());
    }

    /** 0 offline, 1 online (seen in the last 5 minutes), 2 idle (30 minutes); invisible members are offline. */
    public static int online(Map<String, Object> u) {
        int d = Util.i(u.get("dondur")), ago = Util.now() - Util.i(u.get("son_giris"));
        return d == 4 || d == 5 ? 0 : ago < 300 ? 1 : ago < 1800 ? 2 : 0;
    }

    /** SQL condition on members aliased a: not frozen/invisible-hidden (dondur < 3) and no block
     *  either way with the viewer; takes the viewer's uid twice as parameters. */
    public static String gorunur(String a) {
        return " " + a + ".dondur < 3 AND " + a + ".uye_id NOT IN (SELECT engellenen FROM engeller WHERE engelleyen = ?)"
                + " AND " + a + ".uye_id NOT IN (SELECT engelleyen FROM engeller WHERE engellenen = ?) ";
    }

    private static final ZoneId TR = ZoneId.of("Europe/Istanbul");

    /** "16.12.2026 14:05". */
    public static String tarih(int t) {
        return DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").format(Instant.ofEpochSecond(t).atZone(TR));
    }

    /** "az önce", "5 dakika önce", "3 saat önce", "2 gün önce", older: the date. */
    public static String nezaman(int t) {
        int ago = Util.now() - t;
        if (ago < 60) return "az önce";
        if (ago < 3600) return ago / 60 + " dakika önce";
        if (ago < 86400) return ago / 3600 + " saat önce";
        if (ago < 86400 * 30) return ago / 86400 + " gün önce";
        return tarih(t).substring(0, 10);
    }
}
