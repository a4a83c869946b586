package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The video part of the video and live module (live_xm network.Api): a video's detail for a
 * member (counts, adverts, related videos, the member's like, star and follow), album and plate
 * lists, short-video pages, comments and replies (sent, deleted, reported, liked), video likes and
 * stars, following the video's media account (the media module's follows).
 */
class VideoRoutes {

    private static final String API = "/api/video/";

    static void register(NewsServer server) {
        Store store = server.store();
        JsonArray videos = store.list("videos");
        JsonArray comments = store.list("video_comments");

        server.route(API + "getVideoDetail", r -> {
            JsonObject video = video(store, r.intParam("video_id", 0));
            if (video == null) return Routes.ok(JsonNull.INSTANCE);
            int member = r.intParam("member_id", 0);
            JsonObject item = item(store, video, member, r);
            if (video.has("ads")) item.add("adVideoDetails", ads(video.getAsJsonArray("ads"), r));
            JsonArray about = new JsonArray();
            for (JsonElement v : videos) {
                JsonObject other = v.getAsJsonObject();
                if (other != video && !other.has("advert") && other.get("plate_id").getAsInt() == video.get("plate_id").getAsInt() && about.size() < 3) {
                    about.add(item(store, other, member, r));
                }
            }
            item.add("aboutList", about);
            return Routes.ok(item);
        });
        // an album's (theme's) videos, paged; total is their number
        server.route(API + "listsFront", r -> list(store, "theme_id", r.intParam("theme_id", 0), r));
        // a plate's videos as its list shows them, paged; total is their number
        server.route(API + "plateVideoList", r -> list(store, "plate_id", r.intParam("plate_id", 0), r));
        // the videos (and adverts) a plate's carousel turns through
        server.route(API + "plateBanner", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement v : videos) {
                JsonObject video = v.getAsJsonObject();
                if (video.get("plate_id").getAsInt() == r.intParam("plate_id", 0) && video.has("banner")) {
                    list.add(item(store, video, r.intParam("member_id", 0), r));
                }
            }
            JsonObject plate = new JsonObject();
            plate.add("list", list);
            return Routes.ok(plate);
        });
        // a page of a plate's short videos (the accounts' in the 拍客 column's plate) and the number of pages
        server.route(API + "getVideoDyMoreList", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement v : r.intParam("plate_id", 0) == ShortRoutes.PLATE ? ShortRoutes.videos(store) : videos) {
                if (v.getAsJsonObject().get("plate_id").getAsInt() == r.intParam("plate_id", 0)) {
                    all.add(item(store, v.getAsJsonObject(), r.intParam("member_id", 0), r));
                }
            }
            int size = Math.max(1, r.intParam("page_size", 10));
            JsonObject page = new JsonObject();
            page.add("list", Routes.page(all, r.intParam("index", 1), size));
            page.addProperty("totalPage", (all.size() + size - 1) / size);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("page", page);
            return o;
        });

        // comments: a video's first level newest first, and a comment's replies
        server.route(API + "getFirstVideoComment", r -> Routes.ok(commentPage(store, r, r.intParam("video_id", 0), 0)));
        server.route(API + "getSecondVideoComment", r -> Routes.ok(commentPage(store, r, r.intParam("video_id", 0), r.intParam("comment_id", 0))));
        server.route(API + "getVideoComments", r -> {
            JsonObject page = commentPage(store, r, r.intParam("video_id", 0), r.intParam("pid", 0));
            return Routes.ok(page.get("list"));
        });
        server.route(API + "addVideoComment", r -> {
            String content = r.param("content", "").trim();
            int member = r.intParam("member_id", 0);
            JsonObject video = video(store, r.intParam("video_id", 0));
            if (member <= 0) return fail(401, "请先登录");
            if (video == null) return fail(404, "视频不存在");
            if (content.isEmpty()) return fail(400, "评论内容不能为空");
            int parent = r.intParam("comment_id", 0);
            if (parent > 0 && LiveRoutes.find(comments, "comment_id", parent) == null) return fail(404, "评论不存在");
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", store.nextId());
            comment.addProperty("video_id", video.get("id").getAsInt());
            comment.addProperty("pid", parent);
            comment.addProperty("member_id", member);
            comment.addProperty("comment_content", content);
            comment.addProperty("comment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            synchronized (comments) {
                comments.add(comment);
            }
            return Routes.ok(comment);
        });
        // a comment goes with its replies
        server.route(API + "deleteComment", r -> {
            int id = r.intParam("comment_id", 0);
            synchronized (comments) {
                boolean found = false;
                for (int i = comments.size() - 1; i >= 0; i--) {
                    JsonObject c = comments.get(i).getAsJsonObject();
                    if (c.get("comment_id").getAsInt() == id || c.get("pid").getAsInt() == id) {
                        found |= c.get("comment_id").getAsInt() == id;
                        comments.remove(i);
                    }
                }
                return found ? Routes.ok(JsonNull.INSTANCE) : fail(404, "评论不存在");
            }
        });
        server.route(API + "report", r -> {
            if (LiveRoutes.find(comments, "comment_id", r.intParam("comment_id", 0)) == null) return fail(404, "评论不存在");
            JsonObject report = new JsonObject();
            for (String key : new String[]{"member_id", "member_name", "comment_id", "comment_content",
                    "comment_member_id", "comment_member_name", "module", "reason"}) {
                report.addProperty(key, r.param(key, ""));
            }
            store.list("video_reports").add(report);
            return Routes.ok(JsonNull.INSTANCE);
        });
        server.route(API + "commentPrasise", r -> toggle(store, "video_comment_likes", "comment_id", r, "praise",
                LiveRoutes.find(comments, "comment_id", r.intParam("comment_id", 0)) != null));
        server.route(API + "videoPraise", r -> toggle(store, "video_likes", "video_id", r, "praise",
                video(store, r.intParam("video_id", 0)) != null));
        server.route(API + "starVideo", r -> toggle(store, "video_stars", "video_id", r, "star",
                video(store, r.intParam("video_id", 0)) != null));

        // following a video's media account, in the media module's follows
        JsonObject matrix = store.object("matrix");
        server.route(API + "followMatrix", r -> follow(matrix, r, true));
        server.route(API + "cancelFollowMatrix", r -> follow(matrix, r, false));
        server.route(API + "getMatrixId", r -> {
            JsonObject data = new JsonObject();
            int member = r.intParam("member_id", 0);
            int id = 0;
            for (JsonElement a : matrix.getAsJsonArray("accounts")) {
                if (member > 0 && a.getAsJsonObject().get("owner_id").getAsInt() == member) id = MatrixRoutes.id(a.getAsJsonObject());
            }
            data.addProperty("matrix_id", id);
            return Routes.ok(data);
        });
    }

    /** The video of that id, or the account's short video (the 拍客 lists') of that id, or null. */
    private static JsonObject video(Store store, int id) {
        JsonObject video = LiveRoutes.find(store.list("videos"), "id", id);
        return video != null ? video : LiveRoutes.find(ShortRoutes.videos(store), "id", id);
    }

    /** The videos whose key is the id, as list items, paged by index and page_size. */
    private static JsonObject list(Store store, String key, int id, NewsServer.Request r) {
        JsonArray all = new JsonArray();
        for (JsonElement v : store.list("videos")) {
            JsonObject video = v.getAsJsonObject();
            // an album's entry in a plate (type 3) is not one of the album's items
            boolean entry = key.equals("theme_id") && video.get("type").getAsInt() == 3;
            if (video.has(key) && video.get(key).getAsInt() == id && !entry) all.add(item(store, video, r.intParam("member_id", 0), r));
        }
        JsonObject page = new JsonObject();
        page.add("data", Routes.page(all, r.intParam("index", 1), Math.max(1, r.intParam("page_size", 10))));
        page.addProperty("total", all.size());
        return Routes.ok(page);
    }

    /** A video as the app reads it, with its counts now and what this member did with it. */
    private static JsonObject item(Store store, JsonObject video, int member, NewsServer.Request r) {
        int id = video.get("id").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("video_id", id);
        item.addProperty("plate_video_id", id);
        item.add("type", video.get("type"));
        item.add("themeId", video.has("theme_id") ? video.get("theme_id") : null);
        item.add("video_title", video.get("title"));
        item.add("video_intro", video.get("intro"));
        item.add("video_time", video.get("duration"));
        item.add("time", video.get("create_time"));
        item.add("position", video.get("position"));
        item.add("create_user", video.get("create_user"));
        item.add("topic_id", video.get("topic_id"));
        item.add("topic_name", video.get("topic_name"));
        item.add("list_style", video.get("list_style"));
        String host = "http://" + r.headers.get("host");
        if (video.has("advert")) {
            // an advert among the videos: its picture and page
            item.addProperty("is_adv", 1);
            item.add("defineNum", video.get("define_num"));
            JsonArray adverts = new JsonArray();
            adverts.add(video.get("advert").deepCopy());
            Routes.absolute(adverts.get(0).getAsJsonObject(), "resource_url", r);
            item.add("adRespList", adverts);
            return item;
        }
        item.addProperty("video_img", MatrixRoutes.absolute(video.get("img").getAsString(), r));
        item.addProperty("thumbnail", MatrixRoutes.absolute(video.get("img").getAsString(), r));
        if (video.has("src")) item.addProperty("video_src", MatrixRoutes.absolute(video.get("src").getAsString(), r));
        if (video.get("type").getAsInt() == 3) {
            // an album's entry: the number of the album's items
            int items = 0;
            for (JsonElement v : store.list("videos")) {
                JsonObject other = v.getAsJsonObject();
                if (other != video && other.has("theme_id") && other.get("theme_id").equals(video.get("theme_id"))) items++;
            }
            item.addProperty("informationCount", items);
        }
        item.addProperty("share_url", host + "/files/video/share.html?video_id=" + id);
        int scan = video.has("scan_num") ? video.get("scan_num").getAsInt() : 0;
        item.addProperty("scan_num", scan);
        item.add("default_scan_num", video.get("default_scan_num"));
        int likes = count(store.list("video_likes"), "video_id", id);
        item.addProperty("thumbs_up_num", likes);
        item.add("default_thumbs_up_num", video.get("default_thumbs_up_num"));
        item.addProperty("thumbsUpNumFront", likes + video.get("default_thumbs_up_num").getAsInt());
        item.addProperty("forwardNumFront", video.has("forward_num") ? video.get("forward_num").getAsInt() : 0);
        int commentCount = 0;
        for (JsonElement c : store.list("video_comments")) {
            if (c.getAsJsonObject().get("video_id").getAsInt() == id) commentCount++;
        }
        item.addProperty("comment_count", commentCount);
        item.addProperty("comment_num", commentCount);
        item.addProperty("like_id", mine(store.list("video_likes"), "video_id", id, member));
        item.addProperty("star_id", mine(store.list("video_stars"), "video_id", id, member));
        int matrixId = video.has("matrix_id") ? video.get("matrix_id").getAsInt() : 0;
        item.addProperty("matrix_id", matrixId);
        JsonObject account = matrixId > 0 ? MatrixRoutes.account(store.object("matrix"), matrixId) : null;
        if (account != null) {
            item.add("matrix_name", account.get("matrix_name"));
            item.addProperty("matrix_logo", host + account.get("matrix_logo").getAsString());
            item.addProperty("is_follow", MatrixRoutes.follows(store.object("matrix"), member, matrixId) ? 1 : 0);
            item.addProperty("member_identify", account.get("owner_id").getAsInt() == member ? 1 : 0);
        }
        if (video.has("goods")) item.add("goodInfo", video.get("goods"));
        return item;
    }

    /** A video's adverts with their pictures' full addresses. */
    private static JsonArray ads(JsonArray ads, NewsServer.Request r) {
        JsonArray out = ads.deepCopy();
        for (JsonElement a : out) {
            for (JsonElement resp : a.getAsJsonObject().getAsJsonArray("adRespList")) {
                Routes.absolute(resp.getAsJsonObject(), "resource_url", r);
            }
        }
        return out;
    }

    /** The comments of a video under a parent (0: the first level), newest first, paged. */
    private static JsonObject commentPage(Store store, NewsServer.Request r, int videoId, int parent) {
        int member = r.intParam("login_member_id", 0);
        JsonArray all = new JsonArray();
        JsonArray comments = store.list("video_comments");
        synchronized (comments) {
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (c.get("video_id").getAsInt() != videoId || c.get("pid").getAsInt() != parent) continue;
                int id = c.get("comment_id").getAsInt();
                JsonObject out = c.deepCopy();
                out.addProperty("child_count", count(comments, "pid", id));
                out.addProperty("like_count", count(store.list("video_comment_likes"), "comment_id", id));
                out.addProperty("like_id", mine(store.list("video_comment_likes"), "comment_id", id, member));
                for (JsonElement m : store.list("members")) {
                    JsonObject who = m.getAsJsonObject();
                    if (who.get("member_id").getAsInt() == c.get("member_id").getAsInt()) {
                        out.add("member_nickname", who.get("member_nickname"));
                        out.add("head_pic", who.get("head_pic"));
                        Routes.absolute(out, "head_pic", r);
                    }
                }
                all.add(out);
            }
        }
        // the first level's total counts the replies too, as the video's comment count does
        int total = all.size();
        if (parent == 0) {
            total = 0;
            for (JsonElement c : comments) {
                if (c.getAsJsonObject().get("video_id").getAsInt() == videoId) total++;
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", total);
        page.add("list", Routes.page(all, r.intParam("index", 1), Math.max(1, r.intParam("page_size", 10))));
        return page;
    }

    /** A member's like or star (flag 1) or its removal (0) of the item named by key. */
    private static JsonObject toggle(Store store, String name, String key, NewsServer.Request r, String flag, boolean exists) {
        int member = r.intParam("member_id", 0);
        int id = r.intParam(key, 0);
        if (member <= 0) return fail(401, "请先登录");
        if (!exists) return fail(404, "内容不存在");
        JsonArray marks = store.list(name);
        synchronized (marks) {
            for (int i = marks.size() - 1; i >= 0; i--) {
                JsonObject mark = marks.get(i).getAsJsonObject();
                if (mark.get(key).getAsInt() == id && mark.get("member_id").getAsInt() == member) marks.remove(i);
            }
            if (r.intParam(flag, 1) == 1) {
                JsonObject mark = new JsonObject();
                mark.addProperty("id", store.nextId());
                mark.addProperty(key, id);
                mark.addProperty("member_id", member);
                marks.add(mark);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count(marks, key, id));
            return Routes.ok(data);
        }
    }

    private static JsonObject follow(JsonObject matrix, NewsServer.Request r, boolean follow) {
        int member = r.intParam("member_id", 0);
        int matrixId = r.intParam("matrix_id", 0);
        if (member <= 0) return fail(401, "请先登录");
        if (MatrixRoutes.account(matrix, matrixId) == null) return fail(404, "媒体号不存在");
        JsonArray follows = matrix.getAsJsonArray("follows");
        synchronized (follows) {
            boolean following = MatrixRoutes.follows(matrix, member, matrixId);
            if (follow && !following) {
                JsonObject f = new JsonObject();
                f.addProperty("member_id", member);
                f.addProperty("matrix_id", matrixId);
                follows.add(f);
            } else if (!follow) {
                if (!following) return fail(400, "未关注该媒体号");
                for (int i = follows.size() - 1; i >= 0; i--) {
                    JsonObject f = follows.get(i).getAsJsonObject();
                    if (f.get("member_id").getAsInt() == member && f.get("matrix_id").getAsInt() == matrixId) follows.remove(i);
                }
            }
        }
        JsonObject o = Routes.ok(JsonNull.INSTANCE);
        o.addProperty("msg", follow ? "关注成功" : "已取消关注");
        return o;
    }

    private static int count(JsonArray list, String key, int id) {
        int n = 0;
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) n++;
        }
        return n;
    }

    /** The id of this member's mark on the item, or 0. */
    private static int mine(JsonArray marks, String key, int id, int member) {
        for (JsonElement e : marks) {
            JsonObject mark = e.getAsJsonObject();
            if (member > 0 && mark.get(key).getAsInt() == id && mark.get("member_id").getAsInt() == member) return mark.get("id").getAsInt();
        }
        return 0;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
