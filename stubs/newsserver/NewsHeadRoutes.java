package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The news home's top bar: article search and the member's publish menu (media accounts); its
 * weather is the weather host's (DiscoverMainRoutes).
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
    }
}
