/*
 * Drives the spreadsheet editor under Robolectric the way a user would, one test per editing job.
 * Each test signs up a fresh user against the server started once for the class. It starts the app
 * at its main screen, opens a generated or empty workbook in SpreadEditActivity, then taps cells,
 * presses toolbar buttons and menu items, and reads the outcome back from the shared
 * SmartExcelManager's POI workbook. The helpers build on one another: open fills controller and
 * edit, select turns a reference like "B2" into touch points from the table's colX and rowY edges,
 * and click and type wait for the manager and table to go idle first. The editor works
 * asynchronously on the looper, so most checks go through until or waitValue rather than a plain
 * assertion.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.utils.DensityUtils;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.app.dialog.main.ExcelSmartCellActionDialog;
import com.mimevan.excelzl.app.dialog.main.ExcelSmartCellFunctionTypeDialog;
import com.mimevan.excelzl.app.dialog.main.VipRemindDialog;
import com.mimevan.excelzl.manager.main.ui.SmartExcelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.AuthManager;
import max.main.MaxContext;

/**
 * The spreadsheet editor, opened from the main screen as the app opens it, one test per editing
 * job; results are read back from the editor's POI workbook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SpreadEditActivityTest {

    /**
     * Sign-up and sign-in in open need the server process, so it is started once, before any test
     * of the class runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    /**
     * Kept for the whole test, so a second open within one test reuses the running main screen
     * instead of starting the app again.
     */
    MainActivity main;
    ActivityController<SpreadEditActivity> controller;
    SpreadEditActivity edit;

    @After
    public void close() {
        // the editor's own destroy drops the shared workbook manager
        if (controller != null) {
            // what is still running finishes first
            until(() -> !table().getIsNotifying().get());
            // Half a second more of looper time lets steps posted with a delay run before the
            // activity is paused, stopped and destroyed.
            Screens.idleFor(500);
            controller.pause().stop().destroy();
            // Cleared so that a second close, such as the @After run after a test's own close,
            // finds nothing to destroy.
            controller = null;
        }
    }

    /**
     * Runs the main looper, its clock going on (the app delays some steps), until the condition
     * holds (at most 15 s of real time).
     */
    static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, while idleFor advances the looper's own clock, so a
        // condition that never holds fails after 15 s of real time however much looper time has
        // passed.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round moves the looper clock 20 ms and runs whatever became due, then sleeps 10
            // ms of real time so work on other threads can progress before the next check.
            Screens.idleFor(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked because BooleanSupplier callers declare no
                // checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A new user (each has one free use) signs in, the app starts at the main screen, which
     * opens the file (null: a new workbook) in the editor.
     */
    SpreadEditActivity open(File file) {
        Application app = RuntimeEnvironment.getApplication();
        MaxContext max = new MaxContext(app);
        // The address is built from the nanosecond clock so repeated opens do not reuse an
        // account; it is then signed in, so the app starts as that user.
        String user = "e" + System.nanoTime() + "@example.com";
        assertTrue(await(cb -> AuthManager.create(max).signUp(user, "secret123", "secret123", "", cb)).isSuccess());
        assertTrue(await(cb -> AuthManager.create(max).signIn(user, "secret123", cb)).isSuccess());

        // Only the first open of a test starts the app; later opens in the same test launch the
        // editor from the existing main screen.
        if (main == null) {
            main = Screens.startApp().get();
            Screens.idleFor(100);
        }
        // Empties the queue of started activities, so the wait below only sees what the editor's
        // open call starts.
        shadowOf(app).clearNextStartedActivities();

        // Null asks for a new, empty workbook; otherwise the file's path is passed to the editor.
        if (file == null) {
            SpreadEditActivity.open(main.maxContext);
        } else {
            SpreadEditActivity.open(main.maxContext, file.getPath());
        }
        // peek leaves the intent queued, so getNextStartedActivity below takes that same intent to
        // build the activity.
        until(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && SpreadEditActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // setup takes the activity through create, start and resume and makes it visible, using
        // the intent the app itself built.
        controller = Robolectric.buildActivity(SpreadEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        edit = controller.get();

        // skip the beginner's guide (offered once), then the VIP reminder
        Screens.idleFor(0);
        if (Screens.latestDialog() instanceof AlertDialog) {
            ((AlertDialog) Screens.latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // Waits for a workbook and a selected sheet in the manager, and for more than two column
        // edges in the table (at least two columns laid out), since point indexes colX by column
        // and column + 1.
        until(() -> m() != null && m().getWorkBook() != null && m().getSelectSheetModel() != null
                && field("colX").length > 2);
        Screens.idleFor(100);
        // The VIP reminder is checked only after loading, once the table is ready, and dismissed
        // so it does not take later clicks.
        if (Screens.latestDialog() instanceof VipRemindDialog) {
            Screens.latestDialog().dismiss();
        }
        return edit;
    }

    /**
     * Writes the POI workbook to the app's files directory under name and closes it, so the caller
     * must not use book afterwards.
     */
    File file(Workbook book, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
        book.close();
        return file;
    }

    /**
     * A workbook whose first sheet holds the rows given (numbers as numbers, "=..." as formulas).
     */
    File xlsx(String... rows) throws Exception {
        // Each row string is split on commas with limit -1 so trailing empty fields keep their
        // columns; an empty field creates no cell. For example "2,=A1*2" puts the number 2 in A1
        // and the formula A1*2 in B1.
        XSSFWorkbook book = new XSSFWorkbook();
        Sheet sheet = book.createSheet("Sheet1");
        for (int r = 0; r < rows.length; r++) {
            String[] values = rows[r].split(",", -1);
            Row row = sheet.createRow(r);
            for (int c = 0; c < values.length; c++) {
                if (values[c].startsWith("=")) {
                    row.createCell(c).setCellFormula(values[c].substring(1));
                } else if (values[c].matches("-?\\d+(\\.\\d+)?")) {
                    row.createCell(c).setCellValue(Double.parseDouble(values[c]));
                } else if (!values[c].isEmpty()) {
                    row.createCell(c).setCellValue(values[c]);
                }
            }
        }
        // Formulas are evaluated before writing, so their cached results are saved in the file and
        // value can read them right after the editor loads it.
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();
        return file(book, "t" + System.nanoTime() + ".xlsx");
    }

    /**
     * The editor's workbook manager is a shared singleton that the editor's destroy resets, so
     * helpers fetch it fresh on each call rather than keeping it across opens.
     */
    SmartExcelManager m() {
        return SmartExcelManager.getShareManager();
    }

    SmartTable<?> table() {
        return edit.findViewById(R.id.table);
    }

    /**
     * Looks up a reference such as "B2" in the selected sheet; a missing row or cell gives null,
     * so an untouched cell reads as absent rather than blank.
     */
    Cell cell(String ref) {
        CellReference at = new CellReference(ref);
        Row row = m().getSelectSheet().getRow(at.getRow());
        return row == null ? null : row.getCell(at.getCol());
    }

    /**
     * Renders a cell as a comparable string: a missing cell gives "", a number its plain decimal,
     * and a formula "=" plus its text, an arrow and its cached number, e.g. "=A1+A2→5"; any other
     * type is read as a string.
     */
    String value(String ref) {
        Cell cell = cell(ref);
        if (cell == null) {
            return "";
        }
        switch (cell.getCellType()) {
            case FORMULA:
                // BigDecimal with stripTrailingZeros and toPlainString avoids both ".0" and
                // scientific notation, so 13.0 prints as 13 and 45307.0 as 45307.
                return "=" + cell.getCellFormula() + "→" + new java.math.BigDecimal(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
            case NUMERIC:
                return new java.math.BigDecimal(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
            default:
                return cell.getStringCellValue();
        }
    }

    /**
     * Calls getCellStyle on the result of cell with no null check, so it is only used on cells
     * that exist, or after checking cell first.
     */
    CellStyle style(String ref) {
        return cell(ref).getCellStyle();
    }

    Font font(String ref) {
        // The font is looked up by index in the manager's current workbook, so it shows edits the
        // editor applied there.
        return m().getWorkBook().getFontAt(style(ref).getFontIndex());
    }

    /**
     * Reads a private int array of SmartTable by reflection; colX and rowY hold the column and row
     * edges, so cell n spans entries n to n + 1.
     */
    int[] field(String name) {
        try {
            Field field = SmartTable.class.getDeclaredField(name);
            field.setAccessible(true);
            return (int[]) field.get(table());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The point on the table at the bottom-right corner of a cell (dx, dy: 0.5 for its centre).
     */
    float[] point(String ref, float dx, float dy) {
        // Example: for B2 with dx = dy = 0.5, x is the 36 dp offset plus colX[1] plus half of
        // colX[2] - colX[1], and y is the 22 dp offset plus rowY[1] plus half the row's height; dx
        // = dy = 1 gives the corner where select starts a drag.
        CellReference at = new CellReference(ref);
        int[] colX = field("colX");
        int[] rowY = field("rowY");
        // Fixed offsets added before the cell edges, converted from dp to pixels for the
        // configured screen qualifiers.
        float left = DensityUtils.dp2px(edit, 36);
        float top = DensityUtils.dp2px(edit, 22);
        return new float[]{left + colX[at.getCol()] + (colX[at.getCol() + 1] - colX[at.getCol()]) * dx,
                top + rowY[at.getRow()] + (rowY[at.getRow() + 1] - rowY[at.getRow()]) * dy};
    }

    void touch(int action, float[] p) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to the current uptime; callers send down, then
        // move and up, in order to form a gesture, and each event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        table().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Taps a cell; with a second cell, drags the selection's corner handle there.
     */
    void select(String ref, String... to) {
        // the table takes no taps while it reloads the sheet
        until(() -> !table().getIsNotifying().get());
        float[] p = point(ref, 0.5f, 0.5f);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        // 400 ms of looper time lets the tap settle, so a cell menu the tap opens is showing when
        // checked.
        Screens.idleFor(400);
        // a tap on the only selected cell opens the cell menu
        if (Screens.latestDialog() instanceof ExcelSmartCellActionDialog) {
            Screens.latestDialog().dismiss();
        }
        if (to.length > 0) {
            // The drag starts on the selected cell's bottom-right corner and ends at the centre of
            // the target, so A1 to B2 selects A1, A2, B1 and B2.
            touch(MotionEvent.ACTION_DOWN, point(ref, 1, 1));
            touch(MotionEvent.ACTION_MOVE, point(to[0], 0.5f, 0.5f));
            touch(MotionEvent.ACTION_UP, point(to[0], 0.5f, 0.5f));
            Screens.idleFor(100);
        }
    }

    void click(int id) {
        // a user waits for the last step to finish (undo and redo refuse to overlap)
        until(() -> !m().isDoing() && !table().getIsNotifying().get());
        // performClick runs the listener on the test thread; 150 ms of looper time follows for the
        // steps it posts.
        edit.findViewById(id).performClick();
        Screens.idleFor(150);
    }

    /**
     * Types text into the selected cell through the cell editor and commits it.
     */
    void type(String ref, String text) {
        // select dismisses any cell menu the tap opened, so the edit button is reachable.
        select(ref);
        // Opens the cell editor bar; the text is set directly in its EditText, with no key events.
        click(R.id.rl_edit_go);
        ((EditText) edit.findViewById(R.id.et_excel)).setText(text);
        // iv_ok commits the text, and the wait on isDoing means the next step starts only after
        // the edit has been applied.
        click(R.id.iv_ok);
        until(() -> !m().isDoing());
    }

    /**
     * Clicks an item of the cell menu (the sheet's action dialog).
     */
    void menu(int id) {
        // The menu is opened afresh each time so it acts on the current selection, and the item is
        // looked up in whatever dialog is latest.
        click(R.id.rl_edit_menu);
        Screens.latestDialog().findViewById(id).performClick();
        Screens.idleFor(150);
    }

    void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        // The matching label often sits inside a clickable row, so the search climbs through
        // parents until one has a click listener and clicks that.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idleFor(150);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, visiting
     * children in order; null when none matches.
     */
    View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    Dialog dialog(Class<? extends Dialog> type) {
        // Returns the first dialog of the type that is still showing, passing over dismissed ones
        // that the shadow still lists; fails the test when none is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    String toast() {
        // Gives a toast posted by the last action 50 ms of looper time to appear before the latest
        // one is read.
        Screens.idleFor(50);
        return ShadowToast.getTextOfLatestToast();
    }

    void waitValue(String ref, String expected) {
        try {
            // Polls until the cell reads as expected; on timeout it asserts instead, so the
            // failure shows the reference and the actual value rather than a bare timeout.
            until(() -> expected.equals(value(ref)));
        } catch (AssertionError e) {
            assertEquals(ref, expected, value(ref));
        }
    }

    @Test
    public void opensXlsxXlsAndNewSheet() throws Exception {
        open(xlsx("名称,数量", "苹果,3"));
        // The model's cells are indexed [column][row], so [0][1] is A2, the first data row.
        assertEquals("苹果", m().getSelectSheetModel().getCells()[0][1].getValue());
        assertEquals("3", value("B2"));
        assertTrue(((TextView) edit.findViewById(R.id.tv_name)).getText().toString().endsWith(".xlsx"));
        // close is called here so the same test can open another file; the @After run then finds
        // controller null.
        close();

        // An HSSF workbook covers the older .xls format, and a second, empty sheet checks that
        // both sheets get a model.
        HSSFWorkbook xls = new HSSFWorkbook();
        xls.createSheet("账目").createRow(0).createCell(0).setCellValue("收入");
        xls.createSheet("第二页");
        open(file(xls, "t" + System.nanoTime() + ".xls"));
        assertTrue(m().getWorkBook() instanceof HSSFWorkbook);
        assertEquals("收入", m().getSelectSheetModel().getCells()[0][0].getValue());
        assertEquals(2, m().getSheetModels().size());
        close();

        // A null file opens an empty workbook under the app's default name.
        open(null);
        assertEquals("工作簿.xlsx", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("", value("A1"));
    }

    @Test
    public void valueAndFormulaRecalculate() throws Exception {
        open(null);
        type("A1", "2");
        type("A2", "3");
        type("A3", "=A1+A2");
        waitValue("A3", "=A1+A2→5");
        // Retyping A1 checks that the dependent formula in A3 recalculates, both in the POI cell
        // and, below, in the sheet model's shown value.
        type("A1", "10");
        waitValue("A1", "10");
        waitValue("A3", "=A1+A2→13");
        // The sheet model is updated apart from the POI cell, so its shown value is awaited on its
        // own.
        until(() -> "13".equals(m().getSelectSheetModel().getCells()[0][2].getValue()));
        close();

        // a date cell is edited as its shown date and keeps a date (2024-01-15 → 2024-01-16)
        XSSFWorkbook dates = new XSSFWorkbook();
        Cell date = dates.createSheet("Sheet1").createRow(0).createCell(0);
        date.setCellValue(45306);
        CellStyle style = dates.createCellStyle();
        // The date format makes the editor show and edit the number as a date rather than as a
        // plain serial number.
        style.setDataFormat((short) 14);
        date.setCellStyle(style);
        open(file(dates, "d" + System.nanoTime() + ".xlsx"));
        // getRealValue gives the text the editor shows for editing; changing its day and
        // committing it must store a number one greater, 45307, so the cell stays numeric rather
        // than turning into text.
        type("A1", m().getSelectSheetModel().getCells()[0][0].getRealValue().replace("15", "16"));
        waitValue("A1", "45307");
    }

    @Test
    public void insertFunction() throws Exception {
        // A1:A3 hold 1, 2 and 4, and A4 is left empty for the function.
        open(xlsx("1", "2", "4"));
        select("A4");
        menu(R.id.rl_action_functions);
        Dialog functions = dialog(ExcelSmartCellFunctionTypeDialog.class);
        // The function list fills after the dialog shows, so the wait is for the SUM label to
        // exist before clicking it.
        until(() -> find(functions.getWindow().getDecorView(), "SUM") != null);
        clickText(functions.getWindow().getDecorView(), "SUM");
        Screens.idleFor(200);
        EditText editor = edit.findViewById(R.id.et_excel);
        assertEquals("=SUM()", editor.getText().toString());
        // The cursor sits at index 5, between the parentheses of "=SUM()", so the range is
        // inserted there; 1 + 2 + 4 gives 7.
        assertEquals(5, editor.getSelectionStart());
        editor.getText().insert(5, "A1:A3");
        click(R.id.iv_ok);
        waitValue("A4", "=SUM(A1:A3)→7");
    }

    @Test
    public void rangeSelection() throws Exception {
        open(xlsx("a,b,c", "d,e,f", "g,h,i"));
        select("A1", "B2");
        assertEquals(4, m().getSelectCellModels().size());
        click(R.id.rl_edit_bold);
        until(() -> font("B2").getBold());
        assertTrue(font("A1").getBold() && font("A2").getBold() && font("B1").getBold());
        // Bold reaches only the dragged block: C1 and A3, just outside it, stay plain.
        assertFalse(font("C1").getBold() || font("A3").getBold());

        // a tap selects one cell again
        select("C3");
        assertEquals(1, m().getSelectCellModels().size());
    }

    @Test
    public void boldItalicUnderlineAndFontSize() throws Exception {
        open(xlsx("文字,其他"));
        select("A1");
        click(R.id.rl_edit_bold);
        click(R.id.rl_edit_italic);
        click(R.id.rl_edit_underline);
        // Each click waits for the previous step to finish, so once underline has landed the bold
        // and italic clicks before it have too.
        until(() -> font("A1").getUnderline() == Font.U_SINGLE);
        assertTrue(font("A1").getBold() && font("A1").getItalic());
        assertFalse(font("B1").getBold());

        click(R.id.rl_edit_fontsize);
        // The size dialog lists sizes as text labels; clickText finds the "24" label and clicks
        // its clickable row.
        clickText(Screens.latestDialog().getWindow().getDecorView(), "24");
        until(() -> font("A1").getFontHeightInPoints() == 24);

        // a second tap takes bold off again
        click(R.id.rl_edit_bold);
        until(() -> !font("A1").getBold());
        assertTrue(font("A1").getItalic());
    }

    /**
     * Opens the colour picker with the button, chooses its preset at index and confirms.
     */
    int pick(int button, int index) {
        // A button of 0 means the picker is already open, as when the border menu opens it.
        if (button != 0) {
            click(button);
        }
        // The picker is a DialogFragment found by its tag in the editor's fragment manager.
        DialogFragment picker = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
        assertNotNull("the colour picker opens", picker);
        Screens.idleFor(100);
        GridView grid = picker.getDialog().findViewById(R.id.gridView);
        // index chooses a preset swatch by its position in the picker's grid.
        ColorPanelView panel = grid.getChildAt(index).findViewById(R.id.cpv_color_panel_view);
        panel.performClick();
        Screens.idleFor(100);
        ((androidx.appcompat.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(200);
        // The alpha byte is masked off so the result compares with a POI colour's RGB, e.g.
        // 0xFF123456 becomes 0x123456.
        return panel.getColor() & 0xFFFFFF;
    }

    int rgb(XSSFColor color) {
        byte[] rgb = color.getRGB();
        // Packs POI's three colour bytes into one int in the same form as pick returns; each byte
        // is masked because Java bytes are signed and 0xC8 would otherwise sign-extend into the
        // higher bits.
        return ((rgb[0] & 0xFF) << 16) | ((rgb[1] & 0xFF) << 8) | (rgb[2] & 0xFF);
    }

    @Test
    public void textFillAndBorderColourThroughThePicker() throws Exception {
        open(xlsx("颜色"));
        select("A1");
        int text = pick(R.id.rl_edit_color, 1);
        // The text colour lands in the cell's XSSF font, so the font colour is awaited and then
        // compared with the chosen swatch.
        until(() -> ((XSSFFont) font("A1")).getXSSFColor() != null);
        assertEquals(text, rgb(((XSSFFont) font("A1")).getXSSFColor()));

        int fill = pick(R.id.rl_edit_background, 3);
        // A fill sets a solid pattern whose foreground colour is the chosen swatch.
        until(() -> style("A1").getFillPattern() == FillPatternType.SOLID_FOREGROUND);
        assertEquals(fill, rgb((XSSFColor) style("A1").getFillForegroundColorColor()));

        // the border colour is chosen from the border menu, which opens again to draw with it
        menu(R.id.rl_action_border);
        Screens.latestDialog().findViewById(R.id.rl_border_color).performClick();
        Screens.idleFor(100);
        int border = pick(0, 5);
        Screens.latestDialog().findViewById(R.id.rl_border_all).performClick();
        until(() -> style("A1").getBorderTop() == BorderStyle.THIN);
        // drawn in the palette colour nearest the chosen one, not the default black
        assertTrue(border != 0 && rgb(((XSSFCellStyle) style("A1")).getTopBorderXSSFColor()) != 0);
    }

    @Test
    public void horizontalAndVerticalAlignmentAndWrap() throws Exception {
        open(xlsx("一段很长很长很长很长很长很长的文字,x"));
        select("A1");
        click(R.id.rl_edit_align_right);
        until(() -> style("A1").getAlignment() == HorizontalAlignment.RIGHT);
        click(R.id.rl_edit_align_center);
        until(() -> style("A1").getAlignment() == HorizontalAlignment.CENTER);

        // A new cell starts bottom-aligned, so both vertical buttons cause a visible change.
        assertEquals(VerticalAlignment.BOTTOM, style("A1").getVerticalAlignment());
        click(R.id.rl_edit_align_top);
        until(() -> style("A1").getVerticalAlignment() == VerticalAlignment.TOP);
        click(R.id.rl_edit_align_middle);
        until(() -> style("A1").getVerticalAlignment() == VerticalAlignment.CENTER);
        // The active alignment button's label takes the primary colour and the other does not, so
        // the toolbar follows the selected cell's style.
        int primary = edit.getColor(R.color.colorPrimary);
        assertEquals(primary, ((TextView) ((ViewGroup) edit.findViewById(R.id.rl_edit_align_middle)).getChildAt(0)).getCurrentTextColor());
        assertFalse(primary == ((TextView) ((ViewGroup) edit.findViewById(R.id.rl_edit_align_top)).getChildAt(0)).getCurrentTextColor());

        // rowY[1] is the first row's bottom edge, so its growth shows the row became taller.
        int height = field("rowY")[1];
        click(R.id.rl_edit_auto_return);
        until(() -> style("A1").getWrapText());
        // the wrapped text's row grows to its lines, and the table draws them
        until(() -> field("rowY")[1] > height);
        // Drawing onto an off-screen bitmap runs the table's drawing of the wrapped text.
        table().draw(new Canvas(Bitmap.createBitmap(table().getWidth(), table().getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(primary, ((TextView) ((ViewGroup) edit.findViewById(R.id.rl_edit_auto_return)).getChildAt(0)).getCurrentTextColor());
        assertEquals(HorizontalAlignment.CENTER, style("A1").getAlignment());
        assertFalse(style("B1").getWrapText());

        // undone one step at a time
        click(R.id.rl_header_action_undo);
        until(() -> !style("A1").getWrapText());
        assertEquals(VerticalAlignment.CENTER, style("A1").getVerticalAlignment());
        // A second undo brings vertical alignment back to top and redo restores centre, so each
        // click was recorded as its own step.
        click(R.id.rl_header_action_undo);
        until(() -> style("A1").getVerticalAlignment() == VerticalAlignment.TOP);
        click(R.id.rl_header_action_redo);
        until(() -> style("A1").getVerticalAlignment() == VerticalAlignment.CENTER);

        // the state is written, read back when the sheet is loaded again
        m().loadSheetContent(0);
        Screens.idleFor(100);
        assertEquals(VerticalAlignment.CENTER, m().getSelectSheetModel().getCells()[0][0].getVerticalAlign());
    }

    @Test
    public void borders() throws Exception {
        open(xlsx("a,b,c", "d,e,f", "g,h,i"));
        select("A1", "B2");
        menu(R.id.rl_action_border);
        // The outer border draws only the block's outside edges: A1 gets top and left but no
        // right, since its right edge lies inside the block.
        Screens.latestDialog().findViewById(R.id.rl_border_outer).performClick();
        until(() -> style("B2").getBorderRight() == BorderStyle.THIN);
        assertEquals(BorderStyle.THIN, style("A1").getBorderTop());
        assertEquals(BorderStyle.THIN, style("A1").getBorderLeft());
        assertEquals(BorderStyle.NONE, style("A1").getBorderRight());
        assertEquals(BorderStyle.THIN, style("B2").getBorderBottom());

        menu(R.id.rl_action_border);
        // The none option removes the borders drawn before, on the outside edges checked here.
        Screens.latestDialog().findViewById(R.id.rl_border_none).performClick();
        until(() -> style("B2").getBorderRight() == BorderStyle.NONE);
        assertEquals(BorderStyle.NONE, style("A1").getBorderTop());
    }

    @Test
    public void mergeAndUnmerge() throws Exception {
        open(xlsx("左上,右上", "左下,右下"));
        select("A1");
        menu(R.id.rl_action_merge);
        // A single selected cell cannot be merged; a toast is shown and no region is made.
        assertEquals("请选择多个单元格后再合并", toast());
        assertEquals(0, m().getSelectSheet().getNumMergedRegions());

        select("A1", "B2");
        menu(R.id.rl_action_merge);
        until(() -> m().getSelectSheet().getNumMergedRegions() == 1);
        assertEquals("A1:B2", m().getSelectSheet().getMergedRegion(0).formatAsString());
        // After merging, the top-left value is kept and B2 is left empty.
        assertEquals("左上", value("A1"));
        assertEquals("", value("B2"));

        // A1 lies in the merged region, and split removes that region again.
        select("A1");
        menu(R.id.rl_action_split);
        until(() -> m().getSelectSheet().getNumMergedRegions() == 0);
    }

    @Test
    public void clearCells() throws Exception {
        open(xlsx("1,2,3"));
        select("A1");
        click(R.id.rl_edit_bold);
        until(() -> font("A1").getBold());
        select("A1", "B1");
        menu(R.id.rl_action_clear);
        // Clearing empties the values of the selected cells only, so C1 keeps 3, and A1 keeps its
        // bold, so the style survives.
        waitValue("A1", "");
        assertEquals("", value("B1"));
        assertEquals("3", value("C1"));
        assertTrue(font("A1").getBold());
    }

    @Test
    public void copyAndPasteInFourModes() throws Exception {
        open(xlsx("2,=A1*2", "3"));
        select("A1");
        menu(R.id.rl_action_paste_all);
        // Pasting before anything has been copied only shows a toast.
        assertEquals("请先复制单元格", toast());

        select("B1");
        // B1 holds =A1*2 and is made bold before copying, so each paste mode shows whether it
        // carries the formula, the value or the style.
        click(R.id.rl_edit_bold);
        until(() -> font("B1").getBold());
        menu(R.id.rl_action_copy);
        assertEquals("已复制", toast());

        select("B2");
        menu(R.id.rl_action_paste_all);
        // a formula is pasted as it is written
        waitValue("B2", "=A1*2→4");
        assertTrue(font("B2").getBold());

        select("B3");
        menu(R.id.rl_action_paste_content);
        // The content mode pastes the value 4 without the formula or the bold.
        waitValue("B3", "4");
        assertFalse(font("B3").getBold());

        select("B4");
        menu(R.id.rl_action_paste_style);
        // The style mode makes B4 exist and bold while it stays empty.
        until(() -> cell("B4") != null && font("B4").getBold());
        assertEquals("", value("B4"));

        select("B5");
        menu(R.id.rl_action_paste_formual);
        // The formula mode brings the formula without the bold.
        waitValue("B5", "=A1*2→4");
        assertFalse(font("B5").getBold());

        // at the last row the block's second row falls off; each column keeps its own values
        select("A1", "B2");
        menu(R.id.rl_action_copy);
        select("A100");
        menu(R.id.rl_action_paste_content);
        waitValue("A100", "2");
        // Content paste takes values, so B100 gets 4, B1's cached result, rather than its formula.
        waitValue("B100", "4");
    }

    @Test
    public void searchNextPreviousAndReplace() throws Exception {
        open(xlsx("苹果,香蕉", "青苹果,梨", "苹果汁,=1+1"));
        View box = edit.findViewById(R.id.ll_search_box);
        View replaceBox = edit.findViewById(R.id.rl_replace_et_box);
        // The search box stays hidden until the header search button is clicked.
        assertEquals(View.GONE, box.getVisibility());
        click(R.id.rl_header_action_search);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, replaceBox.getVisibility());

        EditText key = edit.findViewById(R.id.et_search_key);
        key.setText("西瓜");
        click(R.id.iv_search_next);
        // A key with no match opens a dialog with the app's not-found message instead of moving
        // the selection.
        assertTrue(Screens.describe(Screens.latestDialog().getWindow().getDecorView()).contains("没有找到相关内容"));
        Screens.latestDialog().dismiss();

        key.setText("苹果");
        // Next visits the matches A1, A2 and A3 in order and wraps back to A1; previous goes the
        // other way, wrapping from A1 to A3.
        click(R.id.iv_search_next);
        assertEquals("A1", selected());
        click(R.id.iv_search_next);
        assertEquals("A2", selected());
        click(R.id.iv_search_next);
        assertEquals("A3", selected());
        click(R.id.iv_search_next);
        assertEquals("A1", selected());
        click(R.id.iv_search_pre);
        assertEquals("A3", selected());
        click(R.id.iv_search_pre);
        assertEquals("A2", selected());

        // the replace tab: the selected match is replaced, then all the others
        click(R.id.sl_replace);
        assertEquals(View.VISIBLE, replaceBox.getVisibility());
        ((EditText) edit.findViewById(R.id.et_replace_key)).setText("橙子");
        // A single replace changes only the current match, A2, inside its text, while A1 keeps its
        // value.
        click(R.id.iv_replace_single);
        waitValue("A2", "青橙子");
        assertEquals("苹果", value("A1"));
        click(R.id.iv_replace_all);
        waitValue("A3", "橙子汁");
        assertEquals("橙子", value("A1"));
        // The formula cell B3 is left as it was by replace all.
        assertEquals("=1+1→2", value("B3"));

        // replacing all is one step to undo
        click(R.id.rl_header_action_undo);
        waitValue("A1", "苹果");
        assertEquals("苹果汁", value("A3"));
        // A2 was changed by the earlier single replace, a separate step, so it stays replaced.
        assertEquals("青橙子", value("A2"));

        click(R.id.iv_search_cancel);
        // Cancel clears the search key; the replace cancel hides the replace row, and close hides
        // the whole box.
        assertEquals("", key.getText().toString());
        click(R.id.iv_replace_cancel);
        assertEquals(View.GONE, replaceBox.getVisibility());
        click(R.id.iv_search_close);
        assertEquals(View.GONE, box.getVisibility());
    }

    String selected() {
        // Formats the manager's one selected cell as a reference such as "A2", for comparison with
        // the expected match.
        return new CellReference(m().getSelectCellModel().getRow(), m().getSelectCellModel().getColumn()).formatAsString();
    }
}
