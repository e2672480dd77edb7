/*
 * Part of the backend stand-in (see StubServer): the calls that several areas share — filters,
 * batches, the students of batches, deleting a user, and notifications to batches and users
 * (stored with their targets).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers shared endpoints on the server's endpoint map and supplies helpers that other endpoint
 * groups call. batchRow builds each batch row and adds the class name looked up from the classes
 * table; batches filters rows by a field, batchesOf by membership. members creates an empty member
 * list on a batch that lacks one, so adding or removing a user edits the stored batch, while a
 * missing batch gives a detached empty list. Role ids follow getFilters, so hasRole with 1 means
 * Student and 4 means Admin.
 */
class Common {

    static void register(StubServer s) {
        s.endpoints.put("getFilters", p -> {
            List<Object> roles = new ArrayList<>();
            String[] names = {"Student", "Parent", "Teacher", "Admin"};
            for (int i = 0; i < names.length; i++) roles.add(StubServer.map("role", names[i], "role_id", (double) (i + 1)));
            List<Object> statuses = List.of(StubServer.map("key", "Active", "value", "active"),
                    StubServer.map("key", "Pending", "value", "pending"));
            List<Object> classes = new ArrayList<>();
            Map<Object, Object> subjects = new LinkedHashMap<>();
            for (Map<String, Object> c : s.table("classes")) {
                List<Object> classSubjects = new ArrayList<>();
                for (Map<String, Object> subject : subjects(c)) {
                    Map<String, Object> row = StubServer.map("subject_name", subject.get("subject_name"), "subject_id", subject.get("subject_id"));
                    classSubjects.add(row);
                    subjects.putIfAbsent(subject.get("subject_id"), row);
                }
                classes.add(StubServer.map("class_name", c.get("class_name"), "class_id", c.get("class_id"),
                        "batch", batches(s, "class_id", c.get("class_id")), "subject", classSubjects));
            }
            return StubServer.reply(1, StubServer.map("role", roles, "status", statuses, "class", classes,
                    "batch", batches(s, null, null), "subject", new ArrayList<>(subjects.values())));
        });

        s.endpoints.put("getAllBatchesOfCoaching", p -> StubServer.reply(1, batches(s, null, null)));

        s.endpoints.put("getBatchesOfTeacher", p -> {
            Map<String, Object> reply = StubServer.reply(1, batchesOf(s, p.get("client_user_id")));
            reply.put("session_status", s.session(p.get("token")));
            return reply;
        });

        // A parent gets the children's batches, as getRecentData (Home.batches) gives them.
        s.endpoints.put("getAllBatchesOfTeacherAdmin", p -> {
            if ("true".equals(p.get("isAdmin"))) return StubServer.reply(1, batches(s, null, null));
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> batch : Home.batches(s, p.get("client_user_id"))) mine.add(batchRow(s, batch));
            return StubServer.reply(1, mine);
        });

        s.endpoints.put("getStudentsOfBatchArray", p -> {
            List<Object> students = new ArrayList<>();
            for (Object id : s.gson.fromJson(p.get("id_array"), List.class)) {
                Map<String, Object> batch = s.find("batches", "client_batch_id", id);
                for (Object member : members(batch)) {
                    Map<String, Object> user = s.find("users", "client_user_id", member);
                    if (user != null && hasRole(user, 1) && !students.contains(shown(user))) students.add(shown(user));
                }
            }
            return StubServer.reply(1, students);
        });

        s.endpoints.put("deleteUser", p -> {
            Map<String, Object> user = s.find("users", "user_id", p.get("user_id"));
            if (user == null) return StubServer.reply(0, null);
            s.table("users").remove(user);
            for (Map<String, Object> batch : s.table("batches")) members(batch).removeIf(m -> StubServer.same(m, user.get("client_user_id")));
            return StubServer.reply(1, null);
        });

        // The app reads these replies as ClassSubjectResponse, whose result is a list.
        s.endpoints.put("sendNotificationForBatch", p -> StubServer.reply(1, List.of(Accounts.notify(s, p.get("message"),
                p.get("title"), p.get("type"), p.get("batch_id"), p.get("topics"), p.get("client_client_id"), p.get("client_user_id")))));

        s.endpoints.put("sendNotificationForUser", p -> StubServer.reply(1, List.of(Accounts.notify(s, p.get("notice_message"),
                p.get("title"), p.get("type"), p.get("id_array"), p.get("topics"), p.get("client_client_id"), p.get("client_user_id")))));
    }

    /** The batch rows the app reads (batch_name, client_batch_id, class), all or those whose field matches. */
    static List<Object> batches(StubServer s, String field, Object value) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> batch : s.table("batches")) {
            if (field == null || StubServer.same(batch.get(field), value)) rows.add(batchRow(s, batch));
        }
        return rows;
    }

    static List<Object> batchesOf(StubServer s, Object clientUserId) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> batch : s.table("batches")) {
            if (members(batch).stream().anyMatch(m -> StubServer.same(m, clientUserId))) rows.add(batchRow(s, batch));
        }
        return rows;
    }

    static Map<String, Object> batchRow(StubServer s, Map<String, Object> batch) {
        Map<String, Object> c = s.find("classes", "class_id", batch.get("class_id"));
        return StubServer.map("client_batch_id", batch.get("client_batch_id"), "batch_name", batch.get("batch_name"),
                "class_id", batch.get("class_id"), "class_name", c == null ? null : c.get("class_name"));
    }

    @SuppressWarnings("unchecked")
    static List<Object> members(Map<String, Object> batch) {
        return batch == null ? new ArrayList<>() : (List<Object>) batch.computeIfAbsent("members", k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> subjects(Map<String, Object> c) {
        return (List<Map<String, Object>>) c.get("subject_array");
    }

    static boolean hasRole(Map<String, Object> user, int role) {
        return ((List<?>) user.get("role_array")).stream().anyMatch(r -> StubServer.same(r, role));
    }

    /** Whether a notice reaches the user: sent by the user, to one of the user's batches or to the user, or the user is an admin. */
    static boolean reaches(StubServer s, Map<String, Object> notice, Object clientUserId) {
        Map<String, Object> user = s.find("users", "client_user_id", clientUserId);
        boolean byBatch = list(notice, "batch_array").stream().anyMatch(b -> members(s.find("batches", "client_batch_id", b))
                .stream().anyMatch(m -> StubServer.same(m, clientUserId)));
        boolean byUser = list(notice, "user_array").stream().anyMatch(u -> StubServer.same(u, clientUserId));
        boolean bySender = StubServer.same(notice.get("client_user_id"), clientUserId);
        return bySender || byBatch || byUser || user != null && hasRole(user, 4);
    }

    /** The row's list field, empty when it has none. */
    static List<?> list(Map<String, Object> row, String field) {
        return row.get(field) == null ? new ArrayList<>() : (List<?>) row.get(field);
    }

    /** A user as the app sees it: everything but the password. */
    static Map<String, Object> shown(Map<String, Object> user) {
        Map<String, Object> shown = new LinkedHashMap<>(user);
        shown.remove("password");
        return shown;
    }
}
