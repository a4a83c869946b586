package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The media-account module's routes (com.ixnevex.matrixnum.network.ApiService, paths under
 * /fcmatrix/api/), over the "matrix" seed: settings, banners, columns, fields, areas, accounts,
 * members' follows and contents. Lists are paged by {@value #PAGE_SIZE}.
 */
class MatrixRoutes {

    static final int PAGE_SIZE = 4;
    private static final String API = "/fcmatrix/api/";

    static void register(NewsServer server) {
        Store store = server.store();
        JsonObject m = store.object("matrix");

        server.route(API + "getSetting", r -> Routes.ok(m.get("settings")));
        server.route(API + "getBannerList", r -> {
            JsonArray banners = m.getAsJsonArray("banners").deepCopy();
            for (JsonElement b : banners) Routes.absolute(b.getAsJsonObject(), "img", r);
            return Routes.ok(banners);
        });
        server.route(API + "getTabList", r -> Routes.ok(m.get("tabs")));
        // account fields, as content rows (matrix_id is the field's id)
        server.route(API + "gethot", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement f : m.getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("matrix_id", field.get("id").getAsInt());
                row.addProperty("matrix_name", field.get("name").getAsString());
                row.addProperty("matrix_logo", absolute(field.get("logo").getAsString(), r));
                rows.add(row);
            }
            return contents(Routes.page(rows, r.intParam("page", 1), PAGE_SIZE));
        });
        // recommended accounts (position 1) or the member's followed ones (position 2)
        server.route(API + "getHongxinMatrixs", r -> {
            int member = r.intParam("member_id", 0);
            boolean followed = r.intParam("position", 1) == 2;
            JsonArray out = new JsonArray();
            for (JsonElement a : m.getAsJsonArray("accounts")) {
                JsonObject account = a.getAsJsonObject();
                boolean follows = follows(m, member, id(account));
                if (followed ? follows : account.get("recommend").getAsInt() == 1) out.add(matrixInfo(m, account, member, r));
            }
            return Routes.ok(out);
        });
        server.route(API + "getFieldMatrix", r -> {
            int member = r.intParam("member_id", 0);
            int field = r.intParam("field_id", 0);
            JsonArray out = new JsonArray();
            for (JsonElement a : m.getAsJsonArray("accounts")) {
                if (a.getAsJsonObject().get("field_id").getAsInt() == field) out.add(matrixInfo(m, a.getAsJsonObject(), member, r));
            }
            return attent(Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
        });
        server.route(API + "searchMatrix", r -> {
            int member = r.intParam("member_id", 0);
            String keyword = r.param("keyword", "");
            JsonArray out = new JsonArray();
            for (JsonElement a : m.getAsJsonArray("accounts")) {
                if (a.getAsJsonObject().get("matrix_name").getAsString().contains(keyword)) out.add(matrixInfo(m, a.getAsJsonObject(), member, r));
            }
            return attent(Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
        });
        // a column's contents (ads included), newest first as seeded
        server.route(API + "contentList", r -> {
            int member = r.intParam("member_id", 0);
            String code = r.param("code", "");
            JsonArray out = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("contents")) {
                if (code.equals(c.getAsJsonObject().get("code").getAsString())) out.add(contentRow(m, c.getAsJsonObject(), member, r));
            }
            return contents(Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
        });
        // the areas under an area code, each with its sub-areas
        server.route(API + "getAreaList", r -> {
            String parent = r.param("area_code", "");
            JsonArray out = new JsonArray();
            for (JsonElement a : m.getAsJsonArray("areas")) {
                JsonObject area = a.getAsJsonObject();
                if (!parent.equals(area.get("parent").getAsString())) continue;
                JsonObject row = new JsonObject();
                row.addProperty("areaCode", area.get("areaCode").getAsString());
                row.addProperty("name", area.get("name").getAsString());
                row.add("childrenList", area.get("children").deepCopy());
                out.add(row);
            }
            return Routes.ok(out);
        });
        // an area's accounts (sub-areas included), or all of the region matching a keyword; no data past the end
        server.route(API + "getAreaMatrixs", r -> {
            int member = r.intParam("member_id", 0);
            String area = r.param("area_code", "");
            String keyword = r.param("keyword", "");
            JsonArray all = new JsonArray();
            for (JsonElement a : m.getAsJsonArray("accounts")) {
                JsonObject account = a.getAsJsonObject();
                if (!account.get("area_code").getAsString().startsWith(area)) continue;
                if (!keyword.isEmpty() && !account.get("matrix_name").getAsString().contains(keyword)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("matrixId", id(account));
                row.addProperty("matrixName", account.get("matrix_name").getAsString());
                row.addProperty("matrixLogo", absolute(account.get("matrix_logo").getAsString(), r));
                row.addProperty("matrixIntro", account.get("matrix_intro").getAsString());
                row.addProperty("followNum", fans(m, id(account)));
                row.addProperty("isFollow", follows(m, member, id(account)) ? 1 : 0);
                all.add(row);
            }
            JsonArray page = Routes.page(all, r.intParam("page", 1), PAGE_SIZE);
            // an empty first page is an empty list; no data only past the last page
            if (page.size() == 0 && r.intParam("page", 1) > 1) return Routes.ok(JsonNull.INSTANCE);
            JsonObject data = new JsonObject();
            data.add("data", page);
            return Routes.ok(data);
        });
        // follow (follow 0) or unfollow (follow 1); answers with the account's whole row as the member now sees it
        server.route(API + "followMatrix", r -> {
            int member = r.intParam("member_id", 0);
            int matrixId = r.intParam("matrix_id", 0);
            if (member <= 0) return fail(401, "请先登录");
            JsonObject account = account(m, matrixId);
            if (account == null) return fail(404, "媒体号不存在");
            JsonArray follows = m.getAsJsonArray("follows");
            boolean follow = r.intParam("follow", 0) == 0;
            if (follow && !follows(m, member, matrixId)) {
                JsonObject f = new JsonObject();
                f.addProperty("member_id", member);
                f.addProperty("matrix_id", matrixId);
                follows.add(f);
            } else if (!follow) {
                for (int i = follows.size() - 1; i >= 0; i--) {
                    JsonObject f = follows.get(i).getAsJsonObject();
                    if (f.get("member_id").getAsInt() == member && f.get("matrix_id").getAsInt() == matrixId) follows.remove(i);
                }
            }
            JsonObject row = matrixInfo(m, account, member, r);
            row.addProperty("scan_num", account.has("scan_num") ? account.get("scan_num").getAsInt() : 0);
            row.addProperty("follow", follow ? 1 : 0);
            JsonObject o = Routes.ok(row);
            o.addProperty("msg", follow ? "关注成功" : "取消关注成功");
            return o;
        });
        // an account's page: its counts, the member's follow and whether the member runs it
        server.route(API + "getInfomation", r -> {
            int member = r.intParam("member_id", 0);
            JsonObject account = account(m, r.intParam("matrix_id", 0));
            if (account == null) return fail(404, "媒体号不存在");
            JsonObject d = new JsonObject();
            int matrixId = id(account);
            d.addProperty("matrix_id", matrixId);
            for (String key : new String[]{"matrix_name", "matrix_intro"}) d.addProperty(key, account.get(key).getAsString());
            d.addProperty("matrix_logo", absolute(account.get("matrix_logo").getAsString(), r));
            d.addProperty("identify", account.get("identify").getAsInt());
            d.addProperty("type_icon", absolute(account.get("typeIcon").getAsString(), r));
            int published = 0;
            int likes = 0;
            for (JsonElement c : m.getAsJsonArray("contents")) {
                if (c.getAsJsonObject().get("matrix_id").getAsInt() == matrixId) {
                    published++;
                    likes += c.getAsJsonObject().has("like_num") ? c.getAsJsonObject().get("like_num").getAsInt() : 0;
                }
            }
            d.addProperty("publish_num", published);
            d.addProperty("like_num", likes);
            d.addProperty("follow_num", fans(m, matrixId));
            boolean owner = member > 0 && account.get("owner_id").getAsInt() == member;
            int following = 0;
            for (JsonElement f : m.getAsJsonArray("follows")) {
                if (f.getAsJsonObject().get("member_id").getAsInt() == account.get("owner_id").getAsInt()) following++;
            }
            d.addProperty("focus_num", following);
            d.addProperty("follow", follows(m, member, matrixId) ? 1 : 0);
            d.addProperty("member_identify", owner ? 1 : 0);
            d.addProperty("coin_number", account.get("coin_number").getAsInt());
            d.addProperty("show_statistics", 1);
            d.add("type_list", account.get("type_list"));
            d.add("related_matrix", new JsonArray());
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("details", d);
            return o;
        });
        // an account's fans, paged
        server.route(API + "getFollows", r -> {
            int matrixId = r.intParam("matrix_id", 0);
            JsonArray fans = new JsonArray();
            for (JsonElement f : m.getAsJsonArray("follows")) {
                if (f.getAsJsonObject().get("matrix_id").getAsInt() != matrixId) continue;
                JsonObject member = member(m, f.getAsJsonObject().get("member_id").getAsInt());
                JsonObject fan = new JsonObject();
                fan.addProperty("member_id", f.getAsJsonObject().get("member_id").getAsInt());
                fan.addProperty("member_nickname", member == null ? "" : member.get("member_nickname").getAsString());
                fan.addProperty("head_picl", member == null ? "" : absolute(member.get("head_pic").getAsString(), r));
                fans.add(fan);
            }
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("fansList", Routes.page(fans, r.intParam("page", 1), PAGE_SIZE));
            return o;
        });
        // the account removes a fan
        server.route(API + "cancelFollowMatrix", r -> {
            int matrixId = r.intParam("matrix_id", 0);
            int member = r.intParam("member_id", 0);
            JsonArray follows = m.getAsJsonArray("follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                JsonObject f = follows.get(i).getAsJsonObject();
                if (f.get("member_id").getAsInt() == member && f.get("matrix_id").getAsInt() == matrixId) {
                    follows.remove(i);
                    return Routes.ok(JsonNull.INSTANCE);
                }
            }
            return fail(404, "不是该媒体号的粉丝");
        });
        // an account's contents of one kind (function id), paged
        server.route(API + "getMatrixContents", r -> {
            int member = r.intParam("member_id", 0);
            int matrixId = r.intParam("matrix_id", 0);
            int type = r.intParam("type", 0);
            JsonArray out = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("contents")) {
                JsonObject content = c.getAsJsonObject();
                int state = content.has("state") ? content.get("state").getAsInt() : 2;
                // refused manuscripts (3) and drafts (10) are not shown
                if (content.get("matrix_id").getAsInt() == matrixId && content.get("type").getAsInt() == type && state != 3 && state != 10) {
                    out.add(contentRow(m, content, member, r));
                }
            }
            return contents(Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
        });
        // an account's questions, paged; the member's likes marked
        server.route(API + "getQaList", r -> {
            int member = r.intParam("member_id", 0);
            int matrixId = r.intParam("matrix_id", 0);
            JsonObject account = account(m, matrixId);
            JsonArray out = new JsonArray();
            for (JsonElement q : m.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                if (question.get("matrix_id").getAsInt() != matrixId) continue;
                JsonObject row = question.deepCopy();
                row.addProperty("matrix_name", account == null ? "" : account.get("matrix_name").getAsString());
                row.addProperty("matrix_logo", account == null ? "" : absolute(account.get("matrix_logo").getAsString(), r));
                row.addProperty("url", "http://" + r.headers.get("host") + "/files/matrix/article.html?id=" + question.get("qa_id").getAsInt());
                row.addProperty("is_like", likes(m, "qa_likes", member, question.get("qa_id").getAsInt()) ? 1 : 0);
                out.add(row);
            }
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("questionDataList", Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
            return o;
        });
        // an account's new logo
        server.route(API + "updateLogo", r -> {
            JsonObject account = account(m, r.intParam("matrix_id", 0));
            if (account == null) return fail(404, "媒体号不存在");
            account.addProperty("matrix_logo", r.param("matrix_logo", ""));
            return Routes.ok(JsonNull.INSTANCE);
        });
        // gold records of an account; withdrawals (below 0) and gains apart
        server.route(API + "getGoldRecord", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement g : m.getAsJsonArray("gold")) {
                if (g.getAsJsonObject().get("matrix_id").getAsInt() == r.intParam("matrix_id", 0)) out.add(g);
            }
            return Routes.ok(Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
        });
        server.route(API + "getWithdraw", r -> {
            boolean withdraw = "withdraw".equals(r.param("kind", ""));
            JsonArray out = new JsonArray();
            for (JsonElement g : m.getAsJsonArray("gold")) {
                JsonObject record = g.getAsJsonObject();
                if (record.get("matrix_id").getAsInt() != r.intParam("matrix_id", 0)) continue;
                if ((Float.parseFloat(record.get("number").getAsString()) < 0) == withdraw) out.add(record);
            }
            JsonObject data = new JsonObject();
            data.add("list", Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
            return Routes.ok(data);
        });
        // micro-posts: all (type 0), a circle's (1), a topic's (2) or an account's (3), paged
        server.route(API + "micInfoList", r -> {
            int member = r.intParam("member_id", 0);
            int type = r.intParam("type", 0);
            int id = r.intParam("id", 0);
            String key = type == 1 ? "group_id" : type == 2 ? "topicId" : type == 3 ? "matrix_id" : null;
            JsonArray out = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("mics")) {
                JsonObject mic = e.getAsJsonObject();
                if (key == null || mic.get(key).getAsInt() == id) out.add(micRow(m, mic, member, r));
            }
            JsonObject data = new JsonObject();
            data.add("micInfosList", Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("micData", data);
            return o;
        });
        server.route(API + "micDetails", r -> {
            int member = r.intParam("member_id", 0);
            JsonObject mic = mic(m, r.intParam("mic_id", 0));
            if (mic == null) return fail(404, "动态不存在");
            JsonObject d = new JsonObject();
            d.addProperty("id", mic.get("id").getAsLong());
            d.addProperty("member_name", mic.get("memberName").getAsString());
            d.addProperty("head_pic", absolute(mic.get("headPic").getAsString(), r));
            d.addProperty("content", mic.get("content").getAsString());
            d.addProperty("img", images(mic.get("img").getAsString(), r));
            d.addProperty("create_time", mic.get("createTime").getAsString());
            d.addProperty("position", mic.get("address").getAsString());
            d.addProperty("topic_id", mic.get("topicId").getAsInt());
            d.addProperty("topic_name", mic.get("topicName").getAsString());
            d.addProperty("scan_num", mic.get("scan_num").getAsInt());
            d.addProperty("like_num", count(m, "mic_likes", mic.get("id").getAsInt()));
            d.addProperty("is_like", likes(m, "mic_likes", member, mic.get("id").getAsInt()) ? 1 : 0);
            JsonObject group = ShortRoutes.named(m.getAsJsonArray("circles"), mic.get("group_id").getAsInt());
            d.addProperty("group_id", mic.get("group_id").getAsInt());
            d.addProperty("group_name", group == null ? "" : group.get("name").getAsString());
            d.add("tag_list", ShortRoutes.tags(m, mic.has("tag_id") ? mic.get("tag_id").getAsString() : ""));
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("details", d);
            return o;
        });
        // a view of a micro-post
        server.route(API + "micinfoScan", r -> {
            JsonObject mic = mic(m, r.intParam("mic_id", 0));
            if (mic == null) return fail(404, "动态不存在");
            mic.addProperty("scan_num", mic.get("scan_num").getAsInt() + 1);
            return Routes.ok(JsonNull.INSTANCE);
        });
        // a micro-post's comments (reported ones left out), paged
        server.route(API + "getMicComments", r -> {
            int micId = r.intParam("mic_id", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("mic_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("mic_id").getAsInt() != micId || reported(m, c.get("comment_id").getAsInt())) continue;
                JsonObject row = c.deepCopy();
                JsonObject who = member(m, c.get("member_id").getAsInt());
                row.addProperty("head_pic", who == null ? "" : absolute(who.get("head_pic").getAsString(), r));
                out.add(row);
            }
            JsonObject page = new JsonObject();
            page.addProperty("commentNum", out.size());
            page.add("getData", Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("circleResp", page);
            return o;
        });
        // like a micro-post, or take the like back
        server.route(API + "likeMic", r -> {
            int member = r.intParam("member_id", 0);
            int micId = r.intParam("mic_id", 0);
            if (member <= 0) return fail(401, "请先登录");
            boolean liked = toggle(m, "mic_likes", member, micId);
            JsonObject state = new JsonObject();
            state.addProperty("likeId", liked ? 1 : 0);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("message", liked ? "点赞成功" : "已取消点赞");
            o.add("dataResp", state);
            return o;
        });
        // a comment on a micro-post (pid: the comment answered)
        server.route(API + "commentMic", r -> {
            int member = r.intParam("member_id", 0);
            JsonObject mic = mic(m, r.intParam("mic_id", 0));
            String content = r.param("content", "");
            if (member <= 0) return fail(401, "请先登录");
            if (mic == null) return fail(404, "动态不存在");
            if (content.trim().isEmpty()) return fail(400, "评论内容不能为空");
            JsonObject who = member(m, member);
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", store.nextId());
            c.addProperty("mic_id", mic.get("id").getAsInt());
            c.addProperty("member_id", member);
            c.addProperty("member_name", who == null ? "" : who.get("member_nickname").getAsString());
            c.addProperty("content", content);
            long pid = Long.parseLong(r.param("pid", "0"));
            c.addProperty("pid", pid);
            String answered = "";
            for (JsonElement e : m.getAsJsonArray("mic_comments")) {
                if (e.getAsJsonObject().get("comment_id").getAsLong() == pid) answered = e.getAsJsonObject().get("member_name").getAsString();
            }
            c.addProperty("object_name", answered);
            c.addProperty("create_time", "刚刚");
            m.getAsJsonArray("mic_comments").add(c);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "评论成功");
            return o;
        });
        server.route(API + "report", r -> {
            if (r.intParam("member_id", 0) <= 0) return fail(401, "请先登录");
            JsonObject report = new JsonObject();
            for (String key : new String[]{"member_id", "comment_id", "reason", "module"}) report.addProperty(key, r.param(key, ""));
            if (!m.has("reports")) m.add("reports", new JsonArray());
            m.getAsJsonArray("reports").add(report);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "举报成功");
            return o;
        });
        // like a question, or take the like back
        server.route(API + "likeQa", r -> {
            int member = r.intParam("member_id", 0);
            int qaId = r.intParam("qa_id", 0);
            if (member <= 0) return fail(401, "请先登录");
            boolean liked = toggle(m, "qa_likes", member, qaId);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", liked ? "点赞成功" : "已取消点赞");
            return o;
        });
        // star an article, or take the star back
        server.route(API + "starInformation", r -> {
            int member = r.intParam("member_id", 0);
            int info = r.intParam("information_id", 0);
            if (member <= 0) return fail(401, "请先登录");
            boolean starred = toggle(m, "stars", member, info);
            JsonObject o = Routes.ok(new com.google.gson.JsonPrimitive(starred ? info : 0));
            o.addProperty("msg", starred ? "收藏成功" : "已取消收藏");
            return o;
        });
        // publishing: an article or picture set (JSON), a video, a question, an answer, a live
        server.route(API + "addArticle", r -> {
            JsonObject account = ownAccount(m, r.intParam("member_id", 0));
            if (account == null) return fail(403, "您还没有媒体号");
            String title = r.param("title", "");
            if (title.trim().isEmpty()) return fail(400, "标题不能为空");
            int type = r.intParam("type", 1);
            JsonObject content = newContent(store, account, type, title, r.param("img", ""));
            content.addProperty("body", r.param("content", ""));
            content.addProperty("tag_id", r.param("tag_ids", ""));
            // a picture set's pictures, each {imageUrl, depict}
            content.add("img_arr", com.google.gson.JsonParser.parseString(r.param("img_arr", "[]")));
            m.getAsJsonArray("contents").add(content);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "发布成功");
            return o;
        });
        server.route(API + "addVideo", r -> {
            JsonObject account = ownAccount(m, r.intParam("member_id", 0));
            if (account == null) return fail(403, "您还没有媒体号");
            JsonObject content = newContent(store, account, 4, r.param("title", ""), r.param("img", ""));
            content.addProperty("video_url", r.param("video_url", ""));
            content.addProperty("intro", r.param("intro", ""));
            setVideo(content, r);
            m.getAsJsonArray("contents").add(content);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "发布成功");
            return o;
        });
        // an article or picture set to edit, and its changes saved
        server.route(API + "getManusInformation", r -> {
            JsonObject c = content(m, r.intParam("content_id", 0));
            if (c == null || c.get("type").getAsInt() > 2) return fail(404, "稿件不存在");
            JsonObject info = new JsonObject();
            info.addProperty("informationId", c.get("content_id").getAsInt());
            info.addProperty("type", c.get("type").getAsInt());
            info.addProperty("title", c.get("title").getAsString());
            info.addProperty("content", c.has("body") ? c.get("body").getAsString() : "");
            info.addProperty("img", images(c.get("img").getAsString(), r));
            String tags = c.has("tag_id") ? c.get("tag_id").getAsString() : "";
            info.addProperty("tagIds", tags);
            info.add("tagList", ShortRoutes.tags(m, tags));
            JsonArray pictures = new JsonArray();
            if (c.has("img_arr")) {
                for (JsonElement e : c.getAsJsonArray("img_arr")) {
                    JsonObject picture = new JsonObject();
                    picture.addProperty("imgPath", absolute(e.getAsJsonObject().get("imageUrl").getAsString(), r));
                    picture.addProperty("imgIntro", e.getAsJsonObject().has("depict") ? e.getAsJsonObject().get("depict").getAsString() : "");
                    pictures.add(picture);
                }
            }
            info.add("imageArrs", pictures);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("information", info);
            return o;
        });
        server.route(API + "updataManusInfo", r -> {
            JsonObject c = content(m, r.intParam("informationId", 0));
            if (c == null || c.get("type").getAsInt() > 2) return fail(404, "稿件不存在");
            String title = r.param("title", "").trim();
            if (title.isEmpty()) return fail(400, "标题不能为空");
            c.addProperty("title", title);
            if (r.params.containsKey("content")) c.addProperty("body", r.param("content", ""));
            if (r.params.containsKey("img")) c.addProperty("img", r.param("img", "").replaceAll(",+$", ""));
            if (r.params.containsKey("tagIds")) c.addProperty("tag_id", r.param("tagIds", ""));
            if (r.params.containsKey("imageArrs")) {
                JsonArray pictures = new JsonArray();
                for (JsonElement e : com.google.gson.JsonParser.parseString(r.param("imageArrs", "[]")).getAsJsonArray()) {
                    JsonObject picture = new JsonObject();
                    picture.addProperty("imageUrl", e.getAsJsonObject().get("imgPath").getAsString());
                    picture.addProperty("depict", e.getAsJsonObject().has("imgIntro") ? e.getAsJsonObject().get("imgIntro").getAsString() : "");
                    pictures.add(picture);
                }
                c.add("img_arr", pictures);
            }
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "修改成功");
            return o;
        });
        server.route(API + "addQa", r -> {
            int member = r.intParam("member_id", 0);
            if (member <= 0) return fail(401, "请先登录");
            if (account(m, r.intParam("matrix_id", 0)) == null) return fail(404, "媒体号不存在");
            JsonObject q = new JsonObject();
            q.addProperty("qa_id", store.nextId());
            q.addProperty("matrix_id", r.intParam("matrix_id", 0));
            q.addProperty("member_id", member);
            q.addProperty("question", r.param("title", ""));
            q.addProperty("content", r.param("content", ""));
            q.addProperty("answer", "");
            q.addProperty("qa_img", r.param("img", ""));
            q.addProperty("is_anonymous", r.intParam("is_anonymous", 0));
            q.addProperty("create_time", "刚刚");
            q.addProperty("like_num", 0);
            q.addProperty("status", 0);
            m.getAsJsonArray("questions").add(q);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "提问成功");
            return o;
        });
        server.route(API + "getQaInfo", r -> {
            JsonObject q = question(m, r.intParam("qa_id", 0));
            if (q == null) return fail(404, "问题不存在");
            JsonObject infos = new JsonObject();
            infos.addProperty("id", q.get("qa_id").getAsInt());
            infos.addProperty("question", q.get("question").getAsString());
            infos.addProperty("answer", q.get("answer").getAsString());
            infos.addProperty("img", q.get("qa_img").getAsString());
            infos.add("tagList", new JsonArray());
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("infos", infos);
            return o;
        });
        server.route(API + "replyAnswer", r -> {
            JsonObject q = question(m, r.intParam("qa_id", 0));
            if (q == null) return fail(404, "问题不存在");
            q.addProperty("answer", r.param("answer", ""));
            q.addProperty("status", 1);
            return Routes.ok(JsonNull.INSTANCE);
        });
        // a live of an account (title and cover), with the address its stream is pushed to
        server.route("/fcmatrix/live/createQiniuLiveV2", r -> {
            java.util.Map<String, String> parts = multipart(r);
            String title = parts.getOrDefault("title", "");
            if (title.trim().isEmpty() || !parts.containsKey("fm_img")) {
                JsonObject o = new JsonObject();
                o.addProperty("ret", false);
                return o;
            }
            int id = store.nextId();
            JsonObject live = new JsonObject();
            live.addProperty("live_id", id);
            live.addProperty("matrix_id", r.intParam("matrix_id", 0));
            live.addProperty("title", title);
            live.addProperty("live_status", 1);
            live.addProperty("start_time", "刚刚");
            live.addProperty("view_count", 0);
            live.addProperty("h5_url", "http://" + r.headers.get("host") + "/files/matrix/article.html?id=" + id);
            live.add("attchments", new JsonArray());
            if (!m.has("lives")) m.add("lives", new JsonArray());
            m.getAsJsonArray("lives").add(live);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("push_url", "rtmp://" + r.headers.get("host") + "/live/" + id);
            JsonObject o = new JsonObject();
            o.addProperty("ret", true);
            o.add("data", data);
            return o;
        });
        server.route(API + "getLiveList", r -> {
            JsonArray out = new JsonArray();
            if (m.has("lives")) {
                for (JsonElement e : m.getAsJsonArray("lives")) {
                    if (e.getAsJsonObject().get("matrix_id").getAsInt() == r.intParam("matrix_id", 0)) out.add(e);
                }
            }
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.add("lives", Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
            return o;
        });
        // topics (with their post counts) and circles, paged; plates to publish into
        server.route(API + "getTopic", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement t : m.getAsJsonArray("topics")) {
                JsonObject topic = t.getAsJsonObject().deepCopy();
                int posts = 0;
                for (JsonElement mic : m.getAsJsonArray("mics")) {
                    if (mic.getAsJsonObject().get("topicId").getAsInt() == topic.get("id").getAsInt()) posts++;
                }
                topic.addProperty("num", posts);
                out.add(topic);
            }
            return perPage(Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
        });
        server.route(API + "getCircle", r -> perPage(Routes.page(m.getAsJsonArray("circles"), r.intParam("page", 1), PAGE_SIZE)));
        server.route(API + "getPlats", r -> Routes.ok(m.get("plates")));
        // join a circle or topic, or leave it
        server.route(API + "followGroup", r -> {
            int member = r.intParam("member_id", 0);
            if (member <= 0) return fail(401, "请先登录");
            boolean joined = toggle(m, "group_follows", member, r.intParam("id", 0));
            JsonObject o = Routes.ok(new com.google.gson.JsonPrimitive(joined ? 1 : 0));
            o.addProperty("msg", joined ? "关注成功" : "已取消关注");
            return o;
        });
        // short videos of a kind (0 all, 1 circle, 2 topic, 3 account): 1 as published, 2 newest, 3 most played
        server.route(API + "getShortVideos", r -> {
            int cls = r.intParam("cls", 0);
            int id = r.intParam("id", 0);
            String key = cls == 1 ? "group_id" : cls == 2 ? "topic_id" : cls == 3 ? "matrix_id" : null;
            java.util.List<JsonObject> picked = new java.util.ArrayList<>();
            for (JsonElement e : m.getAsJsonArray("shorts")) {
                if (key == null || e.getAsJsonObject().get(key).getAsInt() == id) picked.add(e.getAsJsonObject());
            }
            int sort = r.intParam("sort", 1);
            if (sort == 2) picked.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
            if (sort == 3) picked.sort((a, b) -> b.get("scan_num").getAsInt() - a.get("scan_num").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonObject v : picked) {
                JsonObject row = v.deepCopy();
                row.addProperty("video_img", absolute(v.get("video_img").getAsString(), r));
                JsonObject account = account(m, v.get("matrix_id").getAsInt());
                row.addProperty("matrix_img", account == null ? "" : absolute(account.get("matrix_logo").getAsString(), r));
                out.add(row);
            }
            return Routes.ok(Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
        });
        // the tags an account's contents can carry
        server.route(API + "getTagResp", r -> account(m, r.intParam("matrix_id", 0)) == null
                ? fail(404, "媒体号不存在") : Routes.ok(m.get("tags")));
        // the member's manuscripts (its account's contents) by review state (0 all); seeded ones are passed
        server.route(API + "getManuscripts", r -> {
            JsonObject account = ownAccount(m, r.intParam("member_id", 0));
            if (account == null) return fail(403, "您还没有媒体号");
            int status = r.intParam("status", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("contents")) {
                JsonObject c = e.getAsJsonObject();
                int state = c.has("state") ? c.get("state").getAsInt() : 2;
                if (c.get("matrix_id").getAsInt() != id(account) || (status != 0 && state != status)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("content_id", c.get("content_id").getAsInt());
                row.addProperty("type", c.get("type").getAsInt());
                row.addProperty("title", c.get("title").getAsString());
                row.addProperty("img", images(c.get("img").getAsString(), r));
                row.addProperty("img_num", c.get("img").getAsString().isEmpty() ? 0 : c.get("img").getAsString().split(",").length);
                row.addProperty("url", absolute(c.get("url").getAsString(), r));
                row.addProperty("create_time", c.get("create_time").getAsString());
                // review state in status; state is the shelf (1 on it), where every passed manuscript is
                row.addProperty("state", state == 2 ? 1 : 0);
                row.addProperty("status", state);
                if (c.has("reason")) row.addProperty("reason", c.get("reason").getAsString());
                out.add(row);
            }
            ShortRoutes.manuscripts(m, id(account), status, out, r);
            return Routes.ok(Routes.page(out, r.intParam("page", 1), PAGE_SIZE));
        });
        server.route(API + "deleteManus", r -> {
            JsonObject account = ownAccount(m, r.intParam("member_id", 0));
            if (account == null) return fail(403, "您还没有媒体号");
            JsonArray contents = m.getAsJsonArray("contents");
            for (int i = 0; i < contents.size(); i++) {
                JsonObject c = contents.get(i).getAsJsonObject();
                if (c.get("content_id").getAsInt() == r.intParam("content_id", 0) && c.get("matrix_id").getAsInt() == id(account)) {
                    contents.remove(i);
                    JsonObject o = Routes.ok(JsonNull.INSTANCE);
                    o.addProperty("msg", "删除成功");
                    return o;
                }
            }
            if (ShortRoutes.delete(m, id(account), r.intParam("content_id", 0), r.intParam("type", 0))) {
                JsonObject o = Routes.ok(JsonNull.INSTANCE);
                o.addProperty("msg", "删除成功");
                return o;
            }
            return fail(404, "稿件不存在");
        });
        // the member's own account
        server.route(API + "getMatrixId", r -> {
            int member = r.intParam("member_id", 0);
            for (JsonElement a : m.getAsJsonArray("accounts")) {
                if (member > 0 && a.getAsJsonObject().get("owner_id").getAsInt() == member) {
                    JsonObject data = new JsonObject();
                    data.addProperty("matrixId", id(a.getAsJsonObject()));
                    return Routes.ok(data);
                }
            }
            return fail(404, "没有媒体号");
        });
    }

    static JsonObject member(JsonObject m, int memberId) {
        for (JsonElement e : m.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("member_id").getAsInt() == memberId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The account the member runs, or null. */
    static JsonObject ownAccount(JsonObject m, int member) {
        if (member <= 0) return null;
        for (JsonElement a : m.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("owner_id").getAsInt() == member) return a.getAsJsonObject();
        }
        return null;
    }

    static JsonObject newContent(Store store, JsonObject account, int type, String title, String img) {
        JsonObject content = new JsonObject();
        int id = store.nextId();
        content.addProperty("content_id", id);
        content.addProperty("matrix_id", id(account));
        content.addProperty("code", "");
        content.addProperty("type", type);
        content.addProperty("title", title);
        content.addProperty("img", img);
        content.addProperty("url", "/files/matrix/article.html?id=" + id);
        content.addProperty("create_time", "刚刚");
        content.addProperty("style", "news_list");
        content.addProperty("state", 1);
        return content;
    }

    /** The content of that id, or null. */
    static JsonObject content(JsonObject m, int id) {
        for (JsonElement e : m.getAsJsonArray("contents")) {
            if (e.getAsJsonObject().get("content_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A video content (type 4) as its editor reads it ({videoData}), or null when there is none such. */
    static JsonObject manusVideo(JsonObject m, int id, NewsServer.Request r) {
        JsonObject c = content(m, id);
        if (c == null || c.get("type").getAsInt() != 4) return null;
        JsonObject data = new JsonObject();
        data.addProperty("video_id", id);
        data.addProperty("video_title", c.get("title").getAsString());
        data.addProperty("video_intro", c.has("intro") ? c.get("intro").getAsString() : "");
        data.addProperty("video_src", c.has("video_url") ? absolute(c.get("video_url").getAsString(), r) : "");
        data.addProperty("img", images(c.get("img").getAsString(), r));
        for (String key : new String[]{"video_width", "video_height", "is_comment", "is_check_comment", "is_original"}) {
            data.addProperty(key, c.has(key) ? c.get(key).getAsInt() : 0);
        }
        data.add("tagList", ShortRoutes.tags(m, c.has("tag_id") ? c.get("tag_id").getAsString() : ""));
        JsonObject o = Routes.ok(JsonNull.INSTANCE);
        o.add("videoData", data);
        return o;
    }

    /** Saves a video content's edit; false when there is no video content of that id. */
    static boolean updateVideo(JsonObject m, int id, NewsServer.Request r) {
        JsonObject c = content(m, id);
        if (c == null || c.get("type").getAsInt() != 4) return false;
        c.addProperty("title", r.param("title", "").trim());
        c.addProperty("img", r.param("img", ""));
        c.addProperty("video_url", r.param("video_url", ""));
        c.addProperty("intro", r.param("intro", ""));
        c.addProperty("video_width", r.intParam("video_width", 0));
        c.addProperty("video_height", r.intParam("video_height", 0));
        setVideo(c, r);
        return true;
    }

    /** A video's comment and original flags and its tags from a publish or edit request. */
    private static void setVideo(JsonObject c, NewsServer.Request r) {
        for (String key : new String[]{"is_comment", "is_check_comment", "is_original"}) {
            c.addProperty(key, r.intParam(key, 0));
        }
        c.addProperty("tag_id", r.param("tag_id", ""));
    }

    static JsonObject question(JsonObject m, int qaId) {
        for (JsonElement q : m.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("qa_id").getAsInt() == qaId) return q.getAsJsonObject();
        }
        return null;
    }

    /** A multipart form's fields by name (a file field's content as text). */
    static java.util.Map<String, String> multipart(NewsServer.Request r) {
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) return fields;
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        for (String part : r.body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) fields.put(name.group(1), value);
        }
        return fields;
    }

    static JsonObject mic(JsonObject m, int id) {
        for (JsonElement e : m.getAsJsonArray("mics")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A micro-post as the community list shows it (MicInfos): likers and its latest comments. */
    static JsonObject micRow(JsonObject m, JsonObject mic, int member, NewsServer.Request r) {
        JsonObject row = new JsonObject();
        int id = mic.get("id").getAsInt();
        row.addProperty("id", id);
        for (String key : new String[]{"memberName", "content", "address", "createTime", "topicName"}) row.addProperty(key, mic.get(key).getAsString());
        row.addProperty("headPic", absolute(mic.get("headPic").getAsString(), r));
        row.addProperty("img", images(mic.get("img").getAsString(), r));
        row.addProperty("topicId", mic.get("topicId").getAsInt());
        row.addProperty("shareUrl", "http://" + r.headers.get("host") + "/files/matrix/article.html?id=" + id);
        row.addProperty("isLike", likes(m, "mic_likes", member, id) ? 1 : 0);
        JsonArray likers = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("mic_likes")) {
            if (e.getAsJsonObject().get("id").getAsInt() != id) continue;
            JsonObject who = member(m, e.getAsJsonObject().get("member_id").getAsInt());
            JsonObject like = new JsonObject();
            like.addProperty("id", e.getAsJsonObject().get("member_id").getAsInt());
            like.addProperty("headPic", who == null ? "" : absolute(who.get("head_pic").getAsString(), r));
            likers.add(like);
        }
        row.addProperty("likeNum", likers.size());
        row.add("likeUsers", likers);
        JsonArray comments = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("mic_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("mic_id").getAsInt() != id || reported(m, c.get("comment_id").getAsInt())) continue;
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", c.get("comment_id").getAsLong());
            comment.addProperty("memberName", c.get("member_name").getAsString());
            comment.addProperty("objectName", c.get("object_name").getAsString());
            comment.addProperty("content", c.get("content").getAsString());
            comments.add(comment);
        }
        while (comments.size() > 5) comments.remove(0);
        row.add("commentsList", comments);
        return row;
    }

    /** A reported comment is no longer shown. */
    static boolean reported(JsonObject m, int commentId) {
        if (!m.has("reports")) return false;
        for (JsonElement e : m.getAsJsonArray("reports")) {
            if (String.valueOf(commentId).equals(e.getAsJsonObject().get("comment_id").getAsString())) return true;
        }
        return false;
    }

    static int count(JsonObject m, String list, int id) {
        int n = 0;
        for (JsonElement e : m.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) n++;
        }
        return n;
    }

    /** Adds the member's mark (like, star) on an item, or takes it away; true when it is now there. */
    static boolean toggle(JsonObject m, String list, int member, int id) {
        if (!m.has(list)) m.add(list, new JsonArray());
        JsonArray marks = m.getAsJsonArray(list);
        for (int i = 0; i < marks.size(); i++) {
            JsonObject mark = marks.get(i).getAsJsonObject();
            if (mark.get("member_id").getAsInt() == member && mark.get("id").getAsInt() == id) {
                marks.remove(i);
                return false;
            }
        }
        JsonObject mark = new JsonObject();
        mark.addProperty("member_id", member);
        mark.addProperty("id", id);
        marks.add(mark);
        return true;
    }

    static boolean likes(JsonObject m, String list, int member, int id) {
        if (!m.has(list)) return false;
        for (JsonElement e : m.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("member_id").getAsInt() == member && e.getAsJsonObject().get("id").getAsInt() == id) return true;
        }
        return false;
    }

    static JsonObject account(JsonObject m, int matrixId) {
        for (JsonElement a : m.getAsJsonArray("accounts")) {
            if (id(a.getAsJsonObject()) == matrixId) return a.getAsJsonObject();
        }
        return null;
    }

    static int id(JsonObject account) {
        return account.get("matrix_id").getAsInt();
    }

    static boolean follows(JsonObject m, int member, int matrixId) {
        if (member <= 0) return false;
        for (JsonElement f : m.getAsJsonArray("follows")) {
            JsonObject follow = f.getAsJsonObject();
            if (follow.get("member_id").getAsInt() == member && follow.get("matrix_id").getAsInt() == matrixId) return true;
        }
        return false;
    }

    static int fans(JsonObject m, int matrixId) {
        int n = 0;
        for (JsonElement f : m.getAsJsonArray("follows")) {
            if (f.getAsJsonObject().get("matrix_id").getAsInt() == matrixId) n++;
        }
        return n;
    }

    /** An account as a list shows it (MatrixInfo). */
    static JsonObject matrixInfo(JsonObject m, JsonObject account, int member, NewsServer.Request r) {
        JsonObject row = new JsonObject();
        row.addProperty("matrix_id", id(account));
        row.addProperty("matrix_name", account.get("matrix_name").getAsString());
        row.addProperty("matrix_logo", absolute(account.get("matrix_logo").getAsString(), r));
        row.addProperty("matrix_intro", account.get("matrix_intro").getAsString());
        row.addProperty("identify", account.get("identify").getAsInt());
        row.addProperty("typeIcon", absolute(account.get("typeIcon").getAsString(), r));
        row.addProperty("followNum", fans(m, id(account)));
        row.addProperty("is_follow", follows(m, member, id(account)) ? 1 : 0);
        return row;
    }

    /** A content as a list shows it (Matrixlist): its account, kind, counts, images and style. */
    static JsonObject contentRow(JsonObject m, JsonObject content, int member, NewsServer.Request r) {
        JsonObject row = new JsonObject();
        int matrixId = content.get("matrix_id").getAsInt();
        row.addProperty("content_id", content.get("content_id").getAsInt());
        row.addProperty("matrix_id", matrixId);
        row.addProperty("type", content.get("type").getAsInt());
        row.addProperty("title", content.get("title").getAsString());
        row.addProperty("img", images(content.get("img").getAsString(), r));
        row.addProperty("url", absolute(content.get("url").getAsString(), r));
        row.addProperty("create_time", content.get("create_time").getAsString());
        for (String count : new String[]{"comment_num", "like_num", "scan_num"}) {
            row.addProperty(count, content.has(count) ? content.get(count).getAsInt() : 0);
        }
        if (content.has("is_adv") && content.get("is_adv").getAsInt() == 1) {
            row.addProperty("is_adv", 1);
            row.addProperty("style", content.get("ad_style").getAsString());
            JsonArray ads = new JsonArray();
            JsonObject ad = new JsonObject();
            ad.addProperty("title", content.get("title").getAsString());
            ad.addProperty("name", content.get("title").getAsString());
            ad.addProperty("brand_name", "媒体号推广");
            ad.addProperty("tag", "广告");
            ad.addProperty("resource_url", absolute(content.get("img").getAsString(), r));
            ad.addProperty("external_url", absolute(content.get("url").getAsString(), r));
            ads.add(ad);
            row.add("data", ads);
            return row;
        }
        JsonObject account = account(m, matrixId);
        if (account != null) {
            row.addProperty("matrix_name", account.get("matrix_name").getAsString());
            row.addProperty("matrix_logo", absolute(account.get("matrix_logo").getAsString(), r));
            row.addProperty("identify", account.get("identify").getAsInt());
            row.addProperty("type_icon", absolute(account.get("typeIcon").getAsString(), r));
            row.addProperty("follow", follows(m, member, matrixId) ? 1 : 0);
        }
        JsonObject template = new JsonObject();
        template.addProperty("style", content.get("style").getAsString());
        row.add("template_conf", template);
        return row;
    }

    static String images(String images, NewsServer.Request r) {
        if (images.isEmpty()) return "";
        StringBuilder out = new StringBuilder();
        for (String image : images.split(",")) {
            if (out.length() > 0) out.append(',');
            out.append(absolute(image, r));
        }
        return out.toString();
    }

    static String absolute(String link, NewsServer.Request r) {
        return link.startsWith("/") ? "http://" + r.headers.get("host") + link : link;
    }

    static JsonObject contents(JsonArray rows) {
        JsonObject list = new JsonObject();
        list.add("contentLists", rows);
        JsonObject o = new JsonObject();
        o.add("contentBean", list);
        return o;
    }

    static JsonObject perPage(JsonArray rows) {
        JsonObject page = new JsonObject();
        page.add("getData", rows);
        JsonObject o = Routes.ok(JsonNull.INSTANCE);
        o.add("circleResp", page);
        return o;
    }

    static JsonObject attent(JsonArray rows) {
        JsonObject list = new JsonObject();
        list.add("matrixInfos", rows);
        JsonObject o = new JsonObject();
        o.add("attent", list);
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
