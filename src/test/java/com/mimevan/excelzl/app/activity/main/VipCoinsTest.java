/*
 * Each test signs up a new account through the API, signs in, opens the 我的 tab and walks one
 * screen from it. It then checks both what the screen shows and the server's record, through
 * serverUser or orders. WalletFlow's helpers keep current pointed at the screen in front, so
 * press, shows and toast act on it. No payment completes: orders stay unpaid, and coins come only
 * from inviting, rating or an exchange after an invite.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.AuthManager;
import app.api.OrderManager;
import app.api.WalletApi;
import model.CoinOrderModel;

/**
 * VIP, coins, tasks and orders from the 我的 tab; billing stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class VipCoinsTest extends WalletFlow {

    /** The device part: an Alipay app that opens alipays: links (the stand-in SDK then cancels). */
    void alipayInstalled() {
        // Registering this ResolveInfo for a view intent on that link makes the package manager
        // resolve such intents to an activity, so the app finds a handler for them.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.name = "AlipayEntry";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
    }

    List<CoinOrderModel> orders() {
        // Asks for page 1 with 10 orders per page. Index 0 is the newest: in myOrdersListAndCancel
        // the coin order, created second, comes before the VIP order.
        return await(cb -> OrderManager.create(max).loadOrders(1, 10, cb)).getData(List.class);
    }

    String inviteCode() {
        // Read from the locally held user. Passing it to signUp credits this user for the new
        // account.
        return AuthManager.create(max).getUser().getAddWechatCode();
    }

    @Test
    public void buyVip() {
        // An empty invite code signs the account up without any referral.
        signIn(signUp(""));
        alipayInstalled();
        openMyTab();
        tap(R.id.rl_action_vip);
        next(PurchaseVipActivity.class);
        shows("VIP月卡", "￥12.00", "永久VIP", "￥68.00", "超级VIP年卡", "￥88.00", "永久超级VIP", "￥168.00");

        tap(R.id.btn_order);
        // The payment is cancelled, yet an unpaid order record is still created on the server.
        toast("取消支付");
        CoinOrderModel order = orders().get(0);
        assertEquals("VIP月卡", order.getTitle());
        assertEquals("unpaid", order.getStatus());
        assertFalse(serverUser().isVip() || serverUser().isNvip());

        // Going back raises a confirm dialog. Choosing to continue keeps the screen open, and
        // choosing to leave finishes it.
        press("返回");
        shows("确定要放弃VIP特权吗？");
        press("继续开通");
        assertFalse(current.get().isFinishing());
        press("返回");
        press("残忍离开");
        assertTrue(current.get().isFinishing());
    }

    @Test
    public void exchangeCoinsForVip() {
        signIn(signUp(""));
        openMyTab();
        tap(R.id.rl_action_coin_change);
        next(CoinChangeActivity.class);
        shows("VIP月卡", "12.00学习币", "永久超级VIP", "168.00学习币", "0个学习币");

        // Exchanging costs 12.00 coins against a balance of 0, so it must be refused and leave
        // normal VIP unset.
        pressIn("VIP月卡", "兑换");
        shows("确定使用12.00个学习币兑换【VIP月卡】吗？");
        press("确定");
        toast("学习币不足");
        assertFalse(serverUser().isNvip());

        // A second account signed up with this user's code credits 50 coins (see
        // inviteAFriendForCoins). 50 minus the 12 spent leaves the 38 checked below.
        signUp(inviteCode());
        pressIn("VIP月卡", "兑换");
        press("确定");
        toast("兑换成功");
        shows("38个学习币", "已开通普通VIP");
        assertTrue(serverUser().isNvip());
        assertEquals(38, serverUser().getCoin());
    }

    @Test
    public void rechargeCoins() {
        signIn(signUp(""));
        openMyTab();
        tap(R.id.rl_action_coin_recharge);
        next(CoinRechargeActivity.class);
        // The 600-coin item costs 5.00 and opens as a pending order. Refreshing without paying
        // keeps it unpaid and leaves the balance at 0.
        press("600学习币");
        next(CoinOrderActivity.class);
        shows("600学习币", "￥5.00", "待支付");

        press("我已支付，刷新订单状态");
        toast("订单尚未支付");
        assertEquals("unpaid", orders().get(0).getStatus());
        assertEquals(0, serverUser().getCoin());
    }

    /** Goes to the store from the task list and comes back after the given time. */
    void rate(long awayMillis) {
        // Leaving through the store link and pausing the screen for the given time is how the task
        // screen is made to judge the rating.
        pressIn("给应用评分", "去完成");
        press("现在就去APP商店评分");
        // The store link is an implicit view intent, and this assertion also takes it off the
        // queue.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        current.pause();
        // Uses System.currentTimeMillis, so the wait spends real wall-clock time before resuming.
        long back = System.currentTimeMillis() + awayMillis;
        Screens.waitFor(() -> System.currentTimeMillis() > back);
        current.resume();
    }

    @Test
    public void rateTheAppForCoins() {
        signIn(signUp(""));
        openMyTab();
        tap(R.id.rl_action_task);
        next(CoinTaskActivity.class);
        shows("给应用评分", "+20学习币", "0个学习币");

        // After 3 seconds away the rating is rejected, and after 10.5 seconds it is accepted, so
        // the threshold lies between the two.
        rate(3000);
        shows("评论失败，请您认真填写评分内容！");
        press("确定");
        assertEquals(0, serverUser().getCoin());

        rate(10500);
        shows("恭喜您评分成功，谢谢您的宝贵建议，首评学习币已奉上，请您查收！");
        press("确定");
        shows("20个学习币", "已完成");
        assertEquals(20, serverUser().getCoin());
    }

    @Test
    public void inviteAFriendForCoins() {
        signIn(signUp(""));
        openMyTab();
        tap(R.id.rl_action_task);
        next(CoinTaskActivity.class);
        shows("邀请好友注册", "+50学习币");

        pressIn("邀请好友注册", "去完成");
        signUp(inviteCode());
        // Pausing and resuming makes the task screen refresh and pick up the credit from the
        // invite.
        current.pause();
        current.resume();
        shows("50个学习币", "已完成");
        assertEquals(50, serverUser().getCoin());
    }

    @Test
    public void myOrdersListAndCancel() {
        signIn(signUp(""));
        // Orders are created straight through the API. super_year shows as the 88.00 super year
        // card, and coin_100 as the 100-coin item at 1.00.
        await(cb -> WalletApi.create(max).createVipOrder("super_year", cb));
        await(cb -> WalletApi.create(max).createCoinOrder("coin_100", cb));
        openMyTab();
        tap(R.id.rl_action_myorder);
        next(MyOrderActivity.class);
        shows("超级VIP年卡", "￥88.00", "100学习币", "￥1.00", "待支付");

        pressIn("100学习币", "取消订单");
        shows("确定要取消这个订单吗？");
        press("确定");
        toast("订单已取消");
        shows("已取消");
        List<CoinOrderModel> orders = orders();
        // The cancelled coin order stays listed first, and the earlier VIP order is untouched.
        assertEquals("cancelled", orders.get(0).getStatus());
        assertEquals("unpaid", orders.get(1).getStatus());
    }
}
