/*
 * Covers the resource screen reached from two places: templates from the new-sheet screen, which
 * download and open in the editor, and resources from a main tab, whose download copies a link and
 * offers to send it. Paid items go through buy, which is first refused for lack of coins and works
 * once invite (in SpreadCreateActivityTest) has added a friend for the user. signIn is also used
 * by the PDF test, and open, button and editorCell are shared by both tests here. Each test signs
 * in its own new user, so coin balances do not carry over between tests.
 */
package com.mimevan.excelzl.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.mimevan.excelzl.DeviceParts;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.api.AuthManager;
import max.main.MaxContext;

/**
 * Templates opened in the editor and resources downloaded, free ones and ones bought with coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class ResourceActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    /** Signs a new user in; returns the user's id (the invitation code). */
    static String signIn(String name) {
        MaxContext max = new MaxContext(RuntimeEnvironment.getApplication());
        // The nanoTime suffix gives each call a new address, so repeated runs do not reuse an
        // account.
        String user = name + System.nanoTime() + "@example.com";
        AtomicReference<ApiResult> in = new AtomicReference<>();
        // Sign-in is started inside the sign-up callback, so it runs only after sign-up answers;
        // only the sign-in result is stored, and its success is not checked here.
        AuthManager.create(max).signUp(user, "secret123", "secret123", "", r -> AuthManager.create(max).signIn(user, "secret123", in::set));
        Screens.waitFor(() -> in.get() != null);
        // The id comes from AuthManager's signed-in user, which the finished sign-in has set.
        return AuthManager.create(max).getUser().getId();
    }

    /**
     * Waits for the title to appear on the list screen, taps it, and builds the resource screen
     * from the intent it started. It returns only once the screen's model has loaded, so the
     * button label matches the item.
     */
    static ResourceActivity open(Activity list, String title) throws Exception {
        SearchSpreadMubanActivityTest.shows(list, true, title);
        SearchSpreadMubanActivityTest.click(list.getWindow().getDecorView(), title);
        ResourceActivity resource = Robolectric.buildActivity(ResourceActivity.class,
                SpreadToImageActivityTest.started(ResourceActivity.class)).setup().get();
        Screens.waitFor(() -> resource.model != null);
        return resource;
    }

    static String button(ResourceActivity resource) {
        // The download button's label changes with the item's state: a price label before
        // purchase, an open or download label after.
        return ((TextView) resource.findViewById(R.id.tv_download)).getText().toString();
    }

    /** Taps the buy button and agrees to pay; returns the toast when the purchase is refused. */
    static void buy(ResourceActivity resource, String price) {
        // The label must show the given price before buying; with "10" it must equal "10" followed
        // by the purchase text.
        assertEquals(price + "学习币购买资源", button(resource));
        resource.findViewById(R.id.rl_download).performClick();
        Screens.idleFor(0);
        AlertDialog confirm = (AlertDialog) Screens.latestDialog();
        // The confirm dialog must quote the same price.
        assertTrue(Screens.describe(confirm.getWindow().getDecorView()).contains("需要消耗" + price + "个学习币，确定要购买吗？"));
        // The purchase result arrives later, so callers wait for either a toast or a new button
        // label.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String editorCell(Intent edit) {
        // Builds the editor from the given intent, waits for it to load, reads cell A1 of the
        // first sheet as a string, and ends the editor's lifecycle before returning.
        ActivityController<SpreadEditActivity> editor = Robolectric.buildActivity(SpreadEditActivity.class, edit).setup();
        SpreadCreateActivityTest.loaded(editor.get());
        String cell = editor.get().smartExcelManager.getWorkBook().getSheetAt(0).getRow(0).getCell(0).getStringCellValue();
        editor.pause().stop().destroy();
        return cell;
    }

    @Test
    public void opensAFreeAndAPaidTemplateInTheEditor() throws Exception {
        // The returned id is also the invitation code that invite uses below.
        String uid = signIn("tpl");
        MainActivity main = Screens.startApp().get();
        SpreadCreateActivityTest.tap(main, R.id.tab_bar_home, 2);
        Screens.waitFor(() -> main.findViewById(R.id.ll_create_excel) != null);
        main.findViewById(R.id.ll_create_excel).performClick();
        SpreadCreateActivity create = Robolectric.buildActivity(SpreadCreateActivity.class,
                SpreadToImageActivityTest.started(SpreadCreateActivity.class)).setup().get();

        // For a free template the button opens it at once, downloading it and starting the editor.
        ResourceActivity free = open(create, "工资表");
        assertEquals("打开模板", button(free));
        free.findViewById(R.id.rl_download).performClick();
        Screens.waitFor(() -> DeviceParts.finishDownloads() > 0);
        // A1 of the downloaded template must hold the expected header.
        assertEquals("姓名", editorCell(SpreadToImageActivityTest.started(SpreadEditActivity.class)));

        ResourceActivity paid = open(create, "员工考勤表");
        // The new user has no coins yet, so this first purchase is refused with the shortage
        // toast.
        buy(paid, "10");
        Screens.waitFor(() -> "学习币不足".equals(ShadowToast.getTextOfLatestToast()));
        // One invited friend gives the account coins; by vip's doc that is 50, enough for the
        // price of 10.
        SpreadCreateActivityTest.invite(uid, "tpl" + uid + "@example.com", 1);
        buy(paid, "10");
        // After purchase the label becomes the open-template text, so the same tap now downloads
        // and opens it.
        Screens.waitFor(() -> "打开模板".equals(button(paid)));
        paid.findViewById(R.id.rl_download).performClick();
        Screens.waitFor(() -> DeviceParts.finishDownloads() > 0);
        assertEquals("姓名", editorCell(SpreadToImageActivityTest.started(SpreadEditActivity.class)));
    }

    @Test
    public void downloadsAFreeResourceAndBuysAPaidOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uid = signIn("res");
        // The friend is invited before anything is bought, so the purchase of 30 below succeeds at
        // once.
        SpreadCreateActivityTest.invite(uid, "res" + uid + "@example.com", 1);
        MainActivity main = Screens.startApp().get();
        // Opens tab 4 of the main tab bar, where the resources below are listed.
        SpreadCreateActivityTest.tap(main, R.id.tab_bar_main, 4);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);

        ResourceActivity free = open(main, "会计科目表");
        assertEquals("下载资源", button(free));
        // Download on a free resource copies its URL to the clipboard and asks whether to send it
        // on.
        free.findViewById(R.id.rl_download).performClick();
        Screens.idleFor(0);
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(url, url.endsWith("/catalog/template_3001.xlsx"));
        AlertDialog send = (AlertDialog) Screens.latestDialog();
        assertTrue(Screens.describe(send.getWindow().getDecorView()).contains("下载地址已经复制，您现在要发送到QQ吗？"));
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(0);
        // Accepting starts a chooser; the intent it wraps must carry the copied URL as EXTRA_TEXT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ResourceActivity paid = open(main, "财务分析指标速查表");
        buy(paid, "30");
        Screens.waitFor(() -> "下载资源".equals(button(paid)));
        paid.findViewById(R.id.rl_download).performClick();
        Screens.idleFor(0);
        // The bought resource copies its own file URL, not the free one's.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/catalog/template_3002.xlsx"));
    }
}
