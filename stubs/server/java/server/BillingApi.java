// Part of the stand-in backend server for the app (stubs/server), not the real server.
// F: orders, VIP plans, coin spending. Billing stand-in: orders are created and stay unpaid,
// nothing is ever paid. Coins (earned only from tasks) are spent through the ledger.
// G: commission computed from referrals and paid orders (none here), withdrawals.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Store.Order;
import server.Store.User;
import server.StubServer.Req;

/**
 * Registers the order, wallet and commission endpoints when constructed. Products come from the
 * Store's catalog JSON, and orders, purchases and withdrawals are appended to the Store's lists.
 * Order creation looks up the action in the VIP plans, the commission product or the recharge
 * types, depending on the route. It then saves an Order with status unpaid. Coin spending (content
 * purchase, score exchange, VIP exchange) goes through st.addCoins. Commission figures are
 * recomputed on each call from the two-level referral tree and paid orders, minus pending and done
 * withdrawals.
 */
final class BillingApi {
    final StubServer sv;
    final Store st;

    BillingApi(StubServer sv) {
        this.sv = sv;
        this.st = sv.st;
        sv.on("main/order/getlist", this::orders);
        sv.on("main/order/cancel", this::cancel);
        sv.on("main/order/remind_orders", this::remindOrders);
        sv.on("main/order/vip_comments", r -> Json.ok(comments(r)));
        sv.on("main/wallet/buy", this::buy);
        sv.on("main/wallet/change_download_coin", this::changeDownloadCoin);
        sv.on("main/wallet/change_vip", this::changeVip);
        sv.on("main/wallet/create_coin_order", r -> order(r, "coin"));
        sv.on("main/wallet/createviporder", r -> order(r, "vip"));
        sv.on("main/wallet/createcommissionorder", r -> order(r, "agent"));
        sv.on("main/wallet/coin_consume", this::plans);
        sv.on("main/wallet/coin_recharge_type", this::rechargeTypes);
        sv.on("main/wallet/commissionInfo", r -> Json.ok(product(r, st.catalog.getAsJsonObject("commission_product"))));
        sv.on("main/wallet/get_order", this::getOrder);
        sv.on("main/commission/commissionList", this::commissionList);
        sv.on("main/commission/customers", this::customers);
        sv.on("main/commission/logs", this::logs);
        sv.on("main/commission/getMoney", this::withdraw);
        sv.on("main/commission/info", this::info);
    }

    // ---- products

    JsonObject product(Req r, JsonObject p) {
        return Json.o("type", Json.str(p, "type"), "product_key", Json.str(p, "product_key"), "name", Json.str(p, "name"),
                "price", Json.str(p, "price"), "old_price", Json.str(p, "old_price"), "image", sv.img(r, Json.str(p, "image")),
                "order_id", Json.str(p, "order_id"));
    }

