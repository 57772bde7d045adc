package com.mimevan.excelzl.manager.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;

import com.bin.david.form.core.SmartTable;
import com.daivd.chart.core.LineChart;
import com.daivd.chart.core.base.BaseChart;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.common.config.ExcelFileTypes;
import com.mimevan.excelzl.common.excel.callback.ExcelOperationCallback;
import com.mimevan.excelzl.common.excel.cell.ExcelCellUtils;
import com.mimevan.excelzl.common.file.ExcelFileUtils;
import com.mimevan.excelzl.core.AppContainer;
import com.mimevan.excelzl.core.BaseManager;
import com.mimevan.excelzl.core.data.CloudSpreadManager;
import com.mimevan.excelzl.core.data.ExcelHistoryManager;
import com.mimevan.excelzl.core.data.SpreadSheetManager;
import com.mimevan.excelzl.core.result.ApiResult;
import com.mimevan.excelzl.core.result.callback.ResultCallback;
import com.mimevan.excelzl.core.user.auth.UserAuthManager;
import com.mimevan.excelzl.main.activity.ExcelSmartSaveAsActivity;
import com.mimevan.excelzl.model.common.smarttable.SmartTableActionModel;
import com.mimevan.excelzl.model.common.smarttable.SmartTableCellBorderModel;
import com.mimevan.excelzl.model.common.smarttable.SmartTableCellModel;
import com.mimevan.excelzl.model.common.smarttable.SmartTableColorModel;
import com.mimevan.excelzl.model.common.smarttable.SmartTableSheetModel;
import com.mimevan.excelzl.model.common.smarttable.SmartWorkBookInfoModel;
import com.mimevan.excelzl.model.realm.SmartWorkBookHistoryModel;
import com.mimevan.excelzl.model.response.CloudSpreadWorkBookModel;
import com.mimevan.excelzl.model.response.UserModel;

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

import m.query.main.MQManager;
import m.query.utils.ThreadUtils;

