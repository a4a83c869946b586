package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The discover module's routes: the advanced discover layouts (a guest's, and a member's with the
 * services the member used recently), recording a use, the weather nearest a place, and whether
 * banners show.
 */
class DiscoverRoutes {

    /** Recently used services kept per member and layout. */
    static final int RECENT_MAX = 8;

    static void register(NewsServer server) {
        Store store = server.store();

        server.route("/api/Discover/getAdvancedLayoutInfo", r -> layout(store, r, null));
        server.route("/api/Discover/getRecentUsed", r -> {
            String token = r.headers.getOrDefault("token", "");
            if (token.isEmpty()) return error(401, "请先登录");
            return layout(store, r, recent(store, token));
        });
        server.route("/api/Discover/addRecentUsed", r -> {
            String token = r.headers.getOrDefault("token", "");
            if (token.isEmpty()) return error(401, "请先登录");
            JsonObject use = JsonParser.parseString(r.body).getAsJsonObject();
            String layoutId = use.get("layout_id").getAsString();
            String contentId = use.get("content_id").getAsString();
            JsonObject layouts = recent(store, token);
            JsonArray used = layouts.has(layoutId) ? layouts.getAsJsonArray(layoutId) : new JsonArray();
            JsonArray updated = new JsonArray();
            updated.add(use.getAsJsonObject("recent_data"));
            for (JsonElement item : used) {
                if (updated.size() < RECENT_MAX && !contentId.equals(item.getAsJsonObject().get("content_id").getAsString())) {
                    updated.add(item);
                }
            }
            layouts.add(layoutId, updated);
            return Routes.ok(new JsonObject());
        });
        server.route("/api/Discover/getWeather", r -> {
            double lat = Double.parseDouble(r.param("lat", "0")), lng = Double.parseDouble(r.param("lng", "0"));
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement w : store.list("discover_weather")) {
                JsonObject weather = w.getAsJsonObject();
                double d = Math.pow(weather.get("lat").getAsDouble() - lat, 2) + Math.pow(weather.get("lng").getAsDouble() - lng, 2);
                if (d < best) {
                    best = d;
                    nearest = weather;
                }
            }
            return Routes.ok(nearest);
        });
        server.route("/api/Discover/getBannerShow", r -> {
            JsonObject data = new JsonObject();
            data.add("banner_show", store.object("discover_settings").get("banner_show"));
            return Routes.ok(data);
        });
    }

    private static JsonObject recent(Store store, String token) {
        JsonObject all = store.object("discover_recent");
        if (!all.has(token)) all.add(token, new JsonObject());
        return all.getAsJsonObject(token);
    }

    /**
     * The layout by id (the first for none), as {id, type, param}: param is its sections as a JSON
     * string; a member's recently-used section holds that member's services. An unknown page is not
     * found (404).
     */
    private static JsonObject layout(Store store, NewsServer.Request r, JsonObject recent) {
        String id = r.param("id", "");
        for (JsonElement l : store.list("discover_layouts")) {
            JsonObject layout = l.getAsJsonObject();
            if (!id.isEmpty() && !id.equals(layout.get("id").getAsString())) continue;
            JsonArray sections = layout.getAsJsonArray("sections").deepCopy();
            for (JsonElement s : sections) {
                JsonObject section = s.getAsJsonObject();
                if ("recently_used".equals(section.get("type").getAsString())) {
                    JsonArray used = recent == null ? null : recent.getAsJsonArray(layout.get("id").getAsString());
                    section.add("data", used == null ? new JsonArray() : used.deepCopy());
                }
                if (section.has("data")) {
                    for (JsonElement item : section.getAsJsonArray("data")) Routes.absolute(item.getAsJsonObject(), "img_src", r);
                }
            }
            JsonObject data = new JsonObject();
            data.add("id", layout.get("id"));
            data.add("type", layout.get("type"));
            data.addProperty("param", sections.toString());
            return Routes.ok(data);
        }
        return null;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
