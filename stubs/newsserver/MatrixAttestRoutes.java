package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The media-account module's verification and area map: applications for an account (kept for
 * review), and the area map's areas with their descriptions and accounts (seed matrix_attest; its
 * accounts join the module's accounts, so their pages open like any other's).
 */
class MatrixAttestRoutes {

    private static final String API = "/fcmatrix/api/";

    static void register(NewsServer server) {
        Store store = server.store();
        JsonObject m = store.object("matrix");
        JsonObject attest = store.object("matrix_attest");
        for (JsonElement account : attest.getAsJsonArray("accounts")) {
            m.getAsJsonArray("accounts").add(account);
        }

        // an area of the map by its code: its name and description, and the accounts within it
        server.route(API + "getAreaMatrix", r -> {
            String code = r.param("area_code", "");
            for (JsonElement a : attest.getAsJsonArray("areas")) {
                JsonObject area = a.getAsJsonObject();
                if (!code.equals(area.get("area_code").getAsString())) continue;
                // a city's code ends in 00; its districts share the first four digits
                String prefix = code.length() == 6 && code.endsWith("00") ? code.substring(0, 4) : code;
                JsonArray accounts = new JsonArray();
                for (JsonElement e : m.getAsJsonArray("accounts")) {
                    JsonObject account = e.getAsJsonObject();
                    if (!account.get("area_code").getAsString().startsWith(prefix)) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("matrix_id", MatrixRoutes.id(account));
                    row.addProperty("matrix_name", account.get("matrix_name").getAsString());
                    row.addProperty("matrix_logo", MatrixRoutes.absolute(account.get("matrix_logo").getAsString(), r));
                    row.add("identify", account.get("identify"));
                    accounts.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("area", area);
                data.add("matrix_list", accounts);
                return Routes.ok(data);
            }
            return MatrixRoutes.fail(404, "没有该地区");
        });

        // an application for a media account, kept for review; one at a time, none for an owner
        server.route(API + "applyMatrix", r -> {
            int member = r.intParam("member_id", 0);
            if (member <= 0) return MatrixRoutes.fail(401, "请先登录");
            if (MatrixRoutes.ownAccount(m, member) != null) return MatrixRoutes.fail(400, "您已有媒体号");
            String name = r.param("matrix_name", "").trim();
            if (name.isEmpty()) return MatrixRoutes.fail(400, "请填写媒体号名称");
            if (r.param("mobile", "").trim().isEmpty()) return MatrixRoutes.fail(400, "请填写联系电话");
            int type = r.intParam("asset_type", 0);
            if (type < 1 || type > 5) return MatrixRoutes.fail(400, "认证类型有误");
            JsonArray applies = attest.getAsJsonArray("applies");
            for (JsonElement a : applies) {
                JsonObject apply = a.getAsJsonObject();
                if (apply.get("member_id").getAsInt() == member && apply.get("status").getAsInt() == 0) {
                    return MatrixRoutes.fail(400, "您的申请正在审核中");
                }
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("id", store.nextId());
            apply.addProperty("member_id", member);
            apply.addProperty("asset_type", type);
            apply.addProperty("matrix_name", name);
            for (String field : new String[]{"org_name", "real_name", "mobile", "intro"}) {
                apply.addProperty(field, r.param(field, "").trim());
            }
            apply.addProperty("status", 0);
            applies.add(apply);
            JsonObject o = Routes.ok(JsonNull.INSTANCE);
            o.addProperty("msg", "提交成功，请等待审核");
            return o;
        });
    }
}
