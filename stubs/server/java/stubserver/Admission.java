/*
 * Part of the backend stand-in (see StubServer): admission — users and batches listed through
 * filters, classes with their subjects, users added to the whitelist with fresh unique IDs, and
 * new batches. A filter argument that is absent (the app's null) leaves that filter unset.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Admission {

    static void register(StubServer s) {
        // status "active": the user has claimed the account (username set); "pending": not yet.
        s.endpoints.put("getUsersUsingFilter", p -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> user : s.table("users")) {
                if (!StubServer.same(user.get("client_client_id"), p.get("client_id"))) continue;
                if (p.get("role_id") != null && !Common.hasRole(user, (int) Double.parseDouble(p.get("role_id")))) continue;
                if (p.get("status") != null && (user.get("username") != null) != p.get("status").equals("active")) continue;
                if (p.get("client_batch_id") != null && !inBatch(s, user, "client_batch_id", p.get("client_batch_id"))) continue;
                if (p.get("class_id_user") != null && !StubServer.same(user.get("class_id"), p.get("class_id_user"))
                        && !inBatch(s, user, "class_id", p.get("class_id_user"))) continue;
                rows.add(Common.shown(user));
            }
            return StubServer.reply(1, rows);
        });

        // Rows of {batch, students, teachers, admins}, each role holding its active and pending members.
        s.endpoints.put("getBatchesUsingFilter", p -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> batch : s.table("batches")) {
                if (p.get("class_id_batch") != null && !StubServer.same(batch.get("class_id"), p.get("class_id_batch"))) continue;
                List<Map<String, Object>> subjects = subjectsOf(s, batch);
                if (p.get("subject_id") != null && subjects.stream().noneMatch(subject -> StubServer.same(subject.get("subject_id"), p.get("subject_id")))) continue;
                Map<String, Object> c = s.find("classes", "class_id", batch.get("class_id"));
                Map<String, Object> creator = s.find("users", "client_user_id", batch.get("created_by"));
                Map<String, Object> row = StubServer.map("batch", StubServer.map("client_batch_id", batch.get("client_batch_id"),
                        "batch_name", batch.get("batch_name"), "class_id", batch.get("class_id"), "class", c == null ? null : c.get("class_name"),
                        "subject", subjects, "description", batch.get("description"), "created_at", batch.get("created_at"),
                        "session_end_date", batch.get("session_end_date"),
                        "created_by", creator == null ? null : creator.get("first_name") + " " + creator.get("last_name")));
                String[] roles = {"students", "teachers", "admins"};
                for (int i = 0; i < roles.length; i++) {
                    List<Object> active = new ArrayList<>(), pending = new ArrayList<>();
                    for (Object member : Common.members(batch)) {
                        Map<String, Object> user = s.find("users", "client_user_id", member);
                        if (user != null && Common.hasRole(user, i == 0 ? 1 : i + 2)) (user.get("username") != null ? active : pending).add(Common.shown(user));
                    }
                    row.put(roles[i], StubServer.map("active", active, "pending", pending));
                }
                rows.add(row);
            }
            return StubServer.reply(1, rows);
        });

        s.endpoints.put("getAllClassesWithSubjects", p -> StubServer.reply(1, s.table("classes")));

        s.endpoints.put("getSubjectsOfClass", p -> {
            Map<String, Object> c = s.find("classes", "class_id", p.get("class_id"));
            return StubServer.reply(1, c == null ? new ArrayList<>() : Common.subjects(c));
        });

        s.endpoints.put("addMultipleUsersInWhitelist", p -> addUsers(s, p));
        s.endpoints.put("addMultipleTeacherOrAdminInWhitelist", p -> addUsers(s, p));

        // The subjects come from subject_array_json, or else from the class-subject the batch is for.
        s.endpoints.put("createBatch", p -> {
            Object classId = s.gson.fromJson(p.get("class_array_json"), List.class).get(0);
            List<?> subjectIds = p.get("subject_array_json") == null ? null : s.gson.fromJson(p.get("subject_array_json"), List.class);
            if (subjectIds == null) {
                subjectIds = new ArrayList<>();
                for (Map<String, Object> c : s.table("classes")) {
                    for (Map<String, Object> subject : Common.subjects(c)) {
                        if (StubServer.same(subject.get("class_subject_id"), p.get("class_subject_id"))) subjectIds = List.of(subject.get("subject_id"));
                    }
                }
            }
            Map<String, Object> batch = StubServer.map("client_batch_id", next(s, "batches", "client_batch_id"),
                    "batch_name", p.get("batch_name"), "class_id", Double.parseDouble(classId.toString()), "subject_ids", subjectIds,
                    "description", p.get("batch_description"), "session_end_date", p.get("batch_session_end_date"),
                    "created_by", p.get("client_user_id"), "created_at", String.valueOf(System.currentTimeMillis() / 1000),
                    "members", new ArrayList<>());
            s.table("batches").add(batch);
            return StubServer.reply(1, List.of(Common.batchRow(s, batch)));
        });
    }

    /** Whitelists each user of user_details_json with the given roles (and class), as members of the given batches. */
    @SuppressWarnings("unchecked")
    static Object addUsers(StubServer s, Map<String, String> p) {
        List<Object> roleArray = new ArrayList<>();
        for (Object role : s.gson.fromJson(p.get("roles"), List.class)) {
            if (!roleArray.contains(Double.parseDouble(role.toString()))) roleArray.add(Double.parseDouble(role.toString()));
        }
        List<Object> added = new ArrayList<>();
        for (Object details : s.gson.fromJson(p.get("user_details_json"), List.class)) {
            Map<String, Object> user = new LinkedHashMap<>((Map<String, Object>) details);
            user.putAll(StubServer.map("client_user_id", next(s, "users", "client_user_id"), "user_id", next(s, "users", "user_id"),
                    "user_user_id", next(s, "users", "user_user_id"), "white_list_id", next(s, "users", "white_list_id"),
                    "pin", next(s, "users", "pin"), "client_client_id", Double.parseDouble(p.get("client_client_id")),
                    "username", null, "password", null, "role_array", new ArrayList<>(roleArray),
                    "role_id", String.join(",", roleArray.stream().map(r -> String.valueOf(((Double) r).intValue())).toArray(String[]::new))));
            if (p.get("class_id") != null) user.put("class_id", Double.parseDouble(p.get("class_id")));
            s.table("users").add(user);
            for (Object id : s.gson.fromJson(p.get("batch_id"), List.class)) {
                Common.members(s.find("batches", "client_batch_id", id)).add(user.get("client_user_id"));
            }
            added.add(Common.shown(user));
        }
        return StubServer.reply(1, StubServer.map("users", added));
    }

    /** The batch's subjects: those it was created with, or else all its class's. */
    static List<Map<String, Object>> subjectsOf(StubServer s, Map<String, Object> batch) {
        Map<String, Object> c = s.find("classes", "class_id", batch.get("class_id"));
        List<Map<String, Object>> subjects = new ArrayList<>();
        if (c == null) return subjects;
        for (Map<String, Object> subject : Common.subjects(c)) {
            List<?> ids = (List<?>) batch.get("subject_ids");
            if (ids == null || ids.stream().anyMatch(id -> StubServer.same(id, subject.get("subject_id")))) subjects.add(subject);
        }
        return subjects;
    }

    static boolean inBatch(StubServer s, Map<String, Object> user, String field, Object value) {
        for (Map<String, Object> batch : s.table("batches")) {
            if (StubServer.same(batch.get(field), value)
                    && Common.members(batch).stream().anyMatch(m -> StubServer.same(m, user.get("client_user_id")))) return true;
        }
        return false;
    }

    /** One more than the table's largest value of the field: a fresh unique id. */
    static double next(StubServer s, String table, String field) {
        double max = 0;
        for (Map<String, Object> row : s.table(table)) {
            if (row.get(field) != null) max = Math.max(max, Double.parseDouble(row.get(field).toString()));
        }
        return max + 1;
    }
}
