/*
 * Tests the editor's sheets and features tied to a sheet under Robolectric: undo and redo across
 * moved or deleted sheets, the sheet menu, inserting a column, a picture behind the VIP gate and
 * an xls line chart. Each test signs up and signs in a fresh user, starts the app, has the main
 * screen open SpreadEditActivity with a path or a new workbook, and then taps the table, clicks
 * toolbar buttons and chooses rows in the latest dialog. Results are read from the shared
 * SmartExcelManager's POI workbook by sheet name, so checks follow a sheet when its position
 * changes. Undo and redo wait until the manager stops working, and tap computes touch points from
 * the table's private geometry fields.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.LineData;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.manager.app.AppPropManager;
import com.mimevan.excelzl.manager.main.ui.SmartExcelManager;
import com.mimevan.excelzl.model.prop.AuthResultModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFShape;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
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
 * The editor's sheets and what follows them: undo and redo on their own sheet when sheets move or
 * go, the sheet menu, inserting a column, a picture behind the VIP gate, the chart of an xls
 * sheet. Each test signs a new user in, starts the app and opens the editor as the app does; the
 * results are read back from the workbook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SpreadEditSheetsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Sign-up and sign-in in open need the server, so it is started once, before any test of
        // the class.
        ServerProcess.start();
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by open; pictureNeedsVip also uses it to change the signed-in user's stored VIP flag.
     */
    MaxContext max;
    ActivityController<SpreadEditActivity> controller;
    SpreadEditActivity edit;
    /**
     * The shared manager, fetched once the editor has been built.
     */
    SmartExcelManager manager;

    /**
     * The app's own destroy resets the editor's static state.
     */
    @After
    public void destroy() {
        // Only tests that opened an editor have a controller to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Waits until the condition holds, letting the app's delayed steps run meanwhile.
     */
    void until(BooleanSupplier condition) {
        // Screens.waitFor does the polling; each check first runs 50 ms of looper time so delayed
        // steps can move on between checks.
        Screens.waitFor(() -> {
            Screens.idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /**
     * A new user signs in, the app starts from LaunchActivity and the editor opens the file at
     * path, or a new workbook for null.
     */
    void open(String path) {
        max = new MaxContext(app);
        // A new address per call, built from the nanosecond clock, so sign-up does not meet an
        // existing account.
        String user = "sheets" + System.nanoTime() + "@example.com";
        assertTrue(await(cb -> AuthManager.create(max).signUp(user, "secret123", "secret123", "", cb)).isSuccess());
        assertTrue(await(cb -> AuthManager.create(max).signIn(user, "secret123", cb)).isSuccess());
        // The app starts at MainActivity, whose context then launches the editor.
        MainActivity main = Screens.startApp().get();

        if (path == null) {
            SpreadEditActivity.open(MaxContext.of(main));
        } else {
            SpreadEditActivity.open(MaxContext.of(main), path);
        }
        // getNextStartedActivity removes each intent it returns, so a matching one is kept in the
        // reference instead of being lost on the next poll; other started activities are passed
        // over.
        AtomicReference<Intent> intent = new AtomicReference<>();
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(SpreadEditActivity.class.getName())) {
                intent.set(next);
            }
            return intent.get() != null;
        });
        // The editor is built from the intent the app made, so it sees the same intent as in the
        // app.
        controller = Robolectric.buildActivity(SpreadEditActivity.class, intent.get()).setup();
        edit = controller.get();
        manager = SmartExcelManager.getShareManager();
        // Ready once the sheet-tab adapter exists and colX has more than one edge, that is, at
        // least one column is laid out for tap.
        until(() -> edit.smartSheetAdapter != null && this.<int[]>table("colX").length > 1);
    }

    String copy(String resource) throws Exception {
        File file = new File(app.getFilesDir(), resource);
        // Copies a classpath resource into the files directory, replacing any earlier copy, and
        // returns its path for open.
        try (InputStream in = getClass().getResourceAsStream("/" + resource)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }

    /**
     * A geometry field of the table view (cell edges from the table's top left, header sizes).
     */
    @SuppressWarnings("unchecked")
    <T> T table(String name) {
        try {
            // getDeclaredField is called on the table's runtime class, so the field must be
            // declared on that class itself, not inherited.
            Field field = edit.table.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(edit.table);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A finger tap on the cell of the shown sheet.
     */
    void tap(int column, int row) {
        int[] colX = table("colX");
        int[] rowY = table("rowY");
        // Aims at the cell's centre: the header size is added to the midpoint of the cell's edges,
        // e.g. column 1 with colX[1] = 100 and colX[2] = 200 gives x = sequenceWidth + 150.
        float x = (int) table("sequenceWidth") + (colX[column] + colX[column + 1]) / 2f;
        float y = (int) table("sequenceHeight") + (rowY[row] + rowY[row + 1]) / 2f;
        long t = SystemClock.uptimeMillis();
        edit.table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 20 ms after the down in event time, so the table sees a short tap;
        // 400 ms of looper time then lets the selection settle.
        edit.table.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idleFor(400);
    }

    /**
     * Types text into the selected cell with the editor bar.
     */
    void type(String text) {
        // Acts on the cell already selected; the text is set without key events, iv_ok commits it,
        // and a fixed 200 ms idle follows instead of a wait on the manager.
        click(R.id.rl_edit_go);
        ((EditText) edit.findViewById(R.id.et_excel)).setText(text);
        click(R.id.iv_ok);
        Screens.idleFor(200);
    }

    void click(int id) {
        // Clicks without waiting on the manager; callers that need the result wait themselves, as
        // undo and redo do.
        edit.findViewById(id).performClick();
        Screens.idleFor(100);
    }

    void undo() {
        click(R.id.rl_header_action_undo);
        // Waits until the manager has finished the step, then gives the table 200 ms to reload so
        // the next read sees the changed state.
        until(() -> !manager.isDoing());
        Screens.idleFor(200);
    }

    void redo() {
        click(R.id.rl_header_action_redo);
        until(() -> !manager.isDoing());
        Screens.idleFor(200);
    }

    /**
     * Opens the menu of a sheet tab: a tap on another tab shows it, a tap on the shown one opens
     * its menu.
     */
    Dialog sheetMenu(int position) {
        RecyclerView tabs = edit.findViewById(R.id.rv_sheets);
        // The idle lets the tab list lay out after a sheet was added, since
        // findViewHolderForAdapterPosition only finds laid-out tabs.
        Screens.idleFor(100);
        if (edit.smartSheetAdapter.getSelectIndex() != position) {
            tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
            Screens.idleFor(100);
        }
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idleFor(100);
        return Screens.latestDialog();
    }

    /**
     * A row of the latest dialog.
     */
    void choose(int id) {
        // Clicks a row of whichever dialog is latest, such as the sheet menu that sheetMenu
        // returned.
        Screens.latestDialog().findViewById(id).performClick();
        Screens.idleFor(100);
    }

    void confirm() {
        ((AlertDialog) Screens.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
    }

    String toast() {
        // Gives the toast 100 ms of looper time to appear before the latest one is read.
        Screens.idleFor(100);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * What the workbook holds at the cell (e.g. "B4") of the named sheet: a formula with "=".
     */
    String cell(String sheet, String address) {
        // Reads by sheet name rather than position, so checks stay correct after sheets move; a
        // missing row or cell gives "", a formula gives its text after "=", and other cells give
        // the text DataFormatter shows, e.g. the number 5 as "5".
        CellReference reference = new CellReference(address);
        Row row = manager.getWorkBook().getSheet(sheet).getRow(reference.getRow());
        Cell cell = row == null ? null : row.getCell(reference.getCol());
        if (cell == null) {
            return "";
        }
        return cell.getCellType() == org.apache.poi.ss.usermodel.CellType.FORMULA ? "=" + cell.getCellFormula() : new DataFormatter().formatCellValue(cell);
    }

    List<String> sheetNames() {
        // Sheet names in workbook order, used to check moves, renames and deletes.
        List<String> names = new ArrayList<>();
        for (Sheet sheet : manager.getWorkBook()) {
            names.add(sheet.getSheetName());
        }
        return names;
    }

    @Test
    public void undoAndRedoStayOnTheirSheetWhenSheetsMove() {
        open(null);
        tap(0, 0);
        type("甲");
        // This button adds a sheet and selects it; the wait covers both before the next tap.
        click(R.id.rl_icon_box);
        until(() -> manager.getSheetModels().size() == 2 && edit.smartSheetAdapter.getSelectIndex() == 1);
        Screens.idleFor(200);
        tap(0, 0);
        type("乙");
        assertEquals("甲", cell("Sheet1", "A1"));
        assertEquals("乙", cell("Sheet2", "A1"));

        sheetMenu(1);
        // Moving Sheet2 to the front changes positions while the undo history holds edits on both
        // sheets.
        choose(R.id.rl_action_move_front);
        assertEquals(Arrays.asList("Sheet2", "Sheet1"), sheetNames());

        // The first undo reverts the latest edit, on Sheet2 even though it is now first, and
        // leaves Sheet1 alone.
        undo();
        assertEquals("", cell("Sheet2", "A1"));
        assertEquals("甲", cell("Sheet1", "A1"));
        undo();
        // The second undo reverts Sheet1's edit and shows that sheet, now at position 1.
        assertEquals("", cell("Sheet1", "A1"));
        assertEquals(1, edit.smartSheetAdapter.getSelectIndex());
        // Redo restores Sheet1's edit, leaving Sheet2's edit still to redo.
        redo();
        assertEquals("甲", cell("Sheet1", "A1"));
        assertEquals("", cell("Sheet2", "A1"));

        // the edit left to redo was on the deleted sheet: it goes with it
        sheetMenu(0);
        choose(R.id.rl_action_delete);
        confirm();
        assertEquals(Arrays.asList("Sheet1"), sheetNames());
        // With the deleted sheet's edit gone, redo leaves Sheet1 as it is, and the undo after it
        // still reaches Sheet1's own edit.
        redo();
        assertEquals("甲", cell("Sheet1", "A1"));
        undo();
        assertEquals("", cell("Sheet1", "A1"));
    }

    @Test
    public void sheetsAreAddedRenamedAndDeletedButTheLastIsKept() {
        open(null);
        click(R.id.rl_icon_box);
        until(() -> manager.getSheetModels().size() == 2);
        assertEquals(Arrays.asList("Sheet1", "Sheet2"), sheetNames());

        sheetMenu(1);
        choose(R.id.rl_action_rename);
        Dialog rename = Screens.latestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText(" ");
        rename.findViewById(R.id.btn_ok).performClick();
        assertEquals("名称不能为空", toast());
        ((EditText) rename.findViewById(R.id.et_name)).setText("Sheet1");
        rename.findViewById(R.id.btn_ok).performClick();
        assertEquals("重命名失败，工作表名称已存在", toast());
        assertEquals(Arrays.asList("Sheet1", "Sheet2"), sheetNames());

        sheetMenu(1);
        choose(R.id.rl_action_rename);
        rename = Screens.latestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("收入");
        rename.findViewById(R.id.btn_ok).performClick();
        Screens.idleFor(100);
        assertEquals(Arrays.asList("Sheet1", "收入"), sheetNames());
        // The new name also shows on the sheet tab.
        assertTrue(Screens.describe(edit.findViewById(R.id.rv_sheets)).contains("收入"));

        sheetMenu(1);
        choose(R.id.rl_action_delete);
        confirm();
        assertEquals(Arrays.asList("Sheet1"), sheetNames());

        sheetMenu(0);
        // With one sheet left the menu hides moving back, and deleting is refused with a toast
        // after confirmation.
        assertEquals(View.GONE, Screens.latestDialog().findViewById(R.id.rl_action_move_back).getVisibility());
        choose(R.id.rl_action_delete);
        confirm();
        assertEquals("工作簿至少要保留一个工作表", toast());
        assertEquals(Arrays.asList("Sheet1"), sheetNames());
    }

    @Test
    public void insertColumnMovesTheFormulasThatReferToIt() throws Exception {
        File file = new File(app.getFilesDir(), "totals.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            // Column B holds a header, 2, 3 and their SUM in B4; A5 refers to B4, and a second
            // sheet refers to B4 across sheets, so the insert must move references on both sheets.
            XSSFSheet sheet = book.createSheet("表");
            sheet.createRow(0).createCell(1).setCellValue("数量");
            sheet.createRow(1).createCell(1).setCellValue(2);
            sheet.createRow(2).createCell(1).setCellValue(3);
            sheet.createRow(3).createCell(1).setCellFormula("SUM(B2:B3)");
            sheet.createRow(4).createCell(0).setCellFormula("B4*2");
            book.createSheet("汇总").createRow(0).createCell(0).setCellFormula("表!B4");
            book.write(out);
        }
        open(file.getPath());

        // B2 is tapped and a column is inserted from the cell menu, moving the old column B to C.
        tap(1, 1);
        click(R.id.rl_edit_menu);
        choose(R.id.rl_action_insert);
        // cells is indexed [column][row], so [2][3] is C4, whose shown 5 is 2 + 3.
        until(() -> "5".equals(manager.getSelectSheetModel().getCells()[2][3].getValue()));
        assertEquals("=SUM(C2:C3)", cell("表", "C4"));
        assertEquals("", cell("表", "B4"));
        assertEquals("=C4*2", cell("表", "A5"));
        assertEquals("=表!C4", cell("汇总", "A1"));

        undo();
        // After undo the sum is back in column B, at [1][3].
        until(() -> "5".equals(manager.getSelectSheetModel().getCells()[1][3].getValue()));
        assertEquals("=SUM(B2:B3)", cell("表", "B4"));
        assertEquals("=B4*2", cell("表", "A5"));
        assertEquals("=表!B4", cell("汇总", "A1"));

        redo();
        until(() -> "5".equals(manager.getSelectSheetModel().getCells()[2][3].getValue()));
        assertEquals("=SUM(C2:C3)", cell("表", "C4"));
        assertEquals("=表!C4", cell("汇总", "A1"));
    }

    List<XSSFPicture> pictures() {
        // Collects the picture shapes of the selected sheet's drawing; a sheet with no drawing yet
        // gives an empty list.
        XSSFDrawing drawing = ((XSSFSheet) manager.getSelectSheet()).getDrawingPatriarch();
        List<XSSFPicture> pictures = new ArrayList<>();
        if (drawing != null) {
            for (XSSFShape shape : drawing.getShapes()) {
                if (shape instanceof XSSFPicture) {
                    pictures.add((XSSFPicture) shape);
                }
            }
        }
        return pictures;
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly; null when
     * none does.
     */
    View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pictureNeedsVip() throws Exception {
        open(null);
        // The picture should later be anchored at this tapped cell, column 1 and row 2.
        tap(1, 2);
        click(R.id.rl_edit_menu);
        choose(R.id.rl_action_insert_img);
        // A user without VIP gets the VIP notice instead of the choice of picture source, and no
        // picture is added.
        until(() -> Screens.latestDialog() != null
                && Screens.describe(Screens.latestDialog().getWindow().getDecorView()).contains("本功能必须开通VIP后才可以使用"));
        Screens.latestDialog().dismiss();
        assertTrue(pictures().isEmpty());

        // the user becomes VIP
        AuthResultModel auth = AppPropManager.instance(max).getAuthResult();
        auth.getUser().setVip(true);
        // The changed auth result is stored back so the next gate check reads the VIP flag.
        AppPropManager.instance(max).setAuthResult(auth);

        click(R.id.rl_edit_menu);
        choose(R.id.rl_action_insert_img);
        until(() -> Screens.latestDialog() != null && findText(Screens.latestDialog().getWindow().getDecorView(), "从相册选择") != null);
        findText(Screens.latestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Screens.idleFor(100);

        // the gallery answers with a picture
        File png = new File(app.getFilesDir(), "photo.png");
        // A 40 by 30 PNG is written with ImageIO, and the gallery result points to it by file URI.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", png);
        // The editor asks for the picture with ACTION_PICK for a result, and the shadow hands back
        // the file as the result data.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        until(() -> pictures().size() == 1);
        assertEquals(2, pictures().get(0).getClientAnchor().getRow1());
        assertEquals(1, pictures().get(0).getClientAnchor().getCol1());
    }

    @Test
    public void xlsLineChartIsDrawnOverTheSheet() throws Exception {
        open(copy("line-chart.xls"));
        // The chart's first series must equal the numbers of B2:B5, read straight from the sheet.
        Sheet sheet = manager.getWorkBook().getSheetAt(0);
        List<Double> values = new ArrayList<>();
        for (int row = 1; row <= 4; row++) {
            values.add(sheet.getRow(row).getCell(1).getNumericCellValue());
        }

        ChartData<LineData> chart = manager.getSheetModel(0).getChartData();
        assertEquals("月度销量", chart.getChartName());
        assertEquals(values, chart.getColumnDataList().get(0).getChartYDataList());

        List<String> texts = new ArrayList<>();
        List<Integer> lines = new ArrayList<>();
        // A canvas subclass records the texts and the path colours the table draws, while still
        // drawing them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                lines.add(paint.getColor());
                super.drawPath(path, paint);
            }
        };
        edit.table.draw(canvas);
        assertTrue(texts.toString(), texts.contains("月度销量"));
        assertTrue(texts.toString(), texts.contains("系列1"));
        // The series line is drawn in the app's arc23 colour.
        assertTrue(lines.contains(ContextCompat.getColor(app, R.color.arc23)));

        // a sheet without a chart draws none
        click(R.id.rl_icon_box);
        until(() -> manager.getSheetModels().size() == 2 && edit.smartSheetAdapter.getSelectIndex() == 1);
        assertNull(manager.getSheetModel(1).getChartData());
        texts.clear();
        edit.table.draw(canvas);
        // Drawing the new sheet, which has no chart data, must not show the chart's title.
        assertFalse(texts.contains("月度销量"));
    }
}
