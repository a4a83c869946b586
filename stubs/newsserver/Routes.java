package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * The stand-in news server's routes, each doing its work on the store.
 */
class Routes {

    static void register(NewsServer server) {
        Store store = server.store();

        // the app's remote config, by the file name the base config gives
        server.route("/api/Appconf/getConfig", r -> {
            JsonElement config = store.object("app_configs").get(r.param("file_name", ""));
            return config == null ? new JsonArray() : config;
        });
        // the start ad; its files are served under /files/
        server.route("/api/Appconf/getStartConfigNew", r -> ok(store.get("start_config")));
        server.route("/api/Appconf/getStartConfig", r -> ok(store.get("start_config")));
        server.route("/api/Configs/getConfigs", r -> ok(wrap(store.list("configs"))));
        server.route("/Api/Popup/getPopupList", r -> {
            JsonArray popups = page(store.list("popups"), 1, r.intParam("size", 100)).deepCopy();
            for (JsonElement popup : popups) absolute(popup.getAsJsonObject(), "image_url", r);
            return ok(wrap(popups));
        });
        // the newest version above the one asking, or an empty data
        server.route("/api/system/checkUpdateClient", r -> {
            JsonObject newest = new JsonObject();
            for (JsonElement v : store.list("versions")) {
                JsonObject version = v.getAsJsonObject();
                if (compareVersions(version.get("version").getAsString(), r.param("version", "0")) > 0
                        && (newest.size() == 0 || compareVersions(version.get("version").getAsString(), newest.get("version").getAsString()) > 0)) {
                    newest = version;
                }
            }
            return ok(newest);
        });
        server.route("/api/Monitor/addMonitorApplog", r -> {
            JsonObject log = JsonParser.parseString(r.body).getAsJsonObject();
            log.addProperty("id", store.nextId());
            store.list("monitor_logs").add(log);
            return ok(log.get("id"));
        });
        // the devkit's app config (devkit ServerConfig.getAppConfig): one of the seeded configs by its id
        server.route("/fcinformation/AppConfig/getConf", r -> appConfig(store, r.intParam("config_id", 1), r));
        LiveRoutes.register(server);
        SmallRoutes.register(server);
        NewsRoutes.register(server);
        NewsHeadRoutes.register(server);
        UserCenterRoutes.register(server);
        TvRadioRoutes.register(server);
        DiscoverRoutes.register(server);
        DiscoverMainRoutes.register(server);
        MatrixRoutes.register(server);
        VideoRoutes.register(server);
        AudioRoutes.register(server);
        ShortRoutes.register(server);
        MatrixAttestRoutes.register(server);
    }

    static JsonObject appConfig(Store store, int configId, NewsServer.Request r) {
        for (JsonElement config : store.list("devkit_configs")) {
            if (config.getAsJsonObject().get("config_id").getAsInt() != configId) continue;
            // the site's logo, which the app loads as an address
            JsonObject answer = config.getAsJsonObject().deepCopy();
            absolute(answer.getAsJsonObject("config_json"), "siteLogo", r);
            return ok(answer);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 404);
        o.addProperty("msg", "no config " + configId);
        return o;
    }

    /** Serves stubs/newsserver/files/&lt;path&gt; for a path under /files/. */
    static Object file(String path) throws java.io.IOException {
        try (InputStream in = Routes.class.getResourceAsStream("/newsserver" + path)) {
            if (in == null) return null;
            byte[] bytes = NewsServer.readBytes(in);
            String type = URLConnection.guessContentTypeFromName(path);
            return new NewsServer.RawFile(bytes, type == null ? "application/octet-stream" : type);
        }
    }

    /** Turns a field's server-relative link into a full one on this server. */
    static void absolute(JsonObject item, String field, NewsServer.Request r) {
        String link = item.has(field) ? item.get(field).getAsString() : "";
        if (link.startsWith("/")) item.addProperty(field, "http://" + r.headers.get("host") + link);
    }

    /** Items of one page (pages count from 1). */
    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) out.add(all.get(i));
        return out;
    }

    static JsonObject wrap(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("data", items);
        o.addProperty("total", items.size());
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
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
