/*
 * Holds one open workbook and the state around it: file paths, the cloud flag, size, open and save
 * times, and the needSave flag. It mediates between the workbook library, the SpreadView, local
 * history and the cloud services. Opening runs from open or openCloud through a worker that reads
 * a stream, then openStream, then openWorkbook, which builds a ChartGroup of SheetInfo summaries
 * on a worker. Saving always writes locally in SaveLocalTask first, followed either by a history
 * update after the permission check or by the chain of cloud callbacks, which read and set fields
 * here directly. Cell reads convert library styles to CellStyle in toCellStyle, and
 * findOrCreateStyle goes the other way, reusing an equal style from the pool when one exists.
 */
package app.sheet.edit;

import cloud.CloudDocument;
import cloud.VersionCheck;

import com.aspose.cells.Border;
import com.aspose.cells.CalculationOptions;
import com.aspose.cells.Cell;
import com.aspose.cells.CellArea;
import com.aspose.cells.Cells;
import com.aspose.cells.Color;
import com.aspose.cells.Column;
import com.aspose.cells.Font;
import com.aspose.cells.Picture;
import com.aspose.cells.Row;
import com.aspose.cells.Shape;
import com.aspose.cells.Style;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.aspose.cells.WorksheetCollection;
import com.mimevan.excelzl.app.activity.base.BaseActivity;
import com.mimevan.excelzl.app.activity.main.SpreadLayoutActivity;
import com.mimevan.excelzl.app.activity.main.SpreadV1SaveAsActivity;
import com.mimevan.excelzl.app.view.widget.spread.SpreadView;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.prop.UserModel;
import com.mimevan.excelzl.model.realm.SmartWorkBookHistoryModel;

import java.io.File;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import sheet.BorderInfo;
import sheet.BorderLineStyle;
import sheet.style.Cell2;
import sheet.style.CellPosition;
import sheet.style.CellRange;
import sheet.style.CellStyle;
import sheet.style.HorizontalAlignment;
import sheet.PictureInfo;
import sheet.style.TextDecoration;
import sheet.style.VerticalAlignment;

import app.api.AuthManager;
import app.api.CloudManager;

import spreadsheet.ChartGroup;
import book.SheetInfo;

import callback.ResultCallback;

import config.Constants;

import dialog.DialogHelper;

import app.media.FileDownloader;

import max.main.MaxContext;

import storage.CloudCacheIndex;
import storage.FileCopier;

import util.ImageDigest;
import util.AppLogger;
import util.ColorParser;
import util.FormulaChecker;
import util.TaskRunner;

import history.HistoryItem;

public class SpreadDocument extends BaseManager {
    /*
     * SpreadDocument
     * 从文件打开或者创建一个新文件
     * */
    Workbook workbook=null;
    /**
     * Set only by create. The cell-list methods read adapter data from it.
     */
    SpreadView spreadView;
    /**
     * Index into both the workbook's worksheets and sheetList. setActiveSheet updates it together
     * with both of those; deleteSheet and the move methods change only this field.
     */
    int activeSheetIndex=0;
    /**
     * Built by openWorkbook on a worker. It is null until then, and readCellData treats null as
     * nothing to read.
     */
    ChartGroup sheetList;
    /**
     * Factor between the library's font size and CellStyle's font size. toCellStyle multiplies by
     * it and findOrCreateStyle divides by it, so a size of 10 reads as about 12.69 and writes back
     * as 10.
     */
    float fontScale=1.2692467F;
    List<Cell2> selectedCells;

    CloudManager cloudApi;
    CloudCacheIndex cloudIndex;
    AuthManager userManager;

    /**
     * saveChanges does nothing while this is false. SaveLocalTask clears it after a write; moves,
     * creation and failed cloud steps set it again.
     */
    boolean needSave=false;
    private String fileName;
    String fileType;
    /**
     * For local files this is the file path. For cloud files openCloudFile sets it to the cloud
     * id, an underscore and the user id, which serves as the history key rather than a file.
     */
    private String localPath;
    /**
     * Local cache file of a cloud document. getFileFullName returns it while cloud is true.
     */
    private String cloudPath;
    private boolean cloud;
    long fileSize=0;
    /**
     * Seconds at open time. updateOpenTime writes it to history only when it is positive.
     */
    long openTime=0;
    /**
     * Seconds of the last save, or the cloud record's save time. It is sent to the server as the
     * base for conflict and version checks, and the history writes are skipped while it is not
     * positive.
     */
    long saveTime=0;
    /**
     * True for a workbook opened with create=true or built by createNew. saveChanges then opens
     * save-as instead of writing.
     */
    boolean createExcel=false;

    public SpreadDocument(MaxContext context){
        super(context);
    }

    /**
     * The constructor leaves spreadView, cloudApi, cloudIndex and userManager unset. This factory
     * fills all four, and the view, cloud and history code paths here rely on them.
     */
    public static SpreadDocument create(MaxContext context,SpreadView view){
        SpreadDocument document=new SpreadDocument(context);
        document.spreadView=view;
        document.cloudApi= CloudManager.create(context);
        document.cloudIndex=CloudCacheIndex.create(context);
        document.userManager=AuthManager.create(context);
        return document;
    }

    /**
     * Writes the cache path to history on a worker. callback runs when the task finishes, even if
     * nothing was written because saveTime was not positive or no history item existed.
     */
    private void saveCachePath2(String path,Runnable callback){
        //保存缓存文件路径
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                if(saveTime>0){
                    HistoryItem historyItem=getSmartWorkBookInfo();
                    if(historyItem!=null){
                        historyItem.getHistoryModel().saveCachePath(path);
                    }
                }
                return null;
            }

