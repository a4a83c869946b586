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
