/*
 * Part of the backend stand-in (see StubServer): the question bank (class subjects, chapters,
 * questions), assignments and drafts (table "assignments"), and attachments (table "attachments",
 * each file kept in memory and served back at the URL its row lists).
 */
package stubserver;

import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Assignments {

    static void register(StubServer s) {
        s.endpoints.put("getClassSubjectOfTeacher", p -> classSubjects(s, p.get("client_user_id"), p.get("token")));
        s.endpoints.put("getClassSubjectOfCoaching", p -> classSubjects(s, null, p.get("token")));

        // The app sends a class id and a list of subject ids under these names.
        s.endpoints.put("getChaptersOfClassSubject", p -> {
            List<?> subjectIds = ids(s, p.get("subject_name"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> chapter : s.table("chapters")) {
                Map<String, Object> cs = classSubject(s, chapter.get("class_subject_id"));
                if (cs != null && StubServer.same(cs.get("class_id"), p.get("class_name")) && contains(subjectIds, cs.get("subject_id"))) {
                    rows.add(StubServer.map("chapter_id", chapter.get("chapter_id"), "chapter_name", chapter.get("chapter_name"),
                            "class_subject_id", chapter.get("class_subject_id")));
                }
            }
            return StubServer.reply(1, rows);
        });

        s.endpoints.put("getQuestionsOfChapters", p -> {
            List<?> chapterIds = ids(s, p.get("chapter_name"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> question : s.table("questions")) {
                if (contains(chapterIds, question.get("chapter_id"))) rows.add(question);
            }
            return StubServer.reply(1, rows);
        });

        for (String name : List.of("addHomeworkAssignment", "addLiveAssignment", "addLiveAssignmentWithAnalysisDate",
                "addDemoAssignment", "addHomework", "addHomeworkDraft", "addLiveTest", "addDemoTest")) {
            s.endpoints.put(name, p -> StubServer.reply(1, store(s, p)));
        }

        s.endpoints.put("getSentAssignmentsUsingFilter", p -> {
            Map<String, Object> user = s.find("users", "client_user_id", p.get("client_user_id"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : s.table("assignments")) {
                boolean seen = "true".equals(p.get("isAdmin")) || StubServer.same(a.get("client_user_id"), p.get("client_user_id"))
                        || user != null && !Collections.disjoint(ids(a, "batch_array"), studentBatchIds(s, user));
                if (StubServer.same(a.get("is_draft"), 0) && ofClient(s, a, p.get("client_id")) && seen
                        && (p.get("type") == null || p.get("type").equals(a.get("type")))
                        && (p.get("class_id") == null || classIds(s, a).stream().anyMatch(c -> StubServer.same(c, p.get("class_id"))))
                        && (p.get("client_batch_id") == null || contains(ids(a, "batch_array"), p.get("client_batch_id")))) {
                    rows.add(0, shown(s, a));
                }
            }
            return StubServer.reply(1, rows);
        });

        s.endpoints.put("getSavedHomeworksUsingFilters", p -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : s.table("assignments")) {
                if (StubServer.same(a.get("is_draft"), 1) && ofClient(s, a, p.get("client_id"))
                        && ("true".equals(p.get("isAdmin")) || StubServer.same(a.get("client_user_id"), p.get("client_user_id")))
                        && (p.get("class_id") == null || classIds(s, a).stream().anyMatch(c -> StubServer.same(c, p.get("class_id"))))) {
                    rows.add(0, shown(s, a));
                }
            }
            return StubServer.reply(1, rows);
        });

        s.endpoints.put("sendAttachment", p -> {
            double id = s.table("attachments").size() + 1;
            byte[] bytes = Base64.getDecoder().decode(p.get("file"));
            String path = "/attachments/" + (int) id + "/";
            String mime = URLConnection.guessContentTypeFromName(p.get("file_name"));
            s.http.createContext(path, exchange -> {
                exchange.getResponseHeaders().set("Content-Type", mime == null ? "application/octet-stream" : mime);
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            Map<String, Object> row = StubServer.map("attachment_id", id, "attachment_name", p.get("attachment_name"),
                    "type", p.get("type"), "file_name", p.get("file_name"),
                    "attachment_url", "http://127.0.0.1:" + s.http.getAddress().getPort() + path
                            + URLEncoder.encode(p.get("file_name"), StandardCharsets.UTF_8).replace("+", "%20"),
                    "batch_array", ids(s, p.get("batch_array")), "client_user_id", number(p.get("client_user_id")),
                    "client_client_id", number(p.get("client_client_id")), "time", (double) (System.currentTimeMillis() / 1000));
            s.table("attachments").add(row);
            return StubServer.reply(1, row);
        });

        s.endpoints.put("getAttachmentsUsingFilter", p -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : s.table("attachments")) {
                List<Object> batches = new ArrayList<>();
                for (Object b : ids(a, "batch_array")) batches.add(s.find("batches", "client_batch_id", b));
                if (StubServer.same(a.get("client_client_id"), p.get("client_id"))
                        && ("true".equals(p.get("isAdmin")) || StubServer.same(a.get("client_user_id"), p.get("client_user_id")))
                        && (p.get("class_id") == null || batches.stream().anyMatch(b -> b != null && StubServer.same(((Map<?, ?>) b).get("class_id"), p.get("class_id"))))
                        && (p.get("client_batch_id") == null || contains(ids(a, "batch_array"), p.get("client_batch_id")))) {
                    rows.add(0, a);
                }
            }
            return StubServer.reply(1, rows);
        });
    }

    /** A class-subject row for each subject of the user's classes (those of their batches), or of every class. */
    static Map<String, Object> classSubjects(StubServer s, String clientUserId, String token) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : s.table("classes")) {
            if (clientUserId != null && Common.batchesOf(s, clientUserId).stream().noneMatch(b -> StubServer.same(((Map<?, ?>) b).get("class_id"), c.get("class_id")))) continue;
            for (Map<String, Object> subject : Common.subjects(c)) {
                rows.add(StubServer.map("class_id", c.get("class_id"), "class_name", c.get("class_name"), "subject_id", subject.get("subject_id"),
                        "subject_name", subject.get("subject_name"), "class_subject_id", subject.get("class_subject_id")));
            }
        }
        Map<String, Object> reply = StubServer.reply(1, rows);
        reply.put("session_status", s.session(token));
        return reply;
    }

    /**
     * Stores what an add* call sends, under the names of its fields. A call naming a stored draft
     * by test_id sends that draft (it becomes a sent assignment with the fields the call gives);
     * any other call adds a row, a draft if is_draft is 1. Lists of ids are kept as lists of
     * numbers, dates as epoch seconds.
     */
    static Map<String, Object> store(StubServer s, Map<String, String> p) {
        Map<String, Object> row = p.get("test_id") == null ? null : s.find("assignments", "test_id", p.get("test_id"));
        if (row != null && StubServer.same(row.get("is_draft"), 1)) {
            row.put("is_draft", 0.0);
        } else {
            double id = 1;
            for (Map<String, Object> a : s.table("assignments")) id = Math.max(id, number(String.valueOf(a.get("test_id"))) + 1);
            row = StubServer.map("test_id", id, "is_draft", number(p.get("is_draft")));
            s.table("assignments").add(row);
        }
        put(row, "test_name", p.get("test_name"));
        put(row, "type", p.get("AssignmentType") != null ? p.get("AssignmentType") : p.get("type"));
        put(row, "language_type", p.get("language_type"));
        for (String list : List.of("batch_array", "question_array", "class_subject_id_list", "chapter_array")) {
            put(row, list, p.get(list) == null ? null : ids(s, p.get(list)));
        }
        put(row, "due_date_epoch", number(p.get("due_date_epoch") != null ? p.get("due_date_epoch") : p.get("timestamp")));
        put(row, "start_date_epoch", number(p.get("start_date_epoch") != null ? p.get("start_date_epoch") : p.get("start_timestamp")));
        for (String field : List.of("analysis_date_epoch", "duration", "client_user_id", "client_client_id")) {
            put(row, field, number(p.get(field)));
        }
        put(row, "name", p.get("name"));
        return row;
    }

    /**
     * An assignment as the app reads it: id lists as text such as "[1.0, 2.0]", and in `batch`
     * the batches it can be sent to (the sender's batches of its classes), all unselected there.
     */
    static Map<String, Object> shown(StubServer s, Map<String, Object> a) {
        Map<String, Object> row = new LinkedHashMap<>(a);
        for (String list : List.of("question_array", "class_subject_id_list", "chapter_array")) row.put(list, ids(a, list).toString());
        List<Object> batches = new ArrayList<>();
        for (Object b : Common.batchesOf(s, a.get("client_user_id"))) {
            if (classIds(s, a).stream().anyMatch(c -> StubServer.same(c, ((Map<?, ?>) b).get("class_id")))) batches.add(b);
        }
        row.put("batch", batches);
        return row;
    }

    /** Whether the row's sender belongs to the client. */
    static boolean ofClient(StubServer s, Map<String, Object> a, String clientId) {
        Map<String, Object> sender = s.find("users", "client_user_id", a.get("client_user_id"));
        return sender != null && StubServer.same(sender.get("client_client_id"), clientId);
    }

    static List<Object> classIds(StubServer s, Map<String, Object> a) {
        List<Object> classIds = new ArrayList<>();
        for (Object id : ids(a, "class_subject_id_list")) {
            Map<String, Object> cs = classSubject(s, id);
            if (cs != null) classIds.add(cs.get("class_id"));
        }
        return classIds;
    }

    static Map<String, Object> classSubject(StubServer s, Object classSubjectId) {
        for (Map<String, Object> c : s.table("classes")) {
            for (Map<String, Object> subject : Common.subjects(c)) {
                if (StubServer.same(subject.get("class_subject_id"), classSubjectId)) return StubServer.map(
                        "class_id", c.get("class_id"), "subject_id", subject.get("subject_id"));
            }
        }
        return null;
    }

    /** The batches of a student, or of a parent's children, whose assignments they see; none for others. */
    static List<Object> studentBatchIds(StubServer s, Map<String, Object> user) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> student : s.table("users")) {
            if (Common.hasRole(student, 1) && (student == user || StubServer.same(student.get("parent_client_user_id"), user.get("client_user_id")))) {
                for (Object b : Common.batchesOf(s, student.get("client_user_id"))) ids.add(((Map<?, ?>) b).get("client_batch_id"));
            }
        }
        return ids;
    }

    /** A JSON list of ids sent as text, e.g. "[1.0, 2.0]"; none for no text. */
    @SuppressWarnings("unchecked")
    static List<Object> ids(StubServer s, String text) {
        return text == null ? new ArrayList<>() : new ArrayList<>(s.gson.fromJson(text, List.class));
    }

    @SuppressWarnings("unchecked")
    static List<Object> ids(Map<String, Object> row, String key) {
        return row.get(key) == null ? new ArrayList<>() : (List<Object>) row.get(key);
    }

    static boolean contains(List<?> ids, Object id) {
        return ids.stream().anyMatch(i -> StubServer.same(i, id));
    }

    static Double number(String text) {
        return text == null ? null : Double.valueOf(text);
    }

    static void put(Map<String, Object> row, String key, Object value) {
        if (value != null) row.put(key, value);
    }
}
