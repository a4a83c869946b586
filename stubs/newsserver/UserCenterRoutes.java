/*
 * Mock member routes that keep all their state in the shared Store and answer with code/msg
 * objects built by answer. A six-digit code from sendCode stays under its mobile in "sms_codes"
 * until takeCode matches it and removes it, so each code passes one check only. login puts a
 * random UUID token in "tokens" pointing at the member_code, and signedIn reads the "token" header
 * back through that map and find. The routes that need a signed-in member call signedIn first and
 * reply 501 when it gives null. Favourites, footprints, reminds and notices are filtered per
 * member from shared lists and cut into pages by paged.
 */
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The user centre's member routes on the store: SMS codes (printed to the log and kept per
 * mobile), captcha images, logins (by code, password, or both, and by a linked social account),
 * binding a mobile, changing the password, linking social accounts, and the member's details.
 * Members are "members" (seeded from seed/members.json); a login's token maps to its member in
 * "tokens"; a request that needs a member and carries no live token gets code 501.
 */
class UserCenterRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Social account fields by sign-in type: 1 QQ, 2 WeChat, 3 Weibo. */
    private static final String[] SOCIAL = {null, "qq", "wx", "wb"};

    static void register(NewsServer server) {
        Store store = server.store();

        server.route("/member/login/sendMsg", r -> sendCode(store, r));
        server.route("/member/member/sendMsgV2", r -> {
            String roundVerify = r.param("round_verify", "");
            JsonElement captcha = store.object("captchas").remove(roundVerify);
            if ((!roundVerify.isEmpty() || "1".equals(config(store, "appVerify")))
                    && (captcha == null || !captcha.getAsString().equalsIgnoreCase(r.param("verify", "")))) {
                return answer(400, "图形验证码错误");
            }
            return sendCode(store, r);
        });
        server.route("/member/member/getVerify", r -> {
            String text = String.format("%04d", RANDOM.nextInt(10000));
            store.object("captchas").addProperty(r.param("round_verify", ""), text);
            return new NewsServer.RawFile(captcha(text), "image/png");
        });
        server.route("/member/login/getVerify", r -> {
            if (!takeCode(store, r)) return answer(400, "验证码错误");
            store.object("verified_mobiles").addProperty(r.param("mobile", ""), true);
            return answer(200, "验证成功");
        });
        server.route("/member/login/login", r -> {
            String mobile = r.param("mobile", "");
            JsonObject member = find(store, "mobile", mobile);
            int state = r.intParam("state", 0);
            if (state != 1 && !takeCode(store, r)) return answer(400, "验证码错误");
            if (state != 2 && member != null && !r.param("password", "").equals(member.get("password").getAsString())) {
                return answer(400, state == 1 ? "手机号或密码错误" : "密码错误");
            }
            if (member == null) {
                if (state == 1) return answer(400, "手机号或密码错误");
                member = newMember(store, r.param("site_code", ""));
                member.addProperty("mobile", mobile);
                member.addProperty("password", r.param("password", ""));
            }
            return login(store, member);
        });
        server.route("/Member/login/anotherLogin", r -> socialLogin(store, r));
        server.route("/Member/login/anotherLoginV2", r -> {
            if (r.param("mobile", "").isEmpty()) return socialLogin(store, r);
            if (!takeCode(store, r)) return answer(400, "验证码错误");
            String field = SOCIAL[r.intParam("type", 0)];
            JsonObject member = find(store, "mobile", r.param("mobile", ""));
            if (member != null && !member.get(field).getAsString().isEmpty()) {
                return answer(511, "该手机号已绑定其他" + field + "账号");
            }
            if (member == null) {
                member = newMember(store, r.param("site_code", ""));
                member.addProperty("mobile", r.param("mobile", ""));
                member.addProperty("member_nickname", r.param("member_nickname", ""));
            }
            link(member, r);
            return login(store, member);
        });
        server.route("/member/member/bindMobile", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            if (!takeCode(store, r)) return answer(400, "验证码错误");
            JsonObject owner = find(store, "mobile", r.param("mobile", ""));
            if (owner != null && owner != member) return answer(400, "该手机号已被绑定");
            member.addProperty("mobile", r.param("mobile", ""));
            return login(store, member);
        });
        server.route("/member/Member/updatePass", r -> {
            String mobile = r.param("mobile", "");
            boolean verified = r.params.containsKey("code") ? takeCode(store, r)
                    : store.object("verified_mobiles").remove(mobile) != null;
            if (!verified) return answer(400, "验证码错误");
            JsonObject member = find(store, "mobile", mobile);
            if (member == null) return answer(400, "该手机号未注册");
            member.addProperty("password", r.param("password", ""));
            return answer(200, "密码修改成功");
        });
        server.route("/Member/login/bindOtherLoginInfo", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            String field = SOCIAL[r.intParam("type", 0)];
            JsonObject owner = find(store, field, r.param("uid", ""));
            if (owner != null && owner != member) return answer(400, "该账号已绑定其他用户");
            link(member, r);
            return answer(200, "绑定成功");
        });
        server.route("/Member/Login/cancelBindInfo", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            String field = SOCIAL[r.intParam("type", 0)];
            member.addProperty(field, "");
            member.addProperty(field + "_name", "");
            return answer(200, "解绑成功");
        });
        server.route("/member/Member/getMemberInfo", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            JsonObject info = shown(member);
            info.add("point_config", store.get("point_config"));
            return Routes.ok(info);
        });
        server.route("/system/Member/addLocationInfo", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            member.addProperty("longitude", r.param("longitude", ""));
            member.addProperty("latitude", r.param("latitude", ""));
            return answer(200, "success");
        });
        registerPage(server, store);
        registerDiscount(server, store);
        server.route("/Member/Article/getPrivacyArticle.html", r -> Routes.ok(store.object("articles").get("privacy")));
        server.route("/Member/Article/getReliefArticle.html", r -> Routes.ok(store.object("articles").get("relief")));
        server.route("/Member/Article/getAboutUsArticle.html", r -> Routes.ok(store.object("articles").get("about_us")));
    }

    /** The user-centre page and what its menu opens: favourites, history, messages, sign-in, invites, feedback. */
    private static void registerPage(NewsServer server, Store store) {
        server.route("/api/Memberpage/getMemberpageOne", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("value", store.get("member_page").toString());
            return Routes.ok(data);
        });
        server.route("/member/adv/getAdvList.html", r -> {
            JsonArray advs = store.list("advs").deepCopy();
            for (JsonElement adv : advs) {
                Routes.absolute(adv.getAsJsonObject(), "image", r);
                Routes.absolute(adv.getAsJsonObject(), "url", r);
            }
            return Routes.ok(advs);
        });
        server.route("/member/Member/getMemberPointSign", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            JsonObject sign = store.object("signs").has(code(member)) ? store.object("signs").getAsJsonObject(code(member)) : new JsonObject();
            long today = System.currentTimeMillis() / 86_400_000L;
            long last = sign.has("day") ? sign.get("day").getAsLong() : -2;
            JsonObject data = new JsonObject();
            data.addProperty("today_is_sign", last != today);
            data.addProperty("sign_num", last >= today - 1 ? sign.get("num").getAsInt() : 0);
            return Routes.ok(data);
        });
        server.route("/member/Member/memberPointSign", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            JsonObject sign = store.object("signs").has(code(member)) ? store.object("signs").getAsJsonObject(code(member)) : new JsonObject();
            long today = System.currentTimeMillis() / 86_400_000L;
            long last = sign.has("day") ? sign.get("day").getAsLong() : -2;
            if (last == today) return answer(400, "今天已经签到过了");
            sign.addProperty("num", last == today - 1 ? sign.get("num").getAsInt() + 1 : 1);
            sign.addProperty("day", today);
            store.object("signs").add(code(member), sign);
            member.addProperty("point", member.get("point").getAsInt() + SIGN_POINTS);
            return answer(200, "签到成功，积分+" + SIGN_POINTS);
        });
        server.route("/member/memberstar/countStarAndFootprint.html", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            JsonObject data = new JsonObject();
            data.addProperty("starNum", mine(store.list("stars"), member, 0).size());
            data.addProperty("footprintNum", mine(store.list("footprints"), member, 0).size());
            return Routes.ok(data);
        });
        server.route("/Member/Memberstar/getStarList.html", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            JsonObject data = paged(mine(store.list("stars"), member, r.intParam("type", 1)), r.intParam("index", 1), r.intParam("page_size", 20), "totla_page");
            JsonArray list = data.getAsJsonArray("list").deepCopy();
            for (JsonElement star : list) {
                // the page a favourite opens, as a full link on this server
                String extend = star.getAsJsonObject().get("extend").getAsString();
                if (extend.isEmpty()) continue;
                JsonObject info = com.google.gson.JsonParser.parseString(extend).getAsJsonObject();
                Routes.absolute(info.getAsJsonObject("androidInfo"), "src", r);
                star.getAsJsonObject().addProperty("extend", info.toString());
            }
            data.add("list", list);
            return Routes.ok(data);
        });
        server.route("/member/Memberstar/deleteStar", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            java.util.List<String> ids = java.util.Arrays.asList(r.param("star_id", "").split(","));
            removeIf(store.list("stars"), s -> s.get("member_code").getAsString().equals(code(member)) && ids.contains(s.get("id").getAsString()));
            return answer(200, "删除成功");
        });
        server.route("/member/Memberstar/clearStar", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            int type = r.intParam("type", 1);
            removeIf(store.list("stars"), s -> s.get("member_code").getAsString().equals(code(member)) && s.get("type").getAsInt() == type);
            return answer(200, "清空成功");
        });
        server.route("/Member/Memberfootprint/getFootprintList.html", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            return Routes.ok(paged(mine(store.list("footprints"), member, 0), r.intParam("index", 1), r.intParam("page_size", 20), "total_page"));
        });
        server.route("/member/Memberfootprint/clearFootprint", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            removeIf(store.list("footprints"), s -> s.get("member_code").getAsString().equals(code(member)));
            return answer(200, "清空成功");
        });
        server.route("/member/Membermessagepush/MessageCount", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            int reminds = 0, notices = 0;
            for (JsonElement m : reminds(store, member)) if (m.getAsJsonObject().get("status").getAsInt() == 0) reminds++;
            for (JsonElement n : notices(store, member)) if (n.getAsJsonObject().get("status").getAsInt() == 0) notices++;
            JsonObject data = new JsonObject();
            data.addProperty("remind", reminds);
            data.addProperty("notice_num", notices);
            data.addProperty("total", reminds + notices);
            return Routes.ok(data);
        });
        server.route("/member/Membermessagepush/getRemindList", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            JsonObject data = paged(reminds(store, member), r.intParam("page", 1), r.intParam("page_size", 10), "total_page");
            JsonArray list = data.getAsJsonArray("list").deepCopy();
            for (JsonElement remind : list) {
                // the page a reply opens, as a full link on this server (as a favourite's)
                String info = remind.getAsJsonObject().get("android_info").getAsString();
                if (info.isEmpty()) continue;
                JsonObject page = com.google.gson.JsonParser.parseString(info).getAsJsonObject();
                Routes.absolute(page, "src", r);
                remind.getAsJsonObject().addProperty("android_info", page.toString());
            }
            data.add("list", list);
            return Routes.ok(data);
        });
        server.route("/member/Membermessagepush/remindReading", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            for (JsonElement m : reminds(store, member)) {
                if (m.getAsJsonObject().get("id").getAsString().equals(r.param("message_id", ""))) m.getAsJsonObject().addProperty("status", 1);
            }
            return answer(200, "success");
        });
        server.route("/member/Membermessagepush/GetNoticeList", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            return Routes.ok(paged(notices(store, member), r.intParam("page", 1), r.intParam("page_size", 10), "total_page"));
        });
        server.route("/member/Membermessagepush/MarkReadingStatus", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            JsonObject reads = store.object("notice_reads");
            if (!reads.has(code(member))) reads.add(code(member), new JsonArray());
            reads.getAsJsonArray(code(member)).add(r.param("message_id", ""));
            return answer(200, "success");
        });
        server.route("/Member/Memberopinion/addOpinionInfo.html", r -> {
            JsonObject opinion = new JsonObject();
            opinion.addProperty("id", store.nextId());
            for (String key : new String[]{"member_code", "content", "contact"}) opinion.addProperty(key, r.param(key, ""));
            store.list("opinions").add(opinion);
            return answer(200, "感谢您的反馈");
        });
        server.route("/api/Invite/getMyinviteInfo", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            JsonObject data = new JsonObject();
            data.addProperty("invite_code", code(member));
            JsonArray friends = new JsonArray();
            for (java.util.Map.Entry<String, JsonElement> invite : store.object("invites").entrySet()) {
                if (invite.getValue().getAsString().equals(code(member))) friends.add(invite.getKey());
            }
            data.add("friends", friends);
            return Routes.ok(data);
        });
        server.route("/api/Invite/addInvite", r -> {
            JsonObject member = signedIn(store, r);
            if (member == null) return answer(501, "用户信息过期");
            String inviter = r.param("invite_code", "");
            if (store.object("invites").has(code(member))) return answer(400, "您已填写过邀请码");
            if (inviter.equals(code(member)) || find(store, "member_code", inviter) == null) return answer(400, "邀请码无效");
            store.object("invites").addProperty(code(member), inviter);
            return answer(200, "填写成功");
        });
    }

    /** The discount goods: categories, and a category's goods by page (page size 2). */
    private static void registerDiscount(NewsServer server, Store store) {
        server.route("/api/Discount/getCategories", r -> Routes.ok(store.object("discount").get("categories")));
        server.route("/api/Discount/getGoodsList", r -> {
            JsonArray goods = new JsonArray();
            for (JsonElement g : store.object("discount").getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("category_id").getAsInt() == r.intParam("category_id", 0)) goods.add(g);
            }
            return Routes.ok(paged(goods, r.intParam("page", 1), 2, "total_page"));
        });
    }

    private static final int SIGN_POINTS = 5;

    private static String code(JsonObject member) {
        return member.get("member_code").getAsString();
    }

    /** The member's items of a list (of one type, unless type is 0), newest first. */
    private static JsonArray mine(JsonArray all, JsonObject member, int type) {
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject item = all.get(i).getAsJsonObject();
            if (item.get("member_code").getAsString().equals(code(member)) && (type == 0 || item.get("type").getAsInt() == type)) out.add(item);
        }
        return out;
    }

    private static JsonObject paged(JsonArray all, int page, int size, String pagesField) {
        JsonObject data = new JsonObject();
        data.add("list", Routes.page(all, page, size));
        data.addProperty(pagesField, (all.size() + size - 1) / size);
        return data;
    }

    private static void removeIf(JsonArray list, java.util.function.Predicate<JsonObject> test) {
        for (int i = list.size() - 1; i >= 0; i--) if (test.test(list.get(i).getAsJsonObject())) list.remove(i);
    }

    private static JsonArray reminds(Store store, JsonObject member) {
        JsonArray out = new JsonArray();
        for (JsonElement m : store.list("reminds")) {
            if (m.getAsJsonObject().get("member_id").getAsInt() == member.get("member_id").getAsInt()) out.add(m);
        }
        return out;
    }

    /** The site's notices, each with this member's read status. */
    private static JsonArray notices(Store store, JsonObject member) {
        JsonArray read = store.object("notice_reads").has(code(member)) ? store.object("notice_reads").getAsJsonArray(code(member)) : new JsonArray();
        JsonArray out = new JsonArray();
        for (JsonElement n : store.list("notices")) {
            JsonObject notice = n.getAsJsonObject().deepCopy();
            notice.addProperty("status", read.contains(notice.get("id")) || read.contains(new com.google.gson.JsonPrimitive(notice.get("id").getAsString())) ? 1 : 0);
            out.add(notice);
        }
        return out;
    }

    private static JsonObject sendCode(Store store, NewsServer.Request r) {
        String mobile = r.param("mobile", "");
        if (!mobile.matches("1[3-9]\\d{9}")) return answer(400, "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        store.object("sms_codes").addProperty(mobile, code);
        System.out.println("[news-server] SMS code for " + mobile + " (state " + r.param("state", "") + "): " + code);
        return answer(200, "发送成功");
    }

    /** Whether the request's code is the one last sent to its mobile; a right code is used up. */
    private static boolean takeCode(Store store, NewsServer.Request r) {
        JsonObject codes = store.object("sms_codes");
        String mobile = r.param("mobile", "");
        if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(r.param("code", ""))) return false;
        codes.remove(mobile);
        return true;
    }

    private static JsonObject socialLogin(Store store, NewsServer.Request r) {
        JsonObject member = find(store, SOCIAL[r.intParam("type", 0)], r.param("uid", ""));
        return member == null ? answer(510, "请先绑定手机号") : login(store, member);
    }

    private static void link(JsonObject member, NewsServer.Request r) {
        String field = SOCIAL[r.intParam("type", 0)];
        member.addProperty(field, r.param("uid", ""));
        member.addProperty(field + "_name", r.param("member_nickname", ""));
        member.addProperty(field + "_edit_time", System.currentTimeMillis() / 1000);
    }

    private static JsonObject login(Store store, JsonObject member) {
        String token = UUID.randomUUID().toString();
        store.object("tokens").addProperty(token, member.get("member_code").getAsString());
        JsonObject data = new JsonObject();
        data.add("member_info", shown(member));
        data.addProperty("token", token);
        data.addProperty("appname", store.object("app_configs").getAsJsonObject("config_app.json").get("APP_NAME").getAsString());
        member.addProperty("is_first_login", false);
        JsonObject o = Routes.ok(data);
        o.addProperty("msg", "登录成功");
        return o;
    }

    /** The member the request's token belongs to, or null. */
    static JsonObject signedIn(Store store, NewsServer.Request r) {
        JsonElement code = store.object("tokens").get(String.valueOf(r.headers.get("token")));
        return code == null ? null : find(store, "member_code", code.getAsString());
    }

    static JsonObject find(Store store, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement m : store.list("members")) {
            JsonObject member = m.getAsJsonObject();
            if (member.has(field) && value.equals(member.get(field).getAsString())) return member;
        }
        return null;
    }

    private static JsonObject newMember(Store store, String siteCode) {
        int id = store.nextId();
        JsonObject member = new JsonObject();
        member.addProperty("member_id", id);
        member.addProperty("member_code", "M" + id);
        member.addProperty("member_name", "user" + id);
        member.addProperty("member_nickname", "用户" + id);
        member.addProperty("head_pic", "");
        member.addProperty("mobile", "");
        member.addProperty("password", "");
        member.addProperty("site_code", siteCode);
        member.addProperty("point", 0);
        for (int i = 1; i < SOCIAL.length; i++) {
            member.addProperty(SOCIAL[i], "");
            member.addProperty(SOCIAL[i] + "_name", "");
            member.addProperty(SOCIAL[i] + "_edit_time", 0);
        }
        member.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        member.addProperty("is_first_login", true);
        store.list("members").add(member);
        return member;
    }

    /** The member as the app sees it: without its password. */
    private static JsonObject shown(JsonObject member) {
        JsonObject copy = member.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static String config(Store store, String key) {
        for (JsonElement c : store.list("configs")) {
            if (key.equals(c.getAsJsonObject().get("key").getAsString())) return c.getAsJsonObject().get("value").getAsString();
        }
        return "";
    }

    static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The captcha's digits drawn in a 3x5 dot font, dark on light, as a PNG. */
    private static byte[] captcha(String text) throws java.io.IOException {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        int scale = 6;
        BufferedImage image = new BufferedImage(text.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, 0xEEEEEE);
        for (int i = 0; i < text.length(); i++) {
            String glyph = font[text.charAt(i) - '0'];
            for (int dot = 0; dot < 15; dot++) {
                if (glyph.charAt(dot) != '1') continue;
                int left = (i * 4 + 1 + dot % 3) * scale, top = (1 + dot / 3) * scale;
                for (int x = 0; x < scale; x++) for (int y = 0; y < scale; y++) image.setRGB(left + x, top + y, 0x263238);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
