// Part of the stand-in backend server for the app (stubs/server), not the real server.
// C: catalogue (articles, tip videos, resources, templates, lessons), categories, search, slides,
// sharing, tasks and feedback. E: collections. Plus the small web pages that share links open,
// and the agreement, policy and personal-information pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Store.User;
import server.StubServer.Req;

final class ContentApi {
    static final int ARTICLE = 1, VIDEO = 2, FILE = 3, LESSON = 4, PHOTOS = 5, TAO = 6, WE_LESSON = 7, CREATOR = 8;

    final StubServer sv;
    final Store st;

    ContentApi(StubServer sv) throws Exception {
        this.sv = sv;
        this.st = sv.st;
        sv.on("main/article/add_hit", this::addHit);
        sv.on("main/article/categorys", this::categorys);
        sv.on("main/article/detail", this::detail);
        sv.on("main/article/get_list", r -> list(r, true));
        sv.on("main/article/app_home_list", r -> list(r, false));
        sv.on("main/article/app_home_recommend", this::recommend);
        sv.on("main/lesson/detail", this::lesson);
        sv.on("main/search/add_key", this::addKey);
        sv.on("main/search/hot_key", this::hotKeys);
        sv.on("main/slide/items", this::slides);
        sv.on("main/share/get_share_info", this::shareInfo);
        sv.on("main/share/get_lesson_share_info", r -> postShareInfo(r, "lesson"));
        sv.on("main/share/get_jiqiao_share_info", r -> postShareInfo(r, "jiqiao"));
        sv.on("main/share/share_jiqiao", this::shareJiqiao);
        sv.on("main/task/all", this::tasks);
        sv.on("main/task/dothis", this::doTask);
        sv.on("main/setting/feedback", this::feedback);
        sv.on("main/collection/add", this::collect);
        sv.on("main/collection/remove", this::uncollect);
        sv.on("main/collection/get", this::collections);
        CloudApi.writeTemplates(st);
    }

    // ---- catalogue items

    String fileName(JsonObject it) {
        return it.has("sheet") ? "template_" + Json.str(it, "id") + ".xlsx" : "";
    }

    /** What a user may do with an item: prices, purchase, share unlock, VIP gate. */
    static final class Access {
        int coin, vipCoin, finalCoin;
        boolean vipUser, vipOnly, bought, shareFree, permission, needConsume;
    }

    Access access(JsonObject it, User u) {
        Access a = new Access();
        a.vipUser = Store.vip(u) || Store.nvip(u);
        a.vipOnly = Json.bool(it, "is_vip");
        a.coin = Json.num(it, "consume_coin", 0);
        a.vipCoin = Json.num(it, "vip_consume_coin", a.coin);
        a.finalCoin = a.vipUser ? a.vipCoin : a.coin;
        a.bought = st.bought(u, Json.str(it, "id"));
        a.shareFree = Json.bool(it, "share_free");
        boolean shareUnlocked = a.shareFree && u != null && st.clicks(u.id, Json.str(it, "id")) >= st.rule("share_unlock_clicks", 3);
        a.permission = (!a.vipOnly || a.vipUser) && (a.finalCoin == 0 || a.bought || shareUnlocked);
        a.needConsume = a.finalCoin > 0 && !a.bought && !shareUnlocked;
        return a;
    }

    String videoUrl(Req r, String name) {
        return r.base + "static/video/" + name + ".mp4";
    }

