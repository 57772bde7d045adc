// Part of the stand-in backend server for the app (stubs/server), not the real server.
// A: app config, log, statistics. B: sign-up, sign-in, third-party login, tokens, profile,
// account deletion, image upload.
package server;

import com.google.gson.JsonObject;

import java.nio.file.Files;

import server.Store.Token;
import server.Store.User;
import server.StubServer.Req;

/**
 * Registers the app and account endpoints on the server when constructed, and answers each one
 * with a JSON object built from the shared Store. Failures are thrown as Json.fail or Json.expired
 * results rather than returned. Sign-in, third-party login and token refresh all end in st.issue,
 * which mints the token that authJson reports. Sign-up returns only a message and issues no token.
 * The other account handlers first resolve the caller through sv.user.
 */
final class AccountApi {
    static final String PHONE = "^1\\d{10}$";
    static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

    final StubServer sv;
    final Store st;

    AccountApi(StubServer sv) {
        this.sv = sv;
        this.st = sv.st;
        sv.on("main/app/get_config", this::config);
        sv.on("main/app/log", this::log);
        sv.on("main/app/statis", this::statis);
        sv.on("main/customer/sign_in", this::signIn);
        sv.on("main/customer/sign_up", this::signUp);
        sv.on("main/customer/third_login", this::thirdLogin);
        sv.on("main/customer/refresh_token", this::refreshToken);
        sv.on("main/customer/valid_token", this::validToken);
        sv.on("main/customer/get_info", r -> Json.ok(userJson(sv.user(r))));
        sv.on("main/customer/data", this::customerData);
        sv.on("main/customer/update_info", this::updateInfo);
        sv.on("main/customer/delete", this::delete);
        sv.on("main/customer/delete_third", this::deleteThird);
        sv.on("main/upload/file", this::upload);
    }

    // ---- A

    /** The shipped config document; base and fallback point at this server (Host header). */
    JsonObject config(Req r) {
        JsonObject c = st.config.deepCopy();
        c.keySet().removeIf(k -> k.startsWith("_"));
        c.addProperty("base_url", r.base);
        c.addProperty("fallback_url", r.base);
        c.addProperty("ocr_enabled", Json.bool(c, "ocr_enabled") && CloudApi.tool("tesseract") != null);
        c.addProperty("pdf_feature", Json.bool(c, "pdf_feature") && CloudApi.tool("soffice") != null);
        c.addProperty("expire_time", Store.now() + st.rule("config_ttl", 3600));
        st.count("config|" + r.p("channel") + "|" + r.p("version"));
        return Json.ok(c);
    }

    JsonObject log(Req r) {
        if (r.p("name").isEmpty() && r.p("description").isEmpty()) {
            throw Json.fail("日志内容为空");
        }
        st.s.logs.add(st.rec(r.p("uid"), "app" + r.p("app") + "|type" + r.p("type"), r.p("name"), r.p("description")));
        return Json.msg("日志已记录");
    }

    JsonObject statis(Req r) {
        String type = r.p("type");
        if (!type.equals("1") && !type.equals("2")) {
            throw Json.fail("type只能是1（新用户）或2（老用户）");
        }
        String key = "statis|" + Store.today() + "|type" + type + "|" + r.p("channel") + "|" + r.p("version");
        st.count(key);
        st.count("statis|type" + type);
        return Json.ok("已统计", Json.o("count", st.s.stats.get(key), "total", st.s.stats.get("statis|type" + type)));
    }

    // ---- B

    JsonObject userJson(User u) {
        long vipTime = Math.max(u.vipUntil, u.nvipUntil);
        boolean any = Store.vip(u) || Store.nvip(u);
        String nick = u.nickname.isEmpty() ? (u.mobile.isEmpty() ? (u.email.isEmpty() ? "用户" + u.id : u.email.replaceAll("@.*", ""))
                : u.mobile.substring(0, 3) + "****" + u.mobile.substring(7)) : u.nickname;
        return Json.o("uid", u.id, "vip", Store.vip(u), "nvip", Store.nvip(u), "agent", u.agentSince > 0,
                "mobile", u.mobile, "vip_time", any ? vipTime : 0, "vip_datetime", !any ? "" : vipTime >= Store.FOREVER ? "永久" : Store.fmt(vipTime, "yyyy-MM-dd"),
                "coin", u.coin, "score", u.score, "avatar", u.avatar, "user_nickname", nick, "user_email", u.email,
                "ocr_num", u.ocrNum, "sex", u.sex);
    }

