/*
 * Part of the backend stand-in (see StubServer): the notice board of a user, notices to batches and
 * to the parents of chosen students, and the SMS gateway, which can't be had here: each text
 * message is recorded in the table "sms" with its recipients' numbers.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Notices {

    static void register(StubServer s) {
        // The notices that reach the user (Common.reaches), newest first.
        s.endpoints.put("getAllNoticesOfUser", p -> {
            if (!s.session(p.get("token"))) return session(StubServer.reply(0, null), false);
            List<Map<String, Object>> board = new ArrayList<>();
            for (Map<String, Object> notice : s.table("notices")) {
                if (Common.reaches(s, notice, p.get("client_user_id"))) {
                    Map<String, Object> row = new LinkedHashMap<>(notice);
                    row.put("client_user_client_user_id", notice.get("client_user_id"));
                    board.add(row);
                }
            }
            board.sort(Comparator.comparing((Map<String, Object> n) -> Long.parseLong((String) n.get("time_of_notice")))
                    .thenComparing(n -> ((Number) n.get("notice_id")).doubleValue()).reversed());
            return session(StubServer.reply(1, board), true);
        });

        s.endpoints.put("sendNoticeToBatch", p -> StubServer.reply(1,
                store(s, p, s.gson.fromJson(p.get("id_array"), List.class), new ArrayList<>())));

        // The ids are the chosen students; the notice is stored for their parents.
        s.endpoints.put("sendNoticeToUser", p -> {
            List<Object> parents = new ArrayList<>();
            for (Object id : s.gson.fromJson(p.get("id_array"), List.class)) {
                Map<String, Object> student = s.find("users", "client_user_id", id);
                Object parent = student == null ? null : student.get("parent_client_user_id");
                if (parent != null && !parents.contains(parent)) parents.add(parent);
            }
            return StubServer.reply(1, store(s, p, new ArrayList<>(), parents));
        });

        // json_id is the batch id list sent as a JSON string; the students of those batches get it.
        s.endpoints.put("sendNoticeMessageToStudents", p -> {
            List<Object> numbers = new ArrayList<>();
            for (Object id : s.gson.fromJson(s.gson.fromJson(p.get("json_id"), String.class), List.class)) {
                for (Object member : Common.members(s.find("batches", "client_batch_id", id))) {
                    Map<String, Object> user = s.find("users", "client_user_id", member);
                    if (user != null && Common.hasRole(user, 1) && !numbers.contains(user.get("contact"))) numbers.add(user.get("contact"));
                }
            }
            return StubServer.reply(1, List.of(sms(s, p, numbers)));
        });

        // parent_id_array holds the chosen students' user_user_ids; their parents' numbers get it.
        s.endpoints.put("sendMessageToParent", p -> {
            List<Object> numbers = new ArrayList<>();
            for (Object id : s.gson.fromJson(p.get("parent_id_array"), List.class)) {
                Map<String, Object> student = s.find("users", "user_user_id", id);
                if (student != null && student.get("parent_contact") != null) numbers.add(student.get("parent_contact"));
            }
            return StubServer.reply(1, List.of(sms(s, p, numbers)));
        });
    }

    static Map<String, Object> session(Map<String, Object> reply, boolean valid) {
        reply.put("session_status", valid);
        return reply;
    }

    static Map<String, Object> store(StubServer s, Map<String, String> p, List<?> batches, List<?> users) {
        Map<String, Object> sender = s.find("users", "client_user_id", p.get("client_user_id"));
        double id = s.table("notices").stream().mapToDouble(n -> ((Number) n.get("notice_id")).doubleValue()).max().orElse(0) + 1;
        Map<String, Object> notice = StubServer.map("notice_id", id, "notice_text", p.get("notice_message"),
                "first_name", sender == null ? null : sender.get("first_name"), "last_name", sender == null ? null : sender.get("last_name"),
                "time_of_notice", String.valueOf(System.currentTimeMillis() / 1000), "client_user_id", Double.parseDouble(p.get("client_user_id")),
                "profile_image", sender == null ? null : sender.get("profile_image"), "batch_array", batches, "user_array", users,
                "client_client_id", Double.parseDouble(p.get("client_client_id")));
        s.table("notices").add(notice);
        return notice;
    }

    static Map<String, Object> sms(StubServer s, Map<String, String> p, List<Object> numbers) {
        Map<String, Object> sms = StubServer.map("sms_id", (double) (s.table("sms").size() + 1),
                "message", p.get("notice_message"), "numbers", numbers, "sender_name", p.get("app_name"));
        s.table("sms").add(sms);
        return sms;
    }
}
