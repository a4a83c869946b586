/*
 * getIndex deep-copies the page with the given page_id and makes plate and service images
 * absolute; a miss gives a bare code/msg object. getweather prefers an entry whose city.distinct
 * equals location over the first city.city match.
 */
package newsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The discover main page's routes: a page's plates (weather, the paged grid, the service groups)
 * and the weather host's weather for a district or a city.
 */
class DiscoverMainRoutes {

    static void register(NewsServer server) {
        Store store = server.store();

        server.route("/api/Discover/getIndex", r -> {
            int pageId = r.intParam("page_id", 0);
            for (JsonElement page : store.list("discover_main_pages")) {
                if (page.getAsJsonObject().get("page_id").getAsInt() != pageId) continue;
                JsonObject answer = page.getAsJsonObject().deepCopy();
                for (JsonElement p : answer.getAsJsonArray("plateList")) {
                    JsonObject plate = p.getAsJsonObject();
                    Routes.absolute(plate, "plateImg", r);
                    for (JsonElement service : plate.getAsJsonArray("serviceLists")) Routes.absolute(service.getAsJsonObject(), "img", r);
                }
                return answer;
            }
            return error(404, "页面不存在");
        });
        // the weather host (weather.example, through the proxy setting): a district's, else its city's
        server.route("/saas/api/getweather", r -> {
            String location = r.param("location", "");
            JsonObject found = null;
            for (JsonElement w : store.list("discover_main_weather")) {
                JsonObject city = w.getAsJsonObject().getAsJsonObject("city");
                if (location.equals(city.get("distinct").getAsString())) {
                    found = w.getAsJsonObject();
                    break;
                }
                if (found == null && location.equals(city.get("city").getAsString())) found = w.getAsJsonObject();
            }
            if (found == null) return error(404, "没有该地的天气");
            JsonObject weather = found.deepCopy();
            Routes.absolute(weather.getAsJsonObject("nowWeather"), "weatherPic", r);
            JsonObject data = new JsonObject();
            data.add("weather", weather);
            return Routes.ok(data);
        });
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
