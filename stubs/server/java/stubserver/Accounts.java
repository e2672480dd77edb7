/*
 * Part of the backend stand-in (see StubServer): sign-in, sign-up with a unique ID, password
 * reset, and the notifications that other calls store with their targets.
 */
package stubserver;

import java.util.Map;

class Accounts {

    static void register(StubServer s) {
        s.endpoints.put("logInUser", p -> {
            Map<String, Object> user = s.find("users", "username", p.get("Username"));
            if (user == null || !StubServer.same(user.get("client_client_id"), p.get("client_id"))) {
                return StubServer.reply(0, StubServer.map("status", "User does not exist. Login failed"));
            }
            if (!String.valueOf(user.get("password")).equals(p.get("password"))) {
                return StubServer.reply(0, StubServer.map("status", "Wrong password. Login failed"));
            }
            // Signing in ends the user's earlier sessions: their tokens get session_status false.
            s.tokens.values().removeIf(id -> StubServer.same(id, user.get("client_user_id")));
            return StubServer.reply(1, StubServer.map("status", "login successful",
                    "token", s.newToken((Double) user.get("client_user_id")), "user", Common.shown(user)));
        });

        // The app moves on when success is not 1: 1 means the unique ID is unknown or claimed.
        s.endpoints.put("pinCheck", p -> StubServer.reply(unclaimed(s, p.get("pin"), p.get("clientId")) == null ? 1 : 0, null));

        s.endpoints.put("createAccount", p -> {
            Map<String, Object> user = unclaimed(s, p.get("pin"), p.get("client_id"));
            if (user == null) return StubServer.reply(0, StubServer.map("status", "Wrong unique ID"));
            if (s.find("users", "username", p.get("username")) != null) {
                return StubServer.reply(0, StubServer.map("status", "Username already taken"));
            }
            user.put("username", p.get("username"));
            user.put("password", p.get("password"));
            return StubServer.reply(1, StubServer.map("status", "Account created"));
        });

        s.endpoints.put("resetPassword", p -> {
            Map<String, Object> user = s.find("users", "username", p.get("username"));
            if (user == null || !StubServer.same(user.get("pin"), p.get("pin"))
                    || !StubServer.same(user.get("client_client_id"), p.get("client_id"))) {
                return StubServer.reply(0, StubServer.map("status", "Username and unique ID do not match"));
            }
            user.put("password", p.get("password"));
            return StubServer.reply(1, StubServer.map("status", "Password changed"));
        });

        s.endpoints.put("sendLoginNotification", p -> {
            if (!s.session(p.get("token"))) return StubServer.reply(0, null);
            return StubServer.reply(1, notify(s, p.get("subject"), p.get("title"), p.get("notification_type"),
                    p.get("users"), p.get("tags"), p.get("client"), p.get("client_user")));
        });
    }

    static Map<String, Object> unclaimed(StubServer s, String pin, String clientId) {
        Map<String, Object> user = s.find("users", "pin", pin);
        boolean ok = user != null && user.get("username") == null && StubServer.same(user.get("client_client_id"), clientId);
        return ok ? user : null;
    }

    /** Stores a notification with its targets (a JSON list of ids and of push topics). */
    static Map<String, Object> notify(StubServer s, String text, String title, String type,
                                      String targets, String topics, String client, String sender) {
        Map<String, Object> notification = StubServer.map(
                "notification_id", (double) (s.table("notifications").size() + 1),
                "notification_text", text, "notification_title", title, "notification_type", type,
                "targets", s.gson.fromJson(targets, Object.class), "topics", s.gson.fromJson(topics, Object.class),
                "client_client_id", client, "sender", sender,
                "time_of_notification", String.valueOf(System.currentTimeMillis() / 1000));
        s.table("notifications").add(notification);
        return notification;
    }
}
