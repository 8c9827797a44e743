// Replacement backend (stubs/backend), not the app's real server: member search
// (ara.php). The app builds the SELECT itself (SearchFragment, SearchBottomSheetFragment, saved
// searches); it runs as sent on this database, paged, and each row becomes a member row (Rows.user).
package com.fenmerel.backend;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Search {
    private Search() {}

    static void register(Map<String, Util.Handler> routes) {
        routes.put(Account.P + "ara.php", Search::ara);
    }

    /** query (the app's SQL), uid, cins, kcins, page, auth_key. */
    static Object ara(Util.Req r) throws Exception {
        Map<String, Object> m = Util.env(r);
        if (!Util.ok(m) || r.s("query").isBlank()) return m;
        List<Map<String, Object>> rows;
        try (Connection c = Backend.db(); Statement s = c.createStatement()) {
            rows = Util.read(s.executeQuery(r.s("query") + Util.page(r)));
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> u : rows) data.add(Rows.user(u));
        m.put("success", !data.isEmpty());
        m.put("data", data);
        return m;
    }
}
