/*
 * Drives the distribution screens end to end in Robolectric against a local server process,
 * reached through the inherited sign-in and navigation helpers. The joining test runs on the main
 * server. The agent tests switch the app to a second server whose state.json is built here before
 * that server starts, so the expected balances, customer counts and orders are fixed by that seed.
 * Each agent test calls useAgentServer (through openDashboard) before signing in, and the @After
 * hook points the app back at the main server so later tests are unaffected.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.api.CommissionManager;
import config.AppConstants;
import com.mimevan.excelzl.manager.app.AppManager;
import data.CommissionInfo;

/**
 * The distribution programme: joining (an unpaid order), and for agents that the tests make in a
 * second stand-in server's state (written before it starts) the dashboard, customers, commission
 * log and list, QR and link, and withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class CommissionTest extends WalletFlow {

    /**
     * Static so the agents' server is launched at most once and reused by every agent test in the
     * run.
     */
    static String agentBase;
    /**
     * Per-instance and null unless useAgentServer ran in this test, which is how useMainServer
     * knows whether there is anything to restore.
     */
    String mainBase;

    @Test
    public void joinDistributionProgramme() {
        signIn(signUp(""));
        openMyTab();
        tap(R.id.rl_action_commission);
        next(CommissionActivity.class);
        shows("加入分销商", "成为分销商，分享APP给朋友，朋友开通VIP您可获得佣金。点击下方图片加入。");
        ImageView pic = current.get().findViewById(R.id.pic);
        // The picture loads asynchronously, so tapping before it has a drawable could hit an empty
        // view.
        Screens.waitFor(() -> pic.getDrawable() != null);

        tap(R.id.pic);
        next(CoinOrderActivity.class);
        shows("成为推广员", "￥99.00", "待支付");
        // Opening the order leaves it unpaid, so the server must not yet count the user as an
        // agent.
        assertFalse(serverUser().isAgent());
    }

    @Test
    public void agentDashboardAndCustomers() throws Exception {
        openDashboard("agenta@example.com");
        // The numbers follow from the seed: 20.4 is 30% of c01's 68 order, 8.80 is 10% of d01's 88
        // order, 29.2 is their sum, 24.2 is that less the 5.00 withdrawal, and 23 is 22 direct
        // customers plus d01.
        shows("我的分销", "24.2", "29.2元", "0.0元", "23个客户");

        press("我的客户");
        next(CommissionCustomerActivity.class);
        shows("一级客户（22）", "二级客户（1）", "c22", "加入时间：", "￥0.00");
        Screens.settle(); // the tabs are set again when loadInfo's network answer lands
        RecyclerView first = current.get().findViewById(R.id.rv_list);
        // The list pages in 20 rows, so the 22nd row only appears after scrolling to the end
        // triggers the next page.
        Screens.waitFor(() -> first.getAdapter().getItemCount() == 20);
        first.scrollBy(0, 100000);
        Screens.waitFor(() -> first.getAdapter().getItemCount() == 22);

        press("二级客户（1）");
        shows("d01", "￥8.80");
    }

    @Test
    public void agentLogListQrAndLink() throws Exception {
        ActivityController<? extends Activity> dashboard = openDashboard("agenta@example.com");
        press("佣金明细");
        next(CommissionLogActivity.class);
        shows("提现", "-5.00");
        backTo(dashboard);

        press("佣金列表");
        next(CommissionListActivity.class);
        // The list shows commissions at the same 30% rate: 12.00 gives 3.60 and 168.00 gives
        // 50.40.
        shows("VIP月卡（售价12.00元）", "有效期30天", "3.60", "永久超级VIP（售价168.00元）", "永久有效", "50.40");
        backTo(dashboard);

        press("二维码推广");
        next(CommissionErcodeActivity.class);
        ImageView pic = current.get().findViewById(R.id.pic);
        Screens.waitFor(() -> pic.getDrawable() != null);
        pic.performLongClick();
        press("确定");
        toast("图片已经保存到相册！");
        backTo(dashboard);

        press("链接推广");
        next(CommissionLinkActivity.class);
        // The base URL already ends with a slash, so the path is appended directly; uid 10001 is
        // agent A from the seed.
        String link = agentBase + "web/index/invite?uid=10001";
        shows(link);
        press(link);
        toast("推广链接复制成功！");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Types an amount, submits, expects the given alert and dismisses it, so the form stays open
     * for the next attempt.
     */
    void amount(String money, String alert) {
        ((EditText) current.get().findViewById(R.id.et_get_money)).setText(money);
        press("申请提现");
        shows(alert);
        press("确定");
    }

    @Test
    public void agentWithdrawal() throws Exception {
        openDashboard("agentb@example.com");
        // Agent B's only earning is 30% of e01's 68 order, which is 20.4.
        shows("20.4");
        press("提现");
        next(CommissionGetActivity.class);
        shows("20.4元");
        press("全部");
        assertEquals("20.4", ((EditText) current.get().findViewById(R.id.et_get_money)).getText().toString());

        amount("", "请输入提现金额");
        amount("abc", "请输入正确的提现金额");
        // Each attempt checks one rule at a time: empty, non-numeric, above the 20.4 balance, too
        // small for the withdrawal condition, then missing payout account and missing contact, in
        // that order.
        amount("30", "账户余额不足");
        amount("5", "提现条件不满足要求");
        amount("15", "必须要输入一项正确的提现方式");
        ((EditText) current.get().findViewById(R.id.et_get_zhifubao)).setText("agentb@example.com");
        amount("15", "必须要输入一项正确的联系方式");
        ((EditText) current.get().findViewById(R.id.et_conn_qq)).setText("12345");
        amount("15", "提现申请已提交");
        // A successful request closes the form.
        assertTrue(current.get().isFinishing());

        AtomicReference<CommissionInfo> info = new AtomicReference<>();
        CommissionManager.create(max).loadInfo(r -> info.set(r.getData(CommissionInfo.class)));
        // The info call answers asynchronously; the request moves 15 into frozen commission,
        // leaving 20.4 − 15 = 5.4 as balance.
        Screens.waitFor(() -> info.get() != null && info.get().getFrozenCommission() == 15.0);
        assertEquals(5.4, info.get().getBalance(), 0.001);
    }

    /**
     * Makes a screen that is still open in the back stack current again, without finishing the
     * screen left behind.
     */
    void backTo(ActivityController<? extends Activity> screen) {
        current.pause();
        current = screen;
        screen.resume();
    }

    /** The agent signed in on the second server, the dashboard opened from the 我的 tab. */
    ActivityController<? extends Activity> openDashboard(String agent) throws Exception {
        useAgentServer();
        signIn(agent);
        openMyTab();
        tap(R.id.rl_action_commission);
        next(CommissionActivity.class);
        return current;
    }

    /** Points the app at the agents' server through its own config call. */
    void useAgentServer() throws Exception {
        // The server is started lazily on first use and kept for later tests.
        if (agentBase == null) {
            agentBase = startAgentServer();
        }
        mainBase = AppConstants.fallbackBase;
        AppConstants.fallbackBase = agentBase;
        // Changing fallbackBase alone does not move the app; the forced config reload must succeed
        // and leave the API base equal to the agents' server.
        assertTrue(await(cb -> AppManager.getInstance(max).reloadConfig(true, cb)).isSuccess());
        assertEquals(agentBase, AppConstants.getApiBase());
    }

    @After
    public void useMainServer() {
        // Runs after every test, but only restores and reloads when this test switched servers.
        if (mainBase != null) {
            AppConstants.fallbackBase = mainBase;
            assertTrue(await(cb -> AppManager.getInstance(max).reloadConfig(true, cb)).isSuccess());
        }
    }

    static JsonObject user(String id, String name, String invitedBy, long created) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("email", name + "@example.com");
        u.addProperty("invitedBy", invitedBy);
        u.addProperty("created", created);
        return u;
    }

    static JsonObject paid(String uid, String title, double price, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "paid" + uid);
        o.addProperty("uid", uid);
        o.addProperty("kind", "vip");
        o.addProperty("title", title);
        o.addProperty("price", price);
        o.addProperty("status", "paid");
        o.addProperty("created", time);
        return o;
    }

    /**
     * The second server's state: agent A (10001) with 22 first-level customers (c01 bought 永久VIP)
     * and one second-level (d01 bought 超级VIP年卡) and a 5.00 withdrawal done; agent B (10002)
     * with one customer who bought 永久VIP.
     */
    static String agentState() throws Exception {
        // Times are in seconds, matching the created and time fields the server reads.
        long now = System.currentTimeMillis() / 1000;
        JsonObject users = new JsonObject();
        for (String[] agent : new String[][]{{"10001", "agenta"}, {"10002", "agentb"}}) {
            JsonObject a = user(agent[0], agent[1], "", now - 90 * 86400);
            a.addProperty("salt", "s" + agent[0]);
            // Each agent gets its own salt, "s" plus its id, and a PBKDF2-SHA256 hash of the
            // shared test password (20000 iterations, 256 bits), so signIn can log in as either
            // agent.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(
                    "secret123".toCharArray(), ("s" + agent[0]).getBytes(StandardCharsets.UTF_8), 20000, 256)).getEncoded();
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Two lowercase hex digits per byte: 32 bytes give a 64-character string.
                hex.append(String.format("%02x", b));
            }
            a.addProperty("passHash", hex.toString());
            a.addProperty("agentSince", now - 60 * 86400);
            users.add(agent[0], a);
        }
        for (int i = 1; i <= 22; i++) {
            String id = String.valueOf(10100 + i);
            // Ids run 10101 to 10122 and names c01 to c22, all invited by agent A within the last
            // day, one minute apart, so c01 is 10101.
            users.add(id, user(id, String.format("c%02d", i), "10001", now - 86400 + i * 60));
        }
        // d01 was invited by c01 (10101), which makes it agent A's second-level customer.
        users.add("10201", user("10201", "d01", "10101", now - 3600));
        users.add("10301", user("10301", "e01", "10002", now - 3600));
        JsonArray orders = new JsonArray();
        orders.add(paid("10101", "永久VIP", 68, now - 7200));
        orders.add(paid("10201", "超级VIP年卡", 88, now - 1800));
        orders.add(paid("10301", "永久VIP", 68, now - 1800));
        JsonObject done = new JsonObject();
        done.addProperty("uid", "10001");
        done.addProperty("kind", "done");
        done.addProperty("amount", 5.0);
        done.addProperty("time", now - 600);
        JsonArray withdrawals = new JsonArray();
        withdrawals.add(done);
        JsonObject state = new JsonObject();
        // Both counters start above the seeded numeric ids.
        state.addProperty("nextUser", 20001);
        state.addProperty("nextOrder", 100);
        state.add("users", users);
        state.add("orders", orders);
        state.add("withdrawals", withdrawals);
        return state.toString();
    }

    /** A second stand-in server on its own data folder, holding the agents' state. */
    static String startAgentServer() throws Exception {
        // A fresh temporary folder each launch, so a state left by an earlier run is never reused.
        File data = Files.createTempDirectory("stub-agents").toFile();
        Files.writeString(new File(data, "state.json").toPath(), agentState(), StandardCharsets.UTF_8);
        // The returned base URL is what useAgentServer installs as the app's fallback base.
        return ServerProcess.launch(data);
    }
}
