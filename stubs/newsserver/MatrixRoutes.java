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
            if (page.size() == 0) return Routes.ok(JsonNull.INSTANCE);
            JsonObject data = new JsonObject();
            data.add("data", page);
            return Routes.ok(data);
        });
        // follow (follow 0) or unfollow (follow 1); answers with the account as the member now sees it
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
            JsonObject row = new JsonObject();
            row.addProperty("matrix_id", matrixId);
            row.addProperty("matrix_name", account.get("matrix_name").getAsString());
            row.addProperty("matrix_logo", absolute(account.get("matrix_logo").getAsString(), r));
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
                if (content.get("matrix_id").getAsInt() == matrixId && content.get("type").getAsInt() == type) {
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
        // the devkit's uploads (UploadUtils): the file is kept under the name given and served back
        server.route("/devkit/upload", r -> {
            String type = r.headers.getOrDefault("content-type", "");
            int at = type.indexOf("boundary=");
            if (at < 0) return fail(400, "不是文件上传");
            String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
            String name = null;
            String file = null;
            for (String part : r.body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                if (head.contains("name=\"name\"")) name = value;
                else if (head.contains("name=\"file\"")) file = value;
            }
            if (name == null || file == null || name.contains("/")) return fail(400, "上传失败");
            String path = "/files/upload/" + name;
            byte[] bytes = file.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            String mime = java.net.URLConnection.guessContentTypeFromName(name);
            server.route(path, f -> new NewsServer.RawFile(bytes, mime == null ? "application/octet-stream" : mime));
            store.list("uploads").add(path);
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://" + r.headers.get("host") + path);
            return Routes.ok(data);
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