    static JsonObject authJson(Token t) {
        return Json.o("access_token", t.token, "expires_in", t.ttl, "expires", t.issued, "user_id", t.uid);
    }

    JsonObject signedIn(User u, String message) {
        return Json.ok(message, Json.o("userinfo", userJson(u), "authinfo", authJson(st.issue(u))));
    }

    JsonObject signIn(Req r) {
        String username = r.p("username");
        if (!username.matches(PHONE) && !username.matches(EMAIL)) {
            throw Json.fail("手机号或邮箱格式不正确");
        }
        User u = st.byUsername(username);
        if (u == null || !Store.checkPassword(u, r.body("password"))) {
            throw Json.fail("账号或密码错误");
        }
        if (!r.p("channel").isEmpty()) {
            u.channel = r.p("channel");
        }
        return signedIn(u, "登录成功");
    }

    JsonObject signUp(Req r) {
        String username = r.p("username");
        String password = r.p("password");
        String code = r.p("invitation_code").replaceFirst("^A_", "");
        if (!username.matches(PHONE) && !username.matches(EMAIL)) {
            throw Json.fail("请输入正确的手机号码或者邮箱");
        }
        if (password.length() < 6) {
            throw Json.fail("密码长度必须大于6位");
        }
        if (st.byUsername(username) != null) {
            throw Json.fail("该账号已经注册，请直接登录");
        }
        User inviter = code.isEmpty() ? null : st.s.users.get(code);
        if (!code.isEmpty() && inviter == null) {
            throw Json.fail("邀请码不存在");
        }
        User u = newUser();
        if (username.matches(PHONE)) {
            u.mobile = username;
        } else {
            u.email = username;
        }
        st.setPassword(u, password);
        u.installTime = r.l("installtime", 0);
        if (inviter != null) {
            u.invitedBy = inviter.id;
            sv.content.reward(inviter, "share_invite", u.id);
        }
        return Json.msg("注册成功");
    }

    User newUser() {
        User u = new User();
        u.id = String.valueOf(st.s.nextUser++);
        u.created = Store.now();
        u.ocrNum = st.rule("ocr_free_num", 1);
        st.s.users.put(u.id, u);
        st.dirty = true;
        return u;
    }

    /**
     * Nothing here checks the identity with the third-party platform, as the reply message itself
     * says. Any openid and third_type pair the client sends signs in, and a pair not seen before
     * creates a new user.
     */
    JsonObject thirdLogin(Req r) {
        String openid = r.p("openid");
        String type = r.p("third_type");
        if (openid.isEmpty() || type.isEmpty()) {
            throw Json.fail("缺少第三方账号信息（openid、third_type）");
        }
        User u = st.s.users.values().stream().filter(x -> x.thirdType.equals(type) && x.openid.equals(openid)).findFirst().orElse(null);
        if (u == null) {
            u = newUser();
            u.thirdType = type;
            u.openid = openid;
            u.sex = r.i("sex", 0);
        }
        if (u.nickname.isEmpty()) {
            u.nickname = r.p("nickname");
        }
        if (u.avatar.isEmpty()) {
            u.avatar = r.p("avatar");
        }
        return signedIn(u, "登录成功（替身服务器无法向第三方平台核实身份，信任客户端提供的openid）");
    }

    /** Accepts an expired but unrevoked token within the refresh window; the old one is revoked. */
    JsonObject refreshToken(Req r) {
        Token t = st.s.tokens.get(r.p("token"));
        if (t == null || t.revoked || Store.now() > t.issued + t.ttl + st.rule("refresh_window", 2592000) || !st.s.users.containsKey(t.uid)) {
            throw Json.expired("登录已过期，请重新登录~");
        }
        t.revoked = true;
        return Json.ok("token已更新", authJson(st.issue(st.s.users.get(t.uid))));
    }

