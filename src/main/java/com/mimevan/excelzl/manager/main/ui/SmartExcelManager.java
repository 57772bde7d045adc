/*
 * Keeps one open spreadsheet as an Apache POI workbook plus one SheetModel per sheet, and shows
 * the selected sheet in a SmartTable. Opening a file (loadExcel, or loadCloud for a downloaded
 * copy) reads it lazily in getWorkBook. readExcelCellToSheetModel then turns each sheet into a
 * CellModel grid indexed [column][row], and loadSheetContent hands the selected grid to the table
 * with formats for size, text, pictures and borders. selectSheetPoisition indexes both the
 * workbook's sheets and sheetModels, and sheet create, delete and move keep the two lists in step.
 * initTableConfig must run before loadSheetContent, and save writes the workbook back to a local,
 * cloud-cache or save-as path.
 */
package com.mimevan.excelzl.manager.main.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import androidx.core.content.ContextCompat;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.LeftTopDrawFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.data.format.grid.BaseGridFormat;
import com.bin.david.form.data.format.selected.BaseSelectFormat;
import com.bin.david.form.data.format.selected.IDrawOver;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.ArrayTableData;
import com.bin.david.form.matrix.MatrixHelper;
import com.bin.david.form.utils.DensityUtils;
import com.bin.david.form.utils.DrawUtils;
import com.daivd.chart.component.axis.HorizontalAxis;
import com.daivd.chart.component.axis.VerticalAxis;
import com.daivd.chart.core.LineChart;
import com.daivd.chart.core.base.BaseChart;
import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.LineData;
import com.daivd.chart.data.style.FontStyle;
import com.daivd.chart.provider.component.cross.DoubleDriCross;
import com.daivd.chart.provider.component.point.Point;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.activity.main.SpreadSaveAsActivity;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.common.smarttable.SmartTableCellBorderModel;
import com.mimevan.excelzl.model.common.smarttable.SmartTableColorModel;
import com.mimevan.excelzl.model.prop.UserModel;
import com.mimevan.excelzl.model.realm.SmartWorkBookHistoryModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.AuthManager;
import app.api.CloudManager;
import app.media.FileDownloader;
import app.media.PhotoPicker;
import callback.ResultCallback;
import cloud.CloudDocument;
import files.CloudCacheIndex;
import files.FileCopier;
import history.HistoryItem;
import max.main.MaxContext;
import model.CellModel;
import model.EditAction;
import model.SheetModel;
import spread.SpreadSheetManager;
import util.AttachmentConverter;
import util.SheetUtils;
import util.TaskRunner;
import workbook.ExcelInfo;

import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressBase;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * One shared instance is handed out by instance and getShareManager and lives in a static field
 * until destroy clears it. The open workbook, sheet models, file identity and save flags therefore
 * outlive any one screen that calls instance.
 */
