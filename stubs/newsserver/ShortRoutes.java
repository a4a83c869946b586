package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The short-video tab's routes (com.ixnevex.matrixnum.network.ApiService, under /fcmatrix/api/), over
 * the "matrix" seed and "short_columns": the tab's columns with the member's community account,
 * registering one, whether it may publish, and publishing and editing micro-posts and short videos.
 * What is published goes first in the community (micInfoList) and waterfall (getShortVideos) lists.
 */
class ShortRoutes {

    private static final String API = "/fcmatrix/api/";
    /** The plate the short-video player pages the accounts' short videos as: the 拍客 column's (its content type). */
    static final int PLATE = 10;

    static void register(NewsServer server) {
        Store store = server.store();
        JsonObject m = store.object("matrix");
        JsonObject page = store.object("short_columns");

        server.route(API + "getColumnPage", r -> {
            JsonObject account = MatrixRoutes.ownAccount(m, r.intParam("member_id", 0));
            JsonObject data = new JsonObject();
            data.addProperty("matrixId", account == null ? 0 : MatrixRoutes.id(account));
            data.addProperty("matrixAttr", account == null || !account.has("attr") ? 0 : account.get("attr").getAsInt());
            data.add("columnList", page.get("columns"));
            JsonArray groups = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("circles")) {
                JsonObject group = c.getAsJsonObject().deepCopy();
                group.addProperty("img", MatrixRoutes.absolute(page.get("circle_img").getAsString(), r));
                groups.add(group);
            }
            data.add("groups", groups);
            data.add("topicList", m.get("topics"));
            return Routes.ok(data);
        });
        // a community account for the member (the one it has, if any)
        server.route(API + "regCommunity", r -> {
            int memberId = r.intParam("member_id", 0);
            JsonObject member = MatrixRoutes.member(m, memberId);
            if (member == null) return MatrixRoutes.fail(403, "请先登录");
            JsonObject account = MatrixRoutes.ownAccount(m, memberId);
            if (account == null) {
                account = new JsonObject();
                account.addProperty("matrix_id", store.nextId());
                account.addProperty("matrix_name", member.get("member_nickname").getAsString());
                account.addProperty("matrix_logo", member.get("head_pic").getAsString());
                account.addProperty("matrix_intro", "");
                account.addProperty("identify", 0);
                account.addProperty("typeIcon", member.get("head_pic").getAsString());
                account.addProperty("type_name", "社区号");
                account.addProperty("field_id", 0);
                account.addProperty("area_code", "");
                account.addProperty("recommend", 0);
                account.addProperty("owner_id", memberId);
                account.addProperty("attr", 2);
                account.add("type_list", new JsonArray());
                account.addProperty("coin_number", 0);
                m.getAsJsonArray("accounts").add(account);
            }
            JsonObject data = new JsonObject();
            data.addProperty("matrix_id", String.valueOf(MatrixRoutes.id(account)));
            JsonObject o = Routes.ok(data);
            o.addProperty("msg", "注册成功");
            return o;
        });
        // an empty message: the account may publish; else why not
        server.route(API + "getMatrixStates", r -> {
            JsonObject account = MatrixRoutes.account(m, r.intParam("matrix_id", 0));
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            if (account == null) o.addProperty("msg", "账号不存在");
            else if (account.has("banned") && account.get("banned").getAsInt() == 1) o.addProperty("msg", "您的账号已被禁言，暂时不能发布");
            else o.addProperty("msg", "");
            return o;
        });
        server.route(API + "addMicinfo", r -> {
            int memberId = r.intParam("member_id", 0);
            JsonObject account = MatrixRoutes.ownAccount(m, memberId);
            if (account == null) return MatrixRoutes.fail(403, "请先注册社区账号");
            String content = r.param("content", "").trim();
            if (content.isEmpty()) return MatrixRoutes.fail(400, "标题不能为空");
            JsonObject member = MatrixRoutes.member(m, memberId);
            JsonObject mic = new JsonObject();
            mic.addProperty("id", store.nextId());
            mic.addProperty("matrix_id", MatrixRoutes.id(account));
            mic.addProperty("member_id", memberId);
            mic.addProperty("memberName", member == null ? account.get("matrix_name").getAsString() : member.get("member_nickname").getAsString());
            mic.addProperty("headPic", member == null ? account.get("matrix_logo").getAsString() : member.get("head_pic").getAsString());
            mic.addProperty("content", content);
            mic.addProperty("address", r.param("position", ""));
            mic.addProperty("createTime", "刚刚");
            mic.addProperty("scan_num", 0);
            mic.addProperty("state", 1);
            setMic(m, mic, r);
            prepend(m.getAsJsonArray("mics"), mic);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "发布成功");
            return o;
        });
        server.route(API + "updateMicrographic", r -> {
            JsonObject mic = MatrixRoutes.mic(m, r.intParam("mic_id", 0));
            if (mic == null) return MatrixRoutes.fail(404, "动态不存在");
            String content = r.param("content", "").trim();
            if (content.isEmpty()) return MatrixRoutes.fail(400, "标题不能为空");
            mic.addProperty("content", content);
            mic.addProperty("address", r.param("position", ""));
            setMic(m, mic, r);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "修改成功");
            return o;
        });
        server.route(API + "addShortVideo", r -> {
            JsonObject account = MatrixRoutes.ownAccount(m, r.intParam("member_id", 0));
            if (account == null) return MatrixRoutes.fail(403, "请先注册社区账号");
            String title = r.param("title", "").trim();
            if (title.isEmpty()) return MatrixRoutes.fail(400, "标题不能为空");
            if (r.param("video_url", "").isEmpty()) return MatrixRoutes.fail(400, "视频不能为空");
            JsonObject video = new JsonObject();
            video.addProperty("id", store.nextId());
            video.addProperty("matrix_id", MatrixRoutes.id(account));
            video.addProperty("scan_num", 0);
            video.addProperty("state", 1);
            video.addProperty("lng", r.param("lng", "0"));
            video.addProperty("lat", r.param("lat", "0"));
            setShort(m, video, title, r);
            prepend(m.getAsJsonArray("shorts"), video);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "发布成功");
            return o;
        });
        // a short video (or an account's video) to edit
        server.route(API + "getManusVideo", r -> {
            JsonObject video = shortVideo(m, r.intParam("content_id", 0));
            JsonObject manus = video == null ? MatrixRoutes.manusVideo(m, r.intParam("content_id", 0), r) : null;
            if (manus != null) return manus;
            if (video == null) return MatrixRoutes.fail(404, "视频不存在");
            JsonObject data = new JsonObject();
            data.addProperty("video_id", video.get("id").getAsInt());
            data.addProperty("video_title", video.get("name").getAsString());
            data.addProperty("video_intro", video.has("intro") ? video.get("intro").getAsString() : "");
            data.addProperty("video_src", video.has("video_url") ? MatrixRoutes.absolute(video.get("video_url").getAsString(), r) : "");
            data.addProperty("img", MatrixRoutes.absolute(video.get("video_img").getAsString(), r));
            data.addProperty("video_width", video.get("video_width").getAsString());
            data.addProperty("video_height", video.get("video_height").getAsString());
            data.addProperty("position", video.get("position").getAsString());
            JsonObject topic = new JsonObject();
            topic.addProperty("tid", video.get("topic_id").getAsInt());
            topic.addProperty("name", video.get("topic_name").getAsString());
            data.add("topic", topic);
            JsonObject group = named(m.getAsJsonArray("circles"), video.get("group_id").getAsInt());
            if (group != null) {
                JsonObject g = new JsonObject();
                g.addProperty("gid", group.get("id").getAsInt());
                g.addProperty("name", group.get("name").getAsString());
                data.add("group", g);
            }
            data.add("tagList", tags(m, video.has("tag_id") ? video.get("tag_id").getAsString() : ""));
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("videoData", data);
            return o;
        });
        server.route(API + "updateManusVideo", r -> {
            JsonObject video = shortVideo(m, r.intParam("video_id", 0));
            String title = r.param("title", "").trim();
            if (title.isEmpty()) return MatrixRoutes.fail(400, "标题不能为空");
            // a short video, else an account's video (type 4 content)
            if (video == null && !MatrixRoutes.updateVideo(m, r.intParam("video_id", 0), r)) return MatrixRoutes.fail(404, "视频不存在");
            if (video != null) setShort(m, video, title, r);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "修改成功");
            return o;
        });
    }

    /**
     * The accounts' short videos newest first, as the 拍客 list shows them, as videos of PLATE (the
     * short-video player's): their title, cover, play address, place, topic and account.
     */
    static JsonArray videos(Store store) {
        java.util.List<JsonObject> shorts = new java.util.ArrayList<>();
        for (JsonElement e : store.object("matrix").getAsJsonArray("shorts")) shorts.add(e.getAsJsonObject());
        shorts.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject s : shorts) {
            JsonObject video = new JsonObject();
            video.add("id", s.get("id"));
            video.addProperty("plate_id", PLATE);
            video.addProperty("type", 1);
            video.add("title", s.get("name"));
            video.add("intro", s.get("intro"));
            video.add("img", s.get("video_img"));
            if (s.has("video_url") && !s.get("video_url").getAsString().isEmpty()) video.add("src", s.get("video_url"));
            video.add("position", s.get("position"));
            video.add("scan_num", s.get("scan_num"));
            video.addProperty("default_scan_num", 0);
            video.addProperty("default_thumbs_up_num", 0);
            video.add("matrix_id", s.get("matrix_id"));
            video.add("topic_id", s.get("topic_id"));
            video.add("topic_name", s.get("topic_name"));
            out.add(video);
        }
        return out;
    }

    /** The account's micro-posts (type 12) and short videos (type 10) as manuscripts of a review state (0 all). */
    static void manuscripts(JsonObject m, int matrixId, int status, JsonArray out, NewsServer.Request r) {
        for (String list : new String[]{"mics", "shorts"}) {
            boolean mic = list.equals("mics");
            for (JsonElement e : m.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject();
                int state = item.has("state") ? item.get("state").getAsInt() : 2;
                if (item.get("matrix_id").getAsInt() != matrixId || (status != 0 && state != status)) continue;
                String img = mic ? item.get("img").getAsString() : item.get("video_img").getAsString();
                JsonObject row = new JsonObject();
                row.addProperty("content_id", item.get("id").getAsInt());
                row.addProperty("type", mic ? 12 : 10);
                row.addProperty("title", item.get(mic ? "content" : "name").getAsString());
                row.addProperty("img", MatrixRoutes.images(img, r));
                row.addProperty("img_num", img.isEmpty() ? 0 : img.split(",").length);
                row.addProperty("url", "http://" + r.headers.get("host") + "/files/matrix/article.html?id=" + item.get("id").getAsInt());
                row.addProperty("create_time", mic ? item.get("createTime").getAsString() : "刚刚");
                row.addProperty("state", state == 2 ? 1 : 0);
                row.addProperty("status", state);
                if (item.has("reason")) row.addProperty("reason", item.get("reason").getAsString());
                out.add(row);
            }
        }
    }

    /** Deletes the account's micro-post (type 12) or short video (type 10); false when it has none such. */
    static boolean delete(JsonObject m, int matrixId, int id, int type) {
        if (type != 12 && type != 10) return false;
        JsonArray list = m.getAsJsonArray(type == 12 ? "mics" : "shorts");
        for (int i = 0; i < list.size(); i++) {
            JsonObject item = list.get(i).getAsJsonObject();
            if (item.get("id").getAsInt() == id && item.get("matrix_id").getAsInt() == matrixId) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A micro-post's pictures, circle, topic and tags from a publish or edit request. */
    private static void setMic(JsonObject m, JsonObject mic, NewsServer.Request r) {
        mic.addProperty("img", r.param("img", "").replaceAll(",+$", ""));
        mic.addProperty("group_id", r.intParam("group_id", 0));
        int topicId = r.intParam("topic_id", 0);
        JsonObject topic = named(m.getAsJsonArray("topics"), topicId);
        mic.addProperty("topicId", topicId);
        mic.addProperty("topicName", topic == null ? "" : topic.get("name").getAsString());
        mic.addProperty("tag_id", r.param("tag_id", ""));
    }

    private static void setShort(JsonObject m, JsonObject video, String title, NewsServer.Request r) {
        video.addProperty("name", title);
        video.addProperty("intro", r.param("intro", ""));
        video.addProperty("video_img", r.param("img", ""));
        video.addProperty("video_url", r.param("video_url", ""));
        video.addProperty("video_width", r.param("video_width", "0"));
        video.addProperty("video_height", r.param("video_height", "0"));
        video.addProperty("position", r.param("position", ""));
        video.addProperty("group_id", r.intParam("group_id", 0));
        int topicId = r.intParam("topic_id", 0);
        JsonObject topic = named(m.getAsJsonArray("topics"), topicId);
        video.addProperty("topic_id", topicId);
        video.addProperty("topic_name", topic == null ? "" : topic.get("name").getAsString());
        video.addProperty("tag_id", r.param("tag_id", ""));
    }

    private static JsonObject shortVideo(JsonObject m, int id) {
        return named(m.getAsJsonArray("shorts"), id);
    }

    /** The item of that id in a list (topics, circles, tags, shorts), or null. */
    static JsonObject named(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The tags of "3,7," as {id, name}. */
    static JsonArray tags(JsonObject m, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject tag = id.trim().isEmpty() ? null : named(m.getAsJsonArray("tags"), Integer.parseInt(id.trim()));
            if (tag != null) out.add(tag.deepCopy());
        }
        return out;
    }

    private static void prepend(JsonArray list, JsonObject item) {
        list.add(item);
        for (int i = list.size() - 1; i > 0; i--) list.set(i, list.get(i - 1));
        list.set(0, item);
    }
}
