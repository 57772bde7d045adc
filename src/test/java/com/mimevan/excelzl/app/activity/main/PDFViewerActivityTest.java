/*
 * Runs one end-to-end scenario against a server process started for the class. A one-cell workbook
 * is built with POI and uploaded as a cloud file, then opened from the recent tab in the editor,
 * whose menu converts it to PDF. The viewer that opens is then checked for its loading gate, its
 * web page, its local download, saving twice, sharing and printing. Each next screen is built by
 * Robolectric from the intent the previous screen started, so the steps must run in order and each
 * intent must be taken before the next one is read. The PrintSpooler shadow records the print
 * adapter in a static field that the last assertion reads.
 */
package com.mimevan.excelzl.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;

import com.mimevan.excelzl.DeviceParts;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.app.adapter.main.PDFPrintAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.CloudManager;
import config.AppConstants;
import max.main.MaxContext;
import max.main.android.widget.MWebLayout;
import request.UploadRequest;

/**
 * The PDF of a cloud sheet: converted on the server, shown in the viewer page, saved, shared, printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp", shadows = PDFViewerActivityTest.PrintSpooler.class)
public class PDFViewerActivityTest {

    /** The system print spooler, played by the test: it takes the job's adapter. */
    @Implements(PrintManager.class)
    public static class PrintSpooler {
        /**
         * Static, so it holds the adapter from the most recent print call across the class; only
         * that last adapter is kept.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            return null;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any test of the class.
        ServerProcess.start();
    }

    /** Runs the main looper until the condition holds; the server's tools may take minutes on a busy machine. */
    static void waitLong(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 120000 ms, two minutes of wall time; each pass sleeps 50 ms and then
        // lets Screens.idleFor(50) run the looper, so the condition is checked again about every
        // 100 ms.
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            // The assert fails only after the wall clock passes the deadline; its message carries
            // the latest toast and the top dialog's view tree, so a timeout shows what the screen
            // was saying.
            assertTrue("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast() + "; dialog: "
                    + (Screens.latestDialog() == null ? "" : Screens.describe(Screens.latestDialog().getWindow().getDecorView())), System.currentTimeMillis() < end);
            Thread.sleep(50);
            Screens.idleFor(50);
        }
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call takes the next one.
     * The activity is built with that same intent, so its extras reach it.
     */
    static <T extends android.app.Activity> T next(Class<T> activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Taps save in the viewer, builds the save screen from the intent it started, and taps that
     * screen's own save. The save screen is returned so the caller can check whether it finished;
     * on a second save the caller expects a dialog about the existing file instead.
     */
    PDFSaveAsMobileActivity save(PDFViewerActivity viewer) {
        viewer.findViewById(R.id.btn_save_alumb).performClick();
        Screens.idleFor(0);
        PDFSaveAsMobileActivity save = next(PDFSaveAsMobileActivity.class);
        save.findViewById(R.id.btn_save).performClick();
        Screens.idleFor(0);
        return save;
    }

    @Test
    public void convertsASheetToPdfThenViewsSavesSharesAndPrintsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MaxContext max = new MaxContext(app);
        // Signs in a new user whose name carries a nanoTime suffix; the upload below is made while
        // that user is signed in.
        ResourceActivityTest.signIn("pdf");
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        // One sheet with one text cell; try-with-resources closes the workbook after its xlsx
        // bytes are written to memory.
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            book.createSheet("Sheet1").createRow(0).createCell(0).setCellValue("销售汇总");
            book.write(xlsx);
        }
        UploadRequest upload = new UploadRequest(max);
        upload.setName("销售汇总");
        upload.setType("xlsx");
        // The file goes into the request Base64-encoded, while setFileSize gets the raw byte
        // count, not the encoded length.
        upload.setFile(Base64.getEncoder().encodeToString(xlsx.toByteArray()));
        upload.setFileSize(xlsx.size());
        // The upload must succeed before the app starts, so the recent tab can list the file.
        assertTrue(Screens.await(cb -> CloudManager.create(max).createFile(upload, cb)).isSuccess());

        // the cloud sheet from the recent tab in the editor; its menu converts to PDF on the server
        MainActivity main = Screens.startApp().get();
        SpreadCreateActivityTest.tap(main, R.id.tab_bar_main, 1);
        Screens.waitFor(() -> SpreadCreateActivityTest.withText(main.getWindow().getDecorView(), "销售汇总") != null);
        View row = SpreadCreateActivityTest.withText(main.getWindow().getDecorView(), "销售汇总");
        // The match is the text view itself; climbing parents until one has a click listener
        // reaches the row that opens the file.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // peek leaves the intent queued, so the builder below can still take it with
        // getNextStartedActivity.
        waitLong(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The controller is kept so the editor's lifecycle can be ended at the close of the test.
        ActivityController<SpreadEditActivity> controller = Robolectric.buildActivity(SpreadEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        SpreadEditActivity editor = controller.get();
        SpreadCreateActivityTest.loaded(editor);
        editor.findViewById(R.id.rl_header_action_more).performClick();
        Screens.idleFor(0);
        // The more menu is a dialog; its PDF entry starts the conversion, and the viewer intent is
        // waited for with the long timeout.
        Screens.latestDialog().findViewById(R.id.rl_action_pdf).performClick();
        waitLong(() -> shadowOf(app).peekNextStartedActivity() != null);
        PDFViewerActivity viewer = next(PDFViewerActivity.class);

        // saving before the download ends is refused
        viewer.findViewById(R.id.btn_save_alumb).performClick();
        // Checked before downloadFinish is waited for below, while the local PDF copy has not
        // arrived.
        assertEquals("请稍等，PDF正在加载中...", ShadowToast.getTextOfLatestToast());

        // the viewer page of this machine names the PDF and tells the app once it is loaded
        WebView web = (WebView) ((MWebLayout) viewer.findViewById(R.id.wlMain)).getWebView().toView();
        Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        // The page is loaded from the real server here, so its HTML can be checked for a link to
        // the PDF and a call into the YP bridge.
        assertTrue(page, page.startsWith(AppConstants.getViewerBase() + "office/index/app?token="));
        // The name is everything after the last slash of the viewer's url; a url ending in
        // /files/a.pdf gives a.pdf.
        String pdfName = viewer.url.substring(viewer.url.lastIndexOf('/') + 1);
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<a href=\"" + viewer.url + "\">" + pdfName + "</a>") && html.contains("YP.onLoadFinish()"));
        // The web layout starts fully transparent and stays hidden until the bridge reports the
        // load.
        assertEquals(0f, viewer.findViewById(R.id.wlMain).getAlpha(), 0f);
        // the page's script, played here (Robolectric runs no JavaScript)
        Object bridge = shadowOf(web).getJavascriptInterface("YP");
        // The bridge is registered under the name YP; it is called by reflection, and the check
        // below expects alpha 1 afterwards.
        bridge.getClass().getMethod("onLoadFinish").invoke(bridge);
        Screens.idleFor(0);
        assertEquals(1f, viewer.findViewById(R.id.wlMain).getAlpha(), 0f);

        // the local copy arrives; saved to the phone, then again, keeping both
        Screens.waitFor(() -> DeviceParts.finishDownloads() > 0);
        Screens.waitFor(() -> viewer.downloadFinish);
        // A storage volume and all-files access are set up so the save screen can write to
        // external storage.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File saved = new File(Environment.getExternalStorageDirectory(), "销售汇总.pdf");
        // The first save writes the PDF under the sheet's name and the save screen finishes
        // itself.
        assertTrue(save(viewer).isFinishing());
        assertEquals("保存成功，请到文件中查看", ShadowToast.getTextOfLatestToast());
        save(viewer);
        AlertDialog exists = (AlertDialog) Screens.latestDialog();
        // The negative button keeps both files, so the second copy is written with the (1) suffix.
        exists.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idleFor(0);
        File kept = new File(Environment.getExternalStorageDirectory(), "销售汇总(1).pdf");
        // Both copies must be non-empty and equal in size.
        assertTrue(saved.length() > 0 && kept.length() == saved.length());
        // ISO_8859_1 maps each byte to one char, so this reads the raw PDF header bytes.
        assertTrue(new String(java.nio.file.Files.readAllBytes(kept.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // share
        viewer.findViewById(R.id.btn_share).performClick();
        // The share choices are a dialog; picking the entry starts a chooser whose EXTRA_INTENT is
        // the SEND intent.
        SpreadCreateActivityTest.withText(Screens.latestDialog().getWindow().getDecorView(), "分享到微信").performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra is checked only by its string form ending in .pdf.
        assertTrue(String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith(".pdf"));

        // print
        viewer.findViewById(R.id.btn_print).performClick();
        // The print click reaches the shadow above, so the adapter recorded there is the one the
        // viewer passed.
        assertTrue(PrintSpooler.adapter instanceof PDFPrintAdapter);
        // Ends the lifecycle of the editor built through the controller.
        controller.pause().stop().destroy();
    }
}
