package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * The news module's routes (tm_qing_news network.Api): a plate's channels, a channel's or a tag's
 * articles paged with the channel's plates on the first page, the tags, the article, picture-set
 * and person pages, and the hot comments with their replies and likes.
 */
class NewsRoutes {

    static final int PAGE_SIZE = 10;

    static void register(NewsServer server) {
        Store store = server.store();

        server.route("/fcinformation/Category/getCategoryByPlateId", r -> {
            int plateId = r.intParam("plate_id", 0);
            JsonArray list = new JsonArray();
            for (JsonElement c : store.list("news_categories")) {
                if (c.getAsJsonObject().get("parentPlateId").getAsInt() == plateId) list.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("categoryList", list);
            return o;
        });
        // a channel's articles with its plates, or (for a plate's id, its "more" list) the plate's items
        server.route("/fcinformation/Information/getInformationList", r -> {
            int plateId = r.intParam("plate_id", 0);
            for (JsonElement p : store.list("news_plates")) {
                if (p.getAsJsonObject().get("plateId").getAsInt() == plateId) {
                    return informationPage(p.getAsJsonObject().getAsJsonArray("serviceLists"), new JsonArray(), r);
                }
            }
            JsonArray all = new JsonArray();
            for (JsonElement i : store.list("news_informations")) {
                if (i.getAsJsonObject().get("plateId").getAsInt() == plateId) all.add(i);
            }
            JsonArray plates = new JsonArray();
            for (JsonElement p : store.list("news_plates")) {
                if (p.getAsJsonObject().get("categoryId").getAsInt() == plateId) plates.add(p);
            }
            return informationPage(all, plates, r);
        });
        server.route("/fcinformation/Information/getTagInformationList", r -> {
            String tag = "";
            for (JsonElement t : store.list("news_tags")) {
                if (t.getAsJsonObject().get("id").getAsInt() == r.intParam("tag_id", 0)) tag = t.getAsJsonObject().get("showName").getAsString();
            }
            JsonArray all = new JsonArray();
            for (JsonElement i : store.list("news_informations")) {
                JsonElement className = i.getAsJsonObject().get("className");
                if (className != null && className.getAsString().equals(tag)) all.add(i);
            }
            return informationPage(all, new JsonArray(), r);
        });
        // regional news: a district's articles by its area code; the areas below a parent, or by name
        server.route("/fcinformation/Information/getInformations", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement i : store.list("news_informations")) {
                JsonElement code = i.getAsJsonObject().get("areaCode");
                if (code != null && code.getAsString().equals(r.param("city_code", ""))) all.add(i);
            }
            return informationPage(all, new JsonArray(), r);
        });
        server.route("/fcinformation/Area/getAreaCode", r -> {
            JsonArray areas = new JsonArray();
            for (JsonElement a : store.list("news_areas")) {
                if (a.getAsJsonObject().get("parentId").getAsInt() == r.intParam("parent_id", 0)) areas.add(a);
            }
            return Routes.ok(areas);
        });
        server.route("/fcinformation/Area/searchAreaCode", r -> {
            JsonArray areas = new JsonArray();
            String key = r.param("key", "");
            for (JsonElement a : store.list("news_areas")) {
                JsonObject area = a.getAsJsonObject();
                if (!key.isEmpty() && area.get("name").getAsString().contains(key) && area.get("pids").getAsString().split(",").length == 2) {
                    areas.add(area);
                }
            }
            return Routes.ok(areas);
        });
        // an opened article or picture set in the member's footprints (the user centre lists them)
        server.route("/fcinformation/Footprint/addFootprint", r -> {
            synchronized (store) {
                for (JsonElement m : store.list("members")) {
                    JsonObject member = m.getAsJsonObject();
                    if (member.get("member_id").getAsInt() != r.intParam("member_id", 0)) continue;
                    JsonObject footprint = new JsonObject();
                    footprint.addProperty("id", store.nextId());
                    footprint.addProperty("member_code", member.get("member_code").getAsString());
                    footprint.addProperty("information_id", r.intParam("information_id", 0));
                    footprint.addProperty("title", r.param("title", r.param("keyword", "")));
                    footprint.addProperty("h5url", r.param("h5url", ""));
                    footprint.addProperty("type", r.intParam("footprint_type", 1));
                    footprint.addProperty("star", r.param("star", ""));
                    footprint.addProperty("create_time", LocalDate.now().toString());
                    store.list("footprints").add(footprint);
                    return Routes.ok(footprint);
                }
                return error(404, "no member");
            }
        });
        // comments on an article and their replies (the reply sheet), with likes, deletion and reports
        server.route("/fcinformation/Comment/getCommentList", r -> commentPage(store, r, "informationId", r.intParam("information_id", 0), true));
        for (String module : new String[]{"fcinformation", "themeinformation"}) {
            server.route("/" + module + "/Comment/getSubCommentList", r -> commentPage(store, r, "parentId", r.intParam("comment_id", 0), false));
            server.route("/" + module + "/Comment/sendComment", r -> {
                String content = r.param("content", "").trim();
                if (content.isEmpty()) return error(400, "评论内容不能为空");
                synchronized (store) {
                    JsonObject member = member(store, r.intParam("member_id", 0));
                    JsonObject comment = new JsonObject();
                    comment.addProperty("commentId", store.nextId());
                    comment.addProperty("informationId", r.intParam("information_id", 0));
                    comment.addProperty("parentId", r.intParam("parent_id", 0));
                    comment.addProperty("memberId", r.intParam("member_id", 0));
                    comment.addProperty("nickname", member == null ? "" : member.get("member_nickname").getAsString());
                    comment.addProperty("content", content);
                    comment.addProperty("commentTime", LocalDate.now().toString());
                    comment.addProperty("likeCount", 0);
                    store.list("news_comments").add(comment);
                    return Routes.ok(comment);
                }
            });
            server.route("/" + module + "/Comment/addLike", r -> like(store, r, true));
            server.route("/" + module + "/Comment/deleteLike", r -> like(store, r, false));
        }
        server.route("/fcinformation/Comment/deleteComment", r -> {
            synchronized (store) {
                JsonArray comments = store.list("news_comments");
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i).getAsJsonObject().get("commentId").getAsInt() == r.intParam("comment_id", 0)) {
                        return Routes.ok(comments.remove(i));
                    }
                }
                return error(404, "no comment");
            }
        });
        server.route("/fcinformation/Comment/report", r -> {
            JsonObject report = new JsonObject();
            for (String key : new String[]{"member_id", "comment_id", "content", "reported_member_id", "module", "reason"}) {
                report.addProperty(key, r.param(key, ""));
            }
            synchronized (store) {
                report.addProperty("id", store.nextId());
                store.list("news_reports").add(report);
            }
            return Routes.ok(report);
        });
        server.route("/fcinformation/Matrix/getMatrixId", r -> {
            JsonObject member = member(store, r.intParam("member_id", 0));
            JsonObject data = new JsonObject();
            data.addProperty("matrix_id", member != null && member.has("matrix_id") ? member.get("matrix_id").getAsInt() : 0);
            JsonObject o = new JsonObject();
            o.add("dataResp", data);
            return o;
        });
        server.route("/fcinformation/Tag/getNewsTagList", r -> Routes.ok(store.list("news_tags")));

        // pages the articles open: the article (or the plate item) by id, a picture set, a person
        server.route("/fcinformation/Information/page", r -> {
            String title = "";
            for (JsonElement i : store.list("news_informations")) {
                if (i.getAsJsonObject().get("informationId").getAsInt() == r.intParam("id", 0)) {
                    title = i.getAsJsonObject().get("informationTitle").getAsString();
                }
            }
            return html(title.isEmpty() ? "资讯 " + r.param("id", "") : title);
        });
        server.route("/fcinformation/Atlas/page", r -> html("图集 " + r.param("information_id", "")));
        server.route("/fcinformation/Political/page", r -> html("人物 " + r.param("used_id", "")));
        server.route("/fcinformation/Ad/page", r -> html("广告 " + r.param("id", "")));

        server.route("/fcinformation/HotComment/queryHotComment", r -> {
            JsonArray day = new JsonArray();
            synchronized (store) {
                for (JsonElement c : store.list("news_hot_comments")) {
                    JsonObject comment = c.getAsJsonObject().deepCopy();
                    String date = LocalDate.now().minusDays(comment.get("daysAgo").getAsInt()).toString();
                    if (date.equals(r.param("date", ""))) {
                        comment.remove("daysAgo");
                        comment.addProperty("date", date);
                        for (String field : new String[]{"h5Url", "headPic", "thumbnail"}) Routes.absolute(comment, field, r);
                        day.add(comment);
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", day.size());
            page.add("data", Routes.page(day, r.intParam("page", 1), r.intParam("size", PAGE_SIZE)));
            return Routes.ok(page);
        });
        server.route("/fcinformation/HotComment/addHotComment", r -> {
            synchronized (store) {
                JsonObject comment = hotComment(store, r.intParam("comment_id", 0));
                if (comment == null) return error(404, "no comment");
                JsonObject reply = new JsonObject();
                reply.addProperty("commentId", store.nextId());
                reply.addProperty("memberId", r.intParam("member_id", 0));
                reply.addProperty("commentContent", r.param("content", ""));
                comment.getAsJsonArray("children").add(reply);
                return Routes.ok(reply);
            }
        });
        server.route("/fcinformation/HotComment/addHotLike", r -> {
            synchronized (store) {
                JsonObject comment = hotComment(store, r.intParam("comment_id", 0));
                if (comment == null) return error(404, "no comment");
                JsonObject like = new JsonObject();
                like.addProperty("likeId", store.nextId());
                like.addProperty("memberId", r.intParam("member_id", 0));
                like.addProperty("commentId", comment.get("commentId").getAsInt());
                store.list("news_hot_likes").add(like);
                comment.addProperty("likeCount", comment.get("likeCount").getAsInt() + 1);
                return Routes.ok(like);
            }
        });
        server.route("/fcinformation/HotComment/deleteHotLike", r -> {
            synchronized (store) {
                JsonObject comment = hotComment(store, r.intParam("comment_id", 0));
                JsonArray likes = store.list("news_hot_likes");
                for (int i = 0; i < likes.size(); i++) {
                    JsonObject like = likes.get(i).getAsJsonObject();
                    if (comment != null && like.get("commentId").getAsInt() == comment.get("commentId").getAsInt()
                            && like.get("memberId").getAsInt() == r.intParam("member_id", 0)) {
                        likes.remove(i);
                        comment.addProperty("likeCount", Math.max(0, comment.get("likeCount").getAsInt() - 1));
                        return Routes.ok(like);
                    }
                }
                return error(404, "no like");
            }
        });
    }

    static JsonObject informationPage(JsonArray all, JsonArray plates, NewsServer.Request r) {
        int page = r.intParam("page", 1);
        JsonArray items = Routes.page(all, page, PAGE_SIZE).deepCopy();
        for (JsonElement i : items) absolute(i.getAsJsonObject(), r);
        JsonObject data = new JsonObject();
        data.addProperty("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (page == 1) {
            JsonArray platesCopy = plates.deepCopy();
            for (JsonElement p : platesCopy) {
                JsonElement services = p.getAsJsonObject().get("serviceLists");
                if (services != null) for (JsonElement s : services.getAsJsonArray()) absolute(s.getAsJsonObject(), r);
                Routes.absolute(p.getAsJsonObject(), "icon", r);
            }
            data.add("plates", platesCopy);
        }
        data.add("informations", items);
        return Routes.ok(data);
    }

    /** Makes an article's links (page, image, thumbnails, a live's cover and source logo, ad links) full ones on this server. */
    private static void absolute(JsonObject item, NewsServer.Request r) {
        for (String field : new String[]{"h5url", "informationImg"}) Routes.absolute(item, field, r);
        if (item.has("thumbnail") && !item.get("thumbnail").getAsString().isEmpty()) {
            StringBuilder thumbs = new StringBuilder();
            for (String t : item.get("thumbnail").getAsString().split(",")) {
                if (thumbs.length() > 0) thumbs.append(',');
                thumbs.append(t.startsWith("/") ? "http://" + r.headers.get("host") + t : t);
            }
            item.addProperty("thumbnail", thumbs.toString());
        }
        if (item.has("moduleInfo")) {
            Routes.absolute(item.getAsJsonObject("moduleInfo"), "liveCover", r);
            Routes.absolute(item.getAsJsonObject("moduleInfo"), "sourceLogo", r);
            if (item.getAsJsonObject("moduleInfo").has("liveStreams")) {
                for (JsonElement stream : item.getAsJsonObject("moduleInfo").getAsJsonArray("liveStreams")) {
                    Routes.absolute(stream.getAsJsonObject().getAsJsonObject("stream"), "pull_hls", r);
                }
            }
        }
        if (item.has("videoInfo")) Routes.absolute(item.getAsJsonObject("videoInfo"), "videoSrc", r);
        if (item.has("advertisResps")) {
            for (JsonElement ad : item.getAsJsonArray("advertisResps")) {
                Routes.absolute(ad.getAsJsonObject(), "linkUrl", r);
                Routes.absolute(ad.getAsJsonObject(), "resource_url", r);
            }
        }
    }

    /** A page of comments with the field equal to the value (top-level ones only when asked), likes and replies counted. */
    private static JsonObject commentPage(Store store, NewsServer.Request r, String field, int value, boolean topOnly) {
        JsonArray all = new JsonArray();
        synchronized (store) {
            JsonArray comments = store.list("news_comments");
            for (JsonElement c : comments) {
                JsonObject comment = c.getAsJsonObject();
                if (comment.get(field).getAsInt() != value || topOnly && comment.get("parentId").getAsInt() != 0) continue;
                JsonObject copy = comment.deepCopy();
                int children = 0;
                for (JsonElement other : comments) {
                    if (other.getAsJsonObject().get("parentId").getAsInt() == comment.get("commentId").getAsInt()) children++;
                }
                copy.addProperty("childCount", children);
                copy.addProperty("likeId", 0);
                for (JsonElement l : store.list("news_comment_likes")) {
                    JsonObject like = l.getAsJsonObject();
                    if (like.get("commentId").getAsInt() == comment.get("commentId").getAsInt()
                            && like.get("memberId").getAsInt() == r.intParam("member_id", -1)) {
                        copy.addProperty("likeId", like.get("likeId").getAsInt());
                    }
                }
                all.add(copy);
            }
        }
        int size = r.intParam("size", PAGE_SIZE);
        JsonObject page = new JsonObject();
        page.addProperty("totalPage", (all.size() + size - 1) / size);
        page.add("list", Routes.page(all, r.intParam("page", 1), size));
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("page", page);
        return o;
    }

    /** Likes (or unlikes) a comment for a member, counting it on the comment. */
    private static JsonObject like(Store store, NewsServer.Request r, boolean add) {
        synchronized (store) {
            JsonObject comment = null;
            for (JsonElement c : store.list("news_comments")) {
                if (c.getAsJsonObject().get("commentId").getAsInt() == r.intParam("comment_id", 0)) comment = c.getAsJsonObject();
            }
            if (comment == null) return error(404, "no comment");
            JsonArray likes = store.list("news_comment_likes");
            int memberId = r.intParam("member_id", 0);
            for (int i = 0; i < likes.size(); i++) {
                JsonObject like = likes.get(i).getAsJsonObject();
                if (like.get("commentId").getAsInt() == comment.get("commentId").getAsInt() && like.get("memberId").getAsInt() == memberId) {
                    if (add) return Routes.ok(like);
                    likes.remove(i);
                    comment.addProperty("likeCount", Math.max(0, comment.get("likeCount").getAsInt() - 1));
                    return Routes.ok(like);
                }
            }
            if (!add) return error(404, "no like");
            JsonObject like = new JsonObject();
            like.addProperty("likeId", store.nextId());
            like.addProperty("commentId", comment.get("commentId").getAsInt());
            like.addProperty("memberId", memberId);
            likes.add(like);
            comment.addProperty("likeCount", comment.get("likeCount").getAsInt() + 1);
            return Routes.ok(like);
        }
    }

    private static JsonObject member(Store store, int memberId) {
        for (JsonElement m : store.list("members")) {
            if (m.getAsJsonObject().get("member_id").getAsInt() == memberId) return m.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject hotComment(Store store, int commentId) {
        for (JsonElement c : store.list("news_hot_comments")) {
            if (c.getAsJsonObject().get("commentId").getAsInt() == commentId) return c.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static NewsServer.RawFile html(String title) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        return new NewsServer.RawFile(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
