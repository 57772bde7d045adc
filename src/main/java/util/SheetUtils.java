/*
 * Bridges Apache POI workbooks and the editor's cell models, for both the XLS (HSSF) and XLSX
 * (XSSF) formats. Reading goes from a Cell to its display text, edit text, alignment, font flags
 * and ARGB colours wrapped in SmartTableColorModel. Writing goes the other way: edited text is
 * parsed into typed values, and a CellModel becomes a style that CellUtil shares between cells.
 * Colours cross the two formats through nearestIndex, so XLS fills, every border colour and XLS
 * font colours are stored as palette indexes, while XLSX fills and fonts keep full RGB.
 * shiftColumnReferences and shiftPictures adjust formulas and picture anchors for a column move
 * but leave the cells themselves where they are.
 */
package util;

import android.graphics.Paint;

import com.mimevan.excelzl.model.common.smarttable.SmartTableCellBorderModel;
import com.mimevan.excelzl.model.common.smarttable.SmartTableColorModel;

import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.formula.FormulaParseException;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.FormulaRenderer;
import org.apache.poi.ss.formula.FormulaRenderingWorkbook;
import org.apache.poi.ss.formula.FormulaShifter;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Shape;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTDrawing;
import org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTMarker;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import model.CellModel;
import workbook.ExcelInfo;

/**
 * POI helpers of the spreadsheet editor: reading a cell's text, style and size for the cell
 * models, writing edited values and styles back, copying cells, merged blocks, and the pictures
 * attached to cells.
 */
public class SheetUtils {

    /**
     * Height (points) of a row that has no height of its own.
     */
    public static final float DEFAULT_ROW_HEIGHT = 14.25f;

    /**
     * Matches a whole decimal number with optional sign, fraction and exponent: "12", "-3.5",
     * ".5", "4." and "1e10" match, while "1,000", "0x1F", "" and "12a" don't. Whatever matches is
     * also accepted by Double.parseDouble in setCellRealValue.
     */
    private static final Pattern NUMBER = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?$");

    /**
     * One formatter serves every cell. It renders numbers with the cell style's data format, so a
     * date cell shows its date rather than its serial number.
     */
    private static final DataFormatter FORMATTER = new DataFormatter();

    // ---- values ----