public class SmartExcelManager extends BaseManager {
    private SmartExcelManager(MaxContext max) {
        super(max);

        // Stores the Aalto StAX factory class names in JVM-wide system properties under these
        // three keys. It runs in the constructor, so the properties are in place before this
        // manager opens or writes any workbook.
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLInputFactory",
                "com.fasterxml.aalto.stax.InputFactoryImpl");

        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLOutputFactory",
                "com.fasterxml.aalto.stax.OutputFactoryImpl");

        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLEventFactory",
                "com.fasterxml.aalto.stax.EventFactoryImpl");
    }

    /**
     * Set only by initTableConfig. loadSheetContent, the selection getters and the click and zoom
     * listeners all dereference it, so initTableConfig has to run first.
     */
    protected SmartTable<CellModel> smartTable;

    public static final String NEW_FILE_NAME = "工作簿";

    /**
     * fileName carries no extension. getFileNameIncludeExtension and makeShareFile append the
     * lower-cased fileType to it.
     */
    private String fileName;
    String fileType;
    /**
     * Path of the downloaded working copy of a cloud workbook. getFileFullName and getFilePath
     * return it while isCloud is true.
     */
    private String cacheFileFullName;
    /**
     * For a local workbook this is the file path. For a cloud workbook, setCloudInfo sets it to
     * the document id and user id joined by "_", and getSmartWorkBookInfo reports it as the path.
     */
    private String fileFullName;
    private Workbook workbook;
    /**
     * Size of the file in bytes, read with File.length() when a file is opened, saved or
     * downloaded.
     */
    long fileSize = 0;
    private SmartExcelActionManager smartExcelActionManager;
    private SheetCellEditor smartExcelCellManager;

    /**
     * Set from max.util().date().time(). setLocalFileInfo can instead fill saveTime from the
     * history record, or from the file's lastModified divided by 1000. The update* methods write
     * to the history record only while the matching time is above zero.
     */
    long openTime = 0;
    long saveTime = 0;
    /**
     * Multiplies each cell's font size before it becomes the paint's text size in setTextPaint.
     * For example, 11 × 1.2 = 13.2, which is truncated to 13 sp.
     */
    private float fontScale = 1.2f;

    private boolean isAssetsFile = true;
    /**
     * The smallest grid readExcelCellToSheetModel builds: 100 rows and 26 columns, letters A to Z.
     * getEmptyTableData uses the same bounds, column first.
     */
    private int minRowNum = 100, minColumnNum = 26;

    private boolean isCloud = false;

    /**
     * Set by edits, sheet changes and failed cloud saves. Cleared only after save(String,
     * ResultCallback) finishes writing successfully.
     */
    boolean isNeedSave = false;
    private boolean isCreateExcel = false;
    private AuthManager userAuthManager;
    /**
     * Index of the shown sheet in both the workbook and sheetModels. getSelectSheet,
     * getSelectSheetModel, createCell and getCell all rely on it.
     */
    private int selectSheetPoisition = 0;
    /**
     * True while an undo or redo runs. Both methods refuse to start another until the editor's
     * callback resets it.
     */
    private boolean isDoing = false;

    /**
     * One model per workbook sheet, in workbook order. Position i here must stay the sheet at
     * index i in the POI workbook.
     */
    private java.util.List<SheetModel> sheetModels = new ArrayList<>();

    static SmartExcelManager staticSmartExcelManager;

    CloudManager cloudSpreadManager;
    SpreadSheetManager spreadSheetManager;
    CloudCacheIndex excelHistoryManager;

    /**
     * Context of the editor screen the manager works for.
     */
    MaxContext activity;

    public static SmartExcelManager getShareManager() {
        return staticSmartExcelManager;
    }

    /**
     * Only one manager exists. Later calls rebind it to the new MaxContext and refresh its
     * collaborators, and the open workbook state is kept until destroy().
     */
    public static SmartExcelManager instance(MaxContext max) {
        if(staticSmartExcelManager == null) {
            staticSmartExcelManager = new SmartExcelManager(max);
        } else {
            // A later call keeps this manager but points its three inherited context fields at the
            // new MaxContext. BaseManager helpers and the callbacks then use the current screen.
            staticSmartExcelManager.max = staticSmartExcelManager.maxContext = staticSmartExcelManager.context = max;
        }
        staticSmartExcelManager.activity = max;

        // The collaborators are rebuilt on every call, so they always belong to the latest
        // context. The cell editor is built from this manager and reaches back into it.
        staticSmartExcelManager.smartExcelActionManager = SmartExcelActionManager.instance(max);
        staticSmartExcelManager.userAuthManager = AuthManager.create(max);
        staticSmartExcelManager.cloudSpreadManager = CloudManager.create(max);
        staticSmartExcelManager.spreadSheetManager = SpreadSheetManager.instance(max);
        staticSmartExcelManager.excelHistoryManager = CloudCacheIndex.instance(max);
        staticSmartExcelManager.smartExcelCellManager = SheetCellEditor.create(staticSmartExcelManager);

        return staticSmartExcelManager;
    }

    public void loadCloud(String fileId, ResultCallback callback) {
        // The document details arrive in CloudSheetLoadCallback, which is given this manager and
        // the caller's callback.
        cloudSpreadManager.loadDetail(fileId, true, new CloudSheetLoadCallback(this, callback));
    }

    final void loadCloudForCache(CloudDocument cloudSpreadWorkBookModel, String cachePath, boolean isUpdateCache, ResultCallback callback) {
        // Cloud info must be set first. It sets isCloud, so getFileFullName returns cachePath and
        // loadExcel skips setLocalFileInfo, keeping the name and type taken from the cloud
        // document.
        setCloudInfo(cloudSpreadWorkBookModel, cachePath, isUpdateCache);
        loadExcel(cachePath, false, null, callback);
    }

    /**
     * A sheet can move back only if another sheet follows it. With three sheets, positions 0 and 1
     * may move back and position 2 may not; a single sheet never moves.
     */
    public boolean allowMoveBackSheet(int position) {
        if(getWorkBook().getNumberOfSheets() <= 1)
            return false;
        return  position < getWorkBook().getNumberOfSheets() -1;
    }

    /**
     * The mirror of allowMoveBackSheet. With three sheets, positions 1 and 2 may move to the front
     * and position 0 may not.
     */
    public boolean allowMoveFrontSheet(int position) {
        if(getWorkBook().getNumberOfSheets() <= 1)
            return false;
        return position > 0;
    }

    /**
     * Returns the POI cell at the model's coordinates on the selected sheet and creates the row
     * and cell when they are missing. Unlike getCell, it never returns null, so callers use it
     * before writing a value or style.
     */
    public Cell createCell(CellModel cellModel) {
        Sheet sheet = getWorkBook().getSheetAt(selectSheetPoisition);
        org.apache.poi.ss.usermodel.Row row = sheet.getRow(cellModel.getRowIndex());
        if(row == null) {
            row = createRealRow(cellModel.getRowIndex());
        }

        Cell cell = row.getCell(cellModel.getColumnIndex());
        if(cell == null) {
            cell = row.createCell(cellModel.getColumnIndex());
        }

        return cell;
    }

    public CellModel createCellModel(Cell cell,int colIndex, int rowIndex) {
        return createCellModel(getSelectSheet(), cell, colIndex, rowIndex);
    }

    /**
     * Turns one POI cell into a display model, taking value, alignment, wrap, font, colours and
     * the four border styles and colours from the cell and its style. A null cell yields a blank
     * model with defaults.
     */
    public CellModel createCellModel(Sheet sheet, Cell cell,int colIndex, int rowIndex) {
        CellModel cellModel = new CellModel(max);

        cellModel.setColumnIndex(colIndex);
        cellModel.setRowIndex(rowIndex);

        SmartTableCellBorderModel smartTableCellBorder = new SmartTableCellBorderModel();
        cellModel.setSmartTableCellBorder(smartTableCellBorder);
        if(cell != null) {
            cellModel.setValue(SheetUtils.getCellValue(cell));
            cellModel.setRealValue(SheetUtils.getCellRealValue(cell));
            cellModel.setAlign(SheetUtils.getCellAlign(cell));
            cellModel.setVerticalAlign(SheetUtils.getCellVerticalAlign(cell));
            cellModel.setWrapText(SheetUtils.isWrapText(cell));
            cellModel.setFontBold(SheetUtils.isFontBold(getWorkBook(), cell));
            cellModel.setTextUnderline(SheetUtils.isTextUnderline(getWorkBook(), cell));
            cellModel.setTextItalic(SheetUtils.isTextItalic(getWorkBook(), cell));

            cellModel.setTextColor(SheetUtils.getTextColor(getWorkBook(), cell));
            cellModel.setFontSize(SheetUtils.getFontSize(getWorkBook(), cell));
            cellModel.setBackgroundColor(SheetUtils.getBackgroundColor(getWorkBook(), cell));
            cellModel.setSmartTableCellBorder(smartTableCellBorder);

            smartTableCellBorder.setBorderRightColor(SheetUtils.getBorderRightColor(getWorkBook(), cell.getCellStyle()));
            smartTableCellBorder.setBorderLeftColor(SheetUtils.getBorderLeftColor(getWorkBook(), cell.getCellStyle()));
            smartTableCellBorder.setBorderTopColor(SheetUtils.getBorderTopColor(getWorkBook(), cell.getCellStyle()));
            smartTableCellBorder.setBorderBottomColor(SheetUtils.getBorderBottomColor(getWorkBook(), cell.getCellStyle()));

            smartTableCellBorder.setBorderRight(SheetUtils.getBorderRight(cell));
            smartTableCellBorder.setBorderLeft(SheetUtils.getBorderLeft(cell));
            smartTableCellBorder.setBorderTop(SheetUtils.getBorderTop(cell));
            smartTableCellBorder.setBorderBottom(SheetUtils.getBorderBottom(cell));
        } else {
            // Blank-cell defaults are an 11-point font and empty colours. getTextColor turns an
            // empty text colour into black and getBackgroundColor turns an empty fill into
            // transparent. With a null alignment, getAlign falls back to
            // SheetUtils.getDefaultAlign.
            cellModel.setFontSize(11);
            cellModel.setTextColor(SmartTableColorModel.createEmpty());
            cellModel.setBackgroundColor(SmartTableColorModel.createEmpty());

            cellModel.setAlign(null);
        }

        // Every model, blank or not, takes its size from the sheet's column width and row height,
        // so padding cells still size the table like real ones.
        cellModel.setWidth(SheetUtils.getColumnWidth(sheet, colIndex));
        cellModel.setHeight(SheetUtils.getRowHeight(sheet, rowIndex));

        return cellModel;
    }

    /**
     * Uses the selected sheet for the column width and row height of the blank model.
     */
    private CellModel createEmptyCellModel(int colIndex, int rowIndex) {
        return createCellModel(null, colIndex, rowIndex);
    }

    private CellModel createEmptyCellModel(Sheet sheet, int colIndex, int rowIndex) {
        return createCellModel(sheet, null, colIndex, rowIndex);
    }

    /**
     * Creates a one-sheet XLSX workbook. It returns null if the type
     * is neither "XLSX" nor "XLS". The sheet model is appended to the existing sheetModels list.
     */
    public List<SheetModel> createExcel() {
        fileName = NEW_FILE_NAME;

        fileType = "XLSX";

        if (fileType.equals("XLSX")) {
            workbook = new XSSFWorkbook();
        }

        if (fileType.equals("XLS")) {
            workbook = new HSSFWorkbook();
        }

        if(workbook != null) {
            Sheet sheet = getWorkBook().createSheet("Sheet1");

            SheetModel smartTableSheetModel = new SheetModel(max);
            smartTableSheetModel.setName(sheet.getSheetName());
            smartTableSheetModel.setPosition(0);

            try {
                // Builds the blank 100 by 26 grid for the new sheet. An exception is only printed,
                // and the model is still added to the list.
                readExcelCellToSheetModel(smartTableSheetModel);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.sheetModels.add(smartTableSheetModel);

            // Marking the workbook as new makes isNeedSave report true. It also makes save open
            // the save-as screen instead of writing to a path.
            isCreateExcel = true;
            openTime = max.util().date().time();

            return sheetModels;
        }

        return null;
    }

    /**
     * 14.25 points is the height getRowHeightInPixels treats as a default row, so rows made here
     * can grow to fit their text.
     */
    public org.apache.poi.ss.usermodel.Row createRealRow(int rowIndex) {
        org.apache.poi.ss.usermodel.Row row = getSelectSheet().createRow(rowIndex);
        row.setHeightInPoints(14.25f);
        return row;
    }

    /**
     * Downloads url into a file named from the MD5 of the current timestamp plus ".data". On
     * success the callback gets savePath, which sits in the app's external files directory under
     * that name.
     */
    final void downloadFile(String url, ResultCallback callback) {
        String saveName = max.util().hash().md5("" + max.util().date().timestamp()) + ".data";
        String savePath = max.getContext().getExternalFilesDir(null).getPath() + "/" + saveName;

        // A cache-busting time parameter is appended with "&" when the URL already has a query and
        // "?" otherwise. For example, "a?b=1" becomes "a?b=1&time=" followed by the timestamp.
        FileDownloader.create(max).download(url + (url.contains("?") ? "&" : "?") + "time=" + max.util().date().timestamp(), saveName, new ResultCallback(){
            @Override
            public void onResult(ApiResult apiResult) {
                if(apiResult.isSuccess()) {
                    callBackSuccessResult(callback, savePath);
                } else {
                    callBackError(callback);
                }
            }
        });
    }

    final void downloadFileByCloudJsonData(CloudDocument cloudSpreadWorkBookModel, ResultCallback callback) {
        // The content is written to a fresh cache path. DownloadSheetCallback receives the
        // document, that path and the caller's callback.
        String savePath = createRandomCachePath();

        cloudSpreadManager.readContent(cloudSpreadWorkBookModel.getCloudUrl(), new DownloadSheetCallback(this, cloudSpreadWorkBookModel, savePath, callback));
    }

    private String createRandomCachePath() {
        // The name is the MD5 hash of the current timestamp with a ".data" suffix, placed in the
        // app's cache directory.
        return max.dirCache() + "/" + max.util().hash().md5("" + max.util().date().timestamp()) + ".data";
    }

    private String getCloudPath() {
        return fileFullName;
    }

    /**
     * Builds a line chart styled for the sheet and installs a draw-over that paints it on top of
     * the table. Each call replaces the table's draw-over, so a sheet without chart data removes
     * the previous sheet's chart from view.
     */
    private void loadDataSuc(final ChartData<LineData> chartData) {
        final LineChart lineChart = new LineChart(max.getContext());
        Resources resource = max.getContext().getResources();
        FontStyle.setDefaultTextSpSize(max.getContext(), 12);

        lineChart.getProvider().setShowText(false);
        lineChart.setLineModel(1);
        VerticalAxis leftVerticalAxis = lineChart.getLeftVerticalAxis();
        HorizontalAxis horizontalAxis = lineChart.getHorizontalAxis();
        lineChart.getRightVerticalAxis().setDisplay(true);
        leftVerticalAxis.setAxisDirection(3);
        leftVerticalAxis.setDrawGrid(true);
        horizontalAxis.setAxisDirection(2);
        horizontalAxis.setDrawGrid(false);
        leftVerticalAxis.getAxisStyle().setWidth(max.getContext(), 1);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);
        leftVerticalAxis.getGridStyle().setWidth(max.getContext(), 1).setColor(resource.
                getColor(R.color.arc_text)).setEffect(dashPathEffect);
        horizontalAxis.getGridStyle().setWidth(max.getContext(), 1).setColor(resource.
                getColor(R.color.arc_text)).setEffect(dashPathEffect);

        com.daivd.chart.data.style.LineStyle lineStyle = new DoubleDriCross().getCrossStyle();
        lineStyle.setWidth(max.getContext(),1);
        lineStyle.setColor(resource.getColor(R.color.arc21));

        Point pointStyle = new Point();
        pointStyle.getPointStyle().setWidth(0);
        lineChart.getProvider().setPoint(pointStyle);
        lineChart.getProvider().setArea(false);
        lineChart.setShowChartName(true);
        lineChart.getChartTitle().setDirection(1);

        lineChart.getChartTitle().setPercent(0.2f);
        FontStyle titleStyle = lineChart.getChartTitle().getFontStyle();
        titleStyle.setTextColor(resource.getColor(R.color.arc_temp));
        titleStyle.setTextSpSize(max.getContext(),15);
        lineChart.getLegend().setDirection(3);
        lineChart.getLegend().setPercent(0.2f);
        lineChart.setFirstAnim(false);
        if(chartData != null) {
            lineChart.setChartData(chartData);
        }

        smartTable.getProvider().setDrawOver(new IDrawOver() {
            @Override
            public void draw(Canvas canvas, Rect tableRect, Rect canvasRect, TableConfig config) {
                if(chartData != null) {
                    // The chart covers 90% of the view width and 75% of its height, scaled by
                    // zoom. At zoom 1 on a 1000 × 800 view it is 900 × 600, with a 50 px gap from
                    // the top right corner of the table area.
                    int chartWidth = (int) (smartTable.getWidth() * smartTable.getConfig().getZoom() * 0.90);
                    int chartHeight = (int) (smartTable.getHeight() * smartTable.getConfig().getZoom() * 0.75);
                    setLineChart(lineChart, chartWidth, chartHeight);

                    int padding = (int) (50 * smartTable.getConfig().getZoom());
                    canvas.translate(tableRect.right - chartWidth - padding, tableRect.top + padding);

                    Paint paint = config.getPaint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    // A white rectangle is filled first so the cells under the chart do not show
                    // through it.
                    canvas.drawRect(0, 0, chartWidth, chartHeight, paint);

                    lineChart.draw(canvas);
                }
            }
        });
    }


    // 通过反射设置图表的宽高
    private void setLineChart(LineChart lineChart, int chartWidth, int chartHeight) {
        try {
            // width and height are declared on BaseChart and are written directly, because the
            // chart is not laid out by any parent here. If a field is missing, the exception is
            // printed and the chart keeps its previous size.
            Field fieldWidth = BaseChart.class.getDeclaredField("width");
            Field fieldHeight = BaseChart.class.getDeclaredField("height");
            fieldWidth.setAccessible(true);
            fieldHeight.setAccessible(true);
            fieldWidth.set(lineChart, chartWidth);
            fieldHeight.set(lineChart, chartHeight);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds one sheet model from the POI sheet at its position. It refills the merged ranges
     * and builds a fresh cell grid, with the pictures of the sheet in their cells. Charts are read
     * only from HSSF sheets.
     */
    final void readExcelCellToSheetModel(SheetModel sheetModel) {
        // The existing ranges list is emptied and reused rather than replaced, so any holder of
        // that list sees the new merged ranges.
        if(sheetModel.getRanges() == null) {
            sheetModel.setRanges(new ArrayList<>());
        } else {
            sheetModel.getRanges().clear();
        }

        // The first call may load the workbook from disk.
        getWorkBook();
        Sheet sheet = getWorkBook().getSheetAt(sheetModel.getPosition());
        int sheetMergeCount = sheet.getNumMergedRegions();

        java.util.List<org.apache.poi.ss.util.CellRangeAddress > ranges = new ArrayList<>();
        for (int i = 0; i < sheetMergeCount; i++) {
            ranges.add(sheet.getMergedRegion(i));
        }

        int l = ranges.size();
        for (int i = 0; i < l; i++) {
            org.apache.poi.ss.util.CellRangeAddress range = ranges.get(i);
            // POI gives first row, last row, first column and last column; SmartTable's CellRange
            // takes them in that same order.
            CellRange r = new CellRange(range.getFirstRow(),range.getLastRow(), range.getFirstColumn(), range.getLastColumn());
            sheetModel.getRanges().add(r);
        }

        // 检测图表，每个图表额外预留 40 行
        int charCount = 0;
        HSSFChart[] charts = null;
        if(sheet instanceof HSSFSheet) {
            charts = HSSFChart.getSheetCharts((HSSFSheet) sheet);
            charCount = charts.length * 40;
        }

        // The grid holds every real row, plus 40 per chart, and at least minRowNum rows. For
        // example, lastRowNum 9 with one chart gives 10 + 40 = 50 rows, which is raised to 100.
        int rowNum = sheet.getLastRowNum() + 1 + charCount;
        if(rowNum < minRowNum)
            rowNum = minRowNum;

        CellModel[][] cellModels = new CellModel[rowNum][];
        int colNum = 0;

        // The first pass finds the widest real row. getLastCellNum is one past the last cell
        // index, so a row whose last cell is in column C counts as 3; a missing row counts as 1.
        for (int rowIndex = 0; rowIndex < rowNum; rowIndex++) {
            if (rowIndex < (sheet.getLastRowNum() + 1)) {
                org.apache.poi.ss.usermodel.Row row = sheet.getRow(rowIndex);
                short rowColNum = 1;
                if (row != null) {
                    rowColNum = row.getLastCellNum();
                }

                if (colNum < rowColNum) {
                    colNum = rowColNum;
                }
            }
        }

        if(colNum < minColumnNum)
            colNum = minColumnNum;

        // This grid is row-major, [row][column]. Every row gets exactly colNum models, filled from
        // real cells where they exist and blank otherwise.
        for (int rowIndex = 0; rowIndex < rowNum; rowIndex++) {
            if(rowIndex < (sheet.getLastRowNum() + 1)) {
                org.apache.poi.ss.usermodel.Row row = sheet.getRow(rowIndex);
                CellModel[] cellsInRow = new CellModel[colNum];
                for (int cellIndex = 0; cellIndex < colNum; cellIndex++) {
                    Cell cell = null;
                    if (row != null)
                        cell = row.getCell(cellIndex);

                    CellModel cellModel = createCellModel(sheet, cell, cellIndex, rowIndex);
                    // 读取值
                    cellsInRow[cellIndex] = cellModel;
                }

                cellModels[rowIndex] = cellsInRow;
            } else {
                // Rows past the last real row get blank cells as wide as the data rows, so every
                // column of the grid has a cell in every row.
                CellModel[] cellsInRow = new CellModel[colNum];
                for (int cellIndex = 0; cellIndex < colNum; cellIndex++) {
                    CellModel cellModel = createEmptyCellModel(sheet, cellIndex, rowIndex);
                    cellsInRow[cellIndex] = cellModel;
                }

                cellModels[rowIndex] = cellsInRow;
            }
        }

        // For each series, the numeric values of its value range are read from the sheet. Missing
        // cells and zeros are skipped, and each kept value's row index becomes a label.
        if(charts != null) {
            for (HSSFChart chart : charts) {
                String title = chart.getChartTitle();
                chart.getType();
                HSSFChart.HSSFSeries[] seriesList = chart.getSeries();
                java.util.List<LineData> chartFragments = new ArrayList<>();
                List<String> label = new ArrayList<>();
                for (HSSFChart.HSSFSeries series : seriesList) {
                    java.util.List<Double> chartValues = new ArrayList<>();

                    CellRangeAddressBase rangeAddressBase = series.getValuesCellRange();
                    for (int x = rangeAddressBase.getFirstColumn(); x <= rangeAddressBase.getLastColumn(); x++) {
                        for (int y = rangeAddressBase.getFirstRow(); y <= rangeAddressBase.getLastRow(); y++) {
                            CellModel cellModel = cellModels[y][x];
                            if (cellModel != null && getCell(sheet, cellModel) != null) {
                                Double cellValue = getCell(sheet, cellModel).getNumericCellValue();
                                if (cellValue != 0d) {
                                    chartValues.add(cellValue);
                                    label.add(y + "");
                                }
                            }
                        }
                    }
                    // Each series is added under the same name and colour. setChartData runs after
                    // every series with the growing lists, so the sheet keeps the data of the last
                    // chart read, holding all its series and the labels gathered so far.
                    chartFragments.add(new LineData("系列1", "", 3, max.getContext().getResources().getColor(R.color.arc23), chartValues));
                    sheetModel.setChartData(new ChartData<>((title == null || title.length() == 0) ? "图表标题" : title, label, chartFragments));
                }
            }
        }

        // Pictures are shown in the cell their top-left corner is in.
        for (Map.Entry<String, byte[]> attachment : SheetUtils.getAttachments(sheet).entrySet()) {
            // Keys have the form "row:column", so "3:1" puts the picture in row 3, column 1. A
            // position outside the grid is skipped.
            String[] position = attachment.getKey().split(":");
            int row = Integer.parseInt(position[0]);
            int column = Integer.parseInt(position[1]);
            if (row < rowNum && column < cellModels[row].length) {
                cellModels[row][column].setAttachment(BitmapFactory.decodeByteArray(attachment.getValue(), 0, attachment.getValue().length));
            }
        }

        // Turns the row-major grid into the [column][row] layout that the table and all cell
        // lookups in this class use.
        sheetModel.setCells(ArrayTableData.transformColumnArray(cellModels));
    }

    public void createSheet(ResultCallback callback) {
        // Runs on a background task and fails when no sheet models are loaded yet. On finish the
        // callback gets the new SheetModel or an error.
        max.util().taskRunner().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                java.util.List<SheetModel> sheets = getSheetModels();
                if(sheets == null || sheets.size() <= 0)
                    return null;

                String sheetName;
                int sheetNameNumber = 1;
                // Takes the first unused "SheetN" name. With Sheet1 and Sheet2 present, the loop
                // settles on Sheet3.
                while (true) {
                    sheetName = "Sheet" + sheetNameNumber;
                    if(sheetExist(sheetName)) {
                        sheetNameNumber++;
                        continue;
                    } else {
                        Sheet newSheet = getWorkBook().createSheet(sheetName);
                        if(newSheet == null)
                            return null;
                        break;
                    }
                }

                SheetModel m = new SheetModel(max);
                m.setName(sheetName);
                // POI appends new sheets, so the new sheet's index is the last one, and sheets.add
                // puts its model at the same position.
                m.setPosition(getWorkBook().getNumberOfSheets() - 1);

                try {
                    readExcelCellToSheetModel(m);

                    sheets.add(m);
                    setNeedSave(true);
                    return m;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void onFinish(Object obj) {
                if(obj != null) {
                    callBackSuccessResult(callback, (SheetModel)obj);
                } else {
                    callBackError(callback);
                }
            }
        });
    }

    /**
     * Removes the sheet from the workbook and from sheetModels at the same index and passes -1 as
     * the move target to the action manager. The last remaining sheet cannot be deleted.
     */
    public boolean deleteSheet(int position) {
        if(getWorkBook().getNumberOfSheets() <= 1) {
            return false;
        }

        if (position >= 0 && position < getWorkBook().getNumberOfSheets()) {
            getWorkBook().removeSheetAt(position);
            getSheetModels().remove(position);
            smartExcelActionManager.moveSheet(position, -1);

            // The selection stays on the same sheet where possible. With sheets 0 to 3, deleting 1
            // while 2 is selected moves the selection to 1; deleting the selected sheet 2 selects
            // 1; deleting selected sheet 0 keeps 0.
            if(selectSheetPoisition == position)
                selectSheetPoisition = Math.max(position - 1, 0);
            else if(selectSheetPoisition > position)
                selectSheetPoisition--;

            isNeedSave = true;
            return true;
        }

        return false;
    }

    private void saveCloud(ResultCallback callback) {
        // Writes the workbook into the cloud working copy. SaveCloudCallback gets that path and
        // the caller's callback.
        String cachePath = cacheFileFullName;
        save(cachePath, new SaveCloudCallback(this, cachePath, callback));
    }

    /**
     * Removes the file at cachePath when one is given and marks the workbook as needing a save. It
     * then sets the cloud flag back to the given value and reports message as an error.
     */
    final void callSaveCloudFail(String cachePath, String message, boolean cloud, ResultCallback callback) {
        if(cachePath != null) {
            File file = new File(cachePath);
            if(file.exists()) {
                file.delete();
            }
            setNeedSave(true);
        }

        setCloud(cloud);
        callBackError(callback, message);
    }

    /**
     * Closes and drops the workbook and clears the shared instance. The next instance call builds
     * a new manager with an empty sheet list.
     */
    public void destroy() {
        if(workbook != null) {
            try {
                staticSmartExcelManager.getWorkBook().close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            staticSmartExcelManager.workbook = null;
        }

        staticSmartExcelManager = null;
    }

    public boolean existSheetName(String sheetName) {
        return getWorkBook().getSheet(sheetName) != null;
    }

    public SmartExcelActionManager getActionManager() {
        return smartExcelActionManager;
    }

    /**
     * A model without an explicit alignment gets SheetUtils' default for its POI cell. This is the
     * case for every blank model from createCellModel.
     */
    protected Paint.Align getAlign(CellModel cellModel){
        if(cellModel.getAlign() == null) {
            return SheetUtils.getDefaultAlign(getCell(cellModel));
        }
        return cellModel.getAlign();
    }

    protected int getBackgroundColor(CellModel cellModel){
        if(cellModel.getBackgroundColor().isEmpty()) {
            return Color.TRANSPARENT;
        }
        return cellModel.getBackgroundColor().getValue();
    }

    protected SmartTableCellBorderModel getBorder(CellModel cellModel) {
        return cellModel.getSmartTableCellBorder();
    }

    /**
     * Looks the cell up on the selected sheet.
     */
    public Cell getCell(CellModel cellModel) {
        return getCell(getSelectSheet(), cellModel);
    }

    /**
     * The same for the given sheet.
     */
    Cell getCell(Sheet sheet, CellModel cellModel) {
        // Returns null instead of creating anything when the row is past the last row, the row
        // does not exist, or the column is past the row's cell count. Readers can use it on any
        // coordinate of the padded grid.
        if(cellModel.getRowIndex() > sheet.getLastRowNum())
            return null;

        org.apache.poi.ss.usermodel.Row row = sheet.getRow(cellModel.getRowIndex());
        if(row == null)
            return null;

        if(cellModel.getColumnIndex() > row.getLastCellNum())
            return null;

        return row.getCell(cellModel.getColumnIndex());
    }

    public SheetCellEditor getCellManager() {
        return smartExcelCellManager;
    }

    /**
     * Reads a column letter such as "AB" as a base-26 number with A = 1 and returns it zero-based.
     * For "AB": A gives 1 × 26, B gives 2, the sum is 28, and the result is 27. Case and
     * surrounding spaces are ignored, and any other character throws.
     */
    public int getColumnIndexByLetter(String value) throws Exception {
        String upper = value.toUpperCase().trim();

        char[] characters = upper.toCharArray();
        int s = 0;
        for (int i = 0, l = characters.length; i < l; i++) {
            int letterIndex = characters[i];
            if (letterIndex < 'A' || letterIndex > 'Z')
                throw new Exception("Characters[" + (char) letterIndex + "] not between A and Z.");

            letterIndex = letterIndex - 64;
            s += (letterIndex * Math.pow('Z' - 'A' + 1, l - i - 1));
        }

        return s - 1;
    }

    /**
     * Multiplies the model's width by 7.2 to get the value that measureWidth converts from dp. A
     * width of 10 gives 72.
     */
    protected float getColumnWidthInPixels(CellModel cellModel) {
        return cellModel.getWidth() * 6f * 1.2f;
    }

    protected String getComment(CellModel cellModel) {
        return null;
    }

    protected String getContent(CellModel cellModel) {
        // While updateFormula's redraw is running, a formula cell's stored value is replaced by
        // its freshly evaluated result before display.
        if(isUpdateFormulaValue) {
            Cell cell = getCell(cellModel);
            if (cell != null) {
                String value = SheetUtils.getFormulaValue(getWorkBook(), cell);
                if(value != null) {
                    cellModel.setValue(value);
                }
            }
        }

        String content = cellModel.getValue();
        // A decimal number that does not fit its column is shortened. If even the integer part
        // plus two characters does not fit, it is rounded to a whole number. Otherwise the first
        // scale whose width would pass the column is used. If no scale passes, scale stays 0.
        if(SheetUtils.isNumber(content)) {
            String[] arr = content.split("\\.");
            if(arr.length == 2) {
                String part1 = arr[0];
                String part2 = arr[1];

                int scale = 0;

                // Worked case: font 11 gives 0.99 per character. "3.14159" needs 6.93. A column of
                // 1280 POI units, 1/256 of a character each, gives 5 − 0.625 = 4.375. The integer
                // part plus two characters takes 2.97, scale 2 first passes at 4.95, and the shown
                // text is "3.14".
                double cellWidth = getFontSize(cellModel)*0.09;
                double part1Width = part1.length() * cellWidth;
                double columnWidth = (((double) getSelectSheet().getColumnWidth(cellModel.getColumnIndex())/256) - 0.625);
                double needWidth = content.length() * cellWidth;
                if(columnWidth < needWidth)  {
                    if(columnWidth < part1Width + cellWidth + cellWidth) {
                        content = String.valueOf(Math.round(Double.parseDouble(content)));
                    } else {
                        for (int i = 1; i < part2.length(); i++) {
                            if(part1Width + cellWidth + cellWidth + i*cellWidth > columnWidth) {
                                scale = i;
                                break;
                            }
                        }

                        content = String.valueOf(BigDecimal.valueOf(Double.parseDouble(content)).setScale(scale, RoundingMode.HALF_UP).doubleValue());
                    }
                }


            }
        }

        if(content != null)
            return content;

        return "";
    }

    /**
     * Maps each given cell, such as copies, to the current model at the same column and row of the
     * selected sheet.
     */
    public java.util.List<CellModel> getCurrentCells(java.util.List<CellModel> selectCells) {
        java.util.List<CellModel> list = new ArrayList<>();

        for (CellModel copyCell : selectCells) {
            int column = copyCell.getColumnIndex();
            int row = copyCell.getRowIndex();

            list.add(getSelectSheetModel().getCells()[column][row]);
        }

        return list;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNameIncludeExtension() {
        return fileName + "." + getFileType().toLowerCase();
    }

    public String getFilePath() {
        // A cloud workbook is read from and written to its cache copy, so that path is the file to
        // copy or share.
        if(isCloud)
            return cacheFileFullName;

        return fileFullName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileTypeInfo() {
        if(getFileType().toUpperCase().equals("XLS")) {
            return "Excel 97-2003 工作表";
        } else if(getFileType().toUpperCase().equals("XLSX")) {
            return "Excel 2007-2019 工作表";
        }

        return "未知类型";
    }

    protected boolean getFontBold(CellModel cellModel){
        return cellModel.isFontBold();
    }

    protected int getFontSize(CellModel cellModel){
        return cellModel.getFontSize();
    }

    /**
     * Returns the colours of the custom palette slots 8 through 64 of an XLS workbook as parsed
     * colour ints. For XLSX workbooks, or when no slot yields a colour, it returns null.
     */
    public int[] getPaletteColors() {
        java.util.List<Integer> lst = new ArrayList<>();

        if(getWorkBook() instanceof HSSFWorkbook) {
            HSSFPalette palette  = ((HSSFWorkbook) getWorkBook()).getCustomPalette();
            for (int i = 8 ; i <= 64; i++) {
                HSSFColor c = palette.getColor(i);
                if(c != null) {
                    String colorString = SheetUtils.getColorString(c);
                    if(colorString != null) {
                        lst.add(max.util().color().parse(colorString));
                    }
                }
            }
        }

        if(lst.size() > 0) {
            int[] arr = new int[lst.size()];
            for (int i = 0; i < lst.size(); i++) {
                arr[i] = lst.get(i);
            }

            return arr;
        }

        return null;
    }

    /**
     * Wrapped text is counted as estimated display lines, using the same 0.09 × font size per
     * character as getContent. For example, 20 characters at font 11 in width 10 give ceil(19.8 /
     * 10) = 2 lines.
     */
    protected float getRowHeightInPixels(CellModel cellModel) {
        int cell = SheetUtils.getLineCount(cellModel.getValue());
        if(cellModel.isWrapText() && cell >= 1 && cellModel.getWidth() > 0) {
            // A wrapped line takes as many lines as it is wide, with getContent's estimate of a
            // character's width.
            cell = 0;
            for (String line : cellModel.getValue().split("\r\n|\n|\r", -1)) {
                cell += Math.max(1, (int) Math.ceil(line.length() * getFontSize(cellModel) * 0.09 / cellModel.getWidth()));
            }
        }
        int fontSize = getFontSize(cellModel) + 4;

        float height = cellModel.getHeight();
        // Only rows still at the 14.25 default grow or shrink to fit the text; any other height is
        // kept. For font 11 and 2 lines, each line takes 15, and 14.25 < 30 so 30 is returned. For
        // font 8 and 1 line, 14.25 lies between 12 and 18 and is kept.
        if(height == 14.25 && cell >= 1) {
            if(height < cell * fontSize || height > fontSize * (cell + 0.5))
                return cell * fontSize;
        }
        return height;
    }

    /**
     * Breaks each line where it would pass width: at the last space that fits, or else after the
     * last character that fits.
     */
    private static String[] wrapLines(String[] lines, Paint paint, float width) {
        java.util.List<String> wrapped = new ArrayList<>();
        for (String line : lines) {
            // Example with room for five characters: "ab cdefgh" is first cut to "ab cd", then
            // back to the space, giving "ab". The rest "cdefgh" gives "cdefg" and then "h". The
            // inner loop keeps at least one character per cut, so each pass shortens the line.
            while (line.length() > 1 && paint.measureText(line) > width) {
                int end = line.length() - 1;
                while (end > 1 && paint.measureText(line, 0, end) > width) {
                    end--;
                }
                int space = line.lastIndexOf(' ', end);
                if (space > 0) {
                    end = space;
                }
                wrapped.add(line.substring(0, end));
                line = line.substring(line.charAt(end) == ' ' ? end + 1 : end);
            }
            wrapped.add(line);
        }
        return wrapped.toArray(new String[0]);
    }

    public long getSaveTime() {
        return saveTime;
    }

    /**
     * Returns the model at the table's selected row and column on the selected sheet. It returns
     * null when nothing is selected or the selection lies outside the grid.
     */
    public CellModel getSelectCellModel() {
        int row = getSmartTable().getProvider().getOperation().getSelectRow();
        int col = getSmartTable().getProvider().getOperation().getSelectColumn();

        if(getSelectSheetModel() == null || row < 0 || col < 0 || col >= getSelectSheetModel().getCells().length || row >= getSelectSheetModel().getCells()[col].length)
            return null;
        return getSelectSheetModel().getCells()[col][row];
    }

    public java.util.List<CellModel> getSelectCellModels() {
        java.util.List<CellModel> list = new ArrayList<>();

        // Collects the models in the selected range, column by column, clipped to the grid and
        // skipping null entries. With no selection the list is empty.
        CellRange range = getSmartTable().getProvider().getOperation().getSelectRange();
        if(range == null || getSelectSheetModel() == null)
            return list;
        CellModel[][] cells = getSelectSheetModel().getCells();
        for(int col = range.getFirstCol(); col <= range.getLastCol() && col < cells.length; col++) {
            for(int row = range.getFirstRow(); row <= range.getLastRow() && row < cells[col].length; row++) {
                if(cells[col][row] != null)
                    list.add(cells[col][row]);
            }
        }

        return list;
    }

    public Sheet getSelectSheet() {
        return getWorkBook().getSheetAt(selectSheetPoisition);
    }

    public SheetModel getSelectSheetModel() {
        return getSheetModel(selectSheetPoisition);
    }

    public int getSelectSheetPoisition() {
        return selectSheetPoisition;
    }

    /**
     * Returns null when no workbook is loaded or the position is out of range, instead of letting
     * POI throw.
     */
    public Sheet getSheet(int position) {
        if(getWorkBook() == null || position < 0 || position >= getWorkBook().getNumberOfSheets())
            return null;
        return getWorkBook().getSheetAt(position);
    }

    public SheetModel getSheetModel(int position) {
        if(sheetModels != null && sheetModels.size() > position)
           return sheetModels.get(position);

        return null;
    }

    public java.util.List<SheetModel> getSheetModels() {
        return sheetModels;
    }

    public int getSheetPositionByName(Context context, String sheetName) {
        // Returns -1 when no workbook is loaded; POI also returns -1 for a name it does not know.
        if(workbook != null)
            return getWorkBook().getSheetIndex(sheetName);

        return -1;
    }

    public static class SheetNameException extends Exception {
        public SheetNameException(String message) {
            super(message);
        }
    }

    /**
     * Swaps the sheet with the next one in the workbook, in sheetModels and in the action history.
     * If either of the two was selected, the selection follows it. For example, moving 1 back
     * while 1 is selected selects 2.
     */
    public boolean moveBackSheet(int position) {
        if(allowMoveBackSheet(position)) {
            SheetModel sheet = getSheetModel(position);
            getWorkBook().setSheetOrder(sheet.getName(), position + 1);


            SheetModel lastSheet = getSheetModels().get(position + 1);
            getSheetModels().set(position + 1, sheet);
            getSheetModels().set(position, lastSheet);
            smartExcelActionManager.moveSheet(position, position + 1);

            if(selectSheetPoisition == position) {
                selectSheetPoisition = position + 1;
            } else if(selectSheetPoisition == position + 1) {
                selectSheetPoisition = position;
            }

            isNeedSave = true;
            return true;
        }

        return false;
    }
    /**
     * Swaps the sheet with the previous one, the mirror of moveBackSheet. If either of the two was
     * selected, the selection follows it.
     */
    public boolean moveFrontSheet(int position) {
        if(allowMoveFrontSheet(position)) {
            SheetModel sheet = getSheetModel(position);
            getWorkBook().setSheetOrder(sheet.getName(), position - 1);

            SheetModel frontSheet = getSheetModels().get(position - 1);
            getSheetModels().set(position - 1, sheet);
            getSheetModels().set(position, frontSheet);
            smartExcelActionManager.moveSheet(position, position - 1);

            if(selectSheetPoisition == position) {
                selectSheetPoisition = position - 1;
            } else if(selectSheetPoisition == position - 1) {
                selectSheetPoisition = position;
            }

            isNeedSave = true;
            return true;
        }

        return false;
    }

    public SmartTable<CellModel> getSmartTable() {
        return smartTable;
    }

    /**
     * Builds the history entry for the open workbook. Cloud entries carry the user id and the
     * cloud key as their path, and return null when no user is logged in. Local entries carry "0"
     * and the file path.
     */
    public HistoryItem getSmartWorkBookInfo() {
        if(getWorkBook() != null) {
            HistoryItem smartWorkBookInfoModel = new HistoryItem(max);
            smartWorkBookInfoModel.setCloud(isCloud());
            smartWorkBookInfoModel.setCachePath(cacheFileFullName);
            smartWorkBookInfoModel.setOpenTime(openTime);

            smartWorkBookInfoModel.setName(getFileName());
            smartWorkBookInfoModel.setFileType(getFileType());
            smartWorkBookInfoModel.setFileSize(fileSize);

            String workBookId = "0";
            String path = null;
            if(isCloud()) {
                UserModel user = userAuthManager.getUser();
                if(user == null) {
                    return null;
                }
                workBookId = user.getId();
                path = getCloudPath();
            } else {
                path = getFileFullName();
            }

            smartWorkBookInfoModel.setUserId(workBookId);
            smartWorkBookInfoModel.setPath(path);

            return smartWorkBookInfoModel;
        }

        return null;
    }

    /**
     * An empty text colour is drawn as black.
     */
    protected int getTextColor(CellModel cellModel){
        if(cellModel.getTextColor().isEmpty()) {
            return max.util().color().parse("#000000");
        }
        return cellModel.getTextColor().getValue();
    }

    protected boolean getTextItalic(CellModel cellModel){
        return cellModel.isTextItalic();
    }

    protected boolean getTextUnderline(CellModel cellModel){
        return cellModel.isTextUnderline();
    }

    /**
     * Opens the file lazily on first use. The extension of the path picks HSSF for ".xls" and XSSF
     * for ".xlsx", and otherwise fileType decides. An IOException is printed and leaves the result
     * null, which loadExcel checks.
     */
    public Workbook getWorkBook() {
        if(workbook == null) {
            try (FileInputStream inputStream = new FileInputStream(getFileFullName())) {
                if(getFileFullName().toLowerCase().endsWith("xls")) {
                    workbook = new HSSFWorkbook(inputStream);
                } else if(getFileFullName().toLowerCase().endsWith("xlsx")) {
                    workbook = new XSSFWorkbook(inputStream);
                } else if(fileType != null) {
                    if(fileType.toUpperCase().equals("XLS")) {
                        workbook = new HSSFWorkbook(inputStream);
                    }

                    if(fileType.toUpperCase().equals("XLSX")) {
                        workbook = new XSSFWorkbook(inputStream);
                    }
                }

                // A new workbook has no file yet, so the stored path is cleared and save goes to
                // saveAs.
                if(isCreateExcel()) {
                    setLocalFileInfo("");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return workbook;
    }

    protected boolean hasComment(CellModel cellModel) {
        return false;
    }

    private CellModel[][] getEmptyTableData() {
        // Blank fallback data laid out [column][row]: 26 columns of 100 rows, every entry null.
        return new CellModel[minColumnNum][minRowNum];
    }

    /**
     * Records the open time and, for a local file, reads its name, type and size. All sheets are
     * then read on a background task. Models are appended in workbook order, so list positions
     * match sheet indexes when the list starts empty.
     */
    public void loadExcel(String path, boolean isCreate, String fileName, ResultCallback callback) {
        openTime = max.util().date().time();
        isCreateExcel = isCreate;
        if(!isCloud()) {
            setLocalFileInfo(path);
        }

        if(isCreate && !isCloud()) {
            if(max.util().str().isBlank(fileName)) {
                this.fileName = NEW_FILE_NAME;
            } else {
                this.fileName = fileName;
            }
        }

        if (this.sheetModels == null) {
            this.sheetModels = new ArrayList<>();
        }

        max.util().taskRunner().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                Workbook workbook = getWorkBook();
                if(workbook == null)
                    return null;

                int count = getWorkBook().getNumberOfSheets();
                for (int i = 0; i < count; i++) {
                    Sheet sheet = getWorkBook().getSheetAt(i);
                    SheetModel m = new SheetModel(max);
                    m.setName(sheet.getSheetName());
                    m.setPosition(i);

                    try {
                        readExcelCellToSheetModel(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sheetModels.add(m);
                }

                return workbook;
            }

            @Override
            public void onFinish(Object obj) {
                if(obj != null) {
                    // After an existing local file opens, a copy is kept next to it with ".bak"
                    // appended, and its open time is written to the history.
                    if (isCreateExcel == false) {
                        // a local file that opened is kept as its backup for 文件修复
                        if (!isCloud()) {
                            FileCopier.copy(getFileFullName(), getFileFullName() + ".bak");
                        }
                        updateOpenTime();
                    }
                    callBackSuccessResult(callback, sheetModels);
                } else {
                    callBackError(callback);
                }
            }
        });
    }

    /**
     * Stores the zoom and scroll offset of the sheet being left, then restores those of the sheet
     * being shown. This lets each sheet reopen where it was.
     */
    public void loadSheetContent(int selectSheetPoisition) {
        if(this.selectSheetPoisition != selectSheetPoisition) {
            SheetModel lastSheetModel = getSheetModels().get(this.selectSheetPoisition);
            lastSheetModel.setZoom(getSmartTable().getMatrixHelper().getZoom());
            lastSheetModel.setTranslateX(getSmartTable().getMatrixHelper().getTranslateX());
            lastSheetModel.setTranslateY(getSmartTable().getMatrixHelper().getTranslateY());
        }

        this.selectSheetPoisition = selectSheetPoisition;
        SheetModel sheetModel = getSheetModel(selectSheetPoisition);
        CellModel[][] cells = sheetModel.getCells();
        getSmartTable().getMatrixHelper().setZoom(sheetModel.getZoom());
        getSmartTable().getMatrixHelper().setTranslateX(sheetModel.getTranslateX());
        getSmartTable().getMatrixHelper().setTranslateY(sheetModel.getTranslateY());

        // A sheet without cells shows the blank 26 by 100 grid instead.
        CellModel[][] tableCells = (cells == null || cells.length == 0) ? getEmptyTableData() : cells;
        ArrayTableData<CellModel> tableData = ArrayTableData.create(smartTable, "", tableCells, new TextDrawFormat<CellModel>() {
            @Override
            public int measureHeight(Column<CellModel> column, int position, TableConfig config) {
                // Row heights come from getRowHeightInPixels converted from dp, so wrapped or
                // multi-line text makes default rows taller.
                CellModel cellModel = (CellModel) column.getDatas().get(position);
                if(cellModel != null) {
                    float rowHeightInPixels = getRowHeightInPixels(cellModel);
                    float height = rowHeightInPixels == 0.0f ? 0 : rowHeightInPixels;
                    return (int) (DensityUtils.dp2px(max.getContext(), height));
                }
                return super.measureHeight(column, position, config);
            }

            @Override
            public int measureWidth(Column<CellModel> column, int position, TableConfig config) {
                CellModel cellModel = (CellModel) column.getDatas().get(position);
                int width;
                if(cellModel != null) {
                    float columnWidthInPixels = getColumnWidthInPixels(cellModel);
                    float widthInPixels = columnWidthInPixels == 0.0f ? 0 : columnWidthInPixels;
                    width = DensityUtils.dp2px(max.getContext(), widthInPixels);
                } else {
                    width = DensityUtils.dp2px(max.getContext(), 0);
                }
                return (int) (width);
            }

            // A picture attached to the cell fills the cell, keeping its proportions; the text
            // is drawn over it.
            @Override
            public void draw(Canvas c, Rect rect, CellInfo<CellModel> cellInfo, TableConfig config) {
                // The picture is scaled to fit the cell and centred, with the text drawn over it.
                // For example, a 400 × 400 picture in a 200 × 100 cell scales by 0.25 to 100 ×
                // 100.
                Bitmap attachment = cellInfo.data == null ? null : cellInfo.data.getAttachment();
                if(attachment != null && !attachment.isRecycled() && attachment.getWidth() > 0 && attachment.getHeight() > 0) {
                    float scale = Math.min((float) rect.width() / attachment.getWidth(), (float) rect.height() / attachment.getHeight());
                    int w = (int) (attachment.getWidth() * scale);
                    int h = (int) (attachment.getHeight() * scale);
                    c.drawBitmap(attachment, null, new Rect(rect.centerX() - w / 2, rect.centerY() - h / 2, rect.centerX() + w / 2, rect.centerY() + h / 2), null);
                }
                // Recorded here so that drawText, which super.draw calls, can see this cell's wrap
                // and vertical alignment.
                drawCellModel = cellInfo.data;
                super.draw(c, rect, cellInfo, config);
            }

            // The cell whose text drawText draws: its wrap and vertical alignment place the lines.
            CellModel drawCellModel;

            @Override
            protected void drawText(Canvas canvas, String text, Rect rect, Paint paint) {
                String[] lines = getSplitString(text);
                if(drawCellModel != null && drawCellModel.isWrapText()) {
                    // Wrapped cells are broken to the cell width less 8 px, so text does not touch
                    // the grid lines.
                    lines = wrapLines(lines, paint, rect.width() - 8);
                }
                Paint.FontMetrics metrics = paint.getFontMetrics();
                int height = (int) Math.ceil((metrics.descent - metrics.ascent) * lines.length);
                Rect textRect = rect;
                // When the lines are shorter than the cell, TOP and BOTTOM alignment shrink the
                // text rect to the top or bottom edge. Any other alignment uses the whole cell
                // rect.
                if(drawCellModel != null && height < rect.height()) {
                    if(drawCellModel.getVerticalAlign() == VerticalAlignment.TOP) {
                        textRect = new Rect(rect.left, rect.top, rect.right, rect.top + height);
                    } else if(drawCellModel.getVerticalAlign() == VerticalAlignment.BOTTOM) {
                        textRect = new Rect(rect.left, rect.bottom - height, rect.right, rect.bottom);
                    }
                }
                DrawUtils.drawMultiText(canvas, paint, textRect, lines);
            }

            @Override
            public void setTextPaint(TableConfig config, CellInfo<CellModel> cellInfo, Paint paint) {
                super.setTextPaint(config, cellInfo, paint);
                if(cellInfo.data != null) {
                    config.getPaint().setTextAlign(getAlign(cellInfo.data));
                    // The font size, scaled by fontScale, is converted from sp and multiplied by
                    // the zoom. Text therefore grows with the table. Italic is drawn as a -0.25
                    // skew.
                    int fontSize = (int) (getFontSize(cellInfo.data) * fontScale);
                    config.getPaint().setTextSize(DensityUtils.sp2px(max.getContext(), fontSize) * config.getZoom());
                    config.getPaint().setColor(getTextColor(cellInfo.data));
                    config.getPaint().setFakeBoldText(getFontBold(cellInfo.data));
                    config.getPaint().setUnderlineText(getTextUnderline(cellInfo.data));
                    boolean textItalic = getTextItalic(cellInfo.data);
                    config.getPaint().setTextSkewX(textItalic ? -0.25f : 0.0f);
                }
            }
        });

        // The merged ranges read from the sheet become the table's merged cells.
        if(sheetModel.getRanges() != null) {
            tableData.setUserCellRange(sheetModel.getRanges());
        }

        tableData.setFormat(new IFormat<CellModel>() {
            @Override
            public String format(CellModel cellModel) {
                if(cellModel != null) {
                    return getContent(cellModel);
                }
                return "";
            }
        });
        smartTable.setTableData(tableData);
        loadDataSuc(sheetModel.getChartData());

        // After each draw, the sheet's remembered selection is shown again, or the selection is
        // cleared.
        smartTable.setOnDrawFinishListener(new SmartTable.OnDrawFinishListener() {
            @Override
            public void onDrawFinish() {
                if(getSelectSheetModel().getSelectCell() != null) {
                    smartExcelCellManager.selectCell(getSelectSheetModel().getSelectCell());
                } else {
                    smartExcelCellManager.clearSelectCell();
                }
            }
        });
    }

    /**
     * Stores the table and sets up its headers, backgrounds, grid and zoom. It must run before
     * loadSheetContent or any getter that uses the table.
     */
    public void initTableConfig(SmartTable<CellModel> smartTable) {
        final Context context = max.getContext();

        this.smartTable = smartTable;

        smartTable.getConfig().setShowXSequence(true);
        smartTable.getConfig().setShowYSequence(true);
        smartTable.getConfig().setShowTableTitle(false);

        final int arcColor = ContextCompat.getColor(context, R.color.arc_bg);
        final int excelColor = ContextCompat.getColor(context, R.color.excel_bg);

        smartTable.getConfig().setHorizontalPadding(DensityUtils.dp2px(context, 10f))
                .setVerticalPadding(DensityUtils.dp2px(context, 5f))
                .setXSequenceBackground(new BaseBackgroundFormat(arcColor))
                .setYSequenceBackground(new BaseBackgroundFormat(arcColor))
                .setXSequenceCellBgFormat(new BaseCellBackgroundFormat<Integer>(){
                    @Override
                    public int getBackGroundColor(Integer s) {
                        return arcColor;
                    }
                })
                .setYSequenceCellBgFormat(new BaseCellBackgroundFormat<Integer>(){
                    @Override
                    public int getBackGroundColor(Integer s) {
                        return arcColor;
                    }
                })
                .setLeftAndTopBackgroundColor(arcColor).setSequenceGridStyle(new LineStyle().setColor(excelColor))
                .setLeftTopDrawFormat(new LeftTopDrawFormat(){

                    @Override
                    protected Context getContext() {
                        return context;
                    }

                    @Override
                    protected int getResourceID() {
                        return R.mipmap.excel_triangle;
                    }
                });

        smartTable.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Cell fills come from the model; cells without a model are transparent.
                if(cellInfo.data != null)
                    return getBackgroundColor((CellModel)cellInfo.data);
                return Color.TRANSPARENT;
            }
        });

        smartTable.getConfig().setTableGridFormat(new BaseGridFormat(){
            @Override
            public void drawContentGrid(Canvas c, int columnIndex, int rowIndex, Rect rect, CellInfo cellInfo, Paint paint) {
                if(cellInfo.data != null) {
                    getBackgroundColor(((CellModel) cellInfo.data));

                    Path linePath = new Path();
                    SmartTableCellBorderModel border = getBorder((CellModel)cellInfo.data);
                    paint.getColor();

                    // Each side is drawn only when its style is not NONE. DASHED sides get a dash
                    // effect, other styles a solid line, and an empty colour makes that side
                    // transparent.
                    if (border.getBorderTop() != BorderStyle.NONE.getCode()) {
                        if (border.getBorderTop() == BorderStyle.DASHED.getCode()) {
                            paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
                        } else {
                            paint.setPathEffect(null);
                        }

                        linePath.rewind();
                        linePath.moveTo(rect.left, rect.top);
                        linePath.lineTo(rect.right, rect.top);

                        if(border.getBorderTopColor().isEmpty()) {
                            paint.setColor(Color.TRANSPARENT);
                        } else {
                            paint.setColor(border.getBorderTopColor().getValue());
                        }
                        c.drawPath(linePath, paint);
                    }

                    if(border.getBorderLeft() != BorderStyle.NONE.getCode()) {
                        if (border.getBorderLeft() == BorderStyle.DASHED.getCode()) {
                            paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
                        } else {
                            paint.setPathEffect(null);
                        }

                        linePath.rewind();
                        linePath.moveTo(rect.left, rect.top);
                        linePath.lineTo(rect.left, rect.bottom);

                        if(border.getBorderLeftColor().isEmpty()) {
                            paint.setColor(Color.TRANSPARENT);
                        } else {
                            paint.setColor(border.getBorderLeftColor().getValue());
                        }
                        c.drawPath(linePath, paint);
                    }

                    if(border.getBorderRight() != BorderStyle.NONE.getCode()) {
                        if (border.getBorderRight() == BorderStyle.DASHED.getCode()) {
                            paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
                        } else {
                            paint.setPathEffect(null);
                        }

                        linePath.rewind();
                        linePath.moveTo(rect.right, rect.top);
                        linePath.lineTo(rect.right, rect.bottom);

                        if(border.getBorderRightColor().isEmpty()) {
                            paint.setColor(Color.TRANSPARENT);
                        } else {
                            paint.setColor(border.getBorderRightColor().getValue());
                        }
                        c.drawPath(linePath, paint);
                    }

                    if(border.getBorderBottom() != BorderStyle.NONE.getCode()) {
                        if (border.getBorderBottom() == BorderStyle.DASHED.getCode()) {
                            paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
                        } else {
                            paint.setPathEffect(null);
                        }

                        linePath.rewind();
                        linePath.moveTo(rect.left, rect.bottom);
                        linePath.lineTo(rect.right, rect.bottom);

                        if(border.getBorderBottomColor().isEmpty()) {
                            paint.setColor(Color.TRANSPARENT);
                        } else {
                            paint.setColor(border.getBorderBottomColor().getValue());
                        }
                        c.drawPath(linePath, paint);
                    }

                    // The paint is shared with the rest of the table, so the dash effect is
                    // removed before it is handed back.
                    paint.setPathEffect(null);
                }
            }
        });
        smartTable.getConfig().setHorizontalPadding(0);
        smartTable.getConfig().setSequenceHorizontalPadding(0);
        smartTable.getConfig().setVerticalPadding(0);
        // Zoom is allowed from 0.5 to 3 times.
        smartTable.setZoom(true, 3f, 0.5f);
        smartTable.setSelectFormat(new BaseSelectFormat());

        // Zoom and scroll changes are stored on the selected sheet's model, and loadSheetContent
        // restores them when that sheet is shown again.
        smartTable.getMatrixHelper().setOnZoomListener(new MatrixHelper.OnZoomListener() {
            @Override
            public void onZoom(float ration) {
                SheetModel selectSheetModel = getSelectSheetModel();
                if(selectSheetModel != null) {
                    selectSheetModel.setZoom(ration);
                }
            }
        });

        smartTable.getMatrixHelper().setOnTranslateListener(new MatrixHelper.OnTranslateListener() {
            @Override
            public void onTranslate(int x, int y) {
                SheetModel selectSheetModel = getSelectSheetModel();
                if(selectSheetModel != null) {
                    selectSheetModel.setTranslateX(x);
                    selectSheetModel.setTranslateY(y);
                }
            }
        });
    }
    public boolean isCloseNeedSave() {
        return isNeedSave;
    }

    public boolean isCloud() {
        return isCloud;
    }

    public boolean isCreateExcel() {
        return isCreateExcel;
    }

    public boolean isDoing() {
        return isDoing;
    }

    /**
     * A new workbook always counts as unsaved; otherwise the edit flag decides. isCloseNeedSave
     * reports only the flag.
     */
    public boolean isNeedSave() {
        if(isCreateExcel())
            return true;
        return isNeedSave;
    }

    public boolean isRedo() {
        return smartExcelActionManager.isRedo();
    }

    public boolean isUndo() {
        return smartExcelActionManager.isUndo();
    }

    /**
     * Places a copy of the current file in the cache directory's share_file folder, named fileName
     * plus the lower-case type, and returns that path. A file already at that path is deleted
     * first, and the copy is skipped when the source is the same path.
     */
    public String makeShareFile() {
        String filePath = getFilePath();
        String shareFileDirPath =max.dirCache() + "/" + "share_file/";
        File shareFileDir = new File(shareFileDirPath);
        shareFileDir.delete();
        shareFileDir.mkdir();

        String shareFilePath = shareFileDirPath + this.fileName + "." + this.fileType.toLowerCase();
        File shareFile = new File(shareFilePath);
        if(shareFile.exists()) {
            shareFile.delete();
        }

        if(!shareFilePath.equals(filePath)) {
            FileCopier.copy(filePath, shareFilePath);
        }

        return shareFilePath;
    }

    /**
     * Renames the sheet in the model and the workbook. It returns false for a blank name or bad
     * position, true without change for the same name, and throws SheetNameException when another
     * sheet already has the name.
     */
    public boolean renameSheet(int sheetPisition, String sheetName) throws SheetNameException {
        if(max.util().str().isBlank(sheetName)) {
            return false;
        } else if(sheetPisition < 0) {
            return false;
        } else if(sheetPisition >= getWorkBook().getNumberOfSheets()) {
            return false;
        } else if(getWorkBook().getSheetAt(sheetPisition) == null) {
            return false;
        } else if(sheetName.equals(getSheetModel(sheetPisition).getName())) {
            return true;
        } else if(existSheetName(sheetName)) {
            throw new SheetNameException("重命名失败，工作表名称已存在");
        } else {
            getSheetModel(sheetPisition).setName(sheetName);
            getWorkBook().setSheetName(sheetPisition, sheetName);

            isNeedSave = true;
            return true;
        }
    }

    private boolean sheetExist(String sheetName) {
        return getWorkBook().getSheet(sheetName) != null;
    }

    /**
     * Takes the next redo action and lets the cell editor apply it with false as the undo flag.
     * Only one undo or redo runs at a time; a second request gets an error message.
     */
    public void redo(ResultCallback callback) {
        if (isDoing) {
            callBackError(callback, "你的手速也太快了吧，上一个操作还没执行完呢！");
        } else {
            isDoing = true;
            final EditAction actionModel = smartExcelActionManager.popRedoAction();
            if(actionModel != null) {
                smartExcelCellManager.doAction(actionModel, false, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        isDoing = false;
                        callBackSuccessResult(callback, actionModel);
                    }
                });
            } else {
                isDoing = false;
                callBackError(callback, "你的手速也太快了！");
            }
        }
    }

    public void reloadSheetModel(ResultCallback callback){
        // The table is marked as notifying before ReadSheetTask rereads the sheet on a background
        // task.
        getSmartTable().getIsNotifying().set(true);
        max.util().taskRunner().execute(new ReadSheetTask(this, callback));
    }


    /**
     * Rereads only the selected sheet's model. It clears the notifying mark and reports success
     * even when reading threw.
     */
    public void reloadSheetModelNoUpdate(ResultCallback callback) {
        smartTable.getIsNotifying().set(true);
        max.util().taskRunner().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                try {
                    readExcelCellToSheetModel(getSelectSheetModel());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void onFinish(Object obj) {
                getSmartTable().getIsNotifying().set(false);
                callBackSuccess(callback);
            }
        });
    }

    /**
     * Does nothing, and does not call the callback, when no workbook is open or nothing needs
     * saving. A new workbook opens the save-as screen. A cloud workbook writes to its cache copy,
     * and a local workbook first asks for storage permission.
     */
    public void save(ResultCallback callback) {
        if(getWorkBook() == null || !isNeedSave())
            return;

        if(isCreateExcel()) {
            saveAs();
            callBackWarning(callback, "请选择需要保存的位置");
        } else if(isCloud()) {
            saveCloud(callback);
        } else {
            max.getActivity(PermissionBaseActivity.class).gainStoragePermissions("为了保存手机本地的表格文件，需要允许读取和编辑文件权限！", new SaveLocalCallback(this, callback));
        }
    }

    /**
     * Writes the whole workbook to savePath on a background task. On success a local workbook
     * adopts savePath as its file, the unsaved flag clears, and a new workbook stops counting as
     * new.
     */
    void save(String savePath, ResultCallback callback) {
        max.util().taskRunner().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                try {
                    SheetCellEditor cell = getCellManager();
                    // Commits the edit in progress first, so a cell still being typed into is part
                    // of the written file.
                    cell.getEditManager().commitEdit();

                    // 使用流将内容写入
                    try (OutputStream outputStream = new FileOutputStream(savePath)) {
                        getWorkBook().write(outputStream);
                        outputStream.flush();
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public void onFinish(Object obj) {
                if((Boolean)obj) {
                    if (!isCloud()) {
                        setLocalFileInfo(savePath);
                    }

                    isNeedSave = false;
                    saveTime = max.util().date().time();


                    if(isCreateExcel()) {
                        if (!isCloud())
                            updateSaveTime();
                        isCreateExcel = false;
                    }

                    callBackSuccess(callback);
                } else {
                    callBackError(callback, "保存失败");
                }
            }
        });
    }

    public void saveAs() {
        SpreadSaveAsActivity.open();
    }

    /**
     * The cloud flag is set before writing so save does not adopt the temporary path as a local
     * file. The previous flag goes to SaveToCloudCallback.
     */
    public void saveAsCloud(String newFileName, String newFileType, ResultCallback callback) {
        String cachePath = createRandomCachePath();
        boolean tempIsCloud = isCloud();
        setCloud(true);

        save(cachePath, new SaveToCloudCallback(this, cachePath, newFileName, callback, tempIsCloud));
    }

    /**
     * Clearing the cloud flag first makes save adopt savePath as the local file. On failure the
     * previous flag is put back.
     */
    public void saveAsMobild(String savePath, ResultCallback callback) {
        boolean tempIsCloud = isCloud();
        setCloud(false);

        save(savePath, new ResultCallback(){
            @Override
            public void onResult(ApiResult apiResult) {
                if(apiResult.isSuccess()) {
                    openTime = max.util().date().time();
                    updateSaveTime();

                    callBackSuccess(callback, apiResult.getMessage());
                } else {
                    setCloud(tempIsCloud);

                    callBackError(callback, apiResult.getMessage());
                }
            }
        });
    }

    private void setCloud(boolean isCloud) {
        this.isCloud = isCloud;
    }

    public void setDoing(boolean doing) {
        isDoing = doing;
    }

    /**
     * Splits the path into name, type and size and looks up the last save time. For example,
     * "/docs/Budget.xlsx" gives name "Budget" and type "XLSX". Without a history time the file's
     * lastModified is used, divided by 1000. A blank path only clears fileFullName.
     */
    public void setLocalFileInfo(String path) {
        if(max.util().str().isBlank(path)) {
            fileFullName = "";
        } else {
            File file = new File(path);

            fileFullName = path;
            fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            fileType = getFileFullName().substring(getFileFullName().lastIndexOf(".") + 1).toUpperCase();
            fileSize = file.length();

            HistoryItem info = getSmartWorkBookInfo();
            if(info != null) {
                SmartWorkBookHistoryModel smartWorkBookHistoryModel = info.getHistoryModel();
                if (smartWorkBookHistoryModel != null)
                    saveTime = smartWorkBookHistoryModel.getLastSaveTime();

                if(saveTime == 0) {
                    saveTime = file.lastModified() / 1000;
                }
            }
        }
    }

    public void setNeedSave(boolean needSave) {
        this.isNeedSave = needSave;
    }

    public void setOnClickCellListener(final SmartTable.OnClickCellListener<CellModel> listener) {
        getSmartTable().setOnClickCellListener(new SmartTable.OnClickCellListener<CellModel>(){
            @Override
            public void onClickCell(CellModel data, boolean isLongPress) {
                // The clicked cell is remembered on the sheet model, so the draw-finish listener
                // can select it again after a redraw.
                getSelectSheetModel().setSelectCell(data);

                if (listener != null)
                    listener.onClickCell(data, isLongPress);
            }
        });
    }

    public void setOnDoubleClickListener(SmartTable.OnDoubleClickCellListener<CellModel> listener) {
        smartTable.setOnDoubleClickCellListener(listener);
    }
    public void setOnLongClickCellListener(final SmartTable.OnLongClickCellListener<CellModel> listener) {
        getSmartTable().setOnLongClickCellListener(listener);
    }

    /**
     * Draws the used part of the selected sheet (from A1 to the last cell with a value, fill or
     * picture) at zoom 1, with or without column letters and row numbers.
     */
    public Bitmap shotTable(boolean hasXY) {
        // Scans the [column][row] grid for the last column and row holding a value, a fill or a
        // picture. A merged range starting at such a cell extends the bounds to its end. For
        // example, a value at C5 merged to E6 gives column 4 and row 5.
        int maxColumn = 0;
        int maxRow = 0;

        for (int i = 0; i < getSelectSheetModel().getCells().length; i++) {
            for (int j = 0; j < getSelectSheetModel().getCells()[i].length; j++) {
                CellModel cellModel = getSelectSheetModel().getCells()[i][j];

                if(cellModel == null) {
                    continue;
                }

                if(!max.util().str().isNotBlank(cellModel.getRealValue())) {
                    if(cellModel.getBackgroundColor().isEmpty() && cellModel.getAttachment() == null) {
                        continue;
                    }
                }

                // The grid is [column][row]: i is the column and j the row.
                if(i > maxColumn) {
                    CellRangeAddressBase range = getCellManager().getMergedRange(i, j);
                    if(range != null) {
                        maxColumn = range.getLastColumn();
                    } else {
                        maxColumn = i;
                    }
                }

                if (j > maxRow) {
                    CellRangeAddressBase range = getCellManager().getMergedRange(i, j);
                    if(range != null) {
                        maxRow = range.getLastRow();
                    } else {
                        maxRow = j;
                    }
                }
            }
        }


        // The table is drawn into a bitmap from the first cell through these last indexes, with
        // headers when hasXY is true.
        Bitmap bitmap = getSmartTable().drawToBitmap(maxColumn, maxRow, hasXY);

        return bitmap;
    }

    /**
     * The undo mirror of redo: it takes the next undo action and lets the cell editor apply it
     * with true as the undo flag.
     */
    public void undo(ResultCallback callback) {
        if (isDoing) {
            callBackError(callback, "你的手速也太快了吧，上一个操作还没执行完呢！");
        } else {
            isDoing = true;
            final EditAction actionModel = smartExcelActionManager.popUndoAction();
            if(actionModel != null) {
                smartExcelCellManager.doAction(actionModel, true, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        isDoing = false;
                        callBackSuccessResult(callback, actionModel);
                    }
                });
            } else {
                isDoing = false;
                callBackError(callback, "你的手速也太快了！");
            }
        }
    }

    /**
     * While true, getContent re-evaluates formula cells during drawing.
     */
    boolean isUpdateFormulaValue = false;

    /**
     * Asks for a redraw in which formulas are re-evaluated, then clears the flag and runs runnable
     * when drawing finishes. The listener it sets replaces the one from loadSheetContent.
     */
    public void updateFormula(Runnable runnable) {
        smartTable.notifyDataChanged();
        isUpdateFormulaValue = true;

        smartTable.setOnDrawFinishListener(new SmartTable.OnDrawFinishListener() {
            @Override
            public void onDrawFinish() {
                isUpdateFormulaValue = false;
                if(runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * This and the update* methods below write to the workbook's history record only once the
     * matching time is above zero.
     */
    private void updateCachePath(String cachePath) {
        if(saveTime > 0)
            getSmartWorkBookInfo().getHistoryModel().saveCachePath(cachePath);
    }

    final void updateFileSize(String path) {
        fileSize = new File(path).length();
        updateFileSize();
    }

    final void updateFileSize() {
        if(saveTime > 0)
            getSmartWorkBookInfo().getHistoryModel().saveSize(fileSize);
    }

    private void updateOpenTime() {
        if(openTime > 0)
            getSmartWorkBookInfo().getHistoryModel().saveLastTime(openTime);
    }

    final void updateSaveTime() {
        if(saveTime > 0)
            getSmartWorkBookInfo().getHistoryModel().saveLastSaveTime(saveTime);
    }

    String getFileFullName() {
        if(isCloud())
            return cacheFileFullName;
        return fileFullName;
    }

    final void setCloudInfo(CloudDocument cloudSpreadWorkBookModel, String cachePath, boolean isUpdateCache) {
        UserModel user = userAuthManager.getUser();
        if(user != null) {
            String uid = user.getId();

            File file = new File(cachePath);

            setCloud(true);
            cacheFileFullName = cachePath;
            fileFullName = cloudSpreadWorkBookModel.getId() + "_" + uid;
            fileName = cloudSpreadWorkBookModel.getName();
            fileType = cloudSpreadWorkBookModel.getFileType().toUpperCase();
            fileSize = file.length();
            saveTime = cloudSpreadWorkBookModel.getSaveTime();

            if(isUpdateCache) {
                updateCachePath(cachePath);
                updateSaveTime();
            }
        }
    }

    /**
     * Lets the user take or pick a photo and puts it into the cell that info names.
     */
    public void insertPicture(ExcelInfo info, boolean replace, Runnable done) {
        // The chosen photo goes to InsertPictureCallback together with the target cell, the
        // replace flag and done.
        PhotoPicker.create(max).showPickerDialog(new PhotoPicker.PickOptions(), new InsertPictureCallback(this, info, replace, done));
    }

    /**
     * Puts bitmap into the cell that info names (scaled down to at most 1024 pixels a side),
     * writes it into the sheet and records the change. Without replace a cell that already holds
     * a picture is left alone. isFix leaves the loading indicator and the undo history alone.
     * Closes the loading indicator, then runs done.
     */
    public void insertPictureByBitmap(ExcelInfo info, Bitmap bitmap, boolean replace, boolean isFix, Runnable done) {
        CellModel[][] cells = getSelectSheetModel().getCells();
        CellModel cellModel = info.getColumn() < cells.length && info.getRow() < cells[info.getColumn()].length ? cells[info.getColumn()][info.getRow()] : null;
        if(cellModel == null || (!replace && cellModel.getAttachment() != null)) {
            if(!isFix) {
                max.closeLoading();
                max.toast(cellModel == null ? "插入图片失败" : "该单元格已有图片");
            }
            return;
        }

        // Pictures larger than 1024 pixels on their longer side are scaled down, keeping their
        // proportions. For example, 4000 × 3000 scales by 0.256 to 1024 × 768.
        float scale = Math.min(1f, 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if(scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }

        // The cell is copied before and after the picture is set, giving the undo and redo states
        // of the action.
        EditAction editAction = new EditAction(max, getSelectSheetPoisition(), cellModel.copy());
        editAction.setUndoData(CellModel.copyList(cellModel.toList()));
        cellModel.setAttachment(bitmap);
        SheetUtils.addAttachment(getSelectSheet(), AttachmentConverter.convert(max, cellModel));
        editAction.setRedoData(CellModel.copyList(cellModel.toList()));
        if(!isFix) {
            getActionManager().addAction(editAction);
        }

        setNeedSave(true);
        if(smartTable != null) {
            smartTable.invalidate();
        }
        if(!isFix) {
            max.closeLoading();
        }
        if(done != null) {
            done.run();
        }
    }

    /**
     * Fits every picture of the selected sheet into the cell its top-left corner is in, so the
     * editor shows it in that cell. The message says how many were fixed.
     */
    public void fixPicture(ResultCallback callback) {
        Sheet sheet = getSelectSheet();
        Map<String, byte[]> attachments = SheetUtils.getAttachments(sheet);
        if(attachments.isEmpty()) {
            callBackSuccess(callback, "当前工作表没有需要修复的图片");
            return;
        }

        for (Map.Entry<String, byte[]> attachment : attachments.entrySet()) {
            // Keys have the form "row:column". Each picture is written again at that position with
            // its own bytes.
            String[] position = attachment.getKey().split(":");
            SheetUtils.addAttachment(sheet, new ExcelInfo(Integer.parseInt(position[0]), Integer.parseInt(position[1]), attachment.getValue()));
        }
        setNeedSave(true);

        // The count is taken now because the message is built after the asynchronous reload.
        final int count = attachments.size();
        reloadSheetModel(new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                callBackSuccess(callback, "图片修复完成，共修复" + count + "张图片");
            }
        });
    }
}
