package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in news server's in-memory store: one JSON value per name, seeded from
 * stubs/newsserver/seed/&lt;name&gt;.json (listed in seed/index.json), changed by the routes.
 */
public class Store {

    private final Map<String, JsonElement> data = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    static Store seeded() {
        Store store = new Store();
        JsonArray names = load("index").getAsJsonArray();
        for (JsonElement name : names) {
            store.data.put(name.getAsString(), load(name.getAsString()));
        }
        return store;
    }

    private static JsonElement load(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/newsserver/seed/" + name + ".json")) {
            if (in == null) throw new IllegalStateException("missing seed " + name);
            return NewsServer.readJson(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonElement get(String name) {
        return data.get(name);
    }

    public JsonObject object(String name) {
        return data.computeIfAbsent(name, k -> new JsonObject()).getAsJsonObject();
    }

    public JsonArray list(String name) {
        return data.computeIfAbsent(name, k -> new JsonArray()).getAsJsonArray();
    }

    public void put(String name, JsonElement value) {
        data.put(name, value);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }
}
