/*
 * Part of the backend stand-in (see StubServer): the home page's recent data, videos (the API key,
 * posting and listing them), students' corner, and the YouTube Data API's video details, which
 * can't be had here: it answers at youtube/v3/videos from the videos the seed's "youtube" knows.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Home {

    static void register(StubServer s) {
        s.endpoints.put("getRecentData", p -> {
            Object clientUserId = p.get("client_user_id");
            List<Object> notices = new ArrayList<>();
            for (Map<String, Object> notice : newest(s.table("notices"), "time_of_notice")) {
                if (Common.reaches(s, notice, clientUserId)) notices.add(notice);
            }
            // One row a batch, newest first: the user's batches where attendance was taken.
            List<Object> seen = new ArrayList<>();
            List<Object> attendance = new ArrayList<>();
            for (Map<String, Object> taken : newest(s.table("attendance"), "time_of_attendance")) {
                Map<String, Object> batch = s.find("batches", "client_batch_id", taken.get("client_batch_id"));
                if (batches(s, clientUserId).contains(batch) && !seen.contains(batch)) {
                    seen.add(batch);
                    attendance.add(StubServer.map("client_batch_id", batch.get("client_batch_id"), "batch_name", batch.get("batch_name"), "profile_image", null));
                }
            }
            // Active users have claimed their unique ID (they have a username); pending ones have not.
            Map<String, Object> admission = StubServer.map();
            String[] roles = {"students", "teachers", "admins"};
            int[] roleIds = {1, 3, 4};
            for (int i = 0; i < roles.length; i++) {
                double active = 0, pending = 0;
                for (Map<String, Object> u : s.table("users")) {
                    if (!StubServer.same(u.get("client_client_id"), p.get("client_client_id")) || !Common.hasRole(u, roleIds[i])) continue;
                    if (u.get("username") == null) pending++;
                    else active++;
                }
                admission.put("active_" + roles[i], active);
                admission.put("pending_" + roles[i], pending);
            }
            return StubServer.reply(1, StubServer.map("notice", latest(notices), "video", latest(videos(s, clientUserId, "false")),
                    "attendance", attendance, "admission", admission));
        });

        s.endpoints.put("getGCPCredentials", p -> StubServer.reply(1, StubServer.map("key", youtube(s).get("key"))));

        // Only a request with the seed's API key gets video details.
        s.endpoints.put("youtube/v3/videos", p -> {
            List<Object> items = new ArrayList<>();
            for (Map<?, ?> video : (List<Map<?, ?>>) youtube(s).get("videos")) {
                // Only one exact id matches here, and the part parameter is ignored. The YouTube
                // Data API takes a comma-separated list of ids and requires part. It also answers
                // a key it rejects with an error response, while here any other key just yields no
                // items.
                if (video.get("id").equals(p.get("id")) && youtube(s).get("key").equals(p.get("key"))) items.add(StubServer.map("id", video.get("id"), "snippet", StubServer.map("title", video.get("title"))));
            }
            // The reply holds only items, each with its id and a snippet that has just the title.
            // The real videos.list response also carries kind, etag and pageInfo, and its snippet
            // also has the description, channel and thumbnails.
            return StubServer.map("items", items);
        });

        s.endpoints.put("addVideo", p -> {
            double id = s.table("videos").stream().mapToDouble(v -> ((Number) v.get("video_id")).doubleValue()).max().orElse(0) + 1;
            Map<String, Object> video = StubServer.map("video_id", id, "video_link", p.get("video_id"),
                    "client_user_id", Double.parseDouble(p.get("client_user_id")), "batch_array", s.gson.fromJson(p.get("batch_array"), List.class),
                    "time_of_video", String.valueOf(System.currentTimeMillis() / 1000));
            s.table("videos").add(video);
            return StubServer.reply(1, video);
        });

        s.endpoints.put("getVideos", p -> withKey(s, StubServer.reply(1, videos(s, p.get("client_user_id"), "false"))));

        s.endpoints.put("getVideosUsingFilter", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> video : videos(s, p.get("client_user_id"), p.get("isAdmin"))) {
                boolean inClass = p.get("class_id") == null || Common.list(video, "batch_array").stream()
                        .anyMatch(b -> StubServer.same(s.find("batches", "client_batch_id", b).get("class_id"), p.get("class_id")));
                boolean inBatch = p.get("client_batch_id") == null || Common.list(video, "batch_array").stream()
                        .anyMatch(b -> StubServer.same(b, p.get("client_batch_id")));
                if (inClass && inBatch) rows.add(video);
            }
            return withKey(s, StubServer.reply(1, rows));
        });

        s.endpoints.put("getStudentsCorner", p -> StubServer.reply(1, s.table("students_corner")));
    }

    /** The batches a user or a child of theirs belongs to. */
    static List<Map<String, Object>> batches(StubServer s, Object clientUserId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> batch : s.table("batches")) {
            for (Object member : Common.members(batch)) {
                Map<String, Object> user = s.find("users", "client_user_id", member);
                boolean child = user != null && StubServer.same(user.get("parent_client_user_id"), clientUserId);
                if ((StubServer.same(member, clientUserId) || child) && !rows.contains(batch)) rows.add(batch);
            }
        }
        return rows;
    }

    /** Newest first: all of them for an admin, else those posted by the user or to the user's batches. */
    static List<Map<String, Object>> videos(StubServer s, Object clientUserId, String isAdmin) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> video : newest(s.table("videos"), "time_of_video")) {
            boolean toMine = Common.list(video, "batch_array").stream().anyMatch(b -> batches(s, clientUserId).contains(s.find("batches", "client_batch_id", b)));
            if ("true".equals(isAdmin) || toMine || StubServer.same(video.get("client_user_id"), clientUserId)) rows.add(video);
        }
        return rows;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> table, String time) {
        List<Map<String, Object>> rows = new ArrayList<>(table);
        rows.sort(Comparator.comparing((Map<String, Object> row) -> Long.parseLong((String) row.get(time))).reversed());
        return rows;
    }

    /** The three latest. */
    static List<?> latest(List<?> rows) {
        return rows.subList(0, Math.min(3, rows.size()));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> youtube(StubServer s) {
        return (Map<String, Object>) s.data.get("youtube");
    }

    static Map<String, Object> withKey(StubServer s, Map<String, Object> reply) {
        reply.put("key", youtube(s).get("key"));
        return reply;
    }
}
