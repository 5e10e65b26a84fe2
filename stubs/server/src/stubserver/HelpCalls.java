// Stand-in for the app's web service (the real one can't be had here): the Help.svc calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;

/** The help modules and their questions, as seeded (State.helpModules). */
final class HelpCalls {
    private HelpCalls() {
    }

    static void register(Map<String, Call> calls) {
        calls.put("Help/GetAllModuleName", HelpCalls::getAllModuleName);
        calls.put("Help/GetAllQuestionAnswer", HelpCalls::getAllQuestionAnswer);
    }

    /** {ClientId} -> [{"Label":module}]. */
    static JsonElement getAllModuleName(Req r) {
        JsonArray a = new JsonArray();
        for (State.HelpModule m : r.state.helpModules) a.add(Json.obj("Label", m.name));
        return a;
    }

    /** {ClientId, ModuleName} -> [{"QuestionText","AnswerText"}] ([] for an unknown module). */
    static JsonElement getAllQuestionAnswer(Req r) {
        JsonArray a = new JsonArray();
        State.HelpModule m = r.state.helpModule(r.str("ModuleName"));
        if (m != null) {
            for (State.HelpQuestion q : m.questions) a.add(Json.obj("QuestionText", q.question, "AnswerText", q.answer));
        }
        return a;
    }
}