import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressBase;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SmartExcelManager extends BaseManager {
    private SmartExcelManager(MQManager $) {
        super($);

        // These properties point POI's StAX lookups at the Aalto factory classes. They are set in
        // the constructor so they are in place before the first workbook is parsed or written.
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

    protected SmartTable<SmartTableCellModel> smartTable;

    public static final String NEW_FILE_NAME = "工作簿";

    private String fileName;
    String fileType;
    private String cacheFileFullName;
    private String fileFullName;
    private Workbook workbook;
    private long fileSize = 0;
    private SmartExcelActionManager smartExcelActionManager;
    private SmartExcelCellManager smartExcelCellManager;
    private SmartExcelDoActionManager smartExcelDoActionManager;

    long openTime = 0;
    long saveTime = 0;
    private float fontScale = 1.2f;

    private boolean isAssetsFile = true;
    private int minRowNum = 100, minColumnNum = 26;

    private boolean isCloud = false;

    boolean isNeedSave = false;
    private boolean isCreateExcel = false;
    private UserAuthManager userAuthManager;
    private int selectSheetPoisition = 0;
    private boolean isDoing = false;

    private ExcelOperationCallback callback;

    private java.util.List<SmartTableSheetModel> sheetModels = new ArrayList<>();

    static SmartExcelManager staticSmartExcelManager;

    CloudSpreadManager cloudSpreadManager;
    SpreadSheetManager spreadSheetManager;
    ExcelHistoryManager excelHistoryManager;

    public static SmartExcelManager getShareManager() {
        return staticSmartExcelManager;
    }

    /**
     * Only one manager exists. Later calls rebind it to the new MQManager and refresh its
     * collaborators, and the open workbook state is kept until destroy().
     */
    public static SmartExcelManager instance(MQManager $) {
        if(staticSmartExcelManager == null) {
            staticSmartExcelManager = new SmartExcelManager($);
        } else {
            staticSmartExcelManager.$ = $;
        }

        staticSmartExcelManager.smartExcelActionManager = SmartExcelActionManager.instance($);
        staticSmartExcelManager.userAuthManager = AppContainer.instance($).getUserAuthManager();
        staticSmartExcelManager.cloudSpreadManager = CloudSpreadManager.instance($);
        staticSmartExcelManager.spreadSheetManager = SpreadSheetManager.instance($);
        staticSmartExcelManager.excelHistoryManager = ExcelHistoryManager.instance($);
        staticSmartExcelManager.smartExcelCellManager = SmartExcelCellManager.instance($);
        staticSmartExcelManager.smartExcelDoActionManager = SmartExcelDoActionManager.instance($);

        return staticSmartExcelManager;
    }

    public void loadCloud(String fileId, ResultCallback callback) {
        cloudSpreadManager.loadWorkBook(fileId, true, new LoadCloudCallback(this, callback));
    }

    /**
     * setCloudInfo must run first. loadExcel skips local path setup for cloud files, and
     * getWorkBook reads the cache path only after isCloud is set.
     */
    final void loadCloudForCache(CloudSpreadWorkBookModel cloudSpreadWorkBookModel, String cachePath, boolean isUpdateCache, ResultCallback callback) {
        setCloudInfo(cloudSpreadWorkBookModel, cachePath, isUpdateCache);
        loadExcel(cachePath, false, null, callback);
    }

    /**
     * A single sheet cannot move. Otherwise any position up to count - 2 can move back.
     */
    public boolean allowMoveBackSheet(int position) {
        if(getWorkBook().getNumberOfSheets() <= 1)
            return false;
        return  position < getWorkBook().getNumberOfSheets() -1;
    }

    public boolean allowMoveFrontSheet(int position) {
        if(getWorkBook().getNumberOfSheets() <= 1)
            return false;
        return position > 0;
    }

    public Cell createCell(SmartTableCellModel cellModel) {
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

    /**
     * Builds the display model for a cell. A null cell gets font size 11, empty colors and null
     * alignment, which getAlign later resolves to a default. Width and height always come from the
     * sheet.
     */
    public SmartTableCellModel createCellModel(Cell cell,int colIndex, int rowIndex) {
        return createCellModel(getSelectSheet(), cell, colIndex, rowIndex);
    }

    public SmartTableCellModel createCellModel(Sheet sheet, Cell cell,int colIndex, int rowIndex) {
        SmartTableCellModel cellModel = new SmartTableCellModel($);

        cellModel.setColumnIndex(colIndex);
        cellModel.setRowIndex(rowIndex);

        SmartTableCellBorderModel smartTableCellBorder = new SmartTableCellBorderModel();
        cellModel.setSmartTableCellBorder(smartTableCellBorder);
        if(cell != null) {
            cellModel.setValue(ExcelCellUtils.getCellValue(cell));
            cellModel.setRealValue(ExcelCellUtils.getCellRealValue(cell));
            cellModel.setAlign(ExcelCellUtils.getCellAlign(cell));
            cellModel.setFontBold(ExcelCellUtils.isFontBold(getWorkBook(), cell));
            cellModel.setTextUnderline(ExcelCellUtils.isTextUnderline(getWorkBook(), cell));
            cellModel.setTextItalic(ExcelCellUtils.isTextItalic(getWorkBook(), cell));

            cellModel.setTextColor(ExcelCellUtils.getTextColor(getWorkBook(), cell));
            cellModel.setFontSize(ExcelCellUtils.getFontSize(getWorkBook(), cell));
            cellModel.setBackgroundColor(ExcelCellUtils.getBackgroundColor(getWorkBook(), cell));
            cellModel.setSmartTableCellBorder(smartTableCellBorder);

            smartTableCellBorder.setBorderRightColor(ExcelCellUtils.getBorderRightColor(getWorkBook(), cell.getCellStyle()));
            smartTableCellBorder.setBorderLeftColor(ExcelCellUtils.getBorderLeftColor(getWorkBook(), cell.getCellStyle()));
            smartTableCellBorder.setBorderTopColor(ExcelCellUtils.getBorderTopColor(getWorkBook(), cell.getCellStyle()));
            smartTableCellBorder.setBorderBottomColor(ExcelCellUtils.getBorderBottomColor(getWorkBook(), cell.getCellStyle()));

            smartTableCellBorder.setBorderRight(ExcelCellUtils.getBorderRight(cell));
            smartTableCellBorder.setBorderLeft(ExcelCellUtils.getBorderLeft(cell));
            smartTableCellBorder.setBorderTop(ExcelCellUtils.getBorderTop(cell));
            smartTableCellBorder.setBorderBottom(ExcelCellUtils.getBorderBottom(cell));
        } else {
            cellModel.setFontSize(11);
            cellModel.setTextColor(SmartTableColorModel.createEmpty());
            cellModel.setBackgroundColor(SmartTableColorModel.createEmpty());

            cellModel.setAlign(null);
        }

        cellModel.setWidth(ExcelCellUtils.getColumnWidth(sheet, colIndex));
        cellModel.setHeight(ExcelCellUtils.getRowHeight(sheet, rowIndex));

        return cellModel;
    }

    private SmartTableCellModel createEmptyCellModel(int colIndex, int rowIndex) {
        return createCellModel(null, colIndex, rowIndex);
    }

    private SmartTableCellModel createEmptyCellModel(Sheet sheet, int colIndex, int rowIndex) {
        return createCellModel(sheet, null, colIndex, rowIndex);
    }

    /**
     * Creates a one-sheet workbook of type ExcelFileTypes.TYPES[0]. It returns null if that type
     * is neither "XLSX" nor "XLS". The sheet model is appended to the existing sheetModels list.
     */
    public List<SmartTableSheetModel> createExcel() {
        fileName = NEW_FILE_NAME;

        fileType = ExcelFileTypes.TYPES[0];

        if (fileType.equals("XLSX")) {
            workbook = new XSSFWorkbook();
        }

        if (fileType.equals("XLS")) {
            workbook = new HSSFWorkbook();
        }

        if(workbook != null) {
            Sheet sheet = getWorkBook().createSheet("Sheet1");

            SmartTableSheetModel smartTableSheetModel = new SmartTableSheetModel($);
            smartTableSheetModel.setName(sheet.getSheetName());
            smartTableSheetModel.setPosition(0);

            try {
                readExcelCellToSheetModel(smartTableSheetModel);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.sheetModels.add(smartTableSheetModel);

            isCreateExcel = true;
            openTime = $.util().date().time();

            return sheetModels;
        }

        return null;
    }

    /**
     * 14.25 pt matches the default height that getRowHeightInPixels treats as auto-sized.
     */
    public org.apache.poi.ss.usermodel.Row createRealRow(int rowIndex) {
        org.apache.poi.ss.usermodel.Row row = getSelectSheet().createRow(rowIndex);
        row.setHeightInPoints(14.25f);
        return row;
    }

    /**
     * The time query parameter makes each request URL distinct. Both error and warn report failure
     * to the callback.
     */
    final void downloadFile(String url, ResultCallback callback) {
        String savePath = createRandomCachePath();

        FileDownloader.getImpl().create(url + "?time=" + $.util().date().timeInMillis()).setPath(savePath).setListener(new FileDownloadListener(){
            @Override
            protected void completed(BaseDownloadTask task) {
                callBackSuccessResult(callback, savePath);
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                callBackError(callback);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {
                callBackError(callback);
            }
        }).start();
    }

    final void downloadFileByCloudJsonData(CloudSpreadWorkBookModel cloudSpreadWorkBookModel, ResultCallback callback) {
        String savePath = createRandomCachePath();

        cloudSpreadManager.loadJsonData(cloudSpreadWorkBookModel.getJsonData(), new CloudJsonDataCallback(this, cloudSpreadWorkBookModel, savePath, callback));
    }

    /**
     * The name is the MD5 of the current millisecond, so two calls in the same millisecond give
     * the same path.
     */
    private String createRandomCachePath() {
        return $.dirCache() + "/" + $.util().encrypt().md5("" + $.util().date().timeInMillis()) + ".data";
    }

    private String getCloudPath() {
        return fileFullName;
    }

    private void loadDataSuc(final c.c.a.b.c_2<c.c.a.b.e_2> chartData) {
        final LineChart lineChart = new LineChart($.getContext());
        Resources resource = $.getContext().getResources();
        c.c.a.b.j.a_2.e($.getContext(), 12);

        lineChart.getProvider().r(false);
        lineChart.setLineModel(1);
        c.c.a.a.d.c_2 leftVerticalAxis = lineChart.getLeftVerticalAxis();
        c.c.a.a.d.b_2 horizontalAxis = lineChart.getHorizontalAxis();
        lineChart.getRightVerticalAxis().r(true);
        leftVerticalAxis.a(3);
        leftVerticalAxis.l(true);
        horizontalAxis.a(2);
        horizontalAxis.l(false);
        leftVerticalAxis.g().f($.getContext(), 1);
        // The dash pattern is on 1, off 2, on 4, off 8, with a phase of 1.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);
        leftVerticalAxis.i().f($.getContext(), 1).d(resource.
                getColor(R.color.arc_text)).e(dashPathEffect);
        horizontalAxis.i().f($.getContext(), 1).d(resource.
                getColor(R.color.arc_text)).e(dashPathEffect);

        c.c.a.b.j.b_2 lineStyle = new c.c.a.f.d.a.b_2().b();
        lineStyle.f($.getContext(),1);
        lineStyle.d(resource.getColor(R.color.arc21));

        c.c.a.f.d.g.d_2 pointStyle = new c.c.a.f.d.g.d_2();
        pointStyle.b().f(0);
        lineChart.getProvider().I(pointStyle);
        lineChart.getProvider().G(false);
        lineChart.setShowChartName(true);
        lineChart.getChartTitle().a(1);

        lineChart.getChartTitle().b(0.2f);
        c.c.a.b.j.a_2 titleStyle = lineChart.getChartTitle().e();
        titleStyle.f(resource.getColor(R.color.arc_temp));
        titleStyle.h($.getContext(),15);
        lineChart.getLegend().a(3);
        lineChart.getLegend().b(0.2f);
        lineChart.setFirstAnim(false);
        if(chartData != null) {
            lineChart.setChartData(chartData);
        }

        smartTable.getProvider().D(new com.bin.david.form.b.g.f.b_2() {
            @Override
            public void a(Canvas canvas, Rect tableRect, Rect canvasRect, com.bin.david.form.core.a_2 config) {
                if(chartData != null) {
                    // The chart uses 90% of the table view's width and 75% of its height. The same
                    // scale factor is used for the padding below.
                    int chartWidth = (int) (smartTable.getWidth() * smartTable.getConfig().K() * 0.90);
                    int chartHeight = (int) (smartTable.getHeight() * smartTable.getConfig().K() * 0.75);
                    setLineChart(lineChart, chartWidth, chartHeight);

                    int padding = (int) (50 * smartTable.getConfig().K());
                    // Places the chart at the top right of the table, inset by the padding.
                    canvas.translate(tableRect.right - chartWidth - padding, tableRect.top + padding);

                    Paint paint = config.w();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    // Fills a white background so the cells underneath do not show through the
                    // chart.
                    canvas.drawRect(0, 0, chartWidth, chartHeight, paint);

                    lineChart.draw(canvas);
                }
            }
        });
    }


    // 通过反射设置图表的宽高
    private void setLineChart(LineChart lineChart, int chartWidth, int chartHeight) {
        try {
            Field fieldWidth = BaseChart.class.getDeclaredField("a");
            Field fieldHeight = BaseChart.class.getDeclaredField("b");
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
     * and builds a fresh cell grid. Charts are read only from HSSF sheets.
     */
    final void readExcelCellToSheetModel(SmartTableSheetModel sheetModel) {
        // The ranges list is reused, not replaced. It is cleared first so repeated reloads do not
        // stack duplicates.
        if(sheetModel.getRanges() == null) {
            sheetModel.setRanges(new ArrayList<>());
        } else {
            sheetModel.getRanges().clear();
        }

        // Loads the workbook from disk if it is not open yet.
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
            com.bin.david.form.b.d_2 r = new com.bin.david.form.b.d_2(range.getFirstRow(),range.getLastRow(), range.getFirstColumn(), range.getLastColumn());
            sheetModel.getRanges().add(r);
        }

        // 检测图表，每个图表额外预留 40 行
        int charCount = 0;
        HSSFChart[] charts = null;
        if(sheet instanceof HSSFSheet) {
            charts = HSSFChart.getSheetCharts((HSSFSheet) sheet);
            charCount = charts.length * 40;
        }

        // The row count covers real rows plus the reserved chart rows, and is never below
        // minRowNum. For example, last row index 9 with 2 charts gives 10 + 80 = 90, which is
        // raised to 100.
        int rowNum = sheet.getLastRowNum() + 1 + charCount;
        if(rowNum < minRowNum)
            rowNum = minRowNum;

        SmartTableCellModel[][] cellModels = new SmartTableCellModel[rowNum][];
        int colNum = 0;

        // The first pass finds the widest real row. A missing row counts as 1, and getLastCellNum
        // is one past the last cell index.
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

        // The grid is at least minColumnNum (26) columns wide, so an empty sheet still shows A to
        // Z.
        if(colNum < minColumnNum)
            colNum = minColumnNum;

        for (int rowIndex = 0; rowIndex < rowNum; rowIndex++) {
            if(rowIndex < (sheet.getLastRowNum() + 1)) {
                org.apache.poi.ss.usermodel.Row row = sheet.getRow(rowIndex);
                SmartTableCellModel[] cellsInRow = new SmartTableCellModel[colNum];
                for (int cellIndex = 0; cellIndex < colNum; cellIndex++) {
                    Cell cell = null;
                    if (row != null)
                        cell = row.getCell(cellIndex);

                    SmartTableCellModel cellModel = createCellModel(sheet, cell, cellIndex, rowIndex);
                    // 读取值
                    cellsInRow[cellIndex] = cellModel;
                }

                cellModels[rowIndex] = cellsInRow;
            } else {
                // Rows past the last real row always get exactly minColumnNum blank cells, even
                // when the data rows are wider.
                SmartTableCellModel[] cellsInRow = new SmartTableCellModel[minColumnNum];
                for (int cellIndex = 0; cellIndex < minColumnNum; cellIndex++) {
                    SmartTableCellModel cellModel = createEmptyCellModel(sheet, cellIndex, rowIndex);
                    cellsInRow[cellIndex] = cellModel;
                }

                cellModels[rowIndex] = cellsInRow;
            }
        }

        if(charts != null) {
            for (HSSFChart chart : charts) {
                String title = chart.getChartTitle();
                chart.getType();
                HSSFChart.HSSFSeries[] seriesList = chart.getSeries();
                java.util.List<c.c.a.b.e_2> chartFragments = new ArrayList<>();
                List<String> label = new ArrayList<>();
                for (HSSFChart.HSSFSeries series : seriesList) {
                    java.util.List<Double> chartValues = new ArrayList<>();

                    CellRangeAddressBase rangeAddressBase = series.getValuesCellRange();
                    // Walks the series value range column by column. Cell models are looked up in
                    // the [row][column] grid built above.
                    for (int x = rangeAddressBase.getFirstColumn(); x <= rangeAddressBase.getLastColumn(); x++) {
                        for (int y = rangeAddressBase.getFirstRow(); y <= rangeAddressBase.getLastRow(); y++) {
                            SmartTableCellModel cellModel = cellModels[y][x];
                            if (cellModel != null && getCell(cellModel) != null) {
                                Double cellValue = getCell(cellModel).getNumericCellValue();
                                // Zero values are skipped. This includes blank cells, which read
                                // as 0.0. The label is the zero-based row index of the value.
                                if (cellValue != 0d) {
                                    chartValues.add(cellValue);
                                    label.add(y + "");
                                }
                            }
                        }
                    }
                    chartFragments.add(new c.c.a.b.e_2("系列1", "", 3, $.getContext().getResources().getColor(R.color.arc23), chartValues));
                    // chartFragments keeps growing across series, so each series adds to the same
                    // chart data. When a sheet has several charts, only the last chart's data
                    // stays on the model.
                    sheetModel.setChartData(new c.c.a.b.c_2<>((title == null || title.length() == 0) ? "图表标题" : title, label, chartFragments));
                }
            }
        }

        sheetModel.setCells(com.bin.david.form.b.i.a_2.A(cellModels));
    }

    /**
     * Runs on a worker thread and fails when no sheet models are loaded yet. It picks the first
     * free "SheetN" name, so with Sheet1 and Sheet3 present it creates Sheet2. The new sheet is
     * appended at the end.
     */
    public void createSheet(ResultCallback callback) {
        $.util().thread().run(new ThreadUtils.MQThreadListener() {
            @Override
            public Object run() {
                java.util.List<SmartTableSheetModel> sheets = getSheetModels();
                if(sheets == null || sheets.size() <= 0)
                    return null;

                String sheetName;
                int sheetNameNumber = 1;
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

                SmartTableSheetModel m = new SmartTableSheetModel($);
                m.setName(sheetName);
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
                    callBackSuccessResult(callback, (SmartTableSheetModel)obj);
                } else {
                    callBackError(callback);
                }
            }
        });
    }

    /**
     * The last remaining sheet is never deleted. The workbook sheet and its model are removed at
     * the same index so both lists stay aligned.
     */
    public boolean deleteSheet(int position) {
        if(getWorkBook().getNumberOfSheets() <= 1) {
            return false;
        }

        if (position >= 0 && position < getWorkBook().getNumberOfSheets()) {
            getWorkBook().removeSheetAt(position);
            getSheetModels().remove(position);

            // When the selected sheet is deleted, selection moves to the previous sheet, or stays
            // at 0 for the first sheet.
            if(selectSheetPoisition == position)
                selectSheetPoisition = Math.max(position - 1, 0);

            isNeedSave = true;
            return true;
        }

        return false;
    }

    private void saveCloud(ResultCallback callback) {
        String cachePath = cacheFileFullName;
        save(cachePath, new SaveCloudCallback(this, cachePath, callback));
    }

    /**
     * The partly written cache file is removed and the workbook is marked dirty again, so the
     * edits are not treated as saved.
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
     * Closes the workbook and drops the shared instance, so the next instance() call starts with
     * empty state.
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
     * Null alignment means none was set, so the default for the cell's content is used.
     */
    protected Paint.Align getAlign(SmartTableCellModel cellModel){
        if(cellModel.getAlign() == null) {
            return ExcelCellUtils.getDefaultAlign(getCell(cellModel));
        }
        return cellModel.getAlign();
    }

    /**
     * An empty color means no fill, so the table background shows.
     */
    protected int getBackgroundColor(SmartTableCellModel cellModel){
        if(cellModel.getBackgroundColor().isEmpty()) {
            return Color.TRANSPARENT;
        }
        return cellModel.getBackgroundColor().getValue();
    }

    protected SmartTableCellBorderModel getBorder(SmartTableCellModel cellModel) {
        return cellModel.getSmartTableCellBorder();
    }

    /**
     * Always reads from the selected sheet. Returns null past the last row, for a missing row, or
     * past the last cell.
     */
    public Cell getCell(SmartTableCellModel cellModel) {
        Sheet sheet = getSelectSheet();
        if(cellModel.getRowIndex() > sheet.getLastRowNum())
            return null;

        org.apache.poi.ss.usermodel.Row row = sheet.getRow(cellModel.getRowIndex());
        if(row == null)
            return null;

        if(cellModel.getColumnIndex() > row.getLastCellNum())
            return null;

        return row.getCell(cellModel.getColumnIndex());
    }

    public SmartExcelCellManager getCellManager() {
        return smartExcelCellManager;
    }

    /**
     * Converts a column letter to a zero-based index, reading the letters as base 26 with A = 1.
     * For example, "A" is 0, "Z" is 25, "AA" is 26 and "AB" is 27. Input is trimmed and
     * upper-cased, any non-letter throws, and an empty string returns -1.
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
     * Example: a width of 10 gives 10 * 6 * 1.2 = 72 before density conversion.
     */
    protected float getColumnWidthInPixels(SmartTableCellModel cellModel) {
        return cellModel.getWidth() * 6f * 1.2f;
    }

    protected String getComment(SmartTableCellModel cellModel) {
        return null;
    }

    /**
     * Shortens a numeric string for display so it fits the column. Only the returned text changes,
     * and the model value is left alone. The one exception is the formula branch, which stores the
     * refreshed value back into the model.
     */
    protected String getContent(SmartTableCellModel cellModel) {
        // Formula results are recomputed only during an updateFormula pass. Otherwise the value
        // cached in the model is shown.
        if(isUpdateFormulaValue) {
            Cell cell = getCell(cellModel);
            if (cell != null) {
                String value = ExcelCellUtils.getFormulaValue(getWorkBook(), cell);
                if(value != null) {
                    cellModel.setValue(value);
                }
            }
        }

        String content = cellModel.getValue();
        if(ExcelCellUtils.isNumber(content)) {
            String[] arr = content.split("\\.");
            if(arr.length == 2) {
                String part1 = arr[0];
                String part2 = arr[1];

                int scale = 0;

                // Estimated width of one character in the same units as columnWidth below. For
                // example, font size 11 gives 0.99.
                double cellWidth = getFontSize(cellModel)*0.09;
                double part1Width = part1.length() * cellWidth;
                // The POI column width is in 1/256 of a character, minus a fixed margin. For
                // example, 2560 gives 10 - 0.625 = 9.375.
                double columnWidth = (((double) getSelectSheet().getColumnWidth(cellModel.getColumnIndex())/256) - 0.625);
                double needWidth = content.length() * cellWidth;
                if(columnWidth < needWidth)  {
                    // The integer part plus two characters does not fit, so the value is rounded
                    // to a whole number. For example, "123.45" in a very narrow column shows
                    // "123".
                    if(columnWidth < part1Width + cellWidth + cellWidth) {
                        content = String.valueOf(Math.round(Double.parseDouble(content)));
                    } else {
                        // Picks the first decimal count that overflows the column. Example: font
                        // 11, width 9.375 and "3.14159265". Here 2.97 + 7 * 0.99 > 9.375, so scale
                        // is 7 and the value shows as 3.1415927. If no count overflows, scale
                        // stays 0.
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

    public java.util.List<SmartTableCellModel> getCurrentCells(java.util.List<SmartTableCellModel> selectCells) {
        java.util.List<SmartTableCellModel> list = new ArrayList<>();

        for (SmartTableCellModel copyCell : selectCells) {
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

    protected boolean getFontBold(SmartTableCellModel cellModel){
        return cellModel.isFontBold();
    }

    protected int getFontSize(SmartTableCellModel cellModel){
        return cellModel.getFontSize();
    }

    /**
     * Only HSSF workbooks have a custom palette, read from indices 8 to 64. Returns null for XLSX
     * or when no colors are found.
     */
    public int[] getPaletteColors() {
        java.util.List<Integer> lst = new ArrayList<>();

        if(getWorkBook() instanceof HSSFWorkbook) {
            HSSFPalette palette  = ((HSSFWorkbook) getWorkBook()).getCustomPalette();
            for (int i = 8 ; i <= 64; i++) {
                HSSFColor c = palette.getColor(i);
                if(c != null) {
                    String colorString = ExcelCellUtils.getColorString(c);
                    if(colorString != null) {
                        lst.add($.util().color().parse(colorString));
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
     * Rows still at the default 14.25 pt grow or shrink to fit their line count. Explicitly sized
     * rows keep their height.
     */
    protected float getRowHeightInPixels(SmartTableCellModel cellModel) {
        int cell = ExcelCellUtils.getLineCount(cellModel.getValue());
        int fontSize = getFontSize(cellModel) + 4;

        float height = cellModel.getHeight();
        // fontSize here is the cell font plus 4. Example: font 11 gives 15 per line, so one line
        // returns 15 and three lines return 45. A height between lines*15 and 15*(lines+0.5) is
        // kept.
        if(height == 14.25 && cell >= 1) {
            if(height < cell * fontSize || height > fontSize * (cell + 0.5))
                return cell * fontSize;
        }
        return height;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public SmartTableCellModel getSelectCellModel() {
        int row = getSmartTable().getProvider().x().j();
        int col = getSmartTable().getProvider().x().k();

        return getSelectSheetModel().getCells()[row][col];
    }

    public java.util.List<SmartTableCellModel> getSelectCellModels() {
        java.util.List<SmartTableCellModel> list = new ArrayList<>();

        for(com.bin.david.form.b.b_2 b : getSmartTable().getProvider().x().i()) {
            int row = b.a;
            int col = b.b;

            list.add(getSelectSheetModel().getCells()[row][col]);
        }

        return list;
    }

    public Sheet getSelectSheet() {
        return getWorkBook().getSheetAt(selectSheetPoisition);
    }

    public SmartTableSheetModel getSelectSheetModel() {
        return getSheetModel(selectSheetPoisition);
    }

    public int getSelectSheetPoisition() {
        return selectSheetPoisition;
    }

    /**
     * Returns null for a position past the end. A negative position still reaches List.get.
     */
    public SmartTableSheetModel getSheetModel(int position) {
        if(sheetModels != null && sheetModels.size() > position)
           return sheetModels.get(position);

        return null;
    }

    public java.util.List<SmartTableSheetModel> getSheetModels() {
        return sheetModels;
    }

    /**
     * Returns -1 when no workbook is open. POI also returns -1 when the name is missing.
     */
    public int getSheetPositionByName(Context context, String sheetName) {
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
     * Reorders the POI sheets by name, then swaps the two models so the lists keep the same order.
     * The selection follows the moved sheet.
     */
    public boolean moveBackSheet(int position) {
        if(allowMoveBackSheet(position)) {
            SmartTableSheetModel sheet = getSheetModel(position);
            getWorkBook().setSheetOrder(sheet.getName(), position + 1);


            SmartTableSheetModel lastSheet = getSheetModels().get(position + 1);
            getSheetModels().set(position + 1, sheet);
            getSheetModels().set(position, lastSheet);

            if(selectSheetPoisition == position) {
                selectSheetPoisition = position + 1;
            }

            isNeedSave = true;
            return true;
        }

        return false;
    }
    /**
     * The mirror of moveBackSheet, towards index 0.
     */
    public boolean moveFrontSheet(int position) {
        if(allowMoveFrontSheet(position)) {
            SmartTableSheetModel sheet = getSheetModel(position);
            getWorkBook().setSheetOrder(sheet.getName(), position - 1);

            SmartTableSheetModel frontSheet = getSheetModels().get(position - 1);
            getSheetModels().set(position - 1, sheet);
            getSheetModels().set(position, frontSheet);

            if(selectSheetPoisition == position) {
                selectSheetPoisition = position - 1;
            }

            isNeedSave = true;
            return true;
        }

        return false;
    }

    public SmartTable<SmartTableCellModel> getSmartTable() {
        return smartTable;
    }

    /**
     * Cloud workbooks need a logged-in user, and without one this returns null. Local workbooks
     * use user id "0". For cloud workbooks, path is the "<id>_<uid>" key, not a file path.
     */
    public SmartWorkBookInfoModel getSmartWorkBookInfo() {
        if(getWorkBook() != null) {
            SmartWorkBookInfoModel smartWorkBookInfoModel = new SmartWorkBookInfoModel($);
            smartWorkBookInfoModel.setCloud(isCloud());
            smartWorkBookInfoModel.setCachePath(cacheFileFullName);
            smartWorkBookInfoModel.setLastTime(openTime);

            smartWorkBookInfoModel.setName(getFileName());
            smartWorkBookInfoModel.setType(getFileType());
            smartWorkBookInfoModel.setSize(fileSize);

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
     * An empty text color means black.
     */
    protected int getTextColor(SmartTableCellModel cellModel){
        if(cellModel.getTextColor().isEmpty()) {
            return $.util().color().parse("#000000");
        }
        return cellModel.getTextColor().getValue();
    }

    protected boolean getTextItalic(SmartTableCellModel cellModel){
        return cellModel.isTextItalic();
    }

    protected boolean getTextUnderline(SmartTableCellModel cellModel){
        return cellModel.isTextUnderline();
    }

    /**
     * Lazily opens the workbook from getFileFullName. The extension chooses the format, and
     * fileType is the fallback. On IOException the workbook stays null and callers must handle
     * null.
     */
    public Workbook getWorkBook() {
        if(workbook == null) {
            try {
                FileInputStream inputStream = new FileInputStream(getFileFullName());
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

                // A new workbook must not keep a file path, so the path is cleared once it is
                // loaded.
                if(isCreateExcel()) {
                    setLocalFileInfo("");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return workbook;
    }

    protected boolean hasComment(SmartTableCellModel cellModel) {
        return false;
    }

    private SmartTableCellModel[][] getEmptyTableData() {
        return new SmartTableCellModel[minColumnNum][minRowNum];
    }

    /**
     * Sets the path and name synchronously, then parses every sheet on a worker thread. A sheet
     * that fails to read is still added as a model.
     */
    public void loadExcel(String path, boolean isCreate, String fileName, ResultCallback callback) {
        openTime = $.util().date().time();
        isCreateExcel = isCreate;
        if(!isCloud()) {
            setLocalFileInfo(path);
        }

        if(isCreate && !isCloud()) {
            if($.util().str().isBlank(fileName)) {
                this.fileName = NEW_FILE_NAME;
            } else {
                this.fileName = fileName;
            }
        }

        if (this.sheetModels == null) {
            this.sheetModels = new ArrayList<>();
        }

        $.util().thread().run(new ThreadUtils.MQThreadListener() {
            @Override
            public Object run() {
                Workbook workbook = getWorkBook();
                if(workbook == null)
                    return null;

                int count = getWorkBook().getNumberOfSheets();
                for (int i = 0; i < count; i++) {
                    Sheet sheet = getWorkBook().getSheetAt(i);
                    SmartTableSheetModel m = new SmartTableSheetModel($);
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
                    // Only existing files record an open time in history.
                    if (isCreateExcel == false) {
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
     * Stores the outgoing sheet's zoom and offset before switching, then restores the incoming
     * sheet's view. Each sheet keeps its own viewport.
     */
    public void loadSheetContent(int selectSheetPoisition) {
        if(this.selectSheetPoisition != selectSheetPoisition) {
            SmartTableSheetModel lastSheetModel = getSheetModels().get(this.selectSheetPoisition);
            lastSheetModel.setZoom(getSmartTable().getMatrixHelper().G());
            lastSheetModel.setTranslateX(getSmartTable().getMatrixHelper().E());
            lastSheetModel.setTranslateY(getSmartTable().getMatrixHelper().F());
        }

        this.selectSheetPoisition = selectSheetPoisition;
        SmartTableSheetModel sheetModel = getSheetModel(selectSheetPoisition);
        SmartTableCellModel[][] cells = sheetModel.getCells();
        getSmartTable().getMatrixHelper().c0(sheetModel.getZoom());
        getSmartTable().getMatrixHelper().a0(sheetModel.getTranslateX());
        getSmartTable().getMatrixHelper().b0(sheetModel.getTranslateY());

        // A sheet with no cells yet is shown as an empty grid.
        SmartTableCellModel[][] tableCells = (cells == null || cells.length == 0) ? getEmptyTableData() : cells;
        com.bin.david.form.b.i.a_2 tableData = com.bin.david.form.b.i.a_2.v(smartTable, "", tableCells, new com.bin.david.form.b.g.d.f_2<SmartTableCellModel>() {
            @Override
            public int b(com.bin.david.form.b.f.b_2<SmartTableCellModel> column, int position, com.bin.david.form.core.a_2 config) {
                SmartTableCellModel cellModel = (SmartTableCellModel) column.m().get(position);
                if(cellModel != null) {
                    float rowHeightInPixels = getRowHeightInPixels(cellModel);
                    float height = rowHeightInPixels == 0.0f ? 0 : rowHeightInPixels;
                    return (int) (com.bin.david.form.f.a_2.a($.getContext(), height) * config.a());
                }
                return super.b(column, position, config);
            }

            @Override
            public int c(com.bin.david.form.b.f.b_2<SmartTableCellModel> column, int position, com.bin.david.form.core.a_2 config) {
                SmartTableCellModel cellModel = (SmartTableCellModel) column.m().get(position);
                int width;
                if(cellModel != null) {
                    float columnWidthInPixels = getColumnWidthInPixels(cellModel);
                    float widthInPixels = columnWidthInPixels == 0.0f ? 0 : columnWidthInPixels;
                    width = com.bin.david.form.f.a_2.a($.getContext(), widthInPixels);
                } else {
                    width = com.bin.david.form.f.a_2.a($.getContext(), 0);
                }
                return (int) (width * config.b());
            }

            @Override
            protected void d(Canvas canvas, String text, Rect rect, Paint paint) {
                com.bin.david.form.f.b_2.b(canvas, paint, rect, e(text));
            }

            @Override
            public void f(com.bin.david.form.core.a_2 config, com.bin.david.form.b.c_2<SmartTableCellModel> cellInfo, Paint paint) {
                super.f(config, cellInfo, paint);
                if(cellInfo.a != null) {
                    config.w().setTextAlign(getAlign(cellInfo.a));
                    // fontScale enlarges every cell font. For example, 11 * 1.2 = 13.2, which
                    // truncates to 13.
                    int fontSize = (int) (getFontSize(cellInfo.a) * fontScale);
                    config.w().setTextSize(com.bin.david.form.f.a_2.b($.getContext(), fontSize) * config.K());
                    config.w().setColor(getTextColor(cellInfo.a));
                    config.w().setFakeBoldText(getFontBold(cellInfo.a));
                    config.w().setUnderlineText(getTextUnderline(cellInfo.a));
                    boolean textItalic = getTextItalic(cellInfo.a);
                    // Android has no italic flag on Paint here, so italic is drawn as a -0.25
                    // horizontal skew.
                    config.w().setTextSkewX(textItalic ? -0.25f : 0.0f);
                }
            }
        });

        if(sheetModel.getRanges() != null) {
            tableData.u(sheetModel.getRanges());
        }

        tableData.y(new com.bin.david.form.b.g.a_2<SmartTableCellModel>() {
            @Override
            public String a(SmartTableCellModel cellModel) {
                if(cellModel != null) {
                    return getContent(cellModel);
                }
                return "";
            }
        });
        tableData.z(0);
        smartTable.setTableData(tableData);
        loadDataSuc(sheetModel.getChartData());

        // Reselects the sheet's remembered cell after each draw. updateFormula installs its own
        // draw-finish listener, which replaces this one until the next loadSheetContent.
        smartTable.setOnDrawFinishListener(new SmartTable.h_2() {
            @Override
            public void a() {
                if(getSelectSheetModel().getSelectCell() != null) {
                    smartExcelCellManager.selectCell(getSelectSheetModel().getSelectCell());
                } else {
                    smartExcelCellManager.clearSelectCell();
                }
            }
        });
    }

    public void initTableConfig(SmartTable<SmartTableCellModel> smartTable) {
        final Context context = $.getContext();

        this.smartTable = smartTable;
        // A column counts as real when its cell exists in the selected POI sheet.
        smartTable.setRealColumnsRule(new com.bin.david.form.core.b_2.a_2<SmartTableCellModel>() {
            @Override
            public boolean a(SmartTableCellModel smartTableCellModel) {
                return getCell(smartTableCellModel) != null;
            }
        });

        smartTable.getConfig().a0(true);
        smartTable.getConfig().Z(true);
        smartTable.getConfig().i0(false);

        final int arcColor = ContextCompat.getColor(context, R.color.arc_bg);
        final int excelColor = ContextCompat.getColor(context, R.color.excel_bg);

        smartTable.getConfig().c0(com.bin.david.form.f.a_2.a(context, 10f))
                .V(com.bin.david.form.f.a_2.a(context, 5f))
                .l0(new com.bin.david.form.b.g.b.a_2(arcColor))
                .n0(new com.bin.david.form.b.g.b.a_2(arcColor))
                .m0(new com.bin.david.form.b.g.b.b_2<Integer>(){
                    @Override
                    public int c(Integer s) {
                        return arcColor;
                    }
                })
                .o0(new com.bin.david.form.b.g.b.b_2<Integer>(){
                    @Override
                    public int c(Integer s) {
                        return arcColor;
                    }
                })
                .d0(arcColor).g0(new com.bin.david.form.b.h.b_2().d(excelColor))
                .e0(new com.bin.david.form.b.g.d.e_2(){

                    @Override
                    protected Context g() {
                        return context;
                    }

                    @Override
                    protected int i() {
                        return R.mipmap.excel_triangle;
                    }
                });

        smartTable.getConfig().W(new com.bin.david.form.b.g.b.b_2<com.bin.david.form.b.c_2>() {
            @Override
            public int c(com.bin.david.form.b.c_2 cellInfo) {
                if(cellInfo.a != null)
                    return getBackgroundColor((SmartTableCellModel)cellInfo.a);
                return Color.TRANSPARENT;
            }
        });

        // Draws each cell's four borders from its border model. Dashed borders use a 5-on, 5-off
        // pattern, and every other non-NONE style is drawn solid.
        smartTable.getConfig().j0(new com.bin.david.form.b.g.e.b_2(){
            @Override
            public void f(Canvas c, int columnIndex, int rowIndex, Rect rect, com.bin.david.form.b.c_2 cellInfo, Paint paint) {
                if(cellInfo.a != null) {
                    getBackgroundColor(((SmartTableCellModel) cellInfo.a));

                    Path linePath = new Path();
                    SmartTableCellBorderModel border = getBorder((SmartTableCellModel)cellInfo.a);
                    paint.getColor();

                    if (border.getBorderTop() != BorderStyle.NONE.getCode()) {
                        if (border.getBorderTop() == BorderStyle.DASHED.getCode()) {
                            paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
                        } else {
                            paint.setPathEffect(null);
                        }

                        linePath.rewind();
                        linePath.moveTo(rect.left, rect.top);
                        linePath.lineTo(rect.right, rect.top);

                        // A border style with no color is drawn transparent, so the border exists
                        // but is not visible.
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

                    // The path effect is reset so a dashed border does not carry over to the next
                    // cell drawn with this paint.
                    paint.setPathEffect(null);
                }
            }
        });
        smartTable.getConfig().c0(0);
        smartTable.getConfig().k0(0);
        smartTable.getConfig().V(0);
        smartTable.j(true, 3f, 0.5f);
        smartTable.setSelectFormat(new com.bin.david.form.b.g.f.a_2());

        com.bin.david.form.b.h.a_2 shapeStyle = new com.bin.david.form.b.h.a_2();
        shapeStyle.f(context.getResources().getColor(android.R.color.white));
        com.bin.david.form.b.g.h.a_2 s = new com.bin.david.form.b.g.h.c_2<com.bin.david.form.b.f.b_2>(context, R.mipmap.round_rect, R.mipmap.triangle, shapeStyle) {
            @Override
            public String[] b(com.bin.david.form.b.f.b_2 tableData, int pos) {
                SmartTableCellModel cellModel = (SmartTableCellModel) tableData.m().get(pos);
                // getComment returns null in this class, so this depends on hasComment returning
                // false.
                return getComment(cellModel).split("\n");
            }

            @Override
            public boolean c(com.bin.david.form.b.f.b_2 tableData, int pos) {
                SmartTableCellModel cellModel = (SmartTableCellModel) tableData.m().get(pos);
                if(cellModel != null) {
                    return hasComment(cellModel);
                }

                return false;
            }
        };
        s.k(ContextCompat.getColor(context, R.color.column_bg));
        s.j(0.9f);
        smartTable.getProvider().G(s);

        // Zoom and pan are written back to the selected sheet model so loadSheetContent can
        // restore them.
        smartTable.getMatrixHelper().Z(new com.bin.david.form.e.a_2.k() {
            @Override
            public void a(float ration) {
                SmartTableSheetModel selectSheetModel = getSelectSheetModel();
                if(selectSheetModel != null) {
                    selectSheetModel.setZoom(ration);
                }
            }
        });

        smartTable.getMatrixHelper().Y(new com.bin.david.form.e.a_2.j() {
            @Override
            public void a(int x, int y) {
                SmartTableSheetModel selectSheetModel = getSelectSheetModel();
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
     * A workbook created in the app always needs saving until its first successful save.
     * isCloseNeedSave reports only the edit flag.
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
     * Copies the current file into cache/share_file under its display name. File.delete removes
     * the directory only when it is empty. No copy is made when the source is already that path.
     */
    public String makeShareFile() {
        String filePath = getFilePath();
        String shareFileDirPath =$.dirCache() + "/" + "share_file/";
        File shareFileDir = new File(shareFileDirPath);
        shareFileDir.delete();
        shareFileDir.mkdir();

        String shareFilePath = shareFileDirPath + this.fileName + "." + this.fileType.toLowerCase();
        File shareFile = new File(shareFilePath);
        if(shareFile.exists()) {
            shareFile.delete();
        }

        if(!shareFilePath.equals(filePath)) {
            ExcelFileUtils.copyFile(filePath, shareFilePath);
        }

        return shareFilePath;
    }

    /**
     * Renaming to the current name succeeds without change. A name already used by another sheet
     * throws SheetNameException.
     */
    public boolean renameSheet(int sheetPisition, String sheetName) throws SheetNameException {
        if($.util().str().isBlank(sheetName)) {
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
     * isDoing blocks a second undo or redo until the first finishes. It is cleared in the callback
     * and when the stack is empty.
     */
    public void redo(ResultCallback callback) {
        if (isDoing) {
            callBackError(callback, "你的手速也太快了吧，上一个操作还没执行完呢！");
        } else {
            isDoing = true;
            final SmartTableActionModel actionModel = smartExcelActionManager.popRedoAction();
            if(actionModel != null) {
                smartExcelDoActionManager.doAction(actionModel, false, new ResultCallback() {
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
        getSmartTable().getIsNotifying().set(true);
        $.util().thread().run(new ReloadSheetModelListener(this, callback));
    }


    /**
     * Re-reads only the selected sheet. The notifying flag is cleared and success is reported even
     * if the read threw.
     */
    public void reloadSheetModelNoUpdate(ResultCallback callback) {
        smartTable.getIsNotifying().set(true);
        $.util().thread().run(new ThreadUtils.MQThreadListener() {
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
     * Returns without calling the callback when no workbook is open or nothing needs saving.
     */
    public void save(ResultCallback callback) {
        if(getWorkBook() == null || !isNeedSave())
            return;

        // A new workbook has no path yet, so the save-as screen is opened and the caller only gets
        // a warning.
        if(isCreateExcel()) {
            saveAs();
            callBackWarning(callback, "请选择需要保存的位置");
        } else if(isCloud()) {
            saveCloud(callback);
        } else {
            save(getFileFullName(), new ResultCallback() {

                @Override
                public void onResult(ApiResult apiResult) {
                    if(apiResult.isSuccess()) {
                        updateSaveTime();
                        updateFileSize();
                    }
                    callBack(callback, apiResult);
                }
            });
        }
    }

    /**
     * Writes the workbook to savePath on a worker thread. Results are reported in onFinish.
     */
    private void save(String savePath, ResultCallback callback) {
        $.util().thread().run(new ThreadUtils.MQThreadListener() {
            @Override
            public Object run() {
                try {
                    SmartExcelCellManager cell = getCellManager();
                    // Commits any cell still being edited, so the typed value is in the workbook
                    // before it is written.
                    cell.getEditManager().commitEdit();

                    // 使用流将内容写入
                    OutputStream outputStream = new FileOutputStream(savePath);
                    getWorkBook().write(outputStream);
                    outputStream.flush();
                    outputStream.close();

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public void onFinish(Object obj) {
                // On success the dirty flag is cleared. A newly created workbook stops counting as
                // new, so later saves overwrite this path instead of opening save-as.
                if((Boolean)obj) {
                    if (!isCloud()) {
                        setLocalFileInfo(savePath);
                    }

                    isNeedSave = false;
                    saveTime = $.util().date().time();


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
        ExcelSmartSaveAsActivity.open($);
    }

    /**
     * isCloud is set before writing so the shared save skips setLocalFileInfo for the cache file.
     * The previous flag goes to the callback so it can be restored.
     */
    public void saveAsCloud(String savePath, String newFileName, ResultCallback callback) {
        String cachePath = createRandomCachePath();
        boolean tempIsCloud = isCloud();
        setCloud(true);

        save(cachePath, new SaveAsCloudCallback(this, cachePath, savePath, callback, tempIsCloud));
    }

    /**
     * isCloud is cleared before writing so a successful save records savePath as the local file.
     * On failure the previous flag is restored.
     */
    public void saveAsMobild(String savePath, ResultCallback callback) {
        boolean tempIsCloud = isCloud();
        setCloud(false);

        save(savePath, new ResultCallback(){
            @Override
            public void onResult(ApiResult apiResult) {
                if(apiResult.isSuccess()) {
                    openTime = $.util().date().time();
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
     * Points the manager at a local file and refreshes its name, type, size and last save time. A
     * blank path only clears fileFullName and keeps the other fields.
     */
    public void setLocalFileInfo(String path) {
        if($.util().str().isBlank(path)) {
            fileFullName = "";
        } else {
            File file = new File(path);

            fileFullName = path;
            // The path must contain a dot. The split is at the last one, so "report.v2.xlsx" gives
            // name "report.v2" and type "XLSX".
            fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            fileType = getFileFullName().substring(getFileFullName().lastIndexOf(".") + 1).toUpperCase();
            fileSize = file.length();

            SmartWorkBookInfoModel info = getSmartWorkBookInfo();
            if(info != null) {
                SmartWorkBookHistoryModel smartWorkBookHistoryModel = info.getSmartWorkBookHistoryModel();
                if (smartWorkBookHistoryModel != null)
                    saveTime = smartWorkBookHistoryModel.getLastSaveTime();

                // When the history has no save time, the file modification time is used instead,
                // divided by 1000.
                if(saveTime == 0) {
                    saveTime = file.lastModified() / 1000;
                }
            }
        }
    }

    public void setNeedSave(boolean needSave) {
        this.isNeedSave = needSave;
    }

    public void setOnClickCellListener(final SmartTable.f_2<SmartTableCellModel> listener) {
        getSmartTable().setOnClickCellListener(new SmartTable.f_2<SmartTableCellModel>(){
            @Override
            public void onClickCell(SmartTableCellModel data, boolean isLongPress) {
                getSelectSheetModel().setSelectCell(data);

                if (listener != null)
                    listener.onClickCell(data, isLongPress);
            }
        });
    }

    public void setOnDoubleClickListener(SmartTable.g_2<SmartTableCellModel> listener) {
        smartTable.setOnDoubleClickCellListener(listener);
    }
    public void setOnLongClickCellListener(final SmartTable.i<SmartTableCellModel> listener) {
        getSmartTable().setOnLongClickCellListener(listener);
    }

    public Bitmap shotTable() {
        float oldZoomConfig = getSmartTable().getConfig().K();
        float oldZoom = getSmartTable().getConfig().K();
        int oldX = getSmartTable().getMatrixHelper().E();
        int oldY = getSmartTable().getMatrixHelper().F();
        getSmartTable().getConfig().p0(1.0f);
        getSmartTable().getMatrixHelper().c0(1.0f);
        getSmartTable().getMatrixHelper().a0(0);
        getSmartTable().getMatrixHelper().b0(0);


        int maxColumn = 0;
        int maxRow = 0;

        for (int i = 0; i < getSelectSheetModel().getCells().length; i++) {
            for (int j = 0; j < getSelectSheetModel().getCells()[i].length; j++) {
                SmartTableCellModel cellModel = getSelectSheetModel().getCells()[i][j];

                if(cellModel == null) {
                    continue;
                }

                if(!$.util().str().isNotBlank(cellModel.getRealValue())) {
                    if(cellModel.getBackgroundColor().isEmpty()) {
                        continue;
                    }
                }

                if(i > maxRow) {
                    CellRangeAddressBase range = getCellManager().getMergedRange(j, i);
                    if(range != null) {
                        maxRow = range.getLastColumn();
                    } else {
                        maxRow = i;
                    }
                }

                if (j > maxColumn) {
                    CellRangeAddressBase range = getCellManager().getMergedRange(j, i);
                    if(range != null) {
                        maxColumn = range.getLastRow();
                    } else {
                        maxColumn = j;
                    }
                }
            }
        }


        Rect startRect = getSmartTable().getProvider().s(0, 0);
        Rect endRect = getSmartTable().getProvider().s(maxColumn, maxRow);

        Rect totalRect = new Rect();
        totalRect.union(startRect);
        totalRect.union(endRect);

        int footY = getSmartTable().getXSequence().g();
        int footX = getSmartTable().getYSequence().h();

        Bitmap bitmap = getSmartTable().k(totalRect.width() + footX, totalRect.height() + footY);
        getSmartTable().getConfig().p0(oldZoomConfig);
        getSmartTable().getMatrixHelper().c0(oldZoom);
        getSmartTable().getMatrixHelper().a0(oldX);
        getSmartTable().getMatrixHelper().b0(oldY);

        return bitmap;
    }

    public void undo(ResultCallback callback) {
        if (isDoing) {
            callBackError(callback, "你的手速也太快了吧，上一个操作还没执行完呢！");
        } else {
            isDoing = true;
            final SmartTableActionModel actionModel = smartExcelActionManager.popUndoAction();
            if(actionModel != null) {
                smartExcelDoActionManager.doAction(actionModel, true, new ResultCallback() {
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

    boolean isUpdateFormulaValue = false;

    /**
     * The flag stays on until the next draw-finish callback, so every cell drawn in between
     * recomputes its formula value. The callback then runs the optional runnable.
     */
    public void updateFormula(Runnable runnable) {
        smartTable.g();
        isUpdateFormulaValue = true;

        smartTable.setOnDrawFinishListener(new SmartTable.h_2() {
            @Override
            public void a() {
                isUpdateFormulaValue = false;
                if(runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * History is updated only once a save time is known.
     */
    private void updateCachePath(String cachePath) {
        if(saveTime > 0)
            getSmartWorkBookInfo().getSmartWorkBookHistoryModel().saveCachePath(cachePath);
    }

    final void updateFileSize() {
        if(saveTime > 0)
            getSmartWorkBookInfo().getSmartWorkBookHistoryModel().saveSize(fileSize);
    }

    private void updateOpenTime() {
        if(openTime > 0)
            getSmartWorkBookInfo().getSmartWorkBookHistoryModel().saveLastTime(openTime);
    }

    final void updateSaveTime() {
        if(saveTime > 0)
            getSmartWorkBookInfo().getSmartWorkBookHistoryModel().saveLastSaveTime(saveTime);
    }

    private String getFileFullName() {
        if(isCloud())
            return cacheFileFullName;
        return fileFullName;
    }

    /**
     * Does nothing when no user is logged in, so isCloud stays unchanged. fileFullName becomes the
     * "<id>_<uid>" key, and the data is read from cachePath.
     */
    final void setCloudInfo(CloudSpreadWorkBookModel cloudSpreadWorkBookModel, String cachePath, boolean isUpdateCache) {
        UserModel user = userAuthManager.getUser();
        if(user != null) {
            String uid = user.getId();

            File file = new File(cachePath);

            setCloud(true);
            cacheFileFullName = cachePath;
            fileFullName = cloudSpreadWorkBookModel.getId() + "_" + uid;
            fileName = cloudSpreadWorkBookModel.getName();
            fileType = cloudSpreadWorkBookModel.getType().toUpperCase();
            fileSize = file.length();
            saveTime = cloudSpreadWorkBookModel.getLastLongTime();

            if(isUpdateCache) {
                updateCachePath(cachePath);
                updateSaveTime();
            }
        }
    }
}