            @Override
            public void onFinish(Object value) {
                if(callback!=null){
                    callback.run();
                }
            }
        });
    }

    /**
     * Same pattern as saveCachePath2 but for saveTime. Because the write is asynchronous, callers
     * chain follow-up work, such as persisting the size or reporting, through callback.
     */
    final void persistSaveTime(Runnable callback){
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                if(saveTime>0){
                    HistoryItem historyItem=getSmartWorkBookInfo();
                    if(historyItem!=null){
                        historyItem.getHistoryModel().saveLastSaveTime(saveTime);
                    }
                }
                return null;
            }

            @Override
            public void onFinish(Object value) {
                if(callback!=null){
                    callback.run();
                }
            }
        });
    }

    /**
     * Switches the document to a cloud file cached at path. It sets the cloud flag, both paths,
     * the name, the upper-cased type, the size from the file, and saveTime from the cloud record.
     * It then writes the cache path and, after that, the save time to history before running
     * callback. With no signed-in user it returns before changing anything, and callback never
     * runs.
     */
    final void openCloudFile(CloudDocument cloudDocument, String path,boolean initFirstSheet,Runnable callback){
        UserModel user=userManager.getUser();
        if(user==null){
            return;
        }
        String id=user.getId();
        File file=new File(path);
        this.setCloud(true);
        this.cloudPath=path;
        // For example, cloud id "abc" and user id "42" give "abc_42". getSmartWorkBookInfo uses
        // this value as the history path for cloud documents.
        localPath=cloudDocument.getId()+"_"+id;
        this.fileName=cloudDocument.getName();
        this.fileType=cloudDocument.getFileType().toUpperCase();
        this.fileSize=file.length();
        long lastTime=cloudDocument.getSaveTime();
        this.saveTime=lastTime;
        saveCachePath2(path,new Runnable() {
            @Override
            public void run() {
                persistSaveTime(callback);
            }
        });
    }

    /**
     * Builds the name from the MD5 utility applied to the current milliseconds, followed by
     * ".data".
     */
    private String createRandomFile(){
        return maxContext.util().hash().md5(""+maxContext.util().date().millis())+".data";
    }

    /**
     * Downloads url into the app's external files directory under a random name. The callback gets
     * the full local path on success. On a null result it gets an error with a null message.
     */
    final void downloadFile(String url,ResultCallback callback){
        String fileName=createRandomFile();
        String path=maxContext.getContext().getExternalFilesDir("").getPath()+"/"+fileName;
        // A "time=<millis>" parameter is appended, with "&" if the URL already contains "?" and
        // with "?" otherwise, so each request URL is different.
        FileDownloader.create(maxContext).download(url+(url.contains("?")?"&":"?")+"time="+maxContext.util().date().millis(),fileName, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result!=null&&result.isSuccess()){
                    callBackSuccessResult(callback,path);
                }
                else {
                    callBackError(callback,result!=null?result.getMessage():null);
                }
            }
        });
    }

    /**
     * Returns localPath, which for cloud documents holds the history key set in openCloudFile, not
     * the cache file.
     */
    private String getCloudPath() {
        return localPath;
    }

    /**
     * The file that is actually opened and saved: the cache file for cloud documents, the local
     * path otherwise.
     */
    final String getFileFullName(){
        if(isCloud()){
            return this.cloudPath;
        }
        return this.localPath;
    }

    private void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    /**
     * Writes fileSize to history on a worker under the same saveTime gate as persistSaveTime, then
     * runs callback.
     */
    final void persistSize(Runnable callback){
        TaskRunner.getInstance().execute(new TaskRunner.TaskCallback() {
            @Override
            public void onFinish(Object value) {
                if(callback!=null){
                    callback.run();
                }
            }

            @Override
            public Object run() {
                if(saveTime>0){
                    HistoryItem historyItem=getSmartWorkBookInfo();
                    if(historyItem!=null){
                        historyItem.getHistoryModel().saveSize(fileSize);
                    }
                }
                return null;
            }
        });
    }

    /**
     * If path does not exist, neither fileSize nor history changes, and callback is never run.
     */
    final void refreshSizeAndPersist(String path,Runnable callback){
        File file=new File(path);
        if(file.exists()){
            this.fileSize=file.length();
            persistSize(callback);
        }
    }

    /**
     * Records the cloud file's state first. Only after those history writes finish does ReloadTask
     * reopen the file, and its open call relies on getFileFullName now returning fileId.
     */
    final void loadCloudForCache(CloudDocument cloudDocument,String fileId,boolean initFirstSheet,ResultCallback callback){
        openCloudFile(cloudDocument,fileId,initFirstSheet,new SpreadDocument$ReloadTask(this,fileId,callback));
    }

    /**
     * Writes over the cloud cache file, then continues with the upload in SaveCloudCallback.
     */
    private void saveCurrentFile(ResultCallback resultCallback,Runnable runnable){
        String fileId=SpreadDocument.this.cloudPath;
        SpreadDocument.this.save(fileId,new SpreadDocument$SaveCloudCallback(this,runnable,fileId,resultCallback));
    }

    /**
     * Every workbook write goes through SaveLocalTask on a worker; resultCallback decides what
     * follows.
     */
    final void save(String fileId,ResultCallback resultCallback){
        SpreadDocument.this.maxContext.util().taskRunner().execute(new SpreadDocument$SaveLocalTask(SpreadDocument.this,fileId,resultCallback));
    }

    /**
     * Scans the whole style pool and returns the first entry whose converted CellStyle is sameAs
     * the request, so equal requests share one pool entry. A new style is created only when
     * nothing matches. Each call converts every pool entry until a match is found, so the cost
     * grows with the pool size.
     */
    Style findOrCreateStyle(CellStyle cellStyle){
        int count=workbook.getCountOfStylesInPool();
        for(int index=0;index<count;index++){
            Style styleInPool=workbook.getStyleInPool(index);
            if(toCellStyle(CellStyle.keyOf(index),styleInPool).sameAs(cellStyle)){
                AppLogger.getInstance().debug(SpreadDocument.class,"findStyle\u4e00\u4e2astyle");
                return styleInPool;
            }
        }
        AppLogger.getInstance().debug(SpreadDocument.class,"\u521b\u5efa\u4e00\u4e2astyle");
        Style style=workbook.createStyle();
        // parseColor returns null for a fully transparent colour, so such a background leaves the
        // fill unset.
        Color background=parseColor(cellStyle.getBackgroundColor());
        if(background!=null){
            style.setForegroundColor(background);
            style.setPattern(1);
        }
        style.setTextWrapped(cellStyle.isTextWrapped());
        Font font=style.getFont();
        font.setBold(cellStyle.isBold());
        font.setItalic(cellStyle.isItalic());
        // This reverses the scaling in toCellStyle: a CellStyle size of about 12.69 becomes 10.
        font.setDoubleSize(cellStyle.getFontSize()/fontScale);
        Color fontColor=parseColor(cellStyle.getFontColor());
        if(fontColor!=null){
            font.setColor(fontColor);
        }
        if(cellStyle.isUnderline()){
            font.setUnderline(1);
        }
        else {
            font.setUnderline(0);
        }
        if(cellStyle.getCultureCustom()!=null){
            style.setCultureCustom(cellStyle.getCultureCustom());
        }
        font.setStrikeout(cellStyle.isStrikeout());
        // Vertical alignments map to the library's numeric codes: bottom to 0, center to 1, top to
        // 9. Any other value keeps the new style's default.
        if(cellStyle.getVerticalAlignment()==VerticalAlignment.bottom){
            style.setVerticalAlignment(0);
        }
        if(cellStyle.getVerticalAlignment()==VerticalAlignment.center){
            style.setVerticalAlignment(1);
        }
        if(cellStyle.getVerticalAlignment()==VerticalAlignment.top){
            style.setVerticalAlignment(9);
        }
        // Horizontal alignments map as left to 7, right to 8, center to 1 and general to 5.
        if(cellStyle.getHorizontalAlignment()==HorizontalAlignment.left){
            style.setHorizontalAlignment(7);
        }
        if(cellStyle.getHorizontalAlignment()==HorizontalAlignment.right){
            style.setHorizontalAlignment(8);
        }
        if(cellStyle.getHorizontalAlignment()==HorizontalAlignment.center){
            style.setHorizontalAlignment(1);
        }
        if(cellStyle.getHorizontalAlignment()==HorizontalAlignment.general){
            style.setHorizontalAlignment(5);
        }
        //边框类型：1左 2右 4上 8下
        if(cellStyle.getRightBorder()!=null){
            // A side is written only when its colour parses to a non-null Color. A border whose
            // colour has alpha 00 is dropped along with its line style.
            Color borderColor=parseColor(cellStyle.getRightBorder().getColor());
            if(borderColor!=null){
                style.setBorder(2,cellStyle.getRightBorder().getLineStyle().getValue(),borderColor);
            }
        }
        if(cellStyle.getLeftBorder()!=null){
            Color borderColor=parseColor(cellStyle.getLeftBorder().getColor());
            if(borderColor!=null){
                style.setBorder(1,cellStyle.getLeftBorder().getLineStyle().getValue(),borderColor);
            }
        }
        if(cellStyle.getTopBorder()!=null){
            Color borderColor=parseColor(cellStyle.getTopBorder().getColor());
            if(borderColor!=null){
                style.setBorder(4,cellStyle.getTopBorder().getLineStyle().getValue(),borderColor);
            }
        }
        if(cellStyle.getBottomBorder()!=null){
            Color borderColor=parseColor(cellStyle.getBottomBorder().getColor());
            if(borderColor!=null){
                style.setBorder(8,cellStyle.getBottomBorder().getLineStyle().getValue(),borderColor);
            }
        }
        return style;
    }

    /**
     * Undoes a failed save to the cloud. With a path, it deletes that temporary copy and marks the
     * workbook as needing a save. In every case it restores the cloud flag that saveToCloud
     * changed and reports message. A null path, as passed by UploadCallback, skips the deletion
     * and leaves needSave alone.
     */
    final void callSaveCloudFail(String path,String message,boolean wasCloud,ResultCallback callback){
        if(path!=null){
            File file=new File(path);
            if(file.exists()){
                file.delete();
            }
            setNeedSave(true);
        }
        setCloud(wasCloud);
        callBackError(callback,message);
    }

    /**
     * Writes to history on the calling thread, unlike the TaskRunner-based writes above.
     */
    final void updateOpenTime(){
        if(openTime>0){
            HistoryItem historyItem=getSmartWorkBookInfo();
            if(historyItem!=null){
                historyItem.getHistoryModel().saveLastTime(openTime);
            }
        }
    }

    public void freezePanes(int row,int column){
        Worksheet worksheet=getActiveWorksheet();
        if(row==-1&&column==-1){
            worksheet.unFreezePanes();
        }
        else {
            // The arguments are the last frozen row and column, and the library receives counts.
            // For example, freezePanes(0,-1) passes 1 row and 0 columns, and toSheetInfo subtracts
            // 1 again when reading the panes back.
            int rows=row+1;
            int columns=column+1;
            worksheet.freezePanes(rows,columns,rows,columns);
        }
        getSpreadView().getController();
        throw null;
    }

    public void syncController(){
        getSpreadView().getController();
        throw null;
    }

    public void freezeFirstRow(){
        freezePanes(0,-1);
    }

    public void freezeTopRow(){
        freezePanes(0,-1);
    }

    public void freezeColumnsToSelection(){
        CellRange range=getSelectedRange();
        if(range==null){
            getSpreadView().getController();
            return;
        }
        // The frozen columns include the selection's start column: a selection starting at column
        // 3 passes 4 columns.
        freezePanes(-1,range.getStartColumn());
    }

    public void freezeRowsToSelection(){
        CellRange range=getSelectedRange();
        if(range==null){
            getSpreadView().getController();
            return;
        }
        // The frozen rows stop above the selection: a selection starting at row 5 calls
        // freezePanes(4,-1), which freezes rows 0 to 4.
        freezePanes(range.getStartRow()-1,-1);
    }

    /**
     * Walks every row and column in the used range of the active sheet and takes the view
     * adapter's Cell2 for each existing cell. With copy true, each entry is the result of
     * Cell2.copy() instead of the adapter's own instance.
     */
    public List<Cell2> getAllCells(boolean copy){
        List<Cell2> list=new ArrayList<>();
        Worksheet worksheet=getActiveWorksheet();
        int minRow=worksheet.getCells().getMinRow();
        int maxRow=worksheet.getCells().getMaxRow();
        int minColumn=worksheet.getCells().getMinColumn();
        int maxColumn=worksheet.getCells().getMaxColumn();
        // The loop advances minRow itself; the bounds are read once before iterating.
        for(;minRow<=maxRow;minRow++){
            for(int column=minColumn;column<=maxColumn;column++){
                Cell cell=worksheet.getCells().get(minRow,column);
                if(cell!=null){
                    Cell2 cellData=getSpreadView().getAdapter().getCellData(cell.getRow(),cell.getColumn());
                    if(cellData!=null){
                        if(copy){
                            cellData=cellData.copy();
                        }
                        list.add(cellData);
                    }
                }
            }
        }
        return list;
    }

    public int getLastBorderColor(){
        Integer defaultColor=-16777216;
        // Returns the stored property when it exists, otherwise a fixed default colour value.
        return maxContext.propExist("APP_PROP_LAST_BORDER_COLOR")
                ?(Integer) maxContext.prop("APP_PROP_LAST_BORDER_COLOR",Integer.class):defaultColor;
    }

    /**
     * Accepts the stored value as either Short or Integer; setLastBorderStyle stores an Integer. A
     * null value or any other type keeps thin.
     */
    public int getLastBorderStyle(){
        int lineStyle=BorderLineStyle.thin.getValue();
        if(maxContext.propExist("APP_PROP_LAST_BORDER_STYLE")){
            Object value=maxContext.prop("APP_PROP_LAST_BORDER_STYLE");
            if(value!=null){
                if(value instanceof Short){
                    lineStyle=((Short) value).shortValue();
                }
                if(value instanceof Integer){
                    lineStyle=(Integer) value;
                }
            }
        }
        return lineStyle;
    }

    public Cell2 getCellData(int row,int column){
        return readCellData(activeSheetIndex,row,column);
    }

    /**
     * Builds the view model for one cell. The style comes from the cell's shared index in the
     * style pool and is converted by toCellStyle, and a cell that CellStyle.isVisible rejects
     * yields null. Any exception, including a sheet index out of range, also returns null.
     */
    public Cell2 readCellData(int sheetIndex,int row,int column){
        try {
            // Returns null until openWorkbook has built sheetList, even if workbook is already
            // set.
            if(sheetList==null){
                return null;
            }
            Workbook current=workbook;
            if(current==null){
                return null;
            }
            Cell cell=current.getWorksheets().get(sheetIndex).getCells().get(row,column);
            // Only formulas that FormulaChecker recognizes are recalculated before reading, so the
            // value reflects the current inputs.
            if(FormulaChecker.getInstance().isFormula(cell.getFormula())){
                cell.calculate(new CalculationOptions());
            }
            int sharedStyleIndex=cell.getSharedStyleIndex();
            Style styleInPool=workbook.getStyleInPool(sharedStyleIndex);
            String styleKey=CellStyle.keyOf(sharedStyleIndex);
            CellStyle cellStyle=toCellStyle(styleKey,styleInPool);
            if(cellStyle==null){
                cellStyle=new CellStyle();
            }
            if(cellStyle.isVisible(cell.getValue())){
                Cell2 cellData=new Cell2(new CellPosition(cell.getRow(),cell.getColumn()));
                cellData.setStyleKey(styleKey);
                cellData.setStyle(cellStyle);
                String stringValue=cell.getStringValue(0);
                // Doubles are formatted in the default locale with no grouping and up to 10
                // fraction digits. For example, 1234567.125 becomes "1234567.125" instead of a
                // grouped or rounded string.
                if(cell.getValue() instanceof Double){
                    NumberFormat format=NumberFormat.getInstance();
                    format.setMaximumFractionDigits(10);
                    format.setGroupingUsed(false);
                    stringValue=format.format(cell.getValue());
                }
                cellData.setText(stringValue);
                getSpreadView().getController();
                return cellData;
            }
            return null;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    //计算单元格（含合并区域）所占的整体范围
    public CellRange computeRange(List<Cell2> cells){
        if(cells!=null&&cells.size()!=0){
            // Starts from the first and last cells' positions and widens the bounds to cover every
            // cell; a merged cell contributes only its merged range. For example, cells (2,3)
            // merged over rows 2 to 3 and columns 3 to 5, followed by (4,1), give rows 2 to 4 and
            // columns 1 to 5. Null or empty input gives null.
            int startRow=cells.get(0).getPosition().getRow();
            int startColumn=cells.get(0).getPosition().getColumn();
            int endRow=cells.get(cells.size()-1).getPosition().getRow();
            int endColumn=cells.get(cells.size()-1).getPosition().getColumn();
            for(Cell2 cell:cells){
                CellRange merged=cell.getMergedRange();
                if(merged!=null){
                    if(startColumn>merged.getStartColumn()){
                        startColumn=merged.getStartColumn();
                    }
                    if(startRow>merged.getStartRow()){
                        startRow=merged.getStartRow();
                    }
                    if(endRow<merged.getEndRow()){
                        endRow=merged.getEndRow();
                    }
                    if(endColumn<merged.getEndColumn()){
                        endColumn=merged.getEndColumn();
                    }
                    continue;
                }
                if(startColumn>cell.getPosition().getColumn()){
                    startColumn=cell.getPosition().getColumn();
                }
                if(startRow>cell.getPosition().getRow()){
                    startRow=cell.getPosition().getRow();
                }
                if(endRow<cell.getPosition().getRow()){
                    endRow=cell.getPosition().getRow();
                }
                if(endColumn<cell.getPosition().getColumn()){
                    endColumn=cell.getPosition().getColumn();
                }
            }
            return new CellRange(startRow,startColumn,endRow,endColumn);
        }
        return null;
    }

    public List<Cell2> getColumnCells(int column){
        return collectColumnCells(column,false);
    }

    /**
     * Works like getAllCells, but for one fixed column across the sheet's used rows.
     */
    public List<Cell2> collectColumnCells(int column,boolean copy){
        List<Cell2> list=new ArrayList<>();
        Worksheet worksheet=getActiveWorksheet();
        int minRow=worksheet.getCells().getMinRow();
        int maxRow=worksheet.getCells().getMaxRow();
        for(;minRow<=maxRow;minRow++){
            Cell cell=worksheet.getCells().get(minRow,column);
            if(cell!=null){
                Cell2 cellData=getSpreadView().getAdapter().getCellData(cell.getRow(),cell.getColumn());
                if(cellData!=null){
                    if(copy){
                        cellData=cellData.copy();
                    }
                    list.add(cellData);
                }
            }
        }
        return list;
    }

    public int getActiveSheetIndex(){
        return activeSheetIndex;
    }

    /**
     * Requires an open workbook.
     */
    public Worksheet getActiveWorksheet(){
        return workbook.getWorksheets().get(activeSheetIndex);
    }

    /**
     * Requires sheetList, so it can be used only after openWorkbook's worker has finished.
     */
    public SheetInfo getActiveSheetInfo(){
        return (SheetInfo) sheetList.getSheets().get(activeSheetIndex);
    }

    public int getSheetCount(){
        return sheetList.getSheets().size();
    }

    public List<Cell2> getRowCells(int row){
        return collectRowCells(row,false);
    }

    /**
     * Works like getAllCells, but for one fixed row across the sheet's used columns.
     */
    public List<Cell2> collectRowCells(int row,boolean copy){
        List<Cell2> list=new ArrayList<>();
        Worksheet worksheet=getActiveWorksheet();
        int minColumn=worksheet.getCells().getMinColumn();
        int maxColumn=worksheet.getCells().getMaxColumn();
        for(;minColumn<=maxColumn;minColumn++){
            Cell cell=worksheet.getCells().get(row,minColumn);
            if(cell!=null){
                Cell2 cellData=getSpreadView().getAdapter().getCellData(cell.getRow(),cell.getColumn());
                if(cellData!=null){
                    if(copy){
                        cellData=cellData.copy();
                    }
                    list.add(cellData);
                }
            }
        }
        return list;
    }

    /**
     * Never returns null. It creates and keeps an empty list on first use, and callers may fill
     * that list.
     */
    public List<Cell2> getSelectedCells(){
        if(selectedCells==null){
            selectedCells=new ArrayList<>();
        }
        return selectedCells;
    }

    /**
     * Null when nothing is selected, because computeRange returns null for an empty list.
     */
    public CellRange getSelectedRange(){
        return computeRange(getSelectedCells());
    }

    public PictureInfo getSelectedPicture(){
        getSpreadView().getController();
        throw null;
    }

    public SpreadView getSpreadView(){
        return spreadView;
    }

    public Workbook getWorkbook(){
        return workbook;
    }

    public ChartGroup getSheetList(){
        return sheetList;
    }

    public SheetInfo getSheetInfo(int index){
        return (SheetInfo) sheetList.getSheets().get(index);
    }

    /**
     * False with one sheet or for the last index. With 3 sheets, only indices 0 and 1 may move
     * back.
     */
    public boolean allowMoveBackSheet(int index){
        if(getSheetCount()<=1){
            return false;
        }
        return index<getSheetCount()-1;
    }

    /**
     * False with one sheet or for index 0. With 3 sheets, only indices 1 and 2 may move front.
     */
    public boolean allowMoveFrontSheet(int index){
        if(getSheetCount()<=1){
            return false;
        }
        return index>0;
    }

    //判断该行在指定列之后是否还有内容
    public boolean hasContentAfter(int rowIndex,int column){
        Workbook current=workbook;
        if(current==null){
            return false;
        }
        Row row=current.getWorksheets().get(getActiveSheetIndex()).getCells().getRows().get(rowIndex);
        if(row==null){
            return false;
        }
        // The row's last cell bounds the search. If it sits at or before column, there is nothing
        // after; if its value is non-empty, the answer is true. Otherwise the cells between
        // column+1 and the last cell are checked one by one: column 2 with an empty last cell at 5
        // checks columns 3 and 4.
        Cell lastCell=row.getLastCell();
        if(lastCell==null){
            return false;
        }
        if(lastCell.getColumn()<=column){
            return false;
        }
        if(lastCell.getValue()!=null&&lastCell.getValue().toString().length()>0){
            return true;
        }
        for(int index=column+1;index<lastCell.getColumn();index++){
            Cell cell=row.get(index);
            if(cell!=null&&cell.getColumn()>column&&cell.getValue()!=null
                    &&cell.getValue().toString().length()>0){
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a worksheet, converts it with toSheetInfo and appends it to sheetList, so the two lists
     * stay the same length. A negative index or any exception reports an error.
     */
    public void createSheet(ResultCallback callback){
        try {
            int index=getWorkbook().getWorksheets().add();
            if(index>=0){
                SheetInfo sheetInfo=toSheetInfo(getWorkbook().getWorksheets().get(index));
                getSheetList().getSheets().add(sheetInfo);
                callBackSuccessResult(callback,sheetInfo);
            }
            else {
                callBackError(callback);
            }
        } catch (Exception e){
            callBackError(callback);
        }
    }

    public boolean isEditing(){
        getSpreadView().getController();
        throw null;
    }

    /**
     * Refuses to delete the only remaining sheet. After removal the active index moves to the
     * sheet before the deleted one, limited to between 0 and the last index. Deleting index 3 of 5
     * makes it 2; deleting index 0 or 1 makes it 0.
     */
    public boolean deleteSheet(int index){
        try {
            WorksheetCollection worksheets=getWorkbook().getWorksheets();
            if(worksheets.getCount()<=1){
                return false;
            }
            worksheets.removeAt(index);
            getSheetList().getSheets().remove(index);
            if((activeSheetIndex=index-1)<=0){
                activeSheetIndex=0;
            }
            if(activeSheetIndex+1>worksheets.getCount()){
                activeSheetIndex=worksheets.getCount()-1;
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets workbook immediately, then builds sheetList on a worker: one SheetInfo per worksheet, a
     * new empty style map, and the workbook's own active sheet. onFinish reports sheetList on
     * success; an exception during the build leads to null and a fixed error message.
     */
    public void openWorkbook(Workbook workbook,ResultCallback callback){
        this.workbook=workbook;
        maxContext.util().taskRunner().execute(new TaskRunner.TaskCallback() {
            @Override
            public void onFinish(Object value) {
                if(value!=null){
                    SpreadDocument document=SpreadDocument.this;
                    document.callBackSuccessResult(callback,document.sheetList);
                }
                else {
                    SpreadDocument.this.callBackError(callback,
                            "\u6253\u5f00\u5931\u8d25\uff0c\u6587\u4ef6\u5df2\u7ecf\u635f\u574f\uff0c\u5982\u679c\u662f\u4e91\u8868\u683c\uff0c\u8bf7\u5728\u5217\u8868\u4e2d\uff0c\u9009\u62e9\u6e05\u7a7a\uff0c\u7136\u540e\u4ece\u4e91\u8868\u683c\u91cd\u65b0\u6253\u5f00");
                }
            }

            @Override
            public Object run() {
                try {
                    ChartGroup group=new ChartGroup();
                    group.setStyleMap(new HashMap<>());
                    Workbook current=SpreadDocument.this.workbook;
                    int activeIndex=current.getWorksheets().getActiveSheetIndex();
                    WorksheetCollection worksheets=current.getWorksheets();
                    ArrayList<SheetInfo> list=new ArrayList<>();
                    for(Object item:worksheets){
                        if(item instanceof Worksheet){
                            list.add(SpreadDocument.this.toSheetInfo((Worksheet) item));
                        }
                    }
                    group.setSheets(list);
                    SpreadDocument document=SpreadDocument.this;
                    document.sheetList=group;
                    // sheetList must be assigned first, because setActiveSheet calls getSheetList.
                    document.setActiveSheet(activeIndex);
                    return SpreadDocument.this.sheetList;
                } catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    /**
     * Parses the stream on the calling thread. If parsing throws, the assignment never happens, so
     * workbook keeps its previous value, and an error is reported.
     */
    public void openStream(InputStream stream,ResultCallback callback){
        try {
            openWorkbook(workbook=new Workbook(stream),callback);
        } catch (Exception e){
            e.printStackTrace();
            callBackError(callback,"\u6253\u5f00\u5931\u8d25\uff0c\u6587\u4ef6\u53ef\u80fd\u5df2\u7ecf\u635f\u574f");
        }
    }

    /**
     * Entry point for cloud files. It loads the detail and lets CloudLoadCallback choose between
     * the cache, a download or an error.
     */
    public void openCloud(String id,ResultCallback callback){
        cloudApi.loadDetail(id,true,new SpreadDocument$CloudLoadCallback(this,id,callback));
    }

    public String getFileName(){
        return fileName;
    }

    /**
     * Same choice as getFileFullName: the cache file for cloud documents, the local path
     * otherwise.
     */
    public String getFilePath(){
        if(isCloud()){
            return cloudPath;
        }
        return localPath;
    }

    public long getFileSize(){
        return fileSize;
    }

    public String getFileType(){
        return fileType;
    }

    /**
     * Compares the type case-insensitively. Only XLS and XLSX have descriptions; any other type
     * gets a fallback string.
     */
    public String getFileTypeInfo(){
        if(getFileType().toUpperCase().equals("XLS")){
            return "Excel 97-2003 \u5de5\u4f5c\u8868";
        }
        if(getFileType().toUpperCase().equals("XLSX")){
            return "Excel 2007-2019 \u5de5\u4f5c\u8868";
        }
        return "\u672a\u77e5\u7c7b\u578b";
    }

    /**
     * Converts each palette Color to an ARGB int. Returns null rather than an empty array when the
     * palette is empty.
     */
    public int[] getPaletteColors(){
        List list=new ArrayList<>();
        Color[] colors=getWorkbook().getColors();
        int index=0;
        for(Color color:colors){
            list.add(Integer.valueOf(color.toArgb()));
        }
        if(list.size()>0){
            int[] result=new int[list.size()];
            for(;index<list.size();index++){
                result[index]=(Integer) list.get(index);
            }
            return result;
        }
        return null;
    }

    public long getSaveTime(){
        return saveTime;
    }

    /**
     * Builds a new HistoryItem describing the current document from fields only. Cloud documents
     * are keyed by the user's id and localPath; local ones by the file path, with user id "0". It
     * returns null only for a cloud document with no signed-in user, and the callers here then
     * skip their history work.
     */
    public HistoryItem getSmartWorkBookInfo(){
        HistoryItem historyItem=new HistoryItem(maxContext);
        historyItem.setCloud(isCloud());
        historyItem.setCachePath(cloudPath);
        historyItem.setOpenTime(openTime);
        historyItem.setName(getFileName());
        historyItem.setFileType(getFileType());
        historyItem.setFileSize(fileSize);
        historyItem.setUserId("0");
        String path;
        if(isCloud()){
            UserModel user=userManager.getUser();
            if(user==null){
                return null;
            }
            historyItem.setUserId(user.getId());
            path=getCloudPath();
        }
        else {
            path=getFileFullName();
        }
        historyItem.setPath(path);
        return historyItem;
    }

    /**
     * Opens a file path or starts a blank workbook. It stamps openTime and createExcel, and for
     * non-cloud documents records the local file info from path. With create true the document is
     * marked as needing a save and named from name or a default, and an empty path goes to
     * createNew instead of reading a file. Otherwise OpenLocalTask reads getFileFullName, which
     * equals path for local files and the cache file for cloud files.
     */
    public void open(String path,boolean create,String name,ResultCallback callback){
        openTime=maxContext.util().date().seconds();
        this.createExcel=create;
        if(!isCloud()){
            setLocalFileInfo(path);
            if(create){
                setNeedSave(true);
                fileName=maxContext.util().str().isEmpty(name)?"\u5de5\u4f5c\u7c3f":name;
                if(maxContext.util().str().isEmpty(path)){
                    createNew(callback);
                    return;
                }
            }
        }
        maxContext.util().taskRunner().execute(new SpreadDocument$OpenLocalTask(this,path,callback));
    }

    public void refreshView(){
        getSpreadView().refresh();
    }

    public boolean isCloud(){
        return cloud;
    }

    public boolean isCreateExcel(){
        return createExcel;
    }

    public boolean isNeedSave(){
        return needSave;
    }

    //支持 RRGGBB、RGB 和 AARRGGBB，透明时返回 null
    Color parseColor(String value){
        String hex=value.replace("#","");
        int length=hex.length();
        int alpha=255;
        int red;
        int green;
        String blueHex;
        // Examples: "#FF8000" gives alpha 255, red 255, green 128, blue 0; "F80" doubles each
        // digit into FF, 88 and 00; "80FF0000" gives alpha 128 and red 255. Any length other than
        // 6 or 3 is read as AARRGGBB from the first 8 digits, so fewer than 8 digits throws.
        if(length==6){
            red=Integer.parseInt(hex.substring(0,2),16);
            green=Integer.parseInt(hex.substring(2,4),16);
            blueHex=hex.substring(4,6);
        }
        else if(hex.length()==3){
            red=Integer.parseInt(hex.substring(0,1)+hex.substring(0,1),16);
            green=Integer.parseInt(hex.substring(1,2)+hex.substring(1,2),16);
            blueHex=hex.substring(2,3)+hex.substring(2,3);
        }
        else {
            alpha=Integer.parseInt(hex.substring(0,2),16);
            red=Integer.parseInt(hex.substring(2,4),16);
            green=Integer.parseInt(hex.substring(4,6),16);
            blueHex=hex.substring(6,8);
        }
        int blue=Integer.parseInt(blueHex,16);
        // Alpha 00 is checked only after all parts are parsed. It returns null so that callers
        // treat a fully transparent colour as no colour.
        if(alpha==0){
            return null;
        }
        return Color.fromArgb(alpha,red,green,blue);
    }

    /**
     * Copies geometry and rotation, and stores ImageDigest's digest of the image bytes in place of
     * the bytes.
     */
    PictureInfo toPictureInfo(Picture picture){
        PictureInfo pictureInfo=new PictureInfo();
        pictureInfo.setHeight(picture.getHeight());
        pictureInfo.setWidth(picture.getWidth());
        pictureInfo.setName(picture.getName());
        pictureInfo.setRotation((float) picture.getRotationAngle());
        pictureInfo.setX(picture.getX());
        pictureInfo.setY(picture.getY());
        byte[] data=picture.getData();
        pictureInfo.setImage(ImageDigest.getInstance().digest(data));
        return pictureInfo;
    }

    /**
     * Does nothing without a workbook or while needSave is false, and in that case neither
     * callback nor runnable is called. A created workbook opens the save-as screen and returns a
     * warning. A cloud document writes its cache file and uploads it through saveCurrentFile. A
     * local one first asks for storage permission, then saves through PermissionSaveCallback.
     */
    public void saveChanges(ResultCallback callback,Runnable runnable){
        if(getWorkbook()!=null&&isNeedSave()){
            if(isCreateExcel()){
                saveAs();
                callBackWarning(callback,"\u8bf7\u9009\u62e9\u9700\u8981\u4fdd\u5b58\u7684\u4f4d\u7f6e");
            }
            else if(isCloud()){
                saveCurrentFile(callback,runnable);
            }
            else {
                maxContext.getActivity(BaseActivity.class)
                        .gainStoragePermissions("\u4e3a\u4e86\u4fdd\u5b58\u624b\u673a\u672c\u5730\u7684\u8868\u683c\u6587\u4ef6\uff0c\u9700\u8981\u5141\u8bb8\u8bfb\u53d6\u548c\u7f16\u8f91\u6587\u4ef6\u6743\u9650\uff01",
                        new SpreadDocument$PermissionSaveCallback(this,runnable,callback));
            }
        }
    }

    public void saveToCloud(String name,String extra,ResultCallback callback,Runnable runnable){
        String randomName=createRandomFile();
        String path=maxContext.getContext().getExternalFilesDir("").getPath()+"/"+randomName;
        boolean wasCloud=isCloud();
        // The cloud flag is set before the write so that SaveLocalTask skips setLocalFileInfo, and
        // the random copy does not become localPath. wasCloud lets the failure paths restore the
        // previous flag.
        setCloud(true);
        save(path,new SpreadDocument$UploadCallback(this,path,name,runnable,callback,wasCloud));
    }

    /**
     * Copies the current file into the cache's share_file directory as fileName plus the
     * lower-cased type, for example "Budget.xlsx", replacing any earlier file of that name. The
     * copy is skipped when the source is already that path. The share path is returned either way.
     */
    public String makeShareFile(){
        String filePath=getFilePath();
        String dir=maxContext.dirCache()+"/share_file/";
        File file=new File(dir);
        file.delete();
        file.mkdir();
        String sharePath=dir+fileName+"."+fileType.toLowerCase();
        File shareFile=new File(sharePath);
        if(shareFile.exists()){
            shareFile.delete();
        }
        if(!sharePath.equals(filePath)){
            FileCopier.copy(filePath,sharePath);
        }
        return sharePath;
    }

    /**
     * Swaps the sheet at index with the one at index+1. If the moved sheet was active, the active
     * index follows it: moving active sheet 1 back makes index 2 active.
     */
    public boolean moveBackSheet(int index){
        if(allowMoveBackSheet(index)){
            int target=index+1;
            swapSheet(index,target);
            if(activeSheetIndex==index){
                activeSheetIndex=target;
            }
            needSave=true;
            return true;
        }
        return false;
    }

    /**
     * Mirrors moveBackSheet with index-1: moving active sheet 2 front makes index 1 active.
     */
    public boolean moveFrontSheet(int index){
        if(allowMoveFrontSheet(index)){
            int target=index-1;
            swapSheet(index,target);
            if(activeSheetIndex==index){
                activeSheetIndex=target;
            }
            needSave=true;
            return true;
        }
        return false;
    }

    public void saveAsLocal(String path,ResultCallback callback,Runnable runnable){
        boolean wasCloud=isCloud();
        // The cloud flag is cleared before writing so that SaveLocalTask records path as the new
        // local file. On success openTime is reset, the save time is persisted before runnable
        // runs, and the caller is told at once. On failure the flag is restored.
        setCloud(false);
        save(path,new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()){
                    SpreadDocument document=SpreadDocument.this;
                    document.openTime=document.maxContext.util().date().seconds();
                    SpreadDocument.this.persistSaveTime(runnable);
                    SpreadDocument.this.callBackSuccess(callback,result.getMessage());
                }
                else {
                    SpreadDocument.this.setCloud(wasCloud);
                    SpreadDocument.this.callBackError(callback,result.getMessage());
                }
            }
        });
    }

    /**
     * Stores the numeric value as an Integer, the form getLastBorderStyle reads back.
     */
    public void setLastBorderStyle(BorderLineStyle lineStyle){
        maxContext.prop("APP_PROP_LAST_BORDER_STYLE",Integer.valueOf(lineStyle.getValue()));
    }

    /**
     * Keeps the three records of the active sheet in step: this field, sheetList and the workbook.
     * Requires sheetList to be set.
     */
    public void setActiveSheet(int index){
        activeSheetIndex=index;
        getSheetList().setActiveIndex(index);
        getWorkbook().getWorksheets().setActiveSheetIndex(index);
    }

    /**
     * Renames in the workbook first, so a name the library rejects throws before SheetInfo
     * changes, and the method returns false.
     */
    public boolean renameSheet(int index,String name){
        try {
            getWorkbook().getWorksheets().get(index).setName(name);
            getSheetInfo(index).setName(name);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes both values because the two sides use different units. The worksheet keeps an integer
     * percentage and SheetInfo a factor, as the division by 100 in toSheetInfo shows: for example,
     * 150 and 1.5.
     */
    public void setZoom(float scale,int zoom){
        getActiveWorksheet().setZoom(zoom);
        getActiveSheetInfo().setZoom(scale);
    }

    public void saveAs(){
        SpreadV1SaveAsActivity.open();
    }

    /**
     * An empty path only clears localPath. Otherwise the name is the file name without its last
     * extension and the type is the upper-cased extension: "/sd/Budget.xlsx" gives "Budget" and
     * "XLSX". For a file that was not newly created, saveTime comes from history; if history has
     * 0, it falls back to the file's modification time in seconds.
     */
    public void setLocalFileInfo(String path){
        if(maxContext.util().str().isEmpty(path)){
            localPath="";
        }
        else {
            File file=new File(path);
            localPath=path;
            fileName=file.getName().substring(0,file.getName().lastIndexOf("."));
            fileType=getFileFullName().substring(getFileFullName().lastIndexOf(".")+1).toUpperCase();
            fileSize=file.length();
            HistoryItem historyItem=getSmartWorkBookInfo();
            if(historyItem!=null&&!isCreateExcel()){
                SmartWorkBookHistoryModel model=historyItem.getHistoryModel();
                if(model!=null){
                    saveTime=model.getLastSaveTime();
                }
                if(saveTime==0L){
                    saveTime=file.lastModified()/1000L;
                }
            }
        }
    }

    public void setNeedSave(boolean needSave){
        this.needSave=needSave;
    }

    /**
     * Clears list and refills it with the sheet's merged areas as CellRange, skipping entries that
     * are not CellArea. A null list is ignored.
     */
    void loadMergedCells(Worksheet worksheet,List<CellRange> list){
        if(list!=null){
            list.clear();
            ArrayList mergedCells=worksheet.getCells().getMergedCells();
            if(mergedCells!=null){
                for(Object item:mergedCells){
                    if(item instanceof CellArea){
                        CellArea area=(CellArea) item;
                        list.add(new CellRange(area.StartRow,area.StartColumn,area.EndRow,area.EndColumn));
                    }
                }
            }
        }
    }

    /**
     * Converts a library Style into the view's CellStyle. Colours are set only when non-empty, the
     * font size is multiplied by fontScale, and each border side becomes a BorderInfo. Returns
     * null only for a null style.
     */
    CellStyle toCellStyle(String key,Style style){
        if(style==null){
            return null;
        }
        CellStyle cellStyle=new CellStyle();
        cellStyle.setKey(key);
        if(style.getForegroundColor()!=null&&!style.getForegroundColor().isEmpty()){
            cellStyle.setBackgroundColor(ColorParser.getInstance().parseString(style.getForegroundArgbColor()));
        }
        Font font=style.getFont();
        cellStyle.setBold(font.isBold());
        cellStyle.setCultureCustom(style.getCultureCustom());
        cellStyle.setItalic(font.isItalic());
        cellStyle.setFontSize((float) font.getDoubleSize()*fontScale);
        if(font.getColor()!=null&&!font.getColor().isEmpty()){
            cellStyle.setFontColor(ColorParser.getInstance().parseString(font.getArgbColor()));
        }
        cellStyle.setTextWrapped(style.isTextWrapped());
        Border topBorder=style.getBorders().getByBorderType(4);
        Border leftBorder=style.getBorders().getByBorderType(1);
        Border bottomBorder=style.getBorders().getByBorderType(8);
        Border rightBorder=style.getBorders().getByBorderType(2);
        if(topBorder!=null){
            BorderInfo borderInfo=new BorderInfo();
            if(topBorder.getColor()!=null&&!topBorder.getColor().isEmpty()){
                borderInfo.setColor(ColorParser.getInstance().parseString(topBorder.getArgbColor()));
            }
            borderInfo.setLineStyle(BorderLineStyle.fromValue(topBorder.getLineStyle()));
            cellStyle.setTopBorder(borderInfo);
        }
        if(leftBorder!=null){
            BorderInfo borderInfo=new BorderInfo();
            if(leftBorder.getColor()!=null&&!leftBorder.getColor().isEmpty()){
                borderInfo.setColor(ColorParser.getInstance().parseString(leftBorder.getArgbColor()));
            }
            borderInfo.setLineStyle(BorderLineStyle.fromValue(leftBorder.getLineStyle()));
            cellStyle.setLeftBorder(borderInfo);
        }
        if(rightBorder!=null){
            BorderInfo borderInfo=new BorderInfo();
            if(rightBorder.getColor()!=null&&!rightBorder.getColor().isEmpty()){
                borderInfo.setColor(ColorParser.getInstance().parseString(rightBorder.getArgbColor()));
            }
            borderInfo.setLineStyle(BorderLineStyle.fromValue(rightBorder.getLineStyle()));
            cellStyle.setRightBorder(borderInfo);
        }
        if(bottomBorder!=null){
            BorderInfo borderInfo=new BorderInfo();
            if(bottomBorder.getColor()!=null&&!bottomBorder.getColor().isEmpty()){
                borderInfo.setColor(ColorParser.getInstance().parseString(bottomBorder.getArgbColor()));
            }
            borderInfo.setLineStyle(BorderLineStyle.fromValue(bottomBorder.getLineStyle()));
            cellStyle.setBottomBorder(borderInfo);
        }
        // The decoration is a bit mask. Underline alone gives Underline's value; underline with
        // strikeout gives Underline | LineThrough.
        int decoration=TextDecoration.None.getValue();
        if(font.getUnderline()>0){
            decoration|=TextDecoration.Underline.getValue();
        }
        cellStyle.setTextDecoration(font.isStrikeout()?decoration|TextDecoration.LineThrough.getValue():decoration);
        cellStyle.setVerticalAlignment(VerticalAlignment.fromValue(style.getVerticalAlignment()));
        cellStyle.setHorizontalAlignment(HorizontalAlignment.fromValue(style.getHorizontalAlignment()));
        return cellStyle;
    }

    //记录自定义行高，以及自动行高下内容高于标准行高的行
    void loadRowHeights(Worksheet worksheet,TreeMap<Object,Float> map){
        if(map==null){
            return;
        }
        map.clear();
        Cells cells=worksheet.getCells();
        float standardHeight=cells.getStandardHeightPixels();
        // First pass: every row whose height is not auto-matched keeps its own pixel height.
        for(Object item:cells.getRows()){
            if(item instanceof Row){
                Row row=(Row) item;
                if(!row.isHeightMatched()){
                    float height=cells.getRowHeightPixel(row.getIndex());
                    if(map.containsKey(row.getIndex())){
                        map.remove(Integer.valueOf(row.getIndex()));
                    }
                    map.put(row.getIndex(),height);
                }
            }
        }
        // Second pass: for each auto-height row, the tallest single-row cell whose content is
        // taller than the standard height sets that row's entry; cells merged across rows are
        // skipped. With a standard height of 20 px and cells needing 25 and 30 in row 4, row 4
        // ends at 30. Cells whose height cannot be computed are skipped.
        for(Object item:cells){
            if(item instanceof Cell){
                Cell cell=(Cell) item;
                int row=cell.getRow();
                try {
                    float height=cell.getHeightOfValue();
                    if(cells.getRows().get(row).isHeightMatched()
                            &&(!cell.isMerged()||cell.getMergedRange().getRowCount()<=1)&&height>0.0F&&height>standardHeight){
                        Integer key;
                        Float value;
                        if(map.containsKey(row)){
                            if(!(height>map.get(row).floatValue())){
                                continue;
                            }
                            map.remove(Integer.valueOf(row));
                            key=row;
                            value=height;
                        }
                        else {
                            key=row;
                            value=height;
                        }
                        map.put(key,value);
                    }
                } catch (Exception e){
                    //无法计算高度的单元格直接跳过
                }
            }
        }
    }

    /**
     * Swaps the sheets in the workbook and in sheetList, and rewrites both SheetInfo indexes to
     * match their new positions. An out-of-range index throws inside getSheetInfo, and the method
     * returns false.
     */
    public boolean swapSheet(int from,int to){
        try {
            SheetInfo fromSheet=getSheetInfo(from);
            SheetInfo toSheet=getSheetInfo(to);
            if(fromSheet!=null&&toSheet!=null){
                getWorkbook().getWorksheets().swapSheet(from,to);
                List list=getSheetList().getSheets();
                list.set(from,toSheet);
                list.set(to,fromSheet);
                fromSheet.setIndex(to);
                toSheet.setIndex(from);
                needSave=true;
                return true;
            }
            return false;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps only Picture shapes; all other shapes are ignored. A null list is left untouched.
     */
    void loadPictures(Worksheet worksheet,List<PictureInfo> list){
        if(list==null){
            return;
        }
        list.clear();
        for(Object item:worksheet.getShapes()){
            if(item instanceof Picture){
                list.add(toPictureInfo((Picture) item));
            }
        }
    }

    /**
     * Works like toPictureInfo, but for any shape and without image data. A null shape gives null.
     */
    PictureInfo toShapeInfo(Shape shape){
        if(shape!=null){
            PictureInfo pictureInfo=new PictureInfo();
            pictureInfo.setHeight(shape.getHeight());
            pictureInfo.setWidth(shape.getWidth());
            pictureInfo.setName(shape.getName());
            pictureInfo.setRotation((float) shape.getRotationAngle());
            pictureInfo.setX(shape.getX());
            pictureInfo.setY(shape.getY());
            return pictureInfo;
        }
        return null;
    }

    /**
     * Records only columns whose pixel width differs from the standard width, and only columns
     * that appear in getColumns.
     */
    void loadColumnWidths(Worksheet worksheet,TreeMap<Object,Float> map){
        if(map==null){
            return;
        }
        map.clear();
        Cells cells=worksheet.getCells();
        float standardWidth=cells.getStandardWidthPixels();
        for(Object item:cells.getColumns()){
            if(item instanceof Column){
                Column column=(Column) item;
                float width=cells.getColumnWidthPixel(column.getIndex());
                if(width!=standardWidth){
                    if(map.containsKey(column.getIndex())){
                        map.remove(Integer.valueOf(column.getIndex()));
                    }
                    map.put(column.getIndex(),width);
                }
            }
        }
    }

    /**
     * Takes a snapshot of one worksheet for the view. Zoom becomes a factor, so 120 gives 1.2. The
     * frozen row and column become last frozen indices (the library's counts minus 1, or -1 when
     * nothing is frozen), so panes of [2,0] give row 1 and column -1. Merged ranges, row heights,
     * column widths and pictures are included as well.
     */
    SheetInfo toSheetInfo(Worksheet worksheet){
        if(worksheet==null){
            return null;
        }
        SheetInfo sheetInfo=new SheetInfo();
        sheetInfo.setZoom(worksheet.getZoom()/100.0F);
        sheetInfo.setIndex(worksheet.getIndex());
        sheetInfo.setFirstVisibleColumn(worksheet.getFirstVisibleColumn());
        sheetInfo.setFirstVisibleRow(worksheet.getFirstVisibleRow());
        sheetInfo.setActiveCell(worksheet.getActiveCell());
        int[] freezedPanes=worksheet.getFreezedPanes();
        int freezeColumn;
        if(freezedPanes!=null){
            sheetInfo.setFreezeRow(freezedPanes[0]-1);
            freezeColumn=freezedPanes[1]-1;
        }
        else {
            freezeColumn=-1;
            sheetInfo.setFreezeRow(-1);
        }
        sheetInfo.setFreezeColumn(freezeColumn);
        sheetInfo.setName(worksheet.getName());
        Cells cells=worksheet.getCells();
        ArrayList<CellRange> mergedCells=new ArrayList<>();
        loadMergedCells(worksheet,mergedCells);
        sheetInfo.setMergedCells(mergedCells);
        TreeMap<Object,Float> rowHeights=new TreeMap<>();
        float standardHeight=cells.getStandardHeightPixels();
        sheetInfo.setStandardWidth(cells.getStandardWidthPixels());
        sheetInfo.setStandardHeight(standardHeight);
        loadRowHeights(worksheet,rowHeights);
        TreeMap<Object,Float> columnWidths=new TreeMap<>();
        loadColumnWidths(worksheet,columnWidths);
        sheetInfo.setRowHeights(rowHeights);
        sheetInfo.setColumnWidths(columnWidths);
        sheetInfo.setPictures(new ArrayList<>());
        loadPictures(worksheet,sheetInfo.getPictures());
        return sheetInfo;
    }

    public void unfreezePanes(){
        freezePanes(-1,-1);
    }

    /**
     * Asks the server whether saveTime is the latest version for id. Only a successful check that
     * reports "not latest" shows a dialog; failed checks are silent. The first listener does
     * nothing; the second closes the spreadsheet activity and shows a toast if that throws.
     */
    public void checkCloudVersion(String id){
        cloudApi.checkLastVersion(id,saveTime,new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()&&!result.getDataAs(VersionCheck.class).isLatest()){
                    SpreadDocument.this.maxContext.confirm("\u91cd\u8981\u63d0\u793a\uff1a",
                            "\u68c0\u6d4b\u5230\u4e91\u8868\u683c\u4e0d\u662f\u6700\u65b0\u7684\u7248\u672c\uff0c\u60a8\u53ef\u4ee5\u9000\u51fa\u91cd\u65b0\u6253\u5f00",
                            "\u7ee7\u7eed\u7f16\u8f91","\u9000\u51fa\u91cd\u65b0\u6253\u5f00",new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick() {
                            //继续编辑，不做处理
                        }
                    },new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick() {
                            try {
                                SpreadDocument.this.maxContext.getActivity(SpreadLayoutActivity.class).compelFinish();
                            } catch (Exception e){
                                SpreadDocument.this.maxContext.toast("\u9000\u51fa\u5931\u8d25\uff0c\u8bf7\u81ea\u884c\u64cd\u4f5c");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts a blank workbook with a default name and the first entry of Constants.FILE_TYPES as
     * its type. It is marked as created and as needing a save, so saveChanges sends it to save-as.
     * No path is set here.
     */
    public void createNew(ResultCallback callback){
        openTime=maxContext.util().date().seconds();
        fileName="\u5de5\u4f5c\u7c3f";
        fileType=Constants.FILE_TYPES[0];
        createExcel=true;
        workbook=new Workbook();
        setNeedSave(true);
        openWorkbook(workbook,callback);
    }
}