    JsonObject validToken(Req r) {
        if (st.userOf(r.p("token"), 0) == null) {
            throw Json.expired("token已失效");
        }
        return Json.msg("token有效");
    }

    JsonObject customerData(Req r) {
        User u = sv.user(r);
        long collects = st.s.collections.stream().filter(c -> c.uid.equals(u.id)).count();
        long posts = st.items.values().stream().filter(i -> Json.str(i, "author_uid").equals(u.id)).count();
        return Json.ok(Json.o("collect_count", collects, "post_count", posts));
    }

    JsonObject updateInfo(Req r) {
        User u = sv.user(r);
        String phone = r.p("phone");
        String email = r.p("email");
        String password = r.p("password");
        if (!phone.isEmpty()) {
            if (!phone.matches(PHONE)) {
                throw Json.fail("请输入正确的手机号");
            }
            User other = st.byUsername(phone);
            if (other != null && other != u) {
                throw Json.fail("该手机号已被其他账号绑定");
            }
        }
        if (!email.isEmpty()) {
            if (!email.matches(EMAIL)) {
                throw Json.fail("请输入正确的邮箱");
            }
            User other = st.byUsername(email);
            if (other != null && other != u) {
                throw Json.fail("该邮箱已被其他账号绑定");
            }
        }
        if (r.has("old_password") && !Store.checkPassword(u, r.p("old_password"))) {
            throw Json.fail("原始密码不正确");
        }
        if (!password.isEmpty()) {
            if (password.length() < 6) {
                throw Json.fail("密码长度必须大于6位");
            }
            if (!u.passHash.isEmpty() && !r.has("old_password")) {
                throw Json.fail("请输入原始密码");
            }
        }
        if (r.p("nickname").length() > 20) {
            throw Json.fail("昵称不能超过20个字");
        }
        if (!r.p("avatar").isEmpty() && !r.p("avatar").startsWith("http")) {
            throw Json.fail("头像地址不正确");
        }
        if (phone.isEmpty() && email.isEmpty() && password.isEmpty() && r.p("nickname").isEmpty() && r.p("avatar").isEmpty()) {
            throw Json.fail("没有需要修改的内容");
        }
        u.mobile = phone.isEmpty() ? u.mobile : phone;
        u.email = email.isEmpty() ? u.email : email;
        u.nickname = r.p("nickname").isEmpty() ? u.nickname : r.p("nickname");
        u.avatar = r.p("avatar").isEmpty() ? u.avatar : r.p("avatar");
        if (!password.isEmpty()) {
            st.setPassword(u, password);
        }
        st.dirty = true;
        return Json.ok("修改成功", userJson(u));
    }

    JsonObject delete(Req r) {
        User u = sv.user(r);
        String username = r.p("username");
        if (username.isEmpty() || !(username.equals(u.mobile) || username.equalsIgnoreCase(u.email))) {
            throw Json.fail("账号不正确");
        }
        if (!Store.checkPassword(u, r.body("password"))) {
            throw Json.fail("密码不正确");
        }
        st.deleteUser(u);
        return Json.msg("账号已注销");
    }

    JsonObject deleteThird(Req r) {
        User u = sv.user(r);
        if (!u.mobile.isEmpty() || !u.email.isEmpty()) {
            throw Json.fail("该账号已绑定手机号或邮箱，请使用账号和密码注销");
        }
        st.deleteUser(u);
        return Json.msg("账号已注销");
    }

    JsonObject upload(Req r) throws Exception {
        byte[] bytes = StubServer.dataUri(r.p("file"));
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "png"
                : (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "jpg" : "";
        if (ext.isEmpty()) {
            throw Json.fail("只能上传png或jpg图片");
        }
        String name = Store.hex(16) + "." + ext;
        Files.write(st.dataDir.resolve("uploads").resolve(name), bytes);
        User u = r.token().isEmpty() ? null : st.userOf(r.token());
        st.s.uploads.add(st.rec(u == null ? "" : u.id, "image", name, String.valueOf(bytes.length)));
        return Json.ok("上传成功", Json.o("url", r.base + "uploads/" + name));
    }
}
