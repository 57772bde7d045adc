/*
 * Builds a POI workbook in memory from SheetData rows and writes it to disk. saveToFile creates
 * one sheet per item, fills the non-empty cells through setCellValue, then optionally backs up the
 * target and overwrites it. Each call makes and closes its own workbook and stream, so an instance
 * keeps no state beyond its context.
 */
package spread;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import files.FileCopier;
import max.main.MaxContext;
import sheet.SheetData;

/**
 * Writes the sheets of a SheetData to a workbook file.
 */
public class SpreadSheetManager {
    MaxContext maxContext;

    public SpreadSheetManager(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    /**
     * Returns a new instance on every call; nothing is shared between callers.
     */
    public static SpreadSheetManager instance(MaxContext maxContext) {
        return new SpreadSheetManager(maxContext);
    }

    /**
     * Saves the sheets as an xls file when the path ends in ".xls", as xlsx otherwise. With backup,
     * an existing file is first copied to path + ".bak". False when nothing could be written.
     */
    public boolean saveToFile(SheetData sheetData, String path, boolean backup) {
        if (sheetData == null || path == null) {
            return false;
        }
        Workbook workbook = null;
        OutputStream out = null;
        try {
            // Only the extension picks the format, ignoring case. "Data.XLS" gives HSSF, while
            // "data.csv" or a path with no extension gives XSSF.
            workbook = path.toLowerCase().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
            List<SheetData.SheetItem> sheets = sheetData.getSheets();
            for (int i = 0; i < sheets.size(); i++) {
                SheetData.SheetItem item = sheets.get(i);
                String name = item.getName() == null ? "" : item.getName();
                // A blank name, or one already used, falls back to "Sheet" plus the 1-based index.
                // Items named "A", "A" and "" become sheets A, Sheet2 and Sheet3.
                Sheet sheet = workbook.createSheet(name.length() > 0 && workbook.getSheet(name) == null ? name : "Sheet" + (i + 1));
                List<List<String>> rows = item.getRows();
                for (int r = 0; r < rows.size(); r++) {
                    List<String> cells = rows.get(r);
                    // A null row creates no POI row, and the index r still advances, so later rows
                    // keep their own positions.
                    if (cells == null) {
                        continue;
                    }
                    Row row = sheet.createRow(r);
                    for (int c = 0; c < cells.size(); c++) {
                        String value = cells.get(c);
                        // Null and empty texts create no cell at all, so the sheet stays sparse.
                        if (value == null || value.length() == 0) {
                            continue;
                        }
                        setCellValue(row.createCell(c), value);
                    }
                }
            }
            // An item-less SheetData still produces a file holding one blank Sheet1.
            if (workbook.getNumberOfSheets() == 0) {
                workbook.createSheet("Sheet1");
            }

            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // The copy is taken before the stream below opens, because opening a FileOutputStream
            // truncates the existing file.
            if (backup && file.exists()) {
                FileCopier.copy(path, path + ".bak");
            }
            out = new FileOutputStream(file);
            workbook.write(out);
            // True only after the whole workbook was written. The finally block still closes the
            // stream and the workbook before the method returns.
            return true;
        } catch (Exception e) {
            // Any exception while building, copying or writing is printed and turned into false.
            e.printStackTrace();
            return false;
        } finally {
            // Close errors are swallowed, so they never change the value already returned.
            try {
                if (out != null) {
                    out.close();
                }
                if (workbook != null) {
                    workbook.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    // "=..." becomes a formula (text when it does not parse), a plain decimal number a number, the rest text
    static void setCellValue(Cell cell, String value) {
        // A lone "=" is not treated as a formula and falls through to be stored as text.
        if (value.startsWith("=") && value.length() > 1) {
            try {
                // The leading "=" is dropped before POI gets the formula: "=SUM(A1:A2)" is set as
                // SUM(A1:A2).
                cell.setCellFormula(value.substring(1));
                return;
            } catch (RuntimeException e) {
                // A formula POI rejects is kept as its original text, "=" included.
                cell.setCellValue(value);
                return;
            }
        }
        // Only plain decimals become numbers. "-12.5" and "0" are stored as doubles, while "007",
        // "1e3", "+5", ".5" and "1,000" stay text.
        if (value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")) {
            cell.setCellValue(Double.parseDouble(value));
        } else {
            cell.setCellValue(value);
        }
    }
}
