/*
 * Tests recognising a table from a photo on the new-sheet screen, and holds helpers that the other
 * tests in this package share: post, tap, vip, loaded, invite and withText. The test signs up a
 * new user, meets the VIP gate, and makes the account VIP through invited friends and a coin
 * exchange. It then drives the gallery pick, the crop and the recognition until the editor opens
 * with the recognised cells. Each step builds the next screen from the intent the previous one
 * started, so the order matters. At the end, two more friends fund one extra recognition purchase,
 * and the next purchase is refused for lack of coins.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.excelzl.DeviceParts;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import app.api.AuthManager;
import app.api.OcrManager;
import max.main.MaxContext;
import max.main.android.widget.tab.MTabBarLayout;

/**
 * The new-sheet screen: a table recognised from a photo opens in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SpreadCreateActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Headless AWT lets tablePhoto draw and encode the image without a display.
        System.setProperty("java.awt.headless", "true");
        ServerProcess.start();
    }

    /** A POST from the test to the stand-in server (a friend signing up, the user's own coin exchange). */
    static String post(String path, String form) throws Exception {
        // The base comes from the stub.server.base system property and path is appended with no
        // separator, so callers pass paths without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.server.base") + path).openConnection();
        // With output enabled, HttpURLConnection sends the form as a POST body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response returns the body as text; callers check it for a success phrase or
        // ignore it.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void tap(MainActivity main, int tabBar, int index) {
        // Clicks the tab item two levels above the title view at the given index.
        MTabBarLayout tabs = main.findViewById(tabBar);
        ((View) tabs.getTabLayout().getTitleView(index).getParent().getParent()).performClick();
    }

    /** VIP as a user really gets it: 2 friends invited (50 coins each), 88 of the 100 coins exchanged. Returns the user's id. */
    static String vip(MaxContext max, String user) throws Exception {
        // Needs a signed-in user: the id is the invitation code, and the token authorises the
        // exchange.
        String uid = AuthManager.create(max).getUser().getId();
        String token = AuthManager.create(max).getAuthResult().getUserAuth().getToken();
        invite(uid, user, 2);
        // The token is URL-encoded because it goes in the query string; the reply must contain the
        // success phrase.
        assertTrue(post("main/wallet/change_vip?token=" + URLEncoder.encode(token, "UTF-8"), "action=vip_super_year").contains("兑换成功"));
        // Reloads user info so the app's user reflects the new VIP state.
        assertTrue(await(cb -> AuthManager.create(max).loadUserInfo(cb)).isSuccess());
        return uid;
    }

    /** Waits until the editor shows its workbook, finishing the downloads it waits for. */
    static void loaded(SpreadEditActivity editor) {
        // Each poll calls finishDownloads first; the && then requires the title view to show a
        // non-empty name before the wait ends.
        Screens.waitFor(() -> DeviceParts.finishDownloads() >= 0 && ((TextView) editor.findViewById(R.id.tv_name)).getText().length() > 0);
    }

    static void invite(String uid, String user, int friends) throws Exception {
        // Friend i signs up as f<i>.<user> with uid as the invitation code, so friends = 2 posts
        // f0.user and f1.user; the OCR test's second batch uses a "more." prefix so its names
        // differ from the first.
        for (int i = 0; i < friends; i++) {
            post("main/customer/sign_up", "username=f" + i + "." + user + "&password=secret123&invitation_code=" + uid);
        }
    }

    /**
     * Depth first in child order, returns the first TextView whose text contains the given text as
     * a substring ("Pe" matches "Pear"), or null if none does.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture of a small table: two columns, three rows. */
    static File tablePhoto() throws Exception {
        // A 900 by 900 white canvas with black 72-point sans-serif text.
        BufferedImage img = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 900);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 72));
        String[][] cells = {{"Fruit", "Price"}, {"Apple", "12"}, {"Pear", "30"}};
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 2; c++) {
                // Column c starts at x = 150 + 330c and row r sits on baseline y = 360 + 130r;
                // "Pear" and "30" are drawn at (150, 620) and (480, 620).
                g.drawString(cells[r][c], 150 + c * 330, 360 + r * 130);
            }
        }
        g.dispose();
        // Written to the app cache dir so its file URI can be returned as the gallery's answer.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "table.png");
        ImageIO.write(img, "png", file);
        return file;
    }

    @Test
    public void recognisesATableFromAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MaxContext max = new MaxContext(app);
        String user = "ocr" + System.nanoTime() + "@example.com";
        // Unlike ResourceActivityTest.signIn, both calls here are awaited one after the other and
        // each must succeed.
        assertTrue(await(cb -> AuthManager.create(max).signUp(user, "secret123", "secret123", "", cb)).isSuccess());
        assertTrue(await(cb -> AuthManager.create(max).signIn(user, "secret123", cb)).isSuccess());

        MainActivity main = Screens.startApp().get();
        tap(main, R.id.tab_bar_home, 2);
        Screens.waitFor(() -> main.findViewById(R.id.ll_create_excel) != null);
        main.findViewById(R.id.ll_create_excel).performClick();
        Screens.idleFor(0);
        // Built from the intent the create button started.
        SpreadCreateActivity create = Robolectric.buildActivity(SpreadCreateActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits until the OCR button exists and is shown.
        Screens.waitFor(() -> create.findViewById(R.id.btn_ocr_table) != null && create.findViewById(R.id.btn_ocr_table).isShown());

        // the VIP gate
        create.findViewById(R.id.btn_ocr_table).performClick();
        Screens.waitFor(() -> Screens.latestDialog() instanceof AlertDialog);
        AlertDialog gate = (AlertDialog) Screens.latestDialog();
        assertTrue(Screens.describe(gate.getWindow().getDecorView()).contains("开通VIP后才可以使用此功能"));
        // The positive button leads to the VIP purchase screen, checked through the next started
        // intent's class.
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(0);
        assertEquals(PurchaseVipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After this the same button passes the VIP gate.
        String uid = vip(max, user);

        // the photo: 从相册选择 → the gallery (played here) → the crop → recognition → the editor
        // a storage volume, and all-files access as the user grants it in the system settings
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        create.findViewById(R.id.btn_ocr_table).performClick();
        Screens.waitFor(() -> Screens.latestDialog() != null && withText(Screens.latestDialog().getWindow().getDecorView(), "从相册选择") != null);
        withText(Screens.latestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        // The gallery is started for a result, so it is answered with receiveResult carrying the
        // drawn photo's file URI.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tablePhoto())));
        Screens.idleFor(0);

        // The picked photo leads to the crop screen, also started for a result.
        ShadowActivity.IntentForResult cropStart = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(CropPictureActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, cropStart.intent).setup().get();
        Screens.idleFor(0);
        // Saving is tapped only after no dialog is showing.
        Screens.waitFor(() -> Screens.latestDialog() == null);
        crop.findViewById(R.id.save).performClick();
        Screens.waitFor(crop::isFinishing);
        // The crop screen's result code and intent are fed back to the new-sheet screen, which
        // then runs recognition.
        shadowOf(create).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        AtomicReference<Intent> started = new AtomicReference<>();
        // Other intents may come before the editor's; each poll takes one off the queue and keeps
        // it only if it targets the editor.
        Screens.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(SpreadEditActivity.class.getName())) {
                started.set(next);
            }
            return started.get() != null;
        });
        Intent edit = started.get();
        ActivityController<SpreadEditActivity> controller = Robolectric.buildActivity(SpreadEditActivity.class, edit).setup();
        SpreadEditActivity editor = controller.get();
        loaded(editor);
        Sheet sheet = editor.smartExcelManager.getWorkBook().getSheetAt(0);
        StringBuilder cells = new StringBuilder();
        // Each cell is followed by "|" and each row by a newline, so the three drawn rows give
        // "Fruit|Price|", "Apple|12|" and "Pear|30|" on separate lines.
        for (Row row : sheet) {
            row.forEach(c -> cells.append(new DataFormatter().formatCellValue(c)).append('|'));
            cells.append('\n');
        }
        // contains rather than equals, so rows before or after the table still pass.
        assertTrue(cells.toString(), cells.toString().contains("Fruit|Price|\nApple|12|\nPear|30|"));
        controller.pause().stop().destroy();

        // the free recognition is used up: the offer's purchase takes 100 coins (two more friends)
        invite(uid, "more." + user, 2);
        // The first purchase spends the 100 coins from the two new friends; the second call must
        // then fail with the shortage message.
        assertTrue(await(cb -> OcrManager.create(max).loadOcrBuyCount(cb)).isSuccess());
        assertEquals("学习币不足", await(cb -> OcrManager.create(max).loadOcrBuyCount(cb)).getMessage());
    }
}
