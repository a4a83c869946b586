/*
 * The routes read and change the shared Store's lists in place, and discover_recent holds each
 * layout's recently used items per token. addRecentUsed puts the new item first, then keeps older
 * items with a different content_id until RECENT_MAX (8) are held. layout() copies that list into
 * any recently_used section before it writes the sections as a JSON string in param. Uploaded
 * files live only in an in-memory map keyed by Store.nextId(), and /api/Upload/file serves them
 * back by id. filePart reads the body as ISO-8859-1 so that string offsets equal byte offsets, and
 * it trims the CRLF before the next boundary.
 */
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The discover module's routes: the advanced discover layouts (a guest's, and a member's with the
 * services the member used recently), recording a use, the weather nearest a place, whether
 * banners show, the web pages' uploads, and the topic module's topics and notes.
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
        // uploads (a page's pictures and recordings): the file is kept and served back by its id
        Map<Integer, NewsServer.RawFile> files = new ConcurrentHashMap<>();
        server.route("/api/Upload/upload", r -> {
            Part part = filePart(r);
            if (part == null) return error(400, "没有文件");
            int id = store.nextId();
            String type = URLConnection.guessContentTypeFromName(part.name);
            files.put(id, new NewsServer.RawFile(part.bytes, type == null ? "application/octet-stream" : type));
            JsonObject record = new JsonObject();
            record.addProperty("id", id);
            record.addProperty("name", part.name);
            record.addProperty("size", part.bytes.length);
            record.addProperty("url", "http://" + r.headers.get("host") + "/api/Upload/file?id=" + id);
            store.list("uploads").add(record);
            return Routes.ok(record);
        });
        server.route("/api/Upload/file", r -> files.get(r.intParam("id", 0)));
        // the topic module: topics, a topic's notes, adding a topic
        server.route("/api/Topic/getTopics", r -> {
            JsonArray topics = store.list("topics").deepCopy();
            for (JsonElement topic : topics) Routes.absolute(topic.getAsJsonObject(), "cate_pic", r);
            return Routes.ok(topics);
        });
        server.route("/api/Topic/getNotes", r -> {
            JsonArray notes = new JsonArray();
            for (JsonElement note : store.list("topic_notes")) {
                if (note.getAsJsonObject().get("cate_id").getAsInt() == r.intParam("cate_id", 0)) notes.add(note);
            }
            return Routes.ok(notes);
        });
        server.route("/api/Topic/addTopic", r -> {
            String name = r.param("cate_name", "").trim();
            if (name.isEmpty()) return error(400, "请输入话题名称");
            for (JsonElement topic : store.list("topics")) {
                if (name.equals(topic.getAsJsonObject().get("cate_name").getAsString())) return error(409, "话题已存在");
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("cate_id", store.nextId());
            topic.addProperty("cate_name", name);
            topic.addProperty("cate_pic", "");
            store.list("topics").add(topic);
            return Routes.ok(topic);
        });
        // a note's pictures (at this server's address) and who viewed it
        server.route("/api/Topic/getNoteDetail", r -> {
            for (JsonElement n : store.list("topic_notes")) {
                JsonObject note = n.getAsJsonObject();
                if (note.get("id").getAsInt() != r.intParam("id", 0)) continue;
                JsonArray pictures = note.getAsJsonArray("content_pic_info").deepCopy();
                for (JsonElement picture : pictures) Routes.absolute(picture.getAsJsonObject(), "url", r);
                JsonObject detail = new JsonObject(), hits = new JsonObject(), data = new JsonObject();
                detail.add("content_pic_info", pictures);
                hits.add("hits_list", note.get("hits_list"));
                data.add("note_detail", detail);
                data.add("hits_detail", hits);
                return Routes.ok(data);
            }
            return error(404, "笔记不存在");
        });
        server.route("/api/Discover/getBannerShow", r -> {
            JsonObject data = new JsonObject();
            data.add("banner_show", store.object("discover_settings").get("banner_show"));
            return Routes.ok(data);
        });
    }

    /** A multipart form's "file" part: its file name and bytes. */
    static class Part {
        String name;
        byte[] bytes;
    }

    static Part filePart(NewsServer.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) return null;
        byte[] body = r.rawBody;
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(mark); start >= 0; ) {
            int next = text.indexOf(mark, start + mark.length());
            if (next < 0) break;
            String part = text.substring(start + mark.length(), next);
            int headerEnd = part.indexOf("\r\n\r\n");
            String headers = headerEnd < 0 ? "" : part.substring(0, headerEnd);
            if (headers.contains("name=\"file\"")) {
                Part file = new Part();
                int name = headers.indexOf("filename=\"");
                file.name = name < 0 ? "file" : new String(headers.substring(name + 10, headers.indexOf('"', name + 10))
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                int from = start + mark.length() + headerEnd + 4, to = next - 2;
                file.bytes = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
                return file;
            }
            start = next;
        }
        return null;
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
