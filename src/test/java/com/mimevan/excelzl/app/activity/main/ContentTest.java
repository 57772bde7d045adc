/*
 * Robolectric tests that drive the learning content reached from the main screen's tabs against a
 * stub server that is started once for the class, checking what each screen shows, which screen it
 * starts next, what it toasts and what it hands to the sharing service. open() starts the app and
 * keeps its controller, and back() and tap(int) depend on that, so every test calls open() before
 * anything else. The helpers find views by their shown text and click them, read the
 * started-activity queue from the application shadow, run the looper until a condition holds, and
 * stand in for the device where Robolectric falls short: a finger pull, a finished download, a
 * player or browser fetching a URL.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static com.mimevan.excelzl.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.andview.refreshview.XRefreshView;
import com.flyco.tablayout.CommonTabLayout;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.model.realm.LessonPlayHistoryModel;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.api.AuthManager;
import app.api.TaskManager;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import max.main.android.widget.tab.MTabBarLayout;

/**
 * Learning content from the main screen's tabs: lessons, the lesson player and its history, share
 * to unlock, micro-lessons, tips, tip videos, articles, collections, sharing and the banners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class ContentTest {

    /**
     * Runs once before any test in the class, so every test shares the one server and whatever
     * users and counters earlier tests left on it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    /**
     * Set by open(); tap(int) looks up the main tab bar here.
     */
    MainActivity main;
    /**
     * Kept so that back() can pause and resume the same main activity.
     */
    ActivityController<MainActivity> mainScreen;

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The program's start, as MainActivityTest.open(). */
    MainActivity open() {
        // Replaces the controller on each call, so any later back() pauses and resumes this
        // instance of the main screen.
        mainScreen = Screens.startApp();
        main = mainScreen.get();
        return main;
    }

    /** Back on the main screen from the screens opened over it. */
    void back() {
        // Pausing and resuming runs the main activity's lifecycle callbacks again, as a return
        // from a screen on top of it would.
        mainScreen.pause().resume();
        Screens.idleFor(0);
    }

    /**
     * The clickable tab is the grandparent of its title view, so the click goes there rather than
     * to the title text.
     */
    static void tap(CommonTabLayout tabs, int index) {
        ((View) tabs.getTitleView(index).getParent().getParent()).performClick();
        Screens.idleFor(0);
    }

    /**
     * The bar under R.id.tab_bar_main must already be inflated, so open() has to run before this.
     */
    void tap(int index) {
        tap(((MTabBarLayout) main.findViewById(R.id.tab_bar_main)).getTabLayout(), index);
    }

    /** A new user, signed in; returns the user's id. */
    String signIn() {
        MaxContext max = new MaxContext(app());
        // The nanoTime suffix makes each address unique, so every call signs up a new user with no
        // coins, history or collections.
        String user = "c" + System.nanoTime() + "@example.com";
        // Signs up before signing in; either step failing stops the test here.
        assertTrue(await(cb -> AuthManager.create(max).signUp(user, "secret123", "secret123", "", cb)).isSuccess());
        assertTrue(await(cb -> AuthManager.create(max).signIn(user, "secret123", cb)).isSuccess());
        // Read after sign-in, so it is the new user's id; the share and banner tests put it into
        // URLs they expect.
        return AuthManager.create(max).getUser().getId();
    }

    /** The class name of the screen the app started last (the action for an outside intent), or null. */
    String started() {
        Screens.idleFor(0);
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // one, or null when none is left.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // An intent with no component, such as ACTION_VIEW for a link, is reported by its action;
        // this is how the banner test matches Intent.ACTION_VIEW.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Creates and shows the screen the app started last. */
    <T extends Activity> ActivityController<T> next(Class<T> type) {
        Screens.idleFor(0);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Fails when the app started some other screen, so a test never goes on with the wrong
        // activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the app's own intent,
        // so its extras reach the screen as they would on a device.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Screens.idleFor(0);
        return controller;
    }

    static View root(Activity activity) {
        // The decor view holds the content and the window's own views, so searches from here cover
        // the whole screen.
        return activity.getWindow().getDecorView();
    }

    /** The shown text view with exactly this text, else one that contains it. */
    static TextView find(View view, String text) {
        // An exact match wins over a partial one: "收藏" finds the button labelled 收藏 and not 已收藏,
        // even when 已收藏 comes earlier in the tree.
        TextView exact = find(view, text, true);
        return exact != null ? exact : find(view, text, false);
    }

    static TextView find(View view, String text, boolean exact) {
        // A view that is not shown hides its whole subtree, so text on hidden pages or in hidden
        // tabs is never found.
        if (!view.isShown()) {
            return null;
        }
        // Depth-first, in child order, so the first match in layout order is returned.
        if (view instanceof TextView && (exact ? ((TextView) view).getText().toString().equals(text)
                : ((TextView) view).getText().toString().contains(text))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen holds all the texts (also those scrolled out of sight). */
    static void holds(View root, String... texts) {
        try {
            Screens.waitFor(() -> {
                for (String text : texts) {
                    if (find(root, text) == null) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("screen lacks " + String.join(", ", texts) + ":\n" + Screens.describe(root));
        }
    }

    /** Taps the text, or the nearest tappable view around it. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in:\n" + Screens.describe(root));
        }
        // Climbs from the text to the first clickable ancestor, since list rows and buttons often
        // take the click on a parent of the label.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idleFor(0);
    }

    static void click(Activity activity, String text) {
        click(root(activity), text);
    }

    static void clickDialog(String text) {
        // Waits until a dialog exists and holds the text, because dialogs are shown after a
        // network reply.
        Screens.waitFor(() -> Screens.latestDialog() != null && find(Screens.latestDialog().getWindow().getDecorView(), text) != null);
        click(Screens.latestDialog().getWindow().getDecorView(), text);
    }

    static String dialogText() {
        // Returns an empty string when no dialog exists, so the contains checks in waits stay
        // false instead of throwing.
        return Screens.latestDialog() == null ? "" : Screens.describe(Screens.latestDialog().getWindow().getDecorView());
    }

    static String toast() {
        Screens.idleFor(0);
        // The idle first lets a pending toast post before the latest toast is read.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A pull down on a refresh layout, as a finger does. */
    static void pull(XRefreshView view) {
        // All four events share one down time, as the events of a single gesture do.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // A drag from y 10 through 200 to 400 and a lift at 400, a 390 pixel pull down the middle
        // of the view; the moves are 50 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 400, 0));
        Screens.idleFor(0);
    }

    /** The items a list holds once the first page is in; a scroll to its end loads the next page. */
    static List<?> page(RecyclerView list, int expected) {
        // The first wait only ensures enough rows arrived; a cached page can satisfy it before the
        // network answers.
        Screens.waitFor(() -> adapterItems(list).size() >= expected);
        Screens.settle(); // a cached first page is followed by the network's
        // The extra second on the looper lets the network's page replace the cached one, so the
        // count read next is the final one.
        Screens.idleFor(1000);
        return adapterItems(list);
    }

    static List<?> adapterItems(RecyclerView list) {
        List<?> items = ((RecyclerAdapter<?, ?>) list.getAdapter()).getDataSource();
        // A list whose adapter has no data yet counts as empty instead of null.
        return items == null ? new ArrayList<>() : items;
    }

    static void scrollToEnd(RecyclerView list) {
        // A scroll far past any list length reaches the last row, which is what makes the list ask
        // for its next page.
        list.scrollBy(0, 100000);
        Screens.idleFor(0);
    }

    static int distinctTitles(List<?> items) {
        HashSet<String> titles = new HashSet<>();
        for (Object item : items) {
            // Counting distinct titles catches a page appended twice: 11 rows with 11 titles means
            // no repeats, while a doubled page would give fewer titles than rows.
            titles.add(((com.mimevan.excelzl.model.response.unmix.ArticleModel) item).getTitle());
        }
        return titles.size();
    }

    /** What a device's player (or a friend's browser) gets from a URL: status, type and bytes. */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // On an error status the error stream is read, so the status still comes back in the
        // string instead of an exception.
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
            byte[] body = in.readAllBytes();
            // Bytes 4 to 7 are taken as text; in an MP4 file they hold the type of the first box,
            // which the player checks expect as "ftyp". A body shorter than 8 bytes makes this
            // constructor throw.
            return c.getResponseCode() + " " + c.getContentType() + " " + new String(body, 4, 4, "ISO-8859-1");
        }
    }

    /** Plays the device's download service (Robolectric's never finishes): fetches the queued file, reports it done. */
    static void finishDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow records the app's download requests but never completes them, so this helper
        // fetches and reports each one.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        Screens.waitFor(() -> downloads.getRequestCount() > 0);
        // Picks the newest request whether ids start at 0 or at 1: with three requests, id 3
        // exists only if they started at 1, otherwise the newest is id 2.
        long id = downloads.getRequest(downloads.getRequestCount()) != null ? downloads.getRequestCount() : downloads.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        File file = new File(request.getDestination().getPath());
        // Creates the destination's folders, which the request only names.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        // Marking the request successful before the broadcast lets the app, when it queries the
        // download on receiving the broadcast, see it done.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Screens.idleFor(0);
    }

    static String videoUrl(Activity activity, int playerId) {
        Jzvd player = activity.findViewById(playerId);
        // An empty string when the player has no data source yet, so waits on endsWith stay false
        // instead of throwing.
        return player.jzDataSource == null ? "" : String.valueOf(player.jzDataSource.getCurrentUrl());
    }

    /** What the last share sent to the sharing service: "title=... url=... text=...". */
    static String lastShare() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
        // Only the newest log line under the tag counts, so each check sees the latest share.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    // ---- lessons

    @Test
    @Config(qualifiers = "w411dp-h640dp")
    public void lessonsTabShowsBlocksAllAndPagesWithoutDuplicates() throws Exception {
        // Runs at a shorter 640dp screen height than the class default.
        open();
        tap(2);
        // tap(2) brings up the lessons tab with its micro-lesson and video-course blocks.
        holds(root(main), "精选微课", "推荐视频课程", "表格零基础入门课", "一分钟学会冻结窗格");
        View welessons = main.findViewById(R.id.hrv_welesson);
        View lessons = main.findViewById(R.id.hrv_lesson);
        assertEquals(View.VISIBLE, welessons.findViewById(R.id.ll_all_lesson).getVisibility());
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.ll_all_lesson).getVisibility());

        // pull to refresh shows what changed on the server meanwhile
        String hits = ((TextView) ((View) find(welessons, "一分钟学会冻结窗格").getParent()).findViewById(R.id.tv_hits)).getText().toString();
        // someone else watches it meanwhile
        assertTrue(fetch(System.getProperty("stub.server.base") + "main/article/add_hit?id=6001").startsWith("200"));
        // Walks up from the block to the enclosing refresh layout, which is the view that takes
        // the pull.
        View refresh = welessons;
        while (!(refresh instanceof XRefreshView)) {
            refresh = (View) refresh.getParent();
        }
        pull((XRefreshView) refresh);
        // Worked example: a label "12次学习" gives 12, so the refreshed label must read "13次学习".
        String more = (Integer.parseInt(hits.replace("次学习", "")) + 1) + "次学习";
        Screens.waitFor(() -> find(welessons, more) != null);

        // 全部 lists the lessons page by page; opened again (first pages cached), still no page twice
        for (int round = 0; round < 2; round++) {
            // The second round opens the list while its first pages are cached, the case where a
            // page could be shown twice.
            lessons.findViewById(R.id.ll_all_lesson).performClick();
            ArticleListActivity list = next(ArticleListActivity.class).get();
            assertEquals("推荐视频课程", ((TextView) find(root(list), "推荐视频课程")).getText().toString());
            RecyclerView rv = list.findViewById(R.id.rv_list);
            // The first page holds 10 items and the list has 11 in all, so the scroll must add
            // exactly one more.
            assertEquals(10, page(rv, 10).size());
            scrollToEnd(rv);
            List<?> all = page(rv, 11);
            assertEquals(11, all.size());
            assertEquals(11, distinctTitles(all));
            list.finish();
        }
    }

    // ---- lesson player and history

    @Test
    public void lessonPlayerPlaysSessionsLocksItemsAndKeepsHistory() throws Exception {
        // Empties the local history first so the history checks see only this test's lesson.
        LessonPlayHistoryModel.removeAll();
        signIn();
        open();
        tap(2);
        shows(main, "函数进阶课");
        click(main, "函数进阶课");
        ActivityController<LessonPlayerActivity> player = next(LessonPlayerActivity.class);
        LessonPlayerActivity lesson = player.get();
        shows(lesson, "第一章 条件判断", "1. IF多条件判断", "第二章 查找引用", "1. VLOOKUP精确查找", "2. INDEX+MATCH组合");
        String url = videoUrl(lesson, R.id.player_main);
        // The player starts on the first item, whose video URL ends in _1.mp4.
        assertTrue(url, url.endsWith("_1.mp4"));
        assertTrue(fetch(url).startsWith("200 video/mp4 ftyp"));

        // a locked item offers the ways to unlock; coins the user lacks are refused
        click(lesson, "VLOOKUP精确查找");
        Screens.waitFor(() -> dialogText().contains("课程未解锁"));
        clickDialog("50学习币解锁");
        Screens.waitFor(() -> "学习币不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused purchase leaves the player on the same video.
        assertEquals(url, videoUrl(lesson, R.id.player_main));

        // an unknown lesson closes with the server's message
        Intent unknown = new Intent(app(), LessonPlayerActivity.class).putExtra("id", "999999");
        // An id the server does not know; the screen must close itself and toast the server's
        // message.
        LessonPlayerActivity missing = Robolectric.buildActivity(LessonPlayerActivity.class, unknown).setup().get();
        Screens.waitFor(missing::isFinishing);
        assertEquals("课程不存在", toast());

        // 我的 → 观看历史: the lesson, reopened from the list; 清空 empties it
        back();
        tap(5);
        main.findViewById(R.id.rl_action_history).performClick();
        LessonPlayHistoryActivity history = next(LessonPlayHistoryActivity.class).get();
        shows(history, "函数进阶课", "上次看到：IF多条件判断");
        click(history, "函数进阶课");
        // Opening from history passes the lesson's id, 5002, in the player's intent.
        assertEquals("5002", next(LessonPlayerActivity.class).get().getIntent().getStringExtra("id"));
        click(history, "清空");
        clickDialog("确定");
        shows(history, "暂无观看历史");
        // After 清空 the lesson's title is gone from the screen, not merely joined by the empty
        // message.
        assertNull(find(root(history), "函数进阶课"));
    }

    // ---- share to unlock

    @Test
    public void lessonUnlocksAfterFriendsClickTheShareLink() throws Exception {
        signIn();
        open();
        tap(2);
        shows(main, "函数进阶课");
        click(main, "函数进阶课");
        ActivityController<LessonPlayerActivity> player = next(LessonPlayerActivity.class);
        shows(player.get(), "INDEX+MATCH组合");
        click(player.get(), "INDEX+MATCH组合");
        clickDialog("分享免费解锁");
        // Pausing the player now lets player.resume() later run its resume path as a return to it
        // would.
        player.pause();
        LessonShareFreeActivity share = next(LessonShareFreeActivity.class).get();
        shows(share, "还没有朋友点击你的分享");

        click(share, "立即分享");
        // The share first downloads a file through the download service; without completing it,
        // the share never reaches the sharing service.
        finishDownload();
        Screens.waitFor(() -> lastShare().contains("share_lesson"));
        // The sharing service in tests reports a cancel, which the app toasts.
        assertEquals("取消分享", toast());
        Matcher link = Pattern.compile("url=(\\S+)").matcher(lastShare());
        assertTrue(link.find());
        // Three fetches of the shared link count as three friends' clicks, which the next check
        // expects to unlock the lesson.
        for (int friend = 0; friend < 3; friend++) {
            assertTrue(fetch(link.group(1)).startsWith("200 text/html"));
        }

        share.finish();
        // A fresh screen from the same intent loads the count again from the server.
        LessonShareFreeActivity again = Robolectric.buildActivity(LessonShareFreeActivity.class, share.getIntent()).setup().get();
        shows(again, "您的分享已被3个朋友点击，课程已经解锁！");
        again.finish();

        // back in the player the locked items play
        player.resume();
        // The player's lesson object must report permission before the locked item plays; the
        // third item's video ends in _3.mp4.
        Screens.waitFor(() -> player.get().lesson != null && player.get().lesson.hasPermission());
        click(player.get(), "INDEX+MATCH组合");
        Screens.waitFor(() -> videoUrl(player.get(), R.id.player_main).endsWith("_3.mp4"));
    }

    // ---- micro-lessons

    @Test
    public void microLessonOpensFreeAndAsksForVip() {
        signIn();
        open();
        tap(2);
        shows(main, "一分钟学会冻结窗格");
        click(main, "一分钟学会冻结窗格");
        ActivityController<WeLessonActivity> free = next(WeLessonActivity.class);
        shows(free.get(), "一分钟学会冻结窗格");
        // Opening the free micro-lesson writes a local history record under its id, 6001.
        Screens.waitFor(() -> LessonPlayHistoryModel.get("6001") != null);
        assertNull(Screens.latestDialog());
        free.pause();
        // The free lesson's screen is paused before back(), so the main screen takes over.
        back();
        click(main, "数据透视表快速汇总");
        ActivityController<WeLessonActivity> vip = next(WeLessonActivity.class);
        Screens.waitFor(() -> dialogText().contains("这节微课需要开通VIP后学习"));
        clickDialog("确定");
        assertEquals(PurchaseVipActivity.class.getName(), started());
        // The VIP-only micro-lesson leaves no history record.
        assertNull(LessonPlayHistoryModel.get("6002"));
        // Resuming brings the VIP dialog back; cancelling it must close the screen.
        vip.pause().resume();
        clickDialog("取消");
        assertTrue(vip.get().isFinishing());
    }

    // ---- tips

    @Test
    public void tipsTabShowsCategoriesPagesAndGatesVip() {
        open();
        tap(3);
        shows(main, "函数公式", "数据整理", "图表技巧", "快捷操作", "SUM函数入门：三种求和写法");
        // The tips tab's pager holds one page per category; page 0 is the first category's list.
        ViewPager pages = main.findViewById(R.id.vp_jiqiao_main);
        RecyclerView first = pages.getChildAt(0).findViewById(R.id.rv_list);
        assertEquals(10, page(first, 10).size());
        scrollToEnd(first);
        assertEquals(11, distinctTitles(page(first, 11)));

        // Jumps without animation to page 5, whose list holds the VIP item.
        pages.setCurrentItem(5, false);
        shows(main, "效率提升", "VIP专享：动态考勤表制作全流程");

        // a guest is sent to log in, a user without VIP is asked to open it
        click(main, "VIP专享：动态考勤表制作全流程");
        // A guest is sent to log in and gets a toast instead of the VIP dialog.
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals("必须是VIP才可以访问VIP专享资源哦！", toast());
        // Signing in does not reopen the main screen; the same tab now treats the tap as a user's.
        signIn();
        click(main, "VIP专享：动态考勤表制作全流程");
        clickDialog("再逛逛");
        // 再逛逛 only closes the dialog, so nothing is started.
        assertNull(started());
        click(main, "VIP专享：动态考勤表制作全流程");
        Screens.waitFor(() -> dialogText().contains("必须是VIP才可以访问VIP专享资源哦！"));
        clickDialog("立刻解锁VIP");
        assertEquals(PurchaseVipActivity.class.getName(), started());
    }

    /** Opens a tip from the tips tab's 图表技巧 list. */
    ActivityController<VideoActivity> openTip(String title) {
        tap(3);
        ViewPager pages = main.findViewById(R.id.vp_jiqiao_main);
        // Waits until the pager has at least three pages so that page 2 exists before it is
        // selected.
        Screens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 2);
        pages.setCurrentItem(2, false);
        shows(main, title);
        click(main, title);
        ActivityController<VideoActivity> video = next(VideoActivity.class);
        // The tip's model arrives from the server after setup; later checks read its permission
        // and hits.
        Screens.waitFor(() -> video.get().model != null);
        return video;
    }

    @Test
    public void tipVideoCountsHitsAndUnlocksItsTextWithEarnedCoins() throws Exception {
        // The first visit is as a guest; the second, after signing in, must show a higher hit
        // count.
        open();
        ActivityController<VideoActivity> guest = openTip("双坐标轴组合图");
        VideoActivity page = guest.get();
        CommonTabLayout tabs = ((MTabBarLayout) page.findViewById(R.id.tab_bar_main)).getTabLayout();
        assertEquals("视频", tabs.getTitleView(0).getText().toString());
        assertEquals("图文", tabs.getTitleView(1).getText().toString());
        shows(page, "双坐标轴组合图", "解锁后观看完整视频");
        int hits = Integer.parseInt(((TextView) page.findViewById(R.id.tv_hits)).getText().toString());

        // the text tab stays locked for a guest, who is asked to log in
        tap(tabs, 1);
        // The text tab refuses a guest: the selection stays on the video tab.
        assertEquals(0, tabs.getCurrentTab());
        Screens.waitFor(() -> dialogText().contains("登录即可免费看小技巧"));
        clickDialog("取消");
        page.finish();
        // The guest's tip screen is finished first, then back() returns to the main screen so
        // openTip can be called again.
        back();

        // a user who earned coins by a task spends them on it
        signIn();
        // The task gives the new user the coins that the 20-coin unlock later spends.
        assertTrue(await(cb -> TaskManager.create(new MaxContext(app())).doGradeTask(cb)).isSuccess());
        VideoActivity user = openTip("双坐标轴组合图").get();
        assertTrue(Integer.parseInt(((TextView) user.findViewById(R.id.tv_hits)).getText().toString()) > hits);
        CommonTabLayout userTabs = ((MTabBarLayout) user.findViewById(R.id.tab_bar_main)).getTabLayout();
        tap(userTabs, 1);
        Screens.waitFor(() -> dialogText().contains("免费次数已耗尽"));
        clickDialog("20学习币解锁");
        // After the unlock the model must report permission, after which the video URL must serve
        // an MP4 file.
        Screens.waitFor(() -> user.model != null && user.model.hasPermission());
        assertTrue(fetch(videoUrl(user, R.id.player_main)).startsWith("200 video/mp4 ftyp"));
        tap(userTabs, 1);
        assertEquals(1, userTabs.getCurrentTab());
        // fs_main's pager follows the tab bar to the text page.
        assertEquals(1, ((ViewPager) user.findViewById(R.id.fs_main)).getCurrentItem());
    }

    // ---- articles, collections, sharing

    ArticleDetailActivity openArticle() {
        tap(3);
        shows(main, "SUM函数入门：三种求和写法");
        click(main, "SUM函数入门：三种求和写法");
        ArticleDetailActivity article = next(ArticleDetailActivity.class).get();
        // The screen is ready once the title and the read count label are shown.
        shows(article, "SUM函数入门：三种求和写法", "人阅读");
        return article;
    }

    @Test
    public void articleCountsReadsAndClosesForAnUnknownId() {
        open();
        ArticleDetailActivity article = openArticle();
        shows(article, "表格小助手", "发布于 2024-03-05 09:00");
        // The number is the label without its 人阅读 suffix; reopening must raise it.
        int reads = Integer.parseInt(((TextView) article.findViewById(R.id.tv_read_count)).getText().toString().replace("人阅读", ""));
        article.finish();
        back();
        ArticleDetailActivity again = openArticle();
        TextView more = again.findViewById(R.id.tv_read_count);
        Screens.waitFor(() -> Integer.parseInt(more.getText().toString().replace("人阅读", "")) > reads);

        // An article id the server does not know closes the screen with the server's message.
        Intent unknown = new Intent(app(), ArticleDetailActivity.class).putExtra("KEY_ID", "999999");
        ArticleDetailActivity missing = Robolectric.buildActivity(ArticleDetailActivity.class, unknown).setup().get();
        Screens.waitFor(missing::isFinishing);
        assertEquals("内容不存在", toast());
    }

    @Test
    public void collectAndUncollectShowInMyCollections() {
        open();
        ArticleDetailActivity guest = openArticle();
        click(guest, "收藏");
        // A guest's 收藏 opens the login screen instead of collecting.
        assertEquals(LoginActivity.class.getName(), started());
        guest.finish();
        back();
        signIn();
        ArticleDetailActivity article = openArticle();
        click(article, "收藏");
        shows(article, "已收藏");
        assertEquals("收藏成功", toast());

        back();
        tap(5);
        // The main screen is still on 我的 after back(), so its collection entry can be tapped
        // directly.
        main.findViewById(R.id.ll_header_action_collection).performClick();
        CollectionActivity list = next(CollectionActivity.class).get();
        shows(list, "SUM函数入门：三种求和写法");
        list.finish();

        // The article screen is still alive behind the main screen, so its button can be tapped
        // again to uncollect.
        click(article, "已收藏");
        Screens.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", ((TextView) article.findViewById(R.id.tv_collection)).getText().toString());
        back();
        // A new collection screen reloads the list, which must now be empty.
        main.findViewById(R.id.ll_header_action_collection).performClick();
        CollectionActivity empty = next(CollectionActivity.class).get();
        shows(empty, "还没有收藏任何内容");
    }

    @Test
    public void sharingContentReachesTheSharingService() {
        String uid = signIn();
        open();
        ArticleDetailActivity article = openArticle();
        click(article, "分享");
        // The share's log line carries the article's title and its web URL under
        // /web/article/1001.
        Screens.waitFor(() -> lastShare().contains("title=SUM函数入门：三种求和写法"));
        assertTrue(lastShare().contains("/web/article/1001"));
        assertEquals("取消分享", toast());
        article.finish();
        back();
        VideoActivity tip = openTip("30秒做出柱形图").get();
        click(tip, "分享");
        Screens.waitFor(() -> lastShare().contains("title=30秒做出柱形图"));
        // A tip's share link carries the signed-in user's id and the tip's id, 2001.
        assertTrue(lastShare(), lastShare().contains("share_jiqiao?uid=" + uid + "&pid=2001"));
        assertEquals("取消分享", toast());
    }

    // ---- banners

    @Test
    public void eachBannerKindOpensItsScreen() throws Exception {
        open();
        ViewPager banner = main.findViewById(R.id.banner).findViewById(R.id.vp_banner);
        // The wait ends only once the banner has all 11 slides, so every expected entry has a
        // slide.
        Screens.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 11);
        String base = System.getProperty("stub.server.base");
        String uid = null;
        // One entry per slide; slide 0 starts nothing and is skipped by the loop starting at 1.
        // Slide 9 opens a link, so only the action can be matched.
        String[] expected = {null, ArticleDetailActivity.class.getName(), ResourceActivity.class.getName(),
                LessonPlayerActivity.class.getName(), ServiceCustomerActivity.class.getName(),
                LessonPlayHistoryActivity.class.getName(), PurchaseVipActivity.class.getName(),
                CoinTaskActivity.class.getName(), CommissionActivity.class.getName(), Intent.ACTION_VIEW,
                WebBrowserActivity.class.getName()};
        // The order matters: slide 6 signs the user in, so slide 9, which comes later, can expect
        // the user's id in its invite link.
        for (int i = 1; i < expected.length; i++) {
            banner.setCurrentItem(i, false);
            Screens.idleFor(100);
            View slide = null;
            // The shown slide is the pager child whose left edge sits at the pager's scroll
            // position.
            for (int c = 0; c < banner.getChildCount(); c++) {
                if (banner.getChildAt(c).getLeft() == banner.getScrollX()) {
                    slide = banner.getChildAt(c);
                }
            }
            slide.performClick();
            Screens.idleFor(0);
            Intent intent = shadowOf(app()).getNextStartedActivity();
            // A guest tapping the VIP slide is sent to log in; after signing in, the same slide is
            // tapped again and must open the VIP page.
            if (i == 6 && uid == null) {
                // the VIP banner asks a guest to log in first
                assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
                uid = signIn();
                slide.performClick();
                Screens.idleFor(0);
                intent = shadowOf(app()).getNextStartedActivity();
            }
            String name = intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
            assertEquals("banner " + i, expected[i], name);
            // Slides 1, 9 and 10 also carry data: the article's id, the invite URL with the user's
            // id, and the web address for the app's browser.
            if (i == 1) {
                assertEquals("1001", intent.getStringExtra("KEY_ID"));
            } else if (i == 9) {
                assertEquals(base + "web/index/invite?uid=" + uid, intent.getDataString());
            } else if (i == 10) {
                assertEquals(base + "web/index/app", intent.getStringExtra("STRING_EXTRA_URL"));
            }
        }
    }
}