    /**
     * The text shown for the cell; a formula shows its last calculated result.
     */
    public static String getCellValue(Cell cell) {
        if (cell == null) {
            return "";
        }
        // Any cell whose value POI cannot format is shown as empty instead of throwing.
        try {
            // Formula cells are shown from their cached result and are not re-evaluated. The text
            // stays as last calculated until getFormulaValue or setCellRealValue evaluates the
            // cell.
            if (cell.getCellType() == CellType.FORMULA) {
                return formatCachedResult(cell);
            }
            return FORMATTER.formatCellValue(cell);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The text the cell is edited with: "=" and the formula, the plain number, or the text.
     */
    public static String getCellRealValue(Cell cell) {
        if (cell == null) {
            return "";
        }
        try {
            switch (cell.getCellType()) {
                case FORMULA:
                    // The leading "=" lets the text round-trip, because setCellRealValue treats
                    // text that starts with "=" as a formula again.
                    return "=" + cell.getCellFormula();
                case NUMERIC:
                    // Dates keep their formatted text, which setDateText parses back with the same
                    // format when the edit is saved.
                    if (DateUtil.isCellDateFormatted(cell)) {
                        return FORMATTER.formatCellValue(cell);
                    }
                    // A plain number without grouping or format: 3.0 gives "3" and 0.1 gives
                    // "0.1".
                    return numberText(cell.getNumericCellValue());
                case BOOLEAN:
                    return cell.getBooleanCellValue() ? "TRUE" : "FALSE";
                case STRING:
                    return cell.getStringCellValue();
                case ERROR:
                    // Error codes become their spreadsheet text, such as "#DIV/0!".
                    return FormulaError.forInt(cell.getErrorCellValue()).getString();
                default:
                    return "";
            }
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Writes edited text into the cell: "" clears it, "=..." becomes a formula (calculated at
     * once), a number becomes a number, a date-formatted cell's date text a date, anything else
     * stays text. A formula POI cannot parse is kept as text.
     */
    public static void setCellRealValue(Cell cell, String text) {
        // Null or empty text blanks the cell, which keeps its style.
        if (text == null || text.length() == 0) {
            cell.setBlank();
            return;
        }
        // A lone "=" is not treated as a formula; it falls through and is stored as text.
        if (text.startsWith("=") && text.length() > 1) {
            try {
                // The formula goes to POI without its "=". If parsing fails, the catch below
                // stores the whole input, "=" included, as a string, so "=SUM(" ends up as the
                // text "=SUM(".
                cell.setCellFormula(text.substring(1));
                try {
                    // Evaluating now fills the cached result that getCellValue shows. An
                    // evaluation error is swallowed, so the formula itself is still kept.
                    cell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(cell);
                } catch (RuntimeException ignored) {
                }
                return;
            } catch (FormulaParseException | IllegalStateException e) {
                // The cell is blanked before the text is written, so it ends up a plain string
                // cell.
                cell.setBlank();
                cell.setCellValue(text);
                return;
            }
        }
        // A value written over a formula would only replace its cached result.
        if (cell.getCellType() == CellType.FORMULA) {
            cell.setBlank();
        }
        // The order of checks decides the type. Numbers come first, so "1" becomes a number even
        // in a date-formatted cell; booleans come next, then dates, then text.
        if (isNumber(text)) {
            cell.setCellValue(Double.parseDouble(text));
        } else if ("TRUE".equalsIgnoreCase(text) || "FALSE".equalsIgnoreCase(text)) {
            // The check ignores case, so "true", "True" and "TRUE" all become a boolean cell.
            cell.setCellValue(Boolean.parseBoolean(text.toLowerCase()));
        } else if (!setDateText(cell, text)) {
            cell.setCellValue(text);
        }
    }

    /**
     * Reads text back with the cell's own date format (the form getCellRealValue gives a date
     * cell) and stores the date; false when the cell has no date format or the text doesn't match.
     */
    private static boolean setDateText(Cell cell, String text) {
        CellStyle style = cell.getCellStyle();
        // Only styles whose data format POI recognises as a date format are tried.
        if (!DateUtil.isADateFormat(style.getDataFormat(), style.getDataFormatString())) {
            return false;
        }
        // The cell is cleared before parsing. When parsing fails the caller overwrites it with the
        // text, so the old value never survives.
        cell.setBlank();
        // This is the same Format the formatter uses to display the cell, so text produced by
        // getCellRealValue parses back.
        Format format = FORMATTER.createFormat(cell);
        ParsePosition position = new ParsePosition(0);
        // The formatter may return a Format that is not a DateFormat. In that case there is
        // nothing to parse with, and the text is not taken as a date.
        Date date = format instanceof DateFormat ? ((DateFormat) format).parse(text, position) : null;
        // The parse must consume the whole string. A date followed by extra characters stops short
        // of the end and is refused.
        if (date == null || position.getIndex() != text.length()) {
            return false;
        }
        cell.setCellValue(date);
        return true;
    }

    /**
     * Calculates a formula cell and returns its result as shown; null for other cells.
     */
    public static String getFormulaValue(Workbook workbook, Cell cell) {
        // Only formula cells are calculated; null tells the caller that the cell holds no formula.
        if (cell == null || cell.getCellType() != CellType.FORMULA) {
            return null;
        }
        try {
            // A new evaluator is created on each call, and evaluating writes the result into the
            // cell's cached value.
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            evaluator.evaluateFormulaCell(cell);
        } catch (RuntimeException e) {
            // Any evaluation failure is reported as "#VALUE!" instead of being thrown.
            return "#VALUE!";
        }
        return formatCachedResult(cell);
    }

    private static String formatCachedResult(Cell cell) {
        // Reads only the cached result; the caller decides whether to evaluate first.
        switch (cell.getCachedFormulaResultType()) {
            case NUMERIC:
                CellStyle style = cell.getCellStyle();
                // Numeric results use the cell's own format, so a formula formatted as a date or a
                // percentage shows that way.
                return FORMATTER.formatRawCellContents(cell.getNumericCellValue(), style.getDataFormat(), style.getDataFormatString());
            case STRING:
                return cell.getRichStringCellValue().getString();
            case BOOLEAN:
                return cell.getBooleanCellValue() ? "TRUE" : "FALSE";
            case ERROR:
                return FormulaError.forInt(cell.getErrorCellValue()).getString();
            default:
                return "";
        }
    }

    private static String numberText(double value) {
        // BigDecimal.valueOf throws on NaN and infinity, so these keep Double's "NaN" and
        // "Infinity" text.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1" rather than a long
        // binary expansion. Stripping zeros and toPlainString then turn 1.50 into "1.5" and 1e20
        // into "100000000000000000000" instead of "1E+20".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static boolean isNumber(String text) {
        // Surrounding spaces are ignored, so " 42 " counts as a number.
        return text != null && NUMBER.matcher(text.trim()).matches();
    }

    /**
     * Number of lines of the text, 0 for empty text.
     */
    public static int getLineCount(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        // The limit -1 keeps trailing empty pieces, so "a\n" counts as 2 lines. "\r\n" is tried
        // first in the alternation, so "a\r\nb" is 2 lines, not 3.
        return text.split("\r\n|\n|\r", -1).length;
    }

    /**
     * Copies the value (or formula) of from into to; the style is left alone.
     */
    public static void copyCell(Cell from, Cell to) {
        // Same reason as in setCellRealValue: a value written over a formula would only replace
        // its cached result, so the formula is dropped first.
        if (to.getCellType() == CellType.FORMULA && from.getCellType() != CellType.FORMULA) {
            to.setBlank();
        }
        switch (from.getCellType()) {
            case FORMULA:
                // The formula text is copied unchanged; its relative references are not moved to
                // the new position.
                to.setCellFormula(from.getCellFormula());
                break;
            case NUMERIC:
                to.setCellValue(from.getNumericCellValue());
                break;
            case BOOLEAN:
                to.setCellValue(from.getBooleanCellValue());
                break;
            case STRING:
                // Copies the rich string, so formatted runs inside the text come along.
                to.setCellValue(from.getRichStringCellValue());
                break;
            case ERROR:
                to.setCellErrorValue(from.getErrorCellValue());
                break;
            default:
                // A blank source, or any other type, blanks the target, so copying an empty cell
                // clears the old value.
                to.setBlank();
                break;
        }
    }

    /**
     * Points the formulas of the workbook that refer to the columns of sheet from firstColumn on
     * at those columns moved by count (negative: left), as the cells they refer to have moved.
     */
    public static void shiftColumnReferences(Sheet sheet, int firstColumn, int count) {
        Workbook workbook = sheet.getWorkbook();
        // The shift covers every column from firstColumn to the format's last column, so every
        // reference at or right of that point moves by count.
        FormulaShifter shifter = FormulaShifter.createForColumnShift(workbook.getSheetIndex(sheet), sheet.getSheetName(), firstColumn,
                workbook.getSpreadsheetVersion().getLastColumnIndex(), count, workbook.getSpreadsheetVersion());
        // Both evaluation workbooks also act as rendering workbooks, which the cast when writing
        // the formula back relies on. A workbook that is neither HSSF nor XSSF fails the cast
        // here.
        FormulaParsingWorkbook parsing = workbook instanceof HSSFWorkbook ? HSSFEvaluationWorkbook.create((HSSFWorkbook) workbook)
                : XSSFEvaluationWorkbook.create((XSSFWorkbook) workbook);
        // Every formula of every sheet is visited, because formulas on other sheets can refer to
        // cells of this one.
        for (Sheet current : workbook) {
            int sheetIndex = workbook.getSheetIndex(current);
            for (Row row : current) {
                for (Cell cell : row) {
                    if (cell.getCellType() == CellType.FORMULA) {
                        // Each formula is parsed with its own sheet's index, so unqualified
                        // references resolve to that sheet.
                        Ptg[] ptgs = FormulaParser.parse(cell.getCellFormula(), parsing, FormulaType.CELL, sheetIndex);
                        // adjustFormula returns true only when some token changed, so untouched
                        // formulas are not rewritten.
                        if (shifter.adjustFormula(ptgs, sheetIndex)) {
                            cell.setCellFormula(FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) parsing, ptgs));
                        }
                    }
                }
            }
        }
    }

    // ---- alignment and font ----

    /**
     * The alignment the cell sets, or null for "general".
     */
    public static Paint.Align getCellAlign(Cell cell) {
        if (cell == null) {
            return null;
        }
        HorizontalAlignment alignment = cell.getCellStyle().getAlignment();
        // toHorizontalAlignment writes this back, so CENTER_SELECTION reads as CENTER and is saved
        // as CENTER. JUSTIFY, FILL, DISTRIBUTED and GENERAL all give null, which is saved as
        // GENERAL.
        switch (alignment) {
            case LEFT:
                return Paint.Align.LEFT;
            case CENTER:
            case CENTER_SELECTION:
                return Paint.Align.CENTER;
            case RIGHT:
                return Paint.Align.RIGHT;
            default:
                return null;
        }
    }

    /**
     * How a "general" cell is aligned: numbers right, booleans centred, text left.
     */
    public static Paint.Align getDefaultAlign(Cell cell) {
        if (cell == null) {
            return Paint.Align.LEFT;
        }
        // A formula aligns by the type of its last result, so =1+1 aligns right like a number.
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        if (type == CellType.NUMERIC) {
            return Paint.Align.RIGHT;
        }
        // Error values are centred as well, just like booleans.
        if (type == CellType.BOOLEAN || type == CellType.ERROR) {
            return Paint.Align.CENTER;
        }
        return Paint.Align.LEFT;
    }

    public static VerticalAlignment getCellVerticalAlign(Cell cell) {
        return cell.getCellStyle().getVerticalAlignment();
    }

    public static boolean isWrapText(Cell cell) {
        return cell.getCellStyle().getWrapText();
    }

    private static Font getFont(Workbook workbook, Cell cell) {
        // The font comes from the style's font index in the given workbook, so that workbook must
        // be the one the cell belongs to.
        return workbook.getFontAt(cell.getCellStyle().getFontIndex());
    }

    public static boolean isFontBold(Workbook workbook, Cell cell) {
        return getFont(workbook, cell).getBold();
    }

    public static boolean isTextItalic(Workbook workbook, Cell cell) {
        return getFont(workbook, cell).getItalic();
    }

    public static boolean isTextUnderline(Workbook workbook, Cell cell) {
        // Any underline kind, such as single or double, counts as underlined.
        return getFont(workbook, cell).getUnderline() != Font.U_NONE;
    }

    public static int getFontSize(Workbook workbook, Cell cell) {
        return getFont(workbook, cell).getFontHeightInPoints();
    }

    public static SmartTableColorModel getTextColor(Workbook workbook, Cell cell) {
        Font font = getFont(workbook, cell);
        if (font instanceof XSSFFont) {
            return toColorModel(((XSSFFont) font).getXSSFColor());
        }
        if (font instanceof HSSFFont) {
            // HSSF fonts hold a palette index, resolved here through the workbook. Because of the
            // cast, the workbook must be an HSSFWorkbook whenever the font is an HSSFFont.
            return toColorModel(((HSSFFont) font).getHSSFColor((HSSFWorkbook) workbook));
        }
        return SmartTableColorModel.createEmpty();
    }

    // ---- colours, fill and borders ----

    public static SmartTableColorModel getBackgroundColor(Workbook workbook, Cell cell) {
        CellStyle style = cell.getCellStyle();
        // Only a solid fill is read as a background colour; patterned fills and no fill read as
        // empty.
        if (style.getFillPattern() != FillPatternType.SOLID_FOREGROUND) {
            return SmartTableColorModel.createEmpty();
        }
        return toColorModel(style.getFillForegroundColorColor());
    }

    public static SmartTableColorModel getBorderTopColor(Workbook workbook, CellStyle style) {
        // XLSX styles carry a full colour, while other styles hold only a palette index, which
        // indexColor resolves.
        if (style instanceof XSSFCellStyle) {
            return toColorModel(((XSSFCellStyle) style).getTopBorderXSSFColor());
        }
        return indexColor(workbook, style.getTopBorderColor());
    }

    public static SmartTableColorModel getBorderLeftColor(Workbook workbook, CellStyle style) {
        if (style instanceof XSSFCellStyle) {
            return toColorModel(((XSSFCellStyle) style).getLeftBorderXSSFColor());
        }
        return indexColor(workbook, style.getLeftBorderColor());
    }

    public static SmartTableColorModel getBorderRightColor(Workbook workbook, CellStyle style) {
        if (style instanceof XSSFCellStyle) {
            return toColorModel(((XSSFCellStyle) style).getRightBorderXSSFColor());
        }
        return indexColor(workbook, style.getRightBorderColor());
    }

    public static SmartTableColorModel getBorderBottomColor(Workbook workbook, CellStyle style) {
        if (style instanceof XSSFCellStyle) {
            return toColorModel(((XSSFCellStyle) style).getBottomBorderXSSFColor());
        }
        return indexColor(workbook, style.getBottomBorderColor());
    }

    public static short getBorderTop(Cell cell) {
        // Returns the BorderStyle code, which applyCellStyle turns back into a style with
        // BorderStyle.valueOf; 0 means no border.
        return cell.getCellStyle().getBorderTop().getCode();
    }

    public static short getBorderLeft(Cell cell) {
        return cell.getCellStyle().getBorderLeft().getCode();
    }

    public static short getBorderRight(Cell cell) {
        return cell.getCellStyle().getBorderRight().getCode();
    }

    public static short getBorderBottom(Cell cell) {
        return cell.getCellStyle().getBorderBottom().getCode();
    }

    /**
     * "#RRGGBB" of a palette colour, or null.
     */
    public static String getColorString(HSSFColor color) {
        if (color == null) {
            return null;
        }
        short[] triplet = color.getTriplet();
        // Palette components range from 0 to 255, so each takes two hex digits: (255, 128, 0)
        // gives "#FF8000".
        return String.format("#%02X%02X%02X", triplet[0], triplet[1], triplet[2]);
    }

    private static SmartTableColorModel indexColor(Workbook workbook, short index) {
        if (workbook instanceof HSSFWorkbook) {
            // Both the automatic colour and index 0 count as no colour.
            if (index == HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex() || index == 0) {
                return SmartTableColorModel.createEmpty();
            }
            // A palette entry that doesn't exist comes back null, and null falls through to the
            // empty model in toColorModel.
            return toColorModel(((HSSFWorkbook) workbook).getCustomPalette().getColor(index));
        }
        // Outside XLS there is no palette to resolve the index against, so the result is empty.
        return SmartTableColorModel.createEmpty();
    }

    private static SmartTableColorModel toColorModel(Color color) {
        if (color instanceof XSSFColor) {
            XSSFColor xssfColor = (XSSFColor) color;
            // An automatic colour stands for the default, so it reads as empty, the same as no
            // colour.
            if (xssfColor.isAuto()) {
                return SmartTableColorModel.createEmpty();
            }
            // The RGB with its tint applied, as displayed, is preferred; the plain RGB is the
            // fallback.
            byte[] rgb = xssfColor.getRGBWithTint();
            if (rgb == null) {
                rgb = xssfColor.getRGB();
            }
            if (rgb == null || rgb.length < 3) {
                return SmartTableColorModel.createEmpty();
            }
            // Four bytes are ARGB, and the alpha byte is skipped: {0x80, 0x12, 0x34, 0x56} gives
            // 0xFF123456. The result is always fully opaque.
            int offset = rgb.length == 4 ? 1 : 0;
            return new SmartTableColorModel(0xFF000000 | ((rgb[offset] & 0xFF) << 16) | ((rgb[offset + 1] & 0xFF) << 8) | (rgb[offset + 2] & 0xFF));
        }
        if (color instanceof HSSFColor) {
            HSSFColor hssfColor = (HSSFColor) color;
            if (hssfColor.getIndex() == HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex()) {
                return SmartTableColorModel.createEmpty();
            }
            short[] triplet = hssfColor.getTriplet();
            // Triplet components are already shorts from 0 to 255, so they need no masking.
            return new SmartTableColorModel(0xFF000000 | (triplet[0] << 16) | (triplet[1] << 8) | triplet[2]);
        }
        return SmartTableColorModel.createEmpty();
    }

    private static boolean isEmpty(SmartTableColorModel color) {
        return color == null || color.isEmpty();
    }

    /**
     * Alpha is dropped, and the colour is stored as plain RGB with no indexed colour map.
     */
    private static XSSFColor toXssfColor(int argb) {
        return new XSSFColor(new byte[]{(byte) ((argb >> 16) & 0xFF), (byte) ((argb >> 8) & 0xFF), (byte) (argb & 0xFF)}, null);
    }

    /**
     * Palette index of the colour nearest to argb: the workbook's own palette for XLS, the
     * standard indexed colours otherwise.
     */
    private static short nearestIndex(Workbook workbook, int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        if (workbook instanceof HSSFWorkbook) {
            HSSFPalette palette = ((HSSFWorkbook) workbook).getCustomPalette();
            // findSimilarColor picks from the workbook's own palette, which may be customised. The
            // scan of predefined colours below is the fallback, and it is the only path for XLSX.
            HSSFColor similar = palette.findSimilarColor(r, g, b);
            if (similar != null) {
                return similar.getIndex();
            }
        }
        // Takes the squared RGB distance to each predefined colour. The first minimum wins, and
        // BLACK is kept when nothing beats it: argb 0xFFFE0101 is at distance 1+1+1 = 3 from RED
        // (255, 0, 0).
        short best = HSSFColor.HSSFColorPredefined.BLACK.getIndex();
        int bestDistance = Integer.MAX_VALUE;
        for (HSSFColor.HSSFColorPredefined predefined : HSSFColor.HSSFColorPredefined.values()) {
            // AUTOMATIC is skipped because its index means "no colour" rather than a real colour.
            if (predefined == HSSFColor.HSSFColorPredefined.AUTOMATIC) {
                continue;
            }
            short[] t = predefined.getTriplet();
            int distance = (t[0] - r) * (t[0] - r) + (t[1] - g) * (t[1] - g) + (t[2] - b) * (t[2] - b);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = predefined.getIndex();
            }
        }
        return best;
    }

    // ---- writing styles ----

    /**
     * Gives the cell the style of cellModel (alignment, wrap, font, fill, borders); the number
     * format stays as it is. Equal styles are shared.
     */
    public static void applyCellStyle(Workbook workbook, Cell cell, CellModel cellModel) {
        // Only the keys put into this map change; the number format and every other property come
        // from the cell's current style.
        Map<String, Object> properties = new HashMap<>();
        properties.put(CellUtil.ALIGNMENT, toHorizontalAlignment(cellModel.getAlign()));
        properties.put(CellUtil.VERTICAL_ALIGNMENT, cellModel.getVerticalAlign());
        properties.put(CellUtil.WRAP_TEXT, cellModel.isWrapText());
        // The font is resolved first, from the cell's current font, so its name, strikeout and
        // offset carry over to the new font.
        properties.put(CellUtil.FONT, findOrCreateFont(workbook, getFont(workbook, cell), cellModel).getIndex());

        SmartTableColorModel background = cellModel.getBackgroundColor();
        // An empty background clears the fill instead of leaving the old one.
        if (isEmpty(background)) {
            properties.put(CellUtil.FILL_PATTERN, FillPatternType.NO_FILL);
        } else {
            properties.put(CellUtil.FILL_PATTERN, FillPatternType.SOLID_FOREGROUND);
            if (workbook instanceof HSSFWorkbook) {
                // XLS stores the fill as the nearest palette index, so the colour read back can
                // differ slightly from the one set. XLSX stores the exact RGB.
                properties.put(CellUtil.FILL_FOREGROUND_COLOR, nearestIndex(workbook, background.getValue()));
            } else {
                properties.put(CellUtil.FILL_FOREGROUND_COLOR_COLOR, toXssfColor(background.getValue()));
            }
        }

        SmartTableCellBorderModel border = cellModel.getSmartTableCellBorder();
        // Without a border model the cell keeps its current borders and border colours.
        if (border != null) {
            properties.put(CellUtil.BORDER_TOP, BorderStyle.valueOf(border.getBorderTop()));
            properties.put(CellUtil.BORDER_LEFT, BorderStyle.valueOf(border.getBorderLeft()));
            properties.put(CellUtil.BORDER_RIGHT, BorderStyle.valueOf(border.getBorderRight()));
            properties.put(CellUtil.BORDER_BOTTOM, BorderStyle.valueOf(border.getBorderBottom()));
            // Border colours go through palette indexes in both formats, unlike the fill.
            properties.put(CellUtil.TOP_BORDER_COLOR, borderColorIndex(workbook, border.getBorderTopColor()));
            properties.put(CellUtil.LEFT_BORDER_COLOR, borderColorIndex(workbook, border.getBorderLeftColor()));
            properties.put(CellUtil.RIGHT_BORDER_COLOR, borderColorIndex(workbook, border.getBorderRightColor()));
            properties.put(CellUtil.BOTTOM_BORDER_COLOR, borderColorIndex(workbook, border.getBorderBottomColor()));
        }
        // CellUtil reuses an existing style that equals the result, so repeated calls with the
        // same model don't add styles to the workbook.
        CellUtil.setCellStyleProperties(cell, properties);
    }

    private static short borderColorIndex(Workbook workbook, SmartTableColorModel color) {
        if (isEmpty(color)) {
            // No colour maps to AUTOMATIC, which indexColor reads back as empty.
            return HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex();
        }
        return nearestIndex(workbook, color.getValue());
    }

    private static HorizontalAlignment toHorizontalAlignment(Paint.Align align) {
        if (align == null) {
            // null stands for general alignment, mirroring getCellAlign.
            return HorizontalAlignment.GENERAL;
        }
        switch (align) {
            case LEFT:
                return HorizontalAlignment.LEFT;
            case CENTER:
                return HorizontalAlignment.CENTER;
            case RIGHT:
                return HorizontalAlignment.RIGHT;
            default:
                return HorizontalAlignment.GENERAL;
        }
    }

    /**
     * A font of the workbook like base but with the cell model's bold, italic, underline, size
     * and colour; created when the workbook has none.
     */
    private static Font findOrCreateFont(Workbook workbook, Font base, CellModel cellModel) {
        boolean underline = cellModel.isTextUnderline();
        // The model's size is narrowed to a short of whole points, the unit that fonts are
        // compared and stored in.
        short size = (short) cellModel.getFontSize();
        SmartTableColorModel color = cellModel.getTextColor();
        // A linear search over all fonts, so that identical edits reuse one font instead of adding
        // a new one each time.
        for (int i = 0; i < workbook.getNumberOfFonts(); i++) {
            Font font;
            try {
                // A font index the workbook cannot return is skipped rather than ending the
                // search.
                font = workbook.getFontAt(i);
            } catch (RuntimeException e) {
                continue;
            }
            // A match needs the model's bold, italic, underline, size and colour, plus base's
            // name, strikeout and offset. The char set is not compared.
            if (font.getBold() == cellModel.isFontBold() && font.getItalic() == cellModel.isTextItalic()
                    && (font.getUnderline() != Font.U_NONE) == underline && font.getFontHeightInPoints() == size
                    && equalsText(font.getFontName(), base.getFontName()) && font.getStrikeout() == base.getStrikeout()
                    && font.getTypeOffset() == base.getTypeOffset() && sameColor(workbook, font, color)) {
                return font;
            }
        }
        // When nothing matches, a new font is built from the same values, so the next search with
        // those values finds it.
        Font font = workbook.createFont();
        font.setFontName(base.getFontName());
        font.setStrikeout(base.getStrikeout());
        font.setTypeOffset(base.getTypeOffset());
        font.setCharSet(base.getCharSet());
        font.setBold(cellModel.isFontBold());
        font.setItalic(cellModel.isTextItalic());
        // Any underline is written as a single underline, since reading treats all underline kinds
        // alike.
        font.setUnderline(underline ? Font.U_SINGLE : Font.U_NONE);
        font.setFontHeightInPoints(size);
        if (!isEmpty(color)) {
            if (font instanceof XSSFFont) {
                ((XSSFFont) font).setColor(toXssfColor(color.getValue()));
            } else {
                // XLS fonts hold a palette index, so the nearest one is stored; sameColor compares
                // by that same index.
                font.setColor(nearestIndex(workbook, color.getValue()));
            }
        }
        return font;
    }

    private static boolean equalsText(String a, String b) {
        // Two null names count as equal.
        return a == null ? b == null : a.equals(b);
    }

    private static boolean sameColor(Workbook workbook, Font font, SmartTableColorModel color) {
        SmartTableColorModel fontColor;
        if (font instanceof XSSFFont) {
            fontColor = toColorModel(((XSSFFont) font).getXSSFColor());
        } else if (font instanceof HSSFFont) {
            HSSFFont hssfFont = (HSSFFont) font;
            // COLOR_NORMAL is the font's default colour and counts as no colour.
            if (hssfFont.getColor() == Font.COLOR_NORMAL) {
                fontColor = SmartTableColorModel.createEmpty();
            } else {
                fontColor = toColorModel(hssfFont.getHSSFColor((HSSFWorkbook) workbook));
            }
            // When both sides have a colour, XLS compares indexes. The requested colour maps to
            // the same nearest index it was saved with, so a font created earlier for a nearby
            // colour is matched even though its RGB differs.
            if (!isEmpty(color) && !fontColor.isEmpty()) {
                return hssfFont.getColor() == nearestIndex(workbook, color.getValue());
            }
        } else {
            fontColor = SmartTableColorModel.createEmpty();
        }
        if (isEmpty(color)) {
            // An empty request matches a font that has no colour or is opaque black.
            return fontColor.isEmpty() || fontColor.getValue() == 0xFF000000;
        }
        // Otherwise the two ARGB values must match exactly.
        return !fontColor.isEmpty() && fontColor.getValue() == color.getValue();
    }

    // ---- sizes ----

    /**
     * Column width in characters; the sheet's default width for a column left of A.
     */
    public static float getColumnWidth(Sheet sheet, int columnIndex) {
        if (columnIndex < 0) {
            // There is no column left of A, so the sheet's default width, already in characters,
            // is used.
            return sheet.getDefaultColumnWidth();
        }
        // POI stores widths in 1/256ths of a character, so 2688 units give 10.5.
        return sheet.getColumnWidth(columnIndex) / 256f;
    }

    public static void setColumnWidth(Sheet sheet, int columnIndex, float width) {
        if (columnIndex < 0) {
            return;
        }
        // Converts back to 1/256 units, truncating, then holds the value between 0 and 255
        // characters: 10.5 gives 2688, and 300 is held at 65280.
        int units = (int) (width * 256);
        sheet.setColumnWidth(columnIndex, Math.max(0, Math.min(255 * 256, units)));
    }

    /**
     * Row height in points; DEFAULT_ROW_HEIGHT for a row without a height of its own.
     */
    public static float getRowHeight(Sheet sheet, int rowIndex) {
        Row row = sheet.getRow(rowIndex);
        // Both heights are compared in twips. A missing row, or one at the sheet's default height,
        // reports the fixed DEFAULT_ROW_HEIGHT rather than the sheet's own default.
        if (row == null || row.getHeight() == sheet.getDefaultRowHeight()) {
            return DEFAULT_ROW_HEIGHT;
        }
        return row.getHeightInPoints();
    }

    // ---- merged blocks ----

    /**
     * After a merge only the top-left cell keeps its value: the values of the other cells of the
     * block are cleared in the sheet.
     */
    public static void updateMergedCells(Sheet sheet, List<CellModel> cells) {
        // The top-left cell has the smallest row, then the smallest column within that row: of
        // (2,3), (2,1) and (3,0) it is (2,1).
        CellModel first = null;
        for (CellModel cellModel : cells) {
            if (cellModel == null) {
                continue;
            }
            if (first == null || cellModel.getRow() < first.getRow() || (cellModel.getRow() == first.getRow() && cellModel.getColumn() < first.getColumn())) {
                first = cellModel;
            }
        }
        // Null entries, and rows or cells that don't exist, are skipped. Blanking keeps each
        // cell's style, and an empty list clears nothing.
        for (CellModel cellModel : cells) {
            if (cellModel == null || cellModel == first) {
                continue;
            }
            Row row = sheet.getRow(cellModel.getRow());
            if (row == null) {
                continue;
            }
            Cell cell = row.getCell(cellModel.getColumn());
            if (cell != null) {
                cell.setBlank();
            }
        }
    }

    // ---- pictures ----

    /**
     * The pictures of the sheet by the cell their top-left corner is in ("row:column" to bytes).
     */
    public static Map<String, byte[]> getAttachments(Sheet sheet) {
        Map<String, byte[]> map = new HashMap<>();
        // A sheet without a drawing has no pictures and gives an empty map.
        Drawing<?> drawing = sheet.getDrawingPatriarch();
        if (drawing == null) {
            return map;
        }
        for (Shape shape : drawing) {
            if (shape instanceof Picture) {
                Picture picture = (Picture) shape;
                ClientAnchor anchor = picture.getClientAnchor();
                if (anchor != null && picture.getPictureData() != null) {
                    // The key is the anchor's first row and column, such as "3:2". When two
                    // pictures start in one cell, only the later one is kept.
                    map.put(anchor.getRow1() + ":" + anchor.getCol1(), picture.getPictureData().getData());
                }
            }
        }
        return map;
    }

    /**
     * Replaces the picture of the cell: the pictures anchored in it are removed, then the new one
     * (if any) is added to fill the cell.
     */
    public static void addAttachment(Sheet sheet, ExcelInfo info) {
        if (info == null) {
            return;
        }
        // Old pictures are removed first, so an ExcelInfo without a picture simply clears the
        // cell's pictures.
        removePictures(sheet, info.getRow(), info.getColumn());
        if (!info.hasPicture()) {
            return;
        }
        Workbook workbook = sheet.getWorkbook();
        // The bytes are always registered as a PNG picture.
        int pictureIndex = workbook.addPicture(info.getData(), Workbook.PICTURE_TYPE_PNG);
        Drawing<?> drawing = sheet.getDrawingPatriarch();
        if (drawing == null) {
            drawing = sheet.createDrawingPatriarch();
        }
        // The anchor spans exactly one cell, from its top-left corner to the top-left of the next
        // row and column, so the picture fills it. MOVE_AND_RESIZE keeps the picture with the cell
        // when rows or columns change size.
        ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
        anchor.setCol1(info.getColumn());
        anchor.setRow1(info.getRow());
        anchor.setCol2(info.getColumn() + 1);
        anchor.setRow2(info.getRow() + 1);
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        drawing.createPicture(anchor, pictureIndex);
    }

    private static void removePictures(Sheet sheet, int row, int column) {
        if (sheet instanceof XSSFSheet) {
            XSSFDrawing drawing = ((XSSFSheet) sheet).getDrawingPatriarch();
            if (drawing == null) {
                return;
            }
            CTDrawing ctDrawing = drawing.getCTDrawing();
            // Walking backwards keeps the indexes of anchors not yet visited valid after a
            // removal.
            for (int i = ctDrawing.sizeOfTwoCellAnchorArray() - 1; i >= 0; i--) {
                // Only anchors that hold a picture and start in the cell are removed; other shapes
                // stay. The anchors are removed directly from the drawing's XML.
                if (ctDrawing.getTwoCellAnchorArray(i).getPic() != null && isAt(ctDrawing.getTwoCellAnchorArray(i).getFrom(), row, column)) {
                    ctDrawing.removeTwoCellAnchor(i);
                }
            }
            for (int i = ctDrawing.sizeOfOneCellAnchorArray() - 1; i >= 0; i--) {
                if (ctDrawing.getOneCellAnchorArray(i).getPic() != null && isAt(ctDrawing.getOneCellAnchorArray(i).getFrom(), row, column)) {
                    ctDrawing.removeOneCellAnchor(i);
                }
            }
        } else if (sheet instanceof HSSFSheet) {
            HSSFPatriarch patriarch = ((HSSFSheet) sheet).getDrawingPatriarch();
            if (patriarch == null) {
                return;
            }
            // The loop runs over a copy of the children, so removing shapes doesn't disturb it.
            for (HSSFShape shape : new ArrayList<>(patriarch.getChildren())) {
                if (shape instanceof HSSFPicture) {
                    ClientAnchor anchor = ((HSSFPicture) shape).getClientAnchor();
                    if (anchor != null && anchor.getRow1() == row && anchor.getCol1() == column) {
                        patriarch.removeShape(shape);
                    }
                }
            }
        }
    }

    private static boolean isAt(CTMarker marker, int row, int column) {
        // A missing marker never matches.
        return marker != null && marker.getRow() == row && marker.getCol() == column;
    }

    /**
     * Moves the pictures whose top-left corner is at or right of startColumn by count columns (a
     * negative count moves them left).
     */
    public static void shiftPictures(Sheet sheet, int startColumn, int count) {
        Drawing<?> drawing = sheet.getDrawingPatriarch();
        if (drawing == null) {
            return;
        }
        for (Shape shape : drawing) {
            if (shape instanceof Picture) {
                ClientAnchor anchor = ((Picture) shape).getClientAnchor();
                // Pictures that start left of startColumn stay put, even when they reach into it.
                if (anchor != null && anchor.getCol1() >= startColumn) {
                    // Both corners move, so the picture keeps its width in columns, and each
                    // corner is held at column 0 or above. With startColumn 3 and count 2, a
                    // picture spanning columns 4 to 5 moves to 6 to 7.
                    anchor.setCol1(Math.max(0, anchor.getCol1() + count));
                    anchor.setCol2(Math.max(0, anchor.getCol2() + count));
                }
            }
        }
    }
}
