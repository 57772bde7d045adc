/*
 * Robolectric tests of the spreadsheet jobs, run against a stub server started once for the class:
 * creating a sheet, opening local and cloud files, the gate that allows one free use, saving to
 * the phone and to the cloud, the recent list and opening from another app. Helpers play the user
 * (finding and tapping views by text or id, typing into A1, answering alert dialogs) and the
 * device (the download manager, the file picker, the all-files-access setting), while Apache POI
 * writes test workbooks and reads A1 back. The open workbook is held by SmartExcelManager's shared
 * manager across screens; after each test it is destroyed, and tests that open a second file
 * destroy it first. Several tests sign in a fresh user before each file they open, since a user
 * gets only one free use.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.SmartExcelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.StandardCopyOption;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.AuthManager;
import app.api.CloudManager;
import cloud.CloudDocument;
import max.main.MaxContext;
import max.main.android.widget.tab.MTabBarLayout;
import models.CloudFileInfo;
import request.UploadRequest;

/**
 * The files jobs: new sheet, opening local files, recent files, cloud files, the free-use gate,
 * saving to the phone and to the cloud, and opening from another app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class FilesTest {

    /**
     * Runs once for the class, so all tests share the server and the users and files they create.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    /**
     * Robolectric gives each test its own application, so this field is fresh per test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity main;

    @After
    public void reset() {
        // Destroys the workbook a test left open so the next test's waits on loaded sheets do not
        // see it.
        if (SmartExcelManager.getShareManager() != null) {
            SmartExcelManager.getShareManager().destroy();
        }
    }

    MainActivity open() {
        // Keeps only the activity; these tests never pause or resume the main screen.
        main = Screens.startApp().get();
        return main;
    }

    /** A new user, signed in: one free use. */
    String signIn() {
        String user = newUser();
        assertTrue(await(cb -> AuthManager.create(new MaxContext(app)).signIn(user, "secret123", cb)).isSuccess());
        return user;
    }

    /** A new user, signed up but not signed in. */
    String newUser() {
        // Each call signs up a new address, so the user starts with no files and with its free use
        // unspent.
        String user = "f" + System.nanoTime() + "@example.com";
        assertTrue(await(cb -> AuthManager.create(new MaxContext(app)).signUp(user, "secret123", "secret123", "", cb)).isSuccess());
        return user;
    }

    /** The next activity the app starts, whatever its class. */
    Intent nextStarted() {
        // Holds the intent read inside the lambda; every poll takes one intent off the queue, so
        // the first started activity is the one returned.
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.set(shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** The first view under root with the id that is on screen. */
    static <V extends View> V shown(View root, int id) {
        // getGlobalVisibleRect must report some part on screen, so among views sharing an id, such
        // as lists on several tabs, only the visible one is returned.
        if (root.getId() == id && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view under root whose text is the given one. */
    static View text(View root, String text) {
        // Only exact text counts, and only on shown views.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (or the clickable view holding it) in the latest dialog. */
    static void choose(String item) {
        waitFor(() -> Screens.latestDialog() != null && text(Screens.latestDialog().getWindow().getDecorView(), item) != null);
        // The text is looked up again for the tap, on the dialog that is latest at that moment.
        tap(Screens.latestDialog().getWindow().getDecorView(), item);
    }

    /** Taps the clickable view that shows the text. */
    static void tap(View root, String item) {
        // Waits for the text to appear, then climbs to the first clickable ancestor, as list
        // entries and dialog items take clicks on a parent.
        waitFor(() -> text(root, item) != null);
        View view = text(root, item);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idleFor(0);
    }

    /** The list row that shows the name. */
    static View row(ViewGroup list, String name) {
        // A one-element array lets the lambda keep a counter between polls.
        int[] next = {0};
        waitFor(() -> {
            boolean found = text(list, name) != null;
            // When the name is not among the views laid out, each poll scrolls elsewhere:
            // positions 0, 5, 10 and on, wrapping by the item count; with 51 items, 50 is followed
            // by 4, then 9.
            if (!found && list instanceof RecyclerView && ((RecyclerView) list).getAdapter().getItemCount() > 0) {
                ((RecyclerView) list).scrollToPosition(next[0]++ * 5 % ((RecyclerView) list).getAdapter().getItemCount());
            }
            return found;
        });
        View view = text(list, name);
        // Climbs from the text to the list's direct child, so callers get the whole row and can
        // find its action icon.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * How many downloads completeDownload has handled; each call starts its search for the next
     * request at this number.
     */
    int downloads;

    /** Plays the device's download manager: fetches the next queued download to its destination and reports it complete. */
    void completeDownload() throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits until the app has queued more requests than have been handled so far.
        waitFor(() -> manager.getRequestCount() > downloads);
        long id = downloads++;
        // Steps past ids with no request; with no request at id 0, the first call uses id 1.
        while (manager.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // Replaces any file already at the destination, so a file downloaded again is
            // overwritten.
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the broadcast so that the app, querying the download on
        // receiving it, sees it successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Screens.idleFor(0);
    }

    /** Clicks the first view under the row that listens to clicks. */
    static boolean click(View row) {
        // Depth-first: the row itself if it has a listener, else the first descendant that does;
        // false when none has one.
        if (row.hasOnClickListeners()) {
            row.performClick();
            Screens.idleFor(0);
            return true;
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            if (click(((ViewGroup) row).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Plays the user in the file picker the activity started: opens the folders, then takes the file or the folder. */
    static void pick(Activity caller, String... names) {
        // The caller must have started the picker for a result; it is taken from the caller's
        // shadow.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(request);
        LFilePickerActivity picker = Robolectric.buildActivity(LFilePickerActivity.class, request.intent).setup().get();
        for (String name : names) {
            // The picker's list is looked up again for each name, since opening a folder refills
            // it.
            ListView entries = listOf(picker.getWindow().getDecorView());
            // Runs queued main-thread work so the entries of the folder just opened are laid out
            // before the row search.
            shadowOf(Looper.getMainLooper()).idle();
            View item = row(entries, name);
            int position = entries.getPositionForView(item);
            // Passing the position as the id is enough for the picker's item click handling.
            entries.performItemClick(item, position, position);
        }
        // A picked file finishes the picker; when it is still open, the last name was a folder,
        // which is then chosen with 选择当前文件夹.
        if (!picker.isFinishing()) {
            text(picker.getWindow().getDecorView(), "选择当前文件夹").performClick();
        }
        // Hands the picker's result back to the caller as the system would after the picker
        // closes.
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.idleFor(0);
    }

    static ListView listOf(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listOf(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps A1 in the editor, types the value and commits it. */
    static void type(SpreadEditActivity editor, String value) {
        // Waits for the workbook to load, since the table has no cells to tap before then.
        waitFor(() -> SmartExcelManager.getShareManager() != null && SmartExcelManager.getShareManager().getSheetModels().size() > 0);
        float density = editor.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // The tap is given in dp and scaled by density: at density 2 it lands at (88, 56) pixels.
        editor.table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 44 * density, 28 * density, 0));
        editor.table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 44 * density, 28 * density, 0));
        // The half second on the looper carries the tap's handling through before the edit row is
        // opened.
        Screens.idleFor(500);
        editor.findViewById(R.id.rl_edit_go).performClick();
        ((EditText) editor.findViewById(R.id.et_excel)).setText(value);
        editor.findViewById(R.id.iv_ok).performClick();
        Screens.idleFor(0);
        // A clickable save button shows the edit was taken as an unsaved change; the save tests
        // later expect it to turn unclickable.
        assertTrue(editor.findViewById(R.id.rl_header_action_save).isClickable());
    }

    /** Waits for the app to start an activity of the class and runs it. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T started(Class<T> cls) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Started intents of other classes are taken off the queue and dropped while waiting
            // for this one.
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                next.set(intent);
            }
            return next.get() != null;
        });
        // The activity is built from the app's own intent, so its extras and data reach it as on a
        // device.
        return Robolectric.buildActivity(cls, next.get()).setup().get();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 20 s). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        // A wall-clock deadline of 20 s; the looper's own clock moves 100 ms a round, separately
        // from it.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper is idled before each check, so even a condition already true costs one
            // round.
            Screens.idleFor(100);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // The short real sleep gives background threads, such as network calls, time to
                // post results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String screen(Activity activity) {
        return Screens.describe(activity.getWindow().getDecorView());
    }

    static void shows(Activity activity, String... texts) {
        try {
            waitFor(() -> {
                for (String text : texts) {
                    // Matches against the description of the whole screen, so a text within a
                    // longer line also counts.
                    if (!screen(activity).contains(text)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("screen lacks " + String.join(", ", texts) + ":\n" + screen(activity));
        }
    }

    /** Waits for an alert whose text contains the message and presses one of its buttons. */
    static void answer(String message, int button) {
        // Only an AlertDialog qualifies, since its buttons are pressed by the DialogInterface
        // button constants.
        waitFor(() -> Screens.latestDialog() instanceof AlertDialog
                && Screens.describe(Screens.latestDialog().getWindow().getDecorView()).contains(message));
        ((AlertDialog) Screens.latestDialog()).getButton(button).performClick();
        Screens.idleFor(0);
    }

    static File book(File file, String value) throws Exception {
        file.getParentFile().mkdirs();
        // A .xls name gets the old binary format, any other name the xlsx format, so the extension
        // and content agree.
        try (Workbook book = file.getName().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
             FileOutputStream out = new FileOutputStream(file)) {
            // Writes one cell, A1 of Sheet1, which a1 and editorA1 read back.
            book.createSheet("Sheet1").createRow(0).createCell(0).setCellValue(value);
            book.write(out);
        }
        return file;
    }

    static String a1(File file) throws Exception {
        // Opened read-only with no password, so reading never writes back into the file.
        try (Workbook book = WorkbookFactory.create(file, null, true)) {
            return book.getSheetAt(0).getRow(0).getCell(0).toString();
        }
    }

    /** A1 of the workbook open in the editor, once it has loaded. */
    static String editorA1() {
        // Reads the editor's in-memory workbook, not the file on disk.
        waitFor(() -> SmartExcelManager.getShareManager() != null && SmartExcelManager.getShareManager().getSheetModels().size() > 0);
        return SmartExcelManager.getShareManager().getWorkBook().getSheetAt(0).getRow(0).getCell(0).toString();
    }

    /** Plays the device (a storage volume) and the user's answer on the settings page of all-files access. */
    void allFilesAccess(boolean granted) {
        // Registers the external storage directory as a volume so the app finds it.
        ShadowEnvironment.addExternalDir(sdcard().getAbsolutePath());
        int uid = android.os.Binder.getCallingUid();
        // Maps the calling uid to this package so the app-ops mode set next applies to the app.
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        // Confirms the platform check the app uses now gives the chosen answer.
        assertEquals(granted, Environment.isExternalStorageManager());
    }

    static File sdcard() {
        // The root into which tests write their sample files, under Download and Documents.
        return Environment.getExternalStorageDirectory();
    }

    /** 新建 → 新建空白: an empty workbook named 工作簿.xlsx, nothing to save yet. */
    @Test
    public void newBlankSheet() {
        signIn();
        open();
        // R.id.ll_create_excel on the main screen leads to the create screen.
        main.findViewById(R.id.ll_create_excel).performClick();
        SpreadCreateActivity create = started(SpreadCreateActivity.class);
        shown(create.getWindow().getDecorView(), R.id.btn_create_new).performClick();

        SpreadEditActivity editor = started(SpreadEditActivity.class);
        shows(editor, "工作簿.xlsx");
        // The editor marks the workbook as newly created, with exactly one sheet.
        assertTrue(SmartExcelManager.getShareManager().isCreateExcel());
        assertEquals(1, SmartExcelManager.getShareManager().getWorkBook().getNumberOfSheets());
    }

    /** The free-use gate: guests are sent to log in, a user has one free use, then the VIP page and nothing opens. */
    @Test
    public void freeUseGate() {
        // The user exists but is not signed in, so the first tap meets the login gate.
        String user = newUser();
        open();
        main.findViewById(R.id.ll_create_excel).performClick();
        SpreadCreateActivity create = started(SpreadCreateActivity.class);
        View blank = shown(create.getWindow().getDecorView(), R.id.btn_create_new);
        blank.performClick();
        answer("登录后才可以编辑Excel文件", DialogInterface.BUTTON_POSITIVE);
        LoginActivity login = started(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);

        // This first use after login opens the editor: the one free use.
        blank.performClick();
        started(SpreadEditActivity.class);

        // The second use is refused; confirming the dialog opens the VIP page.
        blank.performClick();
        answer("免费体验已使用", DialogInterface.BUTTON_POSITIVE);
        assertEquals(PurchaseVipActivity.class.getName(), nextStarted().getComponent().getClassName());
        Screens.idleFor(1000);
        // After the VIP page nothing else is started, so the editor did not open behind it.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Puts a workbook with the value in A1 into the signed-in user's cloud; its id. */
    String upload(String name, String value) throws Exception {
        File file = book(new File(app.getCacheDir(), name + ".xlsx"), value);
        UploadRequest upload = new UploadRequest(new MaxContext(app));
        upload.setName(name);
        upload.setType("xlsx");
        // The file goes up as Base64 text of its bytes, with its size and type.
        upload.setFile(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
        upload.setFileSize(file.length());
        ApiResult result = await(cb -> CloudManager.create(new MaxContext(app)).createFile(upload, cb));
        assertTrue(result.isSuccess());
        // The server's id for the new file.
        return result.getResponse(CloudFileInfo.class).getId();
    }

    void tapTab(int tabBar, int index) {
        MTabBarLayout tabs = main.findViewById(tabBar);
        ((View) tabs.getTabLayout().getTitleView(index).getParent().getParent()).performClick();
        Screens.idleFor(0);
    }

    /** 云表格 after signing in on the main screen: 50 a page, open, rename, share gate, delete one and several. */
    @Test
    public void cloudFilesOfASignedInUser() throws Exception {
        String user = signIn();
        // 51 files make a first page of 50 and one more on the next.
        for (int i = 1; i <= 51; i++) {
            upload("表" + i, "值" + i);
        }
        // Signing out leaves the files on the server and makes the test sign in through the UI.
        AuthManager.create(new MaxContext(app)).logout();

        open();
        tapTab(R.id.tab_bar_main, 5);
        View me = main.getWindow().getDecorView();
        tap(me, "点击登录/注册");
        LoginActivity login = started(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);

        // Tab 0 of the main bar, then tab 1 of the home bar, brings up the cloud list.
        tapTab(R.id.tab_bar_main, 0);
        tapTab(R.id.tab_bar_home, 1);
        View root = main.getWindow().getDecorView();
        // The first page holds exactly 50 rows.
        waitFor(() -> shown(root, R.id.rv_main) != null && ((RecyclerView) shown(root, R.id.rv_main)).getAdapter().getItemCount() == 50);
        RecyclerView list = shown(root, R.id.rv_main);
        // Scrolling to the last row and past it asks for the next page, which brings the 51st
        // file.
        list.scrollToPosition(49);
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 51);

        row(list, "表51.xlsx").findViewById(R.id.iv_action).performClick();
        choose("重命名");
        EditText name = Screens.latestDialog().findViewById(R.id.et_name);
        // An empty name is refused with a toast and the dialog stays, so the next name can be
        // typed into the same field.
        name.setText("");
        Screens.latestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("年度汇总");
        Screens.latestDialog().findViewById(R.id.btn_ok).performClick();
        row(list, "年度汇总.xlsx");

        row(list, "年度汇总.xlsx").findViewById(R.id.iv_action).performClick();
        choose("分享");
        // Sharing a cloud file needs VIP; confirming opens the VIP page.
        answer("开通VIP才可以分享", DialogInterface.BUTTON_POSITIVE);
        assertEquals(PurchaseVipActivity.class.getName(), nextStarted().getComponent().getClassName());

        row(list, "表50.xlsx").findViewById(R.id.iv_action).performClick();
        choose("删除");
        answer("删除后无法恢复", DialogInterface.BUTTON_POSITIVE);
        // Deleting one file leaves 50 rows and that file's row is gone.
        waitFor(() -> text(list, "表50.xlsx") == null && list.getAdapter().getItemCount() == 50);

        // A long press on the action icon starts selection with 表49; clicking 表48's row adds it.
        row(list, "表49.xlsx").findViewById(R.id.iv_action).performLongClick();
        click(row(list, "表48.xlsx"));
        shown(root, R.id.ll_edit_action_delete).performClick();
        answer("删除后无法恢复", DialogInterface.BUTTON_POSITIVE);
        // Two removed: 50 becomes 48.
        waitFor(() -> text(list, "表49.xlsx") == null && text(list, "表48.xlsx") == null && list.getAdapter().getItemCount() == 48);

        // Leaving selection mode lets a row click open the file.
        shown(root, R.id.ll_edit_action_cancel).performClick();
        click(row(list, "年度汇总.xlsx"));
        started(SpreadEditActivity.class);
        // Opening a cloud file downloads it through the download service before the editor gets
        // it.
        completeDownload();
        assertEquals("值51", editorA1());

        // A page of 100 from the server holds the 48 files left.
        ApiResult left = await(cb -> CloudManager.create(new MaxContext(app)).loadList(1, 100, false, cb));
        assertEquals(48, left.getData(List.class).size());
    }

    /** 新建 → 打开本地: an xlsx picked from the phone's folders, an xls found by the search (and a search that finds nothing); each goes through the cloud into the editor. */
    @Test
    public void openLocalSpreadsheets() throws Exception {
        book(new File(sdcard(), "Download/进货.xlsx"), "进货单");
        book(new File(sdcard(), "Documents/库存.xls"), "库存表");
        // Grants all-files access before the user signs in and the app looks at storage.
        allFilesAccess(true);
        signIn();
        open();
        main.findViewById(R.id.ll_create_excel).performClick();
        SpreadCreateActivity create = started(SpreadCreateActivity.class);
        shown(create.getWindow().getDecorView(), R.id.btn_open).performClick();
        SpreadImportActivity importer = started(SpreadImportActivity.class);
        importer.findViewById(R.id.rl_action_phone).performClick();
        // The picker opens Download/ then takes 进货.xlsx.
        pick(importer, "Download/", "进货.xlsx");
        started(SpreadEditActivity.class);
        // The picked local file goes through the cloud and reaches the editor by download.
        completeDownload();
        assertEquals("进货单", editorA1());
        SmartExcelManager.getShareManager().destroy();

        // A new user, since the first one spent the free use.
        signIn();
        importer.findViewById(R.id.rl_action_phone_search).performClick();
        SpreadSearchInMobileActivity search = started(SpreadSearchInMobileActivity.class);
        RecyclerView files = search.findViewById(R.id.rv_files);
        // The search first lists files found on the phone, 进货.xlsx among them.
        row(files, "进货.xlsx");
        ((EditText) search.findViewById(R.id.et_key)).setText("工资");
        // A key that matches no file empties the list and shows the no-data view.
        waitFor(() -> files.getAdapter().getItemCount() == 0 && search.findViewById(R.id.tv_nodata).isShown());
        ((EditText) search.findViewById(R.id.et_key)).setText("库存");
        click(row(files, "库存.xls"));
        started(SpreadEditActivity.class);
        completeDownload();
        assertEquals("库存表", editorA1());
    }

    SpreadEditActivity newSheet() {
        // Runs through the create screen's new-blank button to the editor.
        main.findViewById(R.id.ll_create_excel).performClick();
        SpreadCreateActivity create = started(SpreadCreateActivity.class);
        shown(create.getWindow().getDecorView(), R.id.btn_create_new).performClick();
        return started(SpreadEditActivity.class);
    }

    /** A new sheet saved to the phone: a folder chosen on a fresh install, 同时保留 beside a file of that name, then in place, and reopened from 最近. */
    @Test
    public void saveToThePhone() throws Exception {
        File folder = new File(sdcard(), "Documents");
        // A file of the chosen name already in the target folder forces the name-clash question.
        book(new File(folder, "预算.xlsx"), "旧表");
        // Access starts denied, so choosing a folder goes through the settings page.
        allFilesAccess(false);
        signIn();
        open();
        SpreadEditActivity editor = newSheet();
        type(editor, "一月");
        editor.findViewById(R.id.rl_header_action_save).performClick();
        // The positive button of the location question picks the phone.
        answer("请选择需要保存的位置", DialogInterface.BUTTON_POSITIVE);

        SpreadSaveAsMobileActivity save = started(SpreadSaveAsMobileActivity.class);
        ((EditText) save.findViewById(R.id.et_file_name)).setText("预算");
        save.findViewById(R.id.rl_action_save_path).performClick();
        answer("需要允许读取和编辑文件权限", DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(save).getNextStartedActivityForResult();
        // The app sends the user to the settings page for all-files access.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        allFilesAccess(true);
        // The grant is set before the result returns; the settings page reports cancel, so the app
        // has to check the permission again itself.
        shadowOf(save).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        pick(save, "Documents/");
        assertEquals(folder.getAbsolutePath(), ((TextView) save.findViewById(R.id.tv_save_path)).getText().toString());

        save.findViewById(R.id.btn_save).performClick();
        // The negative button keeps both files: the new one is written beside the old under the
        // next free name, 预算(1).xlsx.
        answer("目标文件已存在", DialogInterface.BUTTON_NEGATIVE);
        File kept = new File(folder, "预算(1).xlsx");
        waitFor(save::isFinishing);
        assertEquals("一月", a1(kept));
        // The older file keeps its own A1.
        assertEquals("旧表", a1(new File(folder, "预算.xlsx")));
        shows(editor, "预算(1).xlsx");
        // After saving, the save button is not clickable until the next edit.
        assertFalse(editor.findViewById(R.id.rl_header_action_save).isClickable());

        type(editor, "二月");
        // A second save goes to the same file with no dialog.
        editor.findViewById(R.id.rl_header_action_save).performClick();
        waitFor(() -> !editor.findViewById(R.id.rl_header_action_save).isClickable());
        assertEquals("二月", a1(kept));
        SmartExcelManager.getShareManager().destroy();

        // A new user's free use allows the reopen from the recent list.
        signIn();
        tapTab(R.id.tab_bar_home, 1);
        // Switching away and back reloads the recent list so it shows the file just saved.
        tapTab(R.id.tab_bar_home, 0);
        click(row(shown(main.getWindow().getDecorView(), R.id.rv_main), "预算(1).xlsx"));
        started(SpreadEditActivity.class);
        assertEquals("二月", editorA1());
    }

    /** The newest of the signed-in user's cloud files. */
    CloudDocument newestCloudFile() {
        // Page 1 of 10; the test takes its first entry as the newest.
        List<?> files = await(cb -> CloudManager.create(new MaxContext(app)).loadList(1, 10, false, cb)).getData(List.class);
        return (CloudDocument) files.get(0);
    }

    /** A new sheet saved to the cloud beside a file of that name, then again after another device changed it: the conflict confirm overwrites. */
    @Test
    public void saveToTheCloud() throws Exception {
        signIn();
        // A cloud file of the same name makes the save ask the name-clash question.
        upload("月报", "别处的月报");
        open();
        SpreadEditActivity editor = newSheet();
        type(editor, "一月");
        editor.findViewById(R.id.rl_header_action_save).performClick();
        // The negative button of the location question picks the cloud.
        answer("请选择需要保存的位置", DialogInterface.BUTTON_NEGATIVE);
        SpreadSaveAsCloudActivity save = started(SpreadSaveAsCloudActivity.class);
        ((EditText) save.findViewById(R.id.et_file_name)).setText("月报");
        save.findViewById(R.id.btn_save).performClick();
        // The negative button keeps both cloud files, as on the phone.
        answer("目标文件已存在", DialogInterface.BUTTON_NEGATIVE);
        waitFor(save::isFinishing);
        shows(editor, "月报.xlsx");
        assertFalse(editor.findViewById(R.id.rl_header_action_save).isClickable());
        CloudDocument mine = newestCloudFile();
        assertEquals("一月", a1(fetch(mine)));

        File other = book(new File(app.getCacheDir(), "other.xlsx"), "另一台设备");
        // Changes the file through the API with a time an hour ahead (3600 s), as a later edit
        // from another device.
        assertTrue(await(cb -> CloudManager.create(new MaxContext(app)).update(mine.getId(), other.getPath(), "XLSX",
                System.currentTimeMillis() / 1000 + 3600, 0, cb)).isSuccess());
        type(editor, "二月");
        editor.findViewById(R.id.rl_header_action_save).performClick();
        // The next save meets the conflict dialog; its positive button overwrites the cloud file.
        answer("云端文件已在其他设备修改", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !editor.findViewById(R.id.rl_header_action_save).isClickable());
        assertEquals("二月", a1(fetch(newestCloudFile())));
    }

    File fetch(CloudDocument document) throws Exception {
        // Each call overwrites the same cache file.
        File file = new File(app.getCacheDir(), "fetched.xlsx");
        try (InputStream in = new URL(document.getDownloadUrl()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** 最近: a local file opened from another app and a cloud file; rename, share, repair from the backup, open, clear with and without deleting. */
    @Test
    public void recentFiles() throws Exception {
        File local = book(new File(sdcard(), "Documents/账本.xlsx"), "收支");
        signIn();
        // An ACTION_VIEW intent with a file URI opens the editor on that file, as another app
        // would.
        Robolectric.buildActivity(SpreadEditActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(local))).setup();
        assertEquals("收支", editorA1());
        // the backup is written when the load's result reaches the main thread
        waitFor(() -> new File(local.getPath() + ".bak").exists());
        // The backup holds the file's content as it was when opened.
        assertEquals("收支", a1(new File(local.getPath() + ".bak")));
        SmartExcelManager.getShareManager().destroy();

        // A new user for the next open, since the previous one spent the free use.
        signIn();
        upload("月报", "一月");
        open();
        tapTab(R.id.tab_bar_home, 1);
        click(row(shown(main.getWindow().getDecorView(), R.id.rv_main), "月报.xlsx"));
        started(SpreadEditActivity.class);
        completeDownload();
        assertEquals("一月", editorA1());
        SmartExcelManager.getShareManager().destroy();

        // Tab 0 of the home bar is the recent list, which now holds both files.
        tapTab(R.id.tab_bar_home, 0);
        RecyclerView list = shown(main.getWindow().getDecorView(), R.id.rv_main);
        row(list, "月报.xlsx").findViewById(R.id.iv_action).performClick();
        choose("重命名");
        ((EditText) Screens.latestDialog().findViewById(R.id.et_name)).setText("季报");
        Screens.latestDialog().findViewById(R.id.btn_ok).performClick();
        row(list, "季报.xlsx");
        // Renaming a cloud file in the recent list also renames it on the server.
        assertEquals("季报", newestCloudFile().getName());

        row(list, "账本.xlsx").findViewById(R.id.iv_action).performClick();
        choose("分享");
        Intent share = nextStarted();
        // The app starts a chooser whose wrapped intent is a send.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Overwrites the local file with non-workbook bytes so that repair has something to fix.
        Files.write(local.toPath(), "损坏".getBytes("UTF-8"));
        row(list, "账本.xlsx").findViewById(R.id.iv_action).performClick();
        choose("文件修复");
        // The first dialog warns before repairing, the second reports success; the file then has
        // the backup's A1 again.
        answer("如果文件正常，请不要修复", DialogInterface.BUTTON_POSITIVE);
        answer("修复成功", DialogInterface.BUTTON_POSITIVE);
        assertEquals("收支", a1(local));

        row(list, "季报.xlsx").findViewById(R.id.iv_action).performClick();
        choose("清空");
        // Clearing without the checkbox drops only the record; the cloud file keeps its name.
        answer("确认清除选中的文档记录", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(list, "季报.xlsx") == null);
        assertEquals("季报", newestCloudFile().getName());

        // A fresh user, for one more open.
        signIn();
        click(row(list, "账本.xlsx"));
        started(SpreadEditActivity.class);
        assertEquals("收支", editorA1());

        row(list, "账本.xlsx").findViewById(R.id.iv_action).performClick();
        choose("清空");
        ((CheckBox) Screens.latestDialog().findViewById(R.id.cb_main)).setChecked(true);
        answer("确认清除选中的文档记录", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(list, "账本.xlsx") == null);
        assertFalse(local.exists());
    }

    @Test
    public void openFromAnotherApp() throws Exception {
        // A file URI with the xlsx type, as another app would send it.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(book(new File(sdcard(), "Download/来信.xlsx"), "来自微信")),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        assertEquals(SpreadEditActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // A content URI with the xls type also resolves to the editor.
        assertEquals(SpreadEditActivity.class.getName(), app.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://files.example/doc/7"), "application/vnd.ms-excel"), 0).activityInfo.name);

        signIn();
        // Opening from another app loads the file and shows its name in the editor.
        SpreadEditActivity editor = Robolectric.buildActivity(SpreadEditActivity.class, view).setup().get();
        assertEquals("来自微信", editorA1());
        shows(editor, "来信.xlsx");
    }
}
