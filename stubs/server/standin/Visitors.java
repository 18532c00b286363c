/*
 * Part of the AmsGivingAPI stand-in (see AmsGivingServer): the visitor/... paths. The
 * questionnaire comes from the data's "questions"; answers go to "visitors", prayer requests to
 * "prayers".
 */
package standin;

import static standin.AmsGivingServer.fail;
import static standin.AmsGivingServer.ok;
import static standin.AmsGivingServer.param;

import org.json.JSONArray;
import org.json.JSONObject;

final class Visitors {

    private Visitors() {
    }

    static void install(AmsGivingServer s) {
        s.on("visitor/getquestions", (p, rest) -> new JSONObject().put("questions", s.data.getJSONArray("questions")));
        s.on("visitor/save", (p, rest) -> {
            JSONArray answers = new JSONArray();
            for (int i = 0; p.containsKey("questionid[" + i + "]"); i++) {
                String id = p.get("questionid[" + i + "]");
                JSONObject question = s.find("questions", "question_id", id);
                String answer = param(p, "questionanswer[" + i + "]", "");
                if (question == null) {
                    return fail("Unknown question " + id);
                }
                if (question.getString("question_mandatory").equals("Y") && answer.trim().isEmpty()) {
                    return fail(question.getString("question_name") + " must be answered");
                }
                answers.put(new JSONObject().put("question_id", id)
                        .put("question_type", param(p, "questiontype[" + i + "]", ""))
                        .put("answer", answer));
            }
            if (answers.length() == 0) {
                return fail("No answers");
            }
            s.data.getJSONArray("visitors").put(new JSONObject().put("user_id", param(p, "user_id", "-1")).put("answers", answers));
            return ok();
        });
        s.on("visitor/prayer", (p, rest) -> {
            String prayer = param(p, "user_prayer", "").trim();
            if (Accounts.user(s, p) == null) {
                return fail("Please log in to send a prayer request");
            }
            if (prayer.isEmpty()) {
                return fail("Please write your prayer request");
            }
            s.data.getJSONArray("prayers").put(new JSONObject().put("user_id", param(p, "user_id", "")).put("prayer", prayer));
            return ok();
        });
    }
}
