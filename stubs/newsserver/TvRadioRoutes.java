package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * The TV and radio module's routes (com.ixnevex.tvlive2.network.ApiService): channels and
 * stations, each day's schedule made from the schedule template (programmes that have ended
 * carry a replay address), the streams (a TV one played only with the access key getLiveConfig
 * gives, a radio one as the radio code asks for it, without; each one served is logged in
 * "stream_plays"), comments and albums.
 */
class TvRadioRoutes {
    private static final int PAGE_SIZE = 20;
    private static final int PROGRAMMES_PER_PAGE = 50;
    private static final String[] LINK_FIELDS = {"tv_logo", "img", "m3u8_img", "url", "m3u8", "hd_m3u8", "fhd_m3u8",
            "live_url", "share_url", "radio_logo", "radio_pic", "radio_url", "icon", "thumbnail", "video_src"};

    static void register(NewsServer server) {
        Store store = server.store();
        server.route("/tvradio/Frontapi/tvList", r -> stations(store, "tv_channels", "tv", "tv_name", r));
        server.route("/tvradio/Frontapi/radioList", r -> stations(store, "radio_stations", "radio", "radio_name", r));
        server.route("/tvradio/Frontapi/tvProgramList", r -> programmes(store, "tv", r.intParam("tv_id", 0), r));
        server.route("/tvradio/Frontapi/radioProgramList", r -> programmes(store, "radio", r.intParam("radio_id", 0), r));
        server.route("/tvradio/api/getLiveConfig", r -> {
            JsonObject config = new JsonObject();
            config.add("access_key", store.object("tvradio_config").get("access_key"));
            return Routes.ok(config);
        });
        server.route("/tvradio/stream/live.m3u8", r -> stream(store, "live", r.param("name", ""), r));
        server.route("/tvradio/stream/replay.m3u8", r -> stream(store, "replay", r.param("id", ""), r));
        server.route("/tvradio/Common/addCommon", r -> {
            JsonObject comment = JsonParser.parseString(r.body).getAsJsonObject();
            if (!comment.has("content") || comment.get("content").getAsString().trim().isEmpty()) return error(400, "评论内容不能为空");
            comment.addProperty("id", store.nextId());
            comment.addProperty("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            store.list("tv_comments").add(comment);
            return Routes.ok(comment.get("id"));
        });
        server.route("/tvradio/Common/commonList", r -> {
            int tvId = r.intParam("tv_id", 0);
            String before = r.param("create_time", "");
            JsonArray out = new JsonArray();
            JsonArray all = store.list("tv_comments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (c.get("tv_id").getAsInt() != tvId) continue;
                if (!before.isEmpty() && c.get("create_time").getAsString().compareTo(before) >= 0) continue;
                out.add(c);
            }
            return Routes.ok(out);
        });
        server.route("/tvRadio/Api/getAlbum", r -> {
            JsonArray matching = new JsonArray();
            for (JsonElement a : store.list("tvradio_albums")) {
                JsonObject album = a.getAsJsonObject();
                if (album.get("type").getAsString().equals(r.param("type", ""))
                        && album.get("type_id").getAsInt() == r.intParam("type_id", 0)) {
                    matching.add(absolute(album.deepCopy(), r));
                }
            }
            return Routes.ok(Routes.page(matching, r.intParam("page", 1), r.intParam("pageSize", 10)));
        });
    }

    /** One page of the stations with the given status, by name when asked, with the programme on now. */
    private static JsonObject stations(Store store, String name, String kind, String nameField, NewsServer.Request r) {
        JsonArray matching = new JsonArray();
        String query = r.param(nameField, "");
        int status = r.intParam("status", 0);
        for (JsonElement s : store.list(name)) {
            JsonObject station = s.getAsJsonObject();
            if (status != 0 && station.get("status").getAsInt() != status) continue;
            if (!station.get(nameField).getAsString().contains(query)) continue;
            JsonObject item = absolute(station.deepCopy(), r);
            JsonArray today = schedule(store, kind, station.get(kind + "_id").getAsInt(), LocalDate.now(), r);
            for (JsonElement p : today) {
                JsonObject programme = p.getAsJsonObject();
                if (Long.parseLong(programme.get("start_time").getAsString()) <= System.currentTimeMillis() / 1000) {
                    item.addProperty("now_" + kind + "_program_name", programme.get(kind + "_program_name").getAsString());
                }
            }
            matching.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", Routes.page(matching, r.intParam("index", 1), PAGE_SIZE));
        return Routes.ok(data);
    }

    private static JsonObject programmes(Store store, String kind, int stationId, NewsServer.Request r) {
        String day = r.param("start_time", "");
        LocalDate date = day.isEmpty() ? LocalDate.now() : LocalDate.parse(day);
        JsonObject data = new JsonObject();
        data.add("list", Routes.page(schedule(store, kind, stationId, date, r), r.intParam("index", 1), PROGRAMMES_PER_PAGE));
        return Routes.ok(data);
    }

    /** A station's programmes on a day; an ended one has a replay address, the others none. */
    private static JsonArray schedule(Store store, String kind, int stationId, LocalDate date, NewsServer.Request r) {
        JsonArray template = store.object("tvradio_schedule").getAsJsonArray(kind);
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        ZoneId zone = ZoneId.systemDefault();
        for (int i = 0; i < template.size(); i++) {
            JsonArray slot = template.get(i).getAsJsonArray();
            long start = date.atTime(java.time.LocalTime.parse(slot.get(0).getAsString())).atZone(zone).toEpochSecond();
            long end = i + 1 < template.size()
                    ? date.atTime(java.time.LocalTime.parse(template.get(i + 1).getAsJsonArray().get(0).getAsString())).atZone(zone).toEpochSecond()
                    : date.plusDays(1).atStartOfDay(zone).toEpochSecond();
            int id = (date.getDayOfYear() * 100 + i) * 100 + stationId % 100;
            JsonObject programme = new JsonObject();
            programme.addProperty(kind + "_program_id", id);
            programme.addProperty(kind + "_id", stationId);
            programme.addProperty(kind + "_program_name", slot.get(1).getAsString());
            programme.addProperty("start_time", String.valueOf(start));
            programme.addProperty("replay_url", end <= now
                    ? "http://" + r.headers.get("host") + "/tvradio/stream/replay.m3u8?id=" + kind + id : "");
            out.add(programme);
        }
        return out;
    }

    /** A playlist for a stream on air (or a replay), a TV one given the access key; an error otherwise. */
    private static Object stream(Store store, String type, String name, NewsServer.Request r) {
        JsonObject config = store.object("tvradio_config");
        boolean radio = type.equals("replay") ? name.startsWith("radio")
                : config.getAsJsonArray("radio_streams").contains(new com.google.gson.JsonPrimitive(name));
        if (!radio && !config.get("access_key").getAsString().equals(r.param("Authorization", ""))) return error(403, "鉴权失败");
        boolean onAir = type.equals("replay") ? !name.isEmpty() : config.getAsJsonArray("streams").contains(new com.google.gson.JsonPrimitive(name));
        if (!onAir) return error(404, "信号中断");
        JsonObject play = new JsonObject();
        play.addProperty("type", type);
        play.addProperty("name", name);
        store.list("stream_plays").add(play);
        String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + type + "-" + name + "-0.ts\n";
        return new NewsServer.RawFile(playlist.getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }

    private static JsonObject absolute(JsonObject item, NewsServer.Request r) {
        for (String field : LINK_FIELDS) Routes.absolute(item, field, r);
        if (item.has("list")) {
            for (JsonElement e : item.getAsJsonArray("list")) absolute(e.getAsJsonObject(), r);
        }
        return item;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
