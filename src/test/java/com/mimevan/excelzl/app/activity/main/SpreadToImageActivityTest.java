/*
 * Drives one export end to end: a VIP account is set up, the main screen opens the create screen,
 * that opens the sheet editor, and the editor's more-menu dialog opens the image screen. Each hop
 * is found with started, which polls the application's started-activity queue for the wanted
 * class, and is then built and set up by hand from that intent. The image screen's img field
 * signals that drawing finished, so the test clears it before toggling headers. Destroying the
 * editor at the end leaves a bare image screen that must toast and finish.
 */
package com.mimevan.excelzl.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import max.main.MaxContext;

/**
 * A VIP's new sheet exported as an image: rows and columns hidden, saved to the album; no workbook, no image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SpreadToImageActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    /** The next started activity of that class (others started meanwhile are passed over). */
    static Intent started(Class<? extends Activity> activity) throws InterruptedException {
        // An AtomicReference lets the lambda, which can only read effectively final locals, hand
        // the matched intent back out.
        AtomicReference<Intent> found = new AtomicReference<>();
        PDFViewerActivityTest.waitLong(() -> {
            // Each poll takes one intent off the queue. Intents for other classes are dropped, not
            // put back, so anything started before the wanted screen is discarded.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component, such as implicit view actions, are skipped rather than
            // matched.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                found.set(next);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Walks every dialog Robolectric recorded as shown and returns the first one still on screen
     * that contains the view id. The isShowing check skips entries no longer displayed.
     */
    static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        // Failing here turns a missing menu entry into a clear test failure instead of a
        // NullPointerException at the click.
        throw new AssertionError("no dialog shows that view");
    }

    @Test
    public void exportsTheSheetAsAnImageToTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account is made VIP before the app starts, so every screen opened afterwards sees
        // that status from its first load.
        SpreadCreateActivityTest.vip(new MaxContext(app), ResourceActivityTest.signIn("img") + "img@example.com");

        // a new sheet: main screen → 新建表格 → 新建
        MainActivity main = Screens.startApp().get();
        // Selects index 2 of the home tab bar. The create entry only exists once that tab's
        // content is in the view tree, hence the wait that follows.
        SpreadCreateActivityTest.tap(main, R.id.tab_bar_home, 2);
        Screens.waitFor(() -> main.findViewById(R.id.ll_create_excel) != null);
        main.findViewById(R.id.ll_create_excel).performClick();
        // Passing the found intent to buildActivity gives the screen the same extras the app sent
        // with it.
        SpreadCreateActivity create = Robolectric.buildActivity(SpreadCreateActivity.class, started(SpreadCreateActivity.class)).setup().get();
        Screens.waitFor(() -> create.findViewById(R.id.btn_create_new) != null);
        create.findViewById(R.id.btn_create_new).performClick();
        ActivityController<SpreadEditActivity> editor = Robolectric.buildActivity(SpreadEditActivity.class, started(SpreadEditActivity.class)).setup();
        // The more menu is only used after loaded returns, once the editor holds its workbook.
        SpreadCreateActivityTest.loaded(editor.get());

        // 更多 → 生成图片
        editor.get().findViewById(R.id.rl_header_action_more).performClick();
        // Running pending main-looper work shows the menu dialog before dialogWith searches for
        // it.
        Screens.idleFor(0);
        dialogWith(R.id.rl_action_image).findViewById(R.id.rl_action_image).performClick();
        SpreadToImageActivity image = Robolectric.buildActivity(SpreadToImageActivity.class, started(SpreadToImageActivity.class)).setup().get();
        Screens.waitFor(() -> image.img != null);

        // rows and columns hidden: drawn again
        image.img = null;
        image.findViewById(R.id.btn_remove_xy).performClick();
        Screens.waitFor(() -> image.img != null);
        // The toggle's first child label now reads the show text, meaning the headers are hidden
        // and the button offers to bring them back.
        assertEquals("显示行列", ((TextView) ((android.view.ViewGroup) image.findViewById(R.id.btn_remove_xy)).getChildAt(0)).getText().toString());

        // saved to the album (a storage volume and all-files access, as the device gives them)
        ShadowEnvironment.addExternalDir("sdcard");
        // The uid and package must both be this app's own for the mode to apply to its check.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        image.findViewById(R.id.btn_save_alumb).performClick();
        // The save reports back through a dialog, so waitFor repeats until the latest dialog is an
        // AlertDialog whose text contains the success prompt.
        Screens.waitFor(() -> Screens.latestDialog() instanceof AlertDialog
                && Screens.describe(Screens.latestDialog().getWindow().getDecorView()).contains("保存成功，是否去相册查看？"));
        // Only .jpg files are counted, so a length of 1 means a single export landed in the
        // pictures folder, and a positive size means it is not empty.
        File[] album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, album.length);
        assertTrue(album[0].length() > 0);
        ((AlertDialog) Screens.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(0);
        // The positive button launches a viewer, expected as a view action typed image/jpeg.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());

        // the workbook closed: the image screen has nothing to draw
        editor.pause().stop().destroy();
        // Built with no intent and no open workbook, this instance must toast the lost-document
        // message and finish itself.
        SpreadToImageActivity none = Robolectric.buildActivity(SpreadToImageActivity.class).setup().get();
        Screens.idleFor(0);
        assertEquals("当前打开的文档已丢失，请重新打开后再试！", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
