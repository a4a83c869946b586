package newsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in news server's routes, each doing its work on the store.
 */
class Routes {

    static void register(NewsServer server) {
        // the devkit's app config (devkit ServerConfig.getAppConfig): one of the seeded configs by its id
        server.route("/fcinformation/AppConfig/getConf", r -> appConfig(server.store(), r.intParam("config_id", 1)));
    }

    static JsonObject appConfig(Store store, int configId) {
        for (JsonElement config : store.list("app_config")) {
            if (config.getAsJsonObject().get("config_id").getAsInt() == configId) return ok(config);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 404);
        o.addProperty("msg", "no config " + configId);
        return o;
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
