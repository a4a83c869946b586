/*
 * Lives get their state from status(), which compares the clock with start_time and end_time in
 * the yyyy-MM-dd HH:mm:ss form: 1 before, 2 during and 3 after, and liveHistory reports one less.
 * withStatus() adds that state to a deep copy whose links are made absolute. Booking takes two
 * calls: subscribeCode stores a random six-digit code under "mobile/liveId" in live_sms_codes and
 * only prints it to the console, and subscribeLive accepts that code once, only before the start.
 * It then adds a subscription unless that mobile already booked that live. Posts are kept in
 * live_posts in insertion order and listed newest first. picLive() joins the type 1 text and keeps
 * the first type 2 picture and the first type 4 link, and the link sets newsType 2. Paged lists
 * give total as ceil(count/size) with size at least 1, so 23 posts at size 10 give 3 pages.
 */
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The video and live module's routes (live_xm network.Api / Api2): plate lives by section and
 * page with their state from their times, a live and its picture-live posts, booking by SMS code,
 * graphic-live posts, the member's lives, counters, and file uploads.
 */
class LiveRoutes {

    private static final Random RANDOM = new Random();

    static void register(NewsServer server) {
        Store store = server.store();
        // the SMS codes issued, by phone number and live
        JsonObject codes = store.object("live_sms_codes");

        // a plate's sections, each with its first page of lives
        server.route("/api/live2/plateIndex", r -> {
            JsonArray sections = new JsonArray();
            JsonObject plate = find(store.list("live_plates"), "plate_id", r.intParam("plate_id", 0));
            if (plate == null) return sections;
            for (JsonElement t : plate.getAsJsonArray("templates")) {
                JsonObject template = t.getAsJsonObject();
                int limit = Integer.parseInt(template.getAsJsonObject("templateConf").get("limit").getAsString());
                JsonObject section = new JsonObject();
                section.add("template", template);
                section.add("details", Routes.page(livesOf(store, template.get("id").getAsInt(), r), 1, limit));
                sections.add(section);
            }
            return sections;
        });
        // the live channels
        server.route("/api/live2/plateList", r -> {
            JsonArray plates = new JsonArray();
            for (JsonElement p : store.list("live_plates")) {
                JsonObject plate = new JsonObject();
                plate.add("plate_id", p.getAsJsonObject().get("plate_id"));
                plate.add("plate_name", p.getAsJsonObject().get("name"));
                plates.add(plate);
            }
            return plates;
        });
        // one page of a section's lives; total is the number of pages
        server.route("/api/live2/plateLiveMore", r -> {
            JsonArray all = livesOf(store, r.intParam("plate_id", 0), r);
            int size = Math.max(1, r.intParam("size", 10));
            JsonObject o = new JsonObject();
            o.add("data", Routes.page(all, r.intParam("page", 1), size));
            o.addProperty("total", (all.size() + size - 1) / size);
            return o;
        });
        server.route("/api/live2/liveDetail", r -> {
            JsonObject live = find(store.list("lives"), "id", r.intParam("id", 0));
            if (live == null) return error("直播不存在");
            return Routes.ok(withStatus(live, r));
        });
        // who may host lives
        server.route("/api/live2/permission", r -> {
            boolean host = false;
            for (JsonElement id : store.list("live_hosts")) host |= id.getAsInt() == r.intParam("user_id", 0);
            return result(host, host ? "success" : "没有直播权限");
        });

        // booking a live that hasn't started: an SMS code, then the booking with it
        NewsServer.Route sendCode = r -> {
            String mobile = r.param("mobile", "");
            JsonObject live = find(store.list("lives"), "id", r.intParam("live_id", 0));
            if (live == null) return result(false, "直播不存在");
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
            codes.addProperty(mobile + "/" + live.get("id").getAsInt(), code);
            System.out.println("[news-server] booking code for " + mobile + ": " + code);
            return result(true, "验证码已发送");
        };
        NewsServer.Route subscribe = r -> {
            String mobile = r.param("mobile", "");
            int liveId = r.intParam("live_id", 0);
            JsonObject live = find(store.list("lives"), "id", liveId);
            if (live == null) return result(false, "直播不存在");
            if (status(live) != 1) return result(false, "直播已开始，无需预约");
            JsonElement code = codes.get(mobile + "/" + liveId);
            if (code == null || !code.getAsString().equals(r.param("code", ""))) return result(false, "验证码错误");
            codes.remove(mobile + "/" + liveId);
            for (JsonElement s : store.list("live_subscriptions")) {
                JsonObject sub = s.getAsJsonObject();
                if (sub.get("mobile").getAsString().equals(mobile) && sub.get("live_id").getAsInt() == liveId) {
                    return result(true, "您已预约过该直播");
                }
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("mobile", mobile);
            sub.addProperty("live_id", liveId);
            store.list("live_subscriptions").add(sub);
            return result(true, "预约成功");
        };
        server.route("/api/live/subscribeCode", sendCode);
        server.route("/api/live2/subscribeCode", sendCode);
        server.route("/api/live/subscribeLive", subscribe);
        server.route("/api/live2/subscribeLive", subscribe);

        // graphic lives: a host's posts, stored and listed back
        NewsServer.Route sendImage = r -> {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            JsonObject live = find(store.list("lives"), "id", body.get("live_id").getAsInt());
            if (live == null) return result(false, "直播不存在");
            JsonObject post = new JsonObject();
            post.addProperty("id", store.nextId());
            post.addProperty("live_id", live.get("id").getAsInt());
            post.addProperty("member_id", body.get("member_id").getAsInt());
            post.add("user_name", body.get("user_name"));
            post.add("avatar", body.get("avatar"));
            post.add("content", body.get("content"));
            String now = format(new Date());
            post.addProperty("add_time", now);
            post.addProperty("create_time", now);
            post.addProperty("update_time", "0000-00-00 00:00:00");
            store.list("live_posts").add(post);
            return result(true, "发送成功");
        };
        server.route("/api/live/sendLiveImage", sendImage);
        server.route("/api/live2/sendLiveImage", sendImage);
        server.route("/api/live2/graphicInfoList", r -> {
            JsonArray posts = new JsonArray();
            JsonArray all = store.list("live_posts");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("live_id").getAsInt() == r.intParam("live_id", 0)) posts.add(all.get(i));
            }
            return Routes.wrap(posts);
        });
        server.route("/api/live2/deleteGraphicInfo", r -> {
            JsonArray all = store.list("live_posts");
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getAsJsonObject().get("id").getAsInt() == r.intParam("id", 0)) {
                    all.remove(i);
                    return result(true, "删除成功");
                }
            }
            return result(false, "内容不存在");
        });
        // the picture-live list of a live's page: its posts, newest first
        server.route("/api/live2/picLiveList", r -> {
            JsonArray items = new JsonArray();
            JsonArray all = store.list("live_posts");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject post = all.get(i).getAsJsonObject();
                if (post.get("live_id").getAsInt() == r.intParam("live_id", 0)) items.add(picLive(post));
            }
            int size = Math.max(1, r.intParam("size", 10));
            JsonObject o = new JsonObject();
            o.add("data", Routes.page(items, r.intParam("page", 1), size));
            o.addProperty("total", (items.size() + size - 1) / size);
            return o;
        });
        // the lives a member hosts: graphic ones to post to, video ones to stream
        server.route("/api/live2/graphicLiveList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement l : hosted(store, r.intParam("user_id", 0), "graphic")) {
                JsonObject live = l.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", live.get("id"));
                item.add("title", live.get("name"));
                item.add("summary", live.get("subtitle"));
                item.add("start_time", live.get("start_time"));
                item.add("end_time", live.get("end_time"));
                item.add("share_url", live.get("share_url"));
                item.add("attchments", cover(live));
                out.add(item);
            }
            return Routes.wrap(out);
        });
        server.route("/api/live2/liveHistory", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement l : hosted(store, r.intParam("user_id", 0), "video")) {
                JsonObject live = l.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", live.get("id"));
                item.add("title", live.get("name"));
                item.add("start_time", live.get("start_time"));
                item.add("end_time", live.get("end_time"));
                item.add("push_url", live.get("push_url"));
                item.add("attachment", cover(live).get(0));
                item.addProperty("status", status(live) - 1);
                out.add(item);
            }
            return Routes.wrap(out);
        });
        server.route("/api/live2/liveConfig", r -> Routes.ok(store.get("live_config")));

        // adds one to a live's or video's counter
        server.route("/api/video/incVideoScan", r -> {
            String field = r.param("field", "scan_num");
            for (String list : new String[]{"lives", "videos"}) {
                JsonObject item = find(store.list(list), "id", r.intParam("id", 0));
                if (item != null) {
                    item.addProperty(field, (item.has(field) ? item.get(field).getAsInt() : 0) + 1);
                    return result(true, "success");
                }
            }
            return result(false, "内容不存在");
        });
        // a file stored under its name and served back from /uploads/<name>
        server.route("/api/Upload/uploadFile", r -> {
            String name = r.param("name", "file" + store.nextId()).replaceAll("[^A-Za-z0-9._-]", "_");
            byte[] bytes = Base64.getDecoder().decode(r.param("data", ""));
            String type = java.net.URLConnection.guessContentTypeFromName(name);
            NewsServer.RawFile file = new NewsServer.RawFile(bytes, type == null ? "application/octet-stream" : type);
            server.route("/uploads/" + name, q -> file);
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://" + r.headers.get("host") + "/uploads/" + name);
            return Routes.ok(data);
        });
    }

    /** A section's lives with their state now. */
    private static JsonArray livesOf(Store store, int templateId, NewsServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement l : store.list("lives")) {
            JsonObject live = l.getAsJsonObject();
            if (live.has("template_id") && live.get("template_id").getAsInt() == templateId) out.add(withStatus(live, r));
        }
        return out;
    }

    private static JsonArray hosted(Store store, int memberId, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement l : store.list("lives")) {
            JsonObject live = l.getAsJsonObject();
            if (live.get("host_id").getAsInt() == memberId && kind.equals(live.get("kind").getAsString())) out.add(live);
        }
        return out;
    }

    private static JsonArray cover(JsonObject live) {
        JsonObject attachment = new JsonObject();
        attachment.add("url", live.get("live_cover"));
        JsonArray out = new JsonArray();
        out.add(attachment);
        return out;
    }

    /** A post as the picture-live list shows it: its text, its picture or video, who and when. */
    private static JsonObject picLive(JsonObject post) {
        StringBuilder text = new StringBuilder();
        JsonObject item = new JsonObject();
        item.addProperty("newsType", 1);
        for (JsonElement c : post.getAsJsonArray("content")) {
            JsonObject part = c.getAsJsonObject();
            JsonArray values = part.getAsJsonArray("content");
            int type = part.get("type").getAsInt();
            for (JsonElement v : values) {
                if (type == 1) text.append(v.getAsString());
                else if (type == 2 && !item.has("img")) item.add("img", v);
                else if (type == 4 && !item.has("url")) {
                    item.add("url", v);
                    item.addProperty("newsType", 2);
                }
            }
        }
        item.addProperty("content", text.toString());
        item.add("compere", post.get("user_name"));
        item.add("time", post.get("add_time"));
        return item;
    }

    /** 1 before its start, 2 between its start and end, 3 after its end. */
    static int status(JsonObject live) {
        long now = System.currentTimeMillis();
        if (now < parse(live.get("start_time").getAsString())) return 1;
        return now < parse(live.get("end_time").getAsString()) ? 2 : 3;
    }

    /** A live as the app gets it: its state now, its links full ones on this server. */
    private static JsonObject withStatus(JsonObject live, NewsServer.Request r) {
        JsonObject copy = live.deepCopy();
        copy.addProperty("status", status(live));
        for (String link : new String[]{"live_cover", "share_url", "play_url", "preview_address"}) {
            Routes.absolute(copy, link, r);
        }
        return copy;
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(date);
    }

    /** The address of the seeded place (the map picker's streets) within 3 km of a point, or null. */
    static String placeNear(Store store, double lat, double lng) {
        String address = null;
        double best = 3000;
        for (JsonElement p : store.list("places")) {
            JsonObject place = p.getAsJsonObject();
            double d = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (d < best) {
                best = d;
                address = place.get("address").getAsString();
            }
        }
        return address;
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject find(JsonArray list, String key, int id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsInt() == id) return o;
        }
        return null;
    }

    private static JsonObject result(boolean ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", ret ? 200 : 400);
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject error(String msg) {
        return result(false, msg);
    }
}
