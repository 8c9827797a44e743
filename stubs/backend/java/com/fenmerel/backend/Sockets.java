// Replacement backend (stubs/backend), not the app's real server: the socket.io server (1.x
// protocol of the app's nkzawa client) on 127.0.0.1:3003 with TLS. A socket authenticates with the
// query uye_id + uye_auth (the member's e-mail) and joins room "user:<uid>"; "add-message"
// {to, konusma_id, msj} stores a message and sends "add-message-response" to the receiver.
package com.fenmerel.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

final class Sockets {
    private Sockets() {}

    private static SocketIOServer server;

    static void start(Path keyStore) throws Exception {
        Configuration c = new Configuration();
        c.setHostname(Backend.IP);
        c.setPort(3003);
        c.getSocketConfig().setReuseAddress(true); // restart at once after a previous run
        c.setKeyStore(Files.newInputStream(keyStore));
        c.setKeyStorePassword(Backend.PASSWORD);
        c.setKeyStoreFormat("PKCS12");
        c.setAuthorizationListener(d -> uye(d) > 0);
        server = new SocketIOServer(c);
        server.addConnectListener(client -> {
            int uid = uye(client.getHandshakeData());
            client.set("uid", uid);
            client.joinRoom("user:" + uid);
        });
        server.addEventListener("add-message", Map.class, (client, data, ack) -> mesaj(client.get("uid"), data));
        server.start();
    }

    static void emit(int uid, String event, Object payload) {
        server.getRoomOperations("user:" + uid).sendEvent(event, payload);
    }

    /** uid of the handshake when uye_auth is that member's e-mail, else 0. */
    private static int uye(HandshakeData d) {
        try {
            int uid = Util.i(d.getSingleUrlParam("uye_id"));
            String eposta = d.getSingleUrlParam("uye_auth");
            return eposta != null && Util.num("SELECT COUNT(*) FROM uyeler WHERE uye_id = ? AND uye_eposta = ?", uid, eposta) > 0 ? uid : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Stores a message from member `from` (not between blocked members) in the conversation of
     *  the pair, opening one if needed, and notifies the receiver. */
    static void mesaj(int from, Map<?, ?> data) throws Exception {
        int to = Util.i(data.get("to"));
        String msj = Util.s(data.get("msj")).trim();
        if (to == 0 || to == from || msj.isEmpty()
                || Util.num("SELECT COUNT(*) FROM engeller WHERE (engelleyen = ? AND engellenen = ?) OR (engelleyen = ? AND engellenen = ?)",
                        from, to, to, from) > 0)
            return;
        int kid = Util.num("SELECT id FROM konusmalar WHERE (uye1 = ? AND uye2 = ?) OR (uye1 = ? AND uye2 = ?)", from, to, to, from);
        int now = Util.now();
        if (kid == 0) kid = Util.insert("INSERT INTO konusmalar (uye1, uye2, son_msj, tarih) VALUES (?, ?, ?, ?)", from, to, msj, now);
        else Util.exec("UPDATE konusmalar SET son_msj = ?, tarih = ?, sil1 = 0, sil2 = 0 WHERE id = ?", msj, now, kid);
        Util.insert("INSERT INTO mesajlar (konusma_id, gonderen, alan, msj, tarih) VALUES (?, ?, ?, ?, ?)", kid, from, to, msj, now);
        emit(to, "add-message-response", Util.map("konusma_id", kid, "from", from, "msj", msj));
    }
}
