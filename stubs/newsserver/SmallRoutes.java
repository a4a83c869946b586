package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routes of the small features: the scanner's promotion record and sign-in, the violation
 * inquiry, and the outside weather (alicloud market) and AMap reverse-geocoding hosts, which the
 * JVM's proxy setting leads here.
 */
class SmallRoutes {

    /** The key of the scanner's promotion records (AES-128, ECB, PKCS5, Base64), shared with the app. */
    static final String PROMOTION_KEY = "fcPromotion@2019";

    static void register(NewsServer server) {
        Store store = server.store();

        // a scanned promotion code with the scanning device, encrypted
        server.route("/api/Promotion/saveDevice", r -> {
            JsonObject record;
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PROMOTION_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] plain = cipher.doFinal(Base64.getDecoder().decode(r.param("data", "")));
                record = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                return answer(400, "数据解密失败", null);
            }
            if (!record.has("promotion_code") || !record.has("device_id")) return answer(400, "推广码信息不全", null);
            for (JsonElement saved : store.list("promotion_devices")) {
                JsonObject o = saved.getAsJsonObject();
                if (o.get("device_id").equals(record.get("device_id")) && o.get("promotion_code").equals(record.get("promotion_code"))) {
                    return answer(200, "该设备已登记", o);
                }
            }
            record.addProperty("id", store.nextId());
            store.list("promotion_devices").add(record);
            return answer(200, "提交成功", record);
        });
        // a sign-in link: the signed-in member signs in where they are, once per sign
        server.route("/fcstudy/appsign/addSign", r -> {
            String token = r.headers.getOrDefault("token", "");
            if (token.isEmpty()) return answer(401, "请先登录", null);
            String longitude = r.param("longitude", ""), latitude = r.param("latitude", "");
            if (longitude.isEmpty() || latitude.isEmpty()) return answer(400, "缺少位置信息", null);
            String signId = r.param("sign_id", "");
            for (JsonElement saved : store.list("signs")) {
                JsonObject o = saved.getAsJsonObject();
                if (o.get("token").getAsString().equals(token) && o.get("sign_id").getAsString().equals(signId)) {
                    return answer(200, "您已签到", o);
                }
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("id", store.nextId());
            sign.addProperty("sign_id", signId);
            sign.addProperty("token", token);
            sign.addProperty("member_id", r.headers.getOrDefault("memberid", ""));
            sign.addProperty("longitude", longitude);
            sign.addProperty("latitude", latitude);
            sign.addProperty("time", System.currentTimeMillis() / 1000);
            store.list("signs").add(sign);
            return answer(200, "签到成功", sign);
        });
        server.route("/api/Violation/getViolation", r -> violations(store, r));
        server.route("/weather/query", r -> weather(store, r.param("city", "")));
        // AMap's reverse-geocoding service requires a key parameter and answers with an error when
        // it is missing or invalid, but this stub ignores key and reads only location.
        server.route("/v3/geocode/regeo", r -> regeo(store, r.param("location", "")));
    }

    /** A car's violations with the totals of those not yet dealt with; a car without records has none. */
    static JsonObject violations(Store store, NewsServer.Request r) {
        String plate = r.param("plateNumber", "");
        JsonObject out = new JsonObject();
        if (plate.isEmpty()) {
            out.addProperty("success", false);
            out.addProperty("message", "车牌号不能为空");
            return out;
        }
        JsonArray list = new JsonArray();
        for (JsonElement c : store.list("violations")) {
            JsonObject car = c.getAsJsonObject();
            if (!car.get("plateNumber").getAsString().equalsIgnoreCase(plate)) continue;
            String engine = r.param("engineNo", "");
            if (!engine.isEmpty() && !car.get("engineNo").getAsString().toUpperCase().endsWith(engine.toUpperCase())) {
                out.addProperty("success", false);
                out.addProperty("message", "发动机号与车牌不符");
                return out;
            }
            list = car.getAsJsonArray("violations");
        }
        int fine = 0, points = 0, untreated = 0;
        for (JsonElement v : list) {
            JsonObject violation = v.getAsJsonObject();
            if ("1".equals(violation.get("handled").getAsString())) continue;
            untreated++;
            fine += violation.get("fine").getAsInt();
            points += violation.get("points").getAsInt();
        }
        JsonObject data = new JsonObject();
        data.addProperty("amount", String.valueOf(list.size()));
        data.addProperty("untreated", String.valueOf(untreated));
        data.addProperty("totalFine", String.valueOf(fine));
        data.addProperty("totalPoints", String.valueOf(points));
        data.add("violations", list);
        out.addProperty("success", true);
        out.add("data", data);
        return out;
    }

    /** The weather host's answer for a city ("杭州" or "杭州市"). */
    static JsonObject weather(Store store, String city) {
        String name = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        JsonElement result = store.object("weather").get(name);
        JsonObject out = new JsonObject();
        out.addProperty("status", result == null ? "202" : "0");
        out.addProperty("msg", result == null ? "城市不存在" : "ok");
        if (result == null) {
            out.addProperty("result", "");
        } else {
            out.add("result", result);
        }
        return out;
    }

    /** AMap's reverse geocoding: the seeded city nearest to "lng,lat". */
    static JsonObject regeo(Store store, String location) {
        JsonObject out = new JsonObject();
        String[] at = location.split(",");
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        if (at.length == 2) {
            double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
            for (JsonElement c : store.list("cities")) {
                JsonObject city = c.getAsJsonObject();
                double dx = city.get("lng").getAsDouble() - lng, dy = city.get("lat").getAsDouble() - lat;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = city;
                }
            }
        }
        if (nearest == null) {
            out.addProperty("status", "0");
            out.addProperty("info", "INVALID_PARAMS");
            return out;
        }
        // AMap's addressComponent also carries fields such as township, citycode, streetNumber and
        // neighborhood, but this stub fills only province, city, district and adcode, copied from
        // the nearest seeded city.
        JsonObject component = new JsonObject();
        component.add("province", nearest.get("province"));
        component.add("city", nearest.get("city"));
        component.add("district", nearest.get("district"));
        component.add("adcode", nearest.get("adcode"));
        JsonObject regeocode = new JsonObject();
        String street = LiveRoutes.placeNear(store, Double.parseDouble(at[1]), Double.parseDouble(at[0]));
        regeocode.addProperty("formatted_address", street != null ? street : nearest.get("province").getAsString() + nearest.get("city").getAsString());
        regeocode.add("addressComponent", component);
        out.addProperty("status", "1");
        out.addProperty("info", "OK");
        out.add("regeocode", regeocode);
        return out;
    }

    static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }
}
