/*
 * Part of the backend stand-in (see StubServer): the analyses, computed from the sent assignments
 * ("assignments") and the students' attempts at them ("attempts": score out of total_marks, and
 * the answers), and the offline (paper) tests ("offline_tests").
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Analysis {

    static void register(StubServer s) {
        s.endpoints.put("getAssignmentAnalysisUsingFilter", p -> session(s, p,
                assignmentAnalyses(s, p.get("client_user_id"), scope(s, p.get("class_id"), p.get("client_batch_id")))));
        s.endpoints.put("getOverallAnalysisUsingFilter", p -> session(s, p,
                people(s, 1, scope(s, p.get("class_id"), p.get("client_batch_id")))));
        s.endpoints.put("getOverallAnalysisOfAllStudentsOfCoachingOfClass", p -> session(s, p, people(s, 1, scope(s, p.get("class_id"), null))));
        s.endpoints.put("getOverallAnalysisOfAllTeachersOfCoachingOfClass", p -> session(s, p, people(s, 3, scope(s, p.get("class_id"), null))));
        s.endpoints.put("getOverallAnalysisOfBatch", p -> session(s, p, people(s, 1, scope(s, null, p.get("client_batch_id")))));
        s.endpoints.put("getOverallAnalysisOfAllTeachersOfBatch", p -> session(s, p, people(s, 3, scope(s, null, p.get("client_batch_id")))));

        s.endpoints.put("getAnswersOfStudent", p -> {
            Map<String, Object> attempt = attempt(s, p.get("test_id"), p.get("client_user_id"));
            return session(s, p, attempt == null ? new ArrayList<>() : (List<?>) attempt.get("answers"));
        });

        // Admins get every class; others the classes of their own batches. One row per class.
        s.endpoints.put("getClassWithBatchesOfTeacher", p -> {
            Map<String, Object> user = s.find("users", "client_user_id", p.get("client_user_id"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : s.table("classes")) {
                List<Object> batches = new ArrayList<>();
                for (Map<String, Object> batch : scope(s, c.get("class_id"), null)) {
                    if (user != null && (Common.hasRole(user, 4) || isMember(batch, user.get("client_user_id")))) batches.add(Common.batchRow(s, batch));
                }
                if (!batches.isEmpty()) rows.add(StubServer.map("class_id", c.get("class_id"), "class_name", c.get("class_name"), "batch_array", batches));
            }
            return StubServer.reply(1, rows);
        });

        s.endpoints.put("getOfflineTestsUsingFilter", p -> StubServer.reply(1, offline(s, p, scope(s, p.get("class_id"), p.get("client_batch_id")))));
        s.endpoints.put("getOfflineTestsOfClass", p -> StubServer.reply(1, offline(s, p, scope(s, p.get("class_id"), null))));
        // The caller's "batch_name" holds a batch id; a name is taken too.
        s.endpoints.put("getOfflineTestsOfBatch", p -> {
            Map<String, Object> named = s.find("batches", "batch_name", p.get("batch_name"));
            return StubServer.reply(1, offline(s, p, scope(s, null, named != null ? named.get("client_batch_id") : p.get("batch_name"))));
        });

        s.endpoints.put("addOfflineTest", p -> {
            Map<String, Object> test = StubServer.map("test_id", (double) (s.table("offline_tests").size() + 1),
                    "test_name", p.get("AssignmentName"), "total_marks", p.get("TotalMarks"), "test_date", p.get("TestDate"),
                    "test_details", p.get("Description"), "batch_array", s.gson.fromJson(p.get("string_array"), List.class),
                    "subject_array", s.gson.fromJson(p.get("tempList"), List.class), "client_user_id", p.get("client_user_id"));
            s.table("offline_tests").add(test);
            return StubServer.reply(1, test);
        });
    }

    static Map<String, Object> session(StubServer s, Map<String, String> p, List<?> rows) {
        boolean valid = s.session(p.get("token"));
        Map<String, Object> reply = StubServer.reply(1, valid ? rows : new ArrayList<>());
        reply.put("session_status", valid);
        return reply;
    }

    /** The batches of the class and/or the batch given (null: no filter). */
    static List<Map<String, Object>> scope(StubServer s, Object classId, Object batchId) {
        List<Map<String, Object>> batches = new ArrayList<>();
        for (Map<String, Object> batch : s.table("batches")) {
            if ((classId == null || StubServer.same(batch.get("class_id"), classId))
                    && (batchId == null || StubServer.same(batch.get("client_batch_id"), batchId))) batches.add(batch);
        }
        return batches;
    }

    /** Those of the batches that the row (an assignment or offline test) was sent to. */
    static List<Map<String, Object>> sentTo(Map<String, Object> row, List<Map<String, Object>> batches) {
        List<Map<String, Object>> to = new ArrayList<>();
        for (Map<String, Object> batch : batches) {
            if (((List<?>) row.get("batch_array")).stream().anyMatch(id -> StubServer.same(id, batch.get("client_batch_id")))) to.add(batch);
        }
        return to;
    }

    static boolean isMember(Map<String, Object> batch, Object clientUserId) {
        return Common.members(batch).stream().anyMatch(m -> StubServer.same(m, clientUserId));
    }

    static List<Map<String, Object>> sent(StubServer s) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (Map<String, Object> a : s.table("assignments")) if (!StubServer.same(a.get("is_draft"), 1)) sent.add(a);
        return sent;
    }

    static Map<String, Object> attempt(StubServer s, Object testId, Object clientUserId) {
        for (Map<String, Object> at : s.table("attempts")) {
            if (StubServer.same(at.get("test_id"), testId) && StubServer.same(at.get("client_user_id"), clientUserId)) return at;
        }
        return null;
    }

    static double average(List<Map<String, Object>> attempts) {
        double sum = 0;
        for (Map<String, Object> at : attempts) {
            sum += 100 * Double.parseDouble(String.valueOf(at.get("score"))) / Double.parseDouble(String.valueOf(at.get("total_marks")));
        }
        return attempts.isEmpty() ? 0.0 : Math.round(sum / attempts.size() * 10) / 10.0;
    }

    /** A mark as written: 2.0 as "2". */
    static String whole(Object mark) {
        return String.valueOf(mark).replaceAll("\\.0$", "");
    }

    static String names(List<Map<String, Object>> batches) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> batch : batches) names.add((String) batch.get("batch_name"));
        return String.join(", ", names);
    }

    /**
     * Each sent assignment the user may see, with its batches, the figures of the students the
     * user looks at (a student: themself; a parent: their children; others: every student of its
     * batches), "average" over their attempts, and "student_array" of their results. Teachers see
     * what they sent, admins everything, students and parents what reached the students' batches.
     */
    static List<Object> assignmentAnalyses(StubServer s, String clientUserId, List<Map<String, Object>> scope) {
        Map<String, Object> user = s.find("users", "client_user_id", clientUserId);
        List<Object> rows = new ArrayList<>();
        if (user == null) return rows;
        List<Object> lookedAtIds = null;
        if (Common.hasRole(user, 1)) lookedAtIds = List.of(user.get("client_user_id"));
        if (Common.hasRole(user, 2)) {
            lookedAtIds = new ArrayList<>();
            for (Map<String, Object> child : s.table("users")) {
                if (StubServer.same(child.get("parent_client_user_id"), clientUserId)) lookedAtIds.add(child.get("client_user_id"));
            }
        }
        for (Map<String, Object> a : sent(s)) {
            List<Map<String, Object>> batches = sentTo(a, scope);
            List<Object> students = new ArrayList<>();
            List<Object> ids = new ArrayList<>();
            List<Map<String, Object>> attempts = new ArrayList<>();
            for (Map<String, Object> batch : batches) {
                for (Object member : Common.members(batch)) {
                    Map<String, Object> student = s.find("users", "client_user_id", member);
                    if (student == null || !Common.hasRole(student, 1) || ids.contains(member)) continue;
                    if (lookedAtIds != null && lookedAtIds.stream().noneMatch(id -> StubServer.same(id, member))) continue;
                    ids.add(member);
                    Map<String, Object> at = attempt(s, a.get("test_id"), member);
                    if (at != null) attempts.add(at);
                    students.add(StubServer.map("client_user_id", String.valueOf(student.get("client_user_id")),
                            "first_name", student.get("first_name"), "last_name", student.get("last_name"),
                            "status", at == null ? "not attempted" : "attempted",
                            "score", at == null ? null : whole(at.get("score")) + "/" + whole(at.get("total_marks"))));
                }
            }
            boolean shown = lookedAtIds != null ? !ids.isEmpty() : Common.hasRole(user, 4) || StubServer.same(a.get("client_user_id"), clientUserId);
            if (batches.isEmpty() || !shown) continue;
            rows.add(StubServer.map("test_id", a.get("test_id"), "test_name", a.get("test_name"), "type", a.get("type"),
                    "language_type", a.get("language_type"), "batch_name", names(batches),
                    "average", average(attempts), "student_array", students));
        }
        return rows;
    }

    /**
     * The students (role 1) or teachers (role 3) of the batches, each with those batches and the
     * average of the attempts at the assignments sent to them: a student's own attempts, or, for
     * a teacher, those of the batches' students at what the teacher sent.
     */
    static List<Object> people(StubServer s, int role, List<Map<String, Object>> scope) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> user : s.table("users")) {
            Object id = user.get("client_user_id");
            List<Map<String, Object>> own = new ArrayList<>();
            for (Map<String, Object> batch : scope) if (isMember(batch, id)) own.add(batch);
            if (!Common.hasRole(user, role) || own.isEmpty()) continue;
            List<Map<String, Object>> attempts = new ArrayList<>();
            for (Map<String, Object> a : sent(s)) {
                List<Map<String, Object>> to = sentTo(a, own);
                if (to.isEmpty() || (role == 3 && !StubServer.same(a.get("client_user_id"), id))) continue;
                for (Map<String, Object> at : s.table("attempts")) {
                    if (StubServer.same(at.get("test_id"), a.get("test_id")) && to.stream().anyMatch(b -> isMember(b, at.get("client_user_id")))
                            && (role == 3 || StubServer.same(at.get("client_user_id"), id))) attempts.add(at);
                }
            }
            rows.add(StubServer.map("client_user_id", id, "first_name", user.get("first_name"), "last_name", user.get("last_name"),
                    "batch_name", names(own), "average", average(attempts)));
        }
        return rows;
    }

    /** The offline tests sent to the batches: all for an admin, else those the user created. */
    static List<Object> offline(StubServer s, Map<String, String> p, List<Map<String, Object>> scope) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> test : s.table("offline_tests")) {
            if (("true".equals(p.get("isAdmin")) || StubServer.same(test.get("client_user_id"), p.get("client_user_id")))
                    && !sentTo(test, scope).isEmpty()) rows.add(test);
        }
        return rows;
    }
}
