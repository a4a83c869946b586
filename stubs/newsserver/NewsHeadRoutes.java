package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The news home's top bar: article search, the member's publish menu (media accounts) and the
 * weather of an area.
 */
class NewsHeadRoutes {

    static void register(NewsServer server) {
        Store store = server.store();
        // articles whose title holds the key, paged
        server.route("/fcinformation/Information/searchInformation", r -> {
            String key = r.param("key", "");
            JsonArray found = new JsonArray();
            for (JsonElement i : store.list("news_informations")) {
                JsonElement title = i.getAsJsonObject().get("informationTitle");
                if (!key.isEmpty() && title != null && title.getAsString().contains(key)) found.add(i);
            }
            return NewsRoutes.informationPage(found, new JsonArray(), r);
        });
        // the publish entries, with the member's media account: identity 0 without one, effect 0 when frozen
        server.route("/fcinformation/Matrix/getPublishMenu", r -> {
            int memberId = r.intParam("member_id", 0);
            JsonObject data = new JsonObject();
            data.addProperty("identity", 0);
            data.addProperty("effect", 1);
            data.addProperty("matrix_id", 0);
            for (JsonElement a : store.list("news_matrix_accounts")) {
                JsonObject account = a.getAsJsonObject();
                if (account.get("member_id").getAsInt() == memberId) {
                    data.addProperty("identity", 1);
                    data.add("effect", account.get("effect"));
                    data.add("matrix_id", account.get("matrix_id"));
                }
            }
            data.add("menu", store.list("news_publish_menu"));
            return Routes.ok(data);
        });
        // the weather host's current weather of an area (a district answers with its city's)
        server.route("/saas/api/getweather", r -> {
            String area = r.param("area", "");
            JsonObject now = null;
            for (String city : store.object("weather").keySet()) {
                if (area.startsWith(city)) now = store.object("weather").getAsJsonObject(city);
            }
            for (JsonElement a : store.list("news_areas")) {
                JsonObject district = a.getAsJsonObject();
                if (now == null && district.get("name").getAsString().equals(area)) {
                    for (JsonElement c : store.list("news_areas")) {
                        String pids = district.get("pids").getAsString();
                        String cityId = pids.substring(pids.indexOf(',') + 1);
                        JsonObject city = c.getAsJsonObject();
                        if (String.valueOf(city.get("id").getAsInt()).equals(cityId)) {
                            String name = city.get("name").getAsString().replace("市", "");
                            if (store.object("weather").has(name)) now = store.object("weather").getAsJsonObject(name);
                        }
                    }
                }
            }
            JsonObject weather = new JsonObject();
            if (now != null) {
                JsonObject nowWeather = new JsonObject();
                nowWeather.add("weather", now.get("weather"));
                nowWeather.add("temperature", now.get("temp"));
                weather.add("now", nowWeather);
            }
            JsonObject data = new JsonObject();
            data.add("weather", now == null ? null : weather);
            return Routes.ok(data);
        });
    }
}
