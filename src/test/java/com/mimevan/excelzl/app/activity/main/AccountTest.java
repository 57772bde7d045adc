/*
 * Drives the account screens of the app under Robolectric as a user would, by tapping views,
 * typing text and answering dialogs. Results are then checked both on screen and in the server's
 * saved state and pages. Most tests reach the main screen through openMy, follow each started
 * intent with next, and return to earlier screens with back. Accounts needed beforehand are made
 * directly through AuthManager, and the server's state.json is read to confirm what the app sent.
 * After each test the session is cleared, so no test depends on another's sign-in.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static com.mimevan.excelzl.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.manager.app.AppPropManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.api.AuthManager;
import max.main.MaxContext;
import max.main.android.widget.tab.MTabBarLayout;

/**
 * The account jobs from the main screen's 我的 tab (or the screen that opens them), against the
 * stand-in server: the agreement pages, sign-up, sign-in, sign-out, profile edits, settings,
 * customer service, feedback, about, rating and sharing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class AccountTest {

    /**
     * One password for every set-up account; the sign-up and sign-in tests type it too, so later
     * AuthManager sign-ins with it succeed.
     */
    static final String PASSWORD = "secret123";

    @BeforeClass
    public static void startServer() throws Exception {
        // ServerProcess.start returns the running server if this JVM already has one. It also sets
        // the stub.server.base and stub.server.data properties that the tests below read.
        ServerProcess.start();
    }

    /**
     * Set by agree(); tests pass it to back() to resume the main screen after a subscreen closes.
     */
    ActivityController<MainActivity> main;

    @After
    public void signOut() {
        // Settling first lets replies to the test's last requests land before the session is
        // cleared, so the next test starts signed out.
        Screens.settle();
        AuthManager.create(max()).logout();
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    MaxContext max() {
        // A new MaxContext over the same application on every call.
        return new MaxContext(app());
    }

    // ---- the app as the user sees it

    /**
     * Starts the program from the splash, agrees, and shows the 我的 tab.
     */
    MainActivity openMy() {
        launch();
        return agree();
    }

    /**
     * The splash, up to its privacy dialog.
     */
    void launch() {
        // 600 ms of looper time lets the splash's delayed work run before waiting for its privacy
        // dialog.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Screens.idleFor(600);
        Screens.waitFor(() -> Screens.latestDialog() != null);
    }

    MainActivity agree() {
        // The tap only records the start of the next activity; it is built here from that intent
        // and kept in main.
        Screens.latestDialog().findViewById(R.id.btn_agree).performClick();
        Screens.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        MTabBarLayout tabs = main.get().findViewById(R.id.tab_bar_main);
        ((View) tabs.getTabLayout().getTitleView(5).getParent().getParent()).performClick();
        // idleFor(0) runs only tasks already due, so the tab switch is applied before the activity
        // is returned.
        Screens.idleFor(0);
        return main.get();
    }

    /**
     * Builds the screen that the last tap started, checking that it is the expected one.
     */
    <T extends Activity> ActivityController<T> next(Class<T> screen) {
        // Taking the intent removes it, so successive calls follow screens in the order they were
        // started. A wrong screen fails with both class names.
        Screens.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Back on a screen that was underneath: it resumes.
     */
    static <T extends Activity> T back(ActivityController<T> screen) {
        // Pausing and then resuming plays the return to an underlying screen, so any reload done
        // on resume runs. idleFor(0) then lets its posted work run.
        screen.pause().resume();
        Screens.idleFor(0);
        return screen.get();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Screens.idleFor(0);
    }

    /**
     * Taps the shown text (a nav bar button, a sheet item).
     */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        view.performClick();
        Screens.idleFor(0);
    }

    /**
     * Depth-first, and the first match wins. A view matches only when it is visible, its text
     * equals the given text exactly and it has a click listener, so a plain label with the same
     * text is passed over. Unlike Screens.describe, the on-screen rectangle is not checked.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits for a new toast with this text.
     */
    static void toast(String text) {
        try {
            // A failure names the toast actually shown, which often carries the app's error
            // message.
            Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast was " + ShadowToast.getTextOfLatestToast() + ", not " + text);
        }
        // Clearing the recorded toasts makes a later call with the same text wait for a new toast
        // instead of matching this one again.
        ShadowToast.reset();
    }

    /**
     * Answers the shown alert or confirm with its first button (确定, 重试).
     */
    static String confirm() {
        // Waits until the latest dialog is a showing AlertDialog; a sheet or loading dialog keeps
        // it waiting.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text is read before the positive button dismisses the dialog.
        String message = Screens.describe(dialog.getWindow().getDecorView());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(0);
        return message;
    }

    /**
     * Any showing dialog counts, so this is checked only where no other dialog is expected.
     */
    static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    // ---- the stand-in server

    static String unique() {
        // Drops the first four digits of nanoTime and keeps the fast-changing rest, e.g.
        // 123456789012345 gives "56789012345", so emails and numbers differ from test to test.
        return String.valueOf(System.nanoTime()).substring(4);
    }

    /**
     * A new account on the server (test set-up, not the job under test).
     */
    String newAccount() {
        String email = "u" + unique() + "@example.com";
        // Success is asserted here, so a failed set-up stops the test before the job under test
        // starts.
        assertTrue(await(cb -> AuthManager.create(max()).signUp(email, PASSWORD, PASSWORD, "", cb)).isSuccess());
        return email;
    }

    String signedIn() {
        String email = newAccount();
        // Signs in after creating the account, so the app opens with a session.
        assertTrue(await(cb -> AuthManager.create(max()).signIn(email, PASSWORD, cb)).isSuccess());
        return email;
    }

    static JsonObject state() throws Exception {
        Path file = Paths.get(System.getProperty("stub.server.data"), "state.json");
        // Until the server first writes the file, an empty state is used, so user and stats counts
        // start at zero.
        String json = Files.exists(file) ? Files.readString(file) : "{users:{},feedback:[],stats:{}}";
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * The server's record of the account with this phone or email, or null.
     */
    static JsonObject serverUser(String account) throws Exception {
        // Scans every user record and matches either its mobile or its email field exactly.
        for (JsonElement e : state().getAsJsonObject("users").asMap().values()) {
            JsonObject u = e.getAsJsonObject();
            if (account.equals(u.get("mobile").getAsString()) || account.equals(u.get("email").getAsString())) {
                return u;
            }
        }
        return null;
    }

    static byte[] fetchBytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static String fetch(String url) throws Exception {
        return new String(fetchBytes(url), StandardCharsets.UTF_8);
    }

    /**
     * Plays the system's download manager, which never finishes here: fetches the queued file
     * and announces it done.
     */
    void completeDownload() throws Exception {
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Waits until the app has queued a download. Only the lowest id holding a request is
        // completed, unlike DeviceParts.finishDownloads, which handles every unfinished one.
        Screens.waitFor(() -> shadowOf(downloads).getRequestCount() > 0);
        long id = 0;
        // Ids are scanned upward from 0 because the first recorded id need not be 0.
        while (shadowOf(downloads).getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        Path file = Paths.get(request.getDestination().getPath());
        Files.createDirectories(file.getParent());
        Files.write(file, fetchBytes(request.getUri().toString()));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast goes out after the file and status are set, as the system service would
        // send it.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    // ---- the jobs

    /**
     * The agreement and the policy from the privacy dialog, the sign-up screen and About.
     */
    @Test
    public void readUserAgreementAndPrivacyPolicy() throws Exception {
        // The base ends with "/" as ServerProcess builds it, so page paths are appended directly.
        String base = System.getProperty("stub.server.base");
        String agreement = base + "portal/page/privacyby?by=zl_user&v=110&disablePull=1&loading=1";
        String policy = base + "portal/page/privacy_zl?v=110&disablePull=1&loading=1";

        launch();
        // The links are tapped while the privacy dialog is still up. latestDialog() is called
        // again for the second link, so the dialog must still be showing after the first.
        Screens.latestDialog().findViewById(R.id.tv_user).performClick();
        // The full URL, query included, is compared; the browser screen only records the URL its
        // web view was asked to load.
        assertEquals(agreement, pageOf(next(WebBrowserActivity.class).get()));
        Screens.latestDialog().findViewById(R.id.tv_privacy).performClick();
        assertEquals(policy, pageOf(next(WebBrowserActivity.class).get()));

        // Page contents are checked by fetching them over HTTP, since the web view only records
        // the URL.
        String text = fetch(agreement);
        assertTrue(text, text.contains("<h1>用户协议</h1>") && text.contains("账号和密码"));
        text = fetch(policy);
        assertTrue(text, text.contains("<h1>隐私政策</h1>") && text.contains("个人信息"));
        // The server's other agreement pages, which no screen reaches in this test.
        assertTrue(fetch(base + "portal/page/privacyby?by=zlgw&v=110").contains("<h1>隐私政策</h1>"));
        assertTrue(fetch(base + "portal/page/collectionlist?type=1&v=110").contains("<h1>个人信息收集清单</h1>"));
        assertTrue(fetch(base + "portal/page/collectionlist?type=2&v=110").contains("<h1>第三方信息共享清单</h1>"));

        // Only now is the dialog agreed, and the same main screen then serves both the About and
        // sign-in routes.
        MainActivity my = agree();
        tap(my, R.id.rl_action_about);
        AboutActivity about = next(AboutActivity.class).get();
        tap(about, R.id.rl_action_user);
        assertEquals(agreement, pageOf(next(WebBrowserActivity.class).get()));
        tap(about, R.id.rl_action_privacy);
        assertEquals(policy, pageOf(next(WebBrowserActivity.class).get()));

        // Still signed out, so the header opens the sign-in screen.
        tap(my, R.id.rl_user_info);
        LoginActivity login = next(LoginActivity.class).get();
        tap(login, R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class).get();
        tap(register, R.id.user);
        assertEquals(agreement, pageOf(next(WebBrowserActivity.class).get()));
        tap(register, R.id.rule);
        assertEquals(policy, pageOf(next(WebBrowserActivity.class).get()));
    }

    static String pageOf(WebBrowserActivity browser) {
        // The last URL handed to the activity's webView field.
        return shadowOf(browser.webView).getLastLoadedUrl();
    }

    /**
     * Sign up from 我的 → 登录 → 注册; the agreement must be ticked and the passwords agree.
     */
    @Test
    public void signUp() throws Exception {
        MainActivity my = openMy();
        tap(my, R.id.rl_user_info);
        ActivityController<LoginActivity> login = next(LoginActivity.class);
        tap(login.get(), R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class).get();

        String email = "new" + unique() + "@example.com";
        type(register, R.id.et_username, email);
        type(register, R.id.et_password, PASSWORD);
        // Mismatched on purpose. With the agreement unticked, the first tap only shows the hint,
        // before the passwords are compared.
        type(register, R.id.et_repassword, PASSWORD + "x");
        tap(register, R.id.btn_register);
        assertEquals(View.VISIBLE, register.findViewById(R.id.gouxuantongyi).getVisibility());

        // Tapping the label ticks the box and hides the hint.
        tap(register, R.id.textView1);
        assertTrue(((CheckBox) register.findViewById(R.id.cb_agree)).isChecked());
        assertEquals(View.GONE, register.findViewById(R.id.gouxuantongyi).getVisibility());
        tap(register, R.id.btn_register);
        toast("两次输入的密码不一致");
        // The mismatch is caught before any request, so the server has no such user.
        assertNull(serverUser(email));

        type(register, R.id.et_repassword, PASSWORD);
        tap(register, R.id.btn_register);
        // Waits because the register screen finishes only after the server's reply.
        Screens.waitFor(register::isFinishing);
        assertNotNull(serverUser(email));
        assertTrue(AuthManager.create(max()).isAuthenticated());

        // The sign-in screen underneath finishes once it resumes after a successful sign-up.
        assertTrue(back(login).isFinishing());
        back(main);
        shows(my, email.substring(0, email.indexOf('@')), "学习币");
    }

    /**
     * Sign in with the password from the 我的 header; the agreement must be ticked and a wrong
     * password is refused. (Signing in by a bound phone is in bindPhoneAndEmail.)
     */
    @Test
    public void signInWithPassword() throws Exception {
        String email = newAccount();
        MainActivity my = openMy();
        shows(my, "点击登录/注册");
        tap(my, R.id.rl_user_info);
        LoginActivity login = next(LoginActivity.class).get();
        type(login, R.id.et_account, email);
        // Typed with the agreement unticked, so the first tap only shows the hint and sends
        // nothing.
        type(login, R.id.et_password, "wrong-pass");
        tap(login, R.id.btn_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.gouxuantongyi).getVisibility());

        tap(login, R.id.cb_agree);
        tap(login, R.id.btn_login);
        // The wrong password is refused and the sign-in screen stays open.
        toast("账号或密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, PASSWORD);
        tap(login, R.id.btn_login);
        toast("登录成功");
        assertTrue(login.isFinishing());
        back(main);
        shows(my, email.substring(0, email.indexOf('@')));
        // The session's user is the server's record for this email.
        assertEquals(serverUser(email).get("id").getAsString(), AuthManager.create(max()).getUser().getId());
    }

    /**
     * WeChat and QQ sign-in go as far as the sign-in service stand-in, which refuses.
     */
    @Test
    public void signInWithWechatOrQq() throws Exception {
        // Counted before the taps and compared at the end, showing that no account was created.
        int users = state().getAsJsonObject("users").size();
        MainActivity my = openMy();
        tap(my, R.id.rl_user_info);
        LoginActivity login = next(LoginActivity.class).get();
        // The first tap comes with the agreement unticked and only shows the hint.
        tap(login, R.id.ll_login_wechat);
        assertEquals(View.VISIBLE, login.findViewById(R.id.gouxuantongyi).getVisibility());

        tap(login, R.id.cb_agree);
        tap(login, R.id.ll_login_wechat);
        // Both sign-in buttons end in the same refusal toast.
        toast("授权失败，请稍后再试");
        tap(login, R.id.ll_login_qq);
        toast("授权失败，请稍后再试");
        assertFalse(login.isFinishing());
        assertFalse(AuthManager.create(max()).isAuthenticated());
        assertEquals(users, state().getAsJsonObject("users").size());
    }

    /**
     * 设置 → 退出登录, after a confirm; the settings show the guest rows.
     */
    @Test
    public void signOutFromSettings() {
        String email = signedIn();
        MainActivity my = openMy();
        shows(my, email.substring(0, email.indexOf('@')));
        tap(my, R.id.rl_action_setting);
        SettingActivity settings = next(SettingActivity.class).get();
        // The ll_user rows are visible while signed in.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_user).getVisibility());

        // Lets the settings screen's own requests finish before the sign-out tap.
        Screens.settle();
        tap(settings, R.id.rl_action_logout);
        assertTrue(confirm().contains("确定要退出吗"));
        assertFalse(AuthManager.create(max()).isAuthenticated());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_user).getVisibility());
        // After sign-out the ll_user rows hide and the ll_action_cache2 row shows.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_action_cache2).getVisibility());

        // Settings is finished by hand, then main is resumed so its header reloads.
        settings.finish();
        back(main);
        shows(my, "点击登录/注册");
    }

    /**
     * 设置 → 切换账号 opens the sign-in, which then holds the other account.
     */
    @Test
    public void switchAccount() throws Exception {
        // The first account is signed in; the second is only created, to switch to.
        signedIn();
        String other = newAccount();
        MainActivity my = openMy();
        Screens.settle();
        tap(my, R.id.rl_action_setting);
        SettingActivity settings = next(SettingActivity.class).get();
        tap(settings, R.id.rl_action_change_user);
        LoginActivity login = next(LoginActivity.class).get();
        type(login, R.id.et_account, other);
        type(login, R.id.et_password, PASSWORD);
        tap(login, R.id.cb_agree);
        tap(login, R.id.btn_login);
        toast("登录成功");
        assertTrue(login.isFinishing());
        // The session now holds the second account.
        assertEquals(serverUser(other).get("id").getAsString(), AuthManager.create(max()).getUser().getId());

        settings.finish();
        back(main);
        shows(my, other.substring(0, other.indexOf('@')));
    }

    /**
     * Opens 账号与安全 from the 我的 header.
     */
    ActivityController<SettingUserActivity> accountScreen() {
        MainActivity my = openMy();
        // The header leaving the sign-in prompt shows the user has loaded; only then does tapping
        // it open the account screen rather than sign-in.
        Screens.waitFor(() -> !"点击登录/注册".equals(text(my, R.id.tv_user_name)));
        tap(my, R.id.rl_user_info);
        return next(SettingUserActivity.class);
    }

    /**
     * 账号与安全 → 昵称; an empty nickname is not sent.
     */
    @Test
    public void editNickname() throws Exception {
        String email = signedIn();
        ActivityController<SettingUserActivity> account = accountScreen();
        tap(account.get(), R.id.rl_action_nickname);
        SettingNicknameActivity nickname = next(SettingNicknameActivity.class).get();
        // The field starts with the email's local part.
        assertEquals(email.substring(0, email.indexOf('@')), text(nickname, R.id.et_name));

        tap(nickname, R.id.iv_clear);
        assertEquals("", text(nickname, R.id.et_name));
        // The save button is a text in the nav bar, found by its text.
        tap(nickname.getWindow().getDecorView(), "保存");
        toast("你好像没有填写昵称奥！");
        // The empty nickname was refused in the app, so the server's nickname stays empty.
        assertEquals("", serverUser(email).get("nickname").getAsString());

        type(nickname, R.id.et_name, "表格达人");
        tap(nickname.getWindow().getDecorView(), "保存");
        toast("保存成功");
        assertTrue(nickname.isFinishing());
        assertEquals("表格达人", serverUser(email).get("nickname").getAsString());
        back(account);
        // The resumed account screen shows the saved nickname.
        assertEquals("表格达人", text(account.get(), R.id.tv_nickname));
    }

    /**
     * 账号与安全 → 头像 → 从相册选择 → crop → upload. The test plays the gallery app.
     */
    @Test
    public void changeAvatar() throws Exception {
        String email = signedIn();
        // a storage volume, and the user has allowed access to all files
        ShadowEnvironment.addExternalDir("sdcard");
        int uid = app().getApplicationInfo().uid;
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app().getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // A 64 × 48 PNG in the app's files folder, returned below as the picked image.
        File photo = new File(app().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ActivityController<SettingUserActivity> account = accountScreen();
        tap(account.get(), R.id.rl_action_avatar);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // The pick is only recorded as a started-for-result intent. The test answers it with the
        // photo's file Uri, as a gallery app would.
        Intent pick = shadowOf(account.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(account.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screens.idleFor(0);

        ActivityController<CropPictureActivity> crop = next(CropPictureActivity.class);
        // Waits for the crop screen's loading dialog to close before saving.
        Screens.waitFor(() -> !loading());
        tap(crop.get(), R.id.save);
        Screens.waitFor(crop.get()::isFinishing);
        // The crop result is handed back by hand to the account screen, paired with the intent
        // that started the crop.
        Intent cropIntent = shadowOf(account.get()).getNextStartedActivityForResult().intent;
        shadowOf(account.get()).receiveResult(cropIntent, shadowOf(crop.get()).getResultCode(),
                shadowOf(crop.get()).getResultIntent());

        String base = System.getProperty("stub.server.base");
        // The upload is done once the session's avatar URL points under the server's uploads/
        // path.
        Screens.waitFor(() -> AuthManager.create(max()).getUser().getAvatar().startsWith(base + "uploads/"));
        String avatar = serverUser(email).get("avatar").getAsString();
        assertEquals(avatar, AuthManager.create(max()).getUser().getAvatar());
        // The uploaded file is served back at that URL.
        assertTrue(fetch(avatar).length() > 0);
    }

    /**
     * 账号与安全 → 手机 / 邮箱; a malformed number is refused; the bound phone signs in.
     */
    @Test
    public void bindPhoneAndEmail() throws Exception {
        String email = signedIn();
        ActivityController<SettingUserActivity> account = accountScreen();
        assertEquals("未绑定", text(account.get(), R.id.tv_phone));
        tap(account.get(), R.id.rl_action_phone);
        SettingAccountActivity phone = next(SettingAccountActivity.class).get();
        shows(phone, "绑定手机");
        // Binding a phone hides the password row.
        assertEquals(View.GONE, phone.findViewById(R.id.ll_password).getVisibility());
        // Five digits are refused in the app with a toast.
        type(phone, R.id.et_account, "12345");
        tap(phone.getWindow().getDecorView(), "保存");
        toast("请输入正确的手机号");

        // "139" plus the first 8 digits of unique() makes 11 digits, e.g. "56789012345" gives
        // "13956789012".
        String number = "139" + unique().substring(0, 8);
        type(phone, R.id.et_account, number);
        tap(phone.getWindow().getDecorView(), "保存");
        toast("保存成功");
        assertEquals(number, serverUser(email).get("mobile").getAsString());
        assertEquals(number, text(back(account), R.id.tv_phone));
        // The bound number now signs in with the account's password.
        assertTrue(await(cb -> AuthManager.create(max()).signIn(number, PASSWORD, cb)).isSuccess());

        tap(account.get(), R.id.rl_action_email);
        SettingAccountActivity mail = next(SettingAccountActivity.class).get();
        shows(mail, "绑定邮箱");
        // The email screen starts with the current email.
        assertEquals(email, text(mail, R.id.et_account));
        String other = "b" + unique() + "@example.com";
        type(mail, R.id.et_account, other);
        tap(mail.getWindow().getDecorView(), "保存");
        toast("保存成功");
        // The record found by the new email still holds the bound phone, so the email changed on
        // the same account.
        assertEquals(number, serverUser(other).get("mobile").getAsString());
        assertEquals(other, text(back(account), R.id.tv_email));
    }

    /**
     * 账号与安全 → 修改密码; differing new passwords and a wrong old one are refused.
     */
    @Test
    public void changePassword() throws Exception {
        String email = signedIn();
        ActivityController<SettingUserActivity> account = accountScreen();
        tap(account.get(), R.id.rl_action_password);
        SettingPasswordActivity password = next(SettingPasswordActivity.class).get();
        type(password, R.id.et_old_password, PASSWORD);
        type(password, R.id.et_new_password, "newpass456");
        // The new passwords differ in the last character; this is reported before the old password
        // is checked.
        type(password, R.id.et_re_newpassword, "newpass457");
        tap(password.getWindow().getDecorView(), "保存");
        toast("两次输入的新密码不一致");

        // The new passwords now match, but the old one is wrong.
        type(password, R.id.et_old_password, "wrong-pass");
        type(password, R.id.et_re_newpassword, "newpass456");
        tap(password.getWindow().getDecorView(), "保存");
        toast("原始密码不正确");

        type(password, R.id.et_old_password, PASSWORD);
        tap(password.getWindow().getDecorView(), "保存");
        toast("密码修改成功，下次登录生效");
        assertTrue(password.isFinishing());
        // After the change the old password fails and the new one signs in.
        assertFalse(await(cb -> AuthManager.create(max()).signIn(email, PASSWORD, cb)).isSuccess());
        assertTrue(await(cb -> AuthManager.create(max()).signIn(email, "newpass456", cb)).isSuccess());
    }

    /**
     * 账号与安全 → 注销账号 with the account and password, after a confirm.
     */
    @Test
    public void deleteAccount() throws Exception {
        String email = signedIn();
        ActivityController<SettingUserActivity> account = accountScreen();
        tap(account.get(), R.id.rl_action_delete_user);
        DeleteAccountActivity delete = next(DeleteAccountActivity.class).get();
        type(delete, R.id.et_account, email);
        type(delete, R.id.et_password, "wrong-pass");
        tap(delete.getWindow().getDecorView(), "提交");
        // The confirm comes before the password is checked; answering it sends the request.
        assertTrue(confirm().contains("注销后账号无法恢复"));
        // The wrong password is refused and the record stays on the server.
        toast("密码不正确");
        assertNotNull(serverUser(email));

        type(delete, R.id.et_password, PASSWORD);
        tap(delete.getWindow().getDecorView(), "提交");
        confirm();
        Screens.waitFor(delete::isFinishing);
        assertNull(serverUser(email));
        assertFalse(AuthManager.create(max()).isAuthenticated());
        // With the account gone, the account screen finishes when resumed.
        assertTrue(back(account).isFinishing());
    }

    /**
     * 设置: cache size and clearing, the cache switch, the version and the update check.
     */
    @Test
    public void settings() throws Exception {
        // 2048 zero bytes in the cache folder, shown below as "2.00KB" (2048 / 1024 = 2.00).
        Files.write(new File(app().getCacheDir(), "cached.jpg").toPath(), new byte[2048]);
        MainActivity my = openMy();
        tap(my, R.id.rl_action_setting);
        SettingActivity settings = next(SettingActivity.class).get();
        assertEquals("2.00KB", text(settings, R.id.tv_cache2));
        assertEquals("V1.0.0", text(settings, R.id.tv_app_version));

        tap(settings, R.id.rl_action_cache2);
        assertTrue(confirm().contains("确定要清除缓存吗"));
        // After clearing, the size reads "0K" and the file is gone.
        assertEquals("0K", text(settings, R.id.tv_cache2));
        assertFalse(new File(app().getCacheDir(), "cached.jpg").exists());

        assertEquals("已开启", text(settings, R.id.tv_switch_cache));
        tap(settings, R.id.rl_action_switch_cache);
        // Choosing an option in the sheet closes it and stores the switch, which AppPropManager
        // then reports.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        assertEquals("已关闭", text(settings, R.id.tv_switch_cache));
        assertFalse(AppPropManager.instance(max()).isCacheEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(settings, R.id.rl_action_switch_cache);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开");
        assertEquals("已开启", text(settings, R.id.tv_switch_cache));
        assertTrue(AppPropManager.instance(max()).isCacheEnabled());

        // Sums the server's counters whose keys start with "config|", e.g. counts 3 and 1 give 4,
        // before the version check.
        int asked = state().getAsJsonObject("stats").asMap().entrySet().stream()
                .filter(e -> e.getKey().startsWith("config|")).mapToInt(e -> e.getValue().getAsInt()).sum();
        tap(settings, R.id.rl_action_check_version);
        toast("已经是最新版本");
        int now = state().getAsJsonObject("stats").asMap().entrySet().stream()
                .filter(e -> e.getKey().startsWith("config|")).mapToInt(e -> e.getValue().getAsInt()).sum();
        // The version check must have reached the server, so the sum grows.
        assertTrue(now > asked);
    }

    /**
     * 我的 反馈 → 联系客服: the server's QQ and email; the email is copied; no WeChat here.
     */
    @Test
    public void customerService() throws Exception {
        // The expected qq and email values come from the data object of the server's config.
        JsonObject config = JsonParser.parseString(fetch(System.getProperty("stub.server.base") + "main/app/get_config"))
                .getAsJsonObject().getAsJsonObject("data");
        MainActivity my = openMy();
        tap(my, R.id.rl_action_fankui);
        ServiceCustomerActivity service = next(ServiceCustomerActivity.class).get();
        shows(service, "联系客服", config.get("qq").getAsString(), config.get("email").getAsString());

        tap(service, R.id.rl_action_email);
        // The email row asks first and copies on confirm; a second alert then reports the copy.
        assertTrue(confirm().contains("复制到剪贴板"));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(config.get("email").getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(confirm().contains("已经复制到您的剪贴板"));

        tap(service, R.id.rl_action_weixin);
        // The last contact row ends in an alert that its app is not installed.
        assertTrue(confirm().contains("没有安装微信"));
    }

    /**
     * 我的 → 关于 → 意见反馈, signed in; an empty text is refused by the server.
     */
    @Test
    public void sendFeedback() throws Exception {
        String email = signedIn();
        MainActivity my = openMy();
        tap(my, R.id.rl_action_about);
        tap(next(AboutActivity.class).get(), R.id.rl_action_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class).get();
        tap(feedback.getWindow().getDecorView(), "提交");
        // An empty submit is refused with this toast.
        toast("请输入意见反馈内容");

        String text = "希望增加图表功能 " + unique();
        type(feedback, R.id.et_content, text);
        tap(feedback.getWindow().getDecorView(), "提交");
        toast("意见反馈成功，谢谢您的支持！");
        assertTrue(feedback.isFinishing());
        // The server's stored feedback text starts with the typed text and includes "email=" plus
        // the signed-in email.
        assertTrue(state().getAsJsonArray("feedback").asList().stream().map(f -> f.getAsJsonObject().get("text").getAsString())
                .anyMatch(f -> f.startsWith(text) && f.contains("email=" + email)));
    }

    /**
     * 我的 → 关于 shows the app's name, version and company.
     */
    @Test
    public void about() {
        MainActivity my = openMy();
        tap(my, R.id.rl_action_about);
        AboutActivity about = next(AboutActivity.class).get();
        // The app name and company are read from the app's resources, so the check follows them.
        shows(about, "关于我们", app().getString(R.string.app_name), "V1.0.0",
                app().getString(R.string.company_name) + " 版权所有");
    }

    /**
     * 我的 → 去评分 opens the store page of the app; this path gives no rating coins.
     */
    @Test
    public void rateTheApp() throws Exception {
        String email = signedIn();
        MainActivity my = openMy();
        tap(my, R.id.rl_action_store_review);
        // The store page is not one of the app's screens, so its intent is taken directly rather
        // than built with next.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store Uri carries the app's own package name.
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        back(main);
        // Opening the store page leaves the account's coins at 0.
        assertEquals(0, serverUser(email).get("coin").getAsInt());
    }

    /**
     * 我的 → 分享APP hands the server's app share to the sharing service stand-in.
     */
    @Test
    public void shareTheApp() throws Exception {
        String email = signedIn();
        MainActivity my = openMy();
        tap(my, R.id.rl_action_share_app);
        // Sharing queues a download first; completing it lets the share go on.
        completeDownload();
        String uid = serverUser(email).get("id").getAsString();
        // The expected share link carries the user's server id.
        String link = System.getProperty("stub.server.base") + "web/index/app?uid=" + uid;
        // Waits until the sharing library's log tag records the link.
        Screens.waitFor(() -> ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(l -> l.msg.contains(link)));
        // The page title is the text between h1 tags; (?s) lets the dots cross line breaks, e.g.
        // "<html><h1>Hi</h1></html>" gives "Hi".
        String title = fetch(link).replaceAll("(?s).*<h1>(.*)</h1>.*", "$1");
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(l -> l.msg.contains("title=" + title + " ")));
        // No dialog is left showing once the share is handed over.
        assertFalse(loading());
    }
}