    /** ArticleModel (lists, recommendations, collections): the keys its @FieldName fields read. */
    JsonObject itemJson(Req r, JsonObject it, User u) {
        String id = Json.str(it, "id");
        int type = Json.num(it, "type", ARTICLE);
        Access a = access(it, u);
        String file = fileName(it);
        long fileSize = 0;
        try {
            fileSize = file.isEmpty() ? 0 : Files.size(st.dataDir.resolve("catalog").resolve(file));
        } catch (Exception ignored) {
            // not generated: size stays 0
        }
        JsonArray photos = new JsonArray();
        for (JsonElement p : Json.arr(it, "photos")) {
            photos.add(Json.o("url", sv.img(r, p.getAsString())));
        }
        boolean image = !Json.str(it, "image").isEmpty();
        JsonObject author = it.has("author") ? it.getAsJsonObject("author") : Json.o("name", "表格小助手", "avatar", "avatar_helper");
        String body = it.has("content") ? Json.str(it, "content") : "<p>" + Json.str(it, "excerpt") + "</p>";
        String content = !a.vipOnly || a.vipUser ? body : "<p>" + Json.str(it, "excerpt") + "</p><p>本文为VIP专享内容，开通VIP后可阅读全文。</p>";
        JsonObject extend = Json.o("consume_coin", a.coin, "vip_consume_coin", a.vipCoin, "final_consume_coin", a.finalCoin,
                "consume_resource", a.coin, "vip_consume_resource", a.vipCoin, "filesize", String.valueOf(fileSize), "file", fileUrl(r, it, a));
        // product deals carry their own coupon code (file), coupon (filesize) and prices
        if (it.has("extend")) {
            it.getAsJsonObject("extend").entrySet().forEach(e -> extend.add(e.getKey(), e.getValue()));
        }
        return Json.o("id", id, "cid", Json.num(it, "cid", 0), "title", Json.str(it, "title"), "excerpt", Json.str(it, "excerpt"),
                "content", content, "image", sv.img(r, Json.str(it, "image")), "detail_url", r.base + "web/article/" + id,
                "published_time", Json.str(it, "time"), "update_time", Json.str(it, "time"), "hits", st.hits(it), "type", type,
                "more", Json.o("thumbnail_width", image ? 480 : 0, "thumbnail_height", image ? 240 : 0, "photos", photos),
                "author", Json.o("name", Json.str(author, "name"), "avatar", sv.img(r, Json.str(author, "avatar"))),
                "extend", extend,
                "is_collected", st.collected(u, id), "is_vip", a.vipOnly, "is_video", type == VIDEO, "is_file", type == FILE,
                "is_lesson", type == LESSON, "is_tao", type == TAO, "is_welesson", type == WE_LESSON, "is_creator", type == CREATOR);
    }

    /** The file of a resource or template: only once it may be downloaded. */
    String fileUrl(Req r, JsonObject it, Access a) {
        String file = fileName(it);
        return file.isEmpty() || a.needConsume || (a.vipOnly && !a.vipUser) ? "" : r.base + "catalog/" + file;
    }

    /** main/article/detail: one URL read as ArticleModel, ResourceModel or ContentItem, so the union of their keys. */
    JsonObject detailJson(Req r, JsonObject it, User u) {
        JsonObject o = itemJson(r, it, u);
        Access a = access(it, u);
        int type = Json.num(it, "type", ARTICLE);
        // ResourceModel
        o.addProperty("file_url", fileUrl(r, it, a));
        o.addProperty("vip_consume_coin", a.vipCoin);
        o.addProperty("is_excel_template", Json.bool(it, "template"));
        o.addProperty("need_consume", a.needConsume);
        // ContentItem
        o.addProperty("video_url", type == VIDEO && a.permission ? videoUrl(r, Json.str(it, "id")) : "");
        o.addProperty("video_image", sv.img(r, Json.str(it, "image")));
        o.addProperty("consume_coin", a.finalCoin);
        o.addProperty("is_free", a.coin == 0 && !a.vipOnly);
        o.addProperty("share_free", a.shareFree);
        o.addProperty("has_permission", a.permission);
        return o;
    }