    /** RechargeTypeModel: the recharge id goes back as the order's action. */
    JsonObject rechargeTypes(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(st.catalog, "recharge_types")) {
            JsonObject t = e.getAsJsonObject();
            out.add(Json.o("name", Json.str(t, "name"), "price", Json.str(t, "price"), "action", Json.str(t, "id")));
        }
        return Json.ok(out);
    }

    JsonObject plans(Req r) {
        JsonArray out = new JsonArray();
        Json.arr(st.catalog, "vip_plans").forEach(p -> out.add(product(r, p.getAsJsonObject())));
        return Json.ok(out);
    }

    JsonObject plan(String action) {
        for (JsonElement e : Json.arr(st.catalog, "vip_plans")) {
            JsonObject p = e.getAsJsonObject();
            if (!action.isEmpty() && (action.equals(Json.str(p, "type")) || action.equals(Json.str(p, "product_key")))) {
                return p;
            }
        }
        return null;
    }

    JsonArray comments(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(st.catalog, "vip_comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("avatar", sv.img(r, Json.str(c, "avatar")));
            out.add(c);
        }
        return out;
    }

    // ---- orders (never paid)

    static JsonObject orderJson(Order o) {
        return Json.o("id", o.id, "title", o.title, "price", String.format("%.2f", o.price), "status", o.status,
                "pay_info", "", "time", Store.fmt(o.created, "yyyy-MM-dd HH:mm"));
    }

    /**
     * Only creates the order: no payment is started and pay_info goes back empty. Nothing in this
     * class moves an order to paid; cancel moves it only to cancelled.
     */
    JsonObject order(Req r, String kind) {
        User u = sv.user(r);
        String action = r.p("action");
        String title;
        double price;
        if (kind.equals("vip")) {
            JsonObject p = plan(action);
            if (p == null) {
                throw Json.fail("会员套餐不存在");
            }
            title = Json.str(p, "name");
            price = Json.dbl(p, "price", 0);
        } else if (kind.equals("agent")) {
            JsonObject p = st.catalog.getAsJsonObject("commission_product");
            if (!action.equals(Json.str(p, "order_id"))) {
                throw Json.fail("推广员产品不存在");
            }
            title = Json.str(p, "name");
            price = Json.dbl(p, "price", 0);
        } else {
            JsonObject t = null;
            for (JsonElement e : Json.arr(st.catalog, "recharge_types")) {
                if (Json.str(e.getAsJsonObject(), "id").equals(action)) {
                    t = e.getAsJsonObject();
                }
            }
            if (t == null) {
                throw Json.fail("充值类型不存在");
            }
            title = Json.str(t, "name");
            price = Json.dbl(t, "price", 0);
        }
        Order o = new Order();
        o.id = Store.fmt(Store.now(), "yyyyMMdd") + String.format("%06d", st.s.nextOrder++);
        o.uid = u.id;
        o.kind = kind;
        o.action = action;
        o.title = title;
        o.price = price;
        o.status = "unpaid";
        o.created = Store.now();
        st.s.orders.add(o);
        st.dirty = true;
        return Json.ok("订单已创建（替身服务器不接入支付，订单保持未支付）", orderJson(o));
    }

    JsonObject orders(Req r) {
        User u = sv.user(r);
        List<JsonElement> mine = new ArrayList<>();
        for (int i = st.s.orders.size() - 1; i >= 0; i--) {
            if (st.s.orders.get(i).uid.equals(u.id)) {
                mine.add(orderJson(st.s.orders.get(i)));
            }
        }
        return Json.ok(Store.page(mine, r.i("page", 1), r.i("pageSize", 10)));
    }

    Order find(String id) {
        return st.s.orders.stream().filter(o -> o.id.equals(id)).findFirst().orElse(null);
    }

    JsonObject cancel(Req r) {
        User u = sv.user(r);
        Order o = find(r.p("orderid"));
        if (o == null || !o.uid.equals(u.id)) {
            throw Json.fail("订单不存在");
        }
        if (!o.status.equals("unpaid")) {
            throw Json.fail("该订单不能取消");
        }
        o.status = "cancelled";
        st.dirty = true;
        return Json.msg("订单已取消");
    }

    JsonObject getOrder(Req r) {
        Order o = find(r.p("orderid"));
        if (o == null) {
            throw Json.fail("订单不存在");
        }
        return Json.ok(orderJson(o));
    }

    /** Recent paid orders for the ticker: none, since nothing is ever paid here. */
    JsonObject remindOrders(Req r) {
        JsonArray out = new JsonArray();
        for (int i = st.s.orders.size() - 1; i >= 0 && out.size() < 20; i--) {
            Order o = st.s.orders.get(i);
            User u = st.s.users.get(o.uid);
            if (o.status.equals("paid") && u != null) {
                String name = sv.account.userJson(u).get("user_nickname").getAsString();
                out.add(Json.o("user_name", name.length() > 1 ? name.charAt(0) + "**" : name, "time_text", Store.fmt(o.created, "MM-dd HH:mm"), "title", o.title));
            }
        }
        return Json.ok(out);
    }

    // ---- coin spending

    JsonObject buy(Req r) {
        User u = sv.user(r);
        JsonObject it = st.item(r.p("post_id"));
        if (it == null) {
            throw Json.fail("内容不存在");
        }
        ContentApi.Access access = sv.content.access(it, u);
        if (Json.bool(it, "is_vip") && !Store.vip(u) && !Store.nvip(u)) {
            throw Json.fail("VIP专享内容，请先开通VIP");
        }
        if (access.bought) {
            return Json.msg("您已经购买过了");
        }
        int price = access.finalCoin;
        if (price <= 0) {
            return Json.msg("该内容无需购买");
        }
        st.addCoins(u, -price, "buy", Json.str(it, "id"), Json.str(it, "title"));
        Store.Rec p = st.rec(u.id, "buy", Json.str(it, "id"), Json.str(it, "title"));
        p.amount = price;
        st.s.purchases.add(p);
        return Json.msg("购买成功，消耗" + price + "学习币");
    }

    /** Coins to download score: action = how many score points, each costing coin_per_score coins. */
    JsonObject changeDownloadCoin(Req r) {
        User u = sv.user(r);
        int n = r.i("action", 0);
        if (n <= 0) {
            throw Json.fail("兑换数量不正确");
        }
        st.addCoins(u, -n * st.rule("coin_per_score", 10), "score", String.valueOf(n), "兑换下载积分");
        u.score += n;
        return Json.ok("兑换成功", Json.o("score", u.score, "coin", u.coin));
    }

    /** Coins to VIP time: action = a plan's type or product key; its price (shown as its coin cost) in coins. */
    JsonObject changeVip(Req r) {
        User u = sv.user(r);
        JsonObject p = plan(r.p("action"));
        if (p == null) {
            throw Json.fail("该套餐不能用学习币兑换");
        }
        st.addCoins(u, -(int) Math.round(Json.dbl(p, "price", 0)), "vip", Json.str(p, "type"), Json.str(p, "name"));
        int days = Json.num(p, "days", 0);
        boolean normal = Json.str(p, "type").contains("normal");
        long from = Math.max(Store.now(), normal ? u.nvipUntil : u.vipUntil);
        long until = days <= 0 ? Store.FOREVER : from + days * 86400L;
        if (normal) {
            u.nvipUntil = until;
        } else {
            u.vipUntil = until;
        }
        return Json.ok("兑换成功", sv.account.userJson(u));
    }

    // ---- commission: from referrals (level 1 and 2) and their paid orders

    List<User> referrals(User u, int level) {
        List<User> out = new ArrayList<>();
        for (User x : st.s.users.values()) {
            if (x.invitedBy.equals(u.id)) {
                out.add(x);
            }
        }
        if (level == 2) {
            List<User> second = new ArrayList<>();
            for (User x : out) {
                second.addAll(referrals(x, 1));
            }
            return second;
        }
        return out;
    }

    /**
     * Sums rate times price over the customer's paid orders only. This class never sets that
     * status, so for orders it created the commission stays zero.
     */
    double earned(User u, User customer, int level) {
        double rate = level == 1 ? st.ruleD("commission_rate", 0.3) : st.ruleD("commission_level2_rate", 0.1);
        return st.s.orders.stream().filter(o -> o.uid.equals(customer.id) && o.status.equals("paid")).mapToDouble(o -> o.price * rate).sum();
    }

    double total(User u) {
        double sum = 0;
        for (int level = 1; level <= 2; level++) {
            for (User c : referrals(u, level)) {
                sum += earned(u, c, level);
            }
        }
        return sum;
    }

    double withdrawn(User u, String status) {
        return st.s.withdrawals.stream().filter(w -> w.uid.equals(u.id) && w.kind.equals(status)).mapToDouble(w -> w.amount).sum();
    }

    JsonObject info(Req r) {
        User u = sv.user(r);
        double total = total(u);
        double frozen = withdrawn(u, "pending");
        double balance = total - frozen - withdrawn(u, "done");
        int first = referrals(u, 1).size();
        int second = referrals(u, 2).size();
        return Json.ok(Json.o("agent_time", u.agentSince > 0 ? Store.fmt(u.agentSince, "yyyy-MM-dd") : "",
                "balance", round(balance), "money", round(balance), "total_commission", round(total),
                "frozen_commission", round(frozen), "customer_count", first + second, "first_level_count", first, "second_level_count", second,
                "link", r.base + "web/index/invite?uid=" + u.id, "qrcode_url", sv.img(r, "qrcode_" + u.id),
                "min_withdraw", st.rule("min_withdraw", 10)));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    JsonObject commissionList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(st.catalog, "vip_plans")) {
            JsonObject p = e.getAsJsonObject();
            double price = Json.dbl(p, "price", 0);
            int days = Json.num(p, "days", 0);
            out.add(Json.o("title", Json.str(p, "name") + "（售价" + Json.str(p, "price") + "元）", "time", days <= 0 ? "永久有效" : "有效期" + days + "天",
                    "money", String.format("%.2f", round(price * st.ruleD("commission_rate", 0.3)))));
        }
        return Json.ok(out);
    }

    JsonObject customers(Req r) {
        User u = sv.user(r);
        int level = r.i("level", 1);
        if (level != 1 && level != 2) {
            throw Json.fail("level只能是1或2");
        }
        List<User> list = referrals(u, level);
        list.sort((a, b) -> r.i("order", 1) == 2 ? Long.compare(a.created, b.created) : Long.compare(b.created, a.created));
        List<JsonElement> out = new ArrayList<>();
        for (User c : list) {
            JsonObject info = sv.account.userJson(c);
            out.add(Json.o("avatar", c.avatar, "nickname", info.get("user_nickname"), "time", Store.fmt(c.created, "yyyy-MM-dd HH:mm"),
                    "money", String.format("%.2f", round(earned(u, c, level)))));
        }
        return Json.ok(Store.page(out, r.i("page", 1), r.i("pageSize", 10)));
    }

    JsonObject logs(Req r) {
        User u = sv.user(r);
        List<JsonElement> out = new ArrayList<>();
        for (int i = st.s.withdrawals.size() - 1; i >= 0; i--) {
            Store.Rec w = st.s.withdrawals.get(i);
            if (w.uid.equals(u.id)) {
                out.add(Json.o("title", w.kind.equals("pending") ? "提现（审核中）" : "提现", "time", Store.fmt(w.time, "yyyy-MM-dd HH:mm"),
                        "money", String.format("-%.2f", w.amount)));
            }
        }
        return Json.ok(Store.page(out, r.i("page", 1), r.i("pageSize", 10)));
    }

    /**
     * Only records a pending request. Nothing in this class pays it out or moves it to done, so
     * the amount stays frozen in info.
     */
    JsonObject withdraw(Req r) {
        User u = sv.user(r);
        double money;
        try {
            money = Double.parseDouble(r.p("money"));
        } catch (NumberFormatException e) {
            throw Json.fail("请输入正确的提现金额");
        }
        double balance = total(u) - withdrawn(u, "pending") - withdrawn(u, "done");
        if (money <= 0 || money > balance + 1e-9) {
            throw Json.fail("余额不足");
        }
        if (money < st.rule("min_withdraw", 10)) {
            throw Json.fail("提现金额不能低于" + st.rule("min_withdraw", 10) + "元");
        }
        Store.Rec w = st.rec(u.id, "pending", "", r.p("remark"));
        w.amount = money;
        st.s.withdrawals.add(w);
        return Json.msg("提现申请已提交");
    }
}
