/*
 * Part of the backend stand-in (see StubServer): user profiles and fees — a user's batches and
 * changing them, saving a user's profile fields, the app's languages, and a batch's members
 * (active and pending students, teachers and admins).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Profiles {

    /** The profile fields updateUserProfile saves; a field that is not sent is left as it is. */
    static final String[] FIELDS = {"first_name", "last_name", "contact", "parent_name", "parent_contact", "gender", "email", "address"};

    static void register(StubServer s) {
        // current_batch: the batches the user is in (with user_batch_id); final_batch: the others.
        s.endpoints.put("getBatchInformationOfUser", p -> {
            List<Object> current = new ArrayList<>();
            List<Object> others = new ArrayList<>();
            for (Map<String, Object> batch : s.table("batches")) {
                Map<String, Object> row = Common.batchRow(s, batch);
                row.put("class", row.get("class_name"));
                if (Common.members(batch).stream().anyMatch(m -> StubServer.same(m, p.get("client_user_id")))) {
                    // Memberships are kept as the batch's member list, so the batch names the membership.
                    row.put("user_batch_id", batch.get("client_batch_id"));
                    current.add(row);
                } else {
                    others.add(row);
                }
            }
            return StubServer.reply(1, StubServer.map("current_batch", current, "final_batch", others));
        });

        // current: every batch the user is to be in; delete: the batches the user leaves.
        s.endpoints.put("changeBatchOfUser", p -> {
            Double clientUserId = Double.valueOf(p.get("client_user_id"));
            for (Object b : s.gson.fromJson(p.get("current"), List.class)) {
                List<Object> members = Common.members(s.find("batches", "client_batch_id", ((Map<?, ?>) b).get("client_batch_id")));
                if (members.stream().noneMatch(m -> StubServer.same(m, clientUserId))) members.add(clientUserId);
            }
            for (Object b : s.gson.fromJson(p.get("delete"), List.class)) {
                Common.members(s.find("batches", "client_batch_id", ((Map<?, ?>) b).get("client_batch_id"))).removeIf(m -> StubServer.same(m, clientUserId));
            }
            return StubServer.reply(1, null);
        });

        s.endpoints.put("getLanguages", p -> StubServer.reply(1, s.table("languages")));

        s.endpoints.put("updateUserProfile", p -> {
            Map<String, Object> user = s.find("users", "user_id", p.get("user_id"));
            if (user == null) return StubServer.reply(0, null);
            for (String field : FIELDS) {
                if (p.get(field) != null) user.put(field, p.get(field));
            }
            return StubServer.reply(1, Common.shown(user));
        });

        s.endpoints.put("getBatchDetails", p -> {
            Map<String, Object> batch = s.find("batches", "client_batch_id", p.get("batch_id"));
            if (batch == null) return StubServer.reply(0, null);
            return StubServer.reply(1, StubServer.map("batch", Common.batchRow(s, batch), "students", members(s, batch, 1),
                    "teachers", members(s, batch, 3), "admins", members(s, batch, 4)));
        });
    }

    /** The batch's users of a role: active if signed up, pending while their unique ID is unclaimed. */
    static Map<String, Object> members(StubServer s, Map<String, Object> batch, int role) {
        List<Object> active = new ArrayList<>();
        List<Object> pending = new ArrayList<>();
        for (Object id : Common.members(batch)) {
            Map<String, Object> user = s.find("users", "client_user_id", id);
            if (user != null && Common.hasRole(user, role)) (user.get("username") == null ? pending : active).add(Common.shown(user));
        }
        return StubServer.map("active", active, "pending", pending);
    }
}