    /** main/lesson/detail: LessonModel, sessions[{name, items[{title, video_url, is_free}]}]. */
    JsonObject lessonJson(Req r, JsonObject it, User u) {
        JsonObject o = itemJson(r, it, u);
        Access a = access(it, u);
        String id = Json.str(it, "id");
        JsonArray sessions = new JsonArray();
        int n = 0;
        for (JsonElement e : Json.arr(it, "sessions")) {
            JsonObject s = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement x : Json.arr(s, "items")) {
                JsonObject item = x.getAsJsonObject();
                boolean free = Json.bool(item, "free");
                n++;
                items.add(Json.o("title", Json.str(item, "title"), "video_url", a.permission || free ? videoUrl(r, id + "_" + n) : "", "is_free", free));
            }
            sessions.add(Json.o("name", Json.str(s, "name"), "items", items));
        }
        o.addProperty("consume_coin", a.finalCoin);
        o.addProperty("share_free", a.shareFree);
        o.addProperty("has_permission", a.permission);
        o.add("sessions", sessions);
        return o;
    }

    List<JsonObject> select(String cates, int type, String key) {
        Set<Integer> cids = null;
        for (String c : cates.split(",")) {
            try {
                int cid = Integer.parseInt(c.trim());
                if (cid > 0) {
                    cids = cids == null ? new HashSet<>() : cids;
                    cids.addAll(st.subtree(cid));
                }
            } catch (NumberFormatException ignored) {
                // "" or "-1": every category
            }
        }
        String k = key.toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject it : st.items.values()) {
            if ((cids == null || cids.contains(Json.num(it, "cid", 0))) && (type < 0 || Json.num(it, "type", ARTICLE) == type)
                    && (k.isEmpty() || Json.str(it, "title").toLowerCase().contains(k) || Json.str(it, "excerpt").toLowerCase().contains(k))) {
                out.add(it);
            }
        }
        out.sort(Comparator.comparing((JsonObject it) -> Json.str(it, "time")).thenComparing(it -> Json.num(it, "id", 0)).reversed());
        return out;
    }

    JsonArray render(Req r, List<JsonObject> items, User u) {
        JsonArray a = new JsonArray();
        for (JsonObject it : items) {
            a.add(itemJson(r, it, u));
        }
        return a;
    }

    JsonObject list(Req r, boolean filtered) {
        User u = sv.optionalUser(r);
        String type = r.p("type");
        List<JsonObject> items = select(r.p("cates"), filtered && !type.isEmpty() ? r.i("type", -1) : -1, filtered ? r.p("key") : "");
        return Json.ok(Store.page(render(r, items, u).asList(), r.i("page", 1), r.i("pageSize", 10)));
    }

    /**
     * Most read first. HomeRecommendView passes its category in "cates" and "-1" in "type"
     * (HomeContentView: 160 micro-lessons, 151 video lessons); with no "cates", a "type" that
     * names a category is read as the category.
     */
    JsonObject recommend(Req r) {
        String cates = r.p("cates");
        int type = r.i("type", -1);
        int asCate = type;
        if ((cates.isEmpty() || cates.equals("-1")) && type > 0 && st.categories().stream().anyMatch(c -> Json.num(c, "id", 0) == asCate)) {
            cates = String.valueOf(type);
            type = -1;
        }
        List<JsonObject> items = select(cates, type, "");
        items.sort(Comparator.comparingInt((JsonObject it) -> st.hits(it)).reversed());
        int limit = Math.max(1, Math.min(r.i("limit", 100), 100));
        return Json.ok(render(r, items.subList(0, Math.min(limit, items.size())), sv.optionalUser(r)));
    }

    JsonObject categorys(Req r) {
        JsonArray out = new JsonArray();
        for (String pid : r.p("pid").split(",")) {
            for (JsonObject c : st.categories()) {
                if (Json.str(c, "pid").equals(pid.trim())) {
                    out.add(Json.o("id", Json.num(c, "id", 0), "name", Json.str(c, "name")));
                }
            }
        }
        return Json.ok(out);
    }

    JsonObject detail(Req r) {
        JsonObject it = st.item(r.p("id"));
        if (it == null) {
            throw Json.fail("内容不存在");
        }
        return Json.ok(detailJson(r, it, sv.optionalUser(r)));
    }

    JsonObject lesson(Req r) {
        JsonObject it = st.item(r.p("id"));
        int type = it == null ? 0 : Json.num(it, "type", 0);
        if (type != LESSON && type != WE_LESSON) {
            throw Json.fail("课程不存在");
        }
        return Json.ok(lessonJson(r, it, sv.optionalUser(r)));
    }

    JsonObject addHit(Req r) {
        JsonObject it = st.item(r.p("id"));
        if (it == null) {
            throw Json.fail("内容不存在");
        }
        st.s.hits.merge(Json.str(it, "id"), 1, Integer::sum);
        st.dirty = true;
        return Json.ok(Json.o("hits", st.hits(it)));
    }

    // ---- search and slides

    JsonObject addKey(Req r) {
        String key = r.p("key");
        if (key.isEmpty() || key.length() > 50) {
            throw Json.fail("请输入搜索关键词");
        }
        st.s.searchCounts.merge(key, 1, Integer::sum);
        st.dirty = true;
        return Json.ok(Json.o("key", key, "count", st.s.searchCounts.get(key)));
    }

    /** Seed counts from the catalogue plus every search made here, most searched first. */
    JsonObject hotKeys(Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : Json.arr(st.catalog, "hot_keys")) {
            counts.merge(Json.str(e.getAsJsonObject(), "key"), Json.num(e.getAsJsonObject(), "count", 0), Integer::sum);
        }
        st.s.searchCounts.forEach((k, v) -> counts.merge(k, v, Integer::sum));
        List<Map.Entry<String, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : list.subList(0, Math.min(list.size(), st.rule("hot_key_limit", 10)))) {
            out.add(Json.o("key", e.getKey()));
        }
        return Json.ok(out);
    }

    JsonObject slides(Req r) {
        JsonObject all = st.catalog.getAsJsonObject("slides");
        if (!all.has(r.p("id"))) {
            throw Json.fail("没有这个幻灯片分类");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : all.getAsJsonArray(r.p("id"))) {
            JsonObject s = e.getAsJsonObject();
            // {BASE} in a slide's url is this server's own address (web links that stay on this machine)
            out.add(Json.o("title", Json.str(s, "title"), "image", sv.img(r, Json.str(s, "image")), "url", Json.str(s, "url").replace("{BASE}", r.base)));
        }
        return Json.ok(out);
    }

    // ---- sharing

    JsonObject share(String kind) {
        return st.catalog.getAsJsonObject("share").getAsJsonObject(kind);
    }

    JsonObject shareInfo(Req r) {
        String type = r.p("type");
        if (!type.equals("app") && !type.equals("invate")) {
            throw Json.fail("分享类型不正确");
        }
        String uid = r.p("uid").isEmpty() ? "0" : r.p("uid");
        if (!uid.equals("0") && !st.s.users.containsKey(uid)) {
            throw Json.fail("用户不存在");
        }
        JsonObject s = share(type);
        return Json.ok(Json.o("title", Json.str(s, "title"), "text", Json.str(s, "text"),
                "url", r.base + "web/index/" + (type.equals("app") ? "app" : "invite") + "?uid=" + uid, "image_url", sv.img(r, Json.str(s, "image")),
                "share_count", 0, "unlocked", false));
    }

    JsonObject sharedPost(Req r, String kind) {
        JsonObject it = st.item(r.p("post_id"));
        int type = it == null ? 0 : Json.num(it, "type", 0);
        if (kind.equals("jiqiao") ? type != VIDEO : type != LESSON && type != WE_LESSON) {
            throw Json.fail(kind.equals("jiqiao") ? "小技巧不存在" : "课程不存在");
        }
        return it;
    }

    /** Share progress: friends' clicks on the user's share link; unlocked at the threshold. */
    JsonObject postShareInfo(Req r, String kind) {
        User u = sv.user(r);
        JsonObject it = sharedPost(r, kind);
        String id = Json.str(it, "id");
        long clicks = st.clicks(u.id, id);
        int need = st.rule("share_unlock_clicks", 3);
        JsonObject s = share(kind);
        return Json.ok(Json.o("title", Json.str(s, "title").replace("{TITLE}", Json.str(it, "title")),
                "text", Json.str(s, "text").replace("{TITLE}", Json.str(it, "title")),
                "url", r.base + "web/index/share_" + kind + "?uid=" + u.id + "&pid=" + id, "image_url", sv.img(r, Json.str(it, "image")),
                "share_count", clicks, "unlocked", Json.bool(it, "share_free") && clicks >= need));
    }

    JsonObject shareJiqiao(Req r) {
        User u = sv.user(r);
        JsonObject it = sharedPost(r, "jiqiao");
        st.s.shares.add(st.rec(u.id, "jiqiao", Json.str(it, "id"), ""));
        long count = st.s.shares.stream().filter(x -> x.uid.equals(u.id) && x.ref.equals(Json.str(it, "id"))).count();
        return Json.ok("分享已记录", Json.o("share_times", count));
    }

    /**
     * Pages behind share links and detail URLs (a visit to a share page counts as a friend's click),
     * and the agreement (by=…_user), policy and personal-information list pages.
     */
    String page(Req r) {
        String p = r.path;
        if (p.startsWith("web/article/")) {
            JsonObject it = st.item(p.substring(12));
            return it == null ? null : html(Json.str(it, "title"), Json.str(it, "excerpt"));
        }
        if (p.equals("web/index/share_jiqiao") || p.equals("web/index/share_lesson")) {
            JsonObject it = st.item(r.p("pid"));
            if (it == null) {
                return null;
            }
            if (st.s.users.containsKey(r.p("uid"))) {
                st.s.clicks.add(st.rec(r.p("uid"), "click", Json.str(it, "id"), String.valueOf(r.ex.getRemoteAddress().getAddress())));
            }
            return html(Json.str(it, "title"), Json.str(it, "excerpt"));
        }
        if (p.equals("web/index/invite") || p.equals("web/index/app")) {
            JsonObject s = share(p.endsWith("app") ? "app" : "invate");
            String uid = r.p("uid");
            return html(Json.str(s, "title"), Json.str(s, "text") + (st.s.users.containsKey(uid) ? "（邀请码：" + uid + "）" : ""));
        }
        if (p.equals("portal/page/collectionlist")) {
            return r.p("type").equals("2")
                    ? html("第三方信息共享清单", "本清单列出与第三方共享的个人信息。",
                            "登录与分享服务：第三方账号的授权标识、昵称和头像，用于第三方登录和分享。",
                            "统计服务：设备型号和使用事件，用于统计功能的使用情况。")
                    : html("个人信息收集清单", "本清单列出本应用收集的个人信息。",
                            "账号信息：用户名、手机号、邮箱、昵称和头像，用于注册、登录和展示资料。",
                            "文件信息：您上传到云表格的文件，用于云端保存和同步。",
                            "反馈信息：您提交的意见反馈内容，用于改进服务。");
        }
        if (p.startsWith("portal/page/privacy")) {
            return r.p("by").endsWith("_user")
                    ? html("用户协议", "欢迎使用表格助手。注册或使用本应用即表示您同意本协议。",
                            "您应妥善保管账号和密码，对账号下的行为负责。",
                            "您上传的表格文件归您所有，本应用仅为提供云端保存而存储。",
                            "请勿利用本应用制作、传播违法内容，否则我们可以暂停或注销您的账号。")
                    : html("隐私政策", "我们重视您的个人信息和隐私保护，本政策说明我们如何收集、使用和保护您的信息。",
                            "我们收集您注册时提供的账号信息，以及您主动上传的文件和反馈内容。",
                            "未经您的同意，我们不会向第三方提供您的个人信息，法律另有规定的除外。",
                            "您可以在设置中修改资料、更换绑定或注销账号，注销后您的个人信息将被删除。");
        }
        return null;
    }

    static String html(String title, String... paragraphs) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;");
        StringBuilder b = new StringBuilder();
        for (String paragraph : paragraphs) {
            b.append("<p>").append(paragraph.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1>" + b + "</body></html>";
    }

    // ---- tasks (the only source of coins)

    JsonObject task(String action) {
        for (JsonElement e : Json.arr(st.catalog, "tasks")) {
            if (Json.str(e.getAsJsonObject(), "action").equals(action)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    long doneCount(User u, JsonObject task) {
        String period = Json.str(task, "period");
        return st.s.tasks.stream().filter(x -> x.uid.equals(u.id) && x.kind.equals(Json.str(task, "action"))
                && (!period.equals("day") || Store.fmt(x.time, "yyyy-MM-dd").equals(Store.today()))).count();
    }

    JsonObject tasks(Req r) {
        User u = sv.user(r);
        int ct = r.i("ct", 1);
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(st.catalog, "tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (Json.num(t, "ct", 1) == ct) {
                long done = doneCount(u, t);
                out.add(Json.o("action", Json.str(t, "action"), "title", Json.str(t, "title"), "coin", Json.num(t, "coin", 0), "done", done > 0));
            }
        }
        return Json.ok(out);
    }

    JsonObject doTask(Req r) {
        User u = sv.user(r);
        JsonObject t = task(r.p("action"));
        if (t == null) {
            throw Json.fail("任务不存在");
        }
        if (Json.str(t, "period").equals("auto")) {
            throw Json.fail("该任务会在条件达成后自动完成");
        }
        if (doneCount(u, t) > 0) {
            throw Json.fail(Json.str(t, "period").equals("day") ? "今天已经完成过这个任务了，明天再来吧" : "这个任务已经完成过了");
        }
        reward(u, Json.str(t, "action"), "");
        return Json.ok("学习币已奉上", Json.o("coin", u.coin, "reward", Json.num(t, "coin", 0)));
    }

    void reward(User u, String action, String ref) {
        JsonObject t = task(action);
        if (t != null) {
            st.s.tasks.add(st.rec(u.id, action, ref, Json.str(t, "title")));
            st.addCoins(u, Json.num(t, "coin", 0), "task", action, Json.str(t, "title"));
        }
    }

    // ---- feedback and collections

    JsonObject feedback(Req r) {
        String content = r.p("content");
        if (content.isEmpty()) {
            throw Json.fail("请输入意见反馈内容");
        }
        if (content.length() > 2000) {
            throw Json.fail("反馈内容不能超过2000字");
        }
        User u = r.token().isEmpty() ? null : st.userOf(r.token());
        Store.Rec f = st.rec(u == null ? "" : u.id, "feedback", r.p("app"),
                content + "\n[name=" + r.p("name") + " phone=" + r.p("phone") + " email=" + r.p("email") + "]");
        st.s.feedback.add(f);
        return Json.msg("感谢您的反馈，我们会尽快处理！");
    }

    JsonObject collect(Req r) {
        User u = sv.user(r);
        JsonObject it = st.item(r.p("post_id"));
        if (it == null) {
            throw Json.fail("内容不存在");
        }
        if (st.collected(u, Json.str(it, "id"))) {
            return Json.msg("已经收藏过了");
        }
        st.s.collections.add(st.rec(u.id, "collect", Json.str(it, "id"), ""));
        return Json.msg("收藏成功");
    }

    JsonObject uncollect(Req r) {
        User u = sv.user(r);
        String id = r.p("post_id");
        if (!st.s.collections.removeIf(x -> x.uid.equals(u.id) && x.ref.equals(id))) {
            throw Json.fail("还没有收藏这个内容");
        }
        st.dirty = true;
        return Json.msg("已取消收藏");
    }

    JsonObject collections(Req r) {
        User u = sv.user(r);
        List<JsonObject> items = new ArrayList<>();
        for (int i = st.s.collections.size() - 1; i >= 0; i--) {
            Store.Rec c = st.s.collections.get(i);
            if (c.uid.equals(u.id) && st.item(c.ref) != null) {
                items.add(st.item(c.ref));
            }
        }
        return Json.ok(Store.page(render(r, items, u).asList(), r.i("page", 1), r.i("pageSize", 10)));
    }
}
