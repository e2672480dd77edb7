/*
 * Part of the backend stand-in (see StubServer): the signed-in shell's list of the notifications
 * sent to a user. Accounts.notify stores each with its targets: batch ids for batch notifications,
 * client_user_ids for login and user notifications.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Shell {

    static void register(StubServer s) {
        // Those whose targets name the user or one of the user's batches, newest first.
        s.endpoints.put("getNotificationsOfUser", p -> {
            List<Object> batchIds = new ArrayList<>();
            for (Object batch : Common.batchesOf(s, p.get("client_user_id"))) batchIds.add(((Map<?, ?>) batch).get("client_batch_id"));
            List<Map<String, Object>> sent = new ArrayList<>();
            for (Map<String, Object> notification : s.table("notifications")) {
                List<?> ids = "batch_notification".equals(notification.get("notification_type")) ? batchIds : List.of(p.get("client_user_id"));
                List<?> targets = notification.get("targets") instanceof List ? (List<?>) notification.get("targets") : List.of();
                if (targets.stream().anyMatch(t -> ids.stream().anyMatch(id -> StubServer.same(t, id)))) sent.add(notification);
            }
            sent.sort(Comparator.comparing((Map<String, Object> n) -> Long.parseLong(n.get("time_of_notification").toString()))
                    .thenComparing(n -> (Double) n.get("notification_id")).reversed());
            boolean session = s.session(p.get("token"));
            Map<String, Object> reply = StubServer.reply(session ? 1 : 0, session ? sent : null);
            reply.put("session_status", session);
            return reply;
        });
    }
}
