package newsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in news server's routes, each doing its work on the store.
 */
class Routes {

    static void register(NewsServer server) {
    }

    /** The app's usual answer: {code, msg, data}. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }
}
