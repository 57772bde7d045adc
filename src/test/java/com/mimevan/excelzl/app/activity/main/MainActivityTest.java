/*
 * MainActivity is tested after the full app start, on a tall w411dp-h1400dp screen. Each test
 * opens the app, taps tabs by index, and waits for texts to appear in a text dump of the window.
 * It also checks the nav bar's title for each tab. One test signs up, signs in and uploads a
 * one-cell workbook before opening, so the recent and profile tabs show that account's data. The
 * main field holds the activity that every helper reads.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.api.AuthManager;
import app.api.CloudManager;
import max.main.MaxContext;
import max.main.android.widget.tab.MTabBarLayout;
import request.UploadRequest;

/**
 * The main screen: its tabs, each filled from the stand-in server, and the back key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    /**
     * Set only by open(); tap, screen and navTitle all read it, so open() must run first in each
     * test.
     */
    MainActivity main;

    /**
     * The program's start: the splash loads the config, the user agrees, the main screen opens.
     */
    MainActivity open() {
        main = Screens.startApp().get();
        return main;
    }

    void tap(int index) {
        tap(R.id.tab_bar_main, index);
    }

    void tap(int tabBar, int index) {
        MTabBarLayout tabs = main.findViewById(tabBar);
        ((View) tabs.getTabLayout().getTitleView(index).getParent().getParent()).performClick();
    }

    String screen() {
        // Flattens the decor view tree into text; the "[text] " prefix in the nav-title assertions
        // comes from this output.
        return Screens.describe(main.getWindow().getDecorView());
    }

    /**
     * Waits until the screen shows all the texts.
     */
    void shows(String... texts) {
        Screens.shows(this::screen, texts);
    }

    String navTitle() {
        View bar = main.getNavBar();
        // A hidden nav bar reads as an empty string, which is why tab 0 and tab 5 assert "".
        return bar.getVisibility() == View.VISIBLE ? Screens.describe(bar).trim() : "";
    }

    @Test
    public void eachTabShowsItsServerContent() {
        open();
        shows("最近打开", "云表格", "模板");
        assertEquals("", navTitle());

        tap(1);
        shows("登录 / 注册");
        assertEquals("[text] 最近", navTitle());

        tap(2);
        shows("精选微课", "推荐视频课程", "表格零基础入门课");
        assertEquals("[text] 课程", navTitle());

        tap(3);
        shows("函数公式", "SUM函数入门：三种求和写法");
        assertEquals("[text] 小技巧", navTitle());

        tap(4);
        shows("会计科目表", "函数公式大全");
        assertEquals("[text] 资源下载", navTitle());

        tap(5);
        shows("点击登录/注册");
        assertEquals("", navTitle());

        tap(0);
        shows("最近打开");
        assertEquals("", navTitle());
    }

    @Test
    public void spreadsheetHomeOffersTemplatesAndANewSheet() {
        open();
        // Uses the home screen's own inner tab bar rather than the main one.
        tap(R.id.tab_bar_home, 2);
        shows("家庭记账本", "工资表");

        main.findViewById(R.id.ll_create_excel).performClick();
        Screens.idleFor(0);
        // Tapping the create entry must queue SpreadCreateActivity as the next activity.
        assertEquals(SpreadCreateActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tipsBannerOpensTheTipsTab() {
        open();
        View banner = main.findViewById(R.id.banner);
        // The banner pages fill in asynchronously, so the test waits for at least one child before
        // clicking the first.
        Screens.waitFor(() -> ((ViewGroup) banner.findViewById(R.id.vp_banner)).getChildCount() > 0);
        ((ViewGroup) banner.findViewById(R.id.vp_banner)).getChildAt(0).performClick();

        shows("SUM函数入门：三种求和写法");
        assertEquals("[text] 小技巧", navTitle());
    }

    @Test
    public void signedInUserSeesProfileAndCloudFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MaxContext max = new MaxContext(app);
        // nanoTime gives a new address on every run, so sign-up never meets an account left by an
        // earlier run.
        String user = "u" + System.nanoTime() + "@example.com";
        // await blocks until the callback delivers a result, so each account and cloud step
        // finishes before the next one starts.
        assertTrue(await(cb -> AuthManager.create(max).signUp(user, "secret123", "secret123", "", cb)).isSuccess());
        assertTrue(await(cb -> AuthManager.create(max).signIn(user, "secret123", cb)).isSuccess());

        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        // Builds a one-cell workbook in memory; its bytes go into the request Base64-encoded, with
        // the raw byte count as the file size.
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            book.createSheet("Sheet1").createRow(0).createCell(0).setCellValue("月度预算");
            book.write(xlsx);
        }
        UploadRequest upload = new UploadRequest(max);
        upload.setName("月度预算");
        upload.setType("xlsx");
        upload.setFile(Base64.getEncoder().encodeToString(xlsx.toByteArray()));
        upload.setFileSize(xlsx.size());
        assertTrue(await(cb -> CloudManager.create(max).createFile(upload, cb)).isSuccess());

        // Opened only after sign-in and upload, so the tabs load with the session and the uploaded
        // file present.
        open();
        tap(1);
        shows("月度预算");

        tap(5);
        shows(user.substring(0, user.indexOf('@')), "学习币");
    }

    @Test
    public void backAsksForARatingBeforeLeaving() {
        open();
        // Calls onKeyDown directly instead of dispatching the key event through the window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.idleFor(0);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(Screens.describe(prompt.getWindow().getDecorView()).contains("临走之前"));

        // Confirming the rating prompt must finish the activity.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(0);
        assertTrue(main.isFinishing());
    }
}
